package com.ralrora.scm.server.statping.beans.command;

import com.ralrora.scm.common.statping.PingData;

/**
 * One command that an administrator sent to agents, as the usage statistics record it: the
 * module and sub-module (the command), where it was sent from and to, and its option (scan type
 * or restart method).
 */
public class CommandInfo
{
    /**
     * Stays 0 until setModuleId; it plays no part in isValid or in the ping request.
     */
    private int moduleId;

    private Integer subModuleId;

    private final String source;

    private final String target;

    private String options;

    public CommandInfo(Integer subModuleId, String source, String target)
    {
        this.subModuleId = subModuleId;
        this.source = source;
        this.target = target;
    }

    public int getModuleId()
    {
        return moduleId;
    }

    public void setModuleId(int moduleId)
    {
        this.moduleId = moduleId;
    }

    public Integer getSubModuleId()
    {
        return subModuleId;
    }

    public void setSubModuleId(Integer subModuleId)
    {
        this.subModuleId = subModuleId;
    }

    public String getSource()
    {
        return source;
    }

    public String getTarget()
    {
        return target;
    }

    public String getOptions()
    {
        return options;
    }

    public void setOptions(String options)
    {
        this.options = options;
    }

    /**
     * A command is recorded only when it is a known sub-module.
     */
    public boolean isValid()
    {
        // A null, zero or negative sub-module is not recorded.
        return subModuleId != null && subModuleId.intValue() > 0;
    }

    /**
     * Adds this command as a new request of its sub-module to the ping data.
     */
    public void generatePingRequest(PingData pingData)
    {
        // Call this only when isValid holds; a null sub-module throws NullPointerException on
        // unboxing. Source and Target are put even when null, but Options only when set.
        pingData.newPingRequest(subModuleId.intValue());
        pingData.put("Source", source);
        pingData.put("Target", target);
        if (options != null)
        {
            pingData.put("Options", options);
        }
    }

    @Override
    public String toString()
    {
        return "CommandInfo[module=" + moduleId + ", subModule=" + subModuleId + ", source=" + source + ", target="
               + target + ", options=" + options + "]";
    }
}
