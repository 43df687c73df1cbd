/*
 * Modal dialog that checks for a newer release in the background and shows the result in two tabs.
 * Showing it clears the update list, adds a placeholder row and starts a worker that fetches the
 * news and changelog feeds through one shared UpdateFetcher and records the check time. The worker
 * copies the title, link and date into this dialog's fields, then fills the changelog pane and
 * replaces the placeholder with an HTML summary of the installed and available versions. Selecting
 * that row opens the stored link in a browser. OK, Cancel and closing the window all end in
 * doClose, which sets the status that getReturnStatus reports.
 */
package com.zalbevex.cese.updates;

import com.zalbevex.cese.ResourceManager;
import com.zalbevex.cese.UserHome;
import com.zalbevex.utils.BrowserLauncher;
import com.zalbevex.utils.SwingWorker;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;

/**
 * This class shows a manager to check for
 * version updates.
 */
public class UpdateOptions extends JDialog {

    /**
     * Values of returnStatus that getReturnStatus reports after the dialog closes.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    
    /**
     * Shared by every check this dialog starts; its title, link and date keep the values from its
     * last successful fetch.
     */
    private UpdateFetcher fetcher = new UpdateFetcher();
    /**
     * These fields are written in the worker's construct and read in finished and when a row is
     * selected.
     */
    private String title;
    private String link;
    private String pubdate;

    // Dialog components:
    private javax.swing.JPanel listPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JList updateList;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JScrollPane listScrollPane;
    private javax.swing.JEditorPane changelogPanel;
    /**
     * Starts as RET_CANCEL, so the status stays cancel unless OK is pressed.
     */
    private int returnStatus = RET_CANCEL;

    /**
     * Creates a new dialog.
     */
    public UpdateOptions(java.awt.Frame parent) {
        // A modal dialog: setVisible(true) blocks the caller until doClose hides it, after which
        // getReturnStatus can be read.
        super(parent, true);
        initComponents();
    }

    /**
     * Return the state of the dialog parameters.
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    private void initComponents() {

        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        listPanel = new javax.swing.JPanel();
        listScrollPane = new javax.swing.JScrollPane();
        updateList = new javax.swing.JList();
        // The "text/html" content type makes the pane render the paragraphs built by
        // fetchChangelog instead of showing the tags.
        changelogPanel = new javax.swing.JEditorPane("text/html","");
        changelogPanel.setEditable(false);

        setTitle(ResourceManager.getResource("Update_Manager"));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog();
            }
        });

        // Ok/Cancel buttons:
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        okButton.setText(ResourceManager.getResource("OK"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed();
            }
        });
        buttonPanel.add(okButton);

        cancelButton.setText(ResourceManager.getResource("Cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed();
            }
        });
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // List panel:
        listPanel.setLayout(new java.awt.BorderLayout());
        listPanel.setBorder(new javax.swing.border.TitledBorder(new javax.swing.border.EtchedBorder(), ResourceManager.getResource("Available_updates")));
        updateList.setModel(new javax.swing.DefaultListModel());
        updateList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        updateList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                // Events with nothing selected, such as when the model is cleared, are skipped
                // here.
                if (updateList.getSelectedIndex() != -1){
                    updateListValueChanged(evt);
                }
            }
        });

        listScrollPane.setViewportView(updateList);
        listScrollPane.setPreferredSize(new java.awt.Dimension(250, 150));
        listPanel.add(listScrollPane, java.awt.BorderLayout.CENTER);

        // Set a tabbed pane for the results
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(ResourceManager.getResource("Updates"),listPanel);
        tabs.addTab(ResourceManager.getResource("Changelog"),new JScrollPane(changelogPanel));

        // Set all tabs the same size
        for(int i=0;i<tabs.getTabCount();i++){
            ((JComponent)tabs.getComponentAt(i)).setPreferredSize(tabs.getComponentAt(0).getPreferredSize());
        }
        getContentPane().add(tabs, java.awt.BorderLayout.CENTER);
    }

    private void cancelButtonActionPerformed() {
        // Closing with Close button.
        doClose(RET_CANCEL);
    }

    private void okButtonActionPerformed() {
        // Closing with OK button.
        doClose(RET_OK);
    }

    // Start the thread that gets the updates
    private void  setList() {
        // While checking for updates
        ((DefaultListModel)updateList.getModel()).clear();
        ((DefaultListModel)updateList.getModel()).addElement(ResourceManager.getResource("Checking_for_updates"));
        // Run a new thread that displays the progress
        new SwingWorker() {
            // Kept in the worker so the text fetched in construct is still there when finished
            // fills the pane.
            String changelog = "";
            public Object construct() {
                try {
                    // Process the feeds
                    fetcher.fetchUpdate();
                    changelog = fetcher.fetchChangelog();
                    // The check time is recorded even when fetching failed, because fetchUpdate
                    // and fetchChangelog catch their own exceptions; isUpdateTime's two-week
                    // interval restarts from here either way.
                    fetcher.setUpdateTime();
                    title = fetcher.getTitle();
                    link = fetcher.getLink();
                    pubdate = fetcher.getPubdate();
                } catch (Exception e){
                    // Both paths return the same text, so finished runs the same way whether the
                    // fetch worked or not.
                    return ResourceManager.getResource("Done");
                }
                return ResourceManager.getResource("Done");
            }
            // Index 0 is the placeholder row added by setList, so the summary takes its place and
            // the list keeps exactly one row.
            public void finished() {
                // Fill the changelog pane
                fillChangelogPane(changelog);
                // Fill the updates pane
                ((DefaultListModel)updateList.getModel()).setElementAt("<HTML><u>" + ResourceManager.getResource("Installed_version") + "</u>" + "<br>" +
                                                                       "cese" + " " +
                                                                       UserHome.CESE_VERSION_MINOR + "<br>" +
                                                                       "<u>" + ResourceManager.getResource("Available_version") + "</u>" + "<br>" +
                                                                       title + "<br>" +
                                                                       "<a href=" + link + ">" + link + "</a>" + "</HTML>",0);
            }
        }.start();
    }

    private void fillChangelogPane(String changelog){
        this.changelogPanel.setText(changelog);
    }

    private void updateListValueChanged(ListSelectionEvent evt) {
        // One selection gesture sends several events; only the final one opens the browser, so the
        // link opens once.
        if (evt.getValueIsAdjusting())
            return;

        // Open a browser on the selected update:
        try {
            // Uses the link copied from the last fetch.
            BrowserLauncher.openURL(link);
        } catch(Exception e){;}
    }

    /**
     * Sets the status before hiding, so a caller blocked on the modal dialog reads the new value
     * once setVisible returns.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    private void closeDialog() {
        // Call doClose:
        doClose(RET_CANCEL);
    }

    /**
     * Display the dialog, starting the update check and
     * centering it on its owner.
     */
    public void setVisible(boolean b){

        // Each time the dialog is shown, a new check starts and the list is cleared first, before
        // the layout is computed.
        if (b) {
            setResizable(true);
            setList();
            pack();
            setResizable(false);
            // Pressing Enter anywhere in the dialog acts as OK.
            getRootPane().setDefaultButton(okButton);
            setLocationRelativeTo(getOwner());
        }

        // Called last because, for this modal dialog, showing blocks; the check must be started
        // before that. doClose also comes through here with false, which only hides.
        super.setVisible(b);
    }
}
