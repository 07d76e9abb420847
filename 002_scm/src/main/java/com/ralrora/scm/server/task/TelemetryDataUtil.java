/*
 * Collects telemetry about the host machine and the managed configuration, and returns it as plain
 * values or aggregate holder objects. Host facts come from JVM properties or from Windows `reg
 * query` child processes, whose output a StreamReader thread drains before the text after a
 * registry type token is parsed. getConsoleUsage sums each administrator's console usage counters
 * into one SemAdminInfo total per administrator type. getGroupInfo flattens every domain's client
 * group tree and counts each group's clients with SQL. It then fills feature counts from each
 * group's effective agent policy and folds the surviving groups into one GroupInfo total. All
 * working state lives in locals and the returned objects; the two instance methods, addAllGroups
 * and findParentGroup, are called on short-lived instances.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.acl.AdminPrivilege;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.schema.BaseTablePeer;
import com.ralrora.scm.server.db.schema.SemClientPeer;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.SqlQueryBuilder;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

public class TelemetryDataUtil {
	
	/**
	 * Reports the logical processors visible to this JVM, which can be fewer than the machine has
	 * when the JVM is limited to a subset.
	 */
	public static int getNoOfProcessors() {
		return Runtime.getRuntime().availableProcessors();
	}
	
	/**
	 * Reads the first processor's Identifier registry value and returns its first word; any other
	 * outcome falls back to a guess from the environment.
	 */
	public static String getOSArch()
	{
		// Starts as null so the finally block has a variable to hand to closeProcess even when
		// starting the command throws.
		Process process = null;
		try {
			String[] cmd = { "reg", "query",
					"\"HKLM\\HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0\"",
					"/v", "Identifier" };
			process = RunCommandHandler.getInstance().getProcess(cmd);
			// The reader is started before waitFor so the child's output pipe is drained while the
			// child runs; a child writing into a full, unread pipe can block, and then waitFor
			// would never return.
			StreamReader reader = new StreamReader(process.getInputStream());
	
			reader.start();
			process.waitFor();
			// Joining after waitFor makes sure the reader has copied all output before getResult
			// is read.
			reader.join();
			String result = reader.getResult();
			// p is -1 when reg printed no REG_SZ value, for example when the key or value is
			// absent or the command failed and printed only an error.
			int p = result.indexOf(REGSTR_TOKEN);
			if (p == -1) 
			{
				// The ProgramFiles(x86) variable is set only on 64-bit Windows, so its presence is
				// taken as x64; otherwise the JVM's own os.arch is returned.
				boolean is64bit = (System.getenv("ProgramFiles(x86)") != null);
				return is64bit ? "x64" : System.getProperty("os.arch");
			}
			// Keeps only the text after the type token and then its first space-separated word;
			// for output ending in "REG_SZ    x86 Family 6 Model 15", the result is "x86".
			result = result.substring(p + REGSTR_TOKEN.length()).trim();
			result = result.split(" ")[0];
			return result;
		} catch (Exception e) {
			boolean is64bit = (System.getenv("ProgramFiles(x86)") != null);
			return is64bit ? "x64" : System.getProperty("os.arch");
		} finally {
			// Runs on every path, including the early returns above, so each started process is
			// handed back to RunCommandHandler.
			RunCommandHandler.getInstance().closeProcess(process);
		}
	}
	public static String getOSName()
	{
		return System.getProperty("os.name");
	}
	public static String getOSVersion()
	{
		return System.getProperty("os.version");
	}
	public static String getOSServicePack()
	{
		// This property is not set by every JVM, and System.getProperty then returns null.
		return System.getProperty("sun.os.patch.level");
	}
	
	/**
	 * Reads the first processor's ~MHz DWORD from the registry and formats it as text. It returns
	 * null when no REG_DWORD is printed and "0" on any exception, so callers see three different
	 * shapes of result.
	 */
	public static String getCPUSpeed()
	{
		Process process = null;
		String result = null;
		try {
			// mhz value
			String[] cmd = { "reg", "query",
					"\"HKLM\\HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0\"",
					"/v", "~MHz" };
			process = RunCommandHandler.getInstance().getProcess(cmd);
			StreamReader reader = new StreamReader(process.getInputStream());
			reader.start();
			process.waitFor();
			reader.join();
			result = reader.getResult();
			// The DWORD is printed as a hex literal after the REG_DWORD token, so the search is
			// for that token rather than REG_SZ.
			int p = result.indexOf(REGDWORD_TOKEN);
			if (p == -1) return null;
			// Skips the "0x" prefix and parses the rest as base 16, then adds one; for "0x100"
			// this is 256 + 1, giving "257 Mhz". Any trailing text after the hex digits makes
			// parseInt throw, which yields "0".
			String temp = result.substring(p + REGDWORD_TOKEN.length()).trim();
			return Integer.toString((Integer
					.parseInt(temp.substring("0x".length()), 16)) + 1) + " Mhz";
		} catch (Exception e) {
			return "0";
		} finally {
			RunCommandHandler.getInstance().closeProcess(process);
		}
	}
	
	/**
	 * Same registry read pattern as getOSArch, but the whole trimmed remainder after REG_SZ is
	 * returned, so spaces inside the processor name are kept. Missing token gives null, and an
	 * exception gives the empty string.
	 */
	public static String getCPUName()
	{
		Process process = null;
		String result = null;
		try {
			String[] cmd = { "reg", "query",
					"\"HKLM\\HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0\"",
					"/v", "ProcessorNameString" };
			process = RunCommandHandler.getInstance().getProcess(cmd);
			StreamReader reader = new StreamReader(process.getInputStream());
			reader.start();
			process.waitFor();
			reader.join();
			result = reader.getResult();
			int p = result.indexOf(REGSTR_TOKEN);
			if (p == -1) return null;
			return  result.substring(p + REGSTR_TOKEN.length()).trim();
		} catch (Exception e) {
			return "";
		} finally {
			RunCommandHandler.getInstance().closeProcess(process);
		} 
	}
	/**
	 * Copies a process stream into a StringWriter on its own thread so the caller can wait for the
	 * process without the pipe filling up.
	 */
	static class StreamReader extends Thread {
		private InputStream is;
		private StringWriter sw;

		StreamReader(InputStream is) {
			this.is = is;
			sw = new StringWriter();
		}

		@Override
		public void run() {
			try {
				int c;
				// Reads one byte at a time until end of stream, which comes when the child closes
				// its output. Each byte becomes one char in the range 0 to 255, so multi-byte text
				// is not decoded. An IOException ends the loop silently and leaves whatever was
				// read so far.
				while ((c = is.read()) != -1)
					sw.write(c);
			} catch (IOException e) {
			}
		}

		/**
		 * Only complete after the thread has finished, which is why callers join before calling
		 * it.
		 */
		String getResult() {
			return sw.toString();
		}
	}
	/**
	 * Registry type names printed by `reg query` between the value name and its data; the parsers
	 * locate the data by finding these and reading what follows.
	 */
	private static final String REGSTR_TOKEN = "REG_SZ";
	private static final String REGDWORD_TOKEN = "REG_DWORD";
	
	/**
	 * Administrator type codes, used both as keys of the map returned by getConsoleUsage and as
	 * SemAdminInfo.adminType. They are boxed Integers but are compared against int values, so
	 * comparison is by value after unboxing.
	 */
	protected static final Integer SYSTEM_ADMIN = 0;
	protected static final Integer DOMAIN_ADMIN =1;
	protected static final Integer LIMITED_ADMIN = 2;
	
	/**
	 * Builds one SemAdminInfo per administrator found, then folds them into three totals keyed by
	 * type. Only administrators with an AdministratorState object are counted. Returns null when
	 * ConfigManager throws a ServerException, so callers must handle null.
	 */
	public static Map<Integer,SemAdminInfo> getConsoleUsage()
	{
		List<SemAdminInfo> semAdminInfoArray = new ArrayList<SemAdminInfo>();
		ConfigManager manager = com.ralrora.scm.server.configmanager.ConfigManager
				       .getConfigManager();
		SemConfigRoot configRoot = null;
		try
		{
		    configRoot = manager.getSemConfigRootObject();
		    SysAdministratorArray adminArray =  manager.getSysAdministratorArray();
		  
		    // System administrators come from the global administrator array. Those without a
		    // state object have no usage counters to read and are skipped.
		    for(int i=0;i<adminArray.getSemAdministratorCount();i++)
		    {
		    	SemAdministrator semAdmin = adminArray.getSemAdministrator(i);
		    	AdministratorState adminState = ConfigManager.getConfigManager()
		    		.getAdministratorStateObject(new GUID(semAdmin.getId()));
		    	if(adminState!=null)
		    	{
		    		semAdminInfoArray.add(new SemAdminInfo(semAdmin, SYSTEM_ADMIN));
		    	}
		    }
		    
		  
		    // Domain-level administrators are found per domain through their admin contexts. An
		    // administrator with contexts in two domains adds two entries and is counted twice.
		    SemDomainArray domainArray = configRoot.getSemDomainArray();
		    for(int i=0;i<domainArray.getObjReferenceCount();i++)
			{
				ObjReference reference = domainArray.getObjReference(i);
				SemDomain semDomain = com.ralrora.scm.server.configmanager.ConfigManager
				       .getConfigManager().getSemDomainObject(new GUID(reference.getTargetId()));
				
				// A null list means the domain adds no administrators; the loop below only runs
				// for a non-null list.
				ArrayList<?> adminContexts = AdminUtil.getAdminContextsWithPasswords(new GUID(semDomain.getId()), null);
				if(adminContexts!=null)
				{
				  for (int j=0;j<adminContexts.size();j++) 
				  {
				   AdminContext acl = (AdminContext)adminContexts.get(j);
				   // Contexts without an administrator or without an administrator id are skipped,
				   // because the state lookup below needs the id.
				   if(acl.getSemAdministrator()!=null && acl.getSemAdministrator().getId()!=null){
					 
					   SemAdministrator semAdmin = acl.getSemAdministrator();
					   SemAdminPrivilege semAdminPriv = acl.getSemAdminPrivilege();
					   
					   // The privilege alone decides the bucket: a domain administrator privilege
					   // goes to DOMAIN_ADMIN, and anything else goes to LIMITED_ADMIN.
					   boolean isDomainAdmin = AdminPrivilege.isDomainAdminPrivilege(semAdminPriv);
					   AdministratorState state = ConfigManager.getConfigManager()
					                              .getAdministratorStateObject(new GUID(semAdmin.getId()));
					   if(state!=null)
					   {
						   
						   if(isDomainAdmin)
						   {
							   semAdminInfoArray.add(new SemAdminInfo(semAdmin, DOMAIN_ADMIN));
					               
						   } else
						   {
							   semAdminInfoArray.add(new SemAdminInfo(semAdmin, LIMITED_ADMIN));
						   }
					   }
				   }    
				   
				  }
				}
			}
		    // Each type is seeded with a SemAdminInfo built from a null administrator, which
		    // starts with every counter at zero, so the get calls below never return null and a
		    // type with no administrators still appears with zero totals.
		    Map<Integer, SemAdminInfo> globalSemAdminInfoMap = new HashMap<Integer, SemAdminInfo>();
		    globalSemAdminInfoMap.put(SYSTEM_ADMIN, new SemAdminInfo(null, SYSTEM_ADMIN));
		    globalSemAdminInfoMap.put(DOMAIN_ADMIN, new SemAdminInfo(null, DOMAIN_ADMIN));
		    globalSemAdminInfoMap.put(LIMITED_ADMIN, new SemAdminInfo(null, LIMITED_ADMIN));
		    Iterator<SemAdminInfo> iterator = semAdminInfoArray.iterator();
		    while(iterator.hasNext())
		    {
		    	SemAdminInfo semAdminInfo = iterator.next();
		    	// Each entry matches exactly one of the three blocks. Its five counters are added
		    	// to the total for its type, and count is incremented; for example, two system
		    	// administrators with thick-console counts of 3 and 4 give a SYSTEM_ADMIN total of
		    	// 7 with count 2.
		    	if(semAdminInfo.getAdminType() == SYSTEM_ADMIN)
		    	{
		    		globalSemAdminInfoMap.get(SYSTEM_ADMIN).setConsoleUsageThick(globalSemAdminInfoMap.get(SYSTEM_ADMIN).getConsoleUsageThick()+ semAdminInfo.getConsoleUsageThick());
		    		globalSemAdminInfoMap.get(SYSTEM_ADMIN).setConsoleUsagePortal1(globalSemAdminInfoMap.get(SYSTEM_ADMIN).getConsoleUsagePortal1()+ semAdminInfo.getConsoleUsagePortal1());
		    		globalSemAdminInfoMap.get(SYSTEM_ADMIN).setConsoleUsagePortal2(globalSemAdminInfoMap.get(SYSTEM_ADMIN).getConsoleUsagePortal2()+ semAdminInfo.getConsoleUsagePortal2());
		    		globalSemAdminInfoMap.get(SYSTEM_ADMIN).setConsoleUsageReport(globalSemAdminInfoMap.get(SYSTEM_ADMIN).getConsoleUsageReport()+ semAdminInfo.getConsoleUsageReport());
		    		globalSemAdminInfoMap.get(SYSTEM_ADMIN).setConsoleUsageSSO(globalSemAdminInfoMap.get(SYSTEM_ADMIN).getConsoleUsageSSO()+ semAdminInfo.getConsoleUsageSSO());
		    		globalSemAdminInfoMap.get(SYSTEM_ADMIN).setCount(globalSemAdminInfoMap.get(SYSTEM_ADMIN).getCount()+1);
		    	}
		    	if(semAdminInfo.getAdminType() == DOMAIN_ADMIN)
		    	{
		    	
		    		globalSemAdminInfoMap.get(DOMAIN_ADMIN).setConsoleUsageThick(globalSemAdminInfoMap.get(DOMAIN_ADMIN).getConsoleUsageThick()+ semAdminInfo.getConsoleUsageThick());
		    		globalSemAdminInfoMap.get(DOMAIN_ADMIN).setConsoleUsagePortal1(globalSemAdminInfoMap.get(DOMAIN_ADMIN).getConsoleUsagePortal1()+ semAdminInfo.getConsoleUsagePortal1());
		    		globalSemAdminInfoMap.get(DOMAIN_ADMIN).setConsoleUsagePortal2(globalSemAdminInfoMap.get(DOMAIN_ADMIN).getConsoleUsagePortal2()+ semAdminInfo.getConsoleUsagePortal2());
		    		globalSemAdminInfoMap.get(DOMAIN_ADMIN).setConsoleUsageReport(globalSemAdminInfoMap.get(DOMAIN_ADMIN).getConsoleUsageReport()+ semAdminInfo.getConsoleUsageReport());
		    		globalSemAdminInfoMap.get(DOMAIN_ADMIN).setConsoleUsageSSO(globalSemAdminInfoMap.get(DOMAIN_ADMIN).getConsoleUsageSSO()+ semAdminInfo.getConsoleUsageSSO());
		    		globalSemAdminInfoMap.get(DOMAIN_ADMIN).setCount(globalSemAdminInfoMap.get(DOMAIN_ADMIN).getCount()+1);
		    		
		    	}
		    	if(semAdminInfo.getAdminType() == LIMITED_ADMIN)
		    	{
		    		
		    		globalSemAdminInfoMap.get(LIMITED_ADMIN).setConsoleUsageThick(globalSemAdminInfoMap.get(LIMITED_ADMIN).getConsoleUsageThick()+ semAdminInfo.getConsoleUsageThick());
		    		globalSemAdminInfoMap.get(LIMITED_ADMIN).setConsoleUsagePortal1(globalSemAdminInfoMap.get(LIMITED_ADMIN).getConsoleUsagePortal1()+ semAdminInfo.getConsoleUsagePortal1());
		    		globalSemAdminInfoMap.get(LIMITED_ADMIN).setConsoleUsagePortal2(globalSemAdminInfoMap.get(LIMITED_ADMIN).getConsoleUsagePortal2()+ semAdminInfo.getConsoleUsagePortal2());
		    		globalSemAdminInfoMap.get(LIMITED_ADMIN).setConsoleUsageReport(globalSemAdminInfoMap.get(LIMITED_ADMIN).getConsoleUsageReport()+ semAdminInfo.getConsoleUsageReport());
		    		globalSemAdminInfoMap.get(LIMITED_ADMIN).setConsoleUsageSSO(globalSemAdminInfoMap.get(LIMITED_ADMIN).getConsoleUsageSSO()+ semAdminInfo.getConsoleUsageSSO());
		    		globalSemAdminInfoMap.get(LIMITED_ADMIN).setCount(globalSemAdminInfoMap.get(LIMITED_ADMIN).getCount()+1);
		    		
		    	}
		    }
		    return globalSemAdminInfoMap;
		} catch (ServerException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Holds one administrator's console usage counters or, when built with a null administrator, a
	 * running total for one administrator type.
	 */
	protected static class SemAdminInfo{
		/**
		 * Looks up the administrator's state again and copies each of the five optional counters
		 * only when it is non-null, so unset counters stay zero. A null administrator skips the
		 * lookup entirely, and a ServerException is printed and also leaves the counters at zero.
		 */
		public SemAdminInfo(SemAdministrator semAdmin, int adminType) {
			 this.semAdmin = semAdmin;
			 this.adminType = adminType;
			 
			 if(semAdmin!=null)
			 {
				 try {
					AdministratorState state = ConfigManager.getConfigManager().getAdministratorStateObject(new GUID(semAdmin.getId()));
					 if(state!=null)
					 {
						 if(state.getOptConsoleUsageCountThick()!=null)
						 {
							 this.consoleUsageThick = state.getOptConsoleUsageCountThick();
						 }
						 if(state.getOptConsoleUsageCountPortal1()!=null)
						 {
							 this.consoleUsagePortal1 = state.getOptConsoleUsageCountPortal1();
						 }
						 if(state.getOptConsoleUsageCountPortal2()!=null)
						 {
							 this.consoleUsagePortal2 = state.getOptConsoleUsageCountPortal2();
						 }
						 if(state.getOptConsoleUsageCountReporting()!=null)
						 {
							 this.consoleUsageReport = state.getOptConsoleUsageCountReporting();
						 }
						 if(state.getOptConsoleUsageCountSSO()!=null)
						 {
							 this.consoleUsageSSO = state.getOptConsoleUsageCountSSO();
						 }
					 }
				} catch (ServerException e) {
					e.printStackTrace();
				}	
				 
			 }
			 
		}
		public int getAdminType() {
			return adminType;
		}
		public void setAdminType(int adminType) {
			this.adminType = adminType;
		}
		public SemAdministrator getSemAdmin() {
			return semAdmin;
		}
		public void setSemAdmin(SemAdministrator semAdmin) {
			this.semAdmin = semAdmin;
		}
		public long getConsoleUsageThick() {
			return consoleUsageThick;
		}
		public void setConsoleUsageThick(long consoleUsageThick) {
			this.consoleUsageThick = consoleUsageThick;
		}
		
		public long getConsoleUsagePortal1() {
			return consoleUsagePortal1;
		}
		public void setConsoleUsagePortal1(long consoleUsagePortal1) {
			this.consoleUsagePortal1 = consoleUsagePortal1;
		}
		public long getConsoleUsagePortal2() {
			return consoleUsagePortal2;
		}
		public void setConsoleUsagePortal2(long consoleUsagePortal2) {
			this.consoleUsagePortal2 = consoleUsagePortal2;
		}
		public long getConsoleUsageReport() {
			return consoleUsageReport;
		}
		public void setConsoleUsageReport(long consoleUsageReport) {
			this.consoleUsageReport = consoleUsageReport;
		}
		public long getConsoleUsageSSO() {
			return consoleUsageSSO;
		}
		public void setConsoleUsageSSO(long consoleUsageSSO) {
			this.consoleUsageSSO = consoleUsageSSO;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		private SemAdministrator semAdmin;
		/**
		 * Overwritten by every constructor call, so this default only matters to code that never
		 * runs the constructor.
		 */
		private int adminType = SYSTEM_ADMIN;
		private long consoleUsageThick = 0L;
		private long consoleUsagePortal1 = 0L;
		private long consoleUsagePortal2 = 0L;
		private long consoleUsageReport = 0L;
		private long consoleUsageSSO = 0L;
		/**
		 * Only meaningful on the per-type totals, where getConsoleUsage increments it once per
		 * administrator folded in.
		 */
		private int count = 0;
		
	}
	/**
	 * Returns one GroupInfo holding totals over all groups of all domains, or null when reading
	 * the configuration root, a domain or a group tree throws ServerException. Per-group failures
	 * do not fail the call; they only drop that group.
	 */
	public static GroupInfo getGroupInfo()
	{
		List<GroupInfo> groupInfoArray = new ArrayList<GroupInfo>();
		ConfigManager manager = com.ralrora.scm.server.configmanager.ConfigManager
				       .getConfigManager();
		SemConfigRoot configRoot = null;
		// Needed only because addAllGroups and findParentGroup are instance methods; the instance
		// carries no state.
		TelemetryDataUtil teleDataUtil = new TelemetryDataUtil();
		try
		{
		    configRoot = manager.getSemConfigRootObject();
		    
		  
		    SemDomainArray domainArray = configRoot.getSemDomainArray();
		    for(int i=0;i<domainArray.getObjReferenceCount();i++)
			{
				ObjReference reference = domainArray.getObjReference(i);
				SemDomain semDomain = com.ralrora.scm.server.configmanager.ConfigManager
				       .getConfigManager().getSemDomainObject(new GUID(reference.getTargetId()));
				
				// The domain's object reference points at its client group tree, which is loaded
				// within that domain's scope.
				GUID treeId = new GUID(semDomain.getObjReference().getTargetId());
                SemClientGroupTree tree = com.ralrora.scm.server.configmanager.ConfigManager
				       .getConfigManager().getSemClientGroupTreeObject(treeId, new GUID(semDomain.getId()));
                
                // Flattens the tree from its root group into groupInfoArray, each entry tagged
                // with its domain for the later policy and SQL lookups.
                teleDataUtil.addAllGroups(tree.getSemClientGroup(), groupInfoArray, semDomain);
				
			}
		    // The total starts with every field at zero, including heartBeat, which is never read
		    // for the total.
		    GroupInfo groupInfoTotal =  new GroupInfo(null,null,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L);
		    // Taken before the filtering loop below, so groupsCount includes groups later removed
		    // for having no clients, no heartbeat or an error; for example, 5 groups found with 2
		    // dropped still reports 5.
		    groupInfoTotal.setGroupsCount(groupInfoArray.size());
		    Iterator<GroupInfo> groupInfoIterator = groupInfoArray.iterator();
		    while(groupInfoIterator.hasNext())
		    {
		    	GroupInfo groupInfo = groupInfoIterator.next();
		    	try
		    	{
		       
		    	  // Client count must come first, because getGroupDetails copies it into each
		    	  // feature count it sets.
		    	  groupInfo.setClientCount(getCountOfDistinctPhysicalComputers(groupInfo));
		    	 
		    	 // Groups without clients are removed before their policy is read, which also
		    	 // keeps them out of the heartbeat ratio average.
		    	 if(groupInfo.getClientCount()<=0)
		    	 {
		    		 groupInfoIterator.remove();
		    		 continue;
		    	 }
		       getGroupDetails(groupInfo);
		       // Removing groups with a non-positive heartbeat keeps the ratio computation in the
		       // second loop from dividing by zero or by a negative interval.
		       if(groupInfo.getHeartBeat() <= 0)
		       {
		    	   groupInfoIterator.remove();
		       }
		      
		    	} catch(Exception e)
		    	{
		    		groupInfoIterator.remove();
		    		ServerLogger.log (Level.SEVERE, e.getMessage());
		    	}
		       
		    }
		   
		    // Second pass over the surviving groups only.
		    groupInfoIterator = groupInfoArray.iterator();
		    
		    while(groupInfoIterator.hasNext())
		    {
		    	GroupInfo teleInfo = groupInfoIterator.next();
		    	try{
		    	groupInfoTotal.setClientCount(groupInfoTotal.getClientCount()+teleInfo.getClientCount());
		    	// Adds each group's clients per heartbeat second. For groups of 10 clients at 300
		    	// and 30 clients at 60, the sum is about 0.0333 + 0.5 = 0.5333, and the division
		    	// below gives an average of about 0.2667 over the 2 groups.
		    	groupInfoTotal.setClientHeartBeatRatio(groupInfoTotal.getClientHeartBeatRatio() + ((1.0f * teleInfo.getClientCount())/teleInfo.getHeartBeat()));
		    	groupInfoTotal.setClientCount802(groupInfoTotal.getClientCount802() + teleInfo.getClientCount802());
		    	groupInfoTotal.setClientCount802asSupplicant(groupInfoTotal.getClientCount802asSupplicant() + teleInfo.getClientCount802asSupplicant());
		    	groupInfoTotal.setClientCountNAP(groupInfoTotal.getClientCountNAP() + teleInfo.getClientCountNAP());
		    	groupInfoTotal.setClientCountTransparant(groupInfoTotal.getClientCountTransparant() + teleInfo.getClientCountTransparant());
		    	groupInfoTotal.setCountEnableSubmissions(groupInfoTotal.getCountEnableSubmissions() + teleInfo.getCountEnableSubmissions());
		    	groupInfoTotal.setCountLockEnableSubmissions(groupInfoTotal.getCountLockEnableSubmissions() + teleInfo.getCountLockEnableSubmissions());
		    	groupInfoTotal.setCountEnableMrCleanSubmissions(groupInfoTotal.getCountEnableMrCleanSubmissions() + teleInfo.getCountEnableMrCleanSubmissions());
		    	groupInfoTotal.setCountEnableAVSubmissions(groupInfoTotal.getCountEnableAVSubmissions() + teleInfo.getCountEnableAVSubmissions());
		    	groupInfoTotal.setCountEnableAVSilentSubmissions(groupInfoTotal.getCountEnableAVSilentSubmissions() + teleInfo.getCountEnableAVSilentSubmissions());
		    	groupInfoTotal.setCountEnableSONARBadSubmissions(groupInfoTotal.getCountEnableSONARBadSubmissions() + teleInfo.getCountEnableSONARBadSubmissions());
		    	groupInfoTotal.setCountEnableSONARGoodSubmissions(groupInfoTotal.getCountEnableSONARGoodSubmissions() + teleInfo.getCountEnableSONARGoodSubmissions());
		    	groupInfoTotal.setCountEnableSONARAdvGoodSubmissions(groupInfoTotal.getCountEnableSONARAdvGoodSubmissions() + teleInfo.getCountEnableSONARAdvGoodSubmissions());
		    	groupInfoTotal.setCountEnableIntrusionPrevSubmissions(groupInfoTotal.getCountEnableIntrusionPrevSubmissions() + teleInfo.getCountEnableIntrusionPrevSubmissions());
		    	groupInfoTotal.setCountEnableClientDataSubmissions(groupInfoTotal.getCountEnableClientDataSubmissions() + teleInfo.getCountEnableClientDataSubmissions());
		    	groupInfoTotal.setCountEnableReputation(groupInfoTotal.getCountEnableReputation() + teleInfo.getCountEnableReputation());
		    	groupInfoTotal.setCountLockEnableReputation(groupInfoTotal.getCountLockEnableReputation() + teleInfo.getCountLockEnableReputation());
		    	
		    	}catch(Exception e)
		    	{
		    		ServerLogger.log (Level.SEVERE, e.getMessage());
		    	}
		    }
		    
		    // Turns the summed ratio into a mean over the surviving groups; with none left the
		    // ratio stays 0.
		    if(groupInfoArray.size()>0) {
			    groupInfoTotal.setClientHeartBeatRatio(groupInfoTotal.getClientHeartBeatRatio()/groupInfoArray.size());
		    }
		    return groupInfoTotal;
      	} catch (ServerException e) {
			ServerLogger.log (Level.SEVERE, e.getMessage());
		}
		return null;
	}
	
	/**
	 * Walks up the group hierarchy while each group's policy inherits from its parent and returns
	 * the first group that does not, which is the group whose policy actually applies.
	 */
	private SemClientGroup findParentGroup(SemClientGroup clientGroup,GUID domainGUID) throws ServerException
	{
		SemGroupPolicy semGrpPolicy = (SemGroupPolicy) ConfigManager.getConfigManager().getTopLevelObject(
										new GUID(clientGroup.getObjReference().getTargetId()), "SemGroupPolicy", domainGUID, null, true, true);
		// The inheritance mode is read from the group's policy object found through the group's
		// object reference.
		Integer mode = semGrpPolicy.getInheritance().getMode();
		if(Inheritance.USE_PARENT.equals(mode))
		{
			return findParentGroup((SemClientGroup) clientGroup.getParent(), domainGUID);
		} 
		else
		{
			return clientGroup;
		}
	}
	
	/**
	 * Adds clientGroup and then, recursively, every descendant in depth-first pre-order, so a
	 * parent always precedes its children. Each entry starts with zero clients, the default
	 * heartbeat and zero feature counts.
	 */
	private void addAllGroups(SemClientGroup clientGroup,List<GroupInfo> groupArray,SemDomain semDomain)
	{
	   groupArray.add(new GroupInfo(clientGroup, semDomain, 0L, 
				                    GroupInfo.DEFAULT_HEARTBEAT_INTERVAL, 
				                    0L,0L,0L,0L,0L,0L,0L,0L,0L,
				                    0L,0L,0L,0L,0L,0L,0L,0L));
	   // Child groups are held as a raw Vector and cast back to SemClientGroup one by one.
	   Vector<?> groups = clientGroup.getSemClientGroup();
	   Enumeration<?> groupEnum = groups.elements();
	   while(groupEnum.hasMoreElements())
	   {
		   SemClientGroup subGroupObj = (SemClientGroup) groupEnum.nextElement();
		   addAllGroups(subGroupObj, groupArray, semDomain);
	   }
	}
	
	/**
	 * Fills heartBeat and the feature counts of one group from its effective agent policy. Each
	 * feature count becomes either 0 or the group's full client count, because a policy applies to
	 * every client of the group. It must run after clientCount is set.
	 */
	private static void getGroupDetails(GroupInfo groupInfo) throws ServerException
	{
		GUID semDomainGUID = new GUID(groupInfo.getSemDomain().getId());
		SemGroupPolicy semGrpPolicy = ConfigManager.getConfigManager().getSemGroupPolicyObject(
				new GUID(groupInfo.getSemClientGroup().getObjReference().getTargetId()), semDomainGUID);
		SemClientGroup parentGroup = null;
		SemAgentPolicy semAgtPolicy = null;
		Integer mode = semGrpPolicy.getInheritance().getMode();
		// An inheriting group takes its agent policy from the nearest non-inheriting ancestor
		// found by findParentGroup.
		if(Inheritance.USE_PARENT.equals(mode))
		{
			TelemetryDataUtil teleDataUtil = new TelemetryDataUtil();
			parentGroup = teleDataUtil.findParentGroup(groupInfo.getSemClientGroup(),semDomainGUID);
			semAgtPolicy = GroupManager.getSemAgentPolicyFromGroup(
				ConfigManager.getConfigManager().getSemGroupPolicyObject(new GUID(parentGroup.getObjReference().getTargetId()), semDomainGUID),
				semDomainGUID);
		} 
		else
		{
			semAgtPolicy = GroupManager.getSemAgentPolicyFromGroup(semGrpPolicy,semDomainGUID);
			
		}
		//heartbeat
		if(semAgtPolicy != null)
		{
			// An unset poll heartbeat frequency leaves the default interval in place.
			if(semAgtPolicy.getCommunication().getOptPollModeHeartbeatFreq()!=null)
			{
				 groupInfo.setHeartBeat(semAgtPolicy.getCommunication().getOptPollModeHeartbeatFreq());
			}
			
			//802.1x 
				// for NAP
				if((semAgtPolicy.getOptEnforcerClient()!=null)&&
				   (semAgtPolicy.getOptEnforcerClient().getOptNAPEnforcer()!=null)&&
				   (semAgtPolicy.getOptEnforcerClient().getOptNAPEnforcer().getOptEnable()!=null)&&
				   (semAgtPolicy.getOptEnforcerClient().getOptNAPEnforcer().getOptEnable().equals(Boolean.TRUE)))
				{
					groupInfo.setClientCountNAP(groupInfo.getClientCount());
				    
				} else // check for 802.1x
				         if((semAgtPolicy.getOptEnforcerClient()!=null)&&
				            (semAgtPolicy.getOptEnforcerClient().getOptEapAuthentication()!=null))
				        { 
				           // An unset EAP enable flag counts as enabled, so only an explicit FALSE
				           // leaves the 802 count at zero.
				           if((semAgtPolicy.getOptEnforcerClient().getOptEapAuthentication().getOptEnable() == null )||
				        	  ((semAgtPolicy.getOptEnforcerClient().getOptEapAuthentication().getOptEnable()!=null)&&
					          (semAgtPolicy.getOptEnforcerClient().getOptEapAuthentication().getOptEnable().equals(Boolean.TRUE))))
				           {
				              groupInfo.setClientCount802(groupInfo.getClientCount());
				              
			                  // check for transparant mode 
				              
				              if((semAgtPolicy.getOptEnforcerClient().getOptEapAuthentication().getEnableTransparentMode()!=null)&&
				                 (semAgtPolicy.getOptEnforcerClient().getOptEapAuthentication().getEnableTransparentMode().equals(Boolean.TRUE)))
				              {
				                  groupInfo.setClientCount802asSupplicant(groupInfo.getClientCount());
				              
					              //check if supplicant is disabled
			                      if((semAgtPolicy.getOptEnforcerClient().getOptEapAuthentication().getOptEnableSupplicant() == null) ||
					                 ((semAgtPolicy.getOptEnforcerClient().getOptEapAuthentication().getOptEnableSupplicant() != null )&&
						              (semAgtPolicy.getOptEnforcerClient().getOptEapAuthentication().getOptEnableSupplicant().equals(Boolean.FALSE))))
					              {
									 groupInfo.setClientCountTransparant(groupInfo.getClientCount());
								  }
				              }
				          } 
				} else {
					//if no EAP authentication is configured
					groupInfo.setClientCount802(groupInfo.getClientCount());
					groupInfo.setClientCountTransparant(groupInfo.getClientCount());
				    
				}
			//Submission
			// enable submissions
			if(semAgtPolicy.getOptExternalCommunication()!=null)
			{
				// Each enable flag follows the same rule: unset or TRUE means every client of the
				// group counts, and only an explicit FALSE leaves the count at 0.
				if((semAgtPolicy.getOptExternalCommunication().getOptEnableSubmissions() == null)||
			       ((semAgtPolicy.getOptExternalCommunication().getOptEnableSubmissions() != null)&&
				    (semAgtPolicy.getOptExternalCommunication().getOptEnableSubmissions().equals(Boolean.TRUE))))
				{
				   groupInfo.setCountEnableSubmissions(groupInfo.getClientCount());
				   
				}
			
				// Lock flags are the opposite: they count only when explicitly TRUE, so an unset
				// lock contributes 0.
				if((semAgtPolicy.getOptExternalCommunication().getOptLockEnableSubmissions()!=null)&&
				   (semAgtPolicy.getOptExternalCommunication().getOptLockEnableSubmissions().equals(Boolean.TRUE)))
				{
				   groupInfo.setCountLockEnableSubmissions(groupInfo.getClientCount());
				   
				}
				//mrclean
				if((semAgtPolicy.getOptExternalCommunication().getOptEnableMrCleanSubmissions() == null)||
				   ((semAgtPolicy.getOptExternalCommunication().getOptEnableMrCleanSubmissions()!=null)&&
				    (semAgtPolicy.getOptExternalCommunication().getOptEnableMrCleanSubmissions().equals(Boolean.TRUE))))
				{
				   groupInfo.setCountEnableMrCleanSubmissions(groupInfo.getClientCount());
				   
				}
				//AV
				if((semAgtPolicy.getOptExternalCommunication().getOptEnableAVSubmissions() == null)||
				   ((semAgtPolicy.getOptExternalCommunication().getOptEnableAVSubmissions()!=null)&&
				    (semAgtPolicy.getOptExternalCommunication().getOptEnableAVSubmissions().equals(Boolean.TRUE))))
				{
				   groupInfo.setCountEnableAVSubmissions(groupInfo.getClientCount());
				   
				}
				//AVSilent
				if((semAgtPolicy.getOptExternalCommunication().getOptEnableAVSilentSubmissions() == null)||
				   ((semAgtPolicy.getOptExternalCommunication().getOptEnableAVSilentSubmissions()!=null)&&
				    (semAgtPolicy.getOptExternalCommunication().getOptEnableAVSilentSubmissions().equals(Boolean.TRUE))))
				{
				   groupInfo.setCountEnableAVSilentSubmissions(groupInfo.getClientCount());
				   
				}
				//SONARBAD
				if((semAgtPolicy.getOptExternalCommunication().getOptEnableSONARBadSubmissions() == null)||
				   ((semAgtPolicy.getOptExternalCommunication().getOptEnableSONARBadSubmissions()!=null)&&
				    (semAgtPolicy.getOptExternalCommunication().getOptEnableSONARBadSubmissions().equals(Boolean.TRUE))))
				{
				   groupInfo.setCountEnableSONARBadSubmissions(groupInfo.getClientCount());
				   
				}
				//SONARGOOD
				if((semAgtPolicy.getOptExternalCommunication().getOptEnableSONARGoodSubmissions() == null)||
				   ((semAgtPolicy.getOptExternalCommunication().getOptEnableSONARGoodSubmissions()!=null)&&
				    (semAgtPolicy.getOptExternalCommunication().getOptEnableSONARGoodSubmissions().equals(Boolean.TRUE))))
				{
				   groupInfo.setCountEnableSONARGoodSubmissions(groupInfo.getClientCount());
				   
				}
				//SONARAdvGood
				if((semAgtPolicy.getOptExternalCommunication().getOptEnableSONARAdvGoodSubmissions() == null)||
				   ((semAgtPolicy.getOptExternalCommunication().getOptEnableSONARAdvGoodSubmissions()!=null)&&
				    (semAgtPolicy.getOptExternalCommunication().getOptEnableSONARAdvGoodSubmissions().equals(Boolean.TRUE))))
				{
				   groupInfo.setCountEnableSONARAdvGoodSubmissions(groupInfo.getClientCount());
				   
				}
				//intPrevSubmission
				if((semAgtPolicy.getOptExternalCommunication().getOptEnableIntrusionPrevSubmissions() == null)||
				   ((semAgtPolicy.getOptExternalCommunication().getOptEnableIntrusionPrevSubmissions()!=null)&&
				    (semAgtPolicy.getOptExternalCommunication().getOptEnableIntrusionPrevSubmissions().equals(Boolean.TRUE))))
				{
				   groupInfo.setCountEnableIntrusionPrevSubmissions(groupInfo.getClientCount());
				   
				}
				//ClientData
				if((semAgtPolicy.getOptExternalCommunication().getOptEnableClientDataSubmissions() == null)||
				   ((semAgtPolicy.getOptExternalCommunication().getOptEnableClientDataSubmissions()!=null)&&
				    (semAgtPolicy.getOptExternalCommunication().getOptEnableClientDataSubmissions().equals(Boolean.TRUE))))
				{
				   groupInfo.setCountEnableClientDataSubmissions(groupInfo.getClientCount());
				  
				}
				
				//Reputation
				if((semAgtPolicy.getOptExternalCommunication().getOptEnableReputation() == null)||
				   ((semAgtPolicy.getOptExternalCommunication().getOptEnableReputation()!=null)&&
				    (semAgtPolicy.getOptExternalCommunication().getOptEnableReputation().equals(Boolean.TRUE))))
				{
				   groupInfo.setCountEnableReputation(groupInfo.getClientCount());
				   
				}
				//lockEnableRepuatation
				if((semAgtPolicy.getOptExternalCommunication().getOptLockEnableReputation()!=null)&&
				   (semAgtPolicy.getOptExternalCommunication().getOptLockEnableReputation().equals(Boolean.TRUE)))
				{
				   groupInfo.setCountLockEnableReputation(groupInfo.getClientCount());
				   
				}
			} else
			{
				//enable cliendata submissions, reputation and Malware data
				groupInfo.setCountEnableSubmissions(groupInfo.getClientCount());
				groupInfo.setCountEnableMrCleanSubmissions(groupInfo.getClientCount());
				groupInfo.setCountEnableAVSubmissions(groupInfo.getClientCount());
				groupInfo.setCountEnableAVSilentSubmissions(groupInfo.getClientCount());
				groupInfo.setCountEnableSONARBadSubmissions(groupInfo.getClientCount());
				groupInfo.setCountEnableSONARGoodSubmissions(groupInfo.getClientCount());
				groupInfo.setCountEnableSONARAdvGoodSubmissions(groupInfo.getClientCount());
				groupInfo.setCountEnableIntrusionPrevSubmissions(groupInfo.getClientCount());
				groupInfo.setCountEnableClientDataSubmissions(groupInfo.getClientCount());
				groupInfo.setCountEnableReputation(groupInfo.getClientCount());
				
				 
			}
		}
	}
	
	/**
	 * Builds the query parameters for one group and returns the client count reported by the
	 * database. The BOOLEAN parameter tells the query builder whether a GROUP_ID filter is
	 * present. The domain ID parameter is added inside getCount.
	 */
	private static long getCountOfDistinctPhysicalComputers(GroupInfo groupInfo) throws  ServerException, SQLException	{
		
		// A null or empty group id means no group filter is added, so the count covers the domain
		// as a whole.
		boolean hasGroup = groupInfo.getSemClientGroup().getId() !=null && groupInfo.getSemClientGroup().getId().length()>0;
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", String.valueOf(hasGroup));
		if (hasGroup) {
			Utility.addSqlParameterToRpcData(rpc, "GROUP_ID", groupInfo.getSemClientGroup().getId());
		}
		// The int result of getCount is widened to long for GroupInfo.clientCount.
		return getCount(1003, rpc, groupInfo.getSemDomain().getId());
	}
	
	/**
	 * Runs the SQL built for iSqlType against the client table and reads a single number from the
	 * first row. Returns 0 for no rows, a null value or an unparsable value. SQLException and
	 * ServerException propagate to the caller.
	 */
	private static int getCount( int iSqlType,RpcData rpc, String domainGUID) throws ServerException, SQLException {
		String sql = null;
		BaseTablePeer peer = null;
		List<?> listResult = null;
		List<SqlParameter> sqlParameters = null;
		SemClient client = null;
		String string = null;
		int nCount = 0;

		// Adds the domain id to the caller's RpcData, so the caller's object is changed by this
		// call.
		Utility.addSqlParameterToRpcData(rpc, "ID", domainGUID);
		//	set up the conditions
		peer = new SemClientPeer();
		// Handed empty to the query builder together with rpc, and then passed with the built SQL
		// to the peer.
		sqlParameters = new ArrayList<SqlParameter>();
		sql = SqlQueryBuilder.buildupSqlQuery(iSqlType, rpc, sqlParameters);
		// Count-type queries go through getCount on the peer; other types fetch rows through get.
		if (BaseTablePeer.isSqlCount(iSqlType)) {
			listResult = peer.getCount(sql, sqlParameters);
		} else {
			listResult = peer.get(sql, sqlParameters, 0, 0);
		}
		if (listResult == null || listResult.size() < 1) {
			return 0;
		}
		// The count is read from the client id field of the first row and parsed as a decimal
		// integer.
		client = (SemClient) listResult.get(0);
		string = client.getClientId();
		// A null field is read as "0", and surrounding whitespace is trimmed before parsing.
		string = (string == null) ? "0" : string.trim();
		nCount = 0;
		// A value that is not a decimal int, for example one too large for int, is printed and
		// treated as 0.
		try {
			nCount = Integer.parseInt(string);
		} catch (Exception ex) {
			ex.printStackTrace();
			nCount = 0;
		}
		return nCount;
	}
	
	/**
	 * Holds one client group's counts, or, when built with null group and domain, the totals
	 * accumulated by getGroupInfo. The constructor takes the client count, heartbeat and every
	 * feature count positionally, so argument order must match the field list.
	 */
	protected static class GroupInfo {
		/**
		 * Heartbeat interval used until a group's policy supplies its own poll heartbeat
		 * frequency.
		 */
		public static final long DEFAULT_HEARTBEAT_INTERVAL = 300L;
		public GroupInfo(SemClientGroup semClientGroup, SemDomain semDomain,
		                 long clientCount, long heartBeat, long clientCount802,
		                 long clientCount802asSupplicant,
				         long clientCountNAP,
				         long clientCountTransparant,
				         long countEnableSubmissions,
				         long countLockEnableSubmissions,
				         long countEnableMrCleanSubmissions,
				         long countEnableAVSubmissions,
				         long countEnableAVSilentSubmissions,
				         long countEnableSONARBadSubmissions,
				         long countEnableSONARGoodSubmissions,
				         long countEnableSONARAdvGoodSubmissions,
				         long countEnableIntrusionPrevSubmissions,
				         long countEnableClientDataSubmissions,
				         long countEnableReputation,
				         long countLockEnableReputation,
				         long groupsCount)
		{
			this.semClientGroup = semClientGroup;
			this.semDomain = semDomain;
			this.clientCount = clientCount;
			this.heartBeat = heartBeat;
			this.clientCount802 = clientCount802;
			this.clientCount802asSupplicant = clientCount802asSupplicant;
			this.clientCountNAP = clientCountNAP;
			this.clientCountTransparant = clientCountTransparant;
			this.countEnableSubmissions = countEnableSubmissions;
			this.countLockEnableSubmissions = countLockEnableSubmissions;
			this.countEnableMrCleanSubmissions = countEnableMrCleanSubmissions;
			this.countEnableAVSubmissions = countEnableAVSubmissions;
			this.countEnableAVSilentSubmissions = countEnableAVSilentSubmissions;
			this.countEnableSONARBadSubmissions = countEnableSONARBadSubmissions;
			this.countEnableSONARGoodSubmissions = countEnableSONARGoodSubmissions;
			this.countEnableSONARAdvGoodSubmissions = countEnableSONARAdvGoodSubmissions;
			this.countEnableIntrusionPrevSubmissions = countEnableIntrusionPrevSubmissions;
			this.countEnableClientDataSubmissions = countEnableClientDataSubmissions;
			this.countEnableReputation = countEnableReputation;
			this.countLockEnableReputation = countLockEnableReputation;
			this.groupsCount = groupsCount;
		}
		
		public SemClientGroup getSemClientGroup() {
			return semClientGroup;
		}
		
		
		public SemDomain getSemDomain() {
			return semDomain;
		}

		public void setSemDomain(SemDomain semDomain) {
			this.semDomain = semDomain;
		}

		public void setSemClientGroup(SemClientGroup semClientGroup) {
			this.semClientGroup = semClientGroup;
		}

		public long getClientCount() {
			return clientCount;
		}

		public void setClientCount(long clientCount) {
			this.clientCount = clientCount;
		}

		public double getClientHeartBeatRatio() {
			return clientHeartBeatRatio;
		}

		public void setClientHeartBeatRatio(double clientHeartBeatRatio) {
			this.clientHeartBeatRatio = clientHeartBeatRatio;
		}

				public long getHeartBeat() {
			return heartBeat;
		}

		public void setHeartBeat(long heartBeat) {
			this.heartBeat = heartBeat;
		}

		public long getClientCount802() {
			return clientCount802;
		}

		public void setClientCount802(long clientCount802) {
			this.clientCount802 = clientCount802;
		}

		public long getClientCount802asSupplicant() {
			return clientCount802asSupplicant;
		}

		public void setClientCount802asSupplicant(long clientCount802asSupplicant) {
			this.clientCount802asSupplicant = clientCount802asSupplicant;
		}

		public long getClientCountTransparant() {
			return clientCountTransparant;
		}

		public void setClientCountTransparant(long clientCountTransparant) {
			this.clientCountTransparant = clientCountTransparant;
		}

		public long getClientCountNAP() {
			return clientCountNAP;
		}

		public void setClientCountNAP(long clientCountNAP) {
			this.clientCountNAP = clientCountNAP;
		}

	
		public long getCountEnableSubmissions() {
			return countEnableSubmissions;
		}

		public void setCountEnableSubmissions(long countEnableSubmissions) {
			this.countEnableSubmissions = countEnableSubmissions;
		}

		public long getCountLockEnableSubmissions() {
			return countLockEnableSubmissions;
		}

		public void setCountLockEnableSubmissions(long countLockEnableSubmissions) {
			this.countLockEnableSubmissions = countLockEnableSubmissions;
		}

		public long getCountEnableMrCleanSubmissions() {
			return countEnableMrCleanSubmissions;
		}

		public void setCountEnableMrCleanSubmissions(
				long countEnableMrCleanSubmissions) {
			this.countEnableMrCleanSubmissions = countEnableMrCleanSubmissions;
		}

		public long getCountEnableSONARBadSubmissions() {
			return countEnableSONARBadSubmissions;
		}

		public void setCountEnableSONARBadSubmissions(
				long countEnableSONARBadSubmissions) {
			this.countEnableSONARBadSubmissions = countEnableSONARBadSubmissions;
		}

		public long getCountEnableSONARGoodSubmissions() {
			return countEnableSONARGoodSubmissions;
		}

		public void setCountEnableSONARGoodSubmissions(
				long countEnableSONARGoodSubmissions) {
			this.countEnableSONARGoodSubmissions = countEnableSONARGoodSubmissions;
		}

		public long getCountEnableSONARAdvGoodSubmissions() {
			return countEnableSONARAdvGoodSubmissions;
		}

		public void setCountEnableSONARAdvGoodSubmissions(
				long countEnableSONARAdvGoodSubmissions) {
			this.countEnableSONARAdvGoodSubmissions = countEnableSONARAdvGoodSubmissions;
		}

		public long getCountEnableClientDataSubmissions() {
			return countEnableClientDataSubmissions;
		}

		public void setCountEnableClientDataSubmissions(
				long countEnableClientDataSubmissions) {
			this.countEnableClientDataSubmissions = countEnableClientDataSubmissions;
		}


		
		public long getCountEnableIntrusionPrevSubmissions() {
			return countEnableIntrusionPrevSubmissions;
		}

		public void setCountEnableIntrusionPrevSubmissions(
				long countEnableIntrusionPrevSubmissions) {
			this.countEnableIntrusionPrevSubmissions = countEnableIntrusionPrevSubmissions;
		}

		public long getCountEnableReputation() {
			return countEnableReputation;
		}

		public void setCountEnableReputation(long countEnableReputation) {
			this.countEnableReputation = countEnableReputation;
		}

		public long getCountLockEnableReputation() {
			return countLockEnableReputation;
		}

		public void setCountLockEnableReputation(long countLockEnableReputation) {
			this.countLockEnableReputation = countLockEnableReputation;
		}

		public long getCountEnableAVSubmissions() {
			return countEnableAVSubmissions;
		}

		public void setCountEnableAVSubmissions(long countEnableAVSubmissions) {
			this.countEnableAVSubmissions = countEnableAVSubmissions;
		}

		public long getCountEnableAVSilentSubmissions() {
			return countEnableAVSilentSubmissions;
		}

		public void setCountEnableAVSilentSubmissions(
				long countEnableAVSilentSubmissions) {
			this.countEnableAVSilentSubmissions = countEnableAVSilentSubmissions;
		}

		public long getGroupsCount() {
			return groupsCount;
		}

		public void setGroupsCount(long groupsCount) {
			this.groupsCount = groupsCount;
		}


		private SemClientGroup semClientGroup;
		private SemDomain semDomain;

		private long clientCount = 0;
		/**
		 * Set only on the total object, where it holds first the sum and then the mean of clients
		 * per heartbeat second.
		 */
		private double clientHeartBeatRatio = 0D;
		/**
		 * Overwritten by the constructor, which receives the default explicitly from addAllGroups
		 * and 0 for the total.
		 */
		private long heartBeat = DEFAULT_HEARTBEAT_INTERVAL;

		private long clientCount802 = 0;
		private long clientCount802asSupplicant = 0;
		private long clientCountTransparant = 0;
		private long clientCountNAP = 0;
		
		
		private long countEnableSubmissions = 0;
		private long countLockEnableSubmissions = 0;
		private long countEnableMrCleanSubmissions = 0;
		private long countEnableAVSubmissions = 0;
		private long countEnableAVSilentSubmissions = 0;
		private long countEnableSONARBadSubmissions = 0;
		private long countEnableSONARGoodSubmissions = 0;
		private long countEnableSONARAdvGoodSubmissions = 0;
		private long countEnableIntrusionPrevSubmissions = 0;
		private long countEnableClientDataSubmissions = 0;
		private long countEnableReputation = 0;
		private long countLockEnableReputation = 0;
		
		/**
		 * Set only on the total object, to the number of groups found before filtering.
		 */
		private long groupsCount = 0;
		
	}
}
