/*
 * A JTree over the editor's Model that displays XML files and lets references inside them be
 * expanded into the nodes they point to, then collapsed back. Construction links the model back to
 * this tree and installs drag, drop, rendering, editing, expansion, mouse and key handlers.
 * Expanding swaps a reference tree node for the resolved node through the model, and collapsing
 * restores the old tree node at the same index. The undoable variants wrap each step with an edit
 * registered on the editor's undo manager, and the dragged-row fields hold state set and read
 * through their accessors.
 */
package ch.cern.lhcb.xmleditor.gui;

import ch.cern.lhcb.xmleditor.specific.Model;
import ch.cern.lhcb.xmleditor.specific.XmlDisplay;
import ch.cern.lhcb.xmleditor.specific.XmlFile;
import ch.cern.lhcb.xmleditor.specific.XmlFilesManager;
import ch.cern.lhcb.xmleditor.transfer.DragGestureRecognizer;
import ch.cern.lhcb.xmleditor.transfer.DropTargetListener;
import ch.cern.lhcb.xmleditor.undo.UndoableCloseReference;
import ch.cern.lhcb.xmleditor.undo.UndoableOpenReference;
import ch.cern.lhcb.xmleditor.xerces.DocumentImpl;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XmlTree extends JTree {

    public boolean copyOrLinkActionInProgress;
    private MessageDisplayer msgDis;
    private TreeView treeView;
    private int draggedRow;
    private int draggedRowOffset;


    public XmlTree(MessageDisplayer msgDis, TreeView treeView) {
        super(new Model());
        DragSource dragSource = DragSource.getDefaultDragSource();
        this.msgDis = msgDis;
        this.treeView = treeView;
        // draggedRow starts at -1 and the offset at 0 until setDraggedRow and setDraggedRowOffset
        // change them.
        draggedRow = -1;
        draggedRowOffset = 0;

        getXmlModel().setXmlTree(this);

        // Drags from the tree may copy, move or link. The recognizer and the drop listener both
        // keep this tree.
        dragSource.createDefaultDragGestureRecognizer
                (this,
                DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK,
                new DragGestureRecognizer(this, dragSource));

        new DropTarget(this, new DropTargetListener(this, treeView));

        this.setRootVisible(false);
        this.setCellRenderer(new TreeCellRenderer(treeView.getEditor().getIconsManager()));
        this.setCellEditor(new TreeCellEditor(this, msgDis));
        // When editing is interrupted, for instance by a selection change, JTree commits the edit
        // instead of cancelling it.
        this.setInvokesStopCellEditing(true);
        this.setEditable(true);
        this.putClientProperty("JTree.lineStyle", "Angled");
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        this.addTreeWillExpandListener(new TreeWillExpandListener(this));
        this.addMouseListener(new XmlMouseListener(this));
        this.addKeyListener(new XmlKeyListener(this));

    }

    public Model getXmlModel() {
        return (Model) super.
                getModel();
    }

    public TreeView getTreeView() {
        return treeView;
    }

    /**
     * Returns null when XmlFilesManager finds no file for the node.
     */
    public static XmlDisplay getXmlDisplayFromNode(Node node) {
        XmlFile file = XmlFilesManager.getFileFromNode(node);
        if (file != null)
            return file.getXmlDisplay();
        else
            return null;
    }

    /**
     * Acts only on a tree node that replaced an old one. The child index and selection state are
     * read before removal, so the old node goes back in the same place and, if the new node was
     * selected, becomes selected and is shown in the editor pane. Both links between the old and
     * new nodes are cleared last, because the steps above still read them.
     */
    public void collapseReference(XmlTreeNode newTreeNode) {
        if (newTreeNode.getOldNode() != null) {
            XmlTreeNode parentTreeNode = newTreeNode.getParentTreeNode();
            int index = parentTreeNode.getIndex(newTreeNode);

            boolean selPath = this.isPathSelected(new TreePath(newTreeNode.getPath()));

            Model model = getXmlModel();
            model.removeNodeFromParent(newTreeNode);

            newTreeNode.getNode().removeTreeNode(newTreeNode);
            model.insertNodeInto(newTreeNode.getOldNode(),
                    parentTreeNode,
                    index);
            DocumentImpl document = (DocumentImpl) (newTreeNode.getNode().
                    getOwnerDocument());

            treeView.removeRefOnFile(document.getXmlFile());
            if (selPath) {
                this.addSelectionPath(new TreePath(newTreeNode.getOldNode().getPath()));
                
                treeView.getEditorPane().displayNode(newTreeNode.getOldNode().getNode());
            }
            newTreeNode.getOldNode().setNewNode(null);

            newTreeNode.setOldNode(null);
        }
    }

    public boolean expandReference(XmlTreeNode treeNode) {
        if (treeNode.isReference()) {
            TreeElement node = treeView.resolveLink(treeNode.getNode());
            if (node != null) {
                // Row and selection are read before replaceNode so the selection can be restored
                // on the same row afterwards. A non-reference node returns false silently, while a
                // reference that fails to resolve reports a message and returns false.
                int row = this.getRowForPath(new TreePath(treeNode.getPath()));
                boolean selRow = this.isRowSelected(row);
                getXmlModel().replaceNode(node, treeNode);
                if (selRow)
                    this.addSelectionRow(row);
                return true;
            }
            msgDis.popupMessage("An error occured while resolving the reference");
            msgDis.displayMessage("The reference you tried to access must be invalid. Either the file does not exist or the target in the file doesn't exist.\n");
        }
        return false;
    }

    public void undoableCollapseReference(XmlTreeNode treeNode) {
        // Taken before collapsing, since collapseReference sets the tree node's old node to null.
        // The undo edit records the restored old node and its document.
        XmlTreeNode oldTreeNode = treeNode.getOldNode();
        collapseReference(treeNode);
        treeView.getEditor().getUndoManager().
                addEdit(new UndoableCloseReference(oldTreeNode.getNode().getOwnerDocument(),
                oldTreeNode));
    }

    public boolean undoableExpandReference(XmlTreeNode treeNode) {
        // The owner document is read before expanding because the model replaces this tree node.
        // An undo edit is added only when the expansion succeeded.
        Document ownerDoc = treeNode.getNode().
                getOwnerDocument();
        boolean success = expandReference(treeNode);
        if (success)
            treeView.getEditor().getUndoManager().
                    addEdit(new UndoableOpenReference(ownerDoc, treeNode));

        return success;
    }

    public void setDraggedRow(int row) {
        draggedRow = row;
    }

    public int getDraggedRow() {
        return draggedRow;
    }

    public void setDraggedRowOffset(int offset) {
        draggedRowOffset = offset;
    }

    public int getDraggedRowOffset() {
        return draggedRowOffset;
    }



}
