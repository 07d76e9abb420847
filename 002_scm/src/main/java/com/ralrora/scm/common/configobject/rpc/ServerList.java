/*
 * Holds an rpc ServerList configuration node: an optional Name attribute plus an ordered,
 * unbounded list of ServerPriorityBlock children kept in the inherited child map under key 262209.
 * Values arrive either from SAX callbacks (initByAttributes for the attribute, placeSonObject for
 * each child) or from a DOM element through importFromElement. They leave either as a DOM element
 * or as UTF-8 XML text. After setReadonly, the name setter, the add and set methods, and the
 * import throw Error, and the flag is pushed down to every block.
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

public class ServerList extends AbstractSchema {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Read from and written to the Name attribute; it may stay null, and then no Name attribute is
	 * produced.
	 */
	private String name;

	public ServerList() {
		super();
		nameSpace = "rpc";

		// child group holding the ServerPriorityBlock elements
		this.children.put(262209, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "ServerList";
	}

	
	/**
	 * Returns the Name attribute value, or null when none was read or set.
	 */
	public String getOptName() {
		return this.name;
	}

	public void setOptName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.name = value;
	}

	
public void addServerPriorityBlock(ServerPriorityBlock value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	addChild(value);
	}
	
	public void addServerPriorityBlock(int index, ServerPriorityBlock value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	addChild(index, value);
	}

	/**
	 * Returns a new Vector of the blocks, cast from the 262209 group; editing the returned Vector
	 * does not change this object's children.
	 */
	public Vector<ServerPriorityBlock> getServerPriorityBlock() {
		Vector<ServerPriorityBlock> v = new Vector<ServerPriorityBlock>();
		for(Transportable child :this.children.get(262209)) {
			v.add((ServerPriorityBlock)child);
		}
		return v;	
	}

	
	public int getServerPriorityBlockCount() {
		ChildGroup childGroup = this.children.get(262209);
		return childGroup.size();
	}
	
	public ServerPriorityBlock getServerPriorityBlock(int index) {
	ChildGroup childGroup = this.children.get(262209);
	return (ServerPriorityBlock)childGroup.get(index);
	}
	public void setServerPriorityBlock(int index, ServerPriorityBlock value) {
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	setChild(index, value);
	}
	public void removeServerPriorityBlock(ServerPriorityBlock value) {
	removeChild(value);
	}
	
	
	/**
	 * The child group key 262209 set in the constructor is the same number
	 * ServerPriorityBlock.getObjectType returns.
	 */
	public int getObjectType() {
		return 262208;
	}

	public void validate() throws ValidationException {
		
	}

	/**
	 * Any exception from addServerPriorityBlock is wrapped in a SAXException so the parse stops;
	 * child objects of other types are dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
		if (sonObject instanceof ServerPriorityBlock) {
			try {
				this.addServerPriorityBlock((ServerPriorityBlock) sonObject);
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
	 * Name is optional here: a missing attribute leaves the current value, which is null on a new
	 * object.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		
		try {
			String value;
			
			value = attris.getValue("Name");
			if (value!=null)
				this.name = value;
			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
		
	}

	/**
	 * Marks this object, then each block by index, so setReadonly reaches every level below.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt;
		objCnt = getServerPriorityBlockCount();
for(int i=0; i<objCnt; i++) {
	this.getServerPriorityBlock(i).setReadonly();
}
	}

	public void checkIntegrity() throws SAXException {
		
	}

	
	/**
	 * Rejects a mismatched node name before touching any field; then copies Name only when present
	 * and appends each ServerPriorityBlock child element in document order.
	 */
	public void importFromElement(Element element) throws ValidationException{
	if (!"ServerList".equals(element.getNodeName())) {
		throw new ValidationException("ServerList: can't import element(" + element.getNodeName() + ")!");
	}

	String value;

		value = XMLHelper.getAttribute(element, "Name");
		if (value!=null)
			this.name = value;
	

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ServerPriorityBlock");
	for (int i = 0; i < v.size(); i++) {
		ServerPriorityBlock serverPriorityBlockObj = new ServerPriorityBlock();
		serverPriorityBlockObj.importFromElement((v.get(i)));
		this.addServerPriorityBlock(serverPriorityBlockObj);
	}
	
	}
	
	/**
	 * The DOM form carries Name when set but no NameSpace attribute, unlike doSerialize.
	 */
	public Element exportToElement(Document doc)throws ValidationException {
		this.validate();
		Element element = doc.createElement("ServerList");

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
	 * For Name "x", if checkXMLContent returns "x" unchanged, and no blocks, this writes
	 * <ServerList Name="x" NameSpace="rpc"/>. With blocks it writes '>', each block's serialized
	 * XML in order, then </ServerList>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<ServerList ");
			
			if (this.name != null) {
				// Name passes through checkXMLContent before being quoted, while nameSpace below
				// is appended as it is.
				strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			}

			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			// Trimming removes the space after the last attribute before '>' or '/>' is written.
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
				os_for_xml_generating.write("</ServerList>".getBytes("UTF-8"));
				
				
		}//end of try
		catch(IOException ioe) {
			// Only the IOException message is kept in the ValidationException.
			throw new ValidationException(ioe.getMessage());
		}
	}


}
