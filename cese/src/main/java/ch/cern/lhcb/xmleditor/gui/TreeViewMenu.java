/*
 * Builds the tree view's menu bar with a File menu (save, close) and an Option menu of two check
 * boxes and three display items, and routes their events back to the TreeView it was built with.
 * Check box changes arrive in itemStateChanged, which pushes the new flag into the view and
 * redraws the tree. The three display items go through actionPerformed, which opens one of three
 * dialogs for the XmlDisplay common to the current selection. Opening or closing the Option menu
 * itself also fires itemStateChanged, which enables those three items only when such a common
 * display exists.
 */
package ch.cern.lhcb.xmleditor.gui;

import ch.cern.lhcb.xmleditor.specific.XmlDisplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

public class TreeViewMenu extends JMenuBar implements ItemListener, ActionListener {

    private static final String FILE_MENU = "File";
    private static final String SAVE_ITEM = "Save";
    private static final String CLOSE_ITEM = "Close";

    private static final String OPTION_MENU = "Option";
    private static final String VALUE_AS_ATTRIBUTE_ITEM = "Value as attribute";
    private static final String DISPLAY_COMMENTS_ITEM = "Display Comments";
    private static final String ATTRIBUTE_DISPLAYING_ITEM = "Attribute Displaying";
    private static final String SUBELEMENT_DISPLAYING_ITEM = "SubElement Displaying";
    private static final String NAME_DISPLAYING_ITEM = "Element Name Displaying";

    private JCheckBoxMenuItem vAsAMenuItem;
    private JCheckBoxMenuItem displayCommentsMenuItem;
    private JMenuItem attrDisMenuItem;
    private JMenuItem subElemDisMenuItem;
    private JMenuItem nameDisMenuItem;

    private TreeView treeView;


    public TreeViewMenu(TreeView treeView) {
        this.treeView = treeView;
        JMenuItem item;

        JMenu fileMenu = new JMenu(FILE_MENU);
        fileMenu.setMnemonic(KeyEvent.VK_F);

        item = new JMenuItem(SAVE_ITEM);
        item.setMnemonic(KeyEvent.VK_S);
        item.addActionListener(this);
        fileMenu.add(item);

        item = new JMenuItem(CLOSE_ITEM);
        item.setMnemonic(KeyEvent.VK_C);
        item.addActionListener(this);
        fileMenu.add(item);

        add(fileMenu);

        JMenu optionMenu = new JMenu(OPTION_MENU);
        optionMenu.setMnemonic(KeyEvent.VK_O);

        vAsAMenuItem = new JCheckBoxMenuItem(VALUE_AS_ATTRIBUTE_ITEM);
        vAsAMenuItem.setSelected(true);
        vAsAMenuItem.setMnemonic(KeyEvent.VK_L);

        displayCommentsMenuItem = new JCheckBoxMenuItem(DISPLAY_COMMENTS_ITEM);
        displayCommentsMenuItem.setSelected(false);
        displayCommentsMenuItem.setMnemonic(KeyEvent.VK_C);

        attrDisMenuItem = new JMenuItem(ATTRIBUTE_DISPLAYING_ITEM);
        attrDisMenuItem.setMnemonic(KeyEvent.VK_A);
        subElemDisMenuItem = new JMenuItem(SUBELEMENT_DISPLAYING_ITEM);
        subElemDisMenuItem.setMnemonic(KeyEvent.VK_S);
        nameDisMenuItem = new JMenuItem(NAME_DISPLAYING_ITEM);
        nameDisMenuItem.setMnemonic(KeyEvent.VK_N);

        vAsAMenuItem.addItemListener(this);
        // The JMenu itself is registered as an item source because its selected state changes each
        // time it opens or closes; this lets itemStateChanged refresh the enabled state of the
        // display items just before they are seen.
        optionMenu.addItemListener(this);
        displayCommentsMenuItem.addItemListener(this);

        attrDisMenuItem.addActionListener(this);
        subElemDisMenuItem.addActionListener(this);
        nameDisMenuItem.addActionListener(this);

        optionMenu.add(vAsAMenuItem);
        optionMenu.add(displayCommentsMenuItem);
        optionMenu.addSeparator();
        optionMenu.add(attrDisMenuItem);
        optionMenu.add(subElemDisMenuItem);
        optionMenu.add(nameDisMenuItem);

        add(optionMenu);
    }

    public void actionPerformed(ActionEvent e) {
        // Items are told apart by their label text, so changing a label constant changes both the
        // shown text and the match. The cast holds because every source registered here is a
        // JMenuItem.
        String selected = ((JMenuItem) e.getSource()).getText();
        if (selected.equals(SAVE_ITEM))
            treeView.save();
        else if (selected.equals(CLOSE_ITEM))
            treeView.exit();
        else if (selected.equals(ATTRIBUTE_DISPLAYING_ITEM)
            || selected.equals(SUBELEMENT_DISPLAYING_ITEM)
            || selected.equals(NAME_DISPLAYING_ITEM))
        {
            // The display items are enabled only when this is non-null (see itemStateChanged), so
            // each dialog receives the display shared by all selected nodes.
            XmlDisplay xmlDisplay = getSelectedXmlDisplay();

            AbstractDialog dialog = null;
            if (selected.equals(ATTRIBUTE_DISPLAYING_ITEM))
                dialog = new AttributeDialog(treeView.getEditor(), xmlDisplay);
            else if (selected.equals(SUBELEMENT_DISPLAYING_ITEM))
                dialog = new ElementDialog(treeView.getEditor(), xmlDisplay);
            else if (selected.equals(NAME_DISPLAYING_ITEM))
                dialog = new NameDialog(treeView.getEditor(), xmlDisplay);
            else return;

            // The dialog opens on the first selected element, so its panel is filled at once.
            dialog.box.setSelectedItem(((XmlTreeNode) treeView.getXmlTree().getSelectionPath()
                    .getLastPathComponent()).getNode().getNodeName());
            dialog.pack();
            // Centres the dialog over the tree view. With the view at x 100 and 800 wide and a
            // dialog 300 wide, x becomes 100 + (800 - 300) / 2 = 350. pack() must run first so
            // getWidth and getHeight hold the dialog's real size.
            dialog.setLocation(treeView.getLocation().x + (treeView.getWidth() - dialog.getWidth()) / 2,
                    treeView.getLocation().y + (treeView.getHeight() - dialog.getHeight()) / 2);

            dialog.setVisible(true);
            // Runs after setVisible returns, so every view is redrawn with whatever display
            // settings the dialog changed.
            treeView.getEditor().redisplayAll();
        }
    }

    public void itemStateChanged(ItemEvent e) {
        // JMenu extends JMenuItem, so this cast also covers the Option menu. Each of the three
        // independent ifs matches a different label.
        String selected = ((JMenuItem) e.getSource()).getText();
        if (selected.equals(OPTION_MENU)) {
            boolean enabled = getSelectedXmlDisplay() != null;
            attrDisMenuItem.setEnabled(enabled);
            subElemDisMenuItem.setEnabled(enabled);
            nameDisMenuItem.setEnabled(enabled);
        }
        if (selected.equals(VALUE_AS_ATTRIBUTE_ITEM)) {
            treeView.setValueDisplayedAsAttribute(vAsAMenuItem.isSelected());
            treeView.redisplayTree();
        }
        if (selected.equals(DISPLAY_COMMENTS_ITEM)) {
            treeView.setCommentDisplayed(displayCommentsMenuItem.isSelected());
            treeView.redisplayTree();
        }
    }

    /**
     * Returns the XmlDisplay shared by every selected node, or null when nothing is selected, when
     * any selected node has no display, or when two selected nodes yield different displays,
     * compared by identity. For example, two nodes from one file give that file's display; adding
     * a node whose display differs gives null.
     */
    private XmlDisplay getSelectedXmlDisplay() {
        TreePath[] paths = treeView.getXmlTree().getSelectionPaths();
        XmlDisplay xmlDisplay = null;
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                XmlTreeNode xmlTreenode = (XmlTreeNode)(paths[i].getLastPathComponent());
                XmlDisplay actualDisplay = XmlTree.getXmlDisplayFromNode(xmlTreenode.getNode());
                if (actualDisplay == null) return null;
                if (xmlDisplay == null) xmlDisplay = actualDisplay;
                else if (actualDisplay != xmlDisplay)
                    return null;
            }
        }
        return xmlDisplay;
    }
}
