package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.EmbeddedTempFileArray;
import com.ralrora.scm.hi.library.HiParm_Run;
import com.ralrora.scm.hi.library.ObjReference;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles Run into Run(g_SafeCookie, "command line", new Array("file", ...), delete after run,
 * max wait, window style, system context, g_ObjRet). The array names the embedded temporary files
 * the command needs.
 */
public class HiRunObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "Run";

  public String compile(UnknownContent param) {
    try {
      HiParm_Run paramObj = (HiParm_Run) AbstractSchema.readXML(param.getContent());
      StringBuffer buffer = new StringBuffer(SCRIPT_FUNCNAME + "(" + SAFE_COOKIE + COMMA);
      buffer.append(Spa50CompilerHandler.makeStringOutput(paramObj.getCmdLine()) + COMMA + "new Array(");
      EmbeddedTempFileArray files = paramObj.getOptEmbeddedTempFileArray();
      // The null check sits in the loop condition, so a missing file array still gives an empty
      // "new Array()" and the later arguments keep their places.
      for (int i = 0; files != null && i < files.getObjReferenceCount(); i++) {
        ObjReference ref = files.getObjReference(i);
        // A COMMA goes before every name but the first, so two files give two names with one COMMA
        // between them and none after.
        buffer.append((i > 0 ? COMMA : "") + Spa50CompilerHandler.makeStringOutput(ref.getName()));
      }
      buffer.append(")" + COMMA);
      buffer.append(Utility.getBooleanValue(paramObj.getOptDeleteTmpFileAfterExec(), paramObj.getDefDeleteTmpFileAfterExec()) + COMMA);
      Integer maxWait = paramObj.getOptMaxTimeToWaitForComplete();
      buffer.append((maxWait == null ? "-1" : maxWait.toString()) + COMMA);
      Integer style = paramObj.getOptWindowStyle() == null ? paramObj.getDefWindowStyle() : paramObj.getOptWindowStyle();
      buffer.append(style + COMMA);
      Integer context = paramObj.getOptUserContext() == null ? paramObj.getDefUserContext() : paramObj.getOptUserContext();
      // Only the SYSTEM context gives true. Any other value gives false, including a null context
      // with no default.
      buffer.append((HiParm_Run.SYSTEM.equals(context) ? "true" : "false") + COMMA);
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
