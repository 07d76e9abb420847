/*
 * Emits the same CheckProcess(g_SafeCookie, name, type, g_ObjRet) shape as the process check. Here
 * the name is the service display name rendered by makeStringOutput, and the type is
 * CHECKPRO_SERVICE. If the parameter XML cannot be read or validated, the exception is logged and
 * compile returns null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_CheckService;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiCheckServiceObject implements HiFunction
{
    /**
     * This class shares the script function name with the process check. The generated call
     * differs only in its name argument and the CHECKPRO_SERVICE token.
     */
    static final String SCRIPT_FUNCNAME = "CheckProcess";
    
    public HiCheckServiceObject(){};
    
    public String compile(UnknownContent param)
    {
        try
        {
            StringBuffer buf = new StringBuffer() ;
            
            buf.append(SCRIPT_FUNCNAME) ;
            buf.append("(g_SafeCookie, ") ;
            
            HiParm_CheckService paramObj = (HiParm_CheckService) AbstractSchema.readXML(param.getContent());
            String name = paramObj.getServiceDisplayName();
            String sType = "CHECKPRO_SERVICE";
            
            // Unlike the process check, surrounding quotes are not stripped first. The display
            // name goes straight to makeStringOutput.
            buf.append(Spa50CompilerHandler.makeStringOutput(name)+ ", ") ;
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
}
