package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.schema.EnforcedHiRequirementArray;
import com.ralrora.scm.common.configobject.schema.GupRuleSet;
import com.ralrora.scm.common.configobject.schema.GupRuleSets;
import com.ralrora.scm.common.configobject.schema.HiCALL;
import com.ralrora.scm.common.configobject.schema.HiConditionBlock;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiRequirementSystem;
import com.ralrora.scm.common.configobject.schema.HiScript;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.OperatingSystems;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.liveupdate.ContentCleaner;
import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.liveupdate.delta.ContentDeltaManager;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.SysUtil;
import com.ralrora.scm.server.util.installer.InstallUpgradeUtils;
import com.ralrora.scm.server.util.platform.WindowsPolicyReviewResult;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

public class Upgrade {
	
	private boolean bshowSslKb = false;
	/**
	 * Static, so the review result and the flag below are shared by all Upgrade instances and
	 * persist between runs in the same process.
	 */
	private static WindowsPolicyReviewResult windowsPolicyReviewResult = new WindowsPolicyReviewResult();
	private static boolean any11xOr120ClientExists = false;
	
	public static WindowsPolicyReviewResult getWindowsPolicyReviewResult() {
		return windowsPolicyReviewResult;
	}

	private void setbshowSslKb(boolean bshowSslKb) {
		this.bshowSslKb = bshowSslKb;
	}
	/**
     * Updates the status variable telling whether 11x or 12.0 clients exist.
     * 'require transactionId' is switched off while the count is read and restored afterwards.
     */
    private void update11xOr120ClientExistsOrNotStatus() {
        // The result lands in the static flag, which keeps its previous value when the query fails
        // or returns no row.
        long startTime = System.currentTimeMillis();
        System.out.println("Upgrade> update11xClientExistsOrNotStatus>> Started. started@ " + startTime + "ms");
        Statement stmt = null;
        ResultSet rs = null;
        MetadataManager metadataManager = MetadataManager.getMetadataManager();
        boolean isRequireTransactionId = metadataManager.isRequireTransactionId();
        Connection con = null;
        try {
            // The requirement is switched off because the connection is requested without a
            // transaction ID; the finally block restores the saved setting even on failure.
            MetadataManager.getMetadataManager().setRequireTransactionId(false);
            con = MetadataManager.getMetadataManager().getConnection(null);
            stmt = con.createStatement();
            // NOLOCK reads without waiting on writers; only non deleted agents with major version
            // 11, or exactly 12.0, are counted.
            String sql = "select count(*) from SEM_AGENT with (NOLOCK) where deleted = 0 and (MAJOR_VERSION = 11 or (MAJOR_VERSION = 12 and MINOR_VERSION =0))";
            rs = stmt.executeQuery(sql);
            if (rs != null) {
                while (rs.next()) {
                    int client11xCount = rs.getInt(1);
                    System.out.println("Upgrade> update11xClientExistsOrNotStatus>> client11xCount = " + client11xCount);
                    any11xOr120ClientExists =  client11xCount > 0;
                }
            }
        } catch (Throwable thr) {
            System.err.println("Upgrade> update11xClientExistsOrNotStatus>> Exception while trying to retrieve 11x client count. Exception message: " + thr.getMessage());
            thr.printStackTrace();
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(con);
            MetadataManager.getMetadataManager().setRequireTransactionId(isRequireTransactionId);
        }
        System.out.println("Upgrade> update11xClientExistsOrNotStatus>> Done. Finished@ " + (System.currentTimeMillis() - startTime) + "ms, any11xOr120ClientExists = " + any11xOr120ClientExists);
    }
    
	/**
	 * The SVA count runs only when no VSIC client with status 1 or 4 is found, because of the
	 * short-circuit or. SQL and metadata errors propagate, and the transaction ID setting is still
	 * restored.
	 */
	public static boolean doVSICorSVAClientExists() throws SQLException, MetadataException {
		long startTime = System.currentTimeMillis();
		System.out.println("Upgrade> updateVSICorSVAClientExistsOrNotStatus>> Started. started@ " + startTime + "ms");
		Statement stmt = null;
		ResultSet rs = null;
		MetadataManager metadataManager = MetadataManager.getMetadataManager();
		boolean isRequireTransactionId = metadataManager.isRequireTransactionId();
		Connection con = null;
		try {
			MetadataManager.getMetadataManager().setRequireTransactionId(false);
			con = MetadataManager.getMetadataManager().getConnection(null);
			stmt = con.createStatement();
			return (InstallUpgradeUtils.checkQueryCount(stmt,
					"SELECT COUNT(*) AS VSICCLIENT_COUNT FROM SEM_AGENT WITH (NOLOCK) WHERE DELETED = 0 AND (VSIC_STATUS = 1 OR VSIC_STATUS = 4)",
					"VSICCLIENT_COUNT")) || (InstallUpgradeUtils.checkQueryCount(stmt,
							"SELECT COUNT(*) AS SVA_COUNT FROM SEM_SVA_COMPUTER WITH (NOLOCK) WHERE DELETED = 0",
							"SVA_COUNT"));
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(con);
			MetadataManager.getMetadataManager().setRequireTransactionId(isRequireTransactionId);

		}
	}
    /**
     * Sets the scm.db.auth.AD.domain.state property value when it is not yet set.
     * 
     * 1 when the user principal name built from userName and domainName verifies with the password,
     * otherwise 0 for SQL Server and -1 for other databases.
     */
    private void setDbAuthenticationADDomainStatePropertyValue(Properties serverProp, String userName, String password,
            String domainName, Map<String, String> sqlDBInfoMap, boolean isDatabaseSQLServer) {
        String dbAuthenticationADDomainStateExistingValue = serverProp.getProperty("scm.db.auth.AD.domain.state");
        ServerLogger.debugThread(Level.FINEST, "Upgrade> setDbAuthenticationADDomainStatePropertyValue>> Existing Db Auth AD domain state value: " + dbAuthenticationADDomainStateExistingValue);
        // The default is 0 for SQL Server and -1 for other databases; only a verification result
        // of exactly 1 replaces it.
        int dbAuthenticationADDomainStateValue = isDatabaseSQLServer ? 0 : -1;
        // An existing property value is never overwritten.
        if (StringUtilities.isEmpty(dbAuthenticationADDomainStateExistingValue)) {
                try {
                    // With an empty domain no verification runs and the default is stored.
                    if (!StringUtilities.isEmpty(domainName)) {
                        String userPrincipalName = userName + "@" +  domainName;
                        int processReturnValue = SysUtil.getInstance().verifyLogonUserWithUPN(userPrincipalName, password);
                        System.out.println("Upgrade> setDbAuthenticationADDomainStatePropertyValue>> UPN(user principal name) verifyLogonUserWithUPN return value: " + processReturnValue);
                        if (processReturnValue == 1) { //1:Valid Domain Credentials for given UPN
                            dbAuthenticationADDomainStateValue = processReturnValue;   
                        }
                    }
                } catch (Throwable ex) {
                    System.out.println("Upgrade> setDbAuthenticationADDomainStatePropertyValue>> Error while verifying UPN(user principal name) [domainName: " + domainName + ", userName: " + userName + "], Exception message: " + ex.getMessage());
                    ex.printStackTrace();
                }
                serverProp.setProperty("scm.db.auth.AD.domain.state", String.valueOf(dbAuthenticationADDomainStateValue));
        }        
        // The map entry is optional; a null map is skipped.
        if (sqlDBInfoMap != null) {
            sqlDBInfoMap.put("db.authentication.ad.domain.state", String.valueOf(dbAuthenticationADDomainStateValue));
        }
    }
    
    
    private void doContentStoreOptimization(String dbVersionBeforeUpgrade) throws Exception {
        
        if (Utility.compareVersion(dbVersionBeforeUpgrade, "12.1.5.0") < 0) {
            throw new Exception("Not supported!");
        }
        
        LuDownloadedContentArray contentArray = ContentDeltaManager.getLatestLuDownloadedContentArray();
        // Nothing happens when the latest content array validates.
        if (ContentDeltaManager.validateContentArray(contentArray) == false) {
            ServerLogger.debugThreadWarning("Upgrade> doUpgrade>> Content store needs to be optimized and fixed.");
            Set<String> contentsMissingLatestFull = ContentDeltaManager.getContentsMissingLatestFull(contentArray);
            // Content lacking its latest full package is removed with all revisions before the
            // general optimization runs.
            for (String moniker : contentsMissingLatestFull) {
                ServerLogger.debugThreadWarning("WARNING: doContentStoreOptimization>> Removing/Cleaning up Content missing Latest Full.zip: " + moniker);
                ContentMap contentMap = new ContentMap(moniker, contentArray);
                ContentCleaner.cleanupAllRevisions(contentMap, contentArray);
            }
            Schema12RU4MP1ToFerrariPCC.doContentStoreOptimization();
            ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> Content store is optimizated and fixed.");
        }
        return;
    }
    
    /**
     * Maps SEP 12 OS type codes to SEP 14 codes in LuPolicy and HiHostIntegrityPolicy objects.
     * @return the transaction ID to continue with
     */
    private GUID updateOSTypeforSEP12(GUID transactionId, ConfigManager manager) throws ServerException {
        String[] sep12Codes = new String[]{"0x273", "0x274", "0x275", "0x276", "0x277", "0x278",
            "0x279", "0x27a", "0x27b", "0x27c", "0x27d", "0x27e",
            "0x280", "0x281", "0x282", "0x283"};
        String[] sep14Codes = new String[]{"0x277", "0x278", "0x279", "0x27a", "0x27c", "0x27d",
            "0x280", "0x281", "0x282", "0x283", "0x285", "0x286",
            "0x287", "0x288", "0x289", "0x28a"};
        // Some codes are both a key and a value, for example "0x277" is the target of "0x273" and
        // also maps to "0x27c", so running this mapping again over already converted data would
        // shift those codes a second time.
        HashMap<String, String> codeMap = new HashMap<>();
        // Index c pairs sep12Codes[c] with sep14Codes[c], so both arrays must keep exactly 16
        // entries in matching order; for example "0x273" becomes "0x277" and "0x27e" becomes
        // "0x286".
        for (int c = 0; c <= 15; c++) {
            codeMap.put(sep12Codes[c], sep14Codes[c]);
        }
        // Without a transaction one is started; otherwise the pending work is committed first, so
        // the OS type rewrite runs in its own transaction.
        if (transactionId == null) {
            transactionId = manager.startTransaction();
        } else {
            transactionId = commitAndStartNewTransaction(manager, transactionId);
        }
        boolean hasUpdate = false;
        ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> updateOSTypeforSEP12>> Started");
        HashMap<String, String> luPolicyIds = getPolicyId(transactionId, "LuPolicy");
        HashMap<String, String> hiPolicyIds = getPolicyId(transactionId, "HiHostIntegrityPolicy");
        if (!luPolicyIds.isEmpty()) {
            hasUpdate = processPolicybyType(manager, transactionId, codeMap, luPolicyIds, "LuPolicy");
        }
        if (!hiPolicyIds.isEmpty()) {
            hasUpdate = processPolicybyType(manager, transactionId, codeMap, hiPolicyIds, "HiHostIntegrityPolicy");
        }
        // The returned transaction is always open, and the caller must continue with it instead of
        // the one passed in.
        if (hasUpdate) {
            transactionId = commitAndStartNewTransaction(manager, transactionId);
            ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> updateOSTypeforSEP12>> OS Type is updated.");
        } else {
            ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> updateOSTypeforSEP12>> No OS Type detected.");
        }
        return transactionId;
    }

    private HashMap<String, String> getPolicyId(GUID transactionId, String policyType) {
        HashMap<String, String> luPolicyIds = new HashMap<>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // The connection belongs to the transaction, so only the result set and statement are
            // closed here.
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
            String sql = "select ID, DOMAIN_ID from BASIC_METADATA with (NOLOCK) where deleted = 1 and TYPE = ?";
            stmt = con.prepareStatement(sql);
            stmt.setString(1, policyType);
            rs = stmt.executeQuery();
            if (rs != null) {
                while (rs.next()) {
                    // Keys are policy IDs and values their domain IDs; a repeated ID keeps only
                    // the last domain read.
                    luPolicyIds.put(rs.getString(1), rs.getString(2));
                }
            }
        } catch (Throwable thr) {
            ServerLogger.debugThreadSevere("Upgrade> doUpgrade>> updateOSTypeforSEP12>> getLuPolicyId>> "
                    + "Exception while trying to retrieve ID and DomainID. Exception message: " + thr.getMessage());
            // On failure the ids read so far are returned, possibly none, and an empty map makes
            // the caller skip that policy type.
            return luPolicyIds;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        return luPolicyIds;
    }

    /**
     * Returns true when at least one policy of the given type was written back; any other type
     * string does nothing and returns false.
     */
    private boolean processPolicybyType(ConfigManager manager, GUID transactionId, HashMap<String, String> codeMap, HashMap<String, String> policyIds, String policyType) {
        boolean updated = false;
        try {
            // Process LU Policy
            if (policyType.equals("LuPolicy")) {
                HashMap<String, String> luPolicyIds = policyIds;
                Iterator<Map.Entry<String, String>> luIdIterator = luPolicyIds.entrySet().iterator();
                boolean luUpdated = false;
                while (luIdIterator.hasNext()) {
                    Map.Entry<String, String> luPolicyId = luIdIterator.next();
                    // An ID that is not a valid GUID is not caught by the ServerException handler
                    // and propagates to the caller.
                    GUID luId = new GUID(luPolicyId.getKey());
                    GUID domainId = new GUID(luPolicyId.getValue());
                    LuPolicy luPolicy = manager.getLuPolicyObject(luId, domainId, transactionId);
                    if (luPolicy == null) {
                        continue;
                    }
                    LuContentSourceInfo luSourceInfo = luPolicy.getOptLuContentSourceInfo();
                    if (luSourceInfo == null) {
                        continue;
                    }
                    GupRuleSets gupSets = luSourceInfo.getOptGupRuleSets();
                    if (gupSets == null) {
                        continue;
                    }
                    Iterator<GupRuleSet> gupRuleSetIterator = gupSets.getGupRuleSet().iterator();
                    if (gupRuleSetIterator == null) {
                        continue;
                    }
                    while (gupRuleSetIterator.hasNext()) {
                        GupRuleSet gupRule = gupRuleSetIterator.next();
                        if (gupRule == null) {
                            continue;
                        }
                        OperatingSystems objOS = gupRule.getOptOperatingSystems();
                        if (objOS == null) {
                            continue;
                        }
                        // An empty result means nothing to change, so the rule is left untouched.
                        String mappedOsType = mapOsType(objOS.getContent(), codeMap);
                        if (!mappedOsType.isEmpty()) {
                            objOS.setContent(mappedOsType);
                            luUpdated = true;
                        }
                    }
                    // The policy is written back only if one of its own rule sets changed, and the
                    // flag is reset so the next policy starts clean.
                    if (luUpdated) {
                        manager.updateLuPolicyObject(luPolicy, domainId, transactionId, "Overwrite");
                        updated = true;
                        ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> Updated LuPolicy: " + luPolicy.getName() + ".");
                        luUpdated = false;
                    }
                }
            } // End Process LU Policy
            // Process Hi Policy
            else if (policyType.equals("HiHostIntegrityPolicy")) {
                HashMap<String, String> hiPolicyIds = policyIds;
                Iterator<Map.Entry<String, String>> hiIdIterator = hiPolicyIds.entrySet().iterator();
                boolean hiUpdated = false;
                while (hiIdIterator.hasNext()) {
                    Map.Entry<String, String> hiPolicyId = hiIdIterator.next();
                    GUID hiId = new GUID(hiPolicyId.getKey());
                    GUID domainId = new GUID(hiPolicyId.getValue());
                    HiHostIntegrityPolicy hiPolicy = manager.getHiHostIntegrityPolicyObject(hiId, domainId, transactionId);
                    if (hiPolicy == null) {
                        continue;
                    }
                    HiRequirementSystem windowsSystemSchema = hiPolicy.getOptHiRequirementSystem();
                    if (windowsSystemSchema == null) {
                        continue;
                    }
                    EnforcedHiRequirementArray hiRequirementArray = windowsSystemSchema.getOptEnforcedHiRequirementArray();
                    if (hiRequirementArray == null) {
                        continue;
                    }
                    Iterator<HiRequirement> hiRequirementIterator = hiRequirementArray.getHiRequirement().iterator();
                    while (hiRequirementIterator.hasNext()) {
                        HiRequirement hiRequirement = hiRequirementIterator.next();
                        if (hiRequirement == null) {
                            continue;
                        }
                        HiScript hiScript = hiRequirement.getHiScript();
                        if (hiScript == null) {
                            continue;
                        }
                        Iterator<HiScriptBlock> hiScriptBlockIterator = hiScript.getHiScriptBlock().iterator();
                        while (hiScriptBlockIterator.hasNext()) {
                            HiScriptBlock hiScriptBlock = hiScriptBlockIterator.next();
                            if (hiScriptBlock == null) {
                                continue;
                            }
                            //Get Unknown Content from HiRequirement
                            Map<String, UnknownContent> mapUnknowContent = getUnknownContent(hiScriptBlock);
                            if (mapUnknowContent == null) {
                                continue;
                            }
                            // getUnknownContent returns a single entry keyed by the call's
                            // function name, so at most one of these branches applies per block.
                            if (mapUnknowContent.containsKey("EnforceServicePack")) {
                                hiUpdated = processHiParm_EnforceServicePack(mapUnknowContent, codeMap);
                            } else if (mapUnknowContent.containsKey("EnforcePatch")) {
                                hiUpdated = processHiParm_EnforcePatch(mapUnknowContent, codeMap);
                            } else if (mapUnknowContent.containsKey("CheckOS")) {
                                hiUpdated = processHiParm_CheckOS(mapUnknowContent, codeMap);
                            }
                        }
                    }
                    // The write back uses "Overwrite" on the same transaction; the flag is reset
                    // so the next policy is judged only on its own blocks.
                    if (hiUpdated) {
                        manager.updateHiHostIntegrityPolicyObject(hiPolicy, domainId, transactionId, "Overwrite");
                        updated = true;
                        ServerLogger.debugThreadInfo("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> Updated HiHostIntegrityPolicy: " + hiPolicy.getName() + ".");
                        hiUpdated = false;
                    }
                }
            }
        } catch (ServerException se) {
            ServerLogger.debugThreadSevere("Upgrade> doUpgrade>> updateOSTypeforSEP12>> processPolicybyType>> Exception while processing policy update. Exception message: " + se.getMessage());
        }
        return updated;
    }
    
   /**
    * Returns null when the block has neither a RETURN nor an IF with a condition, or when no CALL
    * is found; otherwise one entry mapping the function name to its unknown content.
    */
   private Map<String, UnknownContent> getUnknownContent(HiScriptBlock hiScriptBlock) {
        Map<String, UnknownContent> map = new HashMap<>();
        HiCALL hiCall = null;
        // A RETURN call takes precedence over an IF condition call in the same block.
        if (hiScriptBlock.getOptHiRETURN() != null) {
            hiCall = hiScriptBlock.getOptHiRETURN().getOptHiCALL();
        } else if (hiScriptBlock.getOptHiIF() != null && hiScriptBlock.getOptHiIF().getHiCONDITION() != null) {
            HiConditionBlock hiConditionBlock = hiScriptBlock.getOptHiIF().getHiCONDITION().getHiConditionBlock();
            if (hiConditionBlock != null) {
                hiCall = hiConditionBlock.getOptHiCALL();
            }
        } else {
            return null;
        }
        if (hiCall == null) {
            return null;
        }
        //get unknown content
        map.put(hiCall.getFuncName(), hiCall.getUnknownContent());
        return map;
    }
}
