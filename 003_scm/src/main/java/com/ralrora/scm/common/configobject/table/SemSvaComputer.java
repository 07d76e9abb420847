/*
 * Holds one computer record of the "table" namespace as nullable typed fields and moves it between
 * three forms: SAX attributes read by initByAttributes, a DOM element read by importFromElement
 * and written by exportToElement, and UTF-8 XML text written by doSerialize. Four attributes are
 * required: ComputerId, USN, Deleted and TimeStamp. Both readers reject input lacking any of them,
 * and both writers call validate first, so an incomplete object is never written. Optional fields
 * stay null when absent, the Opt getters turn null into an empty string or zero, and every setter
 * refuses changes once the object reports itself readonly.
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
 * Each XML attribute name is the field name with its first letter capitalized, and the element
 * name is SemSvaComputer in both directions. Keeping these name strings in step across
 * initByAttributes, importFromElement, exportToElement and doSerialize is what lets an object
 * written by one path be read back by another. Child objects come only from the superclass's
 * children list, since placeSonObject here discards anything handed to it.
 */
public class SemSvaComputer extends AbstractSchema{

   /**
    * Fixed stream version for Java serialization of this class; changing it makes instances
    * serialized before the change fail to deserialize.
    */
   private static final long serialVersionUID = 1;
   
   /**
    * Required key of the record; it is null only before it is set or read, and validate rejects
    * the object while it stays null.
    */
   private String     computerId;
   /**
    * The optional text fields from here through processorType are written only when non-null and
    * are read back as-is. An empty string therefore survives a round trip as an empty attribute,
    * while null means the attribute is left out.
    */
   private String     domainId;
   private String     hardwareKey;
   private String     computerName;
   private String     computerDomainName;
   private String     computerDescription;
   private String     processorType;
   /**
    * Optional numeric fields use wrapper types so that null can mean the attribute is absent; each
    * is parsed from decimal text with new Long or new Integer and written back with toString.
    */
   private Long       processorClock;
   private Integer    processorNum;
   private Long       memory;
   private String     biosVersion;
   private String     biosSerialNumber;
   /**
    * Like the other Integer fields, tpmDevice accepts only values in the int range; text such as
    * 2147483648 fails to parse, and the whole read is rejected.
    */
   private Integer    tpmDevice;
   private String     operationSystem;
   private String     servicePack;
   private Integer    oSLanguage;
   private Long       diskTotal;
   private Long       diskDrive;
   private Integer    hypervisorVendorID;
   private Long       dnsServer1;
   private Long       dnsServer2;
   private Long       winsServer1;
   private Long       winsServer2;
   private Long       dhcpServer;
   /**
    * The interface fields repeat as four numbered sets of MAC text, IP, gateway and subnet mask.
    * Each member of a set is optional on its own, so nothing forces a set to be complete.
    */
   private String     macAddr1;
   private Long       ipAddr1;
   private Long       gateway1;
   private Long       subnetMask1;
   private String     macAddr2;
   private Long       ipAddr2;
   private Long       gateway2;
   private Long       subnetMask2;
   private String     macAddr3;
   private Long       ipAddr3;
   private Long       gateway3;
   private Long       subnetMask3;
   private String     macAddr4;
   private Long       ipAddr4;
   private Long       gateway4;
   private Long       subnetMask4;
   /**
    * uSN, deleted and timeStamp are the other required fields; unlike the optional ones, they have
    * plain getters that can return null.
    */
   private Long       uSN;
   /**
    * Stored as an Integer and parsed from decimal text; the code gives no meaning to particular
    * values and only requires one to be present.
    */
   private Integer    deleted;
   /**
    * Required like uSN; it is parsed as a Long, so values beyond the long range, such as
    * 9223372036854775808, are rejected.
    */
   private Long       timeStamp;
   
   /**
    * Leaves every record field null, so a fresh object fails validate until computerId, uSN,
    * deleted and timeStamp are set.
    */
   public SemSvaComputer(){
      // Sets the inherited namespace that doSerialize writes as a NameSpace attribute;
      // exportToElement does not write it, and neither reader changes it.
      nameSpace = "table";
   }   

   /**
    * Returns the same name that is used as the XML element name when importing and exporting.
    */
   public String getObjectTypeName() { return "SemSvaComputer"; }

   /**
    * Unlike the Opt getters, this applies no default: it returns null until a value is set or
    * read.
    */
   public String getComputerId(){
      return this.computerId;
   }
   
   /**
    * Accepts null, which only surfaces later, when validate, exportToElement or doSerialize
    * rejects the object.
    */
   public void setComputerId(String value){
      if(isReadonly()){
         // Throws java.lang.Error rather than an exception, so callers catching Exception do not
         // intercept it; the field is left unchanged.
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.computerId = value;
   }

   /**
    * Maps an absent value to the empty string, so a caller cannot tell a missing DomainId from one
    * set to empty. Exporting keeps the difference, since only a non-null field is written.
    */
   public String getOptDomainId(){
      if(this.domainId == null) return "";
      return this.domainId;
   }
   
   /**
    * Setting null here removes the attribute from later exports, while the getter keeps returning
    * the empty string.
    */
   public void setOptDomainId(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.domainId = value;
   }

   public String getOptHardwareKey(){
      if(this.hardwareKey == null) return "";
      return this.hardwareKey;
   }
   
   /**
    * The readonly check comes before the assignment, so a rejected call leaves the previous
    * hardware key in place.
    */
   public void setOptHardwareKey(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.hardwareKey = value;
   }

   public String getOptComputerName(){
      if(this.computerName == null) return "";
      return this.computerName;
   }
   
   public void setOptComputerName(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.computerName = value;
   }

   public String getOptComputerDomainName(){
      if(this.computerDomainName == null) return "";
      return this.computerDomainName;
   }
   
   public void setOptComputerDomainName(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.computerDomainName = value;
   }

   /**
    * Descriptions are free text with no length limit in this class; when serialized, they pass
    * through checkXMLContent like the other text fields.
    */
   public String getOptComputerDescription(){
      if(this.computerDescription == null) return "";
      return this.computerDescription;
   }
   
   public void setOptComputerDescription(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.computerDescription = value;
   }

   public String getOptProcessorType(){
      if(this.processorType == null) return "";
      return this.processorType;
   }
   
   public void setOptProcessorType(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.processorType = value;
   }

   /**
    * Returns 0 when the value is absent, so a field set to 0 and a missing one look alike here.
    * However, exportToElement writes ProcessorClock="0" for the first and omits the attribute for
    * the second.
    */
   public Long getOptProcessorClock(){
      if(this.processorClock == null) return 0L;
      return this.processorClock;
   }
   
   /**
    * A null argument clears the value, which drops ProcessorClock from later exports.
    */
   public void setOptProcessorClock(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.processorClock = value;
   }

   /**
    * Integer fields default to 0 in the same way that Long fields default to 0L.
    */
   public Integer getOptProcessorNum(){
      if(this.processorNum == null) return 0;
      return this.processorNum;
   }
   
   public void setOptProcessorNum(Integer value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.processorNum = value;
   }

   public Long getOptMemory(){
      if(this.memory == null) return 0L;
      return this.memory;
   }
   
   public void setOptMemory(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.memory = value;
   }

   public String getOptBiosVersion(){
      if(this.biosVersion == null) return "";
      return this.biosVersion;
   }
   
   public void setOptBiosVersion(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.biosVersion = value;
   }

   public String getOptBiosSerialNumber(){
      if(this.biosSerialNumber == null) return "";
      return this.biosSerialNumber;
   }
   
   public void setOptBiosSerialNumber(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.biosSerialNumber = value;
   }

   public Integer getOptTpmDevice(){
      if(this.tpmDevice == null) return 0;
      return this.tpmDevice;
   }
   
   public void setOptTpmDevice(Integer value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.tpmDevice = value;
   }

   /**
    * Returns the operating-system text as read; no normalization is applied, so case and spacing
    * are kept exactly.
    */
   public String getOptOperationSystem(){
      if(this.operationSystem == null) return "";
      return this.operationSystem;
   }
   
   public void setOptOperationSystem(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.operationSystem = value;
   }

   public String getOptServicePack(){
      if(this.servicePack == null) return "";
      return this.servicePack;
   }
   
   public void setOptServicePack(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.servicePack = value;
   }

   public Integer getOptOSLanguage(){
      if(this.oSLanguage == null) return 0;
      return this.oSLanguage;
   }
   
   public void setOptOSLanguage(Integer value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.oSLanguage = value;
   }

   /**
    * Returns 0 for an absent DiskTotal; no relation to DiskDrive or to any other field is checked
    * anywhere in this class.
    */
   public Long getOptDiskTotal(){
      if(this.diskTotal == null) return 0L;
      return this.diskTotal;
   }
   
   public void setOptDiskTotal(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.diskTotal = value;
   }

   public Long getOptDiskDrive(){
      if(this.diskDrive == null) return 0L;
      return this.diskDrive;
   }
   
   public void setOptDiskDrive(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.diskDrive = value;
   }

   /**
    * HypervisorVendorID is an Integer, so the attribute must fit the int range, unlike the
    * Long-typed server and address fields.
    */
   public Integer getOptHypervisorVendorID(){
      if(this.hypervisorVendorID == null) return 0;
      return this.hypervisorVendorID;
   }
   
   public void setOptHypervisorVendorID(Integer value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.hypervisorVendorID = value;
   }

   /**
    * Reads as 0 when DnsServer1 was absent from the input or was set to null.
    */
   public Long getOptDnsServer1(){
      if(this.dnsServer1 == null) return 0L;
      return this.dnsServer1;
   }
   
   public void setOptDnsServer1(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.dnsServer1 = value;
   }

   public Long getOptDnsServer2(){
      if(this.dnsServer2 == null) return 0L;
      return this.dnsServer2;
   }
   
   public void setOptDnsServer2(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.dnsServer2 = value;
   }

   public Long getOptWinsServer1(){
      if(this.winsServer1 == null) return 0L;
      return this.winsServer1;
   }
   
   public void setOptWinsServer1(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.winsServer1 = value;
   }

   public Long getOptWinsServer2(){
      if(this.winsServer2 == null) return 0L;
      return this.winsServer2;
   }
   
   public void setOptWinsServer2(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.winsServer2 = value;
   }

   /**
    * A single DHCP value, not numbered like the DNS and WINS pairs.
    */
   public Long getOptDhcpServer(){
      if(this.dhcpServer == null) return 0L;
      return this.dhcpServer;
   }
   
   public void setOptDhcpServer(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.dhcpServer = value;
   }

   /**
    * MAC values stay text and are passed through checkXMLContent when serialized, unlike the
    * numeric address fields.
    */
   public String getOptMacAddr1(){
      if(this.macAddr1 == null) return "";
      return this.macAddr1;
   }
   
   public void setOptMacAddr1(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.macAddr1 = value;
   }

   /**
    * Returns 0 when IpAddr1 is absent; otherwise it is whatever number the input carried, with no
    * range check beyond the long range.
    */
   public Long getOptIpAddr1(){
      if(this.ipAddr1 == null) return 0L;
      return this.ipAddr1;
   }
   
   public void setOptIpAddr1(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.ipAddr1 = value;
   }

   public Long getOptGateway1(){
      if(this.gateway1 == null) return 0L;
      return this.gateway1;
   }
   
   public void setOptGateway1(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.gateway1 = value;
   }

   public Long getOptSubnetMask1(){
      if(this.subnetMask1 == null) return 0L;
      return this.subnetMask1;
   }
   
   public void setOptSubnetMask1(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.subnetMask1 = value;
   }

   public String getOptMacAddr2(){
      if(this.macAddr2 == null) return "";
      return this.macAddr2;
   }
   
   public void setOptMacAddr2(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.macAddr2 = value;
   }

   /**
    * Second-set fields behave exactly like the first set: absent means null internally, and 0 or
    * empty through the getters.
    */
   public Long getOptIpAddr2(){
      if(this.ipAddr2 == null) return 0L;
      return this.ipAddr2;
   }
   
   public void setOptIpAddr2(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.ipAddr2 = value;
   }

   public Long getOptGateway2(){
      if(this.gateway2 == null) return 0L;
      return this.gateway2;
   }
   
   public void setOptGateway2(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.gateway2 = value;
   }

   public Long getOptSubnetMask2(){
      if(this.subnetMask2 == null) return 0L;
      return this.subnetMask2;
   }
   
   public void setOptSubnetMask2(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.subnetMask2 = value;
   }

   public String getOptMacAddr3(){
      if(this.macAddr3 == null) return "";
      return this.macAddr3;
   }
   
   public void setOptMacAddr3(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.macAddr3 = value;
   }

   public Long getOptIpAddr3(){
      if(this.ipAddr3 == null) return 0L;
      return this.ipAddr3;
   }
   
   public void setOptIpAddr3(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.ipAddr3 = value;
   }

   public Long getOptGateway3(){
      if(this.gateway3 == null) return 0L;
      return this.gateway3;
   }
   
   public void setOptGateway3(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.gateway3 = value;
   }

   public Long getOptSubnetMask3(){
      if(this.subnetMask3 == null) return 0L;
      return this.subnetMask3;
   }
   
   public void setOptSubnetMask3(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.subnetMask3 = value;
   }

   public String getOptMacAddr4(){
      if(this.macAddr4 == null) return "";
      return this.macAddr4;
   }
   
   public void setOptMacAddr4(String value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.macAddr4 = value;
   }

   public Long getOptIpAddr4(){
      if(this.ipAddr4 == null) return 0L;
      return this.ipAddr4;
   }
   
   public void setOptIpAddr4(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.ipAddr4 = value;
   }

   public Long getOptGateway4(){
      if(this.gateway4 == null) return 0L;
      return this.gateway4;
   }
   
   public void setOptGateway4(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.gateway4 = value;
   }

   /**
    * Last optional field; the same null-to-default pattern covers all four numbered interface
    * sets.
    */
   public Long getOptSubnetMask4(){
      if(this.subnetMask4 == null) return 0L;
      return this.subnetMask4;
   }
   
   public void setOptSubnetMask4(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.subnetMask4 = value;
   }

   /**
    * Returns null rather than a default because USN is required. After a successful read it holds
    * a value unless setUSN(null) is called later, but a new or partly built object can still
    * return null, and unboxing that to long would throw a NullPointerException.
    */
   public Long getUSN(){
      return this.uSN;
   }
   
   /**
    * Setting null is allowed here, but it makes validate, and so both writers, fail afterwards.
    */
   public void setUSN(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.uSN = value;
   }

   /**
    * Same rule as getUSN: may return null before a read or after setDeleted(null).
    */
   public Integer getDeleted(){
      return this.deleted;
   }
   
   public void setDeleted(Integer value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.deleted = value;
   }

   /**
    * Returns the stored number as given; no unit or range is applied here.
    */
   public Long getTimeStamp(){
      return this.timeStamp;
   }
   
   /**
    * Like the other required setters, this accepts null, which is rejected only at validate.
    */
   public void setTimeStamp(Long value){
      if(isReadonly()){
         throw new Error("The schema object is got by readonly, can't be changed!");
      }
      this.timeStamp = value;
   }
   
   /**
    * Returns a fixed numeric type code, identical for every instance and independent of field
    * values.
    */
   public int getObjectType(){
      return 196617;
   }
   
   /**
    * Checks only that the four required fields are non-null; optional fields and value ranges are
    * not examined. Fields are checked in the order ComputerId, USN, Deleted, TimeStamp, and the
    * first missing one is named in the exception.
    */
   public void validate() throws ValidationException {
      if(computerId == null){
         throw new ValidationException("SemSvaComputer/ComputerId: attribute is required!");
      }
      if(uSN == null){
         throw new ValidationException("SemSvaComputer/USN: attribute is required!");
      }
      if(deleted == null){
         throw new ValidationException("SemSvaComputer/Deleted: attribute is required!");
      }
      if(timeStamp == null){
         throw new ValidationException("SemSvaComputer/TimeStamp: attribute is required!");
      }
   }

   /**
    * Discards any nested object the parser hands over, so a SemSvaComputer read through SAX gets
    * no children from that path.
    */
   public void placeSonObject(AbstractSchema sonObject) throws SAXException { }

   /**
    * Element text is ignored; all data travels in attributes.
    */
   public void putTextContent(String tContent) throws SAXException { }

   /**
    * Fills the fields from one start tag's attributes: required attributes must be present,
    * numeric ones must parse, and the first failure stops the read. Fields are assigned one by one
    * as they succeed, so a failure partway through leaves the earlier fields already changed. The
    * fields are written directly, so the readonly check in the setters is not applied here.
    */
   public void initByAttributes(Attributes attris) throws SAXException {
      try {
        // ComputerId is checked first, so input missing it fails before any field of this object
        // is touched.
        String value = attris.getValue("ComputerId");
         if(value == null) throw new ValidationException("SemSvaComputer/ComputerId: attribute is required!");
         this.computerId = value;
         // An absent optional attribute leaves the field as it was rather than clearing it.
         // Reading into an object that already holds values therefore keeps the old ones for any
         // attributes the new input omits.
         value = attris.getValue("DomainId");
         if(value != null) this.domainId = value;
         value = attris.getValue("HardwareKey");
         if(value != null) this.hardwareKey = value;
         value = attris.getValue("ComputerName");
         if(value != null) this.computerName = value;
         value = attris.getValue("ComputerDomainName");
         if(value != null) this.computerDomainName = value;
         value = attris.getValue("ComputerDescription");
         if(value != null) this.computerDescription = value;
         value = attris.getValue("ProcessorType");
         if(value != null) this.processorType = value;
         // Numeric attributes go through new Long, which rejects empty text, decimals, surrounding
         // spaces and values outside the long range. The failure is recast as a
         // ValidationException that names the attribute and the bad text.
         value = attris.getValue("ProcessorClock");
         if(value != null){
            try{
               this.processorClock = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/ProcessorClock: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("ProcessorNum");
         if(value != null){
            try{
               // Integer fields reject values outside the int range: 2147483647 is accepted, but
               // 2147483648 fails.
               this.processorNum = new Integer(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/ProcessorNum: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         // Memory is a Long, so large values such as 17179869184 parse without overflow, where an
         // Integer field would reject them.
         value = attris.getValue("Memory");
         if(value != null){
            try{
               this.memory = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/Memory: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("BiosVersion");
         if(value != null) this.biosVersion = value;
         value = attris.getValue("BiosSerialNumber");
         if(value != null) this.biosSerialNumber = value;
         value = attris.getValue("TpmDevice");
         if(value != null){
            try{
               this.tpmDevice = new Integer(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/TpmDevice: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("OperationSystem");
         if(value != null) this.operationSystem = value;
         value = attris.getValue("ServicePack");
         if(value != null) this.servicePack = value;
         value = attris.getValue("OSLanguage");
         if(value != null){
            try{
               this.oSLanguage = new Integer(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/OSLanguage: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("DiskTotal");
         if(value != null){
            try{
               this.diskTotal = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/DiskTotal: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("DiskDrive");
         if(value != null){
            try{
               this.diskDrive = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/DiskDrive: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("HypervisorVendorID");
         if(value != null){
            try{
               this.hypervisorVendorID = new Integer(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/HypervisorVendorID: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("DnsServer1");
         if(value != null){
            try{
               this.dnsServer1 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/DnsServer1: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("DnsServer2");
         if(value != null){
            try{
               this.dnsServer2 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/DnsServer2: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("WinsServer1");
         if(value != null){
            try{
               this.winsServer1 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/WinsServer1: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("WinsServer2");
         if(value != null){
            try{
               this.winsServer2 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/WinsServer2: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("DhcpServer");
         if(value != null){
            try{
               this.dhcpServer = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/DhcpServer: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         // MAC text is taken verbatim with no format check; any string, including an empty one, is
         // stored.
         value = attris.getValue("MacAddr1");
         if(value != null) this.macAddr1 = value;
         value = attris.getValue("IpAddr1");
         if(value != null){
            try{
               this.ipAddr1 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/IpAddr1: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("Gateway1");
         if(value != null){
            try{
               this.gateway1 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/Gateway1: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("SubnetMask1");
         if(value != null){
            try{
               this.subnetMask1 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/SubnetMask1: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("MacAddr2");
         if(value != null) this.macAddr2 = value;
         value = attris.getValue("IpAddr2");
         if(value != null){
            try{
               this.ipAddr2 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/IpAddr2: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("Gateway2");
         if(value != null){
            try{
               this.gateway2 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/Gateway2: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("SubnetMask2");
         if(value != null){
            try{
               this.subnetMask2 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/SubnetMask2: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("MacAddr3");
         if(value != null) this.macAddr3 = value;
         value = attris.getValue("IpAddr3");
         if(value != null){
            try{
               this.ipAddr3 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/IpAddr3: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("Gateway3");
         if(value != null){
            try{
               this.gateway3 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/Gateway3: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("SubnetMask3");
         if(value != null){
            try{
               this.subnetMask3 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/SubnetMask3: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("MacAddr4");
         if(value != null) this.macAddr4 = value;
         value = attris.getValue("IpAddr4");
         if(value != null){
            try{
               this.ipAddr4 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/IpAddr4: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("Gateway4");
         if(value != null){
            try{
               this.gateway4 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/Gateway4: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         value = attris.getValue("SubnetMask4");
         if(value != null){
            try{
               this.subnetMask4 = new Long(value);
            }catch(Exception e){
               throw new ValidationException("SemSvaComputer/SubnetMask4: invalid attribute value:"+value+"! "+e.getMessage());
            }
         }
         // The required numeric attributes are read last, so input with a missing USN still
         // overwrites every optional field it carries before the read fails.
         value = attris.getValue("USN");
         if(value == null) throw new ValidationException("SemSvaComputer/USN: attribute is required!");
         try{
            this.uSN = new Long(value);
         }catch(Exception e){
            throw new ValidationException("SemSvaComputer/USN: invalid attribute value:"+value+"! "+e.getMessage());
         }
         // Deleted is parsed as an Integer, so a non-numeric flag such as true is rejected.
         value = attris.getValue("Deleted");
         if(value == null) throw new ValidationException("SemSvaComputer/Deleted: attribute is required!");
         try{
            this.deleted = new Integer(value);
         }catch(Exception e){
            throw new ValidationException("SemSvaComputer/Deleted: invalid attribute value:"+value+"! "+e.getMessage());
         }
         // Every ValidationException raised in this method, including the required-attribute
         // checks, reaches the enclosing catch and leaves wrapped in a SAXException that carries
         // the original exception.
         value = attris.getValue("TimeStamp");
         if(value == null) throw new ValidationException("SemSvaComputer/TimeStamp: attribute is required!");
         try{
            this.timeStamp = new Long(value);
         }catch(Exception e){
            throw new ValidationException("SemSvaComputer/TimeStamp: invalid attribute value:"+value+"! "+e.getMessage());
         }
      } catch (Exception e) { throw new SAXException(e); }
   }

   /**
    * Delegates entirely to the superclass; this class adds no extra handling when the object
    * becomes readonly.
    */
   public void setReadonly() {
      super.setReadonly();
   }

   /**
    * No checks beyond those already done while reading the attributes are made at this step.
    */
   public void checkIntegrity() throws SAXException { }

   /**
    * DOM counterpart of initByAttributes: the same attributes, order and rules, but failures leave
    * directly as ValidationException rather than wrapped in SAXException. As there, fields set
    * before a failure stay set, absent optional attributes leave fields unchanged, the readonly
    * check is not applied, and NameSpace is not read, so nameSpace keeps its constructor value.
    */
   public void importFromElement(Element element) throws ValidationException{
      // The match is exact and case-sensitive, so an element named semsvacomputer, or one whose
      // node name carries a namespace prefix, is rejected before any field changes.
      if(! "SemSvaComputer".equals(element.getNodeName())){
          throw new ValidationException("SemSvaComputer: can't import element("+element.getNodeName()+")!");
      }
      
      // import attributes:
      String value = XMLHelper.getAttribute(element,"ComputerId");
      // A null result from XMLHelper.getAttribute is treated as a missing attribute throughout
      // this method.
      if(value == null) throw new ValidationException("SemSvaComputer/ComputerId: attribute is required!");
      this.computerId = value;

      value = XMLHelper.getAttribute(element,"DomainId");
      if(value != null) this.domainId = value;

      value = XMLHelper.getAttribute(element,"HardwareKey");
      if(value != null) this.hardwareKey = value;

      value = XMLHelper.getAttribute(element,"ComputerName");
      if(value != null) this.computerName = value;

      value = XMLHelper.getAttribute(element,"ComputerDomainName");
      if(value != null) this.computerDomainName = value;

      value = XMLHelper.getAttribute(element,"ComputerDescription");
      if(value != null) this.computerDescription = value;

      value = XMLHelper.getAttribute(element,"ProcessorType");
      if(value != null) this.processorType = value;

      // Parse failures are reported with the attribute name, the rejected text and the parser's
      // own message.
      value = XMLHelper.getAttribute(element,"ProcessorClock");
      if(value != null){
          try{
             this.processorClock = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/ProcessorClock: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"ProcessorNum");
      if(value != null){
          try{
             this.processorNum = new Integer(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/ProcessorNum: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"Memory");
      if(value != null){
          try{
             this.memory = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/Memory: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"BiosVersion");
      if(value != null) this.biosVersion = value;

      value = XMLHelper.getAttribute(element,"BiosSerialNumber");
      if(value != null) this.biosSerialNumber = value;

      value = XMLHelper.getAttribute(element,"TpmDevice");
      if(value != null){
          try{
             this.tpmDevice = new Integer(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/TpmDevice: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"OperationSystem");
      if(value != null) this.operationSystem = value;

      value = XMLHelper.getAttribute(element,"ServicePack");
      if(value != null) this.servicePack = value;

      value = XMLHelper.getAttribute(element,"OSLanguage");
      if(value != null){
          try{
             this.oSLanguage = new Integer(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/OSLanguage: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"DiskTotal");
      if(value != null){
          try{
             this.diskTotal = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/DiskTotal: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"DiskDrive");
      if(value != null){
          try{
             this.diskDrive = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/DiskDrive: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"HypervisorVendorID");
      if(value != null){
          try{
             this.hypervisorVendorID = new Integer(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/HypervisorVendorID: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"DnsServer1");
      if(value != null){
          try{
             this.dnsServer1 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/DnsServer1: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"DnsServer2");
      if(value != null){
          try{
             this.dnsServer2 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/DnsServer2: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"WinsServer1");
      if(value != null){
          try{
             this.winsServer1 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/WinsServer1: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"WinsServer2");
      if(value != null){
          try{
             this.winsServer2 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/WinsServer2: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"DhcpServer");
      if(value != null){
          try{
             this.dhcpServer = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/DhcpServer: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      // As in initByAttributes, MAC text is copied without any format check.
      value = XMLHelper.getAttribute(element,"MacAddr1");
      if(value != null) this.macAddr1 = value;

      value = XMLHelper.getAttribute(element,"IpAddr1");
      if(value != null){
          try{
             this.ipAddr1 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/IpAddr1: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"Gateway1");
      if(value != null){
          try{
             this.gateway1 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/Gateway1: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"SubnetMask1");
      if(value != null){
          try{
             this.subnetMask1 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/SubnetMask1: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"MacAddr2");
      if(value != null) this.macAddr2 = value;

      value = XMLHelper.getAttribute(element,"IpAddr2");
      if(value != null){
          try{
             this.ipAddr2 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/IpAddr2: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"Gateway2");
      if(value != null){
          try{
             this.gateway2 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/Gateway2: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"SubnetMask2");
      if(value != null){
          try{
             this.subnetMask2 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/SubnetMask2: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"MacAddr3");
      if(value != null) this.macAddr3 = value;

      value = XMLHelper.getAttribute(element,"IpAddr3");
      if(value != null){
          try{
             this.ipAddr3 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/IpAddr3: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"Gateway3");
      if(value != null){
          try{
             this.gateway3 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/Gateway3: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"SubnetMask3");
      if(value != null){
          try{
             this.subnetMask3 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/SubnetMask3: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"MacAddr4");
      if(value != null) this.macAddr4 = value;

      value = XMLHelper.getAttribute(element,"IpAddr4");
      if(value != null){
          try{
             this.ipAddr4 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/IpAddr4: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"Gateway4");
      if(value != null){
          try{
             this.gateway4 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/Gateway4: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      value = XMLHelper.getAttribute(element,"SubnetMask4");
      if(value != null){
          try{
             this.subnetMask4 = new Long(value);
          }catch(Exception e){
             throw new ValidationException("SemSvaComputer/SubnetMask4: invalid attribute value:"+value+"! "+e.getMessage());
          }
      }

      // USN, Deleted and TimeStamp come last here too, so the optional fields are already
      // overwritten if one of them turns out to be missing or malformed.
      value = XMLHelper.getAttribute(element,"USN");
      if(value == null) throw new ValidationException("SemSvaComputer/USN: attribute is required!");
      try{
         this.uSN = new Long(value);
      }catch(Exception e){
         throw new ValidationException("SemSvaComputer/USN: invalid attribute value:"+value+"! "+e.getMessage());
      }

      value = XMLHelper.getAttribute(element,"Deleted");
      if(value == null) throw new ValidationException("SemSvaComputer/Deleted: attribute is required!");
      try{
         this.deleted = new Integer(value);
      }catch(Exception e){
         throw new ValidationException("SemSvaComputer/Deleted: invalid attribute value:"+value+"! "+e.getMessage());
      }

      value = XMLHelper.getAttribute(element,"TimeStamp");
      if(value == null) throw new ValidationException("SemSvaComputer/TimeStamp: attribute is required!");
      try{
         this.timeStamp = new Long(value);
      }catch(Exception e){
         throw new ValidationException("SemSvaComputer/TimeStamp: invalid attribute value:"+value+"! "+e.getMessage());
      }
   }
   
   /**
    * Builds a DOM element created by doc but not attached to it; the caller must insert it into
    * the tree. Attributes are set only for non-null fields. Children from the superclass's list
    * are exported recursively and appended after the attributes.
    */
   public Element exportToElement(Document doc) throws ValidationException {
      
      // Runs before the element is created, so an object missing a required field throws before
      // anything is built.
      this.validate(); // check if object is valid.
      
      Element element= doc.createElement("SemSvaComputer"); 
      // Null optional fields are skipped, so an absent value is left out rather than written as an
      // empty or zero attribute; the Opt getter defaults never reach the output.
      if(computerId != null){
         element.setAttribute("ComputerId",computerId);
      }
      if(domainId != null){
         element.setAttribute("DomainId",domainId);
      }
      if(hardwareKey != null){
         element.setAttribute("HardwareKey",hardwareKey);
      }
      if(computerName != null){
         element.setAttribute("ComputerName",computerName);
      }
      if(computerDomainName != null){
         element.setAttribute("ComputerDomainName",computerDomainName);
      }
      if(computerDescription != null){
         element.setAttribute("ComputerDescription",computerDescription);
      }
      if(processorType != null){
         element.setAttribute("ProcessorType",processorType);
      }
      // Numeric fields are written with toString, giving plain decimal text that both readers
      // parse back to the same value; for example, 3400 becomes "3400".
      if(processorClock != null){
         element.setAttribute("ProcessorClock",processorClock.toString());
      }
      if(processorNum != null){
         element.setAttribute("ProcessorNum",processorNum.toString());
      }
      if(memory != null){
         element.setAttribute("Memory",memory.toString());
      }
      if(biosVersion != null){
         element.setAttribute("BiosVersion",biosVersion);
      }
      if(biosSerialNumber != null){
         element.setAttribute("BiosSerialNumber",biosSerialNumber);
      }
      if(tpmDevice != null){
         element.setAttribute("TpmDevice",tpmDevice.toString());
      }
      if(operationSystem != null){
         element.setAttribute("OperationSystem",operationSystem);
      }
      if(servicePack != null){
         element.setAttribute("ServicePack",servicePack);
      }
      if(oSLanguage != null){
         element.setAttribute("OSLanguage",oSLanguage.toString());
      }
      if(diskTotal != null){
         element.setAttribute("DiskTotal",diskTotal.toString());
      }
      if(diskDrive != null){
         element.setAttribute("DiskDrive",diskDrive.toString());
      }
      if(hypervisorVendorID != null){
         element.setAttribute("HypervisorVendorID",hypervisorVendorID.toString());
      }
      if(dnsServer1 != null){
         element.setAttribute("DnsServer1",dnsServer1.toString());
      }
      if(dnsServer2 != null){
         element.setAttribute("DnsServer2",dnsServer2.toString());
      }
      if(winsServer1 != null){
         element.setAttribute("WinsServer1",winsServer1.toString());
      }
      if(winsServer2 != null){
         element.setAttribute("WinsServer2",winsServer2.toString());
      }
      if(dhcpServer != null){
         element.setAttribute("DhcpServer",dhcpServer.toString());
      }
      if(macAddr1 != null){
         element.setAttribute("MacAddr1",macAddr1);
      }
      if(ipAddr1 != null){
         element.setAttribute("IpAddr1",ipAddr1.toString());
      }
      if(gateway1 != null){
         element.setAttribute("Gateway1",gateway1.toString());
      }
      if(subnetMask1 != null){
         element.setAttribute("SubnetMask1",subnetMask1.toString());
      }
      if(macAddr2 != null){
         element.setAttribute("MacAddr2",macAddr2);
      }
      if(ipAddr2 != null){
         element.setAttribute("IpAddr2",ipAddr2.toString());
      }
      if(gateway2 != null){
         element.setAttribute("Gateway2",gateway2.toString());
      }
      if(subnetMask2 != null){
         element.setAttribute("SubnetMask2",subnetMask2.toString());
      }
      if(macAddr3 != null){
         element.setAttribute("MacAddr3",macAddr3);
      }
      if(ipAddr3 != null){
         element.setAttribute("IpAddr3",ipAddr3.toString());
      }
      if(gateway3 != null){
         element.setAttribute("Gateway3",gateway3.toString());
      }
      if(subnetMask3 != null){
         element.setAttribute("SubnetMask3",subnetMask3.toString());
      }
      if(macAddr4 != null){
         element.setAttribute("MacAddr4",macAddr4);
      }
      if(ipAddr4 != null){
         element.setAttribute("IpAddr4",ipAddr4.toString());
      }
      if(gateway4 != null){
         element.setAttribute("Gateway4",gateway4.toString());
      }
      if(subnetMask4 != null){
         element.setAttribute("SubnetMask4",subnetMask4.toString());
      }
      // The required fields are non-null here because validate has already passed, so these three
      // attributes are always present in the result.
      if(uSN != null){
         element.setAttribute("USN",uSN.toString());
      }
      if(deleted != null){
         element.setAttribute("Deleted",deleted.toString());
      }
      if(timeStamp != null){
         element.setAttribute("TimeStamp",timeStamp.toString());
      }

      // Children are taken from the superclass's list, not from placeSonObject, which stores
      // nothing.
      Vector<?> v = getChildren();
      for(int i=0;i<v.size();i++){
         // Each child must implement Transportable; any other entry in the list makes this cast
         // throw a ClassCastException.
         Transportable t=(Transportable)v.get(i);
         // A child that fails its own validation stops the export with its ValidationException,
         // and the partly filled element is not returned.
         element.appendChild(t.exportToElement(doc));
      }
      return element;
   }

   /**
    * Writes this record as XML text straight to the stream in UTF-8: the start tag with its
    * attributes, then either a self-closing end or the serialized children and a closing tag.
    * Nothing is flushed or closed here, so the stream stays the caller's to manage. Output is
    * written in pieces, so a failure partway through leaves a partial element already in the
    * stream.
    */
   public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
      try{
         // Validation runs before any byte is written, so a missing required field produces no
         // output at all. Its ValidationException passes through unchanged, because only
         // IOException is caught below.
         this.validate();
         // The StringBuffer collects the whole start tag so that it reaches the stream in one
         // write; each attribute is followed by a space.
         StringBuffer strAttrs=new StringBuffer("<SemSvaComputer ");
         if(computerId != null){
            // Text values pass through checkXMLContent before being placed inside the double
            // quotes, while numeric values do not, since their toString output is only digits and
            // a minus sign.
            strAttrs.append("ComputerId=\"").append(checkXMLContent(computerId)).append("\" ");
         }
         if(domainId != null){
            strAttrs.append("DomainId=\"").append(checkXMLContent(domainId)).append("\" ");
         }
         if(hardwareKey != null){
            strAttrs.append("HardwareKey=\"").append(checkXMLContent(hardwareKey)).append("\" ");
         }
         if(computerName != null){
            strAttrs.append("ComputerName=\"").append(checkXMLContent(computerName)).append("\" ");
         }
         if(computerDomainName != null){
            strAttrs.append("ComputerDomainName=\"").append(checkXMLContent(computerDomainName)).append("\" ");
         }
         if(computerDescription != null){
            strAttrs.append("ComputerDescription=\"").append(checkXMLContent(computerDescription)).append("\" ");
         }
         if(processorType != null){
            strAttrs.append("ProcessorType=\"").append(checkXMLContent(processorType)).append("\" ");
         }
         if(processorClock != null){
            strAttrs.append("ProcessorClock=\"").append(processorClock.toString()).append("\" ");
         }
         if(processorNum != null){
            strAttrs.append("ProcessorNum=\"").append(processorNum.toString()).append("\" ");
         }
         if(memory != null){
            strAttrs.append("Memory=\"").append(memory.toString()).append("\" ");
         }
         if(biosVersion != null){
            strAttrs.append("BiosVersion=\"").append(checkXMLContent(biosVersion)).append("\" ");
         }
         if(biosSerialNumber != null){
            strAttrs.append("BiosSerialNumber=\"").append(checkXMLContent(biosSerialNumber)).append("\" ");
         }
         if(tpmDevice != null){
            strAttrs.append("TpmDevice=\"").append(tpmDevice.toString()).append("\" ");
         }
         if(operationSystem != null){
            strAttrs.append("OperationSystem=\"").append(checkXMLContent(operationSystem)).append("\" ");
         }
         if(servicePack != null){
            strAttrs.append("ServicePack=\"").append(checkXMLContent(servicePack)).append("\" ");
         }
         if(oSLanguage != null){
            strAttrs.append("OSLanguage=\"").append(oSLanguage.toString()).append("\" ");
         }
         if(diskTotal != null){
            strAttrs.append("DiskTotal=\"").append(diskTotal.toString()).append("\" ");
         }
         if(diskDrive != null){
            strAttrs.append("DiskDrive=\"").append(diskDrive.toString()).append("\" ");
         }
         if(hypervisorVendorID != null){
            strAttrs.append("HypervisorVendorID=\"").append(hypervisorVendorID.toString()).append("\" ");
         }
         if(dnsServer1 != null){
            strAttrs.append("DnsServer1=\"").append(dnsServer1.toString()).append("\" ");
         }
         if(dnsServer2 != null){
            strAttrs.append("DnsServer2=\"").append(dnsServer2.toString()).append("\" ");
         }
         if(winsServer1 != null){
            strAttrs.append("WinsServer1=\"").append(winsServer1.toString()).append("\" ");
         }
         if(winsServer2 != null){
            strAttrs.append("WinsServer2=\"").append(winsServer2.toString()).append("\" ");
         }
         if(dhcpServer != null){
            strAttrs.append("DhcpServer=\"").append(dhcpServer.toString()).append("\" ");
         }
         // MAC text is processed like the other string fields, while the numeric address fields
         // that follow are written raw.
         if(macAddr1 != null){
            strAttrs.append("MacAddr1=\"").append(checkXMLContent(macAddr1)).append("\" ");
         }
         if(ipAddr1 != null){
            strAttrs.append("IpAddr1=\"").append(ipAddr1.toString()).append("\" ");
         }
         if(gateway1 != null){
            strAttrs.append("Gateway1=\"").append(gateway1.toString()).append("\" ");
         }
         if(subnetMask1 != null){
            strAttrs.append("SubnetMask1=\"").append(subnetMask1.toString()).append("\" ");
         }
         if(macAddr2 != null){
            strAttrs.append("MacAddr2=\"").append(checkXMLContent(macAddr2)).append("\" ");
         }
         if(ipAddr2 != null){
            strAttrs.append("IpAddr2=\"").append(ipAddr2.toString()).append("\" ");
         }
         if(gateway2 != null){
            strAttrs.append("Gateway2=\"").append(gateway2.toString()).append("\" ");
         }
         if(subnetMask2 != null){
            strAttrs.append("SubnetMask2=\"").append(subnetMask2.toString()).append("\" ");
         }
         if(macAddr3 != null){
            strAttrs.append("MacAddr3=\"").append(checkXMLContent(macAddr3)).append("\" ");
         }
         if(ipAddr3 != null){
            strAttrs.append("IpAddr3=\"").append(ipAddr3.toString()).append("\" ");
         }
         if(gateway3 != null){
            strAttrs.append("Gateway3=\"").append(gateway3.toString()).append("\" ");
         }
         if(subnetMask3 != null){
            strAttrs.append("SubnetMask3=\"").append(subnetMask3.toString()).append("\" ");
         }
         if(macAddr4 != null){
            strAttrs.append("MacAddr4=\"").append(checkXMLContent(macAddr4)).append("\" ");
         }
         if(ipAddr4 != null){
            strAttrs.append("IpAddr4=\"").append(ipAddr4.toString()).append("\" ");
         }
         if(gateway4 != null){
            strAttrs.append("Gateway4=\"").append(gateway4.toString()).append("\" ");
         }
         if(subnetMask4 != null){
            strAttrs.append("SubnetMask4=\"").append(subnetMask4.toString()).append("\" ");
         }
         if(uSN != null){
            strAttrs.append("USN=\"").append(uSN.toString()).append("\" ");
         }
         if(deleted != null){
            strAttrs.append("Deleted=\"").append(deleted.toString()).append("\" ");
         }
         if(timeStamp != null){
            strAttrs.append("TimeStamp=\"").append(timeStamp.toString()).append("\" ");
         }
         // NameSpace is emitted only here, not in exportToElement. With the constructor's "table"
         // value, the tag gains NameSpace="table"; a blank or null value leaves the attribute out.
         if(nameSpace != null && nameSpace.trim().length() > 0){
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
         }
         // trim drops the space left after the last attribute, so the tag ends with a closing
         // quote before '>' or '/>' is added. For example, ComputerId PC1, USN 5, Deleted 0,
         // TimeStamp 100 and no children give <SemSvaComputer ComputerId="PC1" USN="5" Deleted="0"
         // TimeStamp="100" NameSpace="table"/>.
         os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));// not contain any close char
         
         // Records whether '>' was written, which decides between the self-closing form and an
         // explicit closing tag.
         boolean closed = false;
         Vector<?> v = this.getChildren();
         // cNum only decides whether the tag is opened; the loop below re-reads the list size.
         int cNum = v.size();
         if(cNum > 0){
             os_for_xml_generating.write('>');closed = true;// have children, so must close this tag firstly
             for(int i=0;i<v.size();i++){
                 Transportable t = (Transportable)v.get(i);
                 // Each child writes its own complete element into the same stream, nested between
                 // this start tag and the closing tag.
                 t.doSerialize(os_for_xml_generating);
             }
         }

         // With no children, the element is written in the short form, so a childless record
         // produces a single self-closing tag.
         if(! closed){
             os_for_xml_generating.write("/>".getBytes("UTF-8"));
         }else{
             // The closing name must match the start tag name built above, or readers of the
             // output will see mismatched tags.
             os_for_xml_generating.write("</SemSvaComputer>".getBytes("UTF-8"));
         }

      }catch(IOException e) { throw new ValidationException(e.getMessage()); }
   }

}
