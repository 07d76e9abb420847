/*
 * Holds one country-validation error record in the rpc namespace: an error code, a message token
 * and a reason stored as an Integer code from 0 to 5. getOptReasonValue and setOptReasonValue
 * convert the reason between its code and its symbolic name. The XML read paths (SAX
 * initByAttributes, DOM importFromElement) and write paths (exportToElement, doSerialize) all go
 * through that pair. Setters throw an Error once the inherited readonly flag is set.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.xml.sax.SAXException;

public class IPLCountryError extends AbstractSchema {

  private static final long serialVersionUID = 1L;

  private String errorCode;

  private String errorMessageToken;

  /**
   * Integer code; null means there is no Reason attribute, and it is then omitted on export.
   */
  private Integer reason;
  public static final Integer FIELD_IS_MANDATORY = Integer.valueOf(0);
  public static final Integer INVALID_FORMAT = Integer.valueOf(1);
  public static final Integer MAX_SIZE_EXCEEDED = Integer.valueOf(2);
  public static final Integer NON_US_ADDRESS = Integer.valueOf(3);
  public static final Integer REQUIRES_A_STATE_OR_PROVINCE = Integer.valueOf(4);
  public static final Integer UNKNOWN = Integer.valueOf(5);


  /**
   * The "rpc" namespace is emitted only by doSerialize, as the NameSpace attribute.
   */
  public IPLCountryError() {
    nameSpace = "rpc";
  }


  public String getObjectTypeName() {
    return "IPLCountryError";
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
   * Renders the code by name, e.g. 3 gives "NON_US_ADDRESS"; a code outside 0 to 5, which
   * setOptReason allows, throws a ValidationException here.
   */
  public String getOptReasonValue() throws ValidationException {
    if (reason == null) {
      return null;
    }

    String s = null;

    switch (reason.intValue()) {

      case 0:
        s = "FIELD_IS_MANDATORY";
        break;

      case 1:
        s = "INVALID_FORMAT";
        break;

      case 2:
        s = "MAX_SIZE_EXCEEDED";
        break;

      case 3:
        s = "NON_US_ADDRESS";
        break;

      case 4:
        s = "REQUIRES_A_STATE_OR_PROVINCE";
        break;

      case 5:
        s = "UNKNOWN";
        break;

      default:
        throw new ValidationException("IPLCountryError/Reason: invalid attribute value:" +
                                      reason.intValue() + "!");
    }

    return s;
  }

  /**
   * Stores any Integer without a range check; validity is only tested when the reason is rendered.
   */
  public void setOptReason(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    reason = value;
  }

  /**
   * Makes an exact, case-sensitive match against the six names; null clears the reason, and any
   * other string throws.
   */
  public void setOptReasonValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    if (value == null) {
      reason = null;
    } else {
      if ("FIELD_IS_MANDATORY".equals(value)) {
        reason = FIELD_IS_MANDATORY;
      } else if ("INVALID_FORMAT".equals(value)) {
        reason = INVALID_FORMAT;
      } else if ("MAX_SIZE_EXCEEDED".equals(value)) {
        reason = MAX_SIZE_EXCEEDED;
      } else if ("NON_US_ADDRESS".equals(value)) {
        reason = NON_US_ADDRESS;
      } else if ("REQUIRES_A_STATE_OR_PROVINCE".equals(value)) {
        reason = REQUIRES_A_STATE_OR_PROVINCE;
      } else if ("UNKNOWN".equals(value)) {
        reason = UNKNOWN;
      } else {
        throw new ValidationException("IPLCountryError/Reason: invalid attribute value:" +
                                      value + "!");
      }
    }
  }


  public int getObjectType() {
    return 262263;
  }

  /**
   * Empty, so the validate() calls before export never reject anything on their own.
   */
  public void validate() throws ValidationException {

  }


  /**
   * Children and text from the SAX parse are discarded.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  }

  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * ErrorCode and ErrorMessageToken go straight into the fields, while Reason goes through
   * setOptReasonValue with its readonly and name checks; absent attributes keep their current
   * values.
   */
  public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException {
    try {
      String value = null;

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
    // Only an element named exactly IPLCountryError is accepted.
    if (!"IPLCountryError".equals(element.getNodeName())) {
      throw new ValidationException("IPLCountryError: can't import element(" +
                      element.getNodeName() + ")!");
    }

    String value = null;

    value = XMLHelper.getAttribute(element, "ErrorCode");
    if (value != null) {
      errorCode = value;
    }

    value = XMLHelper.getAttribute(element, "ErrorMessageToken");
    if (value != null) {
      errorMessageToken = value;
    }

    // Reason is read last, so if it is rejected the two string fields have already been updated.
    value = XMLHelper.getAttribute(element, "Reason");
    if (value != null) {
      setOptReasonValue(value);
    }
  }

  public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
    org.w3c.dom.Element element;

    validate();

    element = doc.createElement("IPLCountryError");

    if (errorCode != null) {
      element.setAttribute("ErrorCode", errorCode);
    }

    if (errorMessageToken != null) {
      element.setAttribute("ErrorMessageToken", errorMessageToken);
    }

    // An out-of-range reason code makes getOptReasonValue throw, which aborts the export.
    if (reason != null) {
      element.setAttribute("Reason", getOptReasonValue());
    }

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

      // Attributes are appended with trailing spaces that trim() removes; with only reason 0 set,
      // the output is <IPLCountryError Reason="FIELD_IS_MANDATORY" NameSpace="rpc"/>.
      StringBuffer strAttrs = new StringBuffer("<IPLCountryError ");

      if (errorCode != null) {
        // checkXMLContent is applied to the free-text strings only; reason names and nameSpace are
        // written unchanged.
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

      // With a non-empty child list, the start tag is closed with '>', each child is serialized
      // and then the end tag is written; otherwise the tag self-closes.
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
        os_for_xml_generating.write("</IPLCountryError>".getBytes("UTF-8"));
      }
    } catch (java.io.IOException e) {
      throw new ValidationException(e.getMessage());
    }
  }

}
