package com.zalbevex.cese.cellml;

import com.zalbevex.cese.ResourceManager;
import com.zalbevex.cese.UserHome;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class CellMLTransformer
{

    public CellMLTransformer()
    {
    }

    /**
     * Returns the instance created by main; it stays null until main has run.
     */
    public static CellMLTransformer getTransformer()
    {
        return transformer;
    }

    /**
     * Converts one CellML file, named relative to the cellml_dir folder under CESE_HOME, into Java
     * source in package com.zalbevex.cese.models extending AbstractAPModel. Any failure is
     * printed and swallowed, never thrown.
     */
    public void transform(String source)
    {
        try
        {
            System.out.println("Converting: " + source);
            URL transURL = ClassLoader.getSystemResource(styles + stylesheet);
            File base = new File(UserHome.CESE_HOME + UserHome.FS + ResourceManager.getResource("cellml_dir"));
            Transformer transformer = TransformerFactory.newDefaultInstance().newTemplates(new StreamSource(transURL.toExternalForm())).newTransformer();
            transformer.setParameter("packageName", "com.zalbevex.cese.models");
            String xml = base.getAbsolutePath() + UserHome.FS + source;
            System.out.println("Source: " + xml);
            // Class name is the file name without its extension
            String className = source.substring(0, source.lastIndexOf('.'));
            transformer.setParameter("className", className);
            transformer.setParameter("baseClassName", "AbstractAPModel");
            // Output goes beside the input, e.g. "model.xml" becomes "model.java". A source with
            // no dot makes the substring above throw, and the catch below only prints it.
            String destination = base.getAbsolutePath() + UserHome.FS + className + ".java";
            // The source is opened before the transform creates the output, so a missing source
            // writes nothing.
            transformer.transform(new StreamSource(new FileInputStream(xml)), new StreamResult(new File(destination)));
            System.out.println("Destination: " + destination);
        }
        catch(Exception xse)
        {
            xse.printStackTrace();
        }
    }

    /**
     * args[0] is the bare file name inside the cellml directory; running with no argument throws.
     */
    public static void main(String args[])
    {
        transformer = new CellMLTransformer();
        transformer.transform(args[0]);
    }

    public static final String styles = "com/zalbevex/cese/stylesheets/";
    public static final String stylesheet = "cellml2Java.xsl";
    private static CellMLTransformer transformer = null;

}
