/*
 * Takes a snapshot of the view's scroll pane, at its current on-screen size, and saves it as an
 * RGB PNG file. While the view is not displayable the call returns without writing anything.
 */
package com.zalbevex.dataview.export;

import com.zalbevex.dataview.ViewContent;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class PngExport {

	private ViewContent content;
	
	public PngExport(ViewContent content) {
		this.content = content;
	}

	public synchronized void export(String file) throws IOException {

		if (content.getView().isDisplayable()) {
			BufferedImage img = new BufferedImage(content.getView().getScrollPane().getWidth(), content.getView().getScrollPane().getHeight(),
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			content.getView().getScrollPane().paint(g);
			g.dispose();
			ImageIO.write(img, "png", new File(file));
		}
	}

}
