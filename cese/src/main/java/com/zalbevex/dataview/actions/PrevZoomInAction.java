/*
 * Moves the print preview's zoom selector one entry forward and follows "frame_control" events for
 * its enabled state.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PrevZoomInAction extends ActionSupport implements PropertyChangeListener
{
	private DataDesktop desktop;

	public PrevZoomInAction(DataDesktop desktop)
	{
		this();
		this.desktop = desktop;
		this.desktop.addPropertyChangeListener(this);
	}

	public PrevZoomInAction()
	{
		super(ResourceManager.getResource("Zoom_In"), ResourceManager.getResource("Zoom_in"), ResourceManager.getResource("pr_zoomin_image"));
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Moves the selection up by one, so index 2 becomes 3; the empty catch discards any
			// exception, such as one from stepping past the last entry, and the click then has no
			// further effect.
			desktop.getPreview().getZoomBox().setSelectedIndex(desktop.getPreview().getZoomBox().getSelectedIndex() + 1);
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
