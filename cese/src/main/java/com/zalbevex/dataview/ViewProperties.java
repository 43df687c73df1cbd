/*
 * A modal dialog for editing a DataView's background, grid and scale colours and its visible x and
 * y range. The constructor builds the widgets, then setView copies the view's current values into
 * three colour editors and four number fields. OK writes those values back and re-renders the
 * plot. Cancel and the window's close button both end the dialog without touching the view. The
 * view keeps its scale with x and y at the x minimum and y maximum, plus a width and height, so
 * the dialog converts between that form and min/max pairs in both directions.
 */
package com.zalbevex.dataview;

public class ViewProperties extends javax.swing.JDialog {

    /**
     * The view being edited, set by setView; OK dereferences it, so it must be non-null by then.
     */
    private DataView view;
    /**
     * Return codes read through getReturnStatus after the modal dialog ends.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    /**
     * setView must follow initComponents because it writes into the editors and fields created
     * there. pack comes after setView so the layout is sized with the fields already filled.
     * Centring comes after pack so it uses the final size.
     */
    public ViewProperties(java.awt.Frame parent, DataView view) {
        super(parent, true);
        initComponents();
        setView(view);
        pack();
        setResizable(false);
        setLocationRelativeTo(getOwner());
    }

    /**
     * Returns RET_OK only when the dialog ended through the OK button; otherwise it is RET_CANCEL,
     * the field's initial value.
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * Builds a tabbed pane with a colours tab and a scale tab, plus an OK/Cancel row along the
     * bottom. The colour editors' components are added to their rows only at the end, after both
     * tabs exist.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        viewBackgroundColorEditor = new javax.swing.beaninfo.SwingColorEditor();
        viewScaleColorEditor = new javax.swing.beaninfo.SwingColorEditor();
        viewGridColorEditor = new javax.swing.beaninfo.SwingColorEditor();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        viewPanel = new javax.swing.JTabbedPane();
        propertyPanel = new javax.swing.JPanel();
        backgroundPanel = new javax.swing.JPanel();
        backgroundLabel = new javax.swing.JLabel();
        gridColorPanel = new javax.swing.JPanel();
        gridColorLabel = new javax.swing.JLabel();
        scaleColorPanel = new javax.swing.JPanel();
        scaleColorLabel = new javax.swing.JLabel();
        scalePanel = new javax.swing.JPanel();
        xPanel = new javax.swing.JPanel();
        xminPanel = new javax.swing.JPanel();
        xminLabel = new javax.swing.JLabel();
        xminField = new com.zalbevex.utils.DoubleField();
        xmaxPanel = new javax.swing.JPanel();
        xmaxLabel = new javax.swing.JLabel();
        xmaxField = new com.zalbevex.utils.DoubleField();
        yPanel = new javax.swing.JPanel();
        yminPanel = new javax.swing.JPanel();
        yminLabel = new javax.swing.JLabel();
        yminField = new com.zalbevex.utils.DoubleField();
        ymaxPanel = new javax.swing.JPanel();
        ymaxLabel = new javax.swing.JLabel();
        ymaxField = new com.zalbevex.utils.DoubleField();

        setTitle(ResourceManager.getResource("View_Properties")); // NOI18N
        // Disposing on close still runs windowClosing first, which records RET_CANCEL through
        // closeDialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog();
            }
        });

        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        okButton.setText(ResourceManager.getResource("OK")); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed();
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText(ResourceManager.getResource("Cancel")); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed();
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        propertyPanel.setLayout(new javax.swing.BoxLayout(propertyPanel, javax.swing.BoxLayout.Y_AXIS));

        propertyPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(4, 4, 4, 4)));
        backgroundPanel.setLayout(new javax.swing.BoxLayout(backgroundPanel, javax.swing.BoxLayout.X_AXIS));

        backgroundLabel.setText(ResourceManager.getResource("Background_Color_")); // NOI18N
        backgroundLabel.setDisplayedMnemonic('b');
        backgroundLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // The label is tied to the editor's custom component, so the b mnemonic moves focus to the
        // colour editor.
        backgroundLabel.setLabelFor(viewBackgroundColorEditor.getCustomEditor());
        backgroundPanel.add(backgroundLabel);

        propertyPanel.add(backgroundPanel);

        gridColorPanel.setLayout(new javax.swing.BoxLayout(gridColorPanel, javax.swing.BoxLayout.X_AXIS));

        gridColorLabel.setText(ResourceManager.getResource("Grid_Color_")); // NOI18N
        gridColorLabel.setDisplayedMnemonic('g');
        gridColorLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        gridColorLabel.setLabelFor(viewGridColorEditor.getCustomEditor());
        gridColorPanel.add(gridColorLabel);

        propertyPanel.add(gridColorPanel);

        scaleColorPanel.setLayout(new javax.swing.BoxLayout(scaleColorPanel, javax.swing.BoxLayout.X_AXIS));

        scaleColorLabel.setText(ResourceManager.getResource("Scale_Color_")); // NOI18N
        scaleColorLabel.setDisplayedMnemonic('s');
        scaleColorLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        scaleColorLabel.setLabelFor(viewScaleColorEditor.getCustomEditor());
        scaleColorPanel.add(scaleColorLabel);

        propertyPanel.add(scaleColorPanel);

        viewPanel.addTab("Visual", propertyPanel);

        scalePanel.setLayout(new java.awt.GridBagLayout());

        scalePanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(4, 4, 4, 4)));
        xPanel.setLayout(new java.awt.GridLayout(1, 2, 5, 0));

        xminLabel.setText(ResourceManager.getResource("Min_x_")); // NOI18N
        xminLabel.setDisplayedMnemonic('x');
        xminLabel.setLabelFor(xminField);
        xminLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        xminPanel.add(xminLabel);

        xminPanel.add(xminField);

        xPanel.add(xminPanel);

        xmaxLabel.setText(ResourceManager.getResource("Max_x_")); // NOI18N
        xmaxLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        xmaxPanel.add(xmaxLabel);

        xmaxPanel.add(xmaxField);

        xPanel.add(xmaxPanel);

        // The x row sits in grid row 0 and the y row in row 2. Row 1 is empty, so GridBagLayout
        // gives it no height and y appears directly below x, separated only by the insets.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);
        scalePanel.add(xPanel, gridBagConstraints1);

        yPanel.setLayout(new java.awt.GridLayout(1, 2, 5, 0));

        yminLabel.setText(ResourceManager.getResource("Min_y_")); // NOI18N
        yminLabel.setDisplayedMnemonic('y');
        yminLabel.setLabelFor(yminField);
        yminLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        yminPanel.add(yminLabel);

        yminPanel.add(yminField);

        yPanel.add(yminPanel);

        ymaxLabel.setText(ResourceManager.getResource("Max_y_")); // NOI18N
        ymaxLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        ymaxPanel.add(ymaxLabel);

        ymaxPanel.add(ymaxField);

        yPanel.add(ymaxPanel);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new java.awt.Insets(3, 3, 3, 3);
        scalePanel.add(yPanel, gridBagConstraints2);

        viewPanel.addTab("Scale", scalePanel);

        // The glue takes up the free width in each X_AXIS row, keeping the label at the left and
        // pushing the colour editor to the right edge.
        backgroundPanel.add(javax.swing.Box.createHorizontalGlue());
        backgroundPanel.add(viewBackgroundColorEditor.getCustomEditor());
        scaleColorPanel.add(javax.swing.Box.createHorizontalGlue());
        scaleColorPanel.add(viewScaleColorEditor.getCustomEditor());
        gridColorPanel.add(javax.swing.Box.createHorizontalGlue());
        gridColorPanel.add(viewGridColorEditor.getCustomEditor());

        getContentPane().add(viewPanel, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Copies the colours back, casting the editor values to Color; these values were set from the
     * view's own colours in setView. The min/max fields are then turned back into an origin and
     * extent.
     */
    private void okButtonActionPerformed() {//GEN-FIRST:event_okButtonActionPerformed
        view.setBackground((java.awt.Color)viewBackgroundColorEditor.getValue());
        view.setGridColor((java.awt.Color)viewGridColorEditor.getValue());
        view.setScaleColor((java.awt.Color)viewScaleColorEditor.getValue());
        // Origin is (x min, y max); width is x max minus x min, and height is y max minus y min.
        // For example, x from -1 to 3 and y from 0 to 2 give setScale(-1, 2, 4, 2). No range check
        // is made, so equal min and max pass a zero extent.
        view.setScale(xminField.getValue(), ymaxField.getValue(),
                      xmaxField.getValue() - xminField.getValue(), ymaxField.getValue() - yminField.getValue());
        // The dialog is hidden and disposed first, and only then is the view re-rendered with the
        // new settings.
        doClose(RET_OK);
        view.renderPlot();
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed() {//GEN-FIRST:event_cancelButtonActionPerformed
        doClose(RET_CANCEL);
    }//GEN-LAST:event_cancelButtonActionPerformed

    /** Closes the dialog */
    private void closeDialog() {//GEN-FIRST:event_closeDialog
        doClose(RET_CANCEL);
    }//GEN-LAST:event_closeDialog

    /**
     * The status is stored before hiding. Hiding a modal dialog returns control to the caller's
     * setVisible(true), which can then read getReturnStatus.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * Loads the view's current settings into the controls, reading the scale as a top-left corner
     * plus a size. For example, x=-1, y=2, width 4 and height 2 show x min -1, x max 3, y min 0
     * and y max 2.
     */
    public void setView(DataView view) {
        this.view = view;
        viewBackgroundColorEditor.setValue(this.view.getBackground());
        viewGridColorEditor.setValue(this.view.getGridColor());
        viewScaleColorEditor.setValue(this.view.getScaleColor());
        xminField.setValue(this.view.getScale().getX());
        xmaxField.setValue(this.view.getScale().getX() + this.view.getScale().getWidth());
        yminField.setValue(this.view.getScale().getY() - this.view.getScale().getHeight());
        ymaxField.setValue(this.view.getScale().getY());
        // Making OK the default button lets Enter apply the edits.
        getRootPane().setDefaultButton(okButton);
    }

    //Component declaration
    private javax.swing.JPanel scalePanel;
    private javax.swing.JPanel backgroundPanel;
    private javax.swing.JPanel xmaxPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel xminPanel;
    private javax.swing.JPanel scaleColorPanel;
    private javax.swing.beaninfo.SwingColorEditor viewBackgroundColorEditor;
    private javax.swing.JLabel backgroundLabel;
    private javax.swing.JPanel ymaxPanel;
    private javax.swing.JLabel xmaxLabel;
    private javax.swing.JPanel yPanel;
    private javax.swing.JPanel xPanel;
    private javax.swing.JButton okButton;
    private javax.swing.beaninfo.SwingColorEditor viewGridColorEditor;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel yminPanel;
    private com.zalbevex.utils.DoubleField xmaxField;
    private javax.swing.JLabel xminLabel;
    private javax.swing.JLabel scaleColorLabel;
    private javax.swing.JPanel gridColorPanel;
    private com.zalbevex.utils.DoubleField xminField;
    private javax.swing.JLabel ymaxLabel;
    private javax.swing.JPanel propertyPanel;
    private javax.swing.beaninfo.SwingColorEditor viewScaleColorEditor;
    private com.zalbevex.utils.DoubleField ymaxField;
    private javax.swing.JLabel yminLabel;
    private javax.swing.JLabel gridColorLabel;
    private javax.swing.JTabbedPane viewPanel;
    private com.zalbevex.utils.DoubleField yminField;
    // End of variables declaration

    private int returnStatus = RET_CANCEL;
}
