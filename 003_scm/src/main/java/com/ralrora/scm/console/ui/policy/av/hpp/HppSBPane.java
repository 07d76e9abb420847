/*
 * Shows the proactive threat scan settings of an HPP policy as just two check boxes, an enable box
 * and a lock box, and maps them onto many fields of the policy schema. setObject must run first:
 * it keeps the policy's sub-objects, wraps the BASH policy, and calls updateControls, which reads
 * the schema into the boolean lock and flag fields and then sets the boxes from them. Clicks on
 * the boxes rewrite those fields and the BASH policy. saveObject then writes the fields back,
 * together with fixed values for frequency, sensitivity and actions. An auto-protect listener,
 * together with the file pane given through setAPFilePane, enables or disables both boxes to
 * follow the auto-protect state.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppEngineSettings;
import com.ralrora.scm.common.configobject.schema.HppNotifications;
import com.ralrora.scm.common.configobject.schema.HppPolicy;
import com.ralrora.scm.common.configobject.schema.HppScanDetails;
import com.ralrora.scm.common.configobject.schema.HppScanFrequency;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.BASHPolicyObject;
import com.ralrora.scm.console.ui.policy.av.ap.ApFilePane;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateChangedListener;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateManager;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileScanDetailsObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class HppSBPane extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;
    /**
     * Saved as each engine's custom sensitivity, while the use-defaults option is saved as true.
     */
    private static final int LOW_SENSITIVITY = 30;

    private AutoProtectStateManager apStateManager;
    private ApFilePane apFilePane;
    private HppPolicy hppPolicy;
    private BASHPolicyObject bashPolicy;
    private Vector<HppEngineSettings> hppEngineSettingsVector;
    private HppNotifications hppNotifications;
    private HppScanFrequency hppScanFrequency;
    private HppScanDetails hppScanDetails;
    private HppEngineSettings hppEngineSettings;

    // proactive threat scan lock performance control
    boolean scanSelectLock = false;
    /**
     * Together with scanSelectLock above, these five locks move as one: a lock click sets all
     * five, and updateControls ticks the lock box only when all five are true.
     */
    boolean displayResultsLock = false;
    boolean enableEngineLock = false;
    boolean keyActionLock = false;
    boolean remoteActionLock = false;
    // proactive threat scan flag selection
    boolean displayResultsFlag = true;
    /**
     * Together with displayResultsFlag, this flag drives the enable box: it is ticked only when
     * both are true, and an enable click sets both.
     */
    boolean enableEngineFlag = true;

    // UI
    private final JCheckBox enableChk;
    private final LockCheckBox lockEnableChk;
    private final HtmlEnabledJLabel AvDesciption;

    /**
     * Registers the auto-protect listener only when a manager is passed here; a manager given
     * later through setAutoProtectStateManager is stored, but no listener is registered with it.
     */
    public HppSBPane(AutoProtectStateManager apStateMgr) {
        this.apStateManager = apStateMgr;
        if (apStateManager != null) {
            apStateManager.registerAutoProtectHandler(new HppSBAutoProtectHandler());
        }

        setLayout(new GridBagLayout());

        final String chkStr = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp",
                "HppSBPane.checkbox.enabled");
        final String descriptionStr = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.hpp.hpp", "HppSBPane.label.description");

        enableChk = new JCheckBox(chkStr, true);
        // bashPolicy is created in setObject, so this listener depends on setObject having run
        // with a non-null policy.
        enableChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableTruScan();
                bashPolicy.setEnabled(enableChk.isSelected());
            }
        });

        lockEnableChk = new LockCheckBox(Boolean.FALSE.booleanValue());
        lockEnableChk.setSelectedIcon(AvConstants.lockIcon);
        lockEnableChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableTruScanLock();
                bashPolicy.setLocked(lockEnableChk.isSelected());
            }
        });
        lockEnableChk.setSelected(false);
        AvDesciption = new HtmlEnabledJLabel(descriptionStr);

        // Row 0 holds the description across both columns; row 1 holds the lock box and, in the
        // column with horizontal weight 1, the enable box.
        this.add(AvDesciption, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(17, 10, 0, 0), 0, 0));
        this.add(lockEnableChk, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(enableChk, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        setVisible(true);
        // Glue with weight 1 in both directions takes the spare space in row 2, so the rows above
        // stay packed at the top.
        this.add(Box.createGlue(), new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Needs setObject with a non-null policy first, because the engine lookup walks the engine
     * list. Engines, commercial actions, frequency and notifications are saved from the fields,
     * but the BASH enable and lock are saved straight from the boxes.
     */
    public void saveObject() throws ConsoleException {
        saveScanDetails();

        saveScanFrequency();
        saveNotification();

        // When the policy has no BASH part yet, the schema object of the wrapper built in
        // setObject is attached, so the two setters below have a target.
        if (null == hppPolicy.getOptBASHPolicy()) {
            hppPolicy.setOptBASHPolicy(bashPolicy.getSchemaObject());
        }
        hppPolicy.getOptBASHPolicy().setOptLocked(lockEnableChk.isSelected());
        hppPolicy.getOptBASHPolicy().setOptEnabled(enableChk.isSelected());
    }

    /**
     * Update controls with policy object
     */
    private void updateControls() {

        enableAppropriates();
        if (enableEngineLock && displayResultsLock && scanSelectLock && keyActionLock && remoteActionLock) {
            lockEnableChk.setSelected(true);
        } else {
            lockEnableChk.setSelected(false);
        }

        if (enableEngineFlag && displayResultsFlag) {
            enableChk.setSelected(true);
        } else {
            enableChk.setSelected(false);
        }

        // Auto-protect state from the file pane, when both the pane and its scan object exist, can
        // override the selections just made.
        if (apFilePane != null) {
            ApFileScanDetailsObject fileScanObj = apFilePane.getApFileScanDetailsObject();
            if (fileScanObj != null) {
                handleAutoProtectStateChanged(fileScanObj.isApFileEnabled(), fileScanObj.isEnableApFileLocked());
            }
        }

    }

    /**
     * Reads the schema into the lock and flag fields. If any sub-object or either named engine is
     * missing, the NullPointerException path overwrites all seven fields from the current box
     * states, including values already read before the failure.
     */
    private void enableAppropriates() {
        try {

            // below is for proactive threat scan
            displayResultsLock = hppNotifications.getOptLockDisplayAlert();
            displayResultsFlag = hppNotifications.getDisplayAlert();
            scanSelectLock = hppScanFrequency.getOptLockUseDefaultScanFrequency();
            keyActionLock = hppScanDetails.getOptLockCommercialKeyloggerAction();
            remoteActionLock = hppScanDetails.getOptLockCommercialRemoteControlAppAction();

            HppEngineSettings hppEngineSettings_torworm = getEngineSettingsByName("TrojanAndWormsEngine");
            HppEngineSettings hppEngineSettings_keylogger = getEngineSettingsByName("KeyloggersEngine");
            enableEngineFlag = hppEngineSettings_torworm.getOptEnableEngine()
                    && hppEngineSettings_keylogger.getOptEnableEngine();
            enableEngineLock = hppEngineSettings_torworm.getOptLockEnableEngine()
                    && hppEngineSettings_keylogger.getOptLockEnableEngine();

        } catch (NullPointerException e) {
            this.enableTruScan();
            this.enableTruScanLock();
        }
    }

    /**
     * Turn on/off engine enable flag based on enableChk
     */
    private void enableTruScan() {
        if (enableChk.isSelected()) {
            displayResultsFlag = true;
            enableEngineFlag = true;
        } else {
            displayResultsFlag = false;
            enableEngineFlag = false;
        }
    }

    /**
     * Turn on/off engine enable lock based on lockEnableChk
     */
    private void enableTruScanLock() {
        if (lockEnableChk.isSelected()) {
            scanSelectLock = true;
            displayResultsLock = true;
            enableEngineLock = true;
            keyActionLock = true;
            remoteActionLock = true;
        } else {
            scanSelectLock = false;
            displayResultsLock = false;
            enableEngineLock = false;
            keyActionLock = false;
            remoteActionLock = false;
        }
    }

    // save proactive threat scan frequency into policy object
    private void saveScanFrequency() {
        HppScanFrequency scanFreq = hppScanFrequency;
        // Returns without saving when the policy had no frequency part.
        if (scanFreq == null)
            return;

        // default frequency
        boolean defaultFreqRadio = true;

        // The default-frequency option is always saved as true, and new-process scanning and the
        // other locks as off; only the lock on the default option follows the lock box.
        scanFreq.setOptUseDefaultScanFrequency(defaultFreqRadio);
        scanFreq.setOptLockUseDefaultScanFrequency(scanSelectLock);
        // scanNewProcessChk
        scanFreq.setOptScanNewProcesses(Boolean.FALSE);

        // incrementalScanIntervalLock
        scanFreq.setOptLockIncrementalScanInterval(Boolean.FALSE);
        // scanNewProcessLock
        scanFreq.setOptLockScanNewProcesses(Boolean.FALSE);

        // calculate total seconds
        int minutes = 0;
        int hours = 1;
        int days = 0;

        // Interval in seconds: ((0 * 24 + 1) * 60 + 0) * 60 = 3600, which is one hour.
        scanFreq.setOptIncrementalScanInterval((((days * 24 + hours) * 60) + minutes) * 60);
    }

    // save proactive threat scan notification setting from UI into policy object
    private void saveNotification() {
        HppNotifications notifications = hppNotifications;
        if (notifications == null)
            return;
        // Only the display-alert pair comes from the fields; both prompt options and their locks
        // are always saved as off.
        notifications.setOptLockDisplayAlert(displayResultsLock);
        notifications.setDisplayAlert(displayResultsFlag);
        notifications.setOptLockPromptTerminateProcess(Boolean.FALSE);
        notifications.setOptPromptTerminateProcess(Boolean.FALSE);
        notifications.setOptLockPromptStopService(Boolean.FALSE);
        notifications.setOptPromptStopService(Boolean.FALSE);
    }

    // save proactive threat scan tab's information into policy object
    private void saveScanDetails() {
        // Both engines receive the same values, and the hppEngineSettings field ends up holding
        // the keylogger engine.
        hppEngineSettings = getEngineSettingsByName("TrojanAndWormsEngine");
        saveScanFrequencyDeatils(hppEngineSettings);
        hppEngineSettings = getEngineSettingsByName("KeyloggersEngine");
        saveScanFrequencyDeatils(hppEngineSettings);
        saveCommertialDetectApplication();

    }

    // save Trojan & Worms / Keylogger Detection from UI into policy object
    private void saveScanFrequencyDeatils(HppEngineSettings hppEngineSettings) {

        // Only the enable value and its lock come from the fields. Use-defaults, the sensitivity
        // of 30 and the LOG action are fixed, and their locks are saved as off.
        boolean useSymantecDefaultsLock = false;

        boolean useDefaultSensitivityChk = true;

        hppEngineSettings.setOptEnableEngine(enableEngineFlag);
        hppEngineSettings.setOptLockEnableEngine(enableEngineLock);
        hppEngineSettings.setOptLockUseSymantecDefaults(useSymantecDefaultsLock);
        hppEngineSettings.setOptUseSymantecDefaults(useDefaultSensitivityChk);
        hppEngineSettings.setOptCustomSensitivity(LOW_SENSITIVITY);
        hppEngineSettings.setOptLockCustomSensitivity(Boolean.FALSE);
        hppEngineSettings.setDetectedThreatAction(HppEngineSettings.LOG);
        hppEngineSettings.setOptLockDetectedThreatAction(Boolean.FALSE);

    }

    // saveCommertialDetectApplication from UI into policy object
    private void saveCommertialDetectApplication() {
        // The two locks follow the lock box; both commercial actions are always saved as LOG.
        hppScanDetails.setOptLockCommercialKeyloggerAction(keyActionLock);
        hppScanDetails.setOptLockCommercialRemoteControlAppAction(remoteActionLock);
        hppScanDetails.setCommercialKeyloggerAction(HppScanDetails.LOG);
        hppScanDetails.setCommercialRemoteControlAppAction(HppScanDetails.LOG);
    }

    /**
     * Linear search that returns the first engine whose name equals engineName. It returns null
     * when the name is null or no engine matches, and it needs the engine list set by setObject.
     */
    private HppEngineSettings getEngineSettingsByName(String engineName) {
        if (engineName == null) {
            return null;
        }

        for (HppEngineSettings hppEngineSettings : hppEngineSettingsVector) {
            if (engineName.equals(hppEngineSettings.getEngineName())) {
                return hppEngineSettings;
            }
        }
        return null;
    }

    /**
     * Both boxes can be used only while auto-protect is enabled; in that case, their selections
     * return to the stored BASH values. Otherwise the enable box is cleared, and the lock box is
     * ticked if auto-protect is locked or else taken from the BASH policy. Setting the enable box
     * here fires no action event, so its listener updates neither the flag fields nor the BASH
     * policy.
     */
    private void handleAutoProtectStateChanged(boolean apEnabled, boolean apLockEnabled) {
        enableChk.setEnabled(apEnabled);
        lockEnableChk.setEnabled(apEnabled);
        if (apEnabled) {

            if (bashPolicy != null) {
                enableChk.setSelected(bashPolicy.getEnabled());
                lockEnableChk.setSelected(bashPolicy.getLocked());
            }
        } else {
            // auto-protect disabled
            enableChk.setSelected(apEnabled);
            if (apLockEnabled) {
                lockEnableChk.setSelected(apLockEnabled);
            } else if (bashPolicy != null) {
                lockEnableChk.setSelected(bashPolicy.getLocked());
            }
        }
    }

    private class HppSBAutoProtectHandler implements AutoProtectStateChangedListener {

        /**
         * Stores the event's enabled value in the BASH policy, then refreshes the boxes from the
         * file pane's scan object instead of the arguments. Nothing happens until setAPFilePane
         * has supplied a pane that has a scan object.
         */
        public void autoProtectStateChanged(boolean apEnabled, boolean aplockLockEnabled) {
            if (apFilePane != null) {
                ApFileScanDetailsObject fileScanObj = apFilePane.getApFileScanDetailsObject();
                if (fileScanObj != null) {
                    bashPolicy.setEnabled(apEnabled);
                    handleAutoProtectStateChanged(fileScanObj.isApFileEnabled(), fileScanObj.isEnableApFileLocked());
                }
            }
        }
    }

    public void setAutoProtectStateManager(AutoProtectStateManager apStateManager) {
        this.apStateManager = apStateManager;
    }

    public void setAPFilePane(ApFilePane apFilePane) {
        this.apFilePane = apFilePane;
    }

    /**
     * A null policy is stored and the rest is skipped, which leaves earlier sub-objects and box
     * states in place. Otherwise the scan details part must be present, since its engine list is
     * read at once.
     */
    public void setObject(HppPolicy hppPolicy) throws ConsoleException {
        this.hppPolicy = hppPolicy;
        if (hppPolicy == null) {
            return;
        }

        this.bashPolicy = new BASHPolicyObject(hppPolicy.getOptBASHPolicy());
        this.hppScanDetails = hppPolicy.getOptHppScanDetails();
        this.hppEngineSettingsVector = hppScanDetails.getHppEngineSettings();
        this.hppNotifications = hppPolicy.getOptHppNotifications();
        this.hppScanFrequency = hppPolicy.getOptHppScanFrequency();

        updateControls();
    }

    /**
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken
     */
    public String getContentSensitiveHelpToken() {
        // Fixed token that the content-sensitive help lookup receives for this pane.
        return "sesm_policies_dialog_av_tru_scan_proactive_threat_scan";
    }

}
