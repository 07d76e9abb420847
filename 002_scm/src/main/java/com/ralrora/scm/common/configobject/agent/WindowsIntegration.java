/*
 * Holds one optional agent setting group, a firewall disposal choice stored as an Integer code
 * from 0 to 3 plus a Boolean message flag, and moves it between SAX attributes, a DOM element and
 * a raw UTF-8 XML stream. A null field means unset. Import leaves such a field untouched and
 * export skips it, while the getDef methods report the fallback value callers should use. The
 * paired *Value methods translate codes to and from their attribute names. Once setReadonly has
 * been called, the public setters throw Error. Both export paths write this object's attributes
 * first, then recurse into each child from getChildren.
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
 * <Object Description="Windows Integration">
 * <PropertySset>
 * <Property Description="Windows Firewall Disposal" Type="enumerated">NO_ACTION, DISABLE_ONCE_ONLY, DISABLE_ALWAYS, RESTORE_IF_DISABLED</Property>
 * <Property Description="Windows Firewall Disabled Message" Type="Boolean">FALSE</Property>
 *  * </PropertySet>
 * </Object>
 */

public class WindowsIntegration extends AbstractSchema {
	// serialization identification.
	private static final long serialVersionUID = 1L;

	/**
	 * Null means unset. setOptDisableWindowsFW accepts any Integer, so a code outside 0 to 3 is
	 * only rejected when getOptDisableWindowsFWValue runs, which also happens inside both export
	 * methods.
	 */
	private Integer disableWindowsFW;
	/**
	 * These codes must stay in step with the switch in getOptDisableWindowsFWValue and the
	 * if-chain in setOptDisableWindowsFWValue; changing one side alone breaks the round trip.
	 */
	public static final Integer NO_ACTION = Integer.valueOf(0);
	public static final Integer DISABLE_ONCE_ONLY = Integer.valueOf(1);
	public static final Integer DISABLE_ALWAYS = Integer.valueOf(2);
	public static final Integer RESTORE_IF_DISABLED = Integer.valueOf(3);
	private Boolean windowsFWDisabledMessage;

	public WindowsIntegration() {
		// The inherited nameSpace is written by doSerialize as a NameSpace attribute.
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "WindowsIntegration";
	}

	/**
	 * Reported to callers when the field is null; nothing in this class copies it into the field.
	 */
	public Integer getDefDisableWindowsFW() {
		return DISABLE_ONCE_ONLY;
	}

	public Integer getOptDisableWindowsFW() {
		return disableWindowsFW;
	}

	/**
	 * Maps the stored code to its name, so 2 gives "DISABLE_ALWAYS" and null gives null. A code
	 * such as 7 throws ValidationException, which aborts an export in progress.
	 */
	public String getOptDisableWindowsFWValue() throws ValidationException {
		if (null == this.disableWindowsFW) {
			return null;
		}
		String s = null;
		switch (this.disableWindowsFW.intValue()) {
		case 0:
			s = "NO_ACTION";
			break;
		case 1:
			s = "DISABLE_ONCE_ONLY";
			break;
		case 2:
			s = "DISABLE_ALWAYS";
			break;
		case 3:
			s = "RESTORE_IF_DISABLED";
			break;
		default:
			throw new ValidationException("WindowsIntegration/DisableWindowsFW: invalid attribute value:" + this.disableWindowsFW.intValue() + "!");
		}
		return s;
	}

	public void setOptDisableWindowsFW(Integer value) {
		// The guard throws Error rather than ValidationException, so callers that catch only
		// Exception will not see it.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.disableWindowsFW = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "disable_always" throws; null clears the field.
	 */
	public void setOptDisableWindowsFWValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (null == value) {
			this.disableWindowsFW = null;
		} else {
			if ("NO_ACTION".equals(value)) {
				this.disableWindowsFW = NO_ACTION;
			} else if ("DISABLE_ONCE_ONLY".equals(value)) {
				this.disableWindowsFW = DISABLE_ONCE_ONLY;
			} else if ("DISABLE_ALWAYS".equals(value)) {
				this.disableWindowsFW = DISABLE_ALWAYS;
			} else if ("RESTORE_IF_DISABLED".equals(value)) {
				this.disableWindowsFW = RESTORE_IF_DISABLED;
			} else {
				throw new ValidationException("WindowsIntegration/DisableWindowsFW: invalid attribute value:" + value + "!");
			}
		}
	}

	public Boolean getDefWindowsFWDisabledMessage() {
		return Boolean.FALSE;
	}

	public Boolean getOptWindowsFWDisabledMessage() {
		return windowsFWDisabledMessage;
	}

	public void setOptWindowsFWDisabledMessage(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.windowsFWDisabledMessage = value;
	}

	public int getObjectType() {
		return 0x50159;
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
		// An absent attribute leaves its field as it was. Attributes are read in order, so a bad
		// DisableWindowsFW throws before the message flag is looked at.
		try {
			String value = attris.getValue("DisableWindowsFW");
			if (value != null) {
				setOptDisableWindowsFWValue(value);
			}
			value = attris.getValue("WindowsFWDisabledMessage");
			if (value != null) {
				// Only the text "1" gives TRUE; "0", "true" or an empty value all give FALSE.
				windowsFWDisabledMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
		} catch (RuntimeException re) {
			// Any failure, including the ValidationException from the enum setter, reaches the SAX
			// caller wrapped in SAXException.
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
		// getNodeName returns the qualified name, so a prefixed element such as
		// "agent:WindowsIntegration" is refused here.
		if (!"WindowsIntegration".equals(element.getNodeName())) {
			throw new ValidationException("WindowsIntegration: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "DisableWindowsFW");
		if (value != null) {
			setOptDisableWindowsFWValue(value);
		}
		value = XMLHelper.getAttribute(element, "WindowsFWDisabledMessage");
		if (value != null) {
			windowsFWDisabledMessage = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
	}

	/*
	 * Export current transportable object into an element.
	 */
	public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("WindowsIntegration");
		// An unset field yields no attribute, and importing the result leaves that field null
		// again.
		if (disableWindowsFW != null) {
			element.setAttribute("DisableWindowsFW", getOptDisableWindowsFWValue());
		}
		if (windowsFWDisabledMessage != null) {
			element.setAttribute("WindowsFWDisabledMessage", windowsFWDisabledMessage.booleanValue() ? "1" : "0");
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
			// Each fragment ends with a space, and the trim removes the last one. For example,
			// code 1, flag TRUE and nameSpace "agent" give <WindowsIntegration
			// DisableWindowsFW="DISABLE_ONCE_ONLY" WindowsFWDisabledMessage="1" NameSpace="agent"
			// before the tag is closed.
			StringBuffer strAttrs = new StringBuffer("<WindowsIntegration ");
			if (disableWindowsFW != null) {
				strAttrs.append("DisableWindowsFW=\"").append(getOptDisableWindowsFWValue()).append("\" ");
			}
			if (windowsFWDisabledMessage != null) {
				strAttrs.append("WindowsFWDisabledMessage=").append(windowsFWDisabledMessage.booleanValue() ? "\"1\" " : "\"0\" ");
			}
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
				os_for_xml_generating.write("</WindowsIntegration>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException's message text is carried over, and any bytes already written
			// stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
