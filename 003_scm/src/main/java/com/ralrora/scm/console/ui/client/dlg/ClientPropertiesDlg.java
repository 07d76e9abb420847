/*
 * Shows a tabbed properties dialog for one client, titled with the client's name. The constructor
 * builds the tabs, fills the panels from the client and its host, and may switch the general panel
 * to read-only before showing the dialog. Only the description can be saved: commit compares it
 * with the stored value and pushes a change through SemClientHandler. If saving fails, commit
 * reports the error and puts the previous description back.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemClientHandler;
import com.ralrora.scm.console.handler.SemHostHandler;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.HostObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class ClientPropertiesDlg extends DialogBase {
    private static final long serialVersionUID = 1L;

    private ClientPropsGeneralPanel generalPanel = new ClientPropsGeneralPanel();
    private ClientPropsNetworkPanel networkPanel = new ClientPropsNetworkPanel();
    private ClientPropsAgentsPanel agentsPanel = new ClientPropsAgentsPanel();
    private ClientPropsUserInfoPanel userInfoPanel = new ClientPropsUserInfoPanel();
    private ClientObject client = null;
    private JTabbedPane pane = new JTabbedPane();

    /**
     * initialize must run before initData because initData fills panels that initialize has
     * already placed in the tabs. A ConsoleException from the host lookup leaves the constructor,
     * so the dialog is never shown.
     */
    public ClientPropertiesDlg(ClientObject client) throws ConsoleException {
        super(Manager.getFrame(),
                MessageFormat.format(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ClientPropertiesDlg.clientName"), client
                        .getName()), true);
        initialize();
        initData(client);

        // Access constraint 2 means the group is view-only
        if (client.getGroupObject().getAccessConstraint(true) == 2) {
            setReadOnly();
        }

        UiUtilities.centerComponent(this);
        this.setVisible(true);
    }

    /**
     * Nothing is sent when the description is unchanged, so saving an untouched dialog makes no
     * server call.
     */
    @Override
    protected void commit() {
        String desc = generalPanel.getDescription();
        String oldDesc = client.getDescription();
        // The stored description is trimmed before comparison, so a difference only in leading or
        // trailing spaces is not counted as a change.
        oldDesc = oldDesc.trim();
        if (!oldDesc.equals(desc)) {
            // The new description is set on the client before update, because update sends the
            // whole client object.
            client.setDescription(desc);
            try {
                SemClientHandler.update(client);
                ConsoleLogger.logAdminEvent(8209);
            } catch (ConsoleException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ClientPropertiesDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                // On failure the trimmed old value is restored, so the local object again matches
                // the value before the edit.
                client.setDescription(oldDesc);
                if (ex.needRelogin())
                    Manager.getFrame().showLoginPanel();
            }
        }
    }

    private void initialize() {

        pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        pane.add(UIUtilities.createScrollPaneWithoutBoard(generalPanel), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ClientPropertiesDlg.generalTab"));
        pane.add(UIUtilities.createScrollPaneWithoutBoard(networkPanel), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ClientPropertiesDlg.networkTab"));
        pane.add(UIUtilities.createScrollPaneWithoutBoard(agentsPanel), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ClientPropertiesDlg.agentsTab"));
        // The user info tab is left out when the license reports an SB product, though initData
        // still initializes that panel.
        if (!LicenseObject.getInstance().isSBProduct()) {
            pane.add(UIUtilities.createScrollPaneWithoutBoard(userInfoPanel), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ClientPropertiesDlg.userInfoTab"));
        }
        getContentPane().add(pane, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        this.pack();
    }

    /**
     * The client is stored first so commit can use it later; one host lookup feeds both the
     * general and the network panels.
     */
    private void initData(ClientObject client) throws ConsoleException {
        this.client = client;

        HostObject host = SemHostHandler.retrieveHostObject(client, false);

        generalPanel.init(client, host);
        networkPanel.init(client, host);
        agentsPanel.init(client);
        userInfoPanel.init(client);
    }

    /**
     * Only the general panel is made read-only; the other tabs are left unchanged.
     */
    private void setReadOnly() {
        generalPanel.setReadOnly();
    }

    @Override
    protected String getContentSensitiveHelpToken() {
        return "sesm_compusers_pane_comp_properties";
    }
}
