/*
 * Keeps, for each computer image name, the T value seen when its fingerprint list was last
 * compiled, together with the client binary files produced then. Callers test
 * isFingerprintListChanged, store fresh results with updateFingerprintListCache, read them back
 * with getClientBinaryFiles, or drop them with clearFingerprintListCache. A single instance is
 * created eagerly and holds one HashMap keyed by image name.
 */
package com.ralrora.scm.util.systemlockdown;

import com.ralrora.scm.common.configobject.schema.ComputerImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to cache fingerprint list content and compiled binary file
 *
 */
public class FingerprintListCompilerCache {
    
    private static final Logger logger = Logger.getLogger(FingerprintListCompilerCache.class.getName());
    private static FingerprintListCompilerCache instance = new FingerprintListCompilerCache();
    private Map<String, FingerprintListCache> fingerprintListCacheMap = new HashMap<>();
    
    private FingerprintListCompilerCache() {
        
    }
    
    public static FingerprintListCompilerCache getInstance() {
        return instance;
    }
    
    public boolean isFingerprintListChanged(ComputerImage image) {
        boolean changed;
        if (fingerprintListCacheMap.get(image.getName()) == null) {
            changed = true;
        } else {
            // Any difference between the image's current T and the stored timestamp counts as a
            // change, not only a larger value. An image with no entry is always reported as
            // changed.
            changed = fingerprintListCacheMap.get(image.getName()).getTimestamp() != image.getT();
        }
        logger.log(Level.INFO, "isFingerprintListChanged >> FingerprintListName: {0}, Result: {1}", new Object[]{image.getName(), changed});
        return changed;
    }
    
    public void updateFingerprintListCache(ComputerImage image, List<FingerprintListClientBinaryFile> files) {
        // Replaces any earlier entry for the same name. The caller's list object itself is stored,
        // so later changes the caller makes to that list show through the cache.
        this.fingerprintListCacheMap.put(image.getName(), new FingerprintListCache(image.getT(), files));
        logger.log(Level.INFO, "updateFingerprintListCache >> FingerprintList: {0}, TimeStamp: {1}, BinaryFileCount: {2}",
                new Object[]{image.getName(), image.getT(), files.size()});
        files.forEach((file) -> {
            logger.log(Level.INFO, "updateFingerprintListCache >> binary file Info: {0}", file);
        });
    }
    
    public void clearFingerprintListCache(ComputerImage image) {
        this.fingerprintListCacheMap.remove(image.getName());
        logger.log(Level.INFO, "clearFingerprintListCache >> FingerprintList: {0}", image.getName());
    }
    
    public List<FingerprintListClientBinaryFile> getClientBinaryFiles(ComputerImage image) {
        // Returns a new list on every call, empty when the image is unknown or its entry holds
        // null files, so callers can modify it without altering the cache. The file objects inside
        // are shared.
        List<FingerprintListClientBinaryFile> files = new ArrayList<>();
        
        if (fingerprintListCacheMap.get(image.getName()) != null && fingerprintListCacheMap.get(image.getName()).getFiles() != null) {
            files.addAll(fingerprintListCacheMap.get(image.getName()).getFiles());
        }
        
        return files;
    }
    
    /**
     * Snapshot for one image; it is replaced whole by updateFingerprintListCache and never changed
     * in place.
     */
    private static class FingerprintListCache {
        
        List<FingerprintListClientBinaryFile> files;
        long timestamp;
        
        public FingerprintListCache(long timestamp, List<FingerprintListClientBinaryFile> files) {
            this.timestamp = timestamp;
            this.files = files;
        }
        
        public List<FingerprintListClientBinaryFile> getFiles() {
            return files;
        }
        
        public long getTimestamp() {
            return timestamp;
        }
    }
}
