/*
 * Represents a MailToSender configuration node with an optional MailContent child and an optional
 * EmailServerConfig child, plus obsolete-item records kept by the base class. Data comes in either
 * from a SAX parse, where initByAttributes reads the attributes and placeSonObject receives each
 * parsed child, or from a DOM element through importFromElement. It goes out as a DOM element
 * through exportToElement or as UTF-8 bytes through doSerialize, and both call validate first.
 * Once setReadonly has run, the setters throw, and the flag is also passed down to each present
 * child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MailToSender extends ConfigObject {
  private static final long serialVersionUID = 1L;

  public MailToSender() {
    this(true);
  }

  /**
   * Passing false skips init(). nameSpace and both child groups are set either way, so the getters
   * below can find their groups in children.
   */
  public MailToSender(boolean needInit) {
    nameSpace = "schema";
    if (needInit == true)
      init();
    // child group for MailContent
    children.put(621, new ChildGroup(
        0,
        1));
    // child group for EmailServerConfig
    children.put(55, new ChildGroup(
        0,
        1));
  }

  public String getObjectTypeName() {
    return "MailToSender";
  }

  /**
   * Returns the first entry of the group put under key 621 in the constructor, or null when that
   * group is empty.
   */
  public MailContent getOptMailContent() {
    ChildGroup childGroup = children.get(621);
    if (childGroup.size() > 0)
      return (MailContent) childGroup.get(0);
    return null;
  }

  /**
   * A null value removes the current MailContent, if there is one, instead of storing null; a
   * non-null value goes to setChild. On a readonly object this throws an Error, which is not an
   * Exception, so the catch blocks in placeSonObject let it pass through unwrapped.
   */
  public void setOptMailContent(MailContent value) {
    if (this.isReadonly() == true)
      throw new Error("The schema object is got by readonly, can't be changed!");
    if (value == null) {
      MailContent obj = getOptMailContent();
      if (obj != null)
        removeChild(obj);
    } else {
      setChild(value);
    }
  }

  /**
   * Same pattern as getOptMailContent, but reads the group under key 55.
   */
  public EmailServerConfig getOptEmailServerConfig() {
    ChildGroup childGroup = children.get(55);
    if (childGroup.size() > 0)
      return (EmailServerConfig) childGroup.get(0);
    return null;
  }

  /**
   * Null removes the current EmailServerConfig if present; it throws an Error when the object is
   * readonly.
   */
  public void setOptEmailServerConfig(EmailServerConfig value) {
    if (this.isReadonly() == true)
      throw new Error("The schema object is got by readonly, can't be changed!");
    if (value == null) {
      EmailServerConfig obj = getOptEmailServerConfig();
      if (obj != null)
        removeChild(obj);
    } else {
      setChild(value);
    }
  }

  public int getObjectType() {
    return 624;
  }

  /**
   * Nothing is checked because both children are optional, so exportToElement and doSerialize
   * never stop at validation for this type.
   */
  public void validate() throws ValidationException {

  }

  /**
   * Receives each child parsed under this element. Obsolete items are added directly, and the two
   * known child types are stored through their setters; every accepted child marks the object not
   * clean. Other types are ignored without error. Exceptions from the setters are rethrown as
   * SAXException so that the parser reports them.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem) sonObject);
      setClean(false);
      return;
    }

    if (sonObject instanceof com.ralrora.scm.common.configobject.schema.MailContent) {
      try {
        setOptMailContent((com.ralrora.scm.common.configobject.schema.MailContent) sonObject);
        setClean(false);
        return;
      } catch (RuntimeException runtimeExp) {
        throw new SAXException(runtimeExp);
      } catch (Exception exp) {
        throw new SAXException(exp);
      }
    }

    if (sonObject instanceof com.ralrora.scm.common.configobject.schema.EmailServerConfig) {
      try {
        setOptEmailServerConfig((com.ralrora.scm.common.configobject.schema.EmailServerConfig) sonObject);
        setClean(false);
        return;
      } catch (RuntimeException runtimeExp) {
        throw new SAXException(runtimeExp);
      } catch (Exception exp) {
        throw new SAXException(exp);
      }
    }

  }

  /**
   * Text inside a MailToSender element is discarded.
   */
  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * Any failure while reading the base-class attributes is rethrown as SAXException for the
   * parser.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      readElement(attris);
    } catch (RuntimeException runtimeExp) {
      throw new SAXException(runtimeExp);
    } catch (Exception exp) {
      throw new SAXException(exp);
    }
  }

  /**
   * Marks this object readonly, then each present child and every obsolete item, so the readonly
   * checks apply to the whole subtree.
   */
  public void setReadonly() {
    super.setReadonly();
    if (getOptMailContent() != null) {
      getOptMailContent().setReadonly();
    }
    if (getOptEmailServerConfig() != null) {
      getOptEmailServerConfig().setReadonly();
    }
    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  public void checkIntegrity() throws SAXException {
  }

  /**
   * Rejects an element with any other name. For each child type, only the first matching child
   * element is imported and any further ones are ignored. A missing child element leaves that
   * child unset.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (false == "MailToSender".equals(element.getNodeName())) {
      throw new ValidationException("MailToSender: can't import element(" + element.getNodeName()
          + ")!");
    }

    {
      ArrayList<Element> v = XMLHelper.getChildElementByName(element, "MailContent");
      if (v.size() > 0) {
        com.ralrora.scm.common.configobject.schema.MailContent mailContentObj = new com.ralrora.scm.common.configobject.schema.MailContent();
        mailContentObj.importFromElement(v.get(0));
        setOptMailContent(mailContentObj);
      }
    }

    {
      ArrayList<Element> v = XMLHelper.getChildElementByName(element, "EmailServerConfig");
      if (v.size() > 0) {
        com.ralrora.scm.common.configobject.schema.EmailServerConfig emailServerConfigObj = new com.ralrora.scm.common.configobject.schema.EmailServerConfig();
        emailServerConfigObj.importFromElement(v.get(0));
        setOptEmailServerConfig(emailServerConfigObj);
      }
    }

    // Each ObsoleteItem must have a DeletedI attribute. DeletedT is optional, but if present it
    // must parse as a long, so DeletedT="abc" ends the import with a ValidationException. Items
    // processed before a failing one have already been added.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException(
            "MailToSender/ObsoleteItem/DeletedI: element is require!");
      }
      com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(
          deletedI);
      String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception exp) {
          throw new ValidationException(
              "MailToSender/ObsoleteItem/DeletedT: invalid attribute value! "
                  + exp.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }

    // Base-class attributes are read after the children and obsolete items, and then the object is
    // marked not clean.
    readElement(element);
    this.setClean(false);
  }

  /**
   * Children are appended in getChildren order, then one ObsoleteItem element per record. DeletedT
   * is left out when it holds -1. updateElement runs last on the finished element.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    this.validate();
    Element element = doc.createElement("MailToSender");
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
   * Writes the start tag without its closing bracket and then chooses the ending. With no
   * children, no obsolete items and no metadata to add, the result is self-closing, for example
   * <MailToSender NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>. Otherwise '>' is written
   * once, the nested content follows, and </MailToSender> ends it.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
      throws ValidationException {
    try {
      this.validate();
      StringBuffer strAttrs = new StringBuffer("<MailToSender ");
      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");

      // trim drops the space left after the last attribute, so '/>' or '>' follows the final quote
      // directly.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;

      Vector<?> v = this.getChildren();
      int cNum = v.size();
      int oNum = this.getObsoleteItemCount();
      if (cNum > 0 || oNum > 0) {
        os_for_xml_generating.write('>');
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

      // Metadata is written only on request and only when the base class has it. It comes after
      // children and obsolete items, and it forces the long form of the tag.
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

      if (closed == false) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</MailToSender>".getBytes("UTF-8"));
      }
    } catch (IOException exp) {
      // Write failures are reported as a ValidationException that carries only the IOException
      // message.
      throw new ValidationException(exp.getMessage());
    }

  }
}
