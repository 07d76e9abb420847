package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_SaveTime;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles SaveTime into SaveTime(g_SafeCookie, "name", g_ObjRet): the agent stores the current time
 * under the name, for a later SavedTimePeriodCompare.
 */
public class HiSaveTimeObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "SaveTime";

  /**
   * The content must be a HiParm_SaveTime. Any other type throws ClassCastException, which the
   * public compile does not catch.
   */
  private String compile(UnknownContent param, Object content) {
    return SCRIPT_FUNCNAME + "(" + SAFE_COOKIE + COMMA
        + Spa50CompilerHandler.makeStringOutput(((HiParm_SaveTime) content).getName()) + COMMA + OBJ_RET + ")";
  }

  public String compile(UnknownContent param) {
    try {
      return compile(param, AbstractSchema.readXML(param.getContent()));
    }
    catch (SAXException | IOException | ValidationException e) {
      ServerLogger.log(e);
    }
    // A read or validation failure is logged and gives null.
    return null;
  }
}
