/*
 * Holds one syslog destination's settings (enable flag, server address, protocol code, port,
 * facility number, line separator code) as a ConfigObject. It can be filled from SAX attributes or
 * a DOM element, and written back as a DOM element or as raw UTF-8 XML on a stream. Each optional
 * field stays null until set, and the getDef methods supply defaults separately instead of filling
 * the fields. Integer setters refuse changes once the object is readonly and mark it dirty. Both
 * export paths call validate first, so a missing server address stops any output.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.Transportable;

import java.util.Vector;

public class SyslogServer extends ConfigObject {
	/**
	 * Protocol codes kept in the protocol field; getOptProtocolValue and setOptProtocolValue map
	 * 0, 1 and 2 to the names "UDP", "TCP" and "TLS", so these numbers must stay in step with
	 * those switches.
	 */
	public static final Integer UDP = 0;
	public final static Integer TCP = 1;
	public final static Integer TLS = 2;
	/**
	 * Line separator codes, mapped to the names "CR", "LF" and "NULL" by the separator value
	 * methods; they reuse 0 to 2, so a bare code does not show which attribute it belongs to.
	 */
	public static final Integer CR = 0;
	public static final Integer LF = 1;
	public static final Integer NULL = 2;

	private static final long serialVersionUID = 1L;

	/**
	 * Every attribute field is null when unset, and export skips null fields, so an unset value is
	 * left out of the XML rather than written as its default.
	 */
	private Boolean enable;
	private String serverAddress;
	private Integer protocol;
	private Integer port;
	private Integer facilityNumber;
	private Integer lineSeparator;

	public SyslogServer() {
		this(true);
	}
	public SyslogServer(boolean needInit) {
		// doSerialize writes nameSpace as the NameSpace attribute whenever it is non-blank.
		this.nameSpace = "schema";
		if (needInit)
			init();
	}

	public String getObjectTypeName() {
		return "SyslogServer";
	}

	/**
	 * The default is reported separately; the enable field itself stays null until it is set or
	 * imported.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	public Boolean getOptEnable() {
		return enable;
	}
	/**
	 * Throws Error rather than a checked exception when readonly; setDirty runs before the
	 * assignment, so the object is marked dirty even if the value is unchanged.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}
	public String getServerAddress() {
		return serverAddress;
	}
	public void setServerAddress(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		serverAddress = value;
	}
	public Integer getDefProtocol() {
		return UDP;
	}
	public Integer getOptProtocol() {
		return protocol;
	}
	/**
	 * Throws for any code other than 0 to 2. setOptProtocol accepts any Integer, so a bad code is
	 * only caught here, during export or serialization.
	 */
	public String getOptProtocolValue() throws com.ralrora.scm.common.configobject.ValidationException {
		// A null code gives null; both export paths check the field first, so they never write a
		// null.
		if (protocol == null)
			return null;

		String s = null;
		switch (protocol.intValue()) {
		case 0: s = "UDP"; break;
		case 1: s = "TCP"; break;
		case 2: s = "TLS"; break;
		default: throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/Protocol: invalid attribute value:"+protocol+"!");
		}
		return s;
	}
	public void setOptProtocol(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		protocol = value;
	}
	/**
	 * Names are case sensitive, so "udp" throws, and null clears the field. Unlike setOptProtocol,
	 * this method does not call setDirty.
	 */
	public void setOptProtocolValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			protocol = null;
			return;
		}
		if ("UDP".equals(value))
			protocol = UDP;
		else if ("TCP".equals(value))
			protocol = TCP;
		else if ("TLS".equals(value))
			protocol = TLS;
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/Protocol: invalid attribute value:"+value+"!");
	}
	/**
	 * Only reported as a default; the port field is never range-checked, so any Integer is stored
	 * and exported as is.
	 */
	public Integer getDefPort() {
		return Integer.valueOf(514);
	}
	public Integer getOptPort() {
		return port;
	}
	public void setOptPort(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		port = value;
	}
	/**
	 * Returned only as a default; facilityNumber has no range check here or on import.
	 */
	public Integer getDefFacilityNumber() {
		return Integer.valueOf(6);
	}
	public Integer getOptFacilityNumber() {
		return facilityNumber;
	}
	public void setOptFacilityNumber(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		facilityNumber = value;
	}
	public Integer getDefLineSeparator() {
		return CR;
	}
	public Integer getOptLineSeparator() {
		return lineSeparator;
	}
	/**
	 * Same mapping pattern as the protocol: 0 gives "CR", 1 "LF", 2 "NULL"; for example, a 3
	 * stored through setOptLineSeparator throws here during export.
	 */
	public String getOptLineSeparatorValue() throws com.ralrora.scm.common.configobject.ValidationException {
		if (lineSeparator == null)
			return null;

		String s = null;
		switch (lineSeparator.intValue()) {
		case 0: s = "CR"; break;
		case 1: s = "LF"; break;
		case 2: s = "NULL"; break;
		default: throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/LineSeparator: invalid attribute value:"+lineSeparator+"!");
		}
		return s;
	}
	public void setOptLineSeparator(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		lineSeparator = value;
	}
	/**
	 * Like setOptProtocolValue: the match is exact and case sensitive, null clears the field, and
	 * setDirty is not called.
	 */
	public void setOptLineSeparatorValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			lineSeparator = null;
			return;
		}
		if ("CR".equals(value))
			lineSeparator = CR;
		else if ("LF".equals(value))
			lineSeparator = LF;
		else if ("NULL".equals(value))
			lineSeparator = NULL;
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/LineSeparator: invalid attribute value:"+value+"!");
	}
	public int getObjectType() {
		return 74;
	}
	/**
	 * Only the server address is required; bad protocol or separator codes are caught later by the
	 * value getters during export.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		if (serverAddress == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/ServerAddress: attribute is required!");
	}
	/**
	 * Only ObsoleteItem children are kept, and setClean(false) is called after each is added; any
	 * other child is silently ignored.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}
	/**
	 * Text content inside the element is ignored.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}
	/**
	 * Attributes are applied in a fixed order, so a missing ServerAddress throws after Enable may
	 * already be set. Enable becomes true only for the exact string "1"; "true" gives false. Every
	 * failure, including ValidationException, is wrapped in SAXException.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null)
				enable = "1".equals(value); 

			value = attris.getValue("ServerAddress");
			if (value == null)
				 throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/ServerAddress: attribute is required!");
			serverAddress = value;

			// Goes through setOptProtocolValue, so the readonly check applies and an unknown name
			// throws.
			value = attris.getValue("Protocol");
			if (value != null)
				setOptProtocolValue(value);

			value = attris.getValue("Port");
			if (value != null) {
				try {
					// Text such as "514a" makes Integer.valueOf throw NumberFormatException, which
					// becomes a ValidationException and is then wrapped again by the outer catch.
					port = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/Port: invalid attribute value:"+value+"! "+e.getMessage());
				} catch (Exception e) {
					throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/Port: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}

			value = attris.getValue("FacilityNumber");
			if (value != null) {
				try {
					facilityNumber = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/FacilityNumber: invalid attribute value:"+value+"! "+e.getMessage());
				} catch (Exception e) {
					throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/FacilityNumber: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}

			value = attris.getValue("LineSeparator");
			if (value != null)
				setOptLineSeparatorValue(value);

			// readElement receives the same attributes only after all named ones have been applied
			// without error.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}
	/**
	 * Also marks each obsolete item readonly, so they cannot be changed through this object after
	 * it is locked.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}
	/**
	 * The element name must be exactly "SyslogServer". The attribute rules match initByAttributes,
	 * but failures surface as ValidationException, not SAXException.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		if (!"SyslogServer".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer: can't import element("+element.getNodeName()+")!");
		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value); 
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ServerAddress");
		if (value == null)
			 throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/ServerAddress: attribute is required!");
		serverAddress = value;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Protocol");
		if (value != null)
			setOptProtocolValue(value);

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Port");
		if (value != null) {
			try {
				port = Integer.valueOf(value);
			} catch (Exception e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/Port: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "FacilityNumber");
		if (value != null) {
			try {
				facilityNumber = Integer.valueOf(value);
			} catch (Exception e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/FacilityNumber: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "LineSeparator");
		if (value != null)
			setOptLineSeparatorValue(value);
		// Each ObsoleteItem child needs DeletedI. DeletedT is optional but must parse as a long,
		// so "abc" throws.
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/ObsoleteItem/DeletedI: element is require!");
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException("SyslogServer/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			
			this.addObsoleteItem(obItem);

		}
		// readElement and setClean(false) run only after every attribute and obsolete item
		// succeeds; an earlier throw leaves the fields partly set.
		readElement(element);
		setClean(false);
	}
	/**
	 * validate runs first, so no element is built without ServerAddress. Enable is written as "1"
	 * or "0", which matches the import rule.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		validate();
		org.w3c.dom.Element element = doc.createElement("SyslogServer");
		
		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		
		if (serverAddress != null)
			element.setAttribute("ServerAddress", serverAddress);
		
		if (protocol != null)
			element.setAttribute("Protocol", getOptProtocolValue());
		
		if (port != null)
			element.setAttribute("Port", port.toString());
		
		if (facilityNumber != null)
			element.setAttribute("FacilityNumber", facilityNumber.toString());
		
		if (lineSeparator != null)
			element.setAttribute("LineSeparator", getOptLineSeparatorValue());
		// Children are written before obsolete items; each child must be a Transportable, or the
		// cast throws ClassCastException.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so the attribute appears only for a real time value.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	/**
	 * Same as the two-argument form with metadata left out.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	/**
	 * Builds the start tag as text. Only serverAddress goes through checkXMLContent; the other
	 * values are numbers or fixed names from the value getters.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
		validate();
		StringBuffer strAttrs = new StringBuffer("<SyslogServer ");
		
		if (enable != null)
			strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
		
		if (serverAddress != null)
			strAttrs.append("ServerAddress=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(serverAddress)).append("\" ");
		
		if (protocol != null)
			strAttrs.append("Protocol=\"").append(getOptProtocolValue()).append("\" ");
		
		if (port != null)
			strAttrs.append("Port=\"").append(port.toString()).append("\" ");
		
		if (facilityNumber != null)
			strAttrs.append("FacilityNumber=\"").append(facilityNumber.toString()).append("\" ");
		
		if (lineSeparator != null)
			strAttrs.append("LineSeparator=\"").append(getOptLineSeparatorValue()).append("\" ");
		if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
			strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		

		// The _i, _t, _d and _v bookkeeping attributes are always written, even when no optional
		// field is set.
		strAttrs.append("_i=\"").append(getI()).append("\" _t=\"").append(getT()).append("\" _d=\"").
		append(getD()).append("\" _v=\"").append(getV()).
		append("\" ");
		// trim drops the trailing space left by the last append, and the tag is still open at this
		// point, e.g. <SyslogServer ServerAddress="h" ... _v="x".
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		// closed records whether '>' has been written yet, and decides at the end between a
		// self-closing "/>" and a full end tag.
		boolean closed = false;
		Vector<?> v = getChildren();
		int cNum = v.size(), oNum = getObsoleteItemCount();
		if (cNum > 0 || oNum > 0) {
			os_for_xml_generating.write('>');
			closed = true;
			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			for (int i = 0; i < getObsoleteItemCount(); i++) {
				com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}
		}
		// Metadata also needs an open tag. With no children, no obsolete items and metadata
		// present, the output is <SyslogServer ...><Metadata .../></SyslogServer>.
		if (appendMetadata) {
			MetadataAttributes metadata = getMetadataAttributes();
			if (metadata != null) {
				if (!closed) {
					os_for_xml_generating.write('>');
					closed = true;
				}
				StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
				metaStr.append(metadata.getChecksum()).append("\"");
				// The checksum is always written, while Owner appears only when it is non-null.
				if (metadata.getOwner() != null)
					metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
				metaStr.append("/>");
				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			}
		}
		if (!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</SyslogServer>".getBytes("UTF-8"));
		} catch (java.io.IOException e) {
			// Any IOException from the stream is rethrown as a ValidationException that carries
			// only its message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
