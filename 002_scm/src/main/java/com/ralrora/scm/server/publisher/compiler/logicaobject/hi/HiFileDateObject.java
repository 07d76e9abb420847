/*
 * Compiles a file-date comparison into a call to the same CheckHiItemFileAge function as the age
 * check, but with a different argument order: path, date value as a string, operator token, two
 * SetUndefined() slots and g_ObjRet. If the parameter XML cannot be read or validated, the
 * exception is logged and null is returned.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_FileDateCompare;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiFileDateObject implements HiFunction
{
    static final String SCRIPT_FUNCNAME = "CheckHiItemFileAge";

    public HiFileDateObject()
    {
        super();
    }

    public String compile(UnknownContent param)
    {
        try
        {
            HiParm_FileDateCompare paramObj = (HiParm_FileDateCompare) AbstractSchema.readXML(param.getContent());

            StringBuffer buf = new StringBuffer() ;

            buf.append(SCRIPT_FUNCNAME) ;

            buf.append("(");

            // The file name is normalised by Utility.getQuotedFilePath before makeStringOutput
            // renders it, as in the other file checks.
            buf.append((Spa50CompilerHandler.makeStringOutput(Utility.getQuotedFilePath(paramObj.getFileName()))));
            buf.append(", ");
            // The date value goes through makeStringOutput with no unit conversion. The age check,
            // by contrast, writes a bare day count computed from seconds.
            buf.append((Spa50CompilerHandler.makeStringOutput(paramObj.getValue())));
            buf.append(", ");
            // Any operator other than EQUAL, NOT_EQUAL or GREATER_THAN falls through to
            // HI_CHECK_L.
            Integer operator = paramObj.getOperator();
            if (operator.equals(HiParm_FileDateCompare.EQUAL))
            {
                buf.append("HI_CHECK_E");
            }
            else if (operator.equals(HiParm_FileDateCompare.NOT_EQUAL))
            {
                buf.append("HI_CHECK_NE");
            }
            else if (operator.equals(HiParm_FileDateCompare.GREATER_THAN))
                {
                buf.append("HI_CHECK_G");
            }
            else
            {
                buf.append("HI_CHECK_L");
            }
            buf.append(", ");
            // These undefined placeholders sit after the operator, the slots the age check uses
            // for its day count and operator.
            buf.append("SetUndefined(), ");
            buf.append("SetUndefined(), ");
            buf.append("g_ObjRet) ");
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
