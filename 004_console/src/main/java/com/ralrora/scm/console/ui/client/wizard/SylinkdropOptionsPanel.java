/*
 * A wizard step where the user picks a group in a checkbox tree and, when isSMB is false, chooses
 * computer or user mode. propertyChange records the node from each "check" event, and
 * getSelectedGroup, getSelectedGroupId and getGroupObject all read that node. getCenterPanel
 * builds a new tree and layout on each call and then selects the default group.
 * setAppropriateVisible shows the mode settings only when the wizard type panel reports
 * isSylinkDropWin.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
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
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class SylinkdropOptionsPanel extends ClientInstallationWizard implements PropertyChangeListener {
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    /**
     * Both radio buttons are static, so every instance of this panel shares the same two buttons
     * and the same selection. Computer mode starts selected.
     */
    private static final JRadioButton jRBUserMode = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "SylinkdropOptionsPanel.userMode"));
    private static final JRadioButton jRBComputerMode = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "SylinkdropOptionsPanel.computerMode"), true);
    private GroupCheckBoxTree groupTree;
    /**
     * The last node recorded from a "check" event. It stays null until the first such event.
     */
    private DefaultMutableTreeNode node;
    /**
     * Keeps its default of 0, which equals VIEW_MODE, so getCenterPanel takes the VIEW_MODE
     * branches.
     */
    private int activeMode;
    public static final int VIEW_MODE = 0;
    private DescriptionTextArea desc;
    private JPanel modePanel;

    public SylinkdropOptionsPanel(boolean isSMB) {
        super(null, isSMB);
    }

    public SylinkdropOptionsPanel(InstallClientWizardDialog wizard, boolean isSMB) {
        super(wizard, isSMB);
    }

    protected String getTitleDescription() {
        return MSGRES.getString(CLIENTDIALOG, "SylinkdropOptionsPanel.titleDesc"); //$NON-NLS-1$
    }

    protected String getTitle() {
        return MSGRES.getString(CLIENTDIALOG, "SylinkdropOptionsPanel.title"); //$NON-NLS-1$
    }

    /**
     * Does nothing until getCenterPanel has created modePanel. Otherwise it reads the wizard, so
     * the panel must have been built with a wizard.
     */
    public void setAppropriateVisible() {
        //mode settings are only shown for a Windows sylink drop
        if (modePanel != null) {
            if (getWizard().getWizardTypePanel().isSylinkDropWin()) {
                modePanel.setVisible(true);
            }
            else {
                modePanel.setVisible(false);
            }
        }
    }

    /**
     * Created on first use and reused, so repeated getCenterPanel calls add the same text area.
     */
    private JTextArea getDescription() {
        if (desc == null) {
            desc = new DescriptionTextArea(MessageResources.getInstance().getString(CLIENTDIALOG, "SylinkdropOptionsPanel.viewGroupDesc"));
        }
        return desc;
    }

    /**
     * Interface PropertyChangeListener implementation
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Reacts only to the "check" property. A null selection path leaves the previously
        // recorded node in place.
        if ("check".equals(evt.getPropertyName())) { //$NON-NLS-1$
            if (((GroupCheckBoxTree) evt.getSource()).getSelectionPath() != null) {
                this.node = (DefaultMutableTreeNode) ((GroupCheckBoxTree) evt.getSource()).getSelectionPath().getLastPathComponent();
            }
        }
    }

    public DefaultMutableTreeNode getNode() {
        return this.node;
    }

    /**
     * Needs a recorded node; before any "check" event node is null and this call fails. It casts
     * the node's user object to GroupObject.
     */
    public GroupObject getSelectedGroup() {
        return (GroupObject) this.node.getUserObject();
    }

    /**
     * Returns null when the node's user object is null; otherwise the group's id.
     */
    public String getSelectedGroupId() {
        GroupObject group;
        String gpId = null;
        group = getSelectedGroup();
        if (group != null) {
            gpId = group.getId();
        }
        return gpId;
    }

    public boolean isComputerMode() {
        return jRBComputerMode.isSelected();
    }

    /**
     * Returns null when no group is selected or when the database lookup throws a
     * ConsoleException. In that case the exception message is shown in an error dialog over the
     * main frame.
     */
    public GroupPolicyObject getGroupObject() {
        GroupPolicyObject gpObj = null;
        try {
            GroupObject group = getSelectedGroup();
            if (group == null)
                return gpObj;
            gpObj = PolicyHandler.getGroupPolicyByGroupFromDB(group);
        }
        catch (ConsoleException e) {
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                                          "ClientPanel.error"), JOptionPane.ERROR_MESSAGE);
        }

        return gpObj;
    }

    public int getAgentMode() {
        // 1 = computer mode, 0 = user mode
        return (isComputerMode() ? 1 : 0);
    }

    /**
     * Select default group in the groupTree.
     * 
     */
    private void selectDefaultGroup() {
        // Searches only the root's direct children and matches by comparing toString values,
        // selecting the first match. A default group nested deeper, no match, or any Throwable
        // falls through to selecting row 0.
        GroupObject group = GroupHandler.getDefaultGroupObject();
        try {
            if (group != null) {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)groupTree.getModel().getRoot();
                int count = root.getChildCount();
                for (int i = 0; i < count; i++) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
                    if (group.toString().equals(node.getUserObject().toString())) {
                        TreePath path = new TreePath(node.getPath());
                        groupTree.setSelectionPath(path);
                        return;
                    }
                }
            }
        } catch(Throwable ex) {
        }
        groupTree.setSelectionRow(0);
    }

    protected JPanel getCenterPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        JPanel groupPanel = new JPanel();
        
        // A new tree is built on every call. Registering for "check" makes propertyChange update
        // node as the user checks groups.
        groupTree = new GroupCheckBoxTree();
        groupTree.addPropertyChangeListener("check", this); //$NON-NLS-1$
        
        try {
            // If init throws, the exception is logged and the tree is still expanded and added to
            // the panel.
            groupTree.init(Manager.getCurrentDomainId(), true, activeMode == VIEW_MODE);
            groupTree.setVisibleRowCount(20);
        }
        catch (ConsoleException ce) {
            LoggerUtilities.logException(ce);
        }
        catch (Exception e) {
            LoggerUtilities.logException(e);
        }

        groupTree.expandAll();
        groupTree.setEnabled(true);
        if (activeMode == VIEW_MODE) {
            groupTree.setSelectionMode(5);
        }
        groupPanel.setLayout(new GridBagLayout());
        groupPanel.add(getDescription(),   new GridBagConstraints(0, 0, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0,15), 0, 0));
        groupPanel.add(new JScrollPane(groupTree), new GridBagConstraints(0, 1, 3, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0,15), 0, 0));
        panel.add(groupPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(15,0,0, 25), 0, 0));

        
        // modePanel is always added so setAppropriateVisible has something to show or hide. When
        // isSMB is true it stays empty.
        modePanel = new JPanel(new GridBagLayout());
        panel.add(modePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.1, GridBagConstraints.SOUTH,
                  GridBagConstraints.HORIZONTAL, new Insets(10,15,0, 30), 0, 0));

        if(!isSMB()){
            // The mode controls are built only when isSMB is false. The ButtonGroup keeps computer
            // and user mode exclusive.
            ButtonGroup group = new ButtonGroup();
            group.add(jRBUserMode);
            group.add(jRBComputerMode);
            modePanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(CLIENTDIALOG, "SylinkdropOptionsPanel.modeSetting")));
            String modeDesc = MessageResources.getInstance().getString(CLIENTDIALOG, "SylinkdropOptionsPanel.modeDesc");
            modePanel.add(new DescriptionTextArea(modeDesc, 2, 30), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            JPanel modelRBPanel = new JPanel(new GridBagLayout());
            modelRBPanel.add(jRBComputerMode, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            modelRBPanel.add(jRBUserMode, new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
            modePanel.add(modelRBPanel, new GridBagConstraints(0, 1, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        }

        //Select default group
        selectDefaultGroup();
        
        return panel;
    }
}
