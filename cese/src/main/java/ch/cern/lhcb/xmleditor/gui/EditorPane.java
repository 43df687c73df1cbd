/*
 * Shows the selected tree node as a grid of name labels and editors, with the node name as the
 * titled border, and writes edits back into the node. displayNode stores the node and calls
 * redisplay, which clears the grid, adds a header row, then one row per displayed attribute and
 * per text or sub-element child shown as an attribute. Text fields copy each change into the node,
 * mark its file as modified and feed the undo manager; combo boxes set the value and record an
 * undoable attribute edit. Right-clicking a row's label offers removing the attribute named by
 * that label.
 */
package ch.cern.lhcb.xmleditor.gui;

import ch.cern.lhcb.xmleditor.specific.XmlDisplay;
import ch.cern.lhcb.xmleditor.specific.XmlFilesManager;
import ch.cern.lhcb.xmleditor.undo.UndoableAttributeEdition;
import ch.cern.lhcb.xmleditor.xerces.ElementImpl;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.BorderUIResource;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
	The Editor Pane shows informations about a node and allows
	you to edit some of them. There are three types of information
	displayed:
	<br>
	<ul>
		<li> The attributes, with possible values depending on
		the xml display
		<li> The text value and the children elements displayed
		as attributes
		<li> The element name, in the border
	</ul>
*/

public class EditorPane extends JPanel {
	private TreeView treeView;
	private JPanel panel;
	private GridBagLayout layout;
	/**
	 * Node currently shown; null gives the No Node border and an empty grid.
	 */
	private TreeElement node;
	/**
	 * Text of the single popup menu item shown on a row label.
	 */
	protected static final String REMOVE = "remove attribute";

	public EditorPane(TreeView treeView) {
		super();
		this.treeView = treeView;

	   panel = new JPanel();
		layout = new GridBagLayout();
		panel.setLayout(layout);
		add(panel, BorderLayout.NORTH);
		// Starts empty; with a null node redisplay never reaches getParent, so this call works
		// before the pane is added to any container.
		displayNode(null);
	}

	private void displayAttributes(TreeElement node,
																 AttributeLabelListener listener) {
		NamedNodeMap map = node.getAttributes();
		// getAttributes gives null for nodes that are not elements, and those nodes then get no
		// attribute rows.
		if(map == null) return;
		XmlDisplay xmlDisplay = XmlTree.getXmlDisplayFromNode(node);
		
		for(int i = 0 ; i < map.getLength() ; i++) {
			TreeElement attribute = (TreeElement)map.item(i);
			// With an XmlDisplay only the attributes it marks as displayed appear, using its
			// possible values and editability; without one every attribute is shown as an editable
			// text field.
			if(xmlDisplay != null) {
				if(xmlDisplay.isAttributeDisplayed(node.getNodeName(),
																						 attribute.getNodeName()))
					displayAttribute(attribute,
													 xmlDisplay.getAttributePossibleValues(node.getNodeName(),
																																 attribute.getNodeName()),
													 listener,
													 xmlDisplay.isAttributeEditable(node.getNodeName(),
																													attribute.getNodeName()));
			} else {
				displayAttribute(attribute, null, listener, true);
			}
		}
	}

	private void displayAttribute(TreeElement attribute, String[] values,
																AttributeLabelListener listener,
																boolean editable) {
		// A null list means free text in a single-line field; otherwise the value is chosen from a
		// combo box.
		if(values == null)
			displayStringAttribute(attribute, attribute.getNodeName(),
														 listener, false, editable);
		else 
			displayListAttribute(attribute, attribute.getNodeName(),
													 values, listener, editable);
	}

	private void displayChildren(TreeElement node,
																 AttributeLabelListener listener) {
		NodeList children = node.getChildNodes();
		for(int i = 0 ; i < children.getLength() ; i++) {
			TreeElement child = (TreeElement)children.item(i);
			// Only text and element children get rows; other node types are skipped, and each text
			// child gets its own Value row.
			switch(child.getNodeType()) {
				case Node.TEXT_NODE:
					if(treeView.isValueDisplayedAsAttribute()) {
						displayStringAttribute(child, "Value", listener, true, true);
					}
					break;
				case Node.ELEMENT_NODE:
					XmlDisplay xmlDisplay = XmlTree.getXmlDisplayFromNode(node);
					boolean isDisplayedAsAttr=false;
					if(xmlDisplay != null) {
						isDisplayedAsAttr = xmlDisplay.isSubElementDisplayedAsAttr(node.getNodeName(),
																																			 child.getNodeName());
					}
					if(isDisplayedAsAttr) {
						// The row edits the sub-element's first child; an empty sub-element has
						// none, and the row then shows an empty string that can't be edited.
						displayStringAttribute((TreeElement)child.getFirstChild(),
																	 child.getNodeName(), listener,
																	 true, child.getFirstChild() != null);
					}
					break;
			}
		}
	}

	private void displayStringAttribute(TreeElement value, String name,
																	AttributeLabelListener listener,
																	boolean multiLine, boolean editable) {
		String valueString;
		// A missing value node, as for an empty sub-element, shows an empty string.
		if(value != null) valueString = value.getNodeValue();
		else valueString = "";
		
		JTextComponent attribute;
		if(multiLine) {
		  JTextArea textArea = new JTextArea(valueString);
			textArea.setLineWrap(false);
			attribute = textArea;
		} else attribute = new JTextField(valueString);
		attribute.setEditable(editable);
		attribute.setBorder(BorderUIResource.getBlackLineBorderUIResource());
		attribute.setMargin(new Insets(0,3,0,3));
		// Read-only fields get no listeners, so they never write to the node or the undo history.
		if(editable) {
			attribute.addFocusListener(new StringFocusListener(value));
			attribute.getDocument().addDocumentListener(new StringNodeValueListener(value));
			// The field's own undoable edits go to the editor's undo manager, so text typed here
			// is recorded for undo.
			attribute.getDocument().addUndoableEditListener(treeView.getEditor().getUndoManager());
		}
		achieveAttributeDisplay(name, attribute, listener);
	}

	private void achieveAttributeDisplay(String name, JComponent attributeDisplay,
																			 AttributeLabelListener listener) {
		Icon icon = treeView.getEditor().getIconsManager().getIcon(name);
		JLabel nameLabel = new JLabel(name, icon, JLabel.LEFT);
		nameLabel.addMouseListener(listener);
		
		// gridy stays RELATIVE; each call adds one component to column 0 and one to column 1, so a
		// label and its editor land on the same row below the previous pair.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,5,0,0);
		layout.setConstraints(nameLabel, constraints);
		panel.add(nameLabel);

		constraints.weightx = 0;
		constraints.gridx = 1;
		// The editor column fills horizontally, so fields stretch to the column width.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(0,10,0,0);
		layout.setConstraints(attributeDisplay, constraints);
		panel.add(attributeDisplay);
	}
	
	private void displayListAttribute(TreeElement value, String name,
																		String[] possibleValues,
																		AttributeLabelListener listener,
																		boolean editable) {
		JComboBox attributeBox = new JComboBox(possibleValues);
		int i=0;
		// Finds the index of the node's current value: values {"on","off"} with value "off" stop
		// at i = 1, which is selected, while an unknown value ends at i = length and the box keeps
		// its model's default selection.
		for(i=0 ; i < possibleValues.length ; i++)
			if(possibleValues[i].equals(value.getNodeValue()))
				break;
		if(i < possibleValues.length)
			attributeBox.setSelectedIndex(i);
		attributeBox.setEnabled(editable);
		
		// The listener is added after the initial selection, so showing the box does not change
		// the node or add an undo edit.
		if(editable)
			attributeBox.addActionListener(new ListNodeValueListener(value));

		achieveAttributeDisplay(name, attributeBox, listener);
	}

	public void actionPerformed(ActionEvent e) {
	}
	/**
		If the node is null, displays an informative message saying
		that no node has been selected, else displays properly all
		children and attributes of the node.
	*/
	public void displayNode(TreeElement node) {
		this.node = node;
		if(node == null)
			setBorder(BorderFactory.createTitledBorder("No Node"));
		else
			setBorder(BorderFactory.createTitledBorder(node.getNodeName()));
		redisplay();
	}

	/**
	 * Adds the Attributes and Values header row that redisplay places above all other rows.
	 */
	private void displayTitles() {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0,5,5,0);

		JLabel attributeLabel = new JLabel("Attributes");
		Font font = new Font("dialog", Font.PLAIN, 16);
		attributeLabel.setFont(font);
		layout.setConstraints(attributeLabel, constraints);
		panel.add(attributeLabel);
		
		constraints.weightx = 0;
		constraints.gridx = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(0,10,5,0);
		JLabel valuesLabel = new JLabel("Values");
		valuesLabel.setFont(font);
		layout.setConstraints(valuesLabel, constraints);
		panel.add(valuesLabel);
	}
	public void redisplay() {
		// Rows of the previously shown node are removed first, since every call builds the grid
		// from scratch.
		panel.removeAll();
			
		if(node == null) {
			setBorder(BorderFactory.createTitledBorder("No Node"));
		} else {
			setBorder(BorderFactory.createTitledBorder(node.getNodeName()));
			
			displayTitles();
			
			// One listener serves every row label of this node.
			AttributeLabelListener listener = new AttributeLabelListener(node);
			
			displayAttributes(node, listener);
			displayChildren(node, listener);
			// Relayouts the container two levels up, so the pane must sit at least two containers
			// deep whenever a node is shown.
			getParent().getParent().validate();
		}
	}

	/**
	 * Opens the remove popup from a row label; the popup trigger is checked on both press and
	 * release because platforms report it on different ones.
	 */
	private class AttributeLabelListener implements MouseListener {
		TreeElement node;
		
		public AttributeLabelListener(TreeElement node) {
			this.node = node;
		}
		
		public void mouseClicked(MouseEvent e) { }

		public void mousePressed(MouseEvent e) {
			if(e.isPopupTrigger())
				showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			if(e.isPopupTrigger())
				showPopup(e);
		}
		
		public void mouseEntered(MouseEvent e) { }

		public void mouseExited(MouseEvent e) { }

		public void showPopup(MouseEvent e) {
			JPopupMenu popup = new JPopupMenu();
			JMenuItem item = new JMenuItem(REMOVE);
			// The attribute to remove is named by the clicked label's text.
			item.addActionListener(new PopupListener(node,((JLabel)e.getSource()).getText()));
			popup.add(item);
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	/**
	 * Base of the editor listeners, holding the node that the editor writes to.
	 */
	private abstract class NodeValueListener {
		TreeElement treeElement;

		public NodeValueListener(TreeElement treeElement) {
			this.treeElement = treeElement;
		}
	}

	private class StringNodeValueListener extends NodeValueListener implements DocumentListener {
		public StringNodeValueListener(TreeElement treeElement) {
			super(treeElement);
		}
		
		public void insertUpdate(DocumentEvent e) {
			textChanged(e);
		}
		/**
		 * Each insert or removal copies the whole document text into the node, so the node matches
		 * the field; the range 0 to length is always within the document.
		 */
		private void textChanged(DocumentEvent e) {
			Document document = e.getDocument();
			try {
				treeElement.setNodeValue(document.getText(0,document.getLength()));
				// The file is modified now, not only when the field loses focus for good.
				XmlFilesManager.getFileFromNode(treeElement).upToDate = false;
			} catch(BadLocationException exc) { }
		}

		public void removeUpdate(DocumentEvent e) {
			textChanged(e);
		}
		
		/**
		 * Attribute-only changes leave the text unchanged, so nothing is copied.
		 */
		public void changedUpdate(DocumentEvent e) {
		}
	}

	private class ListNodeValueListener extends NodeValueListener implements ActionListener {
		public ListNodeValueListener(TreeElement treeElement) {
			super(treeElement);
		}

		public void actionPerformed(ActionEvent e) {
			JComboBox comboBox = (JComboBox)e.getSource();
			// The old value is read before the node is changed so the undo edit can restore it.
			String oldValue = treeElement.getNodeValue();
			String newValue = (String)comboBox.getSelectedItem();
			treeElement.setNodeValue(newValue);
			treeElement.nodeValueChanged();
			String attributeName = treeElement.getNodeName();
			// The cast to Attr holds because combo boxes are only built for attributes taken from
			// an element's attribute map.
			treeView.getEditor().getUndoManager().addEdit(new UndoableAttributeEdition(treeElement.getOwnerDocument(),
																																								 attributeName,
																																								 oldValue,newValue,
																																								 ((ElementImpl)((Attr)treeElement).getOwnerElement()),
																																								 "change attribute "+attributeName+"'s value"));
		}
	}

	private class StringFocusListener extends NodeValueListener implements FocusListener {
		public StringFocusListener(TreeElement treeElement) {
			super(treeElement);
		}
		
		public void focusGained(FocusEvent e) {
		}
		public void focusLost(FocusEvent e) {
			// Temporary focus losses, such as to a popup or another window, are ignored;
			// nodeValueChanged runs only when focus leaves for good.
			if(!e.isTemporary())
				treeElement.nodeValueChanged();
		}
	}

	/**
	 * Removes the attribute named by the clicked label from the node through ElementImpl, handing
	 * it the tree view.
	 */
	public class PopupListener implements ActionListener {
		private TreeElement node;
		private String name;
		
		public PopupListener(TreeElement node, String name) {
			this.node = node;
			this.name = name;
		}
		
		public void actionPerformed(ActionEvent e) {
			((ElementImpl)node).removeAttribute(name,treeView);
		}
	}
}
