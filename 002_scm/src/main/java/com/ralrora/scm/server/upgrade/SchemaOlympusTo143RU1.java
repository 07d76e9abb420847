/*
 * Performs the one-time database upgrade to schema version 14.3.1.1000, run by upgrade against the
 * shared root, manager and transactionId that the steps below all read and write. It rewrites
 * domain policies (NTR redirection, Mac exception overrides) and site FTP proxy settings, and
 * resets the telemetry URL only when it still holds the old default. It also adjusts feature sets
 * and IDS reputation, and on an embedded SQL Express database removes the log collector. It then
 * records a history entry that, for that database, can carry the database password encrypted with
 * the public key of each ATP certificate found in the client-group policies. The local settings
 * object is saved last.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.CertificatePasswordPair;
import com.ralrora.scm.common.configobject.schema.CertificatePasswordPairList;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.FileOverride;
import com.ralrora.scm.common.configobject.schema.FtpProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.configobject.schema.NtrPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OverrideItem;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServerGroup;
import com.ralrora.scm.common.configobject.schema.ProtectionTechnology;
import com.ralrora.scm.common.configobject.schema.SecurityRiskOverride;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.TelemetryDataConfigSettings;
import com.ralrora.scm.common.configobject.schema.TelemetryMetadata;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.db.util2.SQLExpressDbHelper;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ServerXml;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.crypto.Cipher;

import org.apache.commons.lang3.StringUtils;

/**
 * Updates the schema for Olympus Release 1.
 *
 */
public class SchemaOlympusTo143RU1 extends SchemaUpgrade{
    
    /**
     * Used by getEncryptedDatabasePasswords: each certificate is parsed as X.509, and the password
     * is encrypted with its RSA public key using PKCS#1 v1.5 padding. That padding limits the
     * plaintext to the key length in bytes minus 11, so a 2048-bit key accepts at most 245 bytes
     * of password.
     */
    public static final String TRANSFORMATION_STRING = "RSA/ECB/PKCS1Padding";
    public static final String CERTIFICATE_STRING = "X.509";

    /**
     * The version string and root are handed to the superclass. dbLocalSettings is kept here
     * because upgrade stamps it and saves it as its final write.
     */
    public SchemaOlympusTo143RU1 (SemLocalSettings dbLocalSettings, SemConfigRoot root) {
        super("14.3.1.1000", root);
        this.dbLocalSettings = dbLocalSettings;
    }

    /**
     * Runs through the entire database as necessary for the Olympus, Release 1
     * schema upgrade.
     *
     * @throws Exception
     */
    @Override
    public void upgrade () throws Exception {

        // The step marker is started before any database write, so it covers the whole sequence
        // below.
        UpgradeStep.UPGRADE_FROM_OLYMPUS_TO_143_RU1.begin();
        ServerLogger.log (Level.INFO, "Upgrading from 14.3.0.0100 to " + newVersion);


        // The root is written once at the start. updateTelemetryUrl must write it again if it
        // changes the root afterwards.
        manager.updateSemConfigRootObject (root, transactionId, "Overwrite");
        // This only changes the in-memory settings. The version reaches the database in the final
        // updateTopLevelObject call, so if any step below throws, this call does not advance the
        // stored schema version.
        dbLocalSettings.setOptDatabaseSchemaVersion (newVersion);

        //update policies
        updatePolicies();
        
        //update ftp proxy configuration
        updateFtpProxyConfig();
        
        // update telemetry configuration for 14.3 RU1
        updateTelemetryUrl();
        
        ServerLogger.log(Level.INFO, "Upgrading feature sets for 14.3 RU1... started.");
		// Feature-set conversion is delegated to UpgradeUtil and shares this transaction with the
		// other steps.
		UpgradeUtil.upgradeExistingFeatureSetsTo143RU1Compatible (transactionId);
        ServerLogger.log(Level.INFO, "Upgrading feature sets for 14.3 RU1... Done.");
        
        // The outcome depends on a properties-file flag that this step also deletes, so the choice
        // is made only once.
        updateIdsPolicies();
        
        //remove the Symantec Log collector in embedded db
		if (DbUtil.isDatabaseEmbeddedSQLExpress()) {
			ServerLogger.debugThreadInfo("Upgrade>> Try to uninstall Symantec Log Collector");
			// Runs only when the database is embedded SQL Express. Other database types skip the
			// uninstall.
			SQLExpressDbHelper.uninstallLogCollector();
		}
        
        // The history entry is created after every step above has returned, and it is stamped with
        // the server time.
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 14.3.0.0100 to " + newVersion);


        // for standalone embedded db, need to store the db password
        if (DbUtil.isDatabaseEmbeddedSQLExpress()) {
            ServerLogger.debugThreadInfo("upgrade>> is embedded Db, Adding passList");
            // Certificate/password pairs are gathered only for the embedded database. A null
            // result leaves the optional list unset on the history entry.
            CertificatePasswordPairList passList = getDbPasswdForEdr();
            if (passList != null)
                dbHistory.setOptCertificatePasswordPairList(passList);
        }

        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);

        // Local settings are top-level and not tied to a domain, hence the null domain GUID. This
        // single write persists the new schema version and the history entry together.
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");

    }
    
    /**
     * Visits every domain referenced by the root and applies both policy rewrites to it. A null
     * reference, or a domain that does not load, is skipped without error.
     */
    protected void updatePolicies() throws ServerException
    {
        //get all domains
        SemDomain domain;
        SemDomainArray domains = root.getSemDomainArray();
        ObjReference domainRef;
        for (int i = 0; i< domains.getObjReferenceCount(); i++)
        {
            domainRef = domains.getObjReference(i);
            if (domainRef != null)
            {
                String id = domainRef.getTargetId();
                GUID guid = new GUID(id);
                domain = manager.getSemDomainObject(guid, transactionId);
                if (domain != null)
                {
                    //update the NTR policies
                    updateNTRPolicies(domain, guid);
                   
                    //update the exceptions polices
                    updateExceptionsPolicies(domain, guid);
                }
            }
        }
    }
    
    /**
     * Loads each NTR policy in the domain's pool, scoped to the domain GUID. If the domain has no
     * NTR pool, nothing is done.
     */
    private void updateNTRPolicies(SemDomain domain, GUID guid) throws ServerException
    {
        NtrPolicyPool pool = domain.getObjectPool().getOptNtrPolicyPool();
        if (pool != null)
        {
            ObjReference policyRef;
            NtrPolicy policy;
            //update all the NTR policies and set the redirection method to WEB
            for (int j=0; j< pool.getObjReferenceCount(); j++)
            {
                policyRef = pool.getObjReference(j);
                policy = manager.getNtrPolicyObject(new GUID(policyRef.getTargetId()),
                        guid, 
                        transactionId);
                if (policy != null)
                {
                    // The method is set without checking its old value, so every policy that loads
                    // is rewritten and saved, even one already using WEB.
                    policy.setOptRedirectionMethod(NtrPolicy.WEB);
                    manager.updateTopLevelObject(policy, guid, transactionId, "Overwrite");
                }
            
            }  
        }
    }
    
    /**
     * Walks every exception policy in the domain. Only security-risk file overrides whose OS is
     * Mac are extended, and a policy is saved only if one of its items changed.
     */
    private void updateExceptionsPolicies(SemDomain domain, GUID guid)
    throws ServerException
    {
        PolicyOverridePool pool = domain.getObjectPool().getOptPolicyOverridePool();
        if (pool != null)
        {
            ObjReference policyRef;
            PolicyOverride policy;
            //iterate through all the exceptions policies
            for (int policyIndex=0; policyIndex< pool.getObjReferenceCount(); policyIndex++)
            {
                // Reset for each policy, so that a change in one policy does not cause its
                // neighbours to be saved.
                boolean updateNeeded = false;
                policyRef = pool.getObjReference(policyIndex);
                policy = manager.getPolicyOverrideObject(new GUID(policyRef.getTargetId()),
                        guid, 
                        transactionId);
                OverrideItem item;
                if (policy != null)
                {
                    int count = policy.getOverrideItemCount();
                    for (int index = 0; index < count; index++)
                    {
                        item = policy.getOverrideItem(index);
                        if (item != null)
                        {
                            SecurityRiskOverride riskOverride = item.getOptSecurityRiskOverride();
                            if (riskOverride != null)
                            {
                                // Items without a file override, or whose OS is not Mac, are left
                                // unchanged.
                                FileOverride fileOverride = riskOverride.getOptFileOverride();
                                //only mac need to be updated
                                if (fileOverride != null && FileOverride.MAC.equals(fileOverride.getOptOS()))
                                {
                                    //set the file categories
                                    //add all the categories
                                    riskOverride.setOptScanCategories(SecurityRiskOverride.GESC_ALL);
                                    //set the mac value for the protection technology.
                                    ProtectionTechnology protectiontTech = new ProtectionTechnology();
                                    // A new security-risk protection technology is appended to the
                                    // file override, next to setting the scan categories to all.
                                    protectiontTech.setScanType(ProtectionTechnology.GEPT_SECURITY_RISK);
                                    fileOverride.addProtectionTechnology(protectiontTech);
                                    updateNeeded = true;
                                }
                            }
                        }
                    }
                }
                // A policy that failed to load stays null, so updateNeeded is still false here and
                // no save is attempted.
                if (updateNeeded)
                {
                    //update the changes to the database
                    manager.updateTopLevelObject(policy, guid, transactionId, "Overwrite");
                }
            }
        }
    }
    
    /**
     * Goto all the sites and their respective servers and update the FTPProxyConfiguration
     */
    private void updateFtpProxyConfig() throws ServerException
    {
        //get all the sites 
        SemSite site;
        // Servers are held inside the site object, so changes are made in memory and the whole
        // site is written at most once.
        SemSiteArray siteArr = root.getSemSiteArray();
        ObjReference siteRef;
        for (int i = 0; i< siteArr.getObjReferenceCount(); i++)
        {
            siteRef = siteArr.getObjReference(i);
            if (siteRef != null)
            {
                String id = siteRef.getTargetId();
                GUID guid = new GUID(id);
                site = manager.getSemSiteObject(guid, transactionId);
                if (site != null)
                {
                    // get the servers in the site and set their proxy value
                    ServerArray serverArr = site.getServerArray();
                    if (serverArr != null)
                    {
                        // Counts the servers changed in this site. It decides whether the site is
                        // saved and feeds the log line.
                        int count = 0; 
                        for (int j=0; j < serverArr.getSemServerCount(); j++)
                        {
                            SemServer server = serverArr.getSemServer(j);
                            if (server != null)
                            {
                                FtpProxyServerConfig cfg = server.getOptFtpProxyServerConfig();
                                // Only servers set to follow IE settings are switched to the
                                // default usage. Other usage values and missing configs are left
                                // as they are.
                                if (cfg != null && cfg.getOptUsage() == FtpProxyServerConfig.USE_IE_SETTINGS)
                                {
                                    //set the usage to default value
                                    cfg.setOptUsage(cfg.getDefUsage());
                                    count++;
                                }
                            }                            
                        } 
                        
                        // With three servers of which one used IE settings, count is 1 and the
                        // site is saved once. With none, no write happens.
                        if (count > 0)
                        {
                            // Save the site
                            manager.updateSemSiteObject(site, transactionId, "Overwrite");
                            ServerLogger.debugThreadInfo("updateFtpProxyConfig>> updated ftp proxy configuration for "
                                    + count + " server(s) in site " + site.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes the telemetry URL from old default to new default if necessary.
     */
    private void updateTelemetryUrl() throws ServerException {
        // There is nothing to change if the telemetry metadata or its data-config settings are
        // absent.
        TelemetryMetadata tm = root.getOptTelemetryMetadata();
        if (null == tm) {
            return;
        }
        TelemetryDataConfigSettings td = tm.getOptTelemetryDataConfigSettings();
        if (null == td) {
            return;
        }
        final String oldDefault = "https://telemetry.example:443/SEPM/";
        // The comparison ignores case, and any URL other than the old default, including one set
        // by an administrator, is kept.
        if (oldDefault.equalsIgnoreCase(td.getServerWebInterfaceUrl())) {

            td.setServerWebInterfaceUrl(td.getDefServerWebInterfaceUrl());
            // The root was already written at the start of upgrade, so this second write is needed
            // to store the new URL.
            manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
            ServerLogger.debugThreadInfo("updateTelemetryUrl>> replaced default telemetry URL");
        }
    }
    
    private void updateIdsPolicies() throws ServerException
    {
        
        // Read once to choose the IDS reputation behaviour, and removed below.
        String key = "scm.webpulse.feature.enabled";
        
        //read the webpulse setting, false if it is not set
        boolean isWebPulseEnabled = ScmProperties.getBoolean(key,false);
         
        // When the flag is true, the URL reputation setting is left alone. When it is false or
        // missing, UpgradeUtil updates the IDS policies with true.
        if (isWebPulseEnabled){
            //webpulse is enabled, keep the URL reputation setting
            System.out.println("WebPulse was enabled. Preserve the URL reputation setting."); 
        }else{
            //webpulse is not enabled, update the URL reputation setting
            UpgradeUtil.updateIdsPolicyReputation(manager, transactionId, true);
        }
        
        //get rid of the property if it's in properties file
        if (ScmProperties.get(key) != null)
        {
            // The key is removed in both branches, and only if it is present.
            ScmPropertiesUtil.removeProperty(key);
        }
    }
    

    /*
     * for embedded DB standalone, we need to copy ATP/EDR certifcates, 
     * encode the DB password using the certificate
     */
    public Set<String> getAllEdrCertificate(String domainId) throws ServerException{

    	// Collects the distinct certificate texts for one domain. The domain's client group tree
    	// is flattened, each group with its own (non-inherited) policy is followed to its agent
    	// policy, and certificates are taken from every auto-location config and from the agent
    	// policy itself.
    	Set<String> certSet = new HashSet<String>();

    	SemDomain domain= manager.getSemDomainObject(new GUID(domainId), transactionId);

    	// The group tree is found through the domain's own object reference and is loaded in the
    	// scope of that domain.
    	SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(new GUID(domain.getObjReference().getTargetId()), new GUID(domainId), transactionId);

    	if (groupTree != null )
    	{
    		SemClientGroup root = groupTree.getSemClientGroup();

    		// map to store the group obj from db
    		Map<String, SemClientGroup> groupMap = new HashMap<String, SemClientGroup> ();
    		
    		// Flattens the tree into a map keyed by group id, so each group is visited once
    		// whatever its depth.
    		createGroupMapFromSemClientGroupObject(groupMap, root);
            
            for (Map.Entry<String, SemClientGroup> entry : groupMap.entrySet()) 
            {
            	SemClientGroup group = entry.getValue();
            	String groupPolicyId = group.getObjReference().getTargetId();
            	
                SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(groupPolicyId),
                        new GUID(domainId), transactionId);

                // Groups that inherit from their parent are skipped, because their parent group is
                // in the map and is processed itself.
                if (groupPolicy != null && ((! Inheritance.USE_PARENT.equals(groupPolicy.getInheritance().getMode())))) 
                {
                	String agentPolicyId = getSemAgentPolicyReference(groupPolicy).getTargetId();
                	SemAgentPolicy agentPolicy = manager.getSemAgentPolicyObject (new GUID(agentPolicyId),
                			new GUID(domainId), transactionId);
                	
                    if (agentPolicy != null) 
                    {
                        // Each entry in the agent policy's auto-location array points to a
                        // location config, and each config's external-communication settings are
                        // scanned for certificates.
                        LocationArray locationArray = agentPolicy.getAutoLocation().getLocationArray();
                        int count = locationArray.getLocationCount();
                        for (int i=0; i < count; i++) 
                        {
                            Location loc = locationArray.getLocation(i);
                            String configId = loc.getObjReference().getTargetId();
                            SemLocationConfig locationConfig = manager.getSemLocationConfigObject(new GUID(configId),
                                    new GUID(domainId), transactionId);
                            ExternalCommunication externalComm = locationConfig.getOptExternalCommunication();

                            certSet.addAll(getCertFromExternalCommunication(externalComm));
                        }

                        // get the No interceptor policy config data
                        ExternalCommunication externalComm = agentPolicy.getOptExternalCommunication();
                        // The agent policy's own external-communication settings are scanned as
                        // well as those of the per-location configs.
                        certSet.addAll(getCertFromExternalCommunication(externalComm));
                    }
                }
            }
    	}
    	// Because this is a set, a certificate used by several groups or locations appears once.
    	return certSet;
    }
    /**
     * Returns the non-blank certificate texts of the private servers in one external-communication
     * block. It returns an empty set, never null, when the block is missing or does not qualify.
     */
    private Set<String> getCertFromExternalCommunication (ExternalCommunication externalComm) 
    {
        ServerLogger.debugThreadInfo("getCertFromExternalCommunication>> starts");
        
        Set<String> certSet = new HashSet<String>();
        
        // Only the ATP server type counts, and only when at least one server group exists.
        if (externalComm != null && externalComm.getOptPrivateInsightServerType() == ExternalCommunication.ATP &&
                externalComm.getPrivateInsightServerGroup().size() > 0) 
        {
            // Only the first server group is read. Any further groups are not examined.
            PrivateInsightServerGroup serverGroup = externalComm.getPrivateInsightServerGroup().get(0);

            
            for (int serverIndex = 0; serverIndex < serverGroup.getPrivateInsightServerCount(); serverIndex++) {
                PrivateInsightServer server = serverGroup.getPrivateInsightServer(serverIndex);

                for (int certIndex=0; certIndex<server.getTransportServerCertificateCount(); certIndex++) 
                {
                    TransportServerCertificate cert = server.getTransportServerCertificate(certIndex);
                    // Null certificates and content that is empty or all whitespace are skipped.
                    if (cert != null && ! StringUtils.isBlank(cert.getContent()))
                    {
                        ServerLogger.debugThreadInfo("getCertFromExternalCommunication>> found certificate:"+cert.getContent());
                        certSet.add(cert.getContent());
                    }
                  
                }  
            }
        }
        
        ServerLogger.debugThreadInfo("getCertFromExternalCommunication>> ends");
        return certSet;          
    }
    /**
     * Unions getAllEdrCertificate over every domain referenced by the root. Null references and
     * domains that do not load are skipped, and certificates shared between domains collapse into
     * one entry.
     */
    public Set<String> getAllEdrCert() throws ServerException
    {
        //get all domains
        Set<String> certSet = new HashSet<String>();
        SemDomain domain;
        SemDomainArray domains = root.getSemDomainArray();
        ObjReference domainRef;
        for (int i = 0; i< domains.getObjReferenceCount(); i++)
        {
            domainRef = domains.getObjReference(i);
            if (domainRef != null)
            {
                String id = domainRef.getTargetId();
                GUID guid = new GUID(id);
                domain = manager.getSemDomainObject(guid, transactionId);
                if (domain != null)
                {
                    // The id of the loaded domain object is passed, and getAllEdrCertificate loads
                    // the domain again by that id.
                    certSet.addAll(getAllEdrCertificate(domain.getId()));
                }
            }
        }
        ServerLogger.debugThreadInfo("getAllEdrCert>> found:"+certSet.size() + "certificates");
        return certSet;	
    }
    
    
    
    /**
     * Encrypts the password once per certificate and pairs each certificate text with its Base64
     * ciphertext. It returns null for a blank password or an empty certificate set.
     */
    private CertificatePasswordPairList getEncryptedDatabasePasswords(String passwd, Set<String> certSet)
    {
        if (StringUtils.isBlank(passwd))
        {
            ServerLogger.debugThreadInfo("getEncryptedDatabasePasswords>> getEncryptedDatabasePasswords->could not get database password");
            return null;
        }
        
        if (certSet == null || certSet.isEmpty())
        {
            ServerLogger.debugThreadWarning("getEncryptedDatabasePasswords->No certificate in certSet");
            return null;
        }

        // This stays null until the first certificate is encrypted successfully, so a failure on
        // the first certificate returns null.
        CertificatePasswordPairList listKeyPair = null;

        try { 
 
            CertificateFactory cf = CertificateFactory.getInstance(CERTIFICATE_STRING);

            for (String certString : certSet){

                // The certificate text is converted with the platform default charset before it is
                // parsed. CertificateFactory accepts both PEM and DER X.509 input.
                Certificate cert = cf.generateCertificate(new ByteArrayInputStream(certString.getBytes()));
                PublicKey k = cert.getPublicKey();
                // Get a cipher object
                Cipher c = Cipher.getInstance(TRANSFORMATION_STRING);
                // Sets the mode of the cipher instance to encrypt mode
                c.init(Cipher.ENCRYPT_MODE,k);

                // Set the data that need to be enrypted
                String encryptedDbPass = new String( Base64.getEncoder().encode(c.doFinal(passwd.getBytes())));  

                //create the certificate-password pair
                if (listKeyPair == null)
                    listKeyPair = new CertificatePasswordPairList();
                
                // Each pair stores the full certificate text next to its encrypted password.
                CertificatePasswordPair passPair = new CertificatePasswordPair();
                passPair.setCertificate(certString);
                passPair.setEncryptedKey(encryptedDbPass);
                ServerLogger.debugThreadFinest("getEncryptedDatabasePasswords>> cert:"+certString + "\r\n passwd:" +encryptedDbPass);
                
                listKeyPair.addCertificatePasswordPair(passPair);
            }

        }catch (GeneralSecurityException securityException) {
            // The loop stops at the first security exception and the pairs built so far are
            // returned. Set iteration order is unspecified, so which certificates made it into the
            // list cannot be predicted.
            ServerLogger.debugThreadWarning("getEncryptedDatabasePasswords>> got security exception:\"\r\n" +
                securityException.getMessage());
        }
        
        return listKeyPair;
    }



    /**
     * Picks the agent-policy reference from a group policy's reference list.
     */
    private ObjReference getSemAgentPolicyReference(SemGroupPolicy semGroupPolicy) {

        ObjReference resultReference = null;

        for (ObjReference objRef : semGroupPolicy.getObjReference()) {
            // The first reference whose target type is SemAgentPolicy is returned. If none
            // matches, the result is null.
            if (objRef.getTargetType().equals("SemAgentPolicy")) {
                resultReference =  objRef;
                break;
            }
        }
        return resultReference;

    }


    /**
     * Recursively puts a group and all its descendants into the map by id, depth first.
     */
    private void  createGroupMapFromSemClientGroupObject(Map<String, SemClientGroup> groupMapFromDb,
            SemClientGroup group) {
        try {

            groupMapFromDb.put(group.getId(), group);
            
            int count  = group.getSemClientGroupCount();
            for( int i=0;i < count; i++){
                SemClientGroup groupChild = group.getSemClientGroup(i);
                // The child is put again by the recursive call below, and that second put just
                // replaces the same entry.
                groupMapFromDb.put(groupChild.getId(), groupChild);
                createGroupMapFromSemClientGroupObject(groupMapFromDb, groupChild);
            }
        } catch (Throwable exception) {
            // Any failure, at any depth, is rethrown as an unchecked IllegalStateException, so it
            // escapes callers that declare only ServerException.
            throw new IllegalStateException("createGroupMapFromSemClientGroupObject>> Error occured while" +
                    " trying to read the groups from the db", exception);
        }
    }
    
    /**
     * Builds the history entry's password list. It reads the database password from the server
     * configuration under the server home and encrypts it for every ATP certificate found.
     */
    public CertificatePasswordPairList getDbPasswdForEdr () throws ServerException {
        
        ServerLogger.debugThreadInfo( "getDbPasswdForEdr>> starts");
        
        // This remains null unless at least one certificate was found and the password is
        // non-blank.
        CertificatePasswordPairList retPairList = null;
        
        //get all the edr certificate.
        Set<String> certSet = getAllEdrCert ();
        
        //get db password from file.
        String passwd = ServerXml.getDatabasePassword(ScmPropertiesUtil.serverHome);
        
        // if there is cert and passwd available, get the encrypted password
        if (certSet != null && ! certSet.isEmpty() && ! StringUtils.isBlank(passwd))
            retPairList = getEncryptedDatabasePasswords (passwd, certSet);
        
        ServerLogger.debugThreadInfo( "getDbPasswdForEdr>> finished");
        return retPairList;
    
    }

}
