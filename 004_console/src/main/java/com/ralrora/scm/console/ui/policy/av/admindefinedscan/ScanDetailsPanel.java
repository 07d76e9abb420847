/*
 * A Swing panel that edits the scan-details part of an admin-defined scan held by the owning
 * AdminScanDialog, for either the Windows (1) or Linux (3) platform code. The constructor builds
 * every component and then lays out a platform-specific body. updatePanel loads the dialog's scan
 * details into the working fields fileTypes, advOptions and scanDirs and into the widgets and
 * sub-panes. valuesValid checks the result, and saveObject copies the widget states back into the
 * dialog's objects. saveObject depends on updatePanel having run first, because the working fields
 * are only filled there.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AdvancedScanOptions;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.FileTypes;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.StorageMigration;
import com.ralrora.scm.common.configobject.schema.Throttling;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.common.CompressedFilesPane;
import com.ralrora.scm.console.ui.policy.av.common.DirectoryEditDialog;
import com.ralrora.scm.console.ui.policy.av.common.FileTypesPane;
import com.ralrora.scm.console.ui.policy.av.logicobject.CompressedFilesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.FileTypesObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * GUI for editing a specific fileScan object within an admin-defined scan
 */
public class ScanDetailsPanel extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;
    /**
     * Message bundle lookups use the AV_ADS_AVSCAN bundle name defined next, and
     * scanDirsDisplayRes is resolved once when the class loads.
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String AV_ADS_AVSCAN = "com.ralrora.scm.console.ui.policy.av.adminscan.avscan";
    /**
     * Localized text shown in directoryArea whenever scanDirs holds the "[AllDrives]" token; the
     * raw token stays in scanDirs, so saving writes the token rather than this display text.
     */
    private static final String scanDirsDisplayRes = MSGRES.getString(AV_ADS_AVSCAN,
                                                                      "AdminScanDialog.text.scanDirsDisplay");
    /**
     * The source of every edited object: getObject for Windows, getLinuxObject for Linux,
     * getScanDetails for both, and isCommand for the command mode checked in updateTopPanel.
     */
    private AdminScanDialog adminScanDialog;
    private JComboBox<String> typeBox;
    private JTextArea directoryArea;
    private AlwaysEnabledButton editDirButton;
    private JLabel scanTypeLabel;
    private FolderScanPane folderScanPane;
    private FileTypesPane fileTypesPane;
    private JCheckBox memoryBox;
    private JCheckBox commonInfectBox;
    private JCheckBox wellknownBox;
    private AlwaysEnabledButton advScanButton;
    /**
     * Working copies are filled by updatePanel, replaced by the edit dialogs, and written back by
     * saveObject; directoryArea only displays scanDirs.
     */
    private FileTypes fileTypes;
    private AdvancedScanOptions advOptions;
    private String scanDirs;
    private CompressedFilesPane compressedFilesPane;
    private ScanDetailsAdditionalPane additionalPane;
    // 1 = Windows, 3 = Linux
    private int                platFormType    = 1;

    /**
     * Creates the panel for the given dialog and platform
     * 
     * @param dialog
     * 
     */
    public ScanDetailsPanel(AdminScanDialog dialog, int platFormType) {
        // The dialog and platform must be stored before setupPanel, because setupComponents passes
        // platFormType to the panes and setupPanel picks the layout from it.
        adminScanDialog = dialog;
        this.platFormType = platFormType;
        setupPanel();
    }

    /**
     * Saves the object to the ScanDetails object
     */
    public void saveObject() {

        // On Linux the stored scan type is always forced to CUSTOM, and the Linux-only panes are
        // asked to save; the Windows branch stores the combo index directly, so the combo's item
        // order must match the AdminDefinedScan values.
        if (3 == platFormType) {
            adminScanDialog.getLinuxObject().setScanType(LinuxAdminDefinedScan.CUSTOM);
            folderScanPane.save();
            compressedFilesPane.save();
            additionalPane.save();
        }
        else if (1 == platFormType) {
            adminScanDialog.getObject().setScanType(typeBox.getSelectedIndex());
            adminScanDialog.getScanDetails().setOptScanDirectories(scanDirs);
        }
        // Common to both platforms: the file types pane saves first, then the working fileTypes,
        // the three checkbox states and advOptions are copied to the scan details. The checkboxes
        // are written even on Linux, where they are not laid out and keep the values updatePanel
        // gave them.
        fileTypesPane.save();
        adminScanDialog.getScanDetails().setFileTypes(fileTypes);
        adminScanDialog.getScanDetails().setOptCheckMemory(memoryBox.isSelected());
        adminScanDialog.getScanDetails().setOptCheckCommonInfectionLocations(commonInfectBox.isSelected());
        adminScanDialog.getScanDetails().setOptCheckWellKnownProblemLocations(wellknownBox.isSelected());
        adminScanDialog.getScanDetails().setOptAdvancedScanOptions(advOptions);
    }

    /**
     * Given that the user may have changed the type of scan, enables/disables fields as appropriate
     */
    private void enableAppropriate() {
        // Everything is disabled first and re-enabled only for a custom scan, so switching from
        // custom to quick or full locks the directory and check fields.
        directoryArea.setEnabled(false);
        editDirButton.setEnabled(false);
        memoryBox.setEnabled(false);
        commonInfectBox.setEnabled(false);
        wellknownBox.setEnabled(false);
        // The selected index is compared with the AdminDefinedScan constants, which assumes the
        // combo lists quick, full and custom in that constant order.
        boolean isCustom = typeBox.getSelectedIndex() == AdminDefinedScan.CUSTOM.intValue();
        boolean isQuick = typeBox.getSelectedIndex() == AdminDefinedScan.QUICK.intValue();
        boolean isFull = typeBox.getSelectedIndex() == AdminDefinedScan.FULL.intValue();
        if (isCustom) {
            directoryArea.setEnabled(true);
            editDirButton.setEnabled(true);
            memoryBox.setEnabled(true);
            commonInfectBox.setEnabled(true);
            wellknownBox.setEnabled(true);
        }
        if (isQuick) {
            // A quick scan ticks the memory and common-infection boxes and clears the directory
            // list, so valuesValid skips the directory check for it.
            memoryBox.setSelected(true);
            commonInfectBox.setSelected(true);
            wellknownBox.setEnabled(true);
            scanDirs = "";
            directoryArea.setText("");
        }
        if (isFull) {
            // A full scan ticks all three boxes and sets scanDirs to the "[AllDrives]" token, so
            // valuesValid finds a non-blank value.
            memoryBox.setSelected(true);
            commonInfectBox.setSelected(true);
            wellknownBox.setSelected(true);
            scanDirs = "[AllDrives]";
            directoryArea.setText(scanDirsDisplayRes);
        }
    }

    /**
     * Sets up the SWING components
     */
    private void setupComponents() {
        // The item order here (quick, full, custom) is what getSelectedIndex and setSelectedIndex
        // map onto the stored scan type.
        typeBox = new JComboBox<String>(new String[] { AdminScanDialog.getRes("box.quick"),
                                                 AdminScanDialog.getRes("box.full"),
                                                 AdminScanDialog.getRes("box.custom") });
        typeBox.addActionListener(new ActionListener() {
            // Needed to enable/disable editing fields appropriately
            public void actionPerformed(ActionEvent e) {
                // Presets and enabling are re-applied on every selection, so picking full
                // overwrites any custom directory list the user typed earlier.
                enableAppropriate();
            }
        });
        directoryArea = new JTextArea();
        directoryArea.setRows(4);
        directoryArea.setColumns(22);
        // The area is display-only; scanDirs changes only through the directory edit dialog opened
        // by editDirButton.
        directoryArea.setEditable(false);
        directoryArea.setLineWrap(true);
        editDirButton = new AlwaysEnabledButton(AdminScanDialog.getRes("button.editDir"));
        editDirButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog edits the raw scanDirs string and is modal in effect here, because
                // the result is read right after setVisible returns. On cancel, scanDirs and the
                // display are left unchanged.
                DirectoryEditDialog ded = new DirectoryEditDialog(AdminScanDialog.getRes("label.dirEditTitle"));
                // The button's read-only state is passed to the child dialog so a read-only
                // console cannot change directories through it.
                ded.setReadOnly(editDirButton.isChildWindowReadOnly());
                ded.setObject(scanDirs);
                ReadOnlyUtils.disableDialogIfNeeded(editDirButton, ded);
                ded.setVisible(true);
                if (ded.isOk()) {
                    scanDirs = ded.getObject();
                    // Same display substitution as in updatePanel: the token is kept in scanDirs
                    // and the localized label is shown instead.
                    if ("[AllDrives]".equals(scanDirs)) {
                        directoryArea.setText(scanDirsDisplayRes);
                    }
                    else {
                        directoryArea.setText(scanDirs);
                    }
                }
            }
        });
        // All panes are built on both platforms, even those only laid out on Linux, because
        // updatePanel calls setObject on each of them unconditionally.
        fileTypesPane = new FileTypesPane(false, false, platFormType, true);
        folderScanPane = new FolderScanPane();
        compressedFilesPane = new CompressedFilesPane(true, platFormType);
        additionalPane = new ScanDetailsAdditionalPane();
        memoryBox = new JCheckBox(AdminScanDialog.getRes("box.memory"));
        commonInfectBox = new JCheckBox(AdminScanDialog.getRes("box.commonInfect"));
        wellknownBox = new JCheckBox(AdminScanDialog.getRes("box.wellknown"));
        advScanButton = new AlwaysEnabledButton(AdminScanDialog.getRes("button.advScan"));
        advScanButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AdvancedScanningOptionsDialog asod = new AdvancedScanningOptionsDialog(AdminScanDialog.getRes("label.advScanTitle"));
                // The dialog starts from the current advOptions, and advOptions is replaced only
                // when the user confirms with OK.
                asod.setObject(advOptions);
                ReadOnlyUtils.disableDialogIfNeeded(advScanButton, asod);
                asod.setVisible(true);
                if (asod.isOk()) {
                    advOptions = asod.getObject();
                }
            }
        });
    }

    /**
     * Creates the scan compressed file settings panel
     * 
     * @return the scan compressed file settings panel
     */
    private JPanel getScanFileCompressedPane() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // The label goes on row 0 and the compressed files pane directly under it on row 1, both
        // left-aligned and stretched horizontally.
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        JLabel titleLabel = new JLabel(AdminScanDialog.getRes("label.scanCompressedFileDesc"));
        // Add the label
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        p.add(titleLabel, c);
        c.gridy = 1;
        p.add(compressedFilesPane, c);
        return p;
    }

    /**
     * Returns the pane containing the top details fields
     * 
     * @return the pane containing the top details fields
     */
    private JPanel getTopDetailsPane() {
        // scanTypeLabel is created here and used later by getScanDetailsPane and updateTopPanel,
        // so setupPanel must call this method before building either platform body.
        scanTypeLabel = new JLabel(AdminScanDialog.getRes("label.scanType"));
        JPanel p = new JPanel(new GridBagLayout());
        JPanel result = new JPanel(new BorderLayout());
        result.add(p, BorderLayout.BEFORE_LINE_BEGINS);
        return result;
    }

    /**
     * Returns the scan details panel
     * 
     * @return the scan details panel
     */
    private JPanel getScanDetailsPane() {
        // Windows layout rows: type selector on row 0, directory label on 1, directory area with
        // edit button on 2, file types on 3, enhancement label on 5, the three checkboxes on 6 to
        // 8, and the advanced button on 10. GridBagLayout collapses the unused row numbers.
        AvTemplatePane result = new AvTemplatePane(AdminScanDialog.getRes("label.scanDetailsTitle"),
                                                   AdminScanDialog.getRes("label.scanDetailsDesc"));
        // Now get the real scan details stuff
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Type goes on top
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(scanTypeLabel);
        panel.add(typeBox);
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        p.add(panel, c);
        // Then scan directories - to be ready for col span height
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 1;
        p.add(new JLabel(AdminScanDialog.getRes("label.scanDirs")), c);
        // A nested grid gives the scroll pane 95 percent of the spare width and the button 5
        // percent; the NORTHWEST anchor keeps the button level with the top of the area.
        JPanel scanP = new JPanel(new GridBagLayout());
        GridBagConstraints scanC = new GridBagConstraints();
        scanC.fill = GridBagConstraints.HORIZONTAL;
        scanC.insets = new Insets(5, 0, 0, 0);
        scanC.gridx = 0;
        scanC.gridy = 1;
        scanC.weightx = .95;
        JScrollPane jsp = new JScrollPane();
        UiUtilities.setupScrollPane(jsp, directoryArea);
        // The scroll pane's preferred size is taken from the text area's 4-row by 22-column
        // preferred size, so the list scrolls instead of growing.
        jsp.setPreferredSize(directoryArea.getPreferredSize());
        scanP.add(jsp, scanC);
        scanC.insets = new Insets(5, 5, 0, 0);
        scanC.gridx = 1;
        scanC.gridy = 1;
        scanC.weightx = .05;
        scanC.anchor = GridBagConstraints.NORTHWEST;
        scanC.fill = GridBagConstraints.NONE;
        scanP.add(editDirButton, scanC);
        c.insets = new Insets(2, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 2;
        // A gridwidth of 2 lets the directory row span both columns of the outer grid.
        c.gridwidth = 2;
        p.add(scanP, c);
        // File types
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.LINE_START;
        p.add(fileTypesPane, c);
        // Other items
        c.gridwidth = 1;
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 5;
        JLabel l = new JLabel(AdminScanDialog.getRes("label.enhanceScan"));
        p.add(l, c);
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 6;
        p.add(memoryBox, c);
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 7;
        p.add(commonInfectBox, c);
        c.gridwidth = 2;
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 8;
        c.fill = GridBagConstraints.HORIZONTAL;
        p.add(wellknownBox, c);
        c.gridwidth = 1;
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 10;
        c.fill = GridBagConstraints.NONE;
        p.add(advScanButton, c);
        // Placing the grid at BEFORE_LINE_BEGINS of a BorderLayout keeps it at its preferred width
        // against the leading edge instead of stretching it across the template pane.
        JPanel temp = new JPanel(new BorderLayout());
        temp.add(p, BorderLayout.BEFORE_LINE_BEGINS);
        result.add(temp);
        return result;
    }

    /**
     * Returns the scan details panel
     * 
     * @return the scan details panel
     */
    private JPanel getScanDetailsLinuxPane() {
        // The Linux layout has no description and no type selector: folders, file types,
        // compressed files and additional options are stacked in one column. gridy is incremented
        // before each add, so rows start at 1.
        AvTemplatePane result = new AvTemplatePane(AdminScanDialog.getRes("label.scanDetailsTitle"),
                                                   null);
        int gridy = 0;
        // Now get the real scan details stuff
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        gridy++;
        c.gridy = gridy;

        // Folders to scan
        p.add(folderScanPane, c);
        // File types
        c.insets = new Insets(5, 0, 0, 0);
        gridy++;
        c.gridy = gridy;
        p.add(fileTypesPane, c);

        gridy++;
        c.gridy = gridy;
        p.add(getScanFileCompressedPane(), c);

        gridy++;
        c.gridy = gridy;
        p.add(additionalPane, c);

        JPanel temp = new JPanel(new BorderLayout());
        temp.add(p, BorderLayout.BEFORE_LINE_BEGINS);
        result.add(temp);
        return result;
    }

    /**
     * Enables/disables fields as needed based on if this is the case of a command
     */
    private void updateTopPanel() {
        // In command mode the selector is forced to CUSTOM and hidden together with its label, so
        // the custom enabling rules apply.
        if (adminScanDialog.isCommand()) {
            typeBox.setSelectedIndex(AdminDefinedScan.CUSTOM);
            typeBox.setEnabled(false);
            typeBox.setVisible(false);
            scanTypeLabel.setVisible(false);
        }
        else {
            // Otherwise the stored type is read from the platform's object; a null, or a platform
            // other than 1 or 3, falls back to index 0, the first entry (quick).
            Integer i = null;
            if (3 == platFormType)
                i = adminScanDialog.getLinuxObject().getScanType();
            else if (1 == platFormType)
                i = adminScanDialog.getObject().getScanType();

            if (i == null)
                i = 0;
            // JComboBox throws IllegalArgumentException for an index outside -1 to 2 here, so
            // stored types must stay within the three listed entries.
            typeBox.setSelectedIndex(i);
            typeBox.setVisible(true);
            scanTypeLabel.setVisible(true);
        }
    }

    /**
     * Enables/disables fields as needed based on the type object
     */
    public void updatePanel() {
        // A missing file types object becomes an empty FileTypes, so the pane and saveObject never
        // receive null.
        fileTypes = adminScanDialog.getScanDetails().getFileTypes();
        if (fileTypes == null) {
            fileTypes = new FileTypes();
        }
        advOptions = adminScanDialog.getScanDetails().getOptAdvancedScanOptions();
        // A missing advOptions is created with all three sub-objects, so
        // advOptions.getCompressedFiles used below is non-null in that case.
        if (advOptions == null) {
            advOptions = new AdvancedScanOptions();
            advOptions.setCompressedFiles(new CompressedFiles());
            advOptions.setStorageMigration(new StorageMigration());
            advOptions.setThrottling(new Throttling());
        }
        scanDirs = adminScanDialog.getScanDetails().getOptScanDirectories();
        // A null directory list becomes "", so the display and valuesValid never see null.
        if (scanDirs == null) {
            scanDirs = "";
        }
        updateTopPanel();
        updateTopPanel();
        if ("[AllDrives]".equals(scanDirs)) {
            directoryArea.setText(scanDirsDisplayRes);
        }
        else {
            directoryArea.setText(scanDirs);
        }
        fileTypesPane.setObject(new FileTypesObject(fileTypes));
        folderScanPane.setObject(adminScanDialog.getScanDetails());
        compressedFilesPane.setObject(new CompressedFilesObject(advOptions.getCompressedFiles()));
        additionalPane.setObject(adminScanDialog.getScanDetails());
        // A missing check flag defaults to ticked; each of the three flags is defaulted the same
        // way.
        Boolean b = adminScanDialog.getScanDetails().getOptCheckMemory();
        if (b == null) {
            b = Boolean.TRUE;
        }
        memoryBox.setSelected(b);
        b = adminScanDialog.getScanDetails().getOptCheckCommonInfectionLocations();
        if (b == null) {
            b = Boolean.TRUE;
        }
        commonInfectBox.setSelected(b);
        b = adminScanDialog.getScanDetails().getOptCheckWellKnownProblemLocations();
        if (b == null) {
            b = Boolean.TRUE;
        }
        wellknownBox.setSelected(b);
        // Runs last, so the type presets override loaded values. For example, a stored FULL type
        // with scanDirs "D:\data" ends with scanDirs set to "[AllDrives]", and a stored QUICK type
        // ends with scanDirs set to "".
        enableAppropriate();
    }

    /**
     * Sets up and lays out this panel
     */
    private void setupPanel() {
        // Components must exist before the layout methods add them, and the top pane must come
        // before the body because it creates scanTypeLabel.
        setupComponents();
        setLayout(new VerticalFlowLayout());
        add(getTopDetailsPane());
        if (1 == platFormType)
            add(getScanDetailsPane());
        else if (3 == platFormType)
            add(getScanDetailsLinuxPane());
    }

    /**
     * Returns if the values are valid, displays an error as necessary
     */
    public boolean valuesValid() {
        // Only Windows settings are validated. Any non-quick type needs a non-blank scanDirs: for
        // example, a custom scan with "   " trims to length 0, shows the error dialog and returns
        // false.
        if (1 != platFormType)
            return true;
        if (typeBox.getSelectedIndex() != AdminDefinedScan.QUICK.intValue()) {
            // Make sure there's something the user would like to scan
            if ( (scanDirs == null) || (scanDirs.trim().length() == 0)) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              AdminScanDialog.getRes("label.emptyDirs"),
                                              AdminScanDialog.getRes("label.error"),
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    @Override
    public String getContentSensitiveHelpToken() {
        // Linux gets its own help token; every other platform code uses the default token.
        if (3 == platFormType) {
            return "linux_sesm_policies_dialog_av_ads_scans_edit_scan_scan_details";
        }
        return "sesm_policies_dialog_av_ads_scans_edit_scan_scan_details";
    }
}
