package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_CheckOSLanguage;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles an OS language check into CheckOSLanguage(new Array(0x409, ...)). The language mask is
 * the hexadecimal range form the console writes (OSObject), expanded to its language ids, as the
 * OS check expands its mask; an empty mask gives an empty array.
 */
public class HiCheckOSLanguageObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "CheckOSLanguage";

  private String compile(UnknownContent param, Object content) throws ValidationException {
    String mask = ((HiParm_CheckOSLanguage) content).getLanguageMask();
    StringBuffer ids = new StringBuffer();
    try {
      // A null or whitespace-only mask skips expansion and gives new Array().
      if (mask != null && mask.trim().length() > 0) {
        for (Integer id : new IntegerSet(mask, 0x10).toList()) {
          // Each id is written in hex with a 0x prefix, comma-separated: 1033 becomes 0x409.
          ids.append(ids.length() > 0 ? COMMA : "").append("0x").append(Integer.toHexString(id.intValue()));
        }
      }
    }
    catch (BadFormatException e) {
      // Rethrown as ValidationException so that the public compile logs it and returns null.
      throw new ValidationException(e.getMessage());
    }
    return SCRIPT_FUNCNAME + "(new Array(" + ids + "))";
  }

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
