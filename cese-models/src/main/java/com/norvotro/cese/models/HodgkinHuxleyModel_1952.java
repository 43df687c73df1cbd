package com.norvotro.cese.models;

import com.norvotro.cese.templates.AbstractAPModel;

import java.io.Serializable;

/**
 * Hodgkin-Huxley Squid Axon Model, 1952.
 * <p>
 * J Physiol 1952;117:500-544
 */

public class HodgkinHuxleyModel_1952 extends AbstractAPModel
        implements Serializable {
    /*
     * Model parameters:
     */

    // Geometry variables
    private double l = 0.01;       // Length cell (cm)
    /**
     * With the defaults, vcell = 3141.59 * 0.0011^2 * 0.01 ≈ 3.80e-5, ageo ≈ 7.67e-5 and acap ≈
     * 1.53e-4.
     */
    private double a = 0.0011;    // Radius of cell (cm)
    private double vcell;         // Variable for cell volume
    private double ageo;          // Variable for geometrical surface
    private double acap;          // Var. for membrane capacitive surface

    // Cell volume parameters
    private double vmyo;      // Volume myoplasm
    private double vmito;   // Volume mitochondria
    private double vcleft;    // Volume myoplasmic clefts

    // ****** Potassium and sodium *******

    // Universal physical constants
    public final static double R = 8314.0; // Perfect gas constant
    public final static double frdy = 96485.0;  // Faraday's constant

    // Thermodynamic parameters
    private double temp = 310.0;   // Temperature (K)
    public final static double zna = 1.0;      // Valency for Na current
    public final static double zk = 1.0;       // Valency for K current

    // Ion concentrations
    private double naiont;     // Total ion flow (mM/ms)
    private double dnai;       // Internal sodium concentration
    private double kiont;      // Total pot. ion flow (mM/ms)
    private double dki;        // Internal potassium concentration

    // ****** Fast Na current parameters *******
    private double er = -75.0; // Reversal potential (mV)
    private double ina;        // Fast Sodium current Ina (uA/uF)
    private double gna = 120;    // Na conductivity (mmho/cm^2)
    private double ena;        // Reversal potential of Na (mV)

    // Na current parameters
    private double ah;         // Alpha-h
    private double bh;         // Beta-h
    private double am;         // Alpha-m (activation)
    private double bm;         // Beta-m
    private double h = 0.6;    // Fast Na inactivation variable
    private double m = 0.05;   // Fast Na activation variable

    // Scaling factors for ion currents
    private double scgna = 1;  // Scaling factor for Na channel conductance
    //------------------------------------------------------------------------

    // ****** Time dependent potassium current parameters *******

    // Potassium current parameters
    private double ikt;        // Time-dependent potassium current Ikt (uA/uF)
    private double gkt = 36;     // K conductivity (mho/cm^2)
    private double ekt;        // Reversal potential of potassium (mV)
    private double an;         // K alpha activation
    private double bn;         // K beta activation
    private double n = 0.325;  // Time dependent potassium activation variable

    // Scaling factors for ion currents
    private double scgkt = 1;  // Scaling factor for potassium channel conductance

    //------------------------------------------------------------------------


    // ****** Leakage current parameters *******

    // Leakage current parameters
    private double il;         // Leakage current Il (uA/uF)
    private double gl = 0.3;   // Other ion conductivity (mho/cm^2)
    private double el;         // Reversal potential Ej (mV)

    // Scaling factors for ion currents
    private double scgl = 1;   // Scaling factor for other ion channels conductance


    /**
     * Sets the length of the cell.
     *
     * @param l length of the cell (cm)
     */
    public synchronized void setl(double l) {
        // getCellGeometry also resets etime, dt, v and bcl to their defaults, so changing the
        // length discards those settings.
        this.l = l;

        // Change cell geometry
        getCellGeometry();
    }

    /**
     * Returns length of the cell
     *
     * @return Cell's length (cm)
     */
    public double getl() {
        return this.l;
    }

    /**
     * Sets the radius of the cell.
     *
     * @param a radius of the cell (cm)
     */
    public synchronized void seta(double a) {
        // This resets etime, dt, v and bcl through getCellGeometry, as setl does.
        this.a = a;

        // Change cell geometry
        getCellGeometry();
    }

    /**
     * Returns radius of the cell
     *
     * @return Cell's radius (cm)
     */
    public double geta() {
        return this.a;
    }

    /**
     * Returns cell's volume
     *
     * @return cell's volume
     */
    public double getvcell() {
        return this.vcell;
    }

    /**
     * Returns cell's geometrical surface
     *
     * @return cell's geometrical surface (cm^2)
     */
    public double getageo() {
        return this.ageo;
    }

    /**
     * Returns cell's membrane capacitive surface,
     * which is twice the geometrical surface.
     *
     * @return cell's membrane capacitive surface (cm^2)
     */
    public double getacap() {
        return this.acap;
    }

    /**
     * Returns cell's myoplasm volume
     *
     * @return cell's myoplasm volume
     */
    public double getvmyo() {
        return this.vmyo;
    }

    /**
     * Returns cell's mitochondria volume
     *
     * @return cell's mitochondria volume
     */
    public double getvmito() {
        return this.vmito;
    }

    /**
     * Returns cell's myoplasmic clefs volume
     *
     * @return cell's myoplasmic clefs volume
     */
    public double getvcleft() {
        return this.vcleft;
    }


    /**
     * Sets the environment temperature.
     *
     * @param temp macrocompartment temperature (K)
     */
    public synchronized void settemp(double temp) {
        this.temp = temp;
    }

    /**
     * Returns the environment temperature
     *
     * @return macrocompartment temperature (K)
     */
    public double gettemp() {
        return this.temp;
    }

    public double getnaiont() {
        return this.naiont;
    }

    public double getdnai() {
        return this.dnai;
    }

    public double getkiont() {
        return this.kiont;
    }

    public double getdki() {
        return this.dki;
    }


    /**
     * Sets the reversal potential from which the Na, K and
     * leakage reversal potentials are derived.
     *
     * @param er reversal potential (mV)
     */
    public synchronized void seter(double er) {
        // ena, ekt and el are offsets from this value and are rederived on every step, so a change
        // here takes effect on the next step.
        this.er = er;
    }

    /**
     * Returns the reversal potential
     *
     * @return reversal potential (mV)
     */
    public double geter() {
        return this.er;
    }

    /**
     * ina is recomputed in currentINa on every step, so a value set here is overwritten.
     */
    public synchronized void setina(double ina) {
        this.ina = ina;
    }

    public double getina() {
        return this.ina;
    }

    /**
     * currentINa resets gna to 120 * scgna on every step, so setscgna is the lasting way to change
     * the Na conductance.
     */
    public synchronized void setgna(double gna) {
        this.gna = gna;
    }

    public double getgna() {
        return this.gna;
    }

    public double getena() {
        return this.ena;
    }

    public double getah() {
        return this.ah;
    }

    public double getbh() {
        return this.bh;
    }

    public double getam() {
        return this.am;
    }

    public double getbm() {
        return this.bm;
    }

    public double geth() {
        return this.h;
    }

    public double getm() {
        return this.m;
    }


    /**
     * Sets the scaling factor of the Na channel permeability.
     *
     * @param scgna Na channel scaling factor
     */
    public synchronized void setscgna(double scgna) {
        this.scgna = scgna;
    }

    /**
     * Returns the scaling factor of the Na channel permeability.
     *
     * @return Na channel scaling factor
     */
    public double getscgna() {
        return this.scgna;
    }

    /**
     * ikt is recomputed in currentIKt on every step, so a value set here is overwritten.
     */
    public synchronized void setikt(double ikt) {
        this.ikt = ikt;
    }

    public double getikt() {
        return this.ikt;
    }

    /**
     * currentIKt resets gkt to 36 * scgkt on every step, so only scgkt has a lasting effect.
     */
    public synchronized void setgkt(double gkt) {
        this.gkt = gkt;
    }

    public double getgkt() {
        return this.gkt;
    }

    public double getekt() {
        return this.ekt;
    }

    public double getan() {
        return this.an;
    }

    public double getbn() {
        return this.bn;
    }

    public double getn() {
        return this.n;
    }

    /**
     * Sets the scaling factor of the K channel conductivity.
     *
     * @param scgkt K channel scaling factor
     */
    public synchronized void setscgkt(double scgkt) {
        this.scgkt = scgkt;
    }

    /**
     * Returns the scaling factor of the K channel conductivity.
     *
     * @return K channel scaling factor
     */
    public double getscgkt() {
        return this.scgkt;
    }

    /**
     * il is recomputed in currentIL on every step, so a value set here is overwritten.
     */
    public synchronized void setil(double il) {
        this.il = il;
    }

    public double getil() {
        return this.il;
    }

    /**
     * currentIL resets gl to 0.3 * scgl on every step, so only scgl has a lasting effect.
     */
    public synchronized void setgl(double gl) {
        this.gl = gl;
    }

    public double getgl() {
        return this.gl;
    }

    public double getel() {
        return this.el;
    }

    /**
     * Sets the scaling factor of the leakage channel conductivity.
     *
     * @param scgl "other" ion channel scaling factor
     */
    public synchronized void setscgl(double scgl) {
        this.scgl = scgl;
    }

    /**
     * Returns the scaling factor of the leakage channel permeability.
     *
     * @return "other" ion channel scaling factor
     */
    public double getscgl() {
        return this.scgl;
    }


    /**
     * Constructs Hodgkin-Huxley model
     * and sets geometrical characteristics of the cell.
     */
    public HodgkinHuxleyModel_1952() {

        // Set cell geometry
        getCellGeometry();
    }

    /**
     * currentIt sums ina, ikt and il, so it must run after the three current methods.
     */
    protected void setCurrents() {
        currentINa();
        currentIKt();
        currentIL();
        currentIt();
    }


    /**
     * This method calls setCurrents method and computes
     * a voltage step using a simple forward Euler method.
     */
    protected void doSimulate() {

        setCurrents();
        // it is not divided by a capacitance here. With it = 10 and dt = 0.01, v falls by 0.1 mV.
        this.vnew = this.v - this.it * this.dt;
        this.dvdtnew = (this.vnew - this.v) / this.dt;

        // Set new values for next time step
        this.t = this.t + this.dt;
        this.v = this.vnew;
        this.dvdt = this.dvdtnew;

    }


    /**
     * Sets cell's volume, cell's geometrical area,
     * membrane capacitive surface, and compartmental volumes.
     * Is called immediately after the change of cell's radius
     * or length.
     */
    protected void getCellGeometry() {

        // A cell is a cylinder
        // V = 1000*pi*a^2*l;
        this.vcell = 1000.0 * Math.PI * this.a * this.a * this.l;

        // S = 2*pi*a^2+2*pi*a*l;
        this.ageo = (2.0 * Math.PI * this.a * this.a) +
                (2.0 * Math.PI * this.a * this.l);

        // Capacitive surface is twice the geometrical surface
        this.acap = this.ageo * 2.0;

        // Compartmental volumes
        this.vmyo = this.vcell * 0.68;
        // vmyo and vmito together take 0.94 of vcell. vcleft = vcell * 0.12 / 0.88 ≈ 0.136 *
        // vcell.
        this.vmito = this.vcell * 0.26;

        // Volume space between myoplasm and mitochondria
        this.vcleft = (this.vcell * 0.12) / 0.88;

        // Default integration time
        setetime(100.0);

        // Default time step
        setdt(.01);

        // Initial membrane potential
        this.v = -68.0;

        // Default basic cycle length
        this.bcl = 50.0;
    }


    //------------------------------------------------------------
    // FAST SODIUM CURRENT:
    //------------------------------------------------------------

    /**
     * Calculates fast Na current parameters
     * INa = Gna*h*m^3(Em - ENa).
     */
    protected void currentINa() {
        // The check just below catches am's 0/0 at v = -35 exactly, where the limit is 0.1 / 0.1 =
        // 1.0. Only exact equality is caught.
        this.gna = 120.0 * this.scgna;

        // ----- Fast sodium current gating variables -----
        //  activation
        if (this.v == -35.0)
            this.am = 1.0;
        else
            this.am = (0.1 * (this.v + 35.0)) /
                    (1.0 - (Math.exp(-0.1 * (this.v + 35.0))));
        this.bm = 4.0 * Math.exp((this.v + 60.0) / -18.0);

        //  inactivation
        this.ah = 0.07 * Math.exp((this.v + 60.0) / -20.0);
        this.bh = 1.0 / (Math.exp(-0.1 * (this.v + 30.0)) + 1.0);

        // Find new values of h and m inactivation and activation.
        if (this.t == 0.0) {
            // Only when t is exactly 0.0 do the gates start at their steady state a / (a + b).
            // This replaces the initial h = 0.6 and m = 0.05.
            this.h = (this.ah / (this.ah + this.bh));
            this.m = (this.am / (this.am + this.bm));
        } else {
            // Each gate moves toward a / (a + b) by the factor exp(-dt * (a + b)), so for any dt >
            // 0 it stays between its old value and that steady state.
            this.h = (this.ah / (this.ah + this.bh)) -
                    ((this.ah / (this.ah + this.bh)) - this.h) *
                            Math.exp(-this.dt / (1.0 / (this.ah + this.bh)));
            this.m = (this.am / (this.am + this.bm)) -
                    ((this.am / (this.am + this.bm)) - this.m) *
                            Math.exp(-this.dt / (1.0 / (this.am + this.bm)));
        }

        // With er = -75, ena = 40 mV, ekt = -87 mV and el = -64.387 mV.
        this.ena = (this.er + 115.0);
        this.ina = this.gna * (this.m * this.m * this.m) * this.h *
                (this.v - this.ena);
    }


    //------------------------------------------------------------
    // TIME-DEPENDENT POTASSIUM CURRENT:
    //------------------------------------------------------------

    /**
     * Calculate Potassium current parameters
     */
    protected void currentIKt() {
        // The check just below catches an's 0/0 at v = -50, where the limit is 0.01 / 0.1 = 0.1.
        this.gkt = 36.0 * this.scgkt;

        // Potassium current gating variables
        if (this.v == -50.0)
            this.an = 0.1;
        else
            this.an = (0.01 * (this.v + 50.0)) /
                    (1.0 - (Math.exp(-0.1 * (this.v + 50.0))));
        this.bn = 0.125 * Math.exp((this.v + 60.0) / -80.0);

        // Find new value of n activation.
        if (this.t == 0.0) {
            // As with h and m, n starts at its steady state only when t is exactly 0.0.
            this.n = (this.an / (this.an + this.bn));
        } else {
            this.n = (this.an / (this.an + this.bn)) -
                    ((this.an / (this.an + this.bn)) - this.n) *
                            Math.exp(-this.dt / (1.0 / (this.an + this.bn)));
        }

        this.ekt = this.er - 12.0;
        this.ikt = this.gkt * Math.pow(this.n, 4.0) * (this.v - this.ekt);
    }

    //------------------------------------------------------------
    // LEAKAGE CURRENT (Il):
    //------------------------------------------------------------

    /**
     * Calculate Leakage current parameters
     */
    protected void currentIL() {
        this.gl = 0.3 * this.scgl;
        this.el = (this.er + 10.613);
        this.il = this.gl * (this.v - this.el);
    }


    //------------------------------------------------------------
    // TOTAL CURRENT AND STIMULUS FUNCTIONS:
    //------------------------------------------------------------

    /**
     * Computes total transmembrane current it by adding ionic and
     * stimulation currents. Defines the beginning of the
     * stimulatory signal. The stimulus lasts stl milliseconds.
     * dvdtmax defines the beginning of the stimulation
     * at holding potential with respect to the beginning
     * of BCL cycle.
     */
    protected void currentIt() {
        // Inward currents are negative, outward currents are positive
        this.naiont = this.ina;
        // kiont includes the leakage current, so the total current counts il here.
        this.kiont = this.ikt + this.il;

        // The stimulus window starts once per cycle, as in the FitzHugh-Nagumo model: stimtime is
        // reset and tstim moves one bcl later.
        if ((this.t >= this.tstim) && (this.t < this.tstim + this.dt)) {
            this.stimtime = 0.0;
            this.tstim = this.tstim + this.bcl;
            this.dvdtmax = false;
        }
        if ((this.stimtime >= 0.0) && (this.stimtime < this.stl))
            this.it = this.st + this.naiont + this.kiont;
        else
            this.it = this.naiont + this.kiont;
        // stimtime advances on every call, including after the stimulus has ended.
        this.stimtime += this.dt;
    }
}
