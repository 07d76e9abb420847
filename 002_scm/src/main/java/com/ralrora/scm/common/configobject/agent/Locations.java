/*
 * Keeps an ordered collection of Location child objects for the agent namespace. They are stored
 * in an inherited child group registered in the constructor and looked up under the same key by
 * every accessor. Children arrive through addLocation, through placeSonObject during SAX parsing,
 * or through importFromElement, which builds a Location from each matching element. Output writes
 * no attribute besides NameSpace and delegates to each child, and setReadonly locks this container
 * together with each Location it holds.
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

public class Locations extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	public Locations() {
		this.nameSpace = "agent";
		// child group keyed by the Location object type
		children.put(327716,new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "Locations";
	}

	/**
	 * Both overloads check the read-only flag and then hand the value to the inherited addChild,
	 * the second one together with the caller's index.
	 */
	public void addLocation(Location value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}
	public void addLocation(int index,Location value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index,value);
	}
	/**
	 * Builds a fresh Vector on each call by iterating the child group and casting every member to
	 * Location, so adding to or removing from the returned Vector does not change this object's
	 * children.
	 */
	public Vector<Location> getLocation() {
		Vector<Location> v = new Vector<Location>();
		ChildGroup childGroup = children.get(Integer.valueOf(327716));
		for(Transportable child:childGroup){
			v.add((Location)child);
		}
		return v;
	}
	public int getLocationCount(){
		ChildGroup childGroup = children.get(Integer.valueOf(327716));
		return childGroup.size();
	}
	public Location getLocation(int index) {
		ChildGroup childGroup = children.get(Integer.valueOf(327716));
		return (Location)childGroup.get(index);
	}
	public void setLocation(int index, Location value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index,value);
	}
	public void removeLocation(Location value){
		this.removeChild(value);
	}

	public int getObjectType() {
		return 327715;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Any son object that is not a Location is ignored without error.
		if(sonObject instanceof Location){
			// An Error thrown by addLocation on a read-only object is neither a RuntimeException
			// nor an Exception, so it passes both handlers and propagates unwrapped.
			try{
				this.addLocation((Location)sonObject);
			}catch(RuntimeException rtex){
				throw new SAXException(rtex);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	
	public void setReadonly(){
		super.setReadonly();
		//children
		int objCnt = this.getLocationCount();
		for(int i=0;i<objCnt;i++){
			this.getLocation(i).setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException{
		if(!"Locations".equals(element.getNodeName()))
			throw new ValidationException("Locations: can't import element("+element.getNodeName()+")!");
		ArrayList<Element> v = null;
		// Each element returned for the name Location is imported into a new Location and added in
		// list order; if one import throws, the Locations added before it stay in place.
		v = XMLHelper.getChildElementByName(element,"Location");
		for(int i=0;i<v.size();i++){
			Location locationObj = new Location();
			locationObj.importFromElement(v.get(i));
			this.addLocation(locationObj);
		}
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("Locations");
		
		
		// Exported children come from getChildren rather than getLocation, and each child appends
		// its own element under Locations.
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * Writes this object as XML; self-closing when it has no children.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			boolean closed = false;
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<Locations ");
			
			if(nameSpace!=null&&nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// With no Location children the result is <Locations NameSpace="agent"/>; otherwise
			// each child serializes itself between the start and end tags.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
			}
			for(int i=0;i<v.size();i++){
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</Locations>".getBytes("UTF-8"));
			}
		}catch(IOException ioex){
			throw new ValidationException(ioex.getMessage());
		}
	}

}
