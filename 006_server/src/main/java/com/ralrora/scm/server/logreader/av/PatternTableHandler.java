/*
 * Maps a pattern definition, identified by a client moniker, a sequence number and a version
 * string, to a PATTERN_IDX key in the PATTERN table. It reuses a row when one exists and creates
 * one otherwise. Each getIndex call first checks an in-memory map, then runs a select for a
 * non-deleted row, and only then runs an upsert whose index is computed from the same three
 * values. Both prepared statements are created lazily on the shared connection and stay open until
 * close, and didInsert reports only on the most recent getIndex call. Monikers are also translated
 * into pattern type names, falling back to aliases read from the content catalog.
 */
package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.IMonikerOpState;
import com.ralrora.scm.server.logreader.ValueNotFoundException;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.LuLocalizedStringUtility;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

/**
 * All state belongs to one instance and its single connection: both caches and both prepared
 * statements. Calling close releases the statements but leaves the connection, which the caller
 * passed in, open.
 */
public final class PatternTableHandler {

	private static final String TABLE_PATTERN                     = "PATTERN"; 
    /** Moniker for the Deuce definitions */
    public static final String MONIKER_DEUCE                      = "{D3769926-05B7-4ad1-9DCF-23051EEE78E3}";
    /** Full definitions moniker */
    public static final String MONIKER_FULLDEFS                   = "{C60DC234-65F9-4674-94AE-62158EFCA433}";
    /** Moniker for the eraser engine */
    public static final String MONIKER_ERASER_ENGINE              = "{ABF634BB-CC48-4636-8CAA-923094754A94}";
    /** Moniker for the SyKnApps whitelist */
    public static final String MONIKER_SYKNAPPS_WHITELIST         = "{812CD25E-1049-4086-9DDD-A4FAE649FBDF}";
    /** Moniker for the SyKnApps engine */
    public static final String MONIKER_SYKNAPPS_ENGINE            = "{C25CEA47-63E5-447b-8D95-C79CAE13FF79}";
    /** Moniker for the SyKnApps content */
    public static final String MONIKER_SYKNAPPS_CAL               = "{E5A3EBEE-D580-421e-86DF-54C0B3739522}";
    /** Moniker for Decabi */
    public static final String MONIKER_DECABI                     = "{ECCC5006-EF61-4c99-829A-417B6C6AD963}";
    /** Moniker for PTS content */
    public static final String MONIKER_PTS_CONTENT                = "{EA960B33-2196-4d53-8AC4-D5043A5B6F9B}";
    /** Moniker for PTS engine */
    public static final String MONIKER_PTS_ENGINE                 = "{C13726A9-8DF7-4583-9B39-105B7EBD55E2}";
    /** Moniker for the Deuce definitions (64 bit) */
    public static final String MONIKER_DEUCE_W64                  = "{42B17E5E-4E9D-4157-88CB-966FB4985928}";
    /** Full definitions moniker (64 bit) */
    public static final String MONIKER_FULLDEFS_W64               = "{1CD85198-26C6-4bac-8C72-5D34B025DE35}";
    /** Moniker for the SyKnApps whitelist (64 bit) */
    public static final String MONIKER_SYKNAPPS_WHITELIST_W64     = "{E1A6B4FF-6873-4200-B6F6-04C13BF38CF3}";
    /** Moniker for the SyKnApps content (64 bit) */
    public static final String MONIKER_SYKNAPPS_CAL_W64           = "{CC40C428-1830-44ef-B8B2-920A0B761793}";
    /** Moniker for PTS engine (64 bit) */
    public static final String MONIKER_PTS_ENGINE_W64             = "{DB206823-FFD2-440a-9B89-CCFD45F3F1CD}";
    /** Pattern type for the AV definitions */ 
    private static final String PATTERN_TYPE_VIRUSDEFS            = "VIRUS_DEFS";
    /** Pattern type for the Deuce definitions */
    private static final String PATTERN_TYPE_DEUCE_SIG            = "DEUCE_SIG";    
    /** Pattern type for the eraser engine */
    private static final String PATTERN_TYPE_ERASER_ENGINE        = "ERASER_ENGINE";
    /** Pattern type for the SyKnApps whitelist */
    private static final String PATTERN_TYPE_SYNKNAPPS_WHITELIST  = "SYKNAPPS_WHITELIST";
    /** Pattern type for the SyKnApps engine */
    private static final String PATTERN_TYPE_SYNKNAPPS_ENGINE     = "SYKNAPPS_ENGINE";
    /** Pattern type for the SyKnApps content */
    private static final String PATTERN_TYPE_SYNKNAPPS_CAL        = "SYKNAPPS_CAL";
    /** Decabi pattern type */
    private static final String PATTERN_TYPE_DECABI               = "DECABI";
    /** PTS content pattern type */
    private static final String PATTERN_TYPE_PTS_CONTENT          = "PTS_CONTENT";
    /** PTS engine pattern type */
    private static final String PATTERN_TYPE_PTS_ENGINE           = "PTS_ENGINE";    
    /** SQL to insert a row */
    private static final String SQL_INSERT                        = "if exists (select * from " + 
        TABLE_PATTERN + " where PATTERN_IDX = ?) update " + TABLE_PATTERN + 
        " set DELETED=0, USN = ?, TIME_STAMP = ? where PATTERN_IDX = ? else insert into " +  
		TABLE_PATTERN + " (PATTERN_IDX, CLIENT_MONIKER, PATTERN_TYPE, SEQUENCE, PATTERNDATE, REVISION, " + 
		"VERSION, INSERTDATETIME, USN, TIME_STAMP) values (?,?,?,?,?,?,?,?,?,?)";
    /** Prepared statement that does a SQL_INSERT */
    private PreparedStatement m_pstmt_SQL_INSERT = null;
    /** SQL to get a row */
    private static final String SQL_SELECT   = "select PATTERN_IDX from " + TABLE_PATTERN + 
		" where VERSION = ? and SEQUENCE = ? and DELETED = 0 and CLIENT_MONIKER = ?";
    /** Select statement that does a SQL_SELECT */
    private PreparedStatement m_pstmt_SQL_SELECT = null;
    /** Database connection */
    private Connection m_conn = null;
    /** Hash map that stores all pattern ids by the key they were looked up by */
    private final HashMap m_hashValues = new HashMap();
    /** true if the last getIndex call inserted a row */
    private boolean m_bInsert = false;
	/**
	 * Used only to write INSERTDATETIME as text.
	 */
	private final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /** Map that relates monikers to pattern types */
    private final HashMap m_mapMoniker = new HashMap();        

    /**
     * A null connection is accepted here; the failure is deferred until a getIndex call, which
     * throws IllegalArgumentException.
     */
    public PatternTableHandler(final Connection conn) {
        super();
        m_conn = conn;
        // GMT makes the stored INSERTDATETIME independent of the server's local time zone.
        m_sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    }
    
	/**
	 * The arguments are index then key, the reverse of the map's key-then-value order. Both
	 * getIndex methods call this after a successful select or insert, and entries are never
	 * removed for the life of the handler.
	 */
	private void storeValue(final String idx, final String key) {
        m_hashValues.put(key, idx);
    }

    /**
     * Upper-cases the moniker and joins the parts with underscores, e.g. "{ab-1}", 7, "1.0" gives
     * "{AB-1}_7_1.0". Monikers that differ only in letter case therefore share one cache entry,
     * while the version is kept exactly as given.
     */
    private String makeKey(final String moniker, final int sequence, final String version) {
        return new StringBuffer(moniker.toUpperCase()).append("_").append(sequence).append("_").
            append(version).toString();
    }

    /**
     * The statement is prepared on first use, and all three parameters are rebound on every call.
     * The moniker is upper-cased to match the form that prepareInsertStatement stores in
     * CLIENT_MONIKER.
     */
    private void prepareSelectStatement(final String moniker, final int sequence, final String version) 
	    throws SQLException {
        if (m_pstmt_SQL_SELECT == null) {
            m_pstmt_SQL_SELECT = m_conn.prepareStatement(SQL_SELECT);
        }
        m_pstmt_SQL_SELECT.setString(1, version);
        m_pstmt_SQL_SELECT.setInt(2, sequence);
        m_pstmt_SQL_SELECT.setString(3, moniker.toUpperCase());
    }

    /**
     * Binds all 14 parameters of the upsert but does not execute it; the caller runs execute and
     * then caches the returned index.
     */
    private String prepareInsertStatement(final String moniker, final int sequence, final String patternDate, 
	    final int revision, final String version) throws SQLException {
        if (m_pstmt_SQL_INSERT == null) {
            m_pstmt_SQL_INSERT = m_conn.prepareStatement(SQL_INSERT);
        }
        // The index is the hash of the upper-cased moniker, the sequence and the version
        // concatenated without separators, e.g. "{AB-1}", 7, "1.0" hashes "{AB-1}71.0". The same
        // value fills the existence check, the update's where clause and the inserted PATTERN_IDX.
        final String patternIdx = Utility.calculateHash(moniker.toUpperCase() + sequence + version);
        // Parameters 1 to 4 feed the "if exists ... update" branch, which revives a row with this
        // index by clearing DELETED and giving it a new USN and time stamp. Parameters 5 to 14
        // feed the insert branch, and only one of the two branches runs.
        m_pstmt_SQL_INSERT.setString(1, patternIdx); // 1 PATTERN_IDX
        m_pstmt_SQL_INSERT.setLong(2, DatabaseUtilities.getNextUSN()); // 2 USN
        m_pstmt_SQL_INSERT.setLong(3, TimeUtil.getServerTime()); // 3 TIME_STAMP
        m_pstmt_SQL_INSERT.setString(4, patternIdx); // 4 PATTERN_IDX
        m_pstmt_SQL_INSERT.setString(5, patternIdx); // 5 PATTERN_IDX
        m_pstmt_SQL_INSERT.setString(6, moniker.toUpperCase()); // 6 CLIENT_MONIKER
        m_pstmt_SQL_INSERT.setString(7, getTypeFromMoniker(moniker)); // 7 PATTERN_TYPE
        m_pstmt_SQL_INSERT.setInt(8, sequence); // 8 SEQUENCE
        m_pstmt_SQL_INSERT.setString(9, patternDate);// 9 PATTERNDATE
        m_pstmt_SQL_INSERT.setInt(10, revision); // 10 REVISION
        m_pstmt_SQL_INSERT.setString(11, version); // 11 VERSION
        // INSERTDATETIME is the current time rendered as GMT text by m_sdf.
        m_pstmt_SQL_INSERT.setString(12, m_sdf.format(new Date())); // 12 INSERTDATETIME
        m_pstmt_SQL_INSERT.setLong(13, DatabaseUtilities.getNextUSN()); // 13 USN
        m_pstmt_SQL_INSERT.setLong(14, TimeUtil.getServerTime()); // 14 TIME_STAMP
        return patternIdx;
	}
    
    /**
     * Given a moniker, return the corresponding definitions type
     * @param moniker
     * @return the type of the pattern definitions, or the moniker itself if no type is known
     */
    private String getTypeFromMoniker(final String moniker) {
        // Known monikers are compared ignoring case, and the 32-bit and 64-bit monikers of the
        // same content map to one pattern type. The SyKnApps engine, eraser engine, Decabi and PTS
        // content types are each matched by a single moniker.
        if (MONIKER_DEUCE.equalsIgnoreCase(moniker) || 
                MONIKER_DEUCE_W64.equalsIgnoreCase(moniker)) {
            return PATTERN_TYPE_DEUCE_SIG;
        }
        if (MONIKER_FULLDEFS.equalsIgnoreCase(moniker) ||
                MONIKER_FULLDEFS_W64.equalsIgnoreCase(moniker)) {
            return PATTERN_TYPE_VIRUSDEFS;
        }
        if (MONIKER_SYKNAPPS_WHITELIST.equalsIgnoreCase(moniker) ||
                MONIKER_SYKNAPPS_WHITELIST_W64.equalsIgnoreCase(moniker)) {
            return PATTERN_TYPE_SYNKNAPPS_WHITELIST;
        }
        if (MONIKER_SYKNAPPS_ENGINE.equalsIgnoreCase(moniker)) {
            return PATTERN_TYPE_SYNKNAPPS_ENGINE;
        }
        if (MONIKER_SYKNAPPS_CAL.equalsIgnoreCase(moniker) || 
                MONIKER_SYKNAPPS_CAL_W64.equalsIgnoreCase(moniker)) {
            return PATTERN_TYPE_SYNKNAPPS_CAL;
        }
        if (MONIKER_ERASER_ENGINE.equalsIgnoreCase(moniker)) {
            return PATTERN_TYPE_ERASER_ENGINE;
        }
        if (MONIKER_DECABI.equalsIgnoreCase(moniker)) {
            return PATTERN_TYPE_DECABI;
        }
        if (MONIKER_PTS_CONTENT.equalsIgnoreCase(moniker)) {
            return PATTERN_TYPE_PTS_CONTENT;
        }
        if (MONIKER_PTS_ENGINE.equalsIgnoreCase(moniker) ||
                MONIKER_PTS_ENGINE_W64.equalsIgnoreCase(moniker)) {
            return PATTERN_TYPE_PTS_ENGINE;
        }        
        // Load all monikers to see if one matches
        loadMonikerMap();
        // Catalog monikers are looked up with the exact case given, unlike the checks above. An
        // unknown moniker is returned unchanged as its own type, so a non-null moniker never
        // yields a null PATTERN_TYPE.
        final String type = (String) m_mapMoniker.get(moniker);
        return type == null ? moniker : type;
    }
    
    /**
     * Fills the moniker-to-alias map from the content catalog by walking groups, then categories,
     * then registrations. It skips null entries and any registration lacking a localized string,
     * an alias or a client registration.
     */
    private void loadMonikerMap() {
        // An empty map triggers a load on every call, so a catalog with no usable registrations,
        // or a failure before the first entry, is retried on the next unknown moniker. Entries
        // added before a mid-walk failure stay, and because the map is then non-empty they prevent
        // any further reload.
        if (m_mapMoniker.size() == 0) {
            try {
                final Vector luContentCategoryGroups = (Vector) LuServerUtility.getLuSesmContentCatalog().getLuContentCategoryGroup();
                Vector luContentCategories;
                Vector luRegistrations;
                LuRegistration luRegistration;
                String alias;
                LuContentCategory luContentCategory;
                LuContentCategoryGroup luContentCategoryGroup;
                LuClientRegistration clientRegistration;
                LocalizedStrings luLocalizedStrings;
                for (int i = 0; i < luContentCategoryGroups.size(); i++) {
                    luContentCategoryGroup = (LuContentCategoryGroup) luContentCategoryGroups.elementAt(i);
                    if (luContentCategoryGroup != null) {
                        luContentCategories = (Vector) luContentCategoryGroup.getLuContentCategory();
                        for (int j = 0; j < luContentCategories.size(); j++) {
                            luContentCategory = (LuContentCategory) luContentCategories.elementAt(j);
                            if (luContentCategory != null) {
                                luRegistrations = (Vector) luContentCategory.getLuRegistration();
                                for (int reg = 0; reg < luRegistrations.size(); reg++) {
                                    luRegistration = (LuRegistration) luRegistrations.elementAt(reg);
                                    if (luRegistration != null) {
                                        luLocalizedStrings = LuLocalizedStringUtility.getLocalizedString(
                                                luRegistration.getLocalizedStrings());
                                        if (luLocalizedStrings != null) {
                                            alias = luLocalizedStrings.getOptAlias();
                                            clientRegistration = luRegistration.getOptLuClientRegistration();
                                            if (clientRegistration != null && alias != null) {
                                                // A later registration carrying the same moniker
                                                // replaces the alias stored by an earlier one.
                                                m_mapMoniker.put(clientRegistration.getMoniker(), alias);
                                            }
                                        }
                                    }                                
                                }
                            }
                        }
                    }
                }
            } catch (final Exception ex) {
                // Failures are logged and swallowed, so getTypeFromMoniker falls back to returning
                // the moniker itself.
                ServerLogger.log(this, ex);
            }
        }
    }
    
    /**
     * Get the pattern index for the given operating system state if it exists, if it doesn't exist create it
     * @param ipos Operating system state (AV definitions)
     * @return pattern index
     * @throws SQLException
     */
    public String getIndex(final IAVOpState ipos) throws SQLException {
        if (m_conn == null) {
            throw new IllegalArgumentException("Database connection is null");
        }
        try {
            // This overload always files definitions under the full-definitions moniker, taking
            // the sequence and the version string from the state.
            final String key = makeKey(MONIKER_FULLDEFS, ipos.getPatternSequence(), ipos.getPatternString());
            String patternIdx = (String) m_hashValues.get(key);
            // The flag is cleared before any lookup, so didInsert reports false after a cache or
            // select hit and also stays false if the insert throws.
            m_bInsert = false;
            // On a cache miss, look for a non-deleted row; a hit is cached so later calls with the
            // same key skip the database. The result set is closed even when the query fails.
            if (patternIdx == null) {
                ResultSet rs = null;
                try {
                    prepareSelectStatement(MONIKER_FULLDEFS, ipos.getPatternSequence(), ipos.getPatternString());
                    rs = m_pstmt_SQL_SELECT.executeQuery();
                    if (rs.next()) {
                        patternIdx = rs.getString("PATTERN_IDX");
                        storeValue(patternIdx, key);
                    }
                } finally {
                    DatabaseUtilities.closeResultSet(rs);
                }
            }
            // When no live row is found, upsert a row under the computed index. A soft-deleted row
            // with that index is revived rather than duplicated, so didInsert can be true even
            // though the row already existed.
            if (patternIdx == null) {
                try {
                    patternIdx = prepareInsertStatement(MONIKER_FULLDEFS, ipos.getPatternSequence(), ipos.getPatternDate(), 
                            ipos.getPatternRevision(), ipos.getPatternString());
                    m_pstmt_SQL_INSERT.execute();
                    storeValue(patternIdx, key);
                    m_bInsert = true;
                } finally {
                    
                }
            }
            return patternIdx;
        } catch (final ValueNotFoundException ex) {
            // ValueNotFoundException, thrown while reading the state, becomes an unchecked
            // IllegalArgumentException; SQLException still propagates unchanged.
            throw new IllegalArgumentException("Cannot search for virus definitions because search string is " +
                    "undefined");
        }
    }

    /**
     * Get the pattern index for the given operating system state if it exists, if it doesn't exist create it
     * @param iomos Moniker to return the pattern index for
     * @return pattern index
     * @throws SQLException
     */
    public String getIndex(final IMonikerOpState iomos) throws SQLException {
        // Unlike the other overload, this one rejects a null state up front and uses the state's
        // own id as the moniker, so content other than full definitions can be indexed.
        if (m_conn == null || iomos == null) {
            throw new IllegalArgumentException("PatternTableHandler:  cannot find moniker because db connection or " + 
                "moniker is null");
        }
        final String key = makeKey(iomos.getId(), iomos.getSequence(), iomos.getVersion());
        String patternIdx = (String) m_hashValues.get(key);
        m_bInsert = false;
        if (patternIdx == null) {
            ResultSet rs = null;
            try {
                prepareSelectStatement(iomos.getId(), iomos.getSequence(), iomos.getVersion());
                rs = m_pstmt_SQL_SELECT.executeQuery();
                if (rs.next()) {
                    patternIdx = rs.getString("PATTERN_IDX");
                    storeValue(patternIdx, key);
                }
            } finally {
                DatabaseUtilities.closeResultSet(rs);
            }
        }
        // The inserted row's PATTERN_TYPE comes from getTypeFromMoniker on the id, which may load
        // the catalog map the first time an unknown moniker appears.
        if (patternIdx == null) {
            try {
                patternIdx = prepareInsertStatement(iomos.getId(), iomos.getSequence(), iomos.getPatternDate(), 
                        iomos.getPatternRevision(), iomos.getVersion());
                m_pstmt_SQL_INSERT.execute();
                storeValue(patternIdx, key);
                m_bInsert = true;
            } finally {
                
            }
        }
        return patternIdx;
    }
    
    /**
     * @return true if the operating system state needed to be inserted into the database
     */
    public boolean didInsert() {
        // Reflects only the most recent getIndex call on this instance, whichever overload was
        // used.
        return m_bInsert;
    }
    
    /**
     * Statements are nulled after closing so a later getIndex prepares fresh ones. The cache, the
     * moniker map and the connection are left untouched.
     */
    public void close() {
        if (m_pstmt_SQL_INSERT != null) {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT);
            m_pstmt_SQL_INSERT = null;
        }
        if (m_pstmt_SQL_SELECT != null) {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_SELECT);
            m_pstmt_SQL_SELECT = null;
        }
    }
}
