/*
 * Read-only summary of computer, user and agent counts plus a list of per-computer details, all
 * fixed at construction because no setters exist.
 */
package com.ralrora.scm.server.report.logicalobject;

import java.util.ArrayList;

public class ComputerUserInfoObject
{
    private int computerNum;
    private int userNum;
    private int agentCnt;
    private ArrayList<ComputerInfoObject> computerInfoList;

    public ComputerUserInfoObject(int computerNum, int userNum, int agentCnt, ArrayList<ComputerInfoObject> computerInfoList)
    {
        this.computerNum = computerNum;
        this.userNum = userNum;
        this.agentCnt = agentCnt;
        // The list is kept by reference and getComputerInfo returns it as is; the three counts are
        // never checked against its size.
        this.computerInfoList = computerInfoList;
    }

    public int getComputerNum()
    {
        return computerNum;
    }

    public int getUserNum()
    {
        return userNum;
    }

    public int getAgentCnt()
    {
        return agentCnt;
    }

    public ArrayList<ComputerInfoObject> getComputerInfo()
    {
        return computerInfoList;
    }
}
