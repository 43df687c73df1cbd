/*
 * Modal dialog that lets the user choose which extras a print preview shows (date, title, comment,
 * legend and legend border) and the text of each. setView must be called before the dialog is
 * shown. It binds the preview and loads the checkbox states from user preferences. It also fills
 * the text fields with the current time, the work frame's title and selected comment, and a
 * localized legend. On OK the choices are copied into fields and the flags are written back to
 * preferences; then the dialog is disposed and the preview redraws, reading the choices through
 * the getters.
 */
package com.zalbevex.dataview;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Represents a Print Setup dialog.
 */
public class PrintOptions extends JDialog {
    /**
     * Stored in returnStatus and reported by getReturnStatus to tell whether the dialog ended with
     * OK.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    
    //
    //  Temporary variables
    private PrintPreview pv;
    /**
     * Values the getters report. setView sets them, and they are replaced by the edited fields'
     * contents only when OK is pressed.
     */
    private String date;
    private String header;
    private String comment;
    private String legend;
    /**
     * Which extras to print. These are loaded from preferences in setView and saved back to them
     * on OK.
     */
    private boolean printDate;
    private boolean printHeader;
    private boolean printComment;
    private boolean printLegend;
    private boolean printLegendBorder;
    //
    //  Default printer options as stored in user preferences
    /**
     * Preferences used to store some printer properties.
     */
    private Preferences printPreferences = null;
    
    //
    //  GUI components
    private javax.swing.JCheckBox dateCheckBox;
    private javax.swing.JTextField dateField;
    private javax.swing.JCheckBox headerCheckBox;
    private javax.swing.JTextField headerField;
    private javax.swing.JCheckBox commentCheckBox;
    private javax.swing.JTextField commentField;
    private javax.swing.JCheckBox legendCheckBox;
    private javax.swing.JTextField legendField;
    private javax.swing.JCheckBox legendBorderCheckBox;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel propertyPanel;

    /**
     * Starts as RET_CANCEL, so every way of closing except OK reports cancel.
     */
    private int returnStatus = RET_CANCEL;
    
    public PrintOptions (JDialog parent, PrintPreview view) {
        super(parent, true);
        initComponents();
        
        // super(parent, true) makes the dialog modal. pack runs before setLocationRelativeTo so
        // the dialog has its final size when it is centred on the owner.
        this.pack();
        this.setResizable(false);
        this.setLocationRelativeTo(getOwner());
    }
    
    public int getReturnStatus() {
        return returnStatus;
    }
    
    /**
     * Construct the dialog.
     */
    private void initComponents() {
        // Builds a button row in the south and a four-row grid in the centre. The checkboxes sit
        // in column 0 and the text fields in column 2, with no component in column 1. Each
        // checkbox toggles the enabled state of its own field.
        java.awt.GridBagConstraints gridBagConstraints;
        
        dateCheckBox = new javax.swing.JCheckBox( ResourceManager.getResource("Print_date"));
        dateField = new javax.swing.JTextField(15);
        headerCheckBox = new javax.swing.JCheckBox( ResourceManager.getResource("Print_title"));
        headerField = new javax.swing.JTextField(15);
        commentCheckBox = new javax.swing.JCheckBox( ResourceManager.getResource("Print_comment"));
        commentField = new javax.swing.JTextField(15);
        legendCheckBox = new javax.swing.JCheckBox( ResourceManager.getResource("Print_legend"));
        legendField = new javax.swing.JTextField(15);
        legendBorderCheckBox = new javax.swing.JCheckBox( ResourceManager.getResource("Border"));
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        propertyPanel = new javax.swing.JPanel();
        
        setTitle( ResourceManager.getResource("Print_Options"));
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Closing the window from its frame counts as Cancel, through closeDialog.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog();
            }
        });
        
        
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        
        okButton.setText( ResourceManager.getResource("OK"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed();
            }
        });
        buttonPanel.add(okButton);
        
        
        cancelButton.setText( ResourceManager.getResource("Cancel"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed();
            }
        });
        
        buttonPanel.add(cancelButton);
        
        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
        
        propertyPanel.setLayout(new java.awt.GridBagLayout());
        propertyPanel.setBorder( new EmptyBorder( new Insets(4,4,4,4)) );
        dateCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dateCheckBoxActionPerformed();
            }
        });
        
        // The mnemonics are fixed letters while the labels come from ResourceManager, so a
        // translated label may not contain its letter.
        dateCheckBox.setMnemonic('d');
        dateCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
        headerCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                headerCheckBoxActionPerformed();
            }
        });
        
        headerCheckBox.setMnemonic('t');
        headerCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
        commentCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                commentCheckBoxActionPerformed();
            }
        });
        
        commentCheckBox.setMnemonic('c');
        commentCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
        legendCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                legendCheckBoxActionPerformed();
            }
        });
        
        legendCheckBox.setMnemonic('l');
        legendCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
        
        legendBorderCheckBox.setMnemonic('b');
        legendBorderCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
        
        
        // ipadx adds width beyond the preferred size. The title checkbox gets 31 extra pixels,
        // while each full-width field gets 119 extra pixels wide and 4 extra pixels tall through
        // ipady.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new Insets(0,0,2,0);
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 31;
        gridBagConstraints.gridx = 0;
        propertyPanel.add(headerCheckBox, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 119;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0,0,2,0);
        propertyPanel.add(headerField, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new Insets(2,0,2,0);
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 33;
        gridBagConstraints.gridx = 0;
        propertyPanel.add(dateCheckBox, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 119;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2,0,2,0);
        propertyPanel.add(dateField, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new Insets(2,0,2,0);
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridx = 0;
        propertyPanel.add(commentCheckBox, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 119;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2,0,2,0);
        propertyPanel.add(commentField, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = 16;
        gridBagConstraints.gridx = 0;
        propertyPanel.add(legendCheckBox, gridBagConstraints);
        
        // The legend field and the border checkbox share cell (2,3). The field is anchored west
        // with no horizontal weight and the checkbox is anchored east, so both sit on one row at
        // opposite ends of the cell.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = 38;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2,0,2,0);
        propertyPanel.add(legendField, gridBagConstraints);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = 16;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.gridx = 2;
        propertyPanel.add(legendBorderCheckBox, gridBagConstraints);
        
        getContentPane().add(propertyPanel, java.awt.BorderLayout.CENTER);
    }
    
    /**
     * Each checkbox handler enables its text field only while the box is ticked; a disabled field
     * keeps its text.
     */
    private void dateCheckBoxActionPerformed() {
        dateField.setEnabled( dateCheckBox.isSelected() );
    }
    
    private void headerCheckBoxActionPerformed() {
        headerField.setEnabled( headerCheckBox.isSelected() );
    }
    
    private void commentCheckBoxActionPerformed() {
        commentField.setEnabled( commentCheckBox.isSelected() );
    }
    
    /**
     * The border checkbox follows the legend checkbox. Unticking the legend disables both the
     * legend field and the border option, but the border's own selection is kept.
     */
    private void legendCheckBoxActionPerformed() {
        legendField.setEnabled( legendCheckBox.isSelected() );
        legendBorderCheckBox.setEnabled( legendCheckBox.isSelected() );
    }
    
    /**
     * Uses printPreferences and pv, which exist only once setView has run. The preview is updated
     * only after doClose, so the getters already hold the new values when updatePreview runs.
     */
    private void okButtonActionPerformed() {
        printDate = dateCheckBox.isSelected();
        printHeader = headerCheckBox.isSelected();
        printComment = commentCheckBox.isSelected();
        printLegend = legendCheckBox.isSelected();
        printLegendBorder = legendBorderCheckBox.isSelected();
        // set the preferences to the selected value
        printPreferences.putBoolean( "print_date", printDate );
        printPreferences.putBoolean( "print_header", printHeader );
        printPreferences.putBoolean( "print_comment", printComment );
        printPreferences.putBoolean( "print_legend", printLegend );
        printPreferences.putBoolean( "print_legendborder", printLegendBorder );
        
        // The text of a disabled field is still copied; whether it is printed depends on the
        // matching flag.
        date = dateField.getText();
        header = headerField.getText();
        comment = commentField.getText();
        legend = legendField.getText();
        
        // returnStatus becomes RET_OK before the preview redraws, so a caller that checks it
        // during the update sees OK.
        doClose(RET_OK);
        pv.updatePreview();
    }
    
    private void cancelButtonActionPerformed() {
        doClose(RET_CANCEL);
    }
    
    private void closeDialog() {
        doClose(RET_CANCEL);
    }
    
    /**
     * Single exit path for OK, Cancel and window close: it records the status, then hides and
     * disposes the dialog.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * Creates printPreferences and sets pv, which the OK handler needs. Absent preference keys
     * default to true, so on first use every extra is ticked. Each call overwrites the text fields
     * with freshly built values.
     */
    public void setView(PrintPreview view) {
        pv = view;
        // retrieve known preferences
        printPreferences = Preferences.userNodeForPackage( this.getClass() );
        printDate = printPreferences.getBoolean( "print_date", true );
        printHeader = printPreferences.getBoolean( "print_header", true );
        printComment = printPreferences.getBoolean( "print_comment", true );
        printLegend = printPreferences.getBoolean( "print_legend", true );
        printLegendBorder = printPreferences.getBoolean( "print_legendborder", true );
        
        dateCheckBox.setSelected( printDate );
        headerCheckBox.setSelected( printHeader );
        commentCheckBox.setSelected( printComment );
        legendCheckBox.setSelected( printLegend );
        legendBorderCheckBox.setSelected( printLegendBorder );
        
        // HH is the 24-hour clock, so 15:04:05 prints as 15:04:05.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm:ss", Locale.getDefault() );
        date = dateFormat.format( new Date() );
        // Without a work frame, header and comment keep whatever they held before, which is null
        // on a fresh dialog.
        if ( pv.getWorkFrame() != null ) {
            header  = pv.getWorkFrame().getTitle();
            comment = pv.getWorkFrame().getSelectedContent().getComment();
        }
        legend  = ResourceManager.getResource("Legend");
        
        dateField.setText(date);
        headerField.setText(header);
        commentField.setText(comment);
        legendField.setText(legend);
        
        // Needed because setSelected does not fire the checkboxes' action listeners, so the
        // fields' enabled state is synced here by hand.
        dateField.setEnabled( dateCheckBox.isSelected() );
        headerField.setEnabled( headerCheckBox.isSelected() );
        commentField.setEnabled( commentCheckBox.isSelected() );
        legendField.setEnabled( legendCheckBox.isSelected() );
        legendBorderCheckBox.setEnabled( legendCheckBox.isSelected() );
        
        
        // we set the ok button as the default button
        getRootPane().setDefaultButton( okButton );
    }

    /**
     * The text getters return the values taken at OK, or the ones built by setView if the dialog
     * was cancelled or closed.
     */
    public String getHeader() {
        return header;
    }
    
    public String getComment() {
        return comment;
    }
    
    public String getDate() {
        return date;
    }
    
    public String getLegend() {
        return legend;
    }
    
    /**
     * The flags reflect the checkboxes at OK, or the stored preferences if the dialog was
     * cancelled or closed.
     */
    public boolean isPrintComment() {
        return printComment;
    }
    
    public boolean isPrintDate() {
        return printDate;
    }
    
    public boolean isPrintLegend() {
        return printLegend;
    }
    
    public boolean isPrintLegendBorder() {
        return printLegendBorder;
    }
    
    public boolean isPrintHeader() {
        return printHeader;
    }
    
}
