/*
 * Compiles a file-version check, stored as XML in the content, into one script call of the form
 * CheckFileVersion(path, value, operator, g_ObjRet). The XML is read into a HiParm_FileVersion.
 * The file path is quoted, and both string arguments pass through the handler's string formatting.
 * The operator code then picks one of the HI_CHECK constants. Parse, I/O or validation failures
 * are logged, and null is returned instead of a script.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_FileVersion;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiFileVersionObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "CheckFileVersion";
  
  public String compile(UnknownContent param) {
    try {
      HiParm_FileVersion paramObj = 
          (HiParm_FileVersion)AbstractSchema.readXML(
              param.getContent());
      StringBuffer buffer = new StringBuffer();
      
      buffer.append(SCRIPT_FUNCNAME);
      buffer.append("(");
      buffer.append(Spa50CompilerHandler.makeStringOutput(
          Utility.getQuotedFilePath(paramObj.getFileName())));
      buffer.append(",");
      buffer.append(Spa50CompilerHandler.makeStringOutput(paramObj.getValue()));
      buffer.append(",");
      
      // Any operator code other than greater-than, less-than or not-equal, including an unknown
      // one, falls through to HI_CHECK_E.
      Integer oper = paramObj.getOperator();
      if (oper.equals(
          HiParm_FileVersion.GREATER_THAN)) {
        buffer.append(GREAT_THAN);
      }
      else if(oper.equals(
          HiParm_FileVersion.LESS_THAN)) {
        buffer.append(LESS_THAN);
      }
      else if(oper.equals(
          HiParm_FileVersion.NOT_EQUAL)) {
        buffer.append(NOT_EQUAL);
      }
      else {
        //EQUAL
        buffer.append(EQUAL);
      }
      
      // The result object name is always the last argument of the call.
      buffer.append(COMMA);
      buffer.append(OBJ_RET);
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
