package com.zalbevex.cese.signals;

/**
 * This class is responsible for implementing
 * a sine signal.
 */
public class SineSignal extends AbstractSignal {

    /**
     * Constructor: initializes parameters.
     */
    public SineSignal() {
        maxParams = 5;
    }

    /**
     * Create the sine signal.
     */
    public double[] buildSignal(double step) {

        double[] signal = null;
        double min, max, period, phase, duration;

        try {

            min = ((Double)parameters.get(0)).doubleValue();
            max = ((Double)parameters.get(1)).doubleValue();
            period = ((Double)parameters.get(2)).doubleValue();
            phase = ((Double)parameters.get(3)).doubleValue();
            duration = ((Double)parameters.get(4)).doubleValue();
            // A non-positive period or duration yields null instead of an array.
            if (duration <= 0.0 || period <= 0.0) {
                return signal;
            }

            // Build the signal:
            int samples = (int)Math.round(duration / step);
            signal = new double[samples];
            // A min of 2 and a max of 6 give DC 4 and AMP 2, so the wave swings between min and
            // max.
            double DC = (max + min) / 2.0;              // Average value
            double AMP = (max - min) / 2.0;             // Amplitude
            // This is in radians per sample, not per second. A step of 0.1 and a period of 1.0
            // give 0.2π, which is ten samples per cycle.
            double OMEGA = 2.0 * Math.PI * step / period;               // Angular frequency
            // Phase is given in degrees, so 90 becomes π/2.
            double PHASE = 2.0 * Math.PI * phase / 360.0;               // In radians
            double m = 0.0;
    
            for(int i=0;i<samples;i++) {
                signal[i] = DC + AMP * Math.sin(OMEGA * m + PHASE);
                m += 1.0;
            }

        } catch (Exception ex) {
            // Conversion error in received data:
        }

        return signal;
    }
}
