/*
 * Static helpers that add, update and delete device definitions, look devices up through the
 * current domain's device pool, and read the blocked and allowed device lists of protection
 * policies. The current domain comes from AdminHandler.retrieveCurrentDomain and holds a pool of
 * references whose target ids point at devices. Each lookup walks those references and loads each
 * device through the DataobjectManager singleton. Writes go back through the same manager with a
 * "Merge" request, and each add, edit or delete is followed by a policy event log entry with a
 * localized description. The pool walks and refreshDevices skip a device whose load throws a
 * ConsoleException, and rethrow it only when it asks for a relogin.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.schema.AppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.ExtendedOpDevice;
import com.ralrora.scm.common.configobject.schema.MacAppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.MacOpBlockedDeviceList;
import com.ralrora.scm.common.configobject.schema.MacOpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.MacOpExcludedDeviceList;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.OpBlockedDeviceClassArray;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.OpDevicePool;
import com.ralrora.scm.common.configobject.schema.OpExcludedDeviceArray;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class UsbDeviceHandler extends AbstractHandler
{
    /**
     * Update the current domain to remove the USB Device Definition.
     * @param	dvObj   device obj
     * @return  true if the device link has been removed from the current domain.
     * @throws Exception
     */
    public static boolean deleteDevices(DeviceObject dvObj) throws Exception
    {
        System.out.println("DeviceHandler>> deleteDevices");
        // found stays false when the pool is missing or empty or has no link to this device, and
        // the caller then gets false even though the device entry is still submitted below.
        boolean found=false;
        SemDomain domain=AdminHandler.retrieveCurrentDomain(false);
        ObjectPool pool=domain.getObjectPool();
        OpDevicePool poolDevices=pool.getOptOpDevicePool();
        if(poolDevices==null || poolDevices.getObjReferenceCount()<1)
        {
            System.out.println("DeviceHandler>> deleteDevices: Warning-> OpDevicePool is empty!");
        }
        else
        {
            OpDevice device=dvObj.getDevice();
            // The loop stops at the first reference whose target id equals the device id, so a
            // second link to the same device would stay in the pool.
            for(int j=0; j<poolDevices.getObjReferenceCount(); j++)
            {
                ObjReference ref=poolDevices.getObjReference(j);
                if(ref.getTargetId().equals(device.getId()))
                {
                    System.out.println("DeviceHandler>> deleteDevices: Wremoving a link of OpDevice id="+device.getId()+", name="+device.getName()+"...");
                    poolDevices.removeObjReference(ref);
                    found=true;
                    break;
                }
            }
            // The domain is written back only when a link was removed, so an unchanged domain is
            // not resubmitted.
            if(found)
            {
                System.out.println("DeviceHandler>> deleteDevices: Updating domain...");
                DataobjectManager.getInstance().updateSemDomain("Merge", domain);
            }
        }

        // Update device object list
        List<DataobjectManager.UpdateObjectEntry> updateList=new ArrayList<DataobjectManager.UpdateObjectEntry>();
        // This runs whether or not a pool link was found: the device entry always goes out with
        // code 2 (addDevice uses 1 for the device and 0 for the domain), and the event below is
        // logged in both cases.
        updateList.add(new DataobjectManager.UpdateObjectEntry(dvObj.getDevice(), 2));
        DataobjectManager.getInstance().updateObject("Merge", updateList);
        // The localized template is formatted with the device name as its only argument before it
        // is logged against the device id.
        String desc=MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
                "UsbDeviceHandler.Delete.Description");
        Object[] obj={dvObj.getName()};
        desc=MessageFormat.format(desc, obj);
        ConsoleLogger.logPolicyEvent(1, dvObj.getId(), desc, null);

        System.out.println("DeviceHandler>> deleteDevices: Done!");
        return found;
    }

	/**
	 * Add a new device object.
	 * 
	 * @param deviceObject
	 *            the device object to be added
	 */
	public static void addDevice(DeviceObject deviceObject) throws Exception 
	{
		ArrayList<DataobjectManager.UpdateObjectEntry> listObjs=new ArrayList<DataobjectManager.UpdateObjectEntry>();
		DataobjectManager manager=DataobjectManager.getInstance();
		OpDevice opDevice=deviceObject.getDevice();
		// If validate throws, nothing below runs, so the domain and its pool are left untouched.
		opDevice.validate();
		listObjs.add(new DataobjectManager.UpdateObjectEntry(opDevice, 1));
		SemDomain domain= AdminHandler.retrieveCurrentDomain(false);
		ObjectPool pool= domain.getObjectPool();
        OpDevicePool poolOpDevice = pool.getOptOpDevicePool();
        // A domain without a device pool gets a new empty one attached, so the first device added
        // also creates the pool.
        if (poolOpDevice == null) {
            poolOpDevice = new OpDevicePool();
            pool.setOptOpDevicePool(poolOpDevice);
        }
        // The link targets the device by id; nothing here checks for an existing link with the
        // same target, so each call appends one more reference.
        ObjReference ref=new ObjReference();
        ref.setName("OpDevice link");
        ref.setTargetType("OpDevice");
        ref.setTargetId(opDevice.getId());
        poolOpDevice.addObjReference(ref);
        // The device (code 1) and the modified domain (code 0) go to the manager in one "Merge"
        // call, so the new link is sent together with the device it points at.
        listObjs.add(new DataobjectManager.UpdateObjectEntry(domain, 0));
		manager.updateObject("Merge", listObjs);
		String desc=MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
				"UsbDeviceHandler.Add.Description");
		Object[] obj= {opDevice.getName() };
		desc=MessageFormat.format(desc, obj);
		ConsoleLogger.logPolicyEvent(0, opDevice.getId(), desc,
				null);
	}
	
    /**
     * Reloads each given device by id and returns a new list in the same order, holding a fresh
     * DeviceObject where the load returned a device and the caller's original object otherwise;
     * null or empty input gives null, not an empty list.
     */
    public static ArrayList<DeviceObject> refreshDevices(List<DeviceObject> listDevices) throws Exception
    {
        if(listDevices==null || listDevices.size()<1)
        {
            return null;
        }
        ArrayList<DeviceObject> list=new ArrayList<DeviceObject>();
        DeviceObject newDevice;
        DataobjectManager data=DataobjectManager.getInstance();
        Iterator<DeviceObject> it=listDevices.iterator();
        while(it.hasNext())
        {
            newDevice=null;
            DeviceObject device=it.next();
            try{
                OpDevice opDevice=data.getOpDevice(device.getId());
                if(opDevice!=null)
                {
                    newDevice=new DeviceObject(opDevice);
                }
            }
            catch(ConsoleException ex)
            {
                // A failed load keeps the caller's stale object, unless the exception asks for a
                // relogin, which abandons the whole refresh.
                if(ex.needRelogin())
                {
                    throw ex;
                }
            }
            if(newDevice!=null)
            {
                list.add(newDevice);
            }
            else
                list.add(device);
        }
        return list;
    }
	
	/**
	 * Update an exisiting device object.
	 * 
	 * @param deviceObject
	 *            the device object to be updated
	 */
	public static void updateDevice(DeviceObject deviceObject) throws Exception 
	{
		DataobjectManager manager = DataobjectManager.getInstance();
		OpDevice opDevice=deviceObject.getDevice();
		// Validation comes first so an invalid device is never sent; only the device is merged
		// here, and the domain's pool link is left as it is.
		opDevice.validate();
		manager.updateObject("Merge", opDevice);
		String desc=MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
				"UsbDeviceHandler.Edit.Description");
		Object[] obj= {opDevice.getName() };
		desc=MessageFormat.format(desc, obj);
		ConsoleLogger.logPolicyEvent(2, opDevice.getId(), desc,
				null);
		System.out.println("DeviceHandler>> updateDevice: updated ComputerImage id="+opDevice.getId()+", name="+opDevice.getName());
	}
	
    /**
     * Walks the domain's device pool, loading each referenced device, and returns the first match
     * as a new DeviceObject. getDeviceByInstanceId passes (false, true), so only the instance id
     * is compared; getDeviceByClassId passes (false, false), so only the class GUID is compared. A
     * null or empty value returns null without reading the domain.
     */
    private static DeviceObject getDevice(String value, boolean isName, boolean isInsanceId) throws Exception
    {
        if(value==null || value.length()<1)
        {
            return null;
        }
        SemDomain domain=AdminHandler.retrieveCurrentDomain(false);
        ObjectPool pool=domain.getObjectPool();
        OpDevicePool poolDevices=pool.getOptOpDevicePool();
        if(poolDevices==null)
        {
            System.out.println("DeviceHandler>> getDevice: Done! Pool is null!");
            return null;
        }
        DataobjectManager data=DataobjectManager.getInstance();
        
        System.out.println("DeviceHandler>> getDevice: size="+poolDevices.getObjReferenceCount());
        for(int i=0; i<poolDevices.getObjReferenceCount(); i++)
        {
            ObjReference ref=poolDevices.getObjReference(i);
            try{
                OpDevice opDevice=data.getOpDevice(ref.getTargetId());
                if(opDevice!=null)
                {
                    // value is the receiver of equals for the optional ids, so a device whose
                    // instance id or class GUID is unset simply does not match.
                    if((isName && opDevice.getName().equals(value)) ||
                        (isInsanceId && value.equals(opDevice.getOptDeviceInstanceId())) ||
                        (!isInsanceId && value.equals(opDevice.getOptDeviceClassGuid())))
                    {
                        System.out.println("DeviceHandler>> getDevice: Found! opDevice id="+opDevice.getId()+", name="+opDevice.getName()+", classID="+opDevice.getOptDeviceClassGuid());
                        return new DeviceObject(opDevice);
                    }
                }
            }
            catch(ConsoleException ex)
            {
                if(ex.needRelogin())
                {
                    throw ex;
                }
            }
        }
        return null;
    }
    
    /**
     * Answers whether no app protection policy in the current domain references the device, in
     * either the blocked class array or the excluded array of its device blocker. A null or
     * invalid device counts as deletable.
     */
    public static boolean canDelete(DeviceObject device)
    {
        if(device==null || !device.isValid())
        {
            return true;
        }
        // Any throwable raised during the scan, including one from loading a policy, is logged,
        // and the method then falls through to return true.
        try{
            DataobjectManager data=DataobjectManager.getInstance();
            SemDomain domain=AdminHandler.retrieveCurrentDomain(false);
            ObjectPool pool=domain.getObjectPool();
            OpAppProtectionPolicyPool poolAppProtectionPolicy=pool.getOptOpAppProtectionPolicyPool();
            if(poolAppProtectionPolicy==null || poolAppProtectionPolicy.getObjReferenceCount()<1)
            {
                return true; // no or empty OpAppProtectionPolicyPool -> Device is not used
            }
            for(int i=0; i<poolAppProtectionPolicy.getObjReferenceCount(); i++)
            {
                ObjReference ref=poolAppProtectionPolicy.getObjReference(i);
                OpAppProtectionPolicy policy=data.getOpAppProtectionPolicy(ref.getTargetId());
                AppProtectionSetting setting=policy.getAppProtectionSetting();
                OpDeviceBlocker deviceBloker=setting.getOptOpDeviceBlocker();
                // A policy without a device blocker references no devices and is passed over.
                if(deviceBloker!=null)
                {
                    OpBlockedDeviceClassArray blockedDevices=deviceBloker.getOptOpBlockedDeviceClassArray();
                    if(blockedDevices!=null && blockedDevices.getObjReferenceCount()>0)
                    {
                        for(int j=0; j<blockedDevices.getObjReferenceCount(); j++)
                        {
                            ObjReference refBlocked=blockedDevices.getObjReference(j);
                            if(refBlocked.getTargetId().equals(device.getId()))
                            {
                                return false; // Device is being used
                            }
                        }
                    }
                    OpExcludedDeviceArray allowedDevices=deviceBloker.getOptOpExcludedDeviceArray();
                    if(allowedDevices!=null && allowedDevices.getObjReferenceCount()>0)
                    {
                        for(int j=0; j<allowedDevices.getObjReferenceCount(); j++)
                        {
                            ObjReference refAllowed=allowedDevices.getObjReference(j);
                            if(refAllowed.getTargetId().equals(device.getId()))
                            {
                                return false; // Device is being used
                            }
                        }
                    }
                }
            }
        }catch(Throwable ex)
        {
            LoggerUtilities.logException(ex);
        }

        return true; // Device is not being used
    }

    /**
	 * @return a Array of all the devices
	 * @throws ConsoleException
	 */
	public static ArrayList<OpDevice> getAllDevicesFromPool() throws ConsoleException
	{
	    return getPooledDevicesByPlatform(null);
	}
	
	/**
	 * Loads each device referenced by the current domain's pool and keeps those whose platform
	 * equals the argument; null keeps all of them, which is how getAllDevicesFromPool works. A
	 * missing pool yields an empty list, not null.
	 */
	public static ArrayList<OpDevice> getPooledDevicesByPlatform(Integer platform) throws ConsoleException
	{
	    ArrayList<OpDevice> list=new ArrayList<OpDevice>();
        SemDomain domain=AdminHandler.retrieveCurrentDomain(false);
        ObjectPool pool=domain.getObjectPool();
        OpDevicePool poolDevices=pool.getOptOpDevicePool();
        if(poolDevices==null)
        {
            ConsoleLogger.log("DeviceHandler>> getPooledDevicesByPlatform: Done! Pool is null!");
            return list;
        }
        DataobjectManager data=DataobjectManager.getInstance();
        for(int i=0; i<poolDevices.getObjReferenceCount(); i++)
        {
            ObjReference ref=poolDevices.getObjReference(i);
            try{
                OpDevice opDevice=data.getOpDevice(ref.getTargetId());
                if(opDevice!=null)
                {
                	// A device with no explicit platform is filtered by its default platform, so
                	// it still matches when that default equals the requested platform.
                	Integer osType = opDevice.getOptPlatform();
                	if(osType == null) {
                		osType = opDevice.getDefPlatform();
                	}
                	if(platform == null || platform.equals(osType)) {
                        list.add(opDevice);
                	}
                }
            }
            catch(ConsoleException ex)
            {
                if(ex.needRelogin())
                {
                    throw ex;
                }
            }
        }
        return list;
	}
	
	/**
	 * getDeviceByName searches only WINDOWS devices, so a Mac device with this name is not
	 * reported here.
	 */
	public static boolean hasDeviceInPool(String name) throws Exception
	{
	    return getDeviceByName(name)!=null;
	}

        public static boolean hasDeviceClassIdInPool(String classId) throws Exception
	{
	    return getDeviceByClassId(classId)!=null;
	}

        public static boolean hasDeviceInstanceIdInPool(String instanceId) throws Exception
	{
	    return getDeviceByInstanceId(instanceId)!=null;
	}
	
	/**
	 * Names are compared exactly and case-sensitively, and the first Windows device in pool order
	 * wins.
	 */
	public static DeviceObject getDeviceByName(String name) throws Exception
	{
		ArrayList<OpDevice> list = getPooledDevicesByPlatform(OpDevice.WINDOWS);
		for(OpDevice device : list) {
			if(device.getName().equals(name)) {
				return new DeviceObject(device);
			}
		}
        return null;
	}
	
    public static DeviceObject getMacDeviceByName(String name) throws Exception
    {
        // Same search as getDeviceByName, restricted to devices whose platform resolves to MAC.
        ArrayList<OpDevice> list = getPooledDevicesByPlatform(OpDevice.MAC);
        for(OpDevice device : list) 
        {
            if(device.getName().equals(name)) 
            {
                return new DeviceObject(device);
            }
        }
        return null;
    }

	public static DeviceObject getDeviceByClassId(String classId) throws Exception
	{
	    return getDevice(classId, false, false);
	}

        public static DeviceObject getDeviceByInstanceId(String instanceId) throws Exception
        {
        return getDevice(instanceId, false, true);
        }
    
    /**
     * retrieve the list of devices (whitelist/blocked) from App Protection policy
     * @param policy the OsApplicationProtection policy
     * @param retrieveMode 2 -> retrieved allowed devices list, 1-> retrieved blocked devices list, 0 -> retrieved both
     * @return hashtable contains either allowed devices, blocked devices or both.
     */
    public static Hashtable<String, ArrayList<DeviceObject>> getDevicesFromOSProtecteionPolicy(OpAppProtectionPolicy policy, int retrieveMode) throws Exception
    {
        // Returns null, not an empty table, when the policy, its device blocker, or each requested
        // list is absent or empty.
        if(policy==null)
        {
            return null;
        }
        AppProtectionSetting setting=policy.getAppProtectionSetting();
        OpDeviceBlocker deviceBloker=setting.getOptOpDeviceBlocker();
        if(deviceBloker==null)
        {
            return null;
        }
        DataobjectManager data=DataobjectManager.getInstance();
        Hashtable<String, ArrayList<DeviceObject>> table=null;
        // retrieveMode 1 fills only "BLOCK", 2 only "ALLOW" and 0 both; any other value skips both
        // blocks, and the method returns null.
        if(retrieveMode==0 || retrieveMode==1)
        {
            OpBlockedDeviceClassArray blockedDevices=deviceBloker.getOptOpBlockedDeviceClassArray();
            if(blockedDevices!=null && blockedDevices.getObjReferenceCount()>0)
            {
                int count=blockedDevices.getObjReferenceCount();
                ArrayList<DeviceObject> listBlockedDevices=new ArrayList<DeviceObject>(count);
                for(int j=0; j<count; j++)
                {
                    ObjReference ref=blockedDevices.getObjReference(j);
                    // Each reference is loaded without a try/catch, so a ConsoleException from any
                    // single device aborts the whole call, unlike the pool walks above.
                    OpDevice opDevice=data.getOpDevice(ref.getTargetId());
                    listBlockedDevices.add(new DeviceObject(opDevice));
                }
                if(listBlockedDevices!=null && listBlockedDevices.size()>0)
                {
                    if(table==null)
                    {
                        // The table is created lazily with room for the two keys, so it exists
                        // only once at least one list has been added.
                        table=new Hashtable<String, ArrayList<DeviceObject>>(2);
                    }
                    table.put("BLOCK", listBlockedDevices); // BLOCK=BlockedDevices, ALLOW=AllowedDevices
                }
            }
        }
        if(retrieveMode==0 || retrieveMode==2)
        {
            OpExcludedDeviceArray allowedDevices=deviceBloker.getOptOpExcludedDeviceArray();
            if(allowedDevices!=null && allowedDevices.getObjReferenceCount()>0)
            {
                int count=allowedDevices.getObjReferenceCount();
                ArrayList<DeviceObject> listAllowedDevices=new ArrayList<DeviceObject>(count);
                for(int j=0; j<count; j++)
                {
                    ObjReference ref=allowedDevices.getObjReference(j);
                    OpDevice opDevice=data.getOpDevice(ref.getTargetId());
                    listAllowedDevices.add(new DeviceObject(opDevice));
                }
                if(listAllowedDevices!=null && listAllowedDevices.size()>0)
                {
                    if(table==null)
                    {
                        table=new Hashtable<String, ArrayList<DeviceObject>>(2);
                    }
                    table.put("ALLOW", listAllowedDevices); // BLOCK=BlockedDevices, ALLOW=AllowedDevices
                }
            }
        }
        return table;
    }
    
    /**
     * retrieve the list of devices from the black list
     * @param settings the Mac application protection settings
     * @return list contains blocked devices.
     */
    public static List<DeviceObject> getMacBlockList(MacAppProtectionSetting settings) throws ConsoleException
    {
    	// An empty list, never null, is returned when the settings, the blocker or the block list
    	// is missing.
    	List<DeviceObject> retList = new ArrayList<DeviceObject>();
    	if(settings == null) {
    		return retList;
    	}
    	MacOpDeviceBlocker deviceBloker = settings.getOptMacOpDeviceBlocker();
    	if(deviceBloker == null) {
    		return retList;
    	}
        DataobjectManager data = DataobjectManager.getInstance();

        MacOpBlockedDeviceList blockedDevices = deviceBloker.getOptMacOpBlockedDeviceList();
        if(blockedDevices !=null ) {
        	// Each extended entry's model, vendor and serial number are copied onto its
        	// DeviceObject, so two entries pointing at the same device can still differ in these
        	// values.
        	for(ExtendedOpDevice device : blockedDevices.getExtendedOpDevice()) {
	            ObjReference ref = device.getObjReference();
	            OpDevice opDevice = data.getOpDevice(ref.getTargetId());
	            DeviceObject item = new DeviceObject(opDevice);
	            item.setDeviceModel(device.getOptModel());
	            item.setDeviceVendor(device.getOptVendor());
	            item.setSerialNumber(device.getOptSerialNumber());
	            retList.add(item);
        	}
        }
        return retList;
    }
    
    /**
     * retrieve the list of devices from the whitelist
     * @param settings the Mac application protection settings
     * @return list contains the whitelist devices.
     */
    public static List<DeviceObject> getMacBlockExceptionList(MacAppProtectionSetting settings) throws ConsoleException
    {
    	List<DeviceObject> retList = new ArrayList<DeviceObject>();
    	if(settings == null) {
    		return retList;
    	}
    	MacOpDeviceBlocker deviceBloker = settings.getOptMacOpDeviceBlocker();
    	if(deviceBloker == null) {
    		return retList;
    	}
        DataobjectManager data = DataobjectManager.getInstance();

        MacOpExcludedDeviceList allowedDevices = deviceBloker.getOptMacOpExcludedDeviceList();
        if(allowedDevices !=null) {
        	for(ExtendedOpDevice device : allowedDevices.getExtendedOpDevice()) {
	            ObjReference ref = device.getObjReference();
	            OpDevice opDevice = data.getOpDevice(ref.getTargetId());
	            DeviceObject item = new DeviceObject(opDevice);
	            // Unlike block list entries, exception entries also carry a permission, which is
	            // copied as well.
	            item.setPermission(device.getOptPermission());
	            item.setDeviceModel(device.getOptModel());
	            item.setDeviceVendor(device.getOptVendor());
	            item.setSerialNumber(device.getOptSerialNumber());
	            retList.add(item);
	        }
        }
        return retList;
    }
}
