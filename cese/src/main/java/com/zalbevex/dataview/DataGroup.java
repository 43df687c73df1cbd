package com.zalbevex.dataview;

import javax.swing.tree.DefaultMutableTreeNode;

/** The DataGroup class is a named group of channels, e.g. one sweep of a simulation.
 * Its first channel is the X channel of the group. It is a node of the legend tree whose
 * children are nodes holding the channels.
 * @see DataStorage */
public class DataGroup extends DefaultMutableTreeNode {

	/** Constructs an empty DataGroup.
	 * @param name The name of the group, shown in the legend; it is the node's user object.
	 * @param source The origin of the data, e.g. the model name; nothing reads it, so it is not kept. */
	public DataGroup(String name,String source) {
		super(name);
	}

	/** Appends a channel to the group; the first channel added is the X channel.
	 * @param channel The channel to add. */
	public void addChannel(DataChannel channel) {
		add(new DefaultMutableTreeNode(channel,false));
	}

	/** Retrieves a channel of the group.
	 * @param i The channel index, 0 being the X channel.
	 * @return The channel. */
	public DataChannel getChannel(int i) {
		return (DataChannel)((DefaultMutableTreeNode)getChildAt(i)).getUserObject();
	}

	/** Retrieves the name of the group.
	 * @return The name. */
	public String getName() {
		return (String)getUserObject();
	}
}
