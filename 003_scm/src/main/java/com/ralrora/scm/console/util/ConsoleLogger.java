/*
 * Prints plain messages and stack traces locally, and sends admin and policy events to the server
 * as a ConsoleLog command. Each event is an RpcDataAdapter tagged ADMIN_LOG or POLICY_LOG, with
 * the event id as a decimal string. A ConsoleException from the send is printed and not rethrown,
 * so callers never see a failed log.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.configobject.RpcDataAdapter;

public class ConsoleLogger
{
    public static void log(String msg)
    {
        System.out.println(msg);
    }

    public static void logError(String msg)
    {
        System.err.println(msg);
    }

    public static void log(Throwable e)
    {
        e.printStackTrace();
    }

    public static void logAdminEvent(int adminEventId)
    {
        // Passing null leaves out the eventDesc key altogether.
        logAdminEvent(adminEventId, null);
    }

    public static void logAdminEvent(int adminEventId, String eventDesc)
    {
        try
        {
            RpcDataAdapter data = new RpcDataAdapter();
            data.put("logType",
                     "ADMIN_LOG");
            // Concatenating with "" turns the id into text, e.g. 12 becomes "12".
            data.put("eventType", "" + adminEventId);
            if (eventDesc != null)
                data.put("eventDesc", eventDesc);
            GUIManager.sendCommand("ConsoleLog", data);
        }
        catch (ConsoleException e)
        {
            // Swallowed so that logging never breaks the caller's action.
            e.printStackTrace();
        }
    }
    
    public static void logAdminEvent(int adminEventId, String eventDesc, String clientID)
    {
        try
        {
            RpcDataAdapter data = new RpcDataAdapter();
            data.put("logType",
                     "ADMIN_LOG");
            data.put("eventType", "" + adminEventId);
            // clientID is always sent, and a null value becomes the text "null".
            data.put("clientID", "" + clientID);
            if (eventDesc != null)
                data.put("eventDesc", eventDesc);
            GUIManager.sendCommand("ConsoleLog", data);
        }
        catch (ConsoleException e)
        {
            e.printStackTrace();
        }
    }

    public static void logPolicyEvent(int policyEventId,
                                      String policyId,
                                      String eventDesc, String eventData)
    {
        try
        {
            RpcDataAdapter data = new RpcDataAdapter();
            data.put("logType",
                     "POLICY_LOG");
            data.put("eventType", "" + policyEventId);
            // Each optional field is added only when it is non-null, so the server sees the key
            // missing rather than an empty value.
            if (policyId != null)
                data.put("policyId", policyId);
            if (eventDesc != null)
                data.put("eventDesc", eventDesc);
            if (eventData != null)
                data.put("eventData", eventData);
            GUIManager.sendCommand("ConsoleLog", data);
        }
        catch (ConsoleException e)
        {
            e.printStackTrace();
        }
    }
}
