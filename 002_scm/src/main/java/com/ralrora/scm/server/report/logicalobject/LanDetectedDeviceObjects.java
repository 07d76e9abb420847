/*
 * Mutable per-computer record of LAN device detection: the computer's name and numeric IP, the
 * known and unknown device counts, and the list of unknown devices.
 */
package com.ralrora.scm.server.report.logicalobject;

import java.util.ArrayList;

public class LanDetectedDeviceObjects
{
    private String computerName;
    private long   computerIp;
    /**
     * Both counts start at 0 and are set independently of the device list, so nothing here keeps
     * unKnownDeviceCnt equal to that list's size.
     */
    private int    knownDeviceCnt = 0;
    private int    unKnownDeviceCnt = 0;
    /**
     * Null until setUnkownDevices is called; the list is stored and returned by reference, not
     * copied.
     */
    private ArrayList<DeviceObject> unkownDevices;
    
    public void setComputerIp(long computerIp)
    {
        this.computerIp = computerIp;
    }
    
    public void setComputerName(String computerName)
    {
        this.computerName = computerName;
    }

    public void setKnownDeviceCnt(int knownDeviceCnt)
    {
        this.knownDeviceCnt = knownDeviceCnt;
    }

    public void setUnKnownDeviceCnt(int unKnownDeviceCnt)
    {
        this.unKnownDeviceCnt = unKnownDeviceCnt;
    }

    public void setUnkownDevices(ArrayList<DeviceObject> unkownDevices)
    {
        this.unkownDevices = unkownDevices;
    }

    public long getComputerIp()
    {
        return computerIp;
    }

    public String getComputerName()
    {
        return computerName;
    }

    public int getKnownDeviceCnt()
    {
        return knownDeviceCnt;
    }

    public int getUnKnownDeviceCnt()
    {
        return unKnownDeviceCnt;
    }

    public ArrayList<DeviceObject> getUnKnownDevices()
    {
        return unkownDevices;
    }
}
