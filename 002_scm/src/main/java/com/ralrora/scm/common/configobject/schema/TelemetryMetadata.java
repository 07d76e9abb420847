/*
 * Models a schema config object that has no attributes of its own and one optional child, a
 * TelemetryDataConfigSettings held in the inherited children map under key 26. It is filled either
 * by SAX callbacks (initByAttributes, then placeSonObject for each nested object) or by
 * importFromElement from a DOM element. It is written out by exportToElement or doSerialize. Both
 * call validate, but validate is empty here, so output is never refused for validation reasons.
 * setReadonly freezes the child and every obsolete item together with this object.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TelemetryMetadata extends ConfigObject {
	private static final long serialVersionUID = 1;

//------------------ constructors ---------------------------
	public TelemetryMetadata() {
		this(true);
	}
	/**
	 * With needInit false, init() is skipped, but group 26 is still registered, so the getter can
	 * call size() on it safely.
	 */
	public TelemetryMetadata(boolean needInit)
	{
		nameSpace = "schema";
		if(needInit) init();
		// child group: TelemetryDataConfigSettings (26)
		children.put(26, new ChildGroup(0, 1));
	}

//-------------- interface implements: -------------
	public String getObjectTypeName(){	return "TelemetryMetadata";}
	/**
	 * Returns element 0 of group 26, or null when no settings child is present.
	 */
	public TelemetryDataConfigSettings getOptTelemetryDataConfigSettings() {
		ChildGroup childGroup = children.get(26);
		if (childGroup.size() > 0)
			return (TelemetryDataConfigSettings) childGroup.get(0);
		return null;
	}
	/**
	 * A null value removes the current settings child if there is one. A non-null value is passed
	 * to setChild, which decides the placement. Once read-only, this throws Error rather than an
	 * Exception.
	 */
	public void setOptTelemetryDataConfigSettings(TelemetryDataConfigSettings value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			TelemetryDataConfigSettings obj = getOptTelemetryDataConfigSettings();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}
	public int getObjectType(){ return 25; }
	public void validate() throws ValidationException {

	}
	/**
	 * Obsolete items are matched first, then the settings child; any other type is ignored.
	 * Exceptions become SAXException, but the Error from the read-only guard is not caught by
	 * either catch and propagates as it is.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem ) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}		
		if(sonObject instanceof TelemetryDataConfigSettings) {
			try {
				this.setOptTelemetryDataConfigSettings((TelemetryDataConfigSettings)sonObject);
				setClean(false);
			} catch(RuntimeException rte) {
				throw new SAXException(rte);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}		
	}
	public void putTextContent(String tContent) throws SAXException {}

	/**
	 * No attribute is required here, so every attribute goes to readElement; any failure is
	 * rewrapped as SAXException for the parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			this.readElement(attris);
		} catch(RuntimeException re) {
			throw new SAXException(re);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * The flag is set on this object first, then on the settings child if present and on each
	 * obsolete item.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(getOptTelemetryDataConfigSettings() != null) getOptTelemetryDataConfigSettings().setReadonly();		
		for(int i=0; i<this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o=this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {

	}
	/**
	 * After the element name is checked, only the first TelemetryDataConfigSettings element is
	 * imported, and any later ones are ignored. Obsolete items follow, then readElement, and the
	 * object is marked not clean.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		if(!"TelemetryMetadata".equals(element.getNodeName()))
			throw new ValidationException("TelemetryMetadata: can't import element("+element.getNodeName()+")!");
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TelemetryDataConfigSettings");
		if(v.size() > 0) {
			TelemetryDataConfigSettings telemetryDataConfigSettingsObj = new TelemetryDataConfigSettings();
			telemetryDataConfigSettingsObj.importFromElement(v.get(0));
			this.setOptTelemetryDataConfigSettings(telemetryDataConfigSettingsObj);
		}
    
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for (int i = 0; i < obsoleteItems.size(); i++) {
      	Element e = obsoleteItems.get(i);
      	// DeletedI is required for every ObsoleteItem. A DeletedT that Long.parseLong cannot read,
      	// such as "1.5", is reported as a ValidationException with the parse error's message.
      	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      	if(deletedI == null)
        	throw new ValidationException("TelemetryMetadata/ObsoleteItem/DeletedI: element is require!");
      	ObsoleteItem obItem = new ObsoleteItem(deletedI);
      	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      	if(deletedT != null) {
        	try {
          		obItem.setDeletedT(Long.parseLong(deletedT));
        	} catch(Exception ex) {
          		throw new ValidationException("TelemetryMetadata/ObsoleteItem/DeletedT: invalid attribute value! " +ex.getMessage());
        	}
      	}
      	this.addObsoleteItem(obItem);
    	}
		this.readElement(element);
		setClean(false);
	}
	/**
	 * The child is exported before the obsolete items. An entry whose DeletedT is -1 gets no
	 * DeletedT attribute. updateElement runs last, on the complete element.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		this.validate();
		org.w3c.dom.Element element = doc.createElement("TelemetryMetadata");
		Vector<?> v = this.getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
    	for(int i=0; i<this.getObsoleteItemCount(); i++) {
      		ObsoleteItem o=this.getObsoleteItem(i);
      		Element e = doc.createElement("ObsoleteItem");
      		e.setAttribute("DeletedI", o.getDeletedI());
      		if(o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      		element.appendChild(e);
    	}		        
		this.updateElement(element);
		return element;       
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}
	/**
	 * Streams XML with the trimmed attribute list; an object with no child, no obsolete items and
	 * no metadata is written as one self-closing tag. An IOException is reported as a
	 * ValidationException holding only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<TelemetryMetadata ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed becomes true once '>' is written; the final step uses it to choose between
			// "/>" and </TelemetryMetadata>.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<this.getObsoleteItemCount(); i++) {
      					ObsoleteItem o=this.getObsoleteItem(i);
      					o.doSerialize(os_for_xml_generating);
				}
			}
			// When requested and present, metadata is written after all children and opens the tag
			// itself if it is still unopened. The attribute names are written exactly as spelled
			// here.
			if(appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {
						if(!closed) {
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
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</TelemetryMetadata>".getBytes("UTF-8"));        
		} catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
