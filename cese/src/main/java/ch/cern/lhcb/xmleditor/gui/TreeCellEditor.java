package ch.cern.lhcb.xmleditor.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * In-place editor of the names shown in the tree. The edited text is handed to
 * XmlTreeNode.setUserObject, which applies it through the node's display.
 */
public class TreeCellEditor extends DefaultTreeCellEditor {

    private MessageDisplayer msgDis;

    public TreeCellEditor(XmlTree tree, MessageDisplayer msgDis) {
        super(tree, (DefaultTreeCellRenderer) tree.getCellRenderer());
        this.msgDis = msgDis;
    }

    /**
     * A click on a node whose name can't be edited starts no editing.
     */
    public boolean isCellEditable(EventObject event) {
        if (event instanceof MouseEvent) {
            MouseEvent e = (MouseEvent) event;
            TreePath path = tree.getPathForLocation(e.getX(), e.getY());
            if (path != null && !((XmlTreeNode) path.getLastPathComponent()).isNameEditable())
                return false;
        }
        return super.isCellEditable(event);
    }

    /**
     * Editing started without a mouse event (F2, popup) finds the node only
     * here; a name that can't be edited cancels it at once.
     */
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
            boolean expanded, boolean leaf, int row) {
        Component component =
            super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
        if (!((XmlTreeNode) value).isNameEditable()) {
            msgDis.displayMessage("The name of this node can't be edited.\n");
            final JTree editedTree = tree;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    editedTree.cancelEditing();
                }
            });
        }
        return component;
    }
}
