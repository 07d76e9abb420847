/*
 * Models a named group of Time entries in the agent namespace, with a required Name, an optional
 * Description and any number of Time children. Data comes in by SAX parsing through
 * initByAttributes and placeSonObject, by DOM import through importFromElement, or through the
 * setters and addTime. It goes out as a DOM element or as UTF-8 XML text written straight to a
 * stream. Every mutator except removeTime throws once the object is readonly, and setReadonly
 * pushes that flag down to each Time child.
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

public class TimeGroup extends AbstractSchema {
    private static final long serialVersionUID = 1L;

	private String name;
	private String description;


    // Constructor
	public TimeGroup() {
		 this.nameSpace="agent";
		 
		 // getTime, getTimeCount and getTime(idx) all read the group stored under key 328059, so
		 // it is registered here before any of them can run.
		 children.put(328059, new ChildGroup(0,Integer.MAX_VALUE));
	}
	public String getObjectTypeName() {
		return "TimeGroup";
	}

    /**
     *
     * @return String
     */
	public String getName() {
		 return name;
	}
    /**
     * Set object value
     *
     * @param newVal
     */
	public void setName(String newVal) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

        name=newVal;
	}

    /**
     *
     * @return String
     */
	public String getOptDescription() {
		 return description;
	}
    /**
     * Set object value
     *
     * @param newVal
     */
	public void setOptDescription(String newVal) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

        description=newVal;
	}

	public void addTime(Time originalObj) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

    	addChild(originalObj);
	}

	public void addTime(int idx,Time originalObj) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

    	addChild(idx,originalObj);
	}


    /**
     *
     * @return Vector
     */
	
	public Vector<Time>  getTime() {
		/**
		 * Return a *NEW* Vector object instead of the true array list in case of
		 * any modification on this array make the list changed.
		 */
	    Vector<Time> returnVector = new Vector<Time>();
		
	    // Only the list is a copy; the Time objects in it are the ones this group holds, so
	    // changing a returned Time changes the group's entry.
	    for (Transportable child : this.children.get(328059)) {
	    	returnVector.add((Time)child);
	    }

	    return returnVector;
	}

	public int  getTimeCount() {
		ChildGroup cGroup=this.children.get(328059);
		return cGroup.size();
	}

	public Time  getTime(int idx) {
		ChildGroup cGroup=this.children.get(328059);
		return (Time)(cGroup.get(idx));
	}

    /**
     * Set item of Child Object
     *
     * @param newVal
     * @param idx
     */
	public void setTime(int idx, Time newVal) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

		setChild(idx, newVal);
	}

    /**
     * Remove child object specified by original object
     *
     * @param originalObj
     */
	public void removeTime(Time originalObj) {
    	removeChild(originalObj);
	}

	/**
	 * method for getting object type ID
	 */
	public int getObjectType() {
		return 328058;
	}

	public void validate() throws ValidationException {

		// Name is the only required value; a null Description and zero Time children both pass.
		if (name==null) {
			 throw new ValidationException("TimeGroup/Name: attribute is required!");
		}
	  
		
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof Time){

			// A readonly group makes addTime throw Error, which neither catch below matches, so it
			// escapes unwrapped; other failures become SAXException. Children that are not Time
			// fall through this test and are dropped without notice.
			try {
				this.addTime((Time)sonObject);
			} catch (RuntimeException ei) {
				throw new SAXException(ei);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		//Now we need get all attributes from attris and put it into schema object
		try{
			String value;
			value=attris.getValue("Name");
			// A missing Name becomes a ValidationException, which the second catch wraps in a
			// SAXException for the parser.
			if(value==null){
				throw new ValidationException("TimeGroup/Name: attribute is required!");
			}
			this.name=value;
			
			value=attris.getValue("Description");
			// When Description is absent the field keeps whatever value it already held rather
			// than being cleared.
			if(value!=null){
				this.description=value;
			}
			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

    /**
     * Mark this object and all child Time objects as read-only
     */
    public void setReadonly() {
    	super.setReadonly();
    	//Bind arrayList too.
    	int objCnt=this.getTimeCount();
    	// The count is read once before the loop, and each Time child gets its own setReadonly
    	// call, so the readonly flag reaches every entry.
    	for(int i=0;i<objCnt;i++){
    		Time childObj=this.getTime(i);
    		childObj.setReadonly();
    	}

    }

	public void checkIntegrity() throws SAXException {
		
	}

	public void importFromElement(Element element) throws ValidationException {
		if(! "TimeGroup".equals(element.getNodeName())){
			throw new ValidationException("TimeGroup: can't import element("+element.getNodeName()+")!");
		}
		String value;
		value=XMLHelper.getAttribute(element,"Name");
		// Name and Description are set before any child is read, so if a later Time fails to
		// import, the ValidationException leaves this object holding the name and the Times added
		// so far.
		if(value==null){
			throw new ValidationException("TimeGroup/Name: attribute is required!");
		}
		this.name=value;
		
		value=XMLHelper.getAttribute(element,"Description");
		if(value!=null){
			this.description=value;
		}
		
		// Each Time element is imported into a fresh Time before it is added, in the order the
		// list holds them.
		ArrayList<Element> v=XMLHelper.getChildElementByName(element, "Time");
		for(int i=0;i<v.size();i++){
			Time timeObj=new Time();
			timeObj.importFromElement(v.get(i));
			this.addTime(timeObj);
		}
	}
	public Element exportToElement(Document doc) throws ValidationException {
		// validate runs first, so a missing Name aborts the export before any element is created.
		this.validate();
		Element element=doc.createElement("TimeGroup");
		if(this.name!=null){
			element.setAttribute("Name", this.name);
		}
		if(this.description!=null){
			element.setAttribute("Description", this.description);
		}

		Vector<?> v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)(v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try {
			this.validate();
			// Each attribute is appended with a trailing space and the buffer is trimmed before
			// writing. For Name "a", namespace "agent" and no children the output is <TimeGroup
			// Name="a" NameSpace="agent"/>. With children, '>' follows, each child writes itself,
			// and </TimeGroup> closes the element.
			StringBuffer strAttrs=new StringBuffer("<TimeGroup ");
			if(this.name!=null){
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
			if(this.description!=null){
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
			}
			// Name and Description pass through checkXMLContent, but NameSpace is written as it
			// stands.
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed=false;

			Vector<?> v=this.getChildren();
			int cNum=v.size();
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)(v.get(i));
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</TimeGroup>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is kept, and bytes already written stay on the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
