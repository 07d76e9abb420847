/*
 * Compiles a patch-enforcement parameter into a PatchEnforcement call. It carries policy and rule
 * identifiers, the patch name, an OS line from HiCheckOSObject.getOSLine, a reattempt wait, then
 * installation arguments or blank placeholders, then fixed and cancel flags, user/system context,
 * mode and g_ObjRet. The cancel text is read from the raw param before parsing, so it is computed
 * even when parsing later fails. Parse, I/O, validation and BadFormatException failures are logged
 * and compile returns null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.EnforcePatchInstallation;
import com.ralrora.scm.hi.library.HiParm_EnforcePatch;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiEnforcePatchObject implements HiFunction
{
    static final String SCRIPT_FUNCNAME = "PatchEnforcement" ;

    public HiEnforcePatchObject(){};
    
    public String compile(UnknownContent param)
    {
        String cancellable = Spa50CompilerHandler.isHiReqSettingCancelableString(param);
        try
        {
            HiParm_EnforcePatch paramObj = (HiParm_EnforcePatch) AbstractSchema.readXML(param.getContent());

            StringBuffer buf = new StringBuffer() ;

            buf.append(SCRIPT_FUNCNAME) ;
            buf.append("(");

            // g_PolicyId and rule_id are bare script identifiers, so the enclosing script must
            // define them.
            buf.append("g_PolicyId, ");
            buf.append("rule_id, ");
    
            String patchName = paramObj.getPatchName();
            buf.append(Spa50CompilerHandler.makeStringOutput(patchName));
            buf.append(",");
    
            String osMask = paramObj.getOsMask();
            buf.append(HiCheckOSObject.getOSLine(osMask));
            buf.append(",");
    
            //extra data value.
            Long waitTime = paramObj.getOptDoNotReattemptRestorationFor();
            // A missing wait time is written as -1. Otherwise the Long is written as is, for
            // example 3600.
            if (waitTime != null)
                buf.append(waitTime);
            else
                buf.append("-1");
            buf.append(",");
    
            EnforcePatchInstallation spInstall = paramObj.getEnforcePatchInstallation();
            // Installation is blanked only when enable or on-demand is explicitly FALSE. A null
            // option is not FALSE, so it takes the else branch. The blank branch fills four slots:
            // false followed by three empty strings.
            if(Boolean.FALSE.equals(spInstall.getOptEnable()) || Boolean.FALSE.equals(spInstall.getOptInstallPatchOnDemand()))
            {
                buf.append("false, ");
                buf.append("\"\"" + ",");
                buf.append("\"\"" + ",");
                buf.append("\"\"" + ",");
            }
            else
            {
                String cmdLine = spInstall.getOptInstallPatchCmd();
                
                // Each enable flag uses the explicit option when present and falls back to its
                // default when the option is null.
                boolean enableCmd = (spInstall.getOptEnableInstallPatchCmd() == null ? spInstall.getDefEnableInstallPatchCmd()
                        : spInstall.getOptEnableInstallPatchCmd());

                boolean enableDownload = (spInstall.getOptEnableDownloadUrl() == null ? spInstall.getDefEnableDownloadUrl()
                        : spInstall.getOptEnableDownloadUrl());
                String url = spInstall.getOptDownloadUrl();
                
                // On-demand uses the same option-or-default pairing, done through
                // Utility.getBooleanValue instead of inline.
                boolean enableDownloadAndExecute= Utility.getBooleanValue(spInstall.getOptInstallPatchOnDemand(), spInstall.getDefInstallPatchOnDemand());
                
                buf.append(Spa50CompilerHandler.generateDownloadAndExecFuncParams(enableDownloadAndExecute,
                        enableDownload, url, "", enableCmd, cmdLine));

                // This branch ends with a comma and a newline, the other with a comma only. Either
                // way, the next argument starts after a separator.
                buf.append(",\n");
            }

            buf.append("0, ");

            buf.append("true, ");

            // cancellable fills two consecutive argument slots with the same value.
            buf.append(cancellable + ",");

            buf.append(cancellable + ", ");

            buf.append("SetUndefined()," + "SetUndefined()," + "0, ");

            buf.append("true, ");

            buf.append("true, ");

            buf.append("item_name, ");
            buf.append("-1, ");
            
            // user or system download.
            Integer sysContext = paramObj.getEnforcePatchInstallation().getOptUserContext();
            if (sysContext == null)
                sysContext = paramObj.getEnforcePatchInstallation().getDefUserContext();
            buf.append(sysContext.equals(EnforcePatchInstallation.SYSTEM) ? "true, " : "false, ");
            // mode is emitted bare, as a script identifier.
            buf.append("mode");
            
            buf.append(","+ "g_ObjRet");
            
            buf.append(")");
    
            return buf.toString();
        }
        catch(SAXException e){
            ServerLogger.log( e);    
        }
        catch(IOException e){
            ServerLogger.log( e);
        }
        catch(ValidationException e){
            ServerLogger.log( e);
        }
        catch(BadFormatException e)
        {
            ServerLogger.log( e);
        }
        return null;
    }
}
