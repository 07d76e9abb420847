/*
 * Holds five optional integer settings for authentication (AuthPort, AuthPacket, PacketInterval,
 * RejectTime, AllowTime), each with a fixed default exposed separately from the stored value.
 * Values arrive from SAX attributes (initByAttributes), from a DOM element (importFromElement), or
 * through the setters. They leave as a DOM element (exportToElement) or as UTF-8 XML bytes written
 * straight to a stream (doSerialize). Obsolete items collected as son objects travel through both
 * the import and output paths, and setReadonly also locks each of them.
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

public class AuthParameter extends ConfigObject {

	/**
	 * The global unique id of this class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each option stays null until set; null means absent or never set, output paths skip null
	 * fields, and the getOpt getters return null rather than falling back to the getDef constant.
	 */
	private Integer authPort;
	private Integer authPacket;
	private Integer packetInterval;
	private Integer rejectTime;
	private Integer allowTime;
	
	/**
	 * Delegates with needInit true, so init() runs on every default construction.
	 */
	public AuthParameter() {
		this(true);
	}
	
	/**
	 * Sets the inherited nameSpace, which doSerialize later writes as the NameSpace attribute;
	 * passing false skips init().
	 */
	public AuthParameter(boolean needInit) {
		nameSpace = "schema"; 
		if(needInit) init();
	}

	public String getObjectTypeName() { 
		return "AuthParameter";
	}

	/**
	 * The default is a constant that is never stored in authPort; callers must pick between getOpt
	 * and getDef themselves.
	 */
	public Integer getDefAuthPort() { 
		return 39999;
	}
	public Integer getOptAuthPort() { 
		return authPort;
	}
	public void setOptAuthPort(Integer value) {
		// The readonly check comes first, so a readonly object throws an Error (not a checked
		// exception) and is neither marked dirty nor changed; the same order holds in every setter
		// below.
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.authPort = value;
	}
	public Integer getDefAuthPacket() { 
		return 10;
	}
	public Integer getOptAuthPacket() { 
		return authPacket;
	}
	public void setOptAuthPacket(Integer value) {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.authPacket = value;
	}
	public Integer getDefPacketInterval() { 
		return 3;
	}
	public Integer getOptPacketInterval() { 
		return packetInterval;
	}
	public void setOptPacketInterval(Integer value) {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.packetInterval = value;
	}
	public Integer getDefRejectTime() { 
		return 30;
	}
	public Integer getOptRejectTime() { 
		return rejectTime;
	}
	public void setOptRejectTime(Integer value) {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.rejectTime = value;
	}
	public Integer getDefAllowTime() { 
		return 30;
	}
	public Integer getOptAllowTime() { 
		return allowTime;
	}
	public void setOptAllowTime(Integer value) {
		if(isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.allowTime = value;
	}
	/**
	 * Fixed numeric type code for this class, independent of any field values.
	 */
	public int getObjectType() {
		return 515;
	}

	//////////////////////////////////////////////////////////////////////
	// complete interface
	//////////////////////////////////////////////////////////////////////
	public void validate() throws ValidationException {
	}
		
	/**
	 * Accepts only ObsoleteItem children and marks the object not clean when one is added; any
	 * other son object is ignored silently.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}
	
	/**
	 * Text content of the element is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {}
	
	/**
	 * Parses each attribute independently, and an absent attribute leaves its field unchanged. For
	 * example, AuthPort="abc" makes Integer.valueOf throw NumberFormatException, which is wrapped
	 * in ValidationException and then by the outer catch in SAXException, so SAX callers only ever
	 * see SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("AuthPort");
			if (value != null) { 
				try {
					
					// Integer.valueOf accepts a sign, so "-1" parses, while "39999 " with a
					// trailing space or "3000000000" beyond int range throws.
					authPort = Integer.valueOf(value); 
					
				} catch (RuntimeException e) {
					
					throw new ValidationException("AuthParameter/AuthPort: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) { 
					
					throw new ValidationException("AuthParameter/AuthPort: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("AuthPacket");
			if (value != null) { 
				try {
					
					authPacket = Integer.valueOf(value); 
					
				} catch (RuntimeException e) {
					
					throw new ValidationException("AuthParameter/AuthPacket: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) { 
					
					throw new ValidationException("AuthParameter/AuthPacket: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("PacketInterval");
			if (value != null) { 
				try {
					
					packetInterval = Integer.valueOf(value); 
					
				} catch (RuntimeException e) {
					
					throw new ValidationException("AuthParameter/PacketInterval: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) { 
					
					throw new ValidationException("AuthParameter/PacketInterval: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("RejectTime");
			if (value != null) { 
				try {
					
					rejectTime = Integer.valueOf(value); 
					
				} catch (RuntimeException e) {
					
					throw new ValidationException("AuthParameter/RejectTime: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) { 
					
					throw new ValidationException("AuthParameter/RejectTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("AllowTime");
			if (value != null) { 
				try {
					
					allowTime = Integer.valueOf(value); 
					
				} catch (RuntimeException e) {
					
					throw new ValidationException("AuthParameter/AllowTime: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) { 
					
					throw new ValidationException("AuthParameter/AllowTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			//read from element content
			readElement(attris);
		
									} catch (RuntimeException e) {
			// Fields parsed before the failing attribute keep their new values; the object is left
			// partly updated.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Locks this object first, then calls setReadonly on each held obsolete item, so later setter
	 * calls on either side are refused.
	 */
	public void setReadonly() {
		super.setReadonly();
		//add sub set readonly
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
		
	}
	
	/**
	 * Performs no integrity checks.
	 */
	public void checkIntegrity() throws SAXException {}
	
	//////////////////////////////////////////////////////////////////////
	// implements ConfigObject
	//////////////////////////////////////////////////////////////////////
	public void importFromElement(Element element) throws ValidationException {
	
		// The name match is exact and case-sensitive and happens before any field is touched, so a
		// wrong element leaves the object unchanged.
		if (!"AuthParameter".equals(element.getNodeName()))
			throw new ValidationException("AuthParameter: can't import element(" + element.getNodeName() + ")!");
	
		//read from attributes
		String value = null;
		// Unlike the SAX path, parse failures surface directly as ValidationException. Fields are
		// assigned in order, so with AuthPort="1" AuthPacket="x" authPort becomes 1 before the
		// exception is thrown.
		value = XMLHelper.getAttribute(element, "AuthPort");
		if (null != value) {
			try { authPort = Integer.valueOf(value); }catch (Exception e) { throw new ValidationException("AuthParameter/AuthPort: invalid attribute value:" + value + "! " + e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "AuthPacket");
		if (null != value) {
			try { authPacket = Integer.valueOf(value); }catch (Exception e) { throw new ValidationException("AuthParameter/AuthPacket: invalid attribute value:" + value + "! " + e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "PacketInterval");
		if (null != value) {
			try { packetInterval = Integer.valueOf(value); }catch (Exception e) { throw new ValidationException("AuthParameter/PacketInterval: invalid attribute value:" + value + "! " + e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "RejectTime");
		if (null != value) {
			try { rejectTime = Integer.valueOf(value); }catch (Exception e) { throw new ValidationException("AuthParameter/RejectTime: invalid attribute value:" + value + "! " + e.getMessage()); }
		}
		value = XMLHelper.getAttribute(element, "AllowTime");
		if (null != value) {
			try { allowTime = Integer.valueOf(value); }catch (Exception e) { throw new ValidationException("AuthParameter/AllowTime: invalid attribute value:" + value + "! " + e.getMessage()); }
		}
	
		//read obsolete items from child elements
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		// Every ObsoleteItem child needs DeletedI; DeletedT is optional and parsed as a long. A
		// missing DeletedI aborts the import, but items added in earlier iterations stay.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) throw new ValidationException("AuthParameter/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("AuthParameter/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			// Items are added to those already held; the import does not clear the existing list
			// first.
			addObsoleteItem(obItem);
		}
		
		//read from element content
		readElement(element);
		
	
		//set state to dirty
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		//the object can't be export to XML format if it didn't pass validate()
		validate();
	
		//create the new Element for current ConfigObject
		Element element = doc.createElement("AuthParameter");

		// Null fields produce no attribute, so re-importing the element leaves those fields as
		// they were rather than resetting them.
		if(authPort != null) element.setAttribute("AuthPort", authPort.toString());
		if(authPacket != null) element.setAttribute("AuthPacket", authPacket.toString());
		if(packetInterval != null) element.setAttribute("PacketInterval", packetInterval.toString());
		if(rejectTime != null) element.setAttribute("RejectTime", rejectTime.toString());
		if(allowTime != null) element.setAttribute("AllowTime", allowTime.toString());
		// Children are exported before obsolete items; each child must be a Transportable or the
		// cast throws ClassCastException.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and written as no attribute, so it reads back
			// as absent.
			if(o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		
		//save to the element content
		updateElement(element);
		
		return element;
	}

	/**
	 * Writes the element without the Metadata child.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			//the object can't be serialized to XML format if it didn't pass validate().
			validate();
			// Each attribute is appended with a trailing space, and the trim before writing
			// removes the last one, so the closing character follows the final quote directly.
			StringBuffer strAttrs = new StringBuffer("<AuthParameter ");
			
			if(authPort != null) strAttrs.append("AuthPort=\"").append(authPort.toString()).append("\" ");
			if(authPacket != null) strAttrs.append("AuthPacket=\"").append(authPacket.toString()).append("\" ");
			if(packetInterval != null) strAttrs.append("PacketInterval=\"").append(packetInterval.toString()).append("\" ");
			if(rejectTime != null) strAttrs.append("RejectTime=\"").append(rejectTime.toString()).append("\" ");
			if(allowTime != null) strAttrs.append("AllowTime=\"").append(allowTime.toString()).append("\" ");
			
			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			// The four bookkeeping attributes are always written, after the options and NameSpace.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
	
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
			// Records whether '>' has been written, which decides between a self-closing "/>" and
			// a full end tag. With no children, obsolete items or metadata, the output is a single
			// "<AuthParameter ... _v=\"...\"/>" element.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// The Metadata element is written only when requested and available; if no children
			// opened the tag yet, it writes '>' first so Metadata becomes a child.
			if(appendMetadata == true) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					if(closed == false) {
						os_for_xml_generating.write('>');						
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner is omitted when null, while the checksum attribute is always present.
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			
			if (closed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</AuthParameter>".getBytes("UTF-8"));
			}
		
								} catch (IOException e) {
			// Stream failures become ValidationException carrying only the message; bytes already
			// written stay in the stream, so it may hold a partial element.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
