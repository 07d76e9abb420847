package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SemDomain(ID,Name,Description,CreationTime,Enable,CompanyName,ContactInfo,Children Groups)<br>
 * 	T: AdministrativeConfigT<br>
 *	T: ObjReferenceT<br>
 *	T: ObjectPoolT<br>
 *	O: FwIdsOnlineUpdateT<br>
 *	O: HiOnlineUpdateT<br>
 *	O: AdditionalUserInfoCollectorT<br>
 *	O: LoginBannerT<br>
 * 		F: SpcRegisterDataT<br>
 * @see AbstractSchema
 * @see AdditionalUserInfoCollector
 * @see AdministrativeConfig
 * @see FwIdsOnlineUpdate
 * @see HiOnlineUpdate
 * @see LoginBanner
 * @see MetadataAttributes
 * @see ObjectPool
 * @see ObjReference
 * @see ObsoleteItem
 * @see SpcRegisterData
 */
public class SemDomain extends TopLevelObject implements NamedObject,EnabledObject{
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String name;
	private String description;
	private String refId;
	/**
	 * This is Unix time in seconds. It is required by validate and by both import paths.
	 */
	private Long   creationTime;
	/**
	 * Null means the Enable attribute was absent, and getDefEnable gives the value to use.
	 */
	private Boolean enable;
	private String companyName;
	private String contactInfo;
	private Boolean rememberPassword;//<Attribute name="RememberPassword" type="bool" canBeNull="yes" nullValue="false"/>
	private Boolean allowNeverExpiringPassword;//<Attribute name="AllowNeverExpiringPassword" type="bool" canBeNull="yes" nullValue="false" defaultValue="false"/>
	private Boolean cQEnabled;//<Attribute name="CQEnabled" type="bool" canBeNull="yes" nullValue="false" defaultValue="false"/>
	private Boolean autoDeleteIdleClient;//<Attribute name="AutoDeleteIdleClient" type="bool" canBeNull="yes" nullValue="false" defaultValue="true"/>
	/**
	 * Null means the attribute is absent, in which case getDefMaxClientIdleTime gives 2,592,000
	 * seconds.
	 */
	private Integer maxClientIdleTime;//<Attribute name="MaxClientIdleTime" type="nonnegative" required="no" defaultValue="2592000"/> 30 days
	private Boolean autoDeleteIdleNPVDIClient;//<Attribute name="AutoDeleteIdleNPVDIClient" type="bool" canBeNull="yes" nullValue="false" defaultValue="false"/>
	/**
	 * Null means the attribute is absent, in which case getDefMaxNPVDIClientIdleTime gives 604,800
	 * seconds.
	 */
	private Integer maxNPVDIClientIdleTime;//<Attribute name="MaxNPVDIClientIdleTime" type="nonnegative" required="no" defaultValue="604800"/> 7 days

    /**
     * Constructor.
     */
    public SemDomain(){
        // Equivalent to new SemDomain(true), so init() is called.
        this(true);
    }

    /**
     * Constructor.
     * @param needInit boolean
     */
    public SemDomain(boolean needInit){
        super();
        nameSpace = "schema";
        // With needInit false, init() is skipped, but nameSpace and the child groups below are
        // still set up.
        if (needInit) {
            init();
        }
        // Every child group is registered after init(), whatever needInit is. The getters read
        // these keys without a null check, so each key a getter uses must be put here. The
        // argument pairs follow the class comment. The three T children get (1,1), the four O
        // children get (0,1), and the SpcRegisterData list under key 793 gets (0,
        // Integer.MAX_VALUE).
        children.put(96,new ChildGroup(1,1));
        children.put(3,new ChildGroup(1,1));
        children.put(133,new ChildGroup(1,1));
        children.put(134,new ChildGroup(0,1));
        children.put(135,new ChildGroup(0,1));
        children.put(136,new ChildGroup(0,1));
        children.put(94,new ChildGroup(0,1));
        children.put(793,new ChildGroup(0,Integer.MAX_VALUE));
    }

	/* functional public methods */
    /**
     * Return object-type-name.
     * @return String
     */
    @Override
    public String getObjectTypeName(){
        return "SemDomain";
    }

	/* <Attribute name="ID" required="yes" defaultValue="" canBeNull="no" descr="The ID of this domain"/> */
	/*
	 *  Function to get ID.
	 */
	@Override
    public String getId() {
		return id;
	}
    /**
     * SemDomain: Function for Setting Required Attribute Value [Id]
     * [Id]   New String Value
	 * <Attribute name="ID" required="yes" defaultValue="" canBeNull="no" descr="The ID of this domain"/>
     */
	@Override
    public void setId(String value) {
        // The readonly check comes before setDirty, so a readonly object is neither marked nor
        // changed. Error is not an Exception, so callers that catch Exception will not stop it.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		id = value;
    }
	
	/* <Attribute name="Name" required="yes" defaultValue="" canBeNull="no" descr="The name of this domain"/> */
	@Override
    public String getName() {
		return name;
	}
    /**
     * SemDomain: Function for Setting Required Attribute Value [NAME]
     * [NAME]   New String Value
	 * <Attribute name="Name" required="yes" defaultValue="" canBeNull="no" descr="The name of this domain"/>
     */
	@Override
    public void setName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		name = value;
    }
	
	/* <Attribute name="Description" required="no" canBeNull="yes" nullValue="" defaultValue="" descr="The description of this domain"/> */	
	@Override
    public String getOptDescription() {
		return description;
	}
    /**
     * SemDomain: Function for Setting Optional Attribute Value [Description]
     * [description]   New String Value
	 * <Attribute name="Description" required="no" canBeNull="yes" nullValue="" defaultValue="" descr="The description of this domain"/>
     */
    public void setOptDescription(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		description = value;
    }
	
	/* <Attribute name="RefId" required="no" canBeNull="yes" nullValue="" defaultValue="" descr="The ID of related domain"/> */	
	@Override
    public String getOptRefId() {
		return refId;
	}
    /**
     * SemDomain: Function for Setting Optional Attribute Value [RefId]
     * [refId]   New String Value
	 * <Attribute name="RefId" required="no" canBeNull="yes" nullValue="" defaultValue="" descr="The ID of related domain"/>
     */
    public void setOptRefId(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		refId = value;
    }	
	
	/* <Attribute name="CreationTime" required="yes" defaultValue="" canBeNull="no" descr="unix timestamp, precision in second"/> */
	public Long getCreationTime() {
		return creationTime;
	}
    /**
     * SemDomain: Function for Setting Required Attribute Value [CreationTime]
     * [time]   New Long Value
	 * <Attribute name="CreationTime" required="yes" defaultValue="" canBeNull="no" descr="unix timestamp, precision in second"/>
     */
    public void setCreationTime(Long value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		creationTime = value;
    }
	
	/* <Attribute name="Enable" type="bool" required="yes" defaultValue="true" canBeNull="no" descr="Whether this data is enabled or not"/> */
	@Override
    public Boolean getDefEnable() {
		// Used when the Enable attribute is absent. getOptEnable then returns null, and this
		// supplies true.
		return true;
	}
	@Override
    public Boolean getOptEnable() {
		return enable;
	}
    public void setOptEnable(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		enable = value;
	}
	
	/* <Attribute name="CompanyName" required="no" canBeNull="yes" nullValue="" defaultValue="" descr="Company name"/> */
	public String getOptCompanyName() {
		return companyName;
	}
    /**
     * SemDomain: Function for Setting Optional Attribute Value [CompanyName]
     * [companyName]   New String Value
	 * <Attribute name="CompanyName" required="no" canBeNull="yes" nullValue="" defaultValue="" descr="Company name"/>
     */
	public void setOptCompanyName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		companyName = value;
    }	
	
	/* <Attribute name="ContactInfo" required="no" canBeNull="yes" nullValue="" defaultValue="" descr="Contact information of this company"/> */
	public String getOptContactInfo() {
		return contactInfo;
	}
    /**
     * SemDomain: Function for Setting Optional Attribute Value [ContactInfo]
     * [info]   New String Value
	 * <Attribute name="ContactInfo" required="no" canBeNull="yes" nullValue="" defaultValue="" descr="Contact information of this company"/>
     */
    public void setOptContactInfo(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		contactInfo = value;
    }	
	
	//<Attribute name="RememberPassword" type="bool" canBeNull="yes" nullValue="false"/>
	// Defaults to true only for the SEPSB product type.
	public Boolean getDefRememberPassword() {
		// The property is read on every call, so changing it at runtime changes this default. The
		// match is exact and case-sensitive, and an unset property gives false.
		String productType = System.getProperty("Spc.Product.Type", "");
		return "SEPSB".equals(productType) ? Boolean.TRUE : Boolean.FALSE;
	}
	public Boolean getOptRememberPassword() {
		return rememberPassword;
	}
    /**
     * SemDomain: Function for Setting Optional Attribute Value [RememberPassword]
     * [rememberPassword]   New Boolean Value
	 * <Attribute name="RememberPassword" type="bool" canBeNull="yes" nullValue="false"/>
     */
    public void setOptRememberPassword(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		rememberPassword = value;
    }	
	
	//<Attribute name="AllowNeverExpiringPassword" type="bool" canBeNull="yes" nullValue="false" defaultValue="false"/>
	public Boolean getDefAllowNeverExpiringPassword() {
		return false;
	}
	public Boolean getOptAllowNeverExpiringPassword() {
		return allowNeverExpiringPassword;
	}
    /**
     * SemDomain: Function for Setting Optional Attribute Value [AllowNeverExpiringPassword]
     * [allow]   New Boolean Value
	 * <Attribute name="AllowNeverExpiringPassword" type="bool" canBeNull="yes" nullValue="false" defaultValue="false"/>
     */
	public void setOptAllowNeverExpiringPassword(Boolean allow) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.allowNeverExpiringPassword  = allow;
    }

	//<Attribute name="CQEnabled" type="bool" canBeNull="yes" nullValue="false" defaultValue="false"/>
	public Boolean getDefCQEnabled() {
		return false;
	}
	public Boolean getOptCQEnabled() {
		return cQEnabled;
	}
	public void setOptCQEnabled(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.cQEnabled = value;
    }
    
    //<Attribute name="AutoDeleteIdleClient" type="bool" canBeNull="yes" nullValue="false" defaultValue="true"/>
	public Boolean getDefAutoDeleteIdleClient() {
		return true;
	}
	public Boolean getOptAutoDeleteIdleClient() {
		return autoDeleteIdleClient;
	}
    /**
     * SemDomain: Function for Setting Optional Attribute Value [AutoDeleteIdleClient]
     * [autoDeleteIdleClient]   New Boolean Value
	 * <Attribute name="AutoDeleteIdleClient" type="bool" canBeNull="yes" nullValue="false" defaultValue="true"/>
     */
	public void setOptAutoDeleteIdleClient(Boolean allowDelete) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.autoDeleteIdleClient  = allowDelete;
    }
	
	//<Attribute name="MaxClientIdleTime" type="Integer" required="no" defaultValue="2592000"/>
	public Integer getDefMaxClientIdleTime() {
		// This value is in seconds: 30 * 24 * 60 * 60 = 2,592,000, which fits easily in an int.
		return 30*24*60*60;//30 days
	}
	public Integer getOptMaxClientIdleTime() {
		return maxClientIdleTime;
	}
    /**
     * SemDomain: Function for Setting Optional Attribute Value [MaxClientIdleTime]
     * [maxClientIdleTime]   New Integer Value
	 * <Attribute name="MaxClientIdleTime" type="nonnegative" required="no" defaultValue="2592000"/> 30 days
     */
	public void setOptMaxClientIdleTime(Integer maxClientIdleTime) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.maxClientIdleTime  = maxClientIdleTime;
    }
    
  //<Attribute name="AutoDeleteIdleNPVDIClient" type="bool" canBeNull="yes" nullValue="false" defaultValue="false"/>
	public Boolean getDefAutoDeleteIdleNPVDIClient() {
		return false;
	}
	public Boolean getOptAutoDeleteIdleNPVDIClient() {
		return autoDeleteIdleNPVDIClient;
	}
    /**
     * SemDomain: Function for Setting Optional Attribute Value [AutoDeleteIdleNPVDIClient]
     * [autoDeleteIdleNPVDIClient]   New Boolean Value
	 * <Attribute name="AutoDeleteIdleNPVDIClient" type="bool" canBeNull="yes" nullValue="false" defaultValue="false"/>
     */
	public void setOptAutoDeleteIdleNPVDIClient(Boolean allowDelete) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.autoDeleteIdleNPVDIClient  = allowDelete;
    }
	
	//<Attribute name="MaxNPVDIClientIdleTime" type="Integer" required="no" defaultValue="604800"/>
	public Integer getDefMaxNPVDIClientIdleTime() {
		// This value is in seconds: 7 * 24 * 60 * 60 = 604,800.
		return 7*24*60*60;//7 days
	}
	public Integer getOptMaxNPVDIClientIdleTime() {
		return maxNPVDIClientIdleTime;
	}
    /**
     * SemDomain: Function for Setting Optional Attribute Value [MaxNPVDIClientIdleTime]
     * [maxNPVDIClientIdleTime]   New Integer Value
	 * <Attribute name="MaxNPVDIClientIdleTime" type="nonnegative" required="no" defaultValue="604800"/> 7 days
     */
	public void setOptMaxNPVDIClientIdleTime(Integer maxNPVDIClientIdleTime) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.maxNPVDIClientIdleTime  = maxNPVDIClientIdleTime;
    }
        
    /**
     * SemDomain: Function for getting AdministrativeConfig object.
     * @return AdministrativeConfig
     */
    public AdministrativeConfig getAdministrativeConfig(){
        // This returns null when the group is empty, so the required check in validate depends on
        // this null.
        ChildGroup childGroup = children.get(96);
        if (childGroup.size() > 0) {
            return (AdministrativeConfig) childGroup.get(0);
        }
        return null;
    }
    /**
     * SemDomain: Function for Setting Transportable AdministrativeConfig Object.
     * @param ac AdministrativeConfig
     */
    public void setAdministrativeConfig(AdministrativeConfig ac){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null removes the current child, if there is one. Any other value is handed to
        // setChild.
        if (ac == null) {
            AdministrativeConfig obj = getAdministrativeConfig();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(ac);
        }
    }
    /**
     * SemDomain: Function for getting ObjReference object.
     * @return ObjReference
     */
    public ObjReference getObjReference(){
        ChildGroup childGroup = children.get(3);
        if (childGroup.size() > 0) {
            return (ObjReference) childGroup.get(0);
        }
        return null;
    }
    /**
     * SemDomain: Function for Setting Transportable ObjReference Object.
     * @param or ObjReference
     */
    public void setObjReference(ObjReference or){
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (or == null) {
            ObjReference obj = getObjReference();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(or);
        }
    }    
    /**
     * SemDomain: Function for getting ObjectPool object.
     * @return ObjectPool
     */
    public ObjectPool getObjectPool(){
        ChildGroup childGroup = children.get(133);
        if (childGroup.size() > 0) {
            return (ObjectPool) childGroup.get(0);
        }
        return null;
    }
    /**
     * SemDomain: Function for Setting Transportable ObjectPool Object.
     * @param or ObjectPool
     */
    public void setObjectPool(ObjectPool or){
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (or == null) {
            ObjectPool obj = getObjectPool();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(or);
        }
    }
    
    // element <FwIdsOnlineUpdate>
    
    /**
     * SemDomainT: Function for getting FwIdsOnlineUpdate Object.
     * @return FwIdsOnlineUpdate
     */
    public FwIdsOnlineUpdate getOptFwIdsOnlineUpdate(){
        ChildGroup childGroup = children.get(134);
        if (childGroup.size() > 0) {
            return (FwIdsOnlineUpdate)childGroup.get(0);
        }
        return null;
    }
    /**
     * SemDomain: Function for Setting Transportable FwIdsOnlineUpdate Object.
     * @param ap FwIdsOnlineUpdate
     */
    public void setOptFwIdsOnlineUpdate(FwIdsOnlineUpdate ap){
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (ap == null) {
            FwIdsOnlineUpdate obj = getOptFwIdsOnlineUpdate();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(ap);
        }
    }
    
    // element <HiOnlineUpdate>
    
    /**
     * SemDomainT: Function for getting HiOnlineUpdate Object.
     * @return HiOnlineUpdate
     */
    public HiOnlineUpdate getOptHiOnlineUpdate(){
        ChildGroup childGroup = children.get(135);
        if (childGroup.size() > 0) {
            return (HiOnlineUpdate) childGroup.get(0);
        }
        return null;
    }
    /**
     * SemDomain: Function for Setting Transportable HiOnlineUpdate Object.
     * @param ap HiOnlineUpdate
     */
    public void setOptHiOnlineUpdate(HiOnlineUpdate ap){
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (ap == null) {
            HiOnlineUpdate obj = getOptHiOnlineUpdate();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(ap);
        }
    }
    
    // element <AdditionalUserInfoCollector>
    
    /**
     * SemDomainT: Function for getting AdditionalUserInfoCollector Object.
     * @return AdditionalUserInfoCollector
     */
    public AdditionalUserInfoCollector getOptAdditionalUserInfoCollector(){
        ChildGroup childGroup = children.get(136);
        if (childGroup.size() > 0) {
            return (AdditionalUserInfoCollector) childGroup.get(0);
        }
        return null;
    }
    /**
     * SemDomain: Function for Setting Transportable AdditionalUserInfoCollector Object.
     * @param ap AdditionalUserInfoCollector
     */
    public void setOptAdditionalUserInfoCollector(AdditionalUserInfoCollector ap){
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (ap == null) {
            AdditionalUserInfoCollector obj = getOptAdditionalUserInfoCollector();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(ap);
        }
    }
    
    // element <LoginBanner>
    
    /**
     * SemDomainT: Function for getting LoginBanner object.
     * @return LoginBanner
     */
    public LoginBanner getOptLoginBanner(){
        ChildGroup childGroup = children.get(94);
        if (childGroup.size() > 0) {
            return (LoginBanner) childGroup.get(0);
        }
        return null;
    }
    /**
     * SemDomain: Function for Setting Transportable LoginBanner Object.
     * @param loginBanner LoginBanner
     */
    public void setOptLoginBanner(LoginBanner loginBanner){
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (loginBanner == null) {
            LoginBanner obj = getOptLoginBanner();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(loginBanner);
        }
    }    
    
   /* function method of SpcRegisterDataT for SPCREGISTERDATA Object */
   /**
    * SemDomainT: Function for Setting Transportable SpcRegisterData object to be at the end of all SpcRegisterData<br>
    * @param nt SpcRegisterData
    */
    public void addSpcRegisterData(SpcRegisterData nt){
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Appends after the existing SpcRegisterData children.
        addChild(nt);
    }
    /**
     * SemDomainT: Function for Setting Transportable SpcRegisterData object at the index-position of all SpcRegisterData<br>
     * @param index The index position(Started from 0)
     * @param nt SpcRegisterData
     */
    public void addSpcRegisterData(int index, SpcRegisterData nt){
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The index is a position among SpcRegisterData children, counting from 0.
        addChild(index, nt);
    }
    /**
     * SemDomainT: Function for getting all Transportable SpcRegisterData objects.<br>
     * All SpcRegisterData objects in this object will be copied to the return vector.<br> 
     * @return Vector&lt;SpcRegisterData&gt;
     */
    public Vector<SpcRegisterData> getSpcRegisterData(){
        // A new Vector is built on each call. Adding to it or removing from it does not change
        // this object, but the elements are the same SpcRegisterData instances.
        Vector<SpcRegisterData> v = new Vector<SpcRegisterData>();
        ChildGroup childGroup = children.get(793);
        for (Transportable ct: childGroup) {
            v.add((SpcRegisterData) ct);
        }
        return v;
    }
    /**
     * SemDomainT: Function for return the count of the SpcRegisterData objects.
     * @return int
     */
    public int getSpcRegisterDataCount(){
        ChildGroup childGroup = children.get(793);
        return childGroup.size();
    }   

    /**
     * SemDomainT: Function for getting a Transportable SpcRegisterData object.<br>
     * Return the index-position's (Start form 0) Transportable SpcRegisterData object.<br>
     * @param index int
     * @return SpcRegisterData
     */
    public SpcRegisterData getSpcRegisterData(int index){
        ChildGroup childGroup = children.get(793);
        // The index counts from 0 among the SpcRegisterData children only.
        return (SpcRegisterData) childGroup.get(index);
    }
    /**
     * SemDomainT: Function for Setting Transportable SpcRegisterData Object at the index(Start from 0) position.
     * @param index int
     * @param st SpcRegisterData
     */
    public void setSpcRegisterData(int index, SpcRegisterData st){
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, st);
    }
    /**
     * SemDomainT: Function for Removing a Transportable SpcRegisterData object.
     * @param st SpcRegisterData
     */
    public void removeSpcRegisterData(SpcRegisterData st){
        // The object is removed by reference through removeChild.
        removeChild(st);
    }
    /* end of the function method of SpcRegisterDataT for SPCREGISTERDATA Object */

    /* XML serialization methods */
    /**
     * Return object-type.
     * @return int
     */
    @Override
    public int getObjectType(){
        return 93;
    }
    /**
     * Check required values.
     * @throws ValidationException
     */
    @Override
    public void validate() throws ValidationException{
        // Id, Name and CreationTime must be non-null, and the three required children must be
        // present. Every export and serialize runs this first.
        if (id == null) {
            throw new ValidationException("SemDomain/Id: attribute is required!");
        }
        if (name == null) {
            throw new ValidationException("SemDomain/Name: attribute is required!");
        }
        if (creationTime == null) {
            throw new ValidationException("SemDomain/CreationTime: attribute is required!");
        }  
        // These checks go through the getters, so an empty child group counts as missing.
        if (this.getAdministrativeConfig() == null) {
            throw new ValidationException("SemDomain/AdministrativeConfig: attribute is required!");
        }
        if (this.getObjReference() == null) {
            throw new ValidationException("SemDomain/ObjReference: attribute is required!");
        }
        if (this.getObjectPool() == null) {
            throw new ValidationException("SemDomain/ObjectPool: attribute is required!");
        }
    }
    /**
     * Function to put a son object to this class, this function will be called by SAX-Parser when reading the son-element.
     * @param son AbstractSchema
     * @throws SAXException
     */
    @Override
    public void placeSonObject(AbstractSchema son) throws SAXException{
        // Element types not listed here are ignored without error. Each accepted child calls
        // setClean(false).
        if (son instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)son);
            setClean(false);
        } else if (son instanceof AdministrativeConfig) {
            // The setters throw java.lang.Error on a readonly object. Error is neither a
            // RuntimeException nor an Exception, so it passes through these catches unwrapped.
            try {
                setAdministrativeConfig((AdministrativeConfig) son);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (son instanceof ObjReference) {
            try {
                setObjReference((ObjReference) son);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (son instanceof ObjectPool) {
            try {
                setObjectPool((ObjectPool) son);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (son instanceof FwIdsOnlineUpdate) {
            try {
                setOptFwIdsOnlineUpdate((FwIdsOnlineUpdate) son);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (son instanceof HiOnlineUpdate) {
            try {
                setOptHiOnlineUpdate((HiOnlineUpdate) son);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (son instanceof AdditionalUserInfoCollector) {
            try {
                setOptAdditionalUserInfoCollector((AdditionalUserInfoCollector) son);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (son instanceof LoginBanner) {
            try {
                setOptLoginBanner((LoginBanner) son);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }else if (son instanceof SpcRegisterData) {
            try {
                addSpcRegisterData((SpcRegisterData)son);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }
    /**
     * Function for add the text-content to this class.
     * @param tContent String
     * @throws SAXException
     */
    @Override
    public void putTextContent(String tContent) throws SAXException{
    }
    /**
     * Function for initiating the abstractSchema by the SAX attributes.
     * @param attris org.xml.sax.Attributes
     * @throws SAXException
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException{
        // The attributes are read in order, and a failure stops at that attribute. Fields assigned
        // before the failure keep their new values. Every ValidationException or runtime failure
        // reaches the caller wrapped in a SAXException.
        try {
            // attributes
            String value = attris.getValue("Id");
            // The XML attribute is "Id", which is the same spelling exportToElement and
            // doSerialize write.
            if (value == null) {
                throw new ValidationException("SemDomain/Id: attribute is required!");
            }
            id = value;
            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException("SemDomain/Name: attribute is required!");
            }
            name = value;
            value = attris.getValue("Description");
            if (value != null) {
                description = value;
            }
            value = attris.getValue("RefId");
            if (value != null) {
                refId = value;
            }
            value = attris.getValue("CreationTime");
            if (value == null) {
                throw new ValidationException("SemDomain/CreationTime: attribute is required!");
            }
            // Long.valueOf throws NumberFormatException for non-digits or an out-of-range value.
            // It is rethrown as a ValidationException that carries the bad text.
            try {
                this.creationTime = Long.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("SemDomain/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
			} catch (Exception e) {
                throw new ValidationException("SemDomain/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
            value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact text "1" gives true. "0", "true", "yes" and "" all give false,
                // and an absent attribute leaves the field as it was. Export writes "1"/"0", so a
                // value survives a round trip.
                enable = "1".equals(value);
            }
            value = attris.getValue("CompanyName");
            if (value != null) {
                companyName = value;
            }
            value = attris.getValue("ContactInfo");
            if (value != null) {
                contactInfo = value;
            }  
            
            value = attris.getValue("RememberPassword");
            if (value != null) {
                rememberPassword = "1".equals(value);
            }
            value = attris.getValue("AllowNeverExpiringPassword");
            if (value != null) {
            	allowNeverExpiringPassword = "1".equals(value);
            }
            value = attris.getValue("CQEnabled");
            if (value != null) {
            	cQEnabled = "1".equals(value);
            }
            
            value = attris.getValue("AutoDeleteIdleClient");
            if (value != null) {
                autoDeleteIdleClient = "1".equals(value);
            }
            value = attris.getValue("MaxClientIdleTime");
            if (value != null) {
                try {
					// A value outside the int range, for example "3000000000", fails parsing here
					// and is rejected.
					maxClientIdleTime = Integer.valueOf(value); 
				} catch (RuntimeException e) {
					throw new ValidationException("SemDomain/MaxClientIdleTime: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemDomain/MaxClientIdleTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
            }
            
            value = attris.getValue("AutoDeleteIdleNPVDIClient");
            if (value != null) {
                autoDeleteIdleNPVDIClient = "1".equals(value);
            }
            value = attris.getValue("MaxNPVDIClientIdleTime");
            if (value != null) {
                try {
					maxNPVDIClientIdleTime = Integer.valueOf(value); 
				} catch (RuntimeException e) {
					throw new ValidationException("SemDomain/MaxNPVDIClientIdleTime: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SemDomain/MaxNPVDIClientIdleTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
            }
            // read element
            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    /**
     * TopLevelObject: Setting the flag(readonly) to true. It means the object can't be modified.
     */
    @Override
    public void setReadonly(){
        // The parent's flag is set first, then every current child and obsolete item is marked in
        // turn. Children added later are not covered by this call.
        super.setReadonly();
        if (getAdministrativeConfig() != null) 
            getAdministrativeConfig().setReadonly();
        if (getObjReference() != null) 
            getObjReference().setReadonly();
        if (getObjectPool() != null) 
            getObjectPool().setReadonly();
        if (getOptFwIdsOnlineUpdate() != null) 
            getOptFwIdsOnlineUpdate().setReadonly();
        if (getOptHiOnlineUpdate() != null) 
            getOptHiOnlineUpdate().setReadonly();
        if (getOptAdditionalUserInfoCollector() != null) 
            getOptAdditionalUserInfoCollector().setReadonly();
        if (getOptLoginBanner() != null) 
            getOptLoginBanner().setReadonly();
        // The count is taken once, before the loop starts.
        int objCnt = getSpcRegisterDataCount();
        for (int i = 0; i < objCnt; i++) {
            getSpcRegisterData(i).setReadonly();
        }
        // This loop rereads the obsolete item count on every pass.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    /**
     * Check integrity .
     * @throws SAXException
     */
    @Override
    public void checkIntegrity() throws SAXException{
        // integrity
        try{
            // This only checks that each required group can be reached. The size is thrown away,
            // so an empty group passes, and any Throwable becomes a SAXException naming that
            // element.
            children.get(96).size();
        }catch(Throwable t){
            throw new SAXException("SemDomain: can't import element == AdministrativeConfig!");
        }
        try{
            children.get(3).size();
        }catch(Throwable t){
            throw new SAXException("SemDomain: can't import element == ObjReference!");
        }
        try{
            children.get(133).size();
        }catch(Throwable t){
            throw new SAXException("SemDomain: can't import element == ObjectPool!");
        }
    }
    /**
     * Import data from org.w3c.dom.Element object.
     * @param element org.w3c.dom.Element
     * @throws ValidationException
     */
    @Override
    public void importFromElement(Element element) throws ValidationException{
        // The node name must be exactly "SemDomain". Any other element is refused before a field
        // changes.
        if (!"SemDomain".equals(element.getNodeName())){
            throw new ValidationException("SemDomain: can't import element(" + element.getNodeName() + ")!");
        }
        // Attribute fields here are assigned directly rather than through the setters. That skips
        // the readonly check and setDirty for them. The child setters further down still check
        // readonly.
        String value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException("SemDomain/Id: attribute is required!");
        }
        id = value;
        value = XMLHelper.getAttribute(element, "Name");
        if (value == null) {
            throw new ValidationException("SemDomain/Name: attribute is required!");
        }
        name = value;
        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            description = value;
        }  
        value = XMLHelper.getAttribute(element, "RefId");
        if (value != null) {
            refId = value;
        }
        
        value = XMLHelper.getAttribute(element, "CreationTime");
        if (value == null) {
            throw new ValidationException("SemDomain/CreationTime: attribute is required!");
        }
        try {
            this.creationTime = Long.valueOf(value);
        } catch (RuntimeException e) {
            throw new ValidationException("SemDomain/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
		} catch (Exception e) {
            throw new ValidationException("SemDomain/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
		}
        
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "CompanyName");
        if (value != null) {
            companyName = value;
        }
        value = XMLHelper.getAttribute(element, "ContactInfo");
        if (value != null) {
            contactInfo = value;
        }
        
        value = XMLHelper.getAttribute(element, "RememberPassword");
        if (value != null) {
            rememberPassword = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "AllowNeverExpiringPassword");
        if (value != null) {
            allowNeverExpiringPassword = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "CQEnabled");
        if (value != null) {
            cQEnabled = "1".equals(value);
        }
                
        value = XMLHelper.getAttribute(element, "AutoDeleteIdleClient");
        if (value != null) {
            autoDeleteIdleClient = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "MaxClientIdleTime");
        if (value != null) {
            try {
				maxClientIdleTime = Integer.valueOf(value); 
			} catch (Exception e) {
				throw new ValidationException("SemDomain/MaxClientIdleTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
        }
        
        
        value = XMLHelper.getAttribute(element, "AutoDeleteIdleNPVDIClient");
        if (value != null) {
            autoDeleteIdleNPVDIClient = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "MaxNPVDIClientIdleTime");
        if (value != null) {
            try {
				maxNPVDIClientIdleTime = Integer.valueOf(value); 
			} catch (Exception e) {
				throw new ValidationException("SemDomain/MaxNPVDIClientIdleTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
        }
        
        // start sons
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AdministrativeConfig");
        // A required child must appear exactly once. Zero matches or two or more both reject the
        // whole import.
        if (v.size() != 1) {
            throw new ValidationException("SemDomain/AdministrativeConfig: element is require!");
        }
        AdministrativeConfig administrativeConfigObj = new AdministrativeConfig();
        administrativeConfigObj.importFromElement(v.get(0));
        // Set only after the child's own import has finished, so a child that fails to import is
        // never attached.
        setAdministrativeConfig(administrativeConfigObj);
        v = XMLHelper.getChildElementByName(element, "ObjReference");
        if (v.size() != 1) {
            throw new ValidationException("SemDomain/ObjReference: element is require!");
        }
        ObjReference objReferenceObj = new ObjReference();
        objReferenceObj.importFromElement(v.get(0));
        setObjReference(objReferenceObj);
        v = XMLHelper.getChildElementByName(element, "ObjectPool");
        if (v.size() != 1) {
            throw new ValidationException("SemDomain/ObjectPool: element is require!");
        }
        ObjectPool objectPoolObj = new ObjectPool();
        objectPoolObj.importFromElement(v.get(0));
        setObjectPool(objectPoolObj);
        // optional ---------------------------start
        
        v = XMLHelper.getChildElementByName(element, "FwIdsOnlineUpdate");
        // For optional children only the first matching element is imported, and any further ones
        // are ignored.
        if (v.size() > 0) {
            FwIdsOnlineUpdate fwIdsOnlineUpdateObj = new FwIdsOnlineUpdate();
            fwIdsOnlineUpdateObj.importFromElement(v.get(0));
            setOptFwIdsOnlineUpdate(fwIdsOnlineUpdateObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "HiOnlineUpdate");
        if (v.size() > 0) {
            HiOnlineUpdate hiOnlineUpdateObj = new HiOnlineUpdate();
            hiOnlineUpdateObj.importFromElement(v.get(0));
            setOptHiOnlineUpdate(hiOnlineUpdateObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "AdditionalUserInfoCollector");
        if (v.size() > 0) {
            AdditionalUserInfoCollector additionalUserInfoCollectorObj = new AdditionalUserInfoCollector();
            additionalUserInfoCollectorObj.importFromElement(v.get(0));
            setOptAdditionalUserInfoCollector(additionalUserInfoCollectorObj);
        }
        
        v = XMLHelper.getChildElementByName(element, "LoginBanner");
        if (v.size() > 0) {
            LoginBanner loginBannerObj = new LoginBanner();
            loginBannerObj.importFromElement(v.get(0));
            setOptLoginBanner(loginBannerObj);
        }
                               
        // optional ---------------------------end
        
        // --------------------------- for element==<SPCREGISTERDATA/>
        v = XMLHelper.getChildElementByName(element, "SpcRegisterData");
        // Every SpcRegisterData element is imported in document order. Each is appended to the end
        // of the list.
        for (int i = 0; i < v.size(); i++) {
            SpcRegisterData spcRegisterDataObj = new SpcRegisterData();
            spcRegisterDataObj.importFromElement(v.get(i));
            addSpcRegisterData(spcRegisterDataObj);
        }
        // --------------------------- for element==<SPCREGISTERDATA/>
        
        // 0 to n sonGroup
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // An ObsoleteItem without DeletedI rejects the import. DeletedT is optional, and any
            // text Long.parseLong refuses, including an out-of-range number, is rejected.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("SemDomain/ObsoleteItem/DeletedI: element is require!");
            }
            // DeletedI is passed to the constructor, and DeletedT is applied afterwards only when
            // present.
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("SemDomain/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            // Obsolete items are added in document order.
            addObsoleteItem(obItem);
        }
        // readElement runs only after all attributes and children are in place. setClean(false) is
        // the last step.
        this.readElement(element);
        setClean(false);
    }
    /**
     * Export xml string from this object to a org.w3c.dom.Element.
     * @param doc org.w3c.dom.Document
     * @return org.w3c.dom.Element
     * @throws ValidationException
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException{
        // validate() runs first, so a missing required value throws before any element is created.
        this.validate();
        Element element = doc.createElement("SemDomain");
        if (id != null) {
            element.setAttribute("Id", id);
        }
        if (name != null) {
            element.setAttribute("Name", name);
        }
        if (description != null) {
            element.setAttribute("Description", description);
        }  
        if (refId != null) {
            element.setAttribute("RefId", refId);
        }
        if (creationTime != null) {
            element.setAttribute("CreationTime", creationTime.toString());
        }
        if (enable != null) {
            // Flags are written as "1" or "0", which is the only form the import paths read back
            // as true or false.
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0" );
        }
        if (companyName != null) {
            element.setAttribute("CompanyName", companyName);
        }
        if (contactInfo != null) {
            element.setAttribute("ContactInfo", contactInfo);
        }
        if (rememberPassword != null) {
            element.setAttribute("RememberPassword", rememberPassword.booleanValue() ? "1" : "0" );
        }
        if (allowNeverExpiringPassword != null) {
            element.setAttribute("AllowNeverExpiringPassword", allowNeverExpiringPassword.booleanValue() ? "1" : "0" );
        }
        if (cQEnabled != null) {
            element.setAttribute("CQEnabled", cQEnabled.booleanValue() ? "1" : "0" );
        }
        
        if (autoDeleteIdleClient != null) {
            element.setAttribute("AutoDeleteIdleClient", autoDeleteIdleClient.booleanValue() ? "1" : "0" );
        }
        // Null idle times are left out, so a reader falls back to its own default for them.
        if (maxClientIdleTime!= null) {
            element.setAttribute("MaxClientIdleTime", maxClientIdleTime.toString());
        }
        
        if (autoDeleteIdleNPVDIClient != null) {
            element.setAttribute("AutoDeleteIdleNPVDIClient", autoDeleteIdleNPVDIClient.booleanValue() ? "1" : "0" );
        }
        if (maxNPVDIClientIdleTime!= null) {
            element.setAttribute("MaxNPVDIClientIdleTime", maxNPVDIClientIdleTime.toString());
        }
        
        // 0 to n sonGroup
        Vector<?> v = this.getChildren();
        // Children are written in the order getChildren returns them, then the obsolete items, and
        // updateElement runs last.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // DeletedT is left out when it equals -1, so a DeletedT of -1 is never written.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }
    
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // The one-argument form never appends metadata.
        this.doSerialize(os_for_xml_generating, false);
    }
    /**
     * Serialize object to os_for_xml_generating.
     * @param os_for_xml_generating OutputStream
     * @throws ValidationException
     */
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            // validate() runs before any byte is written, so a missing required value throws
            // before the stream receives a partial tag.
            validate();
            StringBuffer strAttrs = new StringBuffer("<SemDomain ");
            // String attributes go through checkXMLContent. Numbers and the "1"/"0" flags are
            // appended as they are, because their text is only digits.
            if (id != null) {
                strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
            }
            if (name != null) {
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
            }
            if (description != null) {
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
            }
            if (refId != null) {
                strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
            }
            if (creationTime != null) {
                // The number is written in plain decimal seconds, the same text Long.valueOf reads
                // back.
                strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
            }
            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" " : "\"0\" ");
            }
            if (companyName != null) {
                strAttrs.append("CompanyName=\"").append(AbstractSchema.checkXMLContent(companyName)).append("\" ");
            }
            if (contactInfo != null) {
                strAttrs.append("ContactInfo=\"").append(AbstractSchema.checkXMLContent(contactInfo)).append("\" ");
            }           
            if (rememberPassword != null) {
                strAttrs.append("RememberPassword=").append(rememberPassword.booleanValue()? "\"1\" " : "\"0\" ");
            }
            if (allowNeverExpiringPassword != null) {
                strAttrs.append("AllowNeverExpiringPassword=").append(allowNeverExpiringPassword.booleanValue()? "\"1\" " : "\"0\" ");
            }
            if (cQEnabled != null) {
                strAttrs.append("CQEnabled=").append(cQEnabled.booleanValue()? "\"1\" " : "\"0\" ");
            }
            if (autoDeleteIdleClient != null) {
                strAttrs.append("AutoDeleteIdleClient=").append(autoDeleteIdleClient.booleanValue()? "\"1\" " : "\"0\" ");
            }
            if (maxClientIdleTime != null) {
                strAttrs.append("MaxClientIdleTime=\"").append(maxClientIdleTime.toString()).append("\" ");
            }
            if (autoDeleteIdleNPVDIClient != null) {
                strAttrs.append("AutoDeleteIdleNPVDIClient=").append(autoDeleteIdleNPVDIClient.booleanValue()? "\"1\" " : "\"0\" ");
            }
            if (maxNPVDIClientIdleTime != null) {
                strAttrs.append("MaxNPVDIClientIdleTime=\"").append(maxNPVDIClientIdleTime.toString()).append("\" ");
            }
            // nameSpace is appended without checkXMLContent. A blank or whitespace-only value is
            // left out.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The four underscore attributes are always written, even when every optional
            // attribute is null.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // The trim drops only the space left after the last attribute, so the tag ends cleanly
            // before the '>' or "/>" that follows.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // This tracks whether '>' has been written yet. It decides between "/>" and
            // "</SemDomain>" at the end, and keeps the metadata branch from writing a second '>'.
            boolean closed = false;
        	Vector<?> v = this.getChildren();
        	int cNum = v.size();
        	int oNum = this.getObsoleteItemCount();
        	// The start tag stays open only when there is something to nest. With no children and
        	// no obsolete items it is closed later, either by the metadata branch or as a
        	// self-closing "/>".
        	if (cNum > 0 || oNum > 0) {
        	    os_for_xml_generating.write('>');
                closed = true;
                // Nested children and obsolete items are written through their own doSerialize
                // calls, into the same stream.
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // This loop rereads getObsoleteItemCount instead of reusing oNum.
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata is nested inside the element, so a tag that had no children must be
                    // opened here first.
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The attribute is written with the exact name ChechSum, so any reader of this
                    // output must use the same spelling.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // Every path ends the element exactly once. An open tag gets "</SemDomain>" and an
            // unopened one gets "/>".
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</SemDomain>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // An IOException is turned into a ValidationException that keeps only the message, and
            // the bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
