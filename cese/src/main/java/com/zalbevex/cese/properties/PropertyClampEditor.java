/*
 * Table cell editor that shows a ClampAttribute as a checkbox labelled with its variable name.
 * Clicking the checkbox ends editing at once, and the table then reads a new ClampAttribute built
 * from the checkbox's label and selected state.
 */
package com.zalbevex.cese.properties;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class PropertyClampEditor extends AbstractCellEditor
    implements TableCellEditor
{

    public PropertyClampEditor()
    {
        chb = new JCheckBox();
        // Stopping the edit on each click lets the table commit the toggle without waiting for a
        // focus change.
        chb.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                chbCheckBoxActionPerformed();
            }
        }
);
    }

    /**
     * The cell value must be a ClampAttribute, or the cast throws ClassCastException. The same
     * checkbox is reused for every cell.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        clamp = (ClampAttribute)value;
        chb.setText(clamp.getVariable());
        chb.setSelected(clamp.isClamped());
        return chb;
    }

    /**
     * Returns a new ClampAttribute rather than changing the one passed in, so the name is carried
     * over through the checkbox text.
     */
    public Object getCellEditorValue()
    {
        return new ClampAttribute(chb.getText(), chb.isSelected());
    }

    private void chbCheckBoxActionPerformed()
    {
        stopCellEditing();
    }

    private ClampAttribute clamp;
    private JCheckBox chb;
}
