/*
 * Holds the text of a notification message and moves it between XML forms, where the text sits as
 * character data inside the element rather than in an attribute. Text arrives from a SAX parse
 * through putTextContent, with obsolete items passed to placeSonObject, or from a DOM element
 * through importFromElement, which reads its CDATA section. It leaves as a DOM element with a
 * CDATA child through exportToElement, or as UTF-8 bytes through doSerialize. After setReadonly,
 * the setter throws an Error.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotificationMessage
  extends ConfigObject
{
  private static final long serialVersionUID = 1L;
  /**
   * Null means no content; an empty string still counts as content and produces a CDATA section
   * and a full end tag.
   */
  private String content;
  
  public NotificationMessage()
  {
    this(true);
  }
  
  public NotificationMessage(boolean needInit)
  {
    // Set in both constructors, so serialization writes NameSpace="schema" whether or not init()
    // ran.
    this.nameSpace = "schema";
    if (needInit) {
      init();
    }
  }

    @Override
    public String getObjectTypeName()
  {
    return "NotificationMessage";
  }

  public String getOptContent()
  {
    return this.content;
  }
  
  /**
   * The object is marked dirty before the text is stored; on a read-only object an Error is thrown
   * instead.
   */
  public void setOptContent(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.content = value;
  }

    @Override
    public int getObjectType()
  {
    return 612;
  }

    @Override
    public void validate()
    throws ValidationException
  {}

    @Override
    public void placeSonObject(AbstractSchema sonObject)
      throws SAXException
  {
    // Only ObsoleteItem children are kept; other son objects are ignored without an error.
    if ((sonObject instanceof ObsoleteItem))
    {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
    }
  }

    /**
     * Each call replaces the stored content rather than appending, so only the last text passed in
     * is kept.
     */
    @Override
    public void putTextContent(String tContent)
    throws SAXException
  {
    this.content = tContent;
  }
  
  /**
   * The element has no typed attributes, so this only passes them to readElement; any failure
   * there reaches the parser as a SAXException.
   */
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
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
    // Read-only status is pushed down to each obsolete item as well.
    super.setReadonly();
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

    /**
     * The element name must match exactly. Content is overwritten with whatever
     * XMLHelper.getCDATASection returns before obsolete items are read, so a later failure on an
     * ObsoleteItem leaves the new content already stored.
     */
    @Override
    public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"NotificationMessage".equals(element.getNodeName())) {
      throw new ValidationException("NotificationMessage: can't import element(" + element.getNodeName() + ")!");
    }
    this.content = XMLHelper.getCDATASection(element);
    // Each ObsoleteItem needs DeletedI; DeletedT is optional and parsed as a long. Items added
    // before a failing one stay added.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++)
    {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("NotificationMessage/ObsoleteItem/DeletedI: element is require!");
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
          throw new ValidationException("NotificationMessage/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    readElement(element);
    // Marked changed only once the whole import has succeeded.
    setClean(false);
  }

    @Override
    public Element exportToElement(Document doc)
    throws ValidationException
  {
    validate();
    Element element = doc.createElement("NotificationMessage");
    // With null content no CDATA child is added, so the element holds only children, obsolete
    // items and what updateElement adds.
    if (this.content != null)
    {
      Node n = doc.createCDATASection(this.content);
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
      // A DeletedT of -1 counts as unset and leaves the attribute off.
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

    /**
     * For content "Hi" with no children and no metadata, the output is the start tag with
     * NameSpace and the four underscore attributes, then '>', the CDATA text and
     * </NotificationMessage>. With null content and nothing else, the same start tag ends in "/>".
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException
  {
    try
    {
      validate();
      StringBuffer strAttrs = new StringBuffer("<NotificationMessage ");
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
      // This '>' is written only when content is set. Otherwise the code below writes its own '>' or "/>".
      StringBuffer strSimple = new StringBuffer(">");
      if (this.content != null)
      {
        // Content is written inside CDATA; any "]]>" in it is split across two CDATA sections.
        strSimple.append(toCDATASection(this.content));
        os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
        // Recording the close here keeps the child and metadata branches from writing a second
        // '>'.
        closed = true;
      }
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      if ((cNum > 0) || (oNum > 0))
      {
        // 62 is '>' in ASCII, which closes the start tag before any child content, unless content already closed it.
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
        os_for_xml_generating.write("</NotificationMessage>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // Only the message of the IOException is kept; bytes already written stay in the stream.
      throw new ValidationException(e.getMessage());
    }
  }
}
