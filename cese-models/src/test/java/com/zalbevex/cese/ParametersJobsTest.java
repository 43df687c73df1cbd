/*
 * Drives the File menu's parameter jobs in the running program. Each test clears its files,
 * selects a model, starts from default parameters and saves through the chooser. The result is
 * checked on disk, through the model, through the first tab's title and through the recent-files
 * menu.
 */
package com.zalbevex.cese;

import static com.zalbevex.cese.Driver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalbevex.cese.actions.OpenRecentParamsAction;
import com.zalbevex.utils.ExtensionFileFilter;
import com.zalbevex.utils.RecentFileMenu;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileFilter;

import org.junit.BeforeClass;
import org.junit.Test;

/** File > New, Save, Save As, Open and Open Recent Parameters. */
public class ParametersJobsTest {

    @BeforeClass
    public static void startProgram() throws Exception {
        start();
    }

    /**
     * The first tab's title names the source of the current parameters: a file name, or the
     * bundle's Default text after New.
     */
    static String tab() throws Exception {
        return on(() -> find(manager, JTabbedPane.class).getTitleAt(0));
    }

    /**
     * Sets the chooser filter whose extension matches before choosing, so the bare name fhn is
     * saved in that format, for example as fhn.mdl.
     */
    static void saveAs(File file, String extension) throws Exception {
        clickLater("Save_Parameters_As");
        JFileChooser fc = dialog(JFileChooser.class);
        run(() -> {
            for (FileFilter f : fc.getChoosableFileFilters())
                if (f instanceof ExtensionFileFilter && ((ExtensionFileFilter) f).getExtension().equals(extension))
                    fc.setFileFilter(f);
        });
        choose(file);
    }

    @Test
    public void savedParametersComeBack() throws Exception {
        File dir = new File(UserHome.CESE_HOME, ResourceManager.getResource("params_dir"));
        File mdl = new File(dir, "fhn.mdl"), txt = new File(dir, "fhn.txt");
        // Removes old files so the checks below see only this run's saves.
        mdl.delete();
        txt.delete();
        select(SimulationJobsTest.FHN);
        newParameters();
        // The value is set on the model, not in the table, so the save must read the model itself.
        model().setst(-1.5);
        saveAs(new File(dir, "fhn"), "mdl");
        assertEquals("fhn.mdl", tab());
        saveAs(new File(dir, "fhn"), "txt");
        // The txt format writes the display name and the value separated by tabs.
        assertTrue(new String(Files.readAllBytes(txt.toPath())).contains("Stimulus amplitude (uA/cm^2)\t-1.5\t"));

        newParameters();
        // New Parameters restores the FitzHugh-Nagumo default stimulus of -1.0.
        assertEquals(-1.0, model().getst(), 0);
        assertEquals(ResourceManager.getResource("Default"), tab());
        clickLater("Open_Parameters...");
        choose(mdl);
        assertEquals(-1.5, model().getst(), 0);
        assertEquals("fhn.mdl", tab());

        model().setst(-2.0);
        // Save without As writes to the file named in the tab, fhn.mdl.
        click("Save_Parameters");
        newParameters();
        // Recent item 0 is the file used last, so it reloads the -2.0 just saved.
        run(() -> ((JMenu) item("Open_Recent_Parameters")).getItem(0).doClick());
        assertEquals(-2.0, model().getst(), 0);
        assertEquals(mdl.getPath(), on(() -> ((JMenu) item("Open_Recent_Parameters")).getItem(0).getText()));
    }

    @Test
    public void allFilesSavesAnObjectFileThatOnlyYesOverwritesAndWhoseNameComesBackInTheNextRecentList() throws Exception {
        // The name holds a comma and a space, and it is saved under the All Files filter.
        File mdl = new File(UserHome.CESE_HOME, ResourceManager.getResource("params_dir") + "/hh, all.mdl");
        mdl.delete();
        select(SimulationJobsTest.HH);
        newParameters();
        clickLater("Save_Parameters_As");
        JFileChooser fc = dialog(JFileChooser.class);
        // With the accept-all filter chosen, the tab below still shows .mdl, so the object format
        // and its extension are used.
        run(() -> fc.setFileFilter(fc.getAcceptAllFileFilter()));
        choose(new File(mdl.getParent(), "hh, all"));
        assertEquals("hh, all.mdl", tab());
        // A new RecentFileMenu for the same action class reads the stored list, so the name has
        // been stored, not only shown.
        assertEquals(mdl.getPath(), on(() -> new RecentFileMenu(OpenRecentParamsAction.class).getItem(0).getText()));
        byte[] saved = Files.readAllBytes(mdl.toPath());
        model().setst(-3.0);
        clickLater("Save_Parameters_As");
        choose(new File(mdl.getParent(), "hh, all"));
        // Closing the overwrite prompt counts as No, so the file keeps the bytes saved before the
        // change to -3.0.
        answer(JOptionPane.CLOSED_OPTION);
        assertArrayEquals(saved, Files.readAllBytes(mdl.toPath()));
    }
}
