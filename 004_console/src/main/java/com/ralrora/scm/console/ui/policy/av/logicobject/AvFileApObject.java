/*
 * Gives the UI access to one AvFileAp schema object through per-section helper wrappers, each
 * built on the first call to its getter from the matching optional sub-object and cached in a
 * field. Except for the optimized mount scan, a missing sub-object is replaced by a new empty one
 * before wrapping. Later calls return the cached wrapper, so changes made through it persist
 * across calls. The enable and lock flags use option-over-default resolution: an unset option
 * yields the schema default.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.ApFileNotifications;
import com.ralrora.scm.common.configobject.schema.ApScanOptions;
import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.MountDiskScanOptions;
import com.ralrora.scm.common.configobject.schema.OptimizedMountScan;

/**
 * This object provides API to retrieve different sub-objects based on the AvFileAp schema object. 
 * The returned helper objects are created lazily on first access and are never null.
 *
 */
public class AvFileApObject {
    private AvFileAp avFileAp;
    
    /**
     * Each field stays null until its getter runs once; after that the getter returns this same
     * wrapper even if the sub-object inside avFileAp is replaced.
     */
    private MountDiskScanOptionsObject mdsoObj = null;
    private ApScanOptionsObject apsoObj = null;
    private CompressedFilesObject cmpFilesObj = null;
    private ApActionsObject apActionsObj = null;
    private FileNotificationObject fileNotObj = null;
    private OptimizedMountScanObject omsoObj = null;
    
    
    public AvFileApObject(AvFileAp avFileAp) {
        // A null argument becomes a new AvFileAp, so avFileAp is never null and every getter can
        // call it directly.
        if (null == avFileAp) {
            avFileAp = new AvFileAp();
        }
        this.avFileAp = avFileAp;
    }
    
    public MountDiskScanOptionsObject getMountDiskScanOptionsObject() {
        if (null == mdsoObj) {
            MountDiskScanOptions mdso = avFileAp.getOptMountDiskScanOptions();
            if (null == mdso) {
                mdso = new MountDiskScanOptions();
            }
            mdsoObj = new MountDiskScanOptionsObject(mdso);
        }
        return mdsoObj;
    }
    
    public OptimizedMountScanObject getOptimizedMountScanObject() {
        if (null == omsoObj) {
            // a missing schema object is passed through as null
            OptimizedMountScan oms = avFileAp.getOptOptimizedMountScan();
            // Unlike the other getters, the wrapper is built and cached even when oms is null, so
            // this branch still runs only once.
            omsoObj = new OptimizedMountScanObject(oms);
        }
        return omsoObj;	
    }
    
    public ApScanOptionsObject getApScanOptionsObject() {
        if (null == apsoObj) {
            ApScanOptions apso = avFileAp.getOptApScanOptions();
            if (null == apso) {
                apso = new ApScanOptions();
            }
            apsoObj = new ApScanOptionsObject(apso);
        } 
        return apsoObj;
    }
    
    public CompressedFilesObject getCompressedFilesObject() {
        if (null == cmpFilesObj) {
            CompressedFiles cmpFiles = avFileAp.getOptCompressedFiles();
            if (null == cmpFiles) {
                cmpFiles = new CompressedFiles();
            }
            cmpFilesObj = new CompressedFilesObject(cmpFiles);
        }
        return cmpFilesObj;
    }
    
    public ApActionsObject getApActionsObject() {
        if (null == apActionsObj) {
            ApActions apActions = avFileAp.getOptApActions();
            if (null == apActions) {
                apActions = new ApActions();
            }
            apActionsObj = new ApActionsObject(apActions);
        }
        return apActionsObj;
    }    
    
    public FileNotificationObject getFileNotificationObject() {
        if (null == fileNotObj) {
            ApFileNotifications apFileNoti = avFileAp.getOptApFileNotifications();
            if (null == apFileNoti) {
                apFileNoti = new ApFileNotifications();
            }
            fileNotObj = new FileNotificationObject(apFileNoti);
        }
        return fileNotObj;
    }
    
    public AvFileAp getSchemaObject() {
        return avFileAp;
    }
    
    /**
     * Example: with no option set and a default of true this returns true; after
     * setApFileScanEnabled(false) the option is false and is returned whatever the default is.
     */
    public boolean getApFileScanEnabled() {
        return null == avFileAp.getOptEnable()?avFileAp.getDefEnable():avFileAp.getOptEnable();
    }
        
    public boolean getApFileScanLockEnabled() {
        return null == avFileAp.getOptLockEnableFileAp()? avFileAp.getDefLockEnableFileAp(): avFileAp.getOptLockEnableFileAp();
    }

    /**
     * Writes only the option value; the default is left as is and is no longer consulted by the
     * getter once the option is set.
     */
    public void setApFileScanEnabled(boolean value) {
        avFileAp.setOptEnable(value);
    }
    
    public void setApFileScanLockEnabled(boolean value) {
        avFileAp.setOptLockEnableFileAp(value);
    }
}
