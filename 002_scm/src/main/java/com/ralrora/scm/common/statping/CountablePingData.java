/*
 * Ping record whose values are counters: each submodule holds exactly one map, and merging adds
 * Integer values key by key.
 */
package com.ralrora.scm.common.statping;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

class CountablePingData
extends PingData {
    private static final long serialVersionUID = -6610696279094755162L;

    CountablePingData(PingType type) {
        super(type);
    }

    /**
     * Creates the submodule's single map on first use and points currentMap at it, so later puts
     * and merges write there.
     */
    @Override
    public void newPingRequest(int subModuleId) {
        if (this.dataSetMap.get(subModuleId) == null) {
            Map<String, Object> theOnlyMap = new ConcurrentSkipListMap<String, Object>();
            List<Map<String, Object>> dataSet = new CopyOnWriteArrayList<Map<String, Object>>();
            dataSet.add(theOnlyMap);
            this.dataSetMap.put(subModuleId, dataSet);
        }
        this.currentMap = this.dataSetMap.get(subModuleId).get(0);
    }

    @Override
    public void merge(PingData that) {
        if (that == null || that.isEmpty()) {
            return;
        }
        // Every map in the other record's lists, however many there are, folds into this
        // submodule's one map; currentMap is left on the last submodule merged.
        synchronized (this) {
            for (Map.Entry<Integer, List<Map<String, Object>>> dataSetMapEntry : that.getDataSetMap().entrySet()) {
                this.newPingRequest(dataSetMapEntry.getKey());
                for (Map<String, Object> thatMap : dataSetMapEntry.getValue()) {
                    for (Map.Entry<String, Object> thatMapEntry : thatMap.entrySet()) {
                        Object thisValue = this.currentMap.get(thatMapEntry.getKey());
                        Object thatValue = thatMapEntry.getValue();
                        // Null values are skipped, and the skip-list map would reject them anyway.
                        if (thatValue == null) continue;
                        if (thisValue == null) {
                            this.currentMap.put(thatMapEntry.getKey(), thatValue);
                            continue;
                        }
                        this.currentMap.put(thatMapEntry.getKey(), this.mergeCounter(thisValue, thatValue));
                    }
                }
            }
        }
    }

    /**
     * Sums only when both are Integer, so 2 and 1 give 3; for any other pairing the existing value
     * is kept.
     */
    protected Object mergeCounter(Object o1, Object o2) {
        if (o1 instanceof Integer && o2 instanceof Integer) {
            return (Integer)o1 + (Integer)o2;
        }
        return o1;
    }
}
