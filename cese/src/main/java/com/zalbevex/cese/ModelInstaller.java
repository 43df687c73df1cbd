package com.zalbevex.cese;

import java.beans.Beans;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.beanbuilder.JarClassLoader;

/**
 * <p>This class installs all user models from jar files. It can instantiate all java beans inside the
 * jar files, that could be model objects.
 *
 */
public class ModelInstaller {
    
    /**
     * Both lists are kept in step by index.
     */
    private Vector installedNames = null; // bean names, for browser
    private Vector installedModels = null; // model objects for every bean
    
    public ModelInstaller() {
        
        installedNames = new Vector();
        installedModels = new Vector();
    }
    
    public Vector getInstalledNames() {
        
        return installedNames;
    }
    
    public Vector getInstalledModels() {
        
        return installedModels;
    }
    
    /**
     * Both lists are reset, so they hold only beans from this jar. The first jar creates the
     * shared loader, and later jars are added to it. If the loader cannot be created or the jar
     * cannot be opened or has no manifest, the method returns with empty lists.
     */
    public void addJarFile(String jarFullPath) throws IOException { // load every file

        installedNames = new Vector();
        installedModels = new Vector();
        JarClassLoader classLoader = JarClassLoader.getJarClassLoader();
        if (classLoader == null) {
            try { // create a new class loader from this jar file
                classLoader = new JarClassLoader(new URL("file:" + jarFullPath));
                JarClassLoader.setJarClassLoader(classLoader);
            } catch (Exception ignored) { return; }; // nothing
        }
        else {
            classLoader.addJarFile(jarFullPath);
        }
        Manifest manifest;
        try {
            try (JarFile jarFile = new JarFile(jarFullPath)) { // create a new manifest describing bean from jar file
                manifest = jarFile.getManifest();
            }
        } catch (IOException ignored) { return; }; // nothing
        if (manifest == null) return; // no manifest, no beans
        manifest.getMainAttributes();
        Map entries = manifest.getEntries();
        Iterator it = entries.keySet().iterator();
        String className;
        Attributes attr;
        while (it.hasNext()) { // look at all files described inside the jar file
            className = (String)it.next();
            attr = manifest.getAttributes(className);
            if (attr != null) {
                String value = attr.getValue(JarClassLoader.Attributes_Name_JAVA_BEAN); // check if this class file is a real bean or else
                if (value != null) {
                    // Only entries whose bean attribute equals "True", ignoring case, are loaded.
                    if (value.equalsIgnoreCase("True")) // model could be there
                        addUserBean(classLoader, className);
                }
            }
        }
    }
    
    /**
     * Strips ".class" or ".mdl" and turns slashes into dots: "pkg/Model.class" gives "pkg.Model".
     * Tries a class first, then a serialized bean, and returns null only if both fail.
     */
    public Object addUserBean(ClassLoader loader, String name) throws IOException { // load and build a class here
        
        String className = name;
        ModelInfo modelInfo = null;
        if (className.endsWith(".class")) className = className.substring(0, className.length() - 6);
        else
            if (className.endsWith(".mdl")) className = className.substring(0, className.length() - 4);
        
        className = className.replace('/', '.'); // entry path to class name

        try { // try to load the class and it's information
            Class beanClass = loader.loadClass(className);
            modelInfo = new ModelInfo(beanClass);
        } catch (ClassNotFoundException e1) {
            try {
                // Now, try to load serialized JavaBeans
                Object bean = Beans.instantiate(loader, className);
                modelInfo = new ModelInfo(bean, className);
            } catch (Exception e2) {
                System.out.println("addUserBean: Can't instantiate or load " + className);
            }
        }
        if (modelInfo == null) // nothing could be loaded
            return null;
        // The descriptor "version" must equal the major version, ignoring case. A different or
        // missing version still returns the instantiated model but leaves it off the lists.
        try { // check the model's version
            if (!((String)modelInfo.getBeanDescriptor().getValue("version")).equalsIgnoreCase(UserHome.CESE_VERSION_MAJOR)) // not for current version
                return modelInfo.getModel();
        } catch (Exception e) {
            System.out.println("Invalid model version: " + modelInfo.getDisplayName());
            return modelInfo.getModel();
        }
        installedNames.addElement(modelInfo.getDisplayName());
        installedModels.addElement(modelInfo);
        return modelInfo.getModel();
    }
    
}
