/*
 * Shows a tabbed dialog for editing a server's properties, and picks its tabs by whether the
 * license reports the SB product. The constructor builds every panel in initialize and adds only
 * the tabs that fit the product. setModel then feeds the server into the visible panels before the
 * dialog is shown. When OK is pressed, ok runs isValidate, which jumps to the first tab whose
 * panel is invalid, and then commit, which has each visible panel write its values back. In
 * read-only mode validation always passes and commit writes nothing.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

public class ServerPropertiesDlg extends DialogBase {

    private final static long serialVersionUID = -1630137663945073811L;

    /**
     * Dialog size in pixels. The constructor applies it as the final size after the temporary
     * widening, and also as the preferred size when the web console is running.
     */
    private int DLG_WIDTH = 550;
    private int DLG_HEIGHT = 580;

    private JTabbedPane jTabPane = new JTabbedPane();

    private ServerGeneralPanel generalPanel = null;
    private ServerEMailPanel emailPanel = null;
    private ServerSynchronizePanel syncPanel = null;
    private ServerHttpProxyPanel proxyPanel = null;
    private ServerLuPanel luPanel = null;
    private ServerSecurityPanel securityPanel = null;
    /**
     * Unlike the other panels, this one is created at field initialization rather than in
     * initialize, and it is added as a tab only for non-SB products.
     */
    private ServerFingerprintPanel fingerprintPanel = new ServerFingerprintPanel();
    private FullContentDistributionConfigPanel fullContentDistributionConfigPanel = null;
    private ServerObject model;

    public ServerPropertiesDlg(ServerObject server, boolean readOnly) {
        super(
            Manager.getFrame(),
            MessageFormat.format(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerPropertiesDlg.title.SvrPropsFor"),
                server),
            true);
        // readOnly must be set before initialize, because most panels are constructed with its
        // value.
        this.readOnly = readOnly;
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> setPreferredSize(new Dimension(DLG_WIDTH, DLG_HEIGHT)));
        initialize(server);
        setModel(server);
        // Widens the packed size by 20 percent before setReadOnlyStatus runs (a packed width of
        // 500 becomes 600); the size is then overwritten with the fixed 550 by 580 two lines
        // below.
        setSize((int)(this.getWidth() * 1.2), this.getHeight());
        setReadOnlyStatus();
        setSize(new Dimension(DLG_WIDTH, DLG_HEIGHT));
        UiUtilities.centerComponent(this);
        // Shown only after the panels are built and filled from the server, so the first painted
        // state already reflects the model.
        setVisible(true);
    }

    public ServerPropertiesDlg(ServerObject server) {
        this(server, false);
    }

    public ServerObject getModel() {
        return model;
    }

    /**
     * For SB products the General tab is never added, so access is reported as allowed instead of
     * asking the general panel.
     */
    public boolean isConsoleAccessAllowed() {
        if (LicenseObject.getInstance().isSBProduct()) {
            return true;
        }
        return this.generalPanel.isConsoleAccessAllowed();
    }

    @Override
    protected boolean isValidate() {
        // The tab indices below must follow the add order in initialize: non-SB tabs are General
        // 0, Mail 1, Directory 2, Proxy 3, Fingerprint 4 and Full content 5, while SB tabs are
        // Mail 0, Proxy 1, LiveUpdate 2 and Security 3. Checks stop at the first invalid panel and
        // select its tab so the user sees where the problem is.
        if (this.readOnly) {
            return true;
        }

        if (!LicenseObject.getInstance().isSBProduct()) {
            if (!generalPanel.isValidState()) {

                jTabPane.setSelectedIndex(0);
                return false;
            } else if (!emailPanel.isValidState(true)) {
                jTabPane.setSelectedIndex(1);

                return false;
            } else if (!syncPanel.isValidState()) {
                jTabPane.setSelectedIndex(2);

                return false;
            } else if (!proxyPanel.isValidState()) {
                jTabPane.setSelectedIndex(3);

                return false;
            } else if (!fingerprintPanel.isValidState()) {
                jTabPane.setSelectedIndex(4);

                return false;
            } else if (!fullContentDistributionConfigPanel.isValidState()) {
                jTabPane.setSelectedIndex(5);

                return false;
            }
            return true;
        }
        // In the SB branch only the mail and proxy panels are validated; the LiveUpdate and
        // security tabs get no check here.
        if (!emailPanel.isValidState(true)) {
            jTabPane.setSelectedIndex(0);
            return false;
        } else if (!proxyPanel.isValidState()) {
            jTabPane.setSelectedIndex(1);
            return false;
        }
        return true;
    }

    @Override
    protected void commit() {
        // Read-only dialogs never write back, so the model and the stored settings stay untouched.
        if (this.readOnly) {
            return;
        }
        if (!LicenseObject.getInstance().isSBProduct()) {
            generalPanel.updateModel();
            emailPanel.updateModel();
            syncPanel.updateModel();
            proxyPanel.updateModel();
            this.fingerprintPanel.updateModel();
            fullContentDistributionConfigPanel.updateModel();
        }
        else {
            // The SB branch writes the mail and proxy settings, then the security panel stores its
            // password options, and then the LiveUpdate panel updates the site.
            this.emailPanel.updateModel();
            this.proxyPanel.updateModel();
            securityPanel.updateModel();
            this.luPanel.updateSite();
        }
    }

    public boolean ok() {
        // Validation is skipped under unit tests, so commit runs on whatever the panels hold.
        if (!Env.isUnitTest()) {
            if (!isValidate()) {
                return false;
            }
        }

        // isOk is set before commit and dispose, so callers reading it after the dialog closes see
        // the accepted state. A failed validation returns false earlier and leaves the dialog
        // open.
        this.isOk = true;

        commit();

        dispose();
        return true;
    }

    public String getContentSensitiveHelpToken() {
        // Delegates to whichever tab is selected, so the help page follows the current tab.
        return HelpUtil.getContentSensitiveHelpToken(jTabPane.getSelectedComponent());
    }

    private void initialize(ServerObject server) {
        // Every panel is built regardless of the product, so the fields used by commit and
        // setModel are assigned either way; only the tabs suited to the product are added below.
        generalPanel = new ServerGeneralPanel(this.readOnly);
        emailPanel = new ServerEMailPanel(server, this.readOnly);
        syncPanel = new ServerSynchronizePanel(this.readOnly);
        proxyPanel = new ServerHttpProxyPanel(this.readOnly);
        luPanel = new ServerLuPanel(this.readOnly, this);
        // The security panel is always built as a server panel rather than a site panel, whatever
        // readOnly says.
        securityPanel = new ServerSecurityPanel(false);
        // The full content distribution panel is told whether this server is the local one, judged
        // by its id.
        fullContentDistributionConfigPanel = new FullContentDistributionConfigPanel(this.readOnly, Manager.isLocalServer(server.getId()));

        boolean isSEPSB = LicenseObject.getInstance().isSBProduct();

        jTabPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        if (!isSEPSB) {
            jTabPane.add(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerPropertiesDlg.title.General"),
                generalPanel);
        }

        jTabPane.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerPropertiesDlg.title.MailSvr"), emailPanel);

        if (!isSEPSB) {
            jTabPane.add(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerPropertiesDlg.title.DirectorySvrs"),
                syncPanel);
        }

        jTabPane.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                              "ServerPropertiesDlg.title.HTTPProxySvr"),
                     proxyPanel);

        if (isSEPSB) {
            jTabPane.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                  "SitePropertiesDlg.title.LiveUpdate"), luPanel);
            jTabPane.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                  "SecurityPanel.title.Security"), securityPanel);
        }

        if (!isSEPSB) {
            jTabPane.add(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerPropertiesDlg.title.FileFingerprintUpdate"),
                fingerprintPanel);
            jTabPane.add(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerPropertiesDlg.title.FullContentDistributionConfig"),
                fullContentDistributionConfigPanel);
        }

        this.getContentPane().setLayout(new BorderLayout());

        this.getContentPane().add(jTabPane, BorderLayout.CENTER);
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // OK is enabled only when the dialog is editable.
        resetOKButton(!readOnly);

        // pack sizes the dialog to its content; the constructor later widens it and then fixes it
        // at 550 by 580.
        pack();
    }

    private void setModel(ServerObject model) {
        boolean isSEPSB = LicenseObject.getInstance().isSBProduct();
        this.model = model;
        if (!isSEPSB) {
            generalPanel.setModel(model);
            emailPanel.setModel(model);
            syncPanel.setModel(model);
            proxyPanel.setModel(model);
            fingerprintPanel.setModel(model);
            fullContentDistributionConfigPanel.setModel(model);

        }
        else {
            emailPanel.setModel(model);
            proxyPanel.setModel(model);
            luPanel.setSemSite(model);
            // The security panel reads its options from the current domain rather than from the
            // server. If the domain can't be fetched, the failure is logged, the checkboxes keep
            // their initial state, and the panel holds no domain, so its updateModel skips the
            // domain options.
            try {
                SemDomain currentDomain = DataobjectManager.getInstance().getCurrentSemDomain();
                securityPanel.setRememberPasswordStatus(currentDomain);
                securityPanel.setAllowNeverExpiringPassword(currentDomain);
            } catch (ConsoleException e) {
                System.out.println("ServerPropertiesDlg >> setModel");
                LoggerUtilities.logException(e);
            }
        }
    }
}
