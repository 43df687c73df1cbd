package com.zalbevex.dataview.plots;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

//=======================================================================================


/**
 * A class that enumerates the differents symbols for diagram
 */
public class PlotSymbol
{
  /** shapes of the available symbols, indexed by symbol type */
  public final static GeneralPath symbols[] = new GeneralPath[15];

  /** size of the bounding box around a data point */
  private static float size=10.0f;

  /** type of the data point symbol */
  private int type;

  //---------------------------------------------------------------------------

  /**
   * Constructor
   *
   * @param type int, type of the symbol to set
   */
  public PlotSymbol( int type)
  {
    // The type is not checked here; it must index symbols, so only 0 to 14 can be drawn.
    this.type=type;

    // Every construction rebuilds the shared static symbols array from the current static size, so
    // all instances draw the same shapes.
    createsSymbols();
  }

  //---------------------------------------------------------------------------

  /**
   * creates the symbols
   */
  private final static void createsSymbols( )
  {
    // Local copy of the shared size; every shape below is built from it.
    float size=PlotSymbol.size;
    // Shapes are centred on the origin so that translating one to a point centres it there; with
    // size 10 each spans -5 to 5 on both axes.
    float xs=(float)(-size/2.0);
    float ys=(float)(-size/2.0);

    GeneralPath gp = new GeneralPath();
    Shape s = new Rectangle2D.Float( xs, ys, size, size);
    // False keeps each appended piece unconnected from the previous one, so separate strokes are
    // not joined into one line.
    gp.append( s, false);
    symbols[0] = gp;

    gp = new GeneralPath();
    // Diamond through the midpoints of the four edges of the bounding box.
    gp.moveTo( xs, ys+size/2.0f);
    gp.lineTo( xs+size/2.0f, ys+size);
    gp.lineTo( xs+size, ys+size/2.0f);
    gp.lineTo( xs+size/2.0f, ys);
    gp.lineTo( xs, ys+size/2.0f);
    symbols[1] = gp;

    gp = new GeneralPath();
    gp.moveTo( xs, ys+size);
    gp.lineTo( xs+size, ys+size);
    gp.lineTo( xs+size/2.0f, ys);
    gp.lineTo( xs, ys+size);
    symbols[2] = gp;

    gp = new GeneralPath();
    gp.moveTo( xs, ys);
    gp.lineTo( xs, ys+size);
    gp.lineTo( xs+size, ys);
    gp.lineTo( xs+size, ys+size);
    gp.lineTo( xs, ys);
    symbols[3] = gp;

    gp = new GeneralPath();
    gp.moveTo( xs, ys);
    gp.lineTo( xs+size, ys);
    gp.lineTo( xs+size/2.0f, ys+size);
    gp.lineTo( xs, ys);
    symbols[4] = gp;

    gp = new GeneralPath();
    gp.moveTo( xs, ys);
    gp.lineTo( xs+size, ys);
    gp.lineTo( xs, ys+size);
    gp.lineTo( xs+size, ys+size);
    gp.lineTo( xs, ys);
    symbols[5] = gp;

    gp=new GeneralPath();
    gp.append(new Line2D.Float( xs, ys+size/3.0f, xs+size, ys+size/3.0f),false);
    gp.append(new Line2D.Float( xs, ys+2.0f*size/3.0f, xs+size, ys+2.0f*size/3.0f),false);
    gp.append(new Line2D.Float( xs+size/3.0f, ys, xs+size/3.0f, ys+size),false);
    gp.append(new Line2D.Float( xs+2.0f*size/3.0f, ys, xs+2.0f*size/3.0f, ys+size),false);
    symbols[6] = gp;

    // Three spokes from the centre: up, down-left and down-right.
    gp=new GeneralPath();
    gp.append(new Line2D.Float( xs+size/2.0f, ys, xs+size/2.0f, ys+size/2.0f),false);
    gp.append(new Line2D.Float( xs, ys+size, xs+size/2.0f, ys+size/2.0f),false);
    gp.append(new Line2D.Float( xs+size/2.0f, ys+size/2.0f, xs+size, ys+size),false);
    symbols[7] = gp;

    gp=new GeneralPath();
    gp.append(new Line2D.Float( xs, ys+size/2.0f, xs+size, ys+size/2.0f),false);
    gp.append(new Line2D.Float( xs+size/2.0f, ys, xs+size/2.0f, ys+size),false);
    symbols[8] = gp;

    gp=new GeneralPath();
    gp.append(new Line2D.Float( xs, ys, xs+size, ys+size),false);
    gp.append(new Line2D.Float( xs+size, ys, xs, ys+size),false);
    symbols[9] = gp;

    gp=new GeneralPath();
    gp.append(new Line2D.Float( xs, ys+size/2.0f, xs+size, ys+size/2.0f),false);
    gp.append(new Line2D.Float( xs+size/2.0f, ys, xs+size/2.0f, ys+size),false);
    gp.append(new Line2D.Float( xs, ys, xs+size, ys+size),false);
    gp.append(new Line2D.Float( xs+size, ys, xs, ys+size),false);
    symbols[10] = gp;

    gp=new GeneralPath();
    gp.append(new Line2D.Float( xs, ys, xs+size/2.0f, ys+size/2.0f),false);
    gp.append(new Line2D.Float( xs+size, ys, xs+size/2.0f, ys+size/2.0f),false);
    gp.append(new Line2D.Float( xs+size/2.0f, ys+size/2.0f, xs+size/2.0f, ys+size),false);
    symbols[11] = gp;

    gp=new GeneralPath();
    gp.append(new Line2D.Float( xs+size/2.0f, ys, xs+size/2.0f, ys+size),false);
    symbols[12] = gp;

    gp=new GeneralPath();
    gp.append(new Line2D.Float( xs, ys+size/2.0f, xs+size, ys+size/2.0f),false);
    symbols[13] = gp;

    gp=new GeneralPath();
    gp.append(new Line2D.Float( xs+size/3.0f, ys, xs+2.0f*size/3.0f, ys+size),false);
    gp.append(new Line2D.Float( xs+2.0f*size/3.0f, ys, xs+size/3.0f, ys+size),false);
    gp.append(new Line2D.Float( xs, ys+size/3.0f, xs+size, ys+2.0f*size/3.0f),false);
    gp.append(new Line2D.Float( xs, ys+2.0f*size/3.0f, xs+size, ys+size/3.0f),false);
    symbols[14] = gp;
  }

  //----------------------------------------------------------------------------

  /**
   * getter for the symbol size
   *
   * @return float, symbol size
   */
  public float getSize( )
  {
    // The size is static and shared by every PlotSymbol.
    return(size);
  }

  //----------------------------------------------------------------------------

  /**
   * setter for the symbol size
   *
   * @param size float, symbol size to set
   */
  public void setSize( float size)
  {
    // Changes the size for every instance, and the shared shapes are rebuilt at the new size.
    PlotSymbol.size=size;
    createsSymbols();
  }

  //----------------------------------------------------------------------------

  /**
   * getter for the symbol type
   *
   * @return int, symbol type
   */
  public int getType( )
  {
    return( type);
  }

  //----------------------------------------------------------------------------

  /**
   * setter for the symbol type
   *
   * @param type int, symbol type to set
   */
  public void setType( int type)
  {
    // No range check; the type must stay between 0 and 14.
    this.type=type;
  }
}
