/*
 * Builds models, histories, a property descriptor, the installer and the update fetcher directly,
 * without starting the GUI. Each test pins one rule with concrete numbers.
 */
package com.zalbevex.cese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvotro.cese.models.FitzHughNagumoModel_1961;
import com.norvotro.cese.models.HodgkinHuxleyModel_1952;
import com.norvotro.cese.templates.AbstractAPModel;
import com.norvotro.cese.templates.AbstractDataExport;
import com.zalbevex.cese.properties.ModelPropertyDescriptor;
import com.zalbevex.cese.updates.UpdateFetcher;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Steps from etime and dt, the export order of a run, the history bounds, the version checks, a
 * property that reads null.
 */
public class ModelRulesTest {

    @Test
    public void stepsAreTheRoundedRatioOfTotalTimeAndTimeStep() {
        AbstractAPModel m = new FitzHughNagumoModel_1961();
        // The model's default time settings give 50000 steps.
        assertEquals(50000, m.getsteps());
        m.setdt(0.1);
        m.setetime(0.3);
        // In floating point 0.3 / 0.1 is 2.9999999999999996, so 3 shows the ratio is rounded, not
        // truncated to 2.
        assertEquals(3, m.getsteps());
        m.setdt(0.07);
        // 0.3 / 0.07 is about 4.29, which rounds to 4.
        assertEquals(4, m.getsteps());
    }

    @Test
    public void eachStepIsExportedBeforeItIsComputed() throws Exception {
        HodgkinHuxleyModel_1952 m = new HodgkinHuxleyModel_1952();
        // A short total time keeps the run to the five steps expected below.
        m.setetime(0.05);
        StringBuilder log = new StringBuilder();
        AbstractDataExport e = new AbstractDataExport() {
            public void prepareExport() {
                assertSame(m, model);
                log.append("prepare ");
            }
            public void doExport(int i) {
                // Logs the step index next to the model time counted in steps; equal numbers mean
                // each export sees the state before that step is computed.
                log.append(i + "@" + Math.round(model.gett() / model.getdt()) + " ");
            }
            public void finishExport() {
                log.append("finish");
            }
        };
        // The exporter goes to another model first, so the assertSame in prepareExport passes only
        // if setExporter on m binds it to m.
        new FitzHughNagumoModel_1961().setExporter(e);
        m.setExporter(e);
        m.simulate();
        // One prepare, then one export for each step with the index equal to the step, then one
        // finish.
        assertEquals("prepare 0@0 1@1 2@2 3@3 4@4 finish", log.toString());
    }

    @Test
    public void historyKeepsCopiesAndStopsAtItsEnds() throws Exception {
        ModelInfo info = new ModelInfo(HodgkinHuxleyModel_1952.class);
        SimulationHistory h = info.getHistory();
        // Two entries with stimulus -5 and then -7 are added after the entry the ModelInfo starts
        // with.
        for (double st : new double[] {-5, -7}) {
            info.getModel().setst(st);
            h.addHistory();
        }
        assertEquals(3, h.getMaxHistoryNumber());
        // The index is already on the last entry, 2, so next keeps it there.
        h.nextHistory();
        assertEquals(2, h.getHistoryNumber());
        info.getModel().setst(0); // changes the restored copy, not the entry
        // Three steps back from 2 give 1, 0 and 0, since back stops at entry 0, which holds the
        // default stimulus -25.
        h.previousHistory();
        h.previousHistory();
        h.previousHistory();
        assertEquals(0, h.getHistoryNumber());
        assertEquals(-25.0, info.getModel().getst(), 0);
        // Two steps forward reach entry 2, which still holds -7 despite the setst(0) above.
        h.nextHistory();
        h.nextHistory();
        assertEquals(-7.0, info.getModel().getst(), 0);
        h.previousHistory();
        h.addHistory(); // a run from an earlier entry drops the entries after it
        // Adding at index 1 drops old entry 2 and appends the new one, so there are still three
        // entries and the index is 2.
        assertEquals(3, h.getMaxHistoryNumber());
        assertEquals(2, h.getHistoryNumber());
        assertEquals(ResourceManager.getResource("Default"), h.getParametersName());
    }

    @Test
    public void installerTakesBothModelsOfTheProgramVersion() throws Exception {
        File jar = new File(ClassLoader.getSystemResource(ResourceManager.getResource("mods_dir")).toURI()).listFiles()[0];
        ModelInstaller installer = new ModelInstaller();
        // The bundled jar yields its two models.
        installer.addJarFile(jar.getPath());
        assertEquals(2, installer.getInstalledNames().size());
        File bare = File.createTempFile("bare", ".jar");
        bare.deleteOnExit();
        new ZipOutputStream(new FileOutputStream(bare)).close(); // a jar without a manifest
        installer.addJarFile(bare.getPath());
        // A jar without a manifest yields no names, and the two from the previous call are not
        // carried over.
        assertEquals(0, installer.getInstalledNames().size());
    }

    @Test
    public void aPropertyThatReadsNullIsKept() throws Exception {
        // Wraps the voltage property of the Hodgkin-Huxley model, read by getv and written by
        // setv.
        ModelPropertyDescriptor d = new ModelPropertyDescriptor(new PropertyDescriptor("v", HodgkinHuxleyModel_1952.class, "getv", "setv"));
        // setValue(null) must not throw; a following -60.0 must not count as a change.
        d.setValue(null);
        d.setValue(-60.0);
        assertFalse(d.isChanged());
    }

    @Test
    public void aReleaseOfAnotherMajorVersionIsComparedByItsMajor() {
        UpdateFetcher f = new UpdateFetcher(); // the feed is not reached, so the title set here stays
        f.setTitle("CESE 2.0.0 released");
        // A title with major 2 reports a new version and one with major 0 does not, which needs
        // the program's own major to lie between them.
        assertTrue(f.isnewVersionAvailable());
        f.setTitle("CESE 0.9.0 released");
        assertFalse(f.isnewVersionAvailable());
    }
}
