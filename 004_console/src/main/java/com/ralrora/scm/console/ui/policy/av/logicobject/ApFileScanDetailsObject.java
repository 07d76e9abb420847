package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.ApAdvancedScanSettings;
import com.ralrora.scm.common.configobject.schema.ApFileScanDetails;
import com.ralrora.scm.common.configobject.schema.DriveTypes;
import com.ralrora.scm.common.configobject.schema.FileTypes;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

/**
 * Wraps an ApFileScanDetails schema object; the enable and lock flags are held only in this
 * object, not in the schema, so callers must copy them back themselves.
 */
public class ApFileScanDetailsObject extends AbstractUIObject  {

    private ApFileScanDetails fileScanDetailsObj;
    private boolean isEnabledApFileLocked;
    private boolean isApFileEnabled;
    
    
    public ApFileScanDetailsObject(ApFileScanDetails fileScanDetailsObj, boolean isEnabledApFileLocked, boolean isApFileEnabled) {
        // A null schema object is replaced by an empty one so the delegating methods never
        // dereference null.
        if (null == fileScanDetailsObj) {
            fileScanDetailsObj = new ApFileScanDetails();
        }
        this.fileScanDetailsObj = fileScanDetailsObj;
        this.isEnabledApFileLocked = isEnabledApFileLocked;
        this.isApFileEnabled = isApFileEnabled;
    }
    
    public void lockEnableApFile(boolean isLocked) {
        this.isEnabledApFileLocked = isLocked;
    }
    
    public void enableApFile(boolean isEnabled) {
        this.isApFileEnabled = isEnabled;
    }
    
    public ApFileScanDetails getSchemaObject() {
        return this.fileScanDetailsObj;
    }

    public boolean isEnableApFileLocked() {
        return isEnabledApFileLocked;
    }

    public boolean isApFileEnabled() {
        return isApFileEnabled;
    }
    
    /**
     * @return the Drive Types schema object
     */
    public DriveTypes getDriveTypes() {
        return fileScanDetailsObj.getDriveTypes();
    }

    /**
     * @param driveTypesObj the helper object wrapping the DriveTypes schema object
     */
    public void setDriveTypes(DriveTypesObject driveTypesObj) {
        // Stores the wrapped schema object by reference, so later edits through driveTypesObj show
        // up here too; a null driveTypesObj throws.
        this.fileScanDetailsObj.setDriveTypes(driveTypesObj.getSchemaObject());
    }
    
    /**
     * @return the File Types schema object
     */
    public FileTypes getFileTypes() {
        return fileScanDetailsObj.getFileTypes();
    }

    /**
     * @param fileTypesObj the helper object wrapping the FileTypes schema object
     */
    public void setFileTypes(FileTypesObject fileTypesObj) {
        this.fileScanDetailsObj.setFileTypes(fileTypesObj.getSchemaObject());
    }
    
    /**
     * Gets the Lock Scan Security Risks status.
     * 
     * @return the OptLockScanSecurityRisks
     */
    public boolean getLockScanSecurityRisks() {
        // Lock and value getters return the Opt value if present, otherwise the schema default.
        if (fileScanDetailsObj.getOptLockScanSecurityRisks() == null) {
            return fileScanDetailsObj.getDefLockScanSecurityRisks();
        }
        return fileScanDetailsObj.getOptLockScanSecurityRisks();
    }

    /**
     * Sets the Lock Scan Security Risks status.
     * 
     * @param OptLockScanSecurityRisks
     *            the OptLockScanSecurityRisks to set
     */
    public void setLockScanSecurityRisks(boolean OptLockScanSecurityRisks) {
        fileScanDetailsObj.setOptLockScanSecurityRisks(OptLockScanSecurityRisks);
    }

    /**
     * Gets the Scan Security Risks status.
     * 
     * @return the OptScanSecurityRisks
     */
    public boolean getScanSecurityRisks() {
        if (fileScanDetailsObj.getOptScanSecurityRisks() == null) {
            return fileScanDetailsObj.getDefScanSecurityRisks();
        }
        return fileScanDetailsObj.getOptScanSecurityRisks();
    }

    /**
     * Sets the Scan Security Risks status.
     * 
     * @param OptScanSecurityRisks
     *            the OptScanSecurityRisks to set
     */
    public void setScanSecurityRisks(boolean OptScanSecurityRisks) {
        fileScanDetailsObj.setOptScanSecurityRisks(OptScanSecurityRisks);
    }

    /**
     * Gets the Lock  Block Security Risk Install status.
     * 
     * @return the OptLockBlockSecurityRiskInstall
     */
    public boolean getLockBlockSecurityRiskInstall() {
        // The fallback reads the lock default getDefLockBlockSecurityRiskInstall, so an unset lock
        // reports the lock default.
        if (fileScanDetailsObj.getOptLockBlockSecurityRiskInstall() == null) {
            return fileScanDetailsObj.getDefLockBlockSecurityRiskInstall();
        }
        return fileScanDetailsObj.getOptLockBlockSecurityRiskInstall();
    }

    /**
     * Sets the Lock Block Security Risk Install status.
     * 
     * @param OptBlockSecurityRiskInstall
     *            the lock status to set
     */
    public void setLockBlockSecurityRiskInstall(boolean OptBlockSecurityRiskInstall) {
        fileScanDetailsObj.setOptLockBlockSecurityRiskInstall(OptBlockSecurityRiskInstall);
    }

    /**
     * Gets the Block Security Risk Install status.
     * 
     * @return the OptBlockSecurityRiskInstall
     */
    public boolean getBlockSecurityRiskInstall() {
        if (fileScanDetailsObj.getOptBlockSecurityRiskInstall() == null) {
            return fileScanDetailsObj.getDefBlockSecurityRiskInstall();
        }
        return fileScanDetailsObj.getOptBlockSecurityRiskInstall();
    }

    /**
     * Sets the Block Security Risk Install status.
     * 
     * @param OptBlockSecurityRiskInstall
     *            the OptBlockSecurityRiskInstall to set
     */
    public void setBlockSecurityRiskInstall(boolean OptBlockSecurityRiskInstall) {
        fileScanDetailsObj.setOptBlockSecurityRiskInstall(OptBlockSecurityRiskInstall);
    }
    
    /**
     * @return the advanced scan settings schema object
     */
    public ApAdvancedScanSettings getApAdvancedScanSettings() {
        return fileScanDetailsObj.getOptApAdvancedScanSettings();
    }

    /**
     * @param scanningTypesObj
     *            the advanced scan settings helper object to set
     */
    public void setApAdvancedScanSettings(AdvancedScanSettingsObject scanningTypesObj) {
        // Stores the schema object held by scanningTypesObj; a null scanningTypesObj throws
        // NullPointerException.
        this.fileScanDetailsObj.setOptApAdvancedScanSettings(scanningTypesObj.getSchemaObject());
    }
}
