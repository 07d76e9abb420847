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
 * Schema object for the AgentCommunicationSetting element. Each optional property is held as a
 * nullable wrapper: null means the attribute is absent, and the matching getDef method gives the
 * value to use then. Only AlwaysConnect and UploadLearnedApp are required.
 */
public class AgentCommunicationSetting extends AbstractSchema{

	//Communication modes
	public final static Integer PUSH = Integer.valueOf(0);
	public final static Integer PULL = Integer.valueOf(1);
	
	private Boolean alwaysConnect;
	private Boolean uploadLearnedApp;
	private Integer communicationMode;
	private Integer pullHeartbeatSeconds;
	private Integer pushHeartbeatSeconds;
	private Integer uploadLogHeartbeatSeconds;
	private Integer uploadOpStateHeartbeatSeconds;
	private Integer uploadCmdStateHeartbeatSeconds;
	private Integer httpTimeoutSeconds;
	private String kcs;
	private Boolean disableDownloadProfile;
	
	private Integer randomizationRange;
	
	/**
	 * Enables/disables application/file fingerprint submission. Default is true.
	 */
	private Boolean enableSubmissions;
	/**
	 * Enables/disables application/file reputation query. Default is true.
	 */
	private Boolean enableReputation;
	
	private Boolean randomizationEnabled;
	private Boolean rememberCurrentGroup;
	private Boolean rememberCurrentPolicyMode;
	
	private Boolean allowClientUploadCriticalEventImmediately;
		
	private static final long serialVersionUID = 0x1L;

	public AgentCommunicationSetting()
	{
		// doSerialize writes this value as the NameSpace attribute.
		this.nameSpace = "rpc";
	}
	
	public String getObjectTypeName()
	{
		return "AgentCommunicationSetting";
	}

	
	/**
	 * (Required)<br>
	 * If set to “true”, agent always connects. 
	 * @return
	 */
	public Boolean getAlwaysConnect() {
		// This returns null until the value is set or parsed, even though the attribute is
		// required. validate rejects that state.
		return alwaysConnect;
	}
	/**
	 * (Required)<br>
	 * If set to “true”, agent always connects.
	 * @param alwaysConnect (Boolean)  
	 */
	public void setAlwaysConnect(Boolean alwaysConnect) {
		// A readonly object rejects changes with Error, not an Exception, so callers catching
		// Exception do not stop it. Every setter below follows the same rule.
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.alwaysConnect = alwaysConnect;
	}
	/**
	 * (Required)<br>
	 * If set to “true”, the agent will upload learned application to server.
	 * @return
	 */
	public Boolean getUploadLearnedApp() {
		return uploadLearnedApp;
	}
	/**
	 * (Required)<br>
	 * If set to “true”, the agent will upload learned application to server.
	 * @param uploadLearnedApp (Boolean)
	 */
	public void setUploadLearnedApp(Boolean uploadLearnedApp) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.uploadLearnedApp = uploadLearnedApp;
	}
	
	/**
	 * (Optional property with default:PUSH)<br>
	 *  The default value is 0 to indicate this communication mode is push. 
	 * @return
	 */
	public Integer getDefCommunicationMode() {
		// This is a fixed default, independent of the stored field. Callers use it when
		// getOptCommunicationMode returns null.
		return PUSH;
	}
	
	/**
	 * (Optional)<br>
	 *  The value is 0 to indicate this communication mode is push. 
	 *  Return null when this property is not exist.
	 */
	public Integer getOptCommunicationMode() {
		return communicationMode;
	}
	
	/**
	 * (getOptCommunicationModeValue--ENUM)<br>
	 *  There are two valid values:<br>
	 *  1. PUSH<br>
	 *  2. PULL.
	 *  It retuns string to describe what the value of the communication mode. 
	 *  Return null when this property is not exist.
	 * @return
	 * @throws ValidationException
	 */
	public String getOptCommunicationModeValue() throws ValidationException {
		// This check must come before the switch, because switching on a null Integer unboxes it
		// and throws NullPointerException.
		if(this.communicationMode == null)
		{
			return null;
		}
		
		String strVal = null;
		// Cases 0 and 1 must stay equal to the values of PUSH and PULL, or valid modes would be
		// rejected here.
		switch(this.communicationMode)
		{
			case 0:
			{
				strVal = "PUSH";
			}
			break;
			case 1:
			{
				strVal = "PULL";
			}
			break;
			default:
				throw new ValidationException("AgentCommunicationSetting/CommunicationMode: invalid attribute value:"+this.communicationMode+"!");
		}
	
		return strVal;
	}
	
	/*
	 * 	This method is exposed for somebody who has the inner value,  such as internal value 1 mapping to communication mode: PULL.
	 */
	public void setOptCommunicationMode(Integer communicationMode) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// No range check is made here, so any Integer is accepted. A value other than 0 or 1 later
		// makes getOptCommunicationModeValue throw, and then exportToElement and doSerialize fail
		// for this object.
		this.communicationMode = communicationMode;
	}	
	
	/**
	 * Input "PUSH" or "PULL"; null clears the communication mode.
	 * @param commModeVal (String)
	 * @throws ValidationException for any other value
	 */
	public void setOptCommunicationModeValue(String commModeVal) throws ValidationException {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(commModeVal == null)
		{
			this.communicationMode = null;
			return;
		}
		// The match is case sensitive. Only the exact names "PUSH" and "PULL" are accepted.
		if("PUSH".equals(commModeVal))
		{
            this.communicationMode = PUSH;
		}
		else
		if("PULL".equals(commModeVal))
		{
            this.communicationMode = PULL;
		}
		else
		{
			throw new ValidationException("AgentCommunicationSetting/CommunicationMode: invalid attribute value:"+commModeVal+"!"); 			
		}
	}
	
	/**
	 * (Optional property with default:300)<br>
	 * Heartbeat Interval (Used when the communication mode is 1 i.e. PULL)
	 * The interval is in seconds. 
	 * @return
	 */
	public Integer getDefPullHeartbeatSeconds() {
		// 300 seconds is five minutes between pull heartbeats when no value is stored.
		return Integer.valueOf(300);
	}
	
	/**
	 * (Optional)<br>
	 * Heartbeat Interval (Used when the communication mode is 1 i.e. PULL)
	 * The interval is in seconds. 
	 * Return null when this property is not exist.
	 * @return
	 */
	public Integer getOptPullHeartbeatSeconds() {
		return pullHeartbeatSeconds;
	}
	
	/**
	 * @param heartbeatSeconds (Integer)
	 */
	public void setOptPullHeartbeatSeconds(Integer heartbeatSeconds) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.pullHeartbeatSeconds = heartbeatSeconds;
	}	
	
	/**
	 * (Optional property with default:900)<br>
	 * Heartbeat Interval (Used when the communication mode is 0 i.e. PUSH)
	 * The interval is in seconds. 
	 * @return
	 */
	public Integer getDefPushHeartbeatSeconds() {
		// 900 seconds is fifteen minutes between push heartbeats, three times the pull default.
		return Integer.valueOf(900);
	}
	
	/**
	 * (Optional)<br>
	 * Heartbeat Interval (Used when the communication mode is 0 i.e. PUSH)
	 * The interval is in seconds. 
	 * Return null when this property is not exist.
	 * @return
	 */
	public Integer getOptPushHeartbeatSeconds() {
		return pushHeartbeatSeconds;
	}
	
	/**
	 * @param heartbeatSeconds (Integer)
	 */
	public void setOptPushHeartbeatSeconds(Integer heartbeatSeconds) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.pushHeartbeatSeconds = heartbeatSeconds;
	}
	
	/**
	 * (Optional property with default:300)<br>
	 * Time interval for uploading logs to server.
	 * The interval is in seconds.
	 *
	 */
	public Integer getDefUploadLogHeartbeatSeconds() {
		return Integer.valueOf(300);
	}
	
	/**
	 * (Optional)<br>
	 * Time interval for uploading logs to server.
	 * The interval is in seconds.
	 *
	 */
	public Integer getOptUploadLogHeartbeatSeconds() {
		return uploadLogHeartbeatSeconds;
	}
	
	/**
	 * @param heartbeatSeconds (Integer)
	 */
	public void setOptUploadLogHeartbeatSeconds(Integer heartbeatSeconds) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.uploadLogHeartbeatSeconds = heartbeatSeconds;
	}
	
	/**
	 * (Optional property with default:300)<br>
	 * Time interval for uploading operation state information to server.
	 * The interval is in seconds.
	 *
	 */
	public Integer getDefUploadOpStateHeartbeatSeconds() {
		return Integer.valueOf(300);
	}
	
	/**
	 * (Optional)<br>
	 * Time interval for uploading operation state information to server.
	 * The interval is in seconds.
	 *
	 */
	public Integer getOptUploadOpStateHeartbeatSeconds() {
		return uploadOpStateHeartbeatSeconds;
	}
	
	/**
	 * @param heartbeatSeconds (Integer)
	 */
	public void setOptUploadOpStateHeartbeatSeconds(Integer heartbeatSeconds) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.uploadOpStateHeartbeatSeconds = heartbeatSeconds;
	}
	
	/**
	 * (Optional property with default:300)<br>
	 * Time interval for uploading command state information to server.
	 * The interval is in seconds.
	 *
	 */
	public Integer getDefUploadCmdStateHeartbeatSeconds() {
		return Integer.valueOf(300);
	}
	
	/**
	 * (Optional)<br>
	 * Time interval for uploading command state information to server.
	 * The interval is in seconds.
	 *
	 */
	public Integer getOptUploadCmdStateHeartbeatSeconds() {
		return uploadCmdStateHeartbeatSeconds;
	}
	
	/**
	 * @param heartbeatSeconds (Integer)
	 */
	public void setOptUploadCmdStateHeartbeatSeconds(Integer heartbeatSeconds) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.uploadCmdStateHeartbeatSeconds = heartbeatSeconds;
	}	
	
	/**
	 * (Optional property with default:60)<br>
	 * HTTP client will wait for this long after it sends a request before it times out. 
	 * The time interval value is in seconds.
	 *
	 */
	public Integer getDefHttpTimeoutSeconds() {
		// 60 seconds is one minute of waiting for a response.
		return Integer.valueOf(60);
	}
	
	/**
	 * (Optional)<br>
	 * HTTP client will wait for this long after it sends a request before it times out. 
	 * The time interval value is in seconds.
	 *
	 */
		
	public Integer getOptHttpTimeoutSeconds() {
		return httpTimeoutSeconds;
	}
	
	/**
	 * @param httpTimeoutSeconds (Integer)
	 */
	public void setOptHttpTimeoutSeconds(Integer httpTimeoutSeconds) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.httpTimeoutSeconds = httpTimeoutSeconds;
	}	
	
	/**
	 * Kcs attribute value, null when not present.
	 * @return
	 */
	public String getOptKcs() {
		return this.kcs;
	}
	
	/**
	 * @param kcs (String)
	 */
	public void setOptKcs(String kcs) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.kcs = kcs;
	}
	
	/**
	 * (Optional property with default:false)<br>
	 * Disable download profile when connect to server. 
	 * @return
	 */
	public Boolean getDefDisableDownloadProfile() {
		return Boolean.FALSE;
	}
	
	/**
	 * (Optional)<br>
	 * Disable download profile when connect to server. 
	 * Return null when this property is not exist.
	 * @return
	 */
	public Boolean getOptDisableDownloadProfile() {
		return disableDownloadProfile;
	}
	
	/**
	 * @param disableProfile (Boolean)
	 */
	public void setOptDisableDownloadProfile(Boolean disableProfile) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.disableDownloadProfile = disableProfile;
	}
		
	/**
	 *  (Optional property with default:300)<br>
	 *  The random delay range in seconds, for scheduled tasks.
	 * @return 
	 */
	public Integer getDefRandomizationRange() {
		// With the default of 300, task start times may shift by up to five minutes.
		return Integer.valueOf(300);
	}
	
	/**
	 * (Optional)<br>
	 *  The random delay range in seconds, for scheduled tasks.
	 *  Return null when this property is not exist.
	 */
	public Integer getOptRandomizationRange() {
		return randomizationRange;
	}
	
	/**
	 * @param range (Integer)
	 */
	public void setOptRandomizationRange(Integer range) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.randomizationRange = range;
	}	
		
	/**
	 * (Optional property with default:true)<br>
	 * Agent may apply random delays to the task starting time base on RandomizationRange.
	 * @return
	 */
	public Boolean getDefRandomizationEnabled() {
		return Boolean.TRUE;
	}
	
	/**
	 * (Optional)<br>
	 * Agent may apply random delays to the task starting time base on RandomizationRange.
	 * Return null when this property is not exist.
	 * @return
	 */
	public Boolean getOptRandomizationEnabled() {
		return randomizationEnabled;
	}
	
	/**
	 * @param randomizationEnabled (Boolean)
	 */
	public void setOptRandomizationEnabled(Boolean randomizationEnabled) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.randomizationEnabled = randomizationEnabled;
	}
		
	/**
	 * (Optional property with default:true)<br>
	 * Remember current group for the agent. 
	 * @return
	 */
	public Boolean getDefRememberCurrentGroup() {
		return Boolean.TRUE;
	}
	
	/**
	 * (Optional)<br>
	 * Remember current group for the agent. 
	 * Return null when this property is not exist.
	 * @return
	 */
	public Boolean getOptRememberCurrentGroup() {
		return rememberCurrentGroup;
	}
	
	/**
	 * @param rememberGroup (Boolean)
	 */
	public void setOptRememberCurrentGroup(Boolean rememberGroup) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.rememberCurrentGroup = rememberGroup;
	}
	
	/**
	 * (Optional property with default:true)<br>
	 * Remember current policy mode for the agent
	 * @return
	 */
	public Boolean getDefRememberCurrentPolicyMode() {
		return Boolean.TRUE;
	}
	
	/**
	 * (Optional)<br>
	 * Remember current policy mode for the agent
	 * Return null when this property is not exist.
	 * @return
	 */
	public Boolean getOptRememberCurrentPolicyMode() {
		return rememberCurrentPolicyMode;
	}
	
	/**
	 * @param rememberPolicyMode (Boolean)
	 */
	public void setOptRememberCurrentPolicyMode(Boolean rememberPolicyMode) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.rememberCurrentPolicyMode = rememberPolicyMode;
	}
	
	/**
	 * (Optional property with default:true)<br>
	 * Enable/disable the application file's fingerprint submission feature
	 * @return
	 */
	public Boolean getDefEnableSubmissions() {
		return Boolean.TRUE;
	}
	
	/**
	 * (Optional)<br>
	 * Enable/disable the application file's fingerprint submission feature
	 * Return null when this property is not exist.
	 * @return
	 */
	public Boolean getOptEnableSubmissions() {
		return enableSubmissions;
	}
	
	/**
	 * @param optEnableSubmissions (Boolean)
	 */
	public void setOptEnableSubmissions(Boolean optEnableSubmissions) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enableSubmissions = optEnableSubmissions;
	}

	/**
	 * (Optional property with default:true)<br>
	 * Enable/disable the application file's reputation query feature
	 * @return
	 */
	public Boolean getDefEnableReputation() {
		return Boolean.TRUE;
	}
	
	/**
	 * (Optional)<br>
	 * Enable/disable the reputation query feature
	 * Return null when this property is not exist.
	 * @return
	 */
	public Boolean getOptEnableReputation() {
		return enableReputation;
	}
	
	/**
	 * @param optEnableReputation (Boolean)
	 */
	public void setOptEnableReputation(Boolean optEnableReputation) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enableReputation = optEnableReputation;
	}
	
	/**
	 * (Optional property with default:true)<br>
	 * Enable/disable immediate upload of critical events on agent
	 * @return
	 */
	public Boolean getDefAllowClientUploadCriticalEventImmediately() {
		return Boolean.TRUE;
	}
	
	/**
	 * (Optional)<br>
	 * Enable/disable immediate upload of critical events on agent
	 * Return null when this property is not exist.
	 * @return
	 */
	public Boolean getOptAllowClientUploadCriticalEventImmediately() {
		return this.allowClientUploadCriticalEventImmediately;
	}
	
	/**
	 * @param optAllowClientUploadCriticalEventImmediately (Boolean)
	 */
	public void setOptAllowClientUploadCriticalEventImmediately(Boolean optAllowClientUploadCriticalEventImmediately) {
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.allowClientUploadCriticalEventImmediately = optAllowClientUploadCriticalEventImmediately;
	}
	
	
	public int getObjectType()
	{
		return 262207;
	}
	
	/**
	 * Checks that the required attributes are set.
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException
	{
		// Only the two required attributes are checked here. Numeric ranges and the mode value are
		// not.
		if(this.alwaysConnect == null)
		{
			throw new ValidationException("AgentCommunicationSetting/AlwaysConnect: attribute is required!");
		}
		if(this.uploadLearnedApp == null)
		{
			throw new ValidationException("AgentCommunicationSetting/UploadLearnedApp: attribute is required!");
		}
	}
	
	/**
	 * This interface is called when parsing child node of current node.
	 * @param sonObject: Son object of current node. 
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		//AgentCommunicationSetting has no son nodes to place.
	}
	
	/**
	 * Called with the text content of the current node.
	 * @param tContent
	 * @throws SAXException
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		//AgentCommunicationSetting has no text content.
	}
	
	/**
	 * Init object from attributes of current node.
	 * @param attris
	 * @throws SAXException
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// Attributes are applied in order, straight to the fields. If one fails part way through,
		// the earlier fields have already changed. An absent optional attribute leaves its field
		// as it was rather than resetting it to null.
		try {
			String strVal = attris.getValue("AlwaysConnect");
			if(strVal == null)
			{
				throw new ValidationException("AgentCommunicationSetting/AlwaysConnect: attribute is required!");
			}
			// Only the exact string "1" counts as true. "true", "yes", "0" and an empty value all
			// give false rather than an error. The same rule holds for every Boolean attribute
			// below, and export writes "1" or "0", so a round trip keeps the value.
			this.alwaysConnect = Boolean.valueOf("1".equals(strVal));
			strVal = attris.getValue("UploadLearnedApp");
			if(strVal == null)
			{
				throw new ValidationException("AgentCommunicationSetting/UploadLearnedApp: attribute is required!");
			}
			this.uploadLearnedApp = Boolean.valueOf("1".equals(strVal));
			strVal = attris.getValue("CommunicationMode");
			if(strVal != null)
			{
				// In XML the mode is carried as the names "PUSH" or "PULL", not as 0 or 1. Any
				// other text, including "push", throws ValidationException, which the outer catch
				// turns into SAXException. Going through the setter also applies its readonly
				// check, which the direct field writes in this method do not. On a readonly object
				// that check throws Error, which neither catch clause here handles.
				this.setOptCommunicationModeValue(strVal);
			}
			strVal = attris.getValue("PullHeartbeatSeconds");
			if(strVal != null)
			{
				try
				{
					// Integer.valueOf throws NumberFormatException for blanks, decimals,
					// surrounding spaces and values outside the int range, for example
					// "2147483648". Negatives and zero are accepted without a check. Both catch
					// clauses give the same message.
					this.pullHeartbeatSeconds = Integer.valueOf(strVal);
				}
				catch(RuntimeException re)
				{
					throw new ValidationException("AgentCommunicationSetting/PullHeartbeatSeconds: invalid attribute value:"+strVal+"! "+re.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("AgentCommunicationSetting/PullHeartbeatSeconds: invalid attribute value:"+strVal+"! "+e.getMessage());
				}
			}
			strVal = attris.getValue("PushHeartbeatSeconds");
			if(strVal != null)
			{
				try
				{
					this.pushHeartbeatSeconds = Integer.valueOf(strVal);
				}
				catch(RuntimeException re)
				{
					throw new ValidationException("AgentCommunicationSetting/PushHeartbeatSeconds: invalid attribute value:"+strVal+"! "+re.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("AgentCommunicationSetting/PushHeartbeatSeconds: invalid attribute value:"+strVal+"! "+e.getMessage());
				}
			}
			strVal = attris.getValue("UploadLogHeartbeatSeconds");
			if(strVal != null)
			{
				try
				{
					this.uploadLogHeartbeatSeconds = Integer.valueOf(strVal);
				}
				catch(RuntimeException re)
				{
					throw new ValidationException("AgentCommunicationSetting/UploadLogHeartbeatSeconds: invalid attribute value:"+strVal+"! "+re.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("AgentCommunicationSetting/UploadLogHeartbeatSeconds: invalid attribute value:"+strVal+"! "+e.getMessage());
				}
			}
			
			strVal = attris.getValue("UploadOpStateHeartbeatSeconds");
			if(strVal != null)
			{
				try
				{
					this.uploadOpStateHeartbeatSeconds = Integer.valueOf(strVal);
				}
				catch(RuntimeException re)
				{
					throw new ValidationException("AgentCommunicationSetting/UploadOpStateHeartbeatSeconds: invalid attribute value:"+strVal+"! "+re.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("AgentCommunicationSetting/UploadOpStateHeartbeatSeconds: invalid attribute value:"+strVal+"! "+e.getMessage());
				}
			}
			
			strVal = attris.getValue("UploadCmdStateHeartbeatSeconds");
			if(strVal != null)
			{
				try
				{
					this.uploadCmdStateHeartbeatSeconds = Integer.valueOf(strVal);
				}
				catch(RuntimeException re)
				{
					throw new ValidationException("AgentCommunicationSetting/UploadCmdStateHeartbeatSeconds: invalid attribute value:"+strVal+"! "+re.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("AgentCommunicationSetting/UploadCmdStateHeartbeatSeconds: invalid attribute value:"+strVal+"! "+e.getMessage());
				}
			}
			
			strVal = attris.getValue("HttpTimeoutSeconds");
			if(strVal != null)
			{
				try
				{
					this.httpTimeoutSeconds = Integer.valueOf(strVal);
				}
				catch(RuntimeException re)
				{
					throw new ValidationException("AgentCommunicationSetting/HttpTimeoutSeconds: invalid attribute value:"+strVal+"! "+re.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("AgentCommunicationSetting/HttpTimeoutSeconds: invalid attribute value:"+strVal+"! "+e.getMessage());
				}
			}
			strVal = attris.getValue("Kcs");
			if(strVal != null)
			{
				// The value is stored as given, without checks. It is escaped only when written
				// back by doSerialize.
				this.kcs = strVal;
			}
			
			strVal = attris.getValue("DisableDownloadProfile");
			if(strVal != null)
			{
				// Any value other than "1" stores false, so an empty attribute turns the download
				// profile option off rather than leaving it unset.
				this.disableDownloadProfile = Boolean.valueOf("1".equals(strVal));
			}
			
			strVal = attris.getValue("RandomizationRange");
			if(strVal != null)
			{
				try
				{
					this.randomizationRange = Integer.valueOf(strVal);
				}
				catch(RuntimeException re)
				{
					throw new ValidationException("AgentCommunicationSetting/RandomizationRange: invalid attribute value:"+strVal+"! "+re.getMessage());
				}
				catch(Exception e)
				{
					throw new ValidationException("AgentCommunicationSetting/RandomizationRange: invalid attribute value:"+strVal+"! "+e.getMessage());
				}
			}
			
			strVal = attris.getValue("RandomizationEnabled");
			if(strVal != null)
			{
				this.randomizationEnabled = Boolean.valueOf("1".equals(strVal));
			}
			
			strVal = attris.getValue("RememberCurrentGroup");
			if(strVal != null)
			{
				this.rememberCurrentGroup = Boolean.valueOf("1".equals(strVal));
			}
			
			strVal = attris.getValue("RememberCurrentPolicyMode");
			if(strVal != null)
			{
				this.rememberCurrentPolicyMode = Boolean.valueOf("1".equals(strVal));
			}
			
			strVal = attris.getValue("EnableSubmissions");
			if (strVal != null) {
				this.enableSubmissions = Boolean.valueOf("1".equals(strVal));
			}
			
			strVal = attris.getValue("EnableReputation");
			if (strVal != null) {
				this.enableReputation = Boolean.valueOf("1".equals(strVal));
			}
			
			strVal = attris.getValue("AllowClientUploadCriticalEventImmediately");
			if (strVal != null) {
				this.allowClientUploadCriticalEventImmediately = Boolean.valueOf("1".equals(strVal));
			}
		} 
		catch(RuntimeException re)
		{
			// Every failure reaches the SAX caller as a SAXException wrapping the original,
			// including the ValidationException from the required checks above.
			throw new SAXException(re);				
		}
		catch(Exception e) 
		{
			throw new SAXException(e);
			
		}
	}
	
	/**
	 * Make this class readonly!
	 */
	public void setReadonly()
	{
		super.setReadonly();		
	}
	
	/**
	 * Called after parsing has finished; nothing to check for this leaf node.
	 * @throws SAXException
	 */
	public void checkIntegrity() throws SAXException
	{		
	}
	
	/**
	 * Import this object from DOM element.
	 * @param element
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must match exactly, so a prefixed name is rejected.
		if(!"AgentCommunicationSetting".equals(element.getNodeName()))
		{
			throw new ValidationException("AgentCommunicationSetting: can't import element("+element.getNodeName() + ")!");
		}
		// As in initByAttributes, fields absent from the element keep their earlier values. Here
		// parse failures surface as ValidationException, not SAXException.
		String strVal = XMLHelper.getAttribute(element, "AlwaysConnect");
		if(strVal == null)
		{
			throw new ValidationException("AgentCommunicationSetting/AlwaysConnect: attribute is required!");
		}
		this.alwaysConnect = Boolean.valueOf("1".equals(strVal));
		strVal = XMLHelper.getAttribute(element, "UploadLearnedApp");
		if(strVal == null)
		{
			throw new ValidationException("AgentCommunicationSetting/UploadLearnedApp: attribute is required!");
		}
		this.uploadLearnedApp = Boolean.valueOf("1".equals(strVal));
		strVal = XMLHelper.getAttribute(element, "CommunicationMode");
		if(strVal != null)
		{
			this.setOptCommunicationModeValue(strVal);
		}
		strVal = XMLHelper.getAttribute(element, "PullHeartbeatSeconds");
		if(strVal != null)
		{
			try
			{
				// A failed parse leaves the field unchanged, because the assignment happens only
				// after Integer.valueOf returns.
				this.pullHeartbeatSeconds = Integer.valueOf(strVal);
			}
			catch(Exception e)
			{
				throw new ValidationException("AgentCommunicationSetting/PullHeartbeatSeconds: invalid attribute value:"+strVal+"! "+e.getMessage());
			}
		}
		strVal = XMLHelper.getAttribute(element, "PushHeartbeatSeconds");
		if(strVal != null)
		{
			try
			{
				this.pushHeartbeatSeconds = Integer.valueOf(strVal);
			}
			catch(Exception e)
			{
				throw new ValidationException("AgentCommunicationSetting/PushHeartbeatSeconds: invalid attribute value:"+strVal+"! "+e.getMessage());
			}
		}
		strVal = XMLHelper.getAttribute(element, "UploadLogHeartbeatSeconds");
		if(strVal != null)
		{
			try
			{
				this.uploadLogHeartbeatSeconds = Integer.valueOf(strVal);
			}
			catch(Exception e)
			{
				throw new ValidationException("AgentCommunicationSetting/UploadLogHeartbeatSeconds: invalid attribute value:"+strVal+"! "+e.getMessage());
			}
		}
		strVal = XMLHelper.getAttribute(element, "UploadOpStateHeartbeatSeconds");
		if(strVal != null)
		{
			try
			{
				this.uploadOpStateHeartbeatSeconds = Integer.valueOf(strVal);
			}
			catch(Exception e)
			{
				throw new ValidationException("AgentCommunicationSetting/UploadOpStateHeartbeatSeconds: invalid attribute value:"+strVal+"! "+e.getMessage());
			}
		}
		strVal = XMLHelper.getAttribute(element, "UploadCmdStateHeartbeatSeconds");
		if(strVal != null)
		{
			try
			{
				this.uploadCmdStateHeartbeatSeconds = Integer.valueOf(strVal);
			}
			catch(Exception e)
			{
				throw new ValidationException("AgentCommunicationSetting/UploadCmdStateHeartbeatSeconds: invalid attribute value:"+strVal+"! "+e.getMessage());
			}
		}
		strVal = XMLHelper.getAttribute(element, "HttpTimeoutSeconds");
		if(strVal != null)
		{
			try
			{
				this.httpTimeoutSeconds = Integer.valueOf(strVal);
			}
			catch(Exception e)
			{
				throw new ValidationException("AgentCommunicationSetting/HttpTimeoutSeconds: invalid attribute value:"+strVal+"! "+e.getMessage());
			}
		}
		strVal = XMLHelper.getAttribute(element, "Kcs");
		if(strVal != null)
		{
			this.kcs = strVal;
		}
		
		strVal = XMLHelper.getAttribute(element, "DisableDownloadProfile");
		if(strVal != null)
		{
			this.disableDownloadProfile = Boolean.valueOf("1".equals(strVal));
		}
		
		strVal = XMLHelper.getAttribute(element, "RandomizationRange");
		if(strVal != null)
		{
			try
			{
				this.randomizationRange = Integer.valueOf(strVal);
			}
			catch(Exception e)
			{
				throw new ValidationException("AgentCommunicationSetting/RandomizationRange: invalid attribute value:"+strVal+"! "+e.getMessage());
			}
		}
		
		strVal = XMLHelper.getAttribute(element, "RandomizationEnabled");
		if(strVal != null)
		{
			this.randomizationEnabled = Boolean.valueOf("1".equals(strVal));
		}
		
		strVal = XMLHelper.getAttribute(element, "RememberCurrentGroup");
		if(strVal != null)
		{
			this.rememberCurrentGroup = Boolean.valueOf("1".equals(strVal));
		}
		
		strVal = XMLHelper.getAttribute(element, "RememberCurrentPolicyMode");
		if(strVal != null)
		{
			this.rememberCurrentPolicyMode = Boolean.valueOf("1".equals(strVal));
		}
		
		strVal = XMLHelper.getAttribute(element, "EnableSubmissions");
		if (strVal != null) {
			this.enableSubmissions = Boolean.valueOf("1".equals(strVal));
		}
		
		strVal = XMLHelper.getAttribute(element, "EnableReputation");
		if (strVal != null) {
			this.enableReputation = Boolean.valueOf("1".equals(strVal));
		}

		strVal = XMLHelper.getAttribute(element, "AllowClientUploadCriticalEventImmediately");
		if (strVal != null) {
			this.allowClientUploadCriticalEventImmediately = Boolean.valueOf("1".equals(strVal));
		}
	}
	
	/**
	 * Convert this class from a object to a DOM element.
	 * @param doc
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate runs first, so an object missing AlwaysConnect or UploadLearnedApp is never
		// exported. That makes the null checks matter only for the optional fields.
		this.validate();
		
		Element element = doc.createElement("AgentCommunicationSetting");
		if(this.alwaysConnect != null)
		{
			// Booleans are written as "1" or "0" so that import reads them back unchanged.
			element.setAttribute("AlwaysConnect", this.alwaysConnect.booleanValue() ? "1" : "0");				
		}
		if(this.uploadLearnedApp != null)
		{
			element.setAttribute("UploadLearnedApp", this.uploadLearnedApp.booleanValue() ? "1" : "0");				
		}
		if(this.communicationMode != null)
		{
			// This throws ValidationException when the stored mode is neither 0 nor 1.
			element.setAttribute("CommunicationMode", this.getOptCommunicationModeValue());				
		}
		if(this.pullHeartbeatSeconds != null)
		{
			element.setAttribute("PullHeartbeatSeconds", this.pullHeartbeatSeconds.toString());				
		}
		if(this.pushHeartbeatSeconds != null)
		{
			element.setAttribute("PushHeartbeatSeconds", this.pushHeartbeatSeconds.toString());				
		}
		if(this.uploadLogHeartbeatSeconds != null)
		{
			element.setAttribute("UploadLogHeartbeatSeconds", this.uploadLogHeartbeatSeconds.toString());				
		}
		if(this.uploadOpStateHeartbeatSeconds != null)
		{
			element.setAttribute("UploadOpStateHeartbeatSeconds", this.uploadOpStateHeartbeatSeconds.toString());				
		}
		if(this.uploadCmdStateHeartbeatSeconds != null)
		{
			element.setAttribute("UploadCmdStateHeartbeatSeconds", this.uploadCmdStateHeartbeatSeconds.toString());				
		}
		if(this.httpTimeoutSeconds != null)
		{
			element.setAttribute("HttpTimeoutSeconds", this.httpTimeoutSeconds.toString());
		}
		if(this.kcs != null)
		{
			element.setAttribute("Kcs", this.kcs);				
		}
		if(this.disableDownloadProfile != null)
		{
			element.setAttribute("DisableDownloadProfile", this.disableDownloadProfile.booleanValue() ? "1" : "0");				
		}
		
		if(this.randomizationRange != null)
		{
			element.setAttribute("RandomizationRange", this.randomizationRange.toString());				
		}
		if(this.randomizationEnabled != null)
		{
			element.setAttribute("RandomizationEnabled", this.randomizationEnabled.booleanValue() ? "1" : "0");				
		}
		if(this.rememberCurrentGroup != null)
		{
			element.setAttribute("RememberCurrentGroup", this.rememberCurrentGroup.booleanValue() ? "1" : "0");				
		}
		if(this.rememberCurrentPolicyMode != null)
		{
			element.setAttribute("RememberCurrentPolicyMode", this.rememberCurrentPolicyMode.booleanValue() ? "1" : "0");				
		}
		
		if(this.enableSubmissions != null) {
			element.setAttribute("EnableSubmissions", this.enableSubmissions.booleanValue() ? "1" : "0");				
		}	
		
		if(this.enableReputation != null) {
			element.setAttribute("EnableReputation", this.enableReputation.booleanValue() ? "1" : "0");				
		}	

		if(this.allowClientUploadCriticalEventImmediately != null) {
			element.setAttribute("AllowClientUploadCriticalEventImmediately", this.allowClientUploadCriticalEventImmediately.booleanValue() ? "1" : "0");				
		}		
		// Children are appended after all attributes, in list order.
		Vector v = this.getChildren();
		for(int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}
	
	/**
	 * Save this class to an output stream 
	 * @param os_for_xml_generating: The output stream the XML is written to
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			// validate runs before anything is written, so a missing required attribute leaves the
			// stream untouched.
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("AgentCommunicationSetting").append(" ");
			if(this.alwaysConnect != null)
			{
				strAttrs.append("AlwaysConnect=").append(this.alwaysConnect.booleanValue() ? "\"1\" ":"\"0\" ");
			}
			if(this.uploadLearnedApp != null)
			{
				strAttrs.append("UploadLearnedApp=").append(this.uploadLearnedApp.booleanValue() ? "\"1\" ":"\"0\" ");
			}
			if(this.communicationMode != null)
			{
				strAttrs.append("CommunicationMode=\"").append(this.getOptCommunicationModeValue()).append("\" ");
			}
			if(this.pullHeartbeatSeconds != null)
			{
				strAttrs.append("PullHeartbeatSeconds=\"").append(this.pullHeartbeatSeconds.toString()).append("\" ");
			}
			if(this.pushHeartbeatSeconds != null)
			{
				strAttrs.append("PushHeartbeatSeconds=\"").append(this.pushHeartbeatSeconds.toString()).append("\" ");
			}
			if(this.uploadLogHeartbeatSeconds != null)
			{
				strAttrs.append("UploadLogHeartbeatSeconds=\"").append(this.uploadLogHeartbeatSeconds.toString()).append("\" ");
			}
			if(this.uploadOpStateHeartbeatSeconds != null)
			{
				strAttrs.append("UploadOpStateHeartbeatSeconds=\"").append(this.uploadOpStateHeartbeatSeconds.toString()).append("\" ");
			}
			if(this.uploadCmdStateHeartbeatSeconds != null)
			{
				strAttrs.append("UploadCmdStateHeartbeatSeconds=\"").append(this.uploadCmdStateHeartbeatSeconds.toString()).append("\" ");
			}
			if(this.httpTimeoutSeconds != null)
			{
				strAttrs.append("HttpTimeoutSeconds=\"").append(this.httpTimeoutSeconds.toString()).append("\" ");
			}
			if(this.kcs != null)
			{
				// Kcs is the only free-text value, so it is the only one passed through
				// checkXMLContent. The other values are digits, "0" or "1", or PUSH or PULL.
				strAttrs.append("Kcs=\"").append(AbstractSchema.checkXMLContent(this.kcs)).append("\" ");
			}		
			if(this.disableDownloadProfile != null)
			{
				strAttrs.append("DisableDownloadProfile=").append(this.disableDownloadProfile.booleanValue() ? "\"1\" ":"\"0\" ");
			}
			if(this.randomizationRange != null)
			{
				strAttrs.append("RandomizationRange=\"").append(this.randomizationRange.toString()).append("\" ");
			}
			if(this.randomizationEnabled != null)
			{
				strAttrs.append("RandomizationEnabled=").append(this.randomizationEnabled.booleanValue() ? "\"1\" ":"\"0\" ");
			}
			if(this.rememberCurrentGroup != null)
			{
				strAttrs.append("RememberCurrentGroup=").append(this.rememberCurrentGroup.booleanValue() ? "\"1\" ":"\"0\" ");
			}
			if(this.rememberCurrentPolicyMode != null)
			{
				strAttrs.append("RememberCurrentPolicyMode=").append(this.rememberCurrentPolicyMode.booleanValue() ? "\"1\" ":"\"0\" ");
			}
			if (this.enableSubmissions != null) 
			{
				strAttrs.append("EnableSubmissions=").append(this.enableSubmissions.booleanValue() ? "\"1\" ":"\"0\" ");
			}
			
			if (this.enableReputation != null) 
			{
				strAttrs.append("EnableReputation=").append(this.enableReputation.booleanValue() ? "\"1\" ":"\"0\" ");
			}
			
			if (this.allowClientUploadCriticalEventImmediately != null) 
			{
				strAttrs.append("AllowClientUploadCriticalEventImmediately=").
				  append(this.allowClientUploadCriticalEventImmediately.booleanValue() ? "\"1\" ":"\"0\" ");
			}
					
			// With the value set in the constructor, this writes NameSpace="rpc". exportToElement
			// writes no such attribute, so the DOM and stream outputs differ here.
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// Each attribute is appended with a trailing space, and trim drops the last one so the
			// tag ends cleanly before ">" or "/>". Example: with alwaysConnect true,
			// uploadLearnedApp false, mode PULL and nothing else set, this writes
			// <AgentCommunicationSetting AlwaysConnect="1" UploadLearnedApp="0"
			// CommunicationMode="PULL" NameSpace="rpc"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();		
			// With no children the tag is closed as "/>". Otherwise the children are written
			// between ">" and the end tag.
			if(cNum > 0)
			{
				// '>' is written as a single byte. Being ASCII, it is the same in UTF-8.
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i< v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
			{			
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</AgentCommunicationSetting>".getBytes("UTF-8"));
			}
		}
		catch(IOException ioe)
		{
			// Only the message of the IOException is kept, and any bytes written before the
			// failure stay in the stream.
			throw new ValidationException(ioe.getMessage());
		}	
	}
}
