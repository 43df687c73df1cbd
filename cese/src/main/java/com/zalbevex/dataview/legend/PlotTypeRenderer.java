/*
 * Draws each entry of a plot-type list or combo box as a label with the plot's name and small
 * icon, in the list's selection or normal colours. One label is set up again and returned for
 * every cell, so each call must reset everything it shows.
 */
package com.zalbevex.dataview.legend;

import com.zalbevex.dataview.plots.AbstractPlot;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This class provides the list combo box rendering for plot types: name and small icon.
 */
//-------------------------------------------------------------------------
public class PlotTypeRenderer extends JLabel implements ListCellRenderer {
//-------------------------------------------------------------------------

//-------------------------------------------------------------------------
	PlotTypeRenderer() {
//-------------------------------------------------------------------------
		super();
		// A JLabel is transparent by default, and without this the background colours set for each
		// cell would not be painted.
		setOpaque(true);
	}

//-------------------------------------------------------------------------
	public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
//-------------------------------------------------------------------------
		if(isSelected) {
			// The colours come from the list itself, so a selected plot type looks like any other
			// selected row of that list.
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		// the combo may ask for an empty selection
		if (value instanceof AbstractPlot) {
			setText(((AbstractPlot)value).getName());
			setIcon(((AbstractPlot)value).getSmallIcon());
		} else {
			// Clearing both text and icon keeps the label, reused from the previous cell, from
			// showing another plot's name or icon.
			setText("");
			setIcon(null);
		}
		return this;
	}
}
