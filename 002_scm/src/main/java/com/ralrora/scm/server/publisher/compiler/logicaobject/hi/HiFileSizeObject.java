/*
 * Compiles a file-size check into CheckHiItemFileSize(path, value,operator token, g_ObjRet). The
 * path is normalised and rendered like the other file checks, and the size is written without unit
 * conversion. The operator constant is mapped to one of four HI_CHECK tokens. Failures are logged
 * and give null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_FileSizeCompare;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiFileSizeObject implements HiFunction
{
    static final String SCRIPT_FUNCNAME = "CheckHiItemFileSize";

    public HiFileSizeObject(){}
    
    public String compile(UnknownContent param)
    {
        try
        {
            HiParm_FileSizeCompare paramObj = (HiParm_FileSizeCompare) AbstractSchema.readXML(param.getContent());
            
            StringBuffer buf = new StringBuffer();
            
            buf.append(SCRIPT_FUNCNAME);
            buf.append("(");
            buf.append(Spa50CompilerHandler.makeStringOutput(Utility.getQuotedFilePath(paramObj.getFileName())));
            buf.append(", ");
            // The size is appended raw through its toString. The separator after it is a bare
            // comma, so the output reads like CheckHiItemFileSize(<path>, 1024,HI_CHECK_G,
            // g_ObjRet).
            buf.append(paramObj.getValue());
            buf.append(",");
            // Any operator other than EQUAL, NOT_EQUAL or GREATER_THAN falls through to
            // HI_CHECK_L. A null operator throws NullPointerException, which is not caught here.
            Integer operator = paramObj.getOperator();
            if (operator.equals(HiParm_FileSizeCompare.EQUAL))
            {
                buf.append("HI_CHECK_E");
            }
            else if (operator.equals(HiParm_FileSizeCompare.NOT_EQUAL))
            {
                buf.append("HI_CHECK_NE");
            }
            else if (operator.equals(HiParm_FileSizeCompare.GREATER_THAN))
            {
                buf.append("HI_CHECK_G");
            }
            else
            {
                buf.append("HI_CHECK_L");
            }
            // The closing text ends with a trailing space, as in the age and date checks.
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
