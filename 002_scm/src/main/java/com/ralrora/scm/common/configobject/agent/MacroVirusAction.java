/*
 * Holds two configured actions (quarantine, delete, leave alone or clean), each with a lock flag
 * and an apply mode (admin or user), and moves them to and from XML. Each enumerated attribute is
 * stored as an Integer code and turned to or from its symbolic name by a paired Value getter and
 * setter, which are the only places that reject unknown codes or names. Values come in through SAX
 * attributes (initByAttributes) or a DOM element (importFromElement). They go out as a DOM element
 * (exportToElement) or as UTF-8 text written straight to a stream (doSerialize). A null field
 * means unset and is left out of any output.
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

public class MacroVirusAction
	extends AbstractSchema
{

  /**
   * Action codes. The Value setters assign these constants, but the Value getters switch on the
   * literals 0 to 3, so changing a number here without changing those cases breaks the round trip
   * between code and name.
   */
  public static final Integer QUARANTINE_THREAT = Integer.valueOf(0);

  public static final Integer DELETE_THREAT = Integer.valueOf(1);

  public static final Integer LEAVE_ALONE = Integer.valueOf(2);

  public static final Integer CLEAN_THREAT = Integer.valueOf(3);

  /**
   * Apply-mode codes. They reuse 0 and 1, the same numbers as QUARANTINE_THREAT and DELETE_THREAT,
   * so the field an Integer sits in decides what it means.
   */
  public static final Integer ADMIN = Integer.valueOf(0);

  public static final Integer USER = Integer.valueOf(1);

  private static final long serialVersionUID = 1L;

  /**
   * Null means unset. The attribute is then omitted on export, and getOptFirstActionValue returns
   * null.
   */
  private Integer firstAction;

  private Integer secondAction;

  /**
   * Written to XML as "1" or "0". On import, any text other than "1" reads as false.
   */
  private Boolean lockFirstAction;

  private Integer applyModeFirstAction;

  private Boolean lockSecondAction;

  private Integer applyModeSecondAction;

  public MacroVirusAction() {
	nameSpace = "agent";
  }

  public String getObjectTypeName() {
	return "MacroVirusAction";
  }

  /* Attribute: FirstAction of type Integer. */

  public Integer getDefFirstAction() {
	// Only returned to callers and never stored into firstAction, so an untouched object still
	// exports without a FirstAction attribute.
	return LEAVE_ALONE;
  }

  public Integer getOptFirstAction() {
	return firstAction;
  }

  public String getOptFirstActionValue() throws ValidationException {
	if (firstAction == null) {
	  return null;
	}
	String s = null;
	// Example: a firstAction of 3 gives "CLEAN_THREAT". A code such as 7, which setOptFirstAction
	// stores without checking, fails only here, including when exporting.
	switch (firstAction.intValue()) {
	  case 0:
		s = "QUARANTINE_THREAT";
		break;
	  case 1:
		s = "DELETE_THREAT";
		break;
	  case 2:
		s = "LEAVE_ALONE";
		break;
	  case 3:
		s = "CLEAN_THREAT";
		break;
	  default:
		throw new ValidationException("MacroVirusAction/FirstAction: invalid attribute value:"
												+ firstAction.intValue() + "!");
	}
	return s;
  }

  /**
   * Stores the code as given; a value outside 0 to 3 is caught only when its name is requested.
   */
  public void setOptFirstAction(Integer value) {
	if (isReadonly()) {
	  // An Error rather than a checked exception, so catch blocks for Exception do not intercept
	  // it.
	  throw new Error("The schema object is got by readonly, can't be changed!");
	}
	firstAction = value;
  }

  public void setOptFirstActionValue(String value) throws ValidationException {
	if (isReadonly()) {
	  throw new Error("The schema object is got by readonly, can't be changed!");
	}
	// Null clears the attribute so it is dropped from exports.
	if (value == null) {
	  firstAction = null;
	  return;
	}
	// Matching is exact and case-sensitive: "leave_alone" throws ValidationException and leaves
	// firstAction unchanged.
	if ("QUARANTINE_THREAT".equals(value)) {
	  firstAction = MacroVirusAction.QUARANTINE_THREAT;
	} else if ("DELETE_THREAT".equals(value)) {
	  firstAction = MacroVirusAction.DELETE_THREAT;
	} else if ("LEAVE_ALONE".equals(value)) {
	  firstAction = MacroVirusAction.LEAVE_ALONE;
	} else if ("CLEAN_THREAT".equals(value)) {
	  firstAction = MacroVirusAction.CLEAN_THREAT;
	} else {
	  throw new ValidationException("MacroVirusAction/FirstAction: invalid attribute value:" + value
											  + "!");
	}
  }

  /* Attribute: SecondAction of type Integer. */

  public Integer getDefSecondAction() {
	return LEAVE_ALONE;
  }

  public Integer getOptSecondAction() {
	return secondAction;
  }

  public String getOptSecondActionValue() throws ValidationException {
	if (secondAction == null) {
	  return null;
	}
	String s = null;
	// Same mapping as the first action; for example, 1 gives "DELETE_THREAT".
	switch (secondAction.intValue()) {
	  case 0:
		s = "QUARANTINE_THREAT";
		break;
	  case 1:
		s = "DELETE_THREAT";
		break;
	  case 2:
		s = "LEAVE_ALONE";
		break;
	  case 3:
		s = "CLEAN_THREAT";
		break;
	  default:
		throw new ValidationException("MacroVirusAction/SecondAction: invalid attribute value:"
												+ secondAction.intValue() + "!");
	}
	return s;
  }

  public void setOptSecondAction(Integer value) {
	if (isReadonly()) {
	  throw new Error("The schema object is got by readonly, can't be changed!");
	}
	secondAction = value;
  }

  public void setOptSecondActionValue(String value) throws ValidationException {
	if (isReadonly()) {
	  throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null) {
	  secondAction = null;
	  return;
	}
	if ("QUARANTINE_THREAT".equals(value)) {
	  secondAction = MacroVirusAction.QUARANTINE_THREAT;
	} else if ("DELETE_THREAT".equals(value)) {
	  secondAction = MacroVirusAction.DELETE_THREAT;
	} else if ("LEAVE_ALONE".equals(value)) {
	  secondAction = MacroVirusAction.LEAVE_ALONE;
	} else if ("CLEAN_THREAT".equals(value)) {
	  secondAction = MacroVirusAction.CLEAN_THREAT;
	} else {
	  throw new ValidationException("MacroVirusAction/SecondAction: invalid attribute value:"
												+ value + "!");
	}
  }

  /* Attribute: LockFirstAction of type Boolean. */

  public Boolean getDefLockFirstAction() {
	return Boolean.FALSE;
  }

  public Boolean getOptLockFirstAction() {
	return lockFirstAction;
  }

  public void setOptLockFirstAction(Boolean value) {
	if (isReadonly()) {
	  throw new Error("The schema object is got by readonly, can't be changed!");
	}
	lockFirstAction = value;
  }

  /* Attribute: ApplyModeFirstAction of type Integer. */

  public Integer getDefApplyModeFirstAction() {
	return ADMIN;
  }

  public Integer getOptApplyModeFirstAction() {
	return applyModeFirstAction;
  }

  public String getOptApplyModeFirstActionValue() throws ValidationException {
	if (applyModeFirstAction == null) {
	  return null;
	}
	String s = null;
	// Only 0 and 1 are valid here: 1 gives "USER", while 2, which is valid for the action fields,
	// throws.
	switch (applyModeFirstAction.intValue()) {
	  case 0:
		s = "ADMIN";
		break;
	  case 1:
		s = "USER";
		break;
	  default:
		throw new ValidationException("MacroVirusAction/ApplyModeFirstAction: invalid attribute value:"
												+ applyModeFirstAction.intValue() + "!");
	}
	return s;
  }

  public void setOptApplyModeFirstAction(Integer value) {
	if (isReadonly()) {
	  throw new Error("The schema object is got by readonly, can't be changed!");
	}
	applyModeFirstAction = value;
  }

  public void setOptApplyModeFirstActionValue(String value) throws ValidationException {
	if (isReadonly()) {
	  throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null) {
	  applyModeFirstAction = null;
	  return;
	}
	if ("ADMIN".equals(value)) {
	  applyModeFirstAction = MacroVirusAction.ADMIN;
	} else if ("USER".equals(value)) {
	  applyModeFirstAction = MacroVirusAction.USER;
	} else {
	  throw new ValidationException("MacroVirusAction/ApplyModeFirstAction: invalid attribute value:"
												+ value + "!");
	}
  }

  /* Attribute: LockSecondAction of type Boolean. */

  public Boolean getDefLockSecondAction() {
	return Boolean.FALSE;
  }

  public Boolean getOptLockSecondAction() {
	return lockSecondAction;
  }

  public void setOptLockSecondAction(Boolean value) {
	if (isReadonly()) {
	  throw new Error("The schema object is got by readonly, can't be changed!");
	}
	lockSecondAction = value;
  }

  /* Attribute: ApplyModeSecondAction of type Integer. */

  public Integer getDefApplyModeSecondAction() {
	return ADMIN;
  }

  public Integer getOptApplyModeSecondAction() {
	return applyModeSecondAction;
  }

  public String getOptApplyModeSecondActionValue() throws ValidationException {
	if (applyModeSecondAction == null) {
	  return null;
	}
	String s = null;
	switch (applyModeSecondAction.intValue()) {
	  case 0:
		s = "ADMIN";
		break;
	  case 1:
		s = "USER";
		break;
	  default:
		throw new ValidationException("MacroVirusAction/ApplyModeSecondAction: invalid attribute value:"
												+ applyModeSecondAction.intValue() + "!");
	}
	return s;
  }

  public void setOptApplyModeSecondAction(Integer value) {
	if (isReadonly()) {
	  throw new Error("The schema object is got by readonly, can't be changed!");
	}
	applyModeSecondAction = value;
  }

  public void setOptApplyModeSecondActionValue(String value) throws ValidationException {
	if (isReadonly()) {
	  throw new Error("The schema object is got by readonly, can't be changed!");
	}
	if (value == null) {
	  applyModeSecondAction = null;
	  return;
	}
	if ("ADMIN".equals(value)) {
	  applyModeSecondAction = MacroVirusAction.ADMIN;
	} else if ("USER".equals(value)) {
	  applyModeSecondAction = MacroVirusAction.USER;
	} else {
	  throw new ValidationException("MacroVirusAction/ApplyModeSecondAction: invalid attribute value:"
												+ value + "!");
	}
  }

  public int getObjectType() {
	return 327878;

  }

  // inner validate
  public void validate() throws ValidationException {

  }

  /**
   * Nested objects handed in by the parser are ignored.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {

  }

  public void putTextContent(String tContent) throws SAXException {

  }

  /**
   * Only attributes that are present are applied, so absent ones keep their current values. Names
   * go through the checked Value setters, while the lock flags are assigned directly. Every
   * failure, checked or runtime, is rethrown as a SAXException wrapping the cause.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
	try {
	  String value;
	  if ((value = attris.getValue("FirstAction")) != null) {
		setOptFirstActionValue(value);
	  }
	  if ((value = attris.getValue("SecondAction")) != null) {
		setOptSecondActionValue(value);
	  }
	  if ((value = attris.getValue("LockFirstAction")) != null) {
		// Only the exact text "1" gives true; "true", "yes" or "0" all give false.
		lockFirstAction = "1".equals(value);
	  }
	  if ((value = attris.getValue("ApplyModeFirstAction")) != null) {
		setOptApplyModeFirstActionValue(value);
	  }
	  if ((value = attris.getValue("LockSecondAction")) != null) {
		lockSecondAction = "1".equals(value);
	  }
	  if ((value = attris.getValue("ApplyModeSecondAction")) != null) {
		setOptApplyModeSecondActionValue(value);
	  }
	} catch (RuntimeException e) {
	  throw new SAXException(e);
	} catch (Exception e) {
	  throw new SAXException(e);
	}
  }

  public void setReadonly() {
	// No Macro-style children are tracked here, so only this object is marked, unlike MacroZone,
	// which also marks each child.
	super.setReadonly();
  }

  public void checkIntegrity() throws SAXException {

  }

  public void importFromElement(Element element) throws ValidationException {
	// The element name is checked before any field is touched, so a wrong element leaves the
	// object unchanged.
	if (!"MacroVirusAction".equals(element.getNodeName())) {
	  throw new ValidationException("MacroVirusAction: can't import element(" + element.getNodeName()
											  + ")!");
	}
	String value;
	// Same order and rules as initByAttributes, but ValidationException propagates unwrapped. A
	// bad value partway through leaves the earlier attributes already applied.
	if ((value = XMLHelper.getAttribute(element, "FirstAction")) != null) {
	  setOptFirstActionValue(value);
	}
	if ((value = XMLHelper.getAttribute(element, "SecondAction")) != null) {
	  setOptSecondActionValue(value);
	}
	if ((value = XMLHelper.getAttribute(element, "LockFirstAction")) != null) {
	  lockFirstAction = "1".equals(value);
	}
	if ((value = XMLHelper.getAttribute(element, "ApplyModeFirstAction")) != null) {
	  setOptApplyModeFirstActionValue(value);
	}
	if ((value = XMLHelper.getAttribute(element, "LockSecondAction")) != null) {
	  lockSecondAction = "1".equals(value);
	}
	if ((value = XMLHelper.getAttribute(element, "ApplyModeSecondAction")) != null) {
	  setOptApplyModeSecondActionValue(value);
	}
  }

  public Element exportToElement(Document doc) throws ValidationException {
	// validate runs before any output is built; in this class it performs no checks.
	validate();
	Element element = doc.createElement("MacroVirusAction");
	if (firstAction != null) {
	  // Goes through the Value getter, so an out-of-range code throws ValidationException instead
	  // of writing a raw number.
	  element.setAttribute("FirstAction", getOptFirstActionValue());
	}
	if (secondAction != null) {
	  element.setAttribute("SecondAction", getOptSecondActionValue());
	}
	if (lockFirstAction != null) {
	  element.setAttribute("LockFirstAction", lockFirstAction.booleanValue() ? "1":"0");
	}
	if (applyModeFirstAction != null) {
	  element.setAttribute("ApplyModeFirstAction", getOptApplyModeFirstActionValue());
	}
	if (lockSecondAction != null) {
	  element.setAttribute("LockSecondAction", lockSecondAction.booleanValue() ? "1":"0");
	}
	if (applyModeSecondAction != null) {
	  element.setAttribute("ApplyModeSecondAction", getOptApplyModeSecondActionValue());
	}
	// Any children held by the base class are appended in order, each building its own element.
	Vector<?> v = getChildren();
	for (int i = 0; i < v.size(); i++) {
	  Transportable t = (Transportable) v.get(i);
	  element.appendChild(t.exportToElement(doc));
	}
	return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
	try {
	  validate();
	  // Each attribute is appended with a trailing space, and trim() removes the last one before
	  // writing. Example: with only FirstAction=2 set, this writes <MacroVirusAction
	  // FirstAction="LEAVE_ALONE" NameSpace="agent" and then "/>".
	  StringBuffer strAttrs = new StringBuffer("<MacroVirusAction ");
	  if (firstAction != null) {
		strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
	  }
	  if (secondAction != null) {
		strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
	  }
	  if (lockFirstAction != null) {
		// The quotes are inside the literals, giving LockFirstAction="1" followed by a space.
		strAttrs.append("LockFirstAction=").append(lockFirstAction.booleanValue() ? "\"1\" "
																				 : "\"0\" ");
	  }
	  if (applyModeFirstAction != null) {
		strAttrs.append("ApplyModeFirstAction=\"").append(getOptApplyModeFirstActionValue()).append(
				"\" ");
	  }
	  if (lockSecondAction != null) {
		strAttrs.append("LockSecondAction=").append(lockSecondAction.booleanValue() ? "\"1\" "
																					: "\"0\" ");
	  }
	  if (applyModeSecondAction != null) {
		strAttrs.append("ApplyModeSecondAction=\"").append(getOptApplyModeSecondActionValue()).append(
				"\" ");
	  }
	  // Only this path writes NameSpace; exportToElement does not. A null, empty or
	  // whitespace-only namespace is left out.
	  if (nameSpace != null && nameSpace.trim().length() > 0) {
		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	  }
	  // The tag is left open so the next write can either self-close it or add '>' before the
	  // children.
	  os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	  boolean closed = false;
	  Vector<?> v = getChildren();
	  int cNum = v.size();
	  // With children, '>' is written as a single byte and each child streams its own XML before
	  // the closing tag is written. With none, the element self-closes.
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
		os_for_xml_generating.write("</MacroVirusAction>".getBytes("UTF-8"));
	  }
	} catch (IOException e) {
	  // Only the message is carried over, so the original IOException type and stack trace are
	  // lost.
	  throw new ValidationException(e.getMessage());
	}
  }

}
