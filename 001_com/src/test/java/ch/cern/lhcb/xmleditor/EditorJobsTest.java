package ch.cern.lhcb.xmleditor;

import static org.junit.Assert.*;

import ch.cern.lhcb.xmleditor.gui.TextView;
import ch.cern.lhcb.xmleditor.gui.TreeView;
import ch.cern.lhcb.xmleditor.xerces.ElementImpl;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * The jobs of the record editor, each through the editor's own menus, popups and panes.
 */
public class EditorJobsTest extends EditorTestBase {

  private File home() {
    return new File(editor.getSetup().getSetupFileName()).getParentFile();
  }

  @Test
  public void recordEditorShowsTheLoadedRecordOrNothing() throws Exception {
    assertEquals(0, frames().length);
    TreeView view = open(rec);
    assertEquals(Arrays.asList("records", "r1", "V", "level", "ramp"), rows(view));
    assertEquals(rec.getAbsolutePath(), view.getTitle());
    assertEquals(rec.getAbsolutePath(), editor.getSetup().getLastOpenFiles()[0]);
  }

  @Test
  public void openRecentAndNewDocuments() throws Exception {
    File other = write(tmp.getRoot(), "other.xml", RECORD.replace("r1", "r9"));
    menuLater("File", "Open");
    choose(other);
    sync();
    assertEquals(other.getAbsolutePath(), frames()[0].getTitle());
    assertTrue(rows((TreeView) frames()[0]).contains("r9"));

    open(rec);
    menu("File", "Recent", other.getAbsolutePath());
    assertEquals(3, frames().length);

    write(home(), "record.dtd", DTD);
    menu("File", "New", "Record");
    TreeView record = (TreeView) frames()[0];
    assertTrue(record.getTitle().startsWith("untitled"));
    assertEquals(Arrays.asList("records"), rows(record));

    menuLater("File", "New", "Generic");
    choose(new File(tmp.getRoot(), "record.dtd"));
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

    menuLater("File", "Save");
    File saved = new File(tmp.getRoot(), "new.xml");
    choose(saved);
    sync();
    assertEquals(saved.getAbsolutePath(), generic.getTitle());
    assertTrue(read(saved).contains("<records/>"));

    edt(() -> { record.setAttribute("name", "r5"); return null; });
    record.nodeValueChanged();
    menu("File", "Save all");
    assertTrue(read(rec).contains("\"r5\""));

    // A modified view asks before closing: Cancel keeps it, No closes it.
    edt(() -> { record.setAttribute("name", "r6"); record.nodeValueChanged(); return null; });
    edt(() -> { view.setSelected(true); return null; });
    menuLater("File", "Close");
    answer("Cancel");
    sync();
    assertEquals(2, frames().length);
    menuLater("File", "Close");
    answer("No");
    sync();
    assertEquals(1, frames().length);
    assertTrue(read(rec).contains("\"r5\""));

    menu("File", "Close all");
    assertEquals(0, frames().length);
    menu("File", "Exit");
    assertFalse(editor.isVisible());
  }

  @Test
  public void editNodesFromThePaneThePopupAndInPlace() throws Exception {
    TreeView view = open(rec);
    ElementImpl level = (ElementImpl) select(view, "level");
    assertEquals(Arrays.asList("10", "-80"), pane(view));
    edt(() -> {
      findAll(view.getEditorPane(), javax.swing.JTextField.class, new java.util.ArrayList<>())
          .get(1).setText("-70");
      return null;
    });
    assertEquals("-70", level.getAttribute("level"));

    popup(view, "level", "remove attribute", "duration");
    assertFalse(level.hasAttribute("duration"));
    popup(view, "level", "Create new attribute", "duration");
    assertTrue(level.hasAttribute("duration"));

    ElementImpl clamp = (ElementImpl) select(view, "V");
    popup(view, "V", "Create new element", "ramp");
    popup(view, "V", "Create new element", "#comment");
    popup(view, "V", "Create new element", "#value");
    assertEquals("#comment #text level ramp ramp #comment #text", children(clamp));
    assertEquals("aTextNode", clamp.getLastChild().getNodeValue());
    assertTrue(popups.contains("Comment was created but not displayed"));

    popup(view, "level", "remove this node");
    assertFalse(children(clamp).contains("level"));

    ElementImpl record = (ElementImpl) select(view, "r1");
    edt(() -> {
      view.getXmlTree().startEditingAtPath(view.getXmlTree().getSelectionPath());
      find(view.getXmlTree(), javax.swing.JTextField.class).setText("r2");
      view.getXmlTree().stopEditing();
      return null;
    });
    assertEquals("r2", record.getAttribute("name"));
    assertTrue(rows(view).contains("r2"));
  }

  static String children(ElementImpl e) {
    StringBuilder b = new StringBuilder();
    for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      b.append(b.length() > 0 ? " " : "").append(n.getNodeName());
    }
    return b.toString();
  }
}
