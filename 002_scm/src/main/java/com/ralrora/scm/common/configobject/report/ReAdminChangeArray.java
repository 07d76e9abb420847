/*
 * Keeps an ordered, read-only-aware list of ReAdminChange records and moves it to and from XML.
 * The constructor registers one child group under ReAdminChange's type code 131141, and every
 * accessor reads that group. Items come in through the add and set methods, through placeSonObject
 * during a SAX parse, or through importFromElement from a DOM tree. Output goes through
 * exportToElement or doSerialize, which emit each child in order using the child's own export or
 * serialize method. setReadonly freezes the list and every record in it.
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

public class ReAdminChangeArray extends ConfigObject
{
  private static final long serialVersionUID = 1L;

  public ReAdminChangeArray()
  {
    this.nameSpace = "report";
    // This key must match ReAdminChange.getObjectType, since the count, get and iterator accessors
    // all look the group up by 131141.
    this.children.put(Integer.valueOf(131141), new ChildGroup(0, 2147483647));
  }
  
  public String getObjectTypeName()
  {
    return "ReAdminChangeArray";
  }

  /**
   * The read-only guard throws an Error before anything is added to the inherited child storage.
   */
  public void addReAdminChange(ReAdminChange value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(value);
  }

  public void addReAdminChange(int index, ReAdminChange value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(index, value);
  }

  /**
   * Builds a new Vector on each call, so adding to or removing from the returned Vector does not
   * change this array's children.
   */
  public Vector<ReAdminChange> getReAdminChange()
  {
    Vector v = new Vector();
    Iterator it = this.children.get(Integer.valueOf(131141)).iterator();
    while (it.hasNext())
    {
      v.add((ReAdminChange)((Transportable)it.next()));
    }
    return v;
  }

  public int getReAdminChangeCount()
  {
    ChildGroup childGroup = this.children.get(Integer.valueOf(131141));
    return childGroup.size();
  }

  /**
   * Casts whatever the group holds at that index to ReAdminChange.
   */
  public ReAdminChange getReAdminChange(int index)
  {
    ChildGroup childGroup = this.children.get(Integer.valueOf(131141));
    return (ReAdminChange)childGroup.get(index);
  }

  public void setReAdminChange(int index, ReAdminChange value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setChild(index, value);
  }

  public void removeReAdminChange(ReAdminChange value)
  {
    removeChild(value);
  }

  public int getObjectType()
  {
    return 131140;
  }

  /**
   * The array imposes no checks of its own, so an empty list is valid.
   */
  public void validate()
    throws ValidationException
  {
  }

  /**
   * Only ReAdminChange objects are accepted; any other object type passed in is ignored. A
   * read-only Error raised by addReAdminChange is not caught by either handler and propagates
   * unwrapped.
   */
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    if ((sonObject instanceof ReAdminChange))
    {
      try
      {
        addReAdminChange((ReAdminChange)sonObject);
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

  public void initByAttributes(Attributes attris)
    throws SAXException
  {
  }

  /**
   * Marks the array itself first, then calls setReadonly on each contained record, so after this
   * call neither the list nor its items can be changed through their setters.
   */
  public void setReadonly()
  {
    super.setReadonly();
    int objCnt = getReAdminChangeCount();
    for (int i = 0; i < objCnt; i++)
    {
      getReAdminChange(i).setReadonly();
    }
  }

  public void checkIntegrity()
    throws SAXException
  {
  }

  /**
   * Each child element named ReAdminChange is imported into a fresh record and appended in
   * document order. An invalid child stops the loop with a ValidationException, and the records
   * already appended stay in the list.
   */
  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"ReAdminChangeArray".equals(element.getNodeName()))
    {
      throw new ValidationException("ReAdminChangeArray: can't import element(" + element.getNodeName() + ")!");
    }
    ArrayList v = XMLHelper.getChildElementByName(element, "ReAdminChange");
    for (int i = 0; i < v.size(); i++)
    {
      ReAdminChange reAdminChangeObj = new ReAdminChange();
      reAdminChangeObj.importFromElement((Element)v.get(i));
      addReAdminChange(reAdminChangeObj);
    }
  }

  public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();
    // No NameSpace attribute is set here, unlike doSerialize.
    Element element = doc.createElement("ReAdminChangeArray");

    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++)
    {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }

  /**
   * An empty array serializes as <ReAdminChangeArray NameSpace="report"/>. Otherwise it writes
   * ">", then each record's own serialized form, then the end tag.
   */
  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException
  {
    try
    {
      validate();
      StringBuffer strAttrs = new StringBuffer("<ReAdminChangeArray ");

      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
      {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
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
        os_for_xml_generating.write("</ReAdminChangeArray>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      throw new ValidationException(e.getMessage());
    }
  }
}
