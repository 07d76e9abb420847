/*
 * Holds one ExternalCommunication configuration node: a set of tri-state Boolean flags, an integer
 * server type stored as 0 or 1 but written as the text ATP or INSIGHT, and six kinds of child
 * objects kept in the inherited children map under numeric keys. Values come in either from a SAX
 * parse, with initByAttributes taking the tag's attributes and placeSonObject taking each parsed
 * child, or from a DOM element through importFromElement. They go out either as a DOM element from
 * exportToElement or as UTF-8 XML text written to a stream by doSerialize. Flags are written as
 * "1" or "0", are read back as TRUE only for the exact string "1", and are left out of both
 * outputs while null. The setters and adders refuse changes with an Error once isReadonly() is
 * true, and setReadonly passes that state on to each held child and obsolete item.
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

/**
 * Boxed fields give each option three states. Null means nothing is stored, and both export paths
 * then skip the attribute. TRUE and FALSE are written as "1" and "0". Each option pairs a getDef
 * method, which returns a fixed default, with getOpt and setOpt methods that read and write only
 * the stored field.
 */
public class ExternalCommunication extends ConfigObject {
  /**
   * Java serialization compares this value when an instance is read back, so it has to change if
   * the field layout stops being compatible.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * These are the only two server-type numbers the text conversions accept: 0 maps to "ATP" and 1
   * maps to "INSIGHT" in both directions.
   */
  public static final Integer ATP = 0;
  public static final Integer INSIGHT = 1;
  
  /**
   * When this field is null, getOptEnable returns null rather than the getDefEnable value, and
   * neither export method writes an Enable attribute.
   */
  private Boolean enable;
  private Boolean enableSubmissions;
  private Boolean enableMrCleanSubmissions;
  private Boolean enableAVSubmissions;
  private Boolean enableAVSilentSubmissions;
  private Boolean enableSONARBadSubmissions;
  private Boolean enableSONARGoodSubmissions;
  private Boolean enableSONARAdvGoodSubmissions;
  private Boolean enableIntrusionPrevSubmissions;
  private Boolean enableClientDataSubmissions;
  private Boolean enableFileSubmissions;
  private Boolean enableStatPings;
  /**
   * Lock flags are parsed and printed with the same "1"/"0" rule as the enable flags, and each
   * getDefLock method returns FALSE.
   */
  private Boolean lockEnableSubmissions;
  private Boolean lockEnableAVSubmissions;
  private Boolean lockEnableAVSilentSubmissions;
  private Boolean lockEnableSONARBadSubmissions;
  private Boolean lockEnableSONARGoodSubmissions;
  private Boolean lockEnableSONARAdvGoodSubmissions;
  private Boolean lockEnableIntrusionPrevSubmissions;
  private Boolean lockEnableClientDataSubmissions;
  private Boolean lockEnableFileSubmissions;
  /**
   * EnableReputation defaults to TRUE and its lock flag defaults to FALSE, the same pairing as the
   * submission options.
   */
  private Boolean enableReputation;
  private Boolean lockEnableReputation;
  /**
   * Can hold 0, 1, null, or any other Integer given to setOptPrivateInsightServerType. A number
   * outside 0 and 1 is only rejected when getOptPrivateInsightServerTypeValue converts it, which
   * both export methods do.
   */
  private Integer privateInsightServerType;
  private Boolean enablePrivateInsightServer;
  private Boolean enableFailoverToSymantecServer;
  
  /**
   * Same as new ExternalCommunication(true), so init() runs before the child groups are
   * registered.
   */
  public ExternalCommunication() {
    this(true);
  }
  
  
  /**
   * Passing false skips init(), but the child groups are still registered, and every child
   * accessor below depends on them.
   */
  public ExternalCommunication(boolean needInit) {
    // doSerialize writes this value as the NameSpace attribute whenever it is non-blank after
    // trimming, so with this default that attribute appears.
    this.nameSpace = "schema";
    if (needInit) {
      init();
    }
    // Keys 708, 709, 710, 280 and 712 are the groups read by the LuHttpProxy, LuHttpsProxy,
    // LuFtpProxy, MacProxySettings and AmlLowBandwidth accessors, which only ever look at index 0.
    // Those accessors call size() on the looked-up group without a null check, so a key left out
    // here would make them throw NullPointerException.
    this.children.put(new Integer(708), new ChildGroup(0, 1));
    this.children.put(new Integer(709), new ChildGroup(0, 1));
    this.children.put(new Integer(710), new ChildGroup(0, 1));
    this.children.put(new Integer(280), new ChildGroup(0, 1));
    // Key 805 backs the PrivateInsightServerGroup list. It is the only group given
    // Integer.MAX_VALUE rather than 1 as its second argument, and its accessors index and iterate
    // the whole group instead of reading just index 0.
    this.children.put(new Integer(805), new ChildGroup(0, 2147483647));
    this.children.put(new Integer(712), new ChildGroup(0, 1));
  }
  
  /**
   * Returns the tag name that importFromElement requires and that both export methods write.
   */
  @Override
  public String getObjectTypeName() { return "ExternalCommunication"; }
  
  /**
   * getOptEnable never falls back to this default, so a caller that needs the effective value has
   * to combine the two itself.
   */
  public Boolean getDefEnable() {
    return Boolean.TRUE;
  }

  
  public Boolean getOptEnable() {
    return this.enable;
  }

  
  /**
   * The setters share one pattern. On a readonly object they throw java.lang.Error, which a catch
   * of Exception does not intercept; otherwise setDirty() runs before the field changes. Null is
   * accepted and clears the option, so it drops out of the output.
   */
  public void setOptEnable(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enable = value;
  }

  
  public Boolean getDefEnableSubmissions() {
    return Boolean.TRUE;
  }

  
  public Boolean getOptEnableSubmissions() {
    return this.enableSubmissions;
  }

  
  public void setOptEnableSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableSubmissions = value;
  }

  
  public Boolean getDefEnableMrCleanSubmissions() {
    return Boolean.TRUE;
  }

  
  public Boolean getOptEnableMrCleanSubmissions() {
    return this.enableMrCleanSubmissions;
  }

  
  public void setOptEnableMrCleanSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableMrCleanSubmissions = value;
  }

  
  public Boolean getDefEnableAVSubmissions() {
    return Boolean.TRUE;
  }

  
  public Boolean getOptEnableAVSubmissions() {
    return this.enableAVSubmissions;
  }

  
  public void setOptEnableAVSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableAVSubmissions = value;
  }

  
  public Boolean getDefEnableAVSilentSubmissions() {
    return Boolean.TRUE;
  }

  
  public Boolean getOptEnableAVSilentSubmissions() {
    return this.enableAVSilentSubmissions;
  }

  
  public void setOptEnableAVSilentSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableAVSilentSubmissions = value;
  }

  
  public Boolean getDefEnableSONARBadSubmissions() {
    return Boolean.TRUE;
  }

  
  public Boolean getOptEnableSONARBadSubmissions() {
    return this.enableSONARBadSubmissions;
  }

  
  public void setOptEnableSONARBadSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableSONARBadSubmissions = value;
  }

  
  public Boolean getDefEnableSONARGoodSubmissions() {
    return Boolean.TRUE;
  }

  
  public Boolean getOptEnableSONARGoodSubmissions() {
    return this.enableSONARGoodSubmissions;
  }

  
  public void setOptEnableSONARGoodSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableSONARGoodSubmissions = value;
  }

  
  public Boolean getDefEnableSONARAdvGoodSubmissions() {
    return Boolean.TRUE;
  }

  
  public Boolean getOptEnableSONARAdvGoodSubmissions() {
    return this.enableSONARAdvGoodSubmissions;
  }

  
  public void setOptEnableSONARAdvGoodSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableSONARAdvGoodSubmissions = value;
  }

  
  public Boolean getDefEnableIntrusionPrevSubmissions() {
    return Boolean.TRUE;
  }

  
  public Boolean getOptEnableIntrusionPrevSubmissions() {
    return this.enableIntrusionPrevSubmissions;
  }

  
  public void setOptEnableIntrusionPrevSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableIntrusionPrevSubmissions = value;
  }

  
  /**
   * This is the only getDefEnable…Submissions method in this class that returns FALSE; the others
   * return TRUE.
   */
  public Boolean getDefEnableClientDataSubmissions() {
    return Boolean.FALSE;
  }

  
  public Boolean getOptEnableClientDataSubmissions() {
    return this.enableClientDataSubmissions;
  }

  
  public void setOptEnableClientDataSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableClientDataSubmissions = value;
  }

  
  public Boolean getDefEnableFileSubmissions() {
    return Boolean.TRUE;
  }

  
  public Boolean getOptEnableFileSubmissions() {
    return this.enableFileSubmissions;
  }

  
  public void setOptEnableFileSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableFileSubmissions = value;
  }

  
  public Boolean getDefEnableStatPings() {
    return Boolean.TRUE;
  }

  
  public Boolean getOptEnableStatPings() {
    return this.enableStatPings;
  }

  
  public void setOptEnableStatPings(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableStatPings = value;
  }

  
  /**
   * Every getDefLock method in this class returns FALSE, including the reputation lock further
   * down.
   */
  public Boolean getDefLockEnableSubmissions() {
    return Boolean.FALSE;
  }

  
  public Boolean getOptLockEnableSubmissions() {
    return this.lockEnableSubmissions;
  }

  
  public void setOptLockEnableSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.lockEnableSubmissions = value;
  }

  
  public Boolean getDefLockEnableAVSubmissions() {
    return Boolean.FALSE;
  }

  
  public Boolean getOptLockEnableAVSubmissions() {
    return this.lockEnableAVSubmissions;
  }

  
  public void setOptLockEnableAVSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.lockEnableAVSubmissions = value;
  }

  
  public Boolean getDefLockEnableAVSilentSubmissions() {
    return Boolean.FALSE;
  }

  
  public Boolean getOptLockEnableAVSilentSubmissions() {
    return this.lockEnableAVSilentSubmissions;
  }

  
  public void setOptLockEnableAVSilentSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.lockEnableAVSilentSubmissions = value;
  }

  
  public Boolean getDefLockEnableSONARBadSubmissions() {
    return Boolean.FALSE;
  }

  
  public Boolean getOptLockEnableSONARBadSubmissions() {
    return this.lockEnableSONARBadSubmissions;
  }

  
  public void setOptLockEnableSONARBadSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.lockEnableSONARBadSubmissions = value;
  }

  
  public Boolean getDefLockEnableSONARGoodSubmissions() {
    return Boolean.FALSE;
  }

  
  public Boolean getOptLockEnableSONARGoodSubmissions() {
    return this.lockEnableSONARGoodSubmissions;
  }

  
  public void setOptLockEnableSONARGoodSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.lockEnableSONARGoodSubmissions = value;
  }

  
  public Boolean getDefLockEnableSONARAdvGoodSubmissions() {
    return Boolean.FALSE;
  }

  
  public Boolean getOptLockEnableSONARAdvGoodSubmissions() {
    return this.lockEnableSONARAdvGoodSubmissions;
  }

  
  public void setOptLockEnableSONARAdvGoodSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.lockEnableSONARAdvGoodSubmissions = value;
  }

  
  public Boolean getDefLockEnableIntrusionPrevSubmissions() {
    return Boolean.FALSE;
  }

  
  public Boolean getOptLockEnableIntrusionPrevSubmissions() {
    return this.lockEnableIntrusionPrevSubmissions;
  }

  
  public void setOptLockEnableIntrusionPrevSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.lockEnableIntrusionPrevSubmissions = value;
  }

  
  public Boolean getDefLockEnableClientDataSubmissions() {
    return Boolean.FALSE;
  }

  
  public Boolean getOptLockEnableClientDataSubmissions() {
    return this.lockEnableClientDataSubmissions;
  }

  
  public void setOptLockEnableClientDataSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.lockEnableClientDataSubmissions = value;
  }

  
  public Boolean getDefLockEnableFileSubmissions() {
    return Boolean.FALSE;
  }

  
  public Boolean getOptLockEnableFileSubmissions() {
    return this.lockEnableFileSubmissions;
  }

  
  public void setOptLockEnableFileSubmissions(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.lockEnableFileSubmissions = value;
  }

  
  public Boolean getDefEnableReputation() {
    return Boolean.TRUE;
  }

  
  public Boolean getOptEnableReputation() {
    return this.enableReputation;
  }

  
  public void setOptEnableReputation(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableReputation = value;
  }

  
  public Boolean getDefLockEnableReputation() {
    return Boolean.FALSE;
  }

  
  public Boolean getOptLockEnableReputation() {
    return this.lockEnableReputation;
  }

  
  public void setOptLockEnableReputation(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.lockEnableReputation = value;
  }

  
  /**
   * The default type is ATP, which is stored as the Integer 0.
   */
  public Integer getDefPrivateInsightServerType() {
    return ATP;
  }

  
  public Integer getOptPrivateInsightServerType() {
    return this.privateInsightServerType;
  }


  
  /**
   * Converts the stored number to attribute text. Null gives null, 0 gives "ATP" and 1 gives
   * "INSIGHT". Any other number throws ValidationException with that number in the message; for
   * example, 2 stored through setOptPrivateInsightServerType makes this throw.
   */
  public String getOptPrivateInsightServerTypeValue()
    throws ValidationException {
    if (this.privateInsightServerType == null) {
      return null;
    }
    String s = null;
    // The case labels use the literals 0 and 1 and must stay in step with the ATP and INSIGHT
    // constants above.
    switch (this.privateInsightServerType.intValue()) {
    case 0: 
      s = "ATP";
      break;
    case 1: 
      s = "INSIGHT";
      break;
    default: 
      throw new ValidationException(
	  "ExternalCommunication/PrivateInsightServerType: invalid attribute value:" +
	  this.privateInsightServerType.intValue() + "!");
    }
    return s;
  }

  
  /**
   * Accepts any Integer with no range check; a bad value only surfaces later, when it is converted
   * to text during export.
   */
  public void setOptPrivateInsightServerType(Integer value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.privateInsightServerType = value;
  }

  
  /**
   * Parses the attribute text. "ATP" stores 0 and "INSIGHT" stores 1; null clears the field.
   * Unlike the Integer setter, this method assigns the field without calling setDirty.
   * initByAttributes and importFromElement both pass parsed attribute text through here.
   */
  public void setOptPrivateInsightServerTypeValue(String value)
    throws ValidationException {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    // The readonly check above still applies when the value is null.
    if (value == null) {
      this.privateInsightServerType = null;
      return;
    }
    // Matching uses String.equals, so it is exact and case-sensitive: "atp" or "" falls through to
    // the exception, and the field keeps its previous value.
    if ("ATP".equals(value))
      this.privateInsightServerType = ATP;
    else if ("INSIGHT".equals(value))
      this.privateInsightServerType = INSIGHT;
    else {
      throw new ValidationException(
	  "ExternalCommunication/PrivateInsightServerType: invalid attribute value:" +
	  value + "!");
    }
  }

  

  
  /**
   * Defaults to FALSE, while the failover option below defaults to TRUE.
   */
  public Boolean getDefEnablePrivateInsightServer() {
    return Boolean.FALSE;
  }

  
  public Boolean getOptEnablePrivateInsightServer() {
    return this.enablePrivateInsightServer;
  }

  
  public void setOptEnablePrivateInsightServer(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enablePrivateInsightServer = value;
  }

  
  public Boolean getDefEnableFailoverToSymantecServer() {
    return Boolean.TRUE;
  }

  
  public Boolean getOptEnableFailoverToSymantecServer() {
    return this.enableFailoverToSymantecServer;
  }

  
  public void setOptEnableFailoverToSymantecServer(Boolean value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enableFailoverToSymantecServer = value;
  }




  
  /**
   * Returns the object at index 0 of group 708, or null when the group is empty. The cast assumes
   * only LuHttpProxy objects are placed in that group.
   */
  public LuHttpProxy getOptLuHttpProxy() {
    ChildGroup childGroup = this.children.get(new Integer(708));
    if (childGroup.size() > 0) {
      return (LuHttpProxy) childGroup.get(0);
    }
    return null;
  }

  
  /**
   * Null removes the current object, if there is one, through removeChild; a non-null value goes
   * to the inherited setChild. The readonly check comes first and covers both branches.
   */
  public void setOptLuHttpProxy(LuHttpProxy value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      // The object to remove is found through the getter, so whatever sits at index 0 is the one
      // removed; with an empty group nothing happens.
      LuHttpProxy obj = getOptLuHttpProxy();
      if (obj != null)
	removeChild(obj);
    } else {
      setChild(value);
    }
  }

  
  public LuHttpsProxy getOptLuHttpsProxy() {
    ChildGroup childGroup = this.children.get(new Integer(709));
    if (childGroup.size() > 0) {
      return (LuHttpsProxy) childGroup.get(0);
    }
    return null;
  }

  
  /**
   * Follows the same rule as setOptLuHttpProxy: null removes whatever is at index 0 of group 709,
   * and anything else goes to setChild.
   */
  public void setOptLuHttpsProxy(LuHttpsProxy value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      LuHttpsProxy obj = getOptLuHttpsProxy();
      if (obj != null)
	removeChild(obj);
    } else {
      setChild(value);
    }
  }

  
  public LuFtpProxy getOptLuFtpProxy() {
    ChildGroup childGroup = this.children.get(new Integer(710));
    if (childGroup.size() > 0) {
      return (LuFtpProxy) childGroup.get(0);
    }
    return null;
  }

  
  /**
   * Follows the same null-removes rule for group 710.
   */
  public void setOptLuFtpProxy(LuFtpProxy value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      LuFtpProxy obj = getOptLuFtpProxy();
      if (obj != null)
	removeChild(obj);
    } else {
      setChild(value);
    }
  }

  
  public MacProxySettings getOptMacProxySettings() {
    // The group is found because the constructor registers key 280.
    ChildGroup childGroup = this.children.get(new Integer(280));
    if (childGroup.size() > 0) {
      return (MacProxySettings) childGroup.get(0);
    }
    return null;
  }

  
  /**
   * Follows the same null-removes rule for group 280.
   */
  public void setOptMacProxySettings(MacProxySettings value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      MacProxySettings obj = getOptMacProxySettings();
      if (obj != null)
	removeChild(obj);
    } else {
      setChild(value);
    }
  }

  
  /**
   * Adds through addChild without an index. placeSonObject and importFromElement call this
   * overload once per parsed group, in the order they meet the groups.
   */
  public void addPrivateInsightServerGroup(PrivateInsightServerGroup value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    addChild(value);
  }

  
  /**
   * Inserts at an index through addChild(index, value); which indexes are valid is decided there.
   */
  public void addPrivateInsightServerGroup(int index, PrivateInsightServerGroup value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    addChild(index, value);
  }

  
  /**
   * Builds a new Vector on each call, so adding to or removing from the returned list leaves the
   * stored group unchanged. The elements are the stored objects themselves, so changing one of
   * them does change the stored state.
   */
  public Vector<PrivateInsightServerGroup> getPrivateInsightServerGroup() {
    Vector<PrivateInsightServerGroup> v = new Vector<PrivateInsightServerGroup>();
    ChildGroup cg = children.get(new Integer(805));
    for (Transportable child : cg) {
      v.add((PrivateInsightServerGroup)child);
    }
    return v;
  }

  
  /**
   * setReadonly uses this count together with getPrivateInsightServerGroup(int) to reach each
   * group.
   */
  public int getPrivateInsightServerGroupCount() {
    ChildGroup childGroup = this.children.get(new Integer(805));
    return childGroup.size();
  }

  
  public PrivateInsightServerGroup getPrivateInsightServerGroup(int index) {
    ChildGroup childGroup = this.children.get(new Integer(805));
    return (PrivateInsightServerGroup)childGroup.get(index);
  }

  
  /**
   * Replaces the entry at an index through setChild(index, value), after the readonly check.
   */
  public void setPrivateInsightServerGroup(int index, PrivateInsightServerGroup value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    setChild(index, value);
  }

  
  public void removePrivateInsightServerGroup(PrivateInsightServerGroup value) {
    removeChild(value);
  }

  
  /**
   * Returns the object at index 0 of group 712, or null when that group is empty.
   */
  public AmlLowBandwidth getOptAmlLowBandwidth() {
    ChildGroup childGroup = this.children.get(new Integer(712));
    if (childGroup.size() > 0) {
      return (AmlLowBandwidth) childGroup.get(0);
    }
    return null;
  }

  
  /**
   * Follows the same null-removes rule as the other single-child setters, for group 712.
   */
  public void setOptAmlLowBandwidth(AmlLowBandwidth value) {
    if (isReadonly()) {
      throw new Error(
	  "The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      AmlLowBandwidth obj = getOptAmlLowBandwidth();
      if (obj != null)
	removeChild(obj);
    } else {
      setChild(value);
    }
  }


  @Override
  public int getObjectType() {
    return 279;
  }

  /**
   * Performs no checks. exportToElement and doSerialize both call it before producing output, so
   * any check added here will gate both export paths.
   */
  @Override
  public void validate() throws ValidationException {
  }

  /**
   * Receives each child object built during a SAX parse. It dispatches on runtime type, stores the
   * object through the matching setter or adder, and then calls setClean(false). ObsoleteItem is
   * tested first, and an object of any type not listed below is ignored without error.
   */
  @Override
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem) sonObject);
      setClean(false);
      return;
    }
    // Exceptions from the setter are rethrown as SAXException so the parser reports them. The
    // Error that a readonly object throws is not an Exception, so it passes through both catch
    // clauses unwrapped.
    if (sonObject instanceof LuHttpProxy) {
      try {
	setOptLuHttpProxy((LuHttpProxy) sonObject);
	setClean(false);
      } catch (RuntimeException e) {
	throw new SAXException(e);
      } catch (Exception e) {
	throw new SAXException(e);
      }
      return;
    }
    if (sonObject instanceof LuHttpsProxy) {
      try {
	setOptLuHttpsProxy((LuHttpsProxy) sonObject);
	setClean(false);
      } catch (RuntimeException e) {
	throw new SAXException(e);
      } catch (Exception e) {
	throw new SAXException(e);
      }
      return;
    }
    if (sonObject instanceof LuFtpProxy) {
      try {
	setOptLuFtpProxy((LuFtpProxy) sonObject);
	setClean(false);
      } catch (RuntimeException e) {
	throw new SAXException(e);
      } catch (Exception e) {
	throw new SAXException(e);
      }
      return;
    }
    if (sonObject instanceof MacProxySettings) {
      try {
	setOptMacProxySettings((MacProxySettings) sonObject);
	setClean(false);
      } catch (RuntimeException e) {
	throw new SAXException(e);
      } catch (Exception e) {
	throw new SAXException(e);
      }
      return;
    }
    // Groups are added, never replaced, so each parsed PrivateInsightServerGroup element adds one
    // more entry.
    if (sonObject instanceof PrivateInsightServerGroup) {
      try {
	addPrivateInsightServerGroup((PrivateInsightServerGroup) sonObject);
	setClean(false);
      } catch (RuntimeException e) {
	throw new SAXException(e);
      } catch (Exception e) {
	throw new SAXException(e);
      }
      return;
    }
    // A second AmlLowBandwidth child would reach setOptAmlLowBandwidth again, and what setChild
    // does with it is decided in the inherited code.
    if (sonObject instanceof AmlLowBandwidth) {
      try {
	setOptAmlLowBandwidth((AmlLowBandwidth) sonObject);
	setClean(false);
      } catch (RuntimeException e) {
	throw new SAXException(e);
      } catch (Exception e) {
	throw new SAXException(e);
      }
      return;
    }
  }

  /**
   * This element carries no text content, so any text the parser passes in is dropped.
   */
  @Override
  public void putTextContent(String tContent) throws SAXException {
    /* no content data */
  }
  
  /**
   * Reads the opening tag's attributes during a SAX parse. Flag attributes are assigned straight
   * to their fields, so these assignments skip the readonly check and setDirty, and an absent
   * attribute leaves its field as it was. Any exception, including a ValidationException for an
   * unknown server type, is rethrown as SAXException.
   */
  @Override
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = attris.getValue("Enable");
      if (value != null) {
	// Only the exact string "1" gives TRUE; "0", "true", "yes" and "" all give FALSE. The same
	// rule applies to each flag below.
	this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue("EnableSubmissions");
      if (value != null) {
	this.enableSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("EnableMrCleanSubmissions");
      if (value != null) {
	this.enableMrCleanSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("EnableAVSubmissions");
      if (value != null) {
	this.enableAVSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("EnableAVSilentSubmissions");
      if (value != null) {
	this.enableAVSilentSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("EnableSONARBadSubmissions");
      if (value != null) {
	this.enableSONARBadSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("EnableSONARGoodSubmissions");
      if (value != null) {
	this.enableSONARGoodSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("EnableSONARAdvGoodSubmissions");
      if (value != null) {
	this.enableSONARAdvGoodSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("EnableIntrusionPrevSubmissions");
      if (value != null) {
	this.enableIntrusionPrevSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("EnableClientDataSubmissions");
      if (value != null) {
	this.enableClientDataSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("EnableFileSubmissions");
      if (value != null) {
	this.enableFileSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("EnableStatPings");
      if (value != null) {
	this.enableStatPings = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue("LockEnableSubmissions");
      if (value != null) {
	this.lockEnableSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("LockEnableAVSubmissions");
      if (value != null) {
	this.lockEnableAVSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("LockEnableAVSilentSubmissions");
      if (value != null) {
	this.lockEnableAVSilentSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("LockEnableSONARBadSubmissions");
      if (value != null) {
	this.lockEnableSONARBadSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("LockEnableSONARGoodSubmissions");
      if (value != null) {
	this.lockEnableSONARGoodSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("LockEnableSONARAdvGoodSubmissions");
      if (value != null) {
	this.lockEnableSONARAdvGoodSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("LockEnableIntrusionPrevSubmissions");
      if (value != null) {
	this.lockEnableIntrusionPrevSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("LockEnableClientDataSubmissions");
      if (value != null) {
	this.lockEnableClientDataSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("LockEnableFileSubmissions");
      if (value != null) {
	this.lockEnableFileSubmissions = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("EnableReputation");
      if (value != null) {
	this.enableReputation = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue("LockEnableReputation");
      if (value != null) {
	this.lockEnableReputation = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      // Goes through the text setter, so the value must be "ATP" or "INSIGHT". On a readonly
      // object this throws Error, which neither catch clause below intercepts.
      value = attris.getValue("PrivateInsightServerType");
      if (value != null) {
	setOptPrivateInsightServerTypeValue(value);
      }
      value = attris.getValue("EnablePrivateInsightServer");
      if (value != null) {
	this.enablePrivateInsightServer = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }
      value = attris.getValue("EnableFailoverToSymantecServer");
      if (value != null) {
	this.enableFailoverToSymantecServer = "1".equals(value) ? Boolean.TRUE
	    : Boolean.FALSE;
      }

      
      // readElement receives the same attribute set after all the known attributes have been
      // stored.
      readElement(attris);
    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Marks this object readonly through the superclass first. It then passes the flag on to each
   * single child that is present, to every PrivateInsightServerGroup and to every obsolete item.
   */
  @Override
  public void setReadonly() {
    super.setReadonly();
    
    if (getOptLuHttpProxy() != null) {
      getOptLuHttpProxy().setReadonly();
    }
    if (getOptLuHttpsProxy() != null) {
      getOptLuHttpsProxy().setReadonly();
    }
    if (getOptLuFtpProxy() != null) {
      getOptLuFtpProxy().setReadonly();
    }
    if (getOptMacProxySettings() != null) {
      getOptMacProxySettings().setReadonly();
    }
    // The count is taken once before the loop; the loop only calls setReadonly and does not change
    // the group's size.
    int objCnt = getPrivateInsightServerGroupCount();
    for (int i=0; i<objCnt; ++i) {
      getPrivateInsightServerGroup(i).setReadonly();
    }
    if (getOptAmlLowBandwidth() != null) {
      getOptAmlLowBandwidth().setReadonly();
    }
    // Obsolete items are reached by index, the same way doSerialize and exportToElement walk them.
    for (int i = 0; i < getObsoleteItemCount(); ++i) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }    
  }

  /**
   * No cross-field integrity checks are made for this object.
   */
  @Override
  public void checkIntegrity() throws SAXException {
  }

  /**
   * Loads state from a DOM element. Attributes that are present overwrite their fields and absent
   * ones leave them untouched. Child objects are built by calling importFromElement on newly
   * constructed instances, and only then attached. The method ends with readElement and
   * setClean(false).
   */
  @Override
  public void importFromElement(Element element)
    throws ValidationException {
    // Compares getNodeName exactly, so a prefixed name such as x:ExternalCommunication is rejected
    // before anything changes.
    if (!"ExternalCommunication".equals(element.getNodeName())) {
      throw new ValidationException(
	  "ExternalCommunication: can't import element(" + element.getNodeName() +
          ")!");
    }
    // Flag attributes are written straight to their fields with the same "1"-only rule as
    // initByAttributes. They are assigned before the first call that checks isReadonly, which is
    // the server-type setter or the first child setter.
    String value = XMLHelper.getAttribute(element, "Enable");
    if (value != null) {
      this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "EnableSubmissions");
    if (value != null) {
      this.enableSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "EnableMrCleanSubmissions");
    if (value != null) {
      this.enableMrCleanSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "EnableAVSubmissions");
    if (value != null) {
      this.enableAVSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "EnableAVSilentSubmissions");
    if (value != null) {
      this.enableAVSilentSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "EnableSONARBadSubmissions");
    if (value != null) {
      this.enableSONARBadSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "EnableSONARGoodSubmissions");
    if (value != null) {
      this.enableSONARGoodSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "EnableSONARAdvGoodSubmissions");
    if (value != null) {
      this.enableSONARAdvGoodSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "EnableIntrusionPrevSubmissions");
    if (value != null) {
      this.enableIntrusionPrevSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "EnableClientDataSubmissions");
    if (value != null) {
      this.enableClientDataSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "EnableFileSubmissions");
    if (value != null) {
      this.enableFileSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "EnableStatPings");
    if (value != null) {
      this.enableStatPings = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LockEnableSubmissions");
    if (value != null) {
      this.lockEnableSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LockEnableAVSubmissions");
    if (value != null) {
      this.lockEnableAVSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LockEnableAVSilentSubmissions");
    if (value != null) {
      this.lockEnableAVSilentSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LockEnableSONARBadSubmissions");
    if (value != null) {
      this.lockEnableSONARBadSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LockEnableSONARGoodSubmissions");
    if (value != null) {
      this.lockEnableSONARGoodSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LockEnableSONARAdvGoodSubmissions");
    if (value != null) {
      this.lockEnableSONARAdvGoodSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LockEnableIntrusionPrevSubmissions");
    if (value != null) {
      this.lockEnableIntrusionPrevSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LockEnableClientDataSubmissions");
    if (value != null) {
      this.lockEnableClientDataSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LockEnableFileSubmissions");
    if (value != null) {
      this.lockEnableFileSubmissions = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "EnableReputation");
    if (value != null) {
      this.enableReputation = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "LockEnableReputation");
    if (value != null) {
      this.lockEnableReputation = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "PrivateInsightServerType");
    if (value != null) {
      // A value other than "ATP" or "INSIGHT" throws ValidationException here, after the
      // attributes above have already been stored.
      setOptPrivateInsightServerTypeValue(value);
    }
    value = XMLHelper.getAttribute(element, "EnablePrivateInsightServer");
    if (value != null) {
      this.enablePrivateInsightServer = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "EnableFailoverToSymantecServer");
    if (value != null) {
      this.enableFailoverToSymantecServer = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }

    // Only the first matching element is imported, and further LuHttpProxy elements in the list
    // are ignored. The same first-only rule applies to the other single children below.
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LuHttpProxy");
    if (v.size() > 0) {
      LuHttpProxy luHttpProxyObj = new LuHttpProxy();
      luHttpProxyObj.importFromElement(v.get(0));
      setOptLuHttpProxy(luHttpProxyObj);
    }
    v = XMLHelper.getChildElementByName(element, "LuHttpsProxy");
    if (v.size() > 0) {
      LuHttpsProxy luHttpsProxyObj = new LuHttpsProxy();
      luHttpsProxyObj.importFromElement(v.get(0));
      setOptLuHttpsProxy(luHttpsProxyObj);
    }
    v = XMLHelper.getChildElementByName(element, "LuFtpProxy");
    if (v.size() > 0) {
      LuFtpProxy luFtpProxyObj = new LuFtpProxy();
      luFtpProxyObj.importFromElement(v.get(0));
      setOptLuFtpProxy(luFtpProxyObj);
    }
    v = XMLHelper.getChildElementByName(element, "MacProxySettings");
    if (v.size() > 0) {
      MacProxySettings macProxySettingsObj = new MacProxySettings();
      macProxySettingsObj.importFromElement(v.get(0));
      setOptMacProxySettings(macProxySettingsObj);
    }
    // Each matching element becomes a new group, added in list order. This method does not remove
    // groups the object already holds.
    v = XMLHelper.getChildElementByName(element, "PrivateInsightServerGroup");
    for (int i=0; i<v.size(); ++i) {
      PrivateInsightServerGroup privateInsightServerGroupObj = new PrivateInsightServerGroup();
      privateInsightServerGroupObj.importFromElement(v.get(i));
      addPrivateInsightServerGroup(privateInsightServerGroupObj);
    }
    v = XMLHelper.getChildElementByName(element, "AmlLowBandwidth");
    if (v.size() > 0) {
      AmlLowBandwidth amlLowBandwidthObj = new AmlLowBandwidth();
      amlLowBandwidthObj.importFromElement(v.get(0));
      setOptAmlLowBandwidth(amlLowBandwidthObj);
    }

    // Each ObsoleteItem element must carry DeletedI. DeletedT is optional, but when present it
    // must parse as a long: "42" is accepted, while "4.2" throws ValidationException with the
    // parser's message appended.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i=0; i<obsoleteItems.size(); ++i) {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      // A missing DeletedI stops the import with ValidationException, and the children and
      // obsolete items already added stay in place.
      if (deletedI == null) {
	throw new ValidationException("ExternalCommunication/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
	try {
	  obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException("ExternalCommunication/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    
    // readElement sees the whole element after the known attributes, children and obsolete items
    // have been consumed.
    readElement(element);
    // Leaves the object marked not clean, as placeSonObject does after each child it places.
    setClean(false);
  }

  /**
   * Builds a DOM element in the given Document after calling validate(). Each non-null flag
   * becomes "1" or "0" and the server type is written as its text form. Children are exported in
   * the order getChildren returns them, obsolete items follow, and updateElement receives the
   * finished element.
   */
  @Override
  public Element exportToElement(Document doc)
    throws ValidationException {
    validate();

    Element element = doc.createElement("ExternalCommunication");
    if (this.enable != null) {
      element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
    }
    if (this.enableSubmissions != null) {
      element.setAttribute("EnableSubmissions", this.enableSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.enableMrCleanSubmissions != null) {
      element.setAttribute("EnableMrCleanSubmissions", this.enableMrCleanSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.enableAVSubmissions != null) {
      element.setAttribute("EnableAVSubmissions", this.enableAVSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.enableAVSilentSubmissions != null) {
      element.setAttribute("EnableAVSilentSubmissions", this.enableAVSilentSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.enableSONARBadSubmissions != null) {
      element.setAttribute("EnableSONARBadSubmissions", this.enableSONARBadSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.enableSONARGoodSubmissions != null) {
      element.setAttribute("EnableSONARGoodSubmissions", this.enableSONARGoodSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.enableSONARAdvGoodSubmissions != null) {
      element.setAttribute("EnableSONARAdvGoodSubmissions", this.enableSONARAdvGoodSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.enableIntrusionPrevSubmissions != null) {
      element.setAttribute("EnableIntrusionPrevSubmissions", this.enableIntrusionPrevSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.enableClientDataSubmissions != null) {
      element.setAttribute("EnableClientDataSubmissions", this.enableClientDataSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.enableFileSubmissions != null) {
      element.setAttribute("EnableFileSubmissions", this.enableFileSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.enableStatPings != null) {
      element.setAttribute("EnableStatPings", this.enableStatPings.booleanValue() ? "1" : "0");
    }
    if (this.lockEnableSubmissions != null) {
      element.setAttribute("LockEnableSubmissions", this.lockEnableSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.lockEnableAVSubmissions != null) {
      element.setAttribute("LockEnableAVSubmissions", this.lockEnableAVSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.lockEnableAVSilentSubmissions != null) {
      element.setAttribute("LockEnableAVSilentSubmissions", this.lockEnableAVSilentSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.lockEnableSONARBadSubmissions != null) {
      element.setAttribute("LockEnableSONARBadSubmissions", this.lockEnableSONARBadSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.lockEnableSONARGoodSubmissions != null) {
      element.setAttribute("LockEnableSONARGoodSubmissions", this.lockEnableSONARGoodSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.lockEnableSONARAdvGoodSubmissions != null) {
      element.setAttribute("LockEnableSONARAdvGoodSubmissions", this.lockEnableSONARAdvGoodSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.lockEnableIntrusionPrevSubmissions != null) {
      element.setAttribute("LockEnableIntrusionPrevSubmissions", this.lockEnableIntrusionPrevSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.lockEnableClientDataSubmissions != null) {
      element.setAttribute("LockEnableClientDataSubmissions", this.lockEnableClientDataSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.lockEnableFileSubmissions != null) {
      element.setAttribute("LockEnableFileSubmissions", this.lockEnableFileSubmissions.booleanValue() ? "1" : "0");
    }
    if (this.enableReputation != null) {
      element.setAttribute("EnableReputation", this.enableReputation.booleanValue() ? "1" : "0");
    }
    if (this.lockEnableReputation != null) {
      element.setAttribute("LockEnableReputation", this.lockEnableReputation.booleanValue() ? "1" : "0");
    }
    // getOptPrivateInsightServerTypeValue throws ValidationException for a stored number outside 0
    // and 1, which aborts the whole export.
    if (this.privateInsightServerType != null) {
      element.setAttribute("PrivateInsightServerType", getOptPrivateInsightServerTypeValue());
    }
    if (this.enablePrivateInsightServer != null) {
      element.setAttribute("EnablePrivateInsightServer", this.enablePrivateInsightServer.booleanValue() ? "1" : "0");
    }
    if (this.enableFailoverToSymantecServer != null) {
      element.setAttribute("EnableFailoverToSymantecServer", this.enableFailoverToSymantecServer.booleanValue() ? "1" : "0");
    }

    // getChildren returns a raw Vector, and each entry is cast to Transportable and exported
    // through its own exportToElement, so the six child kinds need no separate code here.
    Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    
    for (int i = 0; i < getObsoleteItemCount(); ++i) {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 writes no attribute; any other value, such as 42, becomes DeletedT="42".
      if (o.getDeletedT() != -1) {
	e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }

    // updateElement runs last, so it sees the element with all its attributes and children.
    updateElement(element);
    return element;
  }

  /**
   * Writes without metadata, by passing false to the two-argument overload.
   */
  @Override
  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }

  /**
   * Streams this object as UTF-8 XML text without building a DOM. The opening tag is built in a
   * StringBuffer, children and obsolete items follow through their own doSerialize, and optional
   * metadata comes last. The tag is closed as an empty "/>" unless something was written inside
   * it.
   */
  @Override
  public void doSerialize(OutputStream os_for_xml_generating,
                          boolean appendMetadata) throws ValidationException {
    try {
      validate();

      // Each attribute is appended with a trailing space. Because the buffer is only written out
      // further down, an exception while it is built sends nothing to the stream for this object.
      StringBuffer strAttrs = new StringBuffer("<ExternalCommunication ");
      if (this.enable != null) {
	// Each flag is written as a fixed quoted "1" or "0" with its trailing space, the same values
	// exportToElement produces.
	strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableSubmissions != null) {
	strAttrs.append("EnableSubmissions=").append(this.enableSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableMrCleanSubmissions != null) {
	strAttrs.append("EnableMrCleanSubmissions=").append(this.enableMrCleanSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableAVSubmissions != null) {
	strAttrs.append("EnableAVSubmissions=").append(this.enableAVSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableAVSilentSubmissions != null) {
	strAttrs.append("EnableAVSilentSubmissions=").append(this.enableAVSilentSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableSONARBadSubmissions != null) {
	strAttrs.append("EnableSONARBadSubmissions=").append(this.enableSONARBadSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableSONARGoodSubmissions != null) {
	strAttrs.append("EnableSONARGoodSubmissions=").append(this.enableSONARGoodSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableSONARAdvGoodSubmissions != null) {
	strAttrs.append("EnableSONARAdvGoodSubmissions=").append(this.enableSONARAdvGoodSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableIntrusionPrevSubmissions != null) {
	strAttrs.append("EnableIntrusionPrevSubmissions=").append(this.enableIntrusionPrevSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableClientDataSubmissions != null) {
	strAttrs.append("EnableClientDataSubmissions=").append(this.enableClientDataSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableFileSubmissions != null) {
	strAttrs.append("EnableFileSubmissions=").append(this.enableFileSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableStatPings != null) {
	strAttrs.append("EnableStatPings=").append(this.enableStatPings.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.lockEnableSubmissions != null) {
	strAttrs.append("LockEnableSubmissions=").append(this.lockEnableSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.lockEnableAVSubmissions != null) {
	strAttrs.append("LockEnableAVSubmissions=").append(this.lockEnableAVSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.lockEnableAVSilentSubmissions != null) {
	strAttrs.append("LockEnableAVSilentSubmissions=").append(this.lockEnableAVSilentSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.lockEnableSONARBadSubmissions != null) {
	strAttrs.append("LockEnableSONARBadSubmissions=").append(this.lockEnableSONARBadSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.lockEnableSONARGoodSubmissions != null) {
	strAttrs.append("LockEnableSONARGoodSubmissions=").append(this.lockEnableSONARGoodSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.lockEnableSONARAdvGoodSubmissions != null) {
	strAttrs.append("LockEnableSONARAdvGoodSubmissions=").append(this.lockEnableSONARAdvGoodSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.lockEnableIntrusionPrevSubmissions != null) {
	strAttrs.append("LockEnableIntrusionPrevSubmissions=").append(this.lockEnableIntrusionPrevSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.lockEnableClientDataSubmissions != null) {
	strAttrs.append("LockEnableClientDataSubmissions=").append(this.lockEnableClientDataSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.lockEnableFileSubmissions != null) {
	strAttrs.append("LockEnableFileSubmissions=").append(this.lockEnableFileSubmissions.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableReputation != null) {
	strAttrs.append("EnableReputation=").append(this.enableReputation.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.lockEnableReputation != null) {
	strAttrs.append("LockEnableReputation=").append(this.lockEnableReputation.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.privateInsightServerType != null) {
	// The text form is quoted here explicitly because getOptPrivateInsightServerTypeValue returns
	// it unquoted. A stored number outside 0 and 1 throws ValidationException before the opening
	// tag is written.
	strAttrs.append("PrivateInsightServerType=\"").append(getOptPrivateInsightServerTypeValue()).append("\" ");
      }
      if (this.enablePrivateInsightServer != null) {
	strAttrs.append("EnablePrivateInsightServer=").append(this.enablePrivateInsightServer.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.enableFailoverToSymantecServer != null) {
	strAttrs.append("EnableFailoverToSymantecServer=").append(this.enableFailoverToSymantecServer.booleanValue() ? "\"1\" " : "\"0\" ");
      }

      // The constructors set "schema", so NameSpace is written unless the field was later cleared
      // or made blank.
      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      // These four underscore attributes are always written, with their values taken from getI,
      // getT, getD and getV.
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      // trim() drops the trailing space left by the last attribute, so "/>" or ">" follows the
      // closing quote directly.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      // closed records whether '>' has been written, and that decides at the end between "/>" and
      // a full closing tag.
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // With no children and no obsolete items, the tag stays open for a possible metadata element
      // or for the final "/>".
      if (cNum > 0 || oNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;

	for (int i = 0; i < v.size(); i++) {
	  Transportable t = (Transportable) v.get(i);
	  // Children are written with the one-argument doSerialize, so they never receive metadata
	  // from this call.
	  t.doSerialize(os_for_xml_generating);
        }

        for (int i = 0; i < getObsoleteItemCount(); ++i) {
          ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
	}
      }
      
      // Metadata is written inside the element after the children and obsolete items. If it is the
      // first content, '>' is written first. A null result from getMetadataAttributes writes
      // nothing.
      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
		if (metadata != null) {
		  if (!closed) {
	        os_for_xml_generating.write('>');
		    closed =  true;
		  }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
		  metaStr.append(metadata.getChecksum()).append("\"");
		  // Owner is written only when it is non-null; the checksum attribute is always present.
		  if (metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		  }
          metaStr.append("/>");	      
		  os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		}
      }
      
      
      // For example, no children, no obsolete items and no metadata give "<ExternalCommunication
      // Enable="1" … _v="…"/>", while any content gives "…>content</ExternalCommunication>".
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</ExternalCommunication>".getBytes("UTF-8"));
      }
    } catch (IOException e) {
      // The ValidationException carries only the IOException's message text.
      throw new ValidationException(e.getMessage());
    }
  }

}
