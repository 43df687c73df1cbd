/*
 * Carries out the action chosen from a tree node's context menu, for the node it was created with.
 * actionPerformed branches on the clicked item's label, compared by reference against the
 * XmlMouseListener constants the items were built from. Any label that matches no top-level action
 * is treated as an item inside one of the create or remove submenus. Reference changes and
 * removals go through the undoable methods of XmlTree and ElementImpl, so they are recorded in the
 * editor's undo manager.
 */
package ch.cern.lhcb.xmleditor.gui;

import ch.cern.lhcb.xmleditor.specific.XmlFile;
import ch.cern.lhcb.xmleditor.specific.XmlFilesManager;
import ch.cern.lhcb.xmleditor.undo.CompoundEdit;
import ch.cern.lhcb.xmleditor.xerces.ElementImpl;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

public class XmlPopupListener implements ActionListener {

    private XmlTreeNode treeNode;

    public XmlPopupListener(XmlTreeNode treeNode) {
        this.treeNode = treeNode;
    }

    public void actionPerformed(ActionEvent e) {
        XmlTree jTree = treeNode.getXmlTree();
        JMenuItem item = (JMenuItem) e.getSource();
        if (item.getText() == XmlMouseListener.EDIT_REFERENCE) {

            jTree.
                    getTreeView().getEditor().
                    getUndoManager().addEdit(new CompoundEdit(jTree.getTreeView().
                    getEditor()));
            // Read before collapsing, because collapseReference clears the tree node's old-node
            // link. Editing then starts on the restored old node's row.
            XmlTreeNode oldTreeNode = treeNode.getOldNode();

            jTree.undoableCollapseReference(treeNode);
            TreePath treePath = new TreePath(oldTreeNode.getPath());
            jTree.getUI().startEditingAtPath(jTree, treePath);


        } else if (item.getText() == XmlMouseListener.CLOSE_REFERENCE) {
            jTree.undoableCollapseReference(treeNode);
        } else if (item.getText() == XmlMouseListener.REMOVE_ELEMENT) {
            TreeElement toRemove = treeNode.getNode();
            ElementImpl parent =
                    (ElementImpl) (toRemove.
                    getParentNode());
            parent.undoableRemoveChild(toRemove);
        } else if (item.getText() == XmlMouseListener.REMOVE_DEREF_ELEMENT) {
            // Collapsing the reference and removing the element are wrapped in one compound edit.
            // It is registered first and ended after both steps, so a single undo reverts both.
            CompoundEdit ce = new CompoundEdit(jTree.getTreeView().getEditor());
            jTree.getTreeView().getEditor().getUndoManager().addEdit(ce);
            jTree.undoableCollapseReference(treeNode);
            TreeElement toRemove = treeNode.getNode();
            ElementImpl parent =
                    (ElementImpl) (toRemove.
                    getParentNode());
            parent.undoableRemoveChild(toRemove);
            ce.end();
        } else if (item.getText() == XmlMouseListener.SAVE_ITEM) {
            XmlFile xmlFile = XmlFilesManager.getFileFromNode(treeNode.getNode());
            // A named file is saved only if it is flagged as not up to date or its stored
            // lastModified value is older than what lastModified() returns. A file without a name
            // is handed to the view to be named and saved.
            if (xmlFile.hasName) {
                if (!xmlFile.upToDate || xmlFile.lastModified < xmlFile.lastModified())
                    xmlFile.save();
            } else
                jTree.getTreeView().nameAndSaveFile(xmlFile);
        }
        else if (item.getText() == XmlMouseListener.VIEW_SOURCE_ITEM) {
            XmlFile xmlFile = XmlFilesManager.getFileFromNode(treeNode.getNode());
            jTree.getTreeView().getEditor().createNewTextView(xmlFile);

        }
        else {
            // A submenu item sits in the JPopupMenu of a JMenu, whose invoker is that JMenu; the
            // JMenu's label tells create-element, create-attribute and remove-attribute apart.
            // Those submenus are built only for nodes that are neither text nor comments, which
            // the ElementImpl cast depends on.
            JPopupMenu popupMenu = (JPopupMenu) item.
                    getParent();
            JMenu inv = (JMenu) popupMenu.
                    getInvoker();
            ElementImpl parent =
                    (ElementImpl) treeNode.getNode();

            if (inv.getText() == XmlMouseListener.CREATE_ELEMENT) {

                String elemName = item.getText();
                if (elemName.equals(XmlMouseListener.COMMENT)) {
                    parent.createComment(jTree, treeNode, jTree.getTreeView(), true);
                }
                 else if (elemName.equals(XmlMouseListener.VALUE)){
                     parent.createValue(jTree, treeNode, jTree.getTreeView(), true);
                 }
                else {
                    parent.createNode(elemName, treeNode, jTree.getTreeView(), true);
                    
                }
            } else if (inv.getText() == XmlMouseListener.CREATE_ATTRIBUTE) {
                parent.createAttribute(item.getText(), jTree.getTreeView(), true);
            } else if (inv.getText() == XmlMouseListener.REMOVE_ATTRIBUTE) {
                parent.removeAttribute(item.getText(), jTree.getTreeView());
            }
        }
    }
    
}
