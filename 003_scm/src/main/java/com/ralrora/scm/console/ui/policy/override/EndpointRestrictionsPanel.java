/*
 * Builds the policy-override page of lock checkboxes and moves their state to and from a
 * PolicyOverride. The constructor lays out the panel, which creates the checkboxes, so they exist
 * before any other method runs. setPolicyOverride must be called before save, because both
 * updateValues and save work on the stored override. Every checkbox is the negation of its lock
 * flag: checked means the flag is false. The Directory checkbox is not stored; it mirrors the two
 * directory sub-locks beneath it.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EndpointRestrictionsPanel extends JPanel implements ContentSensitiveHelpPage{

	private static final long serialVersionUID = -6913884199935806154L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String GEH = 
		    "com.ralrora.scm.console.ui.policy.override.override";
    JCheckBox lockSecurityRiskOverrides;
    JCheckBox lockKnownRisk;
    JCheckBox lockExtension;
    JCheckBox lockFile;
    JCheckBox lockDirectory; // check/uncheck both securityRisk and truscan

    /**
     * Sub-locks under Directory, stored as separate override flags; Directory shows checked
     * whenever at least one of them is checked.
     */
    JCheckBox lockDirForSecurityRisk;
    JCheckBox lockDirForTruScan;

    JCheckBox lockDetectedProcesses;
    JCheckBox lockURLDomain;
    JCheckBox lockDnsHostFileChange;
    JPanel locksPanel;
    /**
     * Set only through setPolicyOverride; updateValues and save dereference it without a check.
     */
    private PolicyOverride gehPolicyOverride;

    public EndpointRestrictionsPanel() {
        super();
        initialize();

    }
    /**
     * The description pane, struts and lock grid are stacked vertically and pinned to the top of a
     * BorderLayout, so extra height stays below them.
     */
    void initialize() {
        JPanel newPanel = new JPanel();
        BoxLayout layout = new BoxLayout(newPanel, BoxLayout.Y_AXIS);
        newPanel.setLayout(layout);
        newPanel.add(new AvTemplatePane(MSGRES.getString(GEH, "EndpointRestrictionsPanel.title"), 
                                        MSGRES.getString(GEH, "EndpointRestrictionsPanel.description")));
        newPanel.add(Box.createVerticalStrut(5));
        newPanel.add(getLocksPanel());
        newPanel.add(Box.createVerticalStrut(5));
        setLayout(new BorderLayout());
        add(newPanel, BorderLayout.NORTH);
    }

    /**
     * Built once on first call; createLocks must run first because the grid adds the checkbox
     * fields.
     */
    JPanel getLocksPanel() {
        if (locksPanel == null) {
            createLocks();
            locksPanel = new JPanel(new GridBagLayout());
            // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the label spans the whole first
            // row.
            locksPanel.add(new JLabel(MSGRES.getString(GEH, "EndpointRestrictionsPanel.choiceDescLabel")),
                    new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 0, 0, 0), 0, 0));

            locksPanel.add(lockDetectedProcesses, new GridBagConstraints(0, 1, 1, 1, 0,
                    0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));

            locksPanel.add(lockExtension, new GridBagConstraints(0, 2, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));

            locksPanel.add(lockFile, new GridBagConstraints(0, 3, 1, 1,
                    0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));

            locksPanel.add(lockDirectory, new GridBagConstraints(0, 4, 1, 1,
                    0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));

            // The extra 20-pixel left inset indents the two directory sub-locks under the
            // Directory checkbox.
            locksPanel.add(lockDirForSecurityRisk, new GridBagConstraints(0, 5,
                    1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

            locksPanel.add(lockDirForTruScan, new GridBagConstraints(0, 6,
                    1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

            locksPanel.add(lockKnownRisk , new GridBagConstraints(0, 7,
                    1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            locksPanel.add(lockURLDomain , new GridBagConstraints(0, 8,
                    1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
            // The DNS/host-file row is left out of the layout for SB products, but its checkbox is
            // still created, loaded, saved and disabled like the others.
            if (!LicenseObject.getInstance().isSBProduct()) {
                locksPanel.add(lockDnsHostFileChange , new GridBagConstraints(0, 9,
                    1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            }
            
            
            locksPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 0));
        }
        return locksPanel;
    }

    /**
     * Every checkbox starts checked, so any lock flag left unset in the override shows as unlocked
     * until updateValues overwrites it.
     */
    void createLocks() {
        lockSecurityRiskOverrides = new JCheckBox(MSGRES.getString(GEH, 
                              "EndpointRestrictionsPanel.SecurityRiskOverride"), true);

        lockKnownRisk = new JCheckBox(MSGRES.getString(GEH, "EndpointRestrictionsPanel.KnownRisk"), true);

        lockExtension = new JCheckBox(MSGRES.getString(GEH, "EndpointRestrictionsPanel.Extension"), true);

        lockFile = new JCheckBox(MSGRES.getString(GEH, "EndpointRestrictionsPanel.File"), true);

        lockDirectory = new JCheckBox(MSGRES.getString(GEH, "EndpointRestrictionsPanel.Directory"), true);
        // Ticking or clearing Directory forces both sub-locks to the same state.
        lockDirectory.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setDirectoryExceptionLocks();
            }
        });


        lockDirForSecurityRisk = new JCheckBox(MSGRES.getString(GEH, 
                                     "EndpointRestrictionsPanel.DirForSecurityRisk"), true);
        // Both sub-lock listeners recompute Directory as the OR of the two sub-locks. For example,
        // clearing one while the other stays checked leaves Directory checked.
        lockDirForSecurityRisk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (lockDirForSecurityRisk.isSelected() || lockDirForTruScan.isSelected()) {
                    lockDirectory.setSelected(true);
                } else {
                    lockDirectory.setSelected(false);
                }
            }
        });

        lockDirForTruScan = new JCheckBox(MSGRES.getString(GEH, 
                              "EndpointRestrictionsPanel.DirForTruScan"), true);
        lockDirForTruScan.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (lockDirForSecurityRisk.isSelected() || lockDirForTruScan.isSelected()) {
                    lockDirectory.setSelected(true);
                } else {
                    lockDirectory.setSelected(false);
                }
            }
        });

        lockDetectedProcesses = new JCheckBox(MSGRES.getString(GEH,
        		"EndpointRestrictionsPanel.ProactiveThreatProtectionOverride"), true);

        lockURLDomain = new JCheckBox(MSGRES.getString(GEH, 
                                "EndpointRestrictionsPanel.Domain"), true);
        lockDnsHostFileChange = new JCheckBox(MSGRES.getString(GEH,
                "EndpointRestrictionsPanel.DnsOrHostFileChange"), true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_geh_endpointres";
    }

    /**
     * Stores the override and loads it into the checkboxes. A ConsoleException from loading is
     * printed and not rethrown, and the login panel is shown when the exception asks for a new
     * login.
     */
    public void setPolicyOverride(PolicyOverride pOverride)
            throws ConsoleException {
        gehPolicyOverride = pOverride;
        try {
            updateValues();
        } catch (ConsoleException ex) {
            ex.printStackTrace();
            if (ex.needRelogin())
                Manager.getFrame().showLoginPanel();
        }
    }

    void setDirectoryExceptionLocks() {
        boolean state = lockDirectory.isSelected();
        lockDirForSecurityRisk.setSelected(state);
        lockDirForTruScan.setSelected(state);
    }

    /**
     * Each set flag is inverted into its checkbox, for example getOptLockFile true unchecks File.
     * An unset flag leaves the checkbox in its current state, except for the DNS/host-file lock,
     * which falls back to its default value.
     */
    protected void updateValues() throws ConsoleException {

        if (gehPolicyOverride.getOptLockSecurityRisk() != null) {
            lockSecurityRiskOverrides.setSelected(!gehPolicyOverride
                    .getOptLockSecurityRisk().booleanValue());
        }

        if (gehPolicyOverride.getOptLockKnownRisk() != null) {
            lockKnownRisk.setSelected(!gehPolicyOverride.getOptLockKnownRisk()
                    .booleanValue());
        }
        if (gehPolicyOverride.getOptLockFile() != null) {
            lockFile.setSelected(!gehPolicyOverride.getOptLockFile()
                    .booleanValue());
        }
        if (gehPolicyOverride.getOptLockExtension() != null) {
            lockExtension.setSelected(!gehPolicyOverride.getOptLockExtension()
                    .booleanValue());
        }
        if (gehPolicyOverride.getOptLockDirectory() != null) {
            lockDirForSecurityRisk.setSelected(!gehPolicyOverride.getOptLockDirectory()
                    .booleanValue());
        }

        if (gehPolicyOverride.getOptLockDirectoryForTruScan() != null) {
            lockDirForTruScan.setSelected(!gehPolicyOverride.getOptLockDirectoryForTruScan()
                    .booleanValue());
        }

        // Recomputed after both sub-locks are loaded, because Directory has no flag of its own in
        // the override.
        lockDirectory.setSelected(lockDirForSecurityRisk.isSelected() || lockDirForTruScan.isSelected());

        if (gehPolicyOverride.getOptLockDetectedProcesses() != null) {
            lockDetectedProcesses.setSelected(!gehPolicyOverride.getOptLockDetectedProcesses()
                    .booleanValue());
        }
        
        if (gehPolicyOverride.getOptLockURLDomain() != null) {
            lockURLDomain.setSelected(!gehPolicyOverride.getOptLockURLDomain()
                    .booleanValue());
        }
        
        if (null != gehPolicyOverride) {
            boolean select = false;
            if (gehPolicyOverride.getOptLockDnsOrHostFileChange() != null) {
               select = gehPolicyOverride.getOptLockDnsOrHostFileChange().booleanValue();
            } else {
                select = gehPolicyOverride.getDefLockDnsOrHostFileChange().booleanValue();
            }
            lockDnsHostFileChange.setSelected(!select);
        }
    }

    /**
     * Writes the inverse of every checkbox back into the override, overwriting flags that were
     * unset before. Directory is not written, since only its two sub-locks are stored.
     */
    public void save() throws ConsoleException {

        gehPolicyOverride.setOptLockDetectedProcesses(!lockDetectedProcesses.isSelected());
        gehPolicyOverride
                .setOptLockSecurityRisk(!lockSecurityRiskOverrides.isSelected());
        gehPolicyOverride.setOptLockKnownRisk(!lockKnownRisk.isSelected());
        gehPolicyOverride.setOptLockFile(!lockFile.isSelected());
        gehPolicyOverride.setOptLockExtension(!lockExtension.isSelected());
        gehPolicyOverride
                .setOptLockDirectory(!lockDirForSecurityRisk.isSelected());
        gehPolicyOverride
                .setOptLockDirectoryForTruScan(!lockDirForTruScan.isSelected());
        gehPolicyOverride.setOptLockURLDomain(!lockURLDomain.isSelected());
        gehPolicyOverride.setOptLockDnsOrHostFileChange
                                (!lockDnsHostFileChange.isSelected());

    }

    /**
     * Disables every checkbox, including ones not placed in the layout; nothing here enables them
     * again.
     */
    public void setReadOnly() {
        lockSecurityRiskOverrides.setEnabled(false);
        lockKnownRisk.setEnabled(false);
        lockExtension.setEnabled(false);
        lockFile.setEnabled(false);
        lockDirectory.setEnabled(false);
        lockDirForSecurityRisk.setEnabled(false);
        lockDirForTruScan.setEnabled(false);
        lockDetectedProcesses.setEnabled(false);
        lockURLDomain.setEnabled(false);
        lockDnsHostFileChange.setEnabled(false);
    }
}
