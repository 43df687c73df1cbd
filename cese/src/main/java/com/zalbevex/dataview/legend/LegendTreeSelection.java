/*
 * Keeps the legend tree's selection in step with the data view. When the lead node changes, the
 * channel it held loses its selected flag and the new channel gains it. The view's stored selected
 * channel is then updated and the plot is redrawn. The selected flag is what makes
 * ChannelAttribute.getStroke return the heavier line.
 */
package com.zalbevex.dataview.legend;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.DataView;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

//-------------------------------------------------------------------------
public class LegendTreeSelection implements TreeSelectionListener {
//-------------------------------------------------------------------------
	
	private DataView view;
	
//-------------------------------------------------------------------------
	public LegendTreeSelection(DataView view) {
//-------------------------------------------------------------------------
		this.view = view;
	}
	
//-------------------------------------------------------------------------
	public void valueChanged(TreeSelectionEvent event) {
//-------------------------------------------------------------------------
		Object newObject = null;
		Object oldObject = null;
		DefaultMutableTreeNode node;
		
		// With no earlier lead path, getOldLeadSelectionPath returns null and the exception is
		// swallowed, so this step is skipped and oldObject stays null.
		try {
			node = (DefaultMutableTreeNode)event.getOldLeadSelectionPath().getLastPathComponent();
			if (node != null) {
				oldObject = node.getUserObject();
				if (oldObject instanceof DataChannel) {
					((DataChannel)oldObject).getAttribute().setSelected(false);
				}
			}
		} catch (Exception ex) { }
		
		try {
			node = (DefaultMutableTreeNode)event.getNewLeadSelectionPath().getLastPathComponent();
			if (node != null) {
				newObject = node.getUserObject();
				if (newObject instanceof DataChannel) {
					((DataChannel)newObject).getAttribute().setSelected(true);
					// The cursor slider is locked each time a channel node becomes the lead.
					view.getCursors().getCursorSlider().setLocked(true);
					view.getCursors().getCursorSlider().repaint();
				}
			}
		} catch (Exception ex) { }
		
		// This compares by reference. A node that is not a channel clears the stored selection,
		// and a replot happens only when the user object actually changed.
		if (newObject != oldObject) {
			if (newObject instanceof DataChannel)
				view.getStorage().setSelectedChannel((DataChannel)newObject);
			else
				view.getStorage().setSelectedChannel(null);
			view.renderPlot();
		}
	}
}
