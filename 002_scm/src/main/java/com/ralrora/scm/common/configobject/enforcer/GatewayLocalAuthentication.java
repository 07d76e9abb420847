/*
 * Holds one required Boolean flag that appears in XML as the Enable attribute, with "1" for true
 * and "0" for false. The flag is filled either from SAX attributes by initByAttributes or from a
 * DOM element by importFromElement. It is written by exportToElement or doSerialize, and both call
 * validate first. No child objects or text are taken in, and setReadonly blocks later calls to
 * setEnable.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class GatewayLocalAuthentication extends AbstractSchema {

  private static final long serialVersionUID = 1L;
  /**
   * Null means the flag has not been set, and validate rejects that. After either import path it
   * is never null, because any attribute value maps to true or false.
   */
  private Boolean enable;

  public GatewayLocalAuthentication() {
    nameSpace = "enforcer";
  }

  @Override
  public String getObjectTypeName() {
    return "GatewayLocalAuthentication";
  }

  public Boolean getEnable() {
    return enable;
  }

  /**
   * A null value is accepted here and is only rejected later by validate. On a read-only object an
   * Error is thrown, not an exception.
   */
  public void setEnable(Boolean value) {
    if ( isReadonly() )
      throw new Error("The schema object is got by readonly, can't be changed!");
    enable = value;
  }

  public int getObjectType() {
    return 393234;
  }

  public void validate() throws ValidationException {
    if ( enable == null )
        throw new ValidationException("GatewayLocalAuthentication/Enable: attribute is required!");
  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  }

  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * Only the exact string "1" gives true, and any other value such as "true" or "0" gives false. A
   * missing attribute reaches the caller wrapped in a SAXException.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = attris.getValue("Enable");
      if ( value == null )
        throw new ValidationException("GatewayLocalAuthentication/Enable: attribute is required!");
      enable = "1".equals(value);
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

  public void importFromElement(Element element) throws ValidationException {
    if (!"GatewayLocalAuthentication".equals(element.getNodeName())) {
      throw new ValidationException("GatewayLocalAuthentication: can't import element(" + element.getNodeName() + ")!");
    }
    // Uses the same mapping as initByAttributes, but a missing attribute throws
    // ValidationException directly.
    String value = XMLHelper.getAttribute(element,"Enable");
    if ( value == null ) 
      throw new ValidationException("GatewayLocalAuthentication/Enable: attribute is required!");
    enable = "1".equals(value);
  }

  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("GatewayLocalAuthentication");
    // After validate the flag is non-null, so true exports as Enable="1" and false as Enable="0",
    // which importFromElement reads back to the same value.
    if ( enable != null )
      element.setAttribute("Enable", enable ? "1" : "0");
    Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try
    {
      validate();
      // With enable true and the default namespace, the output is <GatewayLocalAuthentication
      // Enable="1" NameSpace="enforcer"/>. The trim removes the trailing space before '/>' or '>'
      // is written.
      StringBuffer strAttrs = new StringBuffer("<GatewayLocalAuthentication ");
      if ( enable != null )
        strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
    if ( nameSpace != null && nameSpace.trim().length() > 0)
      strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      if ( cNum > 0 ) {
        os_for_xml_generating.write('>');
        closed = true;
        for( int i = 0; i < v.size() ; i++ ) {
          Transportable t = (Transportable)v.get(i);
                t.doSerialize(os_for_xml_generating);
          }
      }
      if ( !closed )
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</GatewayLocalAuthentication>".getBytes("UTF-8"));
    }
    catch (IOException e) {
      throw new ValidationException(e.getMessage());
    }
  }

}
