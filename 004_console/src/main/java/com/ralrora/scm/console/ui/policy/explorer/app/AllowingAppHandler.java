/*
 * Adds or removes applications in the excluded-application list of every group selected in a
 * console tree, and hands out the panel for that explorer node. applyAllowingList first gathers
 * the selected groups from the tree, then for each group clones its group policy, edits the
 * clone's AppAuthenticationObject, sets that object back on the original policy and saves it
 * through PolicyHandler. An application matches an existing entry only when six executable
 * attributes agree: file name, description, version, size, last-modified date and MD5 checksum.
 */
package com.ralrora.scm.console.ui.policy.explorer.app;

import com.ralrora.scm.common.configobject.schema.ExcludedAppArray;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppAuthenticationObject;
import com.ralrora.scm.console.logicobject.ApplicationObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class AllowingAppHandler
{
	/**
	 * Created on the first request for a type-59 item and reused for every later call.
	 */
	private static AllowingAppPanel	appPanel	= null;

	private static AllowingAppHandler	instance = null;
	
	private AllowingAppHandler(){
	
	}
	
	/**
	 * Creates the handler on the first call and returns the same object afterwards.
	 */
	public static AllowingAppHandler getInstance(){
		 
		if(null == instance){
			instance = new AllowingAppHandler();
		}
		
		return instance;
	}
	
	/*
	 * given tree item, return corresponding JPanel
	 */
	public static JPanel getComponent(TreeItem treeItem)
	{
		// Only item type 59 creates the panel; any other type returns whatever panel already
		// exists, which is null until a type-59 item has been seen.
		if (treeItem.getItemType() == 59)
		{
			if (appPanel == null)
				appPanel = new AllowingAppPanel();
		}

		return appPanel;
	}
	
	public void applyAllowingList(TreeModel treeModel, ApplicationObject[] appArray, int applyChoice){
		 
		// Null when the tree root is null or the walk failed, in which case nothing is applied.
		GroupObject[] grpObjects = getApplyGroupList(treeModel);
		try{
			if(null != appArray && null != grpObjects){
				GroupPolicyObject groupPolicyObj;
				
				for(int i = 0; i < grpObjects.length; i++){
					groupPolicyObj = PolicyHandler.getGroupPolicyByGroup(grpObjects[i]);
					// Edits are made on the clone's authentication object, which is then set back
					// on the original policy before it is saved.
					GroupPolicyObject newObj = groupPolicyObj.getClone();
					AppAuthenticationObject authObj = newObj.getAppAuthenticationObject();
				
					// 0 adds the applications, 1 removes them
					if(applyChoice == 0){
						addApplications(authObj, appArray);
					}else if(applyChoice == 1){
						deleteApplications(authObj, appArray);
					}
				
					// Runs for any applyChoice, so a value other than 0 or 1 still saves each
					// group policy with the clone's untouched authentication object.
					groupPolicyObj.setAppAuthentication(authObj);
					PolicyHandler.updateGroupPolicy(groupPolicyObj);
				
				}
			}
		
		}catch (ConsoleException ex){
			 // A ConsoleException for one group ends the loop, so later groups are not updated;
			 // the user sees an error dialog and is sent back to the login panel.
			 JOptionPane.showMessageDialog(Manager.getFrame(),
				ex.getMessage(),
				MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"AllowingAppHandler.consoleError"), JOptionPane.ERROR_MESSAGE);
			 
			 Manager.getFrame().showLoginPanel();	 
		}	
	}
	
	/**
	 * Adds each application whose executable matches no entry already in the excluded list, so an
	 * identical executable is not added twice; the list is read again for each application.
	 */
	private void addApplications(AppAuthenticationObject authObj, ApplicationObject[] applications){
		
		boolean exist = false;
		for(int i = 0; i < applications.length; i++){
			
			/**
			 * check if the applications are exist in the group
			 */
			exist = false;
			ExcludedAppArray array= authObj.getAppAuthenticationProtection().getExcludedAppArray();
		    Executable appExecutable = applications[i].getExecutable();
		    for (Executable excludedExecutable : array.getExecutable()) {
		        if (compareExecs(appExecutable, excludedExecutable)) {
		            exist = true;
		            break;
		        }
		    }
			if(!exist){
				authObj.addApplication(applications[i]);
			}
		}
	}

	/**
	 * Detaches from its parent every excluded entry that matches any given application; entries
	 * with no match stay in place.
	 */
	private void deleteApplications(AppAuthenticationObject appAuth,
	        ApplicationObject[] apps){
	     ExcludedAppArray array=appAuth.getAppAuthenticationProtection().getExcludedAppArray();
		 for(int i = 0; i < apps.length; i++){
	        Executable appExecutable = apps[i].getExecutable();
	        for (Executable excludedExecutable : array.getExecutable()) {
	            if (compareExecs(appExecutable, excludedExecutable)) {
	                excludedExecutable.getParent().removeChild(excludedExecutable);
	            }
	        }
	     }        
	    }
	
	 /**
	  * True only when all six attributes match, and && stops at the first mismatch. Example: equal
	  * name, description, version, date and checksum but sizes 100 and 200 give false.
	  */
	 private boolean compareExecs(Executable executable1, Executable executable2)
     {
		 return (compareFileNames(executable1, executable2) && compareFileDescription(executable1, executable2) &&
				 compareVersions(executable1, executable2) && compareSize(executable1, executable2) &&
				 compareLastModifyDate(executable1, executable2) && compareChecksum(executable1, executable2));
     }

	 /**
	  * Each compare helper treats two nulls as equal, one null as different and otherwise uses
	  * equals, so a missing attribute only matches another missing one.
	  */
	 private boolean compareFileNames(Executable executable1, Executable executable2)
     {
		 String fileName1 = executable1.getOptFileName();
		 String fileName2 = executable2.getOptFileName();
	
		 return ((fileName1 == null && fileName2 == null) || ((fileName1 != null) && (fileName2 != null) &&
	                        fileName1.equals(fileName2)));
     }
	
	 private boolean compareFileDescription(Executable executable1, Executable executable2)
     {
		 String fileDscr1 = executable1.getOptFileDescription();
		 String fileDscr2 = executable2.getOptFileDescription();
	
		 return ( (fileDscr1 == null && fileDscr2 == null) || ((fileDscr1 != null) && (fileDscr2 != null) &&
                       fileDscr1.equals(fileDscr2)));
     }
	
	 private boolean compareVersions(Executable executable1, Executable executable2)
     {
		 String version1 = executable1.getOptVersion();
		 String version2 = executable2.getOptVersion();
	
		 return ( (version1 == null && version2 == null) || ((version1 != null) && (version2 != null) &&
                       version1.equals(version2)));
     }
	
	 private boolean compareSize(Executable executable1, Executable executable2)
     {
		 Long sz1 = executable1.getOptFileSize();
		 Long sz2 = executable2.getOptFileSize();
	
		 // Boxed Long values are compared with equals, so equal sizes match even when they are
		 // distinct objects.
		 return ( (sz1 == null && sz2 == null) || ((sz1 != null) && (sz2 != null) &&
                       sz1.equals(sz2)));
     }
	
	 private boolean compareLastModifyDate(Executable executable1,
	            Executable executable2)
     {
		 String dt1= executable1.getOptFileLastModifiedDate();
		 String dt2 = executable2.getOptFileLastModifiedDate();
		 
		 return ((dt1 == null && dt2 == null) ||
	                ((dt1 != null) && (dt2 != null) &&
	                        dt1.equals(dt2)));
     }
	
	 private boolean compareChecksum(Executable executable1, Executable executable2)
     {
		 String chksum1 = executable1.getOptFileMd5Checksum();
		 String chksum2 = executable2.getOptFileMd5Checksum();
	
		 return ( (chksum1 == null && chksum2 == null) || ((chksum1 != null) && (chksum2 != null) &&
                       chksum1.equals(chksum2)));
     }
	 
	 /**
	  * Walks the tree breadth first from the root and keeps each selected GroupObject once per id,
	  * the first one met winning. The array order follows the HashMap, not the tree. Any
	  * exception, such as a model that is not a DefaultTreeModel, is logged and null is returned.
	  */
	 private GroupObject[] getApplyGroupList(TreeModel model){
	  
		 
	        Map<String, GroupObject> grpMap = new HashMap<String, GroupObject>();
	        GroupObject[] grpArray = null;
	        
	        try{
		        DefaultMutableTreeNode parentNode = ((DefaultMutableTreeNode) ((DefaultTreeModel) model).getRoot());
		        if (null == parentNode) {
		            return grpArray;
		        }
		               
		        Enumeration<DefaultMutableTreeNode> nodeEnumeration = (Enumeration) Cast.cast(parentNode.breadthFirstEnumeration());
		        
		        DefaultMutableTreeNode node = null;
		       
		        while (nodeEnumeration.hasMoreElements()) {
		            node = nodeEnumeration.nextElement();
		            Object userObj = node.getUserObject();
		            // Nodes whose user object is not a group are skipped.
		            if (!(userObj instanceof GroupObject)) {
		                continue;
		            }
		            
		            GroupObject grpObj = (GroupObject) userObj;
		            if (grpObj.isSelected() && !grpMap.containsKey(grpObj.getId())) {
		                grpMap.put(grpObj.getId(), grpObj);
		            }
		            
		        }
		        grpArray = grpMap.values().toArray(new GroupObject[grpMap.size()]);
	        }catch(Exception ex){
		        LoggerUtilities.logException(ex);
		    }
	        
	       
	        return grpArray;
	    }
		
}
