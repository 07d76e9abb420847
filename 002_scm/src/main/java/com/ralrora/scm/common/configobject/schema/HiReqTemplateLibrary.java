/*
 * Models one requirement template library record as a configuration schema object: four required
 * attributes (Id, Name, Version, LastModifiedTime), four optional ones (Description, RefId,
 * ObjAttributes, Platform), and up to four optional single children kept in the inherited children
 * map under type codes 407, 408, 411 and 415. An instance is filled either by a SAX parser, which
 * calls initByAttributes for the start tag and placeSonObject for each finished child, or from a
 * DOM tree through importFromElement. It is written back out either as a DOM Element
 * (exportToElement) or as raw UTF-8 XML on a stream (doSerialize), and both paths call validate
 * first. Every setter throws an Error once the object is readonly, and setReadonly pushes that
 * state down to the children and obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class HiReqTemplateLibrary
  extends TopLevelObject
  implements NamedObject
{
  private static final long serialVersionUID = 1L;
  private String id;
  private String name;
  private String description;
  private String refId;
  private String version;
  private Long lastModifiedTime;
  private Long objAttributes;
  /**
   * Like objAttributes, this stays null unless an attribute or setter supplies it; the getOpt
   * getter returns the raw field and does not fall back to getDefPlatform.
   */
  private String platform;
  
  public HiReqTemplateLibrary()
  {
    this(true);
  }
  
  /**
   * With needInit false the base init() is skipped, but the four child groups are still
   * registered, because each getOpt child getter calls size() on the group it fetches with no null
   * check and would fail if its code were missing from the map.
   */
  public HiReqTemplateLibrary(boolean needInit)
  {
    // The doSerialize stream path writes this value out as the NameSpace attribute, since it is
    // non-blank.
    this.nameSpace = "schema";
    if (needInit) {
      init();
    }
    this.children.put(407, new ChildGroup(0, 1));
    this.children.put(408, new ChildGroup(0, 1));
    this.children.put(411, new ChildGroup(0, 1));
    this.children.put(415, new ChildGroup(0, 1));
  }
  
  @Override
  public String getObjectTypeName()
  {
    return "HiReqTemplateLibrary";
  }
  
  @Override
  public String getId()
  {
    return this.id;
  }
  
  @Override
  public void setId(String value)
  {
    if (isReadonly()) {
      // The setter throws java.lang.Error, not an Exception, so the catch (Exception) blocks in
      // callers such as placeSonObject do not wrap it, and it passes straight through a parse.
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.id = value;
  }
  
  @Override
  public String getName()
  {
    return this.name;
  }
  
  @Override
  public void setName(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.name = value;
  }
  
  @Override
  public String getOptDescription()
  {
    return this.description;
  }
  
  public void setOptDescription(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.description = value;
  }
  
  @Override
  public String getOptRefId()
  {
    return this.refId;
  }
  
  public void setOptRefId(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.refId = value;
  }
  
  public String getVersion()
  {
    return this.version;
  }
  
  public void setVersion(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.version = value;
  }
  
  public Long getLastModifiedTime()
  {
    return this.lastModifiedTime;
  }
  
  public void setLastModifiedTime(Long value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.lastModifiedTime = value;
  }
  
  /**
   * Gives the default value 0 without reading the field; the stored value is available only
   * through getOptObjAttributes, which returns null when no value was set.
   */
  public Long getDefObjAttributes()
  {
    return 0L;
  }
  
  public Long getOptObjAttributes()
  {
    return this.objAttributes;
  }
  
  public void setOptObjAttributes(Long value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.objAttributes = value;
  }
  
  public String getDefPlatform()
  {
    return "Windows";
  }
  
  public String getOptPlatform()
  {
    return this.platform;
  }
  
  public void setOptPlatform(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.platform = value;
  }
  
  /**
   * Returns the first entry of group 407, or null when the group is empty; the other three child
   * getters follow the same pattern for their own codes.
   */
  public HiLibOverview getOptHiLibOverview()
  {
    ChildGroup childGroup = this.children.get(407);
    if (childGroup.size() > 0)
    {
      return (HiLibOverview)childGroup.get(0);
    }
    return null;
  }
  
  /**
   * A null argument clears the slot. The current child, if any, is looked up and removed, and null
   * with no child present does nothing. A non-null value is handed to the base setChild.
   */
  public void setOptHiLibOverview(HiLibOverview value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null)
    {
      HiLibOverview obj = getOptHiLibOverview();
      if (obj != null) {
        removeChild(obj);
      }
    }
    else
    {
      setChild(value);
    }
  }
  
  public HiReqTemplateGroupArray getOptHiReqTemplateGroupArray()
  {
    ChildGroup childGroup = this.children.get(408);
    if (childGroup.size() > 0)
    {
      return (HiReqTemplateGroupArray)childGroup.get(0);
    }
    return null;
  }
  
  public void setOptHiReqTemplateGroupArray(HiReqTemplateGroupArray value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null)
    {
      HiReqTemplateGroupArray obj = getOptHiReqTemplateGroupArray();
      if (obj != null) {
        removeChild(obj);
      }
    }
    else
    {
      setChild(value);
    }
  }
  
  public HiPredefinedReqUpdate getOptHiPredefinedReqUpdate()
  {
    ChildGroup childGroup = this.children.get(411);
    if (childGroup.size() > 0)
    {
      return (HiPredefinedReqUpdate)childGroup.get(0);
    }
    return null;
  }
  
  public void setOptHiPredefinedReqUpdate(HiPredefinedReqUpdate value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null)
    {
      HiPredefinedReqUpdate obj = getOptHiPredefinedReqUpdate();
      if (obj != null) {
        removeChild(obj);
      }
    }
    else
    {
      setChild(value);
    }
  }
  
  public I18n getOptI18n()
  {
    ChildGroup childGroup = this.children.get(415);
    if (childGroup.size() > 0)
    {
      return (I18n)childGroup.get(0);
    }
    return null;
  }
  
  public void setOptI18n(I18n value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null)
    {
      I18n obj = getOptI18n();
      if (obj != null) {
        removeChild(obj);
      }
    }
    else
    {
      setChild(value);
    }
  }
  
  @Override
  public int getObjectType()
  {
    // Type code of this object itself; its children use the codes registered in the constructor.
    return 406;
  }
  
  /**
   * Checks only the four required scalar attributes, in the order Id, Name, Version,
   * LastModifiedTime, and reports the first one missing. Children and optional attributes are not
   * checked.
   */
  @Override
  public void validate()
    throws ValidationException
  {
    if (this.id == null) {
      throw new ValidationException("HiReqTemplateLibrary/Id: attribute is required!");
    }
    if (this.name == null) {
      throw new ValidationException("HiReqTemplateLibrary/Name: attribute is required!");
    }
    if (this.version == null) {
      throw new ValidationException("HiReqTemplateLibrary/Version: attribute is required!");
    }
    if (this.lastModifiedTime == null) {
      throw new ValidationException("HiReqTemplateLibrary/LastModifiedTime: attribute is required!");
    }
  }
  
  /**
   * Called by the SAX handler each time a nested object is finished, and dispatches on its runtime
   * type. ObsoleteItems go to the inherited obsolete list, and the four known child types go
   * through their setters. Any other type is ignored without an error.
   */
  @Override
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    if ((sonObject instanceof ObsoleteItem))
    {
      addObsoleteItem((ObsoleteItem)sonObject);
      // Each accepted child clears the clean flag, so the parsed object counts as changed relative
      // to its stored state.
      setClean(false);
      return;
    }
    if ((sonObject instanceof HiLibOverview))
    {
      try
      {
        setOptHiLibOverview((HiLibOverview)sonObject);
        setClean(false);
      }
      catch (RuntimeException e)
      {
        // Runtime failures from the setter are wrapped so the parser sees a SAXException; an Error
        // raised for a readonly object is not caught here.
        throw new SAXException(e);
      }
      catch (Exception e)
      {
        throw new SAXException(e);
      }
      return;
    }
    if ((sonObject instanceof HiReqTemplateGroupArray))
    {
      try
      {
        setOptHiReqTemplateGroupArray((HiReqTemplateGroupArray)sonObject);
        setClean(false);
      }
      catch (RuntimeException e)
      {
        throw new SAXException(e);
      }
      catch (Exception e)
      {
        throw new SAXException(e);
      }
      return;
    }
    if ((sonObject instanceof HiPredefinedReqUpdate))
    {
      try
      {
        setOptHiPredefinedReqUpdate((HiPredefinedReqUpdate)sonObject);
        setClean(false);
      }
      catch (RuntimeException e)
      {
        throw new SAXException(e);
      }
      catch (Exception e)
      {
        throw new SAXException(e);
      }
      return;
    }
    if ((sonObject instanceof I18n))
    {
      try
      {
        setOptI18n((I18n)sonObject);
        setClean(false);
      }
      catch (RuntimeException e)
      {
        throw new SAXException(e);
      }
      catch (Exception e)
      {
        throw new SAXException(e);
      }
      return;
    }
  }
  
  /**
   * This element has no text content of its own, so any character data the parser reports for it
   * is discarded.
   */
  @Override
  public void putTextContent(String tContent)
    throws SAXException
  {}
  
  /**
   * Fills the scalar fields from the start-tag attributes by writing the fields directly, which
   * skips the readonly check and setDirty. Any ValidationException is wrapped into a SAXException
   * by the outer catch.
   */
  @Override
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      String value = attris.getValue("Id");
      if (value == null) {
        // Fields assigned before a failure keep their values; for example, a missing Version
        // leaves id and name already set.
        throw new ValidationException("HiReqTemplateLibrary/Id: attribute is required!");
      }
      this.id = value;
      value = attris.getValue("Name");
      if (value == null) {
        throw new ValidationException("HiReqTemplateLibrary/Name: attribute is required!");
      }
      this.name = value;
      value = attris.getValue("Description");
      if (value != null) {
        this.description = value;
      }
      value = attris.getValue("RefId");
      if (value != null) {
        this.refId = value;
      }
      value = attris.getValue("Version");
      if (value == null) {
        throw new ValidationException("HiReqTemplateLibrary/Version: attribute is required!");
      }
      this.version = value;
      value = attris.getValue("LastModifiedTime");
      if (value == null) {
        throw new ValidationException("HiReqTemplateLibrary/LastModifiedTime: attribute is required!");
      }
      try
      {
        // A value such as "abc" makes Long.valueOf throw NumberFormatException, which is reported
        // as an invalid LastModifiedTime value with the parser's message appended.
        this.lastModifiedTime = Long.valueOf(value);
      }
      catch (RuntimeException e)
      {
        throw new ValidationException("HiReqTemplateLibrary/LastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
      }
      catch (Exception e)
      {
        throw new ValidationException("HiReqTemplateLibrary/LastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
      }
      value = attris.getValue("ObjAttributes");
      if (value != null) {
        try
        {
          this.objAttributes = Long.valueOf(value);
        }
        catch (RuntimeException e)
        {
          throw new ValidationException("HiReqTemplateLibrary/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e)
        {
          throw new ValidationException("HiReqTemplateLibrary/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }
      value = attris.getValue("Platform");
      if (value != null) {
        this.platform = value;
      }
      // Once the known attributes are read, the whole attribute set is passed to the inherited
      // readElement.
      readElement(attris);
    }
    catch (RuntimeException e)
    {
      throw new SAXException(e);
    }
    catch (Exception e)
    {
      throw new SAXException(e);
    }
  }
  
  /**
   * Marks this object readonly, then each child that is present and each obsolete item, so none of
   * their setters can change them afterwards.
   */
  @Override
  public void setReadonly()
  {
    super.setReadonly();
    if (getOptHiLibOverview() != null) {
      getOptHiLibOverview().setReadonly();
    }
    if (getOptHiReqTemplateGroupArray() != null) {
      getOptHiReqTemplateGroupArray().setReadonly();
    }
    if (getOptHiPredefinedReqUpdate() != null) {
      getOptHiPredefinedReqUpdate().setReadonly();
    }
    if (getOptI18n() != null) {
      getOptI18n().setReadonly();
    }
    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }
  
  /**
   * No cross-field or child integrity rules are enforced for this type after parsing.
   */
  @Override
  public void checkIntegrity()
    throws SAXException
  {}
  
  /**
   * DOM counterpart of initByAttributes with the same required and optional attribute rules. Here
   * failures surface directly as ValidationException, and the element must be named
   * HiReqTemplateLibrary.
   */
  @Override
  public void importFromElement(Element element)
    throws ValidationException
  {
    if (!"HiReqTemplateLibrary".equals(element.getNodeName())) {
      throw new ValidationException("HiReqTemplateLibrary: can't import element(" + element.getNodeName() + ")!");
    }
    String value = XMLHelper.getAttribute(element, "Id");
    if (value == null) {
      throw new ValidationException("HiReqTemplateLibrary/Id: attribute is required!");
    }
    this.id = value;
    value = XMLHelper.getAttribute(element, "Name");
    if (value == null) {
      throw new ValidationException("HiReqTemplateLibrary/Name: attribute is required!");
    }
    this.name = value;
    value = XMLHelper.getAttribute(element, "Description");
    if (value != null) {
      this.description = value;
    }
    value = XMLHelper.getAttribute(element, "RefId");
    if (value != null) {
      this.refId = value;
    }
    value = XMLHelper.getAttribute(element, "Version");
    if (value == null) {
      throw new ValidationException("HiReqTemplateLibrary/Version: attribute is required!");
    }
    this.version = value;
    value = XMLHelper.getAttribute(element, "LastModifiedTime");
    if (value == null) {
      throw new ValidationException("HiReqTemplateLibrary/LastModifiedTime: attribute is required!");
    }
    try
    {
      this.lastModifiedTime = Long.valueOf(value);
    }
    catch (RuntimeException e)
    {
      throw new ValidationException("HiReqTemplateLibrary/LastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
    }
    catch (Exception e)
    {
      throw new ValidationException("HiReqTemplateLibrary/LastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
    }
    value = XMLHelper.getAttribute(element, "ObjAttributes");
    if (value != null) {
      try
      {
        this.objAttributes = Long.valueOf(value);
      }
      catch (Exception e)
      {
        throw new ValidationException("HiReqTemplateLibrary/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "Platform");
    if (value != null) {
      this.platform = value;
    }
    // Only the first matching child element of each kind is imported, and any further ones are
    // ignored. Each child is built with its default constructor, fills itself from the element,
    // and is then attached through the setter, which throws if this object is readonly.
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiLibOverview");
    if (v.size() > 0)
    {
      HiLibOverview hiLibOverviewObj = new HiLibOverview();
      hiLibOverviewObj.importFromElement(v.get(0));
      setOptHiLibOverview(hiLibOverviewObj);
    }
    v = XMLHelper.getChildElementByName(element, "HiReqTemplateGroupArray");
    if (v.size() > 0)
    {
      HiReqTemplateGroupArray hiReqTemplateGroupArrayObj = new HiReqTemplateGroupArray();
      hiReqTemplateGroupArrayObj.importFromElement(v.get(0));
      setOptHiReqTemplateGroupArray(hiReqTemplateGroupArrayObj);
    }
    v = XMLHelper.getChildElementByName(element, "HiPredefinedReqUpdate");
    if (v.size() > 0)
    {
      HiPredefinedReqUpdate hiPredefinedReqUpdateObj = new HiPredefinedReqUpdate();
      hiPredefinedReqUpdateObj.importFromElement(v.get(0));
      setOptHiPredefinedReqUpdate(hiPredefinedReqUpdateObj);
    }
    v = XMLHelper.getChildElementByName(element, "I18n");
    if (v.size() > 0)
    {
      I18n i18nObj = new I18n();
      i18nObj.importFromElement(v.get(0));
      setOptI18n(i18nObj);
    }
    // Every ObsoleteItem element must carry DeletedI. DeletedT is optional and must parse as a
    // long; for example "12x" fails with an invalid DeletedT message.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++)
    {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("HiReqTemplateLibrary/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try
        {
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch (Exception ex)
        {
          throw new ValidationException("HiReqTemplateLibrary/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    // Hands the element to the inherited readElement and then marks the object as not clean, as
    // placeSonObject does.
    readElement(element);
    setClean(false);
  }
  
  @Override
  public Element exportToElement(Document doc)
    throws ValidationException
  {
    // Because validate runs first, the four required attributes are always non-null here, so the
    // null checks below only matter for the optional ones.
    validate();
    Element element = doc.createElement("HiReqTemplateLibrary");
    if (this.id != null) {
      element.setAttribute("Id", this.id);
    }
    if (this.name != null) {
      element.setAttribute("Name", this.name);
    }
    if (this.description != null) {
      element.setAttribute("Description", this.description);
    }
    if (this.refId != null) {
      element.setAttribute("RefId", this.refId);
    }
    if (this.version != null) {
      element.setAttribute("Version", this.version);
    }
    if (this.lastModifiedTime != null) {
      element.setAttribute("LastModifiedTime", this.lastModifiedTime.toString());
    }
    // ObjAttributes and Platform are written only when set explicitly; their defaults (0 and
    // "Windows") are never emitted.
    if (this.objAttributes != null) {
      element.setAttribute("ObjAttributes", this.objAttributes.toString());
    }
    if (this.platform != null) {
      element.setAttribute("Platform", this.platform);
    }
    // Children are appended in the order getChildren returns them, followed by one ObsoleteItem
    // element per obsolete entry.
    Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++)
    {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for (int i = 0; i < getObsoleteItemCount(); i++)
    {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 is left out of the element, so it reads back as having no DeletedT
      // attribute.
      if (o.getDeletedT() != -1L) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    // The inherited updateElement gets the finished element before it is returned.
    updateElement(element);
    return element;
  }
  
  /**
   * Streams the object without the Metadata child.
   */
  @Override
  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException
  {
    doSerialize(os_for_xml_generating, false);
  }
  
  /**
   * Writes the element to the stream by hand instead of building a DOM. The start tag is written
   * open; it is closed with '>' only if content follows, and otherwise finished as an
   * empty-element tag.
   */
  @Override
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException
  {
    try
    {
      validate();
      // String attributes pass through checkXMLContent before being embedded in quotes. The Long
      // attributes are written with toString, since their decimal digits need no escaping.
      StringBuffer strAttrs = new StringBuffer("<HiReqTemplateLibrary ");
      if (this.id != null) {
        strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
      }
      if (this.name != null) {
        strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
      }
      if (this.description != null) {
        strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
      }
      if (this.refId != null) {
        strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
      }
      if (this.version != null) {
        strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(this.version)).append("\" ");
      }
      if (this.lastModifiedTime != null) {
        strAttrs.append("LastModifiedTime=\"").append(this.lastModifiedTime.toString()).append("\" ");
      }
      if (this.objAttributes != null) {
        strAttrs.append("ObjAttributes=\"").append(this.objAttributes.toString()).append("\" ");
      }
      if (this.platform != null) {
        strAttrs.append("Platform=\"").append(AbstractSchema.checkXMLContent(this.platform)).append("\" ");
      }
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      // The four bookkeeping attributes come from the inherited getI, getT, getD and getV and are
      // always written, even on a fresh object.
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      // The trim drops the trailing space left by the last attribute, so the tag ends right after
      // the closing quote, ready for either '>' or "/>".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;
      
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      if ((cNum > 0) || (oNum > 0))
      {
        // Byte 62 is the ASCII '>' that ends the start tag. closed records that this happened, so
        // the tag is not closed a second time and the matching end tag is chosen later.
        os_for_xml_generating.write(62);
        closed = true;
        for (int i = 0; i < v.size(); i++)
        {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
          ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }
      // Metadata is added only when requested and present. It also needs the start tag closed
      // first, so it closes the tag if no children did.
      if (appendMetadata)
      {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null)
        {
          if (!closed)
          {
            os_for_xml_generating.write(62);
            closed = true;
          }
          // The attribute name is written exactly as spelled here, ChechSum, and the owner is
          // included only when non-null.
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      // With no children, obsolete items or metadata the output is a single empty-element tag,
      // such as <HiReqTemplateLibrary Id="a" ... _v="1"/>. Otherwise the matching end tag is
      // written.
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</HiReqTemplateLibrary>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // A stream write failure is reported as a ValidationException carrying only the
      // IOException's message.
      throw new ValidationException(e.getMessage());
    }
  }
}
