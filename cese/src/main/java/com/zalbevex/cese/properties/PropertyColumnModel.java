package com.zalbevex.cese.properties;

import com.zalbevex.cese.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.beans.PropertyEditor;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Columns of the property table: the name, the value, edited with the property editor of its type
 * and highlighted when changed by the last run, and the clamp check box.
 */
public class PropertyColumnModel extends DefaultTableColumnModel
{

    public PropertyColumnModel()
    {
        addColumn(PropertyTableModel.COL_NAME, "Name", 200, new NameRenderer(), null);
        addColumn(PropertyTableModel.COL_VALUE, "Value", 100, new ValueRenderer(), new ValueEditor());
        addColumn(PropertyTableModel.COL_CLAMP, "Clamp", 50, new ClampRenderer(), new PropertyClampEditor());
    }

    private void addColumn(int index, String key, int width, TableCellRenderer renderer, TableCellEditor editor)
    {
        TableColumn column = new TableColumn(index, width, renderer, editor);
        column.setHeaderValue(ResourceManager.getResource(key));
        addColumn(column);
    }

    /**
     * Shows the display name, with the group of the property as tool tip.
     */
    private static class NameRenderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            setToolTipText(((PropertyTableModel)table.getModel()).getModelPropertyDescriptor(row).getDescriptor().getShortDescription());
            return this;
        }
    }

    /**
     * Shows the value, in red when the row is marked changed.
     */
    private static class ValueRenderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if(((PropertyTableModel)table.getModel()).getModelPropertyDescriptor(row).isChanged())
                setForeground(Color.red);
            else
                setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            return this;
        }
    }

    /**
     * Edits the value as text through the property editor of the row; text the editor refuses
     * keeps the cell editing.
     */
    private static class ValueEditor extends DefaultCellEditor
    {
        private PropertyEditor editor;

        ValueEditor()
        {
            super(new JTextField());
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            editor = ((PropertyTableModel)table.getModel()).getPropertyEditor(row);
            editor.setValue(value);
            return super.getTableCellEditorComponent(table, editor.getAsText(), isSelected, row, column);
        }

        public boolean stopCellEditing()
        {
            try
            {
                editor.setAsText((String)super.getCellEditorValue());
            } catch(IllegalArgumentException e)
            {
                Toolkit.getDefaultToolkit().beep();
                return false;
            }
            return super.stopCellEditing();
        }

        public Object getCellEditorValue()
        {
            return editor.getValue();
        }
    }

    /**
     * Shows the clamp attribute as a check box, enabled where the property can be clamped.
     */
    private static class ClampRenderer extends JCheckBox implements TableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            setSelected(((ClampAttribute)value).isClamped());
            setEnabled(table.isCellEditable(row, column));
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            return this;
        }
    }
}
