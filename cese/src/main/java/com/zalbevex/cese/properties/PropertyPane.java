/*
 * Property sheet panel that shows a model's properties in a JTable driven by PropertyTableModel
 * and PropertyColumnModel, with a toolbar combo box that picks which property view is listed. Each
 * change of ModelInfo or of the view choice calls filterTable with the combo box's index.
 * updateTable and clearHighlights pass repaint and change-highlight requests on to the table
 * model.
 */
package com.zalbevex.cese.properties;

import com.zalbevex.cese.ModelInfo;
import com.zalbevex.cese.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorManager;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.beaninfo.SwingBooleanEditor;
import javax.swing.beaninfo.SwingBorderEditor;
import javax.swing.beaninfo.SwingColorEditor;
import javax.swing.beaninfo.SwingDimensionEditor;
import javax.swing.beaninfo.SwingDoubleEditor;
import javax.swing.beaninfo.SwingFontEditor;
import javax.swing.beaninfo.SwingInsetsEditor;
import javax.swing.beaninfo.SwingIntegerEditor;
import javax.swing.beaninfo.SwingNumberEditor;
import javax.swing.beaninfo.SwingObjectEditor;
import javax.swing.beaninfo.SwingRectangleEditor;
import javax.swing.beaninfo.SwingStringEditor;
import javax.swing.border.Border;

public class PropertyPane extends JPanel
{

    public PropertyPane()
    {
        super(new BorderLayout());
        // Editors are registered before the table exists, so they are in place whenever cell
        // editors are looked up. The registration is JVM-wide through PropertyEditorManager.
        registerPropertyEditors();
        tableModel = new PropertyTableModel();
        columnModel = new PropertyColumnModel();
        table = new JTable(tableModel, columnModel);
        // Extra width goes only to the last column, which keeps the earlier columns at their set
        // widths.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        add(createControlPanel(), "North");
        add(new JScrollPane(table), "Center");
    }

    private JToolBar createControlPanel()
    {
        // The combo box's indices match VIEW_CHOICES, and filterTable receives the index, not the
        // label.
        viewCombo = new JComboBox(VIEW_CHOICES);
        // Starts on index 1, the "Standard" view.
        viewCombo.setSelectedItem(VIEW_CHOICES[1]);
        viewCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                Object o = e.getSource();
                if((o instanceof JComboBox) && o == viewCombo)
                    tableModel.filterTable(viewCombo.getSelectedIndex());
            }
        }
);
        viewBar = new JToolBar();
        viewBar.add(viewCombo);
        return viewBar;
    }

    /**
     * Maps property types to Swing editors for the whole JVM. Float uses the generic number
     * editor, and Object is the fallback for types with no closer match. Both the wrapper and the
     * primitive form of each type are registered.
     */
    private void registerPropertyEditors()
    {
        PropertyEditorManager.registerEditor(Color.class, SwingColorEditor.class);
        PropertyEditorManager.registerEditor(Font.class, SwingFontEditor.class);
        PropertyEditorManager.registerEditor(Border.class, SwingBorderEditor.class);
        PropertyEditorManager.registerEditor(Boolean.class, SwingBooleanEditor.class);
        PropertyEditorManager.registerEditor(Boolean.TYPE, SwingBooleanEditor.class);
        PropertyEditorManager.registerEditor(Integer.class, SwingIntegerEditor.class);
        PropertyEditorManager.registerEditor(Integer.TYPE, SwingIntegerEditor.class);
        PropertyEditorManager.registerEditor(Double.class, SwingDoubleEditor.class);
        PropertyEditorManager.registerEditor(Double.TYPE, SwingDoubleEditor.class);
        PropertyEditorManager.registerEditor(Float.class, SwingNumberEditor.class);
        PropertyEditorManager.registerEditor(Float.TYPE, SwingNumberEditor.class);
        PropertyEditorManager.registerEditor(Dimension.class, SwingDimensionEditor.class);
        PropertyEditorManager.registerEditor(Rectangle.class, SwingRectangleEditor.class);
        PropertyEditorManager.registerEditor(Insets.class, SwingInsetsEditor.class);
        PropertyEditorManager.registerEditor(String.class, SwingStringEditor.class);
        PropertyEditorManager.registerEditor(Object.class, SwingObjectEditor.class);
    }

    /**
     * A null info is ignored. Otherwise the table is refiltered with the view currently selected,
     * so a new model appears under the user's chosen view.
     */
    public void setModelInfo(ModelInfo i)
    {
        if(i != null)
        {
            tableModel.setModelInfo(i);
            tableModel.filterTable(viewCombo.getSelectedIndex());
        }
    }

    /**
     * Calls addChanges before clearChanges on the table model, and this order is kept.
     */
    public void clearHighlights()
    {
        tableModel.addChanges();
        tableModel.clearChanges();
    }

    /**
     * The data-changed event is fired first so the table repaints, and change highlighting is
     * added only when requested.
     */
    public void updateTable(boolean highlight)
    {
        tableModel.fireTableDataChanged();
        if(highlight)
            tableModel.addChanges();
    }

    /**
     * Returns the toolbar already placed at the pane's north edge. A Swing component has only one
     * parent, so adding it to another container removes it from this pane.
     */
    public JToolBar getToolBar()
    {
        return viewBar;
    }

    public PropertyTableModel getTableModel()
    {
        return tableModel;
    }

    private JTable table;
    private PropertyColumnModel columnModel;
    private PropertyTableModel tableModel;
    private JToolBar viewBar;
    private JComboBox viewCombo;
    /**
     * The order fixes the view indices: 0 All, 1 Standard, 2 Expert, 3 Read_Only, 4 Bound, 5
     * Constrained, 6 Hidden, 7 Preferred. The localized labels are looked up once, when the class
     * loads.
     */
    private static final String VIEW_CHOICES[] = {
        ResourceManager.getResource("All"), ResourceManager.getResource("Standard"), ResourceManager.getResource("Expert"), ResourceManager.getResource("Read_Only"), ResourceManager.getResource("Bound"), ResourceManager.getResource("Constrained"), ResourceManager.getResource("Hidden"), ResourceManager.getResource("Preferred")
    };
}
