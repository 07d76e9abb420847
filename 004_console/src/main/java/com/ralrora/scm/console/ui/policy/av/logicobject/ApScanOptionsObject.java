package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.AbsolutePath;
import com.ralrora.scm.common.configobject.schema.ApScanOptions;
import com.ralrora.scm.common.configobject.schema.FileListingDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * This class has a reference to ApScanOptions object.
 * 
 * Simple object for the ApScanOptions schema object.
 */
public class ApScanOptionsObject {
    private ApScanOptions apScanOptions;

    /**
     * This is the constructor for ApScanOptionsObject class.
     * @param apScanOptions This parameter is the ApScanOptions schema object.
     */
    public ApScanOptionsObject(ApScanOptions apScanOptions) {
        // A null argument is replaced by an empty ApScanOptions so the accessors never dereference
        // null.
        if (null == apScanOptions) {
            apScanOptions = new ApScanOptions();
        }
        this.apScanOptions = apScanOptions;
    }

    public ApScanOptions getSchemaObject() {
        return this.apScanOptions;
    }

    public void setScanOption(Integer scanOption) {
        apScanOptions.setWhereToScanFiles(scanOption);
    }
    
    
    /**
     * Method that maps the List of String objects to FileListingDetails schema
     * object.
     * 
     * @param listFileNames
     *            This parameter is the list of string which needs to be mapped
     *            to the FileListingDetails.
     */
    public void setFileListingDetails(List<String> listFileNames) {
        // Creates and attaches an empty FileListingDetails when absent, so even a null or empty
        // list leaves one in place.
        FileListingDetails fld = apScanOptions.getOptFileListingDetails();
        if (fld == null) {
            fld = new FileListingDetails();
            this.apScanOptions.setOptFileListingDetails(fld);
        }
        // A null or empty list changes nothing; existing paths are kept, not cleared.
        if ((listFileNames != null) && (listFileNames.size() > 0)) {
            // Paths already present are kept and dropped from the caller's list, so only new names
            // are added below; this modifies the caller's list, and removing from fld while
            // iterating its own list may disturb the loop.
            for (AbsolutePath absolutePath : fld.getAbsolutePath()) {
                if (listFileNames.contains(absolutePath.getContent())) {
                    listFileNames.remove(absolutePath.getContent());
                } else {
                    fld.removeAbsolutePath(absolutePath);
                }
            }
            AbsolutePath absolutePath = null;
            // For example, stored [a, b] with input [b, c] removes a, keeps b, and adds c.
            for (String fileName : listFileNames) {
                absolutePath = new AbsolutePath();
                absolutePath.setContent(fileName);
                fld.addAbsolutePath(absolutePath);
            }
        }
    }

    /**
     * Method that returns the Integer object.
     * 
     * @return Returns the WhereToScanFiles attribute.
     */
    public Integer getScanOption() {
        return this.apScanOptions.getWhereToScanFiles();
    }

    /**
     * Method for returns the List of String objects from FileListingDetails
     * schema object.
     * 
     * @return Returns the FileListingDetails.
     */
    public List<String> getFileListingDetails() {
        // Always returns a new list, empty when no FileListingDetails exists.
        List<String> listFileNames = new ArrayList<String>();
        FileListingDetails fld = apScanOptions.getOptFileListingDetails();

        if (fld != null) {
            for (AbsolutePath abp : fld.getAbsolutePath()) {
                listFileNames.add(abp.getContent());
            }
        }

        return listFileNames;
    }

}
