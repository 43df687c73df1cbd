/*
 * Edits Double table cells in a right-aligned, borderless formatted field; a null value is shown
 * as zero and the typed text is parsed back to a Double.
 */
package com.zalbevex.dataview;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

public class DoubleEditor extends DefaultCellEditor {
    /**
     * Each instance edits in a field of its own.
     */
    private JFormattedTextField tf;
    
    public DoubleEditor() {
        super(new JFormattedTextField());
        tf = (JFormattedTextField)getComponent();
        tf.setFocusLostBehavior( JFormattedTextField.COMMIT );
        tf.setHorizontalAlignment(JTextField.RIGHT);
        tf.setBorder(null);
    }
    
    public void setValue( final Object obj ) {
        Double value = (Double)obj;
        if ( value == null ) {
            tf.setValue(new Double(0.));
        }
        else {
            tf.setValue( new Double(value) );
        }
    }
    
    @Override
    public Object getCellEditorValue() {
        Object obj = null;
        
        try {
            // Any text that Double.valueOf rejects, including empty text, is returned as 0.0
            // instead of raising an error.
            obj = Double.valueOf( tf.getText() );
        }
        catch (Exception ex) {
            obj = new Double(0);
        }
        
        return obj;
    }
    
}
