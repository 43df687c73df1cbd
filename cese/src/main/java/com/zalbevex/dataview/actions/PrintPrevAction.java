/*
 * Opens the print preview: the preview builds its contents first and is then made visible, and any
 * exception along the way is shown in an error dialog. It also follows "frame_control" events to
 * enable or disable itself.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;
import com.zalbevex.utils.ExceptionDialog;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PrintPrevAction extends ActionSupport implements PropertyChangeListener
{
	private DataDesktop desktop;

	public PrintPrevAction(DataDesktop desktop)
	{
		this();
		this.desktop = desktop;
		this.desktop.addPropertyChangeListener(this);
	}

	public PrintPrevAction()
	{
		super(ResourceManager.getResource("Print_Preview..."), ResourceManager.getResource("Print_preview"), ResourceManager.getResource("pr_preview_image"));
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// showPreview runs before setVisible, so if it throws, setVisible is not called and
			// control goes straight to the error dialog.
			desktop.getPreview().showPreview();
			desktop.getPreview().setVisible(true);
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
