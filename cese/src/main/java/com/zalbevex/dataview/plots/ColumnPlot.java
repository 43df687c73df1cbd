/*
 * Draws a y channel as vertical bars from zero to each sample whose x lies inside the requested
 * range, and hit-tests a screen point against the channel. Each bar is built in data coordinates,
 * mapped through the transform, filled and outlined. A sample is drawn only when it lies at least
 * distance device units, on x or y, from the last bar drawn. The tp and ta fields are working
 * state that each plotChannel call rebuilds.
 */
package com.zalbevex.dataview.plots;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.dataview.analysis.ChannelStats;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class displays a waveform file as columns.
 */
//-------------------------------------------------------------------------
public class ColumnPlot extends AbstractPlot {
//-------------------------------------------------------------------------	
	
    private Point2D.Double tp;
    private Point2D.Double ta;
	
//-------------------------------------------------------------------------	
	public ColumnPlot() {
//-------------------------------------------------------------------------	
		super();
		distance = 0.5;
	}
	
//-----------------------------------------------------------------------
	public final void plotChannel(Graphics2D g2d, DataChannel xChan, DataChannel yChan, double xl, double xr, AffineTransform t) {
//-----------------------------------------------------------------------
		try {
			// Any exception, such as a transform that cannot be inverted, ends drawing of this
			// channel with nothing reported.
			if (yChan.getAttribute().isNormal()) {
				g2d.setStroke(yChan.getAttribute().getStroke());
				
				// Bar width is the x range per sample scaled by the channel's space. Limits of 0
				// to 100 over 50 samples, with space 0.5, give 2 * 0.5 = 1 data unit.
				double barwidth = Math.abs(xChan.maxLimit() - xChan.minLimit())/xChan.size() * (yChan.getAttribute().getSpace());
				Color outlineColor = yChan.getAttribute().getColor();
				Color fillColor = yChan.getAttribute().getFillColor();
				Rectangle2D.Double rc = new Rectangle2D.Double();
				Area barArea = new Area();
				tp = new Point2D.Double();
				ta = new Point2D.Double();
				AffineTransform pt = t.createInverse();
				double wd, hd;
				
				/** find out the actual units per pixel for distance */
				tp.setLocation(0,0);
				// Mapping the device origin and a point distance away back into data space turns
				// the spacing into data units: wd along x and hd along y.
				pt.transform(tp,tp);
				ta.setLocation(distance,0);
				pt.transform(ta,ta);
				wd = ta.distance(tp);
				
				ta.setLocation(0,distance);
				pt.transform(ta,ta);
				hd = ta.distance(tp);
				
				// Null marks that no bar has been drawn yet, so the first in-range sample is
				// always drawn.
				tp = null;
				/**	starting with the first point in the waveform */
				for (int i = 0; i < xChan.size(); i++) {
					/** 
				 	 * if the x value falls between the end points 
				 	 * and i is inside the y data, look for a y value to go with it 
				 	 */
					double x = xChan.getData(i);
					// The x data is not assumed to be sorted, so every sample is checked against
					// the range. Indices past the end of the y data are skipped.
					if (x >= xl && x <= xr && i < yChan.size()) {
						/** next retrieve the appropriate data value */
						double y = yChan.getData(i);
						
						if (tp == null) {
							tp = new Point2D.Double(x,y);
							ta = new Point2D.Double(x,y);
							
							// The frame spans from zero to y on whichever side y lies. For
							// example, y = -3 gives a top of -3 and a height of 3.
							rc.setFrame((x - (barwidth/2.0)),Math.min(y,0),barwidth,Math.abs(y));
							barArea = new Area(rc.getFrame());
							g2d.setColor(fillColor);
							g2d.fill(barArea.createTransformedArea(t));
							g2d.setColor(outlineColor);
							g2d.draw(barArea.createTransformedArea(t));
						} else {
							tp.setLocation(x,y);
							// ta holds the last bar drawn, not the previous sample, so a slow
							// drift is still drawn once it adds up to wd or hd.
							if (Math.abs(ta.x - tp.x) >= wd || Math.abs(ta.y - tp.y) >= hd) {
								//plot single column
								rc.setFrame((x - (barwidth/2.0)),Math.min(y,0),barwidth,Math.abs(y));
								barArea = new Area(rc.getFrame());
								g2d.setColor(fillColor);
								g2d.fill(barArea.createTransformedArea(t));
								g2d.setColor(outlineColor);
								g2d.draw(barArea.createTransformedArea(t));
								ta.setLocation(x,y);
							}
						}
					}
				}	
			}
		} catch (Exception ex) { }
	}

//-------------------------------------------------------------------------
	public boolean isChannelPoint(double x, double y, DataChannel xChan, DataChannel yChan, AffineTransform t) {
//-------------------------------------------------------------------------
    	Point2D.Double uc = new Point2D.Double();
    	Point2D.Double lc = new Point2D.Double();
    	try {
    		t.inverseTransform(new Point2D.Double(x,y-hotspot),uc);
    		t.inverseTransform(new Point2D.Double(x,y+hotspot),lc);
    		// The channel value is looked up at the probe's x. The test passes when that value
    		// lies strictly between the data y of the two probes, which happens only if the
    		// transform maps a smaller screen y to a larger data y.
    		double f = ChannelStats.getValueAtX(uc.getX(),xChan,yChan);
    		if (f > lc.getY() && f < uc.getY()) {
    			return true;
    		}
    	} catch (Exception ex) { }
    	return false;
	}
	
//-------------------------------------------------------------------------	
	public AbstractPlot createPlot() {
//-------------------------------------------------------------------------	
		return new ColumnPlot();
	}
	
//-------------------------------------------------------------------------	
	public String getName() {
//-------------------------------------------------------------------------	
		return(ResourceManager.getResource("Column_plot"));
	}
	
//-------------------------------------------------------------------------	
	public Icon getSmallIcon() {
//-------------------------------------------------------------------------	
		return(new ImageIcon(getClass().getResource(ResourceManager.getResource("columnplot_image"))));
	}
}
