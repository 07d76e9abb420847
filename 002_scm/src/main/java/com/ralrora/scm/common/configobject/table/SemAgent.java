/*
 * Holds one SemAgent record as nullable attribute fields and converts it between that form and XML
 * in four ways: SAX attribute parsing in initByAttributes, DOM import in importFromElement, DOM
 * export in exportToElement, and direct UTF-8 byte output in doSerialize. A null field means the
 * attribute is absent. Both import paths skip absent optional attributes, parse numeric ones with
 * Integer.valueOf or Long.valueOf, and hex-decode the address bytes, while both writers emit only
 * non-null fields. AgentId, TimeStamp, USN and Deleted are required: the imports reject a record
 * without them, and both writers call validate first, so an incomplete object is never written.
 * Getters prefixed Opt often substitute a default for null, and every setter throws Error when
 * isReadonly() is true; child objects from the inherited getChildren() list are written
 * recursively after the attributes.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.util.Utility;

import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Every field is a boxed type or an array, so null can stand for an absent XML attribute. No field
 * here is initialised, so a fresh instance fails validate until the four required values are
 * supplied.
 */
public class SemAgent extends AbstractSchema {

  private static final long serialVersionUID = 1L;
  
  /**
   * Sets the inherited nameSpace to "table". doSerialize writes it as a NameSpace attribute at the
   * end of the start tag, but exportToElement writes no such attribute, so the two output paths
   * differ by that one attribute.
   */
  public SemAgent() {
		super();
		nameSpace = "table";
  }
  //子类成员变量定义，它们可能还是一个schema object
  //or not a complex object(Text based type,e.g. String/integer...)
  private String agentId; //required
  private String agentType; //Optional
  /**
   * Parsed from the ROsType attribute. getOptROsType reports 0 while this is null, and both
   * writers include the attribute only when the field is non-null.
   */
  private Integer rOsType; //Optional
  private String computerId; //Optional
  private String domainId; //Optional
  private String groupId; //Optional
  private String agentVersion; //Optional
  /**
   * Kept as unparsed text, unlike lastScanTime, which is a Long, so any string is accepted on
   * import. Its getter returns null rather than a default.
   */
  private String lastScanCompletedTime;
  private Integer agentVersionMajor; //Optional
  private Integer agentVersionMinor; //Optional
  private String profileVersion; //Optional
  private String profileSerialNo; //Optional
  private String profileChecksum; //Optional
  private String idsVersion; //Optional
  private String idsSerialNo; //Optional
  private String idsChecksum; //Optional
  /**
   * One of four status fields, with lBStatus, hidStatus and vsicStatus, whose getter reports 127
   * while unset. Through the getter, an explicit 127 and a missing attribute look the same.
   */
  private Integer pepStatus; //Optional
  /**
   * This field and the next four on/off fields have getters with no default, so they return null
   * while unset. Assigning such a result to an int auto-unboxes it and throws
   * NullPointerException.
   */
  private Integer dcOnOff;
  private Integer acOnOff;
  private Integer cidsBrowserChromeOnOff;
  private Integer cidsBrowserFFOnOff;
  private Integer cidsBrowserIEOnOff;
  private Integer lBStatus; //Optional
  private Integer hidStatus; //Optional
  private Integer hiStatus; //Optional
  private Integer hiReasoncode; //Optional
  private String hiReasondesc; //Optional
  /**
   * Long rather than Integer, so values beyond 2147483647 parse. The getter reports 0L while
   * unset.
   */
  private Long creationTime; //Optional
  /**
   * Has no getter default: getOptLastScanTime returns null until the LastScanTime attribute or the
   * setter supplies a value.
   */
  private Long lastScanTime;
  private Integer status; //Optional
  private Long lastUpdateTime; //Optional
  private String lastServerId; //Optional
  private String lastSiteId; //Optional
  private String attributeExtension; //Optional
  private String fullName; //Optional
  private String email; //Optional
  private String jobTitle; //Optional
  private String department; //Optional
  private String employeeNumber; //Optional
  private String employmentStatus; //Optional
  private String officePhone; //Optional
  private String mobilePhone; //Optional
  private String homePhone; //Optional
  /**
   * Parsed with Integer.valueOf, so only whole numbers are accepted on import. For example, -5
   * parses, while 5.5 or a value with surrounding spaces is rejected.
   */
  private Integer timezone; //Optional
  private String svaId; //Optional
  private Integer vsicStatus; //Optional
  /**
   * Required together with uSN and deleted: validate, initByAttributes and importFromElement all
   * reject a record lacking any of them. Its plain getter has no default.
   */
  private Long timeStamp; //required
  private Long uSN; //required
  private Integer deleted; //required
  /**
   * Like freeHardDrive, a Long whose getter returns null while unset instead of substituting 0.
   */
  private Long freeMemory; //Optional
  private Long freeHardDrive; //Optional
  private Integer isNPVDIClient; //Optional
  private String currentClientId; //Optional
  private String osBitType; //Optional
  /**
   * Held as a private copy: the setter stores a copy and the getter hands out a copy, so callers
   * never share this array. In XML it travels as text, read through Utility.fromHexString and
   * written through Utility.toHexString.
   */
  private byte[] lastConnectedIpAddr; //Optional
  private Integer ntrStatus; //Optional
  private String ntrMessage; //Optional
  /**
   * Along with ipsOob and urlOnOff, its getter reports 2 while unset.
   */
  private Integer ipsServerSig; //Optional
  private Integer ipsOob; //Optional
  private Integer tdadStatus; //Optional
  private Integer urlOnOff; //Optional
  	//字段读取...............................................................
  	public String getObjectTypeName(){
  		// A fixed literal that does not depend on the class name. The XML tag name comes from
  		// SemAgent.class.getSimpleName() instead, so renaming the class would change the tag but
  		// not this value.
  		return "SemAgent";
  	}
    /**
     * Unlike the Opt getters, returns null until an AgentId has been set or imported.
     */
    public String getAgentId() {
      return agentId;
    }
    /**
     * Throws Error, not an Exception, so catch (Exception) blocks around a setter call do not
     * intercept it. Null is accepted here and only surfaces later, when validate rejects the
     * missing AgentId.
     */
    public void setAgentId(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      agentId=value;
    }
  
    /**
     * Maps null to the empty string, so through this getter an absent AgentType and an empty one
     * look alike. exportToElement still tells them apart: it writes an empty AgentType attribute
     * for "" but none at all for null.
     */
    public String getOptAgentType() {
      if(agentType==null)
        return "";
      return agentType;
    }
    /**
     * Stores the reference as given; passing null clears the field, so both writers omit AgentType
     * again.
     */
    public void setOptAgentType(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      agentType=value;
    }
  
    /**
     * Reports 0 for an unset ROsType, so a caller cannot learn from this getter whether the
     * attribute was present.
     */
    public Integer getOptROsType() {
      if(rOsType==null)
        return 0;
      return rOsType;
    }
    /**
     * Any Integer, including a negative one, is stored without checks. No range is enforced here
     * or on import beyond what Integer.valueOf accepts.
     */
    public void setOptROsType(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      rOsType=value;
    }
  
    /**
     * Uses the same empty-string default as the domain, group, last-server and last-site getters.
     */
    public String getOptComputerId() {
      if(computerId==null)
        return "";
      return computerId;
    }
    public void setOptComputerId(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      computerId=value;
    }
  
    public String getOptDomainId() {
      if(domainId==null)
        return "";
      return domainId;
    }
    public void setOptDomainId(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      domainId=value;
    }
  
    /**
     * Has an empty-string default. Group and domain are plain text here, with no lookup or format
     * check.
     */
    public String getOptGroupId() {
      if(groupId==null)
        return "";
      return groupId;
    }
    public void setOptGroupId(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      groupId=value;
    }
  
    /**
     * The version string is stored separately from agentVersionMajor and agentVersionMinor.
     * Nothing in this class derives one from the others, so updating one leaves the others
     * unchanged.
     */
    public String getOptAgentVersion() {
      if(agentVersion==null)
        return "";
      return agentVersion;
    }
    public void setOptAgentVersion(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      agentVersion=value;
    }

    /**
     * Returns the raw field, so it gives null when unset, unlike the neighbouring String getters
     * that substitute the empty string.
     */
    public String getOptLastScanCompletedTime() {
      return lastScanCompletedTime;
    }

    public void setOptLastScanCompletedTime(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      lastScanCompletedTime=value;
    }
  
    /**
     * Reports 0 while unset, so through this getter a major version of 0 cannot be told apart from
     * no major version.
     */
    public Integer getOptAgentVersionMajor() {
      if(agentVersionMajor==null)
        return 0;
      return agentVersionMajor;
    }
    /**
     * Accepts any Integer, including null. Null makes the getter fall back to 0 and makes both
     * writers omit AgentVersionMajor.
     */
    public void setOptAgentVersionMajor(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      agentVersionMajor=value;
    }
  
    public Integer getOptAgentVersionMinor() {
      if(agentVersionMinor==null)
        return 0;
      return agentVersionMinor;
    }
    public void setOptAgentVersionMinor(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      agentVersionMinor=value;
    }
  
    public String getOptProfileVersion() {
      if(profileVersion==null)
        return "";
      return profileVersion;
    }
    public void setOptProfileVersion(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      profileVersion=value;
    }
  
    public String getOptProfileSerialNo() {
      if(profileSerialNo==null)
        return "";
      return profileSerialNo;
    }
    public void setOptProfileSerialNo(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      profileSerialNo=value;
    }
  
    /**
     * Returned as stored text; no checksum is computed or compared anywhere in this class.
     */
    public String getOptProfileChecksum() {
      if(profileChecksum==null)
        return "";
      return profileChecksum;
    }
    public void setOptProfileChecksum(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      profileChecksum=value;
    }
  
    /**
     * The three ids fields mirror the three profile fields above: plain text with an empty-string
     * default.
     */
    public String getOptIdsVersion() {
      if(idsVersion==null)
        return "";
      return idsVersion;
    }
    public void setOptIdsVersion(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      idsVersion=value;
    }
  
    public String getOptIdsSerialNo() {
      if(idsSerialNo==null)
        return "";
      return idsSerialNo;
    }
    public void setOptIdsSerialNo(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      idsSerialNo=value;
    }
  
    public String getOptIdsChecksum() {
      if(idsChecksum==null)
        return "";
      return idsChecksum;
    }
    public void setOptIdsChecksum(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      idsChecksum=value;
    }
  
    /**
     * Reports 127 while unset rather than 0, the default that most other Integer getters here use.
     */
    public Integer getOptPepStatus() {
      if(pepStatus==null)
        return 127;
      return pepStatus;
    }
    public void setOptPepStatus(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      pepStatus=value;
    }

    /**
     * Returns null while unset, so code such as int v = getOptDcOnOff() would throw
     * NullPointerException on unboxing.
     */
    public Integer getOptDcOnOff() {
      return dcOnOff;
    }

    /**
     * Passing null removes DcOnOff from both outputs and makes the getter return null again.
     */
    public void setOptDcOnOff(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      dcOnOff=value;
    }

    public Integer getOptAcOnOff() {
      return acOnOff;
    }

    public void setOptAcOnOff(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      acOnOff=value;
    }

    /**
     * The Chrome, FF and IE flags are separate fields, read and written independently, and none of
     * their getters has a default.
     */
    public Integer getOptCidsBrowserChromeOnOff() {
      return cidsBrowserChromeOnOff;
    }

    public void setOptCidsBrowserChromeOnOff(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      cidsBrowserChromeOnOff=value;
    }

    public Integer getOptCidsBrowserFFOnOff() {
      return cidsBrowserFFOnOff;
    }

    public void setOptCidsBrowserFFOnOff(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      cidsBrowserFFOnOff=value;
    }

    public Integer getOptCidsBrowserIEOnOff() {
      return cidsBrowserIEOnOff;
    }

    public void setOptCidsBrowserIEOnOff(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      cidsBrowserIEOnOff=value;
    }
  
    /**
     * Has the 127 default shared with pepStatus, hidStatus and vsicStatus.
     */
    public Integer getOptLBStatus() {
      if(lBStatus==null)
        return 127;
      return lBStatus;
    }
    public void setOptLBStatus(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      lBStatus=value;
    }
  
    public Integer getOptHidStatus() {
      if(hidStatus==null)
        return 127;
      return hidStatus;
    }
    public void setOptHidStatus(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      hidStatus=value;
    }
  
    /**
     * Unlike hidStatus just above, this field defaults to 0, so two similarly named fields follow
     * different conventions.
     */
    public Integer getOptHiStatus() {
      if(hiStatus==null)
        return 0;
      return hiStatus;
    }
    public void setOptHiStatus(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      hiStatus=value;
    }
  
    /**
     * The reason code and reason description are independent fields: setting one neither clears
     * nor checks the other.
     */
    public Integer getOptHiReasoncode() {
      if(hiReasoncode==null)
        return 0;
      return hiReasoncode;
    }
    public void setOptHiReasoncode(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      hiReasoncode=value;
    }
  
    public String getOptHiReasondesc() {
      if(hiReasondesc==null)
        return "";
      return hiReasondesc;
    }
    public void setOptHiReasondesc(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      hiReasondesc=value;
    }
  
    /**
     * Reports 0L while unset, whereas getOptLastScanTime returns null, so callers must handle
     * these two Long getters differently.
     */
    public Long getOptCreationTime() {
      if(creationTime==null)
        return 0L;
      return creationTime;
    }
    public void setOptCreationTime(Long value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      creationTime=value;
    }

    public Long getOptLastScanTime() {
      return lastScanTime;
    }

    public void setOptLastScanTime(Long value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      lastScanTime=value;
    }
  
    /**
     * Reports 0 while unset. This general status is a plain Integer, separate from the more
     * specific status fields.
     */
    public Integer getOptStatus() {
      if(status==null)
        return 0;
      return status;
    }
    public void setOptStatus(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      status=value;
    }
  
    /**
     * Defaults to 0L like getOptCreationTime. The setter accepts null, which returns the field to
     * that unset state.
     */
    public Long getOptLastUpdateTime() {
      if(lastUpdateTime==null)
        return 0L;
      return lastUpdateTime;
    }
    public void setOptLastUpdateTime(Long value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      lastUpdateTime=value;
    }
  
    public String getOptLastServerId() {
      if(lastServerId==null)
        return "";
      return lastServerId;
    }
    public void setOptLastServerId(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      lastServerId=value;
    }
  
    public String getOptLastSiteId() {
      if(lastSiteId==null)
        return "";
      return lastSiteId;
    }
    public void setOptLastSiteId(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      lastSiteId=value;
    }
  
    /**
     * Stored and returned as opaque text; this class never parses or splits it.
     */
    public String getOptAttributeExtension() {
      if(attributeExtension==null)
        return "";
      return attributeExtension;
    }
    public void setOptAttributeExtension(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      attributeExtension=value;
    }
  
    /**
     * The personal-detail fields from fullName through homePhone are all optional text with
     * empty-string defaults, and none is checked for format.
     */
    public String getOptFullName() {
      if(fullName==null)
        return "";
      return fullName;
    }
    public void setOptFullName(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      fullName=value;
    }
  
    /**
     * No address format check is made, so any text, including the empty string, is stored.
     */
    public String getOptEmail() {
      if(email==null)
        return "";
      return email;
    }
    public void setOptEmail(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      email=value;
    }
  
    public String getOptJobTitle() {
      if(jobTitle==null)
        return "";
      return jobTitle;
    }
    public void setOptJobTitle(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      jobTitle=value;
    }
  
    public String getOptDepartment() {
      if(department==null)
        return "";
      return department;
    }
    public void setOptDepartment(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      department=value;
    }
  
    public String getOptEmployeeNumber() {
      if(employeeNumber==null)
        return "";
      return employeeNumber;
    }
    public void setOptEmployeeNumber(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      employeeNumber=value;
    }
  
    public String getOptEmploymentStatus() {
      if(employmentStatus==null)
        return "";
      return employmentStatus;
    }
    public void setOptEmploymentStatus(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      employmentStatus=value;
    }
  
    /**
     * Phone values are kept as text, so leading zeros or a plus sign survive unchanged through
     * import and export.
     */
    public String getOptOfficePhone() {
      if(officePhone==null)
        return "";
      return officePhone;
    }
    public void setOptOfficePhone(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      officePhone=value;
    }
  
    public String getOptMobilePhone() {
      if(mobilePhone==null)
        return "";
      return mobilePhone;
    }
    public void setOptMobilePhone(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      mobilePhone=value;
    }
  
    public String getOptHomePhone() {
      if(homePhone==null)
        return "";
      return homePhone;
    }
    public void setOptHomePhone(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      homePhone=value;
    }
  
    /**
     * Reports 0 while unset, which is the same as a stored 0.
     */
    public Integer getOptTimezone() {
      if(timezone==null)
        return 0;
      return timezone;
    }
    public void setOptTimezone(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      timezone=value;
    }
  
    public String getOptSvaId() {
      if(svaId==null)
        return "";
      return svaId;
    }
    public void setOptSvaId(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      svaId=value;
    }
  
    /**
     * Has the 127 default, like the other status fields grouped with pepStatus.
     */
    public Integer getOptVsicStatus() {
      if(vsicStatus==null)
        return 127;
      return vsicStatus;
    }
    public void setOptVsicStatus(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      vsicStatus=value;
    }
  
    /**
     * Plain getter for a required field: it is null until set, which is exactly the condition
     * validate tests for.
     */
    public Long getTimeStamp() {
      return timeStamp;
    }
    /**
     * Setting null is allowed, and it makes later calls to validate, exportToElement and
     * doSerialize fail with the TimeStamp message.
     */
    public void setTimeStamp(Long value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      timeStamp=value;
    }
  
    /**
     * USN follows the same pattern as TimeStamp: null until set, with no default.
     */
    public Long getUSN() {
      return uSN;
    }
    /**
     * Like the other required setters, accepts null, which validate then reports as a missing USN.
     */
    public void setUSN(Long value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      uSN=value;
    }
  
    public Integer getDeleted() {
      return deleted;
    }
    /**
     * Deleted is an Integer parsed with Integer.valueOf on import, so any whole number is
     * accepted; no code here restricts it to particular values.
     */
    public void setDeleted(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      deleted=value;
    }
  
    /**
     * Returns null while unset, not 0.
     */
    public Long getOptFreeMemory() {
      return freeMemory;
    }
    public void setOptFreeMemory(Long value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      freeMemory=value;
    }
  
    public Long getOptFreeHardDrive() {
      return freeHardDrive;
    }
    public void setOptFreeHardDrive(Long value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      freeHardDrive=value;
    }
  
    /**
     * Reports 0 while unset. The field is an Integer rather than a boolean, so any whole number
     * can be stored.
     */
    public Integer getOptIsNPVDIClient() {
      if(isNPVDIClient==null)
        return 0;
      return isNPVDIClient;
    }
    public void setOptIsNPVDIClient(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      isNPVDIClient=value;
    }
  
    /**
     * Passes null through, unlike most String getters here; osBitType below does the same.
     */
    public String getOptCurrentClientId() {
      return currentClientId;
    }
    public void setOptCurrentClientId(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      currentClientId=value;
    }
  
    public String getOptOsBitType() {
      return osBitType;
    }
    public void setOptOsBitType(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      osBitType=value;
    }
  
    /**
     * When the field is unset, returns the result of Utility.fromHexString applied to an empty
     * string rather than null.
     */
    public byte[] getOptLastConnectedIpAddr() {
      //对于byte[]类型，返回的总是一个copy!
      if(lastConnectedIpAddr==null)
        return Utility.fromHexString("");
      // Because a copy is returned, a caller who edits the returned bytes cannot change this
      // object, and a read-only instance stays unchanged through this getter.
      return Arrays.copyOf(lastConnectedIpAddr, lastConnectedIpAddr.length);
    }
    /**
     * Copies the caller's array, so later edits to that array do not leak in. Passing null resets
     * the field, so both writers omit LastConnectedIpAddr.
     */
    public void setOptLastConnectedIpAddr(byte[] value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      //实现是它的一个copy
      if(value==null)
        lastConnectedIpAddr=null;
      else
        lastConnectedIpAddr=Arrays.copyOf(value, value.length);
    }
  
    /**
     * Status and message are stored separately: this getter defaults to 0, and the message getter
     * below defaults to the empty string.
     */
    public Integer getOptNtrStatus() {
      if(ntrStatus==null)
        return 0;
      return ntrStatus;
    }
    public void setOptNtrStatus(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      ntrStatus=value;
    }
  
    /**
     * Has an empty-string default and is independent of ntrStatus, so a message can remain after
     * the status is cleared.
     */
    public String getOptNtrMessage() {
      if(ntrMessage==null)
        return "";
      return ntrMessage;
    }
    public void setOptNtrMessage(String value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      ntrMessage=value;
    }
  
    /**
     * Reports 2 while unset, as do getOptIpsOob and getOptUrlOnOff.
     */
    public Integer getOptIpsServerSig() {
      if(ipsServerSig==null)
        return 2;
      return ipsServerSig;
    }
    public void setOptIpsServerSig(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      ipsServerSig=value;
    }
  
    public Integer getOptIpsOob() {
      if(ipsOob==null)
        return 2;
      return ipsOob;
    }
    public void setOptIpsOob(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      ipsOob=value;
    }
  
    /**
     * Reports 0 while unset.
     */
    public Integer getOptTdadStatus() {
      if(tdadStatus==null)
        return 0;
      return tdadStatus;
    }
    public void setOptTdadStatus(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      tdadStatus=value;
    }
  
    /**
     * Unlike the other OnOff getters above, this one substitutes a default, 2, for null.
     */
    public Integer getOptUrlOnOff() {
      if(urlOnOff==null)
        return 2;
      return urlOnOff;
    }
    public void setOptUrlOnOff(Integer value){
      //not for read-only object
      if(isReadonly())
        throw new Error("The schema object is got by readonly, can't be changed!");
      urlOnOff=value;
    }
  
    /**
     * Returns the same constant for every instance; it is a fixed type code, not derived from any
     * field.
     */
    public int getObjectType(){
        return 196613;
    }
    
    /**
     * Checks only the four required fields, in the order AgentId, TimeStamp, USN, Deleted, and
     * stops at the first one that is null. A record missing both TimeStamp and USN therefore
     * reports only TimeStamp. Optional fields and their values are not examined.
     */
    public void validate()  throws ValidationException{
    	if(agentId==null)
    		throw new ValidationException("SemAgent/AgentId: attribute is required!");
    	if(timeStamp==null)
    		throw new ValidationException("SemAgent/TimeStamp: attribute is required!");
    	if(uSN==null)
    		throw new ValidationException("SemAgent/USN: attribute is required!");
    	if(deleted==null)
    		throw new ValidationException("SemAgent/Deleted: attribute is required!");
    	//Not validate Children                                                
    }
    /**
     * Discards the object it is handed; this method adds nothing to the list that getChildren()
     * returns.
     */
    public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException{
    	//Null implement
    }
    /**
     * Text between the tags is discarded without raising an error.
     */
    public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException{
    	//Not allow text content
    }
    /**
     * Fills the fields from SAX attributes, matched by exact attribute name. An absent optional
     * attribute leaves its field untouched, so calling this on an object that already holds values
     * keeps them. Fields are assigned directly, without the setters' read-only check, and a
     * failure part-way leaves the fields assigned before it with their new values.
     */
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException{
    // The outer handlers wrap everything raised below, including the ValidationExceptions built
    // for missing or bad attributes, in a SAXException, because the signature declares only
    // SAXException.
    try{
      	String value=null;
      	// AgentId is read first, so a record missing it fails before any other field is touched.
      	value=attris.getValue("AgentId");
      	if(value==null){
    		throw new ValidationException("SemAgent/AgentId: attribute is required!");
      	}
      	agentId = value;
      	// String attributes are copied as given, with no trimming or length check; an empty
      	// attribute value is stored as the empty string.
      	value=attris.getValue("AgentType");
      	if(value!=null){
      	agentType = value;}
      	value=attris.getValue("ROsType");
      	if(value!=null){
    	try{
      	// Integer.valueOf accepts only an optional sign followed by decimal digits. "12" gives 12,
      	// while "abc", " 12" and "2147483648" each throw NumberFormatException.
      	rOsType =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		// NumberFormatException is a RuntimeException, so a bad value ends up here. For "abc"
    		// the message reads SemAgent/ROsType: invalid attribute value:abc! followed by the
    		// NumberFormatException's own message text.
    		throw new ValidationException("SemAgent/ROsType: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/ROsType: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("ComputerId");
      	if(value!=null){
      	computerId = value;}
      	value=attris.getValue("DomainId");
      	if(value!=null){
      	domainId = value;}
      	value=attris.getValue("GroupId");
      	if(value!=null){
      	groupId = value;}
      	value=attris.getValue("AgentVersion");
      	if(value!=null){
      	agentVersion = value;}

      	// Not parsed, so any text is accepted, unlike the numeric LastScanTime read further down.
      	value=attris.getValue("LastScanCompletedTime");
      	if(value!=null){
      	lastScanCompletedTime = value;}
      	value=attris.getValue("AgentVersionMajor");
      	if(value!=null){
    	try{
      	agentVersionMajor =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/AgentVersionMajor: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/AgentVersionMajor: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("AgentVersionMinor");
      	if(value!=null){
    	try{
      	agentVersionMinor =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/AgentVersionMinor: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/AgentVersionMinor: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("ProfileVersion");
      	if(value!=null){
      	profileVersion = value;}
      	value=attris.getValue("ProfileSerialNo");
      	if(value!=null){
      	profileSerialNo = value;}
      	value=attris.getValue("ProfileChecksum");
      	if(value!=null){
      	profileChecksum = value;}
      	value=attris.getValue("IdsVersion");
      	if(value!=null){
      	idsVersion = value;}
      	value=attris.getValue("IdsSerialNo");
      	if(value!=null){
      	idsSerialNo = value;}
      	value=attris.getValue("IdsChecksum");
      	if(value!=null){
      	idsChecksum = value;}
      	value=attris.getValue("PepStatus");
      	if(value!=null){
    	try{
      	// No range check follows the parse, so any whole number in the int range is stored.
      	pepStatus =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/PepStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/PepStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}

      	// The on/off attributes are parsed to Integer like the status fields, and nothing
      	// restricts them to particular numbers.
      	value=attris.getValue("DcOnOff");
      	if(value!=null){
    	try{
      	dcOnOff =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/DcOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/DcOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}

      	value=attris.getValue("AcOnOff");
      	if(value!=null){
    	try{
      	acOnOff =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/AcOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/AcOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}

      	value=attris.getValue("CidsBrowserChromeOnOff");
      	if(value!=null){
    	try{
      	cidsBrowserChromeOnOff =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/CidsBrowserChromeOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/CidsBrowserChromeOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}

      	value=attris.getValue("CidsBrowserFFOnOff");
      	if(value!=null){
    	try{
      	cidsBrowserFFOnOff =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/CidsBrowserFFOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/CidsBrowserFFOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}

      	value=attris.getValue("CidsBrowserIEOnOff");
      	if(value!=null){
    	try{
      	cidsBrowserIEOnOff =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/CidsBrowserIEOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/CidsBrowserIEOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("LBStatus");
      	if(value!=null){
    	try{
      	lBStatus =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/LBStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/LBStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("HidStatus");
      	if(value!=null){
    	try{
      	hidStatus =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/HidStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/HidStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("HiStatus");
      	if(value!=null){
    	try{
      	hiStatus =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/HiStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/HiStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("HiReasoncode");
      	if(value!=null){
    	try{
      	hiReasoncode =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/HiReasoncode: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/HiReasoncode: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	// The reason description is stored as given, even when HiReasoncode is absent.
      	value=attris.getValue("HiReasondesc");
      	if(value!=null){
      	hiReasondesc = value;}
      	value=attris.getValue("CreationTime");
      	if(value!=null){
    	try{
      	// Long.valueOf accepts a wider range: "3000000000" parses here, although the same text
      	// would overflow one of the Integer fields.
      	creationTime =  Long.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/CreationTime: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/CreationTime: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}

      	value=attris.getValue("LastScanTime");
      	if(value!=null){
    	try{
      	lastScanTime =  Long.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/LastScanTime: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/LastScanTime: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("Status");
      	if(value!=null){
    	try{
      	status =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/Status: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/Status: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("LastUpdateTime");
      	if(value!=null){
    	try{
      	lastUpdateTime =  Long.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/LastUpdateTime: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/LastUpdateTime: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("LastServerId");
      	if(value!=null){
      	lastServerId = value;}
      	value=attris.getValue("LastSiteId");
      	if(value!=null){
      	lastSiteId = value;}
      	value=attris.getValue("AttributeExtension");
      	if(value!=null){
      	attributeExtension = value;}
      	value=attris.getValue("FullName");
      	if(value!=null){
      	fullName = value;}
      	value=attris.getValue("Email");
      	if(value!=null){
      	email = value;}
      	value=attris.getValue("JobTitle");
      	if(value!=null){
      	jobTitle = value;}
      	value=attris.getValue("Department");
      	if(value!=null){
      	department = value;}
      	value=attris.getValue("EmployeeNumber");
      	if(value!=null){
      	employeeNumber = value;}
      	value=attris.getValue("EmploymentStatus");
      	if(value!=null){
      	employmentStatus = value;}
      	value=attris.getValue("OfficePhone");
      	if(value!=null){
      	officePhone = value;}
      	value=attris.getValue("MobilePhone");
      	if(value!=null){
      	mobilePhone = value;}
      	value=attris.getValue("HomePhone");
      	if(value!=null){
      	homePhone = value;}
      	value=attris.getValue("Timezone");
      	if(value!=null){
    	try{
      	timezone =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/Timezone: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/Timezone: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("SvaId");
      	if(value!=null){
      	svaId = value;}
      	value=attris.getValue("VsicStatus");
      	if(value!=null){
    	try{
      	vsicStatus =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/VsicStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/VsicStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	// The three remaining required attributes are checked only after all the optional ones
      	// above. So a document with a bad optional number and no TimeStamp reports the optional
      	// field first.
      	value=attris.getValue("TimeStamp");
      	if(value==null){
    		throw new ValidationException("SemAgent/TimeStamp: attribute is required!");
      	}
    	// A TimeStamp that is present but not numeric fails here with its own message, separate
    	// from the missing-attribute message.
    	try{
      	timeStamp =  Long.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/TimeStamp: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/TimeStamp: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
      	// USN follows the same required-then-parse pattern as TimeStamp.
      	value=attris.getValue("USN");
      	if(value==null){
    		throw new ValidationException("SemAgent/USN: attribute is required!");
      	}
    	try{
      	uSN =  Long.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/USN: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/USN: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
      	// Deleted is required but parsed as an Integer, so values such as 1.0 or true are
      	// rejected.
      	value=attris.getValue("Deleted");
      	if(value==null){
    		throw new ValidationException("SemAgent/Deleted: attribute is required!");
      	}
    	try{
      	deleted =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/Deleted: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/Deleted: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
      	// The optional attributes after Deleted are processed only when all three required ones
      	// have succeeded.
      	value=attris.getValue("FreeMemory");
      	if(value!=null){
    	try{
      	freeMemory =  Long.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/FreeMemory: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/FreeMemory: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("FreeHardDrive");
      	if(value!=null){
    	try{
      	freeHardDrive =  Long.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/FreeHardDrive: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/FreeHardDrive: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("IsNPVDIClient");
      	if(value!=null){
    	try{
      	isNPVDIClient =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/IsNPVDIClient: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/IsNPVDIClient: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("CurrentClientId");
      	if(value!=null){
      	currentClientId = value;}
      	value=attris.getValue("OsBitType");
      	if(value!=null){
      	osBitType = value;}
      	value=attris.getValue("LastConnectedIpAddr");
      	if(value!=null){
    	try{
      	// Decoding is delegated to Utility.fromHexString, and any RuntimeException it raises
      	// becomes a ValidationException naming LastConnectedIpAddr. The decoded array is stored
      	// directly, without the copy the setter makes.
      	lastConnectedIpAddr =  Utility.fromHexString(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/LastConnectedIpAddr: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/LastConnectedIpAddr: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("NtrStatus");
      	if(value!=null){
    	try{
      	ntrStatus =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/NtrStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/NtrStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("NtrMessage");
      	if(value!=null){
      	ntrMessage = value;}
      	value=attris.getValue("IpsServerSig");
      	if(value!=null){
    	try{
      	ipsServerSig =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/IpsServerSig: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/IpsServerSig: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("IpsOob");
      	if(value!=null){
    	try{
      	ipsOob =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/IpsOob: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/IpsOob: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("TdadStatus");
      	if(value!=null){
    	try{
      	tdadStatus =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/TdadStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/TdadStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=attris.getValue("UrlOnOff");
      	if(value!=null){
    	try{
      	urlOnOff =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/UrlOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/UrlOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
	}catch(RuntimeException e){
		// Passing e as the cause keeps the original exception, including its message with the
		// field name, available through getException().
		throw new SAXException(e);
	}catch(Exception e){
		throw new SAXException(e);
	}
    }
    /*
     * 通知对象为只读模式，禁止修改
     * */
    public void setReadonly(){
    	// Only delegates to AbstractSchema. The setters above consult isReadonly(), but
    	// initByAttributes and importFromElement assign fields directly and do not.
    	super.setReadonly();
    }
    
    //校验此对象的数据完整性
    public void checkIntegrity() throws org.xml.sax.SAXException{
    
    }
    
    //DOM读取
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException{
      	// Compares the DOM node name, which includes any namespace prefix, with the class's simple
      	// name. Only an element named exactly SemAgent is accepted; a prefixed name such as
      	// t:SemAgent is rejected.
      	if(!SemAgent.class.getSimpleName().equals(element.getNodeName())){
    		throw new ValidationException("SemAgent: "+"can't import element("+element.getNodeName()+")!");
      	}
      	String value=null;
      	// Unlike in initByAttributes, missing or bad attributes raise ValidationException directly
      	// here, with no SAXException wrapping. A null from XMLHelper.getAttribute is treated as an
      	// absent attribute.
      	value=XMLHelper.getAttribute(element,"AgentId");
      	if(value==null){
    		throw new ValidationException("SemAgent/AgentId: attribute is required!");
      	}
      	//not need to escape
      	agentId = value;
      	// As in the SAX path, an absent optional attribute leaves the field's current value in
      	// place, so importing into a reused object can mix old and new values.
      	value=XMLHelper.getAttribute(element,"AgentType");
      	if(value!=null){
      	//not need to escape
      	agentType = value;}
      	value=XMLHelper.getAttribute(element,"ROsType");
      	if(value!=null){
    	try{
      	// Uses the same Integer.valueOf parsing as the SAX path, with a single catch of Exception
      	// covering the NumberFormatException.
      	rOsType =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/ROsType: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"ComputerId");
      	if(value!=null){
      	//not need to escape
      	computerId = value;}
      	value=XMLHelper.getAttribute(element,"DomainId");
      	if(value!=null){
      	//not need to escape
      	domainId = value;}
      	value=XMLHelper.getAttribute(element,"GroupId");
      	if(value!=null){
      	//not need to escape
      	groupId = value;}
      	value=XMLHelper.getAttribute(element,"AgentVersion");
      	if(value!=null){
      	//not need to escape
      	agentVersion = value;}

      	// Copied as raw text, with no numeric parsing.
      	value=XMLHelper.getAttribute(element,"LastScanCompletedTime");
      	if(value!=null){
      	lastScanCompletedTime = value;}
      	value=XMLHelper.getAttribute(element,"AgentVersionMajor");
      	if(value!=null){
    	try{
      	agentVersionMajor =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/AgentVersionMajor: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"AgentVersionMinor");
      	if(value!=null){
    	try{
      	agentVersionMinor =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/AgentVersionMinor: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"ProfileVersion");
      	if(value!=null){
      	//not need to escape
      	profileVersion = value;}
      	value=XMLHelper.getAttribute(element,"ProfileSerialNo");
      	if(value!=null){
      	//not need to escape
      	profileSerialNo = value;}
      	value=XMLHelper.getAttribute(element,"ProfileChecksum");
      	if(value!=null){
      	//not need to escape
      	profileChecksum = value;}
      	value=XMLHelper.getAttribute(element,"IdsVersion");
      	if(value!=null){
      	//not need to escape
      	idsVersion = value;}
      	value=XMLHelper.getAttribute(element,"IdsSerialNo");
      	if(value!=null){
      	//not need to escape
      	idsSerialNo = value;}
      	value=XMLHelper.getAttribute(element,"IdsChecksum");
      	if(value!=null){
      	//not need to escape
      	idsChecksum = value;}
      	value=XMLHelper.getAttribute(element,"PepStatus");
      	if(value!=null){
    	try{
      	pepStatus =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/PepStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}

      	value=XMLHelper.getAttribute(element,"DcOnOff");
      	if(value!=null){
    	try{
      	dcOnOff =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/DcOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}

      	value=XMLHelper.getAttribute(element,"AcOnOff");
      	if(value!=null){
    	try{
      	acOnOff =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/AcOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}

      	value=XMLHelper.getAttribute(element,"CidsBrowserChromeOnOff");
      	if(value!=null){
    	try{
      	cidsBrowserChromeOnOff =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/CidsBrowserChromeOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}

      	value=XMLHelper.getAttribute(element,"CidsBrowserFFOnOff");
      	if(value!=null){
    	try{
      	cidsBrowserFFOnOff =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/CidsBrowserFFOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}

      	value=XMLHelper.getAttribute(element,"CidsBrowserIEOnOff");
      	if(value!=null){
    	try{
      	cidsBrowserIEOnOff =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/CidsBrowserIEOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"LBStatus");
      	if(value!=null){
    	try{
      	lBStatus =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/LBStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"HidStatus");
      	if(value!=null){
    	try{
      	hidStatus =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/HidStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"HiStatus");
      	if(value!=null){
    	try{
      	hiStatus =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/HiStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"HiReasoncode");
      	if(value!=null){
    	try{
      	hiReasoncode =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/HiReasoncode: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"HiReasondesc");
      	if(value!=null){
      	//not need to escape
      	hiReasondesc = value;}
      	value=XMLHelper.getAttribute(element,"CreationTime");
      	if(value!=null){
    	try{
      	// The creation, scan and update values are parsed with Long.valueOf, so large numbers fit,
      	// but a value with a decimal point is rejected.
      	creationTime =  Long.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/CreationTime: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}

      	value=XMLHelper.getAttribute(element,"LastScanTime");
      	if(value!=null){
    	try{
      	lastScanTime =  Long.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/LastScanTime: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"Status");
      	if(value!=null){
    	try{
      	status =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/Status: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"LastUpdateTime");
      	if(value!=null){
    	try{
      	lastUpdateTime =  Long.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/LastUpdateTime: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"LastServerId");
      	if(value!=null){
      	//not need to escape
      	lastServerId = value;}
      	value=XMLHelper.getAttribute(element,"LastSiteId");
      	if(value!=null){
      	//not need to escape
      	lastSiteId = value;}
      	value=XMLHelper.getAttribute(element,"AttributeExtension");
      	if(value!=null){
      	//not need to escape
      	attributeExtension = value;}
      	value=XMLHelper.getAttribute(element,"FullName");
      	if(value!=null){
      	//not need to escape
      	fullName = value;}
      	value=XMLHelper.getAttribute(element,"Email");
      	if(value!=null){
      	//not need to escape
      	email = value;}
      	value=XMLHelper.getAttribute(element,"JobTitle");
      	if(value!=null){
      	//not need to escape
      	jobTitle = value;}
      	value=XMLHelper.getAttribute(element,"Department");
      	if(value!=null){
      	//not need to escape
      	department = value;}
      	value=XMLHelper.getAttribute(element,"EmployeeNumber");
      	if(value!=null){
      	//not need to escape
      	employeeNumber = value;}
      	value=XMLHelper.getAttribute(element,"EmploymentStatus");
      	if(value!=null){
      	//not need to escape
      	employmentStatus = value;}
      	value=XMLHelper.getAttribute(element,"OfficePhone");
      	if(value!=null){
      	//not need to escape
      	officePhone = value;}
      	value=XMLHelper.getAttribute(element,"MobilePhone");
      	if(value!=null){
      	//not need to escape
      	mobilePhone = value;}
      	value=XMLHelper.getAttribute(element,"HomePhone");
      	if(value!=null){
      	//not need to escape
      	homePhone = value;}
      	value=XMLHelper.getAttribute(element,"Timezone");
      	if(value!=null){
    	try{
      	timezone =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/Timezone: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"SvaId");
      	if(value!=null){
      	//not need to escape
      	svaId = value;}
      	value=XMLHelper.getAttribute(element,"VsicStatus");
      	if(value!=null){
    	try{
      	vsicStatus =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/VsicStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	// The required attributes again come after all the optional ones, matching the SAX path's
      	// order and which error is reported first.
      	value=XMLHelper.getAttribute(element,"TimeStamp");
      	if(value==null){
    		throw new ValidationException("SemAgent/TimeStamp: attribute is required!");
      	}
    	try{
      	timeStamp =  Long.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/TimeStamp: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/TimeStamp: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
      	value=XMLHelper.getAttribute(element,"USN");
      	if(value==null){
    		throw new ValidationException("SemAgent/USN: attribute is required!");
      	}
    	try{
      	uSN =  Long.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/USN: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/USN: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
      	value=XMLHelper.getAttribute(element,"Deleted");
      	if(value==null){
    		throw new ValidationException("SemAgent/Deleted: attribute is required!");
      	}
    	try{
      	// Deleted is parsed as an Integer; "0" and "1" both pass, as does any other whole number.
      	deleted =  Integer.valueOf(value);
    	}catch(RuntimeException e){
    		throw new ValidationException("SemAgent/Deleted: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/Deleted: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
      	value=XMLHelper.getAttribute(element,"FreeMemory");
      	if(value!=null){
    	try{
      	freeMemory =  Long.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/FreeMemory: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"FreeHardDrive");
      	if(value!=null){
    	try{
      	freeHardDrive =  Long.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/FreeHardDrive: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"IsNPVDIClient");
      	if(value!=null){
    	try{
      	isNPVDIClient =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/IsNPVDIClient: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"CurrentClientId");
      	if(value!=null){
      	//not need to escape
      	currentClientId = value;}
      	value=XMLHelper.getAttribute(element,"OsBitType");
      	if(value!=null){
      	//not need to escape
      	osBitType = value;}
      	value=XMLHelper.getAttribute(element,"LastConnectedIpAddr");
      	if(value!=null){
    	try{
      	// The hex text is decoded by Utility.fromHexString, and the resulting array is kept
      	// without copying.
      	lastConnectedIpAddr =  Utility.fromHexString(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/LastConnectedIpAddr: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"NtrStatus");
      	if(value!=null){
    	try{
      	ntrStatus =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/NtrStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"NtrMessage");
      	if(value!=null){
      	//not need to escape
      	ntrMessage = value;}
      	value=XMLHelper.getAttribute(element,"IpsServerSig");
      	if(value!=null){
    	try{
      	ipsServerSig =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/IpsServerSig: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"IpsOob");
      	if(value!=null){
    	try{
      	ipsOob =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/IpsOob: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	value=XMLHelper.getAttribute(element,"TdadStatus");
      	if(value!=null){
    	try{
      	tdadStatus =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/TdadStatus: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
      	// This is the last attribute read. importFromElement never looks at child elements, so
      	// nested content of the element is ignored on this path.
      	value=XMLHelper.getAttribute(element,"UrlOnOff");
      	if(value!=null){
    	try{
      	urlOnOff =  Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SemAgent/UrlOnOff: "+"invalid attribute value:"+value+"! "+e.getMessage());
    	}
    	}
    }
    //DOM写出
    public Element exportToElement(Document doc) throws ValidationException{
    	// Validation runs first, so a missing required field throws before any element is created
    	// in doc.
    	validate();//检查完整性
    	// The element name comes from the class's simple name, the same name importFromElement
    	// insists on, so an exported element can be imported back.
    	Element element=doc.createElement(SemAgent.class.getSimpleName());
      	// Values are stored raw through setAttribute, and escaping happens when the DOM is later
      	// serialized, so no checkXMLContent call is made here, unlike in doSerialize.
      	if(agentId!=null)
      	element.setAttribute("AgentId", agentId);
      	if(agentType!=null)
      	element.setAttribute("AgentType", agentType);
      	// Numeric fields are written with toString, so 12 becomes "12", which Integer.valueOf
      	// reads back unchanged on import.
      	if(rOsType!=null)
      	element.setAttribute("ROsType", rOsType.toString());
      	if(computerId!=null)
      	element.setAttribute("ComputerId", computerId);
      	if(domainId!=null)
      	element.setAttribute("DomainId", domainId);
      	if(groupId!=null)
      	element.setAttribute("GroupId", groupId);
      	if(agentVersion!=null)
      	element.setAttribute("AgentVersion", agentVersion);

      	if(lastScanCompletedTime!=null)
      	element.setAttribute("LastScanCompletedTime", lastScanCompletedTime);
      	if(agentVersionMajor!=null)
      	element.setAttribute("AgentVersionMajor", agentVersionMajor.toString());
      	if(agentVersionMinor!=null)
      	element.setAttribute("AgentVersionMinor", agentVersionMinor.toString());
      	if(profileVersion!=null)
      	element.setAttribute("ProfileVersion", profileVersion);
      	if(profileSerialNo!=null)
      	element.setAttribute("ProfileSerialNo", profileSerialNo);
      	if(profileChecksum!=null)
      	element.setAttribute("ProfileChecksum", profileChecksum);
      	if(idsVersion!=null)
      	element.setAttribute("IdsVersion", idsVersion);
      	if(idsSerialNo!=null)
      	element.setAttribute("IdsSerialNo", idsSerialNo);
      	if(idsChecksum!=null)
      	element.setAttribute("IdsChecksum", idsChecksum);
      	if(pepStatus!=null)
      	element.setAttribute("PepStatus", pepStatus.toString());

      	if(dcOnOff!=null)
      	element.setAttribute("DcOnOff", dcOnOff.toString());

      	if(acOnOff!=null)
      	element.setAttribute("AcOnOff", acOnOff.toString());

      	if(cidsBrowserChromeOnOff!=null)
      	element.setAttribute("CidsBrowserChromeOnOff", cidsBrowserChromeOnOff.toString());

      	if(cidsBrowserFFOnOff!=null)
      	element.setAttribute("CidsBrowserFFOnOff", cidsBrowserFFOnOff.toString());

      	if(cidsBrowserIEOnOff!=null)
      	element.setAttribute("CidsBrowserIEOnOff", cidsBrowserIEOnOff.toString());
      	if(lBStatus!=null)
      	element.setAttribute("LBStatus", lBStatus.toString());
      	if(hidStatus!=null)
      	element.setAttribute("HidStatus", hidStatus.toString());
      	if(hiStatus!=null)
      	element.setAttribute("HiStatus", hiStatus.toString());
      	if(hiReasoncode!=null)
      	element.setAttribute("HiReasoncode", hiReasoncode.toString());
      	if(hiReasondesc!=null)
      	element.setAttribute("HiReasondesc", hiReasondesc);
      	if(creationTime!=null)
      	element.setAttribute("CreationTime", creationTime.toString());

      	if(lastScanTime!=null)
      	element.setAttribute("LastScanTime", lastScanTime.toString());
      	if(status!=null)
      	element.setAttribute("Status", status.toString());
      	if(lastUpdateTime!=null)
      	element.setAttribute("LastUpdateTime", lastUpdateTime.toString());
      	if(lastServerId!=null)
      	element.setAttribute("LastServerId", lastServerId);
      	if(lastSiteId!=null)
      	element.setAttribute("LastSiteId", lastSiteId);
      	if(attributeExtension!=null)
      	element.setAttribute("AttributeExtension", attributeExtension);
      	if(fullName!=null)
      	element.setAttribute("FullName", fullName);
      	if(email!=null)
      	element.setAttribute("Email", email);
      	if(jobTitle!=null)
      	element.setAttribute("JobTitle", jobTitle);
      	if(department!=null)
      	element.setAttribute("Department", department);
      	if(employeeNumber!=null)
      	element.setAttribute("EmployeeNumber", employeeNumber);
      	if(employmentStatus!=null)
      	element.setAttribute("EmploymentStatus", employmentStatus);
      	if(officePhone!=null)
      	element.setAttribute("OfficePhone", officePhone);
      	if(mobilePhone!=null)
      	element.setAttribute("MobilePhone", mobilePhone);
      	if(homePhone!=null)
      	element.setAttribute("HomePhone", homePhone);
      	if(timezone!=null)
      	element.setAttribute("Timezone", timezone.toString());
      	if(svaId!=null)
      	element.setAttribute("SvaId", svaId);
      	if(vsicStatus!=null)
      	element.setAttribute("VsicStatus", vsicStatus.toString());
      	// After validate has succeeded, these three fields and agentId are non-null, so their
      	// attributes appear in every exported element.
      	if(timeStamp!=null)
      	element.setAttribute("TimeStamp", timeStamp.toString());
      	if(uSN!=null)
      	element.setAttribute("USN", uSN.toString());
      	if(deleted!=null)
      	element.setAttribute("Deleted", deleted.toString());
      	if(freeMemory!=null)
      	element.setAttribute("FreeMemory", freeMemory.toString());
      	if(freeHardDrive!=null)
      	element.setAttribute("FreeHardDrive", freeHardDrive.toString());
      	if(isNPVDIClient!=null)
      	element.setAttribute("IsNPVDIClient", isNPVDIClient.toString());
      	if(currentClientId!=null)
      	element.setAttribute("CurrentClientId", currentClientId);
      	if(osBitType!=null)
      	element.setAttribute("OsBitType", osBitType);
      	// The bytes are written as text via Utility.toHexString, while both import paths read this
      	// attribute with Utility.fromHexString.
      	if(lastConnectedIpAddr!=null)
      	element.setAttribute("LastConnectedIpAddr", Utility.toHexString(lastConnectedIpAddr));
      	if(ntrStatus!=null)
      	element.setAttribute("NtrStatus", ntrStatus.toString());
      	if(ntrMessage!=null)
      	element.setAttribute("NtrMessage", ntrMessage);
      	if(ipsServerSig!=null)
      	element.setAttribute("IpsServerSig", ipsServerSig.toString());
      	if(ipsOob!=null)
      	element.setAttribute("IpsOob", ipsOob.toString());
      	if(tdadStatus!=null)
      	element.setAttribute("TdadStatus", tdadStatus.toString());
      	if(urlOnOff!=null)
      	element.setAttribute("UrlOnOff", urlOnOff.toString());
	//我的子对象们	
    	{	
	    	//获得子schema对象列表
	    	java.util.Vector<?> v=getChildren();
	    	//连接到XML-Tree中
	    	for(int i=0;i<v.size();i++){
	    			// Every entry of getChildren() must implement Transportable; any other type
	    			// makes this cast throw ClassCastException and aborts the export.
	    			Transportable t=(Transportable)v.get(i);
	    			// Recursion: each child builds its own subtree in the same doc and may itself
	    			// throw ValidationException, which propagates out of this method.
	    			Element tElement=t.exportToElement(doc);
	        		element.appendChild(tElement);
	    	 }
			//end of for
    	}
    	// The element is returned without a parent, so the caller decides where in doc it goes.
    	return element;
    }
    //XML串行化输出
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException{
    // Only IOException is caught here, and it is turned into a ValidationException carrying just
    // its message, so the original exception object is not attached. A ValidationException from
    // validate or from a child's doSerialize passes through unchanged.
    try{
    	// Because this check runs before anything is written, a record missing a required field
    	// leaves the stream untouched.
    	validate();//输出之前检查完整性
    	//开始输出字串构造
    	StringBuffer strAttrs=new StringBuffer("<"+SemAgent.class.getSimpleName()+" ");
      	// Each attribute is appended as name="value" followed by a space, and the trailing space
      	// after the last one is removed by trim() before writing.
      	if(agentId!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("AgentId=\"").append(checkXMLContent(agentId)).append("\" ");
      	}
      	if(agentType!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("AgentType=\"").append(checkXMLContent(agentType)).append("\" ");
      	}
      	// Numbers need no escaping, since toString yields only digits and possibly a minus sign,
      	// so they bypass checkXMLContent.
      	if(rOsType!=null){
      	strAttrs.append("ROsType=\"").append(rOsType.toString()).append("\" ");
      	}
      	if(computerId!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("ComputerId=\"").append(checkXMLContent(computerId)).append("\" ");
      	}
      	if(domainId!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("DomainId=\"").append(checkXMLContent(domainId)).append("\" ");
      	}
      	if(groupId!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("GroupId=\"").append(checkXMLContent(groupId)).append("\" ");
      	}
      	if(agentVersion!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("AgentVersion=\"").append(checkXMLContent(agentVersion)).append("\" ");
      	}

      	// Although this value is free text, it is escaped through checkXMLContent like the other
      	// strings.
      	if(lastScanCompletedTime!=null){
      	strAttrs.append("LastScanCompletedTime=\"").append(checkXMLContent(lastScanCompletedTime)).append("\" ");
      	}
      	if(agentVersionMajor!=null){
      	strAttrs.append("AgentVersionMajor=\"").append(agentVersionMajor.toString()).append("\" ");
      	}
      	if(agentVersionMinor!=null){
      	strAttrs.append("AgentVersionMinor=\"").append(agentVersionMinor.toString()).append("\" ");
      	}
      	if(profileVersion!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("ProfileVersion=\"").append(checkXMLContent(profileVersion)).append("\" ");
      	}
      	if(profileSerialNo!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("ProfileSerialNo=\"").append(checkXMLContent(profileSerialNo)).append("\" ");
      	}
      	if(profileChecksum!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("ProfileChecksum=\"").append(checkXMLContent(profileChecksum)).append("\" ");
      	}
      	if(idsVersion!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("IdsVersion=\"").append(checkXMLContent(idsVersion)).append("\" ");
      	}
      	if(idsSerialNo!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("IdsSerialNo=\"").append(checkXMLContent(idsSerialNo)).append("\" ");
      	}
      	if(idsChecksum!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("IdsChecksum=\"").append(checkXMLContent(idsChecksum)).append("\" ");
      	}
      	if(pepStatus!=null){
      	strAttrs.append("PepStatus=\"").append(pepStatus.toString()).append("\" ");
      	}

      	if(dcOnOff!=null){
      	strAttrs.append("DcOnOff=\"").append(dcOnOff.toString()).append("\" ");
      	}

      	if(acOnOff!=null){
      	strAttrs.append("AcOnOff=\"").append(acOnOff.toString()).append("\" ");
      	}

      	if(cidsBrowserChromeOnOff!=null){
      	strAttrs.append("CidsBrowserChromeOnOff=\"").append(cidsBrowserChromeOnOff.toString()).append("\" ");
      	}

      	if(cidsBrowserFFOnOff!=null){
      	strAttrs.append("CidsBrowserFFOnOff=\"").append(cidsBrowserFFOnOff.toString()).append("\" ");
      	}

      	if(cidsBrowserIEOnOff!=null){
      	strAttrs.append("CidsBrowserIEOnOff=\"").append(cidsBrowserIEOnOff.toString()).append("\" ");
      	}
      	if(lBStatus!=null){
      	strAttrs.append("LBStatus=\"").append(lBStatus.toString()).append("\" ");
      	}
      	if(hidStatus!=null){
      	strAttrs.append("HidStatus=\"").append(hidStatus.toString()).append("\" ");
      	}
      	if(hiStatus!=null){
      	strAttrs.append("HiStatus=\"").append(hiStatus.toString()).append("\" ");
      	}
      	if(hiReasoncode!=null){
      	strAttrs.append("HiReasoncode=\"").append(hiReasoncode.toString()).append("\" ");
      	}
      	if(hiReasondesc!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("HiReasondesc=\"").append(checkXMLContent(hiReasondesc)).append("\" ");
      	}
      	if(creationTime!=null){
      	strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
      	}

      	if(lastScanTime!=null){
      	strAttrs.append("LastScanTime=\"").append(lastScanTime.toString()).append("\" ");
      	}
      	if(status!=null){
      	strAttrs.append("Status=\"").append(status.toString()).append("\" ");
      	}
      	if(lastUpdateTime!=null){
      	strAttrs.append("LastUpdateTime=\"").append(lastUpdateTime.toString()).append("\" ");
      	}
      	if(lastServerId!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("LastServerId=\"").append(checkXMLContent(lastServerId)).append("\" ");
      	}
      	if(lastSiteId!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("LastSiteId=\"").append(checkXMLContent(lastSiteId)).append("\" ");
      	}
      	if(attributeExtension!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("AttributeExtension=\"").append(checkXMLContent(attributeExtension)).append("\" ");
      	}
      	if(fullName!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("FullName=\"").append(checkXMLContent(fullName)).append("\" ");
      	}
      	if(email!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("Email=\"").append(checkXMLContent(email)).append("\" ");
      	}
      	if(jobTitle!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("JobTitle=\"").append(checkXMLContent(jobTitle)).append("\" ");
      	}
      	if(department!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("Department=\"").append(checkXMLContent(department)).append("\" ");
      	}
      	if(employeeNumber!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("EmployeeNumber=\"").append(checkXMLContent(employeeNumber)).append("\" ");
      	}
      	if(employmentStatus!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("EmploymentStatus=\"").append(checkXMLContent(employmentStatus)).append("\" ");
      	}
      	if(officePhone!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("OfficePhone=\"").append(checkXMLContent(officePhone)).append("\" ");
      	}
      	if(mobilePhone!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("MobilePhone=\"").append(checkXMLContent(mobilePhone)).append("\" ");
      	}
      	if(homePhone!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("HomePhone=\"").append(checkXMLContent(homePhone)).append("\" ");
      	}
      	if(timezone!=null){
      	strAttrs.append("Timezone=\"").append(timezone.toString()).append("\" ");
      	}
      	if(svaId!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("SvaId=\"").append(checkXMLContent(svaId)).append("\" ");
      	}
      	if(vsicStatus!=null){
      	strAttrs.append("VsicStatus=\"").append(vsicStatus.toString()).append("\" ");
      	}
      	// The required fields are non-null at this point because validate has passed.
      	if(timeStamp!=null){
      	strAttrs.append("TimeStamp=\"").append(timeStamp.toString()).append("\" ");
      	}
      	if(uSN!=null){
      	strAttrs.append("USN=\"").append(uSN.toString()).append("\" ");
      	}
      	if(deleted!=null){
      	strAttrs.append("Deleted=\"").append(deleted.toString()).append("\" ");
      	}
      	if(freeMemory!=null){
      	strAttrs.append("FreeMemory=\"").append(freeMemory.toString()).append("\" ");
      	}
      	if(freeHardDrive!=null){
      	strAttrs.append("FreeHardDrive=\"").append(freeHardDrive.toString()).append("\" ");
      	}
      	if(isNPVDIClient!=null){
      	strAttrs.append("IsNPVDIClient=\"").append(isNPVDIClient.toString()).append("\" ");
      	}
      	if(currentClientId!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("CurrentClientId=\"").append(checkXMLContent(currentClientId)).append("\" ");
      	}
      	if(osBitType!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("OsBitType=\"").append(checkXMLContent(osBitType)).append("\" ");
      	}
      	// The hex text from Utility.toHexString is appended without going through checkXMLContent.
      	if(lastConnectedIpAddr!=null){
      	strAttrs.append("LastConnectedIpAddr=\"").append(Utility.toHexString(lastConnectedIpAddr)).append("\" ");
      	}
      	if(ntrStatus!=null){
      	strAttrs.append("NtrStatus=\"").append(ntrStatus.toString()).append("\" ");
      	}
      	if(ntrMessage!=null){
      	//所有的字符串属性值都要转义处理
      	strAttrs.append("NtrMessage=\"").append(checkXMLContent(ntrMessage)).append("\" ");
      	}
      	if(ipsServerSig!=null){
      	strAttrs.append("IpsServerSig=\"").append(ipsServerSig.toString()).append("\" ");
      	}
      	if(ipsOob!=null){
      	strAttrs.append("IpsOob=\"").append(ipsOob.toString()).append("\" ");
      	}
      	if(tdadStatus!=null){
      	strAttrs.append("TdadStatus=\"").append(tdadStatus.toString()).append("\" ");
      	}
      	// This is the last field. The NameSpace attribute follows it, appended without
      	// checkXMLContent and skipped when nameSpace is null or blank. The whole buffer is then
      	// trimmed and written once as UTF-8 bytes, leaving the start tag open for either '>' or
      	// '/>'.
      	if(urlOnOff!=null){
      	strAttrs.append("UrlOnOff=\"").append(urlOnOff.toString()).append("\" ");
      	}
      	//注意放最后，输出nameSpace 属性
		if(nameSpace!= null && nameSpace.trim().length()>0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    	//字串构造完成，输出之。
    	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));//end of write
    	//输出孩子
    	boolean closed=false;
    	{	
	    	// Children are serialized into the same stream only after the start-tag text has been
	    	// written.
	    	java.util.Vector<?> v=getChildren();
	    	int cNum=v.size();
	    	if(cNum>0){
	    		// The start tag is closed with '>' only when there is at least one child, and the
	    		// closed flag records that choice for the ending.
	    		os_for_xml_generating.write('>');
	    		closed=true;
	    		//逐个调用doSeralize输出孩子(递归调用去吧)
	    		for(int i=0;i<v.size();i++){
	                Transportable t=(Transportable)v.get(i);
	                // Each child writes its own complete element. A failure here leaves the bytes
	                // already written in the stream, because nothing is buffered across children.
	                t.doSerialize(os_for_xml_generating);
	    		}
	    	}
    	}
    	//我没有孩子显示结束
    	if(!closed){
    		// With no children, the open start tag becomes self-closing. For example, with only
    		// the required fields set the output is <SemAgent AgentId="…" TimeStamp="5" USN="7"
    		// Deleted="0" NameSpace="table"/>, where the AgentId text is whatever checkXMLContent
    		// returns.
    		os_for_xml_generating.write("/>".getBytes("UTF-8"));//end of write
    	}else{
    		// With children, the matching end tag follows them. The stream is neither flushed nor
    		// closed here; that is left to the caller.
    		os_for_xml_generating.write(("</"+SemAgent.class.getSimpleName()+">").getBytes("UTF-8"));//end of write
    	}
    	//结束
    }catch(java.io.IOException e){
    	//发生错误
    	throw new ValidationException(e.getMessage());
    }
    }
}
