package com.zalbevex.dataview.cursors;

import javax.swing.event.ChangeListener;

/**
 * The double counterpart of Swing's BoundedRangeModel. CursorSlider keeps one per thumb and writes
 * the same minimum and maximum into each.
 */
public interface DoubleBoundedRangeModel {
    /**
     * Returns this model's minimum.  The minimum must be less than or
     * equal to this model's maximum.
     *
     * @return this model's minimum
     */
    public double getMinimum();

    /**
     * Sets the model's minimum to <I>newMinimum</I>.
     *
     * @param newMinimum  the model's minimum
     * @see #getMinimum
     * @see #getMaximum
     */
    public void setMinimum(double newMinimum);

    /**
     * Returns the model's maximum.
     * The maximum must be greater than or equal to this model's minimum.
     *
     * @return the model's maximum
     * @see #getValue
     * @see #getExtent
     */
    public double getMaximum();

    /**
     * Sets the model's maximum to <I>newMaximum</I>.
     *
     * @param newMaximum  the model's maximum
     * @see #setMinimum
     */
    public void setMaximum(double newMaximum);

    /**
     * Returns the model's current value.
     *
     * @return the model's current value
     * @see #setValue
     * @see #getMinimum
     * @see #getExtent
     * @see #getMaximum
     */
    public double getValue();

    /**
     * Sets the curent value of the model.   For a slider, the value
     * is usually determined by the position of its knob.
     *
     * @param newValue the model's new value
     * @see #getValue
     * @see #setMinimum
     * @see #setExtent
     * @see #setMaximum
     * @see #addChangeListener
     */
    public void setValue(double newValue);

    /**
     * These follow the BoundedRangeModel contract. The drag code sets adjusting on JSlider's own
     * int model, not on these.
     */
    public void setValueIsAdjusting(boolean b);
    public boolean getValueIsAdjusting();
    public double getExtent();
    public void setExtent(double newExtent);
    public void setRangeProperties(double value, double extent,
                                   double min, double max,
                                   boolean adjusting);
    public void addChangeListener(ChangeListener x);
    public void removeChangeListener(ChangeListener x);

}
