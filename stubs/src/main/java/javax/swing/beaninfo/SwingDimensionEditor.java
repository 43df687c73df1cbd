// Replacement written for this project: a small stand-in for the bean-builder property editor of
// this name, holding only the PropertyEditor behaviour the application relies on.
package javax.swing.beaninfo;

import java.awt.Dimension;
import java.beans.PropertyEditorSupport;

/** Edits a Dimension as the text "width, height". */
public class SwingDimensionEditor extends PropertyEditorSupport {

    public SwingDimensionEditor() {
    }

    @Override
    public String getAsText() {
        Dimension d = (Dimension) getValue();
        return d == null ? "" : d.width + ", " + d.height;
    }

    @Override
    public void setAsText(String text) {
        int[] v = parse(text, 2);
        setValue(new Dimension(v[0], v[1]));
    }

    /** The comma-separated whole numbers of text, exactly count of them. */
    static int[] parse(String text, int count) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length != count) throw new IllegalArgumentException("Expected " + count + " numbers: " + text);
        int[] values = new int[count];
        for (int i = 0; i < count; i++) values[i] = Integer.parseInt(parts[i].trim());
        return values;
    }
}
