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

/**
 * Implementation of the each comment section node.
 *
 * @see org.w3c.dom.Comment
 * @see ElementImpl
 */
class CommentImpl extends org.apache.xerces.dom.CommentImpl
  implements TreeElement
{
  /** The internal representation nodes referenced by this. */
  private HashSet treeNodes = new HashSet();

  /**
   * Create a CommentImpl.
   *
   * @param ownerDocument The owner document.
   * @param data The data of the comment.
   */
  public CommentImpl(DocumentImpl ownerDocument, String data)
  {
    super(ownerDocument, data);
  }

  /**
   * Clone a CommentImpl. The clone gets an empty list of TreeNode references.
   *
   * @param deep Whether the children are cloned too.
   * @return The cloned CommentImpl.
   */
  public Node cloneNode(boolean deep)
  {
    CommentImpl newNode = (CommentImpl) super.cloneNode(deep);
    // The clone inherits the original's treeNodes field, so it gets its own empty set and starts
    // with no views.
    newNode.treeNodes = new HashSet();
    return newNode;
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
   * The content of the document has been modified but the file has not yet been written.
   */
  private void updateFile()
  {
    XmlFile xmlFile = ((DocumentImpl) getOwnerDocument()).getXmlFile();
    // A document without an XmlFile skips the unsaved flag.
    if (xmlFile != null)
      xmlFile.upToDate = false;
  }

  /**
   * Tell the comment node that its name changed.
   */
  public void nodeNameChanged()
  {
    updateFile();
    // Every view showing this comment redraws its whole tree, once per registered tree node.
    for (Iterator it = (treeNodes).iterator(); it.hasNext();)
      ((XmlTreeNode) (it.next())).getXmlTree().getXmlModel().redisplayTree();
  }

  /**
   * Tell the comment node that its value changed. Actually does nothing.
   */
  public void nodeValueChanged()
  {
    // Do nothing
  }

  /**
   * Remove a node from the internal representation tree.
   *
   * @param node The node to remove.
   */
  private void internalRepresentationRemoved(XmlTreeNode node)
  {
    XmlTree tree = node.getXmlTree();
    Model model = tree.getXmlModel();
    // The selection is read before removal, because the node's path is gone from the tree
    // afterwards.
    boolean selected = tree.isPathSelected(new TreePath(node.getPath()));

    TreeView treeView = node.getXmlTree().getTreeView();
    boolean displayComment = treeView.isCommentDisplayed();
    // The removal runs with comment display switched on, and the previous setting is restored
    // afterwards. When comments were already shown, nothing is toggled.
    if (!displayComment)
      treeView.setCommentDisplayed(true);
    model.removeNodeFromParent(node);
    if (!displayComment)
      treeView.setCommentDisplayed(false);
    // This must shrink treeNodes, or the loop in removed() never ends.
    removeTreeNode(node);

    if (selected)
    {
      // A removed node that was selected would leave a stale selection and editor pane, so both
      // are cleared.
      tree.setSelectionPath(null);
      tree.getTreeView().eraseEditorPane();
    }
    tree.getTreeView().redisplayAll();
  }

  /**
   * Tell the comment node that it was removed from an element.
   */
  public void removed()
  {
    updateFile();
    // A fresh iterator is taken on each pass because the call below removes from treeNodes while
    // the loop runs.
    while (!treeNodes.isEmpty())
      internalRepresentationRemoved((XmlTreeNode) treeNodes.iterator().next());
  }

  /**
   * Return the comment excluding delimitters.
   *
   * @return The comment between <!-- and -->
   */
  public String getValue()
  {
    // The DOM node value of a comment is its text without the <!-- and --> delimiters.
    return getNodeValue();
  }

  /**
   * Set the comment value excluding delimitters.
   *
   * @param value The comment between <!-- and -->
   */
  public void setValue(String value)
  {
    setNodeValue(value);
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
    if (element == this)
      return true;
    // A comment not yet inserted has no parent and gives false. The cast expects the parent to
    // implement TreeElement.
    TreeElement el = (TreeElement) getParentNode();
    if (el == null)
      return false;
    else
      return el.isNodeAncestor(element);
  }
}
