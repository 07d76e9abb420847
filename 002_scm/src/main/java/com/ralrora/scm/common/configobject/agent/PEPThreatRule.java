/*
 * Describes one threat rule with required SignatureId and TechniqueName strings and optional
 * EnabledState, Action and LogAction values, and registers no child group. Optional values stay
 * null when absent, and the separate Def getters supply fixed defaults of true, BLOCK and true.
 * Booleans travel as "1" and "0", and Action travels as the word ALLOW or BLOCK, converted by
 * getOptActionValue and setOptActionValue. Values load from SAX attributes or a DOM element and
 * are written as a DOM element or UTF-8 bytes, with validate run first.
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

public class PEPThreatRule extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	/**
	 * These are the codes stored in action. getOptActionValue switches on the literals 0 and 1, so
	 * these constants and its cases must stay in step.
	 */
	public static final Integer ALLOW = 0;
	public static final Integer BLOCK = 1;

	private String signatureId;

	private String techniqueName;

	/**
	 * Boxed types let null mean the attribute was absent, and a null value is left out of every
	 * output form.
	 */
	private Boolean enabledState;

	private Integer action;

	private Boolean logAction;

	/**
	 * Constructor of the class
	 */
	public PEPThreatRule() {
		nameSpace = "agent";

	}

	@Override
	public String getObjectTypeName() {
		return "PEPThreatRule";
	}

	public String getSignatureId() {

		return signatureId;
	}

	public void setSignatureId(String value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.signatureId = value;
	}

	public String getTechniqueName() {

		return techniqueName;
	}

	public void setTechniqueName(String value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.techniqueName = value;
	}

	/**
	 * Returns a constant and never reads enabledState. When getOptEnabledState is null, this is
	 * the value to fall back on; the same pattern holds for getDefAction and getDefLogAction.
	 */
	public Boolean getDefEnabledState() {

		return true;
	}

	public Boolean getOptEnabledState() {

		return enabledState;
	}

	public void setOptEnabledState(Boolean value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.enabledState = value;
	}

	public Integer getDefAction() {

		return BLOCK;
	}

	public Integer getOptAction() {

		return action;
	}

	/**
	 * Maps the stored code back to its word: null gives null, 0 gives ALLOW, 1 gives BLOCK, and
	 * anything else, such as 2 set through setOptAction, throws ValidationException.
	 */
	public String getOptActionValue() throws ValidationException{

		if(action==null)
			return null;
		String s = null;
		switch (action) {
		case 0:
			s = "ALLOW";
			break;
		case 1:
			s = "BLOCK";
			break;
		default:
			throw new ValidationException("PEPThreatRule/Action: invalid attribute value:" + action + "!");
		}
		return s;
	}

	public void setOptAction(Integer value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Any Integer is accepted here. A value other than 0 or 1 is only rejected later, when
		// getOptActionValue runs during export or serialization.
		this.action = value;
	}

	public void setOptActionValue(String value) throws ValidationException{

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			action = null;
			return;
		}
		// Matching is exact and case-sensitive. "BLOCK" stores 1, while "block" throws and leaves
		// action as it was.
		if("ALLOW".equals(value))
			action = ALLOW;
		else if("BLOCK".equals(value))
			action = BLOCK;
		else
			throw new ValidationException("PEPThreatRule/Action: invalid attribute value:" + value + "!");
	}

	public Boolean getDefLogAction() {

		return true;
	}

	public Boolean getOptLogAction() {

		return logAction;
	}

	public void setOptLogAction(Boolean value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.logAction = value;
	}

	public int getObjectType() {

		return 327788;
	}

	/**
	 * Only the two required strings are checked; an out-of-range action is caught later by
	 * getOptActionValue.
	 */
	public void validate() throws ValidationException {

		if (this.signatureId == null)
			throw new ValidationException("PEPThreatRule/SignatureId: attribute is required!");
		if (this.techniqueName == null)
			throw new ValidationException("PEPThreatRule/TechniqueName: attribute is required!");

	}

	/**
	 * No child types are accepted, so nested objects handed over during SAX parsing are discarded.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {


	}

	public void putTextContent(String tContent) throws SAXException {

	}

	public void initByAttributes(Attributes attris) throws SAXException {

		try {
			String value = attris.getValue("SignatureId");
			if (value == null) {
				throw new ValidationException("PEPThreatRule/SignatureId: attribute is required!");
			}
			this.signatureId = value;

			value = attris.getValue("TechniqueName");
			if (value == null) {
				throw new ValidationException("PEPThreatRule/TechniqueName: attribute is required!");
			}
			this.techniqueName = value;

			value = attris.getValue("EnabledState");
			// Only the exact string 1 means true. Any other value, such as true or yes, sets false
			// rather than failing.
			if (value != null)
				this.enabledState = "1".equals(value) ? true : false;

			value = attris.getValue("Action");
			// Going through setOptActionValue means an unknown word raises ValidationException,
			// which the catch below wraps in SAXException.
			if (value != null)
				this.setOptActionValue(value);

			value = attris.getValue("LogAction");
			if (value != null)
				this.logAction = "1".equals(value) ? true : false;

		} catch (RuntimeException e) {

			throw new SAXException(e);
		} catch (Exception e) {

			throw new SAXException(e);
		}

	}

	public void setReadonly() {

		super.setReadonly();

	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element) throws ValidationException {

		if (!"PEPThreatRule".equals(element.getNodeName())) {
			throw new ValidationException("PEPThreatRule: can't import element("
					+ element.getNodeName() + ")!");
		}

		// Same rules as initByAttributes, but errors propagate as ValidationException unwrapped.
		// Fields assigned before a failing attribute keep their new values.
		String value = XMLHelper.getAttribute(element, "SignatureId");
		if (value == null) {
			throw new ValidationException("PEPThreatRule/SignatureId: attribute is required!");
		}
		this.signatureId = value;

		value = XMLHelper.getAttribute(element, "TechniqueName");
		if (value == null) {
			throw new ValidationException("PEPThreatRule/TechniqueName: attribute is required!");
		}
		this.techniqueName = value;

		value = XMLHelper.getAttribute(element, "EnabledState");
		if (value != null)
			this.enabledState = "1".equals(value) ? true : false;

		value = XMLHelper.getAttribute(element, "Action");
		if (value != null)
			this.setOptActionValue(value);

		value = XMLHelper.getAttribute(element, "LogAction");
		if (value != null)
			this.logAction = "1".equals(value) ? true : false;

	}

	public Element exportToElement(Document doc) throws ValidationException {

		validate();
		Element element = doc.createElement("PEPThreatRule");

		if (this.signatureId != null) {
			element.setAttribute("SignatureId", this.signatureId);
		}
		if (this.techniqueName != null) {
			element.setAttribute("TechniqueName", this.techniqueName);
		}
		if (this.enabledState != null)
			element.setAttribute("EnabledState", this.enabledState?"1":"0");

		// An action outside 0 and 1 makes getOptActionValue throw, so the export fails instead of
		// writing a bad value.
		if (this.action != null)
			element.setAttribute("Action", this.getOptActionValue());

		// Booleans are written as 1 or 0, which both import paths read back to the same value.
		if (this.logAction != null)
			element.setAttribute("LogAction", this.logAction?"1":"0");

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

		try {
			// Validation and the action conversion both happen before the first write, so either
			// failure leaves the stream untouched.
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<PEPThreatRule ");
			if (this.signatureId != null) {
				strAttrs.append("SignatureId=\"").append(
						AbstractSchema.checkXMLContent(this.signatureId)).append("\" ");
			}
			if (this.techniqueName != null) {
				strAttrs.append("TechniqueName=\"").append(
						AbstractSchema.checkXMLContent(this.techniqueName)).append("\" ");
			}
			if (this.enabledState != null) {
				// Here the quotes are part of the appended literals; for example, enabledState
				// true adds EnabledState="1" followed by a space.
				strAttrs.append("EnabledState=").append(this.enabledState?"\"1\" ":"\"0\" ");
			}
			if (this.action != null)
				strAttrs.append("Action=\"").append(this.getOptActionValue()).append("\" ");
			if (this.logAction != null) {
				strAttrs.append("LogAction=").append(this.logAction?"\"1\" ":"\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// trim removes the trailing space after the last attribute before the tag is closed.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// Without children the tag closes itself with />. Otherwise > is written, then each
			// child, then the end tag.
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
				os_for_xml_generating.write("</PEPThreatRule>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Only the IOException's message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
