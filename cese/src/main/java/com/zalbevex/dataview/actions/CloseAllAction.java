/*
 * Closes every frame on the desktop in one call and follows "frame_control" events to decide
 * whether the action is enabled.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class CloseAllAction extends ActionSupport implements PropertyChangeListener
{
	private DataDesktop desktop;

	/**
	 * Subscribing here is what lets "frame_control" changes reach propertyChange; the no-arg
	 * constructor only passes resource strings to the superclass.
	 */
	public CloseAllAction(DataDesktop desktop)
	{
		this();
		this.desktop = desktop;
		this.desktop.addPropertyChangeListener(this);
	}

	public CloseAllAction()
	{
		super(ResourceManager.getResource("Close_All"), ResourceManager.getResource("Close_all"), ResourceManager.getResource("close_all_image"));
	}

	public void actionPerformed(ActionEvent e)
	{
		desktop.closeAllFrames();
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("frame_control"))
		{
			this.setEnabled((Boolean) evt.getNewValue());
		}
	}
}
