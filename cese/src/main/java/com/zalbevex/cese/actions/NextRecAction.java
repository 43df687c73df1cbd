/*
 * Advances the record builder to the next record and disables itself at the last record. It
 * listens to the model manager and re-checks its enabled state on record and lock events.
 */
package com.zalbevex.cese.actions;

import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class NextRecAction extends ActionSupport
	implements PropertyChangeListener
{
	private ModelManager manager;

	public NextRecAction(ModelManager manager)
	{	
		this();
		this.manager = manager;
		this.manager.addPropertyChangeListener(this);
	}

	public NextRecAction()
	{
		super
		(
			ResourceManager.getResource("Next_Record"),
			ResourceManager.getResource("Next_record"),
			ResourceManager.getResource("next_rec_image")
		);
	}
			
	public void actionPerformed(ActionEvent e)
	{	
		// The step is +1; the builder's current record number is then compared with its maximum.
		manager.getRecordBuilder().changeRecNumber(1);
		// With a maximum of 10, moving to record 10 makes 10 >= 10, so the action is disabled.
		if
		(
			manager.getRecordBuilder().getRecNumber()
				>= manager.getRecordBuilder().getMaxRecNumber()
		)
			setEnabled(false);
	}
	
	public void propertyChange(PropertyChangeEvent e)
	{
		// At or past the last record, the action is disabled on any event, whatever the event's
		// value.
		if
		(
			manager.getRecordBuilder().getRecNumber()
				< manager.getRecordBuilder().getMaxRecNumber()
		)
		{
			if(e.getPropertyName().equals("record_control"))
				setEnabled(((Boolean)e.getNewValue()).booleanValue());
			// Both "record_control" and "lock_control" set the enabled state directly from the
			// event's Boolean value, so the later of the two wins.
			if(e.getPropertyName().equals("lock_control"))
				setEnabled(((Boolean)e.getNewValue()).booleanValue());
		}
		else
			setEnabled(false);
	}
}
