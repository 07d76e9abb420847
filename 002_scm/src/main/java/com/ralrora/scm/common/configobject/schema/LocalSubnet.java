/*
 * Models a schema configuration object whose own data is an optional Enable flag plus any
 * obsolete-item records, and it registers no child groups. It is filled from SAX callbacks
 * (initByAttributes, then placeSonObject for nested obsolete items) or from a DOM element through
 * importFromElement. It is written out either as a DOM element or as raw UTF-8 XML through
 * doSerialize. setOptEnable throws an Error once setReadonly has run, and setReadonly also marks
 * each obsolete item read-only.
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

public class LocalSubnet extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means no Enable value was read or set, and both export paths then omit the attribute;
	 * otherwise it holds true or false.
	 */
	private Boolean enable;
	
	public LocalSubnet()
	{
		this(true);
	}
	
	/**
	 * With needInit false, init() is skipped. nameSpace is assigned before it either way.
	 */
	public LocalSubnet(boolean needInit)
	{
		nameSpace	= "schema";
		if(needInit) init();
	}

	public String getObjectTypeName() {
				return "LocalSubnet";
	}
	
	/**
	 * This default is separate from getOptEnable, which returns the raw field and may be null.
	 */
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}

	public Boolean getOptEnable(){
		return enable;
	}

	public void setOptEnable(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		enable = value;
	}    	
		

	
	
	public int getObjectType() {
		return 779;
	}

	public void validate() throws ValidationException {
		
	}

	/**
	 * Only ObsoleteItem objects are taken from the SAX parser. Any other nested object is dropped
	 * without an error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {	

		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		
	}
	

	public void putTextContent(String tContent) throws SAXException {
		/* no chardata should be setted*/
	}

	/**
	 * Enable becomes true only for the exact string "1", so any other value gives false and an
	 * absent attribute leaves the field as it was. Exceptions, including those from readElement,
	 * are rethrown as SAXException.
	 */
	public void initByAttributes(Attributes attris)	throws SAXException {
		try{
			String value = attris.getValue("Enable");
			if(value != null)
				enable = "1".equals(value);
	
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();	

		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		
	}
	
	/**
	 * Elements not named LocalSubnet are rejected. Apart from Enable, only ObsoleteItem children
	 * are read here. Each needs DeletedI, and an optional DeletedT must parse as a long, or a
	 * ValidationException is thrown with the parse message.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"LocalSubnet".equals(element.getNodeName()))
			throw new ValidationException("LocalSubnet: can't import element(" + element.getNodeName() + ")!" );
    	
    	String value = XMLHelper.getAttribute(element, "Enable");
    	if(value != null)
    		enable = "1".equals(value);

    	ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for(int i = 0; i < obsoleteItems.size(); i++)
    	{
    		Element e = obsoleteItems.get(i);
    		
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    		if(deletedI == null)
    			throw new ValidationException("LocalSubnet/ObsoleteItem/DeletedI: element is require!");
    		
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if(deletedT != null){
    			try{
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			}catch(Exception ex){
    				throw new ValidationException("LocalSubnet/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
    			}
    		}
    		
    		addObsoleteItem(obItem);
    	}

    	
    	readElement(element);
    	setClean(false);
	}
	

	/**
	 * Still walks getChildren(), although this class adds no children itself. An obsolete item's
	 * DeletedT is left out when it equals -1.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		
		Element element = doc.createElement("LocalSubnet");
		
		if(enable != null)
			element.setAttribute("Enable", enable ? "1" : "0");

		
		Vector<?> v = getChildren();
    	for(int i = 0; i < v.size(); i++)
    	{
    		Transportable t = (Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}
    	
    	for(int i = 0; i < getObsoleteItemCount(); i++)
    	{
    		ObsoleteItem o = getObsoleteItem(i);
    		Element e = doc.createElement("ObsoleteItem");
    		e.setAttribute("DeletedI", o.getDeletedI());
    		if(o.getDeletedT() != -1)
    			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
    		element.appendChild(e);
    	}

    	updateElement(element);
    	return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Uses the same layout as LocalHostTrigger: the trimmed start tag, then '>' only if there are
	 * children, obsolete items or metadata, and otherwise "/>". With enable null, nothing nested
	 * and appendMetadata false, it writes <LocalSubnet NameSpace="schema" _i=".." _t=".." _d=".."
	 * _v=".."/>. An IOException becomes a ValidationException that keeps only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<LocalSubnet ");

			if(enable != null)
				strAttrs.append("Enable=").append(enable? "\"1\" ": "\"0\" ");

			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			if( cNum > 0 || oNum > 0 ){
				os_for_xml_generating.write('>');
				closed = true;
				
	    		for(int i = 0; i < v.size(); i++)
	    		{
	    			Transportable t = (Transportable)v.get(i);
	    			t.doSerialize(os_for_xml_generating);
	    		}

			for(int i = 0; i < getObsoleteItemCount(); i++)
			{
				ObsoleteItem o = getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}
			}
			
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}

					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</LocalSubnet>".getBytes("UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
