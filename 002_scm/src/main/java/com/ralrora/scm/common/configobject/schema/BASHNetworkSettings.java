/*
 * Holds three optional on/off switches for network settings, namely enablement, network file
 * monitoring, and a lock on that monitoring, and moves them in and out of XML. Values arrive from
 * SAX attributes through initByAttributes, with placeSonObject taking nested ObsoleteItem
 * elements, or from a DOM element through importFromElement. They leave as a DOM element through
 * exportToElement or as UTF-8 markup through doSerialize. All fields may stay null, and the Def
 * getters give the values to assume in that case. Setters refuse changes once setReadonly has run.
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

public class BASHNetworkSettings extends ConfigObject {

	private static final long serialVersionUID = 1L;
	//Enabled (Optional, Default true) 
	private Boolean enabled;
	//Enable Network File Monitoring (Optional, Default true) 
	private Boolean enableNetworkFileMonitoring;
	//Lock Network File Monitoring Enablement (Optional, Default false) 
	private Boolean lockEnableNetworkFileMonitoring;

	/**
	 * Delegates with needInit true, so the no-argument constructor always runs init.
	 */
	public BASHNetworkSettings(){
		this(true);
	}
	/**
	 * Passing false skips init; nameSpace is "schema" in both cases and is later written as
	 * NameSpace.
	 */
	public BASHNetworkSettings(boolean needInit){
		this.nameSpace = "schema";
		if(needInit)
			init();
	}
	//return the Object type name
	public String getObjectTypeName(){
		return "BASHNetworkSettings";
	}
	/**
	 * Enablement and monitoring default to TRUE, while the lock defaults to FALSE; these defaults
	 * are never written back into the fields.
	 */
	public Boolean getDefEnabled(){
		return Boolean.TRUE;
	}

	public Boolean getOptEnabled(){
		return enabled;
	}
	public void setOptEnabled(Boolean enabled){
		// A read-only object throws an Error here rather than a ValidationException.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enabled = enabled;
	}
	public Boolean getDefEnableNetworkFileMonitoring(){
		return Boolean.TRUE;
	}

	public Boolean getOptEnableNetworkFileMonitoring(){
		return enableNetworkFileMonitoring;
	}
	public void setOptEnableNetworkFileMonitoring(Boolean enableNetworkFileMonitoring){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enableNetworkFileMonitoring = enableNetworkFileMonitoring;
	}
	public Boolean getDefLockEnableNetworkFileMonitoring(){
		return Boolean.FALSE;
	}

	public Boolean getOptLockEnableNetworkFileMonitoring(){
		return lockEnableNetworkFileMonitoring;
	}
	public void setOptLockEnableNetworkFileMonitoring(Boolean lockEnableNetworkFileMonitoring){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.lockEnableNetworkFileMonitoring = lockEnableNetworkFileMonitoring;
	}

	//return the Object type
	public int getObjectType(){
		// Fixed type code returned for every instance of this class.
		return 649;
	}
	//check if all the necessary data fields have values
	public void validate() throws ValidationException{
	};
	//place son object
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Only ObsoleteItem children are stored; other nested objects are dropped without error.
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return ;
		}
	}
	//process text content of the xml element
	public void putTextContent(String tContent) throws SAXException {
	}
	//init data fields value by XML attributes
	public void initByAttributes(Attributes attris) throws SAXException{
		String value;
		try{
			// A present attribute is TRUE only when it is exactly "1", so "0", "true" or "" all
			// give FALSE, and an absent attribute leaves the field as it was.
			value = attris.getValue("Enabled");
			if(value != null)
				enabled = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

			value = attris.getValue("EnableNetworkFileMonitoring");
			if(value != null)
				enableNetworkFileMonitoring = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

			value = attris.getValue("LockEnableNetworkFileMonitoring");
			if(value != null)
				lockEnableNetworkFileMonitoring = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

			// Runs after the three known attributes have been read.
			readElement(attris);        

		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	//set the data fields to readonly mode
	public void setReadonly(){
		super.setReadonly();
		// Marks each held ObsoleteItem read-only as well as this object.
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	//check integrity of the object tree
	public void checkIntegrity() throws SAXException{
	}
	//import the schema object from XML DOM element
	public void importFromElement(Element element) throws  ValidationException{
		// The tag must be exactly BASHNetworkSettings, or the import stops before changing any
		// field.
		if(!"BASHNetworkSettings".equals(element.getNodeName()))
			throw new ValidationException("BASHNetworkSettings: can't import element(" + element.getNodeName()+")!");
		String value;

		value = XMLHelper.getAttribute(element, "Enabled");
		if(value != null)
			enabled = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		value = XMLHelper.getAttribute(element, "EnableNetworkFileMonitoring");
		if(value != null)
			enableNetworkFileMonitoring = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		value = XMLHelper.getAttribute(element, "LockEnableNetworkFileMonitoring");
		if(value != null)
			lockEnableNetworkFileMonitoring = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		//import child objects
		{//FOR
			// Each ObsoleteItem child needs DeletedI, and DeletedT, when present, must parse as a
			// long. For example, "12x" fails and is reported as a ValidationException carrying the
			// parser message.
			ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
			for(int i = 0; i < obsoleteItems.size(); i++){
				Element e = obsoleteItems.get(i);
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				if(deletedI == null)
					throw new ValidationException("BASHNetworkSettings/ObsoleteItem/DeletedI: element is require!");
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if(deletedT != null){
					try{
						obItem.setDeletedT(Long.parseLong(deletedT));
					}catch(Exception ex){
						throw new ValidationException("BASHNetworkSettings/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
					}
				}
				addObsoleteItem(obItem);
			}
		}
		//read the temp elements
		readElement(element);
		// Called after all fields and obsolete items have been read in.
		setClean(false);
	}
	//export the schema object to XML DOM element
	public Element exportToElement(Document doc) throws ValidationException{
		// Nothing is required here, so this validate call never throws and every state can be
		// exported.
		validate();
		Element element = doc.createElement("BASHNetworkSettings");
		//---------------------------------------------------------
		if(enabled  != null)
			element.setAttribute("Enabled", enabled.booleanValue()?"1":"0");

		if(enableNetworkFileMonitoring  != null)
			element.setAttribute("EnableNetworkFileMonitoring", enableNetworkFileMonitoring.booleanValue()?"1":"0");

		// A null flag produces no attribute, so importing the result leaves that field null again.
		if(lockEnableNetworkFileMonitoring  != null)
			element.setAttribute("LockEnableNetworkFileMonitoring", lockEnableNetworkFileMonitoring.booleanValue()?"1":"0");

		//---------------------------------------------------------

		//step 1:add children contents
		Vector<?> v = getChildren();
		// Child objects are appended before obsolete items, which fixes their order inside the
		// element.
		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// add ObsoleteItem
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// DeletedT is written only when it is not -1, the value that marks no deletion time.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		// Called only after all attributes and children have been added.
		updateElement(element);
		return element;
	}
	//serialize the schema object to XML output stream
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		this.doSerialize(os_for_xml_generating, false);
	}
	//serialize the schema object to XML output stream
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{
			// Validation happens before the first byte is written, so no partial tag can reach the
			// stream on failure.
			validate();
			StringBuffer strAttrs = new StringBuffer("<BASHNetworkSettings ");

			if(enabled  != null)
				strAttrs.append("Enabled=").append(enabled.booleanValue()?"\"1\" ":"\"0\" ");

			if(enableNetworkFileMonitoring  != null)
				strAttrs.append("EnableNetworkFileMonitoring=").append(enableNetworkFileMonitoring.booleanValue()?"\"1\" ":"\"0\" ");

			if(lockEnableNetworkFileMonitoring  != null)
				strAttrs.append("LockEnableNetworkFileMonitoring=").append(lockEnableNetworkFileMonitoring.booleanValue()?"\"1\" ":"\"0\" ");

			//save inheriticance attributes
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			// Each appended attribute ends in a space; the trim in the following write removes the
			// last one before ">" or "/>".
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			//---------------------------------------------------------
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			//add content
			boolean closed = false;
			// The start tag stays open until it is known whether children, obsolete items or
			// metadata follow. With none of them it is closed as "/>", and otherwise ">" is
			// written once and "</BASHNetworkSettings>" ends it.
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if((cNum > 0) || (oNum > 0)){
				//need to add content
				os_for_xml_generating.write('>');
				closed = true;
				//step 1:add children objects
				for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// add ObsoleteItem
				for(int i = 0; i < getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			//step2:add metadata info
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					// Metadata may be the only content, in which case the start tag is closed
					// here.
					if(!closed){
						//need to add content
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner is written only when it is set; the checksum attribute is always
					// present.
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");            
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			//end the target
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write(("</BASHNetworkSettings>").getBytes("UTF-8"));
			}
		}catch(IOException e){
			// The IOException becomes a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
