/*
 * Holds a single-flag configuration record in namespace "hi" with a list of obsolete items and no
 * typed child groups. It is filled by SAX parsing (initByAttributes, then placeSonObject per
 * child) or by importFromElement, and it is written out by exportToElement or by doSerialize as
 * UTF-8 XML. The flag is stored as a "1" or "0" attribute, and null leaves the attribute out.
 * After setReadonly, setOptEnable throws an Error.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EnforceAvInfected extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set or read; null means Enable is omitted on output.
	 */
	private java.lang.Boolean enable;

	public EnforceAvInfected(){
		this(true);
	}

	/**
	 * Registers no child groups, so only obsolete items are tracked here.
	 */
	public EnforceAvInfected(boolean needInit){
		nameSpace = "hi";
		if( needInit ) init();
	}

	public java.lang.String getObjectTypeName(){
		return "EnforceAvInfected";
	}

	public java.lang.Boolean getOptEnable(){
		return enable;
	}

	/**
	 * Throws an Error on a readonly object before marking it dirty.
	 */
	public void setOptEnable(java.lang.Boolean value){
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	public int getObjectType() {
		return 65592;
	}

	public void validate() throws ValidationException{

	}

	/**
	 * Only obsolete items are kept; any other child type is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if( sonObject instanceof ObsoleteItem ){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}
	}

	public void putTextContent(String tContent) throws SAXException{

	}

	/**
	 * "1" gives TRUE and any other present value gives FALSE, while a missing attribute leaves
	 * enable as it was. The field is assigned directly, without the setter's checks.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value = attris.getValue("Enable");
			if(value!=null) enable = "1".equals(value)? java.lang.Boolean.TRUE:java.lang.Boolean.FALSE;
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Propagates readonly to each obsolete item after the parent.
	 */
	public void setReadonly(){
		super.setReadonly();
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException{

	}

	public void importFromElement(org.w3c.dom.Element element)throws ValidationException{
		// A wrong element name is rejected before anything is read.
		if( !"EnforceAvInfected".equals(element.getNodeName()) ){
			throw new ValidationException("EnforceAvInfected: can't import element("+element.getNodeName()+")!" );
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if(value!=null) enable = "1".equals(value)? java.lang.Boolean.TRUE:java.lang.Boolean.FALSE;
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i =0; i < obsoleteItems.size(); i++){
			org.w3c.dom.Element obsoleteElement = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(obsoleteElement, "DeletedI");
			// DeletedI must be present, and a DeletedT that is not a valid long fails the import.
			if( deletedI == null ) throw new ValidationException("EnforceAvInfected/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(obsoleteElement, "DeletedT");
			if( deletedT != null ){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("EnforceAvInfected/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// Shared attributes are read last, then the object is marked not clean.
		readElement(element);
		setClean(false);
	}
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
		validate();
		org.w3c.dom.Element element = doc.createElement("EnforceAvInfected");
		if( enable != null )
			element.setAttribute("Enable", enable.booleanValue()? "1": "0");
		// Any children from getChildren are exported before the obsolete items.
		java.util.Vector<?> childList = getChildren();
		for(int i = 0; i < childList.size(); i++){
			Transportable transportable =(Transportable)childList.get(i);
			element.appendChild(transportable.exportToElement(doc));
		}
		for(int i = 0; i < this.getObsoleteItemCount(); i++){
			ObsoleteItem obsoleteItem = this.getObsoleteItem(i);
			org.w3c.dom.Element obsoleteElement = doc.createElement("ObsoleteItem");
			obsoleteElement.setAttribute("DeletedI",obsoleteItem.getDeletedI());
			// A DeletedT of -1 counts as unset and is not written.
			if( obsoleteItem.getDeletedT() != -1L )
				obsoleteElement.setAttribute("DeletedT",String.valueOf(obsoleteItem.getDeletedT()));
			element.appendChild(obsoleteElement);
		}
		updateElement(element);
		return element;
	}
	public void doSerialize(java.io.OutputStream os_for_xml_generating)throws ValidationException{
		doSerialize(os_for_xml_generating,false);
	}
	/**
	 * Writes the start tag with Enable only when set, then NameSpace and the always-present _i,
	 * _t, _d and _v. The trailing space is trimmed before writing.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating,boolean appendMetadata)throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<EnforceAvInfected ");
			if( enable != null ) strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" ":"\"0\" ");
			if( nameSpace != null && nameSpace.trim().length() > 0 ) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector<?> childList = getChildren();
			int childCount = childList.size();
			int obsoleteCount = this.getObsoleteItemCount();
			// Obsolete items or children force an open tag. Otherwise the element self-closes
			// unless metadata is appended.
			if( childCount > 0 || obsoleteCount > 0){
				os_for_xml_generating.write((int)'>');
				closed = true;
				for(int i = 0; i < childList.size(); i++){
					Transportable transportable =(Transportable)childList.get(i);
					transportable.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < this.getObsoleteItemCount(); i++){
					ObsoleteItem obsoleteItem = this.getObsoleteItem(i);
					obsoleteItem.doSerialize(os_for_xml_generating);
				}
			}
			if( appendMetadata ){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if( metadata != null ){
					// Metadata on an otherwise empty element opens the tag here so the Metadata
					// element sits inside it.
					if( !closed ){
						os_for_xml_generating.write((int)'>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if( metadata.getOwner() != null ) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>"); 
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// The closed flag decides between "/>" and "</EnforceAvInfected>".
			if( !closed )
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</EnforceAvInfected>".getBytes("UTF-8"));
		}catch(java.io.IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
