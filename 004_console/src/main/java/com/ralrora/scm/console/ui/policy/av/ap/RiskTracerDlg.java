/*
 * Shows a RiskTracer object's lock, enable, resolve-source-address and network-session polling
 * options, plus the polling interval in milliseconds, and writes them back on commit. The
 * constructor stores the object, fills the controls through updatePanel, where each unset option
 * falls back to its default, then sets enabled states through enableAppropriate. Ticking enable or
 * poll re-runs enableAppropriate, and the interval field is clamped to 1..30000 when it loses
 * focus. isValidate refuses when polling is on and the interval is blank or out of range.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.RiskTracer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RiskTracerDlg extends AvDialogBase
{
    private static final long serialVersionUID = 1L;
    /**
     * Inclusive millisecond bounds for the polling interval, shared by isValidate and validateMS.
     */
    private static final long MIN_MS = 1;
    private static final long MAX_MS = 30000;

    AvTemplatePane contentPane;
    JPanel     
               settingPane;

    LockCheckBox 
               lockEnableChk;
    JCheckBox  enableChk;
    JCheckBox  resolveChk;
    JCheckBox  pollChk;

    JTextField intervalTxtField;
    private RiskTracer riskTracer;

    public RiskTracerDlg(String title, RiskTracer riskTracer)
    {
        super(title, true, true);
        // updatePanel and enableAppropriate read the controls built in getSettingPane, so those
        // must exist here, and riskTracer must be set before either call.
        this.riskTracer = riskTracer;
        updatePanel();
        enableAppropriate();
    }

    @Override
    protected JPanel getContentPanel()
    {
        if (contentPane == null)
        {
            String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "RiskTracerDlg.label.riskTracer");
            String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "RiskTracerDlg.label.riskTracerDesc");
            contentPane = new AvTemplatePane(title, desc);

            contentPane.add(getSettingPane());
        }

        return contentPane;
    }

    @Override
    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_av_auto_protect_files_processes_advanced_risk_tracer";
    }

    @Override
    protected boolean isValidate()
    {
        // Ensure the interval is present and within range.
        if (pollChk.isSelected()
            && (intervalTxtField.getText() == null || intervalTxtField.getText().trim().length() == 0 || Long
                    .parseLong(intervalTxtField.getText().trim()) < MIN_MS || Long.parseLong(intervalTxtField.getText().trim()) > MAX_MS)) {
            // The null and blank tests come first, so parseLong sees only non-empty text. The
            // whole check applies only while pollChk is ticked, so an unused interval never blocks
            // saving.
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "RiskTracerDlg.label.intervalEmptyError"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "RiskTracerDlg.label.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Reached when polling is off or the interval passes. For example, 0 or 30001 with polling
        // ticked is rejected above, while 500 falls through to the base check.
        return super.isValidate();
    }

    @Override
    protected void commit()
    {
        // All four flags are written every time. The interval is written only when polling is
        // selected, so otherwise the stored interval is left unchanged.
        riskTracer.setOptLockRiskTracerOptions(lockEnableChk.isSelected());
        riskTracer.setOptEnable(enableChk.isSelected());
        riskTracer.setOptResolveSourceIPAddr(resolveChk.isSelected());
        riskTracer.setOptPollForNetworkSession(pollChk.isSelected());
        if (pollChk.isSelected()) {
            riskTracer.setOptPollNetworkEveryMilliSec(Long.parseLong(intervalTxtField.getText()));
        }
    }

    private JPanel getSettingPane()
    {
        if (settingPane == null) {
            settingPane = new JPanel();
            settingPane.setLayout(new BorderLayout());

            JPanel pane = new JPanel();
            pane.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.insets = new Insets(5, 0, 0, 0);

            // row 1
            c.gridx = 0;
            c.gridy = 0;
            // The lock toggle sits alone in column 0 and shows the lock icon when selected.
            lockEnableChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockEnableChk.setSelectedIcon(AvConstants.lockIcon);
            pane.add(lockEnableChk, c);

            // Later rows start at column 1, so their indents line up under the enable checkbox
            // rather than under the lock.
            c.gridwidth = 2;
            c.gridx = 1;
            c.gridy = 0;
            enableChk = new JCheckBox(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "RiskTracerDlg.checkbox.enable"));
            enableChk.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    enableAppropriate();
                }
            });
            pane.add(enableChk, c);

            // row 2
            resolveChk = new JCheckBox(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "RiskTracerDlg.checkbox.resolve"));
            pollChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "RiskTracerDlg.checkbox.poll"));
            pollChk.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    enableAppropriate();
                }
            });
            c.gridx = 1;
            c.gridy = 1;
            // The 20-pixel indent nests resolve and poll under enable; the interval row below uses
            // 40 pixels to nest under poll.
            c.insets = new Insets(5, 20, 0, 0);
            pane.add(resolveChk, c);
            c.gridx = 1;
            c.gridy = 2;
            pane.add(pollChk, c);

            // row 3
            JLabel msLabel = new JLabel(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "RiskTracerDlg.label.milliseconds"));
            intervalTxtField = new JTextField(10);
            intervalTxtField.setAlignmentX(JTextField.TRAILING);
            intervalTxtField.setDocument(new NumberPlainDocument(MAX_MS, true));
            // Clamping on focus loss corrects out-of-range numbers before isValidate runs, and an
            // empty field is left for isValidate to reject.
            intervalTxtField.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent e)
                {
                    validateMS();
                }
            });
            c.gridwidth = 1;
            c.gridx = 1;
            c.gridy = 3;
            c.insets = new Insets(5, 40, 0, 0);
            pane.add(intervalTxtField, c);
            c.gridx = 2;
            c.gridy = 3;
            c.insets = new Insets(5, 5, 0, 0);
            pane.add(msLabel, c);

            settingPane.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
        }
        return settingPane;
    }

    private void validateMS()
    {
        String msText = intervalTxtField.getText();
        if (msText == null || msText.length() == 0) {
            // will force an error when we check for empty field
            return;
        }

        // An out-of-range value is replaced by the nearest bound and focus is returned, e.g. 0
        // becomes 1 and 45000 becomes 30000. The ranges are disjoint, so at most one branch fires.
        long ms = Long.parseLong(msText);
        if (ms < MIN_MS) {
            intervalTxtField.setText(String.valueOf(MIN_MS));
            intervalTxtField.requestFocus();
        }
        if (ms > MAX_MS) {
            intervalTxtField.setText(String.valueOf(MAX_MS));
            intervalTxtField.requestFocus();
        }
    }

    private void enableAppropriate()
    {
        // Enable gates everything, a read-only shared policy disables everything, and the interval
        // also needs poll. For example, enable on and poll off leaves resolve and poll editable
        // but the interval disabled. The lock and enable checkboxes are not changed here.
        boolean allEnable = enableChk.isSelected();

        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        if (AdminACLUtils.isSharedPolicyReadOnly(context)) {
            allEnable = false;
        }
        resolveChk.setEnabled(allEnable);
        pollChk.setEnabled(allEnable);
        intervalTxtField.setEnabled(allEnable && pollChk.isSelected());
    }

    private void updatePanel()
    {
        // A null Opt value means the option is unset, so the Def value is shown instead before it
        // is unboxed into setSelected.
        Boolean b = riskTracer.getOptLockRiskTracerOptions();
        if (b == null)
            b = riskTracer.getDefLockRiskTracerOptions();
        lockEnableChk.setSelected(b);

        b = riskTracer.getOptEnable();
        if (b == null)
            b = riskTracer.getDefEnable();
        enableChk.setSelected(b);

        b = riskTracer.getOptResolveSourceIPAddr();
        if (b == null)
            b = riskTracer.getDefResolveSourceIPAddr();
        resolveChk.setSelected(b);

        b = riskTracer.getOptPollForNetworkSession();
        if (b == null)
            b = riskTracer.getDefPollForNetworkSession();
        pollChk.setSelected(b);

        // The interval is filled only when polling is on; otherwise the field keeps its current
        // text, which is empty on first load. Ticking poll afterwards then needs a typed value
        // before isValidate accepts it.
        if (pollChk.isSelected()) {
            Long l = riskTracer.getOptPollNetworkEveryMilliSec();
            if (l == null)
                l = riskTracer.getDefPollNetworkEveryMilliSec();
            intervalTxtField.setText(String.valueOf(l));
        }

    }

}
