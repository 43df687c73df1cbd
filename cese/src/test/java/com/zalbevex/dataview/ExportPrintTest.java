/*
 * Tests the File menu's export, print and print preview actions on a desktop with one loaded
 * frame. setUp opens the desktop, loads the frame and creates the results folder, and tearDown
 * disposes the windows. export drives the chooser to a name and a filter, and the tests then read
 * the written file. print points the "printer.file" property at a known file, which
 * FilePrintServiceLookup reads for each job, then presses Print and polls until the page exists.
 * The other tests check preview zoom, page setup and options, hidden channels, the cursors tab and
 * the overwrite question.
 */
package com.zalbevex.dataview;

import static com.zalbevex.dataview.AnalysisTest.*;
import static com.zalbevex.dataview.DataViewTest.*;
import static org.junit.Assert.*;

import com.zalbevex.dataview.actions.*;
import com.zalbevex.dataview.plots.ChannelAttribute;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import javax.imageio.ImageIO;
import javax.swing.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** File > Export Results, Print Results and Print Preview on a frame filled as DataExport does. */
public class ExportPrintTest {

	private DataDesktop desktop;
	private DataFrame frame;
	/**
	 * export asserts that the chooser opens in this folder, so the export action's starting
	 * directory must match it.
	 */
	private File results = new File(System.getProperty("user.home"),"cese-1.4/results");

	@Before
	public void setUp() throws Exception {
		desktop = showDesktop();
		frame = load(desktop,1);
		results.mkdirs();
	}

	@After
	public void tearDown() throws Exception {
		disposeWindows();
	}

	/** Exports through the file chooser to the given name with the filter of an extension. */
	private void export(String name,String extension) throws Exception {
		Container d = open(new ExportResAction(desktop),"Export results");
		edt(() -> {
			JFileChooser chooser = find(d,JFileChooser.class,c -> true);
			assertEquals(results.getAbsoluteFile(),chooser.getCurrentDirectory().getAbsoluteFile());
			// Picks the filter whose description names "*.ext". If several match, the last one
			// wins; if none match, the chooser keeps its current filter.
			for (javax.swing.filechooser.FileFilter f : chooser.getChoosableFileFilters())
				if (f.getDescription().contains("*."+extension)) chooser.setFileFilter(f);
			chooser.setSelectedFile(new File(results,name));
			chooser.approveSelection();
		});
		// This empty task runs after the work queued by approveSelection, so the file is written
		// before the caller reads it.
		edt(() -> {});
	}

	private String read(String name) throws Exception {
		// Decodes with the platform default charset.
		return new String(Files.readAllBytes(new File(results,name).toPath()));
	}

	@Test
	public void exportResultsToTextAtfPngAndSvg() throws Exception {
		export("run","txt");
		String text = read("run.txt");
		assertTrue(text,text.startsWith("# Time (ms)\tVoltage (mV)\tCurrent (nA)\t\n0\t-80\t0\t\n0.1\t-80\t0.1\t\n"));
		// split drops trailing empty strings, so 102 lines means the header plus 101 sample rows.
		assertEquals(102,text.split("\n").length);
		export("run","atf");
		// The second header line tracks the column count: 3 here for time, voltage and current,
		// and 2 in the hidden-channel test.
		assertEquals("ATF\t1.0\n1\t3\n\"Comment=\"\n"+text,read("run.atf"));
		export("run","png");
		BufferedImage png = ImageIO.read(new File(results,"run.png"));
		Component plot = frame.getDataContent().getView().getScrollPane();
		assertEquals(plot.getSize(),new Dimension(png.getWidth(),png.getHeight()));
		// Pixels exactly Color.green (0,255,0) are the drawn trace; SVG names the same colour
		// "lime", as checked below.
		int green = 0;
		for (int x=0;x<png.getWidth();x++)
			for (int y=0;y<png.getHeight();y++)
				if (png.getRGB(x,y) == Color.green.getRGB()) green++;
		assertTrue(green > 100);
		export("run","svg");
		String svg = read("run.svg");
		assertTrue(svg.contains("<svg") && svg.contains("stroke:lime"));
		ViewContent content = frame.getSelectedContent();
		edt(() -> {	// a full disk fails the export, not leaving a cut file as written
			// On Linux every write to /dev/full fails as out of space, so each exporter must pass
			// the IOException up.
			assertThrows(IOException.class,() -> new com.zalbevex.dataview.export.SvgExport(content).export("/dev/full"));
			assertThrows(IOException.class,() -> new com.zalbevex.dataview.export.AsciiExport(content).export("/dev/full"));
			assertThrows(IOException.class,() -> new com.zalbevex.dataview.export.AtfExport(content).export("/dev/full"));
		});
	}

	/** Presses Print in the print dialog and waits for the page the printer stand-in writes. */
	private String print(Runnable start) throws Exception {
		File out = new File(System.getProperty("user.home"),"page.ps");
		// The old page is deleted so that the exists check below sees only this job's output.
		out.delete();
		System.setProperty("printer.file",out.getPath());
		// start runs later on the event thread, so this thread stays free to find the modal dialog
		// and press its button.
		SwingUtilities.invokeLater(start);
		Container d = (Container)dialog("Print");
		edt(() -> button(d,"Print").doClick());
		// Waits at most 400 × 50 ms = 20 s. On a timeout it still reads, and readAllBytes throws
		// if no page was written.
		for (int i=0;i<400 && !(out.exists() && !desktop.getTasks().isVisible());i++)
			Thread.sleep(50);	// the task leaves the status bar when the page is written
		return new String(Files.readAllBytes(out.toPath()));
	}

	@Test
	public void printResultsWritesThePage() throws Exception {
		String ps = print(() -> new PrintResAction(desktop).actionPerformed(null));
		assertTrue(ps.startsWith("%!PS-Adobe-3.0"));
		// These are PostScript comments: exactly one page, and a complete file.
		assertTrue(ps.contains("%%Page: 1 1") && !ps.contains("%%Page: 2") && ps.trim().endsWith("%%EOF"));
		assertTrue(ps.length() > 10000);	// the plot, its axes and legend
	}

	@Test
	public void printPreviewZoomsSetsPageAndOptionsAndPrints() throws Exception {
		TimeZone zone = TimeZone.getDefault();	// a zone where it is now 15:xx
		// For example, at 09 UTC this sets GMT+6, which makes the local hour 15. The zone is
		// restored right after the action, so only the date the action formed sees it.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d",15-ZonedDateTime.now(ZoneOffset.UTC).getHour())));
		edt(() -> new PrintPrevAction(desktop).actionPerformed(null));
		TimeZone.setDefault(zone);
		PrintPreview preview = desktop.getPreview();
		// The check also accepts 16 because the hour may roll over between setting the zone and
		// stamping the date.
		assertTrue(preview.getOptions().getDate(),preview.getOptions().getDate().matches(".*, 1[56]:..:.."));
		JComboBox zoom = preview.getZoomBox();
		PrintPreview.PagePreview page = find(preview,PrintPreview.PagePreview.class,p -> true);
		assertTrue(page.isShowing());
		assertEquals("100%",zoom.getSelectedItem());
		int width = page.getPreferredSize().width;
		edt(() -> new PrevZoomInAction(desktop).actionPerformed(null));
		assertEquals("150%",zoom.getSelectedItem());
		// At 150% zoom the page's preferred width is 1.5 times its width at 100%, within 1 pixel.
		assertEquals(width*1.5,page.getPreferredSize().width,1);
		edt(() -> { new PrevZoomOutAction(desktop).actionPerformed(null); new PrevZoomOutAction(desktop).actionPerformed(null); });
		// Two zoom-out steps from 150% land at 50%.
		assertEquals(width*0.5,page.getPreferredSize().width,1);
		// The spaces and the percent sign around the number are accepted, and the text is read as
		// 75%.
		edt(() -> zoom.setSelectedItem(" 75 % "));	// typed into the zoom box
		assertEquals(width*0.75,page.getPreferredSize().width,1);

		Container format = open(new PageFormatAction(desktop),"Page Setup");
		edt(() -> {
			find(format,JRadioButton.class,b -> "Portrait".equals(b.getText())).doClick();
			button(format,"OK").doClick();
		});
		edt(() -> {});	// the action goes on once the dialog has returned
		// The page is looked up again because the page setup may replace the PagePreview
		// component.
		page = find(preview,PrintPreview.PagePreview.class,p -> true);
		assertTrue(page.getPreferredSize().width < page.getPreferredSize().height);
		Container cancel = open(new PageFormatAction(desktop),"Page Setup");
		edt(() -> button(cancel,"Cancel").doClick());	// keeps the page format
		edt(() -> {});

		Container options = open(new PrintOptAction(desktop),"Print Options");
		edt(() -> {
			// The title field starts with the frame's title. The empty field found next takes the
			// second line.
			find(options,JTextField.class,t -> t.getText().equals(frame.getTitle())).setText("Clamp family");
			find(options,JTextField.class,t -> t.getText().isEmpty()).setText("Steps of 20 mV");
			find(options,JCheckBox.class,c -> "Print legend".equals(c.getText())).setSelected(false);
			button(options,"OK").doClick();
		});
		Container sheet = find(preview,PrintPreview.PagePreview.class,p -> true).getPrintFrame().getContentPane();
		assertNotNull(find(sheet,JLabel.class,l -> "Clamp family".equals(l.getText())));
		assertNotNull(find(sheet,JLabel.class,l -> "Steps of 20 mV".equals(l.getText())));
		// Clearing "Print legend" drops the Legend label from the sheet.
		assertNull(find(sheet,JLabel.class,l -> "Legend".equals(l.getText())));

		// The preview's Print button is found by the type of its action.
		JButton print = find(preview,JButton.class,b -> b.getAction() instanceof PrintResAction);
		assertTrue(print(() -> print.doClick()).contains("%%Page: 1 1"));
		sheet = find(preview,PrintPreview.PagePreview.class,p -> true).getPrintFrame().getContentPane();
		assertNotNull(find(sheet,JLabel.class,l -> "Clamp family".equals(l.getText())));	// the printed page
	}

	@Test
	public void textExportsLeaveHiddenChannelsOutAndWriteTheCursorsTabWhenSelected() throws Exception {
		// Hiding channel (0,1) removes the voltage column from the text and ATF exports.
		frame.getDataContent().getStorage().getChannel(0,1).getAttribute().setVisiblity(ChannelAttribute.HIDDEN_CHANNEL);	// as the legend does
		export("hidden","txt");
		assertTrue(read("hidden.txt").startsWith("# Time (ms)\tCurrent (nA)\t\n0\t0\t\n"));
		export("hidden","atf");
		assertTrue(read("hidden.atf").startsWith("ATF\t1.0\n1\t2\n"));
		JTabbedPane tabs = frame.getDataContent().getTabs();
		edt(() -> {
			// Cursor 1 goes to 2.05 ms, and its readings are appended. Selecting the Cursors tab
			// makes the export write that tab.
			frame.getDataContent().getView().getCursors().getCursorSlider().setValueAt(2.05,0);
			new AppendCursorsAction(desktop).actionPerformed(null);
			tabs.setSelectedIndex(tabs.indexOfTab("Cursors"));
		});
		export("cursors","txt");
		String[] rows = read("cursors.txt").split("\n");
		assertEquals(5,rows.length);
		// The hidden voltage channel still gives its value in the cursors row.
		assertEquals("2.05\t-80\t2.05\t",rows[1]);	// cursor 1: time, voltage, current
	}

	@Test
	public void exportAsksBeforeOverwriting() throws Exception {
		// The file exists beforehand, so each export asks before overwriting.
		Files.write(new File(results,"run.txt").toPath(),"old".getBytes());
		for (String answer : new String[] {"No","Yes"}) {
			export("run.txt","txt");
			Container ask = (Container)dialog("File already exists");
			edt(() -> button(ask,answer).doClick());
			edt(() -> {});
			// "No" comes first so that the old content is still there when "Yes" replaces it.
			assertEquals(answer.equals("No"),read("run.txt").equals("old"));
		}
	}
}
