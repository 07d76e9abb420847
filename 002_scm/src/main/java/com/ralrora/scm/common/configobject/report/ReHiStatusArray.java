/*
 * Collects report entries of three kinds, ReHiStatusByGroup, ReHiStatusBySubnet and
 * ReHiStatusByOs, as children held in ChildGroup containers registered under numeric keys in the
 * constructor. Each kind has matching add, indexed get, set, count and remove methods. The getters
 * read the ChildGroup for that kind, while changes go through the base class methods addChild,
 * setChild and removeChild. Entries arrive from a SAX parse through placeSonObject or from a DOM
 * element through importFromElement, and leave as a DOM element or as UTF-8 text that each child
 * writes itself. The array has no attributes of its own, and setReadonly locks it together with
 * every child.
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

/**
 *  The schema class ReHiStatusArray
 *
 */
public class ReHiStatusArray extends ConfigObject {

  private static final long serialVersionUID = 1L;

  public ReHiStatusArray() {
      this.nameSpace = "report";
    // child groups keyed by object type: by group, by subnet, by OS
    children.put(131113, new ChildGroup(0, Integer.MAX_VALUE));
    children.put(131115, new ChildGroup(0, Integer.MAX_VALUE));
    children.put(131116, new ChildGroup(0, Integer.MAX_VALUE));
  }
  
  public String getObjectTypeName() {
    return "ReHiStatusArray";
  }
  
  /**
   * After the read-only check the entry goes to the base class addChild; the index overload passes
   * a position instead.
   */
  public void addReHiStatusByGroup(ReHiStatusByGroup value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.addChild(value);
  }
  public void addReHiStatusByGroup(int index, ReHiStatusByGroup value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.addChild(index, value);
  }
  /**
   * Returns a fresh Vector filled from the group's iterator, so adding to or removing from the
   * result leaves this object's children unchanged; an empty group gives an empty Vector.
   */
  public Vector<ReHiStatusByGroup> getReHiStatusByGroup() {
    Vector<ReHiStatusByGroup> v = new Vector<ReHiStatusByGroup>();
    ChildGroup childGroup = children.get(131113);
    for (Iterator it = childGroup.iterator(); it.hasNext(); ) {
      v.add((ReHiStatusByGroup)(it.next()));
    }
    return v;
  }
  public int getReHiStatusByGroupCount() {
    ChildGroup childGroup = children.get(131113);
    return childGroup.size();
  }
  /**
   * Looks only inside the by-group ChildGroup, so index 0 is the first by-group entry however many
   * entries of the other kinds exist.
   */
  public ReHiStatusByGroup getReHiStatusByGroup(int index) {
    ChildGroup childGroup = children.get(131113);
    return (ReHiStatusByGroup)(childGroup.get(index));
  }
  public void setReHiStatusByGroup(int index, ReHiStatusByGroup value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.setChild(index, value);
  }
  public void removeReHiStatusByGroup(ReHiStatusByGroup value) {
    this.removeChild(value);
  }

  public void addReHiStatusBySubnet(ReHiStatusBySubnet value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.addChild(value);
  }
  public void addReHiStatusBySubnet(int index, ReHiStatusBySubnet value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.addChild(index, value);
  }
  /**
   * Same copying pattern as the by-group accessors, reading the group under key 131115.
   */
  public Vector<ReHiStatusBySubnet> getReHiStatusBySubnet() {
    Vector<ReHiStatusBySubnet> v = new Vector<ReHiStatusBySubnet>();
    ChildGroup childGroup = children.get(131115);
    for (Iterator it = childGroup.iterator(); it.hasNext(); ) {
      v.add((ReHiStatusBySubnet)(it.next()));
    }
    return v;
  }
  public int getReHiStatusBySubnetCount() {
    ChildGroup childGroup = children.get(131115);
    return childGroup.size();
  }
  public ReHiStatusBySubnet getReHiStatusBySubnet(int index) {
    ChildGroup childGroup = children.get(131115);
    return (ReHiStatusBySubnet)(childGroup.get(index));
  }
  public void setReHiStatusBySubnet(int index, ReHiStatusBySubnet value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.setChild(index, value);
  }
  public void removeReHiStatusBySubnet(ReHiStatusBySubnet value) {
    this.removeChild(value);
  }

  public void addReHiStatusByOs(ReHiStatusByOs value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.addChild(value);
  }
  public void addReHiStatusByOs(int index, ReHiStatusByOs value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.addChild(index, value);
  }
  /**
   * The by-OS accessors read the group under key 131116 in the same way.
   */
  public Vector<ReHiStatusByOs> getReHiStatusByOs() {
    Vector<ReHiStatusByOs> v = new Vector<ReHiStatusByOs>();
    ChildGroup childGroup = children.get(131116);
    for (Iterator it = childGroup.iterator(); it.hasNext(); ) {
      v.add((ReHiStatusByOs)(it.next()));
    }
    return v;
  }
  public int getReHiStatusByOsCount() {
    ChildGroup childGroup = children.get(131116);
    return childGroup.size();
  }
  public ReHiStatusByOs getReHiStatusByOs(int index) {
    ChildGroup childGroup = children.get(131116);
    return (ReHiStatusByOs)(childGroup.get(index));
  }
  public void setReHiStatusByOs(int index, ReHiStatusByOs value) {
    if (this.isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.setChild(index, value);
  }
  public void removeReHiStatusByOs(ReHiStatusByOs value) {
    this.removeChild(value);
  }

  public int getObjectType() {
    return 131112;
  }

  /**
   * The array has no attributes to check, so validate never throws and export never fails at this
   * step.
   */
  public void validate() throws ValidationException {
  }

  /**
   * Called during a SAX parse for each nested object. The first matching instanceof decides the
   * kind, and an object of any other type returns without being stored. A read-only Error from the
   * add methods is not caught by either catch and propagates as-is; other failures are wrapped in
   * SAXException.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException { 
    if((sonObject instanceof com.ralrora.scm.common.configobject.report.ReHiStatusByGroup)) {
      try {
        this.addReHiStatusByGroup((ReHiStatusByGroup)sonObject);
      } catch(RuntimeException e) {
        throw new SAXException(e);
      } catch(Exception e) {
        throw new SAXException(e);
      }
      return;
    }
    if((sonObject instanceof com.ralrora.scm.common.configobject.report.ReHiStatusBySubnet)) {
      try {
        this.addReHiStatusBySubnet((ReHiStatusBySubnet)sonObject);
      } catch(RuntimeException e) {
        throw new SAXException(e);
      } catch(Exception e) {
        throw new SAXException(e);
      }
      return;
    }
    if((sonObject instanceof com.ralrora.scm.common.configobject.report.ReHiStatusByOs)) {
      try {
        this.addReHiStatusByOs((ReHiStatusByOs)sonObject);
      } catch(RuntimeException e) {
        throw new SAXException(e);
      } catch(Exception e) {
        throw new SAXException(e);
      }
      return;
    }
  } 
  
  public void putTextContent(String tContent) throws SAXException { 
  }

  public void initByAttributes(Attributes attris) throws SAXException {
  }
  
  /**
   * This object is marked first, then each by-group, by-subnet and by-OS child, so the children's
   * own setters also refuse changes; each count is read once before its loop.
   */
  public void setReadonly() {
    super.setReadonly();
    int objCnt = this.getReHiStatusByGroupCount();
    for(int i=0; i<objCnt; i++) {
      this.getReHiStatusByGroup(i).setReadonly();
    }
    
    objCnt = this.getReHiStatusBySubnetCount();
    for(int i=0; i<objCnt; i++) {
      this.getReHiStatusBySubnet(i).setReadonly();
    }
    
    objCnt = this.getReHiStatusByOsCount();
    for(int i=0; i<objCnt; i++) {
      this.getReHiStatusByOs(i).setReadonly();
    }
  }

  public void checkIntegrity() throws SAXException {
  }
  
  /**
   * Children are read by element name in three passes, so all by-group entries are added before
   * any by-subnet entry, and those before any by-OS entry, whatever their order in the XML. A
   * failing child import stops the method and leaves the children added so far in place.
   */
  public void importFromElement(Element element) throws ValidationException {
    if(!"ReHiStatusArray".equals(element.getNodeName())) 
      throw new ValidationException("ReHiStatusArray: can't import element("+element.getNodeName()+")!");
    ArrayList<Element> v; 
    v = XMLHelper.getChildElementByName(element, "ReHiStatusByGroup");
    for(int i=0; i<v.size(); i++) {
      ReHiStatusByGroup reHiStatusByGroupObj = new ReHiStatusByGroup();
      reHiStatusByGroupObj.importFromElement(v.get(i));
      this.addReHiStatusByGroup(reHiStatusByGroupObj);
    }
    v = XMLHelper.getChildElementByName(element, "ReHiStatusBySubnet");
    for(int i=0; i<v.size(); i++) {
      ReHiStatusBySubnet reHiStatusBySubnetObj = new ReHiStatusBySubnet();
      reHiStatusBySubnetObj.importFromElement(v.get(i));
      this.addReHiStatusBySubnet(reHiStatusBySubnetObj);
    }
    v = XMLHelper.getChildElementByName(element, "ReHiStatusByOs");
    for(int i=0; i<v.size(); i++) {
      ReHiStatusByOs reHiStatusByOsObj = new ReHiStatusByOs();
      reHiStatusByOsObj.importFromElement(v.get(i));
      this.addReHiStatusByOs(reHiStatusByOsObj);
    }
  }
  
  /**
   * Exports the children in the order getChildren returns them, each into the same Document, and
   * adds no attributes of its own.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    this.validate();

    Element element = doc.createElement("ReHiStatusArray");

    Vector v = this.getChildren();
    for(int i=0; i<v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      // do internal validation
      this.validate();
      int i;

      // serialize attributes
      StringBuffer strAttrs = new StringBuffer("<ReHiStatusArray ");
      // NameSpace is the only possible attribute; with no children and the default namespace the
      // output is <ReHiStatusArray NameSpace="report"/>.
      if (this.nameSpace != null && this.nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      // serialize the child objects
      boolean closed = false;
      Vector v = this.getChildren();
      int cNum = v.size();
      // With children, '>' is written and each child serializes itself in getChildren order before
      // the end tag </ReHiStatusArray>.
      if(cNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;
        for(i=0; i<v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else {
        os_for_xml_generating.write("</ReHiStatusArray>".getBytes("UTF-8"));
      }
    }
    catch(IOException e) {
      // An I/O error becomes a ValidationException that holds only the message text.
      throw new ValidationException(e.getMessage());
    }
  }
}
