/*
 * Shows a scrollable JTree of a model's exportable output properties, backed by ExportTreeModel
 * and drawn with ExportTreeRenderer. Callers can read or restore the selected paths and pass in
 * new ModelInfo, which rebuilds the tree.
 */
package com.zalbevex.cese.properties;

import com.zalbevex.cese.ModelInfo;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class ExportPane extends JPanel
{

    public ExportPane()
    {
        super(new BorderLayout());
        treeModel = new ExportTreeModel();
        tree = new JTree(treeModel);
        tree.setCellRenderer(new ExportTreeRenderer());
        add(new JScrollPane(tree), "Center");
    }

    public TreePath[] getExportTreeSelection()
    {
        return tree.getSelectionPaths();
    }

    public void setExportTreeSelection(TreePath paths[])
    {
        tree.setSelectionPaths(paths);
    }

    /**
     * A null info is ignored, so the previous tree stays in place; otherwise the first row is
     * selected, the model is refiltered, and reload notifies the tree of the whole new structure.
     */
    public void setModelInfo(ModelInfo info)
    {
        if(info != null)
        {
            tree.setSelectionInterval(0, 0);
            treeModel.setModelInfo(info);
            treeModel.reload();
        }
    }

    private JTree tree;
    private ExportTreeModel treeModel;
}
