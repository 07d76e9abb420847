/*
 * Holds an agent's remediation settings as six optional XML attributes: four Boolean flags and two
 * integer apply modes coded 0 or 1. Values arrive either from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement. They leave either as a DOM
 * element from exportToElement or as UTF-8 XML text written by doSerialize. Booleans travel as
 * "1"/"0" and apply modes as the names ADMIN/USER, with the Value getter and setter pairs
 * translating in both directions. A null field means the attribute is absent and is omitted on
 * output; the getDef methods supply fallbacks, and every setOpt method refuses changes once
 * isReadonly() reports true.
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

public class RemediationOptions extends AbstractSchema {
  /**
   * Integer codes for the two apply modes; the Value getters map 0 to "ADMIN" and 1 to "USER", and
   * the Value setters map back to these same instances.
   */
  public static final Integer ADMIN = Integer.valueOf(0);
  public static final Integer USER = Integer.valueOf(1);

  private static final long serialVersionUID = 1L;

  /**
   * Each field stays null until set or read from XML; null means the attribute is omitted on
   * export, and callers fall back to the matching getDef value.
   */
  private Boolean terminateProcesses;

  private Boolean stopServices;

  private Boolean lockTerminateProcesses;

  /**
   * Holds ADMIN or USER when filled from XML or the string setter, but the Integer setter stores
   * any value without checking it.
   */
  private Integer applyModeTerminateProcesses;

  private Boolean lockStopServices;

  private Integer applyModeStopServices;

  public RemediationOptions() {
    // Written out as the NameSpace attribute by doSerialize unless it is blank; exportToElement
    // does not emit it.
    nameSpace = "agent";
  }

  public String getObjectTypeName() {
    return "RemediationOptions";
  }

  /**
   * Optional Attribute - Default Value
   * 
   * @return Boolean
   */
  public Boolean getDefTerminateProcesses() {
    return Boolean.FALSE;
  }

  /**
   * Optional Attribute - Real Value
   * 
   * @return Boolean
   */
  public Boolean getOptTerminateProcesses() {
    // Returns null when the attribute is unset, not the default; combine with
    // getDefTerminateProcesses to get the effective value.
    return terminateProcesses;
  }

  /**
   * Optional Attribute Setter
   * 
   * @param value
   */
  public void setOptTerminateProcesses(Boolean value) {
    // Throws Error, not an exception type, so it is not caught by catch (Exception) handlers; the
    // same guard opens every setOpt method in this class.
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    terminateProcesses = value;
  }

  /**
   * Optional Attribute - Default Value
   * 
   * @return Boolean
   */
  public Boolean getDefStopServices() {
    return Boolean.FALSE;
  }

  /**
   * Optional Attribute - Real Value
   * 
   * @return Boolean
   */
  public Boolean getOptStopServices() {
    return stopServices;
  }

  /**
   * Optional Attribute Setter
   * 
   * @param value
   */
  public void setOptStopServices(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    stopServices = value;
  }

  /**
   * Optional Attribute - Default Value
   * 
   * @return Boolean
   */
  public Boolean getDefLockTerminateProcesses() {
    return Boolean.FALSE;
  }

  /**
   * Optional Attribute - Real Value
   * 
   * @return Boolean
   */
  public Boolean getOptLockTerminateProcesses() {
    return lockTerminateProcesses;
  }

  /**
   * Optional Attribute Setter
   * 
   * @param value
   */
  public void setOptLockTerminateProcesses(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    lockTerminateProcesses = value;
  }

  /**
   * Optional Attribute - Default Value
   * 
   * @return Integer
   */
  public Integer getDefApplyModeTerminateProcesses() {
    // An unset apply mode falls back to ADMIN, code 0.
    return ADMIN;
  }

  /**
   * Optional Attribute - Real Value
   * 
   * @return Integer
   */
  public Integer getOptApplyModeTerminateProcesses() {
    return applyModeTerminateProcesses;
  }

  /**
   * Optional Attribute - Real Value Getter
   * 
   * @return String
   */
  public String getOptApplyModeTerminateProcessesValue() throws ValidationException {
    // Null is returned before the switch because unboxing a null Integer there would throw
    // NullPointerException.
    if (applyModeTerminateProcesses == null) {
      return null;
    }

    String s = null;
    switch (applyModeTerminateProcesses) {
    case 0:
      s = "ADMIN";
      break;
    case 1:
      s = "USER";
      break;
    // Reached for any code other than 0 or 1; for example, a value of 2 stored through
    // setOptApplyModeTerminateProcesses is only rejected here, which happens during export and
    // serialization.
    default:
      throw new ValidationException("RemediationOptions/ApplyModeTerminateProcesses: invalid attribute value:"
          + applyModeTerminateProcesses + "!");
    }
    return s;
  }

  /**
   * Optional Attribute Setter
   * 
   * @param value
   */
  public void setOptApplyModeTerminateProcesses(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    applyModeTerminateProcesses = value;
  }

  /**
   * Optional Attribute Setter from its string form
   * 
   * @param value
   */
  public void setOptApplyModeTerminateProcessesValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    // Null clears the attribute so it is omitted on output; matching is case-sensitive, so "admin"
    // falls through to the exception.
    if (value == null) {
      applyModeTerminateProcesses = null;
      return;
    }
    if ("ADMIN".equals(value)) {
      applyModeTerminateProcesses = ADMIN;
    } else if ("USER".equals(value)) {
      applyModeTerminateProcesses = USER;
    } else {
      throw new ValidationException("RemediationOptions/ApplyModeTerminateProcesses: invalid attribute value:" + value
          + "!");
    }
  }

  /**
   * Optional Attribute - Default Value
   * 
   * @return Boolean
   */
  public Boolean getDefLockStopServices() {
    return Boolean.FALSE;
  }

  /**
   * Optional Attribute - Real Value
   * 
   * @return Boolean
   */
  public Boolean getOptLockStopServices() {
    return lockStopServices;
  }

  /**
   * Optional Attribute Setter
   * 
   * @param value
   */
  public void setOptLockStopServices(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    lockStopServices = value;
  }

  /**
   * Optional Attribute - Default Value
   * 
   * @return Integer
   */
  public Integer getDefApplyModeStopServices() {
    return ADMIN;
  }

  /**
   * Optional Attribute - Real Value
   * 
   * @return Integer
   */
  public Integer getOptApplyModeStopServices() {
    return applyModeStopServices;
  }

  /**
   * Optional Attribute - Real Value Getter
   * 
   * @return String
   */
  public String getOptApplyModeStopServicesValue() throws ValidationException {
    // Same mapping as the terminate-processes variant: 0 gives "ADMIN", 1 gives "USER", and
    // anything else throws.
    if (applyModeStopServices == null) {
      return null;
    }

    String s = null;
    switch (applyModeStopServices) {
    case 0:
      s = "ADMIN";
      break;
    case 1:
      s = "USER";
      break;
    default:
      throw new ValidationException("RemediationOptions/ApplyModeStopServices: invalid attribute value:"
          + applyModeStopServices + "!");
    }
    return s;
  }

  /**
   * Optional Attribute Setter
   * 
   * @param value
   */
  public void setOptApplyModeStopServices(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    applyModeStopServices = value;
  }

  /**
   * Optional Attribute Setter from its string form
   * 
   * @param value
   */
  public void setOptApplyModeStopServicesValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    // Case-sensitive: only the exact strings "ADMIN" and "USER" are accepted, and null unsets the
    // field.
    if (value == null) {
      applyModeStopServices = null;
      return;
    }
    if ("ADMIN".equals(value)) {
      applyModeStopServices = ADMIN;
    } else if ("USER".equals(value)) {
      applyModeStopServices = USER;
    } else {
      throw new ValidationException("RemediationOptions/ApplyModeStopServices: invalid attribute value:" + value + "!");
    }
  }

  public int getObjectType() {
    // Fixed type code shared by every instance of this class.
    return 327850;
  }

  /**
   * Has no mandatory attributes, so there is nothing to validate.
   * 
   * @throws ValidationException
   */
  public void validate() throws ValidationException {
  }

  /**
   * Ignores the nested object and text content passed by the parser; only attributes carry this
   * object's data.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  }

  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * The underlying implementation can throw RuntimeType exceptions
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    // Attributes missing from the list leave their field untouched, so earlier values survive.
    // Boolean attributes become TRUE only for the exact text "1"; "true" or "yes" yields FALSE. An
    // unknown apply-mode name raises ValidationException from the string setter, which the catch
    // blocks rewrap as SAXException.
    try {
      String value;
      value = attris.getValue("TerminateProcesses");
      if (value != null) {
        terminateProcesses = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue("StopServices");
      if (value != null) {
        stopServices = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue("LockTerminateProcesses");
      if (value != null) {
        lockTerminateProcesses = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue("ApplyModeTerminateProcesses");
      if (value != null) {
        setOptApplyModeTerminateProcessesValue(value);
      }
      value = attris.getValue("LockStopServices");
      if (value != null) {
        lockStopServices = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue("ApplyModeStopServices");
      if (value != null) {
        setOptApplyModeStopServicesValue(value);
      }
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly() {
    super.setReadonly();
  }

  public void checkIntegrity() throws SAXException {
  }

  /**
   * Import from the Element, which has been built in memory already.
   */
  public void importFromElement(Element element) throws ValidationException {
    // Only an element whose node name is exactly RemediationOptions is accepted; anything else
    // throws before any field changes.
    if (!"RemediationOptions".equals(element.getNodeName())) {
      throw new ValidationException("RemediationOptions: can't import element(" + element.getNodeName() + ")!");
    }

    String value;
    // Same decoding as initByAttributes: a null result leaves the field unchanged, only "1" maps
    // to TRUE, and apply-mode names go through the string setters, which throw ValidationException
    // on unknown names.
    value = XMLHelper.getAttribute(element, "TerminateProcesses");
    if (value != null) {
      terminateProcesses = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "StopServices");
    if (value != null) {
      stopServices = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LockTerminateProcesses");
    if (value != null) {
      lockTerminateProcesses = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "ApplyModeTerminateProcesses");
    if (value != null) {
      setOptApplyModeTerminateProcessesValue(value);
    }
    value = XMLHelper.getAttribute(element, "LockStopServices");
    if (value != null) {
      lockStopServices = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "ApplyModeStopServices");
    if (value != null) {
      setOptApplyModeStopServicesValue(value);
    }
  }

  public Element exportToElement(Document doc) throws ValidationException {
    // validate() is empty here, so export proceeds for any combination of set or unset attributes.
    validate();

    Element element = doc.createElement("RemediationOptions");

    if (terminateProcesses != null) {
      element.setAttribute("TerminateProcesses", terminateProcesses.booleanValue() ? "1" : "0");
    }
    if (stopServices != null) {
      element.setAttribute("StopServices", stopServices.booleanValue() ? "1" : "0");
    }
    if (lockTerminateProcesses != null) {
      element.setAttribute("LockTerminateProcesses", lockTerminateProcesses.booleanValue() ? "1" : "0");
    }
    if (applyModeTerminateProcesses != null) {
      // The string getter can still throw ValidationException if a raw Integer other than 0 or 1
      // was stored.
      element.setAttribute("ApplyModeTerminateProcesses", getOptApplyModeTerminateProcessesValue());
    }
    if (lockStopServices != null) {
      element.setAttribute("LockStopServices", lockStopServices.booleanValue() ? "1" : "0");
    }
    if (applyModeStopServices != null) {
      element.setAttribute("ApplyModeStopServices", getOptApplyModeStopServicesValue());
    }

    // Child objects held by the superclass are exported after the attributes, in list order, each
    // building its own element from the same Document.
    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;

  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      validate();

      // Builds the start tag as text; each attribute is appended with a trailing space in fixed
      // order, and trim() later removes the final space. For example, only stopServices set to
      // TRUE with the default namespace gives <RemediationOptions StopServices="1"
      // NameSpace="agent"/>.
      StringBuffer strAttrs = new StringBuffer("<RemediationOptions ");
      if (terminateProcesses != null) {
        strAttrs.append("TerminateProcesses=").append(terminateProcesses.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (stopServices != null) {
        strAttrs.append("StopServices=").append(stopServices.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (lockTerminateProcesses != null) {
        strAttrs.append("LockTerminateProcesses=").append(lockTerminateProcesses.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (applyModeTerminateProcesses != null) {
        strAttrs.append("ApplyModeTerminateProcesses=\"").append(getOptApplyModeTerminateProcessesValue()).append(
            "\" ");
      }
      if (lockStopServices != null) {
        strAttrs.append("LockStopServices=").append(lockStopServices.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (applyModeStopServices != null) {
        strAttrs.append("ApplyModeStopServices=\"").append(getOptApplyModeStopServicesValue()).append("\" ");
      }
      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      // The start tag stays open until here: with children it is closed by '>' and followed by a
      // matching end tag, otherwise it becomes self-closing with "/>".
      boolean closed = false;
      Vector v = getChildren();
      int cNum = v.size();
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
        os_for_xml_generating.write("</RemediationOptions>".getBytes("UTF-8"));
      }
    }
    catch (IOException e) {
      // Write failures are reported as ValidationException carrying only the IOException message.
      throw new ValidationException(e.getMessage());
    }
  }

}
