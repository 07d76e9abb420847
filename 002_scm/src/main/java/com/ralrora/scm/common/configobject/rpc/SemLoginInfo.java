/*
 * Keeps a set of identifiers, version strings, flags and numbers as nullable fields and moves them
 * between Java, SAX attributes and XML. Data comes in through initByAttributes during SAX parsing
 * or through importFromElement from a DOM element. It goes out through exportToElement as a DOM
 * element or through doSerialize as UTF-8 bytes on a stream, and both output paths call validate
 * first, which requires five of the fields to be set. Flags travel as the text "1" or "0" and
 * numbers as decimal text. Once the inherited readonly flag is set, each setter throws an Error,
 * while the import methods still assign fields directly.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;


/**
 * Every field is a wrapper type so that null can mean the value was not supplied, and each output
 * path skips null fields rather than writing empty attributes. The name space, the readonly flag,
 * the child list and checkXMLContent are inherited from AbstractSchema.
 */
public class SemLoginInfo extends com.ralrora.scm.common.configobject.AbstractSchema
{
	private static final long serialVersionUID = 1L;
/**
 * Optional: neither validate nor the two import methods require AdminGUID. Every field whose
 * accessors carry Opt in their names is optional in the same way.
 */
private String adminGUID;
/**
 * Required: validate, initByAttributes and importFromElement all reject a missing SiteGUID. The
 * same holds for serverGUID, clientIP, physicalDatabaseInstanceId and baseUSN.
 */
private String siteGUID;
private String serverGUID;
private String clientIP;
private String domainGUID;
private String physicalDatabaseInstanceId;
/**
 * Parsed with Long.valueOf, so the input must be a plain signed decimal within the long range.
 * Text such as "12a", or a value above 9223372036854775807, is rejected as invalid.
 */
private Long baseUSN;
private String productType;
private String databaseProductName;
private String schemaVersion;
private String serverVersion;
/**
 * Like every Boolean field here, it is read as true only for the exact text "1" and is written
 * back as "1" or "0".
 */
private Boolean dbUpperCase;
private String dbVersion;
private Long serverTimeStamp;
private String licenseState;
private Boolean licenseExpired;
private Boolean pepLicenseActivated;
private String javaToken;
/**
 * Parsed with Integer.valueOf, so a value outside -2147483648..2147483647 makes the import fail
 * with a ValidationException.
 */
private Integer consoleIndex;
private String sessionKey;
private Boolean replicateContent;
private Boolean replicatePackage;
private Boolean replicateLog;
private Long replicateConfigTimeStamp;
private Boolean runOnAWS;
private Boolean cloudEnrolled;
private Boolean isSystemAdmin;


/***********************************************************************
 * construct function
 *
 **********************************************************************/
public SemLoginInfo()
{
	super();
	// Set here so that doSerialize emits NameSpace="rpc" on the root tag; exportToElement never
	// writes this attribute.
	this.nameSpace="rpc";
}

/***********************************************************************
 * 	=>getObjectTypeName(): which type I am!
 *
 **********************************************************************/
public String getObjectTypeName()
{
	// Matches the element name that importFromElement insists on and that both export methods
	// write.
	return "SemLoginInfo";
}

/***********************************************************************
 * 	=>getOptAdminGUID(): return Administrator's GUID
 *
 **********************************************************************/
public String getOptAdminGUID()
{
	// Returns null when the value was never set or its attribute was absent on import; none of the
	// getters apply a default.
	return adminGUID;
}

/***********************************************************************
 * 	=>setOptAdminGUID(): set value.
 *
 **********************************************************************/
public void setOptAdminGUID(String value)
{
	// Every setter applies this guard. It throws java.lang.Error rather than an Exception, so a
	// caller's catch(Exception) block will not stop it once setReadonly has been called.
	if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	adminGUID = value;
}

/***********************************************************************
 * 	=>getSiteGUID(): Return SiteGUID
 *
 **********************************************************************/
public String getSiteGUID()
{
	return siteGUID;
}

/***********************************************************************
 * 	=>setSiteGUID(): set value.
 *
 **********************************************************************/
public void setSiteGUID(String value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	// Null is accepted here, but a null SiteGUID makes validate fail, so exportToElement and
	// doSerialize will then refuse to produce output.
	siteGUID = value;
}


/***********************************************************************
 * 	=>getServerGUID(): Return Server GUID
 *
 **********************************************************************/
public String getServerGUID()
{
	return serverGUID;
}

/***********************************************************************
 * 	=>setServerGUID(): set value.
 *
 **********************************************************************/
public void setServerGUID(String value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	serverGUID = value;
}
/***********************************************************************
 * 	=>getClientIP(): return IP address of client
 *
 **********************************************************************/
public String getClientIP()
{
	return clientIP;
}

/***********************************************************************
 * 	=>setClientIP(): set value
 *
 **********************************************************************/
public void setClientIP(String value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	// The address text gets no format check. Any string, including an empty one, is stored and
	// later passes validate, which tests only for null.
	clientIP = value;
}
/***********************************************************************
 * 	=>getOptDomainGUID(): return Domain GUID
 *
 **********************************************************************/
public String getOptDomainGUID()
{
	return domainGUID;
}

/***********************************************************************
 * 	=>setOptDomainGUID(): set value.
 *
 **********************************************************************/
public void setOptDomainGUID(String value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	domainGUID = value;
}


/***********************************************************************
 * set physicalDatabaseInstanceId.
 *
 **********************************************************************/
public void setPhysicalDatabaseInstanceId(String value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	// No content check is made; validate only tests for null, so an empty string is accepted.
	physicalDatabaseInstanceId = value;
}
/***********************************************************************
 * 	=>getPhysicalDatabaseInstanceId(): return Physical Database Instance Id.
 *
 **********************************************************************/
public String getPhysicalDatabaseInstanceId()
{
	return physicalDatabaseInstanceId;
}

/***********************************************************************
 * 	=>getBaseUSN(): return Base USN.
 *
 **********************************************************************/
public Long getBaseUSN()
{
	// Non-null after any successful initByAttributes or importFromElement, since both reject a
	// missing or unparsable BaseUSN.
	return baseUSN;
}

/***********************************************************************
 * 	=>setBaseUSN(): set value
 *
 **********************************************************************/
public void setBaseUSN(Long value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	// Clearing this to null is allowed, but the next export or serialize will then fail in
	// validate because BaseUSN is required.
	baseUSN = value;
}

/***********************************************************************
 * 	=>getOptProductType(): Return Product Type
 *
 **********************************************************************/
public String getOptProductType()
{
	return productType;
}

/***********************************************************************
 * 	=>setOptProductType
 *
 **********************************************************************/
public void setOptProductType(String value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	productType = value;
}

/***********************************************************************
 * 	=>getOptDatabaseProductName
 *
 **********************************************************************/
public String getOptDatabaseProductName()
{
	return databaseProductName;
}

/***********************************************************************
 * setOptDatabaseProductName
 *
 **********************************************************************/
public void setOptDatabaseProductName(String value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	databaseProductName = value;
}

/***********************************************************************
 * 	=>getOptSchemaVersion()
 *
 **********************************************************************/
public String getOptSchemaVersion()
{
	return schemaVersion;
}
/***********************************************************************
 * setOptSchemaVersion
 *
 **********************************************************************/
public void setOptSchemaVersion(String value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	schemaVersion = value;
}
/***********************************************************************
 * 	getOptServerVersion
 *
 **********************************************************************/
public String getOptServerVersion()
{
	return serverVersion;
}

/***********************************************************************
 * 	setOptServerVersion
 *
 **********************************************************************/
public void setOptServerVersion(String value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	serverVersion = value;
}
/***********************************************************************
 * 	getOptDbUpperCase
 *
 **********************************************************************/
public Boolean getOptDbUpperCase()
{
	return dbUpperCase;
}

/***********************************************************************
 * setOptDbUpperCase
 *
 **********************************************************************/
public void setOptDbUpperCase(Boolean value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	dbUpperCase = value;
}

/***********************************************************************
 * getOptDbVersion
 *
 **********************************************************************/
public String getOptDbVersion()
{
	return dbVersion;
}

/***********************************************************************
 * setOptDbVersion
 *
 **********************************************************************/
public void setOptDbVersion(String value)
{
	if(isReadonly())
	throw new Error("The schema object is got by readonly, can't be changed!");
	dbVersion = value;
}

/***********************************************************************
 * getOptServerTimeStamp
 *
 **********************************************************************/
public Long getOptServerTimeStamp()
{
	return serverTimeStamp;
}

/***********************************************************************
 * setOptServerTimeStamp
 *
 **********************************************************************/
public void setOptServerTimeStamp(Long value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	serverTimeStamp = value;
}

/***********************************************************************
 * getOptLicenseState
 *
 **********************************************************************/
public String getOptLicenseState()
{
	return licenseState;
}

/***********************************************************************
 * setOptLicenseState
 *
 **********************************************************************/
public void setOptLicenseState(String value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	licenseState = value;
}
/***********************************************************************
 * getOptLicenseExpired
 *
 **********************************************************************/
public Boolean getOptLicenseExpired()
{
	// Null means the attribute was absent. False means "0" or any other text besides "1" was
	// received.
	return licenseExpired;
}

/***********************************************************************
 * setOptLicenseExpired
 *
 **********************************************************************/
public void setOptLicenseExpired(Boolean value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	licenseExpired = value;
}
/***********************************************************************
 * get/set PepLicenseActivated
 *
 **********************************************************************/
public Boolean getOptPepLicenseActivated()
{
	return pepLicenseActivated;
}

public void setOptPepLicenseActivated(Boolean value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	pepLicenseActivated = value;
}

/***********************************************************************
 * get/set JavaToken
 *
 **********************************************************************/
public String getOptJavaToken()
{
	// Stored as plain text. On serialize it passes through checkXMLContent like every other string
	// field.
	return this.javaToken;
}

public void setOptJavaToken(String value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.javaToken = value;
}

/***********************************************************************
 * get/set ConsoleIndex
 *
 **********************************************************************/
public Integer getOptConsoleIndex()
{
	return this.consoleIndex;
}

public void setOptConsoleIndex(Integer value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	// No range check is made: any Integer, negative ones included, is stored and later written out
	// with toString.
	this.consoleIndex = value;
}

/***********************************************************************
 * get/set SessionKey
 *
 **********************************************************************/
public String getOptSessionKey()
{
	return this.sessionKey;
}

public void setOptSessionKey(String value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.sessionKey = value;
}

/***********************************************************************
 * get/set OptReplicateContent
 *
 **********************************************************************/
public Boolean getOptReplicateContent()
{
	return this.replicateContent;
}

public void setOptReplicateContent(Boolean value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.replicateContent = value;
}

/***********************************************************************
 * get/set OptReplicatePackage
 *
 **********************************************************************/
public Boolean getOptReplicatePackage()
{
	return this.replicatePackage;
}

public void setOptReplicatePackage(Boolean value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.replicatePackage = value;
}

/***********************************************************************
 * get/set OptReplicateLog
 *
 **********************************************************************/
public Boolean getOptReplicateLog()
{
	return this.replicateLog;
}

public void setOptReplicateLog(Boolean value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.replicateLog = value;
}

/***********************************************************************
 * get/set replication config time stamp
 *
 **********************************************************************/
public Long getOptReplicateConfigTimeStamp()
{
	return this.replicateConfigTimeStamp;
}

public void setOptReplicateConfigTimeStamp(Long value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.replicateConfigTimeStamp = value;
}

/***********************************************************************
 * if running on AWS
 *
 **********************************************************************/
public Boolean getOptRunOnAWS()
{
	return this.runOnAWS;
}

public void setOptRunOnAWS(Boolean value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.runOnAWS = value;
}

/***********************************************************************
 * if cloud enrolled
 *
 **********************************************************************/
public Boolean getDefCloudEnrolled()
{
	// A fixed fallback of false. getOptCloudEnrolled does not use it and still returns null when
	// the attribute was absent, so a caller that needs a definite answer must apply this value
	// itself.
	return Boolean.FALSE;
}

public Boolean getOptCloudEnrolled()
{
	return this.cloudEnrolled;
}

public void setOptCloudEnrolled(Boolean value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.cloudEnrolled = value;
}

/***********************************************************************
 * if system administrator
 *
 **********************************************************************/
public Boolean getDefIsSystemAdmin()
{
	// Same pattern as getDefCloudEnrolled: false is returned whatever the stored isSystemAdmin
	// field holds.
	return Boolean.FALSE;
}

public Boolean getOptIsSystemAdmin()
{
	return this.isSystemAdmin;
}

public void setOptIsSystemAdmin(Boolean value)
{
	if(isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
	this.isSystemAdmin = value;
}

/***********************************************************************
 * 	=>getObjectType()
 *
 **********************************************************************/
public int getObjectType()
{
	// A constant returned for every instance; it does not depend on any field value.
	return 0x4002B;
}
//----------------------------------------------------------------------
public void validate() throws com.ralrora.scm.common.configobject.ValidationException
{
	// Checks run in this order and stop at the first null, so an object missing both SiteGUID and
	// ClientIP reports only SiteGUID. Optional fields are not examined, and the content of
	// non-null values is not checked.
	if(siteGUID==null)
		throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/SiteGUID: attribute is required!");
	if(serverGUID==null)
		throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ServerGUID: attribute is required!");
	if(clientIP==null)
		throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ClientIP: attribute is required!");
	if(physicalDatabaseInstanceId==null)
		throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/PhysicalDatabaseInstanceId: attribute is required!");
	if(baseUSN==null)
		throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/BaseUSN: attribute is required!");
}

/*********************************************************************************
*	Child objects are ignored.
*
*********************************************************************************/
public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
{
}

/**
 * Together with placeSonObject, this drops element text and nested objects seen while parsing, so
 * only attributes carry data into this object. Children returned by getChildren are still written
 * by both export methods.
 */
public void putTextContent(String tContent) throws org.xml.sax.SAXException
{
}

/***********************************************************************
 * initialize fields from the SAX attributes
 *
 **********************************************************************/
public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
{
	// Every failure inside this block leaves through the two catch blocks below, wrapped in a
	// SAXException with the original as its cause. That includes the ValidationException thrown
	// for a missing or unparsable attribute.
	try
	{
		// Fields are assigned directly instead of through the setters, so the readonly guard does
		// not apply here. An absent attribute leaves the field's current value untouched rather
		// than clearing it.
		String value;
		//(a) the Administrator's GUID -- optional
		value = attris.getValue("AdminGUID");
		if(value!=null)
			adminGUID = value;
		//(b) get Site's GUID
		value = attris.getValue("SiteGUID");
		// A missing required attribute throws at once. Fields read before that point have already
		// been assigned, so after a failure such as a missing ServerGUID the object keeps the
		// AdminGUID and SiteGUID it just read.
		if(value!=null)
			siteGUID = value;
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/SiteGUID: attribute is required!");
		//(c) get server GUID
		value = attris.getValue("ServerGUID");
		if(value!=null)
			serverGUID = value;
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ServerGUID: attribute is required!");
		//(d) get Client's IP address
		value = attris.getValue("ClientIP");
		if(value!=null)
			clientIP = value;
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ClientIP: attribute is required!");
		//(2) get domainGUID -- optional
		value = attris.getValue("DomainGUID");
		if(value!=null)
			domainGUID = value;
		//(3) get physical Database Instance Id
		value = attris.getValue("PhysicalDatabaseInstanceId");
		if(value!=null)
			physicalDatabaseInstanceId = value;
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/PhysicalDatabaseInstanceId: attribute is required!");
		//(4) get Base USN
		value = attris.getValue("BaseUSN");
		if(value!=null)
		{
			try
			{
				// For example, "1024" becomes 1024L. "" or "0x10" throws NumberFormatException, a
				// RuntimeException, which the first catch turns into a ValidationException naming
				// the bad value.
				baseUSN = Long.valueOf(value);
			}
			catch(RuntimeException e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/BaseUSN: invalid attribute value:" + value+"! "+e.getMessage());
			}
			catch(Exception ee)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/BaseUSN: invalid attribute value:" + value+"! "+ee.getMessage());
			}
		}
		else
			throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/BaseUSN: attribute is required!");
		//(5) get Product Type
		value = attris.getValue("ProductType");
		// Optional string attributes are copied exactly as given, with no trimming or case change.
		if(value!=null)
			productType = value;

		//(6)get Database Product Name.
		value = attris.getValue("DatabaseProductName");
		if(value!=null)
			databaseProductName = value;
		//(7) get Schema Version
		value = attris.getValue("SchemaVersion");
		if(value!=null)
			schemaVersion = value;
		//(7) get Server Version
		value = attris.getValue("ServerVersion");
		if(value!=null)
			serverVersion = value;
		//(8) get Db Upper case?
		value = attris.getValue("DbUpperCase");
		// Only the exact string "1" yields true; "0", "true" or "yes" all yield false. In each
		// case the field is still set to a non-null value.
		if(value!=null)
			dbUpperCase = "1".equals(value);
		//(9) get db version
		value = attris.getValue("DbVersion");
		if(value!=null)
			dbVersion = value;
		//(10) get server time stamp
		value = attris.getValue("ServerTimeStamp");
		if(value!=null)
		{
			try
			{
				// ServerTimeStamp is optional, but when present it must parse as a long, or the
				// whole call fails.
				serverTimeStamp = Long.valueOf(value);
			}
			catch(RuntimeException e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ServerTimeStamp: invalid attribute value:" + value +"! "+e.getMessage());
			}
			catch(Exception ee)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ServerTimeStamp: invalid attribute value:" + value +"! "+ ee.getMessage());
			}
		}
		//(11) get license state
		value = attris.getValue("LicenseState");
		if(value!=null)
			licenseState = value;
		//(12) get license expired
		value = attris.getValue("LicenseExpired");
		if(value!=null)
			licenseExpired = "1".equals(value);
		//(13) get PEP license activated?
		value = attris.getValue("PepLicenseActivated");
		if(value!=null)
			pepLicenseActivated = "1".equals(value);
		// (14) get JavaToken
		value = attris.getValue("JavaToken");
		if(value!=null)
			javaToken = value;
		// (14) get consoleIndex
		value = attris.getValue("ConsoleIndex");
		if(value!=null)
		{
			try
			{
				// Because this uses Integer.valueOf, "2147483648" overflows and is rejected
				// instead of wrapping around; "-1" is accepted.
				consoleIndex = Integer.valueOf(value);
			}
			catch(RuntimeException e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ConsoleIndex: invalid attribute value:" + value + "! "+e.getMessage());
			}
			catch(Exception ee)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ConsoleIndex: invalid attribute value:" + value + "! "+ee.getMessage());
			}
		}
		// (14) get sessionKey
		value = attris.getValue("SessionKey");
		if(value!=null)
			sessionKey = value;
		//(15) get OptReplicateContent
		value = attris.getValue("ReplicateContent");
		// The replication flags follow the same "1"-only rule, each one read independently of the
		// others.
		if(value!=null)
			replicateContent = "1".equals(value);
		//(16) get OptReplicatePackage
		value = attris.getValue("ReplicatePackage");
		if(value!=null)
			replicatePackage = "1".equals(value);
		//(17) get OptReplicateLog
		value = attris.getValue("ReplicateLog");
		if(value!=null)
			replicateLog = "1".equals(value);
		//(17) get OptReplicateConfigTimeStamp
		value = attris.getValue("ReplicateConfigTimeStamp");
		if(value!=null)
		{
			try
			{
				// Same rule as ServerTimeStamp: optional, but it must parse as a long when
				// present.
				replicateConfigTimeStamp = Long.valueOf(value);
			}
			catch(RuntimeException e)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ReplicateConfigTimeStamp: invalid attribute value:" + value +"! "+e.getMessage());
			}
			catch(Exception ee)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ReplicateConfigTimeStamp: invalid attribute value:" + value +"! "+ ee.getMessage());
			}
		}
		//(18) get OptRunOnAWS
		value = attris.getValue("RunOnAWS");
		if(value!=null)
			runOnAWS = "1".equals(value);
		//(18) get OptCloudEnrolled
		value = attris.getValue("CloudEnrolled");
		if(value!=null)
			cloudEnrolled = "1".equals(value);
		//(18) get OptIsSystemAdmin
		value = attris.getValue("IsSystemAdmin");
		if(value!=null)
			isSystemAdmin= "1".equals(value);
	}//---------------------------------------------------------------------------------------
	catch(RuntimeException e)
	{
		// The SAX caller sees any failure as a SAXException whose getCause holds the
		// ValidationException or runtime exception.
		throw new org.xml.sax.SAXException(e);
	}
	catch(Exception ee)
	{
		throw new org.xml.sax.SAXException(ee);
	}
}
/******************************************************************************
 *
 * set object's read only.
 *
 *****************************************************************************/
public void setReadonly()
{
	// Delegates to AbstractSchema. After this call every setter throws, but initByAttributes and
	// importFromElement still write fields directly.
	super.setReadonly();
}

/**
 * Does nothing, so no cross-field checks run after parsing; the required-attribute checks happen
 * inside initByAttributes itself.
 */
public void checkIntegrity() throws org.xml.sax.SAXException
{
}

//---------------------------------------------------------------------------------------
public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException
{
	// The comparison is exact and case-sensitive. An element named "semLoginInfo", or one carrying
	// a prefix such as "rpc:SemLoginInfo", is rejected before any field is touched.
	if(!"SemLoginInfo".equals(element.getNodeName()))
		throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo: can't import element(" + element.getNodeName() + ")!") ;
	// The same attributes, required set and "1"-means-true rule as in initByAttributes apply.
	// Failures here surface as ValidationException rather than SAXException, and any NameSpace
	// attribute on the element is not read.
	String value;
	//(a) the Administrator's GUID -- optional
	value = XMLHelper.getAttribute(element,"AdminGUID");
	// A null result from XMLHelper.getAttribute is treated as absent and leaves the field
	// unchanged.
	if(value!=null)
		adminGUID = value;
	//(b) get Site's GUID
	value = XMLHelper.getAttribute(element,"SiteGUID");
	if(value!=null)
		siteGUID = value;
	else
		throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/SiteGUID: attribute is required!");
	//(c) get server GUID
	value = XMLHelper.getAttribute(element,"ServerGUID");
	if(value!=null)
		serverGUID = value;
	else
		throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ServerGUID: attribute is required!");
	//(d) get Client's IP address
	value =XMLHelper.getAttribute(element,"ClientIP");
	if(value!=null)
		clientIP = value;
	else
		throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ClientIP: attribute is required!");
	//(2) get domainGUID -- optional
	value =XMLHelper.getAttribute(element,"DomainGUID");
	if(value!=null)
		domainGUID = value;
	//(3) get physical Database Instance Id
	value =XMLHelper.getAttribute(element,"PhysicalDatabaseInstanceId");
	if(value!=null)
		physicalDatabaseInstanceId = value;
	else
		throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/PhysicalDatabaseInstanceId: attribute is required!");
	//(4) get Base USN
	value =XMLHelper.getAttribute(element,"BaseUSN");
	if(value!=null)
	{
		try
		{
			// A bad BaseUSN such as "12.5" throws NumberFormatException and is reported as a
			// ValidationException containing both the text and the parser's message.
			baseUSN = Long.valueOf(value);
		}
		catch(RuntimeException e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/BaseUSN: invalid attribute value:" + value+"! "+e.getMessage());
		}
		catch(Exception ee)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/BaseUSN: invalid attribute value:" + value+"! "+ee.getMessage());
		}
	}
	else
		throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/BaseUSN: attribute is required!");
	//(5) get Product Type
	value =XMLHelper.getAttribute(element,"ProductType");
	if(value!=null)
		productType = value;

	//(6)get Database Product Name.
	value =XMLHelper.getAttribute(element,"DatabaseProductName");
	if(value!=null)
		databaseProductName = value;
	//(7) get Schema Version
	value =XMLHelper.getAttribute(element,"SchemaVersion");
	if(value!=null)
		schemaVersion = value;
	//(7) get Server Version
	value =XMLHelper.getAttribute(element,"ServerVersion");
	if(value!=null)
		serverVersion = value;
	//(8) get Db Upper case?
	value =XMLHelper.getAttribute(element,"DbUpperCase");
	if(value!=null)
		dbUpperCase = "1".equals(value);
	//(9) get db version
	value =XMLHelper.getAttribute(element,"DbVersion");
	if(value!=null)
		dbVersion = value;
	//(10) get server time stamp
	value =XMLHelper.getAttribute(element,"ServerTimeStamp");
	if(value!=null)
	{
		try
		{
			// A single catch covers all parse failures here and yields the same
			// ValidationException as the two-catch form in initByAttributes.
			serverTimeStamp = Long.valueOf(value);
		}
		catch(Exception e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ServerTimeStamp: invalid attribute value:" + value+"! "+e.getMessage());
		}

	}
	//(11) get license state
	value =XMLHelper.getAttribute(element,"LicenseState");
	if(value!=null)
		licenseState = value;
	//(12) get license expired
	value =XMLHelper.getAttribute(element,"LicenseExpired");
	if(value!=null)
		licenseExpired = "1".equals(value);
	//(13) get PEP license activated?
	value =XMLHelper.getAttribute(element,"PepLicenseActivated");
	if(value!=null)
		pepLicenseActivated = "1".equals(value);
	// (14) get JavaToken
	value = XMLHelper.getAttribute(element,"JavaToken");
	if(value!=null)
		javaToken = value;
	// (14) get consoleIndex
	value = XMLHelper.getAttribute(element,"ConsoleIndex");
	if(value!=null)
	{
		try
		{
			consoleIndex = Integer.valueOf(value);
		}
		catch(Exception e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ConsoleIndex: invalid attribute value:" + value + "! "+e.getMessage());
		}
	}
	// (14) get sessionKey
	value = XMLHelper.getAttribute(element,"SessionKey");
	if(value!=null)
		sessionKey = value;
	//(15) get OptReplicateContent
	value =XMLHelper.getAttribute(element,"ReplicateContent");
	if(value!=null)
		replicateContent = "1".equals(value);
	//(16) get OptReplicatePackage
	value =XMLHelper.getAttribute(element,"ReplicatePackage");
	if(value!=null)
		replicatePackage = "1".equals(value);
	//(17) get OptReplicateLog
	value =XMLHelper.getAttribute(element,"ReplicateLog");
	if(value!=null)
		replicateLog = "1".equals(value);
	//(17) get OptReplicateConfigTimeStamp
	value =XMLHelper.getAttribute(element,"ReplicateConfigTimeStamp");
	if(value!=null)
	{
		try
		{
			replicateConfigTimeStamp = Long.valueOf(value);
		}
		catch(Exception e)
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("SemLoginInfo/ReplicateConfigTimeStamp: invalid attribute value:" + value+"! "+e.getMessage());
		}

	}
	//(18) get OptRunOnAWS
	value =XMLHelper.getAttribute(element,"RunOnAWS");
	if(value!=null)
		runOnAWS = "1".equals(value);
	//(18) get OptCloudEnrolled
	value =XMLHelper.getAttribute(element,"CloudEnrolled");
	if(value!=null)
		cloudEnrolled = "1".equals(value);
	//(18) get OptIsSystemAdmin
	value =XMLHelper.getAttribute(element,"IsSystemAdmin");
	if(value!=null)
		isSystemAdmin= "1".equals(value);

}
//---------------------------------------------------------------------------------------


public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException
{
	// Runs before the element is created, so an object missing a required field yields no element
	// at all, only a ValidationException.
	validate();
	// The element is created by the given document but not appended to it; attaching it is left to
	// the caller.
	Element element = doc.createElement("SemLoginInfo");
	//(1 )adminGUID
	if(adminGUID !=null)
		element.setAttribute("AdminGUID",adminGUID);
	//(2)siteGUID:
	if(siteGUID!=null)
		element.setAttribute("SiteGUID",siteGUID);
	//(3) serverGUID
	if(serverGUID!=null)
		element.setAttribute("ServerGUID",serverGUID);
	//(4) client IP address
	if(clientIP!=null)
		element.setAttribute("ClientIP",clientIP);
	//(5) domainGUID:
	if(domainGUID!=null)
		element.setAttribute("DomainGUID",domainGUID);
	//(6) physicalDatabaseInstanceId:
	if(physicalDatabaseInstanceId!=null)
		element.setAttribute("PhysicalDatabaseInstanceId",physicalDatabaseInstanceId);
	//(7) Base USN:
	if(baseUSN!=null)
		element.setAttribute("BaseUSN",baseUSN.toString());
	//(8) Production type:
	if(productType!=null)
		element.setAttribute("ProductType",productType);
	//(9) Database product name:
	if(databaseProductName!=null)
		element.setAttribute("DatabaseProductName",databaseProductName);
	//(10) Schema version:
	if(schemaVersion!=null)
		element.setAttribute("SchemaVersion",schemaVersion);
	//(11) Server version:
	if(serverVersion!=null)
		element.setAttribute("ServerVersion",serverVersion);
	//(12) Db upper case:
	if(dbUpperCase!=null)
		element.setAttribute("DbUpperCase",(dbUpperCase.booleanValue()?"1":"0"));
	//(13) Db version:
	if(dbVersion!=null)
		element.setAttribute("DbVersion",dbVersion);
	//(14) Server time stamp:
	if(serverTimeStamp!=null)
		element.setAttribute("ServerTimeStamp",serverTimeStamp.toString());
	//(15) License state:
	if(licenseState!=null)
		element.setAttribute("LicenseState",licenseState);
	//(16) License expired:
	if(licenseExpired!=null)
		element.setAttribute("LicenseExpired",(licenseExpired.booleanValue()?"1":"0"));
	//(17) PEP license activated:
	if(pepLicenseActivated!=null)
		element.setAttribute("PepLicenseActivated",(pepLicenseActivated.booleanValue()?"1":"0"));
	// (18) Java token:
	if(javaToken!=null)
		element.setAttribute("JavaToken",javaToken);
	// (18) Console index:
	if(consoleIndex!=null)
		element.setAttribute("ConsoleIndex",consoleIndex.toString());
	// (18) Session key:
	if(sessionKey!=null)
		element.setAttribute("SessionKey",sessionKey);
	//(18) Replicate content:
	if(replicateContent!=null)
		element.setAttribute("ReplicateContent",(replicateContent.booleanValue()?"1":"0"));
	//(18) Replicate package:
	if(replicatePackage!=null)
		element.setAttribute("ReplicatePackage",(replicatePackage.booleanValue()?"1":"0"));
	//(18) Replicate log:
	if(replicateLog!=null)
		element.setAttribute("ReplicateLog",(replicateLog.booleanValue()?"1":"0"));
	//(18) Replicate config time stamp:
	if(replicateConfigTimeStamp!=null)
		element.setAttribute("ReplicateConfigTimeStamp",replicateConfigTimeStamp.toString());
	//(18) Run on AWS:
	if(runOnAWS!=null)
		element.setAttribute("RunOnAWS",(runOnAWS.booleanValue()?"1":"0"));
	//(18) Cloud enrolled:
	if(cloudEnrolled!=null)
		element.setAttribute("CloudEnrolled",(cloudEnrolled.booleanValue()?"1":"0"));
	//(18) Is system admin:
	if(isSystemAdmin!=null)
		element.setAttribute("IsSystemAdmin",(isSystemAdmin.booleanValue()?"1":"0"));
	// Children come from the inherited list and are appended after all attributes. Each one is
	// exported by its own exportToElement into the same document.
	Vector<?> v=getChildren();
	for(int i=0;i<v.size();i++)
	{
	// Each child must implement Transportable; any other object in the list causes a
	// ClassCastException.
	Transportable t=(Transportable)v.get(i);
	// A ValidationException from a child stops this export partway through, and the exception
	// propagates to the caller instead of an element being returned.
	element.appendChild(t.exportToElement(doc));
	}
	return element;


}
//----------------------------------------------------------------------------------------
public void doSerialize(java.io.OutputStream os_for_xml_generating)
			throws com.ralrora.scm.common.configobject.ValidationException
{
	try
	{
		// Validation runs before any byte is written, so a failure leaves the stream untouched.
		// This ValidationException passes straight out because the catch below handles only
		// IOException.
		validate();
		//(1) process root node
		StringBuffer strAttrs; // string buffer to hold attributes...
		// Each attribute appends name="value" followed by a space, and NameSpace comes last when
		// nameSpace is not blank. The trailing space is trimmed before the start tag is written.
		strAttrs= new StringBuffer("<SemLoginInfo ");

		// String values pass through the inherited checkXMLContent before being quoted. The
		// numeric values below are written straight from toString, which yields only digits and a
		// possible minus sign.
		if(adminGUID!=null)
			strAttrs.append("AdminGUID=\"").append(checkXMLContent(adminGUID)).append("\" ");
		if(siteGUID!=null)
			strAttrs.append("SiteGUID=\"").append(checkXMLContent(siteGUID)).append("\" ");
		if(serverGUID!=null)
			strAttrs.append("ServerGUID=\"").append(checkXMLContent(serverGUID)).append("\" ");
		if(clientIP!=null)
			strAttrs.append("ClientIP=\"").append(checkXMLContent(clientIP)).append("\" ");
		if(domainGUID!=null)
			strAttrs.append("DomainGUID=\"").append(checkXMLContent(domainGUID)).append("\" ");
		if(physicalDatabaseInstanceId!=null)
			strAttrs.append("PhysicalDatabaseInstanceId=\"").append(checkXMLContent(physicalDatabaseInstanceId)).append("\" ");
		if(baseUSN!=null)
			strAttrs.append("BaseUSN=\"").append(baseUSN.toString()).append("\" ");
		if(productType!=null)
			strAttrs.append("ProductType=\"").append(checkXMLContent(productType)).append("\" ");
		if(databaseProductName!=null)
			strAttrs.append("DatabaseProductName=\"").append(checkXMLContent(databaseProductName)).append("\" ");
		if(schemaVersion!=null)
			strAttrs.append("SchemaVersion=\"").append(checkXMLContent(schemaVersion)).append("\" ");
		if(serverVersion!=null)
			strAttrs.append("ServerVersion=\"").append(checkXMLContent(serverVersion)).append("\" ");
		// Booleans append an already-quoted literal "1" or "0", so they need no content check.
		if(dbUpperCase!=null)
			strAttrs.append("DbUpperCase=").append(dbUpperCase.booleanValue()?"\"1\" ":"\"0\" ");
		if(dbVersion!=null)
			strAttrs.append("DbVersion=\"").append(checkXMLContent(dbVersion)).append("\" ");
		if(serverTimeStamp!=null)
			strAttrs.append("ServerTimeStamp=\"").append(serverTimeStamp.toString()).append("\" ");
		if(licenseState!=null)
			strAttrs.append("LicenseState=\"").append(checkXMLContent(licenseState)).append("\" ");
		if(licenseExpired!=null)
			strAttrs.append("LicenseExpired=").append(licenseExpired.booleanValue()?"\"1\" ":"\"0\" ");
		if(pepLicenseActivated!=null)
			strAttrs.append("PepLicenseActivated=").append(pepLicenseActivated.booleanValue()?"\"1\" ":"\"0\" ");
		if(javaToken!=null)
			strAttrs.append("JavaToken=\"").append(checkXMLContent(javaToken)).append("\" ");
		if(consoleIndex!=null)
			strAttrs.append("ConsoleIndex=\"").append(consoleIndex.toString()).append("\" ");
		if(sessionKey!=null)
			strAttrs.append("SessionKey=\"").append(checkXMLContent(sessionKey)).append("\" ");
		//==========================================================
		if(replicateContent!=null)
			strAttrs.append("ReplicateContent=").append(replicateContent.booleanValue()?"\"1\" ":"\"0\" ");
		if(replicatePackage!=null)
			strAttrs.append("ReplicatePackage=").append(replicatePackage.booleanValue()?"\"1\" ":"\"0\" ");
		if(replicateLog!=null)
			strAttrs.append("ReplicateLog=").append(replicateLog.booleanValue()?"\"1\" ":"\"0\" ");
		if(replicateConfigTimeStamp!=null)
			strAttrs.append("ReplicateConfigTimeStamp=\"").append(replicateConfigTimeStamp.toString()).append("\" ");
		if(runOnAWS!=null)
			strAttrs.append("RunOnAWS=").append(runOnAWS.booleanValue()?"\"1\" ":"\"0\" ");
		if(cloudEnrolled!=null)
			strAttrs.append("CloudEnrolled=").append(cloudEnrolled.booleanValue()?"\"1\" ":"\"0\" ");
		//===========================================================
		if(isSystemAdmin!=null)
			strAttrs.append("IsSystemAdmin=").append(isSystemAdmin.booleanValue()?"\"1\" ":"\"0\" ");
		//--------------------------------------------------------------------//
		if(this.nameSpace!=null&&nameSpace.trim().length()>0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		//-------------------------------------------------------
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		// Records whether the start tag was ended with '>', so that the closing form below matches
		// it.
		boolean closed = false;
		Vector<?> v=getChildren();
		int cNum =v.size();
		// With no children, the start tag stays open until "/>" is written.
		if(cNum>0)
		{
			// A single byte is enough here, since '>' is ASCII and encodes to that same byte in
			// UTF-8.
			os_for_xml_generating.write((int)'>');
			closed =true;
			//(2) process every child
			for(int i=0;i<v.size();i++)
			{
				Transportable t=(Transportable)v.get(i);
				// Each child writes its own markup directly to the same stream, nested inside this
				// element.
				t.doSerialize(os_for_xml_generating);
			}
		}
		// With only the five required fields set and no children, the output is one self-closing
		// tag: the attributes in field order, ending with NameSpace="rpc", then "/>". With one
		// child, it becomes the start tag, the child's markup, then </SemLoginInfo>.
		if(!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</SemLoginInfo>".getBytes("UTF-8"));
	}
	catch(java.io.IOException e)
	{
		// Write failures become a ValidationException carrying the IOException's message, so
		// callers handle one exception type for both invalid data and stream errors.
		throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
	}
}
//----------------------------------------------------------------------------------------
}
