/*
 * A modal dialog that edits a server's synchronization settings through a ServerSynchronizePanel
 * and, on Ok, copies the panel back into the server and saves the server's parent site. The
 * constructor builds the layout, loads the server into the panel, applies the read-only state if
 * asked, then centers and shows itself, so it blocks until the dialog is closed. Pressing Ok runs
 * the inherited ok(), which calls commit and then disposes the dialog.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.server.dlg.ServerSynchronizePanel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class DirectoryServersDlg extends DialogBase {
    private static final long serialVersionUID = -5674146876865328320L;

    private ServerObject server;

    private boolean showSchedule;

    private ServerSynchronizePanel syncPanel;

    public DirectoryServersDlg(ServerObject server, boolean readOnly, boolean showSchedule) {
        // The server itself is formatted into the title pattern using its string form.
        super(Manager.getFrame(), MessageFormat.format(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.util.uiutil", "DirectoryServersDlg.title.DirectoryServers"), server), true);

        this.server = server;
        this.showSchedule = showSchedule;

        // initialize creates syncPanel, so it must run before setModel is called on the panel.
        initialize();

        syncPanel.setModel(server);

        if (readOnly) {
            // Disables the whole sync panel and the Ok button, leaving Cancel or Escape as the way
            // out.
            setReadOnlyStatus();
        }

        UiUtilities.centerComponent(this);
        // Because the dialog is modal, this call returns only after the dialog has been closed.
        setVisible(true);
    }

    private void initialize() {
        syncPanel = new ServerSynchronizePanel(readOnly, showSchedule);
        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(UIUtilities.createScrollPaneWithoutBoard(syncPanel), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        pack();
    }

    @Override
    protected boolean isHelpButtonShown() {
        return false;
    }

    @Override
    protected void commit() {
        syncPanel.updateModel();

        // The entire parent site is written back with a Merge update, not the server on its own.
        SemSite semSite = server.getParentSite();

        try {
            DataobjectManager.getInstance().updateObject("Merge", semSite);
            // This admin event is logged only when updateObject did not throw.
            ConsoleLogger.logAdminEvent(16389, MessageFormat.format(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
                            "DirectoryServersDlg.ServerNamed"), server.getName()));
        } catch (ConsoleException ce) {
            // On failure, a relogin request shows the login panel. Any other ConsoleException is
            // reported to the user after the dialog has already closed.
            if (ce.needRelogin()) {
                // The dialog is already being closed by ok(), so the user lands on the login panel
                // instead of the dialog.
                Manager.getFrame().showLoginPanel();
            } else {
                JOptionPane.showMessageDialog(Manager.getFrame(), ce.getMessage(), getTitle(),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    @Override
    protected void setReadOnlyStatus() {
        UIUtilities.setContainerStatus(syncPanel, false);
        resetOKButton(false);
    }
}
