package com.zalbevex.dataview.analysis;

import com.zalbevex.dataview.DataView;
import com.zalbevex.dataview.ResourceManager;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Selects a trace region for analysis.
 *
 * <p>This class manages region selection between predefined options such as the
 * full trace or cursor-based regions.
 * 
 * <p>Pure Swing implementation - no JavaFX dependencies.
 */
public class RegionSelector {
    private JComboBox regionComboBox;

    /**
     * Creates a new RegionSelector with region options.
     */
    public RegionSelector() {
        regionComboBox = new JComboBox();
        // getLimits depends on this item order: index 0 is the full trace and later indexes map to
        // cursor pairs.
        regionComboBox.setModel(new DefaultComboBoxModel<>( new String[] { 
            ResourceManager.getResource("Full_trace"),
            ResourceManager.getResource("Cursors") + " 1..2",
            ResourceManager.getResource("Cursors") + " 3..4"
        }));
    }

    /**
     * Returns the combobox used for region selection.
     *
     * @return the region combobox
     */
    public JComboBox getRegionComboBox() {
        return regionComboBox;
    }

    /**
     * Returns the x-limits of the selected region.
     *
     * @param view the current DataView
     * @return a two-element array with start and end x-values
     */
    public  double[] getLimits(DataView view) {
        double x1, x2;
        double[] limits = new double[2];
        int index = regionComboBox.getSelectedIndex();

        if (index == 0) {
            // Full trace
            x1 = view.getStorage().getLimitRectangle().getX();
            // The end is the limit rectangle's right edge, its x plus its width.
            x2 = view.getStorage().getLimitRectangle().getX()
                + view.getStorage().getLimitRectangle().getWidth();
        } else {
            // Item 1 reads slider values 0 and 1, and item 2 reads values 2 and 3 (2*index-2 and
            // 2*index-1).
            x1 = view.getCursors().getCursorSlider().getValueAt(2 * index - 2);
            x2 = view.getCursors().getCursorSlider().getValueAt(2 * index - 1);

            // Cursors can sit in either order, so swap them to keep limits[0] no greater than
            // limits[1].
            if (x1 > x2) {
                double temp = x1;
                x1 = x2;
                x2 = temp;
            }
        }

        limits[0] = x1;
        limits[1] = x2;

        return limits;
    }
}
