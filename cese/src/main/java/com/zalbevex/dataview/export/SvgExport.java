package com.zalbevex.dataview.export;

import com.zalbevex.dataview.ViewContent;

import java.io.IOException;
import java.io.PrintWriter;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class SvgExport {

	private ViewContent content;

	public SvgExport(ViewContent content) {
		this.content = content;
	}

	/**
	 * As with PNG, no file is created unless the view is displayable.
	 */
	public synchronized void export(String file) throws IOException {
		if (content.getView().isDisplayable()) {
			PrintWriter writer = new PrintWriter(file, "UTF-8");
			DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
			Document document = domImpl.createDocument(null, "svg", null);
			SVGGraphics2D svgGenerator = new SVGGraphics2D(document);
			// The cursor slider is hidden while the pane prints into the SVG so it stays out
			// of the image. Its previous visibility is restored afterwards, also when painting or
			// streaming fails; the failure goes to the caller.
			boolean visible = content.getView().getCursors().getCursorSlider().isVisible();
			try {
				content.getView().getCursors().getCursorSlider().setVisible(false);
				content.getView().getScrollPane().print(svgGenerator);
				// Passing true makes Batik write styles as CSS style attributes.
				svgGenerator.stream(writer, true);
			} finally {
				content.getView().getCursors().getCursorSlider().setVisible(visible);
				writer.flush();
				writer.close();
			}
			// PrintWriter keeps write errors such as a full disk to itself, so they are asked for
			// here.
			if (writer.checkError())
				throw new IOException("Cannot write " + file);
		}
	}


}
