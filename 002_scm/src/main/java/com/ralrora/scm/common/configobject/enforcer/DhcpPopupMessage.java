/*
 * Holds the DHCP popup message settings: an enable flag, a repeat interval and the message text,
 * all three required. The interval is stored as an Integer code from 0 to 5 through the public
 * constants and converted to and from its name by getIntervalValue and setIntervalValue, for
 * example 2 and "EVERY_MINUTE". XML always carries the name, never the number. Input arrives
 * through initByAttributes (SAX) or importFromElement (DOM), and output goes through
 * exportToElement or doSerialize, both of which validate first. placeSonObject discards any child
 * and putTextContent ignores text.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;

public class DhcpPopupMessage extends AbstractSchema {
  // ///////////////////////////////////////////////////////////////
  // serial version UID
  // ///////////////////////////////////////////////////////////////
  private static final long serialVersionUID = 1L;

  /**
   * Interval codes; their values must stay in step with the switch in getIntervalValue and the
   * name chain in setIntervalValue, so adding a value means changing all three places.
   */
  public static final Integer ONCE = Integer.valueOf(0);
  public static final Integer EVERY_30_SECONDS = Integer.valueOf(1);
  public static final Integer EVERY_MINUTE = Integer.valueOf(2);
  public static final Integer EVERY_2_MINUTES = Integer.valueOf(3);
  public static final Integer EVERY_5_MINUTES = Integer.valueOf(4);
  public static final Integer EVERY_10_MINUTES = Integer.valueOf(5);

  // ///////////////////////////////////////////////////////////////
  // all direct scalar children section
  // ///////////////////////////////////////////////////////////////
  private Boolean enable;
  /**
   * Holds one of the codes above when set through setIntervalValue, but setInterval accepts any
   * Integer, and a value outside 0 to 5 is rejected only when getIntervalValue runs during export.
   */
  private Integer interval;
  private String message;

  // ///////////////////////////////////////////////////////////////
  // constructor section
  // ///////////////////////////////////////////////////////////////
  public DhcpPopupMessage() {
    super();

    nameSpace = "enforcer";
  }

  // ///////////////////////////////////////////////////////////////
  // basic information section
  // ///////////////////////////////////////////////////////////////
  @Override
  public String getObjectTypeName() {
    return "DhcpPopupMessage";
  }

  // ///////////////////////////////////////////////////////////////
  // attribute section
  // ///////////////////////////////////////////////////////////////
  public Boolean getEnable() {
    return enable;
  }

  public void setEnable(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    this.enable = value;
  }

  public Integer getInterval() {
    return interval;
  }

  public String getIntervalValue() throws com.ralrora.scm.common.configobject.ValidationException {
    // A null interval yields null rather than an exception, so this conversion does not enforce
    // the required rule; validate does.
    if (this.interval == null) {
      return null;
    }

    String s = null;
    // Example: 3 gives "EVERY_2_MINUTES", while 7 reaches the default branch and throws, which
    // makes exportToElement and doSerialize fail even though validate accepted the value.
    switch (interval.intValue()) {
      case 0:
        s = "ONCE";
        break;
      case 1:
        s = "EVERY_30_SECONDS";
        break;
      case 2:
        s = "EVERY_MINUTE";
        break;
      case 3:
        s = "EVERY_2_MINUTES";
        break;
      case 4:
        s = "EVERY_5_MINUTES";
        break;
      case 5:
        s = "EVERY_10_MINUTES";
        break;
      default:
        throw new com.ralrora.scm.common.configobject.ValidationException(
            "DhcpPopupMessage/Interval: invalid attribute value:"
                + interval.intValue()
                + "!");
    }

    return s;
  }

  public void setInterval(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    this.interval = value;
  }

  public void setIntervalValue(String value)
      throws com.ralrora.scm.common.configobject.ValidationException {
    // Guarded like the other setters, so parsing into a readonly object stops here with an Error.
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    // Matching is exact and case-sensitive: "once" or a null value falls through to the exception,
    // and the field keeps its previous value on failure.
    if ("ONCE".equals(value)) {
      this.interval = ONCE;
    } else if ("EVERY_30_SECONDS".equals(value)) {
      this.interval = EVERY_30_SECONDS;
    } else if ("EVERY_MINUTE".equals(value)) {
      this.interval = EVERY_MINUTE;
    } else if ("EVERY_2_MINUTES".equals(value)) {
      this.interval = EVERY_2_MINUTES;
    } else if ("EVERY_5_MINUTES".equals(value)) {
      this.interval = EVERY_5_MINUTES;
    } else if ("EVERY_10_MINUTES".equals(value)) {
      this.interval = EVERY_10_MINUTES;
    } else {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpPopupMessage/Interval: invalid attribute value:" + value + "!");
    }
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    this.message = value;
  }

  // ///////////////////////////////////////////////////////////////
  // all child-objects section
  // ///////////////////////////////////////////////////////////////
  // no child section

  // ///////////////////////////////////////////////////////////////
  // basic information section
  // ///////////////////////////////////////////////////////////////
  @Override
  public int getObjectType() {
    return 393276;
  }

  // ///////////////////////////////////////////////////////////////
  // validation section
  // ///////////////////////////////////////////////////////////////
  @Override
  public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
    // Only presence is checked; the interval's range is not verified here.
    if (enable == null) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpPopupMessage/Enable: attribute is required!");
    }

    if (interval == null) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpPopupMessage/Interval: attribute is required!");
    }

    if (message == null) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpPopupMessage/Message: attribute is required!");
    }
  }

  @Override
  public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
  }

  @Override
  public void putTextContent(String tContent) throws org.xml.sax.SAXException {
  }

  // ///////////////////////////////////////////////////////////////
  // initialization section
  // ///////////////////////////////////////////////////////////////
  @Override
  public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
    try {
      String value;

      value = attris.getValue("Enable");
      if (value == null) {
        throw new com.ralrora.scm.common.configobject.ValidationException(
            "DhcpPopupMessage/Enable: attribute is required!");
      }

      // Only the exact string "1" means true; any other value, such as "true", is stored as FALSE
      // rather than rejected.
      this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

      value = attris.getValue("Interval");
      if (value == null) {
        throw new com.ralrora.scm.common.configobject.ValidationException(
            "DhcpPopupMessage/Interval: attribute is required!");
      }

      // Unlike enable and message, the interval goes through setIntervalValue, so an unknown name
      // fails parsing, and this is the only field here that the readonly guard covers.
      setIntervalValue(value);

      value = attris.getValue("Message");
      if (value == null) {
        throw new com.ralrora.scm.common.configobject.ValidationException(
            "DhcpPopupMessage/Message: attribute is required!");
      }

      this.message = value;
    } catch (RuntimeException e) {
      // Both missing-attribute errors and the ValidationException from setIntervalValue leave this
      // method wrapped in SAXException.
      throw new org.xml.sax.SAXException(e);
    } catch (Exception e) {
      throw new org.xml.sax.SAXException(e);
    }
  }

  @Override
  public void setReadonly() {
    super.setReadonly();
  }

  // ///////////////////////////////////////////////////////////////
  // XML parsing section
  // ///////////////////////////////////////////////////////////////
  @Override
  public void checkIntegrity() throws org.xml.sax.SAXException {
    // no child to check integrity
  }

  @Override
  public void importFromElement(org.w3c.dom.Element element)
      throws com.ralrora.scm.common.configobject.ValidationException {
    if (!"DhcpPopupMessage".equals(element.getNodeName())) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpPopupMessage: can't import element(" + element.getNodeName() + ")!");
    }
    String value;

    value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Enable");
    if (value == null) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpPopupMessage/Enable: attribute is required!");
    }

    // Same "1"-only rule as the SAX path; the export paths write "1" or "0", so exported values
    // read back unchanged.
    enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

    value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Interval");
    if (value == null) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpPopupMessage/Interval: attribute is required!");
    }

    // Here a bad interval name propagates as a plain ValidationException instead of being wrapped.
    setIntervalValue(value);

    value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Message");
    if (value == null) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpPopupMessage/Message: attribute is required!");
    }

    message = value;
  }

  @Override
  public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
      throws com.ralrora.scm.common.configobject.ValidationException {
    // validate it firstly before exporting to XML
    validate();

    org.w3c.dom.Element element = doc.createElement("DhcpPopupMessage");

    if (enable != null) {
      // TRUE is written as "1" and FALSE as "0", the same encoding the two read paths expect.
      element.setAttribute("Enable", true == enable.booleanValue() ? "1" : "0");
    }

    if (interval != null) {
      // Writes the name, not the code, and throws for a code outside 0 to 5.
      element.setAttribute("Interval", getIntervalValue());
    }

    if (message != null) {
      element.setAttribute("Message", message);
    }

    java.util.Vector<?> v = this.getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    return element;
  }

  // ///////////////////////////////////////////////////////////////
  // XML generating section
  // ///////////////////////////////////////////////////////////////
  @Override
  public void doSerialize(java.io.OutputStream os_for_xml_generating)
      throws com.ralrora.scm.common.configobject.ValidationException {
    try {
      // validate before generating xml
      validate();

      // attribues section
      StringBuffer strAttrs = new StringBuffer("<DhcpPopupMessage ");

      if (enable != null) {
        strAttrs.append("Enable=").append(true == enable.booleanValue() ? "\"1\" " : "\"0\" ");
      }

      if (interval != null) {
        strAttrs.append("Interval=\"").append(getIntervalValue()).append("\" ");
      }

      if (message != null) {
        strAttrs.append("Message=\"").append(AbstractSchema.checkXMLContent(message)).append("\" ");
      }

      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }

      // Attributes appear in the fixed order Enable, Interval, Message, NameSpace. For example, an
      // enabled node with code 2 and no children gives <DhcpPopupMessage Enable="1"
      // Interval="EVERY_MINUTE" Message="..." NameSpace="enforcer"/>. Only Message passes through
      // checkXMLContent, because the interval names are fixed constants.
      os_for_xml_generating.write((strAttrs.toString().trim()).getBytes("UTF-8"));

      // children section
      boolean closed = false;
      java.util.Vector<?> v = this.getChildren();
      int cNum = v.size();

      if (cNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;

        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }

      // close section
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</DhcpPopupMessage>".getBytes("UTF-8"));
      }
    } catch (java.io.IOException e) {
      // Write failures are reported through the same checked exception as validation errors,
      // carrying only the message text.
      throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
    }
  }
}
