package ch.cern.lhcb.xmleditor.specific;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * A file that can express its path relative to another file
 */

public class RelativeFile extends File {

	public RelativeFile (File parent, String name) {
        super(parent, name);
	}

	public RelativeFile (String pathname) {
		super(pathname);
	}

	/**
	 * Returns the path relative to the directory of base. For example, with base /a/b/x.xml and
	 * this file /a/c/d.dtd, the result is ../c/d.dtd.
	 */
	public String getRelativePath(File base) {
        StringTokenizer fileOneTokens;
        StringTokenizer fileTwoTokens;
        try {
            fileOneTokens = new StringTokenizer(base.getParentFile().getCanonicalPath(), File.separator);
            fileTwoTokens = new StringTokenizer(getCanonicalPath(), File.separator);
        } catch ( IOException e ) {
            // Falls back to absolute paths when the canonical paths cannot be resolved.
            fileOneTokens = new StringTokenizer(base.getParentFile().getAbsolutePath(), File.separator);
            fileTwoTokens = new StringTokenizer(getAbsolutePath(), File.separator);
        }

        String result = "";

        // find where the relative path starts

        boolean startNotReachedDone = true;

        while ( fileOneTokens.hasMoreTokens() && fileTwoTokens.hasMoreTokens() && startNotReachedDone) {
            String nextTokenOne = fileOneTokens.nextToken();
            String nextTokenTwo = fileTwoTokens.nextToken();
            if ( !nextTokenOne.equals(nextTokenTwo) ) {
                startNotReachedDone = false;
                // go up once for the differing directory and once for each
                // remaining directory of the base
                for ( int i = 0 ; i <= fileOneTokens.countTokens(); i++ ) {
                    result += ".." + File.separator;
                }
                result += nextTokenTwo;
                if ( fileTwoTokens.hasMoreTokens() )
                    result += File.separator;
            }
        }

        // append whatever comes in the path
        while ( fileTwoTokens.hasMoreTokens() ) {
            result += fileTwoTokens.nextToken();
            if ( fileTwoTokens.hasMoreTokens() )
                result += File.separator;
        }
        return result;
	}

	/**
	 * Files are equal when their canonical forms match. Any I/O failure makes them unequal.
	 */
	public boolean equals(Object obj) {
		if ( obj instanceof File ) {
			try {
				return getCanonicalFile().equals(((File)obj).getCanonicalFile());
			} catch ( IOException e ) {}
		}
		return false;
	}

	/**
	 * Hashes the canonical form, so files that are equal hash alike.
	 */
	public int hashCode() {
		try {
			return getCanonicalFile().hashCode();
		} catch ( IOException e ) {}
		return super.hashCode();
	}

}
