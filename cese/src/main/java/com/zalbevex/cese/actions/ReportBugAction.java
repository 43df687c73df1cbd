package com.zalbevex.cese.actions;

import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;
import com.zalbevex.utils.BrowserLauncher;

import java.awt.event.ActionEvent;

/** 
 * Open the bug tracker page in a browser.
 */
public class ReportBugAction extends ActionSupport {
  
  private ModelManager manager;  //Model manager for the simulation.  Controls all actions.

  /**
   * Constructs the action.
   */
  public ReportBugAction(ModelManager modelManager) {
    this();
    this.manager = modelManager;
  }
  
  public ReportBugAction() {
    super(ResourceManager.getResource("Report_Bug..."), ResourceManager.getResource("Report_bug"));
  }
  
  public void actionPerformed(ActionEvent evt) {
    // Any exception is swallowed, so a failed launch gives the user no message.
    try {
      // The tracker address is read from the resource bundle under the key "tracker".
      BrowserLauncher.openURL(ResourceManager.getResource("tracker"));  //Open the bug tracker page in a browser
    } 
    catch(Exception ex) {
      //Failures to open the browser are ignored.
    }
  }

}
