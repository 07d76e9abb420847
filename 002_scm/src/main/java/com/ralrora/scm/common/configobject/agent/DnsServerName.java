/*
 * Models a DnsServerName configuration element in the "agent" namespace: two optional enumerated
 * attributes, Operator and Mode, plus one required DomainName child. An object is filled either
 * from SAX callbacks (initByAttributes, placeSonObject, checkIntegrity) or from a DOM element via
 * importFromElement. It is written back either as a DOM element or as raw UTF-8 XML through
 * doSerialize. Both output paths call validate first, so a missing DomainName stops output before
 * anything is produced. After setReadonly, every setter throws java.lang.Error, and the flag is
 * pushed down to the DomainName child.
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

public class DnsServerName extends AbstractSchema{

	/**
	 * Operator and Mode codes reuse the integers 0 and 1; the switch statements in the value
	 * getters map each code back to its XML name.
	 */
	public static final Integer EQUAL = Integer.valueOf(0);
	public static final Integer NOT_EQUAL = Integer.valueOf(1);
	public static final Integer MATCH_ALL_HOST_ADDR = Integer.valueOf(0);
	public static final Integer MATCH_ANY_HOST_ADDR = Integer.valueOf(1);
	
	private static final long serialVersionUID = 0x0001;

	/**
	 * Null means the attribute is unset and is left out of output; getDefOperator reports EQUAL as
	 * the default, but that value is never stored in this field.
	 */
	private Integer operator;
	private Integer mode;

	public DnsServerName(){
		super();
		nameSpace = "agent";
		// The key 0x50036 is the value DomainName.getObjectType returns; getDomainName, validate
		// and checkIntegrity all read this same group.
		children.put(0x50036, new ChildGroup(1, 1));
	}
	
	public String getObjectTypeName(){
		return "DnsServerName";
	}	
	
	public Integer getDefOperator(){
		return EQUAL;
	}
	
	public Integer getOptOperator(){
		return operator;
	}
	/**
	 * Maps the stored code to its XML name, e.g. 1 gives "NOT_EQUAL". setOptOperator accepts any
	 * code, so a value such as 7 is only rejected here, which makes exportToElement and
	 * doSerialize throw.
	 */
	public String getOptOperatorValue() throws ValidationException{
		if (operator==null){
			return null;
		}
		String s = null;
		switch (operator.intValue()){
			case 0: s = "EQUAL"; break;
			case 1: s = "NOT_EQUAL"; break;
			default: throw new ValidationException("DnsServerName/Operator: invalid attribute value:"+operator+"!");
		}
		return s;
	}
	public void setOptOperator(Integer v){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.operator = v;
	}
	/**
	 * Names are matched exactly and case-sensitively, so "equal" throws ValidationException, while
	 * null clears the attribute.
	 */
	public void setOptOperatorValue(String s) throws ValidationException{
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if(s==null){
			operator = null;
			return;
		}
		if("EQUAL".equals(s)){
			this.operator = EQUAL;
		}
		else if("NOT_EQUAL".equals(s)){
			this.operator = NOT_EQUAL;
		}
		else{
			throw new ValidationException("DnsServerName/Operator: invalid attribute value:"+s+"!");
		}
	}
	
	public Integer getDefMode(){
		return MATCH_ALL_HOST_ADDR;
	}
	
	public Integer getOptMode(){
		return mode;
	}
	public String getOptModeValue() throws ValidationException{
		if (mode==null){
			return null;
		}
		String s = null;
		switch (mode.intValue()){
			case 0: s = "MATCH_ALL_HOST_ADDR"; break;
			case 1: s = "MATCH_ANY_HOST_ADDR"; break;
			default: throw new ValidationException("DnsServerName/Mode: invalid attribute value:"+mode+"!");
		}
		return s;
	}
	public void setOptMode(Integer v){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.mode = v;
	}
	/**
	 * Same rules as setOptOperatorValue: only the exact names are accepted, and null clears Mode.
	 */
	public void setOptModeValue(String s) throws ValidationException{
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if(s==null){
			mode = null;
			return;
		}
		if("MATCH_ALL_HOST_ADDR".equals(s)){
			this.mode = MATCH_ALL_HOST_ADDR;
		}
		else if("MATCH_ANY_HOST_ADDR".equals(s)){
			this.mode = MATCH_ANY_HOST_ADDR;
		}
		else{
			throw new ValidationException("DnsServerName/Mode: invalid attribute value:"+s+"!");
		}
	}
	
	
	/**
	 * for getting DomainName, its array should be 1.
	 */
	public DomainName getDomainName(){
		ChildGroup  childGroup = children.get(0x50036);
		if (childGroup.size()>0){
			return (DomainName)childGroup.get(0);
		}
		return null;
	}
	
	/**
	 * for setting DomainName, its array should be 1, so the same method for updating.
	 */	
	public void setDomainName(DomainName obj){
		if (isReadonly()){
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if (obj == null){
			DomainName oldObj = getDomainName();
			if (oldObj!=null){
				removeChild(oldObj);
			}
		}
		else{
			setChild(obj);
		}
	}
	
	public int getObjectType(){
		return 0x50034;
	}
	
	public void validate() throws ValidationException{
		if (getDomainName()==null){
			throw new ValidationException("DnsServerName/DomainName: attribute is required!");
		}		
	}
	
	/**
	 * Only DomainName children are taken; any other child object is ignored without error.
	 * Failures while setting are wrapped in SAXException for the parser.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if (sonObject instanceof DomainName){
			try{
				this.setDomainName((DomainName)sonObject);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
	}
	
	public void putTextContent(String tContent)throws SAXException{
	}	
	
	/**
	 * The readonly guard throws java.lang.Error, which is neither a RuntimeException nor an
	 * Exception, so it escapes these catch blocks unwrapped.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value;
			value = attris.getValue("Operator");
			if (value!=null){
				this.setOptOperatorValue(value);
			}		
			value = attris.getValue("Mode");
			if (value!=null){
				this.setOptModeValue(value);
			}
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}	
	
	/**
	 * This object is locked before its child, so both are locked when the method returns; a
	 * missing DomainName is skipped.
	 */
	public void setReadonly(){
		super.setReadonly();
		if (getDomainName() != null){
			getDomainName().setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException{
		// fails when the DomainName child group is missing
		try{
			children.get(0x50036).size();
		}catch(Throwable t){
			throw new SAXException("DnsServerName: can't import element == DomainName!");
		}
	}
	
	/**
	 * Attributes absent from the element keep their current values rather than being cleared.
	 * Exactly one DomainName child element is required: zero or two both throw.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"DnsServerName".equals(element.getNodeName())){
			throw new ValidationException("DnsServerName: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element, "Operator");
		if (value!=null){
			this.setOptOperatorValue(value);
		}
		
		value = XMLHelper.getAttribute(element, "Mode");
		if (value!=null){
			this.setOptModeValue(value);
		}
		
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DomainName");
		if (v.size()!=1){
			throw new ValidationException("DnsServerName/DomainName: element is require!");
		}
		DomainName domainNameObj = new DomainName();
		domainNameObj.importFromElement(v.get(0));
		setDomainName(domainNameObj);
	}	
	
	/**
	 * Only attributes that were set are written, and children are exported in getChildren order.
	 */
	public Element exportToElement(Document doc) throws ValidationException{	
		validate();
		Element element = doc.createElement("DnsServerName");
		if (operator!=null){
			element.setAttribute("Operator",getOptOperatorValue());
		}
		if (mode!=null){
			element.setAttribute("Mode",getOptModeValue());
		}
		
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.elementAt(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();	
			
			// The trailing space is trimmed before writing. For example, Operator NOT_EQUAL, no
			// Mode and namespace "agent" give <DnsServerName Operator="NOT_EQUAL"
			// NameSpace="agent", with the closing bracket still to come.
			StringBuffer strAttrs = new StringBuffer("<DnsServerName ");
			if(operator!=null){
				strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");			
			}
			if(mode!=null){
				strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");			
			}
			if (nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, the tag is closed with '>' and a matching end tag follows; with none,
			// it becomes self-closing.
			if (cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.elementAt(i);
					t.doSerialize(os_for_xml_generating);
				}
			}			
			
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</DnsServerName>".getBytes("UTF-8"));
			}			
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}	
}
