/*
 * Reloads serialized model parameters from a recent-files entry whose path is the action's name.
 * The manager is looked up from the environment on each click.
 */
package com.zalbevex.cese.actions;

import com.zalbevex.cese.CESE;
import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;
import com.zalbevex.utils.ExceptionDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.swing.beanbuilder.CustomObjectInputStream;
import javax.swing.beanbuilder.JarClassLoader;

public class OpenRecentParamsAction extends ActionSupport
{
	private File file;
	private ModelManager manager;

	public OpenRecentParamsAction()
	{
		super("");
	}

	public void actionPerformed(ActionEvent e)
	{
		manager = CESE.getEnvironment().getModelManager();
		Object object;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try
		{
			// The action's name is used as the file path, so the caller must set it after
			// construction; with the empty name from the constructor, opening the file fails and
			// the error dialog is shown.
			file = new File(getName());
			if(file.getPath() != null)
			{
				
				// Deserialization resolves classes through the loader returned by
				// JarClassLoader.getJarClassLoader().
				ois = new CustomObjectInputStream
				(
					fis = new FileInputStream(file.getPath()),
					JarClassLoader.getJarClassLoader()
				);
				object = ois.readObject();
				// The export tree selection is stored in the current history before loadModel
				// replaces the model; the new model is then tied to its file, marked unmodified
				// and announced with changeModel.
				manager.getModelInfo().getHistory().setTreeSelection
				(
					manager.getExportTreeSelection()
				);
				manager.loadModel(object);
				manager.getModelInfo().getHistory().setParametersFile(file);
				manager.getModelInfo().setModified(false);
				manager.changeModel();
			}
		}
		catch(Exception ex)
		{
			ExceptionDialog.showExceptionDialog
			(
				ResourceManager.getResource("Error"), 
				ResourceManager.getResource("Error_loading_parameters_file."), 
				ex
			);
		}
		finally
		{
			try
			{
				// Closing is attempted in the finally block even after a failure; any exception
				// while closing is ignored.
				fis.close();
				ois.close();
			}
			catch(Exception ex)
			{
			}
		}
	}
}
