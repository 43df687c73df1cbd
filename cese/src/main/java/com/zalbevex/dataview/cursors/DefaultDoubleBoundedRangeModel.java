package com.zalbevex.dataview.cursors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The double counterpart of Swing's DefaultBoundedRangeModel: it keeps
 * minimum &lt;= value &lt;= value+extent &lt;= maximum and tells its listeners of every change.
 */
public class DefaultDoubleBoundedRangeModel implements DoubleBoundedRangeModel {

    private double value;
    private double extent;
    private double min;
    private double max;
    private boolean isAdjusting = false;
    private EventListenerList listenerList = new EventListenerList();

    public DefaultDoubleBoundedRangeModel(double value, double extent, double min, double max) {
        setRangeProperties(value, extent, min, max, false);
    }

    public double getMinimum() {
        return min;
    }

    /**
     * A minimum above the maximum moves the maximum with it; the value follows into the range.
     */
    public void setMinimum(double newMinimum) {
        setRangeProperties(value, extent, newMinimum, Math.max(newMinimum, max), isAdjusting);
    }

    public double getMaximum() {
        return max;
    }

    /**
     * A maximum below the minimum moves the minimum with it; the value follows into the range.
     */
    public void setMaximum(double newMaximum) {
        setRangeProperties(value, extent, Math.min(newMaximum, min), newMaximum, isAdjusting);
    }

    public double getValue() {
        return value;
    }

    public void setValue(double newValue) {
        setRangeProperties(newValue, extent, min, max, isAdjusting);
    }

    public void setValueIsAdjusting(boolean b) {
        setRangeProperties(value, extent, min, max, b);
    }

    public boolean getValueIsAdjusting() {
        return isAdjusting;
    }

    public double getExtent() {
        return extent;
    }

    public void setExtent(double newExtent) {
        setRangeProperties(value, newExtent, min, max, isAdjusting);
    }

    /**
     * The values are clamped: the extent to [0, max-min], the value to [min, max-extent].
     */
    public void setRangeProperties(double newValue, double newExtent, double newMin, double newMax, boolean adjusting) {
        if (newMin > newMax)
            newMin = newMax;
        newExtent = Math.max(0, Math.min(newExtent, newMax - newMin));
        newValue = Math.max(newMin, Math.min(newValue, newMax - newExtent));
        if (newValue != value || newExtent != extent || newMin != min || newMax != max || adjusting != isAdjusting) {
            value = newValue;
            extent = newExtent;
            min = newMin;
            max = newMax;
            isAdjusting = adjusting;
            ChangeEvent event = new ChangeEvent(this);
            Object[] listeners = listenerList.getListenerList();
            for (int i = listeners.length - 2; i >= 0; i -= 2)
                ((ChangeListener)listeners[i + 1]).stateChanged(event);
        }
    }

    public void addChangeListener(ChangeListener x) {
        listenerList.add(ChangeListener.class, x);
    }

    public void removeChangeListener(ChangeListener x) {
        listenerList.remove(ChangeListener.class, x);
    }
}
