/*
 * Models a MAB section with an optional tri-state Enable flag, an optional LanTrustedHostArray
 * child read from position 0 of child group 539, and any ObsoleteItem records. Enable travels as
 * "1" or "0" in SAX attributes, DOM attributes and the byte stream, and is left out entirely when
 * unset. During SAX parsing, initByAttributes reads Enable and placeSonObject routes the host
 * array through its public setter. importFromElement rebuilds the same state from a DOM Element.
 * exportToElement and doSerialize write Enable, then the children, then the obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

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

public class MABSection
  extends ConfigObject
{
  private static final long serialVersionUID = 1L;
  /**
   * Null means the Enable attribute is absent. It is then omitted from every output rather than
   * written as "0".
   */
  private Boolean enable;
  
  public MABSection()
  {
    this(true);
  }
  
  public MABSection(boolean needInit)
  {
    nameSpace = "schema";
    if (needInit) {
      init();
    }
    // Registered in both constructor paths because the host-array getter and setter read key 539
    // directly.
    children.put(539, new ChildGroup(0, 1));
  }
  
  @Override
  public String getObjectTypeName()
  {
    return "MABSection";
  }
  
  public Boolean getOptEnable()
  {
    return enable;
  }
  
  /**
   * setDirty() runs before the assignment, even when the new value equals the old one.
   */
  public void setOptEnable(Boolean value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enable = value;
  }
  
  /**
   * Returns null when the group is empty. Only position 0 is ever read.
   */
  public LanTrustedHostArray getOptLanTrustedHostArray()
  {
    ChildGroup childGroup = children.get(539);
    if (childGroup.size() > 0) {
      return (LanTrustedHostArray)childGroup.get(0);
    }
    return null;
  }
  
  public void setOptLanTrustedHostArray(LanTrustedHostArray value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    // Passing null removes the current host array, and does nothing when there is none. A non-null
    // value goes through the inherited single-argument setChild.
    if (value == null)
    {
      LanTrustedHostArray obj = getOptLanTrustedHostArray();
      if (obj != null) {
        removeChild(obj);
      }
    }
    else
    {
      setChild(value);
    }
  }
  
  @Override
  public int getObjectType()
  {
    return 537;
  }
  
  @Override
  public void validate()
    throws ValidationException
  {}
  
  /**
   * A parsed LanTrustedHostArray goes through the setter, so it is subject to the read-only check
   * and is stored through setChild rather than appended. Child types other than these two are
   * dropped without error.
   */
  @Override
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    if ((sonObject instanceof ObsoleteItem))
    {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
    }
    else if ((sonObject instanceof LanTrustedHostArray))
    {
      try
      {
        setOptLanTrustedHostArray((LanTrustedHostArray)sonObject);
        setClean(false);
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
  }
  
  @Override
  public void putTextContent(String tContent)
    throws SAXException
  {}
  
  @Override
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      // Only the exact string "1" gives true. Any other value that is present, such as "true" or
      // "yes", gives false, and an absent attribute leaves enable unchanged.
      String value = attris.getValue("Enable");
      if (value != null) {
        enable = "1".equals(value);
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
  
  @Override
  public void setReadonly()
  {
    super.setReadonly();
    // Freezes the host array only when one is present, then every obsolete item.
    if (getOptLanTrustedHostArray() != null) {
      getOptLanTrustedHostArray().setReadonly();
    }
    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }
  
  @Override
  public void checkIntegrity()
    throws SAXException
  {}
  
  @Override
  public void importFromElement(Element element)
    throws ValidationException
  {
    // The element name must be exactly MABSection, or the import stops before any state changes.
    if (!"MABSection".equals(element.getNodeName())) {
      throw new ValidationException("MABSection: can't import element(" + element.getNodeName() + ")!");
    }
    // Enable is read with the same rule as in initByAttributes: "1" gives true, any other present
    // value gives false.
    String value = XMLHelper.getAttribute(element, "Enable");
    if (value != null) {
      enable = "1".equals(value);
    }
    // Only the first LanTrustedHostArray element is imported; any later elements with that name
    // are ignored.
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LanTrustedHostArray");
    if (v.size() > 0)
    {
      LanTrustedHostArray lanTrustedHostArrayObj = new LanTrustedHostArray();
      lanTrustedHostArrayObj.importFromElement(v.get(0));
      setOptLanTrustedHostArray(lanTrustedHostArrayObj);
    }
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++)
    {
      Element e = obsoleteItems.get(i);
      // DeletedI must be present. DeletedT is optional, and a value that is not a valid long, such
      // as "1.5", is rethrown as a ValidationException.
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("MABSection/ObsoleteItem/DeletedI: element is require!");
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
          throw new ValidationException("MABSection/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    // Inherited element handling runs last, and the object is then marked unclean.
    readElement(element);
    setClean(false);
  }
  
  @Override
  public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();
    
    Element element = doc.createElement("MABSection");
    if (enable != null) {
      // The Boolean is written back in the same "1"/"0" form that import reads, so true and false
      // survive a round trip, and null writes nothing.
      element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
    }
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
      // -1 is treated as no deletion time, so the attribute is omitted.
      if (o.getDeletedT() != -1L) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    updateElement(element);
    return element;
  }
  
  @Override
  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException
  {
    doSerialize(os_for_xml_generating, false);
  }
  
  @Override
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException
  {
    try
    {
      validate();
      StringBuffer strAttrs = new StringBuffer("<MABSection ");
      // Enable comes before NameSpace and the _i/_t/_d/_v attributes. For example, enable=false
      // starts the output as <MABSection Enable="0" NameSpace="schema" _i=…
      if (enable != null) {
        strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // The start tag is closed with '>' only when there is content. With no host array, no
      // obsolete items and no metadata, the tag is closed with '/>' at the end instead.
      if ((cNum > 0) || (oNum > 0))
      {
        // 62 is '>', closing the start tag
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
          if (!closed)
          {
            os_for_xml_generating.write(62);
            closed = true;
          }
          // The Metadata element follows any children. Its Owner attribute is added only when the
          // owner is non-null.
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      // closed decides the form of the ending: a self-closing '/>' if no content was written,
      // otherwise a full </MABSection> end tag.
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</MABSection>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // Stream failures are reported as ValidationException that carries only the original
      // message.
      throw new ValidationException(e.getMessage());
    }
  }
}
