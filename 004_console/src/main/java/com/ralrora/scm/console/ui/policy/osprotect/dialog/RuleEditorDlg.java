package com.ralrora.scm.console.ui.policy.osprotect.dialog;

import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.osprotect.AddRulePermissionMenu;
import com.ralrora.scm.console.ui.policy.osprotect.FilePanel;
import com.ralrora.scm.console.ui.policy.osprotect.LaunchProcessPanel;
import com.ralrora.scm.console.ui.policy.osprotect.ModulePanel;
import com.ralrora.scm.console.ui.policy.osprotect.OSProtectionBlockPanel;
import com.ralrora.scm.console.ui.policy.osprotect.OSProtectionTreeModel;
import com.ralrora.scm.console.ui.policy.osprotect.OSProtectionTreePopupMenu;
import com.ralrora.scm.console.ui.policy.osprotect.OSProtectionTreeUserObject;
import com.ralrora.scm.console.ui.policy.osprotect.RegistryPanel;
import com.ralrora.scm.console.ui.policy.osprotect.RulePanel;
import com.ralrora.scm.console.ui.policy.osprotect.TerminateProcessPanel;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpAppProtectionBlockObject;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpPermissionListObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CustomTreeCellRenderer;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * RuleEditorDlg, modal dialog.<br>
 * Subclass of DialogBase.<br>
 * Provide the dialog view and logic for OpAppProtectionBlock.
 *
 */
public class RuleEditorDlg extends DialogBase
{
    /**
     * default value of SerialVersionUID
     */
    private static final long serialVersionUID = 6505945005214433527L;

    /**
     * Number of visible rows of compounding rule tree control
     */
    private static final int VISIBLE_TREE_VIEW_COUNT = 4;

    /**
     * Text field to display compounding rule name
     */
    private JTextField jTFName = new JTextField();
    /**
     * Text area to display compounding rule description
     */
    private JTextArea jTADesc = new JTextArea(2, 40);
    /**
     * Check box to indicate if enable logging
     */
    private JCheckBox jCbxLog = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        "RuleEditorDlg.checkbox.DisableLogging"));
    /**
     * Tree control to display content of compounding rule
     */
    private JTree jTRule = new JTree();
    /**
     * Main panel of rule editor dialog. It displays the panels of each kind of node (rule/permission in the tree).
     */
    private JPanel jEditorPanel = new JPanel(new CardLayout());
    /**
     * Button to add a new rule to a compounding rule or a new permission to a rule
     */
    private JButton jBAdd = new JButton(UIText.get(5));
    /**
     * Button to delete a rule/permission from a compounding rule/rule
     */
    private JButton jBDelete = new JButton(UIText.get(769));
    /**
     * Button to swap the node with its previous sibling
     */
    private JButton jBUp = new JButton(UIText.get(3075));
    /**
     * Button to swap the node with its next sibling
     */
    private JButton jBDown = new JButton(UIText.get(3074));

    /**
     * sub panel for configuring OpRule
     */
    private RulePanel rulePanel;
    /**
     * sub panel for configuring OpRegistryPermission
     */
    private RegistryPanel registryPanel;
    /**
     * sub panel for configuring OpFilePermission
     */
    private FilePanel filePanel;
    /**
     * sub panel for configuring OpLaunchProcessPermission
     */
    private LaunchProcessPanel launchPanel;
    /**
     * sub panel for configuring OpTerminateProcessPermission
     */
    private TerminateProcessPanel terminatePanel;
    /**
     * sub panel for configuring OpModulePermission
     */
    private ModulePanel modulePanel;

    /**
     * Reference to OpAppProtectionBlock data object.
     */
    private OpAppProtectionBlock protectBlock;
    /**
     * All compounding rule names exist in the profile
     */
    private List<String> compoundRuleNames;
    /**
     * Current selected node in the tree. Could be OpRule/OpxxxPermission
     */
    private TreePath currentTreePath;

    /**
     * Key to identify current selected node in the tree.
     */
    private int currentUIKey;

    /**
     * Indicate if current protect block can only be viewed (readonly mode),
     * can't be changed.
     */
    private boolean isReadonly;

    /**
     * Constructor
     *
     * @param protectBlock     Data object the dialog attached to
     * @param compoundRuleNames All compounding rule names exist in current profile
     * @param title            Title of the dialog
     * @param isReadonly       Indicating if current protect block is readonly
     */
    public RuleEditorDlg(OpAppProtectionBlock protectBlock,
                         Vector<String> compoundRuleNames,
                         String title,
                         boolean isReadonly)
    {
        super(Manager.getFrame(), title, true);
        this.protectBlock = protectBlock;
        // Copied so that removing the block's own name in initData() leaves the caller's Vector
        // unchanged.
        this.compoundRuleNames = new ArrayList<String>(compoundRuleNames);
        this.isReadonly = isReadonly;

        // initialize() must build the tree and panels before initData() fills them and triggers
        // the first selection handling.
        initialize();
        initData();
        this.jTFName.requestFocusInWindow();
        this.jTFName.setSelectionStart(0);

        // Added after initData(), so the initial setText() does not push a change into the rule
        // panel.
        this.jTFName.getDocument().addDocumentListener(new DocumentListener()
        {
            public void changedUpdate(DocumentEvent e)
            {
                RuleEditorDlg.this.summaryChange();
            }

            public void insertUpdate(DocumentEvent e)
            {
                RuleEditorDlg.this.summaryChange();
            }

            public void removeUpdate(DocumentEvent e)
            {
                RuleEditorDlg.this.summaryChange();
            }
        });

        pack();
        UiUtilities.centerComponent(this);
        // The dialog is modal, so the constructor returns only after it closes.
        setVisible(true);
    }

    /**
     * Delete currently selected rules or permission from the tree.
     */
    public void deleteTreeNode()
    {
        int retCode = JOptionPane.showConfirmDialog(Manager.getFrame(),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "RuleEditorDlg.ConfirmDelRules"), MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "RuleEditorDlg.title.Delete"), JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE);
        if (retCode != JOptionPane.YES_OPTION)
        {
            return;
        }

        DefaultMutableTreeNode selNode;

        TreePath[] selPaths = this.jTRule.getSelectionPaths();
        // Works on the selection captured before the loop. Each successful delete replaces the
        // selection with the path returned by deleteNode, which fires treeSelectionChanged. Nodes
        // that canDelete refuses (the last rule) are reported one by one and left in place.
        for (int i = selPaths.length; --i >= 0;)
        {
            selNode = (DefaultMutableTreeNode) selPaths[i]
                .getLastPathComponent();
            if (((OSProtectionTreeModel) this.jTRule.getModel())
                .canDelete(selNode))
            {
                // Setting the selection here also triggers the commit-and-switch logic in
                // treeSelectionChanged.
                this.jTRule.setSelectionPath(((OSProtectionTreeModel) this.jTRule
                    .getModel()).deleteNode(selNode));
            }
            else
            {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                        "RuleEditorDlg.error.DelLastRule"), MessageResources
                        .getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                        "RuleEditorDlg.title.Delete"),
                    JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Move up currently selected rule/permission.
     * The rule/permission changes current index to previous index in
     * OpAppProtectionBlock/OpRule.
     */
    public void moveUpTreeNode()
    {
        boolean isExpanded;
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) this.jTRule.getLastSelectedPathComponent();
        // Assumes a single selection that has a previous sibling. checkTreeButtons() enables Up
        // only in that case.
        DefaultMutableTreeNode prevNode = selNode
            .getPreviousSibling();

        // The state is read before the swap, because the model change can collapse the moved
        // subtree.
        isExpanded = this.isNodeExpanded(selNode);
        ((OSProtectionTreeModel) this.jTRule.getModel()).swapNode(prevNode,
            selNode);
        // Reselecting the moved node fires the selection listener, which refreshes the buttons.
        this.jTRule.setSelectionPath(new TreePath(selNode.getPath()));
        if (isExpanded)
        {
            UIUtilities.expandTreeByDepth(this.jTRule, selNode, 1);
        }
    }

    /**
     * Move down currently selected rule/permission.
     * The rule/permission changes current index to next index in
     * OpAppProtectionBlock/OpRule.
     */
    public void moveDownTreeNode()
    {
        boolean isExpanded;
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) this.jTRule.getLastSelectedPathComponent();
        // Assumes a single selection that has a next sibling, as checkTreeButtons() ensures.
        DefaultMutableTreeNode nextNode = selNode
            .getNextSibling();

        // The expanded state is read from nextNode and reapplied to it after the swap.
        isExpanded = this.isNodeExpanded(nextNode);
        ((OSProtectionTreeModel) this.jTRule.getModel()).swapNode(selNode,
            nextNode);
        // The selection does not change here, so no selection event fires. The buttons have to be
        // refreshed directly because canMoveUp and canMoveDown now differ.
        checkTreeButtons();
        if (isExpanded)
        {
            UIUtilities.expandTreeByDepth(this.jTRule,
                nextNode, 1);
        }
    }

    /**
     * Overriding DialogBase::isValidate(), validate the input data in this dialog.
     *
     * @return false if find any error
     */
    protected boolean isValidate()
    {
        String protectBlockName = jTFName.getText().trim();
        // A name made only of spaces counts as empty after trim().
        if (protectBlockName.length() == 0)
        {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                 "RuleEditorDlg.error.EmptyName"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                 "RuleEditorDlg.title.Error"), JOptionPane.ERROR_MESSAGE);

            jTFName.requestFocusInWindow();
            return false;
        }
        // Names are compared ignoring case. For example, "MyRules" clashes with an existing
        // "myrules".
        for (String ruleName : compoundRuleNames)
        {
            if (protectBlockName.equalsIgnoreCase(ruleName))
            {
                JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                    "RuleEditorDlg.error.CompRuleNameInUse"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "RuleEditorDlg.title.Error"),
                    JOptionPane.ERROR_MESSAGE);

                jTFName.requestFocusInWindow();
                return false;
            }
        }

        // Name checks pass, so the result now depends on validating and committing the open sub
        // panel. An invalid sub panel blocks OK.
        return commitCurrentPanel();
    }

    /**
     * Overriding DialogBase::commit(). Commit the data in the dialog to OpAppProtectionBlock.
     */
    protected void commit()
    {
        // Values are trimmed the same way they were validated, so the stored name is the checked
        // one.
        protectBlock.setName(jTFName.getText().trim());
        protectBlock.setOptDescription(jTADesc.getText().trim());

        protectBlock.setOptEnableLog(jCbxLog.isSelected());
    }

    /**
     * Get Current sub panel's help token.
     *
     * @return Current sub panel's help token
     */
    @Override
    public String getContentSensitiveHelpToken()
    {
        Component curComp = null;
        // If more than one card reports visible, the last one wins. With CardLayout normally only
        // one card is visible.
        for (int i = 0; i < jEditorPanel.getComponentCount(); i++)
        {
            Component comp = jEditorPanel.getComponent(i);

            if (comp.isVisible())
            {
                curComp = comp;
            }
        }

        // Returns null when no card is visible or the visible card gives no help token.
        if (null != curComp)
        {
            System.err.println("OSP Class: " + curComp.getClass().getName());

            if (curComp instanceof ContentSensitiveHelpPage)
            {
                return ((ContentSensitiveHelpPage) curComp)
                    .getContentSensitiveHelpToken();
            }
        }

        return null;
    }

    /**
     * Initialize the dialog.
     */
    private void initialize()
    {
        JPanel top = getTopPanel();

        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(getProtectBlockPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // In read-only mode the top fields, Add and OK are disabled. The sub panels get the flag
        // through their constructors, and Delete, Up and Down through checkTreeButtons().
        if (this.isReadonly)
        {
            UIUtilities.setContainerStatus(top, false);
            this.jBAdd.setEnabled(false);
            resetOKButton(false);
        }

        // Adds 100 pixels in each direction to the preferred size. The constructor's later pack()
        // then resizes the dialog again.
        setSize(getPreferredSize().width + 100, getPreferredSize().height + 100);
        // Selects the whole name so typing replaces it.
        jTFName.setSelectionEnd(jTFName.getText().length());
    }

    /**
     * Get the top panel of the dialog.
     * The top panel mainly contains name, description and log controls.
     *
     * @return The top panel of the dialog
     */
    private JPanel getTopPanel()
    {
        // The name is limited to 255 characters and rejects the listed characters. The description
        // is limited to 1023 characters and rejects double quotes and backquotes.
        RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(255);
        nameDoc.setValidator("\"/\\*?<>|:", false);
        this.jTFName.setDocument(nameDoc);

        RestrictedPlainDocument descDoc = new RestrictedPlainDocument(1023);
        descDoc.setValidator("\"`", false);
        this.jTADesc.setDocument(descDoc);

        this.jTADesc.setWrapStyleWord(true);
        this.jTADesc.setLineWrap(true);

        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "RuleEditorDlg.label.ProtName")), new GridBagConstraints(0,
            0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 0), 0, 0));
        panel.add(this.jTFName, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0, 0), 0, 0));
        panel.add(this.jCbxLog, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
            5, 20, 0, 5), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "RuleEditorDlg.label.Desc")),
            new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(5, 5, 0, 0), 0, 0));
        JScrollPane scroll = new JScrollPane();
        UiUtilities.setupScrollPane(scroll, this.jTADesc);
        panel.add(scroll, new GridBagConstraints(1, 1, 2, 1, 1.0D, 1.0D,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,
            0, 0, 5), 0, 0));

        return panel;
    }

    /**
     * Data in some fields of RulePanel is depended on protect block name and
     * description. When they are changed, need to update them in RulePanel.
     */
    private void summaryChange()
    {
        // The document listener can fire before the editor panels exist.
        if (this.rulePanel != null)
        {
            this.rulePanel.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * Get the panel to contain compounding rule tree and contents panel.
     *
     * @return The main panel
     */
    private JPanel getProtectBlockPanel()
    {
        initializeEditorPanel();
        JPanel treePanel = getTreePanel();

        // The width is capped at 100 while the height is kept, so the split divider can shrink
        // either side down to 100 pixels.
        treePanel.setMinimumSize(new Dimension(100,
            (int) treePanel.getMinimumSize()
                .getHeight()));

        jEditorPanel.setMinimumSize(new Dimension(100,
            (int) jEditorPanel.getMinimumSize()
                .getHeight()));

        JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            treePanel, jEditorPanel);
        pane.setOneTouchExpandable(true);
        // The tree side starts 260 pixels wide.
        pane.setDividerLocation(260);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        panel.add(pane);
        return panel;
    }

    /**
     * Get panel to contain protection blocks tree view and its control buttons.
     *
     * @return The panel contain the tree and its control buttons
     */
    private JPanel getTreePanel()
    {
        this.initializeTree();

        this.jBAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JPopupMenu menu = new AddRulePermissionMenu(
                    RuleEditorDlg.this.jTRule);
                // The menu is added to the button before show() positions it relative to that
                // button.
                RuleEditorDlg.this.jBAdd.add(menu);
                menu.show(RuleEditorDlg.this.jBAdd,
                    RuleEditorDlg.this.jBAdd.getX(), 0);
            }
        });

        this.jBDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                RuleEditorDlg.this.deleteTreeNode();
            }
        });

        this.jBUp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                RuleEditorDlg.this.moveUpTreeNode();
            }
        });

        this.jBDown.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                RuleEditorDlg.this.moveDownTreeNode();
            }
        });

        UIUtilities.fitJComponent(new JButton[] {this.jBAdd, this.jBDelete,
            this.jBUp, this.jBDown});

        JScrollPane pane = new JScrollPane(this.jTRule);
        // The listener is on both the scroll pane and the tree, so right-clicking empty space
        // below the rows also opens the menu.
        pane.addMouseListener(new TreeMouseListener());

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "RuleEditorDlg.title.ProtContent")));

        panel.add(pane, new GridBagConstraints(0, 0, 2, 1, 1.0D, 1.0D,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        panel.add(this.jBAdd, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        panel.add(this.jBDelete, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 2, 0, 0), 0, 0));
        panel.add(this.jBUp, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(2, 0, 0, 0), 0, 0));
        panel.add(this.jBDown, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(2, 2, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Initialize all controls in the dialog.
     */
    private void initData()
    {
        this.jTFName.setText(this.protectBlock.getName());
        this.jTADesc.setText(this.protectBlock.getOptDescription());
        this.jCbxLog.setSelected(
            Utility.getBooleanValue(this.protectBlock.getOptEnableLog(),
                this.protectBlock.getDefEnableLog()));

        // Drops the block's own current name from the list so that saving it unchanged does not
        // count as a clash. remove() matches case exactly, while isValidate() compares ignoring
        // case.
        this.compoundRuleNames.remove(this.protectBlock.getName()); // for name validation
        // The tree selected row 0 before its listener was added, so the first panel is shown by
        // this explicit call.
        treeSelectionChanged();
    }

    /**
     * Initialize tree view control.
     */
    private void initializeTree()
    {
        this.jTRule.setModel(new OSProtectionTreeModel(this.protectBlock));
        this.jTRule.setRootVisible(false);
        this.jTRule.putClientProperty("JTree.lineStyle", "Angled");
        this.jTRule.setCellRenderer(new CustomTreeCellRenderer());
        this.jTRule.setVisibleRowCount(VISIBLE_TREE_VIEW_COUNT);
        // Selected before the selection listener exists, so no event is handled yet.
        this.jTRule.setSelectionRow(0);
        this.jTRule.addMouseListener(new TreeMouseListener());

        this.jTRule.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                RuleEditorDlg.this.treeSelectionChanged();
            }
        });

        // All nodes are expanded so every rule and permission is visible on open.
        UIUtilities.expandAllNodesInTree(this.jTRule);
    }

    /**
     * Initialize editor panels.
     */
    private void initializeEditorPanel()
    {
        rulePanel = new RulePanel(isReadonly);
        registryPanel = new RegistryPanel(isReadonly);
        filePanel = new FilePanel(isReadonly);
        launchPanel = new LaunchProcessPanel(isReadonly);
        terminatePanel = new TerminateProcessPanel(isReadonly);
        modulePanel = new ModulePanel(isReadonly);

        // The card names "94" to "99" must match the UI keys in getCurrentPanel() and
        // getExistingNames(), and the keys returned by OSProtectionTreeUserObject.getUIKey().
        // Otherwise CardLayout.show() finds no card and nothing changes.
        jEditorPanel.add(rulePanel, String.valueOf(94));
        jEditorPanel.add(registryPanel,
            String.valueOf(95));
        jEditorPanel.add(filePanel, String.valueOf(96));
        jEditorPanel.add(launchPanel,
            String.valueOf(97));
        jEditorPanel.add(terminatePanel, String
            .valueOf(98));
        jEditorPanel
            .add(modulePanel, String.valueOf(99));
    }

    /**
     * Callback function while tree view control is selected.
     * Show relative panel for the currently selected node.
     * Note: before changing, it must make sure current options are valid and
     * data is committed.
     */
    private void treeSelectionChanged()
    {
        // Runs before any early return, so the buttons match the selection even when it is
        // reverted.
        checkTreeButtons();

        TreePath selPath = this.jTRule.getSelectionPath();
        if (this.currentTreePath != null)
        {
            DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) this.currentTreePath
                .getLastPathComponent();

            // Commits the panel being left only when the selection moves to a different node that
            // is still attached (a deleted node has no parent). If validation fails, the old path
            // is selected again. That re-enters this method with the same node, so no second
            // commit is tried.
            if (selPath != null
                && lastNode.getParent() != null
                && lastNode != selPath.getLastPathComponent()
                && !commitCurrentPanel())
            {
                this.jTRule.setSelectionPath(this.currentTreePath);
                return;
            }
        }

        if (selPath != null)
        {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) this.jTRule.getLastSelectedPathComponent();
            OSProtectionTreeUserObject userObj = (OSProtectionTreeUserObject) selNode
                .getUserObject();

            // currentUIKey must be set before getCurrentPanel(), which picks the panel from it.
            this.currentUIKey = userObj.getUIKey();
            this.currentTreePath = selPath;

            // The panel is filled before its card is shown, so it never appears with the previous
            // node's data.
            getCurrentPanel().initData(userObj.getUserObject());

            ((CardLayout) this.jEditorPanel.getLayout()).show(this.jEditorPanel, String.valueOf(this.currentUIKey));
        }
    }

    /**
     * Validating and committing current editor panel.
     *
     * @return false is find error during validating
     */
    private boolean commitCurrentPanel()
    {
        OSProtectionBlockPanel currentPanel = getCurrentPanel();

        boolean isValidate = currentPanel.isValidate(getExistingNames());
        if (isValidate)
        {
            currentPanel.commitData();
            ((OSProtectionTreeModel) this.jTRule.getModel())
                .nodeChanged((TreeNode) this.currentTreePath
                    .getLastPathComponent());
        }
        return isValidate;
    }

    /**
     * Get current editor panel based on 'currentUIKey'.
     *
     * @return Current editor panel
     */
    private OSProtectionBlockPanel getCurrentPanel()
    {
        OSProtectionBlockPanel panel = null;
        switch (currentUIKey)
        {
            case 94:
                panel = this.rulePanel;
                break;
            case 95:
                panel = this.registryPanel;
                break;
            case 96:
                panel = this.filePanel;
                break;
            case 97:
                panel = this.launchPanel;
                break;
            case 98:
                panel = this.terminatePanel;
                break;
            // Any key other than 94 to 98 falls through to the module panel.
            default:
                panel = this.modulePanel;
        }
        return panel;
    }

    /**
     * Get all rule names in this protection block or permission names in a rule.
     * Rule names must be unique in protection block; Permission names must be
     * unique in rule.
     *
     * @return All permission names in a rule or rule names in a protection block
     */
    private List<String> getExistingNames()
    {
        // Rule names are checked against the whole block. Permission names are checked only
        // against the permission list of the rule that owns the selection.
        if (this.currentUIKey == 94)
        {
            return new OpAppProtectionBlockObject(protectBlock).getAllRuleNames();
        }
        else
        {
            OpAppRule opAppRule = getOpAppRule();
            return OpPermissionListObject.getAllPermissionNames(opAppRule
                .getOpPermissionList());
        }
    }

    /**
     * Get the rule that selected node attached to.
     * If current selected node is a rule, return it; else return the rule of
     * the parent node of current selected node.
     *
     * @return The rule that selected node attached to
     */
    private OpAppRule getOpAppRule()
    {
        // Relies on currentTreePath being set, which happens only after a selection has been
        // handled in treeSelectionChanged().
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) this.currentTreePath.getLastPathComponent();
        OSProtectionTreeUserObject userObj = (OSProtectionTreeUserObject) selNode
            .getUserObject();

        // Any node that is not a rule is a permission, and its parent node holds the owning
        // OpAppRule.
        if (userObj.getUIKey() != 94)
        {
            selNode = (DefaultMutableTreeNode) selNode.getParent();
        }
        return (OpAppRule) ((OSProtectionTreeUserObject) selNode
            .getUserObject()).getUserObject();
    }

    /**
     * If user right clicks the mouse, show popup menu in the tree view.
     *
     * @param e Mouse event object
     */
    private void maybeShowPopup(MouseEvent e)
    {
        if (!e.isPopupTrigger())
        {
            return;
        }
        // The current panel is committed before the right-clicked row is selected. If validation
        // fails, no menu is shown and the selection stays put.
        if (!commitCurrentPanel())
        {
            return;
        }

        int selRow = this.jTRule.getRowForLocation(e.getX(), e.getY());
        // A click outside any row keeps the existing selection, and the menu still opens.
        if (selRow != -1)
        {
            this.jTRule.setSelectionRow(selRow);
        }

        JPopupMenu menu = new OSProtectionTreePopupMenu(this, this.jTRule,
            isReadonly);

        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Enable/disable the buttons under tree view.
     * Moving is only allowed for a single selected item.
     */
    private void checkTreeButtons()
    {
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) this.jTRule.getLastSelectedPathComponent();

        // Delete allows multiple selection, unlike Up and Down.
        this.jBDelete.setEnabled((selNode != null) && (!this.isReadonly));
        // Both move buttons start disabled and are enabled only for a single editable selection
        // that the model allows to move.
        this.jBUp.setEnabled(false);
        this.jBDown.setEnabled(false);

        if ((!this.isReadonly) && (selNode != null)
            && (this.jTRule.getSelectionCount() == 1))
        {
            OSProtectionTreeModel model = (OSProtectionTreeModel) this.jTRule
                .getModel();
            this.jBUp.setEnabled(model.canMoveUp(selNode));
            this.jBDown.setEnabled(model.canMoveDown(selNode));
        }
    }

    /**
     * Check is given node expanded.
     *
     * @param node the node to be checked
     * @return true if the node is expanded; else false
     */
    private boolean isNodeExpanded(DefaultMutableTreeNode node)
    {
        return this.jTRule.isExpanded(new TreePath(node.getPath()));
    }

    @Override
    public boolean isResizable()
    {
        return true;
    }

    /**
     * Mouse listener for the tree view control.
     * Only react to popup menu trigger events.
     */
    private class TreeMouseListener extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            maybeShowPopup(e);
        }
    }
}
