/*
 * Opens the model options window for the environment.
 */
package com.zalbevex.cese.actions;

import com.zalbevex.cese.CESE;
import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ModelOptions;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;

/**
 * @hidden
 */
	public class ModManagerAction extends ActionSupport
	{
		/**
		 * Created on the first click and kept, so later clicks re-show the same window with its
		 * state intact.
		 */
		private ModelOptions options = null;
		private ModelManager manager;

		public ModManagerAction(ModelManager manager)
		{
			this();
			this.manager = manager;
		}
		
		public ModManagerAction()
		{
			super
			(
				ResourceManager.getResource("Model_Manager..."), 
				ResourceManager.getResource("Model_manager"),
				ResourceManager.getResource("mod_manager_image")
			);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			if(options == null)
				options = new ModelOptions(CESE.getEnvironment());
			options.setVisible(true);
			// toFront brings the window forward when it is already open behind other windows.
			options.toFront();
		}
	}
