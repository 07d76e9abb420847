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
	
	
	/**
	 * The schema policy must be created before the name is set so the name lands on that new
	 * policy.
	 */
	public AppProtectionPolicyObject create_appdevprotect_policy(String name)
	{
		AppProtectionPolicyObject opObj=new AppProtectionPolicyObject();
		opObj.createNewAppProtectionPolicy();
        opObj.setName(name);
		return opObj;
	}


	/**
	 * Registers the device with the handler; on any failure the stack trace is printed and null is
	 * returned, so callers must check for null.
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
	 * Returns true only when the handler allows the delete and it finishes without throwing; a
	 * refused or failed delete both give false.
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

	/**
	 * Rebuilds the device-blocker settings: blocking is always turned on, and both device arrays
	 * are removed and rebuilt from the given lists. A null or empty list leaves that array absent.
	 * Returns false only for a null policy.
	 */
	public boolean set_policy_devices(AppProtectionPolicyObject policy,List<DeviceObject> blockeddevices,List<DeviceObject> excludeddevices,boolean logactivity,String notification)
	{
		
		if (policy==null) return false;
		boolean flag = false;
        boolean flag1 = false;
        if(blockeddevices != null)
            flag = blockeddevices.size() > 0;
        if(excludeddevices != null)
            flag1 = excludeddevices.size() > 0;

		AppProtectionSetting appprotectionsetting=policy.getOptAppProtectionSetting();
		// Assumes the policy already has an app protection setting; if it is null this line
		// throws.
		OpDeviceBlocker opdeviceblocker=appprotectionsetting.getOptOpDeviceBlocker();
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
            // A null notification turns the user message off; any non-null text, even empty, turns
            // it on with that text.
            if(notification != null)
            {
                opdeviceblockernotification.setOptEnable(true);
                opdeviceblockernotification.setOptAdditionalText(notification);
            } else
            {
                opdeviceblockernotification.setOptEnable(false);
            }
            // The old array is removed even when the new list is empty, so passing no blocked
            // devices clears any existing blocks.
            OpBlockedDeviceClassArray opblockeddeviceclassarray = opdeviceblocker.getOptOpBlockedDeviceClassArray();
            if(opblockeddeviceclassarray != null)
                opdeviceblocker.removeChild(opblockeddeviceclassarray);
            if(flag)
            {
                OpBlockedDeviceClassArray opblockeddeviceclassarray1 = new OpBlockedDeviceClassArray();
                opblockeddeviceclassarray1.setOptEnable(Boolean.TRUE);
                opdeviceblocker.setOptOpBlockedDeviceClassArray(opblockeddeviceclassarray1);
                for(int i = 0; i < blockeddevices.size(); i++)
                {
                    DeviceObject deviceobject = (DeviceObject)blockeddevices.get(i);
                    ObjReference objreference = new ObjReference();
                    // Each device is stored as a reference by id with target type "OpDevice", not
                    // as a copy of the device.
                    objreference.setName("DeviceToBeBlocked");
                    objreference.setTargetType("OpDevice");
                    objreference.setTargetId(deviceobject.getId());
                    opblockeddeviceclassarray1.addObjReference(objreference);
                }
            }
            OpExcludedDeviceArray opexcludeddevicearray = opdeviceblocker.getOptOpExcludedDeviceArray();
            if(opexcludeddevicearray != null)
                opdeviceblocker.removeChild(opexcludeddevicearray);
            if(flag1)
            {
                OpExcludedDeviceArray opexcludeddevicearray1 = new OpExcludedDeviceArray();
                opexcludeddevicearray1.setOptEnable(Boolean.TRUE);
                opdeviceblocker.setOptOpExcludedDeviceArray(opexcludeddevicearray1);
                for(int j = 0; j < excludeddevices.size(); j++)
                {
                    DeviceObject deviceobject1 = (DeviceObject)excludeddevices.get(j);
                    ObjReference objreference1 = new ObjReference();
                    objreference1.setName("DeviceToBeExcluded");
                    objreference1.setTargetType("OpDevice");
                    objreference1.setTargetId(deviceobject1.getId());
                    opexcludeddevicearray1.addObjReference(objreference1);
                }
            }
            
            return true;
	}
	
	/**
	 * Creates the list when it is null and returns it, so callers must keep the return value.
	 * Duplicates are not checked.
	 */
	public List<DeviceObject> add_device_to_list(List<DeviceObject> devices,DeviceObject device)
	{
		if(devices == null)
            devices = new ArrayList<DeviceObject>();
		devices.add(device);
		return devices;
	}
	
	/**
	 * Matches by id ignoring case and removes only the first match. The loop stops right after the
	 * removal, so changing the list during iteration causes no error. A null list or null id
	 * throws.
	 */
	public boolean remove_device_from_list(List<DeviceObject> devices,DeviceObject device)
	{
		DeviceObject current=null;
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
	
	
  /**
   * Prints the stack trace and returns null on any failure, so a lookup error looks the same as a
   * device that is not found.
   */
  public DeviceObject get_device(String device_name)
  {
	  try {
		return UsbDeviceHandler.getDeviceByName(device_name);
	} catch (Exception ex) {
		ex.printStackTrace();
	}
		return null;
	}

  public DeviceObject get_device_from_class_id(String id) throws Exception
  {
     return UsbDeviceHandler.getDeviceByClassId(id);
  }

  public DeviceObject get_device_from_instance_id(String id) throws Exception
  {
        return UsbDeviceHandler.getDeviceByInstanceId(id);
  }

  // typelist true returns the blocked devices, false the allowed ones
  public List<DeviceObject> get_device_list(AppProtectionPolicyObject policy,boolean typelist) throws Exception
  {
	  
	  List<DeviceObject> deviceslist= new ArrayList<DeviceObject>();
	  
	  // Mode 1 is read with the "BLOCK" key and mode 2 with the "ALLOW" key; a missing table or
	  // key gives an empty list, never null.
	  if (typelist)
	  {
          Hashtable hashtable = UsbDeviceHandler.getDevicesFromOSProtecteionPolicy((OpAppProtectionPolicy)policy.getSchemaObj(),1);
          if(hashtable != null)
          {
              ArrayList<DeviceObject> arraylist = (ArrayList<DeviceObject>)hashtable.get("BLOCK");
              if(arraylist != null)
              {
                  for(int i = 0; i < arraylist.size(); i++)
                  {
                           DeviceObject deviceobject = arraylist.get(i);
                           deviceslist.add(deviceobject);
                   }
              }
          }
	  }else
	  {
	  final Hashtable hashtable = UsbDeviceHandler.getDevicesFromOSProtecteionPolicy((OpAppProtectionPolicy)policy.getSchemaObj(), 2);
      if(hashtable != null)
      {
          ArrayList<DeviceObject> arraylist1 = (ArrayList<DeviceObject>)hashtable.get("ALLOW");
          if(arraylist1 != null)
          {
              for(int j = 0; j < arraylist1.size(); j++)
              {
                      DeviceObject deviceobject1 = arraylist1.get(j);
                      deviceslist.add(deviceobject1);
                   }
              
          }
      }
	  
	  }
	  
	  return deviceslist;
  }


  /**
   * Returns every pool device name joined by ';', for example "A;B;C"; an empty pool gives an
   * empty string. A name that itself contains ';' makes the output hard to split.
   */
  public String get_devices_from_pool() throws ConsoleException
  {
      final ArrayList<OpDevice> devices = UsbDeviceHandler.getAllDevicesFromPool();
      StringBuilder deviceslist=new StringBuilder();

      for (Iterator i = devices.iterator(); i.hasNext();) 
      {
               DeviceObject current= new DeviceObject((OpDevice)i.next());
               if (deviceslist.length()!=0) deviceslist.append(";");
               deviceslist.append(current.getName());
      }
      return deviceslist.toString();

	
  }	
  
  
}
