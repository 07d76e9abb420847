package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_CheckAswInstallation;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles CheckAswInstallation into CheckAswInstallation("type", g_ObjRet). A missing product type is passed as "ASW_ANY",
 * as HiFwEnforcementObject passes "FW_ANY".
 */
public class HiCheckAswInstalled implements HiFunction {
  static final String SCRIPT_FUNCNAME = "CheckAswInstallation";

  /**
   * The content must have parsed to HiParm_CheckAswInstallation; any other type throws
   * ClassCastException, which is not caught here.
   */
  private String compile(UnknownContent param, Object content) {
    String type = ((HiParm_CheckAswInstallation) content).getOptAswTypeString();
    return SCRIPT_FUNCNAME + "(" + (type == null ? "\"ASW_ANY\"" : Spa50CompilerHandler.makeStringOutput(type))
        + COMMA + OBJ_RET + ")";
  }

  /**
   * Parse and validation errors are logged and give null, not an exception.
   */
  public String compile(UnknownContent param) {
    try {
      return compile(param, AbstractSchema.readXML(param.getContent()));
    }
    catch (SAXException | IOException | ValidationException e) {
      ServerLogger.log(e);
    }
    return null;
  }
}
