package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.GroupInfo;
import com.ralrora.scm.common.configobject.agent.Profile;
import com.ralrora.scm.common.configobject.agent.SerialNumber;
import com.ralrora.scm.common.configobject.rpc.LuContentInfoForAgent;
import com.ralrora.scm.common.configobject.rpc.ProfileDepends;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.publisher.compiler.Spa50IDSCompiler;
import com.ralrora.scm.server.publisher.compiler.Spa50ProfileCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuContentInfoCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuContentPolicyCompiler;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.logging.Level;

public class PackageTask extends TimerTask
{
    /**
     * The same map objects are handed to every compiler created in updateProfile.
     */
    private Map<String, Long> serverArrayTMap = new HashMap<String, Long>();
    private boolean isFirstRunning = true;
    private Map<String, Long> currentServerArrayTMap = new HashMap<String, Long>();
    private Map<String, List<PrivateInsightServer>> privateInsightServerMap = new HashMap<String, List<PrivateInsightServer>>();
    private boolean isPrivateInsightServerChanged = false;
	
    private final Set<String> profileChangedGroupSet = new HashSet<String>();
    private LuDownloadedContentArray luContentArray = null;
    private static boolean needCompileSylinkXml = false;
    private static boolean isFirstCheck = true;

    /**
     * Returns true only when the content info file was written. Content policy and HI flag are
     * cached in policyStatus on first use, and the compiled content info is cached in pContent, so
     * later calls for the group reuse them.
     */
    private boolean updateContentInfoXml(LuContentInfoCompiler compiler,
																		 GroupCompileRequirement groupRequirement,
                                         GUID domainID, File groupFolder,
                                         PolicyContent pContent,
                                         GroupPolicyStatus policyStatus,
                                         final Set<String> changedIdSet,
                                         boolean compileAllContentInfo)
            throws ServerException
    {
        boolean updated = false;

        SemClientGroup group = groupRequirement.getClientGroup();

        LuContentInfoForAgent outContentInfo = null;
        LuContentPolicy luCnt = policyStatus.getLuContentPolicy();
        if (luCnt == null) {
            luCnt = Spa50CompilerHandler.getAppliedLuContentPolicy(group, domainID);
            policyStatus.setLuContentPolicy(luCnt);
        }

        // A group must resolve a content policy; without one the update cannot proceed.
        if (luCnt == null) {
            ServerLogger.log(Level.SEVERE, "Missing LuContentPolicy for " +
                    "group[id=" + group.getId() + "].");
            throw new ServerException(-535166976, 148);
        }

        boolean isHIEnabled = false;
        if (policyStatus.getHiPolicyEnabled() != null) {
            isHIEnabled = policyStatus.getHiPolicyEnabled();
        }else{
            isHIEnabled = Spa50CompilerHandler.isHIAppliedOnGroup(group, domainID);
            policyStatus.setHiPolicyEnabled(isHIEnabled);
        }
        
        if (compileAllContentInfo ||
            needUpdateContentInfoXml(group, domainID, luCnt, isHIEnabled,
                changedIdSet))
        {
            ServerLogger.debugThreadInfo("Updating content info for group[id="
                + group.getId() + "].");
            
            if (pContent.getOutContentInfo() == null) {
                // Compile LuContentInfo for group.
                outContentInfo = compiler.compile(luCnt, isHIEnabled);
                pContent.setOutContentInfo(outContentInfo);
            } else {
                ServerLogger.debugThreadInfo("Use cached content info for " +
                        "group[id=" + group.getId() + "].");
            }

            try {
                LuContentInfoCompiler.saveToFile(pContent.getOutContentInfo(),
                            groupFolder.getCanonicalPath());
                updated = true;
            } catch (IOException e) {
                throw new ServerException(e);
            }
        }

        return updated;
    }
    
    /**
     * Returns false only when a previous status exists with both fields set, the content policy id
     * is unchanged and not in changedIdSet, and the HI flag is unchanged. Otherwise it returns
     * true. changedIdSet must be non-null whenever the policy ids match.
     */
    private boolean needUpdateContentInfoXml(SemClientGroup group, 
            GUID domainID,
            LuContentPolicy luCnt,
            boolean isHIEnabled,
            final Set<String> changedIdSet)
    {
        GroupPolicyStatus lastStatus = this.getLastGroupPolicyStatus(group.getId());
        if(lastStatus != null 
                && lastStatus.getLuContentPolicyId() != null
                && lastStatus.getHiPolicyEnabled() != null)
        {
            // isHIEnabled is autoboxed here, so this compares Boolean values, not references.
            if(lastStatus.getLuContentPolicyId().equals(luCnt.getId()) && !changedIdSet.contains(luCnt.getId())
                    && lastStatus.getHiPolicyEnabled().equals(isHIEnabled)){
                return false;
            }else
                return true;
        }else
            return true;
    }

    /*
     * Compiles the group's profile, LanSensor profile, Sylink.xml and ids.xml
     * as needed and writes them into the group folder.
     */
    private boolean updateProfile(ConfigManager manager,
																	LuContentPolicyCompiler contentPolicyCompiler,
 																	GroupCompileRequirement groupRequirement,
																	File folder, GUID domainID,
																	final Set<String> changedIdSet,
																	boolean compileProfile,
																	PolicyContent pContent,
																	HashSet<String> compiledGroupList,
																	GroupPolicyStatus policyStatus)
		throws ServerException
	{
		SemClientGroup group = groupRequirement.getClientGroup();
		String groupId = group.getId();

        ServerLogger.debugThreadFine("updateProfile()->client group: " + group.getName());
            ServerLogger.debugThreadFinest("changedIdSet:");
            // changedIdSet may be null here.
            if(changedIdSet != null){
                Iterator<String> itr = changedIdSet.iterator();
                while(itr.hasNext()){
                    ServerLogger.debugThreadFinest("    changedId: " + itr.next());
                }
            }
        
        Set<String> idList = getProfileIdList(groupId);

        String policySerialNumber = null;
        long policyLastModifiedTime = -1;

        boolean bLSProfileChanged = false;
        
	   BufferedOutputStream profileOut = null;
        BufferedOutputStream lsProfileOut = null;
	   BufferedOutputStream sylinkOut = null;
	   BufferedOutputStream idsOut = null;

		try {	    
			Spa50ProfileCompiler compiler = new Spa50ProfileCompiler(folder,
																				idList, luContentArray, contentPolicyCompiler);
			compiler.setServerArrayTMap(serverArrayTMap);
			compiler.setFirstRunning(isFirstRunning);
            compiler.setCurrentServerArrayTMap(currentServerArrayTMap);     
            compiler.setPrivateInsightServerMap(privateInsightServerMap);
            compiler.setPrivateInsightServerChanged(isPrivateInsightServerChanged);
            
	    // No cached profile: compile in full. compileProfile becomes true only if a profile was
	    // produced, but the Sylink content is taken either way.
	    if(pContent.getProfile() == null){
                    ServerLogger.debugThreadFine("No profile in Content.");
		        Profile prof = compiler.compile(group, domainID, changedIdSet, compileProfile, needCompileSylinkXml);
				if(prof != null){
					compiledGroupList.add(groupId);
	                compileProfile = true;            
					pContent.setProfile(prof);
					pContent.setPolicyLastModifiedTime(compiler.getLastestT());
					pContent.setProfileDepends(compiler.getProfileDepends());
                    policyStatus.setHiPolicyEnabled(compiler.isLocationHIPolicyEnable());
                    policyStatus.setIsNACEnabled(compiler.getIsNACEnabled());
				}      
				
				pContent.setSylinkContent(compiler.getSylinkContent());                
	    }
	    else{
            AbstractSchema as = group.getParent();
            ServerLogger.debugThreadFine("is parent a client group: " + (as instanceof SemClientGroup));
            if(as instanceof SemClientGroup)
            {
            	String pId = ((SemClientGroup)as).getId();
            	// A parent compiled earlier in this run forces its child to recompile too, since
            	// the parent's profile changed. This only works when the parent was handled before
            	// the child with the same compiledGroupList.
            	if(compiledGroupList.contains(pId)){	            		
            		ServerLogger.debugThreadFine("The group has been compiled: " + ((SemClientGroup)as).getName() + "  " + pId);
	                compiledGroupList.add(groupId);
	                compileProfile = true;            
	            }
            	else{
		            ServerLogger.debugThreadFine("The group has NOT been compiled: " + ((SemClientGroup)as).getName() + "  " + pId);
            	    compileProfile = compiler.needCompile(group, domainID, changedIdSet, compileProfile);
                    ServerLogger.debugThreadFine("Should compileProfile: " + compileProfile);              
	                if(compileProfile){
	                	compiledGroupList.add(groupId);
	                }
            	}
            }
            ServerLogger.debugThreadFine("updateProfile()->final compileProfile: " + compileProfile);         
            // A cached profile is not recompiled; only its serial number and group info are
            // rebuilt.
            if(compileProfile)
                buildSerialNumAndGroupInfo(group, compiler, pContent);

            if(needCompileSylinkXml)
            {
	            // Recompile for sylink.xml creation
	            Profile prof = compiler.compile(group, domainID, changedIdSet, false, needCompileSylinkXml);
					if(prof != null){
					pContent.setProfile(prof);
					}
			
				pContent.setSylinkContent(compiler.getSylinkContent());                
            }     
	    }

	    /*
	     * if compileProfile == true, write the profile.xml into disk
	     */
	    if(compileProfile) {
	        // Recorded so isGroupParentProfileChanged can report this group as a changed parent.
	        profileChangedGroupSet.add(groupId);
                
	        File pFile = new File(folder, "Profile.xml");
		   profileOut = new BufferedOutputStream(new FileOutputStream(pFile));
	        pContent.getProfile().writeXML(profileOut);
	        
			// update ProfileDepends.xml file.
			ProfileDepends dependsObj = pContent.getProfileDepends();
			File dependsFile = new File(folder, "ProfileDepends.xml");
                        
			// With no depends object, the file is deleted so an older ProfileDepends.xml does not
			// stay beside the new profile.
			if (dependsObj != null) {
				ServerLogger.debugThreadInfo("Writing ProfileDepends.xml " +
					"for group[id=" + groupId + "].");
					
                OutputStream dependsOut =
					new BufferedOutputStream(new FileOutputStream(dependsFile));
				try {
					dependsObj.writeXML(dependsOut);
				} finally {
					IOUtilities.closeOutputStream(dependsOut);
				}
	        } else {
                ServerLogger.debugThreadFine("Deleting ProfileDepends.xml for " +
						"group[id=" + groupId + "].");
		        Utility.deleteFile(dependsFile);
            }
			
			SerialNumber serialNumberObj = pContent.getProfile().getOptSerialNumber();
			if (serialNumberObj == null) {
				ServerLogger.log(Level.WARNING, "PackageTask.updateProfile(): SerialNumber object is NULL for group " + groupId);
			}
			else {
				policySerialNumber = serialNumberObj.getOptContent();
			}
			
			policyLastModifiedTime = pContent.getPolicyLastModifiedTime();
			if (policySerialNumber == null) {
				ServerLogger.log(Level.WARNING, "PackageTask.updateProfile(): SerialNumber string is NULL for group " + groupId);					 
			}
			else if (policyLastModifiedTime == -1) {
				ServerLogger.log(Level.WARNING, "PackageTask.updateProfile(): Policy last modified time is -1 for group " + groupId);					 
			}
			else {
			this.updateSerialNumberTable(groupId, policySerialNumber, policyLastModifiedTime);
		}
	    }
	    
	    /*LanSensor profile, only if the profile was compiled*/
	    if(compileProfile) {
	    	
	    	if(!GroupLanSensorInfoTask.groupContainsLanSensorClients(group.getId())) {
	    		// Leftover LanSensor files are removed only on the first check, not on every
	    		// compile.
	    		if(PackageTask.isFirstCheck()) {   	
	    			File lsProfile = new File(folder, "LSProfile.xml");
	    			Utility.deleteFile(lsProfile);
	    			
	    			//Also delete the .dax and .dax.sig files
	    			lsProfile = new File(folder, "lsprofile.dax");
	    			Utility.deleteFile(lsProfile);
	    			lsProfile = new File(folder, "lsprofile.dax.sig");
	    			Utility.deleteFile(lsProfile);
	    			
	    			ServerLogger.debugThreadFine("updateProfile deleted LSProfile.xml");
	    		}
	    	} else {
	    		// Marked as changed even when compileLanSenorProfile returns null and nothing is
	    		// written.
	    		bLSProfileChanged = true;
	    		Profile outProfileLanSensor = compiler.compileLanSenorProfile(pContent.getProfile());
				File lsProfile = null;
	    		if (outProfileLanSensor != null) {
					lsProfile = new File(folder, "LSProfile.xml");
					lsProfileOut = new BufferedOutputStream(new FileOutputStream(lsProfile));
					outProfileLanSensor.writeXML(lsProfileOut);
				}
	    	}
	    }

	    // regenerate sylink.xml
	    byte[] sylinContent = pContent.getSylinkContent();
	    // Sylink.xml is rewritten whenever content exists, independent of compileProfile.
	    if (sylinContent != null)
	    {
	    	
	    	sylinkOut = new BufferedOutputStream(new FileOutputStream(new File(folder,"Sylink.xml")));
	    	sylinkOut.write(sylinContent);
	    }   
	    boolean idsChanged = false;
        // Starts empty; this same set is what the IDS compiler receives below.
        Set<String> groupIdSet = new HashSet<String>();
        SemAgentPolicy myPolicy = compiler.getSemAgentPolicy(group, domainID, groupIdSet, false);
	if(myPolicy != null)
        {
        	Set<String> idsIdList = getIDSIdList(groupId);
        	Spa50IDSCompiler idsCompiler = new Spa50IDSCompiler(domainID, idsIdList);
        	byte[] idsresult = idsCompiler.compile(groupIdSet,myPolicy,changedIdSet, groupRequirement.getGroupChanged());
        	// New IDS output is written with its serial number. With no output and no IDS at all,
        	// an empty library with an empty serial number replaces ids.xml. Otherwise ids.xml is
        	// left as it is.
        	if(idsresult != null) {
		File output = new File(folder,"ids.xml");
        		idsOut = new BufferedOutputStream(new FileOutputStream(output));
		idsOut.write(idsresult);
		updateSerialNumberTable(groupId, idsCompiler.getSerialNumber());
		idsChanged = true;
	   }
        	else if(!idsCompiler.hasIds())
        	{
		File output = new File(folder,"ids.xml");
        		idsOut = new BufferedOutputStream(new FileOutputStream(output));
		idsOut.write(idsCompiler.getEmptyLib());    		
		updateSerialNumberTable(groupId,"");
		idsChanged = true;
        }
	}        
	    
		  // True if any of profile, Sylink, ids or LanSensor output may have changed.
		  return compileProfile || needCompileSylinkXml || idsChanged || bLSProfileChanged;
	}
	catch (ServerException e)
	{
		// ServerException passes through unchanged; only I/O and validation failures are wrapped.
		throw e; 
	}
       catch (IOException e) {
		ServerLogger.logServerSystem(283, e.getMessage(), Level.SEVERE);
		ServerLogger.log(Level.SEVERE, e.getLocalizedMessage());
		throw new ServerException(e);
	} catch (ValidationException e) {
		throw new ServerException(e);
	}
	finally {
	      // All four streams are opened inside the try and closed here on every path, including
	      // exceptions.
	      IOUtilities.closeOutputStream(profileOut);
	      IOUtilities.closeOutputStream(lsProfileOut);
	      IOUtilities.closeOutputStream(sylinkOut);
	      IOUtilities.closeOutputStream(idsOut);
	}
    }
    
    /**
     * Both parts are updated in place and set back on the profile; a missing part is skipped.
     */
    private void buildSerialNumAndGroupInfo(SemClientGroup group, Spa50ProfileCompiler compiler, PolicyContent pContent) {
        Profile profile = pContent.getProfile();
        
        SerialNumber serialNumberObj = profile.getOptSerialNumber();
        if (serialNumberObj != null) {
            compiler.buildSerialNumber(group.getId(), pContent.getPolicyLastModifiedTime(), serialNumberObj);
            profile.setOptSerialNumber(serialNumberObj);
        }
        
        GroupInfo groupInfo = profile.getOptGroupInfo();
        if (groupInfo != null) {
	        compiler.buildGroupInfo(group, profile.getOptGroupInfo());
	        profile.setOptGroupInfo(groupInfo);
        }
    }
    
    /**
     * Walks from the group up through its SemClientGroup ancestors and compares that chain with
     * groupIdList, whose ids run from the group to the root. It returns true if any name differs
     * or the id sequence differs. For example, old {g2:"B", g1:"A"}, with g2 now under g3, gives
     * keys [g2, g3] against [g2, g1], so true. An empty groupIdList always gives true.
     */
    protected boolean isGroupStructureChanged(SemClientGroup group, LinkedHashMap<String,String> groupIdList){
        boolean assignedPathNameChanged = false;
        boolean structureChanged = false;
        LinkedHashMap<String,String> curList = new LinkedHashMap<String,String>();
        SemClientGroup curGroup = group;
        while(curGroup != null){
            String oldGroupNam = groupIdList.get(curGroup.getId());
            assignedPathNameChanged |= !curGroup.getName().equals(oldGroupNam);
            curList.put(curGroup.getId(), curGroup.getName());
            AbstractSchema parent = curGroup.getParent();
            if(parent instanceof SemClientGroup)
                curGroup = (SemClientGroup)parent;
            else
                curGroup = null;
        }//while        
        
        Object[] curArray = curList.keySet().toArray();
        Object[] oldArray = groupIdList.keySet().toArray();
        structureChanged = !Arrays.equals(curArray, oldArray);

        // groupIdList is replaced with the current chain, so the next call compares against this
        // run's structure.
        groupIdList.clear();
        groupIdList.putAll(curList);
        
        return assignedPathNameChanged || structureChanged;
    }
    
    /**
     * True only when the direct parent is a client group whose profile this task has written.
     */
    private boolean isGroupParentProfileChanged(SemClientGroup group){
        if(group == null)
            return false;
        
        AbstractSchema parent = group.getParent();
        
        if(parent == null || !(parent instanceof SemClientGroup))
            return false;
        
        String groupId = ((SemClientGroup)parent).getId();
        if(profileChangedGroupSet.contains(groupId))
            return true;
        
        return false;
    }

}
