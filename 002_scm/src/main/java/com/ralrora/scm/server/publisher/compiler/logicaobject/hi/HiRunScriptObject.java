package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.EmbeddedTempScriptFile;
import com.ralrora.scm.hi.library.HiParm_RunScript;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles RunScript into RunScript(g_SafeCookie, "file name", script data, "command line",
 * delete after run, max wait, window style, system context, g_ObjRet). The embedded script goes
 * out in the %NEWLINE% form of Spa50CompilerHandler.makeCScriptData, and the agent writes it to the
 * named temporary file before running the command line.
 */
public class HiRunScriptObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "RunScript";

  public String compile(UnknownContent param) {
    try {
      HiParm_RunScript paramObj = (HiParm_RunScript) AbstractSchema.readXML(param.getContent());
      StringBuffer buffer = new StringBuffer(SCRIPT_FUNCNAME + "(" + SAFE_COOKIE + COMMA);
      EmbeddedTempScriptFile script = paramObj.getOptEmbeddedTempScriptFile();
      // Without an embedded script, two EMPTY_STRING arguments hold the file name and data places,
      // so the command line stays the fourth argument.
      if (script != null) {
        buffer.append(Spa50CompilerHandler.makeStringOutput(script.getName()) + COMMA);
        // A script with no content is sent as empty data rather than handing null to
        // makeCScriptData.
        buffer.append(Spa50CompilerHandler.makeCScriptData(script.getContent() == null ? "" : script.getContent()) + COMMA);
      }
      else {
        buffer.append(EMPTY_STRING + COMMA + EMPTY_STRING + COMMA);
      }
      buffer.append(Spa50CompilerHandler.makeStringOutput(paramObj.getCmdLine()) + COMMA);
      buffer.append(Utility.getBooleanValue(paramObj.getOptDeleteTmpFileAfterExec(), paramObj.getDefDeleteTmpFileAfterExec()) + COMMA);
      // No maximum wait is passed as -1, the "no limit" value the other calls use.
      Integer maxWait = paramObj.getOptMaxTimeToWaitForComplete();
      buffer.append((maxWait == null ? "-1" : maxWait.toString()) + COMMA);
      Integer style = paramObj.getOptWindowStyle() == null ? paramObj.getDefWindowStyle() : paramObj.getOptWindowStyle();
      buffer.append(style + COMMA);
      Integer context = paramObj.getOptUserContext() == null ? paramObj.getDefUserContext() : paramObj.getOptUserContext();
      // Only the SYSTEM context gives true. Any other value, including null, gives false.
      buffer.append((HiParm_RunScript.SYSTEM.equals(context) ? "true" : "false") + COMMA);
      buffer.append(OBJ_RET + ")");
      return buffer.toString();
    }
    catch (SAXException | IOException | ValidationException e) {
      ServerLogger.log(e);
    }
    // A read or validation failure is logged and gives null instead of a call.
    return null;
  }
}
