/*
 * Renders export tree nodes with the default look, but labels each leaf with its property
 * descriptor's name minus up to five leading characters.
 */
package com.zalbevex.cese.properties;

import java.awt.Component;
import java.beans.PropertyDescriptor;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ExportTreeRenderer extends DefaultTreeCellRenderer
{

    public ExportTreeRenderer()
    {
    }

    public Component getTreeCellRendererComponent(JTree tree, Object node, boolean sel, boolean expanded, boolean leaf, int row, 
            boolean focus)
    {
        // The default rendering runs first to set icon and colours, so setText afterwards replaces
        // only the label; any leaf is cast to PropertyDescriptor.
        super.getTreeCellRendererComponent(tree, node, sel, expanded, leaf, row, focus);
        // Strip the "|OUT" prefix from property names
        if(leaf)
            setText(((PropertyDescriptor)node).getName().substring(Math.min(5, ((PropertyDescriptor)node).getName().length())));
        return this;
    }
}
