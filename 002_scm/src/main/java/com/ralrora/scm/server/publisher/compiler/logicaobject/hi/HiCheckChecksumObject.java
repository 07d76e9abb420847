package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_FileChecksumEqualTo;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles a checksum check into CheckHiItemFileChecksum("path", "checksum", g_ObjRet).
 */
public class HiCheckChecksumObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "CheckHiItemFileChecksum";

  /**
   * The file name is quoted as a file path, then made a string. The checksum is made a string as
   * it stands.
   */
  private String compile(UnknownContent param, Object content) {
    HiParm_FileChecksumEqualTo paramObj = (HiParm_FileChecksumEqualTo) content;
    return SCRIPT_FUNCNAME + "("
        + Spa50CompilerHandler.makeStringOutput(Utility.getQuotedFilePath(paramObj.getFileName())) + COMMA
        + Spa50CompilerHandler.makeStringOutput(paramObj.getFileChecksum()) + COMMA + OBJ_RET + ")";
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
