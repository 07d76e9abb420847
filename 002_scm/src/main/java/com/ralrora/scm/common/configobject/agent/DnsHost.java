/*
 * Stores a required text value and an optional Include flag for a DnsHost XML element, and
 * converts it both ways. initByAttributes handles the attribute and putTextContent the text during
 * SAX parsing. importFromElement reads both from a DOM node and throws when the text node is
 * missing. exportToElement and doSerialize each call validate before output, so content has to be
 * non-null first.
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

public class DnsHost extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Tri-state flag: null leaves the Include attribute out of both exports.
	 */
	private Boolean include;
	/**
	 * Required by validate(); null fails, while an empty string is accepted.
	 */
	private String content;

	public DnsHost() {
		this.nameSpace="agent";
	}
	/**
	 * Return the object type name.
	 */
	public String getObjectTypeName() {
		return "DnsHost";
	}

	/** Default value is true */
	public Boolean getDefInclude() {
		// This default is never applied inside this class, so callers must fall back to it
		// themselves when getOptInclude returns null.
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
		return 328052; 
	}
	/** 
	 *  An interface want inherited function. 
	 */
	public void validate() throws ValidationException {
		// Because both exports start here, a DnsHost without content cannot be exported at all.
		if(this.content==null)
			throw new ValidationException("DnsHost: content is required!");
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
		// Overwrites any earlier text rather than concatenating with it.
		this.content=tContent;
	}

	/** 
	 *  Init all attributes of the object.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value=null;
			// Example: Include="0" sets include=false, Include="1" sets true, and no attribute
			// leaves the field as it was.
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
		// The check runs before any field is touched, so a wrong element changes nothing.
		if(!"DnsHost".equals(element.getNodeName()))
			throw new ValidationException("DnsHost: can't import element("+element.getNodeName()+")!");
		String value=null;
		value=XMLHelper.getAttribute(element,"Include");
		if(value!=null)
			this.include="1".equals(value);
		// If this throws, include may already have been changed by the lines above.
		Node childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode==null)
			throw new ValidationException("DnsHost: content is require!");
		this.content=childTextNode.getNodeValue();

	}

	public Element exportToElement(Document doc) throws ValidationException   {
		// Fails when content is null, so the element is only built for a valid object.
		validate();
		Element element = doc.createElement("DnsHost");
		if(this.include!=null)
			element.setAttribute("Include", this.include?"1":"0");
		if(this.content!=null) {
			Node n = doc.createTextNode(this.content);
			element.appendChild(n);
		}

		// Any children follow the text node, in list order, and each is cast to Transportable.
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
			// Each attribute carries a trailing space, and trim() removes the last one when the
			// tag is written.
			StringBuffer strAttrs = new StringBuffer("<DnsHost ");
			if(this.include!=null)
				strAttrs.append("Include=").append(this.include?"\"1\" ":"\"0\" ");

			// Normally adds NameSpace="agent" from the constructor. A null or blank value is
			// skipped.
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0) {		
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// The leading '>' closes the opening tag. The content passes through
			// AbstractSchema.checkXMLContent on its way to the stream.
			StringBuffer strSimple=new StringBuffer(">");
			if(this.content!=null){
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				// Example: include=false with content host1 writes <DnsHost Include="0"
				// NameSpace="agent">, then the checked text, then </DnsHost>. Children are not
				// written in this branch.
				strSimple.append("</DnsHost>");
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
					os_for_xml_generating.write("</DnsHost>".getBytes("UTF-8"));
				}
			}
		}catch(IOException ex) {
			// The ValidationException keeps only the IOException's message.
			throw new ValidationException(ex.getMessage());
		}
	}
}
