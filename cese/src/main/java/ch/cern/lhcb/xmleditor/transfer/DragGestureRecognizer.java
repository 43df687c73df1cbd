package ch.cern.lhcb.xmleditor.transfer;

import ch.cern.lhcb.xmleditor.gui.XmlTree;
import ch.cern.lhcb.xmleditor.gui.XmlTreeNode;
import ch.cern.lhcb.xmleditor.specific.IconsManager;
import ch.cern.lhcb.xmleditor.undo.CompoundEdit;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.tree.TreePath;

/**
 * The recognizer of Drag operations.
 * It create the TransferableNodes and the corresponding Drag cursor.
 */
public class DragGestureRecognizer implements DragGestureListener
{
// member data
  private XmlTree tree;
  private DragSource dragSource;
  private DragSourceListener dragSourceListener;

  public DragGestureRecognizer(XmlTree tree, DragSource ds)
  {
    this.tree = tree;
    this.dragSource = ds;
    dragSourceListener = new DragSourceListener(tree);
  } 
 
  /**
   * Method called when one starts a drag (one node, or a node set).
   */
  public void dragGestureRecognized(DragGestureEvent event)
  {
    MouseEvent mEvt = (MouseEvent) event.getTriggerEvent();
    // A popup trigger is left for the context menu and never starts a drag.
    if (mEvt.isPopupTrigger())
    {
      return;
    }
    
    TreePath[] paths = tree.getSelectionPaths();
    TreePath clicked = tree.getClosestPathForLocation(mEvt.getX(), mEvt.getY());

    if (paths == null)
    {
      return;
    }

    // is the clicked node in selected paths ?
    if (!Arrays.asList(paths).contains(clicked))
    {
      return;
    }

    Vector selected = new Vector();
    for (int i = 0; i < paths.length; i++)
    {
      selected.add(((XmlTreeNode) paths[i].getLastPathComponent()).getNode());
    }
 
    try
    {
      IconsManager iconMan = tree.getTreeView().getEditor().getIconsManager();
      // The cursor stays null for drag actions other than copy, move or link. startDrag then falls
      // back to the default drag cursor.
      Cursor cursor = null;
      // start the drag event
      switch (event.getDragAction())
      {
      case DnDConstants.ACTION_COPY :
        cursor = iconMan.getCopyDropCursor(true); break;
      case DnDConstants.ACTION_MOVE :
        cursor = iconMan.getMoveDropCursor(true); break;
      case DnDConstants.ACTION_LINK :
        cursor = iconMan.getLinkDropCursor(true); break;
      }

      dragSource.startDrag(event, cursor,
        new TransferableNode(selected), dragSourceListener);

      // Create a compound edit that will receive the deffered effects
      // (i.e. at the drop time, if there is the case.)
      CompoundEdit compoundEdit = new CompoundEdit(tree.getTreeView().getEditor());
      tree.getTreeView().getEditor().getUndoManager().addEdit(compoundEdit);
    }
    catch (InvalidDnDOperationException e)
    {}
  }
}
