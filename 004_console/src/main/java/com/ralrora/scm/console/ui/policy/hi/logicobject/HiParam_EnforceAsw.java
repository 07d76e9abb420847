/*
 * Wraps one enforce-ASW policy parameter object so console screens can read and edit it as flat
 * values. The object comes either from XML content or from the policy default, and it is the only
 * state shared by all the methods. Getters walk the optional nested sections (installation,
 * running, and signature with its age and date criteria) and fall back to a default wherever a
 * section or value is missing. Setters compare the new value with what the matching getter
 * returns, and return false if nothing changed. Otherwise they create any missing sections, write
 * the value and return true.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.AswSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AswSignatureDateCriteria;
import com.ralrora.scm.hi.library.AvSignatureDateCriteria;
import com.ralrora.scm.hi.library.EnforceAswInstallation;
import com.ralrora.scm.hi.library.EnforceAswRunning;
import com.ralrora.scm.hi.library.EnforceAswSignature;
import com.ralrora.scm.hi.library.HiParm_EnforceAsw;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class HiParam_EnforceAsw
{
    /**
     * Holds the whole parameter tree being edited; getSchemaObject hands back this same reference
     * for saving.
     */
    private HiParm_EnforceAsw _param;

    /**
     * Builds the wrapper from stored policy content; any parse or validation failure is logged and
     * rethrown as ConsoleException, so no half-built wrapper escapes.
     */
    public HiParam_EnforceAsw(UnknownContent param) throws ConsoleException
    {
        // Placeholder only; it is replaced on success, and on failure the constructor throws, so
        // it is never seen.
        _param = new HiParm_EnforceAsw();
        try
        {
            // The cast assumes the XML describes this parameter type; any other root object would
            // throw ClassCastException, which is not caught here.
            _param =
                (HiParm_EnforceAsw) AbstractSchema.readXML(param.getContent());
        }
        catch (SAXException e)
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
        catch (IOException e)
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
        catch (ValidationException e)
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    /**
     * Builds the wrapper from the policy handler's default parameter and falls back to an empty
     * parameter if that lookup throws anything.
     */
    public HiParam_EnforceAsw()
    {
        // A fresh empty map is passed in and discarded afterwards, so nothing the handler puts
        // into it is kept.
        Map<String, TopLevelObject> newObj = new HashMap<String, TopLevelObject>();
    	try{
    	_param=PolicyHandler.getDefaultEnforceAsw(newObj);
    	}
    	catch (Exception e)
    	{
    		LoggerUtilities.logException(e);
    		// The fallback has every optional section unset, so each getter returns its built-in
    		// default until a setter fills something in.
    		_param = createParam();
    	}
    }
    
    private HiParm_EnforceAsw createParam()
    {
    	return new HiParm_EnforceAsw();
    }
    
    
    private EnforceAswInstallation createEnforceAswInstallation()
    {
    	return new EnforceAswInstallation();
    }
    
    private EnforceAswRunning createEnforceAswRunning()
    {
    	return new EnforceAswRunning();
    }
    
    /**
     * Seeds a new age criterion so that the operator and age are already set when a setter creates
     * the section to store just one field.
     */
    private AswSignatureAgeCriteria createAswSignatureAgeCriteria()
    {
    	AswSignatureAgeCriteria aswAge = new AswSignatureAgeCriteria();
    	// Setting for Us Age Criteria
    	aswAge.setAgeOperator(AswSignatureAgeCriteria.LESS_THAN);
    	// With LESS_THAN and 0, the seeded age is what getAswAge returns until setAswAge changes
    	// it.
    	aswAge.setAgeValue(0L);
    	return aswAge;
    }
    
    private EnforceAswSignature createEnforceAswSignature()
    {
    	return new EnforceAswSignature();
    }
    
    private AswSignatureDateCriteria createAswSignatureDateCriteria()
    {    	
    	// Seeds a new date criterion with an operator and the current time, so a section created
    	// by one date setter already carries the other required values.
    	AswSignatureDateCriteria aswSigDate = new AswSignatureDateCriteria();
    	aswSigDate.setDateOperator(AvSignatureDateCriteria.NOT_EQUAL);
    	// Milliseconds since the epoch at the moment the section is created.
    	aswSigDate.setDateValue(new Date().getTime());
    	return aswSigDate;
    }

    /**
     * Replaces the whole parameter with parsed content; _param is assigned only after readXML
     * returns, so on failure the previous object stays in place.
     */
    public void setParameter(UnknownContent param) throws ConsoleException
    {
        try
        {
            _param =
                (HiParm_EnforceAsw) AbstractSchema.readXML(param.getContent());
        }
        catch (SAXException e)
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
        catch (IOException e)
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
        catch (ValidationException e)
        {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }

    }

    /**
     * Returns the live object, so later setter calls still change what the caller holds.
     */
    public ConfigObject getSchemaObject()
    {
        return _param;
    }

    public String getAswTypeString()
    {
        String aswType = _param.getOptAswTypeString();

        return aswType;
    }

    /**
     * Returns true only when the stored type string was actually changed; a compareTwoObject
     * result of 0 counts as unchanged.
     */
    public boolean setAswTypeString(String newValue)
    {
        String oldValue = getAswTypeString();

        if (PolicyHandler.compareTwoObject(oldValue,newValue)==0)
            return false;
        
        _param.setOptAswTypeString(newValue);
        return true;
    }
    
    /**
     * Flattens the installation section into a RestoreObject, using the schema defaults for the
     * three flags when they are unset.
     */
    public RestoreObject getExeRestoreObject()
    {
        EnforceAswInstallation aswInstall = _param.getOptEnforceAswInstallation();
        if (aswInstall != null)
        {
        	Boolean enable =aswInstall.getOptInstallAswOnDemand();
        	if (enable == null)
        		enable=aswInstall.getDefInstallAswOnDemand();
        	
        	Boolean enableDownload =aswInstall.getOptEnableDownloadUrl();
        	if (enableDownload == null)
        		enableDownload=aswInstall.getDefEnableDownloadUrl();
        	
        	// The URL and command have no default lookup and are passed through as stored, which
        	// may be null.
        	String dwURL = aswInstall.getOptDownloadUrl();
        	
        	Boolean enableCmd =aswInstall.getOptEnableInstallAswCmd();
        	if (enableCmd == null)
        		enableCmd = aswInstall.getDefEnableInstallAswCmd();
        	
        	String exeLine = aswInstall.getOptInstallAswCmd();
        	
        	return new RestoreObject(enable,enableDownload,dwURL,enableCmd,exeLine);
        } else		
        	return new RestoreObject();
    }

    /**
     * Writes the installation settings only when they differ from the current view, creating the
     * installation section on first use.
     */
    public boolean setExeRestoreObject(RestoreObject newValue)
    {
        RestoreObject oldValue = getExeRestoreObject();
        // Change detection depends entirely on RestoreObject.equals comparing the view built from
        // current state.
        if (oldValue.equals(newValue))
            return false;
        EnforceAswInstallation aswInstall = _param.getOptEnforceAswInstallation();
        if (aswInstall == null)
        {
        	aswInstall = createEnforceAswInstallation();
        	_param.setOptEnforceAswInstallation(aswInstall);
        }
    	// All five values are written as explicit options, so flags that were coming from defaults
    	// become stored values after any change.
    	aswInstall.setOptInstallAswOnDemand(newValue.getEnable());
    	aswInstall.setOptEnableDownloadUrl(newValue.getEnableDownload());
    	aswInstall.setOptEnableInstallAswCmd(newValue.getEnableExe());
    	aswInstall.setOptDownloadUrl(newValue.getDownloadURL());
    	aswInstall.setOptInstallAswCmd(newValue.getCmd());
        
        
        return true;
    }
    
    /**
     * Gathers both signature criteria and the signature restore settings into one value object,
     * with each part resolved through its own getter and fallback.
     */
    public SignatureObject getSignatureObject()
    {
        return new SignatureObject(getEnableSignatureAge(),
        							getAswAge(),
        							getEnableSignatureDate(),
        							getSigDateCompare(),
        							getAswDate(),getAswTime(),getHasTimeZone(),
        							getSignatureRestoreObject());
    }

    /**
     * Applies each part through its own setter in a fixed order, and each setter skips unchanged
     * parts. For example, with enableAge true and age 7 on an empty tree, the first call creates
     * the age criterion with age 0, and setAswAge then sees 0 versus 7 and stores 7.
     */
    public boolean setSignatureObject(SignatureObject newValue)
    {
        SignatureObject oldValue = getSignatureObject();
        if (oldValue.equals(newValue))
            return false;
        setEnableSignatureAge(newValue.isEnableAge());
        
        setAswAge(newValue.getAge());
        
        setEnableSignatureDate(newValue.isEnableDate());
        
        setSigDateCompare(newValue.getDateCompare());
        
        setAswDate(newValue.getDate());
        
        setAswTime(newValue.getTime());
        
        setHasTimeZone(newValue.getHasTimeZone());
        
        // Restore settings go last, into the same signature section that the earlier setters may
        // already have created.
        setSignatureRestoreObject(newValue.getSigRstObj());

        return true;
    }
    /**
     * Same flattening as getExeRestoreObject but over the signature section, using the
     * update-signature flags and command.
     */
    public RestoreObject getSignatureRestoreObject()
    {
        EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
        if (aswSig != null)
        {
        	Boolean enable =aswSig.getOptUpdateSignatureOnDemand();
        	if (enable == null)
        		enable=aswSig.getDefUpdateSignatureOnDemand();
        	
        	Boolean enableDownload =aswSig.getOptEnableDownloadUrl();
        	if (enableDownload == null)
        		enableDownload=aswSig.getDefEnableDownloadUrl();	
        	
        	String dwURL = aswSig.getOptDownloadUrl();
        	
        	Boolean enableCmd =aswSig.getOptEnableUpdateAswSignatureCmd();
        	if (enableCmd == null)
        		enableCmd = aswSig.getDefEnableUpdateAswSignatureCmd();
        	
        	String exeLine = aswSig.getOptUpdateAswSignatureCmd();
        	
        	return new RestoreObject(enable,enableDownload,dwURL,enableCmd,exeLine);
        } else		
        	return new RestoreObject();
    }

    /**
     * Creates the signature section if it is missing, then stores all five restore values as
     * explicit options.
     */
    public boolean setSignatureRestoreObject(RestoreObject newValue)
    {
        RestoreObject oldValue = getSignatureRestoreObject();
        if (oldValue.equals(newValue))
            return false;
        
        EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
        if (aswSig == null)
        {
        	aswSig = createEnforceAswSignature();
        	_param.setOptEnforceAswSignature(aswSig);
        }
    	aswSig.setOptUpdateSignatureOnDemand(newValue.getEnable());
    	aswSig.setOptEnableDownloadUrl(newValue.getEnableDownload());
    	aswSig.setOptEnableUpdateAswSignatureCmd(newValue.getEnableExe());
    	aswSig.setOptDownloadUrl(newValue.getDownloadURL());
    	aswSig.setOptUpdateAswSignatureCmd(newValue.getCmd());

        return true;
    }
    
    /**
     * Builds the run view from the running section, using the schema default for the start flag
     * when it is unset; the command has no default.
     */
    public HiExeObject getExecuteObject()
    {
        EnforceAswRunning running = _param.getOptEnforceAswRunning();
        if (running != null)
        {
        	Boolean enable =running.getOptStartAswOnDemand();
        	if (enable == null)
        		enable=running.getDefStartAswOnDemand();
        					
        	String cmd = running.getOptStartAswCmd();
        	
        	return new HiExeObject(enable,cmd);
        } else		
        	return new HiExeObject();
    }

    /**
     * Writes the running settings only on change, creating the running section first if it is
     * absent.
     */
    public boolean setExecuteObject(HiExeObject newValue)
    {
        HiExeObject oldValue = getExecuteObject();
        if (oldValue.equals(newValue))
            return false;
        
        EnforceAswRunning running = _param.getOptEnforceAswRunning();
        if (running == null)
        {
        	running = createEnforceAswRunning();
        	_param.setOptEnforceAswRunning(running);
        }
        
        running.setOptStartAswOnDemand(newValue.getEnableExe());         
        running.setOptEnableStartAswCmd(newValue.getEnableExe());
        running.setOptStartAswCmd(newValue.getCmd());
        return true;
    }
    
    /**
     * Resolves to false when the signature section, the age criterion or its enable flag is
     * missing.
     */
    public boolean getEnableSignatureAge()    
    {
		EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
		if (aswSig!=null)
		{
			AswSignatureAgeCriteria aswAge = aswSig.getOptAswSignatureAgeCriteria();
			if (aswAge != null)
			{
				Boolean enable = aswAge.getOptEnable();
				if (enable == null)
					enable = false;
			    return enable;
			} else
				return false;
		}
    	return false;
    }

    /**
     * May create both the signature section and a seeded age criterion just to store the flag;
     * unchanged values create nothing.
     */
    public boolean setEnableSignatureAge(boolean newValue)
    {
        boolean oldValue = getEnableSignatureAge();
        if (oldValue == newValue)
            return false;
        EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
        if (aswSig==null)
        {
        	aswSig = createEnforceAswSignature();
        	_param.setOptEnforceAswSignature(aswSig);
        }
        AswSignatureAgeCriteria aswAge = aswSig.getOptAswSignatureAgeCriteria();
        if (aswAge == null)
        {
        	aswAge = createAswSignatureAgeCriteria();
        	aswSig.setOptAswSignatureAgeCriteria(aswAge);
        }
        aswAge.setOptEnable(newValue);
        return true;
    }

    /**
     * Same null chain as the age flag, read from the date criterion.
     */
    public boolean getEnableSignatureDate()
    {
		EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
		if (aswSig!=null)
		{
			AswSignatureDateCriteria aswAge = aswSig.getOptAswSignatureDateCriteria();
			if (aswAge != null)
			{
				Boolean enable = aswAge.getOptEnable();
				if (enable == null)
					enable = false;
			    return enable;
			} else
				return false;
		}
    	return false;
    }

    /**
     * A newly created date criterion also gets the current time and NOT_EQUAL from
     * createAswSignatureDateCriteria.
     */
    public boolean setEnableSignatureDate(boolean newValue)
    {
        boolean oldValue = getEnableSignatureDate();
        if (oldValue == newValue)
            return false;
        EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
        if (aswSig==null)
        {
        	aswSig = createEnforceAswSignature();
        	_param.setOptEnforceAswSignature(aswSig);
        }
        AswSignatureDateCriteria aswSigDate = aswSig.getOptAswSignatureDateCriteria();
        if (aswSigDate == null)
        {
        	aswSigDate = createAswSignatureDateCriteria();
        	aswSig.setOptAswSignatureDateCriteria(aswSigDate);
        }
        aswSigDate.setOptEnable(newValue);
        return true;
    }

    /**
     * A missing section, criterion or flag all read as false.
     */
    public boolean getHasTimeZone()
    {
		EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
		if (aswSig!=null)
		{
			AswSignatureDateCriteria aswAge = aswSig.getOptAswSignatureDateCriteria();
			if (aswAge != null)
			{
				Boolean hasTimeZone = aswAge.getOptHasTimeZone();
				if (hasTimeZone == null)
					hasTimeZone = false;
			    return hasTimeZone;
			} else
				return false;
		}
    	return false;
    }

    public boolean setHasTimeZone(boolean newValue)
    {
        boolean oldValue = getHasTimeZone();
        if (oldValue == newValue)
            return false;
        EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
        if (aswSig==null)
        {
        	aswSig = createEnforceAswSignature();
        	_param.setOptEnforceAswSignature(aswSig);
        }
        AswSignatureDateCriteria aswSigDate = aswSig.getOptAswSignatureDateCriteria();
        if (aswSigDate == null)
        {
        	aswSigDate = createAswSignatureDateCriteria();
        	aswSig.setOptAswSignatureDateCriteria(aswSigDate);
        }
        aswSigDate.setOptHasTimeZone(newValue);
        return true;
    }

    /**
     * Returns 0 when either section is missing, which matches the value seeded by
     * createAswSignatureAgeCriteria.
     */
    public long getAswAge()
    {
		EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
		if (aswSig!=null)
		{
			AswSignatureAgeCriteria aswAge = aswSig.getOptAswSignatureAgeCriteria();
			if (aswAge != null)
			{
			    Long age= aswAge.getAgeValue();
			    return age;
			} else
				return 0;
		}
    	
        return 0;
    }

    /**
     * Setting 0 on an empty tree returns false and creates nothing, because the getter already
     * reports 0.
     */
    public boolean setAswAge(long newValue)
    {
        long oldValue = getAswAge();
        if (oldValue == newValue)
            return false;
        EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
        if (aswSig==null)
        {
        	aswSig = createEnforceAswSignature();
        	_param.setOptEnforceAswSignature(aswSig);
        }
        AswSignatureAgeCriteria aswAge = aswSig.getOptAswSignatureAgeCriteria();
        if (aswAge == null)
        {
        	aswAge = createAswSignatureAgeCriteria();
        	aswSig.setOptAswSignatureAgeCriteria(aswAge);
        }
        aswAge.setAgeValue(newValue);
        return true;
    }

    /**
     * Falls back to NOT_EQUAL when the date criterion is absent, matching the operator a newly
     * created criterion gets.
     */
    public Integer getSigDateCompare()
    {
		EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
		if (aswSig!=null)
		{
			AswSignatureDateCriteria aswSigDate = aswSig.getOptAswSignatureDateCriteria();
			if (aswSigDate != null)
			{
			    return aswSigDate.getDateOperator();
			} else
				return AswSignatureDateCriteria.NOT_EQUAL;
		}
		return AswSignatureDateCriteria.NOT_EQUAL;
    }

    /**
     * Uses compareTwoObject because the operator is a boxed Integer; a result of 0 counts as
     * unchanged.
     */
    public boolean setSigDateCompare(Integer newValue)
    {
        Integer oldValue = getSigDateCompare();
        if (PolicyHandler.compareTwoObject(oldValue,newValue)==0)
            return false;
        EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
        if (aswSig==null)
        {
        	aswSig = createEnforceAswSignature();
        	_param.setOptEnforceAswSignature(aswSig);
        }
        AswSignatureDateCriteria aswSigDate = aswSig.getOptAswSignatureDateCriteria();
        if (aswSigDate == null)
        {
        	aswSigDate = createAswSignatureDateCriteria();
        	aswSig.setOptAswSignatureDateCriteria(aswSigDate);
        }
        aswSigDate.setDateOperator(newValue);
        return true;
    }

    /**
     * Without a date criterion the fallback is the current clock, so two calls can return
     * different values.
     */
    public long getAswDate()
    {
		EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
		if (aswSig!=null)
		{
			AswSignatureDateCriteria aswSigDate = aswSig.getOptAswSignatureDateCriteria();
			if (aswSigDate != null)
			{
			    Long age= aswSigDate.getDateValue();
			    return age;
			} else
				return new Date().getTime();
		}
		
    	return new Date().getTime();
    	    	
    }

    /**
     * Against a missing criterion the old value is the current time, so almost any input counts as
     * a change and creates the criterion.
     */
    public boolean setAswDate(long newValue)
    {
        long oldValue = getAswDate();
        if (oldValue == newValue)
            return false;
        EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
        if (aswSig==null)
        {
        	aswSig = createEnforceAswSignature();
        	_param.setOptEnforceAswSignature(aswSig);
        }
        AswSignatureDateCriteria aswSigDate = aswSig.getOptAswSignatureDateCriteria();
        if (aswSigDate == null)
        {
        	aswSigDate = createAswSignatureDateCriteria();
        	aswSig.setOptAswSignatureDateCriteria(aswSigDate);
        }
        aswSigDate.setDateValue(newValue);
        return true;
    }
    
    /**
     * -1 marks that there is no time value, whether the section, the criterion or the value itself
     * is missing.
     */
    public long getAswTime()
    {
		EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
		if (aswSig!=null)
		{
			AswSignatureDateCriteria aswSigDate = aswSig.getOptAswSignatureDateCriteria();
			if (aswSigDate != null)
			{
			    Long time= aswSigDate.getOptTimeValue();
			    if (time!=null)
			    	return time;
				else
					return -1;
			} else
				return -1;
		}
		
        return -1;
    }

    /**
     * On an empty tree setAswTime(-1) returns false and creates nothing, while any other value,
     * such as 3600, creates both sections and stores it.
     */
    public boolean setAswTime(long newValue)
    {

        long oldValue = getAswTime();
        if (oldValue == newValue)
            return false;
        EnforceAswSignature aswSig = _param.getOptEnforceAswSignature();
        if (aswSig==null)
        {
        	aswSig = createEnforceAswSignature();
        	_param.setOptEnforceAswSignature(aswSig);
        }
        AswSignatureDateCriteria aswSigDate = aswSig.getOptAswSignatureDateCriteria();
        if (aswSigDate == null)
        {
        	aswSigDate = createAswSignatureDateCriteria();
        	aswSig.setOptAswSignatureDateCriteria(aswSigDate);
        }
        aswSigDate.setOptTimeValue(newValue);
        return true;
    }
    
    /**
     * Folds the two top-level restoration options into one value object.
     */
    public RestoreConditionObject getRestoreConditionObject() 
    {
    	// A missing wait time reads as 0, while the no-wait flag falls back to the schema default.
    	Long waitTime = _param.getOptDoNotReattemptRestorationFor();
    	if (waitTime == null)
    		waitTime = 0L;
    	
    	Boolean noWait = _param.getOptNoWaitForRestoration();
    	if (noWait == null)
    		noWait = _param.getDefNoWaitForRestoration();
    	 return new RestoreConditionObject(noWait,waitTime);
    	
    }
    
    /**
     * Both options are written together whenever the combined view differs, which also turns a
     * defaulted wait time of 0 into a stored value.
     */
    public boolean setRestoreConditionObject(RestoreConditionObject newValue) 
    {
        RestoreConditionObject oldValue = getRestoreConditionObject();
        if (oldValue.equals(newValue))
            return false;
        _param.setOptDoNotReattemptRestorationFor(newValue.getWaitTime());
        _param.setOptNoWaitForRestoration(newValue.getEnableDontWait());
    	return true;
    }

}
