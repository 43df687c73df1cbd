// Replacement written for this project: a small stand-in for the bean-builder property editor of
// this name, holding only the PropertyEditor behaviour the application relies on.
package javax.swing.beaninfo;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Edits a Font. The custom editor is a button showing "family, style, size"; clicking it opens a
 * small dialog with family, style and size choosers, and the chosen font becomes the value.
 */
public class SwingFontEditor extends ButtonEditor {

    /** Indexed by the Font style constant (PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3). */
    private static final String[] STYLES = { "Plain", "Bold", "Italic", "Bold Italic" };
    private static final String[] STYLE_CODES = { "PLAIN", "BOLD", "ITALIC", "BOLDITALIC" };

    public SwingFontEditor() {
    }

    void showValue() {
        button.setText(describe());
        button.revalidate();
        button.repaint();
    }

    private String describe() {
        Object value = getValue();
        if (!(value instanceof Font)) return "...";
        Font f = (Font) value;
        return f.getFamily() + ", " + STYLES[f.getStyle() & 3] + ", " + f.getSize();
    }

    void choose() {
        Object value = getValue();
        Font f = value instanceof Font ? (Font) value : button.getFont();
        String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        JComboBox<String> family = new JComboBox<>(names);
        if (!Arrays.asList(names).contains(f.getFamily())) family.addItem(f.getFamily());
        family.setSelectedItem(f.getFamily());
        JComboBox<String> style = new JComboBox<>(STYLES);
        style.setSelectedIndex(f.getStyle() & 3);
        JSpinner size = new JSpinner(new SpinnerNumberModel(Math.max(1, f.getSize()), 1, 200, 1));

        JPanel panel = new JPanel();
        panel.add(new JLabel("Family:"));
        panel.add(family);
        panel.add(new JLabel("Style:"));
        panel.add(style);
        panel.add(new JLabel("Size:"));
        panel.add(size);
        int answer = JOptionPane.showConfirmDialog(button, panel, "Choose a font",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            setValue(new Font((String) family.getSelectedItem(), style.getSelectedIndex(),
                    ((Number) size.getValue()).intValue()));
        }
    }

    /** Text in the form Font.decode reads: "name-STYLE-size". */
    @Override
    public String getAsText() {
        Object value = getValue();
        if (!(value instanceof Font)) return "";
        Font f = (Font) value;
        return f.getName() + "-" + STYLE_CODES[f.getStyle() & 3] + "-" + f.getSize();
    }

    @Override
    public void setAsText(String text) {
        if (text == null || text.trim().isEmpty()) throw new IllegalArgumentException("No font");
        setValue(Font.decode(text.trim()));
    }
}
