package com.ralrora.scm.console.logicobject;

/**
 * Object represent file fingerprint details.
 */
public class FileFingerprintObject implements Comparable<FileFingerprintObject> {
    /**
     *  Return file name as toString
     */
    @Override
    public String toString() {
        // Returns null when no filename has been set, since the default constructor leaves every
        // field null.
        return getFilename();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof FileFingerprintObject)) return false;

        FileFingerprintObject tmpFFO = (FileFingerprintObject)obj;
        // All six fields must be non-null on this object, or the calls below throw
        // NullPointerException. A null field on the other object only makes the result false.
        // Comparison is exact and case-sensitive, unlike compareTo.
        if(!this.m_companyName.equals(tmpFFO.getCompanyName()) ||
                !this.m_productName.equals(tmpFFO.getProductName()) ||
                !this.m_version.equals(tmpFFO.getVersion()) ||
                !this.m_filename.equals(tmpFFO.getFilename()) ||
                !this.m_md5.equals(tmpFFO.getmd5()) ||
                !this.m_sha2.equals(tmpFFO.getSha2()) ){
            return false;
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal objects always get equal hashes. Any null
        // field throws NullPointerException. Starting from 7, each step multiplies by 11 and adds
        // the next field's hash. With every field empty, the result is 7 times 11 to the sixth,
        // which is 12400927.
        int hash = 7;
        hash = 11 * hash + this.m_companyName.hashCode();
        hash = 11 * hash + this.m_productName.hashCode();
        hash = 11 * hash + this.m_version.hashCode();
        hash = 11 * hash + this.m_filename.hashCode();
        hash = 11 * hash + this.m_md5.hashCode();
        hash = 11 * hash + this.m_sha2.hashCode();
        return hash;
    }
    
    /**
     * Default Constructor
     */
    public FileFingerprintObject() {}

    /**
     * Constructor
     * @param companyName file's company name
     * @param productName file's product name
     * @param version file's version
     * @param filename file's filename with file path name
     * @param md5 file's md5 checksum
     * @param sha2 file's sha2 checksum
     */
    public FileFingerprintObject(String companyName, String productName, String version, 
                                    String filename, String md5, String sha2) {
        m_companyName = companyName;
        m_productName = productName;
        m_version = version;
        m_filename = filename;
        m_md5 = md5;
        m_sha2 = sha2;
    }

    /**
     * Get file's company name
     * @return company name
     */
    public String getCompanyName() {
        return m_companyName;
    }

    /**
     * Get file's product name
     * @return product name
     */
    public String getProductName() {
        return m_productName;
    }

    /**
     * get file's version
     * @return file version
     */
    public String getVersion() {
        return m_version;
    }

    /**
     * get file's filename with path name
     * @return file name
     */
    public String getFilename() {
        return m_filename;
    }

    /**
     * get file's md5 checksum
     * @return md5 checksum
     */
    public String getmd5() {
        return m_md5;
    }

    /**
     * get file's sha2 checksum
     * @return sha2 checksum
     */
    public String getSha2() {
        return m_sha2;
    }

    /**
     * set file's company name
     * @param companyName company name
     */
    public void setCompanyName(String companyName) {
        m_companyName = companyName;
    }

    /**
     * set file's product name
     * @param value product name
     */
    public void setProductName(String value) {
        m_productName = value;
    }

    /**
     * set file's version
     * @param value file's version
     */
    public void setVersion(String value) {
        m_version = value;
    }

    /**
     * set file's filename
     * @param value file's filename with file path name
     */
    public void setFilename(String value) {
        m_filename = value;
    }

    /**
     * set file's md5 checksum
     * @param value md5 checksum 
     */
    public void setmd5(String value) {
        m_md5 = value;
    }

    /**
     * set file's sha2 checksum
     * @param value sha2 checksum
     */
    public void setSha2(String value) {
        m_sha2 = value;
    }
    
    /**
     * compare with given value and one field company name 
     * @param value company name to match
     * @return 0 if equal ignoring whitespace and case, otherwise the comparison result
     */
    public int isCompanyMatch(String value) {
        return isNormalizedMatch(value, m_companyName);
    }

    /**
     * compare with given value and one field product name 
     * @param value product name to match
     * @return 0 if equal ignoring whitespace and case, otherwise the comparison result
     */
    public int isProductNameMatch(String value) {
        return isNormalizedMatch(value, m_productName);
    }

    /**
     * compare with given value and one field version 
     * @param value version to match
     * @return 0 if equal ignoring whitespace and case, otherwise the comparison result
     */
    public int isVersionMatch(String value) {
        return isNormalizedMatch(value, m_version);
    }

    /**
     * compare with given value and one field filename 
     * @param value file name to match
     * @return 0 if equal ignoring whitespace and case, otherwise the comparison result
     */
    public int isFilePathMatch(String value) {
        return isNormalizedMatch(value, m_filename);
    }

    /**
     * compare with given value and one field md5 checksum 
     * @param value md5 checksum to match
     * @return 0 if equal ignoring whitespace and case, otherwise the comparison result
     */
    public int isMd5Match(String value) {
        return isNormalizedMatch(value, m_md5);
    }

    /**
     * compare with given value and one field sha2 checksum 
     * @param value sha2 checksum to match
     * @return 0 if equal ignoring whitespace and case, otherwise the comparison result
     */
    public int isSha2Match(String value) {
        return isNormalizedMatch(value, m_sha2);
    }
    
    /**
     * compare whole instance of FileFingerprintObject to find all field is EQUAL. 
     * @param appInfo   FileFingerprintObject to match
     * @return      True if All fields are same. false if NOT.
     */
    public boolean isEqualTo(FileFingerprintObject appInfo) {
        // Checks the same six fields as equals, but here a null field on the argument throws
        // instead of giving false. A null argument also throws.
        if(appInfo.getCompanyName().compareTo(m_companyName) == 0 &&
                appInfo.getProductName().compareTo(m_productName) == 0 &&
                appInfo.getVersion().compareTo(m_version) == 0 &&
                appInfo.getFilename().compareTo(m_filename) == 0 &&
                appInfo.getmd5().compareTo(m_md5) == 0 && 
                appInfo.getSha2().compareTo(m_sha2) == 0){
            return true;
        } 
        return false;
    }
    
    /**
     * compare two file strings. 
     * This function remove all space in both strings and compare them ignoring case. 
     * @param query    query string
     * @param target   target string
     * @return 0 if equal, otherwise the ordering of target relative to query
     */
    public static int isNormalizedMatch(String query, String target){
        // Every run of whitespace is removed, not trimmed, so "Foo Bar" and "foobar" compare as 0.
        // A null query or target throws NullPointerException.
        String norm1 = query.replaceAll("\\s+","");
        String norm2 = target.replaceAll("\\s+", "");
        
        // Compares target against query, not the reverse. A positive value means this object's
        // field sorts after the given value.
        return norm2.compareToIgnoreCase(norm1); 
    }
    
    /**
     * calculate string distance. Not implemented; always returns true.
     * @param srcStr source string
     * @param dstStr destination string
     * @return always true
     */
    public static boolean isDistanceMatch(String srcStr, String dstStr){
        
        return true;
    }
    
    /**
     * compare this object with FileFingerprintObject from parameter (Must be same class)  
     * @param o   FileFingerprintObject to compare
     * @return  same is 0, else is positive value or negative value.
     */
    @Override
    public int compareTo(FileFingerprintObject o) {
        // Orders by company, then product, then version, then filename, ignoring whitespace and
        // case. The md5 and sha2 fields are not compared. Two objects can therefore compare as 0
        // while equals returns false. A sorted set or map keyed by this ordering keeps only one of
        // them.
        int nRet = 0;
        
        // The argument's field is passed as the query and this object's field is the target. The
        // result is positive when this object sorts after o, which matches the compareTo contract.
        nRet = isCompanyMatch(o.getCompanyName());
        if(nRet != 0){
            return nRet;
        }
        
        nRet = isProductNameMatch(o.getProductName());
        if(nRet != 0){
            return nRet;
        }
        
        nRet = isVersionMatch(o.getVersion());
        if(nRet != 0){
            return nRet;
        }
        
        nRet = isFilePathMatch(o.getFilename());
        return nRet;
    }
    
    private String m_companyName;
    private String m_productName;
    private String m_version;
    private String m_filename;
    private String m_md5;
    private String m_sha2;
}
