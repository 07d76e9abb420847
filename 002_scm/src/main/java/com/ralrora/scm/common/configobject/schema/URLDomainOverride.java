/*
 * Holds one URL domain override: a required host and an optional protocol. The protocol is kept as
 * an Integer code 0, 1 or 2 and turned to and from the tokens HTTP, HTTPS and FTP. The object is
 * filled by a SAX parser (initByAttributes for the tag's attributes, then placeSonObject for each
 * nested object) or from a DOM element by importFromElement. It is written out as a DOM element or
 * as UTF-8 text by doSerialize. validate runs before both outputs, so an object without a host
 * cannot be exported, and all three setters throw Error once the object is readonly.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class URLDomainOverride extends ConfigObject {
	/**
	 * Protocol codes; getOptProtocolValue and setOptProtocolValue map 0, 1 and 2 to and from the
	 * tokens HTTP, HTTPS and FTP.
	 */
	public static final Integer HTTP = Integer.valueOf(0);
	public static final Integer HTTPS = Integer.valueOf(1);
	public static final Integer FTP = Integer.valueOf(2);
	
	private static final long serialVersionUID = 1L;
	/**
	 * Null means no protocol was given, and the Protocol attribute is then left out on output;
	 * getDefProtocol's HTTP is never stored here.
	 */
	private Integer protocol;
	/**
	 * Required: validate, initByAttributes and importFromElement all reject a missing host.
	 */
	private String host;
	
	public URLDomainOverride() {
		this(true);
	}
	
	public URLDomainOverride(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "URLDomainOverride";
	}
	
	public Integer getDefProtocol() {
		return HTTP;
	}
	
	public Integer getOptProtocol() {
		return protocol;
	}
	
	/**
	 * Turns the stored code into its token, e.g. 1 gives "HTTPS". A code outside 0 to 2, which
	 * setOptProtocol accepts unchecked, raises ValidationException, also during export or
	 * serialization.
	 */
	public String getOptProtocolValue() throws ValidationException {
		if (protocol == null)
			return null;
		
		String s = null;
		
		switch (protocol.intValue()) {
			case 0:
				s = "HTTP";
				break;
			case 1:
				s = "HTTPS";
				break;
			case 2:
				s = "FTP";
				break;
			default:
				throw new ValidationException(
					"URLDomainOverride/Protocol: invalid attribute value:"
						+ protocol.intValue() + "!");
		}
		
		return s;
	}
	
	public void setOptProtocol(Integer value) {
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			this.protocol = value;
		}
	}
	
	/**
	 * Exact, case-sensitive match: "HTTPS" stores the HTTPS constant, while "https" throws
	 * ValidationException; null clears the protocol.
	 */
	public void setOptProtocolValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else if (value == null) {
			this.protocol = null;
		} else if ("HTTP".equals(value)) {
			this.protocol = HTTP;
		} else if ("HTTPS".equals(value)) {
			this.protocol = HTTPS;
		} else if ("FTP".equals(value)) {
			this.protocol = FTP;
		} else {
			throw new ValidationException(
					"URLDomainOverride/Protocol: invalid attribute value:"
							+ value + "!");
		}
	}
	
	public String getHost() {
		return host;
	}
	
	public void setHost(String value) {
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			this.host = value;
		}
	}
		
	public int getObjectType() {
		return 0x2b3;
	}
	
	/**
	 * Only the host is checked; a bad protocol code is caught later by getOptProtocolValue.
	 */
	public void validate() throws ValidationException {
		if (host == null) {
			throw new ValidationException(
				"URLDomainOverride/Host: attribute is required!");
		}
	}
	
	/**
	 * Only ObsoleteItem objects are kept; nested objects of any other type are dropped without
	 * error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		} else {
			return;
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
		return;
	}

	/**
	 * Gets the opening tag's attributes during SAX parsing. An unknown Protocol token fails in
	 * setOptProtocolValue, and a missing Host fails here; every failure is rethrown wrapped in a
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			// Protocol
			value = attris.getValue("Protocol");
			if (value != null) {
				this.setOptProtocolValue(value);
			}
			
			// Host
			value = attris.getValue("Host");
			if (value == null) {
				throw new ValidationException(
					"URLDomainOverride/Host: attribute is required!");
			}
			host = value;
			
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
	 */
	public void setReadonly() {
		// After this object, passes the readonly state on to each attached ObsoleteItem.
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		return;
	}
	
	public void importFromElement(Element element) throws ValidationException {
		
		// A wrong tag name fails before any field is touched, leaving the object unchanged.
		if (!"URLDomainOverride".equals(element.getNodeName())) {
			throw new ValidationException("URLDomainOverride: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value;
		// Protocol
		value = XMLHelper.getAttribute(element, "Protocol");
		if (value != null) {
			this.setOptProtocolValue(value);
		}
		// Host
		value = XMLHelper.getAttribute(element, "Host");
		if (value == null) {
			throw new ValidationException(
				"URLDomainOverride/Host: attribute is required!");
		}
		host = value;
		
		// for ObsoleteItem
		ArrayList<Element>  obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem child needs DeletedI; an optional DeletedT must parse as a long, e.g.
		// "1500" gives 1500L while "abc" throws. Items before a failing one are already added.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI;
			deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null ) {
				throw new ValidationException(
				    "URLDomainOverride/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			// others
			String deletedT;
			deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null ) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
					    "URLDomainOverride/ObsoleteItem/DeletedT: invalid attribute value! "
					    + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		readElement(element);
		
		setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		
		// Validated first, so a missing host fails before any DOM node is created.
		validate();
		
		Element element = doc.createElement("URLDomainOverride");

		// Protocol
		if (protocol != null) {
			element.setAttribute("Protocol", getOptProtocolValue());
		}

		// Host
		if (host != null) {
			element.setAttribute("Host", this.host);
		}
		
		// children
		Vector<?> v = this.getChildren();
		// Ordinary children are appended before the ObsoleteItem elements, the same order
		// doSerialize uses.
		for (int i = 0; i < v.size(); i++) {
		   	Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		// add ObsoleteItem sons
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an unset deletion time, so DeletedT is written only for a real value.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		updateElement(element);
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize (os_for_xml_generating, false);		
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			validate();
			// Each attribute ends in a space and trim() drops the last one. For example, host
			// "a.b" with no protocol and nothing nested gives <URLDomainOverride Host="a.b"
			// NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
			StringBuffer strAttrs = new StringBuffer("<URLDomainOverride ");
		    // Protocol
			if (protocol != null) {
				strAttrs.append("Protocol=\"").append(getOptProtocolValue())
					.append("\" ");
			}
			// Host
			if (host != null) {
				// Host is free text and goes through checkXMLContent; the protocol token is one of
				// three fixed words and is written as is.
				strAttrs.append("Host=\"")
						.append(AbstractSchema.checkXMLContent(this.host))
						.append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Records whether '>' has been written; it picks a self-closing "/>" or a full closing
			// tag and keeps metadata from writing a second '>'.
			boolean closed = false;
			
			// write this children
			Vector<?> v = this.getChildren();
			
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				// write children
				for (int i = 0; i < v.size(); i++) {
				   	Transportable t = (Transportable)v.get(i);
				   	t.doSerialize(os_for_xml_generating);
				}
				// write ObsoleteItem children
			    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			    	ObsoleteItem o = this.getObsoleteItem(i);
			    	o.doSerialize(os_for_xml_generating);
			    }
			}
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone also forces the long form: <URLDomainOverride ...><Metadata
					// .../></URLDomainOverride>.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
						
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</URLDomainOverride>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException's message is kept; the exception itself is not attached.
			throw new ValidationException(e.getMessage());
		}
	}
}
