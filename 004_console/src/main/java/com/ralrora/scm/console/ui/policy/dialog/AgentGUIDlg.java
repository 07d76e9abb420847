/*
 * A Swing policy dialog that edits the agent user-interface settings held in a
 * UserInterfaceObject. setObject stores that object and copies its values into the controls,
 * isValidate checks the options tied to the disable button, and commit writes the controls back;
 * commit converts the re-enable time to seconds and stores 0 for options that are switched off.
 * Controls are created lazily by getters and cached in fields, so layout, loading and saving share
 * the same instances even when a pane is left out because of the license, an admin privilege or
 * the dialog mode. Enabled states cascade through the status methods, which checkbox listeners
 * trigger. In mode 2 they are further limited by the object's arbitration feature set, and
 * initializeServerControlPanel limits them by the keys given to setEnabledIndex, looked up through
 * agentGUIMap.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.MasterSwitchButton;
import com.ralrora.scm.common.configobject.schema.SecurityEventNotification;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.UserInterfaceObject;
import com.ralrora.scm.console.ui.dlg.AdditionalMsgDlg;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//This is a dialog for Agent GUI settings.
public class AgentGUIDlg extends PolicyDialog 
{
	private static final long serialVersionUID = 1L;
	/**
	 * The order of these labels matters: commit multiplies by 60 once per index step, and
	 * updatePanel selects index 0, 1 or 2 after reducing the stored seconds, so seconds, minutes
	 * and hours must stay at indexes 0, 1 and 2.
	 */
	private static final String[] TIME_UNIT = { MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.dialog.policydialog",
			"AgentGUIDlg.seconds"),
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.minutes"),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.policy.dialog.policydialog",
									"AgentGUIDlg.hours") };
	/**
	 * Set by setObject. updatePanel, commit and setShowAgentGuiPanelStatus all dereference it, so
	 * setObject must run before any of them.
	 */
	private UserInterfaceObject uiObj;
	private boolean isCancel = true;
	private JPanel jContentPane = null;
	private JPanel showAgentPane = null;
	private JPanel showAgentNotificationPane = null;
	private JPanel jPanel = null;
	private JPanel agentGUIPane = null;
	private JPanel intrusionPane = null;
	private JCheckBox showAgentGuiChkBox = null;
	private JCheckBox showTestButtonChkBox = null;
	private JCheckBox allowDisableAgentChkBox = null;
	private JCheckBox reactiveChkBox = null;
	private JTextField activeTimeField = null;
	private JComboBox<String> activeTimeCmbBox = null;
	private JCheckBox enableBackTraceChkBox = null;
	private JCheckBox hideTrayIconChkBox = null;
	private JPanel jPanel3 = null;
	private JCheckBox soundNotificationChkBox = null;
	private JRadioButton rbAllowIPTraffic = null;
	private JRadioButton rbAllowOnlyAppTraffic = null;
	private JCheckBox cbPromptBeforeAllowAppTraffic = null;
	private JPanel showOthersPane = null;
	private JCheckBox intrusionDetectChkBox = null;
	private JLabel clickLbl = new JLabel(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.whenDisableButtonIsClicked"));
	private JCheckBox onlyAllowChkBox = null;
	private JTextField allowTimesField = null;
	private JPanel readOnlyPanel = null;
	/**
	 * Stays null until setEnabledIndex is called, and initializeServerControlPanel does nothing
	 * while it is null. Entries are matched against agentGUIMap's Integer keys with equals, so
	 * only Integer entries can enable a control.
	 */
	private Vector<Object> enabledIndex = null;
	/**
	 * Filled once by setAgentGUIMap during initialize. Each key maps to the controls that
	 * initializeCtrls disables and that initializeServerControlPanel may enable again.
	 */
	private HashMap<Integer, Component[]> agentGUIMap = new HashMap<>();
	private LicenseObject myLicenseObj = LicenseObject.getInstance();
	private JPanel networkThreatPane;
	private JPanel showNotificationPane;
	private JPanel appDevicePane;
	private JLabel whenFirewallIsDisabled = new JLabel(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.firewallIsDisabled"));
	/**
	 * These radio buttons are created eagerly, unlike most controls. updatePanel, commit and
	 * setReactiveStatus can therefore use the fields directly even when getAgentGUIPane never lays
	 * them out.
	 */
	private JRadioButton rbAllowAllUsers = new JRadioButton(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.rbAllowAllUsers"));
	private JRadioButton rbAllowOnlyWinAdmins = new JRadioButton(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.rbAllowOnlyWinAdmins"));
	private JRadioButton disableAllTraficRbtn = new JRadioButton(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.disableAllAgentProtection"));
	private JRadioButton disableOutTraficRbtn = new JRadioButton(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.allowOutboundTraffic"));
	private JLabel addTextNotificationLbl = null;	
	private JButton messageTextBtn = null;	
	/**
	 * Extra text for the security event notification. setAdditionTextMessage loads it,
	 * addNotificationMessage edits it, and commit writes it back only when the object has a
	 * SecurityEventNotification.
	 */
	private String additionalTextMessage = "";
	/**
	 * Fixed at construction. The value 2 adds the unmatched IP traffic pane in getJPanel and turns
	 * on feature-based enabling in setShowAgentGuiPanelStatus.
	 */
	private int mode;
	private JCheckBox enableAppDeviceChkBox = null;
	private JCheckBox enableMetroNotificationChkBox = null;
	
	public AgentGUIDlg(JFrame owner, String dlgTitile, boolean isModal, int dlgMode) 
	{
		super(owner, dlgTitile, isModal);
		// mode must be assigned before initialize, because getJPanel, reached from initialize,
		// reads it to decide which panes to add.
		mode = dlgMode;
		initialize();
	}
	
	/**
	 * Every mapped control is first disabled, then only those whose key appears in enabledIndex
	 * are enabled again, so a key missing from the vector leaves its controls off. The show-agent
	 * checkbox is always disabled here, whatever the keys are.
	 */
	public void initializeServerControlPanel()
	{
		if(null == enabledIndex){return;}
		getShowAgentGuiChkBox().setEnabled(false);
		initializeCtrls();
		for(int i = 0; i<enabledIndex.size();i++)
		{
			Object key = enabledIndex.get(i);
			if(agentGUIMap.containsKey(key))
			{
				Component[] comp = agentGUIMap.get(key);
				
				for(int j = 0;j<comp.length;j++)
				{
					System.out.println(comp[j].toString());
					comp[j].setEnabled(true);	
				}
				
			}	
		}
		// These calls run after the loop because they read isEnabled on the disable-button and
		// notification checkboxes, which the loop has just changed, and they pass the result on to
		// the dependent controls.
		setReactiveStatus();
		setIntrusionStatus();
	}
	
	public String getContentSensitiveHelpToken() 
	{
		return "sesm_computersnusers_policies_advsettings_sc_edit_agentgui";
	}
	
	/**
	 * When the disable-button checkbox is unchecked, nothing is validated and true is returned. A
	 * failed check throws GUICheckException carrying the message and the offending field; the
	 * catch turns it into an error dialog and a focus request, then returns false.
	 */
	protected boolean isValidate() 
	{
		try
		{
			String strCancelTimes = getAllowTimesField().getText().trim();
			boolean isReactive = reactiveChkBox.isSelected();
			boolean isAllow = allowDisableAgentChkBox.isSelected();
			
			if(isAllow)
			{
				if(isReactive)
				{
					String strActiveTime = activeTimeField.getText().trim();
					if(strActiveTime.length()==0){
						throw new GUICheckException( MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"AgentGUIDlg.activeTimeCannotBeBlank"), activeTimeField);
					}
					// Example: "0" passes the blank check but parses to 0 and is rejected below.
					// The unit chosen in the combo box plays no part in this check.
					int activeTime = Integer.parseInt(strActiveTime);
					if (activeTime <= 0){
						throw new GUICheckException( MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"AgentGUIDlg.activeTimecannotBeNegative"), activeTimeField);
					}
				}
				boolean allowTimes  = getOnlyAllowChkBox().isSelected();
				if(allowTimes)
				{
					// Only blankness is tested. A blank field is accepted when the limit checkbox
					// is cleared, because commit then stores 0 for the count.
					if(strCancelTimes.length()==0){
						throw new GUICheckException(MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"AgentGUIDlg.allowingClickingTimesCannotBeEmpty"),getAllowTimesField());
					}
				}
			}
			return true;
		}
		catch (GUICheckException ex) 
		{
			JOptionPane.showMessageDialog(this, ex.getMessage(), 
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"AgentGUIDlg.error"), 
							JOptionPane.ERROR_MESSAGE);
			// The component is optional, so a null leaves focus where it was.
			JComponent errCom = ex.getErrorComponent();
			if(errCom != null) 
			{
				errCom.requestFocus();
			}
			return false;
		}
	}
	
	/**
	 * Copies every control into uiObj. It parses the numeric fields without checking them itself;
	 * isValidate holds those checks. Two stored values use 0 to mean the option is off: the active
	 * time when re-enabling is unchecked or blank, and the click count when the limit checkbox is
	 * unchecked.
	 */
	protected void commit() 
	{
		uiObj.setShowAgentGui(showAgentGuiChkBox.isSelected());
		uiObj.setShowTestButton(showTestButtonChkBox.isSelected());
		uiObj.setMasterSwitchButton(allowDisableAgentChkBox.isSelected());
		uiObj.setBackTraceButton(enableBackTraceChkBox.isSelected());
		// The checkbox and the stored flag are inverted, so a selected box stores false.
		// updatePanel applies the same inversion when loading.
		uiObj.setHideTrayIcon(!hideTrayIconChkBox.isSelected());
		uiObj.setAllowAllIpTraffic(getRBAllowIPTraffic().isSelected());
		uiObj.setClientAskBeforeAllow(getCBPromptBeforeAllAppTraffic().isSelected());
		uiObj.setAppDeviceCtrlEnable(getAppDeviceChkBox().isSelected());
		uiObj.setNTPAllowOnlyAdmin(rbAllowOnlyWinAdmins.isSelected());
		uiObj.setMetroNotificationEnable(getMetroNotificationChkBox().isSelected());
		String strCancelTimes = getAllowTimesField().getText().trim();
		boolean isReactive = getReactiveChkBox().isSelected();
		/* get all the selection attribute as below*/
		if(!isReactive || activeTimeField.getText().trim().length()==0)
		{
			uiObj.setActiveTime(0);
		}
		else
		{
			String strActiveTime = activeTimeField.getText().trim();
			int activeTime = Integer.parseInt(strActiveTime);
			// Index 0 is seconds, 1 minutes and 2 hours, and the loop multiplies by 60 once per
			// step. Example: 5 with hours selected gives 5*60*60 = 18000 seconds, while 90 with
			// seconds selected stays 90.
			int unit = getActiveTimeCmbBox().getSelectedIndex();
			for(int i=1;i<unit+1;i++){
				activeTime *= 60;
			}
			uiObj.setActiveTime(activeTime);
		}
		int allowClickTimes = 0;
		if(strCancelTimes.length()>0){
			allowClickTimes = Integer.parseInt(strCancelTimes);
		}
		// When the limit checkbox is unchecked, any text in the field is discarded and 0 is
		// stored. updatePanel reads that 0 back as an unchecked box showing the default of 3.
		boolean toAllowClick = getOnlyAllowChkBox().isSelected();
		if(toAllowClick == false){
			allowClickTimes = 0;
		}
		uiObj.setAllowTimes(allowClickTimes);
		
		// Only the all-traffic button selects ALL_TRAFFIC. Any other state, including neither
		// button selected, stores OUTBOUND_ONLY.
		Integer allowType = disableAllTraficRbtn.isSelected()?
										  		MasterSwitchButton.ALL_TRAFFIC:MasterSwitchButton.OUTBOUND_ONLY;
		uiObj.setProtectionType(allowType);
		uiObj.setSoundNotification(soundNotificationChkBox.isSelected());	
		// When the object carries no SecurityEventNotification, the notification checkbox and the
		// additional text are not saved at all, because nothing here creates one.
		SecurityEventNotification secNotice = uiObj.getSecurityEventNotification();
		if(secNotice != null)
		{
			secNotice.setOptEnable(Boolean.valueOf(getIntrusionDetectChkBox().isSelected()));
			secNotice.setOptAdditionalText(additionalTextMessage);
			uiObj.setSecurityEventNotification(secNotice);
		}
	}
	
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() 
	{
		// The map is filled first. Its getters create the checkboxes, and the later layout getters
		// return those same cached instances rather than new ones.
		setAgentGUIMap();
		getContentPane().add(getJContentPane());
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);	
		setResizable(false);
		setSize(550, 500);
		pack();
		// Centering comes after pack so that it uses the size pack has computed from the layout.
		UiUtilities.centerComponent(this); 
	}
	
	// maps group setting type ids to the controls they enable
	private void setAgentGUIMap()
	{	
		// Each entry gets a fresh array. Reusing one array would make every key share the control
		// assigned last.
		Component[] comp = new Component[1];
		comp[0] =getHideTrayIconChkBox();
		agentGUIMap.put(329216, comp);
		
		comp = new Component[1];
		comp[0] =getMetroNotificationChkBox();
		agentGUIMap.put(331008, comp);
		
		
		comp = new Component[1];
		comp[0] =getShowTestButtonChkBox();
		agentGUIMap.put(329472, comp);
		
		
		comp = new Component[1];
		comp[0] =getAllowDisableAgentChkBox();
		agentGUIMap.put(329728, comp);
				
		
		comp = new Component[1];
		comp[0] =getIntrusionDetectChkBox();
		agentGUIMap.put(330752, comp);
		
		comp = new Component[1];
		// When initializeCtrls disables this button, its change listener also runs. That listener
		// disables the app-only button, and the app-only button's own listener then disables the
		// prompt checkbox.
		comp[0] =getRBAllowIPTraffic();
		agentGUIMap.put(135680, comp);
		
		comp = new Component[1];
		comp[0] =getRBAllowOnlyAppTraffic();
		agentGUIMap.put(135936, comp);
	}
	
	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJContentPane() 
	{
		if (jContentPane == null) 
		{
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}
	/**
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getShowAgentPane() 
	{
		if(showAgentPane == null){
			showAgentPane = new JPanel();			
			GridBagLayout gridBag = new GridBagLayout();
			showAgentPane.setLayout(gridBag);
			GridBagConstraints c = new GridBagConstraints();
			// One GridBagConstraints object is reused, so each setting stays in effect for later
			// adds until it is changed. The metro checkbox sets fill to HORIZONTAL, and the tray
			// checkbox resets it to NONE. All three boxes share row 0, at columns 0, 5 and 3.
			c.insets = new Insets(0, 5,0, 0);
			c.anchor = GridBagConstraints.WEST;			
			// Add chkbox: Show Agent gui.-icon
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			showAgentPane.add(getShowAgentGuiChkBox(),c);
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1.0;
	        c.anchor = GridBagConstraints.CENTER;
			c.gridx = 5;
			showAgentPane.add(getMetroNotificationChkBox(), c);
			
			c.fill = GridBagConstraints.NONE;
			c.weightx = 1.0;
	        c.anchor = GridBagConstraints.CENTER;
			c.gridx = 3;
			
			showAgentPane.add(getHideTrayIconChkBox(), c);
			showAgentPane.setBorder(BorderFactory.createTitledBorder(
	                MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.generalTitle")));
		}
		return showAgentPane;
	}
	
	private JPanel getNetworkThreatPane()
	{
		// Wraps the pane from getAgentGUIPane in a titled border. getJPanel adds it only when the
		// license and privilege checks pass.
		if(networkThreatPane == null){
			networkThreatPane = new JPanel();
			networkThreatPane.setBorder(BorderFactory.createTitledBorder(
	                MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.NetworkThreatProtection")));
			GridBagLayout gridBag = new GridBagLayout();
			networkThreatPane.setLayout(gridBag);
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(0, 5,0, 0);
			c.anchor = GridBagConstraints.WEST;
			
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 1.0;
			networkThreatPane.add(getAgentGUIPane(),c);
		}
		return networkThreatPane;
	}
	
	private JPanel getShowNotificationPane()
	{
		if(showNotificationPane == null){
			showNotificationPane = new JPanel();
			showNotificationPane.setBorder(BorderFactory.createTitledBorder(
	                MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.notificationsTitle")));
			GridBagLayout gridBag = new GridBagLayout();
			showNotificationPane.setLayout(gridBag);
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(0, 5,0, 0);
			c.anchor = GridBagConstraints.WEST;
			
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 1.0;
			showNotificationPane.add(getJPanel3(),c);
		}
		return showNotificationPane;
	}
	
	/**
	 * Only the border is created lazily here; the layout and the checkbox are applied on each
	 * call. getJPanel is the only caller.
	 */
	private JPanel getAppDevicePane()
	{
		if(appDevicePane == null){
			appDevicePane = new JPanel();
			appDevicePane.setBorder(BorderFactory.createTitledBorder(
	                MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.appDeviceTitle")));
		}
		GridBagLayout gridBag = new GridBagLayout();
		appDevicePane.setLayout(gridBag);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 10,0, 0);
		c.anchor = GridBagConstraints.WEST;
		
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		appDevicePane.add(getAppDeviceChkBox(),c);
		
		return appDevicePane;
	}
	
	private JCheckBox getAppDeviceChkBox()
	{
		if(enableAppDeviceChkBox == null){
			enableAppDeviceChkBox = new JCheckBox(
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.appDeviceChkBox"));
		}
		return enableAppDeviceChkBox;
	}
	
	private JPanel getShowAgentNotificationPane()
	{
		if(showAgentNotificationPane == null)
		{
			// Holds the label and the button that setIntrusionStatus enables together with the
			// notification checkbox.
			showAgentNotificationPane = new JPanel(new GridBagLayout());
			showAgentNotificationPane.add(getAddTextNotificationLbl(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			showAgentNotificationPane.add(getMessageTextBtn(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		}
		return showAgentNotificationPane;
	}
	
	/**
	 * This method initializes this new panel which contains all
	 * 	the control which to let user setting agent GUI
	 * @return javax.swing.JPanel
	 */
	private JPanel getAgentGUIPane() 
	{
		// When isSNACOnlyProduct is true the pane stays empty. The controls are still created by
		// other getters, so loading and saving keep working.
		if(agentGUIPane == null)
		{
			agentGUIPane = new JPanel();
			agentGUIPane.setLayout(new GridBagLayout());
			if(!myLicenseObj.isSNACOnlyProduct())
			{
				
				agentGUIPane.add(getShowTestButtonChkBox(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));		
				JPanel allowDisableAgent = UIUtilities.appendOSIcon(getAllowDisableAgentChkBox(), true, true);
				agentGUIPane.add(allowDisableAgent, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
				// The groups make each pair mutually exclusive, but they exist only when this
				// branch runs. For that reason updatePanel sets both buttons of the user pair
				// explicitly.
				ButtonGroup userGp = new ButtonGroup();
				userGp.add(rbAllowOnlyWinAdmins);
				userGp.add(rbAllowAllUsers);
				
				ButtonGroup trafficGp = new ButtonGroup();
				trafficGp.add(disableAllTraficRbtn);
				trafficGp.add(disableOutTraficRbtn);
				
				JPanel rbtnPanel = new JPanel(new GridBagLayout());
				rbtnPanel.add( UIUtilities.appendOSIcon(rbAllowOnlyWinAdmins, true, false), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
				rbtnPanel.add( UIUtilities.appendOSIcon(rbAllowAllUsers, true, false), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
				rbtnPanel.add( whenFirewallIsDisabled , new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
				rbtnPanel.add( disableAllTraficRbtn, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
				rbtnPanel.add( disableOutTraficRbtn, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
				
				JPanel subAllowDisablePane = new JPanel();
				subAllowDisablePane.setLayout(new GridBagLayout());
				subAllowDisablePane.add(rbtnPanel, getSubAllowConstraints(1, 0) );
				// The rows used are 0, 1, 2 and 4. GridBagLayout gives the empty row 3 no height.
				agentGUIPane.add(subAllowDisablePane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 10,0,0), 0, 0));
				
				JPanel firstp = new JPanel(new GridBagLayout());
				GridBagConstraints gc = new GridBagConstraints();
		        gc.gridheight = 1;
		        gc.weightx = 1.0D;
		        gc.fill = GridBagConstraints.NONE;
		        gc.anchor = GridBagConstraints.WEST;
		        gc.ipadx = 0;
		        gc.ipady = 0;
		        gc.gridx = 0;
		        gc.gridy = 0;
	
		        // Row 0 holds the re-enable checkbox, the time field and the unit combo. Row 1
		        // holds the click-limit checkbox and the count field, and the field takes the rest
		        // of that row.
		        firstp.add(getReactiveChkBox(), gc);
	
		        gc.insets = new Insets(0, 1, 0, 0);
		        gc.gridx = 1;
		        firstp.add(getActiveTimeField(), gc);
	
		        gc.insets = new Insets(0, 2, 0, 0);
		        gc.gridx = 2;
		        firstp.add(getActiveTimeCmbBox(), gc);

		        gc.insets = new Insets(0, 0, 0, 0);
		        gc.gridx = 0;
		        gc.gridy = 1;
		        firstp.add(getOnlyAllowChkBox(), gc);
		        
		        gc.gridx = 1;
		        gc.insets = new Insets(0, 1, 0, 0);
		        gc.gridwidth = GridBagConstraints.REMAINDER;
		        firstp.add(getAllowTimesField(),gc );
				
				agentGUIPane.add(firstp, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));				
			}
						
			getEnableBackTraceChkBox().setBorder(BorderFactory.createEmptyBorder(3, 8, 0, 0));	
		}		
		return agentGUIPane;
	}
	
	private JTextField getAllowTimesField()
	{
		
		if(allowTimesField == null){
			allowTimesField = new JTextField(8);
			allowTimesField.setHorizontalAlignment(JLabel.RIGHT);
			NumberPlainDocument doc = new NumberPlainDocument(1L,9999L,true);
			allowTimesField.setDocument(doc);
		}
		return allowTimesField;
	}
	
	private JCheckBox getOnlyAllowChkBox()
	{
		if(onlyAllowChkBox == null){
			onlyAllowChkBox = new JCheckBox(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.onlyAllowUserToClickDisableButton"));
			// Toggling the limit checkbox only refreshes the count field's enabled state; the text
			// in the field is kept.
			onlyAllowChkBox.addActionListener(new AbstractAction()
					{
						private static final long serialVersionUID = 1L;
						public void actionPerformed(ActionEvent e)
						{
							setAllowTimesStatus();
						}
					});
		}
	return onlyAllowChkBox;
	}
	
	/**
	 * Builds constraints from a grid position, with 2-pixel insets except the left inset in column
	 * 0. Traced for the one call here, (1, 0): x is not 0, so left stays 2. Because y is 0 and x
	 * is 1, gridwidth becomes REMAINDER and weightx 0.5, giving insets of 2 on every side and a
	 * WEST anchor.
	 */
	private GridBagConstraints getSubAllowConstraints(int x, int y)
	{
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = x;
		cons.gridy = y;
		int left = 2;
		int right = 2;
		int top = 2;
		int bottom = 2;
		cons.anchor = GridBagConstraints.WEST;
		
		// Column 0 is indented 20 pixels, or 25 on row 2. On row 2 the anchor also switches to
		// EAST and the cell spans two columns.
		if(x==0){
			left = 20;
			if(y == 2)left=25;
		}
		
		if(y==0){
			if( x == 1 ){
				cons.gridwidth = GridBagConstraints.REMAINDER;
				cons.weightx = 0.5;
			}
		}
		if(y==1){
			if( x == 2 ){
				cons.gridwidth = GridBagConstraints.REMAINDER;
			}else if( x == 1 ){
				cons.weightx = 0.5;
				cons.fill = GridBagConstraints.HORIZONTAL;
			}
		}
		if(y==2){
			if(x==0){
				cons.gridwidth = 2;
				cons.anchor = GridBagConstraints.EAST;
			} else if( x == 2 ){
				cons.weightx = 0.5;
				cons.fill = GridBagConstraints.HORIZONTAL;
			}
		}
		cons.insets = new Insets(top, left, bottom, right);
		return cons;
	}
	
	private JCheckBox getIntrusionDetectChkBox() 
	{
		if (intrusionDetectChkBox == null) 
		{
			intrusionDetectChkBox = new JCheckBox(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.enableSecurityEventNotification"));
			// Toggling the notification checkbox refreshes the label, the button and the sound
			// checkbox that depend on it.
			intrusionDetectChkBox.addActionListener(new AbstractAction(){
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent event)
				{
					setIntrusionStatus();
				}
				
			});
		}
		return intrusionDetectChkBox;
	}
	
	private JPanel getIntrusionPane() 
	{
		if (intrusionPane == null) 
		{
			intrusionPane = new JPanel();
			intrusionPane.setLayout(new GridBagLayout());
			intrusionPane.add(getIntrusionDetectChkBox(), new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		}
		return intrusionPane;
	}
	
	/**
	 * This method initializes new jcheckbox
	 * 
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getShowTestButtonChkBox() 
	{
		if (showTestButtonChkBox == null) 
		{
			showTestButtonChkBox = new JCheckBox();
			showTestButtonChkBox.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.showSecurityTestButton"));
		}
		return showTestButtonChkBox;
	}
	
	/**
	 * This method initializes new jcheckbox
	 * 
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getAllowDisableAgentChkBox() 
	{
		if (allowDisableAgentChkBox == null) 
		{
			allowDisableAgentChkBox = new JCheckBox();
			allowDisableAgentChkBox.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.showTheDisableButtonToAllow"));
			// Toggling this checkbox re-evaluates the user and traffic radio buttons and their
			// labels.
			allowDisableAgentChkBox.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					setReactiveStatus();
				}
			});		
		}
		return allowDisableAgentChkBox;
	}
	
	private JCheckBox getReactiveChkBox() 
	{
		if (reactiveChkBox == null) 
		{
			reactiveChkBox = new JCheckBox();
			reactiveChkBox.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.reenableTheProtectionAfter"));
			// The re-enable checkbox drives the time field and the unit combo, and through
			// setActiveTimeFieldStatus also the count field.
			reactiveChkBox.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					setActiveTimeFieldStatus();
				}
			});
		}
		return reactiveChkBox;
	}	
	
	/**
	 * This method initializes new JComboBox for active time	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox<String> getActiveTimeCmbBox() 
	{
		if (activeTimeCmbBox == null) 
		{
			activeTimeCmbBox = new JComboBox<>();
			// The model is built straight from TIME_UNIT, so the combo indexes match the unit
			// steps used in commit and updatePanel.
			DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(TIME_UNIT);
			activeTimeCmbBox.setModel(model);
		}
		return activeTimeCmbBox;
	}
	
	/**
	 * This method initializes new jcheckbox
	 * 
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getEnableBackTraceChkBox() 
	{
		if (enableBackTraceChkBox == null) 
		{
			enableBackTraceChkBox = new JCheckBox();
			enableBackTraceChkBox.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.enableBackTraceButton"));
		}
		return enableBackTraceChkBox;
	}
	
	/**
	 * This method initializes new jcheckbox
	 * 
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getHideTrayIconChkBox() 
	{
		if (hideTrayIconChkBox == null) 
		{
			hideTrayIconChkBox = new JCheckBox();
			hideTrayIconChkBox.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.hideSystemTrayIcon"));
		}
		return hideTrayIconChkBox;
	}
	
	private JCheckBox getMetroNotificationChkBox() 
	{
		if (enableMetroNotificationChkBox == null) 
		{
			enableMetroNotificationChkBox = new JCheckBox();
			enableMetroNotificationChkBox.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.enableMetroNotification"));
		}
		return enableMetroNotificationChkBox;
	}
	
	/**
	 * This method initializes new jrdobutton
	 * 
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getRBAllowIPTraffic() 
	{
		if (rbAllowIPTraffic == null) 
		{
			rbAllowIPTraffic = new JRadioButton();
			rbAllowIPTraffic.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.rbAllowAllIpTraffic"));
			// A button's change listener fires on selection and also on enabled-state changes.
			// This one keeps the app-only button's enabled state equal to this button's, and
			// clears the prompt checkbox whenever all IP traffic is chosen.
			rbAllowIPTraffic.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) 
				{
					//update the status of promptBeforeAllowAppTraffic checkbox
					getRBAllowOnlyAppTraffic().setEnabled(rbAllowIPTraffic.isEnabled());
					if (rbAllowIPTraffic.isSelected()) {
						getCBPromptBeforeAllAppTraffic().setSelected(false);
					}
				}
			});
		}
		
		return rbAllowIPTraffic;
	}
	
	/**
	 * This method initializes new jrdobutton
	 * 
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getRBAllowOnlyAppTraffic() 
	{
		if (rbAllowOnlyAppTraffic == null) 
		{
			rbAllowOnlyAppTraffic = new JRadioButton();
			rbAllowOnlyAppTraffic.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.rbAllowOnlyAppTraffic"));
			rbAllowOnlyAppTraffic.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) 
				{
					// The prompt checkbox is usable only while app-only traffic is both selected
					// and enabled.
					getCBPromptBeforeAllAppTraffic().setEnabled(
							rbAllowOnlyAppTraffic.isSelected()
									&& rbAllowOnlyAppTraffic.isEnabled());
				}
			});
		}
		
		return rbAllowOnlyAppTraffic;
	}
	
	/**
	 * This method initializes new jcheckbox
	 * 
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getCBPromptBeforeAllAppTraffic() 
	{
		if (cbPromptBeforeAllowAppTraffic == null) 
		{
			cbPromptBeforeAllowAppTraffic = new JCheckBox();
			cbPromptBeforeAllowAppTraffic.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.cbPromptBeforeAllowAppTraffic"));	
		}
		
		return cbPromptBeforeAllowAppTraffic;
	}
	
	private JPanel getShowOthersPane() 
	{
		if (showOthersPane == null) 
		{
			showOthersPane = new JPanel();
			showOthersPane.setBorder(
					BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"AgentGUIDlg.UnmatchedIPTrafficSettings")));
			GridBagLayout gridBag = new GridBagLayout();
			showOthersPane.setLayout(gridBag);
			showOthersPane.add(getRBAllowIPTraffic(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			showOthersPane.add(getRBAllowOnlyAppTraffic(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			showOthersPane.add(getCBPromptBeforeAllAppTraffic(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 23, 0, 0), 0, 0));
			// The group is made when this getter first runs, and getJPanel always calls it. The
			// two buttons are therefore exclusive even when the pane is not added to the dialog.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getRBAllowIPTraffic());
			bg.add(getRBAllowOnlyAppTraffic());
		}
		return showOthersPane;
	}
	
	/**
	 * This method initializes jPanel3
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel3() 
	{
		if (jPanel3 == null) 
		{
			jPanel3 = new JPanel();
			jPanel3.setLayout(new GridBagLayout());
			jPanel3.add(getIntrusionPane(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			jPanel3.add(getSoundNotificationChkBox(), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 23, 0, 0), 0, 0));
			jPanel3.add(getShowAgentNotificationPane(), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 23, 0, 0), 0, 0));
		}
		return jPanel3;
	}
	
	/**
	 * Loads uiObj into the controls, then calls the status methods so that enabled states match
	 * the loaded values. Those calls come last because each one reads selections set above. A zero
	 * active time or click count means the option is off, and the fields then show defaults of 300
	 * seconds and 3.
	 */
	private void updatePanel() 
	{
		getShowAgentGuiChkBox().setSelected(uiObj.getShowAgentGui());
		getShowTestButtonChkBox().setSelected(uiObj.getShowTestButton());
		getAllowDisableAgentChkBox().setSelected(uiObj.getMasterSwitchButton());
		getAppDeviceChkBox().setSelected(uiObj.isAppDeviceCtrlEnabled());
		getMetroNotificationChkBox().setSelected(uiObj.isMetroNotificationEnabled());
		Integer allowType = uiObj.getProtectionType();
		if(allowType.equals(MasterSwitchButton.ALL_TRAFFIC)){
			disableAllTraficRbtn.setSelected(true);
		}else{
			disableOutTraficRbtn.setSelected(true);
		}
		int activeTime = uiObj.getActiveTime();
		if(activeTime == 0)
		{
			getReactiveChkBox().setSelected(false);
			// With the option off, the field still shows a value: 300 seconds reduces below to 5
			// with minutes selected.
			activeTime = 300;
		}else{
			getReactiveChkBox().setSelected(true);
		}
		// The largest unit that divides the value evenly is chosen. Examples: 90 is not a multiple
		// of 60, so it shows as 90 seconds; 300 gives 5 minutes; 7200 gives 120 minutes, and since
		// 120 is a multiple of 60 it shows as 2 hours.
		if(activeTime % 60 != 0){
			getActiveTimeField().setText(String.valueOf(activeTime));
			getActiveTimeCmbBox().setSelectedIndex(0);		
		}else{
			int minitues = activeTime/60;
			if(minitues%60 != 0){
				getActiveTimeField().setText(String.valueOf(minitues));
				getActiveTimeCmbBox().setSelectedIndex(1);
			}else{

				int hours = minitues/60;
				getActiveTimeField().setText(String.valueOf(hours));
				getActiveTimeCmbBox().setSelectedIndex(2);
			}
		}
		/*Note about "allow: clicktimes"!! the same as reactive time!!!*/
		int allowTimes = uiObj.getAllowTimes();
		if(allowTimes == 0)
		{
			getOnlyAllowChkBox().setSelected(false);
			// The default shown is 3, and the field is disabled because the box is unchecked.
			allowTimes = 3;
			getAllowTimesField().setEnabled(false);
		}
		else
		{
			getOnlyAllowChkBox().setSelected(true);
		}
		getAllowTimesField().setText("" + allowTimes);
		getEnableBackTraceChkBox().setSelected(uiObj.getBackTraceButton());
		getHideTrayIconChkBox().setSelected(!uiObj.getHideTrayIcon());
		getSoundNotificationChkBox().setSelected(uiObj.getSoundNotification());
		if(uiObj.getNTPAllowOnlyAdmin()){
			rbAllowOnlyWinAdmins.setSelected(true);
			rbAllowAllUsers.setSelected(false);
		}else{
			rbAllowOnlyWinAdmins.setSelected(false);
			rbAllowAllUsers.setSelected(true);
		}
		
		if(uiObj.getAllowAllIpTraffic()){
			getRBAllowIPTraffic().setSelected(true);
			getRBAllowOnlyAppTraffic().setSelected(false);
		}else{
			getRBAllowIPTraffic().setSelected(false);
			getRBAllowOnlyAppTraffic().setSelected(true);
		}
		
		// A stored prompt flag is dropped when all IP traffic is selected, matching the radio
		// button's listener. The enabled state is then set explicitly from the app-only button.
		getCBPromptBeforeAllAppTraffic().setSelected(uiObj.getClientAskBeforeAllow());
		if(getRBAllowIPTraffic().isSelected()){
			getCBPromptBeforeAllAppTraffic().setSelected(false);
		}
		getCBPromptBeforeAllAppTraffic().setEnabled(
				getRBAllowOnlyAppTraffic().isSelected()
				&& getRBAllowOnlyAppTraffic().isEnabled());
		
		// With no SecurityEventNotification the checkbox defaults to selected, and a null enable
		// flag is treated the same way. additionalTextMessage is loaded only when the notification
		// exists.
		if(uiObj.getSecurityEventNotification() == null)
		{
			getIntrusionDetectChkBox().setSelected(true);
		}
		else
		{
			SecurityEventNotification secNotice = uiObj.getSecurityEventNotification();
			getIntrusionDetectChkBox().setSelected(secNotice.getOptEnable()==null?true:secNotice.getOptEnable().booleanValue());
			setAdditionTextMessage();
		}
		// The order matters: setShowAgentGuiPanelStatus may change the enabled state of the
		// disable-button, test and notification checkboxes, and the calls that follow read those
		// states.
		setShowAgentGuiPanelStatus();
		setIntrusionStatus();
		setReactiveStatus();
		setActiveTimeFieldStatus();
	}
	
	/**
	 * The user and traffic choices and their labels are usable only when the disable-button
	 * checkbox is both selected and enabled. Disabling that checkbox by policy therefore locks
	 * them as well, even while it stays selected.
	 */
	private void setReactiveStatus()
	{
		boolean isMaster = getAllowDisableAgentChkBox().isSelected();
		boolean isServer = getAllowDisableAgentChkBox().isEnabled();
		// the disable options apply only if users may disable the agent
		clickLbl.setEnabled(isMaster && isServer);
		disableAllTraficRbtn.setEnabled(isMaster && isServer);
		disableOutTraficRbtn.setEnabled(isMaster && isServer);
		rbAllowAllUsers.setEnabled(isMaster && isServer);
		rbAllowOnlyWinAdmins.setEnabled(isMaster && isServer);
		whenFirewallIsDisabled.setEnabled(isMaster && isServer);
		
		
	}
	
	/**
	 * The time field and combo follow the re-enable checkbox's selected and enabled states, and
	 * the count field is refreshed afterwards from its own checkbox. This method reads the fields
	 * directly, so the controls must already exist; updatePanel's getter calls create them before
	 * it runs.
	 */
	private void setActiveTimeFieldStatus()
	{
		boolean isActive = reactiveChkBox.isSelected();
		boolean isActiveServer = reactiveChkBox.isEnabled();
		activeTimeField.setEnabled(isActive && isActiveServer);
		UIUtilities.setContainerStatus(activeTimeCmbBox, isActive && isActiveServer);
		activeTimeCmbBox.setEnabled(isActive && isActiveServer);
		setAllowTimesStatus();
	}
	


	/**
	 * The count field is usable only when the limit checkbox is both enabled and selected.
	 */
	private void setAllowTimesStatus()
	{
		boolean isMasterEnabled = getOnlyAllowChkBox().isEnabled();
		boolean isSelected = getOnlyAllowChkBox().isSelected();
		getAllowTimesField().setEnabled(isMasterEnabled && isSelected);
	}
	
	/**
	 * The text is chosen on the first call only. Later calls return the cached panel whatever
	 * isInherit is.
	 */
	private Component getReadOnlyPane(boolean isInherit)
	{
		if(readOnlyPanel == null)
		{
			String desc = isInherit ? MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.theAgentGUISettingsAreInheritedFromParentNoNotificationAllowed"):
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"AgentGUIDlg.readOnlyGroupNoNotificationAllowed");
			readOnlyPanel = new JPanel(new BorderLayout());
			DescriptionTextArea descArea = new DescriptionTextArea(true);
			descArea.setText(desc);
			readOnlyPanel.add(descArea);
			descArea.setBorder(BorderFactory.createEmptyBorder(3, 4, 5,4));
		}
		return readOnlyPanel;
	}
	
	
	/**
	 * Opens a dialog seeded with the current text. The text is replaced only when the dialog
	 * reports OK, and the dialog is disposed either way. The new text reaches uiObj only on
	 * commit.
	 */
	private void addNotificationMessage() 
	{
		String title = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"AgentGUIDlg.title.enterAdditionalTextForTheMessageBox");
		String desc  = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"AgentGUIDlg.enterAdditionalTextForTheMessageBox");
       
        AdditionalMsgDlg dlg = new AdditionalMsgDlg(title, desc, additionalTextMessage, 64);

        if (dlg.isOk()) 
		{
			additionalTextMessage = dlg.getMessage();
		}
		dlg.dispose();
	}
	
	/**
	 * Falls back to the localized prompt text when there is no notification object, although
	 * updatePanel calls this only when one exists.
	 */
	private void setAdditionTextMessage()
	{	
		SecurityEventNotification secNotice = uiObj.getSecurityEventNotification();
		additionalTextMessage = secNotice !=null ? secNotice.getOptAdditionalText() : MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"AgentGUIDlg.enterAdditionalTextForTheMessageBox");
	}
	
	/**
	 * The label and button are created only together with the notification pane, which getJPanel
	 * builds only with the matching privilege. The null check keeps this method from touching them
	 * when that pane was not built.
	 */
	private void setIntrusionStatus()
	{
		if(showNotificationPane!=null )
		{
			addTextNotificationLbl.setEnabled(getIntrusionDetectChkBox().isEnabled() && getIntrusionDetectChkBox().isSelected());	
			messageTextBtn.setEnabled(getIntrusionDetectChkBox().isEnabled() && getIntrusionDetectChkBox().isSelected());	
			soundNotificationChkBox.setEnabled(getIntrusionDetectChkBox().isEnabled() && getIntrusionDetectChkBox().isSelected());	
		}
	}
	
	private JLabel getAddTextNotificationLbl()
	{
		if(addTextNotificationLbl == null) 
		{
			addTextNotificationLbl = new JLabel(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.additionalTextNotfication"));
		}
		return addTextNotificationLbl;		
	}
	
	private JButton getMessageTextBtn() 
	{
		if(messageTextBtn == null) 
		{
			messageTextBtn = new JButton(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.messageText"));			
			messageTextBtn.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					addNotificationMessage();
				}				
			});
		}
		return messageTextBtn;
	}
	
	/**
	 * Disables every control in agentGUIMap so that initializeServerControlPanel can enable just
	 * the allowed ones.
	 */
	private void initializeCtrls()
	{
		Set<Integer> keys = agentGUIMap.keySet();
		Iterator<Integer> it = keys.iterator();
		while(it.hasNext())
		{
			Component[] comp = agentGUIMap.get(it.next());
			for(int j = 0;j<comp.length;j++)
			{
				comp[j].setEnabled(false); 	
			}
		}
	}
	
	public boolean isCancel()
	{
		return isCancel;
	}
	
	/**
	 * Copies the entries into a new vector, so later changes to the caller's vector do not reach
	 * this dialog. A null argument throws NullPointerException at indices.size().
	 */
	public void setEnabledIndex(Vector<Object> indices)
	{
		enabledIndex = new Vector<>();
		for(int i = 0;i<indices.size();i++)
		{
			enabledIndex.add(indices.get(i));
		}
	}
	
	/***********************************************************
   	 *Title: getJPanel
   	 *Description: getter of jPanel
   	 *return javax.swing.JPanel
   	 **********************************************************/   
	public JPanel getJPanel() {
		if(jPanel == null){
			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());

			panel.add(getShowAgentPane(), new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
			int yIndex = 1;
			if(!myLicenseObj.isSNACOnlyProduct())
			{
				// Each optional pane has its own privilege check; the network threat pane and the
				// unmatched IP pane below use the same privilege string.
				if( AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23")){
					panel.add(getNetworkThreatPane(), new GridBagConstraints(0, yIndex++, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
				}
				
				if(AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x25")){
					panel.add(getAppDevicePane(), new GridBagConstraints(0, yIndex++, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST,
				        	    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
				}
				
				if(AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x24")){
					panel.add(getShowNotificationPane(), new GridBagConstraints(0, yIndex++, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST,
				        	    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
				}
			}
			
			// The pane is built even when it is not added, which also creates its button group and
			// radio buttons for updatePanel and commit.
			JPanel showOthersPanel = getShowOthersPane();
			// the unmatched IP traffic pane is not shown for SNAC-only licenses
			if(!myLicenseObj.isSNACOnlyProduct() && mode == 2 
					&& AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23")){
				panel.add(showOthersPanel, new GridBagConstraints(0, yIndex++, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST,
		    	    	GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
			}
			jPanel = new JPanel(new BorderLayout());
			jPanel.add(panel,BorderLayout.NORTH);
		}
		return jPanel;
	}
	
	/***********************************************************
   	 *Title: getShowAgentGuiChkBox
   	 *Description: get the server agent settings checkbox: showAgentGuiChkBox
   	 *return JCheckBox
   	 **********************************************************/
	public JCheckBox getShowAgentGuiChkBox() 
	{
		if (showAgentGuiChkBox == null) 
		{
			showAgentGuiChkBox = new JCheckBox();
			showAgentGuiChkBox.setAlignmentX(Component.LEFT_ALIGNMENT);
			showAgentGuiChkBox.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.showAgentGUI"));
			// Toggling recomputes the feature-based enabling and the state of the disable options.
			showAgentGuiChkBox.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					setShowAgentGuiPanelStatus();
				}
			});
		}
		return showAgentGuiChkBox;
	}
	
	/**
	 * This method initializes activeTimeField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getActiveTimeField() 
	{
		if(activeTimeField == null) 
		{
			activeTimeField = new JTextField(8);
			activeTimeField.setHorizontalAlignment(JLabel.RIGHT);
			// The upper bound is passed to the field's document. commit multiplies the entered
			// value by up to 3600 before storing it as an int.
			long activeMax = 596523L;
			NumberPlainDocument doc = new NumberPlainDocument(1L,activeMax,true);
			activeTimeField.setDocument(doc);
		}
		return activeTimeField;
	}
	
	public JCheckBox getSoundNotificationChkBox()
	{
		if (soundNotificationChkBox == null) 
		{
			soundNotificationChkBox = new JCheckBox();
			soundNotificationChkBox.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"AgentGUIDlg.useSoundInNotification"));
		}
		return soundNotificationChkBox;
	}
	
	/**
	 * Sets the user interface object and refreshes the panel from it.
	 */
	public void setObject(AbstractUIObject uiObj) 
	{
		// The cast throws ClassCastException for any AbstractUIObject that is not a
		// UserInterfaceObject, before any control is touched.
		this.uiObj = (UserInterfaceObject) uiObj;
		updatePanel();
	}
   	 
    /**
     * In mode 2 the test-button, disable-button and notification checkboxes are enabled only if
     * the object's arbitration feature set contains their keys, the same keys used in
     * setAgentGUIMap. A null feature string skips parsing, and a parse failure is only logged
     * before the checks run. In other modes the enabled states are left as they are, and
     * setReactiveStatus runs in both cases.
     */
    public void setShowAgentGuiPanelStatus() 
    {
		if(mode == 2)
		{
			boolean securityTestButtonCtrl = false;
			boolean fwipsCtrl = false;
			boolean ipsNotificationsCtrl = false;
			String features = uiObj.getArbitrationFeature();
			IntegerSet set = new IntegerSet();
			if(features!=null)	
				try {  
    					set.init(features, 16);
    				} catch (BadFormatException e) {
						LoggerUtilities.logException(e);
					}
			if(set.contains(329472)) 	
				securityTestButtonCtrl = true;
			if(set.contains(329728))		
				fwipsCtrl = true;
			if(set.contains(330752))		
				ipsNotificationsCtrl = true;
			
			getShowTestButtonChkBox().setEnabled(securityTestButtonCtrl);
			getAllowDisableAgentChkBox().setEnabled(fwipsCtrl);
			getIntrusionDetectChkBox().setEnabled(ipsNotificationsCtrl);
       }
       // update the status of checkbox
       setReactiveStatus();
    }
    
	/**
	 * Disables every control inside the main panel and adds an explanation at the top of the
	 * content pane. The height grows by 40 pixels to make room, since the dialog is not resizable
	 * and is not packed again here.
	 */
	public void setReadOnly(boolean isInherit) 
	{
		UIUtilities.setContainerStatus(getJPanel(), false);
		jContentPane.add(getReadOnlyPane(isInherit), BorderLayout.NORTH);
		int dlgWidth = this.getSize().width;
		int dlgHeight = this.getSize().height;
		this.setSize(dlgWidth, dlgHeight + 40);
	}
} // end of class
