/*
 * Shows one checkbox for the patch download setting, under a heading and description. setObject
 * copies the config object's flag into the checkbox and save copies it back, so setObject must
 * come first; getObject returns that same object. setReadOnly disables the checkbox. When this
 * panel is registered as a listener on a button, actionPerformed copies that button's selected
 * state onto the checkbox's enabled state unless the panel is read-only.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.MacLuGeneralConfigObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * This panel serves as the Advanced panel of the LU editor,
 * holding the patch download setting.
 */
public class MacAdvancePanel extends JPanel implements
    ContentSensitiveHelpPage, ActionListener {

    private static final long serialVersionUID = 3661560321904983672L;

    private static final MessageResources MSGRES = MessageResources
        .getInstance();

    private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

    private JCheckBox jChkDownload = new JCheckBox(MSGRES.getString(LU,
        "AdvancePanel.checkbox.download"));
    /**
     * Null until setObject; save dereferences it.
     */
    private MacLuGeneralConfigObject configObj;
    /**
     * setReadOnly sets it and nothing clears it, so later enable requests are ignored.
     */
    private boolean isReadOnly = false;

    public MacAdvancePanel() {
        initialize();
    }

    public void setObject(MacLuGeneralConfigObject configObj) {
        this.configObj = configObj;
        jChkDownload.setSelected(configObj.isAllowPatchByLiveUpdate());
    }

    public MacLuGeneralConfigObject getObject() {
        return configObj;
    }

    public void save() {
        configObj.setAllowPatchByLiveUpdate(jChkDownload.isSelected());
    }

    public void setReadOnly() {
        this.isReadOnly = true;
        jChkDownload.setEnabled(false);
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_lu_mac_advenced";
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof AbstractButton) {
            boolean selected = ((AbstractButton) e.getSource()).isSelected();
            setEnabled(jChkDownload, selected);
        }
    }

    private void initialize() {
        setLayout(new VerticalFlowLayout(0, 0));
        add(getUpdateSettingPanel());
    }

    private JPanel getUpdateSettingPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        // The inner panel indents the checkbox; the outer one places the heading pane above it.
        panel.setBorder(BorderFactory
            .createEmptyBorder(10, 20, 0, 20));
        panel.add(jChkDownload);

        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 20));
        wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU,
            "AdvancePanel.label.updateSetting"), MSGRES.getString(LU,
            "MacAdvancePanel.label.updateSettingDesc"), false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.CENTER);
        return wrapPanel;
    }

    /**
     * Changes the enabled state only when not read-only, so actionPerformed cannot re-enable the
     * checkbox after setReadOnly.
     */
    private void setEnabled(Component component, boolean value) {
        if (!isReadOnly) {
            component.setEnabled(value);
        }
    }
}
