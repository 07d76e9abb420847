/*
 * Holds one report record with four required attributes: a numeric Time, plus AdminName, ObjectId
 * and Description strings. It converts the record to and from XML. Two read paths fill the fields:
 * initByAttributes for SAX attribute lists, which wraps each failure in SAXException, and
 * importFromElement for DOM elements, which throws ValidationException directly. Two write paths
 * emit it: exportToElement builds a DOM element and doSerialize streams UTF-8 text. Both write
 * paths call validate first, so a record missing any field is never written. Once the inherited
 * read-only flag is set, every setter throws java.lang.Error.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class RePolicyChange extends ConfigObject {
	private static final long serialVersionUID = 1L;
    /**
     * Boxed so that null can mean unset; validate and both read paths reject null, and the read
     * paths fill it with Long.valueOf, so the text "42" becomes 42L.
     */
    private Long time;
    private String adminName;
    private String objectId;
    private String description;

    public RePolicyChange() {
    	super();
		// Set here so that doSerialize emits NameSpace="report"; exportToElement does not write
		// this attribute.
		nameSpace="report";
    }

    public String getObjectTypeName(){
   		return "RePolicyChange";
    }

    //Attribute:Time (mandatory:yes ; xml name:Time;)
    public Long getTime(){
    	return time;
    }
    public void setTime(Long value){
		// Checked before the assignment so that a frozen record keeps its value; java.lang.Error
		// is unchecked and is not a subclass of Exception, so catch (Exception) blocks do not stop
		// it.
		if(this.isReadonly() == true)
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	this.time = value;
    }

    //Attribute:AdminName (mandatory:yes ; xml name:AdminName;)
    public String getAdminName(){
    	return adminName;
    }
    public void setAdminName(String value){
		if(this.isReadonly() == true)
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	this.adminName = value;
    }

    //Attribute:ObjectId (mandatory:yes ; xml name:ObjectId;)
    public String getObjectId(){
    	return objectId;
    }
    public void setObjectId(String value){
		if(this.isReadonly() == true)
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	this.objectId = value;
    }

    //Attribute:Description (mandatory:yes ; xml name:Description;)
    public String getDescription(){
    	return description;
    }
    public void setDescription(String value){
		if(this.isReadonly() == true)
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
    	this.description = value;
    }

	public int getObjectType(){
		// The RePolicyChangeArray constructor uses this same value as the key of its child group.
		return 131143;
	}

	public void validate() throws ValidationException {
   		// Fields are checked in declaration order and the first null one names the error; for
   		// example, a record with only Description unset fails with the Description message.
   		if(time == null)
   			throw new ValidationException("RePolicyChange/Time: attribute is required!");
   		if(adminName == null)
   			throw new ValidationException("RePolicyChange/AdminName: attribute is required!");
   		if(objectId == null)
   			throw new ValidationException("RePolicyChange/ObjectId: attribute is required!");
   		if(description == null)
   			throw new ValidationException("RePolicyChange/Description: attribute is required!");
	}

	/**
	 * The constructor registers no child groups and the SAX callbacks are empty, so child objects
	 * and text content are dropped.
	 */
	public void placeSonObject(AbstractSchema sonObject)throws org.xml.sax.SAXException{
		
	}

	public void putTextContent(java.lang.String tContent)throws org.xml.sax.SAXException{ 

	}

	public void initByAttributes(org.xml.sax.Attributes attris)throws org.xml.sax.SAXException{
        try{
	        String value;
	
	        //get the attribute value of Time
	        value = attris.getValue("Time"); 
	        // A missing attribute raises ValidationException, which the outer catch wraps in
	        // SAXException along with any runtime failure, so the SAX caller sees one exception
	        // type.
	        if(value == null)
				throw new ValidationException("RePolicyChange/Time: attribute is required!");
			try{
				// Long.valueOf rejects non-decimal text or a number outside the long range with
				// NumberFormatException; the offending value and that message are folded into the
				// error text.
				time = Long.valueOf(value);
			}
			catch(java.lang.RuntimeException e){
				throw new ValidationException("RePolicyChange/Time: invalid attribute value:" + value + "! " + e.getMessage());
			}
			catch(java.lang.Exception e){
				throw new ValidationException("RePolicyChange/Time: invalid attribute value:" + value + "! " + e.getMessage());
			}
	        //get the attribute value of AdminName
	        value = attris.getValue("AdminName"); 
	        if(value == null)
				throw new ValidationException("RePolicyChange/AdminName: attribute is required!");
			// Strings are stored as given: an empty attribute is accepted and only a missing one
			// fails.
			adminName = value;
	        //get the attribute value of ObjectId
	        value = attris.getValue("ObjectId"); 
	        if(value == null)
				throw new ValidationException("RePolicyChange/ObjectId: attribute is required!");
			objectId = value;
	        //get the attribute value of Description
	        value = attris.getValue("Description"); 
	        if(value == null)
				throw new ValidationException("RePolicyChange/Description: attribute is required!");
			description = value;

		}
		catch(java.lang.RuntimeException e){
			throw new SAXException(e);
		}
		catch(java.lang.Exception e){
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		// No children to cascade to, so this only sets the inherited flag.
		super.setReadonly();
	}

	public void checkIntegrity() throws org.xml.sax.SAXException{
	}


	public void importFromElement(Element element)throws com.ralrora.scm.common.configobject.ValidationException{
		// Only an element named exactly RePolicyChange is accepted; a wrong element fails before
		// any field changes, but a failure on a later attribute leaves the earlier fields already
		// assigned.
		if(!"RePolicyChange".equals(element.getNodeName())){
			throw new ValidationException("RePolicyChange: can't import element(" + element.getNodeName() + ")!");
		}
        String value;

        //get the attribute value of Time
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Time"); 
        if(value == null)
			throw new ValidationException("RePolicyChange/Time: attribute is required!");
		try{
			time = Long.valueOf(value);
		}
		catch(java.lang.RuntimeException e){
			throw new ValidationException("RePolicyChange/Time: invalid attribute value:" + value + "! " + e.getMessage());
		}
		catch(java.lang.Exception e){
			throw new ValidationException("RePolicyChange/Time: invalid attribute value:" + value + "! " + e.getMessage());
		}
        //get the attribute value of AdminName
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "AdminName"); 
        if(value == null)
			throw new ValidationException("RePolicyChange/AdminName: attribute is required!");
		adminName = value;
        //get the attribute value of ObjectId
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ObjectId"); 
        if(value == null)
			throw new ValidationException("RePolicyChange/ObjectId: attribute is required!");
		objectId = value;
        //get the attribute value of Description
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Description"); 
        if(value == null)
			throw new ValidationException("RePolicyChange/Description: attribute is required!");
		description = value;

	}

	public Element exportToElement(Document doc)throws com.ralrora.scm.common.configobject.ValidationException{
		// validate runs first, so with the current rules every attribute guard below passes.
		validate();
		
		Element element = doc.createElement("RePolicyChange");

		//set the attribute value of Time
		if(time != null){
		    element.setAttribute("Time",time.toString());
		}
		//set the attribute value of AdminName
		if(adminName != null){
		    element.setAttribute("AdminName",adminName);
		}
		//set the attribute value of ObjectId
		if(objectId != null){
		    element.setAttribute("ObjectId",objectId);
		}
		//set the attribute value of Description
		if(description != null){
		    element.setAttribute("Description",description);
		}

		//add the children element to this element.
		java.util.Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException{
		try{
			validate();
			java.lang.StringBuffer strAttrs = new java.lang.StringBuffer("<RePolicyChange ");
			//set the attribute value of Time
			if(time != null){
			    // Time skips checkXMLContent because Long.toString yields only digits and an
			    // optional minus sign; the three string attributes pass through checkXMLContent.
			    strAttrs.append("Time=\"").append(time.toString()).append("\" ");
			}
			//set the attribute value of AdminName
			if(adminName != null){
			    strAttrs.append("AdminName=\"").append(checkXMLContent(adminName)).append("\" ");
			}
			//set the attribute value of ObjectId
			if(objectId != null){
			    strAttrs.append("ObjectId=\"").append(checkXMLContent(objectId)).append("\" ");
			}
			//set the attribute value of Description
			if(description != null){
			    strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// trim drops the trailing space after the last attribute before the tag is closed; for
			// example, Time 5 with no children ends as ... NameSpace="report"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			//add the children element to this element.
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, the start tag is closed by '>' and a matching end tag follows the
			// children; with none, the tag becomes self-closing.
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;

				for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(closed == false){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</RePolicyChange>".getBytes("UTF-8"));
				}
		}
		catch(java.io.IOException e){
			// Write failures surface as ValidationException carrying only the IOException message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
	
}
