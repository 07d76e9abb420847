package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.server.logreader.ParseException;

public interface ISecurityLogRecord extends IAVLogRecord {
  /**
   * Initialize the log record with the data in the log record.
   *
   * @param str the log record to parse
   * @exception ParseException thrown when the string termintes in an escape sequence prematurely
   */
  public void parseSEPLogRecord(String str) throws ParseException;

  /**
   * Identifiers are returned as strings.
   */
  public String getDomainID();
  public String getGroupID();
  public String getServerID();
  public String getComputerID();
  public String getSiteID();

}
