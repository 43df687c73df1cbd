package ch.cern.lhcb.xmleditor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ch.cern.lhcb.xmleditor.gui.TreeView;
import ch.cern.lhcb.xmleditor.gui.XmlTree;
import ch.cern.lhcb.xmleditor.gui.XmlTreeNode;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the editor as the Record Editor action does, on a record file made in a temporary
 * folder, and drives its menus and dialogs. Message popups are closed and kept in popups.
 */
public abstract class EditorTestBase {
  static final String DTD = "<!ELEMENT records (record*)>\n<!ELEMENT record (clamp*)>\n"
      + "<!ATTLIST record name CDATA #IMPLIED>\n<!ELEMENT clamp (#PCDATA|level|ramp)*>\n"
      + "<!ATTLIST clamp name CDATA #REQUIRED>\n<!ELEMENT level EMPTY>\n"
      + "<!ATTLIST level level CDATA #REQUIRED duration CDATA #REQUIRED>\n<!ELEMENT ramp EMPTY>\n"
      + "<!ATTLIST ramp start CDATA #REQUIRED end CDATA #REQUIRED duration CDATA #REQUIRED>\n";
  static final String RECORD = "<?xml version=\"1.0\"?>\n"
      + "<!DOCTYPE records SYSTEM \"record.dtd\">\n<records>\n <record name=\"r1\">\n"
      + "  <clamp name=\"V\"><!--c-->t<level level=\"-80\" duration=\"10\"/>"
      + "<ramp start=\"-80\" end=\"0\" duration=\"5\"/></clamp>\n </record>\n</records>\n";

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  protected final List<String> popups = new Vector<String>();
  protected Editor editor;
  protected File rec;
  private Timer closer;

  @Before
  public void startEditor() throws Exception {
    rec = write(tmp.getRoot(), "rec.xml", RECORD);
    write(tmp.getRoot(), "record.dtd", DTD);
    closer = new Timer(50, e -> closeMessages());
    editor = edt(() -> new Editor(Editor.TITLE));
    edt(() -> {
      closer.start();
      editor.setVisible(true);
      return null;
    });
  }

  @After
  public void stopEditor() throws Exception {
    edt(() -> {
      closer.stop();
      editor.dispose();
      return null;
    });
  }

  static File write(File dir, String name, String text) throws Exception {
    File f = new File(dir, name);
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), "UTF-8");
  }

  /** The records folder of the user home, where the editor's setup file is. */
  protected File home() {
    return new File(editor.getSetup().getSetupFileName()).getParentFile();
  }

  /** Closes the message popups (those with no own options). */
  private void closeMessages() {
    for (Window w : Window.getWindows()) {
      JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
      if (pane != null && pane.getOptions() == null && pane.getWantsInput() == false
          && pane.getOptionType() == JOptionPane.DEFAULT_OPTION) {
        popups.add(String.valueOf(pane.getMessage()));
        pane.setValue(JOptionPane.OK_OPTION);
      }
    }
  }

  static <T> T edt(Callable<T> task) throws Exception {
    AtomicReference<T> result = new AtomicReference<T>();
    AtomicReference<Exception> error = new AtomicReference<Exception>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        result.set(task.call());
      } catch (Exception e) {
        error.set(e);
      }
    });
    if (error.get() != null) {
      throw error.get();
    }
    return result.get();
  }

  /** Runs on the event thread without waiting, for actions that open a modal dialog. */
  static void later(Runnable task) {
    SwingUtilities.invokeLater(task);
  }

  /** Waits until a popup with this message has been shown and closed. */
  protected void awaitPopup(String message) throws Exception {
    for (int i = 0; i < 100 && !popups.contains(message); i++) {
      Thread.sleep(50);
    }
    assertTrue(popups.toString(), popups.contains(message));
    sync();
  }

  /** Waits for the event thread to run what is queued. */
  static void sync() throws Exception {
    edt(() -> null);
  }

  static <T> T find(Component c, Class<T> type) {
    List<T> found = findAll(c, type, new ArrayList<T>());
    return found.isEmpty() ? null : found.get(0);
  }

  static <T> List<T> findAll(Component c, Class<T> type, List<T> found) {
    if (type.isInstance(c)) {
      found.add(type.cast(c));
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        findAll(child, type, found);
      }
    }
    return found;
  }

  /** Waits for a visible dialog holding a component of the given type. */
  static <T> T dialog(Class<T> type) throws Exception {
    for (int i = 0; i < 100; i++) {
      T found = edt(() -> {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing() && find(w, type) != null) {
            return find(w, type);
          }
        }
        return null;
      });
      if (found != null) {
        return found;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog with " + type.getSimpleName());
  }

  /** Chooses a file in the next file chooser. */
  static void choose(File f) throws Exception {
    JFileChooser chooser = dialog(JFileChooser.class);
    edt(() -> {
      chooser.setSelectedFile(f);
      chooser.approveSelection();
      return null;
    });
  }

  /** Answers the next option or input dialog. */
  static void answer(Object value) throws Exception {
    JOptionPane pane = dialog(JOptionPane.class);
    edt(() -> {
      if (pane.getWantsInput()) {
        pane.setInputValue(value);
        pane.setValue(JOptionPane.OK_OPTION);
      } else {
        pane.setValue(value);
      }
      return null;
    });
  }

  /** The menu item at the end of the path of texts. */
  static JMenuItem item(MenuElement bar, String... path) {
    MenuElement current = bar;
    for (String text : path) {
      MenuElement next = null;
      for (MenuElement e : current instanceof JMenu
          ? ((JMenu) current).getPopupMenu().getSubElements() : current.getSubElements()) {
        if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
          next = e;
        }
      }
      assertNotNull(text, next);
      current = next;
    }
    return (JMenuItem) current;
  }

  /** Clicks an item of the editor's menus and waits for it. */
  protected void menu(String... path) throws Exception {
    edt(() -> {
      item(editor.getJMenuBar(), path).doClick(0);
      return null;
    });
  }

  /** Clicks an item of the editor's menus without waiting. */
  protected void menuLater(String... path) {
    later(() -> item(editor.getJMenuBar(), path).doClick(0));
  }

  protected JInternalFrame[] frames() throws Exception {
    return edt(() -> ((JDesktopPane) editor.getContentPane()).getAllFrames());
  }

  /** Opens a file as the Record Editor action does with the loaded record. */
  protected TreeView open(File f) throws Exception {
    return edt(() -> {
      editor.createNewTreeView(f.getAbsolutePath(), true);
      return (TreeView) ((JDesktopPane) editor.getContentPane()).getSelectedFrame();
    });
  }

  /** The labels of the tree's rows, all expanded. */
  static List<String> rows(TreeView view) throws Exception {
    return edt(() -> {
      XmlTree tree = view.getXmlTree();
      List<String> rows = new ArrayList<String>();
      for (int i = 0; i < tree.getRowCount(); i++) {
        tree.expandRow(i);
        rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
      }
      return rows;
    });
  }

  /** Selects the first row with this label and returns its DOM node. */
  static TreeElement select(TreeView view, String label) throws Exception {
    int row = rows(view).indexOf(label);
    assertTrue(label, row >= 0);
    return edt(() -> {
      view.getXmlTree().setSelectionRow(row);
      return ((XmlTreeNode) view.getXmlTree().getPathForRow(row).getLastPathComponent()).getNode();
    });
  }

  /** Right-clicks the row with this label and clicks the popup item at the end of the path. */
  static void popup(TreeView view, String label, String... path) throws Exception {
    int row = rows(view).indexOf(label);
    edt(() -> {
      XmlTree tree = view.getXmlTree();
      Rectangle r = tree.getRowBounds(row);
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0,
          InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
      MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
      JMenuItem item = item((JPopupMenu) shown[0], path);
      MenuSelectionManager.defaultManager().clearSelectedPath();
      item.doClick(0);
      return null;
    });
  }

  /** The texts shown in the view's editor pane. */
  static List<String> pane(TreeView view) throws Exception {
    return edt(() -> {
      List<String> texts = new ArrayList<String>();
      for (JTextComponent field : findAll(view.getEditorPane(), JTextComponent.class,
          new ArrayList<JTextComponent>())) {
        texts.add(field.getText());
      }
      return texts;
    });
  }

  /** The view's message area. */
  static String messages(TreeView view) throws Exception {
    return edt(() -> {
      for (JTextArea area : findAll(view, JTextArea.class, new ArrayList<JTextArea>())) {
        if (!area.isEditable()) {
          return area.getText();
        }
      }
      return null;
    });
  }
}
