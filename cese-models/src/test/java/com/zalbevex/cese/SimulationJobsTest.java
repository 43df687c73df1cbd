/*
 * Runs both bundled models in the running program through the Model menu and the parameter table.
 * It checks the sweeps that runs file in the data frames, the history of continuous runs, stopping
 * an endless run and the table's view filter. Every test shares one program whose state carries
 * over, so each sets its own options and fresh default parameters. Sweep counts are taken before
 * each run, so only the new sweeps are checked.
 */
package com.zalbevex.cese;

import static com.zalbevex.cese.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvotro.cese.models.HodgkinHuxleyModel_1952;
import com.zalbevex.cese.properties.PropertyPane;
import com.zalbevex.cese.properties.PropertyTableModel;

import java.awt.Color;
import java.beans.PropertyDescriptor;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/** The simulation jobs of the Model menu and the parameter table, with both bundled models. */
public class SimulationJobsTest {

    /**
     * Display name of the voltage output in the export tree; its sweeps carry the name without the
     * |OUT prefix.
     */
    static final String V = "|OUT Membrane voltage (mV)";
    /**
     * Class names that Driver.select matches as suffixes of the model names.
     */
    static final String HH = "HodgkinHuxleyModel_1952", FHN = "FitzHughNagumoModel_1961";

    @BeforeClass
    public static void startProgram() throws Exception {
        start();
    }

    static double value(String name) throws Exception {
        // row() returns -1 when no row shows the property.
        int r = row(name);
        return on(() -> (Double) table().getValueAt(r, PropertyTableModel.COL_VALUE));
    }

    @Test
    public void bundledModelsAreInstalledAndShowTheirParameters() throws Exception {
        String names = on(() -> {
            String s = "";
            for (int i = 0; i < manager.getSelector().getItemCount(); i++)
                s += ((ModelInfo) manager.getSelector().getItemAt(i)).getName() + " ";
            return s;
        });
        assertTrue(names, names.contains(HH) && names.contains(FHN));
        select(FHN);
        assertEquals(-1.0, value("Stimulus amplitude (uA/cm^2)"), 0);
        select(HH);
        assertEquals(HH, on(() -> manager.getModelInfo().getName()));
        assertEquals(100.0, value("Total experiment time (ms)"), 0);
    }

    @Test
    public void trackRunOfEachModelShowsAnActionPotential() throws Exception {
        // Single mode, one iteration, no endless loop.
        options(true, 1, false);
        click("Track");
        for (String model : new String[] {FHN, HH}) {
            select(model);
            newParameters();
            tick(V);
            int n = sweeps("Membrane voltage (mV)").size();
            simulate();
            List<double[]> v = sweeps("Membrane voltage (mV)");
            assertEquals(n + 1, v.size());
            // One sample for each step of the run.
            assertEquals(model().getsteps(), v.get(n).length);
            // An action potential goes above 0 mV and below -60 mV.
            assertTrue(model, max(v.get(n)) > 0 && min(v.get(n)) < -60);
        }
    }

    @Test
    public void outputsWithAShortNameOrAnIntegerValueAreExported() throws Exception {
        options(true, 1, false);
        click("Track");
        select(HH);
        newParameters();
        // Builds descriptors that are not taken from the tree: one named only |OUT, which leaves
        // an empty channel name, and one whose getter returns an int.
        PropertyDescriptor v = new PropertyDescriptor("|OUT", HodgkinHuxleyModel_1952.class, "getv", null);
        PropertyDescriptor steps = new PropertyDescriptor("|OUT Steps", HodgkinHuxleyModel_1952.class, "getsteps", null);
        run(() -> {
            JTree tree = find(manager, JTree.class);
            Object root = tree.getModel().getRoot(), group = tree.getModel().getChild(root, 0);
            tree.setSelectionPaths(new TreePath[] {new TreePath(new Object[] {root, group, v}), new TreePath(new Object[] {root, group, steps})});
        });
        int n = sweeps("Steps").size();
        simulate();
        assertEquals(n + 1, sweeps("Steps").size());
        // Each sample of the Steps channel is the step count, so its minimum equals getsteps().
        assertEquals(model().getsteps(), min(sweeps("Steps").get(n)), 0);
        // The output with the short name files its sweep under the empty string.
        assertTrue(max(sweeps("").get(n)) > 0);
    }

    @Test
    public void stopEndsTheRunningPassOfAnInfiniteRunAndFilesNoSweep() throws Exception {
        // Continuous, endless passes.
        options(false, 1, true);
        select(HH);
        newParameters();
        tick(V);
        // A long total time keeps the pass running while the test stops it.
        edit("Total experiment time (ms)", "200000");
        javax.swing.JDesktopPane desktop = CESE.getEnvironment().getDesktop();
        int frames = on(() -> desktop.getAllFrames().length), n = sweeps("Membrane voltage (mV)").size();
        click("Start_Simulation");
        // Stops only once the model time is past 100 ms, so a pass is really running.
        waitFor(() -> model().gett() > 100);
        click("Stop_Simulation");
        // Model time read half a second after Stop must not change in the next half second, which
        // shows the pass has ended.
        Thread.sleep(500);
        double t = model().gett();
        Thread.sleep(500);
        assertEquals(t, model().gett(), 0);
        // The stopped pass files no new frame and no new sweep.
        assertEquals(frames, (int) on(() -> desktop.getAllFrames().length));
        assertEquals(n, sweeps("Membrane voltage (mV)").size());
        // Resets the parameters so the 200000 ms total time does not carry into later tests.
        newParameters();
    }

    @Test
    public void continuousRunsAreKeptInTheHistoryAndHighlighted() throws Exception {
        // Three continuous passes.
        options(false, 3, false);
        clickLater("Simulation_Options...");
        SimulationOptions o = dialog(SimulationOptions.class);
        // Reopens the options and switches to Single; Cancel must discard that switch.
        run(() -> {
            button(o, "Single").doClick();
            button(o, "Cancel").doClick(); // keeps the three passes
        });
        closed(o);
        click("Track");
        select(HH);
        newParameters();
        tick(V);
        int n = sweeps("Membrane voltage (mV)").size();
        simulate();
        assertEquals(n + 3, sweeps("Membrane voltage (mV)").size());
        // Three passes of 100 ms, each starting where the last ended, end at 300 ms.
        assertEquals(300.0, model().gett(), 1e-6);
        int r = row("Initial time (ms)");
        // The initial time cell is drawn red because its value changed over the passes.
        assertEquals(Color.red, on(() -> table().prepareRenderer(table().getCellRenderer(r, 1), r, 1).getForeground()));
        click("Previous_Simulation_Run");
        // The previous history entry holds the parameters before the run, with time 0.
        assertEquals(0.0, model().gett(), 0);
        click("Next_Simulation_Run");
        assertEquals(300.0, model().gett(), 1e-6);
    }

    @Test
    public void editedValueChangesTheNextRunAndTheViewFilterShowsOutputs() throws Exception {
        options(true, 1, false);
        click("Track");
        select(HH);
        newParameters();
        tick(V);
        // An edit in the table is written through to the model.
        edit("Stimulus amplitude (uA/cm^2)", "0");
        assertEquals(0.0, model().getst(), 0);
        simulate();
        List<double[]> v = sweeps("Membrane voltage (mV)");
        assertTrue(max(v.get(v.size() - 1)) < -60); // no stimulus, no action potential
        JComboBox<?> view = find(find(manager, PropertyPane.class), JComboBox.class);
        // The Standard view hides outputs, so the voltage output has no row; All shows it.
        assertEquals(-1, row(V));
        run(() -> view.setSelectedItem(ResourceManager.getResource("All")));
        assertTrue(row(V) >= 0);
        // Puts the Standard view back for later tests.
        run(() -> view.setSelectedItem(ResourceManager.getResource("Standard")));
    }
}
