package com.ralrora.scm.server.statping;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.configobject.schema.TelemetryMetadata;
import com.ralrora.scm.common.i18n.LocaleManipulationUtility;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.statping.BasePings;
import com.ralrora.scm.common.statping.IStatPingManager;
import com.ralrora.scm.common.statping.PingData;
import com.ralrora.scm.common.statping.TaskHits;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.statping.beans.Rule;
import com.ralrora.scm.server.statping.beans.Server;
import com.ralrora.scm.server.statping.util.PingLogger;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadLocalRandom;

/**
 * <p>
 * Use the shared instance of this class so that only a single set of the BasePings instances gets triggered.
 * </p>
 * <p>
 * Please check the setting of 'scm.statping.debug' property to see if you need to log any debug statistics.
 * </p>
 * <p>
 * Responsibility:
 * <ol>
 * <li>StatPing settings refresh</li>
 * <li>Work item dispatch to the registered ping collectors</li>
 * <li>Submit the ping collectors' information to the statping servers</li>
 * </ol>
 * </p>
 */
public class StatPingManager implements IStatPingManager
{

    private static final boolean debugMode = ScmProperties.getBoolean("scm.statping.debug", false);

    private static final int WORK_QUEUE_LIMIT = 30;

    public static final int submissionLimit = ScmProperties.getInt("scm.statping.submissionlimit", 30);

    private StatPingSettings sps = null;

    private boolean enabled = false;

    private Boolean mIsSBProduct = null;

    private Boolean mIsSnacOnlyProduct = null;

    private static final String PING_URL_PARAM = "?language={0}&product={1}&version={2}&os={3}&MID={4}";

    private final ArrayList<BasePings> registeredPings = new ArrayList<BasePings>();

    private final Queue<Object> workQueue = new ConcurrentLinkedQueue<Object>();

    /**
     * Must stay declared after debugMode and submissionLimit: static fields initialize in textual
     * order, and the constructor reads both.
     */
    private static StatPingManager instance = new StatPingManager();

    private StatPingManager()
    {
        PingLogger.logFineMessage("Debug mode: " + String.valueOf(isDebugOn()));

        // Enabled state is read before settings are loaded. queueWorkItem drops items until both
        // sps and the enabled flag are set.
        refreshEnabledStatus();

        checkAndRefreshSetting(); // to ensure that we have the settings on start-up.

        PingData.setSubmissionThreshold(submissionLimit);
        // Registration order is the order in which consumeWorkItems offers each work item. The
        // first collector that returns true ends the search, so a collector that claims an item
        // hides it from the collectors after it.
        registerPings(TaskHits.getInstance());
        registerPings(ServerTaskHits.newInstance());
        registerPings(ReportProcessingTime.getInstance());
        registerPings(PeriodicStats.getInstance());
        registerPings(RMMPing.getInstance());
        registerPings(CommandPingCollector.getInstance());
    }

    /**
     * @return a static instance of a singleton.
     */
    public static StatPingManager getInstance()
    {
        return instance;
    }

    /**
     * Register the pings to be used in the StatPingManager's lifecycle. You will need to register the pingCollators in
     * the order needed to operate correctly. Otherwise, pings will not be added properly.
     *
     * @param pings
     */
    public void registerPings(BasePings pings)
    {
        registeredPings.add(pings);
        PingLogger.logFineMessage("Registered: " + pings.getClass().getCanonicalName());
    }

    public void sendUrlRequest(String strHttpsUrl) throws IOException
    {
        StatPingCommunicator.sendUrl(strHttpsUrl);
    }

    /**
     * Get the Release Version Param string in the following format:
     * <p>
     * ?language={0}&product={1}&version={2}&os={3}&MID={4}
     * <p>
     * Where {MID} is generated with the Utility Classes
     *
     * @return
     */
    private String getProductInfoParam(String sepmVersion)
    {
        // For example, os.version "10.0" becomes "10.0.0.0.0.0".
        String os = System.getProperty("os.version") + ".0.0.0.0";
        String language = LocaleManipulationUtility.getWindowsLanguageIdentifierID(Locale.getDefault());
        String sepmProduct = LicenseUtils.getProductType();
        // MID is a hash of the server id, not the id itself.
        String sMid = Utility.calculateHash(Utility.toByteArray(ScmProperties.getServerId()));

        // MessageFormat inserts these values without URL encoding.
        return MessageFormat.format(PING_URL_PARAM, language, sepmProduct, sepmVersion, os, sMid);
    }

    public void submitServerPings()
    {

        try
        {
            // Nothing is sent without loaded settings, the enabled state and at least one
            // collector, but the finally block still clears all pings.
            if (null == sps || (!isEnabled()) || (registeredPings.size() == 0))
            {
                return;
            }

            // Go through all Statistic server
            for (Server s : sps.getOrderedServers())
            {
                String sBaseUrl = getBaseUrl(s.getName());
                PingLogger.logFineMessage("Submitting pings via server: " + s.getName());
                try
                {
                    for (BasePings bp : registeredPings)
                    {
                        try
                        {
                            PingLogger.logFineMessage("Submitting the ping object: "
                                    + bp.getClass().getSimpleName());
                            bp.submitPings(this, sBaseUrl, submissionLimit);
                            // Clearing right after each successful submit keeps a collector that
                            // already sent from sending again if a later collector fails and the
                            // next server is tried.
                            bp.clearPings();
                        }
                        catch (IOException e)
                        {
                            // MalformedURLException or FileNotFoundException
                            PingLogger.logFineMessage("Cannot send ping, trying next server...");
                            // Abandons the remaining collectors for this server and moves on to
                            // the next server.
                            throw e;
                        }
                        catch (Throwable t)
                        {
                            // Any other failure skips only this collector. Its data is not cleared
                            // here but by the finally block.
                            PingLogger.logException(t);
                        }
                    }
                }
                catch (IOException e)
                {
                    // MalformedURLException or FileNotFoundException
                    continue;
                }

                // If we reach here, no exception from above so dont try next
                // server
                PingLogger.logFineMessage("Finished submitting pings");
                break;
            }
        }
        finally
        {
            PingLogger.logFineMessage("Clearing all stored pings");
            // Runs on every path, so pings that no server accepted are discarded rather than kept
            // for the next run.
            clearPings();
        }

    }

    /**
     * @return true if debug mode is on, otherwise, false.
     */
    public static boolean isDebugOn()
    {
        return debugMode;
    }

    public void onTaskRun()
    {
        // Enabled state is refreshed on each run. Turning it off clears the queue and the
        // collected pings in setEnabled.
        refreshEnabledStatus();

        if (isEnabled())
        {
            checkAndRefreshSetting();
            // Work items are consumed before submitting, so items queued since the last run are
            // included.
            consumeWorkItems();
            submitServerPings();
        }
    }

    private void checkAndRefreshSetting()
    {
        if (sps == null)
        {
            PingLogger.logWarnMessage("sps is currently null. Loading settings from StatPingSettingLoader");
        }
        // The current settings are passed in, and the result replaces sps even when it is null.
        sps = StatPingSettingLoader.loadSetting(sps);
        if (sps == null)
        {
            PingLogger.logWarnMessage("sps is still null");
        }
        else
        {
            PingLogger.logWarnMessage("sps is initialized");
        }
    }

    public void refreshEnabledStatus()
    {
        boolean ret = false;
        try
        {
            // Only ServerException is caught here. Missing telemetry metadata or settings leave
            // the manager disabled.
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            SemConfigRoot configRoot = manager.getSemConfigRootObject();
            TelemetryMetadata metadata = null;
            if ((metadata = configRoot.getOptTelemetryMetadata()) != null)
            {
                TelemetryDataConfigSettings configSettings = metadata.getOptTelemetryDataConfigSettings();
                if (configSettings != null)
                {
                    // An explicit opt-in value wins over the default.
                    if (configSettings.getOptInValue() != null)
                    {
                        ret = configSettings.getOptInValue();
                    }
                    else
                    {
                        // If the opt-in is not set, fall back to the default value
                        ret = configSettings.getDefOptInValue();
                    }
                }
            }
        }
        catch (ServerException e)
        {
            PingLogger.logWarnMessage("Error retrieving Telemetry status, StatPingManager will be disabled: "
                    + e.toString());
        }
        PingLogger.logFineMessage("Setting enabled state to " + ret);
        setEnabled(ret);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        // Only the enabled-to-disabled transition clears the queue and pings. Setting the same
        // state again only stores it.
        if (!isEnabled() && enabled)
        {
            PingLogger.logFineMessage("StatPingManager has been enabled");
        }
        else if (isEnabled() && !enabled)
        {
            PingLogger.logFineMessage("StatPingManager has been disabled");
            workQueue.clear();
            clearPings();
        }
        this.enabled = enabled;
    }

    /**
     * Clears the collected data of all registered pings.
     */
    private void clearPings()
    {
        // Each collector is cleared in its own try, so one failure does not keep the rest from
        // being cleared.
        for (BasePings bp : registeredPings)
        {
            try
            {
                bp.clearPings();
            }
            catch (Throwable t)
            {
                PingLogger.logException(t);
            }
        }
    }

    public String getBaseUrl(String serverName)
    {
        String sParam = getProductInfoParam(ScmProperties.getServerVersion()) + "&";
        return serverName + sParam;
    }

    /**
     * Check whether or not a StatPing has to be recorded via probability determination.
     *
     * @param moduleId
     * @param subModuleId
     * @return
     */
    public boolean shouldSendPing(int moduleId, int subModuleId)
    {
        if (null == sps)
        {
            PingLogger.logWarnMessage("Sending ping when settings are not loaded");
            return false;
        }

        // Lookup order is the exact moduleId and subModuleId rule, then the module's -1 rule, then
        // the default.
        long lProbability = sps.getlDefaultProbability();

        // We first check for a rule that is specific to a specified combination
        // of moduleId + subModuleId
        HashMap<Integer, Rule> subModuleRuleMap = sps.getRules().get(moduleId);
        if (null != subModuleRuleMap)
        {
            Rule r = subModuleRuleMap.get(subModuleId);
            if (null != r)
            {
                // Rule found for a specified combination
                lProbability = r.getNeeded();
            }
            else
            {
                // We then check for a rule that is for all rules that does not
                // have a specific rule
                r = subModuleRuleMap.get(-1);
                if (null != r)
                {
                    // Rule found for all sub modules of the module
                    lProbability = r.getNeeded();
                }
            }

            // Else, we have not found an existing rule so we are going to use
            // default value
        }

        // Zero means never send. This check also keeps the modulo below from dividing by zero.
        if (0 == lProbability)
        {
            // received probability rule is 0 so we should not inform statping.
            return false;
        }

        // We use long here to use an unsigned number 2^32 - 1 as the base of
        // our calculation
        long l = (ThreadLocalRandom.current().nextInt() & 0xFFFFFFFFL) % lProbability;
        return 0 == l ? true : false;

    }

    /**
     * Queue a work item into the stat ping service. All of the queue items are free to add work items to the queue. The
     * consumption of these work items are performed during the consumeWorkItems method. However,
     * none of the stat collectors will do any work on this current thread. If the current queue size exceed certain
     * number it will no longer be accepting new items.
     *
     */
    public void queueWorkItem(Object objWorkItem)
    {
        // Items are dropped, not held, while settings are missing, the manager is disabled or no
        // collector is registered.
        if (null == sps)
        {
            PingLogger.logFineMessage(
                    "Ping is not queued for processing because sps is null. Queue Item: " + objWorkItem.getClass().getName());
            return;
        }
        else if (!isEnabled())
        {
            PingLogger.logFineMessage(
                    "Ping is not queued for processing because StatPingManager is not enabled. Queue Item: "
                            + objWorkItem.getClass().getName());
            return;
        }
        else if (registeredPings.size() == 0)
        {
            PingLogger.logFineMessage(
                    "Ping is not queued for processing because there are no registered ping. Queue Item: "
                            + objWorkItem.getClass().getName());
            return;
        }

        // We put back a limit to our queue just in case there are mistakes
        if (workQueue.size() > WORK_QUEUE_LIMIT)
        {
            PingLogger.logFineMessage("Queue is full, dropping " + objWorkItem.getClass().getName());
            return;
        }

        // Queue to be executed
        PingLogger.logFineMessage("Putting in queue: " + objWorkItem.getClass().getName());
        if (!workQueue.offer(objWorkItem))
        {
            PingLogger.logWarnMessage("Unable to insert to queue");
        }

    }

    /**
     * Consume all items in the queue and then push the work to the registered PingCollator associated with this
     * StatPingManager.
     */
    public void consumeWorkItems()
    {
        // Anything queued while inactive is discarded.
        if ((null == sps) || (!isEnabled()) || (registeredPings.size() == 0))
        {
            PingLogger.logWarnMessage(
                    "Trying to digest pings when StatPingManager is inactive. Clearing all queued items...");
            workQueue.clear();
            return;
        }

        Object workItem = null;

        // Drains until empty, including items queued during the drain. An item that no collector
        // claims is dropped.
        while ((workItem = workQueue.poll()) != null)
        {
            // Found work item in the queue, we pass this to the list of
            // statistical collectors to see who has
            // to consume this item to make this item count.
            for (BasePings bp : registeredPings)
            {
                try
                {
                    // An exception from a collector is logged, and the item is offered to the next
                    // collector as if this one returned false.
                    if (bp.digestWorkItem(workItem))
                    {
                        // We have consumed this workItem so we skip to the
                        // next item in the workQueue.
                        break;
                    }
                }
                catch (PingDataValidationException fe)
                {
                    PingLogger.logException(fe);
                }
                catch (Exception e)
                {
                    // Prevent any error cause any issue for this service.
                    PingLogger.logException(e);
                }
            }
        }

    }

    public boolean isSBProduct()
    {
        // The first result is cached for the life of the instance, including the fallback value
        // after a failure.
        if (null != mIsSBProduct)
        {
            return mIsSBProduct;
        }

        // initialize with true as default
        // if any exception occurs while checking the sb license then just return true and
        // log the message as warning message
        mIsSBProduct = true;

        try
        {
            mIsSBProduct = LicenseManager.getInstance().isSBProduct();
        }
        catch (Throwable e)
        {
            PingLogger.logWarnMessage("Exception occurred while checking the sb license! " + e.getMessage());
        }

        return mIsSBProduct;
    }

    public boolean isSNACOnlyProduct()
    {
        // Same caching rule as isSBProduct: the first result, or true after a failure, is kept.
        if (null != mIsSnacOnlyProduct)
        {
            return mIsSnacOnlyProduct;
        }

        // initialize with true as default
        // if any exception occurs while checking the snac license then just return true and
        // log the message as warning message
        mIsSnacOnlyProduct = true;

        try
        {
            mIsSnacOnlyProduct = new ScmLicense(ScmProperties.getProductType()).isSNACOnlyProduct();
        }
        catch (Throwable e)
        {
            PingLogger.logWarnMessage("Exception occurred while checking the snac license! " + e.getMessage());
        }

        return mIsSnacOnlyProduct;
    }
}
