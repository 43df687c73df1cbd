/*
 * Draws a y channel as a stepped line through the samples inside the requested x range, and
 * hit-tests a screen point against it. The single GeneralPath field is reset and filled in data
 * coordinates on each call, then transformed and stroked once at the end. Samples within distance
 * device units of the last step, on both axes, are left out.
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
 * This class displays a waveform file as a histogram.
 */
//-------------------------------------------------------------------------
public class HistogramPlot extends AbstractPlot {
//-------------------------------------------------------------------------	

	private GeneralPath gp = new GeneralPath();
   private Point2D.Double tp;
   private Point2D.Double ta;

//-------------------------------------------------------------------------	
	public HistogramPlot() {
//-------------------------------------------------------------------------	
		super();
		distance = 0.5;
	}
	
//-----------------------------------------------------------------------
	public final void plotChannel(Graphics2D g2d, DataChannel xChan, DataChannel yChan, double xl, double xr, AffineTransform t) {
//-----------------------------------------------------------------------
		try {
			if (yChan.getAttribute().isNormal()) {
				g2d.setColor(yChan.getAttribute().getColor());
				g2d.setStroke(yChan.getAttribute().getStroke());
				tp = new Point2D.Double();
				ta = new Point2D.Double();
				// The inverse turns the device spacing into data units. If the transform cannot be
				// inverted, the exception ends drawing and nothing is shown for this channel.
				AffineTransform pt = t.createInverse();
				double wd, hd;
				
				/** find out the actual units per pixel for distance */
				tp.setLocation(0,0);
				pt.transform(tp,tp);
				ta.setLocation(distance,0);
				pt.transform(ta,ta);
				wd = ta.distance(tp);
				
				ta.setLocation(0,distance);
				pt.transform(ta,ta);
				hd = ta.distance(tp);
				
				// The path is a field, so it must be cleared here, or the steps from an earlier
				// call would be stroked again.
				gp.reset();
				tp = null;
				
				// px and py hold the last point added to the path, where the next step starts.
				double px=0, py=0;
				
				/**	starting with the first point in the waveform */
				for (int i = 0; i < xChan.size(); i++) {
					/** 
					 * if the x value falls between the end points 
					 * and i is inside the y data, look for a y value to go with it 
					 */
					double x = xChan.getData(i);
					if (x >= xl && x <= xr && i < yChan.size()) {
						/** next retrieve the appropriate data value */
						double y = yChan.getData(i);
						
						// The first in-range sample only starts the path, so a single such sample
						// draws nothing visible.
						if (tp == null) {
							tp = new Point2D.Double(x,y);
							ta = new Point2D.Double(x,y);
							gp.moveTo((float)x,(float)y);
							px = x;
							py = y;
						} else {
							tp.setLocation(x,y);
							if (Math.abs(ta.x - tp.x) >= wd || Math.abs(ta.y - tp.y) >= hd) {
								//draw points
								double mx = px+ (x - px)/2.0;
								gp.lineTo((float)mx,(float)py);
								gp.lineTo((float)mx,(float)y);
								gp.lineTo((float)x,(float)y);
								py = y;
								px = x;
								ta.setLocation(x,y);
							}
						}
					}
				}	
				//complete draw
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
    		// This is the same hit test as in the column plot: it compares the channel value
    		// against the data y of probes placed hotspot above and below the pointer.
    		t.inverseTransform(new Point2D.Double(x,y-hotspot),uc);
    		t.inverseTransform(new Point2D.Double(x,y+hotspot),lc);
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
		return new HistogramPlot();
	}
	
//-------------------------------------------------------------------------	
	public String getName() {
//-------------------------------------------------------------------------	
		return(ResourceManager.getResource("Histogram_plot"));
	}
	
//-------------------------------------------------------------------------	
	public Icon getSmallIcon() {
//-------------------------------------------------------------------------	
		return(new ImageIcon(getClass().getResource(ResourceManager.getResource("histogramplot_image"))));
	}
}
