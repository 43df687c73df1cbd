/*
 * Base for plot styles that draw one y channel against an x channel, through a transform from data
 * space to the drawing surface, and that test whether a screen point lies on the drawn channel.
 * createPlot hands out a new plot of the same style. The distance field holds the device-space
 * spacing that subclasses use to skip points landing too close to the last one drawn.
 */
package com.zalbevex.dataview.plots;

import com.zalbevex.dataview.DataChannel;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

//-------------------------------------------------------------------------
public abstract class AbstractPlot {
//-------------------------------------------------------------------------

	protected double distance = 1.0;
	/**
	 * The subclasses' isChannelPoint checks a band around the pointer that reaches this many
	 * device units above it and below it.
	 */
	protected double hotspot = 3;

//-------------------------------------------------------------------------
	public abstract void plotChannel(Graphics2D g2d, DataChannel xChan, DataChannel yChan, double min, double max, AffineTransform t);
//-------------------------------------------------------------------------

//-------------------------------------------------------------------------
	public abstract boolean isChannelPoint(double x, double y, DataChannel xChan, DataChannel yChan, AffineTransform t);
//-------------------------------------------------------------------------

//-------------------------------------------------------------------------
	public abstract AbstractPlot createPlot();
//-------------------------------------------------------------------------

//-------------------------------------------------------------------------
	public double getDistance() {
//-------------------------------------------------------------------------
		return distance;
	}

//-------------------------------------------------------------------------
	public void setDistance(double distance) {
//-------------------------------------------------------------------------
		this.distance = distance;
	}
	
//-------------------------------------------------------------------------
	public abstract String getName();
//-------------------------------------------------------------------------

//-------------------------------------------------------------------------
	public abstract Icon getSmallIcon();
//-------------------------------------------------------------------------

}
