/*
 * Runs three broken-link fixers, for policies, policy pools and client groups, inside one
 * configuration transaction, and keeps their changes only in work mode. The constructor opens a
 * report file, starts the transaction and passes the manager and transaction id to each fixer. It
 * commits only when some fixer reports a fix and work mode is on; otherwise the finally block
 * rolls the transaction back. Static helpers shared with the fixers write to the log and report,
 * cache object ids per type read from BASIC_METADATA, and build template objects from the bundled
 * XML templates.
 */
package com.ralrora.scm.tools.generic.brokenlink;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LinuxAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * An SEPM tool that can be used to fix all Broken Link issues.
 */

public class PolicyAndClientGroupTool extends SepmTool {

	public static final String FAILED = "Failed to fix the issue";

	/**
	 * Static so the static log method can reach it; stays null until the constructor opens the
	 * report file, and log skips report output while it is null.
	 */
	private static OutputStreamWriter reporter = null;

	private ConfigManager manager = ConfigManager.getConfigManager();

	/**
	 * Handed to every fixer so all their changes share one transaction; it is reset to null after
	 * a commit so the finally block does not roll it back.
	 */
	private GUID transactionId;

	public static void main(String[] args) {
		
		// Exactly two arguments are required: the server home and the mode word.
		switch (args.length)
        {
			case 2: break;
            default:
                System.err.println("Usage: java PolicyAndClientGroupTool " +
                        "[SEPM server home] [\"test\"/\"work\"]");
                exitTool(1);
                break;
        }
		
		try
        {
            initLogger(args[0], "PolicyAndClientGroupTool.log");
        }
        catch (Exception ex)
        {
            System.err.print("Error occurred: " + ex.getMessage());
            ex.printStackTrace();
            exitTool(1);
        }
		
		// Case-insensitive check, so "WORK" or "Work" also select work mode; any other word runs
		// in test mode, where changes are rolled back.
		boolean isWorkMode = args[1].toLowerCase().equals("work") ? true : false ;
		new PolicyAndClientGroupTool(args[0], isWorkMode);
	}
	
	public PolicyAndClientGroupTool(String serverHome, boolean isWorkMode) {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]. Is work mode: " + isWorkMode);
		
		initDb(serverHome);
		logger.log(Level.INFO, "Initialized the database.");
		
		try {
			// The report goes to logs/PolicyAndClientGroupToolReport.txt under the server home, in
			// the platform default charset.
			setReporter(new OutputStreamWriter(new FileOutputStream(
                    serverHome + File.separator + "logs" + File.separator +
                    "PolicyAndClientGroupToolReport.txt"), Charset.defaultCharset()));
            transactionId = manager.startTransaction();
            
            String siteName = ScmProperties.get("scm.site.name");
            String serverName = ScmProperties.get("scm.server.name");
            log("This tool ran on [site]->[server]: [" + siteName + "]->[" + serverName + "]",
                    true);
            
            boolean isFixed = fixBrokenLink();
            
            // With no fix, or with a fix outside work mode, transactionId stays set and the
            // finally block rolls everything back.
            if (isFixed) {
            	if (isWorkMode) {
                    logger.log(Level.INFO, "Commit database transactions.");
            		manager.commitTransaction(transactionId);
            		transactionId = null;
            	}
            }
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Error occurred.", ex);
			ex.printStackTrace();
			exitTool(1);
		} finally {
			// Runs on success and on error, so an uncommitted transaction is not left open; a
			// rollback failure is only printed.
			if (transactionId != null) {
				try {
                    logger.log(Level.INFO, "Roll back database transactions.");
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e) {
					
					e.printStackTrace();
				}
			}
			if (reporter != null) {
				try {
					reporter.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
        
        logger.log(Level.INFO, "Finished.");
	}
	
	private boolean fixBrokenLink() throws Exception {
		boolean isFixed = false;
		
		// The compound |= evaluates its right side every time, so all three fixers run even after
		// an earlier one has returned true.
		isFixed |= new BrokenLinkForPolicy(manager, transactionId).fix();
		isFixed |= new BrokenLinkForPolicyPool(manager, transactionId).fix();
		isFixed |= new BrokenLinkForClientGroup(manager, transactionId).fix();
		
		return isFixed;
	}
	
	/**
	 * Cache of ids per object type, filled by getTopLevelObjectIds; a null entry means the type
	 * must be read again.
	 */
	private static HashMap<String, List<String>> policyIds = new HashMap<String, List<String>>();


    public static void log(String message, boolean needReport)
    {
        logger.log(Level.INFO, message);
        // Each message reaches the logger at INFO level; it is copied to the report only when a
        // reporter is set and the caller asks for it.
        if (null != reporter && needReport)
        {
            try
            {
                reporter.write(message + "\n");
                // Flushing after each line keeps the report complete up to the last message if the
                // tool stops early; a write failure is only noted on stderr.
                reporter.flush();
            }
            catch (IOException ex)
            {
                System.err.print("Error occurred in writing to report.");
            }
        }
    }

	public static List<String> getTopLevelObjectIds(ConfigManager manager,
			GUID transactionId, String objectType) throws Exception {
		// The cached list itself is returned, not a copy, so callers share one list per type until
		// clearCachedPoliciesIds resets it.
		List<String> ids = policyIds.get(objectType);
		if (ids != null) {
			return ids;
		}
		ids = new ArrayList<String>();
		
        log("***Get all the " + objectType + " objects. --- begin", false);
		HashMap<String, String> idNameMap = getIdsForObjectType(objectType);
		
		// The count and indexes cover only the requested type; the SemSite ids added below are not
		// logged.
		log(objectType + " count:" + idNameMap.size(), false);
        Set<Map.Entry<String, String>> entrySet = idNameMap.entrySet();
        int index = 0;
        for (Map.Entry<String, String> entry : entrySet) {
        	String id = entry.getKey();
        	
        	log(objectType + "(name, id)["+index+"]:" + entry.getValue() + " -- " + id, false);
        	
        	ids.add(id);
        	index++;
        }
        
        // A request for SemServerList also returns the ids of all SemSite objects, appended after
        // the server-list ids.
        if (objectType.equals("SemServerList")) 
        {
        	idNameMap = getIdsForObjectType("SemSite");
            Set<Map.Entry<String, String>> entrySet2 = idNameMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet2) {
            	String id = entry.getKey();
            	ids.add(id);
            }
        }
        
        policyIds.put(objectType, ids);

        log("***Get all the " + objectType + " objects. --- end", false);
        
		return ids;
	}
	
	public static void clearCachedPoliciesIds(String objectType) {
		// Storing null rather than removing has the same effect: the next getTopLevelObjectIds
		// call for this type finds null and queries the database again.
		policyIds.put(objectType, null);
	}
	
	public static void addUpdateObject(ConfigObject schema, HashMap<String, TopLevelObject> updateObjects)
	{
		TopLevelObject topObj = schema.getTopLevelObject();
		// Keyed by the top-level object's id, so several changed children of one top-level object
		// collapse into a single entry, and a later put replaces the earlier one.
		updateObjects.put(topObj.getId(), topObj);
	}
	
	private static volatile HashMap<String, ConfigObject> templateObjs;
	private static final Object lockTemplateObj = new Object();	

    public static ConfigObject getTemplateObject(String objectType) throws Exception
    {
        // The templates are parsed only while the cache is unset; later calls go straight to the
        // lookup at the end.
        if (null == templateObjs) {
	        synchronized(lockTemplateObj) {
	        	if(null == templateObjs) {
	        		templateObjs = new HashMap<String, ConfigObject>();
	        	}
	        }
	
	        // The template registry is cleared before loading and cleared again in the finally
	        // block, so no template state outlives this call.
	        TemplateManager.clear();
	        AbstractSchema.registerObjectManager("hi", new HiObjectManager());
	    	try (InputStream slsIS = com.ralrora.scm.util.template.TemplateManager.class.getResourceAsStream("semlocalsettings_template.xml");
	             InputStream scrIS = com.ralrora.scm.util.template.TemplateManager.class.getResourceAsStream("semconfigroot_template.xml");
	             InputStream sdIS = com.ralrora.scm.util.template.TemplateManager.class.getResourceAsStream("semdomain_template.xml");
	             InputStream scgtIS = com.ralrora.scm.util.template.TemplateManager.class.getResourceAsStream("semclientgrouptree_template.xml");
	             InputStream doIS = com.ralrora.scm.util.template.TemplateManager.class.getResourceAsStream("domain_objects_template.xml");
	             InputStream sgpIS = com.ralrora.scm.util.template.TemplateManager.class.getResourceAsStream("policy_template.xml");
	             InputStream fnsgIS = com.ralrora.scm.util.template.TemplateManager.class.getResourceAsStream("fwnetworkservicegroups_template.xml");
	             InputStream dspIS = com.ralrora.scm.util.template.TemplateManager.class.getResourceAsStream("default_shared_policies_template.xml");)
	             {
	            	TemplateManager.getTemplate(slsIS);
	            	TemplateManager.getTemplate(scrIS);
	            	TemplateManager.getTemplate(doIS);
	            	TemplateManager.getTemplate(sdIS);
	            	TemplateManager.getTemplate(scgtIS);
	            	TemplateManager.getTemplate(sgpIS);
	            	TemplateManager.getTemplate(fnsgIS);
	            	
	            	Template dspTmpl = com.ralrora.scm.util.template.TemplateManager.getTemplate(dspIS);
	            	SchemaContainer container = (SchemaContainer)AbstractSchema.readXML(dspTmpl.getXML());
	            	List<AbstractSchema> subContainerList = container.getChildren();
	            	Iterator<AbstractSchema> it = subContainerList.iterator();
	            	// Only the AV policy whose id equals the value the template manager gives for
	            	// this placeholder is kept; other AV policies in the default shared set are
	            	// ignored.
	            	String recommendedAvId = TemplateManager.get("$$ID.AVP.1$$");
	            	
	            	Map<String, ConfigObject> scanMap = new HashMap<String, ConfigObject>();
	
	            	while (it.hasNext()) {
	            		// Each child of the default shared policies container is itself a
	            		// container, and only its first child is examined; empty containers are
	            		// skipped.
	            		SchemaContainer con = (SchemaContainer)it.next();
	            		List<AbstractSchema> children = con.getChildren();
	            		if (children.size() > 0) {
	            			ConfigObject conObj = (ConfigObject)children.get(0);
	            			
	            			if (conObj instanceof AdminDefinedScan || conObj instanceof MacAdminDefinedScan ||
	            					conObj instanceof LinuxAdminDefinedScan) {
	            				// Scan objects are not cached directly but collected by id, so the
	            				// references inside the chosen AV policy can be resolved below.
	            				scanMap.put(((TopLevelObject)conObj).getId(), conObj);
	            			} else if (conObj instanceof AvPolicy) {
	            				if (((AvPolicy) conObj).getId().equals(recommendedAvId)) {
	            					templateObjs.put("AvPolicy", conObj);
	            				}
		            		} else if (conObj instanceof LuPolicy) {
		            			// If the template holds more than one object of these types, the
		            			// last one read wins.
		            			templateObjs.put("LuPolicy", conObj);
	            			} else if (conObj instanceof LuContentPolicy) {
	            				templateObjs.put("LuContentPolicy", conObj);
	            			} else if (conObj instanceof MemPolicy) {
	            				templateObjs.put("MemPolicy", conObj);
	            			}
	            		}
	            	}
	
	            	AvPolicy avPolicy = (AvPolicy)templateObjs.get("AvPolicy");
	            	AvScanPolicy avScanPolicy = avPolicy.getOptAvScanPolicy();
	            	// The first object reference of each scan policy selects the scan stored under
	            	// the "_as" key; the command-scan reference selects the one under "_cs".
	            	ObjReference ref = avScanPolicy.getObjReference().get(0);
	            	templateObjs.put("AdminDefinedScan_as", scanMap.get(ref.getTargetId()));
	            	
	            	ref = avScanPolicy.getCommandScan().getObjReference();
	            	templateObjs.put("AdminDefinedScan_cs", scanMap.get(ref.getTargetId()));
	            	
	            	MacAvScanPolicy macAvScanPolicy = avPolicy.getOptMacAvScanPolicy();
	            	ref = macAvScanPolicy.getObjReference().get(0);
	            	templateObjs.put("MacAdminDefinedScan_as", scanMap.get(ref.getTargetId()));
	            	
	            	ref = macAvScanPolicy.getOptMacCommandScan().getOptObjReference();
	            	templateObjs.put("MacAdminDefinedScan_cs", scanMap.get(ref.getTargetId()));
	            	
	            	// The Windows, Mac and Linux lookups follow the same pattern, giving six scan
	            	// entries in total.
	            	LinuxAvScanPolicy linuxAvScanPolicy = avPolicy.getOptLinuxAvScanPolicy();
	            	ref = linuxAvScanPolicy.getObjReference().get(0);
	            	templateObjs.put("LinuxAdminDefinedScan_as", scanMap.get(ref.getTargetId()));
	            	
	            	ref = linuxAvScanPolicy.getOptCommandScan().getObjReference();
	            	templateObjs.put("LinuxAdminDefinedScan_cs", scanMap.get(ref.getTargetId()));
	            	
	            	TemplateManager.clear();
	            }
	            finally
	            {
	                TemplateManager.clear();
	            }
	    }
        // Returns null for any type that was not stored above.
        return templateObjs.get(objectType);
    }

	private static HashMap<String, String> getIdsForObjectType(String objType) throws Exception {
		
		HashMap<String, String> idNameMap = new HashMap<String, String>();
		
		ResultSet rs = null;
		// Reads id and name of every BASIC_METADATA row of the given type whose DELETED value is
		// above zero; the SQL Server NOLOCK hint reads without taking shared locks.
		String sql = "SELECT ID, NAME FROM BASIC_METADATA WITH (NOLOCK) WHERE TYPE = ? AND DELETED > 0";

		try (Connection conn = DatabaseUtilities.getDefaultDatabaseConnection();
			PreparedStatement stmt = conn.prepareStatement(sql);
		)
		{
			stmt.setString(1, objType);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// If the same id comes back twice, the later row's name replaces the earlier one;
				// HashMap order also sets the index order the caller logs.
				idNameMap.put(rs.getString(1), rs.getString(2));
			}
		}
		catch (Exception ex) {
			// The error is logged with its object type and rethrown, so the caller's transaction
			// handling still sees the failure.
			logger.log(Level.SEVERE, "ERROR: Exception occurred in getIdsForObjectType() for objType: " + objType, ex);
            throw ex;
		} finally {
			// The result set is closed here, and the connection and statement are closed by the
			// try-with-resources block.
			DatabaseUtilities.closeResultSet(rs);
		}
		return idNameMap;
	}

	public static void setReporter(OutputStreamWriter osw) {
		// Replaces the shared static writer used by log; the constructor closes it in its finally
		// block.
		reporter = osw;
	}
}
