/*
 * Represents a ReLogSummary report element with an optional DomainId attribute and one or more
 * ReLogWarning children held in a ChildGroup under key 131084. Both validate and importFromElement
 * check the at-least-one rule, so an empty summary can exist in memory but cannot be exported,
 * serialized or imported. SAX input arrives through initByAttributes for DomainId and through
 * placeSonObject for warnings, and checkIntegrity only confirms that the warning group exists.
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

public class ReLogSummary
  extends ConfigObject
{
  private static final long serialVersionUID = 1L;
  private String domainId;

  public ReLogSummary()
  {
    this.nameSpace = "report";
    // The group is created with 1 and Integer.MAX_VALUE, where ReLocation's policy group uses 0,
    // which matches the one-warning minimum in validate.
    this.children.put(Integer.valueOf(131084), new ChildGroup(1, 2147483647));
  }

  public String getObjectTypeName()
  {
    return "ReLogSummary";
  }

  public String getOptDomainId()
  {
    return this.domainId;
  }

  public void setOptDomainId(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.domainId = value;
  }

  public void addReLogWarning(ReLogWarning value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(value);
  }

  public void addReLogWarning(int index, ReLogWarning value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(index, value);
  }

  public Vector<ReLogWarning> getReLogWarning() {
    // A fresh Vector is returned each time, so changes to it do not reach the stored warnings.
    Vector<ReLogWarning> v = new Vector<ReLogWarning>();
    ChildGroup childGroup = this.children.get(Integer.valueOf(131084));
    for (Transportable child : childGroup) {
      v.add((ReLogWarning)child);
    }
    return v;
  }

  public int getReLogWarningCount()
  {
    ChildGroup childGroup = this.children.get(Integer.valueOf(131084));
    return childGroup.size();
  }

  public ReLogWarning getReLogWarning(int index) {
    ChildGroup childGroup = this.children.get(Integer.valueOf(131084));

    return (ReLogWarning)childGroup.get(index);
  }

  public void setReLogWarning(int index, ReLogWarning value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setChild(index, value);
  }

  public void removeReLogWarning(ReLogWarning value) {
    removeChild(value);
  }

  public int getObjectType()
  {
    return 131083;
  }

  public void validate() throws ValidationException {
    // With zero warnings, every export path fails here, before any attribute or byte is produced.
    if (getReLogWarningCount() < 1)
      throw new ValidationException("ReLogSummary/ReLogWarning: attribute is required!");
  }

  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    // Objects that are not ReLogWarning are ignored without error.
    if ((sonObject instanceof ReLogWarning))
      try {
        addReLogWarning((ReLogWarning)sonObject);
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
      String value = attris.getValue("DomainId");
      // DomainId is optional, and its absence leaves the field as it was.
      if (value != null)
        this.domainId = value;
    }
    catch (RuntimeException e)
    {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly() {
    // Readonly is pushed down to each warning, so none of them can be changed through its own
    // setters afterwards.
    super.setReadonly();
    int objCnt = getReLogWarningCount();
    for (int i = 0; i < objCnt; i++)
      getReLogWarning(i).setReadonly();
  }

  public void checkIntegrity()
    throws SAXException
  {
    try
    {
      // fails when the ReLogWarning child group is missing
      ChildGroup sonHash = this.children.get(Integer.valueOf(131084));
      sonHash.size();
    }
    catch (Throwable t) {
      // Any Throwable from the lookup, such as a NullPointerException, is replaced by this
      // SAXException, and its cause is not attached.
      throw new SAXException("ReLogSummary: can't import element == ReLogWarning!");
    }
  }

  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"ReLogSummary".equals(element.getNodeName())) {
      throw new ValidationException("ReLogSummary: can't import element(" + element.getNodeName() + ")!");
    }

    String value = XMLHelper.getAttribute(element, "DomainId");
    if (value != null) {
      this.domainId = value;
    }
    ArrayList v = XMLHelper.getChildElementByName(element, "ReLogWarning");
    // The count is checked before any warning is imported, so an element with no ReLogWarning
    // children changes only DomainId and then fails.
    if (v.size() < 1) {
      throw new ValidationException("ReLogSummary/ReLogWarning: element is require!");
    }
    for (int i = 0; i < v.size(); i++) {
      // Each warning is imported before it is added, so a failure leaves the earlier warnings
      // attached.
      ReLogWarning reLogWarningObj = new ReLogWarning();
      reLogWarningObj.importFromElement((Element)v.get(i));
      addReLogWarning(reLogWarningObj);
    }
  }

  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("ReLogSummary");
    if (this.domainId != null) {
      element.setAttribute("DomainId", this.domainId);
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
      strAttrs.append("<ReLogSummary ");
      if (this.domainId != null)
        strAttrs.append("DomainId=\"").append(AbstractSchema.checkXMLContent(this.domainId)).append("\" ");
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;
      Vector v = getChildren();
      int cNum = v.size();
      // ASCII 62 is '>', which ends the start tag; the children are serialized straight after it,
      // each writing its own markup to the same stream.
      if (cNum > 0) {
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
        os_for_xml_generating.write("</ReLogSummary>".getBytes("UTF-8"));
      }
    }
    catch (IOException e) {
      // The IOException surfaces as a ValidationException that holds only its message.
      throw new ValidationException(e.getMessage());
    }
  }
}
