/*
 * Defines the three numeric scales used by the privilege data classes: admin privilege, minimum
 * access rights and sub-permission category. Each constant carries an int that is read through
 * getValue.
 */
package com.ralrora.scm.server.security.requestauthorization;

/**
 * This class defines privilege and access rights levels supported in SEPM.
 * The access rights define the minimum access rights required to perform
 * a specific operation
 */
public class PrivilegeLevel
{
    public static enum Privilege 
    {
    	NOT_APPLICABLE(0), 
    	/**
    	 * Each admin level is a distinct single bit, from 0x10 (16) for SYS_ADMIN down to 0x01
    	 * (1). NOT_APPLICABLE is 0, the default privilege in the data classes.
    	 */
    	SYS_ADMIN(0x00000010), 
    	DOMAIN_ADMIN(0x00000008),
    	DOMAIN_ADMIN_WITH_RIGHTS(0x00000004),
    	LIMITED_ADMIN(0x00000002),
    	LIMITED_ADMIN_WITH_RIGHTS(0x00000001);

    	private int privilegeValue = 0;
    	
    	private Privilege(int privValue)
    	{
    		this.privilegeValue = privValue;
    	}
  
    	public int getValue()
    	{
    		return privilegeValue;
    	}
    }
    
    public  static enum MinimumAccessRights 
    {
    	NOT_APPLICABLE(0),
    	READ_ACCESS(1), 
    	CUSTOM_ACCESS(2),
    	FULL_ACCESS(4),
    	COMBINED_ACCESS(5),
    	/**
    	 * The values skip 3, so getValue does not match the ordinal.
    	 */
    	EXCLUSIVE_ACCESS(6);
    	
    	MinimumAccessRights(int minAccessRights)
    	{
    		this.minAccessRights = minAccessRights;
    	}
  
    	public int getValue()
    	{
    		return minAccessRights;
    	}
    	
    	private int minAccessRights;
    }
    
	public enum SubPermissionCategory
	{		
		NOT_APPLICABLE(0),
		DB_PERMISSION(1),
		GROUP_PERMISSION(2),
		SERVER_PERMISSION(3),
		POLICY_PERMISSION(4),
		DB_OR_SERVER_OR_ENFORCER_GROUP_PERMISSION(5),
		ENFORCER_GROUP_PERMISSION(6);
		
		private int subPermissionCategory;
		
		SubPermissionCategory(int value)
		{
			this.subPermissionCategory = value;
		}
		
		public int getValue()
		{
			return this.subPermissionCategory;
		}
	}
    
    
}
