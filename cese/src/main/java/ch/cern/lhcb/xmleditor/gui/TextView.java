/*
 * Shows a fixed text in a scrollable, read-only internal frame and tells the Editor when the user
 * closes that frame.
 */
package ch.cern.lhcb.xmleditor.gui;

import ch.cern.lhcb.xmleditor.Editor;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Simple read-only window displaying a text.
 */
public class TextView extends JInternalFrame {
  /**
   * The Editor is told when this frame closes.
   */
  private Editor editor;

  public TextView(String text, String title, Editor editor) {
    // The flags make the frame resizable, closable, maximizable and iconifiable.
    super(title, true, true, true, true);

    this.editor = editor;
    setSize(450, 450);
    addInternalFrameListener(new FrameAdapter());

    JTextArea textArea = new JTextArea(text);
    textArea.setEditable(false);
    getContentPane().add( new JScrollPane(textArea) );

  }

  private class FrameAdapter extends InternalFrameAdapter {
    @Override
    public void internalFrameClosing(InternalFrameEvent e) {
      // Passes the outer frame, not the event, so the editor learns which view is closing.
      editor.internalFrameClosing(TextView.this);
    }
  }
}
