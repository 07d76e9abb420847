/*
 * A titled panel with a single checkbox that blocks full-content downloads for one server. Callers
 * are expected to construct it, call setModel, and later call isValidState and updateModel.
 * setModel loads the checkbox and ends start-up. After that, the item listener records any user
 * toggle in downloadFullContentOptionChanged. isValidState asks for confirmation only when the
 * option was changed and is now checked. updateModel writes the server's full-contents
 * configuration and logs an admin event only when that flag is set.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.FullContentsDistributionConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.ui.UiUtilities;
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

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FullContentDistributionConfigPanel extends JPanel implements ContentSensitiveHelpPage
{
    /**
     * This instance initializer can use resource because static fields are set up before any
     * instance is created.
     */
    private JCheckBox jCbxDisableFullContentDownload = new JCheckBox(resource
            .getString("FullContentDistributionConfigPanel.checkbox.disableFullContentDownload"));

    private static final long serialVersionUID = -1610579372593069032L;

    private static MessageResourcesFile resource = new MessageResourcesFile(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog");

    protected boolean readOnly = false;

    protected boolean localServer = false;

    /**
     * Once set, the flag stays true even if the box is toggled back to its loaded value, so
     * updateModel then still writes the config and logs an event.
     */
    private boolean downloadFullContentOptionChanged = false;

    /**
     * This stays true until setModel finishes, so the listener ignores any change before that
     * point.
     */
    private boolean startUp = true;

    private ServerObject model;

    @Override
    public String getContentSensitiveHelpToken()
    {
        return "sesm_admin_servers_dialog_server_properties_full_definitions_download";
    }

    public FullContentDistributionConfigPanel(boolean readOnly, boolean localServer)
    {
        this.readOnly = readOnly;
        this.localServer = localServer;
        initialize();
        setVisible(true);
        setReadOnlyStatus();
    }

    /**
     * model must not be null. If setSelected changes the box here, the listener still sees startUp
     * as true, so loading the value is not counted as a user change.
     */
    public void setModel(ServerObject model)
    {
        this.model = model;
        this.jCbxDisableFullContentDownload.setSelected(model.getBlockFullContentsOption());

        startUp = false;
    }

    /**
     * Does nothing unless the user toggled the box after setModel. When the server has no
     * full-contents configuration, a new one is created.
     */
    public void updateModel()
    {
        if (downloadFullContentOptionChanged)
        {
            SemServer server = model.getSemServer();

            FullContentsDistributionConfig fullContentsDistributionConfig = server
                    .getOptFullContentsDistributionConfig();

            if (fullContentsDistributionConfig == null)
            {
                fullContentsDistributionConfig = new FullContentsDistributionConfig();
            }

            fullContentsDistributionConfig.setOptBlockFullContents(jCbxDisableFullContentDownload.isSelected());

            // Setting the configuration back is needed when it was newly created above. Otherwise
            // the server would never hold it.
            server.setOptFullContentsDistributionConfig(fullContentsDistributionConfig);

            // Admin log event ids for full content download disabled / enabled
            int event = jCbxDisableFullContentDownload.isSelected()
                    ? 16408
                    : 16409;

            // The event description is looked up in the ServerAdminLog table using the same id
            // that is logged.
            ConsoleLogger.logAdminEvent(event, LogEventDescription.getDescription("ServerAdminLog",
                    Integer.valueOf(event)));
        }
    }

    private void initialize()
    {
        this.setLayout(new BorderLayout());
        UiUtilities.setupTitledPanel(this, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "ServerPropertiesDlg.title.FullContentDistributionConfig"));
        // Placing the settings at NORTH keeps them at the top of the panel when extra height is
        // given.
        add(getSettingsPanel(), BorderLayout.NORTH);
    }

    private JPanel getSettingsPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(getOptionsPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

        return panel;
    }

    private JPanel getOptionsPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        jCbxDisableFullContentDownload.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent itemEvent)
            {
                if (!startUp)
                {
                    downloadFullContentOptionChanged = true;
                }
            }
        });

        panel.add(jCbxDisableFullContentDownload, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 5), 0, 0));

        return panel;
    }

    private void setReadOnlyStatus()
    {
        // The box can be edited only on a local server that is not read-only. For example, with
        // readOnly false and localServer false, it stays disabled.
        jCbxDisableFullContentDownload.setEnabled(!this.readOnly && localServer);
    }

    /**
     * Unchanged or unchecked states pass without a prompt. Choosing No, or closing the confirm
     * dialog, gives a value other than YES_OPTION, so the method returns false.
     */
    public boolean isValidState()
    {
        if (downloadFullContentOptionChanged && jCbxDisableFullContentDownload.isSelected())
        {
            String message = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "FullContentDistributionConfigPanel.disableFullContentDownload.confirmation.message");
            MultiLineLabel multiL = new MultiLineLabel(message);
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(), multiL,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "FullContentDistributionConfigPanel.disableFullContentDownload.confirmation.title"),
                    JOptionPane.YES_NO_OPTION))
            {
                return false;
            }
        }

        return true;
    }
}
