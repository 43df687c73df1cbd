// Replacement written for this project: a small stand-in for the bean-builder class of this name,
// holding only the members the application calls.
package javax.swing.beanbuilder;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class loader over the model jars. It delegates parent-first to the system class loader, so
 * classes the application already has (such as the model base classes) resolve to the same Class.
 */
public class JarClassLoader extends URLClassLoader {

    /** Manifest attribute that marks a jar entry as a JavaBean. */
    public static final String Attributes_Name_JAVA_BEAN = "Java-Bean";

    private static JarClassLoader shared;

    public JarClassLoader(URL jarUrl) {
        super(new URL[] { jarUrl }, ClassLoader.getSystemClassLoader());
    }

    /** The shared loader, or null until one has been set. */
    public static JarClassLoader getJarClassLoader() {
        return shared;
    }

    public static void setJarClassLoader(JarClassLoader loader) {
        shared = loader;
    }

    /** Adds a further jar, given as a file-system path. */
    public void addJarFile(String path) throws MalformedURLException {
        addURL(new File(path).toURI().toURL());
    }
}
