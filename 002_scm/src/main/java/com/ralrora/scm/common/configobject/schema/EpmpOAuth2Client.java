/*
 * Holds one OAuth2 client configuration record: four required string attributes, ten optional
 * string attributes, and a group of AdditionalEpmpData children. It moves between XML and memory
 * by three paths: SAX parsing through initByAttributes and placeSonObject, DOM import and export
 * through importFromElement and exportToElement, and direct streaming through doSerialize. Each
 * field setter refuses changes once the object is readonly and marks it dirty before storing.
 * validate enforces the four required attributes and runs before either output path, while
 * setReadonly pushes the readonly flag down to every child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

/**
 * OAuth2 client data in the cloud (EPMP) context
 *
 **/
public class EpmpOAuth2Client extends com.ralrora.scm.common.configobject.TopLevelObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 **/
	public EpmpOAuth2Client()
	{
		// Delegates with needInit true so the inherited init() runs; the child group is registered
		// afterwards in both constructors.
		this(true);
	}

	/**
	 * Constructor
	 **/
	public EpmpOAuth2Client(boolean needInit)
	{
		// doSerialize writes this value as the NameSpace attribute, because it is not blank.
		nameSpace = "schema";
		// Passing false only skips the inherited init() call; the child group below is still
		// registered, so the AdditionalEpmpData accessors work either way.
		if (needInit) 
		{
			init();
		}

		// child group holding the AdditionalEpmpData children (type id 817)
		children.put(817, new com.ralrora.scm.common.configobject.ChildGroup(0, Integer.MAX_VALUE));
	}

	/**
	 * Get object type name
	 **/
	public String getObjectTypeName()
	{
		// The same text is the element name that importFromElement requires and that
		// exportToElement and doSerialize write.
		return "EpmpOAuth2Client";
	}

	/**
	 * Required: validate rejects null, and both import paths throw when the Id attribute is
	 * absent.
	 */
	private String id;
	/** <p>The object ID</p>
	 * Usage: required<br>
	 **/
	public String getId()
	{
		return id;
	}
	/** <p>The object ID</p>
	 * Usage: required<br>
	 **/
	public void setId(String value)
	{
		// The readonly guard throws java.lang.Error, not an exception, so callers catching
		// Exception do not catch it. It runs before setDirty, so a refused write leaves the dirty
		// state untouched.
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// Any value is accepted here, including null. A null in a required field only fails later,
		// when validate runs before export or serialization.
		this.setDirty();
		this.id = value;
	}



	/**
	 * Required like Id; it maps to the EpmpCloudEnrollmentId attribute in every read and write
	 * path.
	 */
	private String epmpCloudEnrollmentId;
	/** <p>The EPMP Cloud enrollment ID</p>
	 * Usage: required<br>
	 **/
	public String getEpmpCloudEnrollmentId()
	{
		return epmpCloudEnrollmentId;
	}
	/** <p>The EPMP Cloud enrollment ID</p>
	 * Usage: required<br>
	 **/
	public void setEpmpCloudEnrollmentId(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.epmpCloudEnrollmentId = value;
	}



	/**
	 * Stored and written out as given; no encryption or decryption happens in this class, and
	 * doSerialize only passes the value through checkXMLContent.
	 */
	private String encryptedClientId;
	/** <p>The encrypted EPMP Cloud Client ID</p>
	 * Usage: required<br>
	 * Format: String<br>
	 **/
	public String getEncryptedClientId()
	{
		return encryptedClientId;
	}
	/** <p>The encrypted EPMP Cloud Client ID</p>
	 * Usage: required<br>
	 * Format: String<br>
	 **/
	public void setEncryptedClientId(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.encryptedClientId = value;
	}



	/**
	 * Required and handled the same way as encryptedClientId: kept as an opaque string and never
	 * transformed here.
	 */
	private String encryptedClientSecret;
	/** <p>The encrypted EPMP Cloud Client secret</p>
	 * Usage: required<br>
	 * Format: String<br>
	 **/
	public String getEncryptedClientSecret()
	{
		return encryptedClientSecret;
	}
	/** <p>The encrypted EPMP Cloud Client secret</p>
	 * Usage: required<br>
	 * Format: String<br>
	 **/
	public void setEncryptedClientSecret(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.encryptedClientSecret = value;
	}



	/**
	 * Optional field behind the client_name attribute. Accessors use an Opt prefix plus the
	 * attribute spelling, while the field drops the underscore. validate never checks it.
	 */
	private String clientname;
	public String getOptclient_name()
	{
		return clientname;
	}
	public void setOptclient_name(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.clientname = value;
	}



	/**
	 * Optional, read from and written to the grant_types attribute; the value stays one string and
	 * is not split into separate grant types.
	 */
	private String granttypes;
	public String getOptgrant_types()
	{
		return granttypes;
	}
	public void setOptgrant_types(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.granttypes = value;
	}



	/**
	 * Optional, mapped to the scope attribute and stored as a single string.
	 */
	private String scope;
	public String getOptscope()
	{
		return scope;
	}
	public void setOptscope(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.scope = value;
	}



	/**
	 * Optional, mapped to the client_credentials_privs attribute.
	 */
	private String clientcredentialsprivs;
	public String getOptclient_credentials_privs()
	{
		return clientcredentialsprivs;
	}
	public void setOptclient_credentials_privs(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.clientcredentialsprivs = value;
	}



	/**
	 * Optional, mapped to the access_token attribute; it is written out as plain attribute text by
	 * both output paths.
	 */
	private String accesstoken;
	public String getOptaccess_token()
	{
		return accesstoken;
	}
	public void setOptaccess_token(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.accesstoken = value;
	}



	/**
	 * Optional, mapped to the token_type attribute.
	 */
	private String tokentype;
	public String getOpttoken_type()
	{
		return tokentype;
	}
	public void setOpttoken_type(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.tokentype = value;
	}



	/**
	 * Kept as a String and never parsed, so no numeric range or format is enforced anywhere in
	 * this class.
	 */
	private String expiresin;
	public String getOptexpires_in()
	{
		return expiresin;
	}
	public void setOptexpires_in(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.expiresin = value;
	}



	/**
	 * Optional, mapped to the PowerSAuthToken attribute.
	 */
	private String powerSAuthToken;
	public String getOptPowerSAuthToken()
	{
		return powerSAuthToken;
	}
	public void setOptPowerSAuthToken(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.powerSAuthToken = value;
	}



	/**
	 * Optional, mapped to the SepmSiteId attribute.
	 */
	private String sepmSiteId;
	public String getOptSepmSiteId()
	{
		return sepmSiteId;
	}
	public void setOptSepmSiteId(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.sepmSiteId = value;
	}



	/**
	 * Optional, mapped to the SepmServerId attribute.
	 */
	private String sepmServerId;
	public String getOptSepmServerId()
	{
		return sepmServerId;
	}
	public void setOptSepmServerId(String value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.sepmServerId = value;
	}



	/**
	 * Goes through the inherited addChild. The readers below look only at group 817, which the
	 * constructor registered for these children.
	 */
	public void addAdditionalEpmpData(com.ralrora.scm.common.configobject.schema.AdditionalEpmpData value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	/**
	 * Index-based form of the add, with the same readonly guard, delegating to the inherited
	 * addChild(index, value).
	 */
	public void addAdditionalEpmpData(int index, com.ralrora.scm.common.configobject.schema.AdditionalEpmpData value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	/**
	 * Builds a fresh Vector on every call by casting each member of group 817. Adding to or
	 * removing from the result does not change the stored children, but the elements are the same
	 * objects.
	 */
	public java.util.Vector<com.ralrora.scm.common.configobject.schema.AdditionalEpmpData> getAdditionalEpmpData()
	{
		java.util.Vector<com.ralrora.scm.common.configobject.schema.AdditionalEpmpData> v = new java.util.Vector<com.ralrora.scm.common.configobject.schema.AdditionalEpmpData>();
		java.util.Iterator<com.ralrora.scm.common.configobject.Transportable> it = children.get(817).iterator();
		while (it.hasNext())
		{
			v.add((com.ralrora.scm.common.configobject.schema.AdditionalEpmpData)it.next());
		}
		return v;
	}
	/**
	 * Reads the size straight from group 817 without building a copy; setReadonly uses it to bound
	 * its loop.
	 */
	public int getAdditionalEpmpDataCount()
	{
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(817);
		return childGroup.size();
	}
	/**
	 * Fetches one child from group 817 by position and casts it to AdditionalEpmpData.
	 */
	public com.ralrora.scm.common.configobject.schema.AdditionalEpmpData getAdditionalEpmpData(int index)
	{
		com.ralrora.scm.common.configobject.ChildGroup childGroup = children.get(817);
		return (com.ralrora.scm.common.configobject.schema.AdditionalEpmpData)childGroup.get(index);
	}

	/**
	 * Replaces the child at a position through the inherited setChild, after the readonly guard.
	 */
	public void setAdditionalEpmpData(int index, com.ralrora.scm.common.configobject.schema.AdditionalEpmpData value)
	{
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	/**
	 * Delegates straight to the inherited removeChild.
	 */
	public void removeAdditionalEpmpData(com.ralrora.scm.common.configobject.schema.AdditionalEpmpData value)
	{
		removeChild(value);
	}


	/**
	 * Return object type id
	 * @return the object type id
	 **/
	public int getObjectType()
	{
		// Type id of this object; its AdditionalEpmpData children are kept under the separate id
		// 817.
		return 816;
	}
	/**
	 * Validate the field of this object
	 * @throws com.ralrora.scm.common.configobject.ValidationException
	 **/
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
		// Checks run in a fixed order and stop at the first null, so the message names only the
		// first missing attribute. Only null is rejected, so an empty string passes. The optional
		// fields are not checked.
		if (id == null) 
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/Id: attribute is required!");
		}
		if (epmpCloudEnrollmentId == null) 
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/EpmpCloudEnrollmentId: attribute is required!");
		}
		if (encryptedClientId == null) 
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/EncryptedClientId: attribute is required!");
		}
		if (encryptedClientSecret == null) 
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/EncryptedClientSecret: attribute is required!");
		}

	}
	/**
	 * When parse object will call this function to build the relation for this object and child object
	 * @param sonObject sub Object
	 * @throws org.xml.sax.SAXException
	 **/
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		// The parser calls this method once for each finished nested object. Obsolete items are
		// recognized first and stored apart from the child groups.
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		// An AdditionalEpmpData is attached through the guarded add method. Nested objects of any
		// other type fall through and are ignored.
		if(sonObject instanceof com.ralrora.scm.common.configobject.schema.AdditionalEpmpData)
		{
			try
			{
				addAdditionalEpmpData((com.ralrora.scm.common.configobject.schema.AdditionalEpmpData)sonObject);
				this.setClean(false);
			}
			catch (RuntimeException e)
			{
				// Exceptions are wrapped as SAXException for the parser. The readonly Error is
				// neither RuntimeException nor Exception, so it passes through unwrapped.
				throw new org.xml.sax.SAXException(e);
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}

	}
	/**
	 * Callback function to store string content
	 * @param tContent text content
	 * @throws org.xml.sax.SAXException
	 **/
	public void putTextContent(String tContent) throws org.xml.sax.SAXException
	{

	}
	/**
	 * Callback function to store attribute
	 * @param attris  Collection of the attributes that tied to current element
	 * @throws org.xml.sax.SAXException
	 **/
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
	{
		try
		{
			// The four required attributes are read first; a missing one throws
			// ValidationException, which the catch below wraps as SAXException. Fields are
			// assigned directly, bypassing the setters, so there is no readonly check or dirty
			// mark.
			String value = attris.getValue("Id");
			if (value == null) 
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/Id: attribute is required!");
			}
			id = value;
		
			value = attris.getValue("EpmpCloudEnrollmentId");
			if (value == null) 
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/EpmpCloudEnrollmentId: attribute is required!");
			}
			epmpCloudEnrollmentId = value;
		
			value = attris.getValue("EncryptedClientId");
			if (value == null) 
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/EncryptedClientId: attribute is required!");
			}
			encryptedClientId = value;
		
			value = attris.getValue("EncryptedClientSecret");
			if (value == null) 
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/EncryptedClientSecret: attribute is required!");
			}
			encryptedClientSecret = value;
		
		
			// An absent optional attribute leaves the field at its current value rather than
			// clearing it.
			value = attris.getValue("client_name");
			if (value != null) 
			{
				clientname = value;
			}
		
			value = attris.getValue("grant_types");
			if (value != null) 
			{
				granttypes = value;
			}
		
			value = attris.getValue("scope");
			if (value != null) 
			{
				scope = value;
			}
		
			value = attris.getValue("client_credentials_privs");
			if (value != null) 
			{
				clientcredentialsprivs = value;
			}
		
			value = attris.getValue("access_token");
			if (value != null) 
			{
				accesstoken = value;
			}
		
			value = attris.getValue("token_type");
			if (value != null) 
			{
				tokentype = value;
			}
		
			value = attris.getValue("expires_in");
			if (value != null) 
			{
				expiresin = value;
			}
		
			value = attris.getValue("PowerSAuthToken");
			if (value != null) 
			{
				powerSAuthToken = value;
			}
		
			value = attris.getValue("SepmSiteId");
			if (value != null) 
			{
				sepmSiteId = value;
			}
		
			value = attris.getValue("SepmServerId");
			if (value != null) 
			{
				sepmServerId = value;
			}
		
			// The inherited readElement receives the same attributes after all named fields have
			// been taken.
			readElement(attris);
		}
		catch (RuntimeException e)
		{
			// Every failure, including the ValidationException from a missing required attribute,
			// reaches the SAX parser as a SAXException.
			throw new org.xml.sax.SAXException(e);
		}
		catch (Exception e)
		{
			throw new org.xml.sax.SAXException(e);
		}

	}

	/**
	 * Enable the readonly flag
	 **/
	public void setReadonly()
	{
		// The object's own flag is set first, then every AdditionalEpmpData child, then every
		// obsolete item, so the whole subtree rejects changes. The child count is read once, while
		// the obsolete loop re-reads its count on each pass.
		super.setReadonly();
		int objCnt = 0;
		objCnt = getAdditionalEpmpDataCount();
		for(int i=0; i<objCnt; i++)
		{
			getAdditionalEpmpData(i).setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	/**
	 * Check the delete operation of children
	 * @throws  org.xml.sax.SAXException
	 **/
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}
	/**
	 * Import object from a xml Element that generated from exportToElement()
	 * @param element xml Element
	 * @throws com.ralrora.scm.common.configobject.ValidationException
	 **/
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException
	{
		// The exact, case-sensitive node name must match the name that exportToElement writes.
		if(!"EpmpOAuth2Client".equals(element.getNodeName()))
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client: can't import element(" + element.getNodeName() + ")!");
		}
		// Fields are assigned one at a time, so a failure on a later required attribute leaves the
		// earlier ones already overwritten. Like the SAX path, assignment skips the setters.
		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Id");
		if (value == null) 
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/Id: attribute is required!");
		}
		id = value;
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "EpmpCloudEnrollmentId");
		if (value == null) 
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/EpmpCloudEnrollmentId: attribute is required!");
		}
		epmpCloudEnrollmentId = value;
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "EncryptedClientId");
		if (value == null) 
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/EncryptedClientId: attribute is required!");
		}
		encryptedClientId = value;
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "EncryptedClientSecret");
		if (value == null) 
		{
			throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/EncryptedClientSecret: attribute is required!");
		}
		encryptedClientSecret = value;
		// Optional attributes only overwrite their field when present on the element.
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "client_name");
		if (value != null) 
		{
			clientname = value;
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "grant_types");
		if (value != null) 
		{
			granttypes = value;
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "scope");
		if (value != null) 
		{
			scope = value;
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "client_credentials_privs");
		if (value != null) 
		{
			clientcredentialsprivs = value;
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "access_token");
		if (value != null) 
		{
			accesstoken = value;
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "token_type");
		if (value != null) 
		{
			tokentype = value;
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "expires_in");
		if (value != null) 
		{
			expiresin = value;
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "PowerSAuthToken");
		if (value != null) 
		{
			powerSAuthToken = value;
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "SepmSiteId");
		if (value != null) 
		{
			sepmSiteId = value;
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "SepmServerId");
		if (value != null) 
		{
			sepmServerId = value;
		}
		java.util.ArrayList<org.w3c.dom.Element> v = null;
		// Each child element named AdditionalEpmpData becomes a fresh object that imports itself
		// recursively and is then added through the guarded add method.
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "AdditionalEpmpData");
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.schema.AdditionalEpmpData additionalEpmpDataObj = new com.ralrora.scm.common.configobject.schema.AdditionalEpmpData();
			additionalEpmpDataObj.importFromElement(v.get(i));
			addAdditionalEpmpData(additionalEpmpDataObj);
		}
		// DeletedI is required on each ObsoleteItem element. DeletedT is optional and parsed as a
		// long; for example, DeletedT="abc" raises NumberFormatException, which becomes a
		// ValidationException carrying its message.
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/ObsoleteItem/DeletedI: element is require!");
			}
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					obItem.setDeletedT(java.lang.Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("EpmpOAuth2Client/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// readElement handles the element after fields and children are set, and the object is
		// then marked not clean.
		readElement(element);
		this.setClean(false);
	}
	/**
	 * Export object to a xml Element for storage
	 * @param doc the xml document
	 * @return xml Element
	 * @throws com.ralrora.scm.common.configobject.ValidationException
	 **/
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException
	{
		// Validation comes first, so no element is created for an object missing a required
		// attribute. After it passes, the four required attributes are known to be non-null.
		validate();
		org.w3c.dom.Element element = doc.createElement("EpmpOAuth2Client");
		if (id != null) 
		{
			element.setAttribute("Id", id);
		}
		if (epmpCloudEnrollmentId != null) 
		{
			element.setAttribute("EpmpCloudEnrollmentId", epmpCloudEnrollmentId);
		}
		if (encryptedClientId != null) 
		{
			element.setAttribute("EncryptedClientId", encryptedClientId);
		}
		if (encryptedClientSecret != null) 
		{
			element.setAttribute("EncryptedClientSecret", encryptedClientSecret);
		}
		if (clientname != null) 
		{
			element.setAttribute("client_name", clientname);
		}
		if (granttypes != null) 
		{
			element.setAttribute("grant_types", granttypes);
		}
		if (scope != null) 
		{
			element.setAttribute("scope", scope);
		}
		if (clientcredentialsprivs != null) 
		{
			element.setAttribute("client_credentials_privs", clientcredentialsprivs);
		}
		if (accesstoken != null) 
		{
			element.setAttribute("access_token", accesstoken);
		}
		if (tokentype != null) 
		{
			element.setAttribute("token_type", tokentype);
		}
		if (expiresin != null) 
		{
			element.setAttribute("expires_in", expiresin);
		}
		if (powerSAuthToken != null) 
		{
			element.setAttribute("PowerSAuthToken", powerSAuthToken);
		}
		if (sepmSiteId != null) 
		{
			element.setAttribute("SepmSiteId", sepmSiteId);
		}
		if (sepmServerId != null) 
		{
			element.setAttribute("SepmServerId", sepmServerId);
		}
		// Every child from getChildren exports itself recursively and is appended in the order
		// returned.
		java.util.Vector v = getChildren();
		for(int i=0; i<v.size(); i++)
		{
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// A DeletedT of -1 leaves the attribute out. importFromElement sets DeletedT only when the
		// attribute is present, so the two methods round-trip.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// The inherited updateElement gets the element last, after all attributes and child
		// elements are in place.
		updateElement(element);
		return element;
	}
	/**
	 * Write out this object to output stream, without any metadata
	 * @param os_for_xml_generating Output stream use for generating xml file
	 * @throws com.ralrora.scm.common.configobject.ValidationException
	 **/
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException
	{
		// Plain form: writes this object and its nested content without the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}
	/**
	 * Write out this object to output stream
	 * @param os_for_xml_generating Output stream use for generating xml file
	 * @param appendMetadata if allow appeding metadata into xml stream
	 * @throws com.ralrora.scm.common.configobject.ValidationException
	 **/
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException
	{
		try
		{
			// Validation runs before any byte is written, so an invalid object produces no partial
			// output on the stream.
			validate();
			java.lang.StringBuffer strAttrs = new java.lang.StringBuffer("<EpmpOAuth2Client ");
			if (id != null) 
			{
				// Field values pass through checkXMLContent before they are placed between quotes.
				strAttrs.append("Id=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(id)).append("\" ");
			}
			if (epmpCloudEnrollmentId != null) 
			{
				strAttrs.append("EpmpCloudEnrollmentId=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(epmpCloudEnrollmentId)).append("\" ");
			}
			if (encryptedClientId != null) 
			{
				strAttrs.append("EncryptedClientId=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(encryptedClientId)).append("\" ");
			}
			if (encryptedClientSecret != null) 
			{
				strAttrs.append("EncryptedClientSecret=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(encryptedClientSecret)).append("\" ");
			}
			if (clientname != null) 
			{
				strAttrs.append("client_name=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(clientname)).append("\" ");
			}
			if (granttypes != null) 
			{
				strAttrs.append("grant_types=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(granttypes)).append("\" ");
			}
			if (scope != null) 
			{
				strAttrs.append("scope=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(scope)).append("\" ");
			}
			if (clientcredentialsprivs != null) 
			{
				strAttrs.append("client_credentials_privs=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(clientcredentialsprivs)).append("\" ");
			}
			if (accesstoken != null) 
			{
				strAttrs.append("access_token=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(accesstoken)).append("\" ");
			}
			if (tokentype != null) 
			{
				strAttrs.append("token_type=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(tokentype)).append("\" ");
			}
			if (expiresin != null) 
			{
				strAttrs.append("expires_in=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(expiresin)).append("\" ");
			}
			if (powerSAuthToken != null) 
			{
				strAttrs.append("PowerSAuthToken=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(powerSAuthToken)).append("\" ");
			}
			if (sepmSiteId != null) 
			{
				strAttrs.append("SepmSiteId=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(sepmSiteId)).append("\" ");
			}
			if (sepmServerId != null) 
			{
				strAttrs.append("SepmServerId=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(sepmServerId)).append("\" ");
			}
			// The NameSpace attribute is written only when it is non-blank; the constructor sets
			// it to "schema". Unlike the field values, it is appended without checkXMLContent.
			if(nameSpace != null && nameSpace.trim().length() > 0) 
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Each attribute ends with a space, and trim drops the last one before the UTF-8
			// write, so the open tag has no trailing space before '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// The flag records whether '>' has been written, so the tag is closed exactly once and
			// the matching end form is chosen below.
			boolean closed = false;
			java.util.Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Nested output is needed when there are children or obsolete items. Children are
			// written first, then obsolete items, each serializing itself.
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++)
				{
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when requested and present. It may be the first nested
			// content, in which case it closes the open tag itself. Checksum and owner are
			// appended without checkXMLContent.
			if(appendMetadata)
			{
				com.ralrora.scm.common.configobject.MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null)
				{
					if(closed==false)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					java.lang.StringBuffer metaStr = new java.lang.StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With nothing nested, the tag self-closes, for example when there are no children, no
			// obsolete items and no metadata. Otherwise the explicit end tag is written.
			if(closed==false)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</EpmpOAuth2Client>".getBytes("UTF-8"));
		}
		catch(java.io.IOException e)
		{
			// An IOException from the stream surfaces as a ValidationException carrying only its
			// message, so callers handle one exception type.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
