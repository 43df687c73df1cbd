/*
 * A modal dialog that lists the titles of the desktop's data frames and lets the user bring one to
 * the front, close one, or close all of them. The list is rebuilt by setWindows each time the
 * dialog is shown, through the overridden setVisible, and again after each of those three actions.
 * A selected row is matched to a frame by its index in desktop.getAllFrames(), while the rows come
 * from desktop.getDataFrames(). The code therefore expects both to hold the same frames in the
 * same order. OK and Cancel only close the dialog and differ just in the status they record.
 */
package com.zalbevex.dataview;

import java.beans.PropertyVetoException;
import java.util.Vector;

public class WindowList extends javax.swing.JDialog {
    
    private DataDesktop desktop;
    
    /**
     * The desktop is stored before the widgets are built. The list stays empty until the dialog is
     * first shown.
     */
    public WindowList(java.awt.Frame parent, DataDesktop desktop) {
        super(parent, true);
        this.desktop = desktop;
        initComponents();
    }
    
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    
    public int getReturnStatus() {
        return returnStatus;
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        windowPanel = new javax.swing.JPanel();
        listPanel = new javax.swing.JPanel();
        listScrollPane = new javax.swing.JScrollPane();
        windowList = new javax.swing.JList();
        selectionPanel = new javax.swing.JPanel();
        activateButton = new javax.swing.JButton();
        closeAllButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        
        // No default close operation is set here. The windowClosing listener disposes the dialog
        // through closeDialog with RET_CANCEL.
        setTitle(ResourceManager.getResource("Window_List"));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog();
            }
        });
        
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
        
        windowPanel.setLayout(new java.awt.BorderLayout());
        
        listPanel.setLayout(new java.awt.BorderLayout());
        
        listPanel.setBorder(new javax.swing.border.TitledBorder(new javax.swing.border.EtchedBorder()));
        // A fixed preferred and minimum size keeps the list area from shrinking to the small size
        // of an empty or short JList.
        listPanel.setPreferredSize(new java.awt.Dimension(271, 155));
        listPanel.setMinimumSize(new java.awt.Dimension(271, 155));
        listScrollPane.setViewportView(windowList);
        
        listPanel.add(listScrollPane, java.awt.BorderLayout.CENTER);
        
        windowPanel.add(listPanel, java.awt.BorderLayout.CENTER);
        
        selectionPanel.setLayout(new java.awt.GridBagLayout());
        
        activateButton.setMnemonic('a');
        activateButton.setText(ResourceManager.getResource("Activate"));
        activateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                activateButtonActionPerformed();
            }
        });
        
        // With no gridx or gridy set, the Activate button takes the first cell, above Close in row
        // 1 and Close all in row 2. The outer buttons get the larger top and bottom insets.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(20, 5, 10, 5);
        selectionPanel.add(activateButton, gridBagConstraints1);
        
        closeButton.setMnemonic('c');
        closeButton.setText(ResourceManager.getResource("Close"));
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed();
            }
        });
        
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new java.awt.Insets(10, 5, 10, 5);
        selectionPanel.add(closeButton, gridBagConstraints2);
        
        closeAllButton.setMnemonic('l');
        closeAllButton.setText(ResourceManager.getResource("Close_all"));
        closeAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeAllButtonActionPerformed();
            }
        });
        
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new java.awt.Insets(10, 5, 20, 5);
        selectionPanel.add(closeAllButton, gridBagConstraints3);
        
        windowPanel.add(selectionPanel, java.awt.BorderLayout.EAST);
        
        getContentPane().add(windowPanel, java.awt.BorderLayout.CENTER);
        
    }//GEN-END:initComponents

    private void cancelButtonActionPerformed() {//GEN-FIRST:event_cancelButtonActionPerformed
        doClose(RET_CANCEL);
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void okButtonActionPerformed() {//GEN-FIRST:event_okButtonActionPerformed
        doClose(RET_OK);
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * An index of -1 means no row is selected, and the button then does nothing. If selection is
     * vetoed, the exception is ignored and the frame stays in front but unselected.
     */
    private void activateButtonActionPerformed() {//GEN-FIRST:event_activateButtonActionPerformed
        if (windowList.getSelectedIndex() != -1) {
            DataFrame frame = (DataFrame)desktop.getAllFrames()[windowList.getSelectedIndex()];
            frame.moveToFront();
            try {
                frame.setSelected(true);
            } catch (PropertyVetoException pve) {}
            setWindows();
        }
    }//GEN-LAST:event_activateButtonActionPerformed

    /**
     * Only a closable frame is closed; a vetoed close leaves it open. The list is refreshed either
     * way, so a closed frame's row disappears.
     */
    private void closeButtonActionPerformed() {//GEN-FIRST:event_closeButtonActionPerformed
        if (windowList.getSelectedIndex() != -1) {
            DataFrame frame = (DataFrame)desktop.getAllFrames()[windowList.getSelectedIndex()];
            if (frame != null && frame.isClosable()) {
                try {
                    frame.setClosed(true);
                } catch (PropertyVetoException pve) {}
            }
            setWindows();
        }
    }//GEN-LAST:event_closeButtonActionPerformed

    /**
     * Closes every frame through the desktop, then refreshes so the list shows whatever frames
     * remain.
     */
    private void closeAllButtonActionPerformed() {//GEN-FIRST:event_closeAllButtonActionPerformed
        desktop.closeAllFrames();
        setWindows();
    }//GEN-LAST:event_closeAllButtonActionPerformed

    /** Closes the dialog */
    private void closeDialog() {//GEN-FIRST:event_closeDialog
        doClose(RET_CANCEL);
    }//GEN-LAST:event_closeDialog

    /**
     * The status is set before hiding so the caller of the modal setVisible(true) can read it once
     * control returns.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }
    
    /**
     * On showing, this refreshes the list and packs while the dialog is resizable, then locks the
     * size, sets OK as the Enter button and centres the dialog on the packed size. Hiding skips
     * all of this and goes straight to the superclass.
     */
    public void setVisible(boolean b) {
        if (b) {
            setWindows();
            setResizable(true);
            pack();
            setResizable(false);
            getRootPane().setDefaultButton(okButton);
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(b);
    }
    
    /**
     * The rows hold only titles, in getDataFrames order. A null vector from the desktop gives an
     * empty list.
     */
    private void setWindows() {
        Vector windows = new Vector();
        Vector frames = desktop.getDataFrames();
        if (frames != null) {
            for (int i = 0; i < frames.size(); i++) {
                windows.add(((DataFrame)frames.get(i)).getTitle());
            }
        }
        windowList.setListData(windows);
    }
    
    //Component declaration
    private javax.swing.JPanel listPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JList windowList;
    private javax.swing.JPanel windowPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton activateButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton closeAllButton;
    private javax.swing.JScrollPane listScrollPane;
    private javax.swing.JPanel selectionPanel;
    // End of variables declaration
    
    private int returnStatus = RET_CANCEL;
}
