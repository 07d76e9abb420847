/*
 * Routes console messages: plain text goes to standard output or standard error, and throwables go
 * to LoggerUtilities. Admin and policy events are packed into an RpcDataAdapter with a logType and
 * an eventType, then sent to the server as a "ConsoleLog" command through GUIManager. Apart from
 * logAdminEventThrows, the event methods catch the ConsoleException from that send and log it,
 * directly or by delegation, so their callers never see a failure.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.RpcDataAdapter;
import com.ralrora.scm.util.LoggerUtilities;

public class ConsoleLogger {

    /*
     * Writes the message to standard output.
     */
    public static void log(String msg) {
        System.out.println(msg);
    }


    public static void log (Throwable ex) {
    	LoggerUtilities.logException(ex);
    }

    public static void logError(String msg) {
        System.err.println(msg);
    }
	
    /**
     * Passes a null description, so the sent data has no eventDesc key at all.
     */
    public static void logAdminEvent(int adminEventId){
        logAdminEvent(adminEventId,null);
    }

    public static void logAdminEvent(int adminEventId, String eventDesc) {
    	try {
    		logAdminEventThrows(adminEventId, eventDesc);
        } catch (ConsoleException ex) {
        	LoggerUtilities.logException(ex);
        }
    }

    /**
     * Lets the ConsoleException from GUIManager.sendCommand reach the caller; the two-argument
     * logAdminEvent wraps this call to log the error instead. The event id is sent as its decimal
     * text, e.g. 42 becomes "42".
     */
    public static void logAdminEventThrows(int adminEventId, String eventDesc) throws ConsoleException {
            RpcDataAdapter data = new RpcDataAdapter();
            data.put("logType", "ADMIN_LOG");
            data.put("eventType", "" + adminEventId);
            if (eventDesc != null) {
                data.put("eventDesc", eventDesc);
            }
            GUIManager.sendCommand("ConsoleLog", data);
    }
    
    public static void logAdminEvent(int adminEventId, String eventDesc, String clientID) {
        try {
            RpcDataAdapter data = new RpcDataAdapter();
            data.put("logType", "ADMIN_LOG");
            data.put("eventType", "" + adminEventId);
            // Unlike eventDesc, clientID is always put: concatenating with "" turns a null
            // clientID into the text "null".
            data.put("clientID", "" + clientID);
            if (eventDesc != null) {
                data.put("eventDesc", eventDesc);
            }
            
            GUIManager.sendCommand("ConsoleLog", data);
            
        } catch (ConsoleException ex) {
        	LoggerUtilities.logException(ex);
        }
    }
    
    /**
     * Each of policyId, eventDesc and eventData is added only when non-null, so the server sees
     * absent keys rather than null values.
     */
    public static void logPolicyEvent(int policyEventId, String policyId, String eventDesc, String eventData) {
        try {
            RpcDataAdapter data = new RpcDataAdapter();
            data.put("logType", "POLICY_LOG");
            data.put("eventType", "" + policyEventId);
            if (policyId != null) {
                data.put("policyId", policyId);
            }
            if (eventDesc != null) {
                data.put("eventDesc", eventDesc);
            }
            if (eventData != null) {
                data.put("eventData", eventData);
            }
            
            GUIManager.sendCommand("ConsoleLog", data);
        } catch (ConsoleException ex) {
        	LoggerUtilities.logException(ex);
        }
    }
}
