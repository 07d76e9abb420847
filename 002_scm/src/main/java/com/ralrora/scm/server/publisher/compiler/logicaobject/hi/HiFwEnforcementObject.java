/*
 * Compiles a firewall-enforcement parameter into one FirewallEnforcement(...) call whose arguments
 * are built by position in three newline-separated groups. The first group covers firewall
 * selection and the restoration wait. The second holds the install-on-demand arguments plus fixed
 * run settings, and the third the start-firewall command. Missing options fall back to schema
 * defaults, and a disabled or absent section emits placeholder values in its slots. g_PolicyId,
 * rule_id, item_name and mode are emitted as bare identifiers, so they must exist in the script
 * that receives this text. Read failures are logged and give null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.EnforceFwInstallation;
import com.ralrora.scm.hi.library.EnforceFwRunning;
import com.ralrora.scm.hi.library.HiParm_EnforceFw;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiFwEnforcementObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "FirewallEnforcement";

  public String compile(UnknownContent param) {
    // This is computed before parsing so that the same flag text can fill both cancel arguments
    // further down.
    final String cancellable = Spa50CompilerHandler.isHiReqSettingCancelableString(param);
    try {
      HiParm_EnforceFw paramObj = (HiParm_EnforceFw) AbstractSchema.readXML(param
          .getContent());
      StringBuffer buffer = new StringBuffer();

      buffer.append(SCRIPT_FUNCNAME);
      buffer.append("(");

      buffer.append("g_PolicyId, ");

      buffer.append("rule_id, ");

      // With no firewall type, the quoted literal FW_ANY is emitted.
      String fwName = paramObj.getOptFwTypeString();
      if (fwName != null) {
        buffer.append(Spa50CompilerHandler.makeStringOutput(fwName));
      } else {
        buffer.append("\"FW_ANY\"");
      }

      buffer.append(COMMA);

      buffer.append("item_name, ");

      // An explicit no-wait setting overrides the default. When no-wait is on, or no reattempt
      // time is set, the wait argument is 0. For example, no-wait false with a reattempt time of
      // 300 emits 300.
      boolean enbleNoWait = false;
      if (paramObj.getOptNoWaitForRestoration() == null) {
        enbleNoWait = paramObj.getDefNoWaitForRestoration();
      } else {
        enbleNoWait = paramObj.getOptNoWaitForRestoration();
      }
      if (!enbleNoWait) {
        Long waitTime = paramObj.getOptDoNotReattemptRestorationFor();
        if (waitTime != null)
          buffer.append(waitTime);
        else
          buffer.append("0");
      } else {
        buffer.append("0");
      }

      buffer.append(COMMA);

      buffer.append(NEWLINE);
      
      //install fw
      EnforceFwInstallation fwInstall = paramObj.getOptEnforceFwInstallation();
      // Installation is skipped when the section is absent or when enable or install-on-demand is
      // explicitly false; a null flag does not count as false. The skipped form writes false and
      // three empty strings in this slot.
      if (fwInstall == null
          || Boolean.FALSE.equals(fwInstall.getOptEnable())
          || Boolean.FALSE.equals(fwInstall.getOptInstallFwOnDemand()))
      {
        buffer.append("false, ");
        buffer.append("\"\"" + COMMA);
        buffer.append("\"\"" + COMMA);
        buffer.append("\"\"" + COMMA);
        buffer.append(NEWLINE);
      }
      else {
        String cmdLine = fwInstall.getOptInstallFwCmd();

        boolean enableCmd =
          (fwInstall.getOptEnableInstallFwCmd() == null) ? fwInstall
              .getDefEnableInstallFwCmd()
          : fwInstall.getOptEnableInstallFwCmd();

        boolean enableDownload =
          (fwInstall.getOptEnableDownloadUrl() == null) ? fwInstall
            .getDefEnableDownloadUrl()
          : fwInstall.getOptEnableDownloadUrl();

        String url = fwInstall.getOptDownloadUrl();

        final boolean enableDownloadAndExecute = Utility.getBooleanValue(
            fwInstall.getOptInstallFwOnDemand(), fwInstall
            .getDefInstallFwOnDemand());
        
        // The helper receives, in this order, install-on-demand, download enable, URL, an empty
        // string, command enable and command line. Its text is followed by a comma and a newline.
        buffer.append(Spa50CompilerHandler.generateDownloadAndExecFuncParams(
            enableDownloadAndExecute, enableDownload, url, "", enableCmd,
            cmdLine));
        buffer.append(DELIMETER);
      }
      buffer.append("0, ");// timeout
      buffer.append("true, "); // deleteFileAfterFinish
      
      buffer.append(cancellable + ", "); // cancellable
      buffer.append(cancellable + ", ");  // change cancel'ble
      buffer.append("SetUndefined(),"); //message to user
      buffer.append("SetUndefined(),"); //task bar string
      buffer.append("0, "); // set No Of Retries to 0
      buffer.append("true, ");  // this does not matter
      buffer.append("-1, ");  // return value
      
      buffer.append(NEWLINE);
      
      //start fw
      EnforceFwRunning enforceRunning = paramObj.getOptEnforceFwRunning();
      // Running enforcement is skipped when absent or explicitly disabled, and the enable and
      // command slots then get false and an empty string.
      if (enforceRunning == null 
          || Boolean.FALSE.equals(enforceRunning.getOptEnable())) 
      {
        buffer.append("false");
        buffer.append(COMMA);
        buffer.append("\"\"");
        buffer.append(COMMA);
      } else {
        // A missing start-command flag falls back to the schema default. The command is quoted as
        // a file path and emitted even when the flag is false.
        Boolean enableRunning = enforceRunning.getOptEnableStartFwCmd();
        if (enableRunning == null) {
          enableRunning = enforceRunning.getDefEnableStartFwCmd();
        }
        buffer.append(enableRunning.booleanValue() ? "true" : "false");
        buffer.append(COMMA);
        String cmd = enforceRunning.getOptStartFwCmd();
        if (cmd != null) {
          buffer.append(Spa50CompilerHandler.makeStringOutput(Utility
              .getQuotedFilePath(cmd)));
        }
        else {
          buffer.append(EMPTY_STRING);
        }
        buffer.append(COMMA);
      }

      // After the start section come a constant true, the mode identifier and the result object.
      buffer.append("true");
      buffer.append(COMMA);
      
      buffer.append("mode");
      buffer.append(COMMA);
      buffer.append(OBJ_RET);
      buffer.append(")");
      
      return buffer.toString();
    } catch (SAXException e) {
      ServerLogger.log(e);
    } catch (IOException e) {
      ServerLogger.log(e);
    } catch (ValidationException e) {
      ServerLogger.log(e);
    }
    return null;
  }

}
