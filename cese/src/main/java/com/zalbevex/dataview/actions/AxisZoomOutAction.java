/*
 * Calls zoomCentered on the axis given at construction with -2.0, where the zoom-in action passes
 * 2.0; the sign is the only difference between the two actions.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataAxis;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;

public class AxisZoomOutAction extends ActionSupport
{
	private DataAxis axis;

	public AxisZoomOutAction(DataAxis axis)
	{
		this();
		this.axis = axis;
	}

	public AxisZoomOutAction()
	{
		super(ResourceManager.getResource("Zoom_Out_x2"), ResourceManager.getResource("Zoom_out"));
	}

	public void actionPerformed(ActionEvent e)
	{
		axis.zoomCentered(-2.0);
	}
}
