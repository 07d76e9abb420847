/*
 * Fills the inherited commandTypeMap with US English text for remote command names, keyed by
 * String rather than Integer. Each map key is also the suffix of its bundle key, so ApOff is
 * looked up as LogCommandTypeDescription_en_US.ApOff in the com.ralrora.scm.common.log.log bundle.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogCommandTypeDescription;

/**
 * US English translatoin for LogCommand Type.
 *
 */
public class LogCommandTypeDescription_en_US extends LogCommandTypeDescription {

    /**
     * Keys match with String.equals, so case and underscores count: apoff or ScanNow-Full finds no
     * entry. Adding a command needs both a put here and a bundle entry with the same suffix.
     */
    public LogCommandTypeDescription_en_US() {
        // Commands that switch something on or off come in pairs, ApOn with ApOff and FwOn with
        // FwOff.
        this.commandTypeMap.put("ApOff",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.ApOff"));
        this.commandTypeMap.put("ApOn",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.ApOn"));
        this.commandTypeMap.put("CancelScan",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.CancelScan"));
        this.commandTypeMap.put("FwOff",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.FwOff"));
        this.commandTypeMap.put("FwOn",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.FwOn"));
        this.commandTypeMap.put("Reboot",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.Reboot"));
        // The three scan variants, Custom, Full and Quick, each appear twice, once alone here and
        // once prefixed with Update_ further down, which gives six distinct keys.
        this.commandTypeMap.put("ScanNow_Custom",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.ScanNow_Custom"));
        this.commandTypeMap.put("ScanNow_Full",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.ScanNow_Full"));
        this.commandTypeMap.put("ScanNow_Quick",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.ScanNow_Quick"));
        this.commandTypeMap.put("Update_Now",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.Update_Now"));
        this.commandTypeMap.put("Update_ScanNow_Custom",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.Update_ScanNow_Custom"));
        this.commandTypeMap.put("Update_ScanNow_Full",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.Update_ScanNow_Full"));
        this.commandTypeMap.put("Update_ScanNow_Quick",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.Update_ScanNow_Quick"));
        // DeleteQuarantine is the fourteenth and last entry, and no two puts share a key.
        this.commandTypeMap.put("DeleteQuarantine",MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogCommandTypeDescription_en_US.DeleteQuarantine"));
    } /*-- LogCommandTypeDescription_en_US() --*/

} /*== class LogCommandTypeDescription_en_US ==*/
