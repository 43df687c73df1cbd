/*
 * Extends the Xerces DOM text node so that the tree nodes showing it are tracked, the owning file
 * is marked changed on edits, and the node leaves every view when it is removed. Name changes are
 * handled as value changes. Unlike elements, text nodes pass no tree nodes on to attributes.
 */
package ch.cern.lhcb.xmleditor.xerces;

import ch.cern.lhcb.xmleditor.gui.TreeView;
import ch.cern.lhcb.xmleditor.gui.XmlTree;
import ch.cern.lhcb.xmleditor.gui.XmlTreeNode;
import ch.cern.lhcb.xmleditor.specific.Model;
import ch.cern.lhcb.xmleditor.specific.XmlFile;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

public class TextImpl
  extends org.apache.xerces.dom.TextImpl
  implements TreeElement {
  private HashSet treeNodes = new HashSet();

  public TextImpl(DocumentImpl doc, java.lang.String data) {
    super(doc, data);
  }

  public Node cloneNode(boolean deep) {
    TextImpl output = (TextImpl)super.cloneNode(deep);
    // The copy is given a fresh empty set after the superclass copies it, so it shares no tree
    // nodes with this node.
    output.treeNodes = new HashSet(); // avoid to clone the tree nodes
    return output;
  }

  public void addTreeNode(XmlTreeNode treeNode) {
    treeNodes.add(treeNode);
  }

  public void removeTreeNode(XmlTreeNode treeNode) {
    treeNodes.remove(treeNode);
  }

  private void updateFile() {
    XmlFile file = ((DocumentImpl)getOwnerDocument()).getXmlFile();
    if(file!=null) {
      file.upToDate = false;
    }
  }

  public void nodeNameChanged() {
    nodeValueChanged();
  }

  public void nodeValueChanged() {
    updateFile();
    Iterator iter = treeNodes.iterator();
    while( iter.hasNext() ) {
      XmlTreeNode treeNode = (XmlTreeNode)iter.next();
    }
  }

  /**
   * The value-as-attribute flag is turned off only while the model removes the tree node, then
   * restored. Removal therefore runs with text values treated as tree children.
   */
  private void internalRepresentationRemoved(XmlTreeNode currentNode) {
    XmlTree xmlTree = currentNode.getXmlTree();
    Model model = xmlTree.getXmlModel();
    // selection behavior
    boolean selectionRemoved =
      xmlTree.isPathSelected(new TreePath(currentNode.getPath()));
    TreeView treeView = currentNode.getXmlTree().getTreeView();
    boolean valueDisplayedAsAttribute = treeView.isValueDisplayedAsAttribute();
    if(valueDisplayedAsAttribute) treeView.setValueDisplayedAsAttribute(false);
    model.removeNodeFromParent(currentNode);
    if(valueDisplayedAsAttribute) treeView.setValueDisplayedAsAttribute(true);
    removeTreeNode(currentNode);
    if(selectionRemoved) {
      // remove selection and edition
      xmlTree.setSelectionPath(null);
      xmlTree.getTreeView().eraseEditorPane();
    }
    xmlTree.getTreeView().redisplayAll();
  }

  public void removed() {
    updateFile();
    // The first remaining entry is taken each time, because each call removes it from treeNodes,
    // and every removal redraws its view.
    while(!treeNodes.isEmpty()) {
      XmlTreeNode currentNode = (XmlTreeNode)treeNodes.iterator().next();
      internalRepresentationRemoved(currentNode);
    }
  }

  public java.lang.String getValue() {
    return getNodeValue();
  }

  public void setValue(String value) {
    setNodeValue(value);
  }

  /** @return <code>true</code> if the given node is this node or one of its
    * ancestors, false otherwise */
  public boolean isNodeAncestor(TreeElement node) {
    if(node==this) return true;
    TreeElement parent = (TreeElement)getParentNode();
    if(parent==null) return false;
    return parent.isNodeAncestor(node);
  }


}
