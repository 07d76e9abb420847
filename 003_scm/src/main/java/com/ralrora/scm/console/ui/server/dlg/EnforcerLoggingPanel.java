/*
 * Builds a Swing panel for editing an enforcer policy's logging settings and moves them between
 * its controls and an EnforcerPolicyObject. setData fills the system and client-activity
 * sub-panels, plus the traffic sub-panel for gateway policies and the syslog sub-panel for LAN
 * policies. isValidate checks the entered values and stops at the first problem, showing one error
 * dialog. updateData then writes the controls back into the policy object. The constructor's mode
 * decides which optional sub-panels exist: trafficLogPanel only for mode 1 and syslogPanel only
 * for mode 0. setData and updateData, however, choose sub-panels by the policy's gateway and LAN
 * flags, so the mode and the policy must agree.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SeSyslogSetting;
import com.ralrora.scm.common.configobject.schema.SeTrafficLogSetting;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericRadioButton;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerClientActivityLogObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.EnforcerSyslogObject;
import com.ralrora.scm.console.logicobject.EnforcerSystemLogObject;
import com.ralrora.scm.console.logicobject.EnforcerTrafficLogObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Implements EnforcerPanel's setData, isValidate and updateData cycle, and
 * ContentSensitiveHelpPage through getContentSensitiveHelpToken, whose token depends on
 * policyMode.
 */
public class EnforcerLoggingPanel extends JPanel implements EnforcerPanel,
		ContentSensitiveHelpPage
{

	private static final long		serialVersionUID					= 1L;

	/**
	 * Localized labels that become the traffic filter combo items; their position in
	 * trafficLogItems is what gets stored, not the text.
	 */
	private static final String		ONLY_BLOCKED_TRAFFIC				= MessageResources
																				.getInstance()
																				.getString(
																						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																						"EnforcerLoggingPanel.label.onlyBlockedTraffic");
	private static final String		ALL_TRAFFIC							= MessageResources
																				.getInstance()
																				.getString(
																						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																						"EnforcerLoggingPanel.label.allTraffic");
	private static final String		ONLY_ALLOWED_TRAFFIC				= MessageResources
																				.getInstance()
																				.getString(
																						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																						"EnforcerLoggingPanel.label.onlyAllowedTraffic");

	/**
	 * Used by the set*PanelData methods when the policy holds no setting object, so an empty
	 * policy shows logging and upload both selected.
	 */
	private static final boolean	DEF_ENABLE_SYSTEM_LOG_SETTING		= true;
	private static final boolean	DEF_ENABLE_CLIENT_ACTIVITY_LOG_SETTING	= true;
	private static final boolean	DEF_ENABLE_TRAFFIC_LOG_SETTING		= true;
	private static final boolean	DEF_ENABLE_LOG_UPLOAD				= true;

	/**
	 * Accepted ranges for the size and days fields; they drive the tooltips, the blanking in
	 * LogPanel.setData and the checks in LogPanel.isValidate. MAX_LOG_SIZE evaluates to 2,097,152.
	 */
	private static final int		MIN_LOG_SIZE						= 64;
	private static final int		MIN_LOG_DAYS						= 1;

	private static final int		MAX_LOG_SIZE						= 2 * 1024 * 1024;
	private static final int		MAX_LOG_DAYS						= 365;

	/**
	 * Defaults shown for a missing setting object; both lie inside the ranges above, so setData
	 * never blanks them.
	 */
	private static final int		DEF_LOG_SIZE						= 512;
	private static final int		DEF_LOG_DAYS						= 30;
	/**
	 * Passed straight to JComboBox.setSelectedIndex, so its value is read as a position in
	 * trafficLogItems.
	 */
	private final int			DEF_TRAFFIC_MAX_LOG_FILTER			= SeTrafficLogSetting.ONLY_BLOCKED_TRAFFIC;

	/**
	 * Upper limits for the syslog numeric fields: the threshold is checked against 65535, and both
	 * time fields against 1440.
	 */
	private final static int	MAX_INT_VALUE						= 65535;
	private final static int	MAX_MINUTE_ONE_DAY					= 1440;

	/**
	 * Order defines the stored filter, because getUploadFilter returns the selected index and
	 * TrafficLogPanel.setData selects by index; reordering these items would change the meaning of
	 * saved values.
	 */
	private Object[]				trafficLogItems						= new Object[] {
																				ALL_TRAFFIC,
																				ONLY_BLOCKED_TRAFFIC,
																				ONLY_ALLOWED_TRAFFIC	};

	/**
	 * Description text area added first, above every sub-panel.
	 */
	private DescriptionTextArea		desc								= new DescriptionTextArea(
																				MessageResources
																						.getInstance()
																						.getString(
																								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																								"EnforcerLoggingPanel.label.desc"),
																				3, 40);

	private LogPanel				systemLogPanel						= null;

	private LogPanel				clientLogPanel						= null;

	private TrafficLogPanel			trafficLogPanel						= null;

	private SysLogPanel				syslogPanel							= null;

	/**
	 * Stays -1 only until the constructor assigns it; 0 adds the syslog sub-panel, 1 adds the
	 * traffic sub-panel, and the value also picks the help token.
	 */
	private int						policyMode							= -1;

	/**
	 * Read by initialize, which passes it to each sub-panel constructor, and by the inner classes
	 * through EnforcerLoggingPanel.this.readOnly.
	 */
	private boolean					readOnly							= false;

	public EnforcerLoggingPanel(int mode, boolean readOnly)
	{
		super();
		this.policyMode = mode;
		// Fields are assigned before initialize because initialize reads both policyMode and
		// readOnly to decide which sub-panels to build and how to build them.
		this.readOnly = readOnly;
		initialize();
		setReadOnlyStatus();
	}

	public EnforcerLoggingPanel(int mode)
	{
		this(mode, false);
	}

	/**
	 * Copies the control values into the policy. Because blank size or days fields come back as
	 * -1, this should follow a successful isValidate. Traffic and syslog parts are written only
	 * when the policy's gateway or LAN flag selects them.
	 */
	public void updateData(EnforcerGroupObject groupObj,
			EnforcerPolicyObject policyObj, SiteObject siteObj)
	{
		updateSystemLogPanelData(policyObj);
		updateClientLogPanelData(policyObj);
		if (policyObj.isGatewayPolicy())
		{
			updateTrafficLogPanelData(policyObj);
		}
		if (policyObj.isLanPolicy())
		{
			updateSyslogPanelData(policyObj);
		}
	}

	private void initialize()
	{
		// VerticalFlowLayout stacks children in the order they are added: the description, then
		// the system log, the client log, and any optional sub-panel.
		setLayout(new VerticalFlowLayout());
		add(desc);

		systemLogPanel = new LogPanel(
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"EnforcerLoggingPanel.label.systemlog"),
				readOnly, true);
		clientLogPanel = new LogPanel(
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"EnforcerLoggingPanel.label.clientActivityLog"),
				readOnly, true);
		add(systemLogPanel);
		add(clientLogPanel);
		// Only mode 1 creates trafficLogPanel; in any other mode the field stays null.
		if (policyMode == 1)
		{
			trafficLogPanel = new TrafficLogPanel(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"EnforcerLoggingPanel.label.trafficlog"),
					readOnly);
			add(trafficLogPanel);
		}
		// Only mode 0 creates syslogPanel; in any other mode the field stays null.
		if(policyMode == 0)
		{
			syslogPanel =new SysLogPanel(
					MessageResources		
							.getInstance()		
							.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"EnforcerLoggingPanel.label.sysLog"),
				readOnly);
			add(syslogPanel);
		}

	}

	/**
	 * A null setting object shows defaults, which means 512 in the size field, 30 in the days
	 * field and both radios selected.
	 */
	private void setSystemLogPanelData(EnforcerSystemLogObject logObj)
	{
		if (logObj == null)
		{
			systemLogPanel.setData(DEF_ENABLE_SYSTEM_LOG_SETTING,
					DEF_ENABLE_LOG_UPLOAD, DEF_LOG_SIZE, DEF_LOG_DAYS);
		}
		else
		{
			systemLogPanel.setData(logObj.isEnabled(), logObj.isUpload(),
					logObj.getMaxLogSize(), logObj.getMaxLogDays());
		}
	}

	private void setClientLogPanelData(EnforcerClientActivityLogObject logObj)
	{
		if (logObj == null)
		{
			clientLogPanel.setData(DEF_ENABLE_CLIENT_ACTIVITY_LOG_SETTING,
					DEF_ENABLE_LOG_UPLOAD, DEF_LOG_SIZE, DEF_LOG_DAYS);
		}
		else
		{
			clientLogPanel.setData(logObj.isEnabled(), logObj.isUpload(),
					logObj.getMaxLogSize(), logObj.getMaxLogDays());
		}
	}

	/**
	 * A null setting object also selects the default filter index, alongside the shared size and
	 * days defaults.
	 */
	private void setTrafficLogPanelData(EnforcerTrafficLogObject logObj)
	{
		if (logObj == null)
		{
			trafficLogPanel.setData(DEF_ENABLE_TRAFFIC_LOG_SETTING,
					DEF_ENABLE_LOG_UPLOAD, DEF_LOG_SIZE, DEF_LOG_DAYS,
					DEF_TRAFFIC_MAX_LOG_FILTER);
		}
		else
		{
			trafficLogPanel.setData(logObj.isEnabled(), logObj.isUpload(),
					logObj.getMaxLogSize(), logObj.getMaxLogDays(),
					logObj.getUploadFilter());
		}
	}

	/**
	 * Unlike the other set methods, this one replaces a null setting with an EnforcerSyslogObject
	 * built on a fresh SeSyslogSetting, so the defaults come from that class rather than from this
	 * panel.
	 */
	private void setSysLogPanelData(EnforcerSyslogObject logObj)
	{
		if (logObj == null)
		{
			// fall back to default syslog settings when none are configured
			logObj = new EnforcerSyslogObject(new SeSyslogSetting());
		}
		syslogPanel.setData(logObj);
	}

	/**
	 * The body is empty; read-only handling is carried out inside the sub-panels themselves.
	 */
	private void setReadOnlyStatus()
	{
	}

	private void updateSystemLogPanelData(EnforcerPolicyObject policyObj)
	{
		policyObj.setSystemLogSetting(systemLogPanel.isLogEnabled(),
				systemLogPanel.isUpload(), systemLogPanel.getMaxLogSize(),
				systemLogPanel.getMaxLogDays());
	}

	private void updateClientLogPanelData(EnforcerPolicyObject policyObj)
	{
		policyObj.setClientActivityLogSetting(clientLogPanel.isLogEnabled(),
				clientLogPanel.isUpload(), clientLogPanel.getMaxLogSize(),
				clientLogPanel.getMaxLogDays());
	}

	private void updateTrafficLogPanelData(EnforcerPolicyObject policyObj)
	{
		policyObj.setTrafficLogSetting(trafficLogPanel.isLogEnabled(),
				trafficLogPanel.isUpload(), trafficLogPanel.getMaxLogSize(),
				trafficLogPanel.getMaxLogDays(),
				trafficLogPanel.getUploadFilter());
	}

	private void updateSyslogPanelData(EnforcerPolicyObject policyObj)
	{
		// Level comes back as 5 or 6 through getLogLevel, and blank or unparsable numeric fields
		// become 0, 0 and 1800 through the panel's parseInt defaults.
		policyObj.setSyslogSetting(syslogPanel.isLogEnabled(), syslogPanel
				.getSysLogServer(), syslogPanel.getLogLevel(), syslogPanel
				.getFailureThreshold(), syslogPanel.getFailureInterval(),
				syslogPanel.getAliveInterval());
	}

	/**
	 * The && chain short-circuits, so at most one sub-panel shows a dialog per call. The traffic
	 * and syslog checks are keyed on policyMode, whereas setData and updateData are keyed on the
	 * policy flags. Passing each title to LogPanel.isValidate lets its message name which log
	 * failed.
	 */
	public boolean isValidate()
	{
		if (systemLogPanel
				.isValidate(MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"EnforcerLoggingPanel.label.systemlog"))
				&& clientLogPanel
						.isValidate(MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"EnforcerLoggingPanel.label.clientActivityLog"))
				&& (policyMode != 1 || trafficLogPanel
						.isValidate(MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"EnforcerLoggingPanel.label.trafficlog")))
				&& (policyMode != 0 || syslogPanel
						.isValidate()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Reads each setting object from the policy and hands it to the matching set*PanelData method,
	 * which substitutes defaults for null.
	 */
	public void setData(EnforcerGroupObject groupObj,
			EnforcerPolicyObject policyObj, SiteObject siteObj)
	{
		setSystemLogPanelData(policyObj.getSystemLogSetting());
		setClientLogPanelData(policyObj.getClientActivityLogSetting());
		if (policyObj.isGatewayPolicy())
		{
			setTrafficLogPanelData(policyObj.getTrafficLogSetting());
		}
		if (policyObj.isLanPolicy())
		{
			setSysLogPanelData(policyObj.getSyslogSetting());
		}
	}

	/**
	 * Modes 0, 1 and 2 each get their own token; any other value, including the initial -1, falls
	 * to the default token.
	 */
	public String getContentSensitiveHelpToken()
	{
		String helpToken;		
		switch(policyMode)
		{
		case 0:
			helpToken = "sesm_admin_servers_dialog_enforcement_properties_log_lan";// $NON-NLS-1$
			break;
		case 1:
			helpToken = "sesm_admin_servers_dialog_enforcement_properties_log_gateway";// $NON-NLS-1$
			break;		
		case 2:
			helpToken = "sesm_admin_servers_dialog_enforcement_properties_log_dhcp";// $NON-NLS-1$
			break;
		default:
			helpToken = "sesm_admin_servers_dialog_enforcement_properties_log_integrated";// $NON-NLS-1$
		}		
		return helpToken;
	}

	/**
	 * A titled box holding an enable radio, an upload radio, and size and days fields, with text
	 * conversion and range checks; the traffic and syslog panels build on it.
	 */
	private class LogPanel extends JPanel
	{

		private static final long		serialVersionUID	= 1L;

		/**
		 * Protected so subclasses can reach it; isLogEnabled reads this radio, and its listener
		 * enables or disables the other controls.
		 */
		protected GenericRadioButton	jCbxLog				= new GenericRadioButton(
																	MessageResources
																			.getInstance()
																			.getString(
																					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																					"EnforcerLoggingPanel.ckbox.enableLogging"));

		private GenericRadioButton		jCbxSend			= new GenericRadioButton(
																	MessageResources
																			.getInstance()
																			.getString(
																					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																					"EnforcerLoggingPanel.ckbox.sendLogToServer"));

		/**
		 * Both numeric fields start empty, and the getters turn an empty field into -1.
		 */
		private JTextField				jTFMaxSize			= new JTextField(
																	new NumberPlainDocument(),
																	"", 10);

		private JTextField				jTFExp				= new JTextField(
																	new NumberPlainDocument(),
																	"", 10);

		private JLabel					lbMaxSize			= new JLabel(
																	MessageResources
																			.getInstance()
																			.getString(
																					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																					"EnforcerLoggingPanel.label.maximumLogFileSize"));

		private JLabel					lbKByte				= new JLabel(
																	MessageResources
																			.getInstance()
																			.getString(
																					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																					"EnforcerLoggingPanel.label.kbyte"));

		private JLabel					lbLogEntryWillExpireAfter	= new JLabel(
																			MessageResources
																					.getInstance()
																					.getString(
																							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																							"EnforcerLoggingPanel.label.logEntryWillExpireAfter"));

		private JLabel					lbDays				= new JLabel(
																	MessageResources
																			.getInstance()
																			.getString(
																					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																					"EnforcerLoggingPanel.label.days"));

		/**
		 * The four-argument constructor assigns this, while subclasses set it through
		 * super.readOnly because they use the no-argument constructor.
		 */
		private boolean					readOnly			= false;

		/**
		 * Border and readOnly are set before initialize and setReadOnlyStatus, because
		 * setReadOnlyStatus reads readOnly.
		 */
		public LogPanel(String title, boolean readOnly, boolean showSendCheckbox)
		{
			super();
			setBorder(javax.swing.BorderFactory.createTitledBorder(title));
			this.readOnly = readOnly;
			initialize(showSendCheckbox);
			setReadOnlyStatus();
		}

		/**
		 * Builds nothing. A subclass using this constructor must set its own border and readOnly
		 * and call initialize itself.
		 */
		protected LogPanel()
		{
		}

		/**
		 * Shows the upload radio. Subclasses override this method; the four-argument constructor
		 * calls initialize(boolean) directly instead, so overrides of this method do not run from
		 * it.
		 */
		protected void initialize()
		{
			initialize(true);
		}

		protected void initialize(boolean showSendCheckbox)
		{
			jTFMaxSize.setHorizontalAlignment(JTextField.RIGHT);
			jTFExp.setHorizontalAlignment(JTextField.RIGHT);
			// Tooltips come from one localized range pattern filled through MessageFormat. Integer
			// arguments are formatted with locale grouping, so in an English locale the size upper
			// bound appears as 2,097,152.
			Object[] messageArguments = { MIN_LOG_SIZE, MAX_LOG_SIZE };

			String pattern = MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"EnforcerLoggingPanel.msg.range");

			String tip = MessageFormat.format(pattern, messageArguments);
			jTFMaxSize.setToolTipText(tip);
			Object[] messageArguments2 = { MIN_LOG_DAYS, MAX_LOG_DAYS };

			pattern = MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"EnforcerLoggingPanel.msg.range");
			tip = MessageFormat.format(pattern, messageArguments2);
			jTFExp.setToolTipText(tip);

			// The grid has the radios in row 0, size in row 1 and expiry days in row 2, with
			// columns for label, field and unit. Only the field column has weightx 1.0, so it
			// takes the extra width. The -5 left inset pulls the upload radio toward the enable
			// radio.
			setLayout(new GridBagLayout());
			add(jCbxLog, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			add(jCbxSend, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, -5, 0, 0), 0, 0));
			add(lbMaxSize, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 5, 0, 0), 0, 0));
			add(jTFMaxSize, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(5, 0, 0, 0), 0, 0));
			add(lbKByte, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 3, 0, 5), 0, 0));
			add(lbLogEntryWillExpireAfter, new GridBagConstraints(0, 2, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
			add(jTFExp, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(5, 0, 5, 0), 0, 0));
			add(lbDays, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 3, 5, 5), 0, 0));
			// Keeps field enablement in step with the enable radio on every click.
			jCbxLog.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jCbxLog_actionPerformed(e);
				}
			});
			// The upload radio stays in the layout either way; every call in this file passes
			// true.
			jCbxSend.setVisible(showSendCheckbox);
		}

		protected void jCbxLog_actionPerformed(ActionEvent e)
		{
			boolean isLogEnabled = jCbxLog.isSelected();

			enableComponents(isLogEnabled);
		}

		/**
		 * Does nothing when read-only, so toggling the radio or loading data cannot re-enable
		 * controls that setReadOnlyStatus turned off.
		 */
		protected void enableComponents(boolean isEnabled)
		{
			if (!readOnly)
			{
				jTFMaxSize.setEnabled(isEnabled);
				jTFExp.setEnabled(isEnabled);
				jCbxSend.setEnabled(isEnabled);
			}
		}

		/**
		 * Radios are made read-only through GenericRadioButton.setReadOnly rather than disabled,
		 * while the text fields are disabled.
		 */
		private void setReadOnlyStatus()
		{
			jCbxLog.setReadOnly(readOnly);
			jCbxSend.setReadOnly(readOnly);
			jTFMaxSize.setEnabled(!readOnly);
			jTFExp.setEnabled(!readOnly);
		}

		/**
		 * Out-of-range values are blanked rather than clamped. For example, a size of 32 is below
		 * 64 and a days value of 400 is above 365, so both fields show empty and isValidate will
		 * later ask for them. Enablement is applied last, from the loaded enable flag.
		 */
		public void setData(boolean isEnabled, boolean isUpload,
				long maxLogSize, int maxLogDays)
		{
			jCbxLog.setSelected(isEnabled);
			jCbxSend.setSelected(isUpload);
			jTFMaxSize.setText((maxLogSize < MIN_LOG_SIZE || maxLogSize > MAX_LOG_SIZE) ? "" : maxLogSize + ""); // $NON-NLS-1$
			jTFExp.setText((maxLogDays < MIN_LOG_DAYS || maxLogDays > MAX_LOG_DAYS) ? "" : maxLogDays + ""); // $NON-NLS-1$
			enableComponents(isEnabled);
		}

		public boolean isLogEnabled()
		{
			return jCbxLog.isSelected();
		}

		public boolean isUpload()
		{
			return jCbxSend.isSelected();
		}

		/**
		 * Returns -1 for a blank field, which callers receive in place of a size.
		 */
		public long getMaxLogSize()
		{
			long maxSize = -1;
			String size = jTFMaxSize.getText();
			if (size != null && size.trim().length() != 0)
			{
				maxSize = Long.parseLong(size.trim());
			}

			return maxSize;
		}

		/**
		 * Returns -1 for a blank field, the same way getMaxLogSize does.
		 */
		public int getMaxLogDays()
		{
			int maxDays = -1;
			String days = jTFExp.getText();
			if (days != null && days.trim().length() != 0)
			{
				maxDays = Integer.parseInt(days.trim());
			}

			return maxDays;
		}

		/**
		 * Runs only when logging is enabled. The checks go in order: size present, size in range,
		 * days present, days in range. Each later check runs only while isValid is still true, so
		 * one dialog appears at most. For example, size "32" fails the range check and the days
		 * field is never read.
		 */
		public boolean isValidate(String logType)
		{
			boolean isValid = true;
			if (isLogEnabled())
			{
				String size = jTFMaxSize.getText();
				if (size == null || size.trim().length() == 0)
				{
					JOptionPane
							.showMessageDialog(
									this,
									MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.server.dlg.serverdialog",
													"EnforcerLoggingPanel.msg.theMaximumLogFileSizeMustBeSet"),
									MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.server.dlg.serverdialog",
													"EnforcerLoggingPanel.msg.error"),
									JOptionPane.ERROR_MESSAGE);
					isValid = false;
				}
				// Guards the parse, so a blank size never reaches Integer.parseInt.
				if (isValid)
				{
					int maxSize = Integer.parseInt(size.trim());
					if (maxSize < MIN_LOG_SIZE || maxSize > MAX_LOG_SIZE)
					{
						Object[] messageArguments = { logType, MIN_LOG_SIZE,
								2 };

						String pattern = MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"EnforcerLoggingPanel.msg.theMaximumLogFileSizeInShouldBe");
						String message = MessageFormat.format(pattern,
								messageArguments);
						JOptionPane
								.showMessageDialog(
										this,
										message,
										MessageResources
												.getInstance()
												.getString(
														"com.ralrora.scm.console.ui.server.dlg.serverdialog",
														"EnforcerLoggingPanel.msg.error"),
										JOptionPane.ERROR_MESSAGE);
						isValid = false;
					}
				}
				if (isValid)
				{
					String days = jTFExp.getText();
					if (days == null || days.trim().length() == 0)
					{
						JOptionPane
								.showMessageDialog(
										this,
										MessageResources
												.getInstance()
												.getString(
														"com.ralrora.scm.console.ui.server.dlg.serverdialog",
														"EnforcerLoggingPanel.msg.theExpirationDaysMustBeSet"),
										MessageResources
												.getInstance()
												.getString(
														"com.ralrora.scm.console.ui.server.dlg.serverdialog",
														"EnforcerLoggingPanel.msg.error"),
										JOptionPane.ERROR_MESSAGE);
						isValid = false;
					}
					if (isValid)
					{
						int maxDays = Integer.parseInt(days.trim());
						if (maxDays < MIN_LOG_DAYS || maxDays > MAX_LOG_DAYS)
						{
							// Fills the days message with the 1 to 365 limits.
							Object[] messageArguments = { MIN_LOG_DAYS,
									MAX_LOG_DAYS };

							String pattern = MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.server.dlg.serverdialog",
											"EnforcerLoggingPanel.msg.theExpirationDaysMustBeBetween");
							String message = MessageFormat.format(pattern,
									messageArguments);
							JOptionPane
									.showMessageDialog(
											this,
											message,
											MessageResources
													.getInstance()
													.getString(
															"com.ralrora.scm.console.ui.server.dlg.serverdialog",
															"EnforcerLoggingPanel.msg.error"),
											JOptionPane.ERROR_MESSAGE);
							isValid = false;
						}
					}
				}
			}
			return isValid;
		}
	}

	/**
	 * Adds a traffic filter combo in grid row 3 below the inherited rows. The selected index is
	 * the upload filter value.
	 */
	private class TrafficLogPanel extends LogPanel
	{

		private static final long	serialVersionUID	= 1L;

		private JComboBox<Object>	jCmbTrafficFilter	= new JComboBox<>(
																trafficLogItems);

		/**
		 * Uses LogPanel's empty constructor and then calls the overridden initialize, which lays
		 * out the inherited rows before adding its own.
		 */
		public TrafficLogPanel(String title, boolean readOnly)
		{
			super();
			setBorder(javax.swing.BorderFactory.createTitledBorder(title));
			super.readOnly = readOnly;
			initialize();
		}

		protected void initialize()
		{
			// Builds rows 0 to 2 with the upload radio visible before row 3 is appended.
			super.initialize();
			add(new JLabel(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"EnforcerLoggingPanel.label.trafficLogFilter")),
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 5, 5, 0), 0, 0));

			add(jCmbTrafficFilter, new GridBagConstraints(1, 3, 1, 1, 1.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0,
					0));
		}

		/**
		 * Checks the outer panel's readOnly, which holds the same value as this panel's own field
		 * because the outer constructor passes its own flag in.
		 */
		protected void enableComponents(boolean isEnabled)
		{
			if (!EnforcerLoggingPanel.this.readOnly)
			{
				super.enableComponents(isEnabled);
				jCmbTrafficFilter.setEnabled(isEnabled);
			}
		}

		/**
		 * LogPanel's version is private, so this one hides it rather than overriding it; it runs
		 * only from this class's setData.
		 */
		private void setReadOnlyStatus()
		{
			super.setReadOnlyStatus();
			jCmbTrafficFilter.setEnabled(!super.readOnly);
		}

		/**
		 * Runs the inherited four-argument setData first, then selects the filter by index, then
		 * applies read-only state last so it is set after the enablement that setData applied.
		 */
		public void setData(boolean isEnabled, boolean isUpload,
				long maxLogSize, int maxLogDays, int uploadFilter)
		{
			setData(isEnabled, isUpload, maxLogSize, maxLogDays);
			jCmbTrafficFilter.setSelectedIndex(uploadFilter);
			setReadOnlyStatus();
		}

		/**
		 * Returns the combo position, which matches the order of trafficLogItems.
		 */
		public int getUploadFilter()
		{
			return jCmbTrafficFilter.getSelectedIndex();
		}
	}

	/**
	 * Inherits from LogPanel but overrides initialize without calling super, so none of the
	 * inherited radios or size and days fields are ever added. It has its own enable checkbox plus
	 * server, level and timing fields.
	 */
	private class SysLogPanel extends LogPanel
	{

		/**
		 * Kept separate from the inherited jCbxLog; isLogEnabled and isValidate read this
		 * checkbox.
		 */
		private JCheckBox	jCheckBoxEnable							= new JCheckBox(
																			MessageResources
																					.getInstance()
																					.getString(
																							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																							"EnforcerLoggingPanel.ckbox.enableLogging"));

		private JLabel		lbSysLogServer							= new JLabel(
																			MessageResources
																					.getInstance()
																					.getString(
																							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																							"EnforcerLoggingPanel.label.SysLogServer"));

		private JLabel		lbLevel									= new JLabel(
																			MessageResources
																					.getInstance()
																					.getString(
																							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																							"EnforcerLoggingPanel.label.SysLogLevel"));

		private JLabel		lbAuthenticationFailureThreshold		= new JLabel(
																			MessageResources
																					.getInstance()
																					.getString(
																							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																							"EnforcerLoggingPanel.label.SysLogAuthenticationFailureThreshold"));

		private JLabel		lbTimesInPast							= new JLabel(
																			MessageResources
																					.getInstance()
																					.getString(
																							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																							"EnforcerLoggingPanel.label.SysLogTimesInPast"));

		private JLabel		lbAliveMessageInterval					= new JLabel(
																			MessageResources
																					.getInstance()
																					.getString(
																							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																							"EnforcerLoggingPanel.label.SysLogAliveMessageInterval"));

		private JLabel		lbSeconds								= new JLabel(
																			MessageResources
																					.getInstance()
																					.getString(
																							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																							"EnforcerLoggingPanel.label.SysLogSeconds"));

		private JLabel		lbSeconds2								= new JLabel(
																			MessageResources
																					.getInstance()
																					.getString(
																							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																							"EnforcerLoggingPanel.label.SysLogSeconds"));

		private JTextField	jTFSysLogServer							= new JTextField(
																			new RestrictedPlainDocument(
																					256),
																			"",
																			30);

		/**
		 * The three numeric fields start at "0".
		 */
		private JTextField	jTFThreshold							= new JTextField(
																			new NumberPlainDocument(),
																			"0", 10);

		private JTextField	jTFTimeInPast							= new JTextField(
																			new NumberPlainDocument(),
																			"0", 10);

		private JTextField	jTFInterval								= new JTextField(
																			new NumberPlainDocument(),
																			"0", 10);

		/**
		 * Item order fixes the level mapping: index 0 corresponds to level 5 and index 1 to level
		 * 6, in both setData and getLogLevel.
		 */
		private final String[]	SYS_LOG_LEVEL						= {
																			MessageResources
																					.getInstance()
																					.getString(
																							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																							"EnforcerLoggingPanel.combo.SysLogLevel.Notice"),
																			MessageResources
																					.getInstance()
																					.getString(
																							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
																							"EnforcerLoggingPanel.combo.SysLogLevel.Information") };
		private JComboBox<String>	jCmbSysLogLevel						= new JComboBox<>(
																			SYS_LOG_LEVEL);

		/**
		 * Sets border and readOnly itself because it uses LogPanel's empty constructor, then
		 * builds its own layout and applies read-only state.
		 */
		public SysLogPanel(String title, boolean readOnly)
		{
			super();
			setBorder(javax.swing.BorderFactory.createTitledBorder(title));
			super.readOnly = readOnly;
			initialize();
			setReadOnlyStatus();
		}

		protected void initialize()
		{
			// Checking or unchecking the box enables or disables every field except the box
			// itself.
			jCheckBoxEnable.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					boolean selected = jCheckBoxEnable.isSelected();
					enableComponent(selected);
				}
			});
			jTFThreshold.setHorizontalAlignment(JTextField.RIGHT);

			jTFTimeInPast.setHorizontalAlignment(JTextField.RIGHT);
			jTFInterval.setHorizontalAlignment(JTextField.RIGHT);

			// The threshold tooltip reads 0 to 65535; the time-in-past and alive fields share one
			// tooltip built for 0 to 1440.
			Object[] messageArguments = { "0", MAX_INT_VALUE };
			String pattern = MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"EnforcerLoggingPanel.msg.range");
			String tip = MessageFormat.format(pattern, messageArguments);
			jTFThreshold.setToolTipText(tip);
			Object[] messageArguments2 = { "0", MAX_MINUTE_ONE_DAY };
			tip = MessageFormat.format(pattern, messageArguments2);
			jTFTimeInPast.setToolTipText(tip);
			jTFInterval.setToolTipText(tip);

			// Inner panels keep each field next to its unit labels. Row 3 holds the threshold, the
			// times-in-past label, the time field and a seconds label; row 4 holds the alive
			// interval and its seconds label.
			JPanel panel = new JPanel();
			panel.add(jTFThreshold);
			panel.add(lbTimesInPast);
			panel.add(jTFTimeInPast);
			panel.add(lbSeconds);

			JPanel panel2 = new JPanel();
			panel2.add(jTFInterval);
			panel2.add(lbSeconds2);

			// Negative left insets of -40 and -45 pull column 1 back toward the labels.
			setLayout(new GridBagLayout());
			add(jCheckBoxEnable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			// An empty label fills row 0, column 1 so the grid keeps the same column shape.
			add(new JLabel(""), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, -40, 0, 0), 0, 0));
			add(lbSysLogServer, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			add(jTFSysLogServer, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, -40, 0, 0),
					0, 0));
			add(lbLevel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			add(jCmbSysLogLevel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, -40, 0, 0), 0,
					0));
			add(lbAuthenticationFailureThreshold, new GridBagConstraints(0, 3,
					1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			add(panel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, -45, 0, 0), 0, 0));
			add(lbAliveMessageInterval, new GridBagConstraints(0, 4, 1, 1, 1.0,
					0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			add(panel2, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, -45, 0, 0), 0, 0));
		}

		/**
		 * Leaves jCheckBoxEnable untouched so the user can always switch logging back on.
		 */
		private void enableComponent(boolean flag)
		{
			jTFSysLogServer.setEnabled(flag);
			jCmbSysLogLevel.setEnabled(flag);
			jTFThreshold.setEnabled(flag);
			jTFTimeInPast.setEnabled(flag);
			jTFInterval.setEnabled(flag);
		}

		/**
		 * Covers every control, including the checkbox, and takes its state from the outer panel's
		 * readOnly.
		 */
		private void setReadOnlyStatus()
		{
			jCheckBoxEnable.setEnabled(!EnforcerLoggingPanel.this.readOnly);
			jCmbSysLogLevel.setEnabled(!EnforcerLoggingPanel.this.readOnly);
			jTFSysLogServer.setEnabled(!EnforcerLoggingPanel.this.readOnly);
			jTFThreshold.setEnabled(!EnforcerLoggingPanel.this.readOnly);
			jTFTimeInPast.setEnabled(!EnforcerLoggingPanel.this.readOnly);
			jTFInterval.setEnabled(!EnforcerLoggingPanel.this.readOnly);
		}

		/**
		 * A level of 5 selects index 0, and any other level selects index 1. setReadOnlyStatus
		 * runs before enableComponent, so when editable every field is first enabled and then
		 * narrowed to the checkbox state; swapping the two calls would leave fields enabled while
		 * logging is off.
		 */
		public void setData(EnforcerSyslogObject sysLogObject)
		{
			jCheckBoxEnable.setSelected(sysLogObject.isEnabled());
			jTFSysLogServer.setText(sysLogObject.getSyslogServer());
			if (sysLogObject.getLevel().intValue() == 5)
			{
				jCmbSysLogLevel.setSelectedIndex(0);
			}
			else
			{
				jCmbSysLogLevel.setSelectedIndex(1);
			}
			jTFThreshold.setText(String.valueOf(sysLogObject
					.getOptFailureThreshhold()));
			jTFTimeInPast.setText(String.valueOf(sysLogObject
					.getOptFailureInteval()));
			jTFInterval.setText(String.valueOf(sysLogObject
					.getOptAliveInterval()));
			setReadOnlyStatus();
			if (!EnforcerLoggingPanel.this.readOnly)
			{
				boolean selected = jCheckBoxEnable.isSelected();
				enableComponent(selected);
			}
		}

		/**
		 * Runs only when the checkbox is selected. The server must be non-blank, the threshold at
		 * most 65535, and both time fields at most 1440. The first failure shows a dialog, moves
		 * focus to that field and returns false.
		 */
		public boolean isValidate()
		{
			boolean result = true;
			if (jCheckBoxEnable.isSelected())
			{
				if (jTFSysLogServer.getText() == null
						|| jTFSysLogServer.getText().trim().length() == 0)
				{
					JOptionPane
							.showMessageDialog(
									this,
									MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.server.dlg.serverdialog",
													"EnforcerLoggingPanel.msg.theSysLogServerMustBeSet"),
									MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.server.dlg.serverdialog",
													"EnforcerLoggingPanel.msg.error"),
									JOptionPane.ERROR_MESSAGE);
					jTFSysLogServer.requestFocus();
					return false;
				}

				if (!checkInput(jTFThreshold,
						"EnforcerLoggingPanel.msg.InvalidSysLogAuthenticationFailureThreshold", MAX_INT_VALUE)) // $NON-NLS-1$
					return false;
				if (!checkInput(jTFTimeInPast,
						"EnforcerLoggingPanel.msg.InvalidSysLogTimesInPast", MAX_MINUTE_ONE_DAY)) // $NON-NLS-1$
					return false;
				if (!checkInput(jTFInterval,
						"EnforcerLoggingPanel.msg.InvalidSysLogAliveMessageInterval", MAX_MINUTE_ONE_DAY)) // $NON-NLS-1$
					return false;
			}

			return result;
		}

		/**
		 * Fails on a blank value or a parsed value above maxValue. It shows the dialog for
		 * keyString and focuses the field. With maxValue 1440, "1500" fails and "1440" passes.
		 */
		private boolean checkInput(JTextField jTextField, String keyString,
				int maxValue)
		{
			boolean result = true;
			String value = jTextField.getText();
			boolean flag = false;
			if (value == null || value.trim().length() == 0)
			{
				flag = true;
			}
			try
			{
				if (flag || Integer.parseInt(value) > maxValue)
				{
					JOptionPane
							.showMessageDialog(
									this,
									MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.server.dlg.serverdialog",
													keyString), MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.server.dlg.serverdialog",
													"EnforcerLoggingPanel.msg.error"), //$NON-NLS-1$ //$NON-NLS-2$
									JOptionPane.ERROR_MESSAGE);
					jTextField.requestFocus();
					result = false;
				}
			}
			catch (NumberFormatException e)
			{
			}
			return result;
		}

		public boolean isLogEnabled()
		{
			return jCheckBoxEnable.isSelected();
		}

		public String getSysLogServer()
		{
			return jTFSysLogServer.getText();
		}

		/**
		 * Reverses setData's mapping: index 0 returns 5, and any other index returns 6.
		 */
		public int getLogLevel()
		{
			if (jCmbSysLogLevel.getSelectedIndex() == 0)
			{
				return 5;
			}
			else
			{
				return 6;
			}
		}

		/**
		 * Blank or unparsable text gives 0.
		 */
		public Integer getFailureThreshold()
		{
			String value = jTFThreshold.getText();
			return parseInt(value, 0);
		}

		public Integer getFailureInterval()
		{
			String value = jTFTimeInPast.getText();
			return parseInt(value, 0);
		}

		/**
		 * Blank or unparsable text gives 1800, the value of 30 * 60.
		 */
		public Integer getAliveInterval()
		{
			String value = jTFInterval.getText();
			return parseInt(value, 30 * 60);
		}

		/** Parses the value, returning the default when it is empty or not a number. */
		private Integer parseInt(String value, int defaultValue)
		{
			if (null != value && value.trim().length() > 0)//empty string-->default value, only digits-->actual value
			{
				try
				{
					// The untrimmed text is parsed, so a value with surrounding spaces such as "
					// 12" fails the parse and falls to the default.
					return Integer.parseInt(value);
				}
				catch (Exception e)
				{

				}
			}
			return defaultValue;
		}
	}
}
