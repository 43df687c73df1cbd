package com.zalbevex.cese.actions;

import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Switch to the previous record in the record set being built up by the
 * record builder.  Again, all this action does is make sure that the record
 * builder is told to change records.  The record builder handles 
 * changing records if at all possible.
 */
public class PrevRecAction extends ActionSupport implements PropertyChangeListener {
  
  private ModelManager manager;  //Model manager for the simulation.  Controls all actions.

  /**
   * Constructs the action and registers it as a listener to the model manager.
   */
  public PrevRecAction(ModelManager modelManager) {
    this();
    this.manager = modelManager;
    this.manager.addPropertyChangeListener(this);
  }
  
  public PrevRecAction() {
    super(ResourceManager.getResource("Previous_Record"), ResourceManager.getResource("Previous_record"), ResourceManager.getResource("prev_rec_image"));
  }

  public void actionPerformed(ActionEvent evt) {
    // Steps back one record; the record builder decides whether the move is possible.
    manager.getRecordBuilder().changeRecNumber(-1);
    if (manager.getRecordBuilder().getRecNumber() <= 0) {  //Prevents going to negative record number.
      setEnabled(false);
    }
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // At record 0 every event disables the action. Above it, record_control and lock_control both
    // set the state from their Boolean new value, and the later event wins.
    if (manager.getRecordBuilder().getRecNumber() > 0) {  //Not at the first record yet.
      if (evt.getPropertyName().equals("record_control")) {
        // The new value must be a Boolean, or the cast throws ClassCastException.
        setEnabled(((Boolean)evt.getNewValue()).booleanValue());  //Only enabled if a record set is loaded.
      }
      if (evt.getPropertyName().equals("lock_control")) {
        setEnabled(((Boolean)evt.getNewValue()).booleanValue());  
      }
    }
    else {
      setEnabled(false);
    }
  }
}
