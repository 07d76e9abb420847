/*
 * Represents a ManagementServerList configuration node that must hold an ObjReference child, plus
 * obsolete-item records kept by the base class. It is filled either from a SAX parse through
 * initByAttributes and placeSonObject, or from a DOM element through importFromElement. It is
 * written out by exportToElement or doSerialize. Both output paths run validate first, so an
 * object without its ObjReference cannot be exported or serialized. setReadonly makes the setter
 * throw and passes the flag down to the child and each obsolete item.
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

public class ManagementServerList extends ConfigObject {
  private static final long serialVersionUID = 1L;

  public ManagementServerList() {
    this(true);
  }

  /**
   * Passing false skips init(); the ObjReference group under key 3 is registered either way.
   */
  public ManagementServerList(boolean needInit) {
    nameSpace = "schema";
    if (needInit == true)
      init();
    // child group for ObjReference
    children.put(3, new ChildGroup(
        1,
        1));
  }

  public String getObjectTypeName() {
    return "ManagementServerList";
  }

  /**
   * Returns the first entry of the group under key 3, or null when the group is empty; validate
   * treats null as an error.
   */
  public ObjReference getObjReference() {
    ChildGroup childGroup = children.get(3);
    if (childGroup.size() > 0)
      return (ObjReference) childGroup.get(0);
    return null;
  }

  /**
   * Null removes the current reference instead of storing null, which leaves the object failing
   * validate until a new one is set. On a readonly object this throws an Error, not an exception.
   */
  public void setObjReference(ObjReference value) {
    if (this.isReadonly() == true)
      throw new Error("The schema object is got by readonly, can't be changed!");
    if (value == null) {
      ObjReference obj = getObjReference();
      if (obj != null)
        removeChild(obj);
    } else {
      setChild(value);
    }
  }

  public int getObjectType() {
    return 802;
  }

  /**
   * The only rule checked is that the ObjReference child is present.
   */
  public void validate() throws ValidationException {
    if (getObjReference() == null)
      throw new ValidationException("ManagementServerList/ObjReference: attribute is required!");

  }

  /**
   * Obsolete items are added directly. An ObjReference goes through setObjReference, and any
   * exception it throws is rethrown as SAXException. Other child types are ignored.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem) sonObject);
      setClean(false);
      return;
    }

    if (sonObject instanceof com.ralrora.scm.common.configobject.schema.ObjReference) {
      try {
        setObjReference((com.ralrora.scm.common.configobject.schema.ObjReference) sonObject);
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
   * Text inside a ManagementServerList element is discarded.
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
   * Passes the readonly flag to the ObjReference, if present, and to every obsolete item.
   */
  public void setReadonly() {
    super.setReadonly();
    if (getObjReference() != null) {
      getObjReference().setReadonly();
    }
    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  /**
   * Throws SAXException only if looking up the group under key 3 or asking for its size throws.
   */
  public void checkIntegrity() throws SAXException {
    try {
      ChildGroup childGroup = children.get(3);
      int size = childGroup.size();
    } catch (Throwable runtimeExp) {
      throw new SAXException(
          "ManagementServerList: can't import element == ObjReference!");
    }
  }

  /**
   * Rejects an element with any other name. It then requires exactly one ObjReference child
   * element, so zero or two of them both raise a ValidationException before obsolete items or
   * attributes are read.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (false == "ManagementServerList".equals(element.getNodeName())) {
      throw new ValidationException(
          "ManagementServerList: can't import element(" + element.getNodeName() + ")!");
    }

    {
      ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
      if (v.size() != 1) {
        throw new ValidationException(
            "ManagementServerList/ObjReference: element is require!");
      }
      com.ralrora.scm.common.configobject.schema.ObjReference objReferenceObj = new com.ralrora.scm.common.configobject.schema.ObjReference();
      objReferenceObj.importFromElement(v.get(0));
      setObjReference(objReferenceObj);
    }

    // Each ObsoleteItem needs DeletedI. An optional DeletedT must parse as a long, or the import
    // stops with a ValidationException; items processed before that point are already added.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException(
            "ManagementServerList/ObsoleteItem/DeletedI: element is require!");
      }
      com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(
          deletedI);
      String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception exp) {
          throw new ValidationException(
              "ManagementServerList/ObsoleteItem/DeletedT: invalid attribute value! "
                  + exp.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }

    // Base-class attributes are read last, and then the object is marked not clean.
    readElement(element);
    this.setClean(false);
  }

  /**
   * validate runs first, so a missing ObjReference stops the export before any element is created.
   * An ObsoleteItem element gets a DeletedT attribute only when the value is not -1.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    this.validate();
    Element element = doc.createElement("ManagementServerList");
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
   * The tag is self-closing only when there are no children, no obsolete items and no metadata to
   * write. In every other case, '>' is written once and </ManagementServerList> closes the tag
   * after the children, the obsolete items and the metadata, in that order.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
      throws ValidationException {
    try {
      this.validate();
      StringBuffer strAttrs = new StringBuffer("<ManagementServerList ");
      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");

      // trim removes the trailing space after the last attribute, so the bracket that follows is
      // attached to the final quote.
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

      // Metadata is added only when it is requested and the base class returns some; writing it
      // also forces the long form of the tag.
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
        os_for_xml_generating.write("</ManagementServerList>".getBytes("UTF-8"));
      }
    } catch (IOException exp) {
      // An IOException from the stream becomes a ValidationException that keeps only the message.
      throw new ValidationException(exp.getMessage());
    }

  }
}
