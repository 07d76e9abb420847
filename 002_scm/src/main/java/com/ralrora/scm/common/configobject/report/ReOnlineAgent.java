package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This is the object which represents "Re.OnlineAgent" in the schema ReportSchema. 
 */

public class ReOnlineAgent extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private Integer numberOfOnlineAgents;
	private Integer totalAgents;
	

/**
 * Create an empty ReOnlineAgent object.
 */	
	public ReOnlineAgent(){
		 
		// No child groups are registered, so placeSonObject ignores every son.
		nameSpace="report";
	}
	
/**
 * Get the name of this object.
 * @return name of the object.
 */	
	public String getObjectTypeName() {
		return "ReOnlineAgent";
	}
	

/**
 * Gets the "NumberOfOnlineAgents" attribute value.
 * @return NumberOfOnlineAgents's value
 */	
	public Integer getNumberOfOnlineAgents() {
		return numberOfOnlineAgents;
	}
/**
 * Sets the value for "NumberOfOnlineAgents" attribute.
 * @param value - the value to be set.
 * @throws Error when this schema object is for read only.
 */
	public void setNumberOfOnlineAgents(Integer value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		numberOfOnlineAgents = value;
	}
	

/**
 * Gets the "TotalAgents" attribute value.
 * @return TotalAgents's value
 */	
	public Integer getTotalAgents() {
		return totalAgents;
	}
/**
 * Sets the value for "TotalAgents" attribute.
 * @param value - the value to be set.
 * @throws Error when this schema object is for read only.
 */
	public void setTotalAgents(Integer value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		totalAgents = value;
	}

/**
 * Get the unique id of this specific kind of ConfigObject.
 * @return objectType of this object.
 */
	public int getObjectType(){
		return 131124;
	}

/**
 * Validate the ConfigObject -- check to see whether  or not it
 * meet all the constraint rules as defined in the shema.<br>
 * e.g.: optional/reqired attovute, children and element combination
 * @throws com.ralrora.scm.common.configobject.ValidationException 
 * invalid input will cause ValidationException.
 */
	public void validate() throws ValidationException{
	// Both counts are required, but nothing checks their range or that online agents do not exceed
	// the total.
	if(numberOfOnlineAgents == null) 
		throw new ValidationException("ReOnlineAgent/NumberOfOnlineAgents: attribute is required!");
	if(totalAgents == null) 
		throw new ValidationException("ReOnlineAgent/TotalAgents: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Each ValidationException, whether for a missing or an unparsable value, reaches the caller
	 * wrapped in SAXException. The read-only check is bypassed.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		String value;
		try{
		value = attris.getValue("NumberOfOnlineAgents");
		if(value == null)
			throw new ValidationException("ReOnlineAgent/NumberOfOnlineAgents: attribute is required!");
		try{
			// Integer.valueOf takes only a plain decimal int: " 5", "5.0" or "2147483648" throw
			// NumberFormatException, which becomes a ValidationException here.
			this.numberOfOnlineAgents = Integer.valueOf(value);
		}catch(RuntimeException e){
			throw new ValidationException("ReOnlineAgent/NumberOfOnlineAgents: invalid attribute value:" + value +"! "+ e.getMessage());
		}catch(Exception e){
			throw new ValidationException("ReOnlineAgent/NumberOfOnlineAgents: invalid attribute value:" + value +"! "+ e.getMessage());
		}

		// NumberOfOnlineAgents is already assigned, so a failure on TotalAgents leaves the object
		// half-filled.
		value = attris.getValue("TotalAgents");
		if(value == null)
			throw new ValidationException("ReOnlineAgent/TotalAgents: attribute is required!");
		try{
			this.totalAgents = Integer.valueOf(value);
		}catch(RuntimeException e){
			throw new ValidationException("ReOnlineAgent/TotalAgents: invalid attribute value:" + value +"! "+ e.getMessage());
		}catch(Exception e){
			throw new ValidationException("ReOnlineAgent/TotalAgents: invalid attribute value:" + value +"! "+ e.getMessage());
		}
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
		
	}

	public void checkIntegrity() throws SAXException {
	}
	/**
	 * Same parsing rules as initByAttributes, but errors stay as ValidationException. The element
	 * name must match exactly.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"ReOnlineAgent".equals(element.getNodeName())) {
			throw new ValidationException("ReOnlineAgent: can't import element("+ element.getNodeName() + ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "NumberOfOnlineAgents");
		if(value == null)
			throw new ValidationException("ReOnlineAgent/NumberOfOnlineAgents: attribute is required!");
		try{
			this.numberOfOnlineAgents = Integer.valueOf(value);
		}catch(RuntimeException e){
			throw new ValidationException("ReOnlineAgent/NumberOfOnlineAgents: invalid attribute value:" + value +"! "+ e.getMessage());
		}catch(Exception e){
			throw new ValidationException("ReOnlineAgent/NumberOfOnlineAgents: invalid attribute value:" + value +"! "+ e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "TotalAgents");
		if(value == null)
			throw new ValidationException("ReOnlineAgent/TotalAgents: attribute is required!");
		try{
			this.totalAgents = Integer.valueOf(value);
		}catch(RuntimeException e){
			throw new ValidationException("ReOnlineAgent/TotalAgents: invalid attribute value:" + value +"! "+ e.getMessage());
		}catch(Exception e){
			throw new ValidationException("ReOnlineAgent/TotalAgents: invalid attribute value:" + value +"! "+ e.getMessage());
		}

	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("ReOnlineAgent");
		if(this.numberOfOnlineAgents != null)
			element.setAttribute("NumberOfOnlineAgents",this.numberOfOnlineAgents.toString());
		if(this.totalAgents != null)
			element.setAttribute("TotalAgents",this.totalAgents.toString());
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement(doc) );
		}
		return element;
	}
	
	/**
	 * validate() runs first, so a null count writes nothing. Example: <ReOnlineAgent
	 * NumberOfOnlineAgents="3" TotalAgents="10" NameSpace="report"/>. trim() removes the trailing
	 * space before '>' or "/>". Integer values need no escaping.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<ReOnlineAgent ");
			if(this.numberOfOnlineAgents != null)
				strAttrs.append("NumberOfOnlineAgents=\"").append(this.numberOfOnlineAgents.toString()).append("\" ");
			if(this.totalAgents != null)
				strAttrs.append("TotalAgents=\"").append(this.totalAgents.toString()).append("\" ");
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ReOnlineAgent>".getBytes("UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
