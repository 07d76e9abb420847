package com.ralrora.scm.common.statping;

import com.ralrora.scm.common.valueobject.ValueObject;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A map of ping data for a module and its sub-modules. <code>PingData</code>
 * cannot be put any ping data before <code>newPingRequest</code>. When calling
 * <code>put</code> a ping request, it will be stored in a mutable map. It will
 * contain a number of key/value pairs:
 * 
 * <pre>
 *      [submodule id 1:[ // a subModuleList containing a list of maps,
 *          { pingkey1=value, pingKey2=value2,... }, // a ping request, a map containing a few ping keys / value pairs
 *          { pinKey5=value, pingKey6=value }, // a ping request
 *          ... // more ping requests
 *          ]
 *      </pre>
 */
public class PingData extends ValueObject {

    private static final long serialVersionUID = 4064235134926738380L;

    /**
     * Each query string starts with the module id under this key.
     */
    private static final String PARAM_MODULE = "module";

    /**
     * The submodule id is sent under the key "error", not "submodule"; toUrl uses this constant
     * for it.
     */
    private static final String PARAM_SUBMODULE = "error";

    private static CommonPingLogger logger = DefaultPingLogger.newInstance();

    /**
     * Shared by every PingData instance. 0 means no limit, and the setter ignores values of 0 or
     * less, so once a limit is set it cannot be turned off again.
     */
    private static int submissionThreshold = 0;

    /**
     * The type of this ping data
     */
    private final PingType pingType;

    /**
     * internal structure : a map of &lt;submoduleId, subModuleList&gt;, each
     * subModuleList contains a list of &lt;String, Object&gt;. The String key
     * is the key in the key/value pairs and the Object value is the value in
     * the key/value pairs
     */
    protected final Map<Integer, List<Map<String, Object>>> dataSetMap = new ConcurrentHashMap<Integer, List<Map<String, Object>>>();

    /**
     * The single map that contains &lt;String key, Object value&gt; to be filled
     * out by the ping data
     */
    protected transient Map<String, Object> currentMap;

    /**
     * Creates a ping data of the given type.
     * 
     * @param type
     *        ping type of a certain application
     */
    protected PingData(PingType type) {
        if (type == null) {
            throw new IllegalArgumentException("PingData::contructor - The parameter PingType cannot be null! ");
        }
        this.pingType = type;
    }

    public static PingData newInstance(PingType type) {
        return new PingData(type);
    }

    public static PingData newCountableInstance(PingType type) {
        return new CountablePingData(type);
    }

    /**
     * Non-positive values are ignored rather than rejected. A new limit applies to all instances
     * at their next newPingRequest, including ones already holding data.
     */
    public static void setSubmissionThreshold(int submissionThreshold) {
        if (submissionThreshold > 0) {
            PingData.submissionThreshold = submissionThreshold;
        }
    }

    /**
     * Builds one URL query string per ping request, each starting with the
     * module id and submodule id followed by the URL-encoded key/value pairs.
     * 
     * @return list of URL query strings
     */
    public List<String> toUrl() {
        List<String> result = new LinkedList<String>();

        // One query string per ping request, grouped by submodule; submodules follow
        // ConcurrentHashMap iteration order, which is unspecified.
        for (Map.Entry<Integer, List<Map<String, Object>>> entry : dataSetMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            for (Map<String, Object> parameters : entry.getValue()) {
                // build the parameter into builder
                StringBuilder builder = new StringBuilder();
                builder.append(PARAM_MODULE);
                builder.append("=");
                // With module id 5 and submodule 0 each string starts "module=5&error=0"; a
                // request with no keys yields just that prefix.
                builder.append(getModuleId());
                builder.append("&");
                builder.append(PARAM_SUBMODULE);
                builder.append("=");
                builder.append(entry.getKey());

                // now for each parameters
                for (Map.Entry<String, Object> entrySet : parameters.entrySet()) {
                    if (entrySet.getKey() == null) {
                        continue;
                    }
                    builder.append("&");
                    // Keys are trimmed but otherwise sent as they are; only the value goes through
                    // encodeStringForURL. Within one request keys come out sorted, since put
                    // stores them in a ConcurrentSkipListMap.
                    builder.append(entrySet.getKey().trim());
                    builder.append("=");
                    // For requests filled by put the value is never null, because put replaces
                    // null with NO_DATA_FOUND.
                    String s = entrySet.getValue().toString();
                    s = Utility.encodeStringForURL(s, false);
                    builder.append(s);
                }

                // add the url string into result
                result.add(builder.toString());
            }
        }
        return result;
    }

    /**
     * @return description of the type of this ping data
     */
    public String getTypeString() {
        return getPingType().getDescription();
    }

    public PingType getPingType() {
        return pingType;
    }

    /**
     * @return module id of this ping data
     */
    public int getModuleId() {
        return getPingType().getTypeId();
    }

    /**
     * @return list of submodule ids of this ping data
     */
    public List<Integer> getSubModuleId() {
        return getPingType().getSubModuleIds();
    }

    /**
     * Creates a new ping request for submodule 0
     */
    public void newPingRequest() {
        newPingRequest(0);
    }

    /**
     * Creates a new ping request for a submodule; i.e., the application
     * consists of more than one submodule
     * 
     * @param subModuleId
     *        sub-module Id.
     */
    public void newPingRequest(int subModuleId) {
        // The list for a submodule is created on its first request and kept until clear or
        // removeSubModule.
        if (dataSetMap.get(subModuleId) == null) {
            dataSetMap.put(subModuleId, new CopyOnWriteArrayList<Map<String, Object>>());
        }

        List<Map<String, Object>> dataSet = dataSetMap.get(subModuleId);

        // currentMap is replaced before the threshold check. When the data is full, later put
        // calls land in this fresh map, which is never stored, so their data is dropped instead of
        // overwriting the previous request.
        currentMap = new ConcurrentSkipListMap<String, Object>();

        if (isPingDataFull()) {
            logger.logFineMessage(
                "The threshold of the ping data has reached: " + submissionThreshold);
            logger.logFineMessage("All following ping data will be dropped! ");
            return;
        }

        // Stored by reference, so put calls after this fill the request already held in
        // dataSetMap.
        dataSet.add(currentMap);

    }

    /**
     * Clears the map; recycle it for other use
     */
    public void clear() {
        // Clearing currentMap empties the request it belongs to. currentMap stays non-null, so put
        // still works after clear but writes to a map this object no longer holds, until the next
        // newPingRequest.
        if (currentMap != null) {
            currentMap.clear();
        }
        dataSetMap.clear();
    }

    /**
     * Puts a map of &lt;String key, Object value&gt; as ping data.
     * 
     * @param map
     *        a key/value pair map of ping data
     */
    public void putAll(Map<String, Object> map) {
        // Each entry goes through put, so empty keys are skipped and null and Boolean values are
        // converted the same way.
        if (map == null || map.size() == 0) {
            return;
        }

        for (Map.Entry<String, Object> entrySet : map.entrySet()) {
            this.put(entrySet.getKey(), entrySet.getValue());
        }
    }

    /**
     * @param key
     *        the key of this ping data
     * @param value
     *        the value of this ping data
     */
    public void put(String key, Object value) {
        // Empty keys are dropped before the currentMap check, so they never throw, even before
        // newPingRequest.
        if (StringUtilities.isEmpty(key)) {
            return;
        }

        if (currentMap == null) {
            throw new RuntimeException("PingData::put - Please call newPingRequest() first! ");
        }

        Object revisedValue = value;
        // ConcurrentSkipListMap rejects null values, so null is stored as NO_DATA_FOUND (-1).
        if (value == null) {
            revisedValue = PingDataHelper.NO_DATA_FOUND;
        }
        
        // NOTE: if value is a boolean we will store a value of either 1 or 0
        if (value instanceof Boolean) {
            revisedValue = PingDataHelper.toInt((Boolean) value);
        }

        currentMap.put(key, revisedValue);
    }

    /**
     * Remove the ping data from current ping
     * 
     * @param key
     *        the key of the ping data to be removed
     */
    public void remove(String key) {
        if (StringUtilities.isEmpty(key)) {
            return;
        }

        if (currentMap == null) {
            throw new RuntimeException("PingData::remove - Please call newPingRequest() first! ");
        }

        currentMap.remove(key);
    }

    /**
     * Checks to see if any ping data has been added to this object, returning
     * true if no ping data is found
     * 
     * @return true if any map does not contain any ping data
     */
    public boolean isEmpty() {
        // A submodule whose requests are all empty counts as empty here, although toUrl still
        // emits a prefix-only string for each such request.
        if (dataSetMap.isEmpty()) {
            return true;
        }

        // submodules exist, but their ping requests may still be empty
        Set<Map.Entry<Integer, List<Map<String, Object>>>> entrySet = dataSetMap.entrySet();
        for (Map.Entry<Integer, List<Map<String, Object>>> entry : entrySet) {
            for (Map<String, Object> p : dataSetMap.get(entry.getKey())) {
                if (!p.isEmpty()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Creates a copy of this PingData
     * 
     * @return copy of the internal map structure
     */
    public Map<Integer, List<Map<String, Object>>> getDataSetMap() {
        // The maps and lists are new (TreeMap and LinkedList), but the values are the same object
        // references. Changing the result does not change this object's structure.
        Map<Integer, List<Map<String, Object>>> result = new HashMap<Integer, List<Map<String, Object>>>();
        Set<Map.Entry<Integer, List<Map<String, Object>>>> entrySet = dataSetMap.entrySet();
        for (Map.Entry<Integer, List<Map<String, Object>>> entry : entrySet) {
            List<Map<String, Object>> subModuleList = new LinkedList<Map<String, Object>>();
            result.put(entry.getKey(), subModuleList);
            for (Map<String, Object> p : dataSetMap.get(entry.getKey())) {
                Map<String, Object> newP = new TreeMap<String, Object>();
                subModuleList.add(newP);
                for (Map.Entry<String, Object> entrySet2 : p.entrySet()) {
                    newP.put(entrySet2.getKey(), entrySet2.getValue());
                }
            }
        }
        return result;
    }

    /**
     * Merges that PingData object into this PingData object. The that's PingType
     * has to be the same as the this's ping type.
     * 
     * @param that
     *        PingData object which will be merged into this PingData object.
     */
    public void merge(PingData that) {
        // A null argument or a different PingType is ignored without notice.
        if (that == null || !this.getPingType().equals(that.getPingType())) {
            return;
        }

        // Each getDataSetMap call builds a full copy, so the appended requests are detached from
        // that. The submission threshold is not applied here, so size can exceed it.
        for (Integer subModuleId : that.getDataSetMap().keySet()) {
            List<Map<String, Object>> l = this.dataSetMap.get(subModuleId);
            if (l == null) {
                l = new CopyOnWriteArrayList<Map<String, Object>>();
                this.dataSetMap.put(subModuleId, l);
            }
            l.addAll(that.getDataSetMap().get(subModuleId));
        }
    }

    /**
     * Removes submodule data based on submodule id given; the submodule id
     * given must belong to this PingData.
     * 
     * @param subModuleId
     *        submodule id.
     */
    void removeSubModule(int subModuleId) {
        // Only ids listed by the PingType are removed. If currentMap belonged to the removed
        // submodule, later put calls write to a map no longer held here.
        if (!this.getSubModuleId().contains(subModuleId)) {
            return;
        }

        dataSetMap.remove(subModuleId);
    }

    /**
     * @return number of ping requests in this PingData Object
     */
    int size() {
        // Counts requests across all submodules, empty ones included.
        int result = 0;

        for (List<Map<String, Object>> pings : dataSetMap.values()) {
            result += pings.size();
        }

        return result;
    }

    /**
     * @return true if a positive submission threshold is set and reached
     */
    private boolean isPingDataFull() {
        // With a threshold of 3, the fourth newPingRequest is the first to be dropped, whichever
        // submodules the requests went to.
        return submissionThreshold > 0 && submissionThreshold <= this.size();
    }
}
