/*
 * Edits a client installation setting, with a name panel on top and a
 * SoftwarePackagePropsInstallSettingsPanel in a scroll pane below. setObject loads the object's
 * name, description and installation, communication and reboot options into the panels. isValidate
 * checks the name against the pool's names and then the panel. commit builds fresh option objects
 * from the panel and stores them, with the name and description, back into the object. System
 * objects and objects loaded with readOnly true have their controls disabled, except tab
 * switching, and OK turned off.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallPoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.client.dlg.SoftwarePackagePropsInstallSettingsPanel;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NamePanel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;

/**
 * ClientInstallationSettingsDlg class
 */
public class ClientInstallationSettingsDlg extends DialogBase {

    private static final long serialVersionUID = 1L;
    
    private NamePanel namePanel;
    private SoftwarePackagePropsInstallSettingsPanel settingPanel;

    private boolean readOnly;

    private ClientInstallationSettingObject settingObj;

    /**
     * Creates a new instance of <code>ClientInstallationSettingsDlg</code>
     * @param owner Frame
     * @param title String
     * @param modal boolean
     * @param readOnly boolean
     * @exception HeadlessException
     */
    public ClientInstallationSettingsDlg(JFrame owner, String title, boolean modal,
            boolean readOnly) throws HeadlessException {
        super(owner, title, modal);
        // Must be set before initialize, because the lazily built name and setting panels take
        // their read-only mode from this field when created.
        this.readOnly = readOnly;
        initialize();
        pack();
        // Centering needs the size computed by pack, so it comes last.
        UiUtilities.centerComponent(this);
    }

    /**
     * method initialize
     */
    private void initialize(){
        // Built before the layout so that commit and setPanel can use the settingPanel field
        // directly.
        SoftwarePackagePropsInstallSettingsPanel sppisp = getSettingPanel();

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getNamePanel(), BorderLayout.NORTH);
        getContentPane().add(UIUtilities.createScrollPaneWithoutBoard(sppisp), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
    }

    /**
     * implement commit
     * @see com.ralrora.scm.console.ui.util.DialogBase#commit()
     */
    protected void commit(){
        String name = namePanel.getName();
        settingObj.setName(name);
        String desc = namePanel.getDescription();
        settingObj.setDescription(desc);


        // Each option object comes fresh from the panel and replaces the object's previous value.
        InstallationOption install = settingPanel.generateInstallationOption();
        settingObj.setInstallationOption(install);

       CommunicationOption com = settingPanel.generateCommunicationOption();
       settingObj.setCommunicationOption(com);

       RebootOptions ro = settingPanel.generateRebootOptions();
       settingObj.setOptRebootOptions(ro);
    }

    /**
     * @see com.ralrora.scm.console.ui.util.DialogBase#isValidate()
     */
    protected boolean isValidate() {
    	String curId = settingObj.getId();
    	try {
        // The && short-circuits, so the setting panel is validated only when the name passes; a
        // ConsoleException fails validation and, when it asks for relogin, opens the login panel.
        return (namePanel.isValidate(ClientInstallPoolObject.getAllNames(curId))
        		&& settingPanel.isValidate());
    	} catch (ConsoleException ex) {
			ex.printStackTrace();
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
			return false;
    	}
    }

    /**
     * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
     */
    protected String getContentSensitiveHelpToken() {
        return "sesm_admin_install_packages_dialog_add_installation_setting";
    }

    /**
     * Getter for settingPanel property.
     * @return SoftwarePackagePropsInstallSettingsPanel
     */
    private SoftwarePackagePropsInstallSettingsPanel getSettingPanel() {
        if(settingPanel == null)
            settingPanel = new SoftwarePackagePropsInstallSettingsPanel(readOnly);
        return settingPanel;
    }

    /**
     * Getter for namePanel property.
     * @return NamePanel
     */
    private NamePanel getNamePanel() {
        if(namePanel == null){
            namePanel = new NamePanel(readOnly);
            namePanel.setBorder(BorderFactory.createEmptyBorder(15,15,0,15));
        }
        return namePanel;
    }

    /**
     * set the objects for this panel.
     * @param sObj ClientInstallationSettingObject
     * @param readOnly disables all components when true
     */
    public void setObject(ClientInstallationSettingObject sObj, boolean readOnly) {
        // The readOnly argument here only disables controls; it does not change the readOnly field
        // the panels were built with.
        settingObj = sObj;
        setPanel();
        if (readOnly) {
        	disableAllComponents();
        }
    }

    /**
     * set data in the panel.
     */
    private void setPanel() {
        namePanel.setData(settingObj.getName(),settingObj.getDescription());
        InstallationOption install = settingObj.getInstallationOption();
        CommunicationOption com = settingObj.getCommunicationOption();
        RebootOptions ro = null;
        try {
            // A missing reboot option set is replaced by a default RebootOptions so the panel gets
            // an object; if the getter throws, ro stays null and null is passed on.
            ro = settingObj.getOptRebootOptions();
            if (ro == null) {
                ro = new RebootOptions();
            }
        } catch (Exception ex) {

        }
        settingPanel.setData(install, com, ro);

        if (settingObj.isSystemObject()) {
        	disableAllComponents();
        }
    }

    private void disableAllComponents() {
        UIUtilities.setContainerStatus(getSettingPanel(), false);
        UIUtilities.setContainerStatus(namePanel, false);

        // Re-enabled after the container calls so that tab switching still works while every other
        // control is disabled.
        settingPanel.setTabPaneEnabled(true);
        jBOk.setEnabled(false);
	}

	/**
     * This method turns the Dialog to read only mode or back
     * @param readOnly flag to indicate the dialog read only status.
     */
    @Override
    public void setReadOnly(boolean readOnly) {
        // Keeps tab switching enabled and passes the flag to the panel. The OK button follows the
        // argument passed here.
        settingPanel.setTabPaneEnabled(true);
        // Unlike disableAllComponents, this leaves the name panel unchanged.
        settingPanel.setReadOnly(readOnly);

        jBOk.setEnabled(!readOnly);
    }
}
