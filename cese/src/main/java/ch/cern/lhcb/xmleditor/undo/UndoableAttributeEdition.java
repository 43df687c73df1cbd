package ch.cern.lhcb.xmleditor.undo;

import ch.cern.lhcb.xmleditor.xerces.ElementImpl;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.w3c.dom.Document;

/**
 * Memorize an attribute edition.
 */
public class UndoableAttributeEdition extends AbstractUndoableEdit
{
  /** The name of the attribute concerned by the edit */
  private String name;
  /** The old value of the attribute concerned by the edit */
  private String oldValue;
  /** The new value of the attribute concerned by the edit */
  private String newValue;
  /** The element containing the attribute concerned by the edit */
  private ElementImpl parent;
  /** The undo menu entry */
  private String undoName;

  /**
   * Create the UndoableAttributeEdition
   *
   * @param document The concerned XML document.
   * @param name The name of the attribute concerned by the edit.
   * @param oldValue The old value of the attribute concerned by the edit.
   * @param newValue The new value of the attribute concerned by the edit.
   * @param parent The element containing the attribute concerned by the edit.
   * @param undoName The undo menu entry.
   */
  public UndoableAttributeEdition(Document document, String name, String oldValue,
    String newValue, ElementImpl parent, String undoName)
  {
    // A null oldValue means the attribute was absent before the edit. A null newValue means the
    // edit removed it.
    super(document);
    this.name = name;
    this.oldValue = oldValue;
    this.newValue = newValue;
    this.parent = parent;
    this.undoName = undoName;
  }

  /**
   * Redo an attribute edition.
   */
  public void redo() throws CannotRedoException
  {
    // The base call throws CannotRedoException when the edit is dead or not undone yet, so the
    // attribute is only touched when the edit is legal.
    super.redo();
    setAttribute(newValue);
  }

  /**
   * Undo an attribute edition.
   */
  public void undo() throws CannotUndoException
  {
    // The same guard applies here: an edit that is dead or already undone throws before the
    // attribute changes.
    super.undo();
    setAttribute(oldValue);
  }

  /**
   * Reset an attribute value.
   * @param value The value of the attribute.
   */
  private void setAttribute(String value)
  {
    // Null stands for "attribute absent", so restoring it removes the attribute instead of storing
    // an empty value.
    if (value == null)
      parent.removeAttribute(name);
    else
      parent.setAttribute(name, value, true);
  }

  /**
   * Implementation of the getPresentationName method.
   *
   * @return The undo or redo entry in a menu
   */
  public String getPresentationName()
  {
    // The Swing base adds the localized Undo or Redo word in front of this text.
    return undoName;
  }
}
