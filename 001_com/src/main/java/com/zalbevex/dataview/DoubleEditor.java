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
    
    /**
     * A null cell is shown as 0.
     */
    public void setValue( final Object obj ) {
        Double tmp = (Double)obj;
        if ( tmp == null ) {
            tf.setValue(new Double(0.));
        }
        else {
            double db = tmp;
            tf.setValue( new Double(db) );
        }
    }
    
    @Override
    public Object getCellEditorValue() {
        Object obj = null;
        
        // Any text that Double.valueOf rejects, including an empty field, comes back as 0.
        try {
            Double db = Double.valueOf( tf.getText() );
            obj = db;
        }
        catch (Exception ex) {
            obj = new Double(0);
        }
        
        return obj;
    }
    
}
