/*
 * Models a container of registry entries that holds RegistryKey, RegistryValue and RegistryData
 * children plus ObsoleteItem markers, and moves them between objects and XML. Children enter
 * through the typed add and set methods, through SAX parsing (initByAttributes, then
 * placeSonObject for each nested element) or through DOM import (importFromElement). They leave
 * through exportToElement or doSerialize. Each typed getter reads one numbered child group. Every
 * add and set refuses changes once setReadonly has run, and setReadonly cascades down to every
 * child.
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

public class RegistryEntries extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public RegistryEntries() {
		this(true);
	}
	
	/**
	 * The three child groups are registered after init() whether or not needInit is true, so the
	 * typed getters can always find their group.
	 */
	public RegistryEntries(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
		// child groups keyed by the object types of RegistryKey, RegistryValue and RegistryData
		children.put(260, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(261, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(262, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	
	public String getObjectTypeName() {
		return "RegistryEntries";
	}



	public void addRegistryKey(RegistryKey value) {
		// An Error is neither a RuntimeException nor an Exception, so when placeSonObject hits
		// this guard it is not wrapped in a SAXException but propagates as is.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}	
	public void addRegistryKey(int index, RegistryKey value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}	
	/**
	 * Builds a fresh Vector from group 260 on each call, the same number RegistryKey.getObjectType
	 * returns. Adding to or removing from the returned Vector does not change this object's
	 * children.
	 */
	public Vector<RegistryKey> getRegistryKey() {
		Vector<RegistryKey> v = new Vector<RegistryKey>();
		for (Transportable child : children.get(260)) {
			v.add((RegistryKey)child);
		}
		return v;
	}

	public int getRegistryKeyCount() {
		ChildGroup childGroup = children.get(260);
		return childGroup.size();
	}

	public RegistryKey getRegistryKey(int index) {
		ChildGroup childGroup = children.get(260);
		return (RegistryKey) childGroup.get(index);
	}
	
	public void setRegistryKey(int index, RegistryKey value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}
	
	public void removeRegistryKey(RegistryKey value) {
		removeChild(value);
	}
    
	public void addRegistryValue(RegistryValue value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}	
	public void addRegistryValue(int index, RegistryValue value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}	
	/**
	 * Reads group 261 the same way getRegistryKey reads group 260; the returned Vector is likewise
	 * a new one on each call.
	 */
	public Vector<RegistryValue> getRegistryValue() {
		Vector<RegistryValue> v = new Vector<RegistryValue>();
		for (Transportable child : children.get(261)) {
			v.add((RegistryValue)child);
		}
		return v;
	}

	public int getRegistryValueCount() {
		ChildGroup childGroup = children.get(261);
		return childGroup.size();
	}

	public RegistryValue getRegistryValue(int index) {
		ChildGroup childGroup = children.get(261);
		return (RegistryValue) childGroup.get(index);
	}
	
	public void setRegistryValue(int index, RegistryValue value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}
	
	public void removeRegistryValue(RegistryValue value) {
		removeChild(value);
	}
    
	public void addRegistryData(RegistryData value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}	
	public void addRegistryData(int index, RegistryData value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}	
	/**
	 * Reads group 262 the same way getRegistryKey reads group 260.
	 */
	public Vector<RegistryData> getRegistryData() {
		Vector<RegistryData> v = new Vector<RegistryData>();
		for (Transportable child : children.get(262)) {
			v.add((RegistryData)child);
		}
		return v;
	}

	public int getRegistryDataCount() {
		ChildGroup childGroup = children.get(262);
		return childGroup.size();
	}

	public RegistryData getRegistryData(int index) {
		ChildGroup childGroup = children.get(262);
		return (RegistryData) childGroup.get(index);
	}
	
	public void setRegistryData(int index, RegistryData value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}
	
	public void removeRegistryData(RegistryData value) {
		removeChild(value);
	}
    
	public int getObjectType() {
		// This container's own type number, distinct from the three child group keys 260, 261 and
		// 262.
		return 720;
	}

	/**
	 * Performs no checks, so the validate() calls at the start of export and serialization never
	 * fail for the container itself.
	 */
	public void validate() throws ValidationException { }

	/**
	 * Called once per parsed nested element. ObsoleteItem and the three known child types are
	 * added, and the object is marked not clean. Any other type is silently ignored. Failures from
	 * the typed adders are rethrown as SAXException so the parser can report them.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return ;
		}
		if (sonObject instanceof RegistryKey) {
			try {
				this.addRegistryKey((RegistryKey)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return ;
		}
		if (sonObject instanceof RegistryValue) {
			try {
				this.addRegistryValue((RegistryValue)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return ;
		}
		if (sonObject instanceof RegistryData) {
			try {
				this.addRegistryData((RegistryData)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return ;
		}
	}
	
	public void putTextContent(String tContent) throws SAXException { }
	
	/**
	 * The container has no attributes of its own, so only the common attributes are read through
	 * readElement.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {		
			try {			

				readElement(attris);
				
				
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);				
			}
	}
	
	/**
	 * The object itself is frozen first, then each key, value, data child and obsolete item, so no
	 * part of the tree can still be changed afterwards.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getRegistryKeyCount();
		for (int i = 0; i < objCnt; i++) {
			this.getRegistryKey(i).setReadonly();
		}
		objCnt = this.getRegistryValueCount();
		for (int i = 0; i < objCnt; i++) {
			this.getRegistryValue(i).setReadonly();
		}
		objCnt = this.getRegistryDataCount();
		for (int i = 0; i < objCnt; i++) {
			this.getRegistryData(i).setReadonly();
		}	
		for (int i = 0; i < this.getObsoleteItemCount(); i++) { 
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException { }	
    
    public void importFromElement(Element element) throws ValidationException {
    	if (!"RegistryEntries".equals(element.getNodeName())) throw new ValidationException("RegistryEntries: can't import element("+element.getNodeName()+")!");
    	// Children are imported grouped by element name, all RegistryKey elements first, then
    	// RegistryValue, then RegistryData. If the source XML interleaves them, that interleaving
    	// is not kept.
    	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "RegistryKey");
    	for (int i = 0; i < v.size();i++) {
    		RegistryKey registryKeyObj = new RegistryKey();
    		registryKeyObj.importFromElement(v.get(i));
    		this.addRegistryKey(registryKeyObj);
    	}
    	v = XMLHelper.getChildElementByName(element, "RegistryValue");
    	for (int i = 0; i < v.size();i++) {
    		RegistryValue registryValueObj = new RegistryValue();
    		registryValueObj.importFromElement(v.get(i));
    		this.addRegistryValue(registryValueObj);
    	}
    	v = XMLHelper.getChildElementByName(element, "RegistryData");
    	for (int i = 0; i < v.size();i++) {
    		RegistryData registryDataObj = new RegistryData();
    		registryDataObj.importFromElement(v.get(i));
    		this.addRegistryData(registryDataObj);
    	}
    	ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for (int i = 0; i < obsoleteItems.size(); i++) {
    		Element e = obsoleteItems.get(i);
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    		// DeletedI is mandatory: an ObsoleteItem without it aborts the whole import with a
    		// ValidationException.
    		if (deletedI == null) throw new ValidationException("RegistryEntries/ObsoleteItem/DeletedI: element is require!");
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		String  deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if (deletedT != null) {
    			try {
    				// DeletedT is optional but must parse as a long. For example, "12x" throws
    				// NumberFormatException, which is turned into a ValidationException carrying
    				// its message.
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			} catch(Exception ex) {
    				throw new ValidationException("RegistryEntries/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
    			}
    		}
    		this.addObsoleteItem(obItem);    		
    	}       	    	
    	// Common attributes are read after the children, and the object is then marked not clean
    	// so the imported content counts as changed.
    	readElement(element);
    	this.setClean(false);
    }
    
    public Element exportToElement(Document doc) throws ValidationException {
    	this.validate();
    	Element element = doc.createElement("RegistryEntries");
     Vector<?> v = this.getChildren();
    	for (int i = 0; i < v.size(); i++) {
    		Transportable t = (Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}
     for (int i = 0; i < this.getObsoleteItemCount(); i++) {
     	ObsoleteItem o = this.getObsoleteItem(i);
     	Element e = doc.createElement("ObsoleteItem");
     	e.setAttribute("DeletedI", o.getDeletedI());
     	// A DeletedT of -1 means no time was recorded, so the attribute is left out rather than
     	// written as "-1".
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
				// Attributes are collected with a trailing space after each one. The trim before
				// writing removes the last space, so the tag stays open for either ">" or "/>".
				StringBuffer strAttrs = new StringBuffer("<RegistryEntries ");
	


				if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

				strAttrs.append("_i=\"").append(this.getI()).append("\" ");
				strAttrs.append("_t=\"").append(this.getT()).append("\" ");
				strAttrs.append("_d=\"").append(this.getD()).append("\" ");
				strAttrs.append("_v=\"").append(this.getV()).append("\" ");

				os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
				
				// The closed flag records whether ">" has already been written. That decides
				// between a self-closing tag and an explicit end tag, and keeps ">" from being
				// written twice.
				boolean closed = false;
		        Vector<?> v = this.getChildren();
		        int cNum = v.size();
		        int oNum = this.getObsoleteItemCount();
		        // Example: with no children, no obsolete items and appendMetadata false, nothing
		        // is written here and the output ends as <RegistryEntries NameSpace="schema"
		        // _i=".." _t=".." _d=".." _v=".."/>.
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
		        
		        // Metadata is written only when requested and present. It may be the only content,
		        // so the start tag is closed here first if children did not already close it.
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
    			if (!closed)
				    os_for_xml_generating.write("/>".getBytes("UTF-8"));
				else
				    os_for_xml_generating.write("</RegistryEntries>".getBytes("UTF-8"));				
			} catch(IOException e) {
				// Only the IOException's message is kept; the original exception is not attached
				// to the ValidationException.
				throw new ValidationException(e.getMessage());
			}
	}
}
