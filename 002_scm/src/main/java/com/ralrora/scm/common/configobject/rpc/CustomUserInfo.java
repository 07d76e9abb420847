/*
 * Holds nine optional string attributes about a user and moves them between three forms: SAX
 * attributes through initByAttributes, a DOM element through importFromElement and
 * exportToElement, and raw UTF-8 XML through doSerialize. Each setter refuses changes once the
 * inherited readonly flag is on, so values must be set or imported before setReadonly is called.
 * Reading and writing use the same attribute names, so an element written by exportToElement reads
 * back through importFromElement with the same non-null fields. No attribute is required and
 * validate accepts any state, so export never fails on content.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class CustomUserInfo extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor sets the inherited nameSpace to rpc, which doSerialize writes out as a
	 * NameSpace attribute; exportToElement does not write it.
	 */
	public CustomUserInfo(){
		nameSpace="rpc";
	}
	
	/**
	 * Returns the same text used as the XML element name in importFromElement, exportToElement and
	 * doSerialize.
	 */
	public String getObjectTypeName(){
		return "CustomUserInfo";
	}
	
	/**
	 * All nine fields start as null and stay null unless set or found in input; a null field is
	 * left out of every XML form rather than written as an empty attribute.
	 */
	private String fullName;
	private String email;
	private String jobTitle;
	private String department;
	private String employeeNumber;
	private String employmentStatus;
	private String officePhone;
	private String mobilePhone;
	private String homePhone;
	
	// Attribute ==> FullName ;type == string;optional;default == null
	public String getOptFullName(){
		return fullName;
	}
	/**
	 * Throws java.lang.Error rather than an Exception once readonly, so a caller catching
	 * Exception does not intercept it; the same guard is on all nine setters here.
	 */
	public void setOptFullName(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.fullName = value;
	}
	
	// Attribute ==> Email ;type == string;optional;default == null
	public String getOptEmail(){
		return email;
	}
	public void setOptEmail(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.email = value;
	}
	
	// Attribute ==> JobTitle ;type == string;optional;default == null
	public String getOptJobTitle(){
		return jobTitle;
	}
	public void setOptJobTitle(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.jobTitle = value;
	}
	
	// Attribute ==> Department ;type == string;optional;default == null
	public String getOptDepartment(){
		return department;
	}
	public void setOptDepartment(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.department = value;
	}
	
	// Attribute ==> EmployeeNumber ;type == string;optional;default == null
	public String getOptEmployeeNumber(){
		return employeeNumber;
	}
	public void setOptEmployeeNumber(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.employeeNumber = value;
	}
	
	// Attribute ==> EmploymentStatus ;type == string;optional;default == null
	public String getOptEmploymentStatus(){
		return employmentStatus;
	}
	public void setOptEmploymentStatus(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.employmentStatus = value;
	}
	
	// Attribute ==> OfficePhone ;type == string;optional;default == null
	public String getOptOfficePhone(){
		return officePhone;
	}
	public void setOptOfficePhone(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.officePhone = value;
	}
	
	// Attribute ==> MobilePhone ;type == string;optional;default == null
	public String getOptMobilePhone(){
		return mobilePhone;
	}
	public void setOptMobilePhone(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.mobilePhone = value;
	}
	
	// Attribute ==> HomePhone ;type == string;optional;default == null
	public String getOptHomePhone(){
		return homePhone;
	}
	public void setOptHomePhone(String value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.homePhone = value;
	}
	
	public int getObjectType(){
		return 262155;
	}
	
	/**
	 * Accepts any state, including every field null, because each attribute is optional;
	 * exportToElement and doSerialize call it first and so never fail here.
	 */
	public void validate() throws ValidationException{		
		return;
	}
	
	/**
	 * Nested objects passed in during parsing are dropped, so parsing adds no children to this
	 * object.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{		
		return;
	}
	
	/**
	 * Text content inside the element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException{		
		return;
	}
	
	/**
	 * An attribute missing from the list leaves its field as it was, so on an object that already
	 * holds values only the attributes present are overwritten; for example, a list holding only
	 * Email changes email and keeps fullName. Any exception from the lookups reaches the parser
	 * wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			// Init FullName's value
			String value = attris.getValue("FullName");
			if (value != null)
				fullName = value;
			
			// Init Email's value
			value = attris.getValue("Email");
			if (value != null)
				email = value;
			
			// Init JobTitle's value
			value = attris.getValue("JobTitle");
			if (value != null)
				jobTitle = value;
			
			// Init Department's value
			value = attris.getValue("Department");
			if (value != null)
				department = value;
			
			// Init EmployeeNumber's value
			value = attris.getValue("EmployeeNumber");
			if (value != null)
				employeeNumber = value;
			
			// Init EmploymentStatus's value
			value = attris.getValue("EmploymentStatus");
			if (value != null)
				employmentStatus = value;
			
			// Init OfficePhone's value
			value = attris.getValue("OfficePhone");
			if (value != null)
				officePhone = value;
			
			// Init MobilePhone's value
			value = attris.getValue("MobilePhone");
			if (value != null)
				mobilePhone = value;
			
			// Init HomePhone's value
			value = attris.getValue("HomePhone");
			if (value != null)
				homePhone = value;
			
		}
		catch(RuntimeException e){
			throw new SAXException(e);
		}
		catch(Exception e){
			throw new SAXException(e);
		}
		return;
	}
	
	/**
	 * Only sets the inherited flag; unlike DNSs, it does not walk any children to pass the flag
	 * on.
	 */
	public void setReadonly(){
		super.setReadonly();
		return;
	}
	
	/**
	 * There are no cross-field rules to check.
	 */
	public void checkIntegrity() throws SAXException{
		return;
	}
	
	/**
	 * The element must be named exactly CustomUserInfo, otherwise a ValidationException is thrown
	 * before any field changes.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"CustomUserInfo".equals(element.getNodeName()))
			throw new ValidationException("CustomUserInfo: can't import element(" + element.getNodeName() + ")!" );
		
		// Begin to import attributes from XML
		String value = null;
		// As in initByAttributes, a null result from XMLHelper.getAttribute leaves the field
		// unchanged; fields are written directly here, without the readonly check the setters
		// make.
		value = XMLHelper.getAttribute(element, "FullName");
		if (value != null)
			this.fullName = value;
		value = XMLHelper.getAttribute(element, "Email");
		if (value != null)
			this.email = value;
		value = XMLHelper.getAttribute(element, "JobTitle");
		if (value != null)
			this.jobTitle = value;
		value = XMLHelper.getAttribute(element, "Department");
		if (value != null)
			this.department = value;
		value = XMLHelper.getAttribute(element, "EmployeeNumber");
		if (value != null)
			this.employeeNumber = value;
		value = XMLHelper.getAttribute(element, "EmploymentStatus");
		if (value != null)
			this.employmentStatus = value;
		value = XMLHelper.getAttribute(element, "OfficePhone");
		if (value != null)
			this.officePhone = value;
		value = XMLHelper.getAttribute(element, "MobilePhone");
		if (value != null)
			this.mobilePhone = value;
		value = XMLHelper.getAttribute(element, "HomePhone");
		if (value != null)
			this.homePhone = value;
		// End import attributes from XML
	}
	
	/**
	 * Calls validate first, so an invalid object throws before an element is created; the element
	 * comes from doc because a DOM element belongs to the document that creates it.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("CustomUserInfo");
		// Begin to export attributes to XML
		if (this.fullName != null)
			element.setAttribute("FullName",this.fullName);
		if (this.email != null)
			element.setAttribute("Email",this.email);
		if (this.jobTitle != null)
			element.setAttribute("JobTitle",this.jobTitle);
		if (this.department != null)
			element.setAttribute("Department",this.department);
		if (this.employeeNumber != null)
			element.setAttribute("EmployeeNumber",this.employeeNumber);
		if (this.employmentStatus != null)
			element.setAttribute("EmploymentStatus",this.employmentStatus);
		if (this.officePhone != null)
			element.setAttribute("OfficePhone",this.officePhone);
		if (this.mobilePhone != null)
			element.setAttribute("MobilePhone",this.mobilePhone);
		if (this.homePhone != null)
			element.setAttribute("HomePhone",this.homePhone);
		// End export attributes to XML
		Vector<?> v = this.getChildren();
		for ( int i = 0 ; i < v.size() ; i ++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * Writes the element straight to the stream as UTF-8 bytes without building a DOM.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			// Each piece ends with a space, and trim() before writing drops the last one. Example:
			// with only fullName set to v and checkXMLContent returning v unchanged, the stream
			// gets <CustomUserInfo FullName="v" NameSpace="rpc" and then />.
			StringBuffer strAttrs = new StringBuffer("<CustomUserInfo ");
			if (this.fullName != null){
				// Each field value goes through AbstractSchema.checkXMLContent before it is placed
				// between the quotes.
				strAttrs.append("FullName=\"").append(AbstractSchema.checkXMLContent(this.fullName)).append("\" ");
			}
			if (this.email != null){
				strAttrs.append("Email=\"").append(AbstractSchema.checkXMLContent(this.email)).append("\" ");
			}
			if (this.jobTitle != null){
				strAttrs.append("JobTitle=\"").append(AbstractSchema.checkXMLContent(this.jobTitle)).append("\" ");
			}
			if (this.department != null){
				strAttrs.append("Department=\"").append(AbstractSchema.checkXMLContent(this.department)).append("\" ");
			}
			if (this.employeeNumber != null){
				strAttrs.append("EmployeeNumber=\"").append(AbstractSchema.checkXMLContent(this.employeeNumber)).append("\" ");
			}
			if (this.employmentStatus != null){
				strAttrs.append("EmploymentStatus=\"").append(AbstractSchema.checkXMLContent(this.employmentStatus)).append("\" ");
			}
			if (this.officePhone != null){
				strAttrs.append("OfficePhone=\"").append(AbstractSchema.checkXMLContent(this.officePhone)).append("\" ");
			}
			if (this.mobilePhone != null){
				strAttrs.append("MobilePhone=\"").append(AbstractSchema.checkXMLContent(this.mobilePhone)).append("\" ");
			}
			if (this.homePhone != null){
				strAttrs.append("HomePhone=\"").append(AbstractSchema.checkXMLContent(this.homePhone)).append("\" ");
			}
			// nameSpace is written without checkXMLContent, and only when it has non-blank text.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether > was written, and that choice decides between the
			// self-closing /> and a full </CustomUserInfo> end tag.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0 ; i < v.size() ; i ++ ){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if ( ! closed ){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</CustomUserInfo>".getBytes("UTF-8"));
			}
		}
		catch(IOException e){
			// Only the message is passed on, so the IOException's own type and stack trace are not
			// kept.
			throw new ValidationException(e.getMessage());
		}
	}
}
