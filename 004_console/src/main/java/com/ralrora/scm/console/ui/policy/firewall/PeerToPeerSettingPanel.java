/*
 * Swing panel that edits the peer-to-peer authentication part of a firewall SecuritySetting: a
 * master enable box, five numeric fields with fixed ranges, and an excluded-hosts list edited in a
 * HostGroupDialog. setSecuritySetting stores the setting and fills the widgets through setValues.
 * isValidate checks the fields against their ranges, and updateSecuritySettings writes the widgets
 * back into the same setting's P2P object. The excluded-hosts state lives in p2pExceptionList and
 * fwUnregulatedHosts: setValues loads them, showExclusiveHosts replaces them after an OK dialog,
 * and updateSecuritySettings attaches them. The master box decides which controls are editable,
 * through enableAppropriate and exclusiveHostChanged.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwUnregulatedHosts;
import com.ralrora.scm.common.configobject.schema.P2P;
import com.ralrora.scm.common.configobject.schema.P2PAuthParameter;
import com.ralrora.scm.common.configobject.schema.P2PExceptionList;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.firewall.dialog.HostGroupDialog;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Implements ContentSensitiveHelpPage only through getContentSensitiveHelpToken; the editing UI is
 * built once, in the constructor.
 */
public class PeerToPeerSettingPanel extends JPanel implements ContentSensitiveHelpPage{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Text for the two-row description at the top of the grid, loaded once when the class is
	 * initialised, from the same firewall bundle as every other string here.
	 */
	private static final String P2PConnection = MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"PeerToPeerSettingPanel.InfoP2PConnectionDescription");
	/**
	 * 1-10, 3
	 */
	private static final int MIN_RETRIES = 1;
	
	private static final int MAX_RETRIES = 10;
	
	private static final int DEF_RETRIES = 3;
	
	/**
	 * 1-10, 3
	 */
	private static final int MIN_RETRY_INTERVAL = 1;
	
	private static final int MAX_RETRY_INTERVAL = 10;
	
	private static final int DEF_RETRY_INTERVAL = 3;
	
	/**
	 * 10-300, 30
	 */
	private static final int MIN_REJECT_TIME = 10;
	
	private static final int MAX_REJECT_TIME = 300;
	
	private static final int DEF_REJECT_TIME = 30;
	
	/**
	 * 10-300, 30
	 */
	private static final int MIN_ALLOW_TIME = 10;
	
	private static final int MAX_ALLOW_TIME = 300;
	
	private static final int DEF_ALLOW_TIME = 30;
	
	/**
	 * 30-3600, 40
	 */
	private static final int MIN_TIMEOUT = 30;
	
	private static final int MAX_TIMEOUT = 3600;
	
	private static final int DEF_TIMEOUT = 40;
	
	/**
	 * Master switch: its state becomes the P2P enableAuthentication flag and, through
	 * enableAppropriate, decides whether every other control on the panel is editable.
	 */
	private JCheckBox jCbxEnable = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"PeerToPeerSettingPanel.checkbox.EnableP2PConnection"));
	
	private JLabel lblAllowTime = new JLabel(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"PeerToPeerSettingPanel.label.AllowTime"));
	private JLabel lbRejectTime = new JLabel(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"PeerToPeerSettingPanel.label.BlockTime"));
	private JLabel lblRetry = new JLabel(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"PeerToPeerSettingPanel.label.NumberofRetries"));
	private JLabel lblRetryInterval = new JLabel(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"PeerToPeerSettingPanel.label.RetryInterval"));
	/**
	 * Acts as the label of the session-timeout row and is enabled and disabled together with
	 * jTFTimeOut.
	 */
	private DescriptionTextArea jTATimeOut = new DescriptionTextArea(
			MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"PeerToPeerSettingPanel.label.TimeOut"), 1, 2);
	 
	/**
	 * Each numeric field starts with the DEF_ value of its setting and gets a NumberPlainDocument
	 * built with that setting's MAX_ value; setValues overwrites the text only with stored values
	 * that pass valueInRange.
	 */
	private JTextField jTFRetries = new JTextField(new NumberPlainDocument(10),
			"3",
			5);
	private JTextField jTFRetryInterval = new JTextField(new NumberPlainDocument(10),
			"3",
			5);
	private JTextField jTFTimeRejectClient = new JTextField(new NumberPlainDocument(300),
			"30",
			5);
	private JTextField jTFTimeAllowClient = new JTextField(new NumberPlainDocument(300),
			"30",
			5);
	private JTextField jTFTimeOut = new JTextField(new NumberPlainDocument(3600),
			"40",
			5);
	
	/**
	 * On save, its selection becomes the enable flag of fwUnregulatedHosts; the button beside it
	 * opens the host dialog and is usable only while this box is both enabled and ticked.
	 */
	private JCheckBox jCbxExclusiveHosts  = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"PeerToPeerSettingPanel.checkbox.EnableExcludedHosts"));
	private JButton jBExclusiveHosts = new JButton(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"PeerToPeerSettingPanel.button.ExcludedHosts"));
	private DescriptionTextArea jLExclusiveHosts = new DescriptionTextArea(
			MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
					"PeerToPeerSettingPanel.ExcludedHostsDescription"),
			1, 50);
	
	/**
	 * Target of both loading and saving; setValues and updateSecuritySettings dereference it
	 * without a null check, so setSecuritySetting must run before either of them.
	 */
	private SecuritySetting securitySetting;
	/**
	 * Working excluded-hosts object, non-null only together with p2pExceptionList: setValues takes
	 * it from that list, and showExclusiveHosts creates the list before storing hosts in it.
	 */
	private FwUnregulatedHosts fwUnregulatedHosts;
	private P2PExceptionList p2pExceptionList;
	
	public PeerToPeerSettingPanel() {
		initialize();
	}

	/**
	 * Writes the widgets into the setting's P2P object, creating one if the setting has none. When
	 * authentication is off, only the enable flag is written, and the stored numbers, timeout and
	 * exception list stay as they were. Range checks live in isValidate; here a blank field is
	 * simply skipped, so the object keeps its earlier value.
	 */
	public void updateSecuritySettings() {
		P2P p2p = securitySetting.getOptP2P();
		if (p2p == null) {
			p2p = new P2P();
		}
		p2p.setEnableAuthentication(jCbxEnable.isSelected());
		if (jCbxEnable.isSelected()) {
			// A fresh parameter object is created when the P2P has none, and it is attached below
			// even if every field was blank.
			P2PAuthParameter p2pAuthParameter = p2p.getOptP2PAuthParameter();
			if (p2pAuthParameter == null) {
				p2pAuthParameter = new P2PAuthParameter();
			}
			if (jTFTimeAllowClient.getText() != null && jTFTimeAllowClient.getText().trim().length() > 0) {
				p2pAuthParameter.setAllowTime(Integer.valueOf(jTFTimeAllowClient.getText()));
			}
			if (jTFRetries.getText() != null && jTFRetries.getText().trim().length() > 0) {
				p2pAuthParameter.setAuthPacket(Integer.valueOf(jTFRetries.getText()));
			}
			if (jTFRetryInterval.getText() != null && jTFRetryInterval.getText().trim().length() > 0) {
				p2pAuthParameter.setPacketInterval(Integer.valueOf(jTFRetryInterval.getText()));
			}
			if (jTFTimeRejectClient.getText() != null && jTFTimeRejectClient.getText().trim().length() > 0) {
				p2pAuthParameter.setRejectTime(Integer.valueOf(jTFTimeRejectClient.getText()));
			}
			p2p.setOptP2PAuthParameter(p2pAuthParameter);
			if (jTFTimeOut.getText() != null && jTFTimeOut.getText().trim().length() > 0) {
				p2p.setOptSessionTimeout(Integer.valueOf(jTFTimeOut.getText()));
			}
			// The flag is set on the shared hosts object itself, so it reaches the P2P through
			// p2pExceptionList, which already references that object.
			if(fwUnregulatedHosts!= null){
				fwUnregulatedHosts.setOptEnable(jCbxExclusiveHosts.isSelected());
			}
			// Attaching the list here covers the case where showExclusiveHosts created a list for
			// a policy that had none.
			if(p2pExceptionList!= null){
				p2p.setOptP2PExceptionList(p2pExceptionList);
			}
		}
		// Stored back even when the P2P already belonged to the setting, so that a newly created
		// P2P reaches the setting.
		securitySetting.setOptP2P(p2p);
	}
	
	/**
	 * Called from the checkbox listener and at the end of enableAppropriate, where it narrows the
	 * button state just set there. Example: master box ticked but exclusive box unticked leaves
	 * the button disabled.
	 */
	protected void exclusiveHostChanged() {
		jBExclusiveHosts.setEnabled(jCbxExclusiveHosts.isEnabled()
				&& jCbxExclusiveHosts.isSelected());

	}
	
	/**
	 * Opens a HostGroupDialog on the object returned by PolicyHandler.getCopyOfObj, so
	 * fwUnregulatedHosts is replaced only when the dialog reports OK. On first use it creates an
	 * enabled FwUnregulatedHosts and, if needed, the exception list that holds it.
	 */
	protected void showExclusiveHosts() {
		try {
			if (fwUnregulatedHosts == null) {
				fwUnregulatedHosts = new FwUnregulatedHosts();
				fwUnregulatedHosts.setOptEnable(Boolean.TRUE);
				if(p2pExceptionList == null) {
					p2pExceptionList = new P2PExceptionList();
				}
				p2pExceptionList.setOptFwUnregulatedHosts(fwUnregulatedHosts);
			}
			FwUnregulatedHosts newHosts = (FwUnregulatedHosts) PolicyHandler
			.getCopyOfObj(fwUnregulatedHosts);
			// Gives the dialog a host container to edit even when the stored hosts have none; the
			// container is added to newHosts, not to fwUnregulatedHosts.
			FwHostContainer hostContainer = newHosts.getOptFwHostContainer();
			if(hostContainer == null) {
				hostContainer = new FwHostContainer();
				newHosts.setOptFwHostContainer(hostContainer);
			}
			HostGroupDialog hDialog = new HostGroupDialog(Manager
					.getFrame(), MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
							"PeerToPeerSettingPanel.title.ExcludedHosts"),
					true, newHosts, 5);

			hDialog.setVisible(true);
			if (hDialog.isOk()) {
				fwUnregulatedHosts = hDialog.getUnregulatedHosts();
				// p2pExceptionList is non-null at this point: either setValues found the hosts
				// inside it, or the block above created it.
				p2pExceptionList.setOptFwUnregulatedHosts(fwUnregulatedHosts);
			}
		}
		catch (ConsoleException e) {
			// On a ConsoleException the error is logged and shown with its message, then the main
			// frame's showLoginPanel is called; fwUnregulatedHosts keeps whatever value it had
			// reached before the failure.
			LoggerUtilities.logException(e);
			JOptionPane
					.showMessageDialog(Manager.getFrame(),
							e.getMessage(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.firewall.firewall",
											"PeerToPeerSettingPanel.title.Error"),
							JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}
	
	private void initialize() {
		UIFontUtilities.setBoldFont(jCbxExclusiveHosts);
		// The grid is placed in the NORTH slot of a BorderLayout, so it keeps its preferred height
		// instead of stretching to fill the panel.
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 25, 5, 0));
		add(getInnerPanel(), BorderLayout.NORTH);
	}

	/**
	 * Builds a two-column GridBagLayout in which col is the row index (gridy), starting at 1 and
	 * incremented before each row. Labels go in column 0 with a 20-pixel left inset and fields in
	 * column 1; the description rows span both columns and take all extra width.
	 */
	private JPanel getInnerPanel() {
		jTFRetries.setHorizontalAlignment(JTextField.RIGHT);
		jTFRetryInterval.setHorizontalAlignment(JTextField.RIGHT);
		jTFTimeRejectClient.setHorizontalAlignment(JTextField.RIGHT);
		jTFTimeAllowClient.setHorizontalAlignment(JTextField.RIGHT);
		jTFTimeOut.setHorizontalAlignment(JTextField.RIGHT);
		
		// One shared pattern formats every tooltip with that field's {min, max}, for example {1,
		// 10} for retries; isValidate checks the same pairs with valueInRange.
		Object[] rangeArgsRetries = {MIN_RETRIES, MAX_RETRIES};
		String rangePattern = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall", "PeerToPeerSettingPanel.msg.range");
		String tooltip = MessageFormat.format(rangePattern, rangeArgsRetries);
		jTFRetries.setToolTipText(tooltip);
		
		Object[] rangeArgsRetryInterval = {MIN_RETRY_INTERVAL, MAX_RETRY_INTERVAL};
		tooltip = MessageFormat.format(rangePattern, rangeArgsRetryInterval);
		jTFRetryInterval.setToolTipText(tooltip);
		
		Object[] rangeArgsRejectTime = {MIN_REJECT_TIME, MAX_REJECT_TIME};
		tooltip = MessageFormat.format(rangePattern, rangeArgsRejectTime);
		jTFTimeRejectClient.setToolTipText(tooltip);
		
		Object[] rangeArgsAllowTime = {MIN_ALLOW_TIME, MAX_ALLOW_TIME};
		tooltip = MessageFormat.format(rangePattern, rangeArgsAllowTime);
		jTFTimeAllowClient.setToolTipText(tooltip);
		
		Object[] rangeArgsTimeOut = {MIN_TIMEOUT, MAX_TIMEOUT};
		tooltip = MessageFormat.format(rangePattern, rangeArgsTimeOut);
		jTFTimeOut.setToolTipText(tooltip);
		
		// Ticking the master box re-runs enableAppropriate; the exclusive box only updates its
		// button, and the button opens the host dialog.
		jCbxEnable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableAppropriate();
			}
		});
		
		jCbxExclusiveHosts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exclusiveHostChanged();
			}
		});
		
		jBExclusiveHosts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showExclusiveHosts();
			}
		});
		
		JPanel panel = new JPanel(new GridBagLayout());
		int col = 0;
		col = col + 1;
		panel.add(new DescriptionTextArea(P2PConnection,2, 40), new GridBagConstraints(
				0, col, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0,
				0));
		col = col + 1;
		panel.add(jCbxEnable, new GridBagConstraints(
				0, col, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
				0));
		
		col = col + 1;
		// Section header for the five authentication rows below it, spanning both columns.
		panel.add(new AvTemplatePane(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
						"PeerToPeerSettingPanel.title.AuthenticationSettings"), null, false), new GridBagConstraints(
				0, col, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0,
				0));
		
		col = col + 1;
		panel.add(lblRetry, new GridBagConstraints(
				0, col, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0,
				0));
		panel.add(jTFRetries, new GridBagConstraints(
				1, col, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0,
				0));
		
		col = col + 1;
		panel.add(lblRetryInterval, new GridBagConstraints(
				0, col, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0,
				0));
		panel.add(jTFRetryInterval, new GridBagConstraints(
				1, col, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0,
				0));
		
		col = col + 1;
		panel.add(lblAllowTime, new GridBagConstraints(
				0, col, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0,
				0));
		panel.add(jTFTimeAllowClient, new GridBagConstraints(
				1, col, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0,
				0));
		
		
		col = col + 1;
		panel.add(lbRejectTime, new GridBagConstraints(
				0, col, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0,
				0));
		panel.add(jTFTimeRejectClient, new GridBagConstraints(
				1, col, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0,
				0));
		
		col = col + 1;
		panel.add(jTATimeOut, new GridBagConstraints(
				0, col, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0,
				0));
		panel.add(jTFTimeOut, new GridBagConstraints(
				1, col, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0,
				0));

		col = col + 1;
		// A 15-pixel left inset instead of 20 places this checkbox slightly left of the labels
		// above it.
		panel.add(jCbxExclusiveHosts, new GridBagConstraints(0, col, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 15, 0, 0), 0, 0));
		panel.add(jBExclusiveHosts, new GridBagConstraints(1, col, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 0, 0, 0), 0, 0));
		col = col + 1;
		panel.add(jLExclusiveHosts, new GridBagConstraints(0, col, 2, 1, 1.0,
				0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0, 75), 0, 0));

		col = col + 1;
		// The master box is unticked on construction, so this call starts every dependent control
		// disabled.
		enableAppropriate();
		return panel;
	}
	
	/**
	 * Every dependent control follows the master box. The excluded-hosts button is first set the
	 * same way and then narrowed by exclusiveHostChanged, so this order of calls matters.
	 */
	private void enableAppropriate() {
		boolean allEnable = jCbxEnable.isSelected();
		
		lblAllowTime.setEnabled(allEnable);
		jTFTimeAllowClient.setEnabled(allEnable);
		lbRejectTime.setEnabled(allEnable);
		jTFTimeRejectClient.setEnabled(allEnable);
		lblRetry.setEnabled(allEnable);
		jTFRetries.setEnabled(allEnable);
		lblRetryInterval.setEnabled(allEnable);
		jTFRetryInterval.setEnabled(allEnable);
		jTATimeOut.setEnabled(allEnable);
		jTFTimeOut.setEnabled(allEnable);
		jCbxExclusiveHosts.setEnabled(allEnable);
		jBExclusiveHosts.setEnabled(allEnable);
		jLExclusiveHosts.setEnabled(allEnable);
		exclusiveHostChanged();
	}
	
	/**
	 * Bounds are inclusive, null or blank text counts as out of range, and any other text goes
	 * through Integer.parseInt. Example with 10..300: "10" and "300" pass, while "9" and "" fail.
	 */
	private boolean valueInRange(String value, int min, int max) {
		boolean inRange = true;
		int realValue = 0;
		if(value == null || value.trim().length() == 0){
			inRange = false;
		}else{
			realValue = Integer.parseInt(value);
			inRange = (realValue <= max) && (realValue >= min);
		}
		return inRange;
	}
	
	/**
	 * Loads the stored P2P into the widgets; with no P2P it returns at once and leaves the fields
	 * at their current text. Each stored number is shown only if it lies in its range, otherwise
	 * the field keeps its previous text: a stored auth packet of 15 leaves "3" on a fresh panel.
	 */
	private void setValues() {
		String tmp = null;
		P2P p2p = securitySetting.getOptP2P();
		if (p2p == null) {
			return;
		}
		Boolean enable = p2p.getEnableAuthentication();
		jCbxEnable.setSelected(enable.booleanValue());
		P2PAuthParameter p2pAuthParameter = p2p.getOptP2PAuthParameter();
		if (p2pAuthParameter != null) {
			tmp = p2pAuthParameter.getAuthPacket().toString();
			if (valueInRange(tmp, MIN_RETRIES, MAX_RETRIES)){
				jTFRetries.setText(tmp);
			}
			 tmp = p2pAuthParameter.getPacketInterval().toString();
			if (valueInRange(tmp, MIN_RETRY_INTERVAL, MAX_RETRY_INTERVAL)){
				jTFRetryInterval.setText(tmp);
			}
			tmp = p2pAuthParameter.getRejectTime().toString();
			if (valueInRange(tmp, MIN_REJECT_TIME, MAX_REJECT_TIME)){
				jTFTimeRejectClient.setText(tmp);
			}
			 tmp = p2pAuthParameter.getAllowTime().toString();
			if (valueInRange(tmp, MIN_ALLOW_TIME, MAX_ALLOW_TIME)){
				jTFTimeAllowClient.setText(tmp);
			}
		}
		// A missing session timeout falls back to getDefSessionTimeout, then passes the same
		// 30..3600 check as a stored one.
		Integer sessionTimeout = p2p.getOptSessionTimeout();
		if(sessionTimeout == null ){
			sessionTimeout = p2p.getDefSessionTimeout();
		}
		tmp = sessionTimeout.toString();
		if (valueInRange(tmp, MIN_TIMEOUT, MAX_TIMEOUT)){
			jTFTimeOut.setText(tmp);
		}
		// fwUnregulatedHosts is taken from the exception list, and is cleared when the policy
		// has no exception list.
		p2pExceptionList = p2p.getOptP2PExceptionList();
		if (p2pExceptionList != null) {
			fwUnregulatedHosts = p2pExceptionList.getOptFwUnregulatedHosts();
		} else {
			fwUnregulatedHosts = null;
		}
		// The box is ticked when hosts exist and their enable flag is TRUE or null; only an
		// explicit FALSE leaves it unticked.
		jCbxExclusiveHosts.setSelected(fwUnregulatedHosts != null && !Boolean.FALSE.equals(fwUnregulatedHosts.getOptEnable()));
		// Runs after the selections above, so control states match the loaded values.
		enableAppropriate();
	}
	
	/**
	 * Entry point for loading: it keeps the reference that updateSecuritySettings later writes
	 * into, then refreshes the widgets.
	 */
	public void setSecuritySetting(SecuritySetting securitySetting) {
		this.securitySetting = securitySetting;
		setValues();
	}
	
	/**
	 * Disables every control, including the master box. setValues ends with enableAppropriate,
	 * which re-enables the dependent controls when the box is ticked, so this takes full effect
	 * only when called after setSecuritySetting.
	 */
	public void setReadOnly() {
		boolean allEnable = false;
		jCbxEnable.setEnabled(allEnable);
		lblAllowTime.setEnabled(allEnable);
		jTFTimeAllowClient.setEnabled(allEnable);
		lbRejectTime.setEnabled(allEnable);
		jTFTimeRejectClient.setEnabled(allEnable);
		lblRetry.setEnabled(allEnable);
		jTFRetries.setEnabled(allEnable);
		lblRetryInterval.setEnabled(allEnable);
		jTFRetryInterval.setEnabled(allEnable);
		jTATimeOut.setEnabled(allEnable);
		jTFTimeOut.setEnabled(allEnable);
		jCbxExclusiveHosts.setEnabled(allEnable);
		jBExclusiveHosts.setEnabled(allEnable);
		jLExclusiveHosts.setEnabled(allEnable);
	}
	
	/**
	 * Fixed key through which the help system identifies this page.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_fw_p2p_settings";
	}
	
	/**
	 * Returns true without any checks while authentication is off. Otherwise the fields are
	 * checked in the order retries, retry interval, reject time, allow time, timeout. The isValid
	 * guard stops at the first failure, which gets one error dialog showing its range and takes
	 * keyboard focus.
	 */
	public boolean isValidate() {
		boolean isValid = true;
		if(jCbxEnable.isSelected()) {
			if (isValid && !valueInRange(jTFRetries.getText(), MIN_RETRIES, MAX_RETRIES)) {
				Object[] rangeArgs = {MIN_RETRIES, MAX_RETRIES};
				String message = MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.firewall.firewall",
						"PeerToPeerSettingPanel.msg.MaximumNumberOfPackets");
				// The message pattern receives {min, max}, here {1, 10}; each later check fills
				// its own pattern the same way.
				String text = MessageFormat.format(message, rangeArgs);
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(), 
								text,
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.firewall.firewall",
												"PeerToPeerSettingPanel.msg.error"),
								JOptionPane.ERROR_MESSAGE);
				jTFRetries.requestFocusInWindow();
				isValid = false;
			}
			if (isValid && !valueInRange(jTFRetryInterval.getText(), MIN_RETRY_INTERVAL, MAX_RETRY_INTERVAL)) {
				Object[] rangeArgs = {MIN_RETRY_INTERVAL, MAX_RETRY_INTERVAL};
				String message = MessageResources.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.firewall.firewall",
								"PeerToPeerSettingPanel.msg.TimeBetweenPacketsInAuthentication");
				String text = MessageFormat.format(message, rangeArgs);
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(), 
								text,
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.firewall.firewall",
												"PeerToPeerSettingPanel.msg.error"),
								JOptionPane.ERROR_MESSAGE);
				jTFRetryInterval.requestFocusInWindow();
				isValid = false;
			}
			if (isValid && !valueInRange(jTFTimeRejectClient.getText(), MIN_REJECT_TIME, MAX_REJECT_TIME)) {
				Object[] rangeArgs = {MIN_REJECT_TIME, MAX_REJECT_TIME};
				String message = MessageResources.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.firewall.firewall",
								"PeerToPeerSettingPanel.msg.TimeRejectedClientWillBeBlocked");
				String text = MessageFormat.format(message, rangeArgs);
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(), 
								text,
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.firewall.firewall",
												"PeerToPeerSettingPanel.msg.error"),
								JOptionPane.ERROR_MESSAGE);
				jTFTimeRejectClient.requestFocusInWindow();
				isValid = false;
			}
			if (isValid && !valueInRange(jTFTimeAllowClient.getText(), MIN_ALLOW_TIME, MAX_ALLOW_TIME)) {
				Object[] rangeArgs = {MIN_ALLOW_TIME, MAX_ALLOW_TIME};
				String message = MessageResources.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.firewall.firewall",
								"PeerToPeerSettingPanel.msg.TimeAuthenticatedClient");
				String text = MessageFormat.format(message, rangeArgs);
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(), 
								text,
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.firewall.firewall",
												"PeerToPeerSettingPanel.msg.error"),
								JOptionPane.ERROR_MESSAGE);
				jTFTimeAllowClient.requestFocusInWindow();
				isValid = false;
			}
			if (isValid && !valueInRange(jTFTimeOut.getText(), MIN_TIMEOUT, MAX_TIMEOUT)) {
				Object[] rangeArgs = {MIN_TIMEOUT, MAX_TIMEOUT};
				String message = MessageResources.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.firewall.firewall",
								"PeerToPeerSettingPanel.msg.SessionTimeOut");
				String text = MessageFormat.format(message, rangeArgs);
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(), 
								text,
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.policy.firewall.firewall",
												"PeerToPeerSettingPanel.msg.error"),
								JOptionPane.ERROR_MESSAGE);
				jTFTimeOut.requestFocusInWindow();
				isValid = false;
			}
		}
		return isValid;
	}
}
