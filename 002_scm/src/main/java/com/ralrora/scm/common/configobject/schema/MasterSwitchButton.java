/*
 * Holds four switch-button settings: an enable flag, a blocking mode coded as 0 (ALL_TRAFFIC) or 1
 * (OUTBOUND_ONLY), a count of allowed attempts and a required active timer. Values come in from
 * SAX attributes through initByAttributes, from a DOM element through importFromElement, or
 * through setters that refuse changes once setReadonly has been called and mark the object dirty.
 * exportToElement and doSerialize call validate first and write back only the settings that are
 * set, naming the blocking mode and writing the flag as 1 or 0. The object also carries a list of
 * ObsoleteItem records, which both import paths read and both export paths write.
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

/**
Contains settings for the switch button.
Unset optional attributes fall back to the schema defaults given by the getDef* methods.
*/

public class MasterSwitchButton extends ConfigObject {
	/**
	 * Codes stored in allowDisableBlocking; getOptAllowDisableBlockingValue and
	 * setOptAllowDisableBlockingValue map them to and from the names used in XML.
	 */
	public final static Integer ALL_TRAFFIC		 = Integer.valueOf(0x0);
	public final static Integer OUTBOUND_ONLY	 = Integer.valueOf(0x1);
	
	private static final long serialVersionUID = 1L;

	/**
	 * Each setting stays null while unset; the getOpt methods return that null, not the getDef
	 * value.
	 */
	private Boolean enable;
	private Integer allowDisableBlocking;
	private Integer allowedAttempts;
	/**
	 * Required: validate, initByAttributes and importFromElement all fail when it is missing.
	 */
	private Integer activeTimer;

	public MasterSwitchButton() {
		this(true);
	}
	/**
	 * init() runs only when needInit is true; this constructor registers no child group.
	 */
	public MasterSwitchButton(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "MasterSwitchButton";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * 设置 enable 属性值
	 */
	public void setOptEnable(Boolean value) {
		// Readonly objects throw an Error rather than an exception, so callers catching Exception
		// will not intercept it.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}

	public Integer getDefAllowDisableBlocking() {
		return ALL_TRAFFIC;
	}

	public Integer getOptAllowDisableBlocking() {
		return allowDisableBlocking;
	}

	/**
	 * Maps the stored code to its XML name, e.g. 1 gives "OUTBOUND_ONLY"; null stays null, and any
	 * other code such as 2 throws, which can happen because setOptAllowDisableBlocking stores any
	 * integer.
	 */
	public String getOptAllowDisableBlockingValue() throws ValidationException {
		if (allowDisableBlocking == null) return null;
		String s = null;
		switch (allowDisableBlocking.intValue()) {
			case 0x0: s = "ALL_TRAFFIC"; break;
			case 0x1: s = "OUTBOUND_ONLY"; break;
			default: throw new ValidationException("MasterSwitchButton/AllowDisableBlocking: invalid attribute value:" + allowDisableBlocking.intValue() + "!");
		}
		return s;
	}


	/**
	 * 设置 allowDisableBlocking 属性值
	 */
	public void setOptAllowDisableBlocking(Integer value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		allowDisableBlocking = value;
	}

	/**
	 * 设置 allowDisableBlocking 属性值
	 */
	public void setOptAllowDisableBlockingValue(String value) throws ValidationException {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// setDirty runs before the name is checked, so an unknown name still marks the object
		// dirty while the field keeps its previous value.
		setDirty();
		if (value == null) {
			allowDisableBlocking = null;
			return;
		}
		// Matching is exact and case-sensitive: "outbound_only" is rejected.
		if ("ALL_TRAFFIC".equals(value)) allowDisableBlocking = ALL_TRAFFIC;
		else
		if ("OUTBOUND_ONLY".equals(value)) allowDisableBlocking = OUTBOUND_ONLY;
		else
			throw new ValidationException("MasterSwitchButton/AllowDisableBlocking: invalid attribute value:" + value + "!");
	}

	public Integer getDefAllowedAttempts() {
		return Integer.valueOf(0);
	}

	public Integer getOptAllowedAttempts() {
		return allowedAttempts;
	}

	/**
	 * 设置 allowedAttempts 属性值
	 */
	public void setOptAllowedAttempts(Integer value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		allowedAttempts = value;
	}

	public Integer getActiveTimer() {
		return activeTimer;
	}

	/**
	 * 设置 activeTimer 属性值
	 */
	public void setActiveTimer(Integer value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		activeTimer = value;
	}

	public int getObjectType() {
		return 221;
	}

	/**
	 * Only activeTimer is required; optional fields may stay null, and a stored blocking code is
	 * not checked here.
	 */
	public void validate() throws ValidationException {
		if (activeTimer == null) {
			throw new ValidationException("MasterSwitchButton/ActiveTimer: attribute is required!");
		}
	}

	/**
	 * Only ObsoleteItem children are accepted; any other nested object is dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

	}

	public void putTextContent(String tContent) throws SAXException {
		return;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			// Enable is true only for the exact string "1"; any other present value, such as
			// "true" or "0", gives false. The field is written directly, skipping the readonly
			// check and setDirty.
			if (value != null) enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("AllowDisableBlocking");
			// Goes through the setter, so an unknown name raises ValidationException, which the
			// outer catch turns into SAXException.
			if (value != null) setOptAllowDisableBlockingValue(value);
			value = attris.getValue("AllowedAttempts");
			if (value != null)  
				try {
					allowedAttempts = Integer.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("MasterSwitchButton/AllowedAttempts: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("MasterSwitchButton/AllowedAttempts: invalid attribute value:" + value + "! " + e.getMessage());
				}
			// A missing ActiveTimer aborts the read, but fields parsed above keep their new
			// values.
			value = attris.getValue("ActiveTimer");
			if (value == null) {
				throw new ValidationException("MasterSwitchButton/ActiveTimer: attribute is required!");
			}
			try {
				// Integer.valueOf accepts an optional sign and decimal digits only: "30" gives 30,
				// while "" or "30s" throws NumberFormatException.
				activeTimer = Integer.valueOf(value);
			} catch (RuntimeException re) {
				throw new ValidationException("MasterSwitchButton/ActiveTimer: invalid attribute value:" + value + "! " + re.getMessage());
			} catch (Exception e) {
				throw new ValidationException("MasterSwitchButton/ActiveTimer: invalid attribute value:" + value + "! " + e.getMessage());
			}

			// Shared attributes are read after this type's own ones, and the object is then marked
			// as changed.
			readElement(attris);
			setClean(false);

		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	/**
	 * Only the obsolete items need freezing; the settings are plain values already guarded by the
	 * readonly checks in the setters.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * The constructor registers no child group, so there is nothing to verify.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Applies the same attribute rules as initByAttributes, but failures surface as
	 * ValidationException instead of SAXException.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"MasterSwitchButton".equals(element.getNodeName())) {
			throw new ValidationException("MasterSwitchButton: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "AllowDisableBlocking");
		if (value != null) setOptAllowDisableBlockingValue(value);
		value = XMLHelper.getAttribute(element, "AllowedAttempts");
		if (value != null) 
			try {
				allowedAttempts = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("MasterSwitchButton/AllowedAttempts: invalid attribute value:" + value + "! " + e.getMessage());
			}
		value = XMLHelper.getAttribute(element, "ActiveTimer");
		if (value == null) {
			throw new ValidationException("MasterSwitchButton/ActiveTimer: attribute is required!");
		}
		try {
			activeTimer = Integer.valueOf(value);
		} catch (RuntimeException re) {
			throw new ValidationException("MasterSwitchButton/ActiveTimer: invalid attribute value:" + value + "! " + re.getMessage());
		} catch (Exception e) {
			throw new ValidationException("MasterSwitchButton/ActiveTimer: invalid attribute value:" + value + "! " + e.getMessage());
		}


		ArrayList ar;
		Element e;
		String deletedI;
		String deletedT;
		// Each ObsoleteItem needs DeletedI; DeletedT, when present, must parse as a long, e.g. "7"
		// becomes 7.
		ar = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < ar.size(); i++) {
			e = (Element)ar.get(i);
			deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("MasterSwitchButton/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception exv) {
					throw new ValidationException("MasterSwitchButton/ObsoleteItem/DeletedT: invalid attribute value! " + exv.getMessage());
				}
			addObsoleteItem(obItem);			
		}

		// Shared attributes are read last, after the settings and obsolete items.
		readElement(element);

		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// validate runs first, so an object without ActiveTimer produces no element at all.
		validate();
		Element element = doc.createElement("MasterSwitchButton");
		// Unset fields produce no attribute, so importing the result leaves them null again.
		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (allowDisableBlocking != null) {
			// Throws ValidationException if the stored code is neither 0 nor 1.
			element.setAttribute("AllowDisableBlocking", getOptAllowDisableBlockingValue());
		}
		if (allowedAttempts != null) {
			element.setAttribute("AllowedAttempts", allowedAttempts.toString());
		}
		if (activeTimer != null) {
			element.setAttribute("ActiveTimer", activeTimer.toString());
		}
		// Appends whatever getChildren returns, then one ObsoleteItem element per record.
		Vector v = getChildren();
		Element e;
		Transportable t;
		for (int i = 0; i < v.size(); i++) {
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// The opening tag is built without its closing bracket so the code below can still
			// choose between an empty element and one with content.
			StringBuffer strAttrs = new StringBuffer("<").append("MasterSwitchButton").append(" ");
			if (enable != null) {
				strAttrs.append("Enable").append("=");
				strAttrs.append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (allowDisableBlocking != null) {
				strAttrs.append("AllowDisableBlocking").append("=\"").append(getOptAllowDisableBlockingValue()).append("\" ");
			}
			if (allowedAttempts != null) {
				strAttrs.append("AllowedAttempts").append("=\"").append(allowedAttempts.toString()).append("\" ");
			}
			if (activeTimer != null) {
				strAttrs.append("ActiveTimer").append("=\"").append(activeTimer.toString()).append("\" ");
			}
			// Settings come first, then NameSpace and the four underscore attributes, e.g.
			// <MasterSwitchButton Enable="1" ActiveTimer="30" NameSpace="schema" _i="..." ...
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			byte[] byteWrite;
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// With children or obsolete items the tag is opened and they are written inside it in
			// that order.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is only written on request; if nothing opened the element yet, it is opened
			// here so the metadata tag can sit inside it.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<").append("Metadata").append(" ");
					metaStr.append("ChechSum").append("=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" ").append("Owner").append("=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// An element that never opened ends with "/>"; otherwise it gets a matching
			// </MasterSwitchButton>.
			if (!closed) {
				byteWrite = "/>".getBytes("UTF-8");
			} else {
				byteWrite = new StringBuffer("</").append("MasterSwitchButton").append(">").toString().getBytes("UTF-8");
			}
			os_for_xml_generating.write(byteWrite);
		} catch (IOException e) {
			// The stream failure is rethrown as ValidationException carrying only its message.
			throw new ValidationException(e.getMessage());
		}
	}

}
