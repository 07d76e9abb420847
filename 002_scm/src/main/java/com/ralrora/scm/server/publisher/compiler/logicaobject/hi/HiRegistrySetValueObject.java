/*
 * Compiles a registry set-value parameter into a SetRegistryValue call. The value type becomes a
 * HI_REGISTRY_TYPE constant, and the full value path is split into hive, subkey and value name.
 * The data follows, and a constant false and the result object close the call. Read errors are
 * logged and give null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_RegistrySetValue;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiRegistrySetValueObject implements HiFunction {
  static final String  SCRIPT_FUNCNAME = "SetRegistryValue";
  
  public String compile(UnknownContent param) {
    try {
      HiParm_RegistrySetValue paramObj = 
          (HiParm_RegistrySetValue)AbstractSchema.readXML(
              param.getContent());
      String fullName = paramObj.getValueFullPathName();
      // The path is split at a fixed separator into a key part and a value name, then the key part
      // into hive and subkey. Index 0 and 1 are read from each, so each split must yield two
      // entries. The hive is emitted raw as an identifier.
      String[] parts = Spa50CompilerHandler.splitStringToTwo(fullName, "@@##``$$&&!!~~**%%##");
      String[] keys = Spa50CompilerHandler.splitRegistryKey(parts[0]);
      
      StringBuffer buffer = new StringBuffer();
      
      buffer.append(SCRIPT_FUNCNAME );
      buffer.append("(");
      buffer.append(SAFE_COOKIE );
      buffer.append(",");
      // Binary and DWORD get their own constants, and any other type code becomes the string type.
      Integer valueType = paramObj.getValueType();
      if(valueType.equals(HiParm_RegistrySetValue.BINARY)) {
        buffer.append("HI_REGISTRY_TYPE_BINARY");
      }
      else if(valueType.equals(HiParm_RegistrySetValue.DWORD)) {
        buffer.append("HI_REGISTRY_TYPE_DWORD");
      }
      else {
        buffer.append("HI_REGISTRY_TYPE_STRING");
      }
      buffer.append(",");
      buffer.append(keys[0]);
      buffer.append(",");
      buffer.append(Spa50CompilerHandler.makeStringOutput(keys[1]));
      buffer.append(",");
      buffer.append(Spa50CompilerHandler.makeStringOutput(parts[1]));
      buffer.append(",");
      // DWORD data is appended raw and unquoted, while binary and string data are formatted as
      // script strings.
      if(valueType.equals(HiParm_RegistrySetValue.DWORD)) {
        buffer.append(paramObj.getData());
      }
      else {
        buffer.append(Spa50CompilerHandler.makeStringOutput(paramObj.getData()));
      }
      buffer.append(",");
      buffer.append("false, ");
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
