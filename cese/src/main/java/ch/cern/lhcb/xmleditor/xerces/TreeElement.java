package ch.cern.lhcb.xmleditor.xerces;

import ch.cern.lhcb.xmleditor.gui.XmlTreeNode;

import org.w3c.dom.Node;

/**
 * DOM node that XmlTree views can show. It is told of DOM changes so every view registered with it
 * stays in step.
 */
public interface TreeElement extends Node {
  public void addTreeNode(XmlTreeNode treeNode);

  public void removeTreeNode(XmlTreeNode treeNode);

  public void nodeNameChanged();

  public void nodeValueChanged();

  public void removed();

  public java.lang.String getValue();

  public void setValue(java.lang.String value);

  /** @return <code>true</code> if the given node is this node or one of its
    * ancestors, false otherwise */
  public boolean isNodeAncestor(TreeElement node);
}
