/*
 * Builds the right-click popup for an OS-protection policy tree, letting the user add a new
 * application rule or one of five permission kinds under a rule. Each item's listener creates a
 * schema object and names it by passing a localized default name and the names already in use to
 * PolicyHandler.adjustName. It gives the object empty sub-objects, inserts it through the model's
 * addNode, and passes the returned path to nodeAdded to select and reveal it. The public
 * constructor registers listeners and then picks which items to show, while subclasses using the
 * protected constructor must call setupMenuItemListener and setupMenuItems themselves.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpModuleAccess;
import com.ralrora.scm.common.configobject.schema.OpPermissionList;
import com.ralrora.scm.common.configobject.schema.OpProcess;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryAccess;
import com.ralrora.scm.common.configobject.schema.OpTargetFile;
import com.ralrora.scm.common.configobject.schema.OpTargetModule;
import com.ralrora.scm.common.configobject.schema.OpTargetProcess;
import com.ralrora.scm.common.configobject.schema.OpTargetRegistry;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpAppProtectionBlockObject;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpPermissionListObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.GUIDGenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class AddRulePermissionMenu extends JPopupMenu
{
    private static final long serialVersionUID = 1224228898232763714L;
    
    /**
     * Default names are read once, when the class loads, from the osprotect bundle; each is only a
     * base name that adjustName is given along with the names already taken.
     */
    private static final String DEFAULT_RULE_NAME = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        "AddRulePermissionMenu.defaultRuleName");
    
    private static final String DEFAULT_REGISTRY_ACCESS_NAME = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                       "AddRulePermissionMenu.defaultAccessRegistryName");

    private static final String DEFAULT_FILE_ACCESS_NAME = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                       "AddRulePermissionMenu.defaultAccessFileName");

    private static final String DEFAULT_LAUNCH_PROCESS_ACCESS_NAME = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                       "AddRulePermissionMenu.defaultLaunchProcessName");

    private static final String DEFAULT_TERMINATE_PROCESS_ACCESS_NAME = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                       "AddRulePermissionMenu.defaultPreventProcessTerminationName");

    private static final String DEFAULT_MODULE_ACCESS_NAME = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                       "AddRulePermissionMenu.defaultLoadDLLName");

    /**
     * Menu labels come from the same bundle; the items are protected fields so subclasses can
     * register and place them differently.
     */
    protected JMenuItem jMIRule = new JMenuItem(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        "AddRulePermissionMenu.menu.AppRule"));

    protected JMenuItem jMIFile = new JMenuItem(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        "AddRulePermissionMenu.menu.FileAccess"));

    protected JMenuItem jMIRegistry = new JMenuItem(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        "AddRulePermissionMenu.menu.RegAccess"));

    protected JMenuItem jMILaunch = new JMenuItem(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        "AddRulePermissionMenu.menu.LaunchProcess"));

    protected JMenuItem jMITerminate = new JMenuItem(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        "AddRulePermissionMenu.menu.TermProcess"));

    protected JMenuItem jMIModule = new JMenuItem(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        "AddRulePermissionMenu.menu.LoadDLL"));

    /**
     * Submenu that receives the five permission items, but only in the second branch of
     * setupMenuItems.
     */
    protected JMenu jMCondition = new JMenu(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        "AddRulePermissionMenu.menu.Permission"));

    protected JTree tree;
    /**
     * The tree's model, cast once; addNode inserts new objects and nodeChanged refreshes them.
     */
    protected OSProtectionTreeModel model;

    public AddRulePermissionMenu(JTree tree)
    {
        this.tree = tree;
        // Throws ClassCastException if the tree was built with any model other than
        // OSProtectionTreeModel.
        this.model = (OSProtectionTreeModel) tree.getModel();
        initialize();
    }
    
    // Leaves setting up listeners and menu items to the caller.
    protected AddRulePermissionMenu(JTree tree, boolean dummy)
    {
        this.tree = tree;
        this.model = (OSProtectionTreeModel) tree.getModel();
    }

    /**
     * Each call adds another listener per item, so calling this twice would make one click add two
     * nodes; it must run once per menu.
     */
    protected void setupMenuItemListener()
    {
        jMIRule.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addRule();
            }
        });

        jMIFile.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addFileAccess();
            }
        });

        jMIRegistry.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addRegistry();
            }
        });

        jMILaunch.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Launch and terminate share addProcess; the flag selects both the default name
                // and the code passed to addNode.
                addProcess(true);
            }
        });

        jMITerminate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addProcess(false);
            }
        });

        jMIModule.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addModule();
            }
        });
    }

    /**
     * The menu's contents are fixed at construction from the selection at that moment, not
     * refreshed later.
     */
    protected void setupMenuItems()
    {
        // With nothing selected or an empty root, only the rule item is offered, because every
        // permission action needs a selected node from which getRuleNode finds a rule; the child
        // count is checked only when a path is selected.
        if (this.tree.getSelectionPath() == null || ((DefaultMutableTreeNode) this.model.getRoot()).getChildCount() == 0)
        {
            add(jMIRule);
        }
        else
        {
            // Permission items are added in this order, which is the order they appear in the
            // submenu.
            jMCondition.add(jMIRegistry);
            jMCondition.add(jMIFile);
            jMCondition.add(jMILaunch);
            jMCondition.add(jMITerminate);
            jMCondition.add(jMIModule);
            add(jMIRule);
            add(jMCondition);
        }
    }

    protected void nodeAdded(TreePath path)
    {
        // Selecting the new node means a popup built afterwards resolves getRuleNode to it or to
        // its rule.
        this.tree.setSelectionPath(path);
        this.tree.scrollPathToVisible(path);
        // Expands the new node and everything under it before telling the model the node changed.
        UIUtilities.expandNodeAndChildrenInTree(this.tree, (DefaultMutableTreeNode)path.getLastPathComponent());
        this.model.nodeChanged((DefaultMutableTreeNode)path.getLastPathComponent());
    }

    //return Rule tree node
    protected DefaultMutableTreeNode getRuleNode()
    {
        // Expects a selected node whose user object is an OSProtectionTreeUserObject, which
        // setupMenuItems ensures by showing permission items only when a path is selected.
        DefaultMutableTreeNode ruleNode = (DefaultMutableTreeNode)this.tree.getLastSelectedPathComponent();
        if(!((OSProtectionTreeUserObject)ruleNode.getUserObject()).isOpAppRule())
        { // A permission node is selected; use its parent rule node.
            // Only one level is walked, so this relies on permission nodes sitting directly under
            // their rule node.
            ruleNode = (DefaultMutableTreeNode)ruleNode.getParent();
        }
        return ruleNode;
    }

    /**
     * Unwraps the rule node's user object to its OpAppRule and collects the names of every
     * permission in its list, which the add methods pass to adjustName; a non-rule node here fails
     * the cast.
     */
    protected List<String> getAllPermissionName(DefaultMutableTreeNode ruleNode)
    {
        OSProtectionTreeUserObject userObject = (OSProtectionTreeUserObject)ruleNode.getUserObject();
        return OpPermissionListObject.getAllPermissionNames(((OpAppRule)userObject.
                getUserObject()).getOpPermissionList());
    }

    private void initialize()
    {
        setupMenuItemListener();
        setupMenuItems();
    }

    private void addRule()
    {
        // A new rule gets a fresh GUID id, a name adjusted against all rule names in the model's
        // protection block, and an empty process and permission list so later permission additions
        // have a list to join.
        OpAppRule rule = new OpAppRule();
        rule.setId(new GUIDGenerator().getGUIDString());
        rule.setName(PolicyHandler.adjustName(DEFAULT_RULE_NAME,
            new OpAppProtectionBlockObject(this.model.getOpAppProtectionBlock()).getAllRuleNames(), 
            255));
        rule.setOpProcess(new OpProcess());
        rule.setOpPermissionList(new OpPermissionList());
        // No parent node is passed, unlike the permission additions, which pass the rule node.
        nodeAdded(this.model.addNode(94, rule, null));
    }

    private void addRegistry()
    {
        // Every permission method follows the same steps: resolve the rule, name the object
        // against that rule's existing permission names only, attach an empty target, then insert
        // it under the rule and reveal it.
        DefaultMutableTreeNode ruleNode = getRuleNode();
        OpRegistryAccess reg = new OpRegistryAccess();
        reg.setName(PolicyHandler.adjustName(DEFAULT_REGISTRY_ACCESS_NAME,
            getAllPermissionName(ruleNode),
            255));
        // The empty target object gives the new permission a target that can be filled in after
        // insertion.
        reg.setOpTargetRegistry(new OpTargetRegistry());
        nodeAdded(this.model.addNode(95,
                                     reg, ruleNode));
    }

    private void addFileAccess()
    {
        DefaultMutableTreeNode ruleNode = getRuleNode();
        OpFileAccess file = new OpFileAccess();
        file.setName(PolicyHandler.adjustName(DEFAULT_FILE_ACCESS_NAME,
                                              getAllPermissionName(ruleNode),
                                              255));
        file.setOpTargetFile(new OpTargetFile());
        nodeAdded(this.model.addNode(96,
                                     file, ruleNode));
    }

    private void addProcess(boolean isLaunchProcess)
    {
        DefaultMutableTreeNode ruleNode = getRuleNode();
        OpProcessAccess process = new OpProcessAccess();
        // The same base-name list is used for both process kinds, so a launch and a terminate
        // permission are named against one shared set of names in the rule.
        String name = isLaunchProcess ? DEFAULT_LAUNCH_PROCESS_ACCESS_NAME : DEFAULT_TERMINATE_PROCESS_ACCESS_NAME;

        process.setName(PolicyHandler.adjustName(name,
                                                 getAllPermissionName(ruleNode),
                                                 255));
        process.setOpTargetProcess(new OpTargetProcess());
        // Launch and terminate permissions are the same OpProcessAccess type and differ here only
        // in the code given to addNode.
        nodeAdded(this.model.addNode(isLaunchProcess
                                         ? 97
                                         : 98,
                                     process, ruleNode));
    }

    private void addModule()
    {
        DefaultMutableTreeNode ruleNode = getRuleNode();
        OpModuleAccess module = new OpModuleAccess();
        module.setName(PolicyHandler.adjustName(DEFAULT_MODULE_ACCESS_NAME,
                                                getAllPermissionName(ruleNode),
                                                255));
        module.setOpTargetModule(new OpTargetModule());
        // Module permissions, shown as the load-DLL item, follow the same pattern with their own
        // target type and node code.
        nodeAdded(this.model.addNode(99, module, ruleNode));
    }
}
