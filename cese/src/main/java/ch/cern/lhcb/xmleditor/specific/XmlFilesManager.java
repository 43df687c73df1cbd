package ch.cern.lhcb.xmleditor.specific;

import ch.cern.lhcb.xmleditor.Editor;
import ch.cern.lhcb.xmleditor.gui.MessageDisplayer;
import ch.cern.lhcb.xmleditor.xerces.DocumentImpl;

import com.zalbevex.cese.UserHome;

import java.io.File;
import java.util.Enumeration;

import javax.swing.JFileChooser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class is delegated to the management of XML files. It registers which
 * file is used by which element in which references. It decides whether an
 * element could be closed.
 * The word 'used' means here not only 'referenced', but 'roaming around'.
 */
public class XmlFilesManager
{
  private static final String BASE_FILE_NAME = "untitled";

  /**
   * Counter behind the "untitled" names. Only getNewFileName increments it.
   */
  private int fileCreatedNb;
  /**
   * Counts references per file. closeFile drops the display when the count reaches zero.
   */
  private Pool refTable;
  /**
   * Counts uses per file. closableFile asks the undo manager to trim the document when the count
   * reaches zero.
   */
  private Pool useTable;
  private Editor editor;

  private final JFileChooser fileChooser;

  public XmlFilesManager(Editor editor)
  {
    this.editor = editor;
    fileCreatedNb = 0;
    refTable = new Pool();
    useTable = new Pool();

    // initiate the file chooser.
    fileChooser = new JFileChooser(new File(UserHome.CESE_HOME + UserHome.FS
      + editor.getSetup().getDataLocation()));
  }

  /**
   * Parse a file given by its name, located in the same directory as the
   * given XmlFile.
   * @param file the XmlFile whose directory is used.
   * @param name The path of the file, relative to that directory.
   * @param msgDis The message displayer that will display all messages.
   * @return the XmlFile that refers to the parsed Xml file, null if parsing
   *   failed.
   */
  public XmlFile getXmlFile(XmlFile file, String name,
    MessageDisplayer msgDis)
  {
    // A new XmlFile is always built. getAndParseDocument swaps it for an equal registered one if
    // there is one.
    return getAndParseDocument(new XmlFile(file, name, msgDis, editor),
      msgDis);
  }

  /**
   * Parse a file given by its name.
   * @param fileName The relative path to the file to be parsed.
   * @param msgDis The message displayer that will display all messages.
   * @return The XmlFile that refers to the given file, null if
   *   parsing failed.
   */
  public XmlFile getXmlFile(String fileName, MessageDisplayer msgDis)
  {
    return getAndParseDocument(new XmlFile(fileName, msgDis, editor), msgDis);
  }

  /**
   * Name the file given in argument.
   * @param file the File to be named
   * @return the named file, either file or another XmlFile, null in case
   * the operation was aborted.
   */
  public XmlFile nameNewFile(XmlFile file)
  {
    if (file.hasName) // no need to rename it.
      return file;
    // ask for the file name.
    fileChooser.setDialogTitle("Save file as");
    if (fileChooser.showSaveDialog(editor) == JFileChooser.APPROVE_OPTION)
    {
      // name, reference and use the new file.
      String fileName = fileChooser.getSelectedFile().getAbsolutePath();
      // A different object comes back: the old file's document content moves into it, and the old
      // document is left empty. Callers must switch to the returned file.
      file = new XmlFile(file, fileName, editor);
      refTable.addRef(file);
      useTable.addRef(file);
      return file;
    }
    else
    {
      return null;
    }
  }

  /**
   * Return the registered XmlFile equal to the given one, or parse the given
   * one if none is registered yet.
   * @param file The XmlFile to look for or to parse.
   * @param msgDis The message displayer that will display all messages.
   * @return the XmlFile to be used, null if parsing failed.
   */
  private XmlFile getAndParseDocument(XmlFile file,  MessageDisplayer msgDis)
  {
    // check if the pool does already provide the wanted document.
    boolean found = false;
    Enumeration e = refTable.getPoolContent();
    while (e.hasMoreElements())
    {
      XmlFile object = (XmlFile) e.nextElement();
      // Matching relies on equals, not identity, so the fresh object built by the caller is
      // dropped in favour of the registered one.
      if (file.equals(object))
      {
        file = object;
        found = true;
        break;
      }
    }

    if (!found)
    {
      // Only a newly parsed file gets a display. A registered one keeps its existing display.
      if (!file.parse())
      {
        return null;
      }
      // create and set the XmlFileDisplay corresponding to this file
      file.setXmlDisplay(editor.getXmlDisplaysManager().getXmlDisplay(file, msgDis));
    }

    // register this document.
    refTable.addRef(file);
    useTable.addRef(file);
    return file;
  }

  /**
   * Return the file holding a document containing the given node.
   * @param node the node.
   * @return the file.
   */
  public static XmlFile getFileFromNode(Node node)
  {
    // A Document node has no owner document, so the node itself is checked as a document.
    Document doc = node.getOwnerDocument();
    if (doc != null)
      return ((DocumentImpl) doc).getXmlFile();
    else if (node instanceof DocumentImpl)
      return ((DocumentImpl) node).getXmlFile();
    else
      return null;
  }

  /**
   * Close the file passed in argument once it is no longer referenced.
   * @param file The file which will be closed.
   */
  public void closeFile(XmlFile file)
  {
    refTable.removeRef(file);
    // Each closeFile undoes one addRef. Only the last one removes the file from both tables and
    // closes its display.
    if (refTable.getRefNumber(file) == 0)
    {
      // remove document and its dispay from the editor.
      refTable.remove(file);
      useTable.remove(file);
      editor.getXmlDisplaysManager().closeDisplay(file.getXmlDisplay());
    }
  }

  /**
   * Indicates that the given file could be closed or been re-opened without
   * loosing any information. It check if it's the case, and possibly do
   * something.
   * @param file The document to be checked.
   */
  public void closableFile(XmlFile file)
  {
    useTable.removeRef(file);
    if (useTable.getRefNumber(file) == 0)
    {
      // check if this document could be destroyed.
      editor.getUndoManager().conditionnalDieAndTrim(file.getDocument());
    }
  }

  /**
   * Return the next non-existant fake file name.
   * @return the fake file name.
   */
  public String getNewFileName()
  {
    fileCreatedNb++;
    // The counter is incremented first, so the first name is "untitled1".
    return BASE_FILE_NAME + fileCreatedNb;
  }

  /**
   * Create a new unnamed file with the given root and dtd.
   * @param rootName The name of the root element for this document.
   * @param dtd The dtd that will be attached to this document.
   * @param msgDis The MessageDisplayer on which any messages will be displayed.
   * @return the file just created.
   */
  public XmlFile getNewFile(String rootName, File dtd, MessageDisplayer msgDis)
  {
    // The current counter is used as is, without incrementing it. The new file is not added to
    // refTable or useTable.
    XmlFile file = new XmlFile(BASE_FILE_NAME + fileCreatedNb, rootName,
      dtd.getAbsolutePath(), msgDis, editor);
    file.setXmlDisplay(editor.getXmlDisplaysManager().getXmlDisplay(file, msgDis));
    return file;
  }

  /**
   * Get the JFileChooser created for the Xml files management.
   * @return the file chooser.
   */
  public JFileChooser getFileChooser()
  {
    return fileChooser;
  }

}
