package ch.cern.lhcb.xmleditor.undo;

import ch.cern.lhcb.xmleditor.xerces.ElementImpl;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.w3c.dom.Document;

/**
 * Memorize an node removal.
 */
public class UndoableElementRemoval extends AbstractUndoableEdit
{
  /** The node removed */
  private TreeElement node;
  /** The parent if the node removed */
  private ElementImpl parent;
  /** The neighbour of the node removed */
  private TreeElement neighbour;

  /**
   * Create the UndoableElementRemoval.
   *
   * @param document The concerned XML document.
   * @param node The node removed.
   * @param parent The parent if the node removed.
   * @param neighbour The neighbour of the node removed.
   */
  public UndoableElementRemoval(Document document, TreeElement node, ElementImpl parent,
    TreeElement neighbour)
  {
    super(document);
    this.node = node;
    this.parent = parent;
    // neighbour is the sibling the node stood in front of before removal.
    this.neighbour = neighbour;
  }

  /**
   * Redo a removal.
   */
  public void redo() throws CannotRedoException
  {
    super.redo();
    // This removes the same object that undo reinserted.
    parent.removeChild(node);
  }

  /**
   * Undo a removal.
   */
  public void undo() throws CannotUndoException
  {
    super.undo();
    // The node goes back in front of its recorded neighbour. That neighbour is in place again
    // because later edits are undone first.
    parent.insertBefore(node, neighbour, true);
  }

  /**
   * Implementation of the getPresentationName method.
   *
   * @return The undo or redo entry in a menu
   */
  public String getPresentationName()
  {
    // The name is read when the menu asks, not when the edit is recorded.
    return node.getNodeName() + " removal";
  }
}
