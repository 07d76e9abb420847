/*
 * A Swing panel for editing a software package's installation, communication and reboot settings.
 * The constructor builds two tabs, one with the installation controls and one wrapping a
 * RebootOptionsPanel, and then applies the read-only state. setData fills the controls from
 * InstallationOption, CommunicationOption and RebootOptions objects, mostly through PackageUtil
 * readers. The generate methods read the current control state back into new option objects.
 * isValidate checks the install directory, the log file and the restart message before those
 * values are used, showing an error dialog and moving focus on the first failure.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.policy.dialog.RebootOptionsPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.HTMLEditorPane;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.ServerListComboBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * 
 * Panel for Software Package installation settings.
 * 
 * 
 */
public class SoftwarePackagePropsInstallSettingsPanel extends JPanel 
{
	/** <code>serialVersionUID</code> */
	private static final long serialVersionUID = 1L;
	/**
	 * Shared resource bundle for every label, combo entry, dialog text and error message shown by
	 * this panel.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.client.dlg.clientdialog");
	/**
	 * Maximum length passed to the RestrictedPlainDocument of the install directory field; the log
	 * file field uses the next limit.
	 */
	private static final int MAX_LEN_INSTALL_DIR = 126;
	private static final int MAX_LEN_INSTALL_LOG_FILENAME = 239;
	/**
	 * Reboot options object that the reboot tab loads from and saves into; setData replaces it,
	 * and getRebootOptions hands it back to the panel on every save.
	 */
	private RebootOptions rebootOptObject;
	//Settings tab
	private final JCheckBox jCbxEnable = new JCheckBox(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.EnableCustomizedInstallationSettingsCkbox"));
	private final JPanel jSettingPanel = new JPanel(new GridBagLayout());
	private final JLabel jLSetting1 = new JLabel(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.selectInstallationTypeLabel"));
	private JCheckBox jCbxMrClean = new JCheckBox(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.chkboxMrCleanOptions"));
	/**
	 * Combo entries in index order 0, 1, 2, matching the TYPE_ constants below and the NORMAL,
	 * UNATTENDED and SILENT levels used by getUserInterfaceLevel and setData.
	 */
	private static final String TYPE_NAMES[] = 
	{
		MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installationTypeNormal"),
		MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installationTypeUnattended"),
		MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installationTypeSilent"),
	};
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_UNATTENDED = 1;
	private static final int TYPE_SILENT = 2;
	/**
	 * Cached install type, updated only by the combo's item listener; it starts as TYPE_NORMAL
	 * until the combo selection changes.
	 */
	private int instType = TYPE_NORMAL;
	private final JComboBox<String> installTypeCombo = new JComboBox<String>(TYPE_NAMES);
	private final JRadioButton defaultInstallDirRB = new JRadioButton(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.defaultInstallDirectoryRButton"));
	private final JRadioButton customInstallDirRB = new JRadioButton(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.customInstallDirectoryRButton"));
	private final JRadioButton defaultInstallSizeRB = new JRadioButton(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.defaultInstallSizeRButton"));
	private final JRadioButton embeddedInstallSizeRB = new JRadioButton(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.embeddedInstallSizeRButton"));	
	private final JRadioButton darkNetworkInstallSizeRB = new JRadioButton(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.darkNetworkInstallSizeRButton"));	
	private final JTextField jTFInstallDir = new JTextField("",20);
	private final JRadioButton noUninstallRB = new JRadioButton(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.noUninstallRButton"));
	private final JRadioButton uninstallThirdPartyRB = new JRadioButton(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.competitiveUninstallRButton"));

	private final JCheckBox jCbxInstallLog = new JCheckBox(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.enableInstallationLogCkbox"));
	private final JTextField jTFInstallLogFileName = new JTextField("",20);
	private final JCheckBox jCbxStartAgentAfterInstall = new JCheckBox(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.startAgentAfterInstallationCkbox"));
	/**
	 * Note text area that setReadOnly switches between editable and read-only.
	 */
	private final JTextArea jLInfoAgentStart = new DescriptionTextArea(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.noteTxt"), 1, 20);
	private final JCheckBox jCbxAddProgramIntoStartMenu = new JCheckBox(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.addProgramIntoStartMenuCkbox"));
	private final JLabel jLSetting2 = new JLabel(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.upgradeSettingsLabel"));
	private final JRadioButton jRBKeep = new JRadioButton(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.maintainAllCommunicationSettingsBtn"),true);
	private final JRadioButton jRBRemove = new JRadioButton(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.removeAllPreviousAndResetPolicyManagerBtn"));

	/**
	 * Server list selector; setData fills it and getServerListId reads the selected list's id for
	 * the communication option.
	 */
	private final ServerListComboBox cbServer = new ServerListComboBox();
	
	//Reboot Options tab
	private RebootOptionsPanel rebootOptionsPanel;
	
	private static final String installTabString = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installTab");
	private static final String rebootTabString = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.rebootTab");
	/**
	 * Read-only flag fixed at construction and used again by setReadOnly for the install type
	 * combo.
	 */
	private boolean readOnly;
	private JTabbedPane tabPane;
	
	/**
	 * initialize must run before setReadOnly, because setReadOnly touches the tab pane's
	 * components and the reboot panel that initialize creates.
	 */
	public SoftwarePackagePropsInstallSettingsPanel(boolean readOnly)
	{
		this.readOnly = readOnly;
		initialize();	
		setReadOnly(this.readOnly);
	}

	//Getters
	public InstallationOption generateInstallationOption()
	{					
		// Every value is read live from the controls, including buttons that are not on screen
		// when isSNACOnlyProduct is true; their state then comes only from setData.
		return SoftwarePackageObject.newInstallationOption(
				jCbxEnable.isSelected(),
				jRBKeep.isSelected(),
				getUserInterfaceLevel(),
				isInstallDirEnabled(),
				getInstallDir(),
				isUnInstallEnabled(),
				false,
				isInstallLogEnabled(),
				getInstallLogFile(),
				isStartAgentEnabled(),
				isStartMenuEnabled(),
				isMrCleanOptionEnabled(),
				isEmbeddedSizeInstallOptionSpecified(),
				isDarkNetworkOptionSpecified());
	}
	
	/**
	 * Will always return new CommunicationOption with configured server list id
	 * @return CommOption
	 */
	public CommunicationOption generateCommunicationOption()
	{
		return SoftwarePackageObject.newCommunicationOption(getServerListId());
	}
	
	/**
	 * Goes through getRebootOptions, so calling this also saves the reboot tab's current values
	 * into rebootOptObject.
	 */
	public RebootOptions generateRebootOptions()
	{
		return getRebootOptions();
	}
	
	/**
	 * communicationOption is dereferenced without a null check, so callers must pass a non-null
	 * value; installationOption and rebootOptions may be null.
	 */
	public void setData(InstallationOption installationOption, CommunicationOption communicationOption, RebootOptions rebootOptions)
	{
		//Enable by default
		jCbxEnable.setSelected(true);
		
		// -1 marks a missing installation option and falls into the default branch, so a null
		// option shows the normal type at index 0.
		int level = -1;
		if(installationOption != null){
			level = installationOption.getUserInterfaceLevel();
		}
		
		// Levels 0 to 2 map directly to combo indexes; any other level also selects index 0.
		// Changing the selection fires the combo's item listener, which updates instType.
		switch(level){
			case 0 :{
				installTypeCombo.setSelectedIndex(0);				
				break;
			}
			case 1 :{
				installTypeCombo.setSelectedIndex(1);				
				break;
			}
			case 2 :{
				installTypeCombo.setSelectedIndex(2);				
				break;
			}
			default: {
				installTypeCombo.setSelectedIndex(0);
				break;
			}
		}	
		
		// no reboot options given: build defaults from the install option's restart setting
		rebootOptObject = rebootOptions;
		if(rebootOptObject == null)
		{
			rebootOptObject = new RebootOptions(false);
			// For example, if the install option's restart setting equals SILENT_RESTART, the new
			// default object has user prompting turned off; any other setting keeps what
			// RebootOptions(false) produced.
			int restart = PackageUtil.getRestartSetting(installationOption);
			if(restart == InstallationOption.SILENT_RESTART.intValue()) {
				rebootOptObject.setOptPromptUser(false);
			}
		}
		// The reboot tab is refreshed from whichever object is now current, either the one passed
		// in or the default built above.
		rebootOptionsPanel.updateSettings(rebootOptObject);
		
		// The directory text is loaded only for a custom directory; with the default choice the
		// field keeps whatever text it already held.
		if(PackageUtil.isInstallDirEnabled(installationOption)){
			customInstallDirRB.setSelected(true);
			jTFInstallDir.setText(PackageUtil.getInstallDir(installationOption));
		}	
		else
			defaultInstallDirRB.setSelected(true);

		// Set the install size option
		if( PackageUtil.isReducedInstallSizeSpecified( installationOption ) )
		{
			// The reduced size check comes first, so when both flags are set the embedded size
			// button wins over the dark network button.
			embeddedInstallSizeRB.setSelected( true );
		}
		else if ( PackageUtil.isDarkNetwork( installationOption ) ) 
		{
			darkNetworkInstallSizeRB.setSelected( true );
		}
		else
		{
			defaultInstallSizeRB.setSelected( true );
		}

		// Both buttons of the group are set explicitly from the same flag, so exactly one of them
		// ends up selected.
		uninstallThirdPartyRB.setSelected(PackageUtil.isUnInstallEnabled(installationOption));
		noUninstallRB.setSelected(!PackageUtil.isUnInstallEnabled(installationOption));

		jCbxInstallLog.setSelected(PackageUtil.isInstallLogEnabled(installationOption));
		// When logging is off the field still gets the default log path text, so turning the
		// checkbox on later shows a usable value.
		if (jCbxInstallLog.isSelected()) {
			String logFileName = PackageUtil.getInstallLogFile(installationOption);
			// An enabled log with an empty file name also falls back to the default log path
			// message.
			if (logFileName.equals("")) {
				logFileName = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.defaultLogPath");
			}
			jTFInstallLogFileName.setText(logFileName);
		} else {
			jTFInstallLogFileName.setText(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.defaultLogPath"));
		}

		jCbxStartAgentAfterInstall.setSelected(PackageUtil.isStartAgentEnabled(installationOption));
		jCbxMrClean.setSelected(PackageUtil.isMrCleanOptionEnabled(installationOption));
		jCbxAddProgramIntoStartMenu.setSelected(PackageUtil.isStartMenuEnabled(installationOption));

		// Keep and remove are set as complements, so exactly one upgrade choice is selected.
		boolean keep = PackageUtil.isKeepAllDataOnUpgrade(installationOption);
		jRBKeep.setSelected(keep);
		jRBRemove.setSelected(!keep);
		
		// A failure while fetching server lists is only logged; init then receives null and the
		// dialog still opens.
		ArrayList<SemServerList> listServerList = null;
		try {
			listServerList = SoftwarePackageHandler.getServerList(true);
		}catch (Exception ex)
		{
			LoggerUtilities.logException(ex);
		}

		cbServer.init(listServerList, true);
		// The server list is selected only when the communication option carries a reference;
		// otherwise the combo keeps the selection init gave it.
		ObjReference ref = communicationOption.getOptObjReference();
		if ( ref != null )
		{
			cbServer.setSelectedServerListId(ref.getTargetId());
		}

		// Runs last so that the text field enabling matches the radio and checkbox states set
		// above.
		enableSettingPanel();
	}
	
	/**
	 * Builds the tab pane once: the reboot panel is created before the settings tab, and the
	 * settings tab is added first, so the reboot tab sits at index 1, the index isValidate
	 * switches to.
	 */
	private void initialize()
	{	
		jCbxEnable.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(java.awt.event.ActionEvent e) 
			{
				enableSettingPanel();
			}
		});

		rebootOptionsPanel = new RebootOptionsPanel(2);
		// At construction rebootOptObject is still null, so the reboot tab starts from a default
		// RebootOptions(false) until setData supplies real options.
		if(rebootOptObject == null )
		{
			rebootOptObject = new RebootOptions(false);
		}
		rebootOptionsPanel.updateSettings(rebootOptObject);		
		
		// let's pack both layout inside the tabbed pane
		tabPane = new JTabbedPane();
		// Wrapper panel for the reboot options, added as the second tab.
		JPanel temp = new JPanel();
		
		temp.add(rebootOptionsPanel);
		JPanel p = getSettingPanel();
		
		tabPane.add(installTabString, p);
		tabPane.add(rebootTabString, temp);
		
		
		// BorderLayout.CENTER is passed as a constraint, but this panel is never given a
		// BorderLayout here and keeps JPanel's default layout.
		add(tabPane,BorderLayout.CENTER);
		
	}
	
	/**
	 * Enables or disables the whole tab pane, which controls whether the user can switch between
	 * the two tabs.
	 */
	public void setTabPaneEnabled(boolean enabled)
	{
		tabPane.setEnabled(enabled);
	}
	
	/**
	 * Maps the combo index to a TYPE_ constant; a missing selection (-1) or any unknown index
	 * falls back to TYPE_NORMAL.
	 */
	private void updateInstallType()
	{
		int index = installTypeCombo.getSelectedIndex();
		switch(index)
		{
			case 0 : instType = TYPE_NORMAL; 
					break;
			case 1 : instType = TYPE_UNATTENDED; 
					break;
			case 2 : instType = TYPE_SILENT; 
					break;
			default: instType = TYPE_NORMAL; 
					break;
		}
	}
	
	/**
	 * Returns the cached value kept by updateInstallType, not a fresh read of the combo.
	 */
	public int getInstallType()
	{
		return instType;
	}
	
	/**
	 * This sub-panel owns the only item listener on the install type combo, so instType is updated
	 * only after this method has run once during initialize.
	 */
	private JPanel getInstallationTypePanel()
	{
		JPanel panel = new JPanel( new GridBagLayout() );
		
		panel.add(jLSetting1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		panel.add(installTypeCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		
		// Item events fire for both the deselected and the newly selected entry; re-reading the
		// selected index makes the repeat harmless.
		installTypeCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
		      updateInstallType();
			}
		});
		
		return panel;
	}
	
	/**
	 * Wires listeners and button groups, limits the two text fields, then lays out rows top to
	 * bottom, each row taking the next value of a counter. The install size, help, and uninstall
	 * rows are added only when isSNACOnlyProduct is false.
	 */
	private JPanel getSettingPanel()
	{
		defaultInstallDirRB.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(java.awt.event.ActionEvent e) 
			{
				enableInstallDir();
			}
		});
		customInstallDirRB.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(java.awt.event.ActionEvent e) 
			{
				enableInstallDir();
			}
		});
		
		jCbxInstallLog.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(java.awt.event.ActionEvent e) 
			{
				enableInstallLog();
			}
		});
		
		// Each ButtonGroup makes its radio buttons mutually exclusive; setData still sets both
		// sides of each pair explicitly.
		ButtonGroup keepRemoveGroup = new ButtonGroup();
		keepRemoveGroup.add(jRBKeep);
		keepRemoveGroup.add(jRBRemove);
		
		ButtonGroup installGroup = new ButtonGroup();
		installGroup.add(defaultInstallDirRB);
		installGroup.add(customInstallDirRB);

		ButtonGroup installSizeGroup = new ButtonGroup();
		installSizeGroup.add(defaultInstallSizeRB);
		installSizeGroup.add(embeddedInstallSizeRB);
		installSizeGroup.add(darkNetworkInstallSizeRB);
		
		ButtonGroup uninstallExistingSoftwareGroup = new ButtonGroup();
		uninstallExistingSoftwareGroup.add(noUninstallRB);
		uninstallExistingSoftwareGroup.add(uninstallThirdPartyRB);
		
		jCbxEnable.setFont(jCbxEnable.getFont().deriveFont(Font.BOLD));
		// Limits the install directory to MAX_LEN_INSTALL_DIR characters and applies the same
		// character validator used for the log file field.
		RestrictedPlainDocument doc = new RestrictedPlainDocument(MAX_LEN_INSTALL_DIR);
		doc.setValidator("\"/*?<>|", false);
		jTFInstallDir.setDocument(doc);
		jTFInstallDir.putClientProperty("cssStyle", "z-index:1000");//enforce the z-order
		
		doc = new RestrictedPlainDocument(MAX_LEN_INSTALL_LOG_FILENAME);
		doc.setValidator("\"/*?<>|", false);		
		jTFInstallLogFileName.setDocument(doc);
		jTFInstallLogFileName.putClientProperty("cssStyle", "z-index:1000");//enforce the zorder
		
		// Row counter for the GridBag layout: row++ moves to the next line, while a label placed
		// with row and its field placed with row++ share one line.
		int row = 0;
		
		String title = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.Installation_Setting");
		jSettingPanel.setBorder(new TitledBorder(BorderFactory.createTitledBorder(title)));
		
		// installation type
		jSettingPanel.add(jLSetting1,
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		// Most rows span columns 0 to 2; column 3 is used only by the help label in the install
		// size section.
		jSettingPanel.add(getInstallationTypePanel(), 
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jSettingPanel.add(new JSeparator(),
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		
	
		//install dir
		jSettingPanel.add(defaultInstallDirRB,
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		jSettingPanel.add(customInstallDirRB,
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		// The left inset of 27 indents the label under the radio buttons above it.
		jSettingPanel.add(new JLabel(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installationDirectoryLabel")),
				new GridBagConstraints(0,row,1,1,  0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0, 27, 0, 5), 0, 0));
		jSettingPanel.add(jTFInstallDir, 
				new GridBagConstraints(1, row++,2,1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		
	// Check to see if this is SNAC only product.
		if ( !( LicenseObject.getInstance().isSNACOnlyProduct() ) )
		{
			// Add install size option
			jSettingPanel.add( new JSeparator(), new GridBagConstraints( 0, row++, 3, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 5, 0, 5 ),
					0, 0 ) );
			jSettingPanel.add( defaultInstallSizeRB,
					new GridBagConstraints( 0, row++, 3, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0,
							0 ) );
			jSettingPanel.add( embeddedInstallSizeRB,
					new GridBagConstraints( 0, row++, 3, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0,
							0 ) );
			
			// Add an area for hyperlink help
			String clientTypeHelpText = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.clientTypeHelp");
			
			HtmlEnabledJLabel clientTypeInstallHelp = new HtmlEnabledJLabel(clientTypeHelpText, true);
			clientTypeInstallHelp.setIcon(ConsoleMain.whatsThisIcon);
			clientTypeInstallHelp.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					HelpUtil.showHelpOrErrDlg("sesm_admin_install_packages_whatis_choosetype");
				}
			});
			
			// Placed at row-1, the row just used by the embedded size button, in column 3; its
			// weightx of 1.0 lets it take the extra width.
			jSettingPanel.add( clientTypeInstallHelp, new GridBagConstraints( 3, row-1, 1, 1, 1.0,
					0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 5, 0 ),
					0, 0 ) );
			
			jSettingPanel.add( darkNetworkInstallSizeRB,
					new GridBagConstraints( 0, row++, 3, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0,
							0 ) );

			//noUninstall Option
			jSettingPanel.add(new JSeparator(),
					new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
			// Choosing either uninstall option re-enables the install type combo.
			jSettingPanel.add(noUninstallRB,
					new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
			noUninstallRB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae)
				{
					installTypeCombo.setEnabled(true);
				}					
			});

			jSettingPanel.add(uninstallThirdPartyRB,
					new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

			// The warning is shown only when the button ends up selected, and then the install
			// type combo is re-enabled.
			uninstallThirdPartyRB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae)
				{
					showUninstallThirdPartyOptionWarning(uninstallThirdPartyRB.isSelected());
					installTypeCombo.setEnabled(true);
				}					
			});

			// hide this option unless enabled in the properties
			if (!ScmProperties.isUninstallThirdPartyAVEnabled())
				uninstallThirdPartyRB.setVisible(false);
			
		}
		
		//install log
		jSettingPanel.add(new JSeparator(),
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		jSettingPanel.add(jCbxInstallLog,
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		jSettingPanel.add(new JLabel(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installationLogFullPathNameLabel")),
				new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 27, 0, 5), 0, 0));
		jSettingPanel.add(jTFInstallLogFileName ,
				new GridBagConstraints(1, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		jSettingPanel.add(new JLabel(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installationLogFullPathWarningLabel")),
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 27, 5, 0), 0, 0));

		// Add Mr. Clean option
		jSettingPanel.add(new JSeparator(),
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		jSettingPanel.add(jCbxMrClean,
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		
		//add to start menu
		jSettingPanel.add(new JSeparator(),
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		jSettingPanel.add(jCbxAddProgramIntoStartMenu,
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		
		//upgrade label
		jSettingPanel.add(new JSeparator(),
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER,
										GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));		
		jSettingPanel.add(jLSetting2,
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));		
		jSettingPanel.add(jRBKeep,
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));		
		jSettingPanel.add(jRBRemove,
				new GridBagConstraints(0, row++, 3, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		
		return jSettingPanel;
	}

	/**
	 * Builds an HTML warning from a prefix, a link and a suffix, all taken from the resource
	 * bundle, and shows it as a modal warning over Manager.frame. Nothing is shown when selected
	 * is false.
	 */
	private void showUninstallThirdPartyOptionWarning(boolean  selected)
	{		
		if(selected){
			// The link pattern is formatted with the current version constant as argument 0 and
			// the UI language as argument 1.
			Object [] obj = { ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage() };
			String urlLink = MessageFormat.format(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.competitiveUninstallRButtonWarning_url"), obj);
			String prefix = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.competitiveUninstallRButtonWarning_Prefix");
			String urlText = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.competitiveUninstallRButtonWarning_urlText");
			String suffix = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.competitiveUninstallRButtonWarning_suffix");
			// The body style fixes the text width at 200 pixels, so the message wraps inside the
			// dialog.
			String htmlText = "<html><body style='width:200px'>" + prefix + "<a href=\"" + urlLink + "\">" + urlText + "</a>" + suffix;

			HTMLEditorPane pane = new HTMLEditorPane();
			pane.setText(htmlText);
            JOptionPane.showMessageDialog(Manager.frame, pane, MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.warning"), JOptionPane.WARNING_MESSAGE);		
		}
	}

	/**
	 * Converts the combo index into the InstallationOption level constant stored in the generated
	 * option.
	 */
	private Integer getUserInterfaceLevel()
	{
		int index = installTypeCombo.getSelectedIndex();
		if(index == 0){
			return InstallationOption.NORMAL;
		}
		else if(index == 1) 
		{
			return InstallationOption.UNATTENDED;
		} else if (index == 2)
		{
			return InstallationOption.SILENT;
		}
		
		// Reached only when the combo has no selection (index -1).
		return -1;
	}
	
	/**
	 * Only refreshes the two dependent text fields when the master checkbox is selected;
	 * unchecking it leaves every control's state unchanged.
	 */
	private void enableSettingPanel()
	{
		boolean isEnabled = jCbxEnable.isSelected();
		//refresh disabled controls .
		if(isEnabled)
		{
			enableInstallDir();
			enableInstallLog();
		}
	}
	
	/**
	 * The directory field is enabled only while the custom directory button is selected.
	 */
	private void enableInstallDir()
	{
		jTFInstallDir.setEnabled(customInstallDirRB.isSelected());
	}
	private void enableInstallLog()
	{
		jTFInstallLogFileName.setEnabled(jCbxInstallLog.isSelected());
	}
	
	/**
	 * Returns the id of the selected server list, or null if none is selected.
	 * @return
	 */
	private String getServerListId()
	{
		SemServerList serverList = cbServer.getSelectedSemServerList();
		if (serverList == null)
		{
			return null;
		}
		return serverList.getId(); 
	}
	
	/**
	 * Passes the shared rebootOptObject to the reboot panel's saveSettings and returns whatever
	 * that call returns.
	 */
	private RebootOptions getRebootOptions()
	{
		return rebootOptionsPanel.saveSettings(rebootOptObject);
	}
	
	private boolean isInstallDirEnabled()
	{
		return customInstallDirRB.isSelected();
	}
	
	/**
	 * The directory is trimmed, so the stored value and the validation input both ignore
	 * surrounding spaces.
	 */
	private String getInstallDir()
	{
		return jTFInstallDir.getText().trim();
	}
	
	/**
	 * Package-private so that other classes in this package can ask whether the third-party
	 * uninstall option is selected.
	 */
	boolean isUnInstallEnabled()
	{
		return uninstallThirdPartyRB.isSelected();
	}
	
	private boolean isInstallLogEnabled()
	{
		return jCbxInstallLog.isSelected();
	}
	
	private String getInstallLogFile()
	{
		return jTFInstallLogFileName.getText().trim();
	}
	
	private boolean isStartAgentEnabled()
	{
		return jCbxStartAgentAfterInstall.isSelected();
	}
	private boolean isStartMenuEnabled()
	{
		return jCbxAddProgramIntoStartMenu.isSelected();
	}
	private boolean isMrCleanOptionEnabled()
	{
		return jCbxMrClean.isSelected();
	}
	private boolean isEmbeddedSizeInstallOptionSpecified() {
		return embeddedInstallSizeRB.isSelected();
	}
	
	private boolean isDarkNetworkOptionSpecified() {
		return darkNetworkInstallSizeRB.isSelected();
	}

	
	/**
	 * Checks run in order: the directory only when custom is chosen, the log file only when
	 * logging is on, then the reboot message. The first failure stops the checks; the validators
	 * have already shown an error, and focus moves to the offending control.
	 */
	public boolean isValidate()
	{
		if(isInstallDirEnabled() && !isValidFolder(getInstallDir(), MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installFolder"))){
			jTFInstallDir.requestFocus();
			return false;
		}
	
		if(isInstallLogEnabled() && !isValidFile(getInstallLogFile(), MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installLogFile"))){
			jTFInstallLogFileName.requestFocus();
			return false;
		}
		
		//If invalid, switch to Reboot tab
		if (!isValidRebootOptions())
		{
			// Index 1 is the reboot tab, because initialize adds it second.
			tabPane.setSelectedIndex(1);
			rebootOptionsPanel.requestFocus();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns true only for a non-empty path that passes the structure, separator and environment
	 * checks. Each failure shows an error dialog with type filled in as argument 0, then returns
	 * false.
	 */
	private boolean isValidFolder(String folder, String type)
	{
		boolean notValidPath = false;
		Object args[] = {type};
		// An empty value is rejected before any charAt call, so the length checks below never see
		// an empty string.
		if(folder == null || folder.length() == 0){
			UIUtilities.showErrorDialog(MessageFormat.format( MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.emptyError"), args));
			return false;
		}
		
		// check the folder structure if it does not starts w/ env variable, c:\\ etc...
		if ( !folder.startsWith("%") )
		{
			// A plain path needs at least four characters: an ASCII drive letter, a colon, one
			// backslash, and a fourth character that is not a backslash. For example, "C:\apps"
			// passes, while "C:\\apps", "1:\apps" and "C:\" fail.
			if ( ( folder.length() < 4 )
				|| ( !( ( ( folder.charAt(0) >= 'a' ) && ( folder.charAt(0) <= 'z' ) )
					  || ( ( folder.charAt(0) >= 'A' ) && ( folder.charAt(0) <= 'Z' ) ) ) )
					  || ( folder.charAt(1) != ':' ) || ( folder.charAt(2) != '\\' )
					  || ( folder.charAt(3) == '\\' ) )
			{
				notValidPath = true;
			}
		}
		else
		{
			// it starts w/ an env variable, let's check for the blacklist
			if ( folder.toLowerCase().contains("%programfiles%") || folder.toLowerCase().contains("%commonprogramfiles%") )
			{
				// Paths starting with % skip the drive letter check but are rejected when they
				// contain the program files variables, compared in lower case; for example,
				// "%TEMP%\app" passes while "%ProgramFiles%\app" fails.
				notValidPath = true;
			}
		}
		
		// A semicolon, an ampersand or a backslash followed by a space marks the path invalid;
		// indexOf(...) > 0 only matches these after the first character.
		if ( folder.indexOf(";") > 0 || folder.indexOf("&") > 0 || folder.indexOf("\\ ") > 0)
		{
			notValidPath = true;
		}
		
		if ( notValidPath )
		{
			UIUtilities.showErrorDialog(MessageFormat.format(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.invalidPath"), args));
			return false;				
		
		}
		
		// The final check goes to Utility.isValidEnvVariableOrRegValueInput and shows its own
		// error message.
		if ( !Utility.isValidEnvVariableOrRegValueInput( folder, false ) )
		{
			UIUtilities.showErrorDialog(MessageFormat.format(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.envError"), args));
			return false;
		}
		return true;
	}
	
	/**
	 * A log file path must first pass every folder rule, so it too needs a drive letter or a
	 * leading environment variable.
	 */
	private boolean isValidFile(String file, String type)
	{
		// When isValidFolder fails it has already shown its dialog, so this method just returns
		// false.
		if(!isValidFolder(file, type))
			return false;

		if ( !Utility.isValidEnvVariableOrRegValueInput(file, false) )
		{
			UIUtilities.showErrorDialog(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.envError"));
			return false;
		}
		// A trailing backslash names a folder rather than a file; for example, "C:\logs\" passes
		// the folder checks but is rejected here.
		if(file.endsWith("\\")){
			UIUtilities.showErrorDialog(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.fileError"));			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Checks that the restart message contains no HTML or script parameters.
	 * 
	 * @return boolean
	 */
	private boolean isValidRebootOptions()
	{
		// Validation saves the reboot panel's values into rebootOptObject as a side effect,
		// through getRebootOptions.
		RebootOptions rebootOpt = getRebootOptions();
		if(rebootOpt != null)
		{
			String restartMessage = rebootOpt.getOptPromptMessage();
			// A null or empty restart message is accepted without any check.
			if(restartMessage != null && !restartMessage.isEmpty())
			{
				if(!UIUtilities.validateNoHtmlParams(restartMessage) || !UIUtilities.validateNoScriptParams(restartMessage))
				{
					UIUtilities.showErrorDialog(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.noScriptOrHtmlParamsInRestartMessage"));
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Applies the read-only state to every control, greying text fields that cannot be edited, and
	 * finishes by handing jSettingPanel to UIUtilities.setContainerStatus.
	 */
	public void setReadOnly(boolean readOnly)
	{
		jCbxEnable.setEnabled(!readOnly);
		
		// Program Installation
		defaultInstallDirRB.setEnabled(!readOnly);
		customInstallDirRB.setEnabled(!readOnly);
		
		
		defaultInstallSizeRB.setEnabled(!readOnly);
		embeddedInstallSizeRB.setEnabled(!readOnly);
		darkNetworkInstallSizeRB.setEnabled(!readOnly);
		
		jRBKeep.setEnabled(!readOnly);
		jRBRemove.setEnabled(!readOnly);
		
		// The text fields are made non-editable rather than disabled, and the grey foreground
		// marks them as read-only.
		jTFInstallDir.setEditable(!readOnly);
		if (!jTFInstallDir.isEditable())
		{
			jTFInstallDir.setForeground(Color.GRAY);
		}
		jTFInstallLogFileName.setEditable(!readOnly);
		
		if (!jTFInstallLogFileName.isEditable())
		{
			jTFInstallLogFileName.setForeground(Color.GRAY);
		}
		
		jCbxStartAgentAfterInstall.setEnabled(!readOnly);
		jLInfoAgentStart.setEditable(!readOnly);
		jCbxAddProgramIntoStartMenu.setEnabled(!readOnly);
		noUninstallRB.setEnabled(!readOnly);
		uninstallThirdPartyRB.setEnabled(!readOnly);
		jCbxInstallLog.setEnabled(!readOnly);
		cbServer.setEnabled(!readOnly);

		installTypeCombo.setEnabled(!this.readOnly);
		// Runs after the per-control settings, so its result applies to the container holding all
		// installation controls.
		UIUtilities.setContainerStatus(jSettingPanel, !readOnly);
	}
}
