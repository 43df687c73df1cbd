package ch.cern.lhcb.xmleditor.undo;

import ch.cern.lhcb.xmleditor.gui.XmlTreeNode;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.w3c.dom.Document;

/**
 * Memorize a close reference operation.
 */
public class UndoableCloseReference extends AbstractUndoableEdit
{
  /** The reference node concerned by the close operation */
  private XmlTreeNode treeNode;

  /**
   * Create the UndoableCloseReference.
   *
   * @param document The concerned XML Document.
   * @param node The reference node concerned by the close operation
   */
  public UndoableCloseReference(Document document, XmlTreeNode node)
  {
    super(document);
    // The node given here is the one undo expands.
    this.treeNode = node;
  }

  /**
   * Redo a close reference operation.
   */
  public void redo() throws CannotRedoException
  {
    super.redo();
    // Redo collapses the node returned by getNewNode() in that node's own tree, while undo expands
    // treeNode itself. The two steps may therefore act on different node objects.
    XmlTreeNode node = treeNode.getNewNode();
    node.getXmlTree().collapseReference(node);
  }

  /**
   * Undo a close reference operation.
   */
  public void undo() throws CannotUndoException
  {
    super.undo();
    treeNode.getXmlTree().expandReference(treeNode);
  }

  /**
   * Implementation of the getPresentationName method.
   *
   * @return The undo or redo entry in a menu
   */
  public String getPresentationName()
  {
    // The label is built on each call from the node's current DOM name, so a later rename shows up
    // in the menu.
    return "close " + treeNode.getNode().getNodeName();
  }
}
