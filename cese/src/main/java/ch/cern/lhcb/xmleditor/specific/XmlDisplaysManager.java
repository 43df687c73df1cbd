package ch.cern.lhcb.xmleditor.specific;

import ch.cern.lhcb.xmleditor.Editor;
import ch.cern.lhcb.xmleditor.dtdparser.CustomDTDParser;
import ch.cern.lhcb.xmleditor.gui.MessageDisplayer;

import com.wutka.dtd.DTD;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;

import org.w3c.dom.DocumentType;

/**
 * Manages the creation and the deletion of the XmlDisplays.
 */
public class XmlDisplaysManager {
    private Pool refTable;
    private Editor xmlEditor;

    /**
     * Create an XmlDisplaysManager linked to the specified xmlEditor.
     */
    public XmlDisplaysManager(Editor editor) {
        xmlEditor = editor;
        refTable = new Pool();
    }

    /**
     * Get an xmlDisplay for the given document. If it already exists,
     * it is returned, otherwise it is created.
     */
    public XmlDisplay getXmlDisplay(XmlFile srcFile, MessageDisplayer messager) {
        DocumentType type = srcFile.getDocument().getDoctype();
        // A document without a DOCTYPE gets no display, and the caller receives null.
        if (type == null) {
            messager.popupMessage("Invalid document");
            messager.displayMessage("The file " + srcFile +
                                  " does not define a valid Xml document. "
                    + "You'd better not edit it here.\n");
            return null;
        }

        // Get the internal Dtd
        DTD internalDtd = parseDtd(type.getInternalSubset(), srcFile,
                                   messager);

        // Get the external DTD
        DtdFile dtdFile = null;
        // An absolute system id is used as is. A relative one is resolved against the source file.
        boolean absolute = type.getSystemId() != null && new File(type.getSystemId()).isAbsolute();

        if (absolute) {
            // This DtdFile is only compared against the pooled displays. It is replaced by the
            // manager's instance when no match is found.
            dtdFile = new DtdFile(type.getSystemId(), messager);
        } else if (type.getSystemId() != null) {
            dtdFile = new DtdFile(srcFile, type.getSystemId(), messager);
        }

        // Try to find an already opened xmlDisplay corresponding
        // to those dtds
        boolean found = false;
        XmlDisplay result = null;

        for (Enumeration e = refTable.getPoolContent(); e.hasMoreElements();) {
            XmlDisplay display = (XmlDisplay) e.nextElement();

            DtdFile disDtdFile = display.getDtdFile();
            // Two nulls count as a match, so a document with no external DTD can share a display.
            boolean isPresentDtdFile = disDtdFile == null ? dtdFile == null
                    : disDtdFile.equals(dtdFile);
            DTD disIntDtd = display.getInternalDtd();
            boolean isPresentIntDtd = disIntDtd == null ? internalDtd == null
                    : disIntDtd.equals(internalDtd);
            if (isPresentDtdFile && isPresentIntDtd) {
                found = true;
                result = display;
                break;
            }
        }

        // If no display has been found, get the Dtd file from the manager
        // and create a new XmlDisplay
        if (!found) {
            if (absolute) {
                dtdFile = xmlEditor.getDtdFilesManager().getDtdFile(
                        type.getSystemId(), messager);
            } else if (type.getSystemId() != null) {
                dtdFile = xmlEditor.getDtdFilesManager().getDtdFile(
                        srcFile, type.getSystemId(), messager);
            }
            result = new XmlDisplay(dtdFile, internalDtd);
        }
        // With neither DTD, null is returned and the caller works in reduced mode. The reference
        // is counted only after this check, as the caller can't close a display it never got.
        if (result.getDtdFile() == null && result.getInternalDtd() == null) {
            messager.popupMessage("No Dtd available");
            messager.displayMessage("Since no Dtd is available, " +
                                  "the functionnalities will be reduced.\n" +
                                  "For example, you should not be able to " +
                                  "add nodes or attributes.\n");
            return null;
        }
        refTable.addRef(result);
        return result;
    }

    private DTD parseDtd(String internalSubset, XmlFile srcFile,
                         MessageDisplayer messager) {
        // A document with no internal subset has no internal DTD.
        if (internalSubset == null)
            return null;
        try {
            return new CustomDTDParser(new StringReader(internalSubset),
                                       srcFile.getParentFile()).parse();
        } catch (IOException e) {
            messager.popupMessage("Error while parsing internal Dtd");
            messager.displayMessage("An error occured while parsing " +
                                  "internal Dtd :\n" + e + "\n");
            return null;
        }
    }

    /**
     * Close the display and remove the DTD files only used for a specific
     * display
     */
    public void closeDisplay(XmlDisplay display) {
        if (display == null)
            return;
        // The display and its DTD file are released only when the last reference to it is removed.
        refTable.removeRef(display);
        if (refTable.getRefNumber(display) == 0) {
            refTable.remove(display);
            xmlEditor.getDtdFilesManager().closeFile(display.getDtdFile());
        }
    }
}
