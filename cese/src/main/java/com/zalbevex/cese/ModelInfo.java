package com.zalbevex.cese;

import com.norvotro.cese.templates.AbstractAPModel;
import com.zalbevex.cese.properties.ModelPropertyDescriptor;

import java.awt.Component;
import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.beanbuilder.BeanInfoFactory;
import javax.swing.beanbuilder.JarClassLoader;

/**
 * <p>The object to keep the AP model and it's inside: sub-models and models' properties. There are
 * all information about the model personalities.
 *
 */
public class ModelInfo { // model class
    
    private AbstractAPModel model; // pointer to model, it is Abstract clas for all models 
    private String beanName; // bean name for future instantiation
    private Class beanClass; // bean class
    private BeanInfo info; // static "anonymous" information about bean
    private BeanDescriptor descriptor; // name and descriptin about bean
    private ModelPropertyDescriptor[] descriptors; // properties of the bean
    private SimulationHistory history; // link to the simulation history of this model
    private boolean modified; // some model data was changed
    /**
     * Properties other than "modified" are not fired by this class.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * One exporter is shared by every model, so only one export can run at a time.
     */
    public static DataExport export = new DataExport(); // global dataview export for all models;
    
    /**
     * Only history is set here; model, info and descriptor stay null.
     */
    public ModelInfo() { // default for bean
        
        history = new SimulationHistory(this);
    }
    
    /**
     * name must be a fully qualified class name. The model is instantiated through the
     * JarClassLoader, not the loader used by Class.forName.
     */
    public ModelInfo(String name) throws IOException, ClassNotFoundException { // for consructual beans
        
        beanName = name;
        beanClass = Class.forName(beanName);
        info = BeanInfoFactory.getBeanInfo(beanClass);
        descriptor = info.getBeanDescriptor();
        newModel();
    }
    
    public ModelInfo(Object o, String name) throws IOException, ClassNotFoundException { // for serialized beans
        
        beanName = name;
        beanClass = o.getClass();
        info = BeanInfoFactory.getBeanInfo(beanClass);
        descriptor = info.getBeanDescriptor();
        // Renames the bean descriptor. The display name is the part after the last dot:
        // "a.b.Model" gives "Model", and a name with no dot is kept whole.
        descriptor.setName(beanName);
        descriptor.setShortDescription("Serialized Object: " + beanName);
        String displayName = beanName;
        int index = displayName.lastIndexOf('.');
        if (index >= 0) displayName = beanName.substring(index + 1);
        descriptor.setDisplayName(displayName);
        newModel();
    }

    public ModelInfo(Class mClass) throws IOException, ClassNotFoundException { // for class beans
        
        beanClass = mClass;
        beanName = beanClass.getName();
        info = BeanInfoFactory.getBeanInfo(beanClass);
        descriptor = info.getBeanDescriptor();
        newModel();
    }
    
    /**
     * Replaces both model and history, so the previous history is dropped.
     */
    public void newModel() throws IOException, ClassNotFoundException { // create a big model instance
        
        setModel( Beans.instantiate(JarClassLoader.getJarClassLoader(), beanName) );
        history = new SimulationHistory(this); // create browser history
    }
    
    public AbstractAPModel getModel() {
        
        return model;
    }
    
    public void setModel(Object m) { // set a model to created object
        
        // Throws ClassCastException when the object is not an AbstractAPModel.
        model = (AbstractAPModel)Beans.getInstanceOf(m, AbstractAPModel.class); // get behaved class
        model.setExporter(export); // set common dataview exporter for all models
    }
    
    public String getBeanName() {
        
        return beanName;
    }
    
    public Class getBeanClass() {
        
        return beanClass;
    }
    
    public BeanInfo getBeanInfo() {
        
        return info;
    }
    
    public BeanDescriptor getBeanDescriptor() {
        
        return descriptor;
    }
    
    public Image getIcon(int type) { // model icons for many states
        
        return info.getIcon(type);
    }
    
    public String getName() {
        
        return descriptor.getName();
    }
    
    public String getDisplayName() {
        
        return descriptor.getDisplayName();
    }    
    
    public String getShortDescription() {
        
        return descriptor.getShortDescription();
    }
    
    /**
     * A null descriptor means no customizer.
     */
    public boolean hasCustomizer() {
        
        if (descriptor != null)
            return (descriptor.getCustomizerClass() != null);
        else
            return false;        
    }
    
    /**
     * The customizer needs a public no-argument constructor and must be a Component; any failure
     * returns null.
     */
    public Component getCustomizer() { // instantiate the bean customizer, if any
        
        Component customizer = null;
        if (descriptor != null) {
            Class customizerClass = descriptor.getCustomizerClass();
            if (customizerClass != null) {
                try {
                    customizer = (Component)(customizerClass.newInstance());
                } catch (Exception ex) {
                }; 
            }
        }
        return customizer;
    }
    
    /**
     * Built once and cached, so later changes to info are not reflected.
     */
    public ModelPropertyDescriptor[] getModelPropertyDescriptors() {
        
        if (descriptors == null) {
            final ArrayList data = new ArrayList();
            data.addAll(Arrays.asList(info.getPropertyDescriptors()));
            descriptors = new ModelPropertyDescriptor[data.size()]; // wrap every bean property
            for (int i = 0; i < descriptors.length; i++)
                descriptors[i] = new ModelPropertyDescriptor( (PropertyDescriptor)data.get(i) );
        }
        return descriptors;
    }
    
    public SimulationHistory getHistory() { 
        
        return history;
    }

    public void setHistory(SimulationHistory history) {
        
        this.history = history;
    }
    
    public boolean isModified() {
        
        return modified;
    }
    
    public void setModified(boolean val) {
        
        // Arguments are evaluated left to right, so the old value is passed before the assignment.
        // No event fires when the value is unchanged.
        pcs.firePropertyChange("modified", modified, modified = val);
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        
        pcs.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        
        pcs.removePropertyChangeListener(listener);
    }
    
}
