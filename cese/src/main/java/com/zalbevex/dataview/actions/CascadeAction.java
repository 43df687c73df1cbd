/*
 * Asks the desktop to cascade its frames, and follows "frame_control" property events to turn the
 * action on or off.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class CascadeAction extends ActionSupport implements PropertyChangeListener
{
	private DataDesktop desktop;

	/**
	 * Only this constructor sets the desktop and subscribes to it; the no-arg constructor just
	 * passes three resource strings to the superclass.
	 */
	public CascadeAction(DataDesktop desktop)
	{
		this();
		this.desktop = desktop;
		this.desktop.addPropertyChangeListener(this);
	}

	public CascadeAction()
	{
		super(ResourceManager.getResource("Cascade"), ResourceManager.getResource("Cascade"), ResourceManager.getResource("cascade_image"));
	}

	public void actionPerformed(ActionEvent e)
	{
		desktop.cascade();
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("frame_control"))
		{
			this.setEnabled((Boolean) evt.getNewValue());
		}
	}
}
