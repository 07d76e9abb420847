/*
 * Describes an agent for reports by two required strings, AgentType and AgentVersion. Values
 * arrive through the setters, through SAX attributes in initByAttributes, or through a DOM element
 * in importFromElement. Each input path rejects a missing attribute at once. Output goes through
 * exportToElement or doSerialize, and both call validate first, so neither emits an agent lacking
 * either value. After setReadonly, both setters throw an Error.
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

public class ReAgent extends ConfigObject
{
  private static final long serialVersionUID = 1L;

  /**
   * Required; both this field and agentVersion are stored as given, with no format checks.
   */
  private String agentType;
  private String agentVersion;

  public ReAgent()
  {
    // doSerialize emits this value as a NameSpace attribute when it is non-blank.
    this.nameSpace = "report";
  }

  public String getObjectTypeName()
  {
    return "ReAgent";
  }

  public String getAgentType()
  {
    return this.agentType;
  }

  /**
   * Throws an Error, which is not an Exception, once the object is read-only.
   */
  public void setAgentType(String value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.agentType = value;
  }

  public String getAgentVersion()
  {
    return this.agentVersion;
  }

  public void setAgentVersion(String value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.agentVersion = value;
  }

  public int getObjectType()
  {
    // Type code identifying this object kind, 131147.
    return 131147;
  }

  /**
   * Only null fails; an empty AgentType or AgentVersion is accepted. AgentType is checked first,
   * so when both are missing only that one is reported.
   */
  public void validate()
    throws ValidationException
  {
    if (this.agentType == null)
    {
      throw new ValidationException("ReAgent/AgentType: attribute is required!");
    }
    if (this.agentVersion == null)
    {
      throw new ValidationException("ReAgent/AgentVersion: attribute is required!");
    }
  }

  /**
   * No child objects are taken from a SAX parse.
   */
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
  }

  public void putTextContent(String tContent)
    throws SAXException
  {
  }

  /**
   * If AgentType is present but AgentVersion is missing, agentType has already been assigned when
   * the exception is thrown.
   */
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      String value = attris.getValue("AgentType");
      if (value == null)
      {
        throw new ValidationException("ReAgent/AgentType: attribute is required!");
      }
      this.agentType = value;

      value = attris.getValue("AgentVersion");
      if (value == null)
      {
        throw new ValidationException("ReAgent/AgentVersion: attribute is required!");
      }
      this.agentVersion = value;
    }
    catch (RuntimeException e)
    {
      throw new SAXException(e);
    }
    catch (Exception e)
    {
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

  /**
   * Same rules as initByAttributes, but the element must be named exactly ReAgent and failures
   * stay ValidationExceptions.
   */
  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"ReAgent".equals(element.getNodeName()))
    {
      throw new ValidationException("ReAgent: can't import element(" + element.getNodeName() + ")!");
    }
    String value = XMLHelper.getAttribute(element, "AgentType");
    if (value == null)
    {
      throw new ValidationException("ReAgent/AgentType: attribute is required!");
    }
    this.agentType = value;

    value = XMLHelper.getAttribute(element, "AgentVersion");
    if (value == null)
    {
      throw new ValidationException("ReAgent/AgentVersion: attribute is required!");
    }
    this.agentVersion = value;
  }

  public Element exportToElement(Document doc)
    throws ValidationException
  {
    // Running validate here means an incomplete agent throws before an element is built. No
    // NameSpace attribute is added on this path.
    validate();
    Element element = doc.createElement("ReAgent");

    if (this.agentType != null)
    {
      element.setAttribute("AgentType", this.agentType);
    }
    if (this.agentVersion != null)
    {
      element.setAttribute("AgentVersion", this.agentVersion);
    }
    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++)
    {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }

  /**
   * For example, type "x", version "1" and no children produce <ReAgent AgentType="x"
   * AgentVersion="1" NameSpace="report"/>.
   */
  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException
  {
    try
    {
      validate();
      StringBuffer strAttrs = new StringBuffer("<ReAgent ");

      if (this.agentType != null)
      {
        strAttrs.append("AgentType=\"").append(AbstractSchema.checkXMLContent(this.agentType)).append("\" ");
      }
      if (this.agentVersion != null)
      {
        strAttrs.append("AgentVersion=\"").append(AbstractSchema.checkXMLContent(this.agentVersion)).append("\" ");
      }
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
      {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      // trim removes the space left after the last attribute before ">" or "/>" is appended.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;
      Vector v = getChildren();
      int cNum = v.size();
      // The ">" and end-tag form is used only when inherited children exist; otherwise the tag
      // self-closes.
      if (cNum > 0)
      {
        // '>' closes the start tag before the children
        os_for_xml_generating.write(62);
        closed = true;
        for (int i = 0; i < v.size(); i++)
        {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      if (!closed)
      {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else
      {
        os_for_xml_generating.write("</ReAgent>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      throw new ValidationException(e.getMessage());
    }
  }
}
