package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_SavedTimePeriodCompare;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles SavedTimePeriodCompare into SavedTimePeriodCompare(g_SafeCookie, "name", seconds,
 * HI_CHECK_x, g_ObjRet): the time passed since the named SaveTime is compared with the value.
 */
public class HiTimeCompareObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "SavedTimePeriodCompare";

  private String compile(UnknownContent param, Object content) {
    HiParm_SavedTimePeriodCompare paramObj = (HiParm_SavedTimePeriodCompare) content;
    // The value goes in unquoted as it is read. The operator passes through
    // HiFunction.checkOperator.
    return SCRIPT_FUNCNAME + "(" + SAFE_COOKIE + COMMA + Spa50CompilerHandler.makeStringOutput(paramObj.getName())
        + COMMA + paramObj.getValue() + COMMA + HiFunction.checkOperator(paramObj.getOperator()) + COMMA + OBJ_RET + ")";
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
