package ch.cern.lhcb.xmleditor.transfer;

import ch.cern.lhcb.xmleditor.gui.MessageDisplayer;
import ch.cern.lhcb.xmleditor.gui.XmlTree;
import ch.cern.lhcb.xmleditor.gui.XmlTreeNode;
import ch.cern.lhcb.xmleditor.undo.CompoundEdit;
import ch.cern.lhcb.xmleditor.xerces.CustomDOMParser;
import ch.cern.lhcb.xmleditor.xerces.ElementImpl;
import ch.cern.lhcb.xmleditor.xerces.ErrorHandler;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.tree.TreePath;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class implements methods for cuting and pasting using the clipboard.
 * 
 */

public class CutAndPaste implements ClipboardOwner
{
// data member
  private XmlTree tree;
  private MessageDisplayer msgDis;

  /**
   * Constructor of a CutAndPaste for the given tree.
   * @param tree The associated tree.
   * @param msgDis The messageDisplay on which the message will be displayed.
   */
  public CutAndPaste(XmlTree tree, MessageDisplayer msgDis)
  {
    this.tree = tree;
    this.msgDis = msgDis;
  }

  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {}

  /**
   * Set the clipboard content to the selected nodes.
   * @param cut Did this comme from cut (true) or copy (false).
   */
  private void setClipboardContent(boolean cut)
  {
    // The copy goes to the tree's toolkit clipboard, while pasting reads the default toolkit
    // clipboard.
    Clipboard sysClip = tree.getToolkit().getSystemClipboard(); 
    TreePath[] paths = tree.getSelectionPaths();
    if (paths == null) // nothing selected.
      return;
    Vector selected = new Vector();
    Vector copies = new Vector();
    for (int i = 0; i < paths.length; i++)
    {
      // A node inside another selected node goes with that node.
      TreePath above = paths[i].getParentPath();
      while (above != null && !tree.isPathSelected(above))
        above = above.getParentPath();
      if (above != null)
        continue;
      selected.add(((XmlTreeNode) paths[i].getLastPathComponent()).getNode());
      copies.add(((TreeElement) selected.lastElement()).cloneNode(true));
    }

    // The clipboard holds copies of the selected nodes as they are now, so later edits of the
    // nodes do not reach it. Paste deep-clones them, so the same content can be pasted more than
    // once even after a cut.
    sysClip.setContents(new TransferableNode(copies), this);
    if (cut)
    {
      // Register the undo and begin to modify the data structure.
      CompoundEdit compoundEdit = new CompoundEdit(tree.getTreeView().getEditor());
      tree.getTreeView().getEditor().getUndoManager().addEdit(compoundEdit);

      // remove nodes from tree.
      for (int i = 0; i < selected.size(); i++)
      {
        // Each node is assumed to be a TreeElement whose parent is an ElementImpl.
        TreeElement tNode = (TreeElement) selected.elementAt(i);
        ((ElementImpl) tNode.getParentNode())
          .undoableRemoveChild(tNode);
      }
      compoundEdit.end();
    }
  }

  /**
   * Cut command.
   */
  public void cut()
  {
    setClipboardContent(true);
  }

  /**
   * Copy command.
   */
  public void copy()
  {
    setClipboardContent(false);
  }

  /**
   * Parses the input source and return the doucment.
   * @return null if failure.
   */
  private Document getNodeFromInputSource(InputSource source)
  {
    DOMParser parser = CustomDOMParser.getParser();
    try
    {
      parser.parse(source);
    }
    catch (IOException e)
    {
      return null;
    }
    catch (SAXException e)
    {
      return null;
    }

    // Parser errors are only displayed. The document is still returned and pasted.
    ErrorHandler handler = (ErrorHandler) parser.getErrorHandler();
    if (handler.errorsExisting())
    {
      handler.displayErrors(msgDis);
    }
    return parser.getDocument();
  }

  /**
   * Core Paste command : pasets the clipboard data inside parent.
   */
  private void pasteIntoTree(ElementImpl parent)
  {
    Toolkit tk = Toolkit.getDefaultToolkit();
    Clipboard sysClip = tk.getSystemClipboard();
    Transferable clipContents = sysClip.getContents(this);

    boolean xselection = false;
    // For this X11 selection class, the string flavor is requested even when it is not advertised.
    if (clipContents.getClass().getName().equals("sun.awt.motif.X11Selection"))
      xselection = true;

    // The compound edit is opened before trying the flavors and ended even if reading the
    // clipboard throws, so every paste leaves one undo step.
    CompoundEdit compoundEdit = new CompoundEdit(tree.getTreeView().getEditor());
    tree.getTreeView().getEditor().getUndoManager().addEdit(compoundEdit);
    try
    {
      if (clipContents.isDataFlavorSupported(TransferableNode.LocalFlavor))
      {
        // The selection is cleared before pasting node copies.
        tree.clearSelection();
        Vector data = (Vector) clipContents.getTransferData(TransferableNode.LocalFlavor);
        for (int i = 0; i < data.size(); i++)
        {
          // clone deep the nodes
          parent.pasteNode((TreeElement)
            ((TreeElement) data.elementAt(i)).cloneNode(true),
            i == data.size() - 1);
        }
      }
      else if (clipContents.isDataFlavorSupported(DataFlavor.stringFlavor)
        || xselection)
      {
        // Text content is parsed as XML. That path opens its own nested compound edit.
        pasteIntoTree(parent, clipContents.getTransferData(DataFlavor.stringFlavor));
      }
      else if (clipContents.isDataFlavorSupported(TransferableNode.plainTextFlavor))
      {
        pasteIntoTree(parent, TransferableNode.plainTextFlavor.getReaderForText(clipContents));
      }
    }

    catch (IOException ioe)
    {
      ioe.printStackTrace();
      msgDis.popupMessage("Unable to paste");
    }
    catch (UnsupportedFlavorException ufe)
    {
      ufe.printStackTrace();
      msgDis.popupMessage("Unable to paste");
    }
    compoundEdit.end();
  }

  /**
   * Core Paste command : pasets the clipboard data inside parent.
   */
  private void pasteIntoTree(ElementImpl parent, Object xmlStream)
  {
    InputSource source;

    // Streams, readers and strings are accepted. Any other clipboard object is refused with a
    // message.
    if (xmlStream instanceof InputStream)
      source = new InputSource((InputStream) xmlStream);
    else if (xmlStream instanceof Reader)
      source = new InputSource((Reader) xmlStream);
    else if (xmlStream instanceof String)
      source = new InputSource(new StringReader((String) xmlStream));
    else
    {
      msgDis.popupMessage("Unable to paste");
      msgDis.displayMessage("This editor is enable to paste the type of data present"
        + "in the clipboard.\n");
      return;
    }

    Document doc = getNodeFromInputSource(source);
    if (doc == null)
    {
      msgDis.popupMessage("Unable to paste");
      msgDis.displayMessage("The Editor was unable to paste the content of the "
        + "clpiboard into  this tree.\n"
        + "You probably tried to paste bad-formed xml.\n");
      return;
    }
    CompoundEdit compoundEdit = new CompoundEdit(tree.getTreeView().getEditor());
    tree.getTreeView().getEditor().getUndoManager().addEdit(compoundEdit);
    NodeList cList = doc.getChildNodes(); // contains only one element (root of tree to paste).
    int length = cList.getLength();
    for (int i = 0; i < length; i++)
    {
      parent.pasteNode((TreeElement) cList.item(i), i == length - 1);
    }
    compoundEdit.end();
  }

  /**
   * Paste the clipboard content to the parents of the selected elements.
   * if the parent is a reference, it fails (message).
   * if siblings have different parents, it fails.
   */
  public void pasteIntoParent()
  {
    TreePath[] paths = tree.getSelectionPaths();

    if (paths == null)
    {
      msgDis.popupMessage("Paste canceled");
      msgDis.displayMessage("There was no selected node to tell me where to paste.\n");
      return;
    }
    // All selected nodes must share one parent, compared by identity, or the paste is refused.
    XmlTreeNode lastParent = null;
    for (int i = 0; i < paths.length; i++)
    {
      XmlTreeNode parent = ((XmlTreeNode)
        paths[i].getLastPathComponent()).getParentTreeNode(); 
      if (parent == null) // path[i] is the root element.
      {
        msgDis.popupMessage("Paste canceled");
        msgDis.displayMessage("You tried to paste into the parent of a node "
          + "that appeared to have no parent.\n");
        return;
      }
      else if (lastParent == null)
      {
        lastParent = parent;
      }
      else if (lastParent != parent)
      {
        msgDis.popupMessage("Paste canceled");
        msgDis.displayMessage("Several nodes are currently selected and they don't "
          + "have a common parent. Thus, I don't know where to paste.\n");
        return;
      }
    }
    // A parent that is not an element is skipped here with no message.
    if (lastParent.getNode() instanceof ElementImpl)
      internalPaste(lastParent);
  }

  /**
   * Common call for paste and pasteIntoParent.
   * Assume that parent != null !!!
   */
  private void internalPaste(XmlTreeNode parent)
  {
    if (!(parent.getNode() instanceof ElementImpl))
    {
      msgDis.popupMessage("Paste canceled");
      msgDis.displayMessage("You can only paste inside an element.\n");
      return;
    }
    ElementImpl pNode = (ElementImpl) parent.getNode();
    // Pasting inside a reference is refused, even into an element.
    if (parent.isReference())
    {
      msgDis.popupMessage("Paste canceled");
      msgDis.displayMessage("You cannot paste a node inside a reference.\n");
    }
    else
    {
      pasteIntoTree(pNode);
    }
  }

  /**
   * Paste the clipboard content into the selected parent.
   */
  public void paste()
  {
    TreePath[] paths = tree.getSelectionPaths();
    if (paths == null)
    {
      msgDis.popupMessage("Paste canceled");
      msgDis.displayMessage("There was no selected node to tell me where to paste.\n");
      return;
    }
    if (paths.length > 1)
    {
      msgDis.popupMessage("Paste canceled");
      msgDis.displayMessage("Several nodes are currently selected. Thus, I don't know "
        + "where to paste.\n");
      return;
    }
    XmlTreeNode parent = (XmlTreeNode) paths[0].getLastPathComponent(); 
    // A single selected node is used as the paste target itself, not its parent.
    if (parent != null)
    {
      internalPaste(parent);
    }
  }

}
