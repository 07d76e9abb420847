/*
 * Collects usage-statistics ping records, one per PingType, and sends them as URL requests through
 * an IStatPingManager. Subclasses fill the records with the increase and mergeData helpers or by
 * overriding populateData, and can override canSubmitPing and isPingLimited to gate and cap
 * sending. submitPings runs a fixed sequence: the gate check, populateData, a license filter that
 * replaces the dataSet map, a per-submodule settings filter, then one request per URL that each
 * record builds, with successful sends counted against the limit.
 */
package com.ralrora.scm.common.statping;

import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractPings implements BasePings, Serializable {
    private static final long serialVersionUID = 9047769707112980395L;
    /**
     * Holds at most one record per PingType; tailDataForLicense swaps in a new map, so references
     * to the old map go stale after a submit.
     */
    protected Map<PingType, PingData> dataSet = new ConcurrentHashMap<PingType, PingData>();
    protected static final CommonPingLogger logger = DefaultPingLogger.newInstance();

    @Override
    public void clearPings() {
        if (this.dataSet != null) {
            this.dataSet.clear();
        }
    }

    /**
     * Read-only view backed by the current map; once tailDataForLicense replaces the map, a view
     * taken earlier still reflects the old one.
     */
    public Collection<PingData> getDataSet() {
        return Collections.unmodifiableCollection(this.dataSet.values());
    }

    @Override
    public void submitPings(IStatPingManager sp, String sBaseUrl, int limit) throws IOException {
        String className = this.getClass().getSimpleName();
        if (!this.canSubmitPing()) {
            logger.logFinestMessage(className + " : It's not the time to submit this ping to server now.");
            return;
        }
        logger.logFinestMessage(className + " : Inside submitPings");
        // Both filters run after populateData so freshly gathered records are filtered too; the
        // settings filter can empty a record, hence the per-record isEmpty check below.
        this.populateData();
        this.tailDataForLicense(sp);
        this.tailDataForSetting(sp);
        if (this.dataSet.size() == 0) {
            logger.logFinestMessage(className + " : No ping data, skipping this ping object.");
            return;
        }
        // count spans all records and counts only requests sent without a MalformedURLException;
        // with limit 3 and five URLs, three are sent and the fourth iteration returns.
        int count = 0;
        for (PingData pingData : this.dataSet.values()) {
            if (pingData.isEmpty()) {
                logger.logFineMessage(className + " : No ping data, skipping the ping type - " + pingData.getTypeString());
                continue;
            }
            logger.logFineMessage(className + " : Sending the ping requests : " + pingData.getTypeString());
            for (String url : pingData.toUrl()) {
                if (this.isPingLimited() && count >= limit) {
                    logger.logWarnMessage(className + " : The maximum Ping limit has reached: " + limit);
                    logger.logWarnMessage(className + " : All following pings of " + this.getClass().getName() + " will be dropped! ");
                    return;
                }
                // Only a malformed URL is logged and skipped; any other IOException from
                // sendUrlRequest leaves the method and drops the remaining URLs.
                try {
                    sp.sendUrlRequest(sBaseUrl + url);
                    ++count;
                } catch (MalformedURLException e) {
                    logger.logException(e);
                }
            }
        }
    }

    protected void mergeData(Collection<PingData> dataSet) {
        for (PingData pingData : dataSet) {
            this.mergeData(pingData);
        }
    }

    protected void mergeData(PingData thatData) {
        if (thatData == null || thatData.isEmpty()) {
            return;
        }
        // A type seen for the first time is stored as the given object itself; otherwise the loop
        // finds the stored record of that type and merges into it, stopping at the first match.
        if (this.dataSet.get(thatData.getPingType()) == null) {
            this.dataSet.put(thatData.getPingType(), thatData);
        } else {
            for (PingData thisData : this.dataSet.values()) {
                if (!thisData.getPingType().equals(thatData.getPingType())) continue;
                thisData.merge(thatData);
                break;
            }
        }
    }

    protected void increase(int moduleId, int subModuleId) {
        PingType pingType = PingType.getInstance(moduleId);
        if (pingType == null) {
            logger.logWarnMessage("The PingType for the supplied moduleId is null : " + moduleId);
            return;
        }
        this.increase(pingType, subModuleId);
    }

    /**
     * Records one hit for the submodule as key A with value 1; a new type gets a fresh countable
     * record, while an existing one receives a one-hit record through merge, so a stored
     * CountablePingData holding A=2 ends with A=3.
     */
    protected void increase(PingType pingType, int subModuleId) {
        if (pingType == null) {
            logger.logWarnMessage("The PingType for the supplied moduleId is null. ");
            return;
        }
        PingData pingData = this.dataSet.get(pingType);
        if (pingData == null) {
            pingData = PingData.newCountableInstance(pingType);
            pingData.newPingRequest(subModuleId);
            pingData.put("A", 1);
            this.dataSet.put(pingData.getPingType(), pingData);
        } else {
            PingData newPingData = PingData.newCountableInstance(pingType);
            newPingData.newPingRequest(subModuleId);
            newPingData.put("A", 1);
            pingData.merge(newPingData);
        }
    }

    protected boolean canSubmitPing() {
        return true;
    }

    /**
     * When true, submitPings stops at the limit argument; returning false sends every URL.
     */
    protected boolean isPingLimited() {
        return true;
    }

    protected void populateData() {
    }

    protected static Set<PingType> getAllLicenseAllowedPingTypes(IStatPingManager manager) {
        return AbstractPings.getAllowedPingtypes(manager, Arrays.asList(PingType.values()));
    }

    private void tailDataForLicense(IStatPingManager manager) {
        String className = this.getClass().getSimpleName();
        logger.logFinestMessage(className + " : Tailing the ping data by license type...");
        Map<PingType, PingData> newdata = new ConcurrentHashMap<PingType, PingData>();
        // Only types already present are checked, and the result is copied into a new map that
        // replaces dataSet.
        Set<PingType> allowedType = AbstractPings.getAllowedPingtypes(manager, this.dataSet.keySet());
        for (PingType type : allowedType) {
            newdata.put(type, this.dataSet.get(type));
        }
        this.dataSet = newdata;
    }

    private void tailDataForSetting(IStatPingManager manager) {
        for (PingData data : this.dataSet.values()) {
            for (Integer integer : data.getSubModuleId()) {
                int subModuleId = integer;
                if (manager.shouldSendPing(data.getModuleId(), subModuleId)) continue;
                logger.logFineMessage("Ignoring the submodule because it's either disabled or dropped according to probability in setttings: " + data.getModuleId() + "->" + data.getSubModuleId());
                data.removeSubModule(subModuleId);
            }
        }
    }

    private static Set<PingType> getAllowedPingtypes(IStatPingManager manager, Collection<PingType> pingTypes) {
        HashSet<PingType> result = new HashSet<PingType>();
        for (PingType type : pingTypes) {
            // The SNAC-only check wins over the SB check; when neither applies, every given type
            // passes.
            if (manager.isSNACOnlyProduct()) {
                if (!PingType.getPingTypesForSNACOnly().contains(type)) continue;
                result.add(type);
                continue;
            }
            if (manager.isSBProduct()) {
                if (!PingType.getPingTypesForSBEOnly().contains(type)) continue;
                result.add(type);
                continue;
            }
            result.add(type);
        }
        return result;
    }
}
