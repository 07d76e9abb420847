/*
 * Converts between integer status codes and constants, and parses text given either as a decimal
 * code or as a constant name.
 */
package com.ralrora.scm.util;

import java.util.HashMap;
import java.util.Map;

public enum TechStatus {

	OFF_AGAINST_POLICY(0),
	ON(1),
	NOT_INSTALLED(2),
	OFF_BY_POLICY(3),
	MALFUNCTION(4),
	OFF_BY_LICENSING_POLICY(5),	
	NO_STATUS_REPORTED(0x7f);
	
	private final int value;
	private TechStatus(int value) {
		this.value = value;
	}
	
	/**
	 * Filled once at class load from every constant; the codes are distinct, so each key holds one
	 * constant.
	 */
	private static Map<Integer,TechStatus> map = new HashMap<Integer,TechStatus>();
	static {
		for(TechStatus techStatus : TechStatus.values()) {
			map.put(techStatus.getValue(), techStatus);
		}
	}
	
	public static TechStatus valueOf(int value) { 
		// Returns null for a code with no constant, such as 6.
		return map.get(value);
	}
	
	public int getValue() {
		return value;
	}
	
	public static TechStatus parse(String strStatus) throws IllegalArgumentException
	{
		TechStatus status = null;
		
		if(StringUtilities.isEmpty(strStatus))
		{
			throw new IllegalArgumentException("Argument is null");
		}
		
		try
		{
			// "127" parses to 0x7f and gives NO_STATUS_REPORTED, while "9" finds no entry and
			// throws.
			status = valueOf(Integer.parseInt(strStatus));
			if(status == null) {
				throw new IllegalArgumentException("Unexpected value: '" + strStatus + "'");
			}
		}
		catch(NumberFormatException e)
		{
			// Non-numeric text such as "ON" is looked up as a constant name, and an unknown name
			// throws IllegalArgumentException, so parse never returns null.
			status = TechStatus.valueOf(strStatus);
		}
		
		return status;
	}
}
