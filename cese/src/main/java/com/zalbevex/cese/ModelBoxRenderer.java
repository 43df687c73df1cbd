/*
 * Renders each ModelInfo entry of a list or combo box by reconfiguring this single label. Colors
 * follow the selection state. The text is the model name, or an HTML block that adds licensee and
 * serial number when detailed is set. The model's 16x16 color icon is shown, with its short
 * description as the tooltip.
 */
package com.zalbevex.cese;

import java.awt.Component;
import java.beans.BeanInfo;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Helper for models combo box
 *
 */
class ModelBoxRenderer extends JLabel implements ListCellRenderer { // renderer for models combo box, for cool render
    
    private boolean detailed = false;
    
    public ModelBoxRenderer(boolean detailed) { 
        
        this.detailed = detailed;
        // Without opacity, the per-cell background colors would not be painted.
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        ModelInfo mi = (ModelInfo)value;
        // A null value updates only the colors, so the label keeps the text, icon and tooltip of
        // the previously rendered cell.
        if (mi != null) {
            // detailed true gives a three-line entry with licensee and serial number.
            if (detailed)
                setText("<html>" + mi.getName() + "<br>" + ResourceManager.getResource("Licensed_to") + " " + mi.getModel().getUserName() + ", " + mi.getModel().getOrganisation() + "<br>"
                        + ResourceManager.getResource("Serial_number") + " " + mi.getModel().getSerialNumber() + "<br></html>");
            else
                setText(mi.getName());
            setIcon(new ImageIcon(mi.getIcon(BeanInfo.ICON_COLOR_16x16)));
            setToolTipText("<html>" + mi.getShortDescription() + "</html>");
        }
        return this;
    }

}
