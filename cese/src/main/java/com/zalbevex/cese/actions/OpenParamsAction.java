/*
 * Lets the user pick a model parameters file in a file chooser, hands its path to a new
 * OpenRecentParamsAction to load it, then adds the file to the manager's recent parameters list.
 * The action turns itself on and off with the manager's "model_control" property, which it
 * receives after the manager-taking constructor registers it as a listener.
 */
package com.zalbevex.cese.actions;

import com.zalbevex.cese.CESE;
import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.cese.UserHome;
import com.zalbevex.utils.ActionSupport;
import com.zalbevex.utils.ExtensionFileFilter;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Opens a model parameters file chosen in the parameters folder, as Open Recent Parameters opens
 * one, and adds it to the recent parameters.
 */
public class OpenParamsAction extends ActionSupport
	implements PropertyChangeListener
{
	/**
	 * Null until the first run, when it becomes the parameters folder; after that it holds the
	 * folder the chooser was last left in, so the next dialog opens there.
	 */
	private File dir;
	private ModelManager manager;

	public OpenParamsAction(ModelManager manager)
	{
		this();
		this.manager = manager;
		this.manager.addPropertyChangeListener(this);
	}

	public OpenParamsAction()
	{
		super
		(
			ResourceManager.getResource("Open_Parameters..."), 
			ResourceManager.getResource("Open_parameters"), 
			ResourceManager.getResource("open_params_image")
		);
	}

	public void actionPerformed(ActionEvent e)
	{
		if(dir == null)
			dir = new File(UserHome.CESE_HOME + UserHome.FS + ResourceManager.getResource("params_dir"));
		JFileChooser fcp = new JFileChooser(dir);
		fcp.setDialogTitle(ResourceManager.getResource("Load_Model_Parameters"));
		ExtensionFileFilter ef = new ExtensionFileFilter
		(
			ResourceManager.getResource("mdl_extension"),
			ResourceManager.getResource("Model_Parameters_Files")
		);
		fcp.addChoosableFileFilter(ef);
		fcp.setFileFilter(ef);
		if(fcp.showOpenDialog(CESE.getEnvironment()) != JFileChooser.APPROVE_OPTION)
			return;
		File file = fcp.getSelectedFile();
		dir = fcp.getCurrentDirectory();
		// The file is loaded through the recent-parameters action, with the chosen path as its
		// name.
		OpenRecentParamsAction open = new OpenRecentParamsAction();
		open.setName(file.getPath());
		open.actionPerformed(e);
		// Only a file that was loaded joins the recent list.
		if(file.equals(manager.getModelInfo().getHistory().getParametersFile()))
			manager.getRecentParameters().addFileName(file.getPath());
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		if(e.getPropertyName().equals("model_control"))
			setEnabled(((Boolean)e.getNewValue()).booleanValue());
	}
}
