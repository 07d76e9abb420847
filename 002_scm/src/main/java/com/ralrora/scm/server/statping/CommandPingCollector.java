/*
 * Singleton collector that turns queued CommandInfo work items into AGENT_COMMAND_INFORMATION ping
 * data and merges it into its inherited data set. StatPingManager offers each queued item to its
 * registered collectors in order and stops at the first one that returns true.
 */
package com.ralrora.scm.server.statping;

import com.ralrora.scm.common.statping.AbstractPings;
import com.ralrora.scm.common.statping.PingData;
import com.ralrora.scm.common.statping.PingType;
import com.ralrora.scm.server.statping.beans.command.CommandInfo;

public class CommandPingCollector extends AbstractPings
{

    private static final long serialVersionUID = 2876878344784942860L;

    private static CommandPingCollector instance = new CommandPingCollector();

    private CommandPingCollector()
    {
    }

    public static CommandPingCollector getInstance()
    {
        return instance;
    }

    @Override
    public boolean digestWorkItem(Object workItem)
    {
        if (workItem instanceof CommandInfo)
        {
            return captureUIData((CommandInfo) workItem);
        }

        return false;
    }

    public boolean captureUIData(CommandInfo command)
    {

        // An invalid command is dropped without recording anything, but the method still returns
        // true, so the item counts as consumed and later collectors never see it.
        if (command.isValid())
        {

            PingData pingData = PingData.newInstance(PingType.AGENT_COMMAND_INFORMATION);
            command.generatePingRequest(pingData);

            mergeData(pingData);

        }

        return true;
    }

}
