package com.ralrora.scm.console.ui.policy.hi.logicobject;

/**
 * This class holds the antivirus infected status check setting: whether the check that the
 * client's antivirus reports no infection is enabled. It is off until set.
 */
public class AVInfectedStatusObject
{
    private boolean enableInfected;

    public AVInfectedStatusObject()
    {
    }

    public boolean isEnableInfected()
    {
        return enableInfected;
    }

    public void setEnableInfected(boolean enableInfected)
    {
        this.enableInfected = enableInfected;
    }

    /**
     * A null argument gives false. equals(Object) checks the type and then delegates here.
     */
    public boolean equals(AVInfectedStatusObject other)
    {
        return other != null && enableInfected == other.enableInfected;
    }

    @Override
    public boolean equals(Object obj)
    {
        return (obj instanceof AVInfectedStatusObject) && equals((AVInfectedStatusObject) obj);
    }

    @Override
    public int hashCode()
    {
        // Only the flag takes part in equals, so equal objects hash the same: 1 when enabled, 0
        // when not.
        return enableInfected ? 1 : 0;
    }
}
