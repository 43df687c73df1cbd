/*
 * Feeds the running program's record builder small record files written to a temporary folder and
 * reads the clamped values back through a new Hodgkin-Huxley model. Files are set on the builder
 * directly on the event thread, without the menu. clamp() drives the builder the way a run does:
 * buildRecord first, then clampProperties for each step, reading v after each.
 */
package com.zalbevex.cese;

import static com.zalbevex.cese.Driver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvotro.cese.models.HodgkinHuxleyModel_1952;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** Segment samples, record bounds, the lock, and files the builder refuses. */
public class RecordRulesTest {

    static File dir;

    @BeforeClass
    public static void startProgram() throws Exception {
        start();
        select(SimulationJobsTest.HH);
        dir = Files.createTempDirectory("records").toFile();
        // The generated files name record.dtd by a relative system id, so a copy sits next to
        // them.
        Files.copy(new File(RecordJobsTest.RECORDS, "record.dtd").toPath(), new File(dir, "record.dtd").toPath());
    }

    static File write(String name, String records) throws Exception {
        File f = new File(dir, name);
        // Wraps the records in the XML prolog, the DOCTYPE and the records root element.
        Files.write(f.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE records SYSTEM \"record.dtd\">\n<records>" + records + "</records>").getBytes());
        return f;
    }

    static void open(File f) throws Exception {
        // setRecFile runs on the event thread, and on() rethrows its exception here, which the
        // refusal test relies on.
        on(() -> {
            manager.getRecordBuilder().setRecFile(f);
            return null;
        });
    }

    /** The clamped voltage of steps 0 ... n-1 of a run at the model's time step. */
    static double[] clamp(RecordBuilder b, HodgkinHuxleyModel_1952 m, int n) {
        // Builds the current record for this model before any step is clamped; a later call uses
        // the following record.
        b.buildRecord(m);
        double[] v = new double[n];
        for (int i = 0; i < n; i++) {
            b.clampProperties(i);
            v[i] = m.getv();
        }
        return v;
    }

    @Test
    public void segmentsGiveTheirSamplesAtTheTimeStepAndTheLastIsHeld() throws Exception {
        File wave = new File(dir, "wave.txt");
        Files.write(wave.toPath(), "1\n2\n3\n".getBytes());
        open(write("segments.xml", "<record><clamp name=\"v\"><level level=\"-70\" duration=\"1\"/>"
                + "<ramp start=\"0\" end=\"10\" duration=\"2\"/><sine min=\"-1\" max=\"1\" period=\"4\" phase=\"90\" duration=\"2\"/>"
                + "<waveform file=\"" + wave.getPath() + "\" duration=\"2\"/></clamp></record>"
                + "<record><clamp name=\"v\"><level level=\"5\" duration=\"1\"/></clamp></record>"));
        HodgkinHuxleyModel_1952 m = new HodgkinHuxleyModel_1952();
        m.setdt(0.5);
        double s = Math.sqrt(0.5);
        // At dt 0.5 the level fills 2 samples with -70 and the ramp fills 4 samples with 0, 2.5, 5
        // and 7.5, never reaching 10. The sine with phase 90 and period 4 gives sin 90°, 135°,
        // 180° and 225°, which are 1, s, 0 and -s. The waveform's three file values over four
        // samples give 1, 2, 3 and 0, and steps past the record's end repeat that 0.
        assertArrayEquals(new double[] {-70, -70, 0, 2.5, 5, 7.5, 1, s, 0, -s, 1, 2, 3, 0, 0, 0},
                clamp(manager.getRecordBuilder(), m, 16), 1e-9);
        // The first clamp left the builder on the second record, a single level of 5.
        assertArrayEquals(new double[] {5, 5, 5}, clamp(manager.getRecordBuilder(), m, 3), 0);
    }

    @Test
    public void recordNumberStaysWithinTheFileAndRunsMoveOnUnlessLocked() throws Exception {
        RecordBuilder b = manager.getRecordBuilder();
        open(write("two.xml", "<record><clamp name=\"v\"><level level=\"1\" duration=\"1\"/></clamp></record>"
                + "<record><clamp name=\"v\"><level level=\"2\" duration=\"1\"/></clamp></record>"));
        // Numbers outside 0 to 1 are held at the ends: -1 gives 0 and 5 gives 1.
        run(() -> b.changeRecNumber(-1));
        assertEquals(0, b.getRecNumber());
        run(() -> b.changeRecNumber(5));
        assertEquals(1, b.getRecNumber());
        HodgkinHuxleyModel_1952 m = new HodgkinHuxleyModel_1952();
        // The run uses record 1, level 2, and then moves on.
        assertEquals(2.0, clamp(b, m, 1)[0], 0);
        assertEquals(0, b.getRecNumber()); // after the last record the first comes again
        run(() -> b.changeRecLock());
        // While the lock is on, each run reuses record 0, level 1.
        assertEquals(1.0, clamp(b, m, 1)[0], 0);
        assertEquals(1.0, clamp(b, m, 1)[0], 0);
        // Unlocks again, because the builder is shared with the other tests.
        run(() -> b.changeRecLock());
    }

    @Test
    public void filesWithoutDoctypeOrWithTextForANumberAreRefused() throws Exception {
        // Opens a valid file first so the test can check that refused files leave it in place.
        File good = write("good.xml", "<record/>");
        open(good);
        File noDoctype = new File(dir, "plain.xml");
        Files.write(noDoctype.toPath(), "<records><record/></records>".getBytes());
        File text = write("text.xml", "<record><clamp name=\"v\"><level level=\"aValue\" duration=\"1\"/></clamp></record>");
        // A file without a DOCTYPE, text where a number belongs, and an empty records element must
        // each throw.
        for (File f : new File[] {noDoctype, text, write("empty.xml", "")}) {
            try {
                open(f);
                fail(f.getName());
            } catch (Exception e) {
                // For the text file the message must quote the bad value.
                assertTrue(e.getMessage(), f != text || e.getMessage().contains("aValue"));
            }
        }
        // The builder still holds the same File object for the good file.
        assertSame(good, manager.getRecordBuilder().getRecFile());
    }
}
