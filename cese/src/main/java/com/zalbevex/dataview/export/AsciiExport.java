/*
 * Writes the channels of a data storage as delimited text: a header of channel names, then one row
 * per sample index. export chooses the cursors' storage when the Cursors tab is open, else the
 * view's main storage, and hands it to exportDataASCII, which builds the whole text in memory.
 * Delimiter and number pattern are read afresh on every call.
 */
package com.zalbevex.dataview.export;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.DataStorage;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.dataview.ViewContent;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

public class AsciiExport {

	private ViewContent content;
	
	private String delimiter;

	private String format;

	public AsciiExport(ViewContent content) {
		this.content = content;
		this.format = "0.##########";
		this.delimiter = String.valueOf('\t');
	}

	public synchronized void export(String file) throws IOException {

		PrintWriter writer = new PrintWriter(new FileWriter(file));

		// indexOfTab gives -1 when no such tab exists, and getSelectedIndex gives -1 when nothing
		// is selected, so the second test keeps those two -1 values from counting as a match.
		if (content.getTabs().indexOfTab(ResourceManager.getResource("Cursors")) == content.getTabs().getSelectedIndex()
				&& content.getTabs().indexOfTab(ResourceManager.getResource("Cursors")) != -1) {
			writer.print(exportDataASCII(content.getView().getCursors().getCursorsStorage()));
		} else {
			writer.print(exportDataASCII(content.getView().getStorage()));
		}

		writer.flush();
		writer.close();

		// PrintWriter keeps write errors such as a full disk to itself, so they are asked for here.
		if (writer.checkError())
			throw new IOException("Cannot write " + file);
	}
	/**
	 * Only normal channels become columns, each cell followed by the delimiter; rows run to the
	 * longest channel, so with channel sizes 3 and 1 the second column holds a single space in the
	 * last two rows. The default pattern keeps up to ten fraction digits and drops trailing zeros,
	 * printing 3.0 as "3".
	 */
	public String exportDataASCII(DataStorage storage) {
		double maxSize = 0;
		DataChannel currentChannel = null;
		StringBuffer buff = new StringBuffer();
		DecimalFormat df = new DecimalFormat(format);
		try {

			buff.append("# ");
			// build 1st line
			for (int i = 0; i < storage.getGroupsSize(); i++) {
				for (int j = 0; j < storage.getChannelsSize(i); j++) {
					DataChannel curr = storage.getChannel(i, j);
					if (curr.getAttribute().isNormal()) {
						maxSize = Math.max(maxSize, curr.size());
						buff.append(curr.getName() + delimiter);
					}
				}
			}

			buff.append('\n');
			// now all the data
			for (int i = 0; i < maxSize; i++) {
				for (int j = 0; j < storage.getGroupsSize(); j++) {
					storage.getGroup(j);
					for (int k = 0; k < storage.getChannelsSize(j); k++) {
						currentChannel = storage.getChannel(j, k);
						if (currentChannel.getAttribute().isNormal()) {
							if (i < currentChannel.size()) {
								buff.append(df.format(currentChannel.getData(i)) + delimiter);
							} else {
								buff.append(" " + delimiter);
							}
						}

					}
				}
				buff.append('\n');
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return buff.toString();
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

}
