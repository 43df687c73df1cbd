package com.norvotro.cese.models;

import com.norvotro.cese.templates.AbstractAPModel;

import java.io.Serializable;

/**
 * The FitzHugh-Nagumo Simplified Cardiac Action Potential Model, 1961
 * <p>
 * Biophys J 1961;1:445-466
 * Chaos, Solitons and Fractals 1996;7:293-301
 */

public class FitzHughNagumoModel_1961 extends AbstractAPModel
        implements Serializable {
    /*
     * Model parameters:
     */

    // State variables
    protected double u = 0.0;                  // Dimensionless potential
    /**
     * vr and vp scale v into u, with vr giving u = 0 and vp giving u = 1, so the two must differ.
     */
    protected double vr = -85.0;               // Resting potential (mV)
    protected double vp = 15.0;                // Peak potential (mV)
    protected double alpha = 0.0;              // Excitation threshold
    protected double vth = -75.0;              // Excitation threshold potential (mV)
    protected double c1 = 0.175;
    protected double c2 = 0.03;
    protected double vv = 0.0;                 // Slow current
    protected double b = 0.011;                // Time constant of the slow current (ms^-1)
    protected double d = 0.55;                 // Slow current resistance
    /**
     * The total current is divided by this in doSimulate, so zero gives an infinite voltage step.
     */
    protected double cm = 0.01;                // Cell capacitance (pF)

    /**
     * u is recomputed from v at every step, so a value set here lasts only until the next step.
     */
    public void setu(double u) {
        this.u = u;
    }

    public double getu() {
        return this.u;
    }

    public void setvr(double vr) {
        this.vr = vr;
    }

    public double getvr() {
        return this.vr;
    }

    public void setvp(double vp) {
        this.vp = vp;
    }

    public double getvp() {
        return this.vp;
    }

    /**
     * alpha is recomputed from vth, vr and vp in currentIt, so a value set here is replaced on
     * every step.
     */
    public void setalpha(double alpha) {
        this.alpha = alpha;
    }

    public double getalpha() {
        return this.alpha;
    }

    public void setvth(double vth) {
        this.vth = vth;
    }

    public double getvth() {
        return this.vth;
    }

    public void setc1(double c1) {
        this.c1 = c1;
    }

    public double getc1() {
        return this.c1;
    }

    public void setc2(double c2) {
        this.c2 = c2;
    }

    public double getc2() {
        return this.c2;
    }

    public void setvv(double vv) {
        this.vv = vv;
    }

    public double getvv() {
        return this.vv;
    }

    public void setb(double b) {
        this.b = b;
    }

    public double getb() {
        return this.b;
    }

    public void setd(double d) {
        this.d = d;
    }

    public double getd() {
        return this.d;
    }

    public void setcm(double cm) {
        this.cm = cm;
    }

    public double getcm() {
        return this.cm;
    }


    //----- OUTPUT VARIABLES ---------------------------------------
    private double iont;    // Total ion flow (mM/ms)

    public double getiont() {
        return this.iont;
    }
    //--------------------------------------------------------------

    /**
     * Constructs FitzHugh-Nagumo model.
     */
    public FitzHughNagumoModel_1961() {
        // Negative value for st.
        setst(-1.0);
    }

    /**
     * Order matters: the recovery update reads the u just computed, and currentIt reads both u and
     * vv.
     */
    protected void setCurrents() {
        component_membrane();
        component_recovery_variable();
        currentIt();
    }


    /**
     * This method calls setCurrents method and computes
     * a voltage step using a simple forward Euler method.
     */
    protected void doSimulate() {

        setCurrents();
        // Forward Euler step in which a negative it raises v. With it = 0.001, cm = 0.01 and dt =
        // 0.01, v falls by 0.001 mV.
        vnew = v - (it / cm) * dt;
        dvdtnew = (vnew - v) / dt;

        // Set new values for next time step
        t = t + dt;
        v = vnew;
        dvdt = dvdtnew;
    }

    public void component_membrane() {
        // With the defaults, v = -85 gives u = 0, v = 15 gives u = 1 and v = -35 gives u = 0.5.
        this.u = (this.v - this.vr) / (this.vp - this.vr);
    }

    public void component_recovery_variable() {
        //  recovery variable
        this.vv += this.dt * (this.b * (this.u - this.d * this.vv));

    }

    //------------------------------------------------------------
    // TOTAL CURRENT AND STIMULUS FUNCTIONS:
    //------------------------------------------------------------

    /**
     * Computes total transmembrane current it by adding ionic and
     * stimulation currents. Defines the beginning of the
     * stimulatory signal. The stimulus lasts stl milliseconds. dvdtmax
     * defines the beginning of the stimulation at holding potential
     * with respect to the beginning of BCL cycle.
     *
     */
    protected void currentIt() {
        // With the defaults, (-75 + 85) / (15 + 85) = 0.1.
        this.alpha = (this.vth - this.vr) / (this.vp - this.vr);
        // The cubic term is zero at u = 0, u = alpha and u = 1.
        this.iont = this.c1 * this.u * (this.u - this.alpha) * (this.u - 1) + this.c2 * this.vv;

        // t lands in [tstim, tstim + dt) on one step only, so each cycle restarts stimtime once
        // and then moves tstim one bcl later.
        if ((this.t >= this.tstim) && (this.t < this.tstim + this.dt)) {
            this.stimtime = 0.0;
            this.tstim = this.tstim + this.bcl;
            this.dvdtmax = false;
        }
        // The constructor sets st to -1, so by default the stimulus lowers it and pushes v upward.
        if ((this.stimtime >= 0.0) && (this.stimtime < this.stl))
            this.it = this.st + this.iont;
        else
            this.it = this.iont;
        // stimtime advances on every call, so it keeps counting past stl until the next cycle
        // resets it.
        this.stimtime += this.dt;
    }

}
