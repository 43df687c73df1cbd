package com.zalbevex.dataview.actions;

import com.zalbevex.dataview.DataDesktop;
import com.zalbevex.dataview.DataFrame;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.utils.ActionSupport;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

/**
 * Rename frame action.
 */
public class RenameAction extends ActionSupport
    implements PropertyChangeListener {
    /* Owner of action. */
    private DataDesktop desktop;

    /**
     * <p>Creates rename action.</p>
     * <p>Should not be used directly.</p>
     */
    public RenameAction() {
        super(ResourceManager.getResource("Rename"),
              ResourceManager.getResource("Rename"));
    }

    /**
     * <p>Creates rename action.</p>
     *
     * @param desktop is owner of action.
     */
    public RenameAction(DataDesktop desktop) {
        // The desktop is needed by actionPerformed and by the "frame_control" listener, so this is
        // the constructor to use.
        this();
        this.desktop = desktop;
        this.desktop.addPropertyChangeListener(this);
    }

    /**
     * <p>This method is asociated with action key and it's called when key
     * is pressed.</p>
     */
    public void actionPerformed(ActionEvent e) {
        DataFrame frame;
        String title = null;
        //Get active frame from desktop
        frame = desktop.getActiveFrame();
        if (frame != null) {
            title = frame.getTitle();
        }
        // No active frame, or a frame without a title, leaves nothing to rename.
        if (title == null) {
            return;
        }
        // Keeps the text before the first " <", so the title must contain that marker; e.g. "Wave
        // <2>" gives "Wave".
        title = title.substring(0, title.indexOf(" <"));
        //Ask for a name
        String name = (String)JOptionPane.showInternalInputDialog(desktop,
                          ResourceManager.getResource("Window_title"),
                          ResourceManager.getResource("Rename_window"),
                          JOptionPane.PLAIN_MESSAGE,
                          null,
                          null,
                          title);
        // A null from a cancelled dialog, or an empty entry, keeps the old title.
        if (name != null && name.length() > 0) {
            frame.setTitle(name);
        }
    }

    /**
     * <p>Called when desktop event is generating.</p>
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("frame_control")) {
            setEnabled(((Boolean)evt.getNewValue()).booleanValue());
        }
    }
}
