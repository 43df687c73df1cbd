/*
 * Extends the Xerces DOM element so that every edit also updates the Swing tree views that show
 * the element. It keeps a set of tree nodes, one for each place the element is shown. The
 * overridden insertBefore, removeChild, setAttribute and removeAttribute make the DOM change first
 * and then call childAdded, removed or attrAdded, which update each tree model, the selection and
 * the display. Each change also marks the owning XmlFile as not up to date. The undoable variants
 * also record an edit with the document's undo manager. Node creation and reference insertion run
 * their edits between a CompoundEdit being added and ended.
 */
package ch.cern.lhcb.xmleditor.xerces;

import ch.cern.lhcb.xmleditor.gui.MessageDisplayer;
import ch.cern.lhcb.xmleditor.gui.XmlTree;
import ch.cern.lhcb.xmleditor.gui.XmlTreeNode;
import ch.cern.lhcb.xmleditor.specific.Model;
import ch.cern.lhcb.xmleditor.specific.XmlDisplay;
import ch.cern.lhcb.xmleditor.specific.XmlFile;
import ch.cern.lhcb.xmleditor.undo.CompoundEdit;
import ch.cern.lhcb.xmleditor.undo.UndoManager;
import ch.cern.lhcb.xmleditor.undo.UndoableAttributeEdition;
import ch.cern.lhcb.xmleditor.undo.UndoableElementAddition;
import ch.cern.lhcb.xmleditor.undo.UndoableElementRemoval;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementImpl
  extends org.apache.xerces.dom.ElementImpl
  implements TreeElement {
  /**
   * Tree nodes that currently show this element. Every notification below walks this set, and
   * attributes are given the same tree nodes.
   */
  private HashSet treeNodes = new HashSet();

  public ElementImpl(DocumentImpl doc, java.lang.String name) {
    super(doc, name);
  }

  public Node cloneNode(boolean deep) {
    // The empty set is swapped in while the superclass copies the node, so the copy does not carry
    // this element's tree nodes. The original set is restored before returning.
    HashSet oldTreeNodes = treeNodes;
    treeNodes = new HashSet(); // avoid to clone the tree nodes
    ElementImpl output = (ElementImpl)super.cloneNode(deep);
    treeNodes = oldTreeNodes;
    return output;
  }

  //--------------------------------
  //
  //  MANAGE CORRESPONDING TREE NODES
  //
  //--------------------------------

  public void addTreeNode(XmlTreeNode treeNode) {
    // Each existing attribute is registered with the same tree node. Attributes added later get it
    // through attrAdded.
    treeNodes.add(treeNode);
    NamedNodeMap attrs = getAttributes();
    for(int i=0; i<attrs.getLength(); i++) {
      AttrImpl attr = (AttrImpl)attrs.item(i);
      attr.addTreeNode(treeNode);
    }
  }

  public void removeTreeNode(XmlTreeNode treeNode) {
    treeNodes.remove(treeNode);
    NamedNodeMap attrs = getAttributes();
    for(int i=0; i<attrs.getLength(); i++) {
      AttrImpl attr = (AttrImpl)attrs.item(i);
      attr.removeTreeNode(treeNode);
    }
  }

  //----------------
  //
  //  XML ACTIONS
  //
  //----------------

  private void updateFile() {
    // A document with no XmlFile (null) is simply not marked.
    XmlFile file = ((DocumentImpl)getOwnerDocument()).getXmlFile();
    if(file!=null) {
      file.upToDate = false;
    }
  }

  public void attrAdded(java.lang.String name, boolean redisplay) {
    updateFile();
    // This is called after super.setAttribute, so the node found is the new or replaced attribute.
    // It is given every tree node of this element, and with redisplay each view is redrawn once
    // per tree node.
    AttrImpl attr = (AttrImpl)getAttributeNode(name);
    Iterator iter = treeNodes.iterator();
    while( iter.hasNext() ) {
      XmlTreeNode treeNode = (XmlTreeNode)iter.next();
      attr.addTreeNode(treeNode);
      if(redisplay) treeNode.getXmlTree().getTreeView().redisplayAll();
    }
  }


  public void childAdded(TreeElement node, Node refNode, boolean redisplay) {
    updateFile();

    // Each tree node showing this element gets its own child inserted, in its own XmlTree and
    // model.
    Iterator iter = treeNodes.iterator();
    while( iter.hasNext() ) {
      XmlTreeNode treeNode = (XmlTreeNode)iter.next();
      XmlTree xmlTree = treeNode.getXmlTree();
      Model model = xmlTree.getXmlModel();

      // With no refNode the child is appended. Otherwise the search walks from refNode through its
      // later siblings to the first one that already has a tree child, skipping siblings that are
      // not shown (index -1). Example: DOM children A, B (hidden), C, with the new node inserted
      // before B: B gives -1 and C gives 1, so the new tree node goes at 1. If no sibling is shown
      // it is appended.
      int index=treeNode.getChildCount();
      if(refNode!=null) {
        Node currentNode = refNode;
        index = -1;
        while(index==-1 && currentNode!=null){
          index = treeNode.getChildIndex(currentNode);
          currentNode = currentNode.getNextSibling();
        }
        if(index>-1) {
          index = index;
        } else {
          index = treeNode.getChildCount();
        }
      }

      // add child in tree model
      XmlTreeNode newTreeNode = model.insertTree(node,treeNode,index);
      // Registering the new tree node on the child lets later changes to the child, and its
      // removal, reach this view.
      node.addTreeNode(newTreeNode);

      // if we can display it, refresh tree and select it
      boolean toBeDisplayed=false;
      // Text children are revealed only when values are not shown as attributes, and comments only
      // when the view shows comments. Elements follow the XmlDisplay configuration, or are always
      // shown when there is none.
      if(node.getNodeType()==org.w3c.dom.Node.TEXT_NODE) {
        toBeDisplayed=!xmlTree.getTreeView().isValueDisplayedAsAttribute();
      } else if(node.getNodeName()=="#comment") {
        toBeDisplayed=xmlTree.getTreeView().isCommentDisplayed();
      } else {
        XmlDisplay xmlDisplay = getXmlDisplay();
        if(xmlDisplay!=null)
          toBeDisplayed=xmlDisplay.isSubElementDisplayed(getNodeName(),
                                                         node.getNodeName());
        else
          toBeDisplayed=true;
      }
      if(toBeDisplayed) {
        TreePath parent = new TreePath(treeNode.getPath());
        // The child path uses the tree node now at the computed index. The tree expands to it,
        // scrolls to it and selects it.
        TreePath child = parent.pathByAddingChild(treeNode.getChildAt(index));
        xmlTree.makeVisible(child);
        xmlTree.scrollPathToVisible(child);
        xmlTree.setSelectionPath(child);
      }

      if(redisplay) xmlTree.getTreeView().redisplayAll();
    }
  }

  private void internalRepresentationRemoved(XmlTreeNode currentNode, boolean redisplay) {
    XmlTree xmlTree = currentNode.getXmlTree();
    Model model = xmlTree.getXmlModel();
    // selection behavior
    boolean selectionRemoved =
      xmlTree.isPathSelected(new TreePath(currentNode.getPath()));
    model.removeNodeFromParent(currentNode);
    // This also removes the tree node from this element's attributes, and it shrinks treeNodes,
    // which ends the loop in removed().
    removeTreeNode(currentNode);
    if(selectionRemoved) {
      // remove selection and edition
      xmlTree.setSelectionPath(null);
      xmlTree.getTreeView().eraseEditorPane();
    }

    if(redisplay) xmlTree.getTreeView().redisplayAll();
  }


  public void removed() {
    updateFile();
    // The first remaining entry is taken each time instead of using one iterator, because each
    // removal takes the entry out of treeNodes while looping. Each removal redraws its view.
    while(!treeNodes.isEmpty()) {
      XmlTreeNode currentNode = (XmlTreeNode)treeNodes.iterator().next();
      internalRepresentationRemoved(currentNode, true);
    }
  }

  /**
   * A rename changes only the label, so every view showing this element is redrawn.
   */
  public void nodeNameChanged() {
    updateFile();
    Iterator iter = treeNodes.iterator();
    while( iter.hasNext() ) {
      XmlTreeNode treeNode = (XmlTreeNode)iter.next();
      treeNode.getXmlTree().getTreeView().redisplayAll();
    }
  }

  public void nodeValueChanged() {
    updateFile();
    Iterator iter = treeNodes.iterator();
    while( iter.hasNext() ) {
      XmlTreeNode treeNode = (XmlTreeNode)iter.next();
      treeNode.getXmlTree().getTreeView().redisplayAll();
    }
  }

  //-------------------
  //
  //  UTILITY METHODS
  //
  //-------------------

  public Node getAttributeByName(String name) {
    // A linear scan by node name, returning null when there is no attribute map or no match.
    NamedNodeMap attrs = getAttributes();
    if(attrs==null) return null;
    for(int i=0; i<attrs.getLength(); i++) {
      Node attr = attrs.item(i);
      if(attr.getNodeName().equals(name)) return attr;
    }
    return null;
  }

  /**
   * Only the first text child is returned, and any later text nodes are ignored. Null means the
   * element has no text child.
   */
  public Node getPCDATA() {
    NodeList children = getChildNodes();
    for(int i=0; i<children.getLength(); i++) {
      Node child = children.item(i);
      if(child.getNodeType()==org.w3c.dom.Node.TEXT_NODE)
        return child;
    }
    return null;
  }

  public java.lang.String getValue() {
    Node node = getPCDATA();
    if(node!=null) {
      return node.getNodeValue();
    }
    return null;
  }

  public String getAttributeValue(String attrName) {
    Node attr = getAttributeByName(attrName);
    if(attr!=null) {
      return attr.getNodeValue();
    } else {
      return null;
    }
  }

  public void setValue(String value) {
    // Precondition: the element must have a text child, because getPCDATA returns null otherwise
    // and this call would then throw a NullPointerException.
    getPCDATA().setNodeValue(value);
  }

  /** @return <code>true</code> if the given node is this node or one of its
    * ancestors, false otherwise */
  public boolean isNodeAncestor(TreeElement node) {
    // Each call climbs one parent, and the walk stops with false once a node has no parent.
    if(node==this) return true;
    TreeElement parent = (TreeElement)getParentNode();
    if(parent==null) return false;
    return parent.isNodeAncestor(node);
  }

  private XmlDisplay getXmlDisplay() {
    // Null is returned when there is no XmlFile or it gives no display. Callers then fall back to
    // their defaults.
    XmlFile file = ((DocumentImpl)getOwnerDocument()).getXmlFile();
    XmlDisplay xmlDisplay = null;
    if(file!=null) xmlDisplay = file.getXmlDisplay();
    return xmlDisplay;
  }

  //-------------------
  //
  //  BUILD-NODE ACTIONS
  //
  //-------------------

  public void createAttribute(String name,
                              MessageDisplayer messageDisplayer,
                              boolean redisplay) {
    // A duplicate is refused and only reported, so the existing value is never overwritten here.
    if(getAttributes().getNamedItem(name)!=null) {
      // there is already an attribute with this name
      messageDisplayer.popupMessage("Attribute creation canceled");
      messageDisplayer.displayMessage(
             "The current node already contains an attribute of this type.\n"
            +"If you really want to replace it by a new one instead of "
            +"just changing the value, please remove the old one before "
            +"creating a new one.\n"
      );
    } else {
      String defaultValue = null;
      XmlDisplay xmlDisplay = getXmlDisplay();
      // The default value comes from the display configuration for this element and attribute
      // name. With no configuration the placeholder "aValue" is used.
      if(xmlDisplay!=null)
        defaultValue = xmlDisplay.getAttributeDefaultValue(getNodeName(), name);
      else
        defaultValue = "aValue";
      undoableSetAttribute(name,defaultValue,redisplay);
    }
  }


  public void removeAttribute(String name, MessageDisplayer messageDisplayer) {
    if(getAttributes().getNamedItem(name)!=null) {
      // the attribute really exist
      undoableRemoveAttribute(name);
      if(getAttributes().getNamedItem(name)!=null) {
        // here the attribute removed really had a default value.
        // The attribute was thus recreated with this value
        messageDisplayer.popupMessage("Attribute was recreated with default value");
        messageDisplayer.displayMessage(
             "The attribute you removed is known to have a default value.\n"
            +"As a consequence, it was recreated with this one.\n"
        );
      }
    } else {
      // The attribute selected does actually not exist. Try to remove subelement
      // corresponding to this node (Value or attribute displayed as subelement)
      NodeList children = getChildNodes();
      // Only the first matching child is removed: an element with the requested name, or the first
      // text child when the name is "Value".
      for(int i=0; i<children.getLength(); i++) {
        Node child = children.item(i);
        if(child.getNodeName().equals(name) ||
          (child.getNodeName().equals("#text") && name.equals("Value"))) {
          XmlDisplay xmlDisplay = getXmlDisplay();
          boolean displayed=true;
          if(xmlDisplay!=null)
            displayed = xmlDisplay.isSubElementDisplayed(getNodeName(), name);
          // xmlDisplay is non-null whenever displayed is false, because displayed only changes
          // from true when a display exists.
          if(!displayed) {
            // pretend the children is displayed to allow removal
            xmlDisplay.setSubElementDisplayed(getNodeName(), name, true);
          }
          undoableRemoveChild(child);
          if(!displayed) {
            // reset displayed property to false
            xmlDisplay.setSubElementDisplayed(getNodeName(), name, false);
          }
          return;
        }
      }
      // there is actually no such attribute and no such subelement
      messageDisplayer.popupMessage("Attribute did not exit");
      messageDisplayer.displayMessage(
          "This attribute you removed does actually not exist on this node.\n"
          +"As a consequence, it was not deleted :-).\n"
      );
    }
  }

  private ElementImpl internalCreateNode(String name, boolean redisplay) {
    // The new element has no tree nodes yet, so the undoable calls below only mark the file
    // changed and record edits. Tree nodes appear once it is inserted under this element.
    ElementImpl newNode = (ElementImpl)getOwnerDocument().createElement(name);
    XmlDisplay xmlDisplay = getXmlDisplay();
    if(xmlDisplay!=null) {
      // Elements the display treats as attribute-like get a placeholder text child.
      if( xmlDisplay.isElementAttributeLike(name) ) {
        newNode.undoableInsertBeforeChild(
           getOwnerDocument().createTextNode("aText"), null, redisplay);
      }
      String[] attributeNames = xmlDisplay.getRequiredAttributeNames(name);
      // Every required attribute is set to its configured default value.
      for(int i=0; i<attributeNames.length; i++) {
        String defaultValue=xmlDisplay.getAttributeDefaultValue(name, attributeNames[i]);
        newNode.undoableSetAttribute(attributeNames[i], defaultValue, redisplay);
      }
    }
    return newNode;
  }


  public void createNode(String name, XmlTreeNode currentNode,
                         MessageDisplayer messageDisplayer,
                         boolean redisplay) {

    UndoManager undoManager = ((DocumentImpl)getOwnerDocument()).getUndoManager();
    CompoundEdit compoundEdit = new CompoundEdit(undoManager.getEditor());
    // The compound edit is added before the creation and insertion edits and ended after them,
    // bracketing every edit recorded in between.
    addEdit(compoundEdit);

    ElementImpl newNode = internalCreateNode(name, redisplay);
    // The insertion always redraws, whatever redisplay is, so the new node shows up.
    undoableInsertBeforeChild(newNode, null, true);

    compoundEdit.end();

    XmlDisplay xmlDisplay = getXmlDisplay();
    // The message appears only when a display configuration exists and shows the new child neither
    // as a sub-element nor as an attribute.
    if(xmlDisplay!=null &&
      !xmlDisplay.isSubElementDisplayed(getNodeName(),name) &&
      !xmlDisplay.isSubElementDisplayedAsAttr(getNodeName(),name)) {
      messageDisplayer.popupMessage("Node was created but not displayed");
      messageDisplayer.displayMessage(
        "The new node is not currently displayed due to the display configuration"
       +" but it was successfully created.\n"
      );
    }
  }

  public void createComment(XmlTree xmlTree, XmlTreeNode selectedNode,
                            MessageDisplayer messageDisplayer,
                            boolean redisplay){
    // A comment with placeholder text is appended as the last child.
    undoableInsertBeforeChild(
       (TreeElement)getOwnerDocument().createComment("aComment"),
       null,
       redisplay
    );
    // if the comment is not currently displayed, print a message
    if(!xmlTree.getTreeView().isCommentDisplayed()) {
      messageDisplayer.popupMessage("Comment was created but not displayed");
      messageDisplayer.displayMessage(
        "The new comment is not currently displayed due to the display configuration"
       +" but it was successfully created.\n"
      );
    }
  }


  public void createValue(XmlTree xmlTree, XmlTreeNode selectedNode,
                          MessageDisplayer messageDisplayer,
                          boolean redisplay){
    // A text node with placeholder text is appended. When values are shown as attributes it
    // appears only in that form, and the user is told so.
    undoableInsertBeforeChild(
      (TreeElement)getOwnerDocument().createTextNode("aTextNode"),
      null,
      redisplay
    );
    // if the text node is displayed as an attribute, print a message
    if(xmlTree.getTreeView().isValueDisplayedAsAttribute()) {
      messageDisplayer.displayMessage(
        "The new text node is not currently displayed in the tree due to the "
       +"display configuration but it was successfully created and is "
       +"displayed as an attribute.\n"
      );
    }
  }

  //------------------------------
  //
  //  CUT-COPY-PAST-INSERT ACTIONS
  //
  //------------------------------

  public boolean isReference()
  {
      // An element counts as a reference exactly when it has an href attribute, whatever its
      // value.
      return getAttributeByName("href") != null;
  }

  public org.w3c.dom.Node removeChild(Node childNode) throws DOMException {
    // After the DOM removal the removed node is told to drop its tree nodes. Nodes that are not
    // TreeElements are returned without notification.
    org.w3c.dom.Node node = super.removeChild(childNode);
    if(node instanceof TreeElement) ((TreeElement)node).removed();
    return node;
  }

  public org.w3c.dom.Node appendChild(Node newNode, boolean redisplay) throws DOMException {
    // A null reference node makes insertBefore append the child.
    return insertBefore(newNode,null,redisplay);
  }

  public org.w3c.dom.Node insertBefore(Node newNode, Node refNode, boolean redisplay)
  throws DOMException {
    // refNode is passed on so childAdded can place the tree node at the matching position.
    org.w3c.dom.Node node = super.insertBefore(newNode,refNode);
    if(node instanceof TreeElement) childAdded((TreeElement)node, refNode, redisplay);
    return node;
  }

  public void removeAttribute(java.lang.String name) throws DOMException {
    // The attribute node is fetched before removal, because afterwards the name may resolve to a
    // default-valued attribute that was recreated.
    org.w3c.dom.Attr attr = getAttributeNode(name);
    super.removeAttribute(name);
    if(attr instanceof TreeElement) ((TreeElement)attr).removed();
  }

  public void setAttribute(java.lang.String name, java.lang.String value, boolean redisplay)
    throws DOMException
  {
    super.setAttribute(name,value);
    // The notification runs after the DOM change so attrAdded finds the new attribute node.
    attrAdded(name, redisplay);
  }

  public org.w3c.dom.Node undoableRemoveChild(org.w3c.dom.Node node) throws DOMException {
    // The next sibling is read before removal, since it is lost afterwards. It is null for a last
    // child, which lets the edit put the node back in the same place.
    org.w3c.dom.Node followingNode = node.getNextSibling();

    org.w3c.dom.Node oldNode = removeChild(node);

    UndoableElementRemoval removeEdit =
       new UndoableElementRemoval(getOwnerDocument(), (TreeElement)node,
                                  this, (TreeElement)followingNode);
    this.addEdit(removeEdit);
    return oldNode;
  }

  private org.w3c.dom.Node undoableInsertBeforeChild(org.w3c.dom.Node newNode,
                                                     org.w3c.dom.Node refNode,
                                                     boolean redisplay)
  throws DOMException {
    // The edit records refNode, where null means the node was appended.
    org.w3c.dom.Node node = insertBefore(newNode, refNode, redisplay);
    UndoableElementAddition additionEdit =
       new UndoableElementAddition(getOwnerDocument(), (TreeElement)newNode,
                                   this, (TreeElement)refNode);
    addEdit(additionEdit);
    return node;
  }

  public void undoableRemoveAttribute(String name) throws DOMException {
    Attr attr = getAttributeNode(name);
    // Nothing is recorded or removed when the attribute is absent. The edit keeps the old value
    // with a null new value.
    if(attr!=null) {
      UndoableAttributeEdition attrEdit =
        new UndoableAttributeEdition(getOwnerDocument(), name,
                                     attr.getValue(), null,
                                     this, "remove attribute "+name);
      addEdit(attrEdit);
      removeAttribute(name);
    }
  }


  public void undoableSetAttribute(String name, String newValue, boolean redisplay)
    throws DOMException
  {
    String oldValue = getAttribute(name);
    // DOM getAttribute returns "" for an absent attribute, so absence is recorded as null, and an
    // attribute whose value is empty is recorded the same way.
    if(oldValue.equals("")) oldValue=null;
    setAttribute(name,newValue,redisplay);
    UndoableAttributeEdition attrEdit =
      new UndoableAttributeEdition(getOwnerDocument(), name,
                                   oldValue, newValue,
                                   this, "set attribute "+name);
    addEdit(attrEdit);
  }

  private boolean addEdit(UndoableEdit anEdit) {
    UndoManager undoManager = ((DocumentImpl)getOwnerDocument()).getUndoManager();
    // Without an undo manager the edit is dropped and false is returned.
    if(undoManager!=null) {
      return undoManager.addEdit(anEdit);
    } else {
      return false;
    }
  }

  public boolean pasteNode(TreeElement pastedNode, boolean redisplay) {
    return insertNodeBefore(pastedNode, null, redisplay);
  }

  public boolean insertNodeAfter(TreeElement pastedNode, Node refNode, boolean redisplay) {
    // Inserting before the next sibling places the node after refNode. A last child has a null
    // next sibling, so the node is appended.
    return insertNodeBefore(pastedNode, refNode.getNextSibling(), redisplay);
  }

  public boolean insertNodeBefore(TreeElement pastedNode, Node refNode,
                                  boolean redisplay) {
    TreeElement importedNode = buildNodeForInsertion(pastedNode);
    undoableInsertBeforeChild(importedNode, refNode,redisplay);
    return true;
  }

  private TreeElement buildNodeForInsertion(TreeElement foreignNode) {
    // A node from the same document is inserted as it is. A node from another document is first
    // deep-imported as a copy.
    if(getOwnerDocument() == foreignNode.getOwnerDocument()) {
      return foreignNode;
    } else {
      return (TreeElement)getOwnerDocument().importNode(foreignNode, true);
    }
  }

  public boolean pasteRefNode(TreeElement ref,
                              MessageDisplayer messageDisplayer,
                              boolean redisplay) {
    return insertRefNodeBefore(ref, null, messageDisplayer, redisplay);
  }

  public boolean insertRefNodeAfter(TreeElement ref, Node refNode,
                                    MessageDisplayer messageDisplayer,
                                    boolean redisplay) {
    return insertRefNodeBefore(ref, refNode.getNextSibling(), messageDisplayer, redisplay);
  }

  public boolean insertRefNodeBefore(TreeElement ref, Node refNode,
                                     MessageDisplayer messageDisplayer,
                                     boolean redisplay) {
    // The reference value is built first, so a refused reference leaves no edits behind. The new
    // element is named after the target plus "ref", so a "detector" target gives "detectorref",
    // and its href is set after insertion.
    String refValue = buildNodeReference(ref,messageDisplayer);
    if(refValue==null) return false;
    UndoManager undoManager = ((DocumentImpl)getOwnerDocument()).getUndoManager();
    CompoundEdit compoundEdit = new CompoundEdit(undoManager.getEditor());
    this.addEdit(compoundEdit);
    ElementImpl newElement = internalCreateNode(ref.getNodeName()+"ref",redisplay);
    this.undoableInsertBeforeChild(newElement,refNode,redisplay);
    newElement.undoableSetAttribute("href",refValue,redisplay);
    compoundEdit.end();

    return true;
  }

  private String buildNodeReference(TreeElement ref,
                                    MessageDisplayer messageDisplayer) {
    // Targets whose name already ends in "ref" are refused, as are nodes that are not elements of
    // this class.
    if(ref.getNodeName().endsWith("ref")) {
      messageDisplayer.popupMessage("No reference created");
      messageDisplayer.displayMessage(
          "The node you tried to create a reference on was a reference itself.\n"
         +"Since references on references are not allowed, you cannot create it.\n"
      );
      return null;
    }

    if(! ( ref instanceof ElementImpl) ) {
      messageDisplayer.popupMessage("No reference created");
      messageDisplayer.displayMessage(
          "You can only create a reference on elements. This was not an element.\n"
      );
      return null;
    }

    XmlFile refFile = ((DocumentImpl)getOwnerDocument()).getXmlFile();
    XmlFile refedFile = ((DocumentImpl)ref.getOwnerDocument()).getXmlFile();
    // Only a cross-file reference from a file without a name is refused. A reference within the
    // same file needs no path.
    if(!refFile.hasName && refFile!=refedFile) {
      // no file has a name, cannot make a file relative reference
      // (and do not know if a cross-file reference is desired)
      messageDisplayer.popupMessage("No reference created");
      messageDisplayer.displayMessage(
          "You cannot automatically create a cross file reference in a file with no name.\n"
         +"Please, save this file first and retry.\n"
      );
      return null;
    }

    // The value is the relative path, then "#", then the target's name attribute. A target named
    // "x" in the same file gives "#x", and a target with no name attribute gives "#".
    String relativePath="";
    if(!refedFile.equals(refFile)) relativePath =
        refedFile.getRelativePath(refFile);

    String uniqueId = ((ElementImpl)ref).getAttribute("name");
    return relativePath+"#"+uniqueId;
  }
}
