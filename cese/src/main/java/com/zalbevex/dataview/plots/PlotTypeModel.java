package com.zalbevex.dataview.plots;

import java.util.Vector;

//=======================================================================================

/**
 * A model to store the differents plots available in the plots package
 */
public class PlotTypeModel
{
  /** vector storing plots*/
  private Vector plots;

  //---------------------------------------------------------------------------

  /**
   * Constructor.
   */
  public PlotTypeModel( )
  {
    // Holds one instance of each plot kind, in the order they are added below.
    plots=new Vector();

    plots.add( new LinePlot());
    plots.add( new SymbolPlot());
    plots.add( new HistogramPlot());
    plots.add( new ColumnPlot());
  }

  //---------------------------------------------------------------------------

  /**
   * getter for the model plot types
   *
   * @return Vector, vector of available plots
   */
  public Vector getPlots( )
  {
    // Returns the model's own vector, so changes made by the caller alter the model.
    return( plots);
  }
}
