package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimerTask;
import java.util.logging.Level;

public class PackageTask extends TimerTask {

	private String siteId;

	private Map<String, Long> currentPrivateInsightServerTMap = new HashMap<String, Long>();
	private final Map<String, Long> privateInsightServerTMap = new HashMap<String, Long>();
    private String pisFile = null;
    
    private String outbox;
	private boolean isIncrementCompile = false;

	private final HashMap<String, String> profileProgress = new HashMap<String, String>();
    private final Map<String, String> groupHash = new HashMap<String, String>();
    private final Map<String, Set<String>> profileIdMap = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> idsIdMap = new HashMap<String, Set<String>>();
    private final Map<String, String> checksumMap = new HashMap<String, String>();
    private final Map<String, LinkedHashMap<String, String>> groupIdMap = new HashMap<String, LinkedHashMap<String, String>>();
    private final Set<String> profileChangedGroupSet = new HashSet<String>();
    private final Map<String, GroupPolicyStatus> groupPolicyStatusMap = new HashMap<String, GroupPolicyStatus>();

	private final Map<String, Integer> counterMap = new HashMap<String, Integer>();
	

	private static boolean taskIsRunning = false;
	private static boolean isFirstCheck = true;
	private CachedCertUtil SESMSigner = null;
		
	private void saveGroupProfileCache(String groupId) throws ServerException {
		
		ServerLogger.debugThreadFine("Save cache for " + groupId);
		
		BufferedOutputStream bos = null;
		
		try {
			// Fails with an IOException, wrapped as ServerException, when the outbox/groupId
			// directory does not exist.
			bos = new BufferedOutputStream(new FileOutputStream(this.outbox +
					                                            File.separator + groupId + File.separator + "profile_cache.dat"));
			Properties prop = new Properties();
			
			Set<String> pcontent = profileIdMap.get(groupId);
			// Ids are joined with a trailing comma, for example {"a","b"} gives "a,b,".
			// StringTokenizer in loadGroupProfileCache skips the empty last token, but an id that
			// itself contains a comma would be split apart on reload.
			StringBuffer psb = new StringBuffer("");
			if (pcontent != null && !pcontent.isEmpty()) {
				for (Object key : pcontent) {
					if (key != null) {
						psb.append((String)key + ",");
					}
				}				
			}
			prop.put("profileSet", psb.toString());
			
			Set<String> icontent = idsIdMap.get(groupId);
			StringBuffer isb = new StringBuffer("");
			if (icontent != null && !icontent.isEmpty()) {
				for (Object key : icontent) {
					if (key != null) {
						isb.append((String)key + ",");
					}
				}				
			}
			prop.put("idsSet", isb.toString());	
			
			String grpHash = groupHash.get(groupId);
			if (grpHash != null) {
				prop.put("groupHash", grpHash);
			}
			
			Object counter = counterMap.get(groupId);
			if (counter != null) {
				prop.put("counter", Integer.toString((Integer)counter));
			}

			GroupPolicyStatus policyStatus = groupPolicyStatusMap.get(groupId);
			if (policyStatus != null) {
				policyStatus.store(prop);
			}

			prop.store(bos, null);
			
			bos.flush();
		}
		
		catch (IOException ex) {
			ServerLogger.log(ex);
			throw new ServerException(ex);
		}
		
		catch(RuntimeException ex) {
			ServerLogger.log(ex);
			throw new ServerException(ex);
		}
		
		finally {
			IOUtilities.closeOutputStream(bos);
		}
		
	}
	
	/**
	 * Empty sets are put into both maps before anything can fail, so callers always find non-null
	 * sets for this group afterwards. This replaces any sets already held for the group, so
	 * loading for one map also resets the other.
	 */
	private void loadGroupProfileCache(String groupId) {
		
		ServerLogger.debugThreadInfo("Load group profile cache for " + groupId);
		
		HashSet<String> pset = new HashSet<String>();
		profileIdMap.put(groupId, pset);

		HashSet<String> iset = new HashSet<String>();
		idsIdMap.put(groupId, iset);

		File dfile = new File(this.outbox +
                File.separator + groupId + File.separator + "profile_cache.dat");
		if (!dfile.exists()) {
			return;
		}
		
		BufferedInputStream bis = null;
		
		try {
			bis = new BufferedInputStream(new FileInputStream(dfile));
			Properties prop = new Properties();
			prop.load(bis);
			
			StringTokenizer st = new StringTokenizer(prop.getProperty("profileSet", ""), ",");
			while (st.hasMoreTokens()) {
				pset.add(st.nextToken());
			}
			
			st = new StringTokenizer(prop.getProperty("idsSet", ""), ",");
			while (st.hasMoreTokens()) {
				iset.add(st.nextToken());
			}
			
			// A missing hash is stored as "" rather than left absent.
			groupHash.put(groupId, prop.getProperty("groupHash", ""));
			
			final String value = prop.getProperty("counter");
			if (value != null) {
				counterMap.put(groupId, Integer.valueOf(value));
			}
			
			final GroupPolicyStatus policyStatus = GroupPolicyStatus.load(prop);
			groupPolicyStatusMap.put(groupId, policyStatus);
		}
		
		catch (Exception ex) {
			ServerLogger.log(Level.WARNING, ex.getMessage());
			iset.clear();
			pset.clear();
			return;
		}
		
		finally {
			IOUtilities.closeInputStream(bis);
		}

	}
	
	private Set<String> getProfileIdList(String groupId) {
		Set<String> ret = profileIdMap.get(groupId);
		// The cache file is read only during an incremental compile. Otherwise, or if no entry
		// results, a new empty set is stored, so later calls return the same instance.
		if (ret == null && this.isIncrementCompile) {
			loadGroupProfileCache(groupId);
			ret = profileIdMap.get(groupId);
		}
		
		if (ret == null) {
			ret = new HashSet<String>();
			profileIdMap.put(groupId, ret);
		}

		ServerLogger.debugThreadFinest("getProfileIdList(): Ids in group: " + groupId);
		
		Iterator<String> itr = ret.iterator();
		while(itr.hasNext()) {
			ServerLogger.debugThreadFinest("    Id: " + itr.next());
		}
		
		return ret;
	}

	private Set<String> getIDSIdList(String groupId) {
		Set<String> ret = idsIdMap.get(groupId);
		if (ret == null && this.isIncrementCompile) {
			loadGroupProfileCache(groupId);
			ret = idsIdMap.get(groupId);
		}

		if (ret == null) {
			ret = new HashSet<String>();
			idsIdMap.put(groupId, ret);
		}

		return ret;
	}

	private GroupPolicyStatus getLastGroupPolicyStatus(String groupId) {
		GroupPolicyStatus policyStatus = groupPolicyStatusMap.get(groupId);

		// May return null when not compiling incrementally. When the cache file is missing,
		// loadGroupProfileCache stores no status.
		if (policyStatus == null && this.isIncrementCompile) {
			loadGroupProfileCache(groupId);
			policyStatus = groupPolicyStatusMap.get(groupId);
		}

		return policyStatus;
	}

	private void setLastGroupPolicyStatus(String groupId, GroupPolicyStatus policyStatus) {
		groupPolicyStatusMap.put(groupId, policyStatus);
	}

	private void saveMaptoCache(Map<String, String> map, String destFile) {
		if (map == null || map.isEmpty()){
			return;
        }
		
		BufferedOutputStream bos = null;
		
		try {
			Properties prop = new Properties();

			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				if (entry.getValue() != null){
					prop.setProperty(entry.getKey(), entry.getValue());
                }
			}
			
			// If every value is null, nothing is written and any existing destFile keeps its old
			// contents. Write errors are logged and not rethrown.
			if (!prop.isEmpty()) {
				bos = new BufferedOutputStream(new FileOutputStream(destFile));
				
				prop.store(bos, null);
				bos.flush();
			}
		}
		
		catch (Exception ex) {
			ServerLogger.log(ex);
			return;
		}
		
		finally {
			IOUtilities.closeOutputStream(bos);
		}
		
	}

private void saveMaptoFile(Map<String, Long> map, String destFile) {
	Map<String, String> result = new HashMap<String,String>();
	
	// An empty map deletes the file, because saveMaptoCache writes nothing for an empty map and an
	// old file would otherwise stay. Values are written as decimal text, for example 1234L as
	// "1234", and a null value is not allowed here.
	if (map.size() == 0) {
		File pisFile = new File (destFile);
		pisFile.delete();		
		return;
	}
	
	for (Map.Entry<String, Long> entry : map.entrySet()) {
		result.put(entry.getKey(), entry.getValue().toString());
	}	
	saveMaptoCache(result, destFile);
}

private void loadMapFromCache(String destFile, Map<String, String> ret) throws ServerException {
	if (ret == null)
		return;

	BufferedInputStream bis = null;
	
	try{	

		File dfile = new File(destFile);
		// A missing file leaves ret unchanged. Loaded entries are added to whatever ret already
		// holds, while any failure clears ret entirely before rethrowing.
		if (!dfile.exists()) {
			return;
		}
		
		bis = new BufferedInputStream(new FileInputStream(destFile));
		Properties prop = new Properties();
		prop.load(bis);	
		
		Iterator<Map.Entry<Object, Object>> it = prop.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Object, Object> entry = it.next();						

			ret.put((String)entry.getKey(), (String) entry.getValue());

		}

	}
	catch (Exception ex) {
		ret.clear();
		ServerLogger.log(Level.WARNING, ex.getMessage());
		throw new ServerException(ex);
	}
	
	finally {
		IOUtilities.closeInputStream(bis);
	}
	
}

/**
 * privateInsightServerTMap, currentPrivateInsightServerTMap and the files in the outbox are not
 * touched here.
 */
private void clearAllCache() {
	checksumMap.clear();
	counterMap.clear();
	groupHash.clear();
	groupIdMap.clear();
	idsIdMap.clear();
	profileChangedGroupSet.clear();
	profileIdMap.clear();
	profileProgress.clear();
	groupPolicyStatusMap.clear();
	
	ServerLogger.log(Level.WARNING, "Clear all cache for next internal re-compilation.");
}


	/**
	 * 
	 * @return - current thread's priority.
	 */
	public static int getCurrentThreadPriority() {
		return Thread.currentThread().getPriority();
	}

	/**
	 * The static flags are shared by all instances and guarded by the class lock, so every read
	 * and write goes through these synchronized methods.
	 */
	public static synchronized void setTaskIsRunning(boolean taskIsRunning) {
		PackageTask.taskIsRunning = taskIsRunning;
	}

	/**
	 * 
	 * @return <tt>true</tt> when the {@link PackageTask} started and did not finish yet.
	 */
	public static synchronized boolean isTaskIsRunning() {
		return taskIsRunning;
	}
	

	public static synchronized void setFirstCheck(boolean isFirstCheck) {
		PackageTask.isFirstCheck = isFirstCheck;
	}

	/**
	 * 
	 * @return the first-check flag of the {@link PackageTask}
	 */
	public static synchronized boolean isFirstCheck() {
		return isFirstCheck;
	}
	
		
	
    /**
	 * Extracts the lastT of each site's server array, keyed by site id.
	 * @param semSiteList
     */
	private Map<String, Long> loadServerArrayTMapFromDB(List<SemSite> semSiteList){
        Map<String, Long> result = new HashMap<String, Long>();
        String siteId = null;
        Long timeStamp = 0L;
        
        // An empty list gives an empty map, and a repeated site id keeps the last value.
        for (SemSite semSite: semSiteList){
        	siteId = semSite.getId();
        	timeStamp = Util.getLastestT(semSite.getServerArray());
        	result.put(siteId, timeStamp);
        }
        return result;		
	}
	
	
	/**
	 * Loads the SemSites that are not suspended.
	 */
	private List<SemSite> loadSemSites (){
		List<SemSite> result = new ArrayList<SemSite>();
		try {
			TopLevelObject[] objects = ConfigManager.getReadonlyConfigManager().
											getTopLevelObjectsByType("SemSite", null);
            SemSite semSite = null;
            String siteId = null;
			for (TopLevelObject obj : objects) {
                semSite = (SemSite) obj;
                siteId = semSite.getId();
                // A null suspended flag counts as not suspended. If the lookup fails, the warning
                // is logged and an empty list is returned.
                if (semSite.getOptSuspended() != null && semSite.getOptSuspended()){
                    ServerLogger.debugThreadInfo("loadSemSites>>, Site["+siteId+"] was suspended, skip it...");
                    continue;
                }

                result.add(semSite);
            }

		} catch (ServerException e) {
			ServerLogger.log(Level.WARNING, e.getMessage());
		} 
		return result;
	}
	
	/**
	 * Load Private Insight Server from current configuration
	 */
	private Map<String, Long> loadLastTForPrivateInsightServer() {

		Map<String, Long> result = new HashMap<String, Long>();
		
		long timeStamp = 0L;
		try {
			SemSite semSite = ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(siteId));

			// The result has at most one entry, keyed by this task's siteId. It stays empty when
			// the site has no private insight server or the lookup fails.
			if(null != semSite.getOptPrivateInsightServer()){
				timeStamp = Util.getLastestT(semSite.getOptPrivateInsightServer());
				result.put(siteId, timeStamp);				
			}

		} catch (ServerException e) {
			ServerLogger.log(Level.WARNING, e.getMessage());
		}

		return result;
	}
	    
    private boolean isPrvateInsightServerChanged(){
    	boolean result = false;
    	
    	String id = null;
    	
    	Map<String, String> insightServerMapFromFile = new HashMap<String, String>(); 

    	try{
    		loadMapFromCache(pisFile, insightServerMapFromFile);
    		privateInsightServerTMap.clear();
    		for (Map.Entry<String, String> entry: insightServerMapFromFile.entrySet()){
    			privateInsightServerTMap.put(entry.getKey(), Long.parseLong(entry.getValue()));
    		}				

		} catch (NumberFormatException e) {

		} catch (ServerException e) {
			ServerLogger.log(Level.WARNING, e.getMessage());
    	} 
    	
		// Reports a change when a current id is absent from the file or its lastT differs. For
		// example, file {A=5} against current {A=5,B=7} is true. equals() is needed because == on
		// boxed Longs compares identity.
		for (Map.Entry<String, Long> entry : currentPrivateInsightServerTMap.entrySet()){								
			id = entry.getKey();

			Long value = privateInsightServerTMap.get(id);

			if (null == value) {
				ServerLogger.debugThreadInfo("New site at DB, id:"+id);
				result = true;
				break;
			} 

			if(!value.equals(entry.getValue())){
				ServerLogger.debugThreadInfo("Updating the lastT for this private insight server, the id: "+ id + ", the lastT is changed: " + value + "--->"+entry.getValue());
				result = true;
				break;
			}

		}
		
		// Private insight server setting was removed from DB, but the map file has old setting
		if(!result){
			Set<String> oldSiteIds = new HashSet<String>(privateInsightServerTMap.keySet());
			Set<String> latestSiteIds = new HashSet<String>(currentPrivateInsightServerTMap.keySet());
			oldSiteIds.removeAll(latestSiteIds);
			
			if(oldSiteIds.size() > 0){
				ServerLogger.debugThreadInfo("The PIS setting is removed from DB, but the PIS map file includes old setting, it's better to re-compile the profile here.");		
				result = true;
			}
		}

		return result;
    }


	/**
	 * Load SemSite's PrivateInsightServer
	 */
	private Map<String, List<PrivateInsightServer>> loadPrivateInsightServer() {

		Map<String, List<PrivateInsightServer>> result = new HashMap<String, List<PrivateInsightServer>>();
		List<PrivateInsightServer> serverList = null;
		try {
			SemSite site = ConfigManager.getReadonlyConfigManager().getSemSiteObject(new GUID(siteId));
			// The list always holds exactly one element, which is null when the site has no
			// private insight server.
			serverList = new ArrayList<PrivateInsightServer>();
			serverList.add(site.getOptPrivateInsightServer());
			result.put(site.getId(), serverList);
		} catch (ServerException e) {
			ServerLogger.log(Level.WARNING, e.getMessage());
		}

		return result;
	}
    

		/**
		 * This is little object to contain the list of policy status. 
		 * This is for the status of the last compiled.
		 *
		 */
		private static class GroupPolicyStatus {
			Boolean hiPolicyEnabled = null;
			String luContentPolicyId = null;
			LuContentPolicy luContentPolicy = null;
			Boolean isNACEnabled = null;

			public Boolean getIsNACEnabled() {
				return isNACEnabled;
			}

			public void setIsNACEnabled(Boolean isNACEnabled) {
				this.isNACEnabled = isNACEnabled;
			}

			public Boolean getHiPolicyEnabled() {
				return hiPolicyEnabled;
			}

			public void setHiPolicyEnabled(Boolean hiPolicyEnabled) {
				this.hiPolicyEnabled = hiPolicyEnabled;
			}

			public LuContentPolicy getLuContentPolicy() {
				return luContentPolicy;
			}

			/**
			 * A null argument clears the object but keeps the previously held id.
			 */
			public void setLuContentPolicy(LuContentPolicy luContentPolicy) {
				this.luContentPolicy = luContentPolicy;
				if (luContentPolicy != null) {
					this.luContentPolicyId = luContentPolicy.getId();
				}
			}

			public String getLuContentPolicyId() {
				return luContentPolicyId;
			}

			/**
			 * Private so that only load() can set an id without a matching LuContentPolicy object.
			 */
			private void setLuContentPolicyId(String luContentPolicyId) {
				this.luContentPolicyId = luContentPolicyId;
			}

			public void store(Properties prop) {
				if (luContentPolicy != null) {
					prop.put("luCntId", luContentPolicy.getId());
				}

				if (hiPolicyEnabled != null) {
					prop.put("isHIEnabled", hiPolicyEnabled.toString());
				}
			}

			public static GroupPolicyStatus load(Properties prop) {
				final GroupPolicyStatus policyStatus = new GroupPolicyStatus();
				final String luContentPolicyId = prop.getProperty("luCntId");
				if (luContentPolicyId != null) {
					policyStatus.setLuContentPolicyId(luContentPolicyId);
				}
				final String sEnabled = prop.getProperty("isHIEnabled");
				if (sEnabled != null) {
					policyStatus.setHiPolicyEnabled(Boolean.valueOf(sEnabled));
				}

				return policyStatus;
			}
		}

		protected void setSESMSignerForUT(CachedCertUtil SESMSigner) {
			this.SESMSigner = SESMSigner;
		}



}
