/*
 * Edits a set of rule sets in a Swing dialog by keeping a four-level tree in step with the
 * console's logic objects. The root holds the RuleSetRootObject, its children are RuleSetOrObject
 * rule sets, their children are RuleSetObject conditions of type 0, 1 or 2 (address, registry,
 * operating system), and leaves hold each condition's items. The constructor builds the widgets
 * first and then loads the tree from the GupRuleSets schema, because loading needs the tree model.
 * Add, edit and delete actions open GUPConditionDlg or a confirmation, update the logic object,
 * then change the model and renumber siblings. Every selection change recomputes which actions are
 * enabled.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.GupRuleSet;
import com.ralrora.scm.common.configobject.schema.GupRuleSets;
import com.ralrora.scm.common.configobject.schema.IPAddressesHostNames;
import com.ralrora.scm.common.configobject.schema.OperatingSystems;
import com.ralrora.scm.common.configobject.schema.RegistryEntries;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJTree;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AddressObject;
import com.ralrora.scm.console.logicobject.CountableInt;
import com.ralrora.scm.console.logicobject.DeletableObjInt;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.OperatingSystemNameObject;
import com.ralrora.scm.console.logicobject.RegistryObject;
import com.ralrora.scm.console.logicobject.RuleSetObject;
import com.ralrora.scm.console.logicobject.RuleSetOrObject;
import com.ralrora.scm.console.logicobject.RuleSetRootObject;
import com.ralrora.scm.console.ui.policy.OSPanel;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class GUPSettingDlg extends DialogBase {

    private static final long serialVersionUID = 1L;

    /**
     * Localized text used only as a map key in the result of addAndCondition, marking whether the
     * condition dialog was cancelled; it must differ from NODE_VALUE, or the two entries would
     * share one key.
     */
    private static final String CANCEL_VALUE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.cancel");

    /**
     * Localized text used as the map key under which addAndCondition returns the newly built
     * condition node, so callers can select and show it.
     */
    private static final String NODE_VALUE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog", "LocationSettingDlg.newnode");

    private static final String DLG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";

    /**
     * Maximum document length handed to nameDoc below.
     */
    private static int MAX_HOSTNAME_LENGTH = 255;

    private static final MessageResources MSGRES = MessageResources.getInstance();

    /**
     * Characters passed to nameDoc as disallowed; the replace strips any period from the set so
     * periods remain typeable.
     */
    String disallowCharacters = "`~!@#$^&()[]{}\\+=|:;\"'/<>,";

    RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(MAX_HOSTNAME_LENGTH, disallowCharacters.replace(".",
            ""), false);

    /**
     * Top tree node; its user object is the RuleSetRootObject and each child is one rule set node,
     * kept in the order of the rule sets in the schema.
     */
    private DefaultMutableTreeNode rulesetRoot;

    /**
     * Inserts and removals go through this model so the tree view receives their events.
     */
    private DefaultTreeModel rulesetModel;

    /**
     * Logic object the tree edits in place; getRuleSetsObject hands it back to the caller.
     */
    private RuleSetRootObject ruleSetsRootObject;

    /**
     * Created lazily while loading, only to turn an operating system code into display names.
     */
    private OSPanel osPanel;

    JPanel panel1 = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();

    JPanel locPanel = new JPanel();

    JCheckBoxMenuItem defaultMenu;

    HtmlEnabledJTree rulesetTree = null;

    JPanel rulesetPane;

    Action addRuelSet;

    Action deleteRuelSet;

    Action editRuelSet;

    Action addRuelSetAnd;

    Action addRuelSetOr;

    /**
     * Popup for rule set nodes: an Add submenu, Delete and a separator.
     */
    JPopupMenu andPMenu = new JPopupMenu();

    /**
     * Popup for condition nodes and their leaf items: an Add submenu, Delete, Edit and a
     * separator.
     */
    JPopupMenu orPMenu = new JPopupMenu();

    /**
     * Popup opened from the Add button once rule sets exist, offering a new rule set or a new
     * condition.
     */
    JPopupMenu addPMenu = new JPopupMenu();

    /**
     * Popup for the root node or a click on empty tree space; it offers only a new rule set.
     */
    JPopupMenu rootMenu = new JPopupMenu();

    /**
     * Whether the relevant rule set can still take a condition. It is false when the root is
     * selected or when getTypeNotPresent returns null for the rule set, meaning no condition type
     * is left; the And action's enabled state follows it.
     */
    private boolean enableAddRule = true;

    /**
     * Add submenus inside andPMenu and orPMenu, switched on or off by the license check in
     * setRuleSetActionStatus.
     */
    private JMenuItem addMenuForAnd;

    private JMenuItem addMenuForOr;

    /**
     * The Add button, kept so its enabled state can be set directly.
     */
    private JButton addBtn;

    ActionListener setDefaultLocationListener;

    public GUPSettingDlg(JFrame frame, String title, RuleSetRootObject rulesetsObject, boolean modal, String address) {
        super(frame, title, modal);
        try {
            // jbInit must run before setRuleSetsObject, since loading inserts into rulesetRoot
            // through rulesetModel, both created during jbInit.
            jbInit();
            setRuleSetsObject(rulesetsObject);
            pack();
            UiUtilities.centerComponent(this);
            // In read-only mode the OK button is turned off as well as the editing actions.
            if (isReadOnly()) {
                resetOKButton(false);
            }
        } catch (Exception ex) {
            // Any failure is only logged, leaving the dialog as far as it was built.
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * Same dialog with an empty address string.
     */
    public GUPSettingDlg(JFrame frame, String title, RuleSetRootObject rulesetsObject, boolean modal) {
        this(frame, title, rulesetsObject, modal, "");
    }

    /**
     * With no rule sets yet only a new rule set makes sense, so the button creates one at once;
     * otherwise it shows addPMenu so the user picks a rule set or a condition.
     */
    protected void addRuleSet(ActionEvent e) {
        int childCnt = rulesetRoot.getChildCount();
        if (childCnt == 0) {
            addRuleSetOrCondition();
        } else {
            showAddMenu(e);
        }
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_computersnusers_policies_gup_rule_set_setting";
    }

    /**
     * No extra check blocks OK; edits are applied to the logic objects as each one is made.
     */
    @Override
    protected boolean isValidate() {
        return true;
    }

    private void jbInit() {
        // Puts the rule set pane in panel1 and the base class's button panel at the bottom of the
        // content pane.
        this.panel1.setLayout(this.borderLayout1);
        getContentPane().add(this.panel1);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        JComponent centralPane = getCentralPane();

        this.panel1.add(centralPane, BorderLayout.CENTER);
    }

    private JComponent getCentralPane() {

        this.locPanel.setLayout(new BorderLayout());

        this.rulesetPane = getRulesetPane();

        this.locPanel.add(this.rulesetPane, BorderLayout.CENTER);

        return this.locPanel;
    }

    private JPanel getRulesetPane() {

        // Builds the tree, its description, the Add, Edit and Delete buttons and the popups. The
        // root node is made from ruleSetsRootObject, which is still null during construction;
        // setRuleSetsObject sets the real object later.
        JPanel panel = new JPanel();

        panel.setLayout(new BorderLayout());

        this.rulesetRoot = new DefaultMutableTreeNode(this.ruleSetsRootObject);
        this.rulesetModel = new DefaultTreeModel(this.rulesetRoot);
        this.rulesetTree = new HtmlEnabledJTree();
        this.rulesetTree.setModel(this.rulesetModel);

        this.rulesetTree.setRootVisible(true);
        this.rulesetTree.setShowsRootHandles(true);
        TreeCellRenderer treeRender = new HTMLRenderer();
        this.rulesetTree.setCellRenderer(treeRender);

        this.rulesetTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Each selection change recomputes which actions are enabled.
        this.rulesetTree.addTreeSelectionListener(event -> rulesetTreeSelectionChanged());

        this.rulesetTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            // Runs on both press and release because platforms differ in which of the two is the
            // popup trigger. The node under the cursor is selected first so menu actions act on
            // it; a click on empty space clears the selection.
            private void showPopup(MouseEvent e) {
                TreePath path = rulesetTree.getPathForLocation(e.getX(), e.getY());
                rulesetTree.setSelectionPath(path);
                if (e.isPopupTrigger()) {
                    if (path != null) {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                        Object treeObject = node.getUserObject();
                        // Recomputed for each popup: the add-condition action is disabled when the
                        // rule set owning the clicked node has no condition type left.
                        GUPSettingDlg.this.enableAddRule = true;
                        if (treeObject instanceof RuleSetOrObject) {
                            rulesetTree.add(andPMenu);

                            if (((RuleSetOrObject) treeObject).getTypeNotPresent() == null) {
                                GUPSettingDlg.this.enableAddRule = false;
                            }
                            GUPSettingDlg.this.addRuelSetAnd.setEnabled(GUPSettingDlg.this.enableAddRule);
                            andPMenu.show(rulesetTree, e.getX(), e.getY());
                        } else if (treeObject instanceof RuleSetRootObject) {
                            rulesetTree.add(rootMenu);
                            rootMenu.show(rulesetTree, e.getX(), e.getY());
                        } else if (treeObject instanceof RuleSetObject) {
                            rulesetTree.add(orPMenu);

                            // A condition's parent node holds its rule set.
                            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
                            if (parent != null) {
                                if (((RuleSetOrObject) parent.getUserObject()).getTypeNotPresent() == null) {
                                    GUPSettingDlg.this.enableAddRule = false;
                                }
                            }
                            GUPSettingDlg.this.addRuelSetAnd.setEnabled(GUPSettingDlg.this.enableAddRule);
                            orPMenu.show(rulesetTree, e.getX(), e.getY());
                        } else {
                            rulesetTree.add(orPMenu);

                            // The remaining case is a leaf item, whose grandparent node holds its
                            // rule set.
                            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent().getParent();
                            if (parent != null) {
                                if (((RuleSetOrObject) parent.getUserObject()).getTypeNotPresent() == null) {
                                    GUPSettingDlg.this.enableAddRule = false;
                                }
                            }
                            GUPSettingDlg.this.addRuelSetAnd.setEnabled(GUPSettingDlg.this.enableAddRule);
                            orPMenu.show(rulesetTree, e.getX(), e.getY());
                        }

                    } else {
                        // Empty space: only a new rule set can be added.
                        rulesetTree.add(rootMenu);
                        rootMenu.show(rulesetTree, e.getX(), e.getY());
                    }
                }
            }
        });

        JScrollPane sPane = new JScrollPane(this.rulesetTree);
        sPane.setPreferredSize(new Dimension(380, 350));
        panel.add(sPane, BorderLayout.CENTER);

        DescriptionTextArea criteriaTextArea = new DescriptionTextArea(MSGRES.getString(DLG, "GUPSettingDlg.label.criteria"));
        criteriaTextArea.setEditable(false);
        criteriaTextArea.setWrapStyleWord(true);
        criteriaTextArea.setLineWrap(true);
        JPanel descPanel = new JPanel();
        descPanel.setLayout(new BorderLayout());
        descPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 100));
        descPanel.add(criteriaTextArea, BorderLayout.CENTER);
        panel.add(descPanel, BorderLayout.NORTH);

        // Array order fixes the order of Add, Edit and Delete in the ButtonPane.
        JButton[] buttons = new JButton[3];

        addRuelSet = new AbstractAction(UIText.get(8)) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                addRuleSet(e);
            }
        };
        buttons[0] = new JButton(addRuelSet);
        addBtn = buttons[0];

        editRuelSet = new AbstractAction(UIText.get(1024)) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                editCondition();
            }
        };
        buttons[1] = new JButton(editRuelSet);

        deleteRuelSet = new AbstractAction(UIText.get(769)) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                deleteRuleSet();
            }
        };
        buttons[2] = new JButton(deleteRuelSet);
        ButtonPane bPane = new ButtonPane(buttons, true, false);

        addRuelSetAnd = new AbstractAction(UIText.get(20)) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                addRuleSetAndCondition();
            }
        };

        addRuelSetOr = new AbstractAction(UIText.get(3586)) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                addRuleSetOrCondition();
            }
        };

        JMenuItem addMenu;
        addMenu = new JMenuItem(addRuelSetOr);
        addPMenu.add(addMenu);
        addMenu = new JMenuItem(addRuelSetAnd);
        addPMenu.add(addMenu);

        // Each popup gets its own submenu and menu items, because a Swing component can have only
        // one parent.
        JMenu menu;
        menu = new JMenu(MSGRES.getString(DLG, "GUPSettingDlg.addMenu"));
        addMenu = new JMenuItem(addRuelSetOr);
        menu.add(addMenu);
        addMenu = new JMenuItem(addRuelSetAnd);
        menu.add(addMenu);

        andPMenu.add(menu);
        this.addMenuForAnd = menu;
        JMenuItem deleteMenu = new JMenuItem(deleteRuelSet);
        andPMenu.add(deleteMenu);
        andPMenu.addSeparator();
        // The root menu offers only a new rule set.
        addMenu = new JMenuItem(addRuelSetOr);
        rootMenu.add(addMenu);

        menu = new JMenu(MSGRES.getString(DLG, "GUPSettingDlg.addMenu"));
        addMenu = new JMenuItem(addRuelSetOr);
        menu.add(addMenu);
        addMenu = new JMenuItem(addRuelSetAnd);
        menu.add(addMenu);

        orPMenu.add(menu);
        this.addMenuForOr = menu;
        deleteMenu = new JMenuItem(deleteRuelSet);
        orPMenu.add(deleteMenu);

        JMenuItem editMenu = new JMenuItem(editRuelSet);
        orPMenu.add(editMenu);
        orPMenu.addSeparator();

        bPane.setBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15));
        panel.add(bPane, BorderLayout.EAST);

        panel.setBorder(BorderFactory.createEtchedBorder());
        return panel;
    }

    /**
     * Shows addPMenu over the Add button; the And entry uses the enableAddRule value left by the
     * last selection or popup.
     */
    private void showAddMenu(ActionEvent e) {
        JButton button;
        button = (JButton) e.getSource();
        this.addRuelSetAnd.setEnabled(this.enableAddRule);
        button.add(this.addPMenu);
        this.addPMenu.show(button, button.getX(), button.getY());
    }

    private void deleteRuleSet() {
        TreePath path = this.rulesetTree.getSelectionPath();

        // Does nothing without a selection.
        if (path == null) {
            return;
        }

        removeNodeFromPath(path);
    }

    /**
     * Asks for confirmation, with No as the default, only for nodes whose object is
     * DeletableObjInt; option index 0 is Yes. A removed node takes its subtree with it. Removing a
     * condition that leaves its rule set with no children removes the rule set too, so no empty
     * rule set stays in the tree.
     */
    private void removeNodeFromPath(TreePath path) {
        DefaultMutableTreeNode currentRuleSetNode;
        currentRuleSetNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        if (currentRuleSetNode != null) {

            Object treeObj = currentRuleSetNode.getUserObject();

            if (treeObj instanceof DeletableObjInt) {
                String[] choice = { MSGRES.getString(DLG, "GUPSettingDlg.yes"),
                        MSGRES.getString(DLG, "GUPSettingDlg.no") };

                String promptMessage = "";
                String title = "";
                if (treeObj instanceof RuleSetOrObject) {
                    promptMessage = MSGRES.getString(DLG, "GUPSettingDlg.youAreAboutToDeleteARuleSet");
                    title = MSGRES.getString(DLG, "GUPSettingDlg.deleteRuleSet");
                } else if (treeObj instanceof RuleSetObject) {
                    promptMessage = MSGRES.getString(DLG, "GUPSettingDlg.youAreAboutToDeleteARule");
                    title = MSGRES.getString(DLG, "GUPSettingDlg.deleteRule");
                }
                int result = JOptionPane.showOptionDialog(Manager.getFrame(), promptMessage, title, JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, choice, choice[1]);

                if (result == 0) {
                    if (treeObj instanceof RuleSetOrObject) {
                        removeNodeFromTree(currentRuleSetNode);
                    } else if (treeObj instanceof RuleSetObject) {
                        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentRuleSetNode.getParent();
                        removeNodeFromTree(currentRuleSetNode);
                        if (parentNode != null && parentNode.getChildCount() == 0) {
                            removeNodeFromTree(parentNode);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes a node from both the logic objects and the tree; a node with no user object is left
     * alone.
     */
    private void removeNodeFromTree(DefaultMutableTreeNode node) {
        Object treeObj = node.getUserObject();

        if (treeObj == null) {
            return;
        }
        DeletableObjInt alObj = (DeletableObjInt) treeObj;
        // The logic object deletes itself before its node leaves the tree.
        alObj.delete();
        if (treeObj instanceof RuleSetOrObject) {
            RuleSetOrObject alAndObj = (RuleSetOrObject) treeObj;
            // The first flag is set at load for index 0 and for a new rule set when none exist;
            // here it passes to the next sibling, read while the node is still attached. Removing
            // the first of three rule sets flags the second as first.
            if (alAndObj.isFirst()) {
                DefaultMutableTreeNode nextNode = node.getNextSibling();
                if (nextNode != null) {
                    RuleSetOrObject nextObj = (RuleSetOrObject) nextNode.getUserObject();
                    nextObj.setToFirst();
                }
            }
        }
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
        this.rulesetModel.removeNodeFromParent(node);
        if (parentNode != null) {
            // Siblings are renumbered, so 0, 1, 2 become 0, 1 after one removal, and selection
            // moves to the first remaining sibling or, if none, to the parent.
            resetChildreanNumber(parentNode);
            if (parentNode.getChildCount() > 0) {
                DefaultMutableTreeNode firstChild = (DefaultMutableTreeNode) parentNode.getFirstChild();
                this.rulesetTree.setSelectionPath(new TreePath(firstChild.getPath()));
            } else {
                this.rulesetTree.setSelectionPath(new TreePath(parentNode.getPath()));
            }
        }
    }

    /**
     * The condition is edited on a clone, so Cancel leaves the original untouched. The new node is
     * inserted at the old index. If the type is unchanged, the old node is replaced. If the type
     * changed, the old condition is deleted and the new condition is added in its place.
     */
    private void editCondition() {
        try {

            // get the select path and the condition for modify
            TreePath path = this.rulesetTree.getSelectionPath();
            if (path == null) {
                JOptionPane.showMessageDialog(GUPSettingDlg.this, MSGRES.getString(DLG,
                        "GUPSettingDlg.youNeedToSelectTree"),
                        MSGRES.getString(DLG, "GUPSettingDlg.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            Object treeItem = node.getUserObject();

            if (!(treeItem instanceof RuleSetObject)) {
                JOptionPane.showMessageDialog(GUPSettingDlg.this, MSGRES.getString(DLG,
                        "GUPSettingDlg.onlyORObjectCanBeEdited"),
                        MSGRES.getString(DLG, "GUPSettingDlg.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The parent node holds the rule set that owns this condition.
            DefaultMutableTreeNode andNode = (DefaultMutableTreeNode) node.getParent();
            RuleSetObject thisObj = (RuleSetObject) treeItem;
            RuleSetOrObject andObj = (RuleSetOrObject) andNode.getUserObject();

            // display condition dialog
            String[] types = andObj.getTypesAppearInEdit(thisObj);
            GUPConditionDlg dlg = new GUPConditionDlg(Manager.getFrame(), MSGRES.getString(DLG,
                    "GUPSettingDlg.defineRuleCriteria"), types, true);
            RuleSetObject newObj = thisObj.getClone();
            dlg.setObject(newObj);
            dlg.setVisible(true);

            // if the OK button is selected, get the condition object and update
            // the tree model
            if (!dlg.isOk()) {
                return;
            }

            // Index is taken before removal, so the edited node goes back to the same position
            // among its siblings.
            int index = andNode.getIndex(node);

            DefaultMutableTreeNode newNode;
            // The new node is built from the edited clone, so its leaves show the edited items.
            newNode = generateConditionNode(newObj);
            this.rulesetModel.removeNodeFromParent(node);
            if (newObj.getType() == thisObj.getType()) {
                andObj.replace(thisObj, newObj);
            } else {
                thisObj.delete();
                andObj.addAnCondition(newObj);
            }

            this.rulesetModel.insertNodeInto(newNode, andNode, index);
            // Renumbering gives every sibling, including the inserted one, its position number.
            resetChildreanNumber(andNode);

            // set new node selected
            TreePath newPath = new TreePath(newNode.getPath());
            this.rulesetTree.scrollPathToVisible(newPath);
            this.rulesetTree.expandPath(newPath);

            this.rulesetTree.setSelectionPath(newPath);
        } catch (ConsoleException ex) {
            // On a console error the message is shown, and the login panel opens when the error
            // asks for a new login.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MSGRES.getString(DLG, "GUPSettingDlg.consoleError"), JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    private void rulesetTreeSelectionChanged() {
        setRuleSetActionStatus();
    }

    private void setRuleSetActionStatus() {

        // Read-only disables all editing and skips the rest.
        if (isReadOnly()) {
            this.addBtn.setEnabled(false);
            this.editRuelSet.setEnabled(false);
            this.deleteRuelSet.setEnabled(false);
            return;
        }

        // The license decides whether adding is offered at all.
        LicenseObject licenseObj = LicenseObject.getInstance();
        boolean enableAutoLoc = licenseObj.isAdaptiveLocation();
        this.addMenuForAnd.setEnabled(enableAutoLoc);
        this.addMenuForOr.setEnabled(enableAutoLoc);
        this.addBtn.setEnabled(enableAutoLoc);

        this.deleteRuelSet.setEnabled(false);
        this.editRuelSet.setEnabled(false);
        this.addRuelSetAnd.setEnabled(true);
        this.addRuelSetOr.setEnabled(true);

        DefaultMutableTreeNode currentSigNode = null;
        TreePath path = this.rulesetTree.getSelectionPath();
        // Add and enableAddRule are reset first and turned on again only when a node is selected.
        this.addRuelSet.setEnabled(false);
        this.enableAddRule = true;

        if (path != null) {
            currentSigNode = (DefaultMutableTreeNode) path.getLastPathComponent();
        }

        if (currentSigNode != null) {
            this.addRuelSet.setEnabled(true);

            Object currentTreeItem = currentSigNode.getUserObject();
            this.addRuelSetOr.setEnabled(true);
            // Root selected: only new rule sets, no conditions.
            if (currentTreeItem instanceof RuleSetRootObject) {
                this.enableAddRule = false;
            } else if (currentTreeItem instanceof RuleSetObject) {
                // Edit is enabled only for conditions.
                this.editRuelSet.setEnabled(true);
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentSigNode.getParent();
                if (((RuleSetOrObject) parent.getUserObject()).getTypeNotPresent() == null) {
                    this.enableAddRule = false;
                }
            } else if (!(currentTreeItem instanceof RuleSetOrObject)) {
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentSigNode.getParent().getParent();
                if (parent != null) {
                    if (((RuleSetOrObject) parent.getUserObject()).getTypeNotPresent() == null) {
                        this.enableAddRule = false;
                    }
                }
            }

            // Delete is enabled only for DeletableObjInt objects; a selected rule set with no
            // condition type left cannot take another condition.
            if (currentTreeItem instanceof DeletableObjInt) {
                this.deleteRuelSet.setEnabled(true);
                if (currentTreeItem instanceof RuleSetOrObject && ((RuleSetOrObject) currentTreeItem).getTypeNotPresent() == null) {
                    this.enableAddRule = false;
                }
            }
        }
    }

    /**
     * Creates a rule set together with its first condition. The rule set is flagged first only if
     * the root has no children. The condition dialog runs before the rule set is attached, so a
     * cancel leaves the root unchanged; on OK it is added to the root object and inserted at index
     * orCount, after the existing rule sets.
     */
    private void addRuleSetOrCondition() {

        int orCount = rulesetRoot.getChildCount();
        RuleSetOrObject newObj = new RuleSetOrObject((orCount == 0));

        DefaultMutableTreeNode aOrNode = new DefaultMutableTreeNode(newObj);

        Map<String, Serializable> retValue = addAndCondition(aOrNode, newObj);

        boolean isCanceled = ((Boolean) retValue.get(CANCEL_VALUE)).booleanValue();

        if (!isCanceled) {
            ((RuleSetRootObject) this.rulesetRoot.getUserObject()).addRuleSetOrObject(newObj);

            this.rulesetModel.insertNodeInto(aOrNode, rulesetRoot, orCount);
            resetChildreanNumber(this.rulesetRoot);

            this.rulesetModel.nodeChanged(aOrNode);

            // The new condition node, not the rule set, is selected and shown.
            DefaultMutableTreeNode newNode = (DefaultMutableTreeNode) retValue.get(NODE_VALUE);

            // set new node selected
            TreePath newPath = new TreePath(newNode.getPath());
            this.rulesetTree.scrollPathToVisible(newPath);
            this.rulesetTree.expandPath(newPath);

            this.rulesetTree.setSelectionPath(newPath);
            this.rulesetModel.nodeChanged(newNode);
        }

    }

    /**
     * Adds a condition to the rule set containing the selection. Path element 1 is that rule set
     * at any depth: for root, rule set, condition, item it is the rule set. A path shorter than
     * two means the root is selected; an error is shown and the login panel opens. With no
     * selection the last rule set is used.
     */
    private void addRuleSetAndCondition() {
        DefaultMutableTreeNode orNode;
        TreePath path = this.rulesetTree.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            TreeNode[] allNodes = node.getPath();
            if (allNodes.length < 2) {
                JOptionPane.showMessageDialog(this, MSGRES.getString(DLG,
                        "LocationSettingDlg.therulesetTreeIsNotCorrect"),
                        MSGRES.getString(DLG, "LocationSettingDlg.error"), JOptionPane.ERROR_MESSAGE);
                Manager.getFrame().showLoginPanel();
                return;
            }

            orNode = (DefaultMutableTreeNode) allNodes[1];
        } else {
            orNode = (DefaultMutableTreeNode) this.rulesetRoot.getLastChild();
        }

        RuleSetOrObject parent = (RuleSetOrObject) orNode.getUserObject();
        Map<String, Serializable> retValue = addAndCondition(orNode, parent);

        boolean isCanceled = ((Boolean) retValue.get(CANCEL_VALUE)).booleanValue();

        if (!isCanceled) {
            DefaultMutableTreeNode newNode = (DefaultMutableTreeNode) retValue.get(NODE_VALUE);
            // set new node selected
            TreePath newPath = new TreePath(newNode.getPath());
            this.rulesetTree.scrollPathToVisible(newPath);
            this.rulesetTree.expandPath(newPath);

            this.rulesetTree.setSelectionPath(newPath);
            this.rulesetModel.nodeChanged(newNode);
        }

    }

    /**
     * Shows the condition dialog for a new condition of orObj and, on OK, attaches it. Returns an
     * empty map when getTypeNotPresent is null, the cancel key mapped to TRUE on cancel, or the
     * cancel key mapped to FALSE plus the new node under NODE_VALUE.
     */
    private Map<String, Serializable> addAndCondition(DefaultMutableTreeNode orNode, RuleSetOrObject orObj) {

        Map<String, Serializable> retMap = new HashMap<>();
        String[] types = orObj.getTypeNotPresent();

        if (types == null) {
            return retMap;
        }

        GUPConditionDlg dlg = new GUPConditionDlg(Manager.getFrame(), MSGRES.getString(DLG,
                "GUPSettingDlg.defineRuleCriteria"), types, true);
        // If address, registry and operating system are all already set, type stays 0.
        int type = 0;

        // pick the first condition type not yet used: 0 address, 1 registry, 2 operating system
        if (orObj.getLocalHostAddress() == null) {
            type = 0;
        } else if (orObj.getAlRegistry() == null) {
            type = 1;
        } else if (orObj.getOperatingSystems() == null) {
            type = 2;
        }
        RuleSetObject newObj = new RuleSetObject(type);

        dlg.setObject(newObj);
        dlg.setVisible(true);

        if (!dlg.isOk()) {
            retMap.put(CANCEL_VALUE, Boolean.TRUE);
            return retMap;
        }

        // The logic object is updated first; the node is then appended as the last child and
        // siblings are renumbered.
        orObj.addAnCondition(newObj);
        orNode.setUserObject(orObj);

        DefaultMutableTreeNode newNode;
        newNode = generateConditionNode(newObj);

        int child = orNode.getChildCount();
        this.rulesetModel.insertNodeInto(newNode, orNode, child);
        resetChildreanNumber(orNode);

        retMap.put(CANCEL_VALUE, Boolean.FALSE);
        retMap.put(NODE_VALUE, newNode);

        return retMap;
    }

    /**
     * Numbers CountableInt children 0, 1, 2 in child order; other children are skipped and use no
     * number, so for children A countable, B not, C countable, A gets 0 and C gets 1.
     */
    private void resetChildreanNumber(DefaultMutableTreeNode andNode) {
        Enumeration<?> en = andNode.children();
        int cnt = 0;

        while (en.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
            Object obj = node.getUserObject();
            if (obj instanceof CountableInt) {
                CountableInt cObj = (CountableInt) obj;
                cObj.setCountNumber(cnt++);
            }
        }
    }

    /**
     * Builds a detached node for a condition with one leaf per item of its type: addresses for 0,
     * registry entries for 1, operating system names for 2; any other type yields no leaves.
     * Leaves are numbered from 0 and the caller inserts the result under a rule set.
     */
    private DefaultMutableTreeNode generateConditionNode(RuleSetObject obj) {
        DefaultMutableTreeNode parent = new DefaultMutableTreeNode(obj);

        int type = obj.getType();

        DefaultMutableTreeNode leafNode;

        switch (type) {
        case 0:
            AddressObject[] addresses = obj.getAddress();

            for (int i = 0; i < addresses.length; i++) {
                leafNode = new DefaultMutableTreeNode(addresses[i]);
                int child = parent.getChildCount();
                this.rulesetModel.insertNodeInto(leafNode, parent, child);
            }
            break;
        case 1:
            List<RegistryObject> allRegistryData = obj.getRegistryData();
            int size = allRegistryData.size();
            for (int i = 0; i < size; i++) {
                leafNode = new DefaultMutableTreeNode(allRegistryData.get(i));
                int child = parent.getChildCount();
                this.rulesetModel.insertNodeInto(leafNode, parent, child);
            }
            break;
        case 2:
            List<OperatingSystemNameObject> osNameObject = obj.getOperatingSystemNameObject();
            int osSize = osNameObject.size();
            for (int i = 0; i < osSize; i++) {
                leafNode = new DefaultMutableTreeNode(osNameObject.get(i));
                int child = parent.getChildCount();
                this.rulesetModel.insertNodeInto(leafNode, parent, child);
            }
            break;
        }
        resetChildreanNumber(parent);
        return parent;
    }

    /**
     * Loads the tree from the schema. Each GupRuleSet becomes a rule set node with up to three
     * condition nodes in the fixed order address, registry, operating system, each added only when
     * that part is present. Only index 0 is flagged first.
     */
    private void formTreeFromGUPRuleSetsObject() {

        this.rulesetRoot.setUserObject(this.ruleSetsRootObject);

        // The root is selected first; a missing GupRuleSets leaves the tree with the root only.
        this.rulesetTree.setSelectionPath(new TreePath(this.rulesetRoot.getPath()));
        GupRuleSets ruleSets = this.ruleSetsRootObject.getGUPRuleSets();
        if (ruleSets != null) {
            Vector<GupRuleSet> guplist = ruleSets.getGupRuleSet();
            int size = guplist.size();

            for (int index = 0; index < size; index++) {
                RuleSetOrObject ruleSetOrObj = new RuleSetOrObject(ruleSets.getGupRuleSet(index), (index == 0));
                DefaultMutableTreeNode ruleSetOrNode = new DefaultMutableTreeNode(ruleSetOrObj);

                // handle IPAddresses
                IPAddressesHostNames ipHostNames = ruleSets.getGupRuleSet(index).getOptIPAddressesHostNames();
                if (ipHostNames != null) {
                    RuleSetObject ruleSetObj = new RuleSetObject(0, ipHostNames);
                    ruleSetOrObj.addAnCondition(ruleSetObj);
                    DefaultMutableTreeNode ruleSetNode = generateConditionNode(ruleSetObj);

                    int child = ruleSetOrNode.getChildCount();
                    this.rulesetModel.insertNodeInto(ruleSetNode, ruleSetOrNode, child);
                    resetChildreanNumber(ruleSetOrNode);
                }

                // handle Registry Entries
                RegistryEntries registrys = ruleSets.getGupRuleSet(index).getOptRegistryEntries();
                if (registrys != null) {
                    RuleSetObject ruleSetObj = new RuleSetObject(1, registrys);
                    ruleSetOrObj.addAnCondition(ruleSetObj);
                    DefaultMutableTreeNode ruleSetNode = generateConditionNode(ruleSetObj);

                    int child = ruleSetOrNode.getChildCount();
                    this.rulesetModel.insertNodeInto(ruleSetNode, ruleSetOrNode, child);
                    resetChildreanNumber(ruleSetOrNode);
                }

                // handle operating systems
                OperatingSystems operatingSystems = ruleSets.getGupRuleSet(index).getOptOperatingSystems();
                if (operatingSystems != null) {
                    // Only the code-to-name lookup of OSPanel is used, and the panel is made once
                    // per dialog.
                    if (this.osPanel == null) {
                        this.osPanel = new OSPanel("", 0);
                    }
                    RuleSetObject ruleSetObj = new RuleSetObject(2, operatingSystems);
                    String operatingSystemNames = this.osPanel.getOperatingSystemNamesFromCode(ruleSetObj
                            .getOperatingSystemCode());

                    ruleSetObj.setOperatingSystemNames(operatingSystemNames);
                    ruleSetOrObj.addAnCondition(ruleSetObj);
                    DefaultMutableTreeNode ruleSetNode = generateConditionNode(ruleSetObj);

                    int child = ruleSetOrNode.getChildCount();
                    this.rulesetModel.insertNodeInto(ruleSetNode, ruleSetOrNode, child);
                    resetChildreanNumber(ruleSetOrNode);
                }

                // Inserted at index, which equals the current child count because rule sets are
                // processed in order.
                this.rulesetModel.insertNodeInto(ruleSetOrNode, this.rulesetRoot, index);
                resetChildreanNumber(this.rulesetRoot);

                this.rulesetModel.nodeChanged(ruleSetOrNode);

                // set new node selected
                this.rulesetRoot.add(ruleSetOrNode);

                TreePath newPath = new TreePath(ruleSetOrNode.getPath());
                // Each rule set is selected in turn, so the last one loaded ends up selected and
                // expanded.
                this.rulesetTree.scrollPathToVisible(newPath);
                this.rulesetTree.expandPath(newPath);
                this.rulesetTree.setSelectionPath(newPath);

                this.rulesetModel.nodeChanged(ruleSetOrNode);
            }

        }

    }

    public RuleSetRootObject getRuleSetsObject() {
        // Returns null when there is no object, no GupRuleSets or zero rule sets, so callers never
        // get an empty container.
        if (this.ruleSetsRootObject == null || this.ruleSetsRootObject.getGUPRuleSets() == null) {
            return null;
        }

        GupRuleSets ruleSets = this.ruleSetsRootObject.getGUPRuleSets();

        if (ruleSets.getGupRuleSetCount() == 0) {
            return null;
        }

        return this.ruleSetsRootObject;
    }

    public void setRuleSetsObject(RuleSetRootObject ruleSets) {
        // Needs a non-null object. The root node takes it as user object, and an empty GupRuleSets
        // is created if absent so later additions have a container.
        this.ruleSetsRootObject = ruleSets;

        this.rulesetRoot.setUserObject(ruleSets);
        this.rulesetModel.setRoot(this.rulesetRoot);

        if (this.ruleSetsRootObject.getGUPRuleSets() == null) {
            this.ruleSetsRootObject.setGUPRuleSets(new GupRuleSets());
        }

        // Existing children are not cleared first; the constructor calls this on a fresh tree.
        formTreeFromGUPRuleSetsObject();

    }

    // specify the tree cell render
    static class HTMLRenderer extends JLabel implements TreeCellRenderer {

        private static final long serialVersionUID = 1L;

        public HTMLRenderer() {
            setOpaque(true);
        }

        /**
         * Renders each node as a label showing its toString text; for a DefaultMutableTreeNode
         * that is its user object's text. A null value shows a localized placeholder. The label is
         * opaque so the selection and background colours from the look and feel are painted.
         */
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {

            setText(value == null ? MessageResources.getInstance().getString(DLG, "LocationSettingDlg.91") : value
                    .toString());

            if (selected) {
                setBackground(UIManager.getColor("Tree.selectionBackground"));
                setForeground(UIManager.getColor("Tree.selectionForeground"));
            } else {
                setBackground(UIManager.getColor("Tree.background"));
                setForeground(UIManager.getColor("Tree.textForeground"));
            }
            return this;
        }
    }

}
