package com.zalbevex.cese.signals;

/**
 * This class is responsible for implementing
 * a ramp signal.
 */
public class RampSignal extends AbstractSignal {

    /**
     * Constructor: initializes parameters.
     */
    public RampSignal() {
        maxParams = 3;
    }

    /**
     * Create the ramp signal.
     */
    public double[] buildSignal(double step){

        double[] signal = null;
        double start, end, duration;

        try {

            // Parameters are start, end, then duration. If one is missing, null is returned.
            start = ((Double)parameters.get(0)).doubleValue();
            end = ((Double)parameters.get(1)).doubleValue();
            duration = ((Double)parameters.get(2)).doubleValue();
            if (duration <= 0.0) {
                return signal;
            }

            // Build the signal:
            double rawSamples = duration / step;
            int samples = (int)Math.round(rawSamples);
            signal = new double[samples];
            // The increment divides by the unrounded count, so 4 samples from 0 to 1 give 0, 0.25,
            // 0.5 and 0.75. The end value itself is never reached.
            double increment = (end - start) / rawSamples;

            for(int i=0;i<samples;i++) {
                signal[i] = start;
                start += increment;
            }

        } catch (Exception ex) {
            // Conversion error in received data:
        }

        return signal;
    }
}
