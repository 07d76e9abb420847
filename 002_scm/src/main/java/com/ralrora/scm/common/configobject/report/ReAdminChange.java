/*
 * Holds one administrator-change record for reports: a required numeric Time plus required
 * AdminName and Description strings. It can be filled in three ways: through the setters, from SAX
 * attributes via initByAttributes, or from a DOM element via importFromElement. It can be written
 * out in two ways: as a DOM element via exportToElement, or as UTF-8 XML text via doSerialize.
 * Both output paths call validate first, so an object missing any of the three values cannot be
 * exported. Once setReadonly has run, every setter throws an Error.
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

public class ReAdminChange extends ConfigObject
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Required; on input it is parsed from decimal text with Long.valueOf, and on output it is
   * written back with toString.
   */
  private Long time;
  private String adminName;
  private String description;

  public ReAdminChange()
  {
    // The inherited nameSpace field is emitted by doSerialize as a NameSpace attribute whenever it
    // is non-blank, so by default every serialized record carries NameSpace="report".
    this.nameSpace = "report";
  }
  
  public String getObjectTypeName()
  {
    return "ReAdminChange";
  }

  public Long getTime()
  {
    return this.time;
  }

  /**
   * Each setter checks isReadonly first and throws an Error, not an Exception, so a caller's catch
   * (Exception) block will not intercept it.
   */
  public void setTime(Long value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.time = value;
  }

  public String getAdminName()
  {
    return this.adminName;
  }

  public void setAdminName(String value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.adminName = value;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setDescription(String value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.description = value;
  }

  public int getObjectType()
  {
    // Type code for this record; ReAdminChangeArray keys its child group with this same value,
    // 131141.
    return 131141;
  }

  /**
   * Checks run in the order Time, AdminName, Description, and only the first missing value is
   * reported. Only null is rejected, so an empty string passes.
   */
  public void validate()
    throws ValidationException
  {
    if (this.time == null)
    {
      throw new ValidationException("ReAdminChange/Time: attribute is required!");
    }
    if (this.adminName == null)
    {
      throw new ValidationException("ReAdminChange/AdminName: attribute is required!");
    }
    if (this.description == null)
    {
      throw new ValidationException("ReAdminChange/Description: attribute is required!");
    }
  }

  /**
   * Incoming child objects from the SAX parse are ignored, and this record takes no nested objects
   * by that path.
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
   * SAX-side initialisation. Attributes are read and assigned one at a time, so if Time parses but
   * AdminName is absent, time stays set when the exception leaves this method.
   */
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      String value = attris.getValue("Time");
      if (value == null)
      {
        throw new ValidationException("ReAdminChange/Time: attribute is required!");
      }
      // For example, Time="abc" makes Long.valueOf throw NumberFormatException, which becomes
      // "ReAdminChange/Time: invalid attribute value:abc! For input string: \"abc\"".
      try
      {
        this.time = Long.valueOf(value);
      }
      catch (RuntimeException e)
      {
        throw new ValidationException("ReAdminChange/Time: invalid attribute value:" + value + "! " + e.getMessage());
      }
      catch (Exception e)
      {
        throw new ValidationException("ReAdminChange/Time: invalid attribute value:" + value + "! " + e.getMessage());
      }
      value = attris.getValue("AdminName");
      if (value == null)
      {
        throw new ValidationException("ReAdminChange/AdminName: attribute is required!");
      }
      this.adminName = value;

      value = attris.getValue("Description");
      if (value == null)
      {
        throw new ValidationException("ReAdminChange/Description: attribute is required!");
      }
      this.description = value;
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
   * DOM-side counterpart of initByAttributes with the same required-attribute rules, except that
   * failures surface as ValidationException rather than SAXException, and the element name must be
   * exactly ReAdminChange.
   */
  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"ReAdminChange".equals(element.getNodeName()))
    {
      throw new ValidationException("ReAdminChange: can't import element(" + element.getNodeName() + ")!");
    }
    String value = XMLHelper.getAttribute(element, "Time");
    if (value == null)
    {
      throw new ValidationException("ReAdminChange/Time: attribute is required!");
    }
    try
    {
      this.time = Long.valueOf(value);
    }
    catch (RuntimeException e)
    {
      throw new ValidationException("ReAdminChange/Time: invalid attribute value:" + value + "! " + e.getMessage());
    }
    catch (Exception e)
    {
      throw new ValidationException("ReAdminChange/Time: invalid attribute value:" + value + "! " + e.getMessage());
    }
    value = XMLHelper.getAttribute(element, "AdminName");
    if (value == null)
    {
      throw new ValidationException("ReAdminChange/AdminName: attribute is required!");
    }
    this.adminName = value;

    value = XMLHelper.getAttribute(element, "Description");
    if (value == null)
    {
      throw new ValidationException("ReAdminChange/Description: attribute is required!");
    }
    this.description = value;
  }

  public Element exportToElement(Document doc)
    throws ValidationException
  {
    // validate runs first, so an incomplete record throws before any element is created. Unlike
    // doSerialize, no NameSpace attribute is set on the element.
    validate();
    Element element = doc.createElement("ReAdminChange");

    if (this.time != null)
    {
      element.setAttribute("Time", this.time.toString());
    }
    if (this.adminName != null)
    {
      element.setAttribute("AdminName", this.adminName);
    }
    if (this.description != null)
    {
      element.setAttribute("Description", this.description);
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
   * For example, time 5, admin "a", description "d", the default namespace and no children produce
   * <ReAdminChange Time="5" AdminName="a" Description="d" NameSpace="report"/>.
   */
  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException
  {
    try
    {
      validate();
      StringBuffer strAttrs = new StringBuffer("<ReAdminChange ");

      if (this.time != null)
      {
        strAttrs.append("Time=\"").append(this.time.toString()).append("\" ");
      }
      if (this.adminName != null)
      {
        strAttrs.append("AdminName=\"").append(AbstractSchema.checkXMLContent(this.adminName)).append("\" ");
      }
      if (this.description != null)
      {
        strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
      }
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
      {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      // trim drops the trailing space left after the last attribute, so the following ">" or "/>"
      // sits right against it.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;
      Vector v = getChildren();
      int cNum = v.size();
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
      // With no children the start tag closes itself; otherwise a matching end tag follows the
      // children.
      if (!closed)
      {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else
      {
        os_for_xml_generating.write("</ReAdminChange>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      throw new ValidationException(e.getMessage());
    }
  }
}
