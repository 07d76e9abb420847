/*
 * Holds a required DefaultLocation string and a group of Location children, and converts them to
 * and from XML. Values arrive through SAX callbacks (initByAttributes for attributes,
 * placeSonObject for nested objects, checkIntegrity for a final check), through DOM
 * importFromElement, or through the setters. Output goes out as a DOM Element from exportToElement
 * or as UTF-8 bytes from doSerialize. Both call validate first, so an instance without
 * DefaultLocation or without any Location cannot be written. setReadonly passes the read-only
 * state down to every Location and ObsoleteItem, after which setDefaultLocation, addLocation and
 * setLocation throw an Error.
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

import java.io.OutputStream;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class LocationArray extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until it is set or read from XML; validate rejects null.
	 */
	private String defaultLocation;


//Construct
	public LocationArray() {
		// Passes true so that init() runs for a freshly built object.
		this(true);
	}

	public LocationArray(boolean needInit) {
		nameSpace = "schema";
		if (needInit == true) {
			init();
		}
			// Location children live in the inherited children map under key 242, in a ChildGroup
			// built with 1 and Integer.MAX_VALUE. This runs even when needInit is false, so the
			// Location accessors and checkIntegrity always find the group.
			children.put(242,new ChildGroup( 1, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "LocationArray";
	}
//Manipulators
	public String getDefaultLocation() {
		return defaultLocation;
	}


	public void setDefaultLocation(String value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		defaultLocation = value;
	}


	public void addLocation(Location value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}

	public void addLocation(int index, Location value) {
			if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}

	public java.util.Vector<Location> getLocation() {
		// Builds a new Vector on each call, so adding to or removing from the result does not
		// change the stored children; the elements are the same Location objects.
		java.util.Vector<Location> v = new java.util.Vector<Location>();
			for (Iterator<Transportable> cItr = children.get(242).iterator();cItr.hasNext();) {
			// The cast expects group 242 to hold only Location objects; any other Transportable
			// there throws ClassCastException.
			v.add(((Location)cItr.next()));
		}
		return v;
	}

	public int getLocationCount() {
			ChildGroup childGroup = children.get(242);
			return childGroup.size();
		}

	public Location getLocation(int index) {
			ChildGroup childGroup = children.get(242);
		return (Location)childGroup.get(index);
	}

	public void setLocation(int index, Location value) {
			if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index,value);
	}


	public void removeLocation(Location value) {
		removeChild(value);
	}

//~Manipulators
	public int getObjectType() {
		return 241;
	}

	public void validate() throws ValidationException {
		
		// Both required parts are checked here, and exportToElement and doSerialize rely on this
		// before writing anything.
		if ( defaultLocation == null)
			throw new ValidationException("LocationArray/DefaultLocation: attribute is required!");
	
		if ( getLocationCount()<1)
			throw new ValidationException("LocationArray/Location: attribute is required!");
	
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem and Location sons are placed; any other AbstractSchema is ignored
		// without error. Each placement calls setClean(false) to mark the object as modified.
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			this.addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			setClean(false);
		} else if (sonObject instanceof com.ralrora.scm.common.configobject.schema.Location) {
				try {
					this.addLocation((com.ralrora.scm.common.configobject.schema.Location)sonObject);
					setClean(false);
				} catch (RuntimeException theE) {
					throw new SAXException(theE);
				} catch (Exception theE) {
					throw new SAXException(theE);
				}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

//Sax Implements
	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException {
		try {
				// A missing DefaultLocation raises ValidationException, which the catch below
				// rethrows as SAXException.
				String value = attris.getValue("DefaultLocation");
			if (value ==null)
				throw new ValidationException("LocationArray/DefaultLocation: attribute is required!");
			defaultLocation = value;
			readElement(attris);
		} catch (RuntimeException theE) {
			throw new SAXException(theE);
		} catch (Exception theE) {
			throw new SAXException(theE);
		}
	}
	public void setReadonly(){
		super.setReadonly();

		// The count is read once; each Location and then each ObsoleteItem is made read-only after
		// this object.
		int objCnt = getLocationCount();
		for (int i=0;i<objCnt; i++) {
			getLocation(i).setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o= getObsoleteItem(i);
			o.setReadonly();
		}
		
	}
	public void checkIntegrity() throws SAXException {
	// Catching Throwable turns the NullPointerException from an absent group into a SAXException
	// with a fixed message.
	try {
	// fails when the Location child group is missing
	children.get(242).size();
		}catch (Throwable t) {
			throw new SAXException("LocationArray: can't import element == Location!");
		}
	}
	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must match exactly; for example "locationArray" is rejected.
		if ( element.getNodeName().equals("LocationArray") == false)
			throw new ValidationException("LocationArray: can't import element("+element.getNodeName()+")!");
			String value = XMLHelper.getAttribute(element,"DefaultLocation");
		if ( value == null )
			throw new ValidationException("LocationArray/DefaultLocation: attribute is required!");
		defaultLocation = value;
		java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element,"Location");
			// An element with no Location children fails here after defaultLocation has already
			// been assigned.
			if ( v.size() < 1 )
				throw new ValidationException("LocationArray/Location: element is require!");
			
		for ( int i = 0; i<v.size(); i++){
			// Each child element is parsed into a new Location. If one fails, the exception
			// propagates and the Locations already added stay in this object.
			com.ralrora.scm.common.configobject.schema.Location locationObj = new com.ralrora.scm.common.configobject.schema.Location();
			locationObj.importFromElement(v.get(i));
			addLocation(locationObj);
		}
		java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for ( int i = 0; i<obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if ( deletedI == null )
    			throw new ValidationException("LocationArray/ObsoleteItem/DeletedI: element is require!");
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			// DeletedT is optional. A value such as "12x" makes Long.parseLong throw, and that is
			// reported as ValidationException with the parser's message.
			if ( deletedT != null )
    		try	{
				obItem.setDeletedT(Long.parseLong(deletedT));
    		} catch ( Exception ex)	{
    			throw new ValidationException("LocationArray/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    		}
			addObsoleteItem(obItem);
		}

		readElement(element);
		
		// Marks the imported object as not clean.
		setClean(false);
	}
	
	
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		
		Element element = doc.createElement("LocationArray");
			if ( defaultLocation != null )
				element.setAttribute("DefaultLocation",defaultLocation);
		java.util.Vector v = getChildren();
		for ( int i = 0; i<v.size(); i++){
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for ( int i = 0; i<getObsoleteItemCount(); i++){
			ObsoleteItem o= getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// -1 is treated as "no time", so DeletedT is left out in that case.
			if ( o.getDeletedT() != -1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		updateElement(element);
		return element;
		
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{ doSerialize(os_for_xml_generating,false);}

	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
	{
	try {
		validate();
	
		// With DefaultLocation "a", this builds "<LocationArray DefaultLocation="a"
		// NameSpace="schema" _i=".." _t=".." _d=".." _v=".." ". The DefaultLocation value passes
		// through checkXMLContent first.
		StringBuffer strAttrs = new StringBuffer("<LocationArray ");
		if (defaultLocation != null)
			strAttrs.append("DefaultLocation=\"").append(AbstractSchema.checkXMLContent(defaultLocation)).append("\" ");
	
		if ( nameSpace != null && nameSpace.trim().length() > 0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	
		strAttrs.append("_i=\"").append(getI()).append("\" ");
	
		strAttrs.append("_t=\"").append(getT()).append("\" ");
	
		strAttrs.append("_d=\"").append(getD()).append("\" ");
	
		strAttrs.append("_v=\"").append(getV()).append("\" ");
	
	
		// The trim drops the trailing space, so the tag ends cleanly before ">" or "/>".
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		// Records whether ">" has been written, which decides at the end between "/>" and
		// "</LocationArray>".
		boolean closed =false;
		java.util.Vector v = getChildren();
	
		int cNum = v.size();
		int oNum = getObsoleteItemCount();
		if ( cNum > 0 || oNum > 0)
		{
			os_for_xml_generating.write('>');
			closed =true;
			for ( int i = 0; i<v.size(); i++){
				Transportable t = (Transportable) v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			for ( int i = 0; i<getObsoleteItemCount(); i++){
				ObsoleteItem o= getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}		
		}
		if (appendMetadata) {
			MetadataAttributes metadata = getMetadataAttributes();
			if (metadata != null) {
				// Metadata can be the only content, so the start tag is closed here if children
				// and obsolete items did not close it already.
				if (!closed) {
					os_for_xml_generating.write('>');
					closed=true;
				}
                StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                metaStr.append(metadata.getChecksum()).append("\"");
                if (metadata.getOwner() != null) {
                	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                }
                metaStr.append("/>");                	
				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			}
		}
		if ( !closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</LocationArray>".getBytes("UTF-8"));
		} catch (java.io.IOException e)
	{
		// Any IOException from the stream is reported as ValidationException carrying only its
		// message.
		throw new ValidationException(e.getMessage());
	}
	}
	
	

}
