package com.zalbevex.cese.signals;

import java.util.Vector;

/**
 * This class implements the general
 * functionality which all the other signals use.
 */
public abstract class AbstractSignal {
    
    /**
     * Parameters are stored as Double objects in the order they were added, and each subclass
     * reads them back by position.
     */
    protected Vector parameters = new Vector();
    protected int  maxParams;

    /**
     * Add one parameter, ignored once the maximum is reached.
     */
    public void addParameter(double parameter) {
        // Values beyond maxParams are silently dropped, so extra values never shift the meaning of
        // earlier positions.
        if (parameters.size() < maxParams){
            parameters.addElement(new Double(parameter));
        }
    }

    /**
     * Get maximum number of parameters for this signal.
     */
    public int getMaxParams() {
        return maxParams;
    }

    /**
     * Build the signal.
     */
    public abstract double[] buildSignal(double step);
}
