/*
 * Shows a modal dialog in which the user picks, by name, which required and which cancelable
 * requirement rules to export, each list in its own ExportPanel. The caller constructs it, calls
 * setValue to supply the rules and build the panels, shows it, then reads isCanceled and the two
 * getExp arrays. The export button gathers the rules whose names were ticked, keeps the dialog
 * open with a warning when none were, and otherwise clears isCanceled and disposes; cancel
 * disposes with isCanceled left true. Rule arrays are copied on the way in and on the way out.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiRequirementObject;
import com.ralrora.scm.console.ui.policy.common.DialogBoxBottomPane;
import com.ralrora.scm.console.ui.policy.firewall.dialog.ExportPanel;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class HiExportDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * @label the panel containing the required and cancelable rule panels
     */
    private JPanel topPanel = new JPanel();

    /**
     * @label the panel containing two buttons
     */
    private JPanel buttonPanel;

    /**
     * @label the panel contains all material to let user to choose rules to be exported
     */
    private ExportPanel requiredRulePanel;
    private ExportPanel cancelableRulePanel;

    private JButton expBtn = new JButton(UIText.get(1030));

    private JButton cancelBtn = new JButton(UIText.get(512));

    /**
     * Starts true, so closing the window any way other than a successful export reports a cancel.
     */
    private boolean isCanceled = true;
    private HiRequirementObject[] requiredRules;
    private HiRequirementObject[] cancelableRules;
    private HiRequirementObject[] expRequiredRules;
    private HiRequirementObject[] expCancelableRules;

    /**
     *
     * @param title the dialog title
     */
    public HiExportDialog(String title) {
        // Owned by the main frame and modal, so showing it blocks the caller until dispose.
        super(Manager.getFrame(), title, true);
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param requiredRules the required rules to be exported
     * @param cancelableRules the cancelabe rules to be exported
     */
    public void setValue(HiRequirementObject[] requiredRules, HiRequirementObject[] cancelableRules) {
        // clone makes a shallow copy: later changes to the caller's array do not reach the dialog,
        // but the HiRequirementObject elements are shared.
        this.requiredRules = requiredRules == null ? null : (HiRequirementObject[])requiredRules.clone();
        this.cancelableRules = cancelableRules == null ? null : (HiRequirementObject[])cancelableRules.clone();
        // Panels and buttons are built here rather than in the constructor, so setValue must run
        // before the dialog is shown.
        updatePanel();
    }

    /**
     *
     * @return the selected required rules
     */
    public HiRequirementObject[] getExpRequiredRules() {
        // Returns a fresh copy on each call; null until the export button has been pressed.
        return expRequiredRules == null ? null : (HiRequirementObject[])expRequiredRules.clone();
    }

    /**
     *
     * @return the selected cancelable rules
     */
    public HiRequirementObject[] getExpCancelableRules() {
        return expCancelableRules == null ? null : (HiRequirementObject[])expCancelableRules.clone();
    }

    /**
     *
     * @return wheter the export action is canceled
     */
    public boolean isCanceled() {
        return isCanceled;
    }

    private void jbInit() throws Exception {
        // Only sizes the dialog; its content is built by updatePanel.
        setSize(new Dimension(440, 600));
    }

    /**
     * build the dialog's panels and buttons
     */
    private void updatePanel() {

        // Names keep the order of the rule array, and repeated names are passed on as they are.
        Vector<String> enforcedRuleNames = new Vector<String>();
        for (int i = 0; i < requiredRules.length; i++) {
            enforcedRuleNames.add(requiredRules[i].getName());
        }

        Vector<String> baselineRuleNames = new Vector<String>();
        for (int i = 0; i < cancelableRules.length; i++) {
            baselineRuleNames.add(cancelableRules[i].getName());
        }

        requiredRulePanel = new ExportPanel(enforcedRuleNames);
        cancelableRulePanel = new ExportPanel(baselineRuleNames);

        requiredRulePanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi","HiExportDialog.title.Requirements")));
        cancelableRulePanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi","HiExportDialog.title.CancelableReqs")));

        // Y_AXIS stacks the required panel above the cancelable panel.
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        topPanel.add(requiredRulePanel);
        topPanel.add(cancelableRulePanel);
        expBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // When expBtnActionPerformed returns false the dialog stays open and isCanceled is
                // untouched.
                if(expBtnActionPerformed()) {
                    isCanceled = false;
                    dispose();
                }
            }
        });
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                isCanceled = true;
                dispose();
            }
        });
        JButton[] buttons = {expBtn, cancelBtn};
        buttonPanel = new DialogBoxBottomPane(buttons, 4);

        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(topPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Enter triggers export.
        getRootPane().setDefaultButton(expBtn);
        UiUtilities.centerComponent(this);

    }

    /**
     * collect the selected rules; returns false and warns the user if none is selected
     */
    private boolean expBtnActionPerformed() {
        // construct the array containing selected rules
        Hashtable<String, String> expReqRules = requiredRulePanel.getExportRules();
        // getExportRules returns tables keyed by rule name; only the keys are used below.
        Hashtable<String, String> expCancelRules = cancelableRulePanel.getExportRules();

        // The arrays are sized by the number of rules whose names are selected, so rules that
        // share a name are all exported.
        expRequiredRules = new HiRequirementObject[countMatches(requiredRules, expReqRules)];
        expCancelableRules = new HiRequirementObject[countMatches(cancelableRules, expCancelRules)];

        int j = 0;
        // This loop uses the same name test as countMatches, so j ends equal to the array length
        // and rules keep their source order; names A, B, A with A ticked give a count of 2 and an
        // array holding rules 0 and 2.
        for (int i = 0; i < requiredRules.length; i++) {
            String name = requiredRules[i].getName();
            if (expReqRules.containsKey(name)) {
                expRequiredRules[j] = requiredRules[i];
                j++;
            }
        }

        j = 0;
        for (int i = 0; i < cancelableRules.length; i++) {
            String name = cancelableRules[i].getName();
            if (expCancelRules.containsKey(name)) {
                expCancelableRules[j] = cancelableRules[i];
                j++;
            }
        }

        // Even on this path both fields already hold empty arrays, so the getters return empty
        // arrays instead of null after a refused attempt.
        if(expRequiredRules.length == 0 && expCancelableRules.length == 0)
        {
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi","HiExportDialog.error.SelectRuleForExport"));
            return false;
        }
        return true;
    }

    /**
     * Counts rules whose name is a key of names; each rule and its name must be non-null, since
     * Hashtable.containsKey throws on a null key.
     */
    private static int countMatches(HiRequirementObject[] rules, Hashtable<String, String> names) {
        int count = 0;
        for (int i = 0; i < rules.length; i++) {
            if (names.containsKey(rules[i].getName()))
                count++;
        }
        return count;
    }
}
