package com.zalbevex.cese.actions;

import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;
import com.zalbevex.utils.ExceptionDialog;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** 
 * Start the currently loaded simulation.
 */
public class StartSimAction extends ActionSupport implements PropertyChangeListener {
  
  private ModelManager manager;  //Model manager for the simulation.  Controls all actions.

  /**
   * Constructs the action and registers it as a listener to the model manager.
   */
  public StartSimAction(ModelManager modelManager) {
    this();
    this.manager = modelManager;
    this.manager.addPropertyChangeListener(this);
  }
  
  public StartSimAction() {
    super(ResourceManager.getResource("Start_Simulation"), ResourceManager.getResource("Start_simulation"), ResourceManager.getResource("start_sim_image"));
  }

  public void actionPerformed(ActionEvent evt) {
    try {
      // Exceptions from starting the run are shown to the user instead of propagating to the event
      // thread.
      manager.startSimulation();
    } 
    catch(Exception ex) {
      ExceptionDialog.showExceptionDialog(ResourceManager.getResource("Error"), ResourceManager.getResource("Error_during_simulation."), ex);
    } 
  }
  
  public void propertyChange(PropertyChangeEvent evt) {
    // Both events write the same enabled flag, so whichever arrives last decides.
    if (evt.getPropertyName().equals("model_control")) {  //Only makes sense if a model is loaded
      setEnabled(((Boolean)evt.getNewValue()).booleanValue());
    }
    if (evt.getPropertyName().equals("simulation_control")) {  //Only if this simulation isn't already running.
      // Inverted: true means a run is in progress, which disables starting another.
      setEnabled(! (((Boolean)evt.getNewValue()).booleanValue()));
    }    
  }
}
