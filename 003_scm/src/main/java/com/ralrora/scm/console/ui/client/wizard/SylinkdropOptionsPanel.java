/*
 * A wizard page where the user picks a client group from a checkbox tree and, for non-SMB
 * installs, chooses computer or user agent mode and can set a password required to stop the agent
 * service. getCenterPanel builds the controls and registers this panel for the tree's "check"
 * property, so propertyChange records the chosen node in node, then it preselects a default group.
 * The public getters read node and the static controls to report the group id, the group policy,
 * the agent mode and the password. The mode buttons, password field and checkbox are static, so
 * every instance shares them and their state.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.client.dlg.ClientInstallationWizard;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.GroupCheckBoxTree;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SylinkdropOptionsPanel extends ClientInstallationWizard implements PropertyChangeListener {

    /**
     * Shared message lookup; CLIENTDIALOG names the resource bundle that most labels on this page
     * come from.
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    /**
     * Static, so the chosen mode carries over between instances of this page; computer mode starts
     * selected.
     */
    private static final JRadioButton jRBUserMode = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "SylinkdropOptionsPanel.userMode"));
    private static final JRadioButton jRBComputerMode = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "SylinkdropOptionsPanel.computerMode"), true);

    private JLabel passwordLabel;
    /**
     * Enabled and read only while pwdAgentStopChkBox is checked; see enablePasswordFields and
     * getPassword.
     */
    private static final JPasswordField passwordField = new SEPMPasswordField(16);
    private static final JCheckBox pwdAgentStopChkBox = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SylinkdropOptionsPanel.requirePasswordToStopAgentService"));

    private GroupCheckBoxTree groupTree;
    /**
     * Last tree node reported by a "check" event; getSelectedGroup dereferences it, so it must be
     * set before that call.
     */
    private DefaultMutableTreeNode node;
    /**
     * Never reassigned in this class, so the view-mode branches in getCenterPanel always run.
     */
    private int activeMode = VIEW_MODE;
    public static final int VIEW_MODE = 0;
    private DescriptionTextArea desc;

    private JPanel passwordPanel;
    private JPanel modePanel;

    public SylinkdropOptionsPanel(boolean isSMB) {
        this(null, isSMB);
    }

    public SylinkdropOptionsPanel(InstallClientWizardDialog wizard, boolean isSMB) {
        super(wizard, isSMB);
    }

    protected String getTitleDescription() {
        return MSGRES.getString(CLIENTDIALOG, "SylinkdropOptionsPanel.titleDesc");
    }

    protected String getTitle() {
        return MSGRES.getString(CLIENTDIALOG, "SylinkdropOptionsPanel.title");
    }

    /**
     * Lays out row 0 with the group tree, row 1 with the mode panel, row 2 with an empty spacer
     * and, for non-SMB only, row 3 with the password panel, then preselects a group.
     */
    protected JPanel getCenterPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        JPanel groupPanel = new JPanel();
        groupTree = new GroupCheckBoxTree();
        // Checking a group fires "check", which lets propertyChange update node.
        groupTree.addPropertyChangeListener("check", this);

        // Init failures are only printed; the tree is still expanded and shown, possibly with no
        // groups.
        try {
            groupTree.init(Manager.getCurrentDomainId(), true, activeMode == VIEW_MODE);
            groupTree.setVisibleRowCount(10);
        } catch (ConsoleException ce) {
            ce.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        groupTree.expandAll();
        groupTree.setEnabled(true);

        if (activeMode == VIEW_MODE) {
            groupTree.setSelectionMode(5);
        }

        groupPanel.setLayout(new BorderLayout());
        groupPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        groupPanel.add(getDescription(), BorderLayout.NORTH);
        groupPanel.add(new JScrollPane(groupTree), BorderLayout.CENTER);
        panel.add(groupPanel,
                new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        modePanel = new JPanel(new GridBagLayout());
        panel.add(modePanel,
                new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 25, 15, 25), 0, 0));
        panel.add(new JPanel(),
                new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // For SMB, modePanel stays empty and passwordPanel stays null, which makes
        // setAppropriateVisible return early.
        if (!isSMB()) {
            // Grouping makes the two static radio buttons mutually exclusive.
            ButtonGroup group = new ButtonGroup();
            group.add(jRBUserMode);
            group.add(jRBComputerMode);
            modePanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SylinkdropOptionsPanel.modeSetting")));
            String modeDesc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SylinkdropOptionsPanel.modeDesc");
            modePanel.add(new DescriptionTextArea(modeDesc, 2, 30), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            JPanel modelRBPanel = new JPanel(new GridBagLayout());
            modelRBPanel.add(jRBComputerMode, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            modelRBPanel.add(jRBUserMode, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            modePanel.add(modelRBPanel, new GridBagConstraints(0,
                    1,
                    2,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    new Insets(5, 0, 0, 0),
                    0,
                    0));

            passwordPanel = new JPanel(new GridBagLayout());
            passwordPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SylinkdropOptionsPanel.passwordSetting")));
            String passwordPanelDesc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SylinkdropOptionsPanel.passwordPanelDesc");
            passwordPanel.add(new DescriptionTextArea(passwordPanelDesc, 2, 30), new GridBagConstraints(0,
                    0,
                    2,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0),
                    0,
                    0));
            // Checkbox sits in row 1 under the description; the label and field go in a nested
            // panel in row 2, indented 50 pixels.
            passwordPanel.add(pwdAgentStopChkBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
            JPanel passPanel = new JPanel(new GridBagLayout());

            passwordLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SylinkdropOptionsPanel.password"));
            passPanel.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
            passPanel.add(passwordField, new GridBagConstraints(1,
                    1,
                    1,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.LINE_START,
                    GridBagConstraints.NONE,
                    new Insets(5, 0, 0, 10),
                    0,
                    0));
            passwordPanel.add(passPanel,
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 50, 0, 0), 0, 0));
            panel.add(passwordPanel,
                    new GridBagConstraints(0,
                            3,
                            3,
                            1,
                            1.0,
                            0.0,
                            GridBagConstraints.LINE_START,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(15, 25, 15, 25),
                            0,
                            0));

            // Toggling the checkbox enables or disables the password label and field and clears
            // the text when unchecked.
            pwdAgentStopChkBox.addActionListener(new AbstractAction() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    enablePasswordFields();
                }
            });

            // Aligns the label and field with the checkbox's current state before the page is
            // shown, since the static checkbox may already be checked.
            enablePasswordFields();
        }

        // Runs after the tree is initialised so its model holds the groups being searched.
        selectDefaultGroup();
        return panel;
    }

    /**
     * Shows the mode and password sections only for the Windows drop type; the null check skips
     * pages not yet built or built for SMB.
     */
    public void setAppropriateVisible() {
        if (passwordPanel == null || modePanel == null) {
            return;
        }
        if (getWizard().getWizardTypePanel().isSylinkDropWin()) {
            passwordPanel.setVisible(true);
            modePanel.setVisible(true);
        } else {
            passwordPanel.setVisible(false);
            modePanel.setVisible(false);
            // Unchecking before enablePasswordFields clears the password, so getPassword returns
            // null for other drop types.
            pwdAgentStopChkBox.setSelected(false);
            enablePasswordFields();
        }
    }

    /**
     * Built once and reused on later calls.
     */
    private JTextArea getDescription() {
        if (desc == null) {
            desc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SylinkdropOptionsPanel.viewGroupDesc"));
        }
        return desc;
    }

    /**
     * Ignores "check" events that arrive while the tree has no selection path, leaving node
     * unchanged.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("check".equals(evt.getPropertyName())) {
            if (((GroupCheckBoxTree) evt.getSource()).getSelectionPath() == null) {
                return;
            }
            node = (DefaultMutableTreeNode) ((GroupCheckBoxTree) evt.getSource()).getSelectionPath().getLastPathComponent();
        }
    }

    public DefaultMutableTreeNode getNode() {
        return node;
    }

    /**
     * Throws NullPointerException if node is still null; returns null only when the node's user
     * object is null.
     */
    public GroupObject getSelectedGroup() {
        return (GroupObject) node.getUserObject();
    }

    public String getSelectedGroupId() {
        String gpId = null;
        GroupObject group = getSelectedGroup();
        if (group != null) {
            gpId = group.getId();
        }
        return gpId;
    }

    public boolean isComputerMode() {
        return jRBComputerMode.isSelected();
    }

    /**
     * Returns null when no group is selected, or after showing an error dialog when the policy
     * lookup throws ConsoleException.
     */
    public GroupPolicyObject getGroupObject() {
        GroupPolicyObject gpObj = null;

        try {
            GroupObject group = getSelectedGroup();
            if (group == null) {
                return gpObj;
            }

            gpObj = PolicyHandler.getGroupPolicyByGroupFromDB(group);
        } catch (ConsoleException e) {
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ClientPanel.error"), JOptionPane.ERROR_MESSAGE);
        }

        return gpObj;
    }

    /**
     * Maps computer mode to 1 and user mode to 0.
     */
    public int getAgentMode() {
        int agentMode = isComputerMode() ? 1 : 0;
        return agentMode;
    }

    /**
     * Compares the default group's toString with that of each direct child of the root only, so
     * deeper groups are not matched.
     */
    private void selectDefaultGroup() {
        GroupObject group = GroupHandler.getDefaultGroupObject();
        try {
            if (group != null) {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) (groupTree.getModel().getRoot());
                int count = root.getChildCount();
                for (int i = 0; i < count; i++) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) (root.getChildAt(i));

                    // On the first match the tree selects that node's full path and the method
                    // returns without the row-0 fallback.
                    if (group.toString().equals(node.getUserObject().toString())) {
                        TreePath path = new TreePath((Object[]) node.getPath());
                        groupTree.setSelectionPath(path);
                        return;
                    }
                }
            }
        } catch (Throwable th) {
            // do nothing
        }
        // Reached when there is no default group, no child matches, or the search failed; selects
        // the first visible row.
        groupTree.setSelectionRow(0);
    }

    /**
     * Returns null when the checkbox is unchecked, and an empty string when it is checked but the
     * field is blank.
     */
    public String getPassword() {
        String strPass = null;
        if (pwdAgentStopChkBox.isSelected()) {
            char[] pass = passwordField.getPassword();
            strPass = String.valueOf(pass);
        }
        return strPass;
    }

    private void enablePasswordFields() {
        boolean needPassword = pwdAgentStopChkBox.isSelected();
        // passwordLabel is assigned only in the non-SMB branch of getCenterPanel, so this expects
        // that branch to have run.
        passwordLabel.setEnabled(needPassword);
        passwordField.setEnabled(needPassword);
        if (!needPassword) {
            // Clearing means re-checking the box starts from an empty field.
            passwordField.setText(""); //$NON-NLS-1$
        }
    }

    /**
     * Example: checkbox checked and field empty gives getPassword "" of length 0, so a warning
     * dialog shows, focus moves to the field and false is returned.
     */
    public boolean isValidated() {
        boolean needPassword = pwdAgentStopChkBox.isSelected();
        // needPassword is tested first, so length is never called on the null that getPassword
        // returns when unchecked.
        if (needPassword && getPassword().length() == 0) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SylinkdropOptionsPanel.passwordCannotBeBlank"));
            passwordField.requestFocusInWindow();
            return false;
        }
        return true;
    }
}
