/*
 * Holds a configuration object in the agent namespace with two threat actions, a lock flag and an
 * apply mode for each, plus an ordered list of DynaCat children. Each enum-like field is stored as
 * an Integer code and converted to and from its attribute name by the paired get/set Value
 * methods, which throw ValidationException on an unknown code or name. Values arrive through
 * initByAttributes and placeSonObject during SAX parsing, or through importFromElement from a DOM
 * element. They leave through exportToElement or doSerialize, which write only non-null fields.
 * After setReadonly, every mutator that checks isReadonly throws an Error.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class UberAdvancedHeuristicsAction extends AbstractSchema {
  /**
   * Action codes stored in firstAction and secondAction; the Value methods map 0 to 3 onto these
   * names and reject any other integer.
   */
  public static final Integer QUARANTINE_THREAT = Integer.valueOf(0);
  public static final Integer DELETE_THREAT = Integer.valueOf(1);
  public static final Integer LEAVE_ALONE = Integer.valueOf(2);
  public static final Integer CLEAN_THREAT = Integer.valueOf(3);
  /**
   * Apply mode codes for the two applyMode fields. They reuse 0 and 1, so ADMIN and
   * QUARANTINE_THREAT are equal Integers, and only the field decides which name a code stands for.
   */
  public static final Integer ADMIN = Integer.valueOf(0);
  public static final Integer USER = Integer.valueOf(1);

  private static final long serialVersionUID = 1L;
  /**
   * Each option field stays null until set. Null means the attribute is absent, and export skips
   * it rather than writing the getDef default.
   */
  private Integer firstAction;
  private Integer secondAction;

  private Boolean lockFirstAction;
  private Integer applyModeFirstAction;
  private Boolean lockSecondAction;
  private Integer applyModeSecondAction;

  public UberAdvancedHeuristicsAction() {
    // doSerialize writes nameSpace as a NameSpace attribute when it is non-blank, so objects built
    // here carry NameSpace="agent" unless the field is changed.
    super.nameSpace = "agent";

    // Creates the child group under key 327897. getDynaCat, getDynaCatCount and getDynaCat(int)
    // look the group up by this same key, so the keys must stay in step, and creating it here lets
    // those lookups find a group before any child is added.
    children.put(Integer.valueOf(327897), new ChildGroup(0, 2147483647));
  }

  public String getObjectTypeName() {
    return "UberAdvancedHeuristicsAction";
  }

  /**
   * Default reported for FirstAction; nothing in this class applies it, so an unset firstAction
   * stays null.
   */
  public Integer getDefFirstAction()
  {
    return QUARANTINE_THREAT;
  }

  public Integer getOptFirstAction() {
    return this.firstAction;
  }
  /**
   * Maps the stored code to its attribute name, e.g. 3 gives CLEAN_THREAT. A code outside 0 to 3,
   * which setOptFirstAction(Integer) stores unchecked, throws here and so also makes
   * exportToElement and doSerialize fail.
   */
  public String getOptFirstActionValue() throws ValidationException {
    if (this.firstAction == null) {
      return null;
    }

    String s = null;
    switch (this.firstAction.intValue()) {
    case 0:
      s = "QUARANTINE_THREAT";
      break;
    case 1:
      s = "DELETE_THREAT";
      break;
    case 2:
      s = "LEAVE_ALONE";
      break;
    case 3:
      s = "CLEAN_THREAT";
      break;
    default:
      throw new ValidationException("UberAdvancedHeuristicsAction/FirstAction: invalid attribute value:" + this.firstAction + "!");
    }

    return s;
  }

  /**
   * Stores the code without a range check; the check happens only when getOptFirstActionValue
   * converts it.
   */
  public void setOptFirstAction(Integer value) {
    if (isReadonly()) {
      // Error is not an Exception, so this escapes the catch (Exception) blocks in
      // initByAttributes and placeSonObject unwrapped.
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.firstAction = value;
  }
  /**
   * Matches the four names exactly and case-sensitively, and null clears the field; e.g.
   * "clean_threat" throws ValidationException.
   */
  public void setOptFirstActionValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    if (value == null) {
      this.firstAction = null;
      return;
    }

    if ("QUARANTINE_THREAT".equals(value))
      this.firstAction = QUARANTINE_THREAT;
    else if ("DELETE_THREAT".equals(value))
      this.firstAction = DELETE_THREAT;
    else if ("LEAVE_ALONE".equals(value))
      this.firstAction = LEAVE_ALONE;
    else if ("CLEAN_THREAT".equals(value))
      this.firstAction = CLEAN_THREAT;
    else
      throw new ValidationException("UberAdvancedHeuristicsAction/FirstAction: invalid attribute value:" + value + "!");
  }

  /**
   * SecondAction defaults to LEAVE_ALONE, unlike FirstAction's QUARANTINE_THREAT; like the other
   * defaults it is only reported.
   */
  public Integer getDefSecondAction()
  {
    return LEAVE_ALONE;
  }

  public Integer getOptSecondAction() {
    return this.secondAction;
  }
  /**
   * Same mapping as getOptFirstActionValue, with SecondAction in the error message.
   */
  public String getOptSecondActionValue() throws ValidationException {
    if (this.secondAction == null) {
      return null;
    }

    String s = null;
    switch (this.secondAction.intValue()) {
    case 0:
      s = "QUARANTINE_THREAT";
      break;
    case 1:
      s = "DELETE_THREAT";
      break;
    case 2:
      s = "LEAVE_ALONE";
      break;
    case 3:
      s = "CLEAN_THREAT";
      break;
    default:
      throw new ValidationException("UberAdvancedHeuristicsAction/SecondAction: invalid attribute value:" + this.secondAction + "!");
    }

    return s;
  }

  public void setOptSecondAction(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.secondAction = value;
  }
  /**
   * Parses the names exactly as setOptFirstActionValue does and stores the shared constant
   * instances.
   */
  public void setOptSecondActionValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    if (value == null) {
      this.secondAction = null;
      return;
    }

    if ("QUARANTINE_THREAT".equals(value))
      this.secondAction = QUARANTINE_THREAT;
    else if ("DELETE_THREAT".equals(value))
      this.secondAction = DELETE_THREAT;
    else if ("LEAVE_ALONE".equals(value))
      this.secondAction = LEAVE_ALONE;
    else if ("CLEAN_THREAT".equals(value))
      this.secondAction = CLEAN_THREAT;
    else
      throw new ValidationException("UberAdvancedHeuristicsAction/SecondAction: invalid attribute value:" + value + "!");
  }

  /**
   * Lock flags default to false; in attributes they appear as the strings 1 and 0.
   */
  public Boolean getDefLockFirstAction()
  {
    return Boolean.FALSE; } 
  public Boolean getOptLockFirstAction() { return this.lockFirstAction; } 
  public void setOptLockFirstAction(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.lockFirstAction = value;
  }

  public Integer getDefApplyModeFirstAction() {
    return ADMIN;
  }

  public Integer getOptApplyModeFirstAction() {
    return this.applyModeFirstAction;
  }
  /**
   * Only 0 and 1 are valid here, so an action code such as 2 or 3 stored through the Integer
   * setter throws.
   */
  public String getOptApplyModeFirstActionValue() throws ValidationException {
    if (this.applyModeFirstAction == null) {
      return null;
    }

    String s = null;
    switch (this.applyModeFirstAction.intValue()) {
    case 0:
      s = "ADMIN";
      break;
    case 1:
      s = "USER";
      break;
    default:
      throw new ValidationException("UberAdvancedHeuristicsAction/ApplyModeFirstAction: invalid attribute value:" + this.applyModeFirstAction + "!");
    }

    return s;
  }

  public void setOptApplyModeFirstAction(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.applyModeFirstAction = value;
  }
  public void setOptApplyModeFirstActionValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    if (value == null) {
      this.applyModeFirstAction = null;
      return;
    }

    if ("ADMIN".equals(value))
      this.applyModeFirstAction = ADMIN;
    else if ("USER".equals(value))
      this.applyModeFirstAction = USER;
    else
      throw new ValidationException("UberAdvancedHeuristicsAction/ApplyModeFirstAction: invalid attribute value:" + value + "!");
  }

  public Boolean getDefLockSecondAction()
  {
    return Boolean.FALSE; } 
  public Boolean getOptLockSecondAction() { return this.lockSecondAction; } 
  public void setOptLockSecondAction(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.lockSecondAction = value;
  }

  public Integer getDefApplyModeSecondAction() {
    return ADMIN;
  }

  public Integer getOptApplyModeSecondAction() {
    return this.applyModeSecondAction;
  }
  public String getOptApplyModeSecondActionValue() throws ValidationException {
    if (this.applyModeSecondAction == null) {
      return null;
    }

    String s = null;
    switch (this.applyModeSecondAction.intValue()) {
    case 0:
      s = "ADMIN";
      break;
    case 1:
      s = "USER";
      break;
    default:
      throw new ValidationException("UberAdvancedHeuristicsAction/ApplyModeSecondAction: invalid attribute value:" + this.applyModeSecondAction + "!");
    }

    return s;
  }

  public void setOptApplyModeSecondAction(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.applyModeSecondAction = value;
  }
  public void setOptApplyModeSecondActionValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }

    if (value == null) {
      this.applyModeSecondAction = null;
      return;
    }

    if ("ADMIN".equals(value))
      this.applyModeSecondAction = ADMIN;
    else if ("USER".equals(value))
      this.applyModeSecondAction = USER;
    else
      throw new ValidationException("UberAdvancedHeuristicsAction/ApplyModeSecondAction: invalid attribute value:" + value + "!");
  }

  /**
   * Delegates to addChild, so placement follows the superclass rules; the read methods here expect
   * DynaCat children in group 327897.
   */
  public void addDynaCat(DynaCat value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(value);
  }

  /**
   * Inserts at the given position through addChild(int, value).
   */
  public void addDynaCat(int index, DynaCat value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    addChild(index, value);
  }

  /**
   * Builds a new Vector on each call, so adding to or removing from the result leaves the children
   * unchanged; each element is cast to DynaCat.
   */
  public Vector<DynaCat> getDynaCat() {
    Vector v = new Vector();
    ChildGroup cGroup = this.children.get(Integer.valueOf(327897));
    for (Transportable tt : cGroup) {
      v.add((DynaCat)tt);
    }
    return v;
  }

  public int getDynaCatCount() {
    ChildGroup cGroup = this.children.get(Integer.valueOf(327897));
    return cGroup.size();
  }

  /**
   * The index is passed straight to the group's get.
   */
  public DynaCat getDynaCat(int index) {
    ChildGroup cGroup = this.children.get(Integer.valueOf(327897));
    return (DynaCat)cGroup.get(index);
  }

  public void setDynaCat(int index, DynaCat value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setChild(index, value);
  }

  public void removeDynaCat(DynaCat value) {
    removeChild(value);
  }

  public int getObjectType()
  {
    return 327895;
  }

  /**
   * Empty, so exportToElement and doSerialize check nothing beyond the name lookups in the Value
   * getters.
   */
  public void validate() throws ValidationException {
  }

  /**
   * Receives each parsed child object. Only DynaCat is kept and any other type is ignored; an
   * Exception from addDynaCat is rethrown as a SAXException.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if ((sonObject instanceof DynaCat))
      try {
        addDynaCat((DynaCat)sonObject);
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
   * Reads attributes in a fixed order and stops at the first bad value. For example,
   * FirstAction="LEAVE_ALONE" with SecondAction="X" leaves firstAction set and throws a
   * SAXException wrapping the ValidationException.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = attris.getValue("FirstAction");
      if (value != null) {
        setOptFirstActionValue(value);
      }
      value = attris.getValue("SecondAction");
      if (value != null) {
        setOptSecondActionValue(value);
      }
      value = attris.getValue("LockFirstAction");
      if (value != null) {
        // Only the exact string 1 gives true, and "0" or "true" give false. The field is assigned
        // directly, so no readonly check runs for this attribute, unlike the enum attributes.
        this.lockFirstAction = Boolean.valueOf("1".equals(value));
      }
      value = attris.getValue("ApplyModeFirstAction");
      if (value != null) {
        setOptApplyModeFirstActionValue(value);
      }
      value = attris.getValue("LockSecondAction");
      if (value != null) {
        this.lockSecondAction = Boolean.valueOf("1".equals(value));
      }
      value = attris.getValue("ApplyModeSecondAction");
      if (value != null)
        setOptApplyModeSecondActionValue(value);
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Freezes this object first and then each DynaCat from group 327897 in index order, so the
   * setters that check isReadonly reject changes throughout the subtree.
   */
  public void setReadonly() {
    super.setReadonly();

    int objCnt = getDynaCatCount();
    for (int i = 0; i < objCnt; i++) {
      DynaCat t = getDynaCat(i);
      t.setReadonly();
    }
  }

  public void checkIntegrity() throws SAXException
  {
  }

  /**
   * Rejects an element with any other name before touching fields, so a mismatch leaves the object
   * unchanged.
   */
  public void importFromElement(Element element) throws ValidationException
  {
    if (!"UberAdvancedHeuristicsAction".equals(element.getNodeName())) {
      throw new ValidationException("UberAdvancedHeuristicsAction: can't import element(" + element.getNodeName() + ")!");
    }

    String value = XMLHelper.getAttribute(element, "FirstAction");
    if (value != null) {
      setOptFirstActionValue(value);
    }
    value = XMLHelper.getAttribute(element, "SecondAction");
    if (value != null) {
      setOptSecondActionValue(value);
    }
    value = XMLHelper.getAttribute(element, "LockFirstAction");
    if (value != null) {
      this.lockFirstAction = Boolean.valueOf("1".equals(value));
    }
    value = XMLHelper.getAttribute(element, "ApplyModeFirstAction");
    if (value != null) {
      setOptApplyModeFirstActionValue(value);
    }
    value = XMLHelper.getAttribute(element, "LockSecondAction");
    if (value != null) {
      this.lockSecondAction = Boolean.valueOf("1".equals(value));
    }
    value = XMLHelper.getAttribute(element, "ApplyModeSecondAction");
    if (value != null) {
      setOptApplyModeSecondActionValue(value);
    }
    // Each DynaCat child element becomes a new DynaCat that imports itself recursively. It is
    // appended after any existing children, so importing twice into one object duplicates them.
    ArrayList v = XMLHelper.getChildElementByName(element, "DynaCat");

    for (int i = 0; i < v.size(); i++) {
      DynaCat dynaCatObj = new DynaCat();
      dynaCatObj.importFromElement((Element)v.get(i));
      addDynaCat(dynaCatObj);
    }
  }

  /**
   * Builds a detached element that the caller must attach to doc. Attributes come from non-null
   * fields only, then every child from getChildren is exported and appended in order.
   */
  public Element exportToElement(Document doc) throws ValidationException
  {
    validate();

    Element element = doc.createElement("UberAdvancedHeuristicsAction");

    if (this.firstAction != null) {
      element.setAttribute("FirstAction", getOptFirstActionValue());
    }

    if (this.secondAction != null) {
      element.setAttribute("SecondAction", getOptSecondActionValue());
    }

    if (this.lockFirstAction != null) {
      // Lock flags are written as 1 or 0, the form that initByAttributes and importFromElement
      // read back.
      element.setAttribute("LockFirstAction", this.lockFirstAction.booleanValue() ? "1" : "0");
    }

    if (this.applyModeFirstAction != null) {
      element.setAttribute("ApplyModeFirstAction", getOptApplyModeFirstActionValue());
    }

    if (this.lockSecondAction != null) {
      element.setAttribute("LockSecondAction", this.lockSecondAction.booleanValue() ? "1" : "0");
    }

    if (this.applyModeSecondAction != null) {
      element.setAttribute("ApplyModeSecondAction", getOptApplyModeSecondActionValue());
    }

    Vector v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    return element;
  }

  /**
   * Writes the element as UTF-8 text straight to the stream rather than through DOM, recursing
   * into children through their own doSerialize.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
  {
    try {
      validate();

      StringBuffer strAttrs = new StringBuffer();
      // Each attribute ends with a space, and the trim below removes the last one; e.g. with only
      // FirstAction set the start reads <UberAdvancedHeuristicsAction FirstAction="LEAVE_ALONE"
      // NameSpace="agent".
      strAttrs.append("<UberAdvancedHeuristicsAction ");
      if (this.firstAction != null) {
        strAttrs.append("FirstAction=\"").append(getOptFirstActionValue()).append("\" ");
      }

      if (this.secondAction != null) {
        strAttrs.append("SecondAction=\"").append(getOptSecondActionValue()).append("\" ");
      }

      if (this.lockFirstAction != null) {
        strAttrs.append("LockFirstAction=").append(this.lockFirstAction.booleanValue() ? "\"1\" " : "\"0\" ");
      }

      if (this.applyModeFirstAction != null) {
        strAttrs.append("ApplyModeFirstAction=\"").append(getOptApplyModeFirstActionValue()).append("\" ");
      }

      if (this.lockSecondAction != null) {
        strAttrs.append("LockSecondAction=").append(this.lockSecondAction.booleanValue() ? "\"1\" " : "\"0\" ");
      }

      if (this.applyModeSecondAction != null) {
        strAttrs.append("ApplyModeSecondAction=\"").append(getOptApplyModeSecondActionValue()).append("\" ");
      }

      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }

      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      // closed records whether the start tag was ended early for children, which decides between
      // the end tag and a self-closing "/>".
      boolean closed = false;
      Vector v = getChildren();
      int cNum = v.size();
      if (cNum > 0) {
        // Ends the start tag only when children follow.
        os_for_xml_generating.write(62);
        closed = true;
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }

      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</UberAdvancedHeuristicsAction>".getBytes("UTF-8"));
    }
    catch (IOException e) {
      // Stream failures surface as ValidationException carrying only the message text.
      throw new ValidationException(e.getMessage());
    }
  }
}
