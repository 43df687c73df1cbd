package ch.cern.lhcb.xmleditor.specific;

import ch.cern.lhcb.xmleditor.Editor;
import ch.cern.lhcb.xmleditor.gui.MessageDisplayer;
import ch.cern.lhcb.xmleditor.xerces.CustomDOMParser;
import ch.cern.lhcb.xmleditor.xerces.DocumentImpl;
import ch.cern.lhcb.xmleditor.xerces.ErrorHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.xerces.dom.DocumentTypeImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class represents an XML file.
 * Its fundamental role is to hold an XML document and to reflect its structure
 * on the disk.
 */
public class XmlFile extends RelativeFile
{
// member data
  private DocumentImpl document;
  private XmlDisplay xmlDisplay;
  private MessageDisplayer msgDis;
  private Editor editor;
  private XMLSerializer serializer;

  /**
   * time of last modification in a disk file.
   */
  public long lastModified;

  /**
   * False while the document in memory may differ from the disk copy; save() sets it back to true
   * only after a successful write.
   */
  public boolean upToDate;

  /**
   * states if this file has a real name (i.e. is a copy of a file on disk).
   */
  public final boolean hasName;

// methods
  /**
   * Constructs a file located in the same directory as another file,
   * with no document.
   * @param parent The file whose directory is used.
   * @param name a string that represents a path, relative to that directory.
   * @param msgDis The messageDisplayer on which all messages will be displayed.
   * @param editor The editor that created this File.
   */
  public XmlFile(XmlFile parent, String name, MessageDisplayer msgDis,
    Editor editor)
  {
    // The name is resolved against the directory holding the parent file, not against the parent
    // file itself.
    super(parent.getParentFile(), name);
    this.msgDis = msgDis;
    this.editor = editor;
    document = null;
    serializer = null;

    upToDate = true; // there is no discrepency between disk and memory, since
                     // the file is not on disk.
    hasName = true;
    lastModified = 0l;
  }

  /**
   * Construct the file representing tha path given, with no document.
   * It represents a file already on the disk.
   * @param name system-dependant path of the file.
   * @param msgDis The messageDisplayer on which all messages will be displayed.
   * @param editor The editor that created this File.
   */
  public XmlFile(String name, MessageDisplayer msgDis,
    Editor editor)
  {
    super(name);
    this.msgDis = msgDis;
    this.editor = editor;
    document = null;
    serializer = null;

    upToDate = true; // the discrepencies checking will be done by parsing.
    hasName = true;
    lastModified = 0l;
  }

  /**
   * Constructs a XmlFile that represents a fake file not existing and thus
   * not having an absolute path.
   * @param fileName name that represents this file File.
   *  It must of course not correspond to any real path.
   * @param rootName the name of the root element.
   * @param dtdPath the relative path of the dtd for this file.
   */
  public XmlFile(String fileName, String rootName, String dtdPath,
    MessageDisplayer msgDis, Editor editor)
  {
    super(fileName); 
    this.msgDis = msgDis;
    this.editor = editor;
    serializer = null;

    // This document is built in memory and never read from disk, so it starts out of date with the
    // disk.
    upToDate = false; // there is certainly a discrepency between disk and memory.
    hasName = false;
    lastModified = 0l;

    // Only the system identifier is given: the DTD path, kept as passed. Name and public id stay
    // null.
    DocumentTypeImpl docType = new DocumentTypeImpl(null, null, null,
      dtdPath);
    document = new DocumentImpl(docType);
    document.setXmlFile(this);
    Element root = document.createElement(rootName);
    document.appendChild(root);
    document.setUndoManager(editor.getUndoManager());
  }

  /**
   * Constructs a XmlFile that represents a fake file not existing and thus
   * not having an absolute path. Unlike the constructor above, receives the root
   * element from the document given as argument.
   * @param fileWithDocument The file whose document content this file takes over.
   * @param fileName name that represents this file File.
   */
  public XmlFile(XmlFile fileWithDocument, String fileName, Editor editor)
  {
    super(fileName);
    // The display is shared with the source file rather than created anew.
    this.xmlDisplay = fileWithDocument.getXmlDisplay();
    this.msgDis = fileWithDocument.msgDis;
    serializer = null;

    upToDate = false; // there is certainly a discrepency between disk and memory.
    hasName = true;
    this.editor = editor;
    // The DTD path is made relative to this new file, so the reference still resolves if this file
    // sits in another directory than the source. A DTD that could not be read keeps its path.
    String dtdPath = xmlDisplay == null ? fileWithDocument.document.getDoctype().getSystemId()
      : xmlDisplay.getDtdFile().getRelativePath(this);
    DocumentTypeImpl docType = new DocumentTypeImpl(null, null, null,
      dtdPath);
    document = new DocumentImpl(docType);
    document.setXmlFile(this);

    // adopt the root element of the other writing file.
    while (fileWithDocument.document.hasChildNodes())
    {
      Node child = fileWithDocument.document.getFirstChild();
      if (child instanceof DocumentType) // if child is the document type ...
      {
        // remove it from the other document.
        fileWithDocument.document.removeChild(child);
      }
      else
      {
        document.adoptNode(child);
        document.appendChild(child);
      }
    }

    document.setUndoManager(editor.getUndoManager());
  }


  /**
   * Parsed the file, to create the DOM tree.
   * @return true if the parsing was accomplished with success.
   */
  public boolean parse()
  {
    CustomDOMParser parser = CustomDOMParser.getParser();
    ErrorHandler handler = (ErrorHandler) parser.getErrorHandler();
    boolean fileIsingood = true;
    try
    {
      // The disk timestamp is taken before parsing, so a change made to the file during the parse
      // still shows as newer.
      lastModified = lastModified();
      // The absolute path is turned into a file URL for the shared parser.
      parser.parse("File:///" + getAbsolutePath());
      // The parser can finish without a document; null is treated as a failure, not an exception.
      document = (DocumentImpl)  parser.getDocument();
      if (document == null)
      {
        msgDis.popupMessage("The parsing did not provide a valid document.");
        fileIsingood = false;
      }
      else
      {
        document.setXmlFile(this);
        document.setUndoManager(editor.getUndoManager());
      }
    }
    catch (IOException IOE) // unexpected
    {
      msgDis.popupMessage("Unable to open this file for parsing.");
      fileIsingood = false;
    }
    catch (SAXException e)
    {
      msgDis.popupMessage("Unable to parse this file.");
      fileIsingood = false;
    }
    // Errors and warnings collected by the handler are shown whether or not the parse succeeded.
    // They do not change the returned value.
    if (handler.errorsExisting())
    {
      msgDis.displayMessage("The parsing of file " + getAbsolutePath()
        + " resulted in the following errors and warnings :\n");
      handler.displayErrors(msgDis);
      msgDis.displayMessage("\n");
    }
    return fileIsingood;
  }

  /**
   * Dump the document object of this XmlFile.
   */
  public void dump()
  {
    dump(document);
  }

  /**
   * Dump a node and all its children recursively.
   * It will display recursively all attributes, then all children.
   */
  public static void dump(Node node)
  {
    dump(node, 0);
  }

  /**
   * level is the nesting depth, printed as four spaces per level. Attributes and children are
   * printed one level deeper than their owner.
   */
  private static void dump(Node node, int level)
  {
    if (node == null)
      return;
    for (int i = 0; i < level; i++)
      System.out.print("    ");

    if (node instanceof Attr)
      System.out.println(node.toString() + " owned by "
	+ ((Attr) node).getOwnerElement());
    else
      System.out.println(node.toString());

    // display attributes.
    NamedNodeMap aList = node.getAttributes();
    if (aList != null)
    {
      if (aList.getLength() > 0)
      {
        for (int i = 0; i < level; i++)
          System.out.print("    ");
        System.out.println("  Attributes :");
      }

      for (int i = 0; i < aList.getLength(); i++)
      {
        dump(aList.item(i), level + 1);
      }
    }

    // display children
    NodeList nl =  node.getChildNodes();
    if (nl != null)
    {
      if (nl.getLength() > 0)
      {
        for (int i = 0; i < level; i++)
          System.out.print("    ");
        System.out.println("  Children :");
      }

      for (int i = 0; i < nl.getLength(); i++)
      {
        dump(nl.item(i), level + 1);
      }
    }

  }

  /**
   * Write the document contained into this File into the given stream.
   * @param out the output stream to write into.
   */
  private void writeFile(OutputStream out) throws IOException
  {
    // The serializer is created once and then reused. Later calls only reset it and point it at
    // the new stream, so its format stays the one built from the document on the first write.
    if (serializer != null)
    {
      serializer.reset();
      serializer.setOutputByteStream(out);
    }
    else
    {
      OutputFormat format = new OutputFormat(document);
      format.setPreserveSpace(false);
      format.setIndenting(true);
      // A line width of 0 turns off line wrapping in the serializer.
      format.setLineWidth(0);
      serializer = new XMLSerializer(out, format);
    }

    serializer.serialize(document);
  }

  /**
   * Return the file's formated content.
   * @return a string representing the content of this file.
   */
  public String getContent() throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writeFile(out);  
    // The bytes are decoded with the serializer's encoding, which the format leaves at UTF-8.
    return out.toString("UTF-8");
  }


  /**
   * Saves the file.
   * @return true if saving has been done.
   */
  public boolean save()
  {
    // Files without a real name must first be renamed through XmlFilesManager.nameNewFile.
    if (!hasName)
    {
      msgDis.popupMessage("Unable to save file : no name.");
      msgDis.displayMessage("An error occured while saving " + getName()
        + "\nThis file has no name. This message should never be displayed, "
        + "please, report this problem to the gaudi team.");
      return false;
    }
    try
    {
      // Opening the stream truncates any existing file at this path.
      OutputStream out = new FileOutputStream(this);
      try
      {
        writeFile(out);
      }
      finally
      {
        out.close();
      }
      upToDate = true;
      // The timestamp is refreshed after our own write, so that write is not later taken for an
      // outside change.
      lastModified = lastModified();
      return true;
    }
    catch (IOException e)
    {
      msgDis.popupMessage("Unexpected crash during saving.");
      msgDis.displayMessage("An error occured while saving " + getName()
        + " : " + e + "\nYou probably don't have the permission to write in "
        + "this file. Use \"Save as\" to save your work.");
      return false;
    }
  }

  /**
   * Return the document hold on by this file.
   * @return the document.
   */
  public DocumentImpl getDocument()
  {
    return document;
  }

  /**
   * Return the File displays that uses the document hold by this file.
   * @return the XmlFile display.
   */
  public XmlDisplay getXmlDisplay()
  {
    return xmlDisplay;
  }

  /**
   * Set the XmlFile display of this document.
   * !!! It should never happen to call this method twice for the same XmlFile !!!
   * @param display The XmlFileDisplay to which this file is displayed.
   */
  public void setXmlDisplay(XmlDisplay display)
  {
    xmlDisplay = display;
  }

}
