/*
 * Dialog listing the sub-elements of the chosen element with two check boxes each: one for showing
 * it in the tree, one for showing it as an attribute row. The second box is active only for
 * sub-elements the XmlDisplay calls attribute-like. buildPanel records each active box in one of
 * two tables keyed by the box, and itemStateChanged uses those tables to tell which flag to change
 * for the element picked in the combo box.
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

public class ElementDialog extends AbstractDialog implements ItemListener {

	private GridBagLayout layout;
			
	public ElementDialog(Frame parent, XmlDisplay xmlDisplay) {
		super(parent, "Subelement displaying", xmlDisplay);
		
		layout = new GridBagLayout();

		panel.setLayout(layout);
	}
	/**
	 * These tables are initialized once AbstractDialog's constructor returns, which is early
	 * enough because buildPanel only runs on a later combo box action.
	 */
	private Hashtable displayInTreeBoxes = new Hashtable();
	private Hashtable displayAsAttrBoxes = new Hashtable();

	protected void buildPanel(String elementName, XmlDisplay xmlDisplay) {
		// Both tables are cleared so boxes from the previous element no longer map to names.
		displayInTreeBoxes.clear();
		displayAsAttrBoxes.clear();
		this.xmlDisplay = xmlDisplay;
		
		String[] subElementNames = xmlDisplay.getSubElementNames(elementName);

		GridBagConstraints constraints = new GridBagConstraints();
		
		JLabel displayedLabel = new JLabel("Subelement's Name");
		Font font = new Font("dialog", Font.PLAIN, 16);
		displayedLabel.setFont(font);
		displayedLabel.setAlignmentX(JLabel.LEFT);
		constraints.weightx = 1f;
		constraints.gridx = 0;
		// The column headers take two lines, rows 0 and 1, and the name header sits on the second;
		// sub-element rows therefore start at gridy 2.
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,0,5,0);
		layout.setConstraints(displayedLabel, constraints);
		panel.add(displayedLabel);
		
		displayedLabel = new JLabel("displayed");
		JLabel intreeLabel = new JLabel("in tree");
		displayedLabel.setFont(font);
		displayedLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		intreeLabel.setFont(font);
		intreeLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		constraints.weightx = 0f;
		constraints.gridx = 1;
		// The same constraints are registered for both header labels with only gridy changed
		// between them, which works because setConstraints keeps a copy.
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.CENTER;
		layout.setConstraints(displayedLabel, constraints);
		constraints.gridy = 1;
		layout.setConstraints(intreeLabel, constraints);
		panel.add(displayedLabel);
		panel.add(intreeLabel);

		displayedLabel = new JLabel("displayed");
		intreeLabel = new JLabel("as attribute");
		displayedLabel.setFont(font);
		displayedLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		intreeLabel.setFont(font);
		intreeLabel.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		constraints.weightx = 0f;
		constraints.gridx = 2;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(0,10,5,0);
		layout.setConstraints(displayedLabel, constraints);
		constraints.gridy = 1;
		layout.setConstraints(intreeLabel, constraints);
		panel.add(displayedLabel);
		panel.add(intreeLabel);
		
		for(int i = 0 ; i < subElementNames.length ; i++) {
			JLabel nameLabel = new JLabel(subElementNames[i]);
			nameLabel.setAlignmentX(JLabel.LEFT);
			constraints.weightx = 1f;
			constraints.gridx = 0;
			constraints.gridy = i + 2;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(0,10,0,0);
			layout.setConstraints(nameLabel, constraints);
			panel.add(nameLabel);

			JCheckBox checkBox = new JCheckBox();
			displayInTreeBoxes.put(checkBox, subElementNames[i]);
			// Initial state is set before the listener is attached, so building the panel does not
			// change the display.
			checkBox.setSelected(xmlDisplay.isSubElementDisplayed(elementName,
                                                 subElementNames[i]));
			checkBox.addItemListener(this);
			constraints.weightx = 0f;
			constraints.gridx = 1;
			constraints.anchor = GridBagConstraints.CENTER;
			layout.setConstraints(checkBox, constraints);
			panel.add(checkBox);

			JCheckBox checkBox2 = new JCheckBox();
			// A box for a sub-element that is not attribute-like is disabled, gets no listener and
			// is kept out of displayAsAttrBoxes.
			if(xmlDisplay.isElementAttributeLike(subElementNames[i])) {
				displayAsAttrBoxes.put(checkBox2, subElementNames[i]);
				checkBox2.setSelected(xmlDisplay.isSubElementDisplayedAsAttr(elementName,
																 subElementNames[i]));
				checkBox2.addItemListener(this);
			} else
				checkBox2.setEnabled(false);

			constraints.weightx = 0f;
			constraints.gridx = 2;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.insets = new Insets(0,10,0,0);
			layout.setConstraints(checkBox2, constraints);
			panel.add(checkBox2);
		}
	}
	public void itemStateChanged(ItemEvent e) {
		JCheckBox box = (JCheckBox)e.getSource();
		String subElementName=(String)displayInTreeBoxes.get(box);
		// A box missing from the tree table must be an as-attribute box, since only boxes in one
		// of the two tables have this listener.
		if(subElementName != null)
			xmlDisplay.setSubElementDisplayed((String)this.box.getSelectedItem(),
																				subElementName,
																				box.isSelected());
		else {
			subElementName=(String)displayAsAttrBoxes.get(box);
			xmlDisplay.setSubElementDisplayedAsAttr((String)this.box.getSelectedItem(),
																							subElementName,
																							box.isSelected());
		}
	}
}
