/*
 * Checks a set of site-management servers for site-array entries that would be lost or broken
 * after a full replication, and only logs what it finds. readSiteConfig reads one line per server
 * (address, user, password), logs each server in as the line is read, and asks the user to
 * confirm. prepareRemoteSemSite then fills each server's deletedSites list and configRoot.
 * checkRisk needs both to be filled: it compares every site reference of every server against
 * every server's lists, and it writes a SEVERE log line for each match. The steps must run in that
 * order, and doWork stops as soon as one of them fails.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;

public class SuspendedSiteFixRiskCheck
{
	/**
	 * The logger is static and shared with the nested class, so once the constructor adds its file
	 * handler, the login messages also go to the same log file.
	 */
	private static Logger logger = Logger.getLogger(SuspendedSiteFixRiskCheck.class.toString());

	/**
	 * The constructor derives this path from the server home, and readSiteConfig reads it.
	 */
	private String siteConfigFile = "";

	/**
	 * Holds one communicator per accepted config line, in file order. checkRisk walks this list
	 * twice, once for the current server and once for the remote server, so each server is also
	 * compared with itself.
	 */
	private ArrayList<ServerCommunicator> arrayGuiManager = new ArrayList<ServerCommunicator>();

	public SuspendedSiteFixRiskCheck(String serverHome)
	{
		try
		{
			ScmFormatter formatter = new ScmFormatter();
			int logSize = ScmProperties.getLogSize();
			String pattern = serverHome + File.separator + "logs" + File.separator + "SuspendedSiteFixRiskCheck.log";
			// With a count of 1 the handler writes a single file, capped at the byte limit taken
			// from the properties.
			FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
			fileHandler.setFormatter(formatter);
			fileHandler.setEncoding("UTF-8");
			fileHandler.setLevel(Level.INFO);
			logger.addHandler(fileHandler);

			logger.log(Level.INFO, "\n\n");
			logger.log(Level.INFO, "SEPM Server Home: " + serverHome);
			logger.log(Level.INFO, "\n\n");
			logger.log(Level.INFO, "Log file: " + pattern);

			// Keeps everything before the first "\tomcat" (matched case-insensitively) and appends
			// the Tools path. For example, "C:\App\Tomcat" gives
			// "C:\App\Tools\SuspendedSiteFixRiskCheckConfig.txt". If "\tomcat" is not present,
			// indexOf returns -1, substring throws, and the catch below ends the process.
			siteConfigFile = serverHome.substring(0, serverHome.toLowerCase().indexOf("\\tomcat")) +
					"\\Tools\\SuspendedSiteFixRiskCheckConfig.txt";

			logger.log(Level.INFO, "\n\n");
			logger.log(Level.INFO, "Config file: " + siteConfigFile);
		}
		catch (Exception e)
		{
			// Any failure while setting up logging or the config path ends the process with status
			// 1, and nothing is logged.
			System.exit(1);
		}

	}

	public static void main(String[] args)
	{
		try
		{
			// The server home is the only argument used. Without it the usage line is logged and
			// the process exits with status 1.
			if (args.length < 1)
			{
				usage();
				System.exit(1);
			}

			File serverHome = new File(args[0]);
			// A bad directory is only logged; the run goes on and the constructor may then fail.
			if (!serverHome.exists() || !serverHome.isDirectory())
				logger.log(Level.INFO, "<server home> must point to an existing directory");

			Thread.currentThread().setName("SuspendedSiteFixRiskCheck");

			SuspendedSiteFixRiskCheck suspendedSiteFix = new SuspendedSiteFixRiskCheck(args[0]);
			suspendedSiteFix.doWork();
		}
		catch (Exception e)
		{
			logger.log(Level.INFO, e.getMessage());
		}

	}

	/**
	 * Runs the three stages in order and returns early if the config is rejected or not confirmed.
	 * An exception from the later stages is caught, logged and shown in a dialog, so it never
	 * reaches main.
	 */
	public void doWork() throws Exception
	{
		logger.log(Level.INFO, "begin to fix the data...\n\n");

		try
		{
			logger.log(Level.INFO, "\n\n");
			// Returns false on a read error, a malformed line, a failed login, or when the user
			// declines.
			if (!this.readSiteConfig())
				return;

			logger.log(Level.INFO, "\n\n");
			logger.log(Level.INFO, "###############prepare data from all sites####################");
			this.prepareRemoteSemSite(); // Read and cache site info from all
											// sites

			logger.log(Level.INFO, "\n\n");
			logger.log(Level.INFO, "###############Check risk on all sites####################");
			this.checkRisk(); // Log the potential risk

			logger.log(Level.INFO, "\n\n");
			String message = "Finished to check risk successfully!" + "\n\n Please ckeck the log files!" + "\n\n";
			logger.log(Level.INFO, message);

			// These notes explain the two kinds of SEVERE message that checkRisk can write.
			String notes = "\n" +
					"the site XXXXXXXX is marked as deleted at XXXXXXXXX error is very severe, " +
					"after full replication, broken link will be encountered!" +
					"\n" +
					"the site XXXXXXXX exists at other site's ObsoleteItem: error " +
					"is very severe, after full replication, the site will be " +
					"removed from site array, so that site and server " +
					"certificate will be lost!";
			logger.log(Level.WARNING, notes);

			// The dialog needs a display and blocks until the user closes it.
			JOptionPane.showMessageDialog(null, message, "Warnning", JOptionPane.PLAIN_MESSAGE);
		}
		catch (Exception e)
		{
			String message = "Check risk failed!" + "\n" + e.getMessage();
			logger.log(Level.INFO, message);
			JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.PLAIN_MESSAGE);
		}

		return;
	}

	/**
	 * Each non-blank line must split into exactly three tokens: address with port, user name and
	 * password. Building the ServerCommunicator logs in straight away, so the first login that
	 * fails stops the read, and the servers already logged in are kept in the list. Returns true
	 * only when the user answers Yes.
	 */
	private boolean readSiteConfig()
	{
		FileInputStream fileInputStream = null;
		BufferedReader input = null;

		try
		{
			StringBuffer siteInfor = new StringBuffer();
			fileInputStream = new FileInputStream(siteConfigFile);
			input = new BufferedReader(new InputStreamReader(fileInputStream));

			// Read data line by line
			String dataLine = input.readLine();
			while (dataLine != null)
			{
				// Remove the multiple spaces
				while (dataLine.indexOf("  ") != -1)
				{
					dataLine = dataLine.replace("  ", " ");
				}

				// Skip empty lines
				String[] data = dataLine.split(" ");
				// An empty line splits into one empty token and is skipped.
				if (1 == data.length && data[0].trim().length() <= 0)
				{
					dataLine = input.readLine();
					continue;
				}

				if (3 == data.length)
				{
					try
					{
						// The host is listed for the confirmation dialog only after its login
						// succeeds.
						this.arrayGuiManager.add(new ServerCommunicator(data[0], data[1], data[2]));
						siteInfor.append(data[0] + "\n");
					}
					catch (Exception e)
					{
						String message = "Cannot login SEPM server:" + data[0] + "\n" + e.getMessage();
						JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.PLAIN_MESSAGE);
						logger.log(Level.INFO, message);
						return false;
					}

					// The next line is read only on this branch, because every other branch
					// returns or continues.
					dataLine = input.readLine();
				}
				else
				{
					String format = "localhost(ip):8443    admin  yourPassword";
					String message = "The site login config information formate is not correct, it should like:\n\n" +
							format;
					JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.PLAIN_MESSAGE);
					logger.log(Level.INFO, message);
					return false;
				}
			}

			String mesage = "You have correctly input site login information:\n\n" + siteInfor.toString() + "\nContinue?";
			logger.log(Level.INFO, mesage + "\n\n");
			int t = JOptionPane.showConfirmDialog(null, mesage, "Please confirm sites information",
					JOptionPane.YES_NO_OPTION);
			// 0 is JOptionPane.YES_OPTION; No, or closing the dialog, cancels the run.
			if (0 == t)
			{
				return true;
			}

			logger.log(Level.INFO, "You canceled the process!");
			return false;
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.PLAIN_MESSAGE);
			return false;
		}
		finally
		{
			// Both are closed on every path, including the early returns.
			IOUtilities.closeReader(input);
			IOUtilities.closeInputStream(fileInputStream);
		}
	}

	/**
	 * For each server, stores the query's rows as "id,name" strings and then fetches one object by
	 * a fixed id, which becomes that server's configRoot. If no object comes back, it throws, and
	 * checkRisk is never reached; servers earlier in the list have already been filled by then.
	 */
	private void prepareRemoteSemSite() throws Exception
	{
		ServerCommunicator guiManager;
		for (int i = 0; i < this.arrayGuiManager.size(); i++)
		{
			guiManager = this.arrayGuiManager.get(i);
			if (guiManager != null)
			{
				logger.log(Level.INFO, "-----------------------------------------------------");
				logger.log(Level.INFO, "prepare all sites from " + guiManager.getServerUrl() + ",...");

				String sqlQuery = " select id,name from basic_metadata where deleted=0 and type='SemSite'";
				SemTable semTable = guiManager.getSemTable(sqlQuery);

				int rowIndex = 0;
				// A null table adds no entries for that server.
				while (null != semTable && rowIndex < semTable.getSemTableRowCount())
				{
					// This row corresponds to a single row in the result set
					SemTableRow tableRow = semTable.getSemTableRow(rowIndex);

					String siteId = tableRow.getSemTableValue(0).getValue();
					String siteName = tableRow.getSemTableValue(1).getValue();

					// The comma joins id and name. checkRisk splits on commas and uses only the
					// first part, so a comma in the name does not change the id match.
					guiManager.deletedSites.add(siteId + "," + siteName);
					logger.log(Level.WARNING, "================Found deleted site:" + siteId + "," + siteName);

					rowIndex++;
				}

				ArrayList<String> configRootId = new ArrayList<String>();
				configRootId.add("B655E64D0A320801000000E164041B79");
				// Only the first returned object is used, and it is cast to SemConfigRoot.
				TopLevelObject[] objects = guiManager.getObjectListById(configRootId);
				if (null != objects && objects.length > 0)
					guiManager.configRoot = (SemConfigRoot) objects[0];
				else
					throw new Exception("Cannot find config root object!");

				logger.log(Level.INFO, "prepare all sites from " + guiManager.getServerUrl() + ", finished!\n");
			}
		}
	}

	private void checkRisk() throws Exception
	{
		ServerCommunicator guiManagerCurrent;
		for (int i = 0; i < this.arrayGuiManager.size(); i++)
		{
			guiManagerCurrent = this.arrayGuiManager.get(i);
			if (guiManagerCurrent != null)
			{
				logger.log(Level.INFO, "-----------------------------------------------------");
				logger.log(Level.INFO, "check risk on " + guiManagerCurrent.getServerUrl() + ",...");

				SemSiteArray semSiteArrayCurrent = guiManagerCurrent.configRoot.getSemSiteArray();
				// check all the sites in current tree
				for (int siteI = 0; siteI < semSiteArrayCurrent.getObjReferenceCount(); siteI++)
				{
					ObjReference objReference = semSiteArrayCurrent.getObjReference(siteI);
					logger.log(Level.INFO, "check site " + objReference.getTargetId() + ",...");

					// compare with other trees for delete sites and I
					ServerCommunicator guiManagerRemote;
					for (int ii = 0; ii < this.arrayGuiManager.size(); ii++)
					{
						guiManagerRemote = this.arrayGuiManager.get(ii);

						for (int deletedI = 0; deletedI < guiManagerRemote.deletedSites.size(); deletedI++)
						{
							String[] siteIdName = guiManagerRemote.deletedSites.get(deletedI).split(",");
							// The id is compared case-insensitively with the part of the stored
							// entry before the first comma.
							if (objReference.getTargetId().equalsIgnoreCase(siteIdName[0]))
							{
								logger.log(Level.SEVERE, "================the site " + objReference.getTargetId() + " is marked as deleted at : " +
										guiManagerRemote.getServerUrl());
							}

						}

						ObsoleteItem[] obsoleteItems = guiManagerRemote.configRoot.getSemSiteArray().getObsoleteItem();
						for (int obsoleteI = 0; obsoleteI < obsoleteItems.length; obsoleteI++)
						{
							if (objReference.getI().equalsIgnoreCase(obsoleteItems[obsoleteI].getDeletedI()))
							{
								logger.log(Level.SEVERE, "================the site " + objReference.getTargetId() +
										" exists at other site's ObsoleteItem: " + guiManagerRemote.getServerUrl());
							}
						}
					}
				}

				logger.log(Level.INFO, "check risk on " + guiManagerCurrent.getServerUrl() + ", finished!");
			}
		}
	}

	private static void usage()
	{
		logger.log(Level.INFO, "java -jar ludbfix.jar <server home>");
	}

	/**
	 * Wraps the login session to one server. The session table is passed to every request this
	 * instance posts, so the later queries run in the session the constructor opened.
	 */
	private static class ServerCommunicator
	{
		private final Hashtable<String, String> session = new Hashtable<String, String>();

		/**
		 * Built once in the constructor from the host and port given, and used as the base of
		 * every request.
		 */
		private String SERVER_URL = "";

		/**
		 * The domain and switch flag are sent with the login exactly as they are set here, empty
		 * and false.
		 */
		private String domainName = "";

		private Boolean switchToDomain = false;

		private String serverUrl = "";

		/**
		 * Starts as an empty root, and prepareRemoteSemSite replaces it with the object fetched
		 * from the server.
		 */
		public SemConfigRoot configRoot = new SemConfigRoot();

		public ArrayList<String> deletedSites = new ArrayList<String>();

		/**
		 * Logs in at construction: user, domain and switch flag go in the query string, and the
		 * password goes in the POST body. All are URL-encoded as UTF-8. An error response throws
		 * with the server's message, which readSiteConfig shows to the user.
		 */
		public ServerCommunicator(String serverUrl, String userName, String password) throws Exception
		{
			this.serverUrl = serverUrl;

			Communicator.setDefaultSSLSocketFactory(Communicator.TRUST_ALL_FACTORY);

			SERVER_URL = "https://" + serverUrl + "/servlet/ConsoleServlet";

			// We always clear the session here to clean the class-level
			// session hash table
			session.clear();
			logger.log(Level.INFO, "GUIManager>> login: After session got cleaned up!");

			// Compose parameters and form post
			String url = null;
			byte[] data = null;
			url = SERVER_URL +
					"?" +
					"ActionType" +
					"=" +
					"Login" +
					"&" +
					"UserID" +
					"=" +
					URLEncoder.encode(userName, "UTF-8") +
					"&" +
					"Domain" +
					"=" +
					URLEncoder.encode(domainName, "UTF-8") +
					"&" +
					"SwitchToDomain" +
					"=" +
					Boolean.toString(switchToDomain.booleanValue());
			// Sending the password in the body keeps it out of the request URL.
			data = ("Password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8");

			// OK, now we tell the connector to process it.
			Document document = new Communicator().postRequest(session, url, data);

			// Build the Response Object and see if we got an error
			ResponseObject response = new ResponseObject(document);
			if (response.hasError())
				throw new Exception(response.getErrorMessage());

			// No error; the returned login object is not used
			response.getConfigObjectForElement();
		}

		public String getServerUrl()
		{
			return this.serverUrl;
		}

		/**
		 * Posts the ids as repeated GUID parameters, such as "GUID=a&GUID=b" for two ids, and
		 * returns the response container's children cast to TopLevelObject in their returned
		 * order.
		 */
		public TopLevelObject[] getObjectListById(ArrayList<String> ids) throws Exception
		{
			StringBuffer url = new StringBuffer(SERVER_URL);

			url.append("?" + "ActionType" + "=" + "GetObjectListById");

			StringBuffer parameters = new StringBuffer();
			int nLen = ids.size();
			for (int i = 0; i < nLen; i++)
			{
				parameters.append("GUID").append("=").append(ids.get(i));

				// The '&' goes between parameters, never after the last one.
				if (i < (nLen - 1))
					parameters.append('&');
			}

			Document document = new Communicator().postRequest(session, url.toString(), parameters.toString()
					.getBytes("UTF-8"));

			// Build the Response Object and see if we got an error
			ResponseObject response = new ResponseObject(document);
			if (response.hasError())
				throw new Exception(response.getErrorMessage());

			SchemaContainer container = (SchemaContainer) response.getConfigObjectForElement();
			Vector<?> children = container.getChildren();

			TopLevelObject[] objects = new TopLevelObject[children.size()];
			for (int i = 0; i < children.size(); i++)
			{
				objects[i] = (TopLevelObject) children.get(i);
			}
			return objects;
		}

		/**
		 * Asks for rows starting at 0 with a count of Integer.MAX_VALUE, which means every row the
		 * query returns, with time formatting on. The SQL text is URL-encoded into the POST body.
		 */
		public SemTable getSemTable(String sqlQuery) throws Exception
		{
			int nStart = 0;
			int nCount = Integer.MAX_VALUE;
			boolean isFormatTime = true;

			// Compose parameters and form post
			String url = null;
			byte[] data = null;
			url = SERVER_URL +
					"?" +
					"ActionType" +
					"=" +
					"GetObject" +
					"&" +
					"ObjectType" +
					"=" +
					"SemTable" +
					"&" +
					"SqlStart" +
					"=" +
					nStart +
					"&" +
					"SqlCount" +
					"=" +
					nCount +
					"&" +
					"totalRows" +
					"=" +
					"0" +
					"&" +
					"FormatTime" +
					"=" +
					(isFormatTime ? "1" : "0");
			data = ("SqlQuery" + "=" + URLEncoder.encode(sqlQuery, "UTF-8")).getBytes("UTF-8");

			// OK, now we tell the connector to process it.
			Document document = Communicator.createInstance().postRequest(session, url, data);

			// Build the Response Object and see if we got an error
			ResponseObject response = new ResponseObject(document);
			if (response.hasError())
				throw new Exception(response.getErrorMessage());

			// The cast goes through Object because the declared return type cannot be cast to
			// SemTable directly.
			return (SemTable) (Object) response.getConfigObjectForElement();
		}

	}
}
