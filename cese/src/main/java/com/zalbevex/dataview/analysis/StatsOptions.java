package com.zalbevex.dataview.analysis;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.DataGroup;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.dataview.ViewContent;

import java.awt.Frame;

import javax.swing.JList;

/**
 * Basic statistics dialog: the chosen statistics of the chosen channels over the chosen sweeps in
 * a region. The result is a fresh content in the frame's Statistics tab, one group per channel
 * with a row per sweep: the sweep number as X channel, then one channel per statistic.
 */
public class StatsOptions extends AnalysisDialog {

    private JList<String> channelList = new JList<>();
    private JList<String> statisticList = new JList<>(getStatisticNames());
    private RegionSelector region = new RegionSelector();

    public StatsOptions(Frame parent, DataDesktop desktop) {
        super(parent, desktop, "Basic_statistics");
        addOption("Channels", channelList);
        statisticList.setSelectedIndex(1);
        addOption("Statistics", statisticList);
        addOption("Region", region.getRegionComboBox());
    }

    /** Lists the channels and selects the one selected in the legend, else the first. */
    protected void refresh() {
        super.refresh();
        channelList.setListData(getChannelNames());
        DataChannel selected = storage.getSelectedChannel();
        if (selected != null) {
            channelList.setSelectedValue(selected.getName(), true);
        }
        if (channelList.isSelectionEmpty()) {
            channelList.setSelectedIndex(0);
        }
    }

    protected void apply() {
        double[] limits = region.getLimits(frame.getDataContent().getView());
        int[] sweeps = sweepList.getSelectedIndices();
        int[] statistics = statisticList.getSelectedIndices();
        ViewContent content = new ViewContent();

        for (String name : channelList.getSelectedValuesList()) {
            DataGroup group = new DataGroup(ResourceManager.getResource("Statistics") + " ("
                                            + name + ")", name);
            DataChannel sweep = new DataChannel(ResourceManager.getResource("Sweep"),
                                                sweeps.length);
            group.addChannel(sweep);
            DataChannel[] values = new DataChannel[statistics.length];
            for (int k = 0; k < statistics.length; k++) {
                values[k] = new DataChannel(ResourceManager.getResource(
                                                STATISTICS[statistics[k]]), sweeps.length);
                group.addChannel(values[k]);
            }
            for (int i = 0; i < sweeps.length; i++) {
                sweep.setData(i, sweeps[i]);
                DataChannel channel = getChannel(sweeps[i], name);
                // A fresh proxy for each channel, as it keeps its results.
                ChannelStatsProxy proxy = new ChannelStatsProxy();
                for (int k = 0; k < statistics.length; k++) {
                    values[k].setData(i, statistic(statistics[k], proxy, limits, channel));
                }
            }
            content.getStorage().addGroup(group);
        }
        frame.setStatsContent(content);
        frame.setSelectedContent(content);
    }
}
