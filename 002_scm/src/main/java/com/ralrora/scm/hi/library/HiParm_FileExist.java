/*
 * Holds one required file name as a configuration object and converts it between three forms: SAX
 * attributes (initByAttributes), a DOM element (importFromElement and exportToElement) and
 * streamed XML text (doSerialize). Parsing fills fileName and the obsolete items, then passes the
 * element or attributes to readElement. Exporting and serializing both call validate first, so a
 * missing file name stops any output. Obsolete items live in the base class and are written after
 * the child objects in both output paths. Once setReadonly has run, setFileName throws Error
 * instead of changing state.
 */
package com.ralrora.scm.hi.library;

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

public class HiParm_FileExist extends ConfigObject {

  private static final long serialVersionUID = 1L;

  private String fileName;

  public HiParm_FileExist() {
    this(true);
  }

  /**
   * init runs only when needInit is true, but nameSpace is set to "hi" in either case, before
   * init.
   */
  public HiParm_FileExist(boolean needInit) {
    nameSpace = "hi";
    if (needInit == true)
      init();
  }

  @Override
  public String getObjectTypeName() {
    return "HiParm_FileExist";
  }

  public String getFileName() {
    return fileName;
  }

  /**
   * Throws Error, not a checked exception, when the object is read-only. Otherwise it marks the
   * object dirty before storing the value, which may be null until validate runs.
   */
  public void setFileName(String value) {
    if (isReadonly() == true)
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.fileName = value;
  }

  @Override
  public int getObjectType() {
    return 65549;
  }

  /**
   * Only fileName is checked here.
   */
  @Override
  public void validate() throws ValidationException {
    if (this.fileName == null)
      throw new ValidationException("HiParm_FileExist/FileName: attribute is required!");

  }

  /**
   * Only ObsoleteItem children are kept, and adding one clears the clean flag. Any other son
   * object is dropped without error.
   */
  @Override
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {

    if (sonObject instanceof ObsoleteItem) {
      this.addObsoleteItem((ObsoleteItem) sonObject);
      this.setClean(false);
      return;
    }

  }

  @Override
  public void putTextContent(String tContent) throws SAXException {

  }

  /**
   * Any failure reaches the caller wrapped in a SAXException, including the ValidationException
   * for a missing FileName.
   */
  @Override
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = null;

      value = attris.getValue("FileName");
      if (value == null)
        throw new ValidationException("HiParm_FileExist/FileName: attribute is required!");
      // The value goes straight into the field, so parsing skips both the read-only check and
      // dirty marking.
      this.fileName = value;

      // readElement is reached only after FileName has passed its check.
      readElement(attris);

    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }

  }

  /**
   * The read-only state is pushed down to each obsolete item, so none of them can be changed
   * either.
   */
  @Override
  public void setReadonly() {
    super.setReadonly();
    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      o.setReadonly();
    }

  }

  @Override
  public void checkIntegrity() throws SAXException {

  }

  @Override
  public void importFromElement(Element element) throws ValidationException {
    // An element whose name is not exactly HiParm_FileExist is rejected before any attribute is
    // read.
    if (!"HiParm_FileExist".equals(element.getNodeName()))
      throw new ValidationException("HiParm_FileExist: can't import element("
          + element.getNodeName() + ")!");

    String value = null;

    value =
        XMLHelper.getAttribute(element, "FileName");
    if (value == null)
      throw new ValidationException("HiParm_FileExist/FileName: attribute is required!");
    this.fileName = value;


    // Each ObsoleteItem child needs DeletedI. DeletedT is optional but must parse as a long:
    // "1500" gives 1500, while "15a" throws ValidationException.
    ArrayList<?> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = (Element) obsoleteItems.get(i);
      String deletedI = null;
      deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null)
        throw new ValidationException("HiParm_FileExist/ObsoleteItem/DeletedI: element is require!");
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException(
              "HiParm_FileExist/ObsoleteItem/DeletedT: invalid attribute value! "
                  + ex.getMessage());
        }
      }
      this.addObsoleteItem(obItem);
    }

    this.readElement(element);

    // The object is marked as changed once the whole import has succeeded.
    this.setClean(false);
  }

  @Override
  public Element exportToElement(Document doc) throws ValidationException {
    // Validation runs before any node is created, so a null fileName leaves doc untouched.
    this.validate();

    Element element = doc.createElement("HiParm_FileExist");
    if (this.fileName != null)
      element.setAttribute("FileName", this.fileName);

    // Child objects are exported before obsolete items. doSerialize writes them in the same order.
    Vector<?> v = this.getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 produces no DeletedT attribute.
      if (o.getDeletedT() != -1)
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      element.appendChild(e);
    }

    // updateElement receives the element only after all attributes and children are in place.
    this.updateElement(element);
    return element;
  }

  @Override
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    this.doSerialize(os_for_xml_generating, false);
  }

  @Override
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
      throws ValidationException {
    try {
      this.validate();
      // The start tag is built without its closing '>'. This lets the code below choose between a
      // self-closing tag and an open one.
      StringBuffer strAttrs = new StringBuffer();
      strAttrs.append("<HiParm_FileExist ");
      // Only the file name goes through checkXMLContent. The other attribute values are appended
      // as they are.
      if (this.fileName != null)
        strAttrs.append("FileName=\"").append(checkXMLContent(this.fileName)).append("\" ");

      if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

      strAttrs.append("_i=\"").append(this.getI()).append("\" ");
      strAttrs.append("_t=\"").append(this.getT()).append("\" ");
      strAttrs.append("_d=\"").append(this.getD()).append("\" ");
      strAttrs.append("_v=\"").append(this.getV()).append("\" ");

      // trim removes the space left after the last attribute, so the bytes end in _v="..." with
      // nothing after the quote.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      // closed records whether '>' has already been written. It decides between "/>" and a closing
      // tag at the end.
      boolean closed = false;

      Vector<?> v = this.getChildren();
      int cNum = v.size();
      int oNum = this.getObsoleteItemCount();
      if (cNum > 0 || oNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
          ObsoleteItem o = this.getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }

      if (appendMetadata == true) {
        MetadataAttributes metadata = this.getMetadataAttributes();
        if (metadata != null) {
          // When metadata is present, the tag is opened even without children, so the Metadata
          // element sits inside it.
          if (closed == false) {
            os_for_xml_generating.write('>');
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer();
          metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null)
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }

      // For example, no children, no obsolete items and no metadata give <HiParm_FileExist
      // FileName="a" ... _v="..."/>. Any of them gives the form ending in </HiParm_FileExist>.
      if (closed == false)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</HiParm_FileExist>".getBytes("UTF-8"));
    } catch (IOException e) {
      // The IOException becomes a ValidationException that carries only its message.
      throw new ValidationException(e.getMessage());
    }
  }

}
