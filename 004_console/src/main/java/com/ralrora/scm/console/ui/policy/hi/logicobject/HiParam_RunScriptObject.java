package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.EmbeddedTempScriptFile;
import com.ralrora.scm.hi.library.HiParm_RunScript;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Describes an object to house a HiParm_RunScript object.
 *
 */
public class HiParam_RunScriptObject
{

    //this is the parameter object
    HiParm_RunScript _param;

    /**
     * Creates an empty HiParam_RunScriptObject
     *
     */
    public HiParam_RunScriptObject()
    {
        // Only the command line gets a default of ""; the other options are left unset.
        _param = createParam();
    }

    /**
     * Creates a HiParam_RunScriptObject given an xml representation of
     * a HiParm_RunScript object.
     *
     * @param param the xml representing a HiParm_RunScript config object
     *
     * @exception ConsoleException if param is invalid
     */
    public HiParam_RunScriptObject(UnknownContent param) throws ConsoleException
    {
        // The placeholder is overwritten by readXML or lost when the constructor throws.
        _param = new HiParm_RunScript();

        //
        // let's try to instantiate hi0_lib HiParm_RunScript object
        // when an XML content is given
        //
        try
        {
            // The cast assumes HiParm_RunScript XML; other content throws an unwrapped
            // ClassCastException.
            _param = (HiParm_RunScript) AbstractSchema.readXML
                                             (param.getContent());
        }
        catch(SAXException e)
        {
            // Each failure is logged and then wrapped.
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

    private HiParm_RunScript createParam()
    {
        HiParm_RunScript param =
            new HiParm_RunScript();

        param.setCmdLine("");

        return param;
    }

    /**
     * Gets the schema object HiParm_RunScript
     *
     * @return the hi_lib HiParm_RunScript object.
     */
    public HiParm_RunScript getSchemaObject()
    {
        return _param;
    }

    /**
     * Returns the command line parameter
     *
     * @return the command line
     */
    public String getCmdLine()
    {
        return _param.getCmdLine();
    }

    /**
     * Returns the option select HiParm_RunScript::getOptMaxTimeToWaitForComplete. This is the
     * maximum allowable time in seconds that the program will wait for the spawned
     * process to exit.
     *
     * @return an Integer specifying the maximum number of seconds to wait for the
     * spawned process to exit.
     */
    public Integer getOptMaxTimeToWaitForComplete()
    {
        // There is no default fallback, so this returns null when unset.
        return _param.getOptMaxTimeToWaitForComplete();
    }

    /**
     * Returns the option select deleteTmpFileAfterExec, falling back to the
     * default when it is not set. This is a flag that specifies whether the
     * script file will be deleted after using.
     *
     * @return a Boolean which specifies whether the script
     * file will be deleted after using.
     */
    public Boolean getOptDeleteTmpFileAfterExec()
    {
        Boolean isDelete = _param.getOptDeleteTmpFileAfterExec();

        // An unset flag reads as the schema default.
        if (isDelete == null)
        {
            isDelete = _param.getDefDeleteTmpFileAfterExec();
        }

        return (isDelete);
    }

    /**
     * Get the option select windowStyle. The windowStyle specifies the style of
     * window to be used.
     *
     * @return an int value for the style of window to be used.
     */
    public int getOptWindowStyle()
    {
        // The default is used when the option is unset, so the int return never sees null.
        if (_param.getOptWindowStyle() == null)
        {
            return (_param.getDefWindowStyle());
        }
        else
        {
            return ((_param.getOptWindowStyle()).intValue());
            
        }
    }
    
    /**
     * Returns the embedded temporary file option.
     *
     * @return  an EmbeddedTempScriptFile object
     */
    public EmbeddedTempScriptFile getOptEmbeddedTempScriptFile()
    {
        // This is null when no script file is embedded.
        return _param.getOptEmbeddedTempScriptFile();
    }

    /**
     * Get the option select userContext, falling back to the default when it
     * is not set. UserContext specifies the user context for spawned process.
     *
     * @return an Integer the user context.
     */
    public Integer getOptUserContext()
    {
        Integer userContext = _param.getOptUserContext();

        // A null user context resolves to the schema default.
        if (userContext == null)
        {
            userContext = _param.getDefUserContext();
        }

        return (userContext);
    }

    /**
     * Sets the userContext.
     *
     * @param context the userContext to set.
     */
    public void setOptUserContext(Integer context)
    {
        _param.setOptUserContext(context);
    }

    /**
     * Sets the command line.
     *
     * @param cmd the command line to execute
     */
    public void setCmdLine(String cmd)
    {
        _param.setCmdLine(cmd);
    }

    /**
     * Sets the max time to wait for the spawned process to terminate.
     *
     * @param waitTime total number of seconds to wait
     */
    public void setOptMaxTimeToWaitForComplete(Integer waitTime)
    {
        _param.setOptMaxTimeToWaitForComplete(waitTime);
    }

    /**
     * Tells whether this object will delete the temp file containing the
     * script after execution or not
     *
     * @param isDelete true if the temp file will be cleaned up
     */
    public void setOptDeleteTmpFileAfterExec(Boolean isDelete)
    {
        _param.setOptDeleteTmpFileAfterExec(isDelete);
    }

    /**
     * Set the window show style
     *
     * @param style the style.
     */
    public void setOptWindowStyle(int style)
    {
        // The int is autoboxed, so this setter can never clear the option, unlike
        // setOptWindowStyle on the run object.
        _param.setOptWindowStyle(style);
    }
    
    /**
     * Sets the embedded temp file option
     *
     * @param file an EmbeddedTempScriptFile object
     */
    public void setOptEmbeddedTempScriptFile(EmbeddedTempScriptFile file)
    {
        _param.setOptEmbeddedTempScriptFile(file);
    }

}
