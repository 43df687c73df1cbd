package com.zalbevex.dataview;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.ToolTipManager;

/**
 * Provide a visual representation of the number
 * of tasks currently been executed
 */
@SuppressWarnings("serial")
public class TaskProgress extends JProgressBar
{
    /**
     * Each task is keyed by its own name, so adding a name twice counts once. Hashtable order is
     * unspecified, so tooltip numbering and the task dropped by removeTask() are arbitrary.
     */
    private Hashtable<String, String> tasks = new Hashtable<String, String>();

    public TaskProgress()
    {
        super();
        setBorder(BorderFactory.createEmptyBorder());
        setStringPainted(true);
        setString("");
        setIndeterminate(false);
        this.setVisible(false);
        
        // Enable tooltip for this widget
        ToolTipManager.sharedInstance().registerComponent(this);
    }
    
    @Override
    public String getToolTipText()
    {
    	// Lists the tasks numbered from 1, with line breaks between them. With no tasks it returns
    	// "<html></html>".
    	StringBuffer buffer=new StringBuffer();
    	buffer.append("<html>");
    	Enumeration<String> e = tasks.elements();
    	int idx =0;
    	while(e.hasMoreElements()) {
    		buffer.append(idx+1);
    		buffer.append(": ");
    		buffer.append(e.nextElement());
            if(idx<tasks.size()-1)
            	buffer.append("<br>");
            idx++;
    	}
    	buffer.append("</html>");
	
    	return buffer.toString();
    }

    /**
     * Add one more task to the progress bar
     */
    public void addTask(String t)
    {
        // A null name adds nothing, but the label is still refreshed.
        if(t!=null)
        	tasks.put(t, t);
        
        setString(tasks.size() + " "+ResourceManager.getResource("tasks_pending"));
        if (tasks.size() > 0)
        {
            this.setValue(tasks.size());
            setIndeterminate(true);
            this.setVisible(true);
        }
    }

    /**
     * Remove one task from the task progress bar.
     */
    public void removeTask()
    {
        // Drops whichever key the enumeration yields first.
        if (tasks.size() > 0)
            tasks.remove(tasks.keys().nextElement());

        setString(tasks.size() + " "+ResourceManager.getResource("tasks_pending"));
        if (tasks.size() == 0)
        {
            this.setValue(getMinimum());
            setIndeterminate(false);
            setString("");
            this.setVisible(false);
        }
    }

    /**
     * Remove a given task given it's name
     * @param name The task to be removed
     */
	public void removeTask(String name) {
		// An unknown name leaves the count unchanged.
		if (tasks.size() > 0) {
			tasks.remove(name);
		}

		setString(tasks.size() + " "+ResourceManager.getResource("tasks_pending"));
		// At zero the bar is reset, its text cleared, and it is hidden.
		if (tasks.size() == 0) {
			this.setValue(getMinimum());
			setIndeterminate(false);
			setString("");
			this.setVisible(false);
		}
	}
    
}
