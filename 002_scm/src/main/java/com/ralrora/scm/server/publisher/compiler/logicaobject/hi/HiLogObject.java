/*
 * Compiles a log parameter into a g_ObjSSHelper.AddLog(g_SafeCookie, severity, message) call. The
 * parsed severity is mapped to a LOG_SEVERITY constant, and the message is formatted as a script
 * string. Failures while reading the XML are logged and give null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_Log;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiLogObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "g_ObjSSHelper.AddLog";
  
  public String compile(UnknownContent param) {
    try {
      HiParm_Log paramObj = 
          (HiParm_Log)AbstractSchema.readXML(
              param.getContent());
      StringBuffer buffer = new StringBuffer();
      
      buffer.append(SCRIPT_FUNCNAME);
      buffer.append("(");
      buffer.append(SAFE_COOKIE);
      buffer.append(",");
      // Severity comes from the option, or else from the schema default. Critical, major and minor
      // map to their own constants; any other value, including an unknown code, becomes
      // LOG_SEVERITY_INFO.
      Integer servety = paramObj.getOptSeverity();
      if(servety == null) {
        servety = paramObj.getDefSeverity();
      }
      if(servety.equals(HiParm_Log.CRITICAL)) {
        buffer.append("LOG_SEVERITY_CRITICAL");
      }
      else if(servety.equals(HiParm_Log.MAJOR)) {
        buffer.append("LOG_SEVERITY_MAJOR");
      }
      else if(servety.equals(HiParm_Log.MINOR)) {
        buffer.append("LOG_SEVERITY_MINOR");
      }
      else {
        buffer.append("LOG_SEVERITY_INFO");
      }
      buffer.append(",");
      // The message goes through the handler's string formatting rather than being appended raw.
      buffer.append(Spa50CompilerHandler.makeStringOutput(paramObj.getMessage()));
      buffer.append(")");
      return buffer.toString();
    }
    catch (SAXException e) {
      ServerLogger.log(e);
    }
    catch (IOException e) {
      ServerLogger.log(e);
    }
    catch (ValidationException e) {
      ServerLogger.log(e);
    }
    
    return null;
  }

}
