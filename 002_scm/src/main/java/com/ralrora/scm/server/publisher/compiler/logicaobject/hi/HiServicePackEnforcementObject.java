package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.EnforceServicePackInstallation;
import com.ralrora.scm.hi.library.HiParm_EnforceServicePack;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles service pack enforcement into a ServicePackEnforcement call laid out like
 * PatchEnforcement, with the service pack level in place of the patch name. The service pack
 * parameters carry no user context, so the install always runs in the system context.
 */
public class HiServicePackEnforcementObject implements HiFunction
{
    static final String SCRIPT_FUNCNAME = "ServicePackEnforcement";

    public String compile(UnknownContent param)
    {
        // This is read before the XML is parsed, and the same string fills two consecutive
        // arguments below.
        String cancellable = Spa50CompilerHandler.isHiReqSettingCancelableString(param);
        try
        {
            HiParm_EnforceServicePack paramObj = (HiParm_EnforceServicePack) AbstractSchema.readXML(param.getContent());
            // g_PolicyId, rule_id, item_name and mode go out as bare names, so they must be
            // defined in the generated script.
            StringBuffer buf = new StringBuffer(SCRIPT_FUNCNAME + "(g_PolicyId, rule_id, ");
            buf.append(Spa50CompilerHandler.makeStringOutput(paramObj.getServicePackLevel()) + ",");
            buf.append(HiCheckOSObject.getOSLine(paramObj.getOsMask()) + ",");
            // As in the other enforcements, no-wait or a missing reattempt time gives -1 here.
            Long waitTime = paramObj.getOptDoNotReattemptRestorationFor();
            boolean noWait = Utility.getBooleanValue(paramObj.getOptNoWaitForRestoration(), paramObj.getDefNoWaitForRestoration());
            // With noWait set, -1 goes out even for a time of 3600. With noWait unset and 3600
            // stored, 3600 goes out.
            buf.append((!noWait && waitTime != null ? waitTime.toString() : "-1") + ",");
            EnforceServicePackInstallation spInstall = paramObj.getEnforceServicePackInstallation();
            // Only an explicit FALSE turns the install off. An unset enable or on-demand flag
            // falls through to the install branch.
            if (spInstall == null || Boolean.FALSE.equals(spInstall.getOptEnable())
                || Boolean.FALSE.equals(spInstall.getOptInstallServicePackOnDemand()))
            {
                // A false and three EMPTY_STRING placeholders stand in for the install parameters,
                // keeping every later argument in place.
                buf.append("false, " + EMPTY_STRING + "," + EMPTY_STRING + "," + EMPTY_STRING + ",");
            }
            else
            {
                buf.append(Spa50CompilerHandler.generateDownloadAndExecFuncParams(
                    Utility.getBooleanValue(spInstall.getOptInstallServicePackOnDemand(), spInstall.getDefInstallServicePackOnDemand()),
                    Utility.getBooleanValue(spInstall.getOptEnableDownloadUrl(), spInstall.getDefEnableDownloadUrl()), spInstall.getOptDownloadUrl(), "",
                    Utility.getBooleanValue(spInstall.getOptEnableInstallServicePackCmd(), spInstall.getDefEnableInstallServicePackCmd()),
                    spInstall.getOptInstallServicePackCmd()));
                buf.append(",\n");
            }
            buf.append("0, true, " + cancellable + "," + cancellable + ", ");
            buf.append("SetUndefined(),SetUndefined(),0, true, true, item_name, -1, true, mode," + OBJ_RET + ")");
            return buf.toString();
        }
        catch (SAXException | IOException | ValidationException | BadFormatException e)
        {
            ServerLogger.log(e);
        }
        // A read, validation or format failure is logged and gives null.
        return null;
    }
}
