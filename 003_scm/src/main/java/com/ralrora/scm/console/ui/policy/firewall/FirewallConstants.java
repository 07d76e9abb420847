/*
 * Holds firewall constants shared by the policy UI: three string values for application criteria
 * and seven distinct integer codes, 0 to 6, for attribute choices covering IPv6, ICMPv6 and
 * SHA-256.
 */
package com.ralrora.scm.console.ui.policy.firewall;

public class FirewallConstants {

  public static final String APP_CRITERIA_NONE = "NONE"; 
	public static final String APP_CRITERIA_ANY = "ANY";
	public static final String APP_CRITERIA_SPECIFIC = "SPECIFIC";	

	public static final int ATTR_NONE = 0;
	public static final int IPV6ONLY = 1;
	public static final int IPV6ANDV4 = 2;
	public static final int ICMPV6ONLY = 3;
	public static final int ICMPV6ANDV4 = 4;
  public static final int SHA256ONLY = 5;
  public static final int SHA256ANDMD5 = 6;
	
	
}
