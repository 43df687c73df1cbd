/*
 * Moves the print preview's zoom selector one entry back, never below the first, and follows
 * "frame_control" events for its enabled state.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PrevZoomOutAction extends ActionSupport implements PropertyChangeListener
{
	private DataDesktop desktop;

	public PrevZoomOutAction(DataDesktop desktop)
	{
		this();
		this.desktop = desktop;
		this.desktop.addPropertyChangeListener(this);
	}

	public PrevZoomOutAction()
	{
		super(ResourceManager.getResource("Zoom_Out"), ResourceManager.getResource("Zoom_out"), ResourceManager.getResource("pr_zoomout_image"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// Any exception from the preview or its selector is discarded by the empty catch below.
		try
		{
			// The guard stops at index 0, so from index 1 a click selects 0 and another click does
			// nothing.
			if (desktop.getPreview().getZoomBox().getSelectedIndex() > 0)
			{
				desktop.getPreview().getZoomBox().setSelectedIndex(desktop.getPreview().getZoomBox().getSelectedIndex() - 1);
			}
		}
		catch (Exception ex)
		{
		}
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("frame_control"))
		{
			this.setEnabled((Boolean) evt.getNewValue());
		}
	}
}
