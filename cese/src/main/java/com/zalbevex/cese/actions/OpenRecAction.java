/*
 * Lets the user choose a record parameters file, adds it to the recent-records list and hands it
 * to the record builder. The chooser's last directory is kept between calls.
 */
package com.zalbevex.cese.actions;

import com.zalbevex.cese.CESE;
import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.cese.UserHome;
import com.zalbevex.utils.ActionSupport;
import com.zalbevex.utils.ExceptionDialog;
import com.zalbevex.utils.ExtensionFileFilter;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

public class OpenRecAction extends ActionSupport
{
	/**
	 * dir survives between invocations so the chooser reopens where the user last browsed; file
	 * holds the last selection.
	 */
	private File dir, file;	
	private ModelManager manager;
	
	public OpenRecAction(ModelManager manager)
	{
		this();
		this.manager = manager;
	}
	
	public OpenRecAction()
	{
		super
		(
			ResourceManager.getResource("Open_Record..."), 
			ResourceManager.getResource("Open_record"), 
			ResourceManager.getResource("open_rec_image")
		);
		
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// On the first use only, the start directory is the records folder under CESE_HOME, built
		// with the platform file separator.
		if(dir == null)
			dir = new File(UserHome.CESE_HOME + UserHome.FS + ResourceManager.getResource("recs_dir"));
		try
		{
			JFileChooser fcp = new JFileChooser(dir);
			fcp.setDialogTitle(ResourceManager.getResource("Load_Record_Parameters"));
			ExtensionFileFilter ef = new ExtensionFileFilter
			(
				ResourceManager.getResource("rec_extension"),
				ResourceManager.getResource("Record_Parameters_Files")
			);
			fcp.addChoosableFileFilter(ef);
			// Adding the filter and also selecting it makes record files the default view, while
			// other filters stay available.
			fcp.setFileFilter(ef);
			
			// Cancel or close returns before dir is updated, so the previous folder is kept.
			if(fcp.showOpenDialog(CESE.getEnvironment()) != JFileChooser.APPROVE_OPTION)
				return;
			file = fcp.getSelectedFile();
			dir = fcp.getCurrentDirectory();
			if(file.getPath() != null)
			{
				// The path goes onto the recent list before setRecFile, so it is listed even if
				// loading then throws into the catch below.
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
