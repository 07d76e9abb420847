package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Agent "DefaultLocation" element: required text content, with no attributes and no children.
 */
public class DefaultLocation extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String content; // Req, default: null, Valid value: 's' (length 0 to infinity)
	/**
	 * default constructor
	 */
	public DefaultLocation(){
		super();
		this.nameSpace = "agent";

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#getObjectTypeName()
	 */
	public String getObjectTypeName(){
		return "DefaultLocation";
	}
	/**
	 * Get the required attribute 'String'!
	 */
	public String getContent(){
		return this.content;
	}

	/**
	 * Set the required attribute 'String'!
	 */
	public void setContent(String value){
		if(this.isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		this.content = value;
	}


	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#getObjectType()
	 */
	public int getObjectType(){
		return 0x5001b; // DefaultLocation
	}

	/**
	 * Throw a ValidationException when the object is invalid.
	 */
	public void validate() throws ValidationException{
		// Validate attributes
		if(content == null)
			throw new ValidationException("DefaultLocation: content is required!");

	}

	/**
	 * The helper for SAX parser
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * The helper for SAX parser
	 */
	public void putTextContent(String tContent) throws SAXException {
		// No check is made here. Because checkIntegrity is empty, missing content is caught only
		// by validate during export or serialization.
		content = tContent;
	}

	/**
	 * The helper for SAX parser
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	}

	/**
	 * Make all members and children be readonly, can't be changed by the set methods!<br>
	 */
	public void setReadonly() {
		super.setReadonly();
	}

	/**
	 * Hook for checking the children count; nothing to check here.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/*----------------------------------------------------------------*/
	/*----------------Import/Export from/to XML document--------------*/
	/*----------------------------------------------------------------*/
	/**
	 * Construct the object from the data element
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"DefaultLocation".equals(element.getNodeName()))
			throw new ValidationException("DefaultLocation: can't import element("+element.getNodeName()+")!");
		Node childTextNode = XMLHelper.getTextNode(element);
		// An element without a text node fails import, which enforces the required content at read
		// time.
		if(childTextNode == null)
			throw new ValidationException("DefaultLocation: content is require!");
		// An empty text node is accepted; the rule only requires content to be non-null.
		content = childTextNode.getNodeValue();

	}

	/**
	 * Get data element ready
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("DefaultLocation");
		if(content != null){
			Node n = doc.createTextNode(content);
			element.appendChild(n);
		}
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Write the object as UTF-8 encoded XML to the stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try
		{
		// validate runs before any byte is written, so missing content throws without leaving a
		// partial tag on the stream.
		this.validate();
		StringBuffer strAttrs = new StringBuffer("<DefaultLocation ");
		if(!(this.nameSpace == null || this.nameSpace.trim().length() == 0))
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		StringBuffer strSimple = new StringBuffer(">");
		// validate has already ensured content is non-null. The element is therefore always
		// written here with escaped text and an explicit closing tag.
		if(this.content != null){
			strSimple.append(checkXMLContent(content));
			strSimple.append("</DefaultLocation>");
			os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			return;
		}

		boolean closed = false;

		// Process children elements
		Vector<?> v = this.getChildren();
		int cNum = v.size();
		if(cNum > 0){
			os_for_xml_generating.write('>');
			closed = true;
			for(int i=0; i<v.size(); i++){
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DefaultLocation>".getBytes("UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
