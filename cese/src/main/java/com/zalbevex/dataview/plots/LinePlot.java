/*
 * Draws a Y channel against an X channel as one line, only over the X range from xl to xr,
 * skipping points that lie within the inherited distance in pixels of the last point drawn. The
 * path is built in data units and turned into screen units by t only when drawn. isChannelPoint
 * tests whether a screen point lies within hotspot pixels above or below the curve. Both methods
 * swallow any exception, so a transform that can't be inverted draws nothing and finds no point.
 */
package com.zalbevex.dataview.plots;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.dataview.analysis.ChannelStats;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class displays a waveform as a line joining its points.
 */
//-------------------------------------------------------------------------
public class LinePlot extends AbstractPlot {
//-------------------------------------------------------------------------

	private GeneralPath gp = new GeneralPath();

//-------------------------------------------------------------------------
	public LinePlot() {
//-------------------------------------------------------------------------
		super();
	}

//-----------------------------------------------------------------------
	public final void plotChannel(Graphics2D g2d, DataChannel xChan, DataChannel yChan, double xl, double xr, AffineTransform t) {
//-----------------------------------------------------------------------
		try {
			// Only channels whose attribute is normal are drawn; hidden ones leave the graphics
			// untouched.
			if (yChan.getAttribute().isNormal()) {
				g2d.setColor(yChan.getAttribute().getColor());
				g2d.setStroke(yChan.getAttribute().getStroke());
				// The inverse maps pixels back to data units; createInverse throws when t can't be
				// inverted, and the catch below then ends the drawing.
				AffineTransform pt = t.createInverse();

				/** find out the actual units per pixel for distance */
				Point2D.Double tp = new Point2D.Double(0,0);
				// wd is how many X data units the distance in pixels spans: both points are mapped
				// back and measured apart. If t gives 100 pixels per unit and distance is 2, wd is
				// 0.02.
				Point2D.Double ta = new Point2D.Double(distance,0);
				pt.transform(tp,tp);
				pt.transform(ta,ta);
				double wd = ta.distance(tp);
				ta.setLocation(0,distance);
				pt.transform(ta,ta);
				// hd is the same measure along Y, so a point is kept when it has moved far enough
				// in either direction.
				double hd = ta.distance(tp);

				// The path is a field reused on every call, so it must be emptied of the previous
				// channel's points.
				gp.reset();
				Point2D.Double last = null;
				// Stopping at the shorter channel keeps channels of different lengths from being
				// read past their end.
				for (int i = 0; i < xChan.size() && i < yChan.size(); i++) {
					double x = xChan.getData(i);
					if (x >= xl && x <= xr) {
						double y = yChan.getData(i);
						if (last == null) {
							gp.moveTo((float)x,(float)y);
							last = new Point2D.Double(x,y);
						} else if (Math.abs(last.x - x) >= wd || Math.abs(last.y - y) >= hd) {
							// points closer than distance pixels to the last one drawn are skipped
							gp.lineTo((float)x,(float)y);
							last.setLocation(x,y);
						}
					}
				}
				// Transforming the shape rather than the graphics keeps the stroke width in
				// pixels, whatever the scale of t.
				g2d.draw(gp.createTransformedShape(t));
			}
		} catch (Exception ex) { }
	}

//-------------------------------------------------------------------------
	public boolean isChannelPoint(double x, double y, DataChannel xChan, DataChannel yChan, AffineTransform t) {
//-------------------------------------------------------------------------
		Point2D.Double uc = new Point2D.Double();
		Point2D.Double lc = new Point2D.Double();
		try {
			// uc and lc are the data points hotspot pixels above and below the screen point; the
			// test below needs uc's Y to be the greater, which holds when t maps rising data Y to
			// falling screen Y.
			t.inverseTransform(new Point2D.Double(x,y-hotspot),uc);
			t.inverseTransform(new Point2D.Double(x,y+hotspot),lc);
			// f is the curve's value at the X under the point, as ChannelStats gives it from the
			// two channels.
			double f = ChannelStats.getValueAtX(uc.getX(),xChan,yChan);
			if (f > lc.getY() && f < uc.getY()) {
				return true;
			}
		} catch (Exception ex) { }
		// Also reached when the inverse or the value lookup throws.
		return false;
	}

//-------------------------------------------------------------------------
	public AbstractPlot createPlot() {
//-------------------------------------------------------------------------
		return new LinePlot();
	}

//-------------------------------------------------------------------------
	public String getName() {
//-------------------------------------------------------------------------
		return(ResourceManager.getResource("Line_plot"));
	}

//-------------------------------------------------------------------------
	public Icon getSmallIcon() {
//-------------------------------------------------------------------------
		return(new ImageIcon(getClass().getResource(ResourceManager.getResource("lineplot_image"))));
	}
}
