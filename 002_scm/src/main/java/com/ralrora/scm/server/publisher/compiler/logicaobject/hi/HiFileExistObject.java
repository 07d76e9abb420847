/*
 * Compiles a file-existence check into CheckHiItemFileExist(path, true, g_ObjRet). The path comes
 * from the parsed parameter, normalised by Utility.getQuotedFilePath and rendered by
 * makeStringOutput. Parse, I/O and validation errors are logged and make compile return null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_FileExist;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiFileExistObject implements HiFunction
{
    static final String SCRIPT_FUNCNAME = "CheckHiItemFileExist";

    public HiFileExistObject(){}
    public String compile(UnknownContent param)
    {
        try
        {
            HiParm_FileExist paramObj = (HiParm_FileExist) AbstractSchema.readXML(param.getContent());
            String fileName = paramObj.getFileName();
        
            StringBuffer buf = new StringBuffer();
    
            buf.append(SCRIPT_FUNCNAME);
            buf.append("(");
            buf.append(Spa50CompilerHandler.makeStringOutput(Utility.getQuotedFilePath((fileName))));
            buf.append(", ");
            // The true flag is fixed; no parameter field sets it, so every generated existence
            // check passes the same value.
            buf.append("true, g_ObjRet)");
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
        // Null here means the parameter XML could not be read or validated, and the caller
        // receives no script text.
        return null;
    }
}
