/*
 * Builds the legend as a JTree whose model is the view's data storage, with the legend editor,
 * renderer and selection handler attached. It listens to the storage for inserted nodes, expanding
 * their parent so they appear, and to the view for the "select_channel" property, starting an edit
 * on the chosen node so that its row shows the editor's live controls. Only one node can be
 * selected at a time.
 */
package com.zalbevex.dataview.legend;

import com.zalbevex.dataview.DataView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class LegendTree implements TreeModelListener, PropertyChangeListener {

	private JTree tree;

	public LegendTree(DataView view) {

		tree = new JTree(view.getStorage());

		tree.setCellEditor(new LegendTreeEditor(view));

		tree.setCellRenderer(new LegendTreeRenderer(view));

		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		tree.putClientProperty("JTree.lineStyle", "Angled");

		tree.setEditable(true);

		view.getStorage().addTreeModelListener(this);

		view.addPropertyChangeListener(this);

		tree.addTreeSelectionListener(new LegendTreeSelection(view));

	}

	public JTree getTreeComponent() {
		return tree;
	}

	private void expandTree(TreePath path) {
		tree.expandPath(path);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("select_channel")) {
			// Identity, not equals, decides whether the channel changed; the instanceof test also
			// rules out null, and the node's path from the root lets the tree find its row.
			if (event.getOldValue() != event.getNewValue() && event.getNewValue() != null && event.getNewValue() instanceof DefaultMutableTreeNode) {
				tree.startEditingAtPath(new TreePath(((DefaultMutableTreeNode) event.getNewValue()).getPath()));
			}

		}

	}

	@Override
	public void treeStructureChanged(TreeModelEvent event) {
	}

	@Override
	public void treeNodesInserted(final TreeModelEvent event) {
		// Expands the parent path of inserted nodes so that new channels show at once, after the
		// tree, which hears of the insertion after this listener, has taken it in.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				expandTree(event.getTreePath());
			}
		});
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent event) {

	}

	@Override
	public void treeNodesChanged(TreeModelEvent event) {

	}

}
