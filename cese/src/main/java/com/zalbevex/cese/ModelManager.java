/*
 * A Swing panel that binds a combo box of installed simulation models to a parameter table, an
 * export/display pane and a status bar, and runs the selected model's simulation on a background
 * worker. Picking an item stores it in the shared modelInfo field, and changeModel then pushes it
 * into both panes, the window title and the parameters tab. The enabled state of actions is
 * broadcast as boolean property change events named model_control, simulation_control,
 * record_control, lock_control and history_control; the inner experiment-type menu is one
 * listener. startSimulation hands the run loop to a SwingWorker, and finished or stopSimulation
 * restore the action state afterwards.
 */
package com.zalbevex.cese;

import com.zalbevex.cese.actions.OpenRecentParamsAction;
import com.zalbevex.cese.properties.ExportPane;
import com.zalbevex.cese.properties.PropertyPane;
import com.zalbevex.utils.ExceptionDialog;
import com.zalbevex.utils.RecentFileMenu;
import com.zalbevex.utils.SwingWorker;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.help.CSH;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.TreePath;

/**
 * A panel that's tied to a particular simulation model.  It provides a model combo
 * box, a properties table, parameters built-in display facilies and a descriptor history tree.
 */
public class ModelManager extends JPanel implements PropertyChangeListener {

    //static CESE instance
    private static final CESE environment = CESE.getEnvironment();

    //swing components
    private JSplitPane modelSplitPane;
    private ExportPane exportPane;
    private PropertyPane propertyPane;
    private JPanel paramsPanel;
    private JComboBox modelSelector;
    private JTabbedPane paramsTabs;
    private JTextField statusBar;
    /**
     * Created lazily by getExperimentTypeChanger, so the menu and its listener registration exist
     * at most once.
     */
    private ExperimentTypeChanger experimentType;
    /**
     * The currently selected model; it is read by the worker thread during a run as well as by
     * event handlers.
     */
    private ModelInfo modelInfo;
    private RecentFileMenu recentParameters;

    //misc variables
    private long time;
    /**
     * Progress suffix such as " (3/10)", shared between the worker loop and the runnables it posts
     * to the event queue; it stays empty in single-run mode.
     */
    private String iteration = "";
    /**
     * Set by startSimulation and cleared by stopSimulation, so stopSimulation needs a prior start.
     */
    private SwingWorker worker;
    private RecordBuilder builder;
    private SimulationOptions options;
    private UserHome home;

    // <editor-fold defaultstate="collapsed" desc=" Code ">
    public ModelManager() {
        initComponents();
    }

    /**
     * The order matters: options, home and builder are created before the closing calls, because
     * setRecordActions and setStatusBar read builder.getRecFile().
     */
    private void initComponents() {
        options = new SimulationOptions(CESE.getEnvironment());
        home = new UserHome(this);
        builder = new RecordBuilder();
        recentParameters = new RecentFileMenu(OpenRecentParamsAction.class);
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        modelSplitPane = new JSplitPane();
        modelSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        modelSplitPane.setContinuousLayout(true);
        modelSplitPane.setOneTouchExpandable(true);
        //parameter panel
        paramsPanel = new JPanel();
        paramsPanel.setLayout(new BorderLayout());
        CSH.setHelpIDString(paramsPanel, "Visual.Parameters");
        modelSplitPane.setLeftComponent(paramsPanel);
        //export panel
        exportPane = new ExportPane();
        CSH.setHelpIDString(exportPane, "Visual.Display");
        modelSplitPane.setRightComponent(exportPane);
        add(modelSplitPane);

        //model info
        modelInfo = new ModelInfo();
        //parameter table
        propertyPane = new PropertyPane();
        CSH.setHelpIDString(propertyPane, "Visual.Parameters");
        paramsTabs = new JTabbedPane();
        paramsTabs.addTab(ResourceManager.getResource("Default"), propertyPane);
        paramsPanel.add(paramsTabs, BorderLayout.CENTER);
        //model selector
        modelSelector = new JComboBox();
        modelSelector.setRenderer(new ModelBoxRenderer(false));
        CSH.setHelpIDString(modelSelector, "Visual.Selector");
        // Model actions are enabled while the selector holds at least one entry; contentsChanged
        // is ignored because it does not change the size.
        modelSelector.getModel().addListDataListener(new ListDataListener() {

            public void contentsChanged(ListDataEvent e) {
            }

            public void intervalAdded(ListDataEvent e) {
                if (((ComboBoxModel) e.getSource()).getSize() > 0) {
                    setModelActions(true);
                } else {
                    setModelActions(false);
                }
            }

            public void intervalRemoved(ListDataEvent e) {
                if (((ComboBoxModel) e.getSource()).getSize() > 0) {
                    setModelActions(true);
                } else {
                    setModelActions(false);
                }
            }
        });
        modelSelector.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JComboBox box = (JComboBox) e.getSource();
                if (modelInfo != null) {
                    // Before switching, the outgoing model's history keeps the current export tree
                    // selection, so changeModel can restore it when that model is picked again.
                    modelInfo.getHistory().setTreeSelection(getExportTreeSelection());
                }
                modelInfo = (ModelInfo) box.getSelectedItem();
                // Only when items remain is changeModel called; after the last item is removed the
                // selected item may be null.
                if (box.getItemCount() > 0) {
                    changeModel();
                }
            }
        });
        paramsPanel.add(modelSelector, BorderLayout.NORTH);
        //status bar
        Box status = Box.createHorizontalBox();
        statusBar = new JTextField(20);
        CSH.setHelpIDString(statusBar, "Visual.Status");
        statusBar.setEditable(false);
        status.add(statusBar);
        status.add(Box.createHorizontalGlue());
        // The desktop's task display is placed next to the status bar and given the same font.
        environment.getDesktop().getTasks().setFont(statusBar.getFont());
        status.add(environment.getDesktop().getTasks());
        paramsPanel.add(status, BorderLayout.SOUTH);

        //initialization
        modelSplitPane.setDividerLocation(350);
        setModelActions(false);
        setRecordActions(false);
        setHistoryActions(false);
        // setStatusBar calls getExpType, which creates the experiment-type menu here for the first
        // time.
        setStatusBar();

    }

    /**
     * The model is reset and its tree selection saved, and it is marked unmodified before
     * changeModel, so updateTab shows the tab without the save icon.
     */
    public void newModel() throws IOException, ClassNotFoundException {
        modelInfo.newModel();
        modelInfo.getHistory().setTreeSelection(getExportTreeSelection());
        modelInfo.setModified(false);
        changeModel();
        propertyPane.clearHighlights();
    }

    public void changeModel() {
        // Any exception from the panes or title update is shown in an error dialog and is not
        // passed to the caller.
        try {
            updateTab();
            propertyPane.setModelInfo(modelInfo);
            exportPane.setModelInfo(modelInfo);
            exportPane.setExportTreeSelection(modelInfo.getHistory().getTreeSelection());
            // The window title becomes the Title resource followed by " : " and the model's
            // display name.
            environment.setTitle(ResourceManager.getResource("Title") + " : " + modelInfo.getDisplayName());
            setHistoryActions(true);

        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(
                    ResourceManager.getResource("Error"),
                    ResourceManager.getResource("Error_initializing_model."), e);
        }
    }

    /**
     * The jar is read on the calling thread, while selector changes are posted to the event queue,
     * so the returned installer is handed back before the combo box shows the new models.
     */
    public ModelInstaller installModel(File file) throws IOException {
        final ModelInstaller modelInstaller = new ModelInstaller();
        modelInstaller.addJarFile(file.getPath());

        //no gui here but update the gui
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                int n = modelInstaller.getInstalledModels().size();
                if (n > 0) {
                    for (int i = 0; i < n; i++) {
                        // With a default combo box model the first item added to an empty list
                        // becomes selected, which fires the action listener and so changeModel.
                        modelSelector.addItem(modelInstaller.getInstalledModels().get(i));
                        ((ModelInfo) modelInstaller.getInstalledModels().get(i)).addPropertyChangeListener(ModelManager.this);
                    }
                }
            }
        });
        return modelInstaller;
    }

    /**
     * Loads the given model object. This method searches the modelSelector for a model
     * with the same name as the object's class; if found, that model is selected and
     * the object is set as its model.
     *
     * @param model the model object to load
     * @return true if the model was located
     */
    public boolean loadModel(Object model) throws IOException, ClassNotFoundException {
        // A ModelInfo is built from the object's class only to obtain the name compared against
        // each entry.
        ModelInfo modelInfoNew = new ModelInfo(model.getClass());
        for (int i = 0; i < modelSelector.getItemCount(); i++) {
            if (((ModelInfo) modelSelector.getItemAt(i)).getName().equals(modelInfoNew.getName())) {
                if (i != modelSelector.getSelectedIndex()) {
                    // setSelectedIndex fires the action listener, which replaces modelInfo with
                    // the matching entry; when the entry is already selected no event fires and
                    // modelInfo already holds it.
                    modelSelector.setSelectedIndex(i);
                }
                // Therefore the object is always applied to the entry whose name matched.
                modelInfo.setModel(model);
                propertyPane.clearHighlights();
                return true;
            }
        }
        return false;
    }

    public ModelInfo getModelInfo() {
        return modelInfo;
    }

    public JComboBox getSelector() {
        return modelSelector;
    }

    public UserHome getHome() {
        return home;
    }

    public SimulationOptions getOptions() {
        return options;
    }

    public RecordBuilder getRecordBuilder() {
        return builder;
    }

    public void startSimulation() {
        // expSize counts PropertyDescriptor nodes along all selected export paths; for example,
        // two selected paths with one descriptor each give 2.
        int expSize = 0;
        propertyPane.clearHighlights();
        TreePath[] expTreePaths = getExportTreeSelection();
        if (expTreePaths != null) {
            TreePath path;
            Object[] tempExp;
            for (int i = 0; i < expTreePaths.length; i++) {
                path = expTreePaths[i];
                tempExp = path.getPath();
                for (int j = 0; j < tempExp.length; j++) {
                    if (tempExp[j] instanceof PropertyDescriptor) {
                        expSize++;
                    }
                }
            }
        }
        // The user is asked only when nothing exportable is selected; only the No button aborts,
        // so closing the dialog lets the simulation go ahead.
        if ((expSize == 0 || expTreePaths == null) && JOptionPane.showConfirmDialog(CESE.getEnvironment(), ResourceManager.getResource("Display_selection_is_empty._Continue_with_simulation?"), ResourceManager.getResource("Selection_is_empty"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
            return;
        }

        // Simulation controls switch to their running state before the worker starts.
        setSimulationActions(true);

        worker = new SwingWorker() {

            // Captured when the worker object is built, before start, so finished reports the
            // elapsed time of the whole run including every pass.
            private long total = System.currentTimeMillis();

            public Object construct() {
                int count = 0;
                iteration = "";
                int iterations = options.getIterations();
                // Single mode forces one pass whatever the iteration count is.
                if (options.isSingle()) {
                    iterations = 1;
                }
                // With iterations set to 0 and single mode off, the loop body never runs and the
                // result is Done.
                for (int i = 0; i < iterations; i++) {
                    try {
                        time = System.currentTimeMillis();
                        count++;
                        if (!options.isSingle()) {
                            String temp;
                            if (options.isInfinite()) {
                                // Infinite mode resets i each pass: with iterations 10, i becomes
                                // 8, the loop's i++ makes it 9, and 9 < 10 keeps looping until
                                // interrupted. With iterations 1 the same steps go -1, then 0,
                                // which is still below 1.
                                i = iterations - 2;
                                temp = "/\u221e";
                            } else {
                                // A finite run shows its limit, so the third of ten passes gives "
                                // (3/10)".
                                temp = "/" + iterations;
                            }
                            if (count > 0) {
                                iteration = " (" + count + temp + ")";
                            }
                        }
                        // The interrupt is checked before each simulate() call, and simulate()
                        // checks it at each step: a pass that Stop cuts short adds no sweep, and
                        // the loop ends here before the next pass.
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedException();
                        }
                        getModelInfo().getModel().simulate();
                        // The text is made when the pass ends, so the runnable shows this pass's
                        // time and counter even when it runs after a later pass has begun.
                        final String time_s = ResourceManager.getResource("Simulation_") + (System.currentTimeMillis() - time) + iteration;
                        EventQueue.invokeLater(new Runnable() {

                            public void run() {
                                // In single mode the suffix is empty, so no per-pass text is shown
                                // and only finished writes the status bar.
                                if (iteration.length() > 0) {
                                    statusBar.setText(time_s);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop early, and the result is the Interrupted
                        // resource text, not Done.
                        return ResourceManager.getResource("Interrupted");
                    }
                }
                return ResourceManager.getResource("Done");
            }

            // Finished restores the idle state: it removes the task entry, turns off the
            // simulation controls, refreshes the table with or without highlights, and marks the
            // model modified.
            public void finished() {
                statusBar.setText(ResourceManager.getResource("Elapsed_") + (System.currentTimeMillis() - total));
                environment.getDesktop().getTasks().removeTask(ResourceManager.getResource("Performing_simulation"));
                setSimulationActions(false);
                propertyPane.updateTable(options.isHighlight());
                if (options.isHistory()) {
                    // A history entry is added after each run only when the history option is set,
                    // and then history actions are enabled.
                    modelInfo.getHistory().addHistory();
                    setHistoryActions(true);
                }
                if (options.isBeep()) {
                    Toolkit.getDefaultToolkit().beep();
                }
                modelInfo.setModified(true);
            }
        };

        // The task entry is added before the worker starts and is removed again in finished or in
        // stopSimulation.
        environment.getDesktop().getTasks().addTask(ResourceManager.getResource("Performing_simulation"));
        // The thread priority comes from the simulation options.
        worker.setPriority(options.getPriority());
        worker.start();

    }

    public void stopSimulation() {
        // The interrupt is seen by the check before each pass and by simulate() itself, as
        // described in the loop.
        worker.interrupt();
        worker = null;
        environment.getDesktop().getTasks().removeTask(ResourceManager.getResource("Performing_simulation"));
        setSimulationActions(false);
        // After a stop the table is refreshed without highlights, whatever the highlight option
        // says.
        propertyPane.updateTable(false);
        modelInfo.setModified(true);
    }

    /**
     * Builds text such as the Track_experiment resource followed by " : " and the record file
     * path; an experiment type that matches neither case leaves only the path or an empty string.
     */
    public void setStatusBar() {
        String status = "";
        switch (getExpType()) {
            case DataExport.TRACK_EXPERIMENT:
                status = ResourceManager.getResource("Track_experiment");
                break;
            case DataExport.CLAMP_EXPERIMENT:
                status = ResourceManager.getResource("Clamp_experiment");
                break;
        }
        if (builder.getRecFile() != null) {
            status = status + " : " + builder.getRecFile().getPath();
        }
        statusBar.setText(status);
    }

    public ExperimentTypeChanger getExperimentTypeChanger() {
        if (experimentType == null) {
            experimentType = new ExperimentTypeChanger();
        }
        return experimentType;
    }

    public TreePath[] getExportTreeSelection() {
        return exportPane.getExportTreeSelection();
    }

    public Vector getClampProperties() {
        // Passes clamped property descriptors straight through from the property table model.
        return (propertyPane.getTableModel()).getClampedPropertyDescriptors();
    }

    public void setClampProperties(Vector clamps) {
        (propertyPane.getTableModel()).setClampedPropertyDescriptors(clamps);
    }

    /**
     * Writes the table model's ASCII parameter text to the named file, replacing its contents; the
     * method is synchronized on this panel.
     */
    public synchronized void exportParametersASCII(String fileName) throws IOException {
        PrintWriter pw = new PrintWriter(new FileWriter(fileName));
        pw.print((propertyPane.getTableModel()).exportParametersASCII());
        pw.flush();
        pw.close();
    }

    public int getExpType() {
        return getExperimentTypeChanger().getExpType();
    }

    public void setClamp() {
        getExperimentTypeChanger().setClamp();
    }

    public void setModelActions(boolean e) {
        // The old value is always the opposite of the new one, so the event is never dropped as a
        // no-change event and listeners always receive it.
        firePropertyChange("model_control", !e, e);
    }

    private void setSimulationActions(boolean e) {
        firePropertyChange("simulation_control", !e, e);
    }

    public void setRecordActions(boolean e) {
        // Record actions stay disabled while no record file is set, and the record-number field's
        // editability follows the same flag.
        if (builder.getRecFile() == null) {
            e = false;
        }
        firePropertyChange("record_control", !e, e);
        builder.getRecNumberField().setEditable(e);
    }

    public void setLockActions(boolean e) {
        // Lock actions are forced off in the same way when no record file is set.
        if (builder.getRecFile() == null) {
            e = false;
        }
        firePropertyChange("lock_control", !e, e);
    }

    public void setHistoryActions(boolean e) {
        firePropertyChange("history_control", !e, e);
    }

    public RecentFileMenu getRecentParameters() {
        return recentParameters;
    }

    // </editor-fold>
    private class ExperimentTypeChanger extends JMenu implements ItemListener, PropertyChangeListener {

        /**
         * Track is selected before its item listener is added, so no event fires then and this
         * field keeps the int default until the first item event.
         */
        private int expType;
        JRadioButtonMenuItem TrackItem;
        JRadioButtonMenuItem ClampItem;

        public ExperimentTypeChanger() {
            super();
            setText(ResourceManager.getResource("Experiment_Type"));
            setMnemonic('E');
            ButtonGroup group = new ButtonGroup();

            TrackItem = new JRadioButtonMenuItem();
            TrackItem.setText(ResourceManager.getResource("Track"));
            TrackItem.setSelected(true);
            TrackItem.setMnemonic('T');
            CSH.setHelpIDString(TrackItem, "Commands.Track_Experiment");
            TrackItem.addItemListener(this);
            group.add(TrackItem);
            add(TrackItem);

            ClampItem = new JRadioButtonMenuItem();
            ClampItem.setText(ResourceManager.getResource("Clamp"));
            ClampItem.setSelected(false);
            ClampItem.setMnemonic('C');
            CSH.setHelpIDString(ClampItem, "Commands.Clamp_Experiment");
            ClampItem.addItemListener(this);
            group.add(ClampItem);
            add(ClampItem);

            // Registers on the outer panel so it can follow the record_control events that panel
            // fires.
            ModelManager.this.addPropertyChangeListener(this);
        }

        public void setClamp() {
            // Selecting Clamp deselects Track through the group; both items send events, and only
            // the selected one is handled.
            ClampItem.setSelected(true);
        }

        public int getExpType() {
            return expType;
        }

        /**
         * The type is chosen by comparing the item's text with the Track and Clamp resource
         * strings, and any exception raised here is swallowed.
         */
        public void itemStateChanged(ItemEvent e) {
            try {
                JRadioButtonMenuItem item = (JRadioButtonMenuItem) e.getSource();
                if (item.isSelected()) {
                    String title = item.getText();
                    if (title.equals(ResourceManager.getResource("Track"))) {
                        expType = DataExport.TRACK_EXPERIMENT;
                    } else if (title.equals(ResourceManager.getResource("Clamp"))) {
                        expType = DataExport.CLAMP_EXPERIMENT;
                    }
                    setStatusBar();
                }
            } catch (Exception te) {
            }
        }

        public void propertyChange(PropertyChangeEvent evt) {
            // The menu's enabled state follows the manager's record_control events.
            if (evt.getPropertyName().equals("record_control")) {
                setEnabled(((Boolean) evt.getNewValue()).booleanValue());
            }
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Property Change Listener">
    public void propertyChange(PropertyChangeEvent evt) {
        // Installed models fire "modified" events to this panel, and each one refreshes the
        // parameters tab.
        if (evt.getPropertyName().equals("modified")) {
            updateTab();
        }
    }//</editor-fold>
    private void updateTab() {
        // Tab 0 takes the history's parameters name as its title and shows the save icon only
        // while the model is marked modified.
        paramsTabs.setTitleAt(0, modelInfo.getHistory().getParametersName());
        if (modelInfo.isModified()) {
            paramsTabs.setIconAt(0, new ImageIcon(ModelManager.this.getClass().getResource(ResourceManager.getResource("save_params_image"))));
        } else {
            paramsTabs.setIconAt(0, null);
        }
    }
}
