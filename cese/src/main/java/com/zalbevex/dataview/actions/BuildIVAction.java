/*
 * Shows an options dialog for the desktop, creating it on the first click and reusing it after
 * that, and is enabled only while "frame_control" events say so.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.dataview.analysis.IVOptions;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class BuildIVAction extends ActionSupport implements PropertyChangeListener
{
	private IVOptions options;
	private DataDesktop desktop;

	public BuildIVAction(DataDesktop desktop)
	{
		this();
		this.desktop = desktop;
		this.desktop.addPropertyChangeListener(this);
	}

	public BuildIVAction()
	{
		super(ResourceManager.getResource("Build_I-V..."), ResourceManager.getResource("Build_I-V"), ResourceManager.getResource("iv_image"));
	}

	public void actionPerformed(ActionEvent e)
	{
		if (options == null)
		{
			// The null parent and the desktop are passed only at this first creation; every later
			// click just makes the existing dialog visible again.
			options = new IVOptions(null, desktop);
		}
		options.setVisible(true);
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("frame_control"))
		{
			this.setEnabled((Boolean) evt.getNewValue());
		}
	}
}
