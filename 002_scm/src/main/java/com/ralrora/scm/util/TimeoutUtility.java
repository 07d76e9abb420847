/*
 * Tracks a start time for each key in a HashMap and reports whether a timeout in milliseconds has
 * passed for a key. startTimer stamps a key with the current time and restarts it if the key is
 * already present. timeoutExpired compares elapsed time with the timeout and removes the key once
 * it is exceeded. resetTimer and clearAllTimers remove entries. Keys are matched by equals and
 * hashCode.
 */
package com.ralrora.scm.util;

import java.util.Date;
import java.util.HashMap;

public class TimeoutUtility {
    
    private HashMap<Object, Long> objMap = new HashMap<>();
    private long timeout;
    
    public TimeoutUtility(long timeout) {
        setTimeout(timeout);
    }
    public boolean startTimer(Object key) {
        if(key == null)
            return false;
        
        Date date = new Date();
        
        objMap.put(key, date.getTime());
        
        return true;
    }
    public boolean resetTimer(Object key) {
        if(key == null)
            return false;
        
        objMap.remove(key);
        
        return true;
    }
    public boolean timeoutExpired(Object key) {
        if(key == null)
            return false;
        
        Long timeStarted;
        timeStarted = objMap.get(key);
        
        // A key with no timer counts as expired, including one already removed on expiry, so later
        // calls keep returning true until startTimer runs again.
        if(timeStarted == null)
            return true;
        
        Date date = new Date();
        Long currentDateTime;
        currentDateTime = date.getTime();
        
        // The comparison is strict: with a timeout of 1000, an elapsed 1000 ms is not yet expired,
        // but 1001 ms is.
        if((currentDateTime - timeStarted) > Long.valueOf(timeout)) {
            resetTimer(key);
            return true;
        } else
            return false;
    }
    public long timeElapsed(Object key) {
        if(key == null)
            return -1L;

        Long timeStarted;
        timeStarted = objMap.get(key);

        // -1 marks a null key or a key with no timer, so callers can tell it apart from a real
        // elapsed time.
        if(timeStarted == null)
            return -1L;

        Date date = new Date();
        
        return date.getTime() - timeStarted;
    }
    public void setTimeout(long timeout) {
        // A negative timeout is clamped to 0, so a timer then expires once at least 1 ms has
        // passed.
        this.timeout = ((timeout < 0) ? 0 : timeout);
    }
    public long activeTimerCount() {
        return objMap.size();
    }
    /**
     * Removes all timers
     */
    public void clearAllTimers() {
        objMap.clear();
    }
    
    public long getTimeout() {
        return this.timeout;
    }
}
