/*
 * Finds or creates the PATTERN table row for a content moniker, sequence and version, and returns
 * that row's index. A lookup first checks the DatabaseUtilities pattern cache, then selects a
 * non-deleted row, and only then writes one. On SQL Server (and HSQL, for the moniker overload)
 * the write is a parameterized update-or-insert; on the embedded database it is a literal
 * statement run at once. The stored pattern type comes from fixed moniker groups, with
 * content-catalog aliases as the fallback. Each instance keeps one connection, reusable prepared
 * statements, a lazily loaded alias map and a flag from the last lookup, and close() must run to
 * flush batched inserts and release statements.
 */
package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.server.db.util.BatchUpdater;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.logreader.IMonikerOpState;
import com.ralrora.scm.server.logreader.ValueNotFoundException;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.LiveUpdateConstants;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LuLocalizedStringUtility;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Each instance owns its own statements and last-insert flag, but flush() locks on a static lock,
 * so flushes from all instances in the JVM run one at a time.
 */
public final class PatternTableHandler
{
    /**
     * Monikers are compared with equalsIgnoreCase in getTypeFromMoniker, so the mixed letter case
     * in these constants does not affect grouping, while the CLIENT_MONIKER values this class
     * writes are upper-cased.
     */
    public static final String MONIKER_IPS_DEUCE = "{D3769926-05B7-4ad1-9DCF-23051EEE78E3}";
    private static final String MONIKER_AV_FULLDEFS_WIN32_V11 = "{C60DC234-65F9-4674-94AE-62158EFCA433}";
    /**
     * getIndex(IAVOpState) files every AV definition lookup under this one moniker, whatever
     * platform the operation came from.
     */
    public static final String MONIKER_AV_FULLDEFS_WIN32_V12_1 = "{535CB6A4-441F-4e8a-A897-804CD859100E}";
    private static final String MONIKER_AV_FULLDEFS_WIN32_FERRARI_BETA1 = "{40B738FB-AC2A-462D-ACA0-432CED4F187B}";
    private static final String MONIKER_AV_FULLDEFS_WIN32_SDS3_LAMBORGHINI = "{7C177419-4112-42B6-8CEF-094385474554}";
    private static final String MONIKER_AV_FULLDEFS_WIN32_SDS15_LAMBORGHINI = "{1A79EE79-891B-4CB6-9A00-8D07FC6BF1FF}";
    private static final String MONIKER_AV_FULLDEFS_WIN64_V11 = "{1CD85198-26C6-4bac-8C72-5D34B025DE35}";
    private static final String MONIKER_AV_FULLDEFS_WIN64_V12_1 = "{07B590B3-9282-482f-BBAA-6D515D385869}";
    private static final String MONIKER_AV_FULLDEFS_WIN64_SDS3_LAMBORGHINI = "{67F66706-F04B-4432-9947-F8354949D2A6}";
    private static final String MONIKER_AV_FULLDEFS_WIN64_SDS15_LAMBORGHINI = "{151387BE-8D1C-467D-8B7A-AC215B16A144}";
    private static final String MONIKER_AV_FULLDEFS_WIN64_FERRARI_BETA1 = "{C7BD822B-ADCD-4490-90AA-83E2F7FCFB84}";

    public static final String MONIKER_ERASER_ENGINE = "{ABF634BB-CC48-4636-8CAA-923094754A94}";
    private static final String MONIKER_SYKNAPPS_WHITELIST = "{812CD25E-1049-4086-9DDD-A4FAE649FBDF}";
    private static final String MONIKER_SYMANTEC_WHITELIST = "{EDBD3BD0-8395-4d4d-BAC9-19DD32EF4758}";
    private static final String MONIKER_SYMANTEC_WHITELIST_FERRARI_BETA1 = "{0F3370CC-CB7C-4976-9315-22E436B26137}";
    private static final String MONIKER_REVOCATION_CONTENT = "{810D5A61-809F-49c2-BD75-177F0647D2BA}";
    private static final String MONIKER_REVOCATION_CONTENT_FERRARI_BETA1 = "{FE0C7385-92CD-4877-B26F-EE9FFB3C34E0}";
    private static final String MONIKER_CENTRALIZED_REPUTATION_CONTENT = "{263395A0-D3D8-4be4-80B5-202C94EF4AA0}";
    private static final String MONIKER_CENTRALIZED_REPUTATION_CONTENT_FERRARI_BETA1 = "{7ADF5254-6017-4769-89B1-9F9CD03FA8C5}";

    private static final String MONIKER_SYKNAPPS_ENGINE = "{C25CEA47-63E5-447b-8D95-C79CAE13FF79}";
    private static final String MONIKER_SYKNAPPS_CAL = "{E5A3EBEE-D580-421e-86DF-54C0B3739522}";
    public static final String MONIKER_DECABI = "{ECCC5006-EF61-4c99-829A-417B6C6AD963}";

    private static final String MONIKER_PTS_CONTENT = "{EA960B33-2196-4d53-8AC4-D5043A5B6F9B}";
    private static final String MONIKER_PTS_ENGINE = "{C13726A9-8DF7-4583-9B39-105B7EBD55E2}";

    private static final String MONIKER_IPS_DEUCE_W64 = "{42B17E5E-4E9D-4157-88CB-966FB4985928}";
    private static final String MONIKER_SYKNAPPS_WHITELIST_W64 = "{E1A6B4FF-6873-4200-B6F6-04C13BF38CF3}";
    private static final String MONIKER_SYKNAPPS_CAL_W64 = "{CC40C428-1830-44ef-B8B2-920A0B761793}";
    private static final String MONIKER_PTS_ENGINE_W64 = "{DB206823-FFD2-440a-9B89-CCFD45F3F1CD}";

    public static final String MONIKER_BASH_CONTENT  = "{D6AEBC07-D833-485f-9723-6C908D37F806}";
    public static final String MONIKER_BASH_CONTENT_FERRARI_BETA1  = "{BA569190-E525-4101-A87A-775EF73FDD26}";
    private static final String MONIKER_BASH_ENGINE = "{00000000-0000-0000-0000-000000000000}";
    private static final String MONIKER_BASH_ENGINE_W64 = "{00000000-0000-0000-0000-000000000002}";


    public static final String MONIKER_CIDS_CONTENT_14_0 = "{55DE35DC-862A-44c9-8A2B-3EF451665D0A}";
    public static final String MONIKER_CIDS_CONTENT = "{0D03AEA1-B630-43F8-828E-F10E80A68B99}";
    public static final String MONIKER_CIDS_CONTENT_FERRARI_BETA1 = "{C1D5327B-2BA6-43FA-AFE7-8E6C8360EE2D}";
    public static final String MONIKER_CIDS_CONTENT_14_2_RU1 = "{02335EF8-ADE1-4DD8-9F0F-2A9662352E65}";
    public static final String MONIKER_CIDS_CONTENT_14_2_RU2 = "{0A4513F4-5EC7-4ED2-B100-538C75C0D87A}";

    /**
     * formatDefVersion pads revisions shorter than this length with leading zeros from
     * PATTERN_REVISION_TEMPLET, and only pads while both have the same length.
     */
    public static final int PATTERN_REVISION_MIN_LENGTH = 3;
    public static final String PATTERN_REVISION_TEMPLET = "000";

    private static final String MONIKER_EFAVT = "{E8827B4A-4F58-4dea-8C93-07B32A63D1C5}";
    private static final String MONIKER_EFAVT_FERRARI_BETA1 = "{8020CBD2-0BA5-4FFD-BB3E-57CB42C6513C}";
    public static final String MONIKER_AP_PORTAL_LIST_14_3 = "{0F636DA6-59C8-47C6-B794-DCA49ED8D6EB}";
    public static final String MONIKER_AP_PORTAL_LIST_PORSCHE_BETA = "{A78E095A-8FED-4937-9D5C-0B6C20EA696C}";
    public static final String MONIKER_AP_PORTAL_LIST_BRAWLER = "{8EC79BE5-0A4B-0378-008D-E760EE4D9D2F}";
    public static final String MONIKER_AP_PORTAL_LIST = "{50B092DE-40D5-4724-971B-D3D90E9EE987}";
    public static final String MONIKER_AP_PORTAL_LIST_FERRARI_BETA1 = "{51C81AF7-5A45-4BEF-9CA4-38AF3C891F46}";
    private static final String MONIKER_SUBMISSION = "{4F889C4A-784D-40de-8539-6A29BAA43139}";
    private static final String MONIKER_SUBMISSION_FERRARI_BETA1 = "{74BC74C3-493B-46DA-B3B6-6C9C86F29B89}";


    //CS 11.x client monikers
    public static final List<String> MONIKERS_FOR_11x_CLIENT =
        Collections.unmodifiableList(
            Arrays.asList(
                //PTS (IPS)
                MONIKER_PTS_ENGINE,
                MONIKER_PTS_ENGINE_W64,
                MONIKER_PTS_CONTENT,
                //SYKNAPPS
                MONIKER_SYKNAPPS_ENGINE,
                MONIKER_SYKNAPPS_WHITELIST,
                MONIKER_SYKNAPPS_WHITELIST_W64,
                MONIKER_SYKNAPPS_CAL,
                MONIKER_SYKNAPPS_CAL_W64,
                //CIDS
                MONIKER_IPS_DEUCE,
                MONIKER_IPS_DEUCE_W64,
                MONIKER_SUBMISSION
            )
        );


    // SMR
    private static final String MONIKER_SMR_FERRARI = "{5A7367E1-D1F6-43b5-BD94-4AFFA896D724}";

    // EDR
    public static final String MONIKER_EDR_LAMBORGHINI = "{03485132-6B4C-4075-8B19-3BE002B2AE80}";
    public static final String MONIKER_EDR_140_RU1 = "{88F5AA7A-AD7C-426A-8F25-465D3D43B1F1}";

    // STIC
    public static final String MONIKER_STIC_LAMBORGHINI = "{075551EC-66BD-4487-9E2E-40645AF6F8B0}";
    public static final String MONIKER_STIC_1422 = "{0F06A7F3-95A5-41EA-AE66-1AA9587FD94F}";

    //    WTR
    public static final String MONIKER_WTR_140_RU1MP1 = "{0580D57D-0AD3-2299-2F3A-6A29762D60F1}";

    //    ADVML
    public static final String MONIKER_ADML_AV_WIN32_140_RU1 = "{6040605B-DC27-4B91-8A7A-8671C606FF54}";
    public static final String MONIKER_ADML_AV_WIN64_140_RU1 = "{0717B2A8-65E5-48C8-8E06-4613B170EAA9}";

    // TDAD
    public static final String MONIKER_TDAD = "{024FB7AD-84D4-47AE-BF95-FB31CE5E345D}";
    public static final String MONIKER_TDAD_142_RU2 = "{04D331A9-96C3-40E3-A35F-006B05C4DBF8}";

    /**
     * These values are written to the PATTERN_TYPE column; getTypeFromMoniker returns one of them,
     * a catalog alias or the moniker itself.
     */
    private static final String PATTERN_TYPE_VIRUSDEFS ="VIRUS_DEFS";
    private static final String PATTERN_TYPE_DEUCE_SIG ="DEUCE_SIG";
    private static final String PATTERN_TYPE_ERASER_ENGINE ="ERASER_ENGINE";
    private static final String PATTERN_TYPE_SYNKNAPPS_WHITELIST="SYKNAPPS_WHITELIST";
    private static final String PATTERN_TYPE_SYMANTEC_WHITELIST="SYMANTEC_WHITELIST";
    private static final String PATTERN_TYPE_REVOCATION_CONTENT="REVOCATION_CONTENT";
    private static final String PATTERN_TYPE_CENTRALIZED_REPUTATION_CONTENT="CENTRALIZED_REPUTATION_SETTINGS";
    private static final String PATTERN_TYPE_SYNKNAPPS_ENGINE = "SYKNAPPS_ENGINE";
    private static final String PATTERN_TYPE_SYNKNAPPS_CAL = "SYKNAPPS_CAL";
    private static final String PATTERN_TYPE_DECABI = "DECABI";
    private static final String PATTERN_TYPE_PTS_CONTENT = "PTS_CONTENT";
    private static final String PATTERN_TYPE_PTS_ENGINE = "PTS_ENGINE";
    private static final String PATTERN_TYPE_BASH_CONTENT="BASH_CONTENT";
    private static final String PATTERN_TYPE_BASH_ENGINE="BASH_ENGINE";
    private static final String PATTERN_TYPE_HI_CONTENT="HI_CONTENT";
    private static final String PATTERN_TYPE_AP_PORTAL_LIST = "AP_PORTAL_LIST";
    private static final String PATTERN_TYPE_EFAVT = "EFAVT";
    private static final String PATTERN_TYPE_SMR = "SMR_DEFS";
    private static final String PATTERN_TYPE_EDR = "EDR_DEFS";
    private static final String PATTERN_TYPE_STIC = "STIC_DEFS";
    private static final String PATTERN_TYPE_WTR = "WTR_DEFS";
    private static final String PATTERN_TYPE_ADVML_AV = "ADVML_AV";

    private static final String PATTERN_TYPE_TDAD = "TDAD_CONTENT";
    private static final String PATTERN_TYPE_SECURITY_FIX = "SECURITY_FIX_DEFS";
    /**
     * Compared with exact, case-sensitive equals against a catalog alias; a match stores
     * PATTERN_TYPE_SECURITY_FIX instead of the alias text.
     */
    private static final String SECURITY_FIX_ALIAS = "Symantec Endpoint Client Security Patch";

    /**
     * Passed both to DbHelper.executeUpdate when an insert is handed to the batch updater and to
     * BatchUpdater.flush, so the same name is used on both sides.
     */
    private static final String SEM_PATTERN = "PatternTableHandler";

    /**
     * Static, so flush() calls on any instance exclude each other, not only calls on the same
     * handler.
     */
    private static final Object LOCK = new Object();

    /**
     * Used with m_pstmt_SQL_INSERT by the SQL Server path of getIndex(IAVOpState); whatever it
     * holds for that statement is flushed in flush() before the statement is closed.
     */
    private BatchUpdater m_batchUpdater = new BatchUpdater();

    private static final String SQL_INSERT =
            "update PATTERN set DELETED=0, USN = ?, TIME_STAMP = ? where PATTERN_IDX = CONVERT(char(32),?) " +
            "if @@rowcount=0 insert into PATTERN (PATTERN_IDX, CLIENT_MONIKER, PATTERN_TYPE, SEQUENCE, PATTERNDATE," +
            " REVISION, VERSION, INSERTDATETIME, USN, TIME_STAMP) values (?,?,?,?,?,?,?,?,?,?)";
    /**
     * Created lazily by prepareInsert, closed and set to null by flush(), and prepared again by
     * the next insert.
     */
    private PreparedStatement m_pstmt_SQL_INSERT = null;

    /**
     * Deleted rows are skipped here, so a soft-deleted match sends getIndex down the insert path,
     * where the update half of SQL_INSERT revives that row.
     */
    private static final String SQL_SELECT = "select PATTERN_IDX from PATTERN where VERSION = ? and SEQUENCE = ? " +
                                             "and DELETED = 0 and CLIENT_MONIKER = CONVERT(varchar(40),?)";

    private static final String SQL_SELECT_ALL_CLIENT_MONIKERS = "SELECT DISTINCT CLIENT_MONIKER FROM PATTERN";
    /**
     * Touches only rows whose type differs from the new one and stamps them with a fresh USN, so
     * rows already correct keep their USN.
     */
    private static final String SQL_CORRECT_PATTERN_TYPE = "UPDATE PATTERN SET USN = ?," +
                                                           "PATTERN_TYPE = ? WHERE CLIENT_MONIKER = ? AND PATTERN_TYPE <> ?";

    /**
     * Prepared once per handler by prepareSelectStatement and reused for each lookup until close()
     * releases it.
     */
    private PreparedStatement m_pstmt_SQL_SELECT = null;
    /**
     * Set only by the GUID constructor and used to get the connection and the content catalog; it
     * stays null when the handler is built from a Connection.
     */
    private GUID transactionID = null;
    /**
     * Stays null if the metadata manager fails in the GUID constructor; both getIndex methods then
     * throw IllegalArgumentException.
     */
    private Connection m_conn = null;
    /**
     * Reset to false at the start of every getIndex call and set to true once the insert path has
     * run, including when that insert hit a primary-key violation.
     */
    private boolean m_bInsert = false;
    /**
     * Formats INSERTDATETIME values; both constructors give it a GMT calendar.
     */
    private final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Maps a catalog moniker, in the catalog's own letter case, to its localized alias;
     * loadMonikerMap fills it.
     */
    private final HashMap<String, String> m_mapMoniker = new HashMap<String, String>();

    /**
     * Gets the connection for the transaction from the metadata manager; a MetadataException is
     * logged, not thrown, and leaves m_conn null.
     */
    public PatternTableHandler(GUID transactionID)
    {
        this.transactionID = transactionID;
        try
        {
            m_conn = MetadataManager.getMetadataManager().getConnection(transactionID);
        }
        catch (MetadataException e)
        {
            ServerLogger.log(this, e);
        }
        // The GMT calendar makes INSERTDATETIME the same wall-clock text whatever the server's
        // default time zone is.
        m_sdf.setCalendar(new GregorianCalendar(TimeZone.getTimeZone("GMT")));
    }



    /**
     * Uses the caller's connection as given; transactionID stays null, so catalog loading for
     * alias lookup gets a null transaction ID.
     */
    public PatternTableHandler(Connection conn)
    {
        m_conn = conn;
        m_sdf.setCalendar(new GregorianCalendar(TimeZone.getTimeZone("GMT")));
    }

    /**
     * Cache key for DatabaseUtilities.getPattern/storePattern, e.g. moniker "{ab}", sequence 3 and
     * version "v1" give "{AB}_3_v1"; upper-casing lets monikers in any case share one entry.
     */
    private String makeKey( String moniker, int nSequence, String version)
    {
        return (new StringBuffer(moniker.toUpperCase())).append("_").append(nSequence).append("_").append(version).toString();
    }

    //This is used when look up data from PATTERN table, getIndex
    private void prepareSelectStatement(String moniker, int nSequence, String version) throws SQLException
    {
        // Prepared on first use and reused; close() nulls it so a later lookup prepares it again.
        if (m_pstmt_SQL_SELECT == null)
        {
            m_pstmt_SQL_SELECT = m_conn.prepareStatement(SQL_SELECT);
        }

        m_pstmt_SQL_SELECT.setString(1,version);
        m_pstmt_SQL_SELECT.setInt(2,nSequence);
        // The moniker is upper-cased to match the upper-cased CLIENT_MONIKER values that both
        // insert paths store.
        m_pstmt_SQL_SELECT.setString(3,moniker.toUpperCase());
    }

    //This is used when we add data to PATTERN table, getIndex
    private String prepareInsert(String moniker, int nSequence, String date, int revision, String version) throws SQLException
    {
        // Re-prepared when flush() has closed and nulled it, or when the statement was closed by
        // other means.
        if ((m_pstmt_SQL_INSERT == null) || (m_pstmt_SQL_INSERT.isClosed()))
        {
            m_pstmt_SQL_INSERT = m_conn.prepareStatement(SQL_INSERT);
        }

        // The row index is computed from the upper-cased moniker, sequence and raw version joined
        // with no separator, the same input the embedded path and getIndex use.
        String id =  Utility.calculateHash(moniker.toUpperCase() + nSequence + version);

        // One USN is bound to both the update and the insert halves, so the row ends up with that
        // USN whichever half runs.
        Long usn = DatabaseUtilities.getNextCachedUSN(false);
        m_pstmt_SQL_INSERT.setLong(1, usn);
        m_pstmt_SQL_INSERT.setLong(2, TimeUtil.getServerTime());
        m_pstmt_SQL_INSERT.setString(3, id);

        m_pstmt_SQL_INSERT.setString(4, id);
        m_pstmt_SQL_INSERT.setString(5, moniker.toUpperCase());

        // The pattern type is resolved per insert, which may load the catalog alias map on the
        // first unknown moniker.
        m_pstmt_SQL_INSERT.setString(6, getTypeFromMoniker(moniker));
        m_pstmt_SQL_INSERT.setInt(7, nSequence);
        m_pstmt_SQL_INSERT.setString(8, date);
        m_pstmt_SQL_INSERT.setInt(9, revision);
        // VERSION gets the padded revision form, so "rev. 7" is stored as "rev. 007".
        m_pstmt_SQL_INSERT.setString(10, formatDefVersion(version));
        m_pstmt_SQL_INSERT.setString(11, m_sdf.format(new Date()));
        m_pstmt_SQL_INSERT.setLong(12, usn);
        m_pstmt_SQL_INSERT.setLong(13, TimeUtil.getServerTime());

        // The statement is only bound here, not run; the caller runs it and caches the returned
        // index.
        return id;

    }

    //Used version to format def time stamp (000 -> xxx)
    /**
     *
     * This method calculate a standard def version string based on revision number
     * revision less than 3 digits, make it 3 digits :
     *      000, 001, 010, 100, representing 0, 1, 10, 100
     * revision greater or equal to 3 digits, left as is:
     *      000, 1234, 1000
     * @param version def time stamp, eg :Oct 15, 2012 rev. 044
     * @return new version string, eg : Oct 15, 2012 rev. 044
     */
    public static String formatDefVersion(String version)
    {
        String versionFormated = version;
        // Only the first "rev. " is used; a version without it is returned unchanged, and a null
        // version throws NullPointerException at indexOf.
        int posionRev = version.indexOf("rev. ");

        if (-1 != posionRev)
        {
            // revision1 keeps everything up to and including "rev. "; revision2 is the rest with
            // surrounding spaces trimmed.
            String revision1 = version.substring(0, posionRev) +  "rev. ";
            String revision2 = version.substring(posionRev + 5).trim();
            // For "X rev. 7", revision2 is "7" and lenLack is 2, so "00" is prefixed to give "X
            // rev. 007"; for "X rev. 1234" lenLack is -1 and nothing changes.
            int lenLack = PATTERN_REVISION_MIN_LENGTH - revision2.length();
            // The length check keeps substring(0, lenLack) within the template; if the two
            // constants disagree, no padding is done.
            if ((lenLack > 0) && (PATTERN_REVISION_MIN_LENGTH == PATTERN_REVISION_TEMPLET.length()))
            {
                //add 0s to revision2
                revision2 = PATTERN_REVISION_TEMPLET.substring(0, lenLack) + revision2;
            }
            versionFormated = revision1 + revision2;
        }
        return versionFormated;

    }

    //This is used when we need to add an new AM defs record to PATTERN table, getIndex
    private String prepareInsertStatement(String moniker, int nSequence, String date, int revision, String version) throws SQLException
   	{

        // Builds the same update-or-insert as SQL_INSERT, but as literal SQL with every string
        // passed through DatabaseUtilities.escapeString; the embedded path runs it at once.
        // VERSION here receives the version as passed, without formatDefVersion.
        String id =  Utility.calculateHash(moniker.toUpperCase() + nSequence + version);
        long nextUSN = DatabaseUtilities.getNextCachedUSN();
        long serverTime = TimeUtil.getServerTime();

        StringBuffer sql = new StringBuffer();
        sql.append("update PATTERN set DELETED=0, USN = ").append(nextUSN).append(", ");
        sql.append("TIME_STAMP = ").append(serverTime);
        sql.append(" where PATTERN_IDX = '").append(DatabaseUtilities.escapeString(id)).append("'");
        sql.append(" if @@rowcount=0 insert into PATTERN (PATTERN_IDX, CLIENT_MONIKER, PATTERN_TYPE, SEQUENCE, PATTERNDATE, ");
        sql.append("REVISION, VERSION, INSERTDATETIME, USN, TIME_STAMP) values (");
        sql.append("'").append(DatabaseUtilities.escapeString(id)).append("',");
        sql.append("'").append(DatabaseUtilities.escapeString(moniker.toUpperCase())).append("',");
        sql.append("'").append(DatabaseUtilities.escapeString(getTypeFromMoniker(moniker))).append("',");
        sql.append(nSequence).append(",");
        sql.append("'").append(DatabaseUtilities.escapeString(date)).append("',");
        sql.append(revision).append(",");
        sql.append("'").append(DatabaseUtilities.escapeString(version)).append("',");
        sql.append("'").append(DatabaseUtilities.escapeString(m_sdf.format(new Date()))).append("',");
        sql.append(nextUSN).append(",");
        sql.append(serverTime).append(")");

        return sql.toString();
   	}

    /**
     * The first matching group wins, and each comparison ignores case; a moniker in no group falls
     * through to the content-catalog alias map.
     */
    private String getTypeFromMoniker(String moniker)
    {
        String patternType = null;
        if (MONIKER_IPS_DEUCE.equalsIgnoreCase(moniker) ||
                MONIKER_IPS_DEUCE_W64.equalsIgnoreCase(moniker) ||
                MONIKER_CIDS_CONTENT_14_0.equalsIgnoreCase(moniker) ||
                LiveUpdateConstants.CLIENT_MONIKER_IPSSIGS_14_0_MP2.equalsIgnoreCase(moniker) ||
                "{E89D7F1A-0AD9-6166-0156-EE8EE5E7C29D}".equalsIgnoreCase(moniker) || //cids moniker ferrari beta2
                MONIKER_CIDS_CONTENT_FERRARI_BETA1.equalsIgnoreCase(moniker) ||
                MONIKER_CIDS_CONTENT_14_2_RU1.equalsIgnoreCase(moniker) ||
                MONIKER_CIDS_CONTENT_14_2_RU2.equalsIgnoreCase(moniker))
        {
            // Several monikers map to this type, including the LiveUpdateConstants moniker and one
            // literal moniker that has no constant.
            patternType = PATTERN_TYPE_DEUCE_SIG;
        }
        else if (MONIKER_AV_FULLDEFS_WIN32_V11.equalsIgnoreCase(moniker) ||
                 MONIKER_AV_FULLDEFS_WIN32_V12_1.equalsIgnoreCase(moniker) ||
                 MONIKER_AV_FULLDEFS_WIN32_FERRARI_BETA1.equalsIgnoreCase(moniker) ||
                 MONIKER_AV_FULLDEFS_WIN32_SDS3_LAMBORGHINI.equalsIgnoreCase(moniker) ||
                 MONIKER_AV_FULLDEFS_WIN32_SDS15_LAMBORGHINI.equalsIgnoreCase(moniker) ||
                 MONIKER_AV_FULLDEFS_WIN64_V11.equalsIgnoreCase(moniker)||
                 MONIKER_AV_FULLDEFS_WIN64_V12_1.equalsIgnoreCase(moniker) ||
                 MONIKER_AV_FULLDEFS_WIN64_FERRARI_BETA1.equalsIgnoreCase(moniker) ||
                 MONIKER_AV_FULLDEFS_WIN64_SDS3_LAMBORGHINI.equalsIgnoreCase(moniker) ||
                 MONIKER_AV_FULLDEFS_WIN64_SDS15_LAMBORGHINI.equalsIgnoreCase(moniker))
        {
            // Every Win32 and Win64 full-definition moniker maps to the single VIRUS_DEFS type.
            patternType = PATTERN_TYPE_VIRUSDEFS;
        }
        else if (MONIKER_SYKNAPPS_WHITELIST.equalsIgnoreCase(moniker) ||
                 MONIKER_SYKNAPPS_WHITELIST_W64.equalsIgnoreCase(moniker)
                 )
        {
            patternType =PATTERN_TYPE_SYNKNAPPS_WHITELIST;
        }
        else if (MONIKER_SYMANTEC_WHITELIST.equalsIgnoreCase(moniker) ||
                 MONIKER_SYMANTEC_WHITELIST_FERRARI_BETA1.equalsIgnoreCase(moniker))
        {
            patternType =PATTERN_TYPE_SYMANTEC_WHITELIST;
        }
        else if (MONIKER_SYKNAPPS_ENGINE.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_SYNKNAPPS_ENGINE;
        }
        else if (MONIKER_SYKNAPPS_CAL.equalsIgnoreCase(moniker) ||
                 MONIKER_SYKNAPPS_CAL_W64.equalsIgnoreCase(moniker)
                )
        {
            patternType = PATTERN_TYPE_SYNKNAPPS_CAL;
        }
        else if (MONIKER_ERASER_ENGINE.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_ERASER_ENGINE;
        }
        else if (MONIKER_DECABI.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_DECABI;
        }
        else if (MONIKER_PTS_CONTENT.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_PTS_CONTENT;
        }
        else if (MONIKER_PTS_ENGINE.equalsIgnoreCase(moniker) ||
                 MONIKER_PTS_ENGINE_W64.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_PTS_ENGINE;
        }
        else if (MONIKER_BASH_CONTENT.equalsIgnoreCase(moniker) ||
                 MONIKER_BASH_CONTENT_FERRARI_BETA1.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_BASH_CONTENT;
        }
        else if (MONIKER_REVOCATION_CONTENT.equalsIgnoreCase(moniker) ||
                 MONIKER_REVOCATION_CONTENT_FERRARI_BETA1.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_REVOCATION_CONTENT;
        }
        else if (MONIKER_CENTRALIZED_REPUTATION_CONTENT.equalsIgnoreCase(moniker) ||
                 MONIKER_CENTRALIZED_REPUTATION_CONTENT_FERRARI_BETA1.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_CENTRALIZED_REPUTATION_CONTENT;
        }
        else if (MONIKER_BASH_ENGINE.equalsIgnoreCase(moniker) ||
                 MONIKER_BASH_ENGINE_W64.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_BASH_ENGINE;
        }
        else if ("{1AD331AC-DEF8-4f6f-A7B5-7B259423BBCF}".equalsIgnoreCase(moniker) ||
                "{A59DBC4F-23E6-41e0-BD2F-96EC0F2BD7E0}".equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_HI_CONTENT;
        }
        else if (MONIKER_AP_PORTAL_LIST.equalsIgnoreCase(moniker) ||
                 MONIKER_AP_PORTAL_LIST_FERRARI_BETA1.equalsIgnoreCase(moniker) ||
                 MONIKER_AP_PORTAL_LIST_BRAWLER.equalsIgnoreCase(moniker) ||
                 MONIKER_AP_PORTAL_LIST_PORSCHE_BETA.equalsIgnoreCase(moniker) ||
                 MONIKER_AP_PORTAL_LIST_14_3.equalsIgnoreCase(moniker)
                 )
        {
            patternType = PATTERN_TYPE_AP_PORTAL_LIST;
        }
        else if (MONIKER_EFAVT.equalsIgnoreCase(moniker) || MONIKER_EFAVT_FERRARI_BETA1.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_EFAVT;
        }
        else if (MONIKER_SMR_FERRARI.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_SMR;
        }
        else if (MONIKER_EDR_LAMBORGHINI.equalsIgnoreCase(moniker) || MONIKER_EDR_140_RU1.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_EDR;
        }
        else if (MONIKER_STIC_LAMBORGHINI.equalsIgnoreCase(moniker) || MONIKER_STIC_1422.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_STIC;
        }
        else if (MONIKER_WTR_140_RU1MP1.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_WTR;
        }
        else if (MONIKER_ADML_AV_WIN32_140_RU1.equalsIgnoreCase(moniker) || MONIKER_ADML_AV_WIN64_140_RU1.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_ADVML_AV;
        }
        else if (MONIKER_TDAD.equalsIgnoreCase(moniker) || MONIKER_TDAD_142_RU2.equalsIgnoreCase(moniker))
        {
            patternType = PATTERN_TYPE_TDAD;
        }
        else
        {
            // The alias map is loaded at most once while it holds any entries, so only monikers
            // outside the fixed groups pay for the catalog read.
            loadMonikerMap();
            // This lookup is exact-case, unlike the equalsIgnoreCase checks above, so the moniker
            // must match the catalog's letter case.
            String strTypeDisplay = m_mapMoniker.get(moniker);
            if(strTypeDisplay != null && strTypeDisplay.equals(SECURITY_FIX_ALIAS))
            {
                patternType = PATTERN_TYPE_SECURITY_FIX;
            }
            else
            {
                // With no alias, the moniker itself becomes the type; a null moniker matches no
                // group and, with no alias for the null key, null is returned.
                patternType = (strTypeDisplay == null ? moniker : strTypeDisplay);
            }
        }
        return patternType;
    }


    /**
     * Walks the content catalog's groups, categories and registrations and records each
     * registration's client moniker with its localized alias.
     */
    private void loadMonikerMap()
    {
        // Loading runs only while the map is empty, so a failed load that left it empty is retried
        // on the next call, but a partial load is kept.
        if (m_mapMoniker.size() == 0)
        {
            try
            {
                LuSesmContentCatalog luSesmCatalog = LuServerUtility.getLuSesmContentCatalog(transactionID);
                List<LuContentCategoryGroup> allCategory = luSesmCatalog.getLuContentCategoryGroup();
                for (Iterator<LuContentCategoryGroup> it = allCategory.iterator(); it.hasNext();)
                {
                    LuContentCategoryGroup categoryGroup = it.next();
                    // Null groups, categories and registrations are skipped so that one missing
                    // entry does not end the walk.
                    if (categoryGroup == null)
                        continue;
                    List<LuContentCategory> lucatList = categoryGroup.getLuContentCategory();
                    for (Iterator<LuContentCategory> it1 = lucatList.iterator(); it1.hasNext();)
                    {
                        LuContentCategory category = it1.next();
                        if (category == null)
                            continue;
                        List<LuRegistration> luRegistrations = category.getLuRegistration();
                        for (Iterator<LuRegistration> it2 = luRegistrations.iterator(); it2.hasNext();)
                        {
                            LuRegistration reg = it2.next();
                            if (reg == null)
                                continue;
                            LocalizedStrings locStr = LuLocalizedStringUtility.getLocalizedString(reg.getLocalizedStrings());
                            if(locStr != null)
                            {
                                String alias = locStr.getOptAlias();
                                LuClientRegistration clientReg = reg.getOptLuClientRegistration();
                                // Only registrations that have both a client registration and an
                                // alias are recorded; others leave their monikers to fall back to
                                // the raw moniker.
                                if (clientReg != null && alias != null)
                                {
                                    // A moniker seen again later in the catalog replaces the alias
                                    // stored earlier.
                                    m_mapMoniker.put(clientReg.getMoniker(), alias);
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception e)
            {
               // Any failure is logged and swallowed, so type lookup carries on with whatever
               // entries were loaded.
               ServerLogger.log(this, e);
            }
        }
    }

    /**
     * Resolves AV definitions by cache, then select, then insert, always under the Win32 V12.1
     * moniker with the operation's sequence and pattern string as version.
     */
    public String getIndex(IAVOpState op) throws SQLException
    {
        if (m_conn == null)
            throw new IllegalArgumentException("Database connection is null");


        try
        {
            // The operation's getters can throw ValueNotFoundException, which the outer catch
            // turns into IllegalArgumentException.
            String key = makeKey(MONIKER_AV_FULLDEFS_WIN32_V12_1, op.getPatternSequence(), op.getPatternString());
            String index = DatabaseUtilities.getPattern(key);
            m_bInsert = false;
            // A cache miss falls back to the database; a row found there is put into the cache so
            // the next call with this key skips the query.
            if (index == null)
            {
                ResultSet rs = null;
                try
                {
                    prepareSelectStatement(MONIKER_AV_FULLDEFS_WIN32_V12_1, op.getPatternSequence(), op.getPatternString());
                    rs = m_pstmt_SQL_SELECT.executeQuery();
                    if (rs.next())
                    {
                        index = rs.getString("PATTERN_IDX");
                        DatabaseUtilities.storePattern(index, key);
                    }
                }
                finally
                {
                    DatabaseUtilities.closeResultSet(rs);
                }
            }

            // Only SQL Server and the embedded database get an insert here; on any other database
            // a missing row makes this method return null.
            if (DbHelper.isSQLServer())
            {
                if (index == null)
                {
                    try
                    {
                        index = prepareInsert(MONIKER_AV_FULLDEFS_WIN32_V12_1, op.getPatternSequence(),op.getPatternDate(), op.getPatternRevision(), op.getPatternString());

                        // The insert goes through the batch updater, so the row may only reach the
                        // database when flush() runs, while the index is cached at once.
                        DbHelper.executeUpdate(m_batchUpdater, m_pstmt_SQL_INSERT, SEM_PATTERN);

                        DatabaseUtilities.storePattern(index, key);
                        m_bInsert = true;
                    }
                    catch (SQLException sqle)
                    {
                        // prepareInsert has already set the index, so a primary-key violation,
                        // meaning the row already exists, still returns that index and counts as
                        // an insert; any other SQL error is rethrown.
                        boolean bPKViolation = DatabaseUtilities.isPKViolation(m_conn, sqle.getErrorCode());

                        if (!bPKViolation)
                            throw sqle;

                        ServerLogger.debugThreadFine("PatternTableHandler>>getIndex duplicate PK:" + sqle.getMessage());
                        m_bInsert = true;
                    }
                }
            }
            else if (DbHelper.isEmbedded())
            {
                if (index == null)
                {
                    Statement statement = null;
                    try
                    {
                        statement = m_conn.createStatement();
                        // The index is computed before the statement runs, so a primary-key
                        // violation still returns it.
                        index =  Utility.calculateHash(MONIKER_AV_FULLDEFS_WIN32_V12_1.toUpperCase() + op.getPatternSequence() + op.getPatternString());
                        String sql = prepareInsertStatement(MONIKER_AV_FULLDEFS_WIN32_V12_1, op.getPatternSequence(),op.getPatternDate(), op.getPatternRevision(), op.getPatternString());

                        statement.executeUpdate(sql);
                        DatabaseUtilities.storePattern(index, key);
                        m_bInsert = true;
                    }
                    catch (SQLException sqle)
                    {
                        boolean bPKViolation = DatabaseUtilities.isPKViolation(m_conn, sqle.getErrorCode());

                        if (!bPKViolation)
                        {
                            throw sqle;
                        }

                        ServerLogger.debugThreadFine("PatternTableHandler>>getIndex duplicate PK:" + sqle.getMessage());
                        m_bInsert = true;
                    }
                    finally
                    {
                        // The statement is created per insert and closed here whether the insert
                        // succeeded or failed.
                        if (statement != null)
                        {
                            statement.close();
                        }
                    }
                }
            }
            // Null only when no cached or stored row exists and no insert branch applied.
            return index;
        }
        catch (ValueNotFoundException vnfe)
        {
            throw new IllegalArgumentException("Cannot search for virus definitions because search string is undefined");
        }
    }

    /**
     * Resolves a row for any moniker operation using its id, sequence and version; unlike the AV
     * overload, it also covers HSQL and runs the insert at once without batching.
     */
    public String getIndex(IMonikerOpState mos) throws SQLException
    {
        // A null connection or operation is rejected before any key is built.
        if ((m_conn == null) || (mos == null))
        {
            throw new IllegalArgumentException("PatternTableHandler:  cannot find moniker because db connection or moniker is null");
        }

        String key = makeKey(mos.getId(), mos.getSequence(), mos.getVersion());
        String index = DatabaseUtilities.getPattern(key);
        m_bInsert = false;
        if (index == null)
        {
            ResultSet rs = null;
            try
            {
                prepareSelectStatement(mos.getId(), mos.getSequence(), mos.getVersion());
                rs = m_pstmt_SQL_SELECT.executeQuery();
                if (rs.next())
                {
                    index = rs.getString("PATTERN_IDX");
                    DatabaseUtilities.storePattern(index, key);
                }
            }
            finally
            {
                DatabaseUtilities.closeResultSet(rs);
            }
        }


        // SQL Server and HSQL share the parameterized SQL_INSERT batch, which relies on @@rowcount
        // and CONVERT.
        if (DbHelper.isSQLServer() || DbHelper.isHSQLServer())
        {
            if (index == null)
            {
                try
                {
                    index = prepareInsert(mos.getId(), mos.getSequence(), mos.getPatternDate(), mos.getPatternRevision(), mos.getVersion());
                    // Runs straight away rather than through m_batchUpdater, so the row exists
                    // before the index is cached.
                    m_pstmt_SQL_INSERT.execute();

                    DatabaseUtilities.storePattern(index, key);
                    m_bInsert = true;
                }
                catch (SQLException sqle)
                {
                    // prepareInsert has already returned the index, so a primary-key violation
                    // still yields it and marks an insert; other errors propagate.
                    boolean bPKViolation = DatabaseUtilities.isPKViolation(m_conn, sqle.getErrorCode());

                    if (!bPKViolation)
                        throw sqle;

                    ServerLogger.debugThreadFine("PatternTableHandler>>getIndex duplicate PK:" + sqle.getMessage());
                    m_bInsert = true;
                }
            }
        }
        else if (DbHelper.isEmbedded())
        {
            if (index == null)
            {
                Statement statement = null;
                try
                {
                    // Same index formula as prepareInsert, computed first so it survives a
                    // primary-key violation.
                    index =  Utility.calculateHash(mos.getId().toUpperCase() + mos.getSequence() + mos.getVersion());
                    String sql = prepareInsertStatement(mos.getId(), mos.getSequence(), mos.getPatternDate(), mos.getPatternRevision(), mos.getVersion());
                    statement = m_conn.createStatement();
                    statement.executeUpdate(sql);
                    DatabaseUtilities.storePattern(index, key);
                    m_bInsert = true;
                }
                catch (SQLException sqle)
                {
                    boolean bPKViolation = DatabaseUtilities.isPKViolation(m_conn, sqle.getErrorCode());

                    if (!bPKViolation)
                    {   throw sqle;
                    }

                    ServerLogger.debugThreadFine("PatternTableHandler>>getIndex duplicate PK:" + sqle.getMessage());
                    m_bInsert = true;
                }
                finally
                {
                    if (statement != null)
                    {
                        statement.close();
                    }
                }
            }
        }

        // Null only if the row was neither found nor inserted, such as on a database type with no
        // branch above.
        return index;
    }

    /**
     * Reports only the most recent getIndex call, because each call resets the flag first.
     */
    public boolean didInsert()
    {
        return m_bInsert;
    }

    /**
     * Flushes pending inserts and closes the insert statement before closing the select statement;
     * both are nulled, so the handler can prepare them again if used afterwards.
     */
    public void close()
    {
        flush();

        if (m_pstmt_SQL_SELECT != null)
        {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_SELECT);
            m_pstmt_SQL_SELECT = null;
        }
    }

    void flush()
    {
        // The static lock keeps flushes on all handlers from running at the same time.
        synchronized (LOCK)
        {
            if (m_pstmt_SQL_INSERT != null)
            {
                try
                {
                     // Writes whatever the batch updater holds for this statement under
                     // SEM_PATTERN.
                     m_batchUpdater.flush(m_pstmt_SQL_INSERT, SEM_PATTERN);
                }
                catch (SQLException sqle)
                {
                    // Flush failures are logged, not thrown, so close() always goes on to release
                    // statements.
                    ServerLogger.log(this, sqle);
                }
                finally
                {
                    // The statement is closed and nulled even after a failed flush, so
                    // prepareInsert prepares it again on the next insert.
                    DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT);
                    m_pstmt_SQL_INSERT = null;
                }
            }
        }
    }

    /**
     * Rewrites PATTERN_TYPE for each distinct stored moniker using the current getTypeFromMoniker
     * result, in one JDBC batch.
     */
    public void correctPatternType() throws SQLException
    {
        PreparedStatement pst = null;
        ResultSet rs = null;
        List<String> monikerList = new ArrayList<String>();
        try
        {
            ServerLogger.debugThreadInfo("PatternTableHandler> correctPatternType>> Start.");
            pst = m_conn.prepareStatement(SQL_SELECT_ALL_CLIENT_MONIKERS);
            rs = pst.executeQuery();
            while (rs.next())
            {
                monikerList.add(rs.getString("CLIENT_MONIKER"));
            }
            // The select's result set and statement are closed and nulled before the update
            // statement reuses pst, so the finally block closes only what is still open.
            DatabaseUtilities.closeResultSet(rs);
            rs = null;
            DatabaseUtilities.closeStatement(pst);
            pst = null;
            ServerLogger.debugThreadInfo("PatternTableHandler> correctPatternType>>Total " + monikerList.size() + " monikers to update.");
            if (monikerList.size() > 0)
            {
                // A single USN is shared by every row this pass changes.
                Long usn = DatabaseUtilities.getNextCachedUSN();
                pst = m_conn.prepareStatement(SQL_CORRECT_PATTERN_TYPE);
                for (String moniker : monikerList)
                {
                  // Stored monikers are upper-cased, so the grouped checks still match but the
                  // alias fallback needs the catalog's letter case to match as well.
                  String patternType = getTypeFromMoniker(moniker);
                  ServerLogger.debugThreadInfo("PatternTableHandler> correctPatternType>> " + moniker + "<->" + patternType);
                  pst.setLong(1, usn);
                  pst.setString(2, patternType);
                  pst.setString(3, moniker);
                  // Binding the new type again as the "<>" value leaves rows that already have it
                  // unchanged.
                  pst.setString(4, patternType);
                  pst.addBatch();
                }
                int [] count = pst.executeBatch();
                // This check runs only when Java assertions are enabled.
                assert(count.length == monikerList.size());
                for (int i=0; i<count.length; i++)
                {
                    // Counts line up with monikerList because batch entries were added in list
                    // order.
                    ServerLogger.debugThreadInfo("PatternTableHandler> correctPatternType>> " + monikerList.get(i) + " : Updated " + count[i] + " records.");
                }
            }
            ServerLogger.debugThreadInfo("PatternTableHandler> correctPatternType>> End.");
        }
        finally
        {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pst);
        }
    }
}
