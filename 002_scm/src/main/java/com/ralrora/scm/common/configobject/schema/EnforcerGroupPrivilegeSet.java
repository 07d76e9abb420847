/*
 * Models a container for EnforcerGroupPrivilege entries plus an optional PrivilegeValue, with no
 * attributes of its own, and converts it to and from XML. Parsing goes through initByAttributes
 * and then one placeSonObject call per child, or through importFromElement, which delegates each
 * nested entry to EnforcerGroupPrivilege.importFromElement. Output goes through exportToElement or
 * doSerialize, and each child renders itself. The entry list sits in the inherited children map
 * under key 130, the value EnforcerGroupPrivilege.getObjectType returns. Setters refuse changes
 * after setReadonly, which also propagates to every child.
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

public class EnforcerGroupPrivilegeSet extends ConfigObject
{
  private static final long serialVersionUID = 1L;

  public EnforcerGroupPrivilegeSet()
  {
    this(true);
  }

  /**
   * init() runs only when needInit is true. Both child groups are registered afterwards in either
   * case, and the accessors read them without a null check.
   */
  public EnforcerGroupPrivilegeSet(boolean needInit) {
    this.nameSpace = "schema";

    if (needInit) {
      init();
    }

    // child group keys: optional PrivilegeValue, EnforcerGroupPrivilege list
    this.children.put(Integer.valueOf(123), new ChildGroup(0, 1));
    // 2147483647 equals Integer.MAX_VALUE, the same bound EnforcerGroupPrivilege uses for its
    // EnforcerPrivilege list.
    this.children.put(Integer.valueOf(130), new ChildGroup(0, 2147483647));
  }

  public String getObjectTypeName()
  {
    return "EnforcerGroupPrivilegeSet";
  }

  /**
   * Reads only index 0 of group 123 and returns null when that group is empty.
   */
  public PrivilegeValue getOptPrivilegeValue()
  {
    ChildGroup childGroup = this.children.get(Integer.valueOf(123));
    if (childGroup.size() > 0) {
      return (PrivilegeValue)childGroup.get(0);
    }

    return null;
  }

  /**
   * The read-only check comes first. After it, a null argument removes the current value if there
   * is one, and a non-null value is handed to setChild.
   */
  public void setOptPrivilegeValue(PrivilegeValue value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    if (value == null) {
      PrivilegeValue obj = getOptPrivilegeValue();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value) ; }  } 
  /**
   * Appends one entry; the two-argument form below inserts at a given position instead.
   */
  public void addEnforcerGroupPrivilege(EnforcerGroupPrivilege value) { 
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    addChild(value);
  }

  public void addEnforcerGroupPrivilege(int index, EnforcerGroupPrivilege value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    addChild(index, value);
  }

  /**
   * Fills a new Vector on every call, so changing it does not touch the stored list, though its
   * elements are the stored objects.
   */
  public Vector<EnforcerGroupPrivilege> getEnforcerGroupPrivilege() {
    Vector v = new Vector<EnforcerGroupPrivilege>();
    for (Transportable child: children.get(130)) {
      v.add((EnforcerGroupPrivilege)child);
    }
    return v;
  }

  public int getEnforcerGroupPrivilegeCount()
  {
    ChildGroup childGroup = this.children.get(Integer.valueOf(130));

    return childGroup.size();
  }

  /**
   * Valid indexes run from 0 to getEnforcerGroupPrivilegeCount() minus 1.
   */
  public EnforcerGroupPrivilege getEnforcerGroupPrivilege(int index) {
    ChildGroup childGroup = this.children.get(Integer.valueOf(130));

    return (EnforcerGroupPrivilege)childGroup.get(index);
  }

  public void setEnforcerGroupPrivilege(int index, EnforcerGroupPrivilege value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    setChild(index, value);
  }

  public void removeEnforcerGroupPrivilege(EnforcerGroupPrivilege value) {
    removeChild(value);
  }

  public int getObjectType() {
    return 129;
  }

  /**
   * The set has no required attributes, so validation always passes and never blocks export or
   * serialization.
   */
  public void validate() throws ValidationException
  {
  }

  /**
   * Routes each parsed child: obsolete items to the inherited list, a PrivilegeValue into the
   * optional slot, and an EnforcerGroupPrivilege to the end of the list; other types are ignored.
   * A single try covers both typed branches, so exceptions from either setter reach the parser as
   * SAXException.
   */
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    if ((sonObject instanceof ObsoleteItem)) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
    try {
      if ((sonObject instanceof PrivilegeValue)) {
        setOptPrivilegeValue((PrivilegeValue)sonObject);
        setClean(false);
        return;
      }

      if ((sonObject instanceof EnforcerGroupPrivilege)) {
        addEnforcerGroupPrivilege((EnforcerGroupPrivilege)sonObject);
        setClean(false);
        return;
      }
    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void putTextContent(String tContent) throws SAXException
  {
  }

  /**
   * With no attributes of its own, only readElement runs; anything it throws is wrapped in
   * SAXException.
   */
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      readElement(attris);
    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * After super, calls setReadonly on the optional value, on each EnforcerGroupPrivilege and on
   * each obsolete item. Each EnforcerGroupPrivilege passes it on to its own children.
   */
  public void setReadonly()
  {
    super.setReadonly();
    if (getOptPrivilegeValue() != null) {
      getOptPrivilegeValue().setReadonly();
    }
    int objCnt = getEnforcerGroupPrivilegeCount();
    for (int i = 0; i < objCnt; i++) {
      getEnforcerGroupPrivilege(i).setReadonly();
    }
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  public void checkIntegrity()
    throws SAXException
  {
  }

  /**
   * Checks the element name, then imports the first PrivilegeValue only and every
   * EnforcerGroupPrivilege child in document order. Each entry's importFromElement requires its
   * RefEnforcerGroupId, so one bad entry aborts the whole import with the earlier entries already
   * added.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"EnforcerGroupPrivilegeSet".equals(element.getNodeName())) {
      throw new ValidationException("EnforcerGroupPrivilegeSet: can't import element(" + element.getNodeName() + ")!");
    }

    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PrivilegeValue");
    if (v.size() > 0) {
      PrivilegeValue privilegeValueObj = new PrivilegeValue();
      privilegeValueObj.importFromElement(v.get(0));
      setOptPrivilegeValue(privilegeValueObj);
    }
    v = XMLHelper.getChildElementByName(element, "EnforcerGroupPrivilege");
    for (int i = 0; i < v.size(); i++) {
      EnforcerGroupPrivilege enforcerGroupPrivilegeObj = new EnforcerGroupPrivilege();
      enforcerGroupPrivilegeObj.importFromElement(v.get(i));
      addEnforcerGroupPrivilege(enforcerGroupPrivilegeObj);
    }
    // DeletedI is mandatory, and DeletedT, when present, must parse as a long; either failure
    // throws ValidationException.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("EnforcerGroupPrivilegeSet/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException("EnforcerGroupPrivilegeSet/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }

      addObsoleteItem(obItem);
    }

    readElement(element);
    setClean(false);
  }

  /**
   * The element gets no attributes of its own before updateElement. Each child's exported element
   * is appended, then one ObsoleteItem element per obsolete item, with DeletedT only when it is
   * not -1.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("EnforcerGroupPrivilegeSet");

    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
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
    doSerialize(os_for_xml_generating, false);
  }

  /**
   * Same streaming layout as EnforcerGroupPrivilege.doSerialize, minus the group id attribute. An
   * empty set with metadata off comes out as one self-closing tag, such as
   * <EnforcerGroupPrivilegeSet NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>. Children use the
   * one-argument doSerialize, so nested EnforcerGroupPrivilege entries are written without
   * Metadata.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException
  {
    try
    {
      validate();
      StringBuffer strAttrs = new StringBuffer("<" + "EnforcerGroupPrivilegeSet" + " ");

      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;
      Vector v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      if ((cNum > 0) || (oNum > 0)) {
        // '>' ends the start tag
        os_for_xml_generating.write(62);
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
      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
        // Non-null metadata opens the start tag if no child did, because Metadata is written as a
        // nested element.
        if (metadata != null) {
          if (!closed) {
            os_for_xml_generating.write(62);
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      // closed picks the ending: '/>' when nothing was written inside the element, otherwise the
      // full end tag.
      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write(new StringBuffer("</").append("EnforcerGroupPrivilegeSet").append(">").toString().getBytes("UTF-8"));
    }
    catch (IOException e)
    {
      throw new ValidationException(e.getMessage());
    }
  }
}
