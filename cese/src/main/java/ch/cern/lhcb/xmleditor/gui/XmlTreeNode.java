package ch.cern.lhcb.xmleditor.gui;

import ch.cern.lhcb.xmleditor.specific.DtdFile;
import ch.cern.lhcb.xmleditor.specific.Setup;
import ch.cern.lhcb.xmleditor.specific.XmlDisplay;
import ch.cern.lhcb.xmleditor.specific.XmlFile;
import ch.cern.lhcb.xmleditor.xerces.DocumentImpl;
import ch.cern.lhcb.xmleditor.xerces.ElementImpl;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Node;

/**
 * This class represent a tree node from tree. It's linked with a node in memory
 * which contains the data of this element.
 *
 */
public class XmlTreeNode extends DefaultMutableTreeNode {
    /**
     * The DOM node shown by this tree node. It is null only when the node was built with the
     * no-argument constructor, and most methods below assume it is set.
     */
    private TreeElement node;

    // the tree node this one replaced, kept for undo/redo operations
    private XmlTreeNode oldNode;

    // the tree node that replaced this one
    private XmlTreeNode newNode;

    /**
     * contains the jTree which this node belongs to. equals to null if this
     * node does not belong to any tree
     */
    private XmlTree jTree;

    /**
     *
     * This creates a node without initialitzing the node field.
     */

    public XmlTreeNode() {
        super();
        oldNode = null;
        node = null;
        jTree = null;
    }

    public XmlTreeNode(TreeElement n, XmlTree tree) {
        super();
        node = n;
        jTree = tree;
        oldNode = null;
        // Registers this tree node with its element, so n must not be null.
        node.addTreeNode(this);
    }

    /**
     *
     * Get the node from memory associated with the receiving treeNode
     *
     */

    public TreeElement getNode() {
        return node;
    }

    /*
     * Returns true if the node at the index-th position in the children vector is displayed in the document
     * @param index the index of the child node to study.
     * @return whether the considered node is displayed or not.
     */
    private boolean isChildDisplayed(int index) {
        // The index is a position in the full children vector, not among the displayed children,
        // so the super accessor is used here.
        Node n = ((XmlTreeNode) super.getChildAt(index)).getNode();
        switch (n.getNodeType()) {
        case Node.TEXT_NODE:
            // Text children are hidden when the view shows element values as attributes.
            return !jTree.getTreeView().isValueDisplayedAsAttribute();
        case Node.ELEMENT_NODE:
            // if the document is the root, the element is displayed
            if (getNode().getNodeType() == Node.DOCUMENT_NODE) {
                return true;
            }
            XmlDisplay disp = getXmlDisplay();
            // With no display object, every element child is shown.
            return (disp != null) ? disp.isSubElementDisplayed(this.node
                    .getNodeName(), n.getNodeName()) : true;
        case Node.COMMENT_NODE:
            return jTree.getTreeView().isCommentDisplayed();
        case Node.ENTITY_REFERENCE_NODE:
            return true;
        default:
            return false;
        }
    }

    /**
     * Returns whether this element is an editable node.
     */
    public boolean isNameEditable() {
        XmlDisplay disp = getXmlDisplay();
        if (disp != null)
            return disp.isNameEditable(getNode());
        return false;
    }

    /**
     * Returns the number of children that will be displayed on the screen.
     * @return The number of children that will be displayed on the screen.
     */
    public int getChildCount() {
        // Only displayed children are counted. The placeholder root from Model() has no node and
        // reports no children.
        if (node == null)
            return 0;
        int count = 0;
        int limit = super.getChildCount();
        for (int i = 0; i < limit; i++) {
            if (isChildDisplayed(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the position in the children vector of the displayedIndex-th displayed child.
     * @param displayedIndex the index among the displayed children
     * @return the index in the children vector, or the children count if there is no such child
     */
    private int getRealIndex(int displayedIndex) {
        // Maps a displayed index to a vector index. For example, with children [shown, hidden,
        // shown], displayed index 1 gives 2. An index past the last displayed child gives the
        // vector size, which insert treats as append.
        if (super.getChildCount() == 0) {
            return 0;
        }
        int limit = super.getChildCount();
        int i = 0;
        while (displayedIndex > -1 && i < limit) {
            if (isChildDisplayed(i)) {
                displayedIndex--;
            }
            i++;
        }
        if (displayedIndex > -1)
            return super.getChildCount();
        else
            return i - 1;
    }

    /**
     * Return the displayed-index-th child of this node, it is the place of the displayedIndex-th element of the children vector that is displayed.
     */
    public TreeNode getChildAt(int displayedIndex) {
        // An out-of-range displayed index maps to the vector size, and the super accessor then
        // throws.
        return super.getChildAt(getRealIndex(displayedIndex));
    }

    /**
     * Change the user object for this node. If the object was string, then
     * changes the display for this node.
     *
     * @see DefaultMutableTreeNode#setUserObject(Object)
     */
    public void setUserObject(Object userObject) {
        XmlDisplay disp = getXmlDisplay();
        if (disp != null) {
            // userObject must be a String, or the cast throws.
            disp.setNodeName(node, (String) userObject);
            node.nodeNameChanged();
        }
        // The undo compound is closed even when no display object renamed the node.
        jTree.getTreeView().getEditor().getUndoManager().endAnyInnerCompound();
    }

    /**
     * Return a more readable string for the element. The string returned depends of the considered Xml Display. It may return the value of the element rather than
     * the name.
     */
    public String toString() {
        if (node == null) {
            return "";
        }
        XmlDisplay disp = getXmlDisplay();
        return (disp != null) ? disp.getNodeName(node) : this.node.getNodeName();
    }

    public void setNode(TreeElement treeElement) {
        node = treeElement;
    }

    public boolean allowsReferences() {
        if (node == null)
            return false;
        // Any missing link in this chain means references are not allowed.
        DocumentImpl doc = (DocumentImpl) node.getOwnerDocument();
        if (doc == null)
            return false;
        XmlFile f = doc.getXmlFile();
        if (f == null)
            return false;
        XmlDisplay disp = f.getXmlDisplay();
        if (disp == null)
            return false;
        DtdFile dtd = disp.getDtdFile();
        if (dtd == null)
            return false;
        Setup setup = jTree.getTreeView().getEditor().getSetup();
        if (setup == null)
            return false;
        return setup.allowsReferences(dtd.getName());
    }

    public boolean isReference() {
        if (!allowsReferences())
            return false;
        if (node instanceof ElementImpl)
            return ((ElementImpl) node).isReference();
        return false;
    }

    public void setOldNode(XmlTreeNode n) {
        oldNode = n;
    }

    public XmlTreeNode getOldNode() {
        return oldNode;
    }

    public void setNewNode(XmlTreeNode n) {
        newNode = n;
    }

    public XmlTreeNode getNewNode() {
        return newNode;
    }

    /**
     * Returns the displayed index of node in the receivers children. If node is
     * not a child of the receiver, -1 is returned.
     */
    public int getIndex(TreeNode obj) {
        // Converts the vector index to a displayed index by subtracting the hidden children
        // counted by the loop. For example, [hidden, X] gives 0 for X. A non-child gets -1 from
        // super, and the loop then does not run.
        int index = super.getIndex(obj);
        for (int i = index; i >= 0; i--) {
            if (!isChildDisplayed(i)) {
                index--;
            }
        }
        return index;
    }

    /**
     * Inserts child at the displayedIndex-th child returning true if the inserted node will be displayed.
     * @param child the node to insert
     * @param displayedIndex the index among the displayed children
     * @return whether the inserted node is displayed
     */
    public boolean insertNode(MutableTreeNode child, int displayedIndex) {
        int index = getRealIndex(displayedIndex);
        super.insert(child, index);
        // Checks the child just inserted, at its real index.
        return isChildDisplayed(index);
    }

    /**
     * Material change, no listener event
     * @param displayedIndex
     */
    public void remove(int displayedIndex) {
        // Fires no event, so the caller must notify the tree model.
        XmlTreeNode child = (XmlTreeNode) getChildAt(displayedIndex);
        child.setParent(null);
        // Removes straight from the inherited children vector, at the real index of the child
        // found above.
        children.removeElementAt(getRealIndex(displayedIndex));
    }

    /**
     * Important differences from basic DefaultMutableTreeNode, this replaces the node at index.
     * De facto, no event fired
     *
     * @param child
     * @param displayedIndex
     */
    public void replaceNode(MutableTreeNode child, int displayedIndex) {
        // The new child takes the same vector position as the one it replaces, and the old child
        // is detached. No event is fired.
        int index = getRealIndex(displayedIndex);
        XmlTreeNode previous = (XmlTreeNode) super.getChildAt(index);
        previous.setParent(null);
        children.removeElementAt(index);
        super.insert(child, index);
    }

    public XmlTree getXmlTree() {
        return jTree;
    }

    /**
     * Get the display object associated with this node.
     * @return the display object associated with this node.
     */
    public XmlDisplay getXmlDisplay() {
        return XmlTree.getXmlDisplayFromNode(getNode());
    }

    public XmlTreeNode getParentTreeNode() {
        return (XmlTreeNode) super.getParent();
    }

    public boolean isNodeAncestor(TreeElement ancestor) {
        // Compares DOM nodes by reference while walking up through the parent tree nodes.
        if (node == ancestor)
            return true;
        XmlTreeNode parent = (XmlTreeNode) getParent();
        if (parent == null)
            return false;
        return parent.isNodeAncestor(ancestor);
    }

    /**
     * Returns the index of the considered sibling.
     * @param sibling the sibling for which we want the index.
     * @return the index of the considered sibling.
     */
    public int getChildIndex(Node sibling) {
        int num = getChildCount();
        for (int i = 0; i < num; i++) {
            XmlTreeNode current = (XmlTreeNode) getChildAt(i);
            // it may be a new node, or the node it replaced
            if (current.getNode() == sibling || (current.getOldNode() != null && current.getOldNode().getNode() == sibling)) {
                return i;
            }
        }
        return -1;
    }
}
