/*
 * Models one script library as a config object. It holds a required Version, an optional Platform,
 * a required text body kept in content, and any obsolete items; it has no typed children of its
 * own. During SAX parsing, initByAttributes reads Platform and Version, putTextContent stores the
 * body, and placeSonObject keeps only obsolete items; importFromElement does the same from a DOM
 * element and takes the body from a CDATA section. validate requires both version and content
 * before exportToElement or doSerialize writes anything, and both write the content as CDATA. Each
 * setter marks the object dirty and throws Error once setReadonly has run.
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

public class HiScriptLibrary
    extends ConfigObject {
  private static final long serialVersionUID = 1L;
  private String platform;
  private String version;
  private String content;

  public HiScriptLibrary() {
    this(true);
  }

  public HiScriptLibrary(boolean needInit) {
    this.nameSpace = "schema";
    if (needInit) {
      init();
    }
  }

  public String getObjectTypeName() {
    return "HiScriptLibrary";
  }

  /**
   * Nothing in this class applies this default: getOptPlatform returns null when no Platform was
   * given, and export then leaves the attribute out.
   */
  public String getDefPlatform() {
    return "Windows";
  }

  public String getOptPlatform() {
    return this.platform;
  }

  /**
   * The readonly check runs before setDirty, so a rejected change leaves the dirty state as it
   * was.
   */
  public void setOptPlatform(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.platform = value;
  }

  public String getVersion() {
    return this.version;
  }

  /**
   * Null is accepted here, but validate then rejects the object on any later export or serialize.
   */
  public void setVersion(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.version = value;
  }

  public String getContent() {
    return this.content;
  }

  public void setContent(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.content = value;
  }

  public int getObjectType() {
    return 800;
  }

  /**
   * Platform is not checked. Version and content are rejected only when null, so an empty string
   * passes.
   */
  public void validate() throws ValidationException {
    if (version == null) {
      throw new ValidationException("HiScriptLibrary/Version: attribute is required!");
    }
    if (content == null) {
      throw new ValidationException("HiScriptLibrary: content is required!");
    }
  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    // only obsolete items are accepted, other children are ignored
    if(sonObject instanceof ObsoleteItem) {
      this.addObsoleteItem((ObsoleteItem)sonObject);
      this.setClean(false);
    }
  }

  /**
   * Each call replaces content rather than appending to it.
   */
  public void putTextContent(String tContent) throws SAXException {
    content = tContent;
  }

  /**
   * Platform is optional and keeps its earlier value when the attribute is absent. A missing
   * Version throws ValidationException inside the try, and the catch for Exception rethrows it as
   * a SAXException.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = attris.getValue("Platform");
      if (value != null) {
        platform = value;
      }
      value = attris.getValue("Version");
      if (value == null) {
        throw new ValidationException(
            "HiScriptLibrary/Version: attribute is required!");
      }
      version = value;
      readElement(attris);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly() {
    super.setReadonly();
    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      o.setReadonly();
    }
  }

  public void checkIntegrity() throws SAXException {
  }

  public void importFromElement(Element element) throws ValidationException {
    // check element name
    if (!"HiScriptLibrary".equals(element.getNodeName())) {
      throw new ValidationException("HiScriptLibrary: can't import element(" +
                                    element.getNodeName() + ")!");
    }

    // variable filed attributes
    String value = XMLHelper.getAttribute(element, "Platform");
    if (value != null) {
      platform = value;
    }
    value = XMLHelper.getAttribute(element, "Version");
    if (value == null) {
      throw new ValidationException("HiScriptLibrary/Version: attribute is required!");
    }
    version = value;
    // The body must be a CDATA section of the element; a null result from getCDATASection rejects
    // the import.
    content = XMLHelper.getCDATASection(element);
    if(content == null) {
      throw new ValidationException("HiScriptLibrary: content is require!");
    }
    // variable field child elements
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
        "ObsoleteItem");
    // Every ObsoleteItem needs DeletedI. DeletedT, when present, must parse as a long, so "42"
    // becomes 42L and a non-numeric value raises ValidationException.
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException(
            "HiScriptLibrary/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch (Exception ex) {
          throw new ValidationException(
              "HiScriptLibrary/ObsoleteItem/DeletedT: invalid attribute value! " +
              ex.getMessage());
        }
      }
      this.addObsoleteItem(obItem);
    }
    readElement(element);
    this.setClean(false);
  }

  /**
   * Because validate runs first, both Version and the CDATA body are always present in the result.
   * Platform is written only when set, and the base class children and obsolete items follow the
   * body.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    this.validate();
    Element element = doc.createElement("HiScriptLibrary");
    if(this.platform!= null) {
      element.setAttribute("Platform",platform);
    }
    if(this.version!= null) {
      element.setAttribute("Version",version);
    }
    if(this.content!= null) {
      Node n = doc.createCDATASection(content);
      element.appendChild(n);
    }
    Vector v = this.getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    // append obsolete items
    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      if (o.getDeletedT() != -1L) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    updateElement(element);
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    doSerialize(os_for_xml_generating,false);
  }

  /**
   * Platform and Version are escaped through checkXMLContent, but NameSpace and the underscore
   * attributes are written as they are. For version "1.0", content "x" and nothing else, the
   * output is the start tag with Version="1.0" and NameSpace="schema", then '>', then
   * toCDATASection("x"), then "</HiScriptLibrary>".
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    try {
      validate();

      StringBuffer strAttrs = new StringBuffer("<HiScriptLibrary ");

      // must handle Character Encoded!!!!
      if (this.platform != null) {
        strAttrs.append("Platform=\"").append(AbstractSchema.checkXMLContent(
            platform)).append("\" ");
      }

      if (this.version != null) {
        strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(
            version)).append("\" ");
      }

      if(this.nameSpace!=null && this.nameSpace.trim().length()>0) {
        strAttrs.append("NameSpace=\"" + this.nameSpace + "\" ");
      }
      strAttrs.append("_i=\"" + this.getI() + "\" ");
      strAttrs.append("_t=\"" + this.getT() + "\" ");
      strAttrs.append("_d=\"" + this.getD() + "\" ");
      strAttrs.append("_v=\"" + this.getV() + "\" ");
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      StringBuffer strSimple = new StringBuffer(">");

      // When content is present, '>' and the CDATA are written first; children, obsolete items
      // and metadata follow before the closing tag.
      if (this.content != null) {
        strSimple.append(toCDATASection(content));
        os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
      }
        // closed is true once '>' and the CDATA have been written, so the branches below must not
        // write '>' a second time.
        boolean closed = this.content != null;

        Vector v = this.getChildren();
        int cNum = v.size();
        int oNum = this.getObsoleteItemCount();

        // Children and obsolete items are written after the CDATA body, inside the same element.
        if (cNum > 0 || oNum > 0) {
          if (!closed) {
            os_for_xml_generating.write('>');
            closed = true;
          }
          for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            t.doSerialize(os_for_xml_generating);
          }
          for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.doSerialize(os_for_xml_generating);
          }
        }

        if (appendMetadata) {
          MetadataAttributes metadata = this.getMetadataAttributes();
          if (metadata != null) {
            if (!closed) {
              os_for_xml_generating.write('>');
              closed = true;
            }
            StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
            metaStr.append(metadata.getChecksum()).append("\"");
            if (metadata.getOwner() != null) {
              metaStr.append(" Owner=\"").append(metadata.getOwner()).append(
                  "\"");
            }
            metaStr.append("/>");
            os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
          }
        }

        if (!closed) {
          os_for_xml_generating.write("/>".getBytes("UTF-8"));
        }
        else {
          os_for_xml_generating.write("</HiScriptLibrary>".getBytes("UTF-8"));
        }

    }catch (IOException e){
    	// The IOException becomes a ValidationException that carries only its message.
    	throw new ValidationException(e.getMessage());
    }
  }
}
