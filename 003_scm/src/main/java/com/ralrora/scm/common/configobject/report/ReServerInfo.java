/*
 * Holds one server's status report and converts it to and from XML. The report has a required
 * server id and online/offline code, an optional health code with reasons, and optional usage,
 * per-second and disk-space numbers. Data comes in through SAX attributes (initByAttributes) or a
 * DOM element (importFromElement). Both parse every attribute by the same rules and require
 * ServerId and Status. It goes out through exportToElement, which builds a DOM element, or
 * doSerialize, which writes XML text straight to a stream. The two enumerated attributes are
 * stored as Integer codes and mapped to and from their names by the ...Value accessors, so an
 * export fails with ValidationException when a code outside the known set was stored through an
 * Integer setter. Every setter throws an Error once isReadonly() reports true, while the import
 * methods assign most fields directly.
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

/**ReServerInfo*/
 public class ReServerInfo extends ConfigObject {

	/* attributes */
	public static final Integer	ONLINE = Integer.valueOf(0);
	/**
	 * Status codes: getStatusValue and setStatusValue map exactly the numbers 0 and 1 to and from
	 * the names ONLINE and OFFLINE.
	 */
	public static final Integer	OFFLINE = Integer.valueOf(1);
	/**
	 * Health codes reuse 0 and 1, so GOOD equals ONLINE and POOR equals OFFLINE under equals();
	 * the field a code is stored in, not its value, tells which set it belongs to.
	 */
	public static final Integer	GOOD = Integer.valueOf(0);
	public static final Integer	POOR = Integer.valueOf(1);
	public static final Integer	CRITICAL = Integer.valueOf(2);
	/**
	 * UNKNOWN is the highest health code, 3; getOptHealthStatusValue rejects any code above it or
	 * below GOOD.
	 */
	public static final Integer	UNKNOWN = Integer.valueOf(3);

	/* constructor */
	public ReServerInfo() {
		super();
		// No import path sets this value. doSerialize writes it as a NameSpace attribute whenever
		// it is non-blank, so a fresh instance serializes with NameSpace="report".
		this.nameSpace = "report";
	}

	/* object type name */
	public String getObjectTypeName() {
		// The same string is the element tag checked by importFromElement and written by
		// exportToElement and doSerialize.
		return "ReServerInfo";
	}

	/** get 'ServerId' attribute value. */
	public String getServerId() {
		return this.serverId;
	}

	/** set 'ServerId' attribute value. */
	public void setServerId(String value) {
		// Every setter starts with this guard. It throws Error rather than a checked exception, so
		// code that catches only Exception, such as initByAttributes, does not intercept it.
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		// Null is accepted here; only validate, which runs before each export, rejects a missing
		// id.
		serverId = value;
	}

	/** get 'Status' attribute value. */
  public Integer getStatus() {
	  return this.status;
  }

	/** get 'Status' attribute value( string value). */
  public String getStatusValue() throws ValidationException {
		// An unset status yields null rather than an exception; only a stored code other than 0 or
		// 1 fails.
		if (this.status == null)
			return null;
		String s=null;
		// Example: a status of Integer.valueOf(1) returns "OFFLINE", while a status of 2 stored
		// through setStatus(Integer) reaches the default branch and throws.
		switch (this.status.intValue()) {
		case 0:
			s = "ONLINE";
			break;
		case 1:
			s = "OFFLINE";
			break;
		default:
			throw new ValidationException("ReServerInfo/Status: invalid attribute value:"+this.status.intValue()+"!");
		}
		return s;
  }

	/** set 'Status' attribute value. */
  public void setStatus(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  // No range check is made, so any Integer, including a code the name mapping does not know,
	  // is stored as given and only fails when an export converts it to a name.
	  status=value;
  }

	/** set 'Status' attribute value( string value). */
	public void setStatusValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		// Matching is exact and case-sensitive. "online" and a null value both fall through to the
		// exception, so unlike the health setter this one cannot clear the field.
		if ("ONLINE".equals(value))
			status = ONLINE;
		else if ("OFFLINE".equals(value))
			status = OFFLINE;
		else {
			throw new ValidationException("ReServerInfo/Status: invalid attribute value:"+value+"!");
		}
	}

	/** get 'HealthStatus' attribute value. */
  public Integer getOptHealthStatus() {
	  return this.healthStatus;
  }

	/** get 'HealthStatus' attribute value( string value). */
  public String getOptHealthStatusValue() throws ValidationException {
		// Null returns null, so exports can skip an absent health status; codes 0 to 3 map to
		// their names and any other code throws.
		if (this.healthStatus == null)
			return null;
		String s=null;
		switch (this.healthStatus.intValue()) {
		case 0:
			s = "GOOD";
			break;
		case 1:
			s = "POOR";
			break;
		case 2:
			s = "CRITICAL";
			break;
		case 3:
			s = "UNKNOWN";
			break;
		default:
			throw new ValidationException("ReServerInfo/HealthStatus: invalid attribute value:"+this.healthStatus.intValue()+"!");
		}
		return s;
  }

	/** set 'HealthStatus' attribute value. */
  public void setOptHealthStatus(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  // Like setStatus, this stores any Integer unchecked; a value outside 0 to 3 only fails
	  // later, when an export turns it into a name.
	  healthStatus=value;
  }

	/** set 'HealthStatus' attribute value( string value). */
	public void setOptHealthStatusValue(String value)
			throws ValidationException {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		// A null name clears the field, so the optional attribute can be removed. The import
		// methods never pass null here because they skip absent attributes first.
		if (value==null) {
			healthStatus = null;
			return;
		}
		// Names are matched case-sensitively, and each one maps to its shared constant, so the
		// stored object is one of GOOD, POOR, CRITICAL or UNKNOWN.
		if ("GOOD".equals(value))
			healthStatus = GOOD;
		else if ("POOR".equals(value))
			healthStatus = POOR;
		else if ("CRITICAL".equals(value))
			healthStatus = CRITICAL;
		else if ("UNKNOWN".equals(value))
			healthStatus = UNKNOWN;
		else {
			throw new ValidationException("ReServerInfo/HealthStatus: invalid attribute value:"+value+"!");
		}
	}

	/** get 'HealthReasons' attribute value. */
  public String getOptHealthReasons() {
	  return this.healthReasons;
  }

	/** set 'HealthReasons' attribute value. */
  public void setOptHealthReasons(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  // Free text with no checks. doSerialize escapes it with checkXMLContent, while
	  // exportToElement passes it to the DOM as it is.
	  this.healthReasons=value;
  }

	/** get 'CpuUsage' attribute value. */
  public Integer getOptCpuUsage() {
	  return this.cpuUsage;
  }

	/** set 'CpuUsage' attribute value. */
  public void setOptCpuUsage(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  // The usage values and the per-second rates below are stored unchecked: any int, negatives
	  // included, is accepted and later written back in its decimal form.
	  cpuUsage=value;
  }

	/** get 'MemoryUsage' attribute value. */
  public Integer getOptMemoryUsage() {
	  return this.memoryUsage;
  }

	/** set 'MemoryUsage' attribute value. */
  public void setOptMemoryUsage(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  this.memoryUsage=value;
  }

	/** get 'PhysicalMemoryUsage' attribute value. */
  public Integer getOptPhysicalMemoryUsage() {
	  return this.physicalMemoryUsage;
  }

	/** set 'PhysicalMemoryUsage' attribute value. */
  public void setOptPhysicalMemoryUsage(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  physicalMemoryUsage=value;
  }

	/** get 'HeartBeatPerSecond' attribute value. */
  public Integer getOptHeartBeatPerSecond() {
	  return this.heartBeatPerSecond;
  }

	/** set 'HeartBeatPerSecond' attribute value. */
  public void setOptHeartBeatPerSecond(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  heartBeatPerSecond=value;
  }

	/** get 'ProfileDownloadPerSecond' attribute value. */
  public Integer getOptProfileDownloadPerSecond() {
	  return this.profileDownloadPerSecond;
  }

	/** set 'ProfileDownloadPerSecond' attribute value. */
  public void setOptProfileDownloadPerSecond(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  profileDownloadPerSecond=value;
  }

	/** get 'IdsDownloadPerSecond' attribute value. */
  public Integer getOptIdsDownloadPerSecond() {
	  return this.idsDownloadPerSecond;
  }

	/** set 'IdsDownloadPerSecond' attribute value. */
  public void setOptIdsDownloadPerSecond(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  idsDownloadPerSecond=value;
  }

	/** get 'LearnedAppPerSecond' attribute value. */
  public Integer getOptLearnedAppPerSecond() {
	  return this.learnedAppPerSecond;
  }

	/** set 'LearnedAppPerSecond' attribute value. */
  public void setOptLearnedAppPerSecond(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  learnedAppPerSecond=value;
  }

	/** get 'AgentInfoUpdatePerSecond' attribute value. */
  public Integer getOptAgentInfoUpdatePerSecond() {
	  return this.agentInfoUpdatePerSecond;
  }

	/** set 'AgentInfoUpdatePerSecond' attribute value. */
  public void setOptAgentInfoUpdatePerSecond(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  agentInfoUpdatePerSecond=value;
  }

	/** get 'AgentSecurityLogPerSecond' attribute value. */
  public Integer getOptAgentSecurityLogPerSecond() {
	  return this.agentSecurityLogPerSecond;
  }

	/** set 'AgentSecurityLogPerSecond' attribute value. */
  public void setOptAgentSecurityLogPerSecond(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  agentSecurityLogPerSecond=value;
  }

	/** get 'AgentSystemLogPerSecond' attribute value. */
  public Integer getOptAgentSystemLogPerSecond() {
	  return this.agentSystemLogPerSecond;
  }

	/** set 'AgentSystemLogPerSecond' attribute value. */
  public void setOptAgentSystemLogPerSecond(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  agentSystemLogPerSecond=value;
  }

	/** get 'AgentTrafficLogPerSecond' attribute value. */
  public Integer getOptAgentTrafficLogPerSecond() {
	  return this.agentTrafficLogPerSecond;
  }

	/** set 'AgentTrafficLogPerSecond' attribute value. */
  public void setOptAgentTrafficLogPerSecond(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  agentTrafficLogPerSecond=value;
  }

	/** get 'AgentPacketLogPerSecond' attribute value. */
  public Integer getOptAgentPacketLogPerSecond() {
	  return this.agentPacketLogPerSecond;
  }

	/** set 'AgentPacketLogPerSecond' attribute value. */
  public void setOptAgentPacketLogPerSecond(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  agentPacketLogPerSecond=value;
  }

	/** get 'AgentBehaviorLogPerSecond' attribute value. */
  public Integer getOptAgentBehaviorLogPerSecond() {
	  return this.agentBehaviorLogPerSecond;
  }

	/** set 'AgentBehaviorLogPerSecond' attribute value. */
  public void setOptAgentBehaviorLogPerSecond(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  agentBehaviorLogPerSecond=value;
  }

	/** get 'EnforcerSystemLogPerSecond' attribute value. */
  public Integer getOptEnforcerSystemLogPerSecond() {
	  return this.enforcerSystemLogPerSecond;
  }

	/** set 'EnforcerSystemLogPerSecond' attribute value. */
  public void setOptEnforcerSystemLogPerSecond(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  enforcerSystemLogPerSecond=value;
  }

	/** get 'EnforcerTrafficLogPerSecond' attribute value. */
  public Integer getOptEnforcerTrafficLogPerSecond() {
	  return this.enforcerTrafficLogPerSecond;
  }

	/** set 'EnforcerTrafficLogPerSecond' attribute value. */
  public void setOptEnforcerTrafficLogPerSecond(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  enforcerTrafficLogPerSecond=value;
  }

	/** get 'EnforcerClientLogPerSecond' attribute value. */
  public Integer getOptEnforcerClientLogPerSecond() {
	  return this.enforcerClientLogPerSecond;
  }

	/** set 'EnforcerClientLogPerSecond' attribute value. */
  public void setOptEnforcerClientLogPerSecond(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  enforcerClientLogPerSecond=value;
  }

	/** get 'FreeSystemDiskSpace' attribute value. */
  public Long getOptFreeSystemDiskSpace() {
	  return this.freeSystemDiskSpace;
  }

	/** set 'FreeSystemDiskSpace' attribute value. */
  public void setOptFreeSystemDiskSpace(Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  // The two disk-space fields are Long, not Integer, so their imports parse with Long and
	  // accept values beyond the int range.
	  freeSystemDiskSpace=value;
  }

	/** get 'FreeDataDiskSpace' attribute value. */
  public Long getOptFreeDataDiskSpace() {
	  return this.freeDataDiskSpace;
  }

	/** set 'FreeDataDiskSpace' attribute value. */
  public void setOptFreeDataDiskSpace(Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
	  freeDataDiskSpace=value;
  }

	public int getObjectType() {
		// Returns a fixed numeric type code, separate from the name returned by getObjectTypeName.
		return 131078;
	}

	/***validate***/
	public void validate() throws ValidationException {

		// Only these two attributes are required; every other field may stay null and is then left
		// out of each export. ServerId is checked first, so an object missing both reports the
		// ServerId error.
		if (serverId==null)
			throw new ValidationException(
					"ReServerInfo/ServerId: attribute is required!");
		if (status==null)
			throw new ValidationException(
					"ReServerInfo/Status: attribute is required!");
	}

	/** place SonObject */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}

	/** put text content */
	public void putTextContent(String tContent) throws SAXException {

	}

	/** init the object by xml attributes */
	public void initByAttributes(Attributes attris)  throws SAXException
	{
		// Each failure inside this block, ValidationException or any other Exception, is caught
		// below and rethrown wrapped in a SAXException, so callers on the SAX path see one
		// exception type.
		try {
			String value;
		// ServerId is assigned directly, bypassing the read-only guard in setServerId.
		value = attris.getValue("ServerId");
		if (value==null)
			throw new ValidationException(
					"ReServerInfo/ServerId: attribute is required!");
		serverId=value;
		// Status goes through setStatusValue, so an unknown name throws ValidationException, and a
		// read-only object throws an Error that the catch(Exception) below does not intercept.
		value = attris.getValue("Status");
		if (value==null)
			throw new ValidationException(
					"ReServerInfo/Status: attribute is required!");
		setStatusValue(value);
		value = attris.getValue("HealthStatus");
		// An absent optional attribute leaves its field untouched rather than clearing it, so an
		// object filled twice keeps earlier values for attributes the second input omits.
		if (value!=null) {
			setOptHealthStatusValue(value);
		}
		value = attris.getValue("HealthReasons");
		if (value!=null) {
			this.healthReasons=value;
		}
		value = attris.getValue("CpuUsage");
		if (value!=null) {
			try {
				// new Integer(String) parses a signed decimal. Text such as "12%", an empty string
				// or "3000000000" (above Integer.MAX_VALUE) throws NumberFormatException, which is
				// reported as a ValidationException naming the attribute and the rejected value.
				cpuUsage=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/CpuUsage: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("MemoryUsage");
		if (value!=null) {
			try {
				memoryUsage=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/MemoryUsage: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("PhysicalMemoryUsage");
		if (value!=null) {
			try {
				physicalMemoryUsage=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/PhysicalMemoryUsage: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("HeartBeatPerSecond");
		if (value!=null) {
			try {
				heartBeatPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/HeartBeatPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("ProfileDownloadPerSecond");
		if (value!=null) {
			try {
				profileDownloadPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("IdsDownloadPerSecond");
		if (value!=null) {
			try {
				idsDownloadPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("LearnedAppPerSecond");
		if (value!=null) {
			try {
				learnedAppPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/LearnedAppPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("AgentInfoUpdatePerSecond");
		if (value!=null) {
			try {
				agentInfoUpdatePerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("AgentSecurityLogPerSecond");
		if (value!=null) {
			try {
				agentSecurityLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("AgentSystemLogPerSecond");
		if (value!=null) {
			try {
				agentSystemLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("AgentTrafficLogPerSecond");
		if (value!=null) {
			try {
				agentTrafficLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("AgentPacketLogPerSecond");
		if (value!=null) {
			try {
				agentPacketLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("AgentBehaviorLogPerSecond");
		if (value!=null) {
			try {
				agentBehaviorLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("EnforcerSystemLogPerSecond");
		if (value!=null) {
			try {
				enforcerSystemLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("EnforcerTrafficLogPerSecond");
		if (value!=null) {
			try {
				enforcerTrafficLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("EnforcerClientLogPerSecond");
		if (value!=null) {
			try {
				enforcerClientLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("FreeSystemDiskSpace");
		if (value!=null) {
			try {
				// Disk space parses as Long, so a value such as 3000000000 is accepted here where
				// the int fields would reject it.
				freeSystemDiskSpace=new Long(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/FreeSystemDiskSpace: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = attris.getValue("FreeDataDiskSpace");
		if (value!=null) {
			try {
				freeDataDiskSpace=new Long(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/FreeDataDiskSpace: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		}
		catch (Exception e) {
			// The original exception stays the cause of the SAXException, so its type and message
			// remain available to the handler.
			throw new SAXException(e);
		}
	}

	/** setReadonly */
	public void setReadonly() {
		// Only delegates to the superclass, with no extra handling for the fields of this class.
		super.setReadonly();
	}
	
	/** checkIntegrity */
	public void checkIntegrity() throws SAXException
	{
	}

	/***importFromElement***/
	public void importFromElement(Element element) throws ValidationException {

		// The element's own tag must be exactly ReServerInfo; any other element is refused before
		// a single field changes.
		if (!"ReServerInfo".equals(element.getNodeName()))
			throw new ValidationException(
					"ReServerInfo: can't import element("+element.getNodeName()+")!");
		// Parses the same attributes, in the same order and by the same rules, as
		// initByAttributes, but throws ValidationException directly instead of wrapping it in
		// SAXException.
		String value;
		// A null result is treated as an absent attribute; ServerId and Status must be present,
		// and the rest are optional.
		value = XMLHelper.getAttribute(element, "ServerId");
		if (value==null)
			throw new ValidationException(
					"ReServerInfo/ServerId: attribute is required!");
		serverId=value;
		value = XMLHelper.getAttribute(element, "Status");
		if (value==null)
			throw new ValidationException(
					"ReServerInfo/Status: attribute is required!");
		setStatusValue(value);
		value = XMLHelper.getAttribute(element, "HealthStatus");
		if (value!=null) {
			setOptHealthStatusValue(value);
		}
		value = XMLHelper.getAttribute(element, "HealthReasons");
		if (value!=null) {
			this.healthReasons=value;
		}
		value = XMLHelper.getAttribute(element, "CpuUsage");
		if (value!=null) {
			try {
				// A parse failure is rethrown as ValidationException carrying the rejected text
				// and the parser's message. Fields assigned before the failure keep their new
				// values, so a failed import can leave the object partly updated.
				cpuUsage=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/CpuUsage: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MemoryUsage");
		if (value!=null) {
			try {
				memoryUsage=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/MemoryUsage: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "PhysicalMemoryUsage");
		if (value!=null) {
			try {
				physicalMemoryUsage=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/PhysicalMemoryUsage: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "HeartBeatPerSecond");
		if (value!=null) {
			try {
				heartBeatPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/HeartBeatPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "ProfileDownloadPerSecond");
		if (value!=null) {
			try {
				profileDownloadPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/ProfileDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "IdsDownloadPerSecond");
		if (value!=null) {
			try {
				idsDownloadPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/IdsDownloadPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "LearnedAppPerSecond");
		if (value!=null) {
			try {
				learnedAppPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/LearnedAppPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AgentInfoUpdatePerSecond");
		if (value!=null) {
			try {
				agentInfoUpdatePerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/AgentInfoUpdatePerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AgentSecurityLogPerSecond");
		if (value!=null) {
			try {
				agentSecurityLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/AgentSecurityLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AgentSystemLogPerSecond");
		if (value!=null) {
			try {
				agentSystemLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/AgentSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AgentTrafficLogPerSecond");
		if (value!=null) {
			try {
				agentTrafficLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/AgentTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AgentPacketLogPerSecond");
		if (value!=null) {
			try {
				agentPacketLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/AgentPacketLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AgentBehaviorLogPerSecond");
		if (value!=null) {
			try {
				agentBehaviorLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/AgentBehaviorLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "EnforcerSystemLogPerSecond");
		if (value!=null) {
			try {
				enforcerSystemLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/EnforcerSystemLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "EnforcerTrafficLogPerSecond");
		if (value!=null) {
			try {
				enforcerTrafficLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/EnforcerTrafficLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "EnforcerClientLogPerSecond");
		if (value!=null) {
			try {
				enforcerClientLogPerSecond=new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/EnforcerClientLogPerSecond: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "FreeSystemDiskSpace");
		if (value!=null) {
			try {
				// As in initByAttributes, the disk-space attributes use Long, so their valid range
				// is wider than that of the counters above.
				freeSystemDiskSpace=new Long(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/FreeSystemDiskSpace: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "FreeDataDiskSpace");
		if (value!=null) {
			try {
				freeDataDiskSpace=new Long(value);
			} catch (Exception e) {
				throw new ValidationException("ReServerInfo/FreeDataDiskSpace: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		}

	/***exportToElement***/
	public Element exportToElement(Document doc) throws ValidationException {

		// Validation runs first, so an object without ServerId or Status throws before any element
		// is created, and the null checks for those two attributes below always pass.
		validate();
		// Attributes are added only for non-null fields, and numbers are written with toString, so
		// 42 becomes "42". Unlike doSerialize, this method adds no NameSpace attribute.
		Element element = doc.createElement("ReServerInfo");
		if (serverId!=null)
			element.setAttribute("ServerId", serverId);
		if (status!=null)
			element.setAttribute("Status", this.getStatusValue());
		if (healthStatus!=null)
			element.setAttribute("HealthStatus", this.getOptHealthStatusValue());
		if (healthReasons!=null)
			element.setAttribute("HealthReasons", this.healthReasons);
		if (cpuUsage!=null)
			element.setAttribute("CpuUsage", this.cpuUsage.toString());
		if (memoryUsage!=null)
			element.setAttribute("MemoryUsage", this.memoryUsage.toString());
		if (physicalMemoryUsage!=null)
			element.setAttribute("PhysicalMemoryUsage", this.physicalMemoryUsage.toString());
		if (heartBeatPerSecond!=null)
			element.setAttribute("HeartBeatPerSecond", this.heartBeatPerSecond.toString());
		if (profileDownloadPerSecond!=null)
			element.setAttribute("ProfileDownloadPerSecond", this.profileDownloadPerSecond.toString());
		if (idsDownloadPerSecond!=null)
			element.setAttribute("IdsDownloadPerSecond", this.idsDownloadPerSecond.toString());
		if (learnedAppPerSecond!=null)
			element.setAttribute("LearnedAppPerSecond", this.learnedAppPerSecond.toString());
		if (agentInfoUpdatePerSecond!=null)
			element.setAttribute("AgentInfoUpdatePerSecond", this.agentInfoUpdatePerSecond.toString());
		if (agentSecurityLogPerSecond!=null)
			element.setAttribute("AgentSecurityLogPerSecond", this.agentSecurityLogPerSecond.toString());
		if (agentSystemLogPerSecond!=null)
			element.setAttribute("AgentSystemLogPerSecond", this.agentSystemLogPerSecond.toString());
		if (agentTrafficLogPerSecond!=null)
			element.setAttribute("AgentTrafficLogPerSecond", this.agentTrafficLogPerSecond.toString());
		if (agentPacketLogPerSecond!=null)
			element.setAttribute("AgentPacketLogPerSecond", this.agentPacketLogPerSecond.toString());
		if (agentBehaviorLogPerSecond!=null)
			element.setAttribute("AgentBehaviorLogPerSecond", this.agentBehaviorLogPerSecond.toString());
		if (enforcerSystemLogPerSecond!=null)
			element.setAttribute("EnforcerSystemLogPerSecond", this.enforcerSystemLogPerSecond.toString());
		if (enforcerTrafficLogPerSecond!=null)
			element.setAttribute("EnforcerTrafficLogPerSecond", this.enforcerTrafficLogPerSecond.toString());
		if (enforcerClientLogPerSecond!=null)
			element.setAttribute("EnforcerClientLogPerSecond", this.enforcerClientLogPerSecond.toString());
		if (freeSystemDiskSpace!=null)
			element.setAttribute("FreeSystemDiskSpace", this.freeSystemDiskSpace.toString());
		if (freeDataDiskSpace!=null)
			element.setAttribute("FreeDataDiskSpace", this.freeDataDiskSpace.toString());

		// Children come from the inherited list and are appended in list order. Each entry must
		// implement Transportable, or the cast throws ClassCastException; placeSonObject in this
		// class has an empty body.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**doSerialize*/
  public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
	  try {
			// Validation runs before any byte is written, so a missing ServerId or Status leaves
			// the stream untouched.
			validate();
			// The start tag is built in memory with a trailing space after each attribute; trim
			// removes the last one before the bytes are written.
			StringBuffer strAttrs = new StringBuffer("<ReServerInfo ");
			if (this.serverId != null)
				strAttrs.append("ServerId=\"").append(
						AbstractSchema.checkXMLContent(serverId)).append("\" ");
			if (this.status != null)
				strAttrs.append("Status=\"").append(this.getStatusValue()).append("\" ");
			if (this.healthStatus != null)
				strAttrs.append("HealthStatus=\"").append(this.getOptHealthStatusValue()).append("\" ");
			if (this.healthReasons != null)
				strAttrs.append("HealthReasons=\"").append(
						AbstractSchema.checkXMLContent(healthReasons)).append("\" ");
			if (this.cpuUsage != null)
				strAttrs.append("CpuUsage=\"").append(this.cpuUsage.toString()).append("\" ");
			if (this.memoryUsage != null)
				strAttrs.append("MemoryUsage=\"").append(this.memoryUsage.toString()).append("\" ");
			if (this.physicalMemoryUsage != null)
				strAttrs.append("PhysicalMemoryUsage=\"").append(this.physicalMemoryUsage.toString()).append("\" ");
			if (this.heartBeatPerSecond != null)
				strAttrs.append("HeartBeatPerSecond=\"").append(this.heartBeatPerSecond.toString()).append("\" ");
			if (this.profileDownloadPerSecond != null)
				strAttrs.append("ProfileDownloadPerSecond=\"").append(this.profileDownloadPerSecond.toString()).append("\" ");
			if (this.idsDownloadPerSecond != null)
				strAttrs.append("IdsDownloadPerSecond=\"").append(this.idsDownloadPerSecond.toString()).append("\" ");
			if (this.learnedAppPerSecond != null)
				strAttrs.append("LearnedAppPerSecond=\"").append(this.learnedAppPerSecond.toString()).append("\" ");
			if (this.agentInfoUpdatePerSecond != null)
				strAttrs.append("AgentInfoUpdatePerSecond=\"").append(this.agentInfoUpdatePerSecond.toString()).append("\" ");
			if (this.agentSecurityLogPerSecond != null)
				strAttrs.append("AgentSecurityLogPerSecond=\"").append(this.agentSecurityLogPerSecond.toString()).append("\" ");
			if (this.agentSystemLogPerSecond != null)
				strAttrs.append("AgentSystemLogPerSecond=\"").append(this.agentSystemLogPerSecond.toString()).append("\" ");
			if (this.agentTrafficLogPerSecond != null)
				strAttrs.append("AgentTrafficLogPerSecond=\"").append(this.agentTrafficLogPerSecond.toString()).append("\" ");
			if (this.agentPacketLogPerSecond != null)
				strAttrs.append("AgentPacketLogPerSecond=\"").append(this.agentPacketLogPerSecond.toString()).append("\" ");
			if (this.agentBehaviorLogPerSecond != null)
				strAttrs.append("AgentBehaviorLogPerSecond=\"").append(this.agentBehaviorLogPerSecond.toString()).append("\" ");
			if (this.enforcerSystemLogPerSecond != null)
				strAttrs.append("EnforcerSystemLogPerSecond=\"").append(this.enforcerSystemLogPerSecond.toString()).append("\" ");
			if (this.enforcerTrafficLogPerSecond != null)
				strAttrs.append("EnforcerTrafficLogPerSecond=\"").append(this.enforcerTrafficLogPerSecond.toString()).append("\" ");
			if (this.enforcerClientLogPerSecond != null)
				strAttrs.append("EnforcerClientLogPerSecond=\"").append(this.enforcerClientLogPerSecond.toString()).append("\" ");
			if (this.freeSystemDiskSpace != null)
				strAttrs.append("FreeSystemDiskSpace=\"").append(this.freeSystemDiskSpace.toString()).append("\" ");
			if (this.freeDataDiskSpace != null)
				strAttrs.append("FreeDataDiskSpace=\"").append(this.freeDataDiskSpace.toString()).append("\" ");
			
			// Example: serverId "s1", status ONLINE and the default namespace give the start tag
			// <ReServerInfo ServerId="s1" Status="ONLINE" NameSpace="report", which becomes
			// self-closing with /> when there are no children.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			// The start tag is encoded as UTF-8 and left open, so the code below can finish it
			// either as an empty element or with children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			// With children, the tag is closed with > and each child writes itself to the same
			// stream in list order, followed by the end tag. Without children, the closed flag
			// stays false and the element ends with />.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ReServerInfo>".getBytes("UTF-8"));
	  }
	  catch (IOException e) {
	    // An IOException from the stream becomes a ValidationException carrying only its message;
	    // bytes already written stay in the stream.
	    throw new ValidationException(e.getMessage());
	  }
  }

	/* attributes member */
	private String serverId;
	/**
	 * Status code, 0 or 1 when set by name; validate requires it to be non-null.
	 */
	private Integer status;
	/**
	 * Null when absent; otherwise one of the health codes 0 to 3, unless setOptHealthStatus stored
	 * some other Integer.
	 */
	private Integer healthStatus;
	private String healthReasons;
	/**
	 * This and the following Integer fields are optional numbers with no range limits; null means
	 * the attribute is absent from every export.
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
	 * Disk-space values are Long; like the counters, null means the attribute is absent.
	 */
	private Long freeSystemDiskSpace;
	private Long freeDataDiskSpace;

	private static final long serialVersionUID = 1L;
 }
