package ch.cern.lhcb.xmleditor.gui;

import ch.cern.lhcb.xmleditor.undo.CompoundEdit;
import ch.cern.lhcb.xmleditor.xerces.ElementImpl;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreePath;

/**
 * Keys of the tree: Delete removes the selected nodes, and Ctrl+X, Ctrl+C and
 * Ctrl+V cut, copy and paste the nodes instead of the labels, as the Edit menu
 * does.
 */
public class XmlKeyListener extends KeyAdapter {

    private XmlTree tree;

    public XmlKeyListener(XmlTree tree) {
        this.tree = tree;
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DELETE && e.getModifiersEx() == 0) {
            removeSelection();
            e.consume();
        } else if (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
            // The tree's own bindings of these keys would copy the label text.
            switch (e.getKeyCode()) {
            case KeyEvent.VK_X:
                tree.getTreeView().getCutAndPaste().cut();
                break;
            case KeyEvent.VK_C:
                tree.getTreeView().getCutAndPaste().copy();
                break;
            case KeyEvent.VK_V:
                tree.getTreeView().getCutAndPaste().paste();
                break;
            default:
                return;
            }
            e.consume();
        }
    }

    /**
     * Removes the selected nodes as one undoable step. The root element has no
     * element parent and stays.
     */
    private void removeSelection() {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null)
            return;
        CompoundEdit edit = new CompoundEdit(tree.getTreeView().getEditor());
        tree.getTreeView().getEditor().getUndoManager().addEdit(edit);
        for (int i = 0; i < paths.length; i++) {
            TreeElement node = ((XmlTreeNode) paths[i].getLastPathComponent()).getNode();
            if (node.getParentNode() instanceof ElementImpl)
                ((ElementImpl) node.getParentNode()).undoableRemoveChild(node);
        }
        edit.end();
    }
}
