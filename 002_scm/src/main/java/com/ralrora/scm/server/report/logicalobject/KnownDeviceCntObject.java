/*
 * Mutable record of one computer's name, numeric IP and count of known devices.
 */
package com.ralrora.scm.server.report.logicalobject;

public class KnownDeviceCntObject
{
    /**
     * These fields have package access, so classes in this package can read them without the
     * getters; the IP is read back through getComputerIp1.
     */
    String computerName;
    long   computerIp;
    int    knownDeviceCnt;

    public void setComputerName(String computerName)
    {
        this.computerName = computerName;
    }

    public void setComputerIp(long computerIp1)
    {
        this.computerIp = computerIp1;
    }

    public void setKnownDeviceCnt(int knownDeviceCnt)
    {
        this.knownDeviceCnt = knownDeviceCnt;
    }
    
    public String getComputerName()
    {
        return computerName;
    }

    public long getComputerIp1()
    {
        return computerIp;
    }

    public int getKnownDeviceCnt()
    {
        return knownDeviceCnt;
    }
}
