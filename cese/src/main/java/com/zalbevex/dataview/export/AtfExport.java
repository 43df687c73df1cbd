package com.zalbevex.dataview.export;

import com.zalbevex.dataview.DataChannel;
import com.zalbevex.dataview.DataStorage;
import com.zalbevex.dataview.ResourceManager;
import com.zalbevex.dataview.ViewContent;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes an ATF header followed by the same text AsciiExport produces for the storage.
 */
public class AtfExport {

	private ViewContent content;

	public AtfExport(ViewContent content) {
		this.content = content;
	}

	public synchronized void export(String file) throws IOException {

		PrintWriter writer = new PrintWriter(new FileWriter(file));

		AsciiExport ascii = new AsciiExport(content);

		// Uses the same rule as AsciiExport: the cursor storage only when the Cursors tab exists
		// and is selected.
		if (content.getTabs().indexOfTab(ResourceManager.getResource("Cursors")) == content.getTabs().getSelectedIndex()
				&& content.getTabs().indexOfTab(ResourceManager.getResource("Cursors")) != -1) {
			writer.print(buildATFHeader(content.getView().getCursors().getCursorsStorage()));
			writer.print(ascii.exportDataASCII(content.getView().getCursors().getCursorsStorage()));
		} else {
			writer.print(buildATFHeader(content.getView().getStorage()));
			writer.print(ascii.exportDataASCII(content.getView().getStorage()));
		}

		writer.flush();
		writer.close();

		// PrintWriter keeps write errors such as a full disk to itself, so they are asked for here.
		if (writer.checkError())
			throw new IOException("Cannot write " + file);
	}

	private String buildATFHeader(DataStorage storage) {
		DataChannel currentChannel = null;
		StringBuffer sBuffer = new StringBuffer();
		// Counts every channel that is not hidden.
		int sizeChannel = 0;
		try {
			for (int i = 0; i < storage.getGroupsSize(); i++) {
				for (int j = 0; j < storage.getChannelsSize(i); j++) {
					currentChannel = storage.getChannel(i, j);

					if (!currentChannel.getAttribute().isHidden()) {
						sizeChannel++;
					}
				}
			}

			sBuffer.append("ATF\t1.0");
			sBuffer.append('\n');

			// The second header line gives the number of optional header records (1, the comment)
			// and of data columns (the non-hidden channels), so 4 such channels give "1\t4".
			sBuffer.append("1\t" + sizeChannel);
			sBuffer.append('\n');
			// The view comment is inserted between double quotes exactly as it is.
			sBuffer.append("\"Comment=" + content.getComment() + "\"");
			sBuffer.append('\n');

		} catch (Exception ex) {
		}
		return sBuffer.toString();
	}

}
