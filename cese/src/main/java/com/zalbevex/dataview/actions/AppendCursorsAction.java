/*
 * Appends cursor storage for the view in the active frame's selected content, and turns itself on
 * or off when the desktop reports a "frame_control" change.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.DataFrame;
import com.zalbevex.dataview.DataView;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class AppendCursorsAction extends ActionSupport implements PropertyChangeListener
{
	private DataDesktop desktop;
	private DataFrame frame = null;

	/**
	 * Registers this action with the desktop so its enabled state follows "frame_control" events;
	 * the no-arg constructor skips this and leaves desktop null.
	 */
	public AppendCursorsAction(DataDesktop desktop)
	{
		this();
		this.desktop = desktop;
		this.desktop.addPropertyChangeListener(this);
	}

	public AppendCursorsAction()
	{
		super(ResourceManager.getResource("Append_Cursor_Data"), ResourceManager.getResource("Append_cursor_data"), ResourceManager.getResource("append_image"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// The active frame is looked up again on every invocation and kept in frame.
		frame = desktop.getActiveFrame();
		DataView view = frame.getSelectedContent().getView();
		// Selected content may have no view, and then the click does nothing.
		if (view != null)
		{
			view.getCursors().appendCursorStorage();
		}
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("frame_control"))
		{
			this.setEnabled((Boolean) evt.getNewValue());
		}
	}
}
