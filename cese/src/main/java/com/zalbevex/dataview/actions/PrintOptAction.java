/*
 * Shows the options window held by the desktop's print preview, and is enabled only while
 * "frame_control" events report true.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PrintOptAction extends ActionSupport implements PropertyChangeListener
{
	private DataDesktop desktop;

	public PrintOptAction(DataDesktop desktop)
	{
		this();
		this.desktop = desktop;
		this.desktop.addPropertyChangeListener(this);
	}

	public PrintOptAction()
	{
		super(ResourceManager.getResource("Options"), ResourceManager.getResource("Options"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// The options object is fetched from the preview again on each click, and no field keeps
		// it here.
		desktop.getPreview().getOptions().setVisible(true);
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("frame_control"))
		{
			this.setEnabled((Boolean) evt.getNewValue());
		}
	}
}
