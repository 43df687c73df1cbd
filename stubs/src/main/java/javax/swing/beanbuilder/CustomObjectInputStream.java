// Replacement written for this project: a small stand-in for the bean-builder class of this name,
// holding only the members the application calls.
package javax.swing.beanbuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/** Object stream that resolves classes through a given loader (null means the default lookup). */
public class CustomObjectInputStream extends ObjectInputStream {

    private final ClassLoader loader;

    public CustomObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
        super(in);
        this.loader = loader;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        if (loader != null) {
            try {
                return Class.forName(desc.getName(), false, loader);
            } catch (ClassNotFoundException e) {
                // primitive types and classes the loader cannot see: default lookup below
            }
        }
        return super.resolveClass(desc);
    }
}
