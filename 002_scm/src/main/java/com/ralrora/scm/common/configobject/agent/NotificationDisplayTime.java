/*
 * Holds one optional integer, Time, for a NotificationDisplayTime element in the agent namespace,
 * and moves it between SAX attributes, DOM elements and UTF-8 XML bytes. Values come in through
 * initByAttributes during SAX parsing or through importFromElement from a DOM tree. They go out
 * through exportToElement or doSerialize, and both of these call validate first. The setter
 * refuses changes once the object is read-only.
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

public class NotificationDisplayTime extends AbstractSchema {
  private static final long serialVersionUID = 1L;

  /**
   * Null means no Time attribute was read or set. Both export paths then omit the attribute
   * instead of writing the default.
   */
  private Integer time; // -opt- default=15

  public NotificationDisplayTime() {
    super();
    this.nameSpace = "agent";
  }

  public String getObjectTypeName() {
    return "NotificationDisplayTime";
  }
/**
 * 
 * @return: real default value
 */
  public Integer getDefTime() {
    // Fixed fallback of 15, the same value the field note names. It is never stored in time, so
    // getOptTime still returns null when nothing was set.
    return 15;
  }
/**
 * 
 * @return: real assigned value
 */
  public Integer getOptTime() {
    return time;
  }
/**
 * 
 * @param value:real value to be assigned
 */
  public void setOptTime(Integer value) {
    // Throws Error rather than an Exception, so callers' catch (Exception) blocks do not intercept
    // it.
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    time = value;
  }

  public int getObjectType() {
    return 327713;
  }

  public void validate() throws ValidationException {
  
  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  }
  public void putTextContent(String tContent) throws SAXException {

  }
public void initByAttributes(Attributes attris) throws SAXException {
try{

  // A missing attribute leaves time unchanged. Time="30" stores 30. Time="abc" makes
  // Integer.valueOf throw; that becomes a ValidationException naming the value, which the outer
  // handlers then wrap in SAXException.
  String value = attris.getValue("Time");
  if (value != null) {
    try {
      this.time = Integer.valueOf(value);
    }
    catch (RuntimeException e) {
      throw new ValidationException("NotificationDisplayTime/Time: invalid attribute value:"+value+"! "+e.getMessage());
    }
    catch (Exception e) {
      throw new ValidationException("NotificationDisplayTime/Time: invalid attribute value:"+value+"! "+e.getMessage());
    }
  }
}catch(RuntimeException e)
{
  throw new SAXException(e);
}
catch(Exception e)
{
  throw new SAXException(e);
}
}
  public void setReadonly() {
    super.setReadonly();  }
  public void checkIntegrity() throws SAXException {

  }
  public void importFromElement(Element element) throws ValidationException {
    // Rejects any element whose node name is not exactly NotificationDisplayTime before reading
    // attributes.
    if (!"NotificationDisplayTime".equals(element.getNodeName())) {
      throw new ValidationException("NotificationDisplayTime: can't import element("+element.getNodeName()+")!");
    }
    String value = XMLHelper.getAttribute(element,"Time");
  if (value != null) {
    try{
    this.time = Integer.valueOf(value);
    }catch(Exception e)
    {
      throw new ValidationException("NotificationDisplayTime/Time: invalid attribute value:"+value+"! "+e.getMessage());
    }
   }

  }

  public Element exportToElement(Document doc) throws ValidationException {
    this.validate();
    Element element = doc.createElement("NotificationDisplayTime");
    // The attribute is written only when time is set, so a null time stays absent in the output.
    if (time != null) {
    element.setAttribute("Time",time.toString());
  }

    
    
    // Child elements come only from getChildren(). Each entry is cast to Transportable and
    // exported recursively.
    Vector<?> v = this.getChildren();
    for (int i=0;i<v.size();i++)
    {
      Transportable t = (Transportable) v.get(i);
      element.appendChild( t.exportToElement(doc));
    }
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
    this.validate();

    // Builds the start tag as text. For time=15, the agent namespace and no children, the output
    // is <NotificationDisplayTime Time="15" NameSpace="agent"/>; the trim removes the trailing
    // space before the tag is closed.
    StringBuffer strAttrs = new StringBuffer("<NotificationDisplayTime ");
      if (time != null) {
      strAttrs.append("Time=\"").append(time.toString()).append("\" ");
    }

      // NameSpace is written in this byte output but not by exportToElement. A null or blank
      // namespace is skipped.
      if (this.nameSpace!=null && this.nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    
    boolean closed = false;
    
    Vector<?> v = this.getChildren();
    
    int cNum=v.size();
    
    // With no children the start tag is closed as an empty element. Otherwise '>' is written, each
    // child serializes itself, and an explicit end tag follows.
    if (cNum>0)
    {
      os_for_xml_generating.write('>');
      closed = true;
      for (int i=0;i<v.size();i++)
      {
        Transportable t = (Transportable) v.get(i);
        t.doSerialize(os_for_xml_generating);
      }
    }
    if (!closed)
    {
      os_for_xml_generating.write("/>".getBytes("UTF-8"));
    }
    else
    {
      os_for_xml_generating.write("</NotificationDisplayTime>".getBytes("UTF-8"));
    }
    }
    catch (IOException e)
    {

      // Write failures surface as ValidationException carrying only the IOException message.
      throw new ValidationException(e.getMessage());
    }
  }

}
