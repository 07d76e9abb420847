/*
 * Holds a report query and moves it between objects and XML. The query has a required target type,
 * an optional target value and attack type, optional start, end and time-scale numbers, and an
 * ordered list of TsNumberOfAttack children. The target type is stored as one of six Integer
 * codes, and getTargetTypeValue and setTargetTypeValue convert between each code and its name.
 * Both readers (initByAttributes for SAX attributes, importFromElement for a DOM element) go
 * through the name-to-code conversion, and both writers (exportToElement and doSerialize) go
 * through the code-to-name conversion. Children live in the inherited children map under one group
 * key registered in the constructor, and setReadonly passes the readonly flag on to each of those
 * children.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class TsNumberOfAttacks extends ConfigObject {
  /**
   * Codes for targetType; getTargetTypeValue maps 0 to 5 to these names, so a new code needs a
   * case there and a branch in setTargetTypeValue.
   */
  public static final Integer ALL = Integer.valueOf(0);

  public static final Integer GROUP = Integer.valueOf(1);

  public static final Integer IP = Integer.valueOf(2);

  public static final Integer OS = Integer.valueOf(3);

  public static final Integer USER = Integer.valueOf(4);

  public static final Integer ATTACK = Integer.valueOf(5);

  private static final long serialVersionUID = 1L;

  /**
   * Held as one of the code constants above; validate rejects null, and any value outside 0 to 5
   * makes getTargetTypeValue throw, which in turn fails both writers.
   */
  private Integer targetType;

  private String targetValue;

  private String attackType;

  /**
   * Optional; both readers parse it with Long.valueOf, so text such as "12.5" is rejected with a
   * ValidationException.
   */
  private Long startTime;

  private Long endTime;

  private Long timeScale;

  public TsNumberOfAttacks() {
    this.nameSpace = "report";
    // Registers the child group for TsNumberOfAttack elements under the key the child accessors
    // below look up, created with the arguments 0 and 2147483647 (Integer.MAX_VALUE); the count
    // and index accessors read this entry directly.
    this.children.put(Integer.valueOf(131154), new ChildGroup(0,
        2147483647));
  }

  public String getObjectTypeName() {
    return "TsNumberOfAttacks";
  }

  public Integer getTargetType() {
    return this.targetType;
  }

  /**
   * Maps the stored code back to its name, e.g. targetType 2 gives "IP"; a null code gives null,
   * and a code such as 7 throws ValidationException.
   */
  public String getTargetTypeValue() throws ValidationException {
    if (this.targetType == null) {
      return null;
    }
    String s = null;
    switch (this.targetType.intValue()) {
    case 0:
      s = "ALL";
      break;
    case 1:
      s = "GROUP";
      break;
    case 2:
      s = "IP";
      break;
    case 3:
      s = "OS";
      break;
    case 4:
      s = "USER";
      break;
    case 5:
      s = "ATTACK";
      break;
    default:
      throw new ValidationException(
          "TsNumberOfAttacks/TargetType: invalid attribute value:"
              + this.targetType.intValue() + "!");
    }
    return s;
  }

  /**
   * Stores the Integer as given with no range check; an out-of-range code is only caught later, by
   * getTargetTypeValue.
   */
  public void setTargetType(Integer targetType_) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.targetType = targetType_;
  }

  /**
   * The name lookup is case sensitive: "ip" or null falls through to the ValidationException, and
   * the field keeps its previous value.
   */
  public void setTargetTypeValue(String targetType_s)
      throws ValidationException {
    // Throws Error rather than an exception when readonly; the other setters and adders repeat
    // this guard.
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    if ("ALL".equals(targetType_s)) {
      this.targetType = ALL;
    } else if ("GROUP".equals(targetType_s)) {
      this.targetType = GROUP;
    } else if ("IP".equals(targetType_s)) {
      this.targetType = IP;
    } else if ("OS".equals(targetType_s)) {
      this.targetType = OS;
    } else if ("USER".equals(targetType_s)) {
      this.targetType = USER;
    } else if ("ATTACK".equals(targetType_s)) {
      this.targetType = ATTACK;
    } else {
      throw new ValidationException(
          "TsNumberOfAttacks/TargetType: invalid attribute value:"
              + targetType_s + "!");
    }
  }

  public String getOptTargetValue() {
    return this.targetValue;
  }

  public void setOptTargetValue(String targetValue_) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.targetValue = targetValue_;
  }

  public String getOptAttackType() {
    return this.attackType;
  }

  public void setOptAttackType(String attackType_) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.attackType = attackType_;
  }

  public Long getOptStartTime() {
    return this.startTime;
  }

  public void setOptStartTime(Long startTime_) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.startTime = startTime_;
  }

  public Long getOptEndTime() {
    return this.endTime;
  }

  public void setOptEndTime(Long endTime_) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.endTime = endTime_;
  }

  public Long getOptTimeScale() {
    return this.timeScale;
  }

  public void setOptTimeScale(Long timeScale_) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    this.timeScale = timeScale_;
  }

  public void addTsNumberOfAttack(TsNumberOfAttack child) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    addChild(child);
  }

  public void addTsNumberOfAttack(int nIndex, TsNumberOfAttack child) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    addChild(nIndex, child);
  }

  /**
   * Builds a new Vector from the group on each call, casting each child to TsNumberOfAttack, so
   * adding to or removing from the returned Vector does not change this object.
   */
  public Vector<TsNumberOfAttack> getTsNumberOfAttack() {
    Vector<TsNumberOfAttack> v = new Vector<TsNumberOfAttack>();
    for (Transportable child : this.children
        .get(Integer.valueOf(131154))) {
      v.add((TsNumberOfAttack) child);
    }
    return v;
  }

  public int getTsNumberOfAttackCount() {
    ChildGroup childGroup = this.children.get(Integer
        .valueOf(131154));
    return childGroup.size();
  }

  public TsNumberOfAttack getTsNumberOfAttack(int nIndex) {
    ChildGroup childGroup = this.children.get(Integer
        .valueOf(131154));
    return (TsNumberOfAttack) childGroup.get(nIndex);
  }

  public void setTsNumberOfAttack(int nIndex, TsNumberOfAttack newObj) {
    if (isReadonly())
      throw new Error(
          "The schema object is got by readonly, can't be changed!");
    setChild(nIndex, newObj);
  }

  public void removeTsNumberOfAttack(TsNumberOfAttack childObj) {
    removeChild(childObj);
  }

  public int getObjectType() {
    return 131153;
  }

  /**
   * Only TargetType is required; the optional attributes and the children are not checked here.
   */
  public void validate() throws ValidationException {
    if (this.targetType == null) {
      throw new ValidationException(
          "TsNumberOfAttacks/TargetType: attribute is required!");
    }
  }

  /**
   * Keeps only TsNumberOfAttack instances and ignores any other nested object; exceptions thrown
   * while adding are wrapped in SAXException.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if ((sonObject instanceof TsNumberOfAttack))
      try {
        addTsNumberOfAttack((TsNumberOfAttack) sonObject);
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception e) {
        throw new SAXException(e);
      }
  }

  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * TargetType must be present and name a known code, or the ValidationException is wrapped in
   * SAXException; the other five attributes are optional and leave their fields unchanged when
   * absent.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = attris.getValue("TargetType");
      if (value == null)
        throw new ValidationException(
            "TsNumberOfAttacks/TargetType: attribute is required!");
      setTargetTypeValue(value);

      value = attris.getValue("TargetValue");
      if (value != null) {
        this.targetValue = value;
      }
      value = attris.getValue("AttackType");
      if (value != null) {
        this.attackType = value;
      }
      value = attris.getValue("StartTime");
      if (value != null)
        try {
          // Long.valueOf throws NumberFormatException for text like "1e3"; it is reported as a
          // ValidationException naming the attribute and value, then wrapped in SAXException by
          // the outer catch.
          this.startTime = Long.valueOf(value);
        } catch (RuntimeException e) {
          throw new ValidationException(
              "TsNumberOfAttacks/StartTime: invalid attribute value:" + value
                  + "! " + e.getMessage());
        } catch (Exception e) {
          throw new ValidationException(
              "TsNumberOfAttacks/StartTime: invalid attribute value:" + value
                  + "! " + e.getMessage());
        }
      value = attris.getValue("EndTime");
      if (value != null)
        try {
          this.endTime = Long.valueOf(value);
        } catch (RuntimeException e) {
          throw new ValidationException(
              "TsNumberOfAttacks/EndTime: invalid attribute value:" + value
                  + "! " + e.getMessage());
        } catch (Exception e) {
          throw new ValidationException(
              "TsNumberOfAttacks/EndTime: invalid attribute value:" + value
                  + "! " + e.getMessage());
        }
      value = attris.getValue("TimeScale");
      if (value != null)
        try {
          this.timeScale = Long.valueOf(value);
        } catch (RuntimeException e) {
          throw new ValidationException(
              "TsNumberOfAttacks/TimeScale: invalid attribute value:" + value
                  + "! " + e.getMessage());
        } catch (Exception e) {
          throw new ValidationException(
              "TsNumberOfAttacks/TimeScale: invalid attribute value:" + value
                  + "! " + e.getMessage());
        }
    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }
  /**
   * Marks this object readonly first, then each TsNumberOfAttack child in the group, so the
   * setters of the whole subtree reject changes.
   */
  public void setReadonly() {
    super.setReadonly();

    int objCnt = getTsNumberOfAttackCount();
    for (int i = 0; i < objCnt; i++)
      getTsNumberOfAttack(i).setReadonly();
  }

  public void checkIntegrity() throws SAXException {
  }
  /**
   * DOM counterpart of initByAttributes: the element name must be exactly TsNumberOfAttacks, the
   * same attributes are read with the same rules, and errors stay ValidationException instead of
   * SAXException.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"TsNumberOfAttacks".equals(element.getNodeName())) {
      throw new ValidationException(
          "TsNumberOfAttacks: can't import element(" + element.getNodeName()
              + ")!");
    }
    String value = XMLHelper.getAttribute(element, "TargetType");
    if (value == null)
      throw new ValidationException(
          "TsNumberOfAttacks/TargetType: attribute is required!");
    setTargetTypeValue(value);

    value = XMLHelper.getAttribute(element, "TargetValue");
    if (value != null) {
      this.targetValue = value;
    }
    value = XMLHelper.getAttribute(element, "AttackType");
    if (value != null) {
      this.attackType = value;
    }
    value = XMLHelper.getAttribute(element, "StartTime");
    if (value != null)
      try {
        this.startTime = Long.valueOf(value);
      } catch (Exception e) {
        throw new ValidationException(
            "TsNumberOfAttacks/StartTime: invalid attribute value:" + value
                + "! " + e.getMessage());
      }
    value = XMLHelper.getAttribute(element, "EndTime");
    if (value != null)
      try {
        this.endTime = Long.valueOf(value);
      } catch (Exception e) {
        throw new ValidationException(
            "TsNumberOfAttacks/EndTime: invalid attribute value:" + value + "! "
                + e.getMessage());
      }
    value = XMLHelper.getAttribute(element, "TimeScale");
    if (value != null) {
      try {
        this.timeScale = Long.valueOf(value);
      } catch (Exception e) {
        throw new ValidationException(
            "TsNumberOfAttacks/TimeScale: invalid attribute value:" + value
                + "! " + e.getMessage());
      }
    }
    ArrayList<Element> v_child = XMLHelper.getChildElementByName(element,
        "TsNumberOfAttack");
    for (int i = 0; i < v_child.size(); i++) {
      TsNumberOfAttack tsNumberOfAttackObj = new TsNumberOfAttack();
      // Each child is fully imported before it is added, so a bad child element aborts the import
      // after the attributes and any earlier children have already been stored.
      tsNumberOfAttackObj.importFromElement(v_child.get(i));
      addTsNumberOfAttack(tsNumberOfAttackObj);
    }
  }

  /**
   * Validates first, so a missing TargetType throws before any element is created; attributes are
   * written only for non-null fields, then each inherited child is exported and appended in
   * getChildren order.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("TsNumberOfAttacks");

    if (this.targetType != null) {
      element.setAttribute("TargetType", getTargetTypeValue());
    }
    if (this.targetValue != null) {
      element.setAttribute("TargetValue", this.targetValue);
    }
    if (this.attackType != null) {
      element.setAttribute("AttackType", this.attackType);
    }
    if (this.startTime != null) {
      element.setAttribute("StartTime", this.startTime.toString());
    }
    if (this.endTime != null) {
      element.setAttribute("EndTime", this.endTime.toString());
    }
    if (this.timeScale != null) {
      element.setAttribute("TimeScale", this.timeScale.toString());
    }
    Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }

  /**
   * Writes the same content as exportToElement as UTF-8 text, plus a NameSpace attribute, which
   * the constructor sets to "report".
   */
  public void doSerialize(OutputStream os_for_xml_generating)
      throws ValidationException {
    try {
      this.validate();
      StringBuffer strAttrs = new StringBuffer("<TsNumberOfAttacks ");
      if (this.targetType != null) {
        strAttrs.append("TargetType=\"").append(this.getTargetTypeValue())
            .append("\" ");
      }
      // The free-text attributes pass through checkXMLContent; the code name and the numbers are
      // appended as is.
      if (this.targetValue != null) {
        strAttrs.append("TargetValue=\"")
            .append(AbstractSchema.checkXMLContent(this.targetValue)).append(
                "\" ");
      }
      if (this.attackType != null) {
        strAttrs.append("AttackType=\"")
            .append(AbstractSchema.checkXMLContent(this.attackType)).append(
                "\" ");
      }
      if (this.startTime != null) {
        strAttrs.append("StartTime=\"").append(this.startTime.toString())
            .append("\" ");
      }
      if (this.endTime != null) {
        strAttrs.append("EndTime=\"").append(this.endTime.toString()).append(
            "\" ");
      }
      if (this.timeScale != null) {
        strAttrs.append("TimeScale=\"").append(this.timeScale.toString())
            .append("\" ");
      }
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      // trim drops the trailing space after the last attribute so the tag can be closed directly;
      // e.g. with only TargetType ALL set this writes <TsNumberOfAttacks TargetType="ALL"
      // NameSpace="report" and then "/>".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      if (cNum > 0) {
        // 62 is the byte for '>', which ends the start tag before the children write themselves
        // into the same stream.
        os_for_xml_generating.write(62);
        closed = true;

        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      // With no children the element closes itself; otherwise the matching end tag follows the
      // children.
      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</TsNumberOfAttacks>".getBytes("UTF-8"));
    } catch (IOException e) {
      // IO failures are rethrown as ValidationException, and only the message is kept.
      throw new ValidationException(e.getMessage());
    }
  }
}
