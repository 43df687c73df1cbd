/*
 * GUI tests that drive the record editor as a user would, through its menus, popups, dialogs, key
 * events and real mouse drags, then check the DOM elements, the tree rows and the files written.
 * Items that open a chooser or a question are clicked with menuLater, answered with choose or
 * answer, and followed by sync; direct work on Swing objects goes through edt. frames()[0] is
 * taken as the frame just opened or selected.
 */
package ch.cern.lhcb.xmleditor;

import static org.junit.Assert.*;

import ch.cern.lhcb.xmleditor.gui.TextView;
import ch.cern.lhcb.xmleditor.gui.TreeView;
import ch.cern.lhcb.xmleditor.xerces.ElementImpl;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.junit.Test;
import org.w3c.dom.Node;

/**
 * The jobs of the record editor, each through the editor's own menus, popups and panes.
 */
public class EditorJobsTest extends EditorTestBase {

  @Test
  public void recordEditorShowsTheLoadedRecordOrNothing() throws Exception {
    // No frame is open before the record is opened.
    assertEquals(0, frames().length);
    TreeView view = open(rec);
    assertEquals(Arrays.asList("records", "r1", "V", "level", "ramp"), rows(view));
    assertEquals(rec.getAbsolutePath(), view.getTitle());
    // Opening a file also puts its path first among the setup's last open files.
    assertEquals(rec.getAbsolutePath(), editor.getSetup().getLastOpenFiles()[0]);
  }

  @Test
  public void openRecentAndNewDocuments() throws Exception {
    // A second file that differs only by r9 in place of r1 is opened through the File > Open
    // chooser.
    File other = write(tmp.getRoot(), "other.xml", RECORD.replace("r1", "r9"));
    menuLater("File", "Open");
    choose(other);
    sync();
    assertEquals(other.getAbsolutePath(), frames()[0].getTitle());
    assertTrue(rows((TreeView) frames()[0]).contains("r9"));

    open(rec);
    menu("File", "Recent", other.getAbsolutePath());
    // Recent reopens the other file while both earlier frames stay open, giving three frames.
    assertEquals(3, frames().length);

    write(home(), "record.dtd", DTD);
    menu("File", "New", "Record");
    TreeView record = (TreeView) frames()[0];
    assertTrue(record.getTitle().startsWith("untitled"));
    // A new record holds only its root element.
    assertEquals(Arrays.asList("records"), rows(record));

    menuLater("File", "New", "Generic");
    choose(new File(tmp.getRoot(), "record.dtd"));
    // The name given in the question becomes the root of the generic document, as the first row
    // shows.
    answer("clamp");
    sync();
    TreeView generic = (TreeView) frames()[0];
    assertNotEquals(record.getTitle(), generic.getTitle());
    assertEquals("clamp", select(generic, rows(generic).get(0)).getNodeName());
  }

  @Test
  public void saveCloseAndExit() throws Exception {
    TreeView view = open(rec);
    ElementImpl record = (ElementImpl) select(view, "r1");
    menuLater("File", "New", "Generic");
    choose(new File(tmp.getRoot(), "record.dtd"));
    answer("records");
    sync();
    TreeView generic = (TreeView) frames()[0];

    // Saving the untitled generic view asks for a file through the chooser, and the view then
    // takes that path as its title.
    menuLater("File", "Save");
    File saved = new File(tmp.getRoot(), "new.xml");
    choose(saved);
    sync();
    assertEquals(saved.getAbsolutePath(), generic.getTitle());
    assertTrue(read(saved).contains("<records/>"));

    // The attribute is changed on the element itself on the event thread, followed by
    // nodeValueChanged; Save all then writes it to the record file.
    edt(() -> { record.setAttribute("name", "r5"); record.nodeValueChanged(); return null; });
    menu("File", "Save all");
    assertTrue(read(rec).contains("\"r5\""));

    // A modified view asks before closing: Cancel keeps it, No closes it.
    edt(() -> { record.setAttribute("name", "r6"); record.nodeValueChanged(); return null; });
    // Selecting the view makes File > Close act on it.
    edt(() -> { view.setSelected(true); return null; });
    menuLater("File", "Close");
    answer("Cancel");
    sync();
    assertEquals(2, frames().length);
    menuLater("File", "Close");
    answer("No");
    sync();
    assertEquals(1, frames().length);
    // Answering No closes without saving, so the file still holds r5, not r6.
    assertTrue(read(rec).contains("\"r5\""));

    menu("File", "Close all");
    assertEquals(0, frames().length);
    menu("File", "Exit");
    // Exit hides the editor window.
    assertFalse(editor.isVisible());
  }

  @Test
  public void editNodesFromThePaneThePopupAndInPlace() throws Exception {
    TreeView view = open(rec);
    ElementImpl level = (ElementImpl) select(view, "level");
    // The pane lists the level's attribute values, duration before level.
    assertEquals(Arrays.asList("10", "-80"), pane(view));
    edt(() -> {
      findAll(view.getEditorPane(), JTextField.class, new ArrayList<>()).get(1).setText("-70");
      return null;
    });
    // Setting the second field's text changes the attribute at once, with no confirming step.
    assertEquals("-70", level.getAttribute("level"));

    popup(view, "level", "remove attribute", "duration");
    assertFalse(level.hasAttribute("duration"));
    popup(view, "level", "Create new attribute", "duration");
    assertTrue(level.hasAttribute("duration"));

    ElementImpl clamp = (ElementImpl) select(view, "V");
    popup(view, "V", "Create new element", "ramp");
    popup(view, "V", "Create new element", "#comment");
    popup(view, "V", "Create new element", "#value");
    // The new ramp and comment are appended, and the value node comes last as a text node.
    assertEquals("#comment #text level ramp ramp #comment #text", children(clamp));
    assertEquals("aTextNode", clamp.getLastChild().getNodeValue());
    // With comments not displayed, creating one only tells the user so in a popup.
    assertTrue(popups.contains("Comment was created but not displayed"));

    popup(view, "level", "remove this node");
    select(view, "ramp");
    edt(() -> {
      view.getXmlTree().dispatchEvent(new KeyEvent(view.getXmlTree(), KeyEvent.KEY_PRESSED, 0,
          0, KeyEvent.VK_DELETE, '\u007f'));
      return null;
    });
    // Both the popup's remove and the Delete key remove the selected node from the clamp.
    assertEquals("#comment #text ramp #comment #text", children(clamp));

    ElementImpl record = (ElementImpl) select(view, "r1");
    edt(() -> {
      // Editing the r1 row in place renames the record's name attribute.
      view.getXmlTree().startEditingAtPath(view.getXmlTree().getSelectionPath());
      find(view.getXmlTree(), JTextField.class).setText("r2");
      view.getXmlTree().stopEditing();
      return null;
    });
    assertEquals("r2", record.getAttribute("name"));
    assertTrue(rows(view).contains("r2"));
    // A tag name shown as the label can't be edited in place.
    select(view, "V");
    edt(() -> {
      // Row 3 is the level, a row labelled by its tag name, so editing must not start on it.
      view.getXmlTree().startEditingAtPath(view.getXmlTree().getPathForRow(3));
      return null;
    });
    sync();
    assertFalse(view.getXmlTree().isEditing());
  }

  /**
   * Lists the names of e's direct children, separated by single spaces, or "" when it has none;
   * text and comment nodes show as #text and #comment, as DOM names them.
   */
  static String children(ElementImpl e) {
    StringBuilder b = new StringBuilder();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      b.append(b.length() > 0 ? " " : "").append(n.getNodeName());
    }
    return b.toString();
  }

  @Test
  public void cutCopyPasteAndDragNodes() throws Exception {
    TreeView view = open(rec);
    ElementImpl clamp = (ElementImpl) select(view, "level").getParentNode();

    // A move dragged with the mouse, from the level onto its clamp, puts it last.
    edt(() -> { editor.setLocation(0, 0); view.setLocation(0, 0); return null; });
    drag(rowPoint(view, "level", false), rowPoint(view, "V", false));
    awaitChildren(clamp, "#comment #text ramp level");
    // Once the drop is done, the tree no longer holds a dragged row.
    assertEquals(-1, view.getXmlTree().getDraggedRow());

    select(view, "level");
    menu("Edit", "Copy");
    // The level is pasted as it was copied, not as it was edited since.
    edt(() -> {
      findAll(view.getEditorPane(), JTextField.class, new ArrayList<>()).get(1).setText("-70");
      return null;
    });
    select(view, "V");
    menu("Edit", "Paste");
    // The pasted copy keeps -80, so Copy took the level as it was then.
    assertEquals("-80", ((ElementImpl) clamp.getLastChild()).getAttribute("level"));
    select(view, "ramp");
    menu("Edit", "Paste into Parent");
    // Paste into Parent on the ramp pastes into the clamp; two pastes have now appended two
    // levels.
    assertEquals("#comment #text ramp level level level", children(clamp));
    select(view, "ramp");
    menu("Edit", "Cut");
    assertEquals("#comment #text level level level", children(clamp));
    // On the tree, Ctrl+V pastes nodes as the Edit menu does.
    select(view, "V");
    edt(() -> {
      view.getXmlTree().dispatchEvent(new KeyEvent(view.getXmlTree(), KeyEvent.KEY_PRESSED, 0,
          InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_V, 'v'));
      return null;
    });
    // Ctrl+V pastes the ramp cut just before, at the end of the clamp.
    assertEquals("#comment #text level level level ramp", children(clamp));

    // The last level and the ramp, taken with Shift and moved after the first level, keep their
    // order.
    int last = rows(view).lastIndexOf("level");
    // The last level is selected first so that the Shift drag takes it together with the ramp.
    edt(() -> { view.getXmlTree().setSelectionRow(last); return null; });
    drag(rowPoint(view, "ramp", false), rowPoint(view, "level", true), KeyEvent.VK_SHIFT);
    awaitChildren(clamp, "#comment #text level level ramp level");
  }

  @Test
  public void undoAndRedo() throws Exception {
    TreeView view = open(rec);
    ElementImpl level = (ElementImpl) select(view, "level");
    ElementImpl clamp = (ElementImpl) level.getParentNode();
    popup(view, "level", "remove attribute", "duration");
    popup(view, "V", "Create new element", "ramp");
    assertEquals("#comment #text level ramp ramp", children(clamp));
    // Undo removes the ramp created last; Redo below puts it back.
    editMenu(0);
    assertEquals("#comment #text level ramp", children(clamp));
    editMenu(2);
    assertEquals("#comment #text level ramp ramp", children(clamp));
    editMenu(1);
    assertEquals("#comment #text level ramp", children(clamp));
    // Undo all also restores the removed duration with its old value.
    assertEquals("10", level.getAttribute("duration"));
    editMenu(3);
    assertEquals("#comment #text level ramp ramp", children(clamp));
    assertFalse(level.hasAttribute("duration"));
  }

  /** Clicks Undo (0), Undo all (1), Redo (2) or Redo all (3), whose labels change. */
  private void editMenu(int index) throws Exception {
    edt(() -> {
      // Menu 1 is Edit, and its items are found by position because their labels change with the
      // history.
      editor.getJMenuBar().getMenu(1).getItem(index).doClick(0);
      return null;
    });
  }

  @Test
  public void viewOptionsDisplayDialogsAndSource() throws Exception {
    TreeView view = open(rec);
    select(view, "V");
    assertEquals(Arrays.asList("t"), pane(view));
    viewMenu(view, "Display Comments");
    viewMenu(view, "Value as attribute");
    // With comments displayed and the value taken as an attribute, the tree gains the c and t rows
    // and the pane of V empties.
    assertEquals(Arrays.asList("records", "r1", "V", "c", "t", "level", "ramp"), rows(view));
    assertEquals(Arrays.asList(), pane(view));

    select(view, "level");
    JDialog dialog = displayDialog(view, "Attribute Displaying");
    edt(() -> {
      find(dialog, JCheckBox.class).doClick(0);
      dialog.dispose();
      return null;
    });
    sync();
    // After the dialog's first check box is clicked, the level's pane shows only its level value.
    assertEquals(Arrays.asList("-80"), pane(view));
    for (String name : new String[] {"SubElement Displaying", "Element Name Displaying"}) {
      JDialog other = displayDialog(view, name);
      edt(() -> { other.dispose(); return null; });
    }

    popup(view, "V", "View source");
    assertTrue(frames()[0] instanceof TextView);
    // The source window is a text view holding the document's XML.
    assertTrue(find(frames()[0], JTextArea.class).getText().contains("<ramp"));
    // Editor commands keep working while the source window is the selected one.
    menu("Edit", "Copy");
    menu("Option", "Reload setup");
    menu("File", "Save");
    menu("File", "Close");
    // Closing the source window leaves only the tree view.
    assertEquals(Arrays.asList(view), Arrays.asList(frames()));
  }

  private void viewMenu(TreeView view, String item) throws Exception {
    edt(() -> {
      item(view.getJMenuBar(), "Option", item).doClick(0);
      return null;
    });
  }

  /** Opens a display dialog of the view menu and checks it shows the selected element. */
  private JDialog displayDialog(TreeView view, String item) throws Exception {
    // The item is clicked through later, so the test can reach the open dialog through its combo
    // box.
    later(() -> item(view.getJMenuBar(), "Option", item).doClick(0));
    JComboBox box = dialog(JComboBox.class);
    JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(box);
    // The dialog starts on the element selected in the tree.
    assertEquals("level", box.getSelectedItem());
    assertTrue(edt(() -> ((Container) find(dialog, JScrollPane.class)
        .getViewport().getView()).getComponentCount() > 2));
    return dialog;
  }

  @Test
  public void reloadAndEditSetup() throws Exception {
    File setup = new File(editor.getSetup().getSetupFileName());
    String text = read(setup);
    try {
      // The setup file gains an Other data type; the finally block writes back the original text
      // and reloads it, so later tests see the setup unchanged.
      write(home(), setup.getName(), text.replace("</setup>",
          "<datatype name=\"Other\" root=\"records\" dtd=\"records/record.dtd\"/></setup>"));
      menu("Option", "Reload setup");
      // Reloading adds Other to the File > New menu.
      assertNotNull(item(editor.getJMenuBar(), "File", "New", "Other"));
      menu("Option", "Edit setup");
      TreeView view = (TreeView) frames()[0];
      assertEquals(setup.getAbsolutePath(), view.getTitle());
      // Edit setup opens the setup file itself as a tree, with one row per data type.
      assertEquals(Arrays.asList("setup", "Record", "Other"), rows(view));
    } finally {
      write(home(), setup.getName(), text);
      menu("Option", "Reload setup");
    }
  }

  @Test
  public void savedRecordGivesTheEditedValues() throws Exception {
    TreeView view = open(rec);
    select(view, "level");
    edt(() -> {
      findAll(view.getEditorPane(), JTextField.class, new ArrayList<>()).get(1).setText("-65");
      return null;
    });
    // Closing right after typing asks to save.
    menuLater("File", "Close");
    answer("Yes");
    sync();
    // Answering Yes saves and closes the only frame.
    assertEquals(0, frames().length);
    // The record is read again from the file, as Record > Open Record reads it.
    Element level = (Element) DocumentBuilderFactory
        .newInstance().newDocumentBuilder().parse(rec).getElementsByTagName("level").item(0);
    assertEquals("-65", level.getAttribute("level"));
    // The attribute not edited keeps its value.
    assertEquals("10", level.getAttribute("duration"));
  }

  /** A point of the first row with the label, on the screen: its middle, or its lower edge,
   * where a drop goes after the row. */
  static Point rowPoint(TreeView view, String label, boolean lowerEdge) throws Exception {
    int row = rows(view).indexOf(label);
    return edt(() -> {
      Rectangle r = view.getXmlTree().getRowBounds(row);
      // The point lies 10 pixels into the row; for bounds at y 40 with height 20, the middle is 50
      // and the lower edge 58.
      Point p = new Point(r.x + 10, lowerEdge ? r.y + r.height - 2 : r.y + r.height / 2);
      SwingUtilities.convertPointToScreen(p, view.getXmlTree());
      return p;
    });
  }

  /** Drags with the mouse from one point to the other, holding the keys. */
  static void drag(Point from, Point to, int... keys) throws Exception {
    // The 20 ms delay after each Robot event gives the event queue time to handle it.
    Robot robot = new Robot();
    robot.setAutoDelay(20);
    // The keys stay held for the whole drag, from before the press to after the release.
    for (int key : keys) {
      robot.keyPress(key);
    }
    robot.mouseMove(from.x, from.y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    for (int i = 1; i <= 10; i++) {
      // Ten moves along Y between press and release give the tree a run of drag events; from y 100
      // to 50 they go 95, 90, up to 50, with X fixed.
      robot.mouseMove(from.x, from.y + (to.y - from.y) * i / 10);
    }
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    for (int key : keys) {
      robot.keyRelease(key);
    }
  }

  static void awaitChildren(ElementImpl e, String names) throws Exception {
    // The drop is handled after the Robot events, so the test polls up to 40 times 50 ms, about
    // two seconds, then asserts to show the names it found.
    for (int i = 0; i < 40 && !children(e).equals(names); i++) {
      Thread.sleep(50);
    }
    assertEquals(names, children(e));
  }
}
