/*
 * Plain holder for an agent's name, type and version strings, filled through setters and read back
 * through getters; every field stays null until its setter is called.
 */
package com.ralrora.scm.server.report.logicalobject;

public class AgentObject
{
    private String agentName;
    private String agentType;
    private String agentVersion;

    public void setAgentName(String agentName)
    {
       this.agentName = agentName;
    }
    public void setAgentType(String agentType)
    {
        this.agentType = agentType;
    }
    public void setAgetnVersion(String agentVersion)
    {
        this.agentVersion = agentVersion;
    }
    public String getAgentName()
    {
        return agentName;
    }
    public String getAgentType()
    {
        return agentType;
    }
    public String getAgentVersion()
    {
        return agentVersion;
    }
}
