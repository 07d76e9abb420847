/*
 * Keeps console preferences in an XML document backed by one file, and shares one instance across
 * the process. The preferences are the login option, the UAC warning flag, the display filter
 * settings and the per-policy folding of the requirement table. getInstance picks a common or
 * user-specific path, and createInstance runs initialize to load or seed that file before the
 * getters are used. Getters read attributes of the login, displayFilter and hiRequirementTable
 * children of the sesm root, adding a missing element with defaults in memory. Setters change the
 * DOM and rewrite the whole file, and the two location flags are cached in fields that their
 * string getters refresh.
 */
package com.ralrora.scm.console.ui;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConsoleOptions
{
	/**
	 * 1 * 1024 * 1024 = 1,048,576 bytes; initialize deletes any option file larger than this
	 * before trying to parse it.
	 */
	private static final int MAX_SIZE_OF_OPTION_FILE = 1 * 1024 * 1024;

	/**
	 * Null until a file is parsed or createOptionDocument runs; every setter serializes this whole
	 * document over fileName.
	 */
	private Document optionDocument;
	private final String fileName;
	// by default, turn the feature on
	private boolean isPolicyLocationCountingEnabled = true;
	/**
	 * Holds true until getIsGetAllGroupLocationsEnabled reads the document; setDisplayMode does
	 * not update it directly.
	 */
	private boolean isGetAllGroupLocationsEnabled = true;

	public static final String MORE_OPTION = "more";
	public static final String LESS_OPTION = "less";

	public static final String COMPUTER_MODE = "computer";
	public static final String USER_MODE = "user";
	public static final String MIX_MODE = "all";

	public static final String WINDOWS_MODE = "Windows";
	public static final String MAC_MODE = "Mac";

	public static final String ONLINE_STATUS = "true";
	public static final String OFFLINE_STATUS = "false";
	/**
	 * Kept as a string because it is written straight into the pageSize attribute; initialize
	 * parses it to 30 when seeding defaults.
	 */
	public static final String MAX_PAGE_SIZE = "30";

	private static final String SESM_ELEMENT = "sesm";
	private static final String LOGIN_ELEMENT = "login";
	private static final String OPTION_ATTRIBUTE = "option";
	private static final String UAC_WARN_ATTRIBUTE = "vistaWarn";
	private static final String DISPLAY_FILTER_ELEMENT = "displayFilter";
	private static final String MODE_ATTRIBUTE = "mode";
	private static final String ONLINE_ATTRIBUTE = "showOnlineStatus";
	private static final String PAGE_SIZE_ATTRIBUTE = "pageSize";
	private static final String HI_REQ_TABLE_ELEMENT = "hiRequirementTable";
	private static final String HI_POLICY_ID_ATTRIBUTE = "hiPolicyId";
	private static final String WINDOWS_FOLDED_ATTRIBUTE = "windowsFolded";
	private static final String MAC_FOLDED_ATTRIBUTE = "macFolded";
	private static final String SHOW_PLATFORM = "showPlatform";
	private static final String SHOW_NEW_CLIENTS = "newClients";
	private static final String SHOW_ODC_HOSTED = "showODCHosted";
	/**
	 * initialize treats a path whose file name does not contain this string as user-specific, and
	 * copies the common file there when it is missing.
	 */
	final static String OPTION_FILE = "sesm.xml";
	private static final String ENABLE_POLICY_LOCATION_COUNTING = "locationCounting";
	private static final String ENABLE_GET_ALL_GROUP_LOCATIONS = "getAllGroupLocations";

	/**
	 * Replaced by every getInstance(boolean) call and cleared by resetInstance, so callers holding
	 * an older reference keep its separate document.
	 */
	private static ConsoleOptions instance = null;

	/**
	 * Only the first call, or the first after resetInstance, builds the object, and it always uses
	 * the user-specific path; later calls return whatever instance is stored, even one built from
	 * the common path.
	 */
	public static synchronized ConsoleOptions getInstance()
	{
		if (instance == null)
		{
			instance = createInstance(getUserSpecificConsoleOptionFilePath());
		}

		return instance;
	}
	/*
	 * refresh selects the user-specific console option file; otherwise the common one is used
	 */
	public static synchronized ConsoleOptions getInstance(boolean refresh)
	{
		// Both branches parse the file again and replace the shared instance; true selects the
		// user-specific file, false the common one.
		if (refresh)
		{
			instance = createInstance(getUserSpecificConsoleOptionFilePath());
		}
		else
		{
			instance = createInstance(getCommonConsoleOptionFilePath());
		}

		return instance;
	}

	/**
	 * Construction only stores the path, so initialize must run here for the getters to see file
	 * contents rather than in-memory defaults.
	 */
	private static ConsoleOptions createInstance(String consoleOptionFilePath)
	{
		ConsoleLogger.log("Re-fetching Console Option File...");
		ConsoleOptions _inst = new ConsoleOptions(consoleOptionFilePath);
		_inst.initialize();

		return _inst;
	}

	/**
	 * After this the next getInstance() call rebuilds from the user-specific path.
	 */
	static synchronized void resetInstance()
	{
		instance = null;
	}

	/**
	 * No file access happens here; the path is only logged and stored.
	 */
	ConsoleOptions(String tmpfilename)
	{
		ConsoleLogger.log("Console Option File path:" + tmpfilename);
		fileName = tmpfilename;
	}

	/**
	 * A fresh File each call, so exists() and length() reflect the disk at the moment they are
	 * asked.
	 */
	File getOptionFile()
	{
		return new File(fileName);
	}

	/**
	 * Order matters: seed a missing user file, drop an oversized one, parse, make sure login and
	 * displayFilter exist, migrate old attributes, and finally refresh the two cached flags.
	 */
	public void initialize()
	{
		FileInputStream fis = null;
		BufferedInputStream bis = null;

		File optionFile = getOptionFile();
		System.out.println("LoginPanel->getLoginAttr:  file: " + optionFile.getPath() + "\tfile exists: " + optionFile.exists());
		// A missing user-specific file starts as a copy of the common option file.
		if(!optionFile.exists() && optionFile.getName().indexOf(OPTION_FILE) == -1)
		{
			Utility.copyFile(new File(getCommonConsoleOptionFilePath()), optionFile);
		}

		// Delete the file in case it is invalid
		if(optionFile.length() > MAX_SIZE_OF_OPTION_FILE)
		{
			// File.length() is 0 for a missing file, so only an existing oversized file is
			// removed; the exists() check below then takes the default-writing branch.
			ConsoleLogger.log("Console option file is invalid, so delete it.");
			Utility.deleteFile(optionFile);
		}

		if (optionFile.exists() == true)
		{
			try
			{
				fis = new FileInputStream(optionFile);
				bis = new BufferedInputStream(fis);
				// A parse failure is only logged, so optionDocument stays null and the finally
				// block builds an empty document in its place.
				optionDocument = XMLHelper.parse(bis);
			}
			catch (Exception ex)
			{
				ConsoleLogger.log(ex);
			}
			finally
			{
				// Run in finally so that, even after a failed parse, both elements exist before
				// upgradeOldOptionFile reads them; if absent they are created with defaults.
				getLoginElement();
				getDisplayFilterElement();
				IOUtilities.closeInputStream(fis);
				IOUtilities.closeInputStream(bis);

				upgradeOldOptionFile();
			}
		}
		else
		{
			// With no file on disk, setLoginOption creates the document and writes the file, then
			// setDisplayMode writes it again with the full default filter.
			setLoginOption(LESS_OPTION, String.valueOf(true));
			setDisplayMode(getDefaultDisplayMode(), Integer.parseInt(MAX_PAGE_SIZE), String.valueOf(getDefaultPlatformFilter()), getDefaultNewClients(), getDefaultODCHosted());
		}

		// Called for their side effect of loading the cached boolean fields from the document.
		getIsPolicyLocationCountingEnabled();
		getIsGetAllGroupLocationsEnabled();
	}

	/**
	 * Moves locationCounting and getAllGroupLocations from login to displayFilter, then saves
	 * through both setters. DOM getAttribute yields an empty string for an absent attribute, so a
	 * file without either attribute returns early without writing.
	 */
	private void upgradeOldOptionFile()
	{
		Element login = this.getLoginElement();
		Element filter = this.getDisplayFilterElement();
		String getAllGroupLocationsEnabled = login.getAttribute(ENABLE_GET_ALL_GROUP_LOCATIONS);
		String policyLocationCountingEnabled = login.getAttribute(ENABLE_POLICY_LOCATION_COUNTING);
		if ((getAllGroupLocationsEnabled == null || getAllGroupLocationsEnabled.compareToIgnoreCase("") == 0) && (policyLocationCountingEnabled == null || policyLocationCountingEnabled.compareToIgnoreCase("") == 0))
		{
			return;
		}

		if (getAllGroupLocationsEnabled != null && getAllGroupLocationsEnabled.compareToIgnoreCase("") != 0)
		{
			login.removeAttribute(ENABLE_GET_ALL_GROUP_LOCATIONS);
			filter.setAttribute(ENABLE_GET_ALL_GROUP_LOCATIONS, getAllGroupLocationsEnabled);
		}
		if (policyLocationCountingEnabled != null && policyLocationCountingEnabled.compareToIgnoreCase("") != 0)
		{
			login.removeAttribute(ENABLE_POLICY_LOCATION_COUNTING);
			filter.setAttribute(ENABLE_POLICY_LOCATION_COUNTING, policyLocationCountingEnabled);
		}

		setLoginOption(this.getLoginOption(), this.getShowUACWarning());
		// The page size goes through getPageSizeFilter first, so pageSize="0" becomes "30" and
		// parses to 30. A non-numeric value makes Integer.valueOf throw NumberFormatException.
		setDisplayMode(this.getDisplayMode(), Integer.valueOf(this.getPageSizeFilter()).intValue(), this.getPlatformFilter(), Boolean.valueOf(this.getNewClients()).booleanValue(), Boolean.valueOf(this.getODCHosted()).booleanValue(), this
				.getIsPolicyLocationCountingEnabled(), this.getIsGetAllGroupLocationsEnabled());
	}

	/**
	 * Returns the option attribute of login, or "less" when it is empty or absent.
	 */
	String getLoginOption()
	{
		String loginOption = LESS_OPTION;

		Element login = getLoginElement();
		loginOption = login.getAttribute(OPTION_ATTRIBUTE);
		if (loginOption == null || loginOption.compareToIgnoreCase("") == 0)
		{
			loginOption = LESS_OPTION;
		}

		return loginOption;
	}

	/**
	 * Returns the vistaWarn attribute as stored, or "true" when it is empty or absent.
	 */
	String getShowUACWarning()
	{
		String showUACWarning = String.valueOf(true);

		Element login = getLoginElement();
		showUACWarning = login.getAttribute(UAC_WARN_ATTRIBUTE);
		if (showUACWarning == null || showUACWarning.compareToIgnoreCase("") == 0)
		{
			showUACWarning = String.valueOf(true);
		}

		return showUACWarning;
	}

	/**
	 * The comparison is case-sensitive, so a stored "TRUE" yields false.
	 */
	public boolean showUACWarning()
	{
		// Returns whether the option was set to true in the option file.
		// If not set, always returns true.
		return getShowUACWarning().equals(String.valueOf(true));
	}

	/**
	 * Both attributes are set, then the whole document is rewritten; a write failure is only
	 * printed, leaving the file behind the in-memory document.
	 */
	void setLoginOption(String isOptionExpanded, String isShowUACWarning)
	{
		Element loginElement = getLoginElement();
		loginElement.setAttribute(OPTION_ATTRIBUTE, isOptionExpanded);
		loginElement.setAttribute(UAC_WARN_ATTRIBUTE, isShowUACWarning);

		OutputStream os = null;
		try
		{
			os = new BufferedOutputStream(new FileOutputStream(getOptionFile()));
			XMLHelper.serialize(optionDocument, os);
			os.flush();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			IOUtilities.closeOutputStream(os);
		}
	}

	/**
	 * The fallback depends on the license: SB products default to false, others to true. Only the
	 * exact string "true" enables it, so "True" caches false; the cached field is updated before
	 * the string is returned.
	 */
	String getIsPolicyLocationCountingEnabled()
	{
		String enabled = String.valueOf(getDefIsPolicyLocationCountingEnabled());

		Element filter = getDisplayFilterElement();
		enabled = filter.getAttribute(ENABLE_POLICY_LOCATION_COUNTING);
		if (enabled == null || enabled.compareToIgnoreCase("") == 0)
		{
			enabled = String.valueOf(getDefIsPolicyLocationCountingEnabled());
		}

		isPolicyLocationCountingEnabled = String.valueOf(true).equals(enabled);
		return String.valueOf(isPolicyLocationCountingEnabled());
	}

	public boolean isPolicyLocationCountingEnabled()
	{
		return isPolicyLocationCountingEnabled;
	}

	/**
	 * Same pattern as the counting flag, but the fallback is true regardless of license.
	 */
	String getIsGetAllGroupLocationsEnabled()
	{
		String enabled = String.valueOf(true);

		Element filter = getDisplayFilterElement();
		enabled = filter.getAttribute(ENABLE_GET_ALL_GROUP_LOCATIONS);
		if (enabled == null || enabled.compareToIgnoreCase("") == 0)
		{
			enabled = String.valueOf(true);
		}

		isGetAllGroupLocationsEnabled = String.valueOf(true).equals(enabled);
		return String.valueOf(isGetAllGroupLocationsEnabled());
	}

	public boolean isGetAllGroupLocationsEnabled()
	{
		return isGetAllGroupLocationsEnabled;
	}

	/**
	 * Builds an empty document holding just the sesm root element; getLoginElement and
	 * getDisplayFilterElement call this lazily.
	 */
	private void createOptionDocument()
	{
		try
		{
			optionDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException ex)
		{
			ex.printStackTrace();
		}

		Element root = optionDocument.createElement(SESM_ELEMENT);
		optionDocument.appendChild(root);
	}

	/**
	 * Returns the first login child of the root. If none exists, one is appended with
	 * option="less" and vistaWarn="true", in memory only until a setter writes the file.
	 */
	private Element getLoginElement()
	{
		if (optionDocument == null)
		{
			createOptionDocument();
		}
		Element root = optionDocument.getDocumentElement();
		ArrayList<Element> logins = XMLHelper.getChildElementByName(root, LOGIN_ELEMENT);

		// optionDocument 的Login目录
		if (logins.size() > 0)
		{
			return (Element) (logins.get(0));
		}

		Element login = optionDocument.createElement(LOGIN_ELEMENT);
		login.setAttribute(OPTION_ATTRIBUTE, LESS_OPTION);
		login.setAttribute(UAC_WARN_ATTRIBUTE, String.valueOf(true));
		root.appendChild(login);

		return login;
	}

	/**
	 * Returns the first displayFilter child, otherwise appends one with defaults in memory.
	 * showODCHosted is not seeded here, and getODCHosted supplies "true" for it.
	 */
	private Element getDisplayFilterElement()
	{
		if (optionDocument == null)
		{
			createOptionDocument();
		}

		Element root = optionDocument.getDocumentElement();
		ArrayList<Element> filters = XMLHelper.getChildElementByName(root, DISPLAY_FILTER_ELEMENT);

		// optionDocument 的displayfilter目录
		if (filters.size() > 0)
		{
			return (Element) (filters.get(0));
		}

		Element filter = optionDocument.createElement(DISPLAY_FILTER_ELEMENT);
		filter.setAttribute(MODE_ATTRIBUTE, getDefaultDisplayMode());
		filter.setAttribute(ONLINE_ATTRIBUTE, ONLINE_STATUS);
		filter.setAttribute(PAGE_SIZE_ATTRIBUTE, MAX_PAGE_SIZE);
		filter.setAttribute(SHOW_PLATFORM, String.valueOf(getDefaultPlatformFilter()));
		filter.setAttribute(SHOW_NEW_CLIENTS, String.valueOf(getDefaultNewClients()));
		filter.setAttribute(ENABLE_POLICY_LOCATION_COUNTING, String.valueOf(getDefIsPolicyLocationCountingEnabled()));
		filter.setAttribute(ENABLE_GET_ALL_GROUP_LOCATIONS, String.valueOf(true));
		root.appendChild(filter);

		return filter;
	}

	/**
	 * Keeps the two location flags as they are by reading them back, which also refreshes the
	 * cached fields.
	 */
	public void setDisplayMode(String mode, int size, String platformFilter, boolean newClients, boolean ODCHostedFilter)
	{
		this.setDisplayMode(mode, size, platformFilter, newClients, ODCHostedFilter, this.getIsPolicyLocationCountingEnabled(), this.getIsGetAllGroupLocationsEnabled());
	}

	/**
	 * Each value is stored as text, for example size 30 becomes "30". The whole file is then
	 * rewritten, and a write error is only printed.
	 */
	public void setDisplayMode(String mode, int size, String platformFilter, boolean newClients, boolean ODCHostedFilter, String isPolicyLocationCountingEnabled, String isGetAllGroupLocationsEnabled)
	{
		Element filter = getDisplayFilterElement();
		filter.setAttribute(MODE_ATTRIBUTE, mode);
		filter.setAttribute(PAGE_SIZE_ATTRIBUTE, "" + size);
		filter.setAttribute(SHOW_PLATFORM, "" + platformFilter);
		filter.setAttribute(SHOW_NEW_CLIENTS, "" + newClients);
		filter.setAttribute(SHOW_ODC_HOSTED, "" + ODCHostedFilter);
		filter.setAttribute(ENABLE_POLICY_LOCATION_COUNTING, isPolicyLocationCountingEnabled);
		filter.setAttribute(ENABLE_GET_ALL_GROUP_LOCATIONS, isGetAllGroupLocationsEnabled);

		OutputStream os = null;
		try
		{
			os = new BufferedOutputStream(new FileOutputStream(getOptionFile()));
			XMLHelper.serialize(optionDocument, os);
			os.flush();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			IOUtilities.closeOutputStream(os);
		}
	}

	/**
	 * Returns the mode attribute, or the license-based default when it is empty.
	 */
	public String getDisplayMode()
	{
		String mode = getDefaultDisplayMode();

		Element filter = getDisplayFilterElement();
		mode = filter.getAttribute(MODE_ATTRIBUTE);
		if (mode == null || mode.compareToIgnoreCase("") == 0)
		{
			mode = getDefaultDisplayMode();
		}

		return mode;
	}

	/**
	 * SB products default to "computer"; all others default to "all", which is MIX_MODE.
	 */
	private String getDefaultDisplayMode()
	{
		if (LicenseObject.getInstance().isSBProduct())
		{
			return COMPUTER_MODE;
		}

		return MIX_MODE;
	}

	/**
	 * Returns showOnlineStatus, or "true" when empty.
	 */
	public String getOnlineFilter()
	{
		String online = ONLINE_STATUS;

		Element filter = getDisplayFilterElement();
		online = filter.getAttribute(ONLINE_ATTRIBUTE);
		if (online == null || online.compareToIgnoreCase("") == 0)
		{
			online = ONLINE_STATUS;
		}

		return online;
	}

	/**
	 * Both an empty value and "0" fall back to "30"; any other text, for example "50", is returned
	 * unchanged.
	 */
	public String getPageSizeFilter()
	{
		String page = MAX_PAGE_SIZE;

		Element filter = getDisplayFilterElement();
		page = filter.getAttribute(PAGE_SIZE_ATTRIBUTE);
		if (page == null || page.compareToIgnoreCase("") == 0 || page.compareToIgnoreCase("0") == 0)
		{
			page = MAX_PAGE_SIZE;
		}

		return page;
	}

	/**
	 * Ensures a document with a sesm root exists, finds or adds the element for policyId, sets
	 * both fold flags and rewrites the file. This write uses an unbuffered stream without an
	 * explicit flush.
	 */
	public void setHIReqTableShowStatus(String policyId, boolean windowsFolded, boolean macFolded)
	{
		Element root = null;
		if (optionDocument == null)
		{
			try
			{
				optionDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				root = optionDocument.createElement(SESM_ELEMENT);
				optionDocument.appendChild(root);
			}
			catch (ParserConfigurationException ex)
			{
				ex.printStackTrace();
			}
		}

		Element element = getHIReqTableElement(policyId);
		element.setAttribute(HI_POLICY_ID_ATTRIBUTE, policyId);
		element.setAttribute(WINDOWS_FOLDED_ATTRIBUTE, String.valueOf(windowsFolded));
		element.setAttribute(MAC_FOLDED_ATTRIBUTE, String.valueOf(macFolded));

		OutputStream os = null;
		try
		{
			os = new FileOutputStream(getOptionFile());
			XMLHelper.serialize(optionDocument, os);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			IOUtilities.closeOutputStream(os);
		}
	}

	/**
	 * An unseen policyId gets a new element with windowsFolded="false", so it returns false; true
	 * is returned only when the attribute exists but is empty.
	 */
	public boolean isHIReqTableWindowsFolded(String policyId)
	{
		Element element = getHIReqTableElement(policyId);
		String windowsStr = element.getAttribute(WINDOWS_FOLDED_ATTRIBUTE);

		if (StringUtilities.isEmpty(windowsStr) == false)
		{
			return Boolean.valueOf(windowsStr).booleanValue();
		}

		return true;
	}

	/**
	 * A new element is seeded with macFolded="true", so an unseen policy reports true; false is
	 * returned only when the attribute is empty.
	 */
	public boolean isHIReqTableMacFolded(String policyId)
	{
		Element element = getHIReqTableElement(policyId);
		String windowsStr = element.getAttribute(MAC_FOLDED_ATTRIBUTE);

		if (StringUtilities.isEmpty(windowsStr) == false)
		{
			return Boolean.valueOf(windowsStr).booleanValue();
		}

		return false;
	}

	/**
	 * Linear search over hiRequirementTable children by hiPolicyId; without a match a seeded
	 * element is appended in memory. policyId must be non-null, and optionDocument must already
	 * exist.
	 */
	private Element getHIReqTableElement(String policyId)
	{
		Element root = optionDocument.getDocumentElement();
		ArrayList<Element> filters = XMLHelper.getChildElementByName(root, HI_REQ_TABLE_ELEMENT);

		if (filters != null && filters.size() > 0)
		{
			for (Element e : filters)
			{
				if (policyId.equals(e.getAttribute(HI_POLICY_ID_ATTRIBUTE)))
				{
					return e;
				}
			}
		}

		Element element = optionDocument.createElement(HI_REQ_TABLE_ELEMENT);
		element.setAttribute(HI_POLICY_ID_ATTRIBUTE, policyId);
		element.setAttribute(WINDOWS_FOLDED_ATTRIBUTE, "false");
		element.setAttribute(MAC_FOLDED_ATTRIBUTE, "true");
		root.appendChild(element);

		return element;
	}

	/**
	 * SB products default policy location counting to off; all others default it to on.
	 */
	private Boolean getDefIsPolicyLocationCountingEnabled()
	{
		if (LicenseObject.getInstance().isSBProduct())
		{
			return Boolean.FALSE;
		}

		return Boolean.TRUE;
	}

	/**
	 * Returns showPlatform, or "all" when empty.
	 */
	public String getPlatformFilter()
	{
		String osFilter = "all"; // Need to change into constant.

		Element filter = getDisplayFilterElement();
		osFilter = filter.getAttribute(SHOW_PLATFORM);
		if (osFilter == null || osFilter.compareToIgnoreCase("") == 0)
		{
			osFilter = "all"; // Need to change into constant.
		}

		return osFilter;
	}

	/**
	 * Returns newClients, or "true" when empty.
	 */
	public String getNewClients()
	{
		String osFilter = String.valueOf(true);

		Element filter = getDisplayFilterElement();
		osFilter = filter.getAttribute(SHOW_NEW_CLIENTS);
		if (osFilter == null || osFilter.compareToIgnoreCase("") == 0)
		{
			osFilter = String.valueOf(true);
		}

		return osFilter;
	}

	/**
	 * Returns showODCHosted, or "true" when StringUtilities.isEmpty reports the attribute empty.
	 */
	public String getODCHosted()
	{
		String osFilter = null;

		Element filter = getDisplayFilterElement();
		osFilter = filter.getAttribute(SHOW_ODC_HOSTED);
		if (StringUtilities.isEmpty(osFilter))
		{
			osFilter = String.valueOf(true);
		}

		return osFilter;
	}

	public Boolean getDefaultPlatformFilter()
	{
		return Boolean.TRUE;
	}

	public Boolean getDefaultNewClients()
	{
		return Boolean.TRUE;
	}

	public Boolean getDefaultODCHosted()
	{
		return Boolean.TRUE;
	}

	/*
	 * Option file path under the APPDATA folder; falls back to the temp folder if APPDATA cannot be created.
	 */
	private static String getCommonJavaConsoleOptionFilePath()
	{
		// mkdirs also creates missing parent folders; only when it fails does the path move to the
		// temp folder.
		File appDataDir = new File(Utility.getAPPDATADir());
		if(!appDataDir.exists())
		{
			if(!appDataDir.mkdirs())
			{
				ConsoleLogger.log("Failed to create APPDATA folder:" + appDataDir.getAbsolutePath());
				String tmp = Utility.getTempDir();
				return new File(tmp, OPTION_FILE).getAbsolutePath();
			}
		}

		return new File(appDataDir, OPTION_FILE).getAbsolutePath();
	}

	/**
	 * Under AjaxSwing the common file always lives in the temp folder.
	 */
	private static String getCommonAjaxSwingConsoleOptionFilePath()
	{
		String tmp = Utility.getTempDir();
		return new File(tmp, OPTION_FILE).getAbsolutePath();
	}

	/**
	 * The user-specific path is derived from the common path for the current mode by
	 * Utilities.reformatFileNameToUserSpecific.
	 */
	private static String getUserSpecificConsoleOptionFilePath()
	{
		if (AjaxSwingManager.isAjaxSwingRunning())
		{
			String commonPath = getCommonAjaxSwingConsoleOptionFilePath();
			String optionPath = Utilities.reformatFileNameToUserSpecific(commonPath);

			return optionPath;
		}

		String commonPath = getCommonJavaConsoleOptionFilePath();

		String optionPath = Utilities.reformatFileNameToUserSpecific(commonPath);
		return optionPath;
	}

	/**
	 * Used by getInstance(false) and as the copy source when initialize seeds a missing
	 * user-specific file.
	 */
	static String getCommonConsoleOptionFilePath()
	{
		if (AjaxSwingManager.isAjaxSwingRunning())
		{
			return getCommonAjaxSwingConsoleOptionFilePath();
		}

		return getCommonJavaConsoleOptionFilePath();
	}
}
