/*
 * Holds one report data point, a required integer NumberOfBlockedApp and a required long Time, and
 * converts it between object, SAX attributes, DOM element and UTF-8 XML text. Both readers parse
 * the two attributes the same way and reject a missing or non-numeric value. Both writers call
 * validate first, so an object missing either value is never written. placeSonObject and
 * putTextContent ignore their input, and once setReadonly has been called the setters throw Error.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class TsNumberOfBlockedApp extends ConfigObject {
  private static final long serialVersionUID = 1L;

  /**
   * Required; parsed with Integer.valueOf, so a value outside int range such as "3000000000" is
   * rejected as invalid.
   */
  private Integer numberOfBlockedApp;

  /**
   * Required; parsed with Long.valueOf and written back with toString, so e.g. "0042" is read as
   * 42 and exported as "42".
   */
  private Long time;

  public TsNumberOfBlockedApp() {
    this.nameSpace = "report";
  }

  public String getObjectTypeName() {
    return "TsNumberOfBlockedApp";
  }

  public Integer getNumberOfBlockedApp() {
    return this.numberOfBlockedApp;
  }

  public void setNumberOfBlockedApp(Integer numberOfBlockedApp_) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.numberOfBlockedApp = numberOfBlockedApp_;
  }

  public Long getTime() {
    return this.time;
  }

  public void setTime(Long time_) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.time = time_;
  }

  public int getObjectType() {
    return 131158;
  }

  /**
   * NumberOfBlockedApp is checked first, so when both values are missing the message names only
   * it.
   */
  public void validate() throws ValidationException {
    if (this.numberOfBlockedApp == null) {
      throw new ValidationException(
          "TsNumberOfBlockedApp/NumberOfBlockedApp: attribute is required!");
    }
    if (this.time == null)
      throw new ValidationException(
          "TsNumberOfBlockedApp/Time: attribute is required!");
  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  }

  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * Each attribute must be present and numeric; any failure becomes a ValidationException carrying
   * the bad value, which the outer catch wraps in SAXException.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = attris.getValue("NumberOfBlockedApp");
      if (value == null)
        throw new ValidationException(
            "TsNumberOfBlockedApp/NumberOfBlockedApp: attribute is required!");
      try {
        // A value like "12abc" makes Integer.valueOf throw NumberFormatException, which is caught
        // by the RuntimeException branch.
        this.numberOfBlockedApp = Integer.valueOf(value);
      } catch (RuntimeException e) {
        throw new ValidationException(
            "TsNumberOfBlockedApp/NumberOfBlockedApp: invalid attribute value:"
                + value + "! " + e.getMessage());
      } catch (Exception e) {
        throw new ValidationException(
            "TsNumberOfBlockedApp/NumberOfBlockedApp: invalid attribute value:"
                + value + "! " + e.getMessage());
      }
      value = attris.getValue("Time");
      if (value == null)
        throw new ValidationException(
            "TsNumberOfBlockedApp/Time: attribute is required!");
      try {
        this.time = Long.valueOf(value);
      } catch (RuntimeException e) {
        throw new ValidationException(
            "TsNumberOfBlockedApp/Time: invalid attribute value:" + value + "! "
                + e.getMessage());
      } catch (Exception e) {
        throw new ValidationException(
            "TsNumberOfBlockedApp/Time: invalid attribute value:" + value + "! "
                + e.getMessage());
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

  /**
   * Same checks as initByAttributes, but errors stay ValidationException; Time is read only after
   * NumberOfBlockedApp succeeds, so a bad Time leaves the new count already stored.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"TsNumberOfBlockedApp".equals(element.getNodeName())) {
      throw new ValidationException(
          "TsNumberOfBlockedApp: can't import element("
              + element.getNodeName() + ")!");
    }
    String value = XMLHelper.getAttribute(element, "NumberOfBlockedApp");
    if (value == null)
      throw new ValidationException(
          "TsNumberOfBlockedApp/NumberOfBlockedApp: attribute is required!");
    try {
      this.numberOfBlockedApp = Integer.valueOf(value);
    } catch (RuntimeException e) {
      throw new ValidationException(
          "TsNumberOfBlockedApp/NumberOfBlockedApp: invalid attribute value:"
              + value + "! " + e.getMessage());
    } catch (Exception e) {
      throw new ValidationException(
          "TsNumberOfBlockedApp/NumberOfBlockedApp: invalid attribute value:"
              + value + "! " + e.getMessage());
    }
    value = XMLHelper.getAttribute(element, "Time");
    if (value == null)
      throw new ValidationException(
          "TsNumberOfBlockedApp/Time: attribute is required!");
    try {
      this.time = Long.valueOf(value);
    } catch (RuntimeException e) {
      throw new ValidationException(
          "TsNumberOfBlockedApp/Time: invalid attribute value:" + value + "! "
              + e.getMessage());
    } catch (Exception e) {
      throw new ValidationException(
          "TsNumberOfBlockedApp/Time: invalid attribute value:" + value + "! "
              + e.getMessage());
    }
  }

  /**
   * Validates first, so the null checks below both pass; any inherited children are still exported
   * after the attributes.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("TsNumberOfBlockedApp");

    if (this.numberOfBlockedApp != null) {
      element.setAttribute("NumberOfBlockedApp", this.numberOfBlockedApp
          .toString());
    }
    if (this.time != null) {
      element.setAttribute("Time", this.time.toString());
    }
    Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating)
      throws ValidationException {
    try {
      this.validate();
      StringBuffer strAttrs = new StringBuffer("<TsNumberOfBlockedApp ");
      if (this.numberOfBlockedApp != null) {
        strAttrs.append("NumberOfBlockedApp=\"").append(
            this.numberOfBlockedApp.toString()).append("\" ");
      }
      if (this.time != null) {
        strAttrs.append("Time=\"").append(this.time.toString()).append("\" ");
      }
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      // e.g. count 3 and time 1000 with no children produce <TsNumberOfBlockedApp
      // NumberOfBlockedApp="3" Time="1000" NameSpace="report"/>, because trim drops the trailing
      // space before the closing "/>".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      if (cNum > 0) {
        // 62 is the byte for '>', which ends the start tag before any children write themselves.
        os_for_xml_generating.write(62);
        closed = true;

        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating
            .write("</TsNumberOfBlockedApp>".getBytes("UTF-8"));
    } catch (IOException e) {
      // IO failures are rethrown as ValidationException, and only the message is kept.
      throw new ValidationException(e.getMessage());
    }
  }
}
