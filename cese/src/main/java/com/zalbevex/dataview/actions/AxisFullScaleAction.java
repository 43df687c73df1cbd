/*
 * Menu action that asks a single data axis, fixed at construction, to go to full scale; it does
 * not listen for desktop events, so nothing here changes its enabled state.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataAxis;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;

public class AxisFullScaleAction extends ActionSupport
{
	private DataAxis axis;

	public AxisFullScaleAction(DataAxis axis)
	{
		this();
		this.axis = axis;
	}

	public AxisFullScaleAction()
	{
		super(ResourceManager.getResource("Full_Scale"), ResourceManager.getResource("Full_scale"), ResourceManager.getResource("full_scale_image"));
	}

	public void actionPerformed(ActionEvent e)
	{
		axis.fullScale();
	}
}
