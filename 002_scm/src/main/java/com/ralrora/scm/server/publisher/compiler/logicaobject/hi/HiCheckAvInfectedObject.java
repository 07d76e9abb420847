package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParam_CheckAvInfected;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles CheckAvInfected into CheckAvInfected("type", g_ObjRet). A missing product type is passed as "AV_ANY",
 * as HiFwEnforcementObject passes "FW_ANY".
 */
public class HiCheckAvInfectedObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "CheckAvInfected";

  /**
   * The content must have parsed to HiParam_CheckAvInfected. A given type is converted with
   * convertAVTypeToScriptValue before quoting.
   */
  private String compile(UnknownContent param, Object content) {
    String type = ((HiParam_CheckAvInfected) content).getOptAvTypeString();
    return SCRIPT_FUNCNAME + "(" + (type == null ? "\"AV_ANY\"" : Spa50CompilerHandler.makeStringOutput(Spa50CompilerHandler.convertAVTypeToScriptValue(type)))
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
