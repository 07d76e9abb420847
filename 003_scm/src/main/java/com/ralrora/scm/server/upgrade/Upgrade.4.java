package com.ralrora.scm.server.upgrade;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.RawIp;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.configobject.schema.RawUdp;
import com.ralrora.scm.common.configobject.schema.RootAdministratorArray;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.PortCheckUtil;
import com.ralrora.scm.util.Utility;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import org.xml.sax.SAXException;

/**
 * Steps run while upgrading the server's stored configuration, database schema and update content.
 */
public class Upgrade {
    
    /**holds the policy log records written during the upgrade
     * until they are committed
     */
    private final List<ServerPolicyLogRecord> logRequestPool =  new LinkedList<ServerPolicyLogRecord>();

	/** Reset the Semsrv service when its HTTP port is already in use. */
	private void reSetSemsrv() throws Throwable {
		System.out.println("Upgrade> reSetSemsrv>> Resetting Semsrv...");
		String osVersion = System.getProperty("os.version");
		// Only do the semsrv reset for OS version 6.0 and later.
		if (osVersion != null && osVersion.compareTo("6.0") >= 0) {
			// Falls back to port 9090 when scm.http.port is not set.
			String port = ScmProperties.get("scm.http.port", Integer
					.toString(9090));
			// A non-numeric port value throws NumberFormatException here, outside the catch below.
			boolean isPortInUse = PortCheckUtil.isPortInUse(Integer.parseInt(port));
			System.out.println("Upgrade> reSetSemsrv>> Port " + port
					+ " is already in use : " + isPortInUse);
			if (isPortInUse) {
				// Reset semsrv service. If the service is not installed
				// default, it throws an exception and we will ignore the
				// exception.
				try {
					System.out
							.println("Upgrade> reSetSemsrv>> Reset Semsrv service.");
					// Start and then stop the service. Failures of either call are only logged, so
					// the upgrade goes on.
					SemServiceManager.startTomcatService();
					SemServiceManager.stopTomcatService();
				} catch (Exception ex) {
					ServerLogger
							.debugThread(
									Level.WARNING,
									"Upgrade> reSetSemsrv>> Failed to reset semsrv when port in use. Exception message: "
											+ ex.getMessage());
				}
			}
		}
		// Printed whether or not a reset happened.
		System.out.println("Reset Semsrv done.");
	}

	private GUID updateAndReregisterLiveUpdateEntries(GUID transactionId,
			String dbVersionBeforeUpgrade, ConfigManager manager)
			throws ServerException {
		// Make sure the server immediately gets the updated content catalog.
		UpgradeUtil.installContentCatalog(ConfigManager.getConfigManager(), transactionId);

		// Check if the older version required LU entries update.
		boolean updateLUEntriesRequired = false;
		// True only when the pre-upgrade database version compares as older than 12.1.6.2. An
		// equal or newer version leaves the version entries alone in the inventory update.
		updateLUEntriesRequired = Utility.compareVersion(
				dbVersionBeforeUpgrade, "12.1.6.2") == -1 ? true
				: false;
		
		System.out.println("LU entries update required = " + updateLUEntriesRequired);
		ServerLogger.debugThreadFine("Upgrade>> updateAndReregisterLiveUpdateEntries updateLUEntriesRequired ? "+updateLUEntriesRequired);

		// Publish the catalog and commit before removing incompatible beta
		// content streams.
		LuServerUtility.publishLuSesmContentCatalog(transactionId);
		// This commits the caller's transaction, so the transactionId passed in must not be used
		// after this point. The method returns a new one, which the caller has to carry on with
		// and commit.
		manager.commitTransaction(transactionId);
		// Runs between the two transactions, so nothing it changes can be rolled back together
		// with the catalog work above.
		LuServerUtility.removeIncompatibleBetaContentStreams();
	
		// A fresh transaction for the inventory update. It is handed back to the caller still
		// open.
		transactionId = manager.startTransaction();
		
		// Clear the catalog field in the version inventory, and optionally the
		// version entries associated with the content streams.
		LuServerUtility.updateAndForcePublishInventory(transactionId, updateLUEntriesRequired);
		System.out.println("LU catalog sync completed");
		ServerLogger.debugThreadFine("Upgrade>> updateAndReregisterLiveUpdateEntries completed.");
		return transactionId;
	}

	/**
	 * Only checksums of the two template files are computed. The results are not kept, and a
	 * missing or unreadable file surfaces as an exception.
	 */
	private void addNewTemplates(ConfigManager manager, SemLocalSettings localSetting, GUID transactionId)
			throws IOException, ValidationException, SAXException, ServerException {
		String templateFile = null;
        String dataRoot = ScmProperties.getDataRoot();

		// only the check sums of the template files are computed here

        // new template sdi
        templateFile = dataRoot + "/template/ips/sdilib.daz";
        getFileChecksum(templateFile);

        // new system template
        templateFile = dataRoot + "/template/op_template/os_protection_template_2.daz";
        getFileChecksum(templateFile);
	}

	/**
	 * Drains the pool in insertion order. Each record is removed before it is logged, so no record
	 * is written twice.
	 */
	private void commitUpgradePolicyRecords() {
        while (logRequestPool != null && !logRequestPool.isEmpty()) {
            //attempt to write the log RequestPool
            ServerLogger.debugThreadFine("Request pool size " + logRequestPool.size());
            final ServerPolicyLogRecord policyRecord = logRequestPool.remove(0);
            ServerLogger.log(policyRecord);
            try {
                // Adds a short pause between log writes. An interrupt is ignored and the draining
                // continues.
                Thread.sleep(10);
            } catch (InterruptedException iex) {}
        }
    }

    /**
     * Renames two OpDevice entries that are found by their exact old names. Every exception is
     * printed and swallowed, so a failure here never stops the upgrade.
     */
    private void updOpDevice(ConfigManager manager, GUID transactionId) {
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            MetadataManager metadataManager = null;
            Connection con = null;
            String deviceID = null;
            String sqlStr = null;
            OpDevice opDevice = null;

            metadataManager = MetadataManager.getMetadataManager();
            con = metadataManager.getConnection(transactionId);

            stmt = con.createStatement();

            sqlStr = "select ID from BASIC_METADATA " +
                     "WHERE TYPE='OpDevice' AND NAME = 'USB devices'";
            // The first result set is closed before the same Statement runs the second query. The
            // second one is closed by the outer finally.
            try {
                rs = stmt.executeQuery(sqlStr);
                if (rs != null) {
                    while (rs.next()) {
                        deviceID = rs.getString("ID");
                        opDevice = manager.getOpDeviceObject(new GUID(deviceID), null, transactionId);
                        if (opDevice != null) {
                            opDevice.setName("USB");
                            // With no matching rows, nothing is updated.
                            manager.updateOpDeviceObject(opDevice, null, transactionId, "Overwrite");
                        }
                    }
                }
            } finally {
                DatabaseUtilities.closeResultSet(rs); 
            }

            sqlStr = "select ID from BASIC_METADATA " +
                     "WHERE TYPE='OpDevice' AND NAME = 'Human Input Devices (Mouse, Keyboard, etc.)'";
            rs =  stmt.executeQuery(sqlStr);
            if (rs != null) {
                while (rs.next()) {
                    deviceID = rs.getString("ID");
                    opDevice = manager.getOpDeviceObject(new GUID(deviceID), null, transactionId);
                    if (opDevice != null) {
                        opDevice.setName("Human Interface Devices (Mice, Joysticks, Gamepads, and System controls)");

                        manager.updateOpDeviceObject(opDevice, null, transactionId, "Overwrite");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseUtilities.closeResultSet(rs); 
            DatabaseUtilities.closeStatement(stmt); 
        }
    }

    /**
     * Runs only when no SysAdministratorArray exists yet. The root administrators are then moved
     * into a new one, so a second run changes nothing.
     */
    private void upgradeSemConfigRootObject(ConfigManager manager, GUID transactionId) throws ServerException {
        ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> upgradeSemConfigRootObject...");
        SysAdministratorArray sysAdministratorArray = null;
        sysAdministratorArray = manager.getSysAdministratorArray(transactionId);
        if (sysAdministratorArray == null) {
            try {
                SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);
                RootAdministratorArray rootAdminArray = configRoot.getOptRootAdministratorArray();
                if (rootAdminArray != null) {
                    sysAdministratorArray = new SysAdministratorArray();
                    SemAdministrator admin;
                    ArrayList<SemAdministrator> allSysAdmins = new ArrayList<SemAdministrator>();

                    // A fixed id, so every installation gets the same id for this array.
                    sysAdministratorArray.setId("3396C0130AC860A001FABA46BDDD21E2");

                    for (int index = 0; index < rootAdminArray.getSemAdministratorCount(); index ++) {
                        admin = rootAdminArray.getSemAdministrator(index);

                        sysAdministratorArray.addSemAdministrator(admin);
                        allSysAdmins.add(admin);
                    }
                    // The new array is stored before the administrators are removed from the
                    // config root. A failure in between leaves them in the root rather than lost.
                    manager.addTopLevelObject(sysAdministratorArray, null, transactionId, null);

                    configRoot.setOptRootAdministratorArray(null);
                    manager.updateSemConfigRootObject(configRoot, transactionId, "Merge");
                }
            } catch (Exception ex) {
                // Any failure, including a missing config root, reaches the caller as a
                // ServerException.
                throw new ServerException(ex);
            }
        }
        ServerLogger.debugThread(Level.WARNING, "Upgrade> doUpgrade>> upgradeSemConfigRootObject...Done");
    }

    /**
     * Invoked before the real db update is invoked.
     * Release serial numbers that are duplicated
     * @param transactionId the current transaction
     */
    private void preUpgradeDatabaseSchema(String oVersion, String nVersion, GUID transactionId) throws Exception{
        //clean the duplicated serial number records
        UpgradeDBUtil.cleanSerialNumbers(transactionId);
    }

	/**
	 * The serial number cleanup must run before db.upgrade, inside the same transaction.
	 */
	private void upgradeDatabaseSchema(String oVersion, String nVersion,
			GUID transactionId) throws Exception {

        //clean serial numbers duplication that may cause incorrect db upgrade
        preUpgradeDatabaseSchema(oVersion, nVersion, transactionId);


		// The helper is bound to this transaction, so the schema changes commit or roll back with
		// it.
		DbHelper db = DbHelper.getInstance(transactionId);
		db.upgrade(oVersion, nVersion);
	}

	/**
	 * Updates the Wins service groups and adds the VPN service groups in every domain.
	 * @param manager ConfigManager
	 * @param transactionId Identifier of the transaction
	 * @throws ServerException
	 */
	private void upgradeServiceGroup(ConfigManager manager, GUID transactionId)
		throws ServerException {

		SemConfigRoot semConfigRoot = null;
		FwNetworkServiceGroup networkServiceGroup = null;
		FwNetworkServiceGroup newNSG = null;
		FwNetworkServicePool servicePool = null;
		ObjReference objRef, objReference;
		SemDomainArray domainArray = null;
		String domainId = null;
		GUID domainGUID = null;
		SemDomain domain = null;
		// The same attribute value is applied to every new group.
		long objAttributes = 1;

		semConfigRoot = manager.getSemConfigRootObject(transactionId);
		domainArray = semConfigRoot.getSemDomainArray();
		// Runs for every domain referenced from the config root. An exception in a later domain
		// leaves the earlier domains changed within the same transaction.
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			//get the network service pool in the domain
			objRef = domainArray.getObjReference(i);
			domain = manager.getSemDomainObject(new GUID(objRef.getTargetId()), transactionId);
			domainId = domain.getId();
			servicePool = domain.getObjectPool().getOptFwNetworkServicePool();
			// Every domain must already have a network service pool, otherwise the whole upgrade
			// step stops here.
			if (servicePool == null) {
				throw new ScmServerError("Can't find service pool in domain: " + domain.getName());
			}
			domainGUID = new GUID(domainId);

			//1.update the Wins Server and Wins Client objects
			for (int j = 0; j < servicePool.getObjReferenceCount(); j++) {
				objReference = servicePool.getObjReference(j);
				networkServiceGroup = manager.getFwNetworkServiceGroupObject(
					new GUID(objReference.getTargetId()), domainGUID, transactionId);
				FwProtocolContainer container = null;
				// Names are matched exactly and case-sensitively. Both Wins groups must already
				// hold at least one UDP and one TCP entry, because index 0 is used directly.
				if (networkServiceGroup.getName().equals("Wins Server")) {
					container = networkServiceGroup.getFwProtocolContainer();
					// The server side gets local ports, while the client branch below sets the
					// same list as remote ports.
					container.getRawUdp(0).setOptLocalPort("42,137,1512");
					container.getRawTcp(0).setOptLocalPort("42,137,1512");
					manager.updateFwNetworkServiceGroupObject(networkServiceGroup,
						new GUID(objReference.getTargetId()), transactionId, "Overwrite");
				} else if (networkServiceGroup.getName().equals("Wins Client")) {
					container = networkServiceGroup.getFwProtocolContainer();
					container.getRawUdp(0).setOptRemotePort("42,137,1512");
					container.getRawTcp(0).setOptRemotePort("42,137,1512");
					manager.updateFwNetworkServiceGroupObject(networkServiceGroup,
						new GUID(objReference.getTargetId()), transactionId, "Overwrite");
				}
			}

			//2. add new service groups for each domain
			String id = null, i2 = null;

			//1. VPN - Nortel
			id = domainId + "VPN --- Nortel";
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- Nortel");
			newNSG.setOptObjAttributes(objAttributes);

			FwProtocolContainer fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			RawIp rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			// IP protocol number 50 is ESP. Every new VPN group carries it, and PPTP adds 47
			// (GRE).
			rawIp.setOptProtocolNumber("50");
			fwProtContainer.addRawIp(rawIp);
			RawUdp rawUdp =  new RawUdp();
			rawUdp.setI(Utility.calculateHash(i2 + "RawUdp1"));
			rawUdp.setOptRemotePort("500");
			fwProtContainer.addRawUdp(rawUdp);
			RawTcp rawTcp =  new RawTcp();
			rawTcp.setI(Utility.calculateHash(i2 + "RawTcp1"));
			rawTcp.setOptRemotePort("586");
			fwProtContainer.addRawTcp(rawTcp);
			newNSG.setFwProtocolContainer(fwProtContainer);
			// Each group is added before its reference is put into the pool.
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);

			//2. VPN - NetScreen
			id = domainId + "VPN --- NetScreen";
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- NetScreen");
			newNSG.setOptObjAttributes(objAttributes);
			fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50");
			fwProtContainer.addRawIp(rawIp);
			rawUdp =  new RawUdp();
			rawUdp.setI(Utility.calculateHash(i2 + "RawUdp1"));
			rawUdp.setOptRemotePort("62516,500");
			fwProtContainer.addRawUdp(rawUdp);
			newNSG.setFwProtocolContainer(fwProtContainer);
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);

			//3. VPN - Cisco 5000
			id = domainId + "VPN --- Cisco 5000";
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- Cisco 5000");
			newNSG.setOptObjAttributes(objAttributes);
			fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50");
			fwProtContainer.addRawIp(rawIp);
			rawUdp =  new RawUdp();
			rawUdp.setI(Utility.calculateHash(i2 + "RawUdp1"));
			rawUdp.setOptRemotePort("1029,500");
			fwProtContainer.addRawUdp(rawUdp);
			newNSG.setFwProtocolContainer(fwProtContainer);
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);

			//4. VPN - Cisco 3000
			id = domainId + "VPN --- Cisco 3000";
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- Cisco 3000");
			newNSG.setOptObjAttributes(objAttributes);
			fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50");
			fwProtContainer.addRawIp(rawIp);
			rawUdp =  new RawUdp();
			rawUdp.setI(Utility.calculateHash(i2 + "RawUdp1"));
			// Port strings take comma lists and dash ranges. This one covers 500, 10000 and 62514
			// through 62524.
			rawUdp.setOptRemotePort("500,10000,62514-62524");
			fwProtContainer.addRawUdp(rawUdp);
			newNSG.setFwProtocolContainer(fwProtContainer);
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);

			//5. VPN - Check Point
			id = domainId + "VPN --- Check Point";
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- Check Point");
			newNSG.setOptObjAttributes(objAttributes);
			fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50");
			fwProtContainer.addRawIp(rawIp);
			rawUdp =  new RawUdp();
			rawUdp.setI(Utility.calculateHash(i2 + "RawUdp1"));
			rawUdp.setOptLocalPort("1266,1368");
			fwProtContainer.addRawUdp(rawUdp);
			RawUdp rawUdp1 =  new RawUdp();
			rawUdp1.setI(Utility.calculateHash(i2 + "RawUdp2"));
			rawUdp1.setOptRemotePort("18231,18234,500");
			fwProtContainer.addRawUdp(rawUdp1);
			rawTcp =  new RawTcp();
			rawTcp.setI(Utility.calculateHash(i2 + "RawTcp1"));
			rawTcp.setOptLocalPort("1032,1033");
			fwProtContainer.addRawTcp(rawTcp);
			RawTcp rawTcp1 =  new RawTcp();
			rawTcp1.setI(Utility.calculateHash(i2 + "RawTcp2"));
			rawTcp1.setOptRemotePort("256,264,18231,18234");
			fwProtContainer.addRawTcp(rawTcp1);
			newNSG.setFwProtocolContainer(fwProtContainer);
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);

			//6. VPN - Aventail
			id = domainId + "VPN --- Aventail";
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- Aventail");
			newNSG.setOptObjAttributes(objAttributes);
			fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("50");
			fwProtContainer.addRawIp(rawIp);
			rawTcp =  new RawTcp();
			rawTcp.setI(Utility.calculateHash(i2 + "RawTcp1"));
			rawTcp.setOptRemotePort("443,1080");
			fwProtContainer.addRawTcp(rawTcp);
			newNSG.setFwProtocolContainer(fwProtContainer);
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);

			//7. VPN - PPTP
			id = domainId + "VPN --- PPTP";
			id = Utility.calculateHash(id);
			i2 = Utility.calculateHash(id);
			newNSG = new FwNetworkServiceGroup();
			newNSG.setI(i2);
			newNSG.setId(id);
			newNSG.setName("VPN --- PPTP");
			newNSG.setOptObjAttributes(objAttributes);
			fwProtContainer =  new FwProtocolContainer();
			fwProtContainer.setI(Utility.calculateHash(i2 + "Container"));
			rawIp =  new RawIp();
			rawIp.setI(Utility.calculateHash(i2 + "RawIp1"));
			rawIp.setOptFollowingFragment(Boolean.FALSE);
			rawIp.setOptProtocolNumber("47,50");
			fwProtContainer.addRawIp(rawIp);
			rawTcp =  new RawTcp();
			rawTcp.setI(Utility.calculateHash(i2 + "RawTcp1"));
			rawTcp.setOptIncomingCall(Boolean.FALSE);
			rawTcp.setOptRemotePort("1723");
			fwProtContainer.addRawTcp(rawTcp);
			rawUdp =  new RawUdp();
			rawUdp.setI(Utility.calculateHash(i2 + "RawUdp1"));
			rawUdp.setOptRemotePort("500,1701,4500");
			fwProtContainer.addRawUdp(rawUdp);
			newNSG.setFwProtocolContainer(fwProtContainer);
			manager.addFwNetworkServiceGroupObject(newNSG, domainGUID, transactionId);
			//add the service group to the pool
			objRef =  new ObjReference();
			objRef.setName("NetworkServices");
			objRef.setTargetType("FwNetworkServiceGroup");
			objRef.setI(Utility.calculateHash(i2));
			objRef.setTargetId(id);
			// set the reference back to the service pool
			servicePool.addObjReference(objRef);
			// Written once per domain, after all seven groups and their pool references have been
			// added.
			manager.updateSemDomainObject(domain, domainGUID, transactionId, "Overwrite");
		}//end for domain
	}

}
