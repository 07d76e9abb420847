package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.client.FindObjectPanel;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Dialog that provides the find feature for groups and clients and users.
 */
public class FindObjectDlg extends DialogBase {

    private static final long serialVersionUID = 1L;

    /**
     * The string which the Query By Computer was selected.
     */
    private final static String TYPE_COMPUTER = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "FindObjectDlg.typeComputer");

    /**
     * The string which the Query By User was selected.
     */
    private final static String TYPE_USER = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
            "FindObjectDlg.typeUser");

    /**
     * The fixed object array used by the search mode combo box.
     */
    private final static Object[] SEARCH_MODE = { TYPE_COMPUTER, TYPE_USER };

    /**
     * The Group path textbox.
     */
    private final JTextField jTFGroupPath = new JTextField();

    /**
     * The button to launch the Group tree.
     */
    private final JButton jBBrowse = new JButton(UIText.get(257));

    /**
     * The button to close the Find Object dialog.
     */
    private final JButton jBClose = new JButton(UIText.get(519));

    /**
     * The checkbox to select or unselect the Include Sub-Groups.
     */
    private final JCheckBox jCbxSubGroup = new JCheckBox(UIText.get(4613), true);

    /**
     * The combo box to select the search mode (computer or user).
     */
    private final JComboBox<Object> jCmbMode = new JComboBox<>(SEARCH_MODE);

    /**
     * The Panel display the find result.
     */
    private FindObjectPanel findPanel;

    /**
     * Whether the dlg is cancelled.
     */
    private boolean isCancelled = true;

    /** Selected group id (for child override). */
    String selectGroupId = null;

    /**
     * Default constructor
     */
    public FindObjectDlg() {
        this(null, null, true);
    }

    /**
     * Constructs the Find Object dialog box.
     */
    public FindObjectDlg(JFrame frame, String title, boolean isModal) {
        super(frame, title, isModal);
        initialize();
    }

    /**
     * Factory method to create new instance for Search Client Dialog.
     */
    public static FindObjectDlg newInstanceForSearchClient(JFrame frame, String title, boolean isModal) {
        return new SearchClientFindObjectDlg(frame, title, isModal);
    }

    /**
     * A null group leaves the path box empty and editable; otherwise the path is filled in and
     * locked, and selectGroupId seeds the browse dialog's preselection.
     */
    public void init(GroupObject groupObj) throws ConsoleException {
        if (groupObj == null)
            return;

        selectGroupId = groupObj.getId();
        String groupFullPath = GroupHandler.getGroupFullPath(selectGroupId);
        jTFGroupPath.setText(groupFullPath);
        jTFGroupPath.setEditable(false);
    }

    /**
     * Returns the group tree path specified in the edit box.
     * 
     * @return the group tree path specified in the edit box
     */
    public String getGroupPath() {
        // The path is trimmed first, so surrounding spaces never reach the group lookup.
        String path = jTFGroupPath.getText().trim();
        // A path containing a double backslash after the first character is rejected.
        if (path.indexOf("\\\\") > 0)
            return null;

        // One trailing backslash is dropped, so "A\B\" becomes "A\B"; an empty path is returned
        // unchanged as "".
        if (path.length() > 0 && (path.charAt(path.length() - 1) == '\\')) {
            path = path.substring(0, path.length() - 1);
            System.out.println("** Path got is--" + path);
        }
        return path;
    }

    /**
     * Returns the selected group to be used for search.
     * 
     * @return the group to be used for search
     */
    public ArrayList<GroupObject> getGroupList() {
        return getGroupList(0);
    }

    /**
     * Returns null when the path is rejected by getGroupPath or the lookup throws, and an empty
     * list when no group matches the path, so callers must handle both outcomes separately.
     */
    ArrayList<GroupObject> getGroupList(int access) {
        ArrayList<GroupObject> groupList = null;
        String groupPath = getGroupPath();

        GroupObject group = null;
        try {
            if (groupPath != null) {
                group = GroupHandler.getGroupByFullPath(groupPath);
                if (group != null) {
                    // The sub-group checkbox decides whether descendants are included; access is
                    // passed through unchanged (0 here, 2 from SearchClientFindObjectDlg).
                    groupList = GroupHandler.getAllowedChildGroups(group, jCbxSubGroup.isSelected(), access);
                } else {
                    groupList = new ArrayList<>();
                }
            }
        } catch (Exception e) {
            System.out.println("Failed to get group, exception = ");
            LoggerUtilities.logException(e);
        }

        return groupList;
    }

    /**
     * Returns true so the dialog is resizable.
     * 
     * @return true
     * @see com.ralrora.scm.console.ui.util.DialogBase#isResizable()
     */
    @Override
    public boolean isResizable() {
        return true;
    }

    /**
     * Returns true if this dialog is cancelled.
     * 
     * @return true if this dialog is cancelled.
     */
    public boolean isCancelled() {
        return isCancelled;
    }

    /**
     * Call the superclass's ok() method and call dispose() if it succeeded.
     * 
     * @return always true
     */
    @Override
    protected boolean ok() {
        // Returns true even when super.ok() fails, in which case the dialog stays open.
        if (super.ok()) {
            dispose();
        }
        return true;
    }

    /**
     * Cancel the operation of this find dialog and close the dialog.
     */
    @Override
    protected void cancel() {
        super.cancel();
        dispose();
    }

    /**
     * @see com.ralrora.scm.console.ui.util.DialogBase#commit()
     */
    @Override
    protected void commit() {
        // isCancelled starts true and is cleared only here, so closing through cancel, the Close
        // button or the window leaves it true.
        isCancelled = false;
    }

    /**
     * Construct the content panel for the dialog.
     */
    private void initialize() {
        // findPanel must exist before getGroupPanel runs, because the mode combo's listener reads
        // it.
        findPanel = new FindObjectPanel(this);

        findPanel.setTitlePanel(getGroupPanel());

        getContentPane().add(findPanel, BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

        // Colors are applied after both panels are added so that every nested panel is reached.
        setBackgroundColorForAllPanels(getContentPane());

        // pack precedes centering so the final size is known when the position is computed.
        pack();
        UiUtilities.centerComponent(this);
    }

    /**
     * Creates a panel for the information that applies to both the clients and users tabbed panels.
     */
    private JPanel getGroupPanel() {
        // The combo fires its listener on each selection; the panel gets true for the computer
        // mode and false for the user mode.
        jCmbMode.putClientProperty("dynamicEventsEnabled", Boolean.TRUE);
        jCmbMode.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                findPanel.setSearchMode(TYPE_COMPUTER.equals(jCmbMode.getSelectedItem()));
            }
        });

        jBBrowse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browse();
            }
        });

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        // Only when isSBProduct is false are the mode combo and its labels shown; otherwise just
        // one search label sits in column 0 and columns 1 and 2 stay empty.
        if (!LicenseObject.getInstance().isSBProduct()) {
            panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "FindObjectDlg.findLabel")),
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                            0, 0));

            panel.add(jCmbMode, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                    0, 10, 0, 0), 0, 0));

            panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "FindObjectDlg.inGroupLabel")),
                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
                            0, 0));

        } else {
            panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "FindObjectDlg.searchLabel")),
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                            0, 0));
        }
        // The path box is the only component with horizontal weight, so it takes all extra width
        // when the dialog is resized.
        panel.add(jTFGroupPath, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 0), 0, 0));

        panel.add(jBBrowse, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10,
                0, 0), 0, 0));

        // The checkbox sits in row 1 under the path box, column 3, in both layouts.
        panel.add(jCbxSubGroup,
                new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Creates a panel containing the Close and Help buttons.
     */
    private JPanel createButtonPanel() {
        jBClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Close disposes directly without commit, so isCancelled remains true.
                dispose();
            }
        });
        jBHelp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                help();
            }
        });

        JPanel buttonPanel = new JPanel();
        UIUtilities.layoutButtonPanel(buttonPanel, new JButton[] { jBClose, jBHelp }, 0, 4, true);
        return buttonPanel;
    }

    /**
     * Returns the context sensitive help token.
     * 
     * @return the context sensitive help token.
     * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_client_tree_dialog_search_computers_users";
    }

    /**
     * Browse for the group path by launching the Group Tree dialog.
     */
    private void browse() {
        try {
            DefaultMutableTreeNode rootNode = GroupHandler.getGroups();
            // Create a new tree model
            DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
            // Create a select group dialog box
            SelectGroupDlg dlg = newSelectGroupDialog(treeModel);

            dlg.setVisible(true);
            // If several groups are selected, each overwrites the path box in turn, and the last
            // one wins for both the text and selectGroupId.
            if (dlg.isOk()) {
                ArrayList<GroupObject> newParentGroups = dlg.getListGroupObjs();
                for (GroupObject newParentGroup : newParentGroups) {
                    String fullPath = GroupHandler.getGroupFullPath(newParentGroup);

                    jTFGroupPath.setText(fullPath);
                    selectGroupId = newParentGroup.getId();
                }
            }
            // The browse dialog is disposed whether or not the user confirmed, but not when a
            // ConsoleException escapes before this line.
            dlg.dispose();
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog", "FindObjectDlg.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Package-private so the subclass can supply a differently configured group selector; the
     * current selectGroupId is passed for preselection.
     */
    SelectGroupDlg newSelectGroupDialog(DefaultTreeModel treeModel) {
        return SelectGroupDlg.newReadOnlyNodeValidInstance(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "FindObjectDlg.browseGroupTitle"), treeModel,
                0, selectGroupId);
    }

    /**
     * Returns the find object panel associated with this find object dialog.
     * 
     * @return the find object panel associated with this find object dialog.
     */
    public FindObjectPanel getFindObjectPanel() {
        return findPanel;
    }

    /**
     * Variant created by newInstanceForSearchClient; it differs only in the group selector it
     * opens and in using access level 2 for group lookup.
     */
    static class SearchClientFindObjectDlg extends FindObjectDlg {

        private static final long serialVersionUID = 8287051701276627964L;

        /**
         * This no-argument constructor implicitly calls the FindObjectDlg default constructor,
         * which builds a modal dialog with no owner or title.
         */
        SearchClientFindObjectDlg() {
        }

        SearchClientFindObjectDlg(JFrame frame, String title, boolean isModal) {
            super(frame, title, isModal);
        }

        /*
         * @see com.ralrora.scm.console.ui.client.dlg.FindObjectDlg#newSelectGroupDialog(javax.swing.tree.DefaultTreeModel)
         */
        @Override
        SelectGroupDlg newSelectGroupDialog(DefaultTreeModel treeModel) {
            return SelectGroupDlg.newInstanceForSearchClient(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog", "FindObjectDlg.browseGroupTitle"), treeModel, 0,
                    selectGroupId);
        }

        /**
         * Looks up the groups with access level 2 through {@link FindObjectDlg#getGroupList(int)}.
         * @see com.ralrora.scm.console.ui.client.dlg.FindObjectDlg#getGroupList()
         */
        @Override
        public ArrayList<GroupObject> getGroupList() {
            return getGroupList(2);
        }
    }
}
