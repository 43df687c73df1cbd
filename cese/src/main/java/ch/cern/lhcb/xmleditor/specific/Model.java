package ch.cern.lhcb.xmleditor.specific;

import ch.cern.lhcb.xmleditor.gui.XmlTree;
import ch.cern.lhcb.xmleditor.gui.XmlTreeNode;
import ch.cern.lhcb.xmleditor.xerces.TextImpl;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Model extends DefaultTreeModel implements Serializable {
    // the Jtree using this model
    private XmlTree jTree;

    public Model() {
        // Placeholder root with no DOM node, which reports zero children until setRootNode is
        // called.
        super(new XmlTreeNode());
    }

    public void setXmlTree(XmlTree tree) {
        jTree = tree;
    }

	public boolean isLeaf(Object node) {
		boolean res = super.isLeaf(node);
		// Reference elements are never leaves, so they stay expandable even with no children. node
		// must be an XmlTreeNode.
		if ( node != null && ((XmlTreeNode)node).isReference() )
			return false;
		return res;
	}

    /**
     * Set <code>root</code> to be the new root element of the tree, discarding the previous tree nodes.
     */
    public void setRootNode(TreeElement root) {
        XmlTreeNode oldRoot = (XmlTreeNode) getRoot();
        // The old root is emptied and detached before the new tree is built. A null parent makes
        // insertTree call setRoot.
        oldRoot.removeAllChildren();
        oldRoot.removeFromParent();
        insertTree(root, null, 0);
        fireTreeStructureChanged(this, new Object[] { getRoot() }, new int[0], new Object[0]);
    }

    /**
     * Replace the old node with a new node created from newNode object. The method creates a new XmlTreeNode and replaces the old one in its parent. The parent must
     * be existing.
     */
    public XmlTreeNode replaceNode(TreeElement newNode, XmlTreeNode oldNode) {
        XmlTreeNode parentNode = oldNode.getParentTreeNode();
        // A displayed index, which is what parentNode.replaceNode and nodesChanged expect. oldNode
        // must have a parent, or this throws.
        int index = parentNode.getIndex(oldNode);
        XmlTreeNode newTreeNode = new XmlTreeNode(newNode, parentNode.getXmlTree());
        parentNode.replaceNode(newTreeNode, index);
        nodesChanged(parentNode, new int[] { index });
        // Children are built only after the new node is in place under its parent.
        insertChildren(newNode, newTreeNode);
        // The two-way link serves undo/redo and lets getChildIndex still match the replaced DOM
        // node.
        newTreeNode.setOldNode(oldNode);
        oldNode.setNewNode(newTreeNode);
        return newTreeNode;
    }

    /**
     * Constructs a new XmlTreeNode for the specified node, with tree nodes for all its children, and places it in parent at index. If parent is null, the new
     * node becomes the root.
     */
    public XmlTreeNode insertTree(TreeElement node, XmlTreeNode parent, int index) {
    	if ( node == null )
    		return null;
		// if the node is a text node and a whitespace node, put it away
		if ( node.getNodeValue() != null && node.getNodeType() == Node.TEXT_NODE && ((TextImpl)node).isIgnorableWhitespace() )
		    return null;
		XmlTree jTree;
		if ( parent != null )
		    jTree = parent.getXmlTree();
		else
		    jTree = this.jTree;
		XmlTreeNode treeNode = new XmlTreeNode(node, jTree);
		if (parent == null) {
			setRoot(treeNode);
		} else {
		    insertNodeInto(treeNode, parent, index);
		}
		insertChildren(node, treeNode);
		return treeNode;
	}

    private void insertChildren(TreeElement node, XmlTreeNode treeNode) {
        NodeList children = node.getChildNodes();
        if ( children != null ) {
            for ( int j = 0; j < children.getLength(); j++) {
                if ( children.item(j) instanceof TreeElement )
                    insertTree((TreeElement)children.item(j), treeNode, treeNode.getChildCount());
            }
        }
    }

    /**
     * Reloads the tree, keeping the expanded paths and the selection.
     */

    public void redisplayTree() {
    	TreePath path = new TreePath(getRoot());
    	// Expansion and selection are captured first because reload() collapses the tree.
    	Enumeration expanded = jTree.getExpandedDescendants(path);
		TreePath[] oldSelectionPaths = jTree.getSelectionPaths();
		reload();
		if ( expanded != null ) {
		    while ( expanded.hasMoreElements()) {
		        path = (TreePath)expanded.nextElement();
		        jTree.expandPath(path);
		    }
		}
		jTree.setSelectionPaths(oldSelectionPaths);
  }

    /**
     * Insert tree node <code>treeNode</code> into the <code>parentTree</code> at index <code>index</code>. If the child node does not appear in the tree (regarding tree
     * Preferences) no insertion event is sent
     */
    public void insertNodeInto(XmlTreeNode treeNode, XmlTreeNode parentTree, int index) {
    	// An insertion event is sent only for a displayed child, and index is a displayed index.
    	if ( parentTree.insertNode(treeNode, index) ) {
    	    nodesWereInserted(parentTree, new int[] { index });
    	}
    }
}
