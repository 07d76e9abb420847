/*
 * Holds fourteen optional numbers, seven Integer and seven Long values, each matched to one XML
 * attribute of a NotificationState element, and moves them between XML and Java objects along with
 * the ObsoleteItem records and child objects kept by the ConfigObject base. Values come in three
 * ways: SAX parsing through initByAttributes and placeSonObject, DOM parsing through
 * importFromElement, and the setters. They go out either as a DOM Element from exportToElement or
 * as UTF-8 bytes written straight to a stream by doSerialize. A null field means the attribute is
 * absent: parsing leaves the field as it was, and both writers skip it. After setReadonly, every
 * setter throws an Error, but the parsing methods still assign fields directly because they never
 * pass through the setters.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class NotificationState
    extends ConfigObject {

  private static final long serialVersionUID = 1L;

  /**
   * The seven Integer fields from here to appLearningNotificationTick are null until a setter or a
   * parser fills them. Any text the Integer string constructor accepts is taken, for example "-7"
   * or "300", and this class applies no range limit to the value.
   */
  private java.lang.Integer loginNotificationTick; //Opt type

  private java.lang.Integer systemNotificationTick; //Opt type

  private java.lang.Integer securityAlertNotificationTick; //Opt type

  private java.lang.Integer trafficAlertNotificationTick; //Opt type

  private java.lang.Integer lanSensorNotificationTick; //Opt type

  private java.lang.Integer clientGroupChangeNotificationTick; //Opt type

  private java.lang.Integer appLearningNotificationTick; //Opt type

  /**
   * The seven Long fields follow the same null rule as the Integer group above. They also accept
   * values beyond the int range: for example, "2147483648" parses here, while the same text would
   * fail for any of the Integer fields.
   */
  private java.lang.Long loginNotificationUSN; //Opt type

  private java.lang.Long systemNotificationUSN; //Opt type

  private java.lang.Long securityAlertNotificationUSN; //Opt type

  private java.lang.Long trafficAlertNotificationUSN; //Opt type

  private java.lang.Long lanSensorNotificationUSN; //Opt type

  private java.lang.Long clientGroupChangeNotificationUSN; //Opt type

  private java.lang.Long appLearningNotificationUSN; //Opt type

  /**
   * Delegates to the flag constructor with true, so a plain new NotificationState() always runs
   * init().
   */
  public NotificationState() {

    this(true);

  }

  /**
   * nameSpace is assigned before the optional init() call, so it already holds "schema" when
   * init() runs. Passing false skips init() entirely, which leaves only the field defaults and
   * this assignment. doSerialize later writes this value as the NameSpace attribute whenever it is
   * non-blank.
   */
  public NotificationState(boolean needInit) {
    nameSpace = "schema";

    if (needInit) {
      init();
    }

  }

  /**
   * This name is the same element name that importFromElement insists on and that both writers
   * emit.
   */
  public String getObjectTypeName() {
    return "NotificationState";
  }

  public java.lang.Integer getOptLoginNotificationTick() {
    return loginNotificationTick;
  }

  /**
   * Every setter in this class follows the same order. The readonly check comes first and throws
   * an Error, not an Exception, so a surrounding catch (Exception) will not stop it. Only then
   * does setDirty() mark the object changed before the value is stored. Null is accepted and
   * clears the field, so the attribute disappears from the next export or serialisation.
   */
  public void setOptLoginNotificationTick(java.lang.Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.loginNotificationTick = value;
  }

  public java.lang.Integer getOptSystemNotificationTick() {
    return systemNotificationTick;
  }

  public void setOptSystemNotificationTick(java.lang.Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.systemNotificationTick = value;
  }

  public java.lang.Integer getOptSecurityAlertNotificationTick() {
    return securityAlertNotificationTick;
  }

  public void setOptSecurityAlertNotificationTick(java.lang.Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.securityAlertNotificationTick = value;
  }

  public java.lang.Integer getOptTrafficAlertNotificationTick() {
    return trafficAlertNotificationTick;
  }

  public void setOptTrafficAlertNotificationTick(java.lang.Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.trafficAlertNotificationTick = value;
  }

  public java.lang.Integer getOptLanSensorNotificationTick() {
    return lanSensorNotificationTick;
  }

  public void setOptLanSensorNotificationTick(java.lang.Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.lanSensorNotificationTick = value;
  }

  public java.lang.Integer getOptClientGroupChangeNotificationTick() {
    return clientGroupChangeNotificationTick;
  }

  public void setOptClientGroupChangeNotificationTick(java.lang.Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.clientGroupChangeNotificationTick = value;
  }

  public java.lang.Integer getOptAppLearningNotificationTick() {
    return appLearningNotificationTick;
  }

  public void setOptAppLearningNotificationTick(java.lang.Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.appLearningNotificationTick = value;
  }

  public java.lang.Long getOptLoginNotificationUSN() {
    return loginNotificationUSN;
  }

  /**
   * Same pattern as the Integer setters, but for a Long. setDirty() runs even when the new value
   * equals the old one, because no comparison is made before storing.
   */
  public void setOptLoginNotificationUSN(java.lang.Long value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.loginNotificationUSN = value;
  }

  public java.lang.Long getOptSystemNotificationUSN() {
    return systemNotificationUSN;
  }

  public void setOptSystemNotificationUSN(java.lang.Long value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.systemNotificationUSN = value;
  }

  public java.lang.Long getOptSecurityAlertNotificationUSN() {
    return securityAlertNotificationUSN;
  }

  public void setOptSecurityAlertNotificationUSN(java.lang.Long value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.securityAlertNotificationUSN = value;
  }

  public java.lang.Long getOptTrafficAlertNotificationUSN() {
    return trafficAlertNotificationUSN;
  }

  public void setOptTrafficAlertNotificationUSN(java.lang.Long value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.trafficAlertNotificationUSN = value;
  }

  public java.lang.Long getOptLanSensorNotificationUSN() {
    return lanSensorNotificationUSN;
  }

  public void setOptLanSensorNotificationUSN(java.lang.Long value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.lanSensorNotificationUSN = value;
  }

  public java.lang.Long getOptClientGroupChangeNotificationUSN() {
    return clientGroupChangeNotificationUSN;
  }

  public void setOptClientGroupChangeNotificationUSN(java.lang.Long value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.clientGroupChangeNotificationUSN = value;
  }

  public java.lang.Long getOptAppLearningNotificationUSN() {
    return appLearningNotificationUSN;
  }

  public void setOptAppLearningNotificationUSN(java.lang.Long value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.appLearningNotificationUSN = value;
  }

  /**
   * Fixed type code, returned the same for every instance whatever its field values are.
   */
  public int getObjectType() {
    return 185;
  }

  public void validate() throws ValidationException {
  }

  /**
   * During SAX parsing, only ObsoleteItem son objects are kept. A son object of any other type
   * reaches this method and is dropped without an error, so no child element ever changes the
   * fourteen fields.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {

    if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
      addObsoleteItem( (com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);

      /**Need reset isClean after addChild*/
      setClean(false);
      return;
    }

  }

  public void putTextContent(String tContent) throws SAXException {

  }

  /**
   * On the SAX path, each of the fourteen attributes is looked up by its exact, case-sensitive
   * name, and a missing one (null) leaves its field unchanged. Fields are assigned directly rather
   * than through the setters, so there is no readonly check and no dirty mark here. Parsing stops
   * at the first bad value, and any fields read before it stay assigned.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = attris.getValue("LoginNotificationTick");
      if (value != null) {
        try {
          // Worked case: "42" becomes 42. "4.2", "" and "2147483648" each throw
          // NumberFormatException, which is rethrown as a ValidationException naming both the
          // attribute and the rejected text.
          loginNotificationTick = new java.lang.Integer(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/LoginNotificationTick: invalid attribute value:" + value + "! " +
              e.
              getMessage());
        }
      }
      value = attris.getValue("SystemNotificationTick");
      if (value != null) {
        try {
          systemNotificationTick = new java.lang.Integer(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/SystemNotificationTick: invalid attribute value:" + value + "! " +
              e.
              getMessage());
        }
      }
      value = attris.getValue("SecurityAlertNotificationTick");
      if (value != null) {
        try {
          securityAlertNotificationTick = new java.lang.Integer(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/SecurityAlertNotificationTick: invalid attribute value:" + value +
              "! " + e.getMessage());
        }
      }
      value = attris.getValue("TrafficAlertNotificationTick");
      if (value != null) {
        try {
          trafficAlertNotificationTick = new java.lang.Integer(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/TrafficAlertNotificationTick: invalid attribute value:" + value +
              "! " + e.getMessage());
        }
      }
      value = attris.getValue("LanSensorNotificationTick");
      if (value != null) {
        try {
          lanSensorNotificationTick = new java.lang.Integer(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/LanSensorNotificationTick: invalid attribute value:" + value +
              "! " + e.getMessage());
        }
      }
      value = attris.getValue("ClientGroupChangeNotificationTick");
      if (value != null) {
        try {
          clientGroupChangeNotificationTick = new java.lang.Integer(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/ClientGroupChangeNotificationTick: invalid attribute value:" +
              value + "! " + e.getMessage());
        }
      }
      value = attris.getValue("AppLearningNotificationTick");
      if (value != null) {
        try {
          appLearningNotificationTick = new java.lang.Integer(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/AppLearningNotificationTick: invalid attribute value:" + value +
              "! " + e.getMessage());
        }
      }
      // The USN attributes parse as Long. For example, "2147483648" is accepted, while "1e3" and
      // "12.0" are rejected the same way as bad Integer text.
      value = attris.getValue("LoginNotificationUSN");
      if (value != null) {
        try {
          loginNotificationUSN = new java.lang.Long(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/LoginNotificationUSN: invalid attribute value:" + value + "! " +
              e.
              getMessage());
        }
      }
      value = attris.getValue("SystemNotificationUSN");
      if (value != null) {
        try {
          systemNotificationUSN = new java.lang.Long(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/SystemNotificationUSN: invalid attribute value:" + value + "! " +
              e.
              getMessage());
        }
      }
      value = attris.getValue("SecurityAlertNotificationUSN");
      if (value != null) {
        try {
          securityAlertNotificationUSN = new java.lang.Long(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/SecurityAlertNotificationUSN: invalid attribute value:" + value +
              "! " + e.getMessage());
        }
      }
      value = attris.getValue("TrafficAlertNotificationUSN");
      if (value != null) {
        try {
          trafficAlertNotificationUSN = new java.lang.Long(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/TrafficAlertNotificationUSN: invalid attribute value:" + value +
              "! " + e.getMessage());
        }
      }
      value = attris.getValue("LanSensorNotificationUSN");
      if (value != null) {
        try {
          lanSensorNotificationUSN = new java.lang.Long(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/LanSensorNotificationUSN: invalid attribute value:" + value +
              "! " + e.getMessage());
        }
      }
      value = attris.getValue("ClientGroupChangeNotificationUSN");
      if (value != null) {
        try {
          clientGroupChangeNotificationUSN = new java.lang.Long(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/ClientGroupChangeNotificationUSN: invalid attribute value:" +
              value + "! " + e.getMessage());
        }
      }
      value = attris.getValue("AppLearningNotificationUSN");
      if (value != null) {
        try {
          appLearningNotificationUSN = new java.lang.Long(value);
        }
        catch (Exception e) {
          throw new ValidationException(
              "NotificationState/AppLearningNotificationUSN: invalid attribute value:" + value +
              "! " + e.getMessage());
        }
      }
      // readElement gets the same Attributes only after all fourteen typed attributes have been
      // read successfully.
      readElement(attris);
    }
    catch (Exception e) {
      // Every failure, including the ValidationException built above, reaches the SAX caller as a
      // SAXException with the original exception as its cause.
      throw new SAXException(e);
    }

  }

  /**
   * The base class marks this object first, then the loop calls setReadonly on each ObsoleteItem,
   * checking the count again on every pass. Objects returned by getChildren() are not visited by
   * this method.
   */
  public void setReadonly() {
    super.setReadonly();
    /**Do handling son*/
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }

  }

  public void checkIntegrity() throws SAXException {
  }

  /**
   * The DOM path uses the same attribute rules as initByAttributes but reports errors as a
   * ValidationException instead of a SAXException. The element's node name must be exactly
   * "NotificationState"; for example, "notificationState" is rejected before any field is touched.
   * Fields are assigned directly here too, and ObsoleteItem children are added to whatever list
   * the base class already holds without clearing it first.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"NotificationState".equals(element.getNodeName())) {
      throw new ValidationException("NotificationState: can't import element(" +
                                    element.getNodeName() + ")!");
    }
    // XMLHelper.getAttribute returning null is the absent case, and the field keeps its current
    // value.
    String value = XMLHelper.getAttribute(element, "LoginNotificationTick");
    if (value != null) {
      try {
        loginNotificationTick = new java.lang.Integer(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/LoginNotificationTick: invalid attribute value:" + value + "! " +
            e.
            getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "SystemNotificationTick");
    if (value != null) {
      try {
        systemNotificationTick = new java.lang.Integer(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/SystemNotificationTick: invalid attribute value:" + value + "! " +
            e.
            getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "SecurityAlertNotificationTick");
    if (value != null) {
      try {
        securityAlertNotificationTick = new java.lang.Integer(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/SecurityAlertNotificationTick: invalid attribute value:" + value +
            "! " + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "TrafficAlertNotificationTick");
    if (value != null) {
      try {
        trafficAlertNotificationTick = new java.lang.Integer(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/TrafficAlertNotificationTick: invalid attribute value:" + value +
            "! " + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "LanSensorNotificationTick");
    if (value != null) {
      try {
        lanSensorNotificationTick = new java.lang.Integer(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/LanSensorNotificationTick: invalid attribute value:" + value +
            "! " + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "ClientGroupChangeNotificationTick");
    if (value != null) {
      try {
        clientGroupChangeNotificationTick = new java.lang.Integer(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/ClientGroupChangeNotificationTick: invalid attribute value:" + value +
            "! " + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "AppLearningNotificationTick");
    if (value != null) {
      try {
        appLearningNotificationTick = new java.lang.Integer(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/AppLearningNotificationTick: invalid attribute value:" + value + "! " +
            e.
            getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "LoginNotificationUSN");
    if (value != null) {
      try {
        loginNotificationUSN = new java.lang.Long(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/LoginNotificationUSN: invalid attribute value:" + value + "! " +
            e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "SystemNotificationUSN");
    if (value != null) {
      try {
        systemNotificationUSN = new java.lang.Long(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/SystemNotificationUSN: invalid attribute value:" + value + "! " +
            e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "SecurityAlertNotificationUSN");
    if (value != null) {
      try {
        securityAlertNotificationUSN = new java.lang.Long(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/SecurityAlertNotificationUSN: invalid attribute value:" + value +
            "! " + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "TrafficAlertNotificationUSN");
    if (value != null) {
      try {
        trafficAlertNotificationUSN = new java.lang.Long(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/TrafficAlertNotificationUSN: invalid attribute value:" + value + "! " +
            e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "LanSensorNotificationUSN");
    if (value != null) {
      try {
        lanSensorNotificationUSN = new java.lang.Long(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/LanSensorNotificationUSN: invalid attribute value:" + value + "! " +
            e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "ClientGroupChangeNotificationUSN");
    if (value != null) {
      try {
        clientGroupChangeNotificationUSN = new java.lang.Long(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/ClientGroupChangeNotificationUSN: invalid attribute value:" + value +
            "! " + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "AppLearningNotificationUSN");
    if (value != null) {
      try {
        appLearningNotificationUSN = new java.lang.Long(value);
      }
      catch (Exception e) {
        throw new ValidationException(
            "NotificationState/AppLearningNotificationUSN: invalid attribute value:" + value + "! " +
            e.getMessage());
      }
    }

    /**Start read son objects*/

    /**ObsoleteItem*/
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    // Each ObsoleteItem child element must carry DeletedI. If one lacks it, the whole import
    // aborts, but any items from earlier in the list have already been added by then.
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException("NotificationState/ObsoleteItem/DeletedI: element is require!");
      }
      // DeletedT is optional. When present it must parse as a long: "12345" is accepted, while
      // "abc" aborts the import. exportToElement treats the value -1 as "no DeletedT".
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch (Exception ex) {
          throw new ValidationException(
              "NotificationState/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }

    // readElement runs only after the typed attributes and the obsolete items have been read from
    // the same element.
    readElement(element);

    /**need reset dirty flag*/
    setClean(false);

  }

  /**
   * Calls validate() first, then writes the non-null fields as attributes in a fixed order. After
   * that it appends each child object, then each obsolete item, and finally hands the finished
   * element to updateElement. Unlike doSerialize, this method writes no NameSpace or _i, _t, _d or
   * _v attributes itself.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("NotificationState");
    if (loginNotificationTick != null) {
      element.setAttribute("LoginNotificationTick", loginNotificationTick.toString());
    }
    if (systemNotificationTick != null) {
      element.setAttribute("SystemNotificationTick", systemNotificationTick.toString());
    }
    if (securityAlertNotificationTick != null) {
      element.setAttribute("SecurityAlertNotificationTick",
                           securityAlertNotificationTick.toString());
    }
    if (trafficAlertNotificationTick != null) {
      element.setAttribute("TrafficAlertNotificationTick", trafficAlertNotificationTick.toString());
    }
    if (lanSensorNotificationTick != null) {
      element.setAttribute("LanSensorNotificationTick", lanSensorNotificationTick.toString());
    }
    if (clientGroupChangeNotificationTick != null) {
      element.setAttribute("ClientGroupChangeNotificationTick",
                           clientGroupChangeNotificationTick.toString());
    }
    if (appLearningNotificationTick != null) {
      element.setAttribute("AppLearningNotificationTick", appLearningNotificationTick.toString());
    }
    if (loginNotificationUSN != null) {
      element.setAttribute("LoginNotificationUSN", loginNotificationUSN.toString());
    }
    if (systemNotificationUSN != null) {
      element.setAttribute("SystemNotificationUSN", systemNotificationUSN.toString());
    }
    if (securityAlertNotificationUSN != null) {
      element.setAttribute("SecurityAlertNotificationUSN", securityAlertNotificationUSN.toString());
    }
    if (trafficAlertNotificationUSN != null) {
      element.setAttribute("TrafficAlertNotificationUSN", trafficAlertNotificationUSN.toString());
    }
    if (lanSensorNotificationUSN != null) {
      element.setAttribute("LanSensorNotificationUSN", lanSensorNotificationUSN.toString());
    }
    if (clientGroupChangeNotificationUSN != null) {
      element.setAttribute("ClientGroupChangeNotificationUSN",
                           clientGroupChangeNotificationUSN.toString());
    }
    if (appLearningNotificationUSN != null) {
      element.setAttribute("AppLearningNotificationUSN", appLearningNotificationUSN.toString());
    }
    // Every object returned by getChildren() must implement Transportable; anything else fails the
    // cast with a ClassCastException.
    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // -1 marks a missing timestamp. For example, an item with DeletedT 500 gets DeletedT="500",
      // while an item holding -1 is written with DeletedI only.
      if (o.getDeletedT() != -1L) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    updateElement(element);
    return element;
  }

  /**
   * This shorter overload never writes a Metadata element.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }

  /**
   * Writes the element directly to the stream in pieces instead of building a tree. Each attribute
   * is appended followed by one space, children and obsolete items then serialise themselves into
   * the same stream, and the optional Metadata element goes last, just before the closing tag.
   */
  public void doSerialize(OutputStream os_for_xml_generating,
                          boolean appendMetadata) throws ValidationException {
    try {
      validate();
      StringBuffer strAttrs = new StringBuffer("<NotificationState ");

      if (loginNotificationTick != null) {
        strAttrs.append("LoginNotificationTick=\"").append(loginNotificationTick.toString()).append(
            "\" ");
      }
      if (systemNotificationTick != null) {
        strAttrs.append("SystemNotificationTick=\"").append(systemNotificationTick.toString()).append(
            "\" ");
      }
      if (securityAlertNotificationTick != null) {
        strAttrs.append("SecurityAlertNotificationTick=\"").append(securityAlertNotificationTick.
            toString()).append("\" ");
      }
      if (trafficAlertNotificationTick != null) {
        strAttrs.append("TrafficAlertNotificationTick=\"").append(trafficAlertNotificationTick.
            toString()).append("\" ");
      }
      if (lanSensorNotificationTick != null) {
        strAttrs.append("LanSensorNotificationTick=\"").append(lanSensorNotificationTick.toString()).
        append("\" ");
      }
      if (clientGroupChangeNotificationTick != null) {
        strAttrs.append("ClientGroupChangeNotificationTick=\"").append(
            clientGroupChangeNotificationTick.
            toString()).append("\" ");
      }
      if (appLearningNotificationTick != null) {
        strAttrs.append("AppLearningNotificationTick=\"").append(appLearningNotificationTick.
            toString()).append("\" ");
      }
      if (loginNotificationUSN != null) {
        strAttrs.append("LoginNotificationUSN=\"").append(loginNotificationUSN.toString()).append(
            "\" ");
      }
      if (systemNotificationUSN != null) {
        strAttrs.append("SystemNotificationUSN=\"").append(systemNotificationUSN.toString()).append(
            "\" ");
      }
      if (securityAlertNotificationUSN != null) {
        strAttrs.append("SecurityAlertNotificationUSN=\"").append(securityAlertNotificationUSN.
            toString()).append("\" ");
      }
      if (trafficAlertNotificationUSN != null) {
        strAttrs.append("TrafficAlertNotificationUSN=\"").append(trafficAlertNotificationUSN.
            toString()).append("\" ");
      }
      if (lanSensorNotificationUSN != null) {
        strAttrs.append("LanSensorNotificationUSN=\"").append(lanSensorNotificationUSN.toString()).
        append("\" ");
      }
      if (clientGroupChangeNotificationUSN != null) {
        strAttrs.append("ClientGroupChangeNotificationUSN=\"").append(
            clientGroupChangeNotificationUSN.
            toString()).append("\" ");
      }
      if (appLearningNotificationUSN != null) {
        strAttrs.append("AppLearningNotificationUSN=\"").append(appLearningNotificationUSN.toString()).
        append("\" ");
      }
      // NameSpace is written only when it is non-blank, so whitespace-only text is skipped. Both
      // constructors set it to "schema", so it normally appears.
      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      // These four attributes are written unconditionally, so the start tag always contains at
      // least them, even when every field is null.
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");

      // trim() removes the space left after the last attribute, so the bytes end with _v="…" and
      // the start tag is still open. Whether it closes with "/>" or continues with content is
      // decided below.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      /**Do handling son*/
      boolean closed = false;
      Vector v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // The start tag stays open until it is known whether any content follows. When there are
      // children or obsolete items, the byte written here ends the start tag, and closed = true
      // means the explicit closing tag must be written at the end.
      if (cNum > 0 || oNum > 0) { //have son
        os_for_xml_generating.write(62);
        closed = true;

        /**Normal son*/
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          // Child objects go first and obsolete items after them, the same order exportToElement
          // uses.
          t.doSerialize(os_for_xml_generating);
        }
        /**ObsoleteItems*/
        for (int i = 0; i < getObsoleteItemCount(); i++) {
          ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }
      // Metadata is written only when the caller asks for it and the base class actually has some.
      // If there were no children, this is the point where the start tag is ended so the Metadata
      // element can sit inside it.
      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();

        if (metadata != null) {
          if (!closed) {
            os_for_xml_generating.write(62);
            closed = true;
          }
          // The checksum is always written, while Owner is added only when it is non-null. The
          // Metadata element is self-closing.
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      // closed decides which form the element ends with. With nothing inside, the output is a
      // single tag such as <NotificationState LoginNotificationTick="5" NameSpace="schema" _i="…"
      // _t="…" _d="…" _v="…"/>. Otherwise "</NotificationState>" ends it.
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else {
        os_for_xml_generating.write(
            "</NotificationState>".getBytes("UTF-8"));
      }
    }
    catch (IOException e) {
      // Only the IOException's message is kept, and any bytes already written stay in the stream,
      // so a failure midway leaves the XML there incomplete.
      throw new ValidationException(e.getMessage());
    }
  }

}
