package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpModuleAccess;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.common.configobject.schema.OpRegistryAccess;
import com.ralrora.scm.console.logicobject.ContainerObject;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpPermissionListObject;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree model that keeps the Swing nodes and protectionBlock in step. Every change updates the
 * schema first, then the tree.
 */
public class OSProtectionTreeModel 
extends DefaultTreeModel
{
	private static final long serialVersionUID = 8770141092677795930L;
	
	private OpAppProtectionBlock protectionBlock;
	

	public OSProtectionTreeModel( OpAppProtectionBlock protectionBlock ) {
		super( getRootNode( protectionBlock ));
		this.protectionBlock = protectionBlock;
	}

	/**
	 * add a node to tree
	 * logicobject model is updated and new tree path is returned
	 * 
	 * @param nodeType
	 * @param configObj
	 * @param parentNode
	 */
	public TreePath addNode( int nodeType, ConfigObject configObj, DefaultMutableTreeNode parentNode ) {
		// Type 94 adds a rule under the root, and parentNode is ignored. Any other type adds a
		// permission under parentNode, which must be a rule node.
		if( nodeType == 94 ){
			return addRule(( OpAppRule )configObj );
		}else{
			return addPermission( nodeType, configObj, parentNode );
		}
	}
	

	/**
	 * delete a node from tree
	 * logicobject model is updated and new tree path is returned ( null if only the root remains near the node )
	 * 
	 * @param node selected node to delete
	 */
	public TreePath deleteNode( DefaultMutableTreeNode node ){

		//The default value is current selected node's next sibling node. (if it has)
		//Otherwise it'll be previous sibling node or previous node
		DefaultMutableTreeNode remainNode = node.getNextSibling(); 
		if( remainNode == null ){
			remainNode = node.getPreviousSibling(); 
			if( remainNode == null ){
				// With no sibling, the previous node in preorder is the parent rule, or the root
				// for a lone rule.
				remainNode = node.getPreviousNode();
			}
		}

		//remove config object from logicobject model
		OSProtectionTreeUserObject userObj = ( OSProtectionTreeUserObject )( node.getUserObject());
		// Rule nodes update protectionBlock; permission nodes update the permission list of their
		// parent rule.
		if ( userObj.isOpAppRule() ){
			deleteRule( node );
		}else{
			deletePermission( node );
		}
		//remove node from tree
		removeNodeFromParent( node );
		
		//return new selected node
		return remainNode.isRoot()? null : new TreePath( remainNode.getPath());
	}
	
	/**
	 * Swap two adjacent nodes
	 * logicobject model& tree will be updated
	 * 
	 * @param prevNode upper node
	 * @param nextNode node directly below prevNode
	 */
	public void swapNode( DefaultMutableTreeNode prevNode, DefaultMutableTreeNode nextNode ) {

		//swap user objects of the two nodes in logicobject model
		OSProtectionTreeUserObject userObj = ( OSProtectionTreeUserObject )( prevNode.getUserObject());
		if ( userObj.isOpAppRule() ) {
			swapRule( prevNode, nextNode );
		}else{
			swapPermission( prevNode, nextNode );
		}
		
		//swap nodes in tree
		DefaultMutableTreeNode parentNode = ( DefaultMutableTreeNode)prevNode.getParent();
		//Hint: the index of next node is always 1 + node's previous node
		//      so the next node is reinserted at the previous node's index
		int prevNodeIndex = parentNode.getIndex( prevNode );
   		// nextNode sits at prevNodeIndex + 1. Removing it and reinserting it at prevNodeIndex
   		// moves prevNode down one; for example, 2,3 becomes 3,2.
   		removeNodeFromParent( nextNode);
		insertNodeInto( nextNode, parentNode, prevNodeIndex );
		
	}
	
	/**
	 * check whether selected node can be moved up
	 * 
	 * @param selNode selected node
	 */
	public boolean canMoveUp( DefaultMutableTreeNode selNode ) {
		DefaultMutableTreeNode parentNode = ( DefaultMutableTreeNode )selNode.getParent();
		
		// Index 0 and the last index are the bounds within the parent; a permission must also pass
		// its per-type check.
		if ( parentNode.getIndex( selNode ) == 0 ) {
			return false;
		} else {
			OSProtectionTreeUserObject userObj = ( OSProtectionTreeUserObject )( selNode.getUserObject() );
			if( userObj.isOpAppRule()) {
				return true;
			} else {
				return canMovePermission( selNode, true );
			}
		}
	}
	
	/**
	 * check whether selected node can be moved down
	 * 
	 * @param selNode selected node
	 */
	public boolean canMoveDown( DefaultMutableTreeNode selNode ) {
		DefaultMutableTreeNode parentNode = ( DefaultMutableTreeNode )selNode.getParent();
		
		if ( parentNode.getIndex( selNode ) == ( parentNode.getChildCount() - 1 )) {
			return false;
		} else {
			OSProtectionTreeUserObject userObj = ( OSProtectionTreeUserObject )selNode.getUserObject();
			if( userObj.isOpAppRule()) {
				return true;
			} else {
				return canMovePermission( selNode, false );
			}
		}
	}
	
	/**
	 * check whether selected node can be deleted
	 * 
	 * @param selNode selected node
	 */
	public boolean canDelete(DefaultMutableTreeNode selNode){
		OSProtectionTreeUserObject userObj = (OSProtectionTreeUserObject) (selNode.getUserObject());
		if(!userObj.isOpAppRule()){
			return true;
		}else{
			// A rule can be deleted only while another rule remains, so the block never ends up
			// with no rules.
			return ((TreeNode) this.getRoot()).getChildCount() > 1;
		}
	}
	
	/**
	 * get OpAppProtectionBlock schema object
	 */
	public OpAppProtectionBlock getOpAppProtectionBlock() {
		return protectionBlock;
	}
	
	/**
	 * add new opapprule
	 * 
	 * @param appRule
	 */
	private TreePath addRule( OpAppRule appRule ) {
		//add node to logicobject module
		protectionBlock.addOpAppRule( appRule );
		
		//add node to tree
		DefaultMutableTreeNode node			= getRuleNode( appRule );
		DefaultMutableTreeNode root 		= ( DefaultMutableTreeNode )getRoot();
		insertNodeInto( node, root, root.getChildCount());
	
		return new TreePath( node.getPath());
	}
	
	/**
	 * add new permission to a rule node
	 * 
	 * @param nodeType
	 * @param configObj
	 * @param ruleNode
	 */
	private TreePath addPermission( int nodeType, ConfigObject configObj, DefaultMutableTreeNode ruleNode ) {
		//add node to logicobject module
		OpPermissionListObject listObj = getPermissionListObject( ruleNode );
		// The list returns the insertion index, which is reused as the tree index. The two match
		// only while that index lines up with the child order.
		int index = addPermission( nodeType, listObj, configObj );

		//add tree node
		DefaultMutableTreeNode node = new DefaultMutableTreeNode( new OSProtectionTreeUserObject( nodeType, configObj ));
		insertNodeInto( node, ruleNode, index );

		return new TreePath( node.getPath());
	}
	
	
	private int addPermission( int nodeType, OpPermissionListObject listObj, ConfigObject configObj ) {
		int index = 0; 
		switch( nodeType ) {
			case 95:
				index = listObj.addOpRegistryAccess(( OpRegistryAccess )configObj );
				break;
		
			case 96:
				index = listObj.addOpFileAccess(( OpFileAccess )configObj );
				break;
	
			case 97:
				index = listObj.addLaunchProcessAccess(( OpProcessAccess )configObj);
				break;
			
			case 98:
				index = listObj.addTerminateProcessAccess(( OpProcessAccess )configObj);
				break;
			
			// Any type other than 95 to 98 is treated as module access; getRuleNode uses 99 for
			// these.
			default:
				index = listObj.addOpModuleAccess(( OpModuleAccess )configObj);
				break;
		}
		return index;
	}

	/**
	 * delete an opapprule
	 * 
	 * @param ruleNode
	 */
	private void deleteRule( DefaultMutableTreeNode ruleNode ) {
		//remove rule object from schema
		OpAppRule opAppRule = ( OpAppRule )getNodeUserSchma( ruleNode );
		protectionBlock.removeOpAppRule( opAppRule );
	}
	
	/**
	 * delete permission object from parent rule node
	 * 
	 * @param node
	 */
	private void deletePermission( DefaultMutableTreeNode node ) {
		//delete permission object from schama
		OpPermissionListObject listObj = getPermissionListObject(( DefaultMutableTreeNode )node.getParent());
		OSProtectionTreeUserObject userObj = ( OSProtectionTreeUserObject )node.getUserObject();
		ConfigObject configObj = userObj.getUserObject();

		switch( userObj.getItemType()) {

		case 95:
			listObj.removeOpRegistryAccess(( OpRegistryAccess )configObj );
			break;
	
		case 96:
			listObj.removeOpFileAccess(( OpFileAccess )configObj );
			break;

		case 97:
			listObj.removeLaunchProcessAccess(( OpProcessAccess )configObj );
			break;
		
		case 98:
			listObj.removeTerminateProcessAccess(( OpProcessAccess )configObj );
			break;
			
		default:
			listObj.removeOpModuleAccess(( OpModuleAccess )configObj );
			break;
		}
	}
	
	/**
	 * swap opapprules in logicobject module
	 * 
	 * @param prevNode upper rule node
	 * @param nextNode rule node directly below prevNode
	 */
	private void swapRule( DefaultMutableTreeNode prevNode, DefaultMutableTreeNode nextNode ) {

		OpAppRule prevObj = ( OpAppRule )getNodeUserSchma( prevNode );
		OpAppRule nextObj = ( OpAppRule )getNodeUserSchma( nextNode );
	
		//swap opapprule objects
		int index = (( DefaultMutableTreeNode )this.getRoot()).getIndex( prevNode );
		protectionBlock.setOpAppRule( index, nextObj );
		protectionBlock.setOpAppRule( index + 1, prevObj );
	}
	
	/**
	 * swap objects in permissionlist
	 * 
	 * @param prevNode upper permission node
	 * @param nextNode permission node directly below prevNode
	 */
	private void swapPermission( DefaultMutableTreeNode prevNode, DefaultMutableTreeNode nextNode ) {

		ConfigObject prevObj = getNodeUserSchma( prevNode );
		ConfigObject nextObj = getNodeUserSchma( nextNode );
		DefaultMutableTreeNode ruleNode = ( DefaultMutableTreeNode )prevNode.getParent();
		OpPermissionListObject listObj = getPermissionListObject( ruleNode );
		// The tree index of the node is used as an index into a per-type list. The children are
		// grouped by type in the order registry, file, launch, terminate, module. Only for the
		// first group is the tree index equal to the list index.
		int index = ruleNode.getIndex( prevNode );
		
		switch( ((OSProtectionTreeUserObject) prevNode.getUserObject()).getItemType()) {

		case 95:	
			listObj.setOpRegistryAccess( index, ( OpRegistryAccess ) nextObj );
			listObj.setOpRegistryAccess( index + 1, ( OpRegistryAccess ) prevObj );
			break;
	
		case 96:
			listObj.setOpFileAccess( index, ( OpFileAccess ) nextObj );
			listObj.setOpFileAccess( index + 1, ( OpFileAccess ) prevObj );
			break;

		case 97:
			listObj.setLaunchProcessAccess( index, ( OpProcessAccess ) nextObj);
			listObj.setLaunchProcessAccess( index + 1, ( OpProcessAccess) prevObj);
			break;
		
		case 98:
			listObj.setTerminateProcessAccess( index, ( OpProcessAccess ) nextObj);
			listObj.setTerminateProcessAccess( index + 1, ( OpProcessAccess) prevObj);
			break;
			
		default:
			listObj.setOpModuleAccess( index, ( OpModuleAccess ) nextObj );
			listObj.setOpModuleAccess( index + 1, ( OpModuleAccess ) prevObj);
			break;

		}
	}
	
	/**
	 * Whether node can be moved up/down
	 * 
	 * @param node
	 * @param isMoveUp
	 */
	private boolean canMovePermission( DefaultMutableTreeNode node, boolean isMoveUp ) {
		int index = 0;
		OpPermissionListObject listObj = getPermissionListObject((DefaultMutableTreeNode)node.getParent());
		ConfigObject configObj = ((OSProtectionTreeUserObject)node.getUserObject()).getUserObject();
		
		switch( ((OSProtectionTreeUserObject)node.getUserObject()).getItemType()) {
	
		case 95:
			// The node is at the edge when it is first or last within its own type list. This
			// keeps a move from crossing into a different type group. With 3 file entries, index 2
			// cannot move down.
			index = isMoveUp ? 0 : listObj.getOpRegistryAccessCount() - 1;
			return ( listObj.indexOfOpRegistryAccess(( OpRegistryAccess ) configObj ) != index );
		
		case 96:
			index = isMoveUp ? 0 : listObj.getOpFileAccessCount() - 1;
			return ( listObj.indexOfOpFileAccess(( OpFileAccess ) configObj ) != index );
		
		case 97:
			index = isMoveUp ? 0 : listObj.getLaunchProcessAccessCount() - 1;
			return ( listObj.indexOfLaunchProcessAccess(( OpProcessAccess ) configObj ) != index );
				
		case 98:
			index = isMoveUp ? 0 : listObj.getTerminateProcessAccessCount() - 1;
			return ( listObj.indexOfTerminateProcessAccess(( OpProcessAccess ) configObj ) != index );
					
		default:
			index = isMoveUp ? 0 : listObj.getOpModuleAccessCount() - 1;
			return ( listObj.indexOfOpModuleAccess(( OpModuleAccess ) configObj ) != index );
		}
	}
	
	/**
	 * Get logicobject object of given node
	 * 
	 * @param node
	 */
	private ConfigObject getNodeUserSchma(DefaultMutableTreeNode node){
		OSProtectionTreeUserObject userObj = (OSProtectionTreeUserObject) node.getUserObject();
		return userObj.getUserObject();
	}
	
	/**
	 * Get PermissionListObject class of given node
	 * 
	 * @param node
	 */
	private OpPermissionListObject getPermissionListObject( DefaultMutableTreeNode node){
		OpAppRule opAppRule = ( OpAppRule )getNodeUserSchma( node );
		// A new wrapper is built on every call; changes go through to the rule's permission list,
		// not to the wrapper.
		return new OpPermissionListObject( opAppRule.getOpPermissionList());
	}
	
	/**
	 * Get root tree node with OpAppProtectionBlock
	 * 
	 * @param protectionBlock
	 */
	private static DefaultMutableTreeNode getRootNode(OpAppProtectionBlock protectionBlock){
		// The root wraps a ContainerObject and not an OSProtectionTreeUserObject, so the root must
		// never be passed to the user-object casts.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new ContainerObject(94, "Root"));
		for(int i=0; i<protectionBlock.getOpAppRuleCount(); i++){
			DefaultMutableTreeNode ruleNode = getRuleNode(protectionBlock.getOpAppRule(i));
			root.add(ruleNode);
		}
		
		return root;
	}
	
	/**
	 * Get tree node that contains OpAppRule object
	 * 
	 * @param appRule
	 */
	private static DefaultMutableTreeNode getRuleNode(OpAppRule appRule){
		// Children are added grouped by type, and every other method relies on this grouping
		// order.
		DefaultMutableTreeNode ruleNode = new DefaultMutableTreeNode(new OSProtectionTreeUserObject(94, appRule));
		OpPermissionListObject listObj = new OpPermissionListObject(appRule.getOpPermissionList());
			
		for(int i=0; i<listObj.getOpRegistryAccessCount(); i++){
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(new OSProtectionTreeUserObject(95, listObj.getOpRegistryAccess(i)));
			ruleNode.add(node);
		}
	
		for(int i=0; i<listObj.getOpFileAccessCount(); i++){
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(new OSProtectionTreeUserObject(96, listObj.getOpFileAccess(i)));
			ruleNode.add(node);
		}
	
		for(int i=0; i<listObj.getLaunchProcessAccessCount(); i++){
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(new OSProtectionTreeUserObject(97, listObj.getLaunchProcessAccess(i)));
			ruleNode.add(node);
		}

		for(int i=0; i<listObj.getTerminateProcessAccessCount(); i++){
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(new OSProtectionTreeUserObject(98, listObj.getTerminateProcessAccess(i)));
			ruleNode.add(node);
		}
		
		for(int i=0; i<listObj.getOpModuleAccessCount(); i++){
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(new OSProtectionTreeUserObject(99, listObj.getOpModuleAccess(i)));
			ruleNode.add(node);
		}

		return ruleNode;
	}

}
