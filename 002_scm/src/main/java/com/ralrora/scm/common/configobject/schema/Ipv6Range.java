/*
 * Models an IPv6 address range as a config object with two required string bounds, Start and End,
 * and the optional Enable and Comment attributes. Objects are filled either by a SAX parser
 * (initByAttributes, then placeSonObject for each child) or from a DOM element
 * (importFromElement). They are written out either as a DOM element (exportToElement) or as UTF-8
 * XML text (doSerialize). Both output paths call validate first, so a range missing either bound
 * can't be written. Every setter refuses changes once setReadonly has been called, and setReadonly
 * also locks the attached obsolete items.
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

/**
 * The optional fields stay null when their attribute is absent, and every reader and writer below
 * treats null as "not present" rather than as a value.
 */
public class Ipv6Range extends ConfigObject {
  private static final long serialVersionUID = 1L;
  // attributes
  private String start; // Attribute
  private String end;   // Attribute

  // opt attributes
  private Boolean enable;	// Attribute
  private String comment;	// Attribute

  public Ipv6Range() {
    this(true);
  }

  /**
   * Passing false skips init(); the no-arg constructor passes true.
   */
  public Ipv6Range(boolean needInit) {
    nameSpace = "schema";
    if (needInit)
      init();
  }

  public String getObjectTypeName() {
    return "Ipv6Range";
  }

  // attributes 
  // attribute Start
  public String getStart() {
    return start;
  }

  public void setStart(String start) {
    // The guard throws an Error rather than an Exception, so a catch (Exception e) around a setter
    // will not stop it.
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    // The object is marked dirty before the field changes, so a setter call counts as a change
    // even when the new value equals the old one.
    setDirty();
    this.start = start;
  }

  // attribute End
  public String getEnd() {
    return end;
  }

  public void setEnd(String end) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    setDirty();
    this.end = end;
  }

  // attribute Enable
  public Boolean getDefEnable() {
    // Returns TRUE whatever is stored; getOptEnable is the accessor that returns null when no
    // Enable attribute was given.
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

  // operation method
  public int getObjectType() {
    return 246;
  }

  /**
   * Only presence is checked, so empty or malformed address strings pass.
   */
  public void validate() throws ValidationException {
    if (this.start == null)
      throw new ValidationException("Ipv6Range/Start: attribute is required!");

    if (this.end == null)
      throw new ValidationException("Ipv6Range/End: attribute is required!");

  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    // Only ObsoleteItem children are kept; any other child object is dropped silently, and this
    // object is marked not clean.
    if (sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem) sonObject);
      setClean(false);
      return;
    }
 
  }

  public void putTextContent(String text) throws SAXException {
  }

  /**
   * Start and End are checked here as well as in validate, so a parsed element with a missing
   * bound fails as soon as its start tag is read.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String attriValue;

      //set attribute: Start
      attriValue = attris.getValue("Start");
      if (attriValue == null)
        throw new ValidationException("Ipv6Range/Start: attribute is required!");

      this.start = attriValue;

      //set attribute: End
      attriValue = attris.getValue("End");
      if (attriValue == null)
        throw new ValidationException("Ipv6Range/End: attribute is required!");

      this.end = attriValue;

      attriValue = attris.getValue("Enable");
      // Any value other than exactly "1" gives false, so Enable="true" or Enable="yes" is read as
      // false, while a missing attribute leaves enable null.
      if (attriValue != null)
        this.enable = "1".equals(attriValue);

      attriValue = attris.getValue("Comment");
      if (attriValue != null)
        this.comment = attriValue;
      readElement(attris);
    } catch (RuntimeException e) {
      // The ValidationException thrown above is not a RuntimeException, so it reaches the second
      // catch; either way the parser sees a SAXException wrapping the cause.
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly() {
    // Readonly is pushed down to each obsolete item, so they can't be changed through this object
    // once it is locked.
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
    // The element name must match exactly; this method does not look for a nested Ipv6Range
    // element.
    if (!"Ipv6Range".equals(element.getNodeName())) {
      throw new ValidationException("Ipv6Range: can't import element("
                                      + element.getNodeName() + ")!");
    }

    String attriValue;
    attriValue = XMLHelper.getAttribute(element, "Start");
    if (attriValue == null) {
      throw new ValidationException("Ipv6Range/Start: attribute is required!");
    }
    this.start = attriValue;

    attriValue = XMLHelper.getAttribute(element, "End");
    if (attriValue == null) {
      throw new ValidationException("Ipv6Range/End: attribute is required!");
    }
    this.end = attriValue;

    attriValue = XMLHelper.getAttribute(element, "Enable");
    if (attriValue != null) {
      this.enable = "1".equals(attriValue);
    }

    attriValue = XMLHelper.getAttribute(element, "Comment");
    if (attriValue != null) {
      this.comment = attriValue;
    }

    String deletedI;
    String deletedT;
    Element e;

    //convert ObsoleteItem from Element to AbstractSchema Object
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    // Each ObsoleteItem child must carry DeletedI, and the first one without it aborts the import.
    // Items already added by earlier passes of this loop stay attached.
    for (int i = 0; i < obsoleteItems.size(); i++) {
      e = obsoleteItems.get(i);

      deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("Ipv6Range/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);

      deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        // A DeletedT of "abc" makes Long.parseLong throw, and the failure is reported with the
        // parser's message appended.
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException("Ipv6Range/ObsoleteItem/DeletedT: invalid attribute value! "
                                          + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }

    readElement(element);
    setClean(false);
  }

  public Element exportToElement(Document doc) throws ValidationException {
    // Validation runs before any DOM node is created, so a failure leaves the document untouched.
    this.validate();
    Element element = doc.createElement("Ipv6Range");

    if (this.start != null) {
      element.setAttribute("Start", this.start);
    }

    if (this.end != null) {
      element.setAttribute("End", this.end);
    }

    if (this.enable != null) {
      element.setAttribute("Enable", this.enable ? "1" : "0");
    }

    if (this.comment != null) {
      element.setAttribute("Comment", this.comment);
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
      // -1 marks an unset deletion time, and the DeletedT attribute is left out in that case.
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

      // Each attribute is appended with a trailing space, and the trim before writing removes the
      // last one. For example, a tag with only the required attributes is written as <Ipv6Range
      // Start="a" End="b" NameSpace="schema" _i=".." _t=".." _d=".." _v="..">.
      StringBuffer strAttrs = new StringBuffer("<Ipv6Range ");
      if (this.start != null)
        strAttrs.append("Start=\"").append(AbstractSchema.checkXMLContent(this.start)).append("\" ");

      if (this.end != null)
        strAttrs.append("End=\"").append(AbstractSchema.checkXMLContent(this.end)).append("\" ");

      if (this.enable != null)
        strAttrs.append("Enable=").append(this.enable ? "\"1\" " : "\"0\" ");

      if (this.comment != null)
        strAttrs.append("Comment=\"").append(AbstractSchema.checkXMLContent(this.comment)).append("\" ");

      // NameSpace is appended without checkXMLContent, unlike the user-set attribute values.
      if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

      strAttrs.append("_i=\"").append(this.getI()).append("\" ");
      strAttrs.append("_t=\"").append(this.getT()).append("\" ");
      strAttrs.append("_d=\"").append(this.getD()).append("\" ");
      strAttrs.append("_v=\"").append(this.getV()).append("\" ");
      os.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean close = false;

      Transportable t;
      Vector<?> v = this.getChildren();
      int cNum = v.size();
      int oNum = this.getObsoleteItemCount();
      // The start tag is left open and is only closed with '>' once there is child content to
      // write; close records whether that has happened.
      if (cNum > 0 || oNum > 0) {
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
          // Metadata alone can also open the element, so the end-tag choice below depends on close
          // and not just on the child counts.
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

      // With no children, no obsolete items and no metadata written, the element self-closes as
      // <Ipv6Range .../>.
      if (!close) {
        os.write("/>".getBytes("UTF-8"));
      } else {
        os.write("</Ipv6Range>".getBytes("UTF-8"));
      }
    } catch (IOException e) {
      // Stream failures are reported as ValidationException carrying only the IOException message,
      // so the original stack trace is lost.
      throw new ValidationException(e.getMessage());
    }

  }

}
