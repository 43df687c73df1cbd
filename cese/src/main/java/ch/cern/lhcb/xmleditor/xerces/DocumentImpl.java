package ch.cern.lhcb.xmleditor.xerces;

import ch.cern.lhcb.xmleditor.gui.XmlTreeNode;
import ch.cern.lhcb.xmleditor.specific.XmlFile;
import ch.cern.lhcb.xmleditor.undo.UndoManager;

import java.util.HashMap;

import org.apache.xerces.dom.EntityImpl;
import org.apache.xerces.dom.EntityReferenceImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Text;

/**
 * DOM tree document node. The document doesn't have
 * any representation in the tree so XmlTreeNodes are useless but are kept
 * to use methods that are the same that other TreeElement implementations.
 */
public class DocumentImpl extends org.apache.xerces.dom.DocumentImpl
  implements TreeElement
{
  /** The XML file represented by the document */
  private XmlFile file = null;
  /** The undo manager associated with the document */
  private UndoManager undoManager = null;
  /** An hashmap to keep entities referenced by the document */
  private HashMap entities = new HashMap();

  /**
   * Create the document.
   */
  public DocumentImpl()
  {
  }

  /**
   * Create the document.
   *
   * @param doctype The document type.
   */
  public DocumentImpl(DocumentType doctype)
  {
    super(doctype);
  }

  /**
   * Returns the XML file represented by the document.
   *
   * @return The XML file represented by the document.
   */
  public XmlFile getXmlFile()
  {
    // This stays null until setXmlFile is called. The node classes check for null before flagging
    // the file as modified.
    return file;
  }

  /**
   * Set the XML file represented by the document.
   *
   * @param f The XML file represented by the document.
   */
  public void setXmlFile(XmlFile f)
  {
    file = f;
  }

  /**
   * Get the undo manager associated with the document.
   *
   * @return The undo manager associated with the document.
   */
  public UndoManager getUndoManager()
  {
    // This stays null until setUndoManager is called.
    return undoManager;
  }

  /**
   * Set the undo manager associated with the document.
   *
   * @param um The undo manager.
   */
  public void setUndoManager(UndoManager um)
  {
    undoManager = um;
  }

  /**
   * Add an internal representation node.
   *
   * @param node The internal representation node.
   */
  public void addTreeNode(XmlTreeNode node)
  {
    // Do nothing
  }

  /**
   * Remove an internal representation node.
   *
   * @param node The internal representation node.
   */
  public void removeTreeNode(XmlTreeNode node)
  {
    // Do nothing
  }

  /**
   * Tell the document that its name changed. Actually does nothing.
   */
  public void nodeNameChanged()
  {
    // Do nothing
  }

  /**
   * Tell the document that its value changed. Actually does nothing.
   */
  public void nodeValueChanged()
  {
    // Do nothing
  }

  /**
   * Tell the document that it was removed from an element. Actually does nothing.
   */
  public void removed()
  {
    // Do nothing
  }

  /**
   * Set the document value.
   *
   * @param value The document value.
   */
  public void setValue(String value)
  {
    // Under DOM, a Document's node value is null and setting it has no effect, so this setter
    // changes nothing.
    setNodeValue(value);
  }

  /**
   * Get the document value.
   *
   * @return The document value.
   */
  public String getValue()
  {
    return getNodeValue();
  }

  /**
   * Create an element of the DOM tree.
   * @param tagName The tag name of the element.
   * @return The created element.
   * @throws DOMException if the tag name is incorrect.
   */
  public Element createElement(String tagName) throws DOMException
  {
    // Names are checked only while errorChecking is on. With it off, any string becomes a tag
    // name.
    if (errorChecking && !isXMLName(tagName, true))
    {
      throw new DOMException(DOMException.INVALID_CHARACTER_ERR, "DOM002 Illegal character");
    }
    // Returning this package's ElementImpl lets the code casting owners and parents to TreeElement
    // work for elements made here.
    return new ElementImpl(this, tagName);
  }

  /**
   * Create an attribute of the DOM tree.
   * @param name The attribute name of the attribute.
   * @return The created attribute.
   * @throws DOMException if the tag name is incorrect.
   */
  public Attr createAttribute(String name) throws DOMException
  {
    if (errorChecking && !isXMLName(name, true))
    {
      throw new DOMException(DOMException.INVALID_CHARACTER_ERR, "DOM002 Illegal character");
    }
    // Attributes made here carry tree-node tracking and mark the XmlFile modified on change.
    return new AttrImpl(this, name);
  }

  /**
   * Create a text node of the DOM tree.
   * @param data The text of the text node.
   * @return The created text node.
   */
  public Text createTextNode(String data)
  {
    // Text nodes also get this package's implementation rather than the stock Xerces one.
    return new TextImpl(this, data);
  }

  /**
   * Create a comment node of the DOM tree.
   * @param data The xml comment section without delimitters.
   * @return The created comment node.
   */
  public Comment createComment(String data)
  {
    // The data is stored without delimiters. CommentImpl.getValue and setValue rely on that.
    return new CommentImpl(this, data);
  }

  /**
   * Create an entity reference of the DOM tree.
   * @param name The name of the entity reference.
   * @return The created entity reference.
   * @throws DOMException if the tag name is incorrect.
   */
  public EntityReference createEntityReference(String name)
    throws DOMException
  {
    if (errorChecking && !isXMLName(name, true))
    {
      throw new DOMException(DOMException.INVALID_CHARACTER_ERR, "DOM002 Illegal character");
    }
    else
    {
      // Unlike the other factories, this returns the plain Xerces class, which does not implement
      // TreeElement. Casting it to TreeElement fails.
      return new EntityReferenceImpl(this, name);
    }
  }

  /**
   * Create an entity and keep it in the entities map.
   * @param name The name of the entity.
   * @return The created entity.
   * @throws DOMException if the name is incorrect.
   */
  public Entity createEntity(String name) throws DOMException
  {
    if (errorChecking && !isXMLName(name, true))
    {
      throw new DOMException(DOMException.INVALID_CHARACTER_ERR, "DOM002 Illegal character");
    }
    else
    {
      // Entities are kept by name, so a second entity with the same name replaces the first in the
      // map.
      Entity entity = new EntityImpl(this, name);
      entities.put(name, entity);
      return entity;
    }
  }

  /**
   * Test if a given node is an ancestor.
   *
   * @param element The given node.
   * @return True if the given node is an ancestor or if it is equal to this, false
   * otherwise.
   */
  public boolean isNodeAncestor(TreeElement element)
  {
    // The document is the root and has no TreeElement parent, so only the document itself counts.
    if (element == this)
      return true;
    else
      return false;
  }
}
