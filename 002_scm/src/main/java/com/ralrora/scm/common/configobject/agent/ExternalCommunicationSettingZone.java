/*
 * Holds an ordered, repeatable list of ExternalCommunicationSetting children in the agent
 * namespace and carries it between SAX parsing, DOM elements and a UTF-8 byte stream. The children
 * live in the inherited children map under key 328104. The typed getters read that group, while
 * adds, sets and removals go through the inherited addChild, setChild and removeChild. Parsing
 * reaches the list through placeSonObject, and DOM import builds one ExternalCommunicationSetting
 * per matching child element. Both output paths write each child through that child's own export
 * or serialize method. validate checks nothing here, so an empty zone is accepted.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class ExternalCommunicationSettingZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	
	public ExternalCommunicationSettingZone() {
		// Every accessor below looks up key 328104, so the group must be registered here before
		// any of them runs.
		this.nameSpace="agent";		this.children.put(328104,new ChildGroup(0,Integer.MAX_VALUE));		
	}

	public String getObjectTypeName() {
		return "ExternalCommunicationSettingZone";
	}
	
	public void addExternalCommunicationSetting(ExternalCommunicationSetting value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");	
		}
		addChild(value);		
	}

	public void addExternalCommunicationSetting(int index,ExternalCommunicationSetting value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");	
		}
		addChild(index,value);		
	}

	/**
	 * Builds a new Vector from the group, so adding to or removing from the result leaves the zone
	 * unchanged; the elements are the same objects the zone holds.
	 */
	public Vector<ExternalCommunicationSetting> getExternalCommunicationSetting() { 
		Vector <ExternalCommunicationSetting> v = new Vector<ExternalCommunicationSetting>();
		ChildGroup objs = children.get(328104);
		for(int i=0; i<objs.size(); i++) {
			v.add((ExternalCommunicationSetting)objs.get(i));	
		}			
		return v;
	}

	public int getExternalCommunicationSettingCount() {
		ChildGroup childGroup = children.get(328104);
		return childGroup.size();
	}
		
	public ExternalCommunicationSetting getExternalCommunicationSetting(int index) { 
		ChildGroup childGroup = children.get(328104);
		return (ExternalCommunicationSetting)childGroup.get(index);
	}

	public void setExternalCommunicationSetting(int index, ExternalCommunicationSetting value){
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");	
		}
		setChild(index, value);		
	}

	/**
	 * Unlike the add and set methods, this one does not call isReadonly itself.
	 */
	public void removeExternalCommunicationSetting(ExternalCommunicationSetting value) {
		removeChild(value);		
	}

	public int getObjectType() {
		return 328103;	
	}

	public void validate() throws ValidationException {
			
	}

	/**
	 * The parser calls this with each finished child object. Only ExternalCommunicationSetting
	 * instances are kept; other objects are ignored without error. Exceptions from the add are
	 * wrapped in SAXException so the parser reports them.
	 */
	public void placeSonObject(AbstractSchema sonObject)	throws SAXException {
		if(sonObject instanceof ExternalCommunicationSetting) {
			try{	
				this.addExternalCommunicationSetting((ExternalCommunicationSetting)sonObject);
			}catch(RuntimeException e) {
				throw new SAXException(e);
			}catch(Exception e) {
				throw new SAXException(e);
			}
		}
			
      
	}

	public void putTextContent(String tContent) throws SAXException {
			
	}

	public void initByAttributes(Attributes attris) throws SAXException {
			
	}

	/**
	 * Marks this zone readonly first and then calls setReadonly on each contained setting, in
	 * index order.
	 */
	public void setReadonly() {
		super.setReadonly();		
		for(int i=0; i<this.getExternalCommunicationSettingCount();i++) {
			this.getExternalCommunicationSetting(i).setReadonly();			
		}
	}


	public void checkIntegrity() throws SAXException {
			
	}

	public void importFromElement(Element element) throws ValidationException {
		if(!"ExternalCommunicationSettingZone".equals(element.getNodeName())) {
			throw new ValidationException("ExternalCommunicationSettingZone: can't import element("+element.getNodeName()+")!");	
		}		
		// Children named ExternalCommunicationSetting are imported in the order XMLHelper returns
		// them. Each one is fully imported before it is added, so a failing child stops the
		// import, and the settings before it stay added.
		ArrayList<Element> v=XMLHelper.getChildElementByName(element, "ExternalCommunicationSetting");
		for(int i=0;i<v.size();i++){
			ExternalCommunicationSetting externalCommunicationSettingObj=new ExternalCommunicationSetting();
			externalCommunicationSettingObj.importFromElement(v.get(i));
			this.addExternalCommunicationSetting(externalCommunicationSettingObj);
		}
			
	}

	/**
	 * The element carries no text or attributes, only the exported children in list order.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ExternalCommunicationSettingZone");
		Vector v = getChildren();	
			for(int i=0; i<v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));	
			}	
			return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{		
			this.validate();		
			// Output the start tag called ExternalCommunicationSettingZone;	
			StringBuffer strAttrs = new StringBuffer("<ExternalCommunicationSettingZone ");
				
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}					
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));					
			// Output complex properties;
			boolean closed = false;			
			Vector v = getChildren();
			int cNum = v.size();
			// With no children the output closes as <ExternalCommunicationSettingZone
			// NameSpace="agent"/>. Otherwise > is written, each child serializes itself, and the
			// explicit end tag follows.
			if(cNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}		
			// Output the end tag called ExternalCommunicationSettingZone;		
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ExternalCommunicationSettingZone>".getBytes("UTF-8"));
			}	
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}	
	}


}
