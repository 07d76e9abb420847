/*
 * Keeps the caches of the client transport service at ClientTransportHelper.CLIENT_TRANSPORT_URL
 * in step with the server database and configuration, and runs as a periodic monitored timer task.
 * Each execute pass does the following in order. When the metadata USN has risen, it pushes site
 * properties and records domain enable changes. It refreshes the legacy moniker map while a static
 * flag asks for it, and handles enforcers on SNAC products. It then uploads changed agent rows in
 * size-limited chunks and posts changed commands, first publishing each new command as a signed
 * file in an outbox folder. Static flags are shared by every instance and can be set from outside.
 * Instance flags resetClient and resetCommand make the first successful agent and command passes
 * full resets.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.Command;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.FullContentsDistributionConfig;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemEnforcer;
import com.ralrora.scm.common.configobject.schema.SemEnforcerState;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.secars.UpdateGroups;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ClientTransportHelper;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.UpdateGroupsHelper;
import com.ralrora.scm.util.AutoUpgradeUtils;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ROSType;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;

public class IISCacheTask extends MonitoredTimerTask
{
    public static final String TASK_NAME = "CacheTask";

    private static final Object legacyMonikerMapLock = new Object();

    /**
     * Width passed to AutoUpgradeUtils.getFixedLengthHexString when the numeric agent type is
     * written into the extension block.
     */
    private static final int REQUIERED_AGENT_TYPE_LENGTH = 4; 

    /**
     * Command STATE_ID values read from the COMMAND table. Only STATE_INITIAL counts as not yet
     * sent in isCommandSent, and only it, with DELETED = 0, is sent to the service with the
     * pending flag "0".
     */
    public static final int STATE_INITIAL = 0;
    public static final int STATE_RECEIVED = 1;
    public static final int STATE_INPROGRESS = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_REJECTED = 4;
    public static final int STATE_CANCELLED = 5;
    public static final int STATE_ERROR = 6;

    /**
     * Carriage return and line feed bytes that end every line item posted to the service: agent,
     * enforcer and command lines.
     */
    private static final byte[] LF = { 0x0d, 0x0a };
    /**
     * Deletion-method codes written as the last field of each command line;
     * getCommandDeletionMethod picks DeleteAfterVerified for four command names and
     * DeleteAfterReceived for all others.
     */
    private static final String DeleteAfterReceived = "0";
    private static final String DeleteAfterVerified = "1";

    /**
     * Static, so one setter call affects the next execute of any instance. execute clears it
     * before re-signing the outbox files, so each change triggers one re-sign.
     */
    private static boolean    isServerCertificateChanged = false;
    public static void setServerCertificateChanged(boolean isChanged) {
        isServerCertificateChanged = isChanged;
    }

    /**
     * Last skip-content-delta value stored by updateSitePropertiesCache. A new value is compared
     * against it, and the properties are posted only when the two differ.
     */
    private static boolean skipContentDeltaGeneration = false;
    static void setSkipContentDeltaGeneration(boolean skip) {
        skipContentDeltaGeneration = skip;
    }

    /**
     * Last skip-package-delta value stored by updateSitePropertiesCache, compared the same way as
     * the content flag.
     */
    private static boolean skipPackageDeltaGeneration = false;
    static void setSkipPackageDeltaGeneration(boolean skip) {
        skipPackageDeltaGeneration = skip;
    }

    /**
     * Starts at the default of a new FullContentsDistributionConfig. updateSitePropertiesCache
     * compares the local server's setting against it and overwrites it once the check or post is
     * done.
     */
    private static boolean blockFullContentDownloads = new FullContentsDistributionConfig().getDefBlockFullContents();
    static void setBlockFullContentDownloads(boolean block) {
        blockFullContentDownloads = block;
    }

    // flag to remember that we updated the map
    private static boolean updateSecarsLegacyMonikerMap = true;

    /**
     * Static config manager used by execute to read the latest BASE_METADATA_COLLECTION USN.
     */
    private static ConfigManager manager   = ConfigManager.getConfigManager();

    /**
     * USN up to which commands have been posted. It only advances after the service answers 200,
     * so a failed post resends the same USN window.
     */
    private long   currentCommandUsn;
    /**
     * Metadata USN seen at the end of the last execute that threw nothing. It starts at 0, so the
     * first pass treats any positive metadata USN as a change.
     */
    private long   currentMetadataUsn;

    /**
     * Resets the static cache flags.
     */
    public static void resetIISCacheTask() {
        // Puts the moniker-map request back on and clears the three site-property flags. The next
        // updateSitePropertiesCache then compares against these reset values.
        updateSecarsLegacyMonikerMap = true;
        skipContentDeltaGeneration = false;
        skipPackageDeltaGeneration = false;
        blockFullContentDownloads = false;
    }
    
    /**
     * 
     * set flag to update moniker map
     * 
     * @param updateSecarsLegacyMonikerMap set flag
     */
    public static void setUpdateSecarsLegacyMonikerMap(boolean updateSecarsLegacyMonikerMap){
        // Static, so the request applies to whichever instance runs execute next.
        // updateLegacyMonikerMap clears it only after the service answers 200.
        IISCacheTask.updateSecarsLegacyMonikerMap = updateSecarsLegacyMonikerMap;
    }
    
    /**
     * Both start true, so the first agent pass and the first command pass send a full reset. Each
     * drops to false only after its pass completes.
     */
    private boolean resetClient = true;
    private boolean resetCommand = true;
    /**
     * Folder where publishCommand writes command XML files and where the publisher's output is
     * expected; cleanCommandFile prunes it. The certificate re-sign in execute covers its "dax"
     * files.
     */
    private final String outbox = ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "agent"
            + File.separator + "command";
    private final File outboxDir = new File(outbox);
    /**
     * Preshared secret hash handed to the publisher process as an argument. It stays "0" when the
     * config has no secret or reading it fails.
     */
    private String kcs;
    /**
     * Maps an OU GUID to the id of a client that is pinned in that OU (GROUP_IS_OU = 0 and not
     * deleted). It lives across runs, and skipCacheUpdate adds and removes entries.
     */
    private final HashMap<String, String> pinnedOuGuid;
    /**
     * Ids of commands already written to the outbox by publishCommand, so each is published once.
     * cleanCommandCache adds outbox ids missing from it and removes ids no longer active.
     */
    private final HashSet<String> cmdCache;

    /**
     * Starting at 0 makes the interval check in cleanCommandCache see the full hour as elapsed on
     * its first call.
     */
    private long lastcommandcachecleanuptime = 0;
    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private static final long COMMAND_CACHE_CLEANUP_INTERVAL = 3600000; // 1hour
    /**
     * Keys are removed inside a block synchronized on this set in removeCmdIdHwKeyToCache.
     */
    private HashSet<String> cmdIdHwIdCache; // <commandid_hardwareKey,>
    

    /**
     * Domain id to its last seen optional enable flag; the value may be null. It is created lazily
     * by updataDomain or addItemTodomainIdEnable, and disabled entries make
     * prepareChunkedSecarsReponse drop or delete clients.
     */
    private HashMap<String, Boolean> domainIdEnable;
    
    /**
     * Domains whose enable flag is new or changed in this pass. execute empties it in its finally
     * block, so it only drives the agent query of the same pass.
     */
    private final List<String> changedDomainId = new ArrayList<>();
    

    // SECARS: IIS agent Info chunking

    static final String SECARS_AGENTINFO_CHUNK_SIZE = "scm.task.iiscache.agentinfo.chunksize.bytes";
    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes, used when the property is absent.
     */
    static final int SECARS_AGENTINFO_DEFAULT_CHUNK_SIZE = 5 * 1024 * 1024;

    /**
     * Read once when the class loads. It sets both the initial buffer capacity and the size at
     * which a chunk is closed.
     */
    static final int secarsAgentInfoChunkSize = ScmProperties.getInt(SECARS_AGENTINFO_CHUNK_SIZE,
            SECARS_AGENTINFO_DEFAULT_CHUNK_SIZE);

    /**
     * Header names sent with every agent-info chunk, each carrying "1" or "0".
     */
    static final String HEADER_ISFIRSTCHUNK = "IsFirstChunk";
    static final String HEADER_ISLASTCHUNK = "IsLastChunk";

    /**
     * Capacity of clientUsnQueue: the scm.usn.concede property plus one, but never below 1.
     */
    private int concedeNumber;
    /**
     * FIFO of the maximum client USNs from recent runs. Its head is the lower bound of the next
     * agent query, so each query starts from a maximum recorded several runs back and re-reads
     * recent USN ranges.
     */
    private Queue<Long> clientUsnQueue;
    /**
     * When true, execute skips the metadata, command and agent SQL work, and updateAgentCache only
     * rotates the USN queue.
     */
    private boolean isTestClientConcedeNumber;

    /**
     * Counted once per field in getExtensionSizeString for the tab written before each extension
     * value.
     */
    private static final int TAB_SIZE = 1;
    private static final char TAB = '\t';

    private static final String CHARSET_UTF_8 = "UTF-8";
    /**
     * 32 zero characters written when an agent id is empty or a hardware key is not exactly 32
     * characters long.
     */
    public static final String DEFAULT_32_CHAR_STR = "00000000000000000000000000000000"; // 16 byte

    /**
     * Padding character that getFixedLengthAgentVersionString appends to reach the required
     * length.
     */
    private static final char NULL_CHAR_DELIMER = (char) 0;
    protected static final int REQUIRED_AGENT_VERSION_LENGTH = 32;
    /**
     * Upper bound, in characters, for the total extension block measured by
     * getExtensionSizeString.
     */
    private static final int REQUIRED_EXTENTSION_BLOCK_SIZE = 1180;
    /**
     * Exact number of values addExtensionBlock accepts.
     */
    private static final int EXTENSION_BLOCK_COUNT = 8;

    /**
     * Sent as its ordinal in the reset query parameter: UPDATE is 0 and RESET is 1. Reordering the
     * constants changes the value sent.
     */
    enum SecarsAgentsCacheUpdateMode {
        UPDATE, RESET
    };

    // Groups information is uploaded to secars once at startup
    private static boolean updateGroupsInitialed = false;

    /**
     * Version string treated as unusable by isInvalidOsVersion, along with null or empty.
     */
    private static final String INVALID_OS_VERSION_STR = "00000000";
    private static final String NOT_AVAILABLE = "n/a";
    // OS version used when no valid version can be determined
    private static final String DEFAULT_AMBERSUPPORTED_OS_VERSION_STR = "06000000";
    /**
     * Looks up an OS version by its exact name; getOsVersionStrFromDb uses only the first matching
     * row.
     */
    private static final String QUERY_OS_VERSION_SQL = "SELECT OS_MAJOR, OS_MINOR FROM SEM_OS_INFO WHERE OPERATING_SYSTEM=?";
    

    /**
     * Base client query that the three list builders extend with a WHERE clause. LEFT JOINs keep
     * clients without an agent or computer row, with nulls in those columns. WITH(NOLOCK) is a SQL
     * Server hint that reads without shared locks, so uncommitted rows can be seen.
     */
    protected static final String GET_AGENTS_FOR_CLIENT_CACHE_UPDATE_QUERY ="SELECT SEM_CLIENT.CLIENT_ID,SEM_CLIENT.DOMAIN_ID,SEM_CLIENT.HASH,SEM_CLIENT.GROUP_ID,SEM_CLIENT.DELETED,SEM_CLIENT.EXTRA_FEATURE,"
            + "SEM_CLIENT.TIME_STAMP,SEM_CLIENT.HARDWARE_KEY,SEM_CLIENT.GROUP_IS_OU,SEM_CLIENT.OU_GUID,"
            + "SEM_AGENT.R_OS_TYPE AS R_OS_TYPE,SEM_COMPUTER.OPERATION_SYSTEM,SEM_COMPUTER.SERVICE_PACK,"
            + "SEM_AGENT.AGENT_ID AS ID,SEM_AGENT.AGENT_VERSION,SEM_AGENT.AGENT_TYPE AS AGENT_TYPE,"
            + "SEM_COMPUTER.ATP_DEVICE_ID,SEM_COMPUTER.DEVICE_INFO FROM SEM_CLIENT WITH(NOLOCK) "
            + "LEFT JOIN SEM_AGENT WITH(NOLOCK) ON SEM_CLIENT.COMPUTER_ID=SEM_AGENT.COMPUTER_ID "
            + "LEFT JOIN SEM_COMPUTER WITH(NOLOCK) ON SEM_COMPUTER.COMPUTER_ID=SEM_AGENT.COMPUTER_ID ";

    public IISCacheTask()
    {
        // Creates the outbox folder when it is missing and logs whether mkdirs succeeded; a
        // failure does not stop construction.
        if (!outboxDir.exists()) {
            boolean hasCreated = outboxDir.mkdirs();
            ServerLogger.log(Level.WARNING, "Folder [" + outbox + "] missed. Regenerating folder "
                    + (hasCreated ? "successfully." : "failed."));
        }

        pinnedOuGuid = new HashMap<String, String>();
        cmdCache = new HashSet<String>();
        cmdIdHwIdCache = new HashSet<String>();

        // Default secret value when the config has no preshared secret or cannot be read; the
        // ServerException is only logged.
        kcs = "0";
        try {
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            SemConfigRoot root = manager.getSemConfigRootObject();
            PresharedSecret secret = root.getOptPresharedSecret();
            if (secret != null) {
                kcs = secret.getSecretHash();
            }
        } catch (ServerException excep) {
            ServerLogger.log(this, excep);
        }

        // get the usn concede number and plus one as the first value of the queue;
        concedeNumber = Integer.parseInt(ScmProperties.get("scm.usn.concede", "6")) + 1;
        if (concedeNumber < 1) {
            concedeNumber = 1; // if set the number smaller than 0 when concedeNumber+1, it will be set to 1
        }
        // With the default property "6", concedeNumber is 7: the queue holds one seeded 0 now and
        // six copies of maxUsn after the first reset pass. A non-numeric property makes
        // Integer.parseInt throw, so construction fails.
        clientUsnQueue = new ArrayBlockingQueue<Long>(concedeNumber);
        clientUsnQueue.add((long) 0); // add the first value
    }

    /**
     * One pass of the task. Every call before ClientTransportInfoTask is initialized returns
     * without changing any state. An exception from a step propagates and skips the later steps
     * and the metadata USN update.
     */
    @Override
    public void execute() throws Throwable
    {
        // The flag is cleared before re-signing, so a change reported during the re-sign triggers
        // another re-sign on the next run.
        if ( isServerCertificateChanged == true ) {
            setServerCertificateChanged(false);
            CertUtil certUtil = new CertUtil();
            String dirToResign = outboxDir.getAbsolutePath();
            String[] extensionsToResign = new String[] { "dax" }; 
            certUtil.resignFolder(dirToResign, extensionsToResign, false);
        }

        // Returns before any USN or flag is touched, so the pass is simply retried on the next
        // schedule.
        if (ClientTransportInfoTask.isInitialized() == false) {
            ServerLogger.log(Level.WARNING, 
                    "IISCacheTask.execute(): ClientTransportInfoTask is not initialized yet, aborting.");
            return;
        }

        try {
            long maxUsn = 0L;
            maxUsn = manager.getLatestUsnForCollection("BASE_METADATA_COLLECTION"); 

            ServerLogger.log(Level.FINEST, 
            "IISCacheTask.execute(): isTestClientConcedeNumber = " + isTestClientConcedeNumber);
            ServerLogger.log(Level.FINEST, 
                    "IISCacheTask.execute(): maxUsn = " + maxUsn);
            ServerLogger.log(Level.FINEST, 
                    "IISCacheTask.execute(): currentMetadataUsn = " + currentMetadataUsn);
            if (isTestClientConcedeNumber == false) {               
                // Site properties and domain flags are refreshed only when the metadata USN has
                // grown since the last pass that threw nothing.
                if (maxUsn > currentMetadataUsn) {
                    updateSitePropertiesCache();
                    updataDomain();
                } 
                // The map request is tried here and again after the agent and command uploads. The
                // second try only runs if the flag is still set, for example after a non-200
                // answer or a setter call in between.
                if (updateSecarsLegacyMonikerMap == true) {
                    updateLegacyMonikerMap();
                }
                // The enforcer list is re-posted only on metadata change, while checkpoints are
                // pulled from the service on every pass.
                if (ProductProperties.isSupportSNACProduct()) {
                    if (maxUsn > currentMetadataUsn) {
                        updateEnforcerCache();
                    }
                    updateEnforcerState();
                }
            }
            // Runs even in test mode, where it only rotates the client USN queue.
            updateAgentCache();
            
            if (isTestClientConcedeNumber == false) {              
                updateCommandCache();
            }
            
            if (updateSecarsLegacyMonikerMap == true) {
                updateLegacyMonikerMap();
            }
            // Build and upload groups information to secars at initial run
            if ( updateGroupsInitialed == false )    {              
                ServerLogger.log(Level.INFO, "Initial UpdateGroups information");
                // sendUpdateGroupsInformationToSecars catches and logs its own exceptions, so the
                // flag is set even when that upload failed and it is not retried.
                sendUpdateGroupsInformationToSecars();
                setUpdateGroupsInitialed(true);
            }

            // Reached only if no earlier step threw. Steps that fail by logging or by returning
            // early still let the metadata USN advance.
            currentMetadataUsn = maxUsn;
        }catch(Exception exc){
            // Rethrown unchanged; catching it only places the finally cleanup around the whole
            // pass.
            throw exc; 
        } finally {
         // clear changedDomainId after every call
            changedDomainId.clear();
        }
    }

    // The following is for testing.
    public void setTestClientConcedeNumber(boolean flag){
        isTestClientConcedeNumber = flag;
    }

    public long getUsnFromClientUsnQueue(){
        // The queue is seeded with 0 in the constructor, and updateAgentCache adds after each
        // remove, so it is never empty here.
        return clientUsnQueue.peek();
    }
    
    public static boolean isUpdateGroupsInitialed() {
    	return updateGroupsInitialed;
    }
    
    private static void setUpdateGroupsInitialed(boolean ugi) {
    	updateGroupsInitialed = ugi;
    }

    /**
     * Walks every domain in the config root and records in changedDomainId each domain seen for
     * the first time, and each known domain whose non-null enable flag differs from the stored
     * one. For example, with A stored as true and the config now false, A is stored as false and
     * queued. A null flag on a known domain is ignored.
     */
    private void updataDomain() throws ServerException {
        SemConfigRoot root = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();
        SemDomainArray domainArray = root.getSemDomainArray();
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
            ObjReference obj = domainArray.getObjReference(i);
            SemDomain domain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(
                    new GUID(obj.getTargetId()));
            if (domainIdEnable == null) {
                domainIdEnable = new HashMap<String, Boolean>();
            }
     // Check the changes or new domain object             
            if(domainIdEnable.containsKey(domain.getId())){
                if(domain.getOptEnable() != null){
                    if(!Utility.isBooleanEquals(domain.getOptEnable(), domainIdEnable.get(domain.getId()))){
                        domainIdEnable.put(domain.getId(), domain.getOptEnable());
                        changedDomainId.add(domain.getId());
                        
                    }
                }            }else{
                domainIdEnable.put(domain.getId(), domain.getOptEnable());
                changedDomainId.add(domain.getId());             
            }
        }          
    }

    private String getActiveClientList() {
        // Used for a reset pass. Both deleted filters drop deleted clients, and the
        // SEM_AGENT.DELETED test also drops clients with no agent row. Its two placeholders take
        // the current and maximum client USN.
        StringBuilder sqlStrBuf = new StringBuilder(GET_AGENTS_FOR_CLIENT_CACHE_UPDATE_QUERY);
        sqlStrBuf.append(" WHERE ").append(" SEM_CLIENT.USN > ? AND SEM_CLIENT.USN <= ?");
        sqlStrBuf.append(" AND SEM_AGENT.DELETED= 0 AND SEM_CLIENT.DELETED = 0");  
        return sqlStrBuf.toString();
     }

    /**
     * Selects every client in the changed domains whatever their USN, plus the normal USN window
     * when there are new USNs. For domains a and b with current < max the clause is
     * "SEM_CLIENT.DOMAIN_ID IN ('a','b') OR (SEM_CLIENT.USN > ? AND SEM_CLIENT.USN <= ?)". With
     * current >= max it has no placeholders, which matches executeAgentListIfExists.
     */
    private String getChangeDomainClientList(long currentClientUsn, long maxUsn)
    {
        //rebuild sqlstr and add changed domain id condition
        StringBuilder sqlStrBuf = new StringBuilder();
        sqlStrBuf.append(" SEM_CLIENT.DOMAIN_ID IN (");
        for(int i=0; i<changedDomainId.size(); i++){
            sqlStrBuf.append("'").append(changedDomainId.get(i)).append("'");
            sqlStrBuf.append(i == changedDomainId.size()-1 ? "" : ",");
        }
        sqlStrBuf.append(")");
        String sqlStr =GET_AGENTS_FOR_CLIENT_CACHE_UPDATE_QUERY;
        sqlStr += " WHERE ";
        sqlStr += sqlStrBuf.toString();
        if(currentClientUsn < maxUsn){
            sqlStr += " OR (SEM_CLIENT.USN > ? AND SEM_CLIENT.USN <= ?)";
        }
        return sqlStr;
    }

    private String getAllClientList() {
        // here, please do not change the sequence , update method index by position
        return GET_AGENTS_FOR_CLIENT_CACHE_UPDATE_QUERY + " WHERE SEM_CLIENT.USN > ? AND SEM_CLIENT.USN <= ?";
    }

    /**
     * Computes the client USN window from the queue head to the table's current maximum, picks one
     * of three queries, streams the rows to the service, and then rotates the queue. Each path
     * that returns early leaves the queue and resetClient unchanged.
     */
    private void updateAgentCache() throws IOException, SQLException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
       try {
            // get the usn from the first value of clientUsnQueue
            long currentClientUsn = getUsnFromClientUsnQueue();
            ServerLogger.log(Level.FINEST, 
                "IISCacheTask.updateAgentCache(): currentClientUsn = " + currentClientUsn);
            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            // The >= bound includes the current USN, so the result never falls below it when such
            // rows exist. With no matching rows MAX is SQL NULL, which getLong returns as 0.
            String sqlStr = "SELECT MAX(USN) FROM SEM_CLIENT WHERE USN >= ?";
            stmt = conn.prepareStatement(sqlStr);

            stmt.setLong(1, currentClientUsn);
            rs = stmt.executeQuery();
            rs.next();

            long maxUsn = rs.getLong(1);

            // The probe statement is closed before the variables are reused for the main query, so
            // the finally block only has to close the last ones.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            
            ServerLogger.debugThreadFine("IISCacheTask, UpdateAgentCache, CurUsn:"+currentClientUsn+"MaxUsn:"+maxUsn);
            
            sqlStr = null;
            ServerLogger.log(Level.FINEST, 
                    "IISCacheTask.updateAgentCache(): resetClient = " + resetClient);
            // A reset tops the queue up to its capacity with the new maximum. For example [0] with
            // capacity 7 becomes [0, M, M, M, M, M, M], so later passes start from M.
            if (resetClient) {
                for (int i = clientUsnQueue.size(); i < concedeNumber; i++){
                    clientUsnQueue.add(maxUsn);
                }
                sqlStr = getActiveClientList();         
            } else if (!changedDomainId.isEmpty()){
                ServerLogger.log(Level.FINEST, 
                        "IISCacheTask.updateAgentCache(): changedDomainId.isEmpty() = " + 
                        changedDomainId.isEmpty());
                // Chosen when domain enable flags changed in this pass; it also picks up ordinary
                // USN changes when there are any.
                sqlStr = getChangeDomainClientList(currentClientUsn, maxUsn); 
            } else {               
                // No newer client rows: only the task's last-run time is recorded, and the queue
                // is not rotated.
                if (currentClientUsn >= maxUsn)   {
                    ServerLogger.log(Level.FINEST, 
                            "IISCacheTask.updateAgentCache(): Will do updateLastRun()");
                    TaskMonitor.updateLastRun(TASK_NAME, conn);
                    return;   // return here, not do anything
                } else if (currentClientUsn < maxUsn) {
                        sqlStr = getAllClientList();           
                }
            }

            if (sqlStr != null) {
                // GROUP_IS_OU descending puts OU-group rows before others within one result.
                // skipCacheUpdate therefore checks those rows against pins recorded by earlier
                // runs and earlier rows.
                sqlStr += " ORDER BY SEM_CLIENT.GROUP_IS_OU DESC, SEM_CLIENT.TIME_STAMP, SEM_CLIENT.DELETED DESC";
            }
            ServerLogger.log(Level.FINEST, 
                    "IISCacheTask.updateAgentCache(): isTestClientConcedeNumber = " + isTestClientConcedeNumber);
            ServerLogger.log(Level.FINEST, 
                    "IISCacheTask.updateAgentCache(): sqlStr = " + sqlStr);
            if (isTestClientConcedeNumber == false) {
                boolean hasData = false;

                // Every branch above either returned or set sqlStr, so this only guards against a
                // null or blank string.
                if ((sqlStr != null) && (sqlStr.trim().length() != 0)) {
                    ServerLogger.debugThread(Level.FINEST, " SQL :" + sqlStr);
                    stmt = conn.prepareStatement(sqlStr);
                    rs = executeAgentListIfExists(stmt, currentClientUsn, maxUsn);
                    hasData = rs.next();
                }
                ServerLogger.log(Level.FINEST, 
                        "IISCacheTask.updateAgentCache(): hasData = " + hasData);
                ServerLogger.log(Level.FINEST, 
                        "IISCacheTask.updateAgentCache(): resetClient = " + resetClient);
                // An update pass with no rows sends nothing. A reset pass with no rows still
                // reaches the upload, which posts an empty reset so the service clears its cache.
                if ((!hasData) && (!resetClient)) {
                    TaskMonitor.updateLastRun(TASK_NAME, conn);
                    return;
                } else {
                    // An IOException from a non-200 chunk escapes before resetClient and the queue
                    // change below, so the next pass repeats the same window and mode.
                    uploadAgentInfoToSecars(conn, rs, hasData);
                    TaskMonitor.updateLastRun(TASK_NAME, conn);
                }
            }
            // Runs in test mode as well. Dropping the head and adding maxUsn keeps the queue at
            // capacity and moves the next lower bound one run forward.
            resetClient = false;
            clientUsnQueue.remove();
            //get the max client usn from select. never add anything bigger than it
            clientUsnQueue.add(maxUsn);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Sends the cursor's rows as a series of chunks until prepareChunkedSecarsReponse reports the
     * cursor exhausted; the first chunk carries the first flag and the final one the last flag.
     * With no rows, it sends a single chunk marked both first and last with no body.
     */
    private void uploadAgentInfoToSecars(Connection conn, ResultSet rsAgents, boolean hasAgentData) throws SQLException,
            IOException {
        ByteArrayOutputStream bos = null;
        try {

            // Passed as the isSeP argument, so ATP device columns are always read for every row.
            final boolean isComplete = true;
            boolean isFirstChunk = true;
            boolean isUploadCompleted = false;

            if (hasAgentData) {
                do {
                    // A fresh buffer per chunk, sized to the chunk limit, so each post carries
                    // only that chunk's rows.
                    bos = new ByteArrayOutputStream(secarsAgentInfoChunkSize);
                    isUploadCompleted = prepareChunkedSecarsReponse(conn, rsAgents, isComplete, bos);
                    uploadAgentInfoChunkToSecars(isFirstChunk, isUploadCompleted, bos);
                    bos.close(); // close stream
                    isFirstChunk = false;
                } while (isUploadCompleted != true);
            }

            // no agent data: send a single empty chunk
            if (!hasAgentData) {
                uploadAgentInfoChunkToSecars(true, true, null);
            }
        } finally {
            if (bos != null)
                bos.close();
        }
    }

    /**
     * Upload the given firstChunk and lastChunk flags and buffer content to secars.
     * 
     * @param isFirstChunk
     * @param isLastChunk
     * @param bos
     * @throws IOException
     */
    private void uploadAgentInfoChunkToSecars(boolean isFirstChunk, boolean isLastChunk, ByteArrayOutputStream bos)
            throws IOException {
        // Posts one chunk with the first and last flags as headers. A null or empty buffer sends
        // no body bytes. A non-200 answer is logged and raised as an IOException, which stops the
        // chunk loop.
        int chunkSize = 0;
        if (bos != null) {
            chunkSize = bos.size();
        }

        // Connect to Secars to update the cache
        SecarsAgentsCacheUpdateMode resetState = (resetClient) ? SecarsAgentsCacheUpdateMode.RESET
                : SecarsAgentsCacheUpdateMode.UPDATE;
        // resetClient is read for every chunk, so all chunks of one upload carry the same reset
        // value: 1 during a reset pass and 0 otherwise.
        String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=35&reset=" + resetState.ordinal();
        HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // set up connection
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("content-type", "application/binary");
            // Every chunk carries the authentication id from ClientTransportHelper as its cookie
            // header.
            httpConn.setRequestProperty("cookie", ClientTransportHelper.getAuthId());
            httpConn.setRequestProperty(HEADER_ISFIRSTCHUNK, isFirstChunk ? "1" : "0");
            httpConn.setRequestProperty(HEADER_ISLASTCHUNK, isLastChunk ? "1" : "0");

            ServerLogger.debugThreadInfo(String.format(
                    "IISCacheTask uploading AgentInfo (isFirstChunk:%s, isLastChunk:%s, size: %d Bytes) to secars : %s",
                    isFirstChunk, isLastChunk, chunkSize, url));

            OutputStream httpOutputStream = httpConn.getOutputStream();
            try {
                if (bos != null && chunkSize > 0) {
                    httpOutputStream.write(bos.toByteArray());
                }
            } finally {
                httpOutputStream.close(); // closed the output stream
            }
            int httpResponse = httpConn.getResponseCode();
            if (httpResponse != 200) {
                // When web-service checking is on, a failure is logged only if the service is
                // reported as not running; a null answer logs nothing. The IOException below is
                // thrown in every non-200 case.
                if (TaskScheduler.getCheckWebServiceState()) {
                    Boolean isWebSrvRunning = SemServiceManager.isServiceRunning("semwebsrv");
                    if (isWebSrvRunning != null && isWebSrvRunning == false) {
                        ServerLogger.debugThreadSevere("Web service is not running.");
                    }
                } else {
                    ServerLogger.debugThreadSevere("IISCacheTask connect to secars failed: "
                            + httpConn.getResponseMessage());
                }

                throw new IOException("IISCacheTask connect to secars failed: " + httpConn.getResponseMessage());
            }
        } finally {
            httpConn.disconnect();
        }
    }

    /**
     * Executes the agent list SQL statement and return the resultset.
     * 
     * @param pstmt SQL statement
     * @param currentUsN Current USN
     * @param maxUsN MAX USN
     * @return ResultSet
     * @throws SQLException
     */
    private ResultSet executeAgentListIfExists(PreparedStatement pstmt, long currentUsN, long maxUsN)
            throws SQLException {

        // set the params if the sql statement does have some
        if (resetClient || currentUsN < maxUsN) {
            // The two placeholders exist exactly when this condition holds. The reset list always
            // has them, the domain list has them only when current < max, and the all-client list
            // is only chosen when current < max.
            pstmt.setLong(1, currentUsN);
            pstmt.setLong(2, maxUsN);
        }

        // execute the query
        return pstmt.executeQuery();
    }

    /**
     * Prepares the response to be sent agent data to be sent to secars.
     * 
     * @param conn Database connection.
     * @param rs
     * @param isSeP isSeP Flag to include ATP field values.
     * @param bos
     * @return boolean true if we reached to end otherwise (Size of response has greater than the chunk size)- false.
     * @throws SQLException
     * @throws IOException
     */
    private boolean prepareChunkedSecarsReponse(Connection conn, ResultSet rs, boolean isSeP, ByteArrayOutputStream bos)
            throws SQLException, IOException {
        // Expects the cursor on an unread row and writes rows until the buffer passes the chunk
        // size or the cursor ends. Each continue jumps to the loop condition, which advances the
        // cursor, so skipped rows are consumed and not written.
        boolean isUploadPending = true;
        do {
            String clientId = rs.getString("CLIENT_ID");
            String groupId = rs.getString("GROUP_ID");
            String hash = rs.getString("HASH");
            int deleted = rs.getInt("DELETED");
            String rostype = rs.getString("R_OS_TYPE");
            String servicePack = rs.getString("SERVICE_PACK");
            String agentId = rs.getString("ID");
            String agentTypeStr = rs.getString("AGENT_TYPE");
            String osFullName = rs.getString("OPERATION_SYSTEM");

            String atpDeviceId = "";
            String atpDevicePassword = "";

            // The device password column is read into a local for the line item, and only a fixed
            // placeholder is logged in its place.
            if (isSeP) {
                atpDeviceId = rs.getString("ATP_DEVICE_ID");
                atpDevicePassword = rs.getString("DEVICE_INFO");

                ServerLogger.debugThread(Level.FINEST, "ATP device enrolled, clientId: " + clientId + ", atpDeviceId: "
                        + atpDeviceId + ", atpDevicePassword: " + "X" + ", hash: " + hash);
            }

            ROSType rostypen = new ROSType(rostype);
            // First guess from R_OS_TYPE and the service pack; it is replaced below when ROSType
            // reports major version 0.
            String osVersionStr = AutoUpgradeUtils.getOSVersionString(rostypen, servicePack); // from
                                                                                              // "R_OS_TYPE","SERVICE_PACK"
                                                                                              // to version string
            // The above name->version is not good enough, let's get the correct version data got from OS name
            if (rostypen.getMajorVersion() == 0) {
                // Runs only for major version 0. The OS name lookup in SEM_OS_INFO replaces the
                // version, and the default version is the fallback when the result is still null,
                // empty or all zeros.
                ServerLogger.debugThread(Level.FINEST, "osVersionStr is " + osVersionStr + ", agent id:" + agentId
                        + ", rostype got from DB:" + rostype + ", OS name:" + osFullName);
                ServerLogger.debugThread(Level.FINEST,
                        "Major Version is 0 indicates the client is not sending the right OS version");

                if (!StringUtilities.isEmpty(osFullName)) {
                    osVersionStr = getOsVersionStrFromDb(conn, osFullName.trim());
                    ServerLogger.debugThread(Level.FINEST, "osVersionStr generated got from DB:" + osVersionStr);
                }

                // fall back to the default OS version when the version is still invalid
                if (isInvalidOsVersion(osVersionStr)) {
                    ServerLogger.debugThread(Level.FINEST,
                            "Used the default Amber supported OS version:" + DEFAULT_AMBERSUPPORTED_OS_VERSION_STR);
                    osVersionStr = DEFAULT_AMBERSUPPORTED_OS_VERSION_STR;
                }
            }

            // A missing or non-numeric AGENT_TYPE becomes 0 before it is turned into a fixed-width
            // hex field.
            int agentType = 0;
            if (!StringUtilities.isEmpty(agentTypeStr)) {
                try {
                    agentType = Integer.parseInt(agentTypeStr);
                } catch (NumberFormatException ex) {
                    ServerLogger.debugThreadFine("Agent Type get from DB is null or empty, agent id--->" + agentId);
                    agentType = 0; // 0 indicates it is not set
                }

            }

            String fixedLenAgentTypeStr = AutoUpgradeUtils.getFixedLengthHexString(agentType, REQUIERED_AGENT_TYPE_LENGTH);

            String osTypeStr = AutoUpgradeUtils.getOSTypeString(rostypen, osFullName);

            if (StringUtilities.isEmpty(agentId)) {
                agentId = DEFAULT_32_CHAR_STR;
            }

            ServerLogger.debugThreadFinest("IISCacheTask, UpdateAgentCache, OSTypeStr:" + osTypeStr + ", OSVersion:"
                    + osVersionStr + ", agentID:" + agentId + ", Agent Type:" + fixedLenAgentTypeStr);

            String domainId = rs.getString("DOMAIN_ID");

            // During a reset, clients of a domain whose flag is exactly FALSE are left out of the
            // rebuilt cache altogether. A null or missing flag does not count as disabled.
            if (resetClient && Utility.isBooleanEquals(Boolean.FALSE, domainIdEnable.get(domainId))) {
                ServerLogger.debugThreadFine("Client " + clientId + " in domain " + domainId + " group " + groupId
                        + " is disabled");
                continue;
            }
            // A client without a group produces no line item in either mode.
            if (groupId == null || groupId.length() == 0) {
                ServerLogger.debugThreadFine("Client " + clientId + " in domain " + domainId + " has empty group.");
                continue;
            }

            // Outside a reset, a disabled domain's clients are sent with deleted = 1 so the
            // service removes them from its cache.
            if (Boolean.FALSE.equals(domainIdEnable.get(domainId))) {
                deleted = 1;

            }

            String hkey = rs.getString("HARDWARE_KEY");
            // Any hardware key that is not exactly 32 characters, including null, becomes 32
            // zeros. This keeps the key field a fixed width right before the extension size.
            if (hkey == null || hkey.length() != 32)
                hkey = DEFAULT_32_CHAR_STR;

            if (StringUtilities.isEmpty(atpDeviceId)) {
                atpDeviceId = NOT_AVAILABLE;
            }

            if (StringUtilities.isEmpty(atpDevicePassword)) {
                atpDevicePassword = NOT_AVAILABLE;
            }

            int groupIsOu = rs.getInt("GROUP_IS_OU");
            String ouGuid = rs.getString("OU_GUID");

            // secars line item for agent data
            // LineItem->"Hash" TAB_SIZE "GroupId" TAB_SIZE "Deleted" TAB_SIZE "ExtraFeature" TAB_SIZE "HardwareKey"
            // TAB_SIZE Total_Extension_Block_Size("8-8")( Extension_Block_Size("4-4") TAB_SIZE Content("n")TAB_SIZE)
            // LF ("1") in Bytes.

            // AGENT_GUID(OSTYPE("2-1") TAB_SIZE OSVERSION("8-1") TAB_SIZE AGENTID("32-1")TAB_SIZE
            // AGENT_VERSION("32-1") TAB_SIZE AGENTTYPE("8/4-1") TAB_SIZE ClientId("32+")TAB_SIZE
            // AtpDeviceId("rest")TAB_SIZE AtpDevicePasswd("rest")TAB_SIZE)

            if (skipCacheUpdate(pinnedOuGuid, clientId, ouGuid, groupIsOu, deleted)) {
                // skipCacheUpdate also records or drops pins for the row as it runs, so its
                // bookkeeping only sees rows that passed the disabled-domain and empty-group
                // checks above.
                ServerLogger.debugThreadFine("Client " + clientId + " will not be updated to secars for there is pinned client!");
                continue;
            }

            // Line item layout: hash TAB group TAB deleted TAB extra feature TAB hardware key. The
            // 8-character extension size follows the key with no tab, then TAB and each of the
            // eight extension values, then CR LF.
            bos.write(hash.getBytes(CHARSET_UTF_8)); // hash
            bos.write(TAB); // tab
            bos.write(groupId.getBytes(CHARSET_UTF_8)); // groupid
            bos.write(TAB); // tab
            // Written as a decimal string, 0 or 1 after the domain check above.
            bos.write((deleted + "").getBytes(CHARSET_UTF_8)); // deleted
            bos.write(TAB); // tab

            int extraFeature = rs.getInt("EXTRA_FEATURE");
            bos.write((extraFeature + "").getBytes(CHARSET_UTF_8)); // extrafeature
            bos.write(TAB); // tab
            bos.write(hkey.getBytes(CHARSET_UTF_8)); // hwkey

            // Pads the version to 32 characters with NUL; a longer version is kept whole and is
            // not cut down.
            String agentVersion = getFixedLengthAgentVersionString(rs.getString("AGENT_VERSION"),
                    REQUIRED_AGENT_VERSION_LENGTH);

            // Argument order is the wire order of the eight extension fields and must match the
            // count addExtensionBlock checks.
            addExtensionBlock(bos, osTypeStr, osVersionStr, agentId, agentVersion, fixedLenAgentTypeStr, clientId,
                    atpDeviceId, atpDevicePassword);

            bos.write(LF);
            // Checked only after a whole row is written, so a chunk can exceed the limit by up to
            // one row. With a 5,242,880-byte limit, a buffer at 5,242,800 bytes plus a 200-byte
            // row sends 5,243,000 bytes.
            if (bos.size() > secarsAgentInfoChunkSize) {
                // move past the row already written so the next chunk does not repeat it
                isUploadPending = rs.next();
                break;
            }
        } while (isUploadPending = rs.next());

        // Returns true when the cursor is exhausted and false when a break left it on an unread
        // row. If the row that crossed the limit was also the last, the returned true makes it the
        // final chunk, with no extra empty post.
        return (isUploadPending) ? false : true;
    }

    private boolean isInvalidOsVersion(String osVersionStr) {
        return (StringUtilities.isEmpty(osVersionStr) || INVALID_OS_VERSION_STR.equals(osVersionStr));
    }

    /**
     * Returns a version string for the first row whose major version is positive. No row, a major
     * of 0 or less, or any exception gives null, and the caller then applies the default. The
     * connection belongs to the caller and is left open.
     */
    private String getOsVersionStrFromDb(Connection conn, String osFullName) {
        String osVersionStr = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(QUERY_OS_VERSION_SQL);
            pstmt.setString(1, osFullName);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                int major = rs.getInt(1);
                int minor = rs.getInt(2);
                if (major > 0) {
                    osVersionStr = AutoUpgradeUtils.getVersionFromMajorMinorInfo(major, minor);
                }
            }
        } catch (Exception ex) {
            osVersionStr = null;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
        }
        return osVersionStr;
    }

    /**
     * Builds the full group package information with the writable config manager and posts it
     * through UpdateGroupsHelper. Any exception is only logged.
     */
    private void sendUpdateGroupsInformationToSecars() {
        try {
            // Get All Groups Information from DB
            UpdateGroupsHelper helper = new UpdateGroupsHelper();
            UpdateGroups updateGroupInfo = helper.getFreshAllGroupsPKGInfo(ConfigManager.getConfigManager());
            helper.sendUpdateGroupsInformationToSecars(updateGroupInfo);
        	
        } catch (Exception ex) {
            ServerLogger.log(this, ex);
        }
    }

    /**
     * Protected hooks that let a subclass or test set the reset mode, the changed domains, the
     * metadata USN and domain flags without going through the database.
     */
    protected void setResetValue(boolean reset) {
        resetClient = reset;
    }

    protected void addchangedDomainIdS(List<String> domainIdS) {
        // A null or empty list leaves the current changed-domain list as it is; a non-empty list
        // replaces it.
        if (domainIdS != null && domainIdS.size() > 0) {
            changedDomainId.clear();
            changedDomainId.addAll(domainIdS);
        }
    }

    protected void clearchangedDomainIdList() {
        changedDomainId.clear();
    }

    protected void setCurrentMetadataUsn(int usn) {
        currentMetadataUsn = usn;
    }

    protected void addItemTodomainIdEnable(String domainId, Boolean enabled) {
        if (domainIdEnable == null) {
            domainIdEnable = new HashMap<String, Boolean>();
        }
        domainIdEnable.put(domainId, enabled);
    }

    /**
     * Add Extension block.
     * 
     * @param os
     * @param vars
     * @throws IOException
     * @throws ScmServerError
     */
    protected void addExtensionBlock(OutputStream os, String... vars) throws IOException {
        // Writes the 8-character total size followed by TAB and each value, in the given order. A
        // value count other than EXTENSION_BLOCK_COUNT, or a size over the limit, throws
        // ScmServerError, which ends the agent upload.
        if (vars.length != EXTENSION_BLOCK_COUNT) // OS_TYPE, OS_VERSION, AGENT_ID, AGENT_VERSION, AGENT_TYPE,
                                                  // clientId, ATP device id, ATP device password
        {
            throw new ScmServerError("IISCacheTask extension block parameters size is not correct");
        }

        if (os != null) {
            StringBuilder sb = new StringBuilder(getExtensionSizeString(vars));
            for (String var : vars) {
                sb.append(TAB).append(var);
            }

            os.write(sb.toString().getBytes(CHARSET_UTF_8));
        }
    }

    /**
     * Returns the total size of the extension elements, each with a leading tab, as a fixed length hex string.
     * 
     * @param vars extension elements
     */
    protected String getExtensionSizeString(String... vars) {
        // Counts characters, not bytes, so it matches the UTF-8 byte count only when every value
        // uses one-byte characters. For example, lengths 2, 8, 32, 32, 4, 32, 3 and 3 give 116
        // characters plus 8 tabs = 124.
        int totalSize = 0;
        for (String var : vars) {
            totalSize += TAB_SIZE + var.length();
        }

        if (totalSize > REQUIRED_EXTENTSION_BLOCK_SIZE) {
            throw new ScmServerError("ExtensionSize String is not matched the required");
        }
        return AutoUpgradeUtils.getFixedLengthHexString(totalSize, 8);
    }

    /**
     * Returns the version followed by NUL characters up to requiredSize; null or empty gives
     * requiredSize NULs. For example, "14.3" with size 32 gives 4 characters and 28 NULs.
     */
    protected String getFixedLengthAgentVersionString(String agentVersion, int requiredSize) {
        StringBuffer ret = new StringBuffer();
        int agentVersionLength = 0;

        if (!StringUtilities.isEmpty(agentVersion)) {
            agentVersionLength = agentVersion.length();
            ret.append(agentVersion);
        }

        for (int i = agentVersionLength; i < requiredSize; i++) {
            ret.append(NULL_CHAR_DELIMER);
        }

        return ret.toString();
    }

    /**
     * This function judge whether the client should participate in cache update to secars.
     * 
     * @param pinnedOuGuid
     * @param clientId
     * @param ouGuid
     * @param groupIsOu
     * @param deleted
     * @return false: should be updated; true: not updated
     */
    public boolean skipCacheUpdate(HashMap<String, String> pinnedOuGuid, String clientId, String ouGuid, int groupIsOu,
            int deleted) {

        // Decides per row and updates the pin map as it goes. A non-OU row that is not deleted
        // pins its OU to this client, and a deleted one removes the OU's pin whichever client it
        // held. An OU-group row is skipped when its OU has a pin. Rows without an OU GUID are
        // always sent.
        if (ouGuid != null && ouGuid.length() > 0)
        // ouGuid is not null
        {
            if (groupIsOu == 0) // not ou
            {
                if (deleted == 0) // pinned
                {
                    // When several pinned clients share an OU, the last row seen wins the entry.
                    pinnedOuGuid.put(ouGuid, clientId);
                } else {
                    pinnedOuGuid.remove(ouGuid);
                }
            } else {
                if (pinnedOuGuid.get(ouGuid) != null) {
                    // pinned client exist with the same ouGuid, only update pinned client to secars
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Posts a full replacement (reset=1) of the enforcer list built from every site's root
     * enforcer group, one level of child groups deep, as "enforcerId TAB groupId TAB 0 CR LF"
     * lines. Failures, including non-200 answers, are only logged.
     */
    private void updateEnforcerCache()
    {
        HttpURLConnection httpConn = null;

        try
        {
            String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=235&reset=1";
            httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("content-type", "application/binary");

            OutputStream os = httpConn.getOutputStream();

            ConfigManager manager = ConfigManager.getReadonlyConfigManager();

            SemConfigRoot configRoot = manager.getSemConfigRootObject();
            SemSiteArray siteArray = configRoot.getSemSiteArray();
            Vector<ObjReference> objs = siteArray.getObjReference();
            for ( ObjReference obj : objs )
            {
                SemSite site = manager.getSemSiteObject(new GUID(obj.getTargetId()));
                EnforcerGroupTree enforcerTree = site.getOptEnforcerGroupTree();

                if ( enforcerTree != null && enforcerTree.getEnforcerGroup() != null )
                {
                    EnforcerGroup root = enforcerTree.getEnforcerGroup();

                    for ( int i = 0; i < root.getEnforcerGroupCount(); i++ )
                    {
                        EnforcerGroup group = root.getEnforcerGroup(i);
                        String groupId = group.getId();

                        for ( int j = 0; j < group.getSemEnforcerCount(); j++ )
                        {
                            SemEnforcer enforcer = group.getSemEnforcer(j);

                            os.write(enforcer.getId().getBytes("UTF-8"));
                            os.write(TAB);
                            os.write(groupId.getBytes("UTF-8"));
                            os.write("\t0".getBytes("UTF-8")); // deleted
                            os.write(LF);
                        }
                    }
                }
            }

            // The body is closed before getResponseCode, which waits for the answer to the posted
            // data.
            os.close();

            if (httpConn.getResponseCode() != 200)
            {
                ServerLogger.log(Level.SEVERE,
                    "IISCacheTask connect to secars failed: " + httpConn.getResponseMessage());
            }
        } catch (IOException ex) {
            ServerLogger.log(this, ex);
        } catch (Exception ex) {
            ServerLogger.log(this, ex);
        } finally
        {
            if (httpConn != null)
            {
                httpConn.disconnect();
            }
        }
    }

    /**
     * Updates the last success checkpoint of the enforcer state at secars cache.
     */
    private void updateEnforcerState()
    {
        // Fetches, with a plain GET, a list of enforcer ids, one per line, and stamps each known
        // enforcer's state object with the current server time as its last checkpoint. Blank lines
        // are skipped and unknown ids only log a warning. An exception on one line, such as an
        // unparsable GUID, ends the loop and is logged.
        HttpURLConnection httpConn = null;

        try
        {
            String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=238";
            httpConn = (HttpURLConnection) new URL(url).openConnection();

            if (httpConn.getResponseCode() != 200)
            {
                ServerLogger.log(Level.SEVERE,
                    "IISCacheTask connect to secars failed: " + httpConn.getResponseMessage());
                return;
            }

            // The writable manager is needed here because each state object is saved back through
            // updateSemEnforcerStateObject.
            ConfigManager manager = ConfigManager.getConfigManager();

            InputStream is = httpConn.getInputStream();

            // Update enforcer checkpoints.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ( (line = reader.readLine()) != null )
            {
                if (line.length() == 0) 
                {
                    continue;
                }

                GUID enforcerId = new GUID(line);
                SemEnforcerState enforcerState = manager.getSemEnforcerStateObject(enforcerId);
                if (enforcerState != null) 
                {
                    enforcerState.setOptLastCheckpointTime(TimeUtil.getServerTime());
                    manager.updateSemEnforcerStateObject(enforcerId, enforcerState, null);
                } else 
                {
                    ServerLogger.debugThreadWarning("No Enforcer State Object found for enforcer[id="+enforcerId+"]!");
                }
            }

            reader.close();

            is.close();
        } catch (IOException ex) {
            ServerLogger.log(this, ex);
        } catch (Exception ex) {
            ServerLogger.log(this, ex);
        } finally
        {
            if (httpConn != null)
            {
                httpConn.disconnect();
            }
        }
    }

    private String getCommandDeletionMethod(String commandName) {
        // Name matching ignores case; any other name, including null, gets DeleteAfterReceived.
        if ("Collect_FileFingerprintList".equalsIgnoreCase(commandName)
                || "Get_File".equalsIgnoreCase(commandName)
                || "Get_File2".equalsIgnoreCase(commandName)
                || "Collect_ATPBaselineList".equalsIgnoreCase(commandName)) {
            return DeleteAfterVerified;
        } else {
            return DeleteAfterReceived;
        }
    }

    /**
     * Posts the command rows whose USN lies between currentCommandUsn and the table's current
     * maximum, publishing each new command first. State advances only after a 200 answer, and the
     * outbox cleanup runs only then.
     */
    private void updateCommandCache()
            throws IOException, SQLException, ValidationException, ServerException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        HttpURLConnection httpConn = null;

        try
        {
            ConfigManager manager = ConfigManager.getConfigManager();

            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            // As with clients, the >= bound keeps the maximum at or above the current USN when
            // rows exist, and an empty result reads as 0.
            String sqlStr = "SELECT MAX(USN) FROM COMMAND WHERE USN >= ?";

            stmt = conn.prepareStatement(sqlStr);

            stmt.setLong(1, currentCommandUsn);
            rs = stmt.executeQuery();
            rs.next();

            long maxUsn = rs.getLong(1);
            
            ServerLogger.debugThreadFinest(
                "updateCommandCache(): currentCommandUsn = " + currentCommandUsn + "maxUsn = " + maxUsn
                + "resetCommand = " + resetCommand);

            // Nothing new and no reset pending: returns with rs and stmt still open for the
            // finally block to close.
            if (currentCommandUsn == maxUsn && resetCommand == false)
            { // no new command
                return;
            }

            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);

            // The inner join to SEM_JOB supplies COMMAND_NAME for the deletion method, and it
            // leaves out commands with no job row.
            sqlStr = "SELECT C.HARDWARE_KEY, C.COMMAND_ID, C.STATE_ID, C.DELETED, S.COMMAND_NAME, C.USN "
                    + "FROM COMMAND C INNER JOIN SEM_JOB S on S.COMMAND_ID=C.COMMAND_ID " + 
                    "WHERE C.USN > ? AND C.USN <= ?";
            
            if (resetCommand)
            {
                // A reset sends only commands that are still pending and not deleted, because the
                // service rebuilds its command list from scratch.
                sqlStr += " AND C.STATE_ID = 0 AND C.DELETED = 0";
            }

            sqlStr += " ORDER BY C.TIME_STAMP";

            ServerLogger.debugThreadFinest("updateCommandCache(): sqlStr = " + sqlStr);
            stmt = conn.prepareStatement(sqlStr);

            stmt.setLong(1, currentCommandUsn);
            stmt.setLong(2, maxUsn);
            rs = stmt.executeQuery();

            boolean hasData = rs.next();
            ServerLogger.debugThreadFinest("updateCommandCache(): hasData = " + hasData);
            // As with agents, a reset with no rows still posts an empty body with reset=1.
            if (!hasData && resetCommand == false)
            {
                // No result found.
                return;
            }

            String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=51&reset=" + (resetCommand ? "1" : "0");

            httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("content-type", "application/binary");

            OutputStream os = httpConn.getOutputStream();

            while (hasData)
            {
                String hardwareKey = rs.getString("HARDWARE_KEY");
                String commandId = rs.getString("COMMAND_ID");
                int stateId = rs.getInt("STATE_ID");
                int deleted = rs.getInt("DELETED");
                long commandUsn = rs.getLong("USN");
                String commandName = rs.getString("COMMAND_NAME");

                ServerLogger.debugThreadFinest("command id: " + commandId + " hw id: " + hardwareKey
                        + " stateid: " + stateId + " del: " + deleted + " usn: " + commandUsn);

                boolean isSkipThisRow = false;
                // Rows in a sent state that are not deleted are skipped. Pending rows and deleted
                // rows are written. For example, state 3 with deleted 0 is skipped, while state 3
                // with deleted 1 is sent with the flag "1".
                if (isCommandSent(stateId) && deleted != 1) {
                    isSkipThisRow = true;
                }

                if (isSkipThisRow) {
                    hasData = rs.next();
                    continue;
                }
                ServerLogger.debugThreadFinest("updateCommandCache send command to client - CommandId: " + commandId
                    + " State Id: " + stateId);
                try {
                    // The publish comes before the line is written. A ServerException therefore
                    // skips this command's line and leaves its id out of cmdCache. Other
                    // exceptions from publishCommand escape the method before anything is posted.
                    if (!cmdCache.contains(commandId)) {
                        publishCommand(manager, kcs, commandId);
                        cmdCache.add(commandId);
                    }

                    os.write(hardwareKey.getBytes(CHARSET_UTF_8)); 
                    os.write(TAB); // tab
                    os.write(commandId.getBytes(CHARSET_UTF_8)); 
                    os.write(TAB); // tab
                
                    // "0" marks a command still pending for the client; deleted or
                    // already-progressed rows send "1".
                    if (stateId == STATE_INITIAL && deleted == 0) {
                        os.write("0".getBytes(CHARSET_UTF_8));
                    } else {
                        os.write("1".getBytes(CHARSET_UTF_8));
                    }
                    String deletionMethod = getCommandDeletionMethod(commandName);
                    os.write(TAB); // tab
                    os.write(deletionMethod.getBytes(CHARSET_UTF_8));
                    os.write(LF);
                } catch (ServerException se) {
                    // A failed publish should not stop the command processing, so just log it.
                    ServerLogger.log(Level.SEVERE, "IISCacheTask: Failed to publish command: " + commandId + "(hardwareKey: " + hardwareKey + ") Exception: " + se.getMessage());
                }
                hasData = rs.next();
            }

            os.close();

            // On failure the USN and reset flag are left unchanged, so the same window is sent
            // again on the next pass.
            if (httpConn.getResponseCode() != 200)
            {
                ServerLogger.log(Level.SEVERE, "IISCacheTask connect to secars failed: "
                        + httpConn.getResponseMessage());
                return;
            }
            resetCommand = false;
            currentCommandUsn = maxUsn;
            
            //For cleanup command cache at later point of time
            Set<String> cmdIdHwKeyToRemove = new HashSet<String>();
            removeCmdIdHwKeyToCache(cmdIdHwKeyToRemove);
            
            // Outbox cleanup happens only after a successful post, once cmdCache already holds
            // every id published in this pass.
            cleanCommandFile();
        } finally
        {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);

            if (httpConn != null)
            {
                httpConn.disconnect();
            }
        }
    }

    private boolean isCommandSent(int stateId) {
        boolean result = false;

        // States 1 to 6 count as sent; 0 and any value outside the constants do not.
        switch (stateId) {
        case STATE_RECEIVED:
        case STATE_INPROGRESS:
        case STATE_COMPLETED:
        case STATE_REJECTED:
        case STATE_CANCELLED:
        case STATE_ERROR:
            result = true;
            break;
        default:
            result = false;
            break;
        }

        return result;
    }

    /**
     * Sends a GET for the map request and clears the static request flag only on a 200 answer. The
     * response body is not read, and a non-200 answer leaves the flag set for the next call.
     */
    private void updateLegacyMonikerMap() throws IOException, ValidationException,
        ServerException {

        // we should not execute this method from two threads concurrently
        synchronized (legacyMonikerMapLock) {
            HttpURLConnection httpConn = null;

            try {

                String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=27";
                httpConn = (HttpURLConnection) new URL(url).openConnection();

                if (httpConn.getResponseCode() != 200) {
                    ServerLogger.log(Level.SEVERE, "IISCacheTask connect to secars failed: "
                            + httpConn.getResponseMessage());
                    return;
                }
                // mark map as updated
                updateSecarsLegacyMonikerMap = false;

            } finally {
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
        }
    }

    /**
     * Works out the three delivery flags from the local update configuration, posts them as one
     * tab-separated body when any differs from the stored static value, and then stores the new
     * values.
     */
    private void updateSitePropertiesCache()
            throws IOException, SQLException, ValidationException, ServerException
    {
        HttpURLConnection httpConn = null;

        try
        {
            ConfigManager manager = ConfigManager.getConfigManager();

            // Used as the revision count when there is no local update config or it has no
            // revision setting.
            int numContent = 10;

            LuConfig luConfig = LuServerUtility.getLocalSiteLuConfig(null, false);
            if (luConfig != null)
            {
                Integer contentRevisions = luConfig.getOptNumberOfRevisions();
                if (contentRevisions != null)
                {
                    numContent = contentRevisions.intValue();
                }
            }

            SemConfigRoot root = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();

            int numberOfNamedVers = LuServerUtility.getLuNumberOfNamedVersions(manager, root,null);

            int totalnumberOfContentRevisionsonDisk = numContent + numberOfNamedVers;
            
            // set flag to udpate secars is any value has changed
            boolean updateSecars = false;
            
            boolean oldskipContentDeltaGeneration = skipContentDeltaGeneration;
            boolean curSkipContentDeltaGeneration = false;
            boolean curSkipPackageDeltaGeneration  = false;
            boolean curBlockFullContentDownloads = new FullContentsDistributionConfig().getDefBlockFullContents();

            // Only a total of exactly 1 turns content deltas off. For example, 1 revision + 0
            // named versions = 1 gives true, and 10 + 0 gives false.
            if (totalnumberOfContentRevisionsonDisk == 1)
            {
                curSkipContentDeltaGeneration = true;
            }else {
                curSkipContentDeltaGeneration = false;
            }
            
            // Update secars if changed
            if (oldskipContentDeltaGeneration != curSkipContentDeltaGeneration) {
                updateSecars = true;
            }

            
            int packageCount =  LuServerUtility.getPackageCount(manager, null);
            // Zero or one package, meaning at most the default one, turns package deltas off.
            if ( packageCount  <= 1 )
            {
                // if no or only default package exists, there is no need for delta processing 
                curSkipPackageDeltaGeneration = true;
            }else {
                curSkipPackageDeltaGeneration = false;
            }
        
            
            boolean oldskipPackageDeltaGeneration = skipPackageDeltaGeneration;
            if (oldskipPackageDeltaGeneration != curSkipPackageDeltaGeneration) {
                updateSecars = true;
            }
     
            // load current server configuration to check whether blockFullContentDownloads flag has changed 
            String serverId = ScmProperties.getServerId();
            String siteId = manager.getSemLocalSettings().getSiteId();
            SemSite site = manager.getSemSiteObject(new GUID(siteId));
    
            ServerArray serverArray = site.getServerArray();
            SemServer localServer = null;
            // Finds this server in the local site's server list by the id from ScmProperties. If
            // it is not found, the block flag keeps the config default.
            for ( int i = 0; i < serverArray.getSemServerCount(); i++ )
            {
                SemServer server = serverArray.getSemServer(i);
                if ( server.getId().equals(serverId) )
                {
                    localServer = server;
                    break;
                }
            }
            
            if ( localServer != null && localServer.getOptFullContentsDistributionConfig() != null ) {
                FullContentsDistributionConfig fullContentsDistributionConfig = localServer.getOptFullContentsDistributionConfig();
                // An explicit server setting wins over the config object's default.
                curBlockFullContentDownloads = (fullContentsDistributionConfig.getOptBlockFullContents() == null) ? fullContentsDistributionConfig.getDefBlockFullContents() : fullContentsDistributionConfig.getOptBlockFullContents();                
            }
            
            boolean oldBlockFullContentDownloads = blockFullContentDownloads;
            if (curBlockFullContentDownloads != oldBlockFullContentDownloads) {
                updateSecars = true;
                ServerLogger.debugThreadFine("IISCacheTask() :: updateSitePropertiesCache. curBlockFullContentDownloads = " + curBlockFullContentDownloads + " Different from oldBlockFullContents = " + oldBlockFullContentDownloads + ". Updating secars");
            } else {
                ServerLogger.debugThreadFine("IISCacheTask() :: updateSitePropertiesCache. curBlockFullContentDownloads = " + curBlockFullContentDownloads + " same as oldBlockFullContents = " + oldBlockFullContentDownloads + ". Not updating secars");
            }
            
            
            if (updateSecars)
            {
                String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=26";
                httpConn = (HttpURLConnection) new URL(url).openConnection();
                httpConn.setDoOutput(true);
                httpConn.setRequestMethod("POST");
                httpConn.setRequestProperty("content-type", "application/binary");

                OutputStream os = httpConn.getOutputStream();

                // The body reads, for example, "skipContentDeltaGeneration=true TAB
                // skipPackageDeltaGeneration=false TAB blockFullContent=false", with no trailing
                // line break.
                os.write(String.valueOf(
                    "skipContentDeltaGeneration=" + curSkipContentDeltaGeneration).getBytes("UTF-8"));
                os.write(TAB); // tab
                
                os.write(String.valueOf(
                        "skipPackageDeltaGeneration=" + curSkipPackageDeltaGeneration).getBytes("UTF-8"));
                os.write(TAB); // tab
                
                os.write(String.valueOf(
                        "blockFullContent=" + curBlockFullContentDownloads).getBytes("UTF-8"));
                
                os.close();

                if (httpConn.getResponseCode() != 200)
                {
                    ServerLogger.log(Level.SEVERE, "IISCacheTask connect to secars failed: "
                            + httpConn.getResponseMessage());
                    // Returning here leaves the stored flags at their old values, so the next call
                    // that runs sees the difference again and posts again.
                    return;
                } else {
                    ServerLogger.debugThreadFine("IISCacheTask update to secars successful"); 
                }
            }
            
            // Reached when the post succeeded or when nothing changed, so the statics always hold
            // the last values the service accepted or already had.
            skipContentDeltaGeneration = curSkipContentDeltaGeneration;
            skipPackageDeltaGeneration = curSkipPackageDeltaGeneration;
            blockFullContentDownloads = curBlockFullContentDownloads;
        } finally
        {
            if (httpConn != null)
            {
                httpConn.disconnect();
            }
        }
    }

    /**
     * Writes the command as <id>.xml in the outbox and runs the publisher executable under the
     * server home with the outbox, secret hash, id and install folder. It then signs each file the
     * publisher reports. A command missing from the config, or an outbox that cannot be created,
     * returns without publishing.
     */
    private void publishCommand(ConfigManager manager, String kcs,
                                String commandId)
            throws ServerException, IOException, ValidationException
    {
        Command command = manager.getCommandObject(new GUID(commandId),null,null); 
        if (command == null)
        {
            return;
        }
        ServerLogger.debugThreadFinest("IISCacheTask.publishCommand(): commandId = " + commandId);

        if (!outboxDir.exists() && !outboxDir.mkdirs())
            return;

        File commandFile = new File(outbox, commandId + ".xml");
        try (OutputStream fos = new BufferedOutputStream(new FileOutputStream(commandFile));)
        {
            command.writeXML(fos);
            fos.flush();
        }

        // Arguments in order: executable path, "-command", outbox folder, secret hash, command id,
        // and the canonical parent folder of the server home.
        String[] cmd = new String[6];
        cmd[0] = ScmProperties.getServerHome() + "\\bin\\sempub.exe";
        cmd[1] = "-command";
        cmd[2] = outbox;
        cmd[3] = kcs;
        cmd[4] = commandId;
        File installPath = new File(ScmProperties.getServerHome() + "\\..\\");
        cmd[5] = installPath.getCanonicalPath();

        Process pro = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Error output is merged into stdout, and stdout is drained fully before waitFor, so the
        // child process cannot block on a full pipe.
        BufferedReader in = new BufferedReader(new InputStreamReader(pro.getInputStream(), Charset.defaultCharset()));
        String line = in.readLine();

        StringBuffer errBuf = new StringBuffer();
        String publishedCmd = "PUBLISHED:";
        while (line != null)
        {
            // A "PUBLISHED:" line carries a file path. Its canonical form must begin with the
            // outbox folder, checked by comparing its first outbox.length() characters as a File
            // with outboxDir, or a ServerException stops the publish. The file is then signed into
            // the same path plus ".sig".
            if (line.startsWith(publishedCmd))
            {
                File sourceFile = new File(line.substring(publishedCmd.length()));
                // check if parent directory is match to what we set
                String sourceFilePath = sourceFile.getCanonicalPath();
                String sourceFileDirPath = sourceFilePath.substring(0, outbox.length());
                File sourceFileDir = new File(sourceFileDirPath);
                if(!sourceFileDir.equals(outboxDir))
                    throw new ServerException(-535756800, 134);
                
                String signatureFilePath = sourceFilePath + ".sig";
                CertUtil cert = new CertUtil();
                cert.signData(sourceFilePath, signatureFilePath,"");
            } else
            {
                // Every other output line, including merged error output, is collected and logged
                // only when the exit code is not zero.
                errBuf.append(line);
            }

            line = in.readLine();
        }

        in.close();

        try
        {
            // A non-zero exit code is logged but not thrown, so the caller still writes and caches
            // the command.
            int ret = pro.waitFor();
            ServerLogger.log(Level.INFO, "IISCacheTask.publishCommand(): returnCode = " + ret);
            if (ret != 0)
            {
                ServerLogger.log(Level.SEVERE, "IISCacheTask.publishCommand(): errBuf = " + errBuf);
            }

        } catch (InterruptedException ex)
        {
            throw new ServerException(ex);
        } finally
        {

            // The finally block hands the process to RunCommandHandler on every path, including
            // interruption.
            RunCommandHandler.getInstance().closeProcess(pro);
        }
    }

    /**
     * Reads outbox file names and deletes any shorter than 32 characters. It takes the first 32
     * characters of the rest as command ids, so an id's .xml, .sig and other files share one key.
     * It lets cleanCommandCache reconcile cmdCache and deletes files only when that call reports a
     * change.
     */
    private void cleanCommandFile() {
        File commandFolder = new File(outbox);

        if (!commandFolder.exists()) {
            return;
        }

        File[] files = commandFolder.listFiles();

        if (files == null) {
            return;
        }

        // Step 0: Get a set of command Guids according to the file names in outbox folder
        Set<String> cmdGuidsInOutbox = new HashSet<String>();
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i].getName();
            if (fileName.length() < 32) // Invalid file
            {
                Utility.delete(files[i]);
            } else // may be valid file
            {
                cmdGuidsInOutbox.add(fileName.substring(0, 32));
            }
        }

        ServerLogger.debugThreadFinest("Cmd files in outbox before cleanup: " + cmdGuidsInOutbox);
        // Step 0: end

        // Step 1: Update command cache
        boolean cacheUpdated = cleanCommandCache(cmdGuidsInOutbox);
        // Step 1: end

        // Step 2: Clean Command Files
        if (cacheUpdated) {
            // Every outbox id was added to cmdCache in the cleanup step, so the files deleted here
            // belong to commands that the active-command check has just dropped.
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                if (fileName.length() < 32) // Invalid file
                {
                    Utility.delete(files[i]);
                } else // may be valid file
                {
                    String commandId = fileName.substring(0, 32);
                    if (!cmdCache.contains(commandId)) {
                        boolean delFileResult = Utility.delete(files[i]);
                        ServerLogger.debugThreadFinest("cleanup command files: deleted file: "
                                + files[i] + " delete result: " + delFileResult);
                    }
                }
            }
        }
        // Step 2: end
    }

    /**
     * Cleanup the command cache. Remove the commands which are completed.
     * 
     * @param cmdGuidsInOutbox should not be null
     */
    private boolean cleanCommandCache(Set<String> cmdGuidsInOutbox) {
        // Returns true when cmdCache changed. Outbox ids missing from the cache are added, then
        // every cached id that is no longer pending and undeleted in COMMAND is removed. The work
        // runs at most once per cleanup interval, measured from lastcommandcachecleanuptime, and
        // not at all when both sets are empty.
        boolean result = false;

        ServerLogger.debugThreadFine("IISCacheTask: Size of the command cache: " + cmdCache.size());
        if (cmdCache.size() == 0 && cmdGuidsInOutbox != null && cmdGuidsInOutbox.size() == 0) {
            ServerLogger.debugThreadFinest("cleanCommandCache: nothing to do. return");
            // we don't need to update command cache
            return result;
        }

        // Step 0: If interval to clean command is not complete, then no need to clean any data
        if (COMMAND_CACHE_CLEANUP_INTERVAL > (System.currentTimeMillis() - lastcommandcachecleanuptime)) {
            ServerLogger.debugThreadFinest("cleanCommandCache: cleanup interval not finished");
            return result;
        }
        // Step 0: end

        // Step 1: Remove the inconsistancies: add published commands missing from the command cache
        if (cmdGuidsInOutbox != null && !cmdCache.containsAll(cmdGuidsInOutbox)) {
            // Makes the cache a superset of the outbox, so the later removal step is the only
            // thing that decides which files get deleted.
            cmdCache.addAll(cmdGuidsInOutbox);
            ServerLogger
                    .debugThreadWarning("cleanCommandCache: There was a mismatch between command cache and published commands. fix the same");
            ServerLogger.debugThreadWarning("cleanCommandCache: fixed command cache: " + cmdCache.toString());
            result = true; // cache is updated at this point
        }
        // Step 1: end

        // Step 2: Read the command from command table which are still active and compare with command cache. if they
        // are not present in command table then delete the same from command cache.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sqlStr = "SELECT DISTINCT C.COMMAND_ID FROM COMMAND C WHERE C.STATE_ID = 0 AND C.DELETED = 0";

            ServerLogger.debugThreadFinest("IISCacheTask.updateCommandCache(): sqlStr = " + sqlStr);
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = conn.prepareStatement(sqlStr);
            rs = stmt.executeQuery();
            boolean hasData = rs.next();

            Set<String> activeCommandIds = new HashSet<String>();
            while (hasData) {
                activeCommandIds.add(rs.getString("COMMAND_ID"));
                hasData = rs.next();
            }

            ServerLogger.debugThreadFinest("cleanCommandCache: command ids still active: "
                    + activeCommandIds);

            ServerLogger.debugThreadFinest("cleanCommandCache: cmdCache before cleaning up: "
                    + cmdCache.toString());
            // Remove any non active commands from cmdCache
            Set<String> tempSet = new HashSet<String>();
            // Cache minus active ids gives the ids to drop. For example, cache {A, B, C} with only
            // B active drops A and C. The |= keeps a true from the earlier step, and a database
            // exception leaves the cache partly reconciled and returns what is known so far.
            tempSet.addAll(cmdCache);
            tempSet.removeAll(activeCommandIds); // tempSet should contain all in active cmd ids
            result |= cmdCache.removeAll(tempSet);

            ServerLogger.debugThreadFinest("cleanCommandCache: cmdCache after cleaning up: "
                    + cmdCache.toString());

        } catch (Exception ex) {
            ServerLogger
                    .debugThreadSevere("Exception while cleaning up command cache " + ex.getMessage());
            ServerLogger.log(ex);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
        // Step 2: end

        return result;
    }

    /**
     * Remove all the keys from the CmdIdHwKey cache.
     * 
     * @param setCmdIdHwKeys
     *            set of command id,hardware key combinations which are not valid anymore.
     * @return true: if any key is removed otherwise false
     */
    private boolean removeCmdIdHwKeyToCache(Set<String> setCmdIdHwKeys) {
        // Returns whether any key was removed; a null set removes nothing and returns false.
        boolean result = false;

        if (null != setCmdIdHwKeys) {
            ServerLogger.debugThreadFinest("CmdId_HwKeyCache: before removing keys: " + cmdIdHwIdCache);
            ServerLogger.debugThreadFinest("CmdId_HwKeyCache: keys to be removed: " + setCmdIdHwKeys);

            // make command id:hw id combo synchronized
            synchronized (cmdIdHwIdCache) {
                result = cmdIdHwIdCache.removeAll(setCmdIdHwKeys);
            }
            ServerLogger.debugThreadFinest("CmdId_HwKeyCache: after removing keys: " + cmdIdHwIdCache + " result: " + result);
        }
        return result;
    }
}
