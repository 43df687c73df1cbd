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
        int[] v = SwingDimensionEditor.parse(text, 4);
        setValue(new Rectangle(v[0], v[1], v[2], v[3]));
    }
}
