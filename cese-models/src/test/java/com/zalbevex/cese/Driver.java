package com.zalbevex.cese;

import static org.junit.Assert.fail;

import com.zalbevex.cese.properties.PropertyTableModel;
import com.zalbevex.dataview.DataFrame;
import com.zalbevex.dataview.DataStorage;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Starts the program once, as its main does, and drives it as a user: menus, dialogs, choosers.
 */
final class Driver {

    static ModelManager manager;

    static synchronized ModelManager start() throws Exception {
        if (manager == null) {
            CESE.main(new String[0]);
            manager = CESE.getEnvironment().getModelManager();
            waitFor(() -> on(() -> manager.getSelector().getItemCount() >= 2));
        }
        return manager;
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** Waits until the check holds. */
    static void waitFor(Check c) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (c.ok()) return;
            Thread.sleep(100);
        }
        fail("timed out");
    }

    static <T> T on(Callable<T> c) throws Exception {
        Object[] r = new Object[1];
        Exception[] e = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception ex) {
                e[0] = ex;
            }
        });
        if (e[0] != null) throw e[0];
        @SuppressWarnings("unchecked") T t = (T) r[0];
        return t;
    }

    static void run(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /** The menu item of the main window with the text of the bundle key. */
    static JMenuItem item(String key) {
        String text = ResourceManager.getResource(key);
        List<MenuElement> todo = new ArrayList<>(Arrays.asList(CESE.getEnvironment().getJMenuBar().getSubElements()));
        while (!todo.isEmpty()) {
            MenuElement m = todo.remove(0);
            if (m instanceof JMenuItem && text.equals(((JMenuItem) m).getText())) return (JMenuItem) m;
            todo.addAll(Arrays.asList(m.getSubElements()));
        }
        throw new AssertionError("no menu item " + key);
    }

    /** Chooses the menu item and waits until it is handled. */
    static void click(String key) throws Exception {
        run(() -> item(key).doClick());
    }

    /** Chooses the menu item without waiting, for items that open a modal dialog. */
    static void clickLater(String key) {
        EventQueue.invokeLater(() -> item(key).doClick());
    }

    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component x : c.getComponents()) {
            if (type.isInstance(x)) return type.cast(x);
            if (x instanceof Container) {
                T t = find((Container) x, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static AbstractButton button(Container c, String key) {
        return labelled(c, ResourceManager.getResource(key));
    }

    /** The button with this text. */
    static AbstractButton labelled(Container c, String text) {
        for (Component x : c.getComponents()) {
            if (x instanceof AbstractButton && text.equals(((AbstractButton) x).getText())) return (AbstractButton) x;
            if (x instanceof Container) {
                AbstractButton b = labelled((Container) x, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** The showing window that holds a component of the type. */
    static <T extends Component> T dialog(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && (found[0] = type.isInstance(w) ? w : find(w, type)) != null) return true;
            return false;
        });
        return type.cast(found[0]);
    }

    /** Chooses the file in the file chooser that is showing. */
    static void choose(File f) throws Exception {
        JFileChooser fc = dialog(JFileChooser.class);
        run(() -> {
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
        closed(fc);
    }

    /** Waits until the dialog of the component is closed and the action that opened it is over. */
    static void closed(Component c) throws Exception {
        waitFor(() -> !c.isShowing());
        run(() -> {});
    }

    /** Answers the option pane that is showing and returns its message. */
    static String answer(int option) throws Exception {
        JOptionPane pane = dialog(JOptionPane.class);
        String message = String.valueOf(pane.getMessage());
        run(() -> pane.setValue(option));
        closed(pane);
        return message;
    }

    static void select(String modelClass) throws Exception {
        run(() -> {
            for (int i = 0; i < manager.getSelector().getItemCount(); i++)
                if (((ModelInfo) manager.getSelector().getItemAt(i)).getName().endsWith(modelClass)) {
                    manager.getSelector().setSelectedIndex(i);
                    return;
                }
        });
    }

    /** File > New Parameters: the selected model with its defaults. */
    static void newParameters() throws Exception {
        clickLater("New_Parameters...");
        answer(JOptionPane.YES_OPTION);
    }

    static com.norvotro.cese.templates.AbstractAPModel model() throws Exception {
        return on(() -> manager.getModelInfo().getModel());
    }

    /** Ticks the outputs of the export tree with these display names. */
    static void tick(String... names) throws Exception {
        run(() -> {
            JTree tree = find(manager, JTree.class);
            TreeModel m = tree.getModel();
            List<TreePath> paths = new ArrayList<>();
            for (int g = 0; g < m.getChildCount(m.getRoot()); g++) {
                Object group = m.getChild(m.getRoot(), g);
                for (int i = 0; i < m.getChildCount(group); i++) {
                    Object pd = m.getChild(group, i);
                    if (Arrays.asList(names).contains(((PropertyDescriptor) pd).getDisplayName()))
                        paths.add(new TreePath(new Object[] {m.getRoot(), group, pd}));
                }
            }
            tree.setSelectionPaths(paths.toArray(new TreePath[0]));
        });
    }

    static JTable table() {
        return find(manager, JTable.class);
    }

    /** The row of the parameter table that shows the property. */
    static int row(String name) throws Exception {
        return on(() -> {
            for (int r = 0; r < table().getRowCount(); r++)
                if (name.equals(table().getValueAt(r, PropertyTableModel.COL_NAME))) return r;
            return -1;
        });
    }

    /** Types the value into the parameter table's row of the property. */
    static void edit(String name, String value) throws Exception {
        int r = row(name);
        run(() -> {
            table().editCellAt(r, PropertyTableModel.COL_VALUE);
            ((javax.swing.JTextField) table().getEditorComponent()).setText(value);
            table().getCellEditor().stopCellEditing();
        });
    }

    /** Sets the simulation options through their dialog. */
    static void options(boolean single, int iterations, boolean infinite) throws Exception {
        clickLater("Simulation_Options...");
        SimulationOptions o = dialog(SimulationOptions.class);
        run(() -> {
            button(o, single ? "Single" : "Continuous").doClick();
            find(o, com.zalbevex.utils.IntegerField.class).setText("" + iterations);
            if (button(o, "Infinite_Loop").isSelected() != infinite) button(o, "Infinite_Loop").doClick();
            for (String key : new String[] {"Beep", "Append_simulation_history", "Highlight_changed_parameters"})
                if (button(o, key).isSelected() == key.equals("Beep")) button(o, key).doClick();
            button(o, "OK").doClick();
        });
        closed(o);
    }

    /** Starts a run and waits until it is over. */
    static void simulate() throws Exception {
        click("Start_Simulation");
        waitFor(() -> item("Start_Simulation").isEnabled());
    }

    /** The samples of the named channel in each sweep of the data frames, oldest first. */
    static List<double[]> sweeps(String channel) throws Exception {
        return on(() -> {
            List<double[]> s = new ArrayList<>();
            List<DataFrame> frames = new ArrayList<>();
            for (Object f : (Vector<?>) CESE.getEnvironment().getDesktop().getDataFrames()) frames.add((DataFrame) f);
            frames.sort((a, b) -> a.getNumber() - b.getNumber()); // the desktop lists the newest first
            for (DataFrame f : frames) {
                DataStorage st = f.getDataContent().getStorage();
                for (int g = 0; g < st.getGroupsSize(); g++)
                    for (int c = 0; c < st.getChannelsSize(g); c++)
                        if (st.getChannel(g, c).getName().equals(channel)) {
                            double[] d = new double[st.getChannel(g, c).size()];
                            for (int i = 0; i < d.length; i++) d[i] = st.getChannel(g, c).getData(i);
                            s.add(d);
                        }
            }
            return s;
        });
    }

    static double max(double[] d) {
        return Arrays.stream(d).max().getAsDouble();
    }

    static double min(double[] d) {
        return Arrays.stream(d).min().getAsDouble();
    }
}
