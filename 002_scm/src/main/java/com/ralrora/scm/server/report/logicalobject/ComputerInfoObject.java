/*
 * Mutable holder for one computer's report data: its name, processor type, count and clock, memory
 * size, OS type, user names and IP. Processor and memory values are kept as unparsed strings, and
 * the IP as a long that stays 0 until setComputerIp is called.
 */
package com.ralrora.scm.server.report.logicalobject;

import java.util.Vector;

public class ComputerInfoObject
{
    private String computerName;
    private String processorType;
    private String processorNumber;
    private String processorClock;
    private String memorySize;
    /**
     * The setter stores the caller's Vector itself and the getter returns that same Vector, so
     * later changes made on either side show up in this object.
     */
    private Vector<String> userName;
    private String osType;
    /**
     * Held as a numeric long; nothing in this class converts it to or from dotted text.
     */
    private long computerIp;

    public void setComputerIp(long computerIp)
    {
        this.computerIp = computerIp;
    }
    
    public void setComputerName(String computerName)
    {
        this.computerName = computerName;
    }

    public void setProcessorType(String processorType)
    {
        this.processorType = processorType;
    }

    public void setProcessorNumber(String processorNumber)
    {
        this.processorNumber = processorNumber;
    }

    public void setProcessorClock(String processorClock)
    {
        this.processorClock = processorClock;
    }

    public void setMemorySize(String memorySize)
    {
        this.memorySize = memorySize;
    }

    public void setUserName(Vector<String> userName)
    {
        this.userName = userName;
    }

    public void setOsType(String osType)
    {
        this.osType = osType;
    }

    public String getComputerName()
    {
        return computerName;
    }

    public String getProcessorType()
    {
        return processorType;
    }

    public String getProcessorNumber()
    {
        return processorNumber;
    }

    public String getProcessorClock()
    {
        return processorClock;
    }

    public String getMemorySize()
    {
        return memorySize;
    }

    public Vector<String> getUserName()
    {
        return userName;
    }

    public String getOsType()
    {
        return osType;
    }

    public long getComputerIp()
    {
        return computerIp;
    }
}
