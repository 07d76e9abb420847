/*
 * Compiles a registry value existence check into RegistryValueExist(g_SafeCookie, hive, subkey,
 * valueName, g_ObjRet). The full value path is split at a fixed separator into a key part and a
 * value name, and the key part into hive and subkey. Read errors are logged and give null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_RegistryValueExist;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiRegistryValueExistObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "RegistryValueExist";
  
  public String compile(UnknownContent param) {
    try {
      HiParm_RegistryValueExist paramObj = 
          (HiParm_RegistryValueExist)AbstractSchema.readXML(
              param.getContent());
      String fullName = paramObj.getValueFullPathName();
      // Both splits are read at index 0 and 1, so each must produce two entries. The hive is
      // emitted raw as an identifier, while the subkey and value name are formatted as strings.
      String[] parts = Spa50CompilerHandler.splitStringToTwo(fullName, "@@##``$$&&!!~~**%%##");
      String[] keys = Spa50CompilerHandler.splitRegistryKey(parts[0]);
      StringBuffer buffer = new StringBuffer();
      
      buffer.append(SCRIPT_FUNCNAME);
      buffer.append("(");
      buffer.append(SAFE_COOKIE);
      buffer.append(",");
      buffer.append(keys[0]);
      buffer.append(",");
      buffer.append(Spa50CompilerHandler.makeStringOutput(keys[1]));
      buffer.append(",");
      buffer.append(Spa50CompilerHandler.makeStringOutput(parts[1]));
      buffer.append(",");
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
