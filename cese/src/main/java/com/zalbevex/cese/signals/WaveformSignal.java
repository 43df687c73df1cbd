package com.zalbevex.cese.signals;

import com.zalbevex.cese.ResourceManager;
import com.zalbevex.cese.UserHome;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * This class implements a waveform signal.
 */
public class WaveformSignal extends AbstractSignal {

    // The waveform obtained from disk file
    private Vector waveform;

    /**
     * Constructor: initializes parameters.
     */
    public WaveformSignal() {
        // The only parameter is the duration. The sample values come from setWaveformFile.
        maxParams = 1;
    }

    /**
     * Create the waveform signal.
     */
    public double[] buildSignal(double step){

        double[] signal = null;
        double duration;

        try {

            duration = ((Double)parameters.get(0)).doubleValue();
            if (duration <= 0.0) {
                return signal;
            }

            // Build the signal:
            int samples = (int)Math.round(duration / step);
            signal = new double[samples];
    
            // Fill it with zeros to pad it if necessary
            for(int i=0;i<samples;i++) {
                // New arrays start at 0.0, so samples past the end of the file stay zero, and file
                // values past the duration are ignored. If no file was loaded, the exception is
                // caught and the zero-filled array is returned.
                if (i < waveform.size()){
                    signal[i] = ((Double)waveform.get(i)).doubleValue();
                }
            }

        } catch (Exception ex) {
            // Conversion error in received data:
        }
        return signal;
    }

    /**
     * Read the waveform from a file: 1 value per line as text.
     */
    public void setWaveformFile(String fileName) {

        String line = "";
        BufferedReader ioin = null;

        File file = new File(fileName);
        String name;

        // A relative name is resolved under the recordings directory inside CESE_HOME.
        if (file.isAbsolute() == false) {
            name = UserHome.CESE_HOME + UserHome.FS + ResourceManager.getResource("recs_dir") +
                UserHome.FS + file.getPath();
        } else {
            name = file.getPath();
        }

        try {
            ioin = new BufferedReader(new InputStreamReader(new FileInputStream(name)));
            // The waveform is replaced only after the file opens, so a failed open keeps the
            // previous waveform. A non-numeric line throws NumberFormatException out of this
            // method after closing the file, leaving the values read so far.
            waveform = new Vector();
            while ((line = ioin.readLine()) != null) {
                waveform.add(Double.valueOf(line));
            }
        } catch (IOException ex) {
            // Error opening file
            return;
        } finally {
            // Close the file:
            try {
                if (ioin != null){
                    ioin.close();
                }
            } catch (IOException ex) {
                // Error closing file
            }
        }

    }
}
