package com.norvotro.cese.models;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for the IDE. Contains a list of properties of the model.
 */
public class HodgkinHuxleyModel_1952BeanInfo extends SimpleBeanInfo {

    //  Bean descriptor for the CESE Framework
    private Image icon = loadImage("model_neuronal.png");
    /**
     * Rebuilt on every getBeanDescriptor call.
     */
    private BeanDescriptor descriptor;

    /**
     * The same image is returned for any icon kind, and it is null if the resource is not found.
     */
    @Override
    public Image getIcon(int i) {
        return icon;
    }


    /**
     * Returns BeanDescriptor for the model.
     * Should contain displayName, shortDescription, version number, etc.
     *
     * @return BeanDescriptor
     */
    public BeanDescriptor getBeanDescriptor() {
        // Must name the same class that createPropertyDescriptor introspects.
        descriptor = new BeanDescriptor(HodgkinHuxleyModel_1952.class);
        descriptor.setDisplayName("The Hodgkin-Huxley Squid Axon Model, 1952");
        descriptor.setShortDescription(
                "The Hodgkin-Huxley Squid Axon Model, 1952 <p>J Physiol 1952;117:500-544.");
        // Stored under the key "version", which tools look up by name.
        descriptor.setValue("version", "1.4");

        return descriptor;
    }


    /**
     * This method creates and returns PropertyDescriptor object that
     * corresponds to the model property.
     *
     * @param name             name of the property (displayed name)
     * @param getter           getter method that corresponds to the property
     * @param setter           setter method that corresponds to the property
     * @param shortDescription addition description of the property
     * @return PropertyDescriptor, or null if creation of property descriptor failed
     */
    private PropertyDescriptor createPropertyDescriptor(
            String name, String getter, String setter, String shortDescription) {
        // On IntrospectionException this stays null, so a misspelled getter or setter yields a
        // null entry rather than an error.
        PropertyDescriptor pd = null;
        try {
            // The getter and setter are found by name on the model class; for example "seta" must
            // match seta(double) there.
            pd = new PropertyDescriptor(name,
                    HodgkinHuxleyModel_1952.class, getter, setter);
            pd.setShortDescription(shortDescription);
        } catch (IntrospectionException e) {
        }
        return pd;
    }


    /**
     * Returns Model properties
     * All properties must be separated into 2 groups: changeable (before simulation)
     * and unchangeable (results of simulation, or internal properties).
     * Results of simulation have to be prefixed with special sign to make them unchangeable.
     * Use property descriptors to define groups.
     *
     * @return PropertyDescriptor[]
     */
    public PropertyDescriptor[] getPropertyDescriptors() {

        // Editing the length or radius resets etime, dt, v and bcl to their defaults through
        // getCellGeometry, so those values must be set after the geometry. Entries with a null
        // setter and the "|OUT " prefix are outputs, grouped by their last argument.
        return new PropertyDescriptor[]{

                createPropertyDescriptor(
                        "Length of the cell (cm)", "getl", "setl", "Cell Geometry"),
                createPropertyDescriptor(
                        "Radius of the cell (cm)", "geta", "seta", "Cell Geometry"),

                createPropertyDescriptor(
                        // Membrane voltage units = mV
                        "Membrane voltage (mV)", "getv", "setv", "Voltage"),
                createPropertyDescriptor(
                        // Time units = ms
                        "Time step (ms)", "getdt", "setdt", "Time Step"),
                createPropertyDescriptor(
                        "Initial time (ms)", "gett", "sett", "Time Step"),
                createPropertyDescriptor(
                        // Stimulus units = uA/cm^2
                        "Stimulus amplitude (uA/cm^2)", "getst", "setst", "Total Current and Stimulus"),
                createPropertyDescriptor(
                        "Time when stimulus is applied (ms)", "gettstim", "settstim", "Total Current and Stimulus"),
                createPropertyDescriptor(
                        "Stimulus duration (ms)", "getstl", "setstl", "Total Current and Stimulus"),
                createPropertyDescriptor(
                        "Total experiment time (ms)", "getetime", "setetime", "Total Current and Stimulus"),
                createPropertyDescriptor(
                        "Basic cycle length (ms)", "getbcl", "setbcl", "Total Current and Stimulus"),

                createPropertyDescriptor(
                        "Temperature (K)", "gettemp", "settemp", "Termodynamics"),
                createPropertyDescriptor(
                        "Reversal potential (mV)", "geter", "seter", "Termodynamics"),

                createPropertyDescriptor(
                        "Scaling factor of the Na current", "getscgna", "setscgna", "Fast Sodium Current (time dependent)"),

                createPropertyDescriptor(
                        "Scaling factor of the Time-dependent K current", "getscgkt", "setscgkt", "Time-dependent Potassium Current"),

                createPropertyDescriptor(
                        "Scaling factor of the Leakage current", "getscgl", "setscgl", "Leakage Current"),


                // The following variables are output variables (have no setter method)
                // Use "|OUT " prefix to denote output variables
                // Format of description sets "category" of output variables
                createPropertyDescriptor(
                        "|OUT Membrane voltage (mV)", "getv", null, "Voltage"),
                createPropertyDescriptor(
                        "|OUT d voltage / d time (mV/ms)", "getdvdt", null, "Voltage"),
                createPropertyDescriptor(
                        "|OUT Fast Na current (uA/uF)", "getina", null, "Fast Sodium Current (time dependent)"),
                createPropertyDescriptor(
                        "|OUT Reversal potential of Na (mV)", "getena", null, "Fast Sodium Current (time dependent)"),
                createPropertyDescriptor(
                        "|OUT Na activation m", "getm", null, "Fast Sodium Current (time dependent)"),
                createPropertyDescriptor(
                        "|OUT Na inactivation h", "geth", null, "Fast Sodium Current (time dependent)"),
                createPropertyDescriptor(
                        "|OUT Time-dependent K current (uA/uF)", "getikt", null, "Time-dependent Potassium Current"),
                createPropertyDescriptor(
                        "|OUT K time-dependent activation", "getn", null, "Time-dependent Potassium Current"),
                createPropertyDescriptor(
                        "|OUT Leakage current (uA/uF)", "getil", null, "Leakage Current"),

                createPropertyDescriptor(
                        // Current units = uA/cm^2
                        "|OUT Total current (uA/cm^2)", "getit", null, "Total Current"),
                createPropertyDescriptor(
                        "|OUT Total Na ion flow (mM/ms)", "getnaiont", null, "Total Current"),
                createPropertyDescriptor(
                        "|OUT Total K ion flow (mM/ms)", "getkiont", null, "Total Current"),
                createPropertyDescriptor(
                        "Number of iterations", "getsteps", null, "Time Step")
        };
    }
}
