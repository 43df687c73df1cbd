/*
 * Opens the properties dialog of the data axis given at construction; it passes no icon resource
 * to the superclass and listens to no desktop events.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataAxis;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;

public class AxisPropertiesAction extends ActionSupport
{
	private DataAxis axis;

	public AxisPropertiesAction(DataAxis axis)
	{
		this();
		this.axis = axis;
	}

	public AxisPropertiesAction()
	{
		super(ResourceManager.getResource("Properties..."), ResourceManager.getResource("Properties"));
	}

	public void actionPerformed(ActionEvent e)
	{
		axis.showPropertiesDialog();
	}
}
