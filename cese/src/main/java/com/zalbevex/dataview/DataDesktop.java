package com.zalbevex.dataview;

import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/** The DataDesktop is the Desktop class for the various data frames opened up
 * in the DataView application. It also contains the Windows menu holding functions
 * for arranging windows, spawning frames, etc. */
public class DataDesktop extends JDesktopPane implements InternalFrameListener {

	private WindowMenu windowMenu;
	private boolean createFrame = true;
	/**
	 * Title used by addFrame when the caller passes null or an empty title.
	 */
	private String default_title = ResourceManager.getResource("Results_View");
	private int frameIndex = 1;
	private PrintPreview preview;
	private TaskProgress tasks;
		
	/** Constructs the DataDesktop.
	 */
	public DataDesktop() {
		windowMenu = new WindowMenu(this);	// get windows menu
		preview = new PrintPreview(null,this);	// get a print preview
		tasks = new TaskProgress();	// and a progress updater
		// This frame is never added to the desktop, so getDataFrames never returns it; its
		// constructor still registers this desktop as its frame listener.
		new DataFrame("",this).addNotify();	// finally create an empty frame
		// The Window menu stays disabled until internalFrameActivated finds a visible DataFrame;
		// windowMenu must already exist here.
		setWindowActions(false);	// disable window menu for now
	}
	
	/** Retrieves a list of all active DataFrames from the Desktop.
	 * @return A vector array containing all stacked DataFrames. */
	public Vector getDataFrames() {
		JInternalFrame frames[] = getAllFrames();
		Vector results = new Vector();
		
		// cycle through all frames of the desktop and return all visible data frames
		// ie. do not return other internal frames of the desktop
		for (int i=0;i<frames.length;i++) 
			if ((frames[i] instanceof DataFrame)&&(frames[i].isVisible()))
				results.addElement(frames[i]);
				
		return results;
	}
	
	/** Retrieves the active top-most DataFrame of the desktop.
	 * @return A DataFrame object of the top-most frame. */
	public DataFrame getActiveFrame() {
		Vector frames = getDataFrames();
		// The first visible DataFrame in getAllFrames order counts as active; null when none is
		// visible.
		if ((frames != null)&&(frames.size() > 0))
			return (DataFrame)frames.get(0);
		else
			return null;
	}
	
	/** Adds (and possibly spawns) a new DataFrame to the desktop.
	 * @param title The title (identifier) of the DataFrame, used in Window menu and title bar.
	 * @return Returns a new Frame (if spawned) or the top-most active DataFrame.
	 * @see DataFrame */
	public DataFrame addFrame(String title) {
		DataFrame frame = getActiveFrame();
		
		// make up title if empty
		if ((title == null)||(title.length() == 0))
			title = default_title;
		
		// create and add a new frame if necessary
		if ((createFrame)||(getDataFrames().size() == 0)) {
			frame = new DataFrame(title,this);
			// frameIndex only grows, so numbers are not reused after frames close within this
			// desktop.
			frame.setNumber(frameIndex);
			frameIndex++;
			// The frame is added but not shown; DataFrame.finishLoad shows it.
			add(frame);
		}
		
		return frame;
	}
	
	/** Closes the specified DataFrame.
	 * @param frame The DataFrame to close. */
	public void closeFrame(DataFrame frame) {
		// close and dispose the frame from the desktop
		if ((frame != null)&&(frame.isClosable()))
			try { frame.setClosed(true); } catch (PropertyVetoException e) {}
		// A vetoed setClosed leaves the frame open, and it is then neither closed nor disposed.
		if ((frame != null)&&(frame.isClosed())) {
			frame.dispose();	// just dispose
			frame = null;
		}
	}
	
	/** Closes the top-most active DataFrame.
	 * @see #closeFrame(DataFrame) */
	public void closeTopFrame() {
		closeFrame(getActiveFrame());
	}
	
	/** Closes all active DataFrames.
	 * @see #closeFrame(DataFrame) */
	public void closeAllFrames() {
		// Iterates a snapshot taken before closing, so frames closing mid-loop do not shift the
		// indices.
		Vector frames = getDataFrames();
		
		// close all frames of the desktop one by one
		for (int i=0;i<frames.size();i++) {
			DataFrame frame = (DataFrame)frames.get(i);
			closeFrame(frame);
		}
	}
		
	/** Arranges the frames in a cascading view with slight offset. */
	public void cascade() {
		Vector frames = getDataFrames();
		int x = 0;
		int y = 0;
		// Each frame gets half the desktop size. At 800x600 this is 400x300, and x runs 0,20..400
		// before wrapping while y runs 0..300, so the two wrap independently.
		int w = getWidth() / 2;
		int h = getHeight() / 2;
		
		// cycle through all frames of the desktop
		for (int i=0;i<frames.size();i++) {
			if (!((DataFrame)frames.get(i)).isIcon()) {	// skip over iconified frames
				// Un-maximize before reshaping. If that is vetoed, the reshape is skipped too and
				// the frame keeps its bounds, but the position still advances.
				try { 
					((DataFrame)frames.get(i)).setMaximum(false);	// reshape and position the frame
					((DataFrame)frames.get(i)).reshape(x,y,w,h);
				}
				catch (PropertyVetoException e) {}
				x += 20;	// increase position, wrapping over if there is not enough space there
				y += 20;
				if (x+w > getWidth()) x = 0;
				if (y+h > getHeight()) y = 0;
			}
		}
	}	
	
	/** Perform a tiled view of the DataFrames.
	 *  This is a 'mixed' view of vertical and horizontal tiles
	 *  that try to maximize usage of the available desktop space. */
	public void tile() {
		Vector frames = getDataFrames();
		int frameCount = 0;
		
		// count the number of '(non-iconified)' frames
		for (int i=0;i<frames.size();i++)
			if (!((DataFrame)frames.get(i)).isIcon())
				frameCount++;
			
		// enough frames?
		if (frameCount > 0) {
			// Example with 5 frames: rows=2, columns=2, extraColumns=1. The first strip holds 2
			// frames of height H/2, then rows becomes 3 and the second strip holds 3 frames of
			// height H/3. Width is W/2 throughout.
			int rows = (int)Math.sqrt(frameCount);
			int columns = frameCount / rows;
			int extraColumns = (frameCount % rows);
			int width = getWidth() / columns;
			int height = getHeight() / rows;
			int x=0,y=0;
		
			// cycle through all frames
			for (int i=0;i<frames.size();i++) {
				if (!((DataFrame)frames.get(i)).isIcon()) {	// skip over iconified frames
					try {
						((DataFrame)frames.get(i)).setMaximum(false);	// reshape and position the frame
						((DataFrame)frames.get(i)).reshape(x*width,y*height,width,height);
					}
					catch (PropertyVetoException e) {}
					y++;	// increase position and change rows and width/height if necessary
					if (y == rows) {
						y = 0;
						x++;
						if (x == columns-extraColumns) {
							rows ++;
							height = getHeight() / rows;
						}
					}
				}
			}
		}
	}	
	
	/** Perform a horizontal tiled view of the DataFrames.
	 *  The DataFrames are sorted left to right with equal width. */
	public void tileHorizontaly() {
		Vector frames = getDataFrames();
		int frameCount = 0;
		
		// count the number of '(non-iconified)' frames
		for (int i=0;i<frames.size();i++)
			if (!((DataFrame)frames.get(i)).isIcon())
				frameCount++;
			
		// enough frames?
		if (frameCount > 0) {
			int x=0,y=0;
			// Integer division: 3 frames on 1000 px are 333 wide at x=0,333,666, leaving 1 px
			// uncovered on the right.
			int width = getWidth() / frameCount;
			int height = getHeight();
			
			// cycle through all frames
			for (int i=0;i<frames.size();i++) {
				if (!((DataFrame)frames.get(i)).isIcon()) { // skip over iconified frames
					try {
						((DataFrame)frames.get(i)).setMaximum(false);	// reshape and position the frame
						((DataFrame)frames.get(i)).reshape(x,y,width,height);
					}
					catch (PropertyVetoException e) {}
					x += width;	// increase position, wrap over if not enough space
					if (x+width > getWidth()) x = 0;
				}
			}
		}
	}	

	/** Perform a vertical tiled view of the DataFrames.
	 *  The DataFrames are sorted top to bottom with equal height. */
	public void tileVerticaly() {
		Vector frames = getDataFrames();
		int frameCount = 0;
		
		// count the number of '(non-iconified)' frames
		for (int i=0;i<frames.size();i++)
			if (!((DataFrame)frames.get(i)).isIcon())
				frameCount++;
			
		// enough frames?
		if (frameCount > 0) {
			int x=0,y=0;
			int width = getWidth();
			// Same truncation as tileHorizontaly, applied to height; leftover pixels stay at the
			// bottom.
			int height = getHeight() / frameCount;
		
			// cycle through all frames
			for (int i=0;i<frames.size();i++) {
				if (!((DataFrame)frames.get(i)).isIcon()) { // skip over iconified frames
					try {
						((DataFrame)frames.get(i)).setMaximum(false);	// reshape and position the frame
						((DataFrame)frames.get(i)).reshape(x,y,width,height);
					}
					catch (PropertyVetoException e) {}
					y += height;	// increase position, wrap over if not enough space there
					if (y+height > getHeight()) y = 0;
				}
			}
		}
	}
	
	/** Enables or disables Window actions and menu entries.
	 * @param enable <code>true</code> if enabled; <code>false</code> if disabled. */
	public void setWindowActions(boolean enable) {
		windowMenu.setEnabled(enable);	// enable/disable window menu
		// The old value is always the opposite of the new, so firePropertyChange never suppresses
		// the event as unchanged.
		firePropertyChange("frame_control",!enable,enable);	// fire a frame control attribute with new value
	}
	
	/** Retrieves the application Menu for the Window menu.
	 * @return A WindowMenu menu object. */
	public WindowMenu getWindowMenu() {
		return windowMenu;
	}

	/** Retrieves the desktops PrintPreview object.
	 * @return A PrintPreview object. */
	public PrintPreview getPreview() { return preview; }
	
	/** Retrieves the desktops TaskProgress object.
	 * @return A TaskProgress object. */
	public TaskProgress getTasks() { return tasks; }
	
	/** Enables or disables the creation of new frames. If set to <code>false</code>,
	 *	only the active frame will be used and no new frames are created.
	 * @param enable <code>true</code> to enable, <code>false</code> to disable spawning frames. */
	public void setCreateFrame(boolean enable) {
		createFrame = enable;
	}

	/** Retrieves the creation state of the spawn frames. This method returns <code>true</code>
	 * if new frames are spawned, <code>false</code> if only the topmost active frame is used. 
	 * @return <code>true</code> if spawning is enabled, <code>false</code> if disabled. */
	public boolean isCreateFrame() {
		return createFrame;
	}

	/** InternalFrame interface handler
		Enables menu actions for the window menu if frames are active */
	public void internalFrameActivated(InternalFrameEvent e) {
		// Checks visible DataFrames rather than the event source, so any activation enables the
		// menu once one exists.
		if (getDataFrames().size() > 0)
			setWindowActions(true);
	}
	
	/** InternalFrame interface handler
		Unimplemented */
	public void internalFrameDeiconified(InternalFrameEvent e) {}
	
	/** InternalFrame interface handler
		Unimplemented */
	public void internalFrameDeactivated(InternalFrameEvent e) {}

	/** InternalFrame interface handler
		Unimplemented */
	public void internalFrameOpened(InternalFrameEvent e) {}
	
	/** InternalFrame interface handler
		Unimplemented */
	public void internalFrameIconified(InternalFrameEvent e) {}

	/** InternalFrame interface handler
		Unimplemented */
	public void internalFrameClosing(InternalFrameEvent e) {}
	
	/** InternalFrame interface handler
		Disables the window action menu if there are no active frames */
	public void internalFrameClosed(InternalFrameEvent e) {
		// Only disables once no visible DataFrame is left.
		if (getDataFrames().size() < 1)
			setWindowActions(false);
	}
}
