/*
 * Security log event codes as plain int constants. Interface fields are implicitly public static
 * final, so any class implementing this interface can use them without qualification.
 */
package com.ralrora.scm.common.action;

public interface AgentSecurityEventConstants {

  int TSLOG_SEC_INVALID_TRAFFIC_BY_RULE = 201;
  int TSLOG_SEC_PORT_SCANNING = 202;
  int TSLOG_SEC_DOS_DETECTED = 203;
  int TSLOG_SEC_TROJAN_DETECTED = 204;
  int TSLOG_SEC_EXEC_FILE_CHANGED = 205;
  int TSLOG_SEC_INTRUSION_DETECTED = 206;
  int TSLOG_SEC_ATTACKER_SEAL = 207;
  int TSLOG_SEC_MAC_SPOOFING = 208;
  int TSLOG_SEC_NO_AV = 209;
  int TSLOG_SEC_AV = 210;
  int TSLOG_SEC_ATTACK_SEAL_FINISHED = 211;

  /**
   * The numbering jumps from 211 to 216, so codes 212 to 215 are not assigned here. Any new code
   * should avoid every value already listed so that each event stays unique.
   */
  int TSLOG_SEC_EXEC_FILE_CHANGE_DETECTED = 216;
  int TSLOG_SEC_EXEC_FILE_CHANG_ACCEPTED = 217;
  int TSLOG_SEC_EXEC_FILE_CHANGE_DENIED = 218;
  int TSLOG_SEC_ACTIVERESPONSE_CANCELLED = 219;

  int TSLOG_SEC_APPLICATION_HIJACKING = 220;

  int TSLOG_ID_SEC_AV_IGNORED = 221;

  int TSLOG_ID_SEC_AV_MSG = 237;

  int TSLOG_ID_SEC_DEVMAN_MSG = 238;

  // Logs for SysGuard
  int TSLOG_ID_SEC_SYSGUARD_LOG = 239;

  int TSLOG_ID_SEC_SYSFER_EXCEPTION = 240;
}
