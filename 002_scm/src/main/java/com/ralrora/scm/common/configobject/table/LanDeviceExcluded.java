/*
 * Holds one record in the "table" namespace: a set of required attributes (ExcludedId, Hash,
 * ExcludeMode, TimeStamp, USN, Deleted) plus optional address attributes (MacAddress, IpAddress,
 * SubnetMask, IpRangeStart, IpRangeEnd). The record is filled either from SAX attributes by
 * initByAttributes or from a DOM element by importFromElement, and is written out either as a DOM
 * element by exportToElement or as raw UTF-8 XML bytes by doSerialize. Both output paths call
 * validate first, so an object missing a required field cannot be written. Setters refuse changes
 * once the superclass reports read-only, but the two import methods write fields directly and do
 * not check that flag. Byte-array fields are copied on the way in and out, so callers never share
 * the stored arrays.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LanDeviceExcluded extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String excludedId;
	private String hash;
	/**
	 * Parsed with Integer.valueOf, so XML text such as "2" or "-1" is accepted; values are not
	 * range-checked anywhere in this class.
	 */
	private Integer excludeMode;
	private String macAddress;
	/**
	 * Stored as raw bytes; in XML the three byte-array fields travel as hex text converted with
	 * Utility.fromHexString and Utility.toHexString.
	 */
	private byte[] ipAddress;
	private Long subnetMask;
	private byte[] ipRangeStart;
	private byte[] ipRangeEnd;
	private Long timeStamp;
	private Long uSN;
	private Integer deleted;
	
	public LanDeviceExcluded() { 
		super(); 
		// Only doSerialize writes this value, as a NameSpace attribute; exportToElement does not
		// emit it.
		nameSpace = "table";
	}

	public String getObjectTypeName() { 
		return "LanDeviceExcluded"; 
	}
	
	public String getExcludedId() { 
		return excludedId; 
	}

	public void setExcludedId(String value) { 
		// Throws Error rather than an exception, so callers that only catch Exception will not
		// intercept a write to a read-only object.
		if ( isReadonly() ) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		excludedId = value;
	}

	public String getHash() { 
		return hash; 
	}

	public void setHash(String value) { 
		if ( isReadonly() ) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		hash = value;
	}

	public Integer getExcludeMode() { 
		return excludeMode; 
	}

	public void setExcludeMode(Integer value) { 
		if ( isReadonly() ) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		excludeMode = value;
	}

	public String getOptMacAddress() { 
		// Returns "" for an absent MAC, so a caller cannot tell absent from empty through this
		// getter; the export methods read the field itself and omit the attribute when it is null.
		if ( macAddress == null ) { return ""; }
		return macAddress; 
	}

	public void setOptMacAddress(String value) { 
		if ( isReadonly() ) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		macAddress = value;
	}

	public byte[] getOptIpAddress() { 
		// When nothing is stored, the result of Utility.fromHexString("") is returned instead of
		// null, so callers need no null check.
		if ( ipAddress == null ) { return Utility.fromHexString(""); }
		// The returned copy means changing the array the caller gets leaves the stored address
		// unchanged.
		return Arrays.copyOf(ipAddress, ipAddress.length); 
	}

	public void setOptIpAddress(byte[] value) { 
		if ( isReadonly() ) 
			throw new Error("The schema object is got by readonly, can't be changed!");		
		if ( value == null ) {
			ipAddress = null; 
		} else {
			// The incoming array is copied, so later changes by the caller to their array do not
			// affect this object.
			ipAddress = Arrays.copyOf(value, value.length);
		}
	}

	public Long getOptSubnetMask() { 
		// An absent mask reads as 0L, which cannot be told apart from a stored mask of 0 through
		// this getter.
		if ( subnetMask == null ) { return 0L; }
		return subnetMask; 
	}

	public void setOptSubnetMask(Long value) { 
		if ( isReadonly() ) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		subnetMask = value;
	}

	public byte[] getOptIpRangeStart() { 
		if ( ipRangeStart == null ) { return Utility.fromHexString(""); }
		return Arrays.copyOf(ipRangeStart, ipRangeStart.length); 
	}

	public void setOptIpRangeStart(byte[] value) { 
		if ( isReadonly() ) 
			throw new Error("The schema object is got by readonly, can't be changed!");		
		if ( value == null ) {
			ipRangeStart = null; 
		} else {
			ipRangeStart = Arrays.copyOf(value, value.length);
		}
	}

	public byte[] getOptIpRangeEnd() { 
		if ( ipRangeEnd == null ) { return Utility.fromHexString(""); }
		return Arrays.copyOf(ipRangeEnd, ipRangeEnd.length); 
	}

	public void setOptIpRangeEnd(byte[] value) { 
		if ( isReadonly() ) 
			throw new Error("The schema object is got by readonly, can't be changed!");		
		if ( value == null ) {
			ipRangeEnd = null; 
		} else {
			ipRangeEnd = Arrays.copyOf(value, value.length);
		}
	}

	public Long getTimeStamp() { 
		return timeStamp; 
	}

	public void setTimeStamp(Long value) { 
		if ( isReadonly() ) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		timeStamp = value;
	}

	public Long getUSN() { 
		return uSN; 
	}

	public void setUSN(Long value) { 
		if ( isReadonly() ) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		uSN = value;
	}

	public Integer getDeleted() { 
		return deleted; 
	}

	public void setDeleted(Integer value) { 
		if ( isReadonly() ) 
			throw new Error("The schema object is got by readonly, can't be changed!");
		deleted = value;
	}

	public int getObjectType() { 
		return 196620; 
	}

	public void validate() throws ValidationException {
		// Checks only the six required fields, in this order, and stops at the first one that is
		// null; optional fields and the contents of set fields are not checked.
		if ( excludedId == null ) {
			throw new ValidationException("LanDeviceExcluded/ExcludedId: attribute is required!");
		}
		if ( hash == null ) {
			throw new ValidationException("LanDeviceExcluded/Hash: attribute is required!");
		}
		if ( excludeMode == null ) {
			throw new ValidationException("LanDeviceExcluded/ExcludeMode: attribute is required!");
		}
		if ( timeStamp == null ) {
			throw new ValidationException("LanDeviceExcluded/TimeStamp: attribute is required!");
		}
		if ( uSN == null ) {
			throw new ValidationException("LanDeviceExcluded/USN: attribute is required!");
		}
		if ( deleted == null ) {
			throw new ValidationException("LanDeviceExcluded/Deleted: attribute is required!");
		}
	}

	/**
	 * Does nothing, so any child object handed over during parsing is not attached here; the
	 * record's data comes only from attributes.
	 */
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads each attribute in a fixed order and assigns its field as soon as it parses, so a
	 * failure partway leaves earlier fields already set by this call and later fields unchanged.
	 * Optional attributes that are absent leave their field at whatever value it held before,
	 * rather than resetting it to null.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("ExcludedId");
			if ( value == null ) {
				throw new ValidationException("LanDeviceExcluded/ExcludedId: attribute is required!");
			}
			excludedId = value;
			value = attris.getValue("Hash");
			if ( value == null ) {
				throw new ValidationException("LanDeviceExcluded/Hash: attribute is required!");
			}
			hash = value;
			value = attris.getValue("ExcludeMode");
			if ( value == null ) {
				throw new ValidationException("LanDeviceExcluded/ExcludeMode: attribute is required!");
			}
			// For example ExcludeMode="abc" makes Integer.valueOf throw NumberFormatException,
			// which becomes a ValidationException with message "LanDeviceExcluded/ExcludeMode:
			// invalid attribute value:abc! " plus the parser's text, and the outer catch then
			// wraps it in a SAXException.
			try {
				excludeMode = Integer.valueOf(value);
			} catch(RuntimeException e) {
				throw new ValidationException("LanDeviceExcluded/ExcludeMode: invalid attribute value:" + value + "! " + e.getMessage());
			} catch(Exception e) {
				throw new ValidationException("LanDeviceExcluded/ExcludeMode: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("MacAddress");
			if ( value != null ) {
				macAddress = value;
				
			}
			value = attris.getValue("IpAddress");
			if ( value != null ) {
				try {
					// Conversion errors from the hex parser are reported with the attribute name
					// and the offending text so the bad input can be located.
					ipAddress = Utility.fromHexString(value);
				} catch(RuntimeException e) {
					throw new ValidationException("LanDeviceExcluded/IpAddress: invalid attribute value:" + value + "! " + e.getMessage());
				}catch(Exception e) {
					throw new ValidationException("LanDeviceExcluded/IpAddress: invalid attribute value:" + value + "! " + e.getMessage());
				}
				
			}
			value = attris.getValue("SubnetMask");
			if ( value != null ) {
				try {
					subnetMask = Long.valueOf(value);
				} catch(RuntimeException e) {
					throw new ValidationException("LanDeviceExcluded/SubnetMask: invalid attribute value:" + value + "! " + e.getMessage());
				}catch(Exception e) {
					throw new ValidationException("LanDeviceExcluded/SubnetMask: invalid attribute value:" + value + "! " + e.getMessage());
				}
				
			}
			value = attris.getValue("IpRangeStart");
			if ( value != null ) {
				try {
					ipRangeStart = Utility.fromHexString(value);
				} catch(RuntimeException e) {
					throw new ValidationException("LanDeviceExcluded/IpRangeStart: invalid attribute value:" + value + "! " + e.getMessage());
				}catch(Exception e) {
					throw new ValidationException("LanDeviceExcluded/IpRangeStart: invalid attribute value:" + value + "! " + e.getMessage());
				}
				
			}
			value = attris.getValue("IpRangeEnd");
			if ( value != null ) {
				try {
					ipRangeEnd = Utility.fromHexString(value);
				} catch(RuntimeException e) {
					throw new ValidationException("LanDeviceExcluded/IpRangeEnd: invalid attribute value:" + value + "! " + e.getMessage());
				}catch(Exception e) {
					throw new ValidationException("LanDeviceExcluded/IpRangeEnd: invalid attribute value:" + value + "! " + e.getMessage());
				}
				
			}
			value = attris.getValue("TimeStamp");
			if ( value == null ) {
				throw new ValidationException("LanDeviceExcluded/TimeStamp: attribute is required!");
			}
			try {
				timeStamp = Long.valueOf(value);
			} catch(RuntimeException e) {
				throw new ValidationException("LanDeviceExcluded/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
			} catch(Exception e) {
				throw new ValidationException("LanDeviceExcluded/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("USN");
			if ( value == null ) {
				throw new ValidationException("LanDeviceExcluded/USN: attribute is required!");
			}
			try {
				uSN = Long.valueOf(value);
			} catch(RuntimeException e) {
				throw new ValidationException("LanDeviceExcluded/USN: invalid attribute value:" + value + "! " + e.getMessage());
			} catch(Exception e) {
				throw new ValidationException("LanDeviceExcluded/USN: invalid attribute value:" + value + "! " + e.getMessage());
			}
			value = attris.getValue("Deleted");
			if ( value == null ) {
				throw new ValidationException("LanDeviceExcluded/Deleted: attribute is required!");
			}
			try {
				deleted = Integer.valueOf(value);
			} catch(RuntimeException e) {
				throw new ValidationException("LanDeviceExcluded/Deleted: invalid attribute value:" + value + "! " + e.getMessage());
			} catch(Exception e) {
				throw new ValidationException("LanDeviceExcluded/Deleted: invalid attribute value:" + value + "! " + e.getMessage());
			}
			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// Delegates to the superclass flag that the setters check through isReadonly().
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Follows the same required and optional rules as initByAttributes, but throws
	 * ValidationException directly instead of wrapping it, and first rejects any element whose
	 * node name is not exactly "LanDeviceExcluded".
	 */
	public void importFromElement(Element element) throws ValidationException {
		if ( !"LanDeviceExcluded".equals(element.getNodeName()) ) {
			throw new ValidationException("LanDeviceExcluded: can't import element("+element.getNodeName()+")!");
		}
		String value;
		// A null result from XMLHelper.getAttribute is treated as the attribute being absent,
		// which is an error here because ExcludedId is required.
		value = XMLHelper.getAttribute(element, "ExcludedId");
		if ( value == null ) {
			throw new ValidationException("LanDeviceExcluded/ExcludedId: attribute is required!");
		}
		excludedId = value;
		value = XMLHelper.getAttribute(element, "Hash");
		if ( value == null ) {
			throw new ValidationException("LanDeviceExcluded/Hash: attribute is required!");
		}
		hash = value;
		value = XMLHelper.getAttribute(element, "ExcludeMode");
		if ( value == null ) {
			throw new ValidationException("LanDeviceExcluded/ExcludeMode: attribute is required!");
		}
		try {
			excludeMode = Integer.valueOf(value);
		} catch(RuntimeException e) {
			throw new ValidationException("LanDeviceExcluded/ExcludeMode: invalid attribute value:" + value + "! " + e.getMessage());
		} catch(Exception e) {
			throw new ValidationException("LanDeviceExcluded/ExcludeMode: invalid attribute value:" + value + "! " + e.getMessage());
		}
		// The MAC is copied as-is with no format check; any string is accepted.
		value = XMLHelper.getAttribute(element, "MacAddress");
		if ( value != null ) {
			macAddress = value;
			
		}
		value = XMLHelper.getAttribute(element, "IpAddress");
		if ( value != null ) {
			try {
				ipAddress = Utility.fromHexString(value);
			} catch(Exception e) {
				throw new ValidationException("LanDeviceExcluded/IpAddress: invalid attribute value:" + value + "! " + e.getMessage());
			}
			
		}
		value = XMLHelper.getAttribute(element, "SubnetMask");
		if ( value != null ) {
			try {
				subnetMask = Long.valueOf(value);
			} catch(Exception e) {
				throw new ValidationException("LanDeviceExcluded/SubnetMask: invalid attribute value:" + value + "! " + e.getMessage());
			}
			
		}
		value = XMLHelper.getAttribute(element, "IpRangeStart");
		if ( value != null ) {
			try {
				ipRangeStart = Utility.fromHexString(value);
			} catch(Exception e) {
				throw new ValidationException("LanDeviceExcluded/IpRangeStart: invalid attribute value:" + value + "! " + e.getMessage());
			}
			
		}
		value = XMLHelper.getAttribute(element, "IpRangeEnd");
		if ( value != null ) {
			try {
				ipRangeEnd = Utility.fromHexString(value);
			} catch(Exception e) {
				throw new ValidationException("LanDeviceExcluded/IpRangeEnd: invalid attribute value:" + value + "! " + e.getMessage());
			}
			
		}
		// Like the earlier required fields, a missing TimeStamp aborts the import with earlier
		// fields already overwritten.
		value = XMLHelper.getAttribute(element, "TimeStamp");
		if ( value == null ) {
			throw new ValidationException("LanDeviceExcluded/TimeStamp: attribute is required!");
		}
		try {
			timeStamp = Long.valueOf(value);
		} catch(RuntimeException e) {
			throw new ValidationException("LanDeviceExcluded/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
		} catch(Exception e) {
			throw new ValidationException("LanDeviceExcluded/TimeStamp: invalid attribute value:" + value + "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "USN");
		if ( value == null ) {
			throw new ValidationException("LanDeviceExcluded/USN: attribute is required!");
		}
		try {
			uSN = Long.valueOf(value);
		} catch(RuntimeException e) {
			throw new ValidationException("LanDeviceExcluded/USN: invalid attribute value:" + value + "! " + e.getMessage());
		} catch(Exception e) {
			throw new ValidationException("LanDeviceExcluded/USN: invalid attribute value:" + value + "! " + e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "Deleted");
		if ( value == null ) {
			throw new ValidationException("LanDeviceExcluded/Deleted: attribute is required!");
		}
		try {
			deleted = Integer.valueOf(value);
		} catch(RuntimeException e) {
			throw new ValidationException("LanDeviceExcluded/Deleted: invalid attribute value:" + value + "! " + e.getMessage());
		} catch(Exception e) {
			throw new ValidationException("LanDeviceExcluded/Deleted: invalid attribute value:" + value + "! " + e.getMessage());
		}
		
	}

	/**
	 * Calls validate first, so a missing required field stops the export before any element is
	 * created.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate() ;
		Element element = doc.createElement("LanDeviceExcluded");
		// After validate these six required checks always pass; the optional fields below are
		// written only when set, so absent values produce no attribute at all.
		if ( excludedId != null ) {
			element.setAttribute("ExcludedId", excludedId);
		}
		if ( hash != null ) {
			element.setAttribute("Hash", hash);
		}
		if ( excludeMode != null ) {
			element.setAttribute("ExcludeMode", excludeMode.toString());
		}
		if ( macAddress != null ) {
			element.setAttribute("MacAddress", macAddress);
		}
		if ( ipAddress != null ) {
			// Writes the stored bytes as hex text, the same form that importFromElement reads
			// back.
			element.setAttribute("IpAddress", Utility.toHexString(ipAddress));
		}
		if ( subnetMask != null ) {
			element.setAttribute("SubnetMask", subnetMask.toString());
		}
		if ( ipRangeStart != null ) {
			element.setAttribute("IpRangeStart", Utility.toHexString(ipRangeStart));
		}
		if ( ipRangeEnd != null ) {
			element.setAttribute("IpRangeEnd", Utility.toHexString(ipRangeEnd));
		}
		if ( timeStamp != null ) {
			element.setAttribute("TimeStamp", timeStamp.toString());
		}
		if ( uSN != null ) {
			element.setAttribute("USN", uSN.toString());
		}
		if ( deleted != null ) {
			element.setAttribute("Deleted", deleted.toString());
		}
		// Each child is cast to Transportable and exported recursively; a child that is not
		// Transportable makes the cast throw ClassCastException.
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size();i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	/**
	 * Writes the element straight to the stream instead of building a DOM, and, unlike
	 * exportToElement, adds a NameSpace attribute when one is set.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate() ;
			// Each attribute is appended with a trailing space; the final space is removed by the
			// trim before writing.
			StringBuffer strAttrs = new StringBuffer("<LanDeviceExcluded ");
			if ( excludedId != null ) {
				// Free-text values pass through checkXMLContent before going inside quotes, while
				// numeric and hex values are appended without it.
				strAttrs.append("ExcludedId=\"")
						.append(checkXMLContent(excludedId))
						.append("\" ");
			}
			if ( hash != null ) {
				strAttrs.append("Hash=\"")
						.append(checkXMLContent(hash))
						.append("\" ");
			}
			if ( excludeMode != null ) {
				strAttrs.append("ExcludeMode=\"")
						.append(excludeMode.toString())
						.append("\" ");
			}
			if ( macAddress != null ) {
				strAttrs.append("MacAddress=\"")
						.append(checkXMLContent(macAddress))
						.append("\" ");
			}
			if ( ipAddress != null ) {
				strAttrs.append("IpAddress=\"")
						.append(Utility.toHexString(ipAddress))
						.append("\" ");
			}
			if ( subnetMask != null ) {
				strAttrs.append("SubnetMask=\"")
						.append(subnetMask.toString())
						.append("\" ");
			}
			if ( ipRangeStart != null ) {
				strAttrs.append("IpRangeStart=\"")
						.append(Utility.toHexString(ipRangeStart))
						.append("\" ");
			}
			if ( ipRangeEnd != null ) {
				strAttrs.append("IpRangeEnd=\"")
						.append(Utility.toHexString(ipRangeEnd))
						.append("\" ");
			}
			if ( timeStamp != null ) {
				strAttrs.append("TimeStamp=\"")
						.append(timeStamp.toString())
						.append("\" ");
			}
			if ( uSN != null ) {
				strAttrs.append("USN=\"")
						.append(uSN.toString())
						.append("\" ");
			}
			if ( deleted != null ) {
				strAttrs.append("Deleted=\"")
						.append(deleted.toString())
						.append("\" ");
			}
			// A blank or whitespace-only namespace is skipped; the value is appended without
			// passing through checkXMLContent.
			if ( nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"")
						.append(nameSpace)
						.append("\" ");
			}
			// For example, with no children and only the required fields set, the output is
			// <LanDeviceExcluded ExcludedId="…" Hash="…" ExcludeMode="…" TimeStamp="…" USN="…"
			// Deleted="…" NameSpace="table"/> with no space before the slash.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// The start tag is closed with '>' only when there is at least one child, and each
			// child then writes itself to the same stream in list order.
			if ( cNum > 0 ) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size();i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// Without children the element is self-closed; otherwise the matching end tag is
			// written after all children.
			if ( !closed ) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LanDeviceExcluded>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
