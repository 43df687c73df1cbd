/*
 * Drives the viewer through its real Swing components on a shown desktop. load hands over a sweep
 * of a voltage pulse and a gate ramp as the exporter does. The tests then click, drag and pick
 * menu items by dispatching mouse events and calling doClick, and check scales, storages and
 * painted pixels. Swing work runs on the event thread through edt, while modal dialogs are opened
 * with invokeLater and waited for from the test thread, since edt would block until they close.
 * The static helpers for event-thread calls, component search, dialog waiting and pixel counting
 * are also imported by AnalysisTest, and setUp and tearDown give each test its own desktop.
 */
package com.zalbevex.dataview;

import static org.junit.Assert.*;

import com.zalbevex.dataview.actions.*;
import com.zalbevex.dataview.analysis.ChannelStats;
import com.zalbevex.dataview.cursors.CursorSlider;
import com.zalbevex.dataview.cursors.CursorSliderAdditional;
import com.zalbevex.dataview.plots.*;

import java.awt.*;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.function.Predicate;
import javax.swing.*;
import javax.swing.tree.TreePath;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The viewer's jobs, driven as the program joins them: runs handed over as DataExport does. */
public class DataViewTest {

	/**
	 * Like Runnable but allowed to throw checked exceptions, so test lambdas can call methods
	 * declared to throw.
	 */
	interface Job { void run() throws Exception; }

	private DataDesktop desktop;

	@Before
	public void setUp() throws Exception {
		desktop = showDesktop();
	}

	@After
	public void tearDown() throws Exception {
		disposeWindows();
	}

	/** A desktop shown in a window of its own, as CESE shows it. */
	static DataDesktop showDesktop() throws Exception {
		// One-slot array: the desktop is made on the event thread and read back here after
		// invokeAndWait returns.
		DataDesktop[] d = new DataDesktop[1];
		edt(() -> {
			d[0] = new DataDesktop();
			JFrame window = new JFrame();
			window.getContentPane().add(d[0]);
			window.setSize(1000,700);
			window.setVisible(true);
		});
		return d[0];
	}

	static void disposeWindows() throws Exception {
		// Window.getWindows lists every window the program made, dialogs included, so nothing from
		// one test lingers into the next.
		edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	/** Hands a sweep to the desktop as DataExport.finishExport does: a membrane voltage pulse
	 * from -75 to 25 mV peaking at t = peak ms, and a gate rising from 0 to 1 over 100 ms. */
	private DataFrame load(double peak) throws Exception {
		DataFrame frame[] = new DataFrame[1];
		edt(() -> frame[0] = desktop.addFrame("HH"));
		// The name comes from the group count before adding, so the first sweep in a frame is
		// Sweep 0 and the next is Sweep 1.
		DataGroup group = new DataGroup("Sweep "+frame[0].getDataContent().getStorage().getGroupsSize()+" (HH)","HH");
		DataChannel v = new DataChannel("Membrane voltage (mV)",2000);
		DataChannel m = new DataChannel("Gate m ()",2000);
		// 2000 samples at 0.05 ms cover 0..99.95 ms. The voltage is -75 + 100
		// exp(-((t-peak)/2)^2), rising from -75 to 25 mV at t = peak, and the gate is t/100.
		for (int i=0;i<2000;i++) {
			v.setData(i,-75+100*Math.exp(-Math.pow((i*0.05-peak)/2,2)));
			m.setData(i,i*0.05/100);
		}
		group.addChannel(new TimeChannel(0.05,2000));
		group.addChannel(v);
		group.addChannel(m);
		frame[0].finishLoad(group);
		// This first round trip runs what finishLoad queued.
		edt(() -> {});
		edt(() -> {});	// the legend expands on a later event
		return frame[0];
	}

	static void edt(Job job) throws Exception {
		EventQueue.invokeAndWait(() -> {
			// Checked exceptions are wrapped because Runnable cannot throw them; invokeAndWait
			// then reports the failure to the test thread as an InvocationTargetException.
			try { job.run(); } catch (Exception e) { throw new RuntimeException(e); }
		});
	}

	static <T> T find(Container c,Class<T> type,Predicate<T> p) {
		// Depth first in component order, testing a child before its own children; returns the
		// first match, or null when there is none.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && p.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container)child,type,p);
				if (found != null) return found;
			}
		}
		return null;
	}

	static JButton button(Container c,String text) {
		// Exact text match; null if no button carries this text.
		return find(c,JButton.class,b -> text.equals(b.getText()));
	}

	/** Waits for a modal dialog opened by a later event. */
	static Window dialog(String title) throws Exception {
		// Polls 200 times at 50 ms, giving up after about 10 s; only showing dialogs with exactly
		// this title count.
		for (int i=0;i<200;i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog)w).getTitle()))
					return w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog "+title);
	}

	/** Opens the popup menu of a component as a right click does. */
	static JPopupMenu popup(Component c) throws Exception {
		// A MOUSE_PRESSED at (10, 10) with button 3 and the popup-trigger flag set stands for a
		// right click.
		edt(() -> c.dispatchEvent(new MouseEvent(c,MouseEvent.MOUSE_PRESSED,0,0,10,10,1,true,MouseEvent.BUTTON3)));
		// The shown popup is the first element of the menu selection path.
		return (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
	}

	static JMenuItem item(JPopupMenu menu,String text) {
		// Looks only at the menu's direct children and fails the test if no item has this text.
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText()))
				return (JMenuItem)c;
		throw new AssertionError("no item "+text);
	}

	static void assertScale(double x,double y,double w,double h,DataView view) {
		Rectangle2D s = view.getScale();
		assertArrayEquals(new double[] {x,y,w,h},new double[] {s.getX(),s.getY(),s.getWidth(),s.getHeight()},1e-6);
	}

	/** Point of the view's slider (which lies over the plot) showing a data point. */
	static Point at(DataView view,double x,double y) {
		// The transform maps data to plot pixels; the slider's own x offset is taken off to get
		// slider coordinates, while y is used as it is.
		Point2D p = view.getTransform().transform(new Point2D.Double(x,y),null);
		return new Point((int)Math.round(p.getX())-view.getCursors().getCursorSlider().getX(),(int)Math.round(p.getY()));
	}

	static int countPixels(Component c,Color color) throws Exception {
		return countPixels(c,color,0);
	}

	/** Pixels of the painted component whose red, green and blue differ from color's by at most
	 * tolerance in all. */
	static int countPixels(Component c,Color color,int tolerance) throws Exception {
		// Painting into an off-screen RGB image on the event thread makes the count independent of
		// what is on screen.
		BufferedImage img = new BufferedImage(c.getWidth(),c.getHeight(),BufferedImage.TYPE_INT_RGB);
		edt(() -> { Graphics g = img.getGraphics(); c.paint(g); g.dispose(); });
		int n = 0;
		for (int x=0;x<img.getWidth();x++)
			for (int y=0;y<img.getHeight();y++) {
				Color p = new Color(img.getRGB(x,y));
				// The tolerance bounds the sum of the three colour differences, so 0 asks for the
				// exact colour.
				if (Math.abs(p.getRed()-color.getRed())+Math.abs(p.getGreen()-color.getGreen())+Math.abs(p.getBlue()-color.getBlue()) <= tolerance) n++;
			}
		return n;
	}

	@Test
	public void frameShowsSweepScaledWithAxesAndLegend() throws Exception {
		DataFrame frame = load(30);
		DataView view = frame.getDataContent().getView();
		assertTrue(frame.isVisible() && frame.isMaximum());
		// At full scale the voltage spans -75..25, 100 mV, grown by 5 mV on each side to run from
		// 30 down to -80, a height of 110.
		assertScale(0,30,100,110,view);	// 0..100 ms, -75..25 mV with 5% margins
		assertEquals("ms",view.getXCorner().getText());
		assertEquals("mV",view.getYCorner().getText());
		JTree legend = find(frame,JTree.class,t -> true);
		assertEquals(5,legend.getRowCount());	// Legend, the sweep, its three channels
		assertEquals("Sweep 0 (HH)",((DataGroup)legend.getPathForRow(1).getLastPathComponent()).getName());
		assertTrue(countPixels(view.getScrollPane(),Color.green) > 300);	// first channel's colour
		assertTrue(countPixels(view.getXAxis(),Color.white) > 100);	// ticks and labels
		// Ticks at 10 mV steps from -80 to 30 cover the whole window.
		assertArrayEquals(new double[] {-80,-70,-60,-50,-40,-30,-20,-10,0,10,20,30},view.getYAxis().getTicks(),1e-9);
	}

	@Test
	public void legendHidesRecoloursAndChangesPlotTypes() throws Exception {
		DataFrame frame = load(30);
		DataView view = frame.getDataContent().getView();
		DataChannel v = view.getStorage().getChannel(0,1);
		JTree legend = find(frame,JTree.class,t -> true);
		CursorSlider slider = view.getCursors().getCursorSlider();
		// At 80 ms the pulse centred on 30 ms has long decayed, so the curve lies at -75 mV there.
		Point p = at(view,80,-75);	// a click on the curve selects its channel in the legend
		edt(() -> slider.dispatchEvent(new MouseEvent(slider,MouseEvent.MOUSE_CLICKED,0,0,p.x,p.y,1,false,MouseEvent.BUTTON1)));
		edt(() -> {});
		assertSame(v,view.getStorage().getSelectedChannel());
		// The click also locks the slider and opens the legend's editor on the channel.
		assertTrue(v.getAttribute().isSelected() && slider.isLocked());
		assertTrue(legend.isEditing());

		// The checkbox of the editor now showing toggles the channel's visibility.
		JCheckBox visible = find(legend,JCheckBox.class,c -> c.isShowing());
		edt(() -> visible.doClick());
		assertTrue(v.getAttribute().isHidden());
		assertEquals(0,countPixels(view.getScrollPane(),Color.green));
		edt(() -> visible.doClick());
		assertTrue(v.getAttribute().isNormal());

		JButton colour = find(legend,JButton.class,b -> b.isShowing() && "Color".equals(b.getToolTipText()));
		// The colour dialog is modal, so a later event opens it and dialog waits for it.
		SwingUtilities.invokeLater(() -> colour.doClick());
		Window chooser = dialog("Channel color");
		edt(() -> {
			find((Container)chooser,JColorChooser.class,c -> true).setColor(Color.red);
			button((Container)chooser,"OK").doClick();
		});
		assertEquals(Color.red,v.getAttribute().getColor());

		TreePath path = new TreePath(view.getStorage().getChannelNode(v).getPath());
		Class<?> types[] = {SymbolPlot.class,HistogramPlot.class,ColumnPlot.class,LinePlot.class};
		// Combo indices 1, 2, 3 and 0 give symbol, histogram, column and line plots in turn. Each
		// pass starts editing again on the channel's path before using the combo.
		for (int i=0;i<4;i++) {
			int index = (i+1)%4;
			edt(() -> {
				legend.startEditingAtPath(path);
				find(legend,JComboBox.class,c -> c.isShowing() && c.getItemAt(0) instanceof AbstractPlot).setSelectedIndex(index);
			});
			assertTrue(types[i].isInstance(v.getPlot()));
			if (i == 0)	// symbol plots offer the symbol combo
				edt(() -> {
					legend.startEditingAtPath(path);
					find(legend,JComboBox.class,c -> c.isShowing() && c.getItemAt(0) instanceof Integer).setSelectedIndex(3);
				});
		}
		// The symbol type chosen while the symbol plot was shown stays with the channel after it
		// returns to a line plot.
		assertEquals(3,v.getAttribute().getSymbol().getType());
	}

	@Test
	public void cursorsMoveOverDataAndShowValues() throws Exception {
		DataFrame frame = load(30);
		DataView view = frame.getDataContent().getView();
		DataStorage storage = view.getStorage();
		CursorSlider slider = view.getCursors().getCursorSlider();
		// The four cursors start evenly over 0..100 ms, at 20, 40, 60 and 80.
		for (int i=0;i<4;i++)
			assertEquals(20*(i+1),slider.getValueAt(i),1e-9);
		Rectangle thumb = ((CursorSliderAdditional)slider.getUI()).getThumbRects()[0];
		// The press lands in the middle of thumb 0, 5 pixels below its top, and the drag goes to
		// the pixel of 30 ms.
		int x = thumb.x+thumb.width/2, y = thumb.y+5, to = at(view,30,0).x;
		edt(() -> {
			slider.dispatchEvent(new MouseEvent(slider,MouseEvent.MOUSE_PRESSED,0,0,x,y,1,false,MouseEvent.BUTTON1));
			slider.dispatchEvent(new MouseEvent(slider,MouseEvent.MOUSE_DRAGGED,0,0,to,y,1,false,MouseEvent.BUTTON1));
			slider.dispatchEvent(new MouseEvent(slider,MouseEvent.MOUSE_RELEASED,0,0,to,y,1,false,MouseEvent.BUTTON1));
		});
		// The 0.2 ms tolerance allows for rounding to whole pixels.
		assertEquals(30,slider.getValueAt(0),0.2);

		JTree legend = find(frame,JTree.class,t -> true);
		DataChannel v = storage.getChannel(0,1);
		// Selecting the voltage in the legend makes the tooltip show its Y value.
		edt(() -> legend.setSelectionPath(new TreePath(storage.getChannelNode(v).getPath())));
		Rectangle moved = ((CursorSliderAdditional)slider.getUI()).getThumbRects()[0];
		String tip = slider.getToolTipText(new MouseEvent(slider,MouseEvent.MOUSE_MOVED,0,0,moved.x+moved.width/2,y,0,false));
		// The expected Y is the voltage interpolated at cursor 1, formatted to at most three
		// decimals as the tooltip shows it.
		double value = ChannelStats.getValueAtX(slider.getValueAt(0),storage.getChannel(0,0),v);
		assertTrue(tip,tip.contains("Y: "+new java.text.DecimalFormat("#.###").format(value)+" mV"));
		assertTrue(value > 0);	// near the peak

		edt(() -> new AppendCursorsAction(desktop).actionPerformed(null));
		DataStorage cursors = view.getCursors().getCursorsStorage();
		// One appended row: channel 0 holds the four cursor positions and channel 1 the voltage at
		// each.
		assertEquals(4,cursors.getChannel(0,0).size());
		assertEquals(slider.getValueAt(3),cursors.getChannel(0,0).getData(3),1e-9);
		assertEquals(value,cursors.getChannel(0,1).getData(0),1e-9);

		// a release with Shift held ends the drag: a later drag off the thumbs moves none
		int from = at(view,30,0).x, off = at(view,50,0).x;
		// Each row gives the event id, modifiers, x and y.
		int[][] shifted = {{MouseEvent.MOUSE_PRESSED,0,from,y},{MouseEvent.MOUSE_RELEASED,InputEvent.SHIFT_DOWN_MASK,from,y},
			{MouseEvent.MOUSE_PRESSED,0,off,y},{MouseEvent.MOUSE_DRAGGED,0,off+40,y},{MouseEvent.MOUSE_RELEASED,0,off+40,y}};
		edt(() -> { for (int[] m : shifted) slider.dispatchEvent(new MouseEvent(slider,m[0],0,m[1],m[2],m[3],1,false,MouseEvent.BUTTON1)); });
		assertEquals(30,slider.getValueAt(0),0.2);
		// a slider lower in its parent still takes presses at its own top
		edt(() -> slider.setBounds(slider.getX(),7,slider.getWidth(),slider.getHeight()-7));
		int[][] top = {{MouseEvent.MOUSE_PRESSED,0,from,2},{MouseEvent.MOUSE_DRAGGED,0,off,2},{MouseEvent.MOUSE_RELEASED,0,off,2}};
		edt(() -> { for (int[] m : top) slider.dispatchEvent(new MouseEvent(slider,m[0],0,m[1],m[2],m[3],1,false,MouseEvent.BUTTON1)); });
		// The drag from 30 ms to the 50 ms pixel now moves thumb 0.
		assertEquals(50,slider.getValueAt(0),0.2);
	}

	@Test
	public void viewPopupZoomsScalesAndSetsProperties() throws Exception {
		DataFrame frame = load(60);
		DataView view = frame.getDataContent().getView();
		JPopupMenu menu = popup(view.getCursors().getCursorSlider());	// the slider covers the plot
		edt(() -> item(menu,"Zoom to cursors").doClick());	// cursors 1 and 2 lie at 20 and 40 ms
		// Zoom to cursors keeps y and sets x to 20..40.
		assertScale(20,30,20,110,view);
		edt(() -> item(menu,"Auto Scale").doClick());	// 20..40 ms: -75 mV up to the gate's 0.4
		Rectangle2D s = view.getScale();
		// Over 20..40 ms the voltage stays near -75 and the gate reaches 0.4, a span of 75.4.
		// Grown 5% on each side that gives top 0.4+3.77 and height 82.94.
		assertEquals(0.4+75.4*0.05,s.getY(),0.01);
		assertEquals(75.4*1.1,s.getHeight(),0.01);
		edt(() -> item(menu,"Full Scale").doClick());
		assertScale(0,30,100,110,view);
		edt(() -> item(menu,"Zoom In x2").doClick());
		// Zooming by 2 about the centre (50, -25) gives width 50 and height 55, so x is 25 and top
		// is -25+27.5 = 2.5.
		assertScale(25,2.5,50,55,view);
		edt(() -> item(menu,"Zoom Out x2").doClick());
		assertScale(0,30,100,110,view);

		SwingUtilities.invokeLater(() -> item(menu,"Properties...").doClick());
		Window dialog = dialog("View Properties");
		edt(() -> {
			((com.zalbevex.utils.DoubleField)find((Container)dialog,JLabel.class,l -> "Min x: ".equals(l.getText())).getLabelFor()).setValue(10);
			button((Container)dialog,"OK").doClick();
		});
		// Min x 10 with the right edge kept at 100 leaves a width of 90.
		assertScale(10,30,90,110,view);
	}

	@Test
	public void axisPopupZoomsAndSetsProperties() throws Exception {
		DataFrame frame = load(30);
		DataView view = frame.getDataContent().getView();
		// Each axis popup zooms only its own axis.
		JPopupMenu x = popup(view.getXAxis());
		edt(() -> item(x,"Zoom In x2").doClick());
		assertScale(25,30,50,110,view);
		edt(() -> item(x,"Zoom Out x2").doClick());
		JPopupMenu y = popup(view.getYAxis());
		edt(() -> item(y,"Zoom Out x2").doClick());
		// Zooming y out about -25 gives height 220 and top -25+110 = 85; x is back at full scale.
		assertScale(0,85,100,220,view);
		edt(() -> item(y,"Full Scale").doClick());
		assertScale(0,30,100,110,view);

		SwingUtilities.invokeLater(() -> item(x,"Properties...").doClick());
		Window dialog = dialog("Axis Properties");
		// Each chooser is modal, so it is opened by a later event, filled and confirmed before the
		// Properties dialog's own OK.
		SwingUtilities.invokeLater(() -> ((JButton)find((Container)dialog,JLabel.class,l -> "Background Color: ".equals(l.getText())).getLabelFor()).doClick());
		Window chooser = dialog("Choose a color");
		edt(() -> {
			find((Container)chooser,JColorChooser.class,c -> true).setColor(Color.blue);
			button((Container)chooser,"OK").doClick();
		});
		SwingUtilities.invokeLater(() -> ((JButton)find((Container)dialog,JLabel.class,l -> "Ticks Labels Font: ".equals(l.getText())).getLabelFor()).doClick());
		Window font = dialog("Choose a font");
		edt(() -> {
			find((Container)font,JSpinner.class,c -> true).setValue(14);
			button((Container)font,"OK").doClick();
		});
		edt(() -> button((Container)dialog,"OK").doClick());
		assertEquals(Color.blue,view.getXAxis().getBackground());
		assertEquals(14,view.getXAxis().getFont().getSize());
		// Blue is expected to fill much of the repainted axis background.
		assertTrue(countPixels(view.getXAxis(),Color.blue) > 1000);
	}

	@Test
	public void secondSweepJoinsTopFrameAsSecondGroup() throws Exception {
		DataFrame first = load(30);
		edt(() -> new CreateFrameAction(desktop).actionPerformed(null));	// Select New/Top Window
		// The action turns frame creation off, so the next sweep joins the top frame.
		assertFalse(desktop.isCreateFrame());
		assertSame(first,load(60));
		DataStorage storage = first.getDataContent().getStorage();
		assertEquals(2,storage.getGroupsSize());
		assertEquals("Sweep 1 (HH)",storage.getGroup(1).getName());
		// Nine rows: the Legend plus, for each of the two sweeps, one group row and three channel
		// rows.
		assertEquals(9,find(first,JTree.class,t -> true).getRowCount());
		assertNotEquals(storage.getChannel(0,1).getAttribute().getColor(),storage.getChannel(1,1).getAttribute().getColor());
		assertTrue(countPixels(first.getDataContent().getView().getScrollPane(),storage.getChannel(1,1).getAttribute().getColor()) > 300);
	}

	@Test
	public void windowMenuArrangesRenamesListsAndClosesFrames() throws Exception {
		DataFrame frames[] = {load(20),load(40),load(60)};
		int w = desktop.getWidth(), h = desktop.getHeight();
		// Horizontal tiling places the three frames side by side at w/3 x h each; vertical tiling
		// stacks them at w x h/3; Tile with three frames matches the horizontal layout.
		edt(() -> new TileHorAction(desktop).actionPerformed(null));
		for (DataFrame f : frames)
			assertEquals(new Dimension(w/3,h),f.getSize());
		edt(() -> new TileVerAction(desktop).actionPerformed(null));
		for (DataFrame f : frames)
			assertEquals(new Dimension(w,h/3),f.getSize());
		edt(() -> new TileAction(desktop).actionPerformed(null));
		for (DataFrame f : frames)
			assertEquals(new Dimension(w/3,h),f.getSize());
		edt(() -> new CascadeAction(desktop).actionPerformed(null));
		// Cascade steps each frame 20 pixels right and down, in the order getDataFrames lists
		// them.
		java.util.Vector listed = desktop.getDataFrames();
		for (int i=0;i<3;i++)
			assertEquals(new Point(20*i,20*i),((DataFrame)listed.get(i)).getLocation());

		WindowMenu menu = desktop.getWindowMenu();
		// Selecting the menu fills it with one item per frame.
		edt(() -> menu.setSelected(true));
		assertEquals(3,menu.getItemCount());
		// Item 2 activates the third listed frame.
		edt(() -> menu.getItem(2).doClick());
		assertSame(listed.get(2),desktop.getActiveFrame());

		// The rename prompt is a JOptionPane inside the desktop rather than a separate window, so
		// it is searched for among the desktop's components for up to about 5 s.
		SwingUtilities.invokeLater(() -> new RenameAction(desktop).actionPerformed(null));
		JOptionPane ask = null;
		for (int i=0;i<100 && ask == null;i++) {
			Thread.sleep(50);
			ask = find(desktop,JOptionPane.class,o -> o.isShowing());
		}
		JOptionPane rename = ask;
		edt(() -> {
			find(rename,JTextField.class,t -> true).setText("Renamed");
			button(rename,"OK").doClick();
		});
		edt(() -> {});	// the action renames once the dialog has returned
		// The title is the new name, then the frame number in angle brackets, then a trailing
		// space.
		assertEquals("Renamed <"+((DataFrame)listed.get(2)).getNumber()+"> ",((DataFrame)listed.get(2)).getTitle());

		SwingUtilities.invokeLater(() -> new WindowListAction(desktop).actionPerformed(null));
		Window list = dialog("Window List");
		edt(() -> {
			// Close on the first listed frame, then OK, leaves two frames.
			find((Container)list,JList.class,l -> true).setSelectedIndex(0);
			button((Container)list,"Close").doClick();
			button((Container)list,"OK").doClick();
		});
		assertEquals(2,desktop.getDataFrames().size());
		edt(() -> new CloseAction(desktop).actionPerformed(null));
		assertEquals(1,desktop.getDataFrames().size());
		CloseAllAction closeAll = new CloseAllAction(desktop);
		edt(() -> closeAll.actionPerformed(null));
		assertEquals(0,desktop.getDataFrames().size());
		// With no frames left, Close All disables itself.
		assertFalse(closeAll.isEnabled());
	}
}
