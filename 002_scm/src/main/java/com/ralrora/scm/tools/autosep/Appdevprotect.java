/*
 * Manages application and device control policies and the shared device pool through
 * UsbDeviceHandler. Devices are created, looked up and deleted in the pool. Lists of DeviceObject
 * are built with add_device_to_list and remove_device_from_list, then handed to
 * set_policy_devices, which rewrites a policy's device blocker so that it refers to those devices
 * by id. get_device_list reads the blocked or allowed devices back from a policy. Several methods
 * catch any exception, print its stack trace and report failure as null or false instead of
 * throwing.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.schema.AppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpBlockedDeviceClassArray;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlocker;
import com.ralrora.scm.common.configobject.schema.OpDeviceBlockerNotification;
import com.ralrora.scm.common.configobject.schema.OpExcludedDeviceArray;
import com.ralrora.scm.console.handler.UsbDeviceHandler;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.DeviceObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class Appdevprotect {
	
	
	public AppProtectionPolicyObject create_appdevprotect_policy(String name)
	{
		// The wrapper is built empty, then given a new policy by createNewAppProtectionPolicy,
		// then named; the name is the only field set here.
		AppProtectionPolicyObject opObj=new AppProtectionPolicyObject();
		opObj.createNewAppProtectionPolicy();
        opObj.setName(name);
		return opObj;
	}


	/**
	 * Builds the device and adds it to the pool. An exception from either step is printed and
	 * turns into a null return, so callers check for null rather than catch.
	 */
	public DeviceObject create_device(String name,String classid,String instanceid,String description)
	{
	try {
		DeviceObject my_dev=new DeviceObject(name, classid, instanceid, description);
		UsbDeviceHandler.addDevice(my_dev);
		return my_dev;
	} catch (Exception ex) {
		ex.printStackTrace();
	}
	
	return null;
	}  
	/**
	 * Deletes only when UsbDeviceHandler.canDelete allows it. False means either that check
	 * refused or an exception was thrown and printed.
	 */
	public boolean delete_device(DeviceObject device)
	{
		try {
		if(UsbDeviceHandler.canDelete(device))
		{
			UsbDeviceHandler.deleteDevices(device);
			return true;
		}
		} catch (Exception ex) {
		ex.printStackTrace();
	}
		return false;
	}

	public boolean set_policy_devices(AppProtectionPolicyObject policy,List<DeviceObject> blockeddevices,List<DeviceObject> excludeddevices,boolean logactivity,String notification)
	{
		
		// A null policy is the only case that returns false. The setting read next is used without
		// a null check, so the policy must already hold an AppProtectionSetting.
		if (policy==null) return false;
		// A null or empty list counts as no devices, which leaves the matching array removed below
		// and not rebuilt.
		boolean hasBlockedDevices = false;
        boolean hasExcludedDevices = false;
        if(blockeddevices != null)
            hasBlockedDevices = blockeddevices.size() > 0;
        if(excludeddevices != null)
            hasExcludedDevices = excludeddevices.size() > 0;

		AppProtectionSetting appprotectionsetting=policy.getOptAppProtectionSetting();
		OpDeviceBlocker opdeviceblocker=appprotectionsetting.getOptOpDeviceBlocker();
		// A missing blocker is created and attached before any field is set on it. The blocker is
		// then always enabled, whatever the lists hold.
		if(opdeviceblocker == null)
            {
                opdeviceblocker = new OpDeviceBlocker();
                appprotectionsetting.setOptOpDeviceBlocker(opdeviceblocker);
            }
            opdeviceblocker.setOptEnable(Boolean.TRUE);
            opdeviceblocker.setOptLogIt(logactivity);
            OpDeviceBlockerNotification opdeviceblockernotification = opdeviceblocker.getOptOpDeviceBlockerNotification();
            if(opdeviceblockernotification == null)
            {
                opdeviceblockernotification = new OpDeviceBlockerNotification();
                opdeviceblocker.setOptOpDeviceBlockerNotification(opdeviceblockernotification);
            }
            // A null notification disables the user notice. Any non-null text, even an empty
            // string, enables it and becomes its additional text.
            if(notification != null)
            {
                opdeviceblockernotification.setOptEnable(true);
                opdeviceblockernotification.setOptAdditionalText(notification);
            } else
            {
                opdeviceblockernotification.setOptEnable(false);
            }
            OpBlockedDeviceClassArray opblockeddeviceclassarray = opdeviceblocker.getOptOpBlockedDeviceClassArray();
            // The existing blocked array is removed first, so each call replaces the previous
            // blocked list instead of adding to it. With no blocked devices, the blocker ends up
            // with no such array at all.
            if(opblockeddeviceclassarray != null)
                opdeviceblocker.removeChild(opblockeddeviceclassarray);
            if(hasBlockedDevices)
            {
                OpBlockedDeviceClassArray blockedDeviceArray = new OpBlockedDeviceClassArray();
                blockedDeviceArray.setOptEnable(Boolean.TRUE);
                opdeviceblocker.setOptOpBlockedDeviceClassArray(blockedDeviceArray);
                // Each device becomes a reference named DeviceToBeBlocked that points at an
                // OpDevice by the device's id. A device listed twice gives two references.
                for(int i = 0; i < blockeddevices.size(); i++)
                {
                    DeviceObject blockedDevice = blockeddevices.get(i);
                    ObjReference blockedReference = new ObjReference();
                    blockedReference.setName("DeviceToBeBlocked");
                    blockedReference.setTargetType("OpDevice");
                    blockedReference.setTargetId(blockedDevice.getId());
                    blockedDeviceArray.addObjReference(blockedReference);
                }
            }
            OpExcludedDeviceArray opexcludeddevicearray = opdeviceblocker.getOptOpExcludedDeviceArray();
            // Excluded devices get the same remove-then-rebuild treatment, with references named
            // DeviceToBeExcluded.
            if(opexcludeddevicearray != null)
                opdeviceblocker.removeChild(opexcludeddevicearray);
            if(hasExcludedDevices)
            {
                OpExcludedDeviceArray excludedDeviceArray = new OpExcludedDeviceArray();
                excludedDeviceArray.setOptEnable(Boolean.TRUE);
                opdeviceblocker.setOptOpExcludedDeviceArray(excludedDeviceArray);
                for(int j = 0; j < excludeddevices.size(); j++)
                {
                    DeviceObject excludedDevice = excludeddevices.get(j);
                    ObjReference excludedReference = new ObjReference();
                    excludedReference.setName("DeviceToBeExcluded");
                    excludedReference.setTargetType("OpDevice");
                    excludedReference.setTargetId(excludedDevice.getId());
                    excludedDeviceArray.addObjReference(excludedReference);
                }
            }
            
            return true;
	}
	
	public List<DeviceObject> add_device_to_list(List<DeviceObject> devices,DeviceObject device)
	{
		// A null list is replaced by a new ArrayList, so callers must keep the returned list. The
		// device is appended without a duplicate check.
		if(devices == null)
            devices = new ArrayList<DeviceObject>();
		devices.add(device);
		return devices;
	}
	
	public boolean remove_device_from_list(List<DeviceObject> devices,DeviceObject device)
	{
		DeviceObject current=null;
		// Matches by id ignoring case and removes only the first match; the list must not be null.
		// Returning right after remove means the iterator is never advanced after the list has
		// changed.
		for (Iterator i = devices.iterator(); i.hasNext();) 
		{
			current= (DeviceObject)i.next();
		    if (current.getId().equalsIgnoreCase(device.getId()))
		    	{
		    		devices.remove(current);
		    		return true;
		    	}
		}
		return false;
	}
	
	
  public DeviceObject get_device(String device_name)
  {
	  try {
		// Any exception from the lookup is printed and turned into a null result.
		return UsbDeviceHandler.getDeviceByName(device_name);
	} catch (Exception ex) {
		ex.printStackTrace();
	}
		return null;
	}

  public DeviceObject get_device_from_class_id(String id) throws Exception
  {
     // Unlike get_device, this lookup and the instance-id one below let exceptions from
     // UsbDeviceHandler reach the caller.
     return UsbDeviceHandler.getDeviceByClassId(id);
  }

  public DeviceObject get_device_from_instance_id(String id) throws Exception
  {
        return UsbDeviceHandler.getDeviceByInstanceId(id);
  }

  // typelist true returns the blocked devices, false the allowed ones
  public List<DeviceObject> get_device_list(AppProtectionPolicyObject policy,boolean typelist) throws Exception
  {
	  
	  // The result is never null; it stays empty when the handler returns no map or no entry for
	  // the requested key.
	  List<DeviceObject> deviceslist= new ArrayList<DeviceObject>();
	  
	  if (typelist)
	  {
          // A true typelist asks the handler with 1 and reads the BLOCK entry, while false asks
          // with 2 and reads ALLOW. Entries are copied one by one into a new list, so the
          // handler's list is not returned itself.
          Hashtable devicesByAction = UsbDeviceHandler.getDevicesFromOSProtecteionPolicy((OpAppProtectionPolicy)policy.getSchemaObj(),1);
          if(devicesByAction != null)
          {
              ArrayList<DeviceObject> blockedDevices = (ArrayList<DeviceObject>)devicesByAction.get("BLOCK");
              if(blockedDevices != null)
              {
                  for(int i = 0; i < blockedDevices.size(); i++)
                  {
                           DeviceObject blockedDevice = blockedDevices.get(i);
                           deviceslist.add(blockedDevice);
                   }
              }
          }
	  }else
	  {
	  final Hashtable devicesByAction = UsbDeviceHandler.getDevicesFromOSProtecteionPolicy((OpAppProtectionPolicy)policy.getSchemaObj(), 2);
      if(devicesByAction != null)
      {
          ArrayList<DeviceObject> allowedDevices = (ArrayList<DeviceObject>)devicesByAction.get("ALLOW");
          if(allowedDevices != null)
          {
              for(int j = 0; j < allowedDevices.size(); j++)
              {
                      DeviceObject allowedDevice = allowedDevices.get(j);
                      deviceslist.add(allowedDevice);
                   }
              
          }
      }
	  
	  }
	  
	  return deviceslist;
  }


  /**
   * Joins the names of all pool devices with ';'. For example, devices A and B give "A;B", and an
   * empty pool gives an empty string.
   */
  public String get_devices_from_pool() throws ConsoleException
  {
      final ArrayList<OpDevice> devices = UsbDeviceHandler.getAllDevicesFromPool();
      StringBuilder deviceslist=new StringBuilder();

      for (Iterator i = devices.iterator(); i.hasNext();) 
      {
               DeviceObject current= new DeviceObject((OpDevice)i.next());
               // The separator is added only once the builder already holds a name, so there is no
               // leading or trailing ';'.
               if (deviceslist.length()!=0) deviceslist.append(";");
               deviceslist.append(current.getName());
      }
      return deviceslist.toString();

	
  }	
  
  
}
