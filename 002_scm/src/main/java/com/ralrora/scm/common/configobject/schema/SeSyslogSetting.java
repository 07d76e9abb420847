/*
 * Holds a syslog configuration as six nullable options (enable flag, server, level, failure
 * threshold, failure interval, alive interval) and moves it to and from XML. Defaults come from
 * the getDef methods and are never stored in the fields. Setters refuse changes once the object is
 * readonly and mark it dirty. Values are read either from SAX attributes (initByAttributes) or
 * from a DOM element (importFromElement), and written either as a DOM element (exportToElement) or
 * as raw UTF-8 text (doSerialize). All four paths encode Enable as "1"/"0" and skip absent or null
 * options.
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

public class SeSyslogSetting extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Each option stays null until it is set or read from XML, so null means "not configured";
	 * exports write an attribute only for non-null options.
	 */
	private Boolean enable;
	private String syslogServer;
	private Integer level;
	private Integer failureThreshold;
	private Integer failureInterval;
	private Integer aliveInterval;

	public SeSyslogSetting() {
		// Delegates with true so that init() runs for the usual construction path.
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but nameSpace is still set; doSerialize later writes
	 * it as the NameSpace attribute.
	 */
	public SeSyslogSetting(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "SeSyslogSetting";
	}

	/**
	 * This is a fixed default, separate from the field: getOptEnable still returns null until a
	 * value is set or loaded.
	 */
	public Boolean getDefEnable() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		// Every setOpt method follows this pattern: it throws an Error (not a checked exception)
		// on a readonly object before changing anything, and it calls setDirty even when the new
		// value equals the old one.
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}

	public String getOptSyslogServer() {
		return syslogServer;
	}

	public void setOptSyslogServer(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		syslogServer = value;
	}

	/**
	 * The fixed defaults are Level 3, FailureThreshold 0, FailureInterval 0 and AliveInterval 30.
	 */
	public Integer getDefLevel() {
		return Integer.valueOf(3);
	}

	public Integer getOptLevel() {
		return level;
	}

	public void setOptLevel(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		level = value;
	}

	public Integer getDefFailureThreshold() {
		return Integer.valueOf(0);
	}

	public Integer getOptFailureThreshold() {
		return failureThreshold;
	}

	public void setOptFailureThreshold(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		failureThreshold = value;
	}

	public Integer getDefFailureInterval() {
		return Integer.valueOf(0);
	}

	public Integer getOptFailureInterval() {
		return failureInterval;
	}

	public void setOptFailureInterval(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		failureInterval = value;
	}

	public Integer getDefAliveInterval() {
		return Integer.valueOf(30);
	}

	public Integer getOptAliveInterval() {
		return aliveInterval;
	}

	public void setOptAliveInterval(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		aliveInterval = value;
	}

	public int getObjectType() {
		return 803;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// ObsoleteItem children are recorded and the object is marked not clean; any other child
		// type is ignored without an error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads attributes from a SAX start element; an absent attribute leaves its field unchanged.
	 * For Enable, only "1" gives TRUE, so "0", "true" or "" all give FALSE.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {

			String value = attris.getValue("Enable");
			if (value != null)
				enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("SyslogServer");
			if (value != null)
				syslogServer = value;
			value = attris.getValue("Level");
			if (value != null)
				try {
					// Integer.valueOf rejects input such as "abc", "3.5" or "3000000000" (beyond
					// int range); the failure is rethrown as a ValidationException naming the
					// attribute and the bad value.
					level = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SeSyslogSetting/Level: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SeSyslogSetting/Level: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			value = attris.getValue("FailureThreshold");
			if (value != null)
				try {
					failureThreshold = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SeSyslogSetting/FailureThreshold: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SeSyslogSetting/FailureThreshold: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			value = attris.getValue("FailureInterval");
			if (value != null)
				try {
					failureInterval = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SeSyslogSetting/FailureInterval: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SeSyslogSetting/FailureInterval: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			value = attris.getValue("AliveInterval");
			if (value != null)
				try {
					aliveInterval = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SeSyslogSetting/AliveInterval: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SeSyslogSetting/AliveInterval: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			// The outer catch wraps every failure, including the ValidationExceptions above, in a
			// SAXException, so the parser callback sees a SAX error.
			readElement(attris);
			return;
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		// After the object itself becomes readonly, each recorded obsolete item is also marked
		// readonly.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	};

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must be exactly SeSyslogSetting, or nothing is read. The attribute
		// rules match initByAttributes, but errors stay ValidationException here.
		if (!"SeSyslogSetting".equals(element.getNodeName())) {
			throw new ValidationException("SeSyslogSetting: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "SyslogServer");
		if (value != null)
			syslogServer = value;
		value = XMLHelper.getAttribute(element, "Level");
		if (value != null)
			try {
				level = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SeSyslogSetting/Level: invalid attribute value:" + value
								+ "! " + e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "FailureThreshold");
		if (value != null)
			try {
				failureThreshold = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SeSyslogSetting/FailureThreshold: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "FailureInterval");
		if (value != null)
			try {
				failureInterval = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SeSyslogSetting/FailureInterval: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "AliveInterval");
		if (value != null)
			try {
				aliveInterval = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SeSyslogSetting/AliveInterval: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		// Each ObsoleteItem child needs DeletedI, and DeletedT is optional and parsed as a long. A
		// bad item throws after earlier fields and items were already applied, so a failed import
		// can leave partial state.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(
						"SeSyslogSetting/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"SeSyslogSetting/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			addObsoleteItem(obItem);
		}
		readElement(element);
		// setClean(false) runs only after a complete import.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("SeSyslogSetting");
		// This mirrors importFromElement: null options are omitted and Enable is written as
		// "1"/"0", so exporting and then importing restores the same non-null options.
		if (enable != null)
			element.setAttribute("Enable",
					enable.booleanValue() ? "1" : "0");
		if (syslogServer != null)
			element.setAttribute("SyslogServer", syslogServer);
		if (level != null)
			element.setAttribute("Level", level.toString());
		if (failureThreshold != null)
			element.setAttribute("FailureThreshold",
					failureThreshold.toString());
		if (failureInterval != null)
			element.setAttribute("FailureInterval",
					failureInterval.toString());
		if (aliveInterval != null)
			element.setAttribute("AliveInterval", aliveInterval.toString());
		// Each child must implement Transportable, or the cast throws ClassCastException. Children
		// are appended before obsolete items.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// DeletedT is written only when it differs from -1L, so an item without a time exports
			// DeletedI alone.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// The short form never writes the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Builds the open tag as text. Only syslogServer goes through checkXMLContent, since
			// it is free text; the numbers and "1"/"0" need no escaping. Each attribute ends with
			// a space, and the trim before writing removes the last one.
			StringBuffer strAttrs = new StringBuffer("<").append(
					"SeSyslogSetting").append(" ");
			if (enable != null) {
				strAttrs.append("Enable=").append(
						enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (syslogServer != null) {
				strAttrs.append("SyslogServer=\"").append(
						AbstractSchema.checkXMLContent(syslogServer)).append(
						"\" ");
			}
			if (level != null) {
				strAttrs.append("Level=\"").append(level.toString()).append(
						"\" ");
			}
			if (failureThreshold != null) {
				strAttrs.append("FailureThreshold=\"").append(
						failureThreshold.toString()).append("\" ");
			}
			if (failureInterval != null) {
				strAttrs.append("FailureInterval=\"").append(
						failureInterval.toString()).append("\" ");
			}
			if (aliveInterval != null) {
				strAttrs.append("AliveInterval=\"").append(
						aliveInterval.toString()).append("\" ");
			}
			// NameSpace is written only when it is non-blank, whereas _i, _t, _d and _v are
			// written every time.
			if ((nameSpace != null) && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// closed records whether the '>' byte (62) has been written. The tag stays
			// self-closing unless there are children, obsolete items or metadata to emit.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Example: with no children, no obsolete items and appendMetadata false, the output is
			// `<SeSyslogSetting ... _v="x"/>`; with one obsolete item it is the open tag, then
			// '>', then the item's own serialization, then `</SeSyslogSetting>`.
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write(62);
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
			// Metadata is written inside the element after the children. The open tag is closed
			// first if nothing else did so, and Owner is added only when non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62);
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SeSyslogSetting>".getBytes(
						"UTF-8"));
			return;
		} catch (IOException e) {
			// Stream failures surface as a ValidationException that carries only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
