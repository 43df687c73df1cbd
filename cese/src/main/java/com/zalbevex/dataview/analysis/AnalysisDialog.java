package com.zalbevex.dataview.analysis;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.DataFrame;
import com.zalbevex.dataview.DataStorage;
import com.zalbevex.dataview.ResourceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Base of the analysis dialogs: a modal dialog over the active frame's data, with the list of its
 * sweeps (the groups each run adds, X channel first), the options each dialog adds, and OK and
 * Cancel. The dialog is built once and shown again, so the lists are refilled from the active
 * frame every time it is shown; OK hides it and then applies the choice to that frame. Closing the
 * window counts as Cancel.
 */
abstract class AnalysisDialog extends JDialog {

    /** The statistics keys, in the order of statistic(). */
    static final String[] STATISTICS = {
        "N", "Mean", "Variance", "Standard_deviation", "Standard_error",
        "Sum_of_squared_deviations", "Negative_peak", "Negative_peak_time", "Positive_peak",
        "Positive_peak_time", "Absolute_peak", "Absolute_peak_time", "Curve_area",
        "Max_rise_slope", "Max_rise_slope_time", "Max_decay_slope", "Max_decay_slope_time",
        "Absolute_slope", "Half_width", "10-90_rise_time", "90-10_decay_time"
    };

    protected DataDesktop desktop;
    /** The frame and the data storage the dialog was last shown for. */
    protected DataFrame frame;
    protected DataStorage storage;
    protected JList<String> sweepList = new JList<>();
    private JPanel optionsPanel = new JPanel();

    AnalysisDialog(Frame parent, DataDesktop desktop, String title) {
        super(parent, ResourceManager.getResource(title), true);
        this.desktop = desktop;

        optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.X_AXIS));
        addOption("Sweeps", sweepList);
        getContentPane().add(optionsPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(ResourceManager.getResource("OK"));
        okButton.addActionListener(e -> {
            setVisible(false);
            apply();
        });
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton(ResourceManager.getResource("Cancel"));
        cancelButton.addActionListener(e -> setVisible(false));
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
    }

    /** Adds a titled column of components; a list comes in a scroll pane. */
    protected void addOption(String title, JComponent... components) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new TitledBorder(ResourceManager.getResource(title)));
        if (components[0] instanceof JList) {
            panel.add(new JScrollPane(components[0]), BorderLayout.CENTER);
        } else {
            JPanel column = new JPanel(new GridLayout(0, 1));
            for (JComponent component : components) {
                column.add(component);
            }
            panel.add(column, BorderLayout.NORTH);
        }
        optionsPanel.add(panel);
    }

    /** Showing refills the lists from the active frame; with no frame the dialog stays hidden. */
    public void setVisible(boolean b) {
        if (b) {
            frame = desktop.getActiveFrame();
            if (frame == null) {
                return;
            }
            storage = frame.getDataContent().getStorage();
            refresh();
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(b);
    }

    /** Lists the sweeps and selects those shown in the plot. */
    protected void refresh() {
        Vector<String> names = new Vector<>();
        for (int i = 0; i < storage.getGroupsSize(); i++) {
            names.add(storage.getGroup(i).getName());
        }
        sweepList.setListData(names);
        for (int i = 0; i < storage.getGroupsSize(); i++) {
            if (isShown(i)) {
                sweepList.addSelectionInterval(i, i);
            }
        }
    }

    /** A sweep is shown while any of its channels other than the X channel is. */
    protected boolean isShown(int group) {
        for (int j = 0; j < storage.getChannelsSize(group); j++) {
            DataChannel channel = storage.getChannel(group, j);
            if (!storage.isXChannel(channel) && channel.getAttribute().isNormal()) {
                return true;
            }
        }
        return false;
    }

    /** The names of all channels other than X channels, each once, in sweep order. */
    protected Vector<String> getChannelNames() {
        Vector<String> names = new Vector<>();
        for (int i = 0; i < storage.getGroupsSize(); i++) {
            for (int j = 0; j < storage.getChannelsSize(i); j++) {
                DataChannel channel = storage.getChannel(i, j);
                if (!storage.isXChannel(channel) && !names.contains(channel.getName())) {
                    names.add(channel.getName());
                }
            }
        }
        return names;
    }

    /** The channel of a sweep with the given name, or null when the sweep has none. */
    protected DataChannel getChannel(int group, String name) {
        for (int j = 0; j < storage.getChannelsSize(group); j++) {
            DataChannel channel = storage.getChannel(group, j);
            if (!storage.isXChannel(channel) && channel.getName().equals(name)) {
                return channel;
            }
        }
        return null;
    }

    /** The names of the statistics, in the order of STATISTICS. */
    static Vector<String> getStatisticNames() {
        Vector<String> names = new Vector<>();
        for (String key : STATISTICS) {
            names.add(ResourceManager.getResource(key));
        }
        return names;
    }

    /**
     * Statistic number index of STATISTICS for a channel against its X channel in the region
     * limits; NaN when there is no channel. The proxy keeps what it computed, so it must serve
     * this channel and region only.
     */
    protected double statistic(int index, ChannelStatsProxy proxy, double[] limits,
                               DataChannel y) {
        if (y == null) {
            return Double.NaN;
        }
        DataChannel t = storage.getXChannel(y);
        double start = limits[0];
        double stop = limits[1];
        switch (index) {
        case 0: return proxy.getN(start, stop, t, y);
        case 1: return proxy.getMean(start, stop, t, y);
        case 2: return proxy.getVariance(start, stop, t, y);
        case 3: return proxy.getStandardDeviation(start, stop, t, y);
        case 4: return proxy.getStandardError(start, stop, t, y);
        case 5: return proxy.getSumOfSquaredDeviations(start, stop, t, y);
        case 6: return proxy.getNegativePeak(start, stop, t, y);
        case 7: return proxy.getNegativePeakTime(start, stop, t, y);
        case 8: return proxy.getPositivePeak(start, stop, t, y);
        case 9: return proxy.getPositivePeakTime(start, stop, t, y);
        case 10: return proxy.getAbsolutePeak(start, stop, t, y);
        case 11: return proxy.getAbsolutePeakTime(start, stop, t, y);
        case 12: return proxy.getCurveArea(start, stop, t, y);
        case 13: return proxy.getMaxSlope(start, stop, 0, t, y);
        case 14: return proxy.getMaxSlopeTime(start, stop, 0, t, y);
        case 15: return proxy.getMaxSlope(start, stop, 1, t, y);
        case 16: return proxy.getMaxSlopeTime(start, stop, 1, t, y);
        case 17: return proxy.getAbsoluteSlope(start, stop, t, y);
        case 18: return proxy.getHalfWidthTime(start, stop, t, y);
        case 19: return proxy.get10_90RiseTime(start, stop, t, y);
        default: return proxy.get90_10DecayTime(start, stop, t, y);
        }
    }

    /** Applies the choice to the frame; called after OK has hidden the dialog. */
    protected abstract void apply();
}
