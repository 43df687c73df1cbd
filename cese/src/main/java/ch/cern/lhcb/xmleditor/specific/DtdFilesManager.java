/*
 * Hands out parsed DTD files so that each file is parsed at most once while it is in use. Both
 * getDtdFile overloads build a candidate DtdFile and pass it to getAndParseDocument, which reuses
 * an equal pooled instance or parses a new one, then counts the reference. A closeFile call must
 * match each successful getDtdFile.
 */
package ch.cern.lhcb.xmleditor.specific;

import ch.cern.lhcb.xmleditor.Editor;
import ch.cern.lhcb.xmleditor.gui.MessageDisplayer;

import java.util.Enumeration;

public class DtdFilesManager {

	private Pool refTable;
    private Editor editor;
	
	public DtdFilesManager(Editor editor) {
        this.editor = editor;
		refTable = new Pool();
	}

	public DtdFile getDtdFile(XmlFile xmlFile, String fileName, MessageDisplayer msgDis) {
		return getAndParseDocument(new DtdFile(xmlFile, fileName, msgDis), msgDis);
	}
	
	public DtdFile getDtdFile(String fileName, MessageDisplayer msgDis) {
		return getAndParseDocument(new DtdFile(fileName, msgDis), msgDis);
	}
	
	/**
	 * Equality is RelativeFile.equals, which compares canonical files, so two paths reaching the
	 * same file share one parsed instance; the pool is scanned linearly.
	 */
	private DtdFile getAndParseDocument(DtdFile file, MessageDisplayer msgDis) {
		
		DtdFile entry;
		Enumeration keys;
		boolean found = false;
		keys = refTable.getPoolContent();
		while ( keys.hasMoreElements() ) {
			entry = (DtdFile)keys.nextElement();
			if ( file.equals(entry) ) {
				file = entry;
				found = true;
				break;
			}
		}
		// Only a file not already pooled is parsed; if parsing fails, null is returned and nothing
		// is added to the pool.
		if ( !found && !file.parse() )
			return null;
        refTable.addRef(file);
        return file;
	}
	
	public void closeFile(DtdFile file) {
        refTable.removeRef(file);
		// When the count drops from 1 to 0 the entry is dropped, so a later request parses the
		// file again.
		if ( refTable.getRefNumber(file) == 0 )
			refTable.remove(file);
	}
}
