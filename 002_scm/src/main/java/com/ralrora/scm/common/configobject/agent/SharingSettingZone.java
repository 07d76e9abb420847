/*
 * Groups any number of SharingSetting objects under one SharingSettingZone element. The
 * constructor registers a child group for them, and the getters read that group by key. The SAX
 * callback placeSonObject, importFromElement and the add methods pass new entries to the inherited
 * addChild. setReadonly freezes the zone and then each contained SharingSetting. Both writers emit
 * whatever getChildren returns, with NameSpace as the zone's only attribute, written only by
 * doSerialize.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

public class SharingSettingZone extends AbstractSchema {
	
	private static final long serialVersionUID = 1;
	

	public SharingSettingZone () {
	    super();
	    nameSpace = "agent";
		// any number of SharingSetting children
		ChildGroup g;
		// The key must equal SharingSetting.getObjectType(), because every getter below looks the
		// group up by this same number.
		g = new ChildGroup(0,Integer.MAX_VALUE);
		children.put(Integer.valueOf(328003),g);
	}
	
	public String getObjectTypeName(){
		return "SharingSettingZone";
	}
	
	 
	public void addSharingSetting (SharingSetting value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addSharingSetting (int index, SharingSetting value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index,value);
	}
	public Vector<SharingSetting> getSharingSetting () {
		// Returns a new Vector, so adding to or removing from it leaves the zone's children
		// unchanged; the SharingSetting objects inside are the same instances.
		Vector<SharingSetting> v = new Vector<SharingSetting>();
		ChildGroup childGroup = children.get(Integer.valueOf(328003));
		for (Transportable child: childGroup)
			v.add((SharingSetting) child);
		return v;
	}

	public int getSharingSettingCount() {
		ChildGroup childGroup = children.get(Integer.valueOf(328003));
		return childGroup.size();
	}

	public SharingSetting getSharingSetting (int index) {
		ChildGroup childGroup = children.get(Integer.valueOf(328003));
		// The index goes straight to ChildGroup.get with no range check here.
		return (SharingSetting) childGroup.get(index);
	}

	public void setSharingSetting (int index, SharingSetting value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeSharingSetting (SharingSetting value) {
		removeChild(value);
	}

	
	 
	
	public int getObjectType() {
		return 328002;
	}
	
	/**
	 * The zone has no constraints of its own; an empty zone validates and is written as a
	 * self-closed element.
	 */
	public void validate () throws ValidationException {
	}

	
	public void placeSonObject(AbstractSchema sonObject)
		throws org.xml.sax.SAXException {
		
		// Only SharingSetting children are accepted, and any other type is ignored without error;
		// exceptions from addSharingSetting are rethrown as SAXException so the parser sees them.
		if (sonObject instanceof SharingSetting) {
			try {
				addSharingSetting((SharingSetting) sonObject);
				return;
			} catch (RuntimeException rex) {
				throw new org.xml.sax.SAXException(rex);
			} catch (Exception ex) {
				throw new org.xml.sax.SAXException(ex);
			}
		}
		
	}

	
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
		
	}

	
	public void initByAttributes(org.xml.sax.Attributes attris)
		throws org.xml.sax.SAXException {
	}

	public void setReadonly() {
		super.setReadonly();
		
		 
		// The zone is marked first, then each child in turn; afterwards addSharingSetting,
		// setSharingSetting and every SharingSetting setter throw Error.
		int objCnt = getSharingSettingCount();
		for (int i=0;i<objCnt;i++) {
			SharingSetting obj = getSharingSetting(i);
			obj.setReadonly();
		}
		
	}
	
	public void checkIntegrity() throws org.xml.sax.SAXException {
		
	}
	
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException{

	    if (!"SharingSettingZone".equals(element.getNodeName())) {
	        throw new ValidationException("SharingSettingZone: can't import element("+element.getNodeName()+")!");
	    }
	    
	    
	    // Child elements are imported in the order returned and added one by one; if one fails,
	    // the ones before it remain in the zone.
	    java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element,"SharingSetting");
	    for (int i=0;i<v.size();i++) {
	        SharingSetting sharingSettingObj = new SharingSetting();
	        sharingSettingObj.importFromElement(v.get(i));
	        addSharingSetting(sharingSettingObj);
	    }
	    
	    
	    
	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
	    validate();
		
	    org.w3c.dom.Element element = doc.createElement("SharingSettingZone");
	    
	    
	    
	    // Each contained SharingSetting produces its own element, and one missing a required value
	    // makes the whole export fail.
	    Vector<?> v = getChildren();
	    for (int i=0;i<v.size();i++) {
	        Transportable t = (Transportable) v.get(i);
	        element.appendChild(t.exportToElement(doc));
	    }

	    return element;
	}
	
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		
	    try {
	        
	        validate();
	        
	        StringBuffer strAttrs = new StringBuffer();
	        strAttrs.append("<SharingSettingZone ");

	        if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
	        	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        }
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	        
	        // A new zone with no children writes <SharingSettingZone NameSpace="agent"/>;
	        // otherwise '>' is written, each child serializes itself into the same stream, and the
	        // end tag follows.
	        boolean closed = false;

		    Vector<?> v = getChildren();
		    int cNum = v.size();
		    if (cNum>0) {
		        os_for_xml_generating.write('>');
		        closed = true;
		        for (int i=0;i<v.size();i++) {
		            Transportable t = (Transportable) v.get(i);
		            t.doSerialize(os_for_xml_generating);
		        }
		        
		    }

	        if (!closed) {
	            os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        } else {
	            os_for_xml_generating.write("</SharingSettingZone>".getBytes("UTF-8"));
	        }
	        
	    } catch (java.io.IOException ioex) {
	        // Only the I/O error's message is passed on.
	        throw new ValidationException(ioex.getMessage());
	    } 
	    
	}

}
