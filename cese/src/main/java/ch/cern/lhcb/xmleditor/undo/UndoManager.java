package ch.cern.lhcb.xmleditor.undo;

import ch.cern.lhcb.xmleditor.Editor;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;

/**
 * UndoManager extensions to support DocumentUndoableEdit pruning.
 */
public class UndoManager extends javax.swing.undo.UndoManager
{
  /**
   * The parent editor
   */
  protected Editor editor;

  /**
   * Create the UndoManager.
   *
   * @param editor The parent editor.
   */
  public UndoManager(Editor editor)
  {
    this.editor = editor;
  }

  /**
   * Implementation of addEdit() with desactivation of selection menu items if
   * necessary.
   */
  public boolean addEdit(UndoableEdit anEdit)
  {
    // The menu is refreshed after the base call, so the Undo and Redo entries reflect the edit
    // just added.
    boolean ret = super.addEdit(anEdit);
    editor.updateEditMenu();
    return ret;
  }

  /**
   * Implementation of undo() with desactivation of selection menu items if
   * necessary.
   */
  public void undo() throws CannotUndoException
  {
    super.undo();
    editor.updateEditMenu();
  }

  /**
   * Undo every possible operation.
   */
  public void undoAll()
  {
    // Each pass goes through this class's undo(), so the edit menu is refreshed after every step
    // and not only at the end.
    while (canUndo())
      undo();
  }

  /**
   * Implementation of redo() with desactivation of selection menu items if
   * necessary.
   */
  public void redo() throws CannotRedoException
  {
    super.redo();
    editor.updateEditMenu();
  }

  /**
   * Redo every possible operation.
   */
  public void redoAll()
  {
    while (canRedo())
      redo();
  }

  /**
   * End any inner CompoundEdit.
   */
  public void endAnyInnerCompound()
  {
    // A compound that is still in progress absorbs every later addEdit; ending it makes the next
    // edits separate entries. A null result or a plain edit is left alone.
    UndoableEdit anEdit = editToBeUndone();
    if (anEdit instanceof javax.swing.undo.CompoundEdit)
    {
      ((javax.swing.undo.CompoundEdit) anEdit).end();
      editor.updateEditMenu();
    }
  }

  /**
   * Get the UndoManager editor.
   *
   * @return The editor.
   */
  public Editor getEditor()
  {
    return editor;
  }

  /**
   * Suppress any DocumentUndoableEdit edit that dies.
   *
   * @param document The concerned XML document.
   */
  public void conditionnalDieAndTrim(Document document)
  {
    // Walk backwards because trimEdits removes the entry and shifts the later ones down. Entries
    // that are not DocumentUndoableEdit are never removed here.
    for (int i = edits.size() - 1; i >= 0; i--)
    {
      if (edits.elementAt(i) instanceof DocumentUndoableEdit &&
        ((DocumentUndoableEdit) edits.elementAt(i)).conditionnalDieAndTrim(document))
        trimEdits(i, i);
    }
    // The menu is refreshed even when nothing was removed.
    editor.updateEditMenu();
  }
}
