/*
 * Holds one EnforceSpecifiedClientOnly configuration node: an optional Enable flag and three kinds
 * of address entries (IpAddress, SubNet, IpRange), each kept in its own child group keyed 50, 52
 * and 245, plus obsolete-item records. A SAX parser fills it through initByAttributes and
 * placeSonObject, importFromElement reads a DOM element, and the typed setters and adders change
 * it directly. exportToElement builds a DOM element and doSerialize writes UTF-8 XML to a stream.
 * After setReadonly every guarded setter and adder throws an Error.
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

public class EnforceSpecifiedClientOnly extends ConfigObject {

	private static final long serialVersionUID = 1L;  
	/**
	 * Null until set or read from XML; while null, the Enable attribute is omitted on output.
	 * getDefEnable only reports false as a default and does not assign it.
	 */
	private Boolean enable;    

    public EnforceSpecifiedClientOnly() {
        this(true);
    }

    /**
     * false skips init(), but the three child groups are registered regardless, so the per-type
     * getters can always look up keys 50, 52 and 245.
     */
    public EnforceSpecifiedClientOnly(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) init();
		
        // child groups for IpAddress, SubNet and IpRange objects
        children.put(50, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(52, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(245, new ChildGroup(0, Integer.MAX_VALUE));
    }

  

    public String getObjectTypeName() {
        return "EnforceSpecifiedClientOnly";
    }
    
    public Boolean getDefEnable() {
        return Boolean.FALSE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * Throws an Error on a readonly object, which catch blocks for Exception will not intercept;
     * setDirty runs before the value is stored.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        this.enable = value;
    }
    
	/**
	 * The inherited addChild takes the object, and getIpAddress later reads group 50 and casts
	 * each entry to IpAddress.
	 */
	public void addIpAddress(IpAddress value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
    	addChild(value);
	}

	public void addIpAddress(int index, IpAddress value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
	 	 	addChild(index,value);
	 }

	/**
	 * A new Vector is built from group 50 on every call, so changes to it do not reach the stored
	 * children.
	 */
	public Vector<IpAddress> getIpAddress() {
		Vector<IpAddress> v = new Vector<IpAddress>();
		for(Transportable t: children.get(50)){
	 		v.add((IpAddress)t); 		
	 	}
	 	return v;
	}

	public int getIpAddressCount(){
		ChildGroup childGroup = children.get(50);
		return childGroup.size();
	}


	/**
	 * Reads by position within the IpAddress group only, not across all children.
	 */
	public IpAddress getIpAddress(int index){
		ChildGroup childGroup = children.get(50);
		return (IpAddress)childGroup.get(index);
	 }

	public void setIpAddress(int index,IpAddress value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}

	/**
	 * No readonly check here, unlike the add and set methods.
	 */
	public void removeIpAddress(IpAddress value){
	 	removeChild(value);
	}
	
	public void addSubNet(SubNet value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
    	addChild(value);
	}

	public void addSubNet(int index, SubNet value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
	 	 	addChild(index,value);
	 }

	/**
	 * Copies group 52 into a fresh Vector, cast to SubNet.
	 */
	public Vector<SubNet> getSubNet() {
		Vector<SubNet> v = new Vector<SubNet>();
		for(Transportable t: children.get(52)){
	 		v.add((SubNet)t); 		
	 	}
	 	return v;
	}

	public int getSubNetCount(){
		ChildGroup childGroup = children.get(52);
		return childGroup.size();
	}


	public SubNet getSubNet(int index){
		ChildGroup childGroup = children.get(52);
		return (SubNet)childGroup.get(index);
	 }

	public void setSubNet(int index,SubNet value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}

	public void removeSubNet(SubNet value){
	 	removeChild(value);
	}
	
	public void addIpRange(IpRange value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
    	addChild(value);
	}

	public void addIpRange(int index, IpRange value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
	 	 	addChild(index,value);
	 }

	/**
	 * Copies group 245 into a fresh Vector, cast to IpRange.
	 */
	public Vector<IpRange> getIpRange() {
		Vector<IpRange> v = new Vector<IpRange>();
		for(Transportable t: children.get(245)){
	 		v.add((IpRange)t); 		
	 	}
	 	return v;
	}

	public int getIpRangeCount(){
		ChildGroup childGroup = children.get(245);
		return childGroup.size();
	}


	public IpRange getIpRange(int index){
		ChildGroup childGroup = children.get(245);
		return (IpRange)childGroup.get(index);
	 }

	public void setIpRange(int index,IpRange value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}

	public void removeIpRange(IpRange value){
	 	removeChild(value);
	}

    /**
     * The numeric type code of this node, independent of the group keys 50, 52 and 245.
     */
    public int getObjectType(){
        return 520;
    }
    
	public void validate() throws ValidationException {
	}
	
	/**
	 * Each parsed child is routed by its runtime type to the matching adder, and the object is
	 * marked not clean; types other than the four checked here are dropped without notice.
	 * Exceptions from adding are wrapped in SAXException, but the readonly Error is not caught and
	 * escapes unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		
		if(sonObject instanceof IpAddress){
			try {
				this.addIpAddress((IpAddress)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof SubNet){
			try {
				this.addSubNet((SubNet)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		
		if(sonObject instanceof IpRange){
			try {
				this.addIpRange((IpRange)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	public void putTextContent(String tContent) throws SAXException {
	}
	
	/**
	 * Writes the field directly, bypassing the readonly check and setDirty; a missing Enable
	 * attribute keeps the current value.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Enable");
			// Only "1" means true; any other present value, such as "true", sets false.
			if(value != null) 
				this.enable = "1".equals(value);
			// Attributes shared by all objects are read after Enable from the same attribute set.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Readonly is propagated to each IpAddress, SubNet and IpRange child in turn, then to every
	 * obsolete item.
	 */
	public void setReadonly() {
		int objCnt;	
		
		super.setReadonly();
	
		objCnt = getIpAddressCount();
 	 	for (int i = 0; i < objCnt; i++) {
 	 		getIpAddress(i).setReadonly();
 	 	}
 	 	
		objCnt = getSubNetCount();
 	 	for (int i = 0; i < objCnt; i++) {
 	 		getSubNet(i).setReadonly();
 	 	}
 	 	
		objCnt = getIpRangeCount();
 	 	for (int i = 0; i < objCnt; i++) {
 	 		getIpRange(i).setReadonly();
 	 	}
 	 ObsoleteItem o;
 	 for(int i = 0; i<this.getObsoleteItemCount(); i++){
  	    o = this.getObsoleteItem(i);
  	    o.setReadonly();
 	 }

	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	/**
	 * Rejects any element whose name is not exactly EnforceSpecifiedClientOnly. Children are
	 * imported group by group (all IpAddress, then all SubNet, then all IpRange), each through its
	 * adder, so a readonly target throws an Error.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"EnforceSpecifiedClientOnly".equals(element.getNodeName()))
			throw new ValidationException("EnforceSpecifiedClientOnly" +": can't import element("
					+ element.getNodeName() + ")!");
		
		String value;
		
		value = XMLHelper.getAttribute(element, "Enable");
		if(value != null) 
			enable = "1".equals(value);		
	
		{
			// Each matching element becomes a new IpAddress that imports itself before being
			// added, keeping document order within the group.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element,
					"IpAddress");
			for (int i = 0; i < v.size(); i++) {
				IpAddress ipAddressObj = new IpAddress();
				ipAddressObj.importFromElement(v.get(i));
				addIpAddress(ipAddressObj);
			}

		}
		
		{
			// Same pattern for SubNet elements, appended after all IpAddress children.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element,
					"SubNet");
			for (int i = 0; i < v.size(); i++) {
				SubNet subNetObj = new SubNet();
				subNetObj.importFromElement(v.get(i));
				addSubNet(subNetObj);
			}

		}
		
		{
			// Same pattern for IpRange elements, appended last among the address groups.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element,
					"IpRange");
			for (int i = 0; i < v.size(); i++) {
				IpRange ipRangeObj = new IpRange();
				ipRangeObj.importFromElement(v.get(i));
				addIpRange(ipRangeObj);
			}

		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI aborts the import with a ValidationException, though children
			// added earlier stay in place.
			if (deletedI == null)
				throw new ValidationException("EnforceSpecifiedClientOnly/ObsoleteItem/DeletedI"
						+ ": element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// A value like "12x" fails Long.parseLong, and the failure is reported as a
					// ValidationException that includes the parser message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("EnforceSpecifiedClientOnly/ObsoleteItem/DeletedT"
							+ ": invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}	
		
		// Shared element data is read last, then the object is marked not clean.
		readElement(element);
		setClean(false);
	}

	/**
	 * Enable is written as "1" or "0", which importFromElement maps back to the same Boolean; a
	 * null Enable writes nothing.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("EnforceSpecifiedClientOnly");
		
		
		if(this.enable != null)
			element.setAttribute("Enable", this.enable?"1":"0");
			
				
		// Children are exported in getChildren order, which is not necessarily the grouped order
		// that importFromElement uses.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
	
		for(int i=0; i<this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an unset DeletedT and is not written.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Streams the element as UTF-8. _i, _t, _d and _v are always present, and NameSpace is written
	 * only when it holds non-blank text.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<EnforceSpecifiedClientOnly ");
			if(this.enable != null)
				strAttrs.append("Enable=").append(this.enable? "\"1\" " : "\"0\" ");
				
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Trimming removes the last attribute's trailing space, and the tag stays open until
			// '>' or "/>" is written below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The body is opened only when there are children or obsolete items, which are written
			// in that order.
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<this.getObsoleteItemCount(); i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}			
			}
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata needs an open body too, so '>' is written here when the earlier
					// branch did not.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			// With nothing inside, the tag self-closes as "/>"; otherwise the matching end tag is
			// written.
			if(!closed)
				os_for_xml_generating.write( "/>" .getBytes("UTF-8"));
			else
				os_for_xml_generating.write( "</EnforceSpecifiedClientOnly>" .getBytes("UTF-8"));
		} catch(IOException e){
			// The IOException becomes a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage()); 
		}
	}
}
