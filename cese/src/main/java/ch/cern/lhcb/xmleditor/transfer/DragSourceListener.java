/*
 * Shows the drag cursor while tree nodes are dragged and removes the moved nodes once the drop
 * ends. Each drag event picks a move, copy or link cursor from the offered actions and whether a
 * row is under the pointer, remembering the choice in cursorType for dragExit. After a successful
 * move drop, dragDropEnd removes every dragged node from its parent as one undoable step, unless
 * the tree's copyOrLinkActionInProgress flag is set.
 */
package ch.cern.lhcb.xmleditor.transfer;

import ch.cern.lhcb.xmleditor.gui.XmlTree;
import ch.cern.lhcb.xmleditor.specific.IconsManager;
import ch.cern.lhcb.xmleditor.undo.CompoundEdit;
import ch.cern.lhcb.xmleditor.xerces.ElementImpl;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.io.IOException;
import java.util.Vector;

//--------------------------------------------------------------
// Class to handle drag operations from the tree
//-------------------------------------------------------------- 
public class DragSourceListener implements java.awt.dnd.DragSourceListener {

	/** Tree on which the xml tree is displayed */
	private XmlTree tree;
	/** current cursor type */
	private int cursorType;

	// Constructor
	public DragSourceListener( XmlTree tree ) {
		this.tree = tree;
		// With no action bits set, a dragExit before any other event makes setCursor fall through
		// to its last branch.
		cursorType = DnDConstants.ACTION_NONE;
	}

	/* Events */

	public void dragEnter( DragSourceDragEvent dsde ) {
		updateCursor( dsde );
	}

	public void dragOver( DragSourceDragEvent dsde ) {
		updateCursor( dsde );
	}

	public void dropActionChanged( DragSourceDragEvent dsde ) {
		updateCursor( dsde );
	}

	public void dragExit( DragSourceEvent dse ) {
		// Replays the last chosen action with overRow false, so the cursor keeps its action but
		// loses the over-row form.
		setCursor( dse.getDragSourceContext(), cursorType, false );
	}

	/* Update the cursor to the good one */

	private void updateCursor( DragSourceDragEvent dsde ) {
		// A dragged row of -1 means no row is under the pointer.
		setCursor( dsde.getDragSourceContext(), dsde.getTargetActions(), tree.getDraggedRow() != -1 );
	}

	private void setCursor( DragSourceContext dsc, int actions, boolean overRow ) {

		IconsManager iconsManager = tree.getTreeView().getEditor().getIconsManager();

		// Checked in order move, copy, link, so ACTION_COPY_OR_MOVE shows the move cursor.
		if( ( actions & DnDConstants.ACTION_MOVE ) == DnDConstants.ACTION_MOVE ) {
			dsc.setCursor( iconsManager.getMoveDropCursor( overRow ) );
			cursorType = DnDConstants.ACTION_MOVE;
		}
		else if( ( actions & DnDConstants.ACTION_COPY ) == DnDConstants.ACTION_COPY ) {
			dsc.setCursor( iconsManager.getCopyDropCursor( overRow ) );
			cursorType = DnDConstants.ACTION_COPY;
		}
		else if( ( actions & DnDConstants.ACTION_LINK ) == DnDConstants.ACTION_LINK ) {
			dsc.setCursor( iconsManager.getLinkDropCursor( overRow ) );
			cursorType = DnDConstants.ACTION_LINK;
		}
		else {
			// With no supported action, the move cursor is shown without the row form.
			dsc.setCursor( iconsManager.getMoveDropCursor( false ) );
			cursorType = DnDConstants.ACTION_MOVE;
		}
	}
	
	public void dragDropEnd( DragSourceDropEvent dsde ) {

		// If we are not in copy or reference case, we move the objects :
		// so we have to remove them from the DOM tree

		if( dsde.getDropSuccess() && dsde.getDropAction() == DnDConstants.ACTION_MOVE && !tree.copyOrLinkActionInProgress ) {

			try {
				Vector nodes = ( Vector )dsde.getDragSourceContext().getTransferable().getTransferData( TransferableNode.LocalFlavor );

				CompoundEdit compoundEdit = new CompoundEdit( tree.getTreeView().getEditor() );
				// Registering the edit before the loop groups every removal into one undo step,
				// which end() then closes.
				tree.getTreeView().getEditor().getUndoManager().addEdit( compoundEdit );

				for( int i = 0; i < nodes.size(); i++ ) {
					TreeElement tempNode = ( TreeElement )nodes.elementAt( i );
					ElementImpl parent = ( ElementImpl )tempNode.getParentNode();
					// undoable removal, so that the drag can be undone
					parent.undoableRemoveChild( tempNode );
				}
				compoundEdit.end();
			}
			// Ignore exceptions error
			catch( IOException exception ) {}
			catch( UnsupportedFlavorException exception ) {}
		}
		
		// Runs on every drop outcome, including failed or copied drops.
		tree.getTreeView().getEditor().getUndoManager().endAnyInnerCompound();
	}
}
