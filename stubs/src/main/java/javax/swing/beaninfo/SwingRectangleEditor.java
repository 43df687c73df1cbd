// Replacement written for this project: a small stand-in for the bean-builder property editor of
// this name, holding only the PropertyEditor behaviour the application relies on.
package javax.swing.beaninfo;

import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

/** Edits a Rectangle as the text "x, y, width, height". */
public class SwingRectangleEditor extends PropertyEditorSupport {

    public SwingRectangleEditor() {
    }

    @Override
    public String getAsText() {
        Rectangle r = (Rectangle) getValue();
        return r == null ? "" : r.x + ", " + r.y + ", " + r.width + ", " + r.height;
    }

    @Override
    public void setAsText(String text) {
        int[] v = parse(text, 4);
        setValue(new Rectangle(v[0], v[1], v[2], v[3]));
    }

    private static int[] parse(String text, int count) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length != count) throw new IllegalArgumentException("Expected " + count + " numbers: " + text);
        int[] values = new int[count];
        for (int i = 0; i < count; i++) values[i] = Integer.parseInt(parts[i].trim());
        return values;
    }
}
