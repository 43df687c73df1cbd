package com.zalbevex.cese.actions;

import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;
import com.zalbevex.utils.ExceptionDialog;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

/**
 * Save the currently loaded set of simulation parameters over the loaded
 * parameters file.  If no parameters file is loaded, do a saveAs instead.
 */
public class SaveParamsAction extends ActionSupport implements PropertyChangeListener {
  
  private ModelManager manager;  //Model manager for the simulation.  Controls all actions.

  /**
   * Constructs the action and registers it as a listener to the model manager.
   */
  public SaveParamsAction(ModelManager modelManager) {
    this();
    this.manager = modelManager;
    this.manager.addPropertyChangeListener(this);
  }
  
  public SaveParamsAction() {
    super(ResourceManager.getResource("Save_Parameters"), ResourceManager.getResource("Save_parameters"), ResourceManager.getResource("save_params_image"));
  }
  
  public void actionPerformed(ActionEvent evt) {
    ObjectOutputStream output = null;
    // A null parameters file means nothing has been saved or loaded yet, so control passes to Save
    // As.
    if (manager.getModelInfo().getHistory().getParametersFile() != null) {  //Make sure there's a parameters file already loaded.
      try {
        // Overwrites the existing file without asking.
        output = new ObjectOutputStream(new FileOutputStream(manager.getModelInfo().getHistory().getParametersFile().getPath()));  //Store it even over itself, in this case.
        // The history's tree selection is updated before the model is written.
        manager.getModelInfo().getHistory().setTreeSelection(manager.getExportTreeSelection());  //Store the current tree selection in the history.
        output.writeObject(manager.getModelInfo().getModel());  //Write the model over as an object file.
        // Reached only if writeObject succeeded; after a failure the model stays marked as
        // modified.
        manager.getModelInfo().setModified(false);
        manager.changeModel();  //Force the display to be updated.
      } 
      catch(Exception ex) {
        ExceptionDialog.showExceptionDialog(ResourceManager.getResource("Error"), ResourceManager.getResource("Error_saving_parameters_file."), ex);
      }
      finally {
        // The stream is closed whether or not the write succeeded, and close errors are ignored.
        try {        
          if (output != null) {
            output.close();
          }
        } 
        catch(Exception ex) {}
      }
    }
    else {
      // A fresh instance has a null dir, so its chooser opens in the default parameters directory.
      SaveParamsAsAction saveAs = new SaveParamsAsAction(manager);
      saveAs.actionPerformed(evt);  //Hand off to SaveAs when necessary.
      manager.removePropertyChangeListener(saveAs);
    }
  }
  
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("model_control")) {  //Enabled only if a model is loaded.
      setEnabled(((Boolean)evt.getNewValue()).booleanValue());
    }    
  }

}
