/*
 * Builds a Swing panel of paired text fields, one record-count limit and one expiry-in-days value
 * per log type, grouped into server, agent and enforcer sections. It moves those values between
 * the fields and the LogSettingEntity list in the site's LogStorage. The constructor reads the
 * licence flags once, picks which log types the panel handles, and lays out only the rows those
 * flags allow. setModel must be called before updateModel or isValidate, because both look up
 * entries through the model. A lookup for a missing log type creates and stores a default entry,
 * so loading, checking and saving all work on the same entity objects.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.LogSettingEntity;
import com.ralrora.scm.common.configobject.schema.LogStorage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SiteLogSettingsPanel extends JPanel implements ContentSensitiveHelpPage
{
	/**
	 * Passed to NumberPlainDocument for every record-count field; its nine digits match the
	 * nine-column width those fields are given.
	 */
	private static final int		MAX_LOG_SIZE				= 999999999;

    /**
     * Log types this panel loads, checks and saves, in this order. initialize sets it to one of
     * the four arrays below, so it is never null after construction, and setModel, updateModel and
     * isValidate all walk it by index.
     */
    private Integer[]                   LOG_TYPES;

	/**
	 * Used when both the firewall and the OS protection flags are set: all thirteen types.
	 */
	private Integer[]	LOG_TYPES_ALL =
	{
			LogSettingEntity.LT_SCM_SYSTEM_LOG,
			LogSettingEntity.LT_SCM_ADMIN_LOG,
			LogSettingEntity.LT_SCM_POLICY_LOG,
			LogSettingEntity.LT_SCM_AGENT_ACT_LOG,
			LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG,
			LogSettingEntity.LT_AGT_SYSTEM_LOG,
			LogSettingEntity.LT_AGT_BEHAVIOR_LOG,
			LogSettingEntity.LT_AGT_SECURITY_LOG,
			LogSettingEntity.LT_AGT_TRAFFIC_LOG,
			LogSettingEntity.LT_AGT_PACKET_LOG,
			LogSettingEntity.LT_ENF_SYSTEM_LOG,
			LogSettingEntity.LT_ENF_CLIENT_ACT_LOG,
			LogSettingEntity.LT_ENF_TRAFFIC_LOG,
	};

	/**
	 * Used when only OS protection is licensed: drops the agent traffic and packet types, whose
	 * rows are shown only under the firewall flag.
	 */
	private Integer[]	LOG_TYPES_NO_FIREWALL =
	{
			LogSettingEntity.LT_SCM_SYSTEM_LOG,
			LogSettingEntity.LT_SCM_ADMIN_LOG,
			LogSettingEntity.LT_SCM_POLICY_LOG,
			LogSettingEntity.LT_SCM_AGENT_ACT_LOG,
			LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG,
			LogSettingEntity.LT_AGT_SYSTEM_LOG,
			LogSettingEntity.LT_AGT_BEHAVIOR_LOG,
			LogSettingEntity.LT_AGT_SECURITY_LOG,
			LogSettingEntity.LT_ENF_SYSTEM_LOG,
			LogSettingEntity.LT_ENF_CLIENT_ACT_LOG,
			LogSettingEntity.LT_ENF_TRAFFIC_LOG,
	};

	/**
	 * Used when only firewall is licensed: drops the agent behavior type, whose row is shown only
	 * under the OS protection flag.
	 */
	private Integer[]	LOG_TYPES_NO_OSPROTECTION =
	{
			LogSettingEntity.LT_SCM_SYSTEM_LOG,
			LogSettingEntity.LT_SCM_ADMIN_LOG,
			LogSettingEntity.LT_SCM_POLICY_LOG,
			LogSettingEntity.LT_SCM_AGENT_ACT_LOG,
			LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG,
			LogSettingEntity.LT_AGT_SYSTEM_LOG,
			LogSettingEntity.LT_AGT_SECURITY_LOG,
			LogSettingEntity.LT_AGT_TRAFFIC_LOG,
			LogSettingEntity.LT_AGT_PACKET_LOG,
			LogSettingEntity.LT_ENF_SYSTEM_LOG,
			LogSettingEntity.LT_ENF_CLIENT_ACT_LOG,
			LogSettingEntity.LT_ENF_TRAFFIC_LOG,
	};

	/**
	 * Used when neither flag is set: drops the agent behavior, traffic and packet types. The
	 * enforcer types stay in every array, although the enforcer rows are shown only under the host
	 * integrity flag.
	 */
	private Integer[]	LOG_TYPES_NO_FIREWALL_AND_OSPROTECTION =
	{
			LogSettingEntity.LT_SCM_SYSTEM_LOG,
			LogSettingEntity.LT_SCM_ADMIN_LOG,
			LogSettingEntity.LT_SCM_POLICY_LOG,
			LogSettingEntity.LT_SCM_AGENT_ACT_LOG,
			LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG,
			LogSettingEntity.LT_AGT_SYSTEM_LOG,
			LogSettingEntity.LT_AGT_SECURITY_LOG,
			LogSettingEntity.LT_ENF_SYSTEM_LOG,
			LogSettingEntity.LT_ENF_CLIENT_ACT_LOG,
			LogSettingEntity.LT_ENF_TRAFFIC_LOG,
	};

	/**
	 * Record-count fields, one per log type. Each is paired with an expiry field below by the
	 * three if-else chains; for example, jTFServerAdmin goes with jTFSAExpire for
	 * LT_SCM_ADMIN_LOG.
	 */
	private JTextField				jTFServerAdmin				= new JTextField(new NumberPlainDocument(MAX_LOG_SIZE, true), null, 9);
	private JTextField				jTFServerClient				= new JTextField(new NumberPlainDocument(MAX_LOG_SIZE, true), null, 9);
	private JTextField				jTFServerEnforcer			= new JTextField(new NumberPlainDocument(MAX_LOG_SIZE, true), null, 0);
	private JTextField				jTFServerPolicy				= new JTextField(new NumberPlainDocument(MAX_LOG_SIZE, true), null, 9);
	private JTextField				jTFServerSystem				= new JTextField(new NumberPlainDocument(MAX_LOG_SIZE, true), null, 9);

	private JTextField				jTFAgentPacket				= new JTextField(new NumberPlainDocument(MAX_LOG_SIZE, true), null, 9);
	private JTextField				jTFAgentSecurity			= new JTextField(new NumberPlainDocument(MAX_LOG_SIZE, true), null, 9);
	private JTextField				jTFAgentSystem				= new JTextField(new NumberPlainDocument(MAX_LOG_SIZE, true), null, 9);
	private JTextField				jTFAgentTraffic				= new JTextField(new NumberPlainDocument(MAX_LOG_SIZE, true), null, 9);
	private JTextField				jTFAgentBehavior			= new JTextField(new NumberPlainDocument(MAX_LOG_SIZE, true), null, 9);

	private JTextField				jTFEnforcerClient			= new JTextField(new NumberPlainDocument(MAX_LOG_SIZE, true), null, 9);
	private JTextField				jTFEnforcerSystem			= new JTextField(new NumberPlainDocument(MAX_LOG_SIZE, true), null, 9);
	private JTextField				jTFEnforcerTraffic			= new JTextField(new NumberPlainDocument(MAX_LOG_SIZE, true), null, 9);

	/**
	 * Expiry fields in days, each given 9999 and a four-column width. The pairing comes from the
	 * if-else chains, not the letters in the names: jTFACExpire goes with LT_AGT_SECURITY_LOG and
	 * jTFASExpire with LT_AGT_SYSTEM_LOG.
	 */
	private JTextField				jTFSAExpire					= new JTextField(new NumberPlainDocument(9999, true), null, 4);
	private JTextField				jTFSCExpire					= new JTextField(new NumberPlainDocument(9999, true), null, 4);
	private JTextField				jTFSEExpire					= new JTextField(new NumberPlainDocument(9999, true), null, 4);
	private JTextField				jTFSPExpire					= new JTextField(new NumberPlainDocument(9999, true), null, 4);
	private JTextField				jTFSSExpire					= new JTextField(new NumberPlainDocument(9999, true), null, 4);

	private JTextField				jTFAPExpire					= new JTextField(new NumberPlainDocument(9999, true), null, 4);
	private JTextField				jTFACExpire					= new JTextField(new NumberPlainDocument(9999, true), null, 4);
	private JTextField				jTFASExpire					= new JTextField(new NumberPlainDocument(9999, true), null, 4);
	private JTextField				jTFATExpire					= new JTextField(new NumberPlainDocument(9999, true), null, 4);
	private JTextField				jTFABExpire					= new JTextField(new NumberPlainDocument(9999, true), null, 4);

	private JTextField				jTFECExpire					= new JTextField(new NumberPlainDocument(9999, true), null, 4);
	private JTextField				jTFETExpire					= new JTextField(new NumberPlainDocument(9999, true), null, 4);
	private JTextField				jTFESExpire					= new JTextField(new NumberPlainDocument(9999, true), null, 4);

	/**
	 * Site whose LogStorage supplies the entries. It is null until setModel, and
	 * getLogSettingEntity dereferences it without a check.
	 */
	private SiteObject				model;

	/**
	 * Licence flags copied once in initialize and not refreshed later. The first two choose
	 * LOG_TYPES; all three decide which rows the section panels add.
	 */
	private boolean					isFirewallPolicy;
	private boolean					isOSProtectionPolicy;
	private boolean					isHostIntegrityPolicy;

	public SiteLogSettingsPanel()
	{
		// Fixes LOG_TYPES and builds the layout here, so every field exists before any model is
		// attached.
		initialize();
	}

	/**
	 * Attaches the site and copies each handled type's limits into its two fields. Types missing
	 * from the storage are created with defaults by getLogSettingEntity, so afterwards the storage
	 * holds an entry for every element of LOG_TYPES.
	 */
	public void setModel(SiteObject model)
	{
		this.model = model;

		for (int i = 0; i < LOG_TYPES.length; i++)
			setFieldValuesForLogTypeWithIndex(i);
	}

	/**
	 * Writes the text of every paired field back into the matching entity in place. It does not
	 * validate: text that does not parse becomes null in the entity, so isValidate is the step
	 * that rejects such input.
	 */
	public void updateModel()
	{
		for (int i = 0; i < LOG_TYPES.length; i++)
			readFieldValuesForLogTypeWithIndex(i);
	}

	/**
	 * Checks the fields of each handled type in LOG_TYPES order, shows the first failure in an
	 * error dialog over Manager.frame, and returns false. Expiry days are checked before the
	 * record count, so when both are bad only the days message appears. Example: an empty days
	 * field parses to null and fails; "0" passes, since only values below zero are rejected; "-1"
	 * fails.
	 */
	public boolean isValidate()
	{
		boolean valid = true;

		Integer maxLogSize = null;
		Integer maxLogDays = null;

		for (int i = 0; i < LOG_TYPES.length; i++)
		{
			LogSettingEntity logSettingEntity = getLogSettingEntity(LOG_TYPES[i]);

			// skip this one instead of NullPointException
			if (logSettingEntity == null)
				continue;

            // Reset for each type, so a type that matches no branch fails both checks instead of
            // reusing the previous type's values.
            maxLogSize = null;
            maxLogDays = null;

			Integer logType = logSettingEntity.getLogType();
			// Each branch pairs a log type with its size and expiry fields. The same pairing is
			// repeated in readFieldValuesForLogTypeWithIndex and
			// setFieldValuesForLogTypeWithIndex, so adding a log type means extending all three
			// chains, the type arrays and a panel row.
			if (LogSettingEntity.LT_SCM_SYSTEM_LOG.equals(logType))
			{
				maxLogSize = convertStringToInteger(jTFServerSystem.getText().trim());
				maxLogDays = convertStringToInteger(jTFSSExpire.getText().trim());
			} else if (LogSettingEntity.LT_SCM_ADMIN_LOG.equals(logType))
			{
				maxLogSize = convertStringToInteger(jTFServerAdmin.getText().trim());
				maxLogDays = convertStringToInteger(jTFSAExpire.getText().trim());
			} else if (LogSettingEntity.LT_SCM_POLICY_LOG.equals(logType))
			{
				maxLogSize = convertStringToInteger(jTFServerPolicy.getText().trim());
				maxLogDays = convertStringToInteger(jTFSPExpire.getText().trim());
			} else if (LogSettingEntity.LT_SCM_AGENT_ACT_LOG.equals(logType))
			{
				maxLogSize = convertStringToInteger(jTFServerClient.getText().trim());
				maxLogDays = convertStringToInteger(jTFSCExpire.getText().trim());
			} else if (LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG.equals(logType))
			{
				maxLogSize = convertStringToInteger(jTFServerEnforcer.getText().trim());
				maxLogDays = convertStringToInteger(jTFSEExpire.getText().trim());
			} else if (LogSettingEntity.LT_AGT_SYSTEM_LOG.equals(logType))
			{
				maxLogSize = convertStringToInteger(jTFAgentSystem.getText().trim());
				maxLogDays = convertStringToInteger(jTFASExpire.getText().trim());
			} else if (LogSettingEntity.LT_AGT_BEHAVIOR_LOG.equals(logType))
			{
				maxLogSize = convertStringToInteger(jTFAgentBehavior.getText().trim());
				maxLogDays = convertStringToInteger(jTFABExpire.getText().trim());
			} else if (LogSettingEntity.LT_AGT_SECURITY_LOG.equals(logType))
			{
				maxLogSize = convertStringToInteger(jTFAgentSecurity.getText().trim());
				maxLogDays = convertStringToInteger(jTFACExpire.getText().trim());
			} else if (LogSettingEntity.LT_AGT_TRAFFIC_LOG.equals(logType))
			{
				maxLogSize = convertStringToInteger(jTFAgentTraffic.getText().trim());
				maxLogDays = convertStringToInteger(jTFATExpire.getText().trim());
			} else if (LogSettingEntity.LT_AGT_PACKET_LOG.equals(logType))
			{
				maxLogSize = convertStringToInteger(jTFAgentPacket.getText().trim());
				maxLogDays = convertStringToInteger(jTFAPExpire.getText().trim());
			} else if (LogSettingEntity.LT_ENF_SYSTEM_LOG.equals(logType))
			{
				maxLogSize = convertStringToInteger(jTFEnforcerSystem.getText().trim());
				maxLogDays = convertStringToInteger(jTFESExpire.getText().trim());
			} else if (LogSettingEntity.LT_ENF_CLIENT_ACT_LOG.equals(logType))
			{
				maxLogSize = convertStringToInteger(jTFEnforcerClient.getText().trim());
				maxLogDays = convertStringToInteger(jTFECExpire.getText().trim());
			} else if (LogSettingEntity.LT_ENF_TRAFFIC_LOG.equals(logType))
			{
				maxLogSize = convertStringToInteger(jTFEnforcerTraffic.getText().trim());
				maxLogDays = convertStringToInteger(jTFETExpire.getText().trim());
			}

			// Null here covers empty or unparsable text, as mapped by convertStringToInteger.
			if (maxLogDays == null || maxLogDays.intValue() < 0)
			{
				JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
						, "SiteLogSettingsPanel.error.InvalidExpireDays") //$NON-NLS-1$
						, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
								, "SiteGeneralPanel.title.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}

			// Same rule for the record count: zero passes, null or negative fails.
			if (maxLogSize == null || maxLogSize.intValue() < 0)
			{
				JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
						, "SiteLogSettingsPanel.error.InvalidThreshold") //$NON-NLS-1$
						, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
								, "SiteGeneralPanel.title.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}

		}

		return valid;
	}

	/**
	 * Fixed help token for the ContentSensitiveHelpPage interface; it is the same whichever rows
	 * are shown.
	 */
	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_servers_dialog_site_properties_log";
	}

	/**
	 * Reads the licence flags, chooses LOG_TYPES and builds the layout. The flags must be read
	 * before the section builders run, because those builders consult them to decide which rows to
	 * add.
	 */
	private void initialize()
	{
		LicenseObject licenseObject = LicenseObject.getInstance();
		this.isFirewallPolicy = licenseObject.isFirewallPolicy();
		this.isOSProtectionPolicy = licenseObject.isOSPretectionPolicy();
		this.isHostIntegrityPolicy = licenseObject.isHostIntegrityPolicy();

		// Example: with firewall off and OS protection on, LOG_TYPES_NO_FIREWALL is selected, and
		// getAgentLogPanel skips the traffic and packet rows to match.
		if (isFirewallPolicy && isOSProtectionPolicy)
			LOG_TYPES = LOG_TYPES_ALL;
		else if (!isFirewallPolicy && isOSProtectionPolicy)
			LOG_TYPES = LOG_TYPES_NO_FIREWALL;
		else if (isFirewallPolicy && !isOSProtectionPolicy)
			LOG_TYPES = LOG_TYPES_NO_OSPROTECTION;
		else
			LOG_TYPES = LOG_TYPES_NO_FIREWALL_AND_OSPROTECTION;

		setAlignment();

		// VerticalFlowLayout stacks the intro label and the three section panels in the order they
		// are added below.
		setLayout(new VerticalFlowLayout());

		add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.SpecifyLogSize") //$NON-NLS-1$
		));

		add(getServerLogPanel());
		add(getAgentLogPanel());
		// Added even when the host integrity flag is off; getEnforcerLogPanel then returns a bare
		// panel with no border and no rows.
		add(getEnforcerLogPanel());
	}

	/**
	 * Reverse of setFieldValuesForLogTypeWithIndex: parses the two fields paired with LOG_TYPES[i]
	 * into the entity's optional size and days values. Text that does not parse overwrites the
	 * stored value with null.
	 */
	private void readFieldValuesForLogTypeWithIndex(int i)
	{
		LogSettingEntity logSettingEntity = getLogSettingEntity(LOG_TYPES[i]);
		if (logSettingEntity == null)
			return;

		Integer logType = logSettingEntity.getLogType();
		if (LogSettingEntity.LT_SCM_SYSTEM_LOG.equals(logType))
		{
			logSettingEntity.setOptMaxLogSize(convertStringToInteger(jTFServerSystem.getText().trim()));
			logSettingEntity.setOptMaxLogDays(convertStringToInteger(jTFSSExpire.getText().trim()));
		} else if (LogSettingEntity.LT_SCM_ADMIN_LOG.equals(logType))
		{
			logSettingEntity.setOptMaxLogSize(convertStringToInteger(jTFServerAdmin.getText().trim()));
			logSettingEntity.setOptMaxLogDays(convertStringToInteger(jTFSAExpire.getText().trim()));
		} else if (LogSettingEntity.LT_SCM_POLICY_LOG.equals(logType))
		{
			logSettingEntity.setOptMaxLogSize(convertStringToInteger(jTFServerPolicy.getText().trim()));
			logSettingEntity.setOptMaxLogDays(convertStringToInteger(jTFSPExpire.getText().trim()));
		} else if (LogSettingEntity.LT_SCM_AGENT_ACT_LOG.equals(logType))
		{
			logSettingEntity.setOptMaxLogSize(convertStringToInteger(jTFServerClient.getText().trim()));
			logSettingEntity.setOptMaxLogDays(convertStringToInteger(jTFSCExpire.getText().trim()));
		} else if (LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG.equals(logType))
		{
			logSettingEntity.setOptMaxLogSize(convertStringToInteger(jTFServerEnforcer.getText().trim()));
			logSettingEntity.setOptMaxLogDays(convertStringToInteger(jTFSEExpire.getText().trim()));
		} else if (LogSettingEntity.LT_AGT_SYSTEM_LOG.equals(logType))
		{
			logSettingEntity.setOptMaxLogSize(convertStringToInteger(jTFAgentSystem.getText().trim()));
			logSettingEntity.setOptMaxLogDays(convertStringToInteger(jTFASExpire.getText().trim()));
		} else if (LogSettingEntity.LT_AGT_BEHAVIOR_LOG.equals(logType))
		{
			logSettingEntity.setOptMaxLogSize(convertStringToInteger(jTFAgentBehavior.getText().trim()));
			logSettingEntity.setOptMaxLogDays(convertStringToInteger(jTFABExpire.getText().trim()));
		} else if (LogSettingEntity.LT_AGT_SECURITY_LOG.equals(logType))
		{
			logSettingEntity.setOptMaxLogSize(convertStringToInteger(jTFAgentSecurity.getText().trim()));
			logSettingEntity.setOptMaxLogDays(convertStringToInteger(jTFACExpire.getText().trim()));
		} else if (LogSettingEntity.LT_AGT_TRAFFIC_LOG.equals(logType))
		{
			logSettingEntity.setOptMaxLogSize(convertStringToInteger(jTFAgentTraffic.getText().trim()));
			logSettingEntity.setOptMaxLogDays(convertStringToInteger(jTFATExpire.getText().trim()));
		} else if (LogSettingEntity.LT_AGT_PACKET_LOG.equals(logType))
		{
			logSettingEntity.setOptMaxLogSize(convertStringToInteger(jTFAgentPacket.getText().trim()));
			logSettingEntity.setOptMaxLogDays(convertStringToInteger(jTFAPExpire.getText().trim()));
		} else if (LogSettingEntity.LT_ENF_SYSTEM_LOG.equals(logType))
		{
			logSettingEntity.setOptMaxLogSize(convertStringToInteger(jTFEnforcerSystem.getText().trim()));
			logSettingEntity.setOptMaxLogDays(convertStringToInteger(jTFESExpire.getText().trim()));
		} else if (LogSettingEntity.LT_ENF_CLIENT_ACT_LOG.equals(logType))
		{
			logSettingEntity.setOptMaxLogSize(convertStringToInteger(jTFEnforcerClient.getText().trim()));
			logSettingEntity.setOptMaxLogDays(convertStringToInteger(jTFECExpire.getText().trim()));
		} else if (LogSettingEntity.LT_ENF_TRAFFIC_LOG.equals(logType))
		{
			logSettingEntity.setOptMaxLogSize(convertStringToInteger(jTFEnforcerTraffic.getText().trim()));
			logSettingEntity.setOptMaxLogDays(convertStringToInteger(jTFETExpire.getText().trim()));
		}
	}

	/**
	 * Shows the entity's optional values, or its defaults where an optional value is null, in the
	 * two fields paired with LOG_TYPES[i]. A log type that matches no branch leaves every field
	 * unchanged.
	 */
	private void setFieldValuesForLogTypeWithIndex(int i)
	{
		LogSettingEntity logSettingEntity = getLogSettingEntity(LOG_TYPES[i]);
		if (logSettingEntity == null)
			return;

		Integer logType = logSettingEntity.getLogType();
		if (LogSettingEntity.LT_SCM_SYSTEM_LOG.equals(logType))
		{
			jTFServerSystem.setText(getMaxLogSize(logSettingEntity));
			jTFSSExpire.setText(getMaxLogDays(logSettingEntity));
		} else if (LogSettingEntity.LT_SCM_ADMIN_LOG.equals(logType))
		{
			jTFServerAdmin.setText(getMaxLogSize(logSettingEntity));
			jTFSAExpire.setText(getMaxLogDays(logSettingEntity));
		} else if (LogSettingEntity.LT_SCM_POLICY_LOG.equals(logType))
		{
			jTFServerPolicy.setText(getMaxLogSize(logSettingEntity));
			jTFSPExpire.setText(getMaxLogDays(logSettingEntity));
		} else if (LogSettingEntity.LT_SCM_AGENT_ACT_LOG.equals(logType))
		{
			jTFServerClient.setText(getMaxLogSize(logSettingEntity));
			jTFSCExpire.setText(getMaxLogDays(logSettingEntity));
		} else if (LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG.equals(logType))
		{
			jTFServerEnforcer.setText(getMaxLogSize(logSettingEntity));
			jTFSEExpire.setText(getMaxLogDays(logSettingEntity));
		} else if (LogSettingEntity.LT_AGT_SYSTEM_LOG.equals(logType))
		{
			jTFAgentSystem.setText(getMaxLogSize(logSettingEntity));
			jTFASExpire.setText(getMaxLogDays(logSettingEntity));
		} else if (LogSettingEntity.LT_AGT_BEHAVIOR_LOG.equals(logType))
		{
			jTFAgentBehavior.setText(getMaxLogSize(logSettingEntity));
			jTFABExpire.setText(getMaxLogDays(logSettingEntity));
		} else if (LogSettingEntity.LT_AGT_SECURITY_LOG.equals(logType))
		{
			jTFAgentSecurity.setText(getMaxLogSize(logSettingEntity));
			jTFACExpire.setText(getMaxLogDays(logSettingEntity));
		} else if (LogSettingEntity.LT_AGT_TRAFFIC_LOG.equals(logType))
		{
			jTFAgentTraffic.setText(getMaxLogSize(logSettingEntity));
			jTFATExpire.setText(getMaxLogDays(logSettingEntity));
		} else if (LogSettingEntity.LT_AGT_PACKET_LOG.equals(logType))
		{
			jTFAgentPacket.setText(getMaxLogSize(logSettingEntity));
			jTFAPExpire.setText(getMaxLogDays(logSettingEntity));
		} else if (LogSettingEntity.LT_ENF_SYSTEM_LOG.equals(logType))
		{
			jTFEnforcerSystem.setText(getMaxLogSize(logSettingEntity));
			jTFESExpire.setText(getMaxLogDays(logSettingEntity));
		} else if (LogSettingEntity.LT_ENF_CLIENT_ACT_LOG.equals(logType))
		{
			jTFEnforcerClient.setText(getMaxLogSize(logSettingEntity));
			jTFECExpire.setText(getMaxLogDays(logSettingEntity));
		} else if (LogSettingEntity.LT_ENF_TRAFFIC_LOG.equals(logType))
		{
			jTFEnforcerTraffic.setText(getMaxLogSize(logSettingEntity));
			jTFETExpire.setText(getMaxLogDays(logSettingEntity));
		}
	}

	/**
	 * Integer.decode accepts an optional sign followed by a decimal, hex (0x, 0X or #) or octal
	 * (leading 0) number, so "010" yields 8 and "0x10" yields 16. Any exception, including
	 * NumberFormatException on empty text or on values beyond the int range, is turned into null,
	 * which isValidate treats as invalid.
	 */
	private Integer convertStringToInteger(String s)
	{
		Integer i = null;

		try
		{
			i = Integer.decode(s);
		} catch (Exception e)
		{
			i = null;
		}

		return i;
	}

	/**
	 * Finds the entry for logType by a linear scan of the storage's Vector, comparing with equals
	 * so boxed values match. If none exists, it creates one, fills its optional days and size from
	 * that entity's own defaults, and appends it to the storage, so later calls find the same
	 * object. If two entries share a type, only the first is ever returned.
	 */
	private LogSettingEntity getLogSettingEntity(Integer logType)
	{
		// Throws NullPointerException if setModel has not been called yet.
		LogStorage logStorage = model.getSemSite().getLogStorage();
		Vector v = logStorage.getLogSettingEntity();
		int size = v.size();

		for (int i = 0; i < size; i++)
		{
			LogSettingEntity logSettingEntity = (LogSettingEntity) v.get(i);
			if (logType.equals(logSettingEntity.getLogType()))
				return logSettingEntity;
		}

		LogSettingEntity logSettingEntity = new LogSettingEntity();
		logSettingEntity.setLogType(logType);
		logSettingEntity.setOptMaxLogDays(logSettingEntity.getDefMaxLogDays());
		logSettingEntity.setOptMaxLogSize(logSettingEntity.getDefMaxLogSize());
		logStorage.addLogSettingEntity(logSettingEntity);

		return logSettingEntity;
	}

	/**
	 * Text for the size field: the optional value if set, otherwise the entity's default.
	 */
	private String getMaxLogSize(LogSettingEntity logSettingEntity)
	{
		Integer s = logSettingEntity.getOptMaxLogSize();
		if (s == null)
			s = logSettingEntity.getDefMaxLogSize();

		return String.valueOf(s);
	}

	/**
	 * Same fallback as getMaxLogSize, applied to the expiry days.
	 */
	private String getMaxLogDays(LogSettingEntity logSettingEntity)
	{
		Integer s = logSettingEntity.getOptMaxLogDays();
		if (s == null)
			s = logSettingEntity.getDefMaxLogDays();

		return String.valueOf(s);
	}

	/**
	 * Builds the server section in grid rows 0 to 4, passing 4 to addLog as the last row index.
	 * The enforcer-activity row 2 is added only under the host integrity flag; when it is skipped,
	 * GridBagLayout gives the empty row zero height, so no gap appears.
	 */
	private JPanel getServerLogPanel()
	{
		JPanel serverLogPanel = new JPanel(new GridBagLayout());

		serverLogPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.title.SvrLogSettings"))); //$NON-NLS-1$

		addLog(serverLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.AdminLogLm"), jTFServerAdmin, jTFSAExpire, 0, 4); //$NON-NLS-1$
		addLog(serverLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.ClientLogLm"), jTFServerClient, jTFSCExpire, 1, 4); //$NON-NLS-1$
		if (isHostIntegrityPolicy)
			addLog(serverLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.EnforcerLogLm"), jTFServerEnforcer, jTFSEExpire, 2, 4); //$NON-NLS-1$
		addLog(serverLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.PolicyLogLm"), jTFServerPolicy, jTFSPExpire, 3, 4); //$NON-NLS-1$
		addLog(serverLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.SysLogLm"), jTFServerSystem, jTFSSExpire, 4, 4); //$NON-NLS-1$

		return serverLogPanel;
	}

	/**
	 * Builds the agent section. System and security always take rows 0 and 1; traffic and packet
	 * in rows 2 and 3 need the firewall flag; behavior in row 4 needs the OS protection flag. This
	 * matches which types the chosen LOG_TYPES array holds.
	 */
	private JPanel getAgentLogPanel()
	{
		JPanel agentLogPanel = new JPanel(new GridBagLayout());

		agentLogPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.title.AgtLogSettings"))); //$NON-NLS-1$

		addLog(agentLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.ClientSysLogLm"), jTFAgentSystem, jTFASExpire, 0, 4); //$NON-NLS-1$
		addLog(agentLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.SecLogLm"), jTFAgentSecurity, jTFACExpire, 1, 4); //$NON-NLS-1$
		if (isFirewallPolicy)
		{
			addLog(agentLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.TrafficLogLm"), jTFAgentTraffic, jTFATExpire, 2, 4); //$NON-NLS-1$
			addLog(agentLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.PacketLogLm"), jTFAgentPacket, jTFAPExpire, 3, 4); //$NON-NLS-1$
		}
		if (isOSProtectionPolicy)
		{
			addLog(agentLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.BehaviorLogLm"), jTFAgentBehavior, jTFABExpire, 4, 4); //$NON-NLS-1$
		}

		return agentLogPanel;
	}

	/**
	 * Returns an empty, borderless panel when the host integrity flag is off, so initialize can
	 * add it unconditionally. Otherwise the panel holds three rows, 0 to 2, with 2 passed to
	 * addLog as the last row index.
	 */
	private JPanel getEnforcerLogPanel()
	{
		JPanel enforcerLogPanel = new JPanel(new GridBagLayout());

		if (!isHostIntegrityPolicy)
			return enforcerLogPanel;

		enforcerLogPanel.setBorder(BorderFactory.createTitledBorder(
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.title.EnforcerLogSettings"))); //$NON-NLS-1$

		addLog(enforcerLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.EnforcerClientLogLm"), jTFEnforcerClient, jTFECExpire, 0, 2); //$NON-NLS-1$
		addLog(enforcerLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.EnforcerServerLogLm"), jTFEnforcerSystem, jTFESExpire, 1, 2); //$NON-NLS-1$
		addLog(enforcerLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.EnforcerTrafficLogLm"), jTFEnforcerTraffic, jTFETExpire, 2, 2); //$NON-NLS-1$

		return enforcerLogPanel;
	}

	/**
	 * Adds one row of six cells in grid row i, in columns 0 to 5: name label, size field, records
	 * label, expires label, days field and days label. j is the index of the section's last row.
	 * Only the name label has a horizontal weight, so any extra width goes to column 0.
	 */
	private void addLog(JPanel panel, String logName, JTextField maxSize, JTextField maxDays, int i, int j)
	{
		// Rows after the first get 5 pixels of space above, and row j gets 5 below. Example: in
		// the server section, row 0 gets 0 above and 0 below, while row 4 gets 5 above and 5
		// below.
		int top = (i == 0) ? 0 : 5;
		int bottom = (i == j) ? 5 : 0;
		panel.add(new JLabel(logName), new GridBagConstraints(0, i, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(top, 5, bottom, 0), 0, 0));
		panel.add(maxSize, new GridBagConstraints(1, i, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(top, 0, bottom, 0), 0, 0));
		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.LogRecords")), new GridBagConstraints(2, i, 1, 1, 0, 0, //$NON-NLS-1$
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(top, 2, bottom, 0), 0, 0));
		// The 30-pixel left inset separates the record-count group from the expiry group in the
		// same row.
		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.Expires")), new GridBagConstraints(3, i, 1, 1, 0, 0, //$NON-NLS-1$
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(top, 30, bottom, 0), 0, 0));
		panel.add(maxDays, new GridBagConstraints(4, i, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(top, 0, bottom, 0), 0, 0));
		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog" //$NON-NLS-1$
				, "SiteLogSettingsPanel.label.Days")), new GridBagConstraints(5, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, //$NON-NLS-1$
				new Insets(top, 2, bottom, 5), 0, 0));
	}

	/**
	 * Right-aligns the text of all 26 fields, including those whose rows are never added for the
	 * current licence flags.
	 */
	private void setAlignment()
	{
		jTFServerSystem.setHorizontalAlignment(JTextField.RIGHT);
		jTFServerAdmin.setHorizontalAlignment(JTextField.RIGHT);
		jTFServerPolicy.setHorizontalAlignment(JTextField.RIGHT);
		jTFServerClient.setHorizontalAlignment(JTextField.RIGHT);
		jTFServerEnforcer.setHorizontalAlignment(JTextField.RIGHT);
		jTFAgentSecurity.setHorizontalAlignment(JTextField.RIGHT);
		jTFAgentTraffic.setHorizontalAlignment(JTextField.RIGHT);
		jTFAgentPacket.setHorizontalAlignment(JTextField.RIGHT);
		jTFAgentSystem.setHorizontalAlignment(JTextField.RIGHT);
		jTFAgentBehavior.setHorizontalAlignment(JTextField.RIGHT);
		jTFEnforcerSystem.setHorizontalAlignment(JTextField.RIGHT);
		jTFEnforcerClient.setHorizontalAlignment(JTextField.RIGHT);
		jTFEnforcerTraffic.setHorizontalAlignment(JTextField.RIGHT);

		jTFSSExpire.setHorizontalAlignment(JTextField.RIGHT);
		jTFSAExpire.setHorizontalAlignment(JTextField.RIGHT);
		jTFSPExpire.setHorizontalAlignment(JTextField.RIGHT);
		jTFSCExpire.setHorizontalAlignment(JTextField.RIGHT);
		jTFSEExpire.setHorizontalAlignment(JTextField.RIGHT);

		jTFACExpire.setHorizontalAlignment(JTextField.RIGHT);
		jTFATExpire.setHorizontalAlignment(JTextField.RIGHT);
		jTFAPExpire.setHorizontalAlignment(JTextField.RIGHT);
		jTFASExpire.setHorizontalAlignment(JTextField.RIGHT);
		jTFABExpire.setHorizontalAlignment(JTextField.RIGHT);

		jTFECExpire.setHorizontalAlignment(JTextField.RIGHT);
		jTFETExpire.setHorizontalAlignment(JTextField.RIGHT);
		jTFESExpire.setHorizontalAlignment(JTextField.RIGHT);
	}

}
