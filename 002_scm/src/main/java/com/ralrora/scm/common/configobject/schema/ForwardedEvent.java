/*
 * Holds one forwarded-event setting in the "schema" namespace: a required package ID and event ID,
 * an optional event type code and an optional forward flag. Values arrive from SAX start-tag
 * attributes (initByAttributes) or from a DOM element (importFromElement). They leave as a DOM
 * element (exportToElement) or as UTF-8 XML text written to a stream (doSerialize). Every public
 * setter refuses changes once the object is readonly and marks it dirty otherwise. validate()
 * guards both output paths, so an object without both IDs can never be written.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ValidationException;

public class ForwardedEvent extends ConfigObject {
	/**
	 * Event type codes 0 to 4. getOptEventTypeValue and setOptEventTypeValue map each code to and
	 * from a name of the same spelling, so any code added here needs a case in both methods.
	 */
	public static final Integer SCAN_INFECTION=Integer.valueOf(0);
	public static final Integer VIRUS_DEF=Integer.valueOf(1);
	public static final Integer CONFIG=Integer.valueOf(2);
	public static final Integer STARTUP=Integer.valueOf(3);
	public static final Integer LICENSE=Integer.valueOf(4);


	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public ForwardedEvent() {
		// Delegates with needInit true, so a default-constructed object always runs init().
		this(true);
	}

	/**
	 * Constructor.
	 *
	 * @param needInit if we need to do the initialization
	 */
	public ForwardedEvent(boolean needInit) {
		// Set before init() runs; doSerialize later writes it as the NameSpace attribute when it
		// is not blank.
		nameSpace = "schema";

		if (needInit) {
			init();
		}
	}

	/**
	 * get the token name
	 *
	 * @return The token name
	 */
	public String getObjectTypeName() {
		return "ForwardedEvent";
	}

	/**
	 * Required: validate() and both import paths reject a null value.
	 */
	private Long packageID;
	public Long getPackageID() {
		return this.packageID;
	}
	/**
	 * set the value
	 * @param value The new value.
	 */
	public void setPackageID(Long value) {
		// The readonly check comes before setDirty(), so a rejected write leaves the dirty state
		// untouched. It throws an Error, which the ValidationException handlers in this class do
		// not catch.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.packageID = value;
	}

	private Long eventID;
	public Long getEventID() {
		return this.eventID;
	}
	/**
	 * set the value
	 * @param value The new value.
	 */
	public void setEventID(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.eventID = value;
	}

	/**
	 * Default for the event type. The eventType field itself stays null until it is set, so
	 * getOptEventType() can return null even though this method returns code 0.
	 */
	public Integer getDefEventType() {
		return SCAN_INFECTION;
	}

	private Integer eventType;
	public Integer getOptEventType() {
		return this.eventType;
	}
	
	/**
	 * Turns the stored code into its name, for example 3 to "STARTUP"; a null code gives null.
	 */
	public String getOptEventTypeValue() throws ValidationException {
		if (this.eventType == null) {
			return null;
		}
		
		String s = null;
		switch (this.eventType.intValue()) {
		case 0: //SCAN_INFECTION:
			s="SCAN_INFECTION";
			break;
		case 1: //VIRUS_DEF:
			s="VIRUS_DEF";
			break;
		case 2: //CONFIG:
			s="CONFIG";
			break;
		case 3: //STARTUP:
			s="STARTUP";
			break;
		case 4: //LICENSE:
			s="LICENSE";
			break;
		// setOptEventType accepts any Integer, so an out-of-range code such as 7 is caught only
		// here. That also makes exportToElement and doSerialize fail for such an object.
		default:
			throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/EventType: invalid attribute value:" + this.eventType.intValue() + "!");
		}
 
		return s;
	}
	
	/**
	 * set the value
	 * @param value The new value.
	 */
	public void setOptEventType(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.eventType = value;
	}
	
	/**
	 * Set the value
	 * @param value The new value.
	 */
	public void setOptEventTypeValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// setDirty() runs before the name is checked, so an unknown name marks the object dirty,
		// leaves eventType unchanged and then throws.
		this.setDirty();
		
		// Null clears the event type instead of being rejected.
		if (value == null) {
			this.eventType = null;
			return;
		}

		// Matching is exact and case-sensitive: "startup" falls through to the exception.
		if ("SCAN_INFECTION".equals(value)) {
			this.eventType = SCAN_INFECTION;
		} else if ("VIRUS_DEF".equals(value)) {
			this.eventType = VIRUS_DEF;
		} else if ("CONFIG".equals(value)) {
			this.eventType = CONFIG;
		} else if ("STARTUP".equals(value)) {
			this.eventType = STARTUP;
		} else if ("LICENSE".equals(value)) {
			this.eventType = LICENSE;
			
		} else {
			throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/EventType: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * Default for the forward flag; the field stays null unless set or imported.
	 */
	public Boolean getDefForward() {
		return Boolean.FALSE;
	}

	private Boolean forward;
	public Boolean getOptForward() {
		return this.forward;
	}
	/**
	 * set the value
	 * @param value The new value.
	 */
	public void setOptForward(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.forward = value;
	}

	public int getObjectType() {
		return 580;
	}
	
	/**
	 * Only the two IDs are required. A bad event type code is found later, when its name is looked
	 * up during export.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		if (this.packageID == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/PackageID: attribute is required!");
		}
		if (this.eventID == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/EventID: attribute is required!");
		}
	}

	
	/**
	 * Only ObsoleteItem children are kept; any other son object is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
	}

	/**
	 * Text content between the tags is ignored.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	/**
	 * Reads the fields from the attributes of a SAX start tag.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		// Fields are assigned directly here, bypassing the readonly check and setDirty() used by
		// the setters. If EventID fails, packageID has already been overwritten.
		String value;

		try {
			value = attris.getValue("PackageID");
			// A missing attribute and an unparsable one are reported separately; for example
			// PackageID="abc" makes Long.valueOf throw, and the message keeps the parser's text.
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/PackageID: attribute is required!");
			} else {
				try {
					this.packageID = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/PackageID: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/PackageID: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("EventID");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/EventID: attribute is required!");
			} else {
				try {
					this.eventID = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/EventID: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/EventID: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("EventType");
			if (value != null) {
				// Goes through the name mapping, so an unknown name here throws a
				// ValidationException, which the outer handler wraps.
				setOptEventTypeValue(value);
			}
			value = attris.getValue("Forward");
			if (value != null) {
				// Only the exact text "1" gives true; "true" or "yes" give false.
				this.forward = Boolean.valueOf("1".equals(value));
			}

			// Called only after all four fields have been read successfully; the object is then
			// marked not clean.
			readElement(attris);
			setClean(false);
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Makes each held ObsoleteItem readonly as well as this object.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i=0;i<this.getObsoleteItemCount();i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o=this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * No cross-field checks are done at the end of parsing.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	/**
	 * Reads the fields and obsolete items from a DOM element.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		// Applies the same attribute rules as initByAttributes, but throws ValidationException
		// directly instead of wrapping it in a SAXException.
		String value;
		
		// The tag name must match exactly, so an element from another schema is rejected before
		// any field changes.
		if (!"ForwardedEvent".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent: can't import element(" + element.getNodeName() + ")!");
		}
		
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"PackageID");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/PackageID: attribute is required!");
		} else {
			try {
				this.packageID = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/PackageID: invalid attribute value:" + value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/PackageID: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"EventID");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/EventID: attribute is required!");
		} else {
			try {
				this.eventID = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/EventID: invalid attribute value:" + value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/EventID: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"EventType");
		if (value != null) {
			setOptEventTypeValue(value);
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"Forward");
		if (value != null) {
			this.forward = Boolean.valueOf("1".equals(value));
		}
		
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0;i<obsoleteItems.size();i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required for each ObsoleteItem; DeletedT is optional.
			if (deletedI == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/ObsoleteItem/DeletedI: element is require!");
			}
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT must parse as a long; for example "12x" throws and stops the import
					// part-way through.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException("ForwardedEvent/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		// readElement runs after the fields and obsolete items are loaded, as in the SAX path.
		readElement(element);

		this.setClean(false);
	}

	/**
	 * Builds a DOM element holding the fields, children and obsolete items.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		// validate() runs first, so both IDs are non-null below; the null checks on them only
		// matter if validate changes.
		validate();
		
		org.w3c.dom.Element element;

		element = doc.createElement("ForwardedEvent");
		if (this.packageID != null) {
			element.setAttribute("PackageID",this.packageID.toString());
		}
		if (this.eventID != null) {
			element.setAttribute("EventID",this.eventID.toString());
		}
		if (this.eventType != null) {
			// Writes the name, not the number, so a stored code outside 0 to 4 throws here.
			element.setAttribute("EventType",getOptEventTypeValue());
		}
		if (this.forward != null) {
			// Written as "1" or "0", which the import paths read back to the same value.
			element.setAttribute("Forward",this.forward.booleanValue()?"1":"0");
		}

		// Each child must implement Transportable, or the cast throws a ClassCastException.
		// Children are written before obsolete items.
		java.util.Vector<?> v = this.getChildren();
		for (int i=0;i<v.size();i++) {
			com.ralrora.scm.common.configobject.Transportable t=(com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0;i<this.getObsoleteItemCount();i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o=this.getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and left out, so an imported item without
			// DeletedT exports without it again.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// updateElement runs last, after all attributes and children are in place.
		updateElement(element);
		return element;
	}
	
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		// Same as the two-argument form with appendMetadata false, so no Metadata element is
		// written.
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes this object as UTF-8 XML, optionally followed by a Metadata element.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();
			
			// Each attribute ends in a space, and the trim before writing drops the last one. For
			// example, with no children and no metadata the output ends as _v="…"/>.
			StringBuffer strAttrs = new StringBuffer("<ForwardedEvent ");
			if (this.packageID != null) {
				strAttrs.append("PackageID=\"").append(this.packageID.toString()).append("\" ");
			}
			if (this.eventID != null) {
				strAttrs.append("EventID=\"").append(this.eventID.toString()).append("\" ");
			}
			if (this.eventType != null) {
				strAttrs.append("EventType=\"").append(getOptEventTypeValue()).append("\" ");
			}
			if (this.forward != null) {
				strAttrs.append("Forward=").append(this.forward.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// These four attributes are written on every call, whatever the field values.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
			boolean closed=false;
			java.util.Vector<?> v = this.getChildren();
			int cNum=v.size();
			int oNum=this.getObsoleteItemCount();
			// The start tag is closed with '>' only when there is nested content. Otherwise it
			// stays open, so the metadata step or the final self-closing "/>" can finish it.
			if (cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed=true;
				for (int i=0;i<v.size();i++) {
					com.ralrora.scm.common.configobject.Transportable t=(com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0;i<this.getObsoleteItemCount();i++) {
					com.ralrora.scm.common.configobject.ObsoleteItem o=this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if (appendMetadata) {
				com.ralrora.scm.common.configobject.MetadataAttributes metadata=this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone can also force the open form, so the tag is closed here if no
					// children or obsolete items did it first.
					if (closed==false) {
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
			
			// closed records which form the start tag took, so the end matches it: "/>" for an
			// empty element and a full closing tag otherwise.
			if (closed==false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ForwardedEvent>".getBytes("UTF-8"));
			}
		} catch (java.io.IOException e) {
			// An I/O failure is reported as a ValidationException carrying only the message; the
			// original exception is not attached.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
	
}
