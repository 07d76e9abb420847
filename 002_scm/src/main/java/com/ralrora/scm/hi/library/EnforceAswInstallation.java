/*
 * Holds the settings of an EnforceAswInstallation policy in the "hi" namespace: four Boolean
 * switches, a download URL and an install command, each optional. Values arrive through SAX
 * parsing (initByAttributes, plus placeSonObject for obsolete items) or through importFromElement
 * from a DOM element. They leave through exportToElement or the streamed doSerialize. Booleans are
 * stored as null, TRUE or FALSE and travel in XML as "1" or "0", and a null field is left out of
 * the output. Setters mark the object dirty and refuse changes once setReadonly has locked it and
 * its obsolete items.
 */
package com.ralrora.scm.hi.library;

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

public class EnforceAswInstallation
  extends ConfigObject
{
  private static final long serialVersionUID = 1L;
  /**
   * Every Boolean field here has three states: null means the attribute was absent, and it is then
   * omitted on output.
   */
  private Boolean enable;
  private Boolean installAswOnDemand;
  private Boolean enableDownloadUrl;
  /**
   * Written as an attribute on output; doSerialize passes it through checkXMLContent.
   */
  private String downloadUrl;
  private Boolean enableInstallAswCmd;
  private String installAswCmd;
  
  public EnforceAswInstallation()
  {
    this(true);
  }
  
  public EnforceAswInstallation(boolean needInit)
  {
    this.nameSpace = "hi";
    if (needInit) {
      init();
    }
  }
  
  public String getObjectTypeName()
  {
    return "EnforceAswInstallation";
  }
  
  public Boolean getOptEnable()
  {
    return this.enable;
  }
  
  /**
   * Like every setter in this class, it checks the read-only flag before setDirty, so a refused
   * change throws an Error and leaves the dirty state as it was.
   */
  public void setOptEnable(Boolean value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    
    this.enable = value;
  }
  
  /**
   * Returns a fixed default that this class never applies itself: an absent InstallAswOnDemand
   * attribute leaves the field null, not TRUE.
   */
  public Boolean getDefInstallAswOnDemand()
  {
    return Boolean.valueOf(true);
  }
  
  public Boolean getOptInstallAswOnDemand()
  {
    return this.installAswOnDemand;
  }
  
  public void setOptInstallAswOnDemand(Boolean value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    
    this.installAswOnDemand = value;
  }
  
  /**
   * Fixed FALSE default that no code in this class uses; getOptEnableDownloadUrl still returns
   * null when the attribute was absent.
   */
  public Boolean getDefEnableDownloadUrl()
  {
    return Boolean.valueOf(false);
  }
  
  public Boolean getOptEnableDownloadUrl()
  {
    return this.enableDownloadUrl;
  }
  
  public void setOptEnableDownloadUrl(Boolean value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    
    this.enableDownloadUrl = value;
  }
  
  public String getOptDownloadUrl()
  {
    return this.downloadUrl;
  }
  
  public void setOptDownloadUrl(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    
    this.downloadUrl = value;
  }
  
  /**
   * Fixed FALSE default, which no code in this class applies to the stored field.
   */
  public Boolean getDefEnableInstallAswCmd()
  {
    return Boolean.valueOf(false);
  }
  
  public Boolean getOptEnableInstallAswCmd()
  {
    return this.enableInstallAswCmd;
  }
  
  public void setOptEnableInstallAswCmd(Boolean value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    
    this.enableInstallAswCmd = value;
  }
  
  public String getOptInstallAswCmd()
  {
    return this.installAswCmd;
  }
  
  public void setOptInstallAswCmd(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    
    this.installAswCmd = value;
  }
  
  public int getObjectType()
  {
    return 65589;
  }
  
  /**
   * Accepts every state, including all fields null, so both export paths always get past
   * validation.
   */
  public void validate()
    throws ValidationException
  {}
  
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    // Only obsolete items are kept from nested SAX objects; any other son object is ignored
    // without error.
    if ((sonObject instanceof ObsoleteItem))
    {
      addObsoleteItem((ObsoleteItem)sonObject);
      
      setClean(false);
    }
    else {
      return;
    }
  }
  
  /**
   * Takes no text body, so any character data inside the element is dropped.
   */
  public void putTextContent(String tContent)
    throws SAXException
  {}
  
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    // Every failure during attribute reading is rethrown as a SAXException that wraps the cause.
    try
    {
      String value = null;
      
      value = attris.getValue("Enable");
      if (value != null) {
        // Only the exact string "1" gives TRUE. Any other present value, such as "true" or "0",
        // gives FALSE, and an absent attribute leaves the field unchanged.
        this.enable = Boolean.valueOf("1".equals(value));
      }
      value = attris.getValue("InstallAswOnDemand");
      if (value != null) {
        this.installAswOnDemand = Boolean.valueOf("1".equals(value));
      }
      value = attris.getValue("EnableDownloadUrl");
      if (value != null) {
        this.enableDownloadUrl = Boolean.valueOf("1".equals(value));
      }
      value = attris.getValue("DownloadUrl");
      if (value != null) {
        this.downloadUrl = value;
      }
      value = attris.getValue("EnableInstallAswCmd");
      if (value != null) {
        this.enableInstallAswCmd = Boolean.valueOf("1".equals(value));
      }
      value = attris.getValue("InstallAswCmd");
      if (value != null) {
        this.installAswCmd = value;
      }
      readElement(attris);
    }
    catch (RuntimeException e)
    {
      throw new SAXException(e);
    }
    catch (Exception e)
    {
      throw new SAXException(e);
    }
  }
  
  public void setReadonly()
  {
    super.setReadonly();
    // Extends the lock to each obsolete item after the superclass call.
    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }
  
  public void checkIntegrity()
    throws SAXException
  {}
  
  public void importFromElement(Element element)
    throws ValidationException
  {
    String value = null;
    // Rejects any other tag name before touching a field.
    if (!"EnforceAswInstallation".equals(element.getNodeName())) {
      throw new ValidationException("EnforceAswInstallation: can't import element(" + element.getNodeName() + ")!");
    }
    // Follows the same rule as initByAttributes, where "1" means true. An absent attribute leaves
    // the earlier value in place rather than resetting it to null.
    value = XMLHelper.getAttribute(element, "Enable");
    if (value != null) {
      this.enable = Boolean.valueOf("1".equals(value));
    }
    value = XMLHelper.getAttribute(element, "InstallAswOnDemand");
    if (value != null) {
      this.installAswOnDemand = Boolean.valueOf("1".equals(value));
    }
    value = XMLHelper.getAttribute(element, "EnableDownloadUrl");
    if (value != null) {
      this.enableDownloadUrl = Boolean.valueOf("1".equals(value));
    }
    value = XMLHelper.getAttribute(element, "DownloadUrl");
    if (value != null) {
      this.downloadUrl = value;
    }
    value = XMLHelper.getAttribute(element, "EnableInstallAswCmd");
    if (value != null) {
      this.enableInstallAswCmd = Boolean.valueOf("1".equals(value));
    }
    value = XMLHelper.getAttribute(element, "InstallAswCmd");
    if (value != null) {
      this.installAswCmd = value;
    }
    // Each ObsoleteItem child must carry DeletedI. An optional DeletedT must parse as a long:
    // "500" gives 500, while "5x" fails with the parser's message appended. Items read before a
    // failing one have already been added.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++)
    {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("EnforceAswInstallation/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try
        {
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch (Exception ex)
        {
          throw new ValidationException("EnforceAswInstallation/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    readElement(element);
    
    // Reached only after every attribute and obsolete item was read without error.
    setClean(false);
  }
  
  public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();
    
    Element element = doc.createElement("EnforceAswInstallation");
    if (this.enable != null) {
      // TRUE is written as "1" and FALSE as "0", the form the import methods read back; null
      // fields get no attribute.
      element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
    }
    if (this.installAswOnDemand != null) {
      element.setAttribute("InstallAswOnDemand", this.installAswOnDemand.booleanValue() ? "1" : "0");
    }
    if (this.enableDownloadUrl != null) {
      element.setAttribute("EnableDownloadUrl", this.enableDownloadUrl.booleanValue() ? "1" : "0");
    }
    if (this.downloadUrl != null) {
      element.setAttribute("DownloadUrl", this.downloadUrl);
    }
    if (this.enableInstallAswCmd != null) {
      element.setAttribute("EnableInstallAswCmd", this.enableInstallAswCmd.booleanValue() ? "1" : "0");
    }
    if (this.installAswCmd != null) {
      element.setAttribute("InstallAswCmd", this.installAswCmd);
    }
    // Children are exported first, each by its own exportToElement, then obsolete items;
    // updateElement runs on the complete element.
    Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++)
    {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 is not written, so such an item carries DeletedI only.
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
  
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException
  {
    try
    {
      validate();
      
      StringBuffer strAttrs = new StringBuffer("<EnforceAswInstallation ");
      if (this.enable != null) {
        // Boolean values are appended with their quotes already in place, for example Enable="1"
        // followed by a space. String values go through checkXMLContent.
        strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.installAswOnDemand != null) {
        strAttrs.append("InstallAswOnDemand=").append(this
          .installAswOnDemand.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableDownloadUrl != null) {
        strAttrs.append("EnableDownloadUrl=").append(this
          .enableDownloadUrl.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.downloadUrl != null) {
        strAttrs.append("DownloadUrl=\"").append(AbstractSchema.checkXMLContent(this.downloadUrl)).append("\" ");
      }
      if (this.enableInstallAswCmd != null) {
        strAttrs.append("EnableInstallAswCmd=").append(this
          .enableInstallAswCmd.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.installAswCmd != null) {
        strAttrs.append("InstallAswCmd=\"").append(AbstractSchema.checkXMLContent(this.installAswCmd)).append("\" ");
      }
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      // The inherited _i, _t, _d and _v values are always written, even when every optional field
      // is null.
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      
      // The tag is written trimmed and still open; whether '>' or "/>" follows depends on what
      // comes next.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      // closed tracks whether '>' has been written. With no children, no obsolete items and no
      // metadata, the element ends as one empty tag: the attributes, NameSpace="hi" and the four
      // underscore attributes, then "/>".
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      if ((cNum > 0) || (oNum > 0))
      {
        // close the start tag ('>')
        os_for_xml_generating.write(62);
        closed = true;
        for (int i = 0; i < v.size(); i++)
        {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
          ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }
      if (appendMetadata)
      {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null)
        {
          // Metadata alone is enough to open the element, so a policy with no children but with
          // metadata still gets '>' and an end tag.
          if (!closed)
          {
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
      // The end tag is used exactly when '>' was written, so the start tag and its ending always
      // match.
      if (closed) {
        os_for_xml_generating.write("</EnforceAswInstallation>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // I/O failures become a ValidationException that carries only the message; anything already
      // written stays in the stream.
      throw new ValidationException(e.getMessage());
    }
  }
}
