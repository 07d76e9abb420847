/*
 * Compiles a file-download parameter into a CheckHiItemDoRecoveryEx call with sixteen positional
 * arguments: target directory, an empty string, source URL, several fixed flags, visibility,
 * cancellation, user name, password, more fixed values, item_name and g_ObjRet. Because the
 * arguments are positional, adding or removing any append shifts every later one. Visibility and
 * cancellation each take the option when it is set and the default otherwise. Credentials are
 * written only when the URL contains "http". Failures are logged and give null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_FileDownload;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiDownloadFileObject implements HiFunction
{
    static final String SCRIPT_FUNCNAME = "CheckHiItemDoRecoveryEx";

    public HiDownloadFileObject(){};
    
    public String compile(UnknownContent param)
    {
        try
        {
            HiParm_FileDownload paramObj = (HiParm_FileDownload) AbstractSchema.readXML(param.getContent());
            StringBuffer buf = new StringBuffer();
    
            buf.append(SCRIPT_FUNCNAME);
            buf.append("(");
            // The target directory is normalised by Utility.getQuotedFilePath before
            // makeStringOutput renders it.
            buf.append(Spa50CompilerHandler.makeStringOutput(Utility.getQuotedFilePath(paramObj.getTargetDirectory())));
            buf.append(",");
            buf.append("\"\"");
            buf.append(",");
            // Spaces in the source are escaped for the agent first. The escaped form is used both
            // as the argument and for the http test below.
            String url = Spa50CompilerHandler.escapeUrlSpaceForAgent(paramObj.getSource());
            buf.append(Spa50CompilerHandler.makeStringOutput(url));
            buf.append(",");
            buf.append("0,");
    
            buf.append("true, ");
    
            boolean visible = Utility.getBooleanValue(paramObj.getOptVisible(), paramObj.getDefVisible());
            buf.append(visible);
            buf.append(",");
    
            // Cancellation is emitted as true only when the download is also visible. For example,
            // allow-cancel true with visible false gives false.
            boolean cancellable =
                Utility.getBooleanValue(paramObj.getOptAllowUserToCancel(), paramObj.getDefAllowUserToCancel())
                    && visible;
            buf.append(cancellable ? "true" : "false");
            buf.append(",");
    
            //username
            boolean isHTTP = url.toLowerCase().indexOf("http") != -1;
            String userName = paramObj.getOptUserName();
            // A null, empty or whitespace-only user name, or a source that is not http, emits
            // SetUndefined(), so the argument slot still exists. A real name is transformed with
            // Utility.xor before output.
            if (userName != null && userName.trim().length() > 0 && isHTTP)
            {
                userName = Utility.xor(userName);
                buf.append(Spa50CompilerHandler.makeStringOutput(userName));
            }
            else
            {
                buf.append("SetUndefined()");
            }
            buf.append(",");
    
            //password
            String password = paramObj.getOptPassword();
            // Same rule as the user name: a password is written, after Utility.xor, only when it
            // is non-blank and the source is http.
            if (password != null && password.trim().length() > 0 && isHTTP)
            {
                password = Utility.xor(password);
                buf.append(Spa50CompilerHandler.makeStringOutput(password));
            }
            else
            {
                buf.append("SetUndefined()");
            }
            buf.append(",");
    
            buf.append("0,");
    
            buf.append("false,");
    
            buf.append("true,");
    
            // item_name and g_ObjRet are emitted bare, as script identifiers rather than string
            // literals.
            buf.append("item_name, ");
    
            buf.append("-1,");
    
            buf.append("true,");
    
            buf.append("g_ObjRet");
            buf.append(")");
            return buf.toString();
        }
        catch (SAXException e)
        {
            ServerLogger.log( e);
        }
        catch (IOException e)
        {
            ServerLogger.log( e);
        }
        catch (ValidationException e)
        {
            ServerLogger.log( e);
        }
        return null;
    }
}
