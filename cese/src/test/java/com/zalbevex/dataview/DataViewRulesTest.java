/*
 * Checks, with no window shown, the plain rules the viewer's jobs build on. These are ChannelStats
 * measures on an eleven-sample waveform, DataView scale, zoom and tick arithmetic with the cursor
 * range model, linked cursor pairs, the Data tab's header renderer, and DataStorage's tree with
 * its X channels and limit rectangles. Each test builds its own objects, so none depends on
 * another, and every expected number is worked by hand from the small inputs.
 */
package com.zalbevex.dataview;

import static org.junit.Assert.*;

import com.zalbevex.dataview.analysis.ChannelStats;
import com.zalbevex.dataview.analysis.ChannelStatsProxy;
import com.zalbevex.dataview.cursors.CursorSlider;
import com.zalbevex.dataview.cursors.DefaultDoubleBoundedRangeModel;
import com.zalbevex.dataview.plots.ChannelAttribute;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.junit.Test;

/** Rules the viewer's jobs rest on: statistics, scale and zoom arithmetic, the storage tree. */
public class DataViewRulesTest {

	/**
	 * Makes a channel of values.length samples holding values in order.
	 */
	static DataChannel channel(String name,double... values) {
		DataChannel c = new DataChannel(name,values.length);
		for (int i=0;i<values.length;i++)
			c.setData(i,values[i]);
		return c;
	}

	/**
	 * Compares x, y, width and height together within 1e-9.
	 */
	static void assertRect(double x,double y,double w,double h,Rectangle2D r) {
		assertArrayEquals(new double[] {x,y,w,h},new double[] {r.getX(),r.getY(),r.getWidth(),r.getHeight()},1e-9);
	}

	@Test
	public void channelStatsOnKnownWaveform() {
		TimeChannel t = new TimeChannel(1.0,11);	// 0..10 ms
		DataChannel y = channel("I (nA)",0,1,3,6,10,6,3,1,0,0,0);	// peak 10 at 4 ms
		// 2.5 ms lies halfway between 3 at 2 ms and 6 at 3 ms.
		assertEquals(4.5,ChannelStats.getValueAtX(2.5,t,y),1e-9);	// interpolated
		assertEquals(0,ChannelStats.getValueAtX(-3,t,y),1e-9);	// outside: nearest sample
		assertTrue(Double.isNaN(ChannelStats.getValueAtX(1,t,new DataChannel("e",0))));
		// Samples at 0..4 ms are 0, 1, 3, 6 and 10: five of them summing to 20, so the mean is 4.
		assertEquals(5,ChannelStats.getN(0,4,t,y),0);
		assertEquals(4,ChannelStats.getMean(4,0,t,y),1e-9);	// either order
		// Deviations from 4 are -4, -3, -1, 2 and 6, which square to 16+9+1+4+36 = 66.
		assertEquals(16.5,ChannelStats.getVariance(0,4,t,y),1e-9);	// 66 / (5-1)
		assertEquals(66,new ChannelStatsProxy().getSumOfSquaredDeviations(0,4,t,y),1e-9);
		assertEquals(0,ChannelStats.getN(20,30,t,y),0);
		assertTrue(Double.isNaN(ChannelStats.getMean(20,30,t,y)));
		assertEquals(4,ChannelStats.getPositivePeakIndex(0,10,t,y));
		assertEquals(0,ChannelStats.getNegativePeakIndex(0,10,t,y));
		assertEquals(-1,ChannelStats.getAbsolutePeakIndex(20,30,t,y));
		assertEquals(4,ChannelStats.getAbsolutePeakIndex(0,10,t,channel("V",0,-1,-3,-6,-10,-6,-3,-1,0,0,0)));
		// With 1 ms spacing and both ends 0, the trapezoid sum equals the plain sum of the
		// samples, 30.
		assertEquals(30,ChannelStats.getCurveArea(0,10,t,y),1e-9);
		// Over x = 0..4 with means 2 and 4, the cross sum is 25 and the sum of squared x
		// deviations is 10, giving slope 2.5.
		assertEquals(2.5,ChannelStats.getAbsoluteSlope(0,4,t,y),1e-9);	// least squares over 0..4
		// The third argument is the peak's index 4 and the fourth picks rise (0) or decay (1).
		// Steps on the rise are 1, 2, 3 and 4, so the largest starts at sample 3.
		assertEquals(3,ChannelStats.getMaxSlopeIndex(0,10,4,0,t,y));	// 6 -> 10 on the rise
		assertEquals(4,ChannelStats.getMaxSlopeIndex(0,10,4,1,t,y));	// 10 -> 6 on the decay
		assertEquals(-1,ChannelStats.getMaxSlopeIndex(0,10,-1,0,t,y));
		// At 50% of the peak, level 5 falls between samples 2 and 3 on the rise and between 5 and
		// 6 on the decay. At 10%, level 1 is sample 1 itself.
		assertEquals(2,ChannelStats.getSlopeLevelIndex(0,10,4,0,50.0,t,y));
		assertEquals(6,ChannelStats.getSlopeLevelIndex(0,10,4,1,50.0,t,y));
		assertEquals(1,ChannelStats.getSlopeLevelIndex(0,10,4,0,10.0,t,y));
		assertEquals(-1,ChannelStats.getSlopeLevelIndex(3,10,4,0,10.0,t,y));	// no crossing in range
	}

	@Test
	public void scaleZoomAndTransformArithmetic() {
		DataView view = new DataView(new DataStorage());	// not laid out: 400 x 300 pixels
		// The arguments read as x, top y, width and height: x runs 0..100 and y from 10 down to
		// -10.
		view.setScale(0,10,100,20);
		// Data point (100, -10) maps to the bottom right pixel and (0, 10) to the top left.
		assertEquals(new Point2D.Double(400,300),view.getTransform().transform(new Point2D.Double(100,-10),null));
		assertEquals(new Point2D.Double(0,0),view.getTransform().transform(new Point2D.Double(0,10),null));
		CursorSlider slider = view.getCursors().getCursorSlider();
		assertEquals(100,slider.getMaximumLimit(),0);
		// Zooming by 2 keeps the centre (50, 0): width 50 and height 10 give x 25 and top 5.
		view.zoomCentered(2.0);
		assertRect(25,5,50,10,view.getScale());
		assertEquals(25,slider.getMinimumLimit(),0);	// the cursors follow the window
		view.zoomCentered(-2.0);
		assertRect(0,10,100,20,view.getScale());
		view.getXAxis().zoomCentered(2.0);
		assertRect(25,10,50,20,view.getScale());
		// A negative factor zooms out about the same centre, so height 20 becomes 40 with top 20.
		view.getYAxis().zoomCentered(-2.0);
		assertRect(25,20,50,40,view.getScale());
		view.setScale(0,0,0,1);	// empty windows are ignored
		assertRect(25,20,50,40,view.getScale());
		// 100 units over 400 pixels with ticks at least 50 pixels apart needs steps of at least
		// 12.5. The expected 20, 0.1 and 5 are each the smallest of 1, 2 or 5 times a power of ten
		// at or above 12.5, 0.1 and 2.1.
		assertEquals(20,DataAxis.getTickStep(100,400,50),1e-12);
		assertEquals(0.1,DataAxis.getTickStep(1,500,50),1e-12);
		assertEquals(5,DataAxis.getTickStep(7,100,30),1e-12);

		DefaultDoubleBoundedRangeModel model = new DefaultDoubleBoundedRangeModel(50,0,0,100);
		model.setMinimum(200);	// a window jumping right moves the maximum and value along
		assertArrayEquals(new double[] {200,200,200},new double[] {model.getMinimum(),model.getMaximum(),model.getValue()},0);
		model.setMaximum(300);
		// A value past the maximum comes back as 300.
		model.setValue(400);
		assertEquals(300,model.getValue(),0);
	}

	@Test
	public void linkedCursorPairs() {
		DataView view = new DataView(new DataStorage());
		view.setScale(0,10,100,20);
		CursorSlider slider = view.getCursors().getCursorSlider();
		slider.setLinked(true);
		// Four thumbs spread evenly over 0..100 land at 20, 40, 60 and 80.
		slider.distributeThumbs(0,100);	// no partner is dragged along
		for (int i=0;i<4;i++)
			assertEquals(20*(i+1),slider.getValueAt(i),1e-9);
		slider.removeThumb(3);
		slider.setValueAt(70,2);	// the last of three thumbs has no partner
		assertEquals(70,slider.getValueAt(2),1e-9);
	}

	@Test
	public void headerColumnShowsOtherValuesAsPlainCells() {
		// The ViewContent is never shown; find reaches its table by walking the components.
		javax.swing.JTable table = DataViewTest.find(new ViewContent(),javax.swing.JTable.class,t -> true);	// the Data tab
		// Row 0, column 0 is the header column, and here its value is a plain String rather than a
		// channel.
		java.awt.Component cell = table.getCellRenderer(0,0).getTableCellRendererComponent(table,"Mean",false,false,0,0);
		assertEquals("Mean",((javax.swing.JLabel)cell).getText());
	}

	@Test
	public void storageTreeShapeAndLimits() {
		DataStorage storage = new DataStorage();
		DataChannel volts = channel("Voltage (mV)",-80,-40,0,40);	// an I-V group: X is a plain channel
		DataChannel amps = channel("Current (nA)",-2,-1,1,3);
		DataGroup iv = new DataGroup("IV","HH");
		iv.addChannel(volts);
		iv.addChannel(amps);
		DataChannel hidden = channel("Gate ()",100,100);
		DataGroup sweep = new DataGroup("Sweep 1 (HH)","HH");
		sweep.addChannel(new TimeChannel(1.0,2));
		sweep.addChannel(channel("Membrane voltage (mV)",-75,-70));
		sweep.addChannel(hidden);
		// Hidden after it was added, so the gate stays in the group but is left out of the y
		// limits.
		hidden.getAttribute().setVisiblity(ChannelAttribute.HIDDEN_CHANNEL);
		storage.addGroup(iv);
		storage.addGroup(sweep);

		DefaultMutableTreeNode root = (DefaultMutableTreeNode)storage.getRoot();
		assertEquals(2,root.getChildCount());
		assertSame(sweep,root.getChildAt(1));
		// getChannelNode(group, channel) yields a tree node whose user object is the channel
		// itself.
		assertSame(amps,((DefaultMutableTreeNode)storage.getChannelNode(0,1)).getUserObject());
		assertTrue(storage.isLeaf(storage.getChannelNode(1,2)));
		assertEquals(3,storage.getChannelsSize(1));
		// In the I-V group the first channel, volts, acts as X; a channel in no group is no X
		// channel.
		assertTrue(storage.isXChannel(volts));
		assertFalse(storage.isXChannel(amps));
		assertFalse(storage.isXChannel(channel("elsewhere",1)));
		assertSame(volts,storage.getXChannel(amps));
		// In a sweep the time channel is X, even for a hidden channel.
		assertSame(storage.getChannel(1,0),storage.getXChannel(hidden));
		// Channels at the same place in different groups receive different colours.
		assertNotEquals(amps.getAttribute().getColor(),storage.getChannel(1,1).getAttribute().getColor());
		// Units are the text inside the name's parentheses; a name without them has empty units.
		assertEquals("mV",volts.getUnits());
		assertEquals("",channel("Gate",1).getUnits());

		// the legend's editor hands back a channel: a group keeps its own user object
		storage.valueForPathChanged(new TreePath(sweep.getPath()),amps);
		// Handing a channel to a group's path leaves the group's name as it was.
		assertEquals("Sweep 1 (HH)",sweep.getUserObject());

		// x over the X channels, y over the visible channels, 5% margins
		assertRect(-80,6.9,120,85.8,storage.getLimitRectangle());	// y -75..3
		// In x 0.5..1 only the sample at 1 ms counts. Its zero span at -70 is given 3.5, which is
		// 5% of 70, on each side: -73.5..-66.5.
		assertRect(0.5,-66.5,0.5,7,storage.getAutoscaleRectangle(0.5,1));	// -70 alone: the hidden gate is left out
	}
}
