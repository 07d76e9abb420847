/*
 * Holds up to three optional children, a RegularExpression, a List and a Checksum, each in its own
 * group created as ChildGroup(0,1), and converts them to and from XML. Each getter returns the
 * first entry of its group or null. Each setter removes the current entry when given null and
 * otherwise passes the value to setChild. placeSonObject picks the setter by the son's runtime
 * type, and importFromElement does the same from DOM child elements. exportToElement and
 * doSerialize write whatever getChildren returns, and setReadonly locks this object and each child
 * that is present.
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

public class ParameterMatch extends AbstractSchema {

  private static final long serialVersionUID = 1L;

  public ParameterMatch() {
    super();
    nameSpace = "agent";

    // These are three separate keys, one per child type, and each getter below must read its own
    // type's key.
    children.put(328096, new ChildGroup(0,1));
    children.put(328097, new ChildGroup(0,1));
    children.put(328098, new ChildGroup(0,1));
  }

  @Override
  public String getObjectTypeName() {
    return "ParameterMatch";
  }

  public RegularExpression getOptRegularExpression() {

    ChildGroup childGroup = children.get(328096);
    // An empty group means the option is unset, so null is returned rather than an exception.
    if(childGroup.size()>0) {
      return (RegularExpression) childGroup.get(0);
    }
    return null;
  }

  public void setOptRegularExpression(RegularExpression value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

    // Passing null clears the option: the current child, if any, is removed, and nothing happens
    // when none is set.
    if(value==null) {
      RegularExpression obj = getOptRegularExpression();
      if(obj!=null) {
        removeChild(obj);
      }
    }
    else {
      setChild((value));
    }
  }

  /**
   * List here is a type from this package, not java.util.List, because no import brings in the
   * latter.
   */
  public List getOptList() {

    ChildGroup childGroup = children.get(328097);
    if(childGroup.size()>0) {
      return (List) childGroup.get(0);
    }
    return null;
  }

  public void setOptList(List value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

    if(value==null) {
      List obj = getOptList();
      if(obj!=null) {
        removeChild(obj);
      }
    }
    else {
      setChild((value));
    }
  }

  public Checksum getOptChecksum() {

    ChildGroup childGroup = children.get(328098);
    if(childGroup.size()>0) {
      return (Checksum) childGroup.get(0);
    }
    return null;
  }

  public void setOptChecksum(Checksum value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

    if(value==null) {
      Checksum obj = getOptChecksum();
      if(obj!=null) {
        removeChild(obj);
      }
    }
    else {
      setChild((value));
    }
  }


  @Override
  public int getObjectType() {
    return 328094;
  }

  @Override
  public void validate() throws ValidationException {

  }

  @Override
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {

    // The checks run in this order and the first matching type wins; a son of any other type is
    // ignored.
    if(sonObject instanceof RegularExpression) {
      try {
        // An Error raised by a read-only object is not an Exception, so it passes through both
        // catch clauses unwrapped.
        setOptRegularExpression((RegularExpression) sonObject);
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
      return;
    }

    if(sonObject instanceof List) {
      try {
        setOptList((List) sonObject);
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
      return;
    }

    if(sonObject instanceof Checksum) {
      try {
        setOptChecksum((Checksum) sonObject);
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

    // Each optional child is marked read-only only when it is present; a getter that returns null
    // is skipped.
    if(getOptRegularExpression() != null) {
      getOptRegularExpression().setReadonly();
    }

    if(getOptList() != null) {
      getOptList().setReadonly();
    }

    if(getOptChecksum() != null) {
      getOptChecksum().setReadonly();
    }

  }

  @Override
  public void checkIntegrity() throws SAXException {

  }

  @Override
  public void importFromElement(Element element) throws ValidationException {
    if(!"ParameterMatch".equals(element.getNodeName())) throw new ValidationException("ParameterMatch: can't import element(" + element.getNodeName() + ")!");

    ArrayList<Element> v;

    // Only the first element of each name is used, and any further RegularExpression, List or
    // Checksum elements are ignored.
    v = XMLHelper.getChildElementByName(element, "RegularExpression");
    if(v.size()>0) {
      RegularExpression regularExpressionObj = new RegularExpression();
      // The child is fully imported before it is attached, so a ValidationException from its
      // import leaves this option unchanged.
      regularExpressionObj.importFromElement(v.get(0));
      setOptRegularExpression(regularExpressionObj);
    }

    v = XMLHelper.getChildElementByName(element, "List");
    if(v.size()>0) {
      List listObj = new List();
      listObj.importFromElement(v.get(0));
      setOptList(listObj);
    }

    v = XMLHelper.getChildElementByName(element, "Checksum");
    if(v.size()>0) {
      Checksum checksumObj = new Checksum();
      checksumObj.importFromElement(v.get(0));
      setOptChecksum(checksumObj);
    }

  }

  @Override
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("ParameterMatch");

    // child elements
    Vector<?> v = getChildren();
    // Children are written in getChildren order, and nested content comes from each child's own
    // exportToElement.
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

      StringBuffer strAttrs = new StringBuffer("<ParameterMatch ");
      if(nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }

      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;

      // child elements
      Vector<?> v = getChildren();
      int cNum = v.size();
      // With no option set this writes <ParameterMatch NameSpace="agent"/>; otherwise it writes >,
      // then each present child, then </ParameterMatch>.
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
        os_for_xml_generating.write("</ParameterMatch>".getBytes("UTF-8"));
      }

    } catch (IOException e) {
      // Only the message of the IOException survives in the ValidationException.
      throw new ValidationException(e.getMessage());
    }
  }
}
