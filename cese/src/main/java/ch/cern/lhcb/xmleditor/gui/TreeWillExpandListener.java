/*
 * Hooks reference resolution into tree expansion. Expanding a node that allows references first
 * tries, with undo, to expand its reference through the XmlTree. Expansion of that path is vetoed
 * whenever the node still reports itself as a reference afterwards, and collapsing is never
 * blocked.
 */
package ch.cern.lhcb.xmleditor.gui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.ExpandVetoException;

public class TreeWillExpandListener implements javax.swing.event.TreeWillExpandListener {

    private XmlTree jTree;

    public TreeWillExpandListener(XmlTree jTree) {
        this.jTree = jTree;
    }

    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        XmlTreeNode source = (XmlTreeNode) event.getPath().getLastPathComponent();
        if (source.allowsReferences()) {
            jTree.undoableExpandReference(source);
            if (source.isReference())
                throw new ExpandVetoException(event);
        }
    }

    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
    }
}
