/*
 * Models a report element that has one required GroupId attribute and exactly one ReHiStatus
 * child, kept in the inherited children map under key 131114. It can be filled by a SAX-style
 * parser, which calls initByAttributes, then placeSonObject for each child, then checkIntegrity.
 * It can also be filled from a DOM node through importFromElement. It is written out either as a
 * DOM element or as UTF-8 bytes through doSerialize, and both writers call validate first. After
 * setReadonly, the setters throw and the child is frozen too.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This class for ReHiStatusByGroup element.
 */

public class ReHiStatusByGroup extends ConfigObject{
	private static final long serialVersionUID = 1L;
	private String groupId;
	public ReHiStatusByGroup(){
		
		// Tags the element with the report namespace, which doSerialize writes as a NameSpace
		// attribute; the next statement registers the single child slot under key 131114 that
		// every ReHiStatus accessor and checkIntegrity look up.
		nameSpace = "report";
		//following is children define.
		children.put(131114, new ChildGroup(1,1));
	}
	
	public String getObjectTypeName(){
		return "ReHiStatusByGroup";
	}
	
	public String getGroupId(){
		return groupId;
	}
	
	/**
	 * Accepts null, but validate, and so both writers, will then reject the object; on a read-only
	 * object it throws java.lang.Error, which callers catching Exception do not intercept.
	 */
	public void setGroupId(String value){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		groupId = value;
	}
					
	public ReHiStatus getReHiStatus(){
		ChildGroup childGroup = children.get(131114);
		if (childGroup.size() > 0)
		{
			return (ReHiStatus)childGroup.get(0);
		}
		return null;
	}
	
	/**
	 * A null value removes the current child if there is one, so getReHiStatus returns null
	 * afterwards; a non-null value is handed to the inherited setChild.
	 */
	public void setReHiStatus(ReHiStatus value){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null)
		{
			//need remove the son object.
			ReHiStatus obj = getReHiStatus();
			if (obj != null)
			{
				removeChild(obj);
			}
		}
		else
		{
			setChild(value);
		}
	}
	
	public int getObjectType(){
		return 131113;
	}
	
	public void validate()
		throws ValidationException{
		//validate attributes
		if (groupId == null)
		{
			throw new ValidationException("ReHiStatusByGroup/GroupId: attribute is required!");
		}

					
		//validate sons
		if (getReHiStatus() == null)
		{
			throw new ValidationException("ReHiStatusByGroup/ReHiStatus: attribute is required!");
		}
	}
	
	/**
	 * Children of any other type are silently ignored; failures in setReHiStatus are wrapped in
	 * SAXException, but the read-only Error is not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws org.xml.sax.SAXException {
		
		if (sonObject instanceof ReHiStatus)
		{
			try{
				setReHiStatus((com.ralrora.scm.common.configobject.report.ReHiStatus)sonObject);
			}
			catch (RuntimeException ve){
				throw new org.xml.sax.SAXException(ve);
			}
			catch (Exception ex){
				throw new org.xml.sax.SAXException(ex);
			}
		}
		
	}

	public void putTextContent(String tContent)
		throws org.xml.sax.SAXException {
		//does Nothing.
		
	}

	/**
	 * When GroupId is missing, the ValidationException thrown inside the try is caught by the
	 * Exception clause and rethrown as a SAXException.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris)
		throws org.xml.sax.SAXException {
		try
		{			
			String tempAttr = null;	
			tempAttr = attris.getValue("GroupId");
			if (tempAttr == null)
			{
				throw new ValidationException("ReHiStatusByGroup/GroupId: attribute is required!");
			}
			this.groupId = tempAttr;
					
		}
		catch (RuntimeException ve){
				throw new org.xml.sax.SAXException(ve);
			}
		catch (Exception ex){
				throw new org.xml.sax.SAXException(ex);
			}
		
	}

	
	public void setReadonly(){
		super.setReadonly();
		if (getReHiStatus() != null)
		{
			getReHiStatus().setReadonly();
		}
	}
	
	/**
	 * Only confirms that the child slot exists; the size is discarded, so an empty slot still
	 * passes here and is rejected later by validate.
	 */
	public void checkIntegrity()
		throws org.xml.sax.SAXException{
		try{
			children.get(131114).size();
		}
		catch (Throwable t){
			throw new org.xml.sax.SAXException("ReHiStatusByGroup: can't import element == ReHiStatus!");
		}
		
	}
	
	public void importFromElement(org.w3c.dom.Element element)
		throws com.ralrora.scm.common.configobject.ValidationException{
		if (!"ReHiStatusByGroup".equals(element.getNodeName()))
		{
			throw new ValidationException("ReHiStatusByGroup: can't import element("
									+ element.getNodeName() + ")!");
		}
		
		//The attributes.
		String value = XMLHelper.getAttribute(element, "GroupId");
		if ( value == null)
		{
			throw new ValidationException("ReHiStatusByGroup/GroupId: attribute is required!");
		}
		this.groupId = value;
				
		//The elements
		ArrayList<Element> v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ReHiStatus" );
		// Exactly one ReHiStatus subelement is accepted, and zero or two both throw; by this point
		// groupId has already been overwritten with the new value.
		if (v.size() != 1)
		{
			throw new ValidationException("ReHiStatusByGroup/ReHiStatus: element is require!");
		}
		ReHiStatus reHiStatusObj = new ReHiStatus();
		reHiStatusObj.importFromElement(v.get(0));
		setReHiStatus( reHiStatusObj );
				
	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws com.ralrora.scm.common.configobject.ValidationException{
		validate();
		org.w3c.dom.Element element = doc.createElement("ReHiStatusByGroup");
		
		//The attributes
		if (groupId != null)
		{
			element.setAttribute("GroupId", groupId);
		}
		
		//The elements.
		Vector<?> v = getChildren();
			for (int i = 0; i < v.size(); i++)
			{
			Transportable t = (Transportable)v.get(i);		
			element.appendChild(t.exportToElement(doc));
		
			}
				
				
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating)
		throws com.ralrora.scm.common.configobject.ValidationException{
		
		try 
		{
			//First do validate.
			validate();
			//First go with the attributes.
			StringBuffer strAttrs = new StringBuffer();
			// For groupId g1 the buffer becomes <ReHiStatusByGroup GroupId="g1" NameSpace="report"
			// followed by a trailing space, which trim removes before the bytes are written.
			strAttrs.append("<").append("ReHiStatusByGroup").append(" ");
			
				
			if (this.groupId != null)
			{
				strAttrs.append("GroupId")
						 .append("=\"").append(checkXMLContent(this.groupId)).append("\"").append(" ");
			}
							
				
			//put namespace
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace").append("=\"").append(this.nameSpace).append("\"").append(" ");
				
			}
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			//check and handle children
			boolean tagclosed = false;
	
			Vector<?> v = getChildren();
			int cNum = v.size();
			// The opening tag is closed with > only when there are children to nest; with no
			// entries from getChildren the self-closing /> form is used instead.
			if (cNum > 0)
			{
				//need put > first.
				os_for_xml_generating.write(('>'));
				tagclosed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}								
				
			}
			//Append the end tag.
			if (!tagclosed)
			{
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write(("</" +  "ReHiStatusByGroup" + ">").getBytes("UTF-8"));
			}
			
		}
		catch (java.io.IOException io){
			// Only the I/O message is kept; the original IOException is not attached as a cause.
			throw new ValidationException(io.getMessage());
		}
	}

}
