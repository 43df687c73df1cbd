package com.norvotro.cese.templates;

import java.io.Serializable;

/**
 * Base of the action potential models. It holds the membrane state, the time base and the
 * stimulus shared by all models, and runs one sweep of a model through the exporter.
 * With the defaults a stimulus of st for stl ms starts at tstim and repeats every bcl ms.
 */
public abstract class AbstractAPModel implements Serializable {

    protected double v = -85.0;         // Membrane voltage (mV)
    protected double t = 0.0;           // Time (ms)
    protected double dt = 0.01;         // Time step (ms)
    protected double etime = 500.0;     // Total experiment time (ms)
    protected int steps = 50000;        // Number of iterations, round(etime / dt)
    protected double vnew;              // New voltage (mV)
    protected double dvdt;              // Voltage change rate (mV/ms)
    protected double dvdtnew;           // New voltage change rate (mV/ms)
    protected boolean dvdtmax = false;  // Maximum of dV/dt reached in this cycle
    protected double it;                // Total current (uA/cm^2)
    protected double st = -25.0;        // Stimulus amplitude (uA/cm^2)
    protected double stl = 1.0;         // Stimulus duration (ms)
    protected double tstim = 10.0;      // Time of the next stimulus (ms)
    protected double stimtime = Double.MAX_VALUE; // Time since the last stimulus began (ms)
    protected double bcl = 1000.0;      // Basic cycle length (ms)

    private String userName = System.getProperty("user.name");
    private String organisation = "";
    private String serialNumber = "";

    private transient AbstractDataExport exporter; // shared by all models, not saved

    /**
     * Computes the currents of the model.
     */
    protected abstract void setCurrents();

    /**
     * Computes one time step of the model.
     */
    protected abstract void doSimulate();

    public void setExporter(AbstractDataExport exporter) {
        this.exporter = exporter;
    }

    /**
     * Runs one sweep of steps time steps from the present state. Each step is exported before it
     * is computed, so sample i holds the state at time t + i * dt. An interrupt of the running
     * thread (Stop Simulation) ends the sweep at the next step, and nothing is exported.
     */
    public void simulate() {
        exporter.model = this; // the exporter is shared, so it is bound to the model being run
        exporter.prepareExport();
        for (int i = 0; i < steps; i++) {
            if (Thread.currentThread().isInterrupted()) return;
            exporter.doExport(i);
            doSimulate();
        }
        exporter.finishExport();
    }

    public double getv() {
        return v;
    }

    public void setv(double v) {
        this.v = v;
    }

    public double gett() {
        return t;
    }

    public void sett(double t) {
        this.t = t;
    }

    public double getdt() {
        return dt;
    }

    public void setdt(double dt) {
        this.dt = dt;
        steps = (int) Math.round(etime / dt);
    }

    public double getetime() {
        return etime;
    }

    public void setetime(double etime) {
        this.etime = etime;
        steps = (int) Math.round(etime / dt);
    }

    public int getsteps() {
        return steps;
    }

    public double getst() {
        return st;
    }

    public void setst(double st) {
        this.st = st;
    }

    public double getstl() {
        return stl;
    }

    public void setstl(double stl) {
        this.stl = stl;
    }

    public double gettstim() {
        return tstim;
    }

    public void settstim(double tstim) {
        this.tstim = tstim;
    }

    public double getbcl() {
        return bcl;
    }

    public void setbcl(double bcl) {
        this.bcl = bcl;
    }

    public double getdvdt() {
        return dvdt;
    }

    public double getit() {
        return it;
    }

    public String getUserName() {
        return userName;
    }

    public String getOrganisation() {
        return organisation;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
