/*
 * Holds a configuration record in the "hi" namespace with three optional attributes (a string, a
 * Boolean and a Long) and at most one each of three child objects. It can be filled in two ways:
 * from SAX callbacks, where initByAttributes reads the attributes and placeSonObject is called
 * once per parsed child, or from a DOM element through importFromElement. It is written back out
 * either as a DOM element by exportToElement or as raw UTF-8 XML by doSerialize. Booleans travel
 * as "1"/"0", and obsolete items record removed children. Once setReadonly is called, every setter
 * refuses changes.
 */
package com.ralrora.scm.hi.library;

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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HiParm_EnforceAsw  extends ConfigObject {
	private static final long serialVersionUID = 1L;

	// constructor
	public HiParm_EnforceAsw(boolean needInit){
		// When needInit is true, init runs before the child groups are registered. Each child key
		// must be put into the children map here, because the getters call
		// children.get(key).size() and would throw a NullPointerException for a key that was never
		// registered.
		super(); 
		nameSpace="hi"; 
		if(needInit) init();
		children.put(ENFORCEASWINSTALLATION , new ChildGroup(0,1));
		children.put(ENFORCEASWRUNNING , new ChildGroup(0,1));
		children.put(ENFORCEASWSIGNATURE , new ChildGroup(0,1));
	}

	/**
	 * The no-argument form always initializes. Use the boolean form with false to skip init.
	 */
	public HiParm_EnforceAsw(){ this(true); }

	public String getObjectTypeName() { return DOCUMENT_NODE_NAME;}
	public int getObjectType(){ return DOCUMENT_ITEM;} 

	//static fields, used to check info in Object model
	static final int    DOCUMENT_ITEM    = 65588;
	/**
	 * This name is the element tag checked on import and written on export and on serialization.
	 * It must match the XML exactly.
	 */
	static final String DOCUMENT_NODE_NAME = "HiParm_EnforceAsw";

	//fields, Set correct value as default when initialing the instance.
	private String aswTypeString ; 
	final static String ASWTYPESTRINGNAME  = "AswTypeString";

	/**
	 * A null value means "not set". Export and serialization then omit the attribute entirely,
	 * instead of writing the default.
	 */
	private Boolean noWaitForRestoration ; 
	final static String NOWAITFORRESTORATIONNAME  = "NoWaitForRestoration";

	/**
	 * The XML text is parsed with Long.valueOf, so a non-numeric value is rejected as a
	 * ValidationException on both import paths.
	 */
	private Long doNotReattemptRestorationFor ; 
	final static String DONOTREATTEMPTRESTORATIONFORNAME  = "DoNotReattemptRestorationFor";

	// methods
	public String getOptAswTypeString(){ 
		return aswTypeString; 
	}

	public void setOptAswTypeString(String value){
		// The guard throws an Error, not a checked exception, so callers cannot recover by
		// catching Exception. setDirty is recorded before the value changes.
		if(isReadonly() == true){
			throw   new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty(); 
		aswTypeString = value; 
	}

	/**
	 * The default is fixed at false and is independent of the stored field.
	 * getOptNoWaitForRestoration can still return null when the attribute was never set.
	 */
	public Boolean getDefNoWaitForRestoration(){ 
		return Boolean.valueOf(false); 
	}

	public Boolean getOptNoWaitForRestoration(){ 
		return noWaitForRestoration; 
	}

	public void setOptNoWaitForRestoration(Boolean value){
		if(isReadonly() == true){
			throw   new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty(); 
		noWaitForRestoration = value; 
	}

	public Long getOptDoNotReattemptRestorationFor(){ 
		return doNotReattemptRestorationFor; 
	}

	public void setOptDoNotReattemptRestorationFor(Long value){
		if(isReadonly() == true){
			throw   new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty(); 
		doNotReattemptRestorationFor = value; 
	}

	//constants
	final static int ENFORCEASWINSTALLATION = 65589;
	public EnforceAswInstallation getOptEnforceAswInstallation(){
		// Returns the first object in the registered group, or null when the group is empty.
		ChildGroup g = children.get(ENFORCEASWINSTALLATION); 
		if(g.size()>0){
			return (EnforceAswInstallation)g.get(0);
		}else{
			return null;
		}
	}

	public void setOptEnforceAswInstallation(EnforceAswInstallation pObj){ 
		if(isReadonly() == true){
			throw   new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null removes the current child if there is one and is a no-op otherwise. A
		// non-null object is handed to the inherited setChild.
		if(pObj == null){
			EnforceAswInstallation obj = getOptEnforceAswInstallation();
			if(obj != null)	removeChild(obj);			
		}else{
			setChild(pObj);
		}
	}
	final static int ENFORCEASWRUNNING = 65590;
	public EnforceAswRunning getOptEnforceAswRunning(){
		ChildGroup g = children.get(ENFORCEASWRUNNING); 
		if(g.size()>0){
			return (EnforceAswRunning)g.get(0);
		}else{
			return null;
		}
	}

	public void setOptEnforceAswRunning(EnforceAswRunning pObj){ 
		if(isReadonly() == true){
			throw   new Error("The schema object is got by readonly, can't be changed!");
		}
		if(pObj == null){
			EnforceAswRunning obj = getOptEnforceAswRunning();
			if(obj != null)	removeChild(obj);			
		}else{
			setChild(pObj);
		}
	}
	final static int ENFORCEASWSIGNATURE = 65591;
	public EnforceAswSignature getOptEnforceAswSignature(){
		ChildGroup g = children.get(ENFORCEASWSIGNATURE); 
		if(g.size()>0){
			return (EnforceAswSignature)g.get(0);
		}else{
			return null;
		}
	}

	public void setOptEnforceAswSignature(EnforceAswSignature pObj){ 
		if(isReadonly() == true){
			throw   new Error("The schema object is got by readonly, can't be changed!");
		}
		if(pObj == null){
			EnforceAswSignature obj = getOptEnforceAswSignature();
			if(obj != null)	removeChild(obj);			
		}else{
			setChild(pObj);
		}
	}

	//implemented method
	final static String UTF8 = "UTF-8";

	/*validate the attribute and elements, throw exception if required item is not exist.*/
	public void validate() throws ValidationException{
		//do nothing ,all optional.
	}

	public void placeSonObject(AbstractSchema p_son_obj) throws SAXException {
		// Called once per child built by the SAX parser. Types not listed here are silently
		// ignored. Failures from the setters, including the read-only Error being absent, are
		// wrapped as SAXException so the parser can report them. setClean(false) runs only after a
		// successful set.
		if(p_son_obj instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)p_son_obj);
			setClean(false);
		}else if(p_son_obj instanceof EnforceAswInstallation){
			try {
			setOptEnforceAswInstallation((EnforceAswInstallation)p_son_obj);
			setClean(false);
			}catch(RuntimeException re){
				throw new SAXException(re);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}else if(p_son_obj instanceof EnforceAswRunning){
			try {
			setOptEnforceAswRunning((EnforceAswRunning)p_son_obj);
			setClean(false);
			}catch(RuntimeException re){
				throw new SAXException(re);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}else if(p_son_obj instanceof EnforceAswSignature){
			try {
			setOptEnforceAswSignature((EnforceAswSignature)p_son_obj);
			setClean(false);
			}catch(RuntimeException re){
				throw new SAXException(re);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	public void putTextContent(String p_tag_value) throws SAXException {
		//do nothing, for no TextContent	
	}

	public void initByAttributes(Attributes p_attris) throws SAXException{
		try {
			String value = null;
			// Only attributes that are present overwrite a field. A missing attribute leaves the
			// current value, including anything set before parsing.
			value = p_attris.getValue(ASWTYPESTRINGNAME);
			if(value != null){
				aswTypeString = value;
			}
			value = p_attris.getValue(NOWAITFORRESTORATIONNAME);
			if(value != null){
				// Only the exact string "1" gives TRUE. Any other value, for example "true" or
				// "yes", is stored as FALSE rather than rejected.
				noWaitForRestoration = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
			}
			value = p_attris.getValue(DONOTREATTEMPTRESTORATIONFORNAME);
			if(value != null){
				try {
					// For example, "abc" makes Long.valueOf throw a NumberFormatException. That
					// becomes a ValidationException here, and the outer catch then wraps it in a
					// SAXException.
					doNotReattemptRestorationFor = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(DOCUMENT_NODE_NAME+"/"+DONOTREATTEMPTRESTORATIONFORNAME+": invalid attribute value:"+value+"! "+e.getMessage());
				}catch (Exception e) {
					throw new ValidationException(DOCUMENT_NODE_NAME+"/"+DONOTREATTEMPTRESTORATIONFORNAME+": invalid attribute value:"+value+"! "+e.getMessage());
				}
			}

			// After this class's own attributes are read, the whole attribute set is passed to the
			// inherited readElement.
			readElement(p_attris);

		}catch(RuntimeException re){
			throw new SAXException(re);
		}catch (Exception e) {
			throw new SAXException(e);
		}
	}
	public void setReadonly(){
		// The object itself becomes read-only first, then each present child and each obsolete
		// item. This way no reachable part of the tree can be modified afterwards.
		super.setReadonly();

		if(getOptEnforceAswInstallation() != null) getOptEnforceAswInstallation().setReadonly();
		if(getOptEnforceAswRunning() != null) getOptEnforceAswRunning().setReadonly();
		if(getOptEnforceAswSignature() != null) getOptEnforceAswSignature().setReadonly();
		for(int i=0; i < getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}	

	public void checkIntegrity() throws SAXException {
		//do nothing
	}

	public void importFromElement(Element p_element) throws ValidationException {
		//check element name
		if(!DOCUMENT_NODE_NAME.equals(p_element.getNodeName())){
			throw new ValidationException(DOCUMENT_NODE_NAME+": can't import element(" + p_element.getNodeName() + ")!");
		}
		String value = null;
		
		value = XMLHelper.getAttribute(p_element, ASWTYPESTRINGNAME);
		if(value != null){
			aswTypeString = value;
		}
		value = XMLHelper.getAttribute(p_element, NOWAITFORRESTORATIONNAME);
		if(value != null){
			noWaitForRestoration = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(p_element, DONOTREATTEMPTRESTORATIONFORNAME);
		if(value != null){
			try {
				doNotReattemptRestorationFor = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(DOCUMENT_NODE_NAME+"/"+DONOTREATTEMPTRESTORATIONFORNAME+": invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Import children.
		ArrayList<Element> v = XMLHelper.getChildElementByName(p_element, "EnforceAswInstallation");
		// Only the first element with this name is imported and any extra ones are ignored, which
		// keeps each child at most one.
		if ( v.size() > 0 ) {
			EnforceAswInstallation enforceAswInstallationObj = new EnforceAswInstallation();
			enforceAswInstallationObj.importFromElement(v.get(0));
			setOptEnforceAswInstallation(enforceAswInstallationObj);
		}
		v = XMLHelper.getChildElementByName(p_element, "EnforceAswRunning");
		if ( v.size() > 0 ) {
			EnforceAswRunning enforceAswRunningObj = new EnforceAswRunning();
			enforceAswRunningObj.importFromElement(v.get(0));
			setOptEnforceAswRunning(enforceAswRunningObj);
		}
		v = XMLHelper.getChildElementByName(p_element, "EnforceAswSignature");
		if ( v.size() > 0 ) {
			EnforceAswSignature enforceAswSignatureObj = new EnforceAswSignature();
			enforceAswSignatureObj.importFromElement(v.get(0));
			setOptEnforceAswSignature(enforceAswSignatureObj);
		}

		// Import the removed children.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(p_element, "ObsoleteItem");
		// Each ObsoleteItem element becomes an ObsoleteItem. DeletedI is mandatory, and the import
		// stops with an error on the first item that lacks it.
		for(int i=0; i<obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(DOCUMENT_NODE_NAME+"/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				try{
					// DeletedT is optional. When it is present it must parse as a long, otherwise
					// the whole import fails.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(DOCUMENT_NODE_NAME+"/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(p_element);
		// Importing marks the object as not clean, like the SAX path does.
		setClean(false);
	}

	public Element exportToElement(Document p_doc) throws ValidationException {
		// Validation is done before building anything. It currently accepts everything because all
		// items are optional.
		validate();
		Element element_tmp = p_doc.createElement(DOCUMENT_NODE_NAME); //create root node;
		if(aswTypeString != null) element_tmp.setAttribute(ASWTYPESTRINGNAME, aswTypeString);
		// This writes the same "1"/"0" encoding that both import paths read, so a value survives a
		// round trip.
		if(noWaitForRestoration != null) element_tmp.setAttribute(NOWAITFORRESTORATIONNAME, noWaitForRestoration.booleanValue()?"1":"0");
		if(doNotReattemptRestorationFor != null) element_tmp.setAttribute(DONOTREATTEMPTRESTORATIONFORNAME, doNotReattemptRestorationFor.toString());

		// Children are exported in the order getChildren returns them. Each one exports itself
		// recursively into the same document.
		Vector<?> v =  getChildren();
		for(int i=0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element_tmp.appendChild(t.exportToElement(p_doc));
		}

		//deleted item
		for(int i=0; i < getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = p_doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means no time was recorded, so the attribute is left out. On
			// import, a missing DeletedT is then simply not set.
			if(o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element_tmp.appendChild(e);
		}
		// The finished element is passed to the inherited updateElement before it is returned.
		updateElement(element_tmp);
		return element_tmp;
	}

	@Override
	public void doSerialize(OutputStream p_os_for_xml_generating) throws ValidationException {
		// The plain form never writes the Metadata element.
		doSerialize(p_os_for_xml_generating,false);
	}

	public void doSerialize(OutputStream p_os_for_xml_generating ,boolean p_append_metadata) throws ValidationException {
		try {
			validate();
			// Tracks whether the start tag has been ended with '>'. That decides whether the
			// output ends with a self-closing "/>" or a full closing tag.
			boolean tagClosed = false;
			//serialize, Attribues first
			StringBuffer strAttrs = new StringBuffer("<"+DOCUMENT_NODE_NAME+" ");
			//Attribute
			if(aswTypeString != null){
				strAttrs.append(ASWTYPESTRINGNAME+"=\"");
				// Only the free-text string is passed through checkXMLContent. The Boolean and
				// Long values produce only digits or "1"/"0" and need no escaping.
				strAttrs.append(AbstractSchema.checkXMLContent(aswTypeString)).append("\" ");
			}
			if(noWaitForRestoration != null){
				strAttrs.append(NOWAITFORRESTORATIONNAME+"=").append(noWaitForRestoration.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(doNotReattemptRestorationFor != null){
				strAttrs.append(DONOTREATTEMPTRESTORATIONFORNAME+"=\"");
				strAttrs.append(doNotReattemptRestorationFor.toString()).append("\" ");
			}
			//namespace
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");//write namespace 

			//compulsory
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			// The _i, _t, _d and _v attributes are written for every object, whether or not any
			// optional field is set.
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");


			// trim removes the trailing space left by the last attribute, so the next output is
			// directly '>' or "/>".
			p_os_for_xml_generating.write(strAttrs.toString().trim().getBytes(UTF8)); //write attributes
			// test if there is any children
			Vector<?> v = getChildren(); 
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// For example, with no children, no obsolete items and no metadata, the output is a
			// single self-closing tag holding only attributes.
			if( cNum > 0 || oNum > 0 ){//have childrens
				p_os_for_xml_generating.write('>');
				tagClosed = true; //tag closed
				// serialize, process children
				for(int i=0; i< v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(p_os_for_xml_generating);	
				}
				for(int i=0; i < getObsoleteItemCount();i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(p_os_for_xml_generating);
				}
			}
			//serialize attribute _checksum and _owner
			if(p_append_metadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					// Metadata is written as a nested element. If the object has no children, the
					// start tag is closed here first, so an object with only metadata still ends
					// with a full closing tag.
					if(tagClosed != true){//append Metadata
						p_os_for_xml_generating.write('>');
						tagClosed = true; //tag closed
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					p_os_for_xml_generating.write(metaStr.toString().getBytes(UTF8)); //write attributes	
				}
			}
			// This choice must follow tagClosed exactly. Writing "/>" after a '>' would produce
			// malformed XML.
			if(tagClosed != true){//no children, close the tag
				p_os_for_xml_generating.write("/>".getBytes(UTF8));
			}else{				  //finish the closed tag
				p_os_for_xml_generating.write(("</"+DOCUMENT_NODE_NAME+">").getBytes(UTF8));
			}
		}catch(IOException iox){
			// I/O failures are reported as a ValidationException that keeps only the message text,
			// so the original exception and its stack are not passed on.
			throw new ValidationException(iox.getMessage());
		}
	}




}
