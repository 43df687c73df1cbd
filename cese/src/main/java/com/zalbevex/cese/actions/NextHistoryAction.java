/*
 * Steps the model to the next stored simulation run in the history and disables itself at the last
 * one. Before stepping, it saves the manager's current export tree selection into the history.
 * After the step, changeModel lets the manager react to the new run. propertyChange re-evaluates
 * the enabled state on "history_control" and turns the action off when there is no model or no
 * stored run.
 */
package com.zalbevex.cese.actions;

import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class NextHistoryAction extends ActionSupport
	implements PropertyChangeListener
{
	private ModelManager manager;

	public NextHistoryAction(ModelManager manager)
	{	
		this();
		this.manager = manager;
		this.manager.addPropertyChangeListener(this);
	}

	public NextHistoryAction()
	{
		super
		(
			ResourceManager.getResource("Next_Simulation_Run"), 
			ResourceManager.getResource("Next_simulation_run"), 
			ResourceManager.getResource("next_image")
		);
	}
			
	public void actionPerformed(ActionEvent e)
	{	
		manager.getModelInfo().getHistory().setTreeSelection
		(
			manager.getExportTreeSelection()
		);
		manager.getModelInfo().getHistory().nextHistory();
		manager.changeModel();
		// Runs are indexed from 0, so with a maximum of 5 the action is disabled once the history
		// number reaches 4.
		if
		(
			manager.getModelInfo().getHistory().getHistoryNumber()
				>= manager.getModelInfo().getHistory().getMaxHistoryNumber() - 1
		)
			setEnabled(false);
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		// Any property event with no model loaded disables the action, whatever the property name.
		if(manager.getModelInfo() == null)
		{
			setEnabled(false);
			return;
		}
		// Zero runs means there is nothing to step to, so the action is disabled even on unrelated
		// events.
		if(manager.getModelInfo().getHistory().getMaxHistoryNumber() == 0)
		{
			setEnabled(false);
			return;
		}
		if(e.getPropertyName().equals("history_control"))
		{
			// This check uses the same last-index bound as actionPerformed, so the two agree on
			// when the last run is reached.
			if
			(
				manager.getModelInfo().getHistory().getHistoryNumber()
					< manager.getModelInfo().getHistory().getMaxHistoryNumber() - 1
			)
				setEnabled(true);
			else
				setEnabled(false);
		}
	}
}
