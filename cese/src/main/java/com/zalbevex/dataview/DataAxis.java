package com.zalbevex.dataview;

import com.zalbevex.dataview.actions.AxisFullScaleAction;
import com.zalbevex.dataview.actions.AxisPropertiesAction;
import com.zalbevex.dataview.actions.AxisZoomInAction;
import com.zalbevex.dataview.actions.AxisZoomOutAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/** The DataAxis class draws the ticks and labels of one direction of a DataView's scale.
 * The horizontal axis lies under the plot, the vertical one left of it. Its popup menu
 * zooms along the axis and opens the AxisProperties dialog.
 * @see DataView */
public class DataAxis extends JComponent {

	private DataView view;
	private int orientation;		// SwingConstants.HORIZONTAL (0) or VERTICAL (1)
	private Color baseColor = Color.white;	// axis line
	private Color ticksColor = Color.white;	// major tick marks
	private Color scaleColor = Color.gray;	// minor tick marks
	private boolean zeroCross = false;	// axis line drawn through the data origin in the view
	private JPopupMenu popup = new JPopupMenu();

	/** Constructs a DataAxis.
	 * @param view The owning DataView.
	 * @param orientation SwingConstants.HORIZONTAL for the x axis, VERTICAL for the y axis. */
	public DataAxis(DataView view,int orientation) {
		this.view = view;
		this.orientation = orientation;
		setOpaque(true);
		setBackground(Color.black);
		setForeground(Color.white);
		setFont(new Font("Dialog",Font.PLAIN,10));
		popup.add(new AxisZoomInAction(this));
		popup.add(new AxisZoomOutAction(this));
		popup.add(new AxisFullScaleAction(this));
		popup.addSeparator();
		popup.add(new AxisPropertiesAction(this));
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { showPopup(e); }
			public void mouseReleased(MouseEvent e) { showPopup(e); }
		});
	}

	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger())
			popup.show(this,e.getX(),e.getY());
	}

	/** Retrieves the tick values in the visible range, spaced by 1, 2 or 5 times a power of ten
	 * so that ticks lie at least 50 pixels (horizontal) or 30 pixels (vertical) apart.
	 * @return The tick values, ascending. */
	public double[] getTicks() {
		Rectangle2D scale = view.getScale();
		double min = (orientation == SwingConstants.HORIZONTAL) ? scale.getX() : scale.getY()-scale.getHeight();
		double span = (orientation == SwingConstants.HORIZONTAL) ? scale.getWidth() : scale.getHeight();
		int pixels = (orientation == SwingConstants.HORIZONTAL) ? view.getPreferredSize().width : view.getPreferredSize().height;
		double step = getTickStep(span,pixels,(orientation == SwingConstants.HORIZONTAL) ? 50 : 30);
		if ((step <= 0)||(Double.isNaN(step))||(Double.isInfinite(step)))
			return new double[0];
		long first = (long)Math.ceil(min/step);
		int n = (int)Math.floor((min+span)/step)-(int)first+1;
		double ticks[] = new double[Math.max(0,Math.min(n,1000))];
		for (int i=0;i<ticks.length;i++)
			ticks[i] = (first+i)*step;
		return ticks;
	}

	/** Retrieves the tick step for a span drawn over some pixels: the smallest of 1, 2 or 5 times
	 * a power of ten that leaves at least the given spacing between ticks.
	 * @param span The data span.
	 * @param pixels The pixels the span is drawn on.
	 * @param spacing The smallest spacing in pixels.
	 * @return The tick step. */
	public static double getTickStep(double span,int pixels,int spacing) {
		double raw = Math.abs(span)*spacing/Math.max(pixels,1);
		double power = Math.pow(10,Math.floor(Math.log10(raw)));
		if (raw <= power)
			return power;
		else if (raw <= 2*power)
			return 2*power;
		else if (raw <= 5*power)
			return 5*power;
		return 10*power;
	}

	/** The axis is as deep as its labels need: a line of text under the ticks, or six
	 * characters beside them. */
	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		if (orientation == SwingConstants.HORIZONTAL)
			return new Dimension(10,10+fm.getHeight());
		return new Dimension(12+fm.stringWidth("-00000"),10);
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0,0,getWidth(),getHeight());
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		double ticks[] = getTicks();
		double step = (ticks.length > 1) ? ticks[1]-ticks[0] : 1;
		DecimalFormat format = new DecimalFormat();
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(Math.max(0,(int)-Math.floor(Math.log10(step))));
		boolean horizontal = (orientation == SwingConstants.HORIZONTAL);
		g.setColor(scaleColor);	// minor ticks, five per step
		for (int i=-5;(ticks.length > 0)&&(i<ticks.length*5+5);i++) {
			int p = position(ticks[0]+i*step/5);
			if (horizontal)
				g.drawLine(p,0,p,3);
			else
				g.drawLine(getWidth()-4,p,getWidth()-1,p);
		}
		for (int i=0;i<ticks.length;i++) {
			int p = position(ticks[i]);
			String label = format.format(ticks[i] == 0 ? 0 : ticks[i]);	// no "-0"
			g.setColor(ticksColor);
			if (horizontal)
				g.drawLine(p,0,p,6);
			else
				g.drawLine(getWidth()-7,p,getWidth()-1,p);
			g.setColor(getForeground());
			if (horizontal)
				g.drawString(label,p-fm.stringWidth(label)/2,8+fm.getAscent());
			else
				g.drawString(label,getWidth()-9-fm.stringWidth(label),p+fm.getAscent()/2);
		}
		g.setColor(baseColor);
		if (horizontal)
			g.drawLine(0,0,getWidth(),0);
		else
			g.drawLine(getWidth()-1,0,getWidth()-1,getHeight());
	}

	// pixel position of a value along the axis, as the view draws it
	private int position(double value) {
		Point2D p = view.getTransform().transform(new Point2D.Double(value,value),null);
		return (int)Math.round((orientation == SwingConstants.HORIZONTAL) ? p.getX() : p.getY());
	}

	/** Retrieves the orientation.
	 * @return 0 (SwingConstants.HORIZONTAL) for the x axis, 1 for the y axis. */
	public int getOrientation() {
		return orientation;
	}

	/** Retrieves the owning view.
	 * @return The DataView. */
	public DataView getView() {
		return view;
	}

	public Color getBaseColor() { return baseColor; }

	public void setBaseColor(Color baseColor) {
		this.baseColor = baseColor;
		view.renderPlot();
	}

	public Color getTicksColor() { return ticksColor; }

	public void setTicksColor(Color ticksColor) {
		this.ticksColor = ticksColor;
		repaint();
	}

	public Color getScaleColor() { return scaleColor; }

	public void setScaleColor(Color scaleColor) {
		this.scaleColor = scaleColor;
		repaint();
	}

	public boolean isZeroCross() { return zeroCross; }

	/** Sets whether the view draws this axis through the data origin, as for I-V curves.
	 * @param zeroCross <code>true</code> to draw the axis line through 0. */
	public void setZeroCross(boolean zeroCross) {
		this.zeroCross = zeroCross;
		view.renderPlot();
	}

	/** Sets the view's range along this axis to the full data range. */
	public void fullScale() {
		Rectangle2D scale = view.getScale();
		Rectangle2D limit = view.getStorage().getLimitRectangle();
		if (orientation == SwingConstants.HORIZONTAL)
			view.setScale(limit.getX(),scale.getY(),limit.getWidth(),scale.getHeight());
		else
			view.setScale(scale.getX(),limit.getY(),scale.getWidth(),limit.getHeight());
	}

	/** Zooms the view along this axis, keeping the centre: a positive factor divides the span,
	 * a negative one multiplies it by its magnitude.
	 * @param factor The zoom factor, e.g. 2.0 to zoom in and -2.0 to zoom out. */
	public void zoomCentered(double factor) {
		Rectangle2D scale = view.getScale();
		double f = (factor < 0) ? -factor : 1/factor;
		if (orientation == SwingConstants.HORIZONTAL) {
			double c = scale.getX()+scale.getWidth()/2;
			view.setScale(c-scale.getWidth()*f/2,scale.getY(),scale.getWidth()*f,scale.getHeight());
		} else {
			double c = scale.getY()-scale.getHeight()/2;
			view.setScale(scale.getX(),c+scale.getHeight()*f/2,scale.getWidth(),scale.getHeight()*f);
		}
	}

	/** Opens the AxisProperties dialog of this axis. */
	public void showPropertiesDialog() {
		AxisProperties dialog = new AxisProperties(JOptionPane.getFrameForComponent(this),this);
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}
}
