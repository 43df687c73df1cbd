/*
 * A time axis channel whose values are worked out from the sample index and the rate instead of
 * stored, so setData does nothing and grow only raises the count.
 */
package com.zalbevex.dataview;

public class TimeChannel extends DataChannel
{
    private double rate;
    private int size;

    public TimeChannel()
    {
        // Defaults to a rate of 0.05 and no samples.
        this(0.05,0);
    }

    public TimeChannel(double rate, int size)
    {
        this("Time (ms)",0);
        this.rate = rate;
        this.size = size;
    }

    public TimeChannel(String name, int size)
    {
        super(name,0);
        this.size = size;
    }

    public double minLimit()
    {
        return 0;
    }

    public double maxLimit()
    {
        // For example 200 samples at rate 0.05 give a limit of 10.
        return size * rate;
    }

    public double getRate()
    {
        return rate;
    }

    public void setRate(double rate)
    {
        this.rate = rate;
    }

    public final int size()
    {
        return size;
    }

    public final double getData(int i)
    {
        // Sample 3 at rate 0.05 gives 0.15, and index 0 or any negative index gives 0.
        if (i > 0)
            return i*rate;
        else
            return 0;
    }

    public final synchronized void setData(int i, double value)
    {}

    public synchronized void grow(int dsize)
    {
        size += dsize;
    }
}
