// Replacement written for this project: a small stand-in for the bean-builder property editor of
// this name, holding only the PropertyEditor behaviour the application relies on.
package javax.swing.beaninfo;

import java.beans.PropertyEditorSupport;

/** Edits a Boolean as the text "True" or "False". */
public class SwingBooleanEditor extends PropertyEditorSupport {

    public SwingBooleanEditor() {
    }

    @Override
    public String getAsText() {
        Object value = getValue();
        if (value == null) return null;
        return Boolean.TRUE.equals(value) ? "True" : "False";
    }

    @Override
    public void setAsText(String text) {
        String t = text == null ? "" : text.trim();
        if (t.equalsIgnoreCase("true")) setValue(Boolean.TRUE);
        else if (t.equalsIgnoreCase("false")) setValue(Boolean.FALSE);
        else throw new IllegalArgumentException("Not a boolean: " + text);
    }
}
