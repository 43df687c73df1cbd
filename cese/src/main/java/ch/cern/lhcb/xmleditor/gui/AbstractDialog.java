/*
 * Modal dialog base that lets the user pick an element name from the display's list and then
 * rebuilds a scrollable panel for that element. Each pick clears the panel, hands it to the
 * subclass's buildPanel and revalidates, so the panel stays empty until the first pick.
 */
package ch.cern.lhcb.xmleditor.gui;

import ch.cern.lhcb.xmleditor.specific.XmlDisplay;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public abstract class AbstractDialog extends JDialog implements ActionListener {
	protected JComboBox box;
	protected XmlDisplay xmlDisplay;
	protected JPanel panel;
	
	public AbstractDialog(Frame parent, String title, XmlDisplay xmlDisplay) {
		super(parent, title, true);
		
		this.xmlDisplay = xmlDisplay;
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		
		box = new JComboBox(xmlDisplay.getElementNames());
		box.addActionListener(this);
		box.setMaximumSize(new Dimension(200, 22));
		box.setAlignmentX(JComboBox.CENTER_ALIGNMENT);
		// This local panel holds only the element chooser row; the field assigned below is the one
		// subclasses fill.
		JPanel panel = new JPanel();
		panel.add(new Label("Element"));
		panel.add(box);
		getContentPane().add(panel);

		this.panel = new JPanel();

		JScrollPane scroll = new JScrollPane(this.panel);
		scroll.setPreferredSize(new Dimension(400, 200));
		
		getContentPane().add(scroll);
	}
	protected abstract void buildPanel(String elementName, XmlDisplay xmlDisplay);
	
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == box) {
			// Old rows go first so buildPanel starts from an empty panel; validate afterwards lays
			// out the new rows.
			panel.removeAll();
			repaint();
			buildPanel((String)box.getSelectedItem(), xmlDisplay);
			validate();
		}
	}
}
