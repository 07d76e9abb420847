/*
 * Swing panel that lets the user toggle the enable-infected flag of an AVInfectedStatusObject. The
 * layout is decided once, in the constructor, from the antivirus type string, and later changes
 * elsewhere do not rebuild it. Callers must call setObject before commit, because commit writes
 * into the object that setObject stored.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.logicobject.AVInfectedStatusObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel for the AV infected status check; the checkbox is shown only for the SEP antivirus type.
 */
public class AVInfectedStatusPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private HiPredefinedPanelInt parent;
    private AVInfectedStatusObject avInfObj = null;
    private JCheckBox jCbxInfectedStatus = null;
    private String osType = "Windows";

    public AVInfectedStatusPanel(HiPredefinedPanelInt parent, String osType, String avItem) {
        this.parent = parent;
        jCbxInfectedStatus = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                "AVInfectedStatusPanel.checkbox.InfectedStatus"));
        // A null osType keeps the "Windows" default.
        if (osType != null) {
            this.osType = osType;
        }
        String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                "AntiVirusPanel.AVInfectedStatusChecking");
        initialize(title, avItem);
    }

    private void initialize(String title, String avSelectedItem) {
        this.jCbxInfectedStatus.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 5254029822543229112L;

			public void actionPerformed(ActionEvent event) {
            }
        });
        setLayout(new BorderLayout());
        // Both conditions must hold: a title that is not blank after trimming, and the type
        // matched case-insensitively. For example, "av_norton_corp_sep" qualifies, while "AV_ANY"
        // leaves the panel with no border and no children.
        if (null != title && title.trim().length() > 0) {
            if (avSelectedItem != null && avSelectedItem.equalsIgnoreCase("AV_NORTON_CORP_SEP")) {
                setBorder(BorderFactory.createTitledBorder(title));
                add(jCbxInfectedStatus, BorderLayout.WEST);
            }
        }

    }

    /**
     * Throws NullPointerException if setObject has not been called yet, since avInfObj starts as
     * null.
     */
    public void commit() {
        avInfObj.setEnableInfected(this.jCbxInfectedStatus.isSelected());
    }

    /**
     * Keeps the passed object itself, so commit later changes the caller's instance. The argument
     * must not be null, because its flag is read immediately to set the checkbox.
     */
    public void setObject(AVInfectedStatusObject avInfectedStatusObj) {
        this.avInfObj = avInfectedStatusObj;
        this.jCbxInfectedStatus.setSelected(avInfObj.isEnableInfected());
    }

    public AVInfectedStatusObject getAVInfectedStatusObject() {
        return this.avInfObj;
    }
}
