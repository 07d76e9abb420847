/*
 * Holds one administrator record as a configuration object. Scalar attributes live in nullable
 * fields, and four child slots live in the inherited children map; AdminPayload is required and
 * the other three are optional. Data comes in over SAX, where initByAttributes fills the
 * attributes and placeSonObject files each parsed child, or over DOM through importFromElement. It
 * goes out through exportToElement or the streaming doSerialize, and both call validate first.
 * Every setter refuses to run once the object is readonly, and setReadonly spreads that state to
 * the children. Default values come from the getDef methods and stored values from the getOpt
 * methods; nothing here merges the two.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.XMLHelper;

/**
 * This is a complex object type.<br>
 * It extended the ConfigObject abstract class and implements the interface NamedObject.<br>
 * The children of this object are: <br>
 * <a href="com.ralrora.scm.common.configobject.schema.AdminPayload"><b>AdminPayload</b></a>, <a href="com.ralrora.scm.common.configobject.schema.DirectoryAuthentication"><b>DirectoryAuthentication</b></a>, <a href="com.ralrora.scm.common.configobject.schema.AdminPreference"><b>AdminPreference</b></a>, <a href="com.ralrora.scm.common.configobject.schema.DisplayFilter"><b>DisplayFilter</b></a>.
 * <br>
 */
public class SemAdministrator extends ConfigObject implements com.ralrora.scm.common.configobject.NamedObject {

	/*enum value of the attribute AuthenticationMethod;*/
	public static final Integer DEFAULT = Integer.valueOf(0);
	/*enum value of the attribute AuthenticationMethod;*/
	public static final Integer SECURID = Integer.valueOf(1);
	/*enum value of the attribute AuthenticationMethod;*/
	public static final Integer DIRECTORY = Integer.valueOf(2);
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Required: validate rejects null, and both import paths throw when the Id attribute is
	 * absent.
	 */
	private String	id;
	/**
	 * A null value means no Enable attribute was read or set; getDefEnable supplies TRUE
	 * separately and is never written back here.
	 */
	private Boolean enable;
	private String	name;
	private String	description;
	private String	refId;
	private String	fullName;
	private String	emailAddress;
	/**
	 * Stored and exported exactly as given; nothing in this class computes or checks the hash.
	 */
	private String	passwordHash;
	private String	randomPasswordHash;
	/**
	 * A null value means unset; the default of 60 or 90 comes from getDefPasswordAge and is not
	 * stored here.
	 */
	private Integer	passwordAge;
	private Boolean useSecurId;
	/**
	 * Expected to hold 0, 1 or 2, matching the DEFAULT, SECURID and DIRECTORY constants.
	 * setOptAuthenticationMethod accepts any Integer, so an out-of-range value only fails later,
	 * when it is turned into text.
	 */
	private Integer authenticationMethod;
	/**
	 * Required like id and name; a missing or non-numeric CreationTime attribute fails both
	 * imports.
	 */
	private Long	creationTime;
	private Long	randomPasswordCreationTime;
	private Integer	resetPasswordTimes;
	private Boolean	hasAdminLoggedIn;
	private Boolean	disableCopyPolicyReminder;
	private Boolean	disableCIWReminder;
	private String	lastViewedVersion;

	/**
	 * The default constructor of this class.
	 */
	public SemAdministrator(){
		// Passes true so that an object built with no arguments always runs init().
		this(true);
	}

	/**
	 * The init constructor of this class.
	 * 
	 * @param needInit whether need to initial the reference object
	 */	
	public SemAdministrator(boolean needInit){
		// Set before init() runs. doSerialize writes it as the NameSpace attribute when it is not
		// blank.
		nameSpace = "schema";
		// Passing false skips init(), but the child groups below are still registered either way.
		if(needInit)	init();

		/* initial the children group of this class ****/
		children.put(94, new ChildGroup(1, 1));//"AdminPayload", group type is Child
		// The AdminPayload group just above is the only one built with 1 as its first argument,
		// which fits validate and checkIntegrity requiring a payload; the other groups use 0. Each
		// key here must match the key its getter reads.
		children.put(93, new ChildGroup(0, 1));//"DirectoryAuthentication", group type is Child
		children.put(95, new ChildGroup(0, 1));//"AdminPreference", group type is Child
		children.put(92, new ChildGroup(0, 1));//"DisplayFilter", group type is Child
	}

	/**
	 * Matches the element name that importFromElement checks and that both export paths write.
	 */
	public String getObjectTypeName(){
		return "SemAdministrator";
	}
	
	 public String getId()
	{
		return id;
	}

	public void setId(String value)
	{
		// Every setter begins with this guard. It throws Error, not an Exception, so callers that
		// catch Exception, such as placeSonObject, let it pass through unwrapped.
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// The object is marked dirty before the assignment, even when the new value equals the old
		// one.
		setDirty();

		id = value;
	}

	 public Boolean getDefEnable()
	{
		// A fixed default, independent of the stored enable field.
		return Boolean.TRUE;
	}

	 public Boolean getOptEnable()
	{
		return enable;
	}

	public void setOptEnable(Boolean value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		enable = value;
	}

	 public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		name = value;
	}

	 public String getOptDescription()
	{
		return description;
	}

	public void setOptDescription(String value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		description = value;
	}

	 public String getOptRefId()
	{
		return refId;
	}

	public void setOptRefId(String value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		refId = value;
	}

	 public String getOptFullName()
	{
		return fullName;
	}

	public void setOptFullName(String value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		fullName = value;
	}

	 public String getOptEmailAddress()
	{
		return emailAddress;
	}

	public void setOptEmailAddress(String value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		emailAddress = value;
	}

	 public String getOptPasswordHash()
	{
		return passwordHash;
	}

	public void setOptPasswordHash(String value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		passwordHash = value;
	}

	 public String getOptRandomPasswordHash()
	{
		return randomPasswordHash;
	}

	public void setOptRandomPasswordHash(String value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		randomPasswordHash = value;
	}

	 public Integer getDefPasswordAge()
	{
		// The system property is read on every call and defaults to "" when it is unset.
		String productType = System.getProperty("Spc.Product.Type", "");
		// Only the exact, case-sensitive text "SEPSB" gives 90. Any other value, including an
		// unset property, gives 60: for example "sepsb" returns 60.
		return "SEPSB".equals(productType)?Integer.valueOf(90):Integer.valueOf(60);
	}

	 public Integer getOptPasswordAge()
	{
		return passwordAge;
	}

	public void setOptPasswordAge(Integer value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		passwordAge = value;
	}

	 public Boolean getDefUseSecurId()
	{
		return Boolean.FALSE;
	}

	 public Boolean getOptUseSecurId()
	{
		return useSecurId;
	}

	public void setOptUseSecurId(Boolean value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		useSecurId = value;
	}

 	public Integer getOptAuthenticationMethod()
	{
		return authenticationMethod;
	}

	public String getOptAuthenticationMethodValue() throws com.ralrora.scm.common.configobject.ValidationException
	{
		// An unset method maps to null rather than to "DEFAULT", so exports leave the attribute
		// out.
		if(authenticationMethod == null) return null;

		String s = null;
		// The case labels must stay in step with the DEFAULT, SECURID and DIRECTORY constants and
		// with the string branches in setOptAuthenticationMethodValue.
		switch(authenticationMethod.intValue()){
			case 0:
				s = "DEFAULT";
				break;
			case 1:
				s = "SECURID";
				break;
			case 2:
				s = "DIRECTORY";
				break;
			default:
				// This is reached when an out-of-range Integer was stored through
				// setOptAuthenticationMethod. For example, a stored 5 throws here and makes both
				// exportToElement and doSerialize fail.
				throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/AuthenticationMethod: invalid attribute value:" + authenticationMethod.intValue() + "!");
		}
		return s;
	}

	public void setOptAuthenticationMethod(Integer value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		authenticationMethod = value;
	}

	public void setOptAuthenticationMethodValue(String value) throws com.ralrora.scm.common.configobject.ValidationException
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null clears the field and returns before any string comparison.
		if(value == null){
			authenticationMethod = null;
			return;
		}

		// The comparisons are exact and case-sensitive: "Directory" is rejected with a
		// ValidationException, while "DIRECTORY" stores the shared constant 2.
		if("DEFAULT".equals(value)) authenticationMethod = DEFAULT;
		else if("SECURID".equals(value)) authenticationMethod = SECURID;
		else if("DIRECTORY".equals(value)) authenticationMethod = DIRECTORY;
		else throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/AuthenticationMethod: invalid attribute value:" + value + "!");
	}

	 public Long getCreationTime()
	{
		return creationTime;
	}

	public void setCreationTime(Long value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		creationTime = value;
	}

	 public Long getOptRandomPasswordCreationTime()
	{
		return randomPasswordCreationTime;
	}

	public void setOptRandomPasswordCreationTime(Long value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		randomPasswordCreationTime = value;
	}

	 public Integer getDefResetPasswordTimes()
	{
		return Integer.valueOf(0);
	}

	 public Integer getOptResetPasswordTimes()
	{
		return resetPasswordTimes;
	}

	public void setOptResetPasswordTimes(Integer value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		resetPasswordTimes = value;
	}

	 public Boolean getDefHasAdminLoggedIn()
	{
		return Boolean.FALSE;
	}

	 public Boolean getOptHasAdminLoggedIn()
	{
		return hasAdminLoggedIn;
	}

	public void setOptHasAdminLoggedIn(Boolean value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		hasAdminLoggedIn = value;
	}

	 public Boolean getDefDisableCopyPolicyReminder()
	{
		return Boolean.FALSE;
	}

	 public Boolean getOptDisableCopyPolicyReminder()
	{
		return disableCopyPolicyReminder;
	}

	public void setOptDisableCopyPolicyReminder(Boolean value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		disableCopyPolicyReminder = value;
	}

	 public Boolean getDefDisableCIWReminder()
	{
		return Boolean.FALSE;
	}

	 public Boolean getOptDisableCIWReminder()
	{
		return disableCIWReminder;
	}

	public void setOptDisableCIWReminder(Boolean value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		disableCIWReminder = value;
	}

	 public String getOptLastViewedVersion()
	{
		return lastViewedVersion;
	}

	public void setOptLastViewedVersion(String value)
	{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		lastViewedVersion = value;
	}


	/**
	 * Get the single child "AdminPayload".
	 *
	 * @return the "AdminPayload" object.
	 */
	public AdminPayload getAdminPayload(){
		// Reads the group under key 94, the same group checkIntegrity counts. Only the first entry
		// is returned, and null is returned when the group is empty.
		ChildGroup childGroup = children.get(94);
		if(childGroup.size() > 0)
			return (AdminPayload)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Set the single child "AdminPayload".
	 */
	public void setAdminPayload(AdminPayload value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Null means remove: the current payload, if there is one, is detached. Any other value is
		// passed to the inherited setChild.
		if(value == null){//remove
			 AdminPayload obj = getAdminPayload();
			 if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}

	/**
	 * Get the single child "DirectoryAuthentication".
	 *
	 * @return the "DirectoryAuthentication" object.
	 */
	public DirectoryAuthentication getOptDirectoryAuthentication(){
		// Key 93 must match the DirectoryAuthentication group registered in the constructor; null
		// means the optional child is absent.
		ChildGroup childGroup = children.get(93);
		if(childGroup.size() > 0)
			return (DirectoryAuthentication)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Set the single child "DirectoryAuthentication".
	 */
	public void setOptDirectoryAuthentication(DirectoryAuthentication value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// The same remove-or-set pattern as setAdminPayload. Passing null when no child is present
		// does nothing.
		if(value == null){//remove
			 DirectoryAuthentication obj = getOptDirectoryAuthentication();
			 if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}

	/**
	 * Get the single child "AdminPreference".
	 *
	 * @return the "AdminPreference" object.
	 */
	public AdminPreference getOptAdminPreference(){
		// Key 95 must match the AdminPreference group registered in the constructor.
		ChildGroup childGroup = children.get(95);
		if(childGroup.size() > 0)
			return (AdminPreference)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Set the single child "AdminPreference".
	 */
	public void setOptAdminPreference(AdminPreference value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){//remove
			 AdminPreference obj = getOptAdminPreference();
			 if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}

	/**
	 * Get the single child "DisplayFilter".
	 *
	 * @return the "DisplayFilter" object.
	 */
	public DisplayFilter getOptDisplayFilter(){
		// Key 92 must match the DisplayFilter group registered in the constructor.
		ChildGroup childGroup = children.get(92);
		if(childGroup.size() > 0)
			return (DisplayFilter)childGroup.get(0);
		else
			return null;
	}

	/**
	 * Set the single child "DisplayFilter".
	 */
	public void setOptDisplayFilter(DisplayFilter value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null){//remove
			 DisplayFilter obj = getOptDisplayFilter();
			 if(obj != null) removeChild(obj);
		}else{
			setChild(value);
		}
	}


	/**
	 * Returns the object type id of this class.<br>
	 * 
	 * @return int
	 */
	public int getObjectType(){
		// A fixed type code for this class, distinct from the child-group keys used in the
		// constructor.
		return 91;
	}

	/**
	 * This method checks out if the attributes and elements of this object are valid.<br>
	 * It is declared in ConfigObject
	 * 
	 * @return void
	 * @throws com.ralrora.scm.common.configobject.ValidationException
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException{

		// The checks run in order and stop at the first failure. For example, if both id and name
		// are null, only the Id message is reported.
		if(id == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/Id: attribute is required!");
		if(name == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/Name: attribute is required!");
		if(creationTime == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/CreationTime: attribute is required!");
		// Uses the getter, so an empty AdminPayload group fails here just as it does in
		// checkIntegrity.
		if(getAdminPayload() == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/AdminPayload: attribute is required!");
	}

	/**
	 * Send the sonObject to the right place (e.g. children or some attributes).<br>
	 * This is designed for the object created from stream (xml feeds)<br>
	 *
	 * @param sonObject
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException{

		// Obsolete items are checked first, and each one is recorded without touching any child
		// slot.
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof AdminPayload){
			// Checked exceptions and runtime exceptions from the setter become a SAXException. A
			// readonly Error is not an Exception, so it escapes this catch.
			try{
				setAdminPayload((AdminPayload)sonObject);
				setClean(false);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
		if(sonObject instanceof DirectoryAuthentication){
			try{
				setOptDirectoryAuthentication((DirectoryAuthentication)sonObject);
				setClean(false);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
		if(sonObject instanceof AdminPreference){
			try{
				setOptAdminPreference((AdminPreference)sonObject);
				setClean(false);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
		// Any sonObject that matches none of these types falls past the last check and is ignored
		// without error.
		if(sonObject instanceof DisplayFilter){
			try{
				setOptDisplayFilter((DisplayFilter)sonObject);
				setClean(false);
			}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
	}

	/**
	 * Put the tContent to the right place (some attributes of this object).<br>
	 * This is designed for the object created from stream (xml feeds)<br>
	 *
	 * @param tContent
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException{}

	/**
	 * Initial this object from the given attributes (xml feed stream).<br>
	 *
	 * @param attris
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException{

		// Fields are assigned directly rather than through the setters, so no readonly check or
		// setDirty happens for them. Any failure, including the ValidationExceptions thrown below,
		// is rethrown as a SAXException.
		try{
			String value;
			value = attris.getValue("Id");
			if(value != null){
				this.id = value;
			}else{
				// When Id is missing, parsing stops here. Fields set earlier keep their new
				// values, and later attributes are not read.
				throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/Id: attribute is required!");
			}
			value = attris.getValue("Enable");
			if(value != null){
				// Only the exact text "1" gives TRUE; "0", "true" or any other text gives FALSE.
				this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			value = attris.getValue("Name");
			if(value != null){
				this.name = value;
			}else{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/Name: attribute is required!");
			}
			value = attris.getValue("Description");
			if(value != null){
				this.description = value;
			}
			value = attris.getValue("RefId");
			if(value != null){
				this.refId = value;
			}
			value = attris.getValue("FullName");
			if(value != null){
				this.fullName = value;
			}
			value = attris.getValue("EmailAddress");
			if(value != null){
				this.emailAddress = value;
			}
			value = attris.getValue("PasswordHash");
			if(value != null){
				this.passwordHash = value;
			}
			value = attris.getValue("RandomPasswordHash");
			if(value != null){
				this.randomPasswordHash = value;
			}
			value = attris.getValue("PasswordAge");
			if(value != null){
				try{
					// Non-numeric text such as "ninety" makes the Integer constructor throw; the
					// value and the parser message are put into a ValidationException.
					this.passwordAge = new Integer(value);
				}catch(Exception e){
					throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/PasswordAge: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("UseSecurId");
			if(value != null){
				this.useSecurId = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			value = attris.getValue("AuthenticationMethod");
			if(value != null){
				// This attribute alone goes through a setter, so unknown text such as "LDAP" is
				// rejected, and a readonly object throws an Error.
				setOptAuthenticationMethodValue(value);
			}
			value = attris.getValue("CreationTime");
			if(value != null){
				try{
					this.creationTime = new Long(value);
				}catch(Exception e){
					throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}else{
				// CreationTime is required, like Id and Name; the payload check is left to
				// checkIntegrity.
				throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/CreationTime: attribute is required!");
			}
			value = attris.getValue("RandomPasswordCreationTime");
			if(value != null){
				try{
					this.randomPasswordCreationTime = new Long(value);
				}catch(Exception e){
					throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/RandomPasswordCreationTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("ResetPasswordTimes");
			if(value != null){
				try{
					this.resetPasswordTimes = new Integer(value);
				}catch(Exception e){
					throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/ResetPasswordTimes: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("HasAdminLoggedIn");
			if(value != null){
				this.hasAdminLoggedIn = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			value = attris.getValue("DisableCopyPolicyReminder");
			if(value != null){
				this.disableCopyPolicyReminder = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			value = attris.getValue("DisableCIWReminder");
			if(value != null){
				this.disableCIWReminder = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			value = attris.getValue("LastViewedVersion");
			if(value != null){
				this.lastViewedVersion = value;
			}

			// Runs only after every named attribute has been read, so an earlier failure skips it.
			readElement(attris);
		}catch(Exception e){
			throw new org.xml.sax.SAXException(e);
		}
	}
	/**
	 * Set this object to readonly.<br>
	 * 
	 * @return void
	 */
	public void setReadonly(){
		// The parent is marked readonly first, and then each attached child in turn.
		super.setReadonly();

		// The payload is used without a null check, so this call expects an AdminPayload to be
		// attached already.
		getAdminPayload().setReadonly();
		if(getOptDirectoryAuthentication() != null) getOptDirectoryAuthentication().setReadonly();
		if(getOptAdminPreference() != null) getOptAdminPreference().setReadonly();
		if(getOptDisplayFilter() != null) getOptDisplayFilter().setReadonly();
		// Obsolete items are also made readonly, so they cannot be changed through this object
		// afterwards.
		for(int i = 0;i < getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * This method checks out the data integrity.<br>
	 * It should be called after all the data be init.
	 * 
	 * @return void
	 * @throws org.xml.sax.SAXException
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException{
		int sonSize = 0;
		// Counts the payload group directly rather than going through getAdminPayload; both read
		// key 94.
		sonSize = children.get(94).size();
		if(sonSize < 1)
			throw new org.xml.sax.SAXException("SemAdministrator: can't import element == AdminPayload!");
	}

	/**
	 * This method initial this object from an xml element (DOM based).<br>
	 * It abstracted from interface Transportable
	 * 
	 * @param element
	 * @return void
	 * @throws com.ralrora.scm.common.configobject.ValidationException
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException{
		 // The element name must be exactly "SemAdministrator" before any attribute is read.
		 if(!"SemAdministrator".equals(element.getNodeName()))
		 	throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator: can't import element(" + element.getNodeName() + ")!");

		String value;

		// The attribute rules match initByAttributes, but errors come out as ValidationException
		// rather than being wrapped in SAXException.
		value = XMLHelper.getAttribute(element, "Id");
		if(value != null){
			this.id = value;
		}else{
			throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/Id: attribute is required!");
		}
		value = XMLHelper.getAttribute(element, "Enable");
		if(value != null){
			this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "Name");
		if(value != null){
			this.name = value;
		}else{
			throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/Name: attribute is required!");
		}
		value = XMLHelper.getAttribute(element, "Description");
		if(value != null){
			this.description = value;
		}
		value = XMLHelper.getAttribute(element, "RefId");
		if(value != null){
			this.refId = value;
		}
		value = XMLHelper.getAttribute(element, "FullName");
		if(value != null){
			this.fullName = value;
		}
		value = XMLHelper.getAttribute(element, "EmailAddress");
		if(value != null){
			this.emailAddress = value;
		}
		value = XMLHelper.getAttribute(element, "PasswordHash");
		if(value != null){
			this.passwordHash = value;
		}
		value = XMLHelper.getAttribute(element, "RandomPasswordHash");
		if(value != null){
			this.randomPasswordHash = value;
		}
		value = XMLHelper.getAttribute(element, "PasswordAge");
		if(value != null){
			try{
				this.passwordAge = new Integer(value);
			}catch(Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/PasswordAge: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "UseSecurId");
		if(value != null){
			this.useSecurId = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "AuthenticationMethod");
		if(value != null){
			// Goes through the setter, so an unknown method name, or a readonly object, stops the
			// import here.
			setOptAuthenticationMethodValue(value);
		}
		value = XMLHelper.getAttribute(element, "CreationTime");
		if(value != null){
			try{
				this.creationTime = new Long(value);
			}catch(Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}else{
			throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/CreationTime: attribute is required!");
		}
		value = XMLHelper.getAttribute(element, "RandomPasswordCreationTime");
		if(value != null){
			try{
				this.randomPasswordCreationTime = new Long(value);
			}catch(Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/RandomPasswordCreationTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "ResetPasswordTimes");
		if(value != null){
			try{
				this.resetPasswordTimes = new Integer(value);
			}catch(Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/ResetPasswordTimes: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "HasAdminLoggedIn");
		if(value != null){
			this.hasAdminLoggedIn = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "DisableCopyPolicyReminder");
		if(value != null){
			this.disableCopyPolicyReminder = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "DisableCIWReminder");
		if(value != null){
			this.disableCIWReminder = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "LastViewedVersion");
		if(value != null){
			this.lastViewedVersion = value;
		}

		// Exactly one AdminPayload element is accepted. Zero or two both throw, and the payload is
		// imported fully before it is attached.
		java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "AdminPayload");
		if(v.size() == 1){
			AdminPayload adminPayloadObj = new AdminPayload();
			adminPayloadObj.importFromElement(v.get(0));
			setAdminPayload(adminPayloadObj);
		}else{
			throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/AdminPayload: element is require!");			
		}
		v = XMLHelper.getChildElementByName(element, "DirectoryAuthentication");
		// For each optional child, only the first matching element is imported; any further
		// elements with the same name are ignored.
		if(v.size() > 0){
			DirectoryAuthentication directoryAuthenticationObj = new DirectoryAuthentication();
			directoryAuthenticationObj.importFromElement(v.get(0));
			setOptDirectoryAuthentication(directoryAuthenticationObj);
		}
		v = XMLHelper.getChildElementByName(element, "AdminPreference");
		if(v.size() > 0){
			AdminPreference adminPreferenceObj = new AdminPreference();
			adminPreferenceObj.importFromElement(v.get(0));
			setOptAdminPreference(adminPreferenceObj);
		}
		v = XMLHelper.getChildElementByName(element, "DisplayFilter");
		if(v.size() > 0){
			DisplayFilter displayFilterObj = new DisplayFilter();
			displayFilterObj.importFromElement(v.get(0));
			setOptDisplayFilter(displayFilterObj);
		}

		// Each ObsoleteItem element needs a DeletedI attribute. DeletedT is optional and must
		// parse as a long.
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0;i < obsoleteItems.size();i++){
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			ObsoleteItem obItem;
			if(deletedI != null){
				obItem = new ObsoleteItem(deletedI);
			}else{
				throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/ObsoleteItem/DeletedI: element is require!");
			}
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
					// Text such as "abc" makes Long.parseLong throw, and the import stops with a
					// ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new com.ralrora.scm.common.configobject.ValidationException("SemAdministrator/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		// Inherited element data is read last, and then the object is marked as not clean.
		readElement(element);
		setClean(false);

	}

	/**
	 * This method will export this object to an xml element (DOM based).<br>
	 * It abstracted from interface Transportable
	 * 
	 * @param doc
	 * @return org.w3c.dom.Element
	 * @throws com.ralrora.scm.common.configobject.ValidationException
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException{
		// Validation runs before any DOM node is created, so a missing Id, Name, CreationTime or
		// payload produces no partial element.
		validate();

		org.w3c.dom.Element element = doc.createElement("SemAdministrator");

		if(id != null) element.setAttribute("Id", id);
		// Booleans are written as "1" or "0", which the imports read back unchanged, since only
		// "1" becomes TRUE.
		if(enable != null) element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		if(name != null) element.setAttribute("Name", name);
		if(description != null) element.setAttribute("Description", description);
		if(refId != null) element.setAttribute("RefId", refId);
		if(fullName != null) element.setAttribute("FullName", fullName);
		if(emailAddress != null) element.setAttribute("EmailAddress", emailAddress);
		if(passwordHash != null) element.setAttribute("PasswordHash", passwordHash);
		if(randomPasswordHash != null) element.setAttribute("RandomPasswordHash", randomPasswordHash);
		if(passwordAge != null) element.setAttribute("PasswordAge", passwordAge.toString());
		if(useSecurId != null) element.setAttribute("UseSecurId", useSecurId.booleanValue() ? "1" : "0");
		// This can throw for a stored method outside 0 to 2, aborting the export after some
		// attributes are already set.
		if(authenticationMethod != null) element.setAttribute("AuthenticationMethod", getOptAuthenticationMethodValue());
		if(creationTime != null) element.setAttribute("CreationTime", creationTime.toString());
		if(randomPasswordCreationTime != null) element.setAttribute("RandomPasswordCreationTime", randomPasswordCreationTime.toString());
		if(resetPasswordTimes != null) element.setAttribute("ResetPasswordTimes", resetPasswordTimes.toString());
		if(hasAdminLoggedIn != null) element.setAttribute("HasAdminLoggedIn", hasAdminLoggedIn.booleanValue() ? "1" : "0");
		if(disableCopyPolicyReminder != null) element.setAttribute("DisableCopyPolicyReminder", disableCopyPolicyReminder.booleanValue() ? "1" : "0");
		if(disableCIWReminder != null) element.setAttribute("DisableCIWReminder", disableCIWReminder.booleanValue() ? "1" : "0");
		if(lastViewedVersion != null) element.setAttribute("LastViewedVersion", lastViewedVersion);

		// Children are appended in the order getChildren returns them, followed by the obsolete
		// items.
		java.util.Vector<?> v = getChildren();
		for(int i = 0;i < v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i = 0;i < getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so it will not appear in the exported ObsoleteItem.
			if(o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			
			element.appendChild(e);
		}

		// Inherited element data is applied after all attributes and children are in place.
		updateElement(element);

		return element;		
	}

	/**
	 * Serialize this object into a xml stream.<br>
	 * This is a simple but speedy implementation of XML serialization. (Without XML Schema validation)<br>
	 * 
	 * @param os_for_xml_generating
	 * @exception com.ralrora.scm.common.configobject.ValidationException
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException{
		// Passes false, so the single-argument form never writes a Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Serialize this object into a xml stream.<br>
	 * This is a simple but speedy implementation of XML serialization. (Without XML Schema validation)<br>
	 * 
	 * @param os_for_xml_generating
	 * @param appendMetadata whether need to serialize the Metadata into the stream
	 * @exception com.ralrora.scm.common.configobject.ValidationException
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException{
		try{
			// Validation runs before any byte is written to the stream.
			validate();
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<SemAdministrator ");
			// String attributes are passed through AbstractSchema.checkXMLContent before being
			// quoted; numbers, booleans and the method name are written directly.
			if(id != null)strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			if(enable != null)strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if(name != null)strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			if(description != null)strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			if(refId != null)strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			if(fullName != null)strAttrs.append("FullName=\"").append(AbstractSchema.checkXMLContent(fullName)).append("\" ");
			if(emailAddress != null)strAttrs.append("EmailAddress=\"").append(AbstractSchema.checkXMLContent(emailAddress)).append("\" ");
			if(passwordHash != null)strAttrs.append("PasswordHash=\"").append(AbstractSchema.checkXMLContent(passwordHash)).append("\" ");
			if(randomPasswordHash != null)strAttrs.append("RandomPasswordHash=\"").append(AbstractSchema.checkXMLContent(randomPasswordHash)).append("\" ");
			if(passwordAge != null)strAttrs.append("PasswordAge=\"").append(passwordAge.toString()).append("\" ");
			if(useSecurId != null)strAttrs.append("UseSecurId=").append(useSecurId.booleanValue() ? "\"1\" " : "\"0\" ");
			// Like exportToElement, this throws for a stored method outside 0 to 2, but here
			// nothing has reached the stream yet.
			if(authenticationMethod != null)strAttrs.append("AuthenticationMethod=\"").append(getOptAuthenticationMethodValue()).append("\" ");
			if(creationTime != null)strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
			if(randomPasswordCreationTime != null)strAttrs.append("RandomPasswordCreationTime=\"").append(randomPasswordCreationTime.toString()).append("\" ");
			if(resetPasswordTimes != null)strAttrs.append("ResetPasswordTimes=\"").append(resetPasswordTimes.toString()).append("\" ");
			if(hasAdminLoggedIn != null)strAttrs.append("HasAdminLoggedIn=").append(hasAdminLoggedIn.booleanValue() ? "\"1\" " : "\"0\" ");
			if(disableCopyPolicyReminder != null)strAttrs.append("DisableCopyPolicyReminder=").append(disableCopyPolicyReminder.booleanValue() ? "\"1\" " : "\"0\" ");
			if(disableCIWReminder != null)strAttrs.append("DisableCIWReminder=").append(disableCIWReminder.booleanValue() ? "\"1\" " : "\"0\" ");
			if(lastViewedVersion != null)strAttrs.append("LastViewedVersion=\"").append(AbstractSchema.checkXMLContent(lastViewedVersion)).append("\" ");
			// The namespace is written unchanged, without the checkXMLContent pass, and only when
			// it contains non-blank text.
			if(nameSpace != null && nameSpace.trim().length() > 0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// These four attributes are always written, whatever the fields above hold.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// Trimming removes the trailing space after the last attribute, leaving the start tag
			// open, for example as <SemAdministrator Id="a" ... _v="3">.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is closed with '>' only when there is content to nest. closed records
			// this so that the end-of-element choice below is made correctly.
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');// "<SemAdministrator ...>"
				closed = true;
				for(int i = 0;i < v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0;i < getObsoleteItemCount();i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when the caller asks for it and the object has some; it can
			// also be what forces the start tag to close.
			if(appendMetadata){
				MetadataAttributes metadata=getMetadataAttributes();
				if(metadata!=null){
    				if(!closed){
    					os_for_xml_generating.write('>');// "<SemAdministrator ...>"
    					closed = true;
    				}
    				StringBuffer metaStr=new StringBuffer("<Metadata ");
    				// The attribute is spelled ChechSum, and readers must match that spelling.
    				// Owner is added only when it is non-null, and neither value goes through
    				// checkXMLContent.
    				metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
    				if(metadata.getOwner()!=null){
    				    metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
    				}
    				metaStr.append("/>");
    				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no children, obsolete items or metadata, the element self-closes as "/>";
			// otherwise an explicit end tag is written.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));// "<SemAdministrator .../>"
			}else{
				os_for_xml_generating.write("</SemAdministrator>".getBytes("UTF-8"));
			}
		}catch(java.io.IOException e){
			// Write failures keep only their message and are rethrown as ValidationException,
			// which is the only checked exception this method declares.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
