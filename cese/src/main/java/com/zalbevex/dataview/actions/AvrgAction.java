/*
 * Opens an averaging options dialog bound to the desktop, creating it on first use and reusing it
 * afterwards, and follows "frame_control" events to enable or disable itself.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.dataview.analysis.AveragingOptions;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class AvrgAction extends ActionSupport implements PropertyChangeListener
{
	private AveragingOptions options;
	private DataDesktop desktop;

	public AvrgAction(DataDesktop desktop)
	{
		this();
		this.desktop = desktop;
		this.desktop.addPropertyChangeListener(this);
	}

	public AvrgAction()
	{
		super(ResourceManager.getResource("Channel_Average..."), ResourceManager.getResource("Channel_average"), ResourceManager.getResource("avrg_image"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// The dialog is built once, so later clicks show the same instance again instead of making
		// a new one.
		if (options == null)
		{
			options = new AveragingOptions(null, desktop);
		}
		options.setVisible(true);
	}

	/**
	 * Other property names are ignored, and the new value must be a non-null Boolean because it is
	 * cast and unboxed.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("frame_control"))
		{
			this.setEnabled((Boolean) evt.getNewValue());
		}
	}
}
