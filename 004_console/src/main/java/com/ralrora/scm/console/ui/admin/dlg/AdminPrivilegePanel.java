/*
 * Lets an operator view and edit one administrator's type and access rights in the console's admin
 * properties dialog. Three radio buttons choose system, domain or limited administrator. For a
 * limited administrator, checkboxes map to hex pane codes held in IntegerSets, and buttons open
 * modal sub-dialogs that write straight into the shared privilegeObj, privilegeSet and
 * allowedPolictTypes fields. setData loads an AdminObject into the controls.
 * getAdminPrivilegeObject and modifyAdmin later read the controls back, merge the site privilege
 * set and store the result on that AdminObject. Enabled states cascade from parent checkboxes to
 * child controls, and setReadOnlyStatus runs last so read-only mode overrides them.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.SitePrivilege;
import com.ralrora.scm.common.configobject.schema.SitePrivilegeSet;
import com.ralrora.scm.common.i18n.MessageResources;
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
import com.ralrora.scm.util.LoggerUtilities;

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
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A Swing panel that implements ContentSensitiveHelpPage, so the enclosing dialog can ask it for a
 * help token.
 */
public class AdminPrivilegePanel extends JPanel implements ContentSensitiveHelpPage
{

	private static final long serialVersionUID = 807768207083728039L;

	/**
	 * The three type radio buttons are joined in one ButtonGroup inside getInnerPanel. jrbsystem
	 * is laid out only for a system administrator login, and it is hidden once setData sees an
	 * existing privilege.
	 */
	private JRadioButton jrbsystem = new JRadioButton(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPrivilegePanel.radiobutton.systemAdmin"));
	private JRadioButton jrbdomain = new JRadioButton(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPrivilegePanel.radiobutton.domainAdmin"));
	private JRadioButton jrblimited = new JRadioButton(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPrivilegePanel.radiobutton.limitedAdmin"));

	/**
	 * Each rights checkbox below stands for one pane code in the allowed pane set: view reports
	 * 0x10, read/set policy 0x20, computers/users 0x30, view site rights 0x40 and install packages
	 * 0x60.
	 */
	private JCheckBox jcbxviewreports = new JCheckBox(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPrivilegePanel.checkbox.viewReports"));
	private JCheckBox jcbxviewsiterights = new JCheckBox(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPrivilegePanel.checkbox.viewSiteRights"));
	private JCheckBox jcbxcomputeruser = new JCheckBox(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPrivilegePanel.checkbox.computerUser"));
	private JCheckBox jcbxreadsetpolicy = new JCheckBox(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPrivilegePanel.checkbox.readSetPolicy"));
	private JCheckBox jcbxinstalloackagerights = new JCheckBox(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPrivilegePanel.checkbox.installPackages"));
	/**
	 * When selected, 0x21 is removed from the disallowed feature set, and when cleared, 0x21 is
	 * added; that is how getAdminPrivilegeObject and setData treat it, whatever its label key
	 * says. It is enabled only while the read/set policy checkbox is both enabled and selected.
	 */
	private JCheckBox jcbxeditablepolicy = new JCheckBox(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPrivilegePanel.checkbox.readOnlyPolicy"));

	/**
	 * Enabled only while the executing commands checkbox is both selected and enabled. Its value
	 * is copied to the privilege only when executing commands stays checked.
	 */
	private JCheckBox jcbxremotecommandforreadonlygroup = new JCheckBox(MessageResources
			.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPrivilegePanel.checkbox.remoteCommandForReadonlyGroup"));

	/**
	 * Set true when the group constraint dialog is built. While it stays false,
	 * getAdminPrivilegeObject runs an off-screen AdminGroupConstraintPanel round trip so that
	 * group constraint defaults still reach privilegeObj.
	 */
	private boolean bgroupconstraintdialoghasbeenopened = false;

	/**
	 * The working privilege that every sub-dialog reads and commits into. It is replaced by a
	 * fresh limited instance when the loaded one has no privilege.
	 */
	private AdminPrivilegeObject privilegeObj;

	/**
	 * The site privilege set shown by the site rights dialog. It starts null, is recomputed by
	 * setData and by the site rights button, is replaced with the promoted set when the domain
	 * radio is clicked, and is merged into the admin object on save.
	 */
	private SitePrivilegeSet privilegeSet;

	private AdminObject adminObj;


	/**
	 * Enabled only while computers/users is both selected and enabled. It gates the command
	 * constraint button and the remote command for read-only group checkbox.
	 */
	private JCheckBox jcbxexecutingcommands = new JCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.admin.dlg.admindialog",
			"AdminPrivilegePanel.checkbox.executingCommands"));

	private JButton commandConstraintButton = new JButton(UIText.get(1540));

	/**
	 * sysadminDesc is created only for a system administrator login, so it can be null, and
	 * setData checks it before use.
	 */
	private DescriptionTextArea sysadminDesc, adminDesc, limitedDesc, privilegeLimDesc,
			privilegeDomainDesc;
	private JLabel privilegeWarningLimitLabel = null;
	private JPanel privilegeLimitDescPanel = null;
	private JPanel privilegeDomainDescPanel = null;

	private JButton groupConstraintButton = new JButton(UIText.get(1539));
	private JButton reportingConstraintLimitedButton = new JButton(UIText.get(4357));
	private JButton siteRightsLimitButton = new JButton(UIText.get(4624));
	private JButton siteRightsDomainButton = new JButton(UIText.get(4624));

	private JButton policyTypeRightsButton = new JButton(UIText.get(3846));
	private JButton installPackageConstraintLimitedButton = new JButton(UIText.get(4361));

	/**
	 * Stays null until the policy type rights dialog is opened. While it is null,
	 * modifyPolicyTypePrivilege leaves every disallowed policy type entry as it was.
	 */
	private ArrayList<String> allowedPolictTypes = null;

	/**
	 * Passed into each getDisplaySitePrivilegeSet call, and kept for the life of the panel.
	 */
	private HashMap<String, SitePrivilege> authorizedPrivilegeMap = new HashMap<String, SitePrivilege>();

	
	/**
	 * When true, every control is disabled, the sub-dialogs open in read-only form, and
	 * getAdminPrivilegeObject returns null so that nothing is written back.
	 */
	private boolean readOnly;
	// whether promoting or demoting this administrator is allowed
	private boolean promoteDemote = true;
	
	/**
	 * Tri-state. It is null until setSiteRightsButtonsStatus first runs. The two site rights
	 * button helpers change their button only when it is exactly FALSE.
	 */
	private Boolean noRightToAnySite = null;
	
	/**
	 * Decides whether the limited radio is laid out on small-license installs, and whether
	 * modifyAdmin sets the admin type.
	 */
	private boolean isAddNewAdmin = false;

	/**
	 * Builds the whole layout at once. The controls start with no type selected, so most of them
	 * are disabled until setData fills them.
	 */
	public AdminPrivilegePanel(boolean isAddNewAdmin, boolean readOnly)
	{
		this.readOnly = readOnly;
		this.isAddNewAdmin = isAddNewAdmin;
		initialize();
	}

	/**
	 * Gives focus to whichever type radio is selected, checking limited, then domain, then system.
	 * If none is selected, focus does not move.
	 */
	public void setFocus()
	{
		if (jrblimited.isSelected())
		{
			jrblimited.requestFocusInWindow();
		}
		else if (jrbdomain.isSelected())
		{
			jrbdomain.requestFocusInWindow();
		}
		else if (jrbsystem.isSelected())
		{
			jrbsystem.requestFocusInWindow();
		}
	}

	/**
	 * Loads the admin into the controls. adminObj and privilegeObj are assigned first because the
	 * doClick below fires the limited radio's action listener, which dereferences both of them.
	 */
	public void setData(AdminObject adminObj)
	{
		this.adminObj = adminObj;
		privilegeObj = adminObj.getAdminPrivilege();
		// An admin with no privilege is shown as limited. doClick fires the action listener, which
		// swaps in a new limited privilege object and grants the limited type to it.
		if (!privilegeObj.hasPrivilege())
		{
			jrblimited.setSelected(true);
			jrblimited.doClick();
		}
		else
		{
			jrbsystem.setVisible(false);
			if(sysadminDesc != null)
				sysadminDesc.setVisible(false);
			IntegerSet set;				
			try
			{
				// A badly formatted pane string throws BadFormatException. The catch below only
				// logs it, so the controls set up to that point keep their values and the rest of
				// setData still runs.
				set = privilegeObj.getAllowedPaneIntegerSet();
				if (privilegeObj.isDomainAdminPrivilege())
				{
					jrbdomain.setSelected(true);
				}
				// pane 0x50 in the allowed set is treated as a domain administrator
				else if(set.contains("0x50",16))
				{
					jrbdomain.setSelected(true);
				}
				else
				{
					jrblimited.setSelected(true);

					// Each checkbox shows whether its code is in the allowed set. For example, a
					// set holding 0x10 and 0x30 checks view reports and computers/users and clears
					// the other three.
					jcbxviewreports.setSelected(set.contains("0x10",
							16));
					jcbxcomputeruser.setSelected(set.contains(
							"0x30", 16));
					jcbxreadsetpolicy.setSelected(set
							.contains("0x20", 16));
					jcbxviewsiterights
							.setSelected(set.contains("0x40", 16));
					jcbxinstalloackagerights.setSelected(set.contains("0x60", 16));
					
					String disallowed = privilegeObj.getDisallowedFeature();
					// Editable policy is stored as the absence of 0x21 in the disallowed feature
					// set. When no disallowed feature string exists, nothing is disallowed and the
					// checkbox is checked.
					if(disallowed != null)
					{
						// The variable is reused, and from here it holds the disallowed feature
						// set rather than the allowed pane set.
						set = new IntegerSet(disallowed);
						jcbxeditablepolicy.setSelected(!set.contains("0x21", 16));
					}
					else
					{
						jcbxeditablepolicy.setSelected(true);
					}
					
					jcbxremotecommandforreadonlygroup.setSelected(privilegeObj.getAllowReadOnlyRunCommands());
										
					// These helpers run after the checkboxes are set, so each constraint button's
					// enabled state follows the selections that were just loaded.
					setLimitedReportingConstraintsButton();
					setLimitedGroupConstraintsButton();
					setPolicyTypeRightsButton();
					setLimitedSiteRightsConstraintsButton();					
					setLimitedInstallPackageConstraintsButton();
					
					
					// Executing commands is checked only when the privilege grants command rights
					// and computers/users is checked. A command right without 0x30 leaves it
					// unchecked.
					boolean hasRight = privilegeObj.hasExecuteCommandRights();
					if(hasRight)
					{
						if(jcbxcomputeruser.isSelected()){
							jcbxexecutingcommands.setSelected(true);
						}
					}					
					// Executing commands is enabled only if computers/users ended up both selected
					// and enabled.
					setLimitedExecutingCommandsCheckBoxStatus();

				}

			}
			catch (BadFormatException e)
			{				
				LoggerUtilities.logException(e);
			}
			
		}

		// These run on both paths, with and without privilege, so the command button and the
		// read-only remote command box match the executing commands state.
		setLimitedCommandConstraintsButton();
		setRemoteCommandsForReadOnlyGroupChk();
		
		// Sets noRightToAnySite, and may disable the site rights controls, before privilegeSet is
		// recomputed.
		setSiteRightsButtonsStatus();
		
		// The current privilegeSet, null on first load, is passed in and replaced with the set to
		// display for this admin as seen by the logged-in admin.
		privilegeSet = AdminHandler.getDisplaySitePrivilegeSet(AdminObject.retrieveCurrentAdminObject(), adminObj, authorizedPrivilegeMap, privilegeSet, true);			
		// The radio action listeners read promoteDemote later to block a promotion or demotion
		// that is not allowed.
		promoteDemote = AdminHandler.isDemoteOrPromoteAllowed(AdminObject.retrieveCurrentAdminObject(), adminObj, true);
		setPrivilegeDescStatus(promoteDemote, adminObj.isDomainSysAdmin());
				
		// Runs last so that read-only mode overrides any enabling done above.
		setReadOnlyStatus();		
	}


	/**
	 * Returns null in read-only mode or when system is selected. Domain returns a new domain
	 * privilege; limited returns the updated privilegeObj. Both paths also store the privilege and
	 * the merged site set on adminObj.
	 */
	public AdminPrivilegeObject getAdminPrivilegeObject()
	{
		if(readOnly)
			return null;
		
		if (jrbsystem.isSelected()){
			return null;
		}
		if (jrbdomain.isSelected())
		{
			// The domain result is a new object. It keeps only the legacy domain value, which
			// defaults to "%" when blank, and the site privilege set taken from adminObj after the
			// merge.
			AdminPrivilegeObject domainAdmin = AdminPrivilegeObject.newInstanceForDomainAdmin();
			String value = privilegeObj.getAllowedLegacyDomain();
			// The current privilege is put on adminObj before the merge, so mergeAdminPrivilege
			// applies privilegeSet on top of it. The merged site set is then read back on the next
			// lines.
			adminObj.setAdminPrivilege(privilegeObj.getSemAdminPrivilege());
			AdminHandler.mergeAdminPrivilege(adminObj, privilegeSet);
			
			domainAdmin.setAllowedLegacyDomain((value == null || value.trim().length() == 0) ? "%"
					: value);
			domainAdmin.getSemAdminPrivilege().setOptSitePrivilegeSet(adminObj.getAdminPrivilege().getSitePrivilegeSet());
			return domainAdmin;
		}

		// A limited admin loaded without privilege is given a fresh limited instance before the
		// fields are filled in.
		if (!privilegeObj.hasPrivilege())
		{
			privilegeObj = AdminPrivilegeObject.newInstanceForLimitedAdmin();
		}
		
		// If the group constraint dialog was never opened, the same panel logic loads and writes
		// privilegeObj so that its group constraint fields are still normalized.
		if (bgroupconstraintdialoghasbeenopened == false)
		{

			AdminGroupConstraintPanel groupPanel = new AdminGroupConstraintPanel();
			groupPanel.setData(privilegeObj);
			groupPanel.modifyAdminPrivilege(privilegeObj);
		}

        // Each blank legacy domain, group, server, computer or IP field becomes "%". For example,
        // a value of "  " trims to length 0 and is replaced, while "dom1" is kept.
        String value = privilegeObj.getAllowedLegacyDomain();
        if (value == null || value.trim().length() == 0)
        {
            privilegeObj.setAllowedLegacyDomain("%");
        }
        value = privilegeObj.getAllowedLegacyGroup();
        if (value == null || value.trim().length() == 0)
        {
            privilegeObj.setAllowedLegacyGroup("%");
        }
        value = privilegeObj.getAllowedLegacyServer();
        if (value == null || value.trim().length() == 0)
        {
            privilegeObj.setAllowedLegacyServer("%");
        }
        value = privilegeObj.getAllowedComputer();
        if (value == null || value.trim().length() == 0)
        {
            privilegeObj.setAllowedComputer("%");
        }
        value = privilegeObj.getAllowedIP();
        if (value == null || value.trim().length() == 0)
        {
            privilegeObj.setAllowedIP("%");
        }

		// The allowed pane set is rebuilt from nothing, so an unchecked box drops its code. With
		// only view reports and read/set policy checked, the set holds 0x10 and 0x20.
		IntegerSet set = new IntegerSet();
		if (jcbxviewreports.isSelected()){
			set.add("0x10", 16);
		}
		if (jcbxcomputeruser.isSelected()){
			set.add("0x30", 16);
		}
		if (jcbxreadsetpolicy.isSelected()){
			set.add("0x20", 16);
		}
		if (jcbxviewsiterights.isSelected()){
			set.add("0x40", 16);
		}
		if(jcbxinstalloackagerights.isSelected()){
			set.add("0x60", 16);
		}
						
		privilegeObj.setAllowedPane(set.toString());

		// The existing disallowed set is kept, and only 0x21 is toggled, so other disallowed
		// entries survive the save.
		IntegerSet disallowedSet = privilegeObj.getDisallowedPaneIntegerSet();	
		if(jcbxeditablepolicy.isSelected()){
			disallowedSet.delete(new IntegerRange("0x21",16));		
		}
		else
		{
			disallowedSet.add("0x21",16);	
			
		}
		
		String test = privilegeObj.getDisallowedFeature();
		
		System.out.println(">>>>>AdminPrivilegePanel getting disallowed feature:" + test);
					
		privilegeObj.setDisallowedFeature(disallowedSet.toString());
		
		
		// Clearing executing commands removes every command privilege and the read-only remote
		// command flag, whatever the command dialog last stored.
		if(!jcbxexecutingcommands.isSelected())
		{
			privilegeObj.setAllCommandPrivilege(false);
			privilegeObj.setAllowReadOnlyRunCommands(false);
		}
		else
		{
			privilegeObj.setAllowReadOnlyRunCommands(isAllowReadOnlyRunCommands());
		}		
		// Runs after setDisallowedFeature because it reads the disallowed set back from
		// privilegeObj and rewrites it. Run earlier, its policy type entries would be overwritten
		// by the disallowedSet captured above.
		modifyPolicyTypePrivilege();
	
		// The limited privilege is stored on adminObj, and privilegeSet is merged into it, before
		// privilegeObj is returned.
		adminObj.setAdminPrivilege(privilegeObj.getSemAdminPrivilege());
		AdminHandler.mergeAdminPrivilege(adminObj, privilegeSet);
		return privilegeObj;
	}
	
	private boolean isAllowReadOnlyRunCommands() {
		return jcbxremotecommandforreadonlygroup.isSelected();
	}

	/**
	 * For every known policy type, the code is removed from the disallowed set when the type is in
	 * allowedPolictTypes and added when it is not. For example, with types A and B and only A
	 * allowed, A is deleted and B is added. Nothing changes while the list is null.
	 */
	private void modifyPolicyTypePrivilege()
	{
		String[] types = PolicyTypeRightsPanel.getPolicyprivilegetypes();
		for (String type : types)
		{
			if (allowedPolictTypes != null)
			{
				if (allowedPolictTypes.contains(type))
					deleteDisallowedPolicyPrivilege(privilegeObj, type);
				else
					addDisallowedPolicyPrivilege(privilegeObj, type);
			}

		}
	}
	
	
	/**
	 * Created lazily so that getPrivilegeLimitDescPanel and any other caller share one label.
	 */
	private JLabel getPrivilegeWarningLimitLabel() {
		if(privilegeWarningLimitLabel == null)
			privilegeWarningLimitLabel = new JLabel(ConsoleMain.warningIcon16);
		
		return privilegeWarningLimitLabel;
	}
	
	
	private static void addDisallowedPolicyPrivilege(AdminPrivilegeObject adminPrivilegeObject,
			String policyType)
	{
		setDisallowedPolicyPrivilege(adminPrivilegeObject, policyType, true);
	}

	private static void deleteDisallowedPolicyPrivilege(AdminPrivilegeObject adminPrivilegeObject,
			String policyType)
	{
		setDisallowedPolicyPrivilege(adminPrivilegeObject, policyType, false);
	}

	/**
	 * A null privilege, or a null or blank type, is ignored. The type string is parsed as hex. An
	 * add happens only when the code is absent and a delete only when it is present, and the whole
	 * set is then written back as the disallowed feature string.
	 */
	private static void setDisallowedPolicyPrivilege(AdminPrivilegeObject adminPrivilegeObject,
			String policyType, boolean isAdd)
	{
		if (adminPrivilegeObject == null || policyType == null || policyType.trim().length() == 0)
			return;

		IntegerSet set = adminPrivilegeObject.getDisallowedPaneIntegerSet();
		if (isAdd)
		{
			if (!set.contains(policyType, 16))
			{
				set.add(policyType, 16);
			}

		}
		else
		{
			if (set.contains(policyType, 16))
				set.delete(new IntegerRange(policyType, 16));
		}
		adminPrivilegeObject.setDisallowedFeature(set.toString());

	}

	/**
	 * The admin type is set only for a new admin, and only from a radio that is both enabled and
	 * selected; if none qualifies, the type stays as it was. A null privilege, from read-only mode
	 * or a system selection, leaves the admin's privilege unchanged.
	 */
	public void modifyAdmin(AdminObject adminObj)
	{
		if(isAddNewAdmin)
		{
			if (jrbsystem.isEnabled() && jrbsystem.isSelected())
				adminObj.setAdminType(AdminObject.AdminType.SYS_ADMIN);
			else if (jrbdomain.isEnabled() && jrbdomain.isSelected())
				adminObj.setAdminType(AdminObject.AdminType.DOMAIN_ADMIN);
			else if (jrblimited.isEnabled() && jrblimited.isSelected())
				adminObj.setAdminType(AdminObject.AdminType.LIMITED_ADMIN);
		}
		// Also stores the privilege and the merged site set on the panel's own adminObj, which may
		// be a different object from the argument.
		AdminPrivilegeObject privObj = getAdminPrivilegeObject();
		if (privObj != null)
		{
			adminObj.setEnabled(privObj);
			adminObj.setAdminPrivilege(privObj.getSemAdminPrivilege());
		}

	}


	/**
	 * Returns false only when a limited admin has no rights checked and the user declines the
	 * confirmation. The report-without-group case shows an information message but still passes.
	 */
	public boolean isValidate()
	{
		if (isAllPermissionDisabled())
		{
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
							"AdminPropertiesAccessRightPanel.noPanelIsSelectedMsg"),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.admin.dlg.admindialog",
							"AdminPropertiesAccessRightPanel.adminPropertiesMsg"),
					JOptionPane.YES_NO_OPTION))
			{
				return false;
			}
		}
		else
		{
			if (checkReportAndGroupPermission())
			{
				UIUtilities.showInfoDialog(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.admin.dlg.admindialog",
						"AdminPropertiesAccessRightPanel.msg.allGroupNoAccess"));
			}
		}

		
		
		return true;
	}


	/**
	 * Falls back to SYS_ADMIN whenever neither limited nor domain is selected, which includes the
	 * case where no radio is selected.
	 */
	AdminObject.AdminType getSelectedType()
	{
		if (jrblimited.isSelected())
		{
			return AdminObject.AdminType.LIMITED_ADMIN;
		}
		else if (jrbdomain.isSelected())
		{
			return AdminObject.AdminType.DOMAIN_ADMIN;
		}
		else
		{
			return AdminObject.AdminType.SYS_ADMIN;
		}
	}


	/**
	 * True only for a limited admin with all six rights checkboxes cleared. The editable policy
	 * and read-only remote command boxes do not count.
	 */
	private boolean isAllPermissionDisabled()
	{
		return jrblimited.isSelected() && (!jcbxviewreports.isSelected())
				&& (!jcbxcomputeruser.isSelected()) && (!jcbxexecutingcommands.isSelected()) 
				&& (!jcbxreadsetpolicy.isSelected())
				&& (!jcbxinstalloackagerights.isSelected())
				&& (!jcbxviewsiterights.isSelected());

	}


	/**
	 * True when reports are viewable but no groups are: either computers/users is unchecked, or
	 * the AuthorizationManager reports ALL_GROUP_NO_ACCESS for the current privilegeObj. Returns
	 * false when privilegeObj is not loaded yet.
	 */
	private boolean checkReportAndGroupPermission()
	{
		if (jrblimited.isSelected() && jcbxviewreports.isSelected())
		{
			if (!jcbxcomputeruser.isSelected())
			{
				return true;
			}
			else
			{
				if (privilegeObj == null)
				{
					return false;
				}

				
				AuthorizationManager manager = AuthorizationManager.getInstance();
				PrivilegeContext context = PrivilegeContext.newInstance(
						privilegeObj.getSemAdminPrivilege());
				
				return manager.checkPermission(context,
						AuthorizationManager.SpecialPermission.ALL_GROUP_NO_ACCESS);


			}
		}
		return false;
	}




	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_admin_dialog_properties_access_rights";
	}


	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		// Placed at NORTH so that the panel keeps its preferred height instead of stretching.
		setLayout(new BorderLayout());
		add(getInnerPanel(), BorderLayout.NORTH);
	}

	/**
	 * Wires the listeners first and then lays out the rows. It finishes with
	 * administratorTypeChanged so that the first enabled states match the initial selection, where
	 * no radio is selected.
	 */
	private JPanel getInnerPanel()
	{
		// An ItemListener fires on both selection and deselection. Switching between domain and
		// limited therefore runs administratorTypeChanged twice, and selecting system still
		// triggers it through the deselection of the other radio.
		ItemListener radioButtonListener = new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				administratorTypeChanged();
			}
		};

		jrbdomain.addItemListener(radioButtonListener);
		jrblimited.addItemListener(radioButtonListener);
		// Action listeners fire only on a user click or a doClick, not on setSelected. A first
		// limited selection with no privilege creates and grants a fresh limited privilege.
		jrblimited.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(jrblimited.isSelected() && !privilegeObj.hasPrivilege())
				{
					privilegeObj = AdminPrivilegeObject.newInstanceForLimitedAdmin();
					privilegeObj.grantTypeOfLimitedAdminPrivilege();
				}
					
				// A domain administrator who may not be demoted is put back on domain. setSelected
				// fires the item listeners, so administratorTypeChanged re-runs for the restored
				// selection.
				if(adminObj.isDomainSysAdmin() && !promoteDemote)
				{
					jrbdomain.setSelected(true);
					jrblimited.setSelected(false);
					UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
							"AdminPropertiesAccessRightPanel.failToDemote"));

				}
				
			}
			
		});
		// Selecting domain with no existing privilege still creates a limited instance. A
		// promotion that is not allowed is reverted to limited with an error. When it is allowed,
		// privilegeSet is replaced with the set promoted for this admin.
		jrbdomain.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if(jrbdomain.isSelected() && !privilegeObj.hasPrivilege())
				{
					privilegeObj = AdminPrivilegeObject.newInstanceForLimitedAdmin();
				}
				if(!adminObj.isDomainSysAdmin() && !promoteDemote)
				{
					jrbdomain.setSelected(false);
					jrblimited.setSelected(true);
										
					if(!promoteDemote)
						UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
								"AdminPropertiesAccessRightPanel.failToPromote"));
					
				}
				if(promoteDemote)
					privilegeSet = AdminHandler.promotePrivilegeSetForAuthorizedAdmin(adminObj);
				
			}
			
		});
		
		
		// An ItemListener, so it also fires on the programmatic setSelected calls in setData.
		jcbxreadsetpolicy.addItemListener(new ItemListener()
		{

			public void itemStateChanged(ItemEvent e)
			{
				readSetPolicyChanged();
				setPolicyTypeRightsButton();
			}

		});

		// Action listeners, unlike item listeners, do not fire from setSelected, so setData calls
		// these button helpers directly after loading.
		jcbxviewreports.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				setLimitedReportingConstraintsButton();
			}

		});

		jcbxviewsiterights.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				setLimitedSiteRightsConstraintsButton();
			}

		});

		
				

		// Ignored until setData has loaded privilegeObj. Checking applies the default command
		// privilege, and unchecking clears all command privileges and the read-only remote command
		// box.
		jcbxexecutingcommands.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				if (privilegeObj == null)
				{
					return;
				}
				setLimitedCommandConstraintsButton();
				
				setRemoteCommandsForReadOnlyGroupChk();
				
				if(jcbxexecutingcommands.isSelected())				
					privilegeObj.setDefaultCommandPrivilege();
				
				else 
				{				
					privilegeObj.setAllCommandPrivilege(false);
					jcbxremotecommandforreadonlygroup.setSelected(false);
				}
			}

		});
					
		// Updates the dependent enabled states first. Then, while the box is enabled, it adds or
		// removes MANAGE_GROUPS on privilegeObj's authorization context. Unchecking also clears
		// executing commands and the read-only remote command box.
		jcbxcomputeruser.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{				
				setLimitedGroupConstraintsButton();
				setLimitedExecutingCommandsCheckBoxStatus();
				setLimitedCommandConstraintsButton();
				setRemoteCommandsForReadOnlyGroupChk();
				
				AuthorizationManager manager = AuthorizationManager.getInstance();
				PrivilegeContext context = PrivilegeContext.newInstance(
						privilegeObj.getSemAdminPrivilege());
				
				if (jcbxcomputeruser.isEnabled() && jcbxcomputeruser.isSelected())
				{
					manager.addPermission(context,	
							AuthorizationManager.TopLevelPermission.MANAGE_GROUPS);
				}
				else if(jcbxcomputeruser.isEnabled() && !jcbxcomputeruser.isSelected())
				{
					manager.removePermission(context,	
							AuthorizationManager.TopLevelPermission.MANAGE_GROUPS);
				}	
				if(!jcbxcomputeruser.isSelected())
				{
					jcbxexecutingcommands.setSelected(false);	
					jcbxremotecommandforreadonlygroup.setSelected(false);
				}			
			}
		});

		jcbxinstalloackagerights.addItemListener(new ItemListener()
		{

			public void itemStateChanged(ItemEvent e)
			{
				setLimitedInstallPackageConstraintsButton();
			}

		});
		
		// Makes the three type radios mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		group.add(jrbsystem);
		group.add(jrbdomain);
		group.add(jrblimited);

		// row counts the GridBag rows of the outer panel and grows only for the sections that are
		// actually added.
		JPanel panel = new JPanel(new GridBagLayout());
		int row = 0;		
		// The system administrator row exists only for a system administrator login. Otherwise
		// jrbsystem is never added and sysadminDesc stays null.
		if (Manager.isLoginAsSysAdmin())
		{
			sysadminDesc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPrivilegePanel.sysAdminDesc"));
		
			panel.add(jrbsystem, new GridBagConstraints(0, row, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
			panel.add(sysadminDesc, new GridBagConstraints(1, row, 2, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 10, 10), 0, 0));
			
			
			row++;
		}

		adminDesc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.adminDesc"));
		limitedDesc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.limitedAdminDesc"));
		privilegeLimDesc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.privilegeLimDesc"));
		privilegeDomainDesc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.privilegeDomainDesc"));
		
		// When isSBProduct is true, the domain radio and its site rights button are not laid out
		// at all.
		if(!LicenseObject.getInstance().isSBProduct())
		{
			panel.add(jrbdomain,  new GridBagConstraints(0, row, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		
			panel.add(adminDesc, new GridBagConstraints(1, row, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
		
			row++;
			panel.add(siteRightsDomainButton,new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 5, 0, 0),0,0));
		
			row++;
		}
		
		// On an isSBProduct install that is editing an existing admin, only the limited
		// description is shown, with a 25-pixel left inset instead of the radio.
		if(isAddNewAdmin || !LicenseObject.getInstance().isSBProduct())
		{
			panel.add(jrblimited,  new GridBagConstraints(0, row, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			panel.add(limitedDesc, new GridBagConstraints(1, row, 2, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
		}
		else
		{
			panel.add(limitedDesc, new GridBagConstraints(1, row, 2, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 25, 0, 10), 0, 0));
		}
		row++;
		// accessPanel has its own row counter, separate from the outer panel's.
		int rowForAccessPanel = 0;
		
		JPanel accessPanel = new JPanel();
		accessPanel.setLayout(new GridBagLayout());
		
		accessPanel.add(jcbxviewreports,new GridBagConstraints(0, rowForAccessPanel, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 5, 0, 0),0,0));
		accessPanel.add(reportingConstraintLimitedButton,new GridBagConstraints(1, rowForAccessPanel, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 5, 0, 0),0,0));		
		
		rowForAccessPanel++;
			
		
		accessPanel.add(jcbxcomputeruser,new GridBagConstraints(0, rowForAccessPanel, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 5, 0, 0),0,0));
		accessPanel.add(groupConstraintButton,new GridBagConstraints(1, rowForAccessPanel, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 5, 0, 0),0,0));
							
		rowForAccessPanel++;
		
		// Left insets of 25 and 50 indent executing commands under computers/users and the
		// read-only remote box under executing commands, matching how they depend on each other.
		accessPanel.add(jcbxexecutingcommands,new GridBagConstraints(0, rowForAccessPanel, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 25, 0, 0),0,0));
		accessPanel.add(commandConstraintButton,new GridBagConstraints(1, rowForAccessPanel, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 5, 0, 0),0,0));
		
		rowForAccessPanel++;
		
		accessPanel.add(jcbxremotecommandforreadonlygroup,new GridBagConstraints(0, rowForAccessPanel, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 50, 0, 0),0,0));
		
		rowForAccessPanel++;
		// The site rights and install package rows are omitted when isSBProduct is true, and so is
		// the editable policy row further below.
		if(!LicenseObject.getInstance().isSBProduct())
		{
			accessPanel.add(jcbxviewsiterights,new GridBagConstraints(0, rowForAccessPanel, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 5, 0, 0),0,0));
			accessPanel.add(siteRightsLimitButton,new GridBagConstraints(1, rowForAccessPanel, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 5, 0, 0),0,0));
		
			rowForAccessPanel++;
		
		
			accessPanel.add(jcbxinstalloackagerights,new GridBagConstraints(0, rowForAccessPanel, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 5, 0, 0),0,0));
			accessPanel.add(installPackageConstraintLimitedButton,new GridBagConstraints(1, rowForAccessPanel, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5, 5, 0, 0),0,0));
		
			rowForAccessPanel++;
		
		}
		
		accessPanel.add(jcbxreadsetpolicy,new GridBagConstraints(0, rowForAccessPanel, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 5, 0, 0),0,0));
		accessPanel.add(policyTypeRightsButton,new GridBagConstraints(1, rowForAccessPanel, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 5, 0, 0),0,0));
		
		rowForAccessPanel++;
		if(!LicenseObject.getInstance().isSBProduct())
		{
			accessPanel.add(jcbxeditablepolicy,new GridBagConstraints(0, rowForAccessPanel, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 25, 0, 0),0,0));
		}

		JComponent[] comps = new JComponent[]
		{ reportingConstraintLimitedButton, groupConstraintButton, commandConstraintButton,
				policyTypeRightsButton, installPackageConstraintLimitedButton,
				siteRightsLimitButton };
	
		UIUtilities.fitJComponent(comps);
		// Must run after fitJComponent above, because it re-fits a different button set that
		// includes both site rights buttons.
		setupAuthenticationButtons();
		
		JPanel privilegePanel = new JPanel(new BorderLayout());		
		privilegePanel.add(accessPanel, BorderLayout.WEST);
		privilegePanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.label.access")));
		panel.add(privilegePanel, new GridBagConstraints(0, row, 3, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 22, 10, 10), 0, 0));
		row++;
		
		// The warning row. setPrivilegeDescStatus later hides it whenever a promotion or demotion
		// is allowed.
		panel.add(getPrivilegeLimitDescPanel(), new GridBagConstraints(0, row, 3, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));		
		// With no radio selected yet, this disables every limited-only control.
		administratorTypeChanged();

		return panel;
	}

	private JPanel getPrivilegeLimitDescPanel()
	{
		if(privilegeLimitDescPanel == null)
		{
			privilegeLimitDescPanel = new JPanel();
			BorderLayout layout = new BorderLayout();
			layout.setHgap(5);
			privilegeLimitDescPanel.setLayout(layout);
			privilegeLimitDescPanel.add(getPrivilegeWarningLimitLabel(), BorderLayout.WEST);
			if(privilegeLimDesc == null)
				privilegeLimDesc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.privilegeLimDesc"));
			privilegeLimitDescPanel.add(privilegeLimDesc, BorderLayout.CENTER);
		}
		return privilegeLimitDescPanel;
	}
	
	/**
	 * Created lazily. Only its visibility is used, from setPrivilegeDescStatus.
	 */
	private JPanel getPrivilegeDomainDescPanel()
	{
		if(privilegeDomainDescPanel == null)
		{
			privilegeDomainDescPanel = new JPanel();
			BorderLayout layout = new BorderLayout();
			layout.setHgap(5);
			privilegeDomainDescPanel.setLayout(layout);
			
			if(privilegeDomainDesc == null)
				privilegeDomainDesc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPrivilegePanel.privilegeDomainDesc"));
		}
		return privilegeDomainDescPanel;
	}
	
	/**
	 * These buttons start disabled until the enable helpers run. One listener serves all seven
	 * buttons and dispatches on the event source.
	 */
	private void setupAuthenticationButtons()
	{

		groupConstraintButton.setEnabled(false);
		reportingConstraintLimitedButton.setEnabled(false);
		commandConstraintButton.setEnabled(false);
		policyTypeRightsButton.setEnabled(false);

		// fit btns the same size
		JButton[] comps = new JButton[]
		{ groupConstraintButton, reportingConstraintLimitedButton, commandConstraintButton,siteRightsLimitButton,siteRightsDomainButton };
		UIUtilities.fitJComponent(comps);

		ActionListener alis = new ActionListener()
		{

			public void actionPerformed(ActionEvent ae)
			{
				if (ae.getSource() == groupConstraintButton)
				{
					System.out.println("You are here in actionPerformed 1");
					// Each sub-dialog is modal and shows itself from its constructor, so the
					// constructor returns only after the dialog closes. Its commit writes into
					// privilegeObj.
					new AdminGroupConstraintDialog(readOnly);
				}
				else if (ae.getSource() == reportingConstraintLimitedButton)
				{
					System.out.println("You are here in actionPerformed 2");
					new AdminReportingConstraintDialog(AdminReportingConstraintDialog.LIMITED, readOnly);
				}
				else if (ae.getSource() == commandConstraintButton)
				{
					new AdminCommandConstraintDialog(readOnly);
				}
				else if (ae.getSource() == policyTypeRightsButton)
				{
					System.out.println("You are here in actionPerformed 2");
					new PolicyTypeRightsDlg(readOnly);
				}
				else if (ae.getSource() == siteRightsLimitButton || ae.getSource() == siteRightsDomainButton)
				{		
					// The display set is recomputed and a clone is edited, so Cancel leaves
					// privilegeSet untouched. Only OK adopts the edited copy.
					privilegeSet = AdminHandler.getDisplaySitePrivilegeSet(AdminObject.retrieveCurrentAdminObject(), adminObj, authorizedPrivilegeMap, privilegeSet, true);			
					SitePrivilegeSet copyOfPrivilegeSet = (SitePrivilegeSet)privilegeSet.clone();
				
					SitePrivilegeDlg sitePrivilegeDlg = new SitePrivilegeDlg(Manager.getFrame(),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.admin.dlg.admindialog",
									"SitePrivilegeDlg.title"), true,
							copyOfPrivilegeSet, jrbdomain.isSelected(), readOnly);
					if (sitePrivilegeDlg.isOk())
						privilegeSet = copyOfPrivilegeSet;
				}
				else if(ae.getSource() == installPackageConstraintLimitedButton)
				{
					// Edits the package privilege of privilegeObj. On OK, the returned package
					// privilege is added as a permission on privilegeObj's authorization context.
					InstallPackageConstraintDialog installPackageDlg = new InstallPackageConstraintDialog((privilegeObj.getPackagePrivilege()),readOnly);
					if(installPackageDlg.isOk())
					{
						AuthorizationManager manager = AuthorizationManager.getInstance();
						PrivilegeContext context = PrivilegeContext.newInstance(privilegeObj.getSemAdminPrivilege());
						manager.addPermission(context, installPackageDlg.getPackagePrivilege());
					}
				}

			}
		};

		groupConstraintButton.addActionListener(alis);
		reportingConstraintLimitedButton.addActionListener(alis);
		commandConstraintButton.addActionListener(alis);
		policyTypeRightsButton.addActionListener(alis);
		siteRightsDomainButton.addActionListener(alis);
		siteRightsLimitButton.addActionListener(alis);
		installPackageConstraintLimitedButton.addActionListener(alis);

	}

	/**
	 * Every limited-only control follows the limited radio button. Executing commands follows the
	 * computers/users checkbox, via setLimitedExecutingCommandsCheckBoxStatus.
	 */
	private void administratorTypeChanged()
	{
		// Controls the limited-only checkboxes' enabled states; the buttons and dependent boxes
		// below are then derived from them.
		boolean isSelected = jrblimited.isSelected();

		jcbxviewreports.setEnabled(isSelected);
		jcbxviewsiterights.setEnabled(isSelected);		
		// Runs after view site rights is enabled, so that a result of no rights to any site can
		// disable it again.
		setSiteRightsButtonsStatus();
		
		jcbxcomputeruser.setEnabled(isSelected);
		jcbxreadsetpolicy.setEnabled(isSelected);
		setLimitedExecutingCommandsCheckBoxStatus();
		jcbxinstalloackagerights.setEnabled(isSelected);
		jcbxremotecommandforreadonlygroup.setEnabled(isSelected);
		// The dependent helpers run after the checkbox enables above, because each one reads a
		// parent checkbox's enabled state.
		readSetPolicyChanged();
		setSiteRightsConstraintsDomainButton();
		setLimitedGroupConstraintsButton();
		setLimitedReportingConstraintsButton();
		setLimitedSiteRightsConstraintsButton();
		setLimitedCommandConstraintsButton();
		setRemoteCommandsForReadOnlyGroupChk();
		setLimitedInstallPackageConstraintsButton();
		setPolicyTypeRightsButton();
	}
	
	private void setPolicyTypeRightsButton()
	{
		policyTypeRightsButton.setEnabled(jcbxreadsetpolicy.isSelected() && jcbxreadsetpolicy.isEnabled());
	}
	
	private void readSetPolicyChanged()
	{
		jcbxeditablepolicy.setEnabled(jcbxreadsetpolicy.isEnabled() && jcbxreadsetpolicy.isSelected());
	}
	
	private void setRemoteCommandsForReadOnlyGroupChk()
	{
		jcbxremotecommandforreadonlygroup.setEnabled(jcbxexecutingcommands.isSelected() && jcbxexecutingcommands.isEnabled());
	}
	private void setLimitedGroupConstraintsButton(){
		
		groupConstraintButton.setEnabled(jcbxcomputeruser.isSelected() && jcbxcomputeruser.isEnabled());
	}
	private void setLimitedCommandConstraintsButton(){
		
		commandConstraintButton.setEnabled(jcbxexecutingcommands.isSelected() && jcbxexecutingcommands.isEnabled());
	}
	
	private void setLimitedExecutingCommandsCheckBoxStatus()
	{
		jcbxexecutingcommands.setEnabled(jcbxcomputeruser.isSelected() && jcbxcomputeruser.isEnabled());
	}

	private void setLimitedReportingConstraintsButton(){
		reportingConstraintLimitedButton.setEnabled(jcbxviewreports.isSelected() && jcbxviewreports.isEnabled());
	}

	/**
	 * Leaves the button alone while noRightToAnySite is null or TRUE, so the disable done in
	 * setSiteRightsButtonsStatus is not undone.
	 */
	private void setLimitedSiteRightsConstraintsButton(){
		if(noRightToAnySite != null && !noRightToAnySite)
			siteRightsLimitButton.setEnabled(jcbxviewsiterights.isSelected() && jcbxviewsiterights.isEnabled());
	}
	
	private void setLimitedInstallPackageConstraintsButton(){
		installPackageConstraintLimitedButton.setEnabled(jcbxinstalloackagerights.isSelected() && jcbxinstalloackagerights.isEnabled());
	}
	
	private void setSiteRightsConstraintsDomainButton(){
		if(noRightToAnySite != null && !noRightToAnySite)
			siteRightsDomainButton.setEnabled(jrbdomain.isSelected() && jrbdomain.isEnabled());
	}
	
	/**
	 * A modal dialog around AdminGroupConstraintPanel. It loads privilegeObj when built and writes
	 * back into it on commit.
	 */
	private class AdminGroupConstraintDialog extends DialogBase
	{

		private static final long serialVersionUID = 1L;

		private AdminGroupConstraintPanel groupPanel = new AdminGroupConstraintPanel();

		public AdminGroupConstraintDialog(boolean readOnly)
		{
			super(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPrivilegePanel.groupConstraintsDialog.title"), true);
			
			this.readOnly = readOnly;

			// Tells getAdminPrivilegeObject to skip its off-screen group panel round trip.
			bgroupconstraintdialoghasbeenopened = true;

			groupPanel.setData(privilegeObj);
			getContentPane().add(groupPanel, BorderLayout.CENTER);
			getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
			
			
			if(readOnly)
			{
				groupPanel.setReadOnlyStatus();
				// In read-only mode the group panel is locked and the OK button is reset as
				// disabled.
				resetOKButton(!readOnly);
			}
				
			pack();
			// The fixed 500 by 400 size replaces the packed size, and the dialog stays resizable.
			setSize(500, 400);
			UiUtilities.centerComponent(this);
			setVisible(true);
		}

		public boolean isResizable()
		{
			return true;
		}
		
		
		protected void commit()
		{
			groupPanel.modifyAdminPrivilege(privilegeObj);
		}

		public String getContentSensitiveHelpToken()
		{
			return "sesm_admin_admin_dialog_properties_access_rights_group_constraints";
		}
	}

	private class AdminReportingConstraintDialog extends DialogBase
	{

		private static final long serialVersionUID = -3375754292984186845L;
		/**
		 * The only type value used by the callers in this panel.
		 */
		final static int LIMITED = 1;

		private AdminReportingConstraintPanel reportingPanel;

		/**
		 * The constructor to create an AdminReportingConstraintDialog
		 * 
		 * @param type
		 *            <code>AdminReportingConstraintDialog.LIMITED</code>
		 */
		public AdminReportingConstraintDialog(int type, boolean readOnly)
		{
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
		}

		public boolean isResizable()
		{
			return false;
		}
		
		
		/**
		 * The dialog is not committed while the reporting panel's input fails validation.
		 */
		protected boolean isValidate()
		{
			return reportingPanel.validateInput();
		}
		protected void commit()
		{
			reportingPanel.modifyAdminPrivilege(privilegeObj);
		}

		public String getContentSensitiveHelpToken()
		{
			return "sesm_admin_admin_dialog_properties_access_rights_reporting_constraints";
		}
	}
	
	/**
	 * Edits the command privileges of privilegeObj. Each checkbox maps to one hex command code
	 * string, and setData and commit must use the same code for each box.
	 */
	private class AdminCommandConstraintDialog extends DialogBase
	{
		private static final long serialVersionUID = 1L;
		DescriptionTextArea commandRightsDesc = new DescriptionTextArea(MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.admin.dlg.admindialog",
						"AdminPrivilegePanel.commandConstraintsDialog.desc"));
		private JCheckBox jcbxscan = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog",
				"AdminPrivilegePanel.commandConstraintsDialog.checkbox.scan"));
		private JCheckBox jcbxupdateontent = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog",
				"AdminPrivilegePanel.commandConstraintsDialog.checkbox.updateContent"));
		private JCheckBox jcbxrestartcomputers = new JCheckBox(MessageResources.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.admin.dlg.admindialog",
						"AdminPrivilegePanel.commandConstraintsDialog.checkbox.restartComputers"));
		private JCheckBox jcbxenableautoprotect = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog",
				"AdminPrivilegePanel.commandConstraintsDialog.checkbox.enableAutoProtect"));
		private JCheckBox jcbxenablenetworkthreatprotect = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog",
				"AdminPrivilegePanel.commandConstraintsDialog.checkbox.enableNetworkThreatProtect"));
		private JCheckBox jcbxdisablenetworkthreatprotect = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog",
				"AdminPrivilegePanel.commandConstraintsDialog.checkbox.disableNetworkThreatProtect"));
		
		private JCheckBox jcbxenabledownloadadvisor = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog",
				"AdminPrivilegePanel.commandConstraintsDialog.checkbox.enableDownloadAdvisor"));
		
		private JCheckBox jcbxdisabledownloadadvisor = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog",
				"AdminPrivilegePanel.commandConstraintsDialog.checkbox.disableDownloadAdvisor"));

		private JCheckBox jcbxdisabledeletefromquarantine = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog",
				"AdminPrivilegePanel.commandConstraintsDialog.checkbox.disableDeleteFromQuarantine"));
		
		private JCheckBox jcbxpowereraserscan = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog",
				"AdminPrivilegePanel.commandConstraintsDialog.checkbox.powerEraserScan"));
		
		private JCheckBox jcbxcollectfilefingerprintlist = new JCheckBox(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog",
				"AdminPrivilegePanel.commandConstraintsDialog.checkbox.collectFileFingerprintList"));

		
		public AdminCommandConstraintDialog(boolean readOnly)
		{
			super(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPrivilegePanel.commandConstraintsDialog.title"), true);
			this.readOnly = readOnly;
			
			initialize();
			setData();
			setReadOnlyStatus();
			
			pack();
			UiUtilities.centerComponent(this);
			setVisible(true);
		}

		private void initialize()
		{
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(getCommandPanel(), BorderLayout.CENTER);
			getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		}

		private JPanel getCommandPanel()
		{			
			// When isSNACOnlyProduct is true, only the update content and restart boxes are laid
			// out. The hidden boxes are still loaded and committed, so their stored values are
			// kept unchanged.
			boolean isNotSnacOnlyProduct = !LicenseObject.getInstance().isSNACOnlyProduct();
			
			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance()
					.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
							"AdminPrivilegePanel.commandConstraintsDialog.borderDesc")));

			int row = 0;
			if(isNotSnacOnlyProduct){
				panel.add(jcbxscan, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
						   panel.add(jcbxpowereraserscan, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			}
			panel.add(jcbxupdateontent, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			panel.add(jcbxrestartcomputers, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			if(isNotSnacOnlyProduct){
				panel.add(jcbxenableautoprotect, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
				panel.add(jcbxenablenetworkthreatprotect, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
				panel.add(jcbxdisablenetworkthreatprotect, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
				
				panel.add(jcbxenabledownloadadvisor, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
				panel.add(jcbxdisabledownloadadvisor, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
				panel.add(jcbxdisabledeletefromquarantine, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
				
				panel.add(jcbxcollectfilefingerprintlist, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			}
						
			JPanel commandPanel = new JPanel(new BorderLayout(0, 0));
			commandPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			commandPanel.add(commandRightsDesc, BorderLayout.NORTH);
			commandPanel.add(panel, BorderLayout.CENTER);
			return commandPanel;
		}


		public boolean isResizable()
		{
			return false;
		}

		
		/**
		 * Fails only when the outer executing commands box is checked and none of the eleven
		 * command boxes, hidden ones included, is selected.
		 */
		protected boolean isValidate()
		{
			boolean hasSelected = jcbxscan.isSelected() || jcbxupdateontent.isSelected()
					|| jcbxrestartcomputers.isSelected() || 
					jcbxenableautoprotect.isSelected() || jcbxenablenetworkthreatprotect.isSelected() || 
					jcbxdisablenetworkthreatprotect.isSelected() || 
					jcbxpowereraserscan.isSelected() || 
					jcbxenabledownloadadvisor.isSelected() || 
					jcbxdisabledownloadadvisor.isSelected() || 
					jcbxdisabledeletefromquarantine.isSelected() ||
					jcbxcollectfilefingerprintlist.isSelected();
			if (!hasSelected && jcbxexecutingcommands.isSelected())
			{
				UIUtilities.showErrorDialog(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.admin.dlg.admindialog",
						"AdminPrivilegePanel.CommandTypeRightsDlg.ValidatorError"));
				return false;
			}
			return true;

		}
		
		/**
		 * Loads each box from its command code on privilegeObj; the codes here must match those in
		 * commit.
		 */
		public void setData()
		{
			jcbxscan.setSelected(privilegeObj.getCommandPrivilege("0xF1"));
			jcbxupdateontent.setSelected(privilegeObj.getCommandPrivilege("0xF2"));
			jcbxrestartcomputers.setSelected(privilegeObj.getCommandPrivilege("0xF4"));			
			jcbxenableautoprotect.setSelected(privilegeObj.getCommandPrivilege("0xF5"));
			jcbxenablenetworkthreatprotect.setSelected(privilegeObj.getCommandPrivilege("0xF6"));
			jcbxdisablenetworkthreatprotect.setSelected(privilegeObj.getCommandPrivilege("0xF7"));			
			jcbxenabledownloadadvisor.setSelected(privilegeObj.getCommandPrivilege("0xF9"));
			jcbxdisabledownloadadvisor.setSelected(privilegeObj.getCommandPrivilege("0xFA"));
			jcbxdisabledeletefromquarantine.setSelected(privilegeObj.getCommandPrivilege("0xF8"));
						
			jcbxpowereraserscan.setSelected(privilegeObj.getCommandPrivilege("0xF10"));
			jcbxcollectfilefingerprintlist.setSelected(privilegeObj.getCommandPrivilege("0xF12"));
		}
		/**
		 * Writes every box back, so a code left unchecked is explicitly set to false.
		 */
		protected void commit()
		{
			privilegeObj.setCommandPrivilege("0xF1", jcbxscan.isSelected());
			privilegeObj.setCommandPrivilege("0xF2", jcbxupdateontent
					.isSelected());
			privilegeObj.setCommandPrivilege("0xF4", jcbxrestartcomputers.isSelected());
			privilegeObj.setCommandPrivilege("0xF5", jcbxenableautoprotect.isSelected());
			privilegeObj.setCommandPrivilege("0xF6", jcbxenablenetworkthreatprotect.isSelected());
			privilegeObj.setCommandPrivilege("0xF7", jcbxdisablenetworkthreatprotect.isSelected());
			privilegeObj.setCommandPrivilege("0xF9", jcbxenabledownloadadvisor.isSelected());
			privilegeObj.setCommandPrivilege("0xFA", jcbxdisabledownloadadvisor.isSelected());			
			privilegeObj.setCommandPrivilege("0xF8", jcbxdisabledeletefromquarantine.isSelected());			
			
			privilegeObj.setCommandPrivilege("0xF10", jcbxpowereraserscan.isSelected());			
			privilegeObj.setCommandPrivilege("0xF12", jcbxcollectfilefingerprintlist.isSelected());
		}

		public String getContentSensitiveHelpToken()
		{
			return "sesm_admin_admin_dialog_properties_access_rights_command_rights";
		}
		
		protected void setReadOnlyStatus()
		{
			jcbxscan.setEnabled(!readOnly);
			jcbxupdateontent.setEnabled(!readOnly);
			jcbxrestartcomputers.setEnabled(!readOnly);
			jcbxenableautoprotect.setEnabled(!readOnly);
			jcbxenablenetworkthreatprotect.setEnabled(!readOnly);
			jcbxdisablenetworkthreatprotect.setEnabled(!readOnly);	
			jcbxenabledownloadadvisor.setEnabled(!readOnly);
			jcbxdisabledownloadadvisor.setEnabled(!readOnly);
			jcbxdisabledeletefromquarantine.setEnabled(!readOnly);
			jcbxpowereraserscan.setEnabled(!readOnly);
			jcbxcollectfilefingerprintlist.setEnabled(!readOnly);
		}
		
	}
	
	/**
	 * Edits which policy types are allowed. The result stays in allowedPolictTypes until
	 * getAdminPrivilegeObject applies it to the disallowed set.
	 */
	private class PolicyTypeRightsDlg extends DialogBase
	{

		private static final long serialVersionUID = 1L;
		private PolicyTypeRightsPanel rightsPanel = null;

		public PolicyTypeRightsDlg(boolean readOnly)
		{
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

		public boolean isResizable()
		{
			return false;
		}

		protected boolean isValidate()
		{
			if (rightsPanel != null && !rightsPanel.isValidate())
			{
				UIUtilities.showErrorDialog(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.admin.dlg.admindialog",
						"AdminPrivilegePanel.PolicyTypeRightsDlg.ValidatorError"));
				return false;
			}
			return true;
		}

		private ArrayList<String> getData()
		{
			// Loaded from privilegeObj only the first time, so reopening the dialog shows the
			// edits from the last commit rather than the stored privilege.
			if(null == allowedPolictTypes){
				allowedPolictTypes = AdminPrivilegeObject.getAllowedPolictTypes(privilegeObj);
			}
			return allowedPolictTypes;
		}

		protected void commit()
		{
			// Replaces the whole list. Types left out of it are disallowed when the privilege is
			// saved.
			allowedPolictTypes = rightsPanel.getAllowedPolicyType();
		}

		public String getContentSensitiveHelpToken()
		{
			return "sesm_admin_admin_dialog_properties_access_rights_policy_type_rights";
		}
	}

	
	/**
	 * A system administrator login always has site rights, so the controls are left as they are.
	 * Otherwise an empty display set disables both site rights buttons and the view site rights
	 * box.
	 */
	private void setSiteRightsButtonsStatus(){
		AdminObject current = AdminObject.retrieveCurrentAdminObject();			
		if(current.isSysAdmin()){
			noRightToAnySite =  Boolean.FALSE;
			return;
		}
		SitePrivilegeSet tempPrivilegeSet = null;				
		// A null starting set forces a fresh computation, without touching privilegeSet. Before
		// setData, adminObj is null and the logged-in admin is used in its place.
		tempPrivilegeSet = AdminHandler.getDisplaySitePrivilegeSet(current, adminObj == null ? current: adminObj, authorizedPrivilegeMap,tempPrivilegeSet, true);
		if(tempPrivilegeSet.getSitePrivilegeCount() == 0)
			noRightToAnySite = Boolean.TRUE;
		else
			noRightToAnySite = Boolean.FALSE;
				
		if(noRightToAnySite !=null && noRightToAnySite){
			siteRightsDomainButton.setEnabled(false);
			siteRightsLimitButton.setEnabled(false);
			jcbxviewsiterights.setEnabled(false);
		}
		
	}
	
	/**
	 * A system administrator login hides both warning rows. Otherwise, when a promotion or
	 * demotion is allowed, both rows are hidden. For a domain system administrator login where it
	 * is not allowed, the radio for the blocked direction and its description are disabled, and
	 * the warning row for the opposite type is hidden.
	 */
	private void setPrivilegeDescStatus(boolean promoteDemoteAllowed, boolean domainAdmin)
	{	
		AdminObject current = AdminObject.retrieveCurrentAdminObject();			
		if(current.isSysAdmin())
		{
			getPrivilegeDomainDescPanel().setVisible(false);
			getPrivilegeLimitDescPanel().setVisible(false);
		}
		else if(current.isDomainSysAdmin())
		{
			if(promoteDemoteAllowed)
			{
				getPrivilegeDomainDescPanel().setVisible(false);
				getPrivilegeLimitDescPanel().setVisible(false);
			}
			else if(domainAdmin)
			{
				jrblimited.setEnabled(false);
				limitedDesc.setEnabled(false);
				getPrivilegeDomainDescPanel().setVisible(false);
			}
			else
			{
				jrbdomain.setEnabled(false);
				adminDesc.setEnabled(false);				
				getPrivilegeLimitDescPanel().setVisible(false);
			}
			
		}
		else
		{
			if(promoteDemoteAllowed)
			{
				getPrivilegeDomainDescPanel().setVisible(false);
				getPrivilegeLimitDescPanel().setVisible(false);
			}			
		}
		
	}
	
	/**
	 * Disables every radio button and rights checkbox. The constraint buttons keep their state,
	 * and their dialogs open in read-only form.
	 */
	private void setReadOnlyStatus(){
		if(readOnly)
		{
			jrbsystem.setEnabled(false);
			jrbdomain.setEnabled(false);
			jrblimited.setEnabled(false);
			jcbxviewreports.setEnabled(false);
			jcbxcomputeruser.setEnabled(false);
			jcbxreadsetpolicy.setEnabled(false);
			jcbxinstalloackagerights.setEnabled(false);
			jcbxexecutingcommands.setEnabled(false);
			jcbxviewsiterights.setEnabled(false);
			jcbxeditablepolicy.setEnabled(false);
			jcbxremotecommandforreadonlygroup.setEnabled(false);
		}
	}
}
