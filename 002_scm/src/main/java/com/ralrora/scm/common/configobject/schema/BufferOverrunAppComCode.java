/*
 * Holds one named, versioned text item with an enable flag, an optional description and reference
 * id, a required modification time and required text content, and converts it to and from XML.
 * Name, Version and LastModifiedTime must be present as attributes: initByAttributes and
 * importFromElement reject input that lacks them, and validate checks them together with the
 * content before either export path writes anything. The text body comes separately from the
 * attributes, through putTextContent during SAX reading or from the element's text node on DOM
 * import. doSerialize passes the string values through checkXMLContent, while exportToElement
 * hands the raw strings to the DOM.
 */
package com.ralrora.scm.common.configobject.schema;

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

public class BufferOverrunAppComCode extends ConfigObject
  implements NamedObject
{
  private static final long serialVersionUID = 1L;
  /**
   * Name, Version and LastModifiedTime are required attributes and content is the required text
   * body. enable, description and refId are optional and are left out of output when null.
   */
  private Boolean enable;
  private String name;
  private String description;
  private String refId;
  private String version;
  private Long lastModifiedTime;
  private String content;

  public BufferOverrunAppComCode()
  {
    this(true);
  }

  /**
   * Passing false skips init(). nameSpace is set to "schema" either way and is later written as
   * the NameSpace attribute.
   */
  public BufferOverrunAppComCode(boolean needInit)
  {
    nameSpace = "schema";
    if (needInit)
      init();
  }

  public String getObjectTypeName()
  {
    return "BufferOverrunAppComCode";
  }

  /**
   * Returns a fixed default of TRUE. getOptEnable returns only the stored field, so a null field
   * reads back as null.
   */
  public Boolean getDefEnable() {
    return Boolean.TRUE;
  }

  public Boolean getOptEnable()
  {
    return enable;
  }

  /**
   * Throws Error once the object is read-only, and otherwise calls setDirty before storing. Every
   * setter in this class follows this pattern, and none of them checks the required fields, so
   * passing null to setName only fails later in validate.
   */
  public void setOptEnable(Boolean value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.enable = value;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.name = value;
  }

  public String getOptDescription()
  {
    return this.description;
  }

  public void setOptDescription(String value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.description = value;
  }

  public String getOptRefId()
  {
    return this.refId;
  }

  public void setOptRefId(String value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.refId = value;
  }

  public String getVersion()
  {
    return this.version;
  }

  public void setVersion(String value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.version = value;
  }

  public Long getLastModifiedTime()
  {
    return this.lastModifiedTime;
  }

  /**
   * Stored as a Long and written with toString, so 42L appears as LastModifiedTime="42".
   */
  public void setLastModifiedTime(Long value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.lastModifiedTime = value;
  }

  public String getContent()
  {
    return this.content;
  }

  public void setContent(String value)
  {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.content = value;
  }

  public int getObjectType() {
    return 492;
  }

  /**
   * Checks the required values in a fixed order and reports only the first one missing. For
   * example, with name set but version and content null, the message names Version. Both export
   * paths call this before writing, so an object without text content cannot be exported.
   */
  public void validate() throws ValidationException
  {
    if (this.name == null) {
      throw new ValidationException(
        "BufferOverrunAppComCode/Name: attribute is required!");
    }
    if (this.version == null) {
      throw new ValidationException(
        "BufferOverrunAppComCode/Version: attribute is required!");
    }
    if (this.lastModifiedTime == null) {
      throw new ValidationException(
        "BufferOverrunAppComCode/LastModifiedTime: attribute is required!");
    }
    if (this.content == null)
      throw new ValidationException("BufferOverrunAppComCode: content is required!");
  }

  /**
   * Only ObsoleteItem children are kept, and any other son object is dropped without error. Adding
   * one calls setClean(false).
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

  /**
   * Each call replaces the stored content rather than appending to it.
   */
  public void putTextContent(String tContent)
    throws SAXException
  {
    this.content = tContent;
  }

  /**
   * Reads Enable, Name, Description, RefId, Version and LastModifiedTime in that order and stops
   * at the first required attribute that is missing. Content is neither set nor checked here;
   * putTextContent supplies it.
   */
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      // Only the exact string "1" reads as TRUE, so Enable="true" gives FALSE.
      String value = attris.getValue("Enable");
      if (value != null) {
        this.enable = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
      }
      value = attris.getValue("Name");
      if (value == null) {
        throw new ValidationException(
          "BufferOverrunAppComCode/Name: attribute is required!");
      }
      this.name = value;
      value = attris.getValue("Description");
      if (value != null) {
        this.description = value;
      }
      value = attris.getValue("RefId");
      if (value != null) {
        this.refId = value;
      }
      value = attris.getValue("Version");
      if (value == null) {
        throw new ValidationException(
          "BufferOverrunAppComCode/Version: attribute is required!");
      }
      this.version = value;
      value = attris.getValue("LastModifiedTime");
      if (value == null) {
        throw new ValidationException(
          "BufferOverrunAppComCode/LastModifiedTime: attribute is required!");
      }
      // Long.valueOf accepts only an optional sign followed by decimal digits: "42" stores 42,
      // while "42ms" or "" fails and is reported with the offending value.
      try
      {
        this.lastModifiedTime = Long.valueOf(value);
      } catch (RuntimeException e) {
        throw new ValidationException(
          "BufferOverrunAppComCode/LastModifiedTime: invalid attribute value:" + 
          value + 
          "! " + e.getMessage());
      } catch (Exception e) {
        throw new ValidationException(
          "BufferOverrunAppComCode/LastModifiedTime: invalid attribute value:" + 
          value + 
          "! " + e.getMessage());
      }

      // The same attributes go on to readElement. Every failure, including the
      // ValidationExceptions above, reaches the SAX parser wrapped in SAXException.
      readElement(attris);
    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Calls the superclass first, then marks each held ObsoleteItem read-only; objects from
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
   * Rejects any element whose node name is not exactly BufferOverrunAppComCode. Attribute rules
   * match initByAttributes, but failures here are thrown directly as ValidationException instead
   * of being wrapped.
   */
  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"BufferOverrunAppComCode".equals(element.getNodeName())) {
      throw new ValidationException("BufferOverrunAppComCode: can't import element(" + 
        element.getNodeName() + ")!");
    }

    String value = XMLHelper.getAttribute(element, "Enable");
    if (value != null) {
      this.enable = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
    }

    value = XMLHelper.getAttribute(element, "Name");
    if (value == null) {
      throw new ValidationException(
        "BufferOverrunAppComCode/Name: attribute is required!");
    }
    this.name = value;

    value = XMLHelper.getAttribute(element, "Description");
    if (value != null) {
      this.description = value;
    }

    value = XMLHelper.getAttribute(element, "RefId");
    if (value != null) {
      this.refId = value;
    }

    value = XMLHelper.getAttribute(element, "Version");
    if (value == null) {
      throw new ValidationException(
        "BufferOverrunAppComCode/Version: attribute is required!");
    }
    this.version = value;

    value = XMLHelper.getAttribute(element, "LastModifiedTime");
    if (value == null) {
      throw new ValidationException(
        "BufferOverrunAppComCode/LastModifiedTime: attribute is required!");
    }
    try
    {
      this.lastModifiedTime = Long.valueOf(value);
    } catch (RuntimeException e) {
      throw new ValidationException("BufferOverrunAppComCode/LastModifiedTime: invalid attribute value:" + 
        value + 
        "! " + e.getMessage());
    } catch (Exception e) {
      throw new ValidationException("BufferOverrunAppComCode/LastModifiedTime: invalid attribute value:" + 
        value + 
        "! " + e.getMessage());
    }

    // When XMLHelper.getTextNode returns null the import fails; otherwise that node's value
    // replaces content.
    Node childTextNode = XMLHelper.getTextNode(element);
    if (childTextNode == null)
      throw new ValidationException("BufferOverrunAppComCode: content is require!");
    this.content = childTextNode.getNodeValue();

    // Each ObsoleteItem child needs DeletedI. DeletedT is optional and must parse as a long, for
    // example "12" but not "12a". Items are added after any already held.
    ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = (Element)obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null)
        throw new ValidationException(
          "BufferOverrunAppComCode/ObsoleteItem/DeletedI: element is require!");
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException(
            "BufferOverrunAppComCode/ObsoleteItem/DeletedT: invalid attribute value! " + 
            ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }

    // readElement runs once all typed fields are in place, and setClean(false) marks the import as
    // a change.
    readElement(element);
    setClean(false);
  }

  /**
   * Writes attributes only for non-null fields. The text node comes before any child element, then
   * the children from getChildren, then one ObsoleteItem element per held item; updateElement gets
   * the element last.
   */
  public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();

    Element element = doc.createElement("BufferOverrunAppComCode");
    if (this.enable != null) {
      element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
    }
    if (this.name != null) {
      element.setAttribute("Name", this.name);
    }
    if (this.description != null) {
      element.setAttribute("Description", this.description);
    }
    if (this.refId != null) {
      element.setAttribute("RefId", this.refId);
    }
    if (this.version != null) {
      element.setAttribute("Version", this.version);
    }
    if (this.lastModifiedTime != null) {
      element.setAttribute("LastModifiedTime", this.lastModifiedTime.toString());
    }
    if (this.content != null) {
      Node n = doc.createTextNode(this.content);
      element.appendChild(n);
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
   * Writes the start tag, then content, children and obsolete items, optional metadata, and
   * finally "/>" or an end tag. The variable closed tracks whether '>' has already been written,
   * so that it is written exactly once.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException
  {
    try
    {
      validate();
      StringBuffer strAttrs = new StringBuffer("<BufferOverrunAppComCode ");
      if (this.enable != null) {
        strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.name != null) {
        // checkXMLContent is applied to the four string attributes and to the content. Enable,
        // LastModifiedTime and NameSpace are appended without it.
        strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
      }
      if (this.description != null) {
        strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
      }
      if (this.refId != null) {
        strAttrs.append("RefId=\"").append(checkXMLContent(this.refId)).append("\" ");
      }
      if (this.version != null) {
        strAttrs.append("Version=\"").append(checkXMLContent(this.version)).append("\" ");
      }
      if (this.lastModifiedTime != null) {
        strAttrs.append("LastModifiedTime=\"").append(this.lastModifiedTime.toString()).append("\" ");
      }

      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs
          .append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");

      // trim removes the trailing space left after the last attribute before the bytes are
      // written.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      // When content is set, the text follows the start tag. Children, obsolete items and
      // metadata are written after it.
      StringBuffer strSimple = new StringBuffer(">");
      if (this.content != null) {
        strSimple
          .append(checkXMLContent(this.content));
        os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
      }

      // Content already wrote '>', so closed starts true and later steps must not write a second
      // '>'.
      boolean closed = this.content != null;

      Vector v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      if ((cNum > 0) || (oNum > 0)) {
        // Byte 62 is '>' and is written only if content did not write it. For content "abc" with
        // one obsolete item, the output is the start tag, ">abc", the item's own serialization,
        // then the end tag.
        if (!closed)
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

      // Metadata is written only when requested and present. It opens the start tag if that is
      // still pending, so an object with metadata always gets an explicit end tag.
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

      // closed is false only when there is no content, no children, no obsolete items and no
      // written metadata; in that case the tag self-closes.
      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</BufferOverrunAppComCode>".getBytes("UTF-8")); 
    }
    catch (IOException e) {
      // Write failures surface as ValidationException, carrying only the message of the
      // IOException.
      throw new ValidationException(e.getMessage());
    }
  }
}
