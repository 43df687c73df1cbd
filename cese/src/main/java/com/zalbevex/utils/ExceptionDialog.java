/*
 * Shows a modal error dialog over the active window, with the message as a label above a
 * scrolling, read-only text area holding the exception's stack trace, which also goes to standard
 * error.
 */
package com.zalbevex.utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A modal error dialog with the message, the exception and its stack trace.
 */
public class ExceptionDialog
{
  public static void showExceptionDialog(String title, String message, Exception ex)
  {
    StringWriter trace = new StringWriter();
    // A null exception leaves the trace empty, so the dialog shows only the message.
    if (ex != null) {
      ex.printStackTrace();
      ex.printStackTrace(new PrintWriter(trace));
    }
    JPanel panel = new JPanel(new BorderLayout(5, 5));
    panel.add(new JLabel(message), BorderLayout.NORTH);
    JTextArea details = new JTextArea(trace.toString());
    details.setEditable(false);
    JScrollPane scroll = new JScrollPane(details);
    scroll.setPreferredSize(new Dimension(500, 200));
    panel.add(scroll, BorderLayout.CENTER);
    // The active window may be null, in which case JOptionPane uses its default frame; the call
    // blocks until the dialog is closed.
    JOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
        panel, title, JOptionPane.ERROR_MESSAGE);
  }
}
