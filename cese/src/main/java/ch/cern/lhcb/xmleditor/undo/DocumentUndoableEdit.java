package ch.cern.lhcb.xmleditor.undo;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;

/**
 * UndoableEditSupport extensions for the undoable modifications of an XML File.
 */
public interface DocumentUndoableEdit extends UndoableEdit
{
  /**
   * Suppress any DocumentUndoableEdit edit that dies.
   *
   * @return true if the CompoundEdit has been deleted, false otherwise.
   */
  public boolean conditionnalDieAndTrim(Document document);
}
