/*
 * Holds one report sample with three required values: an online-agent count and a total-agent
 * count as Integers, and a time as a Long. The values come either from SAX attributes in
 * initByAttributes or from a DOM element in importFromElement, and both reject a missing or
 * non-numeric attribute. Output goes to a DOM element or as UTF-8 XML bytes to a stream, each
 * after validate confirms all three are set. The setters throw an Error once setReadonly has been
 * called.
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

public class TsOnlineAgent extends ConfigObject
{
  private static final long serialVersionUID = 1L;
  /**
   * No bounds are checked, so negative values or an online count above totalAgents pass validate.
   */
  private Integer numberOfOnlineAgents;
  private Integer totalAgents;
  private Long time;

  public TsOnlineAgent()
     {
       // Unlike TsNumberOfEnforcerClients, no child group is registered here.
       nameSpace="report";
     }

  public String getObjectTypeName()
  {
    return "TsOnlineAgent";
  }

  public Integer getNumberOfOnlineAgents()
  {
    return numberOfOnlineAgents;
  }

  public void setNumberOfOnlineAgents(Integer value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    numberOfOnlineAgents=value;
  }

  public Integer getTotalAgents()
  {
    return totalAgents;
  }

  public void setTotalAgents(Integer value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    totalAgents=value;
  }

  public Long getTime()
  {
    return time;
  }

  public void setTime(Long value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    time=value;
  }

  public int getObjectType()
  {
    return 131161;
  }

  /**
   * Checks run in attribute order, so when several values are missing the message names the first,
   * e.g. NumberOfOnlineAgents.
   */
  public void validate() throws ValidationException
  {
    if (numberOfOnlineAgents==null)
      throw new ValidationException("TsOnlineAgent/NumberOfOnlineAgents: attribute is required!");
    if (totalAgents==null)
      throw new ValidationException("TsOnlineAgent/TotalAgents: attribute is required!");
    if (time==null)
      throw new ValidationException("TsOnlineAgent/Time: attribute is required!");
  }

  /**
   * Any nested object passed here is discarded without error.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException
  {
  }

  public void putTextContent(String tContent) throws SAXException
  {
  }

  public void initByAttributes(Attributes attris) throws SAXException
  {
    try
    {
      String value;
      // Each attribute is required and parsed in turn; the first failure stops the method with the
      // earlier fields already assigned and is wrapped in SAXException.
      value=attris.getValue("NumberOfOnlineAgents");
      if (value==null)
        throw new ValidationException("TsOnlineAgent/NumberOfOnlineAgents: attribute is required!");
      try
      {
        // new Integer accepts only decimal text in int range, so "3000000000" or "1.5" is reported
        // as an invalid value.
        numberOfOnlineAgents=new Integer(value);
      }
      catch(Exception e)
      {
        throw new ValidationException("TsOnlineAgent/NumberOfOnlineAgents: invalid attribute value:"+ value+"! "+e.getMessage());
      }
      value=attris.getValue("TotalAgents");
      if (value==null)
        throw new ValidationException("TsOnlineAgent/TotalAgents: attribute is required!");
      try
      {
        totalAgents=new Integer(value);
      }
      catch(Exception e)
      {
        throw new ValidationException("TsOnlineAgent/TotalAgents: invalid attribute value:"+ value+"! "+e.getMessage());
      }
      value=attris.getValue("Time");
      if (value==null)
        throw new ValidationException("TsOnlineAgent/Time: attribute is required!");
      try
      {
        time=new Long(value);
      }
      catch(Exception e)
      {
        throw new ValidationException("TsOnlineAgent/Time: invalid attribute value:"+ value+"! "+e.getMessage());
      }
    }
    catch(Exception e)
    {
      throw new SAXException(e);
    }
  }

  public void setReadonly()
  {
    // Adds nothing to the inherited behaviour, since this class keeps no typed children of its own
    // to lock.
    super.setReadonly();
  }

  public void checkIntegrity() throws SAXException
  {
  }

  public void importFromElement(Element element) throws ValidationException
  {
    // Parses the same three attributes as initByAttributes, but throws ValidationException
    // directly; no child elements are read.
    if (!"TsOnlineAgent".equals(element.getNodeName()))
      throw new ValidationException("TsOnlineAgent: can't import element("+ element.getNodeName()+ ")!");

    String value;
    value = XMLHelper.getAttribute(element, "NumberOfOnlineAgents");
    if (value==null)
      throw new ValidationException("TsOnlineAgent/NumberOfOnlineAgents: attribute is required!");
    try
    {
      numberOfOnlineAgents=new Integer(value);
    }
    catch(Exception e)
    {
      throw new ValidationException("TsOnlineAgent/NumberOfOnlineAgents: invalid attribute value:"+ value+"! "+e.getMessage());
    }
    value = XMLHelper.getAttribute(element, "TotalAgents");
    if (value==null)
      throw new ValidationException("TsOnlineAgent/TotalAgents: attribute is required!");
    try
    {
      totalAgents=new Integer(value);
    }
    catch(Exception e)
    {
      throw new ValidationException("TsOnlineAgent/TotalAgents: invalid attribute value:"+ value+"! "+e.getMessage());
    }
    value = XMLHelper.getAttribute(element, "Time");
    if (value==null)
      throw new ValidationException("TsOnlineAgent/Time: attribute is required!");
    try
    {
      time=new Long(value);
    }
    catch(Exception e)
    {
      throw new ValidationException("TsOnlineAgent/Time: invalid attribute value:"+ value+"! "+e.getMessage());
    }
  }

  public Element exportToElement(Document doc) throws ValidationException
  {
    validate();
    Element element;
    element = doc.createElement("TsOnlineAgent");
    if (numberOfOnlineAgents!=null)
      element.setAttribute("NumberOfOnlineAgents", numberOfOnlineAgents.toString());
    if (totalAgents!=null)
      element.setAttribute("TotalAgents", totalAgents.toString());
    if (time!=null)
      element.setAttribute("Time", time.toString());
    Vector<?> v;
    // Each entry of getChildren is cast to Transportable and appended; this class adds no children
    // itself.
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
      // With all values set and no children this writes, e.g., <TsOnlineAgent
      // NumberOfOnlineAgents="3" TotalAgents="10" Time="1000" NameSpace="report"/>, with the
      // trailing space trimmed before "/>".
      StringBuffer strAttrs=new StringBuffer("<TsOnlineAgent ");
      if (numberOfOnlineAgents!=null)
        strAttrs.append("NumberOfOnlineAgents=\"").append(numberOfOnlineAgents.toString()).append("\" ");
      if (totalAgents!=null)
        strAttrs.append("TotalAgents=\"").append(totalAgents.toString()).append("\" ");
      if (time!=null)
        strAttrs.append("Time=\"").append(time.toString()).append("\" ");
      if (nameSpace!=null && nameSpace.trim().length()>0)
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed=false;
      Vector<?> v;
      v=getChildren();
      int cNum=v.size();
      // With children, the start tag is closed with '>', each child writes itself, and the end tag
      // follows; with none, it is closed as "/>".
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
        os_for_xml_generating.write("</TsOnlineAgent>".getBytes("UTF-8"));
    }
    catch(IOException e)
    {
      // An IO failure becomes ValidationException with only its message; bytes already written
      // stay on the stream.
      throw new ValidationException(e.getMessage());
    }
  }
}
