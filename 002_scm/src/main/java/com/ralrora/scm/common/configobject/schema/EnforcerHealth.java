/*
 * Holds an enforcer health record: a status code that appears in XML as the name GOOD, POOR or
 * CRITICAL (codes 0, 1 and 2), and a free-text reasons string, both required. It uses the same
 * transport paths as the other schema objects: SAX (initByAttributes, placeSonObject), DOM import
 * and export, and direct byte serialization, all of them carrying ObsoleteItem entries. Both
 * output paths run validate first and then turn the code into its name, so a bad code only fails
 * when output is produced. No child slot is registered, and ObsoleteItem is the only child type
 * accepted.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class EnforcerHealth extends ConfigObject
{
  /**
   * setHealthStatusValue stores these shared instances; the codes match the cases in
   * getHealthStatusValue.
   */
  public static final Integer GOOD = Integer.valueOf(0);
  public static final Integer POOR = Integer.valueOf(1);
  public static final Integer CRITICAL = Integer.valueOf(2);
  private static final long serialVersionUID = 1L;
  /**
   * Stored as a raw code. setHealthStatus accepts any Integer, but only 0 to 2 can be written out.
   */
  private Integer healthStatus;
  private String healthReasons;

  public EnforcerHealth()
  {
    this(true);
  }

  public EnforcerHealth(boolean needInit) {
    this.nameSpace = "schema";
    if (needInit)
    {
      init();
    }
  }

  public String getObjectTypeName() {
    return "EnforcerHealth";
  }

  public Integer getHealthStatus() {
    return this.healthStatus;
  }

  /**
   * Maps the code to its XML name; for example 2 gives "CRITICAL", null gives null, and 7 throws
   * ValidationException.
   */
  public String getHealthStatusValue() throws ValidationException {
    if (this.healthStatus == null) {
      return null;
    }
    String s = null;
    switch (this.healthStatus.intValue()) {
    case 0:
      s = "GOOD";
      break;
    case 1:
      s = "POOR";
      break;
    case 2:
      s = "CRITICAL";
      break;
    default:
      throw new ValidationException("EnforcerHealth/HealthStatus: invalid attribute value:" + this.healthStatus.intValue() + "!");
    }

    return s;
  }

  /**
   * No range check is done, so an invalid code such as 9 is accepted here and only rejected when
   * exported or serialized.
   */
  public void setHealthStatus(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.healthStatus = value;
  }

  /**
   * Matching is exact and case-sensitive, so "good" is rejected. setDirty runs only after a
   * successful match, so a failed call leaves both the status and the dirty state unchanged.
   */
  public void setHealthStatusValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if ("GOOD".equals(value))
      this.healthStatus = GOOD;
    else if ("POOR".equals(value)) {
      this.healthStatus = POOR;
    }
    else if ("CRITICAL".equals(value))
      this.healthStatus = CRITICAL;
    else
      throw new ValidationException("EnforcerHealth/HealthStatus: invalid attribute value:" + value + "!");
    setDirty();
  }

  public String getHealthReasons()
  {
    return this.healthReasons;
  }

  public void setHealthReasons(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.healthReasons = value;
  }

  public int getObjectType() {
    return 568;
  }

  /**
   * Checks only for presence; whether the code is in range is checked later, by
   * getHealthStatusValue during output.
   */
  public void validate() throws ValidationException {
    if (this.healthStatus == null) {
      throw new ValidationException("EnforcerHealth/HealthStatus: attribute is required!");
    }
    if (this.healthReasons == null)
      throw new ValidationException("EnforcerHealth/HealthReasons: attribute is required!");
  }

  /**
   * Any parsed child other than ObsoleteItem is silently ignored.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException
  {
    if ((sonObject instanceof ObsoleteItem)) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
  }

  public void putTextContent(String tContent) throws SAXException
  {
  }

  /**
   * Reads HealthStatus and then HealthReasons, requiring both. Any error, including an unknown
   * status name, is wrapped in SAXException.
   */
  public void initByAttributes(Attributes attris) throws SAXException
  {
    try {
      String value = attris.getValue("HealthStatus");
      if (value == null) {
        throw new ValidationException("EnforcerHealth/HealthStatus: attribute is required!");
      }
      setHealthStatusValue(value);
      value = attris.getValue("HealthReasons");
      if (value == null) {
        throw new ValidationException("EnforcerHealth/HealthReasons: attribute is required!");
      }
      // Reasons are assigned directly, without the readonly check or setDirty that
      // setHealthReasons performs.
      this.healthReasons = value;
      readElement(attris);
      setClean(false);
    }
    catch (RuntimeException e)
    {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * There are no child objects, so only the obsolete items receive the readonly flag.
   */
  public void setReadonly()
  {
    super.setReadonly();

    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  /**
   * No child slots are registered, so there is nothing to check.
   */
  public void checkIntegrity() throws SAXException {
  }

  /**
   * The DOM equivalent of initByAttributes. It requires the same two attributes, also collects
   * ObsoleteItem child elements, each needing DeletedI and optionally a long DeletedT, and then
   * reads the generic attributes.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"EnforcerHealth".equals(element.getNodeName())) {
      throw new ValidationException("EnforcerHealth: can't import element(" + element.getNodeName() + ")!");
    }

    String value = XMLHelper.getAttribute(element, "HealthStatus");
    if (value == null) {
      throw new ValidationException("EnforcerHealth/HealthStatus: attribute is required!");
    }
    setHealthStatusValue(value);

    value = XMLHelper.getAttribute(element, "HealthReasons");
    if (value == null) {
      throw new ValidationException("EnforcerHealth/HealthReasons: attribute is required!");
    }
    this.healthReasons = value;

    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("EnforcerHealth/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException("EnforcerHealth/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }

      addObsoleteItem(obItem);
    }

    readElement(element);
    setClean(false);
  }

  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("EnforcerHealth");
    // validate has already rejected a null status or reasons, so both attributes are always set;
    // an out-of-range code throws here.
    if (this.healthStatus != null) {
      element.setAttribute("HealthStatus", getHealthStatusValue());
    }

    if (this.healthReasons != null) {
      element.setAttribute("HealthReasons", this.healthReasons);
    }
    Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 means no time, so the attribute is omitted.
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
    doSerialize(os_for_xml_generating, false);
  }

  /**
   * Writes the element as UTF-8 bytes, with its attributes in this order: HealthStatus,
   * HealthReasons, NameSpace, then the generic _i, _t, _d and _v. IOException becomes
   * ValidationException carrying the message.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException
  {
    try
    {
      validate();

      StringBuffer strAttrs = new StringBuffer("<EnforcerHealth ");

      if (this.healthStatus != null) {
        strAttrs.append("HealthStatus=\"").append(getHealthStatusValue()).append("\" ");
      }

      if (this.healthReasons != null) {
        // Reasons are free text, so they go through checkXMLContent; the status is always one of
        // three fixed words and is written as is.
        strAttrs.append("HealthReasons=\"").append(AbstractSchema.checkXMLContent(this.healthReasons)).append("\" ");
      }

      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0))
      {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      // The trailing space is trimmed so that the closing characters follow the last quote
      // directly.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size(); int oNum = getObsoleteItemCount();
      // With no children and no obsolete items the tag stays open here; if metadata is also absent
      // it becomes for example <EnforcerHealth HealthStatus="GOOD" HealthReasons="ok"
      // NameSpace="schema" _i="1" _t="2" _d="3" _v="4"/>.
      if ((cNum > 0) || (oNum > 0))
      {
        // '>'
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

      if (appendMetadata)
      {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null)
        {
          // Metadata is written as content, so the start tag has to be closed with '>' first if
          // nothing else closed it.
          if (!closed)
          {
            // '>'
            os_for_xml_generating.write(62);
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      // The closed flag decides between self-closing and writing an explicit end tag.
      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</EnforcerHealth>".getBytes("UTF-8"));
    }
    catch (IOException e)
    {
      throw new ValidationException(e.getMessage());
    }
  }
}
