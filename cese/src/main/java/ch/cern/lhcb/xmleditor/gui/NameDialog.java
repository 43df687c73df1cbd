/*
 * Lets the user pick where an element's displayed name comes from: its type, its value, or one of
 * its attributes. The combo box inherited from AbstractDialog also gets two pseudo-entries, so the
 * same choice can be made for plain text nodes and for comments. buildPanel reads the current
 * ElementName for the chosen entry from the XmlDisplay and builds one radio button per possible
 * source, preselecting the current one. actionPerformed turns the clicked button's action command
 * back into an ElementName and stores it in the XmlDisplay for the entry selected in the combo
 * box.
 */
package ch.cern.lhcb.xmleditor.gui;

import ch.cern.lhcb.xmleditor.specific.ElementName;
import ch.cern.lhcb.xmleditor.specific.XmlDisplay;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Dialog for choosing the source of the displayed name of an element.
 */
public class NameDialog extends AbstractDialog {
  private GridBagLayout layout = new GridBagLayout();
  /**
   * The leading "#" keeps these pseudo-entries apart from real element names; both methods compare
   * against these constants to choose between text node, comment and element getters and setters.
   */
  private static final String TEXT_NODE_NAME = "#Plain Text";
  private static final String COMMENT_NAME = "#Comments";

  public NameDialog(Frame parent, XmlDisplay xmlDisplay) {
    super(parent,"Name Displaying",xmlDisplay);
    panel.setLayout(layout);
    // These are appended to the combo box after the superclass constructor has run.
    box.addItem(TEXT_NODE_NAME);
    box.addItem(COMMENT_NAME);
  }

  @Override
  protected void buildPanel(String selectedItem,XmlDisplay xmlDisplay) {

    boolean isTextNode = selectedItem.equals(TEXT_NODE_NAME);
    boolean isComment = selectedItem.equals(COMMENT_NAME);

    this.xmlDisplay = xmlDisplay;

    String[] attrList;
    ElementName currentName;

    // Text nodes and comments have no attributes, so the empty list leaves only the Type and Value
    // buttons.
    if( isTextNode ) {
      attrList = new String[0];
      currentName = xmlDisplay.getTextNodeName();
    } else if( isComment ) {
      attrList = new String[0];
      currentName = xmlDisplay.getCommentName();
    } else {
      attrList = xmlDisplay.getAttributeNames(selectedItem);
      currentName = xmlDisplay.getElementName(selectedItem);
    }

    GridBagConstraints constraints = new GridBagConstraints();

    // Text
    JLabel textLabel = new JLabel("Select name source");
    textLabel.setFont(new Font("dialog",Font.PLAIN,16));
    textLabel.setAlignmentX(4.0F);

    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0,0,10,0);
    layout.setConstraints(textLabel,constraints);
    panel.add(textLabel);

    // The group keeps at most one button selected; if the stored name matches no button, none
    // starts selected.
    ButtonGroup buttonGroup = new ButtonGroup();
    JRadioButton radioButton;

    // Element type
    radioButton = new JRadioButton("Element type");
    radioButton.setActionCommand("Type");
    buttonGroup.add(radioButton);
    if( currentName.nameType == ElementName.TYPE_NAME )
      radioButton.setSelected(true);
    radioButton.addActionListener(this);

    constraints.gridy++;
    constraints.insets = new Insets(0,20,0,0);
    layout.setConstraints(radioButton,constraints);
    panel.add(radioButton);

    // Element value, if any
    if( isTextNode || isComment || xmlDisplay.elementHasValue(selectedItem) ) {
      radioButton = new JRadioButton("Element Value");
      radioButton.setActionCommand("Value");
      buttonGroup.add(radioButton);
      if( currentName.nameType == ElementName.VALUE_NAME )
        radioButton.setSelected(true);
      radioButton.addActionListener(this);

      constraints.gridy++;
      layout.setConstraints(radioButton,constraints);
      panel.add(radioButton);
    }

    // Attributes
    for( int i = 0; i < attrList.length; i++ ) {
      radioButton = new JRadioButton(attrList[i]);
      radioButton.setActionCommand("Attribute : " + attrList[i]);
      buttonGroup.add(radioButton);
      // Both the name type and the attribute name must match, so only the button for the stored
      // attribute is preselected.
      if( currentName.nameType == ElementName.ATTRIBUTE_NAME && currentName.attributeName.equals(attrList[i]) )
        radioButton.setSelected(true);
      radioButton.addActionListener(this);

      constraints.gridy++;
      layout.setConstraints(radioButton,constraints);
      panel.add(radioButton);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // The superclass sees every event first; only radio-button events are turned into a new name
    // here.
    super.actionPerformed(e);

    if( e.getSource() instanceof JRadioButton ) {
      JRadioButton selectedButton = (JRadioButton) e.getSource();
      ElementName newName;
      // Type and value names carry an empty attribute name, since only attribute-based names use
      // it.
      if( selectedButton.getActionCommand() == "Type" )
        newName = new ElementName(ElementName.TYPE_NAME,"");
      else if( selectedButton.getActionCommand() == "Value" )
        newName = new ElementName(ElementName.VALUE_NAME,"");
      else {
        // strip the "Attribute : " prefix
        String attrName = selectedButton.getActionCommand().substring(12);
        // For example, the command "Attribute : id" yields "id", because the prefix is exactly 12
        // characters long.
        newName = new ElementName(ElementName.ATTRIBUTE_NAME,attrName);
      }

      // The new name is stored for whatever entry the combo box shows now, routed by the same
      // pseudo-entry checks used in buildPanel.
      String selectedItem = (String) box.getSelectedItem();

      if( selectedItem.equals(TEXT_NODE_NAME) )
        xmlDisplay.setTextNodeName(newName);
      else if( selectedItem.equals(COMMENT_NAME) )
        xmlDisplay.setCommentName(newName);
      else xmlDisplay.setElementName(selectedItem,newName);
    }
  }
}
