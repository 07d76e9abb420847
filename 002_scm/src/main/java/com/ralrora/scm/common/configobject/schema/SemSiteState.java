/*
 * Holds one site state record as a schema object. It has two required string attributes, two
 * optional integer counters, a required SiteHealth child and five optional single children, each
 * kept in a numbered child group that the constructor registers. Data comes in by one of two
 * paths. On the SAX path, initByAttributes reads the attributes and placeSonObject attaches parsed
 * children; otherwise importFromElement reads a DOM element. It goes out through exportToElement
 * or doSerialize, and both call validate first, so an object lacking Id, OwnerId or SiteHealth is
 * never written. Setters throw an Error when isReadonly reports true and otherwise mark the object
 * dirty before storing.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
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

/**
 * The object type code is 179 (getObjectType), and the child groups use keys from 180 to 186; each
 * getter and setter pair reads only the key of its own child type.
 */
public class SemSiteState extends TopLevelObject {
  private static final long serialVersionUID = 1L;

  /**
   * Required by validate, initByAttributes and importFromElement, and written as the Id attribute.
   */
  private String id;

  /**
   * Required by validate, initByAttributes and importFromElement, and written as the OwnerId
   * attribute.
   */
  private String ownerId;

  /**
   * Optional; null means the attribute is absent, and both export paths then leave it out.
   * getDefAgentSweepingFailureCount does not read this field.
   */
  private Integer agentSweepingFailureCount;

  /**
   * Optional, read and written under the attribute name dbSizeMb, with a lowercase first letter
   * unlike the other attributes.
   */
  private Integer dbSizeMb;

  public SemSiteState() {
    this(true);
  }

  /**
   * Passing false skips init() but still sets the namespace and registers all six child groups, so
   * every child getter finds its group by key either way.
   */
  public SemSiteState(boolean needInit) {

    this.nameSpace = "schema";

    if (needInit) this.init();

    // Group 180 is the only one built with 1 as its first argument, in line with validate
    // requiring a SiteHealth; the other five hold optional children.
    children.put(180, new ChildGroup(1, 1)); //SiteHealth
    children.put(181, new ChildGroup(0, 1)); //ExtLogFileTrack
    children.put(183, new ChildGroup(0, 1)); //ExtLogSyslogTrack
    children.put(184, new ChildGroup(0, 1)); //SiteBackupState
    children.put(185, new ChildGroup(0, 1)); //LuState
    children.put(186, new ChildGroup(0, 1)); //DBMaintenanceTaskStates

  }

  public String getObjectTypeName() {
    return "SemSiteState";
  }

  public String getId() {
    return this.id;
  }

  public void setId(String value) {
    // The readonly check comes before setDirty, so a rejected change leaves the dirty flag
    // untouched. The failure is an Error, not an Exception, so catch (Exception) blocks do not
    // stop it.
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    id = value;
  }

  public String getOwnerId() {
    return this.ownerId;
  }

  public void setOwnerId(String value) {
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    ownerId = value;
  }

  /**
   * Returns the fixed default 0 whatever the field holds; callers wanting the stored value, which
   * may be null, use getOptAgentSweepingFailureCount.
   */
  public Integer getDefAgentSweepingFailureCount() {
    return (Integer)(0);
  }

  public Integer getOptAgentSweepingFailureCount() {

    return this.agentSweepingFailureCount;
  }

  /**
   * Null is accepted and drops the attribute from later output, since both export paths skip null
   * counters.
   */
  public void setOptAgentSweepingFailureCount(Integer value) {
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    agentSweepingFailureCount = value;
  }

  public Integer getOptdbSizeMb() {

    return this.dbSizeMb;
  }

  public void setOptdbSizeMb(Integer value) {
    if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    dbSizeMb = value;
  }

  public SiteHealth getSiteHealth() {
    // Returns the first entry of group 180, or null when the group is empty; the cast relies on
    // only SiteHealth objects being placed in this group.
    ChildGroup childGroup = children.get(new Integer(180));
    if (childGroup.size() > 0) {
      return (SiteHealth)childGroup.get(0);
    }
    return null;
  }

  /**
   * A null value removes the current SiteHealth if there is one and does nothing otherwise. The
   * readonly check runs first, so even a null call on a readonly object throws, and after a
   * removal validate fails until a new SiteHealth is set.
   */
  public void setSiteHealth(SiteHealth value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      SiteHealth obj = getSiteHealth();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public ExtLogFileTrack getOptExtLogFileTrack() {
    ChildGroup childGroup = children.get(new Integer(181));
    if (childGroup.size() > 0) {
      return (ExtLogFileTrack)childGroup.get(0);
    }
    return null;
  }

  /**
   * Same pattern as setSiteHealth: null detaches the current child if present, and a non-null
   * value goes to setChild.
   */
  public void setOptExtLogFileTrack(ExtLogFileTrack value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      ExtLogFileTrack obj = getOptExtLogFileTrack();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public ExtLogSyslogTrack getOptExtLogSyslogTrack() {
    ChildGroup childGroup = children.get(new Integer(183));
    if (childGroup.size() > 0) {
      return (ExtLogSyslogTrack)childGroup.get(0);
    }
    return null;
  }

  public void setOptExtLogSyslogTrack(ExtLogSyslogTrack value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      ExtLogSyslogTrack obj = getOptExtLogSyslogTrack();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public SiteBackupState getOptSiteBackupState() {
    ChildGroup childGroup = children.get(new Integer(184));
    if (childGroup.size() > 0) {
      return (SiteBackupState)childGroup.get(0);
    }
    return null;
  }

  public void setOptSiteBackupState(SiteBackupState value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      SiteBackupState obj = getOptSiteBackupState();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public LuState getOptLuState() {
    ChildGroup childGroup = children.get(new Integer(185));
    if (childGroup.size() > 0) {
      return (LuState)childGroup.get(0);
    }
    return null;
  }

  public void setOptLuState(LuState value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      LuState obj = getOptLuState();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public DBMaintenanceTaskStates getOptDBMaintenanceTaskStates() {
    ChildGroup childGroup = children.get(new Integer(186));
    if (childGroup.size() > 0) {
      return (DBMaintenanceTaskStates)childGroup.get(0);
    }
    return null;
  }

  public void setOptDBMaintenanceTaskStates(DBMaintenanceTaskStates value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      DBMaintenanceTaskStates obj = getOptDBMaintenanceTaskStates();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public int getObjectType() {
    return 179;
  }

  /**
   * Checks run in the order Id, OwnerId, SiteHealth, and only the first failure is reported; the
   * optional counters and the optional children are not checked.
   */
  public void validate() throws ValidationException {
    if (id == null) {
      throw new ValidationException("SemSiteState/Id: attribute is required!");
    }
    if (ownerId == null) {
      throw new ValidationException("SemSiteState/OwnerId: attribute is required!");
    }

    if (getSiteHealth() == null) {
      throw new ValidationException("SemSiteState/SiteHealth: attribute is required!");
    }
  }

  /**
   * Called for each parsed child during SAX reading. Dispatch is by instanceof in a fixed order
   * and the first match returns; an object matching none of the types is ignored without error.
   * Setter failures of type Exception become a SAXException, but the readonly Error is not caught
   * and propagates unchanged.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof ObsoleteItem) {
      this.addObsoleteItem((ObsoleteItem)sonObject);
      // Placing any child marks the object as not clean; each branch below does the same after its
      // setter succeeds.
      this.setClean(false);
      return;
    }
    if (sonObject instanceof SiteHealth) {
      try {
        this.setSiteHealth((SiteHealth)sonObject);
        this.setClean(false);
        return;
      } catch (RuntimeException ex1) {
        throw new SAXException(ex1);
      } catch (Exception ex2) {
        throw new SAXException(ex2);
      }

    }
    if (sonObject instanceof ExtLogFileTrack) {
      try {
        this.setOptExtLogFileTrack((ExtLogFileTrack)sonObject);
        this.setClean(false);
        return;
      } catch (RuntimeException ex1) {
        throw new SAXException(ex1);
      } catch (Exception ex2) {
        throw new SAXException(ex2);
      }

    }
    if (sonObject instanceof ExtLogSyslogTrack) {
      try {
        this.setOptExtLogSyslogTrack((ExtLogSyslogTrack)sonObject);
        this.setClean(false);
        return;
      } catch (RuntimeException ex1) {
        throw new SAXException(ex1);
      } catch (Exception ex2) {
        throw new SAXException(ex2);
      }

    }
    if (sonObject instanceof SiteBackupState) {
      try {
        this.setOptSiteBackupState((SiteBackupState)sonObject);
        this.setClean(false);
        return;
      } catch (RuntimeException ex1) {
        throw new SAXException(ex1);
      } catch (Exception ex2) {
        throw new SAXException(ex2);
      }

    }
    if (sonObject instanceof LuState) {
      try {
        this.setOptLuState((LuState)sonObject);
        this.setClean(false);
        return;
      } catch (RuntimeException ex1) {
        throw new SAXException(ex1);
      } catch (Exception ex2) {
        throw new SAXException(ex2);
      }

    }
    if (sonObject instanceof DBMaintenanceTaskStates) {
      try {
        this.setOptDBMaintenanceTaskStates((DBMaintenanceTaskStates)sonObject);
        this.setClean(false);
        return;
      } catch (RuntimeException ex1) {
        throw new SAXException(ex1);
      } catch (Exception ex2) {
        throw new SAXException(ex2);
      }

    }
  }

  /**
   * Text content inside the element is ignored.
   */
  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * Fields are assigned directly, without the readonly check or setDirty that the setters apply.
   * For example, AgentSweepingFailureCount="12" stores 12, while "abc" makes Integer.valueOf
   * throw; that becomes a ValidationException and then a SAXException from the outer catch.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String m = null;

      m = attris.getValue("Id");
      if (m == null) {
        throw new ValidationException("SemSiteState/Id: attribute is required!");
      }
      // Id is stored before OwnerId is checked, so a missing OwnerId leaves the new Id in place
      // when the SAXException is thrown.
      this.id = m;

      m = attris.getValue("OwnerId");
      if (m == null) {
        throw new ValidationException("SemSiteState/OwnerId: attribute is required!");
      }
      this.ownerId = m;

      m = attris.getValue("AgentSweepingFailureCount");
      if (m != null) {
        try {
          this.agentSweepingFailureCount = Integer.valueOf(m);
        } catch (RuntimeException ex) {
          throw new ValidationException("SemSiteState/AgentSweepingFailureCount: invalid attribute value:" + m + "! " + ex.getMessage());
        } catch (Exception ex) {
          throw new ValidationException("SemSiteState/AgentSweepingFailureCount: invalid attribute value:" + m + "! " + ex.getMessage());
        }
      }

      m = attris.getValue("dbSizeMb");
      if (m != null) {
        try {
          this.dbSizeMb = Integer.valueOf(m);
        } catch (RuntimeException ex) {
          throw new ValidationException("SemSiteState/dbSizeMb: invalid attribute value:" + m + "! " + ex.getMessage());
        } catch (Exception ex) {
          throw new ValidationException("SemSiteState/dbSizeMb: invalid attribute value:" + m + "! " + ex.getMessage());
        }
      }

      // The attributes go on to readElement only after all four known ones have been read without
      // error.
      readElement(attris);

    } catch (RuntimeException ex1) {
      throw new SAXException(ex1);
    } catch (Exception ex2) {
      throw new SAXException(ex2);
    }
  }

  /**
   * Readonly is passed on to each child that is present and to every obsolete item, so the objects
   * reached through the getters are marked as well.
   */
  public void setReadonly() {
    super.setReadonly();

    if (getSiteHealth() != null) {
      getSiteHealth().setReadonly();
    }
    if (getOptExtLogFileTrack() != null) {
      getOptExtLogFileTrack().setReadonly();
    }
    if (getOptExtLogSyslogTrack() != null) {
      getOptExtLogSyslogTrack().setReadonly();
    }
    if (getOptSiteBackupState() != null) {
      getOptSiteBackupState().setReadonly();
    }
    if (getOptLuState() != null) {
      getOptLuState().setReadonly();
    }
    if (getOptDBMaintenanceTaskStates() != null) {
      getOptDBMaintenanceTaskStates().setReadonly();
    }

    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      o.setReadonly();
    }
  }

  /**
   * Passes whenever group 180 is registered, even if it holds no SiteHealth. Any Throwable from
   * the lookup or size() becomes a SAXException.
   */
  public void checkIntegrity() throws SAXException {

    try {
      children.get(new Integer(180)).size();
    } catch (Throwable e) {
      throw new SAXException("SemSiteState: can't import element == SiteHealth!");

    }
  }

  /**
   * Attributes are stored directly, but children are built with their own importFromElement and
   * attached through the setters. An import into a readonly object therefore fails at SiteHealth
   * with an Error, after Id and OwnerId are already stored.
   */
  public void importFromElement(Element element) throws ValidationException {
    // The element name must match exactly, case included.
    if (!"SemSiteState".equals(element.getNodeName())) {
      throw new ValidationException("SemSiteState: can't import element(" + element.getNodeName() + ")!");
    }

    String v = XMLHelper.getAttribute(element, "Id");
    if (v == null) {
      throw new ValidationException("SemSiteState/Id: attribute is required!");
    }
    this.id = v;

    v = XMLHelper.getAttribute(element, "OwnerId");
    if (v == null) {
      throw new ValidationException("SemSiteState/OwnerId: attribute is required!");
    }
    this.ownerId = v;

    v = XMLHelper.getAttribute(element, "AgentSweepingFailureCount");
    if (v != null) {
      try {
        this.agentSweepingFailureCount = Integer.valueOf(v);
      } catch (Exception ex) {
        throw new ValidationException("SemSiteState/AgentSweepingFailureCount: invalid attribute value:" + v + "! " + ex.getMessage());
      }
    }

    v = XMLHelper.getAttribute(element, "dbSizeMb");
    if (v != null) {
      try {
        this.dbSizeMb = Integer.valueOf(v);
      } catch (Exception ex) {
        throw new ValidationException("SemSiteState/dbSizeMb: invalid attribute value:" + v + "! " + ex.getMessage());
      }
    }

    ArrayList<Element> childrenElements = null;

    childrenElements = XMLHelper.getChildElementByName(element, "SiteHealth");
    // Exactly one SiteHealth is required: zero or two matching elements both fail.
    boolean hasSiteHealth = childrenElements.size() == 1;
    if (!hasSiteHealth) {
      throw new ValidationException("SemSiteState/SiteHealth: element is require!");
    }

    SiteHealth siteHealthObj = new SiteHealth();
    siteHealthObj.importFromElement(childrenElements.get(0));
    this.setSiteHealth(siteHealthObj);

    childrenElements = XMLHelper.getChildElementByName(element, "ExtLogFileTrack");
    // Optional children use only the first matching element; any further ones are ignored.
    if (childrenElements.size() > 0) {
      ExtLogFileTrack extLogFileTrackObj = new ExtLogFileTrack();
      extLogFileTrackObj.importFromElement(childrenElements.get(0));
      this.setOptExtLogFileTrack(extLogFileTrackObj);
    }

    childrenElements = XMLHelper.getChildElementByName(element, "ExtLogSyslogTrack");
    if (childrenElements.size() > 0) {
      ExtLogSyslogTrack extLogSyslogTrackObj = new ExtLogSyslogTrack();
      extLogSyslogTrackObj.importFromElement(childrenElements.get(0));
      this.setOptExtLogSyslogTrack(extLogSyslogTrackObj);
    }

    childrenElements = XMLHelper.getChildElementByName(element, "SiteBackupState");
    if (childrenElements.size() > 0) {
      SiteBackupState siteBackupStateObj = new SiteBackupState();
      siteBackupStateObj.importFromElement(childrenElements.get(0));
      this.setOptSiteBackupState(siteBackupStateObj);
    }

    childrenElements = XMLHelper.getChildElementByName(element, "LuState");
    if (childrenElements.size() > 0) {
      LuState luStateObj = new LuState();
      luStateObj.importFromElement(childrenElements.get(0));
      this.setOptLuState(luStateObj);
    }

    childrenElements = XMLHelper.getChildElementByName(element, "DBMaintenanceTaskStates");
    if (childrenElements.size() > 0) {
      DBMaintenanceTaskStates dBMaintenanceTaskStatesObj = new DBMaintenanceTaskStates();
      dBMaintenanceTaskStatesObj.importFromElement(childrenElements.get(0));
      this.setOptDBMaintenanceTaskStates(dBMaintenanceTaskStatesObj);
    }

    ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = (Element)obsoleteItems.get(i);

      // Each ObsoleteItem needs DeletedI. DeletedT is optional and must parse as a long, for
      // example "1500" gives 1500L.
      v = XMLHelper.getAttribute(e, "DeletedI");
      if (v == null) {
        throw new ValidationException("SemSiteState/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(v);

      v = XMLHelper.getAttribute(e, "DeletedT");
      if (v != null) {
        try {
          obItem.setDeletedT(Long.parseLong(v));
        } catch (Exception ex) {
          throw new ValidationException("SemSiteState/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      this.addObsoleteItem(obItem);
    }

    // Unknown content is handed to readElement last, after all known attributes and children are
    // read.
    readElement(element);

    // The object is left not clean after a successful import.
    this.setClean(false);
  }

  public Element exportToElement(Document doc) throws ValidationException {
    // A validation failure throws before any element is created.
    this.validate();

    Element element = doc.createElement("SemSiteState");

    if (id != null) element.setAttribute("Id", id);
    if (ownerId != null) element.setAttribute("OwnerId", ownerId);
    if (agentSweepingFailureCount != null) element.setAttribute("AgentSweepingFailureCount", agentSweepingFailureCount.toString());
    if (dbSizeMb != null) element.setAttribute("dbSizeMb", dbSizeMb.toString());

    // Children are exported in getChildren order, followed by the obsolete items.
    Vector v = this.getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);

      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // -1 marks an unset DeletedT, and the attribute is then left out.
      if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

      element.appendChild(e);
    }
    // updateElement runs last, after all known content is appended.
    updateElement(element);
    return element;
  }

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    // Writes the element without the Metadata element.
    this.doSerialize(os_for_xml_generating, false);
  }

  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

    try {
      this.validate();

      // Every attribute is followed by a space, and the trim before writing drops the final one,
      // so the open tag text ends right after the last quote.
      StringBuffer strAttrs = new StringBuffer("<SemSiteState ");

      // Only Id and OwnerId go through checkXMLContent; the integers, NameSpace and the underscore
      // attributes are appended as they are.
      if (id != null) {
        strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
      }

      if (ownerId != null) {
        strAttrs.append("OwnerId=\"").append(AbstractSchema.checkXMLContent(ownerId)).append("\" ");
      }

      if (agentSweepingFailureCount != null) {
        strAttrs.append("AgentSweepingFailureCount=\"").append(agentSweepingFailureCount.toString()).append("\" ");
      }

      if (dbSizeMb != null) {
        strAttrs.append("dbSizeMb=\"").append(dbSizeMb.toString()).append("\" ");
      }

      // NameSpace is written only when non-blank; both constructors set it to "schema".
      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }

      // These four attributes are written for every object, with whatever getI, getT, getD and
      // getV return.
      strAttrs.append("_i=\"").append(this.getI()).append("\" ");
      strAttrs.append("_t=\"").append(this.getT()).append("\" ");
      strAttrs.append("_d=\"").append(this.getD()).append("\" ");
      strAttrs.append("_v=\"").append(this.getV()).append("\" ");

      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;

      Vector v = this.getChildren();
      int cNum = v.size();
      int oNum = this.getObsoleteItemCount();
      // The open tag stays unterminated until it is known whether content follows. '>' is written
      // once, before the first child, obsolete item or Metadata element, and closed records that
      // this has happened.
      if (cNum > 0 || oNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;

        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
          ObsoleteItem o = this.getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }

      // Metadata is written after the children and obsolete items, and its Owner attribute is
      // added only when non-null.
      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null) {
          if (!closed) {
            os_for_xml_generating.write('>');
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

      // With no content the element self-closes as <SemSiteState ... _v="…"/>; otherwise it ends
      // with </SemSiteState>.
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</SemSiteState>".getBytes("UTF-8"));
      }
    } catch (IOException ex1) {
      // Only the IOException message is kept; the exception itself is not chained into the
      // ValidationException.
      throw new ValidationException(ex1.getMessage());
    }
  }

}
