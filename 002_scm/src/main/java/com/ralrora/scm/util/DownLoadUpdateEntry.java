/*
 * Holds one downloadable update's details in package-visible fields, filled by the seven-argument
 * constructor and read back through getters; isValidIDSFormat tests the IDS version against one
 * fixed string.
 */
package com.ralrora.scm.util;

/**
 * An entry describing a downloadable update: its version, update file name,
 * IDS version, description and the compatible build range.
 */

public class DownLoadUpdateEntry {

    String version;
    /**
     * Stored by reference, so later changes to the range passed in show through
     * getCompatibleBuildRange.
     */
    IntegerRange buildRange;
    String updateFileName;
    String idsVersion;
    String description;

    public DownLoadUpdateEntry() {
    }

    public DownLoadUpdateEntry(String version, IntegerRange buildRange, String updateFileName, String fileSize,
                               String date, String idsVersion, String description) {
        super();
        this.version = version;
        this.updateFileName = updateFileName;
        this.idsVersion = idsVersion;
        this.buildRange = buildRange;
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public String getIdsVersion() {
        return idsVersion;
    }
    
    /**
     * True only on an exact, case-sensitive match; idsVersion must be non-null, so an entry built
     * with the no-argument constructor throws NullPointerException here.
     */
    public boolean isValidIDSFormat() {
    	if(idsVersion.equals("1.0.1000")){
    		return true;
    	}else{
    		return false;
    	}
    }

    public String getFilename() {
        return updateFileName;
    }
    
    public String getDescription() {
        return description;
    }

    public IntegerRange getCompatibleBuildRange() {
        return buildRange;
    }
}
