package com.zalbevex.dataview;

import com.zalbevex.dataview.plots.AbstractPlot;
import com.zalbevex.dataview.plots.ChannelAttribute;
import com.zalbevex.dataview.plots.LinePlot;

/** The DataChannel class holds the samples of a single trace, together with its name,
 * its plot attributes and the plot type used to draw it.
 * @see DataGroup */
public class DataChannel {

	private String name;			// channel name, units in trailing parentheses, e.g. "Time (ms)"
	private double data[];			// the samples
	private ChannelAttribute attribute = new ChannelAttribute();
	private AbstractPlot plot = new LinePlot();	// line plot by default

	/** Constructs a DataChannel.
	 * @param name The name of the channel, with its units in trailing parentheses.
	 * @param size The number of samples. */
	public DataChannel(String name,int size) {
		this.name = name;
		data = new double[size];
	}

	/** Retrieves the number of samples.
	 * @return The number of samples. */
	public int size() {
		return data.length;
	}

	/** Retrieves a sample.
	 * @param i The sample index.
	 * @return The sample value. */
	public double getData(int i) {
		return data[i];
	}

	/** Stores a sample.
	 * @param i The sample index.
	 * @param value The sample value. */
	public synchronized void setData(int i,double value) {
		data[i] = value;
	}

	/** Enlarges the channel by the given number of samples, which are set to 0.
	 * @param dsize The number of samples to add. */
	public synchronized void grow(int dsize) {
		double grown[] = new double[data.length+dsize];
		System.arraycopy(data,0,grown,0,data.length);
		data = grown;
	}

	/** Retrieves the smallest sample value, 0 for an empty channel.
	 * @return The smallest value. */
	public double minLimit() {
		double min = (data.length > 0) ? Double.MAX_VALUE : 0;
		for (int i=0;i<data.length;i++)
			min = Math.min(min,data[i]);
		return min;
	}

	/** Retrieves the largest sample value, 0 for an empty channel.
	 * @return The largest value. */
	public double maxLimit() {
		double max = (data.length > 0) ? -Double.MAX_VALUE : 0;
		for (int i=0;i<data.length;i++)
			max = Math.max(max,data[i]);
		return max;
	}

	/** Retrieves the channel name.
	 * @return The name. */
	public String getName() {
		return name;
	}

	/** Retrieves the units: the text in the trailing parentheses of the name,
	 * e.g. "mV" for "Membrane voltage (mV)", or an empty string.
	 * @return The units. */
	public String getUnits() {
		int open = name.lastIndexOf('(');
		if ((open < 0)||(!name.trim().endsWith(")")))
			return "";
		return name.substring(open+1,name.lastIndexOf(')'));
	}

	/** Retrieves the plot attributes (colour, symbol, visibility, selection).
	 * @return The ChannelAttribute of the channel. */
	public ChannelAttribute getAttribute() {
		return attribute;
	}

	/** Retrieves the plot type of the channel.
	 * @return The plot drawing this channel. */
	public AbstractPlot getPlot() {
		return plot;
	}

	/** Sets the plot type of the channel. The channel gets its own plot of that type,
	 * since plots keep drawing state in their fields.
	 * @param plot A plot of the wanted type. */
	public void setPlot(AbstractPlot plot) {
		this.plot = plot.createPlot();
	}
}
