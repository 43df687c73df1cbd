package com.zalbevex.utils;

import java.io.File;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Keeps the most recent file names, newest first, both in the menu and in user preferences under
 * the action class's name.
 */
public class RecentFileMenu extends JMenu{

	private Vector names;	
	private int maxFiles = 8;
	private Preferences preferences = null;
	private Class actionClass;
	

	public RecentFileMenu(Class actionClass) {
		// assumes that the actionClass extends from ActionSupport, so there is a name field
		preferences = Preferences.userNodeForPackage(actionClass);
		this.actionClass = actionClass;
		init();
	}

	private void init() {
		names = new Vector();
		String initialValue = preferences.get(actionClass.getName(), "");
		if (initialValue != null && initialValue.length() > 0) {
			// The stored text is the names in brackets, split by the path separator as in a class
			// path, such as "[a.txt:b.txt]", so the brackets are cut off and the rest is split.
			String[] ss = initialValue.substring(1, initialValue.length() - 1).split(File.pathSeparator);
			for (int j = 0; j < ss.length; j++) {
				names.add(ss[j]);
				
			}
			
		}

		updateMenu();
	}

	private void save() {
		preferences.put(actionClass.getName(), "[" + String.join(File.pathSeparator, names) + "]");
	}

	public void addFileName(String name) {
		// Removing first means a reopened name moves to the top instead of appearing twice.
		names.remove(name);
		names.add(0, name);

		// Only one name is added per call, so dropping a single entry keeps the list at maxFiles.
		if (names.size() > maxFiles) {
			names.removeElementAt(maxFiles);
		}
		save();
		updateMenu();
	}

	protected void updateMenu() {
		if (names == null || names.size() == 0) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
		this.removeAll();

		for (int i = 0; i < names.size(); i++) {
			try {
				ActionSupport abstractAction = (ActionSupport) (actionClass.newInstance());
				abstractAction.setName((String) names.get(i));
				add(new JMenuItem(abstractAction));
			} catch (Exception e) {
			}
		}
	}
}
