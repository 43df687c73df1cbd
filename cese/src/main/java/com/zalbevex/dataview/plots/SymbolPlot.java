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

//=======================================================================================

/**
 * a class that handle diagram display with symbols
 */
public class SymbolPlot extends AbstractPlot
{

  /** generalPath used for faster process */
  private GeneralPath gp;

  /** temporary used to locate a data point coordinate */
  private Point2D.Double tp;

  /** temporary used to locate the last data point plotted symbol coordinate */
  private Point2D.Double ta;

  //---------------------------------------------------------------------------

  /**
   * Constructor
   */
  public SymbolPlot( )
  {
    gp = new GeneralPath();
    // Threshold in device units, inherited from AbstractPlot; successive points closer than this
    // on both axes get no new symbol.
    distance = 0.5d;
  }

  //---------------------------------------------------------------------------

  /**
   * method used to plot the datas points
   *
   * @param g Graphics2D, display context
   * @param xChannel DataChannel, channel defining <TT>x</TT> axis
   * @param yChannel DataChannel, channel defining the <TT>y</TT> axis
   * @param xmin double, indicate the min value of <TT>xChannel</TT> to plot
   * @param xmax double, indicate the max value of <TT>xChannel</TT> to plot
   * @param t AffineTransform, transform for the display context
   */
  public final void plotChannel( Graphics2D g, DataChannel xChannel, DataChannel yChannel,
      double xmin, double xmax, AffineTransform t)
  {
    try
    {
      if( yChannel.getAttribute().isNormal())
      {
        g.setColor( yChannel.getAttribute().getColor());
        g.setStroke( yChannel.getAttribute().getStroke());

        int type=yChannel.getAttribute().getSymbol().getType();

        tp = new Point2D.Double();
        ta = new Point2D.Double();

        // Throws if t cannot be inverted; the catch below then skips drawing entirely.
        AffineTransform invt=t.createInverse();

        // Maps the device-space threshold into data units along each axis; with 100 pixels per
        // data unit in x, 0.5 pixels becomes 0.005.
        tp.setLocation( 0.0d, 0.0d);
        invt.transform( tp, tp);

        ta.setLocation( distance, 0.0d);
        invt.transform( ta, ta);

        // This local shadows the field; the y threshold below reads the field through
        // this.distance.
        double distance=ta.distance( tp);

        ta.setLocation( 0.0d, this.distance);
        invt.transform( ta, ta);

        double maxdistance=ta.distance( tp);

        gp.reset();

        // A null tp marks that no point in range has been plotted yet.
        tp=null;

        for(int i=0;i<xChannel.size();i++)
        {
          double x=xChannel.getData( i);
          if( x>=xmin && x<=xmax)
          {
            // Indices beyond the end of yChannel are skipped.
            if( i<yChannel.size())
            {
              double y=yChannel.getData( i);
              if( tp==null)
              {
                tp=new Point2D.Double( x, y);
                ta=new Point2D.Double( x, y);

                // The path is built in data coordinates and transformed once at the end.
                gp.moveTo( (float)x, (float)y);

                Point2D p = new Point2D.Double( x, y);
                t.transform( p, p);
                // The symbol is translated after t is applied, so its size stays in device units
                // whatever the zoom.
                g.draw( PlotSymbol.symbols[type].createTransformedShape( AffineTransform.getTranslateInstance( p.getX(), p.getY())));
              }
              else
              {
                tp.setLocation( x, y);
                // ta is the last point that got a symbol; a point is drawn and joined to the line
                // only if it moved at least the threshold on either axis.
                if( Math.abs( ta.x-tp.x)>=distance || Math.abs( ta.y-tp.y)>=maxdistance)
                {
                  gp.lineTo( (float)x, (float)y);
                  ta.setLocation( x, y);
                  Point2D p = new Point2D.Double( x, y);
                  t.transform( p, p);
                  g.draw( PlotSymbol.symbols[type].createTransformedShape( AffineTransform.getTranslateInstance( p.getX(), p.getY())));
                }
              }
            }
          }
        }

        g.draw( gp.createTransformedShape(t) );
      }
    } catch( Exception e)
    {

    }
  }

  //---------------------------------------------------------------------------

  /**
   * Method used to detect whether we are close to a data point<br>
   * Used when etching curves. When we detect we are close to a data point,
   * the mouse cursor changes.
   */
  public boolean isChannelPoint( double mousex, double mousey, DataChannel xChannel, DataChannel yChannel,
      AffineTransform t)
  {
    Point2D.Double pm = new Point2D.Double();
    Point2D.Double pp = new Point2D.Double();

    try
    {
      // Mouse coordinates are in device space; hotspot pixels above and below give a data-space y
      // band at the mouse x.
      t.inverseTransform( new Point2D.Double( mousex, mousey-hotspot), pm);
      t.inverseTransform( new Point2D.Double( mousex, mousey+hotspot), pp);

      double y = ChannelStats.getValueAtX( pm.getX(), xChannel, yChannel);

      // Assumes t flips y, so the point above the mouse (pm) has the larger data y; both bounds
      // are exclusive.
      if( (y>pp.getY()) && (y<pm.getY()))
        return( true);
      else
        return( false);
    } catch( Exception e)
    {
      // Any failure, including a non-invertible t, counts as not near a point.
      return( false);
    }
  }

  //---------------------------------------------------------------------------

  /**
   * creates an new plot of this type
   * @return AbstractPlot, new plot of the current class
   */
  public AbstractPlot createPlot( )
  {
    // Each plot gets its own path and temporaries, since plotChannel keeps state in fields.
    return( new SymbolPlot());
  }

  //---------------------------------------------------------------------------

  /**
   * Method that indicates the graph display name
   * @return String, name of the graph
   */
  public String getName( )
  {
    return( ResourceManager.getResource( "Symbol_plot"));
  }

  //---------------------------------------------------------------------------

  /**
   * Method that indicates the small icon to display in graph tools bar
   * @return Icon
   */
  public Icon getSmallIcon( )
  {
    return( new ImageIcon( getClass().getResource( ResourceManager.getResource( "symbolplot_image"))));
  }
}
