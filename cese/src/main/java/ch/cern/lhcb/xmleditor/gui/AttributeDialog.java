/*
 * Dialog listing every attribute of the chosen element with a check box saying whether it is
 * displayed. buildPanel fills a grid with a header row and one row per attribute, and remembers in
 * displayBoxes which attribute each box stands for. Toggling a box writes the new flag back to the
 * XmlDisplay for the element currently chosen in the combo box.
 */
package ch.cern.lhcb.xmleditor.gui;

import ch.cern.lhcb.xmleditor.specific.XmlDisplay;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class AttributeDialog extends AbstractDialog implements ItemListener {
	private GridBagLayout layout;
	/**
	 * Maps each check box of the current panel to its attribute name; cleared on each rebuild so
	 * boxes of a previously shown element are dropped.
	 */
	private Hashtable displayBoxes = new Hashtable();
	
	public AttributeDialog(Frame parent, XmlDisplay xmlDisplay) {
		super(parent, "Attribute Displaying", xmlDisplay);
		
		layout = new GridBagLayout();
		panel.setLayout(layout);
	}
	protected void buildPanel(String elementName, XmlDisplay xmlDisplay) {
		displayBoxes.clear();
		this.xmlDisplay = xmlDisplay;

		String[] attributeNames = xmlDisplay.getAttributeNames(elementName);
		
		GridBagConstraints constraints = new GridBagConstraints();

		JLabel displayedLabel = new JLabel("Attribute's Name");
		Font font = new Font("dialog", Font.PLAIN, 16);
		displayedLabel.setFont(font);
		displayedLabel.setAlignmentX(JLabel.LEFT);
		constraints.weightx = 1f;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,0,5,0);
		// setConstraints stores a copy, so the same constraints object can be changed and reused
		// for the next component.
		layout.setConstraints(displayedLabel, constraints);
		panel.add(displayedLabel);

		displayedLabel = new JLabel("displayed");
		displayedLabel.setFont(font);
		displayedLabel.setAlignmentX(JLabel.RIGHT);
		constraints.weightx = 0f;
		constraints.gridx = 1;
		layout.setConstraints(displayedLabel, constraints);
		panel.add(displayedLabel);
		constraints.insets = new Insets(0,10,0,0);

		
		// Attribute rows start at gridy 2 under the header at row 0; the empty row 1 takes no
		// height.
		for(int i = 0 ; i < attributeNames.length ; i++) {
			JLabel nameLabel = new JLabel(attributeNames[i]);
			nameLabel.setAlignmentX(JLabel.LEFT);
			constraints.weightx = 1f;
			constraints.gridx = 0;
			constraints.gridy = i + 2;
			constraints.anchor = GridBagConstraints.WEST;
			layout.setConstraints(nameLabel, constraints);
			panel.add(nameLabel);

			JCheckBox checkBox = new JCheckBox();
			displayBoxes.put(checkBox, attributeNames[i]);
			// The state is set before the listener is added, so filling the dialog does not write
			// back to the display.
			checkBox.setSelected(xmlDisplay.isAttributeDisplayed(elementName,
																														attributeNames[i]));
			checkBox.addItemListener(this);
			constraints.weightx = 0f;
			constraints.gridx = 1;
			constraints.anchor = GridBagConstraints.CENTER;
			layout.setConstraints(checkBox, constraints);
			panel.add(checkBox);
		}
	}

	public void itemStateChanged(ItemEvent e) {
		JCheckBox box = (JCheckBox)e.getSource();
		// this.box is the element chooser, while the local box is the toggled check box.
		xmlDisplay.setAttributeDisplayed((String)this.box.getSelectedItem(),
																			 (String)displayBoxes.get(box),
																			 box.isSelected());
	}
}
