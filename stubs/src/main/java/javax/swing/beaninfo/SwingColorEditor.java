// Replacement written for this project: a small stand-in for the bean-builder property editor of
// this name, holding only the PropertyEditor behaviour the application relies on.
package javax.swing.beaninfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;
import javax.swing.JColorChooser;

/**
 * Edits a Color. The custom editor is a button showing a swatch of the current colour; clicking it
 * opens a colour chooser, and the chosen colour becomes the value.
 */
public class SwingColorEditor extends ButtonEditor {

    private final Icon swatch = new Swatch();

    public SwingColorEditor() {
    }

    void showValue() {
        button.setIcon(swatch);
        button.setToolTipText(getAsText());
        button.repaint();
    }

    void choose() {
        Object value = getValue();
        Color chosen = JColorChooser.showDialog(button, "Choose a color",
                value instanceof Color ? (Color) value : Color.WHITE);
        if (chosen != null) setValue(chosen);
    }

    @Override
    public String getAsText() {
        Object value = getValue();
        if (!(value instanceof Color)) return "";
        Color c = (Color) value;
        return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
    }

    /** Accepts "r,g,b" with components 0 to 255. */
    @Override
    public void setAsText(String text) {
        int[] v = SwingDimensionEditor.parse(text, 3);
        setValue(new Color(v[0], v[1], v[2]));
    }

    /** Button icon painting the current colour. */
    private class Swatch implements Icon {
        public int getIconWidth() {
            return 32;
        }

        public int getIconHeight() {
            return 14;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Object value = getValue();
            if (value instanceof Color) {
                g.setColor((Color) value);
                g.fillRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
            }
            g.setColor(Color.BLACK);
            g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        }
    }
}
