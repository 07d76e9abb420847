/*
 * Command name strings, result-file markers, and numeric state and source-type codes, all held as
 * public static final fields in a class that has no other members.
 */
package com.ralrora.scm.common.action;

public class CommandConstants {

  /**
   * Each command constant's value matches its field name exactly, including case and underscores.
   * For example, Update_ScanNow_Full holds "Update_ScanNow_Full", and each Update_ variant is the
   * matching ScanNow name with "Update_" prefixed.
   */
  public static final String ScanNow = "ScanNow";
  public static final String Update_ScanNow = "Update_ScanNow";
  public static final String PowerEraser = "PowerEraser";
  public static final String Update_Now = "Update_Now";
  public static final String ScanNow_Full = "ScanNow_Full";
  public static final String ScanNow_Quick = "ScanNow_Quick";
  public static final String ScanNow_Custom = "ScanNow_Custom";
  public static final String Update_ScanNow_Full = "Update_ScanNow_Full";
  public static final String Update_ScanNow_Quick = "Update_ScanNow_Quick";
  public static final String Update_ScanNow_Custom = "Update_ScanNow_Custom";
  public static final String CancelScan = "CancelScan";
  public static final String Reboot = "Reboot";
  public static final String ApOn = "ApOn";
  public static final String ApOff = "ApOff";
  public static final String FwOn = "FwOn";
  public static final String FwOff = "FwOff";
  public static final String DeleteQuarantine = "DeleteQuarantine";
  public static final String ScanNow_PowerEraser = "ScanNow_PowerEraser";
  public static final String ScanNow_PowerEraserRootkit = "ScanNow_PowerEraserRootkit";
  public static final String Collect_FileFingerprintList = "Collect_FileFingerprintList";
  public static final String Get_File = "Get_File";
  public static final String Collect_ATPBaselineList = "Collect_ATPBaselineList";
  public static final String ScanNow_EvidenceOfCompromise = "ScanNow_EvidenceOfCompromise";
  public static final int STATE_ID_SUCCESS = 3;
  public static final int SUB_STATE_ID_SERVER_SIDE_RESULT_FILE_VALIDATION_FAILED = 146;
  public static final String EOC_FILE_SCHEMA = "eoc.xsd";
  /**
   * The schema constant is a bare file name with no directory. The start tag ends in a space
   * rather than '>', so it matches an opening EOC element followed by attributes, such as "<EOC
   * version=...", but not a bare "<EOC>".
   */
  public static final String RESULT_START_TAG = "<EOC ";
  public static final String RESULT_END_TAG = "</EOC>";
  public static final String ScanNow_PowerEraserRemediation = "ScanNow_PowerEraserRemediation";
  public static final String ScanNow_PowerEraserUndo = "ScanNow_PowerEraserUndo";
  public static final String DaOn = "DaOn";
  public static final String DaOff = "DaOff";
  /**
   * Source-type codes run from 1 to 3, and no zero value is defined here.
   */
  public static final int COMMAND_SOURCE_TYPE_SEPM_CONSOLE = 1;
  public static final int COMMAND_SOURCE_TYPE_WEB_SERVICE = 2;
  public static final int COMMAND_SOURCE_TYPE_SPC_WEB_SERVICE = 3;

}
