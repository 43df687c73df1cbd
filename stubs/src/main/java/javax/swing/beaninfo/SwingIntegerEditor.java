// Replacement written for this project: a small stand-in for the bean-builder property editor of
// this name, holding only the PropertyEditor behaviour the application relies on.
package javax.swing.beaninfo;

import java.beans.PropertyEditorSupport;

/** Edits an Integer as text. */
public class SwingIntegerEditor extends PropertyEditorSupport {

    public SwingIntegerEditor() {
    }

    @Override
    public void setAsText(String text) {
        if (text == null) throw new IllegalArgumentException("No number");
        setValue(Integer.valueOf(text.trim()));
    }
}
