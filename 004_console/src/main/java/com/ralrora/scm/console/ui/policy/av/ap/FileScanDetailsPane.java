/*
 * Edits the auto-protect file scanning part of an antivirus policy: an enable checkbox, a
 * security-risk option, file and drive type subpanes, network drive options and two buttons that
 * open advanced-scan and network-settings dialogs. The constructor builds every control, and
 * setObject must then load an ApFileScanDetailsObject before any listener or save runs, because
 * they all dereference fileScanObj. updatePanel copies the object's values into the controls and
 * wraps its nested settings in fresh logic objects. enableAppropriate then enables controls from
 * the enable and network checkboxes. Lock and enable clicks write to the object at once, while
 * save copies every control back and reattaches the nested objects.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.ApAdvancedScanSettings;
import com.ralrora.scm.common.configobject.schema.FloppySettings;
import com.ralrora.scm.common.configobject.schema.NetworkSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateManager;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.common.DriveTypesLocalPane;
import com.ralrora.scm.console.ui.policy.av.common.FileTypesPane;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdvancedScanSettingsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileScanDetailsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.DriveTypesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.FileTypesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.FloppySettingsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.NetworkSettingsObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FileScanDetailsPane extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;
    private AvTemplatePane scanningPane;
    private AvTemplatePane driveTypePane;
    /**
     * fileTypesPane and driveTypesLocalPane are created for every platform because updatePanel and
     * save always call them, though the local drive pane is placed on screen only for platform
     * type 3.
     */
    private FileTypesPane fileTypesPane;
    private DriveTypesLocalPane driveTypesLocalPane;
    private JPanel enablePane;
    private FlowLayout flowLayout = new FlowLayout();
    private JCheckBox enableChk;
    private LockCheckBox lockEnableChk;
    private JCheckBox scanForSecurityRiskChk;
    private LockCheckBox lockScanForSecurityRiskChk;
    private AlwaysEnabledButton advancedScanBtn;
    private ApFileScanDetailsObject fileScanObj;
    private FileTypesObject fileTypesObj;
    private DriveTypesObject driveTypesObj;
    private FloppySettingsObject floppyObj;
    /**
     * Drives layout and help. Type 3 matches the Linux help token and hides the lock boxes, and
     * only type 1 shows the network button and executed-files option. The constructor always
     * overwrites this default.
     */
    private int platformType = 1;
    AdvancedScanSettingsObject advancedScanObj;
    private AutoProtectStateManager autoProtectStateManager;
    /**
     * networkChk, lockNetworkChk and onlyWhenFilesExecutedChk come from initNetworkSettings.
     * networkBtn is built only in getDriveTypePane, which is skipped for SB products, so under
     * that license it stays null and each use of it sits behind an isSBProduct check.
     */
    private JCheckBox networkChk;
    private LockCheckBox lockNetworkChk;
    private AlwaysEnabledButton networkBtn;
    private JCheckBox onlyWhenFilesExecutedChk;

    public FileScanDetailsPane(int platformType) {
        super();
        this.platformType = platformType;
        // initGUI reads platformType, so the field must be assigned before it runs.
        initGUI();
    }

    public void setApStateManager(AutoProtectStateManager autoProtectStateObject) {
        this.autoProtectStateManager = autoProtectStateObject;
    }
    
    public void setScanForSecurityRisk(boolean checked) {
    	scanForSecurityRiskChk.setSelected(checked);
    }
    
    /**
     * Values are loaded before enableAppropriate because enablement is read from the freshly set
     * enable and network checkboxes.
     */
    public void setObject(ApFileScanDetailsObject fileScanObj) {
        this.fileScanObj = fileScanObj;
        updatePanel();
        enableAppropriate();
    }

    public String getContentSensitiveHelpToken() {
        // Platform type 3 gets its own help page; every other value shares the default token.
        return (3 == platformType)
                ? "linux_sesm_policies_dialog_av_auto_protect_files_processes_scan_details" :
                "sesm_policies_dialog_av_auto_protect_files_processes_scan_details";
    }

    /**
     * Under an SB product the network controls are left untouched, since networkBtn is never
     * created there.
     */
    private void enableAllComponents(boolean enable) {
        scanForSecurityRiskChk.setEnabled(enable);
        advancedScanBtn.setEnabled(enable);
        if (!LicenseObject.getInstance().isSBProduct()) {
            networkChk.setEnabled(enable);
            onlyWhenFilesExecutedChk.setEnabled(enable);
            networkBtn.setEnabled(enable);
        }
    }

    private void enableAppropriate() {
        boolean isApEnabled = enableChk.isSelected();
        enableAllComponents(isApEnabled);

        fileTypesPane.enableAppropriate(isApEnabled);
        driveTypesLocalPane.enableAppropriate(isApEnabled);
        if (!LicenseObject.getInstance().isSBProduct()) {
            // Example: auto-protect on but network unchecked leaves the button and the
            // executed-files box disabled. Network checked enables the button, and the box stays
            // enabled from enableAllComponents.
            networkBtn.setEnabled(isApEnabled && networkChk.isSelected());
            if (!networkChk.isSelected()) {
            	onlyWhenFilesExecutedChk.setEnabled(false);
            }
        }
    }

    /**
     * Runs after the enable box is clicked. Only a box that is now unchecked is questioned.
     * Platform type 3 accepts it silently. Any other type shows a yes/no dialog where 0
     * (YES_OPTION) keeps it off, while No or closing the dialog ticks it again.
     */
    private void showAutoProtectWarningMessage() {
        if (!enableChk.isSelected()) {
            if (3 == platformType || 0 ==
                    JOptionPane.showConfirmDialog(
                            Manager.getFrame(),
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                                    "FileScanDetailsPane.warningMessage"),
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                                    "FileScanDetailsPane.warningTitleText"),
                                    JOptionPane.YES_NO_OPTION))
                enableChk.setSelected(false);
            else
                enableChk.setSelected(true);
        }
        // Enablement is recomputed in every case, including when the box was just ticked.
        enableAppropriate();
    }

    /**
     * Copies control state back. setObject must have run first, so that fileScanObj, fileTypesObj,
     * driveTypesObj and floppyObj exist.
     */
    public void save() {
        fileScanObj.lockEnableApFile(lockEnableChk.isSelected());

        fileScanObj.enableApFile(enableChk.isSelected());

        fileScanObj.setLockScanSecurityRisks(lockScanForSecurityRiskChk.isSelected());
        fileScanObj.setScanSecurityRisks(scanForSecurityRiskChk.isSelected());

        // The subpanes save first, into the objects handed to them in updatePanel, and only then
        // are those objects attached to fileScanObj.
        fileTypesPane.save();
        driveTypesLocalPane.save();
        fileScanObj.setFileTypes(fileTypesObj);

        // Network values go into driveTypesObj, which is attached last so it carries the network,
        // executed-files and floppy values together.
        driveTypesObj.setLockEnableNetwork(lockNetworkChk.isSelected());
        driveTypesObj.setEnableNetwork(networkChk.isSelected());
        // The executed-files box is written only for non-SB products, the only case where it is
        // laid out.
        if (!LicenseObject.getInstance().isSBProduct())
        	driveTypesObj.setOnlyWhenFilesExecuted(onlyWhenFilesExecutedChk.isSelected());
        driveTypesObj.setFloppySettings(floppyObj);
        fileScanObj.setDriveTypes(driveTypesObj);
    }

    /**
     * Sections stack top to bottom in the north area so they keep their preferred heights. The
     * drive type section is skipped under an SB product, whose network boxes are placed in the
     * scanning section instead.
     */
    private void initGUI() {
        this.setLayout(new BorderLayout());
        
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel,
        		BoxLayout.Y_AXIS));

        northPanel.add(getEnablePane());
        northPanel.add(getScanningPane());
        northPanel.add(getAdvanceScanButtonPanel());
        if (!LicenseObject.getInstance().isSBProduct())
        	northPanel.add(getDriveTypePane());

        this.add(northPanel, BorderLayout.NORTH);
    }

    /**
     * Built once and cached. Both checkboxes are created here, so this must run before updatePanel
     * reads them.
     */
    private JPanel getEnablePane() {
        if (enablePane == null) {
            enablePane = new JPanel();
            enablePane.setLayout(new FlowLayout(
                    FlowLayout.LEFT));
            flowLayout.setHgap(0);

            lockEnableChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockEnableChk.setSelectedIcon(AvConstants.lockIcon);
            lockEnableChk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The lock state is written to the object at once rather than only on save.
                    // The state manager, if one was set, is told the current enable and lock pair.
                    fileScanObj.lockEnableApFile(lockEnableChk.isSelected());
                    enableAppropriate();
                    if (autoProtectStateManager != null) {
                        autoProtectStateManager.autoProtectStateChanged(enableChk.isSelected(),
                                lockEnableChk.isSelected());
                    }
                }
            });

            enablePane.add(lockEnableChk);

            enableChk = new JCheckBox(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.av.ap.avap",
                            "FileScanDetailsPane.label.enableAutoProtect"));
            enableChk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The new state is written before the warning. The manager is then told the
                    // state the dialog leaves, which may have been ticked back on.
                    fileScanObj.enableApFile(enableChk.isSelected());
                    showAutoProtectWarningMessage();
                    if (autoProtectStateManager != null) {
                        autoProtectStateManager.autoProtectStateChanged(enableChk.isSelected(),
                                lockEnableChk.isSelected());
                    }
                }
            });
            enablePane.add(enableChk);
        }

        return enablePane;
    }

    private JPanel getScanningPane() {
        if (scanningPane == null) {
        	// Rows in additionPane: row 0 holds the heading in column 1, row 1 the lock and
        	// security-risk boxes, and row 2 the network boxes for SB products. Column 0 is kept
        	// for lock boxes.
        	int gridY = 0;
            String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FileScanDetailsPane.label.scanning");
            String desc = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FileScanDetailsPane.label.scanningDesc");

            JLabel linuxLabel = null;
            
            scanningPane = new AvTemplatePane(title, desc, linuxLabel);
            JLabel additionLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FileScanDetailsPane.label.additionalOptions"));
            scanForSecurityRiskChk = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FileScanDetailsPane.checkbox.scanForSecurityRisk"));
            advancedScanBtn = new AlwaysEnabledButton(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FileScanDetailsPane.button.advancedScan"));


            JPanel additionPane = new JPanel();
            additionPane.setLayout(new GridBagLayout());
            GridBagConstraints c1 = new GridBagConstraints();
            c1.anchor = GridBagConstraints.LINE_START;

            c1.insets = new Insets(0, 0, 0, 0);
            c1.gridx = 1;
            c1.gridy = gridY;
            additionPane.add(additionLabel, c1);

            c1.gridx = 0;
            c1.gridy = ++gridY;
            c1.insets = new Insets(0, 0, 0, 0);
            lockScanForSecurityRiskChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockScanForSecurityRiskChk.setSelectedIcon(AvConstants.lockIcon);

            additionPane.add(lockScanForSecurityRiskChk, c1);
            // The lock box is hidden for platform type 3, matching updatePanel, which skips
            // loading it there.
            lockScanForSecurityRiskChk.setVisible(3 != platformType);

            c1.gridx = 1;
            c1.gridy = gridY;
            c1.insets = new Insets(0, 0, 0, 0);
            additionPane.add(scanForSecurityRiskChk, c1);

            // SB products show the network option here because getDriveTypePane is not added for
            // them.
            if (LicenseObject.getInstance().isSBProduct()) {
            	initNetworkSettings();
            	c1.insets = new Insets(0, 0, 0, 0);
            	c1.gridx = 0;
            	c1.gridy = ++gridY;
            	additionPane.add(lockNetworkChk, c1);
            	c1.gridx = 1;
            	c1.gridy = gridY;
            	c1.insets = new Insets(0, 0, 0, 0);
            	additionPane.add(networkChk, c1);
            }
            
            JPanel p2 = new JPanel();
            p2.setLayout(new BorderLayout());
            p2.add(additionPane, BorderLayout.BEFORE_LINE_BEGINS);
            JPanel pane = new JPanel();
            pane.setLayout(new VerticalFlowLayout());
            // Platform type 3 shows both the file types pane and the local drive pane. Other
            // platforms build the panes with different flags and show only the file types pane.
            if (3 == platformType) 
        		{
            	driveTypesLocalPane = 
            		new DriveTypesLocalPane(false, platformType);
            	fileTypesPane = new FileTypesPane(false, false, platformType);
        		pane.add(fileTypesPane);
        		pane.add(driveTypesLocalPane);
        		} 
            else 
        		{
            	driveTypesLocalPane = new DriveTypesLocalPane(true, platformType);
            	fileTypesPane = new FileTypesPane(true, true, platformType);
          		pane.add(fileTypesPane);
        		}

	        pane.add(p2);
	        scanningPane.add(pane);
        }
        
        return scanningPane;
    }
    
    /**
     * initGUI calls this after getScanningPane, so the button made here is the one that is shown
     * and that enableAllComponents reaches.
     */
    private JPanel getAdvanceScanButtonPanel() {

        advancedScanBtn = new AlwaysEnabledButton(MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                                    "FileScanDetailsPane.button.advancedScan"));
        // Hidden, not just disabled, for SB products.
        advancedScanBtn.setVisible(!LicenseObject.getInstance().isSBProduct());
        advancedScanBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String title = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.title");
                // A fresh default wrapper is used when no advanced settings are stored, so the
                // dialog always receives an object.
                if (fileScanObj.getApAdvancedScanSettings() == null) {
                    advancedScanObj = new AdvancedScanSettingsObject(new ApAdvancedScanSettings());
                } else {
                    advancedScanObj = new AdvancedScanSettingsObject(fileScanObj.getApAdvancedScanSettings());
                }
                AdvancedScanningDlg dlg = new AdvancedScanningDlg(title, fileScanObj, platformType);

                ReadOnlyUtils.disableDialogIfNeeded(advancedScanBtn, dlg);
                dlg.setObject(advancedScanObj);
                ReadOnlyUtils.disableDialogIfNeeded(advancedScanBtn, dlg);
                dlg.setVisible(true);
                // Only a confirmed dialog attaches advancedScanObj to fileScanObj.
                if (dlg.isOk()) {
                    dlg.dispose();
                    fileScanObj.setApAdvancedScanSettings(advancedScanObj);
                }
            }
        });

        JPanel buttonPanel = new JPanel();
        GridBagLayout gridBag = new GridBagLayout();
        buttonPanel.setLayout(gridBag);
        // The left inset of 33 pixels indents the button under the section's content.
        buttonPanel.add(advancedScanBtn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 33, 0, 0), 0, 0));

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(buttonPanel);
        return panel;
    }
    
    
    /**
     * The network box's listener refreshes enablement, so the network button and executed-files
     * box follow its state. This runs from getScanningPane for SB products and from
     * getDriveTypePane otherwise. initGUI adds exactly one of the two places that call it, so the
     * boxes are built once per pane.
     */
    private void initNetworkSettings() {
	    lockNetworkChk = new LockCheckBox(Boolean.FALSE.booleanValue());
	    lockNetworkChk.setSelectedIcon(AvConstants.lockIcon);
	
	    // hide the control for Linux
	    lockNetworkChk.setVisible
	        (platformType != 3);
	
	    networkChk = new JCheckBox(MessageResources.getInstance().getString(
	            "com.ralrora.scm.console.ui.policy.av.ap.avap",
	            "FileScanDetailsPane.checkbox.network"));
	    networkChk.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            enableAppropriate();
	        }
	    });
	
	    onlyWhenFilesExecutedChk = new JCheckBox(MessageResources.getInstance().getString(
	            "com.ralrora.scm.console.ui.policy.av.ap.avap",
	            "FileScanDetailsPane.checkbox.network.OnlyWhenFilesExecuted"));
    }
    
    /**
     * Cached after the first build. Row 0 holds the lock box, the network box and, for platform
     * type 1 only, the network button. Row 1 holds the executed-files box, indented 10 pixels
     * under the network box.
     */
    private JPanel getDriveTypePane() {
        if (driveTypePane != null)
            return driveTypePane;

        String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap",
                "FileScanDetailsPane.label.driveTypes");
        String desc = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap",
                "FileScanDetailsPane.label.driveTypesDesc");
	    networkBtn = new AlwaysEnabledButton(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap",
                "FileScanDetailsPane.button.network"));
        networkBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String dlgTitle = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.av.ap.avap", "NetworkSettingDlg.title");
                NetworkSettingsObject networkSettingsObj;
                // A default NetworkSettings wrapper is used when none are stored. Changes are
                // committed and attached only on OK, and the dialog is disposed either way.
                if (driveTypesObj.getNetworkSettings() == null) {
                    networkSettingsObj = new NetworkSettingsObject(new NetworkSettings());
                } else {
                    networkSettingsObj = new NetworkSettingsObject(driveTypesObj.getNetworkSettings());
                }
                NetworkSettingDlg dlg = new NetworkSettingDlg(dlgTitle);
                dlg.setObject(networkSettingsObj);
                ReadOnlyUtils.disableDialogIfNeeded(networkBtn, dlg);
                dlg.setVisible(true);
                if (dlg.isOk()) {
                    dlg.commit();
                    driveTypesObj.setNetworkSettings(networkSettingsObj);
                }
                dlg.dispose();
            }
        });

        JLabel linuxLabel = null;
        
            driveTypePane = new AvTemplatePane(title, desc, linuxLabel);

        JPanel typePane = new JPanel();
        GridBagLayout grid = new GridBagLayout();
        typePane.setLayout(grid);
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        // The network boxes are created here, just before they are laid out in row 0.
        initNetworkSettings();
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx  = 0;
        c.gridy  = 0;
        typePane.add(lockNetworkChk, c);
        
        c.gridx = 1;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 0, 0);
        typePane.add(networkChk, c);


        if (1 == platformType) {
            c.insets = new Insets(0, 0, 5, 0);
            c.gridx  = 2;
            c.gridy  = 0;
            typePane.add(networkBtn, c);
            
            c.insets = new Insets(0, 10, 0, 0);
            c.gridx = 1;
            c.gridy = 1;
        	typePane.add(onlyWhenFilesExecutedChk, c);
        }
       
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(typePane, BorderLayout.BEFORE_LINE_BEGINS);
        driveTypePane.add(p);
        return driveTypePane;
    }

    /**
     * Builds driveTypesObj and fileTypesObj as new wrappers on each load, so a later setObject
     * replaces what the subpanes were editing.
     */
    private void updatePanel() {
        lockEnableChk.setSelected(fileScanObj.isEnableApFileLocked());
        enableChk.setSelected(fileScanObj.isApFileEnabled());
        // Skipped for platform type 3, where the lock box is hidden.
        if (3 != platformType) {
            lockScanForSecurityRiskChk.setSelected(fileScanObj.getLockScanSecurityRisks());
        }
        scanForSecurityRiskChk.setSelected(fileScanObj.getScanSecurityRisks());

        driveTypesObj = new DriveTypesObject(fileScanObj.getDriveTypes());
        // lockNetworkChk and networkChk exist under every license, because initNetworkSettings
        // runs from one pane or the other.
        lockNetworkChk.setSelected(driveTypesObj.getLockEnableNetwork());
        networkChk.setSelected(driveTypesObj.getEnableNetwork());
        if (!LicenseObject.getInstance().isSBProduct())
        	onlyWhenFilesExecutedChk.setSelected(driveTypesObj.getOnlyWhenFilesExecuted());
        fileTypesObj = new FileTypesObject(fileScanObj.getFileTypes());
        fileTypesPane.setObject(fileTypesObj);
        driveTypesLocalPane.setObject(driveTypesObj);
        // Empty floppy and advanced-scan settings are used when none are stored. The empty floppy
        // object is attached at once, so the advanced scanning dialog edits the object that save
        // attaches again.
        if (driveTypesObj.getFloppySettings() == null) {
            floppyObj = new FloppySettingsObject(new FloppySettings());
            driveTypesObj.setFloppySettings(floppyObj);
        } else {
            floppyObj = new FloppySettingsObject(driveTypesObj.getFloppySettings());
        }

        // This uses the same default-or-wrap rule as the advanced scan button, so advancedScanObj
        // is never null after a load.
        if (fileScanObj.getApAdvancedScanSettings() == null) {
            advancedScanObj = new AdvancedScanSettingsObject(new ApAdvancedScanSettings());
        } else {
            advancedScanObj = new AdvancedScanSettingsObject(fileScanObj.getApAdvancedScanSettings());
        }
    }
}
