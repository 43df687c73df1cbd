package ch.cern.lhcb.xmleditor.xerces;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.SAXException;

/**
 * The parser shared by the whole editor. It builds the documents from this
 * package's own DocumentImpl and node classes, and reports its warnings and
 * errors through an ErrorHandler.
 */
public class CustomDOMParser extends DOMParser
{
  private static CustomDOMParser parser = null;

  private CustomDOMParser() throws SAXException
  {
    // The node classes of this package do not handle namespaces, entity
    // references, CDATA sections or ignorable whitespace.
    setProperty("http://apache.org/xml/properties/dom/document-class-name",
      "ch.cern.lhcb.xmleditor.xerces.DocumentImpl");
    setFeature("http://xml.org/sax/features/namespaces", false);
    setFeature("http://apache.org/xml/features/dom/create-entity-ref-nodes", false);
    setFeature("http://apache.org/xml/features/create-cdata-nodes", false);
    setFeature("http://apache.org/xml/features/dom/include-ignorable-whitespace", false);
    // Only documents with a DOCTYPE are validated, so clipboard fragments are not.
    setFeature("http://xml.org/sax/features/validation", true);
    setFeature("http://apache.org/xml/features/validation/dynamic", true);
    setErrorHandler(new ErrorHandler());
  }

  /**
   * Return the shared parser, its error handler cleared for a new parse.
   */
  public static CustomDOMParser getParser()
  {
    if (parser == null)
    {
      try
      {
        parser = new CustomDOMParser();
      }
      catch (SAXException e) // the features above are all known to xerces
      {
        throw new IllegalStateException(e.toString());
      }
    }
    ((ErrorHandler) parser.getErrorHandler()).reset();
    return parser;
  }
}
