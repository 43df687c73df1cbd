/*
 * Runs a first start of the program on an emptied home and checks what it produces, then the Help
 * and File menus. The class setup clears the home, the survey log and the browser log. It starts
 * WebSite on a free port and makes that port the HTTP proxy, backdates the last update check,
 * records each window that opens, and then calls start(). All tests share this one running program
 * and the opened list, so each depends on the earlier ones: b and c take over dialogs the start
 * raised, and i launches main in a second JVM on the home the first start filled.
 */
package com.zalbevex.cese;

import static com.zalbevex.cese.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalbevex.cese.updates.UpdateFetcher;
import com.zalbevex.cese.updates.UpdateOptions;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.help.HelpBroker;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.web.WebSite;

/**
 * The start-up jobs and the Help menu, on a first start with an empty home (a surefire run of its
 * own), with the web site stand-in reached through a proxy setting and the browser stand-in first
 * on the PATH. The methods run in the order of their names: the start's windows come first, the
 * second start last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartJobsTest {

    static final Path HOME = Paths.get(System.getProperty("user.home"));
    static final Path SURVEY = HOME.resolveSibling("survey.log");
    static final Path BROWSER = Paths.get(System.getenv("BROWSER_LOG"));
    /**
     * Written by the AWT listener on the event thread and read by the test thread, hence a
     * copy-on-write list.
     */
    static final List<Class<?>> opened = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void firstStart() throws Exception {
        for (Path p : new Path[] {HOME, SURVEY, BROWSER})
            if (Files.exists(p))
                try (Stream<Path> s = Files.walk(p)) {
                    // Reverse order lists children before their parents, so each directory is
                    // already empty when it is deleted; for example home/a/b.txt goes before
                    // home/a, and home/a before home.
                    s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
                }
        // Recreated empty, so the start finds no earlier installation.
        Files.createDirectories(HOME);
        int port;
        // Port 0 asks the system for a free port; the socket is closed so WebSite can bind that
        // port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Set before WebSite.main so the property is in place when the site starts.
        System.setProperty("survey.file", SURVEY.toString());
        WebSite.main(new String[] {"" + port});
        // Java's HTTP clients send plain http requests through this proxy, so requests for any
        // http host reach the local WebSite.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        // the last update check was fifteen days ago
        Preferences.userNodeForPackage(UpdateFetcher.class).putLong("update", System.currentTimeMillis() - 15 * 86400000L);
        // Registered before start(), so the splash window's opening is recorded as well.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED) opened.add(e.getSource().getClass());
        }, AWTEvent.WINDOW_EVENT_MASK);
        start();
    }

    static File home(String dirKey) {
        return new File(UserHome.CESE_HOME, ResourceManager.getResource(dirKey));
    }

    @Test
    public void aStartShowsSplashAndWindowMakesTheHomeAndInstallsBothModels() throws Exception {
        CESE cese = CESE.getEnvironment();
        // Waits until both the splash window and the main window have opened at least once.
        waitFor(() -> opened.contains(SplashWindow.class) && opened.contains(CESE.class));
        for (Window w : Window.getWindows())
            if (w instanceof SplashWindow) assertFalse(w.isShowing());
        assertEquals(6, cese.getJMenuBar().getMenuCount());
        assertTrue(find(cese, JToolBar.class) != null);
        // Reads the first two selector entries on the event thread; the order of the two models
        // doesn't matter.
        String models = on(() -> ((ModelInfo) manager.getSelector().getItemAt(0)).getName() + ((ModelInfo) manager.getSelector().getItemAt(1)).getName());
        assertTrue(models, models.contains("FitzHughNagumo") && models.contains("HodgkinHuxley"));
        assertTrue(home("mods_dir").isDirectory());
        for (String dir : new String[] {"cellml_dir", "recs_dir", "params_dir", "results_dir"}) {
            // The samples shipped on the class path under each directory's resource name.
            File[] samples = new File(ClassLoader.getSystemResource(ResourceManager.getResource(dir)).toURI()).listFiles(File::isFile);
            // A non-empty list keeps the copy check below from passing with nothing to check.
            assertTrue(dir, samples.length > 0);
            for (File f : samples) assertTrue(f.getName(), new File(home(dir), f.getName()).isFile());
        }
    }

    /** The list row of the update dialog once the feeds are read. */
    static String updateRow(UpdateOptions uo) throws Exception {
        JList<?> list = find(uo, JList.class);
        // A row without "href" means the feeds haven't been read yet.
        waitFor(() -> on(() -> list.getModel().getElementAt(0).toString().contains("href")));
        return on(() -> list.getModel().getElementAt(0).toString());
    }

    @Test
    public void bUpdateCheckAtStartShowsTheNewerVersion() throws Exception {
        // The start raised this dialog because the last check was fifteen days old.
        UpdateOptions uo = dialog(UpdateOptions.class);
        String row = updateRow(uo);
        assertTrue(row, row.contains("cese " + UserHome.CESE_VERSION_MINOR) && row.contains("CESE 1.4.1 released"));
        long checked = Preferences.userNodeForPackage(UpdateFetcher.class).getLong("update", 0);
        // 600,000 ms is ten minutes, so the stored time must come from this check and not from the
        // backdated value.
        assertTrue(System.currentTimeMillis() - checked < 600000);
        run(() -> button(uo, "OK").doClick());
        closed(uo);
    }

    @Test
    public void cIntroWindowShowsThePageAndPostsTheSurveyOnce() throws Exception {
        IntroWindow intro = dialog(IntroWindow.class);
        waitFor(() -> "Welcome to CESE".equals(on(intro::getTitle)));
        JEditorPane page = find(intro, JEditorPane.class);
        run(() -> {
            // Fills the form and presses Send in a single event-thread task.
            find(page, JTextField.class).setText("from the test");
            labelled(page, "Send").doClick();
        });
        closed(intro);
        // Test i expects this stored version to keep the intro from showing on the second start.
        assertEquals(UserHome.CESE_VERSION_MINOR, Preferences.userNodeForPackage(IntroWindow.class).get("ver", ""));
        Thread.sleep(1000); // a second post would come from the pane loading the form's address
        List<String> posts = Files.readAllLines(SURVEY);
        // Exactly one line, so the Send press posted the survey once.
        assertEquals(posts.toString(), 1, posts.size());
        // Form encoding turns the spaces of "from the test" into +.
        assertTrue(posts.get(0), posts.get(0).contains("comment=from+the+test"));
    }

    /** Waits until the help viewer shows the entry, then closes it. */
    static void shows(String id) throws Exception {
        HelpBroker hb = CESE.getEnvironment().getHelpBroker();
        waitFor(() -> on(() -> hb.isDisplayed() && id.equals(hb.getCurrentID().id)));
        // Hiding the viewer keeps the next shows call from passing on this display.
        run(() -> hb.setDisplayed(false));
    }

    /** F1 over the component. */
    static void f1(Component c) throws Exception {
        focus(c);
        // Posted to the queue after focus is confirmed, so the key reaches the focused component.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
    }

    static void focus(Component c) throws Exception {
        run(c::requestFocus);
        waitFor(() -> on(c::isFocusOwner));
    }

    @Test
    public void dHelpContentsOpensTheTopF1AndWhatsThisTheEntryOfTheComponent() throws Exception {
        click("Contents");
        shows("top");

        // F1 over the table must open the table's own entry, not the top entry.
        f1(table());
        shows("Visual.Parameters");

        clickLater("What_this");
        // A button-1 press at (5, 5) on the desktop answers What's This, which must open the
        // desktop's entry.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(CESE.getEnvironment().getDesktop(),
                MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
        shows("Visual.Desktop");
    }

    @Test
    public void eAboutShowsProductSystemAndReadme() throws Exception {
        clickLater("About...");
        JDialog about = dialog(JDialog.class);
        JTabbedPane tabs = find(about, JTabbedPane.class);
        // The three tab titles must come in the order About, System, Readme.
        assertEquals(ResourceManager.getResource("About") + ResourceManager.getResource("System") + ResourceManager.getResource("Readme"),
                on(() -> tabs.getTitleAt(0) + tabs.getTitleAt(1) + tabs.getTitleAt(2)));
        String product = on(() -> find(find((Container) tabs.getComponentAt(0), JPanel.class), JLabel.class).getText());
        assertTrue(product, product.contains("Version " + UserHome.CESE_VERSION_MINOR));
        JTable system = find((Container) tabs.getComponentAt(1), JTable.class);
        // Row 4, column 1 of the system table must show user.home.
        assertEquals(System.getProperty("user.home"), on(() -> system.getValueAt(4, 1)));
        JEditorPane readme = find((Container) tabs.getComponentAt(2), JEditorPane.class);
        // Waits for the page to load before its address is checked.
        waitFor(() -> on(() -> readme.getDocument().getLength() > 100));
        assertTrue(on(() -> readme.getPage().toString()).endsWith("/readme.html"));

        f1(tabs);
        shows("Dialogs.About");
        run(() -> button(about, "OK").doClick());
        closed(about);
    }

    /** The addresses the browser stand-in was asked to open. */
    static List<String> browsed() throws Exception {
        List<String> opens = new ArrayList<>();
        if (Files.exists(BROWSER))
            for (String line : Files.readAllLines(BROWSER))
                if (line.startsWith("open ")) opens.add(line.substring(5));
        // An empty list if the browser log doesn't exist yet.
        return opens;
    }

    @Test
    public void fReportBugOpensTheTracker() throws Exception {
        // Counting first puts the new address at index n.
        int n = browsed().size();
        click("Report_Bug...");
        waitFor(() -> browsed().size() > n);
        assertEquals(ResourceManager.getResource("tracker"), browsed().get(n));
    }

    @Test
    public void gCheckForUpdatesShowsVersionsChangelogAndOpensTheEntry() throws Exception {
        clickLater("Check_For_Updates...");
        UpdateOptions uo = dialog(UpdateOptions.class);
        String row = updateRow(uo);
        assertTrue(row, row.contains("cese " + UserHome.CESE_VERSION_MINOR) && row.contains("CESE 1.4.1 released"));
        String changelog = on(() -> find(uo, JEditorPane.class).getText());
        assertTrue(changelog, changelog.contains("small fixes") && changelog.contains("clamp experiments"));
        int n = browsed().size();
        // Selecting the row must open its release page in the browser.
        run(() -> find(uo, JList.class).setSelectedIndex(0));
        waitFor(() -> browsed().size() > n);
        assertEquals("http://www.vendor.example/release.html", browsed().get(n));
        run(() -> button(uo, "OK").doClick());
        closed(uo);
    }

    @Test
    public void hExitAndTheCloseBoxAskFirstAndNoKeepsTheProgram() throws Exception {
        CESE cese = CESE.getEnvironment();
        clickLater("Exit...");
        // Exit and the close box ask the same question, and No keeps the program running.
        assertEquals(ResourceManager.getResource("Exit_program?"), answer(JOptionPane.NO_OPTION));
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(cese, WindowEvent.WINDOW_CLOSING));
        assertEquals(ResourceManager.getResource("Exit_program?"), answer(JOptionPane.NO_OPTION));
        assertTrue(on(cese::isShowing));
    }

    /** The second start, in a JVM of its own: prints what it shows, then File > Exit, Yes. */
    public static void main(String[] args) throws Exception {
        start();
        // Read on the event thread; both values go into the single line that test i checks.
        boolean intro = on(() -> Stream.of(Window.getWindows()).anyMatch(w -> w instanceof IntroWindow && w.isShowing()));
        System.out.println("models " + on(() -> manager.getSelector().getItemCount()) + " intro " + intro);
        clickLater("Exit...");
        answer(JOptionPane.YES_OPTION);
    }

    @Test
    public void iSecondStartUsesTheHomeShowsNoIntroAndExitsOnYes() throws Exception {
        // The first sample in the results directory, changed so the test can see whether the
        // second start overwrites it.
        Path sample = home("results_dir").listFiles()[0].toPath();
        Files.writeString(sample, "changed by the user");
        // Flushing makes the preferences written by this JVM visible to the child JVM.
        Preferences.userRoot().flush();
        File out = HOME.resolveSibling("second-start.log").toFile();
        // The same java and class path, with user.home set to HOME, so the child starts on the
        // home the first start filled.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + HOME, "-cp", System.getProperty("java.class.path"), StartJobsTest.class.getName())
                .redirectErrorStream(true).redirectOutput(out).start();
        boolean exited = p.waitFor(120, TimeUnit.SECONDS);
        // Kills the child if it is still running after 120 seconds.
        p.destroyForcibly();
        assertTrue("the second start exits", exited);
        String printed = Files.readString(out.toPath());
        // The printed output becomes the failure message if the exit code isn't 0.
        assertEquals(printed, 0, p.exitValue());
        // Two models and no intro window.
        assertTrue(printed, printed.contains("models 2 intro false"));
        assertEquals("changed by the user", Files.readString(sample));
    }
}
