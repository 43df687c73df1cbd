/*
 * Holds how one data channel is drawn: outline and fill colour, symbol, stroke, bar spacing,
 * visibility and a selected flag. The indexed setters pick colours and symbols by cycling through
 * fixed tables, so channels numbered 0, 1, 2 and onward get different looks. The selected flag
 * swaps in a heavier stroke whenever a plot asks for one. The plots draw only when isNormal is
 * true, so HIDDEN_CHANNEL or any other value hides the channel.
 */
package com.zalbevex.dataview.plots;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * This class represents a data channel's attribute.
 */
//-------------------------------------------------------------------------
public class ChannelAttribute {
//-------------------------------------------------------------------------
		
	/** Variable for storing a channels normal state data visibility.*/
	public final static int NORMAL_CHANNEL = 0;
	/** Variable for storing a channels hidden state data visibility.*/
	public final static int HIDDEN_CHANNEL = 1;
	
	/** An array of colors used for plotting.*/
	public final static Color[] outlineColors = {Color.green,Color.magenta,Color.cyan,Color.yellow,Color.pink,Color.blue,Color.red,Color.orange};
	/** An array of fill colors used for plotting.*/
	public final static Color[] fillColors = {Color.orange,Color.red,Color.blue,Color.pink,Color.yellow,Color.cyan,Color.magenta,Color.green};

	/** Variable for storing color channel attribute.*/
	private Color color;
	/** Variable for storing fill color data channel attribute.*/
	private Color fillColor;
	/** Variable for storing symbol data channel attribute.*/
	private PlotSymbol symbol;
	/** Variable for storing visibility data channel attribute.*/
	private int visiblity;
	/** Variable for storing channel spacing data channel attribute.*/
	private double space;
	/** Variable for storing line stroke data channel attribute.*/
	private BasicStroke stroke;
	/** Variables for storing data channel selected attribute.*/
	private boolean selected;
	
//-------------------------------------------------------------------------
	public ChannelAttribute() {
//-------------------------------------------------------------------------
		this(Color.green,0, NORMAL_CHANNEL);
	}
		
//-------------------------------------------------------------------------
	public ChannelAttribute(Color color, int colorID, int visiblity) {
//-------------------------------------------------------------------------
		space = 0.5;
		
		// The value is stored as given; a value that matches neither constant makes both isNormal
		// and isHidden false.
		this.visiblity = visiblity;
		this.color = color;
		// This is a 1-wide line with butt caps and miter joins, and getStroke returns it only
		// while the channel is not selected.
		this.stroke = new BasicStroke(1.0f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER);

		// The symbol starts as type 0. fillColor is not set here and stays null until setFillColor
		// or setIndexedFillColor is called.
		symbol = new PlotSymbol(0);
		this.selected = false;
	}
	
//-------------------------------------------------------------------------
	public boolean isNormal() {
//-------------------------------------------------------------------------
		return visiblity == NORMAL_CHANNEL;
	}
	
//-------------------------------------------------------------------------
	public boolean isHidden() {
//-------------------------------------------------------------------------
		return visiblity == HIDDEN_CHANNEL;
	}

//-------------------------------------------------------------------------
	public void setIndexedColor(int i) {
//-------------------------------------------------------------------------
		i = i - Math.round(i/outlineColors.length)*outlineColors.length;
		// For non-negative i, i / length is integer division, so this reduces i modulo the table
		// length. With 8 colours, i = 10 gives 10 - 1*8 = 2, which picks cyan.
		setColor(outlineColors[i]);
	}
	
//------------------------------------------------------------------------
	public void setIndexedFillColor(int i) {
//-------------------------------------------------------------------------	
		i = i - Math.round(i/fillColors.length)*fillColors.length;
		// The same reduction is applied over the fill table, which holds the outline colours in
		// reverse order. Index 2 therefore gives a blue fill beside a cyan outline.
		setFillColor(fillColors[i]);
	}
	
//------------------------------------------------------------------------
	public void setIndexedSymbol(int i) {
//-------------------------------------------------------------------------	
		i = i - Math.round(i/PlotSymbol.symbols.length)*PlotSymbol.symbols.length;
		// The index is reduced over the symbol table in the same way, and a new PlotSymbol is
		// installed. A symbol handed out earlier by getSymbol is therefore not changed by this
		// call.
		setSymbol(new PlotSymbol(i));
	}
	
//------------------------------------------------------------------------
	public Color getColor() {
//-------------------------------------------------------------------------	
		return color;
	}
	
//------------------------------------------------------------------------
	public void setColor(Color color) {
//-------------------------------------------------------------------------	
		this.color = color;
	}

//------------------------------------------------------------------------
	public Color getFillColor() {
//-------------------------------------------------------------------------	
		return fillColor;
	}
	
//------------------------------------------------------------------------
	public void setFillColor(Color fillColor) {
//-------------------------------------------------------------------------	
		this.fillColor = fillColor;
	}
	
//-----------------------------------------------------------------------
	public PlotSymbol getSymbol() {
//-----------------------------------------------------------------------	
		return(this.symbol);
	}
	
//-----------------------------------------------------------------------
	public void setSymbol(PlotSymbol symbol) {
//-----------------------------------------------------------------------	
		this.symbol = symbol;
	}

//-----------------------------------------------------------------------
	public double getSpace() {
//-----------------------------------------------------------------------	
		return(space);
	}
	
//-----------------------------------------------------------------------
	public void setSpace(double space) {
//-----------------------------------------------------------------------	
		this.space = space;
	}
	
//------------------------------------------------------------------------
	public int getVisiblity() {
//-------------------------------------------------------------------------	
		return visiblity;
	}
	
//------------------------------------------------------------------------
	public void setVisiblity(int visiblity) {
//-------------------------------------------------------------------------	
		this.visiblity = visiblity;
	}

//------------------------------------------------------------------------
	public BasicStroke getStroke() {
//-------------------------------------------------------------------------	
		if(selected) {
			// While selected, each call builds a fresh 1.5-wide stroke with BasicStroke's default
			// caps and joins. The stored stroke is kept and is returned again once the flag
			// clears.
			return(new BasicStroke(1.5f));
		} else {
			return(stroke);
		}
	}
	
//------------------------------------------------------------------------
	public void setStroke(BasicStroke stroke) {
//-------------------------------------------------------------------------	
		this.stroke = stroke;
	}

//------------------------------------------------------------------------
	public boolean isSelected() {
//-------------------------------------------------------------------------	
		return selected;
	}
	
//------------------------------------------------------------------------
	public void setSelected(boolean selected) {
//-------------------------------------------------------------------------	
		this.selected = selected;
	}
}
