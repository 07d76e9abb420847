/*
 * Wraps one EnforceAv parameter block (HiParm_EnforceAv) and exposes its settings to the console
 * as plain values and value objects. The block comes from parsing the XML text of an
 * UnknownContent, or from PolicyHandler's default block, and every accessor then reads or edits
 * that one held block in place. Getters fill missing optional values from the block's Def values
 * or from fixed fallbacks. The setters other than setParameter first compare with the matching
 * getter and return false without touching the block when the value is unchanged. Otherwise they
 * create any missing sub-element they write into, store the value and return true. getSchemaObject
 * hands the edited block back out.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.AvSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AvSignatureDateCriteria;
import com.ralrora.scm.hi.library.EnforceAvInfected;
import com.ralrora.scm.hi.library.EnforceAvInstallation;
import com.ralrora.scm.hi.library.EnforceAvRunning;
import com.ralrora.scm.hi.library.EnforceAvSignature;
import com.ralrora.scm.hi.library.HiParm_EnforceAv;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Holds no state but the one block, so two wrappers built from the same content edit separate
 * parsed objects.
 */
public class HiParam_EnforceAv
{
	/* the EnforceAv parameter XML block */
	private HiParm_EnforceAv _param;
	
	/**
	 * Parses the XML text of the given content into the block. Each of the three checked parse or
	 * validation failures is logged and rethrown as ConsoleException, so no half-built wrapper
	 * escapes. If the XML parses to some other schema type, the cast throws ClassCastException,
	 * and that exception is not wrapped.
	 */
	public HiParam_EnforceAv(UnknownContent param) throws ConsoleException
	{
		_param = new HiParm_EnforceAv();
		try
		{
			// On success this replaces the placeholder block made just above.
			_param = (HiParm_EnforceAv) AbstractSchema.readXML(param.getContent());
		}
		catch(SAXException e)
		{
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
		catch(IOException e)
		{
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
		catch(ValidationException e)
		{
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
	}//HiParam_EnforceAv
	
	/**
	 *	Constructor
	 */
	public HiParam_EnforceAv()
	{
		//Here we need use default policy content to create an empty HI XML block
		Map<String, TopLevelObject> newObj = new HashMap<String, TopLevelObject>();
		// The empty map is handed to PolicyHandler as the container the default block is built
		// against. Any exception, checked or not, is logged and leads to an empty block, so this
		// constructor never throws.
		try
		{
			_param = PolicyHandler.getDefaultEnforceAv(newObj);
		}
		catch(Exception	 e)
		{
			LoggerUtilities.logException(e);
			//if exception, we build an empty param block
			_param = createParam();
		}
	}// HiParam_EnforceAv
	

	
	private HiParm_EnforceAv createParam()
	{
		return new HiParm_EnforceAv();
	}
	
	private EnforceAvInstallation createEnforceAvInstallation()
	{
		return new EnforceAvInstallation();
	}
	
	private EnforceAvInfected createEnforceAvInfected()
	{
		return new EnforceAvInfected();
	}
	
	private EnforceAvRunning createEnforceAvRunning()
	{
		return new EnforceAvRunning();
	}
	
	/**
	 * Starts a new age criteria with the LESS_THAN operator and an age of 0, so the element has an
	 * operator and a value even when only its enable flag is being set.
	 */
	private AvSignatureAgeCriteria createAvSignatureAgeCriteria()
	{
		AvSignatureAgeCriteria avAge = new AvSignatureAgeCriteria();

		avAge.setAgeOperator(AvSignatureAgeCriteria.LESS_THAN);
		avAge.setAgeValue(0L);
		return avAge;
	}
	
	private EnforceAvSignature createEnforceAvSignature()
	{
		return new EnforceAvSignature();
	}
	
	/**
	 * Starts a new date criteria with NOT_EQUAL and the current time in epoch milliseconds.
	 * getSigDateCompare falls back to that same operator when no criteria exists.
	 */
	private AvSignatureDateCriteria createAvSignatureDateCriteria()
	{
		AvSignatureDateCriteria avSigDate = new AvSignatureDateCriteria();
		avSigDate.setDateOperator(AvSignatureDateCriteria.NOT_EQUAL);
		long avTime = new Date().getTime();
		avSigDate.setDateValue(avTime);
		return avSigDate;
	}
	
	/**
	 * Reparses the block from new content. _param is assigned only after readXML returns, so on
	 * any of the three caught failures the previous block stays in place and the wrapped
	 * ConsoleException is thrown.
	 */
	public void setParameter(UnknownContent param) throws ConsoleException
	{
		try
		{
			_param = (HiParm_EnforceAv) AbstractSchema.readXML(param.getContent());
		}
		catch(SAXException e)
		{
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
		catch(IOException e)
		{
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
		catch(ValidationException e)
		{
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
	}//setParameter
	
	/**
	 * Returns the held block itself, not a copy, so it reflects every edit made through this
	 * wrapper.
	 */
	public ConfigObject getSchemaObject()
	{
		return _param;
	}
	
	public String getAvTypeString()
	{
		return _param.getOptAvTypeString();
	}
	
	public boolean setAvTypeString(String newValue)
	{
		String oldValue = getAvTypeString();
		// A result of 0 from compareTwoObject counts as no change. It is used here because either
		// string may be null.
		if(PolicyHandler.compareTwoObject(oldValue, newValue) == 0)
			return false;
		
		_param.setOptAvTypeString(newValue);
		return true;
	}
	
	/**
	 * Builds the install settings from the installation element. Each null Opt flag falls back to
	 * the element's Def flag, while the URL and command strings are passed as stored and may be
	 * null. With no installation element, the no-argument RestoreObject is returned.
	 */
	public RestoreObject getExeRestoreObject()
	{		
		EnforceAvInstallation avInstall = _param.getOptEnforceAvInstallation();
		if(avInstall != null)
		{
			Boolean enable = avInstall.getOptInstallAvOnDemand();
			if(enable == null)
				enable = avInstall.getDefInstallAvOnDemand();
			
			Boolean enableDownload = avInstall.getOptEnableDownloadUrl();
			if(enableDownload == null)
				enableDownload = avInstall.getDefEnableDownloadUrl();			
			String dwURL = avInstall.getOptDownloadUrl();
			
			Boolean enableCmd = avInstall.getOptEnableInstallAvCmd();
			if(enableCmd == null)
				enableCmd = avInstall.getDefEnableInstallAvCmd();
			String exeLine = avInstall.getOptInstallAvCmd();
			return new RestoreObject(enable.booleanValue(), enableDownload.booleanValue(), dwURL, enableCmd.booleanValue(), exeLine );
		}
		else
		{
			return new RestoreObject();		
		}
	}//getExeRestoreObject
	
	/**
	 * Compares with RestoreObject.equals against what the getter would report, so defaults count
	 * as current values. On a change, all five install fields are written as Opt values, even the
	 * ones that did not change.
	 */
	public boolean setExeRestoreObject(RestoreObject newValue)
	{		
		RestoreObject oldValue = getExeRestoreObject();
		if (oldValue.equals(newValue)){
			return false;
		}
		EnforceAvInstallation avInstall = _param.getOptEnforceAvInstallation();
		if(null == avInstall)
		{
			avInstall = createEnforceAvInstallation();
			_param.setOptEnforceAvInstallation(avInstall);
			
		}
		avInstall.setOptInstallAvOnDemand(newValue.getEnable());	
		avInstall.setOptEnableDownloadUrl(newValue.getEnableDownload());
		avInstall.setOptEnableInstallAvCmd(newValue.getEnableExe());
		avInstall.setOptDownloadUrl(newValue.getDownloadURL());
		avInstall.setOptInstallAvCmd(newValue.getCmd());
		return true;
	}//setExeRestoreObject
	
	/**
	 * Assembles the object from the individual getters, so their fallbacks apply: an age of 0,
	 * NOT_EQUAL, the current time as the date and -1 as the time when no criteria exist.
	 */
	public SignatureObject getSignatureObject()
	{
		return new SignatureObject(getEnableSignatureAge(),
				getAvAge(),
				getEnableSignatureDate(), 
				getSigDateCompare(),
				getAvDate(),
				getAvTime(),
				getHasTimeZone(),
				getSignatureRestoreObject());
	}
	
	/**
	 * After the whole-object check, each field goes through its own setter, and each one skips a
	 * value equal to its current one. Only differing fields write, or create the signature element
	 * and its criteria. For example, changing only the time-zone flag creates a date criteria that
	 * carries the NOT_EQUAL and current-time defaults.
	 */
	public boolean setSignatureObject(SignatureObject newValue)
	{	
		SignatureObject oldValue = getSignatureObject();
		if (oldValue.equals(newValue)){
			return false;
		}
		setEnableSignatureAge(newValue.isEnableAge());
		setAvAge(newValue.getAge());
		setEnableSignatureDate(newValue.isEnableDate());
		setSigDateCompare(newValue.getDateCompare());
		setAvDate(newValue.getDate());
		setAvTime(newValue.getTime());
		setHasTimeZone(newValue.getHasTimeZone());
		setSignatureRestoreObject(newValue.getSigRstObj());
		return true;
	}
	
	/**
	 * Starts from a default AVInfectedStatusObject and copies the enable flag only when the
	 * infected element exists and its Opt flag is non-null.
	 */
	public AVInfectedStatusObject getAVInfectedStatusObject()
	{
		AVInfectedStatusObject obj = new AVInfectedStatusObject();
		EnforceAvInfected avInfected =  _param.getOptEnforceAvInfected();
		if(null != avInfected)
		{
			Boolean enable = avInfected.getOptEnable();
			if(null != enable)
				obj.setEnableInfected(enable);
		}
		return obj;
	}
	
	/**
	 * Returns false when equal to the current status. Otherwise it creates the infected element if
	 * missing, stores the new enable flag and returns true.
	 */
	public boolean setAvInfectedStatusObject(AVInfectedStatusObject newValue)
	{	
		AVInfectedStatusObject oldValue = getAVInfectedStatusObject();
		if(oldValue.equals(newValue)){
			return false;
		}
		oldValue.setEnableInfected(newValue.isEnableInfected());
		EnforceAvInfected avInfected =  _param.getOptEnforceAvInfected();
		if(null == avInfected)
		{
			avInfected = createEnforceAvInfected();
			avInfected.setOptEnable(newValue.isEnableInfected());
			_param.setOptEnforceAvInfected(avInfected);
		}
		avInfected.setOptEnable(newValue.isEnableInfected());
		return true;
	}	
	
	
	/**
	 * Same defaulting as getExeRestoreObject, applied to the signature element's update-on-demand,
	 * download-URL and update-command settings.
	 */
	public RestoreObject getSignatureRestoreObject()
	{
		
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		if(avSig != null)
		{
			Boolean enable = avSig.getOptUpdateSignatureOnDemand();
			if(enable == null)
				enable = avSig.getDefUpdateSignatureOnDemand();
				
			Boolean enableDownload = avSig.getOptEnableDownloadUrl();
			if(enableDownload == null)
				enableDownload = avSig.getDefEnableDownloadUrl();					
			String dwURL = avSig.getOptDownloadUrl();
					
			Boolean enableCmd = avSig.getOptEnableUpdateAvSignatureCmd();
			if(enableCmd == null)
				enableCmd = avSig.getDefEnableUpdateAvSignatureCmd();
			String exeLine = avSig.getOptUpdateAvSignatureCmd();
				
			return new RestoreObject(enable.booleanValue(), enableDownload.booleanValue(), dwURL, enableCmd.booleanValue(), exeLine );
		}
		else
		{
			return new RestoreObject();		
		}
		
	}//getSignatureRestoreObject
		
	/**
	 * Writes all five signature update fields as Opt values once any of them differs, creating the
	 * signature element first if needed.
	 */
	public boolean setSignatureRestoreObject(RestoreObject newValue)
	{
		RestoreObject oldValue = getSignatureRestoreObject();
		if (oldValue.equals(newValue))
		  	 return false;
		
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		
		if(avSig == null)
		{
			avSig = createEnforceAvSignature();
			_param.setOptEnforceAvSignature(avSig);
		}
		
		avSig.setOptUpdateSignatureOnDemand(newValue.getEnable());
		avSig.setOptEnableDownloadUrl(newValue.getEnableDownload());
		avSig.setOptEnableUpdateAvSignatureCmd(newValue.getEnableExe());
		avSig.setOptDownloadUrl(newValue.getDownloadURL());
		avSig.setOptUpdateAvSignatureCmd(newValue.getCmd());
		
		return true;
	}//setSignatureRestoreObject
	
	/**
	 * A null start-on-demand flag falls back to its Def value. The command is returned as stored,
	 * and with no running element the no-argument HiExeObject is returned.
	 */
	public HiExeObject getExecuteObject()
	{
		EnforceAvRunning running = _param.getOptEnforceAvRunning();
		if(running != null)
		{
			Boolean enable = running.getOptStartAvOnDemand();
			if(enable == null)
				enable = running.getDefStartAvOnDemand();
			String cmd = running.getOptStartAvCmd();
			return new HiExeObject(enable.booleanValue(), cmd);
		}
		else
		{
			return new HiExeObject();
		}
	}//getExecuteObject
	
	public boolean setExecuteObject(HiExeObject newValue)
	{
		HiExeObject oldValue = getExecuteObject();
		if (oldValue.equals(newValue))
		  	 return false;
		    
		EnforceAvRunning running = _param.getOptEnforceAvRunning();
		
		if(running == null)
		{
			running = createEnforceAvRunning();
			_param.setOptEnforceAvRunning(running);
		}
		// The single getEnableExe value sets both the start-on-demand flag and the enable-command
		// flag.
		running.setOptStartAvOnDemand(newValue.getEnableExe());
		running.setOptEnableStartAvCmd(newValue.getEnableExe());
		running.setOptStartAvCmd(newValue.getCmd());
				
		return true;
	}//setExecuteObject
	
	/**
	 * Returns false unless the signature element, its age criteria and a non-null enable flag all
	 * exist and the flag is true.
	 */
	public boolean getEnableSignatureAge()
	{			
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		if(avSig != null)
		{
			AvSignatureAgeCriteria avAge = avSig.getOptAvSignatureAgeCriteria();
			if(avAge != null)
			{
				Boolean enable = avAge.getOptEnable();
				if(enable == null)
					enable = new Boolean(false);
				return (enable).booleanValue();
			}
		}
		return false;		
	}//getEnableSignatureAge
	
	public boolean setEnableSignatureAge(boolean newValue)
	{
		boolean oldValue = getEnableSignatureAge();
		if (oldValue == newValue)
		  	 return false;
		    
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		if(avSig == null)
		{
			avSig = createEnforceAvSignature();
			_param.setOptEnforceAvSignature(avSig);
		}
		
		AvSignatureAgeCriteria avAge = avSig.getOptAvSignatureAgeCriteria();
		
		
		// A new age criteria comes with LESS_THAN and 0, so enabling the check without setting an
		// age stores an age of 0.
		if(avAge == null)
		{
			avAge = createAvSignatureAgeCriteria();
			avSig.setOptAvSignatureAgeCriteria(avAge);
		}
		
		avAge.setOptEnable(new Boolean(newValue));
		
		return true;	
	}//setEnableSignatureAge

	/**
	 * Same lookup as getEnableSignatureAge, but on the date criteria.
	 */
	public boolean getEnableSignatureDate()
	{			
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		if(avSig != null)
		{
			AvSignatureDateCriteria avSigDate = avSig.getOptAvSignatureDateCriteria();
			if(avSigDate != null)
			{
				Boolean enable = avSigDate.getOptEnable();
				if(enable == null)
					enable = new Boolean(false);
				return (enable).booleanValue();
			}
		}
		return false;		
	}//getEnableSignatureDate

	public boolean setEnableSignatureDate(boolean newValue)
	{
		boolean oldValue = getEnableSignatureDate();
		if (oldValue == newValue)
		  	 return false;
		    
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		
		if(avSig == null)
		{
			avSig = createEnforceAvSignature();
			_param.setOptEnforceAvSignature(avSig);
		}		
		
		AvSignatureDateCriteria avSigDate = avSig.getOptAvSignatureDateCriteria();
		
		// A new date criteria comes with NOT_EQUAL and the current time.
		if(avSigDate == null)
		{
			avSigDate = createAvSignatureDateCriteria();
			avSig.setOptAvSignatureDateCriteria(avSigDate);
		}
		
		avSigDate.setOptEnable(new Boolean(newValue));
		
		return true;	
	}//setEnableSignatureDate	
	
	/**
	 * Returns false when the signature element, the date criteria or the flag is missing.
	 */
	public boolean getHasTimeZone()
	{			
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		if(avSig != null)
		{
			AvSignatureDateCriteria avSigDate = avSig.getOptAvSignatureDateCriteria();
			if(avSigDate != null)
			{
				Boolean hasTimeZone = avSigDate.getOptHasTimeZone();
				if(hasTimeZone == null)
					hasTimeZone = new Boolean(false);
				return (hasTimeZone).booleanValue();
			}
		}
		return false;		
	}//getHasTimeZone
	
	public boolean setHasTimeZone(boolean newValue)
	{
		boolean oldValue = getHasTimeZone();
		if (oldValue == newValue)
		  	 return false;
		    
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		
		if(avSig == null)
		{
			avSig = createEnforceAvSignature();
			_param.setOptEnforceAvSignature(avSig);
		}
		
		AvSignatureDateCriteria avSigDate = avSig.getOptAvSignatureDateCriteria();
		
		if(avSigDate == null)
		{
			avSigDate = createAvSignatureDateCriteria();
			avSig.setOptAvSignatureDateCriteria(avSigDate);
		}
		
		avSigDate.setOptHasTimeZone(new Boolean(newValue));
		
		return true;	
	}//setHasTimeZone	
	
	/**
	 * Returns 0 when the signature element or its age criteria is missing, which matches the age a
	 * new criteria starts with.
	 */
	public long getAvAge()
	{
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		if(avSig != null)
		{
			AvSignatureAgeCriteria avAge = avSig.getOptAvSignatureAgeCriteria();
			if(avAge != null)
			{
				Long age = avAge.getAgeValue();
				return age.longValue();
			}
		}
		return 0;	
	}//getAvAge
	
	public boolean setAvAge(long newValue) 
	{
	    // Setting 0 while no criteria exists matches the fallback and returns false, so no element
	    // is created.
	    long oldValue = getAvAge();
	    if(oldValue == newValue)
	        return false;
	    
	    EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
	    if(avSig == null)
	    {
			avSig = createEnforceAvSignature();
			_param.setOptEnforceAvSignature(avSig);
	    }
			
		AvSignatureAgeCriteria avAge = avSig.getOptAvSignatureAgeCriteria();
		
		if(avAge == null)
		{
			avAge = createAvSignatureAgeCriteria();
			avSig.setOptAvSignatureAgeCriteria(avAge);
		}
		
		avAge.setAgeValue(newValue);
		
		return true;
	}//setAvAge
	
	/**
	 * Returns the stored operator as is, or NOT_EQUAL when there is no date criteria.
	 */
	public Integer getSigDateCompare()
	{
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		if(avSig != null)
		{
			AvSignatureDateCriteria avSigDate = avSig.getOptAvSignatureDateCriteria();
			if(avSigDate != null)
			{
				return avSigDate.getDateOperator();
			}
		}
		return AvSignatureDateCriteria.NOT_EQUAL;
	}//getSigDateCompare
	
	public boolean setSigDateCompare(Integer newValue)
	{
		Integer oldValue = getSigDateCompare();
		// compareTwoObject is used because either Integer may be null.
		if(PolicyHandler.compareTwoObject(oldValue, newValue) == 0)
			return false;
		    
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		
		if(avSig == null)
		{
			avSig = createEnforceAvSignature();
			_param.setOptEnforceAvSignature(avSig);
		}
		
		AvSignatureDateCriteria avSigDate = avSig.getOptAvSignatureDateCriteria();
		
		if(avSigDate == null)
		{
			avSigDate = createAvSignatureDateCriteria();
			avSig.setOptAvSignatureDateCriteria(avSigDate);
		}
		
		avSigDate.setDateOperator(newValue);	
		return true;
	}//setSigDateCompare
	
	
	/**
	 * With no date criteria, this reports the current time in epoch milliseconds, so the value
	 * changes from call to call.
	 */
	public long getAvDate()
	{
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		if(avSig != null)
		{
			AvSignatureDateCriteria avSigDate = avSig.getOptAvSignatureDateCriteria();
			if(avSigDate != null)
			{
				Long sigDate = avSigDate.getDateValue();
				return sigDate.longValue();
			}
		}
		return new Date().getTime();
	}//getAvDate
	
	public boolean setAvDate(long newValue) 
	{		
		// With no date criteria, oldValue is the current time, so almost any newValue counts as a
		// change and creates the criteria.
		long oldValue = getAvDate();
		if(oldValue == newValue)
			return false;
		
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		if(avSig == null)
		{
			avSig = createEnforceAvSignature();
			_param.setOptEnforceAvSignature(avSig);
		}
		
		AvSignatureDateCriteria avSigDate = avSig.getOptAvSignatureDateCriteria();
		
		if(avSigDate == null)
		{
			avSigDate = createAvSignatureDateCriteria();
			avSig.setOptAvSignatureDateCriteria(avSigDate);
		}
		
		avSigDate.setDateValue(newValue);
		
		return true;
	}//setAvDate
	
	/**
	* @return the signature time value, or -1 if none is set
	*/
	public long getAvTime()
	{
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		if(avSig != null)
		{
			AvSignatureDateCriteria avSigDate = avSig.getOptAvSignatureDateCriteria();
			if(avSigDate != null)
			{
				Long time = avSigDate.getOptTimeValue();//return a long time value
				if(time != null)
					return time.longValue();
				else
					return -1;
			}
		}
		return -1;
	}//getAvTime
	
	public boolean setAvTime(long newValue) 
	{
		// Because -1 means unset, setting -1 when no time exists returns false. Setting -1 when a
		// time such as 3600 exists stores -1 as the Opt time value rather than removing it.
		long oldValue = getAvTime();
		if(oldValue == newValue)
			return false;
		
		EnforceAvSignature avSig = _param.getOptEnforceAvSignature();
		if(avSig == null)
		{
			avSig = createEnforceAvSignature();
			_param.setOptEnforceAvSignature(avSig);
		}
		
		AvSignatureDateCriteria avSigDate = avSig.getOptAvSignatureDateCriteria();
		
		if(avSigDate == null)
		{
			avSigDate = createAvSignatureDateCriteria();
			avSig.setOptAvSignatureDateCriteria(avSigDate);
		}
		
		avSigDate.setOptTimeValue(newValue);
		
		return true;
	}//setAvTime
	
	/**
	 * A missing wait time becomes 0, and a missing no-wait flag falls back to the block's Def
	 * value.
	 */
	public RestoreConditionObject getRestoreConditionObject()
	{
		Long waitTime = _param.getOptDoNotReattemptRestorationFor();
		if(waitTime == null)
			waitTime = new Long(0);
			
		Boolean noWait = _param.getOptNoWaitForRestoration();
		if(noWait == null)
			noWait = _param.getDefNoWaitForRestoration();
			
		return new RestoreConditionObject(noWait.booleanValue(), waitTime.longValue());
		
	}//getRestoreConditionObject
	
	/**
	 * On a change, both values are written as Opt values on the block itself. No sub-element is
	 * involved.
	 */
	public boolean setRestoreConditionObject(RestoreConditionObject newValue)
	{
		RestoreConditionObject oldValue = getRestoreConditionObject();
		if (oldValue.equals(newValue))
		  	 return false;
		
		_param.setOptDoNotReattemptRestorationFor(newValue.getWaitTime());
		_param.setOptNoWaitForRestoration(newValue.getEnableDontWait());
		return true;
	}//setRestoreConditionObject	
}
