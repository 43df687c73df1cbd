package ch.cern.lhcb.xmleditor.specific;

import ch.cern.lhcb.xmleditor.Editor;

import com.zalbevex.cese.ResourceManager;
import com.zalbevex.cese.UserHome;
import com.zalbevex.utils.ExceptionDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The settings of the editor: recent files, the data types offered by
 * File > New, the folder where the file choosers start, icons and the DTDs
 * that allow references. They are kept in an XML file (with the DTD
 * setup.dtd) in the records folder of the user home, which the editor itself
 * can edit; a missing file is copied from the class path.
 */
public class Setup
{
  private static final String SETUP_FILE = "setup.xml";
  private static final String SETUP_DTD = "setup.dtd";
  private static final int MAX_RECENT_FILES = 10;

  private Editor editor;
  private File setupFile;
  private Document document;

  private String dataLocation;
  private Vector recentFiles = new Vector();
  /** data type name -> { root element, dtd path } */
  private Map dataTypes = new LinkedHashMap();
  private Map icons = new HashMap();
  private Set referenceDtds = new HashSet();

  public Setup(Editor editor)
  {
    this.editor = editor;
    String recordsDir = ResourceManager.getResource("recs_dir");
    File dir = new File(UserHome.CESE_HOME + UserHome.FS + recordsDir);
    setupFile = new File(dir, SETUP_FILE);
    if (!setupFile.exists())
    {
      dir.mkdirs();
      copyResource("/" + recordsDir + "/" + SETUP_DTD, new File(dir, SETUP_DTD));
      copyResource("/" + recordsDir + "/" + SETUP_FILE, setupFile);
    }
    reload();
  }

  private static void copyResource(String resource, File copy)
  {
    try (InputStream in = Setup.class.getResourceAsStream(resource))
    {
      if (in != null && !copy.exists())
        Files.copy(in, copy.toPath());
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Reads the settings file; an unreadable one leaves the settings empty.
   */
  public void reload()
  {
    dataLocation = "";
    recentFiles.clear();
    dataTypes.clear();
    icons.clear();
    referenceDtds.clear();
    try
    {
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(setupFile);
    }
    catch (Exception e)
    {
      document = null;
      ExceptionDialog.showExceptionDialog("Error",
        "Unable to read the editor setup " + setupFile, e);
      return;
    }
    NodeList list = document.getElementsByTagName("datalocation");
    if (list.getLength() > 0)
      dataLocation = list.item(0).getTextContent().trim();
    list = document.getElementsByTagName("recentfile");
    for (int i = 0; i < list.getLength(); i++)
      recentFiles.add(list.item(i).getTextContent().trim());
    list = document.getElementsByTagName("datatype");
    for (int i = 0; i < list.getLength(); i++)
    {
      Element type = (Element) list.item(i);
      dataTypes.put(type.getAttribute("name"),
        new String[] { type.getAttribute("root"), type.getAttribute("dtd") });
    }
    list = document.getElementsByTagName("icon");
    for (int i = 0; i < list.getLength(); i++)
    {
      Element icon = (Element) list.item(i);
      icons.put(icon.getAttribute("name"), icon.getAttribute("file"));
    }
    list = document.getElementsByTagName("referencedtd");
    for (int i = 0; i < list.getLength(); i++)
      referenceDtds.add(((Element) list.item(i)).getAttribute("name"));
  }

  public String getSetupFileName()
  {
    return setupFile.getAbsolutePath();
  }

  /**
   * @return the recent files, newest first.
   */
  public String[] getLastOpenFiles()
  {
    return (String[]) recentFiles.toArray(new String[recentFiles.size()]);
  }

  /**
   * Puts uri on top of the recent files, writes the settings file and
   * rebuilds the Recent menu.
   */
  public void addLastOpenFile(String uri)
  {
    recentFiles.remove(uri);
    recentFiles.add(0, uri);
    if (recentFiles.size() > MAX_RECENT_FILES)
      recentFiles.setSize(MAX_RECENT_FILES);

    if (document != null)
    {
      Element root = document.getDocumentElement();
      NodeList old = document.getElementsByTagName("recentfile");
      while (old.getLength() > 0)
        root.removeChild(old.item(0));
      // The recent files come right after the data location.
      NodeList location = document.getElementsByTagName("datalocation");
      Node next = location.getLength() > 0 ? location.item(0).getNextSibling()
        : root.getFirstChild();
      for (int i = 0; i < recentFiles.size(); i++)
      {
        Element recent = document.createElement("recentfile");
        recent.appendChild(document.createTextNode((String) recentFiles.elementAt(i)));
        root.insertBefore(recent, next);
      }
      save();
    }
    editor.rebuildOpenFilesFileMenu();
  }

  private void save()
  {
    try
    {
      OutputFormat format = new OutputFormat(document);
      format.setIndenting(true);
      format.setLineWidth(0);
      OutputStream out = new FileOutputStream(setupFile);
      new XMLSerializer(out, format).serialize(document);
      out.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * @return the names of the data types.
   */
  public Iterator getDataTypes()
  {
    return dataTypes.keySet().iterator();
  }

  public String getRootNodeFromType(String type)
  {
    return ((String[]) dataTypes.get(type))[0];
  }

  /**
   * @return the path of the type's DTD, relative to the CESE home folder.
   */
  public String getDtdFromType(String type)
  {
    return ((String[]) dataTypes.get(type))[1];
  }

  /**
   * @return the folder, relative to the CESE home folder, where the file
   *   choosers start.
   */
  public String getDataLocation()
  {
    return dataLocation;
  }

  /**
   * @return icon key -> icon file name.
   */
  public Map getIcons()
  {
    return icons;
  }

  /**
   * @param dtdName the file name of a DTD.
   */
  public boolean allowsReferences(String dtdName)
  {
    return referenceDtds.contains(dtdName);
  }
}
