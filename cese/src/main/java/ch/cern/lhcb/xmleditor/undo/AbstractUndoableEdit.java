package ch.cern.lhcb.xmleditor.undo;

import org.w3c.dom.Document;

/**
 * UndoableEditSupport extensions for the undoable modifications of an XML File.
 */
public abstract class AbstractUndoableEdit extends javax.swing.undo.AbstractUndoableEdit
  implements DocumentUndoableEdit
{
  /** The concerned document */
  protected Document document;

  /**
   * Create the AbstractUndoableEdit.
   *
   * @param document The concerned Document.
   */
  public AbstractUndoableEdit(Document document)
  {
    // The edit remembers the Document it was recorded against, and conditionnalDieAndTrim compares
    // against it.
    this.document = document;
  }

  /**
   * Delete the AbstractUndoableEdit if the document is closed and trim undo/redo list.
   *
   * @param document The concerned Document
   * @return true if the AbstractUndoableEdit has been deleted, false otherwise.
   */
  public boolean conditionnalDieAndTrim(Document document)
  {
    // This compares identity, not equals(): only edits of this very Document instance die, and
    // edits of other open documents survive.
    if (document == this.document)
    {
      // After die() the Swing base refuses any further undo or redo of this edit.
      die();
      return true;
    }
    return false;
  }
}
