/*
 * Builds and runs the main application window: a frame whose split pane holds a data desktop on
 * the left and a model manager on the right, with menus and two toolbars wired to action objects
 * that work on those two components. main creates one frame, stores it in the static field that
 * getEnvironment returns, calls initComponents, and then queues the window to be shown. It also
 * starts a background update check. Inside initComponents the help system is built before the
 * menus, because the help menu depends on the broker. The menus are built before the record
 * toolbar, because that toolbar reuses toggle buttons from actions the menu build creates. Closing
 * the window goes through a confirmation dialog before the process exits.
 */
package com.zalbevex.cese;

import com.zalbevex.cese.actions.AboutAction;
import com.zalbevex.cese.actions.ExitAction;
import com.zalbevex.cese.actions.LockRecAction;
import com.zalbevex.cese.actions.ModManagerAction;
import com.zalbevex.cese.actions.NewParamsAction;
import com.zalbevex.cese.actions.NextHistoryAction;
import com.zalbevex.cese.actions.NextRecAction;
import com.zalbevex.cese.actions.OpenParamsAction;
import com.zalbevex.cese.actions.OpenRecAction;
import com.zalbevex.cese.actions.PrevHistoryAction;
import com.zalbevex.cese.actions.PrevRecAction;
import com.zalbevex.cese.actions.RecEditAction;
import com.zalbevex.cese.actions.RecTestAction;
import com.zalbevex.cese.actions.ReportBugAction;
import com.zalbevex.cese.actions.SaveParamsAction;
import com.zalbevex.cese.actions.SaveParamsAsAction;
import com.zalbevex.cese.actions.SimOptionsAction;
import com.zalbevex.cese.actions.StartSimAction;
import com.zalbevex.cese.actions.StopSimAction;
import com.zalbevex.cese.actions.UpdateAction;
import com.zalbevex.cese.updates.UpdateFetcher;
import com.zalbevex.cese.updates.UpdateOptions;
import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.actions.AppendCursorsAction;
import com.zalbevex.dataview.actions.AvrgAction;
import com.zalbevex.dataview.actions.BuildIVAction;
import com.zalbevex.dataview.actions.CascadeAction;
import com.zalbevex.dataview.actions.CloseAction;
import com.zalbevex.dataview.actions.CloseAllAction;
import com.zalbevex.dataview.actions.CreateFrameAction;
import com.zalbevex.dataview.actions.ExportResAction;
import com.zalbevex.dataview.actions.PrintPrevAction;
import com.zalbevex.dataview.actions.PrintResAction;
import com.zalbevex.dataview.actions.RenameAction;
import com.zalbevex.dataview.actions.ReplaceCursorsAction;
import com.zalbevex.dataview.actions.SelectSweepAction;
import com.zalbevex.dataview.actions.StatsAction;
import com.zalbevex.dataview.actions.TileAction;
import com.zalbevex.dataview.actions.TileHorAction;
import com.zalbevex.dataview.actions.TileVerAction;
import com.zalbevex.utils.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Main frame of the environment; getEnvironment returns null until main has assigned the instance.
 */
public class CESE extends JFrame {

//internal variables

    private static CESE environment = null;
//action keepers for updates
    private CreateFrameAction createFrameAction;
    /**
     * Both actions are kept in fields because buildMenu creates them and takes their menu items,
     * and buildRecordToolbar later takes toggle buttons from the same instances; a null field
     * would stop the toolbar build if the order were reversed.
     */
    private LockRecAction lockRecAction;

//main components
    private ModelManager manager;
    /**
     * Created in initComponents, so the getters below return null before that method has run.
     */
    private DataDesktop desktop;

//menus and toolbars
    private JMenu fileMenu, modelMenu, recordMenu, analysisMenu, windowMenu, helpMenu;

//help system fields
    static final String helpsetName = "CESEHelp";
    /**
     * Both help fields stay null when the help set cannot be loaded; buildMenu tests mainHB to
     * decide whether to add the help entries.
     */
    HelpSet mainHS = null;
    HelpBroker mainHB;

    /**
     * May return null when the help set failed to load, so callers must check before use.
     */
    public HelpBroker getHelpBroker() {
        return mainHB;
    }

    public ModelManager getModelManager() {
        return manager;
    }

    public DataDesktop getDesktop() {
        return desktop;
    }

    /**
     * Null until main assigns the field; the update dialog and exit confirmation use it as their
     * parent.
     */
    public static CESE getEnvironment() {
        return environment;
    }

    /**
     * Order matters: help before the menu (the help menu checks mainHB), and the menu before the
     * record toolbar (that toolbar needs createFrameAction and lockRecAction).
     */
    private void initComponents() {
//set up help system
        buildHelpSystem();
//main components
        desktop = new DataDesktop();
        // Registers the desktop's context help ID so the help key and the What's This tracking can
        // resolve it.
        CSH.setHelpIDString(desktop, "Visual.Desktop"); //context sensitive help;
        manager = new ModelManager();
//main window
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // The icon path is itself a resource value, looked up by key and then loaded from the
        // classpath.
        setIconImage(new ImageIcon(getClass().getResource(ResourceManager.getResource("icon_image"))).getImage());
        // The screen size less 50 in width and 120 in height is used only for the preferred sizes
        // below; for example, a 1920x1080 screen gives 1870x960.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        dim.setSize(dim.width - 50, dim.height - 120);
        setTitle(ResourceManager.getResource("Title"));
        // Because the default close operation does nothing, this listener is the only way a window
        // close can end the program, and exitEnvironment may still cancel it.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                exitEnvironment();
            }
        });
        getContentPane().setLayout(new BorderLayout());
//menu bar
        setJMenuBar(buildMenu());
//toolbars
        Box toolbox = Box.createHorizontalBox();
        // The horizontal glue between the two toolbars pushes the record toolbar to the right edge
        // of the box.
        toolbox.add(buildModelToolbar());
        toolbox.add(Box.createHorizontalGlue());
        // Depends on the menu bar having been built on the line above, which set createFrameAction
        // and lockRecAction.
        toolbox.add(buildRecordToolbar());
        getContentPane().add(toolbox, BorderLayout.NORTH);
//main work area split pane
        JSplitPane splitpane = new JSplitPane();
        splitpane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        splitpane.setContinuousLayout(false);
        splitpane.setOneTouchExpandable(true);
        splitpane.setRightComponent(manager);
        getContentPane().add(splitpane, BorderLayout.CENTER);
//setting preffered size
        desktop.setPreferredSize(new Dimension(dim.width * 2 / 3, dim.height));
        manager.setPreferredSize(new Dimension(dim.width / 3, dim.height));
        splitpane.setLeftComponent(desktop);
        splitpane.setDividerLocation(0.9);
//actions start disabled
        manager.setModelActions(false);
        manager.setRecordActions(false);
        manager.setHistoryActions(false);
        desktop.setWindowActions(false);
    }

//set up help system

    private void buildHelpSystem() {
        // Finds the help set by name through the class loader; on failure it prints a message and
        // returns early, which leaves mainHS and mainHB null.
        try {
            ClassLoader cl = CESE.class.getClassLoader();
            URL hsURL = HelpSet.findHelpSet(cl, helpsetName);
            mainHS = new HelpSet(cl, hsURL);
        } catch (Exception ee) {
// Print info to console
            System.out.println("Help Set " + helpsetName + " not found");
            return;
        } catch (ExceptionInInitializerError error) {
            // ExceptionInInitializerError is an Error, not an Exception, so the clause above would
            // not catch it.
            System.out.println("Help Set " + helpsetName + " not found");
            return;
        }
        // Reached only after the help set loaded, so the broker and help key exist only in that
        // case.
        mainHB = mainHS.createHelpBroker();
//this actually enables the help key on the interface as a whole
//the second argument is a component identifier for which help should be shown
        mainHB.enableHelpKey(getRootPane(), "top", null);
    }

    /**
     * Each JMenu.add(Action) returns the JMenuItem it creates, so the accelerator and context help
     * ID are set on that item right after it is added.
     */
    private JMenuBar buildMenu() {
        JMenuBar menubar = new JMenuBar();
        JMenuItem item;
//setting up file menu
        fileMenu = new JMenu();
        getFileMenu().setText(ResourceManager.getResource("File"));
        getFileMenu().setMnemonic('F');
        item = getFileMenu().add(new NewParamsAction(manager));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.New_Parameters");
        item = getFileMenu().add(new OpenParamsAction(manager));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Open_Parameters");
        // The recent-parameters submenu belongs to the manager; only its text and mnemonic are set
        // here.
        item = manager.getRecentParameters();
        item.setText(ResourceManager.getResource("Open_Recent_Parameters"));
        item.setMnemonic('R');
        getFileMenu().add(item);
        item = getFileMenu().add(new SaveParamsAction(manager));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Save_Parameters");
        item = getFileMenu().add(new SaveParamsAsAction(manager));
        CSH.setHelpIDString(item, "Commands.Save_Parameters_As");
        getFileMenu().addSeparator();
        item = getFileMenu().add(new ExportResAction(desktop));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Export_Results");
        item = getFileMenu().add(new PrintResAction(desktop));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Print_Results");
        item = getFileMenu().add(new PrintPrevAction(desktop));
        item.setMnemonic('P');
        CSH.setHelpIDString(item, "Commands.Print_Preview");
        getFileMenu().addSeparator();
        item = getFileMenu().add(new ExitAction());
        // Exit uses Alt+X; every other File entry with an accelerator uses Ctrl.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
        CSH.setHelpIDString(item, "Commands.Exit");
        menubar.add(getFileMenu());
//setting up model menu
        modelMenu = new JMenu();
        getModelMenu().setText(ResourceManager.getResource("Model"));
        getModelMenu().setMnemonic('M');
        item = getModelMenu().add(new StartSimAction(manager));
        // F5 starts a simulation and Ctrl+F5 stops it.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        CSH.setHelpIDString(item, "Commands.Start_Simulation");
        item = getModelMenu().add(new StopSimAction(manager));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Stop_Simulation");
        getModelMenu().addSeparator();
        // History navigation uses Alt+Left and Alt+Right, while record navigation in the Record
        // menu uses Ctrl+Left and Ctrl+Right.
        item = getModelMenu().add(new PrevHistoryAction(manager));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, ActionEvent.ALT_MASK));
        CSH.setHelpIDString(item, "Commands.Previous_History");
        item = getModelMenu().add(new NextHistoryAction(manager));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, ActionEvent.ALT_MASK));
        CSH.setHelpIDString(item, "Commands.Next_History");
        getModelMenu().addSeparator();
        item = getModelMenu().add(new ModManagerAction(manager));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Model_Manager");
        item = getModelMenu().add(new SimOptionsAction(manager));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Simulation_Options");
        getModelMenu().addSeparator();
        // The instance is kept so that buildRecordToolbar can later take its toggle button; its
        // menu item comes from getItem rather than add(Action).
        createFrameAction = new CreateFrameAction(desktop);
        item = getModelMenu().add(createFrameAction.getItem());
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Frame_Select");
        // The manager's experiment-type component is appended as it is, with no accelerator or
        // help ID.
        getModelMenu().add(manager.getExperimentTypeChanger());
        menubar.add(getModelMenu());
//setting up record menu
        recordMenu = new JMenu();
        getRecordMenu().setText(ResourceManager.getResource("Record"));
        getRecordMenu().setMnemonic('R');
        item = getRecordMenu().add(new OpenRecAction(manager));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Open_Record");
        // The recent-records submenu comes from the manager's record builder; as with the recent
        // parameters, only its text and mnemonic are set here.
        item = manager.getRecordBuilder().getRecentRecords();
        item.setText(ResourceManager.getResource("Open_Recent_Records"));
        item.setMnemonic('E');
        getRecordMenu().add(item);
        item = getRecordMenu().add(new RecEditAction(manager));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Record_Editor");
        item = getRecordMenu().add(new RecTestAction(manager));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Test_Record");
        getRecordMenu().addSeparator();
        item = getRecordMenu().add(new PrevRecAction(manager));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Previous_Record");
        item = getRecordMenu().add(new NextRecAction(manager));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Next_Record");
        getRecordMenu().addSeparator();
        // Like createFrameAction, kept in a field because the record toolbar reuses its toggle
        // button.
        lockRecAction = new LockRecAction(manager);
        item = getRecordMenu().add(lockRecAction.getItem());
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Lock_Record");
        menubar.add(getRecordMenu());
//setting up analysis menu
        analysisMenu = new JMenu();
        getAnalysisMenu().setText(ResourceManager.getResource("Analysis"));
        getAnalysisMenu().setMnemonic('A');
        item = getAnalysisMenu().add(new BuildIVAction(desktop));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Build_IV");
        item = getAnalysisMenu().add(new StatsAction(desktop));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Basic_Statistics");
        item = getAnalysisMenu().add(new AvrgAction(desktop));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK));
        CSH.setHelpIDString(item, "Commands.Channel_Average");
        getAnalysisMenu().addSeparator();
        item = getAnalysisMenu().add(new AppendCursorsAction(desktop));
        // Modifiers are combined by addition; SHIFT_MASK is 1 and CTRL_MASK is 2, so the sum 3
        // equals their bitwise OR and means Ctrl+Shift+A.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
        CSH.setHelpIDString(item, "Commands.Append_Cursors");
        item = getAnalysisMenu().add(new ReplaceCursorsAction(desktop));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
        CSH.setHelpIDString(item, "Commands.Replace_Cursors");
        getAnalysisMenu().addSeparator();
        item = getAnalysisMenu().add(new SelectSweepAction(desktop));
        // Alt+S selects sweeps; Ctrl+S is already taken by Save Parameters.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        CSH.setHelpIDString(item, "Commands.Select_Sweeps");
        menubar.add(getAnalysisMenu());
//setting up window menu
        windowMenu = new JMenu();
        getWindowMenu().setText(ResourceManager.getResource("Window"));
        getWindowMenu().setMnemonic('W');
        item = getWindowMenu().add(new TileHorAction(desktop));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.ALT_MASK));
        CSH.setHelpIDString(item, "Commands.Tile_Horizontal");
        item = getWindowMenu().add(new TileVerAction(desktop));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK));
        CSH.setHelpIDString(item, "Commands.Tile_Vertical");
        item = getWindowMenu().add(new TileAction(desktop));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.ALT_MASK));
        CSH.setHelpIDString(item, "Commands.Tile");
        item = getWindowMenu().add(new CascadeAction(desktop));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK));
        CSH.setHelpIDString(item, "Commands.Cascade");
        getWindowMenu().addSeparator();
        item = getWindowMenu().add(new CloseAllAction(desktop));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.ALT_MASK));
        CSH.setHelpIDString(item, "Commands.Close_All");
        item = getWindowMenu().add(new CloseAction(desktop));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
        CSH.setHelpIDString(item, "Commands.Close");
        getWindowMenu().addSeparator();
        item = getWindowMenu().add(new RenameAction(desktop));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.ALT_MASK));
        CSH.setHelpIDString(item, "Commands.Rename");
        // Appends the desktop's own submenu after the fixed window commands.
        getWindowMenu().add(desktop.getWindowMenu());
        menubar.add(getWindowMenu());
//setting up help menu
        helpMenu = new JMenu();
        getHelpMenu().setText(ResourceManager.getResource("Help"));
        getHelpMenu().setMnemonic('H');
        // Contents and What's This are added only when a broker exists. F1 shows help for the
        // focused component, and Shift+F1 lets the user click a component to get its help.
        if (mainHB != null) {
            item = getHelpMenu().add(new JMenuItem(ResourceManager.getResource("Contents")));
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
            item.addActionListener(new CSH.DisplayHelpFromFocus(mainHB));
            item = getHelpMenu().add(new JMenuItem(ResourceManager.getResource("What_this")));
            item.setIcon(new ImageIcon(getClass().getResource(ResourceManager.getResource("context_image"))));
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, ActionEvent.SHIFT_MASK));
            item.addActionListener(new CSH.DisplayHelpAfterTracking(mainHB));
            getHelpMenu().addSeparator();
        }
        // Report Bug, Check for Updates and About are added whether or not help loaded.
        item = getHelpMenu().add(new ReportBugAction());
        CSH.setHelpIDString(item, "Commands.Report_Bug");
        item = getHelpMenu().add(new UpdateAction());
        CSH.setHelpIDString(item, "Commands.Check_for_Updates");
        getHelpMenu().addSeparator();
        item = getHelpMenu().add(new AboutAction());
        item.setMnemonic('A');
        CSH.setHelpIDString(item, "Commands.About");
        menubar.add(getHelpMenu());
        return menubar;
    }

    /**
     * Each toolbar button is built from a new action instance, separate from the one in the menu,
     * and alignToolButton removes its text and margins.
     */
    private JToolBar buildModelToolbar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));
        AbstractButton button;
        button = toolbar.add(new NewParamsAction(manager));
        CSH.setHelpIDString(alignToolButton(button), "Commands.New_Parameters");
        button = toolbar.add(new OpenParamsAction(manager));
        CSH.setHelpIDString(alignToolButton(button), "Commands.Open_Parameters");
        button = toolbar.add(new SaveParamsAction(manager));
        CSH.setHelpIDString(alignToolButton(button), "Commands.Save_Parameters");
        toolbar.addSeparator();
        button = toolbar.add(new PrintResAction(desktop));
        CSH.setHelpIDString(alignToolButton(button), "Commands.Print_Results");
        toolbar.addSeparator();
        button = toolbar.add(new ModManagerAction(manager));
        CSH.setHelpIDString(alignToolButton(button), "Commands.Model_Manager");
        toolbar.addSeparator();
        return toolbar;
    }

    /**
     * The lock toggle is taken early so the record number field can be sized from it, but it is
     * added only after the Next button.
     */
    private JToolBar buildRecordToolbar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));
        AbstractButton button;
        button = toolbar.add(new OpenRecAction(manager));
        CSH.setHelpIDString(alignToolButton(button), "Commands.Open_Record");
        toolbar.addSeparator();
        button = toolbar.add(new PrevRecAction(manager));
        CSH.setHelpIDString(alignToolButton(button), "Commands.Previous_Record");
        JToggleButton lockButton = lockRecAction.getButton();
        CSH.setHelpIDString(alignToolButton(lockButton), "Commands.Lock_Record");
        JTextField field = manager.getRecordBuilder().getRecNumberField();
        // BoxLayout would stretch the text field to fill the free space; capping its maximum size
        // at the lock button's preferred size keeps it button-sized.
        field.setMaximumSize(lockButton.getPreferredSize());
        CSH.setHelpIDString(field, "Commands.Record_Number");
        toolbar.add(field);
        button = toolbar.add(new NextRecAction(manager));
        CSH.setHelpIDString(alignToolButton(button), "Commands.Next_Record");
        toolbar.add(lockButton);
        toolbar.addSeparator();
        button = toolbar.add(new StartSimAction(manager));
        CSH.setHelpIDString(alignToolButton(button), "Commands.Start_Simulation");
        button = toolbar.add(new StopSimAction(manager));
        CSH.setHelpIDString(alignToolButton(button), "Commands.Stop_Simulation");
        toolbar.addSeparator();
        button = toolbar.add(new PrevHistoryAction(manager));
        CSH.setHelpIDString(alignToolButton(button), "Commands.Previous_History");
        button = toolbar.add(new NextHistoryAction(manager));
        CSH.setHelpIDString(alignToolButton(button), "Commands.Next_History");
        toolbar.addSeparator();
        // The toggle button comes from the same CreateFrameAction instance whose menu item
        // buildMenu added.
        JToggleButton framebutton = createFrameAction.getButton();
        CSH.setHelpIDString(alignToolButton(framebutton), "Commands.Frame_Select");
        toolbar.add(framebutton);
        toolbar.addSeparator();
        return toolbar;
    }

    /**
     * Clears the text so only whatever icon the action supplies is shown, zeroes the margins, and
     * returns the same button so the call can be nested inside CSH.setHelpIDString.
     */
    private AbstractButton alignToolButton(AbstractButton button) {
        button.setText(null);
        button.setMargin(new Insets(0, 0, 0, 0));
        return button;
    }

    /**
     * Shows the intro window, then starts a worker whose construct method asks for an update and
     * whose finished method reacts to the update flag set there.
     */
    protected void updateCheck() {
        new IntroWindow(environment);
        new SwingWorker() {

            boolean update = false;

            @Override
            public Object construct() {
                try {
                    UpdateFetcher uf = new UpdateFetcher();
                    // A query happens only when the fetcher says it is update time, and that time
                    // is recorded before the version query. If the query throws, the recorded time
                    // stands, update stays false, and the exception is dropped.
                    if (uf.isUpdateTime()) {
                        uf.setUpdateTime();
                        if (uf.isnewVersionAvailable()) {
                            update = true;
                        }
                    }
                } catch (Exception ex) {
                }
                // The returned string is not used by finished.
                return ResourceManager.getResource("Done");
            }

            @Override
            public void finished() {
                // The options dialog appears only when a newer version was reported; any exception
                // on the way leaves update false.
                if (update) {
                    UpdateOptions uo = new UpdateOptions(CESE.getEnvironment());
                    uo.setVisible(true);
                    uo.toFront();
                }
            }
        }.start();
    }

    /**
     * Returns only when the user answers No; any other result hides the frame and ends the process
     * with status 0.
     */
    public void exitEnvironment() {
        if (JOptionPane.showConfirmDialog(getEnvironment(),
                ResourceManager.getResource("Exit_program?"),
                ResourceManager.getResource("Exit"), JOptionPane.YES_NO_OPTION)
                == JOptionPane.NO_OPTION) {
            return;
        }
        setVisible(false);
        System.exit(0);
    }

    /**
     * Runs initComponents on the calling thread while the splash is shown, then queues pack and
     * display on the event queue.
     */
    public static void main(String args[]) {
        SplashWindow splash = new SplashWindow(null);
        environment = new CESE();
        environment.initComponents();
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                environment.pack();
                environment.setVisible(true);
                // Populating the user home comes after the window is visible, inside the same
                // queued task.
                environment.getModelManager().getHome().populateUserHome();
            }
        });
        // The splash is closed and the update check started right after queuing, so both can
        // happen before the queued task has shown the window.
        splash.closeSplash();
        environment.updateCheck();
    }

    /**
     * These private menu getters return the fields set in buildMenu and are null before it runs.
     */
    private JMenu getFileMenu() {
        return fileMenu;
    }

    private JMenu getModelMenu() {
        return modelMenu;
    }

    private JMenu getRecordMenu() {
        return recordMenu;
    }

    private JMenu getAnalysisMenu() {
        return analysisMenu;
    }

    private JMenu getWindowMenu() {
        return windowMenu;
    }

    private JMenu getHelpMenu() {
        return helpMenu;
    }
}
