package ch.cern.lhcb.xmleditor.transfer;

import ch.cern.lhcb.xmleditor.gui.MessageDisplayer;
import ch.cern.lhcb.xmleditor.gui.XmlTree;
import ch.cern.lhcb.xmleditor.gui.XmlTreeNode;
import ch.cern.lhcb.xmleditor.undo.CompoundEdit;
import ch.cern.lhcb.xmleditor.xerces.ElementImpl;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

//--------------------------------------------------------------
// Class to handle drop operations into the tree
//-------------------------------------------------------------- 
public class DropTargetListener implements java.awt.dnd.DropTargetListener {
	
	/** Height of a top border of a row */
	private final static int CELL_TOP_BORDER_HEIGHT = 4;

	/** Height of a bottom border of a row */
	private final static int CELL_BOTTOM_BORDER_HEIGHT = 4;

	/** Tree on which the xml tree is displayed */
	private XmlTree tree;

    /** Message Displayer */
    private MessageDisplayer msgDis;
	
	// Constructor
	public DropTargetListener( XmlTree tree, MessageDisplayer msgDis ) {
		this.tree = tree;
        this.msgDis = msgDis;
	}
	
	/** If the current row is in a position to drop, accept the drag */
	private void acceptRejectDrag( DropTargetDragEvent dtde ) {
		// The transferred flavor is not checked here

		Point p = dtde.getLocation();
		// No row under the pointer rejects the drag. A link is accepted only over a node that
		// allows references.
		TreePath path = tree.getPathForLocation( p.x, p.y );
		if( path == null ) dtde.rejectDrag();
		else {
			XmlTreeNode node  = ( XmlTreeNode )path.getLastPathComponent();
			if( dtde.getDropAction() == DnDConstants.ACTION_LINK && !node.allowsReferences() ) dtde.rejectDrag();
			else dtde.acceptDrag( DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK );
		}
	}
	
	// Events
	
	public void dragEnter( DropTargetDragEvent dtde ) {
		acceptRejectDrag( dtde );
	}

	/** Drag over the tree */
	public void dragOver( final DropTargetDragEvent dtde ) {
		Point p = dtde.getLocation();
		tree.setDraggedRow( tree.getRowForLocation( p.x, p.y ) );
		// The row is stored even when it is -1. The drag source cursor and the drop itself both
		// read it, and -1 makes each of them treat the pointer as outside any row.
		if( tree.getDraggedRow() == -1 ) dtde.rejectDrag();
		else {
			Rectangle rowBounds = tree.getRowBounds( tree.getDraggedRow() );

			// With 4 pixel borders and a row 20 pixels high, y offsets 0 to 3 drop before (1), 17
			// to 19 drop after (3), and 4 to 16 drop as a child (0).
			int topOffset = p.y - rowBounds.y;
			int bottomOffset = rowBounds.height - topOffset;

			if( topOffset < CELL_TOP_BORDER_HEIGHT ) {  // top offset : drop before
				tree.setDraggedRowOffset( 1 );
			}
			else if( bottomOffset < CELL_BOTTOM_BORDER_HEIGHT ) { // bottom offset : drop after
				tree.setDraggedRowOffset( 3 );
			}
			else {
				tree.setDraggedRowOffset( 0 ); // middle : drop as child
			}

			acceptRejectDrag( dtde );
		}
		// Repaints even on rejection, so the drop marker follows the stored row and offset.
		tree.repaint();
	}

	/** Drop action changed, accept or reject the drop */
	public void dropActionChanged( DropTargetDragEvent dtde ) { 
		acceptRejectDrag( dtde );
	} 

	public void dragExit( DropTargetEvent dte ) {
		// No row keeps the drop marker once the drag has left the tree.
		tree.setDraggedRow( -1 );
		tree.repaint();
	} 
    
	/** Drop */
	public void drop( DropTargetDropEvent dtde ) {

		try {
			// If supported : local jvm flavor : we can perform the drag : we are in the same JVM
			if( dtde.getTransferable().isDataFlavorSupported( TransferableNode.LocalFlavor ) )
				dropWithLocalFlavor( dtde );
			else 
				dtde.rejectDrop();

		}
		// Exceptions while getting the transfer data
		catch( IOException exception ) {  
			// Data that cannot be read is reported and the drop is rejected rather than left
			// pending.
			exception.printStackTrace();
			dtde.rejectDrop();
		}
		catch( UnsupportedFlavorException exception ) {  
			exception.printStackTrace();
			dtde.rejectDrop();
		}
		tree.setDraggedRow( -1 );
		tree.repaint();
	}

	/** Drop using the local JVM flavor */
	private void dropWithLocalFlavor( DropTargetDropEvent dtde ) throws IOException, UnsupportedFlavorException {

		int draggedRow = tree.getDraggedRow(); // where we are in the tree
		if( draggedRow == -1 ) { 
			dtde.rejectDrop();
			return;
		}

		// get the user object ... and determine whether it is an object accept for the drop
		TreePath dest = tree.getPathForRow( draggedRow );
		XmlTreeNode targetNode = ( XmlTreeNode )dest.getLastPathComponent();
		// If we inserted after or before a node, then the target path of the drop must be the parent
		if( tree.getDraggedRowOffset() == 1 || tree.getDraggedRowOffset() == 3 )
			targetNode = ( XmlTreeNode )targetNode.getParent();

		// For offsets 1 and 3 the target is now the parent of the hovered row. The hovered row
		// itself becomes the neighbour in getNeighbour.
		Transferable transferable = dtde.getTransferable(); // get a local instance of the transferable
		Vector localNodes = ( Vector )transferable.getTransferData( TransferableNode.LocalFlavor ); // transfer the vector to local space

		// reject the drop according to some conditions
		if( rejectDropIfNotAllowed( targetNode, localNodes, dtde ) ) {
			// The method returns true when the drop is allowed. The copy-or-link flag must be set
			// before dropComplete, because the drag source reads it in dragDropEnd to decide
			// whether to remove the originals.
			dtde.acceptDrop( DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK );

			// Tells the drag source whether the dragged nodes must be removed
			if( dtde.getDropAction() == DnDConstants.ACTION_COPY || dtde.getDropAction() == DnDConstants.ACTION_LINK )
				tree.copyOrLinkActionInProgress = true;
			else
				tree.copyOrLinkActionInProgress = false;

			tree.clearSelection();

			boolean success = internalDropWithLocalFlavor( ( ElementImpl )targetNode.getNode(), localNodes, dtde.getDropAction() );
			// The success value reaches the drag source through getDropSuccess. False keeps the
			// originals in place even for a move.
			dtde.getDropTargetContext().dropComplete( success );
		}
	}

	/** Internaly used by dropWithLocalFlavor */
	private boolean internalDropWithLocalFlavor( ElementImpl targetNode, Vector localNodes, int dropAction ) {
		// The neighbour is looked up once. A drop after it moves it on to each inserted node, so
		// the dropped nodes keep their order.
		Node neighbour = getNeighbour();
		TreeElement node = null;

		// Groups all insertions into one undo step. Removals on a move are undone by a separate
		// compound edit on the drag source side.
		CompoundEdit compoundEdit = new CompoundEdit( tree.getTreeView().getEditor() );
		tree.getTreeView().getEditor().getUndoManager().addEdit( compoundEdit );

		// insert each node
		boolean allSuccess = true;
		for( int i = 0; i<localNodes.size(); i++ ) {
			node = ( TreeElement )localNodes.elementAt( i );
			// Copy and move insert a deep clone, while a link references the original node.
			TreeElement thisNewNode = ( TreeElement )node.cloneNode( true );

			// only fired for the last node, and never when moving
			boolean fireNodeAdded = ( dropAction != DnDConstants.ACTION_MOVE && i == localNodes.size() - 1 );

			// copy or move
			if( dropAction == DnDConstants.ACTION_COPY || dropAction == DnDConstants.ACTION_MOVE ) {
				// we paste THE FIRST NODE BEFORE THE HOVERED ONE
				if( tree.getDraggedRowOffset() == 1 ) {
					// Because && short-circuits, once one insertion fails no later node is
					// inserted.
					allSuccess = allSuccess && targetNode.insertNodeBefore( thisNewNode, neighbour, fireNodeAdded );
				}
				else if( tree.getDraggedRowOffset() == 3 ) {
					allSuccess = allSuccess && targetNode.insertNodeAfter( thisNewNode, neighbour, fireNodeAdded );
				}
				else {
					allSuccess = allSuccess && targetNode.pasteNode( thisNewNode, fireNodeAdded );
				}
			}
			// link : reference the original node
			else if( dropAction == DnDConstants.ACTION_LINK ) {
				if( tree.getDraggedRowOffset() == 1 ) {
					allSuccess = allSuccess && targetNode.insertRefNodeBefore( node, neighbour, tree.getTreeView(), fireNodeAdded );
				}
				else if( tree.getDraggedRowOffset() == 3 ) {
					allSuccess = allSuccess && targetNode.insertRefNodeAfter( node, neighbour, tree.getTreeView(), fireNodeAdded );					
				}
				else {
					allSuccess = allSuccess && targetNode.pasteRefNode( node, tree.getTreeView(), fireNodeAdded );
				}
			}
			if( allSuccess && tree.getDraggedRowOffset() == 3 ) neighbour = neighbour.getNextSibling();
		}

		compoundEdit.end();

		return allSuccess;
	}

	/** Get the neighbour of the node where we dropped something */
	private Node getNeighbour() {
		XmlTreeNode neighbour = null;

		// The neighbour node (only in the before and after actions)
		if( tree.getDraggedRowOffset() == 1 || tree.getDraggedRowOffset() == 3 ) {
			// get the last path component (last selected node)
			TreePath dest = tree.getPathForRow( tree.getDraggedRow() );

			// get its correspondent node in the intern tree
			neighbour = (XmlTreeNode)dest.getLastPathComponent();
		}

		if( neighbour != null ) {
			// A node that has an old node is replaced by it, and the DOM node of that old node is
			// used as the neighbour.
			if( neighbour.getOldNode() != null ) neighbour = neighbour.getOldNode();
			if( neighbour != null ) return neighbour.getNode();
		}
		// Null for a drop as a child (offset 0), where no neighbour applies.
		return null;
	}

	/**
	 * Reject the drop if we want to ...
	 * Returns true if everything is correct ... false if something is wrong 
	 */
	private boolean rejectDropIfNotAllowed( XmlTreeNode node, Vector nodes, DropTargetDropEvent dtde ) {

		// Can't drop on none element
		if( !( node.getNode() instanceof ElementImpl ) ){
			// Non-element targets also cover a row whose parent was chosen for a before or after
			// drop.
			dtde.rejectDrop();
            msgDis.popupMessage("Drop canceled");
            msgDis.displayMessage("You can only drop inside an element.\n");
			return false;
		}

		// This tests the link bit of the drop action rather than comparing the whole action for
		// equality.
		if( !node.allowsReferences() && ( dtde.getDropAction() & DnDConstants.ACTION_LINK ) == DnDConstants.ACTION_LINK ){
			dtde.rejectDrop();
            msgDis.displayMessage("There is no sense in creating a link to a node !\n");
			return false;
		}

		// can't drop within references
		if( node.isReference() ) {
			dtde.rejectDrop();
            msgDis.popupMessage("Drop canceled");
            msgDis.displayMessage("You cannot drop a node inside a reference.\n"); 
			return false;
		}

		// If we drag & move
		if( ( dtde.getDropAction() & DnDConstants.ACTION_MOVE ) == DnDConstants.ACTION_MOVE ) {
			// check if  an ancestor node of the new node is not the target node
			boolean acceptDrag = true;
			int lenNodes = nodes.size();

			// The loop stops at the first dragged node that is an ancestor of the target.
			for( int i = 0; i<lenNodes && acceptDrag; i++ )
				if( node.isNodeAncestor( ( TreeElement )nodes.elementAt( i ) ) ) acceptDrag = false;

			if( !acceptDrag ) {
				dtde.rejectDrop();
                msgDis.popupMessage("Drop canceled");
                msgDis.displayMessage("One of the nodes you tried to drop is an ancestor of the node into which you are dropping.\n"
                + "Since you requested a move, this drop has no sense. I cannot move a node inside itself !\n"
                + "Maybe you meant to copy or reference it. Try to hit Ctrl or Ctrl + Shift while dropping in this case.\n");
				return false;
			}
		}

		return true;
	}

}
