package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Agent element with an optional Enable flag and optional text content. The constructor registers
 * no child groups.
 */
public class List extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	private java.lang.Boolean enable;
	private java.lang.String content;

	/**
	 * constructor.
	 */
	public List() {
		super();
		nameSpace = "agent";
	}
	
	/**
	 * get object type name.
	 */
	public String getObjectTypeName() {
		return "List";
	}
	
	public java.lang.Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	
	/**
	 * get the value of attribute Enable.
	 */
	public java.lang.Boolean getOptEnable() {
		return enable;
	}
	/**
	 * set the value of attribute Enable.
	 */
	public void setOptEnable(java.lang.Boolean value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enable = value;
	}
	/**
	 * get the optional content of List.
	 */
	public java.lang.String getOptContent() {
		return content;
	}
	/**
	 * set the optional content of List.
	 */
	public void setOptContent(String value) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		content = value;
	}

	/**
	 * get object type id.
	 */
	public int getObjectType() {
		return 328097;
	}

	/**
	 * validation.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * to finish the place process with own sub-sub-object later.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	/**
	 * put the text content of elememt.
	 */
	public void putTextContent(String tContent) throws SAXException {
		// Each call replaces content; nothing is appended.
		content = tContent;
	}

	/**
	 * get the attributes.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if ( value != null ) {
				// Only "1" means true, and an absent attribute leaves enable unchanged.
				enable = "1".equals(value);
			}
		}
		catch (java.lang.RuntimeException e) {
			throw new SAXException(e);
		}
		catch (java.lang.Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * set object to readonly.
	 */
	public void setReadonly() {
		super.setReadonly();
	}

	/**
	 * check the integrity of object.
     */
	public void checkIntegrity() throws SAXException {
	}

	/************************************************************************/
	/* interface Transportable implementation.								*/
    /************************************************************************/

	/**
	 * construct object (include all children) by the specified XML element.
	 * @param element the XML element to be parsed.
	 * @throws ValidationException if failed.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if ( !("List".equals(element.getNodeName())) ) {
			throw new ValidationException("List: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if ( value != null ) {
			enable = "1".equals(value);
		}
		// When the element has no text node, content keeps its earlier value instead of being
		// cleared.
		Node childTextNode = XMLHelper.getTextNode(element);
		if( childTextNode != null) {
			content = childTextNode.getNodeValue();
		}
	}
	
	/**
	 * export object (include all children) to XML element.
	 * @param doc the XML document object.
	 * @return the exported XML element object.
	 * @throws ValidationException if failed.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("List");
		if ( enable != null ) {
			element.setAttribute("Enable", enable ? "1" : "0");
		}
		if (content != null) {
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}

		java.util.Vector<?> v = getChildren();
		for ( int i=0; i<v.size(); i++ ) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * serialization object (include all children) to XML and output to the specified output stream.
	 * @param os_for_xml_generating the out stream to be written.
	 * @throws ValidationException if failed.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			//Attributes
			StringBuffer strAttrs = new StringBuffer("<List ");
			if ( enable != null ) {
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			}
			if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
				strAttrs.append("NameSpace=").append( "\"").append( nameSpace) .append( "\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			StringBuffer strSimple = new StringBuffer(">");
			// Any non-null content takes this branch, even an empty string. That gives "<List
			// NameSpace=\"agent\"></List>" rather than a self-closing tag, and no children are
			// written. The ">" lives in strSimple, so it is emitted only here.
			if ( content != null ) {
				strSimple.append(AbstractSchema.checkXMLContent(content));
				strSimple.append("</List>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			}
			else {
				// Reached only when content is null, so the tag self-closes unless children exist.
				boolean closed = false;
				java.util.Vector<?> v = getChildren();
				int cNum = v.size();
	
				// Sonobjects (if have)
				if( cNum > 0 ) {
					os_for_xml_generating.write('>');
					closed = true;
	
					for ( int i=0; i<v.size(); i++ ) {
						Transportable t = (Transportable)v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}
				
				// no sonobjects ,close it.
				if(!closed){
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				} else {
					os_for_xml_generating.write("</List>".getBytes("UTF-8"));
				}
			}
		}
		catch (java.io.IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
