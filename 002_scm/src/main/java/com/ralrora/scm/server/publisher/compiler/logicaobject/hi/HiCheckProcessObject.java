/*
 * Builds CheckProcess(g_SafeCookie, <path>, CHECKPRO_USERAPP, g_ObjRet) from the file name in the
 * parsed parameter XML, so the generated script checks a user-application process. The name goes
 * through getQuotedFilePath, which strips one surrounding pair of quotes, escapes the rest and
 * wraps it in quotes again. Parse, I/O and validation failures are logged and give null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_CheckProcess;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiCheckProcessObject implements HiFunction
{
    static final String SCRIPT_FUNCNAME = "CheckProcess";
    
    public HiCheckProcessObject(){};
    
    public String compile(UnknownContent param)
    {
        try
        {
            StringBuffer buf = new StringBuffer() ;
            
            buf.append(SCRIPT_FUNCNAME) ;
            // The opening text is appended before readXML runs, but the buffer is dropped if
            // readXML throws, so no partial call is ever returned.
            buf.append("(g_SafeCookie, ") ;
            
            HiParm_CheckProcess paramObj = (HiParm_CheckProcess) AbstractSchema.readXML(param.getContent());
            String name = paramObj.getFileName();
            String sType = "CHECKPRO_USERAPP";
            buf.append(getQuotedFilePath(name) + ", ") ;
            buf.append(sType + ", ") ;
            buf.append("g_ObjRet)");
            return buf.toString();
        }
        catch(SAXException e)
        {
            ServerLogger.log( e);
        }
        catch(IOException e)
        {
            ServerLogger.log( e);
        }
        catch(ValidationException e)
        {
            ServerLogger.log( e);
        }
        return null;
    }
    
    /**
     * The leading and trailing quotes are removed independently. Both "C:\a.exe" and C:\a.exe give
     * the same output, while a path with only a leading quote loses just that one character.
     * Escaping runs after stripping, so the quotes added at the end are never escaped.
     */
    private String getQuotedFilePath(String filePath)
    {
        String strReturn = filePath;
        if(filePath.startsWith("\""))
        {   
            strReturn = strReturn.substring(1);
        }
        if(strReturn.endsWith("\""))
        {
            strReturn = strReturn.substring(0, strReturn.length()-1);
        }
        strReturn = "\""  + Spa50CompilerHandler.escapeString(strReturn) + "\"";
        return strReturn;
    }
}
