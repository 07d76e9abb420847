/*
 * Repairs site records on one or more remote configuration servers, logging into each with host,
 * user and password lines read from a text file under the server's Tools folder. Site objects are
 * first gathered from every server and merged by id into one in-memory map, with ids reported as
 * deleted kept in a separate map. Each server is then updated inside its own server-side
 * transaction: missing or changed sites are written back and referenced from the config root's
 * site array, the local site's suspended flag is cleared, and deleted site ids are dropped from
 * the array. Every step reads the maps filled during gathering, so gathering must finish on all
 * servers before any server is written. Progress goes to a log file that replaces standard output
 * and error, while results and errors are also shown in dialogs.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.server.util.merge.AbstractMerger;
import com.ralrora.scm.server.util.merge.UniqueNameResolvingMerger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;

/**
 * Holds the state that links the steps of doWork: the logged-in servers, plus the two site maps
 * that gathering fills and every later step reads.
 */
public class SuspendedSiteFix {
	/**
	 * Static so that main can close the log stream in its finally block after the instance's work
	 * is done.
	 */
	private static PrintStream out = null;
	private String siteConfigFile = "";
	private String logPath = "";
	/**
	 * Keyed by site id; the first copy of a site seen on any server is stored, and copies from
	 * later servers are merged into that stored object.
	 */
	private HashMap<String, SemSite> siteAllMap = new HashMap<>();
	/**
	 * Used as a set: each value is its own key, and only containsKey-style null checks and key
	 * iteration read it.
	 */
	private HashMap<String, String> siteDeletedMap = new HashMap<>();
	/**
	 * Filled in config-file order by readSiteConfig; each later step walks this list in the same
	 * order.
	 */
	private ArrayList<ServerCommunicator> arrayServer = new ArrayList<>();

	/**
	 * Builds the log and config paths from the server home and redirects both standard streams to
	 * the log, so every later println goes to the file, not the console.
	 */
	public SuspendedSiteFix(String serverHome) {
		System.out.println("SEPM Server Home: " + serverHome);

		// For a home of D:\srv\tomcat this gives D:\srv\tomcat\logs\SuspendedSiteFix.log.
		this.logPath = (serverHome + File.separator + "logs" + File.separator + "SuspendedSiteFix.log");

		// Cuts the home at the first case-insensitive occurrence of \tomcat, so D:\srv\Tomcat
		// becomes D:\srv\Tools\SuspendedSiteFixConfig.txt; if \tomcat is absent, indexOf returns
		// -1 and substring throws StringIndexOutOfBoundsException.
		this.siteConfigFile = (serverHome.substring(0, serverHome.toLowerCase().indexOf("\\tomcat")) + "\\Tools\\SuspendedSiteFixConfig.txt");

		try {
			// The file is truncated on each run, so only the latest run's log is kept.
			out = new PrintStream(new FileOutputStream(this.logPath));
			System.setOut(out);
			System.setErr(out);
		} catch (Exception ex) {
			// Runs before setErr has taken effect, so this message still reaches the original
			// console.
			System.err.println("File not found : " + this.logPath + ". exit.");
			System.exit(1);
		}
		System.out.println("Created the log file: " + this.logPath);
	}

	/**
	 * Takes the server home as the only argument; any exception from construction or doWork is
	 * printed to the current output stream, which is the log once the constructor has redirected
	 * it.
	 */
	public static void main(String[] args) {
		try {
			if (args.length < 1) {
				usage();
				System.exit(1);
			}
			File serverHome = new File(args[0]);
			if ((!serverHome.exists()) || (!serverHome.isDirectory())) {
				System.err
						.println("<server home> must point to an existing directory");
			}
			Thread.currentThread().setName("SuspendedSiteFix");

			// The constructor must run before doWork because it opens the log and computes the
			// config file path that doWork reads.
			SuspendedSiteFix fix = new SuspendedSiteFix(args[0]);
			fix.doWork();
		} catch (Exception e) {
			System.out.println(e);
		} finally {
			// Null when no instance was built, for example when usage exits early.
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Runs the steps in a fixed order and turns any failure into a logged stack trace and an error
	 * dialog; each server commits on its own, so if a later server fails, servers already
	 * processed keep their committed changes.
	 */
	public void doWork() throws Exception {
		System.out.println("\n\nbegin to fix the data...\n\n");
		try {
			if (!readSiteConfig()) {
				return;
			}
			System.out.println("\n\n");

			// Must complete for every server before any write, because the restore and clean steps
			// only read siteAllMap and siteDeletedMap.
			prepareAllSemSite();

			// Runs before the clean step, so an id found in siteDeletedMap is skipped here and
			// then removed from the array later.
			restoreSiteToDbAndSiteArray();

			restoreLocalSiteToDbAndSiteArray();

			cleanDeletedSiteFromSiteArray();

			String message = "\nFinished to fix the data at all sites successfully!\n\nPlease restart all the SEPM servers!";
			System.out.println(message);
			// A message type of -1 is JOptionPane.PLAIN_MESSAGE, so the dialog shows no icon
			// despite its title.
			JOptionPane.showMessageDialog(null, message, "Warnning", -1);
		} catch (Exception e) {
			e.printStackTrace();
			String message = "Fix data failed!\n" + e.getMessage();
			System.err.println(message);
			JOptionPane.showMessageDialog(null, message, "Error", -1);
		}
	}
	/**
	 * Parses the config file into logged-in ServerCommunicator entries and then asks the user to
	 * confirm. It returns false on a bad line, a failed login, any I/O error or a No answer.
	 * Logins happen while reading, so servers listed before a failing line stay in arrayServer.
	 */
	private boolean readSiteConfig() {
		FileInputStream fileInputStream = null;
		BufferedReader input = null;
		try {
			StringBuffer siteInfor = new StringBuffer();
			fileInputStream = new FileInputStream(this.siteConfigFile);
			input = new BufferedReader(new InputStreamReader(fileInputStream));
			String dataLine = input.readLine();
			while (dataLine != null) {
				// Collapsing repeated spaces lets columns be aligned freely: "localhost:8443
				// admin  pw" becomes "localhost:8443 admin pw", which splits into three parts;
				// tabs are not collapsed, so a tab-separated line fails the format check.
				while (dataLine.indexOf("  ") != -1) {
					dataLine = dataLine.replace("  ", " ");
				}
				String[] data = dataLine.split(" ");
				// An empty line splits to one empty element and is skipped; a line of only spaces
				// collapses to " ", which splits to an empty array and so reaches the format
				// error.
				if ((data.length == 1) && (data[0].trim().length() <= 0)) {
					dataLine = input.readLine();
				}else if (data.length == 3) {
					try {
						arrayServer.add(new ServerCommunicator(data[0], data[1], data[2]));
						siteInfor.append(data[0] + "\n");
					} catch (Exception e) {					
						String message = 
							"Cannot login SEPM server:" + data[0] + "\n" + e.getMessage();
						JOptionPane.showMessageDialog(null, message, "Error", -1);
						System.err.println(message);
						return false;
					}
					dataLine = input.readLine();
				}else{
					String format = "localhost(ip):8443    admin  yourPassword";
					String message = 
						"The site login config information formate is not correct, it should like:\n\n" + format;
					JOptionPane.showMessageDialog(null, message, "Error", -1);
					System.err.println(message);
					return false;
				}
			}
			
			String mesage = 
				"You have correctly input site login information:\n\n" + siteInfor.toString() + "\n\nContinue?";
			System.out.println(mesage);
			// Only an explicit Yes continues; No or closing the dialog cancels the run.
			if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, mesage,
									"Please confirm sites information",
									JOptionPane.YES_NO_OPTION)) {
				return true;
			}
			System.out.println("You canceled the process!");
			return false;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", -1);
			return false;
		} finally {
			// The reader is closed before the stream it wraps; both run on every exit path,
			// including the early returns.
			IOUtilities.closeReader(input);
			IOUtilities.closeInputStream(fileInputStream);
		}
	}

	/**
	 * Fills siteDeletedMap and siteAllMap from every server: one SQL query lists each site id with
	 * its deleted column, and the ids to fetch are then loaded in one batch request per server.
	 */
	private void prepareAllSemSite() throws Exception {
		for (int i = 0; i < arrayServer.size(); ++i) {
			ServerCommunicator curServer = arrayServer.get(i);
			if (curServer != null) {
				System.out.println("prepare all sites from " + curServer.getServerUrl() + ",...");

				// Column order here fixes the indexes read below: value 0 is the id, value 1 is
				// the deleted flag.
				String sqlQuery = " select id, deleted from basic_metadata where type='SemSite'";
				SemTable semTable = curServer.getSemTable(sqlQuery);
				ArrayList<String> ids = new ArrayList<>();
				// A null table is treated as having no rows, so that server contributes nothing.
				for (int row = 0; (semTable != null) && 
					(row < semTable.getSemTableRowCount()); ++row) {
					SemTableRow tableRow = semTable.getSemTableRow(row);
					String siteId = tableRow.getSemTableValue(0).getValue();
					String deleted = tableRow.getSemTableValue(1).getValue();
					// Rows whose deleted column is exactly "1" are queued for fetching; every
					// other value, including null, puts the id into siteDeletedMap.
					if ("1".equals(deleted)) {
						ids.add(siteId);
					} else {
						System.out.println("found deleted site:" + siteId);
						siteDeletedMap.put(siteId, siteId);
					}
				}
				if (ids.size() > 0) {
					// The batch call is skipped when nothing was queued, so no empty request is
					// sent.
					TopLevelObject[] objects = curServer.getObjectListById(ids);
					for (int row = 0; (objects != null) && 
						(row < objects.length); ++row) {
						// The cast assumes the server returns only SemSite objects for these ids;
						// any other type fails with ClassCastException.
						SemSite semSite = (SemSite) objects[row];

						addSemSiteToSiteAllMap(semSite);
					}
				}
				System.out.println("prepare all sites from " + curServer.getServerUrl() + ", finished!\n");
			}
		}
	}

	/**
	 * The first copy of an id is stored as is; a later copy is merged into the stored object, and
	 * the map entry is refreshed only when merge reports a change.
	 */
	private void addSemSiteToSiteAllMap(SemSite semSite) throws Exception {
		SemSite semSiteMap = siteAllMap.get(semSite.getId());
		System.out.println("checking site " + semSite.getName() + "," + semSite.getId() + ", ...");
		if (semSiteMap == null) {
			System.out.println("--------add the site to siteAllMap...");
			siteAllMap.put(semSite.getId(), semSite);
		} else if (merge(semSite, semSiteMap)) {
			System.out.println("--------merge and update the site to siteAllMap...");
			siteAllMap.put(semSiteMap.getId(), semSiteMap);
		}
	}

	/**
	 * Returns whether configLocal should be written back; callers persist the second argument only
	 * when this is true.
	 */
	private boolean merge(ConfigObject configRemote, ConfigObject configLocal) throws Exception {
		AbstractMerger merger = null;
		String probableMergerClassName = null;
		boolean reallyMerged = false;
		try {
			// Builds a merger class name from the object's class name and loads it reflectively;
			// any failure to load, instantiate or cast falls back to UniqueNameResolvingMerger.
			probableMergerClassName = "com.ralrora.scm.server.util.merge" + Utility.getClassName(configRemote, false) + "Merger";

			merger = (AbstractMerger) Class.forName(probableMergerClassName).newInstance();
		} catch (Exception ignore) {
			// With the fallback, the result below depends on what doMerge reports.
			merger = new UniqueNameResolvingMerger();
		}
		try {
			merger.setInReplication(false, null);
			Hashtable<String, List<String>> table = new Hashtable<>();
			reallyMerged = merger.doMerge(configRemote, configLocal, table);

			// Any merger other than the fallback is treated as having merged, whatever doMerge
			// returned.
			if (!(merger instanceof UniqueNameResolvingMerger))
				reallyMerged = true;
		} catch (Exception e) {
			// After a merge failure the local object is still reported as changed when the remote
			// value from getT is greater; on a tie or smaller value the result stays false.
			if (AbstractMerger.getT(configRemote, true) > 
					AbstractMerger.getT(configLocal, true)) {
				System.out.println("--------merger failed, changed to overwrite merge");
				reallyMerged = true;
			}
		}

		return reallyMerged;
	}

	/**
	 * For each server, in one transaction: write every non-deleted site from siteAllMap into that
	 * server's database, and add a reference to each site missing from the config root's site
	 * array, sending the root once at the end.
	 */
	private void restoreSiteToDbAndSiteArray() throws Exception {
		for (int i = 0; (arrayServer != null) && (i < arrayServer.size()); ++i) {
			ServerCommunicator curServer = arrayServer.get(i);
			if (curServer != null) {
				System.out.println("restore site to DB and site array for " + curServer.getServerUrl() + "...");
				GUID transactionId = null;
				try {
					// Kept outside the inner calls so the catch can roll back; if this call
					// throws, transactionId stays null and rollback returns without a request.
					transactionId = curServer.startTransaction("Merge");
					// The config root is fetched by a fixed id; getObject returns null on any
					// server error, which is turned into an exception here.
					TopLevelObject object = curServer.getObject("SemConfigRoot", "B655E64D0A320801000000E164041B79");
					if (object == null) {
						throw new Exception("SemConfigRoot is null!");
					}
					SemConfigRoot configRoot = (SemConfigRoot) object;
					boolean configRootUpdated = false;

					// Iteration follows HashMap order, not server or file order.
					Iterator<String> it = siteAllMap.keySet().iterator();
					while (it.hasNext()) {
						String siteId = it.next();
						// Ids reported as deleted on any server are not restored to any server.
						if (siteDeletedMap.get(siteId)!=null) {
							continue;
						}
						SemSite semSiteNeedRestored = siteAllMap.get(siteId);
						if (semSiteNeedRestored == null) {
							continue;
						}
						System.out.println("restore the site " + semSiteNeedRestored.getName() + ", " + 
										semSiteNeedRestored.getId() + ",...");
						restoreSiteToDB(curServer, transactionId, semSiteNeedRestored);

						if (restoreSiteToSiteArray(configRoot,
								semSiteNeedRestored)) {
							configRootUpdated = true;
						}
					}
					// Sending the root only when something was added avoids an update request that
					// would change nothing.
					if (configRootUpdated) {
						System.out.println("update SemConfigRoot...");
						curServer.updateObject(configRoot, "Merge", transactionId);
					}
					curServer.commitTransaction(transactionId);
				} catch (Exception e) {
					curServer.rollbackTransaction(transactionId);
					throw e;
				}
				System.out.println("restore site to DB and site array for " + curServer.getServerUrl() + ", finished!\n");
			}
		}
	}

	/**
	 * Adds the site when this server has no row for its id. When the row's deleted column is
	 * anything but "0", it merges the given copy into the server's own copy and writes that back
	 * with the Overwrite policy. A row with "0" is left untouched.
	 */
	private void restoreSiteToDB(ServerCommunicator guiManager, GUID transactionID, SemSite semSiteNeedRestored) throws Exception {
		if ((semSiteNeedRestored == null) || (guiManager == null)) {
			return;
		}
		System.out.println("checking and restoring the site to DB...");
		String siteId = semSiteNeedRestored.getId();
		// quotes are doubled so the id stays a single SQL literal
		String sqlQuery = "select deleted from basic_metadata where id='"
				+ (siteId == null ? null : siteId.replace("'", "''")) + "'";

		// Reuses getSemTable, so a server-side query error surfaces as an exception and aborts
		// this server's transaction.
		SemTable semTable = guiManager.getSemTable(sqlQuery);
		if ((semTable != null) && (semTable.getSemTableRowCount() > 0)) {
			String deleted = semTable.getSemTableRow(0).getSemTableValue(0).getValue();
			// Values such as "1", null or any other text take the merge path; only the exact
			// string "0" skips it.
			if (!("0".equals(deleted))) {
				SemSite semSiteLocal = (SemSite) guiManager.getObject("SemSite", siteId);
				if (merge(semSiteNeedRestored, semSiteLocal)) {
					System.out.println("--------the site is merged...");
					guiManager.updateObject(semSiteLocal, "Overwrite", transactionID);
				}
			}
		} else {
			// No row means the server has never stored this id, so the gathered object is added as
			// is.
			System.out.println("--------add the site to DB...");
			guiManager.addObject(semSiteNeedRestored, transactionID);
		}
		System.out.println("checking and restoring the site to DB, finished!");
	}

	/**
	 * For each server, in its own transaction: read the local settings object by a fixed id to
	 * find the local site, clear its suspended flag, and make sure the config root's site array
	 * references it.
	 */
	private void restoreLocalSiteToDbAndSiteArray() throws Exception {
		for (int i = 0; (arrayServer != null) && (i < arrayServer.size()); ++i) {
			ServerCommunicator curServer = arrayServer.get(i);
			if (curServer != null) {
				System.out.println("restore local site to DB and siteArray for " + curServer.getServerUrl() + "...");
				// Started outside the try, so if this call throws there is no transaction to roll
				// back.
				GUID transactionID = curServer.startTransaction("Merge");
				try {
					TopLevelObject object = curServer.getObject(
							"SemLocalSettings",
							"5C407C0E0A32080101A5AF9FFD77D613");

					if (object != null) {
						SemLocalSettings localSettings = (SemLocalSettings) object;
						// A null site id passes through to getObject; an error response then gives
						// null and ends in the local site exception below.
						String localSiteId = localSettings.getSiteId();
						object = curServer.getObject("SemSite", localSiteId);

						if (object != null) {
							SemSite siteLocal = (SemSite) object;
							// The suspended state is read with Utility.getBooleanValue from the
							// optional flag, with the default flag passed as its second argument.
							boolean defSuspended = siteLocal.getDefSuspended();
							boolean suspended = Utility.getBooleanValue(
									siteLocal.getOptSuspended(),
									Boolean.valueOf(defSuspended));
							// Only the optional flag is set to false; the default flag is left as
							// it is.
							if (suspended) {
								System.out.println("the site is marked as suspended, reset to not suspended!");
								siteLocal.setOptSuspended(false);
								curServer.updateObject(
										siteLocal,
										"Overwrite",
										transactionID);
							}

							object = curServer.getObject("SemConfigRoot",
									"B655E64D0A320801000000E164041B79");

							// The root is fetched after the site update in the same transaction,
							// and a missing root rolls back that site update as well.
							if (object != null) {
								SemConfigRoot configRoot = (SemConfigRoot) object;
								if (restoreSiteToSiteArray(configRoot,
										siteLocal)) {
									System.out.println("update SemConfigRoot...");
									curServer.updateObject(
											configRoot,
											"Merge",
											transactionID);
								}
							} else {
								throw new Exception("SemConfigRoot is null!");
							}
						} else {
							throw new Exception("Can not find local site!");
						}
					} else {
						throw new Exception("Can not find SemLocalSettings!");
					}

					// Reached only when settings, site and root were all found; every missing
					// object throws first.
					curServer.commitTransaction(transactionID);
				} catch (Exception e) {
					curServer.rollbackTransaction(transactionID);
					throw e;
				}

				System.out.println("restore local site to DB and siteArray for " + curServer.getServerUrl() + 
					", finished!\n");
			}
		}
	}

	/**
	 * Appends a reference of type SemSite named "Site" when no existing reference targets the
	 * site's id, comparing ids without regard to case; returns true only when it appended, so
	 * callers know the root must be sent back.
	 */
	private boolean restoreSiteToSiteArray(SemConfigRoot configRoot,
			SemSite semSite) throws Exception {
		System.out.println("cheking and restoring the site to site array...");
		SemSiteArray semSiteArray = configRoot.getSemSiteArray();
		boolean siteExistedAtArray = false;
		for (int ii = 0; ii < semSiteArray.getObjReferenceCount(); ++ii) {
			ObjReference reference = semSiteArray.getObjReference(ii);
			// Null entries in the array are skipped rather than treated as a match.
			if ((reference != null) && 
				(reference.getTargetId().equalsIgnoreCase(semSite.getId()))) {
				System.out.println("--------the site has been existed at site array...");
				siteExistedAtArray = true;
				break;
			}
		}
		// At most one reference is added per call, and an existing match of any case counts as
		// present.
		if (!(siteExistedAtArray)) {
			ObjReference reference = new ObjReference();
			reference.setName("Site");
			reference.setTargetId(semSite.getId());
			reference.setTargetType("SemSite");
			semSiteArray.addObjReference(reference);
			System.out.println("--------the site been restored to site array!");
		}
		System.out.println("checking and restoring the site to site array, finished!\n");
		// The return value reports whether the array changed, not whether the site exists.
		return (!(siteExistedAtArray));
	}
	/**
	 * Removes every reference whose target id matches, ignoring case, and returns true if at least
	 * one was removed.
	 */
	private boolean cleanSiteFromSiteArray(SemConfigRoot configRoot, String siteId) throws Exception {
		System.out.println("on site:" + siteId);
		SemSiteArray semSiteArray = configRoot.getSemSiteArray();
		boolean siteExistedAtArray = false;
		// Walking from the end keeps unvisited indexes stable while removing: for targets [A, B,
		// A] and id A, index 2 is removed giving [A, B], index 1 is kept, index 0 is removed
		// giving [B].
		for (int ii = semSiteArray.getObjReferenceCount() - 1; ii >= 0; --ii) {
			ObjReference reference = semSiteArray.getObjReference(ii);
			if ((reference != null) && 
				(reference.getTargetId().equalsIgnoreCase(siteId))) {
				System.out.println("--------the site has been existed at site array, cleanning...");
				semSiteArray.removeObjReference(reference);
				siteExistedAtArray = true;
			}

		}

		return siteExistedAtArray;
	}

	/**
	 * For each server, in one transaction, removes references to every id in siteDeletedMap from
	 * the config root's site array and sends the root back once if anything was removed.
	 */
	private void cleanDeletedSiteFromSiteArray() throws Exception {
		for (int i = 0; (arrayServer != null) && (i < arrayServer.size()); ++i) {
			ServerCommunicator curServer = arrayServer.get(i);
			if (curServer != null) {
				System.out.println("clean deleted site to siteArray for " + curServer.getServerUrl() + "...");
				GUID transactionID = curServer.startTransaction("Merge");
				try {
					TopLevelObject object = curServer.getObject(
							"SemConfigRoot",
							"B655E64D0A320801000000E164041B79");

					if (object != null) {
						SemConfigRoot configRoot = (SemConfigRoot) object;
						boolean configRootUpdated = false;

						// An id absent from a server's array just leaves that server's root
						// unchanged.
						Iterator<String> it = siteDeletedMap.keySet().iterator();
						while (it.hasNext()) {
							String siteId = it.next();

							if (cleanSiteFromSiteArray(configRoot, siteId)) {
								configRootUpdated = true;
							}
						}

						// A single update covers all removals for this server.
						if (configRootUpdated) {
							System.out.println("update SemConfigRoot...");
							curServer.updateObject(configRoot, "Merge", transactionID);
						}
					} else {
						throw new Exception("SemConfigRoot is null!");
					}

					curServer.commitTransaction(transactionID);
				} catch (Exception e) {
					curServer.rollbackTransaction(transactionID);
					throw e;
				}
				System.out.println("clean deleted site to siteArray for " + curServer.getServerUrl() + 
					", finished!");
			}
		}
	}

	/**
	 * Printed only when no argument is given; the redirect to the log has not happened yet, so it
	 * reaches the console.
	 */
	private static void usage() {
		System.err.println("java -jar ludbfix.jar <server home>");
	}

/**
 * Wraps one logged-in server session and builds each servlet request as query parameters on one
 * base URL. It sends the same session table with every call, so logging in at construction is a
 * precondition for every other method.
 */
private static class ServerCommunicator {
    public ServerCommunicator(String serverUrl, String userName, String password)
      throws Exception
    {
      this.serverUrl = serverUrl;

      Communicator.setDefaultSSLSocketFactory(
        Communicator.TRUST_ALL_FACTORY);

      SERVER_URL = ("https://" + serverUrl + "/servlet/ConsoleServlet");

      // The table is created by its field initializer, which Java runs before this constructor
      // body, so it is never null here.
      this.session.clear();

      System.out.println("GUIManager>> login: After session got cleaned up!");

      String url = null;
      byte[] data = null;
      // The user and domain are URL-encoded into the query string; domainName is empty and
      // switchToDomain is false because nothing here sets them.
      url = 
        new StringBuilder().append(SERVER_URL).append("?").
        append("ActionType").append("=").append("Login").
        append("&").append("UserID").append("=").
        append(URLEncoder.encode(userName, "UTF-8")).
        append("&").append("Domain").append("=").
        append(URLEncoder.encode(this.domainName, "UTF-8")).
        append("&").append("SwitchToDomain").
        append("=").
        append(this.switchToDomain.toString()).toString();
      // The password goes in the POST body rather than the URL, encoded as one form field.
      data = (
        "Password=" + URLEncoder.encode(password, "UTF-8")).
        getBytes("UTF-8");

      // A server-reported login error becomes an exception, which readSiteConfig shows and then
      // stops reading.
      Document document = new Communicator().postRequest(
        this.session, url, data);
      ResponseObject response = new ResponseObject(document);
      if (response.hasError()) {
        throw new Exception(response.getErrorMessage());
      }
      response.getConfigObjectForElement();
    }

    /**
     * Filled by the constructor; every request method builds its URL from it.
     */
    private String SERVER_URL = "";
    /**
     * Passed to every Communicator call, so all requests from this instance share one session.
     */
    private final Hashtable<String, String> session = new Hashtable<String, String>();
    private String domainName = "";

    private Boolean switchToDomain = Boolean.valueOf(false);
    private String serverUrl = "";

  /**
   * Returns the transaction id the server issues; that id must be passed to later update, add,
   * commit and rollback calls.
   */
  public GUID startTransaction(String updatePolicy) throws Exception
  {
    String url = 
        new StringBuilder().append(this.SERVER_URL).
        append("?").
        append("ActionType").append("=").
        append("StartTransaction").append("&").
        append("UpdatePolicy").append("=").
        append(updatePolicy).toString();
    Document document = 
        new Communicator().sendRequest(this.session, url);
      ResponseObject response = new ResponseObject(document);
      if (response.hasError()) {
        throw new Exception(response.getErrorMessage());
      }
      return new GUID(response.getTransactionID());
    }

  /**
   * A null id returns without a request, which covers a transaction that never started.
   */
  public void rollbackTransaction(GUID transactionGuid) throws Exception {
      if (transactionGuid == null) {
        return;
      }
      String url = 
        new StringBuilder().append(this.SERVER_URL).
        append("?").
        append("ActionType").append("=").
        append("RollbackTransaction").append("&").
        append("TransactionID").append("=").
        append(transactionGuid).toString();
      Document document = 
        new Communicator().sendRequest(this.session, url);
      ResponseObject response = new ResponseObject(document);
      if (response.hasError())
        throw new Exception(response.getErrorMessage());
    }

    /**
     * As with rollback, a null id returns without contacting the server.
     */
    public void commitTransaction(GUID transactionGuid) throws Exception
    {
      if (transactionGuid == null) {
        return;
      }
      String url = 
        new StringBuilder().append(this.SERVER_URL).
        append("?").
        append("ActionType").append("=").
        append("CommitTransaction").append("&").
        append("TransactionID").append("=").
        append(transactionGuid).toString();
      Document document = 
        new Communicator().sendRequest(this.session, url);
      ResponseObject response = new ResponseObject(document);
      if (response.hasError()) {
        throw new Exception(response.getErrorMessage());
      }
    }

    /**
     * Sends the object's bytes as Content, tagged with its type, id, transaction and policy; a
     * null or blank policy becomes Merge, and a null transaction id is sent as an empty value.
     */
    public TopLevelObject updateObject(TopLevelObject transportable, String updatePolicy, GUID transactionID)
      throws Exception {
      if ((updatePolicy == null) || (updatePolicy.trim().length() == 0)) {
        updatePolicy = "Merge";
      }

      // The URL ends with "Checksum=", so the checksum appended below becomes that parameter's
      // value, and it stays empty when there is no metadata.
      String url = 
        new StringBuilder().append(this.SERVER_URL).
        append("?").
        append("ActionType").append("=").
        append("UpdateObject").append("&").
        append("ObjectType").append("=").
        append(transportable.getObjectTypeName()).
        append("&").append("GUID").append("=").
        append(transportable.getId()).append("&").
        append("TransactionID").append("=").
        append(transactionID == null ? "" : (Object) transactionID).
        append("&").append("UpdatePolicy").append("=").
        append(updatePolicy).append("&").
        append("Checksum").append("=").toString();

      // The owner id is added only when the metadata has an owner.
      MetadataAttributes metadata = transportable.getMetadataAttributes();
      if (metadata != null) {
        url = url + metadata.getChecksum();
        if (metadata.getOwner() != null)
          url = 
            url + 
            "&OwnerID=" + 
            metadata.getOwner().getStringRepresentation();
      }
      // Unlike getObject, an error response here throws, which aborts the caller's transaction.
      Document document = 
        Communicator.createInstance().
        sendRequest(this.session, url, "Content", 
        transportable.getBytes());
      ResponseObject response = new ResponseObject(document);
      if (response.hasError()) {
        throw new Exception(response.getErrorMessage());
      }
      return (TopLevelObject)response.getConfigObjectForElement();
    }

  /**
   * Like updateObject but with an empty Domain parameter and no update policy; the checksum and
   * owner are appended the same way.
   */
  public TopLevelObject addObject(TopLevelObject transportable, GUID transactionID)
      throws Exception {
      String domainIDString = "";
      boolean omitDomainIfNotSet = false;
      String url = 
        new StringBuilder().append(this.SERVER_URL).
        append("?").
        append("ActionType").append("=").
        append("AddObject").append("&").
        append("ObjectType").append("=").
        append(transportable.getObjectTypeName()).
        append("&").append("GUID").append("=").
        append(transportable.getId()).append("&").
        append("Domain").append("=").append(domainIDString).
        append("&").append("TransactionID").append("=").
        append(transactionID == null ? "" : (Object) transactionID).
        append("&").append("Checksum").append("=").toString();
      if (omitDomainIfNotSet) {
        url = 
          url + "&OmitDomainIfNotSet=" + 
          Boolean.TRUE.toString();
      }

      MetadataAttributes metadata = transportable.getMetadataAttributes();
      if (metadata != null) {
        url = url + metadata.getChecksum();
        if (metadata.getOwner() != null)
          url = 
            url + 
            "&OwnerID=" + 
            metadata.getOwner().getStringRepresentation();
      }
      Document document = new Communicator().
        sendRequest(this.session, url, "Content", 
        transportable.getBytes());
      ResponseObject response = new ResponseObject(document);
      if (response.hasError()) {
        throw new Exception(response.getErrorMessage());
      }
      return (TopLevelObject)response.getConfigObjectForElement();
    }

    public String getServerUrl()
    {
      return this.serverUrl;
    }

  /**
   * Returns null instead of throwing when the server reports an error, so callers must check for
   * null.
   */
  public TopLevelObject getObject(String type, String guidString) throws Exception
  {
      String url = new StringBuilder().append(this.SERVER_URL)
        .append("?").append("ActionType").append("=")
        .append("GetObject").append("&").append("ObjectType")
        .append("=").append(type).append("&").append("GUID")
        .append("=").append(guidString).toString();

      Document document = Communicator.createInstance().sendRequest(
        this.session, url);
      ResponseObject response = new ResponseObject(document);
      if (response.hasError()) {
    	  return null;
      }
      return (TopLevelObject)response.getConfigObjectForElement();
    }

    /**
     * Sends the ids as repeated GUID fields in the POST body, so ids a and b give "GUID=a&GUID=b",
     * and returns the response container's children in order; the ids are not URL-encoded.
     */
    public TopLevelObject[] getObjectListById(ArrayList<String> ids) throws Exception
    {
      StringBuffer url = new StringBuffer(new StringBuilder().append(
        this.SERVER_URL).append("?").append("ActionType").append(
        "=").append("GetObjectListById").toString());
      StringBuffer parameters = new StringBuffer();
      int nLen = ids.size();
      for (int i = 0; i < nLen; ++i) {
        parameters.append("GUID=");
        parameters.append(ids.get(i));
        if (i < nLen - 1) {
          parameters.append('&');
        }
      }
      Document document = new Communicator().
        postRequest(this.session, url.toString(), parameters.toString().getBytes("UTF-8"));
      ResponseObject response = new ResponseObject(document);
      if (response.hasError()) {
        throw new Exception(response.getErrorMessage());
      }
      // Every child is cast to TopLevelObject, so a child of any other type fails with
      // ClassCastException.
      SchemaContainer container = (SchemaContainer)response.getConfigObjectForElement();
      Vector<?> children = container.getChildren();
      TopLevelObject[] objects = new TopLevelObject[children.size()];
      for (int i = 0; i < children.size(); ++i) {
        objects[i] = ((TopLevelObject)children.get(i));
      }
      return objects;
    }

  /**
   * Runs a SQL query on the server and returns its rows as a SemTable, with column values in the
   * order of the query's select list.
   */
  public SemTable getSemTable(String sqlQuery) throws Exception
  {
      int nStart = 0;
      // Equal to Integer.MAX_VALUE, so together with a start of 0 every row the query yields is
      // requested.
      int nCount = 2147483647;
      boolean isFormatTime = true;
      String url = null;
      byte[] data = null;
      url = new StringBuilder().append(this.SERVER_URL).append("?")
        .append("ActionType").append("=").append("GetObject")
        .append("&").append("ObjectType").append("=")
        .append("SemTable").append("&").append("SqlStart").append("=")
        .append(nStart).append("&").append("SqlCount").append("=")
        .append(nCount).append("&").append("totalRows").append("=")
        .append("0").append("&").append("FormatTime").append("=")
        .append(isFormatTime ? "1" : "0").toString();
      // The query is URL-encoded into the POST body, so spaces and quotes in it reach the server
      // unchanged.
      data = ("SqlQuery=" + 
        URLEncoder.encode(sqlQuery, "UTF-8")).getBytes("UTF-8");

      Document document = 
        Communicator.createInstance().postRequest(this.session, 
        url, data);
      ResponseObject response = new ResponseObject(document);
      if (response.hasError()) {
        throw new Exception(response.getErrorMessage());
      }
      // The intermediate cast to Object lets the result be cast to SemTable, a type the compiler
      // may otherwise reject.
      return (SemTable)(Object)response.getConfigObjectForElement();
    }
  }
}
