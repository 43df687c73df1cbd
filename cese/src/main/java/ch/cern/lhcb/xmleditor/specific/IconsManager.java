/*
 * Loads the icons named in the editor setup into a key-to-icon table and serves them as icons or
 * drag-and-drop cursors. The constructor fills the table at once, and reload refills it after
 * clearing it. The cursor getters build a custom cursor from the icon with the given key. Each
 * drop getter falls back to a standard DragSource cursor when that key has no loaded icon.
 */
package ch.cern.lhcb.xmleditor.specific;

import ch.cern.lhcb.xmleditor.Editor;
import ch.cern.lhcb.xmleditor.ResourceManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DragSource;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This class is responsible for loading icon list, and providing a unified
 * access to these icon.
 */

public class IconsManager {

    private Hashtable icons;
    private Editor editor;

    public IconsManager(Editor editor) {
        this.editor = editor;
		icons = new Hashtable();
        fillIconTable();

	}

    /**
     * A null icon map from the setup leaves the table empty. Each entry maps a key to a file name.
     */
    private void fillIconTable() {
        Map iconFiles = editor.getSetup().getIcons();
        if (iconFiles == null) {
            return;
        }
		// loading the icons table
		Iterator keys = iconFiles.keySet().iterator();
		Vector notOpened = new Vector();
		while (keys.hasNext()) {
    	    String key = (String)keys.next();
			String value = (String)iconFiles.get(key);
			// The file name is appended to the icons_url resource prefix and looked up on the
			// system class path; an unresolved name is skipped rather than stored.
			URL url = ClassLoader.getSystemResource(ResourceManager.getString("icons_url")+value);
			if ( url != null )
			    icons.put(key, new ImageIcon(url));
			else
			    notOpened.add(value);
		}
		// All missing files are reported together in one dialog instead of one dialog per file.
		if ( !notOpened.isEmpty() ) {
		    String text = "Unable to open the following icon files :\n";
		    Enumeration elements = notOpened.elements();
		    while (elements.hasMoreElements()) {
		        String file = (String)elements.nextElement();
		        text += "    "+file+"\n";
		    }
		    JOptionPane.showMessageDialog(editor, text);
		}
    }

    public void reload() {
        // Clearing first ensures that keys removed from the setup no longer return stale icons.
        icons.clear();
        fillIconTable();
    }

    public Icon getIcon(String key) {
        return (Icon)icons.get(key);
    }

    /**
     * Returns null when the key has no loaded icon.
     */
    public Cursor getCursor(String key) {
        ImageIcon icon = (ImageIcon)icons.get(key);
        if ( icon != null ) {
            try {
                Toolkit tk = Toolkit.getDefaultToolkit();
                // The hotspot is placed at the centre of the platform's best cursor size, for
                // example (16,16) for a 32x32 size. If that point lies outside the image, the
                // IndexOutOfBoundsException path retries with the hotspot at (0,0).
                Dimension dim = tk.getBestCursorSize(icon.getIconWidth(), icon.getIconHeight());
                return tk.createCustomCursor(icon.getImage(), new Point(dim.width/2, dim.height/2), key);
            } catch ( IndexOutOfBoundsException i ) {
                return Toolkit.getDefaultToolkit().createCustomCursor(icon.getImage(), new Point(0,0), key);
            }
        }
        return null;
    }

    public Cursor getCopyDropCursor(boolean drop) {
        Cursor cursor;
        if ( drop ) {
            // The assignment inside the test both fetches the configured cursor and checks it, so
            // the DragSource default is used only when the key has no icon.
            if ( (cursor=getCursor("copyDrop")) == null )
                cursor = DragSource.DefaultCopyDrop;
        } else {
            if ( (cursor=getCursor("copyNoDrop")) == null )
                cursor = DragSource.DefaultCopyNoDrop;
        }
        return cursor;
    }

    public Cursor getMoveDropCursor(boolean drop) {
        Cursor cursor;
        if ( drop ) {
            if ( (cursor=getCursor("moveDrop")) == null )
                cursor = DragSource.DefaultMoveDrop;
        } else {
            if ( (cursor=getCursor("moveNoDrop")) == null )
                cursor = DragSource.DefaultMoveNoDrop;
        }
        return cursor;
    }

    public Cursor getLinkDropCursor(boolean drop) {
        Cursor cursor;
        if ( drop ) {
            if ( (cursor=getCursor("linkDrop")) == null )
                cursor = DragSource.DefaultLinkDrop;
        } else {
            if ( (cursor=getCursor("linkNoDrop")) == null )
                cursor = DragSource.DefaultLinkNoDrop;
        }
        return cursor;
    }

    public Cursor getNoDropCursor() {
        Cursor cursor;
        // The standard fallback here is the move-no-drop cursor.
        if ( (cursor=getCursor("noDrop")) == null )
            cursor = DragSource.DefaultMoveNoDrop;
        return cursor;
    }



}
