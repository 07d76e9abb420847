/*
 * Holds one configuration record with seven scalar attributes and three ordered child lists, and
 * moves it between Java objects, SAX parsing, DOM elements and a hand-built XML byte stream.
 * Scalars live in private fields. Child lists live in the inherited children map under three
 * integer keys and are reached only through the typed add, get, set and remove methods. Every
 * setter and adder first checks isReadonly and throws an Error once setReadonly has run. Both
 * output paths call validate first, so a record missing any attribute never produces XML, while
 * both input paths reject a missing attribute as they read it.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SwitchProfile extends AbstractSchema {

  private static final long serialVersionUID = 1L;

  /**
   * Integer codes for the Model attribute, 0 to 18; getModelValue and setModelValue translate
   * between these codes and labels spelled exactly like the constant names, so both methods must
   * be kept in step with this list when a code is added.
   */
  static public final Integer OTHERS = 0;
  static public final Integer THREECOM = 1;
  static public final Integer ALCATEL = 2;
  static public final Integer ALCATEL_6200 = 3;
  static public final Integer CISCO = 4;
  static public final Integer DELL = 5;
  static public final Integer ENTERASYS = 6;
  static public final Integer EXTERME = 7;
  static public final Integer FOUNDRY = 8;
  static public final Integer HP = 9;
  static public final Integer NORTEL = 10;
  static public final Integer CISCO_AP = 11;
  static public final Integer ARUBA = 12;
  static public final Integer AIRESPACE = 13;
  static public final Integer NORTEL_AP = 14;
  static public final Integer ENTERASYS_AP = 15;
  static public final Integer HUAWEI = 16;
  static public final Integer HUAWEI_JAN2009 = 17;
  static public final Integer ALLIED_TELESIS = 18;

  /**
   * Boxed so that null can mean "not set"; validate rejects null for each of the seven attribute
   * fields, and both readers map only the text "1" to true and any other text to false.
   */
  private java.lang.Boolean enable;
  private java.lang.String friendlyName;
  /**
   * Accepts any Integer through setModel, but only 0 to 18 have a label, so an out-of-range value
   * is stored without complaint and later makes getModelValue, and with it exportToElement and
   * doSerialize, throw ValidationException.
   */
  private java.lang.Integer model;
  private java.lang.String sharedSecret;
  /**
   * Parsed with Integer.valueOf on input, so "300" becomes 300 while " 300" or "5m" is rejected;
   * no range is checked, so zero or negative values pass validate.
   */
  private java.lang.Integer reauthTimeout;
  private java.lang.Boolean forwardOtherProtocol;
  private java.lang.String radiusId;

  /**
   * Starts with no attributes set and three empty child groups; the keys registered below are the
   * same ones the Switch, Vlan and SwitchAction accessors look up, so a key changed here must be
   * changed there too.
   */
  public SwitchProfile() {
    super();
    // doSerialize writes this value as the NameSpace attribute, and only when it is non-blank.
    nameSpace = "enforcer";

    // child groups: Switch, Vlan, SwitchAction
    children.put(393254, new ChildGroup(0, Integer.MAX_VALUE));
    children.put(393255, new ChildGroup(0, Integer.MAX_VALUE));
    children.put(393256, new ChildGroup(0,
        Integer.MAX_VALUE));

  }

  public String getObjectTypeName() {
    return "SwitchProfile";
  }

  /** Getter for Enable **/
  public java.lang.Boolean getEnable() {
    return enable;
  }

  /** Setter for Enable **/
  public void setEnable(java.lang.Boolean value) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.enable = value;
  }

  /** Getter for FriendlyName **/
  public java.lang.String getFriendlyName() {
    return friendlyName;
  }

  /** Setter for FriendlyName **/
  public void setFriendlyName(java.lang.String value) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.friendlyName = value;
  }

  /** Getter for Model **/
  public java.lang.Integer getModel() {
    return model;
  }

  /** Getter for Model **/
  public java.lang.String getModelValue() throws ValidationException {
    if (model == null)
      return null;
    java.lang.String rvalue = null;
    switch (model) {
    case 0:
      rvalue = "OTHERS";
      break;
    case 1:
      rvalue = "THREECOM";
      break;
    case 2:
      rvalue = "ALCATEL";
      break;
    case 3:
      rvalue = "ALCATEL_6200";
      break;
    case 4:
      rvalue = "CISCO";
      break;
    case 5:
      rvalue = "DELL";
      break;
    case 6:
      rvalue = "ENTERASYS";
      break;
    case 7:
      rvalue = "EXTERME";
      break;
    case 8:
      rvalue = "FOUNDRY";
      break;
    case 9:
      rvalue = "HP";
      break;
    case 10:
      rvalue = "NORTEL";
      break;
    case 11:
      rvalue = "CISCO_AP";
      break;
    case 12:
      rvalue = "ARUBA";
      break;
    case 13:
      rvalue = "AIRESPACE";
      break;
    case 14:
      rvalue = "NORTEL_AP";
      break;
    case 15:
      rvalue = "ENTERASYS_AP";
      break;
    case 16:
      rvalue = "HUAWEI";
      break;
    case 17:
      rvalue = "HUAWEI_JAN2009";
      break;
    case 18:
      rvalue = "ALLIED_TELESIS";
      break;
    default:
      throw new ValidationException(
          "SwitchProfile" + "/Model: "
              + "invalid attribute value:" + model.intValue() + "!");
    }// switch
    return rvalue;
  }

  /** Setter for Model **/
  public void setModel(java.lang.Integer value) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.model = value;
  }

  /** Setter for Model **/
  public void setModelValue(java.lang.String value) throws ValidationException {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    if ("OTHERS".equals(value))
      model = OTHERS;
    else if ("THREECOM".equals(value))
      model = THREECOM;
    else if ("ALCATEL".equals(value))
      model = ALCATEL;
    else if ("ALCATEL_6200".equals(value))
      model = ALCATEL_6200;
    else if ("CISCO".equals(value))
      model = CISCO;
    else if ("DELL".equals(value))
      model = DELL;
    else if ("ENTERASYS".equals(value))
      model = ENTERASYS;
    else if ("EXTERME".equals(value))
      model = EXTERME;
    else if ("FOUNDRY".equals(value))
      model = FOUNDRY;
    else if ("HP".equals(value))
      model = HP;
    else if ("NORTEL".equals(value))
      model = NORTEL;
    else if ("CISCO_AP".equals(value))
      model = CISCO_AP;
    else if ("ARUBA".equals(value))
      model = ARUBA;
    else if ("AIRESPACE".equals(value))
      model = AIRESPACE;
    else if ("NORTEL_AP".equals(value))
      model = NORTEL_AP;
    else if ("ENTERASYS_AP".equals(value))
      model = ENTERASYS_AP;
    else if ("HUAWEI".equals(value))
      model = HUAWEI;
    else if ("HUAWEI_JAN2009".equals(value))
      model = HUAWEI_JAN2009;
    else if ("ALLIED_TELESIS".equals(value))
      model = ALLIED_TELESIS;
    else
      throw new ValidationException(
          "SwitchProfile" + "/Model: "
              + "invalid attribute value:" + value + "!");
  }

  /** Getter for SharedSecret **/
  public java.lang.String getSharedSecret() {
    return sharedSecret;
  }

  /** Setter for SharedSecret **/
  public void setSharedSecret(java.lang.String value) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.sharedSecret = value;
  }

  /** Getter for ReauthTimeout **/
  public java.lang.Integer getReauthTimeout() {
    return reauthTimeout;
  }

  /** Setter for ReauthTimeout **/
  public void setReauthTimeout(java.lang.Integer value) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.reauthTimeout = value;
  }

  /** Getter for ForwardOtherProtocol **/
  public java.lang.Boolean getForwardOtherProtocol() {
    return forwardOtherProtocol;
  }

  /** Setter for ForwardOtherProtocol **/
  public void setForwardOtherProtocol(java.lang.Boolean value) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.forwardOtherProtocol = value;
  }

  /** Getter for RadiusId **/
  public java.lang.String getRadiusId() {
    return radiusId;
  }

  /** Setter for RadiusId **/
  public void setRadiusId(java.lang.String value) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.radiusId = value;
  }

  /** Adder for addSwitch(Switch obj) **/
  public void addSwitch(com.ralrora.scm.common.configobject.enforcer.Switch obj) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    // The inherited addChild receives only the object, with no group key passed from here.
    addChild(obj);
  }

  /** Adder for addSwitch(int index, Switch obj) **/
  public void addSwitch(int index,
      com.ralrora.scm.common.configobject.enforcer.Switch obj) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    addChild(index, obj);
  }

  /** Getter for getSwitch **/
  public java.util.Vector<com.ralrora.scm.common.configobject.enforcer.Switch> getSwitch() {
    java.util.Vector<com.ralrora.scm.common.configobject.enforcer.Switch> v = new java.util.Vector<com.ralrora.scm.common.configobject.enforcer.Switch>();
    ChildGroup children2 = children.get(393254);
    for (Transportable child : children2) {
      v.add((Switch) child);
    }
    return v;
  }

  /** Getter for getSwitch **/
  public int getSwitchCount() {
    ChildGroup childGroup = children.get(393254);
    return childGroup.size();
  }

  /** Getter for getSwitch **/
  public com.ralrora.scm.common.configobject.enforcer.Switch getSwitch(int index) {
    ChildGroup childGroup = children.get(393254);
    return (com.ralrora.scm.common.configobject.enforcer.Switch) childGroup
        .get(index);
  }

  /** Setter for setSwitch(int index, Switch obj) **/
  public void setSwitch(int index,
      com.ralrora.scm.common.configobject.enforcer.Switch obj) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    setChild(index, obj);
  }

  /** Remover for removeSwitch(Switch obj) **/
  public void removeSwitch(com.ralrora.scm.common.configobject.enforcer.Switch obj) {
    removeChild(obj);
  }

  /** Adder for addVlan(Vlan obj) **/
  public void addVlan(com.ralrora.scm.common.configobject.enforcer.Vlan obj) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    addChild(obj);
  }

  /** Adder for addVlan(int index, Vlan obj) **/
  public void addVlan(int index,
      com.ralrora.scm.common.configobject.enforcer.Vlan obj) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    addChild(index, obj);
  }

  /** Getter for getVlan **/
  public java.util.Vector<com.ralrora.scm.common.configobject.enforcer.Vlan> getVlan() {
    java.util.Vector<com.ralrora.scm.common.configobject.enforcer.Vlan> v = new java.util.Vector<com.ralrora.scm.common.configobject.enforcer.Vlan>();
    ChildGroup children2 = children.get(393255);
    for (Transportable child : children2) {
      v.add((Vlan) child);
    }
    return v;
  }

  /** Getter for getVlan **/
  public int getVlanCount() {
    ChildGroup childGroup = children.get(393255);
    return childGroup.size();
  }

  /** Getter for getVlan **/
  public com.ralrora.scm.common.configobject.enforcer.Vlan getVlan(int index) {
    ChildGroup childGroup = children.get(393255);
    return (com.ralrora.scm.common.configobject.enforcer.Vlan) childGroup
        .get(index);
  }

  /** Setter for setVlan(int index, Vlan obj) **/
  public void setVlan(int index,
      com.ralrora.scm.common.configobject.enforcer.Vlan obj) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    setChild(index, obj);
  }

  /** Remover for removeVlan(Vlan obj) **/
  public void removeVlan(com.ralrora.scm.common.configobject.enforcer.Vlan obj) {
    removeChild(obj);
  }

  /** Adder for addSwitchAction(SwitchAction obj) **/
  public void addSwitchAction(
      com.ralrora.scm.common.configobject.enforcer.SwitchAction obj) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    addChild(obj);
  }

  /** Adder for addSwitchAction(int index, SwitchAction obj) **/
  public void addSwitchAction(int index,
      com.ralrora.scm.common.configobject.enforcer.SwitchAction obj) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    addChild(index, obj);
  }

  /** Getter for getSwitchAction **/
  public java.util.Vector<com.ralrora.scm.common.configobject.enforcer.SwitchAction> getSwitchAction() {
    java.util.Vector<com.ralrora.scm.common.configobject.enforcer.SwitchAction> v = new java.util.Vector<com.ralrora.scm.common.configobject.enforcer.SwitchAction>();
    ChildGroup children2 = children
        .get(393256);
    for (Transportable child : children2) {
      v.add((SwitchAction) child);
    }
    return v;
  }

  /** Getter for getSwitchAction **/
  public int getSwitchActionCount() {
    ChildGroup childGroup = children.get(393256);
    return childGroup.size();
  }

  /** Getter for getSwitchAction **/
  public com.ralrora.scm.common.configobject.enforcer.SwitchAction getSwitchAction(
      int index) {
    ChildGroup childGroup = children.get(393256);
    return (com.ralrora.scm.common.configobject.enforcer.SwitchAction) childGroup
        .get(index);
  }

  /** Setter for setSwitchAction(int index, SwitchAction obj) **/
  public void setSwitchAction(int index,
      com.ralrora.scm.common.configobject.enforcer.SwitchAction obj) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    setChild(index, obj);
  }

  /** Remover for removeSwitchAction(SwitchAction obj) **/
  public void removeSwitchAction(
      com.ralrora.scm.common.configobject.enforcer.SwitchAction obj) {
    removeChild(obj);
  }

  /**
   * Fixed type code for this record, distinct from the three child group keys.
   */
  public int getObjectType() {
    return 393253;
  }

  /**
   * Checks the seven attributes in declaration order and throws on the first null, so the message
   * names only the first missing one; neither child counts nor the model range are checked here,
   * and getModelValue enforces the range later.
   */
  public void validate() throws ValidationException {

    if (enable == null)
      throw new ValidationException("SwitchProfile"
          + "/Enable: " + "attribute is required!");

    if (friendlyName == null)
      throw new ValidationException("SwitchProfile"
          + "/FriendlyName: " + "attribute is required!");

    if (model == null)
      throw new ValidationException("SwitchProfile"
          + "/Model: " + "attribute is required!");

    if (sharedSecret == null)
      throw new ValidationException("SwitchProfile"
          + "/SharedSecret: " + "attribute is required!");

    if (reauthTimeout == null)
      throw new ValidationException("SwitchProfile"
          + "/ReauthTimeout: " + "attribute is required!");

    if (forwardOtherProtocol == null)
      throw new ValidationException("SwitchProfile"
          + "/ForwardOtherProtocol: " + "attribute is required!");

    if (radiusId == null)
      throw new ValidationException("SwitchProfile"
          + "/RadiusId: " + "attribute is required!");

  }

  /**
   * Appends a nested Switch, Vlan or SwitchAction through its adder, and ignores any other type.
   * Exceptions from the adders are wrapped in SAXException, so the parse stops with the original
   * cause attached.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof Switch) {
      try {
        addSwitch((Switch) sonObject);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof Vlan) {
      try {
        addVlan((Vlan) sonObject);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof SwitchAction) {
      try {
        addSwitchAction((SwitchAction) sonObject);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
    }
  }

  /**
   * Text between this element's tags is discarded, because the record keeps no text content.
   */
  public void putTextContent(String tContent) throws SAXException {

  }

  /**
   * Reads the attributes in a fixed order and throws on the first one that is missing or invalid,
   * so fields assigned before that point keep their new values. Each ValidationException,
   * including those from setModelValue and number parsing, comes out as a SAXException with it as
   * the cause. Scalar fields are written directly, so only Model goes through a readonly check.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = attris.getValue("Enable");
      if (value == null)
        throw new ValidationException("SwitchProfile"
            + "/Enable: " + "attribute is required!");
      // "1" gives true, while "true", "0" or an empty value all give false.
      enable = "1".equals(value) ? true : false;
      value = attris.getValue("FriendlyName");
      if (value == null)
        throw new ValidationException("SwitchProfile"
            + "/FriendlyName: " + "attribute is required!");
      friendlyName = value;
      value = attris.getValue("Model");
      if (value == null)
        throw new ValidationException("SwitchProfile"
            + "/Model: " + "attribute is required!");
      // Going through setModelValue means a label outside the list fails here rather than at
      // export.
      setModelValue(value);
      value = attris.getValue("SharedSecret");
      if (value == null)
        throw new ValidationException("SwitchProfile"
            + "/SharedSecret: " + "attribute is required!");
      sharedSecret = value;
      value = attris.getValue("ReauthTimeout");
      if (value == null)
        throw new ValidationException("SwitchProfile"
            + "/ReauthTimeout: " + "attribute is required!");
      // NumberFormatException is a RuntimeException, so the first clause handles text such as
      // "abc", and the parser's message is appended to the ValidationException text.
      try {
        reauthTimeout = Integer.valueOf(value);
      } catch (RuntimeException e) {
        throw new ValidationException("SwitchProfile"
            + "/ReauthTimeout: " + "invalid attribute value:" + value + "! "
            + e.getMessage());
      } catch (Exception e) {
        throw new ValidationException("SwitchProfile"
            + "/ReauthTimeout: " + "invalid attribute value:" + value + "! "
            + e.getMessage());
      }
      value = attris.getValue("ForwardOtherProtocol");
      if (value == null)
        throw new ValidationException("SwitchProfile"
            + "/ForwardOtherProtocol: " + "attribute is required!");
      forwardOtherProtocol = "1".equals(value) ? true : false;
      value = attris.getValue("RadiusId");
      if (value == null)
        throw new ValidationException("SwitchProfile"
            + "/RadiusId: " + "attribute is required!");
      radiusId = value;
    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Marks this record, then calls setReadonly on every current Switch, Vlan and SwitchAction child
   * in that group order; each count is read once before its loop.
   */
  public void setReadonly() {
    super.setReadonly();
    int objCnt = getSwitchCount();
    for (int i = 0; i < objCnt; i++) {
      getSwitch(i).setReadonly();
    }
    objCnt = getVlanCount();
    for (int i = 0; i < objCnt; i++) {
      getVlan(i).setReadonly();
    }
    objCnt = getSwitchActionCount();
    for (int i = 0; i < objCnt; i++) {
      getSwitchAction(i).setReadonly();
    }
  }

  /**
   * Does nothing and never throws.
   */
  public void checkIntegrity() throws SAXException {

  }

  /**
   * Checks the element name first, so an element with another name fails before any field changes.
   * It then reads the same attributes in the same order and under the same rules as
   * initByAttributes, but throws ValidationException directly instead of SAXException. Children
   * are imported group by group (all Switch, then Vlan, then SwitchAction), so a bad child stops
   * the import with the earlier children already attached. Nothing here clears children held
   * before the call.
   */
  public void importFromElement(org.w3c.dom.Element element)
      throws ValidationException {
    if (!"SwitchProfile".equals(element.getNodeName()))
      throw new ValidationException("SwitchProfile"
          + ": can't import element(" + element.getNodeName() + ")!");
    String value = XMLHelper.getAttribute(element, "Enable");
    if (value == null)
      throw new ValidationException("SwitchProfile"
          + "/Enable: " + "attribute is required!");
    enable = "1".equals(value) ? true : false;
    value = XMLHelper.getAttribute(element, "FriendlyName");
    if (value == null)
      throw new ValidationException("SwitchProfile"
          + "/FriendlyName: " + "attribute is required!");
    friendlyName = value;
    value = XMLHelper.getAttribute(element, "Model");
    if (value == null)
      throw new ValidationException("SwitchProfile"
          + "/Model: " + "attribute is required!");
    setModelValue(value);
    value = XMLHelper.getAttribute(element, "SharedSecret");
    if (value == null)
      throw new ValidationException("SwitchProfile"
          + "/SharedSecret: " + "attribute is required!");
    sharedSecret = value;
    value = XMLHelper.getAttribute(element, "ReauthTimeout");
    if (value == null)
      throw new ValidationException("SwitchProfile"
          + "/ReauthTimeout: " + "attribute is required!");
    try {
      reauthTimeout = Integer.valueOf(value);
    } catch (RuntimeException e) {
      throw new ValidationException("SwitchProfile"
          + "/ReauthTimeout: " + "invalid attribute value:" + value + "! "
          + e.getMessage());
    } catch (Exception e) {
      throw new ValidationException("SwitchProfile"
          + "/ReauthTimeout: " + "invalid attribute value:" + value + "! "
          + e.getMessage());
    }
    value = XMLHelper.getAttribute(element, "ForwardOtherProtocol");
    if (value == null)
      throw new ValidationException("SwitchProfile"
          + "/ForwardOtherProtocol: " + "attribute is required!");
    forwardOtherProtocol = "1".equals(value) ? true : false;
    value = XMLHelper.getAttribute(element, "RadiusId");
    if (value == null)
      throw new ValidationException("SwitchProfile"
          + "/RadiusId: " + "attribute is required!");
    radiusId = value;

    // Each child is created new and fully imported before addSwitch, so a child whose import
    // throws is never added.
    java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper
        .getChildElementByName(element, "Switch");
    for (int i = 0; i < v.size(); i++) {
      com.ralrora.scm.common.configobject.enforcer.Switch switchObj = new com.ralrora.scm.common.configobject.enforcer.Switch();
      switchObj.importFromElement(v.get(i));
      addSwitch(switchObj);
    }

    // The same build-import-add order applies to Vlan elements and then to SwitchAction elements.
    v = XMLHelper.getChildElementByName(element, "Vlan");
    for (int i = 0; i < v.size(); i++) {
      com.ralrora.scm.common.configobject.enforcer.Vlan vlanObj = new com.ralrora.scm.common.configobject.enforcer.Vlan();
      vlanObj.importFromElement(v.get(i));
      addVlan(vlanObj);
    }

    v = XMLHelper.getChildElementByName(element,
        "SwitchAction");
    for (int i = 0; i < v.size(); i++) {
      com.ralrora.scm.common.configobject.enforcer.SwitchAction switchActionObj = new com.ralrora.scm.common.configobject.enforcer.SwitchAction();
      switchActionObj.importFromElement(v.get(i));
      addSwitchAction(switchActionObj);
    }
  }

  /**
   * validate runs before any node is created, so a failing record adds nothing to doc, and after
   * it every guarded field below is non-null. Children are appended in the order getChildren
   * returns them, each exporting itself, and an exception from a child's export propagates with
   * this element left unfinished.
   */
  public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
      throws ValidationException {

    validate();

    org.w3c.dom.Element element = doc
        .createElement("SwitchProfile");

    if (enable != null)
      element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
    if (friendlyName != null)
      element.setAttribute("FriendlyName", friendlyName);
    // getModelValue can still throw here if model is set but lies outside 0 to 18.
    if (model != null)
      element.setAttribute("Model", getModelValue());
    if (sharedSecret != null)
      element.setAttribute("SharedSecret", sharedSecret);
    if (reauthTimeout != null)
      element.setAttribute("ReauthTimeout", reauthTimeout.toString());
    if (forwardOtherProtocol != null)
      element.setAttribute("ForwardOtherProtocol",
          forwardOtherProtocol.booleanValue() ? "1" : "0");
    if (radiusId != null)
      element.setAttribute("RadiusId", radiusId);

    java.util.Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    return element;
  }

  /**
   * Writes the element as UTF-8 bytes: the start tag is assembled in memory first, and then each
   * child writes itself straight to the same stream. Bytes already written stay in the stream if a
   * later child or write fails. An IOException becomes a ValidationException carrying only its
   * message, and a ValidationException from validate or getModelValue passes through unchanged.
   */
  public void doSerialize(java.io.OutputStream os_for_xml_generating)
      throws ValidationException {

    try {
      validate();

      // Each attribute is appended with a trailing space and trim drops the last one, e.g.
      // "<SwitchProfile Enable=\"1\" " plus further attributes ending in "NameSpace=\"enforcer\" "
      // is written ending in "NameSpace=\"enforcer\"", with the tag still open.
      java.lang.StringBuffer strAttrs = new java.lang.StringBuffer(
          "<SwitchProfile ");
      if (enable != null)
        strAttrs.append("Enable=").append(
            enable.booleanValue() ? "\"1\" " : "\"0\" ");
      // The string attributes pass through checkXMLContent, while Model and ReauthTimeout come
      // from fixed labels and Integer.toString and are appended as they are.
      if (friendlyName != null)
        strAttrs.append("FriendlyName=\"")
            .append(AbstractSchema.checkXMLContent(friendlyName))
            .append("\" ");
      if (model != null)
        strAttrs.append("Model=\"").append(getModelValue()).append("\" ");
      if (sharedSecret != null)
        strAttrs.append("SharedSecret=\"")
            .append(AbstractSchema.checkXMLContent(sharedSecret))
            .append("\" ");
      if (reauthTimeout != null)
        strAttrs.append("ReauthTimeout=\"").append(reauthTimeout.toString())
            .append("\" ");
      if (forwardOtherProtocol != null)
        strAttrs.append("ForwardOtherProtocol=").append(
            forwardOtherProtocol.booleanValue() ? "\"1\" " : "\"0\" ");
      if (radiusId != null)
        strAttrs.append("RadiusId=\"")
            .append(AbstractSchema.checkXMLContent(radiusId)).append("\" ");
      // With the constructor's value this adds NameSpace="enforcer".
      if (nameSpace != null && nameSpace.trim().length() > 0)
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

      os_for_xml_generating.write(strAttrs.toString().trim()
          .getBytes("UTF-8"));
      // The start tag is still open at this point; closed records whether '>' was written, and
      // that decides between the self-closing "/>" and a separate end tag.
      boolean closed = false;

      java.util.Vector<?> v = getChildren();
      int cNum = v.size();
      if (cNum > 0) {
        // '>' is a single byte, identical in UTF-8, so write(int) is enough here.
        os_for_xml_generating.write('>');
        closed = true;
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      // Uses the self-closing form when there are no children, otherwise writes the matching end
      // tag after the last child.
      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</SwitchProfile>"
            .getBytes("UTF-8"));
    } catch (java.io.IOException e) {
      throw new ValidationException(e.getMessage());
    }
  }

}
