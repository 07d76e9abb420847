/*
 * Offers one shared modal dialog for choosing reboot options. The dialog is built once when the
 * class loads, with Manager.getFrame() as owner, and is reached through getInstance.
 * getRebootOptionsFromDialog shows it and blocks until it closes. It returns null unless isOk
 * reports acceptance; otherwise it returns the RebootOptions that commit last saved from the
 * RebootOptionsPanel.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.dialog.RebootOptionsPanel;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class RebootSelectDlg extends DialogBase
{

    private static final long serialVersionUID = 1L;

    JPanel cntPane;

    boolean doUpdate;

    /**
     * Created by the field initializer before the constructor runs init, so init can place it in
     * the layout.
     */
    private RebootOptionsPanel mRebootOptionsPanel = new RebootOptionsPanel(1);
    private RebootOptions mRebootOptions;

    private static final RebootSelectDlg dlg = new RebootSelectDlg(Manager.getFrame(), MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.client.dlg.clientdialog", "RebootSelectDlg.selectRebootOptionsDlgTitle"), true);

    private RebootSelectDlg(JFrame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        cntPane = new JPanel();
        doUpdate = false;
        init();
    }

    public static RebootSelectDlg getInstance()
    {
        return dlg;
    }

    public void setDoUpdate(boolean doUpdate)
    {
        this.doUpdate = doUpdate;
    }

    protected void commit()
    {
        mRebootOptions = mRebootOptionsPanel.saveSettings(null);
    }

    protected void init()
    {
        Container ct = getContentPane();
        ct.setLayout(new BorderLayout());

        JPanel selectPanel = new JPanel();
        selectPanel.setLayout(new BorderLayout());
        selectPanel.add(mRebootOptionsPanel, BorderLayout.CENTER);

        ct.add(selectPanel, BorderLayout.CENTER);

        ct.add(getButtonPanel(), BorderLayout.SOUTH);

        // pack sizes the dialog to its contents before centering, so centering uses the final
        // size.
        pack();
        UiUtilities.centerComponent(this);
    }

    public RebootOptions getRebootOptionsFromDialog(boolean doUpdate)
    {
        // The dialog is modal, so this call blocks until the dialog is closed.
        dlg.setVisible(true);
        if (!dlg.isOk())
            return null;
        dlg.setDoUpdate(doUpdate);
        return mRebootOptions;
    }

    public String getRebootMethodString()
    {
        return null;
    }
    
    /**
     * Help topic key used for this dialog's context help.
     */
    public String getContentSensitiveHelpToken() { return "sesm_computersnusers_policies_restart_settings"; }
}
