/*
 * Wraps an OptimizedMountScan schema object and exposes its data-disk and all-other-disks choices.
 * The constructor makes sure the nested DiskTypes exists, filling a missing one with the default
 * disk-type object from PolicyUtils. This lets the accessors reach it without null checks on the
 * container.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.DiskTypes;
import com.ralrora.scm.common.configobject.schema.OptimizedMountScan;
import com.ralrora.scm.common.util.PolicyUtils;

/*
 * Ui Logic object for Optimized Mount Scan Object. Refer the schema.
 * OptimizedMountScan=com.ralrora.scm.common.
 * configobject.schema.OptimizedMountScan
 */
public class OptimizedMountScanObject {

    private OptimizedMountScan oms;

    public OptimizedMountScanObject(OptimizedMountScan oms) {
        if (null == oms) {
            oms = new OptimizedMountScan();
        }

        if (null == oms.getOptDiskTypes()) {
            oms.setOptDiskTypes(this.getDefaultDiskTypeObject());
        }

        this.oms = oms;
    }

    /**
     * Builds a new schema object with default disk types by passing null to the other constructor.
     */
    public OptimizedMountScanObject() {
        this(null);
    }

    public void setDataDisk(boolean checked) {
        oms.getOptDiskTypes().setOptDataDisk(checked);
    }

    /**
     * Reads the option value only; unlike the other logic objects here, there is no fallback to
     * the schema default.
     */
    public boolean getDataDisk() {
        return oms.getOptDiskTypes().getOptDataDisk();
    }

    public void setAllOtherDisks(boolean checked) {
        oms.getOptDiskTypes().setOptAllOtherDisks(checked);
    }

    public boolean getAllOtherDisks() {
        return oms.getOptDiskTypes().getOptAllOtherDisks();
    }

    public OptimizedMountScan getSchemaObject() {
        return oms;
    }

    private DiskTypes getDefaultDiskTypeObject() {
        System.out.println("Creating new DiskTypes object for OptimizedMountScanObject");
        return PolicyUtils.getDefaultDiskTypeObjectForOptimizedMountScan();
    }
}
