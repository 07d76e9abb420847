/*
 * Lists the states of live update, policy change and replication tasks, and derives three things
 * from each constant's name: its task type, its display state and a database number counted within
 * its type. That number depends on declaration order. Live update constants must come first,
 * policy change second and replication last, and inserting a constant shifts the numbers of those
 * after it.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.ServerLogger;

public enum TaskStateEnum {

    LIVEUPDATE_SUCCEEDED,
    LIVEUPDATE_FAILED,
    LIVEUPDATE_STARTED,
    POLICYCHANGE_SUCCEEDED,
    POLICYCHANGE_FAILED,
    POLICYCHANGE_REQUESTRECEIVED,
    POLICYCHANGE_PUBLISHBEGIN,
    POLICYCHANGE_PUBLISHINPROGRESS,
    REPLICATION_SUCCESS,
    REPLICATION_FAILED,
    REPLICATION_CHANGE_RECEIVED,
    REPLICATION_REMOTEREPLICATE,
    REPLICATION_NEEDTO_SYNC_SERVERTIME,
    REPLICATION_RESOLVING_NAME_CHANGE,
    REPLICATION_SKIP,
    REPLICATION_START,
    REPLICATION_CHANGE_RECEIVING,
    REPLICATION_DELTAMERGE;

    private static final String POLICYCHANGE = "PolicyChange";
    private static final String LIVEUPDATE = "LiveUpdate";
    private static final String REPLICATION = "Replication";

    /**
     * Each constant keeps its own copy of these counts, so each constant tallies the group sizes
     * on its own first getDbValue call.
     */
    private int liveUpdateCount = 0;
    private int policyChangeCount = 0;

    public int getDbValue() throws Exception {
        if (liveUpdateCount == 0) {
            for (TaskStateEnum tse : TaskStateEnum.values()) {
                if (tse.getType() == LIVEUPDATE) {
                    liveUpdateCount++;
                }
                if (tse.getType() == POLICYCHANGE) {
                    policyChangeCount++;
                }
            }
        }
        // Subtracting the sizes of the groups declared earlier restarts numbering at zero for each
        // type. POLICYCHANGE_FAILED, ordinal 4, gives 4 - 3 = 1, and REPLICATION_SUCCESS, ordinal
        // 8, gives 8 - 3 - 5 = 0.
        int returnVal = 0;
        if (this.getType() == LIVEUPDATE) {
            returnVal = ordinal();
        } else if (this.getType() == POLICYCHANGE) {
            returnVal = ordinal() - liveUpdateCount;
        } else {
            returnVal = ordinal() - liveUpdateCount - policyChangeCount;
        }
        return returnVal;
    }

    public String value() {
        return name();
    }


    /**
     * Matches the upper-cased type strings against the start of the name; the exception fires only
     * for a constant that has none of the three prefixes.
     */
    public String getType() throws Exception {

        if (name().startsWith(POLICYCHANGE.toUpperCase())) {
            return POLICYCHANGE;
        } else if (name().startsWith(LIVEUPDATE.toUpperCase())) {
            return LIVEUPDATE;
        } else if (name().startsWith(REPLICATION.toUpperCase())) {
            return REPLICATION;
        }
        throw new Exception("name = " + name());
    }

    /**
     * Logs and returns null if classification throws, and reports every type other than policy
     * change and live update as replication.
     */
    public static String getType(TaskStateEnum state) {
        String returnVal = null;
        try {
            if (state.getType().equals(POLICYCHANGE)){
                returnVal = POLICYCHANGE;
            }
            else if (state.getType().equals(LIVEUPDATE)){
                returnVal = LIVEUPDATE;
            }
            else {
                returnVal = REPLICATION;
            }
        } catch (Exception e) {
            ServerLogger.log(e);
        }
        return returnVal;
    }

    public static boolean isTypeValid (String candidateType){
        boolean returnValue = false;
        if(POLICYCHANGE.equals(candidateType)||
                LIVEUPDATE.equals(candidateType) ||
                REPLICATION.equals(candidateType))
            returnValue = true;
        return returnValue;
    }

    public boolean isTaskStarting (){
        boolean returnVal = false;
        if (this == POLICYCHANGE_REQUESTRECEIVED ||
            this == LIVEUPDATE_STARTED ||
            this == REPLICATION_START) {
            returnVal = true;
        }
        return returnVal;
    }


    /**
     * Failed states count as complete as well as successful ones.
     */
    public boolean isTaskComplete (){
        boolean returnVal = false;
        if (this == POLICYCHANGE_SUCCEEDED ||
            this == LIVEUPDATE_SUCCEEDED ||
            this == REPLICATION_SUCCESS ||
            this == REPLICATION_FAILED ||
            this == LIVEUPDATE_FAILED ||
            this == POLICYCHANGE_FAILED) {
            returnVal = true;
        }
        return returnVal;
    }

    /**
     * This is a utility method that provides the 'state' part of the concatenated string, for display.
     * e.g. input: POLICYCHANGE_REQUESTRECEIVED
     * output: REQUESTRECEIVED
     *
     * @return
     */
    public String getState() {
        // Splits at the first underscore only, so REPLICATION_NEEDTO_SYNC_SERVERTIME gives
        // NEEDTO_SYNC_SERVERTIME.
        int idx = name().indexOf("_");
        String str = name().substring(idx + 1);
        return str;
    }


    /**
     * Needs the exact constant name; any other text makes valueOf throw IllegalArgumentException.
     */
    public static TaskStateEnum fromValue(String v) {
        return valueOf(v);
    }

}
