package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettingsPool;
import com.ralrora.scm.common.configobject.schema.CommunicationOption;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentSizeSelection;
import com.ralrora.scm.common.configobject.schema.LuContentSizeSelections;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.NotificationUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This Upgrade program does following operations:
 * 	
 * Adds the default content size selection to LuConfig
 * Adds the installation settings of the domain objects template to each domain
 * Re-sets the ProxyPassword of ProxyServerConfig
 * Sets a default useSSL on DirectoryServer
 * Creates the predefined notifications
 *
 */

public class SchemaFerrariRCToPorscheBeta extends SchemaUpgrade
{
	/**
	 * Resource name of the domain objects template; it is opened through
	 * Upgrade.class.getResourceAsStream, so this relative name is looked up in Upgrade's package.
	 */
	private static final String DomainObjectsTemplateFerrariToPorsche = "domain_objects_templateFerrariToPorsche.xml";
	
	/**
	 * Local settings object supplied by the caller; upgrade() sets the new schema version and a
	 * history entry on it and saves it as the last step.
	 */
	private SemLocalSettings dbLocalSettings;
	/**
	 * Message bundle used only to look up the localized name that identifies a domain's old
	 * default installation setting.
	 */
	private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile("com.ralrora.scm.util.template.template");
	
	public SchemaFerrariRCToPorscheBeta(SemLocalSettings dbLocalSettings,SemConfigRoot root)
	{
		super("12.1.6.0", root);
		this.dbLocalSettings = dbLocalSettings;
	}
	
	@Override
	public void upgrade() throws
								  ServerException,
								  InterruptedException,
								  SQLException, MetadataException
	{
		UpgradeStep.UPGRADE_FROM_FERRARIRC_TO_PORSCHEBETA.begin();		
		
		ServerLogger.log(Level.INFO, "Upgrading from 12.1.5.4 to " + newVersion);
		
		//update semConfigureRoot.
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		
		// Set on the in-memory object only; it reaches storage with the Overwrite update at the
		// end of this method, together with the history entry.
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

		/* upgrade the LuConfig setting, add the luContentSizeSelections.
		 */
		upgradeLuConfigSettings();
				
		/* upgrade the installation settings of each domain from the domain objects template.
		 */
		upgradeInstallationSettings();
		
		// The site id comes from a freshly fetched local settings object rather than from
		// dbLocalSettings; the proxy and LDAP steps below work only on this one site's servers.
		SemLocalSettings localSetting = manager.getSemLocalSettings(transactionId);
		GUID siteId = new GUID(localSetting.getSiteId());
		
		/* upgrade the ProxyServerConfig setting, re-set the password value.
		 */
		upgradeProxyServerConfig(manager, siteId, transactionId);
		
		/* upgrade the DirectoryServer setting, add the useSSL value.
		 */
		upgradeLdapSettings(manager, siteId, transactionId);
		
		/* add default notification for Ferrari
		 */
		addDefaultNotification();

		// Timestamped with server time; adding it to dbLocalSettings and the final update persist
		// it along with the schema version set above.
		DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription(
				"Database schema version is upgraded from 12.1.5.4"
				+ " to 12.1.6.0");
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
		manager.updateTopLevelObject(dbLocalSettings, null, transactionId,
									 "Overwrite");
	}
	
	/**
	 * Loads every site referenced from the root's site array, gives it the default content sizes
	 * and saves it with Overwrite. A ServerException stops the loop at the failing site, while
	 * sites saved before it stay saved. The exception is held so the finished log line is still
	 * written, with result false, and is then rethrown to fail the whole upgrade.
	 */
	private void upgradeLuConfigSettings() throws ServerException
	{
		ServerLogger.debugThread(
				Level.INFO, "upgradeLuConfigSettings >> Started.");
		ServerException luConfigFailure = null;
		SemSiteArray siteArray;
		try {
			siteArray = root.getSemSiteArray();
			for(int i=0;i<siteArray.getObjReferenceCount();i++)
			{
				ObjReference reference = siteArray.getObjReference(i);
				SemSite semSite = manager.getSemSiteObject(new GUID(reference.getTargetId()), transactionId);
				
				// Sites without an LuConfig are not changed by this call but are still written
				// back on the next line.
				setDefaultContentSizesForLuConfig(semSite);
				manager.updateSemSiteObject(semSite,transactionId, "Overwrite");
			}
		} catch (ServerException e) {
			e.printStackTrace();
			luConfigFailure = e;
		}
		
		ServerLogger.debugThread(
				Level.INFO, 
				"upgradeLuConfigSettings >> Finished. The result is: " + (luConfigFailure == null));
		if (luConfigFailure != null)
		{
			throw luConfigFailure;
		}
	}
	
	/**
	 * Replaces any existing content size selections of the site's LuConfig with a new list holding
	 * one entry: category AV_DEFS with download size 2. Sites whose LuConfig is null are left
	 * alone. Only the in-memory object changes; the caller saves it.
	 */
	private void setDefaultContentSizesForLuConfig(SemSite semSite)
	{
		ServerLogger.debugThread(
				Level.INFO, "setDefaultContentSizesForLuConfig called for site:"
				+ semSite.getName());
		LuConfig luConfig = semSite.getOptLuConfig();
		if ( luConfig != null)
		{
			ServerLogger.debugThread(Level.INFO, "Setting default content size selection for AV defs");
			LuContentSizeSelections luContentSizeSelections = new LuContentSizeSelections();

			LuContentSizeSelection contentSize = new LuContentSizeSelection();
			contentSize.setOptCategoryName("AV_DEFS");
			contentSize.setOptDownloadSize(2);
			
			luContentSizeSelections.addLuContentSizeSelection(contentSize);
			
			luConfig.setOptLuContentSizeSelections(luContentSizeSelections);
		}
	}
	
	/**
	 * Fetches all top-level objects of type ClientInstallationSettings under the domain and
	 * returns the first whose name exactly equals the localized default name from TEMPLATE_RES.
	 * Returns null, with a warning logged, when the domain has none or none matches. A null result
	 * makes every template setting be added as new.
	 */
	private ClientInstallationSettings getOldDefaultInstallSetting(SemDomain domain)
	throws ServerException
	{
		GUID domainGuid = new GUID(domain.getId());
		TopLevelObject[] objects = manager.getTopLevelObjectsByType(
				transactionId, "ClientInstallationSettings", domainGuid);
		if ((objects != null) && (objects.length > 0))
		{
			String ferrariDefaultInstallSettingName =
				TEMPLATE_RES.getString("$$I18N.DomainObjTemplate.DefaultInsSetting$$");
			for (TopLevelObject topObj : objects)
			{
				if (topObj instanceof ClientInstallationSettings)
				{
					ClientInstallationSettings setting =
						(ClientInstallationSettings)topObj;
					
					if (setting.getName().equals(ferrariDefaultInstallSettingName))
					{
						ServerLogger.debugThread(
								Level.INFO, "Found old default installation setting.");
						return setting;
					}
				}
			}
		}
		
		ServerLogger.debugThread(
				Level.WARNING, "Didn't find old default installation setting!");
		return null;
	}
	
	/**
	 * Compares two installation options field by field and returns false at the first mismatch.
	 * The same reference, including two nulls, matches; exactly one null does not. For each flag,
	 * values match when their Opt values are equal, or when one side's Opt is null and that side's
	 * default equals the other side's Opt. Example: A has enable unset with default true and B has
	 * enable true, so the enable check passes.
	 */
	private boolean isSameInstallationOption(InstallationOption optionA, InstallationOption optionB)
	{
		if (optionA == optionB)
		{
			return true;
		}
		else if (optionA == null || optionB == null)
		{
			return false;
		}
		else if (!ConfigObjectUtils.isEqual(optionA.getOptEnable(), optionB.getOptEnable()) &&
				!(optionA.getOptEnable()==null && 
					 ConfigObjectUtils.isEqual(optionA.getDefEnable(), optionB.getOptEnable())) &&
				!(optionB.getOptEnable()==null && 
					 ConfigObjectUtils.isEqual(optionA.getOptEnable(), optionB.getDefEnable())))
		{
			return false;
		}
		else if (!ConfigObjectUtils.isEqual(optionA.getOptRestartOption(), optionB.getOptRestartOption()) &&
				!(optionA.getOptRestartOption()==null && 
						 ConfigObjectUtils.isEqual(optionA.getDefRestartOption(), optionB.getOptRestartOption())) &&
				!(optionB.getOptRestartOption()==null && 
						 ConfigObjectUtils.isEqual(optionA.getOptRestartOption(), optionB.getDefRestartOption())))
		{
			return false;
		}		
		else if (!ConfigObjectUtils.isEqual(optionA.getOptSpecifyInstallationDirectory(), optionB.getOptSpecifyInstallationDirectory()) &&
				!(optionA.getOptSpecifyInstallationDirectory()==null && 
						 ConfigObjectUtils.isEqual(optionA.getDefSpecifyInstallationDirectory(), optionB.getOptSpecifyInstallationDirectory())) &&
				!(optionB.getOptSpecifyInstallationDirectory()==null && 
						 ConfigObjectUtils.isEqual(optionA.getOptSpecifyInstallationDirectory(), optionB.getDefSpecifyInstallationDirectory())))
		{
			return false;
		}
		else if (!ConfigObjectUtils.isEqual(optionA.getOptEnableCompetitiveUninstall(), optionB.getOptEnableCompetitiveUninstall()) &&
				!(optionA.getOptEnableCompetitiveUninstall()==null && 
						 ConfigObjectUtils.isEqual(optionA.getDefEnableCompetitiveUninstall(), optionB.getOptEnableCompetitiveUninstall())) &&
				!(optionB.getOptEnableCompetitiveUninstall()==null && 
						 ConfigObjectUtils.isEqual(optionA.getOptEnableCompetitiveUninstall(), optionB.getDefEnableCompetitiveUninstall())))
		{
			return false;
		}
		else if (!ConfigObjectUtils.isEqual(optionA.getOptEnableInstallationLog(), optionB.getOptEnableInstallationLog()) &&
				!(optionA.getOptEnableInstallationLog()==null && 
						 ConfigObjectUtils.isEqual(optionA.getDefEnableInstallationLog(), optionB.getOptEnableInstallationLog())) &&
				!(optionB.getOptEnableInstallationLog()==null && 
						 ConfigObjectUtils.isEqual(optionA.getOptEnableInstallationLog(), optionB.getDefEnableInstallationLog())))
		{
			return false;
		}
		else if (!ConfigObjectUtils.isEqual(optionA.getOptStartAgentAfterInstallation(), optionB.getOptStartAgentAfterInstallation()) &&
				!(optionA.getOptStartAgentAfterInstallation()==null && 
						 ConfigObjectUtils.isEqual(optionA.getDefStartAgentAfterInstallation(), optionB.getOptStartAgentAfterInstallation())) &&
				!(optionB.getOptStartAgentAfterInstallation()==null && 
						 ConfigObjectUtils.isEqual(optionA.getOptStartAgentAfterInstallation(), optionB.getDefStartAgentAfterInstallation())))
		{
			return false;
		}
		else if (!ConfigObjectUtils.isEqual(optionA.getOptAddProgramIntoStartMenu(), optionB.getOptAddProgramIntoStartMenu()) &&
				!(optionA.getOptAddProgramIntoStartMenu()==null && 
						 ConfigObjectUtils.isEqual(optionA.getDefAddProgramIntoStartMenu(), optionB.getOptAddProgramIntoStartMenu())) &&
				!(optionB.getOptAddProgramIntoStartMenu()==null && 
						 ConfigObjectUtils.isEqual(optionA.getOptAddProgramIntoStartMenu(), optionB.getDefAddProgramIntoStartMenu())))
		{
			return false;
		}
		else if (!ConfigObjectUtils.isEqual(optionA.getOptEnableMrCleanSubMission(), optionB.getOptEnableMrCleanSubMission()) &&
				!(optionA.getOptEnableMrCleanSubMission()==null && 
						 ConfigObjectUtils.isEqual(optionA.getDefEnableMrCleanSubMission(), optionB.getOptEnableMrCleanSubMission())) &&
				!(optionB.getOptEnableMrCleanSubMission()==null && 
						 ConfigObjectUtils.isEqual(optionA.getOptEnableMrCleanSubMission(), optionB.getDefEnableMrCleanSubMission())))
		{
			return false;
		}
		else if (!ConfigObjectUtils.isEqual(optionA.getOptSpecifyReducedInstallSize(), optionB.getOptSpecifyReducedInstallSize()) &&
				!(optionA.getOptSpecifyReducedInstallSize()==null && 
						 ConfigObjectUtils.isEqual(optionA.getDefSpecifyReducedInstallSize(), optionB.getOptSpecifyReducedInstallSize())) &&
				!(optionB.getOptSpecifyReducedInstallSize()==null && 
						 ConfigObjectUtils.isEqual(optionA.getOptSpecifyReducedInstallSize(), optionB.getDefSpecifyReducedInstallSize())))
		{
			return false;
		}
		else if (!StringUtilities.isEqual(optionA.getOptInstallationDirectory(), optionB.getOptInstallationDirectory()))
		{
			return false;
		}
		else if (!StringUtilities.isEqual(optionA.getOptInstallationLogFileName(), optionB.getOptInstallationLogFileName()))
		{
			return false;
		}
		else if (!(ConfigObjectUtils.isEqual(optionA.getUserInterfaceLevel(), optionB.getUserInterfaceLevel())))
		{
			return false;
		}
		else if (!(ConfigObjectUtils.isEqual(optionA.getKeepAllDataOnUpgrade(), optionB.getKeepAllDataOnUpgrade())))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Checks presence only: the same reference matches, exactly one null does not, and any two
	 * non-null communication options count as the same without their contents being compared.
	 */
	private boolean isSameCommunicationOption(CommunicationOption optionA, CommunicationOption optionB)
	{
		if (optionA == optionB)
		{
			return true;
		}
		else if (optionA == null || optionB == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Settings match when they are the same reference, or both are non-null with matching
	 * installation and communication options. Names and descriptions are not compared, so an old
	 * default with a different name can still match a template setting.
	 */
	private boolean isSameInstallationSetting(ClientInstallationSettings settingA,
			ClientInstallationSettings settingB)
	{
		if (settingA == settingB)
		{
			return true;
		}
		else if (settingA == null || settingB == null)
		{
			return false;
		}
		else
		{
			InstallationOption InstallationOptionA = settingA.getInstallationOption();
			InstallationOption InstallationOptionB = settingB.getInstallationOption();

			CommunicationOption CommunicationOptionA = settingA.getCommunicationOption();
			CommunicationOption CommunicationOptionB = settingB.getCommunicationOption();
			if (isSameInstallationOption(InstallationOptionA,InstallationOptionB) &&
					isSameCommunicationOption(CommunicationOptionA, CommunicationOptionB))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}	
	
	/**
	 * Returns true only when both settings exist and match. In that case the old setting takes the
	 * new one's name and description and is saved under the domain, keeping its own options. A
	 * false result tells the caller to add the template setting as a new object instead.
	 */
	private boolean updateOldDefaultInstallSettingWithNew(ConfigManager manager, GUID domainGuid,
			GUID transactionId, ClientInstallationSettings newSetting, ClientInstallationSettings oldSetting)
	throws ServerException
	{
		if ((newSetting != null) && (oldSetting != null))
		{
			if (isSameInstallationSetting(newSetting, oldSetting))
			{
				oldSetting.setName(newSetting.getName());
				oldSetting.setOptDescription(newSetting.getOptDescription());
				manager.updateClientInstallationSettingsObject(oldSetting,
						domainGuid,
						transactionId,
						"Overwrite");
				ServerLogger.debugThread(
						Level.INFO, "Upgarded one new installation setting.");
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Merges the template's installation settings into one domain. Each ClientInstallationSettings
	 * in the template is tried against the domain's old default setting. A match renames that old
	 * setting; otherwise the template setting is added to the domain and referenced from its
	 * settings pool. Example: the template holds A and B, and the old default matches only A, so
	 * the old setting gets A's name and B is added with reference suffix _i0. The same old setting
	 * is tried for every entry, so a later matching entry renames it again.
	 */
	void upgradeInstallationSettingsForDomain(ConfigManager manager,
										   SemDomain domain,	
										   GUID transactionId,
										   Vector<AbstractSchema> vDomainObjectsContainer)
	throws ServerException
	{
		ObjectPool objPool = domain.getObjectPool();
		ClientInstallationSettingsPool cSettingsPool = objPool.getOptClientInstallationSettingsPool();
		
		// Domains with no installation settings pool are skipped entirely: nothing is renamed or
		// added, and the domain is not saved.
		if( cSettingsPool == null)
		{
			return;
		}
		
		boolean result = false;

		GUID domainGuid = new GUID( domain.getId() );
		
		// Looked up once per domain before the loop; a null result sends every template setting
		// down the add branch.
		ClientInstallationSettings oldSetting = getOldDefaultInstallSetting(domain);
		
		int i=0;
		
		AbstractSchema obj;
		
		// traverse through vDomainObjectsContainer, for each ClientInstallationSettings in the template
		for (Iterator<AbstractSchema> domainObjs = vDomainObjectsContainer.iterator(); domainObjs.hasNext();)
		{
			obj = domainObjs.next();
			
			if( obj instanceof ClientInstallationSettings)
			{
				ClientInstallationSettings newSetting = (ClientInstallationSettings)obj;
				
				if (!updateOldDefaultInstallSettingWithNew(
						manager, domainGuid, transactionId, newSetting, oldSetting))
				{
					// new installation setting added.
					DeterministicIdWasher.resetClientInstallationSettingsIDs(newSetting, domain.getId());
					// Just before this add, the setting is passed to
					// DeterministicIdWasher.resetClientInstallationSettingsIDs with the domain id.
					// The pool reference below uses the id the setting has after that call.
					manager.addClientInstallationSettingsObject(newSetting, domainGuid, transactionId);
					ServerLogger.debugThread(Level.INFO, "Added one new installation setting.");
					
					ObjReference cSettingObjRef = new ObjReference();
					cSettingObjRef.setName( newSetting.getObjectTypeName() );
					// i counts only added settings, so the suffixes run _i0, _i1 and so on over
					// them. Example: for the second added setting, a getI() of "x" yields
					// "xClientInstallationSettings_i1".
					cSettingObjRef.setI(newSetting.getI() + "ClientInstallationSettings_i" +String.valueOf(i));
					cSettingObjRef.setTargetId(newSetting.getId());
					cSettingObjRef.setTargetType(newSetting.getObjectTypeName());
					cSettingsPool.addObjReference(cSettingObjRef);
					ServerLogger.debugThread(
							Level.INFO, "Added one new installation setting to the pool.");
					i++;
				}
				// Set for every template installation setting, whether renamed or added, so the
				// domain is saved whenever the template holds at least one.
				result = true;
			}			
		}
		
		if(result)
		{
			// The pool was changed in place through cSettingsPool; it is set back on the domain
			// before the domain is written with Overwrite.
			domain.setObjectPool( objPool );
			manager.updateSemDomainObject(domain,new GUID(domain.getId()),transactionId, "Overwrite");
		}
		ServerLogger.debugThread(Level.INFO, "upgrade installation settings for domain, name:" +
				domain.getName() + ", result is " + result);
	}
	
	/**
	 * Opens and parses the bundled template resource, then applies it to one domain; each call
	 * runs readXML on the template again. A read, parse or validation failure is logged as SEVERE
	 * and this domain is skipped without an exception, unlike a failure in
	 * upgradeLuConfigSettings. The finally block closes the stream on both paths.
	 */
	private void upgradeInstallationSettings(SemDomain domain) throws ServerException
	{
		if (domain == null)
		{
			return;
		}

		/* load domain objects from resource file first...
		 * parse domain objects, then add their installation settings to the domain.
		 */
		InputStream doIS = null;
		Vector<AbstractSchema> vDomainObjectsContainer = null;

		try {
			// step one: load doDomainObjects - read domain objects template file first.
			doIS = Upgrade.class.getResourceAsStream(DomainObjectsTemplateFerrariToPorsche);
			
			// The resource is read through TemplateManager before parsing. The parsed root is cast
			// to SchemaContainer, and its children are the template's domain objects.
			Template doTmpl = TemplateManager.getTemplate(doIS);
			SchemaContainer domainObjectsContainer =
				(SchemaContainer)AbstractSchema.readXML(doTmpl.getXML());
			vDomainObjectsContainer = domainObjectsContainer.getChildren();
		} catch (IOException e) {
			ServerLogger.debugThread(e);
			ServerLogger.debugThread(Level.SEVERE,
					"upgradeInstallationSettings, failed to read the upgrade " +
					"schema file:" + DomainObjectsTemplateFerrariToPorsche );
			return;
		} catch (SAXException e) {
			ServerLogger.debugThread(e);
			ServerLogger.debugThread(Level.SEVERE,
					"upgradeInstallationSettings, failed to read the upgrade " +
					"schema file:" + DomainObjectsTemplateFerrariToPorsche );
			return;
		} catch (ValidationException e) {
			ServerLogger.debugThread(e);
			ServerLogger.debugThread(Level.SEVERE,
					"upgradeInstallationSettings, invalid upgrade schema file:" +
					DomainObjectsTemplateFerrariToPorsche );
			return;
		} catch (ParserConfigurationException e) {
			ServerLogger.debugThread(e);
			ServerLogger.debugThread(Level.SEVERE,
					"upgradeInstallationSettings, failed to parse upgrade schema file:" +
					DomainObjectsTemplateFerrariToPorsche );
			return;
		}
		finally
		{
			IOUtilities.closeInputStream(doIS);
		}
		
		if (vDomainObjectsContainer != null)
		{
			upgradeInstallationSettingsForDomain(manager, domain, transactionId, vDomainObjectsContainer);
		}
	}
	
	/**
	 * Visits every domain referenced from the root's domain array and fetches each through the
	 * manager, skipping references whose fetch returns null. A ServerException from any domain
	 * ends the loop and propagates out of upgrade().
	 */
	private void upgradeInstallationSettings() throws ServerException
	{
		ServerLogger.debugThread(Level.INFO, "upgradeInstallationSettings >> Started.");
				
		SemDomainArray domainArray = root.getSemDomainArray();
		ServerLogger.debugThread(Level.INFO, "domainArray size: " + domainArray.getObjReferenceCount());
		for (int i = 0; i < domainArray.getObjReferenceCount(); ++i)
		{
			ObjReference reference = domainArray.getObjReference(i);
			SemDomain domain = manager.getSemDomainObject(new GUID(reference.getTargetId()), transactionId);
			
			if ( domain != null )
			{
				upgradeInstallationSettings( domain );
			}
		}
		ServerLogger.debugThread(Level.INFO, "upgradeInstallationSettings >> Finished.");
	}
	
	/*
	 * upgradeProxyServerConfig
	 */
	private void upgradeProxyServerConfig(ConfigManager manager, GUID siteId,
										  GUID transactionId)
		throws ServerException
	{
		ProxyServerConfig psc;
		SemServer semServer;

		// For each server on the local site whose proxy configuration has a non-null password, the
		// password is read and written back through setOptProxyPassword. The config, server and
		// array are then set back into the site. The site is saved only when at least one server
		// had a password; servers without a proxy config or password are untouched.
		SemSite semSite = manager.getSemSiteObject(siteId, transactionId);
		ServerArray serverArray = semSite.getServerArray();
		
		boolean bModified = false;
		for (int i = 0; i < serverArray.getSemServerCount(); ++i)
		{
			semServer = serverArray.getSemServer(i);
			psc = semServer.getOptProxyServerConfig();
			if (psc != null)
			{
				String pwd = psc.getOptProxyPassword();
				if (pwd != null)
				{				
					psc.setOptProxyPassword(pwd);
					
					semServer.setOptProxyServerConfig(psc);
					serverArray.setSemServer(i, semServer);
					semSite.setServerArray(serverArray);
					bModified = true;
				}
			}
		}
		
		if (bModified == true)
		{
			manager.updateSemSiteObject(semSite, transactionId, "Overwrite");
		}
	}
	

	/*
	 * upgradeLdapSettings
	 */
	private void upgradeLdapSettings(ConfigManager manager, GUID siteId,
										  GUID transactionid)
		throws ServerException
	{
		DirectoryServerIntegration dsi;
		Vector<DirectoryServer> dirServers;
		SemServer semServer;

		// Loads the local site again, after the proxy step may have saved it. Every
		// DirectoryServer under each server's directory integration gets an explicit useSSL of
		// false where it is unset, while values already set, true or false, are kept. Objects are
		// changed in place, and the site is saved only when at least one value was filled in.
		SemSite semSite = manager.getSemSiteObject(siteId, transactionId);
		ServerArray serverArray = semSite.getServerArray();
		
		boolean bModified = false;
		for (int i = 0; i < serverArray.getSemServerCount(); ++i)
		{
			semServer = serverArray.getSemServer(i);
			dsi = semServer.getOptDirectoryServerIntegration();
			if (dsi != null)
			{
				dirServers = dsi.getDirectoryServer();
				for (DirectoryServer dirServer:dirServers)
				{
					//
					// Set default value to be false
					//
					if (dirServer.getOptUseSSL() == null)
					{
						dirServer.setOptUseSSL(Boolean.FALSE);
						bModified = true;
					}
				}
			}
		}
		
		if (bModified == true)
		{
			manager.updateSemSiteObject(semSite, transactionId, "Overwrite");
		}
	}
	
	private void addDefaultNotification() throws SQLException, MetadataException
	{
		ServerLogger.log(Level.INFO, "Creating default Notification during Upgrade for Ferrari");
		NotificationUtilities notifyUtility = new NotificationUtilities();
		notifyUtility.createPredefinedNotifications( MetadataManager.getMetadataManager().getConnection(transactionId), false, false,"12.1.6.0");
		ServerLogger.log(Level.INFO, "Created default Notification records during Upgrade");
	}
}
