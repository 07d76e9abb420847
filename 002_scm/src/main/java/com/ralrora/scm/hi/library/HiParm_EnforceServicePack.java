/*
 * Models a configuration object with two required text attributes (OsMask, ServicePackLevel), two
 * optional typed attributes, one EnforceServicePackInstallation child, and any number of
 * ObsoleteItem entries. It can be filled in three ways: by a SAX parse (initByAttributes, then
 * placeSonObject for each child, then checkIntegrity), by importFromElement from a DOM element, or
 * through the setters. It is written out either as a DOM element by exportToElement or as streamed
 * UTF-8 XML by doSerialize, and both run validate first. Once setReadonly has run, every setter
 * throws an Error, and the child and obsolete items are frozen as well.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

/**
 * The child group registered under key 65571 holds the installation object. The optional fields
 * stay null until they are set or parsed, and both writers leave out an attribute whose field is
 * null.
 */
public class HiParm_EnforceServicePack extends ConfigObject {
  private static final long serialVersionUID = 1L;
  private String osMask;
  private String servicePackLevel;
  /**
   * A null value means the attribute was absent. The FALSE from getDefNoWaitForRestoration is
   * never put here automatically, so callers must apply that default themselves.
   */
  private Boolean noWaitForRestoration;
  /**
   * Null means the attribute was absent; when present it holds the value parsed with Long.valueOf.
   */
  private Long doNotReattemptRestorationFor;

  public HiParm_EnforceServicePack() {
    this(true);
  }

  /**
   * Passing false skips init(), but the child group is registered in both cases.
   */
  public HiParm_EnforceServicePack(boolean needInit) {
    this.nameSpace = "hi";
    if (needInit) {
      init();
    }

    // The group must exist before any child accessor runs, because
    // getEnforceServicePackInstallation and checkIntegrity read it without a null check.
    this.children.put(Integer.valueOf(65571), new ChildGroup(1, 1));
  }

  public String getObjectTypeName() {
    return "HiParm_EnforceServicePack";
  }

  public String getOsMask() {
    return this.osMask;
  }

  /**
   * Each setter checks the readonly flag first and throws an Error, not a checked exception. It
   * then calls setDirty before assigning, so setting the same value again still marks the object
   * dirty.
   */
  public void setOsMask(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.osMask = value;
  }

  public String getServicePackLevel() {
    return this.servicePackLevel;
  }

  public void setServicePackLevel(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.servicePackLevel = value;
  }

  /**
   * Returns the constant default whatever value is stored; pair it with getOptNoWaitForRestoration
   * when that returns null.
   */
  public Boolean getDefNoWaitForRestoration() {
    return Boolean.FALSE;
  }

  public Boolean getOptNoWaitForRestoration() {
    return this.noWaitForRestoration;
  }

  public void setOptNoWaitForRestoration(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.noWaitForRestoration = value;
  }

  public Long getOptDoNotReattemptRestorationFor() {
    return this.doNotReattemptRestorationFor;
  }

  public void setOptDoNotReattemptRestorationFor(Long value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.doNotReattemptRestorationFor = value;
  }

  public EnforceServicePackInstallation getEnforceServicePackInstallation()
  {
    // Returns the first member of the group, or null when the group is empty.
    ChildGroup childGroup = this.children.get(Integer.valueOf(65571));
    if (childGroup.size() > 0) {
      return (EnforceServicePackInstallation)childGroup.get(0);
    }
    return null;
  }

  public void setEnforceServicePackInstallation(EnforceServicePackInstallation value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    // A null argument removes the current child, if there is one. A non-null argument is handed to
    // the inherited setChild.
    if (value == null) {
      AbstractSchema obj = (AbstractSchema)getEnforceServicePackInstallation();
      if (obj != null)
        removeChild(obj);
    }
    else {
      setChild(value);
    }
  }

  public int getObjectType()
  {
    return 65570;
  }

  public void validate()
    throws ValidationException
  {
    // Only the required parts are checked, and the first one missing is reported. The optional
    // attributes are never checked here.
    if (this.osMask == null) {
      throw new ValidationException("HiParm_EnforceServicePack/OsMask: attribute is required!");
    }

    if (this.servicePackLevel == null) {
      throw new ValidationException("HiParm_EnforceServicePack/ServicePackLevel: attribute is required!");
    }

    if (getEnforceServicePackInstallation() == null)
      throw new ValidationException("HiParm_EnforceServicePack/EnforceServicePackInstallation: attribute is required!");
  }

  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    // ObsoleteItem children are collected and EnforceServicePackInstallation goes through its
    // setter. A child of any other type is silently dropped, and the object is not marked unclean.
    if ((sonObject instanceof ObsoleteItem)) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
    if ((sonObject instanceof EnforceServicePackInstallation)) {
      try {
        setEnforceServicePackInstallation((EnforceServicePackInstallation)sonObject);
        setClean(false);
        return;
      }
      catch (RuntimeException e)
      {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
  }

  /**
   * Text content between the tags is ignored for this element.
   */
  public void putTextContent(String tContent) throws SAXException
  {
  }

  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      // Fields are assigned directly, with no readonly check and no setDirty. A missing required
      // attribute raises ValidationException, which the outer catch wraps into SAXException.
      String value = null;
      value = attris.getValue("OsMask");
      if (value == null) {
        throw new ValidationException("HiParm_EnforceServicePack/OsMask: attribute is required!");
      }
      this.osMask = value;
      value = attris.getValue("ServicePackLevel");
      if (value == null) {
        throw new ValidationException("HiParm_EnforceServicePack/ServicePackLevel: attribute is required!");
      }
      this.servicePackLevel = value;
      value = attris.getValue("NoWaitForRestoration");
      if (value != null) {
        // Only the exact string "1" gives TRUE. Any other value, including "true" or "yes", gives
        // FALSE, which matches the "1"/"0" the writers emit.
        this.noWaitForRestoration = Boolean.valueOf("1".equals(value));
      }

      value = attris.getValue("DoNotReattemptRestorationFor");
      if (value != null) {
        try {
          // A value that is not a whole number, such as "12s", or one outside the long range,
          // fails here. The message keeps the offending text, for example "invalid attribute
          // value:12s! ..." followed by the parser's message.
          this.doNotReattemptRestorationFor = Long.valueOf(value);
        }
        catch (RuntimeException e) {
          throw new ValidationException("HiParm_EnforceServicePack/DoNotReattemptRestorationFor: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("HiParm_EnforceServicePack/DoNotReattemptRestorationFor: invalid attribute value:" + value + "! " + e.getMessage());
        }

      }

      // The remaining attributes are passed to the inherited readElement once the named ones have
      // been read.
      readElement(attris);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly() {
    super.setReadonly();

    // Freezes the child and every obsolete item, so their setters also throw after this call.
    if (getEnforceServicePackInstallation() != null) {
      getEnforceServicePackInstallation().setReadonly();
    }

    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  public void checkIntegrity()
    throws SAXException
  {
    try
    {
      // Only checks that the group exists. size() throws NullPointerException when the group is
      // missing, and that case is reported as an import failure; the number of children is not
      // checked.
      ChildGroup childGroup = this.children.get(Integer.valueOf(65571));
      childGroup.size();
      return;
    }
    catch (Throwable t)
    {
      throw new SAXException("HiParm_EnforceServicePack: can't import element == EnforceServicePackInstallation!");
    }
  }

  public void importFromElement(Element element)
    throws ValidationException
  {
    // The element name must match exactly; a namespace-prefixed name such as
    // "x:HiParm_EnforceServicePack" is rejected.
    if (!"HiParm_EnforceServicePack".equals(element.getNodeName())) {
      throw new ValidationException("HiParm_EnforceServicePack: can't import element(" + element.getNodeName() + ")!");
    }

    // The attribute rules are the same as in initByAttributes, but here ValidationException is
    // thrown directly instead of being wrapped.
    String value = XMLHelper.getAttribute(element, "OsMask");
    if (value == null) {
      throw new ValidationException("HiParm_EnforceServicePack/OsMask: attribute is required!");
    }
    this.osMask = value;
    value = XMLHelper.getAttribute(element, "ServicePackLevel");
    if (value == null) {
      throw new ValidationException("HiParm_EnforceServicePack/ServicePackLevel: attribute is required!");
    }
    this.servicePackLevel = value;
    value = XMLHelper.getAttribute(element, "NoWaitForRestoration");
    if (value != null) {
      this.noWaitForRestoration = Boolean.valueOf("1".equals(value));
    }
    value = XMLHelper.getAttribute(element, "DoNotReattemptRestorationFor");
    if (value != null) {
      try {
        this.doNotReattemptRestorationFor = Long.valueOf(value);
      }
      catch (Exception e) {
        throw new ValidationException("HiParm_EnforceServicePack/DoNotReattemptRestorationFor: invalid attribute value:" + value + "! " + e.getMessage());
      }

    }

    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "EnforceServicePackInstallation");
    // Exactly one installation child element is required, so zero or two of them both fail.
    if (v.size() != 1) {
      throw new ValidationException("HiParm_EnforceServicePack/EnforceServicePackInstallation: element is require!");
    }

    EnforceServicePackInstallation enforceServicePackInstallationObj = new EnforceServicePackInstallation();
    enforceServicePackInstallationObj.importFromElement(v.get(0));
    // This setter throws an Error if the object is already readonly, even though the fields above
    // were assigned without that check.
    setEnforceServicePackInstallation(enforceServicePackInstallationObj);

    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      // DeletedI is required on each ObsoleteItem. DeletedT is optional and must parse as a long.
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("HiParm_EnforceServicePack/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch (Exception ex) {
          throw new ValidationException("HiParm_EnforceServicePack/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }

      }

      addObsoleteItem(obItem);
    }

    // Unrecognised attributes are handed to the inherited readElement, and the object is marked
    // unclean.
    readElement(element);
    setClean(false);
  }

  public Element exportToElement(Document doc) throws ValidationException
  {
    // The export fails before any element is created when a required part is missing, so the null
    // checks below matter only for the optional attributes.
    validate();

    Element element = doc.createElement("HiParm_EnforceServicePack");
    if (this.osMask != null) {
      element.setAttribute("OsMask", this.osMask);
    }
    if (this.servicePackLevel != null) {
      element.setAttribute("ServicePackLevel", this.servicePackLevel);
    }
    if (this.noWaitForRestoration != null) {
      element.setAttribute("NoWaitForRestoration", this.noWaitForRestoration.booleanValue() ? "1" : "0");
    }

    if (this.doNotReattemptRestorationFor != null) {
      element.setAttribute("DoNotReattemptRestorationFor", this.doNotReattemptRestorationFor.toString());
    }
    Vector v = getChildren();

    // Children are appended in the order getChildren returns them, and obsolete items follow after
    // all children.
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 means unset, so the attribute is left out and reads back as absent on
      // import.
      if (o.getDeletedT() != -1L) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }

    updateElement(element);
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
  {
    // Streams the element without the Metadata child.
    doSerialize(os_for_xml_generating, false);
  }

  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
  {
    try {
      validate();

      // The text attributes are escaped with checkXMLContent. Numbers and the "1"/"0" flag are
      // written as they are.
      StringBuffer strAttrs = new StringBuffer("<HiParm_EnforceServicePack ");
      if (this.osMask != null) {
        strAttrs.append("OsMask=\"").append(AbstractSchema.checkXMLContent(this.osMask)).append("\" ");
      }

      if (this.servicePackLevel != null) {
        strAttrs.append("ServicePackLevel=\"").append(AbstractSchema.checkXMLContent(this.servicePackLevel)).append("\" ");
      }

      if (this.noWaitForRestoration != null) {
        strAttrs.append("NoWaitForRestoration=").append(this.noWaitForRestoration.booleanValue() ? "\"1\" " : "\"0\" ");
      }

      if (this.doNotReattemptRestorationFor != null) {
        strAttrs.append("DoNotReattemptRestorationFor=\"").append(this.doNotReattemptRestorationFor.toString()).append("\" ");
      }

      // NameSpace is written only when it is non-blank; the constructors set it to "hi".
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      // The four bookkeeping attributes _i, _t, _d and _v are always written, after the typed
      // ones.
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");

      // The trim drops the trailing space, and the start tag is left open so it can end as either
      // ">" or "/>".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      // Records whether ">" (byte 62) has been written, which decides whether the element ends
      // with "/>" or with an end tag.
      boolean closed = false;
      Vector v = getChildren();

      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // Writing any child or obsolete item first closes the start tag and then serializes each
      // entry in turn.
      if ((cNum > 0) || (oNum > 0)) {
        os_for_xml_generating.write(62);
        closed = true;

        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
          ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }
      // The Metadata element goes inside the element, after the children, and it closes the start
      // tag itself if nothing else has.
      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null) {
          if (!closed) {
            os_for_xml_generating.write(62);
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ");
          metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }

      // With no children, no obsolete items and no metadata written, the output is a single
      // self-closing tag such as <HiParm_EnforceServicePack OsMask="x" ... _v="1"/>.
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else
        os_for_xml_generating.write("</HiParm_EnforceServicePack>".getBytes("UTF-8"));
    }
    catch (IOException e)
    {
      // Only the IOException message is kept; its type and stack trace are dropped.
      throw new ValidationException(e.getMessage());
    }
  }
}
