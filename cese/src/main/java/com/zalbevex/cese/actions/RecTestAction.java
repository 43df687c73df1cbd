package com.zalbevex.cese.actions;

import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Test the currently built up simulation record file.
 */
public class RecTestAction extends ActionSupport implements PropertyChangeListener {
  
  private ModelManager manager;  //Model manager for the simulation.  Controls all actions.

  /**
   * Constructs the action and registers it as a listener to the model manager.
   */
  public RecTestAction(ModelManager modelManager) {
    this();
    this.manager = modelManager;
    // Without this registration the enabled state never follows record_control.
    this.manager.addPropertyChangeListener(this);
  }
  
  
  public RecTestAction() {
    super(ResourceManager.getResource("Test_Record"), ResourceManager.getResource("Test_record"), ResourceManager.getResource("rec_test_image"));
  }

  
  /**
  * See if the current record file passes through the simulation successfully.
  */
  public void actionPerformed(ActionEvent evt) {
    // Delegates entirely to the record builder; this action adds no checks of its own.
    manager.getRecordBuilder().testRecord();
  }

  
  public void propertyChange(PropertyChangeEvent evt) {
   // Only record_control matters here; the state mirrors its Boolean new value.
   if (evt.getPropertyName().equals("record_control")) {
      setEnabled(((Boolean)evt.getNewValue()).booleanValue());  //Only enabled if a record set is loaded.
    }
  }
}
