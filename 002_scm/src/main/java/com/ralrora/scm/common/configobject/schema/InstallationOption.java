package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Define installation parameters, contains below elements:
 * <li> Enable
 * <li> Options for enable 
 */
public class InstallationOption extends ConfigObject {

	/**
	 * These numbers match the literal cases in the switch statements of getUserInterfaceLevelValue
	 * and getOptRestartOptionValue, so a change here needs the same change there.
	 */
	public final static Integer NORMAL = 0;

	public final static Integer UNATTENDED = 1;

	public final static Integer SILENT = 2;

	/**
	 * Restart options reuse the numbers 0 to 2 from the user interface levels, so a bare number
	 * does not tell which property it belongs to.
	 */
	public final static Integer PROMPT_WHEN_RESTART = 0;

	public final static Integer ASK_FOR_RESTART = 1;

	public final static Integer SILENT_RESTART = 2;

	public final static Integer DO_NOTHING = 3;

	private static final long serialVersionUID = 1L;

	/**
	 * Is installation enabled?
	 * <li> false: installation disabled
	 * <li> true: installation enabled; default
	 */
	private Boolean enable;

	
	/**
	 * User interface level: 
	 * <li>NORMAL (0)
	 * <li>UNATTENDED (1)
	 * <li>SILENT (2)
	 */
	private Integer userInterfaceLevel;
	
	/**
	 * Restart option:
	 * <li>PROMPT_WHEN_RESTART(0): default
	 * <li>ASK_FOR_RESTART(1)
	 * <li>SILENT_RESTART(2)
	 * <li>DO_NOTHING(3)
	 */
	private Integer restartOption;

	/**
	 * false: don't keep the data, 
     * true: keep the data during upgrade
	 */
	private Boolean keepAllDataOnUpgrade;
	
	/**
	 * Specify installation directory: 
	 * <li> true: specify the installation directory from InstallationDirectory
	 * <li> false: use the product default value; default
	 */
	private Boolean specifyInstallationDirectory;

	/**
	 * the directory that software is installed
	 */
	private String installationDirectory;
	
	/**
	 * enable competitive uninstall:
	 * <li> true: enable 
	 * <li> false: disable; default
	 */
	private Boolean enableCompetitiveUninstall;


	/**
	 * Pre-installation cleanup:
	 * <li> true: cleanup existing instance
	 * <li> false: don't do cleanup; default
	 */
	private Boolean enablePreInstallCleanup;
	
	
	/**
	 * enable Installation Log:
	 * <li> true: enable installation log
	 * <li> false: disable installation log; default
	 */
	private Boolean enableInstallationLog;
	
	/**
	 * Installation log file name
	 */
	private String installationLogFileName;

	/**
	 * start agent after installation
	 * <li> true: start agent; default
	 * <li> false: don't start agent
	 */
	private Boolean startAgentAfterInstallation;
	
	/**
	 * add program into start menu
	 * <li> true: add program into start menu; default
	 * <li> false: don't add program into start menu
	 */
	private Boolean addProgramIntoStartMenu;
	
	/**
	 * enable mrclean submission
	 * <li> true: enable mrclean; default
	 * <li> false: disable mrclean
	 */
	private Boolean enableMrCleanSubMission;
	
	/**
	 * specify reduced size install
	 * <li> true: specify reduced size install during installation
	 * <li> false: use the product default value; default
	 */
	private Boolean specifyReducedInstallSize;

	/**
	 * <li> true: darknet; 
	 * <li> false: default
	 */
	private Boolean darkNetwork;

	public InstallationOption() {
		this(true);
	}

	/**
	 * Constructor.
	 * 
	 * @param needInit
	 *            true: need initialize the content<br>
	 *            false: no need to initialize because it will be deserialized. <br>
	 */
	public InstallationOption(boolean needInit) {
		// doSerialize writes this as the NameSpace attribute. It is set even when init() is
		// skipped for deserialization.
		nameSpace = "schema";
		if (needInit)
			init();
	}
	
	public String getObjectTypeName() {
		return "InstallationOption";
	}

	/**
	 * The default value of Enable property.
	 * 
	 * @return true
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	/**
	 * Gets the value of Enable property; may be null.
	 * 
	 * @return value of Enable.
	 * @see #getDefEnable()
	 */
	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Sets the value of Enable property.
	 * 
	 * @param value
	 *            - New value.
	 */
	public void setOptEnable(Boolean value) {
		// Writes to a readonly object throw java.lang.Error rather than a checked exception. Every
		// setter below follows the same order: readonly check, then setDirty, then the assignment.
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}
	
	/**
	 * Gets the value of UserInterfaceLevel property. 
	 * 
	 * @see #validate()
	 * @return value of UserInterfaceLevel.
	 */
	public Integer getUserInterfaceLevel() {
		return userInterfaceLevel;
	}
	
	/**
	 * Gets the value of UserInterfaceLevel property. 
	 * 
	 * @see #validate()
	 * @return <br><li>NORMAL = 0</li><br><li>UNATTENDED = 1</li><br><li>SILENT = 2</li>.
	 */
	public String getUserInterfaceLevelValue() throws ValidationException {
		// Null means unset and returns null. Any number other than 0, 1 or 2 throws. The guard
		// also keeps the switch from unboxing null.
		if (userInterfaceLevel == null)
			return null;
		String s = null;
		switch (userInterfaceLevel) {
			case 0:
				s = "NORMAL";
				break;
			case 1:
				s = "UNATTENDED";
				break;
			case 2:
				s = "SILENT";
				break;
			default:
				throw new ValidationException(
						"InstallationOption/UserInterfaceLevel: invalid attribute value:"
								+ userInterfaceLevel.intValue() + "!");
		}
		return s;
	}
	
	/**
	 * Set UserInterfaceLevel property.
	 * @see #validate()
	 * @param value
	 */
	public void setUserInterfaceLevel(Integer value) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		userInterfaceLevel = value;
	}
	
	/**
	 * Unlike setUserInterfaceLevel, this does not call setDirty; the parsers below use it while
	 * loading. A null or unknown name throws ValidationException and leaves the level unchanged.
	 */
	public void setUserInterfaceLevelValue(String value) throws ValidationException {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		if ("NORMAL".equals(value))
			userInterfaceLevel = NORMAL;
		else if ("UNATTENDED".equals(value))
			userInterfaceLevel = UNATTENDED;
		else if ("SILENT".equals(value))
			userInterfaceLevel = SILENT;
		else {
			throw new ValidationException(
					"InstallationOption/UserInterfaceLevel: invalid attribute value:"
						+ value + "!");
		}
	} 
	
	
	/**
	 * Gets the default value of RestartOption property.
	 * 
	 * @return PROMPT_WHEN_RESTART(0).
	 */
	public Integer getDefRestartOption() {
		return PROMPT_WHEN_RESTART;
	}
	
	/**
	 * Gets the value of RestartOption property; may be null. 
	 * 
	 * @see #getDefRestartOption()
	 * @return value of RestartOption.
	 */
	public Integer getOptRestartOption() {
		return restartOption;
	}

	/**
	 * Gets the value of RestartOption property. 
	 * 
	 * @return <br><li>PROMPT_WHEN_RESTART</li><br><li>ASK_FOR_RESTART</li><br><li>SILENT_RESTART</li><br><li>DO_NOTHING</li>.
	 */
	public String getOptRestartOptionValue() throws ValidationException {
		// Null returns null, and values outside 0 to 3 throw.
		if (restartOption == null)
			return null;
		String s = null;
		switch (restartOption) {
			case 0:
				s = "PROMPT_WHEN_RESTART";
				break;
			case 1:
				s = "ASK_FOR_RESTART";
				break;
			case 2:
				s = "SILENT_RESTART";
				break;
			case 3:
				s = "DO_NOTHING";
				break;
			default:
				throw new ValidationException(
						"InstallationOption/RestartOption: invalid attribute value:"
								+ restartOption.intValue() + "!");
		}
		return s;
	}
	
	/**
	 * Sets the value of RestartOption property.
	 * 
	 * @param value
	 *            - New value.
	 */
	public void setOptRestartOption(Integer value) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		restartOption = value;
	}
	
	/**
	 * Sets the value of RestartOption property.
	 * 
	 * @param restartOption
	 *            - New value.
	 */
	public void setOptRestartOptionValue(String restartOption) throws ValidationException {
		// Like setUserInterfaceLevelValue, this does not call setDirty. Null clears the optional
		// restart option, whereas the user interface level setter rejects null.
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		if (restartOption == null) {
			this.restartOption = null;
			return;
		}
		if ("PROMPT_WHEN_RESTART".equals(restartOption))
			this.restartOption = PROMPT_WHEN_RESTART;
		else if ("ASK_FOR_RESTART".equals(restartOption))
			this.restartOption = ASK_FOR_RESTART;
		else if ("SILENT_RESTART".equals(restartOption))
			this.restartOption = SILENT_RESTART;
		else if ("DO_NOTHING".equals(restartOption))
			this.restartOption = DO_NOTHING;
		else {
			throw new ValidationException(
					"InstallationOption/RestartOption: invalid attribute value:"
							+ restartOption + "!");
		}
	}
	
	/**
	 * Gets the value of KeepAllDataOnUpgrade property.
	 * 
	 * @see #validate()
	 * @return value of KeepAllDataOnUpgrade.
	 */
	public Boolean getKeepAllDataOnUpgrade() {
		return keepAllDataOnUpgrade;
	}

	/**
	 * Sets the value of KeepAllDataOnUpgrade property.
	 * 
	 * @param keepAllDataOnUpgrade
	 *            - New value.
	 */
	public void setKeepAllDataOnUpgrade(Boolean keepAllDataOnUpgrade) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.keepAllDataOnUpgrade = keepAllDataOnUpgrade;
	}

	/**
	 * The default value of SpecifyInstallationDirectory property.
	 * 
	 * @return false
	 */
	public Boolean getDefSpecifyInstallationDirectory() {
		return Boolean.FALSE;
	}

	/**
	 * Gets the value of SpecifyInstallationDirectory property; may be null.
	 * 
	 * @see #getDefSpecifyInstallationDirectory()
	 * @return value of SpecifyInstallationDirectory.
	 */
	public Boolean getOptSpecifyInstallationDirectory() {
		return specifyInstallationDirectory;
	}

	/**
	 * Sets the value of SpecifyInstallationDirectory property.
	 * 
	 * @param value
	 *            - New value.
	 */
	public void setOptSpecifyInstallationDirectory(Boolean value) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		specifyInstallationDirectory = value;
	}
	
	/**
	 * Gets the value of InstallationDirectory property. 
	 * 
	 * @return value of InstallationDirectory.
	 */
	public String getOptInstallationDirectory() {
		return installationDirectory;
	}

	/**
	 * Sets the value of InstallationDirectory property.
	 * 
	 * @param installationDirectory
	 *            - New value.
	 */
	public void setOptInstallationDirectory(String installationDirectory) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.installationDirectory = installationDirectory;
	}
	
	/**
	 * The default value of EnableCompetitiveUninstall property.
	 * 
	 * @return false.
	 */
	public Boolean getDefEnableCompetitiveUninstall() {
		return Boolean.FALSE;
	}
	
	/**
	 * Gets the value of EnableCompetitiveUninstall property; may be null.
	 * 
	 * @see #getDefEnableCompetitiveUninstall()
	 * @return value of EnableCompetitiveUninstall.
	 */
	public Boolean getOptEnableCompetitiveUninstall() {
		return enableCompetitiveUninstall;
	}
	
	/**
	 * Sets the value of EnableCompetitiveUninstall property.
	 * 
	 * @param enableCompetitiveUninstall
	 *            - New value.
	 */
	public void setOptEnableCompetitiveUninstall(Boolean enableCompetitiveUninstall) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enableCompetitiveUninstall = enableCompetitiveUninstall;
	}

	/**
	 * The default value of EnablePreInstallCleanup property.
	 * 
	 * @return false.
	 */
	public Boolean getDefEnablePreInstallCleanup() {
		return Boolean.FALSE;
	}
	
	/**
	 * Gets the value of EnablePreInstallCleanup property; may be null.
	 * 
	 * @see #getDefEnablePreInstallCleanup()
	 * @return value of EnablePreInstallCleanup.
	 */
	public Boolean getOptEnablePreInstallCleanup() {
		return enablePreInstallCleanup;
	}
	
	/**
	 * Sets the value of PreInstallCleanup property.
	 * 
	 * @param enablePreInstallCleanup
	 *            - New value.
	 */
	public void setOptEnablePreInstallCleanup(Boolean enablePreInstallCleanup) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enablePreInstallCleanup = enablePreInstallCleanup;
	}
	
	/**
	 * The default value of EnableInstallationLog property.
	 * 
	 * @return false.
	 */
	public Boolean getDefEnableInstallationLog() {
		return Boolean.FALSE;
	}
	
	/**
	 * Gets the value of EnableInstallationLog property; may be null.
	 * 
	 * @see #getDefEnableInstallationLog()
	 * @return value of EnableInstallationLog.
	 */
	public Boolean getOptEnableInstallationLog() {
		return enableInstallationLog;
	}
	
	/**
	 * Sets the value of EnableInstallationLog property.
	 * 
	 * @param enableInstallationLog
	 *            - New value.
	 */
	public void setOptEnableInstallationLog(Boolean enableInstallationLog) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enableInstallationLog = enableInstallationLog;
	}
	
	/**
	 * Gets the value of InstallationLogFileName property. 
	 * 
	 * @return value of InstallationLogFileName.
	 */
	public String getOptInstallationLogFileName() {
		return installationLogFileName;
	}
	
	/**
	 * Sets the value of InstallationLogFileName property.
	 * 
	 * @param installationLogFileName
	 *            - New value.
	 */
	public void setOptInstallationLogFileName(String installationLogFileName) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.installationLogFileName = installationLogFileName;
	}

	/**
	 * The default value of StartAgentAfterInstallation property.
	 * 
	 * @return true
	 */
	public Boolean getDefStartAgentAfterInstallation() {
		return Boolean.TRUE;
	}
	
	/**
	 * Gets the value of StartAgentAfterInstallation property; may be null.
	 * 
	 * @see #getDefStartAgentAfterInstallation()
	 * @return value of StartAgentAfterInstallation.
	 */
	public Boolean getOptStartAgentAfterInstallation() {
		return startAgentAfterInstallation;
	}
	
	/**
	 * Sets the value of StartAgentAfterInstallation property.
	 * 
	 * @param startAgentAfterInstallation
	 *            - New value.
	 */
	public void setOptStartAgentAfterInstallation(Boolean startAgentAfterInstallation) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.startAgentAfterInstallation = startAgentAfterInstallation;
	}
	
	/**
	 * The default value of AddProgramIntoStartMenu property.
	 * 
	 * @return true
	 */
	public Boolean getDefAddProgramIntoStartMenu() {
		return Boolean.TRUE;
	}
	
	/**
	 * Gets the value of AddProgramIntoStartMenu property; may be null.
	 * 
	 * @see #getDefAddProgramIntoStartMenu()
	 * @return value of AddProgramIntoStartMenu.
	 */
	public Boolean getOptAddProgramIntoStartMenu() {
		return addProgramIntoStartMenu;
	}
	
	/**
	 * Sets the value of AddProgramIntoStartMenu property.
	 * 
	 * @param addProgramIntoStartMenu
	 *            - New value.
	 */
	public void setOptAddProgramIntoStartMenu(Boolean addProgramIntoStartMenu) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.addProgramIntoStartMenu = addProgramIntoStartMenu;
	}

	/**
	 * The default value of EnableMrCleanSubMission property.
	 * 
	 * @return true
	 */
	public Boolean getDefEnableMrCleanSubMission() {
		return Boolean.TRUE;
	}
	
	/**
	 * Gets the value of EnableMrCleanSubMission property; may be null.
	 * 
	 * @see #getDefEnableMrCleanSubMission()
	 * @return value of EnableMrCleanSubMission.
	 */
	public Boolean getOptEnableMrCleanSubMission() {
		return enableMrCleanSubMission;
	}
	
	/**
	 * Sets the value of EnableMrCleanSubMission property.
	 * 
	 * @param enableMrCleanSubMission
	 *            - New value.
	 */
	public void setOptEnableMrCleanSubMission(Boolean enableMrCleanSubMission) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enableMrCleanSubMission = enableMrCleanSubMission;
	}
	
	/**
	 * The default value of SpecifyReducedInstallSize property.
	 * 
	 * @return false
	 */
	public Boolean getDefSpecifyReducedInstallSize() {
		return Boolean.FALSE;
	}

	/**
	 * Gets the value of SpecifyReducedInstallSize property; may be null.
	 * 
	 * @see #getDefSpecifyReducedInstallSize()
	 * @return value of SpecifyReducedInstallSize.
	 */
	public Boolean getOptSpecifyReducedInstallSize() {
		return specifyReducedInstallSize;
	}

	/**
	 * Sets the value of SpecifyReducedInstallSize property.
	 * 
	 * @param specifyReducedInstallSize
	 *            - New value.
	 */
	public void setOptSpecifyReducedInstallSize(Boolean specifyReducedInstallSize) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.specifyReducedInstallSize = specifyReducedInstallSize;
	}
	
	/**
	 * The default value of DarkNetwork property.
	 * 
	 * @return false
	 */
	public Boolean getDefDarkNetwork() {
		return Boolean.FALSE;
	}

	/**
	 * Gets the value of DarkNetwork property; may be null.
	 * 
	 * @see #getDefDarkNetwork()
	 * @return value of DarkNetwork.
	 */
	public Boolean getOptDarkNetwork() {
		return darkNetwork;
	}

	/**
	 * Sets the value of DarkNetwork property.
	 * 
	 * @param darkNetwork
	 *            - New value.
	 */
	public void setOptDarkNetwork(Boolean darkNetwork) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.darkNetwork = darkNetwork;
	}
	
	public int getObjectType() {
		return 175;
	}

	/**
	 * Only UserInterfaceLevel and KeepAllDataOnUpgrade are required. Both exporters call this
	 * first, so a missing value fails before any element is built or any byte is written.
	 */
	public void validate() throws ValidationException {
		if (this.userInterfaceLevel == null)
			throw new ValidationException(
					"InstallationOption/UserInterfaceLevel: attribute is required!");
		if (this.keepAllDataOnUpgrade == null)
			throw new ValidationException(
					"InstallationOption/KeepAllDataOnUpgrade: attribute is required!");
	}

	/**
	 * Only ObsoleteItem children are kept; any other child object is ignored. Adding one marks the
	 * object as not clean.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads the start tag during SAX parsing. An absent optional attribute leaves its field
	 * unchanged. A missing UserInterfaceLevel or KeepAllDataOnUpgrade throws, and any fields
	 * already set before the throw keep their new values.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Boolean attributes are true only for the exact string "1". Any other value, such as
			// "true" or "0", reads as false.
			String value = attris.getValue("Enable");
			if (value != null)
				enable = "1".equals(value);
			
			value = attris.getValue("UserInterfaceLevel");
			if (value == null) 
				throw new ValidationException(
						"InstallationOption/UserInterfaceLevel: attribute is required!");
			setUserInterfaceLevelValue(value);

			value = attris.getValue("RestartOption");
			if (value != null) 
				setOptRestartOptionValue(value);
			
			value = attris.getValue("KeepAllDataOnUpgrade");
			if (value == null)
				throw new ValidationException(
						"InstallationOption/KeepAllDataOnUpgrade: attribute is required!");
			keepAllDataOnUpgrade = "1".equals(value);

			value = attris.getValue("SpecifyInstallationDirectory");
			if (value != null)
				specifyInstallationDirectory = "1".equals(value);
			
			value = attris.getValue("InstallationDirectory");
			if (value != null)
				installationDirectory = value;

			value = attris.getValue("EnableCompetitiveUninstall");
			if (value != null)
				enableCompetitiveUninstall = "1".equals(value);
			
			value = attris.getValue("EnablePreInstallCleanup");
			if (value != null)
				enablePreInstallCleanup = "1".equals(value);
			
			value = attris.getValue("EnableInstallationLog");
			if (value != null)
				enableInstallationLog = "1".equals(value);
			
			value = attris.getValue("InstallationLogFileName");
			if (value != null)
				installationLogFileName = value;

			value = attris.getValue("StartAgentAfterInstallation");
			if (value != null)
				startAgentAfterInstallation = "1".equals(value);

			value = attris.getValue("AddProgramIntoStartMenu");
			if (value != null)
				addProgramIntoStartMenu = "1".equals(value);

			value = attris.getValue("EnableMrCleanSubMission");
			if (value != null)
				enableMrCleanSubMission = "1".equals(value);
			
			value = attris.getValue("SpecifyReducedInstallSize");
			if (value != null)
				specifyReducedInstallSize = "1".equals(value);
			
			value = attris.getValue("DarkNetwork");
			if (value != null)
				darkNetwork = "1".equals(value);

			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}

	}

	/**
	 * Obsolete items are made readonly along with this object.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * The node name must be exactly "InstallationOption". Attributes are read by the same rules as
	 * initByAttributes, and absent optional attributes keep the current field values.
	 */
	public void importFromElement(Element element) throws ValidationException {
		String nodeName = element.getNodeName();
		if (!"InstallationOption".equals(nodeName))
			throw new ValidationException("InstallationOption: can't import element("
					+ nodeName + ")!");
		
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value);

		value = XMLHelper.getAttribute(element, "UserInterfaceLevel");
			if (value == null) 
				throw new ValidationException(
						"InstallationOption/UserInterfaceLevel: attribute is required!");
		setUserInterfaceLevelValue(value);

		value = XMLHelper.getAttribute(element, "RestartOption");
		if (value != null) 
			setOptRestartOptionValue(value);
		
		value = XMLHelper.getAttribute(element, "KeepAllDataOnUpgrade");
		if (value == null)
			throw new ValidationException(
					"InstallationOption/KeepAllDataOnUpgrade: attribute is required!");
		keepAllDataOnUpgrade = "1".equals(value);

		value = XMLHelper.getAttribute(element, "SpecifyInstallationDirectory");
		if (value != null)
			specifyInstallationDirectory = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "InstallationDirectory");
		if (value != null)
			installationDirectory = value;

		value = XMLHelper.getAttribute(element, "EnableCompetitiveUninstall");
		if (value != null)
			enableCompetitiveUninstall = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "EnablePreInstallCleanup");
		if (value != null)
			enablePreInstallCleanup = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "EnableInstallationLog");
		if (value != null)
			enableInstallationLog = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "InstallationLogFileName");
		if (value != null)
			installationLogFileName = value;

		value = XMLHelper.getAttribute(element, "StartAgentAfterInstallation");
		if (value != null)
			startAgentAfterInstallation = "1".equals(value);

		value = XMLHelper.getAttribute(element, "AddProgramIntoStartMenu");
		if (value != null)
			addProgramIntoStartMenu = "1".equals(value);

		value = XMLHelper.getAttribute(element, "EnableMrCleanSubMission");
		if (value != null)
			enableMrCleanSubMission = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "SpecifyReducedInstallSize");
		if (value != null)
			specifyReducedInstallSize = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "DarkNetwork");
		if (value != null)
			darkNetwork = "1".equals(value);

		// Each ObsoleteItem child is added through addObsoleteItem; items already held are not
		// cleared here.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required. DeletedT is optional and must parse as a long: "1200" is
			// accepted, while "12a" is rejected with the parser's message appended.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(
						"InstallationOption/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"InstallationOption/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		// Reached only when the whole import succeeds. A throw above leaves the fields already
		// assigned in place without this call.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("InstallationOption");
		// Booleans are written as "1" or "0", which the readers map back to true and false. Null
		// fields are left out.
		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		// Enum fields are written by name, so a stored number outside the known range throws
		// ValidationException here.
		if (userInterfaceLevel != null)
			element.setAttribute("UserInterfaceLevel", getUserInterfaceLevelValue());
		if (restartOption != null)
			element.setAttribute("RestartOption", getOptRestartOptionValue());
		if (keepAllDataOnUpgrade != null)
			element.setAttribute("KeepAllDataOnUpgrade",
							keepAllDataOnUpgrade.booleanValue() ? "1" : "0");
		if (specifyInstallationDirectory != null)
			element.setAttribute("SpecifyInstallationDirectory",
					specifyInstallationDirectory.booleanValue() ? "1" : "0");
		if (installationDirectory != null)
			element.setAttribute("InstallationDirectory", installationDirectory);

		if (enableCompetitiveUninstall != null)
			element.setAttribute("EnableCompetitiveUninstall",
					enableCompetitiveUninstall.booleanValue() ? "1" : "0");
		if (enablePreInstallCleanup != null)
			element.setAttribute("EnablePreInstallCleanup",
					enablePreInstallCleanup.booleanValue() ? "1" : "0");
		if (enableInstallationLog != null)
			element.setAttribute("EnableInstallationLog",
					enableInstallationLog.booleanValue() ? "1" : "0");
		if (installationLogFileName != null)
			element.setAttribute("InstallationLogFileName", installationLogFileName);
		if (startAgentAfterInstallation != null)
			element.setAttribute("StartAgentAfterInstallation",
					startAgentAfterInstallation.booleanValue() ? "1" : "0");
		
		if (addProgramIntoStartMenu != null)
			element.setAttribute("AddProgramIntoStartMenu",
					addProgramIntoStartMenu.booleanValue() ? "1" : "0");
		
		if (enableMrCleanSubMission != null)
			element.setAttribute("EnableMrCleanSubMission",
					enableMrCleanSubMission.booleanValue() ? "1" : "0");
		
		if (specifyReducedInstallSize != null)
			element.setAttribute("SpecifyReducedInstallSize",
					specifyReducedInstallSize.booleanValue() ? "1" : "0");

		if (darkNetwork != null)
			element.setAttribute("DarkNetwork",
					darkNetwork.booleanValue() ? "1" : "0");

		// Child objects come before obsolete items, the same order doSerialize uses.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A deletion time of -1 is not written, so the attribute is left out in that case.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		// Runs after all children and obsolete items have been appended.
		updateElement(element);
		return element;
	}

	/**
	 * Writes without metadata; calling the two-argument form with true appends it.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Serialize ConfigObject to XML format and write into a Stream.
	 * 
	 * @param os_for_xml_generating
	 *            a Stream to accept the XML file.
	 * @param appendMetadata -
	 *            true: append metadata information to tail, for Loose Mode.
	 *            <li> false: Don't append metadata information, for Cabinet
	 *            Mode.
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			// Validate required attributes
			validate();
			
			StringBuffer strAttrs = new StringBuffer(
					"<InstallationOption ");
			if (enable != null)
				strAttrs.append("Enable=").append(
						enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if (userInterfaceLevel != null)
				strAttrs.append("UserInterfaceLevel=\"").append(getUserInterfaceLevelValue()).append("\" ");
			if (restartOption != null)
				strAttrs.append("RestartOption=\"").append(getOptRestartOptionValue()).append("\" ");
			
			if (keepAllDataOnUpgrade != null)
				strAttrs.append("KeepAllDataOnUpgrade=").append(
						keepAllDataOnUpgrade.booleanValue() ? "\"1\" " : "\"0\" ");
			
			if (specifyInstallationDirectory != null)
				strAttrs.append("SpecifyInstallationDirectory=").append(
						specifyInstallationDirectory.booleanValue() ? "\"1\" " : "\"0\" ");
			// Free-text attributes pass through checkXMLContent. The enum names and the "1"/"0"
			// values are fixed strings.
			if (installationDirectory != null)
				strAttrs.append("InstallationDirectory=\"").append(checkXMLContent(installationDirectory)).append("\" ");
			
			if (enableCompetitiveUninstall != null)
				strAttrs.append("EnableCompetitiveUninstall=").append(
						enableCompetitiveUninstall.booleanValue() ? "\"1\" " : "\"0\" ");
			if (enablePreInstallCleanup != null)
				strAttrs.append("EnablePreInstallCleanup=").append(
						enablePreInstallCleanup.booleanValue() ? "\"1\" " : "\"0\" ");
			
			if (enableInstallationLog != null)
				strAttrs.append("EnableInstallationLog=").append(
						enableInstallationLog.booleanValue() ? "\"1\" " : "\"0\" ");
			if (installationLogFileName != null)
				strAttrs.append("InstallationLogFileName=\"").append(checkXMLContent(installationLogFileName)).append("\" ");
		
			if (startAgentAfterInstallation != null)
				strAttrs.append("StartAgentAfterInstallation=").append(
						startAgentAfterInstallation.booleanValue() ? "\"1\" " : "\"0\" ");
			
			if (addProgramIntoStartMenu != null)
				strAttrs.append("AddProgramIntoStartMenu=").append(
						addProgramIntoStartMenu.booleanValue() ? "\"1\" " : "\"0\" ");
			
			if (enableMrCleanSubMission != null)
				strAttrs.append("EnableMrCleanSubMission=").append(
						enableMrCleanSubMission.booleanValue() ? "\"1\" " : "\"0\" ");
			
			if (specifyReducedInstallSize != null)
				strAttrs.append("SpecifyReducedInstallSize=").append(
						specifyReducedInstallSize.booleanValue() ? "\"1\" " : "\"0\" ");

			if (darkNetwork != null)
				strAttrs.append("DarkNetwork=").append(
						darkNetwork.booleanValue() ? "\"1\" " : "\"0\" ");
			
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The start tag is written without '>' so the code below can still choose between an
			// empty tag and one with content. The trim drops the space that follows the last
			// attribute.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// Tracks whether the start tag has been ended with '>'. If nothing follows the
			// attributes, the element is closed as a single empty tag with "/>"; otherwise the end
			// tag is written. For example, no children, no obsolete items and no metadata give one
			// empty tag.
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata goes inside the element after the children and obsolete items. If nothing
			// else has written '>', it is written here so the metadata still lands inside the
			// element. Owner is left out when null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</InstallationOption>"
						.getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the exception message survives the conversion. Bytes already written stay in
			// the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
