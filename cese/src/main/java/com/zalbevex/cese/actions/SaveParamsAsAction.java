package com.zalbevex.cese.actions;

import com.zalbevex.cese.CESE;
import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.cese.UserHome;
import com.zalbevex.utils.ActionSupport;
import com.zalbevex.utils.ExceptionDialog;
import com.zalbevex.utils.ExtensionFileFilter;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Save the currently loaded simulation parameters as another file or directory.
 * The save can either be a text parameters file, or an object parameters file.
 */
public class SaveParamsAsAction extends ActionSupport implements PropertyChangeListener {
  
  private ModelManager manager;  //Model manager for the simulation.  Controls all actions.
  
  /**
   * Kept across invocations so the chooser reopens where the user last saved. It is null until the
   * first save.
   */
  private File dir; //The directory where the parameter files are
  private File file; //The currently selected file to save the parameters as

  /**
   * Constructs the action and registers it as a listener to the model manager.
   */
  public SaveParamsAsAction(ModelManager modelManager) {
    this();
    this.manager = modelManager;
    this.manager.addPropertyChangeListener(this);
  }
  
  public SaveParamsAsAction() {
    super(ResourceManager.getResource("Save_Parameters_As"), ResourceManager.getResource("Save_parameters_as"));
  }
  
  public void actionPerformed(ActionEvent evt) {
    if (dir == null) {  //Default directory is the parameters directory.
      // First use defaults to the params_dir folder under CESE_HOME.
      dir = new File(UserHome.CESE_HOME + UserHome.FS + ResourceManager.getResource("params_dir"));
    }
    ObjectOutputStream output = null;
    try {
      JFileChooser fileSaver = new JFileChooser(dir);
      fileSaver.setDialogTitle(ResourceManager.getResource("Save_Model_Parameters"));
      ExtensionFileFilter objectFilter = new ExtensionFileFilter(ResourceManager.getResource("mdl_extension"), ResourceManager.getResource("Model_Parameters_Files"));  //Serialized parameter files are the default.
      fileSaver.addChoosableFileFilter(objectFilter);
      fileSaver.addChoosableFileFilter(new ExtensionFileFilter(ResourceManager.getResource("txt_extension"), ResourceManager.getResource("Parameters_Text_Files")));
      // The object (serialized) filter is preselected, so a save is binary unless the user picks
      // the text filter.
      fileSaver.setFileFilter(objectFilter);
      int ret_val = fileSaver.showSaveDialog(CESE.getEnvironment());
      if (ret_val == JFileChooser.APPROVE_OPTION){
        file = fileSaver.getSelectedFile();
        // Remembered for the next invocation of this instance.
        dir = fileSaver.getCurrentDirectory();
        if (file.getPath() == null) {
          return;  //No file was selected.
        }
        // All Files saves as the object filter does.
        ExtensionFileFilter currentFilter = fileSaver.getFileFilter() instanceof ExtensionFileFilter ? (ExtensionFileFilter)fileSaver.getFileFilter() : objectFilter; 
        // If the chosen name lacks an extension, the active filter's extension is appended. For
        // example, "run1" with the object filter becomes "run1." followed by the mdl_extension
        // resource.
        if (currentFilter.getExtension(file) == null) {  //Make sure the file is saved with the correct extension.
          file = new File(file.getAbsolutePath() + "." + currentFilter.getExtension());
        }
        // Checked after the extension is added, so the name actually written is the one tested.
        if (file.exists()) {  //Warn before over-writing if possible.
          if (JOptionPane.showConfirmDialog(CESE.getEnvironment(), ResourceManager.getResource("Overwrite_file_") + file.getPath() + " ?", ResourceManager.getResource("File_already_exists"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {  //Check if it should be over-written or not.
            return;
          }
        }              
        // Only the object extension produces a serialized file; every other extension goes to the
        // text export.
        if (currentFilter.getExtension(file).equals(ResourceManager.getResource("mdl_extension"))) {  //Object file.
          output = new ObjectOutputStream(new FileOutputStream(file.getPath()));
          manager.getModelInfo().getHistory().setTreeSelection(manager.getExportTreeSelection());  //Store the current tree selection in the history.
          output.writeObject(manager.getModelInfo().getModel());  //Write the model out as the new file at the new location.
          // Only an object save becomes the loaded parameters file, joins the recent list and
          // clears the modified flag. A text export changes none of these, so a later plain Save
          // still targets the previous object file.
          manager.getModelInfo().getHistory().setParametersFile(file);  //Reset the parameters file on the history manager.
          manager.getRecentParameters().addFileName(file.getPath());  //Add a name to the recent parameters list
          manager.getModelInfo().setModified(false);
          manager.changeModel();
        }
        else {  //Dump the text file over.
          manager.exportParametersASCII(file.getPath());
        }        
      }
    } 
    catch(Exception ex) {
      ExceptionDialog.showExceptionDialog(ResourceManager.getResource("Error"), ResourceManager.getResource("Error_saving_parameters_file."), ex);
    }
    finally {
      try {        
        // Reached on every path, including the early returns; close errors are ignored.
        if (output != null) {
          output.close();
        }
      } 
      catch(Exception ex) {}
    }
  }
  
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt.getPropertyName().equals("model_control")) {  //Enabled only if a model is loaded
      setEnabled(((Boolean)evt.getNewValue()).booleanValue());
    }    
  }

}
