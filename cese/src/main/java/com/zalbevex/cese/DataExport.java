package com.zalbevex.cese;

import com.norvotro.cese.templates.AbstractDataExport;
import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.DataFrame;
import com.zalbevex.dataview.DataGroup;
import com.zalbevex.dataview.TimeChannel;

import java.awt.EventQueue;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.tree.TreePath;

/**
 * <p>Smart way to store/export your model data using the DataView tool.
 *
 */
public class DataExport extends AbstractDataExport { // concrete export to save data
    
    public static final int TRACK_EXPERIMENT = 0; // time track mode
    public static final int CLAMP_EXPERIMENT = 1; // voltage clamp mode
    
    private Method[] getters; // getters of user selected properties 
    private DataChannel[] channels; // data channels to store user selection results
    private RecordBuilder builder; // internal pulse protocol builder in voltage clamp experiments 
    private DataFrame frame; // DataView frame to store and present the results
    private int expType; // type of experiment (track/clamp)
    
    /**
     * Reads the mode and builder first, rejects non-positive steps or dt before any channel is
     * sized, then builds the clamp record only after channels exist.
     */
    public void prepareExport() {
        
        expType = CESE.getEnvironment().getModelManager().getExpType();
        builder = CESE.getEnvironment().getModelManager().getRecordBuilder(); // initialize record properties
        if (model.getsteps() <= 0 || model.getdt() <= 0) throw new IllegalArgumentException();
        createChannels(); // create data channels according to user selection from GUI
        if (expType == CLAMP_EXPERIMENT) 
            builder.buildRecord(model);
    }
    
    /**
     * i is the step index. In clamp mode the clamped properties are set before reading, so stored
     * values belong to this step. Any exception ends the loop and leaves later channels unwritten
     * for this step.
     */
    public void doExport(int i) {
        
        if (expType == CLAMP_EXPERIMENT)
            builder.clampProperties(i); // if clamp experiment then set clamped properties
        try {
            for (int p = 0; p < channels.length; p++)
                channels[p].setData(i, ((Number)getters[p].invoke(model, (Object[])null)).doubleValue());
        } catch (Exception e) {}; 
    }
    
    /**
     * Does nothing when no property was selected. invokeAndWait blocks until the frame exists on
     * the event thread and throws if called from that thread. The frame gets its sweep in the
     * same runnable, so a wait that Stop cuts short still leaves a whole frame of the finished
     * sweep.
     */
    public void finishExport() {
        
        if (channels.length > 0) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        frame = CESE.getEnvironment().getDesktop().addFrame(CESE.getEnvironment().getModelManager().getModelInfo().getName()); // open a new data frame
                        if (frame != null) {
                            // The existing group count numbers the sweep: with 2 groups stored the
                            // new one is "Sweep 2 (name)".
                            int i = frame.getDataContent().getStorage().getGroupsSize();
                            String modelName = CESE.getEnvironment().getModelManager().getModelInfo().getName();
                            DataGroup sweepGroup = new DataGroup(ResourceManager.getResource("Sweep") + " " + i + " (" + modelName + ")", modelName);
                            // The time channel goes first, then user channels in selection order.
                            sweepGroup.addChannel(new TimeChannel(model.getdt(), model.getsteps()));
                            for (int j = 0; j < channels.length; j++)
                                sweepGroup.addChannel(channels[j]);
                            frame.finishLoad(sweepGroup); // add all data and create DataView
                        }
                    }
                });
            } catch (InterruptedException e) { Thread.currentThread().interrupt(); 
            } catch (java.lang.reflect.InvocationTargetException e) {}
        }
    }
    
    /**
     * Keeps readable properties whose current value is a Number. Any exception stops the scan but
     * keeps what was already collected.
     */
    private void createChannels() { // create channels from user selection of model properties
        
        Vector newChannels = new Vector(), newGetters = new Vector();
        try {
            TreePath[] paths = CESE.getEnvironment().getModelManager().getExportTreeSelection(); // user selected properties
            for (int i = 0; i < paths.length; i++) {
                Object[] click = paths[i].getPath();
                for (int j = 0; j < click.length; j++)
                    if (click[j] instanceof PropertyDescriptor) {
                        PropertyDescriptor pd = (PropertyDescriptor)click[j];
                        if (pd.getReadMethod() != null) {
                            Object b = pd.getReadMethod().invoke(model, (Object[])null); // getting a value
                            if (b instanceof Number) { // must be a number
                                newGetters.addElement(pd.getReadMethod());
                                // The name drops its first 5 characters: a 7-character name keeps
                                // its last 2, a shorter name none.
                                DataChannel dc = new DataChannel(pd.getName().substring(Math.min(5, pd.getName().length())), model.getsteps()); // create a new dataview channel and a reflected getter
                                newChannels.addElement(dc);
                            }
                        }
                    }
            }
        } catch (Exception e) {};
        // newChannels and newGetters stay in step, so getters[i] always feeds channels[i]. An empty
        // selection gives zero-length arrays.
        int n = newGetters.size();
        channels = new DataChannel[n];
        getters = new Method[n];
        for (int i = 0; i < n; i++) {
            channels[i] = (DataChannel)newChannels.get(i);
            getters[i] = (Method)newGetters.get(i);
        }
    }

    public RecordBuilder getBuilder() {
        
        return builder;
    }
    
}
