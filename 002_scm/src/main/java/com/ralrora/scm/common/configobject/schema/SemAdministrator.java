/*
 * Models one administrator record as a configuration object that can be built from XML, checked,
 * and written back to XML. Simple attributes are nullable wrapper fields: null means "not set",
 * and null attributes are skipped on output. Nested records sit in numbered child groups inherited
 * from ConfigObject, and each group is read through its first entry. Data arrives in one of two
 * ways: a SAX parse calls initByAttributes and then placeSonObject once per nested element, or a
 * DOM import goes through importFromElement. It leaves through exportToElement or doSerialize, and
 * both run validate before producing any output.
 */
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

import org.xml.sax.SAXException;

/**
 * The is the ralrora server scheme (format) object
 */

public class SemAdministrator extends ConfigObject implements NamedObject {	
    /**
     * Codes for the authenticationMethod field. They must stay in step with the switch in
     * getOptAuthenticationMethodValue and the string chain in setOptAuthenticationMethodValue,
     * which map 0 to 4 to and from these names.
     */
    public static final Integer DEFAULT = 0;
    public static final Integer SECURID = 1;
    public static final Integer DIRECTORY = 2;
    public static final Integer VIP = 3;
    public static final Integer SMARTCARD = 4;
    private static final long serialVersionUID = 1;
    /**
     * Every attribute uses a boxed type so that null can mean absent. Only id, name and
     * creationTime are required by validate. Each of the others is written out only when it is
     * non-null.
     */
    private java.lang.String id;
    private java.lang.Boolean enable;
    private java.lang.String name;
    private java.lang.String description;
    private java.lang.String refId;
    private java.lang.String fullName;
    private java.lang.String emailAddress;
    private java.lang.String passwordHash;
    private java.lang.String randomPasswordHash;
    private java.lang.Integer passwordAge;
    private java.lang.Boolean useSecurId;
    private java.lang.Integer authenticationMethod;
    private java.lang.Long creationTime;
    private java.lang.Long randomPasswordCreationTime;
    private java.lang.Integer resetPasswordTimes;
    private java.lang.Boolean hasAdminLoggedIn;
    private java.lang.Boolean disableCopyPolicyReminder;
    private java.lang.Boolean disableCIWReminder;
    private java.lang.String lastViewedVersion;
    /**
     * Holds an opaque token string that is stored and emitted unchanged. The Long field after it
     * holds that token's expiry as a raw number, and no conversion is applied anywhere in this
     * class.
     */
    private java.lang.String sAEPRefreshToken;
    private java.lang.Long sAEPRefreshTokenExpiresBy;
    private java.lang.String certificateIssuerAndSubject;
    private java.lang.Boolean smartCardCertChainValid;
    private java.lang.Long smartCardChainValidationTime;
    private java.lang.String smartCardCertificate;

    /**
     * Constructor
     */
    public SemAdministrator() {
        // The no-argument form always asks for initialisation through init() before the child
        // groups are registered.
        this(true);
    }
    /**
     * Passing false skips init(), but the namespace and all five child groups are still set up.
     * Every child getter and setter depends on those groups existing.
     */
    public SemAdministrator(boolean needInit) {
        // This value is emitted as the NameSpace attribute by doSerialize, as long as it is not
        // blank.
        nameSpace = "schema";
        if (needInit) {
            // Runs before the child groups are put in place, so init() cannot rely on those
            // groups.
            init();
        }
        // Group 104 is built with (1, 1) and the others with (0, 1). Group 104 is the slot that
        // validate, checkIntegrity and importFromElement treat as holding the one required
        // AdminPayload.
        children.put(104, new ChildGroup(1, 1));
        children.put(103, new ChildGroup(0, 1));
        children.put(105, new ChildGroup(0, 1));
        children.put(102, new ChildGroup(0, 1));
        children.put(101, new ChildGroup(0, 1));
    }

    /**
     * @see com.ralrora.scm.common.configobject.ConfigObject#getObjectTypeName()
     */
    public String getObjectTypeName() {
        // This name matches the element name that importFromElement checks and that both export
        // paths write.
        return "SemAdministrator";
    }

    /**
     * get the Id of the object 
     * @return the id (in string) of the object 
     */
    public java.lang.String getId() {
        return id;
    }
    /**
     * set the Id of the object 
     * @param value a string represent the id of the object
     */
    public void setId(java.lang.String value) {
        // Each setter follows the same order: reject the change on a read-only object, then call
        // setDirty, then assign the field. The rejection is a java.lang.Error, not a checked
        // exception, so ordinary catch blocks for Exception do not stop it.
        if (isReadonly() == true)
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.id = value;
    }
    /**
     * get the default Enable value 
     * @return Boolean.TRUE
     */
    public java.lang.Boolean getDefEnable() {
        // Def getters return the value callers fall back on when the matching Opt getter returns
        // null. This class never applies the default itself, and exports write only explicitly set
        // values.
        return Boolean.TRUE;
    }
    /**
     * get the Enable of the object 
     * @return a Boolean represent the Enable value
     */
    public java.lang.Boolean getOptEnable() {
        // Returns null when no Enable attribute was read and no value was set. It does not fall
        // back to getDefEnable.
        return enable;
    }
    /**
     * set the Enable of the object. 
     * @param value a Boolean indicating if the object is enabled or not
     */
    public void setOptEnable(java.lang.Boolean value) {
        // Any Boolean is accepted, including null. Setting null clears the value, so the Enable
        // attribute is omitted on the next export.
        if (isReadonly() == true)
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.enable = value;
    }
    /**
     * get the Name of the object. 
     * @return a string represent the Name value
     */
    public java.lang.String getName() {
        // Required by validate. The parsers reject input that has no Name attribute.
        return name;
    }
    /**
     * set the Name of the object. 
     * @param value a string  represent the Name value
     */
    public void setName(java.lang.String value) {
        if (isReadonly() == true)
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.name = value;
    }
    
    /**
     * get the Description of the object. this might be null if user
     * havn't set the value. 
     * @return a string represent the Description value
     */
    public java.lang.String getOptDescription() {
        // Null is a legal state, and in that case both export paths omit the Description attribute
        // entirely.
        return description;
    }
    /**
     * set the Description of the object. the value can be null.
     * @param value a string  represent the Description value
     */
    public void setOptDescription(java.lang.String value) {
        if (isReadonly() == true)
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.description = value;
    }
    
    // get the RefId of the object, returns null if the user havn't set any value
    public java.lang.String getOptRefId() {
        // Stored and exported as a plain string, with no lookup or checking against other objects
        // here.
        return refId;
    }

    // set the RefId of the object
    public void setOptRefId(java.lang.String value) {
        if (isReadonly() == true)
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.refId = value;
    }

    // get the FullName of the object, returns null if the user havn't set any value
    public java.lang.String getOptFullName() {
        return fullName;
    }

    // set the FullName of the object
    public void setOptFullName(java.lang.String value) {
        if (isReadonly() == true)
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.fullName = value;
    }

    // get the EmailAddress of the object, returns null if the user havn't set any value
    public java.lang.String getOptEmailAddress() {
        return emailAddress;
    }

    // set the Email of the object
    public void setOptEmailAddress(java.lang.String value) {
        if (isReadonly() == true)
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.emailAddress = value;
    }

    // get the PasswordHash of the object,  returns null if the user havn't set any value
    public java.lang.String getOptPasswordHash() {
        // Holds whatever string was set or parsed, with no hashing done in this class. doSerialize
        // passes it through checkXMLContent before writing it.
        return passwordHash;
    }

    // set the PasswordHash of the object
    public void setOptPasswordHash(java.lang.String value) {
        if (isReadonly() == true)
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.passwordHash = value;
    }

    // get the RandomPasswordHash of the object, returns null if the user havn't set any value 
    public java.lang.String getOptRandomPasswordHash() {
        return randomPasswordHash;
    }
    
    // set the RandomPasswordHash of the object
    public void setOptRandomPasswordHash(java.lang.String value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.randomPasswordHash = value;
    }

    // get the default PasswordAge of the SemAdministrator, depending on the product type
    public java.lang.Integer getDefPasswordAge() {
    	// The empty-string default keeps the equals check below safe when the property is not set.
    	// In that case the result is 60.
    	String productType = System.getProperty("Spc.Product.Type", "");
		// Only one exact product-type value gives 90. Any other value, including an unset
		// property, gives 60. For example, a property of "X" gives 60.
		if("SEPSB".equals(productType))
			return Integer.valueOf(90);
    	return Integer.valueOf(60);
    }
    
    // get the PasswordAge of the SemAdministrator. 
    public java.lang.Integer getOptPasswordAge() {
        // May be null. Callers wanting an effective age must fall back to getDefPasswordAge
        // themselves.
        return passwordAge;
    }
    
    // set the PasswordAge of the SemAdministrator.
    public void setOptPasswordAge(java.lang.Integer value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.passwordAge = value;
    }

    // get the default SecurId  value
    public java.lang.Boolean getDefUseSecurId() {
        // The default is false, which callers use when getOptUseSecurId returns null.
        return Boolean.FALSE;
    }

    // get the UseSecurId from SemAdministrator. 
    public java.lang.Boolean getOptUseSecurId() {
        return useSecurId;
    }
    
    // set the  useSecurId from the SemAdministrator.
    public void setOptUseSecurId(java.lang.Boolean value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.useSecurId = value;
    }

    // get the Authentication Method of the object, returns null if the user havn't set any value 
    public java.lang.Integer getOptAuthenticationMethod() {
        // Returns the raw code. Nothing stops it from being outside 0 to 4 when it was set through
        // setOptAuthenticationMethod.
        return authenticationMethod;
    }
    
    // get the value of the authenticationMethod in string
    public String getOptAuthenticationMethodValue() throws ValidationException {
    	// A null field gives a null name, which lets both export paths skip the attribute.
    	if(authenticationMethod == null)
    		return null;
    	String s = null;
    	// Turns the code into its attribute string. For example, 3 gives "VIP" and 4 gives
    	// "SMARTCARD".
    	switch(authenticationMethod.intValue()) {
    	case (0) : s =  "DEFAULT";break;
    	case (1) : s =  "SECURID";break;
    	case (2) : s =  "DIRECTORY";break;
    	case (3) : s =  "VIP";break;
    	case (4) : s =  "SMARTCARD";break;
    	default : 
    		// An unknown code such as 7 fails here. Because exportToElement and doSerialize call
    		// this method, a bad code stored through setOptAuthenticationMethod makes the whole
    		// export fail.
    		throw new ValidationException("SemAdministrator/AuthenticationMethod: invalid attribute value:"+authenticationMethod.intValue()+"!");
    	}
    	return s;
    }
    
    // set the AuthenticationMethod of the SemAdministrator
    public void setOptAuthenticationMethod(java.lang.Integer value) {
    	// Takes any Integer with no range check. The check is deferred until the value is
    	// converted to text on export.
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.authenticationMethod = value;
    }
    
    // set the value of the authenticationMethod in string
    public void setOptAuthenticationMethodValue(java.lang.String value) throws ValidationException {
        // Used by both parsers as well as by callers. On a read-only object it throws the Error
        // before any value is examined.
        if (isReadonly() == true)
            throw new Error("The schema object is got by readonly, can't be changed!");
		// Null clears the method, mirroring the null result of getOptAuthenticationMethodValue.
		if(value == null)
		{
			this.authenticationMethod = null;
		}
		else 
		{
			// The match is exact and case-sensitive: "VIP" maps to 3, while "vip" or " VIP" falls
			// through to the ValidationException.
			if("DEFAULT".equals(value))
				this.authenticationMethod = DEFAULT;
			else if("SECURID".equals(value))
				this.authenticationMethod = SECURID;
			else if("DIRECTORY".equals(value))
				this.authenticationMethod = DIRECTORY;
			else if("VIP".equals(value))
				this.authenticationMethod = VIP;
			else if("SMARTCARD".equals(value))
				this.authenticationMethod = SMARTCARD;
			else
				throw new ValidationException("SemAdministrator/AuthenticationMethod: invalid attribute value:"+value+"!");
		}
	}

    // get the CreationTime of the object 
    public java.lang.Long getCreationTime() {
        // Required by validate. Both parsers reject input that has no CreationTime attribute.
        return creationTime;
    }

    // set the CreationTime of the object. 
    public void setCreationTime(java.lang.Long value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.creationTime = value;
    }

    // get the RandomPasswordCreationTime of the SemAdministrator. 
    public java.lang.Long getOptRandomPasswordCreationTime() {
        return randomPasswordCreationTime;
    }
    
    // set the RandomPasswordCreationTime of the SemAdministrator.
    public void setOptRandomPasswordCreationTime(java.lang.Long value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.randomPasswordCreationTime = value;
    }

    // get the default ResetPasswordTimes. 
    public java.lang.Integer getDefResetPasswordTimes() {
    	// The literal is autoboxed into an Integer of zero.
    	return 0;
    }
    
    // get the ResetPasswordTimes of the SemAdministrator. 
    public java.lang.Integer getOptResetPasswordTimes() {
    	// May be null. getDefResetPasswordTimes supplies zero for callers that need a number.
    	return resetPasswordTimes;
    }
    
    // set the ResetPasswordTimes of the SemAdministrator. 
    public void setOptResetPasswordTimes(java.lang.Integer value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.resetPasswordTimes = value;
    }
    
    
    // get the default HasAdminLoggedIn value
    public java.lang.Boolean getDefHasAdminLoggedIn() {
        // The default is false for callers that see null from getOptHasAdminLoggedIn.
        return Boolean.FALSE;
    }

    // get the HasAdminLoggedIn from SemAdministrator. 
    public java.lang.Boolean getOptHasAdminLoggedIn() {
        return hasAdminLoggedIn;
    }
    
    // set the  HasAdminLoggedIn from the SemAdministrator.
    public void setOptHasAdminLoggedIn(java.lang.Boolean value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.hasAdminLoggedIn = value;
    }
    
    // get the default DisableCopyPolicyReminder value
    public java.lang.Boolean getDefDisableCopyPolicyReminder() {
        return Boolean.FALSE;
    }

    // get the DisableCopyPolicyReminder from SemAdministrator. 
    public java.lang.Boolean getOptDisableCopyPolicyReminder() {
        return disableCopyPolicyReminder;
    }
    
    // set the DisableCopyPolicyReminder from the SemAdministrator.
    public void setOptDisableCopyPolicyReminder(java.lang.Boolean value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.disableCopyPolicyReminder = value;
    }

    // get the default DisableCIWReminder value
    public java.lang.Boolean getDefDisableCIWReminder() {
        return Boolean.FALSE;
    }

    // get the DisableCIWReminder from SemAdministrator. 
    public java.lang.Boolean getOptDisableCIWReminder() {
        return disableCIWReminder;
    }
    
    // set the DisableCIWReminder from the SemAdministrator.
    public void setOptDisableCIWReminder(java.lang.Boolean value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.disableCIWReminder = value;
    }
    
    //get the LastViewedVersion from the Administrator
    public java.lang.String getOptLastViewedVersion() {
        // Stored and exported as free text, with no parsing or comparison here.
        return lastViewedVersion;
    }

    // set the LastViewedVersion from the SemAdministrator.
    public void setOptLastViewedVersion(java.lang.String value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.lastViewedVersion = value;
    }
    
    // get the OpaqueString RefreshToken from the SAEP
    public java.lang.String getOptSAEPRefreshToken() {
        return sAEPRefreshToken;
    }

    // set the RefreshToken from the SAEP.
    public void setOptSAEPRefreshToken(java.lang.String value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.sAEPRefreshToken = value;
    }
    
    // get the expire time of RefreshToken from the SAEP
    public java.lang.Long getOptSAEPRefreshTokenExpiresBy() {
        // A raw Long exported through toString, so for example 1700 round-trips as the text
        // "1700".
        return sAEPRefreshTokenExpiresBy;
    }

    // set the expire time of RefreshToken from the SAEP.
    public void setOptSAEPRefreshTokenExpiresBy(java.lang.Long value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.sAEPRefreshTokenExpiresBy = value;
    }
    
    //get the CertificateIssuerAndSubject of the Administrator
    public java.lang.String getOptCertificateIssuerAndSubject() {
        return certificateIssuerAndSubject;
    }

    // set the CertificateIssuerAndSubject of the SemAdministrator
    public void setOptCertificateIssuerAndSubject(java.lang.String value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.certificateIssuerAndSubject = value;
    }
    
    // get the default SmartCardCertChainValid value
    public java.lang.Boolean getDefSmartCardCertChainValid(){
        // The default is false, used by callers when getOptSmartCardCertChainValid returns null.
        return Boolean.FALSE;
    }

    // get the SmartCardCertChainValid from SemAdministrator. 
    public java.lang.Boolean getOptSmartCardCertChainValid() {
        return smartCardCertChainValid;
    }
    
    // set the SmartCardCertChainValid from the SemAdministrator.
    public void setOptSmartCardCertChainValid(java.lang.Boolean value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.smartCardCertChainValid = value;
    }
    
    // get the default SmartCardChainValidationTime value
    public java.lang.Long getDefSmartCardChainValidationTime(){
        // The default of 0 is returned as a boxed Long.
        return 0L;
    }

    // get the SmartCardChainValidationTime from SemAdministrator. 
    public java.lang.Long getOptSmartCardChainValidationTime() {
        return smartCardChainValidationTime;
    }
    
    // set the SmartCardChainValidationTime from the SemAdministrator.
    public void setOptSmartCardChainValidationTime(java.lang.Long value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.smartCardChainValidationTime = value;
    }
    
    // get the SmartCardCertificate of the SemAdministrator 
    public java.lang.String getOptSmartCardCertificate() {
        // Kept as a string, with no decoding or checking here. doSerialize escapes it through
        // checkXMLContent.
        return smartCardCertificate;
    }
    
    // set the SmartCardCertificate of the SemAdministrator
    public void setOptSmartCardCertificate(java.lang.String value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.smartCardCertificate = value;
    }
    
    // get the AdminPayload child of the schema object
    public AdminPayload getAdminPayload() {
        // Only index 0 of group 104 is read, so this is the AdminPayload reported by validate and
        // setReadonly.
        ChildGroup childGroup = children.get(104);
        // An empty group gives null. That null is what makes validate reject the object.
        if (childGroup.size()>0)
            return (AdminPayload) childGroup.get(0);
        else
            return null;
    }
    // set the AdminPayload child of the type
    public void setAdminPayload(AdminPayload value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        // Null means remove. The current child is found through the getter and handed to
        // removeChild, and nothing happens if the group is already empty.
        if (value == null) {
            AdminPayload obj = getAdminPayload();
            if (obj != null)
                removeChild(obj);
        } else {
            // The child is handed to the inherited setChild, which decides where it is stored.
            setChild(value);
        }
    }
    /**
     * Reads group 103, the same group getOptPasswordHistoryList reads. The instanceof test makes
     * this method return null when the first entry there is not a DirectoryAuthentication.
     */
    public DirectoryAuthentication getOptDirectoryAuthentication() {
        ChildGroup childGroup = children.get(103);
        if (childGroup.size()>0 && childGroup.get(0) instanceof DirectoryAuthentication)
            return (DirectoryAuthentication) childGroup.get(0);
        else
            return null;
    }
    public void setOptDirectoryAuthentication(DirectoryAuthentication value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        // Clearing looks up the current child through the type-checked getter. It therefore
        // removes only an entry that is really a DirectoryAuthentication.
        if (value == null) {
            DirectoryAuthentication obj = getOptDirectoryAuthentication();
            if (obj != null)
                removeChild(obj);
        } else {
            setChild(value);
        }
    }
    /**
     * Reads group 105 with an unchecked cast of its first entry.
     */
    public AdminPreference getOptAdminPreference() {
        ChildGroup childGroup = children.get(105);
        if (childGroup.size()>0)
            return (AdminPreference) childGroup.get(0);
        else
            return null;
    }
    public void setOptAdminPreference(AdminPreference value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            AdminPreference obj = getOptAdminPreference();
            if (obj != null)
                removeChild(obj);
        } else {
            setChild(value);
        }
    }
    /**
     * Reads group 102 and casts its first entry without a type check.
     */
    public DisplayFilter getOptDisplayFilter() {
        ChildGroup childGroup = children.get(102);
        if (childGroup.size()>0)
            return (DisplayFilter) childGroup.get(0);
        else
            return null;
    }

    /**
     * Group 103 is also read by getOptDirectoryAuthentication. The instanceof guard returns null
     * unless the first entry is a PasswordHistoryList.
     */
    public PasswordHistoryList getOptPasswordHistoryList() {
        ChildGroup childGroup = children.get(103);
        if (childGroup.size()>0 && childGroup.get(0) instanceof PasswordHistoryList)
            return (PasswordHistoryList) childGroup.get(0);
        else
            return null;
    }
    public void setOptDisplayFilter(DisplayFilter value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            DisplayFilter obj = getOptDisplayFilter();
            if (obj != null)
                removeChild(obj);
        } else {
            setChild(value);
        }
    }

    /**
     * Follows the same null-means-remove pattern as the other optional child setters, with the
     * readonly Error thrown first.
     */
    public void setOptPasswordHistoryList(PasswordHistoryList value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            PasswordHistoryList obj = getOptPasswordHistoryList();
            if (obj != null)
                removeChild(obj);
        } else {
            setChild(value);
        }
    }
    /**
     * Reads group 101 and casts its first entry without a type check.
     */
    public TempTokenToBypass2faInRestApi getOptTempTokenToBypass2faInRestApi() {
        ChildGroup childGroup = children.get(101);
        if (childGroup.size()>0)
            return (TempTokenToBypass2faInRestApi) childGroup.get(0);
        else
            return null;
    }
    public void setOptTempTokenToBypass2faInRestApi(TempTokenToBypass2faInRestApi value) {
    	if (isReadonly() == true)
    		throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {
            TempTokenToBypass2faInRestApi obj = getOptTempTokenToBypass2faInRestApi();
            if (obj != null)
                removeChild(obj);
        } else {
            setChild(value);
        }
    }

    public int getObjectType() {
    	// A fixed type number for this class. The child groups registered in the constructor use
    	// the numbers 101 to 105.
    	return 100;
    }
    
    /**
     * The checks run in a fixed order and stop at the first failure. For example, an object
     * missing both Name and AdminPayload reports only the Name error.
     */
    public void validate() throws ValidationException {
    	//Check attribute: id
        if (id == null) {
            throw new ValidationException("SemAdministrator/Id: attribute is required!");
        }
    	//Check attribute: name
        if (name == null) {
            throw new ValidationException("SemAdministrator/Name: attribute is required!");
        }
    	//Check attribute: creationTime
        if (creationTime == null) {
            throw new ValidationException("SemAdministrator/CreationTime: attribute is required!");
        }
    	//check one and only one object obligation: AdminPayload
        if(getAdminPayload() == null)
        {
            throw new ValidationException("SemAdministrator/AdminPayload: attribute is required!");        	
        }
    }
    
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Obsolete items are stored through addObsoleteItem, not as child groups, and are later
        // written after the regular children.
        if(sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        // Each branch casts, stores through the matching setter, and marks the object not clean.
        // Exceptions from the setter are wrapped as SAXException so that the parser reports them.
        if(sonObject instanceof AdminPayload) {
            try {
            	// If this object is read-only, the setter throws an Error. Neither catch clause
            	// handles Error, so it passes straight up through the parser.
            	setAdminPayload((AdminPayload) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e){
                throw new SAXException(e);
            }
        }
        if(sonObject instanceof DirectoryAuthentication) {
            try {
            	setOptDirectoryAuthentication((DirectoryAuthentication) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e){
                throw new SAXException(e);
            }
        }
        if(sonObject instanceof AdminPreference) {
            try {
            	setOptAdminPreference((AdminPreference) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e){
                throw new SAXException(e);
            }
        }
        if(sonObject instanceof DisplayFilter) {
            try {
            	setOptDisplayFilter((DisplayFilter) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e){
                throw new SAXException(e);
            }
        }
        if(sonObject instanceof PasswordHistoryList) {
            try {
            	setOptPasswordHistoryList((PasswordHistoryList) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e){
                throw new SAXException(e);
            }
        }
        // A nested object matching none of the tested types falls through all branches and is
        // dropped without an error.
        if(sonObject instanceof TempTokenToBypass2faInRestApi) {
            try {
            	setOptTempTokenToBypass2faInRestApi((TempTokenToBypass2faInRestApi) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e){
                throw new SAXException(e);
            }
        }
    }
    
    /**
     * The element carries no text of its own, so any character data given here is ignored.
     */
    public void putTextContent(String tContent) throws SAXException {
    }
    
    public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException {
        // All failures in this method, including ValidationException, are converted to
        // SAXException by the two catch clauses at the end.
        try {
            //Set the value of attribute: Id
            String value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException("SemAdministrator/Id: attribute is required!");
            }
            id = value;
            //Set the value of attribute: Enable
            value = attris.getValue("Enable");
            // Only the exact text "1" gives TRUE. Any other present value, such as "true" or
            // "yes", is stored as FALSE, and an absent attribute leaves the field unchanged.
            if (value != null)
                enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            //Set the value of attribute: Name
            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException("SemAdministrator/Name: attribute is required!");
            }
            name = value;
            //Set the value of attribute: Description
            value = attris.getValue("Description");
            if (value != null)
                description = value;
            //Set the value of attribute: RefId
            value = attris.getValue("RefId");
            if (value != null)
                refId = value;
            //Set the value of attribute: FullName
            value = attris.getValue("FullName");
            if (value != null)
                fullName = value;
            //Set the value of attribute: EmailAddress
            value = attris.getValue("EmailAddress");
            if (value != null)
                emailAddress = value;
            //Set the value of attribute: PasswordHash
            value = attris.getValue("PasswordHash");
            if (value != null)
                passwordHash = value;
            //Set the value of attribute: RandomPasswordHash
            value = attris.getValue("RandomPasswordHash");
            if (value != null)
            	randomPasswordHash = value;
            //Set the value of attribute: PasswordAge
            value = attris.getValue("PasswordAge");
            if (value != null)
                try {
                	// A non-numeric value such as "abc" raises NumberFormatException, which is
                	// rethrown as a ValidationException naming the attribute and the bad text.
                	passwordAge = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemAdministrator/PasswordAge: invalid attribute value:"+value+"! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemAdministrator/PasswordAge: invalid attribute value:"+value +"! " + e.getMessage());
                }
            //Set the value of attribute: UseSecurId
            value = attris.getValue("UseSecurId");
            if (value != null)
            	useSecurId = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            //Set the value of attribute: AuthenticationMethod
            value = attris.getValue("AuthenticationMethod");
            if (value != null)
            	setOptAuthenticationMethodValue(value);
            //Set the value of attribute: CreationTime
            value = attris.getValue("CreationTime");
            if (value == null) {
                throw new ValidationException("SemAdministrator/CreationTime: attribute is required!");
            }
            // Unlike the optional numbers, CreationTime is parsed even though it was just checked
            // for presence. A missing or non-numeric value both end in a ValidationException.
            try {
            	creationTime = Long.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("SemAdministrator/CreationTime: invalid attribute value:"+value+"! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("SemAdministrator/CreationTime: invalid attribute value:"+value +"! " + e.getMessage());
            }
            //Set the value of attribute: RandomPasswordCreationTime
            value = attris.getValue("RandomPasswordCreationTime");
            if (value != null)
                try {
                	randomPasswordCreationTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemAdministrator/RandomPasswordCreationTime: invalid attribute value:"+value+"! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemAdministrator/RandomPasswordCreationTime: invalid attribute value:"+value +"! " + e.getMessage());
                }
            //Set the value of attribute:ResetPasswordTimes
            value = attris.getValue("ResetPasswordTimes");
            if (value != null)
                try {
                	resetPasswordTimes = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemAdministrator/ResetPasswordTimes: invalid attribute value:"+value+"! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemAdministrator/ResetPasswordTimes: invalid attribute value:"+value +"! " + e.getMessage());
                }
            //Set the value of attribute: HasAdminLoggedIn
            value = attris.getValue("HasAdminLoggedIn");
            if (value != null)
            	hasAdminLoggedIn = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            //Set the value of attribute: DisableCopyPolicyReminder
            value = attris.getValue("DisableCopyPolicyReminder");
            if (value != null)
            	disableCopyPolicyReminder = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            //Set the value of attribute: DisableCIWReminder
            value = attris.getValue("DisableCIWReminder");
            if (value != null)
            	disableCIWReminder = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            //Set the value of attribute: LastViewedVersion

            value = attris.getValue("LastViewedVersion");
            if (value != null)
            	lastViewedVersion = value;
            //Set the value of attribute: SAEPRefreshToken

            value = attris.getValue("SAEPRefreshToken");
            if (value != null)
            	sAEPRefreshToken = value;
            //Set the value of attribute: SAEPRefreshTokenExpiresBy

            value = attris.getValue("SAEPRefreshTokenExpiresBy");
            if (value != null)
                try {
                	sAEPRefreshTokenExpiresBy = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemAdministrator/SAEPRefreshTokenExpiresBy: invalid attribute value:"+value+"! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemAdministrator/SAEPRefreshTokenExpiresBy: invalid attribute value:"+value +"! " + e.getMessage());
                }
            //Set the value of attribute: CertificateIssuerAndSubject
            value = attris.getValue("CertificateIssuerAndSubject");
            if (value != null)
            	certificateIssuerAndSubject = value;
            //Set the value of attribute: SmartCardCertChainValid
            value = attris.getValue("SmartCardCertChainValid");
            if (value != null)
            	smartCardCertChainValid = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            //Set the value of attribute: SmartCardChainValidationTime
            value = attris.getValue("SmartCardChainValidationTime");
            if (value != null)
                try {
                	smartCardChainValidationTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemAdministrator/SmartCardChainValidationTime: invalid attribute value:"+value+"! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemAdministrator/SmartCardChainValidationTime: invalid attribute value:"+value +"! " + e.getMessage());
                }
            //Set the value of attribute: SmartCardCertificate
            value = attris.getValue("SmartCardCertificate");
            if (value != null)
            	smartCardCertificate = value;
            //read the inherited object attributes
            readElement(attris);
        } catch (RuntimeException e) {
            // The trailing readElement call, which reads the inherited attributes, also runs
            // inside this try. Its failures are wrapped the same way as the others.
            throw new SAXException(e);
        } catch (Exception e){
            throw new SAXException(e);
        }
    }
    
    public void setReadonly() {
    	// The object itself is locked first, then every nested object present, so later setter
    	// calls on any of them throw the Error.
    	super.setReadonly();
		//set the AdminPayload child group to be readonly
		if(getAdminPayload() != null)
			getAdminPayload().setReadonly();
		//set the DirectoryAuthentication child group to be readonly
		if(getOptDirectoryAuthentication() != null)
			getOptDirectoryAuthentication().setReadonly();
		//set the AdminPreference child group to be readonly
		if(getOptAdminPreference() != null)
			getOptAdminPreference().setReadonly();
		//set the DisplayFilter child group to be readonly
		if(getOptDisplayFilter() != null)
			getOptDisplayFilter().setReadonly();
		// Group 103 is checked through both the DirectoryAuthentication and PasswordHistoryList
		// getters. Whichever type is actually stored there is the one that gets locked.
		if(getOptPasswordHistoryList() != null)
			getOptPasswordHistoryList().setReadonly();
		//set the TempTokenToBypass2faInRestApi child group to be readonly
		if(getOptTempTokenToBypass2faInRestApi() != null)
			getOptTempTokenToBypass2faInRestApi().setReadonly();
		//set the ObsoleteItem child group to be readonly
		for(int i=0; i < getObsoleteItemCount(); i++)
		{
			// Obsolete items are locked one by one by index. Getters that return them therefore
			// hand back objects that can no longer be changed.
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
    }
    
    public void checkIntegrity() throws SAXException {
    	try{
        	//check one and only one object obligation: AdminPayload
        	ChildGroup c = children.get(104);
        	// The size call serves only to touch group 104. If reaching that group throws
        	// anything, for example because it is missing, the failure is reported as a
        	// SAXException about AdminPayload.
        	c.size();
    	} catch (Throwable t) {
            throw new SAXException("SemAdministrator: can't import element == AdminPayload!");
        }
    }
    
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
        // The element name must be exactly "SemAdministrator" before any field is touched, so a
        // wrong element leaves this object unchanged.
        if(!"SemAdministrator".equals(element.getNodeName()))
        {
            throw new ValidationException("SemAdministrator: can't import element("+element.getNodeName()+")!");
        }
        //get the value of attribute: Id
        String value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException("SemAdministrator/Id: attribute is required!");
        }
        // As in the SAX path, fields are assigned directly in a fixed order. A later failure
        // leaves the earlier fields already overwritten.
        id = value;
        //get the value of attribute: Enable
        value = XMLHelper.getAttribute(element, "Enable");
        // The same rule as the SAX path: only "1" is TRUE, other text is FALSE, and an absent
        // attribute keeps the current value.
        if (value != null)
            enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        //get the value of attribute: Name
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("SemAdministrator/Name: attribute is required!");
        }
        name = value;
        //get the value of attribute: Description
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null)
            description = value;
        //get the value of attribute: RefId
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null)
        	refId = value;
        //get the value of attribute: FullName
        value = XMLHelper.getAttribute(element, "FullName");
        if (value != null)
        	fullName = value;
        //get the value of attribute: EmailAddress
        value = XMLHelper.getAttribute(element, "EmailAddress");
        if (value != null)
        	emailAddress = value;
        //get the value of attribute: PasswordHash
        value = XMLHelper.getAttribute(element, "PasswordHash");
        if (value != null)
        	passwordHash = value;
        //get the value of attribute: RandomPasswordHash
        value = XMLHelper.getAttribute(element, "RandomPasswordHash");
        if (value != null)
        	randomPasswordHash = value;
        //get the value of attribute: PasswordAge
        value = XMLHelper.getAttribute(element, "PasswordAge");
        // Optional numbers that are absent leave the field as it was. A present but unparseable
        // value fails the import.
        if (value != null)
            try {
            	passwordAge = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemAdministrator/PasswordAge: invalid attribute value:"+value+"! " + e.getMessage());
            }
        //get the value of attribute: UseSecurId
        value = XMLHelper.getAttribute(element, "UseSecurId");
        if (value != null)
            useSecurId = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        //get the value of attribute: AuthenticationMethod
        value = XMLHelper.getAttribute(element, "AuthenticationMethod");
        // Name to code goes through the string setter, so "DIRECTORY" becomes 2 and an unknown
        // name throws.
        if (value != null)
            setOptAuthenticationMethodValue(value);
        //get the value of attribute: CreationTime
        value = XMLHelper.getAttribute(element, "CreationTime");
        if (value == null) {
            throw new ValidationException("SemAdministrator/CreationTime: attribute is required!");
        }
        try {
        	// The required CreationTime is parsed with Long.valueOf. For example, "42" becomes 42
        	// and "4x2" fails.
        	creationTime = Long.valueOf(value);
        } catch (RuntimeException e) {
            throw new ValidationException("SemAdministrator/CreationTime: invalid attribute value:"+value+"! " + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("SemAdministrator/CreationTime: invalid attribute value:"+value +"! " + e.getMessage());
        }
        //get the value of attribute: RandomPasswordCreationTime
        value = XMLHelper.getAttribute(element, "RandomPasswordCreationTime");
        if (value != null)
            try {
            	randomPasswordCreationTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemAdministrator/RandomPasswordCreationTime: invalid attribute value:"+value+"! " + e.getMessage());
            }
        //get the value of attribute: ResetPasswordTimes
        value = XMLHelper.getAttribute(element, "ResetPasswordTimes");
        if (value != null)
            try {
            	resetPasswordTimes = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemAdministrator/ResetPasswordTimes: invalid attribute value:"+value +"! " + e.getMessage());
            }
        //get the value of attribute: HasAdminLoggedIn
        value = XMLHelper.getAttribute(element, "HasAdminLoggedIn");
        if (value != null)
            hasAdminLoggedIn = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        //get the value of attribute: DisableCopyPolicyReminder
        value = XMLHelper.getAttribute(element, "DisableCopyPolicyReminder");
        if (value != null)
        	disableCopyPolicyReminder = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        //get the value of attribute: DisableCIWReminder
        value = XMLHelper.getAttribute(element, "DisableCIWReminder");
        if (value != null)
        	disableCIWReminder = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        //get the value of attribute: LastViewedVersion
        value = XMLHelper.getAttribute(element, "LastViewedVersion");
        if (value != null)
        	lastViewedVersion = value;
        //get the value of attribute: SAEPRefreshToken
        value = XMLHelper.getAttribute(element, "SAEPRefreshToken");
        if (value != null)
        	sAEPRefreshToken = value;
        //get the value of attribute: SAEPRefreshTokenExpiresBy
        value = XMLHelper.getAttribute(element, "SAEPRefreshTokenExpiresBy");
        if (value != null)
            try {
            	sAEPRefreshTokenExpiresBy = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemAdministrator/SAEPRefreshTokenExpiresBy: invalid attribute value:"+value +"! " + e.getMessage());
            }
        //get the value of attribute: CertificateIssuerAndSubject
        value = XMLHelper.getAttribute(element, "CertificateIssuerAndSubject");
        if (value != null)
        	certificateIssuerAndSubject = value;
        //get the value of attribute: SmartCardCertChainValid
        value = XMLHelper.getAttribute(element, "SmartCardCertChainValid");
        if (value != null)
        	smartCardCertChainValid = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        //get the value of attribute: SmartCardChainValidationTime
        value = XMLHelper.getAttribute(element, "SmartCardChainValidationTime");
        if (value != null)
            try {
            	smartCardChainValidationTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemAdministrator/SmartCardChainValidationTime: invalid attribute value:"+value +"! " + e.getMessage());
            }
        //get the value of attribute: SmartCardCertificate
        value = XMLHelper.getAttribute(element, "SmartCardCertificate");
        if (value != null)
        	smartCardCertificate = value;
        //check one and only one object obligation: AdminPayload
        java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "AdminPayload");
        // Exactly one AdminPayload child element is required. Zero or two or more such elements
        // abort the import.
        if (v.size() != 1)
        {
            throw new ValidationException("SemAdministrator/AdminPayload: element is require!");
        }
        // A fresh AdminPayload is filled from the element before being attached. An error inside
        // its own import stops this import before the setter runs.
        AdminPayload adminPayloadObj = new AdminPayload();
        adminPayloadObj.importFromElement(v.get(0));
        // The setter applies the readonly check, so importing into a read-only object throws the
        // Error at this point.
        setAdminPayload(adminPayloadObj);
        //import optional element: DirectoryAuthentication
        v = XMLHelper.getChildElementByName(element, "DirectoryAuthentication");
        // Optional children use only the first matching element. For example, two
        // DirectoryAuthentication elements import just the first one.
        if (v.size() > 0)
        {
            DirectoryAuthentication directoryAuthenticationObj = new DirectoryAuthentication();
            directoryAuthenticationObj.importFromElement(v.get(0));
            setOptDirectoryAuthentication(directoryAuthenticationObj);
        }
        //import optional element: AdminPreference
        v = XMLHelper.getChildElementByName(element, "AdminPreference");
        if (v.size() > 0)
        {
            AdminPreference adminPreferenceObj = new AdminPreference();
            adminPreferenceObj.importFromElement(v.get(0));
            setOptAdminPreference(adminPreferenceObj);
        }
        //import optional element: DisplayFilter
        v = XMLHelper.getChildElementByName(element, "DisplayFilter");
        if (v.size() > 0)
        {
            DisplayFilter displayFilterObj = new DisplayFilter();
            displayFilterObj.importFromElement(v.get(0));
            setOptDisplayFilter(displayFilterObj);
        }

        // PasswordHistoryList follows the same first-match rule. It is stored through its own
        // setter after the DirectoryAuthentication step above.
        v = XMLHelper.getChildElementByName(element, "PasswordHistoryList");
        if (v.size() > 0)
        {
            PasswordHistoryList passwordHistoryListObj = new PasswordHistoryList();
            passwordHistoryListObj.importFromElement(v.get(0));
            setOptPasswordHistoryList(passwordHistoryListObj);
        }
        //import optional element: TempTokenToBypass2faInRestApi
        v = XMLHelper.getChildElementByName(element, "TempTokenToBypass2faInRestApi");
        if (v.size() > 0)
        {
            TempTokenToBypass2faInRestApi tempTokenToBypass2faInRestApiObj = new TempTokenToBypass2faInRestApi();
            tempTokenToBypass2faInRestApiObj.importFromElement(v.get(0));
            setOptTempTokenToBypass2faInRestApi(tempTokenToBypass2faInRestApiObj);
        }
        //import the obsolete item element
        java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Each ObsoleteItem element is turned into an item and appended in document order.
        for(int i=0; i< obsoleteItems.size(); i++)
        {
            org.w3c.dom.Element e = obsoleteItems.get(i);
            // DeletedI is required on every obsolete item. A missing value aborts the import
            // before that item is added.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null)
            {
                throw new ValidationException("SemAdministrator/ObsoleteItem/DeletedI: element is require!");
            }
            // The item is built from DeletedI alone. DeletedT is applied only when present, and
            // any item built without it keeps the value ObsoleteItem's own constructor gives it.
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null)
                try {
                    // Uses Long.parseLong, so for example "-5" is accepted and "five" raises a
                    // ValidationException.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("SemAdministrator/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            addObsoleteItem(obItem);
        }

        // Inherited attributes are read last, after every field and child has been imported.
        readElement(element);
        // Marks the object as not clean once the import has finished.
        setClean(false);
    }
    
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
    	// Validation runs first, so an object missing Id, Name, CreationTime or AdminPayload
    	// produces no element at all.
    	validate();
        org.w3c.dom.Element element = doc.createElement("SemAdministrator");
        // Attributes are set only for non-null fields, in field order. A parser reading the result
        // leaves the absent fields as they were.
        if (id != null)
            element.setAttribute("Id", id);
        // Booleans are written as "1" or "0", which is the form both parsers turn back into TRUE
        // or FALSE.
        if (enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        if (name != null)
            element.setAttribute("Name", name);
        if (description != null)
            element.setAttribute("Description", description);
        if (refId != null)
        	element.setAttribute("RefId", refId);
        if (fullName != null)
        	element.setAttribute("FullName", fullName);
        if (emailAddress != null)
        	element.setAttribute("EmailAddress", emailAddress);
        if (passwordHash != null)
        	element.setAttribute("PasswordHash", passwordHash);
        if (randomPasswordHash != null)
        	element.setAttribute("RandomPasswordHash", randomPasswordHash);
        if (passwordAge != null)
        	element.setAttribute("PasswordAge", passwordAge.toString());
        if (useSecurId != null)
            element.setAttribute("UseSecurId", useSecurId.booleanValue() ? "1" : "0");
        // The code is written as its name, for example 1 as "SECURID". An out-of-range code throws
        // ValidationException here.
        if (authenticationMethod != null)
            element.setAttribute("AuthenticationMethod", getOptAuthenticationMethodValue());
        if (creationTime != null)
        	element.setAttribute("CreationTime", creationTime.toString());
        if (randomPasswordCreationTime != null)
        	element.setAttribute("RandomPasswordCreationTime", randomPasswordCreationTime.toString());
        if (resetPasswordTimes != null)
        	element.setAttribute("ResetPasswordTimes", resetPasswordTimes.toString());
        if (hasAdminLoggedIn != null)
        	element.setAttribute("HasAdminLoggedIn", hasAdminLoggedIn.booleanValue() ? "1" : "0");
        if (disableCopyPolicyReminder != null)
        	element.setAttribute("DisableCopyPolicyReminder", disableCopyPolicyReminder.booleanValue() ? "1" : "0");
        if (disableCIWReminder != null)
        	element.setAttribute("DisableCIWReminder", disableCIWReminder.booleanValue() ? "1" : "0");
        if (lastViewedVersion != null)
        	element.setAttribute("LastViewedVersion", lastViewedVersion);
        if (sAEPRefreshToken != null)
        	element.setAttribute("SAEPRefreshToken", sAEPRefreshToken);
        if (sAEPRefreshTokenExpiresBy != null)
        	element.setAttribute("SAEPRefreshTokenExpiresBy", sAEPRefreshTokenExpiresBy.toString());
        if (certificateIssuerAndSubject != null)
        	element.setAttribute("CertificateIssuerAndSubject", certificateIssuerAndSubject);
        if (smartCardCertChainValid != null)
        	element.setAttribute("SmartCardCertChainValid", smartCardCertChainValid.booleanValue() ? "1" : "0");
        if (smartCardChainValidationTime != null)
        	element.setAttribute("SmartCardChainValidationTime", smartCardChainValidationTime.toString());
        if (smartCardCertificate != null)
        	element.setAttribute("SmartCardCertificate", smartCardCertificate);
        
        // Every child from getChildren is cast to Transportable and exported in the order
        // returned. A child that is not Transportable would fail the cast.
        java.util.Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // Obsolete items are appended after all regular children, with DeletedI always present.
        for(int i=0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 is treated as "no deletion time", and the DeletedT attribute is left off for it.
            if(o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        // Inherited attributes are applied to the finished element through updateElement just
        // before it is returned.
        updateElement(element);
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        // Writes without the Metadata child element.
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            // Validation runs before anything is written, so a failing object leaves the stream
            // untouched.
            validate();
            // The start tag is built in memory. Each attribute adds a trailing space, and the
            // final trim removes the last one before the tag is closed.
            StringBuffer strAttrs = new StringBuffer("<SemAdministrator ");
            // Free-text values pass through checkXMLContent, while numbers and booleans are
            // appended as they are.
            if (id != null)
                strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
            // Booleans become "1" or "0", matching what initByAttributes and importFromElement
            // expect.
            if (enable != null)
                strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
            if (name != null)
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            if (description != null)
                strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
            if (refId != null)
            	strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
            if (fullName != null)
            	strAttrs.append("FullName=\"").append(checkXMLContent(fullName)).append("\" ");
            if (emailAddress != null)
            	strAttrs.append("EmailAddress=\"").append(checkXMLContent(emailAddress)).append("\" ");
            if (passwordHash != null)
            	strAttrs.append("PasswordHash=\"").append(checkXMLContent(passwordHash)).append("\" ");
            if (randomPasswordHash != null)
            	strAttrs.append("RandomPasswordHash=\"").append(checkXMLContent(randomPasswordHash)).append("\" ");
            if (passwordAge != null)
            	strAttrs.append("PasswordAge=\"").append(passwordAge.toString()).append("\" ");
            if (useSecurId != null)
                strAttrs.append("UseSecurId=").append(useSecurId.booleanValue()?"\"1\" ":"\"0\" ");
            if (authenticationMethod != null)
                strAttrs.append("AuthenticationMethod=\"").append(getOptAuthenticationMethodValue()).append("\" ");
            if (creationTime != null)
            	strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
            if (randomPasswordCreationTime != null)
            	strAttrs.append("RandomPasswordCreationTime=\"").append(randomPasswordCreationTime.toString()).append("\" ");
            if (resetPasswordTimes != null)
            	strAttrs.append("ResetPasswordTimes=\"").append(resetPasswordTimes.toString()).append("\" ");
            if (hasAdminLoggedIn != null)
                strAttrs.append("HasAdminLoggedIn=").append(hasAdminLoggedIn.booleanValue()?"\"1\" ":"\"0\" ");
            if (disableCopyPolicyReminder != null)
                strAttrs.append("DisableCopyPolicyReminder=").append(disableCopyPolicyReminder.booleanValue()?"\"1\" ":"\"0\" ");
            if (disableCIWReminder != null)
                strAttrs.append("DisableCIWReminder=").append(disableCIWReminder.booleanValue()?"\"1\" ":"\"0\" ");
            if (lastViewedVersion != null)
            	strAttrs.append("LastViewedVersion=\"").append(checkXMLContent(lastViewedVersion)).append("\" ");
            if (sAEPRefreshToken != null)
            	strAttrs.append("SAEPRefreshToken=\"").append(checkXMLContent(sAEPRefreshToken)).append("\" ");
            if (sAEPRefreshTokenExpiresBy != null)
            	strAttrs.append("SAEPRefreshTokenExpiresBy=\"").append(sAEPRefreshTokenExpiresBy.toString()).append("\" ");
            if (certificateIssuerAndSubject != null)
            	strAttrs.append("CertificateIssuerAndSubject=\"").append(checkXMLContent(certificateIssuerAndSubject)).append("\" ");
            if (smartCardCertChainValid != null)
            	strAttrs.append("SmartCardCertChainValid=").append(smartCardCertChainValid.booleanValue()?"\"1\" ":"\"0\" ");
            if (smartCardChainValidationTime != null)
            	strAttrs.append("SmartCardChainValidationTime=\"").append(smartCardChainValidationTime.toString()).append("\" ");
            if (smartCardCertificate != null)
            	strAttrs.append("SmartCardCertificate=\"").append(checkXMLContent(smartCardCertificate)).append("\" ");

            // With the constructor default of "schema", this always writes NameSpace="schema"
            // unless the field was changed to a blank or null value.
            if(nameSpace != null && nameSpace.trim().length() > 0)
            	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        // The four underscore attributes come from the inherited getI, getT, getD and getV
	        // values and are always written.
	        strAttrs.append("_i=\"").append(getI()).append("\" ");
	        strAttrs.append("_t=\"").append(getT()).append("\" ");
	        strAttrs.append("_d=\"").append(getD()).append("\" ");
	        strAttrs.append("_v=\"").append(getV()).append("\" ");
            // The start tag goes out as UTF-8 without its closing bracket. What follows decides
            // whether it becomes "/>" or ">".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Tracks whether ">" has been written already, so that the tag is closed exactly once
            // and the matching end form is chosen.
            boolean closed = false;
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Children and obsolete items both force the long form. For example, one child makes
            // the output "<SemAdministrator ...>", then the child, then "</SemAdministrator>".
            if(cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    // Each child writes its own markup straight to the same stream, in getChildren
                    // order.
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i=0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written only when requested and when getMetadataAttributes returns
            // non-null. It opens the tag if no child has done so.
            if(appendMetadata){
            	MetadataAttributes metadata = getMetadataAttributes();
	        	if(metadata != null){
	        		if(closed == false){
	        			os_for_xml_generating.write('>');
	        			closed = true;
	        		}
	        		// The checksum attribute is always written. Owner is added only when non-null,
	        		// and neither value passes through checkXMLContent.
	        		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	        		metaStr.append(metadata.getChecksum()).append("\"");
	        		if(metadata.getOwner() != null)
	        			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	        		metaStr.append("/>");
	        		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	        	}
            }
            // With no children, no obsolete items and no metadata, the element ends as a
            // self-closing tag, for example "<SemAdministrator Id=\"a\" .../>".
            if(closed == false)
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
            	os_for_xml_generating.write("</SemAdministrator>".getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            // A write failure on the stream is reported as a ValidationException carrying only the
            // IO message, so part of the element may already have been written.
            throw new ValidationException(e.getMessage());
        }
    }
}
