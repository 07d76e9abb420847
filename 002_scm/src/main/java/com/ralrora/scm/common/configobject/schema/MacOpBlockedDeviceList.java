/*
 * Holds an optional Enable flag, any number of ExtendedOpDevice children and obsolete-item
 * records, and moves them between SAX parsing, DOM elements and streamed XML. SAX parsing goes
 * through the no-argument constructor, then initByAttributes for attributes and placeSonObject for
 * each nested device or obsolete item. importFromElement rebuilds the same state from a DOM
 * Element. exportToElement and doSerialize write it back, with devices in list order followed by
 * obsolete items. All device accessors share one inherited child group, and setReadonly freezes
 * this object, each device and each obsolete item.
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

/**
 * 
 * <p>Title: MacOpBlockedDeviceList</p>
 * <p>Description:JavaBean of MacOpBlockedDeviceList</p>
 */
public class MacOpBlockedDeviceList extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means Enable was absent, and then no Enable attribute is exported; the TRUE from
	 * getDefEnable is never filled in here.
	 */
	private Boolean enable;

	/**
	 * Default Constructor. It is used by SAX to create object instance.
	 */
	public MacOpBlockedDeviceList() {
		this(true);
	}
	
	/**
	 * 
	 * @param needInit boolean to indicate do Initialize or not.
	 */
	public MacOpBlockedDeviceList(boolean needInit) {
		
		nameSpace = "schema";
		 
		if (needInit) init();
		// Registered even when init() is skipped, because each device accessor reads this group
		// directly. The upper bound of Integer.MAX_VALUE leaves the list effectively unbounded.
		children.put(472, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() {
		return "MacOpBlockedDeviceList";
	}

	/**
	 * 
	 * @return default value of 'enable'.
	 */
	public Boolean getDefEnable() {
		 return Boolean.TRUE;
	}
	
	/**
	 * 
	 * @return optional attribute 'enable' of MacOpBlockedDeviceList object, or null if not set.
	 */
	public Boolean getOptEnable() {
		return enable;
	}

	
	/**
	 * 
	 * @param value value to be set.
	 */
	public void setOptEnable( Boolean value ){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Marks the object dirty on every call, without comparing against the current value.
		setDirty();		
		this.enable  = value;
	}
	
	/**
	 * 
	 * @param value value to be added. Child of MacOpBlockedDeviceList. Child type:ExtendedOpDevice, minOccurs=0, maxOccurs=unbounded
	 */
	public void addExtendedOpDevice(ExtendedOpDevice value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
	    // Appends at the end of the group; the indexed overload below passes its position on to
	    // addChild.
	    addChild(value);
	}
	
	public void addExtendedOpDevice(int index, ExtendedOpDevice value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	
	/**
	 * 
	 * @return Child array of MacOpBlockedDeviceList . Child type:ExtendedOpDevice, minOccurs=0, maxOccurs=unbounded
	 */
	public Vector<ExtendedOpDevice> getExtendedOpDevice() {
		// Builds a fresh Vector on each call, so adding or removing entries in it does not change
		// the children. The device objects in it are the same ones held here.
		Vector<ExtendedOpDevice> v = new Vector<ExtendedOpDevice>();
		for (Transportable child : children.get(472)) {
			v.add((ExtendedOpDevice) child);
		}
		return v;
	}
	
	public int getExtendedOpDeviceCount() {
		ChildGroup childGroup = children.get(472);
		return childGroup.size();
	}
	
	public ExtendedOpDevice getExtendedOpDevice(int index) {
		ChildGroup childGroup = children.get(472);
		return (ExtendedOpDevice) childGroup.get(index);
	}
	
	public void setExtendedOpDevice(int index, ExtendedOpDevice value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	
    /**
     * Remove an object from the Child group.
     * @param value an object to remove from child group.
     */
	public void removeExtendedOpDevice(ExtendedOpDevice value) {
		removeChild(value);
	}
	

	public int getObjectType() {
		return 469;
	}
	
	/**
	 * The body is empty, so export and serialize never reject the state on validation grounds.
	 */
	public void validate() throws ValidationException {
		
	}


	/**
	 * Obsolete items are checked first. Each ExtendedOpDevice is appended in arrival order, so
	 * parse order becomes list order. An object of any other type is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem( (ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof ExtendedOpDevice) {
			try {
				addExtendedOpDevice( (ExtendedOpDevice) sonObject);
				setClean(false);
				return;
			} catch(RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
	}


	public void putTextContent(String tContent) throws SAXException {
		// do nothing.
	}


	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String tmpValue;
			// Exactly "1" yields true, any other present value such as "yes" yields false, and a
			// missing attribute keeps the previous value.
			tmpValue = attris.getValue("Enable");
			if (tmpValue != null) {
				enable = "1".equals(tmpValue);
			}
			readElement(attris);
		} catch(RuntimeException ex) {
			throw new SAXException(ex);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}

	}


	public void setReadonly() {
		super.setReadonly();
		// After this object's own flag is set, freezing walks each device by index and then each
		// obsolete item.
		int objCnt = getExtendedOpDeviceCount();
		for ( int i = 0; i < objCnt; i++ ) {
			ExtendedOpDevice obj = getExtendedOpDevice(i);
			obj.setReadonly();
		}
		// add the call to set readonly to obsolete items.
		int objCnt2 = getObsoleteItemCount();
		for (int i = 0; i < objCnt2; i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}


	public void checkIntegrity() throws SAXException {
	}


	public void importFromElement(Element  element) throws ValidationException {
		// The element name must match exactly, or nothing is read.
		if (!"MacOpBlockedDeviceList".equals(element.getNodeName())) {
			throw new ValidationException("MacOpBlockedDeviceList: can't import element("+element.getNodeName()+")!");
		}
		String tmpValue;
	    tmpValue = XMLHelper.getAttribute(element, "Enable");
		if (tmpValue != null) {
			this.enable = "1".equals(tmpValue);			
		}
	    ArrayList<Element> v = XMLHelper.getChildElementByName(element,"ExtendedOpDevice");
	    // Every ExtendedOpDevice child element is imported in document order. Each one is appended
	    // as soon as it imports, so a failure on a later device leaves the earlier ones already
	    // added.
	    for (int i=0; i < v.size(); i++) {
	    ExtendedOpDevice extendedOpDeviceObj =  new ExtendedOpDevice();
		extendedOpDeviceObj.importFromElement(v.get(i));
		addExtendedOpDevice(extendedOpDeviceObj);
	    }

	    // Here add code to handle obselete items;
	    
	    v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
	    for (int i = 0; i < v.size(); i++) {
	        Element e = v.get(i);
	        String deletedI = XMLHelper.getAttribute(e, "DeletedI");
	        // DeletedI is required. DeletedT, when present, must parse as a long; DeletedT="abc"
	        // raises a ValidationException naming ObsoleteItem/DeletedT.
	        if (deletedI == null) {
	         throw new ValidationException("MacOpBlockedDeviceList/ObsoleteItem/DeletedI: element is require!");
	        } 
	        ObsoleteItem obItem = new ObsoleteItem(deletedI);
	        String deletedT = XMLHelper.getAttribute(e, "DeletedT");
	        if (deletedT != null ) {
	          try {
	            obItem.setDeletedT(Long.parseLong(deletedT));
	          } catch(Exception ex) {
	            throw new ValidationException("MacOpBlockedDeviceList/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
	          }
	        }
	        this.addObsoleteItem(obItem);
	    }
	    
	    // Handling obselete items is finished.
	    readElement(element);

		// Runs after readElement, so a successful import always leaves the object marked not
		// clean.
		setClean(false);
	}


	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element  element = doc.createElement("MacOpBlockedDeviceList");
		if ( enable != null ) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		// Devices are appended first and obsolete items after, with DeletedT left out when it is
		// -1. NameSpace and the _i, _t, _d and _v attributes are not written in this method.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// Handle obsolete items:
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}


	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<MacOpBlockedDeviceList ");
			if ( enable != null ) {
				strAttrs.append("Enable=").append( enable.booleanValue() ? "\"1\" " 
						: "\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// Trimming removes the trailing space so the tag can be closed either way. With enable
			// null and nothing nested, the output is <MacOpBlockedDeviceList NameSpace="schema"
			// _i="…" _t="…" _d="…" _v="…"/>.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Either a device or an obsolete item opens the tag here; metadata can still open it
			// further down.
			if ( cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// Handle obsolete items:
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			} 
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The Metadata element is written after all devices and obsolete items, just
					// before the end tag, and Owner appears only when it is non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			} else {
				os_for_xml_generating.write( "</MacOpBlockedDeviceList>".getBytes("UTF-8") );
			}	
		} catch (IOException e) {
			// An IOException is rewrapped as a ValidationException that keeps only the message.
			throw new ValidationException(e.getMessage());
		}
	}
}
