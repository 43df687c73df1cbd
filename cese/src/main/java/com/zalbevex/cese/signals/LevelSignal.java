package com.zalbevex.cese.signals;

/**
 * This class is responsible for implementing
 * a level signal.
 */
public class LevelSignal extends AbstractSignal {

    /**
     * Constructor: initializes parameters.
     */
    public LevelSignal() {
        maxParams = 2;
    }

    /**
     * Create the constant signal.
     */
    public double[] buildSignal(double step) {

        double[] signal = null;
        double level, duration;

        try {

            // Parameters are level, then duration. If one is missing, the exception is caught and
            // null is returned.
            level = ((Double)parameters.get(0)).doubleValue();
            duration = ((Double)parameters.get(1)).doubleValue();
            if (duration <= 0.0) {
                return signal;
            }

            // Build the signal:
            int samples = (int)Math.round(duration / step);
            // The sample count is duration/step rounded, so a duration of 1.0 with a step of 0.3
            // gives 3 samples.
            signal = new double[samples];
    
            for(int i=0;i<samples;i++) {
                signal[i] = level;
            }
 
        } catch (Exception ex) {
            // Conversion error in received data:
        }

        return signal;
    }
}
