/*
 * Supplies the right-click menu for the OS protection rule tree, adding delete, move up, move
 * down, copy and paste to the inherited add-rule and add-permission items. Delete and the two
 * moves are passed straight to the rule editor dialog. Copy wraps the selected node's schema
 * object in a copyable wrapper chosen by its item key and hands it to PolicyHandler. Paste asks
 * PolicyHandler which wrapper class it holds, renames the pasted schema object against its future
 * siblings and adds it through the model. Enablement is computed once, at construction, from the
 * selection and the held copy at that moment.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpModuleAccess;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryAccess;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.RuleEditorDlg;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.LaunchProcessAccessObject;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpAppProtectionBlockObject;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpAppRuleObject;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpFileAccessObject;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpModuleAccessObject;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpRegistryAccessObject;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.TerminateProcessAccessObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class OSProtectionTreePopupMenu extends AddRulePermissionMenu {

	private static final long serialVersionUID = -3572147736382750807L;

	/**
	 * Receives the delete and move actions, which need the dialog's own tree handling; it is set
	 * in the constructor before any item can fire.
	 */
	private RuleEditorDlg editorDlg = null; 
	
	private JMenuItem jMIDelete = 
		new JMenuItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
				"OSProtectionTreePopupMenu.menu.Delete"));
	private JMenuItem jMIUp = 
		new JMenuItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
					"OSProtectionTreePopupMenu.menu.MoveUp"));
	private JMenuItem jMIDown = 
			new JMenuItem(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
					"OSProtectionTreePopupMenu.menu.MoveDown"));
	private JMenuItem jMICopy =
		new JMenuItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
					"OSProtectionTreePopupMenu.menu.Copy"));
	private JMenuItem jMIPaste =
		new JMenuItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
					"OSProtectionTreePopupMenu.menu.Paste"));
	
	public OSProtectionTreePopupMenu(RuleEditorDlg ruleEditDlg,
			JTree theTree, boolean isReadonly) {
		super(theTree, false);
		editorDlg = ruleEditDlg;
		initialize(isReadonly);
	}
	
	/**
	 * Sets up Menu items listeners
	 */
	protected void setupMenuItemListener() {
		// The inherited items get their listeners first; the five items below are wired once per
		// menu instance, because initialize is the only caller here.
		super.setupMenuItemListener();
		jMIDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editorDlg.deleteTreeNode();
			}
		});
		jMIUp.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				editorDlg.moveUpTreeNode();
			}});
		jMIDown.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				editorDlg.moveDownTreeNode();
			}});
		jMICopy.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				copyNode();
			}});
		jMIPaste.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				pasteNode();
			}});
	}
	
	protected void setupMenuItems() {
		super.setupMenuItems();
		// The separator sets the editing items apart from the inherited add items placed above it
		// by the superclass.
		addSeparator();
		add(jMIDelete);
		add(jMIUp);
		add(jMIDown);
		add(jMICopy);
		add(jMIPaste);
	}
	
	/**
	 * Initializes the popup menu.
	 */
	private void initialize(boolean isReadonly) {
		// Listeners and items must exist before checkMenuItem runs, since it enables or disables
		// both the inherited items and the ones created in this class.
		setupMenuItemListener();
		setupMenuItems();
		checkMenuItem(isReadonly);
	}
	
	/**
	 * create a copy from the selected node
	 */
	private void copyNode() {
		// Without a selection nothing is copied, and whatever PolicyHandler already holds is left
		// as it is.
		DefaultMutableTreeNode selNode = 
			(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if(selNode == null)
			return;
		// The cast assumes every node in this tree carries an OSProtectionTreeUserObject; its item
		// key picks the wrapper type in getCopitableObject.
		PolicyHandler.copyObject(getCopitableObject((OSProtectionTreeUserObject)selNode.getUserObject()));		
	}
	
	/**
	 * paste a copied node to the tree
	 */
	private void pasteNode() {
		Class<? extends CopitableObject> copiedClass = 
			getCopiedObjectClass();
		// A null class means PolicyHandler holds none of the six wrapper types this tree
		// understands, so the menu does nothing.
		if(copiedClass == null)
			return;
		CopitableObject copiedObj = null;
		try {
			copiedObj = PolicyHandler.getPastedObject(copiedClass);
			// getCopiedObjectClass returns one of six concrete classes, so this test is true only
			// for the rule wrapper; every permission wrapper goes to pastePermission.
			if(copiedClass.isAssignableFrom(OpAppRuleObject.class))
				pasteRule((OpAppRuleObject)copiedObj);
			else
				pastePermission(copiedClass, copiedObj);			
		} catch (ConsoleException ex) {
			// A failed fetch is shown in an error dialog over the main frame, and the tree is left
			// unchanged.
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), 
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.osprotect.osprotect",
						"OSProtectionTreePopupMenu.title.ErrorMessage"), JOptionPane.ERROR_MESSAGE);
		}	
	}

	private void pasteRule(OpAppRuleObject opAppRuleObj) {
		OpAppRule opAppRule = (OpAppRule)opAppRuleObj.getSchemaObject(); 
		// The pasted rule is renamed against every rule name already in the protection block, with
		// 255 passed as the third argument of adjustName.
		opAppRule.setName(
				PolicyHandler.adjustName(opAppRule.getName(), 
						new OpAppProtectionBlockObject(model.getOpAppProtectionBlock()).getAllRuleNames(),
						255));
		// Rules are added with no parent node, whereas permissions are added under the rule node;
		// nodeAdded then receives the new node.
		nodeAdded(model.addNode(94, opAppRule, null));
	}
	
	private void pastePermission(Class<? extends CopitableObject> copiedClass, CopitableObject copiedObj){
		// The rule node serves both as the parent of the pasted permission and as the source of
		// sibling names for renaming.
		DefaultMutableTreeNode ruleNode = getRuleNode();
		// The wrapper classes are distinct, so at most one branch runs; if the class matches none
		// of them, nothing is added.
		if(copiedClass.isAssignableFrom(OpRegistryAccessObject.class)){
			OpRegistryAccessObject opRegObj = (OpRegistryAccessObject)copiedObj;
			OpRegistryAccess regAccess = (OpRegistryAccess)opRegObj.getSchemaObject();
			regAccess.setName(PolicyHandler.adjustName(regAccess.getName(), 
					getAllPermissionName(ruleNode), 255));
			nodeAdded(model.addNode(95, regAccess, ruleNode));
		}else if(copiedClass.isAssignableFrom(OpFileAccessObject.class)){
			OpFileAccessObject opFileObj = (OpFileAccessObject)copiedObj;
			OpFileAccess fileAccess = (OpFileAccess)opFileObj.getSchemaObject();
			fileAccess.setName(PolicyHandler.adjustName(fileAccess.getName(),
					getAllPermissionName(ruleNode), 255));
			nodeAdded(model.addNode(96, fileAccess, ruleNode));
		}else if(copiedClass.isAssignableFrom(LaunchProcessAccessObject.class)){
			LaunchProcessAccessObject launchObj = (LaunchProcessAccessObject)copiedObj;
			OpProcessAccess processAccess = (OpProcessAccess)launchObj.getSchemaObject();
			processAccess.setName(PolicyHandler.adjustName(processAccess.getName(), 
					getAllPermissionName(ruleNode), 255));
			// Launch and terminate share the OpProcessAccess schema type, so only the wrapper
			// class decides between key 97 and key 98.
			nodeAdded(model.addNode(97, processAccess, ruleNode));
		}else if(copiedClass.isAssignableFrom(TerminateProcessAccessObject.class)){
			TerminateProcessAccessObject tmObj = (TerminateProcessAccessObject)copiedObj;
			OpProcessAccess processAccess = (OpProcessAccess)tmObj.getSchemaObject();
			processAccess.setName(PolicyHandler.adjustName(processAccess.getName(), 
					getAllPermissionName(ruleNode), 255));
			nodeAdded(model.addNode(98, processAccess, ruleNode));
		}else if(copiedClass.isAssignableFrom(OpModuleAccessObject.class)){
			OpModuleAccessObject opModuleObj = (OpModuleAccessObject)copiedObj;
			OpModuleAccess moduleAccess = (OpModuleAccess)opModuleObj.getSchemaObject();
			moduleAccess.setName(PolicyHandler.adjustName(moduleAccess.getName(),
					getAllPermissionName(ruleNode), 255));
			nodeAdded(model.addNode(99, moduleAccess, ruleNode));
		}		
	}
	
	/**
	 * Check and enable/disable some related menu items
	 * @param isReadonly Readonly node
	 */
	private void checkMenuItem(boolean isReadonly)
	{
		jMIRule.setEnabled(!isReadonly);
		jMCondition.setEnabled(!isReadonly);
		// Delete, up and down need a selected node; the add items depend only on the read-only
		// flag.
		boolean hasSelected = (tree.getSelectionPath()!=null);
		jMIDelete.setEnabled(hasSelected && !isReadonly);
		jMIUp.setEnabled(hasSelected && !isReadonly);
		jMIDown.setEnabled(hasSelected && !isReadonly);
		if(hasSelected && !isReadonly){
			OSProtectionTreeModel model = (OSProtectionTreeModel)tree.getModel();
			DefaultMutableTreeNode selNode = 
				(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
			// Once a node is selected and the tree is editable, the model's move limits replace
			// the selection-based setting; for example, canMoveUp returning false disables Move Up
			// for that node.
			jMIUp.setEnabled(model.canMoveUp(selNode));
			jMIDown.setEnabled(model.canMoveDown(selNode));				
		}
		// Paste ignores the selection and depends only on a held copy of a known type.
		jMIPaste.setEnabled(getCopiedObjectClass() != null && !isReadonly);
	}
	
	private CopitableObject getCopitableObject(OSProtectionTreeUserObject userObj){
		ConfigObject schemaObj = userObj.getUserObject();
		// These keys must match the keys that pastePermission passes to addNode and the switch in
		// OSProtectionTreeUserObject.getName; the default branch casts any other key, including
		// 99, to OpModuleAccess.
		switch(userObj.getItemType()){
			case 94:
				return new OpAppRuleObject((OpAppRule)schemaObj);
			case 95:
				return new OpRegistryAccessObject((OpRegistryAccess)schemaObj);
			case 96:
				return new OpFileAccessObject((OpFileAccess)schemaObj);
			case 97:
				return new LaunchProcessAccessObject((OpProcessAccess)schemaObj);
			case 98:
				return new TerminateProcessAccessObject((OpProcessAccess)schemaObj);
			default:
				return new OpModuleAccessObject((OpModuleAccess)schemaObj);
		}
	}	
	
	private Class<? extends CopitableObject> getCopiedObjectClass(){
		// The checks run in a fixed order and the first hit wins, so if more than one type were
		// held, the rule wrapper would take precedence.
		if(PolicyHandler.hasCopiedObject(OpAppRuleObject.class))
			return OpAppRuleObject.class;
		if(PolicyHandler.hasCopiedObject(OpRegistryAccessObject.class))
			return OpRegistryAccessObject.class;
		if(PolicyHandler.hasCopiedObject(OpFileAccessObject.class))
			return OpFileAccessObject.class;
		if(PolicyHandler.hasCopiedObject(LaunchProcessAccessObject.class))
			return LaunchProcessAccessObject.class;
		if(PolicyHandler.hasCopiedObject(TerminateProcessAccessObject.class))
			return TerminateProcessAccessObject.class;
		if(PolicyHandler.hasCopiedObject(OpModuleAccessObject.class))
			return OpModuleAccessObject.class;
		return null;
	}
	
}
