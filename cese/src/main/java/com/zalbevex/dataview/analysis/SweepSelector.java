package com.zalbevex.dataview.analysis;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.plots.ChannelAttribute;

import java.awt.Frame;

/**
 * Sweep selection dialog: lists the sweeps of the active frame, those shown selected. OK shows the
 * channels of the selected sweeps and hides those of the others, X channels aside, and redraws.
 */
public class SweepSelector extends AnalysisDialog {

    public SweepSelector(Frame parent, DataDesktop desktop) {
        super(parent, desktop, "Select_sweeps");
    }

    protected void apply() {
        for (int i = 0; i < storage.getGroupsSize(); i++) {
            int visibility = sweepList.isSelectedIndex(i) ? ChannelAttribute.NORMAL_CHANNEL
                : ChannelAttribute.HIDDEN_CHANNEL;
            for (int j = 0; j < storage.getChannelsSize(i); j++) {
                DataChannel channel = storage.getChannel(i, j);
                if (!storage.isXChannel(channel)) {
                    channel.getAttribute().setVisiblity(visibility);
                }
            }
        }
        frame.getDataContent().getView().renderPlot();
        frame.getDataContent().repaint();
    }
}
