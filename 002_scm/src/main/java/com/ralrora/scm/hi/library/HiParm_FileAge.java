/*
 * Holds one file-age condition (a file name, an operator code and a Long operand) as a
 * configuration object in the "hi" namespace, and moves it to and from XML. Values come in from
 * SAX attributes through initByAttributes or from a DOM element through importFromElement. They go
 * out as a DOM element through exportToElement or as UTF-8 text through doSerialize, and both of
 * these call validate first. The operator is stored as an integer code but travels in XML as its
 * name, converted by getOperatorValue and setOperatorValue. Setters refuse changes once
 * setReadonly has run.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.OutputStream;
import java.util.ArrayList;

public class HiParm_FileAge extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Codes kept in operator; getOperatorValue maps them to the names written in XML, for example
	 * 2 becomes "LESS_THAN", and setOperatorValue maps the names back.
	 */
	public static final Integer EQUAL = 0;
	public static final Integer NOT_EQUAL = 1;
	public static final Integer LESS_THAN = 2;
	public static final Integer GREATER_THAN = 3;
	
	private String fileName;
	/**
	 * Null until set; setOperator accepts any Integer, but a code outside 0 to 3 makes
	 * getOperatorValue, and so both export paths, throw ValidationException.
	 */
	private Integer operator;
	private Long value;
	
	public HiParm_FileAge(){
		this(true);
	}
	
	/**
	 * Passing false skips init(); the "hi" namespace is set either way, and doSerialize writes it
	 * as the NameSpace attribute.
	 */
	public HiParm_FileAge(boolean needInit) {
		super();
		this.nameSpace = "hi";
		if(needInit)
			init();
	}

	public String getObjectTypeName() {
		return "HiParm_FileAge";
	}
	
	public String getFileName() {
		return this.fileName;
	}
	
	public void setFileName(String value) {
		// Throws Error, not a checked exception, on a read-only object; otherwise marks the object
		// dirty before storing the value.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		
		this.fileName = value;
	}
	
	public Integer getOperator() {
		return this.operator;
	}
	
	/**
	 * Returns null when no operator is set, so callers must null-check before writing it.
	 */
	public String getOperatorValue() throws com.ralrora.scm.common.configobject.ValidationException {
		String v = null;
		
		if(this.operator == null) 
			return v;
		
		switch(this.operator.intValue()){
			case 0:
				v = "EQUAL";
				break;
			case 1:
				v = "NOT_EQUAL";
				break;
			case 2:
				v = "LESS_THAN";
				break;
			case 3:
				v = "GREATER_THAN";
				break;
			default:
				throw new ValidationException("HiParm_FileAge/Operator: invalid attribute value:" + this.operator.intValue() + "!");
		}
		
		return v;
	}
	
	public void setOperator(Integer v) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		
		this.operator = v;
	}
	
	/**
	 * Accepts only the four exact, case-sensitive names; "less_than" or null throws
	 * ValidationException. Unlike setOperator, it does not call setDirty.
	 */
	public void setOperatorValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if("EQUAL".equals(value))
			this.operator = 0;
		else if("NOT_EQUAL".equals(value))
			this.operator = 1;
		else if("LESS_THAN".equals(value))
			this.operator = 2;
		else if("GREATER_THAN".equals(value))
			this.operator = 3;
		else
			throw new ValidationException("HiParm_FileAge/Operator: invalid attribute value:" + value + "!");
	}
	
	public Long getValue() {
		return this.value;
	}
	
	public void setValue(Long value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		
		this.value = value;
	}
	
	public int getObjectType() {
		return 65553;
	}
	
	/**
	 * All three fields are required, so neither export path can emit an element with a missing
	 * attribute.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		if(this.fileName == null)
			throw new ValidationException("HiParm_FileAge/FileName: attribute is required!");
		if(this.operator == null)
			throw new ValidationException("HiParm_FileAge/Operator: attribute is required!");
		if(this.value == null)
			throw new ValidationException("HiParm_FileAge/Value: attribute is required!");
	}
	
	/**
	 * Only ObsoleteItem children are kept, and each one added clears the clean flag; any other
	 * child object is dropped without error.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			//直接设置DIRTY标志
			this.setClean(false);
			return;
		}
		
	}
	
	/**
	 * Text content inside the element is ignored.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
		
	}
	
	/**
	 * SAX path, reading the attributes in order and stopping at the first missing one. Every
	 * failure is wrapped as SAXException, including a Value like "12x" that Long.valueOf rejects.
	 * An Error from setOperatorValue on a read-only object is not an Exception and passes through
	 * unwrapped. Fields are assigned without calling setDirty.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try{
			String value = null;
			value = attris.getValue("FileName");
			if(value == null)
				throw new ValidationException("HiParm_FileAge/FileName: attribute is required!");
			this.fileName = value;

			value = attris.getValue("Operator");
			if(value == null)
				throw new ValidationException("HiParm_FileAge/Operator: attribute is required!");
			
			// The attribute holds the operator name, e.g. Operator="GREATER_THAN" stores 3.
			this.setOperatorValue(value);

			value = attris.getValue("Value");
			if(value == null)
				throw new ValidationException("HiParm_FileAge/Value: attribute is required!");
			
			try{
				this.value = Long.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("HiParm_FileAge/Value: invalid attribute value:" + value + "! " + e.getMessage());
			}catch(Exception e){
				throw new ValidationException("HiParm_FileAge/Value: invalid attribute value:" + value + "! " + e.getMessage());
			}

			//对所有的系统属性进行填充
			this.readElement(attris);
		}catch(RuntimeException e){
			throw new org.xml.sax.SAXException(e);
		}catch(Exception e){
			throw new org.xml.sax.SAXException(e);
		}
	}
	
	/**
	 * Each obsolete item is also given setReadonly, after the object itself.
	 */
	public void setReadonly() {
		super.setReadonly();
		for(int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}	
	
	/**
	 * DOM path; the element must be named exactly HiParm_FileAge. Unlike initByAttributes it also
	 * rebuilds ObsoleteItem children, with DeletedI required and DeletedT optional. It ends with
	 * setClean(false).
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException{
		if(!"HiParm_FileAge".equals(element.getNodeName()))
			throw new ValidationException("HiParm_FileAge: can't import element(" + element.getNodeName() + ")!");
		
		String value = null;
		
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "FileName");
		if(value == null)
			throw new ValidationException("HiParm_FileAge/FileName: attribute is required!");
		this.fileName = value;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Operator");
		if(value == null)
			throw new ValidationException("HiParm_FileAge/Operator: attribute is required!");
		
		this.setOperatorValue(value);

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Value");
		if(value == null)
			throw new ValidationException("HiParm_FileAge/Value: attribute is required!");
		
		try{
			this.value = Long.valueOf(value);
		}catch(RuntimeException e){
			throw new ValidationException("HiParm_FileAge/Value: invalid attribute value:" + value + "! " + e.getMessage());
		}catch(Exception e){
			throw new ValidationException("HiParm_FileAge/Value: invalid attribute value:" + value + "! " + e.getMessage());
		}
		
		ArrayList<org.w3c.dom.Element> obsoleteItems =
			com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++){
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("HiParm_FileAge/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			// An absent DeletedT is left unset on the item; one that Long.parseLong rejects fails
			// the whole import.
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("HiParm_FileAge/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			this.addObsoleteItem(obItem);
		}
		//对所有的系统属性进行填充
		this.readElement(element);
		
		this.setClean(false);
	}
	
	/**
	 * Child objects are appended before ObsoleteItem elements, then updateElement adds the system
	 * attributes. A DeletedT of -1 is left out of the element.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		this.validate();
		org.w3c.dom.Element element = doc.createElement("HiParm_FileAge");
		if(this.fileName != null)
			element.setAttribute("FileName", this.fileName);
		if(this.operator != null)
			element.setAttribute("Operator", this.getOperatorValue());
		if(this.value != null)
			element.setAttribute("Value", this.value.toString());
		java.util.Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++){
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		//对所有的系统属性进行填充
		this.updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the opening tag, then children and obsolete items, then optional Metadata, then the
	 * close. The trailing space after the last attribute is trimmed first. The closed flag records
	 * whether '>' has been written. With no content the tag self-closes, e.g. <HiParm_FileAge
	 * FileName="a" Operator="EQUAL" Value="5" NameSpace="hi" ... _v=".."/>; otherwise it ends with
	 * </HiParm_FileAge>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
		try{
			this.validate();
			//开始写XML片段，在属性集合的最后一个属性之后，一定要留下一个空格
			StringBuffer strAttrs = new StringBuffer("<HiParm_FileAge ");
			// Only FileName goes through AbstractSchema.checkXMLContent; Operator is one of four
			// fixed names and Value is a number's decimal text.
			if(this.fileName != null)
				strAttrs.append("FileName=\"").append(AbstractSchema.checkXMLContent(this.fileName)).append("\" ");
			if(this.operator != null)
				strAttrs.append("Operator=\"").append(this.getOperatorValue()).append("\" ");
			if(this.value != null)
				strAttrs.append("Value=\"").append(this.value.toString()).append("\" ");
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// The four system attributes are written unconditionally.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			java.util.Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++){
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i = 0; i < this.getObsoleteItemCount(); i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata can be the only content; in that case '>' is written here rather than
			// above, so the tag is not self-closed.
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){
					if(! closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if(! closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</HiParm_FileAge>".getBytes("UTF-8"));
		}catch(java.io.IOException e){
			// Stream failures become ValidationException carrying only the IO message; a
			// ValidationException from validate or getOperatorValue is not caught here and
			// propagates as is.
			throw new ValidationException(e.getMessage());
		}
	}

}
