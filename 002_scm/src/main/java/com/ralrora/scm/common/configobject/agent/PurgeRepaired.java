/*
 * Holds one set of purge settings in the "agent" namespace: a purge on/off flag, an age limit with
 * its unit, a size-based purge flag with its size, and, for each of these five settings, an apply
 * mode of ADMIN or USER. Every field is nullable, and null means "not set": the Opt getters return
 * it as is, the Def getters return fixed defaults separately, and export skips null fields. Values
 * come in through setters, SAX attributes (initByAttributes) or a DOM element (importFromElement),
 * and go out as a DOM element (exportToElement) or as raw UTF-8 XML text (doSerialize). Enumerated
 * settings are stored as Integer codes, and both the import and export paths convert them to and
 * from their names through the *Value methods, so an unknown code or name fails there. After
 * setReadonly, every setter throws an Error.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PurgeRepaired extends AbstractSchema {
  /**
   * Codes for ageUnits. The switch in getOptAgeUnitsValue uses the literals 0, 1 and 2, so
   * changing these numbers would break the mapping between codes and names.
   */
  public static final Integer PURGE_DAYS = 0;

  public static final Integer PURGE_MONTHS = 1;

  public static final Integer PURGE_YEARS = 2;

  /**
   * Codes shared by all five applyMode fields. The name conversion switches use the literals 0 and
   * 1 directly, so these values must not change.
   */
  public static final Integer ADMIN = 0;

  public static final Integer USER = 1;

  private static final long serialVersionUID = 1L;

  /**
   * Null means unset. getDefEnablePurge supplies TRUE as a default, but nothing in this class
   * substitutes it, so callers must fall back themselves.
   */
  private Boolean enablePurge;

  /**
   * Read together with ageUnits. No range check is made anywhere here, so any Long is kept,
   * including zero or negative values.
   */
  private Long ageLimit;

  private Integer ageUnits;

  private Boolean enablePurgeSize;

  private Long purgeSize;

  /**
   * Each applyMode field applies to the setting it is named after. The Integer setters store any
   * value, so an out-of-range code is only detected later, when it is converted to a name.
   */
  private Integer applyModeEnablePurge;

  private Integer applyModeAgeLimit;

  private Integer applyModeAgeUnits;

  private Integer applyModeEnablePurgeSize;

  private Integer applyModePurgeSize;

  public PurgeRepaired() {
    // The inherited nameSpace is written as a NameSpace attribute by doSerialize, but
    // exportToElement does not write it.
    this.nameSpace = "agent";
  }

  public String getObjectTypeName() {
    return ("PurgeRepaired");
  }

  /**
   * Fixed default. getOptEnablePurge returns null rather than this value when the field is unset.
   */
  public Boolean getDefEnablePurge() {
    return Boolean.TRUE;
  }

  public Boolean getOptEnablePurge() {
    return enablePurge;
  }

  public void setOptEnablePurge(Boolean value) {
    // The readonly guard throws an Error, not a checked exception, so callers that catch only
    // Exception will not intercept it. Every setter in the class repeats this check as its first
    // step.
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    enablePurge = value;
  }

  /** age limit */
  public Long getDefAgeLimit() {
    // Combined with the default unit PURGE_DAYS, the defaults give an age limit of 90 days.
    return 90L;
  }

  public Long getOptAgeLimit() {
    return this.ageLimit;
  }

  public void setOptAgeLimit(Long value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.ageLimit = value;
  }

  /** age units */
  public Integer getDefAgeUnits() {
    return PURGE_DAYS;
  }

  public Integer getOptAgeUnits() {
    return this.ageUnits;
  }

  /**
   * Maps the stored code to its name. For example, 1 gives "PURGE_MONTHS", null gives null, and 5
   * throws a ValidationException. Because setOptAgeUnits accepts any Integer, a bad code set that
   * way surfaces here, during export or serialization.
   */
  public String getOptAgeUnitsValue() throws ValidationException {
    if (this.ageUnits == null) {
      return null;
    }
    String s = null;
    switch (this.ageUnits.intValue()) {
    case 0:
      s = "PURGE_DAYS";
      break;
    case 1:
      s = "PURGE_MONTHS";
      break;
    case 2:
      s = "PURGE_YEARS";
      break;
    default:
      throw new ValidationException("PurgeRepaired/AgeUnits: invalid attribute value:"
          + this.ageUnits.intValue() + "!");
    }
    return s;
  }

  /**
   * Unlike setOptAgeUnitsValue, this setter does no range check on the code.
   */
  public void setOptAgeUnits(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.ageUnits = value;
  }

  /**
   * Names must match exactly and are case-sensitive: "PURGE_DAYS" is accepted, but "purge_days"
   * throws. A null name clears the field. The readonly check runs first, so clearing is also
   * blocked on a readonly object.
   */
  public void setOptAgeUnitsValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      this.ageUnits = null;
      return;
    }
    if ("PURGE_DAYS".equals(value)) {
      this.ageUnits = PURGE_DAYS;
    }
    else if ("PURGE_MONTHS".equals(value)) {
      this.ageUnits = PURGE_MONTHS;
    }
    else if ("PURGE_YEARS".equals(value)) {
      this.ageUnits = PURGE_YEARS;
    }
    else {
      throw new ValidationException("PurgeRepaired/AgeUnits: invalid attribute value:" + value + "!");
    }
  }

  public Boolean getDefEnablePurgeSize() {
    // Size-based purging is off by default.
    return Boolean.FALSE;
  }

  public Boolean getOptEnablePurgeSize() {
    return enablePurgeSize;
  }

  public void setOptEnablePurgeSize(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    enablePurgeSize = value;
  }

  public Long getDefPurgeSize() {
    // Default size of 50. No unit for this number is defined in this class.
    return 50L;
  }

  public Long getOptPurgeSize() {
    return this.purgeSize;
  }

  public void setOptPurgeSize(Long value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.purgeSize = value;
  }

  public Integer getDefApplyModeEnablePurge() {
    return ADMIN;
  }

  public Integer getOptApplyModeEnablePurge() {
    return this.applyModeEnablePurge;
  }

  /**
   * Same scheme as getOptAgeUnitsValue, with two valid codes: 0 gives "ADMIN", 1 gives "USER",
   * null gives null, and anything else throws.
   */
  public String getOptApplyModeEnablePurgeValue() throws ValidationException {
    if (this.applyModeEnablePurge == null) {
      return null;
    }
    String s = null;
    switch (this.applyModeEnablePurge.intValue()) {
    case 0:
      s = "ADMIN";
      break;
    case 1:
      s = "USER";
      break;
    default:
      throw new ValidationException("PurgeRepaired/ApplyModeEnablePurge: invalid attribute value:"
          + this.applyModeEnablePurge.intValue() + "!");
    }
    return s;
  }

  public void setOptApplyModeEnablePurge(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.applyModeEnablePurge = value;
  }

  /**
   * The reverse of the getter: "ADMIN" sets 0, "USER" sets 1, null clears the field, and any other
   * string throws. The four apply-mode setters that follow work the same way.
   */
  public void setOptApplyModeEnablePurgeValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      this.applyModeEnablePurge = null;
      return;
    }
    if ("ADMIN".equals(value)) {
      this.applyModeEnablePurge = ADMIN;
    }
    else if ("USER".equals(value)) {
      this.applyModeEnablePurge = USER;
    }
    else {
      throw new ValidationException("PurgeRepaired/ApplyModeEnablePurge: invalid attribute value:" + value + "!");
    }
  }

  public Integer getDefApplyModeAgeLimit() {
    return ADMIN;
  }

  public Integer getOptApplyModeAgeLimit() {
    return this.applyModeAgeLimit;
  }

  public String getOptApplyModeAgeLimitValue() throws ValidationException {
    if (this.applyModeAgeLimit == null) {
      return null;
    }
    String s = null;
    switch (this.applyModeAgeLimit.intValue()) {
    case 0:
      s = "ADMIN";
      break;
    case 1:
      s = "USER";
      break;
    default:
      throw new ValidationException("PurgeRepaired/ApplyModeAgeLimit: invalid attribute value:"
          + this.applyModeAgeLimit.intValue() + "!");
    }
    return s;
  }

  public void setOptApplyModeAgeLimit(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.applyModeAgeLimit = value;
  }

  public void setOptApplyModeAgeLimitValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      this.applyModeAgeLimit = null;
      return;
    }
    if ("ADMIN".equals(value)) {
      this.applyModeAgeLimit = ADMIN;
    }
    else if ("USER".equals(value)) {
      this.applyModeAgeLimit = USER;
    }
    else {
      throw new ValidationException("PurgeRepaired/ApplyModeAgeLimit: invalid attribute value:" + value + "!");
    }
  }

  public Integer getDefApplyModeAgeUnits() {
    return ADMIN;
  }

  public Integer getOptApplyModeAgeUnits() {
    return this.applyModeAgeUnits;
  }

  public String getOptApplyModeAgeUnitsValue() throws ValidationException {
    if (this.applyModeAgeUnits == null) {
      return null;
    }
    String s = null;
    switch (this.applyModeAgeUnits.intValue()) {
    case 0:
      s = "ADMIN";
      break;
    case 1:
      s = "USER";
      break;
    default:
      throw new ValidationException("PurgeRepaired/ApplyModeAgeUnits: invalid attribute value:"
          + this.applyModeAgeUnits.intValue() + "!");
    }
    return s;
  }

  public void setOptApplyModeAgeUnits(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.applyModeAgeUnits = value;
  }

  public void setOptApplyModeAgeUnitsValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      this.applyModeAgeUnits = null;
      return;
    }
    if ("ADMIN".equals(value)) {
      this.applyModeAgeUnits = ADMIN;
    }
    else if ("USER".equals(value)) {
      this.applyModeAgeUnits = USER;
    }
    else {
      throw new ValidationException("PurgeRepaired/ApplyModeAgeUnits: invalid attribute value:" + value + "!");
    }
  }

  public Integer getDefApplyModeEnablePurgeSize() {
    return ADMIN;
  }

  public Integer getOptApplyModeEnablePurgeSize() {
    return this.applyModeEnablePurgeSize;
  }

  public String getOptApplyModeEnablePurgeSizeValue() throws ValidationException {
    if (this.applyModeEnablePurgeSize == null) {
      return null;
    }
    String s = null;
    switch (this.applyModeEnablePurgeSize.intValue()) {
    case 0:
      s = "ADMIN";
      break;
    case 1:
      s = "USER";
      break;
    default:
      throw new ValidationException("PurgeRepaired/ApplyModeEnablePurgeSize: invalid attribute value:"
          + this.applyModeEnablePurgeSize.intValue() + "!");
    }
    return s;
  }

  public void setOptApplyModeEnablePurgeSize(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.applyModeEnablePurgeSize = value;
  }

  public void setOptApplyModeEnablePurgeSizeValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      this.applyModeEnablePurgeSize = null;
      return;
    }
    if ("ADMIN".equals(value)) {
      this.applyModeEnablePurgeSize = ADMIN;
    }
    else if ("USER".equals(value)) {
      this.applyModeEnablePurgeSize = USER;
    }
    else {
      throw new ValidationException("PurgeRepaired/ApplyModeEnablePurgeSize: invalid attribute value:" + value + "!");
    }
  }

  public Integer getDefApplyModePurgeSize() {
    return ADMIN;
  }

  public Integer getOptApplyModePurgeSize() {
    return this.applyModePurgeSize;
  }

  public String getOptApplyModePurgeSizeValue() throws ValidationException {
    if (this.applyModePurgeSize == null) {
      return null;
    }
    String s = null;
    switch (this.applyModePurgeSize.intValue()) {
    case 0:
      s = "ADMIN";
      break;
    case 1:
      s = "USER";
      break;
    default:
      throw new ValidationException("PurgeRepaired/ApplyModePurgeSize: invalid attribute value:"
          + this.applyModePurgeSize.intValue() + "!");
    }
    return s;
  }

  public void setOptApplyModePurgeSize(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.applyModePurgeSize = value;
  }

  public void setOptApplyModePurgeSizeValue(String value) throws ValidationException {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      this.applyModePurgeSize = null;
      return;
    }
    if ("ADMIN".equals(value)) {
      this.applyModePurgeSize = ADMIN;
    }
    else if ("USER".equals(value)) {
      this.applyModePurgeSize = USER;
    }
    else {
      throw new ValidationException("PurgeRepaired/ApplyModePurgeSize: invalid attribute value:" + value + "!");
    }
  }

  /**
   * Returns the same fixed type number for every instance.
   */
  public int getObjectType() {
    return 327944;
  }

  /**
   * Empty, so the validate() calls in exportToElement and doSerialize make no cross-field checks.
   * Only the enum name conversions can make an export fail.
   */
  public void validate() throws ValidationException {
  }

  /**
   * Does nothing, so no child object is attached through this method.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  }

  /**
   * Text content is ignored.
   */
  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * Reads each known attribute in turn. An absent attribute leaves its field unchanged, so earlier
   * values survive. Boolean and numeric fields are assigned directly, without the readonly check,
   * while enum fields go through the *Value setters, which do perform it. The Error those setters
   * throw is not caught by the Exception handlers below.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = attris.getValue("EnablePurge");
      if (value != null) {
        // Only the exact string "1" gives TRUE. Any other present value, including "true", gives
        // FALSE.
        this.enablePurge = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue("AgeLimit");
      if (value != null) {
        try {
          // Long.valueOf accepts forms such as "90", "-5" or "+90", but "90 " with a trailing
          // space or "90d" throws a NumberFormatException, which is rethrown here as a
          // ValidationException.
          this.ageLimit = Long.valueOf(value);
        }
        catch (RuntimeException e) {
          throw new ValidationException("PurgeRepaired/AgeLimit: invalid attribute value:" + value + "! "
              + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("PurgeRepaired/AgeLimit: invalid attribute value:" + value + "! "
              + e.getMessage());
        }
      }
      value = attris.getValue("AgeUnits");
      if (value != null) {
        // An unknown name makes setOptAgeUnitsValue throw a ValidationException, which the outer
        // handler wraps.
        setOptAgeUnitsValue(value);
      }
      value = attris.getValue("EnablePurgeSize");
      if (value != null) {
        this.enablePurgeSize = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }
      value = attris.getValue("PurgeSize");
      if (value != null) {
        try {
          this.purgeSize = Long.valueOf(value);
        }
        catch (RuntimeException e) {
          throw new ValidationException("PurgeRepaired/PurgeSize: invalid attribute value:" + value + "! "
              + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("PurgeRepaired/PurgeSize: invalid attribute value:" + value + "! "
              + e.getMessage());
        }
      }
      value = attris.getValue("ApplyModeEnablePurge");
      if (value != null) {
        setOptApplyModeEnablePurgeValue(value);
      }
      value = attris.getValue("ApplyModeAgeLimit");
      if (value != null) {
        setOptApplyModeAgeLimitValue(value);
      }
      value = attris.getValue("ApplyModeAgeUnits");
      if (value != null) {
        setOptApplyModeAgeUnitsValue(value);
      }
      value = attris.getValue("ApplyModeEnablePurgeSize");
      if (value != null) {
        setOptApplyModeEnablePurgeSizeValue(value);
      }
      value = attris.getValue("ApplyModePurgeSize");
      if (value != null) {
        setOptApplyModePurgeSizeValue(value);
      }
    }
    catch (RuntimeException e) {
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly() {
    // Only delegates to the parent. After this call, every setter in this class throws.
    super.setReadonly();
  }

  public void checkIntegrity() throws SAXException {
  }

  /**
   * Accepts only an element named exactly "PurgeRepaired". It uses the same per-attribute rules as
   * initByAttributes, but throws a ValidationException directly instead of wrapping it. Whenever
   * the helper yields null for an attribute, that field keeps its current value.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"PurgeRepaired".equals(element.getNodeName())) {
      throw new ValidationException("PurgeRepaired: can't import element(" + element.getNodeName() + ")!");
    }
    String value = XMLHelper.getAttribute(element, "EnablePurge");
    if (value != null) {
      // Same rule as on import from SAX: only "1" gives TRUE.
      this.enablePurge = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "AgeLimit");
    if (value != null) {
      try {
        this.ageLimit = Long.valueOf(value);
      }
      catch (Exception e) {
        throw new ValidationException("PurgeRepaired/AgeLimit: invalid attribute value:" + value + "! "
            + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "AgeUnits");
    if (value != null) {
      setOptAgeUnitsValue(value);
    }
    value = XMLHelper.getAttribute(element, "EnablePurgeSize");
    if (value != null) {
      this.enablePurgeSize = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "PurgeSize");
    if (value != null) {
      try {
        this.purgeSize = Long.valueOf(value);
      }
      catch (Exception e) {
        throw new ValidationException("PurgeRepaired/PurgeSize: invalid attribute value:" + value + "! "
            + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "ApplyModeEnablePurge");
    if (value != null) {
      setOptApplyModeEnablePurgeValue(value);
    }
    value = XMLHelper.getAttribute(element, "ApplyModeAgeLimit");
    if (value != null) {
      setOptApplyModeAgeLimitValue(value);
    }
    value = XMLHelper.getAttribute(element, "ApplyModeAgeUnits");
    if (value != null) {
      setOptApplyModeAgeUnitsValue(value);
    }
    value = XMLHelper.getAttribute(element, "ApplyModeEnablePurgeSize");
    if (value != null) {
      setOptApplyModeEnablePurgeSizeValue(value);
    }
    value = XMLHelper.getAttribute(element, "ApplyModePurgeSize");
    if (value != null) {
      setOptApplyModePurgeSizeValue(value);
    }
  }

  /**
   * Builds a detached element with an attribute for each non-null field only, so an unset field
   * stays absent rather than being written with its default. Enum fields are written by name, so
   * an invalid stored code throws before the element is returned.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("PurgeRepaired");
    if (this.enablePurge != null) {
      // Writes booleans as "1" or "0", which is the form the import paths read back.
      element.setAttribute("EnablePurge", this.enablePurge.booleanValue() ? "1" : "0");
    }
    if (this.ageLimit != null) {
      element.setAttribute("AgeLimit", this.ageLimit.toString());
    }
    if (this.ageUnits != null) {
      element.setAttribute("AgeUnits", getOptAgeUnitsValue());
    }
    if (this.enablePurgeSize != null) {
      element.setAttribute("EnablePurgeSize", this.enablePurgeSize.booleanValue() ? "1" : "0");
    }
    if (this.purgeSize != null) {
      element.setAttribute("PurgeSize", this.purgeSize.toString());
    }
    if (this.applyModeEnablePurge != null) {
      element.setAttribute("ApplyModeEnablePurge", getOptApplyModeEnablePurgeValue());
    }
    if (this.applyModeAgeLimit != null) {
      element.setAttribute("ApplyModeAgeLimit", getOptApplyModeAgeLimitValue());
    }
    if (this.applyModeAgeUnits != null) {
      element.setAttribute("ApplyModeAgeUnits", getOptApplyModeAgeUnitsValue());
    }
    if (this.applyModeEnablePurgeSize != null) {
      element.setAttribute("ApplyModeEnablePurgeSize", getOptApplyModeEnablePurgeSizeValue());
    }
    if (this.applyModePurgeSize != null) {
      element.setAttribute("ApplyModePurgeSize", getOptApplyModePurgeSizeValue());
    }
    // Exports the children in order. Each must implement Transportable, or the cast fails.
    Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return (element);
  }

  /**
   * Writes the XML text directly to the stream instead of building a DOM. Each attribute is
   * appended with a trailing space, and the final trim removes the last one. For example, with
   * only ageLimit set to 90 and the default namespace, the output is <PurgeRepaired AgeLimit="90"
   * NameSpace="agent"/>.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      validate();
      StringBuffer strAttrs = new StringBuffer("<PurgeRepaired ");
      if (this.enablePurge != null) {
        // The surrounding quotes are part of the appended literal here, unlike the numeric
        // attributes, which append their quotes separately.
        strAttrs.append("EnablePurge=").append(this.enablePurge.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.ageLimit != null) {
        strAttrs.append("AgeLimit=\"").append(this.ageLimit.toString()).append("\" ");
      }
      if (this.ageUnits != null) {
        strAttrs.append("AgeUnits=\"").append(getOptAgeUnitsValue()).append("\" ");
      }
      if (this.enablePurgeSize != null) {
        strAttrs.append("EnablePurgeSize=").append(this.enablePurgeSize.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      if (this.purgeSize != null) {
        strAttrs.append("PurgeSize=\"").append(this.purgeSize.toString()).append("\" ");
      }
      if (this.applyModeEnablePurge != null) {
        strAttrs.append("ApplyModeEnablePurge=\"").append(getOptApplyModeEnablePurgeValue()).append("\" ");
      }
      if (this.applyModeAgeLimit != null) {
        strAttrs.append("ApplyModeAgeLimit=\"").append(getOptApplyModeAgeLimitValue()).append("\" ");
      }
      if (this.applyModeAgeUnits != null) {
        strAttrs.append("ApplyModeAgeUnits=\"").append(getOptApplyModeAgeUnitsValue()).append("\" ");
      }
      if (this.applyModeEnablePurgeSize != null) {
        strAttrs.append("ApplyModeEnablePurgeSize=\"").append(getOptApplyModeEnablePurgeSizeValue()).append("\" ");
      }
      if (this.applyModePurgeSize != null) {
        strAttrs.append("ApplyModePurgeSize=\"").append(getOptApplyModePurgeSizeValue()).append("\" ");
      }
      // A null or blank namespace is left out. The constructor sets "agent", so the NameSpace
      // attribute normally appears.
      if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      // The opening tag is still unterminated at this point. The next steps choose between '>' and
      // "/>".
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      // With children present, the tag is closed with '>', each child writes itself to the same
      // stream, and an explicit closing tag follows. Without children, the tag self-closes.
      if (cNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else {
        os_for_xml_generating.write("</PurgeRepaired>".getBytes("UTF-8"));
      }
    }
    catch (IOException e) {
      throw new ValidationException(e.getMessage());
    }
  }
}
