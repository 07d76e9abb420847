/*
 * Collects the fingerprints of one list, indexing each FingerprintListHashValue under every hash
 * it carries, with one lookup map per hash type. A fingerprint with both hashes therefore sits in
 * both maps as the same object. Adding a value whose hash is already known merges it into the
 * stored object, and a differing hash of the same type raises a conflict. A running mappedCount of
 * full fingerprints lets the counting methods avoid counting them twice, and a sorted set of
 * distinct values is rebuilt lazily after changes.
 */
package com.ralrora.scm.util.systemlockdown;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListException;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListHashConflictException;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Class to store fingerprint hashes
 *
 */
public class FingerprintListHashValues {
    
    private static final Logger logger = Logger.getLogger(FingerprintListHashValues.class.getName());
    private final EnumMap<FingerprintListHashType, Map<String, FingerprintListHashValue>> hashTypeValues = new EnumMap<>(FingerprintListHashType.class);
    /**
     * Lazily filled union of all stored values, cleared by add and remove and rebuilt whenever it
     * is found empty. Callers receive this set itself, not a copy.
     */
    private SortedSet<FingerprintListHashValue> allHashValuesCache = new TreeSet<>();
    private int mappedCount = 0;
    
    public FingerprintListHashValues() {
        FingerprintListHashType.getAllHashTypes().forEach((hashType) -> {
            hashTypeValues.put(hashType, new HashMap<>());
        });
    }
    
    /**
     * True only when every per-type map is empty.
     */
    public boolean isEmpty() {
        return !this.hashTypeValues.keySet().stream().anyMatch((hashType) -> (this.hashTypeValues.get(hashType).size() > 0));
    }
    
    public SortedSet<FingerprintListHashValue> getAllHashValues() {
        // One object can sit in several maps, so the TreeSet keeps a value indexed under both
        // types only once.
        if (this.allHashValuesCache.isEmpty()) {
            this.hashTypeValues.values().forEach((hashValues) -> {
                this.allHashValuesCache.addAll(hashValues.values());
            });
        }
        return this.allHashValuesCache;
    }
    
    public SortedSet<FingerprintListHashValue> getHashValues(FingerprintListHashType hashType) {
        return new TreeSet<>(this.hashTypeValues.get(hashType).values());
    }
    
    public SortedSet<FingerprintListHashValue> getMappedHashValues() {
        return this.getAllHashValues().stream()
                .filter(FingerprintListHashValue::isMapped)
                .collect(Collectors.toCollection(TreeSet::new));
    }
    
    public void addHashValue(FingerprintListHashValue hashValue) throws FingerprintListException {
        AtomicReference<FingerprintListException> exception = new AtomicReference<>();
        
        // Read before any map changes, so the counter rises only when this add turns a previously
        // unmapped stored entry into a mapped one.
        boolean oriMapped = isHashValueMapped(hashValue);
        
        hashValue.getHashTypeValues().forEach((hashType, value) -> {
            if (!StringUtilities.isEmpty(value)) {
                // An unknown hash maps straight to the incoming object. A known hash passes the
                // new data to updateHashValue, which merges it into the stored object.
                if (this.hashTypeValues.get(hashType).get(value) == null) {
                    this.hashTypeValues.get(hashType).put(value, hashValue);
                    
                } else {
                    try {
                        this.updateHashValue(this.hashTypeValues.get(hashType).get(value), hashValue);
                        
                    } catch (FingerprintListException exc) {
                        // A checked exception cannot leave the lambda, so the last one is kept and
                        // rethrown after the loop. Changes already made for other types stay in
                        // place.
                        exception.set(exc);
                    }
                }
            }
        });
        
        if (exception.get() != null) {
            throw exception.get();
        }
        
        // Example: first add MD5 A alone, which is unmapped and leaves the count at 0. Then add A
        // with SHA256 B: A is found, B is copied into the stored object and indexed, the stored
        // object becomes mapped, and mappedCount goes to 1.
        if (!oriMapped && this.isHashValueMapped(hashValue)) {
            this.mappedCount++;
        }
        
        this.allHashValuesCache.clear();
    }
    
    public void removeHashValue(FingerprintListHashValue hashValue) {
        hashValue.getHashTypeValues().forEach((hashType, value) -> {
            if (value != null) {
                if (this.hashTypeValues.get(hashType).get(value) != null) {
                    // The first matching hash removes every hash of the stored object from all
                    // maps, so the fingerprint's other hashes then find nothing and a mapped entry
                    // is counted down once.
                    if (this.hashTypeValues.get(hashType).get(value).isMapped()) {
                        this.mappedCount--;
                    }
                    
                    this.hashTypeValues.get(hashType).get(value).getHashTypeValues().forEach((type, hash) -> {
                        this.hashTypeValues.get(type).remove(hash);
                    });
                }
            }
        });
        
        this.allHashValuesCache.clear();
    }
    
    public int getHashCount() {
        // Summing map sizes would count a mapped fingerprint once per type, so the count starts at
        // mappedCount and subtracts it from each map. With 3 mapped and 2 MD5-only entries, the
        // sizes are 5 and 3, giving 3 + (5 - 3) + (3 - 3) = 5.
        AtomicInteger totalCount = new AtomicInteger(this.mappedCount);
        this.hashTypeValues.keySet().forEach((hashType) -> {
            totalCount.addAndGet(this.hashTypeValues.get(hashType).size() - this.mappedCount);
        });
        return totalCount.get();
    }
    
    public int getLegacyHashCount() {
        // Subtracts the size of the newest type's map from the distinct total. In the example
        // above, 5 - 3 leaves the 2 fingerprints without a newest-type hash. The atomic holder
        // lets the lambda assign the value.
        AtomicLong newestHashCount = new AtomicLong(0);
        
        FingerprintListHashType.getAllHashTypes().stream().filter((type) -> (type.isNewestHashType())).forEach((type) -> {
            newestHashCount.set(this.getHashCount(type));
        });
        
        return this.getHashCount() - newestHashCount.intValue();
    }
    
    public long getHashCount(FingerprintListHashType hashType) {
        return this.hashTypeValues.get(hashType).size();
    }
    
    public int getMappedHashCount() {
        return this.mappedCount;
    }
    
    /**
     * Joins type names in enum order, matching the field order of
     * FingerprintListHashValue.toString, for example "MD5,SHA256".
     */
    public String getDbCsvHeader() {
        StringBuilder str = new StringBuilder();
        this.hashTypeValues.keySet().forEach((hashType) -> {
            str.append(hashType.getHashTypeName()).append(',');
        });
        return str.substring(0, str.lastIndexOf(","));
    }
    
    private boolean isHashValueMapped(FingerprintListHashValue hashValue) {
        // Mapped when any non-empty hash of the argument already points to a stored mapped object.
        // The argument's own flag is not consulted.
        return hashValue.getHashTypeValues().keySet().stream()
                .filter(hashType -> (!StringUtilities.isEmpty(hashValue.getHashValue(hashType))))
                .anyMatch((hashType) -> {
                    FingerprintListHashValue value = this.hashTypeValues.get(hashType).get(hashValue.getHashValue(hashType));
                    return value != null && value.isMapped();
                });
    }
    
    private void updateHashValue(FingerprintListHashValue targetValue, FingerprintListHashValue newValue) throws FingerprintListException {
        AtomicReference<FingerprintListException> exception = new AtomicReference<>();
        
        // Copies in and indexes each hash the stored object lacks. A different hash for a type
        // already set is logged and raises a conflict; hashes are compared ignoring case, so
        // values that differ only in case do not conflict.
        newValue.getHashTypeValues().forEach((hashType, value) -> {
            if (!StringUtilities.isEmpty(value)) {
                if (StringUtilities.isEmpty(targetValue.getHashValue(hashType))) {
                    targetValue.setHashValue(hashType, value);
                    this.hashTypeValues.get(hashType).put(value, targetValue);
                    
                } else if (!targetValue.getHashValue(hashType).equalsIgnoreCase(newValue.getHashValue(hashType))) {
                    logger.log(Level.SEVERE, "Hash value conflict was detected for hash type: {0}, original hash value: {1}, new hash value: {2}",
                            new String[]{hashType.getHashTypeName(), targetValue.getHashValue(hashType), newValue.getHashValue(hashType)});
                    
                    exception.set(new FingerprintListHashConflictException());
                }
            }
        });
        
        if (exception.get() != null) {
            throw exception.get();
        } else {
            // Runs only when there was no conflict, and recomputes the mapped flag after the new
            // hashes were copied in.
            targetValue.checkHashValues();
        }
    }
}
