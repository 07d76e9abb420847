/*
 * Models a script block config object with four optional child objects: a comment, a return, a
 * call and an if. Each has its own child group under keys 392 to 395, and each getter reads only
 * index 0 of its group. Children come in three ways: the SAX parser hands them to placeSonObject,
 * importFromElement builds them from a DOM element, or callers use the typed setters directly; in
 * every case the setter calls the base class setChild or removeChild. exportToElement builds a DOM
 * element and doSerialize writes UTF-8 XML bytes; both emit the children first, then the obsolete
 * items. After setReadonly, every setter throws Error, and the flag is passed down to each child
 * that is present and to each obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class HiScriptBlock
    extends ConfigObject {
  private static final long serialVersionUID = 1L;
  public HiScriptBlock() {
    this(true);
  }

  /**
   * When needInit is false, init() is skipped, but the four child groups are still registered, so
   * the Opt getters can always look up their key.
   */
  public HiScriptBlock(boolean needInit) {
    this.nameSpace = "schema";
    if(needInit) {
      init();
    }
    //settup children group constraint
    children.put(392,
                 new ChildGroup(0, 1));
    children.put(393,
                 new ChildGroup(0, 1));
    children.put(394,
                 new ChildGroup(0, 1));
    children.put(395,
                 new ChildGroup(0, 1));
  }

  public String getObjectTypeName() {
    return "HiScriptBlock";
  }

  /**
   * Returns the first entry of group 392, or null when the group is empty.
   */
  public HiCOMMENT getOptHiCOMMENT() {
    ChildGroup childGroup = children.get(392);
    if (childGroup.size() > 0) {
      return (HiCOMMENT)childGroup.get(0);
    }
    else {
      return null;
    }
  }

  /**
   * The readonly check runs first, so a frozen object refuses removal as well as replacement. A
   * null value removes the current comment if there is one; a non-null value is handed to
   * setChild.
   */
  public void setOptHiCOMMENT(HiCOMMENT value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      HiCOMMENT obj = getOptHiCOMMENT();
      if (obj != null) {
        removeChild(obj);
      }
    }
    else {
      setChild(value);
    }
  }

  public HiRETURN getOptHiRETURN() {
    ChildGroup childGroup = children.get(393);
    if (childGroup.size() > 0) {
      return (HiRETURN)childGroup.get(0);
    }
    else {
      return null;
    }
  }

  public void setOptHiRETURN(HiRETURN value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      HiRETURN obj = getOptHiRETURN();
      if (obj != null) {
        removeChild(obj);
      }
    }
    else {
      setChild(value);
    }
  }

  public HiCALL getOptHiCALL() {
    ChildGroup childGroup = children.get(394);
    if (childGroup.size() > 0) {
      return (HiCALL)childGroup.get(0);
    }
    else {
      return null;
    }
  }

  public void setOptHiCALL(HiCALL value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      HiCALL obj = getOptHiCALL();
      if (obj != null) {
        removeChild(obj);
      }
    }
    else {
      setChild(value);
    }
  }

  public HiIF getOptHiIF() {
    ChildGroup childGroup = children.get(395);
    if (childGroup.size() > 0) {
      return (HiIF)childGroup.get(0);
    }
    else {
      return null;
    }
  }

  public void setOptHiIF(HiIF value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      HiIF obj = getOptHiIF();
      if (obj != null) {
        removeChild(obj);
      }
    }
    else {
      setChild(value);
    }
  }

  public int getObjectType() {
    return 391;
  }

  /**
   * No rules are checked here, so any failure in export or serialize comes from the children or
   * from I/O.
   */
  public void validate() throws ValidationException {
    // no validate rules
  }

  /**
   * The SAX parser calls this for each nested object. An object that is neither an obsolete item
   * nor one of the four child types is dropped without error. The readonly Error is not an
   * Exception, so it passes through the catch blocks unwrapped.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof ObsoleteItem) {
      this.addObsoleteItem( (ObsoleteItem) sonObject);
      this.setClean(false);
    } else
    if (sonObject instanceof HiCOMMENT) {
      try {
        this.setOptHiCOMMENT( (HiCOMMENT) sonObject);
        this.setClean(false);
      }
      catch(RuntimeException e) {
        throw new SAXException(e);
      }
      catch (Exception e) {
        throw new SAXException(e);
      }
    } else
    if (sonObject instanceof HiRETURN) {
      try {
        this.setOptHiRETURN( (HiRETURN) sonObject);
        this.setClean(false);
      }
      catch(RuntimeException e) {
        throw new SAXException(e);
      }
      catch (Exception e) {
        throw new SAXException(e);
      }
    } else
    if (sonObject instanceof HiCALL) {
      try {
        this.setOptHiCALL( (HiCALL) sonObject);
        this.setClean(false);
      }
      catch(RuntimeException e) {
        throw new SAXException(e);
      }
      catch (Exception e) {
        throw new SAXException(e);
      }
    } else
    if (sonObject instanceof HiIF) {
      try {
        this.setOptHiIF( (HiIF) sonObject);
        this.setClean(false);
      }
      catch(RuntimeException e) {
        throw new SAXException(e);
      }
      catch (Exception e) {
        throw new SAXException(e);
      }
    }
  }

  /**
   * Text between the tags is ignored for this type.
   */
  public void putTextContent(String tContent) throws SAXException {
    // empty method
  }

  /**
   * All attributes are read by the base class readElement, and any failure there is rethrown as a
   * SAXException.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      readElement(attris);
    }
    catch(RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Readonly is pushed down to each child that is present and to each obsolete item, so nothing in
   * the subtree can be changed afterwards.
   */
  public void setReadonly() {
    super.setReadonly();
    if (getOptHiCOMMENT() != null) {
      getOptHiCOMMENT().setReadonly();
    }
    if (getOptHiRETURN() != null) {
      getOptHiRETURN().setReadonly();
    }
    if (getOptHiCALL() != null) {
      getOptHiCALL().setReadonly();
    }
    if (getOptHiIF() != null) {
      getOptHiIF().setReadonly();
    }
    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      o.setReadonly();
    }
  }

  public void checkIntegrity() throws SAXException {
  }

  /**
   * Only the first child element of each type is imported, and any further ones are ignored. Every
   * ObsoleteItem must carry DeletedI. DeletedT is optional, but when present it must parse as a
   * long: "12345" becomes 12345L, while "abc" raises ValidationException.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"HiScriptBlock".equals(element.getNodeName())) {
      throw new ValidationException("HiScriptBlock: can't import element(" +
                                    element.getNodeName() + ")!");
    }
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiCOMMENT");
    if (v.size() > 0) {
      HiCOMMENT hiCOMMENTObj = new HiCOMMENT();
      hiCOMMENTObj.importFromElement( v.get(0));
      this.setOptHiCOMMENT(hiCOMMENTObj);
    }
    v = XMLHelper.getChildElementByName(element, "HiRETURN");
    if (v.size() > 0) {
      HiRETURN hiRETURNObj = new HiRETURN();
      hiRETURNObj.importFromElement( v.get(0));
      this.setOptHiRETURN(hiRETURNObj);
    }
    v = XMLHelper.getChildElementByName(element, "HiCALL");
    if (v.size() > 0) {
      HiCALL hiCALLObj = new HiCALL();
      hiCALLObj.importFromElement( v.get(0));
      this.setOptHiCALL(hiCALLObj);
    }
    v = XMLHelper.getChildElementByName(element, "HiIF");
    if (v.size() > 0) {
      HiIF hiIFObj = new HiIF();
      hiIFObj.importFromElement( v.get(0));
      this.setOptHiIF(hiIFObj);
    }

    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
    for (int i=0 ; i<obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI== null) {
        throw new ValidationException("HiScriptBlock/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT!=null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch (Exception ex) {
          throw new ValidationException("HiScriptBlock/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        }
      }
      this.addObsoleteItem(obItem);
    }
    // The base attributes are read after the children, and setClean(false) then marks the object
    // as changed.
    readElement(element);
    this.setClean(false);
  }

  /**
   * The output order is: the children in getChildren order, then the obsolete items, then
   * updateElement for the base attributes.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    this.validate();
    Element element = doc.createElement("HiScriptBlock");
    Vector v = this.getChildren();
    for (int i=0 ; i<v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    // append obsolete items
    for (int i=0 ; i<this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI",o.getDeletedI());
      // A DeletedT of -1 means no time was set, so the attribute is left out and the item exports
      // DeletedI alone.
      if (o.getDeletedT() != -1L) {
        e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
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
   * The start tag is written without '>'. The closed flag records whether '>' has been written
   * yet. Children, obsolete items or metadata force '>' and a closing "</HiScriptBlock>". With
   * none of them and appendMetadata false, the output is a single tag such as <HiScriptBlock
   * NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    try {
      validate();
      StringBuffer strAttrs = new StringBuffer("<HiScriptBlock ");
      if(this.nameSpace!=null && this.nameSpace.trim().length()>0) {
        strAttrs.append("NameSpace=\"" + this.nameSpace + "\" ");
      }
      strAttrs.append("_i=\"" + this.getI() + "\" ");
      strAttrs.append("_t=\"" + this.getT() + "\" ");
      strAttrs.append("_d=\"" + this.getD() + "\" ");
      strAttrs.append("_v=\"" + this.getV() + "\" ");
      // trim removes the space after the last attribute, so the '>' or "/>" written next follows
      // it directly.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;

      Vector v = this.getChildren();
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

      if (appendMetadata) {
        MetadataAttributes metadata = this.getMetadataAttributes();
        if (metadata!=null) {
          // Metadata alone is enough to open the element, so a block without children still ends
          // with a full closing tag when metadata is written.
          if (!closed) {
            os_for_xml_generating.write('>');
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner()!= null) {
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
        os_for_xml_generating.write("</HiScriptBlock>".getBytes("UTF-8"));
      }
    }
    catch (IOException e) {
        // The IOException is turned into a ValidationException that carries only its message.
        throw new ValidationException(e.getMessage());
    }
  }
}
