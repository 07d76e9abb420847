package com.ralrora.scm.common.configobject.agent;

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

/**
 * Agent "DataFile" element: three optional attributes, with no children and no text content.
 */
public class DataFile extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String fileName; // Opt, default: null, Valid value: null or 's' (length 0 to infinity)
	private String validDate; // Opt, default: null, Valid value: null or 's' (length 0 to infinity)
	/**
	 * Null means the attribute is absent, and export skips it.
	 */
	private Long validDays; // Opt, default: null, Valid value: null or 'l'
	/**
	 * default constructor
	 */
	public DataFile(){
		super();
		this.nameSpace = "agent";

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#getObjectTypeName()
	 */
	public String getObjectTypeName(){
		return "DataFile";
	}
	/**
	 * Get the optional attribute 'String'!
	 */
	public String getOptFileName(){
			return this.fileName;
	}


	/**
	 * Set the optional attribute 'String', if the value is null, the attribute will be removed!
	 */
	public void setOptFileName(String value){
		if(this.isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		this.fileName = value;
	}
	/**
	 * Get the optional attribute 'String'!
	 */
	public String getOptValidDate(){
			return this.validDate;
	}


	/**
	 * Set the optional attribute 'String', if the value is null, the attribute will be removed!
	 */
	public void setOptValidDate(String value){
		if(this.isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		this.validDate = value;
	}
	/**
	 * Get the optional attribute 'Long'!
	 */
	public Long getOptValidDays(){
			return this.validDays;
	}


	/**
	 * Set the optional attribute 'Long', if the value is null, the attribute will be removed!
	 */
	public void setOptValidDays(Long value){
		if(this.isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		this.validDays = value;
	}


	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#getObjectType()
	 */
	public int getObjectType(){
		return 0x50016; // DataFile
	}

	/**
	 * Throw a ValidationException when the object is invalid.
	 */
	public void validate() throws ValidationException{
	}

	/**
	 * The helper for SAX parser
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * The helper for SAX parser
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * The helper for SAX parser
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
		String v;
		v = attris.getValue("FileName");
		if(v != null){
			// Fields are assigned directly instead of through the setters, so no readonly check
			// runs during SAX parsing.
			this.fileName = v;
		}
		v = attris.getValue("ValidDate");
		if(v != null){
			this.validDate = v;
		}
		v = attris.getValue("ValidDays");
		if(v != null){
		// Long.valueOf throws on text that is not numeric or is out of range, such as "7d" or
		// "9223372036854775808". The inner catch turns this into a ValidationException naming the
		// bad value, and the outer catch wraps that in a SAXException.
		try{
			this.validDays = Long.valueOf(v);
		}catch (RuntimeException e) {
			throw new ValidationException("DataFile/ValidDays: invalid attribute value:"+v+"! "+e.getMessage());
		}catch (Exception e) {
			throw new ValidationException("DataFile/ValidDays: invalid attribute value:"+v+"! "+e.getMessage());
		}
		}
		}catch (RuntimeException e) {
			throw new SAXException(e);
		}catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Make all members and children be readonly, can't be changed by the set methods!<br>
	 */
	public void setReadonly() {
		super.setReadonly();
	}

	/**
	 * Hook for checking the children count; nothing to check here.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/*----------------------------------------------------------------*/
	/*----------------Import/Export from/to XML document--------------*/
	/*----------------------------------------------------------------*/
	/**
	 * Construct the object from the data element
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"DataFile".equals(element.getNodeName()))
			throw new ValidationException("DataFile: can't import element("+element.getNodeName()+")!");
		String temp;
		temp = XMLHelper.getAttribute(element, "FileName");
		if(temp != null){
			this.fileName = temp;
		}
		temp = XMLHelper.getAttribute(element, "ValidDate");
		if(temp != null){
			this.validDate = temp;
		}
		temp = XMLHelper.getAttribute(element, "ValidDays");
		if(temp != null){
			// In the DOM path, a bad ValidDays raises a ValidationException directly, after
			// FileName and ValidDate have already been stored.
			try{
				this.validDays = Long.valueOf(temp);
			}catch (Exception e) {
				throw new ValidationException("DataFile/ValidDays: invalid attribute value:"+temp+"! "+e.getMessage());
			}
		}

	}

	/**
	 * Get data element ready
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("DataFile");
		if(fileName != null){
			element.setAttribute("FileName", fileName);
		}
		if(validDate != null){
			element.setAttribute("ValidDate", validDate);
		}
		if(validDays != null){
			element.setAttribute("ValidDays", validDays.toString());
		}
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Write the object as UTF-8 encoded XML to the stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try
		{
		this.validate();
		StringBuffer strAttrs = new StringBuffer("<DataFile ");
		if(this.fileName != null){
			// The string attributes go through checkXMLContent before being placed between quotes.
			strAttrs.append("FileName=\"").append(AbstractSchema.checkXMLContent(fileName)).append("\" ");
		}
		if(this.validDate != null){
			strAttrs.append("ValidDate=\"").append(AbstractSchema.checkXMLContent(validDate)).append("\" ");
		}
		if(this.validDays != null){
			// Long.toString yields only digits and an optional minus sign, so no escaping is
			// needed.
			strAttrs.append("ValidDays=\"").append(validDays.toString()).append("\" ");
		}
		if(!(this.nameSpace == null || this.nameSpace.trim().length() == 0))
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		// trim removes the trailing space before the tag is closed. For example, with only
		// ValidDays=30 set, the output is <DataFile ValidDays="30" NameSpace="agent"/>.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		boolean closed = false;

		// Process children elements
		Vector<?> v = this.getChildren();
		int cNum = v.size();
		if(cNum > 0){
			os_for_xml_generating.write('>');
			closed = true;
			for(int i=0; i<v.size(); i++){
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DataFile>".getBytes("UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
