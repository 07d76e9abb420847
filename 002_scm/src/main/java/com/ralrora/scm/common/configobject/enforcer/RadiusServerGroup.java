/*
 * Represents a RadiusServerGroup element with required FriendlyName and Id attributes and a list
 * of RadiusServer children, and converts it between Java objects and XML. A SAX parser fills it
 * through initByAttributes and then placeSonObject for each child; a DOM element fills it through
 * importFromElement; setters fill it directly. After setReadonly, setters and adders throw Error
 * and every child is frozen too. exportToElement builds a DOM element and doSerialize writes UTF-8
 * text, and both run validate first.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class RadiusServerGroup extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String friendlyName;
private String id;
	

public RadiusServerGroup() {

	nameSpace = "enforcer";

	// Registers the child group under key 393258, the same key that every RadiusServer accessor
	// below looks up.
	children.put(393258, new ChildGroup(0, Integer.MAX_VALUE));

}

public String getObjectTypeName() {
	return "RadiusServerGroup";
}

public String getFriendlyName() {
	return friendlyName;
}
public void setFriendlyName(String value) {
	// Throws Error rather than a checked exception, so a write to a frozen object fails hard
	// without a throws clause; the setters and adders below repeat this guard.
	if(isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
	this.friendlyName = value;
}

		

public String getId() {
	return id;
}
public void setId(String value) {
	if(isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
	this.id = value;
}

		

public void addRadiusServer(RadiusServer value) {
	if(isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
	addChild(value);
}

public void addRadiusServer(int index,RadiusServer value) {
	if(isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
	addChild(index,value);
}

/**
 * Copies the child references into a new Vector on each call, so changing the returned Vector
 * leaves the group unchanged; a non-RadiusServer under the key would fail the cast.
 */
public Vector<RadiusServer> getRadiusServer() {

	Vector<RadiusServer> v = new Vector<RadiusServer>();

	int objType = 393258;

	ChildGroup v1 = children.get(objType);

	for (int i = 0; i < v1.size(); i++) {
		v.add((RadiusServer) v1.get(i));
	}

	return v;

}

public int getRadiusServerCount() {
	ChildGroup childGroup = children
			.get(393258);
	return childGroup.size();
}

public RadiusServer getRadiusServer(
		int index) {

	RadiusServer schemaObj = null;

	ChildGroup childGroup = children
			.get(393258);

	schemaObj = (RadiusServer) childGroup.get(index);

	return schemaObj;
}

public void setRadiusServer(int index,
		RadiusServer value) {
	if(isReadonly()) {throw new Error("The schema object is got by readonly, can't be changed!");}
	this.setChild(index, value);
}

public void removeRadiusServer(RadiusServer value) {
	removeChild(value);
}



public int getObjectType() {
	return 393259;
}

public void validate() throws ValidationException {
	if(friendlyName==null) { throw new ValidationException("RadiusServerGroup/FriendlyName: attribute is required!"); }
	if(id==null) { throw new ValidationException("RadiusServerGroup/Id: attribute is required!"); }

}

@Override
public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	// Children of any other type are ignored here rather than raising an error.
	if (sonObject instanceof RadiusServer) {
		try {
			// Only exceptions are wrapped into SAXException; the Error thrown for a read-only
			// group is not caught and passes straight up.
			this.addRadiusServer((RadiusServer) sonObject);
	       } catch (RuntimeException e) {
			throw new SAXException(e);
	       } catch (Exception e) {
			throw new SAXException(e);
	       }
	}
}

@Override
public void putTextContent(String tContent) throws SAXException {
	
}

@Override
public void initByAttributes(Attributes attris) throws SAXException {
	try{

		String value;
		

		value=attris.getValue("FriendlyName");
		// A missing attribute becomes a ValidationException, which the outer catch wraps into
		// SAXException so the parse fails.
		if(value==null) {throw new ValidationException("RadiusServerGroup/FriendlyName: attribute is required!");}

		// Assigns the field directly instead of calling the setter, so this path skips the
		// read-only check.
		this.friendlyName=value;

		

		value=attris.getValue("Id");
		if(value==null) {throw new ValidationException("RadiusServerGroup/Id: attribute is required!");}

		this.id=value;

		

       } catch(RuntimeException e) { 
		throw new SAXException(e); 
       } catch(Exception e) { 
       	throw new SAXException(e); 
       } 
}

@Override
public void setReadonly() {
	super.setReadonly();

	// Freezes each RadiusServer as well, so a read-only group cannot be changed through objects
	// returned by getRadiusServer.
	int objCnt = getRadiusServerCount();
	for(int i=0; i<objCnt; i++) {
		RadiusServer child = getRadiusServer(i);
		child.setReadonly();
	}

}

@Override
public void checkIntegrity() throws SAXException {


}

@Override
public void importFromElement(Element element) throws ValidationException {
	
	// The node name must match exactly, so a prefixed name such as "x:RadiusServerGroup" is
	// rejected.
	if(!"RadiusServerGroup".equals(element.getNodeName())){ throw new ValidationException("RadiusServerGroup: can't import element("+element.getNodeName()+")!"); }
	
	String value;
	

	value=XMLHelper.getAttribute(element,"FriendlyName");
	if(value==null) {throw new ValidationException("RadiusServerGroup/FriendlyName: attribute is required!");}

	this.friendlyName=value;

	

	value=XMLHelper.getAttribute(element,"Id");
	if(value==null) {throw new ValidationException("RadiusServerGroup/Id: attribute is required!");}

	this.id=value;

	

	// Each matching child element becomes a new RadiusServer filled by its own importFromElement;
	// a failure in any child aborts the import, with the attributes above already assigned.
	ArrayList<Element> v=XMLHelper.getChildElementByName(element,"RadiusServer");

	for(int i=0; i<v.size(); i++) {
		RadiusServer radiusServerObj = new RadiusServer();
		radiusServerObj.importFromElement( v.get(i) );
		this.addRadiusServer(radiusServerObj);
	      }


}

@Override
public Element exportToElement(Document doc) throws ValidationException {
	
	// Once validate passes, both fields are non-null, so the null checks below always take the
	// attribute branch.
	this.validate();
	Element element = doc.createElement("RadiusServerGroup");
	
	if(friendlyName!=null) {element.setAttribute("FriendlyName",friendlyName); } 

	

	if(id!=null) {element.setAttribute("Id",id); } 

	

	Vector<?> v = this.getChildren();
	for(int i=0; i<v.size(); i++) {
		Transportable t = (Transportable) v.get(i);
		element.appendChild(t.exportToElement(doc));
	}
	
	return element;
}

@Override
public void doSerialize(OutputStream os_for_xml_generating ) throws ValidationException {
try {
	this.validate();

	boolean closed = false;
	
	// Attribute values go through checkXMLContent, while the NameSpace value is appended as it is.
	StringBuffer strAttrs = new StringBuffer("<RadiusServerGroup ");
	
	if(friendlyName!=null) {strAttrs.append("FriendlyName=\""+ checkXMLContent(friendlyName) + "\" "); }

		

	if(id!=null) {strAttrs.append("Id=\""+ checkXMLContent(id) + "\" "); }

		

	if(this.nameSpace!=null && this.nameSpace.trim().length()>0) {strAttrs.append("NameSpace=\""+this.nameSpace+"\" ");}

	// trim drops the space after the last attribute, so the tag ends directly, e.g.
	// <RadiusServerGroup FriendlyName="..." Id="..." NameSpace="enforcer".
	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	Vector<?> v = this.getChildren();
	int cNum=v.size();
	// With children, '>' closes the start tag and an end tag follows the children; with none, "/>"
	// makes a self-closing element.
	if(cNum>0) {
		os_for_xml_generating.write('>');
		closed=true;
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			t.doSerialize(os_for_xml_generating);
		}
	}

	if(!closed) {
		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	} else {
		os_for_xml_generating.write("</RadiusServerGroup>".getBytes("UTF-8"));
	}

} catch (IOException e) {
	throw new ValidationException( e.getMessage() );
}
}

}
