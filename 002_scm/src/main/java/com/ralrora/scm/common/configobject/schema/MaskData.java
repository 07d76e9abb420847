/*
 * Represents a MaskData configuration node whose value is one text string, with no typed children
 * but with obsolete-item records kept by the base class. During a SAX parse, the text arrives
 * through putTextContent and the attributes through initByAttributes. From DOM, importFromElement
 * takes the element's text node. exportToElement puts the text back as a text node, and
 * doSerialize writes it through AbstractSchema.checkXMLContent between the start and end tags.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class MaskData extends ConfigObject {
  private static final long serialVersionUID = 1L;

  /**
   * The element's text value. Null means no text, which lets doSerialize write a self-closing tag
   * when nothing else follows.
   */
  private String content;

  public MaskData() {
    this(true);
  }

  /**
   * Passing false skips init(); unlike the other schema types, no child groups are registered.
   */
  public MaskData(boolean needInit) {
    nameSpace = "schema";
    if (needInit == true)
      init();
  }

  public String getObjectTypeName() {
    return "MaskData";
  }

  public String getOptContent() {
    return this.content;
  }

  /**
   * Calls setDirty before storing the value. Null is accepted and clears the text. Throws an Error
   * once the object is readonly.
   */
  public void setOptContent(String value) {
    if (this.isReadonly() == true)
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.content = value;
  }

  public int getObjectType() {
    return 32;
  }

  public void validate() throws ValidationException {

  }

  /**
   * Only obsolete items are accepted as children; any other parsed child is ignored.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {

    if (sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem) sonObject);
      setClean(false);
      return;
    }
  }

  /**
   * Replaces content with the given text. Unlike setOptContent, it neither calls setDirty nor
   * checks readonly.
   */
  public void putTextContent(String tContent) throws SAXException {
    content = tContent;
  }

  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      readElement(attris);
    } catch (RuntimeException runtimeExp) {
      throw new SAXException(runtimeExp);
    } catch (Exception exp) {
      throw new SAXException(exp);
    }
  }

  public void setReadonly() {
    super.setReadonly();
    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  public void checkIntegrity() throws SAXException {
  }

  /**
   * content is overwritten only when the element has a text node, so importing an element without
   * text keeps any earlier value.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (false == "MaskData".equals(element.getNodeName())) {
      throw new ValidationException("MaskData: can't import element(" + element.getNodeName()
          + ")!");
    }
    Node childTextNode;
    if ((childTextNode = XMLHelper.getTextNode(element)) != null) {
      content = childTextNode.getNodeValue();
    }
    // Each ObsoleteItem must carry DeletedI. A DeletedT value that does not parse as a long ends
    // the import, and items processed before it stay added.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("MaskData/ObsoleteItem/DeletedI: element is require!");
      }
      com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(
          deletedI);
      String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception exp) {
          throw new ValidationException("MaskData/ObsoleteItem/DeletedT: invalid attribute value! "
              + exp.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    // Base-class attributes are read after the text and obsolete items, and then the object is
    // marked not clean.
    readElement(element);
    this.setClean(false);
  }

  /**
   * When content is set, the text node is appended before any child elements or ObsoleteItem
   * elements.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    this.validate();
    Element element = doc.createElement("MaskData");
    if (content != null) {
      Node n = doc.createTextNode(content);
      element.appendChild(n);
    }
    Vector<?> v = this.getChildren();
    for (int i = 0; i < v.size(); i++) {
      com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      if (o.getDeletedT() != -1) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    this.updateElement(element);
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

    doSerialize(os_for_xml_generating, false);
  }

  /**
   * For content "abc" with nothing else, the output is <MaskData NameSpace="schema" _i=".."
   * _t=".." _d=".." _v=".."> then checkXMLContent("abc") then </MaskData>. For null content with
   * one obsolete item, the '>' is written at the children step instead.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
      throws ValidationException {
    try {

      this.validate();
      StringBuffer strAttrs = new StringBuffer("<MaskData ");
      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");

      // trim removes the space after the last attribute, so '>' or '/>' follows the final quote
      // directly.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      // When content is set, the start tag is closed and the content, passed through
      // checkXMLContent, is written first. Children, obsolete items and metadata follow it.
      StringBuffer strSimple = new StringBuffer(">");
      if (content != null) {
        strSimple.append(AbstractSchema.checkXMLContent(content));
        os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
      }
        // The closing form depends on whether any children, obsolete items or
        // metadata are written.
        boolean closed = content != null;

        Vector<?> v = this.getChildren();
        int cNum = v.size();
        int oNum = this.getObsoleteItemCount();
        // If content was written, closed is already true, so '>' is not written a second time.
        if (cNum > 0 || oNum > 0) {
          if (closed == false) {
            os_for_xml_generating.write('>');
          }
          closed = true;
          for (int i = 0; i < v.size(); i++) {
            com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
            t.doSerialize(os_for_xml_generating);
          }
          for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
            o.doSerialize(os_for_xml_generating);
          }
        }

        // Metadata is written only on request and only when present; if nothing before it has
        // opened the tag body, it writes '>' first.
        if (appendMetadata == true) {
          com.ralrora.scm.common.configobject.MetadataAttributes metadata = this.getMetadataAttributes();
          if (metadata != null) {
            if (closed == false) {
              os_for_xml_generating.write('>');
              closed = true;
            }

            StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
            metaStr.append(metadata.getChecksum()).append("\"");
            if (null != metadata.getOwner()) {
              metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
            }
            metaStr.append("/>");
            os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
          }
        }

        // A self-closing tag results only when content is null and no children, obsolete items or
        // metadata were written.
        if (closed == false) {
          os_for_xml_generating.write("/>".getBytes("UTF-8"));
        } else {
          os_for_xml_generating.write("</MaskData>".getBytes("UTF-8"));
        }
    } catch (IOException exp) {
      // An IOException from the stream becomes a ValidationException that keeps only the message.
      throw new ValidationException(exp.getMessage());
    }
  }
}
