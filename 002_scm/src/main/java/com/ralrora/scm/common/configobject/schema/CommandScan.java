/*
 * Represents a configuration node that must hold exactly one ObjReference child, kept in a
 * ChildGroup under key 3, plus any number of obsolete items. It can be filled from SAX callbacks
 * (initByAttributes, placeSonObject, checkIntegrity) or from a DOM element (importFromElement). It
 * is written out either as a DOM element (exportToElement) or as UTF-8 XML bytes (doSerialize).
 * Both output paths call validate first, so an object without an ObjReference is never written.
 * setReadonly freezes the node, its reference and its obsolete items, after which every setter
 * throws.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.MetadataAttributes;

import java.io.IOException;

public class CommandScan extends com.ralrora.scm.common.configobject.ConfigObject {

	// System generated class instance version UID
	private static final long serialVersionUID = 1L;

	// Constructors
	public CommandScan() {
		// Delegating with true means a plain new CommandScan() always runs init.
		this(true);		
	}

	public CommandScan(boolean needInit) {
		// doSerialize writes this value as the NameSpace attribute because it is not blank.
		nameSpace = "schema";
		if (needInit) init();
		// The group is registered on every construction, whatever needInit is, so getObjReference
		// and checkIntegrity always find key 3 on a newly built object.
		children.put(3, new com.ralrora.scm.common.configobject.ChildGroup(1,1));  	}

	// implements methods of com.ralrora.scm.common.configobject.AbstractSchema
	public String getObjectTypeName() {
		return "CommandScan";
	}

	// Attribute : ObjReference
	public com.ralrora.scm.common.configobject.schema.ObjReference getObjReference() {
		// This relies on the constructor having put a ChildGroup under key 3. Without it this
		// throws.
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(3);
		// An empty group yields null rather than an exception; validate turns that null into the
		// required-attribute error.
		if ( childGroup.size() > 0 )
			return (com.ralrora.scm.common.configobject.schema.ObjReference)childGroup.get(0);
		return null;
	}

	public void setObjReference(com.ralrora.scm.common.configobject.schema.ObjReference value) {
		// This throws Error, not an Exception, so neither catch clause in placeSonObject wraps it
		// and it propagates past SAX error handling.
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null clears the reference; with none set, null changes nothing.
		if ( value == null ) {
			com.ralrora.scm.common.configobject.schema.ObjReference obj = getObjReference();
			if ( obj != null )
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	// implements methods of com.ralrora.scm.common.configobject.ConfigObject
	public int getObjectType() {
		return 652;
	}

	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {	
		com.ralrora.scm.common.configobject.schema.ObjReference objReference = getObjReference();
		// Only presence is checked; the contents of the ObjReference are not validated here.
		if (objReference == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("CommandScan/ObjReference: attribute is required!");
		}
	}

	// implements methods of com.ralrora.scm.common.configobject.AbstractSchema
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		// A son object of any other type falls through both checks and is dropped without error.
		if ( sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem ) {
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if ( sonObject instanceof com.ralrora.scm.common.configobject.schema.ObjReference) {
			try {
				setObjReference((com.ralrora.scm.common.configobject.schema.ObjReference)sonObject);
				// setClean(false) runs only after setObjReference has returned normally.
				setClean(false);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
	}

	/**
	 * Text content of this element is ignored.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
			// The inherited readElement gets all attributes; this class declares no attributes of
			// its own to read.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		// Guarded because the reference is optional until validate runs.
		if ( getObjReference() != null )
			getObjReference().setReadonly();
		// Obsolete items are frozen along with the node itself.
		for(int i=0;i<getObsoleteItemCount();i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * This only proves key 3 holds a ChildGroup. A null entry fails at size() and a wrong type
	 * fails at the lookup; both are reported as the same SAXException.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
		try {
			com.ralrora.scm.common.configobject.ChildGroup g = children.get(3);
			g.size();
		} catch (Throwable t) {
			throw new org.xml.sax.SAXException("CommandScan: can't import element == ObjReference!");
		}
	}

	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		 
		// element: CommandScan
		// Check the name of this element.
		if (!"CommandScan".equals(element.getNodeName())) {
			// A wrong element name is rejected before any child is read, so nothing is changed.
			throw new com.ralrora.scm.common.configobject.ValidationException("CommandScan: can't import element("+element.getNodeName()+")!");
		}
		// attribute: ObjReference
		java.util.ArrayList<org.w3c.dom.Element> v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObjReference");
		// Both zero and more than one match fail; for example two ObjReference children give a
		// size of 2 and the same error as none.
		if ( v.size() != 1 ) {
			throw new com.ralrora.scm.common.configobject.ValidationException("CommandScan/ObjReference: element is require!");
		} else {
			com.ralrora.scm.common.configobject.schema.ObjReference objReferenceObj = new com.ralrora.scm.common.configobject.schema.ObjReference();
			// The child is fully imported before it is attached, so if its import throws, this
			// object's reference is left as it was.
			objReferenceObj.importFromElement(v.get(0));
			setObjReference(objReferenceObj);
		}
		// import obsolete item elements ...
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			// Deleted I
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory and DeletedT optional; items added before a failing one stay
			// added.
			if ( deletedI == null )
				throw new com.ralrora.scm.common.configobject.ValidationException("CommandScan/ObsoleteItem/DeletedI: element is require!");
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			// Deleted T
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			if ( deletedT != null ) {
				try {
					// A non-numeric value such as "abc" makes parseLong throw, and its message is
					// carried into the ValidationException.
					obItem.setDeletedT( Long.parseLong(deletedT) );
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException("CommandScan/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				} 
			}
			addObsoleteItem(obItem);
		}
		// Inherited attributes are read after all children have been imported.
		readElement(element);
		setClean(false);
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		// Validation comes first, so no element is created when the reference is missing.
		validate();
		org.w3c.dom.Element element = doc.createElement("CommandScan");
		// attribute: ObjReference
		java.util.Vector<?> v = getChildren();
		// Each child exports its own element; the ObjReference reaches the output only through
		// this loop.
		for(int i=0;i<v.size();i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// export obsolete item elements ...
		for(int i=0;i<getObsoleteItemCount();i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so the element carries only DeletedI.
			if ( o.getDeletedT() != -1 )
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();
			// Each attribute is appended with a trailing space; trim removes the last one before
			// the bytes are written.
			StringBuffer strAttrs = new StringBuffer("<CommandScan ");
			if ( nameSpace != null &&  nameSpace.trim().length() > 0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// These four attributes are written on every call, whatever their values.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Now output the attributes:
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); 
			// closed records whether '>' has been written, which decides between a self-closing
			// tag and an end tag.
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// For example, with no children, no obsolete items and no metadata, the output is only
			// the start tag followed by "/>".
			if ( cNum > 0 || oNum > 0) {
				closed = true;
				os_for_xml_generating.write('>');
				for(int i=0;i<v.size();i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++) {
					com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Append metadata
			if ( appendMetadata ) {
				MetadataAttributes metadata = getMetadataAttributes();
				if ( metadata != null ) {
					// Metadata alone can open the tag when there were no children or obsolete
					// items.
					if ( !closed) {
						closed = true;
						os_for_xml_generating.write('>');
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner is left out when it is null; the checksum attribute is always present.
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if ( !closed ) {
				// Reached only when nothing was nested, giving a self-closing element.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</CommandScan>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// I/O failures are reported as ValidationException carrying only the message of the
			// original exception.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
