/*
 * Modal editor for one custom requirement script, shown as a tree in which every node's user
 * object is a script logic object (IF, THEN, ELSE, ENDIF, CALL, RETURN, comment or condition).
 * Selecting a node puts that object's own configuration panel on the right. Before the selection
 * may move, the previously selected node is validated, and an invalid node pulls the selection
 * back. The Add button and the right-click menus add, delete, cut, copy and paste nodes at the
 * insertion point that getCurrentAppendingNode derives from the selection. Each change goes to the
 * logic objects first and to the tree model second. setObject must be called after construction to
 * load the requirement, and commit writes the name and run mode back to it.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.configobject.schema.HiConditionBlock;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.logicobject.HiCommentObject;
import com.ralrora.scm.console.logicobject.HiConditionBlockObject;
import com.ralrora.scm.console.logicobject.HiENDIFObject;
import com.ralrora.scm.console.logicobject.HiElseObject;
import com.ralrora.scm.console.logicobject.HiIFObject;
import com.ralrora.scm.console.logicobject.HiRequirementObject;
import com.ralrora.scm.console.logicobject.HiReturnObject;
import com.ralrora.scm.console.logicobject.HiScriptBlockObject;
import com.ralrora.scm.console.logicobject.HiThenObject;
import com.ralrora.scm.console.logicobject.HiTreeNodeInt;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.ConfigPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.FunctionType;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiAddConditionNodeInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiAddStatementNodeInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiConditionNodeInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiCopitableInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiNotNodeInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiStatementNodeInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RefreshableCompInt;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.BooleanWrapper;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Implements RefreshableCompInt so that each node's configuration panel can call refresh() after
 * an edit and have its tree label redrawn.
 */
public class CustomRequirementDlg extends DialogBase implements RefreshableCompInt{
    // -- GUI constants
    private static final long serialVersionUID = 7165834664947828854L;
    /**
     * The four keys of the map returned by getCurrentAppendingNode: the parent node for an
     * insertion, the index passed to the insert calls, and whether that parent accepts statements
     * or conditions.
     */
    private static final String PARENT_NODE="ParentNode";
    private static final String INDEX="Index";
    private static final String ADD_COMMAND="AddCommand";
    private static final String ADD_CONDITION="AddCondition";
    // --

	// -- Condition and function type maps
    private static final Map<String, Integer> ConditionTypeMap = 
        new HashMap<String, Integer>();
    /**
     * Both maps are filled once in the static block. Condition names get codes 0 to 27 and
     * function names get codes 28 to 36, so a name listed in both (such as Popup or FileDownload)
     * has two different codes depending on its role.
     */
    private static final Map<String, Integer> FunctionTypeMap = 
        new HashMap<String, Integer>();
    
    /**
     * The codes follow the same numbering as the switch in getHelpString, where each code picks
     * the help token for a CALL node.
     */
    static
    {
        // Initializing Condition Type
        ConditionTypeMap.put(
                "CheckOS", 
                new Integer(0));
        ConditionTypeMap.put(
                "CheckProcess",
                new Integer(1));
        ConditionTypeMap.put(
                "CheckService",
                new Integer(2));
        ConditionTypeMap.put(
                "Popup",
                new Integer(3));
        ConditionTypeMap.put(
                "CheckOSLanguage",
                new Integer(4));
        ConditionTypeMap.put(
                "CheckServicePack", 
                new Integer(5));
        ConditionTypeMap.put(
                "FileExist", 
                new Integer(6));
        ConditionTypeMap.put(
                "FileChecksumEqualTo",
                new Integer(7));
        ConditionTypeMap.put(
                "FileSizeCompare",
                new Integer(8));
        ConditionTypeMap.put(
                "FileDateCompare",
                new Integer(9));
        ConditionTypeMap.put(
                "FileAge", 
                new Integer(10));
        ConditionTypeMap.put(
                "FileVersion",
                new Integer(11));
        ConditionTypeMap.put(
                "FileDownload",
                new Integer(12));
        ConditionTypeMap.put(
                "RegistryKeyExist",
                new Integer(13));
        ConditionTypeMap.put(
                "RegistryValueExist",
                new Integer(14));
        ConditionTypeMap.put(
                "RegistryValue",
                new Integer(15));
        ConditionTypeMap.put(
                "RegistrySetValue",
                new Integer(16));
        ConditionTypeMap.put(
                "RegistryIncrementValue",
                new Integer(17));
        ConditionTypeMap.put(
                "CheckAvInstallation", 
                new Integer(18));
        ConditionTypeMap.put(
                "CheckAvRunning", 
                new Integer(19));
        ConditionTypeMap.put(
                "CheckAvUpToDate",
                new Integer(20));
        ConditionTypeMap.put(
                "CheckPatch",
                new Integer(21));
        ConditionTypeMap.put(
                "SavedTimePeriodCompare",
                new Integer(22));
        ConditionTypeMap.put(
                "CheckAswInstallation",
                new Integer(23));
        ConditionTypeMap.put(
                "CheckAswRunning",
                new Integer(24));
        ConditionTypeMap.put(
                "CheckAswUpToDate",
                new Integer(25));
        ConditionTypeMap.put(
                "CheckFwInstallation",
                new Integer(26));
        ConditionTypeMap.put(
                "CheckFwRunning",
                new Integer(27));
        
        // Init Function Type map
        FunctionTypeMap.put("Log", 
                new Integer(28));
        FunctionTypeMap.put("Sleep", 
                new Integer(29));
        FunctionTypeMap.put("Popup", 
                new Integer(30));
        FunctionTypeMap.put("Run", 
                new Integer(31));
        FunctionTypeMap.put("RunScript", 
                new Integer(32));
        FunctionTypeMap.put("FileDownload", 
                new Integer(33));
        FunctionTypeMap.put("RegistrySetValue", 
                new Integer(34));
        FunctionTypeMap.put("RegistryIncrementValue", 
                new Integer(35));
        FunctionTypeMap.put("SaveTime", 
                new Integer(36));
    }
    // --

    // -- Transient data members
    private transient HiRequirementObject reqObj;
    /**
     * hiObj is used here only by commit, which asks it whether the typed requirement name is
     * accepted; reqObj is the requirement being edited and is read by nearly every add and commit
     * step.
     */
    private transient HostIntegrityObject hiObj;
    // -- 

    // -- GUI elements
    private JTree jTCondition = new JTree();
    /**
     * The model is created in initConditionTree. Every insertion and removal goes through it so
     * that the tree receives the matching events.
     */
    private DefaultTreeModel conditionModel;
    /**
     * Hidden root whose children are the top-level statements. Its user object is null, so
     * getCurrentAppendingNode treats it as accepting statements but not conditions, and
     * addStatement sends top-level blocks to reqObj.
     */
    private DefaultMutableTreeNode root;
    private JButton jBAdd = new JButton(UIText.get(0));
    /**
     * Right-hand pane. treeValueChanged replaces its single child with the panel of the selected
     * node, and showNothingRightPane empties it.
     */
    private JPanel nodePanel;
    private JTextField jTFName = new JTextField();
    /**
     * Lazily built AND/OR chooser that pasteNode shows when the target parent has no operator set
     * yet.
     */
    private JPanel andOrPanel;
    private JRadioButton andRdBtn;
    private JRadioButton orRdBtn;

    /**
     * Toggled by the user to switch modeValue between TEST and NORMAL. updatePanel sets it from
     * the loaded requirement.
     */
    private JCheckBox jCbxPass = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.checkbox.AllowHICheckPass"));

    // ------ Actions
    private Action addIf, addComment, addReturn, addCall, addAnd,
    				addOr, addElse, notCondition, delete, copy, paste, cut;
    // ------ PopupMenus
    private JPopupMenu
        addCommandPMenu,
        addConditionPMenu,
        addCommandWithElsePMenu,
        commandPMenu,
        conditionPMenu,
        commandWithElsePMenu,
        deletePMenu;
    /**
     * Path of the last selection that passed validation. isOKtoMove validates its node before any
     * move, and commit reads a CALL's physical file object from it.
     */
    private TreePath previousPath;
    /**
     * Kept in a field so that isOKtoMove can remove and re-add the very same listener instance.
     */
    private transient TreeSelectionListener treeListener;
    // --
    
    // -- int to indicate which function type will create
    // used when showing new panels
    private int fun_exe_type_index = -1;

    // -- Deletion verification flag
    private boolean dontCheck;
    /**
     * dontCheck makes isOKtoMove accept anything while deleteNode rebuilds the tree or the dialog
     * is being cancelled. cutNode is the tree node of a pending cut, removed only once a paste
     * succeeds.
     */
    private DefaultMutableTreeNode cutNode;
    // --
    
    //
    private  String modeValue = "NORMAL";
    //if readonly , disable ui module
    private boolean isReadonly;

    // -- GUI constructors
    public CustomRequirementDlg(boolean isReadonly) {
        // Modal dialog over the main frame. The second constructor leaves isReadonly false.
        super(Manager.getFrame(),
        	    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.title.CustomReq"),
        	    true);
        // Must be set before initialize(), because getInnerPanel and the menu builders read the
        // flag.
        this.isReadonly = isReadonly;
        initialize();
    }

    /**
     * Editable variant with a caller-supplied owner frame.
     */
    public CustomRequirementDlg(JFrame frame) {
        super(frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CustomRequirementDlg.title.CustomReq"), true);
        initialize();
    }
    
	/**
	 * Reloads only the selected node's subtree, so an edited label is redrawn without collapsing
	 * the rest of the tree. The selection is then reapplied to the same path. With no selection
	 * the whole model is reloaded.
	 */
	public void refresh() {
        TreePath path = jTCondition.getSelectionPath();
        if (path != null) {
            TreeNode node = (TreeNode)path.getLastPathComponent();
            conditionModel.reload(node);
            jTCondition.setSelectionPath(path);
        } else {
            conditionModel.reload();
        }
	}

	// The script must end with a RETURN statement
	protected boolean isValidate() {
		// The root's last child is the final top-level statement, and the script is accepted only
		// if that statement is a RETURN.
		DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode)root.getLastChild();
		Object lastobj = lastNode.getUserObject();
		if (!(lastobj instanceof HiReturnObject))
		{
		    JOptionPane.showMessageDialog(
		            Manager.getFrame(), 
		            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.error.LastStatmentReturn"),
		            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.title.Error"),
		            JOptionPane.ERROR_MESSAGE
		    );
		    return false;
		}
		// Once the RETURN rule holds, the node shown on the right must also pass its own
		// validation.
		return isOKtoMove();
	}
	
	protected void commit() {
	    // An invalid node on the right stops the commit; isOKtoMove has already shown its message
	    // and restored the selection.
	    if (!isOKtoMove()) {
            return;
        }
	    
	    // Surrounding spaces are dropped, so a name of only blanks counts as empty.
	    String name = jTFName.getText().trim();
        try {
            if (name.length() == 0) {
                throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.error.ReqNameEmpty"),
                        jTFName);
            }
            // The requirement itself is passed along with the name. A false result is reported
            // with the name-in-use message.
            boolean valid = hiObj.checkRequirementName(name, reqObj);
            if (!valid) {
                throw new GUICheckException(
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.error.NameInUse"),
                        jTFName);
            }
            // The name is stored before the later checks, so reqObj already carries the new name
            // even when the empty-script check below keeps the dialog open.
            reqObj.setName(name);
            
            // check the last selected node is a invocation node
            // this is used to pass the physical file object to the requirement
            if (previousPath != null)
            {
                // Only the last validated node is looked at. If it is a CALL, its physical file
                // object is handed to the requirement.
                DefaultMutableTreeNode node = 
                    (DefaultMutableTreeNode)previousPath.getLastPathComponent();
                if (node.getUserObject() instanceof HiCALLObject)
                {
                    reqObj.setPhysicalFileObject(
                            ((HiCALLObject)node.getUserObject()).getPhysicalFileObject());
                }
            }
            
            // A script with no top-level statement is refused, and focus goes to the Add button so
            // the user can add one.
            int childCnt = root.getChildCount();
            if (childCnt == 0) {
                throw new GUICheckException(
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.error.MinStatements"),
                        jBAdd);
            }
            // The mode from the checkbox is written only when every check has passed, just before
            // the dialog closes.
            reqObj.setOptModeValue(modeValue);
            dispose();
        } catch (GUICheckException ge) {
            // One handler for all three checks. The exception carries the component to focus,
            // which is the name field or the Add button.
            JOptionPane.showMessageDialog(
                    Manager.getFrame(), 
                    ge.getMessage(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.title.Error"),
                    JOptionPane.ERROR_MESSAGE);
            JComponent errComponent = ge.getErrorComponent();
            if (errComponent != null) {
                errComponent.requestFocusInWindow();
            }
        }		
	}
	
	protected void cancel() {
	    // Setting the flag first lets the closing sequence run without a still-invalid node
	    // blocking it through isOKtoMove.
	    dontCheck = true;
	    super.cancel();
	}
	
	// Returns the help id for the selected tree node
    public String getContentSensitiveHelpToken() {
        // The token depends on the selected node; see getHelpString.
        return getHelpString();
    }

    // -- GUI methods
    //popup menu for more option
    private void showPopupMenu(MouseEvent e) {
        // Called on both press and release, because which of the two counts as the popup trigger
        // depends on the platform.
        if (e.isPopupTrigger()) {
            // If the current node does not validate, the selection is quietly restored and only a
            // Delete item is offered, so that a broken node can still be removed.
            if (!isOKtoMove(false)) {
                getDeletePMenu().show(jTCondition, e.getX(), e.getY());
                return;
            }

            // Paste starts disabled on every popup. Each branch below enables it only if the
            // clipboard object fits the target, and never in read-only mode.
            getPaste().setEnabled(false);
            // A right-click selects the row under the pointer, which runs treeValueChanged. A
            // click on empty space clears the selection, and the else branch then appends at the
            // end of the root.
            TreePath location = 
                jTCondition.getPathForLocation(e.getX(), e.getY());
            
            jTCondition.setSelectionPath(location);
            if (location != null) {
                DefaultMutableTreeNode node = 
                    (DefaultMutableTreeNode)location.getLastPathComponent();
                // Computed after the selection change, so the menu matches the row that was
                // clicked.
                Map<String, Serializable> retMap = getCurrentAppendingNode();
                boolean addCommand = ((Boolean)retMap.get(ADD_COMMAND)).booleanValue();
                boolean addCondition = ((Boolean)retMap.get(ADD_CONDITION)).booleanValue();
                // The target parent holds conditions, so the condition menu is shown. Paste is
                // allowed only for a copied object that reports itself as a condition.
                if (addCondition) {
                    JPopupMenu pMenu=getConditionPMenu();                    
                    jTCondition.add(pMenu);
                    if (PolicyHandler.hasCopiedObject(HiConditionNodeInt.class)) {
                    	HiConditionNodeInt condition = (HiConditionNodeInt)PolicyHandler.getCopiedObject();
                    	if (condition.isCondition()){
                    		
		                     	getPaste().setEnabled(!isReadonly);
                        
                    	}
                    }
                    pMenu.show(jTCondition, e.getX(), e.getY());
                    
                } else if (addCommand) {
                    JPopupMenu pMenu = null;
                    if (node != null) {
                        Object thisObj = node.getUserObject();
                        // Siblings run IF, THEN, optional ELSE, ENDIF. A THEN whose next sibling
                        // is not an ELSE gets the variant menu that can add an ELSE, and a copied
                        // ELSE may then be pasted.
                        if (thisObj instanceof HiThenObject) {
                            DefaultMutableTreeNode elseNode = node.getNextSibling();
                            Object elseObj = elseNode.getUserObject();
                            if (!(elseObj instanceof HiElseObject)) {
                                pMenu = getCommandWithElsePMenu();
                                if (PolicyHandler.hasCopiedObject(HiElseObject.class)) {
                                    getPaste().setEnabled(!isReadonly);
                                }
                            }
                        }
                    }
                    if (pMenu == null) {
                        pMenu = getCommandPMenu();
                    }
                    jTCondition.add(pMenu);
                    // If paste is still off, a copied statement is checked next. This is how an
                    // ELSE-capable THEN can also accept a pasted statement.
                    if (!getPaste().isEnabled() && 
                            PolicyHandler.hasCopiedObject(HiStatementNodeInt.class)) {
                        HiStatementNodeInt statement = 
                            (HiStatementNodeInt)PolicyHandler.getCopiedObject();
                        if (statement.isStatement()) {
                            getPaste().setEnabled(!isReadonly);
                        }
                    }
                    pMenu.show(jTCondition, e.getX(), e.getY());
                }
            } else {
                JPopupMenu pMenu = getCommandPMenu();
                jTCondition.add(pMenu);
                if (PolicyHandler.hasCopiedObject(HiStatementNodeInt.class)) {
                    HiStatementNodeInt statement = 
                        (HiStatementNodeInt)PolicyHandler.getCopiedObject();
                    if (statement.isStatement()) {
                        getPaste().setEnabled(!isReadonly);
                    }
                }
                pMenu.show(jTCondition, e.getX(), e.getY());
            }
        }
    }


    /**
     * Built once, and holds only the shared delete action.
     */
    private JPopupMenu getDeletePMenu(){
        if (deletePMenu == null) {
            deletePMenu = new JPopupMenu();
            JMenuItem menu = new JMenuItem(getDelete());
            deletePMenu.add(menu);
            jTCondition.add(deletePMenu);
        }
        return deletePMenu;
    }
    /**
     * Order matters here: validate the old node, redraw it, update action states, and only then
     * build the new panel. previousPath is advanced last, so a failed validation leaves it
     * unchanged.
     */
    private void treeValueChanged(TreeSelectionEvent e) {
        // When validation fails, isOKtoMove has already put the selection back on previousPath.
        if (!isOKtoMove()) {
            return;
        }
        
        // Tells the model the old node may have changed, so its label shows edits made in its
        // panel.
        if (previousPath != null) {
            conditionModel.nodeChanged((TreeNode)previousPath.getLastPathComponent());
        }
        setActionStatus();

        TreePath path = jTCondition.getSelectionPath();
        // An empty selection leaves the right pane as it was.
        if (path==null)
        {
            return;
        }
        
        DefaultMutableTreeNode node = 
            (DefaultMutableTreeNode)path.getLastPathComponent();
        HiTreeNodeInt treeNode = (HiTreeNodeInt)node.getUserObject();
        
        // The first top-level statement can never be deleted, and this overrides the state that
        // setActionStatus just set.
        if (node.getParent().equals(root) && node.equals(root.getFirstChild())) {
            delete.setEnabled(false);
        } else {
            delete.setEnabled(!this.isReadonly);
        }
        nodePanel.removeAll();
        if (treeNode != null) {
            // If it is a CALL Node, set the client type in order to get the executable files.
        	if (treeNode instanceof HiCALLObject )
        		((HiCALLObject)treeNode).setClientType(reqObj.getClientTypeString());
        	
            JPanel showPanel = treeNode.getShowPanel();
            nodePanel.add(showPanel, BorderLayout.CENTER);
            
            ((ConfigPanelInt)showPanel).setRefreshComponent(this);

            // A panel for a freshly added CALL opens at the function type picked from the menu,
            // which addStatement stored in fun_exe_type_index.
            if (showPanel instanceof FunctionPanel)
            {
                FunctionPanel p = (FunctionPanel)showPanel;
                p.selectFuncType(fun_exe_type_index);
            }
        }
        // Reset so that selecting an existing node later does not reuse an earlier menu choice.
        fun_exe_type_index = -1;
        nodePanel.updateUI();
        // In read-only mode the new panel is disabled after it has been built.
        if (isReadonly) {
            UIUtilities.setContainerStatus(nodePanel, false);
        }

        previousPath = path;
    }
    
    private boolean isOKtoMove() {
        return isOKtoMove(true);
    }
    
    /**
     * Validates the previously accepted node through isValid, which signals failure only by
     * throwing GUICheckException; its return value is ignored. Always true while dontCheck is set
     * or when no node was accepted yet.
     */
    private boolean isOKtoMove(boolean showMessage) {
        if (dontCheck) {
            return true;
        }
        
        if (previousPath != null) {
            DefaultMutableTreeNode node = 
                (DefaultMutableTreeNode)previousPath.getLastPathComponent();
            HiTreeNodeInt treeNode = (HiTreeNodeInt)node.getUserObject();
            try {
                if (treeNode != null) {
                    treeNode.isValid();
                }
                return true;
            } catch (GUICheckException e) {
                // restore the node to previous one
                jTCondition.removeTreeSelectionListener(getTreeSelectionListener()); 
                jTCondition.setSelectionPath(previousPath);
                jTCondition.addTreeSelectionListener(getTreeSelectionListener());
                if (showMessage) {
                    // The dialog appears only for a non-empty message; the error component is
                    // focused either way when messages are enabled.
                    if (!StringUtilities.isEmpty(e.getMessage())) {
                        JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage());
                    }
                    if (e.getErrorComponent() != null) {
                        e.getErrorComponent().requestFocusInWindow();
                    }
                }
                return false;
            }
        }
        return true;
    }
    /**
     * Handler of the Add button. It shows a menu at the button rather than inserting directly; the
     * chosen menu action then inserts at getCurrentAppendingNode's position.
     */
    private void addNode() {
        if (!isOKtoMove()) {
            return;
        }

        Map<String, Serializable> retMap = getCurrentAppendingNode();
        boolean addCommand = ((Boolean)retMap.get(ADD_COMMAND)).booleanValue();
        boolean addCondition = ((Boolean)retMap.get(ADD_CONDITION)).booleanValue();
        DefaultMutableTreeNode node = null;
        TreePath path = jTCondition.getSelectionPath();
        if (path != null) {
            node = (DefaultMutableTreeNode)path.getLastPathComponent();
        }

        // A condition parent gets only the AND/OR items.
        if (addCondition) {
            JPopupMenu pMenu = getAddConditionPMenu();
            jBAdd.add(pMenu);
            pMenu.show(jBAdd, jBAdd.getX(), jBAdd.getY());
        } else if (addCommand) {
            JPopupMenu pMenu = null;
            if (node != null) {
                Object thisObj = node.getUserObject();
                // A THEN directly followed by ENDIF has no ELSE yet, so the menu with an Else item
                // is used.
                if (thisObj instanceof HiThenObject) {
                    DefaultMutableTreeNode ifNode = node.getNextSibling();
                    if (ifNode != null) {
                        Object ifObj = ifNode.getUserObject();
                        if (ifObj instanceof HiENDIFObject) {
                            pMenu = getAddCommandWithElsePMenu();
                        }
                    }
                }
            }
            if (pMenu == null) {
                pMenu = getAddCommandPMenu();
            }

            jBAdd.add(pMenu);
            pMenu.show(jBAdd, jBAdd.getX(), jBAdd.getY());
        }
    }
  
    /**
     * Flat add menu used by the Add button. Built once, so its function list reflects the client
     * type current at first use; setObject should have run by then.
     */
    private JPopupMenu getAddCommandPMenu() {
        if (addCommandPMenu == null) {
            addCommandPMenu = new JPopupMenu();
            JMenuItem ifItem = new JMenuItem(getAddIf());
            // Add execution functions submenu
            JMenu callMenu = 
                new JMenu(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.menu.Function"));
            
            // add MAC execution functions
			if ("Mac".equals(this.getClientTypeStr()))
			{
				// Item i is bound to index i of the Mac function list, and getAddCall resolves the
				// same index against the same list.
				for (int i = 0; i < FunctionType.getMacExeFuncType().length; ++i)
				{
					JMenuItem functionItem = new JMenuItem(getAddCall(i));
					callMenu.add(functionItem);
				}
			}
			else
			{   //  add Windows execution functions
				// Every client type other than Mac gets the Windows function list.
				for (int i = 0; i < FunctionType.getExeFuncType().length; ++i)
				{
					JMenuItem functionItem = new JMenuItem(getAddCall(i));
					callMenu.add(functionItem);
				}
			}
            //-- END 
            
            JMenuItem returnItem = new JMenuItem(getAddReturn());
            JMenuItem commentItem = new JMenuItem(getAddComment());

            addCommandPMenu.add(ifItem);
            addCommandPMenu.add(callMenu);
            addCommandPMenu.add(returnItem);
            addCommandPMenu.add(commentItem);
        }
        return addCommandPMenu;
    }

    /**
     * Right-click menu for a condition node: toggle NOT, add AND/OR below, delete, and the
     * clipboard items. Built once.
     */
    private JPopupMenu getConditionPMenu() {
        if (conditionPMenu == null) {
            conditionPMenu = new JPopupMenu();
            
            JMenu addMenu = 
                new JMenu(
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.menu.AddBelow"));
            JMenuItem addAndItem = new JMenuItem(getAddAnd());
            JMenuItem addOrItem = new JMenuItem(getAddOr());
            addMenu.add(addAndItem);
            addMenu.add(addOrItem);
            
            JMenuItem notItem = new JMenuItem(getNotCondition());
            JMenuItem deleteItem = new JMenuItem(getDelete());
            JMenuItem copyItem = new JMenuItem(getCopy());
            JMenuItem pasteItem = new JMenuItem(getPaste());
            JMenuItem cutItem = new JMenuItem(getCut());
            
            conditionPMenu.add(notItem);
            conditionPMenu.add(addMenu);
            conditionPMenu.add(deleteItem);
            conditionPMenu.addSeparator();
            conditionPMenu.add(cutItem);
            conditionPMenu.add(copyItem);
            conditionPMenu.add(pasteItem);
            
            // Only these two items are switched off for read-only. Delete and cut follow their own
            // actions' states, and copy stays usable.
            notItem.setEnabled(!this.isReadonly);
            addMenu.setEnabled(!this.isReadonly);
        }
        return conditionPMenu;
    }

    /**
     * Created once and shared by every menu that offers it.
     */
    private Action getNotCondition() {
        if (notCondition == null) {
            notCondition = new AbstractAction(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.action.ToggleNOT")) {
                private static final long serialVersionUID = 7402133609716485941L;
                public void actionPerformed(ActionEvent e) {
                    notAction();
                }
            };
        }
        return notCondition;
    }
    
    /**
     * Only nodes whose object supports NOT are toggled; any other selection is ignored. The node
     * is reloaded so its label shows the new state.
     */
    private void notAction() {
        TreePath path = jTCondition.getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode node = 
            (DefaultMutableTreeNode)path.getLastPathComponent();
        Object nodeObj = node.getUserObject();
        if (nodeObj instanceof HiNotNodeInt) {
            HiNotNodeInt conditionNode = (HiNotNodeInt)nodeObj;
            conditionNode.setNotCondition();
            conditionModel.reload(node);
        }
    }
    
    /**
     * Statement menu for a THEN without an ELSE. It matches getCommandPMenu except that the Add
     * below submenu also has an Else item.
     */
    private JPopupMenu getCommandWithElsePMenu() {
        if (commandWithElsePMenu == null) {
            commandWithElsePMenu = new JPopupMenu();
            
            JMenu addMenu = 
                new JMenu(
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.menu.AddBelow"));
            
            JMenuItem ifItem = new JMenuItem(getAddIf());
            JMenuItem elseItem = new JMenuItem(getAddElse());

            // Add execution functions submenu
            JMenu callMenu = 
                new JMenu(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.menu.Function"));
			
            // add MAC execution functions 
			if ("Mac".equals(this.getClientTypeStr()))
			{
				for (int i = 0; i < FunctionType.getMacExeFuncType().length; ++i)
				{
					JMenuItem functionItem = new JMenuItem(getAddCall(i));
					callMenu.add(functionItem);
				}
			}
			else
			{
				//  add Windows execution functions
	            for (int i = 0; i < FunctionType.getExeFuncType().length; ++i)
	            {
	                JMenuItem functionItem = new JMenuItem(getAddCall(i));
	                callMenu.add(functionItem);
	            }
			}
            //-- END 

            JMenuItem returnItem = new JMenuItem(getAddReturn());
            JMenuItem commentItem = new JMenuItem(getAddComment());
            
            addMenu.add(ifItem);
            addMenu.add(elseItem);
            addMenu.add(callMenu);
            addMenu.add(returnItem);
            addMenu.add(commentItem);

            JMenuItem deleteItem = new JMenuItem(getDelete());
            JMenuItem copyItem = new JMenuItem(getCopy());
            JMenuItem pasteItem = new JMenuItem(getPaste());
            JMenuItem cutItem = new JMenuItem(getCut());
            
            commandWithElsePMenu.add(addMenu);
            commandWithElsePMenu.add(deleteItem);
            commandWithElsePMenu.addSeparator();
            commandWithElsePMenu.add(cutItem);
            commandWithElsePMenu.add(copyItem);
            commandWithElsePMenu.add(pasteItem);
            
            addMenu.setEnabled(!this.isReadonly);
        }
        return commandWithElsePMenu;
    }

    /**
     * Default right-click menu for statements: an Add below submenu, delete, and the clipboard
     * items. Built once.
     */
    private JPopupMenu getCommandPMenu() {
        if (commandPMenu == null) {
            commandPMenu = new JPopupMenu();
            
            JMenu addMenu = 
                new JMenu(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.menu.AddBelow"));
            
            JMenuItem ifItem = new JMenuItem(getAddIf());
            
            // Add execution functions submenu
            JMenu callMenu = 
                new JMenu(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.menu.Function"));

			// add MAC execution functions 
			if ("Mac".equals(this.getClientTypeStr()))
			{
				for (int i = 0; i < FunctionType.getMacExeFuncType().length; ++i)
				{
					JMenuItem functionItem = new JMenuItem(getAddCall(i));
					callMenu.add(functionItem);
				}
			}
			else
			{
				//  add Windows execution functions
	            for (int i = 0; i < FunctionType.getExeFuncType().length; ++i)
	            {
	                JMenuItem functionItem = new JMenuItem(getAddCall(i));
	                callMenu.add(functionItem);
	            }
			}
            //-- END 

            JMenuItem returnItem = new JMenuItem(getAddReturn());
            JMenuItem commentItem = new JMenuItem(getAddComment());
            
            addMenu.add(ifItem);
            addMenu.add(callMenu);
            addMenu.add(returnItem);
            addMenu.add(commentItem);

            JMenuItem deleteItem = new JMenuItem(getDelete());
            JMenuItem copyItem = new JMenuItem(getCopy());
            JMenuItem pasteItem = new JMenuItem(getPaste());
            JMenuItem cutItem = new JMenuItem(getCut());
            
            commandPMenu.add(addMenu);
            commandPMenu.add(deleteItem);
            commandPMenu.addSeparator();
            commandPMenu.add(cutItem);
            commandPMenu.add(copyItem);
            commandPMenu.add(pasteItem);
            
            addMenu.setEnabled(!this.isReadonly);
        }
        return commandPMenu;
    }

    /**
     * One action shared by all popups, so the enabled state set in showPopupMenu applies to
     * whichever menu is showing.
     */
    private Action getPaste() {
        if (paste == null) {
            paste = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.action.Paste")) {
                private static final long serialVersionUID = -3771127636243439394L;
                public void actionPerformed(ActionEvent e) {
                    pasteNode();
                }
            };
        }
        return paste;
    }
    
    /**
     * Inserts the object held in PolicyHandler's shared clipboard at the current insertion point.
     * A copied statement goes in only where statements are allowed, and a copied condition only
     * where conditions are allowed. A pending cut is then completed.
     */
    private void pasteNode() {
        CopitableObject copied = PolicyHandler.getCopiedObject();
        if (copied == null) {
            return;
        }

        try {
            // The insertion point is read from the selection at the moment of pasting.
            Map<String, Serializable> retMap = getCurrentAppendingNode();
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)retMap.get(PARENT_NODE);
            int index = ((Integer)retMap.get(INDEX)).intValue();
            boolean addCondition = ((Boolean)retMap.get(ADD_CONDITION)).booleanValue();
            boolean addStatement = ((Boolean)retMap.get(ADD_COMMAND)).booleanValue();
            if (copied instanceof HiCopitableInt) {
                HiCopitableInt hiCopied = (HiCopitableInt)copied;
                if (hiCopied.isStatement() && addStatement) {
                    CopitableObject newNode = copied.getPastedObject();
                    HiStatementNodeInt newStatement;
                    // A copied condition block that reports itself as a statement is inserted
                    // through its CALL object.
                    if (newNode instanceof HiConditionBlockObject) {
                        newStatement = 
                            ((HiConditionBlockObject)newNode).getHiCallObject();
                    } else {
                        newStatement = (HiStatementNodeInt)newNode;
                    }
                    // addStatement computes the same insertion point again. Passing -1 means no
                    // function type is preselected.
                    addStatement(newStatement, -1);                        
                } else if (hiCopied.isCondition() && addCondition) {
                    HiConditionNodeInt newNode = 
                        (HiConditionNodeInt)copied.getPastedObject();
                    Object nodeObj = parentNode.getUserObject();
                    HiAddConditionNodeInt treeNode = (HiAddConditionNodeInt)nodeObj;
                    BooleanWrapper conditionType = 
                        treeNode.getAddConditionType();
                    // If the target has no AND/OR operator yet, the user chooses one. AND is
                    // preselected, and cancelling aborts the whole paste, so a pending cut source
                    // is kept.
                    if (conditionType == null || conditionType.isNull()) {
                        int ret = JOptionPane.showConfirmDialog(
                                this, 
                                getAndOrPanel(), 
                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.title.ConfirmOperator"), 
                                JOptionPane.OK_CANCEL_OPTION);
                        if (ret != JOptionPane.OK_OPTION) {
                            return;
                        }
                        if (andRdBtn.isSelected()) {
                            conditionType = BooleanWrapper.TRUE_VALUE;
                        } else {
                            conditionType = BooleanWrapper.FALSE_VALUE;
                        }
                    }
                    HiConditionBlock newBlock = null;
                    newBlock = newNode.wrapWithBlock();                  
                    // The target inserts the wrapped condition into its logic model. The returned
                    // map says whether all children must be replaced (IsReplace), gives the new
                    // tree node or nodes (NODE) and the node to select (FocusNode).
                    Map<String, Object> ret = treeNode.addCondition(newBlock, index, 
                                 conditionType.booleanValue());
                    Boolean reload = (Boolean)ret.get("IsReplace");
                    
                    DefaultMutableTreeNode focusNode = (DefaultMutableTreeNode)ret.get("FocusNode");
                    // In replace mode NODE is an array holding the parent's complete new child
                    // list. It is loaded after clearing the old children and opened up to five
                    // levels deep.
                    if (reload)
                    {
                        // replace all children of the parent node
                        DefaultMutableTreeNode[] allNodes = (DefaultMutableTreeNode[])ret.get("NODE");
                        // we need clean up all child firstly
                        parentNode.removeAllChildren();
                        // insert the node
                        for (int i=0; i<allNodes.length; i++) {
                            parentNode.add(allNodes[i]);
                        }
                        conditionModel.reload(parentNode);
                        // we need show newly inserted node by expanding the tree
                        UIUtilities.expandTreeByDepth(jTCondition, parentNode, 5);
                    }
                    else
                    {//insert the node directly
                        DefaultMutableTreeNode insertedNode = (DefaultMutableTreeNode)ret.get("NODE");
                        // For conditions, the index is the selected node's own position (see
                        // getCurrentAppendingNode), so index + 1 inserts right after it. Example:
                        // second condition selected (index 1) gives position 2; an IF selected
                        // (index -1) gives position 0.
                        conditionModel.insertNodeInto(insertedNode, parentNode, index + 1);
                        //need refresh on depth 2 sub node if the insertedNode is the first child
                        if(parentNode.getIndex(insertedNode)==0){
                        	DefaultMutableTreeNode nextNode = insertedNode.getNextSibling();
                        	if(nextNode!=null){
	                    		conditionModel.reload(nextNode);
	                    		
	                    	}
                        	
                    	}
                    }
                    // Selecting the focus node opens its panel through treeValueChanged.
                    TreePath newPath = new TreePath(focusNode.getPath());
                    jTCondition.setSelectionPath(newPath);
                } else if (copied instanceof HiElseObject) {
                    HiElseObject copiedObj = 
                        (HiElseObject)copied.getPastedObject();
                    addElseStatement(copiedObj);
                }
            }
            // Completes a cut: the source is removed without reselecting, so the pasted node keeps
            // the focus. Removal happens only if the source is still in this dialog's tree. The
            // pending cut is cleared in every case.
            if (cutNode != null) {
                if (cutNode.getRoot() == root) {
                    deleteNode(cutNode, false);
                }
                cutNode = null;
            }
        } catch (ConsoleException e) {
        	// Any ConsoleException raised while pasting is logged and shown, and the application
        	// then returns to its login panel.
        	LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), 
                                          e.getMessage(), 
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.title.Error"),
                                          JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Copy is never disabled by read-only mode here, only by setActionStatus when the selection is
     * not copiable.
     */
    private Action getCopy() {
        if (copy == null) {
            copy = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.action.Copy")) {
                private static final long serialVersionUID = 2403358701860623526L;
                public void actionPerformed(ActionEvent e) {
                    copyNode();
                }
            };
        }
        return copy;
    }

    /**
     * Disabled from the start in read-only mode.
     */
    private Action getCut() {
        if (cut == null) {
            cut = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.action.Cut")) {
                private static final long serialVersionUID = -720112167490888211L;
                public void actionPerformed(ActionEvent e) {
                    cutNode();
                }
            };
            cut.setEnabled(!this.isReadonly);
        }
        return cut;
    }

    /**
     * Cut puts the node on the clipboard and marks it. The node stays in the tree until a later
     * paste removes it.
     */
    private void cutNode() {
        try {
            TreePath path = jTCondition.getSelectionPath();
            if (path != null) {
                DefaultMutableTreeNode node = 
                    (DefaultMutableTreeNode)path.getLastPathComponent();
                Object nodeObj = node.getUserObject();
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
                Object parentObj = parentNode.getUserObject();
                // Runs the strict deletion rules first, so a node whose removal would break the IF
                // structure is never placed on the clipboard.
                deletionTest(node, nodeObj, parentNode, parentObj);
                if (nodeObj instanceof CopitableObject) {
                    PolicyHandler.copyObject((CopitableObject)nodeObj);
                    cutNode = node;
                }
            }
        } catch (GUICheckException e) {
            JOptionPane.showMessageDialog(Manager.getFrame(), 
                                          e.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CustomRequirementDlg.title.Error"),
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * A copy cancels any pending cut, so a later paste will not remove the earlier cut source.
     */
    private void copyNode() {
        TreePath path = jTCondition.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node = 
                (DefaultMutableTreeNode)path.getLastPathComponent();
            Object nodeObj = node.getUserObject();
            if (nodeObj instanceof CopitableObject) {
                PolicyHandler.copyObject((CopitableObject)nodeObj);
                cutNode = null;
            }
        }        
    }

    /**
     * Shared by the Delete button and every popup. treeValueChanged and setActionStatus switch it
     * per selection.
     */
    private Action getDelete() {
        if (delete == null) {
            delete = new AbstractAction(UIText.get(769)) {
                private static final long serialVersionUID = -667793505120108149L;
                public void actionPerformed(ActionEvent e) {
                    deleteNode();
                }
            };
            delete.setEnabled(!this.isReadonly);
        }
        return delete;
    }

    // Delete Node
    private void deleteNode(DefaultMutableTreeNode node) {
        // The plain delete reselects a neighbouring node afterwards.
        deleteNode(node, true);
    }
    
    /**
     * Removes a node or the structure it belongs to. dontCheck is set for the duration so that the
     * selection changes made by the removals skip validation, and it is cleared again on both
     * exits.
     */
    private void deleteNode(DefaultMutableTreeNode node, boolean reselect) {
        dontCheck = true;
        Object nodeObj = node.getUserObject();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
        Object parentObj = parentNode.getUserObject();
        
        // The deletion may be redirected to the enclosing IF, or refused with null when the user
        // says no or the rule forbids it.
        node = getDeletionNode(node, nodeObj, parentNode, parentObj);
        
        if (node == null) {
            dontCheck = false;
            return;
        }
        
        nodeObj = node.getUserObject();
        HiTreeNodeInt treeNode = (HiTreeNodeInt)nodeObj;
        // The logic object is removed first. A true result means the parent's tree nodes must be
        // rebuilt from its logic object.
        boolean refreshParent = treeNode.delete();
        // The next selection is computed before anything is removed, while the preorder neighbours
        // still exist.
        DefaultMutableTreeNode newSelectNode = getNewSelectedNode(node, node);
        // An IF owns the sibling nodes that follow it. Example: with siblings IF, THEN, ELSE,
        // ENDIF, RETURN, deleting the IF removes the first four and selects RETURN, the node after
        // ENDIF's last leaf.
        if (nodeObj instanceof HiIFObject) {
            DefaultMutableTreeNode thenNode = node.getNextSibling();
            DefaultMutableTreeNode endifNode = thenNode.getNextSibling();
            DefaultMutableTreeNode elseNode = null;
            if (endifNode.getUserObject() instanceof HiElseObject) {
                elseNode = endifNode;
                endifNode = elseNode.getNextSibling();
            }
            newSelectNode = getNewSelectedNode(node, endifNode);
            conditionModel.removeNodeFromParent(thenNode);
            conditionModel.removeNodeFromParent(endifNode);
            if (elseNode != null) {
                conditionModel.removeNodeFromParent(elseNode);
            }
            conditionModel.removeNodeFromParent(node);
        } else {
            conditionModel.removeNodeFromParent(node);
        }
        
        // The parent node is swapped, at its old index, for the first node its logic object now
        // produces, and that node is opened one level. The grandparent must exist for this.
        if (refreshParent) {
            HiTreeNodeInt parentTreeNode = (HiTreeNodeInt)parentObj;
            DefaultMutableTreeNode[] newNodes = parentTreeNode.getTreeNode();
            DefaultMutableTreeNode upperParentNode = 
                (DefaultMutableTreeNode)parentNode.getParent();
            int index = upperParentNode.getIndex(parentNode);
            conditionModel.removeNodeFromParent(parentNode);
            if (newNodes != null) {
                conditionModel.insertNodeInto(
                        newNodes[0], upperParentNode, index);
                UIUtilities.expandTreeByDepth(jTCondition, newNodes[0], 1);
                
                if (reselect) {
                    TreePath selectPath = new TreePath(newNodes[0].getPath());
                    jTCondition.setSelectionPath(selectPath);
                }
            }
        } else {
            // With no preorder neighbour, the parent's first child is tried next. An empty parent
            // leaves nothing to select, and the right pane is cleared instead.
            if (newSelectNode == null) {
                try {
                    newSelectNode = (DefaultMutableTreeNode)parentNode.getFirstChild();
                } catch (NoSuchElementException e) {
                    LoggerUtilities.logException(e);
                    newSelectNode = null;
                }
            }
            
            if (reselect) {
                if (newSelectNode != null) {
                    TreePath selectPath = new TreePath(newSelectNode.getPath());
                    jTCondition.setSelectionPath(selectPath);
                } else {
                    showNothingRightPane();
                }
            }
        }
        dontCheck = false;
    }
    

    /**
     * Applies the interactive deletion rules and returns the node to actually remove, or null.
     * Removing the last condition of an IF asks to remove the whole IF. Removing the last
     * statement of a THEN or ELSE is refused. Selecting a THEN or ENDIF asks to remove its IF.
     */
    private DefaultMutableTreeNode getDeletionNode(
            DefaultMutableTreeNode node, Object nodeObj,
            DefaultMutableTreeNode parentNode, Object parentObj) {
        // Resolve deletion
        String message = null;
        boolean isConfirming = false;
        if (parentObj instanceof HiIFObject) {
            int childCnt = parentNode.getChildCount();
            // Only the sole remaining condition triggers this; with two or more conditions the
            // selected one is removed alone.
            if (childCnt == 1) {
                message = 
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.ConfirmOneCond");
                node = parentNode;
                isConfirming = true;
            }
        } else if (parentObj instanceof HiThenObject) {
            int childCnt = parentNode.getChildCount();
            if (childCnt == 1) {
                message = 
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.error.OneStatementUnderTHEN");
                node = null;
            }
        } else if (parentObj instanceof HiElseObject) {
            int childCnt = parentNode.getChildCount();
            if (childCnt == 1) {
                message = 
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.error.OneStatementUnderELSE");
                node = null;
            }
        }
                
        // These checks run after the parent checks and replace their message, because the selected
        // THEN or ENDIF itself decides the outcome.
        if (nodeObj instanceof HiThenObject) {
            message = 
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.ConfirmDeleteTHEN");
            node = node.getPreviousSibling();
            isConfirming = true;
        } else if (nodeObj instanceof HiENDIFObject) {
            message = 
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.ConfirmDeleteENDIF");
            // Walks back from ENDIF to the IF. Without an ELSE two steps land on IF; with an ELSE
            // they land on THEN, and one more step is taken.
            node = node.getPreviousSibling().getPreviousSibling();
            Object obj = node.getUserObject();
            if (obj instanceof HiThenObject) {
                node = node.getPreviousSibling();
            }
            isConfirming = true;
        }
        
        // If it is a system message
        if (message != null) {
            // Confirmation cases return the redirected node on Yes and null on No. Error cases
            // always return null.
            if (isConfirming) {
                int ret = JOptionPane.showConfirmDialog(
                        Manager.getFrame(), 
                        message, 
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CustomRequirementDlg.title.Warning"), 
                        JOptionPane.YES_NO_OPTION);
                if (ret == JOptionPane.YES_OPTION) {
                    return node;
                } else {
                    return null;
                }
            } else {
                JOptionPane.showMessageDialog(
                        Manager.getFrame(), 
                        message,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "CustomRequirementDlg.title.Error"),
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }
        return node;
    }
    
    // Returns the node following endNode and its subtree, or the node before startNode if there is none
    private DefaultMutableTreeNode getNewSelectedNode(
            DefaultMutableTreeNode startNode, DefaultMutableTreeNode endNode){
        // The walk goes in preorder, so with several nested levels the selection moves to the
        // first node after the whole removed block.
        DefaultMutableTreeNode selNode = endNode.getLastLeaf().getNextNode();
        if (selNode==null)
        {
            selNode = startNode.getPreviousNode();
        }
        return selNode;
    }

    /**
     * Strict form of the deletion rules, used by cut. It throws instead of redirecting or asking,
     * because a cut must later remove exactly the node that was copied; even the last condition of
     * an IF is refused here.
     */
    private void deletionTest(DefaultMutableTreeNode node, 
                              Object nodeObj,
                              DefaultMutableTreeNode parentNode, 
                              Object parentObj) throws GUICheckException {
        // Resolve deletion
        if (parentObj instanceof HiIFObject) {
            int childCnt = parentNode.getChildCount();
            if (childCnt == 1) {
                throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.error.OneConditionUnderIF"));
            }
        } else if (parentObj instanceof HiThenObject) {
            int childCnt = parentNode.getChildCount();
            if (childCnt == 1) {
                throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.error.OneStatementUnderTHEN"));
            }
        } else if (parentObj instanceof HiElseObject) {
            int childCnt = parentNode.getChildCount();
            if (childCnt == 1) {
                throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.error.OneStatementUnderELSE"));
            }
        }
        
        if (nodeObj instanceof HiThenObject) {
            throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.error.DeleteTHEN"));
        } else if (nodeObj instanceof HiENDIFObject) {
            throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.error.DeleteENDIF"));
        }                
    }
    
    /**
     * previousPath is cleared so the next move does not validate a node that is no longer shown.
     */
    private void showNothingRightPane() {
        nodePanel.removeAll();
        previousPath = null;
        nodePanel.updateUI();
    }    

    /**
     * Deletes the selected node, if any.
     */
    private void deleteNode() {
        TreePath path = jTCondition.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node = 
                (DefaultMutableTreeNode)path.getLastPathComponent();
            deleteNode(node);            
        }
    }

    private Action getAddElse() {
        if (addElse == null) {
            addElse = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.action.Else")) {
                private static final long serialVersionUID = 9019080841341230388L;
                public void actionPerformed(ActionEvent e) {
                    addElseStatement();
                }
            };
        }
        return addElse;
    }

    /**
     * A new, empty ELSE goes through the same insertion as a pasted one.
     */
    private void addElseStatement() {
        HiElseObject newElseObj = new HiElseObject();
        addElseStatement(newElseObj);
    }

    /**
     * Acts only when a THEN is selected. The ELSE's nodes go right after the THEN and therefore
     * before the ENDIF, and the IF two places back learns of the ELSE through setElseNode. Unlike
     * addStatement, no script block is created.
     */
    private void addElseStatement(HiElseObject elseObj) {
        TreePath path = jTCondition.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node = 
                (DefaultMutableTreeNode)path.getLastPathComponent();
            Object treeObj = node.getUserObject();
            if (treeObj instanceof HiThenObject) {
                DefaultMutableTreeNode parentNode = 
                    (DefaultMutableTreeNode)node.getParent();
                int index = parentNode.getIndex(node);
                index++;

                DefaultMutableTreeNode ifNode = node.getPreviousSibling();
                HiIFObject ifObj = (HiIFObject)ifNode.getUserObject();
                ifObj.setElseNode(elseObj);
                
                DefaultMutableTreeNode[] newNodes = elseObj.getTreeNode();
                for (int i = 0; i < newNodes.length; ++i) {
                    conditionModel.insertNodeInto(newNodes[i], 
                                                  parentNode, 
                                                  index + i);                            
                }
                if (newNodes.length > 0) {
                    TreePath newPath = new TreePath(newNodes[0].getPath());
                    jTCondition.setSelectionPath(newPath);
                }
                UIUtilities.expandTreeByDepth(jTCondition, parentNode, 2);
            }
        }
    }
    
    /**
     * Add-button variant of getAddCommandPMenu with an extra Else item, used when the selected
     * THEN has no ELSE yet.
     */
    private JPopupMenu getAddCommandWithElsePMenu() {
        if (addCommandWithElsePMenu == null) {
            addCommandWithElsePMenu = new JPopupMenu();
            JMenuItem ifItem = new JMenuItem(getAddIf());
            JMenuItem elseItem = new JMenuItem(getAddElse());
            
            // Add execution functions submenu
            JMenu callMenu = 
                new JMenu(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.menu.Function"));

			// add MAC execution functions 
			if ("Mac".equals(this.getClientTypeStr()))
			{
				for (int i = 0; i < FunctionType.getMacExeFuncType().length; ++i)
				{
					JMenuItem functionItem = new JMenuItem(getAddCall(i));
					callMenu.add(functionItem);
				}
			}
			else
			{
				//  add Windows execution functions
	            for (int i = 0; i < FunctionType.getExeFuncType().length; ++i)
	            {
	                JMenuItem functionItem = new JMenuItem(getAddCall(i));
	                callMenu.add(functionItem);
	            }
			}


            JMenuItem returnItem = new JMenuItem(getAddReturn());
            JMenuItem commentItem = new JMenuItem(getAddComment());

            addCommandWithElsePMenu.add(ifItem);
            addCommandWithElsePMenu.add(elseItem);
            addCommandWithElsePMenu.add(callMenu);            
            addCommandWithElsePMenu.add(returnItem);
            addCommandWithElsePMenu.add(commentItem);
        }
        return addCommandWithElsePMenu;
    }

    /**
     * Created once and reused by every statement menu.
     */
    private Action getAddComment() {
        if (addComment == null) {
            addComment = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.action.Comment")) {
                private static final long serialVersionUID = 2867605022022252118L;
                public void actionPerformed(ActionEvent e) {
                    addCommentStatement();
                }
            };
        }
        return addComment;
    }

    /**
     * A comment is a plain statement with no function type to preselect.
     */
    private void addCommentStatement() {
        HiCommentObject newComment = new HiCommentObject();
        addStatement(newComment, -1);
    }

    /**
     * Created once and reused by every statement menu.
     */
    private Action getAddReturn() {
        if (addReturn == null) {
            addReturn = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.action.Return")) {
                private static final long serialVersionUID = 7033561459846716700L;
                public void actionPerformed(ActionEvent e) {
                    addReturnStatement();
                }
            };
        }
        return addReturn;
    }

    /**
     * Adding a RETURN as the last top-level statement is what isValidate requires.
     */
    private void addReturnStatement() {
        HiReturnObject newRetObj = new HiReturnObject();
        addStatement(newRetObj, -1);
    }

    /**
     * The parameter has the same name as the field and is copied into it just before the selection
     * changes, so treeValueChanged can preselect the function type. Statements are refused where
     * the parent does not accept them.
     */
    private void addStatement(HiStatementNodeInt newObj, int fun_exe_type_index) {
       Map<String, Serializable> retMap = getCurrentAppendingNode();
       DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)retMap.get(PARENT_NODE);
       int index = ((Integer)retMap.get(INDEX)).intValue();
        boolean addCommand = ((Boolean)retMap.get(ADD_COMMAND)).booleanValue();
        if (!addCommand) {
            return;
        }
        
        Object nodeObj = parentNode.getUserObject();
        
        // The statement is wrapped in a script block and added to the parent's logic object, or to
        // reqObj when the parent is the root. The same index is then used for the tree. Example:
        // selected top-level statement at index 2 gives index 3, and three new nodes would go to
        // 3, 4 and 5.
        HiScriptBlock block = newObj.wrapWithABlock();
        HiScriptBlockObject bObj = new HiScriptBlockObject(block);
        if (nodeObj instanceof HiAddStatementNodeInt) {
            HiAddStatementNodeInt treeNode = (HiAddStatementNodeInt)nodeObj;
            treeNode.addBlock(bObj, index);    
        } else {
            reqObj.addBlock(bObj, index);
        }
        DefaultMutableTreeNode[] newNodes = newObj.getTreeNode();
                
        for (int i = 0; i < newNodes.length; ++i) {
            conditionModel.insertNodeInto(newNodes[i], parentNode, index + i);
        }
        if (newNodes.length > 0) {
            TreePath newPath;
            // When the first new node has children, its first child is selected, so the panel that
            // opens belongs to that child.
            if (newNodes[0].getChildCount() > 0) {
                newPath = new TreePath(
                        ((DefaultMutableTreeNode)newNodes[0].getFirstChild()).getPath());
            } else {
                newPath = new TreePath(newNodes[0].getPath());
            }
            
            // set the fun_exe_type_index value to show the right function panel
            this.fun_exe_type_index = fun_exe_type_index;
            jTCondition.setSelectionPath(newPath);
        }
        // The parent is opened two levels so the new nodes are visible.
        UIUtilities.expandTreeByDepth(jTCondition, parentNode, 2);                
    }
    
    /**
     * Builds a new action on every call, because each menu item carries its own function index.
     * The field keeps only the last one built. The label comes from the function type at that
     * index in the client's list.
     */
    private Action getAddCall(int index) {
        FunctionType type = null;
        if ("Mac".equals(this.getClientTypeStr()))
        {
        	type = FunctionType.getMacExeFuncTypeByIndex(index);
        }
        else
        {
        	type = FunctionType.getExeFuncTypeByIndex(index);
        }
        String fuc_exe_type = type.getTypeDesc();
        final int type_index = index;
        addCall = new AbstractAction(fuc_exe_type) {
            private static final long serialVersionUID = 3718002162190820888L;
            public void actionPerformed(ActionEvent e) {
                addCallStatement(type_index);
            }
        };
        return addCall;
    }

    /**
     * The new CALL is bound to the requirement's client type, and the menu index is passed on so
     * its panel opens at that function.
     */
    private void addCallStatement(int index) {
        HiCALLObject newCallObj = new HiCALLObject(this.reqObj.getClientTypeString());
        addStatement(newCallObj , index);        
    }

	/**
	 * Created once and shared by the add menus.
	 */
	private Action getAddIf() {
        if (addIf == null) {
            addIf = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.action.IFTHENBlock")) {
                private static final long serialVersionUID = 8779855363046625928L;
                public void actionPerformed(ActionEvent e) {
                    addIfStatement();
                }
            };
        }
        return addIf;
    }
    
    /**
     * A new IF goes through addStatement like any other statement.
     */
    private void addIfStatement() {
        HiIFObject newIfObj = new HiIFObject();
        addStatement(newIfObj, -1);
    }
    /**
     * Derives where a new node goes from the selection. An IF selected: the IF is the parent and
     * the index is -1. THEN or ELSE: that node is the parent and the index is 0. Any other node:
     * its parent, at its own position plus one. Example: second of three statements in a THEN
     * gives index 2. Nothing selected: the end of the root.
     */
    private Map<String, Serializable> getCurrentAppendingNode() {
        Map<String, Serializable> retMap = new HashMap<String, Serializable>();
        TreePath path = jTCondition.getSelectionPath();
        DefaultMutableTreeNode parentNode;
        int index;
        if (path != null) {
            DefaultMutableTreeNode node = 
                (DefaultMutableTreeNode)path.getLastPathComponent();
            Object treeObj = node.getUserObject();
            if (treeObj instanceof HiIFObject) {
                parentNode = node;
                index = -1;
            } else if (treeObj instanceof HiThenObject || 
                       treeObj instanceof HiElseObject) {
                parentNode = node;
                index = 0;
            } else {
                parentNode = (DefaultMutableTreeNode)node.getParent();
                index = parentNode.getIndex(node);
                Object parentObj = parentNode.getUserObject();
                // Under an IF or a condition block the index stays at the node's own position,
                // because the condition inserters add one themselves or replace the node there.
                if (parentObj instanceof HiIFObject || 
                    parentObj instanceof HiConditionBlockObject) 
                {
                    // keep index unchanged
                } else {
                    index++;
                }
            }
        } else {
            parentNode = root;
            index = root.getChildCount();
        }
        // A parent without a logic object, which is the root, accepts statements and not
        // conditions.
        boolean addCondition = false;
        boolean addCommand = true;

        Object nodeObj = parentNode.getUserObject();
        if (nodeObj instanceof HiTreeNodeInt) {
            HiTreeNodeInt parent = (HiTreeNodeInt)nodeObj;
            addCondition = parent.canAddCondition();
            addCommand = parent.canAddCommand();
        }
        retMap.put(PARENT_NODE, parentNode);
        retMap.put(INDEX, new Integer(index));
        retMap.put(ADD_COMMAND, Boolean.valueOf(addCommand));
        retMap.put(ADD_CONDITION, Boolean.valueOf(addCondition));
        return retMap;
    }

    /**
     * Add-button menu for conditions. Built once, with the shared AND and OR actions.
     */
    private JPopupMenu getAddConditionPMenu() {
        if (addConditionPMenu == null) {
            addConditionPMenu = new JPopupMenu();
            JMenuItem addAndItem = new JMenuItem(getAddAnd());
            JMenuItem addOrItem = new JMenuItem(getAddOr());
            
            addConditionPMenu.add(addAndItem);
            addConditionPMenu.add(addOrItem);
        }
        return addConditionPMenu;
    }
    
    /**
     * Created once and shared by the condition menus.
     */
    private Action getAddOr() {
        if (addOr == null) {
            addOr = new AbstractAction(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.action.Or")) {
                private static final long serialVersionUID = -7924794105485476858L;
                public void actionPerformed(ActionEvent e) {
                    addOrCondition();
                }
            };
        }
        return addOr;
    }
    
    /**
     * Inserts a new CALL as an OR condition. The logic object decides whether the new node is
     * simply inserted or replaces the selected node, and which node takes the focus. A null result
     * is logged and nothing changes.
     */
    private void addOrCondition() {
        Map<String, Serializable> retMap = getCurrentAppendingNode();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)retMap.get(PARENT_NODE);
        int index = ((Integer)retMap.get(INDEX)).intValue();
        boolean addCondition = ((Boolean)retMap.get(ADD_CONDITION)).booleanValue();
        if (!addCondition) {
            return;
        }
        
        Object nodeObj = parentNode.getUserObject();
        HiCALLObject newCallObj = new HiCALLObject(this.reqObj.getClientTypeString());

        HiAddConditionNodeInt treeNode = (HiAddConditionNodeInt)nodeObj;
        Map<String, Object> ret = treeNode.addOrConditionUnderIt(newCallObj, index);
        if (ret == null) {
            ConsoleLogger.log("CustomRequirementDialog>addOrCondition>>ret unexpectedly null, returning");
        	return;
        }
        boolean needReplace = ((Boolean)ret.get("IsReplace")).booleanValue();
        
        DefaultMutableTreeNode newNode = (DefaultMutableTreeNode)ret.get("NODE");
        DefaultMutableTreeNode focusNode = (DefaultMutableTreeNode)ret.get("FocusNode");

        // Replace mode: a selected IF is reused and only emptied, while any other selected node is
        // removed. The new node then goes to the computed index, or to 0 when the IF was the
        // parent (index -1). Example: selected condition at index 1 is removed and the new node
        // takes index 1.
        if (needReplace) {
            // replace the current node with the new one
            TreePath path = jTCondition.getSelectionPath();
            if (path != null) {
                DefaultMutableTreeNode curNode = 
                    (DefaultMutableTreeNode)path.getLastPathComponent();
                // remove the children firstly, as we are reusing the node
                Object curObj = curNode.getUserObject();
                if (curObj instanceof HiIFObject) {
                    while (curNode.getChildCount() > 0) {
                        DefaultMutableTreeNode firstChild = 
                            (DefaultMutableTreeNode)curNode.getFirstChild();
                        conditionModel.removeNodeFromParent(firstChild);
                    }
                } else {
                    conditionModel.removeNodeFromParent(curNode);
                }
            }

            if (index != -1) {
                conditionModel.insertNodeInto(newNode, 
                                              parentNode, 
                                              index);
            } else {
                conditionModel.insertNodeInto(newNode, parentNode, 0);
            }
        } else {
            // Plain insertion goes right after the selected condition.
            conditionModel.insertNodeInto(newNode, parentNode, index + 1);
        }                  
        //need refresh on depth 2 sub node if the insertedNode is the first child
        if(parentNode.getIndex(newNode)==0){
        	DefaultMutableTreeNode nextNode = newNode.getNextSibling();
        	if(nextNode!=null){
        		conditionModel.reload(nextNode);
        		
        	}
    	}
        
        // expand the focus node
        if (newNode.getIndex(focusNode)==0)
        {
            DefaultMutableTreeNode nextNode = focusNode.getNextSibling();
            if (nextNode!=null)
            {
                jTCondition.expandPath(new TreePath(nextNode.getPath()));
            }
        }

        // Selecting the focus node opens its panel for editing.
        TreePath newPath = new TreePath(focusNode.getPath());
        jTCondition.setSelectionPath(newPath);
    }
    
	/**
	 * Created once and shared by the condition menus.
	 */
	private Action getAddAnd() {
        if (addAnd == null) {
            addAnd = new AbstractAction(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.action.And")) {
                private static final long serialVersionUID = -8086543268584177023L;
                public void actionPerformed(ActionEvent e) {
                    addAndCondition();
                }
            };
        }
        return addAnd;
    }

    /**
     * Same steps as addOrCondition, using addAddConditionUnderIt to make an AND condition.
     */
    private void addAndCondition() {        
        Map<String, Serializable> retMap = getCurrentAppendingNode();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)retMap.get(PARENT_NODE);
        int index = ((Integer)retMap.get(INDEX)).intValue();
        boolean addCondition = ((Boolean)retMap.get(ADD_CONDITION)).booleanValue();
        if (!addCondition) {
            return;
        }
        
        Object nodeObj = parentNode.getUserObject();
        HiCALLObject newCallObj = new HiCALLObject(this.reqObj.getClientTypeString());

        HiAddConditionNodeInt treeNode = (HiAddConditionNodeInt)nodeObj;
        Map<String, Object> ret = treeNode.addAddConditionUnderIt(newCallObj, index);
        // The result map is read directly here, with the same keys as in addOrCondition.
        boolean needReplace = ((Boolean)ret.get("IsReplace")).booleanValue();
        
        DefaultMutableTreeNode newNode = (DefaultMutableTreeNode)ret.get("NODE");
        DefaultMutableTreeNode focusNode = (DefaultMutableTreeNode)ret.get("FocusNode");

        if (needReplace) {
            // replace the current node with the new one
            
            TreePath path = jTCondition.getSelectionPath();
            if (path != null) {
                DefaultMutableTreeNode curNode = 
                    (DefaultMutableTreeNode)path.getLastPathComponent();
                // remove the children firstly, as we are reusing the node
                Object curObj = curNode.getUserObject();
                if (curObj instanceof HiIFObject) {
                    while (curNode.getChildCount() > 0) {
                        DefaultMutableTreeNode firstChild = 
                            (DefaultMutableTreeNode)curNode.getFirstChild();
                        conditionModel.removeNodeFromParent(firstChild);
                    }
                } else {
                    conditionModel.removeNodeFromParent(curNode);
                }
            }

            if (index != -1) {
                conditionModel.insertNodeInto(newNode, 
                                              parentNode, 
                                              index);
            } else {
                conditionModel.insertNodeInto(newNode, parentNode, 0);
            }
        } else {
            conditionModel.insertNodeInto(newNode, parentNode, index + 1);
        }

        //need refresh on depth 2 sub node if the insertedNode is the first child
        if(parentNode.getIndex(newNode)==0){
        	DefaultMutableTreeNode nextNode = newNode.getNextSibling();
        	if(nextNode!=null){
        		conditionModel.reload(nextNode);
        		
        	}
    	}
        
        // expand the focus node
        if (newNode.getIndex(focusNode)==0)
        {
            DefaultMutableTreeNode nextNode = focusNode.getNextSibling();
            if (nextNode!=null)
            {
                jTCondition.expandPath(new TreePath(nextNode.getPath()));
            }
        }

        TreePath newPath = new TreePath(focusNode.getPath());
        jTCondition.setSelectionPath(newPath);
    }

    /**
     * Builds the whole layout before the dialog is centred. The tree stays empty until setObject
     * loads a requirement.
     */
    private void initialize() {
        setSize(950,700);
        getContentPane().add(getInnerPanel());
        
        UiUtilities.centerComponent(this);        
    }

    /**
     * Name and client type at the top, the script tree and node editor in the middle, the mode
     * checkbox and dialog buttons at the bottom.
     */
    private JPanel getInnerPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel top = getTopPanel();
        panel.add(top,  BorderLayout.NORTH);
        panel.add(getScriptPanel(), BorderLayout.CENTER);
        panel.add(getBottomPane(), BorderLayout.SOUTH);
      	// Read-only mode disables the top fields, the Add button and the mode checkbox, and passes
      	// false to resetOKButton.
      	if (isReadonly) {
      	    UIUtilities.setContainerStatus(top, false);
      	    // Disable if ReadOnly
      	    jBAdd.setEnabled(false);
      	    jCbxPass.setEnabled(false);
      	    resetOKButton(false);
      	}
        return panel;
    }

    private JPanel getTopPanel() {
        // The name field takes at most 256 characters, and the listed characters are handed to the
        // document's validator.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(256);
        doc.setValidator("\"/\\*?<>|:", false);
        jTFName.setDocument(doc);
        
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5,8,0,5));
        GridBagConstraints cons = new GridBagConstraints();
        // Grid: the name label sits at row 0 and the field spans rows 0 and 1 in the stretching
        // column. The client type label and its read-only field sit at row 2 with a 5-pixel top
        // gap.
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets = new Insets(0, 0, 0, 0);
        panel.add(
                new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.label.Name")), 
                cons);
        
        cons.gridx = 1;
        cons.gridy = 0;
        cons.gridheight = 2;
        cons.gridwidth = 1;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.CENTER;
        cons.insets = new Insets(0, 0, 0, 0);
        panel.add(jTFName, cons);
        
        cons.gridx = 0;
        cons.gridy = 2;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets = new Insets(5, 0, 0, 0);
        panel.add(
                new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined","PredefinedRequirementDlg.label.ClientType")), 
                cons);
        
        cons.gridx = 1;
        cons.gridy = 2;
        cons.gridheight = 2;
        cons.gridwidth = 1;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.CENTER;
        cons.insets = new Insets(5, 0, 0, 0);
        // Created here, so setObject can fill it only after construction.
        this.clientTypeTF = new JTextField(50);
        this.clientTypeTF.setEditable(false);
        panel.add(this.clientTypeTF, cons);
        return panel;
	} 

    /**
     * Without a loaded requirement the Windows function lists are used. Any client type display
     * value other than Mac also selects them.
     */
    private String getClientTypeStr()
    {
    	String ret = "Windows";
    	if (reqObj != null)
    	{
    		ret = reqObj.getClientTypeDisplayValue();
    	}

        return ret;
    }
    private JTextField clientTypeTF;
    /**
     * Each side may shrink to 100 pixels. The tree side takes 40 percent of any extra width.
     */
    private JSplitPane getScriptPanel() {
        JPanel treePanel = getTreePanel();
        // The local variable hides the field but holds the same lazily created panel.
        JPanel nodePanel = getNodePanel();
        treePanel.setMinimumSize(new Dimension(100, 
                treePanel.getMinimumSize().height));
        nodePanel.setMinimumSize(new Dimension(100, 
                nodePanel.getMinimumSize().height));

        JSplitPane pane = new JSplitPane(
                JSplitPane.HORIZONTAL_SPLIT, treePanel, nodePanel);
        pane.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));            
        pane.setResizeWeight(0.4);
        pane.setOneTouchExpandable(true);
        return pane;
    }

    /**
     * initConditionTree must run first so the tree has its model and listeners before it goes into
     * the scroll pane.
     */
    private JPanel getTreePanel() {
        initConditionTree();
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(
                BorderFactory.createTitledBorder(
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.title.CustomizedReqScript")));
        panel.add((new JScrollPane(jTCondition)), BorderLayout.CENTER);
        panel.add(getTreeButtonPanel(), BorderLayout.SOUTH);
        panel.setPreferredSize(
                new Dimension( 100, panel.getPreferredSize().height));
        return panel;
    }

    /**
     * Created once, so treeValueChanged and showNothingRightPane work on the same panel that
     * getScriptPanel placed.
     */
    private JPanel getNodePanel() {
        if (nodePanel == null) {
            nodePanel = new JPanel(new BorderLayout());
            nodePanel.setBorder(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createEmptyBorder(6,0,2,0), 
                            BorderFactory.createTitledBorder("")));
        }
        return nodePanel;
        
    }
    
    private JComponent getBottomPane()
    {
    	// The checkbox updates modeValue at once, but the value reaches the requirement only in
    	// commit.
    	jCbxPass.addActionListener(new ActionListener()
    	{
			public void actionPerformed(ActionEvent e) 
			{
				modeValue = jCbxPass.isSelected() ? "TEST" : "NORMAL";  
			}
    	});
    	
    	Box upBox = Box.createHorizontalBox();
    	
    	upBox.add(jCbxPass);
    	upBox.add(Box.createHorizontalGlue());
    	
    	JPanel panel = new JPanel( new BorderLayout());
    	panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    	panel.add(upBox, BorderLayout.NORTH);
    	panel.add(getButtonPanel(), BorderLayout.SOUTH);
    	
    	return panel;
    }

	/**
	 * Installs an empty hidden root and both listeners. The mouse listener handles press and
	 * release alike so the popup appears on every platform.
	 */
	private void initConditionTree() {
		// make the render not having any icons
		DefaultTreeCellRenderer render = 
		    (DefaultTreeCellRenderer)jTCondition.getCellRenderer();
		// All three icons are removed so that rows show text only.
		render.setLeafIcon(null);
		render.setOpenIcon(null);
		render.setClosedIcon(null);
		
		root = new DefaultMutableTreeNode();
		conditionModel = new DefaultTreeModel(root);
		jTCondition.setModel(conditionModel);
		jTCondition.setShowsRootHandles(true);
		jTCondition.setRootVisible(false);

		jTCondition.addTreeSelectionListener(getTreeSelectionListener());      
        jTCondition.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                showPopupMenu(e);
            }
            public void mousePressed(MouseEvent e) {
                showPopupMenu(e);
            }
        });
	}

    /**
     * Created once, so that removing and re-adding it in isOKtoMove works on the same instance.
     */
    private TreeSelectionListener getTreeSelectionListener() {
        if (treeListener == null) {
            treeListener = new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent e) {
                    treeValueChanged(e);
                }
            };
        }
        return treeListener;
    }

    /**
     * Add and Delete share one row. Delete uses the shared delete action, so its enabled state
     * follows the selection.
     */
    private JPanel getTreeButtonPanel() {
        jBAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addNode();
            }
        });
        
        JPanel panel = new JPanel();
        GridLayout gLayout = new GridLayout(1,2);
        gLayout.setHgap(2);
        panel.setLayout(gLayout);
        panel.add(jBAdd);
        panel.add(new JButton(getDelete()));
        return panel;
    }
    
    /**
     * Loads reqObj into the dialog: name, top-level nodes under the root, expanded five levels.
     * Selecting the first node opens its panel through treeValueChanged. A null or NORMAL mode
     * leaves the checkbox unchecked, and any other value checks it.
     */
    private void updatePanel() {
        jTFName.setText(reqObj.getName());
        
        DefaultMutableTreeNode[] allNodes = reqObj.getTreeNode();
        for (int i = 0; i < allNodes.length; ++i) {
            conditionModel.insertNodeInto(allNodes[i], root, i);
        }
        UIUtilities.expandTreeByDepth(jTCondition, root, 5);
        if (allNodes.length > 0) {
            TreePath path = new TreePath(allNodes[0].getPath());
            jTCondition.setSelectionPath(path);
        }
        
        modeValue = reqObj.getOptModeValue();
        if(modeValue!=null && !modeValue.equals("NORMAL"))
        {
        	jCbxPass.setSelected(true);
        }
        else
        {
        	jCbxPass.setSelected(false);
        }
    }
    
    /**
     * Everything starts disabled. Delete needs a logic-object node, copy and cut need a copiable
     * one, and read-only mode allows only copy.
     */
    private void setActionStatus() {
        getDelete().setEnabled(false);
        getCopy().setEnabled(false);
        getCut().setEnabled(false);
        TreePath path = jTCondition.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)path.getLastPathComponent();
            Object nodeObj = curNode.getUserObject();
            if (nodeObj instanceof HiTreeNodeInt) {
                getDelete().setEnabled(!this.isReadonly);
            }
            if (nodeObj instanceof CopitableObject) {
                getCopy().setEnabled(true);
                getCut().setEnabled(!this.isReadonly);
            }
        }
    }

    /**
     * Built once. AND is reselected on every call so each paste starts from the same default.
     */
    private JPanel getAndOrPanel() {
        if (andOrPanel == null) {
            andOrPanel = new JPanel();
            JLabel title = new JLabel(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.label.ConfirmConditionOperator"));
            andRdBtn = new JRadioButton(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.radio.ANDCond"));
            orRdBtn = new JRadioButton(
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized","CustomRequirementDlg.radio.ORCond"));
            ButtonGroup bGrp = new ButtonGroup();
            bGrp.add(andRdBtn);
            bGrp.add(orRdBtn);
            andOrPanel.setLayout(new BoxLayout(andOrPanel, BoxLayout.Y_AXIS));
            andOrPanel.add(title);
            andOrPanel.add(andRdBtn);
            andOrPanel.add(orRdBtn);
        }
        andRdBtn.setSelected(true);
        return andOrPanel;
    }
    /**
     * Picks a help token for the selected node. A CALL uses its function name, looked up as a
     * condition or a function according to its use; codes 0 to 37 have their own tokens and any
     * other code gets the default. For other nodes, a null object gets the default, text starting
     * with // gets the comment token, and anything else gets the return token.
     */
    private String getHelpString() {
    	HiCALLObject cobj = null;
    	DefaultMutableTreeNode node = null;
        TreePath path = jTCondition.getSelectionPath();
        System.out.println(path!=null);
        if (path != null) {
            node = (DefaultMutableTreeNode)path.getLastPathComponent();
            if(node.getUserObject() instanceof HiCALLObject){
            	cobj = (HiCALLObject) node.getUserObject();
                System.out.println("function name "+cobj.getFuncName());
                int type = -11;
                if(cobj.usedAsCondition())
                	type = FunctionType.getConditionTypeByName(cobj.getFuncName());
                else
                	type = FunctionType.getFunctionTypeByName(cobj.getFuncName());
                	
                //find the type of the selected node and see what the help button should do
                switch(type){
                	case 0:
                		return "sesm_policies_dialog_hi_requirements_add_customrequirement_utility_os_is";
					case 1:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_utility_process_is_running";
					case 2:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_utility_service_is_running";
					case 3:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_utility_message_dialog_return_value_equals";
					case 4:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_utility_os_system_language_is";
					case 5:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_patch_compare_current_servicepack_with_specified_version";
					case 6:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_file_compare_file_exists";
					case 7:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_file_fingerprint_equals";
					case 8:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_file_compare_sizeto";
					case 9:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_file_compare_dateto";
					case 10:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_file_compare_ageto";
					case 11:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_file_compare_versionto";
					case 12:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_file_download_complete";
					case 13:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_registry_key_existing";
					case 14:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_registry_value_existing";
					case 15:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_registry_value_equals";
					case 16:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_registry_set_registry_value";
					case 17:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_registry_increment_registrywith_dword_value";
					case 18:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_av_installed";
					case 19:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_av_running";
					case 20:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_av_signature_uptodate";
					case 21:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_patch_is_installed";
					case 22:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_utility_check_timestamp";
					case 23:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_asw_installed";
					case 24:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_asw_running";
					case 25:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_asw_signature_uptodate";
					case 26:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_firewall_is_installed";
					case 27:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_firewall_is_running";
					case 28:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_utility_log_message";
					case 29:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_utility_wait";
					case 30:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_utility_show_message_dialog";
					case 31:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_utility_run_a_program";
					case 32:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_utility_run_a_script";
					case 33:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_function_download";
					case 34:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_registry_set_registry_value";
					case 35:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_registry_increment_registrywith_dword_value";
					case 36:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_utility_set_timestamp";
					case 37:
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_av_check_not_infected";
					default:
						//Unused functions we don't  have a help link for
						return "sesm_policies_dialog_hi_requirements_add_customrequirement_default";
                }
            }else{
            	if(node.getUserObject()==null){
            		return "sesm_policies_dialog_hi_requirements_add_customrequirement_default";
            	}
            	if(node.getUserObject().toString().indexOf("//") == 0)
            		return "sesm_policies_dialog_hi_requirements_add_customrequirement_comment";
            	else
                	return "sesm_policies_dialog_hi_requirements_add_customrequirement_return";
            }
        }else{
        	return "sesm_policies_dialog_hi_requirements_add_customrequirement_default";
        }
	}
    /**
     * Must be called once after construction and before the dialog is shown. It sets the client
     * type text, then fills the tree and the mode checkbox through updatePanel.
     */
    public void setObject(HiRequirementObject reqObj, HostIntegrityObject hiObj) {
        this.reqObj = reqObj;
        this.hiObj = hiObj;
        this.clientTypeTF.setText(this.getClientTypeStr());
        updatePanel();
    }
}
