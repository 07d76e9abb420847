/*
 * Edits a ClientInstallationSettingObject in a dialog that shows one of two settings panels, one
 * for Windows and one for Mac, chosen with a platform combo box. The chosen platform is kept in
 * selectedPlatform. getSettingPanel builds the matching panel on first use, and
 * switchToPlatformSettings swaps it into the central scroll pane. setObject must be called before
 * commit or isValidate, since both read settingObj; it loads the object's platform, name,
 * description and options into the UI. commit writes them back, taking the installation,
 * communication and reboot options from the selected platform's panel.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallPoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.client.dlg.MacClientInstallationSettingsPanel;
import com.ralrora.scm.console.ui.client.dlg.SoftwarePackagePropsInstallSettingsPanel;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NamePanel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ClientInstallationSettingsDlg extends DialogBase
{
    private static final long serialVersionUID = 1L;
    private NamePanel namePanel;
    /**
     * Created by getSettingPanel on first use, so each stays null until its platform is shown;
     * once built it is reused, so values entered before a switch survive a switch back.
     */
    private SoftwarePackagePropsInstallSettingsPanel winSettingPanel;
    private MacClientInstallationSettingsPanel macSettingPanel;
    private JScrollPane centerScrollPane;
    
    // The pane is disabled?
    private boolean readOnly;
    
    /**
     * Null until setObject; commit, isValidate and setPanel all dereference it.
     */
    private ClientInstallationSettingObject settingObj;
    private JComboBox<String> platformCombo;
    
    /**
     * Starts as Windows, so a new dialog builds the Windows panel in initialize; setPanel and the
     * combo listener overwrite it later.
     */
    private Integer selectedPlatform = ClientInstallationSettings.WINDOWS;
    /**
     * When true the platform combo is disabled, because getPlatformCombPanel applies !isEdit on
     * every call.
     */
    private boolean isEdit = false;
    private JLabel macDescription;
    
    /**
     * 
     * @param owner
     * @param title
     * @param modal
     * @param _readOnly: the dialog box is disabled?
     * @param isEdit: editing an existing object (platform cannot be changed)?
     * @throws HeadlessException
     */
    public ClientInstallationSettingsDlg(JFrame owner,
                                        String title,
                                        boolean modal,
                                        boolean _readOnly,
                                        boolean isEdit) throws HeadlessException 
    {
        super(owner, title, modal);
        readOnly = _readOnly;
        this.isEdit = isEdit;
        // initialize reads readOnly and isEdit, so both must be assigned before it runs.
        initialize();
        pack();
        UiUtilities.centerComponent(this);
    }
    
    private void initialize(){
    	
    	// The settings panel is built before the north panel, and getCentralScrollPane stores
    	// centerScrollPane here; switchToPlatformSettings relies on that field to remove the old
    	// pane.
    	JPanel settingPanel = getSettingPanel();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getNorthPanel(), BorderLayout.NORTH);
        getContentPane().add(getCentralScrollPane(settingPanel), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
    }
    
    private JScrollPane getCentralScrollPane(JComponent view){
    	centerScrollPane = UIUtilities.createScrollPaneWithoutBoard(view);
    	return centerScrollPane;
    }
    
    private JPanel getNorthPanel(){
    	JPanel retPanel = new JPanel(new VerticalFlowLayout());
    	retPanel.add(getPlatformCombPanel());
    	retPanel.add(getNamePanel());
    	return retPanel;
    }
    
    private int getPlatFormType(){
    	return selectedPlatform;
    }
    
    /**
     * Index 0 is Windows and 1 is Mac, matching the item order in getPlatformCombPanel. When the
     * index changes, the item listener calls switchToPlatformSettings, which builds and shows the
     * matching panel for setPanel to fill. If the index is already correct no event fires, and the
     * panel built earlier is used.
     */
    private void setupPlatform(){
    	if (platformCombo != null){
    		if (ClientInstallationSettings.MAC.equals(getPlatFormType())){  
        		platformCombo.setSelectedIndex(1);
        	}else{
        		platformCombo.setSelectedIndex(0);
        	}
    	}
    }
    
    private JPanel getPlatformCombPanel(){
    	
    	
    	if (platformCombo == null){
    		// Items are localized texts; the listener finds the platform by comparing the selected
    		// text with the same resource strings, so these keys must stay in step with it.
    		platformCombo = new JComboBox<String>(new String[]{getResMsg("PlatformWindows"), getResMsg("PlatformMac")});
    		macDescription = new JLabel(getResMsg("MacDescription"));
    		macDescription.setVisible(false);
    		
    		// The initial index is set before the listener is added, so it does not trigger a
    		// panel swap.
    		if (ClientInstallationSettings.MAC.equals(getPlatFormType())){  
        		platformCombo.setSelectedIndex(1);
        	}else{
        		platformCombo.setSelectedIndex(0);
        	}
    		
    		
    		// Swap the settings panel when another platform is selected
    		platformCombo.addItemListener(new java.awt.event.ItemListener(){
    			public void itemStateChanged(ItemEvent ie)
    			{
    				if (ie.getStateChange() == ItemEvent.SELECTED)
    				{
    					String selectedOS = (String)platformCombo.getSelectedItem();
                    	if (getResMsg("PlatformWindows").equals(selectedOS)){
                    		macDescription.setVisible(false);
                    		switchToPlatformSettings(ClientInstallationSettings.WINDOWS);  
                    		
                    	}else if (getResMsg("PlatformMac").equals(selectedOS)){
                    		macDescription.setVisible(true);
                    		switchToPlatformSettings(ClientInstallationSettings.MAC); 
                    	}
                    	
                    	pack();
                	}
    			}
    		});
    	}
    	// This is outside the null check, so every call reapplies it and an edited object's
    	// platform cannot be changed.
    	platformCombo.setEnabled(!isEdit);
    	
    	
    	JPanel innerComboPanel = new JPanel(new GridBagLayout());
    	
    	
    	GridBagConstraints c = new GridBagConstraints();
    	c.anchor = GridBagConstraints.LINE_START;
    	c.fill = GridBagConstraints.BOTH;
    	c.insets = new Insets(5, 2, 0, 0);  
    	
    	c.gridx = 0;
        c.gridy = 0;
        String platformLabelTxt = getResMsg("PlatformType");
        JLabel label = new JLabel(platformLabelTxt);
        label.setLabelFor(platformCombo);
        innerComboPanel.add(label, c);
        
        c.insets = new Insets(5, 20, 0, 0);  
        c.gridx = 1;
        c.gridy = 0;
        innerComboPanel.add(platformCombo, c);
        
        
        c.insets = new Insets(5, 20, 0, 0);  
        c.gridx = 2;
        c.gridy = 0;
        innerComboPanel.add(macDescription, c);
    	
        
        JPanel retPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        retPanel.add(innerComboPanel);
    	return retPanel;
    }
    
	/**
	 * The old scroll pane is removed first, because adding at CENTER alone would leave the
	 * previous pane as a child of the content pane. Example: choosing Mac sets selectedPlatform to
	 * MAC, getSettingPanel builds macSettingPanel on first use, a new scroll pane wraps it, and
	 * pack resizes the dialog.
	 */
	private void switchToPlatformSettings(Integer platform){
    	selectedPlatform = platform;
    	getContentPane().remove(centerScrollPane);
    	getContentPane().add(getCentralScrollPane(getSettingPanel()), BorderLayout.CENTER);
    	pack();
    }
    
    /**
     * Keys get the class-name prefix inside the admindialog bundle; for example, "PlatformMac" is
     * looked up as "ClientInstallationSettingsDlg.PlatformMac".
     */
    private String getResMsg(String key){
    	return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ClientInstallationSettingsDlg." + key);
    }

    /**
     * setProperty by current setting in UI in the parent function.
     */
    protected void commit()
    {
    	// The options below come from the selected platform's panel; values typed into the other
    	// panel before a platform switch are not saved.
    	settingObj.setPlatform(getPlatFormType());
    	
    	String name = namePanel.getName();
    	settingObj.setName(name);
        
        String desc = namePanel.getDescription();
        settingObj.setDescription(desc);
        
        // Set installation option and communication option.
        if (ClientInstallationSettings.WINDOWS.equals(getPlatFormType())){
        	InstallationOption install = winSettingPanel.generateInstallationOption();
            settingObj.setInstallationOption(install);
            settingObj.setCommunicationOption(winSettingPanel.generateCommunicationOption());
            RebootOptions ro = winSettingPanel.generateRebootOptions();
            settingObj.setOptRebootOptions(ro);
        }else{
        	InstallationOption install = macSettingPanel.generateInstallationOption();
            settingObj.setInstallationOption(install);
            settingObj.setCommunicationOption(macSettingPanel.generateCommunicationOption());
            RebootOptions ro = macSettingPanel.generateRebootOptions();
            settingObj.setOptRebootOptions(ro);
        }
        
    }

    /**
     * Checks the name against existing names and validates the settings panel.
     */
    protected boolean isValidate()
    {
        // curId is passed to getAllNames, and the returned names are what NamePanel checks
        // against. Because && short-circuits, the platform panel is validated only when the name
        // check passes.
        String curId = settingObj.getId();
        try {
			// The settings panel of the selected platform is validated.
			return namePanel.isValidate(ClientInstallPoolObject.getAllNames(curId)) &&
			        (ClientInstallationSettings.WINDOWS.equals(getPlatFormType()) ?
			        winSettingPanel.isValidate() : macSettingPanel.isValidate());
		} catch (ConsoleException ex) {
			// A failed name lookup counts as invalid. The error is logged, and the login panel is
			// shown when the session needs it.
			ConsoleLogger.log(ex);
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();				
			}			
			return false;
		}       
        
    }
    
    /**
     * Return a particular help token for this dialog, overrides the super class definition
     */
    public String getContentSensitiveHelpToken() 
    {
        // The help page follows the selected platform, so it changes when the combo is switched.
        return ClientInstallationSettings.MAC.equals(getPlatFormType()) ? "sesm_admin_install_packages_dialog_add_mac_installation_setting"  :
        	"sesm_admin_install_packages_dialog_add_installation_setting";
    }
    
    
    /**
     * Any platform value other than Windows gets the Mac panel. Each panel is built with the
     * constructor's readOnly flag.
     */
    private JPanel getSettingPanel(){
    	if (ClientInstallationSettings.WINDOWS.equals(getPlatFormType())){
    		if (winSettingPanel == null){
                winSettingPanel = new SoftwarePackagePropsInstallSettingsPanel(readOnly);
            }
            return winSettingPanel;
    	}else{
    		if (macSettingPanel == null){
                macSettingPanel = new MacClientInstallationSettingsPanel(readOnly);
            }
            return macSettingPanel;
    	}
    }
    
    
    private NamePanel getNamePanel(){
    	if (namePanel == null) {
    		namePanel = new NamePanel(readOnly);
    		namePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 15));
        }
    	return namePanel;
    }
    
    

    /**
     * Loads the given object into the dialog.
     * @param sObj
     */
    public void setObject(ClientInstallationSettingObject sObj, boolean readOnly)
    {

    	// This readOnly parameter shadows the field. It only decides whether everything is
    	// disabled after loading; the panels keep the flag passed to the constructor.
    	settingObj = sObj;
        setPanel();
        if (readOnly) {
        	disableAllComponents();
        }
    }

    private void setPanel()
    {      
    	// The platform comes from the object before setupPlatform runs; the combo listener may
    	// then set it again while swapping panels.
    	selectedPlatform = settingObj.getPlatform();
    	setupPlatform();
    	
    	namePanel.setData(settingObj.getName(),settingObj.getDescription());
    	InstallationOption install = settingObj.getInstallationOption();
    	CommunicationOption communicationOption = settingObj.getCommunicationOption();
    	// A null reboot setting is replaced by a default RebootOptions, so the panel receives an
    	// object unless the getter throws.
    	RebootOptions ro = null;
    	try {
    		ro = settingObj.getOptRebootOptions();
    		if(ro == null){
    			ro = new RebootOptions();
    		}
    	} catch (Exception ex){
    	
    	}
    	
    	if (ClientInstallationSettings.WINDOWS.equals(getPlatFormType())){
    		winSettingPanel.setData(install, communicationOption, ro);
    	}else{
    		macSettingPanel.setData(install, communicationOption, ro);
    	}
    	
    	if (settingObj.isSystemObject()){
    		disableAllComponents();  // System object's value can't be changed.
    	}
    	
    	pack(); // re-layout the component.
    }
    
    /**
     * setContainerStatus disables the whole panel, including its tab pane. The tab pane is turned
     * back on afterwards, so that call must come after the container call or it would be undone.
     */
    private void disableAllComponents(){
    	UIUtilities.setContainerStatus(getSettingPanel(), false);
    	UIUtilities.setContainerStatus(namePanel, false);
    	
    	if (ClientInstallationSettings.WINDOWS.equals(getPlatFormType())){
    		winSettingPanel.setTabPaneEnabled(true);
    	}else{
    		macSettingPanel.setTabPaneEnabled(true);
    	}    	
    	jBOk.setEnabled(false);
    	platformCombo.setEnabled(false);
    }

    /**
     * @param readOnly
     */
    public void setReadOnly(boolean readOnly)
    {
    	// Only the selected platform's panel is updated; the other panel, if built, keeps its
    	// state. Here the combo's enabled state depends on readOnly alone, not on isEdit.
    	if (ClientInstallationSettings.WINDOWS.equals(getPlatFormType())){
    		winSettingPanel.setTabPaneEnabled(true);
    		winSettingPanel.setReadOnly(readOnly);
    	}else{
    		macSettingPanel.setTabPaneEnabled(true);
    		macSettingPanel.setReadOnly(readOnly);
    	}
    	
        
    	
    	platformCombo.setEnabled(!readOnly);
        jBOk.setEnabled(!readOnly);
    }
}
