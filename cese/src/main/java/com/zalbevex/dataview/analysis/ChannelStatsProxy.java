/*
 * Caches statistics and peak positions for one span of a paired time and data channel. Each value
 * is computed by ChannelStats the first time it is asked for and is stored for later calls. NaN
 * marks a statistic that has not been computed and -1 marks a peak index that has not been found;
 * clear() puts every cache back to those markers. Once a value is cached, later start, stop and
 * channel arguments are ignored for it, so callers must call clear() before asking about another
 * range or another channel pair. The peak, slope and width measurements all start from the cached
 * absolute peak index, then read times or values from the channels, and they return 0.0 when an
 * index falls outside the time channel.
 */
package com.zalbevex.dataview.analysis;

import com.zalbevex.dataview.DataChannel;

public class ChannelStatsProxy
{
  // Constructor
  public ChannelStatsProxy()
  {
    // The constructor calls clear() because Java's default field values of 0 and index 0 would
    // pass the NaN and -1 tests and be taken as cached results.
    clear();
  }

  // Returns all variables to un-initialized values
  public void clear()
  {
    // If ChannelStats itself returns NaN, the value stays uncached and is recomputed on every
    // call; a returned peak index of -1 is likewise looked up again on every call.
    _n                  = Double.NaN;
    _mean               = Double.NaN;
    _variance           = Double.NaN;
    _negative_peak_pos  = -1;
    _positive_peak_pos  = -1;
    _absolute_peak_pos  = -1;
  }


  //***********************************************************************
  // Statistics
  //***********************************************************************

  // Returns the number of values
  public final double getN(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    // The statistic is computed once from the first range and channels passed in, and that value
    // is returned for every later call until clear().
    if (Double.isNaN(_n))
      _n = ChannelStats.getN(start, stop, timeChannel, dataChannel);

    return _n;
  }

  // Returns mean of the values
  public final double getMean(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    if (Double.isNaN(_mean))
      _mean = ChannelStats.getMean(start, stop, timeChannel, dataChannel);

    return _mean;
  }

  // Returns the Variance
  public final double getVariance(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    if (Double.isNaN(_variance))
      _variance = ChannelStats.getVariance(start, stop, timeChannel, dataChannel);

    return _variance;
  }

  // Returns the Standard Deviation
  public final double getStandardDeviation(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    // The square root is taken of the cached variance, so a negative or NaN variance gives NaN.
    return Math.sqrt(getVariance(start, stop, timeChannel, dataChannel));
  }

  // Returns the Standard Error
  public final double getStandardError(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    // Standard error is the square root of variance divided by n; for example, variance 4 and n 16
    // give sqrt(0.25) = 0.5, while n of 0 makes the quotient infinite or NaN.
    return Math.sqrt(getVariance(start, stop, timeChannel, dataChannel) / getN(start, stop, timeChannel, dataChannel));
  }

  // Returns the Sum of Squared Deviations
  public final double getSumOfSquaredDeviations(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    // Multiplies the variance by n-1; for example, variance 2.5 with n 5 gives 10. This equals the
    // sum of squared deviations only when ChannelStats divides that sum by n-1.
    return getVariance(start, stop, timeChannel, dataChannel) * (getN(start, stop, timeChannel, dataChannel)-1);
  }


  //***********************************************************************
  // Peaks
  //***********************************************************************

  // Returns the index of the most negative value between start and stop
  private final int getNegativePeakIndex(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    // -1 stands for both "not yet asked" and "no peak found", so a failed lookup is repeated on
    // each call rather than cached.
    if (_negative_peak_pos == -1)
      _negative_peak_pos = ChannelStats.getNegativePeakIndex(start, stop, timeChannel, dataChannel);

    return _negative_peak_pos;
  }

  // Returns the index of the most positive value between start and stop
  private final int getPositivePeakIndex(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    if (_positive_peak_pos == -1)
      _positive_peak_pos = ChannelStats.getPositivePeakIndex(start, stop, timeChannel, dataChannel);

    return _positive_peak_pos;
  }

  // Returns the index of the highest absolute value between start and stop
  private final int getAbsolutePeakIndex(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    if (_absolute_peak_pos == -1)
      _absolute_peak_pos = ChannelStats.getAbsolutePeakIndex(start, stop, timeChannel, dataChannel);

    return _absolute_peak_pos;
  }

  // Returns the most negative value between start and stop
  public final double getNegativePeak(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    int peak_pos  = getNegativePeakIndex(start, stop, timeChannel, dataChannel);
    double v      = 0.0;
    // The index is checked against the time channel's length only. An out-of-range index or -1
    // yields 0.0, which callers cannot tell apart from a genuine zero sample.
    if (peak_pos < timeChannel.size() && peak_pos >= 0)
      v = dataChannel.getData(peak_pos);

    return v;
  }

  // Returns the time of the most negative value between start and stop
  public final double getNegativePeakTime(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    int peak_pos  = getNegativePeakIndex(start, stop, timeChannel, dataChannel);
    double v      = 0.0;
    if (peak_pos < timeChannel.size() && peak_pos >= 0)
      v = timeChannel.getData(peak_pos);

    return v;
  }

  // Returns the most positive value between start and stop
  public final double getPositivePeak(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    int peak_pos  = getPositivePeakIndex(start, stop, timeChannel, dataChannel);
    double v      = 0.0;
    if (peak_pos < timeChannel.size() && peak_pos >= 0)
      v = dataChannel.getData(peak_pos);

    return v;
  }

  // Returns the time of the most positive value between start and stop
  public final double getPositivePeakTime(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    int peak_pos  = getPositivePeakIndex(start, stop, timeChannel, dataChannel);
    double v      = 0.0;
    if (peak_pos < timeChannel.size() && peak_pos >= 0)
      v = timeChannel.getData(peak_pos);

    return v;
  }

  // Returns the highest absolute value between start and stop
  public final double getAbsolutePeak(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    int peak_pos  = getAbsolutePeakIndex(start, stop, timeChannel, dataChannel);
    double v      = 0.0;
    if (peak_pos < timeChannel.size() && peak_pos >= 0)
      v = Math.abs(dataChannel.getData(peak_pos));

    return v;
  }

  // Returns the time of the highest absolute value between start and stop
  public final double getAbsolutePeakTime(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    int peak_pos  = getAbsolutePeakIndex(start, stop, timeChannel, dataChannel);
    double v      = 0.0;
    if (peak_pos < timeChannel.size() && peak_pos >= 0)
      v = timeChannel.getData(peak_pos);

    return v;
  }


  //***********************************************************************
  // Measurements
  //***********************************************************************

  // Returns the area under the curve
  public final double getCurveArea(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    // The area is not cached and is recomputed on every call.
    return ChannelStats.getCurveArea(start, stop, timeChannel, dataChannel);
  }

  // Returns the time of maximum slope between start and stop
  // assumes the existence of peaks
  public final double getMaxSlopeTime(double start, double stop, int slope_dir, DataChannel timeChannel, DataChannel dataChannel)
  {
    // The max-slope search starts from the cached absolute peak index, and slope_dir is passed to
    // ChannelStats unchanged.
    int peak_pos   = getAbsolutePeakIndex(start, stop, timeChannel, dataChannel);
    int max_pos    = ChannelStats.getMaxSlopeIndex(start, stop, peak_pos, slope_dir, timeChannel, dataChannel);
    double v       = 0.0;
    if (max_pos < timeChannel.size() && max_pos >= 0)
      v = timeChannel.getData(max_pos);

    return v;
  }

  // Returns the maximum slope (absolute value) between start and stop
  // assumes the existence of peaks
  public final double getMaxSlope(double start, double stop, int slope_dir, DataChannel timeChannel, DataChannel dataChannel)
  {
    int peak_pos   = getAbsolutePeakIndex(start, stop, timeChannel, dataChannel);
    int max_pos    = ChannelStats.getMaxSlopeIndex(start, stop, peak_pos, slope_dir, timeChannel, dataChannel);
    double v_begin = 0, v_end = 0, result = 0;

    // The slope at max_pos is the larger magnitude of the backward and forward differences. For
    // example, data 1, 4, 5 at times 0, 1, 2 with max_pos 1 gives a backward slope of |4-1|/1 = 3
    // and a forward slope of |4-5|/|1-2| = 1, so the result is 3.
    if (max_pos < timeChannel.size() && max_pos >= 0)
    {
      // A backward difference needs a previous sample. Equal time stamps make the divisor zero,
      // which gives an infinite or NaN slope.
      if (max_pos > 0)
      {
        v_begin = ((dataChannel.getData(max_pos) - dataChannel.getData(max_pos-1)) /
                   (timeChannel.getData(max_pos) - timeChannel.getData(max_pos-1)));

        v_begin = Math.abs(v_begin);
      }
      // A forward difference needs a next sample in both channels. When neither neighbour exists,
      // both slopes stay 0 and so does the result.
      if (max_pos < timeChannel.size()-1 && max_pos < dataChannel.size()-1)
      {
        v_end   = ((dataChannel.getData(max_pos) - dataChannel.getData(max_pos+1)) /
                   (timeChannel.getData(max_pos) - timeChannel.getData(max_pos+1)));

        v_end = Math.abs(v_end);
      }
    }

    // Any comparison with NaN is false, so if v_end is NaN the backward slope v_begin is returned.
    if (v_end > v_begin)
      result = v_end;
    else
      result = v_begin;

    return result;
  }

  public final double getAbsoluteSlope(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    // The absolute slope is passed straight through from ChannelStats and is not cached.
    return ChannelStats.getAbsoluteSlope(start, stop, timeChannel, dataChannel);
  }

  // Returns the 50% width between start and stop
  public final double getHalfWidthTime(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    int first_pos  = -1, last_pos = -1;
    int peak_pos   = getAbsolutePeakIndex(start, stop, timeChannel, dataChannel);
    double v       = 0;
    int slope_dir  = 0;

    // Two indices are found at the 50% level, first with slope_dir 0 and then with slope_dir 1,
    // both measured from the absolute peak. The width is their time difference; for example, times
    // 3.0 and 5.5 give 2.5.
    first_pos = ChannelStats.getSlopeLevelIndex(start, stop, peak_pos, slope_dir, 50.0, timeChannel, dataChannel); 
    slope_dir = 1;
    last_pos  = ChannelStats.getSlopeLevelIndex(start, stop, peak_pos, slope_dir, 50.0, timeChannel, dataChannel);

    if (first_pos < timeChannel.size() && last_pos < timeChannel.size() && first_pos >= 0 && last_pos >= 0)
      v = Math.abs(timeChannel.getData(last_pos) - timeChannel.getData(first_pos));

    return v;
  }

  // Returns the Rise Time between start and stop
  public final double get10_90RiseTime(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    int first_pos  = -1, last_pos = -1;
    int peak_pos   = getAbsolutePeakIndex(start, stop, timeChannel, dataChannel);
    double v       = 0;
    int slope_dir  = 0;

    // Both searches use slope_dir 0, at the 10% and 90% levels. The absolute difference makes
    // their order irrelevant; for example, times 1.2 and 1.8 give 0.6.
    first_pos = ChannelStats.getSlopeLevelIndex(start, stop, peak_pos, slope_dir, 10.0, timeChannel, dataChannel); 
    slope_dir = 0;
    last_pos  = ChannelStats.getSlopeLevelIndex(start, stop, peak_pos, slope_dir, 90.0, timeChannel, dataChannel);

    if (first_pos < timeChannel.size() && last_pos < timeChannel.size() && first_pos >= 0 && last_pos >= 0)
      v = Math.abs(timeChannel.getData(first_pos) - timeChannel.getData(last_pos));

    return v;
  }

  // Returns the Decay Time between start and stop
  public final double get90_10DecayTime(double start, double stop, DataChannel timeChannel, DataChannel dataChannel)
  {
    int first_pos  = -1, last_pos = -1;
    int peak_pos   = getAbsolutePeakIndex(start, stop, timeChannel, dataChannel);
    double v       = 0;
    // Both searches use slope_dir 1, at the 10% and 90% levels. If either index is -1 or beyond
    // the time channel, the result stays 0.
    int slope_dir  = 1;

    first_pos = ChannelStats.getSlopeLevelIndex(start, stop, peak_pos, slope_dir, 10.0, timeChannel, dataChannel); 
    slope_dir = 1;
    last_pos  = ChannelStats.getSlopeLevelIndex(start, stop, peak_pos, slope_dir, 90.0, timeChannel, dataChannel);

    if (first_pos < timeChannel.size() && last_pos < timeChannel.size() && first_pos >= 0 && last_pos >= 0)
      v = Math.abs(timeChannel.getData(last_pos) - timeChannel.getData(first_pos));

    return v;
  }

//***********************************************************************
// Shared variables
//***********************************************************************

 // Statistics
 private double _n;
 /**
  * Only getMean reads this field; the derived statistics use just _variance and _n.
  */
 private double _mean;
 private double _variance;

 // Peaks
 private int _negative_peak_pos;
 private int _positive_peak_pos;
 /**
  * One cached lookup of this index serves the absolute peak getters and every slope, width, rise
  * and decay measurement.
  */
 private int _absolute_peak_pos;
}
