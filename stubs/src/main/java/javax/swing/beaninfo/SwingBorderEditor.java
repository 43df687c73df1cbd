// Replacement written for this project: a small stand-in for the bean-builder property editor of
// this name, holding only the PropertyEditor behaviour the application relies on.
package javax.swing.beaninfo;

import java.beans.PropertyEditorSupport;

/** Read-only Border editor: shows the border's class name. */
public class SwingBorderEditor extends PropertyEditorSupport {

    public SwingBorderEditor() {
    }

    @Override
    public String getAsText() {
        Object value = getValue();
        return value == null ? "" : value.getClass().getSimpleName();
    }

    @Override
    public void setAsText(String text) {
        throw new IllegalArgumentException("Borders cannot be edited as text");
    }
}
