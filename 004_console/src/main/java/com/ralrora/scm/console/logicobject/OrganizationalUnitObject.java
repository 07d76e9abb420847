/*
 * Presents a directory organizational unit as a tree item, exposing its GUID, path, name and
 * domain. The no-argument constructor leaves the unit null, and every accessor dereferences it, so
 * callers need the wrapping constructor before using them.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.rpc.OrganizationalUnit;

public class OrganizationalUnitObject extends AbstractUIObject implements
		TreeItem  
{
	OrganizationalUnit _ou = null;
	public OrganizationalUnitObject()
	{
		_ou = null;
	}
    
	public  OrganizationalUnitObject(OrganizationalUnit ou)
	{
		_ou = ou;
	}

	public OrganizationalUnit getOrganizationalUnit()
	{
		return _ou;
	}
	
	public String getGuid()
	{
		// Returns "" for a missing GUID, whereas getId returns the raw value, which may be null.
		String guid = _ou.getOptGuid();
		return guid == null ? "" : guid;
	}
    
	public void setGuid(String guid)
	{
		_ou.setOptGuid(guid);
	}

	public int getItemType()
	{
		return 11;
	}
	
    public String getADsPath()
    {
    	String description = _ou.getOptADsPath();
    	return description == null ? "" : description;
    }
    
    public void setADsPath(String value)
    {
    	_ou.setOptADsPath(value);
    }
    
	public String getId()
	{
		return _ou.getOptGuid();
	}

	public String getName()
	{
		return _ou.getOptName();
	}
	public String toString()
	{
		return _ou.getOptName();
	}
	
	public String getDomain()
	{
		return _ou.getOptDomainName() ;
	}

}
