/*
 * Pairs one of the three name-type constants with an attribute name to describe how an element's
 * displayed name is chosen.
 */
package ch.cern.lhcb.xmleditor.specific;

public class ElementName {

	static public final int TYPE_NAME = 0;
	static public final int VALUE_NAME = 1;
	static public final int ATTRIBUTE_NAME = 2;
	
	public int nameType;
	public String attributeName;

	public ElementName(int elemNameType, String attrName) {
		this.nameType = elemNameType;
		this.attributeName = attrName;
	}
}
