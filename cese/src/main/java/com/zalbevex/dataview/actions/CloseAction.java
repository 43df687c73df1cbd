/*
 * Closes the desktop's top frame on each click and sets its own enabled state from the Boolean
 * carried by "frame_control" events.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class CloseAction extends ActionSupport implements PropertyChangeListener
{
	private DataDesktop desktop;

	public CloseAction(DataDesktop desktop)
	{
		this();
		this.desktop = desktop;
		this.desktop.addPropertyChangeListener(this);
	}

	public CloseAction()
	{
		super(ResourceManager.getResource("Close"), ResourceManager.getResource("Close"), ResourceManager.getResource("close_image"));
	}

	public void actionPerformed(ActionEvent e)
	{
		desktop.closeTopFrame();
	}

	/**
	 * The new value is cast and unboxed, so it has to be a non-null Boolean; events for any other
	 * property name are ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("frame_control"))
		{
			this.setEnabled((Boolean) evt.getNewValue());
		}
	}
}
