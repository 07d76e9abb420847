/*
 * Performs one schema upgrade step toward version 12.1.0.0. upgrade() saves the config root and
 * the new schema version, branches on the licensed product type, then runs a fixed sequence of
 * helper migrations; all of them share the inherited manager, root and transactionId. It ends by
 * recording a history entry and saving the local settings. For SEPE it moves the company name and
 * migrates firewall rules. For SEPSB it also copies a password-recovery flag parsed from each
 * domain's stored XML and turns off the user interface master switch. The ADC migration loads a
 * policy from a bundled XML template, adds a copy to every domain and attaches it to the location
 * configs of each group.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.CompanyInformation;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.GeneralGui;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.MasterSwitchButton;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.NotificationUtilities;
import com.ralrora.scm.server.db.util.ScheduledReportUtilities;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.task.PrePopulateDynaCat;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.MigrateFwPolicyUtil;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class SchemaDietCokeRU1ToAmber extends SchemaUpgrade {

	/**
	 * Local settings record that receives the new schema version and the history entry, and is
	 * written back at the end of upgrade().
	 */
	private SemLocalSettings dbLocalSettings;
	/**
	 * Read once when the class loads; System.getProperty gives null when catalina.home is not set.
	 */
	public static String serverHome = System.getProperty("catalina.home");
	/**
	 * Supplies the truncate-log and rebuild-index choices passed to setDBTasks.
	 */
	UpgradeConfiguration configData = null;
	/**
	 * Passed unchanged to SchemaMacLuPolicyUpgrade so it can tell which version the database had
	 * before this run.
	 */
	String dbVersionBeforeUpgrade;

	SchemaDietCokeRU1ToAmber(SemLocalSettings dbLocalSettings, SemConfigRoot root, String serverId,
			UpgradeConfiguration configData, String dbVersionBeforeUpgrade) {
		// The first argument is the target version, the same value that upgrade() logs.
		super("12.1.0.0", root);
		this.dbLocalSettings = dbLocalSettings;
		this.configData = configData;
		this.dbVersionBeforeUpgrade = dbVersionBeforeUpgrade;
	}

	@Override
	public void upgrade() throws ServerException, InterruptedException,Exception {
		// Marks the start of this step for the upgrade progress display before any data changes.
		UpgradeStep.UPGRADE_FROM_DIETCOKE_RU1.begin();
        ServerLogger.log(Level.INFO, "Upgrading from" + "12.0.1.0" + " to " + "12.1.0.0");
        System.out.println("Upgrading from" + "12.0.1.0" + " to " + "12.1.0.0");
        // The root and schema version are written before the product-type check, so even the
        // UNKNOWN branch that throws runs after these two lines.
        manager.updateSemConfigRootObject(this.root, transactionId, "Overwrite");
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
        // Stays true for SEPSB and for any product type other than SEPE or UNKNOWN; only the SEPE
        // branch clears it. It later selects which notifications and feature sets are created.
        boolean isSBE = true;

		String productType= LicenseUtils.getProductType();
		// An unrecognised product type stops the whole upgrade with a ServerException.
		if(productType.equals("UNKNOWN")) {
			ServerLogger.log(Level.INFO, "Upgrading To UNKNOWN can not proceed.");
			System.out.println("Upgrading To UNKNOWN can not proceed.");
			throw new ServerException(new Throwable("Upgrading To UNKNOWN can not proceed"));
		}else if(productType.equals("SEPE")){
			isSBE =  false;
            updateCompanyNameSaveLocation();
            // Migrate uneditable firewall rules
            MigrateFwPolicyUtil.migrateUneditableFwRule(root, manager, transactionId);
		} else if (productType.equals("SEPSB")) {
			// Runs the SEPSB-only migrations: password-reset flag, company name move and user
			// interface change.
			upgradeToSBE();
		}
		
		// The license is built from ProductProperties rather than from the productType read above.
		ScmLicense license = new ScmLicense(ProductProperties.getProductType());
        //Update filters in LU config
		UpgradeUtil.updateFiltersInLuConfig(dbLocalSettings, manager, transactionId,license);

        UpgradeUtil.upgradeLuConfigToAmber(manager, transactionId);

		UpgradeDBUtil.upgradeToAmberClearSemAgentInfections(transactionId);
		//update agent version info
		UpgradeDBUtil.calcAgentVersionInfo(transactionId);
		//check company size
		UpgradeUtil.checkCompanySizeAndDBProductVersion(manager, dbLocalSettings, transactionId, productType);

		// The first flag is true when either maintenance task is requested. For example,
		// truncate=true and rebuild=false pass (true, true, false).
		UpgradeDBUtil.setDBTasks(dbLocalSettings, manager, transactionId, (this.configData.getbTruncateTranLog() || this.configData.getbRebuildIndexes().booleanValue()), this.configData.getbTruncateTranLog(), (this.configData.getbRebuildIndexes().booleanValue()));

        ServerLogger.log(Level.INFO, "Creating default Notification records during Upgrade for "+ productType);
        NotificationUtilities notifyUtility = new NotificationUtilities();
        // The last argument is true here, while createPredefinedReports below is passed false.
        notifyUtility.createPredefinedNotifications(MetadataManager.getMetadataManager().getConnection(transactionId), isSBE, true);
        ServerLogger.log(Level.INFO, "Created default Notification records during Upgrade");

        //Create Predefined Reports
        ServerLogger.log(Level.INFO, "Creating default Scheduled Report records during Upgrade");
        ScheduledReportUtilities reportUtilties = new ScheduledReportUtilities();
        reportUtilties.createPredefinedReports(MetadataManager.getMetadataManager().getConnection(transactionId), false);
        //migrate ADC policy
        migrateADCPolicy();
        // Update Domain and Limited Administrator object
       	AdminContextUpgradeHelper.updateDomainAndLimitedAdministrators(root, transactionId);
       	 // Update Limited Administrator privileges
        AdminContextUpgradeHelper.updateLimitedAdminPrivilege(root, manager, transactionId);
       	//update SPC config
       	UpgradeUtil.updateSpcGlobalConfig(root, manager, transactionId);
       	//upgrade mac through this class
       	SchemaMacUpgrade schemaMacUpgrade = new SchemaMacUpgrade(root, manager, transactionId);
        // Runs the Mac-specific upgrade on the same transaction, after the admin and SPC changes
        // above.
        schemaMacUpgrade.upgrade();

		//Update the admin defined scan
		UpgradeDBUtil.updAdminDefinedScan(manager, transactionId);

        //Update ids policy
        UpgradeUtil.updateIdsPolicy(manager, transactionId);        

        //Update the existing feature sets
        ServerLogger.log(Level.INFO, "Upgrading feature sets... started.");
        // isSBE decides which set of feature-set changes is applied.
        UpgradeUtil.upgradeExistingFeatureSetsToAmberCompatible(transactionId, isSBE);
        ServerLogger.log(Level.INFO, "Upgrading feature sets... Done.");

        //Upgrade LU and Mac policy
        SchemaMacLuPolicyUpgrade schemaMacLuUpgrade = new SchemaMacLuPolicyUpgrade(root, manager, transactionId, dbVersionBeforeUpgrade);
        // The LU and Mac policy upgrade uses the version the database had before this run, passed
        // in the constructor.
        schemaMacLuUpgrade.upgrade();
        // Uses a connection from the same transaction as the rest of this step.
        PrePopulateDynaCat.insertDynacatInDB(MetadataManager.getMetadataManager().getConnection(transactionId));
       
        //Update notifications
        ServerLogger.log(Level.INFO, "Updating existing notifications");
        UpgradeDBUtil.updateNotificationConditions(manager, transactionId);

        //Update License
        UpgradeUtil.updateLicense(root, manager, transactionId);

        // The history entry is added last, after every migration has run.
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 12.0.0.0" + "to "
                + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        // A null domain GUID is passed because the local settings are a top-level object outside
        // any domain.
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
	}

    /**
     * For every domain in the root's domain array, loads the domain, its client group tree and the
     * top group, then hands the tree to the recursive walker. Any exception in any domain is
     * logged and rethrown as a ServerException, so the domains after it are not processed.
     */
    protected void migrateUserInterfaceForSBE() throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        try {
            SemDomainArray domainArray = root.getSemDomainArray();
            for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
                ObjReference domainReference = domainArray.getObjReference(i);
                GUID domainGUID = new GUID(domainReference.getTargetId());
                SemDomain domain = manager.getSemDomainObject(domainGUID,  transactionId);
                ObjReference groupTreeObj = domain.getObjReference();
                SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()), new GUID(domain.getId()), transactionId);
                SemClientGroup parentGroup = scgt.getSemClientGroup();
                migrateUserInterfaceForGroups(manager, domainGUID, parentGroup);
            }
		} catch (Exception ex) {
            ServerLogger.log(Level.SEVERE, "Migrate User Interface fail, exception-->" + ex.getMessage());
            throw new ServerException(ex);
		}
	}

	/**
	 * Depth-first walk of the client group tree. A group whose inheritance mode is USE_PARENT is
	 * not changed itself, but its subgroups are still visited. For each other group, every auto
	 * location config that has a user interface gets its master switch button disabled and is
	 * saved at once. A null group ends that branch.
	 */
	private void migrateUserInterfaceForGroups(ConfigManager manager, GUID domainGUID, SemClientGroup group) throws Exception {
		if (group == null) {
			return;
		}
		ObjReference groupPolicyRef = group.getObjReference();
		SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(groupPolicyRef
				.getTargetId()), domainGUID,  transactionId);
		Inheritance inherit = groupPolicy.getInheritance();
		boolean isInherit = inherit.getMode().equals(Inheritance.USE_PARENT);
		if (!isInherit) {
            ServerLogger.log(Level.INFO, "Migrate User Interface for group:" + group.getName());
			// A null agent policy skips this group's locations but not its subgroups.
			SemAgentPolicy agentPolicy = GroupManager.getSemAgentPolicyFromGroupPolicy(groupPolicy, domainGUID, transactionId);
			if (agentPolicy != null) {
				for (Location location : agentPolicy.getAutoLocation().getLocationArray()
						.getLocation()) {
					ObjReference locObjRef = location.getObjReference();
					SemLocationConfig locConfig = manager.getSemLocationConfigObject(new GUID(locObjRef
							.getTargetId()), domainGUID, transactionId);
					if (locConfig != null) {
						UserInterface ui = locConfig.getOptUserInterface();
						if (ui != null) {
							GeneralGui guiConf = ui.getGeneralGui();
							MasterSwitchButton masterBtn = guiConf.getMasterSwitchButton();
							// Assumes the user interface always holds a GeneralGui with a
							// MasterSwitchButton; a missing one would fail with a
							// NullPointerException and abort the migration.
							masterBtn.setOptEnable(false);
							//save back
							manager.updateTopLevelObject(locConfig, domainGUID,  transactionId, "Overwrite");
						}
					}
				}
			}
		}
		// Recursion runs after the group's own update, so parents are written before their
		// subgroups.
		for (SemClientGroup semClientGroup : group.getSemClientGroup()) {
			migrateUserInterfaceForGroups(manager, domainGUID, semClientGroup);
		}
	}

	/**
	 * Reads the ADC policy from the bundled template, then for each domain clears the domain's ADC
	 * policy pool, adds a new copy of the policy, references it in the pool and applies it to the
	 * group tree before saving the domain. If the template holds no such policy, nothing is
	 * changed. The template stream is closed in the finally block whether or not the migration
	 * succeeds.
	 */
	protected void migrateADCPolicy() throws ServerException {
		InputStream slsIS = null;
		ConfigManager manager = ConfigManager.getConfigManager();
		try {
			// Clears cached templates so the template below is read fresh from the stream.
			TemplateManager.clear();
			// The resource is resolved relative to UpgradeUtil's package, not this class.
			slsIS = UpgradeUtil.class
					.getResourceAsStream("default_shared_policies_templateSBEtoEE.xml");
			Template defaultPoliciesTmpl = TemplateManager.getTemplate(slsIS);
			SchemaContainer container = (SchemaContainer) AbstractSchema.readXML(defaultPoliciesTmpl
					.getXML());
			//get ADC policy
			OpAppProtectionPolicy policy = null;
			// The break leaves only the inner loop. When several child containers hold an
			// OpAppProtectionPolicy, the one found in the last such container is kept.
			for (AbstractSchema subContainer : container.getChildren()) {
				if (subContainer != null) {
					Vector<AbstractSchema> v = subContainer.getChildren();
					for (int i = 0; i < v.size(); i++) {
						if (v.get(i) instanceof OpAppProtectionPolicy) {
							policy = (OpAppProtectionPolicy) v.get(i);
							break;
						}
					}
				}
			}

			if (policy != null) {
				SemDomainArray domainArray = root.getSemDomainArray();
				for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
					ObjReference domainReference = domainArray.getObjReference(i);
					GUID domainGUID = new GUID(domainReference.getTargetId());
					SemDomain domain = manager.getSemDomainObject(domainGUID,  transactionId);
					//add policy to object pool
					ObjectPool objPool = domain.getObjectPool();
					OpAppProtectionPolicyPool pool = objPool.getOptOpAppProtectionPolicyPool();
					// A domain without a pool gets an empty one; an existing pool has its
					// references removed so only the new policy remains.
					if (pool == null) {
						pool = new OpAppProtectionPolicyPool();
						objPool.setOptOpAppProtectionPolicyPool(pool);
					} else {
						for (ObjReference objReference : pool.getObjReference()) {
							pool.removeObjReference(objReference);
						}
					}
					//add policy with new ID
					policy = manager.addOpAppProtectionPolicyObject(policy, domainGUID,  transactionId);
					ObjReference ref = createOpAppPolicyOjbRef(policy.getName(), policy.getId());
					pool.addObjReference(ref);
					//get parent group and check all the client groups
					ObjReference groupTreeObj = domain.getObjReference();
					SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()), new GUID(domain.getId()), transactionId);
					SemClientGroup parentGroup = scgt.getSemClientGroup();
					// Groups are updated before the domain itself is saved.
					applyADCPolicyToGroups(policy.getId(), manager, domainGUID, parentGroup);
					//update domain in DB
					manager.updateTopLevelObject(domain, domainGUID,  transactionId, "Overwrite");
				}
			}
		} catch (Exception ex) {
            ServerLogger.log(Level.SEVERE, "Migrate ADC Policy fail, exception-->" + ex.getMessage());
            throw new ServerException(ex);
		} finally {
			IOUtilities.closeInputStream(slsIS);
		}
	}

	/**
	 * Same depth-first walk as migrateUserInterfaceForGroups. For each non-inheriting group it
	 * makes sure every auto location config has an applied-policy array, removes references of
	 * type OpAppProtectionPolicy from it, adds one reference to policyId and saves the config.
	 * This leaves exactly one ADC policy applied per location config.
	 */
	private void applyADCPolicyToGroups(String policyId, ConfigManager manager, GUID domainGUID, SemClientGroup group) throws Exception {
		if (group == null) {
			return;
		}
		ObjReference groupPolicyRef = group.getObjReference();
		SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(groupPolicyRef
				.getTargetId()), domainGUID, transactionId);
		Inheritance inherit = groupPolicy.getInheritance();
		boolean isInherit = inherit.getMode().equals(Inheritance.USE_PARENT);
		if (!isInherit) {
			ServerLogger.log(Level.INFO,"Apply ADC policy to group:" + group.getName());
			SemAgentPolicy agentPolicy = GroupManager.getSemAgentPolicyFromGroupPolicy(groupPolicy, domainGUID, transactionId);
			if (agentPolicy != null) {
				for (Location location : agentPolicy.getAutoLocation().getLocationArray()
						.getLocation()) {
					ObjReference locObjRef = location.getObjReference();
					SemLocationConfig locConfig = manager.getSemLocationConfigObject(new GUID(locObjRef
							.getTargetId()), domainGUID, transactionId);
					if (locConfig != null) {
						//add ADC policy
						AppliedPolicyArray appliedPolicyArray = locConfig.getOptAppliedPolicyArray();
						// Location configs without an applied-policy array get a new one, so the
						// reference below always has a place to go.
						if (appliedPolicyArray == null) {
							appliedPolicyArray = new AppliedPolicyArray();
							locConfig.setOptAppliedPolicyArray(appliedPolicyArray);
						}
						//remove old policy
						for (ObjReference ref : appliedPolicyArray.getObjReference()) {
							if ("OpAppProtectionPolicy".equals(ref.getTargetType())) {
								appliedPolicyArray.removeObjReference(ref);
							}

						}
						// The reference name is the fixed label "OpAppProtectionPolicyApplied",
						// while the pool reference in migrateADCPolicy uses the policy's own name.
						ObjReference ref = createOpAppPolicyOjbRef(
								"OpAppProtectionPolicyApplied", policyId);
						appliedPolicyArray.addObjReference(ref);
						//save back
						manager.updateTopLevelObject(locConfig, domainGUID,  transactionId,
								"Overwrite");
					}
				}
			}
		}
		for (SemClientGroup semClientGroup : group.getSemClientGroup()) {
			applyADCPolicyToGroups(policyId, manager, domainGUID, semClientGroup);
		}
	}

	/**
	 * Builds a reference with the given name and id, always typed "OpAppProtectionPolicy";
	 * applyADCPolicyToGroups relies on this type to find the references it replaces.
	 */
	private ObjReference createOpAppPolicyOjbRef(String refName, String policyId) {
		ObjReference ref = new ObjReference();
		ref.setName(refName);
		ref.setTargetId(policyId);
		ref.setTargetType("OpAppProtectionPolicy");
		return ref;
	}

    /**
     * The password flag is taken from the domains first; the company name move then saves the
     * root, which holds the flag set here.
     */
    private void upgradeToSBE() throws ServerException {
    	upgradePasswordResetOption();
        updateCompanyNameSaveLocation();
        migrateUserInterfaceForSBE();
    }

    /**
     * Finds the administrator whose id equals the fixed constant and moves its full name into the
     * root's company information, leaving the administrator's full name empty. Both the root and
     * the administrator array are saved only when that name is non-null and non-empty. The loop
     * stops at the first administrator with that id whether or not anything was moved.
     */
    void updateCompanyNameSaveLocation() throws ServerException {
		SysAdministratorArray rootAdminArray = manager.getSysAdministratorArray(transactionId);
		String companyName = null;
		CompanyInformation companyInfo = null;
		
		//Get Company name
		for(int i = 0; i< rootAdminArray.getSemAdministratorCount(); i++) {
			SemAdministrator admin = rootAdminArray.getSemAdministrator(i);
			
			if(admin.getId().equals("AF3C39A10A320801000000DBF200C60A")){ //Root_Administrator_ID
				companyName = admin.getOptFullName();
				if (companyName != null && !companyName.isEmpty())
				{	
					//save the company name to the new location and clear it in the admin array object.
					admin.setOptFullName("");
					rootAdminArray.setSemAdministrator(i, admin);
					//update other data
					companyInfo = this.root.getOptCompanyInformation();
	        		
	        		// Existing company information is kept and only its name is replaced; a new
	        		// record is made only when the root has none.
	        		if(companyInfo == null)
	        			companyInfo = new CompanyInformation();	
	        		
	        		companyInfo.setOptCompanyName(companyName);
	        		this.root.setOptCompanyInformation(companyInfo);
	                manager.updateSemConfigRootObject(this.root, transactionId, "Overwrite");
	                manager.updateSysAdministratorArray(rootAdminArray, transactionId, "Overwrite");
				}
				break;
			}
		}
	}

	/**
	 * SAX handler that only looks at attributes. It sets the flag when a SemDomain element has an
	 * attribute named IsPSWRecoverable (name compared ignoring case) whose value is "true"
	 * ignoring case. Once set, the flag stays true for the rest of the document.
	 */
	private static class DomainXMLHandler extends DefaultHandler {
		/**
		 * Collects character data between tags; it is emptied at every end tag, and nothing in the
		 * handler reads it.
		 */
		StringBuffer buffer;
		private boolean isPWDRecoverable = false;
		public DomainXMLHandler() {
			buffer = new StringBuffer();
		}
		@Override
		public void characters(char[] chars, int start, int length) throws SAXException {
			buffer.append(chars, start, length);

		}
		@Override
		public void endElement(String namespaceURI, String localName, String fullName) throws SAXException {
			buffer.delete(0, buffer.length());
		}
		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes attr)
				throws SAXException
		{
			if(qName.equals("SemDomain")){
				int size = attr.getLength();
				for (int i = 0; i < size; i++) {
					String attrName = attr.getQName(i);
					if(attrName.equalsIgnoreCase("IsPSWRecoverable") && attr.getValue(i).equalsIgnoreCase("true"))
					{
						isPWDRecoverable =true;
						break;
					}
				}
			}
		}
		public boolean getPWDRecoverable(){
			return isPWDRecoverable;
		}
	}
	
	/**
	 * For every domain, loads the domain's stored metadata, parses its content with
	 * DomainXMLHandler and writes the result to the root. Every iteration sets the same root flag,
	 * so the value parsed from the last domain in the array is the one that stays. Each checked
	 * exception is logged and rethrown as a ServerException built from its cause.
	 */
	private void upgradePasswordResetOption() throws ServerException {
		SemDomainArray domainArray = root.getSemDomainArray();
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
            ObjReference objRef = domainArray.getObjReference(i);
            SemDomain domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()),
                    transactionId);
            try {
                MetadataManager metaManager = MetadataManager.getMetadataManager();
                Metadata meta = metaManager.getMetadata(transactionId, new GUID(domain.getId()),
                		"SemDomain", new GUID(domain.getId()), false);

                //parse the raw information with a SAX parser

                SAXParserFactory sf = SAXParserFactory.newInstance();
    			// These two features stop the parser from resolving external general entities and
    			// make it reject any DOCTYPE declaration in the stored XML.
    			sf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			sf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    			SAXParser sp = sf.newSAXParser();
    			// A new handler is made for each domain, so one domain's flag cannot carry over to
    			// the next.
    			DomainXMLHandler xmlHandler = new DomainXMLHandler();

                // parse the xml content
    			BufferedInputStream bbais = new BufferedInputStream(
    					new ByteArrayInputStream(
    							meta
    							.getContent()));
                // Parsing is synchronous; the flag can be read as soon as parse returns.
                sp.parse(bbais, xmlHandler);
                bbais.close();
                //get the info
                boolean isPWDRecoverable = xmlHandler.getPWDRecoverable();
                root.setOptIsPSWRecoverable(isPWDRecoverable);
            } catch (MetadataException e) {
            	ServerLogger.log(Level.SEVERE, e.getMessage());
                throw new ServerException(e.getCause());
            } catch (IOException e) {
            	ServerLogger.log(Level.SEVERE, e.getMessage());
                throw new ServerException(e.getCause());
            } catch (ParserConfigurationException e) {
            	ServerLogger.log(Level.SEVERE, e.getMessage());
                throw new ServerException(e.getCause());
            } catch (SAXException e) {
            	ServerLogger.log(Level.SEVERE, e.getMessage());
                throw new ServerException(e.getCause());
            }
		}
	}
}
