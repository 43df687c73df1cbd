// Replacement written for this project: a small stand-in for the bean-builder property editor of
// this name, holding only the PropertyEditor behaviour the application relies on.
package javax.swing.beaninfo;

import java.beans.PropertyEditorSupport;

/** Edits a String as itself. */
public class SwingStringEditor extends PropertyEditorSupport {

    public SwingStringEditor() {
    }

    @Override
    public void setAsText(String text) {
        setValue(text);
    }
}
