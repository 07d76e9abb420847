package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ACLItem;
import com.ralrora.scm.common.configobject.schema.AccessControl;
import com.ralrora.scm.common.configobject.schema.AdministrativeConfig;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.DeltaImageFile;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.MasterImageFile;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.Replication;
import com.ralrora.scm.common.configobject.schema.ReplicationCache;
import com.ralrora.scm.common.configobject.schema.ReplicationContent;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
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
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SiteInUse;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCache;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCacheArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.tools.ludbfix.SpmSchemaRemediator;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/*
 * MR2 to MR3
 */
public class SchemaMR2toMR3 extends SchemaUpgrade {
	/**
	 * Localized template strings.
	 */
	private static final MessageResourcesFile TEMPLATE_RES =
					new MessageResourcesFile(
						"com.ralrora.scm.util.template.template");

	/**
	 * Local settings row for this database. upgrade() sets its schema version first, appends a
	 * history record at the end and saves it only once, as its final call.
	 */
	private SemLocalSettings dbLocalSettings;
	/**
	 * Policy reference names used as keys by resetTypeList, so cleanGroup can spot a name that
	 * repeats inside one location's applied policy array. The names are grouped by policy kind in
	 * applied, local and quarantine forms.
	 */
	String[] policyTypes = {
			"AvPolicyApplied",
			"LocalAvPolicy",

			"QuarantineAvPolicyApplied",
			"LocalAvQuarantinePolicy",

			"FirewallPolicyApplied",
			"LocalFirewallPolicy",

			"QuarantineFWPolicyApplied",
			"LocalFWQuarantinePolicy",

			"HiHostIntegrityPolicy",
			"HostIntegrityApplied",
			"LocalHostIntegrityPolicy",
			"SuspendedHiHostIntegrityPolicyLink",

			"IdsPolicyApplied",
			"QuarantineIdsPolicyApplied",
			"LocalIdsPolicy",
			"LocalIdsQuarantinePolicy",

			"LuPolicyApplied",
			"LocalLuPolicy",
			"QuarantineLuPolicyApplied",
			"LocalLuQuarantinePolicy",

			"OpAppProtectionPolicyApplied",
			"LocalOpAppProtectionPolicy",
			"QuarantineOSPPolicyApplied",
			"LocalOSPQuarantinePolicy",

			"PolicyOverrideApplied",
			"LocalPolicyOverride",
			"QuarantineCePolicyApplied",
			"LocalCeQuarantinePolicy"
	};

  /**
   * Keeps the local settings for the final save. The shared root and a target version label go to
   * SchemaUpgrade, whose manager and transactionId fields every step below uses.
   */
  public SchemaMR2toMR3(SemLocalSettings dbLocalSettings,
							SemConfigRoot root) {
		super("11.0.0.7", root);
		this.dbLocalSettings = dbLocalSettings;
  }

/**
  * Upgrade an instance with older version to local running version.
  */
	@Override
	public void upgrade()
		throws ServerException, InterruptedException, ParserConfigurationException, IOException, ValidationException, SAXException
	{
		// Signals the start of the MR2 step through UpgradeStep before any data is read or
		// changed.
		UpgradeStep.UPGRADE_FROM_MR2.begin();

		// The root in the shared field is saved before any step runs. The steps then read its
		// domain, site and global pool arrays, but none of them saves the root again.
		ServerLogger.log(Level.INFO, "Upgrading from 11.0.0.4 to " + "11.0.0.7");

		// save the newly upgraded objects into metadata storage
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

		//Update local DB schema version to 11.0.0.7
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

		// Delete unsupported clients in SPM DB
		SpmSchemaRemediator.getInstance().deleteUnsupportedClientsinSPM(transactionId);

		// remove invalid allowed panes in the console
		cleanInvalidAllowedPanes();

		// Update Binary Delete Flag for LUdownload Content
		updateBinaryFileDeleteFlag( manager, root );

		//remove the invalid clients (whose group the domain does not contain)
		deleteInvalidClients();

		//rename global and temp group
		renameGlobalAndTempGroups();

		//updateFirewallNetworkServiceGroups
		updateFirewallNetworkServiceGroups();
		//update the DISABLED column of policies based on their OptEnable values
		setDisabilityAttribute();

		//add the replication content flags to replication partnerships
		AddReplicateLuContentControlAttribute();

		//Creates SoftwarePackageCache containing information about SoftwarePackage objects
		// which contain broken PhysicalFileLink references.
		createSoftwarePackageCache();

		//rename WhiteListFile
		renameWhiteListPhysicalFile();

		//Clean up unreferred LuDownloadedContent and its related objects
		LuServerUtility.cleanupNonReferredLuDownloadedContent("Upgrade", transactionId);

		// add the Database update history record
		DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
		// The history record is stamped with the server clock and added to the local settings in
		// memory only; it is stored by the save that follows.
		dbHistory.setUpdateTime(TimeUtil.getServerTime());
		dbHistory.setOptDescription("Database schema version is upgraded from 11.0.0.4 to " + newVersion);
		dbLocalSettings.addDatabaseUpdateHistory(dbHistory);

		// Single save of the local settings, holding both the schema version set at the start and
		// the new history record. It is reached only when every step above returned without
		// throwing.
		manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
	}

	/**
	 * Builds a fresh map with each key set to 0; cleanGroup reads 0 as not seen yet and 1 as seen.
	 * Duplicate keys collapse into one entry, and an empty array gives an empty map.
	 */
	public HashMap<Object, Integer> resetTypeList(Object[] keys) {
		HashMap<Object, Integer> l = new HashMap<Object, Integer>();

		for (int i = 0; i < keys.length; i++) {
			l.put(keys[i], 0);
		}

		return l;
	}

	/**
	 * Removes repeated applied-policy references from every location of a group's own agent
	 * policy, keeping the first reference for each name listed in policyTypes. It returns with no
	 * change when getAgentPolicy gives null, which covers an inherited or absent policy, and when
	 * the auto-location has no location array. Each changed location config is saved on its own
	 * with Overwrite.
	 */
	public void cleanGroup(SemClientGroup semClientGroup, SemDomain domain) throws ServerException {
		HashMap<Object, Integer> flags = resetTypeList(policyTypes);
		SemAgentPolicy agentPolicy = getAgentPolicy(manager, domain, semClientGroup, transactionId);

		if( agentPolicy == null ) return ;

		LocationArray locations = agentPolicy.getAutoLocation().getLocationArray();

		if( locations == null ) return ;

		Vector<Location> locs = locations.getLocation();
		Iterator<Location> it = locs.iterator();

		while (it.hasNext()) {
			// The seen-map is rebuilt for each location, so the same policy name may appear once
			// per location. Duplicates are only detected within one location's AppliedPolicyArray.
			flags = resetTypeList(policyTypes);
			boolean bPolicyChanged = false;
			Location loc = it.next();
			ObjReference locObjRef = loc.getObjReference();
			SemLocationConfig locConfig = manager.getSemLocationConfigObject( new GUID(locObjRef.getTargetId()), new GUID(domain.getId()), transactionId);
			AppliedPolicyArray policyArray = null;

			policyArray = locConfig.getOptAppliedPolicyArray();
			if( policyArray!= null ) {
				for( int j=0; j < policyArray.getObjReferenceCount(); j++) {
					ObjReference localObj = policyArray.getObjReference(j);
					if( localObj != null ) {
						String policyName = localObj.getName();
						if( policyName != null ) {
							// Example: references named LocalAvPolicy, AvPolicyApplied,
							// LocalAvPolicy set the first two names to 1, and the third finds 1
							// and is removed. j is then stepped back because the next reference
							// has shifted into slot j.
							if (flags.get(policyName) == 1) {
								System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>> Removed "+ policyName +" from location " + locConfig.getId() );
								policyArray.removeObjReference(localObj);
								j--;
								bPolicyChanged = true;
							} else {
								flags.put(policyName, 1);
							}
						}
					}
				}
			}

			// Only locations where a duplicate was dropped are written back, so a location with no
			// repeats costs no update.
			if( bPolicyChanged ) {
				locConfig.setOptAppliedPolicyArray(policyArray);
				manager.updateSemLocationConfigObject( locConfig, new GUID(domain.getId()), transactionId, "Overwrite");
			}
		}
	}

	/**
	 * For every loadable domain, finds the ComputerImage rows in BASIC_METADATA and renames to
	 * WhiteListFile the PhysicalFile behind each image's master file, and behind its delta file
	 * when there is one. A file already named WhiteListFile, in any letter case, is not rewritten,
	 * so a second run changes nothing more. The one prepared query is reused for each domain with
	 * a new domain ID bound.
	 */
	private void renameWhiteListPhysicalFile() throws ServerException {
		Connection conn = null;
		PreparedStatement stmtQuery = null;

		try {
			conn = MetadataManager.getMetadataManager().getConnection(transactionId);
			stmtQuery = conn.prepareStatement("SELECT ID FROM BASIC_METADATA WHERE DOMAIN_ID= CONVERT(CHAR(32),?) AND TYPE= 'ComputerImage'");
			SemDomainArray domainArray = root.getSemDomainArray();
			for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
				ObjReference reference = domainArray.getObjReference(i);
				SemDomain domain = (SemDomain) manager.getSemDomainObject(new GUID(reference.getTargetId()), transactionId);
				if (domain != null) {
					ServerLogger.log(Level.INFO, "Rename WhiteList PhysicalFile's name in Domain :" + domain.getName());
					ResultSet rs = null;
					// The result set is closed per domain in this inner finally. The statement
					// stays open for the next domain and is closed in the outer finally.
					try {
						String domainId = domain.getId();
						stmtQuery.setString(1, domainId);
						rs = stmtQuery.executeQuery();
						ArrayList<GUID> idList = new ArrayList<GUID>();
						while (rs.next()) {
							idList.add(new GUID(rs.getString(1)));
						}

						// A domain with no ComputerImage rows skips the object fetch altogether.
						if(idList.size()>0) {
							TopLevelObject[] objs = manager.getTopLevelObjects(idList.toArray(new GUID[0]), new GUID(domainId), transactionId, false);
							for (int k = 0; k < objs.length; k++) {
								// The IDs came from rows typed ComputerImage, so each returned
								// object is cast to that type; null entries are passed over.
								ComputerImage comImg = (ComputerImage)objs[k];
								if(comImg!= null) {
									MasterImageFile mif = comImg.getMasterImageFile();

									String physicalFileId = mif.getObjReference().getTargetId();
									PhysicalFile pf = manager.getPhysicalFileObject(new GUID(physicalFileId), new GUID(domainId), transactionId);
									if(pf!=null && !"WhiteListFile".equalsIgnoreCase(pf.getName())) {
										pf.setName("WhiteListFile");
										manager.updatePhysicalFileObject(pf, new GUID(domainId), transactionId, "Overwrite");
									}

									// The delta file is optional; when it is absent, only the
									// master image's file is renamed.
									DeltaImageFile dif = comImg.getOptDeltaImageFile();
									if(dif !=null) {
										physicalFileId = dif.getObjReference().getTargetId();
										pf = manager.getPhysicalFileObject(new GUID(physicalFileId), new GUID(domainId), transactionId);
										if(pf!=null && !"WhiteListFile".equalsIgnoreCase(pf.getName())) {
											pf.setName("WhiteListFile");
											manager.updatePhysicalFileObject(pf, new GUID(domainId), transactionId, "Overwrite");
										}
									}
								}
							}
						}
					} finally {
						DatabaseUtilities.closeResultSet(rs);
					}
				}
			}

		} catch (Exception ex) {
			// Any failure, from SQL or from loading objects, is wrapped in a ServerException that
			// propagates out of upgrade() and stops the later steps.
			throw new ServerException(ex);
		} finally {
			DatabaseUtilities.closeStatement(stmtQuery);
		}
	}

	/**
	 * Normalizes an administrator's allowed-pane list when it mixes entries starting with 0x with
	 * other entries. Lists where no entry, or every entry, starts with 0x are left as they are. A
	 * domain is saved once, after all its ACL items are checked, and only if at least one list
	 * changed.
	 */
	private void cleanInvalidAllowedPanes() throws ServerException {
		SemDomainArray domainArray = root.getSemDomainArray();
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference reference = domainArray.getObjReference(i);
			SemDomain domain = (SemDomain) manager.getSemDomainObject(new GUID(reference .getTargetId()), transactionId);
			if (domain != null){
				ServerLogger.log(Level.INFO, "Domain Name:"+domain.getName());
				boolean modified = false;
				AdministrativeConfig adminConfig = domain.getAdministrativeConfig();
				AccessControl accessControl = adminConfig.getAccessControl();
				for (int j = 0; j < accessControl.getACLItemCount(); j++) {
					ACLItem aclItem = accessControl.getACLItem(j);
					SemAdministrator semAdmin  = aclItem.getSemAdministrator();
					SemAdminPrivilege adminPrivilege = aclItem.getSemAdminPrivilege();
					String allowedPanes = adminPrivilege.getOptAllowedPane();
					// Null or blank pane lists are skipped and stay as they are.
					if( allowedPanes!=null && allowedPanes.trim().length() >0 ){
						String[] paneStrs = allowedPanes.split(",");
						int radix16Num = 0;
						for( int k=0; k<paneStrs.length; k++ ){
							if( paneStrs[k].trim().startsWith("0x") ){
								radix16Num++;
							}
						}
						// Example: 1,0x10,3 splits into three entries, one of which starts with
						// 0x; 1 is above 0 and unequal to 3, so the list is rebuilt. 0x1,0x2
						// counts 2 of 2 and is kept.
						if( radix16Num > 0 && radix16Num != paneStrs.length ){
							IntegerSet integerSet = new IntegerSet();
							for( int k=0; k<paneStrs.length; k++ ){
								IntegerSet is = new IntegerSet();
								String str = paneStrs[k];
								if( str!=null && str.trim().length()!=0 ){
									// Each entry is first passed to init(str), and only if that
									// throws is it retried with init(str, 16). An entry that fails
									// both is printed and left out of the rebuilt set, and the
									// step goes on.
									try{
										is.init(str);
										integerSet.add(is);
									}catch(Exception e){
										try{
											is.init(str, 16);
											integerSet.add(is);
										}catch(Exception ex){
											ex.printStackTrace();
										}
									}
								}
							}
							String oriStr = allowedPanes;
							// The merged set is rendered with toString(10) and replaces the list.
							// The old text is kept in oriStr only for the log line.
							allowedPanes = integerSet.toString(10);

							adminPrivilege.setOptAllowedPane(allowedPanes);
							modified = true;
							ServerLogger.log(Level.INFO, semAdmin.getName() + ": change adminPrivilege.getOptAllowedPane from " + oriStr + " to "+ adminPrivilege.getOptAllowedPane());
						}
					}
				}

				if (modified) {
					manager.updateSemDomainObject(domain, new GUID(domain.getId()), transactionId, "Overwrite");
				}
			}
		}
	}

	/**
	 * Returns the agent policy a group defines itself, read through the group's SemGroupPolicy. It
	 * returns null when the inheritance mode is USE_PARENT or when the group policy has no
	 * SemAgentPolicy reference. It also returns null when the referenced object cannot be loaded,
	 * and in that case it logs a warning with the missing ID.
	 */
	private SemAgentPolicy getAgentPolicy(
		ConfigManager manager,
		SemDomain domain,
		SemClientGroup group,
		GUID transactionId)	throws ServerException
	{
		try {

			SemAgentPolicy semAgentPolicy  = null;
			ObjReference groupPolicyReference = group.getObjReference();
			SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject( new GUID(groupPolicyReference.getTargetId()), new GUID(domain.getId()), transactionId );

			Inheritance inherit = groupPolicy.getInheritance();

			// The mode is compared with USE_PARENT using equals, so any other mode is treated as
			// the group having its own policy.
			boolean isInherit = inherit.getMode().equals(Inheritance.USE_PARENT);
			if (isInherit == false) { // no inheritance
				ObjReference objRef = groupPolicy.getObjReferenceByType(SemAgentPolicy.class.getSimpleName() );
				if (objRef != null) {
					String apGUID = objRef.getTargetId();

					semAgentPolicy = (SemAgentPolicy) manager.getSemAgentPolicyObject(new GUID(apGUID), new GUID(domain.getId()), transactionId);

					if (semAgentPolicy == null) {
						ServerLogger.debugThreadWarning("WARNING: agent policy object was lost, id=" + apGUID);
					}
				}
			}
			return semAgentPolicy;

		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * This method replaces the global group and temporary group names with
	 * localized names.
	 *
	 * @throws com.ralrora.scm.server.util.ServerException
	 */
	private void renameGlobalAndTempGroups() throws ServerException{
		try{
			// Both target names are looked up once by key in TEMPLATE_RES and then used for every
			// domain.
			String newRootGroupName = TEMPLATE_RES.getString("$$I18N.GlobalGroup.Name$$");
			String newTempGroupName = TEMPLATE_RES.getString("$$I18N.DefaultGroup.Name$$");

			SemDomainArray domainArray = root.getSemDomainArray();
			int domainsCount = domainArray.getObjReferenceCount();
			for(int i = 0; i < domainsCount; i++) {
				ObjReference reference = domainArray.getObjReference(i);
				SemDomain domain = (SemDomain)manager.getSemDomainObject(new GUID(reference.getTargetId()), transactionId);
				if(domain != null) {
					ObjReference groupTreeObj = domain.getObjReference();
					SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()), new GUID(domain.getId()), transactionId);
					SemClientGroup global = scgt.getSemClientGroup();
					// The root of each group tree must still be named Global. If it is not, the
					// step throws, the error is wrapped into a ServerException, and the domains
					// after this one are not processed.
					if(!global.getName().equals("Global")) {
						throw new Exception("Failed to get the root/global group Global in domain " + domain.getName());
					}
					//rename global group
					ServerLogger.log(Level.INFO, "Renaming group " + global.getName() + " to " + newRootGroupName);
					global.setName(newRootGroupName);
					// Both loops below look only at direct children of the root group; deeper
					// groups with matching names are not renamed.
					Vector<SemClientGroup> children = global.getSemClientGroup();
					int groupCount = children.size();
					for(int index = 0; index < groupCount; index++) {
						SemClientGroup semClientGroup = children.get(index);
						// So that the Temporary group can take the new name, the first direct
						// child already using that name is renamed with a ~1 suffix. Example: if
						// the new name is X, an existing child named X becomes X~1.
						if(semClientGroup.getName().equals(newTempGroupName)) {
							AbstractSchema parentObj = semClientGroup.getParent();
							// The parent check compares IDs to confirm the child sits directly
							// under this root group.
							if(parentObj != null && parentObj instanceof SemClientGroup) {
								SemClientGroup parentGroup = (SemClientGroup) parentObj;
								if(parentGroup.getId().equals(global.getId())) {
									String newGroupNameForExistingGroup = newTempGroupName + "~" + "1";
									ServerLogger.log(Level.INFO, "Renaming existing group " + newTempGroupName + " to " + newGroupNameForExistingGroup);
									semClientGroup.setName(newGroupNameForExistingGroup);
									break;
								}
							}
						}
					}
					// The Temporary group must exist under the root. It gets the new name and the
					// TEMPORARY type, and if it is not found the step throws below.
					boolean foundTempGroup = false;
					for(int index = 0; index < groupCount; index++) {
						SemClientGroup semClientGroup = children.get(index);
						if(semClientGroup.getName().equals("Temporary")) {
							AbstractSchema parentObj = semClientGroup.getParent();
							if(parentObj != null && parentObj instanceof SemClientGroup) {
								SemClientGroup parentGroup = (SemClientGroup) parentObj;
								if(parentGroup.getId().equals(global.getId())) {
									ServerLogger.log(Level.INFO, "Renaming group " + semClientGroup.getName() + " to " + newTempGroupName);
									semClientGroup.setName(newTempGroupName);
									semClientGroup.setOptType(SemClientGroup.TEMPORARY);
									foundTempGroup = true;
									break;
								}
							}
						}
					}
					if(!foundTempGroup) {
						throw new Exception("Failed to get the temporary group Temporary in domain " + domain.getName());
					}
					// The whole tree, with both renames, is written back once per domain.
					manager.updateSemClientGroupTreeObject(scgt, new GUID(domain.getId()), transactionId, "Overwrite");
				}
			}
		}catch(Exception ex){
			throw new ServerException(ex);
		}
	}

	/**
	 * Marks the SEM_CLIENT rows as deleted whose GROUP_ID no longer exists in
	 * the Client Group Tree of their domain.
	 */
	private void deleteInvalidClients() throws ServerException{
		Connection conn = null;
		PreparedStatement pstmtQuery = null;
		PreparedStatement pstmtUpdate = null;
		ResultSet rs = null;
		try{
			conn = MetadataManager.getMetadataManager().getConnection(transactionId);
			//fetching the clients from the table SEM_CLIENT which GROUP_IS_OU equals to 1
			pstmtQuery = conn.prepareStatement("SELECT CLIENT_ID,GROUP_ID,COMPUTER_NAME,COMPUTER_DOMAIN_NAME FROM SEM_CLIENT " +
					"WHERE GROUP_IS_OU=1 AND DOMAIN_ID=CONVERT(CHAR(32),?) AND DELETED=0");

			//collect clients which groups don't exist in client Group Tree
			Hashtable<String, String> clientIdAndInfoMap = new Hashtable<String, String>();
			// Matches from all domains are collected before any update. They are keyed by client
			// ID in a Hashtable, so a client matched twice is marked only once and its last log
			// text is the one kept.
			SemDomainArray domainArray = root.getSemDomainArray();
			int domainsCount = domainArray.getObjReferenceCount();
			for(int index = 0; index < domainsCount; index++) {
				ObjReference reference = domainArray.getObjReference(index);
				SemDomain domain = (SemDomain)manager.getSemDomainObject(new GUID(reference.getTargetId()), transactionId);
				if(domain != null) {
					ObjReference groupTreeObj = domain.getObjReference();
					String domainId = domain.getId();
					SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()), new GUID(domainId), transactionId);
					SemClientGroup global = scgt.getSemClientGroup();
					ArrayList<String> groupList = new ArrayList<String>();
					// groupList holds every group ID in the domain's tree, gathered from the root
					// group by Utility.getAllGroupIds. A client whose GROUP_ID is not in it is
					// collected, using an exact string match through contains.
					Utility.getAllGroupIds(global, groupList);
					pstmtQuery.setString(1, domainId);
					// The same prepared query is reused for each domain, and each result set is
					// closed before the next domain's query runs.
					rs = pstmtQuery.executeQuery();
					while(rs.next()) {
						String groupIdFromTable = rs.getString("GROUP_ID");
						if(!groupList.contains(groupIdFromTable)) {
							String clientID = rs.getString("CLIENT_ID");
							StringBuffer logData = new StringBuffer("SEM_CLIENT table row with CLIENT_ID:");
							logData.append(clientID).append(" GROUP_ID:").append(groupIdFromTable).append(" DOMAIN_ID:").append(domainId);
							logData.append(" COMPUTER_NAME:").append(rs.getString("COMPUTER_NAME"));
							logData.append(" COMPUTER_DOMAIN_NAME:").append(rs.getString("COMPUTER_DOMAIN_NAME"));
							logData.append(" is set to deleted as GROUP_ID doesn't exist in the Client Group tree");
							clientIdAndInfoMap.put(clientID, logData.toString());
						}
					}
					DatabaseUtilities.closeResultSet(rs);
				}
			}
			//Update DELETED to 1 for invalid clients
			pstmtUpdate = conn.prepareStatement("UPDATE SEM_CLIENT SET DELETED=1 WHERE CLIENT_ID=CONVERT(CHAR(32),?)");
			// Each collected client gets its own executeUpdate, which sets DELETED to 1. The row
			// stays in SEM_CLIENT rather than being removed.
			Enumeration<String> clientIDs = clientIdAndInfoMap.keys();
			while(clientIDs.hasMoreElements()) {
				String clientID = clientIDs.nextElement();
				pstmtUpdate.setString(1, clientID);
				pstmtUpdate.executeUpdate();
				System.out.println("SchemaMR2toMR3 upgrade>>deleteInvalidClients>>"+clientIdAndInfoMap.get(clientID));
			}
		}catch(Exception ex){
			// Errors are wrapped in ServerException; rows already updated before the failure are
			// not reverted by this method.
			throw new ServerException(ex);
		}finally{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmtQuery);
			DatabaseUtilities.closeStatement(pstmtUpdate);
		}
	}

	private void updateFirewallNetworkServiceGroups() throws ParserConfigurationException, SAXException, IOException, ValidationException, ServerException {
		// The template is loaded as a resource relative to the Upgrade class, not this class. The
		// stream is closed as soon as TemplateManager has built the template from it.
		InputStream fnsgIS = Upgrade.class.getResourceAsStream("fwnetworkservicegroups_templateMR2toMR3.xml");
		Template fnsgsTmpl = TemplateManager.getTemplate(fnsgIS);
		IOUtilities.closeInputStream(fnsgIS);
		SchemaContainer serviceContainer = (SchemaContainer) AbstractSchema
			.readXML(fnsgsTmpl.getXML());
		Vector<AbstractSchema> fwNetworkServiceGroups = serviceContainer.getChildren();
		// We assume all of them are FwNetworkServiceGroup object

		Iterator<AbstractSchema> fwGroupIter = fwNetworkServiceGroups.iterator();
		// Template groups are indexed by name; if two share a name, the later one wins.
		Map<String, AbstractSchema> serviceMap = new HashMap<String, AbstractSchema>();
		while (fwGroupIter.hasNext()) {
			FwNetworkServiceGroup fwNetworkServiceGroup = (FwNetworkServiceGroup)fwGroupIter.next();
			serviceMap.put(fwNetworkServiceGroup.getName(), fwNetworkServiceGroup);
		}
		SemDomainArray domainArray = root.getSemDomainArray();
		int domainsCount = domainArray.getObjReferenceCount();
		for (int i = 0; i < domainsCount; i++) {
			ObjReference reference = domainArray.getObjReference(i);
			SemDomain domain = (SemDomain)manager.getSemDomainObject(
			new GUID(reference.getTargetId()), transactionId);
			// A domain that cannot be loaded is skipped here as it is in the other steps.
			if (domain == null) {
				continue;
			}
			ObjectPool objectPool = domain.getObjectPool();
			FwNetworkServicePool networkServicePool = objectPool.getOptFwNetworkServicePool();

			// Domains whose object pool has no firewall network service pool are skipped.
			if (networkServicePool != null) {
				Vector<ObjReference> objReferences = networkServicePool.getObjReference();
				for (int j = 0; j < objReferences.size(); j++) {
					ObjReference groupReference = objReferences.get(j);
					String id = groupReference.getTargetId();
					FwNetworkServiceGroup oldFwNetworkServiceGroup = (FwNetworkServiceGroup)manager.getFwNetworkServiceGroupObject(
						new GUID(id),
						new GUID(domain.getId()),
						transactionId);

					// Only stored groups whose name matches a template group change, and only
					// their protocol container is replaced; their other fields are kept. Each
					// matched group is saved on its own.
					if (serviceMap.containsKey(oldFwNetworkServiceGroup.getName())) {
						FwNetworkServiceGroup newFwNetworkServiceGroup = (FwNetworkServiceGroup) serviceMap.get(
							oldFwNetworkServiceGroup.getName());

						oldFwNetworkServiceGroup.setFwProtocolContainer(
							newFwNetworkServiceGroup.getFwProtocolContainer());

						manager.updateFwNetworkServiceGroupObject(
							oldFwNetworkServiceGroup,
							new GUID(domain.getId()),
							transactionId,
							"Overwrite");

					}
				}
			}
		}
	}

	/**
	 * Recomputes the DISABLED column of every policy row of the listed types, across all domains
	 * at once, since the query has no domain filter. Each row's CONTENT is parsed as XML into an
	 * EnabledObject. The column is set to 1 when Utility.getBooleanValue(OptEnable, DefEnable)
	 * returns false, and to 0 otherwise.
	 */
	private void setDisabilityAttribute() throws ServerException {
		Connection conn = null;
		PreparedStatement pstmtQuery = null;
		PreparedStatement pstmtUpdate = null;
		ResultSet rs = null;
		int index = 0;
		try {
			conn = MetadataManager.getMetadataManager()
			.getConnection(transactionId);
			pstmtQuery = conn
				.prepareStatement("SELECT ID, CONTENT FROM BASIC_METADATA WHERE TYPE IN ('AvPolicy', 'FwFirewallPolicy', 'HiHostIntegrityPolicy', 'IdsPolicy', 'LuContentPolicy', 'LuPolicy', 'OpAppProtectionPolicy', 'PolicyOverride')");
			rs = pstmtQuery.executeQuery();

			// Updates are queued on a second statement while the query's result set is still open
			// on the same connection.
			pstmtUpdate = conn.prepareStatement("UPDATE BASIC_METADATA SET DISABLED = ? WHERE ID = CONVERT(CHAR(32),?) ");

			while (rs.next()) {
				String id = rs.getString(1);
				EnabledObject schema = (EnabledObject) AbstractSchema.readXML(rs.getBytes(2));

				boolean isDisabled = !Utility.getBooleanValue(schema.getOptEnable(), schema.getDefEnable());
				pstmtUpdate.setInt(1, isDisabled ? 1 : 0);
				pstmtUpdate.setString(2, id);
				pstmtUpdate.addBatch();

				// A batch is sent once the counter passes 300, so each flush carries 301 rows.
				// After the 301st addBatch, index becomes 301, the batch runs and index resets to
				// 0.
				if (++index > 300) {
					pstmtUpdate.executeBatch();
					index = 0;
				}
			}

			// Rows left over after the last full batch are flushed here; when no row matched,
			// nothing is executed.
			if (index > 0) {
				pstmtUpdate.executeBatch();
			}
		}catch (Exception ex) {
			throw new ServerException(ex);
		}finally{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmtQuery);
			DatabaseUtilities.closeStatement(pstmtUpdate);
		}
	}

	//Add "Replicate Client Packages" and "Replicate LU Content" Check box
	private void AddReplicateLuContentControlAttribute() throws ServerException {
		// Every partnership of every loadable site gets a ReplicationContent, created when
		// missing. Each of its two flags that is unset takes the value of its default getter, and
		// flags already set are kept. Every loadable site is saved, whether or not anything
		// changed.
		SemSiteArray siteArray = (SemSiteArray) root.getSemSiteArray();
		int siteCount = siteArray.getObjReferenceCount();
		for (int i = 0; i < siteCount; i++) {
			ObjReference siteRef = siteArray.getObjReference(i);
			SemSite site = (SemSite) manager.getSemSiteObject(new GUID(siteRef
				.getTargetId()), transactionId);
			if (site != null) {
				ReplicationPartnerArray partnerArray = site.getReplication()
				.getReplicationPartnerArray();
				int partnerCount = partnerArray.getReplicationPartnershipCount();

				for (int j = 0; j < partnerCount; j++) {
					ReplicationPartnership partner = partnerArray.getReplicationPartnership(j);
					ReplicationContent content = partner.getOptReplicationContent();
					if(content == null) {
						content = new ReplicationContent();
						partner.setOptReplicationContent(content);
					}

					if(content.getOptReplicateClientPackages() == null ) {
						content.setOptReplicateClientPackages(content.getDefReplicateClientPackages());
					}

					if(content.getOptReplicateLuContents() == null) {
						content.setOptReplicateLuContents(content.getDefReplicateLuContents());
					}
				}

				Database db = site.getDatabaseArray().getDatabase();
				String dbPassword = db.getDBOperatorPassword();
				db.setDBOperatorPassword(dbPassword);

				manager.updateSemSiteObject(site, transactionId, "Overwrite");
			}
		}
	}

	/**
	 * Drives the LU content cleanup. cleanUpLuDownloadedContentArray prunes the content array in
	 * memory and fills the ID lists and the broken-package map. This method then records broken
	 * packages in the local site's replication cache, saves the array, deletes the queued
	 * BASIC_METADATA and BINARY_FILE rows and finally saves the local site.
	 */
	private void createSoftwarePackageCache() throws ServerException {
		Connection conn = null;
		PreparedStatement pstmt = null;

		try {
			conn = MetadataManager.getMetadataManager().getConnection(transactionId);

			boolean needCreateSoftwarePackageCache = false;
			boolean needCleanUpLuDownloadedContentArray = false;
			// The local site is loaded by the site ID from ScmProperties. It is written back only
			// when at least one broken package was recorded into its cache.
			String localSiteId = ScmProperties.getSiteId();
			SemSite localSite = (SemSite) manager.getSemSiteObject(new GUID(localSiteId), transactionId);
			ArrayList<String> cleanupIds = new ArrayList<String>();
			ArrayList<String> cleanupBinaryIds = new ArrayList<String>();
			HashMap<String,String[]> linkBrokenSoftwarePackages = new HashMap<String,String[]>();

			SemSiteArray siteArray = root.getSemSiteArray();
			int siteCount = siteArray.getObjReferenceCount();
			// With no sites, or no downloaded-content array, the step returns before anything is
			// changed.
			if (siteCount == 0) {
				return;
			}

			// Partner sites are gathered before the array is pruned, so they are ready if any
			// SoftwarePackageCache entries are created.
			HashMap<String, String> partners = getPartners(siteArray, siteCount, localSiteId);
			LuDownloadedContentArray contentArray = LuServerUtility.getDownloadedContentArray(manager, transactionId);
			if (contentArray == null) {
				return;
			}

			int downloadedContentCount = contentArray.getLuDownloadedContentCount();
			int packageCount = contentArray.getLuPackageContentCount();
			needCleanUpLuDownloadedContentArray = cleanUpLuDownloadedContentArray(downloadedContentCount, packageCount,
					contentArray,
					cleanupIds,
					cleanupBinaryIds,
					linkBrokenSoftwarePackages,
					conn);

			if (!linkBrokenSoftwarePackages.isEmpty()) {
				needCreateSoftwarePackageCache = true;
				createSoftwarePackageCache(localSite, partners, linkBrokenSoftwarePackages);
			}

			if (needCleanUpLuDownloadedContentArray) {
				// update the cleaned-up LuDownloadedContent array
				manager.updateLuDownloadedContentArray(contentArray, null, transactionId, "Overwrite");
			}

			String sql = "DELETE FROM BASIC_METADATA WHERE ID = CONVERT(CHAR(32),?)";
			pstmt = conn.prepareStatement(sql);
			int idCount = cleanupIds.size();
			if(idCount > 0) {
				Iterator<String> ids = cleanupIds.iterator();
				while ( ids.hasNext()) {
					pstmt.setString(1, ids.next());
					pstmt.addBatch();
				}
				pstmt.executeBatch();
			}
			// The first statement is closed here because pstmt is reassigned next; the finally
			// only closes whichever statement pstmt holds at that time.
			DatabaseUtilities.closeStatement(pstmt);

			sql = "DELETE FROM BINARY_FILE WHERE ID = CONVERT(CHAR(32),?)";
			pstmt = conn.prepareStatement(sql);
			// Binary rows are queued only for packages whose BINARY_FILE row exists but has empty
			// content.
			if(cleanupBinaryIds.size()>0) {
				for (int i=0;i<cleanupBinaryIds.size();i++) {
					pstmt.setString(1, (String)cleanupBinaryIds.get(i));
					pstmt.addBatch();
				}
				pstmt.executeBatch();
			}

			if (needCreateSoftwarePackageCache) {
				// update the local built-in site
				manager.updateSemSiteObject(localSite, transactionId, "Overwrite");
			}
		} catch (Exception ex) {
			throw new ServerException(ex);
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

	/**
	 * Maps site ID to site name for every loadable site except the local one, comparing IDs
	 * without regard to case. When the local site is the only site the map is empty, and
	 * createSoftwarePackageCache then lists the local site in its place.
	 */
	private HashMap<String, String> getPartners(SemSiteArray siteArray, int siteCount, String localSiteId) throws ServerException {
		HashMap<String, String> partners = new HashMap<String, String>();
		for (int i = 0; i < siteCount; i++) {
			ObjReference siteRef = siteArray.getObjReference(i);
			SemSite site = (SemSite) manager.getSemSiteObject(new GUID(siteRef.getTargetId()), transactionId);
			if (site != null) {
				String siteId = site.getId();
				//Get the partner sites (except the local site)
				if (!siteId.equalsIgnoreCase(localSiteId)){
					String siteName = site.getName();
					partners.put(siteId, siteName);
				}
			}
		}
		return partners;
	}

	/**
	 * Checks each downloaded content and each package content in the array for broken links and
	 * removes broken entries, with their obsolete items, from the array in memory. Metadata IDs to
	 * delete go into cleanupIds, binary IDs into cleanupBinaryIds, and packages that lost their
	 * file into linkBrokenSoftwarePackages with name and version. The caller performs the deletes.
	 * Returns true when at least one entry was removed.
	 */
	private boolean cleanUpLuDownloadedContentArray(int downloadedContentCount, int packageCount,
													LuDownloadedContentArray contentArray,
													ArrayList<String> cleanupIds, ArrayList<String> cleanupBinaryIds,
													HashMap<String,String[]> linkBrokenSoftwarePackages,
													Connection conn)
	throws ServerException {
		PreparedStatement stmtCount = null;
		PreparedStatement stmtContent = null;
		ResultSet rset = null;
		boolean needCleanUpLuDownloadedContentArray = false;

		try {
			String queryCount = "SELECT COUNT(*) FROM BINARY_FILE WHERE ID = CONVERT(CHAR(32),?)";
			stmtCount = conn.prepareStatement(queryCount);
			String queryContent = "SELECT CONTENT FROM BINARY_FILE WHERE ID = CONVERT(CHAR(32),?)";
			stmtContent = conn.prepareStatement(queryContent);

			// Both loops walk from the last index down, so removing the current entry does not
			// shift entries still to be visited. With a count of 3, removing index 2 leaves
			// indices 0 and 1 in place.
			for (int i = downloadedContentCount - 1; i >= 0; i--) {
				LuDownloadedContent downloadedContent = contentArray.getLuDownloadedContent(i);
				//Check if there is a physical file for this LuDownloadedContent
				ObjReference physicalFileRef = downloadedContent.getOptObjReference();
				// A content with no file reference is only logged and kept in the array.
				if (physicalFileRef == null) {
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
							+ "ObjReference is broken. There is no ObjReference object for LU downloaded content - "
							+ "ServerMoniker: " + downloadedContent.getServerMoniker() + " Sequence No.: "
							+ downloadedContent.getSequenceNum() );
					continue;
				}
				String physicalFileId = physicalFileRef.getTargetId();
				GUID physicalFileGUID = new GUID(physicalFileId);
				PhysicalFile physicalFile = (PhysicalFile)manager
				.getPhysicalFileObject(physicalFileGUID, null, transactionId);
				// A missing PhysicalFile removes the entry, but no metadata row is queued because
				// there is none to delete.
				if (physicalFile == null) {
					contentArray.removeLuDownloadedContent(downloadedContent);
					contentArray.removeObsoleteItem(new ObsoleteItem(downloadedContent.getI()));
					needCleanUpLuDownloadedContentArray = true;
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
							+ "Link is broken. There is no PhysicalFile object for LU downloaded content - "
							+ "Moniker: " + downloadedContent.getOptClientMoniker() + " Sequence No.: "
							+ downloadedContent.getOptSequenceTag() );
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
							+ "The downloaded content, which Moniker: " + downloadedContent.getOptClientMoniker()
							+ " Sequence No.: " + downloadedContent.getOptSequenceTag()
							+ ", will be removed from LuDownloadedContentArray.");
					continue;
				}
				//Check if there is a binary file for this PhysicalFile
				ObjReference binaryFileRef = physicalFile.getObjReference();
				String binaryFileId = binaryFileRef.getTargetId();
				stmtCount.setString(1, binaryFileId);
				rset = stmtCount.executeQuery();
				//there is only one row in result set, so it is unnecessary to loop
				rset.next();
				int rowCount = rset.getInt(1);
				// A zero count removes the entry and queues the PhysicalFile's metadata row for
				// deletion. This loop only tests that the binary row exists, unlike the content
				// check in the package loop.
				if (rowCount == 0) {
					contentArray.removeLuDownloadedContent(downloadedContent);
					contentArray.removeObsoleteItem(new ObsoleteItem(downloadedContent.getI()));
					//Need to remove this PhysicalFile object entry from BASIC_METADATA later
					cleanupIds.add(physicalFileId);
					needCleanUpLuDownloadedContentArray = true;
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
							+ "Link is broken. There is no binary file entry for the PhysicalFile object"
							+ " of LU downloaded content - "
							+ "Moniker: " + downloadedContent.getOptClientMoniker() + " Sequence No.: "
							+ downloadedContent.getOptSequenceTag() );
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
							+ "This PhysicalFile (" + physicalFileId + ") entry will be removed "
							+ "from BASIC_METADATA later.");
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
							+ "The downloaded content, which Moniker: " + downloadedContent.getOptClientMoniker()
							+ " Sequence No.: " + downloadedContent.getOptSequenceTag()
							+ ", will be removed from LuDownloadedContentArray.");
					continue;
				}
			}

			//now check for broken links - software package to physical file, physical file to binary file entry
			for (int i = packageCount - 1; i >= 0; i--) {
				LuPackageContent packageContent = contentArray.getLuPackageContent(i);
				//get the SoftwarePackage object
				ObjReference softwarePackageRef = packageContent.getObjReference();
				String softwarePackageId = softwarePackageRef.getTargetId();
				GUID softwarePackageGUID = new GUID(softwarePackageId);
				SoftwarePackage softwarePackage = (SoftwarePackage)manager
				.getSoftwarePackageObject(softwarePackageGUID, null, transactionId);
				// A missing SoftwarePackage removes the package content only. Nothing is queued
				// and no cache entry is made, since the name and version can only be read from the
				// package object.
				if (softwarePackage == null) {
					contentArray.removeLuPackageContent(packageContent);
					contentArray.removeObsoleteItem(new ObsoleteItem(packageContent.getI()));
					needCleanUpLuDownloadedContentArray = true;
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
							+ "Link is broken. There is no SoftwarePackage object for package content - "
							+ "Moniker: " + packageContent.getOptClientMoniker() + " Sequence No.: "
							+ packageContent.getOptSequenceTag() );
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
							+ "The package content, which Moniker: " + packageContent.getOptClientMoniker()
							+ " Sequence No.: " + packageContent.getOptSequenceTag()
							+ ", will be removed from LuDownloadedContentArray.");
					continue;
				}
				String softwarePackageName = softwarePackage.getName();
				PackageInfo packageInfo = softwarePackage.getPackageInfo();
				String softwarePackageVersion = packageInfo.getVersion();
				//Check if there is a physical file for this SoftwarePackage
				ObjReference physicalFileRef = packageInfo
				.getObjReferenceByTypeAndName(PhysicalFile.class.getSimpleName(), "PackageFileLink");
				// The package's file is found through the PhysicalFile-typed reference named
				// PackageFileLink inside PackageInfo.
				String physicalFileId = physicalFileRef.getTargetId();
				GUID physicalFileGUID = new GUID(physicalFileId);
				PhysicalFile physicalFile = (PhysicalFile)manager
				.getPhysicalFileObject(physicalFileGUID, null, transactionId);
				// A missing PhysicalFile queues the package's metadata row and records the package
				// as link-broken, so a SoftwarePackageCache entry is built for it later.
				if (physicalFile == null) {
					contentArray.removeLuPackageContent(packageContent);
					contentArray.removeObsoleteItem(new ObsoleteItem(packageContent.getI()));
					//Need to remove this SoftwarePackage object entry from BASIC_METADATA later
					cleanupIds.add(softwarePackageId);
					needCleanUpLuDownloadedContentArray = true;
					//Need to create software package cache later
					linkBrokenSoftwarePackages.put(softwarePackageId, new String[] { softwarePackageName, softwarePackageVersion });
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
							+ "Link is broken. There is no PhysicalFile object for the SoftwarePackage "
							+ " object of package content - "
							+ "Moniker: " + packageContent.getOptClientMoniker() + " Sequence No.: "
							+ packageContent.getOptSequenceTag() );
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
							+ "This SoftwarePackage (" + softwarePackageId + ") entry will be removed "
							+ "from BASIC_METADATA later.");
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
							+ "The package content, which Moniker: " + packageContent.getOptClientMoniker()
							+ " Sequence No.: " + packageContent.getOptSequenceTag()
							+ ", will be removed from LuDownloadedContentArray.");
					continue;
				}

				//Check if there is a binary file for this PhysicalFile
				ObjReference binaryFileRef = physicalFile.getObjReference();
				String binaryFileId = binaryFileRef.getTargetId();
				stmtContent.setString(1, binaryFileId);
				rset = stmtContent.executeQuery();
				// Unlike the first loop, this one reads the CONTENT column, and both a missing row
				// and a row with null or zero-length content count as broken. Example: a row with
				// 0 bytes of CONTENT gives hasOne true and hasContent false.
				boolean hasOne = rset.next();
				boolean hasContent = true;

				if (hasOne) {
					byte[] content = rset.getBytes(1);
					hasContent = (content != null && content.length > 0);
				}

				// The metadata rows of both the package and its PhysicalFile are queued here. The
				// binary row itself is queued only when it exists, in the else branch.
				if (!hasOne || !hasContent) {
					contentArray.removeLuPackageContent(packageContent);
					contentArray.removeObsoleteItem(new ObsoleteItem(packageContent.getI()));
					//Need to remove this SoftwarePackage object and PhysicalFile object entry from BASIC_METADATA later
					cleanupIds.add(softwarePackageId);
					cleanupIds.add(physicalFileId);
					needCleanUpLuDownloadedContentArray = true;
					//Need to create software package cache later
					linkBrokenSoftwarePackages.put(softwarePackageId, new String[] { softwarePackageName, softwarePackageVersion });
					if (!hasOne) {
						System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
												+ "Link is broken. There is no binary file entry for the PhysicalFile "
												+ "object which is associated to SoftwarePackage object of package "
												+ "content - "
												+ "Moniker: " + packageContent.getOptClientMoniker()
												+ " Sequence No.: " + packageContent.getOptSequenceTag() );
					} else {
						//Need to remove this binary file entry from table BINARY_FILE later
						cleanupBinaryIds.add(binaryFileId);
						System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
												+ "Content is empty. There is no content in binary file entry "
												+ "which is associated to SoftwarePackage object of package "
												+ "content - "
												+ "Moniker: " + packageContent.getOptClientMoniker()
												+ " Sequence No.: " + packageContent.getOptSequenceTag() );
						System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
												+ "This entry (" + binaryFileId + ") will be removed "
												+ "from BINARY_FILE later.");
					}
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
											+ "This PhysicalFile (" + physicalFileId	+ ") entry will be removed "
											+ "from BASIC_METADATA later.");
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
											+ "This SoftwarePackage (" + softwarePackageId + ") entry will be removed "
											+ "from BASIC_METADATA later.");
					System.out.println("SchemaMR2toMR3 upgrade>>cleanUpLuDownloadedContentArray>>"
											+ "The package content, which Moniker: " + packageContent.getOptClientMoniker()
											+ " Sequence No.: " + packageContent.getOptSequenceTag()
											+ ", will be removed from LuDownloadedContentArray.");
					continue;
				}
			}

		} catch(Exception ex) {
			throw new ServerException(ex);
		} finally {
			DatabaseUtilities.closeStatement(stmtCount);
			DatabaseUtilities.closeStatement(stmtContent);
			DatabaseUtilities.closeResultSet(rset);
		}
		return needCleanUpLuDownloadedContentArray;
	}

	/**
	 * Adds one SoftwarePackageCache per broken package to the local site's replication cache,
	 * creating the ReplicationCache and SoftwarePackageCacheArray when they are missing. Each
	 * entry carries the package ID, name and version, plus a SiteInUse for every partner site;
	 * when there are no partners, the local site itself is listed. Changes stay in memory until
	 * the caller saves the site.
	 */
	private void createSoftwarePackageCache(SemSite localSite,
			HashMap<String, String> partners,
			HashMap<String,String[]> linkBrokenSoftwarePackages)
	throws ServerException {

		Replication replication = localSite.getReplication();
		ReplicationCache replicationCache = replication.getOptReplicationCache();
		if (replicationCache == null) {
			replicationCache = new ReplicationCache();
			replication.setOptReplicationCache(replicationCache);
		}

		SoftwarePackageCacheArray softwarePackageCacheArray = replicationCache.getOptSoftwarePackageCacheArray();
		if (softwarePackageCacheArray == null) {
			softwarePackageCacheArray = new SoftwarePackageCacheArray();
			replicationCache.setOptSoftwarePackageCacheArray(softwarePackageCacheArray);
		}

		Set set = linkBrokenSoftwarePackages.entrySet();
		Iterator linkBrokenSoftwarePackagesKey = set.iterator();

		while (linkBrokenSoftwarePackagesKey.hasNext()) {
			SoftwarePackageCache softwarePackageCache = new SoftwarePackageCache();
			// The partner list is walked again for each package, so every cache entry gets its own
			// SiteInUse objects naming the same sites.
			Set partnersSet = partners.entrySet();
			Iterator partnersKey = partnersSet.iterator();

			while (partnersKey.hasNext()) {
				Map.Entry entry = (Map.Entry)partnersKey.next();
				String partnerName = (String)entry.getValue();
				SiteInUse siteInUse = new SiteInUse();
				siteInUse.setSiteId((String)entry.getKey());
				siteInUse.setSiteName(partnerName);
				softwarePackageCache.addSiteInUse(siteInUse);
			}

			if(softwarePackageCache.getSiteInUseCount() == 0) {
				SiteInUse siteInUse = new SiteInUse();
				siteInUse.setSiteId(localSite.getId());
				siteInUse.setSiteName(localSite.getName());
				softwarePackageCache.addSiteInUse(siteInUse);
			}

			// Exactly one broken-package entry is taken per pass, matching the hasNext check of
			// the outer loop. Example: two broken packages and partners B and C give two cache
			// entries, each listing B and C.
			Map.Entry entry = (Map.Entry)linkBrokenSoftwarePackagesKey.next();
			String[] linkBrokenSoftwarePackagesDetails = (String[])entry.getValue();
			String softwarePackageName = (String)linkBrokenSoftwarePackagesDetails[0];
			String softwarePackageVersion = (String)linkBrokenSoftwarePackagesDetails[1];

			softwarePackageCache.setId((String)entry.getKey());
			softwarePackageCache.setName(softwarePackageName);
			softwarePackageCache.setVersion(softwarePackageVersion);

			softwarePackageCacheArray.addSoftwarePackageCache(softwarePackageCache);

			System.out.println("SchemaMR2toMR3 upgrade>>createSoftwarePackageCache>>"
					+ "Create software package cache for " + softwarePackageName
					+ " " + softwarePackageVersion	+ ", which the link is broken before upgrade.");
		}
	}

	/**
	 * Resets the DELETED flag of binary files still referenced by LU downloaded content and
	 * removes the references whose binary file entry is missing.
	 */
	private void updateBinaryFileDeleteFlag( ConfigManager manager, SemConfigRoot root){
		 ServerLogger.log(Level.INFO,"Update Binary File Delete Flag start") ;
		 System.out.println("Update Binary File Delete Flag start");
		 Statement stmt = null;
		 String sqlQuery = null;
		 String sqlDelete = null;
		 PreparedStatement stmtQuery = null;
	     PreparedStatement stmtDelete = null;

		 ResultSet rset = null;
		 try {
			 // The method returns without change when any link from the global object pool down to
			 // the downloaded-content array is missing.
			 GlobalObjectPool luGlobalPool = root.getOptGlobalObjectPool();
			 if(luGlobalPool == null) return;

			 LuDownloadedContentPool LuContentPool = luGlobalPool.getOptLuDownloadedContentPool();
			 if(LuContentPool == null) return ;

			 ObjReference LuContentObj = LuContentPool.getObjReference();
			 if(LuContentObj == null) return ;

			 GUID LuArrayID =  new GUID(LuContentObj .getTargetId());
			 LuDownloadedContentArray LuContentArray = (LuDownloadedContentArray)manager.getLuDownloadedContentArray( LuArrayID,
					 			null, transactionId );
			 if(LuContentArray == null) return ;

			Connection con = MetadataManager.getMetadataManager().getConnection( transactionId );

			 // A plain Statement is kept for the IN-list update, whose text is only known after
			 // the loop.
			 stmt = con.createStatement();

			 boolean hasChanged = false;
			 boolean isUpdated = false;
			 // isFirst controls the comma separators in the IN list, isUpdated records whether any
			 // ID was appended, and hasChanged records whether any binary row was missing.
			 boolean isFirst = true;
			 ArrayList<LuDownloadedContent> luContents = new ArrayList<LuDownloadedContent>(2);
			 StringBuffer sql = new StringBuffer("UPDATE BINARY_FILE SET DELETED=0 WHERE ID IN (");

			sqlQuery = "SELECT ID FROM BINARY_FILE WHERE ID = CONVERT(CHAR(32),?)";
			stmtQuery = con.prepareStatement(sqlQuery);

			sqlDelete = "DELETE FROM BASIC_METADATA WHERE ID = CONVERT(CHAR(32),?)";
			stmtDelete = con.prepareStatement(sqlDelete);

			 for( int i=0; i<LuContentArray.getLuDownloadedContentCount(); i++ ){
				 LuDownloadedContent luContent = LuContentArray.getLuDownloadedContent(i);
				 String clientMoniker = luContent.getOptClientMoniker();
				 // Entries without a client moniker are not examined at all.
				 if( clientMoniker != null ){
					 ObjReference pFileObj = luContent.getOptObjReference();
					 if( pFileObj == null){
						 System.out.println("SchemaMR2toMR3 upgrade>>updateBinaryFileDeleteFlag>>"
								+ "ObjReference is broken. There is no ObjReference object for LU downloaded content - "
								+ "Moniker: " + clientMoniker);
					 }else{
						 PhysicalFile pFile = (PhysicalFile) manager.getTopLevelObject(
																new GUID( pFileObj.getTargetId() ),
																"PhysicalFile",
																null,
																transactionId,
																true,
																true);
						 // A content whose PhysicalFile cannot be loaded is queued in luContents
						 // for removal from the array.
						 if(pFile == null){
							 System.out.println("Missing Phisical File Object Id: "+pFileObj.getTargetId());
							 luContents.add(luContent);
						 }else{
							 ObjReference fileObj = pFile.getObjReference();
							 GUID binFileID = new GUID(fileObj.getTargetId());

							 // The IN list uses the GUID's toString wrapped in quotes, while the
							 // existence query binds getStringRepresentation().
							 String id = "'" + binFileID + "'";

							 stmtQuery.setString(1, binFileID.getStringRepresentation());
				   		     rset = stmtQuery.executeQuery();
							 // When the binary row exists, its ID joins the list. Example: found
							 // IDs a and b end up as UPDATE BINARY_FILE SET DELETED=0 WHERE ID IN
							 // ('a', 'b') AND DELETED=1 once the closing text is appended.
							 if( rset.next() ){
								 isUpdated = true;
								 if (isFirst) {
									 isFirst = false;
									 sql.append(id);
								 } else {
									 sql.append(", " + id);
								 }
								 System.out.println("Updating Binary_file ID: "+id);
							 }else{
								 // When the binary row is gone, the PhysicalFile's metadata row is
								 // deleted at once and the content is queued for removal from the
								 // array.
								 hasChanged = true;
								 stmtDelete.setString(1, pFile.getId());
					   		     stmtDelete.executeUpdate();

								 luContents.add(luContent);
								 System.out.println("Removed Refs for : Binary Id : "+binFileID);
							 }
						 }
					 }
				 }
			 }
			 sql.append(") AND DELETED=1 ");

			 ServerLogger.log(Level.INFO,"UPDATE SQL : " + sql.toString());
			 System.out.println("UPDATE SQL : " + sql.toString());

			 // The update runs only if at least one ID was appended, so an empty IN list is never
			 // sent.
			 if (isUpdated) {
				stmt.executeUpdate(sql.toString());
	         }

			 // Queued contents are removed after the loop, because removing them inside the index
			 // loop would shift later entries. Removal and the save of the array happen only when
			 // hasChanged is set, that is, when at least one binary row was missing.
			 if(hasChanged){
				 LuDownloadedContent luContent = null;
				 for( int i=0; i<luContents.size(); i++ ){
					 luContent = luContents.get(i);
					 LuContentArray.removeLuDownloadedContent(luContent);
			 		 System.out.println("Removed Refs for LUContent :" + luContent.getOptObjReference().getTargetId());
			 		}

				 manager.updateLuDownloadedContentArray(LuContentArray, null, transactionId, "Overwrite");
			 }
		} catch(Exception e) {
			// Any exception is printed and not rethrown, so a failure here does not stop
			// upgrade().
			e.printStackTrace();
		} finally{
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmtQuery);
			DatabaseUtilities.closeStatement(stmtDelete);
			DatabaseUtilities.closeStatement(stmt);

			ServerLogger.log(Level.INFO,"Update Binary File Delete Flag end") ;
		}
	}
}
