/*
 * Builds a panel of check boxes, each tied to one lock flag of a PolicyOverride: a checked box
 * means the flag is false, and saving writes the inverse back. The constructor builds the panel
 * once with no override. setPolicyOverride then stores the override, rebuilds every box, decides
 * from the override's sources whether it is a cloud or an SEP exception policy, and loads the box
 * states through updateValues. When the domain is cloud enrolled, that decision controls which
 * boxes are shown. Listeners keep the Directory box in step with its two indented sub-boxes.
 * updateValues and save read the stored override, so setPolicyOverride must run before either one.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SourceInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EndpointRestrictionsPanel extends JPanel implements ContentSensitiveHelpPage {
    /** Long serialVersionUID for Serializable class. */
    private static final long serialVersionUID = -6913884199935806154L;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Resource bundle name passed with every label key given to MSGRES.
     */
    private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";

    /**
     * Each box is replaced with a new instance on every rebuild, so any listener or state held on
     * an old instance is lost after setPolicyOverride.
     */
    JCheckBox	    lockKnownRisk;
    JCheckBox	    lockExtension;
    JCheckBox	    lockFile;
    JCheckBox	    lockDirectory;
    JCheckBox	    lockDirForSecurityRisk;
    JCheckBox	    lockDirForTruScan;
    JCheckBox	    lockDetectedProcesses;
    JCheckBox	    lockUrlDomain;
    JCheckBox	    lockCertificate;

    // allow user to prevent file changes to the DNS or hosts file.
    JCheckBox	    lockDnsHostFileChange;

    /**
     * Replaced by getLocksPanel on every rebuild.
     */
    JPanel	    locksPanel;

    private PolicyOverride				gehPolicyOverride;
    /**
     * Evaluated once per panel instance, for the domain that is current at construction; rebuilds
     * do not refresh it. It is true only when the domain is enrolled and policy sync is enabled.
     */
    public boolean isCloudEnrolled = (CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId()) && CloudUtil
                    .isPolicySyncEnabled(Manager.getCurrentDomainId() ));
	private boolean isCloudExceptionPolicy = false;
	private boolean isSepExceptionPolicy = !isCloudExceptionPolicy;

    /**
     * Constructor for the panel.
     */
    public EndpointRestrictionsPanel() {
        initialize();
    }

    void initialize() {

        // gehPolicyOverride is null during the constructor call, so the first build always treats
        // the policy as an SEP exception policy. The real classification happens when
        // setPolicyOverride rebuilds. The flags are reset on every build, so each override is
        // classified on its own sources.
        this.isCloudExceptionPolicy = false;
        // The two flags are always opposites, so when the domain is enrolled exactly one of the
        // two box groups below is shown.
        this.isSepExceptionPolicy = !this.isCloudExceptionPolicy;
        if(gehPolicyOverride!=null){
        	Vector<SourceInfo> sources = gehPolicyOverride.getSourceInfo();
        	for(SourceInfo sourceInfo :sources){
				// A null optexclusiveEdit counts as false. One exclusive-edit source is enough to
				// mark the policy as cloud, and later sources never clear that mark.
				if(sourceInfo.getOptexclusiveEdit() != null && sourceInfo.getOptexclusiveEdit()){
					this.isCloudExceptionPolicy = true;
					this.isSepExceptionPolicy = !this.isCloudExceptionPolicy;
				}
        	}
        }

        // Stacks the title pane, a gap, the lock grid and a second gap vertically. The stack sits
        // in NORTH so it keeps its preferred height at the top of the panel instead of stretching.
        JPanel p = new JPanel();
        BoxLayout gbl = new BoxLayout(p, BoxLayout.Y_AXIS);
        p.setLayout( gbl );
        p.add( new AvTemplatePane(
            MSGRES.getString(GEH, "EndpointRestrictionsPanel.title"),
            MSGRES.getString(GEH, "EndpointRestrictionsPanel.description") ));
        p.add( Box.createVerticalStrut(5) );
        p.add( getLocksPanel() );
        p.add( Box.createVerticalStrut(5) );

        setLayout( new BorderLayout() );
        add( p, BorderLayout.NORTH );
    }

    JPanel getLocksPanel() {

        // Creates new, unselected boxes, so a rebuild drops the current states until updateValues
        // loads them again.
        createLocks();
        locksPanel = new JPanel( new GridBagLayout() );
        int gridyPos = 0;

        // Example: a domain that is not enrolled makes both flags true and shows every box. An
        // enrolled domain with a cloud policy shows only the boxes guarded by the first flag, and
        // an enrolled domain with an SEP policy shows only those guarded by the second.
        boolean notCloudEnrolledOrCloudPolicy = !isCloudEnrolled || isCloudEnrolled && isCloudExceptionPolicy;
        boolean notCloudEnrolledOrSepPolicy = !isCloudEnrolled || isCloudEnrolled && isSepExceptionPolicy;

        // gridyPos++ hands each added row the next free grid row, so boxes that are skipped leave
        // no empty rows.
        locksPanel.add(new JLabel(MSGRES.getString(GEH, "EndpointRestrictionsPanel.choiceDescLabel")),
				new GridBagConstraints(0, gridyPos++, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));


		if(notCloudEnrolledOrCloudPolicy){
			locksPanel.add( lockDetectedProcesses , new GridBagConstraints(0, gridyPos++, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
			}

        if(notCloudEnrolledOrSepPolicy){
			locksPanel.add( lockExtension , new GridBagConstraints(0, gridyPos++, 1, 1, 0.0, 0.0,
                                                                  GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                  new Insets(0,0,0,0), 0, 0) );
		}

			if(notCloudEnrolledOrCloudPolicy){
				locksPanel.add( lockFile , new GridBagConstraints(0, gridyPos++, 1, 1, 0.0, 0.0,
                                                                  GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                  new Insets(0,0,0,0), 0, 0) );
				locksPanel.add( lockDirectory, new GridBagConstraints(0, gridyPos++, 1, 1, 0.0, 0.0,
                                                                  GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                  new Insets(0,0,0,0), 0, 0) );
				// The 20-pixel left inset indents the two directory sub-boxes under lockDirectory.
				locksPanel.add( lockDirForSecurityRisk , new GridBagConstraints(0, gridyPos++, 1, 1, 0.0, 0.0,
                                                                  		GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                  		new Insets(0, 20 ,0,0), 0, 0) );
				locksPanel.add( lockDirForTruScan , new GridBagConstraints(0, gridyPos++, 1, 1, 0.0, 0.0,
                                                                  	  GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                  	  new Insets(0, 20, 0, 0), 0, 0) );
			}

        if(notCloudEnrolledOrSepPolicy){
			locksPanel.add( lockKnownRisk , new GridBagConstraints(0, gridyPos++, 1, 1, 0.0, 0.0,
                                                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                               new Insets(0,0,0,0), 0, 0) );
		}
			if(notCloudEnrolledOrCloudPolicy){
				locksPanel.add( lockUrlDomain, new GridBagConstraints(0, gridyPos++, 1, 1, 0.0, 0.0,
                                                                  GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                  new Insets(0,0,0,0), 0, 0) );}

        // The DNS/hosts box is also hidden whenever the license reports the SB product, whatever
        // the policy type.
        if(notCloudEnrolledOrSepPolicy && !LicenseObject.getInstance().isSBProduct()){
			locksPanel.add( lockDnsHostFileChange, new GridBagConstraints(0, gridyPos++, 1, 1, 0.0, 0.0,
                                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                 new Insets(0,0,0,0), 0, 0) );
		}
			if(notCloudEnrolledOrCloudPolicy){
				locksPanel.add( lockCertificate, new GridBagConstraints(0, gridyPos++, 1, 1, 0.0, 0.0,
                                                                  GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                                  new Insets(0,0,0,0), 0, 0) );}



        locksPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 0));
        return locksPanel;
    }

    void createLocks() {

        lockKnownRisk = new JCheckBox( MSGRES.getString(GEH,
        		"EndpointRestrictionsPanel.KnownRisk") );
        lockExtension = new JCheckBox( MSGRES.getString(GEH,
        		"EndpointRestrictionsPanel.Extension") );
        lockFile = new JCheckBox( MSGRES.getString(GEH,
        		"EndpointRestrictionsPanel.File") );
        lockDirectory = new JCheckBox( MSGRES.getString(GEH,
				"EndpointRestrictionsPanel.Directory") );
		// Checking or clearing Directory copies its state to both sub-boxes, and clicking either
		// sub-box recomputes Directory. setSelected does not fire action events, so the two
		// listeners never trigger each other.
		lockDirectory.addActionListener(event -> setDirectoryExceptionLocks());
        lockDirForSecurityRisk = new JCheckBox(MSGRES.getString(GEH,
				"EndpointRestrictionsPanel.DirForSecurityRisk") );
		lockDirForSecurityRisk.addActionListener(event -> updateLockDirectory());
		lockDirForTruScan = new JCheckBox(MSGRES.getString(GEH,
				"EndpointRestrictionsPanel.DirForTruScan"));
		lockDirForTruScan.addActionListener(event -> updateLockDirectory());
        lockDetectedProcesses = new JCheckBox( MSGRES.getString(GEH,
        		"EndpointRestrictionsPanel.ProactiveThreatProtectionOverride") );

        lockUrlDomain = new JCheckBox( MSGRES.getString(GEH,
        		"EndpointRestrictionsPanel.Domain") );
        lockDnsHostFileChange = new JCheckBox( MSGRES.getString(GEH,
        		"EndpointRestrictionsPanel.DnsOrHostFileChange") );
        lockCertificate = new JCheckBox( MSGRES.getString(GEH,
        		"EndpointRestrictionsPanel.Certificate") );
    }

    void updateLockDirectory() {
        // Directory is checked when at least one sub-box is checked. Example: security risk
        // checked and TruScan cleared gives a checked Directory.
        lockDirectory.setSelected(lockDirForSecurityRisk.isSelected() || lockDirForTruScan.isSelected());
    }

    @Override
	public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_geh_endpointres";
    }

    public void setPolicyOverride(PolicyOverride override) throws ConsoleException {

    	// Stored before the rebuild because initialize reads it to classify the policy.
    	gehPolicyOverride = override;
        try
        {
            ConsoleLogger.log("Updating EndpointRestrictionsPanel");
            // Clears the old layout before initialize adds a new one. validate and repaint then
            // show the new boxes.
            removeAll();
            initialize();
            validate();
            repaint();
            ConsoleLogger.log("Updating EndpointRestrictionsPanel done");
            updateValues();
        }
        catch ( ConsoleException ce )
        {
        	// Only updateValues here declares ConsoleException. The failure is logged and not
        	// passed on, and the login panel is shown when the exception asks for a new login.
        	LoggerUtilities.logException(ce);
        	if ( ce.needRelogin())
        	{
        		Manager.getFrame().showLoginPanel();
        	}

        }
    }

	void setDirectoryExceptionLocks(){
		// Runs only on a user click on Directory, and forces both sub-boxes to match it.
		boolean state = lockDirectory.isSelected();
		lockDirForSecurityRisk.setSelected(state);
		lockDirForTruScan.setSelected(state);
    }

    protected void updateValues() throws ConsoleException {
		// A null flag leaves the box in its state from the rebuild, which is unchecked. A flag of
		// true gives an unchecked box.
		if (gehPolicyOverride.getOptLockKnownRisk() != null) {
            lockKnownRisk.setSelected(!gehPolicyOverride.getOptLockKnownRisk());
        }

		if (gehPolicyOverride.getOptLockFile() != null) {
            lockFile.setSelected(!gehPolicyOverride.getOptLockFile());
        }

		if (gehPolicyOverride.getOptLockExtension() != null) {
            lockExtension.setSelected(!gehPolicyOverride.getOptLockExtension());
        }

        // Directory has no flag of its own. OptLockDirectory drives the security-risk sub-box, and
        // Directory is derived from both sub-boxes further down.
        if (gehPolicyOverride.getOptLockDirectory() != null) {
            lockDirForSecurityRisk.setSelected(!gehPolicyOverride.getOptLockDirectory());
        }

        if (gehPolicyOverride.getOptLockDirectoryForTruScan() != null) {
            lockDirForTruScan.setSelected(!gehPolicyOverride.getOptLockDirectoryForTruScan());
        }

        lockDirectory.setSelected(lockDirForSecurityRisk.isSelected() || lockDirForTruScan.isSelected());

		if (gehPolicyOverride.getOptLockDetectedProcesses() != null) {
            lockDetectedProcesses.setSelected(!gehPolicyOverride.getOptLockDetectedProcesses());
        }

		if (gehPolicyOverride.getOptLockURLDomain() != null) {
            lockUrlDomain.setSelected(!gehPolicyOverride.getOptLockURLDomain());
        }

		if (gehPolicyOverride.getOptLockCertificate() != null) {
            lockCertificate.setSelected(!gehPolicyOverride.getOptLockCertificate());
        }

		// The DNS/hosts box falls back to the default flag when the optional flag is null.
		// Example: optional null and default true makes select true, so the box is unchecked.
		if (gehPolicyOverride != null) {
			boolean select = false;
            if (gehPolicyOverride.getOptLockDnsOrHostFileChange() != null){
            	select = gehPolicyOverride.getOptLockDnsOrHostFileChange();
            }else{
            	select = gehPolicyOverride.getDefLockDnsOrHostFileChange(); // use Default values for Allow/Deny DNS/Host file
            }
            lockDnsHostFileChange.setSelected(!select);
        }

    }

    public void save() throws ConsoleException {

		// All nine flags are written, including those of boxes hidden for this policy type.
		// Directory is not saved directly, because its state is rebuilt from the two sub-boxes on
		// load.
		gehPolicyOverride.setOptLockDetectedProcesses(!lockDetectedProcesses.isSelected());
		gehPolicyOverride.setOptLockKnownRisk(!lockKnownRisk.isSelected());
    	gehPolicyOverride.setOptLockFile(!lockFile.isSelected());
    	gehPolicyOverride.setOptLockExtension(!lockExtension.isSelected());
    	gehPolicyOverride.setOptLockDirectory(!lockDirForSecurityRisk.isSelected());
    	gehPolicyOverride.setOptLockDirectoryForTruScan(!lockDirForTruScan.isSelected());
    	gehPolicyOverride.setOptLockURLDomain(!lockUrlDomain.isSelected());
    	gehPolicyOverride.setOptLockDnsOrHostFileChange(!lockDnsHostFileChange.isSelected());
    	gehPolicyOverride.setOptLockCertificate(!lockCertificate.isSelected());
    }

    /**
     * Disables all ten boxes, hidden ones included. Nothing here enables them again; a later
     * setPolicyOverride rebuilds the panel with new boxes, which start enabled.
     */
    public void setReadOnly()
    {
        lockKnownRisk.setEnabled( false );
        lockExtension.setEnabled( false );
        lockFile.setEnabled( false );
        lockDirectory.setEnabled( false );
        lockDirForSecurityRisk.setEnabled( false );
        lockDirForTruScan.setEnabled( false );
        lockDetectedProcesses.setEnabled( false );
        lockUrlDomain.setEnabled( false );
        lockCertificate.setEnabled( false );
        lockDnsHostFileChange.setEnabled( false );
    }
}
