/*
 * Keeps an ordered list of PEPThreatRule children in one child group and moves it between objects
 * and XML. A parser fills it through placeSonObject, and a DOM element fills it through
 * importFromElement. Output goes either to a DOM element through exportToElement or straight to a
 * byte stream through doSerialize, and both walk getChildren. The add and set methods refuse
 * changes once setReadonly has run, and setReadonly passes the flag down to every rule held.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class PEPThreatRuleList extends AbstractSchema {

  private static final long serialVersionUID = 1L;

  public PEPThreatRuleList() {
    super();
    nameSpace = "agent";

    // Every rule accessor below looks up this same key, so it must stay equal to theirs; the group
    // starts empty, so the count starts at zero.
    children.put(327788, new ChildGroup(0, Integer.MAX_VALUE));
  }

  @Override
  public String getObjectTypeName() {
    return "PEPThreatRuleList";
  }

  public void addPEPThreatRule(PEPThreatRule value) {
    // A read-only object throws Error, not an Exception, so callers that catch Exception,
    // including placeSonObject, do not intercept it.
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    addChild((value));
  }

  public void addPEPThreatRule(int index, PEPThreatRule value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(index, (value));
  }

  public Vector<PEPThreatRule> getPEPThreatRule() {
    // Builds a fresh Vector on each call, so adding to or removing from the returned Vector does
    // not change the rules held here.
    Vector<PEPThreatRule> v = new Vector<PEPThreatRule>();
    for(Transportable child : children.get(327788)) {
      v.add((PEPThreatRule) child);
    }
    return v;
  }

  public int getPEPThreatRuleCount() {
    ChildGroup childGroup = children.get(327788);
    // There is no null check here; this relies on the constructor having registered the group
    // under this key.
    return childGroup.size();
  }

  public PEPThreatRule getPEPThreatRule(int index) {
    ChildGroup childGroup = children.get(327788);
    return (PEPThreatRule) childGroup.get(index);
  }

  public void setPEPThreatRule(int index, PEPThreatRule value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setChild(index, (value));
  }

  public void removePEPThreatRule(PEPThreatRule value) {
    removeChild((value));
  }


  @Override
  public int getObjectType() {
    return 327787;
  }

  @Override
  public void validate() throws ValidationException {

  }

  @Override
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {

    // A son object of any other type falls through and is ignored without error.
    if(sonObject instanceof PEPThreatRule) {
      try {
        addPEPThreatRule((PEPThreatRule) sonObject);
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
      return;
    }

  }

  @Override
  public void putTextContent(String tContent) throws SAXException {

  }

  @Override
  public void initByAttributes(Attributes attris) throws SAXException {

  }

  @Override
  public void setReadonly() {
    super.setReadonly();

    // The count is read once after the flag is set, and then each rule is marked read-only in
    // turn.
    int objCnt = getPEPThreatRuleCount();
    for(int i=0;i<objCnt;i++) {
      getPEPThreatRule(i).setReadonly();
    }

  }

  @Override
  public void checkIntegrity() throws SAXException {

  }

  @Override
  public void importFromElement(Element element) throws ValidationException {
    if(!"PEPThreatRuleList".equals(element.getNodeName())) throw new ValidationException("PEPThreatRuleList: can't import element(" + element.getNodeName() + ")!");

    ArrayList<Element> v;

    // Each PEPThreatRule child element becomes a new rule appended after those already held, so
    // importing into a non-empty list keeps the old rules.
    v = XMLHelper.getChildElementByName(element, "PEPThreatRule");
    for(int i=0; i<v.size(); i++) {
      PEPThreatRule pEPThreatRuleObj = new PEPThreatRule();
      pEPThreatRuleObj.importFromElement(v.get(i));
      addPEPThreatRule(pEPThreatRuleObj);
    }

  }

  @Override
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("PEPThreatRuleList");

    // child elements
    Vector<?> v = getChildren();
    for(int i=0;i<v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    return element;
  }

  @Override
  public void doSerialize(OutputStream os_for_xml_generating)
      throws ValidationException {

    try {
      validate();

      // The trailing space is cut by trim below, so with nameSpace "agent" the stream first gets
      // <PEPThreatRuleList NameSpace="agent" before the tag is closed.
      StringBuffer strAttrs = new StringBuffer("<PEPThreatRuleList ");
      if(nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }

      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;

      // child elements
      Vector<?> v = getChildren();
      int cNum = v.size();
      // With no children the tag self-closes as .../>; with two rules it writes >, then each
      // rule's own serialization in order, then </PEPThreatRuleList>.
      if(cNum > 0) {
        os_for_xml_generating.write((int)'>');
        closed = true;
        for(int i=0;i<v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }

      if(!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else {
        os_for_xml_generating.write("</PEPThreatRuleList>".getBytes("UTF-8"));
      }

    } catch (IOException e) {
      // Only the IOException message is kept; the cause is not attached to the
      // ValidationException.
      throw new ValidationException(e.getMessage());
    }
  }
}
