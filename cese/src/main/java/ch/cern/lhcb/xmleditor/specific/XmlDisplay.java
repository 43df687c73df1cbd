package ch.cern.lhcb.xmleditor.specific;

import ch.cern.lhcb.xmleditor.xerces.ElementImpl;
import ch.cern.lhcb.xmleditor.xerces.TreeElement;

import com.wutka.dtd.DTD;
import com.wutka.dtd.DTDAny;
import com.wutka.dtd.DTDAttribute;
import com.wutka.dtd.DTDChoice;
import com.wutka.dtd.DTDContainer;
import com.wutka.dtd.DTDDecl;
import com.wutka.dtd.DTDElement;
import com.wutka.dtd.DTDEmpty;
import com.wutka.dtd.DTDEnumeration;
import com.wutka.dtd.DTDItem;
import com.wutka.dtd.DTDMixed;
import com.wutka.dtd.DTDName;
import com.wutka.dtd.DTDNotationList;
import com.wutka.dtd.DTDPCData;
import com.wutka.dtd.DTDSequence;

import java.text.Collator;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Informations required to display an xml document. These informations can be
 * edited by the user.
 * Name types of an ElementName: 0 = node name, 1 = node value,
 * 2 = value of an attribute.
 */
public class XmlDisplay {
    /**
     * Name types used below: 0 shows the tag name, 1 shows the node value, 2 shows the value of
     * the attribute held in attributeName.
     */
    private DTD internalDtd;
    private DtdFile dtdFile;
    private Hashtable elements;
    private ElementName textNodeName;
    private ElementName commentName;

    /**
     * Get all the information from the given DtdFile and DTD.
     */
    public XmlDisplay(DtdFile origin, DTD internal) {
        internalDtd = internal;
        dtdFile = origin;
        elements = new Hashtable();
        textNodeName = new ElementName(ElementName.VALUE_NAME, "");
        commentName = new ElementName(ElementName.VALUE_NAME, "");

        // The internal subset is read first and the DTD file second. Hashtable.put replaces by
        // name, so an element declared in both ends up with the DTD file's declaration.
        if (internal != null)
            fillElements(internal.elements.elements());
        if (origin != null)
            fillElements(origin.getDtd().elements.elements());
        // These calls need the element table already filled. "name" and "href" are hidden because
        // initializeName uses them as the displayed name instead.
        setAttributeDisplay("name", false);
        setAttributeDisplay("href", false);
        // This needs every element in the table, because it looks up each sub element name in it.
        displaySubElementAsAttr();
        // initializeName must run after all attributes have been added, or it would miss "name" or
        // "href".
        Enumeration enumer = elements.elements();

        while (enumer.hasMoreElements()) {
            ((Element) enumer.nextElement()).initializeName();
        }
    }

    /**
     * Fill elements with infos of dtdElements
     */
    private void fillElements(Enumeration dtdElements) {

        while (dtdElements.hasMoreElements()) {
            DTDElement dtdElem = (DTDElement) dtdElements.nextElement();
            Element elem = new Element();

            for (Enumeration attributesEnum = dtdElem.attributes.elements();
                    attributesEnum.hasMoreElements();) {
                DTDAttribute attr = (DTDAttribute) attributesEnum.nextElement();
                String defaultValue = attr.getDefaultValue();
                Attribute newAttr;

                // A plain-typed attribute has no value list. Enumeration and notation attributes
                // keep their allowed values, which also give the fallback default.
                if (attr.type instanceof String) {
                    newAttr = new Attribute(null, attr.getDecl(), defaultValue);
                } else if (attr.type instanceof DTDEnumeration) {
                    newAttr = new Attribute(((DTDEnumeration) attr.type).getItems(),
                            attr.getDecl(), defaultValue);
                } else if (attr.type instanceof DTDNotationList) {
                    newAttr = new Attribute(((DTDNotationList) attr.type).getItems(),
                                            attr.getDecl(), defaultValue);
                } else
                    newAttr = null;
                elem.addAttribute(attr.name, newAttr);
            }
            elem.addItem(dtdElem.getContent());
            // A later declaration with the same name replaces the earlier entry.
            elements.put(dtdElem.getName(), elem);
        }
    }

    /**
     * Return true if the element display has a value (PCDATA).
     */
    public boolean elementHasValue(String elementName) {
        Element element = (Element) elements.get(elementName);

        if (element != null)
            return (element.hasValue());
        else
            return false;
    }

    /**
     * Return true if the attribute can be displayed
     */
    public boolean isAttributeDisplayed(String elementName,
                                        String attributeName) {
        Element element = (Element) elements.get(elementName);

        // An unknown element or attribute is displayed by default, matching DisplayedItem's
        // default.
        if (element == null)
            return true;
        Attribute attr = (Attribute) element.attributes.get(attributeName);

        if (attr == null)
            return true;
        else
            return attr.getDisplayed();
    }

    public boolean isAttributeRequired(String elementName,
                                       String attributeName) {
        Element element = (Element) elements.get(elementName);

        if (element == null)
            return false;
        Attribute attr = (Attribute) element.attributes.get(attributeName);

        if (attr == null)
            return false;
        else
            return attr.isRequired();
    }

    public boolean isAttributeEditable(String elementName,
                                       String attributeName) {
        Element element = (Element) elements.get(elementName);

        if (element == null)
            return false;
        Attribute attr = (Attribute) element.attributes.get(attributeName);

        if (attr == null)
            return false;
        else
            return attr.isEditable();
    }

    public String[] getAttributePossibleValues(String elementName,
                                               String attributeName) {
        Element element = (Element) elements.get(elementName);

        if (element == null)
            return null;
        Attribute attr = (Attribute) element.attributes.get(attributeName);

        if (attr == null)
            return null;
        else
            return attr.getPossibleValues();
    }

    public String getAttributeDefaultValue(String elementName,
                                           String attributeName) {
        Element element = (Element) elements.get(elementName);

        // "aValue" is the same placeholder that Attribute uses when there is neither a declared
        // default nor a value list.
        if (element == null)
            return "aValue";
        Attribute attr = (Attribute) element.attributes.get(attributeName);

        if (attr == null)
            return "aValue";
        else
            return attr.getDefaultValue();
    }

    /**
     * Set whether the attribute can be displayed
     */
    public void setAttributeDisplayed(String elementName, String attributeName,
                                      boolean display) {
        Element element = (Element) elements.get(elementName);

        if (element == null)
            return;
        Attribute attr = (Attribute) element.attributes.get(attributeName);

        if (attr != null)
            attr.setDisplayed(display);
    }

    /**
     * Set whether the attribute can be displayed for all elements
     */
    public void setAttributeDisplay(String attributeName, boolean display) {

        for (Enumeration e = elements.elements(); e.hasMoreElements();) {
            Attribute attr = (Attribute) ((Element) e.nextElement()).attributes.get(attributeName);

            if (attr != null)
                attr.setDisplayed(display);
        }
    }

    /**
     * Return true if the subElement can be displayed
     */
    public boolean isSubElementDisplayed(String elementName,
                                         String subElementName) {
        Element element = (Element) elements.get(elementName);

        if (element == null)
            return true;
        SubElement subElement = (SubElement) element.subElements.get(subElementName);

        // This falls back to the name with "ref" appended. For example, a lookup of "detelem"
        // tries "detelemref".
        if (subElement == null) // Search for a specified ref
        {
            subElement = (SubElement) element.subElements.get(subElementName +
                    "ref");
            if (subElement != null)
                return subElement.getDisplayed();
            else
                // If nothing found, display by default
                return true;
        } else
            return subElement.getDisplayed();
    }

    /**
     * Return true if the subElement can be displayed as an attribute
     */
    public boolean isSubElementDisplayedAsAttr(String elementName,
                                               String subElementName) {
        Element element = (Element) elements.get(elementName);

        if (element == null)
            return false;
        SubElement subElement = (SubElement) element.subElements.get(subElementName);

        if (subElement == null)
            return false;
        return subElement.getDisplayedAsAttr();
    }

    /**
     * Set whether the subElement can be displayed
     */
    public void setSubElementDisplayed(String elementName,
                                       String subElementName, boolean display) {
        Element element = (Element) elements.get(elementName);

        if (element == null)
            return;
        SubElement subElement = (SubElement) element.subElements.get(subElementName);

        if (subElement != null)
            subElement.setDisplayed(display);
    }

    /**
     * Set whether the subElement can be displayed as an attribute
     */
    public void setSubElementDisplayedAsAttr(String elementName,
                                             String subElementName,
                                             boolean displayAsAttr) {
        Element element = (Element) elements.get(elementName);

        if (element == null)
            return;
        SubElement subElement = (SubElement) element.subElements.get(subElementName);

        if (subElement != null)
            subElement.setDisplayedAsAttr(displayAsAttr);
    }

    /**
     * Display as attribute all the sub elements that are attribute-like
     * (no attribute, no sub element, but a value).
     */
    public void displaySubElementAsAttr() {

        // Any element with no attributes, no sub elements and PCDATA content is hidden as a child
        // of every element that lists it. It is shown as an attribute there instead.
        for (Enumeration el = elements.elements(); el.hasMoreElements();) {
            Element element = (Element) el.nextElement();

            for (Enumeration subEl = element.subElements.keys();
                    subEl.hasMoreElements();) {
                String subElName = (String) subEl.nextElement();
                Element subElement = (Element) elements.get(subElName);

                if ((subElement != null) && subElement.isAttributeLike()) {
                    SubElement subElementItem = (SubElement) element.subElements.get(subElName);
                    subElementItem.setDisplayed(false);
                    subElementItem.setDisplayedAsAttr(true);
                }
            }
        }
    }

    /**
     * Return true if the element can be displayed as an attribute
     */
    public boolean isElementAttributeLike(String elementName) {
        Element element = (Element) elements.get(elementName);

        if (element == null)
            return false;
        else
            return element.isAttributeLike();
    }

    /**
     * Set whether a subElement can be displayed
     */
    public void setSubElementDisplay(String subElementName, boolean display) {

        for (Enumeration e = elements.elements(); e.hasMoreElements();) {
            SubElement subElement = (SubElement) ((Element) e.nextElement()).subElements.get(subElementName);

            if (subElement != null)
                subElement.setDisplayed(display);
        }
    }

    /**
     * Set whether a subElement can be displayed as an attribute
     */
    public void setSubElementDisplayAsAttr(String subElementName,
                                           boolean displayAsAttr) {

        for (Enumeration e = elements.elements(); e.hasMoreElements();) {
            SubElement subElement = (SubElement) ((Element) e.nextElement()).subElements.get(subElementName);

            if (subElement != null)
                subElement.setDisplayedAsAttr(displayAsAttr);
        }
    }

    /**
     * Return an table containing the names of all the elements
     */
    public String[] getElementNames() {
        String[] result = new String[elements.size()];
        int n = 0;

        for (Enumeration enumer = elements.keys(); enumer.hasMoreElements();
                n++)
            result[n] = (String) enumer.nextElement();

        // This is a locale-aware Collator sort, not String.compareTo order.
        Arrays.sort(result, Collator.getInstance());
        return result;
    }

    /**
     * Return a table containing all the possible attributes of
     * an element.
     */
    public String[] getAttributeNames(String elementName) {
        Element element = (Element) elements.get(elementName);

        if (element != null) {
            Hashtable hash = element.attributes;
            String[] result = new String[hash.size()];
            int n = 0;

            for (Enumeration enumer = hash.keys(); enumer.hasMoreElements();
                    n++)
                result[n] = (String) enumer.nextElement();
            Arrays.sort(result, Collator.getInstance());
            return result;
        } else
            return new String[0];
    }

    /**
     * Return an table containing the names of all the required attributes
     * of an element.
     */
    public String[] getRequiredAttributeNames(String elementName) {
        Element element = (Element) elements.get(elementName);

        if (element != null) {
            Hashtable hash = element.attributes;
            Vector result = new Vector();

            for (Enumeration enumer = hash.keys(); enumer.hasMoreElements();) {
                String name = (String) enumer.nextElement();

                if (isAttributeRequired(elementName, name))
                    result.add(name);
            }
            // The result keeps Hashtable key order and is not sorted, unlike getAttributeNames.
            String[] finalResult = new String[result.size()];
            int n = 0;

            for (Enumeration enumer = result.elements();
                    enumer.hasMoreElements(); n++)
                finalResult[n] = (String) enumer.nextElement();
            return finalResult;
        } else
            return new String[0];
    }

    /**
     * Return a table containing the names of all the possible sub elements of
     * an element.
     */
    public String[] getSubElementNames(String elementName) {
        Element element = (Element) elements.get(elementName);

        if (element != null) {
            // An element with ANY content is filled lazily on first request, using the element
            // names known at that moment. It is filled only while its table is empty, so it is
            // filled at most once.
            if (element.acceptAnySubElement && (element.subElements.isEmpty()))
                element.initializeAnySubElements();
            Hashtable hash = element.subElements;
            String[] result = new String[hash.size()];
            int n = 0;

            for (Enumeration enumer = hash.keys(); enumer.hasMoreElements();
                    n++)
                result[n] = (String) enumer.nextElement();
            // The result is unsorted and in Hashtable key order.
            return result;
        } else
            return new String[0];
    }

    /**
     * Return the informations to get the name of a text node.
     */
    public ElementName getTextNodeName() {
        return textNodeName;
    }

    /**
     * Set the informations to get the name of a text node.
     */
    public void setTextNodeName(ElementName text) {
        textNodeName = text;
    }

    /**
     * Return the informations to get the name of a comment.
     */
    public ElementName getCommentName() {
        return commentName;
    }

    /**
     * Set the informations to get the name of a comment.
     */
    public void setCommentName(ElementName comment) {
        commentName = comment;
    }

    /**
     * Return true if an element is in the DTD (internal DTD or DTD file).
     */
    public boolean isInDtd(String elementName) {
        return (((Element) elements.get(elementName)) != null);
    }

    /**
     * Return informations about the name of an element.
     */
    public ElementName getElementName(String elementName) {
        Element element = (Element) elements.get(elementName);

        if (element != null)
            return element.getElementName();
        else
            return new ElementName(ElementName.TYPE_NAME, null);
    }

    /**
     * Set informations about the name of an element.
     */
    public void setElementName(String elementName, ElementName newName) {
        Element element = (Element) elements.get(elementName);

        if (element != null)
            element.setElementName(newName);
    }

    /**
     * Return informations about the name of a node, independently of its
     * type.
     */
    private ElementName getElementName(Node node) {
        // An element missing from the DTD, or any other node type, gets the default descriptor.
        switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
            Element element = (Element) elements.get(node.getNodeName());

            if (element != null)
                return (element.getElementName());
            break;

        case Node.TEXT_NODE:
            return textNodeName;

        case Node.COMMENT_NODE:
            return commentName;
        }
        return getDefaultElementName(node);
    }

    public void setNodeName(TreeElement node, String newName) {
        ElementName name = getElementName(node);

        // Type 0 leaves the node unchanged, since the tag name is not editable here. Type 2 writes
        // the attribute through the undoable path.
        switch (name.nameType) {
        case ElementName.VALUE_NAME:
            node.setValue(newName);
            break;

        case ElementName.ATTRIBUTE_NAME:
            ((ElementImpl) node).undoableSetAttribute(name.attributeName,
                    newName, true);
            break;
        }
    }

    /**
     * Return true if it is possible to edit the name of the node.
     */
    public boolean isNameEditable(TreeElement node) {
        ElementName name = getElementName(node);
        boolean result = false;

        switch (name.nameType) {
        case ElementName.TYPE_NAME:
            result = false;
            break;

        case ElementName.VALUE_NAME:

            switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                // An element's value is editable only when it already holds PCDATA.
                result = ((((ElementImpl) node).getPCDATA()) != null);
                break;

            case Node.TEXT_NODE:
            case Node.COMMENT_NODE:
                result = true;
                break;
            default:
                result = false;
            }
            break;

        case ElementName.ATTRIBUTE_NAME:
            result = (((ElementImpl) node).getAttributeByName(name.attributeName) != null);
            break;

        default:
            // Only name types 0, 1 and 2 are valid.
            throw new RuntimeException(
                    "Bad value for nameType in ElementName");
        }
        return result;
    }

    /**
     * Return the default informations about the name of a node.
     */
    private ElementName getDefaultElementName(Node node) {

        // A text node with no descriptor shows its value. Every other node type shows its tag
        // name.
        if (node.getNodeType() == Node.TEXT_NODE)
            return new ElementName(ElementName.VALUE_NAME, null);
        return new ElementName(ElementName.TYPE_NAME, null);
    }

    /**
     * Returns a displayed name for a node in the XmlDisplay
     */
    public String getNodeName(TreeElement obj) {
        boolean isText = obj.getNodeType() == Node.TEXT_NODE;
        boolean isComment = obj.getNodeType() == Node.COMMENT_NODE;
        ElementName nameDescriptor = null;

        // Text nodes and comments use the shared descriptors directly, not the per-element table.
        if (isText)
            nameDescriptor = getTextNodeName();
        else if (isComment)
            nameDescriptor = getCommentName();
        else
            nameDescriptor = getElementName(obj);
        switch (nameDescriptor.nameType) {
        case ElementName.TYPE_NAME:
            return obj.getNodeName();

        case ElementName.VALUE_NAME:

            if (isText || isComment)
                return obj.getNodeValue();
            // For an element, the value comes from TreeElement.getValue, not from getNodeValue.
            return obj.getValue();

        case ElementName.ATTRIBUTE_NAME:
            String result = ((ElementImpl) obj).getAttributeValue(nameDescriptor.attributeName);

            // If the naming attribute is absent on this node, the tag name is shown instead.
            if (result != null)
                return result;
            return obj.getNodeName();
        }
        // Any other name type yields null.
        return null;
    }

    /**
     * Get the internal DTD of this display
     */
    public DTD getInternalDtd() {
        return internalDtd;
    }

    public DtdFile getDtdFile() {
        return dtdFile;
    }

    /**
     * Basic class to store informations about a subelement
     */
    private class SubElement extends DisplayedItem {
        private boolean displayedAsAttr = false;

        public SubElement() {
        }

        public boolean getDisplayedAsAttr() {
            return displayedAsAttr;
        }

        public void setDisplayedAsAttr(boolean displayedAsAttr) {
            this.displayedAsAttr = displayedAsAttr;
        }
    }

    /**
     * Basic class to store informations about an attribute
     */
    private class Attribute extends DisplayedItem {
        private DTDDecl modifier;
        private String defaultValue;
        private String[] possibleValues;

        public Attribute(String[] values, DTDDecl decl, String value) {
            possibleValues = values;
            modifier = decl;
            // The default value is chosen in this order: the DTD default, then the first allowed
            // value, then "aValue". For example, (low|high) with no default gives "low".
            if (value != null)
                defaultValue = value;
            else if (values == null)
                defaultValue = "aValue";
            else
                defaultValue = values[0];
        }

        public String[] getPossibleValues() {
            return possibleValues;
        }

        public boolean isRequired() {
            // This is an identity comparison with the DTDDecl constants. Only #REQUIRED counts as
            // required.
            return modifier == DTDDecl.REQUIRED;
        }

        public boolean isEditable() {
            // Every declaration except #FIXED is editable, including #REQUIRED and #IMPLIED.
            return modifier != DTDDecl.FIXED;
        }

        public String getDefaultValue() {
            return defaultValue;
        }
    }

    /**
     * Common class for all the items that can be displayed (attribute,
     * subelements).
     */
    private abstract class DisplayedItem {
        private boolean displayed;

        public DisplayedItem() {
            displayed = true; // by default, all items can be displayed
        }

        public boolean getDisplayed() {
            return displayed;
        }

        public void setDisplayed(boolean display) {
            displayed = display;
        }
    }

    /**
     * Basic class to store informations about an element
     */
    private class Element {
        private boolean hasValue = false;
        private Hashtable attributes = new Hashtable();
        private Hashtable subElements = new Hashtable();
        private ElementName elementName = new ElementName(ElementName.TYPE_NAME, "");
        private boolean acceptAnySubElement = false;

        public Element() {
        }

        /**
         * To be called in the constructor of XMLDisplay (after all the insert of
         * attributes). Determine if the element has a name defined by an
         * attribute (used to get a real name).
         */
        private void initializeName() {

            // "href" is checked after "name", so when an element declares both, "href" gives the
            // name.
            if (attributes.get("name") != null)
                elementName = new ElementName(ElementName.ATTRIBUTE_NAME, "name");
            if (attributes.get("href") != null)
                elementName = new ElementName(ElementName.ATTRIBUTE_NAME, "href");
        }

        public void addAttribute(String name, Attribute newAttr) {
            attributes.put(name, newAttr);
        }

        public void addSubElement(String newSubElement) {

            // Once an element accepts ANY content, explicit names are ignored. Its list is built
            // later by initializeAnySubElements.
            if (!acceptAnySubElement)
                subElements.put(newSubElement, new SubElement());
        }

        /**
         * Add a sub element informations
         */
        public void addItem(DTDItem item) {

            // Content is flattened recursively. Cardinality, and the difference between choice and
            // sequence, are not kept. Item types not listed here add nothing.
            if (item instanceof DTDAny)
                anySubElement();
            else if (item instanceof DTDEmpty)
                return;
            else if (item instanceof DTDName) {
                addSubElement(((DTDName) item).getValue());
            } else if (item instanceof DTDPCData) {
                // PCDATA anywhere in the model sets this flag. For example, (#PCDATA|a)* gives a
                // value plus sub element "a".
                hasValue = true;
            } else if ((item instanceof DTDChoice) ||
                    (item instanceof DTDMixed) ||
                    (item instanceof DTDSequence)) {
                addContainerItem((DTDContainer) item);
            }
        }

        /**
         * Specify that the element accepts any subelement
         */
        public void anySubElement() {
            // Names collected before ANY content was met are dropped.
            subElements.clear();
            acceptAnySubElement = true;
        }

        /**
         * Initialize the subelements list (used when accepts any).
         */
        private void initializeAnySubElements() {
            // This reads the outer element table, so the list includes the element itself.
            Enumeration enumer = elements.keys();

            while (enumer.hasMoreElements())
                subElements.put((String) enumer.nextElement(),
                        new SubElement());
        }

        private void addContainerItem(DTDContainer item) {
            DTDItem[] subItems = item.getItems();

            for (int n = 0; n < subItems.length; n++)
                addItem(subItems[n]);
        }

        /**
         * Return true if the element can be displayed as an attribute
         */
        public boolean isAttributeLike() {
            // An element is attribute-like only when it has no attributes, no sub elements and has
            // PCDATA. An element with ANY content has no PCDATA flag, so it never qualifies.
            return ((attributes.size() == 0) && (subElements.size() == 0))
                   ? hasValue
                   : false;
        }

        public boolean hasValue() {
            return hasValue;
        }

        public void setElementName(ElementName name) {
            elementName = name;
        }

        public ElementName getElementName() {
            return elementName;
        }
    }
}
