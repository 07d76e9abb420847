/*
 * A per-domain cache maps ids to ServerCachedObject entries in a Hashtable and keeps the domain's
 * last-access time. Reads and updates move that time, and canFree compares the idle span with
 * IDLE_TIME_FOR_FREE scaled by getRate, a factor drawn from heap usage. The less free memory there
 * is, the sooner an idle domain is judged freeable. freeObjects drops entries by each entry's own
 * canFree test.
 */
package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.server.util.ServerException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public class CachedDomain {
    // If enter idle time, freed object will be checked.
    // Idle time = Time interval from last access
    // if idle time < (IDLE_TIME_FOR_FREE * some factors)
    // freed object will be checked too.
    protected static final long IDLE_TIME_FOR_FREE = TimeUnit.MINUTES.toMillis( 3 );
    private long lastAccess = 0;
    private Hashtable<String, ServerCachedObject> domainObjects = new Hashtable<String, ServerCachedObject>();

    public CachedDomain() {
        this.lastAccess = System.currentTimeMillis();
    }

    public int getCacheSize() {
        return this.domainObjects.size();
    }
    
    public boolean doesContain(String tloId) {
        if(tloId == null) {
            return false;
        }
        else {
            return this.domainObjects.containsKey(tloId);
        }
    }
    public void updateCachedObject(ServerCachedObject obj) throws ServerException {
        if(obj != null) {
            try {
                // The domain's time is taken from the object, not the clock, so adding an object
                // with an old access time makes the domain look idle for longer.
                this.lastAccess = obj.getLastAccessTime();
                // An entry with the same id is replaced.
                this.domainObjects.put(obj.getId(), obj);
            }
            catch(Exception e) {
                throw new ServerException(e);
            }
        }
    }
    
    public void deleteCachedObject(String guid) {
        if(guid != null) {
            this.domainObjects.remove(guid);
        }
    }

    public ServerCachedObject getCachedObject(String id) {
        // The access time moves even when the id is not cached.
        this.lastAccess = System.currentTimeMillis();
        return this.domainObjects.get(id);
    }

    public long getLastAccessTime() {
        return this.lastAccess;
    }
    
    protected static float getRate() {
        Runtime runtime = Runtime.getRuntime();
        float free = (float) runtime.freeMemory();
        float available = (float) runtime.totalMemory();
        float max = (float) runtime.maxMemory();
        float weighting = (available - free) / max;
        // Example: free 100, total 400, max 1000 gives weighting 0.3 and rate 100*0.7/400 +
        // 600*0.3/1000 = 0.355. The idle limit becomes 180000 ms * 0.355 ≈ 63900 ms.
        return free * (1.0f - weighting) / available + (max - available) * weighting / max;
    }

    public boolean canFree() {
        return ((System.currentTimeMillis() - this.lastAccess) > (IDLE_TIME_FOR_FREE * getRate()));
    }

    public int freeObjects(boolean forceClean) {
        //iterate all objects
        int freed = 0;
        Enumeration<String> objects = this.domainObjects.keys();
        while(objects.hasMoreElements()) {
            String oID = objects.nextElement();
            ServerCachedObject oCached = this.domainObjects.get(oID);
            // Each entry's own canFree decides here, not the domain's idle time.
            if(oCached.canFree()) {
                this.domainObjects.remove(oID);
                freed++;
            }
        }
        return freed;
    }

    public String toString() {
        return "idle = " + (System.currentTimeMillis() - this.lastAccess) + this.domainObjects.toString();
    }

}
