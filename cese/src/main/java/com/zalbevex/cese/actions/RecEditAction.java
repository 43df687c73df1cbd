package com.zalbevex.cese.actions;

import ch.cern.lhcb.xmleditor.Editor;

import com.zalbevex.cese.ModelManager;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;

/**
 * Event handler to open the record file currently held by the record builder
 * in the XML editor.
 */
public class RecEditAction extends ActionSupport {
  
  private ModelManager manager;   //Model manager for the simulation.  Controls all actions.
  /**
   * Created on first use and then reused, so every invocation shows the same editor window.
   */
  private Editor editor = null;  //The XML editor utility.

  /**
   * Constructs the action.
   */
  public RecEditAction(ModelManager modelManager) {
    this();
    this.manager = modelManager;
  }
  
  
  public RecEditAction() {
    super(ResourceManager.getResource("Record_Editor..."), ResourceManager.getResource("Record_editor"), ResourceManager.getResource("rec_edit_image"));
  }
  
  
  public void actionPerformed(ActionEvent evt) {
    if (editor == null) {
      editor = new Editor(Editor.TITLE);
    }
    // With no record file loaded, the editor is still shown, just without a new tree view.
    if (manager.getRecordBuilder().getRecFile() != null) {  //Check if there's a record set loaded.
      editor.createNewTreeView(manager.getRecordBuilder().getRecFile().getAbsolutePath(), true);  //Load up the record into the tree view.  
    }
    editor.setVisible(true);
    editor.toFront();
  }

}
