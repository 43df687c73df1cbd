// Replacement written for this project: a small stand-in for the bean-builder property editor of
// this name, holding only the PropertyEditor behaviour the application relies on.
package javax.swing.beaninfo;

import java.awt.Insets;
import java.beans.PropertyEditorSupport;

/** Edits Insets as the text "top, left, bottom, right". */
public class SwingInsetsEditor extends PropertyEditorSupport {

    public SwingInsetsEditor() {
    }

    @Override
    public String getAsText() {
        Insets i = (Insets) getValue();
        return i == null ? "" : i.top + ", " + i.left + ", " + i.bottom + ", " + i.right;
    }

    @Override
    public void setAsText(String text) {
        int[] v = SwingDimensionEditor.parse(text, 4);
        setValue(new Insets(v[0], v[1], v[2], v[3]));
    }
}
