// Replacement written for this project: a small stand-in for the bean-builder property editor of
// this name, holding only the PropertyEditor behaviour the application relies on.
package javax.swing.beaninfo;

import java.beans.PropertyEditorSupport;

/** Edits a Boolean through the tags "True" and "False". */
public class SwingBooleanEditor extends PropertyEditorSupport {

    private static final String[] TAGS = { "True", "False" };

    public SwingBooleanEditor() {
    }

    @Override
    public String[] getTags() {
        return TAGS.clone();
    }

    @Override
    public String getAsText() {
        Object value = getValue();
        if (value == null) return null;
        return Boolean.TRUE.equals(value) ? TAGS[0] : TAGS[1];
    }

    @Override
    public void setAsText(String text) {
        String t = text == null ? "" : text.trim();
        if (t.equalsIgnoreCase("true")) setValue(Boolean.TRUE);
        else if (t.equalsIgnoreCase("false")) setValue(Boolean.FALSE);
        else throw new IllegalArgumentException("Not a boolean: " + text);
    }
}
