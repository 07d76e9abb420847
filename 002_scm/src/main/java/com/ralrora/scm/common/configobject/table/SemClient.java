/*
 * Holds one client record as a set of nullable attributes and converts it to and from XML in three
 * ways: SAX attribute parsing in initByAttributes, DOM import and export through importFromElement
 * and exportToElement, and direct UTF-8 streaming in doSerialize. Four attributes are required:
 * ClientId, TimeStamp, USN and Deleted. Each reader rejects their absence, and validate checks
 * them again before either writer emits anything. Other attributes stay null when absent, and the
 * getOpt accessors hide that null behind a default. Both writers drop null attributes, so those
 * defaults are never written out. Setters refuse changes once the object is read-only, while the
 * readers assign fields directly.
 */
package com.ralrora.scm.common.configobject.table;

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

/**
 * Record with no element content of its own: text and child objects handed over during SAX parsing
 * are dropped, yet both writers still emit whatever getChildren() holds.
 */
public class SemClient
    extends AbstractSchema
{
  private static final long serialVersionUID = 1L;
  /**
   * Every attribute is kept in a wrapper type so that null can mean absent. The readers leave a
   * field untouched, not cleared, when its attribute is missing, so reading into a reused instance
   * keeps earlier values for those attributes.
   */
  private String clientId;
  private String domainId;
  private String groupId;
  private Integer groupIsOu;
  private String ouGuid;
  /**
   * policyMode is the only optional numeric field whose getOpt default is 1 rather than 0.
   */
  private Integer policyMode;
  private String computerId;
  private String hardwareKey;
  private String computerName;
  private String computerDomainName;
  private String description;
  private String userName;
  private String userName2;
  private String fullName;
  private String userDomainName;
  private String hash;
  private Integer pinMark;
  private Integer extraFeature;
  private Integer creator;
  private Long creationTime;
  /**
   * timeStamp, uSN and deleted, together with clientId, are the four fields validate requires.
   * Their plain getters return the raw value, so they can return null on an object that has not
   * been filled.
   */
  private Long timeStamp;
  private Long uSN;
  private Integer deleted;

  public SemClient()
  {
    // Sets the inherited nameSpace to "table". doSerialize writes it as the NameSpace attribute,
    // while exportToElement does not.
    nameSpace = "table";
  }

  public String getObjectTypeName()
  {
    // The readers and writers below use their own "SemClient" literals rather than this method, so
    // changing this string alone does not rename the XML element.
    return "SemClient";
  }

  public String getClientId()
  {
    return this.clientId;
  }

  public void setClientId(String value)
  {
    // Throws java.lang.Error rather than an Exception, so a caller catching Exception will not
    // intercept it. Every setter in the class runs this same guard before assigning.
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.clientId = value;
  }

  public String getOptDomainId()
  {
    // Returns "" for an unset field, so callers cannot tell an absent DomainId from one set to the
    // empty string. The other String getOpt accessors follow the same pattern.
    if (this.domainId == null) return "";
    return this.domainId;
  }

  public void setOptDomainId(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.domainId = value;
  }

  public String getOptGroupId()
  {
    if (this.groupId == null) return "";
    return this.groupId;
  }

  public void setOptGroupId(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.groupId = value;
  }

  public Integer getOptGroupIsOu()
  {
    // An absent GroupIsOu reads as 0 here, but both writers still omit it because the field itself
    // stays null.
    if (this.groupIsOu == null) return Integer.valueOf(0);
    return this.groupIsOu;
  }

  public void setOptGroupIsOu(Integer value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.groupIsOu = value;
  }

  public String getOptOuGuid()
  {
    if (this.ouGuid == null) return "";
    return this.ouGuid;
  }

  public void setOptOuGuid(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.ouGuid = value;
  }

  public Integer getOptPolicyMode()
  {
    // An unset PolicyMode reads as 1; for example, a fresh object gives 1 here while getOptPinMark
    // gives 0.
    if (this.policyMode == null) return Integer.valueOf(1);
    return this.policyMode;
  }

  public void setOptPolicyMode(Integer value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.policyMode = value;
  }

  public String getOptComputerId()
  {
    if (this.computerId == null) return "";
    return this.computerId;
  }

  public void setOptComputerId(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.computerId = value;
  }

  public String getOptHardwareKey()
  {
    if (this.hardwareKey == null) return "";
    return this.hardwareKey;
  }

  public void setOptHardwareKey(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.hardwareKey = value;
  }

  public String getOptComputerName()
  {
    if (this.computerName == null) return "";
    return this.computerName;
  }

  public void setOptComputerName(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.computerName = value;
  }

  public String getOptComputerDomainName()
  {
    if (this.computerDomainName == null) return "";
    return this.computerDomainName;
  }

  public void setOptComputerDomainName(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.computerDomainName = value;
  }

  public String getOptDescription()
  {
    if (this.description == null) return "";
    return this.description;
  }

  public void setOptDescription(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.description = value;
  }

  public String getOptUserName()
  {
    if (this.userName == null) return "";
    return this.userName;
  }

  public void setOptUserName(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.userName = value;
  }

  public String getOptUserName2()
  {
    if (this.userName2 == null) return "";
    return this.userName2;
  }

  public void setOptUserName2(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.userName2 = value;
  }

  public String getOptFullName()
  {
    if (this.fullName == null) return "";
    return this.fullName;
  }

  public void setOptFullName(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.fullName = value;
  }

  public String getOptUserDomainName()
  {
    if (this.userDomainName == null) return "";
    return this.userDomainName;
  }

  public void setOptUserDomainName(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.userDomainName = value;
  }

  public String getOptHash()
  {
    if (this.hash == null) return "";
    return this.hash;
  }

  public void setOptHash(String value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.hash = value;
  }

  public Integer getOptPinMark()
  {
    if (this.pinMark == null) return Integer.valueOf(0);
    return this.pinMark;
  }

  public void setOptPinMark(Integer value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.pinMark = value;
  }

  public Integer getOptExtraFeature()
  {
    if (this.extraFeature == null) return Integer.valueOf(0);
    return this.extraFeature;
  }

  public void setOptExtraFeature(Integer value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.extraFeature = value;
  }

  public Integer getOptCreator()
  {
    if (this.creator == null) return Integer.valueOf(0);
    return this.creator;
  }

  public void setOptCreator(Integer value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.creator = value;
  }

  public Long getOptCreationTime()
  {
    // An absent CreationTime reads as 0L; the field itself stays null and is not written out.
    if (this.creationTime == null) return Long.valueOf(0L);
    return this.creationTime;
  }

  public void setOptCreationTime(Long value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.creationTime = value;
  }

  public Long getTimeStamp()
  {
    // No default is applied, so this returns null until TimeStamp is set or read from XML, unlike
    // the getOpt accessors.
    return this.timeStamp;
  }

  public void setTimeStamp(Long value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.timeStamp = value;
  }

  public Long getUSN()
  {
    return this.uSN;
  }

  public void setUSN(Long value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.uSN = value;
  }

  public Integer getDeleted()
  {
    return this.deleted;
  }

  public void setDeleted(Integer value)
  {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.deleted = value;
  }

  public int getObjectType()
  {
    // Returns a fixed type code for this record type, the same for every instance.
    return 196614;
  }

  /**
   * Checks only that the four required fields are present, in the order ClientId, TimeStamp, USN,
   * Deleted, so the first missing one decides the message. Optional fields and value ranges are
   * not checked.
   */
  public void validate()
    throws ValidationException
  {
    if (this.clientId == null) {
      throw new ValidationException("SemClient/ClientId: attribute is required!");
    }

    if (this.timeStamp == null) {
      throw new ValidationException("SemClient/TimeStamp: attribute is required!");
    }

    if (this.uSN == null) {
      throw new ValidationException("SemClient/USN: attribute is required!");
    }

    // Returns normally when Deleted is set, and otherwise falls through to the throw below.
    if (this.deleted != null)
      return;
    throw new ValidationException("SemClient/Deleted: attribute is required!");
  }

  /**
   * Child objects passed in during SAX parsing are discarded by this empty body.
   */
  public void placeSonObject(AbstractSchema sonObject)
    throws SAXException
  {
  }

  /**
   * Text content of the element is ignored by this empty body.
   */
  public void putTextContent(String tContent) throws SAXException
  {
  }

  /**
   * Reads a SAX start tag's attributes into the fields, without the read-only check the setters
   * make. Any failure, such as a missing required attribute or an unparsable number, is raised as
   * ValidationException and then wrapped by the outer catch into SAXException. Fields assigned
   * before the failing attribute keep their new values.
   */
  public void initByAttributes(Attributes attris) throws SAXException
  {
    try {
      // ClientId is read first, so a start tag lacking it fails before any other field is touched.
      String str = attris.getValue("ClientId");
      if (str == null) {
        throw new ValidationException("SemClient/ClientId: attribute is required!");
      }
      this.clientId = str;

      // Optional string attributes are copied as given, including an empty value; only a missing
      // attribute leaves the field as it was.
      str = attris.getValue("DomainId");
      if (str != null) {
        this.domainId = str;
      }

      str = attris.getValue("GroupId");
      if (str != null) {
        this.groupId = str;
      }

      str = attris.getValue("GroupIsOu");
      // Integer.valueOf throws NumberFormatException, a RuntimeException, for text such as "yes"
      // or "2147483648", one past Integer.MAX_VALUE. The message then starts SemClient/GroupIsOu:
      // invalid attribute value:yes! followed by the parser's own message.
      if (str != null) try {
          this.groupIsOu = Integer.valueOf(str);
        }
        catch (RuntimeException e) {
          throw new ValidationException("SemClient/GroupIsOu: invalid attribute value:" + str + "! " + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("SemClient/GroupIsOu: invalid attribute value:" + str + "! " + e.getMessage());
        }

      str = attris.getValue("OuGuid");
      if (str != null) {
        this.ouGuid = str;
      }

      str = attris.getValue("PolicyMode");
      if (str != null) try {
          this.policyMode = Integer.valueOf(str);
        }
        catch (RuntimeException e) {
          throw new ValidationException("SemClient/PolicyMode: invalid attribute value:" + str + "! " + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("SemClient/PolicyMode: invalid attribute value:" + str + "! " + e.getMessage());
        }

      str = attris.getValue("ComputerId");
      if (str != null) {
        this.computerId = str;
      }

      str = attris.getValue("HardwareKey");
      if (str != null) {
        this.hardwareKey = str;
      }

      str = attris.getValue("ComputerName");
      if (str != null) {
        this.computerName = str;
      }

      str = attris.getValue("ComputerDomainName");
      if (str != null) {
        this.computerDomainName = str;
      }

      str = attris.getValue("Description");
      if (str != null) {
        this.description = str;
      }

      str = attris.getValue("UserName");
      if (str != null) {
        this.userName = str;
      }

      str = attris.getValue("UserName2");
      if (str != null) {
        this.userName2 = str;
      }

      str = attris.getValue("FullName");
      if (str != null) {
        this.fullName = str;
      }

      str = attris.getValue("UserDomainName");
      if (str != null) {
        this.userDomainName = str;
      }

      str = attris.getValue("Hash");
      if (str != null) {
        this.hash = str;
      }

      str = attris.getValue("PinMark");
      if (str != null) try {
          this.pinMark = Integer.valueOf(str);
        }
        catch (RuntimeException e) {
          throw new ValidationException("SemClient/PinMark: invalid attribute value:" + str + "! " + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("SemClient/PinMark: invalid attribute value:" + str + "! " + e.getMessage());
        }

      str = attris.getValue("ExtraFeature");
      if (str != null) try {
          this.extraFeature = Integer.valueOf(str);
        }
        catch (RuntimeException e) {
          throw new ValidationException("SemClient/ExtraFeature: invalid attribute value:" + str + "! " + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("SemClient/ExtraFeature: invalid attribute value:" + str + "! " + e.getMessage());
        }

      str = attris.getValue("Creator");
      if (str != null) try {
          this.creator = Integer.valueOf(str);
        }
        catch (RuntimeException e) {
          throw new ValidationException("SemClient/Creator: invalid attribute value:" + str + "! " + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("SemClient/Creator: invalid attribute value:" + str + "! " + e.getMessage());
        }

      // CreationTime is parsed as Long, so a value such as "9999999999", which would overflow
      // Integer, is accepted here.
      str = attris.getValue("CreationTime");
      if (str != null) try {
          this.creationTime = Long.valueOf(str);
        }
        catch (RuntimeException e) {
          throw new ValidationException("SemClient/CreationTime: invalid attribute value:" + str + "! " + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("SemClient/CreationTime: invalid attribute value:" + str + "! " + e.getMessage());
        }

      // From here on the attributes are required. A missing TimeStamp fails before USN and Deleted
      // are examined, the same order validate uses.
      str = attris.getValue("TimeStamp");
      if (str == null) {
        throw new ValidationException("SemClient/TimeStamp: attribute is required!");
      }
      try {
        this.timeStamp = Long.valueOf(str);
      }
      catch (RuntimeException e) {
        throw new ValidationException("SemClient/TimeStamp: invalid attribute value:" + str + "! " + e.getMessage());
      }
      catch (Exception e) {
        throw new ValidationException("SemClient/TimeStamp: invalid attribute value:" + str + "! " + e.getMessage());
      }

      str = attris.getValue("USN");
      if (str == null) {
        throw new ValidationException("SemClient/USN: attribute is required!");
      }
      try {
        this.uSN = Long.valueOf(str);
      }
      catch (RuntimeException e) {
        throw new ValidationException("SemClient/USN: invalid attribute value:" + str + "! " + e.getMessage());
      }
      catch (Exception e) {
        throw new ValidationException("SemClient/USN: invalid attribute value:" + str + "! " + e.getMessage());
      }

      // Deleted is parsed as a plain Integer, so any integer text is accepted, not only 0 or 1.
      str = attris.getValue("Deleted");
      if (str == null) {
        throw new ValidationException("SemClient/Deleted: attribute is required!");
      }
      try {
        this.deleted = Integer.valueOf(str);
      }
      catch (RuntimeException e) {
        throw new ValidationException("SemClient/Deleted: invalid attribute value:" + str + "! " + e.getMessage());
      }
      catch (Exception e) {
        throw new ValidationException("SemClient/Deleted: invalid attribute value:" + str + "! " + e.getMessage());
      }
    }
    catch (RuntimeException e)
    {
      // Converts the ValidationException raised above into a SAXException carrying it as the
      // cause, because this method declares only SAXException.
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }

  public void setReadonly() {
    super.setReadonly();
  }

  /**
   * Performs no cross-field checks; the required-field rules live in validate and in the readers.
   */
  public void checkIntegrity() throws SAXException {
  }

  public void importFromElement(Element element) throws ValidationException

  {
    // Rejects any element whose node name is not exactly SemClient before reading attributes, so a
    // wrong element leaves every field unchanged.
    if (!"SemClient".equals(element.getNodeName())) {
      throw new ValidationException("SemClient: can't import element(" + element.getNodeName() + ")!");
    }

    // Mirrors initByAttributes attribute by attribute but throws ValidationException directly,
    // with no SAXException wrapping. A null from XMLHelper.getAttribute is treated as an absent
    // attribute.
    String str = XMLHelper.getAttribute(element, "ClientId");
    if (str == null) {
      throw new ValidationException("SemClient/ClientId: attribute is required!");
    }
    this.clientId = str;

    str = XMLHelper.getAttribute(element, "DomainId");
    if (str != null) {
      this.domainId = str;
    }

    str = XMLHelper.getAttribute(element, "GroupId");
    if (str != null) {
      this.groupId = str;
    }

    str = XMLHelper.getAttribute(element, "GroupIsOu");
    // A single catch here gives a NumberFormatException and any other failure the same
    // invalid-value message.
    if (str != null) try {
        this.groupIsOu = Integer.valueOf(str);
      }
      catch (Exception e) {
        throw new ValidationException("SemClient/GroupIsOu: invalid attribute value:" + str + "! " + e.getMessage());
      }

    str = XMLHelper.getAttribute(element, "OuGuid");
    if (str != null) {
      this.ouGuid = str;
    }

    str = XMLHelper.getAttribute(element, "PolicyMode");
    if (str != null) try {
        this.policyMode = Integer.valueOf(str);
      }
      catch (Exception e) {
        throw new ValidationException("SemClient/PolicyMode: invalid attribute value:" + str + "! " + e.getMessage());
      }

    str = XMLHelper.getAttribute(element, "ComputerId");
    if (str != null) {
      this.computerId = str;
    }

    str = XMLHelper.getAttribute(element, "HardwareKey");
    if (str != null) {
      this.hardwareKey = str;
    }

    str = XMLHelper.getAttribute(element, "ComputerName");
    if (str != null) {
      this.computerName = str;
    }

    str = XMLHelper.getAttribute(element, "ComputerDomainName");
    if (str != null) {
      this.computerDomainName = str;
    }

    str = XMLHelper.getAttribute(element, "Description");
    if (str != null) {
      this.description = str;
    }

    str = XMLHelper.getAttribute(element, "UserName");
    if (str != null) {
      this.userName = str;
    }

    str = XMLHelper.getAttribute(element, "UserName2");
    if (str != null) {
      this.userName2 = str;
    }

    str = XMLHelper.getAttribute(element, "FullName");
    if (str != null) {
      this.fullName = str;
    }

    str = XMLHelper.getAttribute(element, "UserDomainName");
    if (str != null) {
      this.userDomainName = str;
    }

    str = XMLHelper.getAttribute(element, "Hash");
    if (str != null) {
      this.hash = str;
    }

    str = XMLHelper.getAttribute(element, "PinMark");
    if (str != null) try {
        this.pinMark = Integer.valueOf(str);
      }
      catch (Exception e) {
        throw new ValidationException("SemClient/PinMark: invalid attribute value:" + str + "! " + e.getMessage());
      }

    str = XMLHelper.getAttribute(element, "ExtraFeature");
    if (str != null) try {
        this.extraFeature = Integer.valueOf(str);
      }
      catch (Exception e) {
        throw new ValidationException("SemClient/ExtraFeature: invalid attribute value:" + str + "! " + e.getMessage());
      }

    str = XMLHelper.getAttribute(element, "Creator");
    if (str != null) try {
        this.creator = Integer.valueOf(str);
      }
      catch (Exception e) {
        throw new ValidationException("SemClient/Creator: invalid attribute value:" + str + "! " + e.getMessage());
      }

    str = XMLHelper.getAttribute(element, "CreationTime");
    if (str != null) try {
        this.creationTime = Long.valueOf(str);
      }
      catch (Exception e) {
        throw new ValidationException("SemClient/CreationTime: invalid attribute value:" + str + "! " + e.getMessage());
      }

    str = XMLHelper.getAttribute(element, "TimeStamp");
    if (str == null) {
      throw new ValidationException("SemClient/TimeStamp: attribute is required!");
    }
    try {
      this.timeStamp = Long.valueOf(str);
    }
    catch (RuntimeException e) {
      throw new ValidationException("SemClient/TimeStamp: invalid attribute value:" + str + "! " + e.getMessage());
    }
    catch (Exception e) {
      throw new ValidationException("SemClient/TimeStamp: invalid attribute value:" + str + "! " + e.getMessage());
    }

    str = XMLHelper.getAttribute(element, "USN");
    if (str == null) {
      throw new ValidationException("SemClient/USN: attribute is required!");
    }
    try {
      this.uSN = Long.valueOf(str);
    }
    catch (RuntimeException e) {
      throw new ValidationException("SemClient/USN: invalid attribute value:" + str + "! " + e.getMessage());
    }
    catch (Exception e) {
      throw new ValidationException("SemClient/USN: invalid attribute value:" + str + "! " + e.getMessage());
    }

    str = XMLHelper.getAttribute(element, "Deleted");
    if (str == null) {
      throw new ValidationException("SemClient/Deleted: attribute is required!");
    }
    try {
      this.deleted = Integer.valueOf(str);
    }
    catch (RuntimeException e) {
      throw new ValidationException("SemClient/Deleted: invalid attribute value:" + str + "! " + e.getMessage());
    }
    catch (Exception e)
    {
      throw new ValidationException("SemClient/Deleted: invalid attribute value:" + str + "! " + e.getMessage());
    }
  }

  public Element exportToElement(Document doc) throws ValidationException
  {
    // validate runs first, so an incomplete record throws before any element is created. The four
    // required fields are therefore non-null below, and their null checks always pass.
    validate();

    // The element is created by doc but not attached to it; the caller must append the returned
    // element.
    Element element = doc.createElement("SemClient");

    if (this.clientId != null) {
      element.setAttribute("ClientId", this.clientId);
    }
    if (this.domainId != null) {
      element.setAttribute("DomainId", this.domainId);
    }
    if (this.groupId != null) {
      element.setAttribute("GroupId", this.groupId);
    }
    // Numeric fields are written with toString, so groupIsOu 1 becomes GroupIsOu="1", which the
    // readers parse back with valueOf.
    if (this.groupIsOu != null) {
      element.setAttribute("GroupIsOu", this.groupIsOu.toString());
    }
    if (this.ouGuid != null) {
      element.setAttribute("OuGuid", this.ouGuid);
    }
    if (this.policyMode != null) {
      element.setAttribute("PolicyMode", this.policyMode.toString());
    }
    if (this.computerId != null) {
      element.setAttribute("ComputerId", this.computerId);
    }
    if (this.hardwareKey != null) {
      element.setAttribute("HardwareKey", this.hardwareKey);
    }
    if (this.computerName != null) {
      element.setAttribute("ComputerName", this.computerName);
    }
    if (this.computerDomainName != null) {
      element.setAttribute("ComputerDomainName", this.computerDomainName);
    }
    if (this.description != null) {
      element.setAttribute("Description", this.description);
    }
    if (this.userName != null) {
      element.setAttribute("UserName", this.userName);
    }
    if (this.userName2 != null) {
      element.setAttribute("UserName2", this.userName2);
    }
    if (this.fullName != null) {
      element.setAttribute("FullName", this.fullName);
    }
    if (this.userDomainName != null) {
      element.setAttribute("UserDomainName", this.userDomainName);
    }
    if (this.hash != null) {
      element.setAttribute("Hash", this.hash);
    }
    if (this.pinMark != null) {
      element.setAttribute("PinMark", this.pinMark.toString());
    }
    if (this.extraFeature != null) {
      element.setAttribute("ExtraFeature", this.extraFeature.toString());
    }
    if (this.creator != null) {
      element.setAttribute("Creator", this.creator.toString());
    }
    if (this.creationTime != null) {
      element.setAttribute("CreationTime", this.creationTime.toString());
    }
    if (this.timeStamp != null) {
      element.setAttribute("TimeStamp", this.timeStamp.toString());
    }
    if (this.uSN != null) {
      element.setAttribute("USN", this.uSN.toString());
    }
    if (this.deleted != null) {
      element.setAttribute("Deleted", this.deleted.toString());
    }

    Vector<?> v = getChildren();

    for (int i = 0; i < v.size(); i++) {
      // Each child must implement Transportable, or the cast throws ClassCastException. Each child
      // builds its own element from the same doc, and they are appended in vector order.
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    return element;
  }

  /**
   * Writes this record as UTF-8 markup straight to the stream, without a DOM and without an XML
   * declaration. The stream is neither flushed nor closed here.
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    try {
      validate();

      // Each attribute appended below ends with a space, which trim removes before the start tag
      // is written.
      StringBuffer strAttrs = new StringBuffer("<SemClient ");

      if (this.clientId != null) {
        // String values go through the inherited checkXMLContent before being quoted, while
        // numeric values are appended as their toString output.
        strAttrs.append("ClientId=\"").append(checkXMLContent(this.clientId)).append("\" ");
      }
      if (this.domainId != null) {
        strAttrs.append("DomainId=\"").append(checkXMLContent(this.domainId)).append("\" ");
      }
      if (this.groupId != null) {
        strAttrs.append("GroupId=\"").append(checkXMLContent(this.groupId)).append("\" ");
      }
      if (this.groupIsOu != null) {
        strAttrs.append("GroupIsOu=\"").append(this.groupIsOu.toString()).append("\" ");
      }
      if (this.ouGuid != null) {
        strAttrs.append("OuGuid=\"").append(checkXMLContent(this.ouGuid)).append("\" ");
      }
      if (this.policyMode != null) {
        strAttrs.append("PolicyMode=\"").append(this.policyMode.toString()).append("\" ");
      }
      if (this.computerId != null) {
        strAttrs.append("ComputerId=\"").append(checkXMLContent(this.computerId)).append("\" ");
      }
      if (this.hardwareKey != null) {
        strAttrs.append("HardwareKey=\"").append(checkXMLContent(this.hardwareKey)).append("\" ");
      }
      if (this.computerName != null) {
        strAttrs.append("ComputerName=\"").append(checkXMLContent(this.computerName)).append("\" ");
      }
      if (this.computerDomainName != null) {
        strAttrs.append("ComputerDomainName=\"").append(checkXMLContent(this.computerDomainName)).append("\" ");
      }
      if (this.description != null) {
        strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
      }
      if (this.userName != null) {
        strAttrs.append("UserName=\"").append(checkXMLContent(this.userName)).append("\" ");
      }
      if (this.userName2 != null) {
        strAttrs.append("UserName2=\"").append(checkXMLContent(this.userName2)).append("\" ");
      }
      if (this.fullName != null) {
        strAttrs.append("FullName=\"").append(checkXMLContent(this.fullName)).append("\" ");
      }
      if (this.userDomainName != null) {
        strAttrs.append("UserDomainName=\"").append(checkXMLContent(this.userDomainName)).append("\" ");
      }
      if (this.hash != null) {
        strAttrs.append("Hash=\"").append(checkXMLContent(this.hash)).append("\" ");
      }
      if (this.pinMark != null) {
        strAttrs.append("PinMark=\"").append(this.pinMark.toString()).append("\" ");
      }
      if (this.extraFeature != null) {
        strAttrs.append("ExtraFeature=\"").append(this.extraFeature.toString()).append("\" ");
      }
      if (this.creator != null) {
        strAttrs.append("Creator=\"").append(this.creator.toString()).append("\" ");
      }
      if (this.creationTime != null) {
        strAttrs.append("CreationTime=\"").append(this.creationTime.toString()).append("\" ");
      }
      if (this.timeStamp != null) {
        strAttrs.append("TimeStamp=\"").append(this.timeStamp.toString()).append("\" ");
      }
      if (this.uSN != null) {
        strAttrs.append("USN=\"").append(this.uSN.toString()).append("\" ");
      }
      if (this.deleted != null) {
        strAttrs.append("Deleted=\"").append(this.deleted.toString()).append("\" ");
      }
      // NameSpace is written only when nameSpace holds non-blank text. The constructor sets it to
      // "table", so it normally appears.
      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
      }
      // trim drops the trailing space, so '<SemClient ClientId="c1" ' becomes '<SemClient
      // ClientId="c1"'. This leaves the start tag open for either '>' or '/>'.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;

      // Children are written recursively through their own doSerialize. If one throws, the bytes
      // already written stay on the stream.
      Vector<?> v = getChildren();

      int cNum = v.size();

      if (cNum > 0) {
        // '>' closes the start tag before the child elements
        os_for_xml_generating.write(62);

        closed = true;

        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }
      // With no children the tag is self-closed; otherwise the end tag follows the children
      // written above.
      if (!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</SemClient>".getBytes("UTF-8"));
    }
    catch (IOException e)
    {
      // Only the IOException's message is passed on; the exception object itself is not handed to
      // the ValidationException.
      throw new ValidationException(e.getMessage());
    }
  }
}
