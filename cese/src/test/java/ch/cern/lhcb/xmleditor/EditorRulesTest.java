package ch.cern.lhcb.xmleditor;

import static org.junit.Assert.*;

import ch.cern.lhcb.xmleditor.gui.TreeView;
import ch.cern.lhcb.xmleditor.xerces.ElementImpl;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * Rules the editor's jobs rest on: parse errors reported through the error handler, and the
 * text form of saved documents and copied nodes.
 */
public class EditorRulesTest extends EditorTestBase {

  @Test
  public void parseErrorsAreShownInTheView() throws Exception {
    File broken = write(tmp.getRoot(), "broken.xml", RECORD.replace("</record>", ""));
    TreeView view = open(broken);
    assertTrue(popups.contains("Unable to parse this file."));
    assertTrue(messages(view), messages(view).contains("Fatal error in "));
    assertTrue(messages(view).contains("broken.xml at line 7"));
    assertEquals(Arrays.asList(), rows(view));

    // Content the DTD does not allow is reported, and the document still shown.
    File invalid = write(tmp.getRoot(), "invalid.xml", RECORD.replace("<ramp", "<sine"));
    view = open(invalid);
    assertTrue(messages(view).contains("Error in "));
    assertTrue(messages(view).contains("\"sine\""));
    assertTrue(rows(view).contains("sine"));

    // Each parse starts with no errors.
    assertEquals("", messages(open(rec)));

    // A DOCTYPE with only an internal subset is enough.
    File internal = write(tmp.getRoot(), "internal.xml",
        "<!DOCTYPE records [<!ELEMENT records (record*)><!ELEMENT record EMPTY>]><records/>");
    view = open(internal);
    popup(view, "records", "Create new element", "record");
    assertEquals(Arrays.asList("records", "record"), rows(view));
  }

  @Test
  public void savedDocumentsKeepTheirDoctype() throws Exception {
    open(rec);
    menu("File", "Save");
    String saved = read(rec);
    assertTrue(saved.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE records SYSTEM \"record.dtd\">\n<records>\n    <record name=\"r1\">\n"));
    assertTrue(saved.contains("<level duration=\"10\" level=\"-80\"/>"));

    // A new document names its DTD relative to where it is saved.
    File home = home();
    write(home, "record.dtd", DTD);
    menu("File", "New", "Record");
    TreeView view = (TreeView) frames()[0];
    popup(view, "records", "Create new element", "record");
    menuLater("File", "Save");
    choose(new File(home, "new.xml"));
    sync();
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<!DOCTYPE records SYSTEM \"record.dtd\">\n<records>\n    <record/>\n</records>\n",
        read(new File(home, "new.xml")));

    // A new document whose DTD can't be read is saved with the DTD's path as given.
    File missing = new File(tmp.getRoot(), "missing.dtd");
    menuLater("File", "New", "Generic");
    choose(missing);
    answer("records");
    awaitPopup("No Dtd available");
    menuLater("File", "Save");
    choose(new File(tmp.getRoot(), "nodtd.xml"));
    sync();
    assertTrue(read(new File(tmp.getRoot(), "nodtd.xml"))
        .contains("<!DOCTYPE records SYSTEM \"" + missing.getAbsolutePath() + "\">"));
  }

  @Test
  public void nodesTravelAsXmlText() throws Exception {
    TreeView view = open(rec);
    select(view, "level");
    menu("Edit", "Copy");
    assertEquals("<level duration=\"10\" level=\"-80\"/>", Toolkit.getDefaultToolkit()
        .getSystemClipboard().getData(DataFlavor.stringFlavor).toString().trim());

    // Text from another program is parsed as a fragment; bad text is refused.
    ElementImpl clamp = (ElementImpl) select(view, "V");
    edt(() -> {
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
          new StringSelection("<ramp start=\"1\" end=\"2\" duration=\"3\"/>"), null);
      return null;
    });
    menu("Edit", "Paste");
    assertEquals("1", ((ElementImpl) clamp.getLastChild()).getAttribute("start"));
    edt(() -> {
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
          new StringSelection("<ramp"), null);
      return null;
    });
    select(view, "V");
    menu("Edit", "Paste");
    assertTrue(popups.contains("Unable to paste"));
    assertEquals(2, clamp.getElementsByTagName("ramp").getLength());
  }

  @Test
  public void yesToAllSavesEveryModifiedView() throws Exception {
    File other = write(tmp.getRoot(), "other.xml", RECORD);
    for (File f : new File[] {rec, other}) {
      ElementImpl record = (ElementImpl) select(open(f), "r1");
      edt(() -> { record.setAttribute("name", "r7"); record.nodeValueChanged(); return null; });
    }
    menuLater("File", "Close all");
    answer("Yes to all");
    sync();
    assertEquals(0, frames().length);
    assertTrue(read(rec).contains("\"r7\""));
    assertTrue(read(other).contains("\"r7\""));
  }
}
