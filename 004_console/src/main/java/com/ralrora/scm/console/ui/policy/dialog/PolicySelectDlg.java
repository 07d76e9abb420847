/*
 * Base dialog that lets the user pick a policy from a combo box for a group and location. Each
 * policy kind has its own subclass, chosen by target name through getSelectDlg. Construction lays
 * out the panel and binds the combo box to the inherited policyModel; setData then loads the
 * subclass's pool and fills that model with filtered entries. Subclasses supply the pool and the
 * editor, and commit turns the selection into selectedServerList through getUIObject. WizardPanel
 * is implemented only as a single fixed page with no neighbours and no listeners.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.adaptive.AdaptivePolicySelectDlg;
import com.ralrora.scm.console.ui.policy.adaptive.QuarantineAdaptivePolicySelectDlg;
import com.ralrora.scm.console.ui.policy.av.AvPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.av.QuarantineAvPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.hi.HostIntegritySelectDlg;
import com.ralrora.scm.console.ui.policy.ids.dialog.IdsPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.ids.dialog.QuarantineIdsPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.lu.LuPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.lu.QuarantineLuPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.mem.MemPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.mem.QuarantineMemPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.ntr.NtrPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.ntr.QuarantineNtrPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.OSProtectPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.override.OverridePolicySelectDlg;
import com.ralrora.scm.console.ui.policy.override.QuarantineCeSelectDlg;
import com.ralrora.scm.console.ui.policy.up.QuarantineUpgradePolicySelectDlg;
import com.ralrora.scm.console.ui.policy.up.UpgradePolicySelectDlg;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This dialog is used to select a policy. It has a combo box which will show
 * all previous policies.
 *
 */
public abstract class PolicySelectDlg extends SelectDlg implements WizardPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Set by setData from getPolicyPool and read by subclasses, for example when they build a
     * policy editor over the same pool. It stays null if getPolicyPool throws on the first load.
     */
    protected AppliablePolicyPool pool;
    /**
     * Read once at construction for the current domain. When true, setData resolves each entry's
     * policy object to check its item type and exclusive-edit flag.
     */
    private boolean isCloudEnrolled = false;

    /**
     * Order matters: the panel, and with it the combo box bound to policyModel, exists before
     * setData adds entries, and pack runs before centring so the size is known. setData and the
     * abstract getPolicyPool run inside this constructor, before a subclass's own field
     * initializers, so overrides must not rely on subclass fields. A null oldPolicyName means a
     * policy is being added rather than replaced.
     */
    protected PolicySelectDlg(String groupName, String locationName, String oldPolicyName) {
        super("");
        isCloudEnrolled = CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId());
        setContentPane(getPolicyPanel(groupName, locationName, oldPolicyName));
        pack();
        UiUtilities.centerComponent(this);
        setData();

    }

    /**
     * Maps an applied-policy target name to its dialog by exact, case-sensitive match; for example
     * "QuarantineFWPolicyApplied" yields a QuarantinePolicySelectDlg built with the same three
     * arguments. Any unlisted name returns null, so callers must check the result, and a null
     * target name throws NullPointerException from equals.
     */
    public static SelectDlg getSelectDlg(String policyTargetName, String groupName,
            String locationName, String oldPolicyName) {
        if (policyTargetName.equals("AvPolicyApplied")) {
            return new AvPolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("FirewallPolicyApplied")) {
            return new FirewallPolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("HostIntegrityApplied")) {
            return new HostIntegritySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("OpAppProtectionPolicyApplied")) {
            return new OSProtectPolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("PolicyOverrideApplied")) {
            return new OverridePolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("LuPolicyApplied")) {
            return new LuPolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("IdsPolicyApplied")) {
            return new IdsPolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("MemPolicyApplied")) {
            return new MemPolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("NtrPolicyApplied")) {
            return new NtrPolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("UpgradePolicyApplied")) {
            return new UpgradePolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("AdaptivePolicyApplied")) {
            return new AdaptivePolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("QuarantineAvPolicyApplied")) {
            return new QuarantineAvPolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("QuarantineFWPolicyApplied")) {
            return new QuarantinePolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("QuarantineOSPPolicyApplied")) {
            return new QuarantineOSPSelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("QuarantineCePolicyApplied")) {
            return new QuarantineCeSelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("QuarantineLuPolicyApplied")) {
            return new QuarantineLuPolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("QuarantineIdsPolicyApplied")) {
            return new QuarantineIdsPolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("QuarantineMemPolicyApplied")) {
            return new QuarantineMemPolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("QuarantineNtrPolicyApplied")) {
            return new QuarantineNtrPolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("QuarantineUpgradePolicyApplied")) {
            return new QuarantineUpgradePolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else if (policyTargetName.equals("QuarantineAdaptivePolicyApplied")) {
            return new QuarantineAdaptivePolicySelectDlg(groupName, locationName, oldPolicyName);
        }
        else {
            return null;
        }
    }

    /**
     * The dialog acts as a one-page wizard: there is no next or previous page, and the setter and
     * listener methods below do nothing.
     */
    @Override
    public WizardPanel getNextPanel() {
        return null;
    }

    @Override
    public WizardPanel getPreviousPanel() {
        return null;
    }

    @Override
    public void setPreviousPanel(WizardPanel oldPanel) {
    }

    @Override
    public void addListener(WizardListener listener) {
    }

    @Override
    public void removeListener(WizardListener oldListener) {
    }

    @Override
    public Dimension getWizardPreferredSize() {
        return getPreferredSize();
    }

    /**
     * Called from setData during construction; a ConsoleException here leads to the error dialog
     * and the login panel instead of a filled list.
     */
    protected abstract AppliablePolicyPool getPolicyPool() throws ConsoleException;

    /**
     * Subclasses build the editor over the pool field, so it is meaningful only after setData has
     * loaded that pool.
     */
    protected abstract BasePolicyDialog getPolicyEditor();

    /**
     * borderTitle is always applied. When title is null, the default title from the policydialog
     * resources is used and the add-new-policy description is set too; a non-null title leaves the
     * description untouched.
     */
    protected void setTitles(String title, String borderTitle) {
        setTitleName(borderTitle);

        if (title == null) {
            title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog", "PolicySelectDlg.title");
            setDescription(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "PolicySelectDlg.addNewPolicyDesc"));
        }
        setTitle(title);

    }

    @Override
    protected void setData() {
        try {
        	pool = getPolicyPool();
            ObjInfoObject[] infoObj = pool.getInfoObjectList();
            for (int i = 0; i < infoObj.length; i++) {
                // The policy object is resolved only when the console is cloud enrolled, so other
                // consoles list entries without loading them. The cast requires PolicyHelper to
                // return a PolicyObjectBase.
                if (isCloudEnrolled) {
                    // if cloud enrolled
                    PolicyObjectBase policyObj =  ((PolicyObjectBase)PolicyHelper.getPolicyObject(infoObj[i]));
                    // skip policies of item type 128 that are in exclusive edit
                    if ((policyObj.getItemType() == 128) && policyObj.isExclusiveEdit()) {
                        continue;
                    }
                }
                String type = infoObj[i].getTargetType();
                // Only entries with no target type or the target type "IdsPolicy" are added; an
                // entry whose getTargetType returns any other string, say "AvPolicy", is left out.
                // Added entries keep the pool's order.
                if (type == null || type.equals("IdsPolicy")) {
                	policyModel.addElement(infoObj[i]);
                }
            }
        }
        catch (ConsoleException ex) {
            // A load failure shows the message under the AV resource bundle's error title, then
            // switches the main frame to the login panel. Entries added before the failure remain
            // in the model.
            JOptionPane.showMessageDialog(this, ex.getMessage(), MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.policy.av.av", "AvPolicySelectDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

	@Override
	protected boolean isValidate() {
		// Accepts any state; this class adds no checks of the selection.
		return true;
	}

    @Override
    protected void commit() {
        try {
            // getUIObject may throw ConsoleException. If it does, selectedServerList keeps its
            // previous value and the serial-number refresh is skipped.
            selectedServerList = getUIObject();
            if (LicenseObject.getInstance().isSBProduct()) {
                PolicyHelper.refreshSerialNumber();
            }
        }
        catch (HeadlessException e1) {
            // Both exception kinds are handled the same way: logged, reported over the main frame,
            // then the login panel is shown.
            LoggerUtilities.logException(e1);
            JOptionPane.showMessageDialog(Manager.getFrame(), e1.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog", "SelectDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
        catch (ConsoleException e1) {
            LoggerUtilities.logException(e1);
            JOptionPane.showMessageDialog(Manager.getFrame(), e1.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog", "SelectDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * The inner panel is built only once, so on later calls the arguments are ignored and the
     * existing panel is reused. Each call still returns a new wrapper that adds the button panel
     * below it.
     */
    private JPanel getPolicyPanel(String groupName, String locationName, String oldPolicyName) {
        boolean isAddNewPolicy = (oldPolicyName == null);

        if (jPanel == null) {
            jPanel = new JPanel();
            MessageResources mRes = MessageResources.getInstance();
            String resFile = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
            JLabel groupLbl = new JLabel(mRes.getString(resFile, "SelectDlg.group"));
            JLabel locLbl = new JLabel(mRes.getString(resFile, "SelectDlg.location"));

            DescriptionTextArea groupNameLbl = new DescriptionTextArea("");
            // Names over 50 characters are cut to their first 50 plus "...", so a 62-character
            // name shows 53 characters. A null name is passed to setText unchanged.
            if (groupName != null && groupName.length() > 50) {
                groupNameLbl.setText(groupName.substring(0, 50) + "...");
            }
            else {
                groupNameLbl.setText(groupName);
            }

            String newPolicyStr = mRes.getString(resFile, "SelectDlg.newPolicy");
            // The label text depends on the mode: with no old policy the add-policy string
            // replaces the new-policy one.
            if (isAddNewPolicy) {
                newPolicyStr = mRes.getString(resFile, "SelectDlg.addPolicy");
            }

            JLabel newPolicy = new JLabel(newPolicyStr);
            JLabel oPolicyLbl = new JLabel(mRes.getString(resFile, "SelectDlg.oldPolicy"));                                                
            JLabel locNameLbl = new JLabel(locationName);

            jPanel.setLayout(new GridBagLayout());

            // Setting 45 columns gives the description area a preferred width; it spans both grid
            // columns in row 0.
            getJTextArea().setColumns(45);
            jPanel.add(getJTextArea(), new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5,
                            10), 0, 0));
            jPanel.add(groupLbl, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 2, 10), 0,
                    0));
            jPanel.add(groupNameLbl, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D,
                     GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 2, 10), 0, 0));
            // The location row 2 is added only for non-SB products. When it is left out,
            // GridBagLayout leaves no gap because an empty row takes no height.
            if (!LicenseObject.getInstance().isSBProduct()) {
                jPanel.add(locLbl,
                        new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(5, 10, 2, 10), 0, 0));
                jPanel.add(locNameLbl, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 2, 10), 0,
                                0));

            }

            // Rows fill in order: the old policy goes in row 3 when oldPolicyName is set, then the
            // new-policy row takes the next free row, 4 in that case or 3 when adding.
            int gridY=3; // default, next gridY
            if (oldPolicyName != null) {
                JLabel oPolicyNameLbl = new JLabel(oldPolicyName);
                jPanel.add(oPolicyLbl,
                        new GridBagConstraints(0, gridY, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(5, 10, 2, 10), 0, 0));
                jPanel.add(oPolicyNameLbl, new GridBagConstraints(1, gridY, 1, 1, 0.0D, 0.0D,
                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 2, 10), 0, 0));
                gridY ++;
            }

            jPanel.add(newPolicy, new GridBagConstraints(0, gridY, 1, 1, 0.0D, 0.0D,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 15, 10), 0,
                    0));
            // Within its row, only the combo box gets horizontal weight and fill, so it stretches
            // with the dialog.
            jPanel.add(getPolicyList(), 
            		new GridBagConstraints(1, gridY, 1, 1, 1.0D, 0.0D,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
                                    10, 15, 10), 0, 0));

            jPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                    .createEtchedBorder(EtchedBorder.LOWERED), mRes.getString(resFile,
                    "SelectDlg.policyManagerLists"), TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, null, null));
        }

        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.add(jPanel, BorderLayout.CENTER);
        wrapPanel.add(getButtonPanel(), BorderLayout.SOUTH);
        return wrapPanel;
    }

    public JComboBox<ObjInfoObject> getPolicyList() {
    	// Created lazily and bound to the shared policyModel, so items that setData adds appear
    	// without any reference to the combo box. Repeated calls return the same instance.
    	if (policyList == null) {
    		policyList = new JComboBox<ObjInfoObject>();
    		policyList.setModel(this.policyModel);
    	}
    	return policyList;
    }

}
