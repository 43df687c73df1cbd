/*
 * Renders table row headers as centred labels in the header colour, and when a header row is
 * selected it also selects every data column of the table.
 */
package com.zalbevex.dataview;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class RowHeaderRenderer implements TableCellRenderer
{
    private Border selectedBorder;
    private Border unselectedBorder = BorderFactory.createEtchedBorder();
    private JLabel header;

    public RowHeaderRenderer()
    {
        selectedBorder = BorderFactory.createEmptyBorder();
        // One label is reused for every cell, so each call has to set its text, background and
        // border again.
        header = new JLabel();
        header.setHorizontalAlignment(SwingConstants.CENTER);
        header.setOpaque(true);
    }

    /**
     * Only Integer values, the row numbers, get the header label. Any other value is shown by the
     * table's default renderer for plain values.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        header.setText(value.toString());

        if (value instanceof Integer)
        {
            if (isSelected)
            {
                header.setBackground(UIManager.getColor("TableHeader.background"));
                // Selected rows drop the etched border, which marks them apart from unselected
                // rows that keep it.
                header.setBorder(selectedBorder);
                
            	// Selects columns 1 through the last, e.g. 1 to 4 in a five-column table; column 0
            	// is left out, and a one-column table is left unchanged.
            	if(table.getColumnCount()>1)
                	table.addColumnSelectionInterval(1, table.getColumnCount()-1);
                
            } else
            {
                header.setBackground(UIManager.getColor("TableHeader.background"));
                header.setBorder(unselectedBorder);
            }

            return header;
        } else
        {
            return table.getDefaultRenderer(Object.class).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
