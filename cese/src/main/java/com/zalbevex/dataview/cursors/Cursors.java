package com.zalbevex.dataview.cursors;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.DataGroup;
import com.zalbevex.dataview.DataStorage;
import com.zalbevex.dataview.DataView;
import com.zalbevex.dataview.analysis.ChannelStats;

/**
 * The cursors of a view: the slider whose thumbs lie over the plot, and the storage of the
 * measurements taken at the thumbs. The cursor storage has one group per group of the view, whose
 * X channel holds the thumb positions and whose other channels hold the values there, one row per
 * thumb and measurement.
 */
public class Cursors {

    private DataView view;
    private CursorSlider slider;
    private DataStorage cursorsStorage = new DataStorage();

    /**
     * Four thumbs, the pairs 1..2 and 3..4 delimiting the regions of the analysis dialogs.
     */
    public Cursors(DataView view) {
        this.view = view;
        slider = new CursorSlider(4, view);
    }

    public CursorSlider getCursorSlider() {
        return slider;
    }

    public DataStorage getCursorsStorage() {
        return cursorsStorage;
    }

    /**
     * Appends one row per thumb: its position and every channel's value there.
     */
    public void appendCursorStorage() {
        DataStorage data = view.getStorage();
        int n = slider.getThumbNum();
        for (int g = 0; g < data.getGroupsSize(); g++) {
            if (g == cursorsStorage.getGroupsSize()) {
                DataGroup group = new DataGroup(data.getGroup(g).getName(), data.getGroup(g).getName());
                for (int c = 0; c < data.getChannelsSize(g); c++)
                    group.addChannel(new DataChannel(data.getChannel(g, c).getName(), 0));
                cursorsStorage.addGroup(group);
            }
            for (int c = 0; c < cursorsStorage.getChannelsSize(g); c++) {
                DataChannel channel = cursorsStorage.getChannel(g, c);
                int size = channel.size();
                channel.grow(n);
                for (int i = 0; i < n; i++)
                    channel.setData(size + i, (c == 0) ? slider.getValueAt(i)
                            : ChannelStats.getValueAtX(slider.getValueAt(i), data.getChannel(g, 0), data.getChannel(g, c)));
            }
        }
        cursorsStorage.reload();
    }

    public void clearCursorStorage() {
        ((javax.swing.tree.DefaultMutableTreeNode)cursorsStorage.getRoot()).removeAllChildren();
        cursorsStorage.reload();
    }
}
