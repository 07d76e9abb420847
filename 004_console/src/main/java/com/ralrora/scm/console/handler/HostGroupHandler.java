package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.DestinationHostTrigger;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroupPool;
import com.ralrora.scm.common.configobject.schema.LocalHostTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.RecycleBin;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SourceHostTrigger;
import com.ralrora.scm.common.configobject.schema.SuspendedItem;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyApplyHelper;
import com.ralrora.scm.console.ui.policy.explorer.hosts.HostGroupPanel;
import com.ralrora.scm.console.ui.policy.hostgroup.HostGroupDialog;
import com.ralrora.scm.console.ui.policy.hostgroup.HostGroupObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * HostGroupHandler
 */
public class HostGroupHandler {

  //**************************************************************
  // Static Data Members
  //**************************************************************
  private static HostGroupHandler instance = null;

  //**************************************************************
  // Private Data Members
  //**************************************************************
  // resource bundle
  private static MessageResourcesFile res =
      new MessageResourcesFile("com.ralrora.scm.console.handler.handler");

  //HostGroupPanel UI object
  private HostGroupPanel hostGroupPanel = null;

  //**************************************************************
  // Constructors
  //**************************************************************
  private HostGroupHandler() {
  } //end HostGroupHandler constructor


  //**************************************************************
  // Public Methods
  //**************************************************************
  
  /**
   * Import a network host group object.
   * @return the added host group if success; otherwise, null.
   */
  public Object importHostGroup() {
    Object hostGroup = null;
    try {
      // Import the object first
      hostGroup = PolicyHandler.importPolicy();
      // PolicyHandler.importPolicy may return any imported object, or null. Anything that is not a
      // network host group counts as nothing imported, and the method returns null.
      if (!(hostGroup instanceof FwNetworkHostGroup)) {
        // no host group was imported
        return null;
      }

      SemDomain currentDomain = DataobjectManager
          .getInstance().getCurrentSemDomain();
      ObjectPool objectPool = currentDomain.getObjectPool();
      FwNetworkHostGroupPool hostGroupPool = objectPool
          .getOptFwNetworkHostGroupPool();
      
      // The pool is optional in the object pool, so it is created and attached on first use. A
      // domain with no host groups yet then gets an empty pool, which makes the name list empty.
      if (hostGroupPool == null) {
        hostGroupPool = new FwNetworkHostGroupPool();
        objectPool.setOptFwNetworkHostGroupPool(hostGroupPool);
      }
      
      // get all the host group names in the pool
      List<String> allNames = new ArrayList<String>();
      getAllNames(hostGroupPool, allNames);
      // The name is checked against the existing host-group names with a limit of 255 characters.
      // A null result means the user cancelled the rename prompt, so nothing is added.
      String newName = PolicyHandler.validatePolicyName(
          ((FwNetworkHostGroup) hostGroup).getName(), allNames, 255);
      if (newName == null) {
        // Cancelled
        return null;
      }
      ((FwNetworkHostGroup) hostGroup).setName(newName);
      // The imported group keeps whatever id it was imported with. Unlike addHostGroup(JTable), no
      // new GUID is assigned here.
      hostGroup = addHostGroup((FwNetworkHostGroup)hostGroup);
      
    } catch (Exception exc) {
      hostGroup = null;
      JOptionPane.showMessageDialog(Manager.getFrame(), exc.getMessage(),
          MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.hostgroup.hostgroup",
          "HostGroupDialog.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);
      System.err.println("ERROR in HostGroupHandler.addHostGroup():");
      LoggerUtilities.logException(exc);
    }
    return hostGroup;
  }

  /**
   * Collect the names of all host groups referenced by the pool. It is used
   * in importHostGroup() to check the name conflict.
   * @throws Exception 
   */
  private final void getAllNames(FwNetworkHostGroupPool hostGroupPool, 
      List<String> allNames) throws Exception {
    // Only references typed FwNetworkHostGroup whose target can still be resolved contribute a
    // name. Unresolved references are skipped, so their names are not treated as taken.
    int referenceCount = hostGroupPool.getObjReferenceCount();
    for (int i = 0; i < referenceCount; i++) {
      ObjReference ref = hostGroupPool.getObjReference(i);
      if (ref != null) {
        String type = ref.getTargetType();
        if ("FwNetworkHostGroup".equals(type)) {
          String targetId = ref.getTargetId();
          TopLevelObject hostGroupObj = DataobjectManager.getInstance()
          .getObjectByGUID(type, targetId);
          if (hostGroupObj != null) {
            String name = ((FwNetworkHostGroup) hostGroupObj).getName();
            allNames.add(name);
          }
        }
      }
    }
  }

  /**
   * Main method to add a hostGroup.
   * 
   * @param table - the hostGroupTableControl's table
   * 
   * @return - a FWNetworkHostGroup instance
   */
  public Object addHostGroup(JTable table) {

    // initialize the return Object to point to null
    Object newTableData = null;

    try {
      // pop up a dialog to get info for new hostGroup obj
      HostGroupDialog dialog = new HostGroupDialog();
      if (dialog.isOk()) {
        // ok hit
        FwNetworkHostGroup hostGroup = dialog.getFwNetworkHostGroup();
        // Assign an ID here
        hostGroup.setId(new GUIDGenerator().getGUIDString()); 
        newTableData = addHostGroup(hostGroup);
      }
      // close the dialog
      dialog.dispose();
    } catch (Exception exc) {
      System.err.println("ERROR in HostGroupHandler.addHostGroup():");
      LoggerUtilities.logException(exc);
    }
    return newTableData;
  }

  /**
   * Edit a host group.
   * 
   * @param selectedHostGroupObj The host group to be edited
   */
  public void editHostGroup(HostGroupObject selectedHostGroupObj) {
    if (selectedHostGroupObj == null) {
      JOptionPane.showMessageDialog(
          Manager.getFrame(),
          res.getString("HostGroupHandler.error.SelectRowBeforeEdit")
      );
      return;
    }

    try {
      // launch the UI for editing an existing hostGroup
      HostGroupDialog dialog = 
          new HostGroupDialog(selectedHostGroupObj.getClone().getHostGroup());
      if (dialog.isOk()) {
        // ok was clicked, determine if the data was changed by comparing
        // the old and new objects for equality
        FwNetworkHostGroup updatedHostGroup = dialog.getFwNetworkHostGroup();
        FwNetworkHostGroup origHostGroup = selectedHostGroupObj.getHostGroup(); 
        // Only the name and host container are copied onto the original object. Any other field
        // changed in the dialog is not applied.
        if (!ConfigObjectUtils.isEqualObj(updatedHostGroup, 
            origHostGroup)) {
          // obj was changed, update it
          String oldName = origHostGroup.getName();
          FwHostContainer oldHostContainer = origHostGroup.getFwHostContainer();
          origHostGroup.setName(updatedHostGroup.getName());
          origHostGroup.setFwHostContainer(
              updatedHostGroup.getFwHostContainer()
          );
          try {
            DataobjectManager.getInstance().updateObject(
                "Merge", origHostGroup);
          } catch (Exception exc) {
            origHostGroup.setName(oldName);
            origHostGroup.setFwHostContainer(oldHostContainer);
            throw exc;
          }

          // log event
          String desc = MessageResources.getInstance().getString(
              "com.ralrora.scm.console.handler.handler",
              "HostGroupHandler.Edit.Description");
          Object obj[] = {origHostGroup.getName()};
          desc = MessageFormat.format(desc, obj);
          // Event code 2 is used for edits, 0 for adds and 1 for deletes.
          ConsoleLogger.logPolicyEvent(
              2, origHostGroup.getId(), desc, null
          );
        } // if obj was changed
      } // if ok was clicked
      dialog.dispose();
    } catch (Exception exc) {
      JOptionPane.showMessageDialog(Manager.getFrame(), exc.getMessage(),
          MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.hostgroup.hostgroup",
          "HostGroupDialog.title.ConsoleError"), JOptionPane.ERROR_MESSAGE);
      System.err.println("ERROR in HostGroupHandler.addHostGroup():");
      LoggerUtilities.logException(exc);
    }
  } //end editHostGroup()
  
  /**
   * Delete a host group.
   * 
   * @param selectedHostGroupObj The host group to be deleted
   */
  public void deleteHostGroup(HostGroupObject selectedHostGroupObj) {    
    if (selectedHostGroupObj == null) {
      JOptionPane.showMessageDialog(
          Manager.getFrame(),
          res.getString("HostGroupHandler.error.SelectRowBeforeDelete")
      );
      return;
    }

    // prompt user to confirm deletion
    String message = res.getString("HostGroupHandler.ConfirmDeleteHostGroup");

    int result = UIUtilities.confirmYesNoOptionDialog(message, res.getString(
                  "HostGroupHandler.title.DeleteHostGroup"));

    // unless user hits yes, get outta here
    if (result != JOptionPane.YES_OPTION) {
      return;
    }
    
    // determine if the host group is being used
    if (PolicyApplyHelper.isHostGroupInUse(selectedHostGroupObj)) 
      return;
    
    // Rule references to the group are stripped from every firewall policy first, and only then is
    // the group itself moved to the recycle bin. If the first step fails, it logs its own error
    // and throws, so the delete below is skipped.
    try {
      // remove objReference in FirewallHost
      deleteObjRefinFirewallHost(selectedHostGroupObj);

      // physically remove the object from the table
      deleteHostGroup(selectedHostGroupObj.getHostGroup());

    } catch (ConsoleException ex) {
		JOptionPane.showMessageDialog(
          Manager.getFrame(),
          ex.getMessage(),
          res.getString("HostGroupHandler.title.DeleteHostGroup"),
          JOptionPane.ERROR_MESSAGE
      );
		if (ex.needRelogin()) {
		  Manager.getFrame().showLoginPanel();
		}
	} catch (Exception exc) {
      System.err.println("ERROR in HostGroupHandler.addHostGroup():");
      LoggerUtilities.logException(exc);
    }
  } //end deleteHostGroup

  //**************************************************************
  // Private Methods
  //**************************************************************
  /**
   * Remove all objReference in FirewallRule that target to the
   * deleted HostGroup.
   * @param selectedHostGroupObj the selected HostGroupObject.
   */
  private void deleteObjRefinFirewallHost(
      HostGroupObject selectedHostGroupObj) throws ConsoleException {
    String hostGroupID = selectedHostGroupObj
    .getHostGroup().getId();
    try {
      SemDomain currentDomain = DataobjectManager
      .getInstance().getCurrentSemDomain();
      ObjectPool objectPool = currentDomain.getObjectPool();
      FwFirewallPolicyPool firewallPolicyPool = objectPool
      .getOptFwFirewallPolicyPool();
      if (firewallPolicyPool != null) {
        Vector<ObjReference> objReferences = firewallPolicyPool.getObjReference();
        int referenceCount = objReferences.size();
        FwFirewallPolicy firewallPolicy;
        // get every firewall policy from the pool and remove references
        // to the removed host group from its rules
        for (int i = 0; i < referenceCount; i++) {
          ObjReference groupReference = objReferences.get(i);
          String type = groupReference.getTargetType();
          String id = groupReference.getTargetId();
          // The cast assumes every reference in the firewall policy pool points at an
          // FwFirewallPolicy. A null result would throw on the next line, and the catch below
          // would end the walk for all remaining policies.
          firewallPolicy = (FwFirewallPolicy)PolicyHandler.getObject(
              type, id);
          FirewallRuleSystem ruleSystem = 
            firewallPolicy.getOptFirewallRuleSystem();
          if(ruleSystem != null){
            BaselineFirewallRuleArray baseRule =
              ruleSystem.getOptBaselineFirewallRuleArray();
            if(baseRule != null){
              Vector<FirewallRule> baseV = baseRule.getFirewallRule();
              for(int j=0; j<baseV.size(); j++){
                FirewallRule rule = baseV.get(j);
                modifyFirewallRule(rule, hostGroupID);
              }
            }
            EnforcedFirewallRuleArray enforcedRule = ruleSystem
                .getOptEnforcedFirewallRuleArray(); 
            if(enforcedRule != null){
              Vector<FirewallRule> enforceV = enforcedRule.getFirewallRule();
              for(int j=0; j<enforceV.size(); j++){
                FirewallRule rule = enforceV.get(j);
                modifyFirewallRule(rule, hostGroupID);
              }
            }
          }
          List<DataobjectManager.UpdateObjectEntry> updateList =
            new ArrayList<DataobjectManager.UpdateObjectEntry>();
          updateList.add(new DataobjectManager.UpdateObjectEntry(
                  firewallPolicy, 0));
          updateList.add(new DataobjectManager.UpdateObjectEntry(
                  currentDomain, 0));
          DataobjectManager.getInstance().updateObject(
              "Merge", updateList);
        }
      }
    } catch (Exception e) {
      LoggerUtilities.logException(e);
      System.err.println("Error in removing objReference from FirewallHost");
      throw new ConsoleException(e, true);
    }
  }
  
  /**
   * Remove the reference in LocalHost/RemoteHost/SourceHost/Destination.
   * @param rule
   */
  private void modifyFirewallRule(FirewallRule rule, String hostGroupID) {
    // A rule with no host trigger has nothing to strip. The trigger condition itself must be
    // non-null, or this throws.
    FwHostTrigger hostTrigger = rule.getTriggerCondition().
                                    getOptFwHostTrigger();
    if(hostTrigger == null){
      return;
    }
    LocalHostTrigger localTrigger = 
      hostTrigger.getOptLocalHostTrigger();
    // In each trigger list only the first reference with a matching target id is removed. The
    // break also avoids stepping past an element after the Vector shifts down on removal. Two
    // references to the same group in one trigger would leave the second one in place.
    if(localTrigger != null){
      Vector<ObjReference> objRefV = localTrigger.getObjReference();
      for(int j = 0; j < objRefV.size(); j++){
        ObjReference objR = objRefV.get(j);
        // Reference ids are compared without checking the type, so a reference of another type
        // with the same id string would also be removed.
        if(objR.getTargetId().equals(hostGroupID)){
          localTrigger.removeObjReference(objR);
          break;
        }
      }
    }
    RemoteHostTrigger remoteTrigger =
      hostTrigger.getOptRemoteHostTrigger();
    if(remoteTrigger != null){
      Vector<ObjReference> objRefV = remoteTrigger.getObjReference();
      for(int j = 0; j < objRefV.size(); j++){
        ObjReference objR = objRefV.get(j);
        if(objR.getTargetId().equals(hostGroupID)){
          remoteTrigger.removeObjReference(objR);
          break;
        }
      }
    }
    SourceHostTrigger sourceTrigger =
      hostTrigger.getOptSourceHostTrigger();
    if(sourceTrigger != null){
      Vector<ObjReference> objRefV = sourceTrigger.getObjReference();
      for(int j = 0; j < objRefV.size(); j++){
        ObjReference objR = objRefV.get(j);
        if(objR.getTargetId().equals(hostGroupID)){
          sourceTrigger.removeObjReference(objR);
          break;
        }
      }
    }
    DestinationHostTrigger destinationTrigger =
      hostTrigger.getOptDestinationHostTrigger();
    if(destinationTrigger != null){
      Vector<ObjReference> objRefV = destinationTrigger.getObjReference();
      for(int j = 0; j < objRefV.size(); j++){
        ObjReference objR = objRefV.get(j);
        if(objR.getTargetId().equals(hostGroupID)){
          destinationTrigger.removeObjReference(objR);
          break;
        }
      }
    }
  }
  
  /**
   * Physically add a new fw network host group obj to the dataModel.
   * 
   * @param hostGroup new host group
   * @return the host group as stored by the data manager
   * @throws ConsoleException
   */
  private Object addHostGroup(FwNetworkHostGroup hostGroup)
                              throws ConsoleException {

    // add the hostGroup obj to the hostGroupPool
    SemDomain currentDomain = DataobjectManager.getInstance().getCurrentSemDomain();
    ObjectPool objectPool = currentDomain.getObjectPool();
    FwNetworkHostGroupPool hostGroupPool = objectPool.getOptFwNetworkHostGroupPool();
    if (hostGroupPool == null) {
      hostGroupPool = new FwNetworkHostGroupPool();
      objectPool.setOptFwNetworkHostGroupPool(hostGroupPool);
    }
    // Add a new reference to the pool
    ObjReference ref = new ObjReference();
    ref.setName(hostGroup.getName());
    ref.setTargetId(hostGroup.getId());
    ref.setTargetType(hostGroup.getObjectTypeName());
    // The pool reference is added to the in-memory domain before the update. If the Merge call
    // throws, the reference is removed from the local domain object again.
    hostGroupPool.addObjReference(ref);

    //create a list of objects to send to db
    List<DataobjectManager.UpdateObjectEntry> updateList =
      new ArrayList<DataobjectManager.UpdateObjectEntry>();

    // save the hostGroup in the database
    updateList.add(new DataobjectManager.UpdateObjectEntry(
                        hostGroup, 1));

    // save the domain in the database
    updateList.add(new DataobjectManager.UpdateObjectEntry(
                       currentDomain, 0));

    // now send the list of objects to the data manager
    Map<String, Object> resultTable;
    boolean merged = false;
    try {
      resultTable = DataobjectManager.getInstance().updateObject(
          "Merge", updateList);
      merged = true;
    } finally {
      if (!merged) {
        hostGroupPool.removeObjReference(ref);
      }
    }

    // extract the host obj back from results to send back to caller
    FwNetworkHostGroup newHostGroup =
    (FwNetworkHostGroup) resultTable.get(hostGroup.getId());

    // log event
    String desc = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.handler.handler",
        "HostGroupHandler.Add.Description");
    Object obj[] = {newHostGroup.getName()};
    desc = MessageFormat.format(desc, obj);
    ConsoleLogger.logPolicyEvent(
        0, newHostGroup.getId(), desc, null
    );

    // send the new host group back to caller
    return newHostGroup; 
  } //end addHostGroup

  private void deleteHostGroup(FwNetworkHostGroup hostGroupToDelete)
                               throws ConsoleException {
    SemDomain currentDomain =
            DataobjectManager.getInstance().getCurrentSemDomain();
    ObjectPool objectPool = currentDomain.getObjectPool();
    FwNetworkHostGroupPool hostGroupPool =
            objectPool.getOptFwNetworkHostGroupPool();
    FwNetworkHostGroup hostGroup = hostGroupToDelete;

    // With no pool present, nothing is deleted and nothing is logged.
    if (hostGroupPool != null) {
      
      //Find reference object
      ObjReference poolRef = getHostGroupRef(
          hostGroupPool, hostGroup.getId());
      // The pool reference is removed before the recycle-bin entry is built, so the group drops
      // out of the pool listing. If no matching reference is found, poolRef is null and the
      // poolRef.getTargetId() call below throws before anything is sent to the data manager.
      hostGroupPool.removeObjReference(poolRef);

      //Create a new Suspended Item
      ObjReference objRef = new ObjReference();
      // Use poolRef.getTargetId here to support orphan objects
      objRef.setTargetId(poolRef.getTargetId());
      objRef.setTargetType(hostGroup.getObjectTypeName());
      objRef.setName("Suspended" + hostGroup.getObjectTypeName() + "Link");
      SuspendedItem suspended = new SuspendedItem();
      // Deletion time is stored as milliseconds since the epoch.
      suspended.setDeletedTime((new Date()).getTime());
      suspended.setOptWhoDeletedIt(DataobjectManager.getInstance().getCurrentAdministrator().getId());
      suspended.setObjReference(objRef);

      //Add the new item to recycle bin
      RecycleBin recycleBin = objectPool.getRecycleBin();
      recycleBin.addSuspendedItem(suspended);

      List<DataobjectManager.UpdateObjectEntry> updateList =
          new ArrayList<DataobjectManager.UpdateObjectEntry>();

      // The host group goes in with code 2 and the domain with code 0, and both are sent in one
      // Merge call. The pool-reference removal and the new recycle-bin item live in the domain, so
      // the domain entry carries them.
      updateList.add(new DataobjectManager.UpdateObjectEntry(
                         hostGroup, 2)
                    );

      updateList.add(new DataobjectManager.UpdateObjectEntry(
                         currentDomain, 0));

      DataobjectManager.getInstance().updateObject(
          "Merge", updateList);

      // log event
      String desc = MessageResources.getInstance().getString(
          "com.ralrora.scm.console.handler.handler",
          "HostGroupHandler.Delete.Description");
      Object obj[] = {hostGroup.getName()};
      desc = MessageFormat.format(desc, obj);
      ConsoleLogger.logPolicyEvent(
          1, hostGroup.getId(), desc, null
      );
    }
  } //end deleteHostGrop()

  /**
   * Get the reference of objects in hostgrouppool based on the id of 
   * the object.
   * @param pool
   * @param id
   * @return ObjReference
   */
  private static ObjReference getHostGroupRef(FwNetworkHostGroupPool pool, String id)
  throws ConsoleException {
    // A null pool or id gives null rather than an exception. Only references typed
    // FwNetworkHostGroup can match.
    if(pool == null || id == null){
      return null;
    }
    Vector<ObjReference> objRefs = pool.getObjReference();
    ObjReference objRef;
    for(int i = 0; i < objRefs.size(); i++){
      objRef = objRefs.get(i);
      if(objRef.getTargetType().equals("FwNetworkHostGroup")){
        if(objRef.getTargetId().equals(id)){
          return objRef;
        }
      }
    }
    return null;
    
  } //end getHostGroupRef

  /**
   * Static method to return the one-and-only instance of this class.
   * 
   * @param none
   * 
   * @return instance - singleton instance of this class
   */
  public static HostGroupHandler getInstance() {
    // allocate the singleton object the first time this is called
    if (null == instance ) {
      instance = new HostGroupHandler();
    }

    // always return the singleton
    return instance;
  } //end getInstance

  /**
   * Return the singleton UI panel for the host group
   * nav panel section.
   * This method "lazy-instantiates" the hostGroup panel
   * so resources required by that panel are only allocated if
   * the user actually navigates to it.  Once the HostGroupPanel
   * is instantiated we always refresh it.
   * 
   * @param none
   * 
   * @return singleton instance of HostGroupPanel
   */
  public HostGroupPanel getHostGroupPanel() {
    // lazy instantiation of the singleton
    if (hostGroupPanel == null) {
      // The panel is built once and refreshed on every call, so callers always get current data.
      hostGroupPanel = new HostGroupPanel();
    }

    // always refresh the panel
    hostGroupPanel.refresh();
    
    return hostGroupPanel;
  } //HostGroupPanel

  /**
   * Return an ArrayList of all the hostGroups stored in DB, sorted. 
   * 
   * @param none
   * 
   * @return a list of host group objects
   * @throws ConsoleException
   */
  public ArrayList<HostGroupObject> getHostGroupsFromDB()
                       throws ConsoleException {

    // build the ArrayList which will serve as data source for the hostGroup
    // data display JTable
    ArrayList<HostGroupObject> hostGroups = new ArrayList<HostGroupObject>();

    // add data from the hostGroupPool to the arrayList
    SemDomain currentDomain =
        DataobjectManager.getInstance().getCurrentSemDomain();
    ObjectPool objectPool = currentDomain.getObjectPool();
    FwNetworkHostGroupPool hostGroupPool =
        objectPool.getOptFwNetworkHostGroupPool();
    if (hostGroupPool != null) {
      Vector<ObjReference> objReferences = hostGroupPool.getObjReference();
      int referenceCount = objReferences.size();
      FwNetworkHostGroup hostGroup = null;
      for (int i = 0; i < referenceCount; i++) {
        ObjReference groupReference = objReferences.get(i);
        String type = groupReference.getTargetType();
        String id = groupReference.getTargetId();
        // Every reference in the pool is cast to FwNetworkHostGroup regardless of its type. A null
        // lookup result is still wrapped and added to the list.
        hostGroup = (FwNetworkHostGroup)
            PolicyHandler.getObject(type, id);
        HostGroupObject hostGroupObj = new HostGroupObject(hostGroup);
        hostGroups.add(hostGroupObj);
      }
    }

    // sort the list and send it back to caller
    Collections.sort(hostGroups);
    return hostGroups;
  } // getHostGroupsFromDB
} //end class HostGroupHandler
