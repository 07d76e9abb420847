/*
 * Builds the Mac client installation settings as a tabbed panel: a reboot tab holding a Mac
 * RebootOptionsPanel, and an upgrade tab with a keep/remove radio pair. A server list combo
 * supplies the communication option. setData loads existing InstallationOption,
 * CommunicationOption and RebootOptions into the controls, and the generate methods read the
 * controls back into new option objects. The rebootOptObject field is shared by both directions:
 * setData replaces it, and getRebootOptions passes it to the reboot panel's saveSettings.
 * isValidate checks the restart message that the reboot tab would produce and brings that tab
 * forward when the message is rejected.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.policy.dialog.RebootOptionsPanel;
import com.ralrora.scm.console.ui.util.ServerListComboBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.PackageUtil;

import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

public class MacClientInstallationSettingsPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    /**
     * Static, so it is ready before the instance field initialisers below call getResMsg.
     */
    private static final MessageResourcesFile RES = new MessageResourcesFile(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog");

    private RebootOptions rebootOptObject;

    private final JPanel upgradeSettingPanel = new JPanel(new GridBagLayout());
    /**
     * Starts selected, so a new panel defaults to keeping previous settings until setData says
     * otherwise.
     */
    private final JRadioButton jRBKeep = new JRadioButton(
            getResMsg("keepSetting"), true);
    private final JRadioButton jRBRemove = new JRadioButton(
            getResMsg("removePreviousSetting"));

    /**
     * Filled with server lists in setData; its selection becomes the target id of the generated
     * CommunicationOption.
     */
    private final ServerListComboBox communicationOptionComb = new ServerListComboBox();
    private RebootOptionsPanel rebootOptionsPanel;

    private boolean readOnly;
    private JTabbedPane tabPane;

    public MacClientInstallationSettingsPanel()
    {
        this(false);
    }

    public MacClientInstallationSettingsPanel(boolean readOnly)
    {
        this.readOnly = readOnly;
        // initialize builds the components before setReadOnly enables or disables the ones it
        // covers.
        initialize();
        setReadOnly(this.readOnly);
    }

    private static String getResMsg(String str)
    {
        // Prefixes the key with this class's simple name, e.g. "keepSetting" becomes
        // "MacClientInstallationSettingsPanel.keepSetting".
        return RES.getString(MacClientInstallationSettingsPanel.class
                .getSimpleName()
                + "." + str);
    }

    public InstallationOption generateInstallationOption()
    {
        // Only the second argument, the keep radio button's state, comes from the controls; all
        // other arguments are fixed values.
        return SoftwarePackageObject.newInstallationOption(false, jRBKeep
                .isSelected(), InstallationOption.NORMAL, false, "", false,
                false, true, "", false, false, false, false);
    }

    public CommunicationOption generateCommunicationOption()
    {
        // The id is null when no server list is selected in the combo.
        return SoftwarePackageObject.newCommunicationOption(getServerListId());
    }

    public RebootOptions generateRebootOptions()
    {
        return getRebootOptions();
    }

    public void setData(InstallationOption installationOption,
            CommunicationOption communicationOption, RebootOptions rebootOptions)
    {
        this.rebootOptObject = rebootOptions;
        // With no stored reboot options, defaults are built, and user prompting is switched off
        // when the installation option's restart setting equals SILENT_RESTART.
        if (rebootOptObject == null)
        {
            rebootOptObject = new RebootOptions(false);
            int restart = PackageUtil.getRestartSetting(installationOption);
            if (restart == InstallationOption.SILENT_RESTART.intValue())
            {
                rebootOptObject.setOptPromptUser(false);
            }
        }
        rebootOptionsPanel.updateSettings(rebootOptObject);

        boolean keep = PackageUtil.isKeepAllDataOnUpgrade(installationOption);
        // Both buttons are set explicitly; the ButtonGroup keeps them mutually exclusive.
        this.jRBKeep.setSelected(keep);
        this.jRBRemove.setSelected(!keep);

        ArrayList<SemServerList> listServerList = null;
        // A failure to load server lists is only logged, and the combo is then initialised with a
        // null list.
        try
        {
            listServerList = SoftwarePackageHandler.getServerList(true);
        }
        catch (Exception e)
        {
            ConsoleLogger.log(e);
        }
        communicationOptionComb.init(listServerList, true);
        // communicationOption must not be null here; with no object reference the combo keeps
        // whatever selection init gave it.
        ObjReference ref = communicationOption.getOptObjReference();
        if (ref != null)
        {
            communicationOptionComb.setSelectedServerListId(ref.getTargetId());
        }
    }

    /*
     * This method initializes this
     */
    private void initialize()
    {
        rebootOptionsPanel = new RebootOptionsPanel(2, RebootOptionsPanel.Platform.MAC);

        // rebootOptObject is still null during construction, so the reboot tab starts from default
        // options until setData supplies real ones.
        if (rebootOptObject == null)
        {
            rebootOptObject = new RebootOptions(false);
        }
        rebootOptionsPanel.updateSettings(rebootOptObject);
        tabPane = new JTabbedPane();
        // The reboot tab is added first, so it sits at index 0, the index isValidate selects on
        // error.
        tabPane.add(getResMsg("RebootTabTitle"), rebootOptionsPanel);
        tabPane.add(getResMsg("UpgradeTabTitle"), getSettingPanel());

        add(tabPane);
    }

    public void setTabPaneEnabled(boolean enabled)
    {
        tabPane.setEnabled(enabled);
    }

    private JPanel getSettingPanel()
    {
        ButtonGroup group = new ButtonGroup();
        group.add(this.jRBKeep);
        group.add(this.jRBRemove);

        this.upgradeSettingPanel.setLayout(new VerticalFlowLayout());
        // An empty panel goes first as a spacer above the radio buttons in the vertical flow.
        this.upgradeSettingPanel.add(new JPanel());
        this.upgradeSettingPanel.add(jRBKeep);
        this.upgradeSettingPanel.add(jRBRemove);

        return upgradeSettingPanel;
    }

    private String getServerListId()
    {
        SemServerList serverList = communicationOptionComb
                .getSelectedSemServerList();
        if (serverList == null)
        {
            return null;
        }
        return serverList.getId();
    }

    private RebootOptions getRebootOptions()
    {
        // Reads the reboot panel's current state through saveSettings, passing it the object held
        // in rebootOptObject.
        return rebootOptionsPanel.saveSettings(rebootOptObject);
    }

    /**
     * As on the Windows panel, a non-empty restart message may not hold script or HTML; the
     * reboot tab is shown when it does.
     */
    public boolean isValidate()
    {
        String restartMessage = getRebootOptions().getOptPromptMessage();
        // Null or empty messages pass; any other message fails if either the HTML check or the
        // script check rejects it.
        if (restartMessage != null && !restartMessage.isEmpty()
                && (!UIUtilities.validateNoHtmlParams(restartMessage) || !UIUtilities.validateNoScriptParams(restartMessage)))
        {
            UIUtilities.showErrorDialog(RES.getString("SoftwarePackagePropsInstallSettingsPanel.noScriptOrHtmlParamsInRestartMessage"));
            tabPane.setSelectedIndex(0);
            return false;
        }
        return true;
    }

    public void setReadOnly(boolean readOnly)
    {
        // Only the radio buttons and the server combo follow readOnly; the reboot options panel is
        // left as built.
        this.jRBKeep.setEnabled(!readOnly);
        this.jRBRemove.setEnabled(!readOnly);
        this.communicationOptionComb.setEnabled(!readOnly);
    }
}
