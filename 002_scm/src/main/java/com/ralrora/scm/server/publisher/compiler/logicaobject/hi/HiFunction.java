package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.schema.UnknownContent;

/**
 * Each implementation turns one item's XML content into one script call. These constants are
 * emitted verbatim, so changing a value changes every generated script.
 */
public interface HiFunction {
  public static final String SET_UNDEFINED = "SetUndefined()";
  public static final String OBJ_RET = "g_ObjRet";
  public static final String SAFE_COOKIE = "g_SafeCookie";
  /**
   * A two-character quoted script literal, not an empty Java string.
   */
  public static final String EMPTY_STRING = "\"\""; 
  public static final String GREATER_OR_EQUAL = "HI_CHECK_GE";
  public static final String GREAT_THAN = "HI_CHECK_G";
  public static final String LESS_OR_EQUAL = "HI_CHECK_LE";
  public static final String LESS_THAN = "HI_CHECK_L";
  public static final String EQUAL = "HI_CHECK_E";
  public static final String NOT_EQUAL = "HI_CHECK_NE";
  public static final String COMMA = ",";
  public static final String QUOTATION = "\"";
  public static final String NEWLINE = "\n";
  public static final String DELIMETER = ",\n"; //This is for format
  
  /**
   * 
   * @param unknowncontent
   * @return null if there is an error, otherwise, it returns the output script
   */
  public String compile(UnknownContent unknowncontent);

  /**
   * Maps the library's comparison codes (EQUAL 0, NOT_EQUAL 1, LESS_THAN 2, GREATER_THAN 3, shared
   * by every HiParm and criteria class) to the script constant; any other code is HI_CHECK_L, as in
   * the file checks.
   */
  public static String checkOperator(Integer op) {
    int code = op == null ? -1 : op.intValue();
    return code == 0 ? EQUAL : code == 1 ? NOT_EQUAL : code == 3 ? GREAT_THAN : LESS_THAN;
  }
}
