/*
 * Holds one enforcement-settings node of a config-object tree, with ten single-slot child groups
 * keyed by integer type codes in the inherited children map, plus a list of obsolete items. Data
 * enters either through the SAX path (initByAttributes for attributes, placeSonObject for each
 * parsed child, checkIntegrity) or through the DOM path (importFromElement). It leaves through
 * exportToElement or doSerialize, and both call validate first. Only DhcpAuthSection is required.
 * Every setter refuses changes once setReadonly has run, and setReadonly also locks every present
 * child and obsolete item.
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
 * Each child type has a getter and setter pair bound to one group code; the getters cast the first
 * member of that group, so a group must only ever hold its matching type.
 */
public class IntegratedEnforcement
  extends ConfigObject
{
  

private static final long serialVersionUID = 1L;
  
  /**
   * Delegates with needInit true, so the inherited init() runs before the child groups are
   * registered.
   */
  public IntegratedEnforcement() {
    this(true);
  }
  
  
  /**
   * The groups are registered after the optional init() and whatever needInit is, so every
   * instance has all ten; the getters call size() on the lookup result with no null check and
   * depend on this.
   */
  public IntegratedEnforcement(boolean needInit) {
    this.nameSpace = "schema";
    if (needInit) init();
    
    // The key is the child's type code, the same one its getter looks up (508 for
    // EnforcerFailover, 545 for DhcpAuthSection, 526 for SEPMHealthCheck, and so on); 545 is the
    // only group built with 1 as the first argument.
    children.put(new Integer(508), new ChildGroup(0, 1));
    children.put(new Integer(544), new ChildGroup(0, 1));
    children.put(new Integer(545), new ChildGroup(1, 1));
    children.put(new Integer(549), new ChildGroup(0, 1));
    children.put(new Integer(551), new ChildGroup(0, 1));
    children.put(new Integer(552), new ChildGroup(0, 1));
    children.put(new Integer(553), new ChildGroup(0, 1));
    children.put(new Integer(554), new ChildGroup(0, 1));
    children.put(new Integer(555), new ChildGroup(0, 1));
    children.put(new Integer(526), new ChildGroup(0, 1));
  }
  
  
  public String getObjectTypeName()
  {
    return "IntegratedEnforcement";
  }
  
  /**
   * Returns the first member of group 508, or null when the group is empty; every other getter
   * below works the same way with its own code.
   */
  public EnforcerFailover getOptEnforcerFailover()
  {
    ChildGroup cg = children.get(new Integer(508));
    if (cg.size() > 0) {
      return (EnforcerFailover)cg.get(0);
    }
    return null;
  }
  
  
  
  /**
   * Throws an Error rather than an exception when readonly, so callers that catch Exception, such
   * as placeSonObject, let it through unwrapped; null removes the current child if one is present,
   * and anything else goes to the inherited setChild.
   */
  public void setOptEnforcerFailover(EnforcerFailover value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      EnforcerFailover obj = getOptEnforcerFailover();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  
  
  public DhcpEnforcerMode getOptDhcpEnforcerMode()
  {
    ChildGroup cg = children.get(new Integer(544));
    if (cg.size() > 0) {
      return (DhcpEnforcerMode)cg.get(0);
    }
    return null;
  }
  
  
  
  public void setOptDhcpEnforcerMode(DhcpEnforcerMode value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      DhcpEnforcerMode obj = getOptDhcpEnforcerMode();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  
  
  /**
   * A null result here is exactly what makes validate fail.
   */
  public DhcpAuthSection getDhcpAuthSection()
  {
    ChildGroup cg = children.get(new Integer(545));
    if (cg.size() > 0) {
      return (DhcpAuthSection)cg.get(0);
    }
    return null;
  }
  
  
  
  /**
   * Passing null is allowed even though the section is required; the missing child is only
   * reported later, when validate runs during export or serialization.
   */
  public void setDhcpAuthSection(DhcpAuthSection value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      DhcpAuthSection obj = getDhcpAuthSection();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  
  
  public NormalDhcpServerContactArray getOptNormalDhcpServerContactArray()
  {
    ChildGroup cg = children.get(new Integer(549));
    if (cg.size() > 0) {
      return (NormalDhcpServerContactArray)cg.get(0);
    }
    return null;
  }
  
  
  
  public void setOptNormalDhcpServerContactArray(NormalDhcpServerContactArray value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      NormalDhcpServerContactArray obj = getOptNormalDhcpServerContactArray();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  
  
  public QuarantineDhcpServerContactArray getOptQuarantineDhcpServerContactArray()
  {
    ChildGroup cg = children.get(new Integer(551));
    if (cg.size() > 0) {
      return (QuarantineDhcpServerContactArray)cg.get(0);
    }
    return null;
  }
  
  
  
  public void setOptQuarantineDhcpServerContactArray(QuarantineDhcpServerContactArray value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      QuarantineDhcpServerContactArray obj = getOptQuarantineDhcpServerContactArray();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  
  
  public DhcpDnsSpoofing getOptDhcpDnsSpoofing()
  {
    ChildGroup cg = children.get(new Integer(552));
    if (cg.size() > 0) {
      return (DhcpDnsSpoofing)cg.get(0);
    }
    return null;
  }
  
  
  
  public void setOptDhcpDnsSpoofing(DhcpDnsSpoofing value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      DhcpDnsSpoofing obj = getOptDhcpDnsSpoofing();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  
  
  public DhcpAllowLegacyClient getOptDhcpAllowLegacyClient()
  {
    ChildGroup cg = children.get(new Integer(553));
    if (cg.size() > 0) {
      return (DhcpAllowLegacyClient)cg.get(0);
    }
    return null;
  }
  
  
  
  public void setOptDhcpAllowLegacyClient(DhcpAllowLegacyClient value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      DhcpAllowLegacyClient obj = getOptDhcpAllowLegacyClient();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  
  
  public DhcpEnableLocalAuth getOptDhcpEnableLocalAuth()
  {
    ChildGroup cg = children.get(new Integer(554));
    if (cg.size() > 0) {
      return (DhcpEnableLocalAuth)cg.get(0);
    }
    return null;
  }
  
  
  
  public void setOptDhcpEnableLocalAuth(DhcpEnableLocalAuth value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      DhcpEnableLocalAuth obj = getOptDhcpEnableLocalAuth();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  
  
  public DhcpEnableUserClassId getOptDhcpEnableUserClassId()
  {
    ChildGroup cg = children.get(new Integer(555));
    if (cg.size() > 0) {
      return (DhcpEnableUserClassId)cg.get(0);
    }
    return null;
  }
  
  
  
  public void setOptDhcpEnableUserClassId(DhcpEnableUserClassId value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      DhcpEnableUserClassId obj = getOptDhcpEnableUserClassId();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  
  
  public SEPMHealthCheck getOptSEPMHealthCheck()
  {
    ChildGroup cg = children.get(new Integer(526));
    if (cg.size() > 0) {
      return (SEPMHealthCheck)cg.get(0);
    }
    return null;
  }
  
  
  
  public void setOptSEPMHealthCheck(SEPMHealthCheck value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      SEPMHealthCheck obj = getOptSEPMHealthCheck();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  
  /**
   * The node's own type code, distinct from all ten child codes registered in the constructor.
   */
  public int getObjectType() {
    return 557;
  }
  
  /**
   * Checks only the required DhcpAuthSection; the optional children and obsolete items are not
   * inspected.
   */
  public void validate() throws ValidationException {
    if (getDhcpAuthSection() == null)
    {
      
      throw new ValidationException("IntegratedEnforcement/DhcpAuthSection: attribute is required!");
    }
  }
  
  /**
   * Called once for each parsed child object; obsolete items are appended, typed children go to
   * their setter, and both mark the node dirty. An object matching none of the types is ignored
   * and leaves the clean flag unchanged.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException { if ((sonObject instanceof ObsoleteItem)) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
      return;
    }
    else if ((sonObject instanceof EnforcerFailover))
    {
      // Exceptions from the setter are wrapped in SAXException for the parser; the readonly Error
      // is not an Exception, so it escapes uncaught.
      try {
        setOptEnforcerFailover((EnforcerFailover)sonObject); setClean(false);
        return;
      } catch (RuntimeException ex) {
        throw new org.xml.sax.SAXException(ex);
      } catch (Exception ex) {
        throw new org.xml.sax.SAXException(ex);
      }
    }
    else if ((sonObject instanceof DhcpEnforcerMode))
    {
      try {
        setOptDhcpEnforcerMode((DhcpEnforcerMode)sonObject); setClean(false);
        return;
      } catch (RuntimeException ex) {
        throw new org.xml.sax.SAXException(ex);
      } catch (Exception ex) {
        throw new org.xml.sax.SAXException(ex);
      }
    }
    else if ((sonObject instanceof DhcpAuthSection))
    {
      try {
        setDhcpAuthSection((DhcpAuthSection)sonObject); setClean(false);
        return;
      } catch (RuntimeException ex) {
        throw new org.xml.sax.SAXException(ex);
      } catch (Exception ex) {
        throw new org.xml.sax.SAXException(ex);
      }
    }
    else if ((sonObject instanceof NormalDhcpServerContactArray))
    {
      try {
        setOptNormalDhcpServerContactArray((NormalDhcpServerContactArray)sonObject); setClean(false);
        return;
      } catch (RuntimeException ex) {
        throw new org.xml.sax.SAXException(ex);
      } catch (Exception ex) {
        throw new org.xml.sax.SAXException(ex);
      }
    }
    else if ((sonObject instanceof QuarantineDhcpServerContactArray))
    {
      try {
        setOptQuarantineDhcpServerContactArray((QuarantineDhcpServerContactArray)sonObject); setClean(false);
        return;
      } catch (RuntimeException ex) {
        throw new org.xml.sax.SAXException(ex);
      } catch (Exception ex) {
        throw new org.xml.sax.SAXException(ex);
      }
    }
    else if ((sonObject instanceof DhcpDnsSpoofing))
    {
      try {
        setOptDhcpDnsSpoofing((DhcpDnsSpoofing)sonObject); setClean(false);
        return;
      } catch (RuntimeException ex) {
        throw new org.xml.sax.SAXException(ex);
      } catch (Exception ex) {
        throw new org.xml.sax.SAXException(ex);
      }
    }
    else if ((sonObject instanceof DhcpAllowLegacyClient))
    {
      try {
        setOptDhcpAllowLegacyClient((DhcpAllowLegacyClient)sonObject); setClean(false);
        return;
      } catch (RuntimeException ex) {
        throw new org.xml.sax.SAXException(ex);
      } catch (Exception ex) {
        throw new org.xml.sax.SAXException(ex);
      }
    }
    else if ((sonObject instanceof DhcpEnableLocalAuth))
    {
      try {
        setOptDhcpEnableLocalAuth((DhcpEnableLocalAuth)sonObject); setClean(false);
        return;
      } catch (RuntimeException ex) {
        throw new org.xml.sax.SAXException(ex);
      } catch (Exception ex) {
        throw new org.xml.sax.SAXException(ex);
      }
    }
    else if ((sonObject instanceof DhcpEnableUserClassId))
    {
      try {
        setOptDhcpEnableUserClassId((DhcpEnableUserClassId)sonObject); setClean(false);
        return;
      } catch (RuntimeException ex) {
        throw new org.xml.sax.SAXException(ex);
      } catch (Exception ex) {
        throw new org.xml.sax.SAXException(ex);
      }
    }
    // A plain if rather than else-if, but every earlier branch returns, so the dispatch behaves
    // the same.
    if ((sonObject instanceof SEPMHealthCheck))
    {
      try {
        setOptSEPMHealthCheck((SEPMHealthCheck)sonObject); setClean(false);
        return;
      } catch (RuntimeException ex) {
        throw new org.xml.sax.SAXException(ex);
      } catch (Exception ex) {
        throw new org.xml.sax.SAXException(ex);
      }
    }
  }
  
  /**
   * The element carries no text content, so any text the parser reports is discarded.
   */
  public void putTextContent(String tContent) throws SAXException { }
  
  /**
   * Attributes are read by the inherited readElement; any failure, checked or unchecked, is
   * rethrown as SAXException so the parser can handle it.
   */
  public void initByAttributes(Attributes attris)
    throws SAXException {
    try { readElement(attris);
    } catch (RuntimeException ex) {
      throw new org.xml.sax.SAXException(ex);
    } catch (Exception ex) {
      throw new org.xml.sax.SAXException(ex);
    }
  }
  
  /**
   * Locks this node first, then each child present; every getter is called twice, once for the
   * null test and once for the call.
   */
  public void setReadonly() {
    super.setReadonly();
    if (getOptEnforcerFailover() != null)
      getOptEnforcerFailover().setReadonly();
    if (getOptDhcpEnforcerMode() != null)
      getOptDhcpEnforcerMode().setReadonly();
    if (getDhcpAuthSection() != null)
      getDhcpAuthSection().setReadonly();
    if (getOptNormalDhcpServerContactArray() != null)
      getOptNormalDhcpServerContactArray().setReadonly();
    if (getOptQuarantineDhcpServerContactArray() != null)
      getOptQuarantineDhcpServerContactArray().setReadonly();
    if (getOptDhcpDnsSpoofing() != null)
      getOptDhcpDnsSpoofing().setReadonly();
    if (getOptDhcpAllowLegacyClient() != null)
      getOptDhcpAllowLegacyClient().setReadonly();
    if (getOptDhcpEnableLocalAuth() != null)
      getOptDhcpEnableLocalAuth().setReadonly();
    if (getOptDhcpEnableUserClassId() != null)
      getOptDhcpEnableUserClassId().setReadonly();
    if (getOptSEPMHealthCheck() != null) {
      getOptSEPMHealthCheck().setReadonly();
    }
    // Obsolete items are locked too, so nothing reachable from this node stays writable.
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }
  
  
  /**
   * Fails only when group 545 is missing from the children map; the lookup or size() then throws. It
   * does not check how many DhcpAuthSection children exist.
   */
  public void checkIntegrity()
    throws SAXException
  {
    try {
      children.get(new Integer(545)).size();
    }
    catch (Throwable t)
    {
      throw new SAXException("IntegratedEnforcement: can't import element == DhcpAuthSection!");
    }
  }
  
  /**
   * Rebuilds the node from a DOM element: the name must match, each optional child is imported
   * from the first matching child element only, and extra copies are ignored. DhcpAuthSection must
   * appear exactly once.
   */
  public void importFromElement(Element element) throws ValidationException
  {
    ArrayList v;
    if (!"IntegratedEnforcement".equals(element.getNodeName())) {
      throw new ValidationException("IntegratedEnforcement: can't import element(" + element.getNodeName() + ")!");
    }
    // The helper returns the list of direct children with that name; for example, two
    // EnforcerFailover elements import only the first.
    v = XMLHelper.getChildElementByName(element, "EnforcerFailover");
    if (v.size() > 0)
    {
      EnforcerFailover enforcerFailoverObj = new EnforcerFailover();
      
      enforcerFailoverObj.importFromElement((Element)v.get(0));
      // The setters throw an Error on a readonly node, which would stop the import with earlier
      // children already set.
      setOptEnforcerFailover(enforcerFailoverObj);
    }
    
    v = XMLHelper.getChildElementByName(element, "DhcpEnforcerMode");
    if (v.size() > 0)
    {
      DhcpEnforcerMode dhcpEnforcerModeObj = new DhcpEnforcerMode();
      
      dhcpEnforcerModeObj.importFromElement((Element)v.get(0));
      setOptDhcpEnforcerMode(dhcpEnforcerModeObj);
    }
    
    v = XMLHelper.getChildElementByName(element, "DhcpAuthSection");
    // Zero or two DhcpAuthSection elements both fail here, so the required child is always set
    // past this point; the children imported before it stay in place.
    if (v.size() != 1)
    {
      throw new ValidationException("IntegratedEnforcement/DhcpAuthSection: element is require!");
    }
    DhcpAuthSection dhcpAuthSectionObj = new DhcpAuthSection();
    
    dhcpAuthSectionObj.importFromElement((Element)v.get(0));
    setDhcpAuthSection(dhcpAuthSectionObj);
    
    v = XMLHelper.getChildElementByName(element, "NormalDhcpServerContactArray");
    if (v.size() > 0)
    {
      NormalDhcpServerContactArray normalDhcpServerContactArrayObj = new NormalDhcpServerContactArray();
      
      normalDhcpServerContactArrayObj.importFromElement((Element)v.get(0));
      setOptNormalDhcpServerContactArray(normalDhcpServerContactArrayObj);
    }
    
    v = XMLHelper.getChildElementByName(element, "QuarantineDhcpServerContactArray");
    if (v.size() > 0)
    {
      QuarantineDhcpServerContactArray quarantineDhcpServerContactArrayObj = new QuarantineDhcpServerContactArray();
      
      quarantineDhcpServerContactArrayObj.importFromElement((Element)v.get(0));
      setOptQuarantineDhcpServerContactArray(quarantineDhcpServerContactArrayObj);
    }
    
    v = XMLHelper.getChildElementByName(element, "DhcpDnsSpoofing");
    if (v.size() > 0)
    {
      DhcpDnsSpoofing dhcpDnsSpoofingObj = new DhcpDnsSpoofing();
      
      dhcpDnsSpoofingObj.importFromElement((Element)v.get(0));
      setOptDhcpDnsSpoofing(dhcpDnsSpoofingObj);
    }
    
    v = XMLHelper.getChildElementByName(element, "DhcpAllowLegacyClient");
    if (v.size() > 0)
    {
      DhcpAllowLegacyClient dhcpAllowLegacyClientObj = new DhcpAllowLegacyClient();
      
      dhcpAllowLegacyClientObj.importFromElement((Element)v.get(0));
      setOptDhcpAllowLegacyClient(dhcpAllowLegacyClientObj);
    }
    
    v = XMLHelper.getChildElementByName(element, "DhcpEnableLocalAuth");
    if (v.size() > 0)
    {
      DhcpEnableLocalAuth dhcpEnableLocalAuthObj = new DhcpEnableLocalAuth();
      
      dhcpEnableLocalAuthObj.importFromElement((Element)v.get(0));
      setOptDhcpEnableLocalAuth(dhcpEnableLocalAuthObj);
    }
    
    v = XMLHelper.getChildElementByName(element, "DhcpEnableUserClassId");
    if (v.size() > 0)
    {
      DhcpEnableUserClassId dhcpEnableUserClassIdObj = new DhcpEnableUserClassId();
      
      dhcpEnableUserClassIdObj.importFromElement((Element)v.get(0));
      setOptDhcpEnableUserClassId(dhcpEnableUserClassIdObj);
    }
    
    v = XMLHelper.getChildElementByName(element, "SEPMHealthCheck");
    if (v.size() > 0)
    {
      SEPMHealthCheck sEPMHealthCheckObj = new SEPMHealthCheck();
      
      sEPMHealthCheckObj.importFromElement((Element)v.get(0));
      setOptSEPMHealthCheck(sEPMHealthCheckObj);
    }
    


    // Each ObsoleteItem element needs a DeletedI attribute, while DeletedT is optional and must
    // parse as a long; for example DeletedT="abc" raises NumberFormatException, which is rethrown
    // as ValidationException. Items added before the failing one remain.
    ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for(int i=0;i<obsoleteItems.size();i++){
    	Element e = (Element)obsoleteItems.get(i);
	    String deletedI = XMLHelper.getAttribute(e, "DeletedI");
	    if (deletedI != null)
	      {
	      ObsoleteItem obItem = new ObsoleteItem(deletedI);
	      
	      
	      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
	      if (deletedT != null) {
					try {
					  obItem.setDeletedT(Long.parseLong(deletedT));
					} catch (Exception ex) {
					  throw new ValidationException("IntegratedEnforcement/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
					}
	      }
	      addObsoleteItem(obItem);
	    } else {
	      throw new ValidationException("IntegratedEnforcement/ObsoleteItem/DeletedI: element is require!");
	    }
    }


    // Node attributes are read after the children, and the node is then marked dirty because its
    // content was replaced from outside.
    readElement(element);
    
    setClean(false);
  }
  
  /**
   * Builds a DOM element; validate runs first, so a missing DhcpAuthSection throws before anything
   * is created. Children are appended in getChildren order, then obsolete items, then
   * updateElement writes the node's own attributes.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("IntegratedEnforcement");
    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 is left off the element, so the attribute only appears when a time was
      // set.
      if (o.getDeletedT() != -1L)
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      element.appendChild(e);
    }
    updateElement(element);
    
    return element;
  }
  
  /**
   * Same as the two-argument form with appendMetadata false, so no Metadata element is written.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }
  
  /**
   * Streams the node as UTF-8 XML straight to the output stream, without building a DOM. It writes
   * the start tag, then the children, the obsolete items and, optionally, a Metadata element, and
   * finishes with either a self-closing tag or an end tag. validate runs first, so nothing is
   * written when the required child is missing.
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    try {
      validate();
      
      StringBuffer strAttrs = new StringBuffer("<IntegratedEnforcement ");
      // NameSpace is written only when it is non-blank; the constructor sets it to "schema", so it
      // is normally present.
      if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      

      // The four inherited values are written as attributes _i, _t, _d and _v in this fixed order.
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      
      // trim drops the space left after the last attribute, so the tag can end directly with
      // either byte 62 or "/>".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      // closed records whether the start tag has been ended with byte 62; it decides whether the
      // element is finished with "/>" or with the end tag.
      boolean closed = false;
      
      Vector v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // For example, with no children, no obsolete items and no metadata the output is a single
      // self-closing element ending in _v="..."/>; the validate check means a DhcpAuthSection is
      // always present, so for this class cNum is at least 1 in practice.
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
      
      // Metadata comes after the children and obsolete items. If nothing else ended the start tag,
      // it is ended here so that Metadata is nested inside the element; Owner is written only when
      // non-null.
      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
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
      
      // The element must be closed exactly once, so the choice here follows the closed flag set by
      // the earlier branches.
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write("</IntegratedEnforcement>".getBytes("UTF-8"));
      }
      
    } catch (IOException ex) {
      throw new ValidationException(ex.getMessage());
    }
  }
}
