/*
 * Holds the optional Security Center settings for an agent: two Long values, two enumerations
 * stored as Integer codes, and a Boolean coexistence flag. They move between SAX attributes, a DOM
 * element and a raw UTF-8 XML stream. A null field means unset. Import leaves such a field
 * untouched and export skips it, while the getDef methods report the fallback value callers should
 * use. The *Value methods translate each enumeration's codes to and from attribute names. Once
 * setReadonly has been called, setters throw Error. Both export paths write this object's
 * attributes first, then recurse into each child from getChildren.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * <Object Description="Windows Security Center">
 * <PropertySset>
 * <Property Description="Security Center Definition Update Period" Reserved="false" Type="uint32">29</Property>
 * <Property Description="Security Center Definition Update Period Last Update" Reserved="false" Type="uint32">30</Property>
 * <Property Description="Disable Windows Security Center" Reserved="false" Type="enumerated">NEVER, ONCE, ALWAYS, RESTORE</Property>
 * <Property Description="Windows Security Center Anti Virus Alert" Reserved="false" Type="enumerated">ENABLE, DISABLE, NOACTION</Property>
 * <Property Description="Coexistence" Reserved="false" Type="Boolean">FALSE</Property>
 *  * </PropertySet>
 * </Object>
 */

public class WindowsSecurityCenter extends AbstractSchema {
	
	// serialization identification.
	private static final long serialVersionUID = 1L;

	/**
	 * Null means unset. On import the attribute text is parsed with Long.valueOf, so "-1" is
	 * stored as -1, while "abc" or a value past Long.MAX_VALUE fails the import.
	 */
	private Long wSCDefsUpToDate;
	private Long wSCDefsUpToDateLB;
	/**
	 * Null means unset. The setter accepts any Integer, and a code outside 0 to 3 is only rejected
	 * when getOptDisableWSCValue runs during export.
	 */
	private Integer disableWSC;
	/**
	 * Codes for DisableWSC; they must stay in step with the switch and the if-chain that translate
	 * them.
	 */
	public static final Integer NEVER = Integer.valueOf(0);
	public static final Integer ONCE = Integer.valueOf(1);
	public static final Integer ALWAYS = Integer.valueOf(2);
	public static final Integer RESTORE = Integer.valueOf(3);
	/**
	 * Null means unset. Valid codes are 0 to 2, checked only when the name is produced.
	 */
	private Integer wSCAVAlert;
	/**
	 * These codes overlap numerically with the DisableWSC ones, e.g. ENABLE and NEVER are both 0,
	 * so a code means something only together with the field it is stored in.
	 */
	public static final Integer ENABLE = Integer.valueOf(0);
	public static final Integer DISABLE = Integer.valueOf(1);
	public static final Integer NOACTION = Integer.valueOf(2);
	private Boolean coexistence;

	public WindowsSecurityCenter() {
		// The inherited nameSpace is written by doSerialize as a NameSpace attribute.
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "WindowsSecurityCenter";
	}

	/**
	 * Reported to callers when the field is null; nothing in this class copies it into the field.
	 */
	public Long getDefWSCDefsUpToDate() {
		return Long.valueOf(29L);
	}

	public Long getOptWSCDefsUpToDate() {
		return wSCDefsUpToDate;
	}

	public void setOptWSCDefsUpToDate(Long value) {
		// The guard throws Error rather than ValidationException, so callers that catch only
		// Exception will not see it.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.wSCDefsUpToDate = value;
	}

	public Long getDefWSCDefsUpToDateLB() {
		return Long.valueOf(30L);
	}

	public Long getOptWSCDefsUpToDateLB() {
		return wSCDefsUpToDateLB;
	}

	public void setOptWSCDefsUpToDateLB(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.wSCDefsUpToDateLB = value;
	}

	public Integer getDefDisableWSC() {
		return NEVER;
	}

	public Integer getOptDisableWSC() {
		return disableWSC;
	}

	/**
	 * Maps the stored code to its name, so 3 gives "RESTORE" and null gives null. A code such as 4
	 * throws ValidationException, which aborts any export that reaches this field.
	 */
	public String getOptDisableWSCValue() throws ValidationException {
		if (null == this.disableWSC) {
			return null;
		}
		String s = null;
		switch (this.disableWSC.intValue()) {
		case 0:
			s = "NEVER";
			break;
		case 1:
			s = "ONCE";
			break;
		case 2:
			s = "ALWAYS";
			break;
		case 3:
			s = "RESTORE";
			break;
		default:
			throw new ValidationException("WindowsSecurityCenter/DisableWSC: invalid attribute value:" + this.disableWSC.intValue() + "!");
		}
		return s;
	}

	public void setOptDisableWSC(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.disableWSC = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "once" throws; null clears the field.
	 */
	public void setOptDisableWSCValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (null == value) {
			this.disableWSC = null;
		} else {
			if ("NEVER".equals(value)) {
				this.disableWSC = NEVER;
			} else if ("ONCE".equals(value)) {
				this.disableWSC = ONCE;
			} else if ("ALWAYS".equals(value)) {
				this.disableWSC = ALWAYS;
			} else if ("RESTORE".equals(value)) {
				this.disableWSC = RESTORE;
			} else {
				throw new ValidationException("WindowsSecurityCenter/DisableWSC: invalid attribute value:" + value + "!");
			}
		}
	}

	public Integer getDefWSCAVAlert() {
		return NOACTION;
	}

	public Integer getOptWSCAVAlert() {
		return wSCAVAlert;
	}

	/**
	 * Same scheme for the alert field with three names, so 1 gives "DISABLE" and 3 throws
	 * ValidationException.
	 */
	public String getOptWSCAVAlertValue() throws ValidationException {
		if (null == this.wSCAVAlert) {
			return null;
		}
		String s = null;
		switch (this.wSCAVAlert.intValue()) {
		case 0:
			s = "ENABLE";
			break;
		case 1:
			s = "DISABLE";
			break;
		case 2:
			s = "NOACTION";
			break;
		default:
			throw new ValidationException("WindowsSecurityCenter/WSCAVAlert: invalid attribute value:" + this.wSCAVAlert.intValue() + "!");
		}
		return s;
	}

	public void setOptWSCAVAlert(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.wSCAVAlert = value;
	}

	/**
	 * Only the three exact names are accepted; null clears the field.
	 */
	public void setOptWSCAVAlertValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (null == value) {
			this.wSCAVAlert = null;
		} else {
			if ("ENABLE".equals(value)) {
				this.wSCAVAlert = ENABLE;
			} else if ("DISABLE".equals(value)) {
				this.wSCAVAlert = DISABLE;
			} else if ("NOACTION".equals(value)) {
				this.wSCAVAlert = NOACTION;
			} else {
				throw new ValidationException("WindowsSecurityCenter/WSCAVAlert: invalid attribute value:" + value + "!");
			}
		}
	}

	public Boolean getDefCoexistence() {
		return Boolean.FALSE;
	}

	public Boolean getOptCoexistence() {
		return coexistence;
	}

	public void setOptCoexistence(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.coexistence = value;
	}

	public int getObjectType() {
		return 0x50084;
	}

	/*
	 * Validation on all mandatory fields.
	 */
	public void validate() throws ValidationException {
	}

	/*
	 * Place the read object as the son to current object.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/*
	 * Input the text content
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/*
	 * Initialize the object with Attributes from outside.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// Attributes are applied one by one in this order. If a later one fails, the earlier
		// fields keep the values already stored.
		try {
			String value = attris.getValue("WSCDefsUpToDate");
			if (value != null) {
				try {
					// A bad number makes Long.valueOf throw NumberFormatException. The inner catch
					// turns that into a ValidationException naming the attribute and the value,
					// and the outer catch then wraps it in SAXException.
					wSCDefsUpToDate = Long.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("WindowsSecurityCenter/WSCDefsUpToDate: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("WindowsSecurityCenter/WSCDefsUpToDate: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("WSCDefsUpToDateLB");
			if (value != null) {
				try {
					wSCDefsUpToDateLB = Long.valueOf(value);
				} catch (RuntimeException re) {
					throw new ValidationException("WindowsSecurityCenter/WSCDefsUpToDateLB: invalid attribute value:" + value + "! " + re.getMessage());
				} catch (Exception e) {
					throw new ValidationException("WindowsSecurityCenter/WSCDefsUpToDateLB: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("DisableWSC");
			if (value != null) {
				// An unknown name makes the setter throw ValidationException, which the outer
				// catch turns into SAXException.
				setOptDisableWSCValue(value);
			}
			value = attris.getValue("WSCAVAlert");
			if (value != null) {
				setOptWSCAVAlertValue(value);
			}
			value = attris.getValue("Coexistence");
			if (value != null) {
				// Only "1" gives TRUE; "0", "true" or an empty value all give FALSE.
				coexistence = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
		} catch (RuntimeException re) {
			// Both runtime and checked failures reach the SAX caller as SAXException with the
			// original as its cause.
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/*
	 * Set the object by readonly. then, the object can't be changed by
	 * 'setter'.
	 */
	public void setReadonly() {
		super.setReadonly();
	}

	/*
	 * Check the Integration of the xml file. (Object order, missing Attributes
	 * , etc...)
	 */
	public void checkIntegrity() throws SAXException {
	}

	/*
	 * Import Element into current transportable object.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// getNodeName returns the qualified name, so a prefixed element is refused here.
		if (!"WindowsSecurityCenter".equals(element.getNodeName())) {
			throw new ValidationException("WindowsSecurityCenter: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "WSCDefsUpToDate");
		if (value != null) {
			try {
				// Unlike initByAttributes, the ValidationException here is thrown directly to the
				// caller without being wrapped.
				wSCDefsUpToDate = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("WindowsSecurityCenter/WSCDefsUpToDate: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "WSCDefsUpToDateLB");
		if (value != null) {
			try {
				wSCDefsUpToDateLB = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("WindowsSecurityCenter/WSCDefsUpToDateLB: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "DisableWSC");
		if (value != null) {
			setOptDisableWSCValue(value);
		}
		value = XMLHelper.getAttribute(element, "WSCAVAlert");
		if (value != null) {
			setOptWSCAVAlertValue(value);
		}
		value = XMLHelper.getAttribute(element, "Coexistence");
		if (value != null) {
			// Same rule as the attribute path: only "1" gives TRUE.
			coexistence = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
	}

	/*
	 * Export current transportable object into an element.
	 */
	public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("WindowsSecurityCenter");
		// The numbers are written with Long.toString, so 29 becomes "29" and can be read back by
		// the import methods.
		if (wSCDefsUpToDate != null) {
			element.setAttribute("WSCDefsUpToDate", wSCDefsUpToDate.toString());
		}
		if (wSCDefsUpToDateLB != null) {
			element.setAttribute("WSCDefsUpToDateLB", wSCDefsUpToDateLB.toString());
		}
		if (disableWSC != null) {
			element.setAttribute("DisableWSC", getOptDisableWSCValue());
		}
		if (wSCAVAlert != null) {
			element.setAttribute("WSCAVAlert", getOptWSCAVAlertValue());
		}
		if (coexistence != null) {
			element.setAttribute("Coexistence", coexistence.booleanValue() ? "1" : "0");
		}

		// Every child must be Transportable or the cast throws ClassCastException; children are
		// appended in vector order.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/*
	 * Export current transportable object into an OutputStream for XML
	 * generating.
	 */
	public void doSerialize(final OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// Each fragment ends with a space, and the trim removes the last one. For example, 29,
			// 30, ONCE, NOACTION, FALSE and nameSpace "agent" give <WindowsSecurityCenter
			// WSCDefsUpToDate="29" WSCDefsUpToDateLB="30" DisableWSC="ONCE" WSCAVAlert="NOACTION"
			// Coexistence="0" NameSpace="agent" before the tag is closed.
			StringBuffer strAttrs = new StringBuffer("<WindowsSecurityCenter ");
			if (wSCDefsUpToDate != null) {
				strAttrs.append("WSCDefsUpToDate=\"").append(wSCDefsUpToDate.toString()).append("\" ");
			}
			if (wSCDefsUpToDateLB != null) {
				strAttrs.append("WSCDefsUpToDateLB=\"").append(wSCDefsUpToDateLB.toString()).append("\" ");
			}
			if (disableWSC != null) {
				strAttrs.append("DisableWSC=\"").append(getOptDisableWSCValue()).append("\" ");
			}
			if (wSCAVAlert != null) {
				strAttrs.append("WSCAVAlert=\"").append(getOptWSCAVAlertValue()).append("\" ");
			}
			if (coexistence != null) {
				strAttrs.append("Coexistence=").append(coexistence.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			// Unlike exportToElement, this path adds a NameSpace attribute whenever nameSpace is
			// non-blank.
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			// With children, ">" is written and each child serializes itself into the same stream,
			// followed by an explicit end tag. With none, the tag self-closes.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</WindowsSecurityCenter>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException's message text is carried over, and any bytes already written
			// stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
