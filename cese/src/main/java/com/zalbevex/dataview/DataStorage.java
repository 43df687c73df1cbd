package com.zalbevex.dataview;

import java.awt.geom.Rectangle2D;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** The DataStorage class holds the data of a view: a root node, then the DataGroups, then
 * one node per DataChannel. It is the tree model of the legend.
 * Rectangles use the convention of DataView.getScale: x is the left edge, y the top edge
 * (largest value), width and height the spans.
 * @see DataView */
public class DataStorage extends DefaultTreeModel {

	private DataChannel selectedChannel = null;

	/** Constructs an empty DataStorage. */
	public DataStorage() {
		super(new DefaultMutableTreeNode(ResourceManager.getResource("Legend")));
	}

	/** Adds a group at the end of the storage and gives its channels distinct colours and symbols.
	 * Listeners are told of the group and of its channels.
	 * @param group The group to add. */
	public void addGroup(DataGroup group) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
		int index = 0;	// count the channels already stored, X channels aside
		for (int i=0;i<getGroupsSize();i++)
			index += getChannelsSize(i)-1;
		int children[] = new int[group.getChildCount()];
		for (int i=0;i<children.length;i++) {
			children[i] = i;
			if (i > 0) {
				group.getChannel(i).getAttribute().setIndexedColor(index);
				group.getChannel(i).getAttribute().setIndexedFillColor(index);
				group.getChannel(i).getAttribute().setIndexedSymbol(index);
				index++;
			}
		}
		insertNodeInto(group,root,root.getChildCount());
		nodesWereInserted(group,children);	// lets the legend expand the group
	}

	/** Retrieves the number of groups.
	 * @return The number of groups. */
	public int getGroupsSize() {
		return ((TreeNode)getRoot()).getChildCount();
	}

	/** Retrieves a group.
	 * @param group The group index.
	 * @return The group. */
	public DataGroup getGroup(int group) {
		return (DataGroup)((TreeNode)getRoot()).getChildAt(group);
	}

	/** Retrieves the number of channels of a group, its X channel included.
	 * @param group The group index.
	 * @return The number of channels. */
	public int getChannelsSize(int group) {
		return getGroup(group).getChildCount();
	}

	/** Retrieves a channel.
	 * @param group The group index.
	 * @param channel The channel index in the group, 0 being the X channel.
	 * @return The channel. */
	public DataChannel getChannel(int group,int channel) {
		return getGroup(group).getChannel(channel);
	}

	/** Retrieves the tree node of a channel.
	 * @param group The group index.
	 * @param channel The channel index in the group.
	 * @return The DefaultMutableTreeNode holding the channel. */
	public Object getChannelNode(int group,int channel) {
		return getGroup(group).getChildAt(channel);
	}

	/** Retrieves the tree node of a channel.
	 * @param channel The channel.
	 * @return The node holding the channel, or <code>null</code> if it is not stored here. */
	public DefaultMutableTreeNode getChannelNode(DataChannel channel) {
		for (int i=0;i<getGroupsSize();i++)
			for (int j=0;j<getChannelsSize(i);j++)
				if (getChannel(i,j) == channel)
					return (DefaultMutableTreeNode)getChannelNode(i,j);
		return null;
	}

	/** Tells whether a channel is the X channel (the first channel) of its group.
	 * @param channel The channel.
	 * @return <code>true</code> for an X channel. */
	public boolean isXChannel(DataChannel channel) {
		DefaultMutableTreeNode node = getChannelNode(channel);
		return (node != null)&&(node.getParent().getIndex(node) == 0);
	}

	/** Retrieves the X channel of the group holding a channel.
	 * @param channel The channel.
	 * @return The X channel, or <code>null</code> if the channel is not stored here. */
	public DataChannel getXChannel(DataChannel channel) {
		DefaultMutableTreeNode node = getChannelNode(channel);
		return (node == null) ? null : ((DataGroup)node.getParent()).getChannel(0);
	}

	/** Retrieves the selected channel.
	 * @return The selected channel, or <code>null</code>. */
	public DataChannel getSelectedChannel() {
		return selectedChannel;
	}

	/** Sets the selected channel.
	 * @param channel The selected channel, or <code>null</code>. */
	public void setSelectedChannel(DataChannel channel) {
		selectedChannel = channel;
	}

	/** Retrieves the rectangle holding all data: x over the limits of the X channels,
	 * y fitted as by getAutoscaleRectangle.
	 * @return The limit rectangle. */
	public Rectangle2D getLimitRectangle() {
		double xmin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE;
		for (int i=0;i<getGroupsSize();i++) {
			xmin = Math.min(xmin,getChannel(i,0).minLimit());
			xmax = Math.max(xmax,getChannel(i,0).maxLimit());
		}
		if (xmin > xmax) {	// no data
			xmin = 0;
			xmax = 1;
		}
		return getAutoscaleRectangle(xmin,xmax);
	}

	/** Retrieves a rectangle over the given x range whose y range fits the visible channels
	 * inside that range, with a margin of 5% on either side.
	 * @param xFrom The left edge.
	 * @param xTo The right edge.
	 * @return The autoscale rectangle. */
	public Rectangle2D getAutoscaleRectangle(double xFrom,double xTo) {
		double ymin = Double.MAX_VALUE, ymax = -Double.MAX_VALUE;
		for (int i=0;i<getGroupsSize();i++) {
			DataChannel x = getChannel(i,0);
			for (int j=1;j<getChannelsSize(i);j++) {
				DataChannel y = getChannel(i,j);
				if (y.getAttribute().isNormal())
					for (int k=0;(k<x.size())&&(k<y.size());k++)
						if ((x.getData(k) >= Math.min(xFrom,xTo))&&(x.getData(k) <= Math.max(xFrom,xTo))) {
							ymin = Math.min(ymin,y.getData(k));
							ymax = Math.max(ymax,y.getData(k));
						}
			}
		}
		if (ymin > ymax) {	// nothing visible in range
			ymin = 0;
			ymax = 1;
		}
		double margin = (ymax > ymin) ? (ymax-ymin)*0.05 : Math.max(Math.abs(ymax)*0.05,1);
		return new Rectangle2D.Double(xFrom,ymax+margin,xTo-xFrom,ymax-ymin+2*margin);
	}

	/** Editing a legend row changes the channel's attributes, never the node's user object;
	 * listeners are only told that the node changed. */
	@Override
	public void valueForPathChanged(TreePath path,Object newValue) {
		nodeChanged((TreeNode)path.getLastPathComponent());
	}
}
