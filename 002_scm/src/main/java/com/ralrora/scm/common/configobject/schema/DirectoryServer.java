package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** Defines a Directory Server
 */
public class DirectoryServer extends ConfigObject
		implements NamedObject
{
	// <-- attributes -->
	static public final Integer ADDC = Integer.valueOf(0);
	
	/**
	 * The codes 0 and 1 must stay in step with getTypeValue and setTypeValue, which map them to
	 * "ADDC" and "LDAP".
	 */
	static public final Integer LDAP = Integer.valueOf(1);
	
	private static final long serialVersionUID = 1L;
	
	/** Definition: Static Attribute<br>
	 * Description: The globally-unique identifier for this object
	 */
	private String guid;
	
	/** Definition: Static Attribute<br>
	 * Description: The unique identifier for this object
	 */
	private String name;
	
	/** Definition: Static Attribute<br>
	 * Description: Type of the Directory Server<br>
	 * Validation: one of the legal values, <br>
	 * 0='ADDC'
	 * 1='LDAP'
	 */
	private Integer type;
	
	/** Definition: Static Attribute<br>
	 * Description: A free-form description for this object
	 */
	private String description;
	
	/** Definition: Static Attribute<br>
	 * Description: The reference ID for this object.
	 */
	private String refId;
	
	/** Definition: Static Attribute<br>
	 * Description: The address of the Directory Server: DOMAIN_NAME | IP_ADDRESS
	 */
	private String serverAddress;
	
	/** Definition: Optional Static Attribute DEFAULT(1)<br>
	 * Description: Indicates whether the connection to Directory Server should use SSL<br>
	 * Validation: null: use default value
	 */
	private Boolean useSSL;
	private Boolean disableCertValidate;
	
	/** Definition: Optional Static Attribute <br>
	 * Description: The TCP port of the Directory Server. LONG
	 */
	private Long port;
	
	/** Definition: Optional Static Attribute<br>
	 * Description: The username required to access the Directory Server object
	 */
	private String username;
	
	/** Definition: Optional Static Attribute<br>
	 * Description: The password required to access the Directory Server, kept encrypted
	 */
	private String password;
	
	/** Definition: Optional Static Attribute<br>
	 * Description: The base DN of the Directory Server Object
	 */
	private String baseDN;
	
	/**
	 * 
	 * Constructor
	 */
	public DirectoryServer()
	{
		this(true);
	}
	
	/**
	 * Constructor
	 * 
	 * @param needInit boolean
	 */
	public DirectoryServer(boolean needInit)
	{
		super();
		
		nameSpace = "schema";
		
		// init() is skipped when needInit is false, but the child group below is registered either
		// way.
		if (needInit)
			init();
		
		// at most one replication directory server
		children.put(Integer.valueOf(59),
				new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName()
	{
		return "DirectoryServer";
	}
	
	/** (OPTIONAL) Gets The globally-unique identifier for this object
	 * 
	 * @return String : null: GUID is not specified
	 */
	public String getOptGuid()
	{
		return guid;
	}
	
	/** (OPTIONAL) Sets The globally-unique identifier for this object
	 * 
	 * @param value : null: GUID is not specified
	 */
	public void setOptGuid(String value)
	{
		// Every setter checks read-only first and throws Error, not an exception, so callers that
		// catch Exception do not see it. setDirty then runs before the field changes.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.guid = value;
	}
	
	/** (REQUIRED) Gets The unique identifier for this object
	 * 
	 * @return String
	 */
	public String getName()
	{
		return name;
	}
	
	/** (REQUIRED) Sets The unique identifier for this object
	 * 
	 * @param value
	 */
	public void setName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.name = value;
	}
	
	/** (REQUIRED) Gets Type of the Directory Server
	 * 
	 * @return Integer
	 */
	public Integer getType()
	{
		return type;
	}
	
	/** (REQUIRED) Gets Type of the Directory Server
	 * 
	 * @return String:ADDC|LDAP
	 */
	public String getTypeValue() throws ValidationException
	{
		// Null returns early because the switch unboxes type and would throw NullPointerException
		// on null.
		if (type == null)
			return null;
		
		String s = null;
		
		switch (type)
		{
			case 0:
				s = "ADDC";
				break;
			case 1:
				s = "LDAP";
				break;
			default:
				throw new ValidationException("DirectoryServer/Type: invalid attribute value:"
						+ type + "!");
		}
		
		return s;
	}
	
	/** (REQUIRED) Sets Type of the Directory Server
	 * 
	 * @param value : type
	 */
	public void setType(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.type = value;
	}
	
	/** (REQUIRED) Sets Type of the Directory Server
	 * @param value : LDAP|ADDC.
	 * @throws ValidationException 
	 */
	public void setTypeValue(String value) throws ValidationException
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		// Only the exact upper-case names are accepted; "ldap" or null throws. The shared ADDC and
		// LDAP constants are stored.
		if ("ADDC".equals(value))
			setType(ADDC);
		else if ("LDAP".equals(value))
			setType(LDAP);
		else
			throw new ValidationException("DirectoryServer/Type: invalid attribute value:"
					+ value + "!");
	}
	
	/** (OPTIONAL) Gets A free-form description for this object
	 * 
	 * @return String
	 */
	public String getOptDescription()
	{
		return description;
	}
	
	/** (OPTIONAL) Sets A free-form description for this object
	 * 
	 * @param value
	 */
	public void setOptDescription(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.description = value;
	}
	
	/** (OPTIONAL) Gets The reference ID for this object
	 * 
	 * @return String
	 */
	public String getOptRefId()
	{
		return refId;
	}
	
	/** (OPTIONAL) Sets The reference ID for this object
	 * 
	 * @param value : RefId
	 */
	public void setOptRefId(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.refId = value;
	}
	
	/** (REQUIRED) Gets address of the Directory Server: DOMAIN_NAME | IP_ADDRESS
	 * 
	 * @return String
	 */
	public String getServerAddress()
	{
		return serverAddress;
	}
	
	/** (REQUIRED) Sets address of the Directory Server: DOMAIN_NAME | IP_ADDRESS
	 * 
	 * @param value
	 */
	public void setServerAddress(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.serverAddress = value;
	}
	
	/** Description: Indicates whether the connection to Directory Server should use SSL
	 *               (Default is true)
	 * 
	 * @return Boolean
	 */
	public Boolean getDefUseSSL()
	{
		return Boolean.TRUE;
	}
	
	/** (OPTIONAL) Definition: Optional Static Attribute DEFAULT(DefUseSSL)<br>
	 * Description: Indicates whether the connection to Directory Server should use SSL<br>
	 * Validation: null: use default value
	 * 
	 * @return Boolean
	 */
	public Boolean getOptUseSSL()
	{
		return useSSL;
	}
	
	/** (OPTIONAL) Definition: Optional Static Attribute DEFAULT(DefUseSSL)<br>
	 * Description: Indicates whether the connection to Directory Server should use SSL<br>
	 * Validation: DEFAULT
	 * 
	 * @param value
	 */
	public void setOptUseSSL(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.useSSL = value;
	}

	public Boolean getDefDisableCertValidate()
	{
		return Boolean.FALSE;
	}

	public Boolean getOptDisableCertValidate()
	{
		return disableCertValidate;
	}

	public void setOptDisableCertValidate(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.disableCertValidate = value;
	}
	
	/**
	 * (OPTIONAL) Description: The TCP port of the Directory Server. 
	 * 
	 * @return Long
	 */
	public Long getOptPort()
	{
		return port;
	}
	
	/**
	 * (OPTIONAL) Description: The TCP port of the Directory Server.
	 * 
	 * @param value Long
	 */
	public void setOptPort(Long value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.port = value;
	}
	
	/**
	 * (OPTIONAL) Gets the username required to access the Directory Server object
	 * 
	 * @return String
	 */
	public String getOptUsername()
	{
		return username;
	}
	
	/**
	 * Sets The username required to access the Directory Server object
	 * 
	 * @param value String
	 */
	public void setOptUsername(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.username = value;
	}
	
	/**
	 * 
	 *  (OPTIONAL) Gets The decrypted password required to access the Directory Server<br>
	 * 
	 * @return String : null if the stored value can't be decrypted
	 */
	public String getOptPassword()
	{
		try {
			return Utility.decrypt(this.password);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * (OPTIONAL) Sets The password required to access the Directory Server<br>
	 * The value is stored encrypted.
	 * 
	 * @param value String
	 */
	public void setOptPassword(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();

		try {
			// Only the encrypted result is kept; getOptPassword decrypts it again on every call.
			this.password = Utility.encrypt(value);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/** (OPTIONAL) Gets The base DN of the Directory Server Object
	 * 
	 * @return String
	 */
	public String getOptBaseDN()
	{
		return baseDN;
	}
	
	/** (OPTIONAL) Sets The base DN of the Directory Server Object
	 * 
	 * @param value : BaseDN
	 */
	public void setOptBaseDN(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.baseDN = value;
	}
	
	/** (OPTIONAL) Gets The replication directory server
	 * 
	 * @return ReplicationDirectoryServer
	 */
	public ReplicationDirectoryServer getOptReplicationDirectoryServer()
	{
		// Both constructors register the group under key 59, so this lookup and size() do not meet a
		// null. The key must match the one used in the constructor.
		ChildGroup childGroup = children
				.get(Integer.valueOf(59));
		
		if (childGroup.size() > 0)
			return (ReplicationDirectoryServer) childGroup.get(0);
		
		return null;
	}
	
	/** (OPTIONAL) Sets The replication directory server; null removes it
	 * 
	 * @param value ReplicationDirectoryServer
	 */
	public void setOptReplicationDirectoryServer(ReplicationDirectoryServer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		// Passing null removes the current replication server if there is one; with none it does
		// nothing.
		if (value == null)
		{
			ReplicationDirectoryServer obj = getOptReplicationDirectoryServer();
			
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	
	/*==================================================================
	 * Methods Implemented or Overrided
	 *==================================================================*/
	
	/**
	 * @return the object type of a directory server
	 */
	public int getObjectType()
	{
		return 58;
	}
	
	/**
	 * Checks the critical constraints of this object, such as required fields. It is called
	 * before the object is exported or serialized.
	 * 
	 * @throws ValidationException 
	 * 
	 */
	public void validate() throws ValidationException
	{
		// Required attribute
		if (name == null)
			throw new ValidationException("DirectoryServer/Name: attribute is required!");
		
		// Required attribute
		if (type == null)
			throw new ValidationException("DirectoryServer/Type: attribute is required!");
		
		// Required attribute
		if (serverAddress == null)
			throw new ValidationException("DirectoryServer"
					+ "/ServerAddress: attribute is required!");
	}
	
	/**
	 * Place a new comming son object into this one! It will be called by the framework while
	 * comming son object parsed! Son objects of other types are ignored.
	 * 
	 * @param sonObj
	 *            AbstractSchemaObject
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObj) throws SAXException
	{
		// Save the ReplicationDirectoryServer or ObsoleteItem to its contain.
		if (sonObj instanceof ObsoleteItem)
		{
			// Each placed child marks the object as not clean; son objects of other types leave it
			// unchanged.
			addObsoleteItem((ObsoleteItem) sonObj);
			setClean(false);
		}
		else if (sonObj instanceof ReplicationDirectoryServer)
		{
			try
			{
				// An Error thrown by a read-only object is not an Exception, so it passes through
				// these catches unwrapped.
				this.setOptReplicationDirectoryServer((ReplicationDirectoryServer) sonObj);
				setClean(false);
			}
			catch (RuntimeException e)
			{
				throw new SAXException(e);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
		}
		
	}
	
	/** A directory server has no text content; it is ignored. */
	public void putTextContent(String tContent) throws SAXException
	{
	
	}
	
	/**
	 * Check all the children after they have been parsed. A directory server has no required
	 * children.
	 * 
	 * @throws SAXException
	 */
	public void checkIntegrity() throws SAXException
	{
	
	}
	
	/**
	 * This method is called to parse the attributes of a new element.
	 * 
	 * @param attris
	 *            Attributes
	 * @throws SAXException
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// GUID attribute
		try
		{
			// Attributes are read in the order Guid, Name, Type, then ServerAddress. The first
			// missing required one stops parsing, and fields read before it stay set.
			String value = attris.getValue("Guid");
			
			if (value != null)
				this.guid = value;
			
			// Name attribute
			value = attris.getValue("Name");
			
			if (value == null)
				throw new ValidationException("DirectoryServer/Name: attribute is required!");
			
			this.name = value;
			
			// Type attribute
			value = attris.getValue("Type");
			
			if (value == null)
				throw new ValidationException("DirectoryServer/Type: attribute is required!");
			
			this.setTypeValue(value);
			
			// Description attribute
			value = attris.getValue("Description");
			
			if (value != null)
				this.description = value;
			
			// RefId attribute
			value = attris.getValue("RefId");
			
			if (value != null)
				this.refId = value;
			
			// ServerAddress attribute
			value = attris.getValue("ServerAddress");
			
			if (value == null)
				throw new ValidationException("DirectoryServer/ServerAddress: attribute is required!");
			
			this.serverAddress = value;
			
			// UseSSL attribute
			value = attris.getValue("UseSSL");
			
			// Only "1" means true; "0", "true" or any other text gives false. Export writes the
			// value back as "1" or "0".
			if (value != null)
				this.useSSL = "1".equals(value) ? true : false;

			// DisableCertValidate attribute
			value = attris.getValue("DisableCertValidate");
			
			if (value != null)
				this.disableCertValidate = "1".equals(value) ? true : false;
			
			// Port attribute
			value = attris.getValue("Port");
			
			if (value != null)
				try
				{
					// A non-numeric or empty value makes Long.valueOf throw NumberFormatException.
					// It is reported as a ValidationException and then wrapped into a SAXException
					// by the outer catch.
					this.port = Long.valueOf(value);
				}
				catch (RuntimeException e)
				{
					throw new ValidationException("DirectoryServer/Port: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
				catch (Exception e)
				{
					throw new ValidationException("DirectoryServer/Port: invalid attribute value:"
							+ value + "! " + e.getMessage());
				}
			
			// Username attribute
			value = attris.getValue("Username");
			
			if (value != null)
				this.username = value;
			
			// Password attribute
			value = attris.getValue("Password");
			
			// The field holds the encrypted form, so the attribute is copied as it is rather than
			// through setOptPassword; values read here must already be in the encrypted form that
			// exportToElement and doSerialize write out.
			if (value != null)
				this.password = value;
			
			
			// BaseDN attribute
			value = attris.getValue("BaseDN");
			
			if (value != null)
				this.baseDN = value;
			
			
			// Parse other unprocessed attributes!
			readElement(attris);
			setClean(false);
		}
		catch (RuntimeException e)
		{
			// ValidationException and other exceptions arrive here and are wrapped as
			// SAXException, the only checked exception this method declares.
			throw new SAXException(e);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
		
		
		
	}
	
	/* Also makes the children and obsolete items read-only. */
	public void setReadonly()
	{
		super.setReadonly();
		
		// Children and obsolete items are locked after this object, so their setters reject
		// changes as well.
		if (this.getOptReplicationDirectoryServer() != null)
		{
			getOptReplicationDirectoryServer().setReadonly();
		}
		
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * Reads this object from a DOM element named DirectoryServer with the same attribute rules as
	 * initByAttributes, plus the ReplicationDirectoryServer and ObsoleteItem children. User
	 * extensions are read last by readElement.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if (!"DirectoryServer".equals(element.getNodeName()))
			throw new ValidationException("DirectoryServer: can't import element("
					+ element.getNodeName() + ")!");
		
		// Attribute of Guid
		String value = XMLHelper.getAttribute(element, "Guid");
		
		if (value != null)
			this.guid = value;
		
		// Required Attribute of Name
		value = XMLHelper.getAttribute(element, "Name");
		
		if (value == null)
			throw new ValidationException("DirectoryServer/Name: attribute is required!");
		
		this.name = value;
		
		// Required Attribute of Type
		value = XMLHelper.getAttribute(element, "Type");
		
		if (value == null)
			throw new ValidationException("DirectoryServer/Type: attribute is required!");
		
		this.setTypeValue(value);
		
		// Attribute of Description
		value = XMLHelper.getAttribute(element, "Description");
		
		if (value != null)
			this.description = value;
		
		// Attribute of RefId
		value = XMLHelper.getAttribute(element, "RefId");
		
		if (value != null)
			this.refId = value;
		
		// ServerAddress attribute
		value = XMLHelper.getAttribute(element, "ServerAddress");
		
		if (value == null)
			throw new ValidationException("DirectoryServer/ServerAddress: attribute is required!");
		
		this.serverAddress = value;
		
		// UseSSL attribute
		value = XMLHelper.getAttribute(element, "UseSSL");
		
		if (value != null)
			this.useSSL = "1".equals(value) ? true : false;

		// DisableCertValidate attribute
		value = XMLHelper.getAttribute(element, "DisableCertValidate");
		
		if (value != null)
			this.disableCertValidate = "1".equals(value) ? true : false;
		
		// Port attribute
		value = XMLHelper.getAttribute(element, "Port");
		
		if (value != null)
			try
			{
				this.port = Long.valueOf(value);
			}
			catch (Exception e)
			{
				throw new ValidationException("DirectoryServer/Port: invalid attribute value:"
						+ value + "! " + e.getMessage());
			}
		
		// Username attribute
		value = XMLHelper.getAttribute(element, "Username");
		
		if (value != null)
			this.username = value;
		
		// Password attribute
		value = XMLHelper.getAttribute(element, "Password");
		
		// Copied as it is for the same reason as in initByAttributes: the stored password is
		// always the encrypted form.
		if (value != null)
			this.password = value;
		
		// BaseDN attribute
		value = XMLHelper.getAttribute(element, "BaseDN");
		
		if (value != null)
			this.baseDN = value;
		
		// Process children
		// <ReplicationDirectoryServer>
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"ReplicationDirectoryServer");
		
		// Only the first ReplicationDirectoryServer element is imported and further ones are
		// ignored, in line with the group of zero or one child.
		if (v.size() > 0)
		{
			ReplicationDirectoryServer replicationDirectoryServerObj = new ReplicationDirectoryServer();
			// The child is filled before it is attached, so an invalid child stops the import
			// before this object holds it.
			replicationDirectoryServerObj.importFromElement(v.get(0));
			this.setOptReplicationDirectoryServer(replicationDirectoryServerObj);
		}
		
		// <ObsoleteItem> 
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			
			// DeletedI is required on each ObsoleteItem. DeletedT is optional and must parse as a
			// long, for example "1024".
			if (deletedI == null)
				throw new ValidationException("DirectoryServer"
						+ "/ObsoleteItem/DeletedI: element is require!");
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			
			if (deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("DirectoryServer"
							+ "/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			this.addObsoleteItem(obItem);
		}
		
		// Attribute or element processing of user (non-schema) object extension
		this.readElement(element);
		
		// This is reached only when every attribute and child was imported without error.
		setClean(false);
	}
	
	/**
	 * Validate and export this object into a DOM element.
	 * 
	 * @param doc
	 *            Document
	 * @return Element : DOM element
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate runs first, so Name, Type and ServerAddress are never null below. A type other
		// than 0 or 1, set through setType, still passes validate and makes getTypeValue throw.
		validate();
		
		// Export itself
		Element element = doc.createElement("DirectoryServer");
		
		// guid
		if (this.guid != null)
			element.setAttribute("Guid", this.guid);
		
		// Name
		if (this.name != null)
			element.setAttribute("Name", this.name);
		
		// Type
		if (this.type != null)
			element.setAttribute("Type", getTypeValue());
		
		// Description
		if (this.description != null)
			element.setAttribute("Description", this.description);
		
		// RefId
		if (this.refId != null)
			element.setAttribute("RefId", this.refId);
		
		// ServerAddress
		if (this.serverAddress != null)
			element.setAttribute("ServerAddress", this.serverAddress);
		
		// UseSSL
		if (this.useSSL != null)
			element.setAttribute("UseSSL", this.useSSL.booleanValue() ? "1" : "0");

		// DisableCertValidate
		if (this.disableCertValidate != null)
			element.setAttribute("DisableCertValidate", this.disableCertValidate.booleanValue() ? "1" : "0");
		
		// Port
		if (this.port != null)
			element.setAttribute("Port", this.port.toString());
		
		// Username
		if (this.username != null)
			element.setAttribute("Username", this.username);
		
		// Password
		if (this.password != null)
			element.setAttribute("Password", this.password);
		
		// BaseDN  
		if (this.baseDN != null)
			element.setAttribute("BaseDN", this.baseDN);
		
		// Process children
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		// Process obsoloteItems
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			
			// -1 marks an unset DeletedT, and the attribute is then left out.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			
			element.appendChild(e);
		}
		
		// Process user's own documents
		updateElement(element);
		
		return element;
	}
	
	/**
	 * Called by its parent to serialize itself into the output stream.
	 * 
	 * @param os_for_xml_generating
	 *            OutputStream
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes this object as XML straight to the stream. appendMetadata adds a Metadata child when
	 * metadata exists.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException
	{
		// Serialize itself
		try
		{
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<DirectoryServer ");
			
			// guid
			if (guid != null)
				strAttrs.append("Guid=\"").append(checkXMLContent(guid)).append("\" ");
			
			// Name
			if (name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			
			// Type
			if (type != null)
				strAttrs.append("Type=\"").append(getTypeValue()).append("\" ");
			
			// Description
			if (description != null)
				strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
			
			// RefId
			if (refId != null)
				strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
			
			// ServerAddress
			if (serverAddress != null)
				strAttrs.append("ServerAddress=\"").append(checkXMLContent(serverAddress)).append("\" ");
			
			// UseSSL
			if (useSSL != null)
				strAttrs.append("UseSSL=").append(useSSL.booleanValue() ? "\"1\" " : "\"0\" ");

			// DisableCertValidate
			if (disableCertValidate != null)
				strAttrs.append("DisableCertValidate=").append(disableCertValidate.booleanValue() ? "\"1\" " : "\"0\" ");
			
			// Port
			if (port != null)
				strAttrs.append("Port=\"").append(port.toString()).append("\" ");
			
			// Username
			if (username != null)
				strAttrs.append("Username=\"").append(checkXMLContent(username)).append("\" ");
			
			// Password
			if (password != null)
				strAttrs.append("Password=\"").append(checkXMLContent(password)).append("\" ");
			
			// BaseDN  
			if (baseDN != null)
				strAttrs.append("BaseDN=\"").append(checkXMLContent(baseDN)).append("\" ");
			
			// nameSpace
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			// These four are always written, unlike the optional attributes above.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// Trimming drops the trailing space left after the last attribute, so the tag ends
			// cleanly with '>' or "/>". Written as UTF-8 bytes.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether the start tag has been ended with '>'. It decides between a
			// self-closing "/>" and a separate end tag. Children, obsolete items or metadata each
			// force the open form.
			boolean closed = false;
			
			// Process children
			Vector<?> v = getChildren();
			
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			
			// non-empty element!
			if (cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');

				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				// Process obsoloteItems
				for (int i = 0; i < this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			if (appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				
				if (metadata != null)
				{
					// Metadata is a child element, so an element with no children and no obsolete
					// items has to be opened here first.
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ");
					
					metaStr.append("ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");

					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</DirectoryServer>".getBytes("UTF-8"));
			}
		}
		catch (IOException e)
		{
			// Only the message of the IOException is kept.
			throw new ValidationException(e.getMessage());
		}
	}
}
