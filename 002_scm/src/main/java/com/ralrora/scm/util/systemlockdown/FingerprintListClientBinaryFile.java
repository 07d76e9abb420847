/*
 * Describes one compiled client binary for a fingerprint list. The list name, hash type and mapped
 * flag are fixed at construction, while the output file and hash count are filled in later through
 * setters. Identity rests on a summary string of the three fixed fields, so equals, hashCode and
 * compareTo ignore the file and the count and agree with each other.
 */
package com.ralrora.scm.util.systemlockdown;

import java.io.File;

public class FingerprintListClientBinaryFile implements Comparable<FingerprintListClientBinaryFile> {
    
    private String fingerprintListName;
    private boolean isMapped;
    private File clientBinaryFile;
    private FingerprintListHashType hashType;
    private int hashCount;
    
    public FingerprintListClientBinaryFile(String fingerprintListName, boolean isMapped, FingerprintListHashType hashType) {
        this.fingerprintListName = fingerprintListName;
        this.isMapped = isMapped;
        this.hashType = hashType;
    }
    
    public void setClientBinaryFile(File clientBinaryFile) {
        this.clientBinaryFile = clientBinaryFile;
    }
    
    public String getFingerprintListName() {
        return fingerprintListName;
    }
    
    public boolean isMapped() {
        return isMapped;
    }
    
    public File getClientBinaryFile() {
        return clientBinaryFile;
    }
    
    public FingerprintListHashType getHashType() {
        return hashType;
    }
    
    public int getHashCount() {
        return hashCount;
    }
    
    public void setHashCount(int hashCount) {
        this.hashCount = hashCount;
    }
    
    @Override
    public String toString() {
        return toString(false);
    }
    
    /**
     * With ignoreDetails true, only the name, hash type and mapped flag appear. That short form is
     * the identity key used by hashCode, so changing its format changes equality and sort order. A
     * null file prints as empty text.
     */
    public String toString(boolean ignoreDetails) {
        StringBuilder str = new StringBuilder();
        str.append("Name: ").append(getFingerprintListName())
                .append(", hashType: ").append(getHashType())
                .append(", isMapped: ").append(isMapped());
        if (!ignoreDetails) {
            str.append(", ClientBinaryFile: ").append(getClientBinaryFile() == null ? "" : getClientBinaryFile().getAbsolutePath());
            str.append(", HashCount: ").append(getHashCount());
        }
        return str.toString();
    }
    
    @Override
    public boolean equals(final Object anObject) {
        if (null == anObject) {
            return false;
        }
        if (this == anObject) {
            return true;
        }
        // Requires exactly the same class and then compares summary-string hash codes, so two
        // entries with the same list name, hash type and mapped flag are equal even when their
        // files or counts differ.
        if (anObject.getClass() == this.getClass()) {
            return anObject.hashCode() == this.hashCode();
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        // For example, name L with MD5 and mapped true hashes the string "Name: L, hashType:
        // HASH_TYPE_MD5, isMapped: true", since the enum prints its constant name.
        return this.toString(true).hashCode();
    }
    
    @Override
    public int compareTo(FingerprintListClientBinaryFile o) {
        // Hash codes are compared directly. The order is also reversed, so
        // larger hash codes sort first.
        return Integer.compare(o.hashCode(), this.hashCode());
    }
}
