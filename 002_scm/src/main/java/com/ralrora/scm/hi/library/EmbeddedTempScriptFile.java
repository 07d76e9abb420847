/*
 * Holds a named script body in the "hi" namespace and moves it between three forms: SAX parsing,
 * DOM elements and streamed XML text. During SAX parsing, initByAttributes fills the attributes,
 * putTextContent takes the body and placeSonObject collects obsolete items. importFromElement does
 * the same from a DOM element and reads the body from its CDATA section. exportToElement and
 * doSerialize both call validate first, so a missing name or body makes them throw before any
 * output. Setters mark the object dirty and refuse changes once setReadonly has run, which also
 * locks each obsolete item.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EmbeddedTempScriptFile
  extends ConfigObject
  implements NamedObject
{
  private static final long serialVersionUID = 1L;
  /**
   * Required: validate, initByAttributes and importFromElement all reject a null name.
   */
  private String name;
  private String description;
  private String refId;
  /**
   * The script body is carried as the element's CDATA text rather than as an attribute, and
   * validate rejects null.
   */
  private String content;
  
  public EmbeddedTempScriptFile()
  {
    this(true);
  }
  
  /**
   * Passing false skips init(); the "hi" namespace is set in both cases.
   */
  public EmbeddedTempScriptFile(boolean needInit)
  {
    this.nameSpace = "hi";
    if (needInit) {
      init();
    }
  }
  
  public String getObjectTypeName()
  {
    return "EmbeddedTempScriptFile";
  }
  
  public String getName()
  {
    return this.name;
  }
  
  /**
   * As in every setter here, the read-only check comes before setDirty, so a refused change throws
   * an Error and leaves the dirty state as it was.
   */
  public void setName(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    
    this.name = value;
  }
  
  public String getOptDescription()
  {
    return this.description;
  }
  
  public void setOptDescription(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    
    this.description = value;
  }
  
  public String getOptRefId()
  {
    return this.refId;
  }
  
  public void setOptRefId(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    
    this.refId = value;
  }
  
  public String getContent()
  {
    return this.content;
  }
  
  public void setContent(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    
    this.content = value;
  }
  
  public int getObjectType()
  {
    return 65547;
  }
  
  /**
   * Checks presence only, so an empty name or an empty body passes. Both export paths call this
   * first.
   */
  public void validate()
    throws ValidationException
  {
    if (this.name == null) {
      throw new ValidationException("EmbeddedTempScriptFile/Name: attribute is required!");
    }
    if (this.content == null) {
      throw new ValidationException("EmbeddedTempScriptFile: content is required!");
    }
  }
  
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    // Only obsolete items are kept from nested SAX objects; any other son object is dropped
    // without error.
    if ((sonObject instanceof ObsoleteItem))
    {
      addObsoleteItem((ObsoleteItem)sonObject);
      
      setClean(false);
    }
    else
    {
      return;
    }
  }
  
  /**
   * Stores the SAX text as is and replaces any earlier body; a null here is caught later by
   * validate.
   */
  public void putTextContent(String tContent)
    throws SAXException
  {
    this.content = tContent;
  }
  
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    // Whatever is thrown inside, including the ValidationException for a missing Name, leaves this
    // method wrapped in a SAXException.
    try
    {
      String value = null;
      
      value = attris.getValue("Name");
      if (value != null) {
        this.name = value;
      } else {
        throw new ValidationException("EmbeddedTempScriptFile/Name: attribute is required!");
      }
      value = attris.getValue("Description");
      if (value != null) {
        this.description = value;
      }
      value = attris.getValue("RefId");
      if (value != null) {
        this.refId = value;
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
    // Extends the read-only lock to each obsolete item held here, after the superclass call.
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
    // Rejects an element with any other tag before reading anything, so no field changes on a
    // wrong element.
    if (!"EmbeddedTempScriptFile".equals(element.getNodeName())) {
      throw new ValidationException("EmbeddedTempScriptFile: can't import element(" + element.getNodeName() + ")!");
    }
    value = XMLHelper.getAttribute(element, "Name");
    if (value != null) {
      this.name = value;
    } else {
      throw new ValidationException("EmbeddedTempScriptFile/Name: attribute is required!");
    }
    value = XMLHelper.getAttribute(element, "Description");
    if (value != null) {
      this.description = value;
    }
    value = XMLHelper.getAttribute(element, "RefId");
    if (value != null) {
      this.refId = value;
    }
    // A missing CDATA body is rejected after the attributes have already been stored, so a failing
    // import can leave name, description and refId changed.
    this.content = XMLHelper.getCDATASection(element);
    if (this.content == null) {
      throw new ValidationException("EmbeddedTempScriptFile: content is require!");
    }
    // Each ObsoleteItem child needs DeletedI. DeletedT is optional but must parse as a long:
    // "1200" gives 1200, while "12a" raises a ValidationException carrying the parser's message.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++)
    {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("EmbeddedTempScriptFile/ObsoleteItem/DeletedI: element is require!");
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
          throw new ValidationException("EmbeddedTempScriptFile/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    readElement(element);
    
    // Reached only when every check above has passed.
    setClean(false);
  }
  
  public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();
    
    Element element = doc.createElement("EmbeddedTempScriptFile");
    if (this.name != null) {
      element.setAttribute("Name", this.name);
    }
    if (this.description != null) {
      element.setAttribute("Description", this.description);
    }
    if (this.refId != null) {
      element.setAttribute("RefId", this.refId);
    }
    // Output order is attributes, then the CDATA body, then each child's own export, then obsolete
    // items; updateElement runs last on the finished element.
    Node n;
    if (this.content != null)
    {
      n = doc.createCDATASection(this.content);
      element.appendChild(n);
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
      // A DeletedT of -1 is not written, so such an item exports with DeletedI only.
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
      
      // The start tag is built without its closing '>' and then trimmed, which drops the space
      // after the last attribute. The _i, _t, _d and _v values come from inherited getters.
      StringBuffer strAttrs = new StringBuffer("<EmbeddedTempScriptFile ");
      if (this.name != null) {
        strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
      }
      if (this.description != null) {
        strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
      }
      if (this.refId != null) {
        strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
      }
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
      StringBuffer strSimple = new StringBuffer(">");
      // validate() has already rejected null content, so this branch always runs. The CDATA body
      // is written here; children, obsolete items and metadata follow before the end tag.
      if (this.content != null)
      {
        strSimple.append(toCDATASection(this.content));
        
        os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
      }
      // The body is always present here, so closed starts true. The later '>' writes are then
      // skipped, and the element always ends with an explicit end tag rather than "/>".
      boolean closed = this.content != null;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      if ((cNum > 0) || (oNum > 0))
      {
        // close the start tag ('>')
        if (!closed) {
          os_for_xml_generating.write(62);
        }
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
      // Metadata is written only when requested and when the object has some. It comes after
      // children and obsolete items, inside the element.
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
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      if (closed) {
        os_for_xml_generating.write("</EmbeddedTempScriptFile>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // A stream write failure is reported as a ValidationException with the I/O message; bytes
      // already written stay in the stream.
      throw new ValidationException(e.getMessage());
    }
  }
}
