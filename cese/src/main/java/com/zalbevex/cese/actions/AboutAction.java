/*
 * Builds and shows the application's modal About dialog. The dialog has three tabs: a product pane
 * (image plus HTML text with the version), a system table filled from JVM properties, and a readme
 * page loaded as HTML from the classpath. The dialog is built once on first use and kept in
 * aboutBox, then reused for later calls. The action also acts as the readme pane's hyperlink
 * listener, so links clicked in the readme load into that same pane.
 */
package com.zalbevex.cese.actions;

import com.zalbevex.cese.CESE;
import com.zalbevex.cese.ResourceManager;
import com.zalbevex.cese.UserHome;
import com.zalbevex.utils.ActionSupport;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

/**
 * @hidden
 */
	public class AboutAction extends ActionSupport
		implements HyperlinkListener
	{
		/**
		 * Created lazily by createAboutDialog and reused, so the tabs and readme are built only
		 * once per action instance.
		 */
		private JDialog aboutBox;
		private JButton okButton;
		/**
		 * Set by createReadmePane and read by hyperlinkUpdate; it stays null if loading the readme
		 * throws.
		 */
		JEditorPane readmePanel = null;

		public AboutAction()
		{
			super
			(
				ResourceManager.getResource("About..."),
				ResourceManager.getResource("About"),
				ResourceManager.getResource("about_image")
			);
		}
		
		public void actionPerformed(ActionEvent e)
		{
			createAboutDialog();
			// The owner is the environment window passed to the JDialog constructor, so the dialog
			// is centred over it.
			aboutBox.setLocationRelativeTo(aboutBox.getOwner());
			aboutBox.setVisible(true);
			aboutBox.toFront();
		}
		
		private void createAboutDialog()
		{
			// Only the first call builds the components; later calls skip straight to restoring
			// the default button.
			if(aboutBox == null)
			{
				aboutBox = new JDialog
				(
					CESE.getEnvironment(), 
					ResourceManager.getResource("About"),
					true
				);
				// F1 help for the dialog is wired only when the environment supplies a help
				// broker, using the "Dialogs.About" topic.
				if(CESE.getEnvironment().getHelpBroker() != null)
					CESE.getEnvironment().getHelpBroker().enableHelpKey
					(
						aboutBox.getRootPane(),
						"Dialogs.About",
						null
					);
				JPanel contentPane = new JPanel(new BorderLayout());
				JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
				okButton = (JButton)buttonPane.add(new JButton
				(
					ResourceManager.getResource("OK")
				));
				okButton.addActionListener
				(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							aboutBox.setVisible(false);
							// Disposing releases native resources, but aboutBox stays non-null, so
							// the next actionPerformed shows the same instance again.
							aboutBox.dispose();
						}
					}
				);
				JTabbedPane jTabbedPane = new JTabbedPane();
				jTabbedPane.addTab
				(
					ResourceManager.getResource("About"),
					createProductPane()
				);
				jTabbedPane.addTab
				(
					ResourceManager.getResource("System"),
					new JScrollPane(createSystemPane())
				);
				jTabbedPane.addTab
				(
					ResourceManager.getResource("Readme"),
					new JScrollPane(createReadmePane())
				);
				
				// Every tab gets the preferred size of tab 0 (the product pane), so pack() sizes
				// the dialog to the About content and the scrolling System and Readme tabs fit
				// inside it.
				for(int i = 0; i < jTabbedPane.getTabCount(); i++)
					((JComponent)jTabbedPane.getComponentAt(i)).setPreferredSize
				(
					jTabbedPane.getComponentAt
					(
						0
					).getPreferredSize()
				);
				contentPane.add
				(
					jTabbedPane, BorderLayout.CENTER
				);
				contentPane.add
				(
					buttonPane, BorderLayout.SOUTH
				);
				aboutBox.getContentPane().add(contentPane);
				aboutBox.pack();
				// The fixed size set by the loop above is kept because the user cannot resize the
				// dialog.
				aboutBox.setResizable(false);
			}
			// Runs on every call, so Enter always triggers the OK button, which closes the dialog.
			aboutBox.getRootPane().setDefaultButton(okButton);
		}
		
		private JPanel createProductPane()
		{
			JPanel pp = new JPanel(new BorderLayout());
			
			// The image is looked up through the system class loader at a fixed classpath
			// location.
			ImageIcon im = new ImageIcon
			(
				ClassLoader.getSystemResource
				(
					"com/zalbevex/cese/images/heart.png"
				)
			);
			pp.add
			(
				new JLabel(im),
				BorderLayout.WEST
			);
				
			JPanel jPanel = new JPanel();
			jPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
			jPanel.add
			(
				new JLabel
				(
					"<HTML>" +
						ResourceManager.getResource("About_Info") +
							"<p>Version " + UserHome.CESE_VERSION_MINOR + "</p>" +
						ResourceManager.getResource("About_copyright") +
						ResourceManager.getResource("About_supplement") +
					"</HTML>"
				)
			);
			pp.add
			(
				jPanel,
				BorderLayout.CENTER
			);
			return pp;
		}
	
		private JEditorPane createReadmePane()
		{		
			try
			{	
				// setBase uses the readme's own URL so that relative links and images inside
				// readme.html resolve against its location.
				URL readme = ClassLoader.getSystemResource("readme.html");
				readmePanel = new JEditorPane(readme);
				((HTMLDocument)readmePanel.getDocument()).setBase(readme);
				readmePanel.setContentType("text/html");
				readmePanel.addHyperlinkListener(this);
				readmePanel.setEditable(false);
			}
			catch(Exception e)
			{
			}
			return readmePanel;
		}

		/**
		 * Returns a two-column name/value table with exactly six rows; each property falls back to
		 * "unknown" (the VM version to an empty string) when it is unset.
		 */
		private JTable createSystemPane()
		{
			JTable table = null;
			String columnNames[] =
			{
				ResourceManager.getResource("Name"), 
				ResourceManager.getResource("Value")
			};
			try
			{
				String[][] data = new String[6][2];
				data[0][0] = "Operation System";
				data[0][1] =
				(
					System.getProperty("os.name", "unknown") + " " +
					System.getProperty("os.version", "unknown") + " " +
					System.getProperty("os.arch", "unknown")
				);
				data[1][0] = "Java Version";
				data[1][1] =
				(
					System.getProperty("java.vm.name", "unknown") + " " +
					System.getProperty("java.vm.version", "")
				);
				data[2][0] = "Java Vendor";
				data[2][1] =
				(
					System.getProperty("java.vendor", "unknown")
				);
				data[3][0] = "Java Home";
				data[3][1] =
				(
					System.getProperty("java.home", "unknown")
				);
				data[4][0] = "User Home";
				data[4][1] =
				(
					System.getProperty("user.home", "unknown")
				);
				data[5][0] = "Work Dir";
				data[5][1] =
				(
					System.getProperty("user.dir", "unknown")
				);
				table = new JTable(data, columnNames);
			}
			catch(Exception e)
			{ 
			}
			return table;
		}

		public void hyperlinkUpdate(HyperlinkEvent e)
    	{
			// Only ACTIVATED events (clicks) navigate, and hover enter/exit events are ignored; if
			// the new page fails to load, the current page stays.
			if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				try
				{
					readmePanel.setPage(e.getURL());
				}
				catch(IOException ioe)
				{
				}
       	}
	}
