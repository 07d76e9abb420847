/*
 * Holds a pair of required integer counts, HiPassed and HiFailed, for a report, and converts them
 * between Java fields and XML. Input arrives as SAX attributes via initByAttributes or as a DOM
 * element via importFromElement, and each attribute string is parsed with Integer.valueOf. Output
 * is a DOM element or UTF-8 text on a stream, and both output paths run validate first.
 * placeSonObject ignores nested objects, and the setters refuse changes once the object is
 * read-only.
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

/**
 *  The schema class ReHiStatus
 *
 */
public class ReHiStatus extends ConfigObject {

  private static final long serialVersionUID = 1L;

  /**
   * Boxed so that null can mean not yet set; validate treats null as missing, while any int value,
   * including zero or a negative number, is accepted.
   */
  private Integer hiPassed;
  private Integer hiFailed;

  public ReHiStatus() {
      this.nameSpace = "report";
  }
  
  public String getObjectTypeName() {
    return "ReHiStatus";
  }
  
  public Integer getHiPassed() {
    return this.hiPassed;
  }
  public void setHiPassed(Integer value) {
    // Writing to a read-only object throws an Error, which ordinary catch (Exception) blocks do
    // not intercept.
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.hiPassed = value;
  }

  public Integer getHiFailed() {
    return this.hiFailed;
  }
  public void setHiFailed(Integer value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.hiFailed = value;
  }

  public int getObjectType() {
    return 131114;
  }

  /**
   * Only the first missing count is reported, and HiPassed is checked before HiFailed.
   */
  public void validate() throws ValidationException {
    // validate attributes
    if (this.hiPassed==null) throw new ValidationException("ReHiStatus/HiPassed: attribute is required!");
    if (this.hiFailed==null) throw new ValidationException("ReHiStatus/HiFailed: attribute is required!");
  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException { 
  } 
  
  public void putTextContent(String tContent) throws SAXException { 
  }

  /**
   * HiPassed is set before HiFailed is looked at, so a failure on HiFailed leaves the new HiPassed
   * in place. Every failure reaches the parser as a SAXException that wraps the
   * ValidationException.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    String tmpValue;

     try {
    // attribute HiPassed 
      tmpValue = attris.getValue("HiPassed");
      if (tmpValue == null) throw new ValidationException("ReHiStatus/HiPassed: attribute is required!");
      else {
        // The value must parse as a decimal int: "12" becomes 12, while "12.5", "abc" or anything
        // above 2147483647 makes Integer.valueOf throw, and the catch turns that into a
        // ValidationException quoting the bad text.
        try { this.hiPassed = Integer.valueOf(tmpValue); }
        catch(RuntimeException e) { throw new ValidationException("ReHiStatus/HiPassed: invalid attribute value:" + tmpValue + "! " + e.getMessage()); }
        catch(Exception e) { throw new ValidationException("ReHiStatus/HiPassed: invalid attribute value:" + tmpValue + "! " + e.getMessage()); }
      }

    // attribute HiFailed 
      tmpValue = attris.getValue("HiFailed");
      if (tmpValue == null) throw new ValidationException("ReHiStatus/HiFailed: attribute is required!");
      else {
        try { this.hiFailed = Integer.valueOf(tmpValue); }
        catch(RuntimeException e) { throw new ValidationException("ReHiStatus/HiFailed: invalid attribute value:" + tmpValue + "! " + e.getMessage()); }
        catch(Exception e) { throw new ValidationException("ReHiStatus/HiFailed: invalid attribute value:" + tmpValue + "! " + e.getMessage()); }
      }

    } catch(RuntimeException e) {
      throw new SAXException(e);
    } catch(Exception e) {
      throw new SAXException(e);
    }
  }
  
  public void setReadonly() {
    super.setReadonly();
  }

  public void checkIntegrity() throws SAXException {
  }
  
  /**
   * The element name must be exactly ReHiStatus. The parsing rules match initByAttributes, but
   * errors stay ValidationException instead of being wrapped for SAX.
   */
  public void importFromElement(Element element) throws ValidationException {
    if(!"ReHiStatus".equals(element.getNodeName())) 
      throw new ValidationException("ReHiStatus: can't import element("+element.getNodeName()+")!");
    String str;
    str = XMLHelper.getAttribute(element, "HiPassed");
    if (str == null) throw new ValidationException("ReHiStatus/HiPassed: attribute is required!");
    else {
      try { this.hiPassed = Integer.valueOf(str); }
      catch(RuntimeException e) { throw new ValidationException("ReHiStatus/HiPassed: invalid attribute value:" + str + "! " + e.getMessage()); }
      catch(Exception e) { throw new ValidationException("ReHiStatus/HiPassed: invalid attribute value:" + str + "! " + e.getMessage()); }
    }
    str = XMLHelper.getAttribute(element, "HiFailed");
    if (str == null) throw new ValidationException("ReHiStatus/HiFailed: attribute is required!");
    else {
      try { this.hiFailed = Integer.valueOf(str); }
      catch(RuntimeException e) { throw new ValidationException("ReHiStatus/HiFailed: invalid attribute value:" + str + "! " + e.getMessage()); }
      catch(Exception e) { throw new ValidationException("ReHiStatus/HiFailed: invalid attribute value:" + str + "! " + e.getMessage()); }
    }
  }
  
  public Element exportToElement(Document doc) throws ValidationException {
    // After validation both counts are non-null, so their toString values always become
    // attributes.
    this.validate();

    Element element = doc.createElement("ReHiStatus");

    // export the attributes
    if (this.hiPassed != null) element.setAttribute("HiPassed", this.hiPassed.toString());
    if (this.hiFailed != null) element.setAttribute("HiFailed", this.hiFailed.toString());

    Vector v = this.getChildren();
    for(int i=0; i<v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      // do internal validation
      this.validate();
      int i;

      // serialize attributes
      StringBuffer strAttrs = new StringBuffer("<ReHiStatus ");
      // Integers are appended directly, without the checkXMLContent pass used for string
      // attributes; with 3 passed and 1 failed the tag begins <ReHiStatus HiPassed="3"
      // HiFailed="1" NameSpace="report".
      if (this.hiPassed != null) strAttrs.append("HiPassed=\"").append(this.hiPassed.toString()).append("\" ");
      if (this.hiFailed != null) strAttrs.append("HiFailed=\"").append(this.hiFailed.toString()).append("\" ");
      if (this.nameSpace != null && this.nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      // trim removes the space left after the last attribute before the bytes are written.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      // serialize the child objects
      boolean closed = false;
      Vector v = this.getChildren();
      int cNum = v.size();
      // With no children the tag self-closes; otherwise '>' is written as a single byte, the
      // children write themselves, and the end tag closes the element.
      if(cNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;
        for(i=0; i<v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else {
        os_for_xml_generating.write("</ReHiStatus>".getBytes("UTF-8"));
      }
    }
    catch(IOException e) {
      // Only the message of the I/O error is kept in the ValidationException.
      throw new ValidationException(e.getMessage());
    }
  }
}
