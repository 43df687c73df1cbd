package ch.cern.lhcb.xmleditor.xerces;

import java.io.OutputStream;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

/**
 * Serializer of the nodes put on the clipboard or dragged, as XML text.
 */
public class CustomXMLSerializer extends XMLSerializer
{
  public CustomXMLSerializer(OutputStream out, OutputFormat format)
  {
    super(out, format);
  }
}
