package ch.cern.lhcb.xmleditor.specific;

import ch.cern.lhcb.xmleditor.dtdparser.CustomDTDParser;
import ch.cern.lhcb.xmleditor.gui.MessageDisplayer;

import com.wutka.dtd.DTD;

import java.io.IOException;

/**
 * This class represents a Dtd File. It stores its dtd parsing into a DTD
 * object, causing it to be parsed only once for a whole edition session.
 */

public class DtdFile extends RelativeFile {

	/**
	 * Null until parse() succeeds, and it stays null after a failed parse.
	 */
	private DTD dtd;
	private MessageDisplayer msgDis;

	public DtdFile(XmlFile xmlFile, String fileName, MessageDisplayer msgDis) {
		// The name is resolved against the directory that contains xmlFile.
		super(xmlFile.getParentFile(), fileName);
		this.msgDis = msgDis;
		dtd = null;
	}

	
	public DtdFile(String fileName, MessageDisplayer msgDis) {
		super(fileName);
		this.msgDis = msgDis;
		dtd = null;
	}

	/**
	 * An IOException is reported to the user and gives false. Other exceptions propagate.
	 */
	public boolean parse() {
		try {
			CustomDTDParser parser = new CustomDTDParser(this);
			dtd = parser.parse();
			return true;
		} catch (IOException e) {
			msgDis.popupMessage("An error occured while parsing the dtd file "+getAbsolutePath());
			msgDis.displayMessage("The file "+getAbsolutePath()+" cannot be parsed. "+
			                      "The following exception was raised :\n"+e+"\n");
			return false;
		}
	}

	public DTD getDtd() {
		return dtd;
	}
}
