/*
 * Represents a configuration node with two optional three-state flags (null, TRUE or FALSE) and
 * any number of obsolete items, and has no child objects of its own. The flags are read from SAX
 * attributes or from a DOM element, where "1" means true and any other given value means false.
 * They are written back as "1" or "0" by exportToElement and doSerialize, and left out when null.
 * The getDef methods return FALSE but are never applied to the fields, so callers must choose
 * between the getOpt value and the default themselves. validate checks nothing, so output always
 * proceeds.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.MetadataAttributes;

import java.io.IOException;

public class CommonImageExclusion extends com.ralrora.scm.common.configobject.ConfigObject {

	// System generated class instance version UID
	private static final long serialVersionUID = 1L;

	// Defined fields
	private Boolean enableCIEForAPScan;
	/**
	 * null on either flag means the value was never given; the getOpt getters return that null as
	 * it is.
	 */
	private Boolean enableCIEForOtherScan;

	// Constructors
	public CommonImageExclusion() {
		this(true);		
	}

	public CommonImageExclusion(boolean needInit) {
		nameSpace = "schema";
		if (needInit) init();
	}

	// implements methods of com.ralrora.scm.common.configobject.AbstractSchema
	public String getObjectTypeName() {
		return "CommonImageExclusion";
	}

	// Attribute : EnableCIEForAPScan
	public Boolean getDefEnableCIEForAPScan() {
		// The default is only reported; it is never stored in the field, not even by the
		// constructor.
		return Boolean.FALSE;
	}

	public Boolean getOptEnableCIEForAPScan() {
		return enableCIEForAPScan;
	}

	public void setOptEnableCIEForAPScan(Boolean value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		// setDirty runs before the assignment and even when the value is unchanged; null is
		// accepted and clears the flag.
		setDirty();
		enableCIEForAPScan = value;
	}

	// Attribute : EnableCIEForOtherScan
	public Boolean getDefEnableCIEForOtherScan() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnableCIEForOtherScan() {
		return enableCIEForOtherScan;
	}

	public void setOptEnableCIEForOtherScan(Boolean value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		// Same readonly check and dirty marking as the other flag setter.
		enableCIEForOtherScan = value;
	}

	// implements methods of com.ralrora.scm.common.configobject.ConfigObject
	public int getObjectType() {
		return 664;
	}

	/**
	 * No checks: both flags are optional and there are no required children.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {	
	}

	// implements methods of com.ralrora.scm.common.configobject.AbstractSchema
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		// Only obsolete items are accepted; any other son object is dropped without error.
		if ( sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem ) {
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			setClean(false);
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
			String value = attris.getValue("EnableCIEForAPScan");
			// Only "1" gives true; any other given value, such as "true" or "0", gives false, and
			// a missing attribute leaves the field as it was.
			if ( value != null)
				enableCIEForAPScan = "1".equals(value) ? true : false;
			value = attris.getValue("EnableCIEForOtherScan");
			if ( value != null)
				enableCIEForOtherScan = "1".equals(value) ? true : false;
			// The inherited readElement runs after both flags are parsed; any failure becomes a
			// SAXException.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		// Obsolete items are frozen along with the node itself.
		for(int i=0;i<getObsoleteItemCount();i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * There is no child group to check.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		 
		// element: CommonImageExclusion
		// Check the name of this element.
		if (!"CommonImageExclusion".equals(element.getNodeName())) {
			// A wrong element name is rejected before any attribute is read, so nothing is
			// changed.
			throw new com.ralrora.scm.common.configobject.ValidationException("CommonImageExclusion: can't import element("+element.getNodeName()+")!");
		}
		// attribute: EnableCIEForAPScan
		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "EnableCIEForAPScan");
		// The same "1"-only rule as initByAttributes, so SAX and DOM input read the flags the same
		// way.
		if ( value != null )
			enableCIEForAPScan	= "1".equals(value) ? true : false;
		// attribute: EnableCIEForOtherScan
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "EnableCIEForOtherScan");
		if ( value != null )
			enableCIEForOtherScan	= "1".equals(value) ? true : false;
		// import obsolete item elements ...
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			// Deleted I
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory; items added before a failing one stay added.
			if ( deletedI == null )
				throw new com.ralrora.scm.common.configobject.ValidationException("CommonImageExclusion/ObsoleteItem/DeletedI: element is require!");
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			// Deleted T
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			if ( deletedT != null ) {
				try {
					// A non-numeric DeletedT such as "x1" fails parseLong and is reported with the
					// parser's message.
					obItem.setDeletedT( Long.parseLong(deletedT) );
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException("CommonImageExclusion/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				} 
			}
			addObsoleteItem(obItem);
		}
		// Inherited attributes are read after the flags and obsolete items; setClean(false)
		// follows only if every step succeeded.
		readElement(element);
		setClean(false);
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		// validate never throws here, but the call keeps the output order the same as in other
		// schema classes.
		validate();
		org.w3c.dom.Element element = doc.createElement("CommonImageExclusion");
		// attribute: EnableCIEForAPScan
		if ( enableCIEForAPScan != null )
			element.setAttribute("EnableCIEForAPScan" , enableCIEForAPScan.booleanValue() ? "1" : "0");
		// attribute: EnableCIEForOtherScan
		if ( enableCIEForOtherScan != null )
			element.setAttribute("EnableCIEForOtherScan" , enableCIEForOtherScan.booleanValue() ? "1" : "0");
		// Any children held by the inherited collection are exported, even though placeSonObject
		// adds none.
		java.util.Vector<?> v = getChildren();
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
			StringBuffer strAttrs = new StringBuffer("<CommonImageExclusion ");
			// A null flag writes nothing; TRUE becomes "1" and FALSE becomes "0", which
			// importFromElement reads back unchanged.
			if ( enableCIEForAPScan != null )
				strAttrs.append("EnableCIEForAPScan=").append( enableCIEForAPScan.booleanValue() ? "\"1\" " : "\"0\" ");
			if ( enableCIEForOtherScan != null )
				strAttrs.append("EnableCIEForOtherScan=").append( enableCIEForOtherScan.booleanValue() ? "\"1\" " : "\"0\" ");
			// The NameSpace attribute is written because the constructor sets it to "schema".
			if ( nameSpace != null &&  nameSpace.trim().length() > 0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Now output the attributes:
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); 
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Without children or obsolete items, nothing nested is written here and closed stays
			// false.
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
					// Metadata alone can open the tag when nothing else did.
					if ( !closed) {
						closed = true;
						os_for_xml_generating.write('>');
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner is left out when it is null; the checksum attribute is always written.
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// Self-closing when nothing was nested, for example a node with only flags gives a
			// single element ending in "/>".
			if ( !closed ) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</CommonImageExclusion>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// I/O failures are reported as ValidationException carrying only the original message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
