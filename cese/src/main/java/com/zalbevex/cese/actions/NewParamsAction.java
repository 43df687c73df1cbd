/*
 * Resets the model to a fresh set of parameters after the user confirms. Its enabled state follows
 * the model manager's "model_control" property.
 */
package com.zalbevex.cese.actions;

import com.zalbevex.cese.CESE;
import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;
import com.zalbevex.utils.ExceptionDialog;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

public class NewParamsAction extends ActionSupport
	implements PropertyChangeListener
{
	private ModelManager manager;

	public NewParamsAction(ModelManager manager)
	{
		this();
		this.manager = manager;
		this.manager.addPropertyChangeListener(this);
	}

	public NewParamsAction()
	{
		super
		(
			ResourceManager.getResource("New_Parameters..."), 
			ResourceManager.getResource("New_parameters"), 
			ResourceManager.getResource("new_params_image")
		);
	}
		
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Any answer other than Yes, including closing the dialog, leaves the model untouched.
			if
			(
				JOptionPane.showConfirmDialog
				(
					CESE.getEnvironment(),
					ResourceManager.getResource("Initialize_model?"),
					ResourceManager.getResource("New_parameters"),
					JOptionPane.YES_NO_OPTION
				)!= JOptionPane.YES_OPTION
			)
				return;

			// Any exception thrown by newModel is caught below and shown in an error dialog, and
			// is not passed on.
			manager.newModel();
		}
		catch(Exception ex)
		{
			ExceptionDialog.showExceptionDialog
			(
				ResourceManager.getResource("Error"),
				ResourceManager.getResource("Error_initializing_model."),
				ex
			);
		}
	}
	
	public void propertyChange(PropertyChangeEvent e)
	{
		// "model_control" must carry a Boolean new value; the cast fails otherwise.
		if(e.getPropertyName().equals("model_control"))
			setEnabled(((Boolean)e.getNewValue()).booleanValue());
	}
}
