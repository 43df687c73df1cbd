/*
 * Menu and toolbar action that closes the application through the environment's exitEnvironment
 * call.
 */
package com.zalbevex.cese.actions;

import com.zalbevex.cese.CESE;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;

/**
 * @hidden
 */
	public class ExitAction extends ActionSupport
	{
		public ExitAction()
		{
			super
			(
				ResourceManager.getResource("Exit..."),
				ResourceManager.getResource("Exit"),
				ResourceManager.getResource("exit_image")
			);
		}

		public void actionPerformed(ActionEvent e)
		{
			CESE.getEnvironment().exitEnvironment();
		}
	}
