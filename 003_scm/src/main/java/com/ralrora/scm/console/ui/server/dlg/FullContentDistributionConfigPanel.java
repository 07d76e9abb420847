/*
 * Shows one checkbox that blocks full content download for a server, and moves its state between a
 * ServerObject and the server's configuration. setModel loads the checkbox from the model. The
 * item listener marks the option as changed on any later toggle. isValidState asks the user to
 * confirm when blocking has just been turned on, and updateModel writes the value back to the
 * SemServer and logs an admin event. The startUp and changed flags link these steps, so setModel
 * has to run before the user edits, and updateModel writes nothing unless the checkbox was really
 * toggled.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.FullContentsDistributionConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FullContentDistributionConfigPanel extends JPanel implements ContentSensitiveHelpPage {
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_server_properties_full_definitions_download";
    }

    /**
     * Built from the static resource field even though that field is declared further down; static
     * fields are set when the class loads, before any instance field is initialized.
     */
    private GenericCheckBox jCbxDisableFullContentDownload = new GenericCheckBox(
            resource.getString("FullContentDistributionConfigPanel.checkbox.disableFullContentDownload"));

    private static final long serialVersionUID = -1610579372593069032L;

    private static MessageResourcesFile resource = new MessageResourcesFile(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog");

    protected boolean readOnly = false;

    /**
     * Together with readOnly, decides in setReadOnlyStatus whether the checkbox can be edited.
     */
    protected boolean localServer = false;

    /**
     * Set by the item listener on the first user toggle and not reset anywhere in this class; it
     * gates both the confirmation prompt in isValidState and the write in updateModel.
     */
    private boolean downloadFullContentOptionChanged = false;

    /**
     * Stays true until setModel has loaded the checkbox, so the setSelected call there does not
     * count as a user change.
     */
    private boolean startUp = true;

    private ServerObject model;

    public FullContentDistributionConfigPanel(boolean readOnly, boolean localServer) {
        this.readOnly = readOnly;
        this.localServer = localServer;
        // initialize has to run before setReadOnlyStatus because it attaches the listener and lays
        // out the checkbox; the enabled state is fixed here and setModel does not recompute it.
        initialize();
        this.setVisible(true);
        setReadOnlyStatus();
    }

    public void setModel(ServerObject model) {
        this.model = model;
        // Runs while startUp is still true; if startUp were cleared first, loading a true value
        // would fire the listener and mark the option changed, which would trigger a confirmation
        // prompt and a write although nothing was edited.
        jCbxDisableFullContentDownload.setSelected(model.getBlockFullContentsOption());
        startUp = false;
    }

    /**
     * Writes the edited full content download option back to the server of the current model
     * and logs an admin event, if the option was changed.
     */
    public void updateModel() {
        // Without a toggle nothing is written, so the server's existing config object is left
        // exactly as loaded.
        if (downloadFullContentOptionChanged) {
            // retrieve old option
            SemServer server = model.getSemServer();
            FullContentsDistributionConfig fullContentsDistributionConfig = server.getOptFullContentsDistributionConfig();
            // A server that has no full contents config gets a new one, so the flag can still be
            // stored.
            if (fullContentsDistributionConfig == null)
                fullContentsDistributionConfig = new FullContentsDistributionConfig();

            // update the disableFullContentDownload option
            fullContentsDistributionConfig.setOptBlockFullContents(jCbxDisableFullContentDownload.isSelected());

            // save it back
            server.setOptFullContentsDistributionConfig(fullContentsDistributionConfig);

            // One of two event codes is picked from the new checkbox state, and its description is
            // looked up under ServerAdminLog with the same code.
            int event = jCbxDisableFullContentDownload.isSelected() ? 16408 : 16409;
            ConsoleLogger.logAdminEvent(event, LogEventDescription.getDescription("ServerAdminLog", Integer.valueOf(event)));
        }
    }

    private void initialize() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "ServerPropertiesDlg.title.FullContentDistributionConfig"))));
        this.add(getSettingsPanel(), BorderLayout.NORTH);
    }

    private JPanel getSettingsPanel() {
        JPanel settingsPanel = new JPanel(new GridBagLayout());
        settingsPanel.add(getOptionsPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 5), 0, 0));
        return settingsPanel;
    }

    private JPanel getOptionsPanel() {
        JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new GridBagLayout());
        jCbxDisableFullContentDownload.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Ignores events fired while setModel loads the stored value.
                if (startUp)
                    return;

                downloadFullContentOptionChanged = true;
            }
        });

        optionsPanel.add(jCbxDisableFullContentDownload, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 3, 0, 5), 0, 0));
        return optionsPanel;
    }

    private void setReadOnlyStatus() {
        // The checkbox is editable only for a local server outside read-only mode; otherwise it
        // shows the value but is disabled.
        jCbxDisableFullContentDownload.setEnabled(!readOnly && localServer);
    }

    public boolean isValidState() {
        // A prompt appears only when blocking was turned on after a change; turning it off, or
        // making no change, passes without one.
        if (downloadFullContentOptionChanged && jCbxDisableFullContentDownload.isSelected()) {
            int val = JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "FullContentDistributionConfigPanel.disableFullContentDownload.confirmation.message"), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "FullContentDistributionConfigPanel.disableFullContentDownload.confirmation.title"), JOptionPane.YES_NO_OPTION);

            // Only an explicit Yes counts as valid; No or closing the prompt keeps the dialog open.
            if (val != JOptionPane.YES_OPTION)
                return false;
        }
        return true;
    }

}
