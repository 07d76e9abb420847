/*
 * Models an SSARegData element in the rpc namespace that has no attributes of its own and two
 * child objects: a required AgentInfo and an optional SSAHostInfo, each kept in its own child
 * group under an integer key. Children arrive either from a SAX parser through placeSonObject,
 * which routes them to the typed setters, or from a DOM element through importFromElement.
 * validate demands an AgentInfo, and both exportToElement and doSerialize call it first, then emit
 * the stored children in the order getChildren returns them.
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

public class SSARegData extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	
	// constructor block
	//
	public SSARegData() {
		super();
		this.nameSpace = "rpc";
		// Both groups are created here, so the getters below can call size() on the looked-up
		// group without a null check.
		this.children.put(262149, new ChildGroup(1,1));
		this.children.put(262150, new ChildGroup(0,1));
	}
	
	public String getObjectTypeName() {
		return "SSARegData";
	}

	// son object methods
	//
	public AgentInfo getAgentInfo() {
		ChildGroup childGroup = this.children.get(262149);
		// Returns only the first object stored in the group, or null when the group is empty.
		if(childGroup.size() > 0) {
			return (AgentInfo)childGroup.get(0);			
		}
		else {
			return null;
		}
	}
	public void setAgentInfo(AgentInfo value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");	
		}
		// Passing null removes the current AgentInfo if one exists and does nothing otherwise; a
		// non-null value is stored through setChild.
		if(value==null) {
			AgentInfo obj = getAgentInfo();
			if(obj != null) {
				removeChild(obj);	
			}
		}
		else {
			setChild(value);	
		}
	}
	public SSAHostInfo getOptSSAHostInfo() {
		ChildGroup childGroup = this.children.get(262150);
		if(childGroup.size() > 0) {
			return (SSAHostInfo)childGroup.get(0);			
		}
		else {
			return null;
		}
	}
	public void setOptSSAHostInfo(SSAHostInfo value) {
		if(this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");	
		}
		if(value==null) {
			// Same null handling as setAgentInfo: null clears any existing SSAHostInfo, and a
			// missing one is a no-op.
			SSAHostInfo obj = getOptSSAHostInfo();
			if(obj != null) {
				removeChild(obj);	
			}
		}
		else {
			setChild(value);	
		}
	}
	
	public int getObjectType() {
		return 262148;
	}
	
	public void validate() throws ValidationException {
		// Only AgentInfo is checked, so an object without the optional SSAHostInfo still exports.
		if(this.getAgentInfo() == null) {
			throw new ValidationException("SSARegData/AgentInfo: " + "attribute is required!");	
		}
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Objects of any other type are silently dropped. The Error thrown for a read-only object
		// is neither a RuntimeException nor an Exception, so it escapes without being wrapped.
		if(sonObject instanceof AgentInfo) {
			try{
				this.setAgentInfo((AgentInfo)sonObject);
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		else
		if(sonObject instanceof SSAHostInfo) {
			try{
				this.setOptSSAHostInfo((SSAHostInfo)sonObject);
			} catch(RuntimeException re) {
				throw new SAXException(re);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}
	
	public void initByAttributes(Attributes attris) throws SAXException {
	}
	
	public void setReadonly() {
		super.setReadonly();
		// Read-only status is pushed down to each child that is present, so the whole subtree
		// refuses changes.
		if(this.getAgentInfo() != null) {
			this.getAgentInfo().setReadonly();
		}
		if(this.getOptSSAHostInfo() != null) {
			this.getOptSSAHostInfo().setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
		try{
			// Only the group lookup is exercised here. Any Throwable it raises, such as a
			// NullPointerException if the key held no group, becomes a SAXException that names
			// AgentInfo.
			this.children.get(262149).size();
		} catch(Throwable t) {
			throw new SAXException("SSARegData: can't import element == AgentInfo!");	
		}
	}
	
	public void importFromElement(Element element) throws ValidationException {
		if(!"SSARegData".equals(element.getNodeName())) {
			throw new ValidationException("SSARegData: " + "can't import element(" + element.getNodeName() + ")!");	
		}
		
		ArrayList<Element> v = null; 
		v = XMLHelper.getChildElementByName(element, "AgentInfo");
		// Exactly one AgentInfo child is accepted; zero children and two children both fail.
		if(v.size() != 1) {
			throw new ValidationException("SSARegData/AgentInfo: " + "element is require!");	
		}
		AgentInfo agentInfoObj = new AgentInfo();
		// The child is fully imported before it is attached, so a failure in its import leaves
		// this object unchanged.
		agentInfoObj.importFromElement(v.get(0));
		this.setAgentInfo(agentInfoObj);
		
		v = XMLHelper.getChildElementByName(element, "SSAHostInfo");
		// When several SSAHostInfo children exist, only the first is imported and the rest are
		// ignored.
		if(v.size() > 0) {
			SSAHostInfo sSAHostInfoObj = new SSAHostInfo();
			sSAHostInfoObj.importFromElement(v.get(0));
			this.setOptSSAHostInfo(sSAHostInfoObj);
		}
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
	
		// An object without an AgentInfo fails here, before any element is created.
		this.validate();
		Element element = doc.createElement("SSARegData");
		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<SSARegData ");
			
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With no stored children the element is written self-closed as "<SSARegData
			// NameSpace="rpc"/>". Otherwise ">" is written and each child serializes itself into
			// the same stream.
			if(cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
		
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else {
				os_for_xml_generating.write("</SSARegData>".getBytes("UTF-8"));
			}
			
		}
		catch(IOException ioe) {
			// Only the message of the IOException is kept in the ValidationException.
			throw new ValidationException(ioe.getMessage());
		}
	}
}
