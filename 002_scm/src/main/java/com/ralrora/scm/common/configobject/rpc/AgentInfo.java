package com.ralrora.scm.common.configobject.rpc;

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
 *  Schema: AgentInfo
 *  Description:  Agent 注册信息. 
 */

public class AgentInfo extends AbstractSchema {

	/**
	 * Every optional field stays null until it is set or parsed. A null field is left out of both
	 * outputs, and the getOpt getters return that null rather than a default.
	 */
	private final static long serialVersionUID = 1; 

	// Attributes:
	private String domainID; //Agent 所属 Domain ID, 必要值
	private String agentType; //Agent Client 类型, 必要值
	private String agentID; //AgentID, 可选值
	private String legacyAgentID; //LegacyAgentID, 可选值
	private String hardwareKey; //HardwareKey, 可选值
	private String userDomain; //UserDomain, 必要值
	private String loginUser; //LoginUser, 必要值
	private String computerDomain; //用户计算机的 Domain, 必要值
	private String computerName; //ComputerName, 必要值
	private String preferredGroup; //优先所属的分组, 可选值
	/**
	 * Wrapped Integer so that null can mean the attribute is absent, which is distinct from any
	 * number.
	 */
	private Integer preferredMode; //优先所属的模式, 可选值
	private String siteDomainName; //站点的Domain, 可选值
	/**
	 * Boolean rather than boolean, so null (not written) stays distinct from false (written as
	 * "0").
	 */
	private Boolean isLicensed; //IsLicensed, 可选值
	private String agentPlatform; //AgentPlatform, 可选值
	private String knownClientID; //KnownClientID, 可选值
	/**
	 * Kept as a String and copied verbatim in both directions, unlike isLicensed.
	 */
	private String isNPVDIClient; //isNPVDIClient, 可选值

	
	public AgentInfo()
	{
		// doSerialize writes this value as the NameSpace attribute.
		nameSpace="rpc";
	}

	// AgentInfo Specific Methods:

	/**
	 * 获取 domainID 的值
	 * Attribute = DomainID
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: Agent 所属 Domain ID
	 * is required
	*/
	public String getDomainID ()
	{
		return domainID;	
	}

	/**
	 * 设置 domainID 的值
	 * Attribute = DomainID
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setDomainID(String value)
	{
		// This throws Error, not an exception, so catch (Exception) blocks do not stop it. Only
		// the parsing methods assign fields without this check.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		domainID=value;
	}
	/**
	 * 获取 agentType 的值
	 * Attribute = AgentType
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: Agent Client 类型
	 * is required
	*/
	public String getAgentType ()
	{
		return agentType;	
	}

	/**
	 * 设置 agentType 的值
	 * Attribute = AgentType
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setAgentType(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		agentType=value;
	}
	/**
	 * 获取 agentID 的值
	 * Attribute = AgentID
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: AgentID
	 * Default Value: N/A
	 * is optional
	*/
	public String getOptAgentID ()
	{
		return agentID;	
	}

	/**
	 * 设置 agentID 的值
	 * Attribute = AgentID
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setOptAgentID(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		agentID=value;
	}
	/**
	 * 获取 legacyAgentID 的值
	 * Attribute = LegacyAgentID
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: LegacyAgentID
	 * Default Value: N/A
	 * is optional
	*/
	public String getOptLegacyAgentID ()
	{
		return legacyAgentID;	
	}

	/**
	 * 设置 legacyAgentID 的值
	 * Attribute = LegacyAgentID
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setOptLegacyAgentID(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		legacyAgentID=value;
	}
	/**
	 * 获取 hardwareKey 的值
	 * Attribute = HardwareKey
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: HardwareKey
	 * Default Value: N/A
	 * is optional
	*/
	public String getOptHardwareKey ()
	{
		return hardwareKey;	
	}

	/**
	 * 设置 hardwareKey 的值
	 * Attribute = HardwareKey
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setOptHardwareKey(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		hardwareKey=value;
	}
	/**
	 * 获取 userDomain 的值
	 * Attribute = UserDomain
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: UserDomain
	 * is required
	*/
	public String getUserDomain ()
	{
		return userDomain;	
	}

	/**
	 * 设置 userDomain 的值
	 * Attribute = UserDomain
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setUserDomain(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		userDomain=value;
	}
	/**
	 * 获取 loginUser 的值
	 * Attribute = LoginUser
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: LoginUser
	 * is required
	*/
	public String getLoginUser ()
	{
		return loginUser;	
	}

	/**
	 * 设置 loginUser 的值
	 * Attribute = LoginUser
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setLoginUser(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		loginUser=value;
	}
	/**
	 * 获取 computerDomain 的值
	 * Attribute = ComputerDomain
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: 用户计算机的 Domain
	 * is required
	*/
	public String getComputerDomain ()
	{
		return computerDomain;	
	}

	/**
	 * 设置 computerDomain 的值
	 * Attribute = ComputerDomain
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setComputerDomain(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		computerDomain=value;
	}
	/**
	 * 获取 computerName 的值
	 * Attribute = ComputerName
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: ComputerName
	 * is required
	*/
	public String getComputerName ()
	{
		return computerName;	
	}

	/**
	 * 设置 computerName 的值
	 * Attribute = ComputerName
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setComputerName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		computerName=value;
	}
	/**
	 * 获取 preferredGroup 的值
	 * Attribute = PreferredGroup
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: 优先所属的分组
	 * Default Value: N/A
	 * is optional
	*/
	public String getOptPreferredGroup ()
	{
		return preferredGroup;	
	}

	/**
	 * 设置 preferredGroup 的值
	 * Attribute = PreferredGroup
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setOptPreferredGroup(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		preferredGroup=value;
	}
	/**
	 * 获取 preferredMode 的值
	 * Attribute = PreferredMode
	 * Jave FieldType = Integer
	 * XSD DataType = integer
	 * Description: 优先所属的模式
	 * Default Value: N/A
	 * is optional
	*/
	public Integer getOptPreferredMode ()
	{
		return preferredMode;	
	}

	/**
	 * 设置 preferredMode 的值
	 * Attribute = PreferredMode
	 * Jave FieldType = Integer
	 * XSD DataType = integer
	 */
	public void setOptPreferredMode(Integer value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		preferredMode=value;
	}
	/**
	 * 获取 siteDomainName 的值
	 * Attribute = SiteDomainName
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: 站点的Domain
	 * Default Value: N/A
	 * is optional
	*/
	public String getOptSiteDomainName ()
	{
		return siteDomainName;	
	}

	/**
	 * 设置 siteDomainName 的值
	 * Attribute = SiteDomainName
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setOptSiteDomainName(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		siteDomainName=value;
	}
	/**
	 * 获取 isLicensed 的值
	 * Attribute = IsLicensed
	 * Jave FieldType = Boolean
	 * XSD DataType = string
	 * Description: IsLicensed
	 * Default Value: N/A
	 * is optional
	*/
	public Boolean getOptIsLicensed ()
	{
		return isLicensed;	
	}

	/**
	 * 设置 isLicensed 的值
	 * Attribute = IsLicensed
	 * Jave FieldType = Boolean
	 * XSD DataType =  string
	 */
	public void setOptIsLicensed(Boolean value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		isLicensed=value;
	}
	/**
	 * 获取 agentPlatform 的值
	 * Attribute = AgentPlatform
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: agentPlatform
	 * Default Value: N/A
	 * is optional
	*/
	public String getOptAgentPlatform ()
	{
		return agentPlatform;	
	}

	/**
	 * 设置 agentPlatform 的值
	 * Attribute = AgentPlatform
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setOptAgentPlatform(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		agentPlatform=value;
	}
	/**
	 * 获取 knownClientID 的值
	 * Attribute = KnownClientID
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: KnownClientID
	 * Default Value: N/A
	 * is optional
	*/
	public String getOptKnownClientID ()
	{
		return knownClientID;	
	}

	/**
	 * 设置 knownClientID 的值
	 * Attribute = KnownClientID
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setOptKnownClientID(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		knownClientID=value;
	}
	/**
	 * 获取 isNPVDIClient 的值
	 * Attribute = IsNPVDIClient
	 * Jave FieldType = String
	 * XSD DataType = string
	 * Description: isNPVDIClient
	 * Default Value: N/A
	 * is optional
	*/
	public String getOptIsNPVDIClient ()
	{
		return isNPVDIClient;	
	}

	/**
	 * 设置 isNPVDIClient 的值
	 * Attribute = IsNPVDIClient
	 * Jave FieldType = String
	 * XSD DataType = string
	 */
	public void setOptIsNPVDIClient(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		isNPVDIClient=value;
	}

	// AbsractSchema Methods:
		  
/**
	 * Get the name of AgentInfo Schema Object
	*/
	public String getObjectTypeName()
	{
		return "AgentInfo";
	}
   /**
	 * 获取 AgentInfo 类型对象的 ObjectType
	 * ObjectType值 = 262149
	*/
	public int getObjectType() { return 262149 ;}

	/**
	 * 检查对象的合法性, 如果对象不合法, 则会抛出 ValidationException
	*/
	public void validate() throws ValidationException
	{
		// 检查 AgentInfo 是否有必须属性值是空值的现象.
		// 如果存在类似情况，阻止该对象的序列化:
		if (domainID==null)
			throw new ValidationException("AgentInfo/DomainID: attribute is required!");
		// As with DomainID above, only null fails here. An empty string counts as present.
		if (agentType==null)
			throw new ValidationException("AgentInfo/AgentType: attribute is required!");
		if (userDomain==null)
			throw new ValidationException("AgentInfo/UserDomain: attribute is required!");
		if (loginUser==null)
			throw new ValidationException("AgentInfo/LoginUser: attribute is required!");
		if (computerDomain==null)
			throw new ValidationException("AgentInfo/ComputerDomain: attribute is required!");
		if (computerName==null)
			throw new ValidationException("AgentInfo/ComputerName: attribute is required!");

	}

	/**
	 * 放置子对象到本对象内部.
	 * AgentInfo 没有子对象, 不做任何处理.
	*/
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
	}

	/**
	 * 接收 SAX 解析器得到的文本值.
	 * AgentInfo 不使用文本值.
	*/
	public void putTextContent(String tContent)  throws org.xml.sax.SAXException
	{
	}
   /**
	 *  用属性值初始化自身.
	 * 	    上层调用解析器在初始化本对象时, 会调用该方法:
	*/
	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException
	{
		try{
		String  value;
		
        // Required attributes are checked in this order: DomainID, AgentType, UserDomain,
        // LoginUser, ComputerDomain, ComputerName. If one is missing, fields assigned before it
        // keep their new values when it throws.
        value=attris.getValue("DomainID");
        if (value==null)
        	throw new ValidationException("AgentInfo/DomainID: attribute is required!");
		domainID = value;

		value=attris.getValue("AgentType");
        if (value==null)
        	throw new ValidationException("AgentInfo/AgentType: attribute is required!");
		agentType = value;
        // An absent optional attribute leaves the field as it was rather than setting it to null,
        // so reusing an instance can carry values over from an earlier call.
        value=attris.getValue("AgentID");
        if (value!=null)
        {
		        agentID = value;
        }     
        value=attris.getValue("LegacyAgentID");
        if (value!=null)
        {
		        legacyAgentID = value;
        }     
        value=attris.getValue("HardwareKey");
        if (value!=null)
        {
		        hardwareKey = value;
        }     
        value=attris.getValue("UserDomain");
        if (value==null)
        	throw new ValidationException("AgentInfo/UserDomain: attribute is required!");
		userDomain = value;

		value=attris.getValue("LoginUser");
        if (value==null)
        	throw new ValidationException("AgentInfo/LoginUser: attribute is required!");
		loginUser = value;

		value=attris.getValue("ComputerDomain");
        if (value==null)
        	throw new ValidationException("AgentInfo/ComputerDomain: attribute is required!");
		computerDomain = value;

		value=attris.getValue("ComputerName");
        if (value==null)
        	throw new ValidationException("AgentInfo/ComputerName: attribute is required!");
		computerName = value;

        value=attris.getValue("PreferredGroup");
        if (value!=null)
        {
		        preferredGroup = value;
        }     
        value=attris.getValue("PreferredMode");
        if (value!=null)
        {
        	try{
        		// Integer.valueOf rejects non-numeric text and values beyond int range, e.g.
        		// "2147483648". Either case becomes a ValidationException that names the attribute
        		// and the raw value.
        		preferredMode = Integer.valueOf(value);
        	}catch (RuntimeException ex) {
        		throw new ValidationException("AgentInfo/PreferredMode: invalid attribute value:"+value+"! "+ex.getMessage());
        	} catch (Exception ex) {
        		throw new ValidationException("AgentInfo/PreferredMode: invalid attribute value:"+value+"! "+ex.getMessage());
        	}
        }     
        value=attris.getValue("SiteDomainName");
        if (value!=null)
        {
		        siteDomainName = value;
        }     
        value=attris.getValue("IsLicensed");
        if (value!=null)
        {
        	// Only the exact string "1" gives true. Any other present value, such as "true", "yes"
        	// or "0", gives false. Output writes "1" or "0", so values written by this class read
        	// back unchanged.
        	isLicensed = "1".equals(value);
        }     
        value=attris.getValue("AgentPlatform");
        if (value!=null)
        {
		        agentPlatform = value;
        }     
        value=attris.getValue("KnownClientID");
        if (value!=null)
        {
		        knownClientID = value;
        }     
        value=attris.getValue("IsNPVDIClient");
        if (value!=null)
        {
		        isNPVDIClient = value;
        }     
        
		}catch(RuntimeException ex) {
			// Every failure, including the ValidationException for a missing attribute, reaches
			// the parser as a SAXException that wraps the original as its cause.
			throw new SAXException (ex); 
		} catch(Exception ex) {
			throw new SAXException (ex);
		}
	}

	/**
	 * 当 AgentInfo 关闭自身, 也即合并属性和子对象完毕后,
	 * 调用该方法, 通知对象, 当前对象, 已锁定;
	*/
	public void setReadonly()
	{
		// After this, every setter throws Error. initByAttributes and importFromElement still
		// write fields directly.
		super.setReadonly();
	}

	/**
	 * 当得到所有子对象的时候,
	 * 上级调用解析器, 会主动调用当前对象的属性检查方法:
	*/
	public void checkIntegrity() throws org.xml.sax.SAXException
	{
	}
		    
	/**
	 *  初始化自己, 通过一个Element.
	*/
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		// getNodeName returns the qualified name, so a prefixed element such as rpc:AgentInfo is
		// rejected here.
		if (!"AgentInfo".equals(element.getNodeName()))
				throw new ValidationException("AgentInfo: can't import element("+element.getNodeName()+")!");
		// Unlike initByAttributes, failures here propagate as ValidationException without
		// wrapping. Fields are assigned directly, so isReadonly() is not consulted on this path.
		String  value;
		value=XMLHelper.getAttribute(element, "DomainID");
        if (value==null)
           	throw new ValidationException("AgentInfo/DomainID: attribute is required!");
		domainID = value;
		value=XMLHelper.getAttribute(element, "AgentType");
        if (value==null)
           	throw new ValidationException("AgentInfo/AgentType: attribute is required!");
		agentType = value;
        // A null result from XMLHelper is treated as an absent attribute, and the field keeps its
        // previous value.
        value=XMLHelper.getAttribute(element, "AgentID");
        if (value!=null)
        {
		        agentID = value;
        }                           
        value=XMLHelper.getAttribute(element, "LegacyAgentID");
        if (value!=null)
        {
		        legacyAgentID = value;
        }                           
        value=XMLHelper.getAttribute(element, "HardwareKey");
        if (value!=null)
        {
		        hardwareKey = value;
        }                           
        value=XMLHelper.getAttribute(element, "UserDomain");
        if (value==null)
           	throw new ValidationException("AgentInfo/UserDomain: attribute is required!");
		userDomain = value;
		value=XMLHelper.getAttribute(element, "LoginUser");
        if (value==null)
           	throw new ValidationException("AgentInfo/LoginUser: attribute is required!");
		loginUser = value;
		value=XMLHelper.getAttribute(element, "ComputerDomain");
        if (value==null)
           	throw new ValidationException("AgentInfo/ComputerDomain: attribute is required!");
		computerDomain = value;
		value=XMLHelper.getAttribute(element, "ComputerName");
        if (value==null)
           	throw new ValidationException("AgentInfo/ComputerName: attribute is required!");
		computerName = value;
        value=XMLHelper.getAttribute(element, "PreferredGroup");
        if (value!=null)
        {
		        preferredGroup = value;
        }                           
        value=XMLHelper.getAttribute(element, "PreferredMode");
        if (value!=null)
        {
        	try{
        		preferredMode = Integer.valueOf(value);
        	} catch (Exception ex) {
        		throw new ValidationException("AgentInfo/PreferredMode: invalid attribute value:"+value+"! "+ex.getMessage());
        	}
        }                           
        value=XMLHelper.getAttribute(element, "SiteDomainName");
        if (value!=null)
        {
		        siteDomainName = value;
        }                           
        value=XMLHelper.getAttribute(element, "IsLicensed");
        if (value!=null)
        {
        	// Same rule as initByAttributes: only "1" maps to true, and any other present value
        	// maps to false.
        	isLicensed = "1".equals(value);
        }                           
        value=XMLHelper.getAttribute(element, "AgentPlatform");
        if (value!=null)
        {
		        agentPlatform = value;
        }                           
        value=XMLHelper.getAttribute(element, "KnownClientID");
        if (value!=null)
        {
		        knownClientID = value;
        }                           
        value=XMLHelper.getAttribute(element, "IsNPVDIClient");
        if (value!=null)
        {
		        isNPVDIClient = value;
        }                           
        
	}

	    
	/**
	 *  将自己的属性配置初始化 Element, 并且输出自己的子对象对应的Element. 
	*/
	public Element exportToElement(Document doc) throws ValidationException
	{
		// The element is created only after every required attribute is known to be non-null.
		validate();
		Element element = doc.createElement("AgentInfo");
		if (domainID != null) element.setAttribute("DomainID",domainID);
        if (agentType != null) element.setAttribute("AgentType",agentType);
        if (agentID != null) element.setAttribute("AgentID",agentID);
        if (legacyAgentID != null) element.setAttribute("LegacyAgentID",legacyAgentID);
        if (hardwareKey != null) element.setAttribute("HardwareKey",hardwareKey);
        if (userDomain != null) element.setAttribute("UserDomain",userDomain);
        if (loginUser != null) element.setAttribute("LoginUser",loginUser);
        if (computerDomain != null) element.setAttribute("ComputerDomain",computerDomain);
        if (computerName != null) element.setAttribute("ComputerName",computerName);
        if (preferredGroup != null) element.setAttribute("PreferredGroup",preferredGroup);
        if (preferredMode != null) element.setAttribute("PreferredMode",preferredMode.toString());
        if (siteDomainName != null) element.setAttribute("SiteDomainName",siteDomainName);
        if (isLicensed != null) element.setAttribute("IsLicensed",isLicensed?"1":"0");
        if (agentPlatform != null) element.setAttribute("AgentPlatform",agentPlatform);
        if (knownClientID != null) element.setAttribute("KnownClientID",knownClientID);
        if (isNPVDIClient != null) element.setAttribute("IsNPVDIClient",isNPVDIClient);
        // Children are exported in vector order and are cast to Transportable. A child of any
        // other type makes the cast throw ClassCastException.
        Vector<?> v = getChildren();
        for (int i=0;i<v.size();i++)
        {
        	Transportable t=(Transportable)v.get(i);
        	element.appendChild(t.exportToElement(doc));
        }
        return element ;        
	}
	/**
	 *  将配置对象序列化成字节流, 输出到 OutputStream.
	*/
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
		// Validation runs before anything is written, so a missing required attribute throws while
		// the stream is still untouched.
		validate();				
		StringBuffer strAttrs = new StringBuffer("<AgentInfo ");
		if (domainID!=null) strAttrs.append("DomainID=\"").append(checkXMLContent(domainID)).append("\" ");
		if (agentType!=null) strAttrs.append("AgentType=\"").append(checkXMLContent(agentType)).append("\" ");
		if (agentID!=null) strAttrs.append("AgentID=\"").append(checkXMLContent(agentID)).append("\" ");
		if (legacyAgentID!=null) strAttrs.append("LegacyAgentID=\"").append(checkXMLContent(legacyAgentID)).append("\" ");
		if (hardwareKey!=null) strAttrs.append("HardwareKey=\"").append(checkXMLContent(hardwareKey)).append("\" ");
		if (userDomain!=null) strAttrs.append("UserDomain=\"").append(checkXMLContent(userDomain)).append("\" ");
		if (loginUser!=null) strAttrs.append("LoginUser=\"").append(checkXMLContent(loginUser)).append("\" ");
		if (computerDomain!=null) strAttrs.append("ComputerDomain=\"").append(checkXMLContent(computerDomain)).append("\" ");
		if (computerName!=null) strAttrs.append("ComputerName=\"").append(checkXMLContent(computerName)).append("\" ");
		if (preferredGroup!=null) strAttrs.append("PreferredGroup=\"").append(checkXMLContent(preferredGroup)).append("\" ");
		// The text of an Integer is only digits with an optional minus sign, so it is written
		// without checkXMLContent.
		if (preferredMode!=null) strAttrs.append("PreferredMode=\"").append(preferredMode.toString()).append("\" ");
		if (siteDomainName!=null) strAttrs.append("SiteDomainName=\"").append(checkXMLContent(siteDomainName)).append("\" ");
		if (isLicensed!=null) strAttrs.append("IsLicensed=").append(isLicensed?"\"1\" ":"\"0\" ");
		if (agentPlatform!=null) strAttrs.append("AgentPlatform=\"").append(checkXMLContent(agentPlatform)).append("\" ");
		if (knownClientID!=null) strAttrs.append("KnownClientID=\"").append(checkXMLContent(knownClientID)).append("\" ");
		if (isNPVDIClient!=null) strAttrs.append("IsNPVDIClient=\"").append(checkXMLContent(isNPVDIClient)).append("\" ");
		
		if (nameSpace!=null && nameSpace.trim().length()>0) //输出命名空间
		{
			// Only this byte path emits NameSpace. exportToElement leaves it out, so the DOM
			// output and the stream output differ by this attribute.
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); 
		}
		// Trimming drops the space after the last attribute, so the tag ends as DomainID="d"/> or
		// DomainID="d"> with no space before the bracket.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));	
            // With no children the start tag closes as empty, e.g. <AgentInfo DomainID="d" .../>.
            // With children it gets '>' now, then the children in vector order, then </AgentInfo>.
            boolean closed=false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            if (cNum>0)
            {
            	os_for_xml_generating.write('>');
            	closed=true;
                for (int i=0;i<v.size();i++)
                {
                	Transportable t=(Transportable)v.get(i);
                	t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed)
            { 
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else {
            	os_for_xml_generating.write("</AgentInfo>".getBytes("UTF-8"));
            }
		}
		catch (IOException e)
		{
			// Only the IOException's message is kept. Callers see every failure here as
			// ValidationException, and bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
			
	}

}
