package com.zalbevex.dataview.analysis;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.DataGroup;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.dataview.TimeChannel;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

/**
 * Channel average dialog: the pointwise mean of the chosen channels over the chosen sweeps, as far
 * as the shortest of them goes. The result is a new group of the frame, a copy of the first
 * sweep's X channel and one channel per average under the averaged channel's name, and is drawn.
 */
public class AveragingOptions extends AnalysisDialog {

    private JList<String> channelList = new JList<>();

    public AveragingOptions(Frame parent, DataDesktop desktop) {
        super(parent, desktop, "Channel_average");
        addOption("Channels", channelList);
    }

    /** Lists the channels and selects them all. */
    protected void refresh() {
        super.refresh();
        channelList.setListData(getChannelNames());
        channelList.setSelectionInterval(0, channelList.getModel().getSize() - 1);
    }

    protected void apply() {
        int[] sweeps = sweepList.getSelectedIndices();
        if (sweeps.length == 0 || channelList.isSelectionEmpty()) {
            return;
        }
        DataChannel time = storage.getChannel(sweeps[0], 0);
        int size = time.size();
        String name = ResourceManager.getResource("Average") + " (";
        for (int sweep : sweeps) {
            name += (sweep == sweeps[0] ? "" : ", ") + sweep;
            for (String channel : channelList.getSelectedValuesList()) {
                DataChannel data = getChannel(sweep, channel);
                if (data != null) {
                    size = Math.min(size, data.size());
                }
            }
        }

        DataGroup group = new DataGroup(name + ")", frame.getTitle());
        if (time instanceof TimeChannel) {
            group.addChannel(new TimeChannel(((TimeChannel) time).getRate(), size));
        } else {
            DataChannel x = new DataChannel(time.getName(), size);
            for (int i = 0; i < size; i++) {
                x.setData(i, time.getData(i));
            }
            group.addChannel(x);
        }
        for (String channel : channelList.getSelectedValuesList()) {
            group.addChannel(average(channel, size, sweeps));
        }
        storage.addGroup(group);
        frame.getDataContent().getView().renderPlot();
    }

    /** The pointwise mean of the named channel over those of the sweeps that have it. */
    private DataChannel average(String name, int size, int[] sweeps) {
        List<DataChannel> channels = new ArrayList<>();
        for (int sweep : sweeps) {
            DataChannel channel = getChannel(sweep, name);
            if (channel != null) {
                channels.add(channel);
            }
        }
        DataChannel mean = new DataChannel(name, size);
        for (int i = 0; i < size; i++) {
            double sum = 0;
            for (DataChannel channel : channels) {
                sum += channel.getData(i);
            }
            mean.setData(i, sum / channels.size());
        }
        return mean;
    }
}
