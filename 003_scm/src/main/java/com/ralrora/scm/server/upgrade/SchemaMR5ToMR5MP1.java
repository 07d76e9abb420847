package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.DhcpAuthParameter;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Update the Integrated DHCP Enforcer Information.
 *
 */
public class SchemaMR5ToMR5MP1 extends SchemaUpgrade {
	/**
	 * Written back at the end of upgrade() with the new schema version and history entry.
	 */
	private SemLocalSettings dbLocalSettings;
	/**
	 * Used only in the log line and the history description.
	 */
	private String existingVersion;

	SchemaMR5ToMR5MP1 (SemLocalSettings dbLocalSettings, SemConfigRoot root, String existingVersion) {
		super("11.0.3.1", root);
		this.dbLocalSettings = dbLocalSettings;
		this.existingVersion = existingVersion;
	}
	
	@Override
	public void upgrade() throws ServerException, InterruptedException, ParserConfigurationException, SAXException, IOException, ValidationException {
    	ServerLogger.log(Level.INFO, "Upgrading from " + existingVersion + " to " + "11.0.3.1");
    	
		// Save schema object
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
		// Set in memory only; it is persisted together with the history record in the final
		// overwrite.
		dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
		
		// Reset Integrated DHCP information for SeEnfoprcerPolicy Top Level Object.
		resetIntegratedDhcpEnforcer(manager, transactionId);
		    	
    	// Add database update history record.
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version" + " is upgraded from " + existingVersion + " to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
	}

	public static void resetIntegratedDhcpEnforcer(ConfigManager manager, GUID transactionId) throws ServerException, InterruptedException {

		System.out.println("Reset IDHCP enforcer default values... begin");

		// A null result means no policies, and nothing is changed.
		TopLevelObject[] enfPolicies =  manager.getTopLevelObjectsByType(transactionId, "SeEnforcerPolicy", null);
		if (enfPolicies != null) {
			for (int i=0; i<enfPolicies.length; i++) {
				boolean isUpdated = false;
				SeEnforcerPolicy policy = (SeEnforcerPolicy)enfPolicies[i];
				IntegratedEnforcement igEnforcement = policy.getOptIntegratedEnforcement();
				DhcpEnforcement dhcpEnforcement = policy.getOptDhcpEnforcement();
				
				DhcpAuthParameter authPar = null;
				// Integrated enforcement is checked first, and DHCP enforcement only when the
				// integrated part is absent; a policy with neither is skipped.
				if (igEnforcement != null) {
					authPar = igEnforcement.getDhcpAuthSection().getDhcpAuthParameter();
				} else if (dhcpEnforcement != null) {
					authPar = dhcpEnforcement.getDhcpAuthSection().getDhcpAuthParameter();
				}
										
				if (authPar != null) {
					Integer authPacket = authPar.getOptAuthPacket();
					Integer packetInt = authPar.getOptPacketInterval();
					
					// Both fields must be unset or hold 10 and 3 respectively. For example,
					// authPacket 10 with an unset interval resets both to their defaults, while
					// authPacket 5 leaves the policy as it is.
					if ((authPacket == null || authPacket.equals(Integer.valueOf(10)))
							&& (packetInt == null || packetInt.equals(Integer.valueOf(3)))) {
						authPar.setOptAuthPacket(authPar.getDefAuthPacket());
						authPar.setOptPacketInterval(authPar.getDefPacketInterval());
						isUpdated = true;
					}
				}
				// Only policies whose values changed are written back.
				if (isUpdated) {
					manager.updateSeEnforcerPolicyObject(policy, transactionId, "Overwrite");
				}
			}
		}
		System.out.println("Reset IDHCP enforcer default values... end");
	}
}
