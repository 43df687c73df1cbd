package com.zalbevex.dataview.analysis;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.DataGroup;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.dataview.ViewContent;

import java.awt.Frame;

import javax.swing.JComboBox;

/**
 * I-V dialog: for each chosen sweep, a measure of the current channel in a region against a
 * measure of the voltage channel. The points form one curve, voltage as X channel, shown in the
 * frame's IV tab.
 */
public class IVOptions extends AnalysisDialog {

    private JComboBox<String> voltageChannel = new JComboBox<>();
    private JComboBox<String> voltageMeasure = new JComboBox<>(getStatisticNames());
    private JComboBox<String> currentChannel = new JComboBox<>();
    private JComboBox<String> currentMeasure = new JComboBox<>(getStatisticNames());
    private RegionSelector region = new RegionSelector();

    public IVOptions(Frame parent, DataDesktop desktop) {
        super(parent, desktop, "Build_I-V");
        voltageMeasure.setSelectedIndex(1);
        currentMeasure.setSelectedIndex(1);
        addOption("Voltage", voltageChannel, voltageMeasure);
        addOption("Current", currentChannel, currentMeasure);
        addOption("Region", region.getRegionComboBox());
    }

    protected void refresh() {
        super.refresh();
        fill(voltageChannel, 0);
        fill(currentChannel, 1);
    }

    /**
     * Lists the channels, keeping the chosen one where it still exists, else the first; before
     * any was chosen, the one at the given index.
     */
    private void fill(JComboBox<String> box, int index) {
        Object chosen = box.getSelectedItem();
        box.removeAllItems();
        for (String name : getChannelNames()) {
            box.addItem(name);
        }
        if (chosen != null) {
            box.setSelectedItem(chosen);
        } else if (index < box.getItemCount()) {
            box.setSelectedIndex(index);
        }
    }

    protected void apply() {
        double[] limits = region.getLimits(frame.getDataContent().getView());
        int[] sweeps = sweepList.getSelectedIndices();
        String voltage = (String) voltageChannel.getSelectedItem();
        String current = (String) currentChannel.getSelectedItem();
        DataChannel x = new DataChannel(voltageMeasure.getSelectedItem() + " " + voltage,
                                        sweeps.length);
        DataChannel y = new DataChannel(currentMeasure.getSelectedItem() + " " + current,
                                        sweeps.length);

        for (int i = 0; i < sweeps.length; i++) {
            x.setData(i, statistic(voltageMeasure.getSelectedIndex(), new ChannelStatsProxy(),
                                   limits, getChannel(sweeps[i], voltage)));
            y.setData(i, statistic(currentMeasure.getSelectedIndex(), new ChannelStatsProxy(),
                                   limits, getChannel(sweeps[i], current)));
        }
        DataGroup group = new DataGroup(ResourceManager.getResource("IV"), frame.getTitle());
        group.addChannel(x);
        group.addChannel(y);
        ViewContent content = new ViewContent();
        content.getStorage().addGroup(group);
        frame.setIVContent(content);
        frame.setSelectedContent(content);
        content.getView().renderPlot();
    }
}
