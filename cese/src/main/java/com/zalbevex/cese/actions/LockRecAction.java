/*
 * Toggles the lock on the current record through the record builder and shows the lock state on a
 * toggle button and a check-box menu item. Both components are built on this action in the manager
 * constructor, so they share its enabled state and text. As a listener on the model manager, it
 * follows "record_control" to enable itself and "lock_control" to update both selections.
 */
package com.zalbevex.cese.actions;

import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

public class LockRecAction extends ActionSupport
	implements PropertyChangeListener
{
	private ModelManager manager;
	private JToggleButton button;
	private JCheckBoxMenuItem item;
	/**
	 * Cached editability of the record-number field, refreshed after each toggle.
	 */
	private boolean state;

	public LockRecAction(ModelManager manager)
	{	
		this();
		this.manager = manager;
		this.manager.addPropertyChangeListener(this);
		state = this.manager.getRecordBuilder().getRecNumberField().isEditable();
		// The selected icon shows the lock image, while the action's own icon (the unlock image)
		// is shown when the button is not selected.
		button = new JToggleButton(this);
		button.setSelectedIcon(new ImageIcon
		(
			getClass().getResource
			(
				ResourceManager.getResource("lock_rec_image")
			)
		));
		button.setSelected(state);
		item = new JCheckBoxMenuItem(this);
		// The icon is cleared so the menu item shows only its check mark and not the toolbar
		// image.
		item.setIcon(null);
		item.setSelected(state);
	}

	public LockRecAction()
	{
		super
		(
			ResourceManager.getResource("Lock_Record"), 
			ResourceManager.getResource("Lock_current_record"), 
			ResourceManager.getResource("unlock_rec_image")
		);
	}
			
	public JToggleButton getButton()
	{
		return button;
	}
	
	public JCheckBoxMenuItem getItem()
	{
		return item;
	}
	
	public void actionPerformed(ActionEvent e)
	{	
		manager.getRecordBuilder().changeRecLock();
		// The selection is set from the inverse of editability, so a record whose number field
		// cannot be edited shows as locked (selected).
		state = manager.getRecordBuilder().getRecNumberField().isEditable();
		button.setSelected(!state);
		item.setSelected(!state);
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		// Both branches cast the new value to Boolean, so these events must carry a Boolean value.
		if(e.getPropertyName().equals("record_control"))
			setEnabled(((Boolean)e.getNewValue()).booleanValue());
		if(e.getPropertyName().equals("lock_control"))
		{
			button.setSelected(!((Boolean)e.getNewValue()).booleanValue());
			item.setSelected(!((Boolean)e.getNewValue()).booleanValue());
		}
	}
}
