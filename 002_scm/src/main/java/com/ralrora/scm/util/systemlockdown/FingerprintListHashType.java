/*
 * Enumerates the hash algorithms a fingerprint list may carry, each with a display name, an
 * expected hex length and a flag marking the newest type. Static helpers report the full set and
 * its count, and isValidHashValue checks a string's format against the type's length.
 */
package com.ralrora.scm.util.systemlockdown;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Enumeration to list the supported hash types, with hash-related information
 *
 */
public enum FingerprintListHashType {
    
    HASH_TYPE_MD5("MD5", 32, false),
    HASH_TYPE_SHA256("SHA256", 64, true);
    /**
     * A literal that has to equal the number of constants. FingerprintListHashValue compares its
     * count of present hashes against it to decide whether a value is mapped.
     */
    private static final int ALL_HASH_TYPE_COUNT = 2;
    private final String hashTypeName;
    private final int length;
    private final boolean isNewestHashType;
    
    private FingerprintListHashType(String hashTypeName, int length, boolean isNewestHashType) {
        this.hashTypeName = hashTypeName;
        this.length = length;
        this.isNewestHashType = isNewestHashType;
    }
    
    public String getHashTypeName() {
        return hashTypeName;
    }
    
    public int getLength() {
        return length;
    }
    
    public boolean isNewestHashType() {
        return isNewestHashType;
    }
    
    public static Set<String> getAllHashTypeNames() {
        Set<String> setAllHashes = new HashSet<>();
        setAllHashes.add(FingerprintListHashType.HASH_TYPE_MD5.getHashTypeName());
        setAllHashes.add(FingerprintListHashType.HASH_TYPE_SHA256.getHashTypeName());
        return setAllHashes;
    }
    
    public static Set<FingerprintListHashType> getAllHashTypes() {
        return EnumSet.of(FingerprintListHashType.HASH_TYPE_MD5, FingerprintListHashType.HASH_TYPE_SHA256);
    }
    
    public static int getAllHashTypeCount() {
        return ALL_HASH_TYPE_COUNT;
    }
    
    public boolean isValidHashValue(String hashValue) {
        // Accepts only hex digits, in either case, of exactly the type's length, for example 32
        // characters for MD5. Null and an empty string both fail.
        return hashValue != null && hashValue.matches("[a-fA-F0-9]{" + this.length + "}");
    }
}
