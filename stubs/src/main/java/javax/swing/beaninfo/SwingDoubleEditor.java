// Replacement written for this project: a small stand-in for the bean-builder property editor of
// this name, holding only the PropertyEditor behaviour the application relies on.
package javax.swing.beaninfo;

import java.beans.PropertyEditorSupport;

/** Edits a Double as text. */
public class SwingDoubleEditor extends PropertyEditorSupport {

    public SwingDoubleEditor() {
    }

    @Override
    public void setAsText(String text) {
        if (text == null) throw new IllegalArgumentException("No number");
        setValue(Double.valueOf(text.trim()));
    }
}
