/*
 * Represents a ReLocation report element with one required LocationId attribute and any number of
 * RePolicy children, kept in a ChildGroup under key 131151. The constructor registers that group,
 * and every RePolicy getter looks it up by the same key. LocationId is enforced in three places:
 * validate, initByAttributes and importFromElement. An object built through the setter without it
 * can exist in memory, but it cannot be exported or serialized.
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

public class ReLocation
  extends ConfigObject
{
  private static final long serialVersionUID = 1L;
  private String locationId;

  public ReLocation()
  {
    this.nameSpace = "report";
    // The group is created with 0 and Integer.MAX_VALUE, where ReLogSummary uses 1; validate here
    // sets no minimum policy count.
    this.children.put(Integer.valueOf(131151), new ChildGroup(0, 2147483647));
  }

  public String getObjectTypeName()
  {
    return "ReLocation";
  }

  public String getLocationId()
  {
    return this.locationId;
  }

  public void setLocationId(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.locationId = value;
  }

  public void addRePolicy(RePolicy value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(value);
  }

  public void addRePolicy(int index, RePolicy value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(index, value);
  }

  public Vector<RePolicy> getRePolicy()
  {
    // Returns a new Vector on each call, so adding to it or removing from it does not change this
    // object's children.
    Vector<RePolicy> v = new Vector<RePolicy>();
    ChildGroup childGroup = this.children.get(Integer.valueOf(131151));
    for (Transportable child : childGroup) {
      v.add((RePolicy)child);
    }
    return v;
  }

  public int getRePolicyCount()
  {
    ChildGroup childGroup = this.children.get(Integer.valueOf(131151));
    return childGroup.size();
  }

  public RePolicy getRePolicy(int index) {
    ChildGroup childGroup = this.children.get(Integer.valueOf(131151));

    // The index goes straight to the group with no range check here.
    return (RePolicy)childGroup.get(index);
  }

  public void setRePolicy(int index, RePolicy value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setChild(index, value);
  }

  public void removeRePolicy(RePolicy value) {
    removeChild(value);
  }

  public int getObjectType()
  {
    return 131150;
  }

  public void validate() throws ValidationException {
    // A missing LocationId is the only failure; export and serialization call this first, so they
    // throw before producing any output.
    if (this.locationId == null)
      throw new ValidationException("ReLocation/LocationId: attribute is required!");
  }

  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    // Objects of any other type are silently dropped.
    if ((sonObject instanceof RePolicy))
      try {
        addRePolicy((RePolicy)sonObject);
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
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
      String value = attris.getValue("LocationId");
      if (value == null) {
        // This ValidationException is caught just below and rethrown wrapped in a SAXException, so
        // callers of this method only ever see SAXException.
        throw new ValidationException("ReLocation/LocationId: attribute is required!");
      }
      this.locationId = value;
    }
    catch (RuntimeException e)
    {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly() {
    // Marks this object and then each RePolicy child, so the readonly state reaches the whole
    // subtree; after this call, addRePolicy throws for any further policy.
    super.setReadonly();
    int objCnt = getRePolicyCount();
    for (int i = 0; i < objCnt; i++)
      getRePolicy(i).setReadonly();
  }

  public void checkIntegrity()
    throws SAXException
  {
  }

  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"ReLocation".equals(element.getNodeName())) {
      throw new ValidationException("ReLocation: can't import element(" + element.getNodeName() + ")!");
    }

    // Unlike ReLicenseSummary, a missing attribute fails the import here, after the name check and
    // before any child is read.
    String value = XMLHelper.getAttribute(element, "LocationId");
    if (value == null) {
      throw new ValidationException("ReLocation/LocationId: attribute is required!");
    }
    this.locationId = value;
    // Each matching child element is imported into a fresh RePolicy before being added; if one
    // fails, the LocationId and the policies added before it stay on this object.
    ArrayList v = XMLHelper.getChildElementByName(element, "RePolicy");
    for (int i = 0; i < v.size(); i++) {
      RePolicy rePolicyObj = new RePolicy();
      rePolicyObj.importFromElement((Element)v.get(i));
      addRePolicy(rePolicyObj);
    }
  }

  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("ReLocation");
    if (this.locationId != null) {
      element.setAttribute("LocationId", this.locationId);
    }
    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      validate();
      StringBuffer strAttrs = new StringBuffer(128);
      strAttrs.append("<ReLocation ");
      // This null check cannot skip LocationId, because validate above already required it.
      if (this.locationId != null)
        strAttrs.append("LocationId=\"").append(AbstractSchema.checkXMLContent(this.locationId)).append("\" ");
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;
      Vector v = getChildren();
      int cNum = v.size();
      if (cNum > 0) {
        // ASCII 62 is '>', which ends the start tag only when there are children to write;
        // otherwise the tag is closed with "/>".
        os_for_xml_generating.write(62);
        closed = true;
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else {
        os_for_xml_generating.write("</ReLocation>".getBytes("UTF-8"));
      }
    }
    catch (IOException e) {
      // The IOException is reduced to its message inside a ValidationException.
      throw new ValidationException(e.getMessage());
    }
  }
}
