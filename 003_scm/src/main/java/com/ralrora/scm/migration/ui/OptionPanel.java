package com.ralrora.scm.migration.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.migration.Main;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Wizard page that asks which data to migrate: all data, plus four agent log types grouped under
 * jCbxLog, which enables or disables them.
 */
public class OptionPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
    /**
     * These strings are looked up once, when the class is initialised; an exception from a lookup
     * surfaces as a failure to initialise the class.
     */
    private static final String TITLE = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.titleMigrationOptions");
    private static final String CAN_DO = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgCanDo");
    private static final String CANT_DO = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgCantDo");
    private static final String SELECTION_ERROR = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgSelectAtLeastOneItem");
    /**
     * Every box starts checked, and jCbxLog starts checked, so the four log boxes start enabled
     * and the initial state already agrees with the listener in getInnerPanel.
     */
    private JCheckBox jCbxAll = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.checkboxMigrateAllData"), true);
    private JCheckBox jCbxLog = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.checkboxMigrateAgentLogs"), true);
    private JCheckBox jCbxSystem = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.checkboxSystemLog"), true);
    private JCheckBox jCbxSecurity = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.checkboxSecurityLog"), true);
    private JCheckBox jCbxTraffic = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.checkboxTrafficLog"), true);
    private JCheckBox jCbxPackage = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.checkboxPacketLog"), true);

    /**
     * Creates an instance of the panel for gathering migration options from
     * the user.  This includes which data to migrate.
     */
    public OptionPanel() {
        initialize();
    }

    /**
     * Returns whether the data displayed in the panel is valid.
     *
     * @return true if the data is valid
     *         false if the data is not valid
     */
    public boolean isValidate() {
        // if not select any migrate items
        if (!isMigrateData() && !isMigrateAgentSystemLog() &&
            !isMigrateAgentSecurityLog() && !isMigrateAgentTrafficLog() &&
            !isMigrateAgentPackageLog()) {
            JOptionPane.showMessageDialog(Main.getWizard(),
                                          SELECTION_ERROR,
										  MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.errmsgError"),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Reached only when at least one item is selected, and getConfirmMessage tests the same
        // getters, so the confirmation always lists at least one item.
        final String option[] = {MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgContinue"), MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgCancel")};
        int retCode = JOptionPane.showOptionDialog(
            Main.getWizard(),
            getConfirmMessage(),
            MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgMigrationConfirmation"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.INFORMATION_MESSAGE,
            null,
            option,
            option[0]
        );
        // With custom options, showOptionDialog returns the index of the chosen button, so 0 is
        // Continue, and OK_OPTION is also 0. Closing the dialog returns CLOSED_OPTION (-1), which
        // counts as a refusal, as Cancel (index 1) does.
        return (retCode == JOptionPane.OK_OPTION);
    }

    /**
     * Returns whether or not the data is migrating.
     *
     * @return true if the data is migrating
     *         false if the data is not being migrated
     */
    public boolean isMigrateData() {
        // Unlike the log getters, this ignores isEnabled(). enableMigrateData(false) makes this
        // false by clearing the selection.
        return jCbxAll.isSelected();
    }

    /**
     * Returns whether or not the system log is migrating.
     *
     * @return true if the system log is migrating
     *         false if the system log is not being migrated
     */
    public boolean isMigrateAgentSystemLog() {
        // A disabled box reports false even if it is still ticked. Unticking jCbxLog therefore
        // excludes all four logs but keeps their check marks for when it is ticked again.
        return jCbxSystem.isEnabled() && jCbxSystem.isSelected();
    }

    /**
     * Returns whether or not the security logs are migrating.
     *
     * @return true if the security logs are migrating
     *         false if the security logs are not being migrated
     */
    public boolean isMigrateAgentSecurityLog() {
        return jCbxSecurity.isEnabled() && jCbxSecurity.isSelected();
    }

    /**
     * Returns whether or not the traffic logs are migrating.
     *
     * @return true if the traffic logs are migrating
     *         false if the traffic logs are not being migrated
     */
    public boolean isMigrateAgentTrafficLog(){
        return jCbxTraffic.isEnabled() && jCbxTraffic.isSelected();
    }

    /**
     * Returns whether or not the packet logs are migrating.
     *
     * @return true if the packet logs are migrating
     *         false if the packet logs are not being migrated
     */
    public boolean isMigrateAgentPackageLog(){
        return jCbxPackage.isEnabled() && jCbxPackage.isSelected();
    }

    /**
     * Used to hide the option of migrating the data when
     * the data migration is not possible.
     *
     * @param enable true to enable the data migration option
     *               false to hide the data migration option
     */
    public void enableMigrateData(boolean enable) {
        // The selection is cleared together with the enabled state because isMigrateData reads
        // only the selection. Re-enabling also re-checks the box.
        jCbxAll.setSelected(enable);
        jCbxAll.setEnabled(enable);
    }


    /*****************

        private

     *****************/


    /**
     * Constructs and initializes the panel.
     */
    private void initialize() {
        setLayout(new BorderLayout());
        add(getInnerPanel(), BorderLayout.NORTH);
    }

    /**
     * Constructs the inner panel that displays the short description
     * and options.
     *
     * @return the panel containinng the short description and options
     */
    private JPanel getInnerPanel() {
        // initialize
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel title = new JLabel(TITLE);
        // Bold and 3 points larger than the default label font, e.g. 12 pt becomes 15 pt.
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize() + 3f));

        JTextArea canDo = new JTextArea(CAN_DO);
        canDo.setEditable(false);
        canDo.setLineWrap(true);
        canDo.setWrapStyleWord(true);
        // Matching the panel background makes the read-only wrapped text look like a multi-line
        // label.
        canDo.setBackground(panel.getBackground());

        JTextArea cantDo = new JTextArea(CANT_DO);
        cantDo.setEditable(false);
        cantDo.setLineWrap(true);
        cantDo.setWrapStyleWord(true);
        cantDo.setBackground(panel.getBackground());

        // ActionListener fires on user clicks, not on setSelected. Code that changes jCbxLog
        // programmatically must update the four log boxes itself.
        jCbxLog.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean isSelected = jCbxLog.isSelected();
                jCbxSystem.setEnabled(isSelected);
                jCbxSecurity.setEnabled(isSelected);
                jCbxTraffic.setEnabled(isSelected);
                jCbxPackage.setEnabled(isSelected);
            }
        });

        // assemble
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(title,            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(canDo,            new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(cantDo,           new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(jCbxAll,          new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
        panel.add(jCbxLog,          new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // This panel shares cell (0,4) with jCbxLog. Swing paints earlier-added children on top,
        // so the checkbox, anchored NORTHWEST, is drawn over the titled border, which this panel's
        // 15-pixel top inset places beneath it.
        panel.add(getLogPanel(),    new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Constructs the panel that displays the options for migrating logs.
     *
     * @return the inner panel for the options for migrating logs
     */
    private JPanel getLogPanel() {
        // initialize
        JPanel panel = new JPanel(new GridBagLayout());

        // assemble
        panel.add(jCbxSystem,   new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
        panel.add(jCbxSecurity, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
        panel.add(jCbxTraffic,  new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
        panel.add(jCbxPackage,  new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));

        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setBorder(BorderFactory.createTitledBorder(""));
        wrapper.add(panel, BorderLayout.WEST);
        return wrapper;
    }

    /**
     * Composes the message displayed to confirm the beginning of the migration.
     *
     * @return the message displayed to confirm the beginning of the migration.
     */
    private String getConfirmMessage() {
        // Fragments are joined with no separators, so any spacing or line breaks must be inside
        // the resource texts. Items appear in the fixed order below, not in the order they were
        // ticked.
        StringBuffer buf = new StringBuffer(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgMigrationToolwillMigrateTheFollowingData"));

        if (isMigrateData()) {
            buf.append(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgAllConfigData"));
        }
        if (isMigrateAgentSystemLog()) {
            buf.append(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgAgentSystemLog"));
        }
        if (isMigrateAgentSecurityLog()) {
            buf.append(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgAgentSecurintLog"));
        }
        if (isMigrateAgentTrafficLog()) {
            buf.append(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgAgentTrafficLog"));
        }
        if (isMigrateAgentPackageLog()) {
            buf.append(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgAgentPackageLog"));
        }
        // Both closing sentences are appended whatever is selected.
        buf.append(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgDatawillbeOverwritten"));
        buf.append(MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","OptionPanel.msgAreUSuretoContinue"));
        return buf.toString();
    }
}
