/*
 * Reads the patch-check parameter XML held in an UnknownContent and builds the text of one script
 * call: IsInstalled, the patch name rendered by makeStringOutput, and the bare PACKAGE_MODE token.
 * If parsing, I/O or validation fails, the exception is logged and compile returns null, so a
 * caller must treat null as "no script text".
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_CheckPatch;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiCheckPatch implements HiFunction
{
    static final String SCRIPT_FUNCNAME = "IsInstalled";

    public HiCheckPatch(){}

    public String compile(UnknownContent param)
    {
        try
        {
            // The cast assumes readXML returns a HiParm_CheckPatch for this content. Any other
            // type throws ClassCastException, which none of the catch blocks below handle.
            HiParm_CheckPatch paramObj = (HiParm_CheckPatch) AbstractSchema.readXML(param.getContent());
            StringBuffer buf = new StringBuffer();

            buf.append(SCRIPT_FUNCNAME);
            buf.append("(");
            buf.append(Spa50CompilerHandler.makeStringOutput(paramObj.getPatchName()));
            buf.append(",");
            // PACKAGE_MODE is written without quotes, so the script reads it as an identifier, not
            // a string literal.
            buf.append("PACKAGE_MODE");
            buf.append(")");

            return buf.toString();
        }
        catch(SAXException e)
        {
            ServerLogger.log(e);
        }
        catch(IOException e)
        {
            ServerLogger.log(e);
        }
        catch(ValidationException e)
        {
            ServerLogger.log(e);
        }
        // Reached only after one of the three caught exceptions has been logged.
        return null;
    }
}
