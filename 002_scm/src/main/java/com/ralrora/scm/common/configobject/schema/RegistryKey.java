/*
 * Models one registry key condition, a required key name plus an optional operator (EXIST or
 * NOT_EXIST), together with its ObsoleteItem markers. It is built from SAX attributes
 * (initByAttributes), from a DOM element (importFromElement) or through its setters. It is written
 * out through exportToElement or doSerialize, both of which first call validate so a missing key
 * name stops output. The operator is kept as an Integer code and converted to and from its text
 * form by the Opt...Value methods.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class RegistryKey extends ConfigObject {
	private static final long serialVersionUID = 1L;
	
//ATTRIBUTES BEGIN=========================	
	public static final Integer EXIST = 0;
	public static final Integer NOT_EXIST = 1;
	/**
	 * Holds EXIST (0), NOT_EXIST (1) or null. Null means the attribute is not set and is then
	 * omitted from every output.
	 */
	private Integer operator;
	private String keyName;
//ATTRIBUTES END=========================	
	
	
	public RegistryKey() {
		this(true);
	}
	
	public RegistryKey(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
	}
	
	
	public String getObjectTypeName() {
		return "RegistryKey";
	}

	
	/**
	 * Gives EXIST as the default but does not assign it: getOptOperator still returns null until
	 * an operator is set.
	 */
	public Integer getDefOperator() {
	  return EXIST;
	}

	public Integer getOptOperator() {
		return operator;
	}
	/**
	 * Maps the stored code to its attribute text. Because setOptOperator accepts any Integer, a
	 * stored value such as 2 is only rejected here, which in turn fails export and serialization.
	 */
	public String getOptOperatorValue() throws ValidationException {
		if (operator == null) return null;
		String s = null;
		switch(operator.intValue()) {
			case 0: s = "EXIST"; break;
			case 1: s = "NOT_EXIST"; break;
			default :throw new ValidationException("RegistryKey/Operator: invalid attribute value:"+String.valueOf(operator.intValue())+"!");
		}
		return s;		
	}
	/**
	 * Stores the code without a range check; only getOptOperatorValue rejects values other than 0
	 * and 1.
	 */
	public void setOptOperator(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		operator = value;
	}
	/**
	 * Accepts exactly the two spellings and is case-sensitive, so "exist" throws a
	 * ValidationException. A null value clears the operator.
	 */
	public void setOptOperatorValue(String value) throws ValidationException {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			operator = null;
			return;
		}
		if ("EXIST".equals(value)) {
			operator = EXIST;
		}
		else if ("NOT_EXIST".equals(value)) {
			operator = NOT_EXIST;
		}
		else {
			throw new ValidationException("RegistryKey/Operator: invalid attribute value:"+value+"!");
		}
	}


	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		keyName = value;
	}

	public int getObjectType() {
		return 260;
	}

	/**
	 * KeyName is the only required attribute. Both export paths call this first, so a key without
	 * a name is never written.
	 */
	public void validate() throws ValidationException {	if (keyName == null) throw new ValidationException("RegistryKey/KeyName: attribute is required!"); }

	/**
	 * Only ObsoleteItem children are accepted; any other nested element is silently ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return ;
		}		
	}
	
	public void putTextContent(String tContent) throws SAXException { }
	
	public void initByAttributes(Attributes attris) throws SAXException {		
			try {			
				String value;


			    
				value = attris.getValue("Operator");
				if (value != null) setOptOperatorValue(value);
			    
				value = attris.getValue("KeyName");
				if (value == null) throw new ValidationException("RegistryKey/KeyName: attribute is required!");
				// Assigned directly instead of through setKeyName, so parsing performs no readonly
				// check and no setDirty call.
				keyName = value;

				readElement(attris);
				
				
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);				
			}
	}
	
	/**
	 * A key has no typed children, so freezing it covers only the object itself and its obsolete
	 * items.
	 */
	public void setReadonly() {
		super.setReadonly();

		for (int i = 0; i < this.getObsoleteItemCount(); i++) { 
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException { }	
	
	public void importFromElement(Element element) throws ValidationException {
		// Follows the same path as initByAttributes: the element name is checked, then the
		// operator text is validated and KeyName is required, then obsolete items are imported,
		// then the common attributes are read.
		if (!"RegistryKey".equals(element.getNodeName())) throw new ValidationException("RegistryKey: can't import element("+element.getNodeName()+")!");
		String value;
		value = XMLHelper.getAttribute(element, "Operator");
		if (value != null) setOptOperatorValue(value);
		value = XMLHelper.getAttribute(element, "KeyName");
		if (value == null) throw new ValidationException("RegistryKey/KeyName: attribute is required!");
		keyName = value;
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    		if (deletedI == null) throw new ValidationException("RegistryKey/ObsoleteItem/DeletedI: element is require!");
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		String  deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if (deletedT != null) {
    			try {
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			} catch(Exception ex) {
    				throw new ValidationException("RegistryKey/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
    			}
    		}
    		this.addObsoleteItem(obItem);    		
		}    	 
    	readElement(element);
    	this.setClean(false);
	}
    
    
    /**
     * Operator is written in its text form, for example code 1 becomes Operator="NOT_EXIST".
     * Obsolete items with DeletedT -1 get no DeletedT attribute.
     */
    public Element exportToElement(Document doc) throws ValidationException {
    	this.validate();
    	Element element = doc.createElement("RegistryKey");
    	if (this.operator != null) {
    		element.setAttribute("Operator", this.getOptOperatorValue());
    	}
    	if (this.keyName != null) {
    		element.setAttribute("KeyName", this.keyName);
    	}
     Vector<?> v = this.getChildren();
    	for (int i = 0; i < v.size(); i++) {
    		Transportable t = (Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}
     for (int i = 0; i < this.getObsoleteItemCount(); i++) {
     	ObsoleteItem o = this.getObsoleteItem(i);
     	Element e = doc.createElement("ObsoleteItem");
     	e.setAttribute("DeletedI", o.getDeletedI());
     	if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
     	element.appendChild(e);
     }    
   
    	
    	
     updateElement(element);
    	return element;
    }

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
				this.doSerialize(os_for_xml_generating, false);
	}
	
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    		throws ValidationException {
		try {
			this.validate();
			// Uses the same open-tag and closed-flag logic as RegistryEntries.doSerialize. The tag
			// always has at least KeyName because validate ran first.
			StringBuffer strAttrs = new StringBuffer("<RegistryKey ");
            if (this.operator != null) {
            	strAttrs.append("Operator=\"").append(this.getOptOperatorValue()).append("\" ");
            }
            if (this.keyName != null) {
            	// Only keyName goes through AbstractSchema.checkXMLContent here; the operator text
            	// is one of two fixed words.
            	strAttrs.append("KeyName=\"").append(AbstractSchema.checkXMLContent(this.keyName)).append("\" ");
            }
			if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
	        Vector<?> v = this.getChildren();
	        int cNum = v.size();
	        int oNum = this.getObsoleteItemCount();
	        if (cNum > 0 || oNum > 0) {
	    		os_for_xml_generating.write('>');
	    		closed = true;
	        	for (int i = 0; i < v.size(); i++) {
				    Transportable t = (Transportable)v.get(i);
				    t.doSerialize(os_for_xml_generating);
			    }
	        	for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			    	ObsoleteItem o = this.getObsoleteItem(i);
			    	o.doSerialize(os_for_xml_generating);
			    }
	        }
	        
	        if (appendMetadata) {
	    		MetadataAttributes metadata = getMetadataAttributes();
	    		if (metadata != null) {
	    			if (!closed) {
	    				os_for_xml_generating.write('>');
	    				closed = true;
	    			}
	    			StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	    			metaStr.append(metadata.getChecksum()).append("\"");
	    			if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	    			metaStr.append("/>");
	    			os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	    		}
	    	}	
			// With no children, no obsolete items and no metadata, the output is a single
			// self-closing tag, for example <RegistryKey KeyName=".." NameSpace="schema" _i=".."
			// _t=".." _d=".." _v=".."/>.
			if (!closed)
			    os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
			    os_for_xml_generating.write("</RegistryKey>".getBytes("UTF-8"));				
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}	

}
