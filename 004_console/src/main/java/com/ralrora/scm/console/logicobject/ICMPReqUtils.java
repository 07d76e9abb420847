/*
 * Holds the four ping choices of a radio-button group and converts between them and a pair of
 * ICMPRequest constants: a host-address match mode and an equality operator. getModeAndOperator
 * and getRdButtonStatus are inverses for the four choices. isStrNullOrEmpry is a separate helper
 * for blank text.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ICMPRequest;

public final class ICMPReqUtils{
	public static final int ICMP_PING_ANY         = 0;
	public static final int IMCP_PING_ALL         = 1;
	public static final int IMCP_NOT_PING_ANY     = 2;
	public static final int IMCP_NOT_PING_ALL     = 3;
	
	private ICMPReqUtils(){}
	
	public static boolean isStrNullOrEmpry(String str){
		// True for null, empty or whitespace-only text.
		if( str != null && str.trim().length() > 0 )
			return false;
		else
			return true;
	}
	
	public static Integer[] getModeAndOperator( int type ){
		Integer ret[] = new Integer[ 2 ];
		// An unknown type leaves both array slots null. The negated choices swap the mode:
		// not-ping-any pairs match-all with NOT_EQUAL, and not-ping-all pairs match-any with
		// NOT_EQUAL.
		switch( type ) {
			case ICMP_PING_ANY:
				ret[ 0 ] = ICMPRequest.MATCH_ANY_HOST_ADDR;
				ret[ 1 ] = ICMPRequest.EQUAL;
				break;
			case IMCP_PING_ALL:
				ret[ 0 ] = ICMPRequest.MATCH_ALL_HOST_ADDR;
				ret[ 1 ] = ICMPRequest.EQUAL;
				break;
			case IMCP_NOT_PING_ANY:
				ret[ 0 ] = ICMPRequest.MATCH_ALL_HOST_ADDR;
				ret[ 1 ] = ICMPRequest.NOT_EQUAL;
				break;
			case IMCP_NOT_PING_ALL:
				ret[ 0 ] = ICMPRequest.MATCH_ANY_HOST_ADDR;
				ret[ 1 ] = ICMPRequest.NOT_EQUAL;
				break;
		}
		return ret;
	}
	
	public static int getRdButtonStatus(Integer opera, Integer mode){
		int ret = ICMP_PING_ANY;
		
		// Null inputs, and any pair that fits none of the four combinations, fall back to
		// ICMP_PING_ANY.
		if( opera == null || mode == null )
			return ret;
		if( opera.compareTo( ICMPRequest.EQUAL ) == 0 && mode.compareTo( ICMPRequest.MATCH_ANY_HOST_ADDR ) == 0 ){
			ret = ICMP_PING_ANY;
		}
		else if( opera.compareTo( ICMPRequest.EQUAL ) == 0 && mode.compareTo( ICMPRequest.MATCH_ALL_HOST_ADDR ) == 0 ){
			ret = IMCP_PING_ALL;
		}
		else if( opera.compareTo( ICMPRequest.NOT_EQUAL ) == 0 && mode.compareTo( ICMPRequest.MATCH_ALL_HOST_ADDR ) == 0 ){
			ret = IMCP_NOT_PING_ANY;
		}
		else if( opera.compareTo( ICMPRequest.NOT_EQUAL ) == 0 && mode.compareTo( ICMPRequest.MATCH_ANY_HOST_ADDR ) == 0 ){
			ret = IMCP_NOT_PING_ALL;
		}
		return ret;
	}
}
