package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.EmbeddedTempFileArray;
import com.ralrora.scm.hi.library.HiParm_Run;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Describes an object to house a HiParm_Run object from the 
 * hi_lib interface
 */
public class HiParam_RunObject
{
    
    //parameter object
    HiParm_Run _param;    //The parameter object
       

    /**
     * Default constructor it creates an empty HiParam_RunObject
     */    
    public HiParam_RunObject()
    {
        // Only the command line is set, to ""; every other option is left null, so its getter
        // either falls back to a default or returns null.
        _param = createParam();                        
    }
    
    /**
     * The HiParam_RunObject that will be instanciated with an
     * XML representing of a HiParm_Run object.
     *
     * @param param the xml representing a hi0_lib HiParm_Run object.
     *
     * @exception ConsoleException thrown if the xml representing of the 
     * parameter cannot be used to build a hi_lib HiParm_Run configuration 
     * object
     */ 
    public HiParam_RunObject(UnknownContent param) throws ConsoleException
    {
        
        // This is replaced by the parsed object, or never used because the constructor throws.
        _param = new HiParm_Run();
        
        //
        // let's try to build the hi_lib HiParm_Run
        // object when an XML content is given
        //
        try
        {
            // XML for a different parameter type causes an unwrapped ClassCastException.
            _param = (HiParm_Run) AbstractSchema.readXML
                                      (param.getContent());
        }
        catch(SAXException e)
        {
            // Every failure is logged once here and then wrapped.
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

    }    
    
    /**
     * Returns the hi_lib schema object HiParm_Run
     *
     * @return a reference to its parameter object
     */
    public HiParm_Run getSchemaObject()
    {
        return _param;            
    }

    /** 
     * Returns the command line.
     *
     * @return the command line to execute.
     */
    public String getCmdLine()
    {
        return _param.getCmdLine();        
    }

    /**
     * Returns the option select deleteTmpFileAfterExec, falling back to the
     * default when it is not set. This is a flag that specifies whether the
     * temporary file will be deleted after using.
     *
     * @return a Boolean which specifies whether the temporary
     * file will be deleted after using.
     */
    public Boolean getOptDeleteTmpFileAfterExec()
    {
	    Boolean isDelete = _param.getOptDeleteTmpFileAfterExec();

    	// A null option means unset; the schema default is returned instead, so the result is null
    	// only if that default is null.
    	if (isDelete == null)
    	{
    		isDelete = _param.getDefDeleteTmpFileAfterExec();
    	}

    	return (isDelete);
    }

/**
 * Returns the option select HiParm_Run::getOptMaxTimeToWaitForComplete. This is the
 * maximum allowable time in seconds that the program will wait for the spawned
 * process to exit.
 *
 * @return an Integer specifying the maximum number of seconds to wait for the
 * spawned process to exit.
 */
    public Integer getOptMaxTimeToWaitForComplete()
    {
        // Unlike the other options, there is no default fallback here, so this returns null when
        // unset.
        return _param.getOptMaxTimeToWaitForComplete();
    }


/**
 * Get the option select windowStyle. The windowStyle specifies the style of 
 * window to be used.
 *
 * @return an int value for the style of window to be used.
 */
    public int getOptWindowStyle()
    
    {
	    // An unset window style falls back to the default so that the result can be a primitive
	    // int.
	    if (_param.getOptWindowStyle() == null)
    	{
    		return (_param.getDefWindowStyle());
    	}
    	else
    	{
    		return((_param.getOptWindowStyle()).intValue());
    	}
    }


/**
 * Returns the array of embedded temporary files.
 *
 * @return the EmbeddedTempFileArray of embedded temporary files.
 */
    public EmbeddedTempFileArray getOptEmbeddedTempFileArray()
    
    {
        // This may be null when no embedded files were configured.
        return _param.getOptEmbeddedTempFileArray();
    }

/**
 * Get the option select userContext, falling back to the default when it is
 * not set. UserContext specifies the user context for spawned process.
 *
 * @return an Integer the user context.
 */
     public Integer getOptUserContext()
    
    {
	   Integer userContext = _param.getOptUserContext();

   	   // An unset user context resolves to the schema default.
   	   if (userContext == null)
   	   {
   	   	    userContext = _param.getDefUserContext();
   	   }

       return (userContext);

    }
    
    
    /**
     * Sets the command to be executed
     *
     * @param cmd the command to be executed
     */
    public void setCmdLine(String cmd)
    {
        _param.setCmdLine(cmd);
    }
    
    
    /**
     * Tells whether this object will delete the temp file
     * after execution or not
     *
     * @param isDelete true if the temp file will be cleaned up
     */
    public void setOptDeleteTmpFileAfterExec(Boolean isDelete)
    {
	    // Passing null clears the option, so later reads fall back to the default.
	    _param.setOptDeleteTmpFileAfterExec(isDelete);
    }
    
    /**
     * Sets the max length of time to wait
     *
     * @param waitTime the max number of seconds to wait
     */
    public void setOptMaxTimeToWaitForComplete(Integer waitTime)
    {
        // A null value clears the limit; the getter then returns null, because there is no default
        // fallback.
        _param.setOptMaxTimeToWaitForComplete(waitTime);        
    }

    /**
     * Set the window show style
     *
     * @param style the style.
     */
    public void setOptWindowStyle(Integer style)
    {
	    _param.setOptWindowStyle(style);
    }

    /**
     * Sets the array of embedded temp files
     *
     * @param array the array of files
     */
    public void setOptEmbeddedTempFileArray(EmbeddedTempFileArray array)
    {
        _param.setOptEmbeddedTempFileArray(array);
    }


    /**
     * Set the userContext. The userContext specifies the user context
     * for the spawned process.
     *
     * @param context the userContext of the spawned process.
     */
    public void setOptUserContext(Integer context)
    {
    	_param.setOptUserContext(context);
    }

    
    private HiParm_Run createParam()
    {
        HiParm_Run paramRun = 
            new HiParm_Run();
            
        paramRun.setCmdLine("");
        
        return paramRun;
    }
    
}
