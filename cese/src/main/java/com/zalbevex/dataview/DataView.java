package com.zalbevex.dataview;

import com.zalbevex.dataview.actions.ViewAutoScaleAction;
import com.zalbevex.dataview.actions.ViewFullScaleAction;
import com.zalbevex.dataview.actions.ViewPropertiesAction;
import com.zalbevex.dataview.actions.ViewZoomCursorsAction;
import com.zalbevex.dataview.actions.ViewZoomInAction;
import com.zalbevex.dataview.actions.ViewZoomOutAction;
import com.zalbevex.dataview.cursors.BasicCursorSliderUI;
import com.zalbevex.dataview.cursors.CursorSlider;
import com.zalbevex.dataview.cursors.Cursors;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/** The DataView class draws every visible channel of its DataStorage against the X channel of
 * the channel's group, each with its own plot type and attributes. It lies in its own scroll
 * pane, with the x axis under it, the y axis left of it and the unit labels in the corner. Its
 * cursor slider lies over the plot. The visible window is the scale: x is the left edge, y the
 * top edge (largest value), width and height the spans.
 * @see DataStorage
 * @see DataAxis */
public class DataView extends JComponent implements MouseMotionListener, TreeModelListener, Scrollable {

	private DataStorage storage;
	private JScrollPane scrollPane;
	private DataAxis xAxis;
	private DataAxis yAxis;
	private JLabel xCorner;		// x units
	private JLabel yCorner;		// y units
	private Cursors cursors;
	private Rectangle2D scale = new Rectangle2D.Double(0,1,1,1);
	private Color gridColor = Color.darkGray;
	private Color scaleColor = Color.gray;	// zero lines
	private int clipping = 1;	// 1: plot the visible x window only, 0: plot all data
	private JPopupMenu popup = new JPopupMenu();

	/** Constructs a DataView on a storage; several views may share one storage.
	 * @param storage The data to show. */
	public DataView(DataStorage storage) {
		this.storage = storage;
		setLayout(null);
		setOpaque(true);
		setBackground(Color.black);
		xAxis = new DataAxis(this,SwingConstants.HORIZONTAL);
		yAxis = new DataAxis(this,SwingConstants.VERTICAL);
		xCorner = createCorner();
		yCorner = createCorner();
		JPanel corner = new JPanel(new GridLayout(2,1));
		corner.add(yCorner);
		corner.add(xCorner);
		scrollPane = new JScrollPane(this);
		scrollPane.setLayout(new AxesLayout());
		scrollPane.setColumnHeaderView(xAxis);
		scrollPane.setRowHeaderView(yAxis);
		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER,corner);

		popup.add(new ViewZoomInAction(this));
		popup.add(new ViewZoomOutAction(this));
		popup.add(new ViewZoomCursorsAction(this));
		popup.add(new ViewFullScaleAction(this));
		popup.add(new ViewAutoScaleAction(this));
		popup.addSeparator();
		popup.add(new ViewPropertiesAction(this));

		cursors = new Cursors(this);	// the slider asks for the preferred size and scroll pane
		add(cursors.getCursorSlider());
		// the slider covers the plot and gets its mouse; it hands the moves to this view itself
		cursors.getCursorSlider().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { showPopup(e); }
			public void mouseReleased(MouseEvent e) { showPopup(e); }
			public void mouseClicked(MouseEvent e) { selectChannel(e); }
		});
		storage.addTreeModelListener(this);
		if (storage.getGroupsSize() > 0)
			groupAdded();
	}

	private JLabel createCorner() {
		JLabel label = new JLabel("",JLabel.CENTER);
		label.setOpaque(true);
		label.setBackground(Color.black);
		label.setForeground(Color.white);
		label.setFont(new Font("Dialog",Font.PLAIN,10));
		return label;
	}

	/** Lays the column header (x axis) and the upper left corner out under the viewport. */
	private static class AxesLayout extends ScrollPaneLayout {
		public void layoutContainer(Container parent) {
			super.layoutContainer(parent);
			if ((colHead != null)&&(colHead.isVisible())&&(viewport != null)) {
				int top = colHead.getY();
				int bottom = viewport.getY()+viewport.getHeight()-colHead.getHeight();
				viewport.setLocation(viewport.getX(),top);
				colHead.setLocation(colHead.getX(),bottom);
				if (rowHead != null)
					rowHead.setLocation(rowHead.getX(),top);
				if (upperLeft != null)
					upperLeft.setLocation(upperLeft.getX(),bottom);
			}
		}
	}

	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger())
			popup.show(e.getComponent(),e.getX(),e.getY());
	}

	/* A click on a curve selects its channel in the legend. */
	private void selectChannel(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			DataChannel channel = getChannelAt(SwingUtilities.convertPoint(e.getComponent(),e.getPoint(),this));
			if (channel != null)
				firePropertyChange("select_channel",null,storage.getChannelNode(channel));
		}
	}

	/* The visible channel drawn at a point of the view, or null. */
	private DataChannel getChannelAt(Point p) {
		AffineTransform t = getTransform();
		for (int i=0;i<storage.getGroupsSize();i++)
			for (int j=1;j<storage.getChannelsSize(i);j++) {
				DataChannel channel = storage.getChannel(i,j);
				if ((channel.getAttribute().isNormal())&&(channel.getPlot().isChannelPoint(p.x,p.y,storage.getChannel(i,0),channel,t)))
					return channel;
			}
		return null;
	}

	/** The mouse cursor shows a hand over a curve. */
	public void mouseMoved(MouseEvent e) {
		boolean hit = getChannelAt(SwingUtilities.convertPoint(e.getComponent(),e.getPoint(),this)) != null;
		e.getComponent().setCursor(Cursor.getPredefinedCursor(hit ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	public void mouseDragged(MouseEvent e) {}

	/* A new group is shown in full; the first one also spreads the cursors and names the units. */
	private void groupAdded() {
		fullScale();
		xCorner.setText(storage.getChannel(0,0).getUnits());
		yCorner.setText((storage.getChannelsSize(0) > 1) ? storage.getChannel(0,1).getUnits() : "");
		if (storage.getGroupsSize() == 1)
			cursors.getCursorSlider().distributeThumbs(scale.getX(),scale.getX()+scale.getWidth());
	}

	public void treeNodesInserted(TreeModelEvent e) {
		if (e.getTreePath().getPathCount() == 1)	// groups inserted under the root
			groupAdded();
	}

	public void treeNodesChanged(TreeModelEvent e) { renderPlot(); }

	public void treeNodesRemoved(TreeModelEvent e) { renderPlot(); }

	public void treeStructureChanged(TreeModelEvent e) { renderPlot(); }

	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D)g.create();
		Dimension d = getPreferredSize();
		AffineTransform t = getTransform();
		g2d.setColor(getBackground());
		g2d.fillRect(0,0,getWidth(),getHeight());
		g2d.setColor(gridColor);
		double ticks[] = xAxis.getTicks();
		for (int i=0;i<ticks.length;i++) {
			int p = (int)Math.round(t.transform(new Point2D.Double(ticks[i],0),null).getX());
			g2d.drawLine(p,0,p,d.height);
		}
		ticks = yAxis.getTicks();
		for (int i=0;i<ticks.length;i++) {
			int p = (int)Math.round(t.transform(new Point2D.Double(0,ticks[i]),null).getY());
			g2d.drawLine(0,p,d.width,p);
		}
		Point2D origin = t.transform(new Point2D.Double(0,0),null);
		g2d.setColor(xAxis.isZeroCross() ? xAxis.getBaseColor() : scaleColor);
		g2d.drawLine(0,(int)Math.round(origin.getY()),d.width,(int)Math.round(origin.getY()));
		if (yAxis.isZeroCross()) {
			g2d.setColor(yAxis.getBaseColor());
			g2d.drawLine((int)Math.round(origin.getX()),0,(int)Math.round(origin.getX()),d.height);
		}
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		double min = (clipping == 1) ? scale.getX() : -Double.MAX_VALUE;
		double max = (clipping == 1) ? scale.getX()+scale.getWidth() : Double.MAX_VALUE;
		for (int i=0;i<storage.getGroupsSize();i++)
			for (int j=1;j<storage.getChannelsSize(i);j++) {
				DataChannel channel = storage.getChannel(i,j);
				if (channel.getAttribute().isNormal())
					channel.getPlot().plotChannel(g2d,storage.getChannel(i,0),channel,min,max,t);
			}
		g2d.dispose();
	}

	/** Places the cursor slider over the plot, its track matching the plot's width. */
	public void doLayout() {
		CursorSlider slider = cursors.getCursorSlider();
		int thumb = ((BasicCursorSliderUI)slider.getUI()).getThumbSize().width;
		slider.setBounds(-thumb/2,0,getWidth()+thumb,getHeight());
	}

	/** The preferred size is the current size once the view is laid out, so that the cursor
	 * track and the transform cover the same area. */
	public Dimension getPreferredSize() {
		if ((getWidth() > 0)&&(getHeight() > 0))
			return getSize();
		return new Dimension(400,300);
	}

	public Dimension getPreferredScrollableViewportSize() { return new Dimension(400,300); }

	public int getScrollableUnitIncrement(Rectangle visibleRect,int orientation,int direction) { return 1; }

	public int getScrollableBlockIncrement(Rectangle visibleRect,int orientation,int direction) { return 10; }

	public boolean getScrollableTracksViewportWidth() { return true; }

	public boolean getScrollableTracksViewportHeight() { return true; }

	/** Retrieves the data to show.
	 * @return The DataStorage of the view. */
	public DataStorage getStorage() {
		return storage;
	}

	/** Retrieves the cursors of the view.
	 * @return The cursor slider and cursor storage. */
	public Cursors getCursors() {
		return cursors;
	}

	/** Retrieves the scroll pane that holds the view with its axes and corners.
	 * @return The scroll pane. */
	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public DataAxis getXAxis() { return xAxis; }

	public DataAxis getYAxis() { return yAxis; }

	public JLabel getXCorner() { return xCorner; }

	public JLabel getYCorner() { return yCorner; }

	/** Retrieves the visible window.
	 * @return A copy of the scale: x left edge, y top edge, width and height. */
	public Rectangle2D getScale() {
		return (Rectangle2D)scale.clone();
	}

	/** Sets the visible window and redraws. Empty or invalid windows are ignored.
	 * @param x The left edge.
	 * @param y The top edge (largest y).
	 * @param width The x span.
	 * @param height The y span. */
	public void setScale(double x,double y,double width,double height) {
		if (!((width > 0)&&(height > 0)&&(width < Double.POSITIVE_INFINITY)&&(height < Double.POSITIVE_INFINITY)))
			return;
		scale = new Rectangle2D.Double(x,y,width,height);
		cursors.getCursorSlider().setMinimum(x);	// the double forms set the thumbs' range
		cursors.getCursorSlider().setMaximum(x+width);
		renderPlot();
	}

	/** Sets the visible window and redraws.
	 * @param scale The window, as getScale gives it. */
	public void setScale(Rectangle2D scale) {
		setScale(scale.getX(),scale.getY(),scale.getWidth(),scale.getHeight());
	}

	/** Gives another view this view's window and clipping.
	 * @param view The view to change. */
	public void syncScale(DataView view) {
		view.setClipping(clipping);
		view.setScale(scale);
	}

	/** Shows all data. */
	public void fullScale() {
		setScale(storage.getLimitRectangle());
	}

	/** Zooms around the centre of the window: a positive factor divides the spans, a negative
	 * one multiplies them by its magnitude.
	 * @param factor The zoom factor, e.g. 2.0 to zoom in and -2.0 to zoom out. */
	public void zoomCentered(double factor) {
		double f = (factor < 0) ? -factor : 1/factor;
		double cx = scale.getX()+scale.getWidth()/2;
		double cy = scale.getY()-scale.getHeight()/2;
		setScale(cx-scale.getWidth()*f/2,cy+scale.getHeight()*f/2,scale.getWidth()*f,scale.getHeight()*f);
	}

	/** Sets the x window to the range between cursors 1 and 2. */
	public void zoomToCursors() {
		double a = cursors.getCursorSlider().getValueAt(0);
		double b = cursors.getCursorSlider().getValueAt(1);
		setScale(Math.min(a,b),scale.getY(),Math.abs(b-a),scale.getHeight());
	}

	/** Opens the ViewProperties dialog of this view. */
	public void showPropertiesDialog() {
		new ViewProperties(JOptionPane.getFrameForComponent(this),this).setVisible(true);
	}

	/** Redraws the plot, its axes and cursors. */
	public void renderPlot() {
		repaint();
		xAxis.repaint();
		yAxis.repaint();
		cursors.getCursorSlider().repaint();
	}

	/** Sets whether only the visible x window is plotted.
	 * @param clipping 1 to plot the visible window only, 0 to plot all data. */
	public void setClipping(int clipping) {
		this.clipping = clipping;
		renderPlot();
	}

	/** Retrieves the transform from data to view coordinates; y grows upward.
	 * @return The transform for the current scale and size. */
	public AffineTransform getTransform() {
		Dimension d = getPreferredSize();
		double sx = d.width/scale.getWidth();
		double sy = d.height/scale.getHeight();
		return new AffineTransform(sx,0,0,-sy,-scale.getX()*sx,scale.getY()*sy);
	}

	public Color getGridColor() { return gridColor; }

	public void setGridColor(Color gridColor) {
		this.gridColor = gridColor;
		repaint();
	}

	public Color getScaleColor() { return scaleColor; }

	public void setScaleColor(Color scaleColor) {
		this.scaleColor = scaleColor;
		repaint();
	}
}
