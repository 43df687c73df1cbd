package ch.cern.lhcb.xmleditor.dtdparser;

import com.wutka.dtd.DTDParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

/**
	DTD parser that can be built from a Reader together with
	a default location.
*/

public class CustomDTDParser extends DTDParser {
	/**
	 * A reader carries no location of its own, so the given file is stored as the inherited
	 * default location.
	 */
	public CustomDTDParser(Reader reader, File defaultLocation) {
		super(reader);
		this.defaultLocation = defaultLocation;
	}

	public CustomDTDParser(File dtdFile) throws IOException {
		super(dtdFile);
	}
}
