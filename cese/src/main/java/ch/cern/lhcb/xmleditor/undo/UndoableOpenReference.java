package ch.cern.lhcb.xmleditor.undo;

import ch.cern.lhcb.xmleditor.gui.XmlTreeNode;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.w3c.dom.Document;

/**
 * Memorize an open reference operation.
 */
public class UndoableOpenReference extends AbstractUndoableEdit
{
  /** The reference node concerned by the open operation */
  private XmlTreeNode treeNode;

  /**
   * Create the UndoableOpenReference.
   *
   * @param document The concerned XML Document.
   * @param node The reference node concerned by the open operation
   */
  public UndoableOpenReference(Document document, XmlTreeNode node)
  {
    super(document);
    // The node given here is the one redo expands.
    this.treeNode = node;
  }

  /**
   * Redo an open reference operation.
   */
  public void redo() throws CannotRedoException
  {
    super.redo();
    // This expands the recorded treeNode itself.
    treeNode.getXmlTree().expandReference(treeNode);
  }

  /**
   * Undo an open reference operation.
   */
  public void undo() throws CannotUndoException
  {
    super.undo();
    // Undo collapses the node returned by getNewNode() in that node's tree, not treeNode directly.
    XmlTreeNode node = treeNode.getNewNode();
    node.getXmlTree().collapseReference(node);
  }

  /**
   * Implementation of the getPresentationName method.
   *
   * @return The undo or redo entry in a menu
   */
  public String getPresentationName()
  {
    // The label is built on each call from the node's current DOM name.
    return "open " + treeNode.getNode().getNodeName();
  }
}
