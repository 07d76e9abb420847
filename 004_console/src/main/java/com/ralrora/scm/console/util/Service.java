/*
 * Holds shared constants: string identifiers for each service kind, integer codes for kinds of
 * range, and integer codes for packet direction.
 */
package com.ralrora.scm.console.util;

public interface Service {

	  public static final String SERVICE_RAWIP  = "RawIP";
	  public static final String SERVICE_RAWICMP  = "RawIcmp";
	  public static final String SERVICE_RAWUDP  = "RawUdp";
	  public static final String SERVICE_RAWTCP  = "RawTcp";
	  public static final String SERVICE_PORTSCAN   = "PortScan";
	  public static final String SERVICE_PRESET    = "Preset";

	  /**
	   * Because this is null, compare it with ==, since calling equals on it throws
	   * NullPointerException.
	   */
	  public static final String SERVICE_NONE  = null;

	  public static final int UNKNOWN_RANGE = -1;
	  public static final int REMOTE_RANGE = 1;
	  public static final int LOCAL_RANGE = 2;
	  public static final int CUSTOMR_RANGE = 3;
	  public static final int CUSTOML_RANGE = 4;
	  public static final int PROTOCOL_RANGE = 5;
	  public static final int ICMP_RANGE = 6;

	  public static final int OUTGOING = 0;
	  public static final int INCOMING = 1;
	  public static final int ANY = 2;
	  /**
	   * Has the same value as ANY, so an int of 2 matches both constants.
	   */
	  public static final int incomingPacket = 2;

}
