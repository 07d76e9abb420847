/*
 * Builds and drives the access-rights panel of the administrator dialog. It shows three
 * administrator-type radio buttons, a grid of limited-administrator right checkboxes, and buttons
 * that open modal detail dialogs for group, reporting, command, policy-type, site and
 * install-package constraints. setData must run before the user touches anything, because the
 * listeners read adminObj and privilegeObj; it loads the radio and checkbox states from the edited
 * admin's privilege object and the codes in its allowed and disallowed integer sets. The inner
 * dialog classes edit the shared privilegeObj, privilegeSet and allowedPolictTypes directly when
 * confirmed. getAdminPrivilegeObject and modifyAdmin later read the controls back, rebuild the
 * privilege object and merge site privileges into the admin, while every dependent box or button
 * stays active only when its parent box is both ticked and enabled.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.SitePrivilege;
import com.ralrora.scm.common.configobject.schema.SitePrivilegeSet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.common.ui.GenericRadioButton;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerRange;
import com.ralrora.scm.util.IntegerSet;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AdminPrivilegePanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 807768207083728039L;
    /**
     * The three type radio buttons are joined in one ButtonGroup in getInnerPanel, so at most one
     * is selected. The system button is laid out only when the console user is logged in as a
     * system administrator, and setData hides it for admins that already hold a privilege object.
     */
    private GenericRadioButton jRBSystem = new GenericRadioButton(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.admin.dlg.admindialog",
        "AdminPrivilegePanel.radiobutton.systemAdmin"));
    private GenericRadioButton jRBDomain = new GenericRadioButton(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.admin.dlg.admindialog",
        "AdminPrivilegePanel.radiobutton.domainAdmin"));
    private GenericRadioButton jRBLimited = new GenericRadioButton(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.admin.dlg.admindialog",
        "AdminPrivilegePanel.radiobutton.limitedAdmin"));
    
    /**
     * Each limited-right checkbox below pairs with one hex code that setData reads from, and
     * getAdminPrivilegeObject writes to, the allowed pane set. Read-only policy instead pairs with
     * a code in the disallowed set, and the remote-command box maps to a separate boolean on the
     * privilege object.
     */
    private GenericCheckBox jCbxViewReports =  new GenericCheckBox(MessageResources.getInstance().getString(
    "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.checkbox.viewReports"));
    
    private GenericCheckBox jCbxViewSiteRights =  new GenericCheckBox(MessageResources.getInstance().getString(
    "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.checkbox.viewSiteRights"));
    
    private GenericCheckBox jCbxComputerUser =  new GenericCheckBox(MessageResources.getInstance().getString(
    "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.checkbox.computerUser"));
    
    private GenericCheckBox jCbxReadSetPolicy =  new GenericCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.checkbox.readSetPolicy"));
    
    private GenericCheckBox jCbxInstallPackageRights =  new GenericCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.checkbox.installPackages"));
    
    /**
     * Enabled only while read/set policy is ticked and enabled (see readSetPolicyChanged); its
     * value is written to the disallowed set, not the allowed set.
     */
    private GenericCheckBox jCbxReadOnlyPolicy = new GenericCheckBox(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.checkbox.readOnlyPolicy"));
    
    /**
     * Enabled only while executing commands is ticked and enabled; isAllowReadOnlyRunCommands
     * counts it only in that state.
     */
    private GenericCheckBox jCbxRemoteCommandForReadonlyGroup = new GenericCheckBox(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.checkbox.remoteCommandForReadonlyGroup"));

    /**
     * Set to true as soon as the group constraint dialog is constructed, even if it is cancelled;
     * while false, getAdminPrivilegeObject applies default group constraints itself by running a
     * throw-away AdminGroupConstraintPanel over privilegeObj.
     */
    private boolean bGroupConstraintDialogHasBeenOpened = false;
    
    /**
     * The privilege object that the checkboxes and all detail dialogs edit in place. setData takes
     * it from the admin, and the limited radio listener or getAdminPrivilegeObject replaces it
     * with a fresh limited instance when it has no privilege.
     */
    private AdminPrivilegeObject privilegeObj;
    /**
     * Site privilege set shown in the site rights dialog and merged into the admin on save. It is
     * recomputed in setData and before each site dialog, replaced by a promoted set when the
     * domain radio is clicked, and replaced by the dialog's edited copy only on OK.
     */
    private SitePrivilegeSet privilegeSet; 
    
    /**
     * The administrator being edited; set by setData and read by the radio listeners, so those
     * listeners need setData to have run first.
     */
    AdminObject adminObj;

    /**
     * Enabled only while the computer/user box is ticked and enabled, and it in turn gates the
     * command constraint button and the remote-command box.
     */
    private GenericCheckBox jCbxExecutingCommands = new GenericCheckBox(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.checkbox.executingCommands"));
    private JButton commandConstraintButton  = new JButton(UIText.get(1540));

    private DescriptionTextArea sysadminDesc;
    private DescriptionTextArea adminDesc;
    private DescriptionTextArea limitedDesc;
    /**
     * privilegeLimDesc and privilegeDomainDesc are the texts of the two warning panels that
     * setPrivilegeDescStatus hides or leaves visible.
     */
    private DescriptionTextArea privilegeLimDesc;
    private DescriptionTextArea privilegeDomainDesc;
    private JLabel privilegeWarningLimitLabel = null;
   private JPanel  privilegeLimitDescPanel= null;
    private JPanel privilegeDomainDescPanel= null;

    // buttons
    private JButton groupConstraintButton  = new JButton(UIText.get(1539));
    private JButton reportingConstraintLimitedButton  = new JButton(UIText.get(4357));
    private JButton siteRightsLimitButton = new JButton(UIText.get(4624));
    /**
     * Two site rights buttons open the same dialog: the Limit one follows the view-site-rights box
     * and the Domain one follows the domain radio. Both stay disabled once
     * setSiteRightsButtonsStatus finds no site rights.
     */
    private JButton siteRightsDomainButton = new JButton(UIText.get(4624));
    private JButton reportingConstraintDomainButton  = new JButton(UIText.get(4357));
    private JButton policyTypeRightsButton  = new JButton(UIText.get(3846));
    private JButton installPackageConstraintLimitedButton  = new JButton(UIText.get(4361));


    /**
     * Stays null until the policy type dialog is first opened; while null,
     * modifyPolicyTypePrivilege leaves the disallowed policy codes untouched.
     */
    private ArrayList<String> allowedPolictTypes = null;
    /**
     * Passed to every AdminHandler.getDisplaySitePrivilegeSet call so those calls share one map
     * across the panel's lifetime.
     */
    private HashMap<String, SitePrivilege> authorizedPrivilegeMap = new HashMap<String, SitePrivilege>();

    /**
     * When true, setReadOnlyStatus locks the radios and checkboxes, and every detail dialog is
     * opened read-only.
     */
    private boolean readOnly = false;
    /**
     * Starts as true and is only computed near the end of setData, so radio listeners fired
     * earlier in setData see true and never refuse a change.
     */
    private boolean promoteDemote = true;
    /**
     * Once computed, TRUE keeps both site rights buttons disabled, because the two site button
     * setters act only when this is FALSE.
     */
    private Boolean noRightToAnySite = null;// null means the site rights status has not been computed yet.
    /**
     * Only when true does modifyAdmin copy the selected radio into the admin type; it also chooses
     * whether the limited radio is laid out on SB products.
     */
    private boolean isAddNewAdmin = false;


    /**
     * Stores the flags before initialize, since getInnerPanel reads isAddNewAdmin while laying out
     * the limited row.
     */
    public AdminPrivilegePanel(boolean isAddNewAdmin, boolean readOnly) {
    	this.readOnly = readOnly;
    	this.isAddNewAdmin = isAddNewAdmin;
        initialize();
    } //AdminPrivilegePanel


    /**
     * Only ticks the box; whether it is enabled still depends on read/set policy, and the value
     * reaches the privilege object only through getAdminPrivilegeObject's limited branch.
     */
    public void enableReadOnlyPolicy() {
    	this.jCbxReadOnlyPolicy.setSelected(true);
    }

    /**
     * Convenience constructor for an editable panel.
     */
    public AdminPrivilegePanel(boolean isAddNewAdmin) {
        this(isAddNewAdmin, false);
    } //AdminPrivilegePanel

    
    /**
     * Loads the edited admin into the controls. Without a privilege it selects limited and clicks
     * it; otherwise it chooses domain or limited from the privilege object and restores the
     * limited checkboxes. It then refreshes dependent controls, the site privilege set, the
     * promote/demote flag, the warning panels and the read-only locks, in that order.
     */
    public void setData(AdminObject adminObj) {
        this.adminObj = adminObj;
        privilegeObj = adminObj.getAdminPrivilege();
        // setSelected fires the item listener, which runs administratorTypeChanged. doClick then
        // fires the action listener even though the button is already selected, and that listener
        // creates a new limited privilege in privilegeObj; promoteDemote is still its default true
        // here, so the demotion check does not trip.
        if (!privilegeObj.hasPrivilege()) {
            jRBLimited.setSelected(true);
        	jRBLimited.doClick();
        } else {
            // A stored privilege means this admin is not a system administrator, so the system
            // choice is hidden along with its description.
            jRBSystem.setVisible(false);

            if (this.sysadminDesc != null) this.sysadminDesc.setVisible(false);
            
            try {
                // Throws BadFormatException when the stored pane string cannot be parsed; the
                // catch below only prints it and the steps after the try still run, leaving the
                // controls partly loaded.
                IntegerSet set = privilegeObj.getAllowedPaneIntegerSet();

                if (privilegeObj.isDomainAdminPrivilege()) {
                    jRBDomain.setSelected(true);
                } else if (set.contains("0x50", 16)) {
                    jRBDomain.setSelected(true);
                } else {//LIMITED_ADMIN
                    jRBLimited.setSelected(true);
                    // Programmatic setSelected fires item events but not action events, so the
                    // buttons that follow boxes through action listeners are refreshed by the
                    // explicit setter calls below.
                    this.jCbxViewReports .setSelected(   set.contains("0x10", 16));
                    this.jCbxComputerUser.setSelected (  set.contains("0x30", 16));
                    this.jCbxReadSetPolicy.setSelected(  set.contains("0x20", 16));
                    this.jCbxViewSiteRights.setSelected( set.contains("0x40", 16));
                    this.jCbxInstallPackageRights.setSelected( set.contains("0x60", 16));

                    // disAllowedPane
                    String disallowed = privilegeObj.getDisallowedFeature();
                    // A null disallowed feature leaves the read-only policy box as it was, rather
                    // than clearing it.
                    if( disallowed != null ){
                        // Reuses set for the disallowed codes; the allowed set is no longer needed
                        // at this point.
                        set = new IntegerSet( disallowed );
                        this.jCbxReadOnlyPolicy.setSelected( set.contains("0x21", 16));
                    }
                    
                    this.jCbxRemoteCommandForReadonlyGroup.setSelected(privilegeObj.getAllowReadOnlyRunCommands());

                    // enable the detail buttons of the selected checkboxes
                    setLimitedReportingConstraintsButton();
                    setLimitedGroupConstraintsButton();
                    setPolicyTypeRightsButton();
                    setLimitedSiteRightsConstraintsButton();
                    setLimitedInstallPackageConstraintsButton();
                    
                    // Executing commands is ticked only when the privilege has command rights and
                    // computer/user is ticked; for example, rights present but computer/user
                    // unticked leaves it unticked and then disabled by the next call.
                    boolean hasRight = privilegeObj.hasExecuteCommandRights();
                    
                    if (hasRight && this.jCbxComputerUser.isSelected()) {
	                    this.jCbxExecutingCommands.setSelected(true);
                    }
                    setLimitedExecutingCommandsCheckBoxStatus();
                }
            } catch (BadFormatException ex) {
                ex.printStackTrace();
            }
        }
        
        // These run for every branch, after executing commands has been loaded, since both read
        // that box.
        setLimitedCommandConstraintsButton();
        setRemoteCommandsForReadOnlyGroupChk();
        
        // Computes noRightToAnySite for the edited admin and disables the site controls when it is
        // TRUE.
        this.setSiteRightsButtonsStatus();
        
        // Rebuilds privilegeSet from the logged-in admin, the edited admin and
        // authorizedPrivilegeMap, passing the current set in; this is what the site dialog and the
        // later merge start from.
        this.privilegeSet = AdminHandler.getDisplaySitePrivilegeSet(AdminObject.retrieveCurrentAdminObject(), adminObj, this.authorizedPrivilegeMap, this.privilegeSet, true); 
                
        // Computed after the radio buttons are loaded, so from now on the radio listeners enforce
        // it.
        this.promoteDemote = AdminHandler.isDemoteOrPromoteAllowed(AdminObject.retrieveCurrentAdminObject(), this.adminObj, true);
        // Passes whether the edited admin is a domain system admin, which decides which radio gets
        // disabled when promotion or demotion is refused.
        this.setPrivilegeDescStatus(this.promoteDemote, adminObj.isDomainSysAdmin());
        setReadOnlyStatus();
    } //setData

    
    /**
     * Builds the privilege object to save from the current controls. It returns null for a system
     * administrator, a fresh domain instance for a domain administrator, and the edited
     * privilegeObj for a limited administrator. The two non-null branches also store the privilege
     * on adminObj and merge privilegeSet into it as a side effect.
     */
    public AdminPrivilegeObject getAdminPrivilegeObject() {
        if (jRBSystem.isSelected()) { // system administrator has no privilege object
            return null;
        }
        else if (jRBDomain.isSelected()) {

            // The domain result is a new object: only the legacy domain and the merged site
            // privilege set are carried over from the edited privilege.
            AdminPrivilegeObject domainAdmin = AdminPrivilegeObject.newInstanceForDomainAdmin();
            String value = privilegeObj.getAllowedLegacyDomain();
            // The edited privilege goes onto adminObj first so mergeAdminPrivilege works on it;
            // the merged site set is then read back from adminObj and copied into the new domain
            // object.
            adminObj.setAdminPrivilege(privilegeObj.getSemAdminPrivilege());
            AdminHandler.mergeAdminPrivilege(adminObj, this.privilegeSet);
            // A blank or null legacy domain becomes "%".
            domainAdmin.setAllowedLegacyDomain((value == null || value.trim().length() == 0) ? "%" : value);
            domainAdmin.getSemAdminPrivilege().setOptSitePrivilegeSet(adminObj.getAdminPrivilege().getSitePrivilegeSet());
            return domainAdmin;
        }
        else { // jRBLimited
            // if the original privilege did not have limited admin privilege, then create a new one
            if (!privilegeObj.hasPrivilege()) {
                privilegeObj = AdminPrivilegeObject.newInstanceForLimitedAdmin();
            }
            // modify the constraints for legacy compatibility
            if (!bGroupConstraintDialogHasBeenOpened){    // dialog has not been opened, so apply the default group constraints to privilegeObj
                                                          // if the dialog has been popped up, the result has already been applied to privilegeObj 
            	AdminGroupConstraintPanel groupPanel = new AdminGroupConstraintPanel();
            	groupPanel.setData(privilegeObj);
            	groupPanel.modifyAdminPrivilege(privilegeObj);
            }
            // Each blank or null legacy field (domain, group, server, computer, IP) is filled with
            // "%" so every field holds a value when saved.
            String value = privilegeObj.getAllowedLegacyDomain();
            if (value == null || value.trim().length() == 0) {
                privilegeObj.setAllowedLegacyDomain("%");
            }
            value = privilegeObj.getAllowedLegacyGroup();
            if (value == null || value.trim().length() == 0) {
                privilegeObj.setAllowedLegacyGroup("%");
            }
            value = privilegeObj.getAllowedLegacyServer();
            if (value == null || value.trim().length() == 0) {
                privilegeObj.setAllowedLegacyServer("%");
            }
            value = privilegeObj.getAllowedComputer();
            if (value == null || value.trim().length() == 0) {
                privilegeObj.setAllowedComputer("%");
            }
            value = privilegeObj.getAllowedIP();
            if (value == null || value.trim().length() == 0) {
                privilegeObj.setAllowedIP("%");
            }
            
            // Starts from an empty set, so the saved allowed panes are exactly the ticked boxes;
            // for example, view reports plus read/set policy yields a set holding 0x10 and 0x20,
            // whatever the panes held before.
            IntegerSet set = new IntegerSet();
            // set accordingly
            if (jCbxViewReports.isSelected()) {
                set.add("0x10", 16);
            }
            if (jCbxComputerUser.isSelected()) {
                set.add("0x30", 16);
            }
            if (jCbxReadSetPolicy.isSelected()) {
                set.add("0x20", 16);
            }  
            if (jCbxViewSiteRights.isSelected()) {
                set.add("0x40", 16);
            }
            if (jCbxInstallPackageRights.isSelected()) {
                set.add("0x60", 16);
            }
            privilegeObj.setAllowedPane(set.toString()); 
            
            // disAllowedPane
            IntegerSet disallowedSet = privilegeObj.getDisallowedPaneIntegerSet();
            if (jCbxReadOnlyPolicy.isSelected()) {
                disallowedSet.add("0x21", 16);
            }
            else {
                disallowedSet.delete(new IntegerRange("0x21", 16));
            }
            String test = privilegeObj.getDisallowedFeature();
            System.out.println(">>>>>AdminPrivilegePanel getting disallowed feature:" + test);
            privilegeObj.setDisallowedFeature(disallowedSet.toString());
            

            //commandPrivilege
            if (!jCbxExecutingCommands.isSelected() || !jCbxExecutingCommands.isEnabled() ) {
                //Remove permission of remote control.
                privilegeObj.setAllCommandPrivilege(false);
                privilegeObj.setAllowReadOnlyRunCommands(false);                
            } else {
            	privilegeObj.setAllowReadOnlyRunCommands(isAllowReadOnlyRunCommands());
            }
            
            // Must run after setDisallowedFeature above, since it reads the disallowed set back
            // from privilegeObj and writes it again with policy type codes applied.
            modifyPolicyTypePrivilege();
            
            adminObj.setAdminPrivilege(privilegeObj.getSemAdminPrivilege());
            AdminHandler.mergeAdminPrivilege(adminObj, this.privilegeSet);
            return privilegeObj;
        }
    } //getAdminPrivilegeObject


	/**
	 * True only when the box is both ticked and enabled, so a box left ticked after executing
	 * commands was turned off does not count.
	 */
	private boolean isAllowReadOnlyRunCommands() {
		return jCbxRemoteCommandForReadonlyGroup.isEnabled() && jCbxRemoteCommandForReadonlyGroup.isSelected();
	}

    /**
     * Applies the policy type dialog's choices to the disallowed set: for each type the rights
     * panel lists, an allowed type is removed from the set and any other type is added. For
     * example, types A and B with only A allowed deletes A and adds B. Nothing changes while
     * allowedPolictTypes is null.
     */
    public void modifyPolicyTypePrivilege(){
        String[] types = PolicyTypeRightsPanel.getPolicyprivilegetypes();
        for(String type : types) {
            if( allowedPolictTypes != null ) {
                if(allowedPolictTypes.contains(type)) {
                    deleteDisallowedPolicyPrivilege(privilegeObj, type);
                } else {
                    addDisallowedPolicyPrivilege(privilegeObj, type);
                }
            }
        }
    }
    
    
    /**
     * Built on first call and reused afterwards.
     */
    private JLabel getPrivilegeWarningLimitLabel()
    {
    	if (privilegeWarningLimitLabel == null) 
    	privilegeWarningLimitLabel = new JLabel(ConsoleMain.warningIcon);
        return privilegeWarningLimitLabel;

    }

    private static void addDisallowedPolicyPrivilege(AdminPrivilegeObject adminPrivilegeObject, String policyType){
        setDisallowedPolicyPrivilege(adminPrivilegeObject, policyType, true);
    }
    
    private static void deleteDisallowedPolicyPrivilege(AdminPrivilegeObject adminPrivilegeObject, String policyType){
        setDisallowedPolicyPrivilege(adminPrivilegeObject, policyType, false);
    }
    
    /**
     * Parses the type as a hex code. A null object or blank type returns without change; add skips
     * codes already present and delete skips absent ones, so repeated calls leave one copy at
     * most, and the set is always written back as a string.
     */
    private static void setDisallowedPolicyPrivilege(AdminPrivilegeObject adminPrivilegeObject, String policyType, boolean isAdd){
        if(adminPrivilegeObject == null || (policyType == null || policyType.trim().length() == 0)) {
            return;
        }
        IntegerSet set = adminPrivilegeObject.getDisallowedPaneIntegerSet();
        if(isAdd) {
            if(!set.contains(policyType, 16)) {
                set.add(policyType, 16);
            }
        } else {
            if(set.contains(policyType, 16)) {
                set.delete(new IntegerRange(policyType, 16));
            }
        }
        adminPrivilegeObject.setDisallowedFeature(set.toString());
    }

    /**
     * Copies the chosen type onto the admin only when adding a new admin, and only from a radio
     * that is both enabled and selected; when editing, the type is left alone. The privilege is
     * then rebuilt, and nothing further is set for a system administrator, whose privilege object
     * is null.
     */
    public void modifyAdmin(AdminObject adminObj) {
        if(this.isAddNewAdmin) {//for add new Admin.// for edit admin, do not allow to modify type
        	if (jRBSystem.isEnabled() && jRBSystem.isSelected()) {
                adminObj.setAdminType(AdminObject.AdminType.SYS_ADMIN);
            }
            else if (jRBDomain.isEnabled() && jRBDomain.isSelected()) {
                adminObj.setAdminType(AdminObject.AdminType.DOMAIN_ADMIN);
            }
            else if (jRBLimited.isEnabled() && jRBLimited.isSelected()) {
                adminObj.setAdminType(AdminObject.AdminType.LIMITED_ADMIN);
            }
        }
        
        AdminPrivilegeObject privObj = getAdminPrivilegeObject();
        if (privObj != null) {
            // getAdminPrivilegeObject has already set the privilege on adminObj; this writes it
            // again from the returned object, which for domain is the new instance rather than
            // privilegeObj.
            adminObj.setEnabled(privObj);
            adminObj.setAdminPrivilege(privObj.getSemAdminPrivilege());
        }
    } //modifyAdmin

    /**
     * Returns false only when a limited admin has none of the six main rights and the user does
     * not answer Yes to the confirm; any answer but the first option, including closing the
     * dialog, counts as No. The report/group warning is informational and the method still returns
     * true.
     */
    public boolean isValidate() {
    	final String messageIfNot = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
        if (isAllPermissionDisabled()) {
        	int receivedValue =JOptionPane.showConfirmDialog(Manager.getFrame(),
        			MessageResources.getInstance().getString(messageIfNot,"AdminPropertiesAccessRightPanel.noPanelIsSelectedMsg"),
        			MessageResources.getInstance().getString(messageIfNot,"AdminPropertiesAccessRightPanel.adminPropertiesMsg") , 
        			JOptionPane.YES_NO_OPTION);
            if ( 0 != receivedValue) return false;
        }  
        //if report rights are selected but no group can be accessed,
        //warn the user, but dialog does not get closed.
        if (this.checkReportAndGroupPermission()) {
        	UIUtilities.showInfoDialog(MessageResources.getInstance().getString(
                messageIfNot,"AdminPropertiesAccessRightPanel.msg.allGroupNoAccess"));
        }
        
        return true;
        
    } //isValidate


    /**
     * getSelectedType
     *
     */
    AdminObject.AdminType getSelectedType() {
        // Limited is checked first and system is the fallback when neither other radio is
        // selected.
        if (jRBLimited.isSelected())
            return AdminObject.AdminType.LIMITED_ADMIN;
        if (jRBDomain.isSelected())
            return AdminObject.AdminType.DOMAIN_ADMIN;

        return AdminObject.AdminType.SYS_ADMIN;
    } //getSelectedType


    /**
     * isAllPermissionDisabled
     *
     */
    private boolean isAllPermissionDisabled() {
		// Counts only the six main limited rights; the dependent read-only policy and
		// remote-command boxes do not stop the warning.
		return jRBLimited.isSelected() && 
        !this.jCbxViewReports.isSelected() &&
        !this.jCbxComputerUser.isSelected () &&
        !this.jCbxExecutingCommands.isSelected() &&
        !this.jCbxReadSetPolicy.isSelected() &&
        !this.jCbxInstallPackageRights.isSelected() &&
        !this.jCbxViewSiteRights.isSelected();
    
    } //isAllPermissionDisabled


    /**
     * checkReportAndGroupPermission
     *
     */
    private boolean checkReportAndGroupPermission() {
    	// True when a limited admin can view reports but cannot reach any group: either
    	// computer/user is unticked, or the authorization manager reports ALL_GROUP_NO_ACCESS for
    	// the current privilege. For example, reports ticked and computer/user unticked returns
    	// true without consulting the manager.
    	if (jRBLimited.isSelected() && jCbxViewReports.isSelected()) {
    		// view reports is selected, now see if the computer/user rights are unchecked.
	        if(!this.jCbxComputerUser.isSelected()) return true;
	        
	        if (this.privilegeObj == null) return false;
                AuthorizationManager manager = AuthorizationManager.getInstance();
                PrivilegeContext context =
                                  PrivilegeContext.newInstance(privilegeObj.getSemAdminPrivilege());
                return manager.checkPermission(context,
                                       AuthorizationManager.SpecialPermission.ALL_GROUP_NO_ACCESS);
        }
    	return false;
    } //checkReportAndGroupPermission


 @Override
 public String getContentSensitiveHelpToken() {
        return ("sesm_admin_admin_dialog_properties_access_rights");
    }


    /**
     * The inner panel sits in the NORTH slot so it keeps its preferred height and extra vertical
     * space stays empty.
     */
    private void initialize() {
        this.setLayout(new BorderLayout());
        this.add(getInnerPanel(), BorderLayout.NORTH);
    } //initialize


    /**
     * Wires every listener, lays out the type rows and the access box, and ends with
     * administratorTypeChanged so the enable states match the initial selection. The rows shown
     * depend on whether the console user is a system admin, whether the license is an SB product,
     * and isAddNewAdmin.
     */
    private JPanel getInnerPanel() {
        // Item events fire only when a radio's selection actually changes; registering on domain
        // and limited is enough, since leaving either of them also fires on it.
        ItemListener radioButtonListener = new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    administratorTypeChanged();
                }
            };
        jRBDomain.addItemListener(radioButtonListener);
        jRBLimited.addItemListener(radioButtonListener);
        // action listeners run on every click, even if the button is already selected
        jRBLimited.addActionListener(new ActionListener(){
        		public void actionPerformed(ActionEvent e){
        			// Reads privilegeObj and adminObj, so clicks before setData would fail.
        			if(jRBLimited.isSelected()&&!privilegeObj.hasPrivilege()) {
                        // create a new limited admin privilege
                        privilegeObj = AdminPrivilegeObject.newInstanceForLimitedAdmin();
                        privilegeObj.grantTypeOfLimitedAdminPrivilege();
                    }
        				// a domain admin may not be demoted if demotion is not allowed
        				if (adminObj.isDomainSysAdmin() && !promoteDemote) {
        					jRBDomain.setSelected(true);
        					jRBLimited.setSelected(false);
        					
        					UIUtilities.showErrorDialog(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "AdminPropertiesAccessRightPanel.failToDemote"));
        					
        				}
        		}
        
        });
        jRBDomain.addActionListener(new ActionListener(){
        	   public void actionPerformed(ActionEvent e){
        		   // A domain click on an admin without privilege also gets a limited instance, so
        		   // privilegeObj is never left without a privilege here.
        		   if(jRBDomain.isSelected()&&!privilegeObj.hasPrivilege()) {
                       // create a new limited admin privilege
		                       privilegeObj = AdminPrivilegeObject.newInstanceForLimitedAdmin();
		                  }
        			   // The reverse of the limited check: a non-domain admin that may not be
        			   // promoted is pushed back to limited with an error.
        			   if (!adminObj.isDomainSysAdmin() && !promoteDemote) {
        				   jRBDomain.setSelected(false);
        				   jRBLimited.setSelected(true);
        				   UIUtilities.showErrorDialog(MessageResources.getInstance().getString(
                           "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                           "AdminPropertiesAccessRightPanel.failToPromote"));
        			   }
        			   // This runs even when the revert above happened, but only if promoteDemote
        			   // is true, in which case the revert cannot have happened.
        			   if (promoteDemote) {
        		           privilegeSet = AdminHandler.promotePrivilegeSetForAuthorizedAdmin(adminObj);
		               }

        	   }
        }
        );
        // An item listener, unlike its neighbours, so programmatic setSelected in setData also
        // updates the read-only policy box and policy type button.
        jCbxReadSetPolicy.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    readSetPolicyChanged();
                    setPolicyTypeRightsButton();
                }
            });

        jCbxViewReports.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	setLimitedReportingConstraintsButton();	
                }
            });
        
        jCbxViewSiteRights.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	setLimitedSiteRightsConstraintsButton();	
            }
        });
        
        jCbxExecutingCommands.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	
            	// Guards clicks before setData; the dependent controls are refreshed before the
            	// privilege's command rights are changed.
            	if (privilegeObj == null) return;
            	
                setLimitedCommandConstraintsButton();
                setRemoteCommandsForReadOnlyGroupChk();
            	if(jCbxExecutingCommands.isSelected()) {
                	 // Ticking grants the default set of commands at once, so the command
                	 // constraint dialog opens with those already checked.
                	 privilegeObj.setDefaultCommandPrivilege(); //grant the default commands
                }
                else {
                    privilegeObj.setAllCommandPrivilege(false);
                }
            }
        });

        jCbxComputerUser.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	setLimitedGroupConstraintsButton();
                	setLimitedExecutingCommandsCheckBoxStatus();
                    setLimitedCommandConstraintsButton();
                    setRemoteCommandsForReadOnlyGroupChk();

                    // Builds a context around the privilege and adds or removes MANAGE_GROUPS to
                    // match the box; a disabled box changes nothing.
                    AuthorizationManager manager = AuthorizationManager.getInstance();
                    PrivilegeContext context =
                                      PrivilegeContext.newInstance(privilegeObj.getSemAdminPrivilege());

                    if(jCbxComputerUser.isEnabled() &&jCbxComputerUser.isSelected()) {
                    	manager.addPermission(context,
                                AuthorizationManager.TopLevelPermission.MANAGE_GROUPS);
                    } else if(jCbxComputerUser.isEnabled() &&!jCbxComputerUser.isSelected()) {
                        manager.removePermission(context,
                        		AuthorizationManager.TopLevelPermission.MANAGE_GROUPS);
                    }
                }
            });
        
        jCbxInstallPackageRights.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setLimitedInstallPackageConstraintsButton();
            }
        });

        ButtonGroup group = new ButtonGroup();
        group.add(jRBSystem);
        group.add(jRBDomain);
        group.add(jRBLimited);

        JPanel panel = new JPanel(new GridBagLayout());
        int row = 0;

        // Only a system administrator sees the system row, so other users cannot make a system
        // administrator from this panel.
        if (Manager.isLoginAsSysAdmin()) {
            sysadminDesc  = new DescriptionTextArea(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPrivilegePanel.sysAdminDesc"));
            panel.add(jRBSystem, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
            panel.add(sysadminDesc,
                      new GridBagConstraints(1, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                             new Insets(0, 5, 10, 10), 0, 0));
            row++;
        }
        adminDesc   = new DescriptionTextArea(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPrivilegePanel.adminDesc"));
        limitedDesc = new DescriptionTextArea(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPrivilegePanel.limitedAdminDesc"));
        privilegeLimDesc = new DescriptionTextArea(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPrivilegePanel.privilegeLimDesc"));
        privilegeDomainDesc = new DescriptionTextArea(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPrivilegePanel.privilegeDomainDesc"));
        // SB products get neither the domain row nor the domain reporting and site buttons; row is
        // advanced twice so the button row sits under the domain description.
        if (!LicenseObject.getInstance().isSBProduct()){
        	panel.add(jRBDomain,
        		new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        			GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
	   
		panel.add(adminDesc,
		        new GridBagConstraints(1, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
		row++;
		
		panel.add(reportingConstraintDomainButton,
	            new GridBagConstraints(1, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	 
		panel.add(siteRightsDomainButton,
	            new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		
		row++;
        }
        
        // When editing on an SB product, only the limited description is shown and no limited
        // radio is laid out; in every other case the radio and description share one row.
        if (!isAddNewAdmin && LicenseObject.getInstance().isSBProduct()){
	        panel.add(limitedDesc,
	                new GridBagConstraints(1, row, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
	                                       new Insets(10, 25, 0, 10), 0, 0));
	    } else {
	    	panel.add(jRBLimited, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0,
                    0));
	    	panel.add(limitedDesc,
                    new GridBagConstraints(1, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
	    }
        row++;
		// Access box rows: reports, computer/user, executing commands, remote command for the
		// read-only group, then site rights and install packages for non-SB products, then
		// read/set policy and, for non-SB, read-only policy.
		int rowForAccessPanel = 0;
        JPanel accessPanel = new JPanel();
        accessPanel.setLayout(new GridBagLayout());
        accessPanel.add(this.jCbxViewReports,
        		 new GridBagConstraints(0, rowForAccessPanel, 1, 1, 0.0, 0.0,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),
                         0, 0));
        accessPanel.add(this.reportingConstraintLimitedButton,
                new GridBagConstraints(1, rowForAccessPanel, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),
                0, 0));
        rowForAccessPanel++;
        accessPanel.add(this.jCbxComputerUser,
                new GridBagConstraints(0, rowForAccessPanel, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),
                0, 0));
        accessPanel.add(groupConstraintButton,
                new GridBagConstraints(1, rowForAccessPanel, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),
                0, 0));
        rowForAccessPanel++;
        // The larger left inset indents executing commands under computer/user, and the
        // remote-command box is indented further under it, mirroring the enable chain.
        accessPanel.add(this.jCbxExecutingCommands,
                new GridBagConstraints(0, rowForAccessPanel, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0),
                0, 0));
        accessPanel.add(this.commandConstraintButton,
                new GridBagConstraints(1, rowForAccessPanel, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),
                0, 0));
        
        rowForAccessPanel++;
        accessPanel.add(this.jCbxRemoteCommandForReadonlyGroup,
                new GridBagConstraints(0, rowForAccessPanel, 2, 1, 0.0, 0.0,
                		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 50, 0, 0),
                0, 0));
        rowForAccessPanel++;
        
        if (!LicenseObject.getInstance().isSBProduct()) {
        	accessPanel.add(this.jCbxViewSiteRights,
                     new GridBagConstraints(0, rowForAccessPanel, 1, 1, 0.0, 0.0,
                     GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),
                     0, 0));
        	accessPanel.add(this.siteRightsLimitButton,
                    new GridBagConstraints(1, rowForAccessPanel, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),
                    0, 0));
        
        	rowForAccessPanel++;
        
        	accessPanel.add(this.jCbxInstallPackageRights,
                    new GridBagConstraints(0, rowForAccessPanel, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),
                    0, 0));
        	accessPanel.add(this.installPackageConstraintLimitedButton,
                    new GridBagConstraints(1, rowForAccessPanel, 2, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0),
                    0, 0));
            rowForAccessPanel++;	
        }
        
        accessPanel.add(this.jCbxReadSetPolicy,
                new GridBagConstraints(0, rowForAccessPanel, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),
                0, 0));
        
        accessPanel.add(this.policyTypeRightsButton,
                new GridBagConstraints(1, rowForAccessPanel, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0),
                0, 0));
        
 rowForAccessPanel++;
        
        if (!LicenseObject.getInstance().isSBProduct()) {
	        accessPanel.add(this.jCbxReadOnlyPolicy,
	                new GridBagConstraints(0, rowForAccessPanel, 2, 1, 0.0, 0.0,
	                		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 25, 0, 0),
	                0, 0));
        }
        
        // Gives the four detail buttons of the access box a common size.
        UIUtilities.fitJComponent(new JComponent[] { this.reportingConstraintLimitedButton, this.groupConstraintButton, this.commandConstraintButton, this.policyTypeRightsButton});

        // Must run before administratorTypeChanged below, which sets the buttons' final enable
        // states after this method disables them.
        setupAuthenticationButtons();

        JPanel privilegePanel = new JPanel(new BorderLayout());
        privilegePanel.add(accessPanel, BorderLayout.WEST);
        privilegePanel.setBorder(BorderFactory.createTitledBorder(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                                          "AdminPrivilegePanel.label.access")));
        panel.add(privilegePanel,
                  new GridBagConstraints(0, row, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(5, 22, 10, 10), 0, 0));
        row++;
        panel.add(getPrivilegeLimitDescPanel(),
                new GridBagConstraints(0, row, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 0), 0, 0));
            
        // Sets the initial enable states; adminObj is still null here, so
        // setSiteRightsButtonsStatus checks site rights against the logged-in admin.
        administratorTypeChanged();
        return panel;
    } //getInnerPanel


    
    /**
     * getPrivilegeLimitDescPanel
     *
     */
    private JPanel getPrivilegeLimitDescPanel()
    {
        // Built once: the warning icon on the left and the limited-privilege text in the centre,
        // with a 5 pixel gap.
        if (privilegeLimitDescPanel == null) { 
         privilegeLimitDescPanel = new JPanel();
         BorderLayout layout=new BorderLayout();
         layout.setHgap(5);
         privilegeLimitDescPanel.setLayout(layout);
        privilegeLimitDescPanel.add(this.getPrivilegeWarningLimitLabel(),BorderLayout.WEST);
        
        // privilegeLimDesc is already created in getInnerPanel before this is called, so the null
        // check matters only for earlier callers.
        if(this.privilegeLimDesc == null) {
        this.privilegeLimDesc = new DescriptionTextArea(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPrivilegePanel.privilegeLimDesc"));
        }
        privilegeLimitDescPanel.add(privilegeLimDesc, BorderLayout.CENTER);
        }
       return privilegeLimitDescPanel;
    } //getPrivilegeLimitDescPanel


    /**
     * getPrivilegeDomainDescPanel
     *
     */
    private JPanel getPrivilegeDomainDescPanel()
    {
        // Built once and reused by every setPrivilegeDescStatus call.
        if (privilegeDomainDescPanel == null) {
         privilegeDomainDescPanel = new JPanel();
         BorderLayout layout=new BorderLayout();
         layout.setHgap(5);
         privilegeDomainDescPanel.setLayout(layout);

        if(privilegeDomainDesc == null) {
        this.privilegeDomainDesc = new DescriptionTextArea(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPrivilegePanel.privilegeDomainDesc"));
        }
        }
       return privilegeDomainDescPanel;
    } //getPrivilegeDomainDescPanel

    /**
     * Starts the detail buttons disabled and attaches one listener that tells them apart by event
     * source; administratorTypeChanged and the checkbox listeners enable them afterwards.
     */
    private void setupAuthenticationButtons() {
        this.groupConstraintButton .setEnabled(false);
        this.reportingConstraintLimitedButton.setEnabled(false);
        this.reportingConstraintDomainButton.setEnabled(false);
        this.commandConstraintButton.setEnabled(false);
        this.policyTypeRightsButton.setEnabled(false);
        UIUtilities.fitJComponent(new JButton[] {groupConstraintButton, reportingConstraintLimitedButton, 
        										reportingConstraintDomainButton, commandConstraintButton, 
        										siteRightsLimitButton, siteRightsDomainButton});

        // Each branch constructs a modal dialog that edits the shared privilege state on OK.
        ActionListener buttonListener = new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    if (ae.getSource() == groupConstraintButton) {
                        System.out.println("You are here in actionPerformed 1");
                    	new AdminGroupConstraintDialog(readOnly);
                        
                    } else if (ae.getSource() == reportingConstraintLimitedButton) {
                        System.out.println("You are here in actionPerformed 2");
                        new AdminReportingConstraintDialog(AdminReportingConstraintDialog.LIMITED, readOnly);
                    } else if (ae.getSource() == reportingConstraintDomainButton) {
                        System.out.println("You are here in actionPerformed 2");
                        new AdminReportingConstraintDialog(AdminReportingConstraintDialog.DOMAIN, readOnly);
                    }  else if (ae.getSource() == commandConstraintButton) {
                        new AdminCommandConstraintDialog(readOnly);
                    } else if (ae.getSource() == policyTypeRightsButton) {
                        System.out.println("You are here in actionPerformed 2");
                        new PolicyTypeRightsDlg(readOnly);
                    } else if( ( ae.getSource() == siteRightsLimitButton
                    				|| ae.getSource() == siteRightsDomainButton ) ) {
                    	
                    	//populate the set if it hasn't been populated (example, for initial creating admin)
                    	privilegeSet = AdminHandler.getDisplaySitePrivilegeSet(AdminObject.retrieveCurrentAdminObject(), adminObj, authorizedPrivilegeMap, privilegeSet, true);
                    	
                    	// The dialog edits a clone, and the clone replaces privilegeSet only when
                    	// OK is reported, so cancelling leaves the set unchanged.
                    	SitePrivilegeSet copyOfPrivilegeSet = (SitePrivilegeSet)privilegeSet.clone(); 

                    	SitePrivilegeDlg sitePrivilegeDlg = new SitePrivilegeDlg(Manager.getFrame(),
                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                                        "SitePrivilegeDlg.title"), true,
                                        copyOfPrivilegeSet, jRBDomain.isSelected(),readOnly ); 

                        if (sitePrivilegeDlg.isOk()) {
                        	privilegeSet = copyOfPrivilegeSet;
                        }									
                    } else if( ae.getSource() == installPackageConstraintLimitedButton ) {
                    	// The dialog receives the current package privilege; on OK its result is
                    	// added as a permission through a context on privilegeObj.
                    	final InstallPackageConstraintDialog installPackageDlg = new InstallPackageConstraintDialog(privilegeObj.getPackagePrivilege(),readOnly); 
                    	if(installPackageDlg.isOk()) {
                            AuthorizationManager manager = AuthorizationManager.getInstance();
                            PrivilegeContext context 
                            	= PrivilegeContext.newInstance(privilegeObj.getSemAdminPrivilege());
                        	manager.addPermission(context, installPackageDlg.getPackagePrivilege());
                    	}
                    }
                }
            };

        groupConstraintButton.addActionListener(buttonListener);
        reportingConstraintLimitedButton.addActionListener(buttonListener);
        reportingConstraintDomainButton.addActionListener(buttonListener);
        commandConstraintButton.addActionListener(buttonListener);
        policyTypeRightsButton.addActionListener(buttonListener);
        siteRightsDomainButton.addActionListener(buttonListener);
        siteRightsLimitButton.addActionListener(buttonListener);
        installPackageConstraintLimitedButton.addActionListener(buttonListener);
    } //setupAuthenticationButtons

    /**
     * Enables the limited right boxes only while limited is selected, then refreshes every
     * dependent control. Order matters: view site rights is enabled before
     * setSiteRightsButtonsStatus may disable it again, and each parent box gets its enabled state
     * before the setter that reads it runs.
     */
    private void administratorTypeChanged() {
        boolean isSelected = jRBLimited.isSelected();

        this.jCbxViewReports.setEnabled(isSelected);
        this.jCbxViewSiteRights.setEnabled(isSelected);
        setSiteRightsButtonsStatus();
        this.jCbxComputerUser.setEnabled (isSelected);
        this.jCbxReadSetPolicy.setEnabled(isSelected); 
        // Executing commands follows computer/user rights, via setLimitedExecutingCommandsCheckBoxStatus.
        setLimitedExecutingCommandsCheckBoxStatus();
        this.jCbxInstallPackageRights.setEnabled(isSelected);
        this.jCbxRemoteCommandForReadonlyGroup.setEnabled(isSelected);
        readSetPolicyChanged();
        // enabled/disabled if corresponding button is selected/deselected
        setReportingConstraintsDomainButton();
        setSiteRightsConstraintsDomainButton();
        setLimitedGroupConstraintsButton();
        setLimitedReportingConstraintsButton();
        setLimitedSiteRightsConstraintsButton();
        setLimitedCommandConstraintsButton();
        setRemoteCommandsForReadOnlyGroupChk();
        setLimitedInstallPackageConstraintsButton();
        setPolicyTypeRightsButton();
    } //administratorTypeChanged

    /**
     * Like the other setters below, it requires the parent box to be both ticked and enabled, so a
     * box still ticked but disabled by a type change turns its button off.
     */
    private void setPolicyTypeRightsButton() {
        this.policyTypeRightsButton.setEnabled(jCbxReadSetPolicy.isSelected() && jCbxReadSetPolicy.isEnabled());
    }

    private void readSetPolicyChanged() {
        this.jCbxReadOnlyPolicy.setEnabled(jCbxReadSetPolicy.isEnabled() && jCbxReadSetPolicy.isSelected());
    } //readSetPolicyChanged
    
    /**
     * Follows executing commands, which itself follows computer/user, so unticking computer/user
     * disables this box two steps down.
     */
    private void setRemoteCommandsForReadOnlyGroupChk() {
        this.jCbxRemoteCommandForReadonlyGroup.setEnabled(jCbxExecutingCommands.isSelected() && jCbxExecutingCommands.isEnabled());
    }

	private void setLimitedGroupConstraintsButton() {
        this.groupConstraintButton.setEnabled(this.jCbxComputerUser.isSelected() && this.jCbxComputerUser.isEnabled());
    }
   
    private void setLimitedCommandConstraintsButton() {
        this.commandConstraintButton.setEnabled(this.jCbxExecutingCommands.isSelected() && this.jCbxExecutingCommands.isEnabled());
    }

    private void setLimitedExecutingCommandsCheckBoxStatus() {
		this.jCbxExecutingCommands.setEnabled(this.jCbxComputerUser.isSelected() && this.jCbxComputerUser.isEnabled());
	}
    
    private void setLimitedReportingConstraintsButton() {
        this.reportingConstraintLimitedButton.setEnabled(this.jCbxViewReports.isSelected() && this.jCbxViewReports.isEnabled());
    } //setLimitedReportingConstraintsButton

    private void setLimitedSiteRightsConstraintsButton() {
    	// Does nothing while noRightToAnySite is null or TRUE, so the button keeps whatever state
    	// it had.
    	if( noRightToAnySite != null ) {
    		if( !noRightToAnySite )
    			this.siteRightsLimitButton.setEnabled(this.jCbxViewSiteRights.isSelected() && this.jCbxViewSiteRights.isEnabled());
    	}
    } //setLimitedSiteRightsConstraintsButton
    
    private void setLimitedInstallPackageConstraintsButton() {
        this.installPackageConstraintLimitedButton.setEnabled(this.jCbxInstallPackageRights.isSelected() && this.jCbxInstallPackageRights.isEnabled());
    } //setLimitedInstallPackageConstraintsButton
    
    /**
     * Enabled for a selected domain radio, which setPrivilegeDescStatus can also disable.
     */
    private void setReportingConstraintsDomainButton() {
        this.reportingConstraintDomainButton.setEnabled(this.jRBDomain.isSelected() && this.jRBDomain.isEnabled());
    } //setReportingConstraintsDomainButton

    /**
     * Same guard as the limited site button: no change unless site rights are known to exist.
     */
    private void setSiteRightsConstraintsDomainButton() {
    	if( noRightToAnySite != null ) {
    		if( !noRightToAnySite ) {
    			this.siteRightsDomainButton.setEnabled(this.jRBDomain.isSelected() && this.jRBDomain.isEnabled());
    		}    		
    	}
    } //setSiteRightsConstraintsDomainButton
    
    /**
     * Modal dialog for group constraints on privilegeObj; it marks the group dialog as opened as
     * soon as it is built, so default group constraints are no longer applied on save.
     */
    private class AdminGroupConstraintDialog extends DialogBase {
        private static final long serialVersionUID = 1L;
        private AdminGroupConstraintPanel groupPanel;

        public AdminGroupConstraintDialog(boolean readOnly) {
            super(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminPrivilegePanel.groupConstraintsDialog.title"), true);
            this.groupPanel = new AdminGroupConstraintPanel();
            this.readOnly = readOnly;
            bGroupConstraintDialogHasBeenOpened = true;
            
            this.groupPanel.setData(privilegeObj);
            getContentPane().add(this.groupPanel, BorderLayout.CENTER);
            getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
            // In read-only mode the panel is locked and the OK button is turned off.
            if (readOnly) {
            	groupPanel.setReadOnlyStatus(); 
            	resetOKButton( !readOnly );
            }
            pack();
            // Fixes the size at 500 by 400 after pack, overriding the packed size.
            this.setSize(500,400);
            UiUtilities.centerComponent(this); 	
            setVisible(true);
        } //INNER CLASS

        public boolean isResizable() { //INNER CLASS
            return true;
        }

        /**
         * Writes the panel's constraints straight into privilegeObj, the same object later saved
         * by getAdminPrivilegeObject.
         */
        protected void commit() { //INNER CLASS
            this.groupPanel.modifyAdminPrivilege(privilegeObj);
        } //commit

        protected String getContentSensitiveHelpToken() {//INNER CLASS
            return "sesm_admin_admin_dialog_properties_access_rights_group_constraints";
        }
    } //INNER CLASS AdminGroupConstraintDialog

    /**
     * Modal dialog for reporting constraints; DOMAIN and LIMITED are passed to the panel both in
     * its constructor and through setType.
     */
    private class AdminReportingConstraintDialog extends DialogBase {
        private static final long serialVersionUID = -3375754292984186845L;
        static final int DOMAIN = 0;
        static final int LIMITED = 1;
        private AdminReportingConstraintPanel reportingPanel;

        public AdminReportingConstraintDialog(int type, boolean readOnly) { 
            super(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminPrivilegePanel.reportingConstraintsDialog.title"), true);

            this.readOnly = readOnly;
            reportingPanel = new AdminReportingConstraintPanel(type, readOnly);
            reportingPanel.setData(privilegeObj);
            reportingPanel.setType(type); 
            getContentPane().add(reportingPanel, BorderLayout.CENTER);
            getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
            pack();
            
              UiUtilities.centerComponent(this); 
            setVisible(true);
        } //INNER CLASS

       public boolean isResizable() { //INNER CLASS
           return false; 
       }

       /**
        * Delegates validation to the panel's validateInput.
        */
       protected boolean isValidate() { //INNER CLASS
            return reportingPanel.validateInput();
        }

       /**
        * Writes the reporting constraints into privilegeObj on OK.
        */
       protected void commit() { //INNER CLASS
            reportingPanel.modifyAdminPrivilege(privilegeObj);
        } //commit

       protected String getContentSensitiveHelpToken() {//INNER CLASS
           return "sesm_admin_admin_dialog_properties_access_rights_reporting_constraints";
       }

    } //INNER CLASS AdminReportingConstraintDialog


    /**
     * Modal dialog that shows one checkbox per command right, loaded from and saved back to
     * privilegeObj under fixed command codes.
     */
    private class AdminCommandConstraintDialog extends DialogBase
    {
    	private static final long serialVersionUID = 1L;

    	DescriptionTextArea commandRightsDesc = new DescriptionTextArea(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "AdminPrivilegePanel.commandConstraintsDialog.desc"));

        private GenericCheckBox jCbxScan =  new GenericCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.commandConstraintsDialog.checkbox.scan"));
        private GenericCheckBox jCbxUpdateContent =  new GenericCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.commandConstraintsDialog.checkbox.updateContent"));
        private GenericCheckBox jCbxRestartComputers =  new GenericCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.commandConstraintsDialog.checkbox.restartComputers"));
        private GenericCheckBox jCbxEnableAutoProtect =  new GenericCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.commandConstraintsDialog.checkbox.enableAutoProtect"));
        private GenericCheckBox jCbxEnableNetworkThreatProtect =  new GenericCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.commandConstraintsDialog.checkbox.enableNetworkThreatProtect"));
        private GenericCheckBox jCbxDisableNetworkThreatProtect =  new GenericCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.commandConstraintsDialog.checkbox.disableNetworkThreatProtect"));
        private GenericCheckBox jCbxEnableDownloadAdvisor =  new GenericCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.commandConstraintsDialog.checkbox.enableDownloadAdvisor"));
        private GenericCheckBox jCbxDisableDownloadAdvisor =  new GenericCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.commandConstraintsDialog.checkbox.disableDownloadAdvisor"));
        private GenericCheckBox jCbxDisableDeleteFromQuarantine =  new GenericCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.commandConstraintsDialog.checkbox.disableDeleteFromQuarantine"));
        private GenericCheckBox jCbxPowerEraserScan =  new GenericCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.commandConstraintsDialog.checkbox.powerEraserScan"));
        
        private GenericCheckBox jCbxCollectFileFingerPrintList =  new GenericCheckBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.commandConstraintsDialog.checkbox.collectFileFingerprintList"));


    	public AdminCommandConstraintDialog(boolean readOnly) {
    		super(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminPrivilegePanel.commandConstraintsDialog.title"), true);
                    
                this.readOnly = readOnly;
    		initialize ();
    		setData();
    		
    		setReadOnlyStatus();

    		this.pack();
            UiUtilities.centerComponent(this); 
       		setVisible(true);	
    	} //AdminCommandConstraintDialog
    	

        private void initialize() 
        {
		    getContentPane().setLayout(new BorderLayout());
            getContentPane().add(getCommandPanel(), BorderLayout.CENTER);
            getContentPane().add(getButtonPanel(),  BorderLayout.SOUTH);
        } //initialize
        
        
    	private JPanel getCommandPanel() {
    		// For SNAC-only products, all boxes except update content and restart are left out of
    		// the layout, yet setData and commit still cover them, so their stored values are kept
    		// unchanged.
    		final boolean isNotSNACOnlyProduct = !LicenseObject.getInstance().isSNACOnlyProduct();  
    	
    		JPanel panel = new JPanel();
    		panel.setLayout(new GridBagLayout());
    		panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", 
    												"AdminPrivilegePanel.commandConstraintsDialog.borderDesc")));
    		
    		int row = 0;
    		// Each row uses row++ so the boxes stack with no gaps however many are skipped.
    		if(isNotSNACOnlyProduct){
    			panel.add(jCbxScan, 
    	                new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
    	                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 
    	                        0, 0));
    		}
    		
    		if(isNotSNACOnlyProduct){
                panel.add(jCbxPowerEraserScan, 
                        new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
                                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 
                                0, 0));
            }
    		
            panel.add(jCbxUpdateContent, 
                    new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 
                            0, 0));            
    		
    		panel.add(jCbxRestartComputers, 
    	                new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
    	                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 
    	                        0, 0));
    		
    		if(isNotSNACOnlyProduct){
				panel.add(jCbxEnableAutoProtect, 
		                new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
		                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 
		                        0, 0));
				panel.add(jCbxEnableNetworkThreatProtect, 
		                new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
		                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 
		                        0, 0));
				panel.add(jCbxDisableNetworkThreatProtect, 
		                new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
		                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 
		                        0, 0));
				panel.add(jCbxEnableDownloadAdvisor, 
		                new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
		                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 
		                        0, 0));
				panel.add(jCbxDisableDownloadAdvisor, 
		                new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
		                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 
		                        0, 0));
				panel.add(jCbxDisableDeleteFromQuarantine, 
		                new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
		                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 
		                        0, 0));
				
				panel.add(jCbxCollectFileFingerPrintList, 
		                new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, 
		                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 
		                        0, 0));
    		}
    		
    		JPanel commandPanel = new JPanel(new BorderLayout( 0 , 0 ));
    		commandPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    		commandPanel.add(commandRightsDesc, BorderLayout.NORTH);
    		commandPanel.add(panel, BorderLayout.CENTER);
    		
    		return commandPanel;
        } //getCommandPanel
    	
    	
       public boolean isResizable() { return false; } //INNER CLASS

        
       /**
        * Refuses OK only when executing commands is ticked and no command box is ticked, hidden
        * boxes included; for example, all boxes unticked with executing commands ticked shows the
        * error and keeps the dialog open.
        */
       protected boolean isValidate() {
            boolean hasSelected = this.jCbxScan.isSelected()
            || this.jCbxUpdateContent.isSelected()
            || this.jCbxRestartComputers.isSelected() 
            || this.jCbxEnableAutoProtect.isSelected()
            || this.jCbxEnableNetworkThreatProtect.isSelected()
            || this.jCbxDisableNetworkThreatProtect.isSelected()
            || this.jCbxPowerEraserScan.isSelected()
            || this.jCbxEnableDownloadAdvisor.isSelected()
            || this.jCbxDisableDownloadAdvisor.isSelected()
            || this.jCbxDisableDeleteFromQuarantine.isSelected()
            || this.jCbxCollectFileFingerPrintList.isSelected();

            if (!hasSelected && jCbxExecutingCommands.isSelected()) {
                //option pane to show warning to the admin.
            	UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.CommandTypeRightsDlg.ValidatorError"));
                return false;
            }
            return true;
        } //isValidate


        /**
         * Each box reads the same command code that commit writes, so the pairs must stay matched.
         */
        public void setData () 
        {
        	jCbxScan.setSelected(privilegeObj.getCommandPrivilege("0xF1"));
        	jCbxUpdateContent.setSelected(privilegeObj.getCommandPrivilege("0xF2"));
        	jCbxRestartComputers.setSelected(privilegeObj.getCommandPrivilege("0xF4"));  
            jCbxEnableAutoProtect.setSelected(privilegeObj.getCommandPrivilege("0xF5"));
            jCbxEnableNetworkThreatProtect.setSelected(privilegeObj.getCommandPrivilege("0xF6"));
            jCbxDisableNetworkThreatProtect.setSelected(privilegeObj.getCommandPrivilege("0xF7"));
            jCbxEnableDownloadAdvisor.setSelected(privilegeObj.getCommandPrivilege("0xF9"));
            jCbxDisableDownloadAdvisor.setSelected(privilegeObj.getCommandPrivilege("0xFA"));
            jCbxDisableDeleteFromQuarantine.setSelected(privilegeObj.getCommandPrivilege("0xF8"));
            jCbxPowerEraserScan.setSelected(privilegeObj.getCommandPrivilege("0xF10"));
            jCbxCollectFileFingerPrintList.setSelected(privilegeObj.getCommandPrivilege("0xF12"));
        }
        

        /**
         * Writes every box, ticked or not, so unticking a box revokes that command.
         */
        protected void commit() //INNER CLASS
        {
           	privilegeObj.setCommandPrivilege("0xF1", jCbxScan.isSelected());
        	privilegeObj.setCommandPrivilege("0xF2", jCbxUpdateContent.isSelected());
        	privilegeObj.setCommandPrivilege("0xF4", jCbxRestartComputers.isSelected());  
            privilegeObj.setCommandPrivilege("0xF5", jCbxEnableAutoProtect.isSelected());
            privilegeObj.setCommandPrivilege("0xF6" , jCbxEnableNetworkThreatProtect.isSelected());
            privilegeObj.setCommandPrivilege("0xF7" , jCbxDisableNetworkThreatProtect.isSelected());
            privilegeObj.setCommandPrivilege("0xF9", jCbxEnableDownloadAdvisor.isSelected());
            privilegeObj.setCommandPrivilege("0xFA" , jCbxDisableDownloadAdvisor.isSelected());
            privilegeObj.setCommandPrivilege("0xF8", jCbxDisableDeleteFromQuarantine.isSelected());
            privilegeObj.setCommandPrivilege("0xF10", jCbxPowerEraserScan.isSelected());
            privilegeObj.setCommandPrivilege("0xF12", jCbxCollectFileFingerPrintList.isSelected());
        } //commit



        /**
         * getContentSensitiveHelpToken
         *
         */
        protected String getContentSensitiveHelpToken() 
        {
            return "sesm_admin_admin_dialog_properties_access_rights_command_rights";
        } //getContentSensitiveHelpToken
        
        
        /**
         * Locks all command boxes, including those not laid out for SNAC-only products.
         */
        @Override
        protected void setReadOnlyStatus() {
            jCbxScan.setReadOnly(readOnly);
            jCbxUpdateContent.setReadOnly(readOnly);
            jCbxRestartComputers.setReadOnly(readOnly);
            jCbxEnableAutoProtect.setReadOnly(readOnly);
            jCbxEnableNetworkThreatProtect.setReadOnly(readOnly);
            jCbxDisableNetworkThreatProtect.setReadOnly(readOnly);
            jCbxEnableDownloadAdvisor.setReadOnly(readOnly);
            jCbxDisableDownloadAdvisor.setReadOnly(readOnly);
            jCbxDisableDeleteFromQuarantine.setReadOnly(readOnly);
            jCbxPowerEraserScan.setReadOnly(readOnly);
            jCbxCollectFileFingerPrintList.setReadOnly(readOnly);
        }
        

    } //INNER CLASS AdminCommandConstraintDialog

    /**
     * Modal dialog for allowed policy types; it edits the panel-level allowedPolictTypes list,
     * which modifyPolicyTypePrivilege applies to the disallowed set on save.
     */
    private class PolicyTypeRightsDlg extends DialogBase {
        private static final long serialVersionUID = 1L;

        private PolicyTypeRightsPanel rightsPanel = null;
        public PolicyTypeRightsDlg(boolean readOnly) {
            super(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminPrivilegePanel.PolicyTypeRightsDlg.title"), true);
            this.readOnly = readOnly;
            rightsPanel = new PolicyTypeRightsPanel(readOnly);
            rightsPanel.setData(getData()); 
            getContentPane().add(rightsPanel, BorderLayout.CENTER);
            getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
            pack();
            UiUtilities.centerComponent(this); 
            setVisible(true); 
        }

        @Override
        public boolean isResizable() {
            return false;
        }

        @Override
        protected boolean isValidate() {
            // Shows an error and keeps the dialog open when the rights panel rejects its state.
            if (rightsPanel != null && !rightsPanel.isValidate()) {
                UIUtilities.showErrorDialog(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                        "AdminPrivilegePanel.PolicyTypeRightsDlg.ValidatorError"));
                return false;
            }
            return true;
        }

        /**
         * Loads the list from privilegeObj on first open; later opens reuse the list kept in the
         * outer panel, including edits made earlier.
         */
        private ArrayList<String> getData() {
            if(null == allowedPolictTypes) {
                allowedPolictTypes =  AdminPrivilegeObject.getAllowedPolictTypes(privilegeObj);
            }
            return allowedPolictTypes;
        }
        
        @Override
        protected void commit() {
            // Replaces the list only on OK; a cancel leaves the loaded list, which is still
            // non-null and so is still applied on save.
            allowedPolictTypes = rightsPanel.getAllowedPolicyType();
        }

        @Override
        protected String getContentSensitiveHelpToken() {
            return "sesm_admin_admin_dialog_properties_access_rights_policy_type_rights";
        }
        
    }

    /**
     * setSiteRightsButtonsStatus
     */
    private void setSiteRightsButtonsStatus() {
    	// Sets noRightToAnySite: a system admin console user always has site rights, and anyone
    	// else has none when the display site set for the edited admin, or for the current admin
    	// while adminObj is null, holds zero entries. No rights disables both site buttons and the
    	// view-site-rights box, and nothing is re-enabled here.
    	AdminObject current= AdminObject.retrieveCurrentAdminObject();
    	
    	if( current.isSysAdmin() ) noRightToAnySite = Boolean.FALSE;
    	else {
        	SitePrivilegeSet tempPrivilegeSet=null;
            // Starts from a null set so the result is freshly computed and does not touch
            // privilegeSet.
            tempPrivilegeSet = AdminHandler.getDisplaySitePrivilegeSet(current, (adminObj == null) ? current : adminObj, this.authorizedPrivilegeMap, tempPrivilegeSet, true); 
            
            if ( tempPrivilegeSet.getSitePrivilegeCount() == 0 )
        		noRightToAnySite = Boolean.TRUE; 
            else
        		noRightToAnySite = Boolean.FALSE;
            
            // modify status according to its content
            if( noRightToAnySite.booleanValue() ) {
            	this.siteRightsDomainButton.setEnabled(false); // the buttons
            	this.siteRightsLimitButton.setEnabled(false);
            	jCbxViewSiteRights.setEnabled(false);
            }
    	}
    } //setSiteRightsButtonsStatus


	/**
     * setPrivilegeDescStatus
     */
    private void setPrivilegeDescStatus(boolean promoteDemoteAllowed, boolean domainAdmin) {
    	// Decides which warning panels stay visible and which radio is locked. A system admin
    	// console user, or any user allowed to promote and demote, sees no warnings. A domain sys
    	// admin who may not promote or demote gets the opposite radio disabled with its
    	// description; if another user may not promote or demote, both warnings stay as they are.
    	AdminObject current = AdminObject.retrieveCurrentAdminObject();
    	
    	if( current.isSysAdmin() ) {
    		getPrivilegeDomainDescPanel().setVisible(false);
    		getPrivilegeLimitDescPanel().setVisible(false);
    		}
    	else {
    		if ( current.isDomainSysAdmin() ) {
    			if(promoteDemoteAllowed) {
    				getPrivilegeDomainDescPanel().setVisible(false);
        		getPrivilegeLimitDescPanel().setVisible(false);
    			}
    			else {
    				
    		    	// Editing a domain admin: limited is locked and the limited warning stays
    		    	// visible while the domain warning is hidden; editing a limited admin is the
    		    	// mirror case.
    		    	if(domainAdmin) {
    		    		jRBLimited.setEnabled(false);
    		    		limitedDesc.setEnabled(false);
    		    		getPrivilegeDomainDescPanel().setVisible(false);
    		    	}
    		    	else {
    		    		jRBDomain.setEnabled(false);
    		    		adminDesc.setEnabled(false);
    		    		
    		    		getPrivilegeLimitDescPanel().setVisible(false);
    		    	}
    			}
    		} else if (promoteDemoteAllowed){ 
    			getPrivilegeDomainDescPanel().setVisible(false);
    			getPrivilegeLimitDescPanel().setVisible(false);
    		}
    	}
    } //setPrivilegeDescStatus
      
    /**
     * Locks the radios and the main checkboxes; the detail buttons are not locked here, since each
     * dialog is opened with readOnly and locks itself.
     */
    private void setReadOnlyStatus() {

        	jRBSystem.setReadOnly(readOnly);
        	jRBDomain.setReadOnly(readOnly);
        	jRBLimited.setReadOnly(readOnly);
        	
        	jCbxViewReports.setReadOnly(readOnly);
        	jCbxComputerUser.setReadOnly(readOnly);
        	jCbxReadSetPolicy.setReadOnly(readOnly);
        	jCbxInstallPackageRights.setReadOnly(readOnly);
        	jCbxExecutingCommands.setReadOnly(readOnly);
        	jCbxViewSiteRights.setReadOnly(readOnly);
        	jCbxReadOnlyPolicy.setReadOnly(readOnly);
        	jCbxRemoteCommandForReadonlyGroup.setReadOnly(readOnly);

        }
}
