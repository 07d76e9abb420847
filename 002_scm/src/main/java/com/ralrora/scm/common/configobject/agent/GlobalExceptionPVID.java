/*
 * Holds one exception entry as a configuration object: a free-text value and name, plus four
 * enumerated settings stored as Integer codes. Each coded setting has a raw Integer accessor and a
 * String accessor that maps codes to symbolic names and back. The String accessors throw
 * ValidationException for any code or name outside their table. importFromElement reads XML
 * attributes through the String setters, and exportToElement writes them back through the String
 * getters, then appends every child from getChildren as a nested element. The raw Integer setters
 * accept any number, so a bad code only surfaces when a String getter runs, for example during
 * export.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GlobalExceptionPVID extends AbstractSchema {

  /* Control data */
  public static final java.lang.Integer GEO_ADMIN = new java.lang.Integer(0);

  /**
   * Action codes 0 to 4 are shared by firstAction and secondAction. The switch statements in both
   * action getters repeat these numbers as case labels, so changing a constant here means changing
   * the matching case in each of them.
   */
  public static final java.lang.Integer GEA_IGNORE = new java.lang.Integer(0);

  public static final java.lang.Integer GEA_TERMINATE_PROCESS_ONLY = new java.lang.Integer(1);

  public static final java.lang.Integer GEA_QUARANTINE = new java.lang.Integer(2);

  public static final java.lang.Integer GEA_LOGONLY = new java.lang.Integer(3);

  public static final java.lang.Integer GEA_REMOVE = new java.lang.Integer(4);

  /**
   * Code 0 is the sole protection technology code that the String accessors accept.
   */
  public static final java.lang.Integer GEPT_RISK = new java.lang.Integer(0);

  /* Attributes */
  private java.lang.String value;

  /**
   * A null owner means the attribute is absent: it is skipped on export and returned as null by
   * both getters.
   */
  private java.lang.Integer owner;

  private java.lang.Integer firstAction;

  private java.lang.Integer secondAction;

  private java.lang.Integer protectionTechnology;

  private java.lang.String name;

  /*
   * getters
   */
  public java.lang.String getObjectTypeName() {
    return "GlobalExceptionPVID";
  }

  public java.lang.String getOptValue() {
    return value;
  }

  public java.lang.Integer getOptOwner() {
    return owner;
  }

  /**
   * A null owner gives null. Code 0 gives "GEO_ADMIN". Any other code, such as 5 stored through
   * setOptOwner, throws ValidationException.
   */
  public java.lang.String getOptOwnerValue() throws ValidationException {

    if (owner == null) {
      return null;
    }

    String ret = null;

    switch (owner.intValue()) {
      case 0:
        ret = "GEO_ADMIN";
        break;
      default:
        throw new ValidationException("GlobalExceptionPVID/Owner: invalid attribute value:" + owner + "!");

    }

    return ret;
  }

  public java.lang.Integer getOptFirstAction() {
    return firstAction;
  }

  /**
   * The code is mapped through the shared action table: for example 2 returns "GEA_QUARANTINE",
   * while 7 or -1 throws ValidationException.
   */
  public java.lang.String getOptFirstActionValue() throws ValidationException {

    if (firstAction == null) {
      return null;
    }

    String ret = null;

    switch (firstAction.intValue()) {
      case 0:
        ret = "GEA_IGNORE";
        break;
      case 1:
        ret = "GEA_TERMINATE_PROCESS_ONLY";
        break;
      case 2:
        ret = "GEA_QUARANTINE";
        break;
      case 3:
        ret = "GEA_LOGONLY";
        break;
      case 4:
        ret = "GEA_REMOVE";
        break;
      default:
        throw new ValidationException("GlobalExceptionPVID/FirstAction: invalid attribute value:" + firstAction + "!");

    }

    return ret;
  }

  public java.lang.Integer getOptSecondAction() {
    return secondAction;
  }

  /**
   * Uses the same table as the first action. Keep the two switches in step, or the two actions
   * would accept different codes.
   */
  public java.lang.String getOptSecondActionValue() throws ValidationException {

    if (secondAction == null) {
      return null;
    }

    String ret = null;

    switch (secondAction.intValue()) {
      case 0:
        ret = "GEA_IGNORE";
        break;
      case 1:
        ret = "GEA_TERMINATE_PROCESS_ONLY";
        break;
      case 2:
        ret = "GEA_QUARANTINE";
        break;
      case 3:
        ret = "GEA_LOGONLY";
        break;
      case 4:
        ret = "GEA_REMOVE";
        break;
      default:
        throw new ValidationException("GlobalExceptionPVID/SecondAction: invalid attribute value:" + secondAction + "!");

    }

    return ret;
  }

  public java.lang.Integer getOptProtectionTechnology() {
    return protectionTechnology;
  }

  /**
   * A null code gives null. Code 0 gives "GEPT_RISK". Any other code throws ValidationException.
   */
  public java.lang.String getOptProtectionTechnologyValue() throws ValidationException {

    if (protectionTechnology == null) {
      return null;
    }

    String ret = null;

    switch (protectionTechnology.intValue()) {
      case 0:
        ret = "GEPT_RISK";
        break;
      default:
        throw new ValidationException(
                "GlobalExceptionPVID/ProtectionTechnology: invalid attribute value:" + protectionTechnology + "!");

    }

    return ret;
  }

  public java.lang.String getOptName() {
    return name;
  }

  /*
   * setters
   */
  public void setOptValue(java.lang.String value) {
    this.value = value;
  }

  public void setOptOwner(java.lang.Integer owner) {
    this.owner = owner;
  }

  /**
   * The match is case-sensitive and exact: "geo_admin" or " GEO_ADMIN" throws ValidationException.
   * A successful match stores the shared constant instance.
   */
  public void setOptOwnerValue(java.lang.String owner) throws ValidationException {

    if (owner == null) {
      this.owner = null;
      return;
    }

    if ("GEO_ADMIN".equals(owner)) {
      this.owner = GEO_ADMIN;
    } else {
      throw new ValidationException("GlobalExceptionPVID/Owner: invalid attribute value:" + owner + "!");
    }
  }

  public void setOptFirstAction(java.lang.Integer firstAction) {
    this.firstAction = firstAction;
  }

  /**
   * Null clears the field. A name such as "GEA_LOGONLY" stores code 3. An unrecognised name throws
   * ValidationException and leaves the previous code in place.
   */
  public void setOptFirstActionValue(java.lang.String firstAction) throws ValidationException {

    if (firstAction == null) {
      this.firstAction = null;
      return;
    }

    if ("GEA_IGNORE".equals(firstAction)) {
      this.firstAction = GEA_IGNORE;
    } else if ("GEA_TERMINATE_PROCESS_ONLY".equals(firstAction)) {
      this.firstAction = GEA_TERMINATE_PROCESS_ONLY;
    } else if ("GEA_QUARANTINE".equals(firstAction)) {
      this.firstAction = GEA_QUARANTINE;
    } else if ("GEA_LOGONLY".equals(firstAction)) {
      this.firstAction = GEA_LOGONLY;
    } else if ("GEA_REMOVE".equals(firstAction)) {
      this.firstAction = GEA_REMOVE;
    } else {
      throw new ValidationException("GlobalExceptionPVID/FirstAction: invalid attribute value:" + firstAction + "!");
    }
  }

  public void setOptSecondAction(java.lang.Integer secondAction) {
    this.secondAction = secondAction;
  }

  /**
   * The checks match setOptFirstActionValue but apply to the second action.
   */
  public void setOptSecondActionValue(java.lang.String secondAction) throws ValidationException {

    if (secondAction == null) {
      this.secondAction = null;
      return;
    }

    if ("GEA_IGNORE".equals(secondAction)) {
      this.secondAction = GEA_IGNORE;
    } else if ("GEA_TERMINATE_PROCESS_ONLY".equals(secondAction)) {
      this.secondAction = GEA_TERMINATE_PROCESS_ONLY;
    } else if ("GEA_QUARANTINE".equals(secondAction)) {
      this.secondAction = GEA_QUARANTINE;
    } else if ("GEA_LOGONLY".equals(secondAction)) {
      this.secondAction = GEA_LOGONLY;
    } else if ("GEA_REMOVE".equals(secondAction)) {
      this.secondAction = GEA_REMOVE;
    } else {
      throw new ValidationException("GlobalExceptionPVID/SecondAction: invalid attribute value:" + secondAction + "!");
    }
  }

  public void setOptProtectionTechnology(java.lang.Integer protectionTechnology) {
    this.protectionTechnology = protectionTechnology;
  }

  /**
   * Only "GEPT_RISK" is accepted, which stores code 0. Null clears the field.
   */
  public void setOptProtectionTechnologyValue(java.lang.String protectionTechnology) throws ValidationException {

    if (protectionTechnology == null) {
      this.protectionTechnology = null;
      return;
    }

    if ("GEPT_RISK".equals(protectionTechnology)) {
      this.protectionTechnology = GEPT_RISK;
    } else {
      throw new ValidationException("GlobalExceptionPVID/ProtectionTechnology: invalid attribute value:"
              + protectionTechnology + "!");
    }
  }

  public void setOptName(java.lang.String name) {
    this.name = name;
  }

  /*
   * Transportable interface
   */
  public int getObjectType() {
    // Returns a fixed type number, the same for every instance regardless of field values.
    return 327758;
  }

  /**
   * Has no checks, so the call in exportToElement always passes. Invalid codes are caught later,
   * by the String getters that export invokes.
   */
  public void validate() throws ValidationException { }

  /**
   * The element name must be exactly "GlobalExceptionPVID". Absent attributes leave their fields
   * untouched rather than clearing them, so importing into a reused object merges with its old
   * state. If an exception is thrown midway, the fields assigned before it stay changed. Child
   * elements are not read here.
   */
  public void importFromElement(Element elem) throws ValidationException {

    if (!"GlobalExceptionPVID".equals(elem.getNodeName())) {
      throw new ValidationException("GlobalExceptionPVID: can't import element(" + elem.getNodeName() + ")!");
    }

    String attr;

    // Value and Name are copied verbatim with no checks. The coded attributes go through the
    // String setters, so an unknown symbol aborts the import.
    attr = XMLHelper.getAttribute(elem, "Value");
    if (attr != null) {
      value = attr;
    }

    attr = XMLHelper.getAttribute(elem, "Owner");
    if (attr != null) {
      setOptOwnerValue(attr);
    }

    attr = XMLHelper.getAttribute(elem, "FirstAction");
    if (attr != null) {
      setOptFirstActionValue(attr);
    }

    attr = XMLHelper.getAttribute(elem, "SecondAction");
    if (attr != null) {
      setOptSecondActionValue(attr);
    }

    attr = XMLHelper.getAttribute(elem, "ProtectionTechnology");
    if (attr != null) {
      setOptProtectionTechnologyValue(attr);
    }

    attr = XMLHelper.getAttribute(elem, "Name");
    if (attr != null) {
      name = attr;
    }

  }

  /**
   * Attributes are written only for non-null fields, with each code turned back into its symbol.
   * For example, firstAction 1 becomes FirstAction="GEA_TERMINATE_PROCESS_ONLY". A stray code
   * stored through a raw setter throws ValidationException here.
   */
  public Element exportToElement(Document doc) throws ValidationException {

    validate();

    Element elem = doc.createElement("GlobalExceptionPVID");

    if (value != null) {
      elem.setAttribute("Value", value);
    }

    if (owner != null) {
      elem.setAttribute("Owner", getOptOwnerValue());
    }

    if (firstAction != null) {
      elem.setAttribute("FirstAction", getOptFirstActionValue());
    }

    if (secondAction != null) {
      elem.setAttribute("SecondAction", getOptSecondActionValue());
    }

    if (protectionTechnology != null) {
      elem.setAttribute("ProtectionTechnology", getOptProtectionTechnologyValue());
    }

    if (name != null) {
      elem.setAttribute("Name", name);
    }

    // Children are exported in vector order after all attributes. Each child must implement
    // Transportable, or the cast throws ClassCastException.
    Vector children = getChildren();

    for (int i = 0; i < children.size(); i++) {
      elem.appendChild(((Transportable) (children.get(i))).exportToElement(doc));
    }
    return elem;
  }

  /**
   * Sets the inherited nameSpace field to "agent" for every new instance.
   */
  public GlobalExceptionPVID() {
    nameSpace = "agent";
  }

}
