/*
 * Finds free local TCP ports by trying to connect to localhost: a connect that succeeds within 3
 * seconds means the port is taken. getNextFreePort probes upward from a start port until a connect
 * throws. resovlePortConflict does the same but also skips ports in a caller's collection,
 * repeating until the port is neither connectable nor listed.
 */
package com.ralrora.scm.util;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collection;

/**
 *
 * Port Check Utility
 * 
 */
public class PortCheckUtil {
	
	private final static int SOCKET_TIMEOUT_LOCALLY=3000;

	/**
	 * Test to see if the port is in use
	 * 
	 * @param port
	 * @return is the port in use or not
	 */
	public static boolean isPortInUse(int port) {
		Socket socket = null;
		boolean portInUse = false;
		try {
			System.out
					.println("Checking if port is in use for port " + port + " timeout = "
							+ SOCKET_TIMEOUT_LOCALLY + " ms");
			socket = new Socket();
			// Any exception here (refused, timed out or otherwise) leaves portInUse false, so the
			// port counts as free.
			socket.connect(new InetSocketAddress("localhost", port), SOCKET_TIMEOUT_LOCALLY);
			portInUse = true;
		} catch (Exception e) {
			System.out.println("Exception: " + e.getMessage());
		} finally {
			if (null != socket) {
				try {
					socket.close();
				} catch (Exception e) {
					System.out.println("Exception: " + e.getMessage());
				}
			}
		}

		System.out.println("PortInUse = " + portInUse);
		return portInUse;
	}

	public static int resovlePortConflict(int portToCheck, Collection<Integer> portInuseList) {
		int freePort = getNextFreePort(portToCheck);
		boolean hasConflict = false;
		if (null == portInuseList || portInuseList.isEmpty()) {
			return freePort;
		}

		// Example: 8080 is unconnectable and the list is {8080, 8081}. Pass one matches 8080,
		// moves to 8081 and probes again. Pass two matches 8081 and moves to 8082. Pass three
		// matches nothing, so the loop ends.
		do {
			hasConflict = false;
			for (Integer iPort : portInuseList) {
				if (iPort != null && iPort.intValue() == freePort) {
					hasConflict = true;
					freePort++;
					break;
				}
			}
			freePort = getNextFreePort(freePort);
		} while (hasConflict);
		return freePort;
	}

	public static int getNextFreePort(int port) {
		int freePort = port;
		// There is no upper bound; the loop returns the first port whose connect attempt throws.
		while (true) {
			if (isPortInUse(freePort)) {
				freePort++;
			} else {
				return freePort;
			}
		}
	}
}
