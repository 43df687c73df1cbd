/*
 * Renders each XmlTree row with an icon chosen from the node's name and state, and marks the row
 * under a drag. getTreeCellRendererComponent sets three marker flags by comparing the cell with
 * the tree's dragged row and offset. paint then draws those markers over the standard rendering.
 * Because Swing reuses one renderer component for every cell, the flags are reset on each call so
 * that one row's marker cannot spill onto the next.
 */
package ch.cern.lhcb.xmleditor.gui;

import ch.cern.lhcb.xmleditor.specific.IconsManager;
import ch.cern.lhcb.xmleditor.specific.XmlDisplay;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Renderer for the tree.
 * It adds on the standard renderer some icons and draws drop markers when dragging.
 */
public class TreeCellRenderer extends DefaultTreeCellRenderer {

  /**
   * This provides icons looked up by a string key built in chooseAndSetIcon.
   */
  private IconsManager iconsManager;
  private boolean underlined;
  private boolean overlined;
  private boolean surrounded;

  public TreeCellRenderer(IconsManager iconsManager) {
    super();
    this.iconsManager = iconsManager;
    underlined = false;
    overlined = false;
    surrounded = false;
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // The superclass call sets text, colors and a default icon; the custom icon then replaces that
    // icon only when one is found.
    super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
    chooseAndSetIcon(value);
    underlined = false;
    overlined = false;
    surrounded = false;
    // The cast assumes the renderer is installed only on an XmlTree.
    XmlTree xmlTree = (XmlTree) tree;
    int draggedRow = xmlTree.getDraggedRow();
    // A dragged row of -1 means no drag is in progress, so no marker is drawn.
    if( draggedRow != -1 ) {
      TreePath path = xmlTree.getPathForRow(draggedRow);
      if( path != null && path.getLastPathComponent() == value ) {
        // Offset 3 draws a line under the row, offset 1 a line over it, and offset 0 a box around
        // it; any other offset leaves the row unmarked.
        underlined = xmlTree.getDraggedRowOffset() == 3;
        overlined = xmlTree.getDraggedRowOffset() == 1;
        surrounded = xmlTree.getDraggedRowOffset() == 0;
      }
    }
    return this;
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    // Markers use the selection background color, so they match the tree's highlight.
    g.setColor(backgroundSelectionColor);
    if( underlined )
      g.fillRect(0,getHeight()-2,getWidth()-1,getHeight()-1);
    if( overlined )
      g.fillRect(0,0,getWidth()-1,1);
    if( surrounded )
      g.drawRect(0,0,getWidth()-1,getHeight()-1);
  }

  private void chooseAndSetIcon(Object value) {

    XmlTreeNode xmlTreeNode = (XmlTreeNode) value;
    String nodeName = xmlTreeNode.getNode().getNodeName();

    // Chose the right icon for the tree
    if( xmlTreeNode.getOldNode() != null ) {
      if (!xmlTreeNode.isReference())
        nodeName += "deref";
    }

    XmlDisplay xmlDisplay = xmlTreeNode.getXmlDisplay();
    if( xmlDisplay != null ) {
      // The DTD check uses the raw node name, while the "#" test uses the possibly suffixed key,
      // so names such as "#text" keep their own icon even when the DTD does not list them.
      if( ! xmlDisplay.isInDtd(xmlTreeNode.getNode().getNodeName()) ) {
        if( ! nodeName.startsWith("#") )
          nodeName = "notindtd";
      }
    }


    // set the icon
    Icon newIcon = iconsManager.getIcon(nodeName);
    // If the manager has no icon for the key, the icon set by the superclass stays.
    if( newIcon != null )
      setIcon(newIcon);

  }

}
