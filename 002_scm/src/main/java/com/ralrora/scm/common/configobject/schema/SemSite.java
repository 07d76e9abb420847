/*
 * Holds one site's configuration: a few scalar attributes, plus single-child slots kept in the
 * inherited children map under numeric keys. A site can be filled in three ways: from a SAX parse
 * (initByAttributes for the start tag, then placeSonObject for each child, with checkIntegrity
 * available to probe the required groups), from a DOM element (importFromElement), or through the
 * setters. It leaves in two ways: exportToElement builds a DOM element, and doSerialize writes XML
 * bytes. Both of these call validate() first. Every setter checks the readonly flag and marks the
 * object dirty, and setReadonly() pushes the readonly flag down to every child that is present.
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
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SemSite extends TopLevelObject implements NamedObject {

  /**
   * Fixed at 1, so any change to the serialized fields has to keep stream compatibility in mind,
   * or this value has to change along with it.
   */
  private static final long serialVersionUID = 1L;

  /**
   * id, name and creationTime are required by validate() and by both import paths. Every other
   * attribute may stay null, which means unset.
   */
  private String id;
  private String name;
  private String description;
  private String refId;
  /**
   * Parsed with Long.valueOf from decimal text and written back with toString, so "1700000000000"
   * round-trips unchanged.
   */
  private Long creationTime;
  /**
   * The three Boolean flags are tri-state: null means the attribute was absent, and the matching
   * getDef method supplies the value a caller should use in that case.
   */
  private Boolean suspended;
  private Boolean enableClientMaintenance;
  private Boolean enableSymQual;
  /**
   * Holds the stored form of the password. setOptPassword stores the output of Utility.encrypt,
   * the import paths copy the attribute text unchanged, and both export paths write the field
   * without decrypting it.
   */
  private String password;

  /**
   * Same as SemSite(true), so init() runs.
   */
  public SemSite() {
    this(true);
  }

  /**
   * The init flag only decides whether init() runs. The child groups are registered in every case,
   * after init, so every getter's children.get(key) finds a group.
   */
  public SemSite(boolean init) {
    super();
    // doSerialize writes this value as the NameSpace attribute whenever it is non-blank. With
    // "schema" set here, it is written unless a caller clears it.
    nameSpace = "schema";
    if (init) {
      init();
    }

    // Only the keys registered here are ever read by the getters. The six groups built with (1, 1)
    // are exactly the ones that validate() and checkIntegrity() insist on; the (0, 1) groups back
    // the Opt accessors.
    children.put(85, new ChildGroup(1, 1));
    children.put(86, new ChildGroup(0, 1));
    children.put(87, new ChildGroup(1, 1));
    children.put(63, new ChildGroup(1, 1));
    children.put(44, new ChildGroup(1, 1));
    children.put(65, new ChildGroup(1, 1));
    children.put(83, new ChildGroup(1, 1));
    children.put(73, new ChildGroup(0, 1));
    children.put(493, new ChildGroup(0, 1));
    children.put(496, new ChildGroup(0, 1));
    children.put(498, new ChildGroup(0, 1));
    children.put(736, new ChildGroup(0, 1));
    children.put(733, new ChildGroup(0, 1));
    children.put(806, new ChildGroup(0, 1));
    children.put(804, new ChildGroup(0, 1));
    children.put(807, new ChildGroup(0, 1));
  }

  /**
   * This literal matches the element name that importFromElement checks and that both export paths
   * write.
   */
  public String getObjectTypeName() {
    return "SemSite";
  }

  public String getId() {
    return this.id;
  }

  /**
   * Every setter in this class shares this guard. A readonly object throws Error, not an
   * Exception, so callers that catch Exception will not intercept it. setDirty runs before the
   * assignment, so the object is marked dirty even when the new value equals the old one.
   */
  public void setId(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.id = value;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.name = value;
  }

  /**
   * The Opt prefix marks an attribute that may be absent. The getter returns null when it is
   * unset, and validate() never checks it.
   */
  public String getOptDescription() {
    return this.description;
  }

  public void setOptDescription(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.description = value;
  }

  public String getOptRefId() {
    return this.refId;
  }

  public void setOptRefId(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.refId = value;
  }

  /**
   * Unlike the import paths, this setter accepts null. A null here makes validate(), and therefore
   * any export, fail until a value is set again.
   */
  public Long getCreationTime() {
    return this.creationTime;
  }

  public void setCreationTime(Long value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.creationTime = value;
  }

  /**
   * Returns a fixed default and never reads or changes the field, so getOptSuspended still returns
   * null when the flag is unset. A caller combines the two, e.g. opt != null ? opt : def gives
   * FALSE for an unset flag.
   */
  public Boolean getDefSuspended() {
    return Boolean.FALSE;
  }

  public Boolean getOptSuspended() {
    return this.suspended;
  }

  public void setOptSuspended(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.suspended = value;
  }

  /**
   * The default is TRUE here and for EnableSymQual, while Suspended defaults to FALSE. None of
   * these defaults is written out by either export path.
   */
  public Boolean getDefEnableClientMaintenance() {
    return Boolean.TRUE;
  }

  public Boolean getOptEnableClientMaintenance() {
    return this.enableClientMaintenance;
  }

  public void setOptEnableClientMaintenance(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableClientMaintenance = value;
  }

  public Boolean getDefEnableSymQual() {
    return Boolean.TRUE;
  }

  public Boolean getOptEnableSymQual() {
    return this.enableSymQual;
  }

  public void setOptEnableSymQual(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableSymQual = value;
  }

  /**
   * Decrypts the stored form on every call. A GeneralSecurityException or IOException is swallowed
   * and turned into null, so a null result alone does not show whether decryption failed.
   */
  public String getOptPassword() {
    try {
      return Utility.decrypt(this.password);
    }  catch (java.security.GeneralSecurityException e) {
      return null;
    } catch (java.io.IOException e) {
      return null;
    }
  }

  /**
   * Encrypts before storing. If encryption throws, the stack trace is printed and the previous
   * stored value stays, even though setDirty has already marked the object dirty.
   */
  public void setOptPassword(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    try {
      this.password = Utility.encrypt(value);
    }  catch (java.security.GeneralSecurityException e) {
      e.printStackTrace();
    } catch (java.io.IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the first entry of the group, or null when the group is empty. The cast relies on
   * setChild having put only this type into the group.
   */
  public SiteConsoleLogin getSiteConsoleLogin() {
    ChildGroup childGroup = children.get(85);
    if (childGroup.size()>0) {
      return (SiteConsoleLogin)childGroup.get(0);
    }
    return null;
  }

  /**
   * A null value removes the current child if there is one, and does nothing on an empty slot. A
   * non-null value goes to setChild, which picks the slot itself, since this method passes no key.
   * Every child setter below follows the same pattern.
   */
  public void setSiteConsoleLogin(SiteConsoleLogin value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      SiteConsoleLogin obj = getSiteConsoleLogin();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  /**
   * An optional child may be absent. validate() does not check it, and setReadonly and the export
   * paths skip it when it is null.
   */
  public AppLearning getOptAppLearning() {
    ChildGroup childGroup = children.get(86);
    if (childGroup.size()>0) {
      return (AppLearning)childGroup.get(0);
    }
    return null;
  }

  public void setOptAppLearning(AppLearning value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      AppLearning obj = getOptAppLearning();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public LogStorage getLogStorage() {
    ChildGroup childGroup = children.get(87);
    if (childGroup.size()>0) {
      return (LogStorage)childGroup.get(0);
    }
    return null;
  }

  public void setLogStorage(LogStorage value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      LogStorage obj = getLogStorage();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public DatabaseArray getDatabaseArray() {
    ChildGroup childGroup = children.get(63);
    if (childGroup.size()>0) {
      return (DatabaseArray)childGroup.get(0);
    }
    return null;
  }

  public void setDatabaseArray(DatabaseArray value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      DatabaseArray obj = getDatabaseArray();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public ServerArray getServerArray() {
    ChildGroup childGroup = children.get(44);
    if (childGroup.size()>0) {
      return (ServerArray)childGroup.get(0);
    }
    return null;
  }

  public void setServerArray(ServerArray value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      ServerArray obj = getServerArray();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public Replication getReplication() {
    ChildGroup childGroup = children.get(65);
    if (childGroup.size()>0) {
      return (Replication)childGroup.get(0);
    }
    return null;
  }

  public void setReplication(Replication value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      Replication obj = getReplication();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public Backup getBackup() {
    ChildGroup childGroup = children.get(83);
    if (childGroup.size()>0) {
      return (Backup)childGroup.get(0);
    }
    return null;
  }

  public void setBackup(Backup value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      Backup obj = getBackup();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public ExternalLogging getOptExternalLogging() {
    ChildGroup childGroup = children.get(73);
    if (childGroup.size()>0) {
      return (ExternalLogging)childGroup.get(0);
    }
    return null;
  }

  public void setOptExternalLogging(ExternalLogging value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      ExternalLogging obj = getOptExternalLogging();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public EnforcerGroupTree getOptEnforcerGroupTree() {
    ChildGroup childGroup = children.get(493);
    if (childGroup.size()>0) {
      return (EnforcerGroupTree)childGroup.get(0);
    }
    return null;
  }

  public void setOptEnforcerGroupTree(EnforcerGroupTree value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      EnforcerGroupTree obj = getOptEnforcerGroupTree();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public SiteObjectPool getOptSiteObjectPool() {
    ChildGroup childGroup = children.get(496);
    if (childGroup.size()>0) {
      return (SiteObjectPool)childGroup.get(0);
    }
    return null;
  }

  public void setOptSiteObjectPool(SiteObjectPool value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      SiteObjectPool obj = getOptSiteObjectPool();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public Reporting getOptReporting() {
    ChildGroup childGroup = children.get(498);
    if (childGroup.size()>0) {
      return (Reporting)childGroup.get(0);
    }
    return null;
  }

  public void setOptReporting(Reporting value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      Reporting obj = getOptReporting();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public LuConfig getOptLuConfig() {
    ChildGroup childGroup = children.get(736);
    if (childGroup.size()>0) {
      return (LuConfig)childGroup.get(0);
    }
    return null;
  }

  public void setOptLuConfig(LuConfig value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      LuConfig obj = getOptLuConfig();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public SiteDBMaintenance getOptSiteDBMaintenance() {
    ChildGroup childGroup = children.get(733);
    if (childGroup.size()>0) {
      return (SiteDBMaintenance)childGroup.get(0);
    }
    return null;
  }

  public void setOptSiteDBMaintenance(SiteDBMaintenance value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      SiteDBMaintenance obj = getOptSiteDBMaintenance();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public PrivateInsightServer getOptPrivateInsightServer() {
    ChildGroup childGroup = children.get(806);
    if (childGroup.size()>0) {
      return (PrivateInsightServer)childGroup.get(0);
    }
    return null;
  }

  public void setOptPrivateInsightServer(PrivateInsightServer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      PrivateInsightServer obj = getOptPrivateInsightServer();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public ContentAnalysisServer getOptContentAnalysisServer() {
    ChildGroup childGroup = children.get(804);
    if (childGroup.size()>0) {
      return (ContentAnalysisServer)childGroup.get(0);
    }
    return null;
  }

  public void setOptContentAnalysisServer(ContentAnalysisServer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      ContentAnalysisServer obj = getOptContentAnalysisServer();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  public TdadServer getOptTdadServer() {
    ChildGroup childGroup = children.get(807);
    if (childGroup.size()>0) {
      return (TdadServer)childGroup.get(0);
    }
    return null;
  }

  public void setOptTdadServer(TdadServer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      TdadServer obj = getOptTdadServer();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }

  /**
   * A fixed numeric type code for this class, independent of any instance state.
   */
  public int getObjectType() {
    return 35;
  }

  /**
   * Checks presence only, in this order, and stops at the first missing item, so only one problem
   * is reported per call. Attribute values and optional children are not inspected. Both export
   * paths call this, so an incomplete site cannot be exported.
   */
  public void validate() throws ValidationException {
    if (id==null) {
      throw new ValidationException("SemSite/Id: attribute is required!");
    }
    if (name==null) {
      throw new ValidationException("SemSite/Name: attribute is required!");
    }
    if (creationTime==null) {
      throw new ValidationException("SemSite/CreationTime: attribute is required!");
    }
    if (getSiteConsoleLogin()==null) {
      throw new ValidationException("SemSite/SiteConsoleLogin: attribute is required!");
    }
    if (getLogStorage()==null) {
      throw new ValidationException("SemSite/LogStorage: attribute is required!");
    }
    if (getDatabaseArray()==null) {
      throw new ValidationException("SemSite/DatabaseArray: attribute is required!");
    }
    if (getServerArray()==null) {
      throw new ValidationException("SemSite/ServerArray: attribute is required!");
    }
    if (getReplication()==null) {
      throw new ValidationException("SemSite/Replication: attribute is required!");
    }
    if (getBackup()==null) {
      throw new ValidationException("SemSite/Backup: attribute is required!");
    }
  }

  /**
   * SAX callback for each parsed child object. The instanceof chain is tested in order and the
   * first match wins; ObsoleteItem is tested first. Each branch marks the object not clean. An
   * object that matches no branch is ignored without any error.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
    if (sonObject instanceof SiteConsoleLogin) {
      // Both RuntimeException and checked exceptions are wrapped into SAXException for the parser.
      // An Error thrown by a readonly setter is neither, so it passes through unwrapped.
      try {
        setSiteConsoleLogin((SiteConsoleLogin)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof AppLearning) {
      try {
        setOptAppLearning((AppLearning)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof LogStorage) {
      try {
        setLogStorage((LogStorage)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof DatabaseArray) {
      try {
        setDatabaseArray((DatabaseArray)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof ServerArray) {
      try {
        setServerArray((ServerArray)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof Replication) {
      try {
        setReplication((Replication)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof Backup) {
      try {
        setBackup((Backup)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof ExternalLogging) {
      try {
        setOptExternalLogging((ExternalLogging)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof EnforcerGroupTree) {
      try {
        setOptEnforcerGroupTree((EnforcerGroupTree)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof SiteObjectPool) {
      try {
        setOptSiteObjectPool((SiteObjectPool)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof Reporting) {
      try {
        setOptReporting((Reporting)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof LuConfig) {
      try {
        setOptLuConfig((LuConfig)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof SiteDBMaintenance) {
      try {
        setOptSiteDBMaintenance((SiteDBMaintenance)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof PrivateInsightServer) {
      try {
        setOptPrivateInsightServer((PrivateInsightServer)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof ContentAnalysisServer) {
      try {
        setOptContentAnalysisServer((ContentAnalysisServer)sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof TdadServer) {
      try {
        setOptTdadServer((TdadServer)sonObject);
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
   * Text content between the tags is ignored, because this element carries only attributes and
   * child elements.
   */
  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * SAX path for the start tag. Fields are assigned directly, bypassing both the readonly guard
   * and setDirty. Every failure, including ValidationException, reaches the parser as a
   * SAXException, and any fields assigned before the failing attribute keep their new values.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = attris.getValue("Id");
      if (value==null) {
        throw new ValidationException("SemSite/Id: attribute is required!");
      }
      this.id = value;
      value = attris.getValue("Name");
      if (value==null) {
        throw new ValidationException("SemSite/Name: attribute is required!");
      }
      this.name = value;
      value = attris.getValue("Description");
      if (value!=null) {
        this.description = value;
      }
      value = attris.getValue("RefId");
      if (value!=null) {
        this.refId = value;
      }
      // For example, "1700000000000" becomes a Long, while "12.5" or "" throws
      // NumberFormatException, which is rethrown as ValidationException with the bad value in the
      // message.
      value = attris.getValue("CreationTime");
      if (value==null) {
        throw new ValidationException("SemSite/CreationTime: attribute is required!");
      } else {
        try {
          this.creationTime = Long.valueOf(value);
        } catch (RuntimeException e) {
          throw new ValidationException("SemSite/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
        } catch (Exception e) {
          throw new ValidationException("SemSite/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }
      // Only the exact text "1" gives true; "0", "true" or "yes" all give false. An absent
      // attribute leaves the field as it was, which is null on a fresh object.
      value = attris.getValue("Suspended");
      if (value!=null) {
        this.suspended = "1".equals(value) ? true : false;
      }
      value = attris.getValue("EnableClientMaintenance");
      if (value!=null) {
        this.enableClientMaintenance = "1".equals(value) ? true : false;
      }
      value = attris.getValue("EnableSymQual");
      if (value!=null) {
        this.enableSymQual = "1".equals(value) ? true : false;
      }
      // The text is stored without calling encrypt, so the document must already carry the stored
      // form that getOptPassword can decrypt.
      value = attris.getValue("Password");
      if (value!=null) {
        this.password = value;
      }
      // readElement runs only after every SemSite attribute has been read and checked.
      readElement(attris);
    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Calls super first, then marks each present child and then each obsolete item, so the whole
   * subtree becomes readonly. Absent optional children are skipped.
   */
  public void setReadonly() {
    super.setReadonly();
    if (getSiteConsoleLogin()!=null) {
      getSiteConsoleLogin().setReadonly();
    }
    if (getOptAppLearning()!=null) {
      getOptAppLearning().setReadonly();
    }
    if (getLogStorage()!=null) {
      getLogStorage().setReadonly();
    }
    if (getDatabaseArray()!=null) {
      getDatabaseArray().setReadonly();
    }
    if (getServerArray()!=null) {
      getServerArray().setReadonly();
    }
    if (getReplication()!=null) {
      getReplication().setReadonly();
    }
    if (getBackup()!=null) {
      getBackup().setReadonly();
    }
    if (getOptExternalLogging()!=null) {
      getOptExternalLogging().setReadonly();
    }
    if (getOptEnforcerGroupTree()!=null) {
      getOptEnforcerGroupTree().setReadonly();
    }
    if (getOptSiteObjectPool()!=null) {
      getOptSiteObjectPool().setReadonly();
    }
    if (getOptReporting()!=null) {
      getOptReporting().setReadonly();
    }
    if (getOptLuConfig()!=null) {
      getOptLuConfig().setReadonly();
    }
    if (getOptSiteDBMaintenance()!=null) {
      getOptSiteDBMaintenance().setReadonly();
    }
    if (getOptPrivateInsightServer()!=null) {
      getOptPrivateInsightServer().setReadonly();
    }
    if (getOptContentAnalysisServer()!=null) {
      getOptContentAnalysisServer().setReadonly();
    }
    if (getOptTdadServer()!=null) {
      getOptTdadServer().setReadonly();
    }
    for (int i=0;i<getObsoleteItemCount();i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  /**
   * Only checks that each required group is registered and is a ChildGroup; a null or a wrong
   * type ends in the catch. It does not check that the group is non-empty, which validate() does.
   */
  public void checkIntegrity() throws SAXException {
    try {
      // Only the six required keys are probed here; the optional keys are not checked at all.
      children.get(85).size();
    } catch (Throwable t) {
      throw new SAXException("SemSite: can't import element == SiteConsoleLogin!");
    }
    try {
      children.get(87).size();
    } catch (Throwable t) {
      throw new SAXException("SemSite: can't import element == LogStorage!");
    }
    try {
      children.get(63).size();
    } catch (Throwable t) {
      throw new SAXException("SemSite: can't import element == DatabaseArray!");
    }
    try {
      children.get(44).size();
    } catch (Throwable t) {
      throw new SAXException("SemSite: can't import element == ServerArray!");
    }
    try {
      children.get(65).size();
    } catch (Throwable t) {
      throw new SAXException("SemSite: can't import element == Replication!");
    }
    try {
      children.get(83).size();
    } catch (Throwable t) {
      throw new SAXException("SemSite: can't import element == Backup!");
    }
  }

  /**
   * DOM import path. The element name must be exactly "SemSite". Attributes follow the same
   * required, optional and "1"-only boolean rules as initByAttributes, but errors surface directly
   * as ValidationException.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"SemSite".equals(element.getNodeName())) {
      throw new ValidationException("SemSite: can't import element(" + element.getNodeName() + ")!");
    }
    String value = XMLHelper.getAttribute(element, "Id");
    if (value==null) {
      throw new ValidationException("SemSite/Id: attribute is required!");
    }
    this.id = value;
    value = XMLHelper.getAttribute(element, "Name");
    if (value==null) {
      throw new ValidationException("SemSite/Name: attribute is required!");
    }
    this.name = value;
    value = XMLHelper.getAttribute(element, "Description");
    if (value!=null) {
      this.description = value;
    }
    value = XMLHelper.getAttribute(element, "RefId");
    if (value!=null) {
      this.refId = value;
    }
    value = XMLHelper.getAttribute(element, "CreationTime");
    if (value==null) {
      throw new ValidationException("SemSite/CreationTime: attribute is required!");
    } else {
      try {
        this.creationTime = Long.valueOf(value);
      } catch (RuntimeException e) {
        throw new ValidationException("SemSite/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
      } catch (Exception e) {
        throw new ValidationException("SemSite/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "Suspended");
    if (value!=null) {
      this.suspended = "1".equals(value) ? true : false;
    }
    value = XMLHelper.getAttribute(element, "EnableClientMaintenance");
    if (value!=null) {
      this.enableClientMaintenance = "1".equals(value) ? true : false;
    }
    value = XMLHelper.getAttribute(element, "EnableSymQual");
    if (value!=null) {
      this.enableSymQual = "1".equals(value) ? true : false;
    }
    value = XMLHelper.getAttribute(element, "Password");
    if (value!=null) {
      this.password = value;
    }
    // A required child must occur exactly once: zero or two matching elements both throw.
    // Attributes assigned above keep their values after the throw.
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SiteConsoleLogin");
    if (v.size() != 1) {
      throw new ValidationException("SemSite/SiteConsoleLogin: element is require!");
    }
    SiteConsoleLogin siteConsoleLoginObj = new SiteConsoleLogin();
    siteConsoleLoginObj.importFromElement(v.get(0));
    // Unlike the attribute assignments above, child placement goes through the setters and their
    // readonly guard. Importing into a readonly object therefore throws Error here, after the
    // attributes have already been overwritten.
    setSiteConsoleLogin(siteConsoleLoginObj);
    // For an optional child, only the first matching element is imported; any further ones are
    // ignored without error.
    v = XMLHelper.getChildElementByName(element, "AppLearning");
    if (v.size() > 0) {
      AppLearning appLearningObj = new AppLearning();
      appLearningObj.importFromElement(v.get(0));
      setOptAppLearning(appLearningObj);
    }
    v = XMLHelper.getChildElementByName(element, "LogStorage");
    if (v.size() != 1) {
      throw new ValidationException("SemSite/LogStorage: element is require!");
    }
    LogStorage logStorageObj = new LogStorage();
    logStorageObj.importFromElement(v.get(0));
    setLogStorage(logStorageObj);
    v = XMLHelper.getChildElementByName(element, "DatabaseArray");
    if (v.size() != 1) {
      throw new ValidationException("SemSite/DatabaseArray: element is require!");
    }
    DatabaseArray databaseArrayObj = new DatabaseArray();
    databaseArrayObj.importFromElement(v.get(0));
    setDatabaseArray(databaseArrayObj);
    v = XMLHelper.getChildElementByName(element, "ServerArray");
    if (v.size() != 1) {
      throw new ValidationException("SemSite/ServerArray: element is require!");
    }
    ServerArray serverArrayObj = new ServerArray();
    serverArrayObj.importFromElement(v.get(0));
    setServerArray(serverArrayObj);
    v = XMLHelper.getChildElementByName(element, "Replication");
    if (v.size() != 1) {
      throw new ValidationException("SemSite/Replication: element is require!");
    }
    Replication replicationObj = new Replication();
    replicationObj.importFromElement(v.get(0));
    setReplication(replicationObj);
    v = XMLHelper.getChildElementByName(element, "Backup");
    if (v.size() != 1) {
      throw new ValidationException("SemSite/Backup: element is require!");
    }
    Backup backupObj = new Backup();
    backupObj.importFromElement(v.get(0));
    setBackup(backupObj);
    v = XMLHelper.getChildElementByName(element, "ExternalLogging");
    if (v.size() > 0) {
      ExternalLogging externalLoggingObj = new ExternalLogging();
      externalLoggingObj.importFromElement(v.get(0));
      setOptExternalLogging(externalLoggingObj);
    }
    v = XMLHelper.getChildElementByName(element, "EnforcerGroupTree");
    if (v.size() > 0) {
      EnforcerGroupTree enforcerGroupTreeObj = new EnforcerGroupTree();
      enforcerGroupTreeObj.importFromElement(v.get(0));
      setOptEnforcerGroupTree(enforcerGroupTreeObj);
    }
    v = XMLHelper.getChildElementByName(element, "SiteObjectPool");
    if (v.size() > 0) {
      SiteObjectPool siteObjectPoolObj = new SiteObjectPool();
      siteObjectPoolObj.importFromElement(v.get(0));
      setOptSiteObjectPool(siteObjectPoolObj);
    }
    v = XMLHelper.getChildElementByName(element, "Reporting");
    if (v.size() > 0) {
      Reporting reportingObj = new Reporting();
      reportingObj.importFromElement(v.get(0));
      setOptReporting(reportingObj);
    }
    v = XMLHelper.getChildElementByName(element, "LuConfig");
    if (v.size() > 0) {
      LuConfig luConfigObj = new LuConfig();
      luConfigObj.importFromElement(v.get(0));
      setOptLuConfig(luConfigObj);
    }
    v = XMLHelper.getChildElementByName(element, "SiteDBMaintenance");
    if (v.size() > 0) {
      SiteDBMaintenance siteDBMaintenanceObj = new SiteDBMaintenance();
      siteDBMaintenanceObj.importFromElement(v.get(0));
      setOptSiteDBMaintenance(siteDBMaintenanceObj);
    }
    v = XMLHelper.getChildElementByName(element, "PrivateInsightServer");
    if (v.size() > 0) {
      PrivateInsightServer privateInsightServerObj = new PrivateInsightServer();
      privateInsightServerObj.importFromElement(v.get(0));
      setOptPrivateInsightServer(privateInsightServerObj);
    }
    v = XMLHelper.getChildElementByName(element, "ContentAnalysisServer");
    if (v.size() > 0) {
      ContentAnalysisServer contentAnalysisServerObj = new ContentAnalysisServer();
      contentAnalysisServerObj.importFromElement(v.get(0));
      setOptContentAnalysisServer(contentAnalysisServerObj);
    }
    v = XMLHelper.getChildElementByName(element, "TdadServer");
    if (v.size() > 0) {
      TdadServer tdadServerObj = new TdadServer();
      tdadServerObj.importFromElement(v.get(0));
      setOptTdadServer(tdadServerObj);
    }
    // DeletedI is required on each ObsoleteItem. DeletedT is optional and parsed as a long, so
    // "42" gives 42, and "x" throws ValidationException carrying the parser's message.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i=0;i<obsoleteItems.size();i++) {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("SemSite/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch(Exception ex) {
          throw new ValidationException("SemSite/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    // readElement and setClean(false) run last, only after every attribute, child and obsolete
    // item has been placed.
    readElement(element);
    setClean(false);
  }

  /**
   * validate() runs first, so a missing required item throws before any element is created.
   * Attributes are written only when non-null, and booleans are written as "1" or "0", which the
   * import paths read back unchanged.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("SemSite");
    if (id!=null) {
      element.setAttribute("Id", id);
    }
    if (name!=null) {
      element.setAttribute("Name", name);
    }
    if (description!=null) {
      element.setAttribute("Description", description);
    }
    if (refId!=null) {
      element.setAttribute("RefId", refId);
    }
    if (creationTime!=null) {
      element.setAttribute("CreationTime", creationTime.toString());
    }
    if (suspended!=null) {
      element.setAttribute("Suspended", suspended ? "1" : "0");
    }
    if (enableClientMaintenance!=null) {
      element.setAttribute("EnableClientMaintenance", enableClientMaintenance ? "1" : "0");
    }
    if (enableSymQual!=null) {
      element.setAttribute("EnableSymQual", enableSymQual ? "1" : "0");
    }
    if (password!=null) {
      element.setAttribute("Password", password);
    }
    // Children are appended in the order getChildren returns them, each built by its own
    // exportToElement, which may throw ValidationException partway through.
    Vector<?> v = getChildren();
    for (int i=0; i<v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for (int i=0; i<getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 is treated as unset and left out. The import path calls setDeletedT only
      // when the attribute is present.
      if (o.getDeletedT() != -1) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    // updateElement runs on the complete element, after all attributes and children have been
    // added.
    updateElement(element);
    return element;
  }

  /**
   * Serializes without the Metadata element.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }

  /**
   * Streams UTF-8 XML text without building a DOM. String attributes pass through checkXMLContent,
   * while the time, the flags and the four underscore attributes are written as they are.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    try {
      validate();
      StringBuffer strAttrs = new StringBuffer("<SemSite ");
      if (id != null) {
        strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
      }
      if (name != null) {
        strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
      }
      if (description != null) {
        strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
      }
      if (refId != null) {
        strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
      }
      if (creationTime != null) {
        strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
      }
      if (suspended != null) {
        strAttrs.append("Suspended=").append(suspended ? "\"1\" " : "\"0\" ");
      }
      if (enableClientMaintenance != null) {
        strAttrs.append("EnableClientMaintenance=").append(enableClientMaintenance ? "\"1\" " : "\"0\" ");
      }
      if (enableSymQual != null) {
        strAttrs.append("EnableSymQual=").append(enableSymQual ? "\"1\" " : "\"0\" ");
      }
      if (password != null) {
        strAttrs.append("Password=\"").append(AbstractSchema.checkXMLContent(password)).append("\" ");
      }
      // NameSpace is written only when it is non-blank; a value of "  " is skipped.
      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      // These four attributes are written on every call, whatever values the getters return.
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      // trim removes the trailing space left after the last attribute. The start tag is still open
      // at this point, so it is ended below by either '>' or "/>".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // '>' is written only when there are children or obsolete items. The closed flag records
      // whether the start tag has been ended this way, and that decides the closing form at the
      // end.
      if (cNum > 0 || oNum > 0) {
        os_for_xml_generating.write('>');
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

      // Metadata goes after all children. If nothing has ended the start tag yet, it ends it here:
      // with no children and no obsolete items, the output is ">", then "<Metadata .../>", then
      // "</SemSite>".
      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null) {
          if (!closed) {
            os_for_xml_generating.write('>');
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }

      // With no children, no obsolete items and no metadata, the element self-closes as "/>".
      // Otherwise it gets a full end tag.
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</SemSite>".getBytes("UTF-8"));
      }
    } catch (IOException e) {
      // The IOException message is carried into a ValidationException, and any bytes already
      // written stay in the stream.
      throw new ValidationException(e.getMessage());
    }
  }
}
