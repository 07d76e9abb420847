package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.server.logreader.ParseException;

/**
 * AV log record with three parse entry points, one per record form. Each throws ParseException
 * when the text ends inside an escape sequence. The name getters return null until set.
 */
public interface INativeLogRecord extends IAVLogRecord {
  /**
   * Initialize the scanlog record with the data in the log record.
   *
   * @param str the log record to parse
   * @exception ParseException thrown when the string termintes in an escape sequence prematurely
   */
  public void parseVirusScanRecord(String str) throws ParseException;

  /**
   * Initialize the virus log record with the data in the log record.
   *
   * @param str the log record to parse
   * @exception ParseException thrown when the string termintes in an escape sequence prematurely
   */
  public void parseVirusLogRecord(String str) throws ParseException;

  /**
   * Initialize the log record with the data in the log record.
   *
   * @param str the log record to parse
   * @exception ParseException thrown when the string termintes in an escape sequence prematurely
   */
  public void parseNativeLogRecord(String str) throws ParseException;

  /**
   * Get the Computer Name from the record.
   *
   * @return the Computer Name or null if it hasn't been set
   */
  public String getComputerName();


  /**
   * Get the Server Group Name for the record.
   *
   * @return the Server Group Name or null if it hasn't been set
   */
  public String getServerGroupName();

  /**
   * Get the Client Group Name from the record.
   *
   * @return the Client Group Name or null if it hasn't been set
   */
  public String getClientGroupName();

  /**
   * Get the Parent Server from the record.
   *
   * @return the Parent Server or null if it hasn't been set
   */
  public String getParentServer();
}
