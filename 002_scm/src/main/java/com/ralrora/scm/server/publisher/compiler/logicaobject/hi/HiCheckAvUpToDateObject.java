package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_CheckAvUpToDate;
import com.ralrora.scm.hi.library.AvSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AvSignatureDateCriteria;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Compiles CheckAvUpToDate into CheckAvUpToDate("type", age and date criteria, g_ObjRet); the
 * criteria arguments are built by signatureCriteria, which the enforcement object shares.
 */
public class HiCheckAvUpToDateObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "CheckAvUpToDate";

  /**
   * The content must be HiParm_CheckAvUpToDate. The type is converted before quoting, and the six
   * criteria arguments follow it.
   */
  private String compile(UnknownContent param, Object content) {
    HiParm_CheckAvUpToDate paramObj = (HiParm_CheckAvUpToDate) content;
    String type = paramObj.getOptAvTypeString();
    return SCRIPT_FUNCNAME + "(" + (type == null ? "\"AV_ANY\"" : Spa50CompilerHandler.makeStringOutput(Spa50CompilerHandler.convertAVTypeToScriptValue(type))) + COMMA
        + signatureCriteria(paramObj.getOptAvSignatureAgeCriteria(), paramObj.getOptAvSignatureDateCriteria())
        + COMMA + OBJ_RET + ")";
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

  /**
   * Signature age and date criteria as six arguments: age enabled, age in whole days, HI_CHECK_x,
   * date enabled, date in milliseconds (plus the time of day when set), HI_CHECK_x. A missing or
   * disabled criterion passes false with neutral values.
   */
  static String signatureCriteria(AvSignatureAgeCriteria age, AvSignatureDateCriteria date) {
    StringBuffer buffer = new StringBuffer();
    // A null enable counts as enabled. Only an explicit false gives the neutral values.
    if (age != null && !Boolean.FALSE.equals(age.getOptEnable())) {
      // Age is taken as seconds and cut to whole days: 172800 gives 2 and 100000 gives 1. A
      // missing value gives 0.
      long seconds = age.getAgeValue() == null ? 0 : age.getAgeValue().longValue();
      buffer.append("true, " + (seconds / 24 / 60 / 60) + COMMA + HiFunction.checkOperator(age.getAgeOperator()) + COMMA);
    }
    else {
      buffer.append("false, 0, " + EQUAL + COMMA);
    }
    if (date != null && !Boolean.FALSE.equals(date.getOptEnable())) {
      // Date and optional time are added together, each missing part counting as 0.
      long millis = (date.getDateValue() == null ? 0 : date.getDateValue().longValue())
          + (date.getOptTimeValue() == null ? 0 : date.getOptTimeValue().longValue());
      buffer.append("true, " + millis + COMMA + HiFunction.checkOperator(date.getDateOperator()));
    }
    else {
      buffer.append("false, 0, " + EQUAL);
    }
    return buffer.toString();
  }
}
