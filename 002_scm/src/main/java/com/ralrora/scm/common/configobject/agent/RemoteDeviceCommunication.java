/*
 * Holds one configuration record with a single required attribute, DeviceName, and moves it
 * between SAX attributes, DOM elements and a UTF-8 stream. Both initByAttributes and
 * importFromElement fail when the attribute is missing, and validate applies the same rule before
 * exportToElement or doSerialize writes anything. setDeviceName throws Error when isReadonly
 * reports true, but accepts null, so a null stored through it is caught only at export time.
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

public class RemoteDeviceCommunication extends AbstractSchema
{
  private static final long serialVersionUID = 1L;
  /**
   * Required: only null is rejected, so an empty string passes every check in this class.
   */
  private String deviceName;

  public RemoteDeviceCommunication()
  {
    this.nameSpace = "agent";
  }

  public String getObjectTypeName()
  {
    return "RemoteDeviceCommunication";
  }

  public String getDeviceName()
  {
    return this.deviceName;
  }

  public void setDeviceName(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.deviceName = value;
  }

  public int getObjectType()
  {
    return 327743;
  }

  public void validate()
    throws ValidationException
  {
    if (this.deviceName == null)
      throw new ValidationException("RemoteDeviceCommunication/DeviceName: attribute is required!");
  }

  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
  }

  public void putTextContent(String tContent)
    throws SAXException
  {
  }

  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      // Unlike the optional attributes of RemoteAccessAction, absence is an error here; the
      // ValidationException is wrapped in SAXException by the catch below.
      String value = attris.getValue("DeviceName");
      if (value == null) {
        throw new ValidationException("RemoteDeviceCommunication/DeviceName: attribute is required!");
      }

      this.deviceName = value;
    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly()
  {
    super.setReadonly();
  }

  public void checkIntegrity()
    throws SAXException
  {
  }

  public void importFromElement(Element element)
    throws ValidationException
  {
    // Rejects an element whose name does not match exactly before reading its attributes; child
    // elements are not read.
    if (!"RemoteDeviceCommunication".equals(element.getNodeName())) {
      throw new ValidationException("RemoteDeviceCommunication: can't import element(" + 
        element.getNodeName() + ")!");
    }

    String value = XMLHelper.getAttribute(element, "DeviceName");
    if (value == null) {
      throw new ValidationException("RemoteDeviceCommunication/DeviceName: attribute is required!");
    }

    this.deviceName = value;
  }

  public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();

    Element element = doc.createElement("RemoteDeviceCommunication");
    if (this.deviceName != null) {
      element.setAttribute("DeviceName", this.deviceName);
    }
    Vector children = getChildren();
    Transportable child = null;
    for (int i = 0; i < children.size(); i++) {
      child = (Transportable)children.get(i);
      element.appendChild(child.exportToElement(doc));
    }

    return element;
  }

  public void doSerialize(OutputStream out)
    throws ValidationException
  {
    // Validation runs before the try block, so a missing DeviceName surfaces as
    // ValidationException with its own message rather than through the IOException handler.
    validate();
    try
    {
      StringBuffer strAttrs = new StringBuffer("<RemoteDeviceCommunication ");
      if (this.deviceName != null) {
        // The device name is passed through checkXMLContent before it is quoted, while the
        // namespace below is appended unchanged.
        strAttrs.append("DeviceName=\"").append(checkXMLContent(this.deviceName)).append("\" ");
      }
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      out.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;

      Vector children = getChildren();
      int childCount = children.size();
      Transportable child;
      if (childCount > 0) {
        // '>' ends the start tag before the children are written
        out.write(62);
        closed = true;
        for (int i = 0; i < children.size(); i++) {
          child = (Transportable)children.get(i);
          child.doSerialize(out);
        }

      }

      // With no children the tag self-closes right after the trimmed attributes; otherwise the
      // closing tag follows the serialized children.
      if (!closed)
        out.write("/>".getBytes("UTF-8"));
      else
        out.write("</RemoteDeviceCommunication>".getBytes("UTF-8"));
    }
    catch (IOException e) {
      throw new ValidationException(e.getMessage());
    }
  }
}
