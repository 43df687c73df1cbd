/*
 * Drives the Record menu with the sample record files in the user's records folder. It checks the
 * status field, the clamp flag in the parameter table, the recent list, record navigation and
 * clamp runs. All tests share one running program with the Hodgkin-Huxley model selected once, so
 * each test opens its record file first.
 */
package com.zalbevex.cese;

import static com.zalbevex.cese.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalbevex.cese.properties.ClampAttribute;
import com.zalbevex.cese.properties.PropertyTableModel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Record menu and clamp experiments with the sample records. */
public class RecordJobsTest {

    /**
     * The sample records folder under the program's user home; RecordRulesTest copies record.dtd
     * from here.
     */
    static final File RECORDS = new File(UserHome.CESE_HOME, ResourceManager.getResource("recs_dir"));
    static final String V = "Membrane voltage (mV)";

    @BeforeClass
    public static void startProgram() throws Exception {
        start();
        // The clamp records set Hodgkin-Huxley properties such as v, so that model is chosen once
        // for all tests.
        select(SimulationJobsTest.HH);
    }

    /**
     * Open Record shows a modal chooser, so the item is clicked from a later event before the file
     * is chosen.
     */
    static void open(String name) throws Exception {
        clickLater("Open_Record...");
        choose(new File(RECORDS, name));
    }

    static RecordBuilder builder() {
        return manager.getRecordBuilder();
    }

    @Test
    public void openAndOpenRecentRecordShowTheRecordFile() throws Exception {
        open("signals.xml");
        open("voltage_steps.xml");
        // The first text field in the manager is the status line, which names the experiment kind
        // and the full path of the record file.
        String status = on(() -> find(manager, JTextField.class).getText());
        assertEquals(ResourceManager.getResource("Clamp_experiment") + " : " + new File(RECORDS, "voltage_steps.xml").getPath(), status);
        int r = row(V);
        // Opening a clamp record marks the voltage row as clamped.
        assertTrue(on(() -> ((ClampAttribute) table().getValueAt(r, PropertyTableModel.COL_CLAMP)).isClamped()));
        // Recent item 1 is the older of the two files just opened, signals.xml.
        run(() -> ((JMenu) item("Open_Recent_Records")).getItem(1).doClick());
        assertEquals("signals.xml", builder().getRecFile().getName());
        // The highest record number 0 means signals.xml holds a single record.
        assertEquals(0, builder().getMaxRecNumber());
    }

    @Test
    public void previousNextAndTheNumberFieldStopAtTheEnds() throws Exception {
        open("voltage_steps.xml");
        // At record 0 there is no previous record.
        assertFalse(item("Previous_Record").isEnabled());
        click("Next_Record");
        assertEquals(1, builder().getRecNumber());
        assertTrue(item("Previous_Record").isEnabled());
        // Typing 10 and firing the field's action jumps to record 10, the last of the 11 records
        // in voltage_steps.xml.
        run(() -> {
            builder().getRecNumberField().setText("10");
            builder().getRecNumberField().postActionEvent();
        });
        assertEquals(10, builder().getMaxRecNumber());
        assertEquals(10, builder().getRecNumber());
        // At the last record Next is disabled.
        assertFalse(item("Next_Record").isEnabled());
        click("Previous_Record");
        assertEquals(9, builder().getRecNumber());
        assertTrue(item("Next_Record").isEnabled());
    }

    @Test
    public void lockHoldsTheCurrentRecord() throws Exception {
        // Single mode with one iteration makes each simulate() exactly one run.
        options(true, 1, false);
        open("voltage_steps.xml");
        // Locking makes the number field read-only and disables Next.
        click("Lock_Record");
        assertFalse(builder().getRecNumberField().isEditable());
        assertFalse(item("Next_Record").isEnabled());
        simulate();
        // A locked run stays on record 0.
        assertEquals(0, builder().getRecNumber());
        click("Lock_Record");
        assertTrue(item("Next_Record").isEnabled());
        // Unlocked, a run moves on to the next record.
        simulate();
        assertEquals(1, builder().getRecNumber());
    }

    @Test
    public void testRecordReportsAGoodFileAndNamesABadSegment() throws Exception {
        open("voltage_steps.xml");
        clickLater("Test_Record");
        assertEquals("voltage_steps.xml: 11 records, all good for this model.", answer(JOptionPane.OK_OPTION));
        File bad = new File(RECORDS, "bad_steps.xml");
        String steps = new String(Files.readAllBytes(new File(RECORDS, "voltage_steps.xml").toPath()));
        // Copies the good file with a level segment's duration set to 0; the report must name
        // record 1, property v and segment 2.
        Files.write(bad.toPath(), steps.replace("level=\"-50\" duration=\"40\"", "level=\"-50\" duration=\"0\"").getBytes());
        open(bad.getName());
        clickLater("Test_Record");
        String report = answer(JOptionPane.OK_OPTION);
        assertTrue(report, report.startsWith("Record 1, v: segment 2 (level) is not valid."));
        // Removes the broken copy from the shared records folder.
        bad.delete();
    }

    @Test
    public void clampRunsGoThroughTheVoltageSteps() throws Exception {
        // Eleven continuous passes, one for each record of voltage_steps.xml.
        options(false, 11, false);
        open("voltage_steps.xml");
        // Ticks the voltage and total current outputs so each pass files one sweep of each.
        tick(SimulationJobsTest.V, "|OUT Total current (uA/cm^2)");
        // Sweep counts before the run, so only the new sweeps are checked.
        int n = sweeps(V).size(), m = sweeps("Total current (uA/cm^2)").size();
        simulate();
        List<double[]> v = sweeps(V), current = sweeps("Total current (uA/cm^2)");
        assertEquals(n + 11, v.size());
        // Record k holds -70 mV, steps to -60 + 10k mV and returns to -70 mV; for k = 5 the step
        // is -10 mV.
        for (int k = 0; k < 11; k++) {
            double[] sweep = v.get(n + k);
            assertEquals(-70.0, sweep[0], 0);
            assertEquals(-60.0 + 10 * k, sweep[2000], 0); // 20 ms, in the step
            assertEquals(-70.0, sweep[sweep.length - 1], 0);
        }
        assertTrue(min(current.get(m + 5)) < -100); // sodium inward current at the step to -10 mV
        assertEquals(0, builder().getRecNumber()); // round to the first record again
    }
}
