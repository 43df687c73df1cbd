// Replacement written for this project: the part that the stand-ins for the bean-builder Color and
// Font editors share.
package javax.swing.beaninfo;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import javax.swing.JButton;

/**
 * A property editor whose custom editor is one cached button: it shows the value, and clicking it
 * opens a chooser whose answer becomes the value.
 */
abstract class ButtonEditor extends PropertyEditorSupport {

    protected JButton button;

    @Override
    public void setValue(Object value) {
        super.setValue(value); // fires the property change
        if (button != null) showValue();
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    /** Returns the same button on every call. */
    @Override
    public Component getCustomEditor() {
        if (button == null) {
            button = new JButton();
            showValue();
            button.addActionListener(e -> choose());
        }
        return button;
    }

    /** Shows the value on the button. */
    abstract void showValue();

    /** Opens the chooser; the answer, if any, becomes the value. */
    abstract void choose();
}
