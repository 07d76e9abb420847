/*
 * Holds one configuration object in the "agent" namespace with three settings: DisplayAlert,
 * PromptTerminateProcess and PromptStopService. Each setting has a Boolean value, a Boolean lock
 * flag and an apply mode that is ADMIN or USER. Values come in from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement. Both decode a boolean as true
 * only for "1", and both decode apply modes through the string setters. Values go out through
 * exportToElement or doSerialize, and both call validate first, so DisplayAlert must be set before
 * either one runs. Unset fields stay null, and the getDef* methods report defaults without writing
 * them into the fields.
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

public class HPPNotifications extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * ADMIN and USER are the only two apply-mode codes: the *Value getters map 0 to "ADMIN" and 1
	 * to "USER" and reject every other integer.
	 */
	public static final Integer ADMIN = Integer.valueOf(0);

	public static final Integer USER = Integer.valueOf(1);

	/**
	 *  required
	 */
	private Boolean displayAlert;

	/**
	 *  default value
	 */
	private Boolean lockDisplayAlert;

	/**
	 * Null until set. The Integer setter stores any number, so a code other than 0 or 1 is only
	 * caught later, when the Value getter, exportToElement or doSerialize converts it.
	 */
	private Integer applyModeDisplayAlert;

	/**
	 * Like DisplayAlert, the two prompt settings each come as a value, a lock flag and an apply
	 * mode. All three are optional, and validate does not check them.
	 */
	private Boolean promptTerminateProcess;

	private Boolean lockPromptTerminateProcess;

	private Integer applyModePromptTerminateProcess;

	private Boolean promptStopService;

	private Boolean lockPromptStopService;

	private Integer applyModePromptStopService;

	public HPPNotifications() {
		super();
		// nameSpace comes from AbstractSchema; doSerialize writes it as a NameSpace attribute when
		// it is not blank, while exportToElement does not write it.
		this.nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "HPPNotifications";
	}

	public Boolean getDefDisplayAlert() {
		// alerts are off by default for the SEPSB product type
		String productType = System.getProperty("Spc.Product.Type", "");
		// The system property is read on every call, so changing it at runtime changes the
		// default. If the property is unset it falls back to "", which gives TRUE.
		return "SEPSB".equals(productType) ? Boolean.FALSE : Boolean.TRUE;
	}

	/**
	 *  required
	 */
	public Boolean getDisplayAlert() {
		return displayAlert;
	}

	/**
	 *  required
	 */
	public void setDisplayAlert(Boolean value) {
		// Error is not an Exception, so callers that catch Exception, including the catch blocks
		// in initByAttributes, do not intercept this refusal.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.displayAlert = value;
	}

	public Boolean getDefLockDisplayAlert() {
		return Boolean.FALSE;
	}

	/**
	 *  default value
	 */
	public Boolean getOptLockDisplayAlert() {
		return lockDisplayAlert;
	}

	/**
	 *  default value
	 */
	public void setOptLockDisplayAlert(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.lockDisplayAlert = value;
	}

	public Integer getDefApplyModeDisplayAlert() {
		return ADMIN;
	}

	public Integer getOptApplyModeDisplayAlert() {
		return applyModeDisplayAlert;
	}

	/**
	 * Maps the stored code back to its attribute text. For example, 1 gives "USER", null gives
	 * null, and 5 throws ValidationException.
	 */
	public String getOptApplyModeDisplayAlertValue() throws ValidationException {
		if (applyModeDisplayAlert==null) {
			return  null;
		}
		String r = null;
		switch (applyModeDisplayAlert.intValue()) {
		case 0:
			r = "ADMIN";
			break;
		case 1:
			r = "USER";
			break;
		default:
			throw new ValidationException("HPPNotifications/ApplyModeDisplayAlert: invalid attribute value:" +applyModeDisplayAlert.intValue() + "!");
		}
		return r;
	}

	public void setOptApplyModeDisplayAlert(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		applyModeDisplayAlert = value;
	}

	/**
	 * The match is exact and case-sensitive, so "admin" throws while "ADMIN" stores the shared
	 * ADMIN constant. A null value clears the field instead of failing.
	 */
	public void setOptApplyModeDisplayAlertValue(String value) throws ValidationException {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null) {
			applyModeDisplayAlert = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			applyModeDisplayAlert = ADMIN;
		} else if ("USER".equals(value)) {
			applyModeDisplayAlert = USER;
		} else {
			throw new ValidationException("HPPNotifications/ApplyModeDisplayAlert: invalid attribute value:" + value + "!");
		}
	}

	public Boolean getDefPromptTerminateProcess() {
		return Boolean.FALSE;
	}

	/**
	 *  default value
	 */
	public Boolean getOptPromptTerminateProcess() {
		return promptTerminateProcess;
	}

	/**
	 *  default value
	 */
	public void setOptPromptTerminateProcess(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.promptTerminateProcess = value;
	}

	public Boolean getDefLockPromptTerminateProcess() {
		return Boolean.FALSE;
	}

	/**
	 *  default value
	 */
	public Boolean getOptLockPromptTerminateProcess() {
		return lockPromptTerminateProcess;
	}

	/**
	 *  default value
	 */
	public void setOptLockPromptTerminateProcess(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.lockPromptTerminateProcess = value;
	}

	public Integer getDefApplyModePromptTerminateProcess() {
		return ADMIN;
	}

	public Integer getOptApplyModePromptTerminateProcess() {
		return applyModePromptTerminateProcess;
	}

	/**
	 * Same mapping as the DisplayAlert variant: 0 gives "ADMIN", 1 gives "USER", null gives null,
	 * and any other code throws.
	 */
	public String getOptApplyModePromptTerminateProcessValue() throws ValidationException {
		if (applyModePromptTerminateProcess==null) {
			return  null;
		}
		String r = null;
		switch (applyModePromptTerminateProcess.intValue()) {
		case 0:
			r = "ADMIN";
			break;
		case 1:
			r = "USER";
			break;
		default:
			throw new ValidationException("HPPNotifications/ApplyModePromptTerminateProcess: invalid attribute value:" +applyModePromptTerminateProcess.intValue() + "!");
		}
		return r;
	}

	public void setOptApplyModePromptTerminateProcess(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		applyModePromptTerminateProcess = value;
	}

	/**
	 * Case-sensitive match against "ADMIN" and "USER". A null value clears the field, and any
	 * other text throws ValidationException.
	 */
	public void setOptApplyModePromptTerminateProcessValue(String value) throws ValidationException {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null) {
			applyModePromptTerminateProcess = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			applyModePromptTerminateProcess = ADMIN;
		} else if ("USER".equals(value)) {
			applyModePromptTerminateProcess = USER;
		} else {
			throw new ValidationException("HPPNotifications/ApplyModePromptTerminateProcess: invalid attribute value:" + value + "!");
		}
	}

	public Boolean getDefPromptStopService() {
		return Boolean.FALSE;
	}

	/**
	 *  default value
	 */
	public Boolean getOptPromptStopService() {
		return promptStopService;
	}

	/**
	 *  default value
	 */
	public void setOptPromptStopService(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.promptStopService = value;
	}

	public Boolean getDefLockPromptStopService() {
		return Boolean.FALSE;
	}

	/**
	 *  default value
	 */
	public Boolean getOptLockPromptStopService() {
		return lockPromptStopService;
	}

	/**
	 *  default value
	 */
	public void setOptLockPromptStopService(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.lockPromptStopService = value;
	}

	public Integer getDefApplyModePromptStopService() {
		return ADMIN;
	}

	public Integer getOptApplyModePromptStopService() {
		return applyModePromptStopService;
	}

	/**
	 * Same mapping as the other apply modes; this is the call that exportToElement and doSerialize
	 * use to emit the attribute text.
	 */
	public String getOptApplyModePromptStopServiceValue() throws ValidationException {
		if (applyModePromptStopService==null) {
			return  null;
		}
		String r = null;
		switch (applyModePromptStopService.intValue()) {
		case 0:
			r = "ADMIN";
			break;
		case 1:
			r = "USER";
			break;
		default:
			throw new ValidationException("HPPNotifications/ApplyModePromptStopService: invalid attribute value:" +applyModePromptStopService.intValue() + "!");
		}
		return r;
	}

	public void setOptApplyModePromptStopService(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		applyModePromptStopService = value;
	}

	/**
	 * Case-sensitive match against "ADMIN" and "USER". A null value clears the field, and any
	 * other text throws ValidationException.
	 */
	public void setOptApplyModePromptStopServiceValue(String value) throws ValidationException {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null) {
			applyModePromptStopService = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			applyModePromptStopService = ADMIN;
		} else if ("USER".equals(value)) {
			applyModePromptStopService = USER;
		} else {
			throw new ValidationException("HPPNotifications/ApplyModePromptStopService: invalid attribute value:" + value + "!");
		}
	}

	public int getObjectType() {
		return 327903;
	}

	/**
	 * Only DisplayAlert is required; every other field may be null here and is then simply left
	 * out of the output.
	 */
	public void validate() throws ValidationException {
		if (this.displayAlert==null) {
			throw new ValidationException("HPPNotifications/DisplayAlert: attribute is required!");
		}
	}

	/**
	 * Ignores son objects, so nothing nested under this element is attached to it during SAX
	 * parsing.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads each attribute by name; an absent attribute leaves its field as it was. The boolean
	 * fields are assigned directly without the readonly check, while the apply modes go through
	 * setters that do check it.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("DisplayAlert");
			if (value==null) {
				throw new ValidationException("HPPNotifications/DisplayAlert: attribute is required!");
			}
			// Only the exact text "1" gives true; "0", "true" or "yes" all give false.
			this.displayAlert = "1".equals(value);
			value = attris.getValue("LockDisplayAlert");
			if (value!=null) {
				this.lockDisplayAlert = "1".equals(value);
			}
			value = attris.getValue("ApplyModeDisplayAlert");
			if (value!=null) {
				// An unknown mode throws ValidationException, which the second catch wraps in a
				// SAXException. Any fields assigned before that point stay set.
				setOptApplyModeDisplayAlertValue(value);
			}
			value = attris.getValue("PromptTerminateProcess");
			if (value!=null) {
				this.promptTerminateProcess = "1".equals(value);
			}
			value = attris.getValue("LockPromptTerminateProcess");
			if (value!=null) {
				this.lockPromptTerminateProcess = "1".equals(value);
			}
			value = attris.getValue("ApplyModePromptTerminateProcess");
			if (value!=null) {
				setOptApplyModePromptTerminateProcessValue(value);
			}
			value = attris.getValue("PromptStopService");
			if (value!=null) {
				this.promptStopService = "1".equals(value);
			}
			value = attris.getValue("LockPromptStopService");
			if (value!=null) {
				this.lockPromptStopService = "1".equals(value);
			}
			value = attris.getValue("ApplyModePromptStopService");
			if (value!=null) {
				setOptApplyModePromptStopServiceValue(value);
			}
		} catch (RuntimeException e) {
			// The RuntimeException catch and the Exception catch do the same wrapping. The
			// readonly Error thrown by a setter is neither, so it escapes unwrapped.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * set this object is readonly
	 */
	public void setReadonly() {
		// Delegates to AbstractSchema; after this, the setters throw Error.
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Rejects any element not named HPPNotifications, then decodes attributes by the same rules as
	 * initByAttributes. Here, though, ValidationException propagates as is rather than wrapped in
	 * a SAXException.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"HPPNotifications".equals(element.getNodeName())) {
			throw new ValidationException("HPPNotifications: can't import element(" +element.getNodeName() + ")!");
		}
		String value =
			XMLHelper.getAttribute(element, "DisplayAlert");
		if (value==null) {
			throw new ValidationException("HPPNotifications/DisplayAlert: attribute is required!");
		}
		// The field is assigned before the optional attributes are read. So an invalid apply mode
		// further down leaves the earlier fields already changed.
		this.displayAlert = "1".equals(value);
		value =
			XMLHelper.getAttribute(element, "LockDisplayAlert");
		if (value!=null) {
			this.lockDisplayAlert = "1".equals(value);
		}
		value =
			XMLHelper.getAttribute(element, "ApplyModeDisplayAlert");
		if (value!=null) {
			setOptApplyModeDisplayAlertValue(value);
		}
		value =
			XMLHelper.getAttribute(element, "PromptTerminateProcess");
		if (value!=null) {
			this.promptTerminateProcess = "1".equals(value);
		}
		value =
			XMLHelper.getAttribute(element, "LockPromptTerminateProcess");
		if (value!=null) {
			this.lockPromptTerminateProcess = "1".equals(value);
		}
		value =
			XMLHelper.getAttribute(element, "ApplyModePromptTerminateProcess");
		if (value!=null) {
			setOptApplyModePromptTerminateProcessValue(value);
		}
		value =
			XMLHelper.getAttribute(element, "PromptStopService");
		if (value!=null) {
			this.promptStopService = "1".equals(value);
		}
		value =
			XMLHelper.getAttribute(element, "LockPromptStopService");
		if (value!=null) {
			this.lockPromptStopService = "1".equals(value);
		}
		value =
			XMLHelper.getAttribute(element, "ApplyModePromptStopService");
		if (value!=null) {
			setOptApplyModePromptStopServiceValue(value);
		}
	}

	/**
	 * Runs validate first, so a missing DisplayAlert stops the export before any element is
	 * created. Attributes are written only for non-null fields, booleans as "1" or "0".
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("HPPNotifications");
		if (this.displayAlert!=null)
			element.setAttribute("DisplayAlert", this.displayAlert.booleanValue() ? "1" : "0");
		if (this.lockDisplayAlert!=null)
			element.setAttribute("LockDisplayAlert", this.lockDisplayAlert.booleanValue() ? "1" : "0");
		if (this.applyModeDisplayAlert!=null)
			element.setAttribute("ApplyModeDisplayAlert", this.getOptApplyModeDisplayAlertValue());
		if (this.promptTerminateProcess!=null)
			element.setAttribute("PromptTerminateProcess", this.promptTerminateProcess.booleanValue() ? "1" : "0");
		if (this.lockPromptTerminateProcess!=null)
			element.setAttribute("LockPromptTerminateProcess", this.lockPromptTerminateProcess.booleanValue() ? "1" : "0");
		if (this.applyModePromptTerminateProcess!=null)
			element.setAttribute("ApplyModePromptTerminateProcess", this.getOptApplyModePromptTerminateProcessValue());
		if (this.promptStopService!=null)
			element.setAttribute("PromptStopService", this.promptStopService.booleanValue() ? "1" : "0");
		if (this.lockPromptStopService!=null)
			element.setAttribute("LockPromptStopService", this.lockPromptStopService.booleanValue() ? "1" : "0");
		if (this.applyModePromptStopService!=null)
			element.setAttribute("ApplyModePromptStopService", this.getOptApplyModePromptStopServiceValue());

		// Each child is cast to Transportable and exported recursively into the same Document. A
		// child of another type fails with ClassCastException.
		Vector<?> v = this.getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Builds the start tag as text instead of through DOM. Each attribute is appended with a
	 * trailing space, and the final trim removes the last one.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			// Example: with only displayAlert true and nameSpace "agent", the buffer becomes
			// <HPPNotifications DisplayAlert="1" NameSpace="agent" plus a trailing space. The trim
			// removes that space before "/>" is added.
			StringBuffer strAttrs = new StringBuffer("<HPPNotifications ");
			if (this.displayAlert!=null)
				strAttrs.append("DisplayAlert=").append(this.displayAlert.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.lockDisplayAlert!=null)
				strAttrs.append("LockDisplayAlert=").append(this.lockDisplayAlert.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.applyModeDisplayAlert!=null)
				strAttrs.append("ApplyModeDisplayAlert=\"").append(this.getOptApplyModeDisplayAlertValue()).append("\" ");
			if (this.promptTerminateProcess!=null)
				strAttrs.append("PromptTerminateProcess=").append(this.promptTerminateProcess.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.lockPromptTerminateProcess!=null)
				strAttrs.append("LockPromptTerminateProcess=").append(this.lockPromptTerminateProcess.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.applyModePromptTerminateProcess!=null)
				strAttrs.append("ApplyModePromptTerminateProcess=\"").append(this.getOptApplyModePromptTerminateProcessValue()).append("\" ");
			if (this.promptStopService!=null)
				strAttrs.append("PromptStopService=").append(this.promptStopService.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.lockPromptStopService!=null)
				strAttrs.append("LockPromptStopService=").append(this.lockPromptStopService.booleanValue() ? "\"1\" " : "\"0\" ");
			if (this.applyModePromptStopService!=null)
				strAttrs.append("ApplyModePromptStopService=\"").append(this.getOptApplyModePromptStopServiceValue()).append("\" ");
			// nameSpace is set to "agent" in the constructor, so this attribute is normally
			// present unless a subclass or caller clears it.
			if (this.nameSpace!=null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			// getBytes("UTF-8") can throw UnsupportedEncodingException, a subclass of IOException,
			// so the catch below covers it.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With children, the tag is closed with '>', each child serializes itself onto the
			// same stream in order, and an explicit end tag follows. With no children, the tag
			// self-closes.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</HPPNotifications>".getBytes("UTF-8"));
			}
		} catch (IOException ee) {
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(ee.getMessage());
		}
	}

}
