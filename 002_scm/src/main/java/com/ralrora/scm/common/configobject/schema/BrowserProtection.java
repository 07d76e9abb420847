/*
 * Holds four optional on/off settings for browser protection and converts them between three XML
 * forms: SAX attributes, DOM elements and a UTF-8 byte stream. Each setting is a nullable Boolean
 * written as "1" or "0", and a null setting is left out of every output form. Input comes through
 * initByAttributes plus placeSonObject during SAX reading, or through importFromElement from a DOM
 * element. Output goes through exportToElement or doSerialize, and both call validate first.
 * Setters refuse changes once setReadonly has run, and setReadonly also makes every collected
 * ObsoleteItem read-only.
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

public class BrowserProtection extends ConfigObject
{
  private static final long serialVersionUID = 1L;
  /**
   * Each of the four Boolean fields has three states: null means the attribute is absent and is
   * omitted on output, while TRUE and FALSE are written as "1" and "0".
   */
  private Boolean enable;
  private Boolean lockBrowserProtectionOption;
  private Boolean logOnly;
  private Boolean enableThirdPartyManagement;

  public BrowserProtection()
  {
    this(true);
  }

  /**
   * Passing false skips init(). In both cases nameSpace is first set to "schema", and doSerialize
   * later writes it as the NameSpace attribute.
   */
  public BrowserProtection(boolean needInit)
  {
    nameSpace = "schema";
    if (needInit)
      init();
  }

  public String getObjectTypeName()
  {
    return "BrowserProtection";
  }

  /**
   * Returns a fixed default of TRUE. getOptEnable does not consult it, so a null field reads back
   * as null, not TRUE.
   */
  public Boolean getDefEnable() {
    return Boolean.TRUE;
  }

  public Boolean getOptEnable()
  {
    return enable;
  }

  /**
   * Throws Error, not a checked exception, once the object is read-only. Otherwise it marks the
   * object dirty before storing. Null is accepted and drops the attribute from later output; every
   * setter here follows this pattern.
   */
  public void setOptEnable(Boolean value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.enable = value;
  }

  public Boolean getDefLockBrowserProtectionOption() {
    return Boolean.FALSE;
  }

  public Boolean getOptLockBrowserProtectionOption()
  {
    return lockBrowserProtectionOption;
  }

  public void setOptLockBrowserProtectionOption(Boolean value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.lockBrowserProtectionOption = value;
  }

  public Boolean getDefLogOnly() {
    return Boolean.FALSE;
  }
  public Boolean getDefEnableThirdPartyManagement() {
    return Boolean.FALSE;
  }

  public Boolean getOptLogOnly()
  {
    return logOnly;
  }
  public Boolean getOptEnableThirdPartyManagement()
  {
    return enableThirdPartyManagement;
  }

  public void setOptLogOnly(Boolean value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.logOnly = value;
  }
  public void setOptEnableThirdPartyManagement(Boolean value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.enableThirdPartyManagement = value;
  }

  public int getObjectType() {
    return 781;
  }

  /**
   * Nothing is checked here, yet both export paths call this first, so any rule added here makes
   * them refuse the object.
   */
  public void validate() throws ValidationException
  {
  }

  /**
   * Only ObsoleteItem children are kept, and any other son object is dropped without error. Adding
   * one clears the clean flag through setClean(false).
   */
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    if ((sonObject instanceof ObsoleteItem)) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
  }

  public void putTextContent(String tContent)
    throws SAXException
  {
  }

  /**
   * Only the exact string "1" reads as TRUE: Enable="1" gives TRUE, while Enable="true" or
   * Enable="0" gives FALSE. An absent attribute leaves its field unchanged. Every failure,
   * including one from readElement, is rethrown wrapped in SAXException.
   */
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      String value = attris.getValue("Enable");
      if (value != null) {
        this.enable = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
      }
      value = attris.getValue("LockBrowserProtectionOption");
      if (value != null) {
        this.lockBrowserProtectionOption = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
      }
      value = attris.getValue("LogOnly");
      if (value != null) {
        this.logOnly = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
      }
      value = attris.getValue("EnableThirdPartyManagement");
      if (value != null) {
        this.enableThirdPartyManagement = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
      }
      readElement(attris);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Calls the superclass first, then marks each held ObsoleteItem read-only as well; objects from
   * getChildren are not touched here.
   */
  public void setReadonly()
  {
    super.setReadonly();

    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  public void checkIntegrity()
    throws SAXException
  {
  }

  /**
   * Rejects any element whose node name is not exactly BrowserProtection. Attributes follow the
   * same rule as initByAttributes, where only "1" means TRUE and a missing attribute leaves its
   * field untouched.
   */
  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"BrowserProtection".equals(element.getNodeName())) {
      throw new ValidationException("BrowserProtection: can't import element(" + 
        element.getNodeName() + ")!");
    }

    String value = XMLHelper.getAttribute(element, "Enable");
    if (value != null) {
      this.enable = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
    }

    value = XMLHelper.getAttribute(element, "LockBrowserProtectionOption");
    if (value != null) {
      this.lockBrowserProtectionOption = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
    }

    value = XMLHelper.getAttribute(element, "LogOnly");
    if (value != null) {
      this.logOnly = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
    }
    value = XMLHelper.getAttribute(element, "EnableThirdPartyManagement");
    if (value != null) {
      this.enableThirdPartyManagement = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
    }

    // Each ObsoleteItem child must carry DeletedI. DeletedT is optional and must parse as a long:
    // DeletedT="12" sets 12, while DeletedT="12a" raises ValidationException. Items are appended
    // to those already held.
    ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = (Element)obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null)
        throw new ValidationException(
          "BrowserProtection/ObsoleteItem/DeletedI: element is require!");
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException(
            "BrowserProtection/ObsoleteItem/DeletedT: invalid attribute value! " + 
            ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }

    // readElement runs after the typed fields are read, and setClean(false) marks the import as a
    // change.
    readElement(element);
    setClean(false);
  }

  /**
   * Writes attributes only for non-null fields, then appends each child from getChildren, then one
   * ObsoleteItem element per held item, and finally passes the element to updateElement.
   */
  public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();

    Element element = doc.createElement("BrowserProtection");
    if (this.enable != null) {
      element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
    }
    if (this.lockBrowserProtectionOption != null) {
      element.setAttribute("LockBrowserProtectionOption", this.lockBrowserProtectionOption.booleanValue() ? "1" : "0");
    }
    if (this.logOnly != null) {
      element.setAttribute("LogOnly", this.logOnly.booleanValue() ? "1" : "0");
    }
    if (this.enableThirdPartyManagement != null) {
      element.setAttribute("EnableThirdPartyManagement", this.enableThirdPartyManagement.booleanValue() ? "1" : "0");
    }

    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A deletion time of -1 leaves DeletedT off the element.
      if (o.getDeletedT() != -1L) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }

    updateElement(element);

    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException
  {
    doSerialize(os_for_xml_generating, false);
  }

  /**
   * With no children, no obsolete items and no metadata the result is one self-closing tag, such
   * as <BrowserProtection Enable="1" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
   * Otherwise the start tag is closed with '>' and a matching end tag is written after the body.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException
  {
    try
    {
      validate();
      StringBuffer strAttrs = new StringBuffer("<BrowserProtection ");
      if (this.enable != null) {
        strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.lockBrowserProtectionOption != null) {
        strAttrs.append("LockBrowserProtectionOption=").append(this.lockBrowserProtectionOption.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.logOnly != null) {
        strAttrs.append("LogOnly=").append(this.logOnly.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableThirdPartyManagement != null) {
        strAttrs.append("EnableThirdPartyManagement=").append(this.enableThirdPartyManagement.booleanValue() ? "\"1\" " : "\"0\" ");
      }

      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs
          .append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");

      // trim removes the space left after the last attribute, so the next byte follows the closing
      // quote directly.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;

      Vector v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      if ((cNum > 0) || (oNum > 0)) {
        // Byte 62 is '>', which ends the start tag. closed records that an explicit end tag is now
        // required.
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

      // Metadata is written only when requested and present. It also opens the start tag if that
      // is still pending, so an object with metadata always ends in an explicit end tag.
      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null) {
          if (!closed) {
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

      // When closed is false the start tag is still open, so it is self-closed here.
      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</BrowserProtection>".getBytes("UTF-8")); 
    }
    catch (IOException e) {
      // Write failures surface as ValidationException, carrying only the message of the
      // IOException.
      throw new ValidationException(e.getMessage());
    }
  }
}
