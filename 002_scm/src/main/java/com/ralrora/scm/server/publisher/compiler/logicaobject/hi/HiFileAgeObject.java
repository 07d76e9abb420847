/*
 * Compiles a file-age check into CheckHiItemFileAge(path, SetUndefined(), SetUndefined(), days,
 * operator token, g_ObjRet). The stored value is in seconds and is converted to whole days. The
 * operator constant is mapped to one of four HI_CHECK tokens. Parse, I/O and validation failures
 * are logged and give null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_FileAge;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiFileAgeObject implements HiFunction
{
    static final String SCRIPT_FUNCNAME = "CheckHiItemFileAge";

    public HiFileAgeObject(){}
    
    public String compile(UnknownContent param)
    {
        try
        {
            HiParm_FileAge paramObj = (HiParm_FileAge) AbstractSchema.readXML(param.getContent());
    
            StringBuffer buf = new StringBuffer() ;
    
            buf.append(SCRIPT_FUNCNAME) ;
    
            buf.append("(");
            // The path is normalised by Utility.getQuotedFilePath and then rendered by
            // makeStringOutput.
            buf.append(Spa50CompilerHandler.makeStringOutput(Utility.getQuotedFilePath(paramObj.getFileName())));
            buf.append(", ");
            // Both undefined slots come before the day count here, whereas the date comparison
            // fills the slots after the path with its value and operator.
            buf.append("SetUndefined(), ");
            buf.append("SetUndefined(), ");
            long seconds = paramObj.getValue();
            // This is integer division on a long, so it truncates. For example, 90000 seconds
            // gives 1, and anything under 86400 gives 0.
            buf.append(seconds / 24 / 60 / 60);
            buf.append(", ");
            // Any operator other than EQUAL, NOT_EQUAL or GREATER_THAN falls through to
            // HI_CHECK_L.
            Integer operator = paramObj.getOperator();
            if (operator.equals(HiParm_FileAge.EQUAL))
            {
                buf.append("HI_CHECK_E");
            }
            else if (operator.equals(HiParm_FileAge.NOT_EQUAL))
            {
                buf.append("HI_CHECK_NE");
            }
            else if (operator.equals(HiParm_FileAge.GREATER_THAN))
            {
                buf.append("HI_CHECK_G");
            }
            else
            {
                buf.append("HI_CHECK_L");
            }
            buf.append(", g_ObjRet) ");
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
