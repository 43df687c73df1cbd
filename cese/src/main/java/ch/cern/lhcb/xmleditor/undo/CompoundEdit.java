package ch.cern.lhcb.xmleditor.undo;

import ch.cern.lhcb.xmleditor.Editor;

import org.w3c.dom.Document;

/**
 * Extends CompoundEdit to perform Edit menu update in the end and dieAndTrim methods.
 */
public class CompoundEdit extends javax.swing.undo.CompoundEdit
  implements DocumentUndoableEdit
{
  /**
   * The parent editor
   */
  protected Editor editor;

  /**
   * The editor may be null; end() and conditionnalDieAndTrim() then update no edit menu.
   */
  public CompoundEdit(Editor editor)
  {
    this.editor = editor;
  }

  /**
   * Implementation of end() with edit menu update.
   */
  public void end()
  {
    super.end();
    if (editor != null)
      editor.updateEditMenu();
  }

  /**
   * Suppress any AbstractUndoableEdit edit that dies.
   *
   * @return true if the CompoundEdit has been deleted, false otherwise.
   */
  public boolean conditionnalDieAndTrim(Document document)
  {
    // Walk backwards so that removing entry i does not shift the entries still to visit.
    for (int i = edits.size() - 1; i >= 0; i--)
    {
      // Children that are not DocumentUndoableEdit make the cast fail and are kept as they are.
      try
      {
        if (((DocumentUndoableEdit) edits.elementAt(i)).
          conditionnalDieAndTrim(document))
          edits.removeElementAt(i);
      }
      catch (ClassCastException e)
      {
      }
    }
    // A compound left with no children has nothing to undo, so it dies and reports true so that
    // its owner drops it too.
    if (edits.size() == 0)
    {
      super.die();
      if (editor != null)
        editor.updateEditMenu();
      return true;
    }
    if (editor != null)
      editor.updateEditMenu();
    return false;
  }
}
