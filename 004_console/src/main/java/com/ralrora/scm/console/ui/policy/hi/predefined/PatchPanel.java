/*
 * Edits the patch-enforcement settings of a predefined host integrity requirement and keeps them
 * in one HiParam_EnforcePatchObject. The inherited setObject loads a parameter through
 * setParameter and then calls updatePanel. updatePanel hands the patch info, restore object and
 * restore-condition object to the three child panels and sets the context radio buttons. commit
 * runs the other way: each child panel commits first, then its object is read back and stored into
 * enforcePT, so getParameter returns the edited schema. setObject must come before commit, because
 * the patch settings panel has no patch info until updatePanel gives it one.
 */
package com.ralrora.scm.console.ui.policy.hi.predefined;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_EnforcePatchObject;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RestoreObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class PatchPanel extends PredefinedPanelBase {

    private static final long serialVersionUID = 1978652152602964962L;
    /**
     * Patch name and target OS editor; it sits in the top row and takes all spare vertical space.
     */
    private PatchSettingPanel patchPanel = new PatchSettingPanel();

    /**
     * The two context buttons are made exclusive in getUserContextPanel, and updatePanel always
     * selects exactly one of them.
     */
    private JRadioButton jRBUserContext = new JRadioButton(MessageResources
        .getInstance().getString(
        "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
        "PatchPanel.radio.UserContext"));

    private JRadioButton jRBSysContext = new JRadioButton(MessageResources
        .getInstance().getString(
        "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
        "PatchPanel.radio.SysContext"));
    /**
     * Created empty by each constructor and filled by setParameter; every child panel reads its
     * object from here and writes it back on commit.
     */
    private HiParam_EnforcePatchObject enforcePT;


    /**
     * Uses the Windows client type. The fields above are already built when initialize runs,
     * because Java runs field initializers after the super constructor and before this body.
     */
    public PatchPanel() {
        super("Windows");
        enforcePT = new HiParam_EnforcePatchObject();
        initialize();
    }

    /**
     * The super constructor stores the client type before initialize runs, so createRestorePanel
     * can read it through getClientType.
     */
    public PatchPanel(String clientType) {
        super(clientType);
        enforcePT = new HiParam_EnforcePatchObject();
        initialize();
    }

    /**
     * Checks run left to right and stop at the first false: patch name and OS first, then the
     * restore panel via the base class, then the restore conditions. A failing check may instead
     * throw GUICheckException naming the field to focus.
     */
    public boolean isValidate() throws GUICheckException {
        return patchPanel.isValidate() && super.isValidate()
                && this.restoreCondPanel.isValidate();
    }

    public void commit() {
        // Each child panel must commit before its object is read; otherwise enforcePT would
        // receive the loaded values instead of the edited ones.
        patchPanel.commit();
        enforcePT.setPatchInfo(patchPanel.getPatchInfo());
        restorePanel.commit();
        RestoreObject resObj = restorePanel.getRestoreObject();
        // Stores whether the system-context button is selected; updatePanel reads the same flag
        // back to decide which button to select.
        resObj.setUserContextForEnforcePathInstall(jRBSysContext.isSelected());
        enforcePT.setExeRestoreObject(resObj);
        restoreCondPanel.commit();
        enforcePT.setRestoreConditionObject(restoreCondPanel
                .getRestoreConditionObject());
    }

    public ConfigObject getParameter() {
        return enforcePT.getSchemaObject();
    }

    protected void setParameter(UnknownContent parameter)
        throws ConsoleException {
        this.enforcePT.setParameter(parameter);
    }

    protected void updatePanel(boolean isCancelable, String mode) {
        RestoreObject restore = enforcePT.getExeRestoreObject();
        restorePanel.setObject(restore);
        this.restoreCondPanel.setObject(this.enforcePT
                .getRestoreConditionObject());
        this.patchPanel.setObject(this.enforcePT.getPatchInfo());
        this.restoreCondPanel.setCancelable(isCancelable);
        this.restoreCondPanel.setOptModeValue(mode);
        // Example: a stored flag of true selects the system button and clears the user button.
        boolean systemContext = restore
                .isUserContextSystemForEnforcePathInstall();
        this.jRBSysContext.setSelected(systemContext);
        this.jRBUserContext.setSelected(!systemContext);
        // Must come last, because it reads the download checkbox that restorePanel.setObject has
        // just set.
        updateRestoreCondition();
    }

    private void initialize() {
        // The base class leaves restorePanel unset, so it must be assigned here before any
        // validation or updateRestoreCondition call.
        this.restorePanel = createRestorePanel();
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        // Four stacked rows in column 0. Only row 0 has weighty 1.0, so the patch settings grow
        // with the panel while the other rows keep their preferred height and stretch only
        // horizontally.
        this.add(patchPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        this.add(restorePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));

        this.add(getUserContextPanel(), new GridBagConstraints(0, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        this.add(restoreCondPanel, new GridBagConstraints(0, 3, 1, 1, 1.0,
                0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    }

    private RestorePanel createRestorePanel() {
        RestorePanel panel = new RestorePanel(this.getClientType());
        // Two titles, install-patch then download-package, passed to setTitles in this order.
        String[] labels = new String[] {
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                "PatchPanel.label.InstallPatch"),
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                                "PatchPanel.label.DownloadPkg") };
        panel.setTitles(labels);
        panel.setParent(this);
        return panel;
    }

    private JComponent getUserContextPanel() {
        ButtonGroup group = new ButtonGroup();
        // Putting both buttons in one group allows only one of them to be selected at a time.
        group.add(this.jRBSysContext);
        group.add(this.jRBUserContext);

        Box box = new Box(BoxLayout.X_AXIS);
        String labelText = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined",
                "PatchPanel.title.RunProgram");
        TitledBorder border = BorderFactory.createTitledBorder(labelText);
        // Uses a plain variant of the border's title font when the look and feel supplies one, and
        // otherwise falls back to this panel's font.
        if (border.getTitleFont() != null) {
            border.setTitleFont(border.getTitleFont().deriveFont(Font.PLAIN));
        } else {
            border.setTitleFont(getFont());
        }
        box.setBorder(border);

        // Struts of 20 and 40 pixels space the buttons, and the trailing glue takes the remaining
        // width so they stay left-aligned.
        box.add(Box.createHorizontalStrut(20));
        box.add(this.jRBSysContext);
        box.add(Box.createHorizontalStrut(40));
        box.add(this.jRBUserContext);
        box.add(Box.createGlue());
        return box;
    }
}
