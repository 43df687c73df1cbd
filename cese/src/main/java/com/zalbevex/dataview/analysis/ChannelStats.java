package com.zalbevex.dataview.analysis;

import com.zalbevex.dataview.DataChannel;

/**
 * Statistics of a data channel against its time (X) channel. A range start..stop is given in X
 * units and holds the samples i with min(start,stop) &lt;= t(i) &lt;= max(start,stop) and
 * i below the size of both channels. Returned indices are sample indices of the channels; -1
 * means none.
 */
public final class ChannelStats
{
  private ChannelStats()
  {
  }

  /**
   * Returns the value of yChannel at abscissa x, interpolated linearly between the samples that
   * bracket x. Outside the data the nearest sample is taken; an empty channel gives NaN.
   */
  public static double getValueAtX(double x, DataChannel xChannel, DataChannel yChannel)
  {
    int n = Math.min(xChannel.size(), yChannel.size());
    int nearest = -1;
    for (int i = 0; i < n; i++)
    {
      double x0 = xChannel.getData(i);
      if (i < n-1)
      {
        double x1 = xChannel.getData(i+1);
        if (x0 != x1 && x >= Math.min(x0, x1) && x <= Math.max(x0, x1))
          return yChannel.getData(i) + (yChannel.getData(i+1) - yChannel.getData(i)) * (x - x0) / (x1 - x0);
      }
      if (nearest < 0 || Math.abs(x - x0) < Math.abs(x - xChannel.getData(nearest)))
        nearest = i;
    }
    return (nearest < 0) ? Double.NaN : yChannel.getData(nearest);
  }

  // true if sample i lies in the range
  private static boolean inRange(int i, double start, double stop, DataChannel t)
  {
    double x = t.getData(i);
    return x >= Math.min(start, stop) && x <= Math.max(start, stop);
  }

  // number of samples both channels hold
  private static int size(DataChannel t, DataChannel y)
  {
    return Math.min(t.size(), y.size());
  }

  // Returns the number of samples in the range
  public static double getN(double start, double stop, DataChannel t, DataChannel y)
  {
    int n = 0;
    for (int i = 0; i < size(t, y); i++)
      if (inRange(i, start, stop, t))
        n++;
    return n;
  }

  // Returns the arithmetic mean, NaN for an empty range
  public static double getMean(double start, double stop, DataChannel t, DataChannel y)
  {
    double sum = 0;
    for (int i = 0; i < size(t, y); i++)
      if (inRange(i, start, stop, t))
        sum += y.getData(i);
    return sum / getN(start, stop, t, y);
  }

  // Returns the sample variance, sum of squared deviations over N-1; NaN below 2 samples
  public static double getVariance(double start, double stop, DataChannel t, DataChannel y)
  {
    double mean = getMean(start, stop, t, y);
    double sum = 0;
    for (int i = 0; i < size(t, y); i++)
      if (inRange(i, start, stop, t))
        sum += (y.getData(i) - mean) * (y.getData(i) - mean);
    double n = getN(start, stop, t, y);
    return (n < 2) ? Double.NaN : sum / (n - 1);
  }

  // Returns the index of the peak: sign -1 smallest value, +1 largest value, 0 largest magnitude
  private static int getPeakIndex(double start, double stop, int sign, DataChannel t, DataChannel y)
  {
    int peak = -1;
    for (int i = 0; i < size(t, y); i++)
      if (inRange(i, start, stop, t))
      {
        double v = (sign == 0) ? Math.abs(y.getData(i)) : sign * y.getData(i);
        double p = (peak < 0) ? 0 : (sign == 0) ? Math.abs(y.getData(peak)) : sign * y.getData(peak);
        if (peak < 0 || v > p)
          peak = i;
      }
    return peak;
  }

  public static int getNegativePeakIndex(double start, double stop, DataChannel t, DataChannel y)
  {
    return getPeakIndex(start, stop, -1, t, y);
  }

  public static int getPositivePeakIndex(double start, double stop, DataChannel t, DataChannel y)
  {
    return getPeakIndex(start, stop, 1, t, y);
  }

  public static int getAbsolutePeakIndex(double start, double stop, DataChannel t, DataChannel y)
  {
    return getPeakIndex(start, stop, 0, t, y);
  }

  // Returns the area under the curve (trapezoid rule, signed, baseline 0)
  public static double getCurveArea(double start, double stop, DataChannel t, DataChannel y)
  {
    double area = 0;
    for (int i = 0; i < size(t, y) - 1; i++)
      if (inRange(i, start, stop, t) && inRange(i+1, start, stop, t))
        area += (y.getData(i) + y.getData(i+1)) / 2 * (t.getData(i+1) - t.getData(i));
    return area;
  }

  /**
   * Returns the index of the steepest segment start on one side of the peak: slope_dir 0 searches
   * from the range start up to the peak (rise), 1 from the peak to the range stop (decay).
   * -1 if there is no peak or the side holds fewer than 2 samples.
   */
  public static int getMaxSlopeIndex(double start, double stop, int peak_pos, int slope_dir, DataChannel t, DataChannel y)
  {
    int max_pos = -1;
    double max = -1;
    if (peak_pos < 0 || peak_pos >= size(t, y))
      return -1;
    int from = (slope_dir == 0) ? 0 : peak_pos;
    int to = (slope_dir == 0) ? peak_pos : size(t, y) - 1;
    for (int i = from; i < to; i++)
      if (inRange(i, start, stop, t) && inRange(i+1, start, stop, t) && t.getData(i+1) != t.getData(i))
      {
        double slope = Math.abs((y.getData(i+1) - y.getData(i)) / (t.getData(i+1) - t.getData(i)));
        if (slope > max)
        {
          max = slope;
          max_pos = i;
        }
      }
    return max_pos;
  }

  // Returns the magnitude of the least-squares slope of y on t over the range; NaN below 2 samples
  public static double getAbsoluteSlope(double start, double stop, DataChannel t, DataChannel y)
  {
    double n = 0, st = 0, sy = 0, stt = 0, sty = 0;
    for (int i = 0; i < size(t, y); i++)
      if (inRange(i, start, stop, t))
      {
        n++;
        st += t.getData(i);
        sy += y.getData(i);
        stt += t.getData(i) * t.getData(i);
        sty += t.getData(i) * y.getData(i);
      }
    return (n < 2) ? Double.NaN : Math.abs((n * sty - st * sy) / (n * stt - st * st));
  }

  /**
   * Returns the index where the trace falls to levelPercent % of the peak value (baseline 0):
   * walking from the peak toward the range start (slope_dir 0) or the range stop (slope_dir 1),
   * the first sample whose magnitude is at most that level. -1 if there is none in range.
   */
  public static int getSlopeLevelIndex(double start, double stop, int peak_pos, int slope_dir, double levelPercent, DataChannel t, DataChannel y)
  {
    if (peak_pos < 0 || peak_pos >= size(t, y))
      return -1;
    double level = Math.abs(y.getData(peak_pos) * levelPercent / 100.0);
    int step = (slope_dir == 0) ? -1 : 1;
    for (int i = peak_pos; i >= 0 && i < size(t, y) && inRange(i, start, stop, t); i += step)
      if (Math.abs(y.getData(i)) <= level)
        return i;
    return -1;
  }
}
