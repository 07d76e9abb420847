/*
 * Holds the count of user-initiated scans for a ping report. A value of -1 marks the count as
 * never set, and isNull reports that state.
 */
package com.ralrora.scm.server.statping.beans;

public class ScanInformationTO extends PingTO
{
    private static final long serialVersionUID = 4677468318183465787L;

    /**
     * -1 is the unset mark. Any other value set later, including 0, makes isNull return false.
     */
    private int numberOfUserInitiaedScans = -1;


    public ScanInformationTO()
    {
    }

    @Override
    public boolean isNull()
    {
        return numberOfUserInitiaedScans == -1;
    }

    public int getNumberOfUserInitiaedScans()
    {
        return numberOfUserInitiaedScans;
    }

    public void setNumberOfUserInitiaedScans(int numberOfUserInitiaedScans)
    {
        this.numberOfUserInitiaedScans = numberOfUserInitiaedScans;
    }
}
