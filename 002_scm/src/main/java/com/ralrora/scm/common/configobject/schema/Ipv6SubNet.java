/*
 * Models an IPv6 subnet as a config object whose required value is the element's text content,
 * with the optional Enable and Comment attributes. A SAX parser fills it through initByAttributes,
 * then putTextContent and placeSonObject. A DOM element fills it through importFromElement, which
 * reads the text node directly. On output, exportToElement writes the content as a text node ahead
 * of any children, and doSerialize writes the escaped text right after the start tag. Both output
 * paths validate first. Setters refuse changes after setReadonly, which also locks the attached
 * obsolete items.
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

/**
 * The subnet value is held in content rather than in an attribute, so it is set by text callbacks
 * and text nodes instead of by attribute lookups.
 */
public class Ipv6SubNet extends ConfigObject {
  private static final long serialVersionUID = 1L;
  // opt attributes
  private Boolean enable;	// Attribute
  private String comment;  // Attribute

  // element content
  private String content;  // element-text

  public Ipv6SubNet() {
    this(true);
  }

  /**
   * Passing false skips init(); the no-arg constructor passes true.
   */
  public Ipv6SubNet(boolean needInit) {
    nameSpace = "schema";
    if (needInit)
      init();
  }

  public String getObjectTypeName() {
    return "Ipv6SubNet";
  }

  // attributes 
  // attribute Enable
  public Boolean getDefEnable() {
    return Boolean.TRUE;
  }

  public Boolean getOptEnable() {
    return this.enable;
  }

  public void setOptEnable(Boolean enable) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    setDirty();
    this.enable = enable;
  }

  // attribute Comment
  public String getOptComment() {
    return this.comment;
  }

  public void setOptComment(String comment) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    setDirty();
    this.comment = comment;
  }

  // element content
  public String getContent() {
    return this.content;
  }

  public void setContent(String content) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    setDirty();
    this.content = content;
  }

  // operation method
  public int getObjectType() {
    return 53;
  }

  /**
   * Only a null content fails; an empty string passes and is written as an empty element body.
   */
  public void validate() throws ValidationException {
    if (this.content == null)
      throw new ValidationException("Ipv6SubNet: content is required!");

  }

  /**
   * Only ObsoleteItem children are kept; anything else is ignored without error, and keeping one
   * marks the object not clean.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem) sonObject);
      setClean(false);
      return;
    }
 
  }

  /**
   * Each call replaces content, so if the parser delivers the text in several pieces, only the
   * last piece is kept.
   */
  public void putTextContent(String text) throws SAXException {
    this.content = text;
  }

  /**
   * No attribute is required here; the content check is left to validate, because the text arrives
   * only after the start tag is processed.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String attriValue;

      attriValue = attris.getValue("Enable");
      // Only the exact string "1" yields true; "0", "true" or any other present value yields
      // false.
      if (attriValue != null)
        this.enable = "1".equals(attriValue);

      attriValue = attris.getValue("Comment");
      if (attriValue != null)
        this.comment = attriValue;
      readElement(attris);
    } catch (RuntimeException e) {
      // Both runtime and checked failures reach the parser as a SAXException wrapping the cause.
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly() {
    // Obsolete items are locked together with this object.
    super.setReadonly();

    ObsoleteItem o;
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      o = getObsoleteItem(i);
      o.setReadonly();
    }

  }

  public void checkIntegrity() throws SAXException {
  }

  public void importFromElement(Element element) throws ValidationException {
    if (!"Ipv6SubNet".equals(element.getNodeName())) {
      throw new ValidationException("Ipv6SubNet: can't import element("
                                      + element.getNodeName() + ")!");
    }

    String attriValue;
    attriValue = XMLHelper.getAttribute(element, "Enable");
    if (attriValue != null) {
      this.enable = "1".equals(attriValue);
    }

    attriValue = XMLHelper.getAttribute(element, "Comment");
    if (attriValue != null) {
      this.comment = attriValue;
    }

    // element content
    Node childTextNode = XMLHelper.getTextNode(element);
    // An element without a text node is rejected here, matching the non-null content that validate
    // requires on output.
    if (childTextNode == null) {
      throw new ValidationException("Ipv6SubNet: content is require!");
    }
    this.content = childTextNode.getNodeValue();

    String deletedI;
    String deletedT;
    Element e;

    //convert ObsoleteItem from Element to AbstractSchema Object
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      e = obsoleteItems.get(i);

      deletedI = XMLHelper.getAttribute(e, "DeletedI");
      // The first ObsoleteItem without DeletedI aborts the import, and items added before it
      // remain attached.
      if (deletedI == null) {
        throw new ValidationException("Ipv6SubNet/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);

      deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          // A non-numeric DeletedT such as "12x" is turned into a ValidationException that
          // includes the parse error message.
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException("Ipv6SubNet/ObsoleteItem/DeletedT: invalid attribute value! "
                                          + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }

    readElement(element);
    setClean(false);
  }

  public Element exportToElement(Document doc) throws ValidationException {
    // Validation comes first, so the text node appended below is always present.
    this.validate();
    Element element = doc.createElement("Ipv6SubNet");

    if (this.enable != null) {
      element.setAttribute("Enable", this.enable ? "1" : "0");
    }

    if (this.comment != null) {
      element.setAttribute("Comment", this.comment);
    }

    if (this.content != null) {
      Node n = doc.createTextNode(this.content);
      element.appendChild(n);
    }

    Transportable t;
    Vector<?> v = this.getChildren();
    for (int i = 0; i < v.size(); i++) {
      t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    ObsoleteItem o;
    Element e;
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      o = getObsoleteItem(i);
      e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A deletion time of -1 is treated as unset, and DeletedT is omitted.
      if (o.getDeletedT() != -1L) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }

    updateElement(element);
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }

  public void doSerialize(OutputStream os, boolean appendMetadata) throws ValidationException {
    try {
      this.validate();

      StringBuffer strAttrs = new StringBuffer("<Ipv6SubNet ");
      if (this.enable != null)
        strAttrs.append("Enable=").append(this.enable ? "\"1\" " : "\"0\" ");

      if (this.comment != null)
        strAttrs.append("Comment=\"").append(AbstractSchema.checkXMLContent(this.comment)).append("\" ");

      if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

      strAttrs.append("_i=\"").append(this.getI()).append("\" ");
      strAttrs.append("_t=\"").append(this.getT()).append("\" ");
      strAttrs.append("_d=\"").append(this.getD()).append("\" ");
      strAttrs.append("_v=\"").append(this.getV()).append("\" ");
      os.write(strAttrs.toString().trim().getBytes("UTF-8"));

      StringBuffer strSimple = new StringBuffer(">");

      // Because validate has already rejected a null content, close starts out true here, and the
      // escaped text follows '>' at once. An empty content gives <Ipv6SubNet ...></Ipv6SubNet>.
      boolean close = this.content != null;
      if (close) {
        // The text is escaped and followed by children, obsolete items, metadata and the end tag.
        strSimple.append(AbstractSchema.checkXMLContent(this.content));
        os.write(strSimple.toString().getBytes("UTF-8"));
      }

        Transportable t;
        Vector<?> v = this.getChildren();
        int cNum = v.size();
        int oNum = this.getObsoleteItemCount();
        // Children and obsolete items go after the text. The '>' is written here only when the
        // start tag is still open.
        if (cNum > 0 || oNum > 0) {
          if (!close)
            os.write('>');
          close = true;
          for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            t.doSerialize(os);
          }

          ObsoleteItem o;
          for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            o = this.getObsoleteItem(i);
            o.doSerialize(os);
          }
        }

        if (appendMetadata) {
          MetadataAttributes metadata = getMetadataAttributes();
          if (metadata != null) {
            if (! close) {
              os.write('>');
              close = true;
            }

            StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
            metaStr.append(metadata.getChecksum()).append("\"");
            if (metadata.getOwner() != null) {
              metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
            }
            metaStr.append("/>");

            os.write(metaStr.toString().getBytes("UTF-8"));
          }
        }

        // Chooses a self-closing tag or the explicit end tag, depending on whether the start tag
        // was closed.
        if (!close) {
          os.write("/>".getBytes("UTF-8"));
        } else {
          os.write("</Ipv6SubNet>".getBytes("UTF-8"));
        }
    } catch (IOException e) {
      // An IOException from the stream is reported as a ValidationException that carries only its
      // message.
      throw new ValidationException(e.getMessage());
    }
  }
}
