/*
 * Holds one host integrity trigger setting made of three optional values: an enable flag, a
 * trigger mode coded as 0 to 3, and a timer. The getDef* methods supply the defaults. Values come
 * in either from SAX, through initByAttributes plus placeSonObject for ObsoleteItem children, or
 * from a DOM element through importFromElement. They go out either as a DOM element through
 * exportToElement or as UTF-8 XML bytes through doSerialize. Both outputs emit only non-null
 * values and write the mode by its name rather than its number, and the setters throw an Error
 * once the object is readonly.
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

public class HostIntegrityTrigger extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * These are the trigger mode codes; getOptHostIntegrityTriggerValue and
	 * setOptHostIntegrityTriggerValue map each code to the name of its constant, for example 2 to
	 * "BY_ENFORCER".
	 */
	public static final Integer ALWAYS_OFF = Integer
			.valueOf(0);

	public static final Integer ALWAYS_ON = Integer
			.valueOf(1);

	public static final Integer BY_ENFORCER = Integer
			.valueOf(2);

	public static final Integer BY_SEM_SERVER = Integer
			.valueOf(3);

	/**
	 * Each of the three option fields may be null, meaning not set; exportToElement and
	 * doSerialize then leave out its attribute.
	 */
	private Boolean enable;

	private Integer hostIntegrityTrigger;

	private Long hostIntegrityTimer;

	public HostIntegrityTrigger() {
		this(true);
	}

	/**
	 * Passing needInit as false skips init(), but both paths set nameSpace to "schema", which
	 * doSerialize writes as the NameSpace attribute.
	 */
	public HostIntegrityTrigger(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "HostIntegrityTrigger";
	}

	/**
	 * Defaults are only returned by the getDef* methods and are not stored in the fields here, so
	 * a null field still produces no attribute on export.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return this.enable;
	}

	/**
	 * Each typed setter checks readonly first and marks the object dirty before storing; null is
	 * accepted and clears the value.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.enable = value;
	}

	public Integer getDefHostIntegrityTrigger() {
		return BY_ENFORCER;
	}

	public Integer getOptHostIntegrityTrigger() {
		return this.hostIntegrityTrigger;
	}

	/**
	 * Maps the stored code to its constant name for XML output and returns null when unset. A code
	 * outside 0 to 3, such as 5 stored through setOptHostIntegrityTrigger, throws
	 * ValidationException here, so exportToElement and doSerialize fail for it.
	 */
	public String getOptHostIntegrityTriggerValue() throws ValidationException {
		if (this.hostIntegrityTrigger == null) {
			return null;
		}
		String s = null;
		switch (this.hostIntegrityTrigger.intValue()) {
		case 0:
			s = "ALWAYS_OFF";
			break;
		case 1:
			s = "ALWAYS_ON";
			break;
		case 2:
			s = "BY_ENFORCER";
			break;
		case 3:
			s = "BY_SEM_SERVER";
			break;
		default:
			throw new ValidationException(
					"HostIntegrityTrigger/HostIntegrityTrigger: invalid attribute value:"
							+ this.hostIntegrityTrigger.intValue() + "!");
		}
		return s;
	}

	/**
	 * Any Integer is stored without a range check; only reading it back as a name rejects codes
	 * outside 0 to 3.
	 */
	public void setOptHostIntegrityTrigger(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.hostIntegrityTrigger = value;
	}

	/**
	 * Parses the name form used in XML with an exact, case-sensitive match, so "by_enforcer"
	 * throws ValidationException; null clears the value.
	 */
	public void setOptHostIntegrityTriggerValue(String value)
			throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			this.hostIntegrityTrigger = null;
			return;
		}
		if ("ALWAYS_OFF".equals(value)) {
			this.hostIntegrityTrigger = ALWAYS_OFF;
		} else if ("ALWAYS_ON".equals(value)) {
			this.hostIntegrityTrigger = ALWAYS_ON;
		} else if ("BY_ENFORCER".equals(value)) {
			this.hostIntegrityTrigger = BY_ENFORCER;
		} else {
			if (!"BY_SEM_SERVER".equals(value))
				throw new ValidationException(
						"HostIntegrityTrigger/HostIntegrityTrigger: invalid attribute value:"
								+ value + "!");
			this.hostIntegrityTrigger = BY_SEM_SERVER;
		}
	}

	/**
	 * The default timer value of 120 is reachable only through this getter.
	 */
	public Long getDefHostIntegrityTimer() {
		return Long.valueOf(120L);
	}

	public Long getOptHostIntegrityTimer() {
		return this.hostIntegrityTimer;
	}

	public void setOptHostIntegrityTimer(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.hostIntegrityTimer = value;
	}

	public int getObjectType() {
		return 379;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Only ObsoleteItem children are kept; any other son object is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads SAX attributes during parsing. Enable becomes true only for the exact string "1", so
	 * "true" yields false. HostIntegrityTimer must parse as a long: "120" works, while "abc"
	 * becomes a ValidationException. Any failure, including a bad trigger name, ends up wrapped in
	 * a SAXException by the outer catches.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				this.enable = Boolean.valueOf("1".equals(value));
			}
			value = attris.getValue("HostIntegrityTrigger");
			if (value != null) {
				setOptHostIntegrityTriggerValue(value);
			}

			value = attris.getValue("HostIntegrityTimer");
			if (value != null) {
				try {
					this.hostIntegrityTimer = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"HostIntegrityTrigger/HostIntegrityTimer: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"HostIntegrityTrigger/HostIntegrityTimer: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}

			// readElement runs after the typed attributes and receives the full attribute set.
			readElement(attris);
			return;
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Besides this object, each obsolete item is also put into readonly state.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * DOM counterpart of initByAttributes with the same attribute rules, except that errors stay
	 * ValidationException instead of being wrapped. The element name must be exactly
	 * HostIntegrityTrigger.
	 */
	public void importFromElement(Element element)
			throws ValidationException {
		if (!"HostIntegrityTrigger".equals(element.getNodeName())) {
			throw new ValidationException(
					"HostIntegrityTrigger: can't import element("
							+ element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = Boolean.valueOf("1".equals(value));
		}
		value = XMLHelper.getAttribute(element, "HostIntegrityTrigger");
		if (value != null) {
			setOptHostIntegrityTriggerValue(value);
		}
		value = XMLHelper.getAttribute(element, "HostIntegrityTimer");
		if (value != null)
			try {
				this.hostIntegrityTimer = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"HostIntegrityTrigger/HostIntegrityTimer: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		// Each ObsoleteItem child needs DeletedI, and an optional DeletedT must parse as a long;
		// if either check fails, the whole import fails.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"HostIntegrityTrigger/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"HostIntegrityTrigger/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		// The object is marked not clean after import, just as placeSonObject does when it adds an
		// obsolete item.
		setClean(false);
	}

	/**
	 * validate() runs first, though for this type it checks nothing. Attributes follow the same
	 * null-skipping rules as doSerialize, children are exported before obsolete items, and
	 * updateElement runs last on the finished element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("HostIntegrityTrigger");

		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1"
					: "0");
		}
		if (this.hostIntegrityTrigger != null) {
			element.setAttribute("HostIntegrityTrigger",
					getOptHostIntegrityTriggerValue());
		}
		if (this.hostIntegrityTimer != null) {
			element.setAttribute("HostIntegrityTimer",
					this.hostIntegrityTimer.toString());
		}
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and left off the element.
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
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the XML by hand as UTF-8. The start tag is built with a trailing space after each
	 * attribute and trimmed before writing, giving for example <HostIntegrityTrigger Enable="1"
	 * NameSpace="schema" _i="…" _t="…" _d="…" _v="…" with no '>'. The closed flag records whether
	 * '>' has been written, which decides whether the tag ends as "/>" or with a separate end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<HostIntegrityTrigger ");
			if (this.enable != null) {
				strAttrs.append("Enable=").append(
						this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.hostIntegrityTrigger != null) {
				strAttrs.append("HostIntegrityTrigger=\"").append(
						getOptHostIntegrityTriggerValue()).append("\" ");
			}
			if (this.hostIntegrityTimer != null) {
				strAttrs.append("HostIntegrityTimer=\"").append(
						this.hostIntegrityTimer.toString()).append("\" ");
			}
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating
					.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = getChildren();

			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is closed with byte 62, the '>' character, only when there are
			// children or obsolete items to nest.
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

			// Metadata is written only when requested and present, and it closes the start tag
			// itself if no child has done so.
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
			else {
				os_for_xml_generating.write("</HostIntegrityTrigger>"
						.getBytes("UTF-8"));
			}
			return;
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
