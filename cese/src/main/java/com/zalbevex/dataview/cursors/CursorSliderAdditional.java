/*
 * Geometry a slider UI exposes so cursor code can find thumb rectangles, the track and value
 * positions.
 */
package com.zalbevex.dataview.cursors;

import java.awt.Dimension;
import java.awt.Rectangle;

public interface CursorSliderAdditional {

    public Rectangle[] getThumbRects();
    public Rectangle getTrackRect();
    public Dimension getThumbSize();

    public double xPositionForValue(double value);
    public double yPositionForValue(double value);
}
