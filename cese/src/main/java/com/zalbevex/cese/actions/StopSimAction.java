package com.zalbevex.cese.actions;

import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** 
 * Stop the currently running simulation.
 */
public class StopSimAction extends ActionSupport implements PropertyChangeListener {
  
  private ModelManager manager;  //Model manager for the simulation.  Controls all actions.
  
  /**
   * Constructs the action and registers it as a listener to the model manager.
   */
  public StopSimAction(ModelManager modelManager) {
    this();
    this.manager = modelManager;
    this.manager.addPropertyChangeListener(this);
  }
  
  public StopSimAction() {
    super(ResourceManager.getResource("Stop_Simulation"), ResourceManager.getResource("Stop_simulation"), ResourceManager.getResource("stop_sim_image"));
  }
  
  public void actionPerformed(ActionEvent evt) {
    // The manager handles the stop; this action only forwards the request.
    manager.stopSimulation();
  }
  
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("model_control")) {  //Disabled whenever the model changes.
      // Any model_control event disables the action, whatever its value.
      setEnabled(false);
    }
    if (evt.getPropertyName().equals("simulation_control")) {  //Only enabled if a simulation is actually running.
      // Enabled exactly while simulation_control reports a running simulation.
      setEnabled(((Boolean)evt.getNewValue()).booleanValue());
    }    

  }
}
