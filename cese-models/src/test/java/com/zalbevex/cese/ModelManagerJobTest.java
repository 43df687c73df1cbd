/*
 * Drives the running program through its Model Manager dialog. It counts the listed models and
 * reads the first row's label, then installs a copy of the bundled model jar through the file
 * chooser. The list must grow by two and the jar must land in the user's models folder. The
 * program is started once per JVM by Driver.start and shared with the other GUI tests.
 */
package com.zalbevex.cese;

import static com.zalbevex.cese.Driver.*;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/** Model > Model Manager lists the installed models and installs a model jar from disk. */
public class ModelManagerJobTest {

    @BeforeClass
    public static void startProgram() throws Exception {
        start();
    }

    @Test
    public void modelManagerListsAndInstallsModels() throws Exception {
        File jar = new File(ClassLoader.getSystemResource(ResourceManager.getResource("mods_dir")).toURI()).listFiles()[0];
        // The copy gets a fixed name in the temp folder so the installed file's path is known;
        // REPLACE_EXISTING overwrites a leftover from an earlier run.
        File chosen = new File(System.getProperty("java.io.tmpdir"), "more-models.jar");
        Files.copy(jar.toPath(), chosen.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Where the installer is expected to put the jar: the models folder under the program's
        // user home, with the chosen file's name.
        File installed = new File(UserHome.CESE_HOME + UserHome.FS + ResourceManager.getResource("mods_dir"), chosen.getName());

        // The dialog is modal, so it is opened from a later event; click would block in
        // invokeAndWait until the dialog closed.
        clickLater("Model_Manager...");
        ModelOptions dialog = dialog(ModelOptions.class);
        @SuppressWarnings({"rawtypes", "unchecked"}) JList list = find(dialog, JList.class);
        int n = on(() -> list.getModel().getSize());
        // Renders row 0 with the list's own renderer to read the text a user sees.
        String first = on(() -> ((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false)).getText());
        assertTrue(first, first.contains(ResourceManager.getResource("Licensed_to")));

        // The Install button opens a modal chooser, so it is pressed from a later event for the
        // same reason.
        EventQueue.invokeLater(() -> button(dialog, "Install_Model...").doClick());
        choose(chosen);
        String message = answer(JOptionPane.OK_OPTION);
        assertTrue(message, message.contains("Hodgkin-Huxley") && message.contains("FitzHugh-Nagumo"));
        // The list grows after the answer, so the test polls it, up to 600 checks 100 ms apart,
        // until it shows two more rows.
        waitFor(() -> on(() -> list.getModel().getSize()) == n + 2);
        assertTrue(installed.isFile());
        run(() -> button(dialog, "OK").doClick());
        // Removes both copies so the next run starts with the same models folder.
        installed.delete();
        chosen.delete();
    }
}
