package ch.cern.lhcb.xmleditor.xerces;

import ch.cern.lhcb.xmleditor.gui.MessageDisplayer;

import java.util.Vector;

import org.xml.sax.SAXParseException;

/**
 * Collects the warnings and errors of one parse, so that they can be shown
 * afterwards on a message displayer. The shared parser clears it before each
 * parse.
 */
public class ErrorHandler implements org.xml.sax.ErrorHandler
{
  private Vector messages = new Vector();

  public void warning(SAXParseException e)
  {
    record("Warning", e);
  }

  public void error(SAXParseException e)
  {
    record("Error", e);
  }

  public void fatalError(SAXParseException e)
  {
    // The parser stops after a fatal error and throws it from parse anyway.
    record("Fatal error", e);
  }

  private void record(String severity, SAXParseException e)
  {
    messages.add(severity + " in " + e.getSystemId() + " at line " + e.getLineNumber()
      + ", column " + e.getColumnNumber() + " : " + e.getMessage() + "\n");
  }

  /**
   * Forget the messages of the previous parse.
   */
  public void reset()
  {
    messages.clear();
  }

  /**
   * @return true if anything was recorded since the last reset.
   */
  public boolean errorsExisting()
  {
    return !messages.isEmpty();
  }

  /**
   * Send the recorded messages, one a line, to the given displayer.
   */
  public void displayErrors(MessageDisplayer msgDis)
  {
    for (int i = 0; i < messages.size(); i++)
    {
      msgDis.displayMessage((String) messages.elementAt(i));
    }
  }
}
