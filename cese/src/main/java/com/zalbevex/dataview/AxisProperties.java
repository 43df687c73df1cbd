package com.zalbevex.dataview;

import com.zalbevex.utils.DoubleField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.beaninfo.SwingColorEditor;
import javax.swing.beaninfo.SwingFontEditor;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Axis properties dialog.
 * 
 */
public class AxisProperties extends JDialog {

    /**
     * Dialog return status: Cancel
     */
    public static final int RET_CANCEL = 0;
    /**
     * Dialog return status: OK
     */
    public static final int RET_OK = 1;
    /**
     * Axis
     */
    private DataAxis axis;
    /**
     * Label for selecting the color for marks
     */
    private JLabel marksColorLabel;
    /**
     * Panel for choosing the label font
     */
    private JPanel fontPanel;
    /**
     * Panel for choosing the max value on the x axis
     */
    private JPanel xmaxPanel;
    /**
     * Field for showing and modifying the y max scale value
     */
    private DoubleField ymaxField;
    /**
     * Panel for configuring the ticks
     */
    private JPanel ticksPanel;
    /**
     * OK button
     */
    private JButton okButton;
    /**
     * Panel for configuring the scale
     */
    private JPanel scalePanel;
    /**
     * Panel for choosing the min value on the x axis
     */
    private JPanel xminPanel;
    /**
     * Panel for choosing the axis base color
     */
    private JPanel baseColorPanel;
    /**
     * Field for showing and modifying the y min scale value
     */
    private DoubleField yminField;
    /**
     * Panel for choosing the ticks color
     */
    private JPanel ticksColorPanel;
    /**
     * Label for the font
     */
    private JLabel fontLabel;
    /**
     * Label for the max value on the x axis
     */
    private JLabel xmaxLabel;
    /**
     * Dialog buttons
     */
    private JPanel buttonPanel;
    /**
     * View panel
     */
    private JTabbedPane viewPanel;
    /**
     * Base color editor
     */
    private SwingColorEditor axisBaseColorEditor;
    /**
     * Ticks color editor
     */
    private SwingColorEditor axisTicksColorEditor;
    /**
     * Font editor
     */
    private SwingFontEditor axisFontEditor;
    /**
     * Panel for choosing the max value on the y axis
     */
    private JPanel ymaxPanel;
    /**
     * Label for the min value on the x axis
     */
    private JLabel xminLabel;
    /**
     * Label for selecting the baseline color
     */
    private JLabel baseColorLabel;
    /**
     * Label for selecting the ticks color
     */
    private JLabel ticksColorLabel;
    /**
     * Panel for choosing the min value on the y axis
     */
    private JPanel yminPanel;
    /**
     * Color editor for marks
     */
    private SwingColorEditor axisMarksColorEditor;
    /**
     * Field for showing and modifying the x max scale value
     */
    private DoubleField xmaxField;
    /**
     * Panel for choosing the scale color
     */
    private JPanel scaleColorPanel;
    /**
     * Panel for choosing the background color
     */
    private JPanel backgroundPanel;
    /**
     * Label for the max value on the y axis
     */
    private JLabel ymaxLabel;
    /**
     * Panel for choosing the color for marks
     */
    private JPanel marksColorPanel;
    /**
     * Field for showing and modifying the x min scale value
     */
    private DoubleField xminField;
    /**
     * Panel for configuring the x axis
     */
    private JPanel xPanel;
    /**
     * Color editor for background
     */
    private SwingColorEditor axisBackgroundColorEditor;
    /**
     * Label for the min value on the y axis
     */
    private JLabel yminLabel;
    /**
     * Panel for configuring the y axis
     */
    private JPanel yPanel;
    /**
     * Label for choosing the scale color
     */
    private JLabel scaleColorLabel;
    /**
     * Color editor for scale
     */
    private SwingColorEditor axisScaleColorEditor;
    /**
     * Label for selecting the background color
     */
    private JLabel backgroundLabel;
    /**
     * Cancel button
     */
    private JButton cancelButton;
    /**
     * Main panel
     */
    private JPanel propertyPanel;
    /**
     * Return status of this dialog
     */
    private int returnStatus = RET_CANCEL;

    /**
     * Creates new AxisProperties dialog where the parent is a frame. Dialog is
     * a modal.
     */
    public AxisProperties(java.awt.Frame parent, DataAxis axis) {
        super(parent, true);
        // initComponents must run before setAxis, because setAxis writes into the editors and
        // fields created there.
        initComponents();
        setAxis(axis);
        // 0 = horizontal axis: only the x range can be edited
        if (this.axis.getOrientation() == SwingConstants.HORIZONTAL) {
            yminField.setEditable(false);
            ymaxField.setEditable(false);
        } else {
            xminField.setEditable(false);
            xmaxField.setEditable(false);
        }
        // pack comes after all components exist and are filled, so that the size accounts for the
        // loaded values. Centring must follow pack, because it needs the final size.
        pack();
        setResizable(false);

        this.setLocationRelativeTo(getOwner());
    }

    /**
     * @return the return status of this dialog - one of RET_OK or RET_CANCEL
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        axisFontEditor = new SwingFontEditor();
        axisBackgroundColorEditor = new SwingColorEditor();
        axisMarksColorEditor = new SwingColorEditor();
        axisTicksColorEditor = new SwingColorEditor();
        axisScaleColorEditor = new SwingColorEditor();
        axisBaseColorEditor = new SwingColorEditor();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        viewPanel = new JTabbedPane();
        propertyPanel = new JPanel();
        backgroundPanel = new JPanel();
        backgroundLabel = new JLabel();
        baseColorPanel = new JPanel();
        baseColorLabel = new JLabel();
        scaleColorPanel = new JPanel();
        scaleColorLabel = new JLabel();
        ticksPanel = new JPanel();
        fontPanel = new JPanel();
        fontLabel = new JLabel();
        marksColorPanel = new JPanel();
        marksColorLabel = new JLabel();
        ticksColorPanel = new JPanel();
        ticksColorLabel = new JLabel();
        scalePanel = new JPanel();
        xPanel = new JPanel();
        xminPanel = new JPanel();
        xminLabel = new JLabel();
        xminField = new DoubleField();
        xmaxPanel = new JPanel();
        xmaxLabel = new JLabel();
        xmaxField = new DoubleField();
        yPanel = new JPanel();
        yminPanel = new JPanel();
        yminLabel = new JLabel();
        yminField = new DoubleField();
        ymaxPanel = new JPanel();
        ymaxLabel = new JLabel();
        ymaxField = new DoubleField();

        setTitle(ResourceManager.getResource("Axis_Properties")); // NOI18N
        // The window listener below runs on closing before this default dispose, so the status is
        // set first.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog();
            }
        });

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        okButton.setText(ResourceManager.getResource("OK")); // NOI18N
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed();
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText(ResourceManager.getResource("Cancel")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed();
            }
        });

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        propertyPanel.setLayout(new BoxLayout(propertyPanel, BoxLayout.Y_AXIS));

        propertyPanel.setBorder(new EmptyBorder(new Insets(4, 4, 4, 4)));
        backgroundPanel.setLayout(new BoxLayout(backgroundPanel, BoxLayout.X_AXIS));

        backgroundLabel.setText(ResourceManager.getResource("Background_Color_")); // NOI18N
        backgroundLabel.setDisplayedMnemonic('a');
        backgroundLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // The mnemonic moves focus to the editor's component. The mnemonic letters a, b, s, f, l,
        // c, x and y are all different, so each key reaches one control.
        backgroundLabel.setLabelFor(axisBackgroundColorEditor.getCustomEditor());
        backgroundPanel.add(backgroundLabel);

        propertyPanel.add(backgroundPanel);

        baseColorPanel.setLayout(new BoxLayout(baseColorPanel, BoxLayout.X_AXIS));

        baseColorLabel.setText(ResourceManager.getResource("Baseline_Color_")); // NOI18N
        baseColorLabel.setDisplayedMnemonic('b');
        baseColorLabel.setHorizontalAlignment(SwingConstants.LEFT);
        baseColorLabel.setLabelFor(axisBaseColorEditor.getCustomEditor());
        baseColorPanel.add(baseColorLabel);

        propertyPanel.add(baseColorPanel);

        scaleColorPanel.setLayout(new BoxLayout(scaleColorPanel, BoxLayout.X_AXIS));

        scaleColorLabel.setText(ResourceManager.getResource("Scale_Color_")); // NOI18N
        scaleColorLabel.setDisplayedMnemonic('s');
        scaleColorLabel.setHorizontalAlignment(SwingConstants.LEFT);
        scaleColorLabel.setLabelFor(axisScaleColorEditor.getCustomEditor());
        scaleColorPanel.add(scaleColorLabel);

        propertyPanel.add(scaleColorPanel);

        ticksPanel.setLayout(new BoxLayout(ticksPanel, BoxLayout.Y_AXIS));

        ticksPanel.setBorder(new TitledBorder(new EtchedBorder(), ResourceManager.getResource("Ticks_properties"))); // NOI18N
        fontPanel.setLayout(new BoxLayout(fontPanel, BoxLayout.X_AXIS));

        fontLabel.setText(ResourceManager.getResource("Ticks_Labels_Font_")); // NOI18N
        fontLabel.setDisplayedMnemonic('f');
        fontLabel.setHorizontalAlignment(SwingConstants.LEFT);
        fontLabel.setLabelFor(axisFontEditor.getCustomEditor());
        fontPanel.add(fontLabel);

        ticksPanel.add(fontPanel);

        marksColorPanel.setLayout(new BoxLayout(marksColorPanel, BoxLayout.X_AXIS));

        marksColorLabel.setText(ResourceManager.getResource("Ticks_Labels_Color_")); // NOI18N
        marksColorLabel.setDisplayedMnemonic('l');
        marksColorLabel.setHorizontalAlignment(SwingConstants.LEFT);
        marksColorLabel.setLabelFor(axisMarksColorEditor.getCustomEditor());
        marksColorPanel.add(marksColorLabel);

        ticksPanel.add(marksColorPanel);

        ticksColorPanel.setLayout(new BoxLayout(ticksColorPanel, BoxLayout.X_AXIS));

        ticksColorLabel.setText(ResourceManager.getResource("Ticks_Color_")); // NOI18N
        ticksColorLabel.setDisplayedMnemonic('c');
        ticksColorLabel.setHorizontalAlignment(SwingConstants.LEFT);
        ticksColorLabel.setLabelFor(axisTicksColorEditor.getCustomEditor());
        ticksColorPanel.add(ticksColorLabel);

        ticksPanel.add(ticksColorPanel);

        propertyPanel.add(ticksPanel);

        viewPanel.addTab("Visual", null, propertyPanel, "");

        scalePanel.setLayout(new GridBagLayout());

        scalePanel.setBorder(new EmptyBorder(new Insets(4, 4, 4, 4)));
        xPanel.setLayout(new GridLayout(1, 2, 5, 0));

        xminLabel.setText(ResourceManager.getResource("Min_x_")); // NOI18N
        xminLabel.setDisplayedMnemonic('x');
        xminLabel.setLabelFor(xminField);
        xminLabel.setHorizontalAlignment(SwingConstants.LEFT);
        xminPanel.add(xminLabel);

        xminPanel.add(xminField);

        xPanel.add(xminPanel);

        xmaxLabel.setText(ResourceManager.getResource("Max_x_")); // NOI18N
        xmaxLabel.setHorizontalAlignment(SwingConstants.LEFT);
        xmaxPanel.add(xmaxLabel);

        xmaxPanel.add(xmaxField);

        xPanel.add(xmaxPanel);

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        scalePanel.add(xPanel, gridBagConstraints);

        yPanel.setLayout(new GridLayout(1, 2, 5, 0));

        yminLabel.setText(ResourceManager.getResource("Min_y_")); // NOI18N
        yminLabel.setDisplayedMnemonic('y');
        yminLabel.setLabelFor(yminField);
        yminLabel.setHorizontalAlignment(SwingConstants.LEFT);
        yminPanel.add(yminLabel);

        yminPanel.add(yminField);

        yPanel.add(yminPanel);

        ymaxLabel.setText(ResourceManager.getResource("Max_y_")); // NOI18N
        ymaxLabel.setHorizontalAlignment(SwingConstants.LEFT);
        ymaxPanel.add(ymaxLabel);

        ymaxPanel.add(ymaxField);

        yPanel.add(ymaxPanel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 1 is left empty; GridBagLayout gives an empty row no height, so the y range sits
        // directly below the x range.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        scalePanel.add(yPanel, gridBagConstraints);

        viewPanel.addTab("Scale", scalePanel);

        // Each editor is added after its label, with glue between them, so the X_AXIS box pushes
        // the editor to the right edge. Adding the editor before the glue would put it next to the
        // label instead.
        fontPanel.add(Box.createHorizontalGlue());

        fontPanel.add(axisFontEditor.getCustomEditor());

        backgroundPanel.add(Box.createHorizontalGlue());

        backgroundPanel.add(axisBackgroundColorEditor.getCustomEditor());

        marksColorPanel.add(Box.createHorizontalGlue());

        marksColorPanel.add(axisMarksColorEditor.getCustomEditor());

        ticksColorPanel.add(Box.createHorizontalGlue());

        ticksColorPanel.add(axisTicksColorEditor.getCustomEditor());

        scaleColorPanel.add(Box.createHorizontalGlue());

        scaleColorPanel.add(axisScaleColorEditor.getCustomEditor());

        baseColorPanel.add(Box.createHorizontalGlue());

        baseColorPanel.add(axisBaseColorEditor.getCustomEditor());

        getContentPane().add(viewPanel, BorderLayout.CENTER);

    }

    /**
     * Edited values reach the axis only here. Cancel and closing the window leave the axis as it
     * was, because the editors hold their own copies until OK.
     */
    private void okButtonActionPerformed() {
        axis.setFont((Font) axisFontEditor.getValue());
        axis.setBackground((Color) axisBackgroundColorEditor.getValue());
        axis.setForeground((Color) axisMarksColorEditor.getValue());
        axis.setBaseColor((Color) axisBaseColorEditor.getValue());
        axis.setTicksColor((Color) axisTicksColorEditor.getValue());
        axis.setScaleColor((Color) axisScaleColorEditor.getValue());

        // This is the inverse of the mapping in setAxis: x origin, y top, width = xmax - xmin,
        // height = ymax - ymin. With x 2..10 and y 2..5 it sets (2, 5, 8, 3). The read-only pair
        // is passed back too, carrying the values setAxis loaded.
        axis.getView().setScale(xminField.getValue(), ymaxField.getValue(),
                xmaxField.getValue() - xminField.getValue(), ymaxField.getValue() - yminField.getValue());

        doClose(RET_OK);
    }

    private void cancelButtonActionPerformed() {
        doClose(RET_CANCEL);
    }

    /**
     * Closes the dialog
     */
    private void closeDialog() {
        doClose(RET_CANCEL);
    }

    /**
     * The status is stored before hiding. For this modal dialog, setVisible(false) returns control
     * to the caller of setVisible(true), which then reads getReturnStatus.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * Sets the configurable axis
     */
    public void setAxis(DataAxis axis) {
        this.axis = axis;
        axisFontEditor.setValue(axis.getFont());
        axisBackgroundColorEditor.setValue(axis.getBackground());
        axisBaseColorEditor.setValue(axis.getBaseColor());
        axisMarksColorEditor.setValue(axis.getForeground());
        axisTicksColorEditor.setValue(axis.getTicksColor());
        axisScaleColorEditor.setValue(axis.getScaleColor());
        xminField.setValue(axis.getView().getScale().getX());
        // The view scale keeps x as the left edge plus a width, so the x maximum is x + width.
        // With x = 2 and width = 8 the fields show 2 and 10.
        xmaxField.setValue(axis.getView().getScale().getX() + axis.getView().getScale().getWidth());
        // The y of the scale is the top edge, and the height runs downward from it, so the y
        // minimum is y - height. With y = 5 and height = 3 the fields show 2 and 5.
        yminField.setValue(axis.getView().getScale().getY() - axis.getView().getScale().getHeight());
        ymaxField.setValue(axis.getView().getScale().getY());
        // Makes Enter trigger OK, which applies the values just loaded plus any edits.
        getRootPane().setDefaultButton(okButton);
    }
}
