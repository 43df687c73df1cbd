/*
 * Drives the Analysis actions end to end on a shown desktop. load builds a voltage-clamp family as
 * groups of one frame. open fires an action from a later event and waits for its modal dialog.
 * Each test then picks sweeps, channels and regions in the dialog's lists and combos, and checks
 * the numbers written into the frame's statistics, I-V or data storage, sometimes with the painted
 * pixels too. setUp gives each test a fresh desktop and tearDown disposes every window, so tests
 * share no state. For sweep k the current at t ms is (k+1)*min(t,5) nA, which gives every expected
 * value below.
 */
package com.zalbevex.dataview;

import static com.zalbevex.dataview.DataViewTest.*;
import static org.junit.Assert.*;

import com.zalbevex.dataview.actions.*;

import java.awt.*;
import javax.swing.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Analysis menu's jobs on a family of sweeps handed over as DataExport does. */
public class AnalysisTest {

	/**
	 * Shown inside a 1000 x 700 window of its own by showDesktop.
	 */
	private DataDesktop desktop;

	@Before
	public void setUp() throws Exception {
		desktop = showDesktop();
	}

	@After
	public void tearDown() throws Exception {
		disposeWindows();
	}

	/** Runs k = 0..n-1 of a clamp family into one frame: 0..10 ms at 0.1 ms, a voltage step to
	 * -80+20k mV and a current rising as (k+1)*t nA up to t = 5 ms, then flat. */
	static DataFrame load(DataDesktop desktop,int n) throws Exception {
		// With frame creation off, addFrame hands back the top frame, so the n sweeps gather as
		// groups 0..n-1 of a single frame and the tests read groups by sweep number.
		desktop.setCreateFrame(false);
		// A one-slot array lets the lambda run on the event thread set the frame that the loop and
		// the return read.
		DataFrame frame[] = new DataFrame[1];
		for (int k=0;k<n;k++) {
			edt(() -> frame[0] = desktop.addFrame("Clamp"));
			DataGroup group = new DataGroup("Sweep "+k+" (Clamp)","Clamp");
			DataChannel v = new DataChannel("Voltage (mV)",101);
			DataChannel i = new DataChannel("Current (nA)",101);
			// 101 samples at 0.1 ms span t = 0..10 ms; s = 50 is t = 5 ms, where the current stops
			// rising, so sweep k peaks at 5(k+1) nA.
			for (int s=0;s<101;s++) {
				v.setData(s,-80+20*k);
				i.setData(s,(k+1)*Math.min(s*0.1,5));
			}
			group.addChannel(new TimeChannel(0.1,101));
			group.addChannel(v);
			group.addChannel(i);
			// finishLoad is called off the event thread, as the exporter calls it, and queues its
			// own Swing work.
			frame[0].finishLoad(group);
			// Two empty round trips let the queued work, and whatever it queues next, run before
			// the next sweep or any check.
			edt(() -> {});
			edt(() -> {});
		}
		return frame[0];
	}

	/** Opens the dialog of an action as its menu item does. */
	static Container open(Action action,String title) throws Exception {
		// invokeLater rather than edt, because the dialog is modal and actionPerformed does not
		// return until it closes; dialog then polls for it from the test thread.
		SwingUtilities.invokeLater(() -> action.actionPerformed(null));
		return (Container)dialog(title);
	}

	static JList list(Container c,String first) {
		// Returns the first list, depth first, whose item 0 starts with first: "Sweep" finds the
		// sweep list, "Voltage" the channel list and "N" the statistics list.
		return find(c,JList.class,l -> l.getModel().getSize() > 0 && l.getModel().getElementAt(0).toString().startsWith(first));
	}

	/** Cursors 1..2 at 2.05 and 5.05 ms hold samples 21..50, t = 2.1..5.0 ms. */
	static void setCursors(DataFrame frame) throws Exception {
		edt(() -> {
			// The second argument is the cursor index, so 0 and 1 are cursors 1 and 2.
			frame.getDataContent().getView().getCursors().getCursorSlider().setValueAt(2.05,0);
			frame.getDataContent().getView().getCursors().getCursorSlider().setValueAt(5.05,1);
		});
	}

	/** Pixels near a colour, as the antialiased slopes of a curve are drawn. */
	static double[] data(DataChannel c) {
		// Copies every sample of c so whole channels can be handed to assertArrayEquals.
		double d[] = new double[c.size()];
		for (int i=0;i<d.length;i++) d[i] = c.getData(i);
		return d;
	}

	@Test
	public void basicStatisticsOfTwoSweepsInCursorRegion() throws Exception {
		DataFrame frame = load(desktop,3);
		setCursors(frame);
		Container d = open(new StatsAction(desktop),"Basic statistics");
		edt(() -> {
			list(d,"Sweep").setSelectedIndices(new int[] {0,2});
			list(d,"Voltage").setSelectedValue("Current (nA)",false);
			list(d,"N").setSelectedIndices(new int[] {0,1,8});	// N, mean, positive peak
			find(d,JComboBox.class,c -> true).setSelectedIndex(1);	// cursors 1..2
			button(d,"OK").doClick();
		});
		ViewContent stats = frame.getStatsContent();
		assertSame(stats,frame.getSelectedContent());
		assertEquals(1,stats.getTabs().getTabCount());	// the table alone
		DataStorage s = stats.getStorage();
		assertEquals("Statistics (Current (nA))",s.getGroup(0).getName());
		// Column 0 holds the chosen sweep numbers; the picked statistics follow in their list
		// order.
		assertArrayEquals(new double[] {0,2},data(s.getChannel(0,0)),0);
		assertEquals("N",s.getChannel(0,1).getName());
		// Over t = 2.1..5.0 ms sweep 0's current runs 2.1..5.0 nA: 30 samples, mean (2.1+5.0)/2 =
		// 3.55, peak 5. Sweep 2 is three times as large, giving 10.65 and 15.
		assertArrayEquals(new double[] {30,30},data(s.getChannel(0,1)),0);
		assertArrayEquals(new double[] {3.55,3*3.55},data(s.getChannel(0,2)),1e-9);
		assertArrayEquals(new double[] {5,15},data(s.getChannel(0,3)),1e-9);
	}

	@Test
	public void buildIVOfSweepFamily() throws Exception {
		DataFrame frame = load(desktop,3);
		setCursors(frame);
		Container d = open(new BuildIVAction(desktop),"Build I-V");
		edt(() -> {	// mean voltage against mean current in cursors 1..2
			// The region combo is told apart by its first item, the full trace; index 1 is cursors
			// 1..2.
			find(d,JComboBox.class,c -> c.getItemAt(0).toString().startsWith("Full")).setSelectedIndex(1);
			button(d,"OK").doClick();
		});
		ViewContent iv = frame.getIVContent();
		assertSame(iv,frame.getSelectedContent());
		DataStorage s = iv.getStorage();
		assertEquals("Mean Voltage (mV)",s.getChannel(0,0).getName());
		// Each sweep's voltage is flat at -80+20k mV, so its mean is exactly that. The mean
		// currents are 3.55(k+1) nA over the same window as the statistics test.
		assertArrayEquals(new double[] {-80,-60,-40},data(s.getChannel(0,0)),1e-9);
		assertArrayEquals(new double[] {3.55,7.1,10.65},data(s.getChannel(0,1)),1e-9);
		assertTrue(iv.getView().getYAxis().isZeroCross());
		edt(() -> {});	// the tab is laid out on a later event
		// A tolerance of 199 in summed RGB difference also counts the antialiased pixels around
		// the curve.
		assertTrue(countPixels(iv.getView().getScrollPane(),s.getChannel(0,1).getAttribute().getColor(),199) > 300);
	}

	@Test
	public void channelAverageOfSweepsIsAddedAndDrawn() throws Exception {
		DataFrame frame = load(desktop,3);
		Container d = open(new AvrgAction(desktop),"Channel average");
		edt(() -> button(d,"OK").doClick());	// all shown sweeps, all channels
		DataStorage s = frame.getDataContent().getStorage();
		// Three sweeps plus the average as group 3.
		assertEquals(4,s.getGroupsSize());
		assertEquals("Average (0, 1, 2)",s.getGroup(3).getName());
		// At s = 50 the currents are 5, 10 and 15 nA, mean 10. The voltages -80, -60 and -40
		// average to -60, and time at s = 100 is 10 ms.
		assertEquals(10,s.getChannel(3,0).getData(100),1e-9);	// time
		assertEquals(-60,s.getChannel(3,1).getData(50),1e-9);
		assertEquals(2*5.0,s.getChannel(3,2).getData(50),1e-9);
		assertTrue(countPixels(frame.getDataContent().getView().getScrollPane(),s.getChannel(3,2).getAttribute().getColor()) > 100);
	}

	@Test
	public void selectSweepsHidesOneFromThePlot() throws Exception {
		DataFrame frame = load(desktop,2);
		DataStorage s = frame.getDataContent().getStorage();
		// Channel 2 of sweep 1 is its current; its colour must be on screen before the selection
		// and gone after it.
		Color colour = s.getChannel(1,2).getAttribute().getColor();
		Component plot = frame.getDataContent().getView().getScrollPane();
		assertTrue(countPixels(plot,colour) > 100);
		SelectSweepAction action = new SelectSweepAction(desktop);
		Container d = open(action,"Select sweeps");
		edt(() -> {
			// Only sweep 0 stays selected, so sweep 1 is the one hidden.
			list(d,"Sweep").setSelectedIndex(0);
			button(d,"OK").doClick();
		});
		assertTrue(s.getChannel(1,2).getAttribute().isHidden() && s.getChannel(0,2).getAttribute().isNormal());
		assertEquals(0,countPixels(plot,colour));
		Container again = open(action,"Select sweeps");	// shows the sweeps as they are now
		assertArrayEquals(new int[] {0},list(again,"Sweep").getSelectedIndices());
		// Cancel closes the reopened modal dialog without changing the selection.
		edt(() -> button(again,"Cancel").doClick());
	}

	@Test
	public void appendAndReplaceCursorDataFillTheCursorsTable() throws Exception {
		DataFrame frame = load(desktop,1);
		setCursors(frame);
		AppendCursorsAction append = new AppendCursorsAction(desktop);
		// Two appends in one event add two rows, each holding all four cursors.
		edt(() -> { append.actionPerformed(null); append.actionPerformed(null); });
		ViewContent content = frame.getDataContent();
		JTabbedPane tabs = content.getTabs();
		Component cursors = tabs.getComponentAt(tabs.indexOfTab("Cursors"));
		JTable table = find((Container)cursors,JTable.class,t -> true);
		assertEquals(8,table.getRowCount());	// two rows of four cursors
		// Row 4 is the first cursor of the second append, at 2.05 ms. Channel 0 holds cursor
		// positions and channel 2 the current there, 1*2.05 nA for sweep 0.
		assertEquals(2.05,content.getView().getCursors().getCursorsStorage().getChannel(0,0).getData(4),1e-9);
		assertEquals(2.05,content.getView().getCursors().getCursorsStorage().getChannel(0,2).getData(4),1e-9);	// 2.05 nA
		// Replace drops the appended rows and writes one fresh set of four.
		edt(() -> new ReplaceCursorsAction(desktop).actionPerformed(null));
		assertEquals(4,table.getRowCount());
	}

	@Test
	public void regionsAreTheFullTraceOrAnOrderedCursorPair() throws Exception {
		DataView view = load(desktop,1).getDataContent().getView();
		// A selector not placed in any dialog; its combo alone decides the limits, and it starts
		// on the full trace.
		com.zalbevex.dataview.analysis.RegionSelector region = new com.zalbevex.dataview.analysis.RegionSelector();
		java.awt.geom.Rectangle2D all = view.getStorage().getLimitRectangle();
		// By default the limits are the left and right edges of the storage's limit rectangle.
		assertArrayEquals(new double[] {all.getX(),all.getX()+all.getWidth()},region.getLimits(view),0);
		edt(() -> {
			view.getCursors().getCursorSlider().setValueAt(8,2);
			view.getCursors().getCursorSlider().setValueAt(6,3);
			// Cursor 3 sits at 8 ms and cursor 4 at 6 ms, yet the limits come back in order as
			// 6..8.
			region.getRegionComboBox().setSelectedIndex(2);	// cursors 3..4
		});
		assertArrayEquals(new double[] {6,8},region.getLimits(view),1e-9);
	}

	@Test
	public void averageGoesAsFarAsTheShortestSweepOverTheSweepsHoldingEachChannel() throws Exception {
		DataFrame frame = load(desktop,1);
		// Added as a second group of the same frame: 51 samples (0..5 ms), no voltage channel,
		// current fixed at 1 nA.
		DataGroup group = new DataGroup("Sweep 1 (Clamp)","Clamp");	// a shorter run of the current alone
		DataChannel i = new DataChannel("Current (nA)",51);
		for (int s=0;s<51;s++) i.setData(s,1);
		group.addChannel(new TimeChannel(0.1,51));
		group.addChannel(i);
		frame.finishLoad(group);
		edt(() -> {});
		Container d = open(new AvrgAction(desktop),"Channel average");
		edt(() -> button(d,"OK").doClick());
		DataStorage s = frame.getDataContent().getStorage();
		// The average is group 2, and its time channel stops at the shorter sweep's 51 samples.
		assertEquals(51,s.getChannel(2,0).size());
		// Only sweep 0 has a voltage channel, so the average is sweep 0's flat -80 mV.
		assertArrayEquals(new double[] {-80,-80},new double[] {s.getChannel(2,1).getData(0),s.getChannel(2,1).getData(50)},0);
		assertEquals(51,s.getChannel(2,2).size());
		// At s = 50 sweep 0 carries 5 nA and sweep 1 carries 1 nA.
		assertEquals((5+1)/2.0,s.getChannel(2,2).getData(50),1e-9);
	}
}
