/*
 * Presents one client computer's client and agent records as a table row for the console.
 * setValueAt parses incoming cell values by column index into the client record, the agent record
 * or local fields, and getValueAt turns them back into display values. getValueAt picks one of two
 * column mappings by the licensed product edition, and the SEPSB mapping has no SECURITY_VA
 * column. Virus definitions and status codes are stored raw and formatted on each read, while the
 * last scan time is formatted once, when it is set.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.util.Date;

public class ClientDefaultViewObject extends ComputerObject{
  /**
   * Supplies the localized yes/no, not-scanned and status text, shared by all instances.
   */
  private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");
  private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();
  /**
   * Column indices used by setValueAt, getValueAt and getValueTypeAt; they run 0 to 11 and then
   * jump to 32 for MAJORVERSION, so they are lookup keys rather than a dense range.
   */
  public static final int COMPUTER_NAME = 0;
  public static final int HEALTH_STATUS = 1;
  public static final int LOGON_NAME = 2;
  public static final int LAST_UPDATE = 3;
  public static final int VIRUS_DEF = 4;
  public static final int POLICY_SERIAL = 5;
  public static final int LAST_SCAN = 6;
  public static final int AV_STATUS = 7;
  public static final int FW_STATUS = 8;
  public static final int REBOOT_REQUIRED = 9;
  public static final int DESCRIPTION = 10;

  public static final int SECURITY_VA = 11;

  public static final int MAJORVERSION = 32;

  /**
   * Only the value 1 counts as reboot required; any other value reads as no.
   */
  private int bootRequired    = 0;
  private String groupName    = "";
  /**
   * Reached only through setComputerIp and getComputerIp; no column exposes it.
   */
  private String ipAddress    = "0.0.0.0"; 
  private String lastScan;
  /**
   * Raw status codes, defaulting to 1, turned into text only when read.
   */
  private int avStatus = 1;
  private int fwStatus = 1;
  /**
   * Raw definition string, passed through formatDefDate on every read; null until set.
   */
  private String virusDef = null;
  private String rebootReason = "";


  /**
   * Starts with empty client and agent records so the setters that write into them have a target.
   */
  public ClientDefaultViewObject() {
    client = new SemClient();
    agent = new SemAgent();
  }

  /**
   * Builds a new client record with a fresh GUID, the console's current domain, creation time and
   * timestamp from server time, USN 0 and the deleted flag cleared.
   */
  public ClientDefaultViewObject(String groupId, String name, String description, String domainName){
    client = new SemClient();
    client.setClientId(new GUIDGenerator().getGUIDString());
    client.setOptDomainId(Manager.getCurrentDomainId());
    client.setOptGroupId(groupId);
    client.setOptComputerName(name);
    client.setOptDescription(description);
    client.setOptComputerDomainName(domainName);
    client.setOptPolicyMode(POLICY_MODE);
    client.setOptCreationTime(TimeUtil.getServerTime());
    client.setOptCreator(0);
    client.setTimeStamp(TimeUtil.getServerTime());
    client.setUSN(0L);
    client.setDeleted(0);
  }     

  /**
   * Wraps an existing client record and pairs it with an empty agent record, which the agent
   * setters then fill.
   */
  public ClientDefaultViewObject(SemClient client) {
    super(client);
    agent = new SemAgent();
  }
 
  public SemAgent getAgent(){
    return this.agent;
  }

  @Override
  public void setValueAt(Object value, int index){
    switch(index){
      case COMPUTER_NAME:
        this.setName(((JLabelData)value).getText());
        break;
      case HEALTH_STATUS:
        this.setOnlineStatusEx(((Integer)value).intValue());
        break;
      case LOGON_NAME:
        this.setLoginName((String)value);
        break;
      case LAST_UPDATE:
        this.setAgentLastCheckin((Long)value);
        break;
      case VIRUS_DEF:
        this.setVirusDefinition((String)value);
        break;
      case POLICY_SERIAL:
        this.setPolicySerialNumber((String)value);
        break;
      case LAST_SCAN:
        this.setLastScanTime((String)value);
        break;
      case AV_STATUS:
        this.setAVStatus(Integer.parseInt(value.toString()));
        break;
      case FW_STATUS:
        this.setFirewallStatus(Integer.parseInt(value.toString()));
        break;
      case REBOOT_REQUIRED:
        this.setRebootRequired(Integer.parseInt(value.toString()));
        break;
      case DESCRIPTION:
        this.setDescription((String)value);
        break;
      case MAJORVERSION:
        this.setAgentVersionMajor((Integer)value);
        break;
    }
  }

  // The available columns depend on the licensed product edition
  @Override
  public Object getValueAt(int index){
	  Object ret = null;
	  
	  // For each shared index both mappings return the same value; they differ only in
	  // SECURITY_VA, which the SEPSB mapping returns as null.
	  if (LIC_OBJ.isSEPSBProduct()) {
		  ret = getSEPSBValueAt(index);
	  } else {
		  ret = getSEPEValueAt(index);
	  }
	  
    return ret;
  }

  public Object getSEPEValueAt(int index){
    switch(index){
      case COMPUTER_NAME:
        return new JLabelData(getName(), this.getIcon());
      case HEALTH_STATUS:
        return this.getHealthIcon();
      case LOGON_NAME:
        return this.getLoginName();
      case LAST_UPDATE:
        return  this.getAgentLastCheckin();
      case VIRUS_DEF:
        return this.getVirusDefinition();
      case POLICY_SERIAL:
        return this.getPolicySerialNumber();
      case LAST_SCAN:
        return this.getLastScanTime();
      case AV_STATUS:
        return this.getAVStatus();
      case FW_STATUS:
        return this.getFirewallStatus();
      case REBOOT_REQUIRED:
        // The localized yes or no is joined to the reboot reason with no separator, so with the
        // default empty reason only yes or no shows.
        return this.getRebootRequired() + this.getRebootReason();
      case DESCRIPTION:
        return this.getDescription();
      case SECURITY_VA:
          return getSecurityVA();
      case MAJORVERSION:
          return getAgentVersionMajor();      
      default:
        return null; 
    }
  }
  
  public Object getSEPSBValueAt(int index) {
	    switch(index){
	      case COMPUTER_NAME:
	        return new JLabelData(getName(), this.getIcon());
	      case HEALTH_STATUS:
	        return this.getHealthIcon();
	      case LOGON_NAME:
	        return this.getLoginName();
	      case LAST_UPDATE:
	        return  this.getAgentLastCheckin();
	      case VIRUS_DEF:
	        return this.getVirusDefinition();
	      case POLICY_SERIAL:
	        return this.getPolicySerialNumber();
	      case LAST_SCAN:
	        return this.getLastScanTime();
	      case AV_STATUS:
	        return this.getAVStatus();
	      case FW_STATUS:
	        return this.getFirewallStatus();
	      case REBOOT_REQUIRED:
	        return this.getRebootRequired() + this.getRebootReason();
	      case DESCRIPTION:
	        return this.getDescription();
	    
	      case MAJORVERSION:
	          return getAgentVersionMajor();      
	      default:
	        return null; 
	    }
  }

  @Override
  public Class<?> getValueTypeAt(int index){
    switch(index){
      case COMPUTER_NAME:
        return JLabelData.class;
      case HEALTH_STATUS:
        return JLabelData.class;
      case LOGON_NAME:
        return String.class;
      case LAST_UPDATE:
        return java.util.Date.class;
      case VIRUS_DEF:
        return String.class;
      case POLICY_SERIAL:
        return String.class;
      case LAST_SCAN:
        return java.util.Date.class;
      case AV_STATUS:
        return String.class;
      case FW_STATUS:
        return String.class;
      case REBOOT_REQUIRED:
        return String.class;
      case DESCRIPTION:
        return String.class;
      case SECURITY_VA:
          return JLabelData.class;
      case MAJORVERSION:
          return Integer.class;      
      default:
        return null;
    }
  }

  public void setComputerIp(String value){
    ipAddress = value;
  }

  public String getComputerIp(){
    return ipAddress;
  }

  public void setAgentLastCheckin(Long value){
    agent.setOptLastUpdateTime(value);
  }

  public void setAgentVersion(String value){
    agent.setOptAgentVersion(value);
  }

  public void setAgentDomainId(String value){
    agent.setOptDomainId(value);
  }

  public void setAgentGroupId(String value){
    agent.setOptGroupId(value);
  }

  public void setAgentGroupName(String value){
    groupName = value;
  }

  public void setPolicySerialNumber(String n){
    agent.setOptProfileSerialNo(n);
  }

  public void setRebootRequired(int i){
    bootRequired = i;
  }

  /**
   * Returns "" when the check-in time was never set or is not positive.
   */
  public String getAgentLastCheckin(){
    String time = "";
    // The null check must come first, because the later comparisons unbox the Long and would throw
    // on null.
    if (agent.getOptLastUpdateTime() != null && agent.getOptLastUpdateTime() > 0){
      try{
        Date d = new Date(agent.getOptLastUpdateTime().longValue());
        // This first pass formats a long date and short time in the JVM default time zone.
        time = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.SHORT).format(d);
      } catch(Exception ex){
        ex.printStackTrace();
      }
      // The second pass reformats in Utility.getLocalTimeZone() and replaces the first text; if it
      // throws, the default-zone text from the first pass is returned.
      if (agent.getOptLastUpdateTime() > 0){
        try{
          Date d = new Date(agent.getOptLastUpdateTime().longValue());
          DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.SHORT);
          df.setTimeZone(Utility.getLocalTimeZone());
          time = df.format(d);
        }catch(Exception ex){
          ex.printStackTrace();
        }
      }
    }
    return time;
  }

  public String getAgentVersion(){
    return agent.getOptAgentVersion();
  }

  public String getAgentDomainId(){
    return agent.getOptDomainId();
  }

  public String getAgentGroupId(){
    return agent.getOptGroupId();
  }

  public String getPolicySerialNumber(){
    return agent.getOptProfileSerialNo();
  }

  public String getRebootRequired(){
    // Any value other than 1, including 0 and 2, gives the localized no.
    if (bootRequired == 1)
      return MSGRES.getString("ClientStatusObject.yes");
    return MSGRES.getString("ClientStatusObject.no");
  }
 
  public String getAgentGroupName(){
    return groupName;
  }

  public String getLastScanTime(){
    return lastScan;
  }

  /**
   * Stores display text rather than the raw value: getLastScanTime returns this text unchanged,
   * and lastScan stays null until the first call.
   */
  public void setLastScanTime(String value){
    String time = "";
    try{
      long number = 0;
      try{
        // A null or non-numeric value throws NumberFormatException here and leaves number at 0, so
        // it falls to the not-scanned text.
        number = Long.parseLong(value);
      }catch(NumberFormatException nfe){
      }
      // Values below 60000 ms count as never scanned: "0" or "59999" give the notScanned text,
      // while "60000" is formatted as a long date and short time in the local zone.
      if (number >= 60000){
        Date d = new Date(number);
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.SHORT);
        df.setTimeZone(Utility.getLocalTimeZone());
        time = df.format(d);
      }else{
        time = MSGRES.getString("ClientTechnologyObject.notScanned");
      }
    }catch(Exception ex){
      // If formatting fails, lastScan becomes the empty string.
      ex.printStackTrace();
    }
    lastScan = time;
  }

  public String getAVStatus(){
    // The text comes from ClientTechnologyObject.getOPStatDesc, the same lookup the firewall
    // column uses.
    return ClientTechnologyObject.getOPStatDesc(avStatus);
  }

  public void setAVStatus(int i){
    this.avStatus = i;
  }

  public String getFirewallStatus(){
    return ClientTechnologyObject.getOPStatDesc(fwStatus);
  }

  public void setFirewallStatus(int n){
    this.fwStatus = n;
  }

  public String getVirusDefinition(){
    return formatDefDate(virusDef);
  }

  public void setVirusDefinition(String value){
    virusDef = value;
  }
  
  /**
   * @return the major version
   */
  @Override
  public Integer getAgentVersionMajor() {
      // Kept on the agent record rather than on this object, so it is also visible through
      // getAgent().
      return agent.getOptAgentVersionMajor();
  }

  @Override
  public void setAgentVersionMajor(Integer value) {
      agent.setOptAgentVersionMajor(value);
  }
  
  public void setRebootReason(String reason){
      rebootReason = reason;
  }
  
  public String getRebootReason(){
    return rebootReason;
  }
}
