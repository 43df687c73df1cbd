/*
 * Toggle action that flips the desktop's create-frame flag and keeps a toggle button and a
 * check-box menu item showing the same state. Both controls are built around this action, so
 * clicking either one runs actionPerformed, which updates the desktop first and then sets the
 * selection of both controls.
 */
package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToggleButton;

public class CreateFrameAction extends ActionSupport
{
	private DataDesktop desktop;

	private JToggleButton button;
	private JCheckBoxMenuItem item;

	/**
	 * Local copy of the flag, read from the desktop once at construction; a change made to the
	 * desktop some other way is not read back here.
	 */
	private boolean state;

	public CreateFrameAction(DataDesktop desktop)
	{
		this();
		this.desktop = desktop;
		state = this.desktop.isCreateFrame();

		button = new JToggleButton(this);
		button.setSelectedIcon(new ImageIcon(getClass().getResource(ResourceManager.getResource("newwin_image"))));
		button.setSelected(state);

		item = new JCheckBoxMenuItem(this);
		item.setIcon(null);
		item.setSelected(state);
	}

	public CreateFrameAction()
	{
		super(ResourceManager.getResource("Select_New/Top_Window"), ResourceManager.getResource("Select_new/top_window"), ResourceManager.getResource("topwin_image"));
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
		state = !state;
		desktop.setCreateFrame(state);
		button.setSelected(state);
		item.setSelected(state);
	}
}
