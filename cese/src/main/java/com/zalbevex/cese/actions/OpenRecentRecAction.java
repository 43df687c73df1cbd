/*
 * Loads a record file picked from the recent-records list, using the action's name as the path.
 */
package com.zalbevex.cese.actions;

import com.zalbevex.cese.CESE;
import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;
import com.zalbevex.utils.ExceptionDialog;

import java.awt.event.ActionEvent;
import java.io.File;

public class OpenRecentRecAction extends ActionSupport
{
	private File file;
	private ModelManager manager;

	public OpenRecentRecAction()
	{
		super("");
	}

	public void actionPerformed(ActionEvent e)
	{
		manager = CESE.getEnvironment().getModelManager();
		try
		{
			// As with the parameters variant, the path comes from getName(), so the name must be
			// set after construction.
			file = new File(getName());
			if(file.getPath() != null)
			{
				// Re-adding the path to the recent list comes before setRecFile, so the entry is
				// recorded even when loading fails.
				manager.getRecordBuilder().getRecentRecords().addFileName
				(
					file.getPath()
				);
				manager.getRecordBuilder().setRecFile(file);
			}
		}
		catch(Exception ex)
		{
			ExceptionDialog.showExceptionDialog
			(
				ResourceManager.getResource("Error"), 
				ResourceManager.getResource("Error_loading_record_file."), 
				ex
			);
		}
	}
}
