package com.zalbevex.cese;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.beanbuilder.CustomObjectInputStream;
import javax.swing.tree.TreePath;

/**
 * <p>Browser history of a model: copies of the model as it was at the start and after each
 * simulation run. Previous and next put a copy of an entry back into the model info. It also keeps
 * the parameters file of the model and the selection of the export tree.
 *
 */
public class SimulationHistory {
    
    private ModelInfo owner; // the model info whose model is kept
    private Vector entries = new Vector(); // serialized copies of the model
    private int number = -1; // index of the current entry
    private File parametersFile; // file the parameters were loaded from or saved to
    private TreePath[] treeSelection; // selected outputs of the export tree
    
    public SimulationHistory(ModelInfo owner) {
        
        this.owner = owner;
        addHistory(); // the parameters before the first run
    }
    
    /**
     * Keeps a copy of the model as the newest entry; entries after the current one are dropped.
     */
    public void addHistory() {
        
        if (owner.getModel() == null) return;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(owner.getModel());
            out.close();
            entries.setSize(number + 1);
            entries.addElement(bytes.toByteArray());
            number = entries.size() - 1;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void previousHistory() {
        
        if (number > 0) restore(number - 1);
    }
    
    public void nextHistory() {
        
        if (number < entries.size() - 1) restore(number + 1);
    }
    
    /**
     * Puts a copy of entry i into the model info, so the entry itself stays as it was.
     */
    private void restore(int i) {
        
        try {
            CustomObjectInputStream in = new CustomObjectInputStream(new ByteArrayInputStream((byte[])entries.get(i)),
                    owner.getModel().getClass().getClassLoader());
            owner.setModel(in.readObject());
            in.close();
            number = i;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public int getHistoryNumber() {
        
        return number;
    }
    
    /**
     * The number of entries.
     */
    public int getMaxHistoryNumber() {
        
        return entries.size();
    }
    
    public File getParametersFile() {
        
        return parametersFile;
    }
    
    public void setParametersFile(File file) {
        
        parametersFile = file;
    }
    
    /**
     * The name of the parameters file, or Default when the parameters come from no file.
     */
    public String getParametersName() {
        
        return (parametersFile == null) ? ResourceManager.getResource("Default") : parametersFile.getName();
    }
    
    public TreePath[] getTreeSelection() {
        
        return treeSelection;
    }
    
    public void setTreeSelection(TreePath[] selection) {
        
        treeSelection = selection;
    }
}
