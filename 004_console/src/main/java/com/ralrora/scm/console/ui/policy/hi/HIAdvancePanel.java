/*
 * Builds the advanced host integrity settings page and moves its values to and from a
 * HostIntegrityObject, with every duration kept in seconds on the object. The constructor lays out
 * three titled sections and fits the retention field to the initial unit. setObject loads the
 * object into the widgets through updatePanel. isValidate checks the input and reports the first
 * problem in a dialog, and save writes the widgets back. The three extra-text buttons read and
 * write hiObj directly when their dialog is accepted rather than waiting for save, so setObject
 * must run before any of them is clicked.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.dialog.AdditionalTextDialog;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class HIAdvancePanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1;
    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Resource bundle name used for every MSGRES lookup in this panel.
     */
    private static final String HI = "com.ralrora.scm.console.ui.policy.hi.hi";
    /**
     * Unit labels for the check-frequency combo. Their order matches TIME_UNIT_FULL_VALUE, so a
     * combo index can be used directly as an index into that array.
     */
    private static final String[] TIME_UNIT_FULL = {MSGRES.getString(HI,
            "HIAdvancePanel.combo.Minutes"), //$NON-NLS-1$
            MSGRES.getString(HI,
                    "HIAdvancePanel.combo.Hours"), //$NON-NLS-1$ 
            MSGRES.getString(HI,
                    "HIAdvancePanel.combo.Days")}; //$NON-NLS-1$
    /**
     * Seconds per unit for the frequency combo: a minute is 60, an hour 3600, a day 86400.
     */
    private static final long[]   TIME_UNIT_FULL_VALUE = {60, 60 * 60, 60 * 60 * 24};
    /**
     * Unit labels for the result-retention combo, in the same order as TIME_VALUE_LAST and
     * TIME_LIMIT_LAST.
     */
    private static final String[] TIME_UNIT_LAST  = {MSGRES.getString(HI,
            "HIAdvancePanel.combo.Minutes"), //$NON-NLS-1$
            MSGRES.getString(HI,
                    "HIAdvancePanel.combo.Hours"), //$NON-NLS-1$ 
            MSGRES.getString(HI,
                    "HIAdvancePanel.combo.Days")}; //$NON-NLS-1$	
    /**
     * Seconds per unit for the retention combo. save and isValidate multiply the typed count by
     * the entry at the selected index.
     */
    private static final long[]   TIME_VALUE_LAST = {60, 60 * 60, 60 * 60 * 24};
    /**
     * Largest count allowed for each retention unit, taken from Utility. timeUnitChanged applies
     * it to jTFMaintain whenever the unit changes.
     */
    private static final long[]   TIME_LIMIT_LAST = {Utility.getMaxMinute(true),
            Utility.getMaxHour(true),
            Utility.getMaxDay(true)};
    /**
     * Snooze interval labels shared by the min and max combos. Each label lines up by position
     * with TIME_INTERVAL_VALUE.
     */
    private static final String[] TIME_INTERVAL  = {MSGRES.getString(HI,
            "HIAdvancePanel.combo.Minutes.2"), //$NON-NLS-1$
            MSGRES.getString(HI,
                    "HIAdvancePanel.combo.Minutes.5"), //$NON-NLS-1$
            MSGRES.getString(HI,
                    "HIAdvancePanel.combo.Minutes.10"), //$NON-NLS-1$
            MSGRES.getString(HI,
                    "HIAdvancePanel.combo.Minutes.15"), //$NON-NLS-1$
            MSGRES.getString(HI,
                    "HIAdvancePanel.combo.Minutes.30"), //$NON-NLS-1$
            MSGRES.getString(HI,
                    "HIAdvancePanel.combo.Hours.1"), //$NON-NLS-1$
            MSGRES.getString(HI,
                    "HIAdvancePanel.combo.Hours.2"), //$NON-NLS-1$
            MSGRES.getString(HI,
                    "HIAdvancePanel.combo.Hours.4"), //$NON-NLS-1$
            MSGRES.getString(HI,
                    "HIAdvancePanel.combo.Hours.8"), //$NON-NLS-1$
            MSGRES.getString(HI, "HIAdvancePanel.combo.Days.1"), //$NON-NLS-1$
            MSGRES.getString(HI, "HIAdvancePanel.combo.Days.2"), //$NON-NLS-1$
            MSGRES.getString(HI, "HIAdvancePanel.combo.Days.4"), //$NON-NLS-1$
            MSGRES.getString(HI, "HIAdvancePanel.combo.Weeks.1"), //$NON-NLS-1$
            MSGRES.getString(HI, "HIAdvancePanel.combo.Weeks.2"), //$NON-NLS-1$
            MSGRES.getString(HI, "HIAdvancePanel.combo.Weeks.4"), //$NON-NLS-1$
    };
    /**
     * Snooze intervals in seconds, in strictly ascending order, for example 60 * 120 = 7200 for
     * the two-hour entry. isValidate compares combo indices and translateToIndex scans forward,
     * and both depend on this ordering.
     */
    private static final long[]   TIME_INTERVAL_VALUE = {60 * 2, 60 * 5, 60 * 10, 60 * 15,
            60 * 30, 60 * 60, 60 * 120, 60 * 240, 60 * 480, 60 * 60 * 24,
            60 * 60 * 24 * 2, 60 * 60 * 24 * 4, 60 * 60 * 24 * 7, 60 * 60 * 24 * 14,
            60 * 60 * 24 * 28};

    /**
     * Frequency count, read in the unit chosen in jCmbFrequency.
     */
    private JTextField jTFrequency = new JTextField(15);
    private JComboBox<String> jCmbFrequency = new JComboBox<String>(TIME_UNIT_FULL);
    /**
     * Optional whole-number count for cancelling restoration. An empty field is saved as -1.
     */
    private JTextField jTFCancel = new JTextField(12);
    /**
     * Retention count, read in the unit chosen in jCmbMaintain. Its document is replaced on each
     * unit change.
     */
    private JTextField jTFMaintain = new JTextField(15);
    private JComboBox<String> jCmbMaintain = new JComboBox<String>(TIME_UNIT_LAST);
    private JCheckBox jChkContinue = new JCheckBox(MSGRES.getString(HI,
            "HIAdvancePanel.checkbox.checkContinue")); //$NON-NLS-1$
    private JComboBox<String> jCmbMinTime = new JComboBox<String>(TIME_INTERVAL);
    private JComboBox<String> jCmbMaxTime = new JComboBox<String>(TIME_INTERVAL);
    private JCheckBox jChkPopup = new JCheckBox(MSGRES.getString(HI,
            "HIAdvancePanel.checkbox.DisplayPopupIfHICheckFails")); //$NON-NLS-1$
    private JCheckBox jChkPass = new JCheckBox(MSGRES.getString(HI,
            "HIAdvancePanel.checkbox.DisplayPopupIfHIPassesAfterFail")); //$NON-NLS-1$
    private JCheckBox jChkVerbose = new JCheckBox(MSGRES.getString(HI,
            "HIAdvancePanel.checkbox.VerboseHILogging")); //$NON-NLS-1$
    /**
     * The layout code hides this checkbox, but updatePanel and save still carry its state to and
     * from the object.
     */
    private JCheckBox userLogonCheckbox = new JCheckBox(MSGRES.getString(HI,
            "HIAdvancePanel.checkbox.UserLogon")); //$NON-NLS-1$

    private JButton jBRestorationText = new JButton(UIText.get(4616));

    private JButton jBFailText = new JButton(UIText.get(4616));

    private JButton jBPassText = new JButton(UIText.get(4616));

    /**
     * The object being edited. It is null until setObject is called, and the button handlers and
     * save use it directly.
     */
    private HostIntegrityObject hiObj;

    /**
     * Holds the text most recently passed to the restoration text dialog. Only that button's
     * handler assigns it.
     */
    private String appPromptString;

    /**
     * timeUnitChanged runs after initialize so that jTFMaintain gets a document capped for the
     * first retention unit before any object is loaded.
     */
    public HIAdvancePanel() {
        initialize();
        timeUnitChanged();
    }

    /**
     * Stores the object and then fills every widget from it.
     */
    public void setObject(HostIntegrityObject hiObj) {
        this.hiObj = hiObj;
        updatePanel();
    }

    /**
     * Runs the checks in a fixed order, and the first failure throws a GUICheckException that
     * carries its message and the component at fault. The catch block shows the message in an
     * error dialog, moves focus to that component and returns false. The method returns true only
     * if every check passes.
     */
    public boolean isValidate() {
        try {
            String strFrequency = jTFrequency.getText().trim();
            if (strFrequency.length() == 0) {
                throw new GUICheckException(
                        MSGRES.getString(
                                HI,
                                "HIAdvancePanel.error.EmptyHICheckingFreq"), jTFrequency); //$NON-NLS-1$ 
            }
            long frequency = Long.parseLong(strFrequency);
            // A count of zero is rejected whatever the unit.
            if (frequency == 0) {
                throw new GUICheckException(
                        MSGRES.getString(
                                HI,
                                "HIAdvancePanel.error.MinFreqHIChecking"), jTFrequency); //$NON-NLS-1$
            }
            String strKeepResult = jTFMaintain.getText().trim();
            if (strKeepResult.length() == 0) {
                throw new GUICheckException(
                        MSGRES.getString(
                                HI, "HIAdvancePanel.error.EmptyKeepResults"), //$NON-NLS-1$ 
                        jTFMaintain);
            }
            // An empty retention field was already rejected above, so the value parsed here always
            // comes from typed digits.
            long keepResult = Long.parseLong(strKeepResult);
            /* convert into seconds */
            frequency *= TIME_UNIT_FULL_VALUE[jCmbFrequency.getSelectedIndex()];
            keepResult *= TIME_VALUE_LAST[jCmbMaintain.getSelectedIndex()];
            if (keepResult < frequency) {
                throw new GUICheckException(
                        MSGRES.getString(HI,
                                "HIAdvancePanel.error.KeepCheckResultsTooShort"), //$NON-NLS-1$ 
                        jTFMaintain);
            }
            // Indices stand in for durations because TIME_INTERVAL_VALUE is ascending. Equal
            // indices are also rejected, so the maximum must be strictly longer than the minimum.
            int idxMin = jCmbMinTime.getSelectedIndex();
            int idxMax = jCmbMaxTime.getSelectedIndex();
            if (idxMin >= idxMax) {
                throw new GUICheckException(
                        MSGRES.getString(HI,
                                "HIAdvancePanel.error.MaxSmallerThanMinTime"), //$NON-NLS-1$
                        jCmbMaxTime);
            }
            // The cancel count may be left empty. When it is filled in, it must be at least 1.
            String strCancel = jTFCancel.getText().trim();
            if ((strCancel.length() > 0) &&
                    (Integer.parseInt(strCancel) < 1)) {
                throw new GUICheckException(
                        MSGRES.getString(HI,
                                "HIAdvancePanel.error.CancelTimeMin"), //$NON-NLS-1$
                        jTFCancel);
            }
            return true;
        } catch (GUICheckException ex) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            ex.getMessage(),
                            MSGRES.getString(HI,
                                    "HIAdvancePanel.title.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            ex.getErrorComponent().requestFocusInWindow();
            return false;
        }
    }

    /**
     * Copies the widgets into hiObj and expects isValidate to have passed first, since the
     * frequency field is parsed without any check here. Snooze is always turned on when saving.
     */
    public void save() {
        String strCancel = jTFCancel.getText().trim();
        // The -1 written for an empty field is the same marker that updatePanel treats as "leave
        // the field blank".
        hiObj.setCancelTime(strCancel.length() > 0
                ? Long.parseLong(strCancel) : -1);
        int frequency = Integer.parseInt(jTFrequency.getText().trim());
        int idxMin = jCmbMinTime.getSelectedIndex();
        int idxMax = jCmbMaxTime.getSelectedIndex();
        // The int count is multiplied by a long unit, so the product is computed in long. For
        // example, 3 days gives 3 * 86400 = 259200 seconds.
        hiObj.setFrequency(frequency *
                TIME_UNIT_FULL_VALUE[jCmbFrequency.getSelectedIndex()]);
        hiObj.setEnableSnooze(true);
        hiObj.setMinimumSnoozeTime(TIME_INTERVAL_VALUE[idxMin]);
        hiObj.setMaximumSnoozeTime(TIME_INTERVAL_VALUE[idxMax]);
        String strLast = jTFMaintain.getText().trim();
        // An empty retention field is saved as 0 seconds.
        if (strLast.length() > 0) {
            hiObj.setHistoryTime(Long.parseLong(strLast) *
                    TIME_VALUE_LAST[jCmbMaintain.getSelectedIndex()]);
        } else {
            hiObj.setHistoryTime(0);
        }
        hiObj.setContinue(jChkContinue.isSelected());
        hiObj.setVerbose(jChkVerbose.isSelected());
        hiObj.setEnableFailPopup(jChkPopup.isSelected());
        hiObj.setEnableSuccessPopup(jChkPass.isSelected());
        hiObj.setUserLogonRequired(userLogonCheckbox.isSelected());
    }

    /**
     * Disables every value-bearing input, including the hidden user logon checkbox.
     */
    public void setReadOnly() {
        jTFrequency.setEnabled(false);
        jCmbFrequency.setEnabled(false);
        jCmbMinTime.setEnabled(false);
        jCmbMaxTime.setEnabled(false);
        jTFCancel.setEnabled(false);
        jTFMaintain.setEnabled(false);
        jCmbMaintain.setEnabled(false);
        jChkContinue.setEnabled(false);
        jChkVerbose.setEnabled(false);
        jChkPopup.setEnabled(false);
        jChkPass.setEnabled(false);
        userLogonCheckbox.setEnabled(false);
    }

    /**
     * The form is placed at NORTH so it keeps its preferred height instead of stretching to fill
     * the panel.
     */
    private void initialize() {
        setLayout(new BorderLayout());
        add(getInnerPanel(), BorderLayout.NORTH);
    }

    /**
     * Stacks the three sections in one column. GridBagLayout ignores empty rows, so the jump from
     * gridy 1 to 5 leaves no gap.
     */
    private JPanel getInnerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 25, 5, 0));
        panel.add(getCheckOptionPanel(), new GridBagConstraints(0, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(getRestorationOptionPanel(), new GridBagConstraints(0, 1, 1,
                1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
        panel.add(getDisplayOptionPanel(), new GridBagConstraints(0, 5, 1,
                1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
        return panel;
    }

    private JPanel getCheckOptionPanel() {
        // Limits the frequency field with a NumberPlainDocument built on the fixed cap passed
        // here.
        jTFrequency.setDocument(new NumberPlainDocument(24855));
        jTFrequency.setHorizontalAlignment(SwingConstants.RIGHT);
        jTFMaintain.setHorizontalAlignment(SwingConstants.RIGHT);
        // Only SELECTED events call timeUnitChanged. A unit switch therefore re-limits the field
        // once, not again for the DESELECTED event of the old item.
        jCmbMaintain.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    timeUnitChanged();
                }
            }
        });

        // Three columns: label, count field, unit combo. The two input columns split the extra
        // width evenly.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        panel.add(new JLabel(MSGRES.getString(HI,
                "HIAdvancePanel.label.HICheckingFreq")), //$NON-NLS-1$
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 0, 0, 0), 0, 0));
        panel.add(jTFrequency, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        panel.add(jCmbFrequency, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
        panel.add(new JLabel(MSGRES.getString(HI,
                "HIAdvancePanel.label.MaintainHIResultFor")), //$NON-NLS-1$
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        5, 0, 0, 0), 0, 0));
        panel.add(jTFMaintain, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        panel.add(jCmbMaintain, new GridBagConstraints(2, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        // continue
        panel.add(jChkContinue, new GridBagConstraints(0, 2, 3, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                10, -5, 0, 0), 0, 0));
        // The description spans all three columns and is indented to line up under the checkbox
        // text.
        panel.add(new JLabel(MSGRES.getString(HI,
                "HIAdvancePanel.label.checkContinueDesc")), //$NON-NLS-1$
                new GridBagConstraints(0, 3, 3, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                        0, 22, 0, 0), 0, 0));
        // Puts the section title at NORTH and the form at WEST so the controls stay left-aligned.
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.add(new AvTemplatePane(MSGRES.getString(HI,
                "HIAdvancePanel.checkOption"), null, //$NON-NLS-1$
                false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.WEST);
        return wrapPanel;
    }

    private JPanel getRestorationOptionPanel() {
        // The cancel field is built with no explicit limit, unlike the frequency field.
        jTFCancel.setDocument(new NumberPlainDocument());
        jTFCancel.setHorizontalAlignment(SwingConstants.RIGHT);
        // add additionalText action
        jBRestorationText.addActionListener(new ActionListener() {

            // Opens a dialog seeded with the object's current additional text. Its document is a
            // RestrictedPlainDocument built with 512, with setValidator applied to the newline
            // character. The accepted text is written straight into hiObj, so it takes effect even
            // if save is never called. The dialog is disposed in both the accepted and the
            // cancelled case.
            public void actionPerformed(ActionEvent e) {
                appPromptString = hiObj.getAdditionalText();
                RestrictedPlainDocument textDocument =
                        new RestrictedPlainDocument(512);
                textDocument.setValidator("\n", false); //$NON-NLS-1$
                AdditionalTextDialog dlg =
                        new AdditionalTextDialog(
                                MSGRES.getString(HI,
                                        "HIAdvancePanel.title.EnterAdditionalText"), //$NON-NLS-1$
                                appPromptString, textDocument);

                if (dlg.isOk()) {
                    hiObj.setAdditionalText(dlg.getAdditionalText());
                }
                dlg.dispose();
            }
        });

        // One horizontal row holding the min and max snooze combos. The glue at the end keeps them
        // packed to the left.
        Box timePanel = new Box(BoxLayout.X_AXIS);
        timePanel.add(new JLabel(MSGRES.getString(HI,
                "HIAdvancePanel.label.MinTime"))); //$NON-NLS-1$
        timePanel.add(Box.createHorizontalStrut(10));
        timePanel.add(jCmbMinTime);
        timePanel.add(Box.createHorizontalStrut(30));
        timePanel.add(new JLabel(MSGRES.getString(HI,
                "HIAdvancePanel.label.MaxTime"))); //$NON-NLS-1$
        timePanel.add(Box.createHorizontalStrut(10));
        timePanel.add(jCmbMaxTime);
        timePanel.add(Box.createHorizontalGlue());

        // Label followed by the optional cancel count field.
        Box cancelPanel = new Box(BoxLayout.X_AXIS);
        cancelPanel.add(new JLabel(
                MSGRES.getString(HI, "HIAdvancePanel.label.OnlyAllowCancelHIRestore"))); //$NON-NLS-1$
        cancelPanel.add(Box.createHorizontalStrut(5));
        cancelPanel.add(jTFCancel);

        Box textPanel = new Box(BoxLayout.X_AXIS);
        textPanel.add(jBRestorationText);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        panel.add(new JLabel(
                MSGRES.getString(HI, "HIAdvancePanel.label.allowCancelableRestore")), //$NON-NLS-1$
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        5, 0, 0, 0), 0, 0));
        // This row is the only one in the section given horizontal weight, so it is the one that
        // takes the extra width.
        panel.add(timePanel, new GridBagConstraints(0, 1, 1, 1, 1, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 0), 0, 0));
        panel.add(cancelPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5,
                        0, 0), 0,
                0));
        panel.add(textPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5,
                        0, 0), 0,
                0));
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.add(new AvTemplatePane(MSGRES.getString(HI,
                "HIAdvancePanel.cancelRestorationOption"), null,
                false), BorderLayout.NORTH); //$NON-NLS-1$
        wrapPanel.add(panel, BorderLayout.WEST);
        return wrapPanel;
    }

    private JPanel getDisplayOptionPanel() {
        // The fail checkbox controls whether the fail-text button is enabled.
        jChkPopup.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setPopupPanelStatus();
            }
        });
        jBFailText.addActionListener(new ActionListener() {

            // Works like the restoration text handler but on the fail extra text, which is written
            // into hiObj once the dialog is accepted.
            public void actionPerformed(ActionEvent e) {
                String failString = hiObj.getFailExtraText();
                RestrictedPlainDocument textDocument =
                        new RestrictedPlainDocument(512);
                textDocument.setValidator("\n", false); //$NON-NLS-1$
                AdditionalTextDialog dlg =
                        new AdditionalTextDialog(
                                MSGRES.getString(HI,
                                        "HIAdvancePanel.title.EnterAdditionalText"), //$NON-NLS-1$
                                failString, textDocument);
                if (dlg.isOk()) {
                    hiObj.setFailExtraText(dlg.getAdditionalText());
                }
                dlg.dispose();
            }
        });
        // The pass checkbox controls whether the pass-text button is enabled.
        jChkPass.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setPopupPanelStatus();
            }
        });
        jBPassText.addActionListener(new ActionListener() {

            // Same pattern again for the success extra text.
            public void actionPerformed(ActionEvent e) {
                String passString = hiObj.getSuccessExtraText();
                RestrictedPlainDocument textDocument =
                        new RestrictedPlainDocument(512);
                textDocument.setValidator("\n", false); //$NON-NLS-1$
                AdditionalTextDialog dlg =
                        new AdditionalTextDialog(
                                MSGRES.getString(HI,
                                        "HIAdvancePanel.title.EnterAdditionalText"), //$NON-NLS-1$
                                passString, textDocument);
                if (dlg.isOk()) {
                    hiObj.setSuccessExtraText(dlg.getAdditionalText());
                }
                dlg.dispose();
            }
        });
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        panel.add(jChkVerbose, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0,
                        0), 0,
                0));
        panel.add(jChkPopup, new GridBagConstraints(0, 1, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0,
                        0), 0,
                0));
        // The left inset indents each text button under the checkbox it belongs to.
        panel.add(jBFailText, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 28, 0,
                        0), 0,
                0));
        panel.add(jChkPass, new GridBagConstraints(0, 3, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0,
                        0), 0,
                0));
        panel.add(jBPassText, new GridBagConstraints(0, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 28, 0,
                        0), 0,
                0));
        panel.add(userLogonCheckbox, new GridBagConstraints(0, 5, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0,
                        0), 0,
                0));
        // Hidden after being added to the grid, so it reserves no space in the layout but still
        // carries its value.
        userLogonCheckbox.setVisible(false);
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.add(new AvTemplatePane(MSGRES.getString(HI,
                "HIAdvancePanel.displayOption"), null, //$NON-NLS-1$
                false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.WEST);
        return wrapPanel;
    }

    /**
     * Fills every widget from hiObj. Each duration in seconds is split into a unit index and a
     * count, and the order of steps for the retention field matters.
     */
    private void updatePanel() {
        long frequency;
        long minTime;
        long maxTime;
        long cancelTime;
        long historyTime;
        int index;

        frequency = hiObj.getFrequency();

        // The unit comes from PolicyHandler.getIndexOfValueFromList, and the count shown is
        // frequency divided by that unit using integer division. If that method picks hours for
        // 7200, for example, the field shows 2.
        index =
                PolicyHandler.getIndexOfValueFromList(frequency,
                        TIME_UNIT_FULL_VALUE);
        jTFrequency.setText(String.valueOf(frequency /
                TIME_UNIT_FULL_VALUE[index]));
        jCmbFrequency.setSelectedIndex(index);
        minTime = hiObj.getMinimumSnoozeTime();
        // Snooze times are mapped to the nearest list entry that is not longer than the stored
        // value, as computed in translateToIndex.
        jCmbMinTime.setSelectedIndex(translateToIndex(minTime));
        maxTime = hiObj.getMaximumSnoozeTime();
        jCmbMaxTime.setSelectedIndex(translateToIndex(maxTime));
        cancelTime = hiObj.getCancelTime();
        // -1 means no cancel count, so the field is left as it is.
        if (cancelTime != -1) {
            jTFCancel.setText(String.valueOf(cancelTime));
        }
        historyTime = hiObj.getHistoryTime();
        index =
                PolicyHandler.getIndexOfValueFromList(historyTime,
                        TIME_VALUE_LAST);
        // The text is set before the unit index. If setSelectedIndex changes the selection it
        // fires the item listener, and timeUnitChanged then reads this text, installs the new
        // unit's document and writes the text back, capped to that unit's limit.
        jTFMaintain.setText(String.valueOf(historyTime / TIME_VALUE_LAST[index]));
        jCmbMaintain.setSelectedIndex(index);
        jChkContinue.setSelected(hiObj.getContinue());
        jChkVerbose.setSelected(hiObj.getIsVerbose());
        jChkPopup.setSelected(hiObj.getEnableFailPopup());
        jChkPass.setSelected(hiObj.getEnableSuccessPopup());
        userLogonCheckbox.setSelected(hiObj.getUserLogonRequired());
        // Brings the text buttons' enabled state in line with the popup checkboxes just loaded.
        setPopupPanelStatus();
    }

    /**
     * Each extra-text button is enabled only while its popup checkbox is selected.
     */
    private void setPopupPanelStatus() {
        jBFailText.setEnabled(jChkPopup.isSelected());
        jBPassText.setEnabled(jChkPass.isSelected());
    }

    /**
     * Swaps jTFMaintain to a NumberPlainDocument capped for the selected unit. The current text is
     * read first because the new document starts empty, and it is then written back. A value above
     * the new cap is replaced by the cap itself. An empty field stays empty.
     */
    private void timeUnitChanged() {
        String timeStr = jTFMaintain.getText().trim();
        long timeLimit = TIME_LIMIT_LAST[jCmbMaintain.getSelectedIndex()];

        jTFMaintain.setDocument(new NumberPlainDocument(timeLimit, true));

        long time = timeStr.length() == 0 ? 0 : Long.parseLong(timeStr);
        jTFMaintain.setText(
                time <= timeLimit ? timeStr : String.valueOf(timeLimit));
    }

    /**
     * Returns the index of the largest interval that does not exceed time. An exact match returns
     * its own index. For example, 600 gives index 2, while 700 stops the loop at 900 (index 3),
     * which does not match, so the result is 2. Anything above 2,419,200 gives the last index, 14.
     * A time below 120 stops at index 0 without a match, so the result is -1.
     */
    private int translateToIndex(long time) {
        int index = 0;
        while ((index < TIME_INTERVAL_VALUE.length) &&
                (TIME_INTERVAL_VALUE[index] < time)) {
            index++;
        }
        if (index == TIME_INTERVAL_VALUE.length) {
            return index - 1;
        }
        if (TIME_INTERVAL_VALUE[index] == time) {
            return index;
        }
        return index - 1;
    }

    /**
     * Fixed help token that the help system uses to open the page for this panel.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_hi_advance_settings"; //$NON-NLS-1$
    }
}
