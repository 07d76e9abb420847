/*
 * Models one client group as a configuration object that can be read from and written to XML. Its
 * scalar attributes sit in fields, and its nested groups and single ObjReference sit in the
 * inherited children map. Data arrives either through SAX, where initByAttributes fills the fields
 * and placeSonObject attaches each parsed child, or through DOM via importFromElement, which
 * recurses into nested group elements. It leaves through exportToElement, which builds a DOM
 * element, or through doSerialize, which writes UTF-8 markup straight to a stream; both call
 * validate() first, so the required attributes and the ObjReference must be present before any
 * output. setReadonly freezes the object and its descendants, after which the set and add methods
 * throw Error.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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
 * The set and add methods each call isReadonly() before changing state and throw java.lang.Error
 * rather than a checked exception. That failure therefore passes through catch (Exception) blocks
 * such as the ones in placeSonObject and initByAttributes.
 */
public class SemClientGroup
extends ConfigObject
implements NamedObject
{
  /**
   * Codes for the Type attribute. getOptTypeValue and setOptTypeValue translate each code to and
   * from its upper-case name, e.g. TEMPORARY (3) is written as Type="TEMPORARY"; getDefType()
   * reports NATIVE as the default.
   */
  public static final Integer NATIVE = 0; // 0x0
  public static final Integer ADTREE = 1; // 0x1
  public static final Integer ADNODE = 2; // 0x2
  public static final Integer TEMPORARY = 3; // 0x3
  public static final Integer CLOUDNODE = 4; // 0x4

  private static final long serialVersionUID = 1L;

  /**
   * Holds one of the code constants, or null when no Type is set. setOptType stores any Integer,
   * so a value outside 0..4 is only rejected later, when getOptTypeValue runs during export or
   * serialization.
   */
  private Integer type;
  private String creator;
  /**
   * Required by validate(). On import the attribute text goes through Long.valueOf, so a value
   * such as "12x" becomes a ValidationException naming CreationTime.
   */
  private Long creationTime;
  private Long modifiedTime;
  private String aDsPath;
  private String directoryServerRefId;
  private String distinguishedName;
  private String id;
  private String name;
  private String description;
  private String refId;
  /**
   * The three Boolean flags are tri-state: null means the attribute was absent and is not written
   * out, while the getDef methods report FALSE as the default. On import only the exact text "1"
   * gives TRUE.
   */
  private Boolean blockNewClient;
  private Boolean disableAutoUpgrade;
  private Boolean migrated;
  private String extReferenceId;

  /**
   * Builds an initialized instance by delegating with needInit set to true.
   */
  public SemClientGroup() {
    this(true);
  }

  /**
   * nameSpace is set before init() runs, and both child groups are registered whether or not
   * init() is called, so the child accessors below can look them up by key in every case.
   */
  public SemClientGroup(boolean needInit) {
    this.nameSpace = "schema";
    if (needInit) init();
    // Key 170, the same number getObjectType() returns, holds nested SemClientGroup children and
    // is built with 0 and Integer.MAX_VALUE. Key 3 holds the ObjReference and is built with 1 and
    // 1, which matches the import rule that exactly one ObjReference element is accepted.
    this.children.put(Integer.valueOf(170), new ChildGroup(
      0, 
      Integer.MAX_VALUE)); 
    this.children.put(Integer.valueOf(3), new ChildGroup(
      1, 
      1)); 
  }

  public String getObjectTypeName() {
    return "SemClientGroup";
  }

  public Integer getDefType() {
    return NATIVE;
  }

  public Integer getOptType() {
    return this.type;
  }

  /**
   * Maps the stored code to its name through the switch, and null stays null. A code outside the
   * five constants, e.g. 7, throws a ValidationException instead of returning a value, which
   * aborts exportToElement and doSerialize.
   */
  public String getOptTypeValue()
    throws ValidationException
  {
    if (this.type == null) return null;
    String s = null;
    switch (this.type.intValue()) {
    case 0:
      s = "NATIVE";
      break;
    case 1:
      s = "ADTREE";
      break;
    case 2:
      s = "ADNODE";
      break;
    case 3:
      s = "TEMPORARY";
      break;
    case 4:
      s = "CLOUDNODE";
      break;
    default:
      throw new ValidationException("SemClientGroup/Type: invalid attribute value:" + 
        this.type + "!");
    }
    return s;
  }

  /**
   * The readonly check comes before setDirty(), so a rejected call leaves the field unchanged and
   * setDirty() uncalled.
   */
  public void setOptType(Integer value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.type = value;
  }

  /**
   * Accepts only the exact upper-case names, and null clears the type. Matching is case-sensitive,
   * so "native" throws a ValidationException.
   */
  public void setOptTypeValue(String value)
    throws ValidationException
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) this.type = null;
    else if ("NATIVE".equals(value)) this.type = NATIVE; 
    else if ("ADTREE".equals(value)) this.type = ADTREE; 
    else if ("ADNODE".equals(value)) this.type = ADNODE; 
    else if ("TEMPORARY".equals(value)) this.type = TEMPORARY; 
    else if ("CLOUDNODE".equals(value)) this.type = CLOUDNODE;
    else throw new ValidationException(
          "SemClientGroup/Type: invalid attribute value:" + 
          value + "!");
  }

  public String getCreator()
  {
    return this.creator;
  }

  /**
   * This setter accepts null; the rule that Creator is present is only checked in validate() and
   * during import.
   */
  public void setCreator(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.creator = value;
  }

  public Long getCreationTime() {
    return this.creationTime;
  }

  public void setCreationTime(Long value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.creationTime = value;
  }

  public Long getModifiedTime() {
    return this.modifiedTime;
  }

  public void setModifiedTime(Long value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.modifiedTime = value;
  }

  public String getOptADsPath() {
    return this.aDsPath; } 
  public void setOptADsPath(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.aDsPath = value;
  }

  public String getOptDirectoryServerRefId() {
    return this.directoryServerRefId; } 
  public void setOptDirectoryServerRefId(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.directoryServerRefId = value;
  }

  public String getOptDistinguishedName() {
    return this.distinguishedName; } 
  public void setOptDistinguishedName(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.distinguishedName = value;
  }

  public String getId() {
    return this.id;
  }

  public void setId(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.id = value;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.name = value;
  }

  public String getOptDescription() {
    return this.description; } 
  public void setOptDescription(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.description = value;
  }

  public String getOptRefId() {
    return this.refId; } 
  public void setOptRefId(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.refId = value;
  }

  /**
   * Returns the fixed default and ignores the field. getOptBlockNewClient() returns null when the
   * flag was never set.
   */
  public Boolean getDefBlockNewClient() {
    return Boolean.FALSE;
  }
  public Boolean getOptBlockNewClient() {
    return this.blockNewClient; } 
  public void setOptBlockNewClient(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.blockNewClient = value;
  }

  public Boolean getDefDisableAutoUpgrade() {
    return Boolean.FALSE;
  }
  public Boolean getOptDisableAutoUpgrade() {
    return this.disableAutoUpgrade; } 
  public void setOptDisableAutoUpgrade(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.disableAutoUpgrade = value;
  }

  public Boolean getDefMigrated() {
    return Boolean.FALSE;
  }
  public Boolean getOptMigrated() {
    return this.migrated; } 
  public void setOptMigrated(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.migrated = value;
  }

  public String getOptExtReferenceId() {
    return this.extReferenceId; } 
  public void setOptExtReferenceId(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.extReferenceId = value;
  }

  /**
   * Appends a nested group through the inherited addChild. The readonly check covers this object
   * only, not the child being added.
   */
  public void addSemClientGroup(SemClientGroup value) { if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(value);
  }

  public void addSemClientGroup(int index, SemClientGroup value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(index, value);
  }

  /**
   * Copies the key-170 group into a new Vector on each call and casts each entry to
   * SemClientGroup. Adding to or removing from the returned Vector therefore does not change this
   * object's children.
   */
  public Vector<SemClientGroup> getSemClientGroup() {
    Vector<SemClientGroup> v = new Vector<SemClientGroup>();
    for (Transportable child : this.children.get(Integer.valueOf(170))) {
      v.add((SemClientGroup)child);
    }
    return v;
  }

  /**
   * Relies on the key-170 group registered in the constructor. The count covers direct children
   * only, not their nested groups.
   */
  public int getSemClientGroupCount() {
    ChildGroup childGroup = this.children.get(Integer.valueOf(170));
    return childGroup.size();
  }

  public SemClientGroup getSemClientGroup(int index) {
    ChildGroup childGroup = this.children.get(Integer.valueOf(170));
    return (SemClientGroup)childGroup.get(index);
  }

  public void setSemClientGroup(int index, SemClientGroup value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setChild(index, value);
  }

  public void removeSemClientGroup(SemClientGroup value) {
    removeChild(value);
  }

  /**
   * Returns the first entry of the key-3 group, or null when the group is empty; validate() treats
   * that null as a missing required element.
   */
  public ObjReference getObjReference() {
    ChildGroup childGroup = this.children.get(Integer.valueOf(3));
    if (childGroup.size() > 0)
      return (ObjReference)childGroup.get(0);
    return null;
  }

  /**
   * A null argument removes the current reference if there is one, so setObjReference(null) on an
   * object without one does nothing. A non-null value goes to the inherited setChild.
   */
  public void setObjReference(ObjReference value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      ObjReference obj = getObjReference();
      if (obj != null) removeChild(obj); 
    }
    else {
      setChild(value);
    }
  }

  /**
   * Returns the same number used as the key of the nested-group child group.
   */
  public int getObjectType()
  {
    return 170;
  }

  /**
   * Checks the required fields in a fixed order and throws on the first one missing, so an object
   * lacking both Creator and Id reports only Creator. Every other attribute is optional.
   */
  public void validate()
    throws ValidationException
  {
    if (this.creator == null) {
      throw new ValidationException("SemClientGroup/Creator: attribute is required!");
    }
    if (this.creationTime == null) {
      throw new ValidationException("SemClientGroup/CreationTime: attribute is required!");
    }
    if (this.modifiedTime == null) {
      throw new ValidationException("SemClientGroup/ModifiedTime: attribute is required!");
    }
    if (this.id == null) {
      throw new ValidationException("SemClientGroup/Id: attribute is required!");
    }
    if (this.name == null) {
      throw new ValidationException("SemClientGroup/Name: attribute is required!");
    }

    if (getObjReference() == null)
      throw new ValidationException("SemClientGroup/ObjReference: attribute is required!");
  }

  /**
   * Attaches a child produced by the SAX parser: an ObsoleteItem, a nested group or the
   * ObjReference, each followed by setClean(false). Exceptions from the add are wrapped in
   * SAXException, and a child of any other type is ignored without error.
   */
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
    if ((sonObject instanceof ObsoleteItem)) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
    if ((sonObject instanceof SemClientGroup)) {
      try {
        addSemClientGroup((SemClientGroup)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }if ((sonObject instanceof ObjReference)) {
      try {
        setObjReference((ObjReference)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
  }

  /**
   * Element text is not used by this type, so the content is dropped.
   */
  public void putTextContent(String tContent)
    throws SAXException
  {
  }

  /**
   * Fills the fields from one start tag's attributes in a fixed order, so an invalid Type fails
   * before a missing Creator is noticed. Every failure, including ValidationException, is rethrown
   * as a SAXException that wraps the cause.
   */
  public void initByAttributes(Attributes attris)
    throws SAXException
  {
    try
    {
      String value = null;
      // Type is optional, but when present it must be one of the five names or setOptTypeValue
      // throws.
      value = attris.getValue("Type");
      if (value != null) setOptTypeValue(value);

      value = attris.getValue("Creator");
      if (value == null) {
        throw new ValidationException("SemClientGroup/Creator: attribute is required!");
      }

      this.creator = value;

      value = attris.getValue("CreationTime");
      if (value == null) {
        throw new ValidationException("SemClientGroup/CreationTime: attribute is required!");
      }

      // Long.valueOf throws NumberFormatException for text such as "1.5"; it is caught and
      // reissued as a ValidationException that carries the bad value and the parser's message.
      try
      {
        this.creationTime = Long.valueOf(value);
      } catch (RuntimeException e) {
        throw new ValidationException(
          "SemClientGroup/CreationTime: invalid attribute value:" + 
          value + "! " + e.getMessage());
      } catch (Exception e) {
        throw new ValidationException(
          "SemClientGroup/CreationTime: invalid attribute value:" + 
          value + "! " + e.getMessage());
      }

      value = attris.getValue("ModifiedTime");
      if (value == null) {
        throw new ValidationException("SemClientGroup/ModifiedTime: attribute is required!");
      }

      try
      {
        this.modifiedTime = Long.valueOf(value);
      } catch (RuntimeException e) {
        throw new ValidationException(
          "SemClientGroup/ModifiedTime: invalid attribute value:" + 
          value + "! " + e.getMessage());
      } catch (Exception e) {
        throw new ValidationException(
          "SemClientGroup/ModifiedTime: invalid attribute value:" + 
          value + "! " + e.getMessage());
      }

      value = attris.getValue("ADsPath");
      if (value != null)
        this.aDsPath = value;
      value = attris.getValue("DirectoryServerRefId");
      if (value != null)
        this.directoryServerRefId = value;
      value = attris.getValue("DistinguishedName");
      if (value != null)
        this.distinguishedName = value;
      value = attris.getValue("Id");
      if (value == null) {
        throw new ValidationException("SemClientGroup/Id: attribute is required!");
      }

      this.id = value;

      value = attris.getValue("Name");
      if (value == null) {
        throw new ValidationException("SemClientGroup/Name: attribute is required!");
      }

      this.name = value;

      value = attris.getValue("Description");
      if (value != null)
        this.description = value;
      value = attris.getValue("RefId");
      if (value != null)
        this.refId = value;
      // Only the exact string "1" sets TRUE, while "0", "true" or any other text sets FALSE. This
      // mirrors exportToElement and doSerialize, which write "1" or "0".
      value = attris.getValue("BlockNewClient");
      if (value != null)
        this.blockNewClient = Boolean.valueOf("1".equals(value));
      value = attris.getValue("DisableAutoUpgrade");
      if (value != null)
        this.disableAutoUpgrade = Boolean.valueOf("1".equals(value));
      value = attris.getValue("Migrated");
      if (value != null)
        this.migrated = Boolean.valueOf("1".equals(value));
      value = attris.getValue("ExtReferenceId");
      if (value != null)
        this.extReferenceId = value;
      // Called last, so it runs only once all required attributes have passed.
      readElement(attris);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Calls the superclass first, then cascades to each nested group (which recurses into its own
   * children), to the ObjReference when present and to every ObsoleteItem, so the whole subtree
   * becomes readonly in one call.
   */
  public void setReadonly() {
    super.setReadonly();
    int objCnt = getSemClientGroupCount();
    for (int i = 0; i < objCnt; i++) {
      (getSemClientGroup(i)).setReadonly();
    }
    if (getObjReference() != null) getObjReference().setReadonly();
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  /**
   * Only touches the key-3 group, and any Throwable from that lookup becomes a SAXException. The
   * group's size is not compared with anything here; the presence of an ObjReference is checked in
   * validate().
   */
  public void checkIntegrity() throws SAXException {
    try {
      this.children.get(Integer.valueOf(3)).size();
    }
    catch (Throwable t)
    {
      throw new SAXException("SemClientGroup: can't import " + 
        "element == ObjReference!");
    }
  }

  /**
   * Rebuilds the object from a DOM element, applying the same required and optional attribute
   * rules as initByAttributes but reporting failures as ValidationException. Nested SemClientGroup
   * elements are imported into fresh instances and added in the order getChildElementByName
   * returns them. Exactly one ObjReference child is required, and each ObsoleteItem needs
   * DeletedI.
   */
  public void importFromElement(Element element)
    throws ValidationException
  {
    // The element name must be exactly SemClientGroup; any other tag aborts before any field is
    // touched.
    if (!"SemClientGroup".equals(element.getNodeName())) {
      throw new ValidationException("SemClientGroup: can't import " + 
        "element(" + element.getNodeName() + ")!");
    }

    String value = XMLHelper.getAttribute(element, "Type");
    if (value != null) setOptTypeValue(value);

    value = XMLHelper.getAttribute(element, "Creator");
    if (value == null) {
      throw new ValidationException("SemClientGroup/Creator: attribute is required!");
    }

    this.creator = value;

    value = XMLHelper.getAttribute(element, "CreationTime");
    if (value == null) {
      throw new ValidationException("SemClientGroup/CreationTime: attribute is required!");
    }

    try
    {
      this.creationTime = Long.valueOf(value);
    } catch (RuntimeException e) {
      throw new ValidationException(
        "SemClientGroup/CreationTime: invalid attribute value:" + 
        value + "! " + e.getMessage());
    } catch (Exception e) {
      throw new ValidationException(
        "SemClientGroup/CreationTime: invalid attribute value:" + 
        value + "! " + e.getMessage());
    }

    value = XMLHelper.getAttribute(element, "ModifiedTime");
    if (value == null) {
      throw new ValidationException("SemClientGroup/ModifiedTime: attribute is required!");
    }

    try
    {
      this.modifiedTime = Long.valueOf(value);
    } catch (RuntimeException e) {
      throw new ValidationException(
        "SemClientGroup/ModifiedTime: invalid attribute value:" + 
        value + "! " + e.getMessage());
    } catch (Exception e) {
      throw new ValidationException(
        "SemClientGroup/ModifiedTime: invalid attribute value:" + 
        value + "! " + e.getMessage());
    }

    value = XMLHelper.getAttribute(element, "ADsPath");
    if (value != null)
      this.aDsPath = value;
    value = XMLHelper.getAttribute(element, "DirectoryServerRefId");
    if (value != null)
      this.directoryServerRefId = value;
    value = XMLHelper.getAttribute(element, "DistinguishedName");
    if (value != null)
      this.distinguishedName = value;
    value = XMLHelper.getAttribute(element, "Id");
    if (value == null) {
      throw new ValidationException("SemClientGroup/Id: attribute is required!");
    }

    this.id = value;

    value = XMLHelper.getAttribute(element, "Name");
    if (value == null) {
      throw new ValidationException("SemClientGroup/Name: attribute is required!");
    }

    this.name = value;

    value = XMLHelper.getAttribute(element, "Description");
    if (value != null)
      this.description = value;
    value = XMLHelper.getAttribute(element, "RefId");
    if (value != null)
      this.refId = value;
    value = XMLHelper.getAttribute(element, "BlockNewClient");
    if (value != null)
      this.blockNewClient = Boolean.valueOf("1".equals(value));
    value = XMLHelper.getAttribute(element, "DisableAutoUpgrade");
    if (value != null)
      this.disableAutoUpgrade = Boolean.valueOf("1".equals(value));
    value = XMLHelper.getAttribute(element, "Migrated");
    if (value != null)
      this.migrated = Boolean.valueOf("1".equals(value));
    value = XMLHelper.getAttribute(element, "ExtReferenceId");
    if (value != null) {
      this.extReferenceId = value;
    }
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SemClientGroup");
    for (int i = 0; i < v.size(); i++) {
      // Each nested element gets a new initialized instance. A failure inside it propagates
      // unwrapped, which aborts this import after the attributes above have already been assigned.
      SemClientGroup obj = new SemClientGroup();
      obj.importFromElement(v.get(i));
      addSemClientGroup(obj);
    }
    v = XMLHelper.getChildElementByName(element, "ObjReference");
    // Zero ObjReference elements fail here, and so do two or more, even when each one would import
    // on its own.
    if (v.size() != 1) {
      throw new ValidationException("SemClientGroup/ObjReference: element is require!");
    }

    ObjReference objReferenceObj = new ObjReference();
    objReferenceObj.importFromElement(v.get(0));
    setObjReference(objReferenceObj);
    ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = (Element)obsoleteItems.get(i);

      // DeletedI is mandatory for each ObsoleteItem. DeletedT is optional but must parse with
      // Long.parseLong, otherwise the parser's message is appended to the ValidationException.
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException(
          "SemClientGroup/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException(
            "SemClientGroup/ObsoleteItem/DeletedT: invalid attribute value! " + 
            ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    // These two calls run only after every attribute and child has been imported; an exception
    // earlier leaves both uncalled.
    readElement(element);
    setClean(false);
  }

  /**
   * validate() runs before the element is created, so a missing required field throws and no
   * partial element is returned. Booleans are written as "1" or "0", Type as its name and the
   * times as decimal text.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();

    Element element = doc.createElement("SemClientGroup");
    if (this.type != null)
      element.setAttribute("Type", getOptTypeValue());
    if (this.creator != null)
      element.setAttribute("Creator", this.creator);
    if (this.creationTime != null)
      element.setAttribute("CreationTime", this.creationTime.toString());
    if (this.modifiedTime != null)
      element.setAttribute("ModifiedTime", this.modifiedTime.toString());
    if (this.aDsPath != null)
      element.setAttribute("ADsPath", this.aDsPath);
    if (this.directoryServerRefId != null)
      element.setAttribute("DirectoryServerRefId", this.directoryServerRefId);
    if (this.distinguishedName != null)
      element.setAttribute("DistinguishedName", this.distinguishedName);
    if (this.id != null)
      element.setAttribute("Id", this.id);
    if (this.name != null)
      element.setAttribute("Name", this.name);
    if (this.description != null)
      element.setAttribute("Description", this.description);
    if (this.refId != null)
      element.setAttribute("RefId", this.refId);
    if (this.blockNewClient != null)
      element.setAttribute("BlockNewClient", 
        this.blockNewClient.booleanValue() ? "1" : "0");
    if (this.disableAutoUpgrade != null)
      element.setAttribute("DisableAutoUpgrade", 
        this.disableAutoUpgrade.booleanValue() ? "1" : "0");
    if (this.migrated != null)
      element.setAttribute("Migrated", 
        this.migrated.booleanValue() ? "1" : "0");
    if (this.extReferenceId != null) {
      element.setAttribute("ExtReferenceId", this.extReferenceId);
    }
    // Children are appended in the order getChildren() returns them, and each exports itself, so
    // nested groups produce nested SemClientGroup elements.
    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 is left out of the ObsoleteItem element; any other value is written in
      // decimal.
      if (o.getDeletedT() != -1L)
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      element.appendChild(e);
    }

    // updateElement receives the finished element after all attributes and children are in place.
    updateElement(element);
    return element;
  }

  /**
   * Serializes without the Metadata element.
   */
  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException
  {
    doSerialize(os_for_xml_generating, false);
  }

  /**
   * Writes the markup directly as UTF-8 bytes instead of building a DOM, after the same validate()
   * call. The start tag is buffered first, then either closed as an empty element or opened for
   * content, depending on whether any child, obsolete item or metadata must follow.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
  {
    try {
      validate();

      // String attributes pass through AbstractSchema.checkXMLContent before being quoted, while
      // Type, the times and the flags are written as generated text.
      StringBuffer strAttrs = new StringBuffer("<SemClientGroup ");
      if (this.type != null) {
        strAttrs.append("Type=\"").append(getOptTypeValue()).append("\" ");
      }
      if (this.creator != null) {
        strAttrs.append("Creator=\"").append(
          AbstractSchema.checkXMLContent(this.creator)).append("\" ");
      }
      if (this.creationTime != null) {
        strAttrs.append("CreationTime=\"").append(this.creationTime.toString()).append("\" ");
      }
      if (this.modifiedTime != null) {
        strAttrs.append("ModifiedTime=\"").append(this.modifiedTime.toString()).append("\" ");
      }
      if (this.aDsPath != null) {
        strAttrs.append("ADsPath=\"").append(
          AbstractSchema.checkXMLContent(this.aDsPath)).append("\" ");
      }
      if (this.directoryServerRefId != null) {
        strAttrs.append("DirectoryServerRefId=\"").append(
          AbstractSchema.checkXMLContent(this.directoryServerRefId)).append("\" ");
      }
      if (this.distinguishedName != null) {
        strAttrs.append("DistinguishedName=\"").append(
          AbstractSchema.checkXMLContent(this.distinguishedName)).append("\" ");
      }
      if (this.id != null) {
        strAttrs.append("Id=\"").append(
          AbstractSchema.checkXMLContent(this.id)).append("\" ");
      }
      if (this.name != null) {
        strAttrs.append("Name=\"").append(
          AbstractSchema.checkXMLContent(this.name)).append("\" ");
      }
      if (this.description != null) {
        strAttrs.append("Description=\"").append(
          AbstractSchema.checkXMLContent(this.description)).append("\" ");
      }
      if (this.refId != null) {
        strAttrs.append("RefId=\"").append(
          AbstractSchema.checkXMLContent(this.refId)).append("\" ");
      }
      if (this.blockNewClient != null) {
        strAttrs.append("BlockNewClient=").append(
          this.blockNewClient.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.disableAutoUpgrade != null) {
        strAttrs.append("DisableAutoUpgrade=").append(
          this.disableAutoUpgrade.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.migrated != null) {
        strAttrs.append("Migrated=").append(
          this.migrated.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.extReferenceId != null) {
        strAttrs.append("ExtReferenceId=\"").append(
          AbstractSchema.checkXMLContent(this.extReferenceId)).append("\" ");
      }
      // NameSpace is written only when it has non-blank text; the constructor sets it to "schema".
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      // The _i, _t, _d and _v attributes are always written, from getI(), getT(), getD() and
      // getV().
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");

      // trim() drops the trailing space left by the last attribute, so the stream now holds
      // <SemClientGroup ... _v="..." with its start tag still open.
      os_for_xml_generating.write(strAttrs.toString().trim()
        .getBytes("UTF-8"));

      boolean closed = false;

      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // 62 is the ASCII code for '>'. The start tag is closed here only when children or obsolete
      // items follow, and closed records that an end tag is now required.
      if ((cNum > 0) || (oNum > 0)) {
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

      if (appendMetadata)
      {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null) {
          // Metadata also needs an open element, so the start tag is closed here if no child has
          // done so already.
          if (!closed) {
            os_for_xml_generating.write(62);
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null)
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }

      }

      // With nothing written inside, the element ends as <SemClientGroup .../>; otherwise the
      // explicit end tag balances the '>' written earlier.
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else
      {
        os_for_xml_generating.write("</SemClientGroup>".getBytes("UTF-8"));
      }
    } catch (IOException e) {
      // An IOException from the stream is reported as a ValidationException that carries only its
      // message, so the original exception type is not kept.
      throw new ValidationException(e.getMessage());
    }
  }
}
