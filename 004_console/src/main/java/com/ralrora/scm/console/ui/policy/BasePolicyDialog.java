/*
 * Builds the modal editor dialog shared by every policy type and picks the right subclass through
 * the two static getEditor factories: one for a policy applied at a group location, one for a
 * policy in a shared policy pool. Construction runs init, which sizes the window to the screen,
 * builds the layout from lazily created panels and then works out whether the user may edit. The
 * right-hand area is a CardLayout panel, and setPolicyEditorPane switches its card and the
 * subtitle by tab name. Subclasses supply the tab list through createTabPanel, may add cards
 * through addPolicyEditorPanels, and build the policy object through createNewPolicy.
 */
package com.ralrora.scm.console.ui.policy;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.adaptive.AdaptivePolicyDialog;
import com.ralrora.scm.console.ui.policy.adaptive.QuarantineAdaptivePolicyDialog;
import com.ralrora.scm.console.ui.policy.av.AvPolicyDialog;
import com.ralrora.scm.console.ui.policy.av.QuarantineAvPolicyDialog;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg;
import com.ralrora.scm.console.ui.policy.dialog.QuarantineOSPPolicyEditorDlg;
import com.ralrora.scm.console.ui.policy.dialog.QuarantinePolicyEditorDlg;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.dialog.FwPolicyDialog;
import com.ralrora.scm.console.ui.policy.hi.HiPolicyDialog;
import com.ralrora.scm.console.ui.policy.ids.dialog.IdsPolicyDialog;
import com.ralrora.scm.console.ui.policy.ids.dialog.QuarantineIdsPolicyDialog;
import com.ralrora.scm.console.ui.policy.lu.LuPolicyDialog;
import com.ralrora.scm.console.ui.policy.lu.QuarantineLuPolicyDialog;
import com.ralrora.scm.console.ui.policy.mem.MemPolicyDialog;
import com.ralrora.scm.console.ui.policy.mem.QuarantineMemPolicyDialog;
import com.ralrora.scm.console.ui.policy.ntr.NtrPolicyDialog;
import com.ralrora.scm.console.ui.policy.ntr.QuarantineNtrPolicyDialog;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.OspPolicyDialog;
import com.ralrora.scm.console.ui.policy.override.OverridePolicyDialog;
import com.ralrora.scm.console.ui.policy.override.QuarantineOverridePolicyDialog;
import com.ralrora.scm.console.ui.policy.up.QuarantineUpgradePolicyDialog;
import com.ralrora.scm.console.ui.policy.up.UpgradePolicyDialog;
import com.ralrora.scm.console.ui.util.AlwaysEnabledDescriptionTextArea;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public abstract class BasePolicyDialog extends DialogBase implements
        AbsPolicyEditorDlg {
    private static final long serialVersionUID = 1L;

    /**
     * Reason codes passed to setReadOnlyReason; any value other than READ_ONLY_NO makes the dialog
     * read-only and picks the banner text and the OK tooltip.
     */
    public static final int READ_ONLY_NO = 0;

    public static final int READ_ONLY_GROUP_INHERIT = 1;

    /**
     * Private, so only initReadOnly picks this code, when a shared policy is read-only and the
     * caller asked for the enforcement check.
     */
    private static final int READ_ONLY_ADMIN_POLICY_ENFORCEMENT = 2;

    public static final int READ_ONLY_GROUP_READONLY = 3;

    public static final int READ_ONLY_CLOUD_GROUP_INHERIT = 4;

    private static final MessageResources MSGRES = MessageResources
            .getInstance();

    /**
     * Resource bundle name used to look up this dialog's titles, banners and tooltips.
     */
    private static final String POLICY = "com.ralrora.scm.console.ui.policy.policy";

    /**
     * Set only by the pool constructors; group-location dialogs leave it null, and isValidName
     * then skips the duplicate-name check.
     */
    protected AppliablePolicyPool policyPool;

    protected PolicyTabPanel tabPanel;

    protected JPanel subTitlePanel;

    protected JPanel topPanel;

    protected JPanel rightPanel;

    protected JPanel buttonPanel;

    protected JPanel mainPanel;

    protected OverviewPane overviewPanel;

    protected JPanel readOnlyPanel;

    protected JCheckBox enablePolicyBox;

    protected int policyType;

    protected ArrayList<?> tabButtonList;

    /**
     * Set only by the location constructors; null for pool dialogs, which getOverviewPanel handles
     * by passing a null group name.
     */
    protected GroupPolicyObject groupPolicyObject;

    protected String locationName;

    /**
     * Stays READ_ONLY_NO unless setReadOnlyReason is called; the banner, the tooltip and the title
     * all read it.
     */
    protected int readOnlyReason = READ_ONLY_NO;

    /**
     * Chooses the non-shared ACL check in initReadOnly, which then needs a non-null
     * groupPolicyObject.
     */
    protected boolean localPolicy;

    /**
     * Upper bounds for the first window size; init shrinks each one to fit the screen.
     */
    private static final int Default_Width = 950;

    private static final int Default_Height = 860;

    /**
     * Passed to OverviewPane when it is first built, so it must be set before init runs.
     */
    private boolean canDisable = false;

    /**
     * Only stored and read back through isNewPolicy and setNewPolicy; nothing else here depends on
     * it.
     */
    private boolean newPolicy = false;

    private JLabel subTitle;

    /**
     * Reported through the AbsPolicyEditorDlg interface; unlike localPolicy it plays no part in
     * the read-only decision.
     */
    private boolean isPolicyNonShared;

    /**
     * Pixel thickness of the matte lines that separate the tab list, the subtitle, the card area
     * and the buttons.
     */
    private static final int BORDER_WIDTH = 2;

    /**
     * Group-location form that always shows the disable box and leaves localPolicy false, because
     * the varargs array is empty.
     */
    protected BasePolicyDialog(int policyType, String locaitonName,
            GroupPolicyObject gpObj, String policyTypeName) {
        this(policyType, locaitonName, gpObj, policyTypeName, true);
    }

    /**
     * The optional trailing Boolean turns on local, non-shared handling; an empty array or a null
     * first element both mean false.
     */
    protected BasePolicyDialog(int policyType, String locaitonName,
            GroupPolicyObject gpObj, String policyTypeName,
            boolean hasDisableBox, Boolean... localPolicy) {
        super(Manager.getFrame(), "", true);
        // Every field is assigned before init, because init builds the overview pane, which reads
        // locationName, groupPolicyObject, localPolicy and canDisable.
        this.policyType = policyType;
        this.locationName = locaitonName;
        this.groupPolicyObject = gpObj;
        this.localPolicy = (localPolicy.length == 0 || localPolicy[0] == null) ? false : localPolicy[0]
                .booleanValue();
        this.canDisable = hasDisableBox;
        // init calls the overridable createTabPanel and addPolicyEditorPanels from inside this
        // constructor, before any subclass field initializers have run, so those overrides may
        // rely only on state set here.
        init(policyTypeName, locationName, false, hasDisableBox);
    }

    protected BasePolicyDialog(int policyType, AbstractUIObject policyPool,
            String policyTypeName, boolean isCheckPolicyEnforcement) {
        this(policyType, policyPool, policyTypeName, isCheckPolicyEnforcement,
                true);
    }

    /**
     * Pool form: the argument must be an AppliablePolicyPool or the cast throws
     * ClassCastException, and the location label is the localized policy-library name instead of a
     * group location.
     */
    protected BasePolicyDialog(int policyType, AbstractUIObject policyPool,
            String policyTypeName, boolean isCheckPolicyEnforcement,
            boolean hasDisableBox) {
        super(Manager.getFrame(), "", true);
        this.policyType = policyType;
        this.policyPool = (AppliablePolicyPool) policyPool;
        this.canDisable = hasDisableBox;
        init(policyTypeName, MSGRES.getString(POLICY,
                "BasePolicyDialog.policyLibrary"), isCheckPolicyEnforcement,
                hasDisableBox);
    }

    /**
     * Asks the ACL utilities whether the current admin may edit this policy, then chooses one
     * reason for the banner. Inheritance takes precedence over enforcement, and enforcement over
     * the generic group read-only reason. Enforcement is only chosen for shared policies when the
     * caller requested the check.
     */
    protected void initReadOnly(boolean isCheckPolicyEnforcement,
            GroupPolicyObject groupPolicyObject) {
        PrivilegeContext context = DataobjectManager.getInstance()
                .getCurrentPrivilegeContext();
        boolean readOnly = false;
        if (localPolicy) {
            // Local policies are judged per client group and group policy mode, so
            // groupPolicyObject must not be null on this path.
            readOnly = AdminACLUtils.isNonSharedPolicyReadOnly(context,
                    groupPolicyObject.getClientGroup(), groupPolicyObject
                            .getGroupPolicyMode());
        } else {
            readOnly = AdminACLUtils.isSharedPolicyReadOnly(context);
        }
        setReadOnly(readOnly);
        if (isReadOnly()) {
            // If neither inheritance nor enforcement applies, the reason is the generic group
            // read-only one, so setReadOnlyReason still adds the banner and disables OK.
            int reason = READ_ONLY_GROUP_READONLY;
            if ((groupPolicyObject != null) && groupPolicyObject.isInherit()) {
                reason = READ_ONLY_GROUP_INHERIT;
            } else if (isCheckPolicyEnforcement && !localPolicy
                    && AdminACLUtils.isSharedPolicyReadOnly(context)) {
                reason = READ_ONLY_ADMIN_POLICY_ENFORCEMENT;
            }
            setReadOnlyReason(reason);
        }
    }

    /**
     * Grows the current width by the given amount but never past the screen width, keeping the
     * height. For example, 950 plus 200 on a 1024-pixel-wide screen gives 1024.
     */
    protected void makeWider(int increase) {
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        int width = size.width + increase;
        if (screenDimension.width < width) {
            width = screenDimension.width;
        }
        setSize(width, size.height);
    }

    /**
     * Maps an applied-policy type name to the matching group-location dialog subclass, showing a
     * wait cursor on the main frame while it is built and restoring the previous cursor
     * afterwards. The name must not be null, since equals is called on it, and a name that matches
     * no branch returns null.
     */
    public static AbsPolicyEditorDlg getEditor(String locationName,
            String policyTargetName, GroupPolicyObject gpObj, boolean locPolicy) {
        BasePolicyDialog dlg = null;
        Cursor curCursor = Manager.getFrame().getCursor();
        Manager.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Exact, case-sensitive string matches; each target name picks one dialog class, and the
        // first match wins.
        if (policyTargetName.equals("AvPolicyApplied")) {
            dlg = new AvPolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName
                .equals("FirewallPolicyApplied")) {
            dlg = new FwPolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName
                .equals("HostIntegrityApplied")) {
            dlg = new HiPolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName
                .equals("OpAppProtectionPolicyApplied")) {
            dlg = new OspPolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName.equals("MemPolicyApplied")) {
            dlg = new MemPolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName
                .equals("PolicyOverrideApplied")) {
            dlg = new OverridePolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName.equals("LuPolicyApplied")) {
            dlg = new LuPolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName.equals("IdsPolicyApplied")) {
            dlg = new IdsPolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName.equals("NtrPolicyApplied")) {
            dlg = new NtrPolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName
                .equals("QuarantineAvPolicyApplied")) {
            dlg = new QuarantineAvPolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName
                .equals("QuarantineFWPolicyApplied")) {
            dlg = new QuarantinePolicyEditorDlg(locationName, gpObj, locPolicy);
        } else if (policyTargetName
                .equals("QuarantineOSPPolicyApplied")) {
            dlg = new QuarantineOSPPolicyEditorDlg(locationName, gpObj,
                    locPolicy);
        } else if (policyTargetName
                .equals("QuarantineCePolicyApplied")) {
            dlg = new QuarantineOverridePolicyDialog(locationName, gpObj,
                    locPolicy);
        } else if (policyTargetName
                .equals("QuarantineLuPolicyApplied")) {
            dlg = new QuarantineLuPolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName
                .equals("QuarantineIdsPolicyApplied")) {
            dlg = new QuarantineIdsPolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName
                .equals("QuarantineMemPolicyApplied")) {
            dlg = new QuarantineMemPolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName
                .equals("QuarantineNtrPolicyApplied")) {
            dlg = new QuarantineNtrPolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName
                .equals("UpgradePolicyApplied")) {
            dlg = new UpgradePolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName
                .equals("QuarantineUpgradePolicyApplied")) {
            dlg = new QuarantineUpgradePolicyDialog(locationName, gpObj,
                    locPolicy);
        } else if (policyTargetName
                .equals("AdaptivePolicyApplied")) {
            dlg = new AdaptivePolicyDialog(locationName, gpObj, locPolicy);
        } else if (policyTargetName
                .equals("QuarantineAdaptivePolicyApplied")) {
            dlg = new QuarantineAdaptivePolicyDialog(locationName, gpObj,
                    locPolicy);
        }
        Manager.getFrame().setCursor(curCursor);
        return dlg;
    }

    /**
     * Pool-level counterpart of the factory above; every dialog gets the pool plus true, which the
     * pool constructors pass on as the enforcement-check flag. The two cloud list names are only
     * known here, and a name that matches nothing returns null.
     */
    public static AbsPolicyEditorDlg getEditor(AbstractUIObject pool,
            String policyTargetName) {
        BasePolicyDialog dlg = null;
        Cursor curCursor = Manager.getFrame().getCursor();
        Manager.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (policyTargetName.equals("AvPolicyApplied")) {
            dlg = new AvPolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("FirewallPolicyApplied")) {
            dlg = new FwPolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("HostIntegrityApplied")) {
            dlg = new HiPolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("OpAppProtectionPolicyApplied")) {
            dlg = new OspPolicyDialog(pool, true);
        } else if (policyTargetName.equals("MemPolicyApplied")) {
            dlg = new MemPolicyDialog(pool, true);
        } else if (policyTargetName.equals("NtrPolicyApplied")) {
            dlg = new NtrPolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("PolicyOverrideApplied")) {
            dlg = new OverridePolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("CloudWhiteListPolicyOverrideApplied")) {
            // Both cloud list entries reuse the override dialog with extra arguments and a
            // localized list label from the handler bundle.
            dlg = new OverridePolicyDialog(pool, true, true, MSGRES.getString(
                    "com.ralrora.scm.console.handler.handler", "PolicyTemp.AllowList"));
        } else if (policyTargetName
                .equals("CloudBlackListPolicyOverrideApplied")) {
            dlg = new OverridePolicyDialog(pool, true, true, MSGRES.getString(
                    "com.ralrora.scm.console.handler.handler", "PolicyTemp.DenyList"));
        } else if (policyTargetName.equals("LuPolicyApplied")) {
            dlg = new LuPolicyDialog(pool, true);
        } else if (policyTargetName.equals("IdsPolicyApplied")) {
            dlg = new IdsPolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("QuarantineAvPolicyApplied")) {
            dlg = new QuarantineAvPolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("QuarantineFWPolicyApplied")) {
            dlg = new QuarantinePolicyEditorDlg(pool, true);
        } else if (policyTargetName
                .equals("QuarantineOSPPolicyApplied")) {
            dlg = new QuarantineOSPPolicyEditorDlg(pool, true);
        } else if (policyTargetName
                .equals("QuarantineCePolicyApplied")) {
            dlg = new QuarantineOverridePolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("QuarantineLuPolicyApplied")) {
            dlg = new QuarantineLuPolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("QuarantineIdsPolicyApplied")) {
            dlg = new QuarantineIdsPolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("QuarantineMemPolicyApplied")) {
            dlg = new QuarantineMemPolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("QuarantineNtrPolicyApplied")) {
            dlg = new QuarantineNtrPolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("UpgradePolicyApplied")) {
            dlg = new UpgradePolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("QuarantineUpgradePolicyApplied")) {
            dlg = new QuarantineUpgradePolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("AdaptivePolicyApplied")) {
            dlg = new AdaptivePolicyDialog(pool, true);
        } else if (policyTargetName
                .equals("QuarantineAdaptivePolicyApplied")) {
            dlg = new QuarantineAdaptivePolicyDialog(pool, true);
        }
        Manager.getFrame().setCursor(curCursor);
        return dlg;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg#createNewPolicy
     * (com.ralrora.scm.console.logicobject.AppliablePolicyPool)
     */
    @Override
    public abstract PolicyInt createNewPolicy(AppliablePolicyPool pool);

    /*
     * (non-Javadoc)
     * @see
     * com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg#getNextPanel()
     */
    @Override
    public WizardPanel getNextPanel() {
        // The policy editor is a single stand-alone dialog rather than a wizard step, so there is
        // no next or previous panel and listener registration does nothing.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg#getPreviousPanel
     * ()
     */
    @Override
    public WizardPanel getPreviousPanel() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg#setPreviousPanel
     * (com.ralrora.scm.console.ui.policy.dialog.WizardPanel)
     */
    @Override
    public void setPreviousPanel(WizardPanel panel) {
    }

    /* 
     * (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg#addListener(com.ralrora.scm.console.ui.policy.dialog.WizardListener)
     */
    @Override
    public void addListener(WizardListener listener) {
        //Do nothing
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg#removeListener
     * (com.ralrora.scm.console.ui.policy.dialog.WizardListener)
     */
    @Override
    public void removeListener(WizardListener listener) {
        //Do nothing
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg#getWizardPreferredSize
     * ()
     */
    @Override
    public Dimension getWizardPreferredSize() {
        // The wizard host gets the dialog's own preferred size.
        return getPreferredSize();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg#setObject(
     * com.ralrora.scm.console.ui.policy.common.PolicyInt)
     */
    @Override
    public void setObject(PolicyInt policy) {
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg#isDataChange()
     */
    @Override
    public boolean isDataChange() {
        // Reports the isOk flag inherited from DialogBase instead of comparing old and new values.
        return isOk;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ralrora.scm.console.ui.policy.dialog.AbsPolicyEditorDlg#setReadOnlyReason
     * (int)
     */
    @Override
    public void setReadOnlyReason(int reason) {
        // The reason is stored first because the banner and tooltip builders read the field.
        // Passing READ_ONLY_NO only records the value: it neither clears read-only mode nor
        // removes a banner already shown, and a new banner is built on each non-zero call.
        readOnlyReason = reason;
        if (readOnlyReason != READ_ONLY_NO) {
            setReadOnly(true);
            addOrUpdateReadOnlyPanel();
        }
    }

    /**
     * Shows the card registered under the given name and makes that name the subtitle; a null name
     * leaves everything as it was. The name must match a constraint used in addPolicyEditorPanels,
     * because CardLayout ignores unknown names.
     */
    public void setPolicyEditorPane(String selectedTabName)
            throws ConsoleException {
        try {
            if (selectedTabName == null) {
                return;
            }
            // The cast assumes mainPanel still uses CardLayout; a panel installed through
            // setMainPanel with another layout fails here and is rethrown as ConsoleException.
            CardLayout cd = (CardLayout) mainPanel.getLayout();
            cd.show(mainPanel, selectedTabName);

            setSubTitle(selectedTabName);
            // updateSubTitle is an empty hook here, so subclasses can adjust the text after it has
            // been set to the card name.
            updateSubTitle();
            subTitlePanel.invalidate();
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    protected abstract PolicyTabPanel createTabPanel();

    /**
     * Validates the name typed in the overview pane: an empty or whitespace-only name (for example
     * "   ", which trims to length 0) fails with nameError, and a name the pool rejects fails with
     * poolNameError. On failure it shows a warning titled guiError, moves focus to the name field
     * and returns false.
     */
    protected boolean isValidName(TopLevelObject policy, String nameError,
            String poolNameError, String guiError) {
        JTextField nameField = getOverviewPanel().getPolicyNameField();
        try {
            String name = getOverviewPanel().getPolicyName();
            if ((name == null) || (name.trim().length() == 0)) {
                throw new GUICheckException(nameError, nameField);
            }
            // Group-location dialogs have no pool, so uniqueness is only checked for pool
            // policies.
            if ((policyPool != null)
                    && !policyPool.checkNewName(policy, name)) {
                throw new GUICheckException(poolNameError, nameField);
            }
        } catch (GUICheckException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    guiError, JOptionPane.WARNING_MESSAGE);
            nameField.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void setPolicyIsNonShared(boolean isPolicyNonShared) {
        this.isPolicyNonShared = isPolicyNonShared;
    }

    @Override
    public boolean isPolicyNonShared() {
        return isPolicyNonShared;
    }

    /****************************************************************************
     * Protected Methods
     */

    protected JPanel getRightPanel() {
        // Built once: it wraps the CardLayout area and draws a divider line on its left edge.
        if (rightPanel == null) {
            rightPanel = new JPanel(new BorderLayout());
            rightPanel.add(getMainPanel(), BorderLayout.CENTER);
            rightPanel.setBorder(BorderFactory.createMatteBorder(0, BORDER_WIDTH,
                    0, 0, UIColorUtilities.CONTROL_BACKGROUND));

        }
        return rightPanel;

    }

    protected PolicyTabPanel getTabPanel() {
        // createTabPanel is called only on first use; after that, the same instance is returned.
        if (tabPanel == null) {
            tabPanel = createTabPanel();
        }
        return tabPanel;
    }

    /**
     * Only swaps the field and invalidates: the panel already placed inside rightPanel stays on
     * screen, while setPolicyEditorPane and the help lookup use the new reference.
     */
    protected void setMainPanel(JPanel mainPanel) {
        this.mainPanel = mainPanel;
        invalidate();
    }

    protected JPanel getButtonPanel(boolean hasDisableBox) {
        // Built once; it right-aligns the DialogBase button row and draws a divider line above it.
        if (buttonPanel == null) {
            buttonPanel = new JPanel(new BorderLayout());
            JPanel panel = getButtonPanel();
            buttonPanel.add(panel, BorderLayout.EAST);
            buttonPanel.setBorder(BorderFactory.createMatteBorder(BORDER_WIDTH, 0,
                    0, 0, UIColorUtilities.CONTROL_BACKGROUND));
        }
        return buttonPanel;
    }

    protected JPanel getSubTitlePanel() {
        // subTitle only exists after this runs, so setSubTitle and getSubTitle depend on init
        // having built the top panel first.
        if (subTitlePanel == null) {
            subTitlePanel = new JPanel();
            subTitlePanel.setLayout(new BorderLayout());
            // The first heading is the localized overview label, the same string used as the
            // overview card name, so it matches the card shown first.
            subTitle = new JLabel(MSGRES.getString(
                    "com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.Overview"));
            subTitle.putClientProperty("cssClass",
                    "basePolicyDialogsubTitle");
            subTitle.setFont(UIFontUtilities.HEADING_FONT);
            subTitle.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            subTitlePanel.add(subTitle, BorderLayout.WEST);
            subTitlePanel.setBorder(BorderFactory.createMatteBorder(0,
                    BORDER_WIDTH, 0, 0, UIColorUtilities.CONTROL_BACKGROUND));
        }
        // The style class is applied on every call, not only when the panel is first built.
        subTitlePanel.putClientProperty("cssClass",
                "basePolicyDialogsubTitlePanel");
        return subTitlePanel;
    }

    protected void setSubTitle(String text) {
        subTitle.setText(text);
    }

    public String getSubTitle() {
        return subTitle.getText();
    }

    public boolean isNewPolicy() {
        return newPolicy;
    }

    public void setNewPolicy(boolean newPolicy) {
        this.newPolicy = newPolicy;
    }

    protected void updateSubTitle() {
    }

    /**
     * CardLayout shows one card at a time, so the last visible child of mainPanel is the current
     * card; if no card is visible, null is passed to HelpUtil.
     */
    @Override
    public String getContentSensitiveHelpToken() {
        Component curComp = null;
        // Just select the latest visible component
        for (int i = 0; i < mainPanel.getComponentCount(); i++) {
            Component comp = mainPanel.getComponent(i);
            if (comp.isVisible()) {
                curComp = comp;
            }
        }
        return HelpUtil.getContentSensitiveHelpToken(curComp);
    }

    protected OverviewPane getOverviewPanel() {
        if (overviewPanel == null) {
            // Pool dialogs have no group object, so the overview pane receives a null group name.
            String grpName = (groupPolicyObject == null) ? null
                    : groupPolicyObject.getGroupName();
            overviewPanel = new OverviewPane(this, locationName, grpName,
                    localPolicy, canDisable);
        }
        return overviewPanel;
    }

    /**
     * Default card set: just the overview pane in a borderless scroll pane, keyed by its localized
     * title. Subclasses add their own cards through this hook, which getMainPanel calls once.
     */
    protected void addPolicyEditorPanels(JPanel mainPanel) {
        mainPanel.add(UIUtilities
                .createScrollPaneWithoutBoard(getOverviewPanel()), MSGRES
                .getString("com.ralrora.scm.console.ui.policy.av.av",
                        "AvPolicyTabPanel.Overview"));
    }

    protected AbstractUIObject getPool() {
        return policyPool;
    }

    /**
     * Disables OK and shows a banner on a warning background at the top of the content pane, with
     * both texts chosen by readOnlyReason, so the reason must be set before this is called.
     */
    protected void addOrUpdateReadOnlyPanel() {
        jBOk.setEnabled(false);
        jBOk.setToolTipText(getReadOnlyOkButtonToolTip());

        DescriptionTextArea descArea = new AlwaysEnabledDescriptionTextArea(true);
        descArea.setText(getReadOnlyPanelMessage());
        descArea.setBorder(BorderFactory.createEmptyBorder(3, 4, 5, 4));

        readOnlyPanel = new JPanel(new BorderLayout());
        readOnlyPanel.setBackground(UIColorUtilities.WARNING_BACKGROUND);
        readOnlyPanel.add(descArea);

        getContentPane().add(readOnlyPanel, BorderLayout.NORTH);
    }

    /****************************************************************************
     * Private Methods
     */
    private void init(String policyTypeName, String policyLocName,
            boolean isCheckPolicyEnforcement, boolean hasDisableBox) {
        // Clamps the default size to the screen, subtracting the bottom inset for the taskbar. For
        // example, a 1366x768 screen with a 40-pixel taskbar leaves 728 pixels of height, so the
        // window becomes 950x728.
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        Insets scnMax = Toolkit.getDefaultToolkit().getScreenInsets(
                this.getGraphicsConfiguration());
        int taskBarHeight = scnMax.bottom;
        int height, width;
        width = Default_Width;
        height = Default_Height;

        int availableScreenHeight = screenDimension.height - (taskBarHeight);
        if (screenDimension.width < width) {
            width = screenDimension.width;
        }
        if (availableScreenHeight < height) {
            height = availableScreenHeight;
        }
        setSize(width, height);
        // The tab list scrolls only vertically and sits on the left; the subtitle and card area
        // fill the centre, the tab panel's label row goes on top and the buttons go at the bottom.
        PolicyTabPanel policyTabPanel = getTabPanel();
        JScrollPane scrollpane = new JScrollPane(policyTabPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        JPanel cpanel = new JPanel(new BorderLayout());
        cpanel.add(scrollpane, BorderLayout.WEST);
        cpanel.add(getTopPanel(), BorderLayout.CENTER);
        cpanel.add(policyTabPanel.getTopLabelPanel(), BorderLayout.NORTH);
        cpanel.add(getButtonPanel(hasDisableBox), BorderLayout.SOUTH);
        getContentPane().add(cpanel);
        // createTitle reads readOnlyReason, which initReadOnly only sets in the next steps, after
        // the title has been built.
        setTitle(createTitle(policyTypeName, policyLocName));
        UiUtilities.centerComponent(this);
        // The read-only decision comes last so that the OK button and content pane it changes
        // already exist.
        initReadOnly(isCheckPolicyEnforcement, groupPolicyObject);
    }

    /**
     * Built once, on the first call from getRightPanel during init, which is when
     * addPolicyEditorPanels registers its cards.
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel(new CardLayout());
            addPolicyEditorPanels(mainPanel);
        }
        return mainPanel;
    }

    private String getReadOnlyOkButtonToolTip() {
        String msg = null;
        // The default branch covers READ_ONLY_GROUP_READONLY and any unrecognised code, so every
        // reason gets a tooltip.
        switch (readOnlyReason) {
        case READ_ONLY_GROUP_INHERIT:
            msg = MSGRES.getString(POLICY,
                    "BasePolicyDialog.tooltip.policyInherited");
            break;

        case READ_ONLY_ADMIN_POLICY_ENFORCEMENT:
            msg = MSGRES.getString(POLICY,
                    "BasePolicyDialog.tooltip.adminPolicyEnforcement");
            break;
        case READ_ONLY_CLOUD_GROUP_INHERIT:
            msg = MSGRES.getString(POLICY,
                    "BasePolicyDialog.tooltip.cloudGroupInherit");
            break;
        default:
            msg = MSGRES.getString(POLICY,
                    "BasePolicyDialog.tooltip.groupReadOnly");
            break;
        }
        return msg;
    }

    private String getReadOnlyPanelMessage() {
        String msg = null;
        // Same reason-to-text mapping as the tooltip, but with the longer banner messages;
        // unrecognised codes fall back to the group read-only text.
        switch (readOnlyReason) {
        case READ_ONLY_GROUP_INHERIT:
            msg = MSGRES.getString(POLICY, "BasePolicyDialog.groupInherit");
            break;

        case READ_ONLY_ADMIN_POLICY_ENFORCEMENT:
            msg = MSGRES.getString(POLICY,
                    "BasePolicyDialog.adminPolicyEnforcement");
            break;
        case READ_ONLY_CLOUD_GROUP_INHERIT:
            msg = MSGRES.getString(POLICY,
                    "BasePolicyDialog.cloudGroupInherit");
            break;
        default:
            msg = MSGRES.getString(POLICY,
                    "BasePolicyDialog.groupReadOnly");
            break;

        }
        return msg;
    }

    private String createTitle(String policyTypeName, String policyLocName){
        String str = null;
        // Argument 0 of the localized pattern is the policy type name and argument 1 is the
        // location or library name.
        Object[] obj = {policyTypeName,policyLocName};
        if(readOnlyReason != READ_ONLY_NO)
            str = MSGRES.getString(POLICY,"BasePolicyDialog.readOnlyTitle");
        else
            str = MSGRES.getString(POLICY,"BasePolicyDialog.title");
        return MessageFormat.format(str, obj);
    }

    private JPanel getTopPanel() {
        // Built once: the subtitle goes above the card area, and the style class is applied again
        // on every call.
        if (topPanel == null) {
            topPanel = new JPanel(new BorderLayout());
            topPanel.add(getSubTitlePanel(), BorderLayout.NORTH);
            topPanel.add(getRightPanel(), BorderLayout.CENTER);
        }
        topPanel.putClientProperty("cssClass", "basePolicyDialogTopPanel");
        return topPanel;
    }
}
