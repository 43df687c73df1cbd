// Replacement written for this project: a small stand-in for the bean-builder property editor of
// this name, holding only the PropertyEditor behaviour the application relies on.
package javax.swing.beaninfo;

import java.beans.PropertyEditorSupport;

/** Read-only fallback editor: shows the value's text and accepts no edits. */
public class SwingObjectEditor extends PropertyEditorSupport {

    public SwingObjectEditor() {
    }

    @Override
    public String getAsText() {
        Object value = getValue();
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    public void setAsText(String text) {
        throw new IllegalArgumentException("Read-only value");
    }
}
