package com.zalbevex.dataview;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;

/** The DataFrame class is a single frame inside the DataDesktop. It provides a single view
 * of a data file of means to display one or many traces on the same view
 * @see DataDesktop
 * @see JInternalFrame */

public class DataFrame extends JInternalFrame {

	private JTabbedPane content;		// content of the view
	private ViewContent dataContent = null;	// these are the three possible content panes (data, iv, statistics)
	private ViewContent ivContent = null;
	private ViewContent statContent = null;
	private int number;			// index number of the frame (for identification in title bar)
	
	/** Constructs a DataFrame. This creates a single empty DataFrame data view.
	 * @param title The title (identifier) of the DataFrame, used in Window menu and title bar.
	 * @param desktop The parent DataDesktop of the frame. */
	public DataFrame(String title,DataDesktop desktop) {
		super(title);	// set title
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setClosable(true);
		// Closing disposes the frame; DataDesktop.closeFrame also disposes it explicitly.
		setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);	// dispose the frame when closed
		getContentPane().setLayout(new BorderLayout());	// set content pane layout
		
		// create the content tabbed pane
		content = new JTabbedPane();
		content.setTabPlacement(JTabbedPane.TOP);	// put tabs on top
		// Every frame starts with a data view, so getDataContent is non-null after construction.
		setDataContent(new ViewContent());	// default content is an empty data view
		getContentPane().add(content,"Center");	// put tabbed pane in center of content pane
		// This is how the desktop's Window menu follows frames being activated and closed.
		addInternalFrameListener(desktop);	// add notification of the desktop
		pack();
	}

	/** Retrieves the currently selected content of the DataFrame.
	 * @return An object derived from the ViewContent class */
	public ViewContent getSelectedContent() {
		return (ViewContent)content.getSelectedComponent();
	}
	
	/** Sets the specified content as current and active.
	 * @param content The ViewContent instance to show and activate */
	public void setSelectedContent(ViewContent content) {
		// If the component is not one of the tabs, JTabbedPane throws IllegalArgumentException; it
		// is swallowed and the selection stays as it was.
		try { this.content.setSelectedComponent(content); }
		catch (Exception e) {}
	}
	
	/** Retrieves the data view of the DataFrame.
	 * @return An object derived from the ViewContent class */
	public ViewContent getDataContent() {
		return dataContent;
	}
	
	/** Sets the specified content as data view in the DataFrame. If the DataFrame has
	 * previously set a data view, it is replaced by the specified view. Otherwise, a new
	 * 'Results' tab is created and added. 
	 * @param dataContent The ViewContent instance with the data view */
	public void setDataContent(ViewContent dataContent) {
		if (dataContent != null) {
			if (this.dataContent == null)
				content.addTab(ResourceManager.getResource("Results"),dataContent);
			else
				content.setComponentAt(content.indexOfComponent(this.dataContent),dataContent);

			dataContent.getView().getCursors().getCursorSlider().setVisible(true);
			// The data view shows its cursor slider and clipping 1; the IV view below sets the
			// opposite.
			dataContent.getView().setClipping(1);
			this.dataContent = dataContent;
			content.setSelectedComponent(this.dataContent);
		}
	}

	/** Retrieves the IV view of the DataFrame. 
	 * @return An object derived from the ViewContent class */
	public ViewContent getIVContent() {
		return ivContent;
	}
	
	/** Sets the specified content as the IV view in the DataFrame. If the DataFrame has
	 * previously set an IV view, it is replaced by the specified view. Otherwise, a new
	 * 'IV' tab is created and added. 
	 * @param ivContent The ViewContent instance with the IV view */
	public void setIVContent(ViewContent ivContent) {
		if (ivContent != null) {
			if (this.ivContent == null)
				content.addTab(ResourceManager.getResource("IV"),ivContent);
			else
				content.setComponentAt(content.indexOfComponent(this.ivContent),ivContent);
			
			ivContent.getView().getCursors().getCursorSlider().setVisible(false);
			ivContent.getView().setClipping(0);
			ivContent.getView().getXAxis().setZeroCross(true);
			ivContent.getView().getYAxis().setZeroCross(true);
			// Unlike setDataContent, the IV tab is not selected.
			this.ivContent = ivContent;
		}
	}

	/** Retrieves the statistics view of the DataFrame. 
	 * @return An object derived from the ViewContent class */
	public ViewContent getStatsContent() {
		return statContent;
	}
	
	/** Sets the specified content as the statistics view in the DataFrame. If the DataFrame has
	 * previously set a statistics view, it is replaced by the specified view. Otherwise, a new
	 * 'Statistics' tab is created and added.
	 * Note that the cursors and plot tabs are removed for statistics view
	 * @param statContent The ViewContent instance with the statistics view */
	public void setStatsContent(ViewContent statContent) {
		if (statContent != null) {
			if (this.statContent == null)
				content.addTab(ResourceManager.getResource("Statistics"),statContent);
			else
				content.setComponentAt(content.indexOfComponent(this.statContent),statContent);
			// Both "Cursors" and "Plot" tabs must be present in the content's tabs. indexOfTab
			// returns -1 for a missing title, and removeTabAt does not accept that.
			statContent.getTabs().removeTabAt(statContent.getTabs().indexOfTab(ResourceManager.getResource("Cursors")));
			statContent.getTabs().removeTabAt(statContent.getTabs().indexOfTab(ResourceManager.getResource("Plot")));
			statContent.getView().getCursors().getCursorSlider().setVisible(false);
			this.statContent = statContent;
		}
	}
	
	/** Finishes the loading of a data file and shows the result.
	 * @param group The Datagroup containing all the data traces */
    public synchronized void finishLoad(final DataGroup group) {
		// finish and show the file by reserving the EventQueue (for thread-safe interfaces)
		EventQueue.invokeLater(new Runnable() {
			 // Runs on the event dispatch thread, so Swing state is only touched there.
			 public void run() {
			    getDataContent().getStorage().addGroup(group);	// loading done, update and show
			    try {
				    setClosable(true);
					// Only the first load sizes, maximizes, shows and renders. Later loads just
					// add the group to storage.
					if (!isShowing()) {
						// Gives the frame a restore size before it is maximized.
						setSize(300,300);
						if ((isMaximizable())&&(!isMaximum()))
							setMaximum(true);
				    	show();
						getDataContent().getView().renderPlot();
				    }
	    		}
	    		catch (PropertyVetoException e) {}
			 }
		 });		
	}
	
	/** Retrieves the DataFrames window title, together with the numeric identifier index.
	 * @return A string holding both titlebar text and numeric index number of the DataFrame. */
	@Override
	public String getTitle() {
		// For example, title "Data" with number 3 gives "Data <3> ". Every caller of getTitle sees
		// the suffix; the desktop's empty constructor frame, never numbered, reads " <0> ".
		return super.getTitle()+" <"+number+"> ";
	}	

	/** Sets the index number of the DataFrame. This must be distinct from all other DataFrame
	 * numbers, but this is not checked here!
	 * @param number The new distinct ID number of the DataFrame. */
	public void setNumber(int number) {
		this.number = number;
	}
	
	/** Retrieves the index number of the DataFrame.
	 * @return A distinct ID number of the DataFrame. */
	public int getNumber() {
		return number;
	}
	
}
