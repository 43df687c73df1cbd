/*
 * Shows a context menu for the tree row nearest a popup-trigger mouse press or release, built from
 * what the XmlDisplay of the node's file allows for that element. Every item in the menu shares
 * one XmlPopupListener bound to the clicked tree node. That listener tells actions apart by item
 * label and, for submenu items, by the parent submenu's label, which is why the label constants
 * are public. Other mouse events are ignored.
 */
package ch.cern.lhcb.xmleditor.gui;

import ch.cern.lhcb.xmleditor.specific.XmlDisplay;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

public class XmlMouseListener implements MouseListener {

    public final static String EDIT_REFERENCE = "edit original reference";
    public final static String CLOSE_REFERENCE = "close reference";
    public final static String REMOVE_ELEMENT = "remove this node";
    public final static String REMOVE_DEREF_ELEMENT = "remove reference on this node";
    public final static String REMOVE_ATTRIBUTE = "remove attribute";
    public static final String CREATE_ELEMENT = "Create new element";
    public static final String CREATE_ATTRIBUTE = "Create new attribute";
    public static final String SAVE_ITEM = "Save";
    public static final String COMMENT = "#comment";
    public static final String VALUE = "#value";
    public static final String VIEW_SOURCE_ITEM = "View source";

    private XmlTree jTree;

    public XmlMouseListener(XmlTree tree) {
        jTree = tree;
    }

    public void mouseClicked(MouseEvent e) {

    }

    /**
     * Both press and release are checked because isPopupTrigger reports true on press on some
     * platforms and on release on others.
     */
    public void mousePressed(MouseEvent e) {

        if (e.isPopupTrigger())
            showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger())
            showPopup(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    private void showPopup(MouseEvent e) {
        // Uses the row closest to the click, so a click below the last row still targets that row;
        // a null path shows nothing.
        TreePath path = jTree.getClosestPathForLocation(e.getX(), e.getY());
        if (path == null) return;
        XmlTreeNode treeNode = (XmlTreeNode) path.getLastPathComponent();
        Node node = treeNode.getNode();

        JPopupMenu popup = new JPopupMenu();
        XmlPopupListener listener = new XmlPopupListener(treeNode);

        JMenuItem item;
        // A tree node linked to an old node offers removing the reference instead of removing the
        // node itself.
        if (treeNode.getOldNode() != null)
            item = new JMenuItem(REMOVE_DEREF_ELEMENT);
        else
            item = new JMenuItem(REMOVE_ELEMENT);
        item.addActionListener(listener);
        popup.add(item);

        // Text and comment nodes skip the create, attribute and reference sections, leaving only
        // remove, view source and save.
        if (node.getNodeType() != Node.TEXT_NODE
                && node.getNodeType() != Node.COMMENT_NODE) {

            XmlDisplay xmlDisplay = XmlTree.getXmlDisplayFromNode(node);
            if (xmlDisplay != null) {
                // Names come from the display for this element's name and are sorted, so the
                // submenus list them alphabetically.
                String[] names = xmlDisplay.getSubElementNames(node.getNodeName());
                Arrays.sort(names);
                String[] attrNames = xmlDisplay.getAttributeNames(node
                        .getNodeName());
                Arrays.sort(attrNames);

                JMenu removeMenu = null;
                JMenu createMenu = null;
                JMenu addMenu = null;
                // The create submenu appears when the element may hold sub-elements or a value.
                // For an element with no sub-element names but a value, it holds only the #value
                // entry.
                boolean possibleCreatElem = names.length != 0 || xmlDisplay.elementHasValue(node.getNodeName()),
                        possibleAddAttr = attrNames.length != 0;

                if (possibleCreatElem) {
                    createMenu = new JMenu(CREATE_ELEMENT);

                    Icon icon;
                    JMenuItem itemCreateElem;
                    for (int i = 0; i < names.length; i++) {
                        icon = jTree.getTreeView().getEditor().
                                getIconsManager().getIcon(names[i]);
                        itemCreateElem = new JMenuItem(names[i], icon);
                        itemCreateElem.addActionListener(listener);
                        createMenu.add(itemCreateElem);
                    }


                    // #comment follows the element names only when there is at least one
                    // sub-element name.
                    if (names.length != 0) {
                        icon = jTree.getTreeView().getEditor().
                                getIconsManager().getIcon(COMMENT);
                        itemCreateElem = new JMenuItem(COMMENT, icon);
                        itemCreateElem.addActionListener(listener);
                        createMenu.add(itemCreateElem);
                    }

                    if (xmlDisplay.elementHasValue(node.getNodeName())) {
                        icon = jTree.getTreeView().getEditor().
                                getIconsManager().getIcon(VALUE);
                        itemCreateElem = new JMenuItem(VALUE, icon);
                        itemCreateElem.addActionListener(listener);
                        createMenu.add(itemCreateElem);
                    }

                    
                }

                if (possibleAddAttr) {
                    removeMenu = new JMenu( REMOVE_ATTRIBUTE);
                    addMenu = new JMenu( CREATE_ATTRIBUTE);
                    Icon icon;
                    JMenuItem itemAdd, itemRemove;
                    // Each attribute name gets one item in each submenu, whether or not the
                    // element currently carries that attribute.
                    for (int i = 0; i < attrNames.length; i++) {
                        icon = jTree.getTreeView().getEditor().
                                getIconsManager().getIcon(attrNames[i]);
                        itemAdd = new JMenuItem(attrNames[i],icon);
                        itemRemove = new JMenuItem(attrNames[i],icon);

                        itemAdd.addActionListener(listener);
                        itemRemove.addActionListener(listener);

                        addMenu.add(itemAdd);
                        removeMenu.add(itemRemove);
                    }
                }
                // The menu order is remove-attribute, separator, create-element, create-attribute.
                // The separator is added only when at least one of these submenus exists.
                if (possibleAddAttr) popup.add(removeMenu);
                if (possibleCreatElem || possibleAddAttr) popup.addSeparator();
                if (possibleCreatElem) popup.add(createMenu);
                if (possibleAddAttr) popup.add(addMenu);
            }
            XmlTreeNode oldNode = treeNode.getOldNode();
            // Close and edit reference items appear only when the node's old node is itself a
            // reference.
            if (oldNode != null && oldNode.isReference()) {
                item = new JMenuItem(CLOSE_REFERENCE);
                item.addActionListener(listener);
                JMenuItem editItem = new JMenuItem(EDIT_REFERENCE);
                editItem.addActionListener(listener);
                popup.addSeparator();
                popup.add(item);
                popup.add(editItem);
            }
        }

        item = new JMenuItem(VIEW_SOURCE_ITEM);
        item.addActionListener(listener);
        popup.addSeparator();
        popup.add(item);

        item = new JMenuItem(SAVE_ITEM);
        item.addActionListener(listener);
        popup.add(item);

        
        popup.show(e.getComponent(), e.getX(), e.getY());
    }
}
