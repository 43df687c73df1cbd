package com.zalbevex.cese.actions;

import com.zalbevex.cese.CESE;
import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.cese.updates.UpdateOptions;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;

/**
 * Bring up the dialog for checking for updates.
 */
public class UpdateAction extends ActionSupport {
  
  private ModelManager manager;   //Model manager for the simulation.  Controls all actions.

  private UpdateOptions options = null;  //The update options dialog box.

  /**
   * Constructs the action.
   */
  public UpdateAction(ModelManager modelManager) {
    this();
    this.manager = modelManager;
  }
  
  public UpdateAction() {
    super(ResourceManager.getResource("Check_For_Updates..."), ResourceManager.getResource("Check_for_updates"));
  }
  
  public void actionPerformed(ActionEvent evt) {
    if (options == null) {
      // Built on first use with the CESE environment as parent, then reused on later calls.
      options = new UpdateOptions(CESE.getEnvironment());  //CESE environment is the parent.
    }
    options.setVisible(true);
    // Raises the dialog when it is already open behind other windows.
    options.toFront();
  }
}
