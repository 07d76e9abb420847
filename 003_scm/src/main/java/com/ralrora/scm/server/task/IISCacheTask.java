/*
 * Keeps the web transport service behind ClientTransportHelper.CLIENT_TRANSPORT_URL in step with
 * the database and configuration, in one scheduled task. It pushes site delta and full-content
 * flags, enforcer lists and checkpoints, agent commands with their signed command files, and the
 * agent and SVA client cache. execute drives each pass. It reads the metadata USN and refreshes
 * the metadata-driven caches only when that USN has risen, then pushes new commands, then uploads
 * changed client rows in size-limited chunks. It stores the new metadata USN only when every step
 * returned normally. Per-instance USN cursors and reset flags track progress, and some switches
 * are static, shared by every instance.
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
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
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
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;

/**
 * execute is the entry point; TASK_NAME is the key that updateAgentCache passes to
 * TaskMonitor.updateLastRun whenever an agent pass ends without error.
 */
public class IISCacheTask extends MonitoredTimerTask
{
    public final static String TASK_NAME = "CacheTask";

    /**
     * Width of the agent type field in the extension block; the parsed AGENT_TYPE number is
     * formatted to this many characters by AutoUpgradeUtils.getFixedLengthHexString.
     */
    private static final int REQUIERED_AGENT_TYPE_LENGTH = 4;
    // command states
    // initial:0 -> received:1 -> inprogress:2 -> completed:3, rejected:4, cancelled:5
    // error:6
    public static final int STATE_INITIAL = 0;
    public static final int STATE_RECEIVED = 1;
    public static final int STATE_INPROGRESS = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_REJECTED = 4;
    public static final int STATE_CANCELLED = 5;
    /**
     * isCommandSent treats every value from STATE_RECEIVED to STATE_ERROR as already sent, while
     * updateCommandCache and cleanCommandCache compare STATE_ID with the literal 0 rather than
     * with STATE_INITIAL.
     */
    public static final int STATE_ERROR = 6;
    // line feed
    private final static byte[] LF = new byte[] { 0x0D, 0x0A };

    /**
     * Deletion method codes written as the fourth field of each command record;
     * getCommandDeletionMethod picks one of the two per command name.
     */
    private final static String DeleteAfterReceived = "0";
    private final static String DeleteAfterVerified = "1";
    
    /**
     * Static, so a certificate change flagged through the setter is seen by the next execute of
     * any instance, which re-signs the outbox dax files once and clears the flag.
     */
    private static boolean isServerCertificateChanged = false;
    public static void setServerCertificateChanged(boolean param) {
        isServerCertificateChanged = param;
    }
    
    // control for setting skipContentDeltaGeneration on SecARS
    private static boolean skipContentDeltaGeneration = false;

    /**
     * Package-private setters for the cached site flags. updateSitePropertiesCache compares its
     * freshly computed values with these to decide whether to post, so setting one to a value
     * other than the computed one forces a post the next time that method runs.
     */
    static void setSkipContentDeltaGeneration(boolean param) {
        skipContentDeltaGeneration = param;
    } //setSkipContentDeltaGeneration

    // control for setting skipPackageDeltaGeneration on SecARS
    private static boolean skipPackageDeltaGeneration = false;

    static void setSkipPackageDeltaGeneration(boolean param) {
        skipPackageDeltaGeneration = param;
    } //setSkipPackageDeltaGeneration

    // control for setting blockFullContents on SecARS
    private static boolean blockFullContentDownloads = (new FullContentsDistributionConfig())
            .getDefBlockFullContents();

    /**
     * The field starts at the schema default from a new FullContentsDistributionConfig, which is
     * the same fallback updateSitePropertiesCache uses when the local server has no full-contents
     * config.
     */
    static void setBlockFullContentDownloads(boolean param) {
        blockFullContentDownloads = param;
    } //setBlockFullContentDownloads

    // Connection manager and connection to use
    private static ConfigManager manager = ConfigManager.getConfigManager();

    // control for update secars moniker legacy map
    private static boolean updateSecarsLegacyMonikerMap = true;

    /**
     * Last command USN pushed with an HTTP 200 reply; updateCommandCache queries rows above it and
     * moves it forward only after such a reply.
     */
    private long currentCommandUsn;
    /**
     * Metadata USN stored at the end of the last execute that returned normally; while
     * BASE_METADATA_COLLECTION's latest USN is not above it, the site, domain and enforcer list
     * caches are left alone.
     */
    private long currentMetadataUsn;

    // resets the static state of IISCacheTask
    public static void resetIISCacheTask() {
        // Re-arms the legacy moniker request and sets the three site flags to false, so the next
        // updateSitePropertiesCache posts if its computed values differ from false.
        // blockFullContentDownloads becomes false here, not the schema default used at class load,
        // and updateGroupsInitialed and isServerCertificateChanged are left as they are.
        updateSecarsLegacyMonikerMap = true;
        skipContentDeltaGeneration = false;
        skipPackageDeltaGeneration = false;
        blockFullContentDownloads = false;
    }

    /**
     * @param updateSecarsLegacyMonikerMap the updateSecarsLegacyMonikerMap to
     *                                     set
     */
    public static void setUpdateSecarsLegacyMonikerMap(boolean updateSecarsLegacyMonikerMap) {
        // The flag is static, so this affects every instance; execute checks it before the command
        // pass and again after the agent pass.
        IISCacheTask.updateSecarsLegacyMonikerMap = updateSecarsLegacyMonikerMap;
    }

    /**
     * Both start true, so the first agent upload and the first command push carry reset=1. Each is
     * cleared only after its own pass gets through without an exception or an early return on a
     * non-200 reply.
     */
    private boolean resetClient = true;
    private boolean resetCommand = true;
    /**
     * Outbox folder for command XML files and their signature files: publishCommand writes there
     * and points sempub at it, cleanCommandFile prunes it, and execute re-signs its dax files
     * after a certificate change.
     */
    private final String outbox;
    private final File outboxDir;
    /**
     * Secret hash passed to sempub.exe as an argument; it stays "0" when the root config has no
     * preshared secret or cannot be read.
     */
    private String kcs;
    /**
     * Maps an OU GUID to the client id of a live pinned computer record in that OU. Only
     * skipCacheUpdate reads and changes it, and entries survive from one run to the next.
     */
    private final HashMap<String, String> pinnedOuGUID;
    /**
     * Ids of commands whose XML has already been published to the outbox, so each is published
     * once. cleanCommandCache adds ids found as outbox files and drops ids no longer pending.
     */
    private final HashSet<String> cmdCache;

    // variables for command cache cleanup
    private long lastCommandCacheCleanupTime = 0;
    /**
     * Minimum gap between cleanCommandCache passes in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long COMMAND_CACHE_CLEANUP_INTERVAL = 60 * 60 * 1000; // 1 hour

    // keys of the form <commandId>_<hwKey> for commands already processed
    private HashSet<String> cmdIdHwIdCache;

    /**
     * Last seen enable state per domain id, filled by updataDomain or addItemTodomainIdEnable and
     * null until first filled; prepareChunkedSecarsReponse reads it to drop or mark clients of
     * disabled domains.
     */
    private HashMap<String, Boolean> domainIdEnable;
    /**
     * Domain ids first seen or changed in this execute; updateAgentCache re-sends every client of
     * these domains, and execute empties the list in its finally block so it lasts for one run
     * only.
     */
    private final List<String> changedDomainID = new ArrayList<String>();

    // Maximum size of an agent info chunk uploaded to secars
    static final String SECARS_AGENTINFO_CHUNK_SIZE = "scm.task.iiscache.agentinfo.chunksize.bytes";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, used when the property is not set.
     */
    static final int SECARS_AGENTINFO_DEFAULT_CHUNK_SIZE = 5 * 1024 * 1024; // 5M
    /**
     * Read once when the class is initialized, so a later change of the property does not affect a
     * loaded class.
     */
    static final int secarsAgentInfoChunkSize = ScmProperties.getInt(SECARS_AGENTINFO_CHUNK_SIZE,
            SECARS_AGENTINFO_DEFAULT_CHUNK_SIZE);

    /**
     * Sent on every agent-info chunk with the value "1" or "0", so the receiver can tell where one
     * upload starts and ends.
     */
    static final String HEADER_ISFIRSTCHUNK = "IsFirstChunk";
    static final String HEADER_ISLASTCHUNK = "IsLastChunk";

    /**
     * Capacity of the two USN queues: scm.usn.concede plus one, at least 1, set in the
     * constructor.
     */
    private int concedeNumber;//Usn concede number
    /**
     * Bounded queues of client USNs from recent runs, one for SEM_CLIENT and one for
     * SEM_SVA_CLIENT. The head is the exclusive lower bound of the next agent query and the tail
     * is the latest max. Every clear is followed by an add, so neither queue is ever empty when
     * read.
     */
    private Queue<Long> clientUsnQueue;
    private Queue<Long> clientSVAUsnQueue;
    /**
     * When true, execute skips everything but updateAgentCache, and that method rotates the queues
     * without running the client queries or uploading anything.
     */
    private boolean isTestClientConcedeNumber; //Is test ClientConcedeNumber  by unit test  

    /**
     * Characters counted for the tab that precedes each extension field in getExtensionSizeString.
     */
    private static final int TAB_SIZE = 1;
    private static final char TAB = (char) 0x9;
    private static final String CHARSET_UTF_8 = "UTF-8";

    /**
     * 32-character placeholder written when an agent id is empty or a hardware key is not exactly
     * 32 characters long.
     */
    public final static String DEFAULT_32_CHAR_STR = "00000000000000000000000000000000";

    /**
     * Padding character appended by getFixedLengthAgentVersionString.
     */
    private final static char NULL_CHAR_DELIMER = 0; // '\0'

    /**
     * Width of the padded agent version field in the extension block.
     */
    protected static final int REQUIRED_AGENT_VERSION_LENGTH = 32;

    /**
     * Exact total that getExtensionSizeString requires: the six field lengths plus one tab each.
     * The padded version (32), the agent type (4) and six tabs already account for 42, so the
     * remaining four fields must total 76 characters, or ScmServerError is thrown for that row.
     */
    private final static int REQUIRED_EXTENTSION_BLOCK_SIZE = 118;

    /**
     * The ordinal is sent as the reset URL parameter, UPDATE as 0 and RESET as 1, so reordering
     * the constants changes the value on the wire.
     */
    enum SecarsAgentsCacheUpdateMode {
        UPDATE, RESET;
    }

    /**
     * Static, so UpdateGroups information is pushed once per loaded class;
     * sendUpdateGroupsInformationToSecars logs and swallows its own failures, so the flag is set
     * even when that push failed.
     */
    private static boolean updateGroupsInitialed = false;

    /**
     * An OS version string equal to this, or an empty one, is treated as invalid by
     * isInvalidOSVersion and replaced by the default below.
     */
    private final static String INVALID_OS_VERSION_STR = "00000000";
    private final static String DEFAULT_AMBERSUPPORTED_OS_VERSION_STR = "06000000";

    /**
     * Looks up major and minor numbers by OS full name; used only when an agent reports major
     * version 0.
     */
    private final static String QUERY_OS_VERSION_SQL = "SELECT OS_MAJOR, OS_MINOR FROM SEM_OS_INFO WHERE OPERATING_SYSTEM=?";
    
    /**
     * Left-joins agents and computers to clients. The SVA form aliases its tables as SEM_CLIENT
     * and SEM_COMPUTER and its columns as ID, AGENT_VERSION and AGENT_TYPE, so both feed
     * prepareChunkedSecarsReponse by the same column names and take the same WHERE clauses.
     * WITH(NOLOCK) is the SQL Server hint for reads that take no shared locks.
     */
    protected final static String GET_AGENTS_FOR_CLIENT_CACHE_UPDATE_QUERY = "SELECT SEM_CLIENT.CLIENT_ID,SEM_CLIENT.DOMAIN_ID,SEM_CLIENT.HASH,SEM_CLIENT.GROUP_ID,SEM_CLIENT.DELETED,SEM_CLIENT.EXTRA_FEATURE,SEM_CLIENT.TIME_STAMP,SEM_CLIENT.HARDWARE_KEY,SEM_CLIENT.GROUP_IS_OU,SEM_CLIENT.OU_GUID,SEM_AGENT.R_OS_TYPE AS R_OS_TYPE,SEM_COMPUTER.OPERATION_SYSTEM,SEM_COMPUTER.SERVICE_PACK,SEM_AGENT.AGENT_ID AS ID,SEM_AGENT.AGENT_VERSION,SEM_AGENT.AGENT_TYPE AS AGENT_TYPE FROM SEM_CLIENT WITH(NOLOCK) LEFT JOIN SEM_AGENT WITH(NOLOCK) ON SEM_CLIENT.COMPUTER_ID=SEM_AGENT.COMPUTER_ID LEFT JOIN SEM_COMPUTER WITH(NOLOCK) ON SEM_COMPUTER.COMPUTER_ID=SEM_AGENT.COMPUTER_ID ";

    protected final static String GET_SVA_FOR_CLIENT_CACHE_UPDATE_QUERY = "SELECT SEM_CLIENT.CLIENT_ID,SEM_CLIENT.DOMAIN_ID,SEM_CLIENT.HASH,SEM_CLIENT.GROUP_ID,SEM_CLIENT.DELETED,SEM_CLIENT.EXTRA_FEATURE,SEM_CLIENT.TIME_STAMP,SEM_CLIENT.HARDWARE_KEY,SEM_CLIENT.GROUP_IS_OU,SEM_CLIENT.OU_GUID,SEM_SVA.R_OS_TYPE AS R_OS_TYPE,SEM_COMPUTER.OPERATION_SYSTEM,SEM_COMPUTER.SERVICE_PACK,SEM_SVA.SVA_ID AS ID,SEM_SVA.SVA_VERSION AS AGENT_VERSION,SEM_SVA.AGENT_TYPE AS AGENT_TYPE FROM SEM_SVA WITH(NOLOCK) LEFT JOIN SEM_SVA_CLIENT AS SEM_CLIENT WITH(NOLOCK)  ON SEM_CLIENT.COMPUTER_ID=SEM_SVA.COMPUTER_ID LEFT JOIN SEM_SVA_COMPUTER AS SEM_COMPUTER WITH(NOLOCK)  ON SEM_COMPUTER.COMPUTER_ID=SEM_SVA.COMPUTER_ID ";

    /**
     * Builds the path <dataRoot>/outbox/agent/command and creates it if missing. The warning is
     * logged whether or not mkdirs succeeds, and a failure does not stop construction.
     */
    public IISCacheTask() {
        outbox = ScmProperties.getDataRoot() + File.separator + "outbox" + File.separator + "agent" +
                 File.separator + "command";
        outboxDir = new File(outbox);
        if (!outboxDir.exists()) {
            boolean hasCreated = outboxDir.mkdirs();
            ServerLogger.log(Level.WARNING, "Folder [" + outbox + "] missed. Regenerating folder " +
                                            (hasCreated ? "successfully." : "failed."));
        }
        pinnedOuGUID = new HashMap<String, String>();
        cmdCache = new HashSet<String>();
        cmdIdHwIdCache = new HashSet<String>();
        kcs = "0";

        // A config read failure is only logged, and kcs then stays "0".
        try {
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            SemConfigRoot root = manager.getSemConfigRootObject();
            PresharedSecret secret = root.getOptPresharedSecret();

            if (secret != null) {
                kcs = secret.getSecretHash();
            }
        }
        catch (ServerException e) {
            ServerLogger.log(this, e);
        }

        // scm.usn.concede is how many earlier runs each agent query reaches back. The queues
        // hold that many USNs plus one, and at least 1. Example: 2 gives capacity 3; 0 or a
        // negative value gives 1, so each run starts at the previous run's max. A non-numeric
        // value throws NumberFormatException, which is not handled here.
        concedeNumber =
                Integer.parseInt(ScmProperties.get("scm.usn.concede", "0")) + 1;
        if ( concedeNumber < 1) {
            concedeNumber = 1;
        }
        // Each queue starts with the single USN 0, so the first agent query begins below every
        // stored USN.
        clientUsnQueue = new ArrayBlockingQueue<Long>(concedeNumber);
        clientUsnQueue.add(0L);
        clientSVAUsnQueue = new ArrayBlockingQueue<Long>(concedeNumber);
        clientSVAUsnQueue.add(0L);
    }

    @Override
    public void execute() throws Throwable {
        // The flag is cleared before signing, so a failed re-sign is not retried, and its
        // exception leaves execute before any cache work because this call sits outside the try.
        if(isServerCertificateChanged){
            
            isServerCertificateChanged = false;//reset flag
            CertUtil certUtil = new CertUtil();
            certUtil.resignFolder(outboxDir.getAbsolutePath(), new String[]{"dax"}, false);
        }
        
        try {
            // Getting the new usn from DB
            long maxUsn = manager
                    .getLatestUsnForCollection("BASE_METADATA_COLLECTION");

            ServerLogger.log(Level.FINEST, "IISCacheTask.execute(): isTestClientConcedeNumber = " +
                                           isTestClientConcedeNumber);
            ServerLogger.log(Level.FINEST, "IISCacheTask.execute(): maxUsn = " + maxUsn);
            ServerLogger.log(Level.FINEST,
                             "IISCacheTask.execute(): currentMetadataUsn = " + currentMetadataUsn);

            // Only the agent cache is updated in concede number tests
            if (!isTestClientConcedeNumber) {

                // only update site cache metadata if max usn > current usn
                if (maxUsn > currentMetadataUsn) {
                    // changedDomainID filled by updataDomain is consumed by updateAgentCache later
                    // in this run. A non-200 reply in updateSitePropertiesCache returns without
                    // throwing, so the metadata USN still advances, and the site flags are
                    // re-checked only after the next metadata change.
                    updateSitePropertiesCache();
                    updataDomain();
                }
        
                // A successful request clears the static flag, so the call after the agent pass
                // runs only while it is still set, as after a non-200 reply here or in test mode.
                if (updateSecarsLegacyMonikerMap) {
                    updateLegacyMonikerMap();
                }
        
                // Enforcer data is handled only when isSupportSNACProduct is true: the list is
                // re-posted on a metadata change, while checkpoint times are polled on every run.
                if (ProductProperties.isSupportSNACProduct()) {
                    // only update enforcer cache if max usn > current usn
                    if (maxUsn > currentMetadataUsn) {
                        updateEnforcerCache();
                    }
                    updateEnforcerState();
                }
                
                // Commands are pushed before agents, so an exception here leaves execute before
                // the agent pass.
                updateCommandCache();
            }

            // Runs in test mode too, where it only rotates the USN queues.
            updateAgentCache();

            if (updateSecarsLegacyMonikerMap) {
                updateLegacyMonikerMap();
            }

            // Reached only after the command and agent passes returned normally, so the one-time
            // UpdateGroups push waits for the first run that gets this far.
            if (!updateGroupsInitialed) {
                ServerLogger.log(Level.INFO, "Initial UpdateGroups information");
                sendUpdateGroupsInformationToSecars();
                updateGroupsInitialed = true;
            }

            // Reached only when every step above returned normally.
            currentMetadataUsn = maxUsn;
        }
        catch (ConnectException e) {
            // Only in install/upgrade LU run can be valid.
            // check the temp LU file to see if during that run
            String tempLUFile =
                    ScmProperties.getServerHome() + File.separator +
                            ConstantValue.LU_DURING_FRESH_INSTALL_UPGRADE;

            // A ConnectException is swallowed only while the LU marker file exists under the
            // server home, and currentMetadataUsn is then not advanced, so the metadata work
            // repeats next run; otherwise it propagates.
            boolean duringInstallUpgradeWithoutSemWebSrvRunning = new File(tempLUFile).exists();
            if (duringInstallUpgradeWithoutSemWebSrvRunning) {
                StringBuffer buffer =
                        new StringBuffer(
                                "Suppressing IISCacheTask communication exception.");
                buffer.append(" Exception message: ");

                buffer.append(e.getMessage());
                buffer.append(" If this error happened, not during install or upgrade LU run,");
                buffer.append(" delete " + tempLUFile + " file and restart semsrv.");

                ServerLogger.debugThreadWarning(buffer.toString());
            } else { // re-throw
                throw e;
            }
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            // must clear changedDomainID
            changedDomainID.clear();
        }
    }

    /**
     * If set, the task only works on the USN queues and runs no agent queries.
     * @param flag
     */
    public void setTestClientConcedeNumber(boolean flag) {
        isTestClientConcedeNumber = flag;
    }

    /**
     * get the Newest USN in the queue
     * @return the Newest USN
     */
    public long getUsnFromClientUsnQueue() {
        // Returns the head, which is the oldest USN kept and the exclusive lower bound
        // updateAgentCache uses for the next client query.
        return clientUsnQueue.peek();
    }
    
    /**
     * get the Newest SVA USN in the queue
     * @return the Newest SVA USN
     */
    public long getUsnFromSVAUsnQueue() {
        // Same for the SVA queue.
        return clientSVAUsnQueue.peek();
    }
    
    /**
     * @return the updateGroupsInitialed
     */
    public static boolean isUpdateGroupsInitialed()
    {
        return updateGroupsInitialed;
    }

    /**
     * Records the enable state of every domain and collects the changed ones.
     * @throws ServerException 
     */
    private void updataDomain() throws ServerException {
        // Walks the domain references of the root config. A domain not yet in domainIdEnable
        // counts as changed, so the first run after construction marks every domain changed and
        // updateAgentCache re-sends all their clients. A known domain counts as changed only when
        // its optEnable is non-null and differs from the stored value; a null optEnable keeps the
        // stored value.
        SemConfigRoot root =
                ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();
        SemDomainArray domainArray = root.getSemDomainArray();
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
            ObjReference obj = domainArray.getObjReference(i);
            SemDomain domain =
                    ConfigManager.getReadonlyConfigManager().getSemDomainObject(
                            new GUID(obj.getTargetId()));
            // Created lazily, here or in addItemTodomainIdEnable.
            if (domainIdEnable == null) {
                domainIdEnable = new HashMap<String, Boolean>();
            }
            // if find new domain, add it to domainIdEnable
            if (domainIdEnable.containsKey(domain.getId())) {
                // IF changed, set this domain to changed
                //Ensure there is a value for optenable
                if(domain.getOptEnable() != null && !Utility.isBooleanEquals(domain.getOptEnable(), domainIdEnable.get(domain.getId())))
                {
                    domainIdEnable.put(domain.getId(), domain.getOptEnable());
                    changedDomainID.add(domain.getId());
                }
            }
            else {
                domainIdEnable.put(domain.getId(), domain.getOptEnable());
                changedDomainID.add(domain.getId());
            }
        }
    }

    /**
     * Used on reset: only live clients with live agents, with the two placeholders bound to the
     * head USN and the max.
     */
    private String getActiveClientList() {
         StringBuilder builder = new StringBuilder(GET_AGENTS_FOR_CLIENT_CACHE_UPDATE_QUERY);
         builder.append(" WHERE ");
         builder.append(" SEM_CLIENT.USN > ?");
         builder.append(" AND SEM_CLIENT.USN <= ?");
         builder.append(" AND SEM_AGENT.DELETED= 0");
         builder.append(" AND SEM_CLIENT.DELETED = 0");
         return builder.toString();   
    }
    	
    private String getActiveSVAClientList() {
        StringBuilder builder = new StringBuilder(GET_SVA_FOR_CLIENT_CACHE_UPDATE_QUERY);
        builder.append(" WHERE ");
        builder.append("SEM_CLIENT.USN > ?");
        builder.append(" AND SEM_CLIENT.USN <= ?");
        builder.append(" AND SEM_SVA.DELETED=0");
        builder.append(" AND SEM_CLIENT.DELETED=0");
        return builder.toString();   
    }

    /**
     * Inlines each changed domain id as a quoted literal in an IN list and adds a bound USN range
     * only when the client USN has moved. Example: ids d1 and d2 with current 10 and max 20 give
     * IN ('d1','d2') OR (SEM_CLIENT.USN > ? AND SEM_CLIENT.USN <= ?); with current 20 the OR part
     * is left out and executeAgentListIfExists binds nothing. Deleted rows are included.
     */
    private String getChangeDomainClientList(long currentClientUsn, long maxUsn) {
        String sqlStr = GET_AGENTS_FOR_CLIENT_CACHE_UPDATE_QUERY;
        StringBuilder sqlStrBuf = new StringBuilder();
        sqlStrBuf.append(" WHERE ");
        sqlStrBuf.append(" SEM_CLIENT.DOMAIN_ID IN (");
        for (int i = 0; i < changedDomainID.size(); i++) {
            sqlStrBuf.append("'").append(changedDomainID.get(i)).append("'");
            sqlStrBuf.append(i == changedDomainID.size() - 1 ? "" : ",");
        }
        sqlStrBuf.append(")");
        sqlStr += sqlStrBuf.toString();
        if (currentClientUsn < maxUsn) {
            sqlStr += " OR (SEM_CLIENT.USN > ? AND SEM_CLIENT.USN <= ?)";
        }
        return sqlStr;
    }
    
    /**
     * Same shape for the SVA tables; the unbracketed OR clause groups the same way because AND
     * binds tighter than OR in SQL.
     */
    private String getChangeDomainSVAClientList(long currentSVAUsn, long maxUsnSVA) {
        String sqlStrSVA = GET_SVA_FOR_CLIENT_CACHE_UPDATE_QUERY;
        StringBuilder sqlStrBuf = new StringBuilder();
        sqlStrBuf.append(" WHERE ");
        sqlStrBuf.append(" SEM_CLIENT.DOMAIN_ID IN (");
        for (int i = 0; i < changedDomainID.size(); i++) {
            sqlStrBuf.append("'").append(changedDomainID.get(i)).append("'");
            sqlStrBuf.append(i == changedDomainID.size() - 1 ? "" : ",");
        }
        sqlStrBuf.append(")");
        sqlStrSVA += sqlStrBuf.toString();
        if (currentSVAUsn < maxUsnSVA) {
            sqlStrSVA += " OR SEM_CLIENT.USN > ? AND SEM_CLIENT.USN <= ?";
        }
        return sqlStrSVA;
    }

    
    /**
     * Used on incremental runs; unlike the active-only lists it also returns deleted rows, so
     * deletions reach the cache.
     */
    private String getAllClientList() {
        StringBuilder builder = new StringBuilder(GET_AGENTS_FOR_CLIENT_CACHE_UPDATE_QUERY);
        builder.append(" WHERE ");
        builder.append("SEM_CLIENT.USN > ?");
        builder.append(" AND SEM_CLIENT.USN <= ?");
        return builder.toString();
    }
    
    private String getAllSVAClientList() {
        StringBuilder builder = new StringBuilder(GET_SVA_FOR_CLIENT_CACHE_UPDATE_QUERY);
        builder.append(" WHERE ");
        builder.append("SEM_CLIENT.USN > ?");
        builder.append(" AND SEM_CLIENT.USN <= ?");
        return builder.toString();
    }
    
    /*
     * Uses clientUsnQueue and clientSVAUsnQueue to start from the oldest USN kept in the queues
     */
    private void updateAgentCache() throws IOException, SQLException {
        Connection conn = null;
        PreparedStatement stmt = null;
        PreparedStatement stmtSVA = null;

        ResultSet rs = null;
        ResultSet rsSVA = null;
        
        try {
            // The heads of the two queues are the starting USNs for this run; the queues are only
            // rotated at the end of the try, after the upload.
            long currentClientUsn = getUsnFromClientUsnQueue();
            long currentSVAUsn = getUsnFromSVAUsnQueue();
            ServerLogger.log(Level.FINEST,
                             "IISCacheTask.updateAgentCache(): currentClientUsn = " +
                                     currentClientUsn);
            ServerLogger.log(Level.FINEST,
                             "IISCacheTask.updateAgentCache(): currentSVAUsn = " +
                                     currentSVAUsn);
            conn = DatabaseUtilities.getDefaultDatabaseConnection();                   
            // MAX over rows at or above the head; when no row qualifies, MAX is NULL and getLong
            // returns 0, which is below the head and so reads as no change. Example: head 100 with
            // rows at 100 and 130 gives 130.
            String sqlStr = "SELECT MAX(USN) FROM SEM_CLIENT WHERE USN >= ?";
            stmt = conn.prepareStatement(sqlStr);
            stmt.setLong(1, currentClientUsn);
            rs = stmt.executeQuery();
            rs.next();
            long maxUsn = rs.getLong(1);
            String sqlStrSVA = "SELECT MAX(USN) FROM SEM_SVA_CLIENT WHERE USN >= ?";
            DatabaseUtilities.closeStatement(stmt);
            stmt = conn.prepareStatement(sqlStrSVA);
            stmt.setLong(1, currentSVAUsn);
            DatabaseUtilities.closeResultSet(rs);
            rs = stmt.executeQuery();
            rs.next();
            long maxUsnSVA = rs.getLong(1);
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            ServerLogger.debugThreadFine("IISCacheTask, UpdateAgentCache, CurUsn:" + currentClientUsn + "MaxUsn:" + maxUsn  + "currentSVAUsn:" + currentSVAUsn + "maxUsnSVA:" + maxUsnSVA);
            sqlStr = null;
            sqlStrSVA = null;

            ServerLogger.log(Level.FINEST,
                             "IISCacheTask.updateAgentCache(): resetClient = " + resetClient);
            // Fills both queues to their capacity of concedeNumber: the head taken above
            // plus concedeNumber-1 copies of the current max. The reset query still starts from
            // the head taken above, which is 0 on the first run. Example: concedeNumber 3 and
            // maxUsn 100 give [0, 100, 100], and the rotation at the end of the method leaves
            // [100, 100, 100].
            if (resetClient) {
                // Fill the queues with the current max USN so that later
                // updates start from it
                clientUsnQueue.clear();
                clientUsnQueue.add(currentClientUsn);
                clientSVAUsnQueue.clear();
                clientSVAUsnQueue.add(currentSVAUsn);
                for (int i = 1; i < concedeNumber; i++) {
                    clientUsnQueue.add(maxUsn);
                    clientSVAUsnQueue.add(maxUsnSVA);
                }
                
                sqlStr = getActiveClientList();
                sqlStrSVA = getActiveSVAClientList();
            }
            else if (!changedDomainID.isEmpty()) {
                ServerLogger.log(Level.FINEST,
                                 "IISCacheTask.updateAgentCache(): changedDomainID.isEmpty() = " +
                                         changedDomainID.isEmpty());
                sqlStr = getChangeDomainClientList(currentClientUsn, maxUsn);
                sqlStrSVA = getChangeDomainSVAClientList(currentSVAUsn, maxUsnSVA);                
            }
            else {
                // Nothing moved on either table and no domain changed: the run is recorded and the
                // method returns without rotating the queues, so the next run starts from the same
                // heads.
                if (currentClientUsn >= maxUsn && currentSVAUsn >= maxUsnSVA) {
                    ServerLogger.log(Level.FINEST,
                                     "IISCacheTask.updateAgentCache(): Will do updateLastRun()");
                    TaskMonitor.updateLastRun(TASK_NAME , conn);
                    return;
                }
                // A table whose USN did not move keeps a null query, which
                // executeAgentListIfExists turns into a null result set.
                if(currentClientUsn < maxUsn){
                    sqlStr = getAllClientList();
                }
                if(currentSVAUsn < maxUsnSVA){
                    sqlStrSVA = getAllSVAClientList();
                }
                                
            }
            
            if(sqlStr != null){
                // Sorts OU rows before pinned rows (GROUP_IS_OU DESC), then by time stamp with
                // deleted rows first among ties, which fixes the order in which skipCacheUpdate
                // sees them; only the agent query gets this ordering.
                sqlStr = sqlStr + " ORDER BY SEM_CLIENT.GROUP_IS_OU DESC, SEM_CLIENT.TIME_STAMP, SEM_CLIENT.DELETED DESC";   
            }            
            
            ServerLogger.log(Level.FINEST,
                             "IISCacheTask.updateAgentCache(): isTestClientConcedeNumber = " +
                                     isTestClientConcedeNumber);
            ServerLogger.log(Level.FINEST, "IISCacheTask.updateAgentCache(): sqlStr = " + sqlStr);

            // Avoids running sql for ConcedeUsnTest.
            if (!isTestClientConcedeNumber) {
                // Each call binds the head and max of its own table.
                rs = executeAgentListIfExists(conn, sqlStr, currentClientUsn, maxUsn); 
                rsSVA = executeAgentListIfExists(conn, sqlStrSVA, currentSVAUsn, maxUsnSVA);    
                
                // Moves each result set onto its first row, as prepareChunkedSecarsReponse
                // requires.
                boolean hasData = rs != null ? rs.next() : false;
                boolean hasDataSVA = rsSVA != null ? rsSVA.next() : false;

                ServerLogger.log(Level.FINEST,
                                 "IISCacheTask.updateAgentCache(): hasData = " + hasData);
                ServerLogger.log(Level.FINEST,
                                 "IISCacheTask.updateAgentCache(): hasDataSVA = " + hasDataSVA);
                ServerLogger.log(Level.FINEST,
                                 "IISCacheTask.updateAgentCache(): resetClient = " + resetClient);
                // An incremental run with nothing to send returns early without rotating the
                // queues; a reset carries on even with no rows, so an empty upload marked reset is
                // still posted.
                if (!hasData && !hasDataSVA && !resetClient) {
                    //If no data to sync and not reset client, just return in advance, but need to call updateLastRun for the next flow
                    TaskMonitor.updateLastRun(TASK_NAME , conn);
                    return;
                }
                
                // An HTTP failure throws IOException, which skips the lines below: resetClient
                // stays set and the queues are not rotated, so the next run repeats this upload.
                uploadAgentInfoToSecars(conn, rs , rsSVA, hasData, hasDataSVA);
                TaskMonitor.updateLastRun(TASK_NAME , conn);
            }
            // Sets reset client to false
            resetClient = false;

            /*
             * Pops the first item, Peeks the latest(a difference) and adds into the queue
             */
            clientUsnQueue.remove();
            // Drops the oldest USN and appends this run's max, keeping each queue at its size.
            // Example with concedeNumber 3 after a reset to [100,100,100]: runs with max 150, 200
            // and 250 all start at 100 and leave [150,200,250], so the next run starts at 150 and
            // re-reads the rows of the last two runs.
            clientSVAUsnQueue.remove();
            clientUsnQueue.add(maxUsn);
            clientSVAUsnQueue.add(maxUsnSVA);
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeResultSet(rsSVA);
            DatabaseUtilities.closeStatement(stmtSVA);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Sends the agent rows and then the SVA rows as one upload split into chunks. isFirstChunk is
     * true only for the very first chunk, and isLastChunk only for the final SVA chunk, or the
     * final agent chunk when there are no SVA rows. Example: two agent chunks and one SVA chunk go
     * out as (first,last) = (1,0), (0,0), (0,1). With no rows, one empty chunk marked first and
     * last is sent, which happens only on a reset.
     */
    private void uploadAgentInfoToSecars(Connection conn, ResultSet rsAgents, ResultSet rsSVA, boolean hasAgentData, boolean hasSVAData) throws SQLException,
            IOException {
        ByteArrayOutputStream bos = null;

        try {
            boolean isFirstChunk = true;
            boolean isUploadCompleted = false;
            if(hasAgentData){
                do {
                    // A fresh buffer per chunk, presized to the chunk limit; each chunk is posted
                    // before the next one is built.
                    bos = new ByteArrayOutputStream(secarsAgentInfoChunkSize);
                    isUploadCompleted = prepareChunkedSecarsReponse(conn, rsAgents, bos);
                    boolean isLastChunk = isUploadCompleted && !hasSVAData;
                    uploadAgentInfoChunkToSecars(isFirstChunk, isLastChunk, bos);
    
                    bos.close();
                    isFirstChunk = false;
                }
                while (!isUploadCompleted);
            }
            if(hasSVAData){
                do {
                    bos = new ByteArrayOutputStream(secarsAgentInfoChunkSize);
                    isUploadCompleted = prepareChunkedSecarsReponse(conn, rsSVA, bos);
                    boolean isLastChunk = isUploadCompleted;
                    uploadAgentInfoChunkToSecars(isFirstChunk, isLastChunk, bos);
    
                    bos.close();
                    isFirstChunk = false;
                }
                while (!isUploadCompleted);
            }
            if(!hasAgentData && !hasSVAData){
                uploadAgentInfoChunkToSecars(true, true, null);
            }

        }
        finally {
            if (bos != null) {
                bos.close();
            }
        }
    }
    
    /**
     * @param isFirstChunk
     * @param isLastChunk
     * @param bos
     * @throws IOException
     */
    private void uploadAgentInfoChunkToSecars(boolean isFirstChunk, boolean isLastChunk,
            ByteArrayOutputStream bos) throws IOException {
        // A null buffer means an empty body; the size is used only for the log line.
        int chunkSize = 0;
        if (bos != null) {
            chunkSize = bos.size();
        }

        // resetClient is read here rather than passed in, so every chunk of one upload carries the
        // same reset value; updateAgentCache clears the flag only after the whole upload.
        SecarsAgentsCacheUpdateMode resetState =
                resetClient ? SecarsAgentsCacheUpdateMode.RESET
                        : SecarsAgentsCacheUpdateMode.UPDATE;
        //construct the url by parameters
        String url =
                ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=35" + "&reset="
                        + resetState.ordinal();

        HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();

        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("content-type", "application/binary");
            httpConn.setRequestProperty("cookie", ClientTransportHelper.getAuthId());
            httpConn.setRequestProperty(HEADER_ISFIRSTCHUNK, isFirstChunk ? "1" : "0");
            httpConn.setRequestProperty(HEADER_ISLASTCHUNK, isLastChunk ? "1" : "0");

            ServerLogger.debugThreadInfo(String
                    .format("IISCacheTask uploading AgentInfo (isFirstChunk:%s, isLastChunk:%s, size: %d Bytes) to secars : %s",
                            isFirstChunk, isLastChunk, chunkSize, url));
            OutputStream httpOutputStream = httpConn.getOutputStream();
            try {
                if (bos != null && chunkSize > 0) {
                    httpOutputStream.write(bos.toByteArray());//send to secars with parameters
                }
            }
            finally {
                httpOutputStream.close();
            }

            int httpResponse = httpConn.getResponseCode();
            // Any status other than 200 throws IOException. When
            // TaskScheduler.getCheckWebServiceState is true, the severe log is written only if
            // semwebsrv is reported stopped; otherwise it carries the response message.
            if (httpResponse != HttpURLConnection.HTTP_OK) {
                if( TaskScheduler.getCheckWebServiceState() ){
                    Boolean isWebSrvRunning = SemServiceManager.isServiceRunning("semwebsrv");
                    if (isWebSrvRunning != null && !isWebSrvRunning) {
                        ServerLogger.debugThreadSevere("Web service is not running.");
                    }
                }
                else{
                    ServerLogger.debugThreadSevere("IISCacheTask connect to secars failed: "
                                + httpConn.getResponseMessage());
                }
                throw new IOException("IISCacheTask connect to secars failed: " +
                                    httpConn.getResponseMessage());
            }
        }
        finally {
            httpConn.disconnect();
        }
    }

    /**
     * Returns null for a null or blank query, which the caller reads as no data for that table.
     * Placeholders are bound only when resetClient is set or the USN moved, matching the builders:
     * reset and incremental lists always have two placeholders, and the domain lists have them
     * only when current is below max.
     */
    private ResultSet executeAgentListIfExists(Connection con, String queryString, long currentUSN, long maxUSN) throws SQLException{
        
        if(queryString == null || queryString.trim().length() == 0){
            return null;
        }
        
        ServerLogger.debugThread(Level.FINEST, " SQL :" + queryString);
        PreparedStatement pStmt = con.prepareStatement(queryString);
        if (resetClient || currentUSN < maxUSN) {
            pStmt.setLong(1, currentUSN);
            pStmt.setLong(2, maxUSN);
        }
        return pStmt.executeQuery();      
    }

    /**
     * Writes records from the current cursor row onward into bos. It returns true once the cursor
     * passes the last row, or false as soon as bos has grown beyond secarsAgentInfoChunkSize, so a
     * chunk can exceed the limit by one record. rs must already be on a row. Each record is hash,
     * group id, deleted flag, extra feature and hardware key separated by tabs, then the extension
     * block, then LF.
     */
    private boolean prepareChunkedSecarsReponse(Connection conn, ResultSet rs,
            ByteArrayOutputStream bos) throws SQLException, IOException {
        do {
            String clientId = rs.getString("CLIENT_ID");
            String domainId = rs.getString("DOMAIN_ID");
            String groupId = rs.getString("GROUP_ID");
            String hash = rs.getString("HASH");
            int deleted = rs.getInt("DELETED");
            int extraFeature = rs.getInt("EXTRA_FEATURE");
            String hkey = rs.getString("HARDWARE_KEY");
            int groupIsOu = rs.getInt("GROUP_IS_OU");
            String ouGUID = rs.getString("OU_GUID");
            String r_os_type = rs.getString("R_OS_TYPE");
            String agentTypeStr = null;
            String servicePack = rs.getString("SERVICE_PACK");

            String agentID = rs.getString("ID");
            agentTypeStr = rs.getString("AGENT_TYPE");

            String osFullName = rs.getString("OPERATION_SYSTEM");
            // it is possible that agent version is null
            String agentVersion =
                    getFixedLengthAgentVersionString(rs.getString("AGENT_VERSION"),
                                                    REQUIRED_AGENT_VERSION_LENGTH);
            ROSType rOsType = new ROSType(r_os_type);
            String osVersionStr = AutoUpgradeUtils.getOSVersionString(rOsType, servicePack);

            // When major version in R_OS_TYPE is 0, meaning the R_OS_TYPE field is not reported
            // properly by agent.
            // 1. use known OS full name, get value from SEM_OS_INFO table;
            // 2. set all unknow/failed cases to AmberSupported OS version 06.00.0000
            if (rOsType.getMajorVersion() == 0) {
                ServerLogger.debugThread(Level.FINEST,
                                         "osVersionStr is " + osVersionStr + ", agent id:" +
                                                 agentID + ", r_os_type got from DB:" + r_os_type +
                                                 ", OS name:" + osFullName);
                ServerLogger
                        .debugThread(Level.FINEST,
                                     "Major Version is 0 indicates the client is not sending the right OS version");
                if (!(StringUtilities.isEmpty(osFullName))) {
                    osVersionStr = getOSVersionStrFromDB(conn, osFullName.trim());
                    ServerLogger.debugThread(Level.FINEST, "osVersionStr generated got from DB:" +
                                                           osVersionStr);
                }

                if (isInvalidOSVersion(osVersionStr)) {
                    ServerLogger.debugThread(Level.FINEST,
                                             "Used the default Amber supported OS version:" +
                                                     DEFAULT_AMBERSUPPORTED_OS_VERSION_STR);
                    osVersionStr = DEFAULT_AMBERSUPPORTED_OS_VERSION_STR;
                }
            }
            // An empty or non-numeric AGENT_TYPE becomes 0 before being formatted to
            // REQUIERED_AGENT_TYPE_LENGTH characters.
            int agentType = 0;
            if (!(StringUtilities.isEmpty(agentTypeStr))) {
                try {
                    agentType = Integer.parseInt(agentTypeStr);
                }
                catch (NumberFormatException e) {
                    ServerLogger.debugThreadFine("Agent Type get from DB is null or empty, agent id--->" +
                                                 agentID);
                    agentType = 0;
                }
            }
            String fixedLenAgentTypeStr =
                    AutoUpgradeUtils.getFixedLengthHexString(agentType, REQUIERED_AGENT_TYPE_LENGTH);
            String osTypeStr = AutoUpgradeUtils.getOSTypeString(rOsType, osFullName);

            // The extension block holds OSTypeStr, OSVersion, AgentID, AgentVersion,
            // Agent Type and ClientId
            if (StringUtilities.isEmpty(agentID)) {
                agentID = DEFAULT_32_CHAR_STR;
            }

            ServerLogger
                    .debugThreadFinest("IISCacheTask, UpdateAgentCache, OSTypeStr:" + osTypeStr +
                                       ", OSVersion:" + osVersionStr + ", AgentID:" + agentID +
                                       ", Agent Type:" + fixedLenAgentTypeStr);

            // This check is only valid for reset client
            if (resetClient && Utility.isBooleanEquals(Boolean.FALSE, domainIdEnable.get(domainId))) {
                // Only on a reset are clients of a domain stored as disabled left out entirely; a
                // client with a null or empty group is left out in every mode.
                ServerLogger.debugThreadFine("Client " + clientId + " in domain " + domainId +
                                             " group " + groupId + " is disabled");
            }
            else if (groupId == null || groupId.length() == 0) {
                ServerLogger.debugThreadFine("Client " + clientId + " in domain " + domainId +
                                             " has empty group.");
            }
            else {
                // clients of a disabled domain are sent as deleted
                if (Boolean.FALSE.equals(domainIdEnable.get(domainId))) {
                    // On incremental runs a disabled domain's clients are sent as deleted instead;
                    // a domain whose state is absent or null keeps the row's own flag.
                    deleted = 1;
                }

                // Any hardware key that is not exactly 32 characters, including null, is replaced
                // by the placeholder so the field width stays fixed.
                if (hkey == null || hkey.length() != 32) {
                    hkey = DEFAULT_32_CHAR_STR;
                }

                // A pinned computer row updates pinnedOuGUID as a side effect even when the row
                // itself is written.
                boolean skipCacheUpdate =
                        skipCacheUpdate(pinnedOuGUID, clientId, ouGUID, groupIsOu, deleted);
                if (skipCacheUpdate) {
                    ServerLogger.debugThreadFine("Client " + clientId +
                                                 " will not be updated to secars for there is pinned client!");
                }
                else {
                    // hash must be non-null; each field is written as UTF-8 text, and each
                    // separator as the single byte of TAB.
                    bos.write(hash.getBytes(CHARSET_UTF_8));
                    bos.write(TAB);
                    bos.write(groupId.getBytes(CHARSET_UTF_8));
                    bos.write(TAB);
                    bos.write((deleted + "").getBytes(CHARSET_UTF_8));
                    bos.write(TAB);
                    bos.write((extraFeature + "").getBytes(CHARSET_UTF_8));
                    bos.write(TAB);
                    bos.write(hkey.getBytes(CHARSET_UTF_8));
                    // Appends the eight-character size string and then the six tab-prefixed
                    // fields; the size check throws ScmServerError if the fields do not total 118
                    // characters.
                    addExtensionBlock(bos, osTypeStr, osVersionStr, agentID, agentVersion,
                                      fixedLenAgentTypeStr, clientId);
                    bos.write(LF);
                    
                    // Checked after the record is written, so a record is never split across
                    // chunks. Example: with the default 5,242,880 limit, a record that takes bos
                    // from 5,242,800 to 5,243,000 bytes stays in this chunk and the method
                    // returns.
                    if (bos.size() > secarsAgentInfoChunkSize) {
                        // stop to avoid sending a very large data packet to Secars
                        return false;
                    }
                }
            } 
        }
        while (rs.next());
        // After rs.next() returns false the cursor sits after the last row, so this is true when
        // the loop ran out of rows.
        boolean isUploadCompleted = rs.isAfterLast();
        return isUploadCompleted;
    }

    private boolean isInvalidOSVersion(String osVersionStr) {
        return StringUtilities.isEmpty(osVersionStr) ||
                INVALID_OS_VERSION_STR.equals(osVersionStr);
    }

    /**
     * Get OS version info by running query to DB
     * 
     * @param conn DB connection which must be active or exception could be thrown from SQL execution
     * @param osFullName OS name in String type
     * @return OS version expressed in 8 digital string, otherwise null if no result from query
     **/
    private String getOSVersionStrFromDB(Connection conn, String osFullName) {
        // Returns null when no row matches, when the major number is 0 or less, or when any
        // exception occurs, so the caller falls back to the default version.
        String osVersionStr = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(QUERY_OS_VERSION_SQL);
            pstmt.setString(1, osFullName);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                int major = rs.getInt(1); // index starts from 1 not 0 in JDBC API
                int minor = rs.getInt(2);
                if (major > 0) {
                    osVersionStr = AutoUpgradeUtils.getVersionFromMajorMinorInfo(major, minor);
                }
            }
        }
        catch (Exception e) { // No exception will be thrown out of this inner try-catch block
            osVersionStr = null;
            return osVersionStr;
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pstmt);
        }
        return osVersionStr;
    }

    /**
     * Sends UpdateGroups information to Secars
     */
    private void sendUpdateGroupsInformationToSecars() {
        // Builds UpdateGroups from a fresh read of every group's package info through the writable
        // ConfigManager and posts it through UpdateGroupsHelper; any exception is logged and
        // swallowed.
        try {
            UpdateGroupsHelper helper = new UpdateGroupsHelper();
            UpdateGroups updateGroupInfo =
                    helper.getFreshAllGroupsPKGInfo(ConfigManager.getConfigManager());
            helper.sendUpdateGroupsInformationToSecars(updateGroupInfo);
        }
        catch (Exception e) {
            ServerLogger.log(this, e);
        }
    }

    /**
     * Protected hooks that set the reset flag, changed domains, metadata USN and domain states
     * directly, bypassing execute.
     */
    protected void setResetValue(boolean reset) {
        resetClient = reset;
    }

    protected void addChangedDomainIDS(List<String> domainIDS) {
        // A null or empty list leaves the current list untouched rather than clearing it.
        if (domainIDS != null && domainIDS.size() > 0) {
            changedDomainID.clear();
            changedDomainID.addAll(domainIDS);
        }
    }

    protected void clearChangedDomainIDList() {
        changedDomainID.clear();
    }

    /**
     * Takes an int, widened to the long field.
     */
    protected void setCurrentMetadataUsn(int usn) {
        currentMetadataUsn = usn;
    }

    protected void addItemTodomainIdEnable(String domainID, Boolean enabled) {
        if (domainIdEnable == null) {
            domainIdEnable = new HashMap<String, Boolean>();
        }
        domainIdEnable.put(domainID, enabled);
    }

    /**
     * @param os
     * @param vars the six extension block fields
     */
    protected void addExtensionBlock(OutputStream os, String... vars) throws IOException {
        // Exactly six values are required, written in the order given; a null stream skips the
        // write, and with it the size check, after the count check.
        if (vars.length != 6) {
            throw new ScmServerError("IISCacheTask extension block parameters size is not correct");
        }

        if (os != null) {
            // The size prefix comes first, then each value preceded by a tab; for example, six
            // values whose lengths add up to 112 give 112 + 6 = 118.
            StringBuilder sb = new StringBuilder(getExtensionSizeString(vars));
            for (String value : vars) {
                sb.append(TAB).append(value);
            }

            os.write(sb.toString().getBytes(CHARSET_UTF_8));
        }
    }

    /**
     * @param vars
     * @return string: 8 characters in Hex for extension block size
     */
    protected String getExtensionSizeString(String... vars) {
        // Counts characters with String.length, plus one tab per value; a null value throws
        // NullPointerException.
        int totalSize = 0;
        for (String value : vars) {
            totalSize += TAB_SIZE + value.length();
        }

        if (totalSize != REQUIRED_EXTENTSION_BLOCK_SIZE) {
            throw new ScmServerError("ExtensionSize String is not matched the required");
        }
        // Only a total of 118 gets here, so the prefix is the same eight characters for every
        // record.
        return AutoUpgradeUtils.getFixedLengthHexString(totalSize, 8);
    }

    /**
     * @param agentVersion
     * @param requiredSize
     * @return the agent version padded with '\0' up to requiredSize
     */
    protected String getFixedLengthAgentVersionString(String agentVersion, int requiredSize) {
        // Pads with NUL characters up to requiredSize and never truncates. Example: a 10-character
        // version gets 22 NULs for 32 in all, while a 40-character version stays 40 and then fails
        // the extension size check.
        StringBuffer ret = new StringBuffer();
        int agentVersionLength = 0;
        if (!(StringUtilities.isEmpty(agentVersion))) {
            agentVersionLength = agentVersion.length();
            ret.append(agentVersion);
        }
        for (int i = agentVersionLength; i < requiredSize; i++) {
            ret.append(NULL_CHAR_DELIMER);
        }

        return ret.toString();
    }

    /**
     * For pinned computer, only last record is enable record.
     * deleted record don't need to be sent to SecARS.
     * @param pinnedOuGUID
     * @param clientId
     * @param ouGUID
     * @param groupIsOu
     * @param deleted
     * @return true if the record is skipped
     */
    public boolean skipCacheUpdate(HashMap<String, String> pinnedOuGUID, String clientId,
            String ouGUID, int groupIsOu, int deleted) {
        // Only rows with a non-empty OU GUID take part. A pinned row (groupIsOu 0) registers its
        // client for the OU when live and removes the OU when deleted, and is never skipped
        // itself. An OU row is skipped while a pinned client is registered for its OU. Example: a
        // live pinned row for OU X from client C, then an OU row for X from client D: D's row
        // returns true and is not sent.
        if (ouGUID != null && ouGUID.length() > 0) { // has participation in OU
            if (groupIsOu == 0) { // pinned computer record
                if (deleted == 0) {
                    pinnedOuGUID.put(ouGUID, clientId);
                }
                else {
                    pinnedOuGUID.remove(ouGUID);
                }
            }
            else if (pinnedOuGUID.get(ouGUID) != null) { // skip OU record for a pinned client in this OU
               return true;
            }
        }

        return false;
    }

    /**
     * Update enforcer cache on SecARS
     */
    private void updateEnforcerCache() {
        // Posts the complete enforcer list with reset=1 on every call, one record per enforcer:
        // enforcer id, group id and a fixed 0 field, tab-separated and ended by LF. Sites without
        // an enforcer group tree are skipped. A non-200 reply and every exception are only logged,
        // so execute carries on.
        HttpURLConnection httpConn = null;

        try {
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();

            // construct the url by paratmers
            String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=235" + "&reset=1";

            httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("content-type", "application/binary");
            OutputStream os = httpConn.getOutputStream();

            // 1.Get the root config object
            SemConfigRoot configRoot = manager.getSemConfigRootObject();

            // 2.Get sites
            SemSiteArray siteArray = configRoot.getSemSiteArray();
            Vector<ObjReference> objs = siteArray.getObjReference();

            for (ObjReference obj : objs) {
                SemSite site = manager.getSemSiteObject(new com.ralrora.scm.util.GUID(obj
                        .getTargetId()));

                EnforcerGroupTree enforcerTree = site.getOptEnforcerGroupTree();
                if (enforcerTree == null || enforcerTree.getEnforcerGroup() == null) {
                    continue;
                }
                // 3.Get EnforcerGroup
                EnforcerGroup root = enforcerTree.getEnforcerGroup();
                // Only the direct child groups of each tree's root group are walked, each
                // contributing its own enforcers.
                for (int i = 0; i < root.getEnforcerGroupCount(); i++) {
                    EnforcerGroup group = root.getEnforcerGroup(i);
                    String groupId = group.getId();
                    for (int j = 0; j < group.getSemEnforcerCount(); j++) {
                        SemEnforcer enforcer = group.getSemEnforcer(j);
                        os.write(enforcer.getId().getBytes(CHARSET_UTF_8));
                        os.write(TAB);
                        os.write(groupId.getBytes(CHARSET_UTF_8));
                        os.write("\t0".getBytes(CHARSET_UTF_8));
                        os.write(LF);
                    }
                }
            }

            os.close();

            int httpResponse = httpConn.getResponseCode();

            if (httpResponse != HttpURLConnection.HTTP_OK) {
                ServerLogger.log(Level.SEVERE, "IISCacheTask connect to secars failed: " +
                                               httpConn.getResponseMessage());
                return;
            }
        }
        catch (IOException e) {
            ServerLogger.log(this, e);
        }
        catch (Exception e) {
            ServerLogger.log(this, e);
        }
        finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * Reads one enforcer GUID per line of the reply and stamps each matching SemEnforcerState with
     * the server time as its last checkpoint, writing it back through the writable ConfigManager.
     * Blank lines are ignored and unknown ids are logged; a non-200 reply or any exception is only
     * logged.
     */
    private void updateEnforcerState() {
        HttpURLConnection httpConn = null;

        try {
            // construct the url by paratmers
            String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=238";

            httpConn = (HttpURLConnection) new URL(url).openConnection();
            int httpResponse = httpConn.getResponseCode();
            if (httpResponse != HttpURLConnection.HTTP_OK) {
                ServerLogger.log(Level.SEVERE, "IISCacheTask connect to secars failed: " +
                                               httpConn.getResponseMessage());
                return;
            }

            ConfigManager manager = ConfigManager.getConfigManager();

            InputStream is = httpConn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, CHARSET_UTF_8));
            String line = null;
            // Every non-blank line is parsed as an enforcer GUID.
            while ((line = reader.readLine()) != null) {
                if (line.length() == 0) { // ignore blank line
                    continue;
                }

                GUID enforcerId = new GUID(line);
                // get the SemEnforcerState object
                SemEnforcerState enforcerState = manager.getSemEnforcerStateObject(enforcerId);
                if (enforcerState != null) {
                    // set the last checkpoint time to server time
                    enforcerState.setOptLastCheckpointTime(TimeUtil.getServerTime());
                    manager.updateSemEnforcerStateObject(enforcerId, enforcerState, null);
                }
                else {
                    ServerLogger.debugThreadWarning("No Enforcer State Object found for enforcer[id=" +
                                                    enforcerId + "]!");
                }
            }

            reader.close();
            is.close();
        }
        catch (IOException e) {
            ServerLogger.log(this, e);
        }
        catch (Exception e) {
            ServerLogger.log(this, e);
        }
        finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * getCommandDeletionMethod
     * @param commandName
     * @return deletion method ID
     */
    private String getCommandDeletionMethod(String commandName) {
        // A case-insensitive match on one of three command names selects DeleteAfterVerified;
        // every other name, null included, selects DeleteAfterReceived.
        if ("Collect_FileFingerprintList".equalsIgnoreCase(commandName) ||
                "Get_File".equalsIgnoreCase(commandName) ||
                "Collect_ATPBaselineList".equalsIgnoreCase(commandName)) {
            return DeleteAfterVerified;
        }
        return DeleteAfterReceived;
    }

    /**
     * Pushes command rows with USNs in (currentCommandUsn, max] as one request, publishing each
     * new command's XML before its record is written. The cursor and the reset flag advance only
     * after an HTTP 200, so a non-200 reply or an exception resends the same range next run. Each
     * record is hardware key, command id, a 0 flag for initial undeleted commands or 1 otherwise,
     * and the deletion method, tab-separated and ended by LF.
     */
    private void updateCommandCache() throws IOException, SQLException, ValidationException,
            ServerException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        HttpURLConnection httpConn = null;

        try {
            ConfigManager manager = ConfigManager.getConfigManager();
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            // MAX over rows at or above the cursor; a NULL result reads as 0.
            String sqlStr = "SELECT MAX(USN) FROM COMMAND WHERE USN >= ?";
            stmt = conn.prepareStatement(sqlStr);
            stmt.setLong(1, currentCommandUsn);
            rs = stmt.executeQuery();
            rs.next();
            long maxUsn = rs.getLong(1);
            ServerLogger.debugThreadFinest("updateCommandCache(): currentCommandUsn = " +
                                           currentCommandUsn + "maxUsn = " + maxUsn +
                                           "resetCommand = " + resetCommand);

            //current usn is same to the new one
            if (currentCommandUsn == maxUsn && !resetCommand) {
                return;
            }
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);

            sqlStr =
                    "SELECT C.HARDWARE_KEY, C.COMMAND_ID, C.STATE_ID, C.DELETED, S.COMMAND_NAME, C.USN FROM COMMAND C INNER JOIN SEM_JOB S on S.COMMAND_ID=C.COMMAND_ID WHERE C.USN > ? AND C.USN <= ?";

            // on reset only initial, not deleted commands are sent
            if (resetCommand) {
                // On reset only pending, undeleted commands are sent; otherwise every changed row
                // in range, deleted ones included.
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
            // An incremental run with no rows returns before any request; a reset posts even an
            // empty body.
            if (!hasData && !resetCommand) {
                return;
            }

            String url =
                    ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=51" + "&reset=" +
                            (resetCommand ? "1" : "0");
            httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("content-type", "application/binary");
            OutputStream os = httpConn.getOutputStream();
            // Keys of rows skipped as already processed; they are dropped from cmdIdHwIdCache only
            // after a successful push.
            Set<String> cmdIdHwKeyToRemove = new HashSet<String>();

            while (hasData) {
                String hardwareKey = rs.getString("HARDWARE_KEY");
                String commandId = rs.getString("COMMAND_ID");
                int stateId = rs.getInt("STATE_ID");
                int deleted = rs.getInt("DELETED");
                long commandUsn = rs.getLong("USN");
                String commandName = rs.getString("COMMAND_NAME");

                ServerLogger.debugThreadFinest("command id: " + commandId + " hw id: " + hardwareKey +
                                               " stateid: " + stateId + " del: " + deleted + " usn: " +
                                               commandUsn);

                // send command only if its state is initial OR its deleted state is marked.
                boolean isSkipThisRow = false;
                // Rows past the initial state are skipped unless deleted, so deletions still go
                // out. Example: state 3 with deleted 0 is skipped, while state 3 with deleted 1 is
                // sent with flag 1.
                if (isCommandSent(stateId) && deleted != 1) {
                    isSkipThisRow = true;
                }
                else if (isCmdIdHwKeyPresentInCache(commandId, hardwareKey)) {
                    isSkipThisRow = true;
                    ServerLogger.debugThreadWarning("Command already processed but selected again as its USN was updated externally. skipping it. command id" +
                                                    commandId + " hw id: " + hardwareKey);
                    cmdIdHwKeyToRemove.add(commandId + "_" + hardwareKey);
                }

                if (isSkipThisRow) {
                    hasData = rs.next();
                    continue;
                }

                ServerLogger.debugThreadFinest("updateCommandCache send command to client - CommandId: " +
                                               commandId + " State Id: " + stateId);
                try {
                    // A command is published only while its id is missing from cmdCache. A
                    // ServerException from publishing skips this row's record and leaves cmdCache
                    // unchanged, and is logged rather than thrown.
                    if (!cmdCache.contains(commandId)) {
                        publishCommand(manager, kcs, commandId);
                        cmdCache.add(commandId);
                    }

                    os.write(hardwareKey.getBytes(CHARSET_UTF_8));
                    os.write(TAB);
                    os.write(commandId.getBytes(CHARSET_UTF_8));
                    os.write(TAB);
                    // Flag 0 only for a command still in the initial state and not deleted; every
                    // other combination sends 1.
                    if (stateId == 0 && deleted == 0) {
                        os.write("0".getBytes(CHARSET_UTF_8));
                    }
                    else {
                        os.write("1".getBytes(CHARSET_UTF_8));
                    }
                    String deletionMethod = getCommandDeletionMethod(commandName);
                    os.write(TAB);
                    os.write(deletionMethod.getBytes(CHARSET_UTF_8));
                    os.write(LF);
                }
                catch (ServerException se) {
                    ServerLogger.log(Level.SEVERE,
                                     "IISCacheTask: Failed to publish command: " + commandId +
                                             "(hardwareKey: " + hardwareKey + ") Exception: " +
                                             se.getMessage());
                }
                hasData = rs.next();
            }

            os.close();

            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                ServerLogger.log(Level.SEVERE, "IISCacheTask connect to secars failed: " +
                                               httpConn.getResponseMessage());
                return;
            }

            // commit resetCommand & currentCommandUsn only if the push was
            // successful
            resetCommand = false;
            currentCommandUsn = maxUsn;
            // Skipped pairs leave the cache only now that the reply was 200.
            removeCmdIdHwKeyToCache(cmdIdHwKeyToRemove);

            // Outbox pruning follows each successful push; cleanCommandCache decides whether any
            // file is actually deleted.
            cleanCommandFile();
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * @param stateId
     * @return true if the command state is any state after initial
     */
    private boolean isCommandSent(int stateId) {
        // True for 1 through 6, the STATE_RECEIVED to STATE_ERROR range; STATE_INITIAL and any
        // other value give false, so those rows are never skipped by the first check in
        // updateCommandCache.
        boolean result = false;
        switch (stateId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                result = true;
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * A GET that returns 200 clears the static flag, so the request is not repeated until
     * setUpdateSecarsLegacyMonikerMap(true) or resetIISCacheTask re-arms it. A non-200 reply is
     * logged and leaves the flag set, while an IOException propagates to execute. Synchronized on
     * the instance.
     */
    private synchronized void updateLegacyMonikerMap() throws IOException, ValidationException,
            ServerException {
        HttpURLConnection httpConn = null;

        try {
            //construct the url by paratmers
            String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=27";
            httpConn = (HttpURLConnection) new URL(url).openConnection();
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                ServerLogger.log(Level.SEVERE, "IISCacheTask connect to secars failed: " +
                                               httpConn.getResponseMessage());
                return;
            }
            updateSecarsLegacyMonikerMap = false;
        }
        finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * Derives three flags. Content deltas are skipped when exactly one content revision is on
     * disk, package deltas when there is at most one package, and full-content blocking comes from
     * the local server's config. All three are posted only when one differs from its static cached
     * value. The new values are stored only when no post was needed or the post got HTTP 200.
     */
    private void updateSitePropertiesCache() throws IOException, SQLException, ValidationException,
            ServerException {
        HttpURLConnection httpConn = null;
        try {
            ConfigManager manager = ConfigManager.getConfigManager();

            //Get how many content on the server side
            int numContent = 10;
            // The revision count stays at 10 when there is no local-site LU config or it has no
            // revision count.
            LuConfig luConfig = LuServerUtility.getLocalSiteLuConfig(null, false);
            if (luConfig != null) {
                Integer contentRevisions = luConfig.getOptNumberOfRevisions();
                if (contentRevisions != null) {
                    numContent = contentRevisions;
                }
            }
            SemConfigRoot root =
                    ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();

            // number of named versions
            int numberOfNamedVers =
                    LuServerUtility.getLuNumberOfNamedVersions(manager, root, null);

            // total number of content revisions on disk.
            int totalnumberOfContentRevisionsonDisk = numContent + numberOfNamedVers;

            boolean updateSecars = false;
            boolean oldskipContentDeltaGeneration = skipContentDeltaGeneration;
            boolean oldskipPackageDeltaGeneration = skipPackageDeltaGeneration;
            boolean oldBlockFullContentDownloads = blockFullContentDownloads;

            // Example: 1 revision and 0 named versions total 1, so content deltas are skipped; 3
            // revisions and 2 named versions total 5, so they are not.
            boolean curSkipContentDeltaGeneration = false;
            boolean curSkipPackageDeltaGeneration = false;
            boolean curBlockFullContentDownloads =
                    (new FullContentsDistributionConfig()).getDefBlockFullContents();

            // true if only 1 version on disk
            if (totalnumberOfContentRevisionsonDisk == 1) {
                curSkipContentDeltaGeneration = true;
            }
            else {
                curSkipContentDeltaGeneration = false;
            }

            if (oldskipContentDeltaGeneration != curSkipContentDeltaGeneration) {
                updateSecars = true;
            }

            //set curSkipPackageDeltaGeneration
            int packageCount = LuServerUtility.getPackageCount(manager, null);

            // Example: 0 or 1 package skips package deltas; 2 or more do not.
            if (packageCount <= 1) {
                curSkipPackageDeltaGeneration = true;
            }
            else {
                curSkipPackageDeltaGeneration = false;
            }

            if (oldskipPackageDeltaGeneration != curSkipPackageDeltaGeneration) {
                updateSecars = true;
            }
            // set curBlockFullContentDownloads based on the local server configuration
            String serverId = ScmProperties.getServerId();
            // The local server is found by matching ScmProperties.getServerId against the servers
            // of the local site. If none matches or it has no config, the schema default stays;
            // otherwise an explicit optBlockFullContents wins over its default.
            String siteId = manager.getSemLocalSettings().getSiteId();
            SemSite site = manager.getSemSiteObject(new GUID(siteId));
            ServerArray serverArray = site.getServerArray();
            SemServer localServer = null;
            for (int i = 0; i < serverArray.getSemServerCount(); i++) {
                SemServer server = serverArray.getSemServer(i);
                if (server.getId().equals(serverId)) {
                    localServer = server;
                    break;
                }
            }
            if (localServer != null && localServer.getOptFullContentsDistributionConfig() != null) {
                FullContentsDistributionConfig fullContentsDistributionConfig =
                        localServer.getOptFullContentsDistributionConfig();
                curBlockFullContentDownloads =
                        (fullContentsDistributionConfig.getOptBlockFullContents()) == null ?
                                fullContentsDistributionConfig.getDefBlockFullContents() :
                                fullContentsDistributionConfig.getOptBlockFullContents();
            }
            if (curBlockFullContentDownloads != oldBlockFullContentDownloads) {
                updateSecars = true;
                ServerLogger.debugThreadFine("IISCacheTask() :: updateSitePropertiesCache. curBlockFullContentDownloads = " +
                                             curBlockFullContentDownloads +
                                             " Different from oldBlockFullContents = " +
                                             oldBlockFullContentDownloads + ". Updating secars");
            }
            else {
                ServerLogger.debugThreadFine("IISCacheTask() :: updateSitePropertiesCache. curBlockFullContentDownloads = " +
                                             curBlockFullContentDownloads +
                                             " same as oldBlockFullContents = " +
                                             oldBlockFullContentDownloads + ". Not updating secars");
            }

            if (updateSecars) {
                // construct the url by paratmers
                String url = ClientTransportHelper.CLIENT_TRANSPORT_URL + "?action=26";
                httpConn = (HttpURLConnection) new URL(url).openConnection();
                httpConn.setDoOutput(true);
                httpConn.setRequestMethod("POST");
                httpConn.setRequestProperty("content-type", "application/binary");
                OutputStream os = httpConn.getOutputStream();

                // Body: three name=value pairs separated by tabs with Java boolean values, e.g.
                // skipContentDeltaGeneration=true TAB skipPackageDeltaGeneration=false TAB
                // blockFullContent=false.
                os.write(String.valueOf("skipContentDeltaGeneration=" +
                                        curSkipContentDeltaGeneration).getBytes(CHARSET_UTF_8));
                os.write(TAB);
                os.write(String.valueOf("skipPackageDeltaGeneration=" +
                                        curSkipPackageDeltaGeneration).getBytes(CHARSET_UTF_8));
                os.write(TAB);
                os.write(String.valueOf("blockFullContent=" + curBlockFullContentDownloads).getBytes(CHARSET_UTF_8));
                os.close();

                // A non-200 reply returns before the statics are stored, so the next call compares
                // against the old values and posts again.
                if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    ServerLogger.log(Level.SEVERE, "IISCacheTask connect to secars failed: " +
                                                   httpConn.getResponseMessage());
                    return;
                }

                ServerLogger.debugThreadFine("IISCacheTask update to secars successful");
            }

            // only change the global state when successfully
            skipContentDeltaGeneration = curSkipContentDeltaGeneration;
            skipPackageDeltaGeneration = curSkipPackageDeltaGeneration;
            blockFullContentDownloads = curBlockFullContentDownloads;
        }
        finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * Writes the command's XML to <outbox>/<id>.xml, runs sempub.exe on it, and signs every file
     * that sempub reports on a PUBLISHED: line into a matching .sig file. A missing command, or an
     * outbox that cannot be recreated, makes it return without error, and the caller still records
     * the id in cmdCache.
     */
    private void publishCommand(ConfigManager manager, String kcs, String commandId)
            throws ServerException, IOException, ValidationException {
        Command command = manager.getCommandObject(new GUID(commandId), null, null);
        if (command == null)
            return;

        ServerLogger.debugThreadFinest("IISCacheTask.publishCommand(): commandId = " + commandId);
        // 1.write the command into outbox folder by filename with command guid
        if (!outboxDir.exists()) {
            if (!outboxDir.mkdirs()) {
                return;
            }
        }
        // FileOutputStream replaces any file of the same name, and the stream is closed even if
        // writeXML throws.
        File commandFile = new File(outbox, commandId + ".xml");
        OutputStream fos = null;
        try {
            fos = new BufferedOutputStream(new FileOutputStream(commandFile));
            command.writeXML(fos);
            fos.flush();
        }
        finally {
            IOUtilities.closeOutputStream(fos);
        }

        // 2.call sempub.exe with the command
        String[] cmd = new String[6];
        // Arguments are the tool under the server home's bin folder, -command, the outbox, kcs,
        // the command id and the canonical parent of the server home; a server home of C:\P\S
        // gives C:\P as the last argument.
        cmd[0] = ScmProperties.getServerHome() + "\\bin\\sempub.exe";
        cmd[1] = "-command";
        cmd[2] = outbox;
        cmd[3] = kcs;
        cmd[4] = commandId;
        File installPath = new File(ScmProperties.getServerHome() + "\\..\\");
        cmd[5] = installPath.getCanonicalPath();
        // Error output is merged into standard output so that both pipes are drained.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line = in.readLine();
        StringBuffer errBuf = new StringBuffer();
        final String publishedCmd = "PUBLISHED:";

        // 3.and parsing the result
        while (line != null) {
            if (line.startsWith(publishedCmd)) {
                File sourceFile = new File(line.substring(publishedCmd.length()));
                String sourceFilePath = sourceFile.getCanonicalPath();
                // Takes the first outbox.length() characters of the canonical reported path and
                // requires them to name the outbox folder. Example: with outbox
                // C:\d\outbox\agent\command, the path C:\d\outbox\agent\command\x.xml passes,
                // while a path with any other prefix throws ServerException before signing.
                String sourceFileDirPath = sourceFilePath.substring(0, outbox.length());
                File sourceFileDir = new File(sourceFileDirPath);
                // only files inside the outbox folder are signed
                if (!sourceFileDir.equals(outboxDir)) {
                    throw new ServerException(-535756800, 134);
                }

                // The signature is written beside the file, with .sig appended to its full name.
                String signatureFilePath = sourceFilePath + ".sig";
                CertUtil cert = new CertUtil();
                cert
                        .signData(sourceFilePath, signatureFilePath, "");
            }
            else {
                // Lines without the prefix are collected and logged only when sempub exits with a
                // non-zero code.
                errBuf.append(line);
            }
            line = in.readLine();
        }
        in.close();

        try {
            // The merged output is read to its end before waitFor, so the process cannot stall on
            // a full pipe; an interrupt is wrapped in ServerException.
            int ret = p.waitFor();
            ServerLogger.log(Level.INFO, "IISCacheTask.publishCommand(): returnCode = " + ret);
            if (ret != 0) {
                ServerLogger.log(Level.SEVERE, "IISCacheTask.publishCommand(): errBuf = " + errBuf);
            }
        }
        catch (InterruptedException e) {
            throw new ServerException(e);
        }
		finally {
			RunCommandHandler.getInstance().closeProcess(p);
		}
    } //publishCommand

    /**
     * Prunes the outbox. Names shorter than 32 characters are deleted at once, and the first 32
     * characters of other names are taken as command ids, so x.xml and x.xml.sig share one id.
     * Files whose id is no longer in cmdCache are deleted only when cleanCommandCache reports a
     * cache change.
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

        Set<String> cmdGuidsInOutbox = new HashSet<String>();
        for (int i = 0; i < files.length; ++i) {
            String fileName = files[i].getName();
            if (fileName.length() < 32) {
                Utility.delete(files[i]);
            }
            else {
                cmdGuidsInOutbox.add(fileName.substring(0, 32));
            }
        }

        ServerLogger.debugThreadFinest("Cmd files in outbox before cleanup: " + cmdGuidsInOutbox);

        boolean cacheUpdated = cleanCommandCache(cmdGuidsInOutbox);
        if (cacheUpdated) {
            for (int i = 0; i < files.length; ++i) {
                String fileName = files[i].getName();
                if (fileName.length() < 32) {
                    Utility.delete(files[i]);
                }
                else {
                    String commandId = fileName.substring(0, 32);
                    // For running command, keep the command guid and its signing file for later sending to client
                    if (!cmdCache.contains(commandId)) {
                        boolean delFileResult = Utility.delete(files[i]);
                        ServerLogger.debugThreadFinest("cleanup command files: deleted file: " +
                                                       files[i] + " delete result: " +
                                                       delFileResult);
                    }
                }
            }
        }
    }

    /**
     * @return true if cmdCache was updated. false otherwise
     */
    private boolean cleanCommandCache(Set<String> cmdGuidsInOutbox) {
        // Returns true if cmdCache gained or lost ids. It skips the work when both the cache and
        // the outbox set are empty. Otherwise it adds outbox ids missing from the cache, keeps
        // only ids of commands still pending and undeleted, and purges cmdIdHwIdCache entries of
        // the dropped ids.
        boolean result = false;
        ServerLogger.debugThreadFine("IISCacheTask: Size of the command cache: " + cmdCache.size());

        if (cmdCache.size() == 0 && cmdGuidsInOutbox != null && cmdGuidsInOutbox.size() == 0) {
            ServerLogger.debugThreadFinest("cleanCommandCache: nothing to do. return");
            return result;
        }

        // skip the cleanup while the interval since the last cleanup time has not passed
        if (COMMAND_CACHE_CLEANUP_INTERVAL > System.currentTimeMillis() - lastCommandCacheCleanupTime) {
            // The cleanup proceeds only when at least COMMAND_CACHE_CLEANUP_INTERVAL separates now
            // from lastCommandCacheCleanupTime.
            ServerLogger.debugThreadFinest("cleanCommandCache: cleanup interval not finished");
            return result;
        }

        // Ids found as outbox files are put back into the cache, so files published but not
        // tracked are handled by the pending check below.
        if (cmdGuidsInOutbox != null && (!cmdCache.containsAll(cmdGuidsInOutbox))) {
            cmdCache.addAll(cmdGuidsInOutbox);
            ServerLogger.debugThreadWarning("cleanCommandCache: There was a mismatch between command cache and published commands. fix the same");
            ServerLogger.debugThreadWarning("cleanCommandCache: fixed command cache: " +
                                            cmdCache.toString());
            result = true; // cmdCache was updated
        }

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sqlStr =
                    "SELECT DISTINCT C.COMMAND_ID FROM COMMAND C WHERE C.STATE_ID = 0 AND C.DELETED = 0";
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
            ServerLogger.debugThreadFinest("cleanCommandCache: command ids still active: " +
                                           activeCommandIds);

            ServerLogger.debugThreadFinest("cleanCommandCache: cmdCache before cleaning up: " +
                                           cmdCache.toString());
            // Example: cmdCache {A,B} with outbox {A,C} becomes {A,B,C}. With only A pending,
            // {B,C} is removed, leaving {A}, and keys such as B_hw1 and C_hw2 go too;
            // cleanCommandFile then deletes C's files.
            Set<String> tempSet = new HashSet<String>();
            tempSet.addAll(cmdCache);
            tempSet.removeAll(activeCommandIds);
            result |= cmdCache.removeAll(tempSet);
            ServerLogger.debugThreadFinest("cleanCommandCache: cmdCache after cleaning up: " +
                                           cmdCache.toString());
            
            // clean up cmdIdHwIdCache
            removeCompletedCmdsFromCache(tempSet);
        }
        catch (Exception e) {
            // A query failure is logged and the result so far returned, so an outbox merge above
            // still lets cleanCommandFile delete files.
            ServerLogger.debugThreadSevere("Exception while cleaning up command cache " +
                                           e.getMessage());
            ServerLogger.log(e);
            return result;
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
        return result;
    }

    /**
     * Check to see if the commandId + hwKey pair is present in the cache for
     * those commands which have been sent to CAB but not completed yet
     */
    private boolean isCmdIdHwKeyPresentInCache(String commandId, String hwKey) {
        // Keys have the form commandId + "_" + hwKey; a null or empty part never matches.
        boolean result = false;
        if (!StringUtilities.isEmpty(commandId) && !StringUtilities.isEmpty(hwKey)) {
            StringBuilder sbuff = new StringBuilder(commandId);
            sbuff.append("_").append(hwKey);

            // Membership checks, adds and removals on cmdIdHwIdCache lock the set itself.
            synchronized (cmdIdHwIdCache) {
                if (cmdIdHwIdCache.contains(sbuff.toString())) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Add <commandId, hwKey> to the cache
     */
    public boolean addCmdIdHwKeyToCache(String commandId, String hwKey) {
        // Returns true only when the key was not already present; a null or empty part adds
        // nothing.
        boolean result = false;
        if (!StringUtilities.isEmpty(commandId) && !StringUtilities.isEmpty(hwKey)) {
            StringBuilder sbuff = new StringBuilder(commandId);
            sbuff.append("_").append(hwKey);

            synchronized (cmdIdHwIdCache) {
                result = cmdIdHwIdCache.add(sbuff.toString());
                ServerLogger.debugThreadFinest("CmdId_HwKeyCache: added key : " + sbuff.toString() +
                                               " result: " + result);
            }
        }
        return result;
    }

    /**
     * Removes all keys of the given command ids from the cache
     * 
     * @param cmdIds
     */
    private boolean removeCompletedCmdsFromCache(Set<String> cmdIds) {
        // Removes every key that contains a given id anywhere as a substring, scanning the whole
        // set once per id; for example, id A removes A_hw1 and A_hw2.
        boolean result = false;
        if (null != cmdIds && cmdIds.size() > 0) {
            ServerLogger.debugThreadFinest("CmdId_HwKeyCache keys to be removed: " + cmdIds);
            ServerLogger.debugThreadFinest("CmdId_HwKeyCache keys in cache before removal: " +
                                           cmdIdHwIdCache);
            
            synchronized (cmdIdHwIdCache) {
                if (cmdIdHwIdCache.size() > 0) {
                    for (String cmdIdToRemove : cmdIds) {
                        Iterator<String> iter = cmdIdHwIdCache.iterator();
                        while (iter.hasNext()) {
                            String cmdIdHwKey = iter.next();
                            if (cmdIdHwKey.contains(cmdIdToRemove)) {
                                iter.remove();
                                result = true;
                            }
                        }
                    }
                }
            }
            ServerLogger.debugThreadFinest("CmdId_HwKeyCache result: " + result +
                                           " keys in cache after cleanup: " + cmdIdHwIdCache);
        }
        return result;
    }

    /**
     * Clear those commandId+hwKey pairs which had considered to be sent to CAB in list
     */
    private boolean removeCmdIdHwKeyToCache(Set<String> setCmdIdHwKeys) {
        // Removes exact keys only; returns true if at least one of them was present.
        boolean result = false;

        if (null != setCmdIdHwKeys) {
            ServerLogger.debugThreadFinest("CmdId_HwKeyCache: before removing keys: " +
                                           cmdIdHwIdCache);
            ServerLogger.debugThreadFinest("CmdId_HwKeyCache: keys to be removed: " +
                                           setCmdIdHwKeys);
            synchronized (cmdIdHwIdCache) {
                result = cmdIdHwIdCache.removeAll(setCmdIdHwKeys);
            }
            ServerLogger.debugThreadFinest("CmdId_HwKeyCache: after removing keys: " +
                                           cmdIdHwIdCache + " result: " + result);
        }
        return result;
    }
}
