package ch.cern.lhcb.xmleditor.xerces;

import ch.cern.lhcb.xmleditor.gui.XmlTreeNode;
import ch.cern.lhcb.xmleditor.specific.XmlFile;

import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Node of the DOM tree associated with an attribute instance. Such a node can
 * be inserted within an ElementImpl.
 *
 * @see org.w3c.dom.Attr
 * @see ElementImpl
 */
class AttrImpl extends org.apache.xerces.dom.AttrImpl implements TreeElement
{
  /** The internal representation nodes referenced by this. */
  private HashSet treeNodes = new HashSet();

  /**
   * Create an AttrImpl.
   *
   * @param ownerDocument The owner Document.
   * @param name The name of the attribute.
   */
  protected AttrImpl(DocumentImpl ownerDocument, String name)
  {
    super(ownerDocument, name);
  }

  /**
   * Protected constructor to do not use.
   */
  protected AttrImpl()
  {
  }

  /**
   * Clone an attribute. The clone gets an empty list of TreeNode references.
   *
   * @param deep Whether the children are cloned too.
   * @return The cloned attribute.
   */
  public Node cloneNode(boolean deep)
  {
    // The clone inherits the original's treeNodes field, so it gets its own empty set. Otherwise
    // it would share views with the original.
    AttrImpl newNode = (AttrImpl) super.cloneNode(deep);
    newNode.treeNodes = new HashSet();
    return newNode;
  }

  /**
   * Tell the attribute that its name changed. Actually does nothing.
   */
  public void nodeNameChanged()
  {
    // Do nothing
  }

  /**
   * The content of the document has been modified but the file has not yet been written.
   */
  private void updateFile()
  {
    XmlFile xmlFile = ((DocumentImpl) getOwnerDocument()).getXmlFile();
    // A document without an XmlFile has nothing to flag, so the edit is not recorded as unsaved.
    if (xmlFile != null)
      xmlFile.upToDate = false;
  }

  /**
   * Tell the attribute that its value changed.
   */
  public void nodeValueChanged()
  {
    updateFile();
    for (Iterator it = (treeNodes).iterator(); it.hasNext();)
    {
      it.next();
    }
  }

  /**
   * Remove the node from the representation tree.
   *
   * @param node The node to remove.
   */
  private void internalRepresentationRemoved(XmlTreeNode node)
  {
    removeTreeNode(node);
    // The view is redrawn after each removal.
    node.getXmlTree().getTreeView().redisplayAll();
  }

  /**
   * Tell the attribute that it was removed from an element.
   */
  public void removed()
  {
    updateFile();
    // A fresh iterator is taken on each pass because the call below removes from treeNodes. The
    // loop only ends because that removal really shrinks the set.
    while (!treeNodes.isEmpty())
      internalRepresentationRemoved((XmlTreeNode) treeNodes.iterator().next());
  }

  /**
   * Add an internal representation node.
   *
   * @param node The internal representation node.
   */
  public void addTreeNode(XmlTreeNode node)
  {
    treeNodes.add(node);
  }

  /**
   * Remove an internal representation node.
   *
   * @param node The internal representation node.
   */
  public void removeTreeNode(XmlTreeNode node)
  {
    treeNodes.remove(node);
  }

  /**
   * Test if a given node is an ancestor.
   *
   * @param element The given node.
   * @return True if the given node is an ancestor or if it is equal to this, false
   * otherwise.
   */
  public boolean isNodeAncestor(TreeElement element)
  {
    // The attribute counts as its own ancestor.
    if (element == this)
      return true;
    // An attribute has no DOM parent, so ancestry goes through its owner element. A detached
    // attribute gives false.
    TreeElement el = (TreeElement) getOwnerElement();
    if (el == null)
      return false;
    else
      return el.isNodeAncestor(element);
  }
}
