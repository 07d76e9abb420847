/*
 * Non-singleton hit counter. Callers build their own instance, count hits with increasePing and
 * queue it as a work item, and the instance registered with StatPingManager absorbs each queued
 * ServerTaskHits by merging its data set.
 */
package com.ralrora.scm.server.statping;

import com.ralrora.scm.common.statping.AbstractPings;
import com.ralrora.scm.common.statping.PingType;

public class ServerTaskHits extends AbstractPings
{

    private static final long serialVersionUID = -5195134593368918981L;

    private ServerTaskHits()
    {
    }

    /**
     * Each call returns a separate counter with its own data set.
     */
    public static ServerTaskHits newInstance()
    {
        return new ServerTaskHits();
    }

    @Override
    public boolean digestWorkItem(Object workItem)
    {
        if (workItem instanceof ServerTaskHits)
        {
            ServerTaskHits th = (ServerTaskHits) workItem;
            mergeData(th.getDataSet());
            return true;
        }
        else
        {
            return false;
        }
    }

    public void increasePing(PingType pingType, int subModuleId)
    {
        increase(pingType, subModuleId);
    }
}
