/*
 * Compiles a registry-key existence check into a CheckRegKey call with one string argument. The
 * key is normalised locally before the handler formats it as a script string. Read errors are
 * logged and give null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_RegistryKeyExist;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

public class HiRegistryKeyExistObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "CheckRegKey";
  
  public String compile(UnknownContent param) {
    try {
      HiParm_RegistryKeyExist paramObj = 
          (HiParm_RegistryKeyExist)AbstractSchema.readXML(
              param.getContent());          
      StringBuffer buffer = new StringBuffer();
      
      buffer.append(SCRIPT_FUNCNAME);
      buffer.append("(");
      buffer.append(Spa50CompilerHandler.makeStringOutput(
        makeStringOutput(paramObj.getKey())));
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

  /**
   * Rebuilds the key from its backslash-separated tokens. StringTokenizer drops empty tokens, so
   * leading and repeated backslashes vanish. If the result contains hkey or HKEY, the whole key is
   * upper-cased. For example, hkey_local_machine\\Software\ becomes HKEY_LOCAL_MACHINE\SOFTWARE,
   * and an empty key gives an empty string.
   */
  private String makeStringOutput(String registryKey)  
  {
    
    StringTokenizer tokenizer = new StringTokenizer(registryKey, "\\");
    StringBuffer sTmpKey = new StringBuffer();
    
    while (tokenizer.hasMoreTokens()) {
      sTmpKey.append(tokenizer.nextToken()+"\\");
    }
    
    String key = sTmpKey.toString();
    if (key.contains("hkey") || key.contains("HKEY")) {
      key = key.toUpperCase();
    }
    // Every token was appended with a trailing backslash, so this removes the last one.
    if (key.endsWith("\\")) {
      key = key.substring(0, key.length() - 1);
    }
    return key;
  }
  
}
