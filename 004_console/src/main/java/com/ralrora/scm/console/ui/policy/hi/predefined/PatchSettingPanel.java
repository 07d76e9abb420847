/*
 * Edits the name of a required patch and the operating systems it applies to, working on a
 * PatchInfoObject passed in through setObject. setObject copies the object's name and OS object
 * into the text field and OS panel. commit writes the trimmed name and the OS panel's OS object
 * back into the same object, which getPatchInfo then returns. isValidate either returns true or
 * throws GUICheckException. Like commit, it needs setObject to have been called first, because
 * patchInfo starts out null.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.OSPanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.PatchInfoObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.IntegerSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PatchSettingPanel extends JPanel {

    private static final long serialVersionUID = 8270083684792480629L;

    /**
     * Resolved once when the class loads and used as the title of the OS panel.
     */
    private static final String TITLE = MessageResources.getInstance()
        .getString(
        "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
        "PatchSettingPanel.title.ApplyPatchOnOS");

    private JTextField jTFName = new JTextField(20);
    private OSPanel osPane = new OSPanel(TITLE, 0);
    /**
     * Null until setObject; isValidate, commit and updatePanel all dereference it.
     */
    private PatchInfoObject patchInfo;

    public PatchSettingPanel() {
        initialize();
    }

    public void setObject(PatchInfoObject patchInfo) {
        this.patchInfo = patchInfo;
        updatePanel();
    }

    public boolean isValidate() throws GUICheckException {

        // A name made only of whitespace counts as empty, which matches the trimmed value that
        // commit stores.
        if (this.jTFName.getText().trim().length() == 0) {
            throw new GUICheckException(MessageResources.getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                    "PatchSettingPanel.error.PatchName"), this.jTFName);
        }
        // The OS check reads the set through patchInfo, not from the OS panel directly, and passes
        // only when both the set and its array are non-null.
        IntegerSet intSet = patchInfo.getOSObject().getOSSet();
        if (intSet != null && intSet.toArray() != null) {
            return true;
        }
        // This error also carries the name field as its component to focus.
        throw new GUICheckException(MessageResources.getInstance()
            .getString(
                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                "PatchSettingPanel.error.SelectOS"), this.jTFName);
    }

    public void commit() {
        // Stores the trimmed text, so leading and trailing spaces typed by the user are dropped.
        patchInfo.setPatchName(jTFName.getText().trim());
        patchInfo.setOSObject(this.osPane.getOSObject());
    }

    public PatchInfoObject getPatchInfo() {
        return patchInfo;
    }

    private void initialize() {
        this.setLayout(new GridBagLayout());
        this.add(getTopPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        // Keeps the OS panel's natural width but fixes its preferred height at 300; its weighty of
        // 1.0 gives it any extra height.
        Dimension dimension = osPane.getPreferredSize();
        osPane.setPreferredSize(new Dimension(dimension.width, 300));
        this.add(osPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));
    }

    private JPanel getTopPanel() {
        this.jTFName
                .setDocument(new RestrictedPlainDocument(128));
        JPanel pane = new JPanel(new GridBagLayout());
        pane.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                "PatchSettingPanel.label.PatchName")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 2), 0, 0));
        pane.add(jTFName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 2), 0, 0));
        // The trailing label has weightx 1.0, so it absorbs extra width and keeps the first label
        // and the field at their preferred widths on the left.
        pane.add(new JLabel(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                        "PatchSettingPanel.label.ThatMustBeInstalled")),
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(0, 5, 0, 2), 0, 0));
        return pane;
    }


    /**
     * Called only from setObject, after patchInfo has been assigned.
     */
    private void updatePanel() {
        jTFName.setText(patchInfo.getPatchName());
        this.osPane.setObject(patchInfo.getOSObject());
    }

}
