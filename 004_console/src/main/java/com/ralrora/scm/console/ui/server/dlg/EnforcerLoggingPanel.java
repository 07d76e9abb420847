/*
 * Edits the logging section of an enforcer policy: a titled system-log panel, a
 * client-activity-log panel and, only when the policy mode is 1, a traffic-log panel with an extra
 * upload filter. setData copies each log setting from the policy into its sub-panel, or copies
 * defaults when the setting is null. isValidate checks the sub-panels' fields and shows an error
 * dialog. updateData then writes the widget state back into the policy. The help token also
 * depends on the policy mode given to the constructor. Each LogPanel owns its own checkboxes and
 * fields, and the outer panel only forwards values between them and the policy.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SeTrafficLogSetting;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerClientActivityLogObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.EnforcerSystemLogObject;
import com.ralrora.scm.console.logicobject.EnforcerTrafficLogObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EnforcerLoggingPanel extends JPanel implements EnforcerPanel, ContentSensitiveHelpPage {

    /**
     * Display labels for the traffic upload filter combo box, read from the server dialog resource
     * bundle once when the class loads.
     */
    private static final String ONLY_BLOCKED_TRAFFIC = MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.onlyBlockedTraffic"); //$NON-NLS-1$ //$NON-NLS-2$
    private static final String ALL_TRAFFIC = MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.allTraffic"); //$NON-NLS-1$ //$NON-NLS-2$
    private static final String ONLY_ALLOWED_TRAFFIC = MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.onlyAllowedTraffic"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * The position of each label is the filter value itself, because TrafficLogPanel reads and
     * sets the combo by index: index 0 is all traffic, 1 is only blocked and 2 is only allowed.
     */
    private Object[] trafficLogItems = {ALL_TRAFFIC, ONLY_BLOCKED_TRAFFIC, ONLY_ALLOWED_TRAFFIC };

    private DescriptionTextArea desc = new DescriptionTextArea (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.desc"),3,40);//$NON-NLS-1$ //$NON-NLS-2$
    private LogPanel systemLogPanel = new LogPanel (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.systemlog")); //$NON-NLS-1$ //$NON-NLS-2$
    private LogPanel clientLogPanel = new LogPanel (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.clientActivityLog")); //$NON-NLS-1$ //$NON-NLS-2$

    private TrafficLogPanel trafficLogPanel
        = new TrafficLogPanel (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.trafficlog")); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Placeholder until the constructor runs; 0, 1 and 2 pick specific help pages, and 1 also adds
     * the traffic panel.
     */
    private int policyMode = -1;

    private final boolean DEF_ENABLE_SYSTEM_LOG_SETTING = true;
    private final boolean DEF_ENABLE_CLIENT_ACTIVITY_LOG_SETTING = true;
    private final boolean DEF_ENABLE_TRAFFIC_LOG_SETTING = true;

    private final boolean DEF_ENABLE_LOG_UPLOAD = true;
    /**
     * Sizes are in kilobytes, matching the "kbyte" label beside the field; setData blanks any
     * stored value outside MIN..MAX and isValidate rejects typed values outside it.
     */
    private final int MIN_LOG_SIZE = 64; // 64 K Bytes
    private final int MIN_LOG_DAYS = 1; // 1 days
    private final int MAX_LOG_SIZE = 2097152; // 2 G Bytes
    private final int MAX_LOG_DAYS = 365;

    private final int DEF_LOG_SIZE = 512; // 512K Bytes
    private final int DEF_LOG_DAYS = 30; // 30 days

    /**
     * Used as the combo index in TrafficLogPanel.setData, so its value must match the position of
     * the only-blocked label in trafficLogItems.
     */
    private final int DEF_TRAFFIC_MAX_LOG_FILTER = SeTrafficLogSetting.ONLY_BLOCKED_TRAFFIC;

    /**
     * The mode must be stored before initialize() runs, because initialize() reads it to decide
     * whether the traffic panel is added at all.
     */
    public EnforcerLoggingPanel(int policyMode) {
        this.policyMode = policyMode;
        initialize();
    }

    /*
      =====================================================================
      Implementation of EnforcerPanel's method
      =====================================================================
    */
    public boolean isValidate() {
        // The checks run in order and stop at the first failure, so the user sees at most one
        // error dialog per call; the traffic panel is only checked in mode 1, where it is actually
        // on screen.
        if (!systemLogPanel.isValidate (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.systemlog")) //$NON-NLS-1$ //$NON-NLS-2$
            || !clientLogPanel.isValidate (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.clientActivityLog")) //$NON-NLS-1$ //$NON-NLS-2$
            || policyMode == 1 &&
            !trafficLogPanel.isValidate (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.trafficlog")) //$NON-NLS-1$ //$NON-NLS-2$
            ) {
            return false;
        }
        return true;
    }

    /**
     * A null setting on the policy falls back to the DEF_ constants. The traffic panel is filled
     * only for a gateway policy, so otherwise it keeps the values from its own construction.
     */
    public void setData(EnforcerGroupObject group, EnforcerPolicyObject policy, SiteObject site) {
        setSystemLogPanelData (policy.getSystemLogSetting ());
        setClientLogPanelData (policy.getClientActivityLogSetting ());
        if (policy.isGatewayPolicy ()) {
            setTrafficLogPanelData (policy.getTrafficLogSetting ());
        }
    }

    /**
     * Blank size or day fields reach the policy as -1 through the getters, so callers are expected
     * to run isValidate first when logging is enabled.
     */
    public void updateData(EnforcerGroupObject group, EnforcerPolicyObject policy, SiteObject site) {
        updateSystemLogPanelData (policy);
        updateClientLogPanelData (policy);
        if (policy.isGatewayPolicy ()) {
            updateTrafficLogPanelData (policy);
        }
    }

    /**
     * This method will be called when this panel is
     * active/visible. The implementation must return
     * the help token of the help page.
     *
     * @return the help token for the current policy mode
     */
    public String getContentSensitiveHelpToken () {
        // Any mode other than 0, 1 or 2, including the initial -1, falls through to the integrated
        // help page.
        switch (policyMode) {
            case 0:
                return "sesm_admin_servers_dialog_enforcement_properties_log_lan";
            case 1:
                return "sesm_admin_servers_dialog_enforcement_properties_log_gateway";
            case 2:
                return "sesm_admin_servers_dialog_enforcement_properties_log_dhcp";
        }
        return "sesm_admin_servers_dialog_enforcement_properties_log_integrated";
    }

    /**
     * VerticalFlowLayout stacks the description and the log panels top to bottom in the order they
     * are added.
     */
    private void initialize() {

        this.setLayout (new VerticalFlowLayout());
        this.add (desc);
        this.add (systemLogPanel);

        this.add (clientLogPanel);
        if (policyMode == 1) {
            this.add (trafficLogPanel);
        }
    }


    /**
     * A null setting means the policy has no system log entry yet; the panel then shows logging
     * and upload enabled, 512 KB and 30 days.
     */
    private void setSystemLogPanelData(EnforcerSystemLogObject setting) {
        if (setting == null) {
            systemLogPanel.setData (DEF_ENABLE_SYSTEM_LOG_SETTING, DEF_ENABLE_LOG_UPLOAD, DEF_LOG_SIZE, DEF_LOG_DAYS);
        }
        else {
            systemLogPanel.setData (setting.isEnabled(), setting.isUpload(), setting.getMaxLogSize(), setting.getMaxLogDays());
        }
    }

    /**
     * Same fallback as the system log, using the client-activity default for the enabled flag.
     */
    private void setClientLogPanelData(EnforcerClientActivityLogObject setting) {
        if (setting == null) {
            clientLogPanel.setData (DEF_ENABLE_CLIENT_ACTIVITY_LOG_SETTING, DEF_ENABLE_LOG_UPLOAD, DEF_LOG_SIZE, DEF_LOG_DAYS);
        }
        else {
            clientLogPanel.setData (setting.isEnabled(), setting.isUpload(), setting.getMaxLogSize(), setting.getMaxLogDays());
        }
    }

    /**
     * The filter value from the setting is used directly as a combo index, so it must lie between
     * 0 and 2; JComboBox.setSelectedIndex throws IllegalArgumentException for indexes at or above
     * the item count.
     */
    private void setTrafficLogPanelData(EnforcerTrafficLogObject setting) {
        if (setting == null) {
            trafficLogPanel.setData (DEF_ENABLE_TRAFFIC_LOG_SETTING, DEF_ENABLE_LOG_UPLOAD, DEF_LOG_SIZE, DEF_LOG_DAYS, DEF_TRAFFIC_MAX_LOG_FILTER);
        } else {
            trafficLogPanel.setData (setting.isEnabled(), setting.isUpload(), setting.getMaxLogSize(), setting.getMaxLogDays(), setting.getUploadFilter());
        }
    }

    /**
     * Copies the widget state as it is, including -1 for blank fields; no range check is done
     * here.
     */
    private void updateSystemLogPanelData(EnforcerPolicyObject policy) {
        policy.setSystemLogSetting (systemLogPanel.isLogEnabled(), systemLogPanel.isUpload(),systemLogPanel.getMaxLogSize(), systemLogPanel.getMaxLogDays());
    }

    private void updateClientLogPanelData(EnforcerPolicyObject policy) {
        policy.setClientActivityLogSetting (clientLogPanel.isLogEnabled(), clientLogPanel.isUpload(), clientLogPanel.getMaxLogSize(), clientLogPanel.getMaxLogDays());
    }

    /**
     * The upload filter is written back as the combo's selected index, in the order of
     * trafficLogItems.
     */
    private void updateTrafficLogPanelData(EnforcerPolicyObject policy) {
        policy.setTrafficLogSetting (trafficLogPanel.isLogEnabled(), trafficLogPanel.isUpload(), trafficLogPanel.getMaxLogSize(), trafficLogPanel.getMaxLogDays(), trafficLogPanel.getUploadFilter());
    }


    /*
      =====================================================================
      SubClass LogPanel
      =====================================================================
    */

    private class LogPanel extends JPanel {
        /**
         * Master switch for this log. Its listener and setData both call enableComponents, which
         * keeps the other fields greyed out while it is clear.
         */
        protected JCheckBox jCbxLog = new JCheckBox (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.ckbox.enableLogging")); //$NON-NLS-1$ //$NON-NLS-2$
        private JCheckBox jCbxSend = new JCheckBox (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.ckbox.sendLogToServer")); //$NON-NLS-1$ //$NON-NLS-2$
        /**
         * The field holds the maximum log size in kilobytes; the expiry field below holds whole
         * days.
         */
        private JTextField jTFMaxSize = new JTextField (new NumberPlainDocument(), "", 10);
        private JTextField jTFExp = new JTextField (new NumberPlainDocument(), "", 10);

        /**
         * The public constructor builds the widgets right away, while the protected no-argument
         * one leaves that to a subclass.
         */
        public LogPanel (String title) {
            this.setBorder(BorderFactory.createTitledBorder (title));
            initialize();
        }

        /**
         * Builds nothing. TrafficLogPanel uses this constructor so that its overriding
         * initialize() runs only after its own fields, including the combo box, have been created;
         * calling initialize() from a superclass constructor would reach the override while those
         * fields are still null.
         */
        protected LogPanel () {
        }

        public void setData(boolean logEnable, boolean upload, long maxLogSize, int maxLogDays) {
            jCbxLog.setSelected (logEnable);
            jCbxSend.setSelected (upload);

            // Stored values outside the allowed range show as an empty field rather than a wrong
            // number. For example, a stored size of 10 gives "" because it is below 64, so the
            // user must enter a value before isValidate passes.
            jTFMaxSize.setText (maxLogSize < MIN_LOG_SIZE || maxLogSize > MAX_LOG_SIZE ? "" : ""+ maxLogSize); //$NON-NLS-2$
            jTFExp.setText (maxLogDays < MIN_LOG_DAYS || maxLogDays > MAX_LOG_DAYS ? "" : ""+maxLogDays); //$NON-NLS-2$
            // Enables or greys out the fields to match the loaded enabled flag, since setSelected
            // does not fire the checkbox's action listener.
            enableComponents (logEnable);
        }

        public boolean isLogEnabled() {
            return jCbxLog.isSelected();
        }

        public boolean isUpload() {
            return jCbxSend.isSelected();
        }


        /**
         * Returns -1 when the field is empty or only whitespace; otherwise it returns the trimmed
         * text as a number.
         */
        public long getMaxLogSize() {
            long res = -1;
            String str = jTFMaxSize.getText();
            if (str != null && str.trim().length() != 0) {
                res = Long.parseLong (str.trim());
            }
            return res;
        }

        /**
         * Same rule as getMaxLogSize: an empty field gives -1.
         */
        public int getMaxLogDays() {

            int res = -1;
            String str = jTFExp.getText();
            if (str != null && str.trim().length() != 0) {
                res = Integer.parseInt (str.trim());
            }
            return res;
        }


        /**
         * A disabled log always passes, whatever its fields hold. When logging is on, the checks
         * run in order (size present, size in range, days present, days in range), and each step
         * runs only while result is still true. So at most one error dialog appears and names the
         * first problem; name is put into the size-range message.
         */
        public boolean isValidate(String name) {
            boolean result = true;
            if (this.isLogEnabled()) {
                String text = jTFMaxSize.getText();
                if (text == null || text.trim().length() == 0) {
                    JOptionPane.showMessageDialog (this, MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.msg.theMaximumLogFileSizeMustBeSet"), MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.msg.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    result = false;
                }
                if (result) {
                    int val = Integer.parseInt (text.trim());
                    // With MAX_LOG_SIZE at 2097152 KB, the upper bound in the message is
                    // 2097152/(1024*1024) = 2, so for example an entry of 32 gets an error citing
                    // 64 and 2.
                    if (val < MIN_LOG_SIZE || val > MAX_LOG_SIZE) {
                        // upper bound is shown in G Bytes
                        Object [] obj = new Object[] {name, new Integer (MIN_LOG_SIZE), new Integer (MAX_LOG_SIZE/(1024*1024))};
                        String msg = MessageFormat.format (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.msg.theMaximumLogFileSizeInShouldBe"), obj); //$NON-NLS-1$ //$NON-NLS-2$
                        JOptionPane.showMessageDialog (this, msg, MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.msg.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                        result = false;
                    }
                }

                // The expiry field is checked only when both size checks passed.
                if (result) {
                    text = jTFExp.getText();
                    if (text == null || text.trim().length() == 0) {
                        JOptionPane.showMessageDialog (this, MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.msg.theExpirationDaysMustBeSet"), MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.msg.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                        result = false;
                    }
                    if (result) {
                        int val = Integer.parseInt (text.trim());
                        // For example, 0 or 400 days is rejected, and the message cites 1 and 365.
                        if (val < MIN_LOG_DAYS || val > MAX_LOG_DAYS) {
                            Object [] obj = new Object[] { new Integer (MIN_LOG_DAYS), new Integer (MAX_LOG_DAYS)};
                            String msg = MessageFormat.format (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.msg.theExpirationDaysMustBeBetween"), obj); //$NON-NLS-1$ //$NON-NLS-2$
                            JOptionPane.showMessageDialog (this, msg, MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.msg.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
                            result = false;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Called once per instance: from the public constructor, or from TrafficLogPanel's
         * constructor through its override.
         */
        protected void initialize() {
            jTFMaxSize.setHorizontalAlignment (JTextField.RIGHT);
                jTFExp.setHorizontalAlignment (JTextField.RIGHT);
            // The tooltip shows the raw kilobyte range (64 to 2097152), unlike the error message
            // in isValidate, which gives the upper bound in gigabytes.
            Object[] req = new Object[]{new Integer (MIN_LOG_SIZE), new Integer (MAX_LOG_SIZE)};
            String tip = MessageFormat.format (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.msg.range"), req); //$NON-NLS-1$ //$NON-NLS-2$
            jTFMaxSize.setToolTipText (tip);
            req = new Object[]{new Integer (MIN_LOG_DAYS), new Integer (MAX_LOG_DAYS)};
            tip = MessageFormat.format (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.msg.range"), req); //$NON-NLS-1$ //$NON-NLS-2$
            jTFExp.setToolTipText (tip);

            // Grid rows: 0 holds the two checkboxes, 1 the size label, field and unit, and 2 the
            // expiry label, field and unit. Only the text fields have a horizontal weight of 1.0,
            // so they take up any extra width.
            this.setLayout(new GridBagLayout());

            this.add(jCbxLog, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
            // The negative left inset shifts the upload checkbox 5 pixels to the left of its grid
            // cell.
            this.add(jCbxSend, new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,-5,0,0),0,0));
            this.add(new JLabel (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.maximumLogFileSize")), //$NON-NLS-1$ //$NON-NLS-2$
                     new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,0),0,0));
            this.add(jTFMaxSize, new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
            this.add(new JLabel (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.kbyte")),//$NON-NLS-1$ //$NON-NLS-2$
                     new GridBagConstraints(2,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,3,0,5),0,0));
            this.add(new JLabel (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.logEntryWillExpireAfter")), //$NON-NLS-1$ //$NON-NLS-2$
                     new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,5,0),0,0));
            this.add(jTFExp, new GridBagConstraints(1,2,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,0,5,0),0,0));
            this.add(new JLabel (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.days")),//$NON-NLS-1$ //$NON-NLS-2$
                     new GridBagConstraints(2,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,3,5,5),0,0));


            // Only user clicks reach this listener; changes made in code through setData call
            // enableComponents directly.
            jCbxLog.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jCbxLog_actionPerformed(e);
                    }
                });

        }

        /**
         * Keeps the dependent widgets in step with the checkbox each time the user toggles it.
         */
        protected void jCbxLog_actionPerformed(ActionEvent e) {
            enableComponents (jCbxLog.isSelected());
        }

        /**
         * The logging checkbox itself always stays enabled, so the user can turn logging back on.
         */
        protected void enableComponents (boolean enable) {
            jTFMaxSize.setEnabled (enable);
            jTFExp.setEnabled (enable);
            jCbxSend.setEnabled (enable);
        }

    }


    /*
      =====================================================================
      SubClass TrafficLogPanel
      =====================================================================
    */
    private class TrafficLogPanel extends LogPanel  {
        private JLabel jLTrafficFilter = new JLabel (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.trafficLogFilter")); //$NON-NLS-1$ //$NON-NLS-2$
        /**
         * The combo box items are shared with the outer panel's trafficLogItems, so a selected
         * index maps straight onto a filter value.
         */
        private JComboBox jCmbTrafficFilter = new JComboBox (trafficLogItems);
        /**
         * super() calls LogPanel's empty constructor, which avoids a second initialize() call and
         * makes sure the combo already exists when this class's initialize() adds it.
         */
        public TrafficLogPanel (String title) {
            super();
            this.setBorder(BorderFactory.createTitledBorder (title));
            initialize();
        }

        /**
         * Loads the common fields first, then selects the filter by index; an index outside 0..2
         * makes JComboBox throw.
         */
        public void setData(boolean logEnable, boolean upload, long maxLogSize, int maxLogDays, int trafficLogFilter) {
            super.setData (logEnable, upload, maxLogSize, maxLogDays);
            jCmbTrafficFilter.setSelectedIndex (trafficLogFilter);
        }

        /**
         * Returns the combo's position (0, 1 or 2), not the label text; it returns -1 only if
         * nothing is selected.
         */
        public int getUploadFilter() {
            return jCmbTrafficFilter.getSelectedIndex();
        }

        /**
         * Calls the base layout first, which fills rows 0 to 2, and then appends the filter label
         * and combo as row 3 in the same GridBagLayout.
         */
        protected void initialize () {
            super.initialize();
            this.add (new JLabel (MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerLoggingPanel.label.trafficLogFilter")), //$NON-NLS-1$ //$NON-NLS-2$
                      new GridBagConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,5,0),0,0));
            this.add (jCmbTrafficFilter, new GridBagConstraints(1,3,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,0),0,0));
        }

        /**
         * Extends the base enabling so that the filter combo is also greyed out whenever traffic
         * logging is turned off.
         */
        protected void enableComponents (boolean enable) {
            super.enableComponents (enable);
            jCmbTrafficFilter.setEnabled (enable);
        }

    }

}
