package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_Sleep;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles a pause into WScript.Sleep(milliseconds), the JScript pause of the cscript host that
 * runs the HI script. The console stores the time in milliseconds.
 */
public class HiSleepObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "WScript.Sleep";

  private String compile(UnknownContent param, Object content) {
    Integer time = ((HiParm_Sleep) content).getTime();
    // A missing time compiles to WScript.Sleep(0) rather than failing. A stored 1500 gives
    // WScript.Sleep(1500).
    return SCRIPT_FUNCNAME + "(" + (time == null ? 0 : time.intValue()) + ")";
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
