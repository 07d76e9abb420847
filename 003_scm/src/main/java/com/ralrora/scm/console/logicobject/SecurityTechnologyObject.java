/*
 * Wraps a SecurityTechnology schema object and exposes its cloud scan enable flag and threshold,
 * reading the schema default whenever the optional value is unset.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.CloudScan;
import com.ralrora.scm.common.configobject.schema.SecurityTechnology;

public class SecurityTechnologyObject extends AbstractUIObject
{

    private SecurityTechnology securityTechnology;

    public SecurityTechnologyObject()
    {
	this(new SecurityTechnology());
    }

    /**
     * Attaches an empty CloudScan when none is present, so the accessors below can dereference
     * getOptCloudScan without a null check; this changes the object that was passed in.
     */
    public SecurityTechnologyObject(SecurityTechnology securityTech)
    {
	securityTechnology = securityTech;
	if (securityTechnology.getOptCloudScan() == null)
	{
	    securityTechnology.setOptCloudScan(new CloudScan());
	}
    }

    public SecurityTechnology getSchemaObject()
    {
	return securityTechnology;
    }

    /**
     * Stores an explicit value even when it equals the default, so the getter stops falling back
     * to the default afterwards.
     */
    public void setEnabledCloudScan(boolean val)
    {
	CloudScan cloudScan = securityTechnology.getOptCloudScan();

	cloudScan.setOptEnabledCloudScan(val);
    }

    public void setCloudScanThresholdLevel(int level)
    {
	securityTechnology.getOptCloudScan().setOptCloudScanThreshold(level);
    }

    public boolean getEnabledCloudScan()
    {
	CloudScan cloudScan = securityTechnology.getOptCloudScan();
	if (cloudScan.getOptEnabledCloudScan() == null)
	{
	    return cloudScan.getDefEnabledCloudScan();
	} else
	{
	    return cloudScan.getOptEnabledCloudScan();
	}
    }

    public int getCloudScanThresholdLevel()
    {
	CloudScan cloudScan = securityTechnology.getOptCloudScan();
	if (cloudScan.getOptCloudScanThreshold() == null)
	{
	    return cloudScan.getDefCloudScanThreshold();
	} else
	{
	    return cloudScan.getOptCloudScanThreshold();
	}
    }
}
