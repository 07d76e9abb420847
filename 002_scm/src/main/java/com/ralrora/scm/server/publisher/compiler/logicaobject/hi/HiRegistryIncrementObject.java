/*
 * Compiles a registry-increment parameter into a DWORD-typed SetRegistryValue call. The hive,
 * subkey and value name are taken from the full value path. The data argument is a constant 0, and
 * the flag before the result object is true, whereas the set-value compiler emits real data and
 * false there. Read errors are logged and give null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_RegistryIncrementValue;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiRegistryIncrementObject implements HiFunction {
  static final String SCRIPT_FUNCNAME="SetRegistryValue";
  
  public String compile(UnknownContent param) {
    try {
      HiParm_RegistryIncrementValue paramObj = 
          (HiParm_RegistryIncrementValue)AbstractSchema.readXML(
              param.getContent());
      String fullName = paramObj.getValueFullPathName();
      // The full path is split at a fixed separator into a key part and a value name, then the key
      // part is split into hive and subkey. Index 0 and 1 of each result are read, so both splits
      // must yield at least two entries.
      String[] parts = Spa50CompilerHandler.splitStringToTwo(fullName, "@@##``$$&&!!~~**%%##");
      String[] keys = Spa50CompilerHandler.splitRegistryKey(parts[0]);     
      
      StringBuffer buffer = new StringBuffer();   
      
      buffer.append(SCRIPT_FUNCNAME);
      buffer.append("(");
      buffer.append(SAFE_COOKIE);
      buffer.append(",");
      buffer.append("HI_REGISTRY_TYPE_DWORD");
      buffer.append(",");
      // The hive is appended raw as a script identifier, while the subkey and value name are
      // formatted as strings.
      buffer.append(keys[0]);
      buffer.append(",");
      buffer.append(Spa50CompilerHandler.makeStringOutput(keys[1]));
      buffer.append(",");
      buffer.append(Spa50CompilerHandler.makeStringOutput(parts[1]));
      buffer.append(",");     
      buffer.append("0");
      buffer.append(",");
      buffer.append( "true, ");
      buffer.append( OBJ_RET);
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
