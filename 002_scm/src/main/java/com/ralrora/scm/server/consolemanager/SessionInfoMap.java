/*
 * Holds one process-wide map from a session key to a fixed-size String array of session details,
 * plus a set of nonces already seen. The first getInstance call builds the instance. Its
 * constructor starts a one-thread scheduler that empties the nonce set every 12 hours, so a nonce
 * is remembered only until the next clearing.
 */
package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.server.util.ServerLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class SessionInfoMap extends HashMap<String, String[]> {

    private static final long serialVersionUID = 1L;

    private static SessionInfoMap thisInstance = null;

    /**
     * These are positions within each String[] value. The size constant must stay one greater than
     * the highest index.
     */
    public static final int SESSSION_KEY_INDEX = 0;
    public static final int LOGIN_IP_ADDRESS_INDEX = 1;
    public static final int LOCAL_LOGIN_FLAG_INDEX = 2;
    public static final int CONSOLE_ADMIN_ID_INDEX = 3;
    public static final int SESSION_INFO_ARRAY_SIZE = 4; // This is a lazy value. Must be modified when changes happen.

    private static final String MAINTAINANCE_THREAD_NAME = "NonceSetMaintainanceThread";
    /**
     * This value is both the initial delay and the period, in hours, of the clearing task.
     */
    private static final long MAINTAINANCE_RATE = 12L;

    private final Set<String> nonceSet = new HashSet<String>();
    
    /**
     * A single-thread scheduler runs the clearing task, and transient keeps it out of
     * serialization.
     */
    private final transient ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {
        public Thread newThread(Runnable command) {
            return new Thread(command, MAINTAINANCE_THREAD_NAME);
        }
    });
    
    /**
     * Returns the live set, not a copy. Callers that iterate it outside this object's lock are not
     * synchronized with addNonce or the clearing task.
     */
    public synchronized Set<String> getNonceSet(){
        return nonceSet;
    }
    
    private SessionInfoMap() {
        scheduler.scheduleAtFixedRate(new NonceSetMaintainanceRunnable(), MAINTAINANCE_RATE, MAINTAINANCE_RATE, TimeUnit.HOURS);
    }

    public synchronized static SessionInfoMap getInstance() {
        if (thisInstance == null) {
            thisInstance = new SessionInfoMap();
        }
        return thisInstance;
    }
    
    /**
     * Returns false if the nonce is already present, which lets a caller detect reuse within the
     * current 12-hour window.
     */
    public synchronized boolean addNonce(String nonce) {
        return nonceSet.add(nonce);
    }
    
    /**
     * Returns false when the session has no entry. Otherwise it returns true only if the stored
     * flag parses as "true", ignoring case, so a null flag also gives false.
     */
    public synchronized boolean isLocalLogin(String sessionId) {
      boolean retVal = false;
      String[] sessionInfo = get(sessionId);
      if (sessionInfo != null) {
          String localLoginFlag = sessionInfo[LOCAL_LOGIN_FLAG_INDEX];
          retVal = Boolean.parseBoolean(localLoginFlag);
      }
      return retVal;
    }
    
    private synchronized void clearNonceSet() {
        nonceSet.clear();
    }
    
    /**
     * Catching Throwable keeps the fixed-rate task scheduled, since an escaped exception would
     * suppress its later runs.
     */
    class NonceSetMaintainanceRunnable implements Runnable {

        public void run() {
            try {
                ServerLogger.debugThreadInfo("Clearing SessionInfoMap's NonceSet...");
                clearNonceSet();
            } catch (Throwable t) {
                ServerLogger.log(t);
            }
        }
    }
}
