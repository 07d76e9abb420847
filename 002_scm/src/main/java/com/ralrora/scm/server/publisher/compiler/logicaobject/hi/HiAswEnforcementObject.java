package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.EnforceAswInstallation;
import com.ralrora.scm.hi.library.EnforceAswRunning;
import com.ralrora.scm.hi.library.EnforceAswSignature;
import com.ralrora.scm.hi.library.HiParm_EnforceAsw;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles antispyware enforcement into one positional AswEnforcement call, laid out like
 * FirewallEnforcement: policy and rule ids, type, item name, reattempt delay, the install slots,
 * the fixed install values, the start slots, then the signature update slots with the signature
 * criteria of CheckAswUpToDate, mode and g_ObjRet.
 */
public class HiAswEnforcementObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "AswEnforcement";
  /**
   * Fills the download slots when that step is skipped: false, then three empty values, so the
   * later arguments keep their positions.
   */
  static final String SKIPPED_DOWNLOAD = "false, " + EMPTY_STRING + COMMA + EMPTY_STRING + COMMA + EMPTY_STRING + COMMA;

  public String compile(UnknownContent param) {
    // Read before parsing. The same value fills both cancellable slots of the fixed install
    // values.
    final String cancellable = Spa50CompilerHandler.isHiReqSettingCancelableString(param);
    try {
      HiParm_EnforceAsw paramObj = (HiParm_EnforceAsw) AbstractSchema.readXML(param.getContent());
      StringBuffer buffer = new StringBuffer(SCRIPT_FUNCNAME + "(g_PolicyId, rule_id, ");
      String type = paramObj.getOptAswTypeString();
      // A missing product type becomes "ASW_ANY". A given type is quoted as it stands, with no
      // conversion.
      buffer.append(type == null ? "\"ASW_ANY\"" : Spa50CompilerHandler.makeStringOutput(type));
      buffer.append(COMMA + "item_name, ");
      // As in the firewall enforcement, no-wait or a missing reattempt time gives a delay of 0.
      Long waitTime = paramObj.getOptDoNotReattemptRestorationFor();
      boolean noWait = Utility.getBooleanValue(paramObj.getOptNoWaitForRestoration(), paramObj.getDefNoWaitForRestoration());
      buffer.append(!noWait && waitTime != null ? waitTime.toString() : "0");
      buffer.append(COMMA + NEWLINE);
      //install asw
      EnforceAswInstallation install = paramObj.getOptEnforceAswInstallation();
      // Skipped when the section is absent, or when enable or install-on-demand is explicitly
      // false. A null flag counts as enabled.
      if (install == null || Boolean.FALSE.equals(install.getOptEnable()) || Boolean.FALSE.equals(install.getOptInstallAswOnDemand())) {
        buffer.append(SKIPPED_DOWNLOAD + NEWLINE);
      }
      else {
        buffer.append(Spa50CompilerHandler.generateDownloadAndExecFuncParams(
            Utility.getBooleanValue(install.getOptInstallAswOnDemand(), install.getDefInstallAswOnDemand()),
            Utility.getBooleanValue(install.getOptEnableDownloadUrl(), install.getDefEnableDownloadUrl()), install.getOptDownloadUrl(), "",
            Utility.getBooleanValue(install.getOptEnableInstallAswCmd(), install.getDefEnableInstallAswCmd()), install.getOptInstallAswCmd()));
        buffer.append(DELIMETER);
      }
      // timeout, deleteFileAfterFinish, cancellable, change cancellable, message, task bar string,
      // retries, (unused), return value: the fixed install values of FirewallEnforcement.
      buffer.append("0, true, " + cancellable + ", " + cancellable + ", SetUndefined(),SetUndefined(),0, true, -1, " + NEWLINE);
      //start asw
      EnforceAswRunning running = paramObj.getOptEnforceAswRunning();
      if (running == null || Boolean.FALSE.equals(running.getOptEnable())) {
        buffer.append("false" + COMMA + EMPTY_STRING + COMMA);
      }
      else {
        // The first start slot is the start-command flag (option, else default), not the section's
        // enable flag.
        buffer.append(Utility.getBooleanValue(running.getOptEnableStartAswCmd(), running.getDefEnableStartAswCmd()) + COMMA);
        String cmd = running.getOptStartAswCmd();
        // The command is quoted as a file path, then made a string. With no command the slot is
        // empty even when the flag above is true.
        buffer.append((cmd != null ? Spa50CompilerHandler.makeStringOutput(Utility.getQuotedFilePath(cmd)) : EMPTY_STRING) + COMMA);
      }
      buffer.append(NEWLINE);
      //update signature
      EnforceAswSignature signature = paramObj.getOptEnforceAswSignature();
      // Same rule as the install step: the section must be present, and neither enable nor
      // update-on-demand may be explicitly false.
      if (signature == null || Boolean.FALSE.equals(signature.getOptEnable()) || Boolean.FALSE.equals(signature.getOptUpdateSignatureOnDemand())) {
        buffer.append(SKIPPED_DOWNLOAD);
      }
      else {
        buffer.append(Spa50CompilerHandler.generateDownloadAndExecFuncParams(
            Utility.getBooleanValue(signature.getOptUpdateSignatureOnDemand(), signature.getDefUpdateSignatureOnDemand()),
            Utility.getBooleanValue(signature.getOptEnableDownloadUrl(), signature.getDefEnableDownloadUrl()), signature.getOptDownloadUrl(), "",
            Utility.getBooleanValue(signature.getOptEnableUpdateAswSignatureCmd(), signature.getDefEnableUpdateAswSignatureCmd()),
            signature.getOptUpdateAswSignatureCmd()) + COMMA);
      }
      // The criteria are written even when the update step is disabled. Only a missing signature
      // section gives the neutral false values for both.
      buffer.append(HiCheckAswUpToDateObject.signatureCriteria(signature == null ? null : signature.getOptAswSignatureAgeCriteria(),
          signature == null ? null : signature.getOptAswSignatureDateCriteria()) + COMMA + NEWLINE);
      buffer.append("true" + COMMA + "mode" + COMMA + OBJ_RET + ")");
      return buffer.toString();
    }
    catch (SAXException | IOException | ValidationException e) {
      ServerLogger.log(e);
    }
    // Reached only after a logged parse or validation error. The caller then gets null instead of
    // call text.
    return null;
  }
}
