/*
 * Holds one name-validation error record in the rpc namespace. It has two optional enum-like
 * attributes (info type and name type), a reason code, an error code and a message token. Each
 * enum attribute is stored as an Integer and converted to and from its symbolic name by a paired
 * ...Value getter and setter. Every XML path (SAX initByAttributes, DOM importFromElement,
 * exportToElement, doSerialize) goes through those converters. An Integer with no matching case is
 * accepted by the plain setter and only fails later, when it is rendered. Every setter refuses
 * changes once the inherited readonly flag is set.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.xml.sax.SAXException;

public class IPLContactNameError extends AbstractSchema {

  private static final long serialVersionUID = 1L;

  /**
   * Stored as the Integer code; null means the InfoType attribute is absent, and both export paths
   * then leave it out.
   */
  private Integer infoType;
  public static final Integer COMPANY = Integer.valueOf(0);
  public static final Integer TECHNICAL_CONTACT = Integer.valueOf(1);
  /**
   * All three string setters store this one constant (5) for the name "UNKNOWN", so infoType,
   * nameType and reason share it.
   */
  public static final Integer UNKNOWN = Integer.valueOf(5);

  private Integer nameType;
  public static final Integer FIRST = Integer.valueOf(0);
  public static final Integer LAST = Integer.valueOf(1);

  private String errorCode;

  private String errorMessageToken;

  private Integer reason;
  public static final Integer CONTAINS_DIGITS = Integer.valueOf(0);
  public static final Integer DOUBLE_BYTE_CHAR = Integer.valueOf(1);
  public static final Integer FIELD_IS_MANDATORY = Integer.valueOf(2);
  public static final Integer INVALID_USE_OF_SPECIAL_CHARS = Integer.valueOf(3);
  public static final Integer MAX_SIZE_EXCEEDED = Integer.valueOf(4);


  /**
   * Every instance starts in the "rpc" namespace; doSerialize writes it out as the NameSpace
   * attribute, while exportToElement does not.
   */
  public IPLContactNameError() {
    nameSpace = "rpc";
  }


  public String getObjectTypeName() {
    return "IPLContactNameError";
  }


  public Integer getOptInfoType() {
    return infoType;
  }

  /**
   * Renders the code as its XML name, e.g. COMPANY (0) gives "COMPANY"; a code with no matching
   * case, such as 7 stored through setOptInfoType, throws here rather than when it was set.
   */
  public String getOptInfoTypeValue() throws ValidationException {
    if (infoType == null) {
      return null;
    }

    String s = null;

    switch (infoType.intValue()) {

      case 0:
        s = "COMPANY";
        break;

      case 1:
        s = "TECHNICAL_CONTACT";
        break;

      // UNKNOWN is shared with Reason and has the value 5
      case 2:
      case 5:
        s = "UNKNOWN";
        break;

      default:
        throw new ValidationException("IPLContactNameError/InfoType: invalid attribute value:" +
                                      infoType.intValue() + "!");
    }

    return s;
  }

  /**
   * No range check is made: any Integer is stored and is only checked when getOptInfoTypeValue
   * renders it. Changing a readonly object throws an Error, not a ValidationException.
   */
  public void setOptInfoType(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    infoType = value;
  }

  /**
   * Matching is exact and case-sensitive, so "company" is rejected with a ValidationException;
   * null clears the attribute.
   */
  public void setOptInfoTypeValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    if (value == null) {
      infoType = null;
    } else {
      if ("COMPANY".equals(value)) {
        infoType = COMPANY;
      } else if ("TECHNICAL_CONTACT".equals(value)) {
        infoType = TECHNICAL_CONTACT;
      } else if ("UNKNOWN".equals(value)) {
        infoType = UNKNOWN;
      } else {
        throw new ValidationException("IPLContactNameError/InfoType: invalid attribute value:" +
                                      value + "!");
      }
    }
  }


  public Integer getOptNameType() {
    return nameType;
  }

  /**
   * Uses the same scheme as getOptInfoTypeValue: 0 gives "FIRST", 1 gives "LAST", 5 gives
   * "UNKNOWN", and a code outside the cases throws.
   */
  public String getOptNameTypeValue() throws ValidationException {
    if (nameType == null) {
      return null;
    }

    String s = null;

    switch (nameType.intValue()) {

      case 0:
        s = "FIRST";
        break;

      case 1:
        s = "LAST";
        break;

      // UNKNOWN is shared with Reason and has the value 5
      case 2:
      case 5:
        s = "UNKNOWN";
        break;

      default:
        throw new ValidationException("IPLContactNameError/NameType: invalid attribute value:" +
                                      nameType.intValue() + "!");
    }

    return s;
  }

  public void setOptNameType(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    nameType = value;
  }

  /**
   * Maps "UNKNOWN" to the shared UNKNOWN constant (5), which getOptNameTypeValue renders back as
   * "UNKNOWN".
   */
  public void setOptNameTypeValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    if (value == null) {
      nameType = null;
    } else {
      if ("FIRST".equals(value)) {
        nameType = FIRST;
      } else if ("LAST".equals(value)) {
        nameType = LAST;
      } else if ("UNKNOWN".equals(value)) {
        nameType = UNKNOWN;
      } else {
        throw new ValidationException("IPLContactNameError/NameType: invalid attribute value:" +
                                      value + "!");
      }
    }
  }


  public String getOptErrorCode() {
    return errorCode;
  }

  public void setOptErrorCode(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    errorCode = value;
  }

  public String getOptErrorMessageToken() {
    return errorMessageToken;
  }

  public void setOptErrorMessageToken(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    errorMessageToken = value;
  }


  public Integer getOptReason() {
    return reason;
  }

  /**
   * Reason codes run from 0 to 5 with one case each, e.g. 3 gives "INVALID_USE_OF_SPECIAL_CHARS";
   * a negative or larger code throws.
   */
  public String getOptReasonValue() throws ValidationException {
    if (reason == null) {
      return null;
    }

    String s = null;

    switch (reason.intValue()) {

      case 0:
        s = "CONTAINS_DIGITS";
        break;

      case 1:
        s = "DOUBLE_BYTE_CHAR";
        break;

      case 2:
        s = "FIELD_IS_MANDATORY";
        break;

      case 3:
        s = "INVALID_USE_OF_SPECIAL_CHARS";
        break;

      case 4:
        s = "MAX_SIZE_EXCEEDED";
        break;

      case 5:
        s = "UNKNOWN";
        break;

      default:
        throw new ValidationException("IPLContactNameError/Reason: invalid attribute value:" +
                                      reason.intValue() + "!");
    }

    return s;
  }

  public void setOptReason(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    reason = value;
  }

  /**
   * Each accepted name maps to the constant of the same name, so a round trip through
   * getOptReasonValue returns the same string.
   */
  public void setOptReasonValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    if (value == null) {
      reason = null;
    } else {
      if ("CONTAINS_DIGITS".equals(value)) {
        reason = CONTAINS_DIGITS;
      } else if ("DOUBLE_BYTE_CHAR".equals(value)) {
        reason = DOUBLE_BYTE_CHAR;
      } else if ("FIELD_IS_MANDATORY".equals(value)) {
        reason = FIELD_IS_MANDATORY;
      } else if ("INVALID_USE_OF_SPECIAL_CHARS".equals(value)) {
        reason = INVALID_USE_OF_SPECIAL_CHARS;
      } else if ("MAX_SIZE_EXCEEDED".equals(value)) {
        reason = MAX_SIZE_EXCEEDED;
      } else if ("UNKNOWN".equals(value)) {
        reason = UNKNOWN;
      } else {
        throw new ValidationException("IPLContactNameError/Reason: invalid attribute value:" +
                                      value + "!");
      }
    }
  }


  public int getObjectType() {
    return 262262;
  }

  /**
   * No checks are performed, so the validate() calls in exportToElement and doSerialize never fail
   * by themselves; failures there come from the ...Value getters.
   */
  public void validate() throws ValidationException {

  }


  /**
   * Child elements and text content from the SAX parse are ignored, so this record carries its
   * data only in attributes.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  }

  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * Absent attributes leave their field unchanged. ErrorCode and ErrorMessageToken are assigned
   * straight to the fields, so only the three enum attributes pass through setters and their
   * readonly check.
   */
  public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException {
    try {
      String value = null;

      value = attris.getValue("InfoType");
      if (value != null) {
        setOptInfoTypeValue(value);
      }

      value = attris.getValue("NameType");
      if (value != null) {
        setOptNameTypeValue(value);
      }

      value = attris.getValue("ErrorCode");
      if (value != null) {
        errorCode = value;
      }

      value = attris.getValue("ErrorMessageToken");
      if (value != null) {
        errorMessageToken = value;
      }

      value = attris.getValue("Reason");
      if (value != null) {
        setOptReasonValue(value);
      }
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

  public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
    // The element must be named exactly IPLContactNameError; any other tag is refused before any
    // field is touched.
    if (!"IPLContactNameError".equals(element.getNodeName())) {
      throw new ValidationException("IPLContactNameError: can't import element(" +
                      element.getNodeName() + ")!");
    }

    String value = null;

    // Attributes are applied in the same order as in initByAttributes; when a later one such as
    // Reason is rejected, the earlier ones have already been stored.
    value = XMLHelper.getAttribute(element, "InfoType");
    if (value != null) {
      setOptInfoTypeValue(value);
    }

    value = XMLHelper.getAttribute(element, "NameType");
    if (value != null) {
      setOptNameTypeValue(value);
    }

    value = XMLHelper.getAttribute(element, "ErrorCode");
    if (value != null) {
      errorCode = value;
    }

    value = XMLHelper.getAttribute(element, "ErrorMessageToken");
    if (value != null) {
      errorMessageToken = value;
    }

    value = XMLHelper.getAttribute(element, "Reason");
    if (value != null) {
      setOptReasonValue(value);
    }
  }

  public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
    org.w3c.dom.Element element;

    validate();

    element = doc.createElement("IPLContactNameError");

    // Enum attributes are written by name through the ...Value getters, so an out-of-range code
    // stored through a plain Integer setter makes this export throw.
    if (infoType != null) {
      element.setAttribute("InfoType", getOptInfoTypeValue());
    }

    if (nameType != null) {
      element.setAttribute("NameType", getOptNameTypeValue());
    }

    if (errorCode != null) {
      element.setAttribute("ErrorCode", errorCode);
    }

    if (errorMessageToken != null) {
      element.setAttribute("ErrorMessageToken", errorMessageToken);
    }

    if (reason != null) {
      element.setAttribute("Reason", getOptReasonValue());
    }

    // Children come from the inherited list and are exported recursively in list order.
    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    return element;
  }

  public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
    try {
      validate();

      // Each attribute is appended with a trailing space, and trim() before writing removes the
      // last one; e.g. reason 4 alone yields <IPLContactNameError Reason="MAX_SIZE_EXCEEDED"
      // NameSpace="rpc"/>.
      StringBuffer strAttrs = new StringBuffer("<IPLContactNameError ");

      if (infoType != null) {
        strAttrs.append("InfoType=\"").append(getOptInfoTypeValue()).append("\" ");
      }

      if (nameType != null) {
        strAttrs.append("NameType=\"").append(getOptNameTypeValue()).append("\" ");
      }

      if (errorCode != null) {
        // Only the free-text strings go through checkXMLContent; enum names are fixed literals,
        // and nameSpace is written as is.
        strAttrs.append("ErrorCode=\"").append(AbstractSchema.checkXMLContent(errorCode)).append("\" ");
      }

      if (errorMessageToken != null) {
        strAttrs.append("ErrorMessageToken=\"").append(AbstractSchema.checkXMLContent(errorMessageToken)).append("\" ");
      }

      if (reason != null) {
        strAttrs.append("Reason=\"").append(getOptReasonValue()).append("\" ");
      }

      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }

      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;

      Vector v = getChildren();
      int cNum = v.size();

      // With children, the start tag is closed with '>' and a separate end tag follows; with none,
      // the tag is self-closed with "/>".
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
        os_for_xml_generating.write("</IPLContactNameError>".getBytes("UTF-8"));
      }
    } catch (java.io.IOException e) {
      throw new ValidationException(e.getMessage());
    }
  }

}
