/*
 * Holds one named group of NetworkInterface children and moves it between three forms: SAX parsing
 * (initByAttributes sets the attributes and placeSonObject adds each parsed child), DOM elements
 * (importFromElement and exportToElement), and UTF-8 XML written straight to a stream by
 * doSerialize. Children live in the inherited children map under key 328018, which the constructor
 * registers and the typed getters read. Mutators check the inherited readonly flag and throw an
 * Error once it is set, and setReadonly pushes the flag down to each child. Both output paths run
 * validate first, so a group without a Name cannot be exported or serialized.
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

public class NetworkInterfaceGroup extends AbstractSchema{

	private static final long serialVersionUID = 1L;
	/**
	 * Required: validate, initByAttributes and importFromElement each reject a missing Name.
	 */
	private String name;			//REQUIRED
	private String description;		//OPTION
	public NetworkInterfaceGroup(){
		super();
		this.nameSpace = "agent";
		// The group must exist before any getter runs, because getNetworkInterfaceCount and both
		// getters call children.get(328018) directly and use the result without a null check.
		children.put(328018,
				new ChildGroup(0, Integer.MAX_VALUE));
	}
	public String getObjectTypeName(){
		return "NetworkInterfaceGroup";
	}
	public String getName(){
		return name;
	}
	public void setName(String value){
		if ( this.isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}
	public String getOptDescription(){
		return this.description;
	}
	public void setOptDescription(String value){
		if ( this.isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.description = value;
	}
	public void addNetworkInterface(NetworkInterface value){
		if ( this.isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(value);
	}
	public void addNetworkInterface(int index, NetworkInterface value){
		if ( this.isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.addChild(index, value);
	}
	/**
	 * A new Vector is built on each call, so adding to or removing from the returned list leaves
	 * the stored children unchanged.
	 */
	public Vector<NetworkInterface> getNetworkInterface(){
		Vector<NetworkInterface> v = new Vector<NetworkInterface>();
		for( Transportable o : this.children.get(328018) ){
			v.add((NetworkInterface)o);
		}
		return v;
	}
	public int getNetworkInterfaceCount(){
		ChildGroup v = this.children.get(328018);
		return v.size();
	}
    public NetworkInterface getNetworkInterface(int index){
    	ChildGroup v = this.children.get(328018);
    	return (NetworkInterface)v.get(index);
    }
	public void setNetworkInterface(int index, NetworkInterface value){
		if ( this.isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		super.setChild(index, value);
	}
	public void removeNetworkInterface(NetworkInterface value){
		super.removeChild(value);
	}
    public int getObjectType(){
    	return 328068;
    }
	public void validate()
	throws ValidationException{
		if ( this.name == null ){
			throw new ValidationException("NetworkInterfaceGroup/Name: attribute is required!");
		}
	}
	/**
	 * The parser hands each finished child object here. Anything that is not a NetworkInterface is
	 * dropped without notice, and exceptions from adding are rethrown as SAXException so the
	 * parser reports them.
	 */
	public void placeSonObject(AbstractSchema sonObject)
	throws SAXException{
		if ( sonObject instanceof NetworkInterface ){
			try{
				this.addNetworkInterface((NetworkInterface)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}else{
			//I don't have any other sub-schema objects.
		}
	}
	public void putTextContent(String tContent)
	throws SAXException{
		//I don't have any text content for XML
	}
	public void initByAttributes(Attributes attris)
	throws SAXException{
		// A missing Name raises ValidationException inside the try, and the second catch wraps it
		// in SAXException. An absent Description leaves the field as it was.
		try{
			String value = attris.getValue("Name");
			if ( value == null ){
				throw new ValidationException("NetworkInterfaceGroup/Name: attribute is required!");
			}else{
				this.name = value;
			}
			value = attris.getValue("Description");
			if ( value != null  ){
				this.description = value;
			}
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	/**
	 * This object's flag is set first. The children are then walked by index so every
	 * NetworkInterface also rejects later changes.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt = this.getNetworkInterfaceCount();
		for(int i=0; i<objCnt; i++){
			this.getNetworkInterface(i).setReadonly();
		}
	}
	public void checkIntegrity()
	throws SAXException{ }
	public void importFromElement(Element element)
	throws ValidationException{
		if ( !"NetworkInterfaceGroup".equals(element.getNodeName()) ){
			throw new ValidationException("NetworkInterfaceGroup: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "Name");
		if ( value == null ){
			throw new ValidationException("NetworkInterfaceGroup/Name: attribute is required!");
		}else{
			this.name = value;
		}
		value = XMLHelper.getAttribute(element, "Description");
		if ( value != null  ){
			this.description = value;
		}
    	// Each matching element is imported into a new NetworkInterface before it is added. A
    	// child that fails its own import stops the loop, and the children already added stay in
    	// this group.
    	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "NetworkInterface");
		for(int i=0; i<v.size(); i++){
			NetworkInterface networkInterfaceObj = new NetworkInterface();
			networkInterfaceObj.importFromElement(v.get(i));
			addNetworkInterface(networkInterfaceObj);
		}
	}
	public Element exportToElement(Document doc)
	throws ValidationException{
		this.validate();
		Element element = doc.createElement("NetworkInterfaceGroup");
		if ( this.name != null ){
			element.setAttribute("Name", this.name);
		}
		if ( this.description != null ){
			element.setAttribute("Description", this.description);
		}
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException{
		try{
			this.validate();
			// The start tag is built without its closing bracket so that it can end either as an
			// empty element or as an open tag. For example, Name "lan" with no Description and no
			// children gives <NetworkInterfaceGroup Name="lan" NameSpace="agent"/>, because trim
			// drops the trailing space.
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<NetworkInterfaceGroup ");
			if ( this.name != null ){
				strAttrs.append("Name=\"").append( AbstractSchema.checkXMLContent(this.name) ).append("\" ");
			}
			if ( this.description != null ){
				strAttrs.append("Description=\"").append( AbstractSchema.checkXMLContent(this.description) ).append("\" ");
			}
			if ( this.nameSpace != null && this.nameSpace.trim().length() > 0 ){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			int cNum = 0;
			boolean closed = false;
			Vector<?> v = this.getChildren();
			cNum += v.size();
			// With one or more children the tag is opened with '>', each child writes itself in
			// turn, and closed switches the ending to the full close tag.
			if ( cNum > 0 ){
				os_for_xml_generating.write( '>' );
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if ( !closed ){
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			}else{
				os_for_xml_generating.write( "</NetworkInterfaceGroup>".getBytes("UTF-8") );
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
