/*
 * Records an agent under attack for reports: an optional host name, an optional IP address, and an
 * ordered list of ReAttacks children. The constructor registers a child group under key 131092,
 * and every ReAttacks accessor looks that group up by the same key. Data arrives through the
 * setters and add methods, through SAX (initByAttributes for the attributes, then placeSonObject
 * for each child), or through importFromElement. Output goes through exportToElement or
 * doSerialize. Because validate checks nothing, even an object with no attributes and no attacks
 * can be exported. setReadonly freezes the object and each ReAttacks child.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReAgentBeingAttacked extends ConfigObject
{
  private static final long serialVersionUID = 1L;

  /**
   * Optional, like ipAddress: it stays null unless set or read from a HostName attribute, and
   * output omits it when null.
   */
  private String hostName;

  private String ipAddress;

  public ReAgentBeingAttacked()
  {
    this.nameSpace = "report";
    // Key 131092 is used by every ReAttacks accessor in this class to find the group.
    this.children.put(Integer.valueOf(131092), new ChildGroup(0, 2147483647));
  }
  
  public String getObjectTypeName()
  {
    return "ReAgentBeingAttacked";
  }

  public String getOptHostName()
  {
    return this.hostName;
  }

  /**
   * Throws an Error once the object is read-only.
   */
  public void setOptHostName(String value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.hostName = value;
  }

  public String getOptIpAddress()
  {
    return this.ipAddress;
  }

  public void setOptIpAddress(String value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.ipAddress = value;
  }

  /**
   * Read-only objects throw an Error before the child is added.
   */
  public void addReAttacks(ReAttacks value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(value);
  }

  public void addReAttacks(int index, ReAttacks value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(index, value);
  }

  /**
   * Returns a fresh Vector on each call, so changing the result does not alter the stored
   * children.
   */
  public Vector<ReAttacks> getReAttacks()
  {
    Vector v = new Vector();
    Iterator it = this.children.get(Integer.valueOf(131092)).iterator();
    while (it.hasNext())
    {
      v.add((ReAttacks)((Transportable)it.next()));
    }
    return v;
  }

  public int getReAttacksCount()
  {
    ChildGroup childGroup = this.children.get(Integer.valueOf(131092));
    return childGroup.size();
  }

  /**
   * Casts the group's element at that index to ReAttacks.
   */
  public ReAttacks getReAttacks(int index)
  {
    ChildGroup childGroup = this.children.get(Integer.valueOf(131092));
    return (ReAttacks)childGroup.get(index);
  }

  public void setReAttacks(int index, ReAttacks value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setChild(index, value);
  }

  public void removeReAttacks(ReAttacks value)
  {
    removeChild(value);
  }

  public int getObjectType()
  {
    // Type code for this object kind, 131096, which is distinct from the 131092 key used for its
    // children.
    return 131096;
  }

  /**
   * Nothing is required here, so an object with no host, no address and no attacks passes.
   */
  public void validate()
    throws ValidationException
  {
  }

  /**
   * Objects that are not ReAttacks are ignored. A read-only Error from addReAttacks is not caught
   * by either handler and escapes unwrapped.
   */
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    if ((sonObject instanceof ReAttacks))
    {
      try
      {
        addReAttacks((ReAttacks)sonObject);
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
  }

  public void putTextContent(String tContent)
    throws SAXException
  {
  }

  /**
   * Both attributes are optional; when one is absent the field keeps its current value and is not
   * reset to null.
   */
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      String value = attris.getValue("HostName");
      if (value != null)
      {
        this.hostName = value;
      }
      value = attris.getValue("IpAddress");
      if (value != null)
      {
        this.ipAddress = value;
      }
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

  /**
   * Marks this object first, then each ReAttacks child, so the whole subtree becomes read-only.
   */
  public void setReadonly()
  {
    super.setReadonly();
    int objCnt = getReAttacksCount();
    for (int i = 0; i < objCnt; i++)
    {
      getReAttacks(i).setReadonly();
    }
  }

  public void checkIntegrity()
    throws SAXException
  {
  }

  /**
   * Requires the element name ReAgentBeingAttacked. It reads the two optional attributes, then
   * imports each ReAttacks child element, in document order, into a new ReAttacks object. An
   * invalid child stops the loop, and the children already added remain.
   */
  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"ReAgentBeingAttacked".equals(element.getNodeName()))
    {
      throw new ValidationException("ReAgentBeingAttacked: can't import element(" + element.getNodeName() + ")!");
    }
    String value = XMLHelper.getAttribute(element, "HostName");
    if (value != null)
    {
      this.hostName = value;
    }
    value = XMLHelper.getAttribute(element, "IpAddress");
    if (value != null)
    {
      this.ipAddress = value;
    }
    ArrayList v = XMLHelper.getChildElementByName(element, "ReAttacks");
    for (int i = 0; i < v.size(); i++)
    {
      ReAttacks reAttacksObj = new ReAttacks();
      reAttacksObj.importFromElement((Element)v.get(i));
      addReAttacks(reAttacksObj);
    }
  }

  public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();
    // No NameSpace attribute is set in the DOM form.
    Element element = doc.createElement("ReAgentBeingAttacked");

    if (this.hostName != null)
    {
      element.setAttribute("HostName", this.hostName);
    }
    if (this.ipAddress != null)
    {
      element.setAttribute("IpAddress", this.ipAddress);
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
   * With nothing set and no attacks, this writes <ReAgentBeingAttacked NameSpace="report"/>. With
   * attacks, it writes ">", then each child's serialized XML, then the end tag.
   */
  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException
  {
    try
    {
      validate();
      StringBuffer strAttrs = new StringBuffer("<ReAgentBeingAttacked ");

      if (this.hostName != null)
      {
        strAttrs.append("HostName=\"").append(AbstractSchema.checkXMLContent(this.hostName)).append("\" ");
      }
      if (this.ipAddress != null)
      {
        strAttrs.append("IpAddress=\"").append(AbstractSchema.checkXMLContent(this.ipAddress)).append("\" ");
      }
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
      {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      // trim removes the trailing space, so the tag's closing characters follow the last attribute
      // directly.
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
      if (!closed)
      {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else
      {
        os_for_xml_generating.write("</ReAgentBeingAttacked>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      throw new ValidationException(e.getMessage());
    }
  }
}
