/*
 * Holds one required text value plus an optional Include flag, read from and written to a
 * DnsDomain XML element. During SAX parsing, initByAttributes sets Include and putTextContent
 * stores the text. importFromElement does both from a DOM element and fails when no text node is
 * found. Both export paths call validate first, so an object with null content cannot be exported.
 */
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

public class DnsDomain extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means Include was not given, and both export paths then omit the attribute.
	 */
	private Boolean include;
	/**
	 * The element's text. validate() rejects null, but an empty string passes.
	 */
	private String content;

	public DnsDomain() {
		this.nameSpace="agent";
	}
	/**
	 * Return the object type name.
	 */
	public String getObjectTypeName() {
		return "DnsDomain";
	}

	/** Default value is true */
	public Boolean getDefInclude() {
		// A reported default only. getOptInclude returns null and exports omit Include when the
		// field is unset.
		return  true;
	}
	public Boolean getOptInclude() {
		return this.include;
	}
	public void setOptInclude(Boolean include) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.include = include;
	}

	public String getContent() {
		return this.content;
	}
	public void setContent(String content) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.content = content;
	}

	/**
	 * An interface want inherited function.
	 */
	public int getObjectType() {
		return 328053; 
	}
	/** 
	 *  An interface want inherited function. 
	 */
	public void validate() throws ValidationException {
		// Every export calls this first, so content must be set through setContent, putTextContent
		// or importFromElement before exporting.
		if(this.content==null)
			throw new ValidationException("DnsDomain: content is required!");
	}

	/** 
	 *  An interface want inherited function. 
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}
	/** 
	 *  An interface want inherited function. 
	 */
	public void putTextContent(String tContent) throws SAXException {
		// Each call replaces the stored text instead of appending to it.
		this.content=tContent;
	}

	/** 
	 *  Init all attributes of the object.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// Include becomes true only for the exact value "1". When the attribute is absent, the
		// previous value stays.
		try {
			String value=null;
			value=attris.getValue("Include");
			if(value!=null)
				this.include="1".equals(value);

		}catch(RuntimeException ex) {
			throw new SAXException(ex);
		}catch(Exception ex) {
			throw new SAXException(ex);
		}
	}

	/**
	 *  Set the object can't be changed any more.
	 */
	public void setReadonly() {
		super.setReadonly();
	}
	/** 
	 *  An interface want inherited function. 
	 */
	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element) throws ValidationException {
		// Any other tag name is rejected before fields change.
		if(!"DnsDomain".equals(element.getNodeName()))
			throw new ValidationException("DnsDomain: can't import element("+element.getNodeName()+")!");
		String value=null;
		value=XMLHelper.getAttribute(element,"Include");
		if(value!=null)
			this.include="1".equals(value);
		// Include has already been assigned at this point. A missing text node therefore throws,
		// but leaves the updated Include flag behind.
		Node childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode==null)
			throw new ValidationException("DnsDomain: content is require!");
		this.content=childTextNode.getNodeValue();

	}

	public Element exportToElement(Document doc) throws ValidationException   {
		// Throws ValidationException when content is null, before any element is created.
		validate();
		Element element = doc.createElement("DnsDomain");
		if(this.include!=null)
			element.setAttribute("Include", this.include?"1":"0");
		if(this.content!=null) {
			Node n = doc.createTextNode(this.content);
			element.appendChild(n);
		}

		// Children are appended after the text node, in list order.
		Vector v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// Attributes end with a space, which the trim() at the write step removes.
			StringBuffer strAttrs = new StringBuffer("<DnsDomain ");
			if(this.include!=null)
				strAttrs.append("Include=").append(this.include?"\"1\" ":"\"0\" ");

			// The constructor value "agent" is written here unless nameSpace is null or blank.
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0) {		
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// The buffer starts with '>' to close the opening tag. The content then goes through
			// AbstractSchema.checkXMLContent before it is written.
			StringBuffer strSimple=new StringBuffer(">");
			// This branch writes the text and the end tag but no children, unlike exportToElement,
			// which appends both text and children.
			if(this.content!=null){
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				strSimple.append("</DnsDomain>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
			} else{
				boolean closed = false;
				Vector v = getChildren();
				int cNum = v.size();
				if(cNum>0){
					os_for_xml_generating.write('>');
					closed = true;
					for(int i = 0; i < v.size(); i++) {
						Transportable t = (Transportable)v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}
				if(!closed){
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				}else{
					os_for_xml_generating.write("</DnsDomain>".getBytes("UTF-8"));
				}
			}
		}catch(IOException ex) {
			// Only the message of the IOException is kept in the ValidationException.
			throw new ValidationException(ex.getMessage());
		}
	}
}
