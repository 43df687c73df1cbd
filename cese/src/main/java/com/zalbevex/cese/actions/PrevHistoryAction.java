package com.zalbevex.cese.actions;

import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The previous history action switches to the parent of the currently loaded
 * simulation in the simulation history.  All this action does is alert the model manager
 * to revert to the previous simulation in the history.  The history manager
 * handles that if at all possible.
 */
public class PrevHistoryAction extends ActionSupport implements PropertyChangeListener {
  
  /**
   * Set only by the one-argument constructor; both handlers read it, so the no-argument
   * constructor leaves an action that cannot fire.
   */
  private ModelManager manager;  //Model manager.  Handles master control of the simulation.

  /**
   * Constructs the action and registers it as a listener to the model manager.
   */
  public PrevHistoryAction(ModelManager modelManager) {
    this();
    this.manager = modelManager;
    // Registered only after manager is assigned, because propertyChange reads manager as soon as
    // any event arrives.
    this.manager.addPropertyChangeListener(this);
  }
  
  public PrevHistoryAction() {
    super(ResourceManager.getResource("Previous_Simulation_Run"), ResourceManager.getResource("Previous_simulation_run"), ResourceManager.getResource("prev_image"));
  }
  
  /**
  * Perform the desired action.
  */
  public void actionPerformed(ActionEvent evt) {
    // The current export tree selection is stored before previousHistory() moves the history.
    manager.getModelInfo().getHistory().setTreeSelection(manager.getExportTreeSelection());
    manager.getModelInfo().getHistory().previousHistory();
    // Redraws from the history entry that is now current.
    manager.changeModel();
    // History number 0 has no parent, so the action turns itself off there without waiting for an
    // event.
    if (manager.getModelInfo().getHistory().getHistoryNumber() <= 0) {
      setEnabled(false);
    }
  }

  /**
   * Make sure that the previous history action is enabled only when there is
   * a simulation to rollback to.  Ie. when the simulation history doesn't have
   * a history number of 0.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if (manager.getModelInfo() == null) {
      setEnabled(false);
      return;
    }   
    // A maximum of 0 means there is a single run. This is checked on every event, not only on
    // history_control.
    if (manager.getModelInfo().getHistory().getMaxHistoryNumber() == 0) {
      setEnabled(false);
      return;
    }
    // Other property names leave the enabled state unchanged.
    if (evt.getPropertyName().equals("history_control")) {
      if (manager.getModelInfo().getHistory().getHistoryNumber() > 0) {
         setEnabled(true);
      }
      else {
         setEnabled(false);
      }
    }
  }
}
