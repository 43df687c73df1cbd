/*
 * Lets the user set the page format through the desktop's print preview, shows an error dialog if
 * that call throws, and enables itself from "frame_control" events.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;
import com.zalbevex.utils.ExceptionDialog;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PageFormatAction extends ActionSupport implements PropertyChangeListener
{
	private DataDesktop desktop;

	public PageFormatAction(DataDesktop desktop)
	{
		this();
		this.desktop = desktop;
		this.desktop.addPropertyChangeListener(this);
	}

	public PageFormatAction()
	{
		super(ResourceManager.getResource("Page_Format..."), ResourceManager.getResource("Page_format"), ResourceManager.getResource("page_image"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// Any exception from the preview call is caught and reported in an error dialog whose
		// title and message come from resources, so it does not travel further up.
		try
		{
			desktop.getPreview().setPageFormat();
		}
		catch (Exception ex)
		{
			ExceptionDialog.showExceptionDialog(ResourceManager.getResource("Error"), ResourceManager.getResource("Error_printing_results."), ex);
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
