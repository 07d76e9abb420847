package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_RegistryValue;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles a registry value comparison into RegistryValueIs(g_SafeCookie, type, keys[0], keys[1],
 * value name, data, HI_CHECK_x, binary offset, match case, g_ObjRet). The key split and value name
 * separator are those of the other registry objects; type and data follow HiRegistrySetValueObject.
 */
public class HiRegistryValueIsObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "RegistryValueIs";

  private String compile(UnknownContent param, Object content) {
    HiParm_RegistryValue paramObj = (HiParm_RegistryValue) content;
    // parts[0] is the key path and parts[1] the value name.
    String[] parts = Spa50CompilerHandler.splitStringToTwo(paramObj.getValueFullPathName(), "@@##``$$&&!!~~**%%##");
    String[] keys = Spa50CompilerHandler.splitRegistryKey(parts[0]);
    Integer valueType = paramObj.getValueType();
    StringBuffer buffer = new StringBuffer(SCRIPT_FUNCNAME + "(" + SAFE_COOKIE + COMMA);
    // Any type other than BINARY or DWORD is compared as a string.
    if (HiParm_RegistryValue.BINARY.equals(valueType)) {
      buffer.append("HI_REGISTRY_TYPE_BINARY");
    }
    else if (HiParm_RegistryValue.DWORD.equals(valueType)) {
      buffer.append("HI_REGISTRY_TYPE_DWORD");
    }
    else {
      buffer.append("HI_REGISTRY_TYPE_STRING");
    }
    // keys[0] is written unquoted, while keys[1] and the value name are quoted.
    buffer.append(COMMA + keys[0] + COMMA + Spa50CompilerHandler.makeStringOutput(keys[1]) + COMMA
        + Spa50CompilerHandler.makeStringOutput(parts[1]) + COMMA);
    // DWORD data is a bare number, as in SetRegistryValue; other types are quoted.
    buffer.append(HiParm_RegistryValue.DWORD.equals(valueType) ? paramObj.getData()
        : Spa50CompilerHandler.makeStringOutput(paramObj.getData()));
    buffer.append(COMMA + HiFunction.checkOperator(paramObj.getOperator()) + COMMA);
    // The offset is the option, else the default, else 0.
    Integer offset = paramObj.getOptBinaryOffset() == null ? paramObj.getDefBinaryOffset() : paramObj.getOptBinaryOffset();
    buffer.append((offset == null ? 0 : offset.intValue()) + COMMA);
    // Match case is the option, else the default.
    buffer.append(Utility.getBooleanValue(paramObj.getOptMatchCase(), paramObj.getDefMatchCase()) + COMMA);
    buffer.append(OBJ_RET + ")");
    return buffer.toString();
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
