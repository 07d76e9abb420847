/*
 * Holds an rpc ServerSettings node: a required DomainId attribute plus a single CommConf child
 * kept in a child group registered under key 262206 with both bounds set to 1. Data comes in
 * through the SAX callbacks (initByAttributes, then placeSonObject for the CommConf) or through
 * importFromElement. It goes out through exportToElement or doSerialize, both of which call
 * validate first and so need both DomainId and CommConf. setReadonly freezes this node and its
 * CommConf.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ServerSettings extends AbstractSchema {
	
	
	private static final long serialVersionUID = 1L;
	/**
	 * Required: initByAttributes, importFromElement and validate each throw when it is null.
	 */
	private String domainId;

	public ServerSettings() {
		super();
		nameSpace = "rpc";

		// child group holding exactly one CommConf element
		this.children.put(262206, new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "ServerSettings";
	}

	
	public String getDomainId() {
		return this.domainId;
	}

	public void setDomainId(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.domainId = value;
	}

	
/**
 * Returns the first entry of the 262206 group, or null when the group is empty.
 */
public CommConf getCommConf() {
	ChildGroup childGroup = this.children.get(262206);
	if (childGroup.size()>0)
return (CommConf)childGroup.get(0);
	else
	return null;
	}
	
	/**
	 * Null clears the slot by removing any CommConf present; a non-null value goes through
	 * setChild with no index.
	 */
	public void setCommConf(CommConf value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
	CommConf obj = getCommConf();
	if (obj != null)
		removeChild(obj);
	} else
	setChild(value);
	}

	public int getObjectType() {
		return 262205;
	}

	/**
	 * DomainId is checked before CommConf, so when both are missing only the DomainId message is
	 * reported.
	 */
	public void validate() throws ValidationException {
		
	if (domainId == null) {
		throw new ValidationException("ServerSettings/DomainId: attribute is required!");
	}
	
	
		if (this.getCommConf() == null)
			throw new ValidationException("ServerSettings/CommConf: attribute is required!");
	
	}

	/**
	 * Uses setCommConf rather than an add method, and wraps any failure in a SAXException; other
	 * object types are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
		if (sonObject instanceof CommConf) {
			try {
				this.setCommConf((CommConf) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		
	}//end of method

	public void putTextContent(String tContent) throws SAXException {

	}//end of method

	/**
	 * A missing DomainId throws ValidationException inside the try, and the catch for Exception
	 * rethrows it as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		
		try {
			String value;
			
			value = attris.getValue("DomainId");
			if (value==null)
				throw new ValidationException("ServerSettings/DomainId: attribute is required!");
			this.domainId = value;
			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
		
	}

	/**
	 * Marks this object, then the CommConf if one is present.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getCommConf()!=null)
	getCommConf().setReadonly();
	}

	/**
	 * Reads the size of the 262206 group only to see whether that access fails; any Throwable,
	 * such as a missing group, becomes a SAXException, while an empty group passes.
	 */
	public void checkIntegrity() throws SAXException {
		
	try {
	children.get(262206).size();
} catch (Throwable t) {
	throw new SAXException("ServerSettings: can't import element == CommConf!");
}
	
	}

	
	/**
	 * Checks the node name, then requires DomainId before looking at any children.
	 */
	public void importFromElement(Element element) throws ValidationException{
	if (!"ServerSettings".equals(element.getNodeName())) {
		throw new ValidationException("ServerSettings: can't import element(" + element.getNodeName() + ")!");
	}

	String value;

		value = XMLHelper.getAttribute(element, "DomainId");
		if (value==null)
			throw new ValidationException("ServerSettings/DomainId: attribute is required!");
		this.domainId = value;
	

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "CommConf");

	// Zero CommConf elements or two or more both fail here, so the import takes exactly one.
	if (v.size() != 1)
		throw new ValidationException("ServerSettings/CommConf: element is require!");
	
	{
	CommConf commConfObj = new CommConf();
	commConfObj.importFromElement(v.get(0));
	this.setCommConf(commConfObj);
}
	
	}
	
	public Element exportToElement(Document doc)throws ValidationException {
		this.validate();
		Element element = doc.createElement("ServerSettings");

		if (this.domainId != null)
			element.setAttribute("DomainId", this.domainId);
		
		// With validation passed, the children written here include the one CommConf.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;

	}
	
	/**
	 * For DomainId "d1", if checkXMLContent returns it unchanged, this writes <ServerSettings
	 * DomainId="d1" NameSpace="rpc">, the CommConf's XML, then </ServerSettings>. The "/>" branch
	 * is reached only when getChildren is empty.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<ServerSettings ");
			
			if (this.domainId != null) {
				strAttrs.append("DomainId=\"").append(checkXMLContent(this.domainId)).append("\" ");
			}

			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);	
					t.doSerialize(os_for_xml_generating);
				}
				
			}//end if(cNum>0)
			
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else 
				os_for_xml_generating.write("</ServerSettings>".getBytes("UTF-8"));
				
				
		}//end of try
		catch(IOException ioe) {
			throw new ValidationException(ioe.getMessage());
		}
	}


}
