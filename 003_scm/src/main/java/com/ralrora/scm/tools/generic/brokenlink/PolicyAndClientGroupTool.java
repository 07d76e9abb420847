/*
 * Checks and repairs broken links in policy and client group configuration inside one database
 * transaction, and provides static helpers for the fixers that do the repairs. The constructor
 * opens a report file and a transaction, then runs the policy, policy pool and client group fixers
 * in that order. It commits only when the mode is work and at least one fixer reports a change; in
 * every other case the finally block rolls back. The fixers share three static pieces of state:
 * the report writer used by log, a per-type cache of object ids, and template objects that are
 * loaded once on first use. The report writer is assigned only in the constructor, so log writes
 * to the report only after the constructor has opened it.
 */
package com.ralrora.scm.tools.generic.brokenlink;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class PolicyAndClientGroupTool extends SepmTool {
	/**
	 * The constructor matches an exception message against this text and, on a match, skips the
	 * stack trace and the SEVERE log entry before exiting.
	 */
	public static final String FAILED = "Failed to fix the issue";

	/**
	 * Shared by every caller of log. It stays null until the constructor creates the report file,
	 * and until then only the logger receives messages.
	 */
	private static FileWriter reporter = null;
	/**
	 * Cache from schema type to the ids of its top-level objects. Entries are only ever added, so
	 * every call after the first for a type returns the ids as they were at that first call.
	 */
	private static HashMap<String, List<String>> policyIds = new HashMap<String, List<String>>();

	/**
	 * Volatile so that the double-checked null test in getTemplateObject reads a fully published
	 * reference. It holds the keys AvPolicy, LuPolicy, LuContentPolicy, AdminDefinedScan_as and
	 * AdminDefinedScan_cs.
	 */
	private static volatile HashMap<String, ConfigObject> templateObjs;
	private static final Object lockTemplateObj = new Object();

	private ConfigManager manager;
	private GUID transactionId;

	/**
	 * Main to run tool. Allowed number of arguments is two : Sepm Server home
	 * dir, and flag for work mode.
	 */
	public static void main(String[] args) {
		// Exactly two arguments are accepted: the server home and the mode. Any other count prints
		// the usage text and exits with status 1.
		switch (args.length) {
		case 2:
			break;
		default:
			System.err
					.println("Usage: java PolicyAndClientGroupTool [SEPM server home] [\"test\"/\"work\"]");
			System.exit(1);
			break;
		}

		try {
			initLogger(args[0], "PolicyAndClientGroupTool.log");
		} catch (Exception ex) {
			System.err.print("Error occurred: " + ex.getMessage());
			ex.printStackTrace();
			System.exit(1);
		}

		// Only a case-insensitive "work" turns on work mode. Any other value, such as "test" or
		// "Work2", runs the fixers but leaves their changes to be rolled back.
		boolean workMode = args[1].toLowerCase().equals("work");

		// The constructor does all the work, so the new instance is not kept.
		new PolicyAndClientGroupTool(args[0], workMode);
	}

	public PolicyAndClientGroupTool(String sepmServerHome, boolean isWorkMode) {
		manager = ConfigManager.getConfigManager();

		logger.log(Level.INFO, "SEPM Server Home:[" + sepmServerHome + "]");
		// The database must be initialised before the transaction starts.
		SepmTool.initDb(sepmServerHome);
		logger.log(Level.INFO, "Initialized the database.");

		try {
			reporter = new FileWriter(sepmServerHome
					+ File.separatorChar + "logs" + File.separatorChar
					+ "PolicyAndClientGroupToolReport.txt");

			transactionId = manager.startTransaction();

			// Commit needs both conditions. In test mode, or when no fixer changed anything,
			// transactionId stays non-null and the finally block rolls back.
			if (fixBrokenLink() && isWorkMode) {
				// work mode, commit transaction
				logger.log(Level.INFO, "Commit database transactions.");
				manager.commitTransaction(transactionId);
				// Clearing the id marks the transaction as finished, so finally skips the
				// rollback.
				transactionId = null;
			}
		} catch (Exception e) {
			// A null message is checked first so that the equals call cannot throw.
			if (e.getMessage() == null
					|| !e.getMessage().equals(PolicyAndClientGroupTool.FAILED)) {
				e.printStackTrace();
				logger.log(Level.SEVERE, "Error occurred.", e);
			}

			System.exit(1);
		} finally {
			// if broken link tool failed, rollback transaction if necessary
			if (transactionId != null) {
				try {
					logger.log(Level.INFO, "Roll back database transactions.");
					manager.rollbackTransaction(transactionId);
				} catch (ServerException e1) {
					e1.printStackTrace();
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

		// The non-short-circuit |= makes all three fixers run even after one returns true. The
		// result is true if any fixer changed something.
		isFixed |= new BrokenLinkForPolicy(manager, transactionId).fix();
		isFixed |= new BrokenLinkForPolicyPool(manager, transactionId).fix();
		isFixed |= new BrokenLinkForClientGroup(manager, transactionId).fix();

		return isFixed;
	}

	public static void log(String msg, boolean toReport) {
		logger.log(Level.INFO, msg);

		if (reporter != null && toReport) {
			try {
				reporter.write(msg + "\n");
				reporter.flush();
			} catch (IOException e) {
				System.err.print("Error occurred in writing to report.");
			}
		}
	}

	/**
	 * Get all the object ids of specified type.
	 * 
	 * @param manager
	 * @param transactionId
	 * @param schemaType
	 * @return Return the list of object.
	 * @throws Exception
	 */
	public static List<String> getTopLevelObjectIds(ConfigManager manager, GUID transactionId,
			String schemaType) throws Exception {
		// On a cache hit the same list instance is returned, so a caller that modifies it also
		// changes what later callers see.
		List<String> ids = PolicyAndClientGroupTool.policyIds.get(schemaType);
		if (ids != null)
			return ids;

		log("***Get all the " + schemaType + " objects. --- begin", false);
		TopLevelObject[] topLevelObjs = manager.getTopLevelObjectsByType(
				transactionId, schemaType, null);

		ids = new ArrayList<String>();

		if (topLevelObjs != null) {
			log(schemaType + " count:" + topLevelObjs.length, false);
			for (int i = 0; i < topLevelObjs.length; i++) {
				// Every top-level object of the requested type is cast to NamedObject only to log
				// its name.
				log(schemaType + "(name, id)[" + i + "]:"
						+ ((NamedObject) topLevelObjs[i]).getName() + " -- "
						+ topLevelObjs[i].getId(), false);
				ids.add(topLevelObjs[i].getId());
			}
		}
		
		// For SemServerList, the ids of SemSite objects are added to the same list and cached
		// under the SemServerList key, because a server list may refer to sites.
		if(schemaType.equals("SemServerList")){
			//getting the ids of SemSite as well as these may also be part of serverlist
			topLevelObjs = manager.getTopLevelObjectsByType(
					transactionId, "SemSite", null);
			if (topLevelObjs != null) {
				for (int i = 0; i < topLevelObjs.length; i++) {
					ids.add(topLevelObjs[i].getId());
				}
			}
		}

		PolicyAndClientGroupTool.policyIds.put(schemaType, ids);
		log("***Get all the " + schemaType + " objects. --- end", false);

		return ids;
	}

	/**
	 * Add the top level object of the schema to the updated object map.
	 * 
	 * @param schema
	 * @param updateObjects
	 */
	public static void addUpdateObject(ConfigObject schema,
			HashMap<String, TopLevelObject> updateObjects) {
		// Keyed by the top-level object's id, so several edited children of the same top-level
		// object collapse into one entry to save.
		TopLevelObject topObj = schema.getTopLevelObject();
		updateObjects.put(topObj.getId(), topObj);
	}

	/**
	 * Get the template object of specified type. If there's no such template
	 * object of specified type. Return null.
	 * 
	 * @param type
	 * @return Return null of this type of object isn't found.
	 * @throws Exception
	 */
	public static ConfigObject getTemplateObject(String type) throws Exception {
		// First null test without the lock, so calls after loading skip synchronisation. The
		// second test inside the lock decides whether to create the map.
		if (PolicyAndClientGroupTool.templateObjs == null) {
			synchronized (PolicyAndClientGroupTool.lockTemplateObj) {
				if (PolicyAndClientGroupTool.templateObjs == null)
					PolicyAndClientGroupTool.templateObjs = new HashMap<String, ConfigObject>();

				InputStream slsIS = null;
				InputStream scrIS = null;
				InputStream sdIS = null;
				InputStream doIS = null;

				InputStream sgpIS = null;

				InputStream dspIS = null;
				InputStream fnsgIS = null;

				InputStream scgtIS = null;
				
				try {
					// Clears TemplateManager state before these templates are loaded, and clears
					// it again after the objects are extracted.
					TemplateManager.clear();

					// The hi object manager is registered before any template XML is read.
					AbstractSchema.registerObjectManager("hi",
							new HiObjectManager());

					slsIS = TemplateManager.class
							.getResourceAsStream("semlocalsettings_template.xml");
					scrIS = TemplateManager.class
							.getResourceAsStream("semconfigroot_template.xml");
					sdIS = TemplateManager.class
							.getResourceAsStream("semdomain_template.xml");
					scgtIS = TemplateManager.class
							.getResourceAsStream("semclientgrouptree_template.xml");
					doIS = TemplateManager.class
							.getResourceAsStream("domain_objects_template.xml");

					sgpIS = TemplateManager.class
							.getResourceAsStream("policy_template.xml");

					fnsgIS = TemplateManager.class.getResourceAsStream("fwnetworkservicegroups_template.xml");
					
					dspIS = TemplateManager.class.getResourceAsStream("default_shared_policies_template.xml");
					
					TemplateManager.getTemplate(slsIS);
					TemplateManager.getTemplate(scrIS);
					TemplateManager.getTemplate(doIS);
					TemplateManager.getTemplate(sdIS);
					TemplateManager.getTemplate(scgtIS);

					TemplateManager.getTemplate(sgpIS);

					TemplateManager.getTemplate(fnsgIS);

					Template dspTmpl = TemplateManager.getTemplate(dspIS);
					// The default shared policies template is read as a container of containers,
					// and the first child of each inner container is the object that gets
					// classified.
					SchemaContainer container = (SchemaContainer) AbstractSchema.readXML(dspTmpl.getXML());
					List<AbstractSchema> subContainerList = container.getChildren();
					Iterator<AbstractSchema> it = subContainerList.iterator();
										
					// Only the AvPolicy whose id equals this resolved template value is kept.
					// Other AV policies in the template are ignored.
					String recommendedAvID = TemplateManager.get("$$ID.AVP.1$$");
					Map<String, ConfigObject> scanMap = new HashMap<String, ConfigObject>();
					while(it.hasNext()) {
						SchemaContainer con = (SchemaContainer) it.next();
						List<AbstractSchema> children = con.getChildren();
						// Empty inner containers are skipped. If several LuPolicy or
						// LuContentPolicy objects appear, the last one read replaces the earlier
						// ones.
						if (children.size() > 0) {
							ConfigObject conObj = (ConfigObject) children.get(0);
							if (conObj instanceof AdminDefinedScan) {
								scanMap.put(((AdminDefinedScan) conObj).getId(), conObj);
							}
							else if (conObj instanceof AvPolicy) {
								if (((AvPolicy) conObj).getId().equals(recommendedAvID)) {
									PolicyAndClientGroupTool.templateObjs.put("AvPolicy", conObj);
								}
							}
							else if (conObj instanceof LuPolicy) {
								PolicyAndClientGroupTool.templateObjs.put("LuPolicy", conObj);
							}
							else if (conObj instanceof LuContentPolicy) {
								PolicyAndClientGroupTool.templateObjs.put("LuContentPolicy", conObj);
							}
						}
					}
					// The recommended AvPolicy must have been found above. Its scan policy's first
					// reference and its command scan reference point to AdminDefinedScan ids,
					// which are looked up in scanMap; an id with no match stores null.
					AvPolicy avPolicy = (AvPolicy)PolicyAndClientGroupTool.templateObjs.get("AvPolicy");
					AvScanPolicy avScanPolicy = avPolicy.getOptAvScanPolicy();
					ObjReference ref = (ObjReference)avScanPolicy.getObjReference().get(0);
					PolicyAndClientGroupTool.templateObjs.put("AdminDefinedScan_as", scanMap.get(ref.getTargetId()));
					ref = avScanPolicy.getCommandScan().getObjReference();
					PolicyAndClientGroupTool.templateObjs.put("AdminDefinedScan_cs", scanMap.get(ref.getTargetId()));
					TemplateManager.clear();
				} finally {
					IOUtilities.closeInputStream(slsIS);
					IOUtilities.closeInputStream(scrIS);
					IOUtilities.closeInputStream(doIS);
					IOUtilities.closeInputStream(sdIS);
					IOUtilities.closeInputStream(scgtIS);
					IOUtilities.closeInputStream(sgpIS);
					IOUtilities.closeInputStream(fnsgIS);
					IOUtilities.closeInputStream(dspIS);
				}
			}
		}
		// Returns null for a type that was not stored during loading.
		return PolicyAndClientGroupTool.templateObjs.get(type);
	}


}
