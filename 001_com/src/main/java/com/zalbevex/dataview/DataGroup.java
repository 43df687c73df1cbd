package com.zalbevex.dataview;

import javax.swing.tree.DefaultMutableTreeNode;

/** The DataGroup class is a named group of channels, e.g. one sweep of a simulation.
 * Its first channel is the X channel of the group. It is a node of the legend tree whose
 * children are nodes holding the channels.
 * @see DataStorage */
public class DataGroup extends DefaultMutableTreeNode {

	private String name;	// name shown in the legend
	private String source;	// where the data come from, e.g. the model name

	/** Constructs an empty DataGroup.
	 * @param name The name of the group, shown in the legend.
	 * @param source The origin of the data, e.g. the model name. */
	public DataGroup(String name,String source) {
		super(name);
		this.name = name;
		this.source = source;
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
		return name;
	}
}
