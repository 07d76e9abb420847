/*
 * Keeps two static registries of running work, ScmProcess objects keyed by their name and plain
 * Process objects keyed by their toString value, so that stopAllProcesses can shut everything
 * down. Stopping an entry also unregisters it, so a stopped process leaves its table.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.util.RunCommandHandler;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class ProcessManager {
    /**
     * A second process registered under an existing name replaces the first.
     */
    private static Hashtable<String, ScmProcess> processes = new Hashtable< String, ScmProcess >();
    private static Hashtable<String, Process> runtimeProcesses = new Hashtable< String, Process >();

    public static void register(ScmProcess process) {
        String processName = process.getName();
        processes.put(processName, process);

        ServerLogger.log(Level.INFO, "ProcessManager>> Registered the ScmProcess " + processName);
    }

    public static void register(Process process) {
        if (process == null) return;

        // Register and unregister derive the key the same way, so unregistering needs the same
        // Process object that was registered.
        String processName = process.toString();
        runtimeProcesses.put(processName, process);

        ServerLogger.log(Level.FINEST, "ProcessManager>> Registered the Process " + processName);
    }

    public static void unregister(ScmProcess process) {
        unregister(process.getName());
    }

    public static void unregister(String processName) {
        processes.remove(processName);

        ServerLogger.log(Level.INFO, "ProcessManager>> Unregistered the ScmProcess " + processName);
    }

    public static void unregister(Process process) {
        if (process == null) return;

        String processName = process.toString();
        runtimeProcesses.remove(processName);

        ServerLogger.log(Level.FINEST, "ProcessManager>> Unregistered the Process " + processName);
    }

    public static void stopAllProcesses() {
        Enumeration<ScmProcess> processEnum = processes.elements();
        while (processEnum.hasMoreElements()) {
            // Stops ScmProcesses first, then the runtime processes.
            stopProcess(processEnum.nextElement());
        }

        // Iterate over a copy, as stopping a process removes it from the table
        Set<Map.Entry<String, Process>> runtimeProcessSet = runtimeProcesses.entrySet();
        Iterator<Map.Entry<String, Process>> iterator = new ArrayList<Map.Entry<String, Process>>(runtimeProcessSet).iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Process> entry = iterator.next();
            // Stops by key, so an entry removed meanwhile is skipped because the lookup returns
            // null.
            stopRuntimeProcess(entry.getKey());
        }
    }

    public static void stopProcess(ScmProcess process) {
        stopProcess(process.getName());
    }

    /**
     * An unknown name is ignored; a known one is stopped, logged and then removed from the table.
     */
    public static void stopProcess(String processName) {
        ScmProcess process = processes.get(processName);
        if (process != null) {
            process.stopProcess();
            ServerLogger.log(Level.INFO,
                    "ProcessManager>> Stopped the ScmProcess " + processName);
            unregister(process);
        }
    }

    public static void stopRuntimeProcess(String processName) {
        if (processName == null) return;

        // The finally block destroys the process even when closeProcess throws, but the entry is
        // unregistered only when closeProcess returns normally.
        Process process = runtimeProcesses.get(processName);
        try {
            if (process != null) {
                RunCommandHandler.getInstance().closeProcess(process);
                ServerLogger.log(Level.FINEST, "ProcessManager>> Stopped the Process " + processName);
                unregister(process);
            }
        }
        finally {
            if (process != null){
                process.destroy();
            }
        }
    }
}
