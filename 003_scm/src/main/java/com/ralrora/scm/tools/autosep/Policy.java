/*
 * Carries out policy operations for a console-side tool: listing policy names of one type,
 * exporting a policy with its referenced objects and files to a zip archive, importing or loading
 * such an archive, and adding, updating, deleting, applying and withdrawing policies, including
 * local policies on a location. Type-name strings become numeric object types through
 * getPolicyTargetTypeFromPolicyStringType, and getPolicyPoolObject2 turns a number into the pool
 * that the listing, import and pool-changing methods go through. The two getpolicybase overloads
 * build a logic object either by name lookup in a pool or by wrapping an imported config object.
 * The class has no fields, so all state lives in the pools, locations and group policy objects
 * passed in or fetched statically. Most methods catch ConsoleException, print it and return false
 * or null, while other exceptions, such as the unsupported-type Exception, reach the caller.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ExportedPackage;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.console.handler.ImportConfigObjHandler;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyPool;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.AppliedPolicyObject;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.FirewallPolicyPool;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.logicobject.HostIntegrityPolicyPool;
import com.ralrora.scm.console.logicobject.LiveUpdatePolicyPool;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyIntObjectBase;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.ServerListPool;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyPoolObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyApplyHelper;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryPoolObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyPoolObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentPolicyPool;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.hi.library.HiParm_EnforceAsw;
import com.ralrora.scm.hi.library.HiParm_EnforceAv;
import com.ralrora.scm.hi.library.HiParm_EnforceFw;
import com.ralrora.scm.hi.library.HiParm_EnforcePatch;
import com.ralrora.scm.hi.library.HiParm_EnforceServicePack;
import com.ralrora.scm.hi.library.HiParm_Popup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Has no fields, so any instance behaves like any other and calls need no set-up order.
 */
public class Policy {

	public Policy()
	{
		
	}

	/**
	 * Returns the names of all policies of the given type name joined by ";", e.g. a pool holding
	 * "A" and "B" gives "A;B". A null info list or a ConsoleException yields an empty string,
	 * while an unknown type name maps to 0, which makes getPolicyPoolObject2 throw a plain
	 * Exception that leaves this method.
	 */
	public String listpolicies(String type) throws Exception{
		StringBuilder name_list = new StringBuilder();
		try {
			System.out.println("listpolicies.1...");
			AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(getPolicyTargetTypeFromPolicyStringType(type));
			System.out.println("listpolicies.2...");
			ObjInfoObject[] aobjinfoobject = appliablepolicypool.getInfoObjectList();
	        if (aobjinfoobject != null) {
	        	System.out.println("listpolicies.3..." +aobjinfoobject.length);
	    		for (int j = 0; j < aobjinfoobject.length; j++){
	    			// Tests whether anything has been written yet, so the result never begins with
	    			// a separator.
	    			if (name_list.length() != 0)
	    				name_list.append(";");			
	    			name_list.append(aobjinfoobject[j].getName());
	    		}
	        } else{
	        	System.out.println("listpolicies.3...null");
	        }
		} catch (ConsoleException consoleexception) {
			consoleexception.printStackTrace();
		}
		System.out.println("listpolicies.4..."+ name_list);
		return name_list.toString();
	}

	/**
	 * Writes the policy as a zip archive: one XML entry holding the policy schema followed by
	 * every top-level object it refers to, then one entry per referenced physical file named by
	 * its file name. Returns false without writing when the canonical path is over 255 characters,
	 * when the target already exists, or when policy is null, and also false after a
	 * ConsoleException, ValidationException or IOException.
	 */
	public boolean exportpolicy(String filename, PolicyObjectBase policy){
		System.out.println("exportpolicy::1" + filename);
		try {
			File file = new File(filename);
			// Uses the canonical path, so a short relative name under a deep directory can still
			// exceed the 255-character limit.
			int fileLen  = file.getCanonicalPath().length(); 
			if (fileLen > 255)
				return false;
			// The existence check covers the name as given and, when ".dat" is appended below,
			// that longer name too, so an existing file of either name is not overwritten.
			if (file.exists() || (file.getName().indexOf(".dat") <= 0 && new File(file + ".dat").exists()))
				return false;
			ExportedPackage exportedpackage = null;
			Hashtable hashtable = null;
			System.out.println("exportpolicy::2" + (policy instanceof AppProtectionPolicyObject));
			// Only app-protection policies get an ExportedPackage, whose writeXML is used instead
			// of the container's own when the main entry is written.
			if (policy instanceof AppProtectionPolicyObject)
				exportedpackage = new ExportedPackage("ralrora.spm.osp.policy", "1.0");
			// The instanceof test above is false for null, so checking for null here still comes
			// before any call on policy.
			if (policy == null)
				return false;
			TopLevelObject toplevelobjectroot = policy.getSchemaObj();
			TopLevelObject schemaRoot = toplevelobjectroot;
			// The policy root is the container's first child and its referenced objects follow in
			// extraction order, which the LinkedHashMap keeps; importpolicy and
			// get_policy_from_file read child 0 as the main object, so this order matters.
			SchemaContainer schemacontainer = new SchemaContainer();
			schemacontainer.addChild(schemaRoot);
			LinkedHashMap linkedhashmap = new LinkedHashMap();
			PolicyHandler.extractTopLevelObject(linkedhashmap, toplevelobjectroot, true);
			Iterator iterator = linkedhashmap.entrySet().iterator();
			// Adds each referenced object to the container; a PhysicalFile also has its content
			// stream fetched by id and kept under its file name for the entries written after the
			// XML. Two physical files with the same file name leave only the later stream in the
			// table.
			do{
				if(!iterator.hasNext())
					break;
				Map.Entry entry = (Map.Entry)iterator.next();
				schemacontainer.addChild((AbstractSchema)entry.getValue());
				TopLevelObject toplevelobject = (TopLevelObject)entry.getValue();
				if(toplevelobject instanceof PhysicalFile){
					PhysicalFile physicalfile = (PhysicalFile)toplevelobject;
					String fileId = physicalfile.getId();
					InputStream inputStrem = GUIManager.getFile(fileId);
					if(hashtable == null)
						hashtable = new Hashtable();
					hashtable.put(physicalfile.getFileName(), inputStrem);
				}
			} while(true);
			ZipOutputStream zipoutputstream  = null;
			// A name with ".dat" after its first character is used as is, otherwise ".dat" is
			// appended, e.g. "policy" becomes "policy.dat" and "x.dat.bak" is kept unchanged; this
			// matches the second existence test above.
			if (file.getName().indexOf(".dat") > 0){
				zipoutputstream =
					new ZipOutputStream(new FileOutputStream(file));			
			}else{
				zipoutputstream =
					new ZipOutputStream(new FileOutputStream(file + ".dat"));
			}
			// One 1024-byte buffer is reused for copying every file entry.
			byte buffer[] = new byte[1024];
			System.out.println("exportpolicy::3" + (policy instanceof IdsPolicyObject));
			ZipEntry zipentry;
			// IDS policies store their XML under the entry name "sdi.xml", all other kinds under
			// "main.xml".
			if (policy instanceof IdsPolicyObject)
				zipentry = new ZipEntry("sdi.xml");
			else
				zipentry = new ZipEntry("main.xml");			
			zipoutputstream.putNextEntry(zipentry);
			if(exportedpackage != null)
				exportedpackage.writeXML(schemacontainer, zipoutputstream);
			else
				schemacontainer.writeXML(zipoutputstream);
			zipoutputstream.closeEntry();
			// Hashtable enumeration order is unspecified, so file entries may follow the XML entry
			// in any order.
			if(hashtable != null && hashtable.size() != 0)
			{
				Enumeration enumeration = hashtable.keys();
				do
				{
					if(!enumeration.hasMoreElements())
						break;
					String entryName = (String)enumeration.nextElement();
					InputStream entryStream = (InputStream)hashtable.get(entryName);
					ZipEntry fileEntry = new ZipEntry(entryName);
					zipoutputstream.putNextEntry(fileEntry);
					int byteRead;
					// Copies in blocks of up to 1024 bytes until read returns 0 or -1.
					while((byteRead = entryStream.read(buffer, 0, 1024)) > 0)
						zipoutputstream.write(buffer, 0, byteRead);
					zipoutputstream.closeEntry();
				} while(true);
			}
			// Closing the zip stream writes the archive's central directory; without it the file
			// cannot be read back as a zip.
			zipoutputstream.close();
			return true;
		} 
		catch (ConsoleException consoleexception) {
			System.out.println("Error consoleexception" + consoleexception);
			consoleexception.printStackTrace();
		} 
		catch (ValidationException validationexception) {
			validationexception.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Reads an archive as written by exportpolicy, rebuilds its first top-level object with the
	 * referenced objects and physical files, wraps it as a logic object and adds it to the pool
	 * for its object type under a name made unique against the existing names. Any exception,
	 * including an unsupported type or a NullPointerException from a null wrapper, is caught and
	 * gives false.
	 */
	public boolean importpolicy(String fileName){
		try {
			Hashtable hashtable = new Hashtable();  
			File file = new File(fileName);
			AbstractSchema schema = PolicyHandler.readZipFile(file, hashtable);
			Vector vector = schema.getChildren();
			// Child 0 is taken as the main object, matching the order exportpolicy writes.
			ConfigObject configobject = (ConfigObject)vector.get(0);
			LinkedHashMap linkedhashmap = new LinkedHashMap();
			PolicyHandler.extractTopLevelObject(linkedhashmap, configobject, false);
			// These two calls fill the reference pool that the import handler resolves references
			// against, together with the physical files read from the archive.
			PolicyHandler.retrieveReferredTopLevelObj(vector, linkedhashmap);
			HashMap objet_map = new HashMap();
			ImportConfigObjHandler importconfigobjhandler = new ImportConfigObjHandler();
			importconfigobjhandler.setObjReferencePool(linkedhashmap);
			importconfigobjhandler.setPhysicalFiles(hashtable);
			ConfigObject request_object = importconfigobjhandler.importObject(configobject, objet_map);
			if (request_object == null)
			{
				return false;
			}
			System.out.println("requested object type is : "+ request_object.getObjectType());
			// The pool is chosen from the imported object's own type, not from any caller-given
			// type name.
			AppliablePolicyPool pool = getPolicyPoolObject2(request_object.getObjectType());
			PolicyObjectBase policy = getpolicybase(request_object);
			List name_list = pool.getAllName();
			// A null result means no usable name within 255 characters was found, and the method
			// returns before the pool is changed.
			String new_name = PolicyHandler.validatePolicyName(policy.getName(), name_list, 255);
			if (new_name == null)
				return false;
			policy.setName(new_name);
			pool.addPolicyObject(policy);
			AdminObject admObject = AdminObject.retrieveCurrentAdminObject();
			// The creator is set after the policy has been added to the pool, on the same object
			// reference.
			policy.setCreator(admObject.getName());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return false;
	}

	/**
	 * Chooses the pool by the policy's item type; a null policy returns false before any lookup.
	 */
	public boolean deletepolicy(PolicyObjectBase policy) throws Exception{
		try {
			if (policy == null) {
				return false;
			}
			AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(policy.getItemType());
			appliablepolicypool.deletePolicyObject(policy);
			return true;
		} catch (ConsoleException consoleexception) {
			consoleexception.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Attaches a shared policy to a location: the policy and its default quarantine policies are
	 * set on the location's applied-policy object, the pool saves the policy, then the location is
	 * given the updated object and persisted. The pool is found from the policy's target type
	 * string, whereas deletepolicy and withdrawpolicy use the item type.
	 */
	public boolean applypolicy(PolicyObjectBase policy, GroupObject scmgroup, LocationObject locationobject) throws Exception{
		try {
			AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(getPolicyTargetTypeFromPolicyStringType
					(policy.getTargetType()));
			AppliedPolicyObject appliedpolicyobject = locationobject.getAppliedPolicyObject(true);
			// The casts throw ClassCastException for policies that are not PolicyIntObjectBase,
			// and that exception is not caught here.
			appliedpolicyobject.setPolicy((PolicyIntObjectBase)policy, true);
			appliedpolicyobject.addDefaultQuarantinePolicies((PolicyIntObjectBase)policy);
			appliablepolicypool.updatePolicyObject(policy);
			// The applied-policy object is stored back before updateLocationObject so that the
			// persisted location carries the new policy.
			locationobject.setAppliedPolicyObject(appliedpolicyobject);
			PolicyApplyHelper.updateLocationObject(locationobject);
			return true;
		} catch (ConsoleException consoleexception) {
			consoleexception.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Reverses applypolicy: removes the policy from the location's applied-policy object, saves
	 * the policy through its pool, then stores and persists the location in the same order.
	 */
	public boolean withdrawpolicy(PolicyObjectBase policy, String scmgroup, LocationObject locationobject) throws Exception{
		try {
			AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(policy.getItemType());
			AppliedPolicyObject appliedpolicyobject = locationobject.getAppliedPolicyObject(true);
			appliedpolicyobject.removePolicy((PolicyIntObjectBase)policy, true);
			appliablepolicypool.updatePolicyObject(policy);
			locationobject.setAppliedPolicyObject(appliedpolicyobject);
			PolicyApplyHelper.updateLocationObject(locationobject);
			return true;
		} catch (ConsoleException consoleexception) {
			consoleexception.printStackTrace();
		}
		return false;
	}

	/**
	 * Resolves a type name and a policy name to a freshly loaded logic object; returns null when
	 * no policy of that name exists in the pool.
	 */
	public PolicyObjectBase get_policy_object(String policy_name, String type) throws Exception{		
		return getpolicybase(policy_name, getPolicyTargetTypeFromPolicyStringType(type));
	}

	/**
	 * Saves changes to an existing policy through the pool matching its item type.
	 */
	public boolean update_policy(PolicyObjectBase pobject) throws Exception{				
		try {
			AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(pobject.getItemType());
			appliablepolicypool.updatePolicyObject(pobject);
			return true;
		} catch (ConsoleException ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Adds a new policy through the pool matching its item type; an unsupported type throws from
	 * the pool lookup.
	 */
	public boolean add_policy(PolicyObjectBase pobject) throws Exception{
		try {
			AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(pobject.getItemType());
			appliablepolicypool.addPolicyObject(pobject);
			return true;
		} catch (ConsoleException ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Stores the policy's schema in the group policy's new objects keyed by policy id and saves
	 * it, then attaches the policy to the location as a local policy. The location's pending new,
	 * changed and deleted sets and its log list are moved into the group policy, cleared on the
	 * location, and the group policy is saved a second time.
	 */
	public boolean add_local_policy(PolicyObjectBase pobject, GroupObject scm_group, LocationObject scm_location){
		try {
			GroupPolicyObject gpObj = PolicyHandler.getGroupPolicyByGroupFromDB(scm_group);
			gpObj.getNewObject().put(pobject.getId(), pobject.getSchemaObj());
			PolicyHandler.updateGroupPolicy(gpObj);
			
			AppliedPolicyObject appliedpolicyobject = scm_location.getAppliedPolicyObject();
			appliedpolicyobject.addNewLocalPolicy((PolicyIntObjectBase)pobject);
			scm_location.setAppliedPolicyObject(appliedpolicyobject);
			gpObj.addNewObjSet(scm_location.getNewObjSet());
			gpObj.addChangedObjSet(scm_location.getChangedObjSet());
			gpObj.addDeletedObjSet(scm_location.getDeletedObjSet());
			gpObj.addLogList(scm_location.getLogList());
			// Clearing after the copy means a later transfer from this location starts with empty
			// sets.
			scm_location.clearAllObjSets();
			PolicyHandler.updateGroupPolicy(gpObj);
			
			return true;
		} catch (ConsoleException ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * When the location already holds a local schema for this policy, switchToLocalPolicy is
	 * called with it and the changes are saved only if it returns true, otherwise false is
	 * returned. With no local schema a new local policy is added instead, built only for target
	 * type "OpAppProtectionPolicy"; for any other type null is passed to addNewLocalPolicy.
	 */
	public boolean switch_to_shared (PolicyObjectBase pobject, GroupObject scm_group, LocationObject scm_location){	
		try {
			GroupPolicyObject gpObj = PolicyHandler.getGroupPolicyByGroupFromDB(scm_group);
			AppliedPolicyObject appliedpolicyobject = scm_location.getAppliedPolicyObject(true);
			TopLevelObject toplevelobject = null;
			// A NullPointerException here is swallowed and treated as having no local schema,
			// which leads to the branch that adds a new local policy.
			try{
				toplevelobject = appliedpolicyobject.getLocalSchemaOfPolicy((PolicyIntObjectBase)pobject);
			} catch (NullPointerException npe){
			}
			if (toplevelobject != null){
				if(appliedpolicyobject.switchToLocalPolicy((PolicyIntObjectBase)pobject, toplevelobject)){
					scm_location.setAppliedPolicyObject(appliedpolicyobject);
					gpObj.addNewObjSet(scm_location.getNewObjSet());
					gpObj.addChangedObjSet(scm_location.getChangedObjSet());
					gpObj.addDeletedObjSet(scm_location.getDeletedObjSet());
					gpObj.addLogList(scm_location.getLogList());
					scm_location.clearAllObjSets();
					PolicyHandler.updateGroupPolicy(gpObj);
					return true;
				}
			}
			else
			{
				PolicyInt local_policy = null;
				if (pobject.getTargetType().equals("OpAppProtectionPolicy")){
					local_policy  = new AppProtectionPolicyObject();
					((AppProtectionPolicyObject)local_policy).createNewAppProtectionPolicy();
				}
				if (local_policy != null)
					((PolicyObjectBase)local_policy).setName("new local " + pobject.getTargetType() + " made with CHAOS");
				appliedpolicyobject.addNewLocalPolicy(local_policy);
				scm_location.setAppliedPolicyObject(appliedpolicyobject);
				gpObj.addNewObjSet(scm_location.getNewObjSet());
				gpObj.addChangedObjSet(scm_location.getChangedObjSet());
				gpObj.addDeletedObjSet(scm_location.getDeletedObjSet());
				gpObj.addLogList(scm_location.getLogList());
				scm_location.clearAllObjSets();
				PolicyHandler.updateGroupPolicy(gpObj);
				return true;
			}
		} catch (ConsoleException ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
		
	/**
	 * Decodes an archive the same way importpolicy does, but passes true when extracting and adds
	 * the result to no pool; the policy is renamed to policy_name without checking against
	 * existing names and given the current admin as creator. Returns null if the import yields
	 * nothing or any exception occurs.
	 */
	public PolicyObjectBase get_policy_from_file(String fileName, String policy_name){
		try {
			Hashtable hashtable = new Hashtable();  
			File file = new File(fileName);
			AbstractSchema schema = PolicyHandler.readZipFile(file, hashtable);
			Vector vector = schema.getChildren();
			ConfigObject configobject = (ConfigObject)vector.get(0);
			LinkedHashMap linkedhashmap = new LinkedHashMap();
			PolicyHandler.extractTopLevelObject(linkedhashmap, configobject, true);
			PolicyHandler.retrieveReferredTopLevelObj(vector, linkedhashmap);
			HashMap objet_map = new HashMap();
			ImportConfigObjHandler importconfigobjhandler = new ImportConfigObjHandler();
			importconfigobjhandler.setObjReferencePool(linkedhashmap);
			importconfigobjhandler.setPhysicalFiles(hashtable);
			ConfigObject request_object = importconfigobjhandler.importObject(configobject, objet_map);
			if (request_object == null)
			{
				return null;
			}
			PolicyObjectBase policy = getpolicybase(request_object);
			policy.setName(policy_name);
			AdminObject admObject = AdminObject.retrieveCurrentAdminObject();
			policy.setCreator(admObject.getName());
			return policy;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	/**
	 * Casts to PolicyInt, so a policy of another kind throws ClassCastException.
	 */
	public boolean is_local_policy (PolicyObjectBase policy)
	{
		return ((PolicyInt)policy).isLocalPolicy();
	}
	
	public void set_policy_name(PolicyObjectBase policy, String name)
	{
		policy.setName(name);
	}

	
	// Maps a policy type name to its numeric object type; 0 if unknown.
	private static int getPolicyTargetTypeFromPolicyStringType(String type) {
		// Comparisons are case-sensitive, so "avpolicy" gives 0, and a null type throws
		// NullPointerException from equals.
		if (type.equals("AvPolicy"))
			return 134;
		else if (type.equals("FwFirewallPolicy"))
			return 43;
		else if (type.equals("IdsPolicy"))
			return 544;
		else if (type.equals("HiHostIntegrityPolicy"))
			return 56;
		else if (type.equals("OpAppProtectionPolicy"))
			return 63;
		else if (type.equals("PolicyOverride"))
			return 128;
		else if (type.equals("AdminDefinedScan"))
			return 129;
		else if (type.equals("ServerList"))
			return 60;
		else if (type.equals("LuPolicy"))
			return 144;
		else if (type.equals("LiveUpdateContent"))
			return 148;
		else if (type.equals("IdsLibrary"))
			return 65;
		return 0;
	}
	
	/**
	 * Finds the id of the named policy in the pool's info list and then loads the data object for
	 * that id from DataobjectManager, wrapping it in the logic class for the type. Returns null
	 * when the name is not found, when the type has no case in the switch (e.g. 480, which the
	 * pool lookup accepts), or after a ConsoleException.
	 */
	private PolicyObjectBase getpolicybase(String policy_name, int type) throws Exception {
		try {
			String policy_id = "";
			AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(type);
			ObjInfoObject[] aobjinfoobject = appliablepolicypool.getInfoObjectList();
			if (aobjinfoobject != null) {
				// The loop never stops early, so when two policies share a name the id of the last
				// one wins.
				for (int j = 0; j < aobjinfoobject.length; j++) {
					System.out.println ("policy name "  + aobjinfoobject[j].getName());
					if (aobjinfoobject[j].getName().equals(policy_name)) {					
						policy_id = aobjinfoobject[j].getId();
						System.out.println ("policy name and policy id" + policy_id); 
					}
				}
			}
			if (policy_id.equals("")) return null;
			System.out.println("Policy Type " + type +  "policy_id::" + policy_id);
			switch (type) {
			case 134:
				return new AvPolicyObject(DataobjectManager.getInstance().getAvPolicy(policy_id));
			case 43:
				return new FirewallPolicyObject(DataobjectManager.getInstance().getFwFirewallPolicy(policy_id));
			case 65:
				return new IdsLibraryObject(DataobjectManager.getInstance().getFwIdsLibrary(policy_id));
			case 56:
				return new HostIntegrityObject(DataobjectManager.getInstance().getHiHostIntegrityPolicy(policy_id));
			case 63:
				return new AppProtectionPolicyObject(DataobjectManager.getInstance().getOpAppProtectionPolicy(policy_id));
			case 128:
				return new OverridePolicyObject(DataobjectManager.getInstance().getPolicyOverride(policy_id));
			case 144:
				return new LiveUpdateObject(DataobjectManager.getInstance().getLuPolicy(policy_id));
			case 148:
				return new LiveUpdateContentObject(DataobjectManager.getInstance().getLuContentPolicy(policy_id));
			case 60:
				return new ServerListObject(DataobjectManager.getInstance().getSemServerList(policy_id));
			case 129:
				return new AdminDefinedScanObject(DataobjectManager.getInstance().getAdminDefinedScan(policy_id));
			case 544:
				System.out.println("IDS Policy Called............"+ policy_id);
				return new IdsPolicyObject(DataobjectManager.getInstance().getIdsPolicy(policy_id));
			}
		} catch (ConsoleException consoleexception) {
			System.out.println("error while assigning policy"+consoleexception);
            consoleexception.printStackTrace();
        }		
        return null;	
	}	

	/**
	 * Each non-zero code produced by getPolicyTargetTypeFromPolicyStringType has a case here; 143
	 * and 480 are accepted too and return the IDS library and AV pools. Any other value, including
	 * 0, prints and throws a plain Exception, which callers that catch only ConsoleException pass
	 * on.
	 */
	private static AppliablePolicyPool getPolicyPoolObject2(int type) throws Exception{
		System.out.println("getPolicyPoolObject2..called");
		switch (type) {
		case 134:
			return AvPolicyPoolObject.getPolicyPool();
		case 43:
			return FirewallPolicyPool.getFirewallPolicyPool();
		case 544:
			System.out.println("getting the policy object....for 544....");
			// The exception is printed and rethrown unchanged, so callers see the same failure as
			// from the pool itself.
			try {
				return IdsPolicyPoolObject.getIdsPolicyPool();
			} catch (Exception e) {
				System.out.println("error in getPolicyPoolObject2 for 544"+e);
				e.printStackTrace();
				throw e;
			}
		case 56:
			return HostIntegrityPolicyPool.getHostIntegrityPolicyPool();
		case 63:
			return AppProtectionPolicyPool.getOpAppProtectionPolicyPool();
		case 128:
			return OverridePolicyPoolObject.getPolicyPool();
		case 144:
			return LiveUpdatePolicyPool.getLiveUpatePolicyPool();
		case 148:
			return LiveUpdateContentPolicyPool.getPolicyPool();
		case 60:
			return ServerListPool.getServerListPool();
		case 129:
			return AdminDefinedScanPoolObject.getPolicyPool();
		case 143:
			return IdsLibraryPoolObject.getIdsLibraryPoolObject();
		case 65:
			return IdsLibraryPoolObject.getIdsLibraryPoolObject();
		case 480:
			return AvPolicyPoolObject.getPolicyPool();
		default:
				Exception e = new Exception("object type : "+type+" not suported ");
				 e.printStackTrace();
				throw e;
		}
	}
	
	/**
	 * Wraps an imported config object in the matching logic object. Checks run in order, so a
	 * class that extends more than one of these types gets the first wrapper listed. Host
	 * integrity parameters, location config, tamper protection and anything
	 * unrecognised all yield null, and callers that go on to call methods on the result then throw
	 * NullPointerException.
	 */
	private PolicyObjectBase getpolicybase(ConfigObject configobject) {
		System.out.println("Policy base.......");
        // A null input yields null without any type test.
        if (configobject == null)
            return null;
        if (configobject instanceof AvPolicy)
            return new AvPolicyObject((AvPolicy)configobject);
        if (configobject instanceof FwFirewallPolicy)
            return new FirewallPolicyObject((FwFirewallPolicy)configobject);
        if (configobject instanceof AdminDefinedScan)
            return new AdminDefinedScanObject((AdminDefinedScan)configobject);
        if (configobject instanceof PolicyOverride)
            return new OverridePolicyObject((PolicyOverride)configobject);
        if (configobject instanceof HiHostIntegrityPolicy)
            return new HostIntegrityObject((HiHostIntegrityPolicy)configobject);
        if (configobject instanceof OpAppProtectionPolicy)
            return new AppProtectionPolicyObject((OpAppProtectionPolicy)configobject);
        if (configobject instanceof SemServerList)
            return new ServerListObject((SemServerList)configobject);
        if (configobject instanceof LuPolicy)
            return new LiveUpdateObject((LuPolicy)configobject);
        if (configobject instanceof LuContentPolicy)
            return new LiveUpdateContentObject((LuContentPolicy)configobject);
        if (configobject instanceof FwIdsLibrary)
            return new IdsLibraryObject((FwIdsLibrary)configobject);
        if (configobject instanceof HiParm_EnforceFw)
            return null;
        if (configobject instanceof HiParm_Popup)
            return null;
        if (configobject instanceof HiParm_EnforceAsw)
            return null;
        if (configobject instanceof HiParm_EnforcePatch)
            return null;
        if (configobject instanceof HiParm_EnforceServicePack)
            return null;
        if (configobject instanceof HiParm_EnforceAv)
            return null;
        if (configobject instanceof SemLocationConfig)
            return null;
        if (configobject instanceof TamperProtectionPolicy)
            return null;
        if (configobject instanceof IdsPolicy)
            return new IdsPolicyObject((IdsPolicy)configobject);
        else
            return null;
    }
}
