package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.RecycleBin;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SuspendedItem;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyApplyHelper;
import com.ralrora.scm.console.ui.policy.explorer.ste.ServiceTypePanel;
import com.ralrora.scm.console.ui.policy.firewall.dialog.ServiceDialog;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolContainerObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * This is the class to process an action related to Network Service type in Policy Explorer.
 */


public class ServiceTypeHandler 
{
	/**
	 * Shared by every instance and static caller, so edits made here show up in every panel that
	 * reads getServices().
	 */
	private MessageResources msgRes = MessageResources.getInstance();
	/**
	 * Cache of the domain's network services. It is filled by getServicesFromDB() and then kept in
	 * step by add, update and delete, so its order must match the order of the table rows.
	 */
	private static ArrayList<ProtocolContainerObject> protocolContainers = new ArrayList<ProtocolContainerObject>();
	
	/**
	 * Created on the first getComponent() call for tree item type 62 and reused afterwards.
	 */
	private static ServiceTypePanel serviceTypePanel;
	
	/**
	 * Created lazily by getInstance().
	 */
	private static ServiceTypeHandler instance = null;
	
	/**
	 * Private constructor
	 */
	private ServiceTypeHandler()
	{
		
	}
	
	/**
	 * Shows the dialog for a new network service and saves it if the user confirms. The table
	 * argument is not read here.
	 */
	public void addService(JTable table)
	{
		FwProtocolContainer protocolContainer = new FwProtocolContainer();
		FwNetworkServiceGroup serviceGroup = new FwNetworkServiceGroup();
		
		// The id is assigned before the dialog opens. addService(ProtocolContainerObject) uses it
		// as the reference target id and as the key it reads back from the server result.
		String guiIDString = new GUIDGenerator().getGUIDString();
		serviceGroup.setId(guiIDString); 

		ProtocolContainerObject newContainerObject = new ProtocolContainerObject(protocolContainer, serviceGroup);
		
		try
		{

			ServiceDialog dlg = new ServiceDialog(newContainerObject);
			if(dlg.isOk())
			{
				ProtocolContainerObject service = dlg.getProtocolContainerObject();
				// The group takes its name from the dialog object, so the saved name matches what
				// the user typed.
				serviceGroup.setName(service.getName());
				addService(service);
			}
			dlg.dispose();
		} 
		catch (ConsoleException ex) 
		{
			// A ConsoleException shows an error and then sends the user back to the login panel.
			// Any other exception is only logged.
			JOptionPane.showMessageDialog(Manager.getFrame(),
					ex.getMessage(),
	                msgRes.getString("com.ralrora.scm.console.handler.handler",
	                		"ServiceTypeHandler.title.Error"), 
	                JOptionPane.ERROR_MESSAGE);
			
			Manager.getFrame().showLoginPanel();
			
		}
		catch (Exception exception)
		{
			LoggerUtilities.logException(exception);
            System.err.println("Policy Library Explorer : Error adding Network Service");
		}
	}
	
	/**
	 * Edits the selected row on copies of its objects. If the dialog is cancelled or nothing
	 * changes, the cached object stays as it was and no server call is made.
	 */
	public void editService(JTable table) 
	{
        int index = table.getSelectedRow();

        if (index == -1) 
        {
        	JOptionPane.showMessageDialog(Manager.getFrame(),
                    msgRes.getString("com.ralrora.scm.console.handler.handler",
                    		"ServiceTypeHandler.SelectServiceToEdit"));
            return;
        }
        
		try
		{
	        SortableTableModel model = (SortableTableModel) table.getModel();
	        // The row index is also used as the index into protocolContainers in updateService(),
	        // so the table model rows must stay in the same order as the cache.
	        ProtocolContainerObject oldPcObj = (ProtocolContainerObject) model.getRow(index);
	        
	        // Copies are edited so the original group stays available for the equality check
	        // below.
	        FwProtocolContainer pcContainer = (FwProtocolContainer) PolicyHandler.getCopyOfObj(oldPcObj.getProtocolContainer());
	        FwNetworkServiceGroup nsGroup = (FwNetworkServiceGroup)  PolicyHandler.getCopyOfObj(oldPcObj.getServiceGroup());
	        
	        ProtocolContainerObject protocolContainerObject = new ProtocolContainerObject(pcContainer, nsGroup);
	        
	        ServiceDialog dlg = new ServiceDialog(protocolContainerObject, true);
	        if(dlg.isOk())
	        {
	            ProtocolContainerObject newContainerObject = dlg.getProtocolContainerObject();   
	            FwNetworkServiceGroup serviceGroup = newContainerObject.getServiceGroup();     
	            
	            serviceGroup.setName(newContainerObject.getName());
	            // The edited protocol container is attached to the group before the comparison, so
	            // a change in either one counts as a change.
	            serviceGroup.setFwProtocolContainer(newContainerObject.getProtocolContainer());
	            	            
	            // The server is only updated when the edited group differs from the original.
	            if (!ConfigObjectUtils.isEqualObj(serviceGroup, oldPcObj.getServiceGroup())) {
	            	updateService(index, newContainerObject);
	            }
	        }
            dlg.dispose();
		}
		catch (ConsoleException ex) 
		{
			JOptionPane.showMessageDialog(Manager.getFrame(),
					ex.getMessage(),
	                msgRes.getString("com.ralrora.scm.console.handler.handler",
	                		"ServiceTypeHandler.title.Error"), 
	                JOptionPane.ERROR_MESSAGE);
			
			Manager.getFrame().showLoginPanel();
			
		}
		catch (Exception exception)
		{
			LoggerUtilities.logException(exception);
            System.err.println("Policy Library Explorer : Error updating Network Service");
		}
	}

	/**
	 * Asks for confirmation, then deletes the selected service.
	 */
	public void deleteService(JTable table) 
	{
		
        
        int index = table.getSelectedRow();

        if (index == -1) 
        {
            JOptionPane.showMessageDialog(Manager.getFrame(), 
            		msgRes.getString("com.ralrora.scm.console.handler.handler",
                    "ServiceTypeHandler.error.SelectRowBeforeDeleteService"));
            return;
        }
        
        String message = 
        	msgRes.getString("com.ralrora.scm.console.handler.handler",
        			"ServiceTypeHandler.ConfirmDeleteService");

		int result =
	        UIUtilities.confirmYesNoOptionDialog(message,
	                                         msgRes.getString("com.ralrora.scm.console.handler.handler",
	                                         		"ServiceTypeHandler.title.DeleteService"));
		if (result == JOptionPane.YES_OPTION)
		{
	        try 
	        {
		        SortableTableModel model = (SortableTableModel) table.getModel();
		        ProtocolContainerObject pcObject = (ProtocolContainerObject) model.getRow(index);
		        // The result is ignored. A service that is still in use is left in place with no
		        // message shown.
		        if (deleteService(pcObject)) 
		        {
		        } 
			}
			catch (ConsoleException ex) 
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						ex.getMessage(),
		                msgRes.getString("com.ralrora.scm.console.handler.handler",
		                		"ServiceTypeHandler.title.DeleteService"), 
		                JOptionPane.ERROR_MESSAGE);
				
				Manager.getFrame().showLoginPanel();
				
			}
			catch (Exception exception)
			{
				LoggerUtilities.logException(exception);
	            System.err.println("Policy Library Explorer : Error deleting Network Service");
			}
		}
	}
	
	/**
	 * Private method to help to add a new network service to the library of System Level 
	 * Firewall Policy Objects.  It first obtains the network service pool from the current domain,
	 * creating it if missing. Then it constructs an Object Reference that is added to the pool.
	 * The new service group and the domain are then sent to the server with a call to 
	 * DataobjectManager.updateObject, which is passed a list of object/action entries. 
	 * A result table is returned from the DataobjectManager, from which the saved
	 * service group is taken.
	 * 
	 * @param newObject is the  network service that is going to be added to the system
	 * 
	 * @exception ConsoleException when cannot connect Console Server
	 */
	private void addService(ProtocolContainerObject newObject) 
	    throws ConsoleException
	{
		// Adds the service to the server in a single Merge call made of two entries: the new
		// group, then the domain whose pool now references it.
		SemDomain currentDomain = 
	        DataobjectManager.getInstance().getCurrentSemDomain();
	    ObjectPool objectPool = currentDomain.getObjectPool();
	    FwNetworkServicePool networkServicePool =
	        objectPool.getOptFwNetworkServicePool();
	    
	    // A domain with no services yet has no pool, so one is created and attached before the
	    // reference is added.
	    if(networkServicePool == null)
	    {
	    	networkServicePool = new FwNetworkServicePool();
	    	objectPool.setOptFwNetworkServicePool(networkServicePool);
	    }

		FwNetworkServiceGroup serviceGroup = newObject.getServiceGroup();
		// The protocol container becomes a child of the group, so it is saved together with the
		// group.
		serviceGroup.addChild(newObject.getProtocolContainer());

		//Add service to network service pool
		String id = serviceGroup.getId();
		String type = serviceGroup.getObjectTypeName();
		ObjReference ref = new ObjReference();
		ref.setTargetId(id);
		ref.setTargetType(type);
        ref.setName(newObject.getName());
		
		networkServicePool.addObjReference(ref);

		List<DataobjectManager.UpdateObjectEntry> updateList =
			new ArrayList<DataobjectManager.UpdateObjectEntry>();
		DataobjectManager.UpdateObjectEntry entry;
		entry = 
			new DataobjectManager.UpdateObjectEntry(serviceGroup, 1);
		updateList.add(entry);   

		entry = 
			new DataobjectManager.UpdateObjectEntry(currentDomain, 0);
		updateList.add(entry);           
		Map<String, Object> resultTable = DataobjectManager.getInstance().updateObject("Merge", updateList);

		// The server's copy, looked up by the id assigned in addService(JTable), replaces the
		// local group, so later edits work on the saved state.
		serviceGroup = (FwNetworkServiceGroup) resultTable.get(id);
	    newObject.setServiceGroup(serviceGroup);

	    // The cache is appended without sorting. Order is restored on the next
	    // getServicesFromDB().
	    protocolContainers.add(newObject);
	   
	    String desc = new StringBuffer()
	        .append(msgRes.getString("com.ralrora.scm.console.handler.handler",
	                "ServiceTypeHandler.title.AddService"))
	        .append("[").append(newObject.getName()).append("]")
	        .toString();  	    
        ConsoleLogger.logPolicyEvent(
        		0, 
        		newObject.getServiceGroup().getId(),
        		desc, null);
	    
	}
	
    /**
     * Private method to modify specific network service object. 
     * The service group is saved on the server with a call to updateObject(),
     * and the returned object replaces the one held by the service.
     * 
     * @param index is an integer used for setting the object in ProtocolContainers with the index position
     * @param newObject is the  network service that is going to be modified in the system
     * 
     */
    private void updateService(int index, ProtocolContainerObject newObject) 
    throws ConsoleException
	    {
		    // The group returned by the server replaces the edited one, both in the object and at
		    // the cache position.
		    FwNetworkServiceGroup svcGroup = newObject.getServiceGroup();
		    svcGroup = (FwNetworkServiceGroup)updateObject(svcGroup);
			newObject.setServiceGroup(svcGroup);
		    // The index must be valid for the cache, otherwise set() throws
		    // IndexOutOfBoundsException.
		    protocolContainers.set(index, newObject);
	    
		    String desc = new StringBuffer()
		        .append(msgRes.getString("com.ralrora.scm.console.handler.handler",
		                "ServiceTypeHandler.title.EditService"))
		        .append("[").append(newObject.getName()).append("]")
		        .toString();  
	        ConsoleLogger.logPolicyEvent(
	        		2, 
	        		newObject.getServiceGroup().getId(),
	        		desc, null);
	    }

	/**
	 * Private method to delete this firewall object in the domain.  It looks up the 
	 * Object Reference in the FwNetworkServicePool, removes it from its parent and
	 * inserts a suspended item for it into the recycle bin, then updates the domain
	 * with a call to updateObject().  Finally the service group itself is deleted
	 * on the server. 
	 * 
	 * @param pcObj is the  network service that is going to be deleted from the system
	 * 
	 * @exception ConsoleException 
	 * 
	 * @return True if the service has been deleted, false if it is still in use. 
	 */
	private boolean deleteService(ProtocolContainerObject pcObj)
		throws ConsoleException
	{
		// A service that is still in use is not touched, and no server call is made.
		if (PolicyApplyHelper.isNetworkServiceInUse(pcObj)) {	
			return false;			
		}

		

	    SemDomain currentDomain = 
	        DataobjectManager.getInstance().getCurrentSemDomain();
	    ObjectPool objectPool = currentDomain.getObjectPool();
	    FwNetworkServicePool networkServicePool =
	        objectPool.getOptFwNetworkServicePool();
	    FwNetworkServiceGroup svcGroup = pcObj.getServiceGroup();
	    // This assumes the pool exists. A service can only be listed after getServicesFromDB() or
	    // addService() has found or created the pool.
	    Vector<ObjReference> objReferences = networkServicePool.getObjReference();
	    int referenceCount = objReferences.size();
	    ObjReference groupReference = null;
	    // Only the first reference with a matching target id is handled. The loop stops right
	    // after removing it, so removing an entry while iterating causes no problem.
	    for (int i = 0; i < referenceCount; i++) {
	        ObjReference objReference = objReferences.get(i);
	        String id = objReference.getTargetId();
	        if (svcGroup.getId().equals(id)) {
	            groupReference = objReference;
	            groupReference.getParent().removeChild(groupReference);
	            
	            //Move the deleted service type to recycleBin
				String deletedObjTypeName = svcGroup.getObjectTypeName();
				ObjReference objRef = new ObjReference();
				objRef.setTargetId(id);
				objRef.setTargetType(deletedObjTypeName);
				// The recycle-bin entry is a new reference to the same target id, not the one just
				// removed from the pool.
				objRef.setName("Suspended" + deletedObjTypeName + "Link");
				RecycleBin bin = objectPool.getRecycleBin();
				SuspendedItem suspended = new SuspendedItem();
				suspended.setDeletedTime((new Date()).getTime());
				suspended.setOptWhoDeletedIt(
					DataobjectManager.getInstance().getCurrentAdministrator().getId());
				suspended.setObjReference(objRef);
				bin.addSuspendedItem(suspended);
	            
	            // The domain is saved here, before the group is deleted below.
	            updateObject(currentDomain);

	            break;
	        }
	    }

		// The group delete runs even when no matching reference was found in the pool.
		List<DataobjectManager.UpdateObjectEntry> updateList =
			new ArrayList<DataobjectManager.UpdateObjectEntry>();

		DataobjectManager.UpdateObjectEntry entry =
			new DataobjectManager.UpdateObjectEntry(svcGroup, 2);
		updateList.add(entry);

		DataobjectManager.getInstance().updateObject("Merge", updateList);
		// The cache entry is removed by object equality, not by row index.
		protocolContainers.remove(pcObj);
		
	    String desc = new StringBuffer()
	        .append(msgRes.getString("com.ralrora.scm.console.handler.handler",
	                "ServiceTypeHandler.title.DeleteService"))
	        .append("[").append(pcObj.getName()).append("]")
	        .toString();
        ConsoleLogger.logPolicyEvent(
        		1, 
        		pcObj.getServiceGroup().getId(),
        		desc, null);
		return true;
	}
	
	/**
	 * Private method to save a top-level object into data server. 
	 * 
	 * @param newObj is an instance of one of the top-level objects
	 * 
	 * @exception ConsoleException 
	 */
	private TopLevelObject updateObject (Object newObj) throws ConsoleException
	{
		// Returns null, without a server call, when the argument is not a TopLevelObject.
		TopLevelObject resultObj = null;
		
		if (newObj instanceof TopLevelObject)
		{
			TopLevelObject topLevelObj = (TopLevelObject)newObj; 
			
			resultObj = 
				DataobjectManager.getInstance().updateObject("Merge", topLevelObj);
		}
		return resultObj;
	}
	
	/**
	 * Get the single instance of ServiceTypeHandler.
	 * 
	 * @return a single instance of ServiceTypeHandler
	 */
	public static ServiceTypeHandler getInstance()
	{
		if (null == instance)
		{
			instance = new ServiceTypeHandler();
		}
		return instance;
	}
	
	/**
	 * Method to get Network Services defined in the domain. The cached list is returned
	 * if it is not empty, otherwise the services are loaded from the server.
	 * 
	 * @exception ConsoleException 
	 * 
	 * @return the List<ProtocolContainerObject> that contains Network Service currently existed
	 *        in the domain
	 */
	public ArrayList<ProtocolContainerObject> getServices() throws ConsoleException
	{
		// An empty cache means a reload. A domain with no services therefore hits the server on
		// every call.
		if( protocolContainers.size() == 0 )
		   return getServicesFromDB();
		else    
		   return protocolContainers;
	}

	/**
	 * Method to load Network Services defined in the domain from the server,
	 * replacing the cached list.
	 *
	 * @return ArrayList<ProtocolContainerObject> that contains Network Service currently existed
	 * 
	 * @exception ConsoleException
	 */
	public ArrayList<ProtocolContainerObject> getServicesFromDB() 
		throws ConsoleException
    {
		// The cache is cleared first, so even a failed load leaves it empty, and the next
		// getServices() tries again.
		protocolContainers.clear();
		
		SemDomain currentDomain = 
			DataobjectManager.getInstance().getCurrentSemDomain();
	    ObjectPool objectPool = currentDomain.getObjectPool();
		FwNetworkServicePool networkServicePool =
			objectPool.getOptFwNetworkServicePool();
		if ( networkServicePool != null ) {
		    Vector<ObjReference> objReferences = networkServicePool.getObjReference();
		    int referenceCount = objReferences.size();
		    
		    if( referenceCount > 0 )
		    {
		    	ArrayList<String> idList = new ArrayList<String>(referenceCount);
		    	for (int i = 0; i < referenceCount; i++) 
		    	{
		        	ObjReference objReference = objReferences.get(i);
		        	idList.add(objReference.getTargetId());
		        }
		    	List<TopLevelObject> retList = 
		    		DataobjectManager.getInstance().getMutipleObjectById(idList);
		    	for(TopLevelObject obj : retList)
		    	{
		    		if(obj == null)
		    		{
		    			continue;
		    		}
		    		FwNetworkServiceGroup serviceGroup =
			        	(FwNetworkServiceGroup) obj;
			        FwProtocolContainer protocolContainer =
			        	serviceGroup.getFwProtocolContainer();
			        // The display name is preferred and the plain name is used as a fallback. For
			        // example, a null display name with name "HTTP" gives the container the name
			        // "HTTP".
			        protocolContainer.setOptContainerName(serviceGroup.getOptDisplayName() == null ? serviceGroup.getName() : serviceGroup.getOptDisplayName());
			        ProtocolContainerObject containerObject = 
			        	new ProtocolContainerObject(protocolContainer, serviceGroup);
			        // Objects loaded from the server are marked read-only.
			        containerObject.setReadOnly(true);
			        
			        protocolContainers.add(containerObject);
		    	}
		    }
		}
		// The list is sorted using ProtocolContainerObject's natural order, which the table row
		// indices then follow.
		Collections.sort(protocolContainers);
        return protocolContainers;
    }
	
	/**
	 * Method to get ServiceTypePanel when select Network Service folder in Policy Explorer
	 * 
	 * @param treeItem is an instance of TreeItem get from Policy Explorer
	 * 
	 * @return the ServiceTypePanel (a component in the Policy Explorer)
	 */
	public JPanel getComponent(TreeItem treeItem) 
	{
		// For any other item type the panel is only refreshed if it already exists. If it was
		// never created, the call fails with a NullPointerException.
		if( treeItem.getItemType() == 62 && serviceTypePanel == null)
			serviceTypePanel = new ServiceTypePanel();
	    serviceTypePanel.refresh();
	    return serviceTypePanel;
	}
}
