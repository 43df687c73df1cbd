package com.zalbevex.dataview;

import static com.zalbevex.dataview.AnalysisTest.*;
import static com.zalbevex.dataview.DataViewTest.*;
import static org.junit.Assert.*;

import com.zalbevex.dataview.actions.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import javax.swing.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** File > Export Results, Print Results and Print Preview on a frame filled as DataExport does. */
public class ExportPrintTest {

	private DataDesktop desktop;
	private DataFrame frame;
	private File results = new File(System.getProperty("user.home"),"cese-1.4/results");

	@Before
	public void setUp() throws Exception {
		edt(() -> {
			desktop = new DataDesktop();
			JFrame window = new JFrame();
			window.getContentPane().add(desktop);
			window.setSize(1000,700);
			window.setVisible(true);
		});
		frame = load(desktop,1);
		results.mkdirs();
	}

	@After
	public void tearDown() throws Exception {
		edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	/** Exports through the file chooser to the given name with the filter of an extension. */
	private void export(String name,String extension) throws Exception {
		Container d = open(new ExportResAction(desktop),"Export results");
		edt(() -> {
			JFileChooser chooser = find(d,JFileChooser.class,c -> true);
			assertEquals(results.getAbsoluteFile(),chooser.getCurrentDirectory().getAbsoluteFile());
			for (javax.swing.filechooser.FileFilter f : chooser.getChoosableFileFilters())
				if (f.getDescription().contains("*."+extension)) chooser.setFileFilter(f);
			chooser.setSelectedFile(new File(results,name));
			chooser.approveSelection();
		});
		edt(() -> {});
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(results,name).toPath()));
	}

	@Test
	public void exportResultsToTextAtfPngAndSvg() throws Exception {
		export("run","txt");
		String text = read("run.txt");
		assertTrue(text,text.startsWith("# Time (ms)\tVoltage (mV)\tCurrent (nA)\t\n0\t-80\t0\t\n0.1\t-80\t0.1\t\n"));
		assertEquals(102,text.split("\n").length);
		export("run","atf");
		assertEquals("ATF\t1.0\n13\n\"Comment=\"\n"+text,read("run.atf"));
		export("run","png");
		BufferedImage png = ImageIO.read(new File(results,"run.png"));
		Component plot = frame.getDataContent().getView().getScrollPane();
		assertEquals(plot.getSize(),new Dimension(png.getWidth(),png.getHeight()));
		int green = 0;
		for (int x=0;x<png.getWidth();x++)
			for (int y=0;y<png.getHeight();y++)
				if (png.getRGB(x,y) == Color.green.getRGB()) green++;
		assertTrue(green > 100);
		export("run","svg");
		String svg = read("run.svg");
		assertTrue(svg.contains("<svg") && svg.contains("stroke:lime"));
	}

	/** Presses Print in the print dialog and waits for the page the printer stand-in writes. */
	private String print(Runnable start) throws Exception {
		File out = new File(System.getProperty("user.home"),"page.ps");
		out.delete();
		System.setProperty("printer.file",out.getPath());
		SwingUtilities.invokeLater(start);
		Container d = (Container)dialog("Print");
		edt(() -> button(d,"Print").doClick());
		for (int i=0;i<200 && !(out.exists() && !desktop.getTasks().isVisible());i++)
			Thread.sleep(50);	// the task leaves the status bar when the page is written
		return new String(Files.readAllBytes(out.toPath()));
	}

	@Test
	public void printResultsWritesThePage() throws Exception {
		String ps = print(() -> new PrintResAction(desktop).actionPerformed(null));
		assertTrue(ps.startsWith("%!PS-Adobe-3.0"));
		assertTrue(ps.contains("%%Page: 1 1") && !ps.contains("%%Page: 2") && ps.trim().endsWith("%%EOF"));
		assertTrue(ps.length() > 10000);	// the plot, its axes and legend
	}
}
