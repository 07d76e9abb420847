/*
 * Holds one process-wide map from a session key to a three-slot String array (session key, login
 * IP, local-login flag), plus a set of nonces that one background thread empties every 12 hours.
 * getInstance creates the single instance on first call, and its constructor starts that schedule,
 * so the first clear comes 12 hours after first use. addNonce, isLocalLogin and the periodic clear
 * all synchronize on the instance, so these three do not interleave.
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

public class SessionInfoMap extends HashMap <String, String[]> {
    
    private static final long serialVersionUID = 1L;

	private static SessionInfoMap thisInstance = null;

    /**
     * Slot positions in each String[] value. isLocalLogin reads slot 2 and expects writers to
     * store the flag there as text such as "true".
     */
    public static final int SESSSION_KEY_INDEX = 0;
    public static final int LOGIN_IP_ADDRESS_INDEX = 1;
    public static final int LOCAL_LOGIN_FLAG_INDEX = 2;
    
    private static final String MAINTAINANCE_THREAD_NAME =
        "NonceSetMaintainanceThread";
    /**
     * The constructor's schedule uses this value, in hours, both as the initial delay and as the
     * period.
     */
    private static final long MAINTAINANCE_RATE = 12;  // hours
    
    private final Set<String> nonceSet = new HashSet<String>();
    
    public Set<String> getNonceSet() {
        return nonceSet;
    }
    
    /**
     * A one-thread scheduler; the factory only gives that thread the name
     * NonceSetMaintainanceThread.
     */
    private final ScheduledExecutorService scheduler =
        Executors.newScheduledThreadPool(1, new ThreadFactory() {

            public Thread newThread(Runnable r) {
                return new Thread(r, MAINTAINANCE_THREAD_NAME);
            }
        });
    
    private SessionInfoMap() {
        scheduler.scheduleAtFixedRate(
            new NonceSetMaintainanceRunnable(), MAINTAINANCE_RATE,
            MAINTAINANCE_RATE, TimeUnit.HOURS);
    }
    
    public synchronized static SessionInfoMap getInstance() {
        if(null == thisInstance) {
            thisInstance = new SessionInfoMap();
        }
        
        return thisInstance;
    }
    
    /**
     * Returns false when the nonce is already present, so a caller can detect a repeated nonce
     * until the next periodic clear.
     */
    public synchronized boolean addNonce(String nonce) {
        return nonceSet.add(nonce);
    }
    
    
    
    public synchronized boolean isLocalLogin(String sessionId) {
        boolean localLogin = false;
        // An unknown session id yields null and so false. parseBoolean also gives false for a null
        // flag or any text other than a case-insensitive "true".
        String[] sessionInfo = (String[]) get(sessionId);
        if (null != sessionInfo) {
            String localLoginFlag = sessionInfo[LOCAL_LOGIN_FLAG_INDEX];
            localLogin = Boolean.parseBoolean(localLoginFlag);
        }
        
        return localLogin;
    }
    
    private synchronized void clearNonceSet() {
        nonceSet.clear();
    }
    
    class NonceSetMaintainanceRunnable implements Runnable {

        public void run() {
            // Catches every Throwable because a scheduleAtFixedRate task that throws is never run
            // again, which would stop all later clears.
            try {
                ServerLogger.debugThreadInfo("Clearing " +
                    "SessionInfoMap's NonceSet...");
                clearNonceSet();
            } catch (Throwable t) {
                ServerLogger.log(t);
            }
        }
    }
}
