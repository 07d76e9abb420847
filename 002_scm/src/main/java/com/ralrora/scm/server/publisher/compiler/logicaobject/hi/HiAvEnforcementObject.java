package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.EnforceAvInstallation;
import com.ralrora.scm.hi.library.EnforceAvRunning;
import com.ralrora.scm.hi.library.EnforceAvSignature;
import com.ralrora.scm.hi.library.HiParm_EnforceAv;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles antivirus enforcement into one positional AvEnforcement call, laid out like
 * FirewallEnforcement: policy and rule ids, type, item name, reattempt delay, the install slots,
 * the fixed install values, the start slots, then the signature update slots with the signature
 * criteria of CheckAvUpToDate, the infected flag, mode and g_ObjRet.
 */
public class HiAvEnforcementObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "AvEnforcement";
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
      HiParm_EnforceAv paramObj = (HiParm_EnforceAv) AbstractSchema.readXML(param.getContent());
      StringBuffer buffer = new StringBuffer(SCRIPT_FUNCNAME + "(g_PolicyId, rule_id, ");
      String type = paramObj.getOptAvTypeString();
      // A missing type becomes "AV_ANY". A given type is first passed through
      // convertAVTypeToScriptValue, then quoted.
      buffer.append(type == null ? "\"AV_ANY\"" : Spa50CompilerHandler.makeStringOutput(Spa50CompilerHandler.convertAVTypeToScriptValue(type)));
      buffer.append(COMMA + "item_name, ");
      // As in the firewall enforcement, no-wait or a missing reattempt time gives a delay of 0.
      Long waitTime = paramObj.getOptDoNotReattemptRestorationFor();
      boolean noWait = Utility.getBooleanValue(paramObj.getOptNoWaitForRestoration(), paramObj.getDefNoWaitForRestoration());
      buffer.append(!noWait && waitTime != null ? waitTime.toString() : "0");
      buffer.append(COMMA + NEWLINE);
      //install av
      EnforceAvInstallation install = paramObj.getOptEnforceAvInstallation();
      // Skipped when the section is absent, or when enable or install-on-demand is explicitly
      // false. A null flag counts as enabled.
      if (install == null || Boolean.FALSE.equals(install.getOptEnable()) || Boolean.FALSE.equals(install.getOptInstallAvOnDemand())) {
        buffer.append(SKIPPED_DOWNLOAD + NEWLINE);
      }
      else {
        buffer.append(Spa50CompilerHandler.generateDownloadAndExecFuncParams(
            Utility.getBooleanValue(install.getOptInstallAvOnDemand(), install.getDefInstallAvOnDemand()),
            Utility.getBooleanValue(install.getOptEnableDownloadUrl(), install.getDefEnableDownloadUrl()), install.getOptDownloadUrl(), "",
            Utility.getBooleanValue(install.getOptEnableInstallAvCmd(), install.getDefEnableInstallAvCmd()), install.getOptInstallAvCmd()));
        buffer.append(DELIMETER);
      }
      // timeout, deleteFileAfterFinish, cancellable, change cancellable, message, task bar string,
      // retries, (unused), return value: the fixed install values of FirewallEnforcement.
      buffer.append("0, true, " + cancellable + ", " + cancellable + ", SetUndefined(),SetUndefined(),0, true, -1, " + NEWLINE);
      //start av
      EnforceAvRunning running = paramObj.getOptEnforceAvRunning();
      if (running == null || Boolean.FALSE.equals(running.getOptEnable())) {
        buffer.append("false" + COMMA + EMPTY_STRING + COMMA);
      }
      else {
        // The first start slot is the start-command flag (option, else default), not the section's
        // enable flag.
        buffer.append(Utility.getBooleanValue(running.getOptEnableStartAvCmd(), running.getDefEnableStartAvCmd()) + COMMA);
        String cmd = running.getOptStartAvCmd();
        // The command is quoted as a file path, then made a string. With no command the slot is
        // empty even when the flag above is true.
        buffer.append((cmd != null ? Spa50CompilerHandler.makeStringOutput(Utility.getQuotedFilePath(cmd)) : EMPTY_STRING) + COMMA);
      }
      buffer.append(NEWLINE);
      //update signature
      EnforceAvSignature signature = paramObj.getOptEnforceAvSignature();
      // Same rule as the install step: the section must be present, and neither enable nor
      // update-on-demand may be explicitly false.
      if (signature == null || Boolean.FALSE.equals(signature.getOptEnable()) || Boolean.FALSE.equals(signature.getOptUpdateSignatureOnDemand())) {
        buffer.append(SKIPPED_DOWNLOAD);
      }
      else {
        buffer.append(Spa50CompilerHandler.generateDownloadAndExecFuncParams(
            Utility.getBooleanValue(signature.getOptUpdateSignatureOnDemand(), signature.getDefUpdateSignatureOnDemand()),
            Utility.getBooleanValue(signature.getOptEnableDownloadUrl(), signature.getDefEnableDownloadUrl()), signature.getOptDownloadUrl(), "",
            Utility.getBooleanValue(signature.getOptEnableUpdateAvSignatureCmd(), signature.getDefEnableUpdateAvSignatureCmd()),
            signature.getOptUpdateAvSignatureCmd()) + COMMA);
      }
      // The criteria are written even when the update step is disabled. Only a missing signature
      // section gives the neutral false values for both.
      buffer.append(HiCheckAvUpToDateObject.signatureCriteria(signature == null ? null : signature.getOptAvSignatureAgeCriteria(),
          signature == null ? null : signature.getOptAvSignatureDateCriteria()) + COMMA + NEWLINE);
      // Infected flag: true when the section is present and its enable is not explicitly false,
      // otherwise false.
      buffer.append(paramObj.getOptEnforceAvInfected() != null && !Boolean.FALSE.equals(paramObj.getOptEnforceAvInfected().getOptEnable()));
      buffer.append(COMMA + "true" + COMMA + "mode" + COMMA + OBJ_RET + ")");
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
