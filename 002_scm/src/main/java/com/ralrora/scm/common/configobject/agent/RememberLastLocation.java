/*
 * Wraps one optional integer carried as the text content of a RememberLastLocation element, with
 * no attributes besides the NameSpace written on serialization. The parser path feeds the text
 * through putTextContent, and the DOM path reads it in importFromElement. The integer goes out
 * again either as a text node from exportToElement or inline in doSerialize. A null content means
 * no text is produced, and the setter refuses changes on a readonly object.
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

public class RememberLastLocation extends AbstractSchema {
  private static final long serialVersionUID = 1L;

  /**
   * Null until set or parsed; any int is accepted, as no range is checked.
   */
  private Integer content;

  public RememberLastLocation() {
    nameSpace = "agent";
  }

  public String getObjectTypeName() {
    return "RememberLastLocation";
  }

  /**
   * Optional Content - Real Value Getter
   * 
   * @return Integer
   */
  public Integer getOptContent() {
    return content;
  }

  /**
   * Content Setter
   * 
   * @param value
   */
  public void setOptContent(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    content = value;
  }

  public int getObjectType() {
    return 327710;
  }

  /**
   * Has no mandatory attributes, so there is nothing to validate.
   * 
   * @throws ValidationException
   */
  public void validate() throws ValidationException {
  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  }

  public void putTextContent(String tContent) throws SAXException {
    try {
      // Whitespace around the number is trimmed first, so " 42 " parses to 42; non-numeric text
      // such as "abc", or a null argument, raises a RuntimeException that is rewrapped as
      // SAXException naming the bad text.
      content = Integer.valueOf(tContent.trim());
    }
    catch (RuntimeException e) {
      throw new SAXException("RememberLastLocation: invalid content value:" + tContent + "! " + e.getMessage());
    }
    catch (Exception e) {
      throw new SAXException("RememberLastLocation: invalid content value:" + tContent + "! " + e.getMessage());
    }
  }

  public void initByAttributes(Attributes attris) throws SAXException {
  }

  public void setReadonly() {
    super.setReadonly();
  }

  public void checkIntegrity() throws SAXException {
  }

  /**
   * Import from the Element, which has been built in memory already.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"RememberLastLocation".equals(element.getNodeName())) {
      throw new ValidationException("RememberLastLocation: can't import element(" + element.getNodeName() + ")!");
    }

    // The node value is parsed without trimming, so surrounding whitespace makes Integer.valueOf
    // fail and surfaces as ValidationException; when getTextNode returns null, the field is left
    // as it was.
    Node childTextNode = XMLHelper.getTextNode(element);
    if (childTextNode != null) {
      try {
        content = Integer.valueOf(childTextNode.getNodeValue());
      }
      catch (Exception e) {
        throw new ValidationException("RememberLastLocation: invalid content value:" + childTextNode.getNodeValue()
            + "! " + e.getMessage());
      }
    }

  }

  public Element exportToElement(Document doc) throws ValidationException {
    validate();

    Element element = doc.createElement("RememberLastLocation");
    // Unlike doSerialize, this path emits both the text node and any children.
    if (content != null) {
      Node n = doc.createTextNode(content.toString());
      element.appendChild(n);
    }

    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;

  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      validate();

      StringBuffer strAttrs = new StringBuffer("<RememberLastLocation ");
      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      // The start tag was written without its closing '>', so this buffer supplies it before the
      // number.
      StringBuffer strSimple = new StringBuffer(">");

      // When content is set, children are not written; for example, content 7 gives
      // <RememberLastLocation NameSpace="agent">7</RememberLastLocation>. Without content or
      // children the element self-closes as <RememberLastLocation NameSpace="agent"/>.
      if (content != null) {
        strSimple.append(content.toString());
        strSimple.append("</RememberLastLocation>");
        os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
      } else {
        boolean closed = false;
        Vector v = getChildren();
        int cNum = v.size();
        if (cNum > 0) {
          os_for_xml_generating.write('>');
          closed = true;
          for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            t.doSerialize(os_for_xml_generating);
          }
        }
        if (!closed) {
          os_for_xml_generating.write("/>".getBytes("UTF-8"));
        } else {
          os_for_xml_generating.write("</RememberLastLocation>".getBytes("UTF-8"));
        }
      }
    }
    catch (IOException e) {
      throw new ValidationException(e.getMessage());
    }
  }
}
