package com.zalbevex.cese.actions;

import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;
import com.zalbevex.utils.ExceptionDialog;

import java.awt.event.ActionEvent;

/** 
 * Brings up the dialog box to set the simulation options.
 */
public class SimOptionsAction extends ActionSupport {
  
  private ModelManager manager;  //Model manager for the simulation.  Controls all actions.

  /**
   * Constructs the action.
   */
  public SimOptionsAction(ModelManager modelManager) {
    // Registers no listener, so this action never changes its own enabled state.
    this();
    this.manager = modelManager;
  }
  
  public SimOptionsAction() {
    super(ResourceManager.getResource("Simulation_Options..."), ResourceManager.getResource("Simulation_options"), ResourceManager.getResource("sim_options_image"));
  }
  
  public void actionPerformed(ActionEvent evt) {
    try {
      // The options dialog belongs to the manager. Any exception while showing it is reported in
      // an error dialog instead of escaping.
      manager.getOptions().setVisible(true);
    } 
    catch(Exception ex) {
      ExceptionDialog.showExceptionDialog(ResourceManager.getResource("Error"), ResourceManager.getResource("Error_setting_options."), ex);
    }

  }

}
