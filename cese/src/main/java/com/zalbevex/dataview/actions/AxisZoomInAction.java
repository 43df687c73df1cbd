/*
 * Calls zoomCentered on the axis given at construction with 2.0; the matching zoom-out action
 * passes -2.0 instead.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataAxis;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;

public class AxisZoomInAction extends ActionSupport
{
	private DataAxis axis;

	public AxisZoomInAction(DataAxis axis)
	{
		this();
		this.axis = axis;
	}

	public AxisZoomInAction()
	{
		super(ResourceManager.getResource("Zoom_In_x2"), ResourceManager.getResource("Zoom_in"));
	}

	public void actionPerformed(ActionEvent e)
	{
		axis.zoomCentered(2.0);
	}
}
