// Replacement written for this project: a small stand-in for the bean-builder property editor of
// this name, holding only the PropertyEditor behaviour the application relies on.
package javax.swing.beaninfo;

import java.beans.PropertyEditorSupport;

/** Edits a Float as text (registered for float and Float only). */
public class SwingNumberEditor extends PropertyEditorSupport {

    public SwingNumberEditor() {
    }

    @Override
    public void setAsText(String text) {
        if (text == null) throw new IllegalArgumentException("No number");
        setValue(Float.valueOf(text.trim()));
    }
}
