/*
 * Models a network access-control entry as a config object with an optional enable flag, a
 * required default mode stored as 0 or 1, and two child lists of IpAddress and SubNet objects kept
 * in the children map under keys 45 and 47. It can be filled in two ways: a SAX parse calls
 * initByAttributes for the tag's attributes and placeSonObject for each child, while
 * importFromElement reads a whole DOM element. It is written back out either as a DOM element by
 * exportToElement or as streamed UTF-8 XML by doSerialize. Every setter and add method first
 * checks isReadonly, and setReadonly passes that state down to every child.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NetworkACL extends ConfigObject {

	/**
	 * Stored codes for defaultMode: getDefaultModeValue turns 0 into "GRANT_ALL" and 1 into
	 * "DENY_ALL", and setDefaultModeValue does the reverse.
	 */
	public static final Integer GRANT_ALL = Integer.valueOf(0);
	public static final Integer DENY_ALL = Integer.valueOf(1);
	
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the Enable attribute was absent; both export paths write it as "1" or "0" only
	 * when it is non-null.
	 */
	private Boolean enable;
	/**
	 * Required: validate rejects null, so neither export path can run while this is unset.
	 */
	private Integer defaultMode;

	{
		// An instance initializer runs before either constructor body, so every instance starts
		// with nameSpace "schema", which doSerialize writes as the NameSpace attribute.
		nameSpace = "schema";
	}
		

    
    public NetworkACL(){
    	this(true);
    }
	
	public NetworkACL(boolean needInit) {

		// The no-arg constructor passes true, so only callers that ask for false skip init.
		if(needInit) init();
    	
	    // The getters below look up keys 45 and 47 without a null check, so both groups must be
	    // created here. The bounds 0 and Integer.MAX_VALUE allow either list to be empty.
	    this.children.put(Integer.valueOf(45), new ChildGroup(0,Integer.MAX_VALUE));
	    this.children.put(Integer.valueOf(47), new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "NetworkACL";
	}
    
	public Boolean getOptEnable(){
		return this.enable;
	}
	public void setOptEnable(Boolean value){
		// The readonly check throws an Error, not a checked exception, and comes before setDirty,
		// so a readonly object is never marked dirty.
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
	}

	public Integer getDefaultMode(){
		return this.defaultMode;
	}
	/**
	 * Example: defaultMode 1 gives "DENY_ALL", null gives null, and 5 throws ValidationException.
	 */
	public String getDefaultModeValue() throws ValidationException{
		if(this.defaultMode==null) return null;
		String s = null;
		switch (this.defaultMode.intValue()) {
		case 0:
			s = "GRANT_ALL";
			break;
		case 1:
			s = "DENY_ALL";
			break;
		default:
			throw new ValidationException("NetworkACL/DefaultMode: invalid attribute value:"+this.defaultMode+"!");
		}
		return s;
	}
	public void setDefaultMode(Integer value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.defaultMode = value;
	}
	/**
	 * Only the exact strings "GRANT_ALL" and "DENY_ALL" are accepted. Null or any other text
	 * throws and leaves the old value in place. The field is assigned directly, without the
	 * setDirty call that setDefaultMode makes.
	 */
	public void setDefaultModeValue(String value) throws ValidationException{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		if("GRANT_ALL".equals(value)){
			this.defaultMode = GRANT_ALL;
		} else if("DENY_ALL".equals(value)){
			this.defaultMode = DENY_ALL;
		} else throw new ValidationException("NetworkACL/DefaultMode: invalid attribute value:"+value+"!");

	}

	public void addIpAddress(IpAddress value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addIpAddress(int index,IpAddress value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}

	/**
	 * Builds a new Vector on each call by casting every entry of group 45, so adding to or
	 * removing from the returned vector does not change this object.
	 */
	public Vector<IpAddress> getIpAddress(){
		Vector<IpAddress> v = new Vector<IpAddress>();
		ChildGroup vc = this.children.get(Integer.valueOf(45));
		for (Transportable t:vc) {
			v.add((IpAddress) t);
		}

		return v;
	}

	/**
	 * Reads the size of group 45 directly, without building the snapshot vector.
	 */
	public int getIpAddressCount(){
		ChildGroup childGroup = this.children.get(Integer.valueOf(45));
		return childGroup.size();
	}

	public IpAddress getIpAddress(int index){
		ChildGroup childGroup = this.children.get(Integer.valueOf(45));
		return (IpAddress)childGroup.get(index);
	}

	public void setIpAddress(int index,IpAddress value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}

	public void removeIpAddress(IpAddress value){
		removeChild(value); 
	}




	public void addSubNet(SubNet value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addSubNet(int index,SubNet value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}

	/**
	 * Same snapshot pattern as getIpAddress, but over group 47 with SubNet casts.
	 */
	public Vector<SubNet> getSubNet(){
		Vector<SubNet> v = new Vector<SubNet>();
		ChildGroup vc = this.children.get(Integer.valueOf(47));
		for (Transportable t:vc) {
			v.add((SubNet) t);
		}

		return v;
	}

	public int getSubNetCount(){
		ChildGroup childGroup = this.children.get(Integer.valueOf(47));
		return childGroup.size();
	}

	public SubNet getSubNet(int index){
		ChildGroup childGroup = this.children.get(Integer.valueOf(47));
		return (SubNet)childGroup.get(index);
	}

	public void setSubNet(int index,SubNet value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}

	public void removeSubNet(SubNet value){
		removeChild(value); 
	}




	/**
	 * Numeric type code for this object kind.
	 */
	public int getObjectType() {
		return 44;
	}

	/**
	 * Only defaultMode is checked; enable and both child lists may be absent or empty.
	 */
	public void validate() throws ValidationException {
		if(this.defaultMode==null) throw new ValidationException("NetworkACL/DefaultMode: attribute is required!");

	}

	/**
	 * SAX callback for each parsed child object. ObsoleteItems go to the obsolete list and
	 * IpAddress or SubNet objects go through the add methods. Any other type is ignored.
	 * Exceptions from the add methods are rethrown as SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

        if(sonObject instanceof ObsoleteItem){
        	addObsoleteItem((ObsoleteItem)sonObject);
    		// Every accepted child marks the object as not clean.
    		setClean(false);
            return;
        }

		if(sonObject instanceof IpAddress){
			try {
				addIpAddress((IpAddress)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if(sonObject instanceof SubNet){
			try {
				addSubNet((SubNet)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Any Enable value other than "1" becomes FALSE; for example "true" gives FALSE. A missing
	 * DefaultMode throws, and like every failure here it reaches the parser wrapped in a
	 * SAXException. readElement runs only after both known attributes are handled.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if(value!=null) this.enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			value = attris.getValue("DefaultMode");
			if(value!=null){
				setDefaultModeValue(value);
			} else throw new ValidationException("NetworkACL/DefaultMode: attribute is required!");



			readElement(attris);
		} catch (Exception e) {
			throw new SAXException(e);
		} 

	}

	/**
	 * The parent is marked first, then every IpAddress, SubNet and ObsoleteItem, so the whole
	 * subtree rejects changes.
	 */
	public void setReadonly() {
		super.setReadonly();

		for(int i=0,objCnt=getIpAddressCount();i<objCnt;i++){
			IpAddress o = getIpAddress(i);
			o.setReadonly();
		}
		for(int i=0,objCnt=getSubNetCount();i<objCnt;i++){
			SubNet o = getSubNet(i);
			o.setReadonly();
		}
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must be exactly "NetworkACL"; a differently named element is rejected
		// before anything is read.
		if(!"NetworkACL".equals(element.getNodeName())) throw new ValidationException("NetworkACL: can't import element("+element.getNodeName()+")!");

		String value = XMLHelper.getAttribute(element, "Enable");
		if(value!=null) this.enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "DefaultMode");
		if(value!=null){
			setDefaultModeValue(value);
		} else throw new ValidationException("NetworkACL/DefaultMode: attribute is required!");

		// All IpAddress children are imported before any SubNet child, whatever their order in the
		// source element.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IpAddress");
		for(int i=0;i<v.size();i++){
			IpAddress ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement((Element)v.get(i));
			addIpAddress(ipAddressObj);
		}
		v = XMLHelper.getChildElementByName(element, "SubNet");
		for(int i=0;i<v.size();i++){
			SubNet subNetObj = new SubNet();
			subNetObj.importFromElement((Element)v.get(i));
			addSubNet(subNetObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// Every ObsoleteItem needs a DeletedI attribute, while DeletedT is optional.
			if(deletedI==null) throw new ValidationException("NetworkACL/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try {
					// A value that is not a long, for example "abc", becomes a ValidationException
					// carrying the parser's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("NetworkACL/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		// Read remainder elements
		readElement(element);

		// Marks the object as not clean once the import has finished.
		this.setClean(false);
	
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means a missing defaultMode fails before any element is created.
		validate();
		
		Element element = doc.createElement("NetworkACL");

		if(this.enable!=null) element.setAttribute("Enable", this.enable.booleanValue()?"1":"0");
		if(this.defaultMode!=null) element.setAttribute("DefaultMode", getDefaultModeValue());

		// Children are appended in getChildren order, and obsolete items follow after all of them.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<getObsoleteItemCount();i++){ 
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time, so DeletedT is left out in that case.
			if(o.getDeletedT()!=-1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try {
			validate();

			// The start tag is built by hand, and every attribute ends with a space.
			StringBuffer strAttrs = new StringBuffer("<NetworkACL ");
			if(this.enable!=null) strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			if(this.defaultMode!=null) strAttrs.append("DefaultMode=\"").append(getDefaultModeValue()).append("\" ");
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim removes the trailing space, so the tag can be ended cleanly with ">" or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Records whether ">" has been written. That decides the ending: with no children, no
			// obsolete items and no metadata the output is a single self-closed tag; otherwise it
			// ends with a closing NetworkACL tag.
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
		
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++){ 
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written after the children and obsolete items, and it opens the tag if
			// nothing else has.
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// The Owner attribute is written only when the metadata has an owner.
					if(metadata.getOwner()!=null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
		
			if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</NetworkACL>".getBytes("UTF-8"));


		} catch (IOException e) {
			// A write failure is reported as a ValidationException carrying only the IOException's
			// message.
			throw new ValidationException(e.getMessage());
		}

	}

}
