/*
 * Holds one server's status report (identity, online state, health rating, resource usage,
 * per-second activity counts and free disk space) and converts it to and from an XML element named
 * ReServerInfo. Input arrives either from a SAX parse through initByAttributes or from a DOM
 * element through importFromElement. Both read the same attribute names, require ServerId and
 * Status, and turn the two enumerated attributes into Integer codes via setStatusValue and
 * setOptHealthStatusValue. Output goes either to a DOM element through exportToElement or straight
 * to a byte stream through doSerialize, and both run validate first. Every field setter refuses
 * changes once the object reports itself readonly.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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
 * The record is flat: placeSonObject and putTextContent ignore what the parser hands them, so only
 * attributes carry data into this class.
 */
public class ReServerInfo extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Status codes are 0 for ONLINE and 1 for OFFLINE, matching the case labels in getStatusValue.
	 */
	public static final Integer ONLINE = Integer.valueOf(0);
	public static final Integer OFFLINE = Integer.valueOf(1);
	/**
	 * Health codes 0 to 3 reuse the same numbers as the status codes, so GOOD equals ONLINE and
	 * POOR equals OFFLINE. Because Integer.valueOf caches small values, they are even the same
	 * instance. A code only has meaning together with the field that holds it.
	 */
	public static final Integer GOOD = Integer.valueOf(0);
	public static final Integer POOR = Integer.valueOf(1);
	public static final Integer CRITICAL = Integer.valueOf(2);
	public static final Integer UNKNOWN = Integer.valueOf(3);

	//Attributes
	private String  serverId;
	/**
	 * setStatus stores any Integer. getStatusValue, exportToElement and doSerialize throw
	 * ValidationException for anything other than 0 or 1.
	 */
	private Integer status;//ONLINE or OFFLINE.
	/**
	 * Null means the HealthStatus attribute is absent. Codes outside 0 to 3 can be stored through
	 * setOptHealthStatus but make getOptHealthStatusValue and both export paths fail.
	 */
	private Integer healthStatus;//GOOD,POOR,CRITICAL,UNKNOWN
	/**
	 * Free text, and the only field besides serverId that doSerialize passes through
	 * checkXMLContent, since every other value is a number or a fixed word.
	 */
	private String  healthReasons;
	/**
	 * Every field from here down is optional. Null means the attribute is omitted on export, and a
	 * missing attribute on import leaves the current value in place.
	 */
	private Integer cpuUsage;
	private Integer memoryUsage;
	private Integer physicalMemoryUsage;
	private Integer heartBeatPerSecond;
	private Integer profileDownloadPerSecond;
	private Integer idsDownloadPerSecond;
	private Integer learnedAppPerSecond;
	private Integer agentInfoUpdatePerSecond;
	private Integer agentSecurityLogPerSecond;
	private Integer agentSystemLogPerSecond;
	private Integer agentTrafficLogPerSecond;
	private Integer agentPacketLogPerSecond;
	private Integer agentBehaviorLogPerSecond;
	private Integer enforcerSystemLogPerSecond;
	private Integer enforcerTrafficLogPerSecond;
	private Integer enforcerClientLogPerSecond;
	/**
	 * The two disk-space fields are Long, so import accepts values above the Integer range, for
	 * example 5000000000, which the Integer fields above would reject.
	 */
	private Long freeSystemDiskSpace;
	private Long freeDataDiskSpace;

	/**
	 * Sets the inherited nameSpace, which doSerialize writes as the NameSpace attribute;
	 * exportToElement does not emit it.
	 */
	public ReServerInfo(){
		this.nameSpace="report";
	}
	/**
	 * Same word as the element tag that importFromElement checks and both export paths write.
	 */
	public String getObjectTypeName(){return "ReServerInfo";}
	public String getServerId(){return this.serverId;}
	public void setServerId(String value){
		// A readonly object rejects every change with java.lang.Error rather than a checked
		// exception, so callers catching Exception will not intercept it.
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.serverId=value;
	}
	public Integer getStatus(){return this.status;}
	/**
	 * Maps the stored code back to its attribute word, for example 1 becomes OFFLINE. A null
	 * status yields null rather than an exception.
	 */
	public String getStatusValue() throws ValidationException{
		if(this.status==null){return null;}
		String s=null;
		switch(status.intValue()){
			case 0:
				s="ONLINE";
				break;
			case 1:
				s="OFFLINE";
				break;
			// Reached when setStatus stored a code other than 0 or 1. For example, 7 gives the
			// message "invalid attribute value:7!".
			default:
				throw new ValidationException("ReServerInfo/Status: invalid attribute value:"+status.intValue()+"!");
		}
		return s;
	}
	/**
	 * Stores the raw code without checking it, unlike setStatusValue, which only accepts the two
	 * words.
	 */
	public void setStatus(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.status=value;
	}
	/**
	 * Matching is case-sensitive, so "online" fails, and so does null. Unlike
	 * setOptHealthStatusValue there is no null shortcut, so status cannot be cleared through this
	 * method.
	 */
	public void setStatusValue(String value) throws ValidationException{
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		// Assigns the shared constants, so the stored Integer is the same instance as ONLINE or
		// OFFLINE.
		if("ONLINE".equals(value)){this.status=ReServerInfo.ONLINE;}
		else if("OFFLINE".equals(value)){this.status=ReServerInfo.OFFLINE;}
		else{throw new ValidationException("ReServerInfo/Status: invalid attribute value:"+value+"!");}
	}
	public Integer getOptHealthStatus(){return this.healthStatus;}
	/**
	 * Same mapping as getStatusValue but over four codes: 0 GOOD, 1 POOR, 2 CRITICAL, 3 UNKNOWN.
	 * Null yields null.
	 */
	public String getOptHealthStatusValue() throws ValidationException{
		if(this.healthStatus==null){return null;}
		String s=null;
		switch(this.healthStatus.intValue()){
			case 0:
				s="GOOD";
				break;
			case 1:
				s="POOR";
				break;
			case 2:
				s="CRITICAL";
				break;
			case 3:
				s="UNKNOWN";
				break;
			default:
				throw new ValidationException("ReServerInfo/HealthStatus: invalid attribute value:"+healthStatus.intValue()+"!");
		}
		return s;
	}
	/**
	 * Accepts any Integer or null without checking it against the four health constants.
	 */
	public void setOptHealthStatus(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.healthStatus=value;
	}
	public void setOptHealthStatusValue(String value) throws ValidationException{
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		// Null clears the health status, so both export paths leave the HealthStatus attribute
		// out. The import paths never pass null here because they skip absent attributes first.
		if(value==null){this.healthStatus=null;return;}
		if("GOOD".equals(value)){this.healthStatus=ReServerInfo.GOOD;}
		else if("POOR".equals(value)){this.healthStatus=ReServerInfo.POOR;}
		else if("CRITICAL".equals(value)){this.healthStatus=ReServerInfo.CRITICAL;}
		else if("UNKNOWN".equals(value)){this.healthStatus=ReServerInfo.UNKNOWN;}
		else{throw new ValidationException("ReServerInfo/HealthStatus: invalid attribute value:"+value+"!");}

	}
	public String getOptHealthReasons(){return this.healthReasons;}
	public void setOptHealthReasons(String value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.healthReasons=value;
	}
	/**
	 * The numeric setters store any value, including negatives. No range check applies here, in
	 * validate or on import.
	 */
	public Integer getOptCpuUsage(){return this.cpuUsage;}
	public void setOptCpuUsage(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.cpuUsage=value;
	}
	public Integer getOptMemoryUsage(){return this.memoryUsage;}
	public void setOptMemoryUsage(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.memoryUsage=value;
	}
	public Integer getOptPhysicalMemoryUsage(){return this.physicalMemoryUsage;}
	public void setOptPhysicalMemoryUsage(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.physicalMemoryUsage=value;
	}
	public Integer getOptHeartBeatPerSecond(){return this.heartBeatPerSecond;}
	public void setOptHeartBeatPerSecond(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.heartBeatPerSecond=value;
	}
	public Integer getOptProfileDownloadPerSecond(){return this.profileDownloadPerSecond;}
	public void setOptProfileDownloadPerSecond(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.profileDownloadPerSecond=value;
	}
	public Integer getOptIdsDownloadPerSecond(){return this.idsDownloadPerSecond;}
	public void setOptIdsDownloadPerSecond(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.idsDownloadPerSecond=value;
	}
	public Integer getOptLearnedAppPerSecond(){return this.learnedAppPerSecond;}
	public void setOptLearnedAppPerSecond(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.learnedAppPerSecond=value;
	}
	public Integer getOptAgentInfoUpdatePerSecond(){return this.agentInfoUpdatePerSecond;}
	public void setOptAgentInfoUpdatePerSecond(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.agentInfoUpdatePerSecond=value;
	}
	public Integer getOptAgentSecurityLogPerSecond(){return this.agentSecurityLogPerSecond;}
	public void setOptAgentSecurityLogPerSecond(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.agentSecurityLogPerSecond=value;
	}
	public Integer getOptAgentSystemLogPerSecond(){return this.agentSystemLogPerSecond;}
	public void setOptAgentSystemLogPerSecond(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.agentSystemLogPerSecond=value;
	}
	public Integer getOptAgentTrafficLogPerSecond(){return this.agentTrafficLogPerSecond;}
	public void setOptAgentTrafficLogPerSecond(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.agentTrafficLogPerSecond=value;
	}
	public Integer getOptAgentPacketLogPerSecond(){return this.agentPacketLogPerSecond;}
	public void setOptAgentPacketLogPerSecond(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.agentPacketLogPerSecond=value;
	}
	public Integer getOptAgentBehaviorLogPerSecond(){return this.agentBehaviorLogPerSecond;}
	public void setOptAgentBehaviorLogPerSecond(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.agentBehaviorLogPerSecond=value;
	}
	public Integer getOptEnforcerSystemLogPerSecond(){return this.enforcerSystemLogPerSecond;}
	public void setOptEnforcerSystemLogPerSecond(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.enforcerSystemLogPerSecond=value;
	}
	public Integer getOptEnforcerTrafficLogPerSecond(){return this.enforcerTrafficLogPerSecond;}
	public void setOptEnforcerTrafficLogPerSecond(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.enforcerTrafficLogPerSecond=value;
	}
	public Integer getOptEnforcerClientLogPerSecond(){return this.enforcerClientLogPerSecond;}
	public void setOptEnforcerClientLogPerSecond(Integer value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.enforcerClientLogPerSecond=value;
	}
	public Long getOptFreeSystemDiskSpace(){return this.freeSystemDiskSpace;}
	public void setOptFreeSystemDiskSpace(Long value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.freeSystemDiskSpace=value;
	}
	public Long getOptFreeDataDiskSpace(){return this.freeDataDiskSpace;}
	public void setOptFreeDataDiskSpace(Long value){
		if(isReadonly()){throw new java.lang.Error("The schema object is got by readonly, can't be changed!");}
		this.freeDataDiskSpace=value;
	}
	public int getObjectType(){return 131078;}
	/**
	 * Checks only the two required attributes. An out-of-range status or health code passes here
	 * and fails later, when getStatusValue or getOptHealthStatusValue runs during export.
	 */
	public void validate() throws ValidationException{
		if(this.serverId==null){throw new ValidationException("ReServerInfo/ServerId: attribute is required!");}
		if(this.status==null){throw new ValidationException("ReServerInfo/Status: attribute is required!");}
	}

	/**
	 * Child objects delivered by the parser are dropped, so nothing parsed beneath a ReServerInfo
	 * element is kept by this class.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		return;
	}
	/**
	 * Text between the tags is likewise ignored.
	 */
	public void putTextContent(String tContent) throws SAXException{
		return;
	}
	/**
	 * Fills fields from the SAX attributes in a fixed order and stops at the first attribute that
	 * fails. Fields set before that attribute stay changed and those after it stay untouched.
	 * ValidationException and runtime failures are wrapped in SAXException to fit the parser
	 * callback. The readonly Error from setStatusValue or setOptHealthStatusValue is not an
	 * Exception, so it escapes unwrapped.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			// A missing ServerId or Status aborts the import with ValidationException, which the
			// outer catch turns into SAXException.
			String value=attris.getValue("ServerId");//Required
			if(value==null){throw new ValidationException("ReServerInfo/ServerId: attribute is required!");}else
			{this.serverId=value;}
			// The word passes through setStatusValue, so "ONLINE" becomes code 0, any other word
			// fails, and a readonly object throws Error here.
			value=attris.getValue("Status");//Required
			if(value==null){throw new ValidationException("ReServerInfo/Status: attribute is required!");}else
			{setStatusValue(value);}
			// Absent optional attributes keep whatever value the field already had; they are not
			// reset to null.
			value=attris.getValue("HealthStatus");//Optional
			if(value==null){/*Do nothing.*/}else
			{setOptHealthStatusValue(value);}
			value=attris.getValue("HealthReasons");//Optional
			if(value==null){/*Do nothing.*/}else
			{this.healthReasons=value;}
			// Each numeric attribute below repeats this block. Both inner catches build the same
			// message, so which one fires makes no difference to the result.
			value=attris.getValue("CpuUsage");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				// Integer.valueOf parses a decimal with an optional sign: "75" gives 75. "75%",
				// "7.5", an empty string or "2147483648" throw NumberFormatException, which
				// becomes a ValidationException naming the attribute and the value.
				try{this.cpuUsage=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/CpuUsage: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/CpuUsage: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("MemoryUsage");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.memoryUsage=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/MemoryUsage: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/MemoryUsage: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("PhysicalMemoryUsage");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.physicalMemoryUsage=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/PhysicalMemoryUsage: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/PhysicalMemoryUsage: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("HeartBeatPerSecond");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.heartBeatPerSecond=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/HeartBeatPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/HeartBeatPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("ProfileDownloadPerSecond");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.profileDownloadPerSecond=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("IdsDownloadPerSecond");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.idsDownloadPerSecond=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("LearnedAppPerSecond");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.learnedAppPerSecond=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/LearnedAppPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/LearnedAppPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("AgentInfoUpdatePerSecond");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.agentInfoUpdatePerSecond=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("AgentSecurityLogPerSecond");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.agentSecurityLogPerSecond=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("AgentSystemLogPerSecond");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.agentSystemLogPerSecond=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("AgentTrafficLogPerSecond");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.agentTrafficLogPerSecond=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("AgentPacketLogPerSecond");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.agentPacketLogPerSecond=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("AgentBehaviorLogPerSecond");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.agentBehaviorLogPerSecond=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("EnforcerSystemLogPerSecond");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.enforcerSystemLogPerSecond=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("EnforcerTrafficLogPerSecond");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.enforcerTrafficLogPerSecond=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("EnforcerClientLogPerSecond");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.enforcerClientLogPerSecond=Integer.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("FreeSystemDiskSpace");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				// Long parsing accepts values up to 9223372036854775807, so byte counts above the
				// Integer limit load without error.
				try{this.freeSystemDiskSpace=Long.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/FreeSystemDiskSpace: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/FreeSystemDiskSpace: invalid attribute value:"+value+"! "+e.getMessage());}
			}
			value=attris.getValue("FreeDataDiskSpace");//Optional
			if(value==null){/*Do nothing.*/}else
			{
				try{this.freeDataDiskSpace=Long.valueOf(value);}
				catch(RuntimeException e){throw new ValidationException("ReServerInfo/FreeDataDiskSpace: invalid attribute value:"+value+"! "+e.getMessage());}
				catch(Exception e){throw new ValidationException("ReServerInfo/FreeDataDiskSpace: invalid attribute value:"+value+"! "+e.getMessage());}
			}
		}
		catch(RuntimeException e){throw new SAXException(e);}
		catch(Exception e){throw new SAXException(e);}
	}
	/**
	 * Adds nothing to the inherited behaviour; the setters here consult isReadonly before every
	 * change.
	 */
	public void setReadonly(){
		super.setReadonly();
	}
	/**
	 * No cross-field checks are made, so this always returns normally.
	 */
	public void checkIntegrity() throws SAXException{
	}
	/**
	 * DOM counterpart of initByAttributes, with the same attribute order and required/optional
	 * rules. It throws ValidationException directly instead of wrapping it in SAXException.
	 */
	public void importFromElement(Element element) throws ValidationException{
		// Rejects an element with any other tag name before touching a field, so a mismatched
		// element leaves the object unchanged.
		if(!"ReServerInfo".equals(element.getNodeName())){
			throw new ValidationException("ReServerInfo: can't import element("+element.getNodeName()+")!");
		}
		// A null from XMLHelper.getAttribute is treated as absent, which is fatal for ServerId and
		// Status.
		String value=XMLHelper.getAttribute(element,"ServerId");//Required
		if(value==null){throw new ValidationException("ReServerInfo/ServerId: attribute is required!");}else
		{this.serverId=value;}
		value=XMLHelper.getAttribute(element,"Status");//Required
		if(value==null){throw new ValidationException("ReServerInfo/Status: attribute is required!");}else
		{setStatusValue(value);}
		// Health words go through the same setter as in the SAX path, so "critical" in lower case
		// fails.
		value=XMLHelper.getAttribute(element,"HealthStatus");//Optional
		if(value==null){/*Do nothing.*/}else
		{setOptHealthStatusValue(value);}
		value=XMLHelper.getAttribute(element,"HealthReasons");//Optional
		if(value==null){/*Do nothing.*/}else
		{this.healthReasons=value;}
		// Parsing works as in initByAttributes. A single catch of Exception covers
		// NumberFormatException here, since that is a RuntimeException.
		value=XMLHelper.getAttribute(element,"CpuUsage");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.cpuUsage=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/CpuUsage: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"MemoryUsage");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.memoryUsage=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/MemoryUsage: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"PhysicalMemoryUsage");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.physicalMemoryUsage=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/PhysicalMemoryUsage: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"HeartBeatPerSecond");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.heartBeatPerSecond=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/HeartBeatPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"ProfileDownloadPerSecond");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.profileDownloadPerSecond=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"IdsDownloadPerSecond");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.idsDownloadPerSecond=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"LearnedAppPerSecond");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.learnedAppPerSecond=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/LearnedAppPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"AgentInfoUpdatePerSecond");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.agentInfoUpdatePerSecond=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"AgentSecurityLogPerSecond");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.agentSecurityLogPerSecond=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"AgentSystemLogPerSecond");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.agentSystemLogPerSecond=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"AgentTrafficLogPerSecond");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.agentTrafficLogPerSecond=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"AgentPacketLogPerSecond");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.agentPacketLogPerSecond=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"AgentBehaviorLogPerSecond");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.agentBehaviorLogPerSecond=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"EnforcerSystemLogPerSecond");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.enforcerSystemLogPerSecond=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"EnforcerTrafficLogPerSecond");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.enforcerTrafficLogPerSecond=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"EnforcerClientLogPerSecond");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.enforcerClientLogPerSecond=Integer.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		// Long parse, accepting the same range as the SAX path.
		value=XMLHelper.getAttribute(element,"FreeSystemDiskSpace");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.freeSystemDiskSpace=Long.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/FreeSystemDiskSpace: invalid attribute value:"+value+"! "+e.getMessage());}
		}
		value=XMLHelper.getAttribute(element,"FreeDataDiskSpace");//Optional
		if(value==null){/*Do nothing.*/}else
		{
			try{this.freeDataDiskSpace=Long.valueOf(value);}
			catch(Exception e){throw new ValidationException("ReServerInfo/FreeDataDiskSpace: invalid attribute value:"+value+"! "+e.getMessage());}
		}
	}
	/**
	 * Builds a DOM element from the fields. Validating first means ServerId and Status are present
	 * in every element this returns.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element=doc.createElement("ReServerInfo");
		if(this.serverId!=null){element.setAttribute("ServerId",this.serverId);}
		// getStatusValue can still throw here when the stored code is neither 0 nor 1, since
		// validate only checks for null.
		if(this.status!=null){element.setAttribute("Status",getStatusValue());}
		// Likewise, a health code outside 0 to 3 throws from getOptHealthStatusValue.
		if(this.healthStatus!=null){element.setAttribute("HealthStatus",getOptHealthStatusValue());}
		if(this.healthReasons!=null){element.setAttribute("HealthReasons",this.healthReasons);}
		// Numbers are written with toString, so 75 becomes "75" and a negative keeps its minus
		// sign, which both import paths parse back to the same value.
		if(this.cpuUsage!=null){element.setAttribute("CpuUsage",this.cpuUsage.toString());}
		if(this.memoryUsage!=null){element.setAttribute("MemoryUsage",this.memoryUsage.toString());}
		if(this.physicalMemoryUsage!=null){element.setAttribute("PhysicalMemoryUsage",this.physicalMemoryUsage.toString());}
		if(this.heartBeatPerSecond!=null){element.setAttribute("HeartBeatPerSecond",this.heartBeatPerSecond.toString());}
		if(this.profileDownloadPerSecond!=null){element.setAttribute("ProfileDownloadPerSecond",this.profileDownloadPerSecond.toString());}
		if(this.idsDownloadPerSecond!=null){element.setAttribute("IdsDownloadPerSecond",this.idsDownloadPerSecond.toString());}
		if(this.learnedAppPerSecond!=null){element.setAttribute("LearnedAppPerSecond",this.learnedAppPerSecond.toString());}
		if(this.agentInfoUpdatePerSecond!=null){element.setAttribute("AgentInfoUpdatePerSecond",this.agentInfoUpdatePerSecond.toString());}
		if(this.agentSecurityLogPerSecond!=null){element.setAttribute("AgentSecurityLogPerSecond",this.agentSecurityLogPerSecond.toString());}
		if(this.agentSystemLogPerSecond!=null){element.setAttribute("AgentSystemLogPerSecond",this.agentSystemLogPerSecond.toString());}
		if(this.agentTrafficLogPerSecond!=null){element.setAttribute("AgentTrafficLogPerSecond",this.agentTrafficLogPerSecond.toString());}
		if(this.agentPacketLogPerSecond!=null){element.setAttribute("AgentPacketLogPerSecond",this.agentPacketLogPerSecond.toString());}
		if(this.agentBehaviorLogPerSecond!=null){element.setAttribute("AgentBehaviorLogPerSecond",this.agentBehaviorLogPerSecond.toString());}
		if(this.enforcerSystemLogPerSecond!=null){element.setAttribute("EnforcerSystemLogPerSecond",this.enforcerSystemLogPerSecond.toString());}
		if(this.enforcerTrafficLogPerSecond!=null){element.setAttribute("EnforcerTrafficLogPerSecond",this.enforcerTrafficLogPerSecond.toString());}
		if(this.enforcerClientLogPerSecond!=null){element.setAttribute("EnforcerClientLogPerSecond",this.enforcerClientLogPerSecond.toString());}
		if(this.freeSystemDiskSpace!=null){element.setAttribute("FreeSystemDiskSpace",this.freeSystemDiskSpace.toString());}
		if(this.freeDataDiskSpace!=null){element.setAttribute("FreeDataDiskSpace",this.freeDataDiskSpace.toString());}
		// Appends the inherited children in list order. Each must implement Transportable, or the
		// cast throws ClassCastException.
		Vector<?> v=getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	/**
	 * Streams the element as UTF-8 text without building a DOM. The start tag and attributes are
	 * assembled in a StringBuffer, then children are serialized in order, and the element is
	 * closed either as empty or with an end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
			// validate runs before any byte is written, so a missing ServerId or Status leaves the
			// stream untouched.
			validate();
			StringBuffer strAttrs=new StringBuffer();
			strAttrs.append("<ReServerInfo ");
			// checkXMLContent is applied only to the two free-text attributes. The numeric and
			// enumerated values consist of digits, a minus sign or fixed upper-case words.
			if(this.serverId!=null){strAttrs.append("ServerId=\"").append(AbstractSchema.checkXMLContent(this.serverId)).append("\" ");}
			if(this.status!=null){strAttrs.append("Status=\"").append(getStatusValue()).append("\" ");}
			if(this.healthStatus!=null){strAttrs.append("HealthStatus=\"").append(getOptHealthStatusValue()).append("\" ");}
			if(this.healthReasons!=null){strAttrs.append("HealthReasons=\"").append(AbstractSchema.checkXMLContent(this.healthReasons)).append("\" ");}
			if(this.cpuUsage!=null){strAttrs.append("CpuUsage=\"").append(this.cpuUsage.toString()).append("\" ");}
			if(this.memoryUsage!=null){strAttrs.append("MemoryUsage=\"").append(this.memoryUsage.toString()).append("\" ");}
			if(this.physicalMemoryUsage!=null){strAttrs.append("PhysicalMemoryUsage=\"").append(this.physicalMemoryUsage.toString()).append("\" ");}
			if(this.heartBeatPerSecond!=null){strAttrs.append("HeartBeatPerSecond=\"").append(this.heartBeatPerSecond.toString()).append("\" ");}
			if(this.profileDownloadPerSecond!=null){strAttrs.append("ProfileDownloadPerSecond=\"").append(this.profileDownloadPerSecond.toString()).append("\" ");}
			if(this.idsDownloadPerSecond!=null){strAttrs.append("IdsDownloadPerSecond=\"").append(this.idsDownloadPerSecond.toString()).append("\" ");}
			if(this.learnedAppPerSecond!=null){strAttrs.append("LearnedAppPerSecond=\"").append(this.learnedAppPerSecond.toString()).append("\" ");}
			if(this.agentInfoUpdatePerSecond!=null){strAttrs.append("AgentInfoUpdatePerSecond=\"").append(this.agentInfoUpdatePerSecond.toString()).append("\" ");}
			if(this.agentSecurityLogPerSecond!=null){strAttrs.append("AgentSecurityLogPerSecond=\"").append(this.agentSecurityLogPerSecond.toString()).append("\" ");}
			if(this.agentSystemLogPerSecond!=null){strAttrs.append("AgentSystemLogPerSecond=\"").append(this.agentSystemLogPerSecond.toString()).append("\" ");}
			if(this.agentTrafficLogPerSecond!=null){strAttrs.append("AgentTrafficLogPerSecond=\"").append(this.agentTrafficLogPerSecond.toString()).append("\" ");}
			if(this.agentPacketLogPerSecond!=null){strAttrs.append("AgentPacketLogPerSecond=\"").append(this.agentPacketLogPerSecond.toString()).append("\" ");}
			if(this.agentBehaviorLogPerSecond!=null){strAttrs.append("AgentBehaviorLogPerSecond=\"").append(this.agentBehaviorLogPerSecond.toString()).append("\" ");}
			if(this.enforcerSystemLogPerSecond!=null){strAttrs.append("EnforcerSystemLogPerSecond=\"").append(this.enforcerSystemLogPerSecond.toString()).append("\" ");}
			if(this.enforcerTrafficLogPerSecond!=null){strAttrs.append("EnforcerTrafficLogPerSecond=\"").append(this.enforcerTrafficLogPerSecond.toString()).append("\" ");}
			if(this.enforcerClientLogPerSecond!=null){strAttrs.append("EnforcerClientLogPerSecond=\"").append(this.enforcerClientLogPerSecond.toString()).append("\" ");}
			if(this.freeSystemDiskSpace!=null){strAttrs.append("FreeSystemDiskSpace=\"").append(this.freeSystemDiskSpace.toString()).append("\" ");}
			if(this.freeDataDiskSpace!=null){strAttrs.append("FreeDataDiskSpace=\"").append(this.freeDataDiskSpace.toString()).append("\" ");}
			// NameSpace is appended last and only when non-blank. The constructor's "report"
			// normally makes it present, so a minimal result is <ReServerInfo ServerId="s1"
			// Status="ONLINE" NameSpace="report"/>.
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0){strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");}
			// trim drops the trailing space left after the last attribute, so the tag text is
			// followed directly by '>' or '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether '>' has been written, which decides between the self-closing form
			// and the end-tag form.
			boolean closed=false;
			Vector<?> v=getChildren();
			int cNum=v.size();
			// With no children the element is written self-closing. With one or more, '>' is
			// written and each child appends its own XML right after it.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</ReServerInfo>".getBytes("UTF-8"));
			}
		}
		catch(IOException e){
			// I/O failures surface as ValidationException carrying only the message text, and any
			// bytes already written remain in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
