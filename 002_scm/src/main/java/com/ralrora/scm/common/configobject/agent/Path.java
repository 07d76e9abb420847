/*
 * Models a Path element whose value is its text content, qualified by three optional attributes:
 * locked and Recursive as booleans and ApplyMode as a two-value code. Fields stay null until set,
 * so unset attributes are left out of the output, and the getDef methods only report defaults
 * without filling the fields. Values come in through SAX (initByAttributes, putTextContent) or DOM
 * (importFromElement) and go out through exportToElement or doSerialize. The two ...Value methods
 * translate ApplyMode between its integer code and its name.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Path extends AbstractSchema {

  private static final long serialVersionUID = 1L;

  public Path() {
    super();
    nameSpace = "agent";


  }

  @Override
  public String getObjectTypeName() {
    return "Path";
  }

  /**
   * Integer codes for ApplyMode: getOptApplyModeValue and setOptApplyModeValue map 0 to "ADMIN"
   * and 1 to "USER" and back again.
   */
  public static final Integer ADMIN = Integer.valueOf(0);
  public static final Integer USER = Integer.valueOf(1);

  private Boolean locked;

  /**
   * Reports the default only; getOptlocked still returns null when the attribute was never set.
   */
  public Boolean getDeflocked() {
    return Boolean.FALSE;
  }

  public Boolean getOptlocked() {
    return locked;
  }

  public void setOptlocked(Boolean value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    locked = (value);
  }

  private Integer applyMode;

  public Integer getDefApplyMode() {
    return ADMIN;
  }

  public Integer getOptApplyMode() {
    return applyMode;
  }

  /**
   * An unset mode gives null, while a code other than 0 or 1, which setOptApplyMode stores without
   * checking, throws here, so export and serialization fail on it too.
   */
  public String getOptApplyModeValue() throws ValidationException {

    if(applyMode == null) return null;

    String s = null;
    // The null check above is needed because switching on a null Integer would throw
    // NullPointerException when it is unboxed.
    switch (applyMode) {
    case 0:
      s = "ADMIN";
      break;
    case 1:
      s = "USER";
      break;
    default:
      throw new ValidationException("Path/ApplyMode: invalid attribute value:" + applyMode + "!");
    }
    return s;
  }

  public void setOptApplyMode(Integer value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    applyMode = (value);
  }

  /**
   * Names are matched case-sensitively: "USER" sets 1, "user" throws ValidationException, and null
   * clears the field.
   */
  public void setOptApplyModeValue(String value) throws ValidationException {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

    if(value == null) {
      this.applyMode = null;
      return;
    }

    if("ADMIN".equals(value)) {
      this.applyMode = ADMIN;
    } else if("USER".equals(value)) {
      this.applyMode = USER;
    }
    else {
      throw new ValidationException("Path/ApplyMode: invalid attribute value:" + value + "!");
    }
  }

  private Boolean recursive;

  public Boolean getDefRecursive() {
    return Boolean.FALSE;
  }

  public Boolean getOptRecursive() {
    return recursive;
  }

  public void setOptRecursive(Boolean value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    recursive = (value);
  }

  private String content;
  public String getOptContent() {
    return content;
  }

  public void setOptContent(String value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    content = (value);
  }


  @Override
  public int getObjectType() {
    return 327830;
  }

  @Override
  public void validate() throws ValidationException {

  }

  @Override
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {

  }

  @Override
  public void putTextContent(String tContent) throws SAXException {

    // Replaces any earlier content with the text the parser passes in.
    this.content = tContent;
  }

  @Override
  public void initByAttributes(Attributes attris) throws SAXException {

    String value;
    try {

      value = attris.getValue("locked");
      // Any value other than "1", including "true", sets locked to false.
      if(value != null)	locked = "1".equals(value);


      value = attris.getValue("ApplyMode");
      // ApplyMode goes through the name parser, so an unknown name reaches the caller as a
      // SAXException wrapping the ValidationException.
      if(value != null)	setOptApplyModeValue(value);

      value = attris.getValue("Recursive");
      if(value != null)	recursive = "1".equals(value);

    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }

  }

  @Override
  public void setReadonly() {
    super.setReadonly();

  }

  @Override
  public void checkIntegrity() throws SAXException {

  }

  @Override
  public void importFromElement(Element element) throws ValidationException {
    if(!"Path".equals(element.getNodeName())) throw new ValidationException("Path: can't import element(" + element.getNodeName() + ")!");

    String value;

    // Decoding works as in initByAttributes: "1" is true, any other present value is false, and
    // absent attributes leave the fields as they were.
    value = XMLHelper.getAttribute(element, "locked");
    if(value!=null) locked = "1".equals(value);

    value = XMLHelper.getAttribute(element, "ApplyMode");
    if(value!=null) setOptApplyModeValue(value);

    value = XMLHelper.getAttribute(element, "Recursive");
    if(value!=null) recursive = "1".equals(value);

    // Only the node returned by XMLHelper.getTextNode is read, and its value is stored as-is,
    // without trimming.
    Node childTextNode = XMLHelper.getTextNode(element);
    if(childTextNode != null) {
      content = childTextNode.getNodeValue();
    }
  }

  @Override
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("Path");

    if(locked != null) {
      // Booleans are written back as "1" or "0", the same form the import reads as true or false.
      element.setAttribute("locked", locked ?  "1" : "0");
    }

    if(applyMode != null) {
      element.setAttribute("ApplyMode", getOptApplyModeValue());
    }

    if(recursive != null) {
      element.setAttribute("Recursive", recursive ?  "1" : "0");
    }

    // The text content is appended before any child elements in the exported element.
    if(content != null) {
      Node n = doc.createTextNode(content);
      element.appendChild(n);
    }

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

      StringBuffer strAttrs = new StringBuffer("<Path ");
      // Worked case: locked true, applyMode USER, recursive null and nameSpace "agent" build <Path
      // locked="1" ApplyMode="USER" NameSpace="agent" once the trailing space is trimmed.
      if(locked != null) {
        strAttrs.append("locked=").append(locked ? "\"1\" " : "\"0\" ");
      }
      if(applyMode != null) {
        strAttrs.append("ApplyMode=\"").append(getOptApplyModeValue()).append("\" ");
      }
      if(recursive != null) {
        strAttrs.append("Recursive=").append(recursive ? "\"1\" " : "\"0\" ");
      }
      if(nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }

      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      StringBuffer strSimple = new StringBuffer(">");
      // When content is set, the text is passed through checkXMLContent, the element is closed
      // right after it, and the method returns, so no children are written in that case.
      if(content != null) {
        strSimple.append(checkXMLContent(content));
        strSimple.append("</Path>");

        os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
        return;
      }

      // This point is reached only when there is no content: the tag self-closes if there are no
      // children, and otherwise wraps them in > and </Path>.
      boolean closed = false;

      // child elements
      Vector<?> v = getChildren();
      int cNum = v.size();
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
        os_for_xml_generating.write("</Path>".getBytes("UTF-8"));
      }

    } catch (IOException e) {
      // Only the IOException message is carried over into the ValidationException.
      throw new ValidationException(e.getMessage());
    }
  }
}
