/*
 * Holds an rpc ServerPriorityBlock node: a required Name attribute plus an ordered, unbounded list
 * of Server children kept in the inherited child map under key 262210. SAX parsing fills it
 * through initByAttributes and placeSonObject, and DOM import through importFromElement. Either
 * path fails when Name is absent. exportToElement and doSerialize both run validate first, so a
 * block whose name is still null cannot be written out. setReadonly locks this block and each
 * Server in it against the setters.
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

public class ServerPriorityBlock extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Required. The SAX path, the DOM import and validate all reject a null value, but setName
	 * itself accepts null.
	 */
	private String name;

	public ServerPriorityBlock() {
		super();
		nameSpace = "rpc";

		// child group holding the Server elements
		this.children.put(262210, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "ServerPriorityBlock";
	}

	
	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.name = value;
	}

	
public void addServer(Server value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	addChild(value);
	}
	
	public void addServer(int index, Server value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	addChild(index, value);
	}

	/**
	 * Returns a fresh Vector filled by casting each entry of the 262210 group to Server; it is not
	 * linked to the children.
	 */
	public Vector<Server> getServer() {
		Vector<Server> v = new Vector<Server>();
		for(Transportable child :this.children.get(262210)) {
			v.add((Server)child);
		}
		return v;	
	}

	
	public int getServerCount() {
		ChildGroup childGroup = this.children.get(262210);
		return childGroup.size();
	}
	
	public Server getServer(int index) {
	ChildGroup childGroup = this.children.get(262210);
	return (Server)childGroup.get(index);
	}
	public void setServer(int index, Server value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	setChild(index, value);
	}
	public void removeServer(Server value) {
	removeChild(value);
	}
	
	
	public int getObjectType() {
		return 262209;
	}

	/**
	 * This is the only check made before export or serialization; the Server children are not
	 * validated here.
	 */
	public void validate() throws ValidationException {
		
	if (name == null) {
		throw new ValidationException("ServerPriorityBlock/Name: attribute is required!");
	}
	
	}

	/**
	 * Wraps any exception from addServer in a SAXException so the SAX parse aborts; objects that
	 * are not Server are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
		if (sonObject instanceof Server) {
			try {
				this.addServer((Server) sonObject);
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
	 * A missing Name throws ValidationException inside the try, and the catch for Exception turns
	 * it into a SAXException like any other failure.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		
		try {
			String value;
			
			value = attris.getValue("Name");
			if (value==null)
				throw new ValidationException("ServerPriorityBlock/Name: attribute is required!");
			this.name = value;
			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
		
	}

	/**
	 * Sets this block readonly before walking each Server by index, so the whole block stays
	 * fixed.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt;
		objCnt = getServerCount();
for(int i=0; i<objCnt; i++) {
	this.getServer(i).setReadonly();
}
	}

	public void checkIntegrity() throws SAXException {
		
	}

	
	/**
	 * The node name and the required Name are checked before any Server is read, so a bad element
	 * changes no children; each Server child element is then imported and appended in document
	 * order.
	 */
	public void importFromElement(Element element) throws ValidationException{
	if (!"ServerPriorityBlock".equals(element.getNodeName())) {
		throw new ValidationException("ServerPriorityBlock: can't import element(" + element.getNodeName() + ")!");
	}

	String value;

		value = XMLHelper.getAttribute(element, "Name");
		if (value==null)
			throw new ValidationException("ServerPriorityBlock/Name: attribute is required!");
		this.name = value;
	

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Server");
	for (int i = 0; i < v.size(); i++) {
		Server serverObj = new Server();
		serverObj.importFromElement((v.get(i)));
		this.addServer(serverObj);
	}
	
	}
	
	public Element exportToElement(Document doc)throws ValidationException {
		this.validate();
		Element element = doc.createElement("ServerPriorityBlock");

		// The null check never fails here because validate has already required a name.
		if (this.name != null)
			element.setAttribute("Name", this.name);
		
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;

	}
	
	/**
	 * For Name "B", if checkXMLContent returns it unchanged, and one Server, this writes
	 * <ServerPriorityBlock Name="B" NameSpace="rpc">, that Server's XML, then
	 * </ServerPriorityBlock>. With no Servers it ends in "/>" instead.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<ServerPriorityBlock ");
			
			if (this.name != null) {
				strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			}

			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			// The trim removes the trailing space after the last attribute.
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
				os_for_xml_generating.write("</ServerPriorityBlock>".getBytes("UTF-8"));
				
				
		}//end of try
		catch(IOException ioe) {
			throw new ValidationException(ioe.getMessage());
		}
	}


}
