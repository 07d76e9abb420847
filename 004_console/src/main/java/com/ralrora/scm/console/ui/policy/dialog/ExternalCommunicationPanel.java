/*
 * Builds a tabbed panel of external communication settings and passes loading, saving, read-only
 * mode and help lookups on to its tab panels. The constructor fixes which tabs exist using three
 * flags. A visible ATP feature adds the private cloud tab, a product that is not SB adds the
 * Windows and Mac proxy tabs, and cloud enrollment of the current domain adds the cloud settings
 * tab. Panels for absent tabs stay null, so each later call to a tab panel is guarded by the flag
 * that created it. setObject must run before saveChanges or setReadOnly so the tab panels have an
 * object to work on.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.lu.MacProxyServerPanel;
import com.ralrora.scm.console.ui.policy.lu.ProxyServerPanel;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.CodeManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class ExternalCommunicationPanel extends  JPanel implements ContentSensitiveHelpPage {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Handle Submission Settings.
	 */
	private SubmissionPanel submissionPanel;
	
	/**
	 * Handle Private Cloud Settings  .
	 */
	private PrivateCloudPanel privateCloudPanel;
   
   /**
	* Cloud Settings
	*/
	private CloudSettingsPanel cloudSettingsPanel;
	
	/**
	 * Tab index of the Mac proxy settings.
	 */
	public static final int MACPANEL_INDEX = 2;
	
	/**
	 * Handle Proxy Settings (for Windows clients)
	 */
	private ProxyServerPanel proxyServerPanel;
	
	/**
	 * Handle Proxy Settings (for Mac OS X clients).
	 */
	
	private MacProxyServerPanel macProxyServerPanel;
	
	private final JTabbedPane extCommSettingTabPane;
	
	private TamperProtectionPolicy tamperProtectionPolicy;
	
	private ExternalCommunicationObject extComObj;
	
	/**
	 * Field initializers run before the constructor body, so this flag and isCloudEnrolled are
	 * already set when the constructor picks the tabs.
	 */
	private final boolean isSbproduct = LicenseObject.getInstance().isSBProduct();
	
	private final boolean isAtpenabled;
	
	/**
	 * Read once, for the domain that is current when the panel is created; a later domain change
	 * does not alter the tabs.
	 */
	private boolean isCloudEnrolled = CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId());
		
	public ExternalCommunicationPanel() {
		super();
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(600, 740));
		
		extCommSettingTabPane = new JTabbedPane();
		extCommSettingTabPane.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "CommunicationPanel.submissionsSettings"), getLocationIndependantSubmissionPanel());
		// This flag is set before the check below reads it. It is final, so the ATP choice cannot
		// change for this panel.
		isAtpenabled = CodeManager.isVisible(CodeManager.FeatureType.ATP);
		if(isAtpenabled)
		{
			extCommSettingTabPane.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","CommunicationPanel.privateCloudSettings"), getLocationIndependantPrivateCloudPanel());
		}
		if (!isSbproduct) {
			extCommSettingTabPane.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "ExternalCommunicationPanel.proxySettings"), getLocationIndependentProxyServerPanel());
			// Must follow the Windows proxy tab, because the Mac proxy panel is built from the
			// Windows proxy panel created on the line above.
			extCommSettingTabPane.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "ExternalCommunicationPanel.proxySettingsMac"), getLocationIndependentProxyServerPanelMac());
		}
		if(isCloudEnrolled)
		{
			extCommSettingTabPane.addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","CloudSettingsPanel.cloudSettings"), getCloudSettingsPanel());
		}
		add(extCommSettingTabPane, BorderLayout.NORTH);
	}
	
	private JPanel getLocationIndependantSubmissionPanel() {
		submissionPanel = new SubmissionPanel();
		return submissionPanel;
	}

	private JPanel getCloudSettingsPanel() {
		cloudSettingsPanel = new CloudSettingsPanel();
		
		return cloudSettingsPanel;
	}

	private JPanel getLocationIndependantPrivateCloudPanel() {
		privateCloudPanel = new PrivateCloudPanel();
		return privateCloudPanel;
	}

	
	private JPanel getLocationIndependentProxyServerPanel() {
		
		proxyServerPanel = new ProxyServerPanel();
		return proxyServerPanel;
	}

	private JPanel getLocationIndependentProxyServerPanelMac() {
		
		macProxyServerPanel = new MacProxyServerPanel(proxyServerPanel);
		return macProxyServerPanel;
	}

	public ExternalCommunicationObject getExternalCommunicationObject() {
		return extComObj;
	}

	public void setObject(ExternalCommunicationObject commObj, TamperProtectionPolicy tamperProtectionPolicy, String activeLocId, SemClientGroup semClientGrp, boolean isLocation) {
		this.extComObj = commObj;
		this.tamperProtectionPolicy = tamperProtectionPolicy;
		
		String groupId = null;
		if(semClientGrp != null) {
			groupId = semClientGrp.getId() != null ? semClientGrp.getId() : null;
		}
		
		// isLocation picks the id handed to the private cloud tab. With true and activeLocId "L1",
		// the tab gets "L1". With false, it gets the group's id, or null when no group is given.
		String groupOrLocationId = isLocation ? activeLocId : groupId;
		
		submissionPanel.setObject(extComObj);
		
		if(isAtpenabled){
			privateCloudPanel.setObject(extComObj, groupOrLocationId);
		}	
		if(isCloudEnrolled)
		{
			// The cloud settings panel reports whether it has settings for this group. When it has
			// none, its tab is removed, and a later setObject call does not add it back.
			boolean isCloudSettingsAvailable = cloudSettingsPanel.setObject(extComObj, semClientGrp);
			if(!isCloudSettingsAvailable)
				extCommSettingTabPane.remove(cloudSettingsPanel);
		}
		if (!isSbproduct) {
			proxyServerPanel.setObject(extComObj);
			macProxyServerPanel.setObject(extComObj);
		}
	}
	
	public boolean saveChanges() {
		// The submission tab is saved first and without validation, so it is written even when a
		// later tab fails.
		submissionPanel.save();
		
		if(isAtpenabled)
		{
			// Each remaining tab is validated right before it is saved. The first failure returns
			// false, and any tab saved before it stays written.
			if(!privateCloudPanel.isValidate())
				return false;
			privateCloudPanel.save();
		}
		if (!isSbproduct) {
			if(!proxyServerPanel.isValidate())
				return false;
			proxyServerPanel.save();
			
			if(!macProxyServerPanel.isValidate())
				return false;
			macProxyServerPanel.save();
		}
		return true;
	}
	
	public String getContentSensitiveHelpToken() {
		if (extCommSettingTabPane != null) {
			// The help token follows the selected tab; a tab whose panel offers no help yields
			// null.
			Object panel = extCommSettingTabPane.getSelectedComponent();
			if (panel instanceof ContentSensitiveHelpPage) {
				ContentSensitiveHelpPage help = (ContentSensitiveHelpPage) panel;
				return help.getContentSensitiveHelpToken();
			}
		}
		
		return null;
	}
	public TamperProtectionPolicy getTamperProtectionPolicy(){
		return tamperProtectionPolicy;
	}
	
	public void setReadOnly(){
		submissionPanel.setReadOnly();
		if(isAtpenabled)
		{
			privateCloudPanel.setReadOnly();
		}
		if (!isSbproduct) {
			proxyServerPanel.setReadOnly();
			macProxyServerPanel.setReadOnly();
		}
	}
}
