/*
 * Counts the notification conditions reported for a domain, keyed by the ConditionType enum.
 * Incoming type codes are resolved to a constant by case-insensitive substring match. Each count
 * is added to any count already held for that constant, so repeated reports accumulate. The total,
 * the emptiness check and the SBE reset all work on the same map, which callers see only as a
 * read-only view.
 */
package com.ralrora.scm.server.statping.beans;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class generally holds the information about different condition types
 * and counters on a certain domain.
 */
public class NotificationConditionTO extends PingTO {

    private static final long serialVersionUID = -7866928927695906334L;
    /**
     * Joins several codes into one type string, so a single constant can stand for more than one
     * reported code.
     */
    private static final String HYPHEN = "-";

    /**
     * ConditionType defines the condition type included in the heart beat
     * response.
     */
    public enum ConditionType {
        /**
         * The first argument is the parameter name; the second is the code string that getInstance
         * searches.
         */
        AUTH_FAILURE("B", "AF" + HYPHEN + "AFS"),
        CLIENT_CHANGE("C", "CL"),
        CLIENT_SECURITY_ALERT("D", "CS" + HYPHEN + "CSS" + HYPHEN + "CSM"),
        DI_CONTENT_OLD("E", "MC"),
        ENFORCER_DOWN("F", "ED"),
        FORCED_APP_DETECED("G", "WL"),
        IPS_CONTENT_OLD("H", "IS"),
        LICENSE_ISSUE("I", "LE" + HYPHEN + "TLE" + HYPHEN + "ODC" + HYPHEN + "OLE"),
        NEW_LEARNED_APP("J", "LA"),
        NEW_RISK("K", "NV"),
        NEW_SOFTWARE("L", "NS"),
        NEW_USERALLOWED_DOWNLOAD("M", "RA"),
        RISK_OUTBREAK("N", "VO" + HYPHEN + "SO" + HYPHEN + "VM"),
        SVA_OFFLINE("O", "SVA"),
        SERVER_HEALTH("P", "DF"),
        SINGLE_RISK("Q", "1V"),
        SONAR_CONTENT_OLD("R", "TS"),
        SYSTEM_EVENT("S", "SE"),
        UNMANAGED_COMPUTER("T", "UM"),
        VIRUS_CONTENT_OLD("U", "ID"),;

        private final String parameterName;
        private final String type;

        /**
         * Returns the first constant, in declaration order, whose code string contains the given
         * text ignoring case, or null if none does or the text is null. Because the test is
         * containment, "afs", "AF" and "AF-AFS" all give AUTH_FAILURE, and so does "S", since
         * "AF-AFS" is the first string that contains it.
         */
        public static ConditionType getInstance(String type) {
            if (type != null) {
                for (ConditionType cType : ConditionType.values()) {
                    if (cType.getTypeString().toUpperCase().contains(type.toUpperCase())) {
                        return cType;
                    }
                }
            }
            return null;
        }

        ConditionType(String parameterName, String type) {
            this.parameterName = parameterName;
            this.type = type;
        }

        public String getParameterName() {
            return this.parameterName;
        }

        public String getTypeString() {
            return this.type;
        }
    }

    private final Map<ConditionType, Integer> counterMap
            = new HashMap<ConditionType, Integer>();

    /**
     * Adds up every stored count; an empty map gives 0.
     */
    public int getTotalNumberOfConditions() {
        int result = 0;
        Map<ConditionType, Integer> map = getCounterMap();
        for (Map.Entry<ConditionType, Integer> entrySet : map.entrySet()) {
            result += entrySet.getValue();
        }
        return result;
    }

    /**
     * @return counterMap the counterMap contains count information for all of
     * the conditions.
     */
    public Map<ConditionType, Integer> getCounterMap() {
        return Collections.unmodifiableMap(this.counterMap);
    }

    /**
     * Set the number of a certain condition type.
     *
     * @param type the reported condition type in string format
     * @param number the number of this specific condition
     */
    public void setNumberOfConditionType(String type, int number) {
        if (type == null) {
            return;
        }
        ConditionType instance = ConditionType.getInstance(type);
        if (instance != null) {
            // Example: reporting "CL" with 2 and then "CL" with 3 leaves CLIENT_CHANGE at 5. An
            // unknown code is ignored and adds no key.
            Integer orig = counterMap.get(instance);
            if (orig == null) {
                this.counterMap.put(instance, number);
            } else {
                this.counterMap.put(instance, orig + number);
            }
        }
    }

    @Override
    public boolean isNull() {
        // Ignores the flag kept by the base class: the object counts as empty exactly when no
        // condition has been recorded.
        return this.counterMap.isEmpty();
    }

    @Override
    public void resetFieldsForSBE() {
        // Only keys already present are zeroed, so an absent condition stays absent and isNull
        // keeps its answer, while the total drops by the zeroed counts.
        if (this.counterMap.get(ConditionType.ENFORCER_DOWN) != null) {
            this.counterMap.put(ConditionType.ENFORCER_DOWN, 0);
        }
        if (this.counterMap.get(ConditionType.SVA_OFFLINE) != null) {
            this.counterMap.put(ConditionType.SVA_OFFLINE, 0);
        }
    }
}
