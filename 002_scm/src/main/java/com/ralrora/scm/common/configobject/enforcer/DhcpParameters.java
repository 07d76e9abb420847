/*
 * Groups the enforcer's DHCP settings into three required child nodes (NormalDhcp, QuarantineDhcp,
 * UserClassId) and an optional SecureNetmask, with no attributes of its own. The constructor
 * registers one ChildGroup per child type under an integer key, and each typed getter and setter
 * reads or changes the group under that same key. Children arrive either through placeSonObject
 * during SAX parsing or through importFromElement from a DOM element. validate, exportToElement
 * and doSerialize then require the three mandatory children before writing anything. setReadonly
 * passes the readonly mark down to every child that is present.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;

public class DhcpParameters extends AbstractSchema {
  // ///////////////////////////////////////////////////////////////
  // serial version UID
  // ///////////////////////////////////////////////////////////////
  private static final long serialVersionUID = 1L;

  // ///////////////////////////////////////////////////////////////
  // all direct scalar children section
  // ///////////////////////////////////////////////////////////////
  // no scalar children section(such as the attributes of the element)

  // ///////////////////////////////////////////////////////////////
  // constructor section
  // ///////////////////////////////////////////////////////////////
  public DhcpParameters() {
    super();

    nameSpace = "enforcer";

    // The getters look up only the keys registered here. The three groups built with (1, 1) hold
    // the required children, while the one built with (0, 1) backs the optional SecureNetmask,
    // which validate and checkIntegrity do not check.
    children.put(393283, new ChildGroup(1, 1));
    children.put(393284, new ChildGroup(1, 1));
    children.put(393286, new ChildGroup(1, 1));
    children.put(393287, new ChildGroup(0, 1));
  }

  // ///////////////////////////////////////////////////////////////
  // basic information section
  // ///////////////////////////////////////////////////////////////
  @Override
  public String getObjectTypeName() {
    return "DhcpParameters";
  }

  // ///////////////////////////////////////////////////////////////
  // attribute section
  // ///////////////////////////////////////////////////////////////
  // no attribute section

  // ///////////////////////////////////////////////////////////////
  // all child-objects section
  // ///////////////////////////////////////////////////////////////
  public NormalDhcp getNormalDhcp() {
    // Returns the first object in the group, or null when the group is empty; the cast relies on
    // only NormalDhcp objects being stored under this key.
    ChildGroup childGroup = children.get(393283);
    if (childGroup.size() > 0) {
      return (NormalDhcp) childGroup.get(0);
    } else {
      return null;
    }
  }

  public void setNormalDhcp(NormalDhcp value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    // Passing null removes the current NormalDhcp if there is one and does nothing otherwise; a
    // non-null value is handed to setChild, which decides where it is stored.
    if (value == null) {
      NormalDhcp obj = this.getNormalDhcp();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  /**
   * Same pattern as getNormalDhcp, reading the group registered under its own key.
   */
  public QuarantineDhcp getQuarantineDhcp() {
    ChildGroup childGroup = children.get(393284);
    if (childGroup.size() > 0) {
      return (QuarantineDhcp) childGroup.get(0);
    } else {
      return null;
    }
  }

  public void setQuarantineDhcp(QuarantineDhcp value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    // Null clears the child and non-null replaces it through setChild, as for NormalDhcp; the
    // readonly check above runs first in both cases.
    if (value == null) {
      QuarantineDhcp obj = this.getQuarantineDhcp();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public UserClassId getUserClassId() {
    ChildGroup childGroup = children.get(393286);
    if (childGroup.size() > 0) {
      return (UserClassId) childGroup.get(0);
    } else {
      return null;
    }
  }

  public void setUserClassId(UserClassId value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    if (value == null) {
      UserClassId obj = this.getUserClassId();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  /**
   * A null result is a normal state for this child, since neither validate nor importFromElement
   * requires it.
   */
  public SecureNetmask getOptSecureNetmask() {
    ChildGroup childGroup = children.get(393287);
    if (childGroup.size() > 0) {
      return (SecureNetmask) childGroup.get(0);
    } else {
      return null;
    }
  }

  public void setOptSecureNetmask(SecureNetmask value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    if (value == null) {
      SecureNetmask obj = this.getOptSecureNetmask();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  // ///////////////////////////////////////////////////////////////
  // basic information section
  // ///////////////////////////////////////////////////////////////
  @Override
  public int getObjectType() {
    return 393282;
  }

  // ///////////////////////////////////////////////////////////////
  // validation section
  // ///////////////////////////////////////////////////////////////
  @Override
  public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
    // The checks run in a fixed order, so when several children are missing only the first one,
    // NormalDhcp, is reported.
    if (this.getNormalDhcp() == null) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpParameters/NormalDhcp: attribute is required!");
    }
    if (this.getQuarantineDhcp() == null) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpParameters/QuarantineDhcp: attribute is required!");
    }
    if (this.getUserClassId() == null) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpParameters/UserClassId: attribute is required!");
    }
  }

  @Override
  public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
    // place son object
    if (sonObject instanceof NormalDhcp) {
      // Each branch routes a parsed child to its typed setter by runtime type, and an object that
      // matches none of the four types is silently ignored. Exceptions from a setter are wrapped
      // in SAXException, but the readonly Error is not an Exception and passes through unwrapped.
      try {
        this.setNormalDhcp((NormalDhcp) sonObject);
      } catch (RuntimeException e) {
        throw new org.xml.sax.SAXException(e);
      } catch (Exception e) {
        throw new org.xml.sax.SAXException(e);
      }

      // Returning after the first match means a parsed child goes to exactly one setter.
      return;
    }
    if (sonObject instanceof QuarantineDhcp) {
      try {
        this.setQuarantineDhcp((QuarantineDhcp) sonObject);
      } catch (RuntimeException e) {
        throw new org.xml.sax.SAXException(e);
      } catch (Exception e) {
        throw new org.xml.sax.SAXException(e);
      }

      return;
    }
    if (sonObject instanceof UserClassId) {
      try {
        this.setUserClassId((UserClassId) sonObject);
      } catch (RuntimeException e) {
        throw new org.xml.sax.SAXException(e);
      } catch (Exception e) {
        throw new org.xml.sax.SAXException(e);
      }

      return;
    }
    if (sonObject instanceof SecureNetmask) {
      try {
        this.setOptSecureNetmask((SecureNetmask) sonObject);
      } catch (RuntimeException e) {
        throw new org.xml.sax.SAXException(e);
      } catch (Exception e) {
        throw new org.xml.sax.SAXException(e);
      }

      return;
    }
  }

  @Override
  public void putTextContent(String tContent) throws org.xml.sax.SAXException {
  }

  // ///////////////////////////////////////////////////////////////
  // initialization section
  // ///////////////////////////////////////////////////////////////
  @Override
  public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
  }

  @Override
  public void setReadonly() {
    // This object is marked first, then each child that exists; an absent optional SecureNetmask
    // is skipped, so no null child is touched.
    super.setReadonly();
    if (getNormalDhcp() != null) {
      getNormalDhcp().setReadonly();
    }
    if (getQuarantineDhcp() != null) {
      getQuarantineDhcp().setReadonly();
    }
    if (getUserClassId() != null) {
      getUserClassId().setReadonly();
    }
    if (getOptSecureNetmask() != null) {
      getOptSecureNetmask().setReadonly();
    }
  }

  // ///////////////////////////////////////////////////////////////
  // XML parsing section
  // ///////////////////////////////////////////////////////////////
  @Override
  public void checkIntegrity() throws org.xml.sax.SAXException {
    try {
      // The size call serves only to fail when the group for this key cannot be found or read, and
      // any Throwable from it becomes a SAXException that names the child element. Group contents
      // are not inspected, so an empty group passes this check; validate is what rejects missing
      // children.
      children.get(393283).size();
    } catch (Throwable t) {
      throw new org.xml.sax.SAXException("DhcpParameters: can't import element == NormalDhcp!");
    }
    try {
      children.get(393284).size();
    } catch (Throwable t) {
      throw new org.xml.sax.SAXException("DhcpParameters: can't import element == QuarantineDhcp!");
    }
    try {
      children.get(393286).size();
    } catch (Throwable t) {
      throw new org.xml.sax.SAXException("DhcpParameters: can't import element == UserClassId!");
    }
  }

  @Override
  public void importFromElement(org.w3c.dom.Element element)
      throws com.ralrora.scm.common.configobject.ValidationException {
    if (!"DhcpParameters".equals(element.getNodeName())) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpParameters: can't import element(" + element.getNodeName() + ")!");
    }
    java.util.ArrayList<org.w3c.dom.Element> v;

    v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "NormalDhcp");
    // Exactly one NormalDhcp element is required: both zero and two or more throw, so a duplicated
    // element is rejected rather than cut down to its first copy.
    if (v.size() != 1) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpParameters/NormalDhcp: element is require!");
    }

    // Each child is fully imported before it is attached, so a failure inside the child's import
    // leaves this object without that child, though children set earlier in this method remain.
    NormalDhcp _NormalDhcp = new NormalDhcp();
    _NormalDhcp.importFromElement(v.get(0));
    this.setNormalDhcp(_NormalDhcp);

    v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "QuarantineDhcp");
    if (v.size() != 1) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpParameters/QuarantineDhcp: element is require!");
    }

    QuarantineDhcp _QuarantineDhcp = new QuarantineDhcp();
    _QuarantineDhcp.importFromElement(v.get(0));
    this.setQuarantineDhcp(_QuarantineDhcp);

    v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "UserClassId");
    if (v.size() != 1) {
      throw new com.ralrora.scm.common.configobject.ValidationException(
          "DhcpParameters/UserClassId: element is require!");
    }

    UserClassId _UserClassId = new UserClassId();
    _UserClassId.importFromElement(v.get(0));
    this.setUserClassId(_UserClassId);

    // The optional SecureNetmask is handled differently: absence is accepted, and when several
    // elements are present only the first is imported.
    v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "SecureNetmask");
    if (v.size() > 0) {
      SecureNetmask _SecureNetmask = new SecureNetmask();
      _SecureNetmask.importFromElement(v.get(0));
      this.setOptSecureNetmask(_SecureNetmask);
    }
  }

  @Override
  public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
      throws com.ralrora.scm.common.configobject.ValidationException {
    // validate it firstly before exporting to XML
    validate();

    org.w3c.dom.Element element = doc.createElement("DhcpParameters");

    // Only child elements are appended, in getChildren order, since this node carries no
    // attributes.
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
      StringBuffer strAttrs = new StringBuffer("<DhcpParameters ");

      // With no attributes of its own, the start tag carries only NameSpace, giving
      // <DhcpParameters NameSpace="enforcer"> ahead of the serialized children.
      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }

      os_for_xml_generating.write((strAttrs.toString().trim()).getBytes("UTF-8"));

      // children section
      boolean closed = false;
      java.util.Vector<?> v = this.getChildren();
      int cNum = v.size();

      if (cNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;

        // Each child writes itself through its own doSerialize, so the bytes between the opening
        // and closing tags come entirely from the children, in getChildren order.
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }

      // close section
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</DhcpParameters>".getBytes("UTF-8"));
      }
    } catch (java.io.IOException e) {
      // As in the other schema nodes, only the IOException message survives the conversion.
      throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
    }
  }
}
