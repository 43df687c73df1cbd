package ch.cern.lhcb.xmleditor.transfer;

import ch.cern.lhcb.xmleditor.xerces.CustomXMLSerializer;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xerces.dom.DocumentFragmentImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DocumentFragment;

//--------------------------------------------------------------
// Class which holds transferable nodes. These tranferable nodes 
// can be used to dropped in many different kind of editor
// such as TextComponents or other trees
//--------------------------------------------------------------

public class TransferableNode implements Transferable {

	/** Indices of the supported flavors */
	final static int STRING = 0;
	/**
	 * These indices must match the order of the flavors array.
	 */
	final static int PLAIN_TEXT = 1;
	final static int LOCAL = 2;
	
	/** Local flavor */
	public final static DataFlavor LocalFlavor = new DataFlavor( DataFlavor.javaJVMLocalObjectMimeType + "; class=ch.cern.lhcb.xmleditor.xerces.TreeElement", "Local TreeElement" );
	
	/** Flavor for a non-local JVM */
	public final static DataFlavor plainTextFlavor = new DataFlavor( "text/plain; charset=unicode", null );	

	/** The vector of transferable nodes */
	private Vector nodes;
	
	/** The supported flavors */
	DataFlavor[] flavors = {
		DataFlavor.stringFlavor,
		plainTextFlavor,
		LocalFlavor };
	
	// Constructor
	public TransferableNode( Vector nodes ) {
		// The vector is kept by reference, so the local flavor hands the drop target this same
		// instance.
		this.nodes = nodes; 
	}

	/** Returns an array of flavors    */
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	/** Check whether this flavor is supported or not */
	public boolean isDataFlavorSupported( DataFlavor flavor ) {
		// Matches the local, plain text and string flavors only.
		if( flavor.equals( flavors[LOCAL] ) ) return true;
		if( flavor.equals( flavors[PLAIN_TEXT] ) ) return true;
		if( flavor.equals( flavors[STRING] ) ) return true;
		return false;
	}

	/** Get a string representation */
	private String getStringRepresentation( TreeElement node ) {

		ByteArrayOutputStream ostr = new ByteArrayOutputStream();
		OutputFormat format  = new OutputFormat( node.getOwnerDocument() );
		format.setPreserveSpace( false );
		format.setIndenting( true );
		// A line width of 0 turns off line wrapping in the Xerces serializer.
		format.setLineWidth( 0 );
		format.setOmitDocumentType( true );
		format.setOmitXMLDeclaration( true );	
		XMLSerializer serializer = new CustomXMLSerializer( ostr, format );
		DocumentFragment docFrag = new DocumentFragmentImpl( (DocumentImpl)node.getOwnerDocument() );
		// A deep clone is appended because appending the node itself would detach it from its own
		// parent.
		docFrag.appendChild( node.cloneNode( true ) );
		try{
			// A write failure is ignored, and whatever was written so far is returned.
			serializer.serialize( docFrag );
		}catch( IOException ex ){}

		// Decoded with the serializer's encoding, which the format leaves at UTF-8.
		return ostr.toString( StandardCharsets.UTF_8 );
	}
	
	/** Get a string representation, from the vectore of nodes */
	private String getStringRepresentation() {
		Enumeration enum_ = nodes.elements();
		// An empty vector yields an empty string. The nodes are joined with no separator.
		String fullText = "";
		while( enum_.hasMoreElements() ) {
			fullText += getStringRepresentation( ( TreeElement )enum_.nextElement() );
		}
		return fullText;
	}	

	/** Returns an object that represents the data of the transferable */
	public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException, IOException {

		if( flavor.equals( LocalFlavor ) ) {
			return nodes;
		}
		if( flavor.equals( flavors[PLAIN_TEXT] ) ) {
			// The plain text flavor is delivered as a Reader, and the string flavor as a String.
			return new StringReader( getStringRepresentation() );
		}
		if( flavor.equals( flavors[STRING] )) {
			return getStringRepresentation();
		}
		throw new UnsupportedFlavorException( flavor );
	}
}
