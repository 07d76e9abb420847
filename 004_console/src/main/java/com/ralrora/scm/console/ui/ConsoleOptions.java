/*
 * Keeps console preferences in an XML document with a sesm root, a login element, a displayFilter
 * element and one hiRequirementTable element per policy, all backed by one file on disk. A shared
 * instance is made by createInstance, which constructs with a path and then runs initialize.
 * initialize parses the file, or writes defaults when there is none, and caches the two location
 * flags in fields. Getters read attributes and use defaults for missing or empty values. Setters
 * change attributes and then write the whole document back over the same file. Element lookups
 * create the document and any missing element lazily, so a read can add defaults in memory without
 * saving them.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConsoleOptions {
	private static final int MAX_SIZE_OF_OPTION_FILE = 1024 * 1024; // 1MB
	/**
	 * Holds the parsed or newly built DOM shared by every getter and setter; it stays null until
	 * initialize parses the file or a lookup builds an empty document.
	 */
	private Document optionDocument;
	private final String fileName;
	/**
	 * Cached result of the last getIsPolicyLocationCountingEnabled call; initialize refreshes it,
	 * and the public accessor returns it without reading the document.
	 */
	private boolean isPolicyLocationCountingEnabled = true;
	/**
	 * Cached result of the last getIsGetAllGroupLocationsEnabled call, refreshed the same way as
	 * the field above.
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
	
	static final String OPTION_FILE = "sesm.xml";

	private static final String ENABLE_POLICY_LOCATION_COUNTING = "locationCounting";

	private static final String ENABLE_GET_ALL_GROUP_LOCATIONS = "getAllGroupLocations";

	/**
	 * getInstance() builds this only on first use, while getInstance(boolean) replaces it on every
	 * call.
	 */
	private static ConsoleOptions instance = null;

	public synchronized static ConsoleOptions getInstance() {
		if (instance == null) {
			instance = createInstance(getUserSpecificConsoleOptionFilePath());
		}

		return instance;
	}

	/**
	 * Always builds a new instance and stores it as the shared one: true loads the per-user file,
	 * false loads the common file that new users are seeded from.
	 */
	public synchronized static ConsoleOptions getInstance(boolean refresh) {
		if (refresh) {
			instance = createInstance(getUserSpecificConsoleOptionFilePath());
		} else {
			instance = createInstance(getCommonConsoleOptionFilePath());
		}

		return instance;
	}

	private static ConsoleOptions createInstance(String consoleOptionFilePath) {
		ConsoleLogger
				.log("ConsoleOptions> createInstance>> Re-fetching Console Option File...");

		ConsoleOptions inst = new ConsoleOptions(consoleOptionFilePath);
		inst.initialize();
		return inst;
	}

	/**
	 * Clearing the instance makes the next getInstance() call reload the per-user file.
	 */
	static synchronized void resetInstance() {
		instance=null;
	}

	/**
	 * Construct a ConsoleOption file manager.
	 * 
	 * @param tmpfilename -
	 *            Full path to the file that contains the console options.
	 */
	ConsoleOptions(String tmpfilename) {
		ConsoleLogger.log("ConsoleOptions> Console Option File path: "
				+ tmpfilename);
		fileName = tmpfilename;
	}

	File getOptionFile() {
		return new File(fileName);
	}

	public void initialize() {
		//
		// try to open the option document.
		//
		File optionFile = getOptionFile();
		System.out.println("ConsoleOptions> initialize>> file: "
				+ optionFile.getPath() + "\tfile exists: "
				+ optionFile.exists());
		
		//a missing user specific option file starts as a copy of the common one
		if ( !( optionFile.exists() ) && (optionFile.getName().indexOf(ConsoleOptions.OPTION_FILE)==-1)){
			Utility.copyFile(new File(ConsoleOptions.getCommonConsoleOptionFilePath()), optionFile);
		} 
		// File.length returns 0 for a missing file, so only an existing file larger than 1048576
		// bytes is removed; once it is deleted, the exists branch below is skipped and defaults
		// are written instead.
		if (optionFile.length() > MAX_SIZE_OF_OPTION_FILE) {
			//If the console option file has an invalid size then delete that file.
			ConsoleLogger
					.log("ConsoleOptions> initialize>> Console option file is invalid, so delete it.");
			Utility.deleteFile(optionFile);
		}

		if (optionFile.exists()) {
			try (FileInputStream fis = new FileInputStream(optionFile);
					BufferedInputStream bis = new BufferedInputStream(fis)) {
				// If parsing fails, optionDocument stays null and the finally block builds an
				// empty document with default elements.
				optionDocument = XMLHelper.parse(bis);
			} catch (Exception ex) {
				ConsoleLogger.log(ex);
			} finally {
				//
				// make sure the default elements exist and move old settings.
				//
				getLoginElement();
				getDisplayFilterElement();
				// This must run after both elements exist, because it reads the login element and
				// writes to the display filter.
				upgradeOldOptionFile();
			}
		} else {
			//
			// no option file yet, write the default login and display options.
			//
			setLoginOption(ConsoleOptions.LESS_OPTION,
					String.valueOf(Boolean.TRUE));
			// Each setter saves the file, so this branch writes it twice; the first save creates
			// the file with only the login defaults.
			setDisplayMode(getDefaultDisplayMode(), Integer
					.parseInt(ConsoleOptions.MAX_PAGE_SIZE),
					String.valueOf(getDefaultPlatformFilter()),
					getDefaultNewClients().booleanValue(),
					getDefaultODCHosted().booleanValue());
		}

		//sets isPolicyLocationCountingEnabled
		getIsPolicyLocationCountingEnabled();
		
		//sets isGetAllGroupLocationsEnabled
		getIsGetAllGroupLocationsEnabled();
	}
	
	/*
	 * Moves the location settings stored on the login element of an older
	 * option file to the display filter element and saves the file.
	 */
	private void upgradeOldOptionFile() {
		String option = null;
		String uacOption = null;
		String mode = null;
		String pageSize = null;
		Element login = getLoginElement();
		Element filter = getDisplayFilterElement();

		String getAllGroupLocationsEnabled = login.getAttribute(ENABLE_GET_ALL_GROUP_LOCATIONS);
		String policyLocationCountingEnabled = login.getAttribute(ENABLE_POLICY_LOCATION_COUNTING);
		// DOM getAttribute returns an empty string for a missing attribute, so a file with neither
		// attribute on login returns here without saving.
		if ((getAllGroupLocationsEnabled == null
				|| getAllGroupLocationsEnabled.compareToIgnoreCase("") == 0)
				&& (policyLocationCountingEnabled == null
						|| policyLocationCountingEnabled.compareToIgnoreCase("") == 0)
			) {
			// Nothing to move
			return;
		}
		
		// This is if either of the attributes are discovered we will change the location of both
		login.removeAttribute(ENABLE_GET_ALL_GROUP_LOCATIONS);
		// The group-locations value is copied even when it is empty;
		// getIsGetAllGroupLocationsEnabled later reads an empty value as true.
		filter.setAttribute(ENABLE_GET_ALL_GROUP_LOCATIONS, getAllGroupLocationsEnabled);
		if (policyLocationCountingEnabled != null
			&& policyLocationCountingEnabled.compareToIgnoreCase("") != 0) {
			login.removeAttribute(ENABLE_POLICY_LOCATION_COUNTING);
			filter.setAttribute(ENABLE_POLICY_LOCATION_COUNTING, policyLocationCountingEnabled);
		}
		//write to file
		option = getLoginOption();
		uacOption = getShowUACWarning();
		setLoginOption(option, uacOption);
		mode = getDisplayMode();
		pageSize = getPageSizeFilter();
		// getPageSizeFilter replaces an empty or 0 value with 30, but a non-numeric stored page
		// size makes Integer.parseInt throw NumberFormatException.
		setDisplayMode(mode, Integer.parseInt(pageSize),
				getPlatformFilter(), Boolean.valueOf(getNewClients()).booleanValue(),
				Boolean.valueOf(getODCHosted()).booleanValue(),
				getIsPolicyLocationCountingEnabled(), getIsGetAllGroupLocationsEnabled());
	}

	String getLoginOption() {
		String loginOption = ConsoleOptions.LESS_OPTION; // default value
		Element login = getLoginElement();
		// The initial default is overwritten at once; only the check below supplies less when the
		// attribute is empty.
		loginOption = login.getAttribute(OPTION_ATTRIBUTE);
		if ((loginOption == null)
				|| (loginOption.compareToIgnoreCase("") == 0))
			loginOption = ConsoleOptions.LESS_OPTION;
		return loginOption;
	}

	String getShowUACWarning() {
		String showUACWarning = String.valueOf(Boolean.TRUE); // default value
		Element login = getLoginElement();
		showUACWarning = login.getAttribute(UAC_WARN_ATTRIBUTE);
		if ((showUACWarning == null)
				|| (showUACWarning.compareToIgnoreCase("") == 0))
			showUACWarning = String.valueOf(Boolean.TRUE);
		return showUACWarning;
	}

	public boolean showUACWarning() {
		// Only the exact text true counts; a stored TRUE or any other value turns the warning off.
		return getShowUACWarning().equals(String.valueOf(Boolean.TRUE));
	}

	/**
	 * Both attributes are written together and then the whole document is saved; a write failure
	 * is only logged, so the in-memory change stays even if the file is not updated.
	 */
	void setLoginOption(String isOptionExpanded, String isShowUACWarning) {
		Element login = getLoginElement();
		login.setAttribute(OPTION_ATTRIBUTE, isOptionExpanded);
		login.setAttribute(UAC_WARN_ATTRIBUTE, isShowUACWarning);
		try (OutputStream os = new BufferedOutputStream(new FileOutputStream(getOptionFile()))) {
			XMLHelper.serialize(optionDocument, os);
			os.flush();

		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}

	/**
	 * Reads the filter attribute and uses the license-based default when it is empty (false for SB
	 * products, true otherwise). It then stores whether the value equals exactly true and returns
	 * that flag as a string; for example, a stored TRUE gives false because the comparison is
	 * case-sensitive.
	 */
	String getIsPolicyLocationCountingEnabled() {
		String enabled = String.valueOf(getDefIsPolicyLocationCountingEnabled());
		
		Element filter = getDisplayFilterElement();
		
		enabled = filter.getAttribute(ENABLE_POLICY_LOCATION_COUNTING);

		if ((enabled == null)
				|| (enabled.compareToIgnoreCase("") == 0))
			enabled = String.valueOf(getDefIsPolicyLocationCountingEnabled());
		
		isPolicyLocationCountingEnabled = String.valueOf(Boolean.TRUE).equals(enabled);
		
		return String.valueOf(isPolicyLocationCountingEnabled());
	}

	public boolean isPolicyLocationCountingEnabled() {
		return isPolicyLocationCountingEnabled;
	}

	/**
	 * Follows the same pattern as the counting flag, but the fallback is always true, and each
	 * call also refreshes the cached field.
	 */
	String getIsGetAllGroupLocationsEnabled() {
		String enabled = String.valueOf(Boolean.TRUE);
		
		Element filter = getDisplayFilterElement();
		
		enabled = filter.getAttribute(ENABLE_GET_ALL_GROUP_LOCATIONS);

		if ((enabled == null)
				|| (enabled.compareToIgnoreCase("") == 0))
			enabled = String.valueOf(Boolean.TRUE);
		
		isGetAllGroupLocationsEnabled = String.valueOf(Boolean.TRUE).equals(enabled);
		
		return String.valueOf(isGetAllGroupLocationsEnabled());
	}

	public boolean isGetAllGroupLocationsEnabled() {
		return isGetAllGroupLocationsEnabled;
	}

	/**
	 * If the secure factory cannot build a document, the error is logged and optionDocument stays
	 * null, so no root is added.
	 */
	private void createOptionDocument() {
		try {
			DocumentBuilderFactory factory = XmlUtils.getSecureDocumentBuilderFactory();
			DocumentBuilder builder = null;
			builder = factory.newDocumentBuilder();
			optionDocument = builder.newDocument();

		} catch (ParserConfigurationException ex) {
			LoggerUtilities.logException(ex);
		}

		if (optionDocument != null) {
			// create the root element.
			Element root = optionDocument.createElement(SESM_ELEMENT);
			optionDocument.appendChild(root);
		}

	}

	/**
	 * Returns the first login child of the root, adding one with option less and vistaWarn true if
	 * none exists; an added element stays only in memory until a setter saves.
	 */
	private Element getLoginElement() {
		if (optionDocument == null)
			createOptionDocument();
		Element root = optionDocument.getDocumentElement();
		ArrayList<Element> logins = XMLHelper.getChildElementByName(root, LOGIN_ELEMENT);
		if (logins.size() > 0)
			return logins.get(0);
		else {
			Element login = optionDocument.createElement(LOGIN_ELEMENT);
			login.setAttribute(OPTION_ATTRIBUTE, ConsoleOptions.LESS_OPTION);
			login.setAttribute(UAC_WARN_ATTRIBUTE, String
					.valueOf(Boolean.TRUE));
			root.appendChild(login);
			return login;
		}
	}

	/**
	 * A new filter element gets defaults for every display attribute except showODCHosted;
	 * getODCHosted supplies true for that one.
	 */
	private Element getDisplayFilterElement()
	{
		if (optionDocument == null) 
			createOptionDocument();
		Element root = optionDocument.getDocumentElement();
		ArrayList<Element> filters = XMLHelper.getChildElementByName(root, DISPLAY_FILTER_ELEMENT);
		if (filters.size() > 0)
			return filters.get(0);
		else {
			Element filter = optionDocument.createElement(DISPLAY_FILTER_ELEMENT);
			// set default values
			filter.setAttribute(MODE_ATTRIBUTE, getDefaultDisplayMode());
			filter.setAttribute(ONLINE_ATTRIBUTE, ONLINE_STATUS);
			filter.setAttribute(PAGE_SIZE_ATTRIBUTE, MAX_PAGE_SIZE);
			filter.setAttribute(SHOW_PLATFORM, String.valueOf(getDefaultPlatformFilter()));
			filter.setAttribute(SHOW_NEW_CLIENTS, String.valueOf(getDefaultNewClients()));
			filter.setAttribute(ENABLE_POLICY_LOCATION_COUNTING, String.valueOf(getDefIsPolicyLocationCountingEnabled()));
			filter.setAttribute(ENABLE_GET_ALL_GROUP_LOCATIONS, String.valueOf(Boolean.TRUE));

			root.appendChild(filter);
			return filter;
		}
	}

	
	/**
	 * Passes the current location settings back unchanged by reading them from the filter, and
	 * those reads also refresh the cached fields.
	 */
	public void setDisplayMode(String mode,int size, String platformFilter, boolean newClients, boolean odcHostedFilter)
	{
		setDisplayMode(mode, size, platformFilter, newClients, odcHostedFilter, getIsPolicyLocationCountingEnabled(), getIsGetAllGroupLocationsEnabled());
	}
	
	/**
	 * Overwrites every display attribute except showOnlineStatus, then saves the whole document
	 * over the option file; I/O errors are logged and not rethrown.
	 */
	public void setDisplayMode(String mode,int size, String platformFilter, boolean newClients, boolean odcHostedFilter, String isPolicyLocationCountingEnabled, String isGetAllGroupLocationsEnabled)
	{
		Element filter = getDisplayFilterElement();
		//Update the option settings.
		filter.setAttribute(MODE_ATTRIBUTE, mode);
		// Concatenation stores each value as text, so size 30 becomes "30", newClients false
		// becomes "false", and a null platformFilter becomes the text null.
		filter.setAttribute(PAGE_SIZE_ATTRIBUTE, "" + size);
		filter.setAttribute(SHOW_PLATFORM, "" + platformFilter);
		filter.setAttribute(SHOW_NEW_CLIENTS, "" + newClients);
		filter.setAttribute(SHOW_ODC_HOSTED, "" + odcHostedFilter);

		filter.setAttribute(ENABLE_POLICY_LOCATION_COUNTING, isPolicyLocationCountingEnabled);
		filter.setAttribute(ENABLE_GET_ALL_GROUP_LOCATIONS, isGetAllGroupLocationsEnabled);
		//serialize doc and write to file.
		try (OutputStream os = new BufferedOutputStream(new FileOutputStream(getOptionFile()))) {
			XMLHelper.serialize(optionDocument, os);
			os.flush();
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}
	
	public String getDisplayMode()
	{
		String mode = getDefaultDisplayMode(); // default mode
		Element filter = getDisplayFilterElement();
		mode = filter.getAttribute(MODE_ATTRIBUTE);
		if((mode == null)||(mode.compareToIgnoreCase("") == 0))
			mode = getDefaultDisplayMode();
		return mode;
	}
	
	/**
	 * SB-licensed products default to computer mode and all others to all.
	 */
	private String getDefaultDisplayMode()
	{
		if(LicenseObject.getInstance().isSBProduct())
			return COMPUTER_MODE;
		else 
			return MIX_MODE;	
	}
	
	public String getOnlineFilter()
	{
		String online = ONLINE_STATUS; // default
		Element filter = getDisplayFilterElement();
		online = filter.getAttribute(ONLINE_ATTRIBUTE);
		if((online == null)||(online.compareToIgnoreCase("") == 0))
			online = ONLINE_STATUS;
		return online;
	}
	
	public String getPageSizeFilter()
	{
		String page = MAX_PAGE_SIZE;
		Element filter = getDisplayFilterElement();
		page = filter.getAttribute(PAGE_SIZE_ATTRIBUTE);
		// A stored 0 also counts as unset and yields 30; any other text, numeric or not, is
		// returned as stored.
		if((page == null)||(page.compareToIgnoreCase("") == 0)||(page.compareToIgnoreCase("0")==0))
			page = MAX_PAGE_SIZE;
		
		return page;
	}
	
	/**
	 * Unlike the other setters, this one builds a document with a plain DocumentBuilderFactory
	 * when none exists, then records the fold state for one policy.
	 */
	public void setHIReqTableShowStatus(String policyId, boolean windowsFolded, boolean macFolded)
	{
		Element root = null;
		Element element = null;
		
		if(optionDocument == null){
			try {
				optionDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				root = optionDocument.createElement(SESM_ELEMENT);
				optionDocument.appendChild(root);
			} catch (ParserConfigurationException ex) {
				LoggerUtilities.logException(ex);
			}
		}
		
		// The lookup appends an element for a new policyId, so repeated calls keep updating one
		// element per policy.
		element = getHIReqTableElement(policyId);
		element.setAttribute(HI_POLICY_ID_ATTRIBUTE, policyId);
		element.setAttribute(WINDOWS_FOLDED_ATTRIBUTE, String.valueOf(windowsFolded));
		element.setAttribute(MAC_FOLDED_ATTRIBUTE, String.valueOf(macFolded));
		
		//serialize doc and write to file.
		try {
			// Saves the whole document, including the login and filter elements, over the option
			// file.
			XMLHelper.serialize(optionDocument, new FileOutputStream(getOptionFile()));
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
	}
	
	/**
	 * The true fallback applies only to an empty attribute; a newly created element stores false,
	 * so a new policy reads as not folded.
	 */
	public boolean isHIReqTableWindowsFolded(String policyId)
	{
		boolean result = true;
		Element element = getHIReqTableElement(policyId);
		String windowsStr = element.getAttribute(WINDOWS_FOLDED_ATTRIBUTE);
		if (!com.ralrora.scm.util.StringUtilities.isEmpty(windowsStr))
			result = Boolean.valueOf(windowsStr).booleanValue();
		return result;
	}
	
	/**
	 * A new policy's element stores true, so it reads as folded; Boolean.valueOf treats any text
	 * other than true (ignoring case) as false.
	 */
	public boolean isHIReqTableMacFolded(String policyId)
	{
		boolean result = false;
		Element element = getHIReqTableElement(policyId);
		String windowsStr = element.getAttribute(MAC_FOLDED_ATTRIBUTE);
		if (!com.ralrora.scm.util.StringUtilities.isEmpty(windowsStr))
			result = Boolean.valueOf(windowsStr).booleanValue();
		return result;
	}
	
	/**
	 * Finds the hiRequirementTable child whose hiPolicyId equals policyId, or else appends a new
	 * one with Windows unfolded and Mac folded; when no document exists it returns null.
	 */
	private Element getHIReqTableElement(String policyId)
	{
		ArrayList<Element> filters = null;
		Element e = null;
		Element element = null;
		
		if(optionDocument != null){
			Element root = optionDocument.getDocumentElement();
			filters = XMLHelper.getChildElementByName(root, HI_REQ_TABLE_ELEMENT);
			if(filters != null && filters.size()>0){
				for(Iterator<Element> it = filters.iterator(); it.hasNext();){
					e = it.next();
					// A null policyId throws NullPointerException here once any table element
					// exists; if there are duplicates, the first match is used.
					if(policyId.equals(e.getAttribute(HI_POLICY_ID_ATTRIBUTE))){
						element = e;
						break;
					}
				}
			}
			
			if(element == null){
				element = optionDocument.createElement(HI_REQ_TABLE_ELEMENT);
				element.setAttribute(HI_POLICY_ID_ATTRIBUTE, policyId);
				element.setAttribute(WINDOWS_FOLDED_ATTRIBUTE, "false");
				element.setAttribute(MAC_FOLDED_ATTRIBUTE, "true");
				root.appendChild(element);
			}
		}
		
		return element;
	}

	
	//Default for policy location counting; disabled for SB products
	private Boolean getDefIsPolicyLocationCountingEnabled() {
		if(LicenseObject.getInstance().isSBProduct())
			return Boolean.FALSE;
		else
			return Boolean.TRUE;
	}		
	
	/**
	 * The fallback here is all, while a new filter element stores the default TRUE as the text
	 * true.
	 */
	public String getPlatformFilter()
	{
		String osFilter = "all"; // default value
		Element filter = getDisplayFilterElement();
		
		osFilter = filter.getAttribute(SHOW_PLATFORM);
		if((osFilter == null)
				|| (osFilter.compareToIgnoreCase("") == 0))
			osFilter = "all";
		return osFilter;
	}
	
	public String getNewClients()
	{
		String osFilter = "true"; // default value
		Element filter = getDisplayFilterElement();
		osFilter = filter.getAttribute(SHOW_NEW_CLIENTS);
		if((osFilter == null)
				|| (osFilter.compareToIgnoreCase("") == 0))
			osFilter = "true";
		return osFilter;
	}
	
	/**
	 * showODCHosted is not among the defaults of a new filter element, so this returns true until
	 * setDisplayMode saves a value.
	 */
	public String getODCHosted()
	{
		String osFilter = null;
		Element filter = getDisplayFilterElement();
		osFilter = filter.getAttribute(SHOW_ODC_HOSTED);
		if(StringUtilities.isEmpty(osFilter))
			osFilter = "true";
		return osFilter;
	}
	
	public Boolean getDefaultPlatformFilter() {
		return Boolean.TRUE;
	}

	public Boolean getDefaultNewClients() {
		return Boolean.TRUE;
	}

	public Boolean getDefaultODCHosted() {
		return Boolean.TRUE;
	}

	/**
	 * Always returns an absolute path; a failed mkdirs is only logged before the temp-directory
	 * path is used.
	 */
	private static String getCommonJavaConsoleOptionFilePath() {
		//
		// falls back to the temp directory if the APPDATA folder cannot be created
		//
		File appDataDir = new File(Utility.getAPPDATADir());
		if (!appDataDir.exists()) {
			if( !appDataDir.mkdirs() ) {
				ConsoleLogger.log("ConsoleOptions> getCommonJavaConsoleOptionFilePath>> Failed to create APPDATA folder:" + appDataDir.getAbsolutePath());
				String tmp = Utility.getTempDir();
				return new File(tmp, OPTION_FILE).getAbsolutePath();
			}
		}
				
		File candidate = new File( appDataDir, OPTION_FILE);
		return candidate.getAbsolutePath();
	}
	
	/**
	 * Under AjaxSwing the common file always lives in the temp directory.
	 */
	private static String getCommonAjaxSwingConsoleOptionFilePath() {
        String tmp= Utility.getTempDir();
        File candidate = new File(tmp, OPTION_FILE);
        return candidate.getAbsolutePath();
    }
	
	/**
	 * @return user specific Console option file path
	 */
	private static String getUserSpecificConsoleOptionFilePath() {
		// Derives the per-user path from whichever common path the running mode uses.
		if(AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			String commonPath=getCommonAjaxSwingConsoleOptionFilePath();
			return Utilities.reformatFileNameToUserSpecific(commonPath);
		}
		else {
			String commonPath=getCommonJavaConsoleOptionFilePath();
			return Utilities.reformatFileNameToUserSpecific(commonPath);
		}
	}
	
	//Common Console option file, used for first launch of console for each user 
	static String getCommonConsoleOptionFilePath() {
		if(AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			return getCommonAjaxSwingConsoleOptionFilePath();
		}
		else {
			return getCommonJavaConsoleOptionFilePath();
		}
		
	}
}
