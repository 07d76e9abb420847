package com.ralrora.scm.server.statping;

import com.ralrora.scm.common.statping.AbstractPings;
import com.ralrora.scm.common.statping.IStatPingManager;
import com.ralrora.scm.common.statping.PingData;
import com.ralrora.scm.common.statping.PingType;
import com.ralrora.scm.server.statping.util.PingLogger;
import com.ralrora.scm.util.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 *
 * <p>
 * Make sure to use this class as a singleton or ensure only one instance is initialized.
 * </p>
 */
public class PeriodicStats extends AbstractPings
{

    private static final long serialVersionUID = -8023398020659549390L;

    /**
     * Set only when this instance is queued as its own work item. clearPings resets it.
     */
    boolean bSendStat = false;

    private static PeriodicStats instance = new PeriodicStats();

    /**
     * A default constructor that creates a new instance of PeriodicStats class.
     */
    private PeriodicStats()
    {

    }

    /**
     * @return a static instance of a singleton.
     */
    public static PeriodicStats getInstance()
    {
        return instance;
    }

    /**
     * Resets the send flag and clears the collected data.
     */
    @Override
    public void clearPings()
    {
        bSendStat = false;
        super.clearPings();
    }

    /**
     * Marks the stats for sending when this instance itself is queued as a work item.
     */
    @Override
    public boolean digestWorkItem(Object workItem)
    {
        if (workItem == this)
        {
            bSendStat = true;
            return true;
        }
        return false;
    }

    /**
     * Data is submitted only after a digestWorkItem call with this instance has set the flag.
     */
    protected boolean canSubmitPing()
    {
        return bSendStat;
    }

    protected boolean isPingLimited()
    {
        return false;
    }

    protected void populateData()
    {
        // Only ping types that are both local and license-allowed are built.
        Collection<PingType> targetTypes = CollectionUtils.intersection(PingType.getAllLocalPings(),
                getAllLicenseAllowedPingTypes(StatPingManager.getInstance()));
        ArrayList<PingType> sortedTypes = sort(targetTypes);

        logger.logFinestMessage("Inside PeriodicStats populate data.");

        for (PingType type : sortedTypes)
        {
            // Each type is built in its own try, so a failure for one type is logged and the
            // remaining types are still merged.
            try
            {
                logger.logFinestMessage("Inside PeriodicStats populate data. type" + type);
                PingData pingData = StatPingDataManager.getInstance().buildPingData(type);
                mergeData(pingData);
            }
            catch (PingDataNullException ne)
            {
                PingLogger.logWarnMessage(ne.getMessage());
            }
            catch (PingDataValidationException fe)
            {
                PingLogger.logException(fe);
            }
            catch (Throwable t)
            {
                PingLogger.logException(t);
            }
        }
    }

    /**
     * Clears any previously collected data before the submit process runs.
     *
     * @param sp
     *            The StatPingManager.
     * @param sBaseUrl
     *            The correctly formatted baseUrl
     * @param limit
     * @throws IOException
     */
    @Override
    public void submitPings(IStatPingManager sp, String sBaseUrl, int limit) throws IOException
    {
        // super.clearPings is called rather than clearPings, so bSendStat stays set for the submit
        // that follows.
        if (this.dataSet.size() > 0)
        {
            super.clearPings();
        }
        logger.logFinestMessage("Inside PeriodicStats submitPings.");
        super.submitPings(sp, sBaseUrl, limit);
    }

    /**
     * Orders types so that each dependOn chain comes before its dependent, dropping duplicates.
     * For example, [B, A] with B depending on A gives [A, B]. A dependency outside the input is
     * still added.
     */
    static ArrayList<PingType> sort(Collection<PingType> types)
    {
        ArrayList<PingType> result = new ArrayList<PingType>();
        for (PingType type : types)
        {
            add(result, type, 0, types.size());
        }
        return result;
    }

    private static void add(ArrayList<PingType> target, PingType object, int loopCount, int limit)
    {
        PingType dependency = object.dependOn();
        // loopCount is capped at the input size, so a cyclic dependOn chain stops recursing
        // instead of overflowing the stack.
        if (dependency != null && ++loopCount <= limit)
        {
            add(target, dependency, loopCount, limit);
        }
        addIfNew(target, object);
    }

    private static void addIfNew(ArrayList<PingType> target, PingType object)
    {
        if (!target.contains(object))
        {
            target.add(object);
        }
    }
}
