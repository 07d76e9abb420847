/*
 * Swing panel that fills itself with one LiveUpdateServerPanel and forwards binding, save,
 * validation, read-only mode and the help token to it. The schedule panel passed to the
 * constructor is registered as a use-server listener on the inner panel, so it is told when that
 * setting changes.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuContentSourceInfoObject;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class ServerPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = -4847620792538768750L;

    private LiveUpdateServerPanel luServerPanel;

    /**
     * The default is always replaced by the constructor argument before the inner panel is built.
     */
    private int platformType = 1;

    public ServerPanel(
        SchedulePanel schedulePanel,
        ActionListener advancePanelListener,
        int platformType) {
        this.platformType = platformType;
        luServerPanel =
            new LiveUpdateServerPanel(advancePanelListener, this.platformType);
        luServerPanel.addUseLiveUpdateServerListener(schedulePanel);
        this.setLayout(new BorderLayout());
        this.add(luServerPanel);
    }

    public void setObject(LuContentSourceInfoObject info) {
        luServerPanel.setObject(info);
    }

    public void save() {
        luServerPanel.save();
    }

    public boolean isValidate() {
        return luServerPanel.isValidate();
    }

    public void setReadOnly() {
        luServerPanel.setReadOnly();
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return luServerPanel.getContentSensitiveHelpToken();
    }

}
