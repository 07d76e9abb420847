package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_CheckFwInstallation;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles CheckFwInstallation into CheckFwInstallation("type", g_ObjRet). A missing product type is passed as "FW_ANY",
 * as HiFwEnforcementObject passes "FW_ANY".
 */
public class HiCheckFwInstalled implements HiFunction {
  static final String SCRIPT_FUNCNAME = "CheckFwInstallation";

  /**
   * The content must have parsed to HiParm_CheckFwInstallation; any other type throws
   * ClassCastException, which is not caught here.
   */
  private String compile(UnknownContent param, Object content) {
    String type = ((HiParm_CheckFwInstallation) content).getOptFwTypeString();
    return SCRIPT_FUNCNAME + "(" + (type == null ? "\"FW_ANY\"" : Spa50CompilerHandler.makeStringOutput(type))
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
