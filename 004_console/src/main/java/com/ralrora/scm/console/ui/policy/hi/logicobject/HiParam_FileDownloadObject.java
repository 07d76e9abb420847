/*
 * Wraps one HiParm_FileDownload schema object so the console can edit a download step: source,
 * target directory, and optional visibility, cancel permission, user name and password. It is
 * built either from defaults or by parsing the XML inside an UnknownContent. After that, all
 * accessors read and write that single object, which getSchemaObject returns by reference.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_FileDownload;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_FileDownloadObject
{
    private HiParm_FileDownload _param;

    public HiParam_FileDownloadObject()
    {
        _param = createParam();
    }

    public HiParam_FileDownloadObject(UnknownContent param) 
        throws ConsoleException
    {
        _param = new HiParm_FileDownload();

        try
        {
            // Parse errors of the three checked kinds are logged and surfaced as ConsoleException,
            // so a caller never receives a half-built wrapper. A parsed object of another type
            // fails the cast with an uncaught ClassCastException.
            _param = (HiParm_FileDownload)AbstractSchema.readXML(param.getContent());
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
    }

    public HiParm_FileDownload getSchemaObject()
    {
        return _param;
    }

    public String getSource()
    {
        return _param.getSource();
    }

    public String getTargetDirectory()
    {
        return _param.getTargetDirectory();
    }
    
    /**
     * The Opt accessors pass Boolean and String objects straight through. They have no fallback to
     * a default value, unlike getSeverity in the log wrapper.
     */
    public Boolean getOptVisible()
    {
        return _param.getOptVisible();
    }
    
    public String getOptUserName()
    {
        return _param.getOptUserName();
    }
    
    public Boolean getOptAllowUserToCancel()
    {
        return _param.getOptAllowUserToCancel();
    }

    public String getOptPassword()
    {
        return _param.getOptPassword();
    }

    public void setSource(String source)
    {
        _param.setSource(source);
    }

    public void setTargetDirectory(String target)
    {
        _param.setTargetDirectory(target);
    }
    
    public void setOptVisible(Boolean isVisible)
    {
        _param.setOptVisible(isVisible);
    }

    public void setOptAllowUserToCancel(Boolean isCancel)
    {
        _param.setOptAllowUserToCancel(isCancel);
    }
    
    public void setOptUserName(String userName)
    {
        _param.setOptUserName(userName);
    }
    
    public void setOptPassword(String password)
    {
        _param.setOptPassword(password);
    }

    /**
     * Only source and target are given empty strings; the optional fields keep whatever
     * HiParm_FileDownload's own constructor leaves in them.
     */
    private HiParm_FileDownload createParam()
    {
        HiParm_FileDownload param = new HiParm_FileDownload();
        param.setSource("");
        param.setTargetDirectory("");

        return param;
    }
}
