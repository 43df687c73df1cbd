package ch.cern.lhcb.xmleditor.gui;

import ch.cern.lhcb.xmleditor.Editor;
import ch.cern.lhcb.xmleditor.specific.XmlFile;
import ch.cern.lhcb.xmleditor.specific.XmlFilesManager;
import ch.cern.lhcb.xmleditor.transfer.CutAndPaste;
import ch.cern.lhcb.xmleditor.xerces.ElementImpl;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.w3c.dom.NodeList;

/**
 * Window holding one XML document: its tree, the editor pane of the selected
 * node and a log of the messages.
 */
public class TreeView extends JInternalFrame implements MessageDisplayer {
  private Editor editor;
  private XmlFile file;
  private XmlTree xmlTree;
  private EditorPane editorPane;
  private CutAndPaste cutAndPaste;
  private JTextArea messages;
  /**
   * Files held by the expanded references of this view, one entry per reference.
   */
  private Vector refFiles = new Vector();
  // The view menu starts with these two states.
  private boolean valueDisplayedAsAttribute = true;
  private boolean commentDisplayed = false;

  /**
   * Opens an existing file. A file that can't be parsed leaves an empty tree
   * and the reasons in the message area.
   */
  public TreeView(String uri, Editor editor) {
    super(uri, true, true, true, true);
    this.editor = editor;
    build();
    file = editor.getXmlFilesManager().getXmlFile(uri, this);
    if (file != null) {
      setTitle(file.getAbsolutePath());
      xmlTree.getXmlModel().setRootNode(file.getDocument());
    }
  }

  /**
   * Creates a new unnamed document whose root element is rootRef.
   */
  public TreeView(String rootRef, File dtdFile, Editor editor) {
    super("", true, true, true, true);
    this.editor = editor;
    build();
    // getNewFile names the file after the counter that getNewFileName increments.
    setTitle(editor.getXmlFilesManager().getNewFileName());
    file = editor.getXmlFilesManager().getNewFile(rootRef, dtdFile, this);
    xmlTree.getXmlModel().setRootNode(file.getDocument());
  }

  private void build() {
    xmlTree = new XmlTree(this, this);
    editorPane = new EditorPane(this);
    cutAndPaste = new CutAndPaste(xmlTree, this);
    setJMenuBar(new TreeViewMenu(this));

    xmlTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        TreePath path = xmlTree.getSelectionPath();
        editorPane.displayNode(path == null ? null
            : ((XmlTreeNode) path.getLastPathComponent()).getNode());
      }
    });

    messages = new JTextArea(4, 40);
    messages.setEditable(false);
    // The editor pane redisplays through its grand-parent, the scroll pane.
    JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
        new JScrollPane(xmlTree), new JScrollPane(editorPane));
    top.setResizeWeight(0.5);
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, new JScrollPane(messages));
    split.setResizeWeight(0.8);
    getContentPane().add(split);
    setSize(500, 400);

    // The close box asks about saving, like File > Close.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addInternalFrameListener(new InternalFrameAdapter() {
      @Override
      public void internalFrameClosing(InternalFrameEvent e) {
        exit();
      }
    });
  }

  public void displayMessage(String message) {
    messages.append(message);
  }

  public void popupMessage(String message) {
    JOptionPane.showMessageDialog(editor, message);
  }

  /**
   * Asks whether to save the modified document: returns 0 for Yes or No,
   * a positive value for Yes to all, -1 for No to all and -2 for Cancel.
   * Without asking (after Yes to all), saves and returns a positive value.
   */
  public int checkSave(boolean ask) {
    if (file == null || file.upToDate) {
      return ask ? 0 : 1;
    }
    int answer = 1;
    if (ask) {
      String[] options = {"Yes", "Yes to all", "No", "No to all", "Cancel"};
      int choice = JOptionPane.showOptionDialog(editor, "Save " + getTitle() + " ?", "Save",
          JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
      if (choice == 2) {
        return 0;
      }
      if (choice == 3) {
        return -1;
      }
      if (choice != 0 && choice != 1) {
        return -2;
      }
      answer = choice;
    }
    // Cancelling the naming of a new file cancels the whole operation.
    return saveFile() ? answer : -2;
  }

  public void save() {
    saveFile();
    for (int i = 0; i < refFiles.size(); i++) {
      XmlFile f = (XmlFile) refFiles.elementAt(i);
      if (f != file && f.hasName && !f.upToDate) {
        f.save();
      }
    }
  }

  private boolean saveFile() {
    if (file == null) {
      return true;
    }
    return file.hasName ? file.save() : nameAndSaveFile(file);
  }

  /**
   * Asks a name for the unnamed file f and saves it.
   * @return false if the user cancelled.
   */
  public boolean nameAndSaveFile(XmlFile f) {
    XmlFile named = editor.getXmlFilesManager().nameNewFile(f);
    if (named == null) {
      return false;
    }
    if (f == file) {
      // The named file took over the content of the document. The tree nodes stay, only the
      // root points to the new document.
      file = named;
      setTitle(named.getAbsolutePath());
      ((XmlTreeNode) xmlTree.getXmlModel().getRoot()).setNode(named.getDocument());
    }
    return named.save();
  }

  public void exit() {
    if (checkSave(true) != -2) {
      dispose();
    }
  }

  /**
   * Releases the files of this view and its place in the editor.
   */
  @Override
  public void dispose() {
    editor.internalFrameClosing(this);
    // The DOM nodes forget the tree nodes of this view.
    Enumeration e = ((XmlTreeNode) xmlTree.getXmlModel().getRoot()).breadthFirstEnumeration();
    while (e.hasMoreElements()) {
      XmlTreeNode treeNode = (XmlTreeNode) e.nextElement();
      if (treeNode.getNode() != null) {
        treeNode.getNode().removeTreeNode(treeNode);
      }
      // An expanded reference keeps the tree node of the reference element aside.
      if (treeNode.getOldNode() != null) {
        treeNode.getOldNode().getNode().removeTreeNode(treeNode.getOldNode());
      }
    }
    while (!refFiles.isEmpty()) {
      removeRefOnFile((XmlFile) refFiles.lastElement());
    }
    if (file != null) {
      editor.getXmlFilesManager().closeFile(file);
      editor.getXmlFilesManager().closableFile(file);
      file = null;
    }
    super.dispose();
  }

  public void redisplayAll() {
    xmlTree.getXmlModel().redisplayTree();
    editorPane.redisplay();
  }

  public void redisplayTree() {
    redisplayAll();
  }

  public boolean isValueDisplayedAsAttribute() {
    return valueDisplayedAsAttribute;
  }

  public void setValueDisplayedAsAttribute(boolean value) {
    valueDisplayedAsAttribute = value;
  }

  public boolean isCommentDisplayed() {
    return commentDisplayed;
  }

  public void setCommentDisplayed(boolean value) {
    commentDisplayed = value;
  }

  public Editor getEditor() {
    return editor;
  }

  public XmlTree getXmlTree() {
    return xmlTree;
  }

  public EditorPane getEditorPane() {
    return editorPane;
  }

  public void eraseEditorPane() {
    editorPane.displayNode(null);
  }

  public CutAndPaste getCutAndPaste() {
    return cutAndPaste;
  }

  /**
   * Finds the element a reference points to. The href is
   * "path relative to the referencing file#name of the target", and the
   * reference's tag is the target's tag plus "ref".
   * @return the target element, null if it can't be found.
   */
  public TreeElement resolveLink(TreeElement reference) {
    String href = ((ElementImpl) reference).getAttributeValue("href");
    int sharp = href.indexOf('#');
    XmlFile current = XmlFilesManager.getFileFromNode(reference);
    if (sharp < 0 || current == null) {
      return null;
    }
    String path = href.substring(0, sharp);
    String id = href.substring(sharp + 1);
    XmlFilesManager manager = editor.getXmlFilesManager();
    XmlFile target;
    // Every resolved reference holds its target file, even when it is the current one:
    // collapsing releases it.
    if (path.length() == 0) {
      target = current.hasName ? manager.getXmlFile(current, current.getName(), this) : current;
    }
    else if (new File(path).isAbsolute()) {
      target = manager.getXmlFile(path, this);
    }
    else {
      target = manager.getXmlFile(current, path, this);
    }
    if (target == null) {
      return null;
    }
    refFiles.add(target);

    String tag = reference.getNodeName();
    if (tag.endsWith("ref")) {
      tag = tag.substring(0, tag.length() - 3);
    }
    NodeList elements = target.getDocument().getElementsByTagName(tag);
    for (int i = 0; i < elements.getLength(); i++) {
      ElementImpl element = (ElementImpl) elements.item(i);
      if (id.equals(element.getAttribute("name"))) {
        return element;
      }
    }
    removeRefOnFile(target);
    return null;
  }

  /**
   * Releases the file held by a reference that resolveLink resolved.
   */
  public void removeRefOnFile(XmlFile f) {
    refFiles.remove(f);
    editor.getXmlFilesManager().closeFile(f);
    editor.getXmlFilesManager().closableFile(f);
  }
}
