package com.ralrora.scm.util;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collection;

/**
 * Finds local TCP ports that nothing is listening on.
 */
public class PortCheckUtil {
    private static final int SOCKET_TIMEOUT_LOCALLY = 3000; // default 3s

    /*
     * return if the port is in use or not
     */
    public static boolean isPortInUse(int port) {
        // A port counts as in use only if a TCP connect to localhost succeeds within 3 s. Any
        // exception (refused, timeout, out-of-range port) reports it as free.
        Socket s = null;
        boolean portInUse = false;

        try {
            System.out.println("Checking if port is in use for port " + port + " timeout = "
                            + SOCKET_TIMEOUT_LOCALLY + " ms");
            s = new Socket();
            s.connect(new InetSocketAddress("localhost", port), SOCKET_TIMEOUT_LOCALLY);
            portInUse = true;
        } catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
        } finally {

            if (s != null) {
                try {
                    s.close();
                } catch (Exception e) {
                    System.out.println("Exception: " + e.getMessage());
                }
            }
        }

        System.out.println("PortInUse = " + portInUse);
        return portInUse;
    }

    /*
     * iterate portList and find the ports already been assigned so that we can get a free port
     * starting with the port we need to check
     */
    public static int resovlePortConflict(int portToCheck, Collection<Integer> portInuseList) {
        // The starting candidate is the first locally free port at or above portToCheck.
        int freePort = getNextFreePort(portToCheck);
        boolean hasConflict = false;

        if (portInuseList == null || portInuseList.isEmpty()) {
            // if an empty list is assigned, check if the port is free
            return freePort;
        }

        // Alternates between skipping ports in the list and probing locally again, until one pass
        // finds no conflict. Null entries are ignored.
        do {
            hasConflict = false;
            for (Integer iPort : portInuseList) {
                if (iPort == null) {
                    continue;
                }

                if (iPort.intValue() == freePort) {
                    hasConflict = true;
                    freePort++;
                    break; // if conflict exists, start checking the list again.
                }
            }

            freePort = getNextFreePort(freePort);
        } while (hasConflict);

        return freePort;
    }

    /*
     * get next free port starting from initPort
     */
    public static int getNextFreePort(int initPort) {
        int freePort = initPort;
        // Probes ports one after another with no upper bound. Each probe can take up to 3 s.
        while (isPortInUse(freePort)) {
            freePort++;
        }

        return freePort;
    }

}
