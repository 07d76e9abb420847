/*
 * Exposes console policy operations as plain methods that take type names, logic objects and
 * archive paths. A type string such as "AvPolicy" is turned into an integer code by
 * getPolicyTargetTypeFromPolicyStringType, and getPolicyPoolObject2 turns a code into the pool
 * that holds that kind of policy, so listing, lookup, add, update, delete and import all resolve
 * their pool the same way. Export writes a policy, the objects it refers to and any attached files
 * into a zip archive. Import reads such an archive back through PolicyHandler and
 * ImportConfigObjHandler, and getpolicybase wraps the result in the matching logic object. Apply,
 * withdraw and local-policy methods edit a location's AppliedPolicyObject and then persist it
 * through PolicyApplyHelper or the group's GroupPolicyObject.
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
 * Has no fields, so no state is kept between calls; every method reaches console data through
 * static pools, handlers and managers.
 */
public class Policy 
{
    
    /**
     * Returns the names of every policy of the given type joined by ";", so names A and B give
     * "A;B", and an empty or null info list gives "". A ConsoleException is printed and the names
     * gathered so far are returned. An unknown type maps to code 0, which getPolicyPoolObject2
     * rejects with a plain Exception that reaches the caller.
     */
    public String listpolicies(String type)  throws Exception
    {
        String name_list = "";
        
        try
        {
            System.out.println("listpolicies.1...");
            // The string type is first mapped to its code and then to its pool, e.g. "IdsPolicy"
            // becomes 544, which selects IdsPolicyPoolObject.
            AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(getPolicyTargetTypeFromPolicyStringType(type));
            System.out.println("listpolicies.2...");
            ObjInfoObject policyInfos[] = appliablepolicypool.getInfoObjectList();
            
            if(policyInfos != null)
            {
                System.out.println("listpolicies.3..." + policyInfos.length);
            
                for(int i = 0; i < policyInfos.length; i++)
                {
                    // The separator is added only once the list already holds a name, so the
                    // result has no leading or trailing ";".
                    if(name_list.length() != 0)
                        name_list += ";";
        
                    name_list += policyInfos[i].getName();
                }
            } else System.out.println("listpolicies.3...null");
            
        }catch(ConsoleException ex)
        {
            ex.printStackTrace();
        }
        
        System.out.println("listpolicies.4..." + name_list);
        
        return name_list;
    }
    
    /**
     * Writes the policy and any files it refers to into a zip archive at path, adding ".dat" to
     * the name when it does not contain ".dat" after its first character. Fails without writing
     * when the canonical path is longer than 255 characters or the given path already exists.
     */
    public boolean exportpolicy(String path,PolicyObjectBase policyobjectbase)
    {
        
        System.out.println("exportpolicy::1"+path);
        
        try
        {
            File file = new File(path);
            // getCanonicalPath can throw IOException, which the last catch turns into a false
            // return before anything is written.
            int pathLength = file.getCanonicalPath().length();
            if(pathLength > 255)
                return false;
            
            // Both the path exactly as given and the "+ .dat" target used below are checked, so
            // an existing file of either name is not overwritten.
            if(file.exists() || (file.getName().indexOf(".dat") <= 0 && new File(file + ".dat").exists()))
                return false;
            
            Hashtable fileStreams = null;
            ExportedPackage exportedpackage = null;
            System.out.println("exportpolicy::2" + (policyobjectbase instanceof AppProtectionPolicyObject));
            // Only app protection policies are written through an ExportedPackage carrying a
            // package name and version; every other type is written as a bare schema container
            // further down.
            if(policyobjectbase instanceof AppProtectionPolicyObject)
                exportedpackage = new ExportedPackage("ralrora.spm.osp.policy", "1.0");
            
            // This null check comes after the instanceof tests above, which are simply false for
            // null, so they cannot fail first.
            if(policyobjectbase == null)
                return false;
            
            TopLevelObject toplevelobject = policyobjectbase.getSchemaObj();
            SchemaContainer schemacontainer = new SchemaContainer();
            // The policy's own object goes into the container first. importpolicy and
            // get_policy_from_file rely on this order when they treat the archive's first child as
            // the object to import.
            schemacontainer.addChild(toplevelobject);
            LinkedHashMap referredObjects = new LinkedHashMap();
            // Collects into a LinkedHashMap, so the referred objects are added to the container in
            // the order extractTopLevelObject finds them.
            PolicyHandler.extractTopLevelObject(referredObjects, toplevelobject, true);
            for(Iterator iterator = referredObjects.entrySet().iterator(); iterator.hasNext();)
            {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                schemacontainer.addChild((AbstractSchema)entry.getValue());
                TopLevelObject referredObject = (TopLevelObject)entry.getValue();
                // Casting to Object first lets instanceof compile even when PhysicalFile is not
                // declared as a TopLevelObject subtype.
                if((Object)referredObject instanceof PhysicalFile)
                {
                    PhysicalFile physicalfile = (PhysicalFile)(Object)referredObject;
                    String fileId = physicalfile.getId();
                    // Each physical file's content is fetched by id and stored under its file
                    // name. If two files share a name, only the last stream remains in the table
                    // and becomes an archive entry.
                    InputStream fileStream = GUIManager.getFile(fileId);
                    if(fileStreams == null)
                        fileStreams = new Hashtable();
                    fileStreams.put(physicalfile.getFileName(), fileStream);
                }
            }

            
            ZipOutputStream zipoutputstream = null;
            // indexOf(".dat") > 0 means ".dat" occurs after the first character. So "/tmp/p.dat"
            // is written as given, while "/tmp/p" becomes "/tmp/p.dat". This matches the existence
            // check above.
            if(file.getName().indexOf(".dat") > 0)
            {
                zipoutputstream = new ZipOutputStream(new FileOutputStream(file));
            }
            else
            {
                zipoutputstream = new ZipOutputStream(new FileOutputStream(file + ".dat"));
            }
            
            byte buffer[] = new byte[1024];
            System.out.println("exportpolicy::3" + (policyobjectbase instanceof IdsPolicyObject));
            ZipEntry zipentry;
            // IDS policies go into an entry named "sdi.xml" and all other types into "main.xml",
            // so the schema XML is always the archive's first entry.
            if(policyobjectbase instanceof IdsPolicyObject)
            {
                zipentry = new ZipEntry("sdi.xml");
            } else
            {
                zipentry = new ZipEntry("main.xml");
            }
            zipoutputstream.putNextEntry(zipentry);
            if(exportedpackage != null)
            {
                // Both writers stream into the open zip entry, which must be closed before the
                // next putNextEntry.
                exportedpackage.writeXML(schemacontainer, zipoutputstream);
            } else
            {
                schemacontainer.writeXML(zipoutputstream);
            }
            zipoutputstream.closeEntry();
            
            // Each attached file becomes its own entry after the XML. Its stream is copied in
            // 1024-byte chunks until read returns 0 or -1.
            if(fileStreams != null && fileStreams.size() != 0)
            {
                Enumeration enumeration = fileStreams.keys();
                while(enumeration.hasMoreElements()) 
                {
                    String entryName = (String)enumeration.nextElement();
                    InputStream entryStream = (InputStream)fileStreams.get(entryName);
                    ZipEntry fileEntry = new ZipEntry(entryName);
                    zipoutputstream.putNextEntry(fileEntry);
                    // The loop copies only the count returned by each read, so a short final read
                    // does not write stale buffer bytes.
                    for(int bytesRead = 0; (bytesRead = entryStream.read(buffer, 0, 1024)) > 0;)
                        zipoutputstream.write(buffer, 0, bytesRead);

                    zipoutputstream.closeEntry();
                }
                
            }
            
            // Closing writes the zip central directory. Without it the archive cannot be read back
            // by readZipFile.
            zipoutputstream.close();
            
            return true;
            
        }
        catch(ConsoleException consoleexception)
        {
            // Each catch prints the error and falls through to return false; by then the target
            // file may already have been created.
            System.out.println("Error consoleexception" + consoleexception);
            consoleexception.printStackTrace();
        }
        catch(ValidationException validationexception)
        {
            validationexception.printStackTrace();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
                       
        }
        
        return false;
 
    }
    
    
    /**
     * Imports the first top-level object in the archive at path as a new policy in the pool for
     * its type. If its name already exists in that pool, it is replaced with a variant of at most
     * 255 characters. Any failure returns false.
     */
    public boolean importpolicy(String path)
    {

        try
        {
            // This table is passed to readZipFile and then to the import handler, so files read
            // from the archive reach the imported objects.
            Hashtable physicalFiles = new Hashtable();
            File file = new File(path);
            // A missing or unreadable archive throws here, and the outer catch returns false.
            AbstractSchema abstractschema = PolicyHandler.readZipFile(file, physicalFiles);
            Vector children = abstractschema.getChildren();
            // The first child is taken as the object to import, matching the order exportpolicy
            // writes. An archive with no children throws an index exception, which yields false.
            ConfigObject configobject = (ConfigObject)children.get(0);
            LinkedHashMap referredObjects = new LinkedHashMap();
            // The third argument is false here, while exportpolicy and get_policy_from_file pass
            // true.
            PolicyHandler.extractTopLevelObject(referredObjects, configobject, false);
            // Resolves the references collected above against the other objects stored in the
            // archive.
            PolicyHandler.retrieveReferredTopLevelObj(children, referredObjects);
            HashMap newObjSet = new HashMap();
            ImportConfigObjHandler importconfigobjhandler = new ImportConfigObjHandler();
            // The reference pool and the physical files must be set before importObject, which
            // uses both while rebuilding the object.
            importconfigobjhandler.setObjReferencePool(referredObjects);
            importconfigobjhandler.setPhysicalFiles(physicalFiles);
            ConfigObject importedObject = importconfigobjhandler.importObject(configobject, newObjSet);
            if(importedObject == null)
            {
                return false;
            }
            
            System.out.println("requested object type is : " + importedObject.getObjectType());
            // The pool is chosen from the imported object's numeric type, not a string. A code
            // with no case in getPolicyPoolObject2 throws, and the outer catch returns false.
            AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(importedObject.getObjectType());
            // This is null for types getpolicybase does not wrap, and then
            // getName throws; the outer catch turns that into a false return.
            PolicyObjectBase policyobjectbase = getpolicybase(importedObject);

            List list = appliablepolicypool.getAllName();
            // Checks the name against every existing name in the pool, with a 255-character limit.
            // A null result means no usable name was produced, so nothing is added.
            String policyName = PolicyHandler.validatePolicyName(policyobjectbase.getName(), list, 255);
            if(policyName == null)
                return false;
            
            policyobjectbase.setName(policyName);
            // The final name is set before the policy is added to the pool; the creator is set on
            // the same object just after.
            appliablepolicypool.addPolicyObject(policyobjectbase);
            policyobjectbase.setCreator(AdminObject.retrieveCurrentAdminObject().getName());
            
            return true;
            
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * Returns false for a null policy or a ConsoleException. The pool comes from getItemType, so
     * an unsupported item type throws a plain Exception out of this method instead.
     */
    public boolean deletepolicy(PolicyObjectBase policyobjectbase) throws Exception
    {
        try
        {
            if(policyobjectbase == null)
                return false;
            
            AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(policyobjectbase.getItemType());
            appliablepolicypool.deletePolicyObject(policyobjectbase);
            return true;
            
        }
        catch(ConsoleException consoleexception)
        {
            consoleexception.printStackTrace();
            return false;
        }

    }
    
    /**
     * The policy is attached to the location's applied-policy object together with its default
     * quarantine policies. The pool copy is updated, the object is stored back on the location,
     * and the location is saved. The pool comes from the target type string, whereas
     * withdrawpolicy uses the item type.
     */
    public boolean applypolicy(PolicyObjectBase policyobjectbase,GroupObject groupobject,LocationObject location) throws Exception
    {
        try
        {
            
            AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(getPolicyTargetTypeFromPolicyStringType(policyobjectbase.getTargetType()));
            
            // Passing true to getAppliedPolicyObject is also done by withdrawpolicy and
            // switch_to_shared, but not by add_local_policy.
            AppliedPolicyObject appliedpolicyobject = location.getAppliedPolicyObject(true);
            // The double cast through Object compiles whatever the declared types are. A policy
            // that is not a PolicyIntObjectBase throws ClassCastException, which this catch does
            // not handle.
            appliedpolicyobject.setPolicy((PolicyIntObjectBase)(Object)policyobjectbase, true);
            appliedpolicyobject.addDefaultQuarantinePolicies((PolicyIntObjectBase)(Object)policyobjectbase);
            appliablepolicypool.updatePolicyObject(policyobjectbase);
            // The edited applied object is set back on the location before updateLocationObject,
            // so the save includes the change.
            location.setAppliedPolicyObject(appliedpolicyobject);

            PolicyApplyHelper.updateLocationObject(location);
            
            return true;
            
        }
        catch(ConsoleException consoleexception)
        {
            consoleexception.printStackTrace();
        }
            
        
        return false;
    }
 
    /**
     * Mirrors applypolicy, but removes the policy from the location's applied object instead of
     * setting it, and adds no quarantine policies. It returns false only on ConsoleException.
     */
    public boolean withdrawpolicy(PolicyObjectBase policyobjectbase,String destination_group,LocationObject location) throws Exception
    {
        try
        {
            AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(policyobjectbase.getItemType());
            

            AppliedPolicyObject appliedpolicyobject = location.getAppliedPolicyObject(true);
            appliedpolicyobject.removePolicy((PolicyIntObjectBase)(Object)policyobjectbase, true);
            appliablepolicypool.updatePolicyObject(policyobjectbase);
            location.setAppliedPolicyObject(appliedpolicyobject);

            PolicyApplyHelper.updateLocationObject(location);
            
            return true;
            
        }
        catch(ConsoleException consoleexception)
        {
            consoleexception.printStackTrace();
        }

        return false;
    }

    /**
     * Returns null when no policy of that type has the given name or the name's code has no case
     * in getpolicybase. An unknown type string throws from getPolicyPoolObject2.
     */
    public PolicyObjectBase get_policy_object(String policy_name,String type) throws Exception
    {
        return getpolicybase(policy_name,getPolicyTargetTypeFromPolicyStringType(type));
    }
    
    /**
     * The pool is resolved from the policy's own item type, so the same object is updated in the
     * pool it belongs to.
     */
    public boolean update_policy(PolicyObjectBase policy) throws Exception
    {
        try
        {
            AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(policy.getItemType());
            appliablepolicypool.updatePolicyObject(policy);
            
            return true;
        }
        catch(ConsoleException consoleexception)
        {
            consoleexception.printStackTrace();
        }

        return false;
    }
    
    /**
     * Adds the policy as given; unlike importpolicy, no name check or creator stamp is done here.
     */
    public boolean add_policy(PolicyObjectBase policy) throws Exception
    {
        try
        {
            AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(policy.getItemType());
            appliablepolicypool.addPolicyObject(policy);
            
            return true;
        }
        catch(ConsoleException consoleexception)
        {
            consoleexception.printStackTrace();
        }

        return false;
    }
    
    /**
     * Stores the policy's schema in the group's new-object map and saves the group. It then adds
     * the policy to the location as a local policy, moves the location's pending change sets and
     * log into the group object, and saves the group again.
     */
    public boolean add_local_policy(PolicyObjectBase policy,GroupObject group,LocationObject location)
    {
        try
        {
            GroupPolicyObject gpObj = PolicyHandler.getGroupPolicyByGroupFromDB(group);
            
            // Keyed by policy id, so adding the same policy twice replaces the earlier schema
            // entry rather than duplicating it.
            gpObj.getNewObject().put(policy.getId(), policy.getSchemaObj());
            PolicyHandler.updateGroupPolicy(gpObj);
            
            // Uses the no-argument getAppliedPolicyObject, unlike the other methods here, which
            // pass true.
            AppliedPolicyObject appliedpolicyobject = location.getAppliedPolicyObject();
            appliedpolicyobject.addNewLocalPolicy((PolicyIntObjectBase)(Object)policy);
            
            location.setAppliedPolicyObject(appliedpolicyobject);
            

            // The location collects new, changed and deleted objects while its applied object is
            // edited. They are copied into the group object so the following updateGroupPolicy
            // persists them.
            gpObj.addNewObjSet(location.getNewObjSet());
            gpObj.addChangedObjSet(location.getChangedObjSet());
            gpObj.addDeletedObjSet(location.getDeletedObjSet());
            gpObj.addLogList(location.getLogList());

            // Cleared after copying, so the same changes are not added to the group again by a
            // later save.
            location.clearAllObjSets();
            
            
            PolicyHandler.updateGroupPolicy(gpObj);     
        
            return true;
        }
        catch(ConsoleException consoleexception)
        {
            consoleexception.printStackTrace();
        }
    
        return false;
    }
    
    /**
     * If the location already holds a local schema for this policy, that schema is switched in,
     * and false is returned when the switch is refused. Otherwise only an "OpAppProtectionPolicy"
     * target gets a newly created local app protection policy; any other type returns false.
     */
    public boolean switch_to_shared(PolicyObjectBase policy,GroupObject group,LocationObject location)
    {
        try
        {
                GroupPolicyObject gpObj = PolicyHandler.getGroupPolicyByGroupFromDB(group);

                AppliedPolicyObject appliedpolicyobject = location.getAppliedPolicyObject(true);

                TopLevelObject toplevelobject = null;

                toplevelobject = appliedpolicyobject.getLocalSchemaOfPolicy((PolicyIntObjectBase)(Object)policy);
                
                // A null schema means the location has no local copy of this policy yet, which
                // leads to the create-new branch below.
                if(toplevelobject != null)
                {
                    if(appliedpolicyobject.switchToLocalPolicy((PolicyIntObjectBase)(Object)policy, toplevelobject))
                    {

                        location.setAppliedPolicyObject(appliedpolicyobject);

                        // Same hand-off as in add_local_policy: the location's pending sets and
                        // log go into the group object, are cleared, and then the group is saved.
                        gpObj.addNewObjSet(location.getNewObjSet());
                        gpObj.addChangedObjSet(location.getChangedObjSet());
                        gpObj.addDeletedObjSet(location.getDeletedObjSet());
                        gpObj.addLogList(location.getLogList());

                        location.clearAllObjSets();

                        PolicyHandler.updateGroupPolicy(gpObj);
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    AppProtectionPolicyObject appProtectionPolicy = null;
                    if (policy.getTargetType().equals("OpAppProtectionPolicy")) {
                        appProtectionPolicy = new AppProtectionPolicyObject();
                        // createNewAppProtectionPolicy fills the new object before it is named and
                        // attached below.
                        appProtectionPolicy.createNewAppProtectionPolicy();
                    }
                    
                    if(appProtectionPolicy == null)
                    {
                        System.out.println("Unable to retrieve the policy");
                        return false;
                    }
                    
                    // The name is built from the target type string, so it is always "new local
                    // OpAppProtectionPolicy made with CHAOS" here, since only that type reaches
                    // this line.
                    appProtectionPolicy.setName("new local " + policy.getTargetType() + " made with CHAOS");

                    appliedpolicyobject.addNewLocalPolicy((PolicyInt)appProtectionPolicy);

                    location.setAppliedPolicyObject(appliedpolicyobject);


                    gpObj.addNewObjSet(location.getNewObjSet());
                    gpObj.addChangedObjSet(location.getChangedObjSet());
                    gpObj.addDeletedObjSet(location.getDeletedObjSet());
                    gpObj.addLogList(location.getLogList());

                    location.clearAllObjSets();


                    PolicyHandler.updateGroupPolicy(gpObj);     

                    return true;
                }
        } 
        catch(ConsoleException consoleexception)
        {
            consoleexception.printStackTrace();
        }

        return false;
    }
    
    /**
     * Reads the policy from the archive at path, renames it to name and stamps the current admin
     * as creator, without adding it to any pool. Returns null on any failure or for an unsupported
     * type.
     */
    public PolicyObjectBase get_policy_from_file(String path,String name)
    {
        try
        {
            Hashtable physicalFiles = new Hashtable();
            File file = new File(path);
            AbstractSchema abstractschema = PolicyHandler.readZipFile(file, physicalFiles);
            Vector children = abstractschema.getChildren();
            ConfigObject configobject = (ConfigObject)children.get(0);
            LinkedHashMap referredObjects = new LinkedHashMap();
            PolicyHandler.extractTopLevelObject(referredObjects, configobject, true);
            PolicyHandler.retrieveReferredTopLevelObj(children, referredObjects);
            HashMap newObjSet = new HashMap();
            ImportConfigObjHandler importconfigobjhandler = new ImportConfigObjHandler();
            importconfigobjhandler.setObjReferencePool(referredObjects);
            importconfigobjhandler.setPhysicalFiles(physicalFiles);
            ConfigObject importedObject = importconfigobjhandler.importObject(configobject, newObjSet);
            if(importedObject == null)
            {
                return null;
            }
            
            // For a type getpolicybase does not wrap this is null, setName throws, and the catch
            // returns null, as the method comment states.
            PolicyObjectBase policyobjectbase = getpolicybase(importedObject);
            policyobjectbase.setName(name);
            policyobjectbase.setCreator(AdminObject.retrieveCurrentAdminObject().getName());
            
            return policyobjectbase;
            
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        
        return null;   
    }
    
    /**
     * The cast throws ClassCastException for a policy that does not implement PolicyInt.
     */
    public boolean is_local_policy(PolicyObjectBase policy)
    {
        return ((PolicyInt)policy).isLocalPolicy();
    }
    
    public void set_policy_name(PolicyObjectBase policy,String name)
    {
        policy.setName(name);
    }
    
    /**
     * Maps a policy type name to the code used by getPolicyPoolObject2 and getpolicybase. Each
     * name here has a case in both switches, e.g. "LuPolicy" gives 144, which selects
     * LiveUpdatePolicyPool. Unknown names give 0, and a null type throws NullPointerException at
     * the first equals.
     */
    private static int getPolicyTargetTypeFromPolicyStringType(String type)
    {
        if(type.equals("AvPolicy")) 
            return 134;
        else if(type.equals("FwFirewallPolicy")) 
            return 43;
        else if(type.equals("IdsPolicy")) 
            return 544;
        else if(type.equals("HiHostIntegrityPolicy")) 
            return 56;
        else if(type.equals("OpAppProtectionPolicy")) 
            return 63;
        else if(type.equals("PolicyOverride")) 
            return 128;
        else if(type.equals("AdminDefinedScan")) 
            return 129;
        else if(type.equals("ServerList")) 
            return 60;
        else if(type.equals("LuPolicy")) 
            return 144;
        else if(type.equals("LiveUpdateContent")) 
            return 148;
        else if(type.equals("IdsLibrary")) 
            return 65;
        return 0;
    }


    /**
     * Finds the policy id by scanning the pool's info list for an exact, case-sensitive name
     * match. It then loads the stored object for that id from DataobjectManager and wraps it.
     * Returns null when no name matches or on ConsoleException.
     */
    private PolicyObjectBase getpolicybase(String policy_name,int type) throws Exception
    {
        try
        {
            String policy_id = "";
            
            AppliablePolicyPool appliablepolicypool = getPolicyPoolObject2(type);
            ObjInfoObject policyInfos[] = appliablepolicypool.getInfoObjectList();
            
            if(policyInfos != null)
            {
                // The scan does not stop at a match, so with duplicate names the last matching
                // entry's id is used.
                for(int j = 0; j < policyInfos.length; j++)
                {
                    System.out.println("policy name " + policyInfos[j].getName());

                    if(policyInfos[j].getName().equals(policy_name))
                    {
                        policy_id = policyInfos[j].getId();
                        System.out.println("policy name and policy id" + policy_id);
                    }
                } 
            }
            
            // The empty string is the not-found marker, so nothing is fetched when no name
            // matched.
            if(policy_id.equals(""))
                return null;


           System.out.println("Policy Type " +type+ "policy_id::"+policy_id);
            // Each case loads the stored object by id through the DataobjectManager getter for
            // that type. Codes 143 and 480, which the pool switch accepts, have no case here and
            // fall through to null.
            switch(type)
            {
                case 43:
                    return new FirewallPolicyObject(DataobjectManager.getInstance().getFwFirewallPolicy(policy_id));

                case 56:
                    return new HostIntegrityObject(DataobjectManager.getInstance().getHiHostIntegrityPolicy(policy_id));

                case 60:
                    return new ServerListObject(DataobjectManager.getInstance().getSemServerList(policy_id));

                case 63:
                    return new AppProtectionPolicyObject(DataobjectManager.getInstance().getOpAppProtectionPolicy(policy_id));

                case 65:
                    return new IdsLibraryObject(DataobjectManager.getInstance().getFwIdsLibrary(policy_id));

                case 128:
                    return new OverridePolicyObject(DataobjectManager.getInstance().getPolicyOverride(policy_id));

                case 129:
                    return new AdminDefinedScanObject(DataobjectManager.getInstance().getAdminDefinedScan(policy_id));

                case 134:
                    return new AvPolicyObject(DataobjectManager.getInstance().getAvPolicy(policy_id));

                case 144:
                    return new LiveUpdateObject(DataobjectManager.getInstance().getLuPolicy(policy_id));

                case 148:
                    return new LiveUpdateContentObject(DataobjectManager.getInstance().getLuContentPolicy(policy_id));

                case 544: 
                    System.out.println("IDS Policy Called............" + policy_id);

                    return new IdsPolicyObject(DataobjectManager.getInstance().getIdsPolicy(policy_id));
            }
            return null;
        }
        catch(ConsoleException consoleexception)
        {
            System.out.println("error while assigning policy" + consoleexception);
            consoleexception.printStackTrace();
        }
           
           return null;
    }
    
    /**
     * Returns the pool for a type code through that pool class's static getter, e.g. 43 gives
     * FirewallPolicyPool. Codes 143 and 480 reuse the pools of 65 and 134. Any other code prints
     * and throws a plain Exception, so callers that catch only ConsoleException let it through.
     */
    private static AppliablePolicyPool getPolicyPoolObject2(int policyCategory) throws Exception
    {
        System.out.println("getPolicyPoolObject2..called");

        AppliablePolicyPool appliablepolicypool;
        switch(policyCategory)
        {
          
            case 43:
                appliablepolicypool = FirewallPolicyPool.getFirewallPolicyPool();
                break;

            case 56:
                appliablepolicypool = HostIntegrityPolicyPool.getHostIntegrityPolicyPool();
                break;

            case 60:
                appliablepolicypool = ServerListPool.getServerListPool();
                break;

            case 63:
                appliablepolicypool = AppProtectionPolicyPool.getOpAppProtectionPolicyPool();
                break;

            case 65:
                appliablepolicypool = IdsLibraryPoolObject.getIdsLibraryPoolObject();
                break;

            case 128:
                appliablepolicypool = OverridePolicyPoolObject.getPolicyPool();
                break;

            case 129:
                appliablepolicypool = AdminDefinedScanPoolObject.getPolicyPool();
                break;

            case 134:
                appliablepolicypool = AvPolicyPoolObject.getPolicyPool();
                break;

            case 143:
                appliablepolicypool = IdsLibraryPoolObject.getIdsLibraryPoolObject();
                break;

            case 144:
                appliablepolicypool = LiveUpdatePolicyPool.getLiveUpatePolicyPool();
                break;

            case 148:
                appliablepolicypool = LiveUpdateContentPolicyPool.getPolicyPool();
                break;

            case 480: 
                appliablepolicypool = AvPolicyPoolObject.getPolicyPool();
                break;
                
            case 544: 
            {
                // The try block only adds a printout before rethrowing, so a failure here reaches
                // the caller as the original exception.
                System.out.println("getting the policy object....for 544....");
                try
                {
                    appliablepolicypool = IdsPolicyPoolObject.getIdsPolicyPool();
                    // This break is inside the try but still leaves the switch, so the pool is
                    // returned below.
                    break;
                }
                catch(Exception exception)
                {
                    System.out.println("error in getPolicyPoolObject2 for 544" + exception);
                    exception.printStackTrace();
                    throw exception;
                }
            }

            default:
            // The message includes the code, e.g. 0 for an unknown string type, which shows which
            // lookup failed.
            Exception unsupportedType = new Exception("object type : " + policyCategory + " not suported ");
            unsupportedType.printStackTrace();
            throw unsupportedType;
        }
        return appliablepolicypool;
    }
   
    
    /**
     * Wraps an imported ConfigObject in the matching logic object. Types with no wrapper return
     * null, including the HiParm types, so callers that go on to use the result
     * throw NullPointerException.
     */
    private PolicyObjectBase getpolicybase(ConfigObject configobject)
    {
        System.out.println("Policy base.......");
        
        // The instanceof tests run in order and the first match decides the wrapper.
        // SemLocationConfig and TamperProtectionPolicy are tested explicitly but also map to null.
        if(configobject == null)
        {
            return null;
        }  
        else if(configobject instanceof AvPolicy)
            return new AvPolicyObject((AvPolicy)configobject);
        else if(configobject instanceof FwFirewallPolicy)
            return new FirewallPolicyObject((FwFirewallPolicy)configobject);
        else if(configobject instanceof AdminDefinedScan)
            return new AdminDefinedScanObject((AdminDefinedScan)configobject);
        else if(configobject instanceof PolicyOverride)
            return new OverridePolicyObject((PolicyOverride)configobject);
        else if(configobject instanceof HiHostIntegrityPolicy)
            return new HostIntegrityObject((HiHostIntegrityPolicy)configobject);
        else if(configobject instanceof OpAppProtectionPolicy)
            return new AppProtectionPolicyObject((OpAppProtectionPolicy)configobject);
        else if((Object)configobject instanceof SemServerList)
            return new ServerListObject((SemServerList)(Object)configobject);
        else if(configobject instanceof LuPolicy)
            return new LiveUpdateObject((LuPolicy)configobject);
        else if(configobject instanceof LuContentPolicy)
            return new LiveUpdateContentObject((LuContentPolicy)configobject);
        else if((Object)configobject instanceof FwIdsLibrary)
            return new IdsLibraryObject((FwIdsLibrary)(Object)configobject);
        else if(configobject instanceof IdsPolicy)
            return new IdsPolicyObject((IdsPolicy)configobject);
        else if(configobject instanceof SemLocationConfig)
            return null;
        else if((Object)configobject instanceof TamperProtectionPolicy)
            return null;
        else if(!(configobject instanceof IdsPolicy)&&!((Object)configobject instanceof HiParm_EnforceAv)&&!((Object)configobject instanceof HiParm_EnforceServicePack)&&!((Object)configobject instanceof HiParm_EnforcePatch)&&!((Object)configobject instanceof HiParm_EnforceFw)&&!((Object)configobject instanceof HiParm_EnforceAsw)&&!((Object)configobject instanceof HiParm_Popup))
        {
            return null;
        }
        return null;
    }
}
