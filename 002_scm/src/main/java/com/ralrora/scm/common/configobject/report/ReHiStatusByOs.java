/*
 * Models a report element that pairs one required Os attribute with exactly one ReHiStatus child,
 * stored in the inherited children map under key 131114. Parsing goes either through the SAX hooks
 * (initByAttributes, placeSonObject, checkIntegrity) or through importFromElement on a DOM node.
 * Output goes either to a DOM element or straight to a byte stream in doSerialize. validate runs
 * before either kind of output. setReadonly locks both this object and its child.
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
 * This class for ReHiStatusByOs element.
 */

public class ReHiStatusByOs extends ConfigObject{
	private static final long serialVersionUID = 1L;
	private String os;
	public ReHiStatusByOs(){
		
		// The namespace is emitted as a NameSpace attribute by doSerialize, and the slot
		// registered next under 131114 must exist or the ReHiStatus accessors fail on lookup.
		nameSpace = "report";
		//following is children define.
		children.put(131114, new ChildGroup(1,1));
	}
	
	public String getObjectTypeName(){
		return "ReHiStatusByOs";
	}
	
	public String getOs(){
		return os;
	}
	
	public void setOs(String value){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		os = value;
	}
					
	/**
	 * Returns the first entry of the child slot, or null while it is empty.
	 */
	public ReHiStatus getReHiStatus(){
		ChildGroup childGroup = children.get(131114);
		if (childGroup.size() > 0)
		{
			return (ReHiStatus)childGroup.get(0);
		}
		return null;
	}
	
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
		return 131116;
	}
	
	/**
	 * Only null is rejected, so an empty Os string passes; the child check goes through
	 * getReHiStatus, so an empty slot fails here.
	 */
	public void validate()
		throws ValidationException{
		//validate attributes
		if (os == null)
		{
			throw new ValidationException("ReHiStatusByOs/Os: attribute is required!");
		}

					
		//validate sons
		if (getReHiStatus() == null)
		{
			throw new ValidationException("ReHiStatusByOs/ReHiStatus: attribute is required!");
		}
	}
	
	/**
	 * Non-ReHiStatus children are dropped without error; a runtime or checked failure while
	 * setting the child surfaces as SAXException.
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

	public void initByAttributes(org.xml.sax.Attributes attris)
		throws org.xml.sax.SAXException {
		try
		{			
			String tempAttr = null;	
			tempAttr = attris.getValue("Os");
			if (tempAttr == null)
			{
				throw new ValidationException("ReHiStatusByOs/Os: attribute is required!");
			}
			this.os = tempAttr;
					
		}
		catch (RuntimeException ve){
				throw new org.xml.sax.SAXException(ve);
			}
		catch (Exception ex){
				throw new org.xml.sax.SAXException(ex);
			}
		
	}

	
	/**
	 * The child is made read-only after this object, so its own setters throw too and the whole
	 * subtree is frozen.
	 */
	public void setReadonly(){
		super.setReadonly();
		if (getReHiStatus() != null)
		{
			getReHiStatus().setReadonly();
		}
	}
	
	public void checkIntegrity()
		throws org.xml.sax.SAXException{
		try{
			children.get(131114).size();
		}
		catch (Throwable t){
			throw new org.xml.sax.SAXException("ReHiStatusByOs: can't import element == ReHiStatus!");
		}
		
	}
	
	/**
	 * Rejects any element whose node name is not ReHiStatusByOs, then copies Os and builds the
	 * child from the single matching subelement, which importFromElement on ReHiStatus parses
	 * recursively.
	 */
	public void importFromElement(org.w3c.dom.Element element)
		throws com.ralrora.scm.common.configobject.ValidationException{
		if (!"ReHiStatusByOs".equals(element.getNodeName()))
		{
			throw new ValidationException("ReHiStatusByOs: can't import element("
									+ element.getNodeName() + ")!");
		}
		
		//The attributes.
		String value = XMLHelper.getAttribute(element, "Os");
		if ( value == null)
		{
			throw new ValidationException("ReHiStatusByOs/Os: attribute is required!");
		}
		this.os = value;
				
		//The elements
		ArrayList<Element> v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ReHiStatus" );
		if (v.size() != 1)
		{
			throw new ValidationException("ReHiStatusByOs/ReHiStatus: element is require!");
		}
		ReHiStatus reHiStatusObj = new ReHiStatus();
		reHiStatusObj.importFromElement(v.get(0));
		setReHiStatus( reHiStatusObj );
				
	}
	
	/**
	 * Because validate runs first and throws on a null os, the null check below always succeeds;
	 * each child from getChildren is appended in order.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws com.ralrora.scm.common.configobject.ValidationException{
		validate();
		org.w3c.dom.Element element = doc.createElement("ReHiStatusByOs");
		
		//The attributes
		if (os != null)
		{
			element.setAttribute("Os", os);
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
			// For os linux the tag text becomes <ReHiStatusByOs Os="linux" NameSpace="report"
			// before trim drops the final space.
			strAttrs.append("<").append("ReHiStatusByOs").append(" ");
			
				
			if (this.os != null)
			{
				// The attribute value is passed through checkXMLContent, while the namespace value
				// below is appended as it is.
				strAttrs.append("Os")
						 .append("=\"").append(checkXMLContent(this.os)).append("\"").append(" ");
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
				os_for_xml_generating.write(("</" +  "ReHiStatusByOs" + ">").getBytes("UTF-8"));
			}
			
		}
		catch (java.io.IOException io){
			// The IOException is turned into a ValidationException that keeps only its message.
			throw new ValidationException(io.getMessage());
		}
	}

}
