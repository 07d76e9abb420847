/*
 * Builds a two-tab Swing panel for a software package's installation settings and reboot options.
 * It fills the controls from stored option objects, checks the typed paths, and turns the controls
 * back into option objects. Construction runs initialize, which wires the listeners, creates the
 * reboot sub-panel and lays out the install tab through getSettingPanel, and then applies
 * read-only mode. A caller loads values with init (from a current package) or setData (from
 * explicit option objects), may call isValidate, and then reads results through the generate
 * methods. The reboot options object is state shared across calls: it is passed to the reboot
 * sub-panel both when loading and when saving.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.common.ui.GenericRadioButton;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.policy.dialog.RebootOptionsPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.ServerListComboBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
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
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel embedded in a client dialog. Every control is created as a field so that the load methods,
 * the layout code and the getters all reach the same instances.
 */
public class SoftwarePackagePropsInstallSettingsPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private static final MessageResourcesFile MSG_RES =
        new MessageResourcesFile("com.ralrora.scm.console.ui.client.dlg.clientdialog");
    /**
     * Upper bound, in characters, for the custom install directory field. It is enforced by the
     * document installed on that field in getSettingPanel.
     */
    private static final int MAX_LEN_INSTALL_DIR = 126;
    /**
     * Upper bound, in characters, for the installation log path field. It is enforced the same way
     * as the directory limit.
     */
    private static final int MAX_LEN_INSTALL_LOG_FILENAME = 239;

    /**
     * Package last passed to init. It stays null until init runs and is not read anywhere else in
     * this class.
     */
    private CurrentPackageObject currentPackageObject = null;
    
    /**
     * Reboot settings object passed to rebootOptionsPanel. initialize creates a default one,
     * setData replaces it, and getRebootOptions hands it to the sub-panel for saving.
     */
    private RebootOptions rebootOptObject;
    
    // Customized Installation Setting
    private final GenericCheckBox jCbxEnable = new GenericCheckBox(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.EnableCustomizedInstallationSettingsCkbox"));
    
    private final JPanel jSettingPanel = new JPanel(new GridBagLayout());
    private final JLabel jLSetting1 = new JLabel(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.selectInstallationTypeLabel"));
    
    private JCheckBox jCbxMrClean = new JCheckBox(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.chkboxMrCleanOptions"));
    
    /**
     * Combo labels. Their order must match the TYPE_* indices below, because the selected index is
     * compared directly against those constants.
     */
    private static final String[] TYPE_NAMES = {MSG_RES
            .getString("SoftwarePackagePropsInstallSettingsPanel.installationTypeNormal"),
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installationTypeUnattended"),
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installationTypeSilent") };
    /**
     * Combo indices of the three installation types. updateInstallType and getUserInterfaceLevel
     * both rely on this mapping.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_UNATTENDED = 1;
    private static final int TYPE_SILENT = 2;

    /**
     * Cached install type. It is refreshed from the combo by the item listener each time the
     * selection changes, and is read through getInstallType.
     */
    private int instType = TYPE_NORMAL;
    private final JComboBox < String > installTypeCombo = new JComboBox < String >(
            TYPE_NAMES);


    private final GenericRadioButton jRBRestartAuto = new GenericRadioButton(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.restartWithoutTellingUserBtn"));
    private final GenericRadioButton jRBRestartNothing = new GenericRadioButton(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.donotRestartAfterInstallation"));
    
    private final GenericRadioButton defaultInstallDirRB = new GenericRadioButton(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.defaultInstallDirectoryRButton"));
    private final GenericRadioButton customInstallDirRB = new GenericRadioButton(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.customInstallDirectoryRButton"));
    
    private final GenericRadioButton defaultInstallSizeRB = new GenericRadioButton(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.defaultInstallSizeRButton"));
    
    private final GenericRadioButton reducedInstallSizeRB = new GenericRadioButton(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.reducedInstallSizeRButton"));
    
    private final JTextField jTFInstallDir = new JTextField("", 20);
    
    protected JCheckBox jCbxUnInstall = new JCheckBox(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.competitiveUninstallCkBox"));
    
    private final JCheckBox jCbxInstallLog = new JCheckBox(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.enableInstallationLogCkbox"));
    private final JTextField jTFInstallLogFileName = new JTextField("", 20);
    private final JCheckBox jCbxStartAgentAfterInstall = new JCheckBox(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.startAgentAfterInstallationCkbox"));
    private final JTextArea jLInfoAgentStart = new DescriptionTextArea(MSG_RES
            .getString("SoftwarePackagePropsInstallSettingsPanel.noteTxt"), 1, 20);
    private final JCheckBox jCbxAddProgramIntoStartMenu = new JCheckBox(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.addProgramIntoStartMenuCkbox"));
    private final JLabel jLSetting2 = new JLabel(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.upgradeSettingsLabel"));
    private final GenericRadioButton jRBKeep = new GenericRadioButton(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.maintainAllCommunicationSettingsBtn"),
            true);
    private final GenericRadioButton jRBRemove = new GenericRadioButton(
            MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.removeAllPreviousAndResetPolicyManagerBtn"));
    
    /**
     * Combo of server lists. It is refilled on every init or setData call, and its selection
     * supplies the communication option's id.
     */
    private final ServerListComboBox cbServer = new ServerListComboBox();
	private RebootOptionsPanel rebootOptionsPanel;
    
    private final static String installTabString = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installTab");
    
    private final static String rebootTabString = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.rebootTab");
    
    /**
     * Mode passed to the constructor. setReadOnly uses it for the install-type combo, whatever
     * argument that method receives.
     */
    private boolean readOnly;
    
    /**
     * Holds the install tab and the reboot tab. It is created in initialize, so setTabPaneEnabled
     * must not run before construction has finished.
     */
    private JTabbedPane tabPane;
    
    //==============================CTOR======================================================
    
    public SoftwarePackagePropsInstallSettingsPanel(){
    	this(false); // read/write mode;
    }
    
	public SoftwarePackagePropsInstallSettingsPanel(boolean _readOnly) {
		readOnly = _readOnly;
		// The layout and listeners must exist before setReadOnly runs, because setReadOnly changes
		// those same components.
		initialize();
		setReadOnly(readOnly);
	}
		
    //======================================================================

    public InstallationOption generateInstallationOption() {
        // Reads each control through the private getters and passes the values in the order that
        // newInstallationOption expects. Nothing is validated here, so callers are expected to
        // call isValidate first.
        return SoftwarePackageObject.newInstallationOption(jCbxEnable.isSelected(),
                jRBKeep.isSelected(), getUserInterfaceLevel(), getRestartSetting(), 
                isInstallDirEnabled(), getInstallDir(), isUnInstallEnabled(),
                isInstallLogEnabled(), getInstallLogFile(), isStartAgentEnabled(),
                isStartMenuEnabled(), isMrCleanOptionEnabled(), isReducedSizeInstallSpecified());
    }

    public CommunicationOption generateCommunicationOption() {
        // The id is null when no server list is selected in the combo.
        return SoftwarePackageObject.newCommunicationOption(getServerListId());
    }
    
    public RebootOptions generateRebootOptions(){
    	// Lets the reboot sub-panel write its current UI state into the shared rebootOptObject.
    	return getRebootOptions();
    }

    /**
     * Loads the panel from a package. Without a package, or without a software package inside it,
     * the combo and upgrade radios are locked, "keep" is selected and the method returns early,
     * leaving every other control unchanged.
     */
    public void init(CurrentPackageObject cpo) {
    	currentPackageObject = cpo;
    	if (currentPackageObject == null || currentPackageObject.getSoftwarePackage() == null){
    		instType = TYPE_NORMAL;
    		installTypeCombo.setEnabled(false);
    		jRBKeep.setSelected(true);
            jRBKeep.setEnabled(false);
            jRBRemove.setEnabled(false);

    		return;
    	}
    	
        SoftwarePackageObject spo = currentPackageObject.getSoftwarePackageObject();
        
        InstallationOption installationOption = spo.getInstallationOption();
        
        int type = spo.getType();
        // The enable checkbox follows the stored flag, and it also sets whether the type combo and
        // the upgrade radios can be used.
        boolean enableCutomized = spo.isInstallationOptionEnabled();
        
        jCbxEnable.setSelected(enableCutomized);
        installTypeCombo.setEnabled(enableCutomized);
        jRBKeep.setEnabled(enableCutomized);
        jRBRemove.setEnabled(enableCutomized);              

        // Stays -1 when there is no installation option, so the default branch below selects
        // "Normal".
        int level = -1;
        if (installationOption != null) {
            level = installationOption.getUserInterfaceLevel();
        }
        
        // Stored levels 0, 1 and 2 select the combo entry at the same index, and any other value
        // selects index 0. Changing the selection fires the item listener, which keeps instType in
        // step.
        switch (level) {
            case 0:
                installTypeCombo.setSelectedIndex(0);
                break;
            case 1:
                installTypeCombo.setSelectedIndex(1);
                break;
            case 2:
                installTypeCombo.setSelectedIndex(2);
                break;
            default:
                installTypeCombo.setSelectedIndex(0);
                break;
        }    

        // A custom directory selects the custom radio and shows its path. Otherwise the default
        // radio is selected and the text field keeps whatever it held before.
        if(PackageUtil.isInstallDirEnabled(installationOption)){
        	customInstallDirRB.setSelected(true);
        	jTFInstallDir.setText(PackageUtil.getInstallDir(installationOption));
        }else{
        	defaultInstallDirRB.setSelected(true);
        }
        
        if(PackageUtil.isReducedInstallSizeSpecified(installationOption)){
        	reducedInstallSizeRB.setSelected(true);
        }else{
        	defaultInstallSizeRB.setSelected(true);
        }

        jCbxUnInstall.setSelected(PackageUtil.isUnInstallEnabled(installationOption));
        jCbxInstallLog.setSelected(PackageUtil.isInstallLogEnabled(installationOption));
        
        // When logging is on but the stored file name is empty, the localized default path is
        // shown instead. When logging is off, the default path is still filled in, so turning
        // logging on later starts from a usable value.
        if (jCbxInstallLog.isSelected()) {
            String logFileName = PackageUtil.getInstallLogFile(installationOption);
            if (logFileName.equals("")) {
                logFileName = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.defaultLogPath");
            }
            jTFInstallLogFileName.setText(logFileName);
        } else {
            jTFInstallLogFileName.setText(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.defaultLogPath"));
        }
        jCbxStartAgentAfterInstall.setSelected(PackageUtil.isStartAgentEnabled(installationOption));
        // For package type 151 the agent-start note is hidden. Nothing here makes it visible again
        // for other types.
        if (type == 151) {
            jLInfoAgentStart.setVisible(false);
        }

        jCbxMrClean.setSelected(PackageUtil.isMrCleanOptionEnabled(installationOption));
        jCbxAddProgramIntoStartMenu.setSelected(PackageUtil.isStartMenuEnabled(installationOption));
        
        // Exactly one of the two upgrade radios ends up selected, matching the stored keep flag.
        boolean keep = PackageUtil.isKeepAllDataOnUpgrade(installationOption);
        jRBKeep.setSelected(keep);
        jRBRemove.setSelected(!keep);
        
        // Brings the enabled state of the directory and log text fields in line with the radios
        // and checkbox just set.
        enableSettingPanel();
        
        // Communication Settings
        ArrayList < SemServerList > listServerList = null;

        // A failure to fetch server lists is only printed to the stack trace. The combo is then
        // initialized with a null list and the stored id is still applied to it.
        try {
            listServerList = SoftwarePackageHandler.getServerList(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            // DO NOT SHOW MESSAGE TO USER !
        }
        cbServer.init(listServerList, true);
        cbServer.setSelectedServerListId(spo.getServerListId());
        
    }
    

	/**
     * Loads the given installation, communication and reboot settings into this panel.
     * 
     */
    public void setData(InstallationOption installationOption, CommunicationOption communicationOption, RebootOptions rebootOptions) {
    	
        // Unlike init, this always turns customized settings on and does not change whether the
        // type combo or the upgrade radios can be used.
        jCbxEnable.setSelected(true);
        
        int level = -1;
        if (installationOption != null) {
        	level = installationOption.getUserInterfaceLevel();
        }
        
        // Same level-to-index mapping as in init. A null option or an unknown level selects
        // "Normal".
        switch (level) {
            case 0:
            	installTypeCombo.setSelectedIndex(0);
                break;
            case 1:
            	installTypeCombo.setSelectedIndex(1);
                break;
            case 2:
            	installTypeCombo.setSelectedIndex(2);
                break;
            default:
            	installTypeCombo.setSelectedIndex(0);
                break;
        }
        
        // Without given reboot options, derive them from the restart setting.
        rebootOptObject = rebootOptions;
        // Example: with null rebootOptions and a stored restart setting of SILENT_RESTART, a fresh
        // RebootOptions(false) is created with prompt-user cleared. Any other restart value leaves
        // the fresh object at its constructor defaults.
        if (rebootOptObject == null){
        	rebootOptObject = new RebootOptions(false);
        	
        	int restart = PackageUtil.getRestartSetting(installationOption);
        	if(restart == InstallationOption.SILENT_RESTART){
        		rebootOptObject.setOptPromptUser(false);
        	}
        }
        // Pushes the chosen reboot settings into the reboot tab so that both tabs show the same
        // loaded data.
        rebootOptionsPanel.updateSettings(rebootOptObject);
        
        if(PackageUtil.isInstallDirEnabled(installationOption)){
        	customInstallDirRB.setSelected(true);
        	jTFInstallDir.setText(PackageUtil.getInstallDir(installationOption));
        }else{
        	defaultInstallDirRB.setSelected(true);
        }

        if(PackageUtil.isReducedInstallSizeSpecified(installationOption)){
        	reducedInstallSizeRB.setSelected(true);
        }else{
        	defaultInstallSizeRB.setSelected(true);
        }
        
        jCbxUnInstall.setSelected(PackageUtil.isUnInstallEnabled(installationOption));
        jCbxInstallLog.setSelected(PackageUtil.isInstallLogEnabled(installationOption));
        
        if (jCbxInstallLog.isSelected()) {
            String logFileName = PackageUtil.getInstallLogFile(installationOption);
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
        
        
        boolean keep = PackageUtil.isKeepAllDataOnUpgrade(installationOption);
        jRBKeep.setSelected(keep);
        jRBRemove.setSelected(!keep);
        
        // Communication Settings
        ArrayList < SemServerList > listServerList = null;

        // As in init, a fetch failure is only printed and the combo is initialized with a null
        // list.
        try {
            listServerList = SoftwarePackageHandler.getServerList(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cbServer.init(listServerList, true);
        // communicationOption is dereferenced directly, so callers must pass a non-null one. A
        // null reference inside it leaves the combo selection at whatever cbServer.init chose.
        ObjReference ref = communicationOption.getOptObjReference();
        if (ref != null) {
            cbServer.setSelectedServerListId(ref.getTargetId());            
        }
        
        // Runs after all the controls have been set, so the text fields' enabled state reflects
        // the loaded values.
        enableSettingPanel();
 
    }

 
     /**
      * Wires the enable checkbox, creates the reboot sub-panel with a default options object when
      * none exists yet, and adds both tabs. The install tab is built by getSettingPanel, which
      * also attaches most of the other listeners.
      */
     private void initialize() { 
    	 
    	 // Toggling customized settings re-evaluates which path fields can be typed into.
    	 jCbxEnable.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				enableSettingPanel();
			}
        	 
         });
    	 
         rebootOptionsPanel = new RebootOptionsPanel(2);
         
         // During construction the field is always still null, so a default RebootOptions(false)
         // is created here.
         if(rebootOptObject == null){
        	 rebootOptObject = new RebootOptions(false);
         }
         
         rebootOptionsPanel.updateSettings(rebootOptObject);
         
    	 tabPane = new JTabbedPane();

    	 // Wrapping the reboot panel in a plain JPanel, which uses FlowLayout, keeps it at its
    	 // preferred size inside the tab.
    	 JPanel temp = new JPanel();
    	 temp.add(rebootOptionsPanel);
    	 
    	 JPanel settingPanel = getSettingPanel();
         tabPane.add(installTabString, settingPanel);
         tabPane.add(rebootTabString, temp);

         add(tabPane, BorderLayout.CENTER);
     }
     
     public void setTabPaneEnabled(boolean enabled){
    	 tabPane.setEnabled(enabled);
     }
     
     /**
      * Maps the combo index to a TYPE_* constant. Any unexpected index, including -1 for no
      * selection, is treated as TYPE_NORMAL.
      */
     private void updateInstallType(){
    	 int index = installTypeCombo.getSelectedIndex();
    	 
    	 switch (index){
    	 case 0:
    		 instType = TYPE_NORMAL;
    		 break;
    	 case 1:
    		 instType = TYPE_UNATTENDED;
    		 break;
    	 case 2:
    		 instType = TYPE_SILENT;
    		 break;
    	 default:
    		 instType = TYPE_NORMAL;
    		 break;
    	 }
     }
     
     public int getInstallType(){
    	 return instType;
     }

    /**
     * Builds the label-and-combo row and registers the listener that keeps instType in sync. It is
     * called once per getSettingPanel call, which initialize makes once.
     */
    private JPanel getInstallationTypePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(jLSetting1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        panel.add(installTypeCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        // Every selection change, including programmatic ones from init and setData, recalculates
        // instType.
        installTypeCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				updateInstallType();
				
			}
        	
        });
        
        return panel;
    }
       
    /**
     * Passes the text through HTMLUtilities.filter and wraps the result in an html anchor, so the
     * label is drawn as a link.
     */
    private String getHTMLText(String strText){        
        StringBuilder strBuff = new StringBuilder("<html><body><a href=\"#\">");;
        strBuff.append(HTMLUtilities.filter(strText)).append("</a></body></html>");
        return strBuff.toString();
    }

    /**
     * Opens context help for the given context and topic. Any exception from the help system is
     * reported in an error dialog with no parent window.
     */
    private void showFeaturePanelHelp(final String context, final String topic, boolean single) {
        try { 
            HelpUtil.showWhatIsThis(context, topic, single);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, MSG_RES
                .getString("SoftwarePackagePropsInstallSettingsPanel.errorURL"), MSG_RES
                .getString("SoftwarePackagePropsInstallSettingsPanel.error"), JOptionPane.ERROR_MESSAGE);

        }
    }

    
    /**
     * Lays out the install tab on a GridBagLayout, one control per row with separators between the
     * groups, and attaches the listeners that enable or disable the text fields.
     */
    private JPanel getSettingPanel() {
    	// Both directory radios call the same method, so the directory field is enabled only while
    	// the custom radio is selected.
    	defaultInstallDirRB.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				enableInstallDir();
			}
    	});
    	
    	customInstallDirRB.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				enableInstallDir();
			}
    	});
    	
        jCbxInstallLog.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				enableInstallLog();
			}
        	
        });
        
        // Each pair of radios shares a group, so selecting one clears the other.
        ButtonGroup upgradeGroup = new ButtonGroup();
        upgradeGroup.add(jRBKeep);
        upgradeGroup.add(jRBRemove);

        ButtonGroup installGroup = new ButtonGroup();
        installGroup.add(defaultInstallDirRB);
        installGroup.add(customInstallDirRB);

        ButtonGroup installSizeGroup = new ButtonGroup();
        installSizeGroup.add(defaultInstallSizeRB);
        installSizeGroup.add(reducedInstallSizeRB);

        jCbxEnable.setFont(jCbxEnable.getFont().deriveFont(Font.BOLD));
        
        // Caps the field at MAX_LEN_INSTALL_DIR characters and attaches a character validator. The
        // same setup is then repeated for the log file field with its own limit.
        final int INSTALL_DIR_MAX_LENGTH = MAX_LEN_INSTALL_DIR;
        RestrictedPlainDocument doc = new RestrictedPlainDocument(INSTALL_DIR_MAX_LENGTH);
        doc.setValidator("\"/*?<>|", false);
        jTFInstallDir.setDocument(doc);
        jTFInstallDir.putClientProperty("cssStyle", "z-index:1000");

        doc = new RestrictedPlainDocument(MAX_LEN_INSTALL_LOG_FILENAME);
        doc.setValidator("\"/*?<>|", false);
        jTFInstallLogFileName.setDocument(doc);
        jTFInstallLogFileName.putClientProperty("cssStyle", "z-index:1000");

        // Next free grid row. Each add that takes a whole row uses row++. A label sharing a row
        // with its field uses row, and the field then advances it.
        int row = 0;

        String title = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.Installation_Setting");
        jSettingPanel.setBorder(new TitledBorder(BorderFactory.createTitledBorder(title)));
        jSettingPanel.add(jLSetting1, new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        jSettingPanel.add(getInstallationTypePanel(), new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
        	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        jSettingPanel.add(new JSeparator(), new GridBagConstraints(0, row++, 3, 1, 0.0, 0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        
        jSettingPanel.add(defaultInstallDirRB, new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        
        jSettingPanel.add(customInstallDirRB, new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        String dirLabelStr = MSG_RES
                .getString("SoftwarePackagePropsInstallSettingsPanel.installationDirectoryLabel");
        jSettingPanel.add(new JLabel(dirLabelStr), new GridBagConstraints(0, row, 1, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 27, 0, 5), 0, 0));
        jSettingPanel.add(jTFInstallDir, new GridBagConstraints(1, row++, 2, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        
        // The install-size choices, their help link and the uninstall checkbox are only laid out
        // when the license check returns false.
        if (!LicenseObject.getInstance().isSNACOnlyProduct()) { // sccli
            jSettingPanel.add(new JSeparator(), new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0,
                0));

            jSettingPanel.add(defaultInstallSizeRB, new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

            jSettingPanel.add(reducedInstallSizeRB, new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
            
            ImageIcon helpIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                com.ralrora.scm.console.ConsoleMain.class.getResource("help16.gif")));
		
            String reducedSizeInstallHelpText = MSG_RES.
                getString("SoftwarePackagePropsInstallSettingsPanel.reducedInstallSizeHelp");;
                        
            HtmlEnabledJLabel reducedSizeInstallHelp = new HtmlEnabledJLabel(getHTMLText(reducedSizeInstallHelpText));
            reducedSizeInstallHelp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            reducedSizeInstallHelp.setIcon(helpIcon);
        
            reducedSizeInstallHelp.addMouseListener(new MouseAdapter() {
                /**
                 * This is to show the help page.
                 */
                @Override
				public void mouseClicked(MouseEvent e) {
                    showFeaturePanelHelp("Admin", "sesm_admin_install_packages_whatis_reduced_size", true);
                }
            });
            // Placed at column 3 on row - 1, which is the reduced-size radio's row. The weight of
            // 1.0 lets this cell take up the spare width.
            jSettingPanel.add(reducedSizeInstallHelp,
                new GridBagConstraints(3, row - 1, 1, 1, 1.0, 0, GridBagConstraints.FIRST_LINE_START,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        

            jSettingPanel.add(new JSeparator(), new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
            
            jSettingPanel.add(jCbxUnInstall, new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
            // Selecting the uninstall checkbox shows a warning dialog. Clearing it shows nothing.
            jCbxUnInstall.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent ae) {
					showUninstallOptionWarning(jCbxUnInstall.isSelected());
				}
            	
            });
        }

        jSettingPanel.add(new JSeparator(), new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        jSettingPanel.add(jCbxInstallLog, new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        String label = MSG_RES
                .getString("SoftwarePackagePropsInstallSettingsPanel.installationLogFullPathNameLabel");        
        jSettingPanel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 27, 0, 5), 0, 0));                                             
        jSettingPanel.add(jTFInstallLogFileName, new GridBagConstraints(1, row++, 2, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        
        label = MSG_RES
            .getString("SoftwarePackagePropsInstallSettingsPanel.installationLogFullPathWarningLabel");        
        // Note row beneath the log path field, indented to line up with the field labels above.
        jSettingPanel.add(new JLabel(label), new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 27, 5, 0), 0, 0)); 

        jSettingPanel.add(new JSeparator(), new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        jSettingPanel.add(jCbxMrClean, new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
            
        jSettingPanel.add(new JSeparator(), new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

        jSettingPanel.add(jCbxAddProgramIntoStartMenu, new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        
        jSettingPanel.add(new JSeparator(), new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        jSettingPanel.add(jLSetting2, new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
                
        jSettingPanel.add(jRBKeep, new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));                
        jSettingPanel.add(jRBRemove, new GridBagConstraints(0, row++, 3, 1, 0.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        
        // to enlarge the controls of Installation Setting Panel
        JLabel spacer = new JLabel();
        // Spans six columns so the large insets apply across the grid.
        jSettingPanel.add(spacer, new GridBagConstraints(0, row++, 6, 1, 0.0, 0,                        
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(175, 725, 0, 0), 0, 0));                
        return jSettingPanel;
    }
    
    
    /**
     * When selected, builds a localized warning with a link and shows it on the console's main
     * frame. The product version and the UI language fill the URL template through MessageFormat.
     */
    private void showUninstallOptionWarning(boolean selected){
        if(selected){
        	String productVersion = ServerVersion.extractCurrentVersion(2);
        	// Compares two fixed version strings, so the result is the same on every call, and
        	// productVersion is replaced by the fixed value whenever that result is 0 or more.
        	if (Utility.compareVersion("12.1.5543.6000", "12.1.1925.0") >= 0) {
        		productVersion = "12.1.2";
        	}
            String language = Utility.getLanguage();
            Object[] formatArgs = {productVersion,language};
            String urlLink = MessageFormat.format(MSG_RES
                    .getString("SoftwarePackagePropsInstallSettingsPanel.competitiveUninstallCkBoxWarning_url"),formatArgs);
            String prefix = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.competitiveUninstallCkBoxWarning_Prefix");   
            String urlText = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.competitiveUninstallCkBoxWarning_urlText");   
            String suffix = MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.competitiveUninstallCkBoxWarning_suffix");   

            JOptionPane.showMessageDialog(Manager.frame,             
                 new com.ralrora.scm.common.ui.DescriptionHTMLLabel(prefix, urlText, suffix, urlLink),
                 MSG_RES
                    .getString("SoftwarePackagePropsInstallSettingsPanel.warning"),
              JOptionPane.WARNING_MESSAGE);
        }
    }
    

    /**
     * Translates the combo index into an InstallationOption level using the TYPE_* indices. It
     * returns -1 only when the combo has no selection.
     */
    private Integer getUserInterfaceLevel() {
        int index = installTypeCombo.getSelectedIndex();
        if (index == TYPE_NORMAL) {
            return InstallationOption.NORMAL;
        } else if (index == TYPE_UNATTENDED) {
            return InstallationOption.UNATTENDED;
        } else if (index == TYPE_SILENT) {
            return InstallationOption.SILENT;
        }
        return -1;
    }

    /**
     * Refreshes the directory and log fields only while customized settings are on. When the
     * checkbox is off, the fields keep their current enabled state.
     */
    private void enableSettingPanel() {
        boolean isEnabled = jCbxEnable.isSelected();
        if(isEnabled){
        	enableInstallDir();
        	enableInstallLog();
        }
    }

    private void enableInstallDir() {
    	jTFInstallDir.setEnabled(customInstallDirRB.isSelected());
    }
    
    private void enableInstallLog() {
    	jTFInstallLogFileName.setEnabled(jCbxInstallLog.isSelected());
    }    
    
    /**
     * Returns null when nothing is selected, and that null becomes the communication option's
     * server list id.
     */
    private String getServerListId() {
        SemServerList serverList = cbServer.getSelectedSemServerList();
        if (serverList == null) {
            return null;
        }
        return serverList.getId();
    }    
    
    /**
     * The sub-panel receives the shared rebootOptObject, so its result depends on the object set
     * by initialize or by the last setData call.
     */
    private RebootOptions getRebootOptions(){
    	return rebootOptionsPanel.saveSettings(rebootOptObject);
    }
    
    
    /**
     * Falls back to ASK_FOR_RESTART when neither restart radio is selected.
     */
    private Integer getRestartSetting() {
    	if (jRBRestartAuto.isSelected()) {
            return InstallationOption.SILENT_RESTART;
        } else if (jRBRestartNothing.isSelected()) {
            return InstallationOption.DO_NOTHING;
        }
    	return InstallationOption.ASK_FOR_RESTART;
    }

    private boolean isInstallDirEnabled() {
    	return customInstallDirRB.isSelected();
    }
    
    private String getInstallDir() {
    	// Trimmed, so a value made only of spaces becomes empty and fails the emptiness check in
    	// isValidFolder.
    	return jTFInstallDir.getText().trim();
    }

    private boolean isUnInstallEnabled() {
    	return jCbxUnInstall.isSelected();
    }
    
    private boolean isInstallLogEnabled() {
    	return jCbxInstallLog.isSelected();
    }
    
    private String getInstallLogFile() {
    	return jTFInstallLogFileName.getText().trim();
    }

    private boolean isStartAgentEnabled() {
    	return jCbxStartAgentAfterInstall.isSelected();
    }
    
    private boolean isStartMenuEnabled() {
    	return jCbxAddProgramIntoStartMenu.isSelected();
    }

    private boolean isMrCleanOptionEnabled() {
    	return jCbxMrClean.isSelected();
    }

    private boolean isReducedSizeInstallSpecified(){
    	return reducedInstallSizeRB.isSelected();
    }
    
    /**
     * Checks only the fields whose feature is turned on. On the first failure an error dialog has
     * already been shown, focus moves to the bad field and false is returned.
     */
    public boolean isValidate() {

        if(isInstallDirEnabled()){
        	if(!isValidFolder(getInstallDir(),MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installFolder"))){
        		jTFInstallDir.requestFocus();
                return false;
        	}
        }
        
        if(isInstallLogEnabled()){
        	if (!isValidFile(getInstallLogFile(),MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.installLogFile"))) {
        		jTFInstallLogFileName.requestFocus();
        		return false;
        	}            
        }
        return true;
    }

    /**
     * Accepts a path that is either an environment-style path starting with % or an absolute drive
     * path. Example: "C:\Apps" passes, since index 0 is a letter, index 1 is ':', index 2 is '\'
     * and index 3 is 'A'. "C:\\x" and "C:" fail the drive check.
     */
    private boolean isValidFolder(String folder, String type){    	    	 
    	boolean notValidPath = false;
    	Object[] args = {type};
    	// Empty input is reported with its own message and stops the checks before any indexing of
    	// characters.
    	if (folder == null || folder.length() == 0){
    		UIUtilities.showErrorDialog(MessageFormat.format(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.emptyError"), args));
    		return false;
    	}
    		
    	if(folder.startsWith(("%")) == false) {
    		if(folder.length() >= 4) {
    			if((((folder.charAt(0) >= 'a') && (folder.charAt(0) <= 'z')) ||
          			  ((folder.charAt(0) >= 'A') && (folder.charAt(0) <= 'Z'))) && (folder.charAt(1) == ':') && (folder.charAt(2) == '\\')&& (folder.charAt(3) != '\\')) {   
    	            ;
    			} else
    				notValidPath = true;
    		} else
    			notValidPath = true;
    	}
    	
    	// A ';' or '&', or a backslash followed by a space, after the first character marks the
    	// path invalid. Example: "C:\ dir" is rejected.
    	if ((folder.indexOf(";") > 0 ) || (folder.indexOf("&") > 0 ) || (folder.indexOf("\\ ") > 0))
    		notValidPath = true;

    	if (notValidPath) {
  		  	UIUtilities.showErrorDialog(MessageFormat.format(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.invalidPath"), args));
  		  	return false;
    	}

    	// The last gate runs Utility.isValidEnvVariableOrRegValueInput and, on failure, shows the
    	// env error formatted with the field type.
    	if (Utility.isValidEnvVariableOrRegValueInput(folder, false) == false){
    		UIUtilities.showErrorDialog(MessageFormat.format(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.envError"), args));
    		return false;
    	}
    		   	
    	return true;
    }

    /**
     * Applies every folder rule first and then rejects a path ending in '\'. Example: "C:\logs\"
     * passes isValidFolder but fails here, because it names a directory rather than a file.
     */
    private boolean isValidFile(String file, String type){
    	if(isValidFolder(file, type) == false)
    		return false;
    	
    	// Repeats the env check already done inside isValidFolder, this time showing the message
    	// without the field type.
    	if(Utility.isValidEnvVariableOrRegValueInput(file, false) == false){
    		UIUtilities.showErrorDialog(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.envError"));
    		return false;
    	}
    	if(file.endsWith("\\")){
    	    UIUtilities.showErrorDialog(MSG_RES.getString("SoftwarePackagePropsInstallSettingsPanel.fileError"));
    		return false;
    	}
    		   	
	   	return true;    	    	
    } 
    
    /**
     * Makes the radios and checkboxes read-only, the text fields non-editable, and the remaining
     * checkboxes and the server combo disabled. Read-only text fields are grayed. Nothing here
     * restores their colour when the panel is switched back to editable.
     */
    public void setReadOnly(boolean readOnly) {
		jCbxEnable.setReadOnly(readOnly);
		jRBRestartAuto.setReadOnly(readOnly);
		jRBRestartNothing.setReadOnly(readOnly);
		defaultInstallDirRB.setReadOnly(readOnly);
		customInstallDirRB.setReadOnly(readOnly);
		defaultInstallSizeRB.setReadOnly(readOnly);
		reducedInstallSizeRB.setReadOnly(readOnly);
		
		jRBKeep.setReadOnly(readOnly);
		jRBRemove.setReadOnly(readOnly);
		
		jTFInstallDir.setEditable(!readOnly);
        if(!jTFInstallDir.isEditable())
        	jTFInstallDir.setForeground(Color.GRAY);
        
        jTFInstallLogFileName.setEditable(!readOnly);
        if(!jTFInstallLogFileName.isEditable())
        	jTFInstallLogFileName.setForeground(Color.GRAY);
        
        jCbxStartAgentAfterInstall.setEnabled(!readOnly);
        jLInfoAgentStart.setEditable(!readOnly);
        jCbxAddProgramIntoStartMenu.setEnabled(!readOnly);
        jCbxUnInstall.setEnabled(!readOnly);
        jCbxInstallLog.setEnabled(!readOnly);
        
        cbServer.setEnabled(!readOnly);
        // Uses the readOnly field set in the constructor rather than this method's argument.
        installTypeCombo.setEnabled(!this.readOnly);
        // Applied last, so this container-wide status is set after the individual controls above.
        UIUtilities.setContainerStatus(jSettingPanel, !readOnly);
    }
    
}
