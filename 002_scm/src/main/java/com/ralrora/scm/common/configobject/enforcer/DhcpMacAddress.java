/*
 * Holds one required MAC string as a configuration schema node and moves it between three forms.
 * These are SAX attributes (initByAttributes), a DOM element (importFromElement and
 * exportToElement), and UTF-8 XML text written to a stream (doSerialize). Both export paths call
 * validate first, so a node whose mac is still null fails before any output is produced. The two
 * read paths assign the field directly, while setMac refuses changes once the object is readonly.
 * The node is a leaf: placeSonObject and putTextContent do nothing, and checkIntegrity has nothing
 * to check.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;

public class DhcpMacAddress extends AbstractSchema {
  // ///////////////////////////////////////////////////////////////
  // serial version UID
  // ///////////////////////////////////////////////////////////////
  private static final long serialVersionUID = 1L;

  // ///////////////////////////////////////////////////////////////
  // all direct scalar children section
  // ///////////////////////////////////////////////////////////////
  private String mac;

  // ///////////////////////////////////////////////////////////////
  // constructor section
  // ///////////////////////////////////////////////////////////////
  public DhcpMacAddress() {
    super();

    // Each new instance starts in the "enforcer" name space, which doSerialize writes out as the
    // NameSpace attribute.
    nameSpace = "enforcer";
  }

  // ///////////////////////////////////////////////////////////////
  // basic information section
  // ///////////////////////////////////////////////////////////////
  @Override
  public String getObjectTypeName() {
    return "DhcpMacAddress";
  }

  // ///////////////////////////////////////////////////////////////
  // attribute section
  // ///////////////////////////////////////////////////////////////
  public String getMac() {
    return mac;
  }

  public void setMac(String value) {
    // The readonly guard throws an Error rather than a ValidationException, so callers that catch
    // only Exception will not intercept it.
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    this.mac = value;
  }

  // ///////////////////////////////////////////////////////////////
  // all child-objects section
  // ///////////////////////////////////////////////////////////////
  // no child section

  // ///////////////////////////////////////////////////////////////
  // basic information section
  // ///////////////////////////////////////////////////////////////
  @Override
  public int getObjectType() {
    return 393279;
  }

  // ///////////////////////////////////////////////////////////////
  // validation section
  // ///////////////////////////////////////////////////////////////
  @Override
  public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
    // Only presence is checked here; any non-null string passes, and the MAC format itself is not
    // examined.
    if (mac == null) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpMacAddress/Mac: attribute is required!");
    }

  }

  @Override
  public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
  }

  @Override
  public void putTextContent(String tContent) throws org.xml.sax.SAXException {
  }

  // ///////////////////////////////////////////////////////////////
  // initialization section
  // ///////////////////////////////////////////////////////////////
  @Override
  public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
    // Any failure, including the missing-attribute ValidationException raised inside, leaves as a
    // SAXException that wraps the original, because SAXException is the only checked exception
    // this callback declares.
    try {
      String value;

      value = attris.getValue("Mac");
      if (value == null) {
        throw new com.ralrora.scm.common.configobject.ValidationException(
            "DhcpMacAddress/Mac: attribute is required!");
      }

      // Assigned directly, so this path skips the readonly check that setMac applies.
      mac = value;
    } catch (RuntimeException e) {
      throw new org.xml.sax.SAXException(e);
    } catch (Exception e) {
      throw new org.xml.sax.SAXException(e);
    }
  }

  @Override
  public void setReadonly() {
    super.setReadonly();
  }

  // ///////////////////////////////////////////////////////////////
  // XML parsing section
  // ///////////////////////////////////////////////////////////////
  @Override
  public void checkIntegrity() throws org.xml.sax.SAXException {
    // no child to check integrity
  }

  @Override
  public void importFromElement(org.w3c.dom.Element element)
      throws com.ralrora.scm.common.configobject.ValidationException {
    // An element with any other name is rejected before anything is read, so a wrong node cannot
    // partly fill this object.
    if (!"DhcpMacAddress".equals(element.getNodeName())) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpMacAddress: can't import element(" + element.getNodeName() + ")!");
    }
    String value;

    value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Mac");
    // Unlike the SAX path, the missing-attribute failure here is thrown as a ValidationException
    // without wrapping.
    if (value == null) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpMacAddress/Mac: attribute is required!");
    }

    mac = value;
  }

  @Override
  public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
      throws com.ralrora.scm.common.configobject.ValidationException {
    // validate it firstly before exporting to XML
    validate();

    org.w3c.dom.Element element = doc.createElement("DhcpMacAddress");

    if (mac != null) {
      element.setAttribute("Mac", mac);
    }

    // Children are exported recursively in the order getChildren returns them and are appended
    // after the attribute is set.
    java.util.Vector<?> v = this.getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    return element;
  }

  // ///////////////////////////////////////////////////////////////
  // XML generating section
  // ///////////////////////////////////////////////////////////////
  @Override
  public void doSerialize(java.io.OutputStream os_for_xml_generating)
      throws com.ralrora.scm.common.configobject.ValidationException {
    try {
      // validate before generating xml
      validate();

      // attribues section
      StringBuffer strAttrs = new StringBuffer("<DhcpMacAddress ");

      if (mac != null) {
        strAttrs.append("Mac=\"").append(AbstractSchema.checkXMLContent(mac)).append("\" ");
      }

      // NameSpace is written only when it has non-blank text, so the constructor's "enforcer"
      // value normally appears.
      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }

      // Trimming drops the trailing space left after the last attribute, so with no children the
      // output is <DhcpMacAddress Mac="..." NameSpace="enforcer"/>, and with no attributes at all
      // it would be <DhcpMacAddress/>.
      os_for_xml_generating.write((strAttrs.toString().trim()).getBytes("UTF-8"));

      // children section
      boolean closed = false;
      java.util.Vector<?> v = this.getChildren();
      int cNum = v.size();

      // The start tag stays open until this point, so it is closed either with '>' followed by the
      // children and an end tag, or self-closed below when there are none.
      if (cNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;

        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }

      // close section
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</DhcpMacAddress>".getBytes("UTF-8"));
      }
    } catch (java.io.IOException e) {
      // Stream failures become a ValidationException that carries only the message text; the
      // original exception and its stack trace are not attached.
      throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
    }
  }
}
