/*
 * Holds a notification display time as an optional whole-number amount and a free-text unit, and
 * moves it between XML forms. Values come from SAX attributes through initByAttributes, with
 * obsolete items passed in through placeSonObject, or from a DOM element through
 * importFromElement. They leave as a DOM element through exportToElement or as UTF-8 bytes through
 * doSerialize, and both write child objects before obsolete items. After setReadonly, the setters
 * throw an Error instead of changing state.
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

public class NotificationDisplayTime
  extends ConfigObject
{
  private static final long serialVersionUID = 1L;
  /**
   * Null means no Time was given; export and serialization then leave the attribute out, and
   * getDefTime is not put in its place.
   */
  private Integer time;
  private String timeUnit;
  
  public NotificationDisplayTime()
  {
    this(true);
  }
  
  /**
   * Passing false skips init(); the namespace is set either way, so serialization writes
   * NameSpace="schema".
   */
  public NotificationDisplayTime(boolean needInit)
  {
    this.nameSpace = "schema";
    if (needInit) {
      init();
    }
  }
  
  public String getObjectTypeName()
  {
    return "NotificationDisplayTime";
  }
  
  /**
   * A fixed 15, independent of the stored time.
   */
  public Integer getDefTime()
  {
    return 15;
  }
  
  public Integer getOptTime()
  {
    return this.time;
  }
  
  /**
   * The object is marked dirty before the value is stored; on a read-only object an Error is
   * thrown, which callers are not forced to catch.
   */
  public void setOptTime(Integer value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.time = value;
  }
  
  public String getOptTimeUnit()
  {
    return this.timeUnit;
  }
  
  public void setOptTimeUnit(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.timeUnit = value;
  }
  
  public int getObjectType()
  {
    return 220;
  }
  
  public void validate()
    throws ValidationException
  {}
  
  /**
   * Only ObsoleteItem children are kept; any other son object is dropped without an error.
   */
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    if ((sonObject instanceof ObsoleteItem))
    {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
    }
  }
  
  public void putTextContent(String tContent)
    throws SAXException
  {}
  
  /**
   * A Time that is not a whole number, such as "abc", makes Integer.valueOf throw; this becomes a
   * ValidationException naming the value, and the outer catch wraps it in a SAXException for the
   * parser.
   */
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      String value = attris.getValue("Time");
      if (value != null) {
        try
        {
          this.time = Integer.valueOf(value);
        }
        catch (RuntimeException e)
        {
          throw new ValidationException("NotificationDisplayTime/Time: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e)
        {
          throw new ValidationException("NotificationDisplayTime/Time: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }
      // The unit is stored as given, with no check; a missing attribute leaves the previous unit
      // in place.
      value = attris.getValue("TimeUnit");
      if (value != null) {
        this.timeUnit = value;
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
  
  /**
   * Read-only status is pushed down to each obsolete item, so they can't be changed through this
   * object either.
   */
  public void setReadonly()
  {
    super.setReadonly();
    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }
  
  public void checkIntegrity()
    throws SAXException
  {}
  
  /**
   * The element name must match exactly, so any other tag is rejected before a field changes.
   */
  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"NotificationDisplayTime".equals(element.getNodeName())) {
      throw new ValidationException("NotificationDisplayTime: can't import element(" + element.getNodeName() + ")!");
    }
    String value = XMLHelper.getAttribute(element, "Time");
    if (value != null) {
      try
      {
        this.time = Integer.valueOf(value);
      }
      catch (Exception e)
      {
        throw new ValidationException("NotificationDisplayTime/Time: invalid attribute value:" + value + "! " + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "TimeUnit");
    if (value != null) {
      this.timeUnit = value;
    }
    // Each ObsoleteItem child needs DeletedI, or the import fails; DeletedT is optional and must
    // parse as a long, e.g. "1700" becomes 1700L. Items added before a failing one stay added.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++)
    {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("NotificationDisplayTime/ObsoleteItem/DeletedI: element is require!");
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
          throw new ValidationException("NotificationDisplayTime/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    // setClean(false) runs only after every step succeeds, so a failed import throws before the
    // object is marked changed.
    readElement(element);
    setClean(false);
  }

    @Override
    public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("NotificationDisplayTime");
    // Time is written with Integer.toString, so 30 becomes Time="30".
    if (this.time != null) {
      element.setAttribute("Time", this.time.toString());
    }
    if (this.timeUnit != null) {
      element.setAttribute("TimeUnit", this.timeUnit);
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
      // A DeletedT of -1 counts as unset and leaves the attribute off.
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
   * Streams the object as one XML element without building a DOM. The start tag stays open until
   * it is known whether anything goes inside: children, obsolete items, or a Metadata element when
   * appendMetadata is true and metadata exists. With none of these, e.g. time 30 and no unit, the
   * output is the start tag with Time="30", NameSpace and the four underscore attributes, ended by
   * "/>".
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException
  {
    try
    {
      validate();
      StringBuffer strAttrs = new StringBuffer("<NotificationDisplayTime ");
      if (this.time != null) {
        strAttrs.append("Time=\"").append(this.time.toString()).append("\" ");
      }
      if (this.timeUnit != null) {
        // Only the unit passes through checkXMLContent; the time is a number and is written as is.
        strAttrs.append("TimeUnit=\"").append(AbstractSchema.checkXMLContent(this.timeUnit)).append("\" ");
      }
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      // Trimming drops the space after the last attribute, so the tag ends right at '>' or "/>".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // 62 is the '>' that ends the start tag; closed records that it was written so the right
      // ending is chosen later.
      if ((cNum > 0) || (oNum > 0))
      {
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
          // The attribute is written with exactly this spelling; changing it changes the output
          // format.
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      // An unclosed tag self-closes; otherwise a full end tag follows the content.
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</NotificationDisplayTime>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // Only the message of the IOException is kept; bytes already written stay in the stream.
      throw new ValidationException(e.getMessage());
    }
  }
}
