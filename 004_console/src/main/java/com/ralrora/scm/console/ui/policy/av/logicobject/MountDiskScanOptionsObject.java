package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.DiskTypes;
import com.ralrora.scm.common.configobject.schema.MountDiskScanOptions;

/**
 * Logic object for MountDiskScanOptions schema object
 */
public class MountDiskScanOptionsObject {
    
    private MountDiskScanOptions mdScanOptions;
    private DiskTypes diskTypes;
    
    /**
     * Create logic object for MountDiskScanOptions schema object
     */
    public MountDiskScanOptionsObject(MountDiskScanOptions mdScanOptions) {
        // A null argument is replaced by an empty schema object. The diskTypes field caches the
        // schema's DiskTypes and may be null until first needed.
        if(null == mdScanOptions) {
            mdScanOptions = new MountDiskScanOptions();
        }
        this.mdScanOptions = mdScanOptions;
        diskTypes = mdScanOptions.getOptDiskTypes();
    }
    
    public MountDiskScanOptions getSchemaObject() {
        return mdScanOptions;
    }
    
    /**
     * sets enabled status
     * 
     * @param isEnabled
     */
    public void setMDSOEnabled(boolean isEnabled) {
          mdScanOptions.setEnabled(isEnabled);
    }
    
    /**
     * returns indicating that enabled check box is selected. this function checks for default setting as well    
     * @returns true if enabled otherwise returns false
     */
    public boolean getMDSOEnabled() {
        // An unset value falls back to the schema default.
        if(null == mdScanOptions.getEnabled()) {
            return mdScanOptions.getDefEnabled();
        }
        
        return mdScanOptions.getEnabled();
    }
    
    /**
     * sets show progress
     * 
     * @param isShowProgress
     */
    public void setMDSOShowProgress(boolean isShowProgress) {
          mdScanOptions.setShowProgress(isShowProgress);
    }
    
    /**
     * returns indicating that show progress check box is selected. this function checks for default setting as well    
     * @returns true if enabled otherwise returns false
     */
    public Boolean getMDSOShowProgress() {
        // Returns a Boolean, so a missing default reaches the caller as null instead of failing on
        // unboxing.
        if(null == mdScanOptions.getShowProgress()) {
            return mdScanOptions.getDefShowProgress();
        }
        
        return mdScanOptions.getShowProgress();
    }
    
    /**
     * Selecting All clears every individual type, so at most one kind of selection is stored.
     */
    public void setMDSODiskTypesAll() {
        DiskTypes dt = initDiskTypesIfRequired();
        
        dt.setOptAll(true);
        dt.setOptAudioVideoDisk(false);
        dt.setOptDataDisk(false);
        dt.setOptIPOD(false);
        dt.setOptAllOtherDisks(false);
    }
    
    /**
     * The individual types are only honoured with All cleared.
     */
    public void setMDSODiskTypesSelected(boolean isAudioVideoDisk, boolean isDataDisk, boolean isIpod, boolean isAllOtherDisks) {
        DiskTypes dt = initDiskTypesIfRequired();
        
        dt.setOptAll(false);
        dt.setOptAudioVideoDisk(isAudioVideoDisk);
        dt.setOptDataDisk(isDataDisk);
        dt.setOptIPOD(isIpod);
        dt.setOptAllOtherDisks(isAllOtherDisks);
    }
    
    /**
     * Creates and attaches DiskTypes only when the schema has none; otherwise returns the cached
     * field, so the schema's DiskTypes must not be replaced from outside after construction.
     */
    private DiskTypes initDiskTypesIfRequired() {
        if(null == mdScanOptions.getOptDiskTypes()) {
            diskTypes = new DiskTypes();
            mdScanOptions.setOptDiskTypes(diskTypes);
        }
        
        return diskTypes;
    }
    
    /**
     * @return true if All is selected
     */
    public boolean getDTAllSelected() {
        // Even a read attaches an empty DiskTypes to the schema object when none exists.
        initDiskTypesIfRequired();
        
        if(null == diskTypes.getOptAll()) {
            return diskTypes.getDefAll();
        }
        
        return diskTypes.getOptAll();
    }
    
    /**
     * @return true if Audio Video Disk is selected
     */
    public boolean getDTAudioVideoDiskSelected() {
        initDiskTypesIfRequired();
        
        if(null == diskTypes.getOptAudioVideoDisk()) {
            return diskTypes.getDefAudioVideoDisk();
        }
        
        return diskTypes.getOptAudioVideoDisk();
    }
    
    /**
     * @return true if Data Disk is selected
     */
    public boolean getDTDataDiskSelected() {
        initDiskTypesIfRequired();
        
        if(null == diskTypes.getOptDataDisk()) {
            return diskTypes.getDefDataDisk();
        }
        
        return diskTypes.getOptDataDisk();
    }
    
    /**
     * @return true if ipod(s) are selected
     */
    public boolean getDTIpodSelected() {
        initDiskTypesIfRequired();
        
        if(null == diskTypes.getOptIPOD()) {
            return diskTypes.getDefIPOD();
        }
        
        return diskTypes.getOptIPOD();
    }
    
    /**
     * @return true if all other disks are selected
     */
    public boolean getDTAllOtherDisksSelected() {
        initDiskTypesIfRequired();
        
        if(null == diskTypes.getOptAllOtherDisks()) {
            return diskTypes.getDefAllOtherDisks();
        }
        
        return diskTypes.getOptAllOtherDisks();
    }
}
