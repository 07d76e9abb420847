/*
 * Models a report element that has one required Subnet attribute and exactly one ReHiStatus child,
 * held in the inherited children map under key 131114. A SAX-style parser fills it through
 * initByAttributes, placeSonObject and checkIntegrity, or a DOM node is read through
 * importFromElement. Writing goes through exportToElement or doSerialize, and each one calls
 * validate before producing output. setReadonly freezes the subnet setter, the child setter and
 * the child itself.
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
 * This class for ReHiStatusBySubnet element.
 */

public class ReHiStatusBySubnet extends ConfigObject{
	private static final long serialVersionUID = 1L;
	private String subnet;
	public ReHiStatusBySubnet(){
	 
		// doSerialize writes this namespace as the NameSpace attribute; the next line creates the
		// one child slot that getReHiStatus, setReHiStatus and checkIntegrity expect under 131114.
		nameSpace = "report";
		//following is children define.
		children.put(131114, new ChildGroup(1	,1));
	}
	
	public String getObjectTypeName(){
		return "ReHiStatusBySubnet";
	}
	
	public String getSubnet(){
		return subnet;
	}
	
	/**
	 * Throws java.lang.Error rather than an exception on a read-only object; a null value is
	 * stored but makes validate fail later.
	 */
	public void setSubnet(String value){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		subnet = value;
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
	 * Passing null detaches the existing child, if any, through removeChild; any other value goes
	 * to setChild.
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
		return 131115;
	}
	
	/**
	 * Subnet must be non-null and a ReHiStatus child must be present; an empty Subnet string is
	 * accepted.
	 */
	public void validate()
		throws ValidationException{
		//validate attributes
		if (subnet == null)
		{
			throw new ValidationException("ReHiStatusBySubnet/Subnet: attribute is required!");
		}

					
		//validate sons
		if (getReHiStatus() == null)
		{
			throw new ValidationException("ReHiStatusBySubnet/ReHiStatus: attribute is required!");
		}
	}
	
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
	 * A missing Subnet attribute raises ValidationException, which the Exception clause rewraps as
	 * SAXException for the parser.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris)
		throws org.xml.sax.SAXException {
		try
		{			
			String tempAttr = null;	
			tempAttr = attris.getValue("Subnet");
			if (tempAttr == null)
			{
				throw new ValidationException("ReHiStatusBySubnet/Subnet: attribute is required!");
			}
			this.subnet = tempAttr;
					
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
	 * Any Throwable from the slot lookup, such as a missing slot, becomes a SAXException; the
	 * child count itself is not checked here.
	 */
	public void checkIntegrity()
		throws org.xml.sax.SAXException{
		try{
			children.get(131114).size();
		}
		catch (Throwable t){
			throw new org.xml.sax.SAXException("ReHiStatusBySubnet: can't import element == ReHiStatus!");
		}
		
	}
	
	public void importFromElement(org.w3c.dom.Element element)
		throws com.ralrora.scm.common.configobject.ValidationException{
		if (!"ReHiStatusBySubnet".equals(element.getNodeName()))
		{
			throw new ValidationException("ReHiStatusBySubnet: can't import element("
									+ element.getNodeName() + ")!");
		}
		
		//The attributes.
		String value = XMLHelper.getAttribute(element, "Subnet");
		if ( value == null)
		{
			throw new ValidationException("ReHiStatusBySubnet/Subnet: attribute is required!");
		}
		this.subnet = value;
				
		//The elements
		ArrayList<Element> v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ReHiStatus" );
		// Zero or several ReHiStatus subelements both throw, and subnet has already been assigned
		// from the attribute by then.
		if (v.size() != 1)
		{
			throw new ValidationException("ReHiStatusBySubnet/ReHiStatus: element is require!");
		}
		ReHiStatus reHiStatusObj = new ReHiStatus();
		reHiStatusObj.importFromElement(v.get(0));
		setReHiStatus( reHiStatusObj );
				
	}
	
	/**
	 * validate guarantees subnet is non-null before the element is built, and every child from
	 * getChildren is exported and appended in order.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws com.ralrora.scm.common.configobject.ValidationException{
		validate();
		org.w3c.dom.Element element = doc.createElement("ReHiStatusBySubnet");
		
		//The attributes
		if (subnet != null)
		{
			element.setAttribute("Subnet", subnet);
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
			strAttrs.append("<").append("ReHiStatusBySubnet").append(" ");
			
				
			if (this.subnet != null)
			{
				strAttrs.append("Subnet")
						 .append("=\"").append(checkXMLContent(this.subnet)).append("\"").append(" ");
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
			// With at least one child, > is written, each child serializes itself, and the
			// explicit end tag follows; with none, the tag self-closes with />.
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
				os_for_xml_generating.write(("</" +  "ReHiStatusBySubnet" + ">").getBytes("UTF-8"));
			}
			
		}
		catch (java.io.IOException io){
			// Stream failures surface as ValidationException carrying only the I/O message.
			throw new ValidationException(io.getMessage());
		}
	}

}
