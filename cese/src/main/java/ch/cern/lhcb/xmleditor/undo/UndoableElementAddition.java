package ch.cern.lhcb.xmleditor.undo;

import ch.cern.lhcb.xmleditor.xerces.ElementImpl;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.w3c.dom.Document;

/**
 * Memorize an node addition.
 */
public class UndoableElementAddition extends AbstractUndoableEdit
{
  /** The node added */
  private TreeElement node;
  /** The parent if the node added */
  private ElementImpl parent;
  /** The neighbour of the node added */
  private TreeElement neighbour;

  /**
   * Create the UndoableElementAddition.
   *
   * @param document The concerned XML document.
   * @param node The node added.
   * @param parent The parent if the node added.
   * @param neighbour The neighbour of the node added.
   */
  public UndoableElementAddition(Document document, TreeElement node, ElementImpl parent,
    TreeElement neighbour)
  {
    super(document);
    this.node = node;
    this.parent = parent;
    // neighbour is the sibling the node was inserted in front of, so redo can put it back in the
    // same place.
    this.neighbour = neighbour;
  }

  /**
   * Redo an addition.
   */
  public void redo() throws CannotRedoException
  {
    super.redo();
    // The original position comes back only while neighbour is still where it was. The manager
    // undoes later edits first, which keeps that true.
    parent.insertBefore(node, neighbour, true);
  }

  /**
   * Undo an addition.
   */
  public void undo() throws CannotUndoException
  {
    super.undo();
    // The node is detached but still held, so redo reinserts the same object with its whole
    // subtree.
    parent.removeChild(node);
  }

  /**
   * Implementation of the getPresentationName method.
   *
   * @return The undo or redo entry in a menu
   */
  public String getPresentationName()
  {
    // The name is read when the menu asks, not when the edit is recorded.
    return node.getNodeName() + " addition";
  }
}
