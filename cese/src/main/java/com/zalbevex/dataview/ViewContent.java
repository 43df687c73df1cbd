package com.zalbevex.dataview;

import com.zalbevex.dataview.legend.LegendTree;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

/** The ViewContent class is one content pane of a DataFrame: a data view with its storage,
 * shown in tabs (the plot with its legend, the data as a table, the cursor measurements as a
 * table), and a comment line under them.
 * @see DataFrame */
public class ViewContent extends JPanel {

	private DataStorage storage;
	private DataView view;
	private JTabbedPane tabs;
	private JTextField comment;

	/** Constructs a content with an empty storage and its view. */
	public ViewContent() {
		super(new BorderLayout());
		storage = new DataStorage();
		view = new DataView(storage);
		JScrollPane legend = new JScrollPane(new LegendTree(view).getTreeComponent());
		legend.setPreferredSize(new Dimension(300,300));	// room for a legend row
		JSplitPane plot = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,view.getScrollPane(),legend);
		plot.setResizeWeight(1.0);
		tabs = new JTabbedPane(JTabbedPane.BOTTOM);
		tabs.addTab(ResourceManager.getResource("Plot"),plot);
		tabs.addTab(ResourceManager.getResource("Data"),createTable(storage));
		tabs.addTab(ResourceManager.getResource("Cursors"),createTable(view.getCursors().getCursorsStorage()));
		comment = new JTextField();
		comment.setToolTipText(ResourceManager.getResource("Comment"));
		add(tabs,BorderLayout.CENTER);
		add(comment,BorderLayout.SOUTH);
	}

	/* A table of a storage: sample numbers, then one column per channel. */
	private JScrollPane createTable(DataStorage storage) {
		JTable table = new JTable(new StorageTableModel(storage));
		table.setDefaultRenderer(Integer.class,new RowHeaderRenderer());
		table.setDefaultEditor(Double.class,new DoubleEditor());
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		return new JScrollPane(table);
	}

	/** Retrieves the data view.
	 * @return The DataView. */
	public DataView getView() {
		return view;
	}

	/** Retrieves the data of the view.
	 * @return The DataStorage. */
	public DataStorage getStorage() {
		return storage;
	}

	/** Retrieves the tabs of the content.
	 * @return The tabbed pane. */
	public JTabbedPane getTabs() {
		return tabs;
	}

	/** Retrieves the comment typed for this content.
	 * @return The comment, empty if none. */
	public String getComment() {
		return comment.getText();
	}

	/** Table model of a storage; column 0 holds the sample numbers. Edits are written to the
	 * channels. */
	private static class StorageTableModel extends AbstractTableModel implements TreeModelListener {
		private DataStorage storage;

		StorageTableModel(DataStorage storage) {
			this.storage = storage;
			storage.addTreeModelListener(this);
		}

		private DataChannel getChannel(int column) {
			for (int i=0;i<storage.getGroupsSize();i++) {
				if (column <= storage.getChannelsSize(i))
					return storage.getChannel(i,column-1);
				column -= storage.getChannelsSize(i);
			}
			return null;
		}

		public int getColumnCount() {
			int n = 1;
			for (int i=0;i<storage.getGroupsSize();i++)
				n += storage.getChannelsSize(i);
			return n;
		}

		public int getRowCount() {
			int n = 0;
			for (int i=1;i<getColumnCount();i++)
				n = Math.max(n,getChannel(i).size());
			return n;
		}

		public String getColumnName(int column) {
			return (column == 0) ? "" : getChannel(column).getName();
		}

		public Class getColumnClass(int column) {
			return (column == 0) ? Integer.class : Double.class;
		}

		public Object getValueAt(int row,int column) {
			if (column == 0)
				return Integer.valueOf(row+1);
			DataChannel channel = getChannel(column);
			return (row < channel.size()) ? Double.valueOf(channel.getData(row)) : null;
		}

		public boolean isCellEditable(int row,int column) {
			return (column > 0)&&(row < getChannel(column).size());
		}

		public void setValueAt(Object value,int row,int column) {
			DataChannel channel = getChannel(column);
			channel.setData(row,((Double)value).doubleValue());
			storage.nodeChanged(storage.getChannelNode(channel));	// views redraw
		}

		public void treeNodesInserted(TreeModelEvent e) { fireTableStructureChanged(); }
		public void treeNodesRemoved(TreeModelEvent e) { fireTableStructureChanged(); }
		public void treeStructureChanged(TreeModelEvent e) { fireTableStructureChanged(); }
		public void treeNodesChanged(TreeModelEvent e) { fireTableDataChanged(); }
	}
}
