// Replacement written for this project: a small stand-in for the bean-builder class of this name,
// holding only the members the application calls.
package javax.swing.beanbuilder;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;

public final class BeanInfoFactory {

    private BeanInfoFactory() {
    }

    /**
     * Returns the bean's BeanInfo from the Introspector. An IntrospectionException is rethrown
     * as an IllegalArgumentException, so callers need not declare it.
     */
    public static BeanInfo getBeanInfo(Class<?> beanClass) {
        try {
            return Introspector.getBeanInfo(beanClass);
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException("Cannot introspect " + beanClass.getName(), e);
        }
    }
}
