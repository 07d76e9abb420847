/*
 * Holds one report entry that ties a required Subnet string attribute to a single
 * ReProfileUptodate child, in the "report" namespace. It can be filled in two ways: from SAX
 * callbacks, where initByAttributes sets the subnet and placeSonObject attaches the child, or from
 * a DOM element through importFromElement. It is written out either as a DOM element or as UTF-8
 * bytes on a stream, and both output paths call validate first. After setReadonly, every setter
 * throws an Error, and the flag is passed down to the attached child.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class ReProfileUptodateBySubnet extends ConfigObject{
	private static final long serialVersionUID = 1L;
	//required (String)
	private String subnet;
	public ReProfileUptodateBySubnet() {
		super();
		super.nameSpace = "report";
		// The child slot is registered under the same Integer key that getReProfileUptodate and
		// checkIntegrity read, so all three must stay in step.
		children.put(new Integer(131129), new ChildGroup(1,1));
	}
	
	public String getObjectTypeName() {
		return "ReProfileUptodateBySubnet";
	}
	//property method(getter)
	public String getSubnet(){
		return this.subnet;
	}
	//property method(setter)
	public void setSubnet(String value){
		// Error is not a subclass of Exception, so the catch blocks in placeSonObject do not turn
		// this into a SAXException.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.subnet=value;
	}
	//property method(getter)
	public ReProfileUptodate getReProfileUptodate(){
		ChildGroup childGroup = children.get(new Integer(131129));
		// Yields the first object in the slot, or null when it is empty; validate relies on that
		// null.
		if (childGroup.size()>0)
			return (ReProfileUptodate)childGroup.get(0);
		else return null;
	}
	//property method(setter)
	public void setReProfileUptodate(ReProfileUptodate value){
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// A null value clears the slot by removing the current child, and does nothing if the slot
		// is already empty.
		if (value==null) {
			ReProfileUptodate obj=this.getReProfileUptodate();
			if (obj!=null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	 public int getObjectType() {
	  	return 131130;
	 }	
	 public void validate() throws ValidationException {
	   	if (this.subnet == null) {
	  		throw new ValidationException("ReProfileUptodateBySubnet/Subnet: attribute is required!");
	  	}
	   	if (this.getReProfileUptodate() == null) {
	  		throw new ValidationException("ReProfileUptodateBySubnet/ReProfileUptodate: attribute is required!");
	  	}
	 }
	 public void placeSonObject(AbstractSchema se) throws SAXException {
	    // Only a ReProfileUptodate is placed; any other object type is ignored without error.
	    if (se instanceof ReProfileUptodate) {
	    	try {
	    		this.setReProfileUptodate((ReProfileUptodate)se);
	    	} catch (RuntimeException re) {
	        	throw new SAXException(re);
	        } catch (Exception ve) {
	        	throw new SAXException(ve);
	        }
	        return;
	    }
	 }	
	 public void putTextContent(String tContent) throws SAXException {
	 }	
	 public void initByAttributes(Attributes attris) throws SAXException {
	    try {
	    	String value;
	    	value=attris.getValue("Subnet");
	    	// Only the attribute is read here, because the child arrives later through
	    	// placeSonObject, so a missing child is caught only by validate.
	    	if (value==null) {
	    		throw new ValidationException("ReProfileUptodateBySubnet/Subnet: attribute is required!");
	    	} else {
	    		this.subnet=value;
	    	}
	    } catch (RuntimeException re) {
	        throw new SAXException(re);
	    } catch (Exception ve) {
	        throw new SAXException(ve);
	    }
	 }	
	 public void setReadonly() {
	  	super.setReadonly();
  		if (this.getReProfileUptodate()!=null)
   			this.getReProfileUptodate().setReadonly();
	 }	
	 public void checkIntegrity() throws SAXException {
	   	try {
	   		// fails only if the child group is not registered
	   		ChildGroup childGroup = children.get(new Integer(131129));
	   		if (childGroup.size() > 0);
	  	} catch (Throwable t) {
	   		throw new SAXException("ReProfileUptodateBySubnet: can't import element == ReProfileUptodate!");
	   	}
	 }
	 public void importFromElement(Element element) throws ValidationException {
	   	if (!"ReProfileUptodateBySubnet".equals(element.getNodeName())) {
	   		throw new ValidationException("ReProfileUptodateBySubnet: can't import element(" + element.getNodeName() + ")!");
	  	}
	 		String value;
	 	value=XMLHelper.getAttribute(element,"Subnet");
	 	if (value==null) {
	  		throw new ValidationException("ReProfileUptodateBySubnet/Subnet: attribute is required!");
	  	} else {
	  		this.subnet=value;
	  	 }
	 	ArrayList v;
	   	v=XMLHelper.getChildElementByName(element, "ReProfileUptodate");
	   	// Exactly one matching child is accepted: zero or two both fail. The child is fully
	   	// imported before it is attached, so a failure inside it leaves the previous child in
	   	// place, although subnet has already been overwritten.
	   	if (v.size()!=1) {
	   		throw new ValidationException("ReProfileUptodateBySubnet/ReProfileUptodate: element is require!");
	   	} else {
	   		ReProfileUptodate reProfileUptodateObj = new ReProfileUptodate();
	   		reProfileUptodateObj.importFromElement((Element)v.get(0));
	   		this.setReProfileUptodate(reProfileUptodateObj);
	   	}
	 }
	 public Element exportToElement(Document doc) throws ValidationException {
	 	// Validation runs before the element is created, so an incomplete object throws without
	 	// adding anything to doc.
	 	this.validate();
	 	Element element;
	 	element = doc.createElement("ReProfileUptodateBySubnet");
		if (this.subnet!=null)
	  	  	element.setAttribute("Subnet", this.subnet);
	 	Vector v;
	 	v = this.getChildren();
	 	for (int i=0; i<v.size(); i++) {
	    	Transportable t = (Transportable)v.get(i);
	    	element.appendChild(t.exportToElement(doc));
	   	}
	   	return element;
	 }
	 public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
	 	try {	
	 		// create the start element tag
	 		this.validate();
	 		StringBuffer strAttrs = new StringBuffer("<ReProfileUptodateBySubnet ");
	 		if (this.subnet!=null)
		  	  	strAttrs.append("Subnet=\"").append(this.checkXMLContent(subnet)).append("\" ");
	 		if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
		  		strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		  	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	 		boolean closed = false;
	 		Vector v = this.getChildren();
	 		int cNum = v.size();
	 		// With children, '>' opens the tag, each child writes itself in order, and an explicit
	 		// end tag follows; with none, the tag self-closes.
	 		if(cNum > 0) {
	   			os_for_xml_generating.write('>');
	   			closed = true;
	   			for (int i=0; i<v.size(); i++) {
	    			Transportable t = (Transportable)v.get(i);
	    			t.doSerialize(os_for_xml_generating);	    	
	   			}
	  		}
	  		if (!closed){
	   			os_for_xml_generating.write("/>".getBytes("UTF-8"));
	  		}else{
	   			os_for_xml_generating.write("</ReProfileUptodateBySubnet>".getBytes("UTF-8"));
	  		}
		} catch (IOException e) {
	  	// Stream failures come out as a ValidationException that carries only the IOException
	  	// message.
	  	throw new ValidationException(e.getMessage());
		}
	 }
}
