package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
*
* HostIntegrity
*/
public class HostIntegrity extends AbstractSchema {
	/**
	 * Creates an empty object in the "agent" name space.
	 */
	public HostIntegrity() {
		super();
		nameSpace = "agent";
		// This is the single slot for the optional AntiVirusCheckLink. The group allows zero or
		// one child, and every link accessor uses this key.
		children.put(327748, new ChildGroup(0, 1));
	}

	private static final long serialVersionUID = 1L;
	/**
	 * Each attribute is null when absent. The getDef methods give defaults but never fill these
	 * fields, and export writes only the non-null ones.
	 */
	private Boolean enable;
	private Integer hostIntegrityTrigger;
	private Long hostIntegrityTimer;
	/**
	 * These values must stay in step with the switch in getOptHostIntegrityTriggerValue and the
	 * names accepted by setOptHostIntegrityTriggerValue.
	 */
	public static final Integer ALWAYS_OFF = 0;
	public static final Integer ALWAYS_ON = 1;
	public static final Integer BY_ENFORCER = 2;
	public static final Integer BY_SMS = 3;

	/*
	 * 
	 * <pre>
	 * Get the schema object type name
	 *   * </pre>
	 * 
	 * @return java.lang.String.
	 */
	public String getObjectTypeName() {
		return "HostIntegrity";
	}

	/*
	 * 
	 * <pre>
	 * Default value get_function for optional attribute: >Enable<
	 *   * </pre>
	 * 
	 * @return boolean.
	 */
	public Boolean getDefEnable() {
		// getOptEnable does not fall back to this value; it returns null when Enable was never
		// set.
		return Boolean.TRUE;
	}

	/**
	 * Read function for getEnable.
	 * 
	 * @return boolean.
	 */
	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Write function for setEnable.
	 * 
	 * @param value
	 *            boolean.
	 */
	public void setOptEnable(Boolean value) {
		// A read-only object throws java.lang.Error, not an Exception, so callers that catch
		// Exception will not stop it.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enable = value;
	}

	/**
	 * get the default value of attribute "HostIntegrityTrigger"
	 * 
	 */
	public Integer getDefHostIntegrityTrigger() {
		return BY_ENFORCER;
	}

	/**
	 * get the optional attribute value of "HostIntegrityTrigger"
	 * 
	 */
	public Integer getOptHostIntegrityTrigger() {
		return hostIntegrityTrigger;
	}

	/**
	 * get the optional attribute value of "HostIntegrityTrigger" expressed in
	 * String.
	 * 
	 */
	public String getOptHostIntegrityTriggerValue() throws ValidationException {
		if (hostIntegrityTrigger == null) {
			return null;
		}
		String s = null;
		// This maps the stored number back to its constant name, so 2 gives "BY_ENFORCER". A
		// number outside 0 to 3 is accepted unchecked by setOptHostIntegrityTrigger, but it fails
		// here, which makes export and serialization fail.
		switch (hostIntegrityTrigger.intValue()) {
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
				s = "BY_SMS";
				break;
			default:
				throw new ValidationException("HostIntegrity/HostIntegrityTrigger: invalid attribute value:"
						+ hostIntegrityTrigger.intValue() + "!");
		}
		return s;
	}

	/**
	 * Write function for setHostIntegrityTrigger.
	 * 
	 * @param value
	 *            Integer. int value.
	 */
	public void setOptHostIntegrityTrigger(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		hostIntegrityTrigger = value;
	}

	/**
	 * Write function for setHostIntegrityTriggerValue, taking the constant
	 * name as a String.
	 * 
	 * @param value
	 *            String.
	 */
	public void setOptHostIntegrityTriggerValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null clears the attribute. Names are matched exactly and case-sensitively, so "by_sms"
		// is rejected.
		if (value == null) {
			hostIntegrityTrigger = null;
			return;
		} else if ("ALWAYS_OFF".equals(value)) {
			hostIntegrityTrigger = ALWAYS_OFF;
		} else if ("ALWAYS_ON".equals(value)) {
			hostIntegrityTrigger = ALWAYS_ON;
		} else if ("BY_ENFORCER".equals(value)) {
			hostIntegrityTrigger = BY_ENFORCER;
		} else if ("BY_SMS".equals(value)) {
			hostIntegrityTrigger = BY_SMS;
		} else {
			throw new ValidationException("HostIntegrity/HostIntegrityTrigger: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * get the default value of attribute "HostIntegrityTimer"
	 * 
	 */
	public Long getDefHostIntegrityTimer() {
		// This is not applied automatically; getOptHostIntegrityTimer stays null until a value is
		// set.
		return 120l;
	}

	/**
	 * get the optional attribute value of "HostIntegrityTimer"
	 * 
	 */
	public Long getOptHostIntegrityTimer() {
		return hostIntegrityTimer;
	}

	/**
	 * Write function for setHostIntegrityTimer.
	 * 
	 * @param value
	 *            Long. long value.
	 */
	public void setOptHostIntegrityTimer(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		hostIntegrityTimer = value;
	}

	/**
	 * get the optional sub_object "AntiVirusCheckLink".
	 * 
	 */
	public AntiVirusCheckLink getOptAntiVirusCheckLink() {
		AntiVirusCheckLink obj;
		ChildGroup childGroup = children.get(327748);
		if (childGroup.size() > 0) {
			// The group holds at most one child, so index 0 is the only link.
			obj = (AntiVirusCheckLink) childGroup.get(0);
			return obj;
		} else {
			return null;
		}
	}

	/**
	 * Write function for setAntiVirusCheckLink; null removes the current one.
	 * 
	 * @param value
	 *            AntiVirusCheckLink.
	 */
	public void setOptAntiVirusCheckLink(AntiVirusCheckLink value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null removes the current link if there is one. With no link, this does nothing.
		if (value == null) {
			AntiVirusCheckLink obj = getOptAntiVirusCheckLink();
			if (obj != null)
				removeChild(obj);
			return;
		}
		setChild(value);
	}

	/**
	 * Get the schema object type id
	 * 
	 * @return the object type
	 */

	public int getObjectType() {
		return 327747;
	}

	/**
	 * Schema object validating routine
	 * 
	 * @exception com.ralrora.scm.common.configobject.ValidationException.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * place a son object into parent object structure, only used by SAX
	 * parsing
	 * 
	 * @param son object, object pointer
	 * @exception org.xml.sax.SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		// Son objects of any other type are ignored. The Error thrown by a read-only object passes
		// through unwrapped.
		if (sonObject instanceof AntiVirusCheckLink) {
			try {
				setOptAntiVirusCheckLink((AntiVirusCheckLink) sonObject);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
	}

	/**
	 * text content of the element, only used by SAX parsing; ignored here.
	 * 
	 * @param tContent , String
	 * @exception org.xml.sax.SAXException
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	/**
	 * get the object data by attributes attributes of SAX set while triggering
	 * "startElement", just only used by SAX parser.
	 * 
	 * 
	 * @param attris , org.xml.sax.Attributes
	 */

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		String value;
		try {
			// init attribute datas
			value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact text "1" means true; "0", "true" or any other value sets false.
				// The field is written directly, bypassing setOptEnable.
				enable = "1".equals(value);
			}
			value = attris.getValue("HostIntegrityTrigger");
			if (value != null) {
				// An unknown trigger name raises ValidationException, which the outer catch wraps
				// in a SAXException.
				setOptHostIntegrityTriggerValue(value);
			}
			value = attris.getValue("HostIntegrityTimer");
			if (value != null) {
				try {
					// A non-numeric value such as "2m" makes Long.valueOf throw
					// NumberFormatException, which is reported as a ValidationException naming the
					// value.
					hostIntegrityTimer = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("HostIntegrity/HostIntegrityTimer: invalid attribute value:" + value
							+ "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("HostIntegrity/HostIntegrityTimer: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			}
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * set the object
	 * <code>isReadonly</code> and all it's nested objects
	 * <code>isReadonly</code> as true
	 */

	public void setReadonly() {
		super.setReadonly();
		if (getOptAntiVirusCheckLink() != null)
			getOptAntiVirusCheckLink().setReadonly();
	}

	/**
	 * integrity check; nothing to check for this object
	 * 
	 * 
	 * @exception org.xml.sax.SAXException
	 */

	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	/**
	 * import from XML (DOM) Document branch
	 * 
	 * @param element , org.w3c.dom.Element
	 * @exception com.ralrora.scm.common.configobject.ValidationException.
	 */

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		if (!"HostIntegrity".equals(element.getNodeName()))
			throw new ValidationException("HostIntegrity: can't import element(" + element.getNodeName() + ")!");

		String value;
		ArrayList<org.w3c.dom.Element> v;

		// fill attributes
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			// The same rule as in initByAttributes applies: only "1" is true.
			enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "HostIntegrityTrigger");
		if (value != null) {
			setOptHostIntegrityTriggerValue(value);
		}
		value = XMLHelper.getAttribute(element, "HostIntegrityTimer");
		if (value != null) {
			try {
				hostIntegrityTimer = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("HostIntegrity/HostIntegrityTimer: invalid attribute value:" + value
						+ "! " + e.getMessage());
			}
		}

		// import sub-nodes
		v = XMLHelper.getChildElementByName(element, "AntiVirusCheckLink");
		// Only the first AntiVirusCheckLink element is read, and any further ones are ignored.
		if (v.size() > 0) {
			AntiVirusCheckLink antiVirusCheckLinkObj = new AntiVirusCheckLink();
			antiVirusCheckLinkObj.importFromElement(v.get(0));
			setOptAntiVirusCheckLink(antiVirusCheckLinkObj);
		}
	}

	/**
	 * export to branch as XML (DOM) Document branch.
	 * 
	 * @param org.w3c.dom.Document
	 * @return branch of org.w3c.dom.Element
	 * @exception com.ralrora.scm.common.configobject.ValidationException
	 */

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		validate();
		org.w3c.dom.Element subElement;
		org.w3c.dom.Element element = doc.createElement("HostIntegrity");
		Vector<?> v;
		int i;
		// output attributes
		if (enable != null) {
			// Enable is written as "1" or "0", which import reads back as the same value.
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (hostIntegrityTrigger != null) {
			// This throws ValidationException if the stored trigger number has no name.
			element.setAttribute("HostIntegrityTrigger", getOptHostIntegrityTriggerValue());
		}
		if (hostIntegrityTimer != null) {
			element.setAttribute("HostIntegrityTimer", hostIntegrityTimer.toString());
		}
		// output sub-nodes

		v = getChildren();
		for (i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			subElement = t.exportToElement(doc);
			element.appendChild(subElement);
		}

		return element;
	}

	/**
	 * output xml strings into java.io.OutputStream
	 * 
	 * @param java.io.OutputStream
	 * @exception com.ralrora.scm.common.configobject.ValidationException
	 */

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<HostIntegrity ");
			// output attributes
			if (enable != null) {
				// Attributes are written in this order, for example <HostIntegrity Enable="1"
				// HostIntegrityTrigger="BY_SMS" HostIntegrityTimer="120" NameSpace="agent"/> when
				// there is no link.
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (hostIntegrityTrigger != null) {
				strAttrs.append("HostIntegrityTrigger=\"").append(getOptHostIntegrityTriggerValue()).append("\" ");
			}
			if (hostIntegrityTimer != null) {
				strAttrs.append("HostIntegrityTimer=\"").append(hostIntegrityTimer.toString()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// output children

			boolean closed = false;
			Vector<?> v = getChildren();
			int i, cNum = v.size();
			// With no link the tag self-closes. Otherwise '>' is written, then the link, then the
			// end tag.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</HostIntegrity>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is kept, and bytes already written stay in the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
