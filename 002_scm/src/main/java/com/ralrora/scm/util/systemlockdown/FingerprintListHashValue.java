/*
 * Represents one file fingerprint as a map from each hash type to its hex text, with unset types
 * held as null. Both constructors first put a null for every type, then fill in the given values
 * and run checkHashValues. That check rejects malformed hashes or an entry with no hash at all,
 * and marks the value mapped when every type is present. Equality, hashing and ordering all work
 * on the comma-joined text of the values in enum order.
 */
package com.ralrora.scm.util.systemlockdown;

import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.systemlockdown.exception.FingerprintListInvalidHashException;

import java.util.EnumMap;
import java.util.Map;

/**
 * class to represent the fingerprint's hash value(s), including MD5 value and
 * SHA256 value
 *
 */
public class FingerprintListHashValue implements Comparable<FingerprintListHashValue> {
    
    public boolean isMapped() {
        return isMapped;
    }
    
    public void setMapped(boolean mapped) {
        isMapped = mapped;
    }
    
    /**
     * True only when every hash type has a value. It is set by checkHashValues and read by
     * FingerprintListHashValues to count mapped entries.
     */
    private boolean isMapped = false;
    private final EnumMap<FingerprintListHashType, String> hashTypeValues = new EnumMap<>(FingerprintListHashType.class);
    
    /**
     * Map values are stored as given, not upper-cased as in the two-string constructor. A type
     * missing from the map keeps its null.
     */
    public FingerprintListHashValue(Map<FingerprintListHashType, String> values) throws FingerprintListInvalidHashException {
        FingerprintListHashType.getAllHashTypes().forEach((type) -> {
            setHashValue(type, null);
        });
        values.forEach((t, u) -> {
            setHashValue(t, u);
        });
        
        this.checkHashValues();
    }
    
    public FingerprintListHashValue(String md5Value, String sha256Value) throws FingerprintListInvalidHashException {
        FingerprintListHashType.getAllHashTypes().forEach((type) -> {
            setHashValue(type, null);
        });
        // Upper-cases the digests here, so lower-case input is stored in upper case.
        this.hashTypeValues.put(FingerprintListHashType.HASH_TYPE_MD5, md5Value == null ? null : md5Value.toUpperCase());
        this.hashTypeValues.put(FingerprintListHashType.HASH_TYPE_SHA256, sha256Value == null ? null : sha256Value.toUpperCase());
        
        this.checkHashValues();
    }
    
    public Map<FingerprintListHashType, String> getHashTypeValues() {
        return this.hashTypeValues;
    }
    
    public String getHashValue(FingerprintListHashType hashType) {
        return this.hashTypeValues.get(hashType);
    }
    
    public void setHashValue(FingerprintListHashType hashType, String hashValue) {
        this.hashTypeValues.put(hashType, hashValue);
    }
    
    /**
     * Values counted as empty skip the format check, so a type may be blank but not malformed. For
     * example, MD5 set with SHA256 null passes with a count of 1 and stays unmapped, while both
     * set gives 2, equal to the type count, and marks the value mapped.
     */
    public final void checkHashValues() throws FingerprintListInvalidHashException {
        //verify whether all hash types are valid
        if (this.hashTypeValues.keySet().stream()
                .anyMatch((hashType) -> !StringUtilities.isEmpty(this.hashTypeValues.get(hashType)) && !hashType.isValidHashValue(this.hashTypeValues.get(hashType)))) {
            throw new FingerprintListInvalidHashException();
        }
        
        //verify whether at least one valid hash value exists
        long hashValueCount = this.hashTypeValues.keySet().stream().filter((hashType) -> !StringUtilities.isEmpty(this.hashTypeValues.get(hashType))).count();
        if (hashValueCount <= 0) {
            throw new FingerprintListInvalidHashException();
        }
        
        setMapped(hashValueCount == FingerprintListHashType.getAllHashTypeCount());
    }
    
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        // Every type key is present after construction, so at least one comma is appended and
        // lastIndexOf always finds it. Nulls print as empty: MD5 A with SHA256 B gives "A,B", and
        // MD5 A alone gives "A,".
        this.hashTypeValues.keySet().forEach((hashType) -> {
            str.append(this.getHashValue(hashType) == null ? "" : this.getHashValue(hashType)).append(',');
        });
        String strFinal = str.toString();
        return strFinal.substring(0, strFinal.lastIndexOf(','));
    }
    
    @Override
    public int compareTo(FingerprintListHashValue obj) {
        // Compares the joined text case-sensitively, MD5 field first. This ordering decides which
        // values the TreeSets in FingerprintListHashValues treat as duplicates.
        return this.toString().compareTo(obj.toString());
    }
    
    @Override
    public boolean equals(final Object anObject) {
        if (null == anObject) {
            return false;
        }
        if (this == anObject) {
            return true;
        }
        if (anObject.getClass() == this.getClass()) {
            // Compares ignoring case; hashCode upper-cases the text, so values that differ only
            // in case are equal and hash alike.
            return anObject.toString().equalsIgnoreCase(this.toString());
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        return this.toString().toUpperCase().hashCode();
    }
}
