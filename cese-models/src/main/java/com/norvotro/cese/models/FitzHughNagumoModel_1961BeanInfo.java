package com.norvotro.cese.models;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for the IDE. Contains a list of properties of the model.
 */

public class FitzHughNagumoModel_1961BeanInfo extends SimpleBeanInfo {

    //  Bean descriptor for the CESE Framework
    private Image icon = loadImage("model_cardiac.png");
    /**
     * This field is rebuilt on every getBeanDescriptor call, so its value is only the last one
     * built.
     */
    private BeanDescriptor descriptor;

    /**
     * The same image is returned for every requested icon kind. The image is null if loadImage
     * cannot find the resource.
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
    @Override
    public BeanDescriptor getBeanDescriptor() {
        // This class must match the bean class named in createPropertyDescriptor, or the two
        // descriptors refer to different beans.
        descriptor = new BeanDescriptor(FitzHughNagumoModel_1961.class);
        descriptor.setDisplayName("The FitzHugh-Nagumo Simplified Cardiac Action Potential Model, 1961");
        descriptor.setShortDescription(
                "The FitzHugh-Nagumo Simplified Cardiac Action Potential Model, 1961 " +
                "<p>Biophys J 1961;1:445-466  <br>Chaos, Solitons and Fractals 1996;7:293-301.");
        // Tools read the version by the key "version", so renaming the key hides it.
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
        // On IntrospectionException this stays null, so the property array can hold null entries
        // and no error is raised.
        PropertyDescriptor pd = null;
        try {
            // The getter and setter are resolved by name on the model class, so each string must
            // match a public method exactly. The setter's parameter type must also agree with the
            // getter's return type.
            pd = new PropertyDescriptor(name,
                    FitzHughNagumoModel_1961.class, getter, setter);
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
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Entries with a setter are inputs. Entries with a null setter and the "|OUT " prefix are
        // outputs, and the last argument names their category. getv appears twice, once as an
        // editable input and once as an output, under two display names.
        return new PropertyDescriptor[]{
                createPropertyDescriptor(
                        "Membrane voltage (mV)", "getv", "setv", "Voltage"),
                createPropertyDescriptor(
                        "Cell capacitance (pF)", "getcm", "setcm", "Voltage"),
                createPropertyDescriptor(
                        // Membrane voltage units = mV
                        "Resting potential (mV)", "getvr", "setvr", "Excitation threshold"),
                createPropertyDescriptor(
                        "Peak potential (mV)", "getvp", "setvp", "Excitation threshold"),
                createPropertyDescriptor(
                        "Excitation threshold potential (mV)", "getvth", "setvth", "Excitation threshold"),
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
                        "Time constant of the slow current (ms^-1)", "getb", "setb", "Slow current"),
                createPropertyDescriptor(
                        "Slow current resistance", "getd", "setd",  "Slow current"),

                // The following variables are output variables (have no setter method)
                // Use "|OUT " prefix to denote output variables
                // Format of description sets "category" of output variables
                createPropertyDescriptor(
                        "|OUT Membrane voltage (mV)", "getv", null, "Voltage"),
                createPropertyDescriptor(
                        "|OUT d voltage / d time (mV/ms)", "getdvdt", null, "Voltage"),
                createPropertyDescriptor(
                        // Current units = uA/cm^2
                        "|OUT Total current (uA/cm^2)", "getit", null, "Total Current"),
                createPropertyDescriptor(
                        "|OUT Total ion flow (mM/ms)", "getiont", null, "Total Current"),
                createPropertyDescriptor(
                        "|OUT Dimensionless potential", "getu", null, "Excitation threshold"),
                createPropertyDescriptor(
                        "|OUT Excitation threshold", "getalpha", null, "Excitation threshold"),
                createPropertyDescriptor(
                        "|OUT Slow current", "getvv", null, "Slow current"),
                createPropertyDescriptor(
                        "Number of iterations", "getsteps", null, "Time Step")
        };
    }
}
