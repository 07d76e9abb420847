/*
 * Finds or creates the PATTERN table row for a piece of client content, identified by moniker,
 * sequence and version, and returns that row's PATTERN_IDX. Each getIndex call looks in the cache
 * kept by DatabaseUtilities first, then runs a SELECT, and only then inserts. The insert is a
 * prepared update-or-insert on SQL Server, and on HSQL for the moniker path, or a literal SQL
 * string on the embedded database. One handler shares its connection, two lazily prepared
 * statements, the last-insert flag read through didInsert, and a lazily loaded moniker-to-alias
 * map; close releases the statements. correctPatternType separately rewrites the stored
 * PATTERN_TYPE of every moniker found in the table.
 */
package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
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
 * Holds per-instance JDBC state and is meant to be used by one caller at a time: the prepared
 * statements and m_bInsert are overwritten on each getIndex call.
 */
public final class PatternTableHandler {

	public static final String MONIKER_IPS_DEUCE = "{D3769926-05B7-4ad1-9DCF-23051EEE78E3}";
	private static final String MONIKER_AV_FULLDEFS_WIN32_V11 = "{C60DC234-65F9-4674-94AE-62158EFCA433}";
	public static final String MONIKER_AV_FULLDEFS_WIN32_V12_1 = "{535CB6A4-441F-4e8a-A897-804CD859100E}";
	private static final String MONIKER_AV_FULLDEFS_WIN32_FERRARI_BETA1 = "{40B738FB-AC2A-462D-ACA0-432CED4F187B}";
	private static final String MONIKER_AV_FULLDEFS_WIN64_V11 = "{1CD85198-26C6-4bac-8C72-5D34B025DE35}";
	private static final String MONIKER_AV_FULLDEFS_WIN64_V12_1 = "{07B590B3-9282-482f-BBAA-6D515D385869}";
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
	public static final String MONIKER_BASH_CONTENT = "{D6AEBC07-D833-485f-9723-6C908D37F806}";
	public static final String MONIKER_BASH_CONTENT_FERRARI_BETA1 = "{BA569190-E525-4101-A87A-775EF73FDD26}";
	private static final String MONIKER_BASH_ENGINE = "{00000000-0000-0000-0000-000000000000}";
	private static final String MONIKER_BASH_ENGINE_W64 = "{00000000-0000-0000-0000-000000000002}";
	public static final String MONIKER_CIDS_CONTENT = "{55DE35DC-862A-44c9-8A2B-3EF451665D0A}";
	public static final String MONIKER_CIDS_CONTENT_FERRARI_BETA1 = "{C1D5327B-2BA6-43FA-AFE7-8E6C8360EE2D}";
	/**
	 * formatDefVersion pads the text after "rev. " to this many digits, taking the leading zeros
	 * from PATTERN_REVISION_TEMPLET.
	 */
	public static final int PATTERN_REVISION_MIN_LENGTH = 3;
	/**
	 * Padding is applied only while this template's length equals PATTERN_REVISION_MIN_LENGTH, so
	 * the substring taken from it can never run past its end.
	 */
	public static final String PATTERN_REVISION_TEMPLET = "000";
	private static final String MONIKER_EFAVT = "{E8827B4A-4F58-4dea-8C93-07B32A63D1C5}";
	private static final String MONIKER_EFAVT_FERRARI_BETA1 = "{8020CBD2-0BA5-4FFD-BB3E-57CB42C6513C}";
	public static final String MONIKER_AP_PORTAL_LIST_PORSCHE_BETA = "{A78E095A-8FED-4937-9D5C-0B6C20EA696C}";
	public static final String MONIKER_AP_PORTAL_LIST = "{50B092DE-40D5-4724-971B-D3D90E9EE987}";
	public static final String MONIKER_AP_PORTAL_LIST_FERRARI_BETA1 = "{51C81AF7-5A45-4BEF-9CA4-38AF3C891F46}";
	private static final String MONIKER_SUBMISSION = "{4F889C4A-784D-40de-8539-6A29BAA43139}"; 
	private static final String MONIKER_SUBMISSION_FERRARI_BETA1 = "{74BC74C3-493B-46DA-B3B6-6C9C86F29B89}"; 
	/**
	 * Fixed, unmodifiable list; adding to it at runtime throws UnsupportedOperationException.
	 */
	public static final List<String> MONIKERS_FOR_11x_CLIENT =  Collections.unmodifiableList(
			Arrays.asList(
					MONIKER_PTS_ENGINE,
					MONIKER_PTS_ENGINE_W64,
					MONIKER_PTS_CONTENT,
					MONIKER_SYKNAPPS_ENGINE,
					MONIKER_SYKNAPPS_WHITELIST,
					MONIKER_SYKNAPPS_WHITELIST_W64,
					MONIKER_SYKNAPPS_CAL,
					MONIKER_SYKNAPPS_CAL_W64,
					MONIKER_IPS_DEUCE,
					MONIKER_IPS_DEUCE_W64,
					MONIKER_SUBMISSION
					));
	private static final String MONIKER_SMR_FERRARI = "{5A7367E1-D1F6-43b5-BD94-4AFFA896D724}";
	
	private static final String PATTERN_TYPE_VIRUSDEFS = "VIRUS_DEFS"; // Antivirus full definitions
	private static final String PATTERN_TYPE_DEUCE_SIG = "DEUCE_SIG";
	private static final String PATTERN_TYPE_ERASER_ENGINE = "ERASER_ENGINE";
	private static final String PATTERN_TYPE_SYNKNAPPS_WHITELIST = "SYKNAPPS_WHITELIST";
	private static final String PATTERN_TYPE_SYMANTEC_WHITELIST = "SYMANTEC_WHITELIST";
	private static final String PATTERN_TYPE_REVOCATION_CONTENT = "REVOCATION_CONTENT";
	private static final String PATTERN_TYPE_CENTRALIZED_REPUTATION_CONTENT = "CENTRALIZED_REPUTATION_SETTINGS";
	private static final String PATTERN_TYPE_SYNKNAPPS_ENGINE = "SYKNAPPS_ENGINE";
	private static final String PATTERN_TYPE_SYNKNAPPS_CAL = "SYKNAPPS_CAL";
	private static final String PATTERN_TYPE_DECABI = "DECABI";
	private static final String PATTERN_TYPE_PTS_CONTENT = "PTS_CONTENT";
	private static final String PATTERN_TYPE_PTS_ENGINE = "PTS_ENGINE";
	private static final String PATTERN_TYPE_BASH_CONTENT = "BASH_CONTENT";
	private static final String PATTERN_TYPE_BASH_ENGINE = "BASH_ENGINE";
	private static final String PATTERN_TYPE_HI_CONTENT = "HI_CONTENT";
	private static final String PATTERN_TYPE_AP_PORTAL_LIST = "AP_PORTAL_LIST";
	private static final String PATTERN_TYPE_EFAVT = "EFAVT"; 
	private static final String PATTERN_TYPE_SMR = "SMR_DEFS";

	private static final String SQL_INSERT = "update PATTERN set DELETED=0, USN = ?, TIME_STAMP = ? where PATTERN_IDX = CONVERT(char(32),?)" + " if @@rowcount=0 insert into PATTERN ("
			+ "PATTERN_IDX, CLIENT_MONIKER, PATTERN_TYPE, SEQUENCE, PATTERNDATE, REVISION, VERSION, INSERTDATETIME, USN, TIME_STAMP)" + " values (?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Prepared on first use by prepareInsert, reused by later calls, and set back to null by
	 * close.
	 */
	private PreparedStatement m_pstmt_SQL_INSERT = null;
	/**
	 * Ignores rows marked DELETED, so a soft-deleted pattern is not found here and goes to the
	 * insert path, whose update half sets DELETED back to 0.
	 */
	private static final String SQL_SELECT = "select PATTERN_IDX from PATTERN where VERSION = ? and SEQUENCE = ? and DELETED = 0 and CLIENT_MONIKER = CONVERT(varchar(40),?)";
	private static final String SQL_SELECT_ALL_CLIENT_MONIKERS = "SELECT DISTINCT CLIENT_MONIKER FROM PATTERN";
	/**
	 * Touches only rows whose type already differs from the computed one, so rerunning it on
	 * corrected data changes no rows and assigns no new USN to them.
	 */
	private static final String SQL_CORRECT_PATTERN_TYPE = "UPDATE PATTERN SET USN = ?,PATTERN_TYPE = ? WHERE CLIENT_MONIKER = ? AND PATTERN_TYPE <> ?"; 
	private PreparedStatement m_pstmt_SQL_SELECT = null;
	private Connection m_conn = null;
	/**
	 * Reset to false at the start of each getIndex call; it is set to true after an insert or
	 * after a duplicate-key error on insert.
	 */
	private boolean m_bInsert = false;
	private final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Client moniker to localized alias, filled from the content catalog the first time an
	 * unlisted moniker needs a type.
	 */
	private final HashMap<String, String> m_mapMoniker = new HashMap<String, String>();

	public PatternTableHandler(Connection conn) {
		m_conn = conn;
		// Uses a GMT calendar, so INSERTDATETIME is written in GMT whatever the server's default
		// zone.
		m_sdf.setCalendar(new GregorianCalendar(TimeZone.getTimeZone("GMT")));
	}

	/**
	 * Cache key for DatabaseUtilities.getPattern and storePattern: for example moniker "{ab}",
	 * sequence 5 and version "v1" give "{AB}_5_v1". Only the moniker is upper-cased, so versions
	 * that differ in case get different keys.
	 */
	private String makeKey(String moniker, int sequence, String version) {
		return new StringBuffer(moniker.toUpperCase()).append("_").append(sequence).append("_").append(version).toString();
	}

	/**
	 * Prepare a statement to find out if {@link #SQL_INSERT} needs to be run.
	 * @throws SQLException
	 */
	private void prepareSelectStatement(String moniker, int nSequence, String version) throws SQLException {
		// Prepared once and rebound on every call; only the three parameters change.
		if (m_pstmt_SQL_SELECT == null) {
			m_pstmt_SQL_SELECT = m_conn.prepareStatement(SQL_SELECT);
		}
		m_pstmt_SQL_SELECT.setString(1, version);
		m_pstmt_SQL_SELECT.setInt(2, nSequence);
		// Rows are stored with an upper-cased moniker by both insert paths, so the value is
		// upper-cased here to match them.
		m_pstmt_SQL_SELECT.setString(3, moniker.toUpperCase());
	}

	/**
	 * Prepare the statement for {@link #SQL_INSERT}.
	 * @return the pattern index
	 * @throws SQLException
	 */
	private String prepareInsert(String moniker, int sequence, String pattern_date, int revision, String version) throws SQLException {
		if (m_pstmt_SQL_INSERT == null) {
			m_pstmt_SQL_INSERT = m_conn.prepareStatement(SQL_INSERT);
		}

		// The row id is a hash of the same three values as the cache key, so the same moniker,
		// sequence and version always map to the same PATTERN_IDX; the update half of SQL_INSERT
		// relies on this to find an existing row.
		String id = Utility.calculateHash(moniker.toUpperCase() + sequence + version);
		// The same USN is bound to both the update half and the insert half, so the row gets it
		// whichever half runs.
		Long usn = DatabaseUtilities.getNextCachedUSN(false);
		m_pstmt_SQL_INSERT.setLong(1, usn);
		m_pstmt_SQL_INSERT.setLong(2, TimeUtil.getServerTime());
		m_pstmt_SQL_INSERT.setString(3, id);
		m_pstmt_SQL_INSERT.setString(4, id);
		m_pstmt_SQL_INSERT.setString(5, moniker.toUpperCase());
		// Pattern type is derived from the moniker at insert time; correctPatternType can later
		// rewrite it with the same mapping.
		m_pstmt_SQL_INSERT.setString(6, getTypeFromMoniker(moniker));
		m_pstmt_SQL_INSERT.setInt(7, sequence);
		m_pstmt_SQL_INSERT.setString(8, pattern_date);
		m_pstmt_SQL_INSERT.setInt(9, revision);
		// Stored VERSION is the padded form, while the hash id and the SELECT use the version as
		// passed. If padding changes it, a later SELECT can miss the row, which is then matched by
		// PATTERN_IDX in the update half instead.
		m_pstmt_SQL_INSERT.setString(10, formatDefVersion(version));
		// Insert time is formatted as a GMT "yyyy-MM-dd HH:mm:ss" string, while TIME_STAMP comes
		// from TimeUtil.getServerTime().
		m_pstmt_SQL_INSERT.setString(11, m_sdf.format(new Date()));
		m_pstmt_SQL_INSERT.setLong(12, usn);
		m_pstmt_SQL_INSERT.setLong(13, TimeUtil.getServerTime());
		return id;
	}
	/**
	 * Format version: pads the revision after "rev. " with leading zeros to at least
	 * {@link #PATTERN_REVISION_MIN_LENGTH} digits.
	 * @param version version string
	 * @return formatted version
	 */
	public static  String formatDefVersion (String version){
		String versionFormated = version;
		
		int posionRev = version.indexOf("rev. ");
		if(posionRev !=-1){
			String revision1 = version.substring(0, posionRev) + "rev. ";
			String revision2 = version.substring(posionRev+5).trim();
			
			int lenLack = PATTERN_REVISION_MIN_LENGTH - revision2.length();
			
			if(lenLack > 0 && PATTERN_REVISION_MIN_LENGTH == PATTERN_REVISION_TEMPLET.length()) {
				revision2 = PATTERN_REVISION_TEMPLET.substring(0,lenLack) + revision2;
			}
			versionFormated = revision1 +revision2;			
		}	
		return versionFormated;
	}
	/**
	 * Builds the embedded-database form of SQL_INSERT as one literal string, escaping each text
	 * value through DatabaseUtilities.escapeString. Unlike prepareInsert, it takes its USN from
	 * getNextUSN and stores the version unpadded. The id it builds is computed by the same formula
	 * the callers use for the index they return.
	 */
	private String prepareInsertStatement(String moniker, int sequence, String pattern_date, int revision, String version) throws SQLException {
		String id = Utility.calculateHash(moniker.toUpperCase() + sequence + version);
		long nextUSN = DatabaseUtilities.getNextUSN();
		long serverTime = TimeUtil.getServerTime();
		
		StringBuffer sql = new StringBuffer();
		// The update half sets DELETED=0 so that an existing soft-deleted row with this id is
		// revived, not duplicated.
		sql.append("update PATTERN set DELETED=0, USN = ").append(nextUSN).append(", ");
		sql.append("TIME_STAMP = ").append(serverTime);
		sql.append(" where PATTERN_IDX = '").append(DatabaseUtilities.escapeString(id)).append("'");
		
		sql.append(" if @@rowcount=0 insert into PATTERN (PATTERN_IDX, CLIENT_MONIKER, PATTERN_TYPE, SEQUENCE, PATTERNDATE, ");
		sql.append("REVISION, VERSION, INSERTDATETIME, USN, TIME_STAMP) values (");
		
		sql.append("'").append(DatabaseUtilities.escapeString(id)).append("',");
		sql.append("'").append(DatabaseUtilities.escapeString(moniker.toUpperCase())).append("',");
		sql.append("'").append(DatabaseUtilities.escapeString(getTypeFromMoniker(moniker))).append("',");
		sql.append(sequence).append(",");
		sql.append("'").append(DatabaseUtilities.escapeString(pattern_date)).append("',");
		sql.append(revision).append(",");
		sql.append("'").append(DatabaseUtilities.escapeString(version)).append("',");
		sql.append("'").append(DatabaseUtilities.escapeString(m_sdf.format(new Date()))).append("',");
		sql.append(nextUSN).append(",");
		sql.append(serverTime).append(")");
		return sql.toString();
	}

	/**
	 * Get the type descriptor of the moniker.
	 * 
	 * @param moniker
	 * @return The descriptor of the type of the moniker.
	 */
	private String getTypeFromMoniker(String moniker) {
		String patternType = null;
		if ((MONIKER_IPS_DEUCE.equalsIgnoreCase(moniker)) || (MONIKER_IPS_DEUCE_W64.equalsIgnoreCase(moniker))
				|| MONIKER_CIDS_CONTENT.equalsIgnoreCase(moniker)
				|| "{E89D7F1A-0AD9-6166-0156-EE8EE5E7C29D}".equalsIgnoreCase(moniker)
				|| MONIKER_CIDS_CONTENT_FERRARI_BETA1.equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_DEUCE_SIG;
		} else if(MONIKER_AV_FULLDEFS_WIN32_V11.equalsIgnoreCase(moniker) 
				|| MONIKER_AV_FULLDEFS_WIN32_V12_1.equalsIgnoreCase(moniker)
				|| MONIKER_AV_FULLDEFS_WIN32_FERRARI_BETA1.equalsIgnoreCase(moniker)
				|| MONIKER_AV_FULLDEFS_WIN64_V11.equalsIgnoreCase(moniker)
				|| MONIKER_AV_FULLDEFS_WIN64_V12_1.equalsIgnoreCase(moniker)
				|| MONIKER_AV_FULLDEFS_WIN64_FERRARI_BETA1.equalsIgnoreCase(moniker) ){
			patternType = PATTERN_TYPE_VIRUSDEFS;
		}	else if (MONIKER_SYKNAPPS_WHITELIST.equalsIgnoreCase(moniker) || MONIKER_SYKNAPPS_WHITELIST_W64.equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_SYNKNAPPS_WHITELIST;
		} else if (MONIKER_SYMANTEC_WHITELIST.equalsIgnoreCase(moniker) || MONIKER_SYMANTEC_WHITELIST_FERRARI_BETA1.equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_SYMANTEC_WHITELIST;
		} else if (MONIKER_SYKNAPPS_ENGINE.equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_SYNKNAPPS_ENGINE;
		} else if ((MONIKER_SYKNAPPS_CAL.equalsIgnoreCase(moniker)) || ((MONIKER_SYKNAPPS_CAL_W64.equalsIgnoreCase(moniker)))) {
			patternType = PATTERN_TYPE_SYNKNAPPS_CAL;
		} else if (MONIKER_ERASER_ENGINE.equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_ERASER_ENGINE;
		} else if (MONIKER_DECABI.equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_DECABI;
		} else if (MONIKER_PTS_CONTENT.equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_PTS_CONTENT;
		} else if (MONIKER_PTS_ENGINE.equalsIgnoreCase(moniker) || MONIKER_PTS_ENGINE_W64.equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_PTS_ENGINE;
		} else if (MONIKER_BASH_CONTENT.equalsIgnoreCase(moniker) || MONIKER_BASH_CONTENT_FERRARI_BETA1.equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_BASH_CONTENT;
		} else if (MONIKER_REVOCATION_CONTENT.equalsIgnoreCase(moniker) || MONIKER_REVOCATION_CONTENT_FERRARI_BETA1.equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_REVOCATION_CONTENT;
		} else if (MONIKER_CENTRALIZED_REPUTATION_CONTENT.equalsIgnoreCase(moniker) || MONIKER_CENTRALIZED_REPUTATION_CONTENT_FERRARI_BETA1.equalsIgnoreCase(moniker)) { 
			patternType = PATTERN_TYPE_CENTRALIZED_REPUTATION_CONTENT;
		} else if (MONIKER_BASH_ENGINE.equalsIgnoreCase(moniker) || MONIKER_BASH_ENGINE_W64.equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_BASH_ENGINE;
		} else if ("{1AD331AC-DEF8-4f6f-A7B5-7B259423BBCF}".equalsIgnoreCase(moniker)
				|| "{A59DBC4F-23E6-41e0-BD2F-96EC0F2BD7E0}".equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_HI_CONTENT;			
		} else if (MONIKER_AP_PORTAL_LIST.equalsIgnoreCase(moniker) || MONIKER_AP_PORTAL_LIST_FERRARI_BETA1.equalsIgnoreCase(moniker) || MONIKER_AP_PORTAL_LIST_PORSCHE_BETA.equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_AP_PORTAL_LIST;
		} else if (MONIKER_EFAVT.equalsIgnoreCase(moniker)  
				|| MONIKER_EFAVT_FERRARI_BETA1.equalsIgnoreCase(moniker)) { 
			patternType = PATTERN_TYPE_EFAVT;
		} else if (MONIKER_SMR_FERRARI.equalsIgnoreCase(moniker)) {
			patternType = PATTERN_TYPE_SMR;
		} else {
			// Fallback to the content catalog: the HashMap lookup below is case-sensitive, so the
			// moniker must match the catalog's spelling exactly.
			loadMonikerMap();
			String strTypeDisplay = m_mapMoniker.get(moniker);
			// An unknown moniker with no alias becomes its own type string, so the type column is
			// still filled.
			patternType = (strTypeDisplay == null ? moniker : strTypeDisplay);
		}
		return patternType;
	}

	/**
	 * Walks catalog groups, then categories, then registrations, skipping null entries. It records
	 * an alias only for registrations that have both a client registration and an alias; a later
	 * duplicate moniker overwrites an earlier one.
	 */
	private void loadMonikerMap() {
		// Loads only while the map is empty; if the catalog yields no aliases or fails, the next
		// unknown moniker triggers another load.
		if (m_mapMoniker.size() == 0) {
			try {
				LuSesmContentCatalog luSesmCatalog = LuServerUtility.getLuSesmContentCatalog();
				List<LuContentCategoryGroup> allCategory = luSesmCatalog.getLuContentCategoryGroup();
				Iterator<LuContentCategoryGroup> it = allCategory.iterator();
				while (it.hasNext()) {
					LuContentCategoryGroup categoryGroup = it.next();
					if (categoryGroup != null) {
						List<LuContentCategory> lucatList = categoryGroup.getLuContentCategory();
						Iterator<LuContentCategory> it1 = lucatList.iterator();
						while (it1.hasNext()) {
							LuContentCategory category = it1.next();
							if (category != null) {
								List<LuRegistration> luRegistrations = category.getLuRegistration();
								Iterator<LuRegistration> it2 = luRegistrations.iterator();
								while (it2.hasNext()) {
									LuRegistration reg = it2.next();
									if (reg != null) {
										LocalizedStrings locStr = LuLocalizedStringUtility.getLocalizedString(reg.getLocalizedStrings());
										if (locStr != null) {
											String alias = locStr.getOptAlias();
											LuClientRegistration clientReg = reg.getOptLuClientRegistration();
											if (clientReg != null && alias != null) {
												m_mapMoniker.put(clientReg.getMoniker(), alias);
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Errors are logged and swallowed, leaving whatever entries were added before the
				// failure; getTypeFromMoniker then falls back to the raw moniker.
				ServerLogger.log(this, e);
			}
		}
	}

	/**
	 * Resolves the index in three steps: the cache, then SQL_SELECT, then an insert. Every row is
	 * keyed under MONIKER_AV_FULLDEFS_WIN32_V12_1, with the op's sequence and pattern string. Only
	 * SQL Server and the embedded database insert here; on any other database a pattern not found
	 * yields null. A null connection fails fast with IllegalArgumentException.
	 */
	public String getIndex(IAVOpState op) throws SQLException {
		if (m_conn == null) {
			throw new IllegalArgumentException("Database connection is null");
		}
		try {
			// AV opstates are always recorded under the AV 12.1 moniker.
			String key = makeKey(PatternTableHandler.MONIKER_AV_FULLDEFS_WIN32_V12_1, op.getPatternSequence(), op.getPatternString());
			String index = DatabaseUtilities.getPattern(key);
			// Cleared before any lookup so that a cache or SELECT hit reports no insert through
			// didInsert.
			m_bInsert = false;

			if (index == null) {
				ResultSet rs = null;
				try {
					// query for the pattern index
					prepareSelectStatement(PatternTableHandler.MONIKER_AV_FULLDEFS_WIN32_V12_1, op.getPatternSequence(), op.getPatternString());
					rs = m_pstmt_SQL_SELECT.executeQuery();
					if (rs.next()) {
						index = rs.getString("PATTERN_IDX");
						// Caches the hit so the next call with the same key skips the SELECT.
						DatabaseUtilities.storePattern(index, key);
					}
				} finally {
					// Free database resource
					DatabaseUtilities.closeResultSet(rs);
				}
			}

			if (DbHelper.isSQLServer()) {
				if (index == null) {
					try {
						// not found - now insert one.
						index = prepareInsert(PatternTableHandler.MONIKER_AV_FULLDEFS_WIN32_V12_1, op.getPatternSequence(), op.getPatternDate(), op.getPatternRevision(), op.getPatternString());
						m_pstmt_SQL_INSERT.execute();
						DatabaseUtilities.storePattern(index, key);
						m_bInsert = true;
					} catch (java.sql.SQLException sqle) {
						// a duplicated pattern ID is tolerated; other errors are rethrown
						boolean bPKViolation = DatabaseUtilities.isPKViolation(m_conn, sqle.getErrorCode());
						if (!bPKViolation) {
							throw sqle;
						} else {
							ServerLogger.debugThreadFine("PatternTableHandler>>getIndex duplicate PK:" + sqle.getMessage());
							// Reports true even though this call's own insert failed, so callers
							// see the row as newly created.
							m_bInsert = true;
						}
					}
				}
			} else if (DbHelper.isEmbedded()) {
				if (index == null) {
					Statement statement = null;
					try {
						statement = m_conn.createStatement();
						// Computed separately with the same formula prepareInsertStatement uses,
						// so index is known even if executeUpdate fails on a duplicate key.
						index = Utility.calculateHash(PatternTableHandler.MONIKER_AV_FULLDEFS_WIN32_V12_1.toUpperCase() + op.getPatternSequence() + op.getPatternString());
						String sql = prepareInsertStatement(PatternTableHandler.MONIKER_AV_FULLDEFS_WIN32_V12_1, op.getPatternSequence(), op.getPatternDate(), op.getPatternRevision(), op.getPatternString());
						statement.executeUpdate(sql);
						DatabaseUtilities.storePattern(index, key);
						m_bInsert = true;
					} catch (java.sql.SQLException sqle) {
						// a duplicated pattern ID is tolerated; other errors are rethrown
						boolean bPKViolation = DatabaseUtilities.isPKViolation(m_conn, sqle.getErrorCode());
						if (bPKViolation) {
							ServerLogger.debugThreadFine("PatternTableHandler>>getIndex duplicate PK:" + sqle.getMessage());
							m_bInsert = true;
						} else {
							throw sqle;
						}
					} finally {
						if (statement != null) {
							statement.close();
						}
					}
				}
			}

			return index;
		} catch (ValueNotFoundException vnfe) {
			// Raised when the op cannot supply a pattern value; it is turned into
			// IllegalArgumentException, so callers see no checked exception beyond SQLException.
			throw new IllegalArgumentException("Cannot search for virus definitions because search string is undefined");
		}
	}

	/**
	 * Same flow as the AV overload but keyed by the op's own moniker, sequence and version. The
	 * prepared update-or-insert also runs on HSQL server here, and a null op is rejected along
	 * with a null connection.
	 */
	public String getIndex(IMonikerOpState mos) throws SQLException {
		if (m_conn == null || mos == null) {
			throw new IllegalArgumentException("PatternTableHandler:  cannot find moniker because db connection or moniker is null");
		}

		// Inputs are the same as for the hashed id in prepareInsert, so cache key, SELECT and row
		// id all describe one identity.
		String key = makeKey(mos.getId(), mos.getSequence(), mos.getVersion());
		String index = DatabaseUtilities.getPattern(key);
		m_bInsert = false;

		if (index == null) {
			ResultSet rs = null;
			try {
				// query for the pattern index
				prepareSelectStatement(mos.getId(), mos.getSequence(), mos.getVersion());
				rs = m_pstmt_SQL_SELECT.executeQuery();
				if (rs.next()) {
					index = rs.getString("PATTERN_IDX");
					DatabaseUtilities.storePattern(index, key);
				}
			} finally {
				// Free database resource
				DatabaseUtilities.closeResultSet(rs);
			}
		}

		// On a database that is neither SQL Server, HSQL server nor embedded, a missing row is not
		// inserted and null is returned.
		if (DbHelper.isSQLServer() || DbHelper.isHSQLServer()) {
			if (index == null) {
				try {
					// not found - now insert one.
					index = prepareInsert(mos.getId(), mos.getSequence(), mos.getPatternDate(), mos.getPatternRevision(), mos.getVersion());
					m_pstmt_SQL_INSERT.execute();
					DatabaseUtilities.storePattern(index, key);
					m_bInsert = true;
				} catch (java.sql.SQLException sqle) {
					// a duplicated pattern ID is tolerated; other errors are rethrown
					boolean bPKViolation = DatabaseUtilities.isPKViolation(m_conn, sqle.getErrorCode());
					if (!bPKViolation) {
						throw sqle;
					} else {
						ServerLogger.debugThreadFine("PatternTableHandler>>getIndex duplicate PK:" + sqle.getMessage());
						m_bInsert = true;
					}
				}
			}
		} else if (DbHelper.isEmbedded()) {
			if (index == null) {
				Statement statement = null;
				try {
					// Hash taken before the SQL string is built or run, so the returned index is
					// set even when the insert reports a duplicate key.
					index = Utility.calculateHash(mos.getId().toUpperCase() + mos.getSequence() + mos.getVersion());
					String sql = prepareInsertStatement(mos.getId(), mos.getSequence(), mos.getPatternDate(), mos.getPatternRevision(), mos.getVersion());
					statement = m_conn.createStatement();
					statement.executeUpdate(sql);
					DatabaseUtilities.storePattern(index, key);
					m_bInsert = true;
				} catch (java.sql.SQLException sqle) {
					// a duplicated pattern ID is tolerated; other errors are rethrown
					boolean bPKViolation = DatabaseUtilities.isPKViolation(m_conn, sqle.getErrorCode());
					if (bPKViolation) {
						ServerLogger.debugThreadFine("PatternTableHandler>>getIndex duplicate PK:" + sqle.getMessage());
						m_bInsert = true;
					} else {
						throw sqle;
					}
				} finally {
					if (statement != null) {
						// Closing the statement in finally frees it on every path, including a
						// rethrown SQLException.
						statement.close();
					}
				}
			}
		}

		return index;
	}

	/**
	 * Reflects only the most recent getIndex call on this handler.
	 */
	public boolean didInsert() {
		return m_bInsert;
	}

	/**
	 * Releases only the two cached prepared statements, not the connection. Nulling them lets a
	 * later getIndex prepare fresh ones instead of using closed statements.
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

	/**
	 * Reads every distinct moniker, recomputes its type through getTypeFromMoniker, and
	 * batch-updates only the rows whose stored type differs. Statements are closed in finally on
	 * every path.
	 */
	public void correctPatternType() throws SQLException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		List<String> monikerList = new ArrayList<String>();
		try {
			ServerLogger.debugThreadInfo("PatternTableHandler> correctPatternType>> Start.");
			pst = m_conn.prepareStatement(SQL_SELECT_ALL_CLIENT_MONIKERS);
			rs = pst.executeQuery();
			while (rs.next()) {
				monikerList.add(rs.getString("CLIENT_MONIKER"));
			}
			// The SELECT's result set and statement are closed and nulled before pst is reused for
			// the update, so the finally block never closes them twice.
			DatabaseUtilities.closeResultSet(rs);
			rs = null;
			DatabaseUtilities.closeStatement(pst);
			pst = null;
			ServerLogger.debugThreadInfo("PatternTableHandler> correctPatternType>>Total " + monikerList.size() + " monikers to update.");
			if (monikerList.size() > 0) {
				// One USN is taken for the whole batch, so every corrected row shares it.
				Long usn = DatabaseUtilities.getNextUsnBySystemProperty(m_conn);
				pst = m_conn.prepareStatement(SQL_CORRECT_PATTERN_TYPE);
				for (String moniker : monikerList) {
					String patternType = getTypeFromMoniker(moniker);
					ServerLogger.debugThreadInfo("PatternTableHandler> correctPatternType>> " + moniker + "<->" + patternType);
					pst.setLong(1, usn);
					pst.setString(2, patternType);
					pst.setString(3, moniker);
					pst.setString(4, patternType);
					pst.addBatch();
				}
				// executeBatch returns one count per added command, in the order added, so
				// count[i] belongs to monikerList.get(i).
				int count[] = pst.executeBatch();
				// Checked only when the JVM runs with assertions enabled; otherwise the loop below
				// trusts the count array's own length.
				assert (count.length == monikerList.size());
				for (int i = 0; i < count.length; i++) {
					ServerLogger.debugThreadInfo("PatternTableHandler> correctPatternType>> " + monikerList.get(i) + " : Updated " + count[i] + " records.");
				}
			}
			ServerLogger.debugThreadInfo("PatternTableHandler> correctPatternType>> End.");
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pst);
		}
	}
}
