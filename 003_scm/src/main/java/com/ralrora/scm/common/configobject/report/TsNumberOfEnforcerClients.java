/*
 * Holds one report record: a required event type kept as an Integer code 0–4 with a matching text
 * name, three optional Long values (start time, end time, time scale), and a list of
 * TsNumberOfEnforcerClient children held in the inherited child group keyed 131167. It is filled
 * either from SAX attributes plus placeSonObject calls, or from a DOM element through
 * importFromElement, which also builds the children. It is written out either as a DOM element or
 * as UTF-8 XML bytes on a stream, and both paths first call validate to confirm the event type is
 * set. The setters and add methods throw an Error once setReadonly has been called, and
 * setReadonly also locks each child.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TsNumberOfEnforcerClients extends ConfigObject
{
  /**
   * Integer codes for the event type; getEventTypeValue and setEventTypeValue map between a code
   * and the uppercase name of the same constant, e.g. 2 and "DISCONNECTED".
   */
  public final static Integer AUTHENTICATED = 0;

  public final static Integer REJECTED = 1;

  public final static Integer DISCONNECTED = 2;

  public final static Integer PASSED = 3;

  public final static Integer FAILED = 4;

  private static final long serialVersionUID = 1L;
  /**
   * Required by validate; setEventType stores any Integer, and a code outside 0–4 is only rejected
   * when getEventTypeValue runs, e.g. during export.
   */
  private Integer eventType;
  /**
   * Optional; when null, the attribute is left out of both export forms.
   */
  private Long startTime;
  private Long endTime;
  private Long timeScale;

  public TsNumberOfEnforcerClients()
     {
       nameSpace="report";
       // Registers the child group under key 131167 with arguments 0 and Integer.MAX_VALUE; every
       // TsNumberOfEnforcerClient accessor below looks the group up by this key.
       children.put(131167, new ChildGroup(0, Integer.MAX_VALUE));
     }

  public String getObjectTypeName()
  {
    return "TsNumberOfEnforcerClients";
  }

  public Integer getEventType()
  {
    return eventType;
  }

  /**
   * Returns null when no code is set and throws ValidationException for any code outside 0–4, e.g.
   * a 7 stored through setEventType.
   */
  public String getEventTypeValue() throws ValidationException
  {
    if (eventType==null)
      return null;
    String s=null;
    switch (eventType)
    {
      case 0:
        s="AUTHENTICATED";
        break;
      case 1:
        s="REJECTED";
        break;
      case 2:
        s="DISCONNECTED";
        break;
      case 3:
        s="PASSED";
        break;
      case 4:
        s="FAILED";
        break;
      default:
        throw new ValidationException("TsNumberOfEnforcerClients/EventType: invalid attribute value:"+ eventType+"!");
    }
    return s;
  }

  public void setEventType(Integer value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    eventType=value;
  }

  /**
   * Matching is exact and case-sensitive, so "passed" or null throws ValidationException and the
   * current eventType is left unchanged.
   */
  public void setEventTypeValue(String value) throws ValidationException
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    if ("AUTHENTICATED".equals(value))
      eventType=AUTHENTICATED;
    else
    if ("REJECTED".equals(value))
      eventType=REJECTED;
    else
    if ("DISCONNECTED".equals(value))
      eventType=DISCONNECTED;
    else
    if ("PASSED".equals(value))
      eventType=PASSED;
    else
    if ("FAILED".equals(value))
      eventType=FAILED;
    else
        throw new ValidationException("TsNumberOfEnforcerClients/EventType: invalid attribute value:"+ value+"!");
  }

  /**
   * Returns null when the StartTime attribute was absent on import.
   */
  public Long getOptStartTime()
  {
    return startTime;
  }

  public void setOptStartTime(Long value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    startTime=value;
  }

  public Long getOptEndTime()
  {
    return endTime;
  }

  public void setOptEndTime(Long value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    endTime=value;
  }

  public Long getOptTimeScale()
  {
    return timeScale;
  }

  public void setOptTimeScale(Long value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    timeScale=value;
  }

  /**
   * placeSonObject and importFromElement both add children through this method, so they also fail
   * once the object is read-only.
   */
  public void addTsNumberOfEnforcerClient(TsNumberOfEnforcerClient value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    addChild(value);
  }

  public void addTsNumberOfEnforcerClient(int index, TsNumberOfEnforcerClient value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    addChild(index, value);
  }

  /**
   * Builds a new Vector on each call by casting each entry of group 131167, so adding to or
   * removing from the returned Vector leaves the children unchanged.
   */
  public Vector<TsNumberOfEnforcerClient> getTsNumberOfEnforcerClient()
  {
    Vector<TsNumberOfEnforcerClient> v=new Vector<TsNumberOfEnforcerClient>();
    ChildGroup childGroup=children.get(131167);
    for (int i=0;i<childGroup.size();i++)
      v.add((TsNumberOfEnforcerClient)childGroup.get(i));
    return v;
  }

  public int getTsNumberOfEnforcerClientCount()
  {
    ChildGroup childGroup=children.get(131167);
    return childGroup.size();
  }

  public TsNumberOfEnforcerClient getTsNumberOfEnforcerClient(int index)
  {
    ChildGroup childGroup=children.get(131167);
    return (TsNumberOfEnforcerClient)childGroup.get(index);
  }

  public void setTsNumberOfEnforcerClient(int index, TsNumberOfEnforcerClient value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    setChild(index,value);
  }

  /**
   * The read-only check made by the other mutators is not made here before calling the inherited
   * removeChild.
   */
  public void removeTsNumberOfEnforcerClient(TsNumberOfEnforcerClient value)
  {
    removeChild(value);
  }

  public int getObjectType()
  {
    // Type code for this object; its child group is keyed 131167.
    return 131166;
  }

  /**
   * Only eventType is checked; the optional Longs and the number of children are not. Both export
   * methods call this first.
   */
  public void validate() throws ValidationException
  {
    if (eventType==null)
      throw new ValidationException("TsNumberOfEnforcerClients/EventType: attribute is required!");
  }

  /**
   * TsNumberOfEnforcerClient objects are added, and a failure such as the read-only Error is
   * wrapped in SAXException; objects of any other type are ignored without error.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException
  {
    if (sonObject instanceof TsNumberOfEnforcerClient)
    {
      try
      {
        addTsNumberOfEnforcerClient((TsNumberOfEnforcerClient)sonObject);
      }
      catch(Exception e)
      {
        throw new SAXException(e);
      }
      return;
    }
  }

  public void putTextContent(String tContent) throws SAXException
  {
  }

  public void initByAttributes(Attributes attris) throws SAXException
  {
    try
    {
      String value;
      // EventType must be present and be one of the five names; these failures and all others
      // below are wrapped in the outer SAXException.
      value=attris.getValue("EventType");
      if (value==null)
        throw new ValidationException("TsNumberOfEnforcerClients/EventType: attribute is required!");
      setEventTypeValue(value);
      value=attris.getValue("StartTime");
      if (value!=null)
      {
        try
        {
          // new Long accepts only decimal text in long range, so "12a" or an empty string is
          // reported as an invalid StartTime. The fields are assigned directly, not through the
          // setters, so no read-only check applies here.
          startTime=new Long(value);
        }
        catch(Exception e)
        {
          throw new ValidationException("TsNumberOfEnforcerClients/StartTime: invalid attribute value:"+ value+"! "+e.getMessage());
        }
      }
      value=attris.getValue("EndTime");
      if (value!=null)
      {
        try
        {
          endTime=new Long(value);
        }
        catch(Exception e)
        {
          throw new ValidationException("TsNumberOfEnforcerClients/EndTime: invalid attribute value:"+ value+"! "+e.getMessage());
        }
      }
      value=attris.getValue("TimeScale");
      if (value!=null)
      {
        try
        {
          timeScale=new Long(value);
        }
        catch(Exception e)
        {
          throw new ValidationException("TsNumberOfEnforcerClients/TimeScale: invalid attribute value:"+ value+"! "+e.getMessage());
        }
      }
    }
    catch(Exception e)
    {
      throw new SAXException(e);
    }
  }

  /**
   * Locks this object, then every child currently in group 131167.
   */
  public void setReadonly()
  {
    super.setReadonly();
    int objCnt=getTsNumberOfEnforcerClientCount();
    for (int i=0;i<objCnt;i++)
      getTsNumberOfEnforcerClient(i).setReadonly();
  }

  public void checkIntegrity() throws SAXException
  {
  }

  public void importFromElement(Element element) throws ValidationException
  {
    // The element name must match exactly; the attribute steps then mirror initByAttributes but
    // throw ValidationException directly rather than wrapping it in SAXException.
    if (!"TsNumberOfEnforcerClients".equals(element.getNodeName()))
      throw new ValidationException("TsNumberOfEnforcerClients: can't import element("+ element.getNodeName()+ ")!");

    String value;
    value = XMLHelper.getAttribute(element, "EventType");
    if (value==null)
      throw new ValidationException("TsNumberOfEnforcerClients/EventType: attribute is required!");
    setEventTypeValue(value);
    value = XMLHelper.getAttribute(element, "StartTime");
    if (value!=null)
    {
      try
      {
        startTime=new Long(value);
      }
      catch(Exception e)
      {
        throw new ValidationException("TsNumberOfEnforcerClients/StartTime: invalid attribute value:"+ value+"! "+e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "EndTime");
    if (value!=null)
    {
      try
      {
        endTime=new Long(value);
      }
      catch(Exception e)
      {
        throw new ValidationException("TsNumberOfEnforcerClients/EndTime: invalid attribute value:"+ value+"! "+e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "TimeScale");
    if (value!=null)
    {
      try
      {
        timeScale=new Long(value);
      }
      catch(Exception e)
      {
        throw new ValidationException("TsNumberOfEnforcerClients/TimeScale: invalid attribute value:"+ value+"! "+e.getMessage());
      }
    }
    ArrayList<Element> v;
    // Each element returned for that name is imported into a new TsNumberOfEnforcerClient and then
    // added, so a bad child stops the import with the attributes and earlier children already set.
    v = XMLHelper.getChildElementByName(element, "TsNumberOfEnforcerClient");
    for (int i=0;i<v.size();i++)
    {
      TsNumberOfEnforcerClient tsNumberOfEnforcerClientObj=new TsNumberOfEnforcerClient();
      tsNumberOfEnforcerClientObj.importFromElement(v.get(i));
      addTsNumberOfEnforcerClient(tsNumberOfEnforcerClientObj);
    }
  }

  public Element exportToElement(Document doc) throws ValidationException
  {
    // validate runs before any element is created, so a missing eventType throws here and the
    // eventType null check below always passes.
    validate();
    Element element;
    element = doc.createElement("TsNumberOfEnforcerClients");
    if (eventType!=null)
      element.setAttribute("EventType", getEventTypeValue());
    if (startTime!=null)
      element.setAttribute("StartTime", startTime.toString());
    if (endTime!=null)
      element.setAttribute("EndTime", endTime.toString());
    if (timeScale!=null)
      element.setAttribute("TimeScale", timeScale.toString());
    Vector<?> v;
    // Each entry of getChildren is cast to Transportable and its exported element is appended in
    // order.
    v=getChildren();
    for (int i=0;i<v.size();i++)
    {
      Transportable t=(Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
  {
    try
    {
      validate();
      // Each present attribute adds name="value" and a trailing space, and NameSpace is added when
      // nameSpace is non-blank; trim drops the last space, e.g. <TsNumberOfEnforcerClients
      // EventType="PASSED" NameSpace="report".
      StringBuffer strAttrs=new StringBuffer("<TsNumberOfEnforcerClients ");
      if (eventType!=null)
        strAttrs.append("EventType=\"").append(getEventTypeValue()).append("\" ");
      if (startTime!=null)
        strAttrs.append("StartTime=\"").append(startTime.toString()).append("\" ");
      if (endTime!=null)
        strAttrs.append("EndTime=\"").append(endTime.toString()).append("\" ");
      if (timeScale!=null)
        strAttrs.append("TimeScale=\"").append(timeScale.toString()).append("\" ");
      if (nameSpace!=null && nameSpace.trim().length()>0)
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed=false;
      Vector<?> v;
      v=getChildren();
      int cNum=v.size();
      // With children, the start tag is closed with '>', each child writes itself, and the end tag
      // follows; with none, the tag is closed as "/>".
      if (cNum>0)
      {
        os_for_xml_generating.write('>');
        closed=true;
        for (int i=0;i<v.size();i++)
        {
          Transportable t=(Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</TsNumberOfEnforcerClients>".getBytes("UTF-8"));
    }
    catch(IOException e)
    {
      // An IO failure is rethrown as ValidationException carrying only its message; bytes already
      // written stay on the stream.
      throw new ValidationException(e.getMessage());
    }
  }
}
