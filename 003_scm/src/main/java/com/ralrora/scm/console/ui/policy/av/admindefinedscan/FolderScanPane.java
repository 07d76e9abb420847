/*
 * Shows a checkbox panel for choosing which folders an admin-defined scan covers, and converts
 * that choice to and from the directory string in the scan details. setObject stores the
 * AdminDefinedScanDetails model. updatePanel then ticks each folder box by searching that string
 * for the box's token. save writes the boxes back, either as "[AllDrives]" or as a ";"-joined list
 * of folder tokens. The all-folders box drives enableAppropriate, which ticks and disables the six
 * folder boxes while it is checked. setObject must be called before save, because both use the
 * shared scanDetails field.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * implements the UI for selecting folders to be scanned
 *
 */
public class FolderScanPane extends JPanel
{
    /**
     * Separator placed between folder tokens in the saved directory string, for example
     * "[ROOT];[HOME]".
     */
    public static final String folderSeprator = ";";

    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES = MessageResources.getInstance();

    /**
     * Resource bundle that supplies every label text; the one-argument getRes adds the
     * "AdminScanDialog." prefix to each key.
     */
    private static final String AV_ADS_AVSCAN = "com.ralrora.scm.console.ui.policy.av.adminscan.avscan";
    /**
     * Components
     */
    private JLabel titleLabel;
    /**
     * enableAppropriate enables and disables this box together with the six folder boxes.
     */
    private LockCheckBox lockFolderTypesBox;

    /**
     * This box overrides the six folder boxes. When checked, it is saved as "[AllDrives]", and
     * enableAppropriate ticks and disables the other boxes.
     */
    private JCheckBox allFolderBox;
    private JCheckBox rootFolderBox;
    private JCheckBox homeFolderBox;
    private JCheckBox etcFolderBox;
    private JCheckBox binFolderBox;
    private JCheckBox usrFolderBox;
    private JCheckBox optFolderBox;

    /**
     * model
     */
    private AdminDefinedScanDetails scanDetails;

    public FolderScanPane()
    {
        setupPanel();
    }

    /**
     * Looks up component + key in the AV_ADS_AVSCAN bundle. For example, ("AdminScanDialog.",
     * "label.scanDirsTitle") reads the key "AdminScanDialog.label.scanDirsTitle".
     */
    private String getRes(String component, String key)
    {
        return MSGRES.getString(AV_ADS_AVSCAN, component + key);
    }

    private String getRes(String key)
    {
        return getRes("AdminScanDialog.", key);
    }

    private void setupPanel()
    {
        // The components must exist before the add calls below, which would otherwise add null
        // fields.
        setupComponents();
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0005;

        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        add(this.titleLabel, c);

        c.gridy = 1;
        add(this.allFolderBox, c);
        // From row 2 down, the folder boxes get a 20-pixel left inset so they sit indented under
        // the all-folders box. The title row and the all-folders row keep zero insets.
        c.insets = new Insets(0, 20, 0, 0);

        c.gridy = 2;
        add(this.rootFolderBox, c);

        c.gridy = 3;
        add(this.homeFolderBox, c);

        c.gridy = 4;
        add(this.binFolderBox, c);

        c.gridy = 5;
        add(this.usrFolderBox, c);

        c.gridy = 6;
        add(this.etcFolderBox, c);

        c.gridy = 7;
        add(this.optFolderBox, c);
    }

    private void setupComponents()
    {
        // Only allFolderBox gets this listener, so ticking an individual folder box never changes
        // any enabled state.
        ActionListener scanSelectionChanged = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                enableAppropriate();
            }
        };
        this.titleLabel = new JLabel(getRes("label.scanDirsTitle"));
        this.titleLabel.setForeground(AvConstants.BLUE);
        this.lockFolderTypesBox = new LockCheckBox(Boolean.FALSE);

        this.allFolderBox = new JCheckBox(getRes("label.scanDirsAllFolder"));
        this.allFolderBox.addActionListener(scanSelectionChanged);
        this.rootFolderBox = new JCheckBox(getRes("label.scanDirsRootFolder"));
        this.homeFolderBox = new JCheckBox(getRes("label.scanDirsHomeFolder"));
        this.etcFolderBox = new JCheckBox(getRes("label.scanDirsEtcFolder"));
        this.binFolderBox = new JCheckBox(getRes("label.scanDirsBinFolder"));
        this.usrFolderBox = new JCheckBox(getRes("label.scanDirsUsrFolder"));
        this.optFolderBox = new JCheckBox(getRes("label.scanDirsOptFolder"));
    }

    private void enableAppropriate()
    {
        PrivilegeContext pc = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        // Folder boxes are editable only when "all" is unchecked and the current privilege context
        // does not make the shared policy read-only.
        boolean e = !allFolderBox.isSelected() && !AdminACLUtils.isSharedPolicyReadOnly(pc);
        this.lockFolderTypesBox.setEnabled(e);
        this.rootFolderBox.setEnabled(e);
        this.homeFolderBox.setEnabled(e);
        this.etcFolderBox.setEnabled(e);
        this.binFolderBox.setEnabled(e);
        this.usrFolderBox.setEnabled(e);
        this.optFolderBox.setEnabled(e);
        // Checking "all" ticks every folder box. Unchecking it leaves them ticked but enabled
        // again, so the user starts from a full selection.
        if (allFolderBox.isSelected())
        {
            this.rootFolderBox.setSelected(true);
            this.homeFolderBox.setSelected(true);
            this.etcFolderBox.setSelected(true);
            this.binFolderBox.setSelected(true);
            this.usrFolderBox.setSelected(true);
            this.optFolderBox.setSelected(true);
        }
    }

    public void save()
    {
        this.scanDetails.setOptScanDirectories("");
        if (allFolderBox.isSelected())
        {
            this.scanDetails.setOptScanDirectories("[AllDrives]");
        }
        else
        {
            // Each ticked folder appends ";" plus its token, in the fixed order ROOT, HOME, BIN,
            // ETC, USR, OPT, whatever the layout order. For example, root and bin ticked give
            // ";[ROOT];[BIN]".
            StringBuffer selectedFolder = new StringBuffer();
            if (rootFolderBox.isSelected())
            {
                selectedFolder.append(folderSeprator).append("[ROOT]");
            }
            if (homeFolderBox.isSelected())
            {
                selectedFolder.append(folderSeprator).append("[HOME]");
            }
            if (binFolderBox.isSelected())
            {
                selectedFolder.append(folderSeprator).append("[BIN]");
            }
            if (etcFolderBox.isSelected())
            {
                selectedFolder.append(folderSeprator).append("[ETC]");
            }
            if (usrFolderBox.isSelected())
            {
                selectedFolder.append(folderSeprator).append("[USR]");
            }
            if (optFolderBox.isSelected())
            {
                selectedFolder.append(folderSeprator).append("[OPT]");
            }

            // Any appended token makes the buffer at least seven characters long, and it always
            // starts with the separator, so this step strips the leading ";" (";[ROOT];[BIN]"
            // becomes "[ROOT];[BIN]"). With nothing ticked, the empty string is saved.
            if (selectedFolder.length() > 1)
            {
                // remove the first ";"
                if (selectedFolder.indexOf(folderSeprator) == 0)
                {
                    selectedFolder = new StringBuffer(selectedFolder.substring(1));
                }
            }
            scanDetails.setOptScanDirectories(selectedFolder.toString());
        }
    }

    /**
     * Reports the live checkbox state, not the model, so it also reflects edits that have not been
     * saved yet.
     */
    public boolean isScanAllSelected()
    {
        return allFolderBox.isSelected();
    }

    private void updatePanel()
    {
        // When the model holds "[AllDrives]", every per-folder getter returns false, but the
        // enableAppropriate call below then ticks and disables all six boxes.
        allFolderBox.setSelected(this.getAllFolderEnabled());
        rootFolderBox.setSelected(this.getRootFolderEnabled());
        homeFolderBox.setSelected(this.getHomeFolderEnabled());
        etcFolderBox.setSelected(this.getEtcFolderEnabled());
        binFolderBox.setSelected(this.getBinFolderEnabled());
        usrFolderBox.setSelected(this.getUsrFolderEnabled());
        optFolderBox.setSelected(this.getOptFolderEnabled());
        enableAppropriate();
    }

    /**
     * Needs an exact match, so a value such as "[AllDrives];[ROOT]" does not count as all folders.
     */
    private boolean getAllFolderEnabled()
    {
        boolean enabled = false;
        String scanDirectories = this.scanDetails.getOptScanDirectories();
        if ("[AllDrives]".equals(scanDirectories))
        {
            enabled = true;
        }
        return enabled;
    }

    /**
     * Matches the token anywhere in the string, so token order and separators don't matter; for
     * example, "[HOME];[ROOT]" returns true. A non-null directory string is required, because
     * indexOf is called on it.
     */
    private boolean getRootFolderEnabled()
    {
        boolean enabled = false;
        String scanDirectories = this.scanDetails.getOptScanDirectories();
        if (!"[AllDrives]".equals(scanDirectories))
        {
            if (scanDirectories.indexOf("[ROOT]") >= 0)
            {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Same substring test as getRootFolderEnabled, for the "[HOME]" token; the getters below
     * follow the same pattern for their own tokens.
     */
    private boolean getHomeFolderEnabled()
    {
        boolean enabled = false;
        String scanDirectories = this.scanDetails.getOptScanDirectories();
        if (!"[AllDrives]".equals(scanDirectories))
        {
            if (scanDirectories.indexOf("[HOME]") >= 0)
            {
                enabled = true;
            }
        }
        return enabled;
    }

    private boolean getBinFolderEnabled()
    {
        boolean enabled = false;
        String scanDirectories = this.scanDetails.getOptScanDirectories();
        if (!"[AllDrives]".equals(scanDirectories))
        {
            if (scanDirectories.indexOf("[BIN]") >= 0)
            {
                enabled = true;
            }
        }
        return enabled;
    }

    private boolean getEtcFolderEnabled()
    {
        boolean enabled = false;
        String scanDirectories = this.scanDetails.getOptScanDirectories();
        if (!"[AllDrives]".equals(scanDirectories))
        {
            if (scanDirectories.indexOf("[ETC]") >= 0)
            {
                enabled = true;
            }
        }
        return enabled;
    }

    private boolean getUsrFolderEnabled()
    {
        boolean enabled = false;
        String scanDirectories = this.scanDetails.getOptScanDirectories();
        if (!"[AllDrives]".equals(scanDirectories))
        {
            if (scanDirectories.indexOf("[USR]") >= 0)
            {
                enabled = true;
            }
        }
        return enabled;
    }

    private boolean getOptFolderEnabled()
    {
        boolean enabled = false;
        String scanDirectories = this.scanDetails.getOptScanDirectories();
        if (!"[AllDrives]".equals(scanDirectories))
        {
            if (scanDirectories.indexOf("[OPT]") >= 0)
            {
                enabled = true;
            }
        }
        return enabled;
    }

    /**
     * Replaces the model and reloads every box and its enabled state from it. Any unsaved checkbox
     * edits are overwritten.
     */
    public void setObject(AdminDefinedScanDetails scanDetails)
    {
        this.scanDetails = scanDetails;
        updatePanel();
        enableAppropriate();
    }
}
