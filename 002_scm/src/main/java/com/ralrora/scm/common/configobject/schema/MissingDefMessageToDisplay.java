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
 * This class is corresponding to schema object - "MissingDefMessageToDisplay".
 */
public class MissingDefMessageToDisplay extends ConfigObject
{
  private static final long serialVersionUID = 1L;

  /**
   * Holds the element's text content, not an attribute.
   */
  private java.lang.String content;

  /**
   * Create an empty object.
   *
   */
  public MissingDefMessageToDisplay() {
    this(true);
  }

  /**
   * Create an empty object.
   * @param needInit boolean
   */
  public MissingDefMessageToDisplay(boolean needInit) {
    nameSpace = "schema";
    if (needInit)
      init();
  }

  /**
   * Get the schema object name.
   * @return String: The schema object name
   */
  public String getObjectTypeName() {
    return "MissingDefMessageToDisplay";
  }

  public java.lang.String getOptContent() {
    return content;
  }

  public void setOptContent(java.lang.String value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    content = value;
  }

  /**
   * Get the schema object type key.
   * @return int: The schema object type
   */
  public int getObjectType() {
    return 583;
  }

  /**
   * Validates the object according to its definition.
   * @throws ValidationException
   */
  public void validate() throws ValidationException {
  }

  /**
   * Add a schema object as child to this object.
   * @param sonObject AbstractSchema
   * @throws SAXException
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
    }
  }

  /**
   * Put the text content of the current object in the schema xml file in this method.
   * @param tContent String: The text content
   * @throws SAXException
   */
  public void putTextContent(String tContent) throws SAXException {
    // Each call replaces the stored text rather than appending to it.
    this.content = tContent;
  }

  /**
   * Init this object from the SAX Attributes.
   * @param attris Attributes
   * @throws SAXException
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      // This element has no attributes of its own. Only the common ones are read through
      // readElement.
      readElement(attris);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Make the object readonly.
   */
  public void setReadonly() {
    super.setReadonly();
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  /**
   * Checks the object integrity after it reads all the parameters from the schema xml file.
   * @throws SAXException
   */
  public void checkIntegrity() throws SAXException {
  }

  /**
   * Import itself from a DOM element.
   * @param element Element
   * @throws ValidationException
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"MissingDefMessageToDisplay".equals(element.getNodeName()))
      throw new ValidationException("MissingDefMessageToDisplay: can't import element(" +element.getNodeName()+")!");
    // If the element has no text node, content keeps its current value and is not reset to null.
    Node childTextNode = XMLHelper.getTextNode(element);
    if (childTextNode != null) {
      content = childTextNode.getNodeValue();
    }

    java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      // Each ObsoleteItem must carry DeletedI. DeletedT is optional and must parse as a long if
      // present.
      if (deletedI == null)
        throw new ValidationException("MissingDefMessageToDisplay/ObsoleteItem/DeletedI: element is require!");
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch (Exception ex) {
          throw new ValidationException("MissingDefMessageToDisplay/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }


    readElement(element);
    // Marks the object as not clean after import, the same as placeSonObject does.
    setClean(false);

  }

  /**
   * Export itself to a DOM element.
   * @param doc Document
   * @return Element
   * @throws ValidationException
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("MissingDefMessageToDisplay");
    // The text node is created only for non-null content. An empty string still produces an empty
    // text node.
    if (content != null) {
        Node n = doc.createTextNode(content);
        element.appendChild(n);
    }

    Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    // A DeletedT of -1 is not written. On import such an item is then rebuilt without calling
    // setDeletedT.
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI",o.getDeletedI());
      if (o.getDeletedT() != -1) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    updateElement(element);
    return element;

  }

  /**
   * Output itself to a stream with XML format.
   * @param os_for_xml_generating OutputStream
   * @throws ValidationException
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }

  /**
   * Output itself to a stream with XML format.
   * @param os_for_xml_generating OutputStream
   * @param appendMetadata boolean
   * @throws ValidationException
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)throws ValidationException {
    try {
      validate();
      StringBuffer strAttrs = new StringBuffer("<MissingDefMessageToDisplay ");
      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      // When content is set, this branch writes ">" plus the checked text. Child objects, obsolete
      // items and metadata follow it.
      StringBuffer strSimple = new StringBuffer(">");
      if (content != null) {
        strSimple.append( AbstractSchema.checkXMLContent(content));
        os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
      }

      // From here on the output matches the attribute-only form: children, obsolete items, then
      // optional metadata.
      boolean closed = content != null;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      if (cNum > 0 || oNum > 0) {
        if (!closed) {
          os_for_xml_generating.write('>');
        }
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
      // Metadata is written only when appendMetadata is true and metadata exists. It forces the
      // open/close tag form.
      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null) {
          if (!closed) {
            os_for_xml_generating.write('>');
            closed = true;
          }
          // Keep the attribute name ChechSum exactly as written, because it is part of the output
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
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else {
        os_for_xml_generating.write("</MissingDefMessageToDisplay>".getBytes("UTF-8"));
      }
    }
    catch (IOException e) {
      // I/O failures reach the caller as a ValidationException that carries only the original
      // message.
      throw new ValidationException(e.getMessage());
    }
  }
}
