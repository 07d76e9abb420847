/*
 * Runs a Windows security policy check for an install or upgrade flow. It writes a status line and
 * any user alert messages to a result file in the system temp directory, and sends all console
 * output to a log file there. main validates its three arguments through processArguments, which
 * sets the static flags and server home that later steps read, so it must run first. On the
 * upgrade flow, fillParamsFromXml loads the JDBC driver and URL from the Tomcat configuration into
 * the static paramMap, and main uses them to decide whether an embedded database or Windows
 * authentication is in use before calling WindowsPolicyUtil. The status that comes back decides
 * which alert message list, if any, follows the status line.
 */
package com.ralrora.scm.server.util.platform;

import com.ralrora.scm.common.i18n.MessageResources;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class WindowsPolicyReviewer.
 */
public class WindowsPolicyReviewer {

	/** The is virtual account supported. */
	private static boolean isVirtualAccountSupported = false;

	/** The are argments valid. */
	private static boolean areArgmentsValid = false;

	/** The windows version. */
	private static String windowsVersion = null;

	/** The is server upgrade flow. */
	private static boolean isServerUpgradeFlow = false;

	/** The server home. */
	private static String serverHome = null;

	/** The param map. */
	private static HashMap paramMap = new HashMap();

	/** The Constant XGE_FEATURE. */
	private static final String XGE_FEATURE = "http://xml.org/sax/features/external-general-entities";

	/** The Constant DISALLOW_DOC_TYPE_FEATURE. */
	private static final String DISALLOW_DOC_TYPE_FEATURE = "http://apache.org/xml/features/disallow-doctype-decl";

	/** The Constant RES. */
	private final static MessageResources RES = MessageResources.getInstance();

	/**
	 * The main method.
	 * 
	 * @param args
	 *            the arguments
	 */
	public static void main(String[] args) {
		PrintStream out = null;
		Writer resultOut = null;
		// Created up front so the finally block can still write a status line from a default
		// result when the arguments are invalid or an exception occurs before the review.
		WindowsPolicyReviewResult result = new WindowsPolicyReviewResult();

		List userAlertMessages = null;
		try {
			String SystemTmpdir = System.getProperty("java.io.tmpdir");
			// Stdout and stderr both go to this log from here on, so every later println and
			// printStackTrace ends up in the log file rather than on the console.
			out = new PrintStream(SystemTmpdir + File.separator + "WindowsPolicyReviewer.log", "UTF-8");
			System.setOut(out);
			System.setErr(out);

			// Opened before the arguments are checked, so a result file is produced on every path
			// that gets past this point.
			resultOut = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(SystemTmpdir + File.separator + "WindowsPolicyReview.result"), "UTF-8"));
			if (args.length == 3) {
				processArguments(args);
				if (areArgmentsValid == true) {
					System.out.println("All arguments valid. Proceeding...");
					boolean isEmbeddedDatabaseDetected = false;
					boolean isWindowsAuth = false;
					if (isServerUpgradeFlow) {
						System.out.println("upgrade flow = true. Checking DB type and auth type");
						fillParamsFromXml();
						String url = (String)paramMap.get("Url");
						String driver = (String)paramMap.get("DriverClassName");
						// Any non-blank driver other than the named driver class counts as an
						// embedded database. A missing or empty driver leaves the flag false, for
						// example when ROOT.xml has no driverClassName attribute and getAttribute
						// yields an empty string.
						if ((driver != null) && (driver.trim().length() > 0)
							&& !driver.equals("net.sourceforge.jtds.jdbc.Driver")) {
							isEmbeddedDatabaseDetected = true;
						}

						// Windows authentication is only looked for when the database is not
						// embedded. The URL is lowercased first, so ";DOMAIN=" also matches.
						if (!isEmbeddedDatabaseDetected) {
							if ((url != null) && (url.trim().length() > 0) && url.toLowerCase().contains(";domain=")) {
								isWindowsAuth = true;
							}
						}
					}
					else {
						System.out.println("upgrade flow = false. DB type and auth type check not required");
					}
					// The third argument is always true here. On the fresh-install flow both
					// database flags stay false.
					result = WindowsPolicyUtil.reviewWindowsSecurityPolicies(isEmbeddedDatabaseDetected, isWindowsAuth,
						true, isVirtualAccountSupported);
					if (result.getWindowsPolicyStatus() == WindowsPolicyUtil.NOT_FAVORABLE) {
						// NOT_FAVORABLE gets the detailed list of missing accounts, UNKNOWN a
						// generic message. Any other status leaves the list null, so only the
						// status line is written.
						userAlertMessages = updateAlertDetailsForNotFavorableResult(result);
					}
					else if (result.getWindowsPolicyStatus() == WindowsPolicyUtil.UNKNOWN) {
						userAlertMessages = updateAlertDetailsForUnknownResult();
					}
				}
			}
			else {
				System.out
					.println("Invalid Arguments count. Expected <WindowsOSVersion> <isServerUpgrade(true\\false)>");
			}
		}
		catch (Exception e) {
			System.out.println("Exception while reviewing windows policies");
			e.printStackTrace();
		}
		finally {
			if (out != null) {
				out.flush();
				out.close();
			}
			if (resultOut != null) {
				try {
					// The first line is displayUserAlert and the status joined by a semicolon.
					// Each message then follows on its own line with CRLF endings, and a blank
					// line separates consecutive messages.
					resultOut.write(result.getDisplayUserAlert() + ";" + result.getWindowsPolicyStatus());
					if (userAlertMessages != null) {
						for (int i = 0; i < userAlertMessages.size(); i++) {
							if (i == 0) {
								resultOut.write("\r\n" + userAlertMessages.get(i));
							}
							else {
								resultOut.write("\r\n\r\n" + userAlertMessages.get(i));
							}
						}
					}
					resultOut.flush();
					resultOut.close();
				}
				catch (IOException e1) {
					System.out.println("Error while writing result file");
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Process arguments.
	 * 
	 * @param args
	 *            the arguments
	 */
	private static void processArguments(String[] args) {
		// Needs at least three elements, and main only calls this when args.length is 3.
		String windowsOSVersion = args[0];
		String isServerUpgrade = args[1];
		String sepmDir = args[2];
		// All three values must be non-blank, and the upgrade flag must be "true" or "false"
		// ignoring case. Otherwise no static state changes and areArgmentsValid stays false.
		if ((windowsOSVersion != null) && (windowsOSVersion.trim().length() > 0) && (isServerUpgrade != null)
			&& (isServerUpgrade.trim().length() > 0)
			&& ((isServerUpgrade.equalsIgnoreCase("true")) || (isServerUpgrade.equalsIgnoreCase("false")))
			&& (sepmDir != null) && (sepmDir.trim().length() > 0)) {
			isServerUpgradeFlow = Boolean.parseBoolean(isServerUpgrade);
			boolean validNumber = false;
			try {
				// Used only to test that the version parses as a float. A value such as "10.0"
				// passes, while "Win7" fails and leaves the arguments invalid.
				Float.valueOf(windowsOSVersion);
				validNumber = true;
			}
			catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}

			if (validNumber) {
				windowsVersion = windowsOSVersion;
				areArgmentsValid = true;
				// Version 6.1 or higher enables virtual accounts: "6.1" gives true and "6.0" gives
				// false.
				if (Float.parseFloat(windowsOSVersion) >= 6.1f) {
					isVirtualAccountSupported = true;
				}
				System.out.println("Virtual accounts supported " + isVirtualAccountSupported);
			}
			else {
				System.out.println("Invalid Argument value for windowsOSVersion " + windowsOSVersion);
			}

			// Set whenever the first checks pass, even when the version was not numeric. The XML
			// lookups build their paths from this value.
			serverHome = sepmDir + "\\tomcat";
			System.out.println("Server Home " + serverHome);
		}
		else {
			System.out
				.println("Invalid Argument values. Expected <WindowsOSVersion> <isServerUpgrade(true\\false)> <SEPM install Dir>. Received "
					+ windowsOSVersion + " " + isServerUpgrade);
		}

	}

	/**
	 * Gets the status.
	 * 
	 * @param content
	 *            the content
	 * @return the status
	 */
	private static String getStatus(String content) {
		String status = "-1";

		// Matches the whole string as a token, a colon surrounded by whitespace, a number and one
		// more token. For "Policy : 1 enabled", group 3 gives "1", and any other shape returns
		// "-1".
		String expression = "(\\S+)(\\s+:\\s+)([0-9]+)(\\s+\\S+)";

		Pattern p = Pattern.compile(expression);
		Matcher m = p.matcher(content);
		boolean ret = m.matches();
		if (ret) {
			if (m.groupCount() >= 4) {
				status = m.group(3);
			}
		}
		return status;
	}

	/**
	 * Update alert details for unknown result.
	 * 
	 * @return the list
	 */
	private static List updateAlertDetailsForUnknownResult() {
		List userAlertMessages = new ArrayList();
		userAlertMessages.clear();
		// Two messages: first that the policies could not be read, then a suggested action whose
		// placeholder MessageFormat fills with a fixed URL.
		userAlertMessages.add(RES.getString("com.ralrora.scm.server.util.platform.windowspolicyresult",
			"WindowsPolicyUtil.policiesNotRead"));
		userAlertMessages.add(MessageFormat.format(RES.getString(
			"com.ralrora.scm.server.util.platform.windowspolicyresult",
			"WindowsPolicyUtil.suggestedActionForInstallDuringUnknown"),
			"http://support.example/kb/mscw_err"));

		return userAlertMessages;
	}

	/**
	 * Update alert details for not favorable result.
	 * 
	 * @return the list
	 */
	private static List updateAlertDetailsForNotFavorableResult(WindowsPolicyReviewResult windowsPolicyReviewResult) {
		List userAlertMessages = new ArrayList();
		// The list order is the order written to the result file: heading, whatever the
		// missing-accounts call adds, suggested action, the embedded database add-on alert on a
		// fresh install only, then the knowledge-base message.
		userAlertMessages.add(RES.getString("com.ralrora.scm.server.util.platform.windowspolicyresult",
			"WindowsPolicyUtil.problemsDetected"));
		// adding missing account messages
		WindowsPolicyUtil.populateMissingAccountMessages(windowsPolicyReviewResult.getMissingAccountsMap(),
			userAlertMessages);
		userAlertMessages.add(RES.getString("com.ralrora.scm.server.util.platform.windowspolicyresult",
			"WindowsPolicyUtil.suggestedActionForInstall"));
		// Reads the flag set by processArguments, so it relies on argument processing having
		// already run.
		if (!isServerUpgradeFlow) {

			userAlertMessages.add(RES.getString("com.ralrora.scm.server.util.platform.windowspolicyresult",
				"WindowsPolicyUtil.embeddedDbAddonAlertForInstall"));

		}
		userAlertMessages.add(MessageFormat.format(
			RES.getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.KBNumber"),
			"http://support.example/kb/mscw_err"));
		return userAlertMessages;
	}

	/**
	 * Fill params from xml.
	 * 
	 * @throws Exception
	 *             the exception
	 */
	private static void fillParamsFromXml() throws Exception {
		// ROOT.xml under conf/Catalina/localhost is preferred, and conf/server.xml is used only
		// when ROOT.xml is absent. If neither exists, the exception reaches main's catch and the
		// default result is written.
		String tomcatXmlFilePath = serverHome + File.separator + "conf" + File.separator + "Catalina" + File.separator
			+ "localhost" + File.separator + "ROOT.xml";
		System.out.println("Tomcat file path = " + tomcatXmlFilePath);
		File xmlfile = new File(tomcatXmlFilePath);

		if (!xmlfile.exists()) {
			tomcatXmlFilePath = serverHome + File.separator + "conf" + File.separator + "server.xml";
			xmlfile = new File(tomcatXmlFilePath);

			System.out
				.println("InfoFromDBToInstaller> fillParamsFromXml>> Verifying file exists or not. File: " + tomcatXmlFilePath);
			if (!xmlfile.exists()) {
				throw new Exception("no xml file");
			}
			else {
				fillParamsFromServerXml(paramMap, tomcatXmlFilePath);
			}
		}
		else {
			fillParamsFromRootXml(paramMap, tomcatXmlFilePath);
		}
	}

	/**
	 * Fill params from root xml.
	 * 
	 * @param paramsMap
	 *            the params map
	 * @param xmlPath
	 *            the xml path
	 */
	private static void fillParamsFromRootXml(HashMap paramsMap, String xmlPath) {
		System.out.println("Filling params from root.xml");
		Document document = readXmlFile(xmlPath);
		String driver = null;
		String url = null;
		// readXmlFile returns null on any read or parse failure. In that case paramMap gets no
		// driver or URL, and main treats the database as not embedded.
		if (document != null) {
			Element contextElement = document.getDocumentElement();
			System.out.println(contextElement.toString());

			// Takes the first Resource element at any depth under the root. If there is none,
			// item(0) is null and the next call throws, and main catches that exception.
			Element resourceElement = (Element)contextElement.getElementsByTagName("Resource").item(0);
			System.out.println(resourceElement.toString());

			driver = resourceElement.getAttribute("driverClassName");
			url = resourceElement.getAttribute("url");
			System.out.println("driver = " + driver);
			System.out.println("url = " + url);
			paramsMap.put("DriverClassName", driver);
			paramsMap.put("Url", url);
		}
	}

	/**
	 * Fill params from server xml.
	 * 
	 * @param paramsMap
	 *            the params map
	 * @param xmlPath
	 *            the xml path
	 */
	private static void fillParamsFromServerXml(HashMap paramsMap, String xmlPath) {
		Element serverElement;
		System.out.println("Filling params from server.xml");

		Document document = readXmlFile(xmlPath);

		// A null document, or a missing element along the Service, Engine, Host, Context path,
		// throws NullPointerException, which propagates to main's catch.
		serverElement = document.getDocumentElement();
		Element serviceElement = getFirstChildElement(serverElement, "Service");
		Element engineElement = getFirstChildElement(serviceElement, "Engine");
		Element hostElement = getFirstChildElement(engineElement, "Host");
		Element contextElement = getFirstChildElement(hostElement, "Context");

		NodeList nl = contextElement.getElementsByTagName("ResourceParams");
		for (int i = 0; i < nl.getLength(); i++)

		{
			Element resourceParamsElement = (Element)nl.item(i);
			// Only the ResourceParams named jdbc/metadatabase are read. Parameter names match
			// ignoring case, and a later duplicate overwrites an earlier value in the map.
			if ("jdbc/metadatabase".equals(resourceParamsElement.getAttribute("name"))) {
				NodeList paramList = resourceParamsElement.getElementsByTagName("parameter");
				for (int j = 0; j < paramList.getLength(); j++) {
					Element paraElement = (Element)paramList.item(j);
					Element nameElement = getFirstChildElement(paraElement, "name");
					Element valueElement = getFirstChildElement(paraElement, "value");
					// Takes the value of the name element's first child node, which is its text
					// content.
					Node nameNode = nameElement.getFirstChild();
					String name = nameNode.getNodeValue();
					if ("driverClassName".equalsIgnoreCase(name)) {
						Node valueNode = valueElement.getFirstChild();
						String driver = valueNode.getNodeValue();
						paramsMap.put("DriverClassName", driver);
					}
					else if ("url".equalsIgnoreCase(name)) {
						Node valueNode = valueElement.getFirstChild();
						String url = valueNode.getNodeValue();
						paramsMap.put("Url", url);
					}
				}
			}
		}
	}

	/**
	 * Gets the first child element.
	 * 
	 * @param e
	 *            the e
	 * @param nodeName
	 *            the node name
	 * @return the first child element
	 */
	private static Element getFirstChildElement(Element e, String nodeName) {
		// Searches only direct children, not deeper descendants. Element names match ignoring
		// case, the first match wins, and null is returned when nothing matches.
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (node.getNodeName().equalsIgnoreCase(nodeName)) {
					return (Element)node;
				}
			}
		}

		return null;
	}

	/**
	 * Read xml file.
	 * 
	 * @param fileName
	 *            the file name
	 * @return the document
	 */
	private static Document readXmlFile(String fileName) {
		InputStream is = null;
		System.out.println("reading xml file " + fileName);

		Document document;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// External general entities are not expanded, and any DOCTYPE declaration makes
			// parsing fail, so such a file makes this method return null.
			dbf.setFeature(WindowsPolicyReviewer.XGE_FEATURE, false);

			dbf.setFeature(WindowsPolicyReviewer.DISALLOW_DOC_TYPE_FEATURE, true);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			is = new BufferedInputStream(new FileInputStream(fileName));
			document = builder.parse(is);
			System.out.println("File read successfully. Returning document");
			return document;
		}
		catch (Exception e) {
			// Every failure, including a missing file, is logged and turned into a null return.
			System.out.println("Exception while reading xml file : " + e.getStackTrace());
			e.printStackTrace();
		}
		finally {
			// The stream is closed on both the success and the failure path.
			if (is != null) {
				try {
					is.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return null;
	}
}
