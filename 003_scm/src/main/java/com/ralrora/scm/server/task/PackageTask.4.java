package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoCollector;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.licensemanager.GroupHIStatusHelper;
import com.ralrora.scm.server.publisher.compiler.Handler.CompilerObjectCacheHandler;
import com.ralrora.scm.server.publisher.compiler.Spa50ProfileCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuContentInfoCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuContentPolicyCompiler;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.UpdateGroupsHelper;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * This task set is used to detect which groups should be packaged.
 * If a group configuration changed, the group should be re-packaged.
 * <br>If the structure of a group parents is modified, which make the content 
 * <BR>assigned to this groups or other groups need to be re-packaged.
 *
 * Class: PackageTask.java
 */
public class PackageTask extends TimerTask
{

    /** Minimum profile creation logic only when true */
    private boolean isIncrementCompile = false;
    /**
     * This is also the checksumMap key under which the local site upload flag is kept.
     */
    private String siteId;
    
    /*
     * This variable is used to store the hash of the structure of each group.
     * <P>The data saved in the following format:
     * Map<group id, hash of group structure>
     */
    private final Map<String, String> groupHash = new HashMap<String, String>();

    /*
     * This variable is used to store configuration profile Id of each group.
     * <P>The data saved in the following format:
     * Map<group id, List of config profile>
     */
    private final Map<String, Set<String>> profileIdMap = new HashMap<String, Set<String>>();
    
    /*
     * This variable is used to store IDS configuration profile Id of each group.
     * <P>The data saved in the following format:
     * Map<group id, List of IDS config profile>
     */
    private final Map<String, Set<String>> idsIdMap = new HashMap<String, Set<String>>();

    /*
     * This variable is used to store the domain config profile's checksum.
     * Key is domainID, value is checksum value. The site id key holds the
     * local site application upload flag.
     */
    private final Map<String, String> checksumMap = new HashMap<String, String>();

    /*
     * This variable is used to store group structure of each group.
     * <P>The data saved in the following format
     * Map<groupId, LinkedMap<group id, group name>>
     */
    private final Map<String, LinkedHashMap<String, String>> groupIdMap = new HashMap<String, LinkedHashMap<String, String>>();
    	
	private String downloadedCntArrayId = null;
	private LuDownloadedContentArray luContentArray = null;
	private LuSesmContentCatalog luCatalog = null;
	private String outbox;

    private static boolean needCreateLSProfile = true;

    /**
     * Group Publish Thread pool 
     */
    private static class GroupPublishThread {
    	/**
    	 * This is volatile because the pool may be started, stopped and used from different
    	 * threads.
    	 */
    	private static volatile ExecutorService profileExecutorPool= null;
        public static void startPublisher() {
    		ServerLogger.debugThreadInfo("GroupPublishThread start...");
    		profileExecutorPool = Executors.newFixedThreadPool(publisherThreadNum);
    	}
    	
    	public static void stopPublisher() {
    		try{
    			if (null != profileExecutorPool) {
    				ServerLogger.debugThreadInfo("Shutting down GroupPublishThread ...");
    				profileExecutorPool.shutdown();
    				// This waits with no practical limit; an interrupt is only logged.
    				profileExecutorPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
    				profileExecutorPool = null;
    			}
    			ServerLogger.debugThreadInfo("GroupPublishThread stopped successfully.");
    		} catch (InterruptedException ex) {
    			ServerLogger.log(ex);
    		}
    	}
    	
    	public static void onTask (Runnable task) {
    		// Tasks handed over while the pool is not running are dropped without error.
    		if (null != profileExecutorPool) {
    			profileExecutorPool.execute(task);
    		}
    	}
    }

    /**
     * 
     * @param domainArray domains
     * @throws ServerException 
     * @throws SQLException 
     */
    private void checkGroupDirectory( ConfigManager manager, SemDomainArray domainArray, Set<String> changedIdSet, Map<String, 
    		UpdateGroupsHelper.PackageInfoCollector> changedGroupInfoCollectorMap )
    throws ServerException , SQLException
    {
        String[] files;
        int len;
        File outboxFolder = new File( outbox );
        
        // Without an outbox, nothing is checked or published and the caches are not pruned.
        if ( !outboxFolder.exists() )
            return;

        HashSet<String> hm = new HashSet<String>();
		try {
			GroupPublishThread.startPublisher();
	    	LuContentInfoCompiler contentInfoComplier=new LuContentInfoCompiler(this.luCatalog, this.luContentArray);
	    	LuContentPolicyCompiler contentPolicyCompiler=new LuContentPolicyCompiler(this.luCatalog);
	        // This is decided once for the whole pass from changedIdSet, then applied to every
	        // domain.
	        boolean bCompileAllContentInfo=contentInfoComplier.needRecompileAll(changedIdSet);	
	        ServerLogger.debugThreadFine("bCompileAllContentInfo = "+bCompileAllContentInfo);
	
	        for ( int i=0; i<domainArray.getObjReferenceCount(); i++ )
	        {
	        	ObjReference reference = domainArray.getObjReference( i );
	            SemDomain domain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(new GUID(reference.getTargetId()));
	            //put group into the list if their policy needs compiling
	            Set<List<GroupCompileRequirement>> groupsNeedCompileProfile = new HashSet<List<GroupCompileRequirement>>();
	            if ( domain != null )
	            {
		            ServerLogger.debugThreadFine( "checkGroupDirectory-->check domain: " + domain.getName() );   
	            	Map<String,Boolean> changedGroupEnableNACMap=new HashMap<String,Boolean>();
		            boolean isCompileProfile = needCompileProfile( domain );
		            ServerLogger.debugThreadFine( "Domain-site level: isCompileProfile = " + isCompileProfile);
		            ObjReference groupObj = domain.getObjReference();
		            SemClientGroupTree scgt = ConfigManager.getReadonlyConfigManager().getSemClientGroupTreeObject(new GUID(groupObj.getTargetId()),new GUID( domain.getId() ));        	
		            SemClientGroup group = scgt.getSemClientGroup();
		            hm.add( group.getId() );
		            ServerLogger.debugThreadFinest( "Start method checkGroup()" );   
		            checkGroup( manager, domain.getId(), group, changedIdSet, isCompileProfile, null, hm, groupsNeedCompileProfile , changedGroupInfoCollectorMap );
		            ServerLogger.debugThreadFine( "Finish method checkGroup()" );      
		            //print groupsNeedCompileProfile
		            ServerLogger.debugThreadFine( "groupsNeedCompileProfile start print" );   
		            for(Iterator<List<GroupCompileRequirement>> itr= groupsNeedCompileProfile.iterator(); itr.hasNext();){
		            	List<GroupCompileRequirement> gcr=itr.next();
		                ServerLogger.debugThreadFine( "  New Set" );  
		            	for(int k=0; k< gcr.size(); k++){
			                ServerLogger.debugThreadFine( "    gcr["+k+"]: "+gcr.get(k).toString() );
		            	}
		            }
		            ServerLogger.debugThreadFine( "groupsNeedCompileProfile end print" );  
		            
		            ServerLogger.debugThreadFine( "************ start updateGroups ************" );
		            updateGroups( manager, contentInfoComplier, contentPolicyCompiler, domain.getId(), changedIdSet, groupsNeedCompileProfile, changedGroupEnableNACMap , bCompileAllContentInfo);
			        ServerLogger.debugThreadFine( "************ end updateGroups ************" );

			        // update all groups Hi Status
			        if (changedGroupEnableNACMap.size() > 0) {
			        	GroupHIStatusHelper.updateGroupHIStatus(domain.getId(), changedGroupEnableNACMap);
			        }
	            }
	        }
	    } finally {
	    	// This blocks until every queued task has finished. It runs even when a group check
	    	// throws, so the pool never outlives this call.
	    	GroupPublishThread.stopPublisher();
	    }

        // list returns null if the folder cannot be read, which is treated as an empty folder.
        files = outboxFolder.list();
        len = files == null ? 0 : files.length; 
        for ( int i=0; i<len; i++ )
        {
            String fileName = files[i];

            // These outbox entries are not group folders and are never deleted here.
            if ( !fileName.equals("default") && !fileName.equals("whitelist")
                    && !fileName.equals("command")
                    && !fileName.equals("content")
                    && !fileName.equals("gup")
                    && !fileName.startsWith("globalindex")
                    && !fileName.equals("profile_status.dat")
                    && !fileName.equals("profile_checksum.dat"))
            {
                
                // hm holds every group visited across all domains, so only folders of groups that
                // are no longer in any domain are deleted.
                if ( !hm.contains( fileName ) )
                {
                    try
                    {
                        deleteGroupDirectory( fileName );
                    }
                    catch ( Exception e )
                    {
                        ServerLogger.log( this, e );
                    }
                }
            }
        }
        Set<String> profileKeySet = profileIdMap.keySet();
        // keySet is a view backed by the map, so retainAll removes the cached entries of groups
        // that no longer exist from all four maps.
        profileKeySet.retainAll(hm);
        Set<String> idsKeySet = idsIdMap.keySet();
        idsKeySet.retainAll(hm);
        Set<String> grpStructKeySet = groupIdMap.keySet();       
        grpStructKeySet.retainAll(hm);
        Set<String> grpHashKeySet = groupHash.keySet();
        grpHashKeySet.retainAll(hm);
    }

    private void updateGroups(  ConfigManager manager,
    							LuContentInfoCompiler contentInfoCompiler, 
    							LuContentPolicyCompiler contentPolicyCompiler, 
    							String domainId,
                		        Set<String> changedIdSet,
                				Set<List<GroupCompileRequirement>> groupsNeedCompileProfile, 
                				Map<String,Boolean> changedGroupEnableNACMap,
                				boolean bCompileAllContentInfo)
						    throws ServerException
    {
        String groupID;
        boolean cfgChanged;
        Iterator<List<GroupCompileRequirement>> ite=groupsNeedCompileProfile.iterator();
        while(ite.hasNext()){
            //start new list
            ServerLogger.debugThreadFine( "updateGroups()-> start new list of GroupCompileRequirement. ");
            List<GroupCompileRequirement> oneType=ite.next();
            // These are created once per list and shared by every group in it, so state left by
            // one group's compile is visible to the next group in the same batch.
            PolicyContent pContent = new PolicyContent();
            GroupPolicyStatus policyStatus = new GroupPolicyStatus();
            HashSet <String>compiledGroupList = new HashSet<String>();
            for(int i=0; i<oneType.size(); i++){
                GroupCompileRequirement groupRequirement=oneType.get(i);
                SemClientGroup group=groupRequirement.getClientGroup();
                groupID = group.getId();
                boolean compileRequired = groupRequirement.getCompileRequired();
                cfgChanged = groupRequirement.getConfigChanged();
                //update profile for group if necessary
                ServerLogger.debugThreadFine( "updateGroups()->client group: "+ group.getName()+"    "+compileRequired+"   "+cfgChanged); 
                File groupFolder = new File( outbox, groupID );
                if ( !groupFolder.exists() ) {
                    // The folder is created in checkGroup, but it is checked again before the
                    // profile is written into it.
                    createGroupDirectory( groupID );
                }
                boolean profileCompiled = updateProfile( manager, contentPolicyCompiler, groupRequirement, groupFolder, new GUID(domainId), changedIdSet, compileRequired, pContent , compiledGroupList, policyStatus);     
                ServerLogger.debugThreadFine( "updateGroups()->client group: "+ group.getName()+"    profileCompiled: "+profileCompiled); 
                boolean contentInfoCompiled = updateContentInfoXml(contentInfoCompiler, groupRequirement, new GUID(domainId), groupFolder, pContent, policyStatus, changedIdSet, bCompileAllContentInfo);
                //save the value of isNACEnabled to a map in format <groupID, boolean>
                if(null!=policyStatus.getIsNACEnabled()){
                	changedGroupEnableNACMap.put(groupID, policyStatus.getIsNACEnabled()); 
                }
                ServerLogger.debugThreadFine( "Group "+group.getName()+" profile xml file is updated,  Any location has enabled Hi policy is: "+policyStatus.getHiPolicyEnabled()+" groupId="+groupID+" isNACEnabled="+policyStatus.getIsNACEnabled());  
                setLastGroupPolicyStatus(groupID, policyStatus);   
                //publish group if necessary
                ServerLogger.debugThreadInfo( "Group[id=" + groupID + "]: cfgChanged = " + cfgChanged
                        + " compileRequired = " + compileRequired
                        + " profileCompiled = " + profileCompiled
                        + " contentInfoCompiled = " +  contentInfoCompiled);

                // A group is published if any of the four checks reports a change; otherwise its
                // folder is left as it is.
                if ( cfgChanged || compileRequired
                    || profileCompiled
                    || contentInfoCompiled )
                    publishGroup( groupID );           
            }
        }
    }

    private void checkGroup( ConfigManager manager, String domainId, SemClientGroup group, Set<String> changedIdSet, 
    						boolean compileProfile, 
    						List<GroupCompileRequirement> parentList, 
    						HashSet<String> hm,
	                		Set<List<GroupCompileRequirement>> groupsNeedCompileProfile,
	                        Map<String,UpdateGroupsHelper.PackageInfoCollector> changedGroupInfoCollectorMap) 
    						throws ServerException
    {
        ServerLogger.debugThreadFine( "checkGroup(): "+ group.getName() +"   "+group.getId()); 
        
        File groupFolder = new File( outbox, group.getId() );
        if ( !groupFolder.exists() )
        {
            createGroupDirectory( group.getId() );
        }

        // get policy for this group
        SemGroupPolicy policy = ConfigManager.getReadonlyConfigManager().getSemGroupPolicyObject(
                new GUID( group.getObjReference().getTargetId() ),
                new GUID( domainId ) );
        if (policy == null) {
        	String message = "(!!!Error!!!) PackageTask>> updateConfig: policy is null!! policy id=" 
                    + group.getObjReference().getTargetId()
                    + "; group id="+group.getId()
                    + ", name="+group.getName()
                    + ", full path="+GroupManager.getGroupFullPath(group) 
                    + "; domain id="+domainId
                    +"; policy generator ip="+GUID.getIpAddress(group.getObjReference().getTargetId());
            ServerLogger.log(Level.SEVERE, message);
            // This aborts the whole pass. The pool is still stopped in the finally block, but
            // stale group folders and cache entries are not cleaned up.
            throw new ServerException(268500992, 
            		268500992);
        }
        boolean configChanged = updateConfigxml(policy,
											        groupFolder, 
											        group,
											        new GUID(domainId),
											        changedIdSet,
                                                    changedGroupInfoCollectorMap);
        // The flag is static, so its value applies to all instances.
        boolean lanSensorChange = needCreateLSProfile && GroupLanSensorInfoTask.cacheContainsGroup(group.getId());       
		// A null changedIdSet means every object is treated as changed.
		boolean luContentChanged = changedIdSet==null || changedIdSet.contains(downloadedCntArrayId);
        boolean isNamedVersionUsed = false;
        if (luContentChanged) {
        	isNamedVersionUsed = LuServerUtility.isContentNamedVersionUsed(group, new GUID(domainId));
        }
        ServerLogger.debugThreadFine("compileProfile: "+compileProfile+"  luContentChanged: "+luContentChanged+"  isNamedVersionUsed: "+isNamedVersionUsed+"  lanSensorChange: "+lanSensorChange+"  configChanged: "+configChanged);
        List<GroupCompileRequirement> policyKind=checkProfile(  group, new GUID(domainId), 
        															compileProfile || isNamedVersionUsed || lanSensorChange, 
        															parentList, 
        															groupsNeedCompileProfile,
        															configChanged,
        															policy);
        
        for (int i = 0; i < group.getSemClientGroupCount(); i++)
        {
            SemClientGroup subGroup = group.getSemClientGroup( i );
            String groupId = subGroup.getId();

            // Ids are added to hm before recursing, so a group reached twice is checked only once.
            if ( !hm.contains( groupId ) )
            {
                hm.add( groupId );
                // Subgroups inherit the domain-level and named-version flags, but not
                // lanSensorChange or this group's own structure and config results.
                checkGroup( manager, domainId, subGroup, changedIdSet, compileProfile||isNamedVersionUsed, policyKind, hm, groupsNeedCompileProfile, changedGroupInfoCollectorMap );
            }
        }

    }

   protected boolean checkGroupStructure( SemClientGroup group,
                                  LinkedHashMap<String, String> groupIdList,
                                  LinkedHashMap<String, String> parentIdList )
   {
       boolean structureChanged;

 		// The list runs from this group up through its ancestors, in that order, because the
 		// parent's stored list already holds the parent followed by its own ancestors. For group B
 		// (id b2) under A (id a1) under top group T (id t0), it is b2→B, a1→A, t0→T.
 		LinkedHashMap<String, String> curList = new LinkedHashMap<String, String>();
   		SemClientGroup curGroup = group;
        String oldGroupName = groupIdList.get( curGroup.getId() );

        // On a first visit there is no stored name, so the comparison with null marks the
        // structure as changed.
        structureChanged = !group.getName().equals( oldGroupName );
        curList.put(curGroup.getId(), curGroup.getName());
        if ( parentIdList != null )
        {
            curList.putAll(parentIdList);
        }
	   
        if ( !structureChanged )  //group name is not changed. 
        {
            Object[] curArray = curList.keySet().toArray();
            Object[] oldArray = groupIdList.keySet().toArray();
            // Key order matters, so moving the group under another parent, or any change in its
            // ancestor chain, counts as a change.
            structureChanged = !Arrays.equals(curArray, oldArray);
        }

        if ( !structureChanged ) { //group id list is not changed either. 

            Object[] curArray = curList.values().toArray();
            Object[] oldArray = groupIdList.values().toArray();
            // The ids are unchanged at this point, so this catches a rename of an ancestor.
            structureChanged = !Arrays.equals(curArray, oldArray);
        }
	   
         //replace old group id list with current group id list
        groupIdList.clear();
        // The stored list is the same object held in groupIdMap, so it is updated in place.
        // checkGroup visits a parent before its subgroups, so a child's parentIdList already
        // reflects this pass.
        groupIdList.putAll(curList);

        if (structureChanged) {
	        StringBuffer sb = new StringBuffer("");
	        for (Map.Entry<String, String> entry : curList.entrySet()) {
	        	sb.append(entry.getKey().toString()+entry.getValue());
	        }
	        // The hash covers the id and name pairs concatenated in order. For the example above,
	        // the input is "b2Ba1At0T".
	        String curHash = Utility.calculateHash(sb.toString()); 
	         //////////////////////////////////
	         //  Minimum profile creation logic.
	        if(isIncrementCompile && curHash.equals(groupHash.get(curGroup.getId())) ) {
	        	// In incremental mode, a changed structure whose hash equals the last recorded one
	        	// for this group is not reported. The recorded hash is only replaced when a change
	        	// is reported.
	        	structureChanged = false;
	        }else {
	        	groupHash.put(curGroup.getId(),curHash); 
	        }
        }
       return structureChanged;
    }
   
   ///// just check but not compile
    private List<GroupCompileRequirement> checkProfile (
    									        SemClientGroup group, 
    									        GUID domainID, 
    									        boolean compileProfile, 
    									        List<GroupCompileRequirement> parentList,
                                                Set<List<GroupCompileRequirement>> groupsNeedCompileProfile,
                                                boolean cfgChanged,
                                                SemGroupPolicy groupPolicy              
                                                
    								           ) throws ServerException
    {
        String groupId = group.getId();
        LinkedHashMap<String,String> groupIdList = groupIdMap.get(groupId);
        if (groupIdList == null) {
        	groupIdList = new LinkedHashMap<String, String>();
        	groupIdMap.put(groupId, groupIdList);
        }
        
        SemClientGroup parent = null;
        AbstractSchema objTmp = group.getParent();
        if (objTmp != null && objTmp instanceof SemClientGroup) {
        	parent = (SemClientGroup) objTmp;
        }
        LinkedHashMap<String, String> parentIdList = null; 
        if (parent != null) 
            parentIdList = groupIdMap.get(parent.getId());
        
        boolean groupChanged = checkGroupStructure(group, groupIdList, parentIdList);
        
        // A change in the parent's profile only matters when this group takes its firewall policy
        // from the parent.
        boolean groupFwPolicyAffected = isGroupParentProfileChanged(group) && Spa50ProfileCompiler.isGroupFwPolicyInherited(group);
        compileProfile = compileProfile || groupChanged|| groupFwPolicyAffected;
        ServerLogger.debugThreadFine("checkProfile->compileProfile = " + compileProfile);
        ServerLogger.debugThreadFine("checkProfile->groupChanged = " + groupChanged);
        ServerLogger.debugThreadFine("checkProfile->groupFwPolicyAffected = " + groupFwPolicyAffected);
        
        //Begin: single policy case
        ServerLogger.debugThreadFine("checkProfile======>CompileProfile: "+compileProfile); 
        Inheritance inherit=groupPolicy.getInheritance();
        // Only the USE_PARENT mode makes the group part of its parent's batch; the policy must
        // carry an inheritance mode.
        boolean isInherit= inherit.getMode().equals(Inheritance.USE_PARENT);
        ServerLogger.debugThreadFine( "checkProfile->isInherit: "+ isInherit);

        ServerLogger.debugThreadFine( "checkProfile==>compileProfile = " + compileProfile);
        ServerLogger.debugThreadFine( "checkProfile==>groupChanged = " + groupChanged);
        ServerLogger.debugThreadFine( "checkProfile==>cfgChanged = " + cfgChanged);
        if(isInherit) {
        	// A group that uses its parent's policy is appended to the list returned for its
        	// parent. It therefore joins the batch of its nearest non-inheriting ancestor and is
        	// compiled with that batch. parentList must be non-null on this path.
        	parentList.add(new GroupCompileRequirement(group, compileProfile, groupChanged, cfgChanged));
        	return parentList;
        }
        List<GroupCompileRequirement> result=new LinkedList<GroupCompileRequirement>();
        result.add(new GroupCompileRequirement(group, compileProfile, groupChanged, cfgChanged));
        // Each non-inheriting group opens a new list. Inheriting subgroups are appended to it
        // later through the returned reference.
        groupsNeedCompileProfile.add(result);
        return result;       
    }

    private boolean needCompileProfile( SemDomain domain )
    {
        String domainId = domain.getId();
        String checksum = checksumMap.get( domainId );
        String newChecksum = null;
        boolean isSame = true;

        AdditionalUserInfoCollector userInfor = domain.getOptAdditionalUserInfoCollector();
        if ( userInfor != null )
        {
        	List<AdditionalUserInfoCollector> objList = new ArrayList<AdditionalUserInfoCollector>();
        	objList.add(userInfor);
            newChecksum = Util.getChecksum(objList);
            // On the first call the stored checksum is null, so a domain that has a collector is
            // reported as changed once.
            isSame = newChecksum.equals(checksum);
        }
        else
        {
            // Without a collector, the domain counts as unchanged only if none was recorded last
            // time, so removing the collector forces a compile.
            isSame = null == checksum;
        }
        // Storing null when there is no collector lets the next call compare correctly in the
        // branch above.
        checksumMap.put( domainId, newChecksum );

        checksum = checksumMap.get( this.siteId);
		// The site entry stores null for a true upload flag and "false" for a false one, so a
		// missing entry reads as true. If the stored entry is "false" and the flag is now true,
		// then false != true and a compile is forced.
		Boolean value = checksum==null ? Boolean.TRUE : Boolean.valueOf(checksum);	
		boolean newValue = CompilerObjectCacheHandler.getInstance().isLocalSiteAppUpload();
		isSame = isSame && value.booleanValue() == newValue;
		// The flag is recorded after the comparison so that the next call compares against the
		// current value.
		checksumMap.put(this.siteId, newValue ? null: Boolean.FALSE.toString());

        return !isSame;
    }

}
