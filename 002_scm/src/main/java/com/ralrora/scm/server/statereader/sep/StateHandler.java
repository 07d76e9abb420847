/*
 * Parses an agent's op-state XML report and writes its contents into the SEM_AGENT, SEM_COMPUTER,
 * SEM_CLIENT and SEM_CONTENT tables, and hands NIC rows to AgentTableHandler. Text reports come in
 * through process(String,...), which parses the UTF-8 bytes. Only when XML parsing or schema
 * validation fails does it escape the attribute values with pretreatData and parse once more. The
 * stream overload builds each UPDATE from whichever report parts are present, then binds
 * parameters in the exact order their placeholders were appended. If no agent or computer row
 * matches, the later tables are skipped unless the scm.perf.troubleshoot property is true. The
 * SEM_CLIENT and NIC statements and their batches live across calls and are written out only by
 * flush(), which close() calls.
 */
package com.ralrora.scm.server.statereader.sep;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.AgentHIInfo;
import com.ralrora.scm.common.configobject.rpc.BIOS;
import com.ralrora.scm.common.configobject.rpc.CustomUserInfo;
import com.ralrora.scm.common.configobject.rpc.DHCPServer;
import com.ralrora.scm.common.configobject.rpc.DNSs;
import com.ralrora.scm.common.configobject.rpc.DeploymentStatus;
import com.ralrora.scm.common.configobject.rpc.Deuce;
import com.ralrora.scm.common.configobject.rpc.Disk;
import com.ralrora.scm.common.configobject.rpc.EDRInfo;
import com.ralrora.scm.common.configobject.rpc.EmbeddedFilters;
import com.ralrora.scm.common.configobject.rpc.Feature;
import com.ralrora.scm.common.configobject.rpc.Firewall;
import com.ralrora.scm.common.configobject.rpc.InstalledFeatures;
import com.ralrora.scm.common.configobject.rpc.LicenseGuids;
import com.ralrora.scm.common.configobject.rpc.LowBandwidthInfo;
import com.ralrora.scm.common.configobject.rpc.Memory;
import com.ralrora.scm.common.configobject.rpc.Moniker;
import com.ralrora.scm.common.configobject.rpc.Motherboard;
import com.ralrora.scm.common.configobject.rpc.NetworkIdentity;
import com.ralrora.scm.common.configobject.rpc.NetworkTrafficRedirectionInfo;
import com.ralrora.scm.common.configobject.rpc.Processor;
import com.ralrora.scm.common.configobject.rpc.PublicKey;
import com.ralrora.scm.common.configobject.rpc.Reason;
import com.ralrora.scm.common.configobject.rpc.RebootRequired;
import com.ralrora.scm.common.configobject.rpc.SSAHostInfo;
import com.ralrora.scm.common.configobject.rpc.SSAIDS;
import com.ralrora.scm.common.configobject.rpc.SSAInfo;
import com.ralrora.scm.common.configobject.rpc.SSANIC;
import com.ralrora.scm.common.configobject.rpc.SSANICs;
import com.ralrora.scm.common.configobject.rpc.SSAOS;
import com.ralrora.scm.common.configobject.rpc.SSAProduct;
import com.ralrora.scm.common.configobject.rpc.SSAProfile;
import com.ralrora.scm.common.configobject.rpc.SSAUTC;
import com.ralrora.scm.common.configobject.rpc.TpmDevice;
import com.ralrora.scm.common.configobject.rpc.WINSs;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.db.util.BatchUpdater;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.logreader.IMonikerOpState;
import com.ralrora.scm.server.logreader.MonikerOpState;
import com.ralrora.scm.server.logreader.av.PatternTableHandler;
import com.ralrora.scm.server.logreader.av.SemContentTableHandler;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.statereader.IStateHandler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

/**
 * StateHandler stores incoming opstate data in the database.
 */
public final class StateHandler implements IStateHandler {
	/**
	 * Table name used to look up column lengths for the reboot reason and in the SQL timing log
	 * label.
	 */
	private static final String TABLE_SEM_AGENT = "SEM_AGENT";
	/** SEM_AGENT table's reboot_reason field. */
	private static final String COL_REASON = "SEM_AGENT.REBOOT_REASON";
	/**
	 * Reboot reasons whose tech ID equals this, ignoring case, are dropped from REBOOT_REASON, the
	 * same as blank tech IDs.
	 */
	private static final String TECHID_UNKNOWN = "Unknown";

	/** Batch name used for the SEM_CLIENT batch updates. */
	private static final String SEP_SEM_CLIENT = "SEP SEM_CLIENT";
	/**
	 * These locks are static, so every StateHandler instance shares them in flush(). Across the
	 * whole class, only one flush of SEM_CLIENT, or one flush of the NIC batches, runs at a time.
	 */
	private static final Object SEM_CLIENT_LOCK = new Object();
	private static final Object SEM_NIC_LOCK = new Object();

	/**
	 * When AgentTableHandler.getOsName returns exactly the first string, the second is written to
	 * OPERATION_SYSTEM instead; any other name is stored unchanged.
	 */
	private static final String INCORRECT_MICROSOFT_STRING_FOR_WINDOWS_EMBEDDED_8_INDUSTRY = "Windows 8 Industry";
	private static final String CORRECT_MICROSOFT_STRING_FOR_WINDOWS_EMBEDDED_8_INDUSTRY = "Windows Embedded 8 Industry Pro";

	/**
	 * Batch and reusable statement for SEM_CLIENT. process creates the statement on first use and
	 * recreates it after flush() has closed it; flush() writes out the pending rows.
	 */
	private BatchUpdater m_batchUpdater = new BatchUpdater();
	private PreparedStatement m_pstmt;
	
	/**
	 * Update and delete batches for the computer's NIC rows. Each is paired with a statement from
	 * AgentTableHandler, which process recreates when it is null or closed and which flush()
	 * writes out and closes.
	 */
	private BatchUpdater m_batchUpdateNic = new BatchUpdater();
	private PreparedStatement m_pstmtUpdateNic;
	private BatchUpdater m_batchDeleteNic = new BatchUpdater();
	private PreparedStatement m_pstmtDeleteNic;


	/**
	 * Numeric feature IDs matched against Feature.getId() in the agent's InstalledFeatures list.
	 * process consults SAVMAIN, ITPMAIN, PTPMAIN, NTR and TDAD. A missing SAVMAIN, ITPMAIN,
	 * PTPMAIN or TDAD makes it write 2 into that feature's status columns.
	 */
	public enum SEPInstalledFeature {

		SAVMAIN(256), // Symantec Anti-Virus Client	
		EMAILTOOLS(272), // Email Tools	
		OUTLOOKSNAPIN(273), // Outlook Snap-In	
		NOTESSNAPIN(274), // Notes Snap-In	
		POP3SMTP(275), // POP3 / SMTP Snap-In
		QCLIENT(288), // Quarantine Client	
		ITPMAIN(512), // Intrusion Detection	
		FIREWALL(528), // Firewall	
		NTPMAIN(544), // Network Threat Protection	Network Threat Protection Client
		PTPMAIN(768), // Proactive Threat Protection	
		COHMAIN(784), // Common Client Options Client
		DCMAIN(800), // Device Control
		TRUSCAN(816), // Insight
		DOWNLOAD(832), // Symantec Install	
		TDAD(864), //Tamper Detection - AntiDisabler
		NTR(896); // Network Traffic Redirection

		private int id;

		SEPInstalledFeature(final int value) {
			id = value;
		}

		public int getId() {
			return id;
		}
	};

	/**
	 * Connection for every statement prepared here; the constructor also hands it to both content
	 * handlers. process(String,...) rejects it with IllegalArgumentException when it is null.
	 */
	private Connection m_conn = null;
	// Map for field names and length of SEM_AGENT table.
	private HashMap<String, Integer> m_fieldLength = new HashMap<String, Integer>();
	/**
	 * m_pth resolves a moniker state to a pattern index, and m_scth then stores that index per
	 * agent in SEM_CONTENT; close() closes both.
	 */
	private PatternTableHandler m_pth = null;
	private SemContentTableHandler m_scth = null;
	/**
	 * LICENSE_ID and SNAC_LICENSE_ID are written from the report's license GUIDs only when this is
	 * true.
	 */
	private boolean isEEProduct = true;

	/**
	 * Maps BIOS and motherboard data to the HYPERVISOR_VENDOR_ID stored in SEM_COMPUTER.
	 */
	private HypervisorDetector m_hypervisor_detector = null;
	
	/**
	 * Creates StateHandler.
	 * 
	 */
	public StateHandler(Connection conn, boolean isEEProduct) {
		// The pattern and content handlers are built on this same connection, so they share it
		// with the statements prepared here.
		m_conn = conn;
		m_pth = new PatternTableHandler(m_conn);
		m_scth = new SemContentTableHandler(m_conn);
		this.isEEProduct = isEEProduct;
		
		m_hypervisor_detector = new HypervisorDetector();
	}

	public StateHandler(final java.sql.Connection conn) throws Exception {
		// Reads the EE flag from the LicenseManager singleton once, at construction; a later
		// license change does not reach this instance.
		this(conn, LicenseManager.getInstance().isEEProduct());
	}

	/**
	 * process new opstate coming in from client.
	 * 
	 * @param agentID
	 *            agent id.
	 * @param computerId
	 *            computer id.
	 * @param data
	 *            op state xml.
	 * @param lTimestamp
	 *            time when agent report data to server.
	 * @return duration of process in ms
	 */
	@Override
	public long process(String agentID, String computerId, String data, long lTimestamp) throws Throwable {
		// Entry point for text reports. The IDs used in the WHERE clauses come from the parsed XML
		// itself.
		long start = System.currentTimeMillis();
		// Both checks throw before any parsing, so a null connection or an empty report never
		// reaches the retry path.
		if (m_conn == null) {
			throw new IllegalArgumentException("Database connection is null");
		}

		if (null == data || 0 == data.length()) {
			throw new IllegalArgumentException("Op state data is null or empty");
		}
		try {
			// The report is encoded as UTF-8 bytes for the XML reader; the retry path encodes its
			// escaped copy the same way.
			process(new ByteArrayInputStream(data.getBytes("UTF-8")), lTimestamp);
			
			// Logged only when the first attempt succeeds; the retry logs its own error duration.
			Duration.logDuration("SEP Processing (normal) duration: ", start);
		} catch (Exception ex) {
			// Only parse or schema-validation failures get the escaped retry. An exception thrown
			// by that retry leaves this method and reaches the caller.
			if (ex instanceof SAXParseException || ex instanceof ValidationException) {
				preTreatAndProcessData(data, lTimestamp); 
			} else {
				// Any other Exception, including SQL failures from the table updates, is logged as
				// a thread warning and swallowed, so the caller still gets a duration.
				ServerLogger.debugThreadWarning(ex.getMessage());
			}
		}
		// The returned value comes from Duration.logDuration measured from start, so it covers the
		// first attempt and any retry.
		return Duration.logDuration("SEP Processing (total) duration: ", start);
	}

	/**
	 * Rewrites op-state XML so that characters inside attribute values are escaped while tag text
	 * is copied verbatim. Each round copies text up to and including the next double quote,
	 * escapes characters until findNewKey reports a closing quote, then copies that quote. For
	 * example, <a k="x<y" m="1"/> becomes <a k="x&lt;y" m="1"/>. The quote after y is followed by
	 * " m=", so it closes the value. A quote followed by more text and another quote before any
	 * '=' is written as &quot; instead.
	 */
	public void pretreatData(String data, StringBuilder dest) {
		int iDataLen = data.length();
		int i = 0, j;
		int store_i = i;
		while (i < iDataLen) {
			j = 0;
			store_i = i;
			// Text outside values, such as tag names, attribute names and '=', passes through
			// unchanged, along with the opening quote.
			while ((i < iDataLen) && (data.charAt(i) != '"')) {
				i++;
				j++;
			}
			if (i < iDataLen) {
				i++;
				j++;
			}
			dest.append(data.substring(store_i, store_i + j));

			// Inside a value, the five XML special characters are replaced by entities; every
			// other character is copied as is.
			while ((i < iDataLen) && (!findNewKey(data, i, iDataLen))) {
				if (data.charAt(i) == '<') {
					dest.append("&lt;");
				} else if (data.charAt(i) == '"') {
					dest.append("&quot;");
				} else if (data.charAt(i) == '>') {
					dest.append("&gt;");
				} else if (data.charAt(i) == '\'') {
					dest.append("&apos;");
				} else if (data.charAt(i) == '&') {
					// check if it is already escaped
					if ((iDataLen - i) < 4) {
						// An ampersand with fewer than four characters left cannot start an
						// entity, so it is escaped outright.
						dest.append("&amp;");
					} else {
						// Otherwise the next four, then five, then six characters are compared
						// against the known entities, so text that was already escaped is not
						// escaped twice. For example, "&amp;" stays "&amp;" while "&b" becomes
						// "&amp;b".
						StringBuilder tmp = new StringBuilder(7);
						tmp.append(data.substring(i, i + 4));
						if ((tmp.toString().compareTo("&lt;") == 0) || (tmp.toString().compareTo("&gt;") == 0)) {
							// Skips the rest of the entity, and the i++ at the loop end moves past
							// its last character; the += 4 and += 5 below work the same way.
							i += 3;
							dest.append(tmp.toString());
						} else {
							if ((iDataLen - i) > 5) {
								tmp.append(data.charAt(i + 4));
							}
							if (tmp.toString().compareTo("&amp;") == 0) {
								i += 4;
								dest.append(tmp.toString());
							} else {
								if ((iDataLen - i) > 6) {
									tmp.append(data.charAt(i + 5));
								}
								if ((tmp.toString().compareTo("&quot;") == 0)
										|| (tmp.toString().compareTo("&apos;") == 0)) {
									i += 5;
									dest.append(tmp.toString());
								} else {
									// None of the entities matched, so only this ampersand is
									// escaped; the characters after it are handled on later
									// passes.
									dest.append("&amp;");
								}
							}
						}
					}
				} else {
					dest.append(data.charAt(i));
				}
				i++;
			}

			// Copies the closing quote that findNewKey accepted; the outer loop then copies text
			// up to the next opening quote.
			if (i < iDataLen) {
				dest.append(data.charAt(i));
				i++;
			}
		}
	}

	/**
	 * Decides whether the double quote at pos closes an attribute value, and pos must be below
	 * len. It returns false if the character is not a quote, if '=' follows immediately, or if
	 * another quote appears before the next '='. It returns true when an '=' is reached first, or
	 * when the text ends without another quote. Example: in "ab" c="1", the quote after ab sees "
	 * c=" and returns true. In "ab"c" d=, it meets a quote before any '=' and returns false.
	 */
	public boolean findNewKey(final String pszSource, int pos, int len) {

		int temp_pos = 0;
		if (pszSource.charAt(pos) != '"') {
			return false;
		}

		temp_pos = pos + 1;
		// A quote directly followed by '=' is treated as value text, not as the end of a value.
		if ((temp_pos < len) && (pszSource.charAt(temp_pos) == '=')) {
			return false;
		}

		while ((temp_pos < len) && (pszSource.charAt(temp_pos) != '=')) {
			if (pszSource.charAt(temp_pos) == '"') {
				return false;
			}
			temp_pos++;
		}

		// Reached either an '=' or the end of the text without meeting another quote.
		return true;
	}
	
	// input opsate data from the client. parse and update database
	public void process(final InputStream data, long lTimestamp) throws Throwable {
		// Parses the report and issues updates in a fixed order: SEM_AGENT, then SEM_COMPUTER with
		// its NIC rows, then SEM_CLIENT, then the Deuce content row, then one SEM_CONTENT update
		// per HI moniker. Each UPDATE string and its parameter binding are built from the same
		// optional parts, so a condition added to one side must be mirrored on the other.
		if (data == null) {
			throw new IllegalArgumentException("Op state data is null");
		}
		ServerLogger.debugThread(Level.FINEST, "Start processing new Opstate");

		PreparedStatement pstmt = null;
		
		// A parse or schema failure thrown here is what makes process(String,...) retry with
		// escaped values; nothing has been written to the database yet at this point.
		SSAInfo agentInfo = (SSAInfo) AbstractSchema.readXML(data);
		SSAHostInfo hostInfo = agentInfo.getOptSSAHostInfo();
		EDRInfo edrInfo = agentInfo.getOptEDRInfo();
		String groupId = agentInfo.getOptGroupID();
		Iterator<?> it;

		SSAProduct product = null;
		SSAOS os = null;
		SSAUTC utc = null;
		SSAProfile profile = null;
		SSAIDS ids = null;
		CustomUserInfo userInfo = null;
		Processor processor = null;
		BIOS bios = null;
		TpmDevice tpmDevice = null;
		Memory memory = null;
		Disk disk = null;
		DNSs dnsList = null;
		WINSs winsList = null;
		DHCPServer dhcp = null;
		SSANICs nicList = null;
		Firewall firewall = null;
		RebootRequired rebootRequired = null;
		DeploymentStatus deploymentStatus = null;
		InstalledFeatures installedFeatures = null;
		EmbeddedFilters filters = null;

		if (hostInfo != null) {
			product = hostInfo.getOptSSAProduct();
			os = hostInfo.getOptSSAOS();
			utc = hostInfo.getOptSSAUTC();
			profile = hostInfo.getOptSSAProfile();
			ids = hostInfo.getOptSSAIDS();
			userInfo = hostInfo.getOptCustomUserInfo();
			memory = hostInfo.getOptMemory();
			// Only the first reported disk is used, for FREE_DISK, DISK_TOTAL and DISK_DRIVE.
			disk = hostInfo.getDiskCount() == 0 ? null : hostInfo.getDisk().get(0);
			firewall = hostInfo.getOptFirewall();
		} else {
			ServerLogger.debugThread(Level.FINEST, "hostInfo is null");
		}

		LicenseGuids licenseGuids = agentInfo.getOptLicenseGuids();
		String sepGuid = null;
		String snacGuid = null;
		if (licenseGuids != null) {
			sepGuid = licenseGuids.getOptSepGuid();
			snacGuid = licenseGuids.getOptSnacGuid();
		} else {
			ServerLogger.debugThread(Level.FINEST, "licenseGuids is null");
		}

		// update SEM_AGENT
		AgentHIInfo hiInfo = agentInfo.getOptAgentHIInfo();
		ServerLogger.debugThread(Level.FINEST, "Updating SEM_AGENT table");
		rebootRequired = agentInfo.getOptRebootRequired();
		deploymentStatus = agentInfo.getOptDeploymentStatus();
		installedFeatures = agentInfo.getOptInstalledFeatures();

		// Set by each optional part that appends a placeholder or a value. If none does, the
		// SEM_AGENT update is skipped, even though its fixed columns are already in the string.
		boolean bNeedsUpdate = false;
		// The CASE keeps the later of the stored and reported times. With 1000 stored and a report
		// stamped 900, LAST_UPDATE_TIME stays 1000, so a late report cannot move it back. USN and
		// TIME_STAMP are always rewritten.
		StringBuilder buf = new StringBuilder(
				"UPDATE SEM_AGENT set LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ? then LAST_UPDATE_TIME else ? end,USN=?,TIME_STAMP=?");
		if (hiInfo != null) {
			buf.append(",HI_STATUS=?,HI_REASONCODE=?,HI_REASONDESC=?");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "hiInfo is null");
		}
		Integer edrStatus = null;
		String atpServerAddress = null;
		if (edrInfo != null) {
			edrStatus = edrInfo.getEDRStatus();
			atpServerAddress = edrInfo.getOptATPServerAddress();
		} else {
			ServerLogger.debugThread(Level.FINEST, "edrInfo is null");
		}
		if (edrStatus != null) {
			buf.append(",EDR_STATUS=?");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "edrStatus is null");
		}
		if (atpServerAddress != null) {
			buf.append(",ATP_SERVER=?");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "atpServerAddress is null");
		}
		LowBandwidthInfo lbInfo = agentInfo.getOptLowBandwidthInfo();
		Integer lbStatus = null;
		if (lbInfo != null) {
			lbStatus = lbInfo.getStatus();
		} else {
			ServerLogger.debugThread(Level.FINEST, "lbInfo is null");
		}
		if (lbStatus != null) {
			buf.append(",LB_ONOFF=?");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "lbStatus is null");
		}
		if (os != null) {
			buf.append(",R_OS_TYPE=?, OS_BIT_TYPE=?");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "os is null");
		}
		if (groupId != null) {
			buf.append(",GROUP_ID=?");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "groupId is null");
		}
		if (product != null && !StringUtilities.isEmpty(product.getVersion())) {
			// A version beginning "11." or "12.0" also sets DA_ONOFF to the literal 2, which takes
			// no placeholder. For example, "12.0.5" matches and "12.1.0" does not.
			buf.append(",AGENT_VERSION=?,MAJOR_VERSION=?,MINOR_VERSION=?");
			// set correct DA according to agentVersion
			if (product.getVersion().startsWith("11.") || product.getVersion().startsWith("12.0"))
				buf.append(",DA_ONOFF=2");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "product is null or version is empty");
		}
		if (profile != null) {
			buf.append(",PROFILE_VERSION=?,PROFILE_SERIAL_NO=?,PROFILE_CHECKSUM=?");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "profile is null");
		}
		if (ids != null) {
			buf.append(",IDS_VERSION=?,IDS_SERIAL_NO=?,IDS_CHECKSUM=?");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "ids is null");
		}

		if (userInfo != null) {
			buf.append(",FULL_NAME=?,EMAIL=?,JOB_TITLE=?,DEPARTMENT=?,EMPLOYEE_NUMBER=?,EMPLOYMENT_STATUS=?,OFFICE_PHONE=?,MOBILE_PHONE=?,HOME_PHONE=?");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "userInfo is null");
		}
		if (rebootRequired != null) {
			buf.append(",REBOOT_REQUIRED=?,REBOOT_REASON=?");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "rebootRequired is null");
		}
		Integer installType = null;
		if (deploymentStatus != null) {
			buf.append(",DEPLOY_STATUS=?,DEPLOY_MSG=?,DEPLOY_PRE_VER=?,DEPLOY_TARGET_VER=?, DEPLOY_RUNNING_VER=?, DEPLOY_TIMESTAMP=?");
			
			installType = deploymentStatus.getOptInstallType();
			if (installType != null) {
				buf.append(",INSTALL_TYPE=?");
			} else {
				ServerLogger.debugThread(Level.FINEST, "installType is null");
			}
			
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "deploymentStatus is null");
		}
		if (memory != null && (memory.getOptFree() != null)) {
			buf.append(",FREE_MEM=?");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "memory is null");
		}
		if (disk != null && (disk.getOptFree() != null)) {
			buf.append(",FREE_DISK=?");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "disk is null");
		}
		if (firewall != null) {
			Integer status = firewall.getOptStatus();
			if (status != null) {
				int firewallStatus = status.intValue();
				// The status number is written into the SQL as a literal, so it has no matching
				// parameter below.
				buf.append(",FIREWALL_ONOFF=" + firewallStatus);
			} else {
				Boolean bInstalled = firewall.getOptInstalled();
				// Without a status, an explicit Installed=false gives 2. Otherwise the on/off flag
				// gives 0 only when it is Boolean.FALSE, and 1 in every other case, including
				// null.
				if (bInstalled != null && bInstalled == Boolean.FALSE) {
					buf.append(",FIREWALL_ONOFF=2");
				} else {
					buf.append(firewall.getOnOff() == Boolean.FALSE ? ",FIREWALL_ONOFF=0"
							: ",FIREWALL_ONOFF=1");
				}
			}
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "firewall is null");
		}
		if (utc != null) {
			buf.append(",TIMEZONE=?");
			bNeedsUpdate = true;
		} else {
			ServerLogger.debugThread(Level.FINEST, "utc is null");
		}

		boolean isNTRFeatureFound = false;
		Integer ntrStatus = null;

		// Check all installedFeatures and turn off the functionalities
		// not found in the Agent list.
		if (installedFeatures != null) {

			// Each scan walks the whole feature list for one ID. When the ID is absent, that
			// feature's status columns are set to the literal 2. A list that is present but empty
			// therefore resets every one of these groups.
			boolean bFound = false;
			Feature f = null;
			it = installedFeatures.getFeature().iterator();
			while (it.hasNext()) {
				f = (Feature) it.next();
				if (f.getId().intValue() == SEPInstalledFeature.SAVMAIN.getId())
					bFound = true;
			}

			// reset AV features
			if (!bFound) {
				// The version check above may already have set DA_ONOFF, so the string is checked
				// to avoid assigning the column twice in one SET list.
				if (buf.toString().indexOf("DA_ONOFF") == -1)
					buf.append(",DA_ONOFF=2");
				buf.append(",AVENGINE_ONOFF=2").append(",AP_ONOFF=2")
						.append(",TAMPER_ONOFF=2").append(",ELAM_ONOFF=2");
				bNeedsUpdate = true;
			}

			bFound = false;
			it = installedFeatures.getFeature().iterator();
			while (it.hasNext()) {
				f = (Feature) it.next();
				if (f.getId().intValue() == SEPInstalledFeature.ITPMAIN.getId())
					bFound = true;
			}

			// reset feature for intrusion detection
			if (!bFound) {
				buf.append(",CIDS_DRV_ONOFF=2").append(",CIDS_BROWSER_IE_ONOFF=2")
						.append(",CIDS_BROWSER_FF_ONOFF=2").append(",PEP_ONOFF=2");
				buf.append(",PEPA_ONOFF=2").append(",IPS_SERVER_SIG_ONOFF=2");
				buf.append(",IPS_OOB_ONOFF=2");
				buf.append(",URL_ONOFF=2");
				bNeedsUpdate = true;
			}

			bFound = false;
			it = installedFeatures.getFeature().iterator();
			while (it.hasNext()) {
				f = (Feature) it.next();
				if (f.getId().intValue() == SEPInstalledFeature.PTPMAIN.getId())
					bFound = true;
			}

			// reset feature for proactive threat protection
			if (!bFound) {
				buf.append(",PTP_ONOFF=2");
				bNeedsUpdate = true;
			}

			it = installedFeatures.getFeature().iterator();
			while (it.hasNext()) {
				f = (Feature) it.next();
				if (f.getId().intValue() == SEPInstalledFeature.NTR.getId()) {
					isNTRFeatureFound = true;
					break;
				}
			}

			// NTR_STATUS is taken from the report's NetworkTrafficRedirectionInfo only when the
			// NTR feature is absent, falling back to the literal 2. When the feature is present,
			// the column is left to the later OS and version checks.
			if (!isNTRFeatureFound) {
				NetworkTrafficRedirectionInfo ntrInfo = agentInfo.getOptNetworkTrafficRedirectionInfo();
				if (ntrInfo != null) {
					ntrStatus = ntrInfo.getStatus();
				} else {
					ServerLogger.debugThread(Level.FINEST, "ntrInfo is null");
				}

				if (ntrStatus != null) {
					buf.append(",NTR_STATUS=?");
				} else {
					ServerLogger.debugThread(Level.FINEST, "ntrStatus is null");
					buf.append(",NTR_STATUS=2");
				}
				bNeedsUpdate = true;
			}

			bFound = false;
			it = installedFeatures.getFeature().iterator();
			while (it.hasNext()) {
				f = (Feature) it.next();
				if (f.getId().intValue() == SEPInstalledFeature.TDAD.getId())
					bFound = true;
			}

			// reset feature for TamperDetection - AntiDisabler
			if (!bFound) {
				buf.append(",TDAD_ONOFF=2");
				bNeedsUpdate = true;
			}
		} else {
			ServerLogger.debugThread(Level.FINEST, "installedFeatures is null");
		}

		// The OS and version checks from here on add a column only if the string does not already
		// assign it, since one UPDATE may set a column only once. They do not set bNeedsUpdate, so
		// their values are written only when some other part already triggers the update.
		if (os != null && Utility.isMac(String.valueOf(os.getType()))) {
			// turn off tamper/pep/hid/tdad/IPS signature/OOB for Mac
			if (buf.indexOf("TAMPER_ONOFF") == -1)
				buf.append(",TAMPER_ONOFF=2");
			if (buf.indexOf("PEP_ONOFF") == -1)
				buf.append(",PEP_ONOFF=2");
			if (buf.indexOf("HID_ONOFF") == -1)
				buf.append(",HID_ONOFF=2");
			if (buf.indexOf("TDAD_ONOFF") == -1)
				buf.append(",TDAD_ONOFF=2");
			if (buf.indexOf("IPS_SERVER_SIG_ONOFF") == -1)
				buf.append(",IPS_SERVER_SIG_ONOFF=2");
			if (buf.indexOf("IPS_OOB_ONOFF") == -1)
				buf.append(",IPS_OOB_ONOFF=2");
		}

		// On Linux, FIREWALL_ONOFF is forced to 2 only when the report had no firewall element; a
		// reported firewall status is kept.
		if (os != null && Utility.isLinux(os.getType())) {
			// turn off FW/PEP/HID/IPS signature/OOB/NTR/TDAD for Linux
			if (buf.indexOf("FIREWALL_ONOFF") == -1)
				buf.append(",FIREWALL_ONOFF=2");
			if (buf.indexOf("PEP_ONOFF") == -1)
				buf.append(",PEP_ONOFF=2");
			if (buf.indexOf("IPS_SERVER_SIG_ONOFF") == -1)
				buf.append(",IPS_SERVER_SIG_ONOFF=2");
			if (buf.indexOf("IPS_OOB_ONOFF") == -1)
				buf.append(",IPS_OOB_ONOFF=2");
			if (buf.indexOf("HID_ONOFF") == -1)
				buf.append(",HID_ONOFF=2");
			if (buf.indexOf("NTR_STATUS") == -1)
				buf.append(",NTR_STATUS=2");
			if (buf.indexOf("TDAD_ONOFF") == -1)
				buf.append(",TDAD_ONOFF=2");
		}

		// reset HID to NI if version unsupported.
		if (product != null && !Utility.isHidSupported(product.getVersion())) {
			// Each gate asks Utility whether the reported product version supports the feature and
			// forces 2 when it does not. A report without a product element skips all of them.
			if (buf.indexOf("HID_ONOFF") == -1)
				buf.append(",HID_ONOFF=2");
		}

		// reset LB to NI if version unsupported.
		if (product != null && !Utility.isLowBandwidthSupported(product.getVersion())) {
			if (buf.indexOf("LB_ONOFF") == -1)
				buf.append(",LB_ONOFF=2");
		}

		// reset PEP to NI if version unsupported.
		if (product != null && !Utility.isPepSupported(product.getVersion())) {
			if (buf.indexOf("PEP_ONOFF") == -1)
				buf.append(",PEP_ONOFF=2");
			if (buf.indexOf("IPS_OOB_ONOFF") == -1)
				buf.append(",IPS_OOB_ONOFF=2");
			if (buf.indexOf("IPS_SERVER_SIG_ONOFF") == -1)
				buf.append(",IPS_SERVER_SIG_ONOFF=2");
		}

		// reset MEM to NI if version unsupported.
		if (product != null && !Utility.isMemSupported(product.getVersion())) {
			if (buf.indexOf("PEPA_ONOFF") == -1)
				buf.append(",PEPA_ONOFF=2");
		}

		// reset NTR to NI if version unsupported.
		if (product != null && !Utility.isWtrSupported(product.getVersion())) {
			if (buf.indexOf("NTR_STATUS") == -1)
				buf.append(",NTR_STATUS=2");
		}
		
		// reset TDAD to NI if version unsupported.
		if (product != null && !Utility.isTDADSupported(product.getVersion())) {
			if (buf.indexOf("TDAD_ONOFF") == -1)
				buf.append(",TDAD_ONOFF=2");
		}
		
		// reset URL_ONOFF to NI if version unsupported.
		if (product != null && !Utility.isURLReputationSupported(product.getVersion())) {
			if (buf.indexOf("URL_ONOFF") == -1)
				buf.append(",URL_ONOFF=2");
		}

		// The literal text NULL, in any case, clears the license column to SQL NULL with no
		// placeholder; any other GUID is bound as a parameter.
		if (isEEProduct) {
			if (null != sepGuid) {
				bNeedsUpdate = true;
				if (!sepGuid.equalsIgnoreCase("NULL")) {
					buf.append(",LICENSE_ID=?");
				} else {
					buf.append(",LICENSE_ID=null");
				}
			}

			if (null != snacGuid) {
				bNeedsUpdate = true;
				if (!snacGuid.equalsIgnoreCase("NULL")) {
					buf.append(",SNAC_LICENSE_ID=?");
				} else {
					buf.append(",SNAC_LICENSE_ID=null");
				}
			}
		}

		// The agent ID is the last placeholder, and it is converted to char(32) before the
		// comparison.
		buf.append(" WHERE AGENT_ID=CONVERT(char(32),?)");
		// The binding below follows the exact order of the appends above. Any column added to the
		// SET list needs its parameter set at the same position, or every later value shifts.
		if (bNeedsUpdate) {
			try {
				pstmt = m_conn.prepareStatement(buf.toString());
				int index = 1;
				// Bound twice because the CASE expression uses the report timestamp in both its
				// test and its result.
				DatabaseUtilities.setLong(pstmt, index++, lTimestamp);// LAST_UPDATE_TIME
				DatabaseUtilities.setLong(pstmt, index++, lTimestamp);// LAST_UPDATE_TIME
				// A fresh change number is taken from DatabaseUtilities for each table updated,
				// this one for SEM_AGENT.
				DatabaseUtilities.setLong(pstmt, index++, DatabaseUtilities.getNextCachedUSN(false));
				DatabaseUtilities.setLong(pstmt, index++, TimeUtil.getServerTime());
				if (hiInfo != null) {
					DatabaseUtilities.setInt(pstmt, index++, hiInfo.getStatus());
					DatabaseUtilities.setInt(pstmt, index++, hiInfo.getOptReasonCode());
					DatabaseUtilities.setString(pstmt, index++, hiInfo.getOptReasonDescForFailure());
				}
				if (edrStatus != null)
					DatabaseUtilities.setInt(pstmt, index++, edrInfo.getEDRStatus());

				if (atpServerAddress != null)
					DatabaseUtilities.setString(pstmt, index++, edrInfo.getOptATPServerAddress());

				if (lbStatus != null) {
					DatabaseUtilities.setInt(pstmt, index++, lbStatus);
				}
				if (os != null) {
					DatabaseUtilities.setInt(pstmt, index++, os.getType());
					DatabaseUtilities.setString(pstmt, index++, os.getOptOsBitType());
				}

				if (groupId != null) {
					DatabaseUtilities.setString(pstmt, index++, groupId);
				}
				if (product != null && !StringUtilities.isEmpty(product.getVersion())) {
					DatabaseUtilities.setString(pstmt, index++, product.getVersion());

					// If parseVersion yields at least two numbers, the first two become
					// MAJOR_VERSION and MINOR_VERSION. Otherwise both are stored as 0, so the
					// placeholder count still matches.
					int versioninfo[] = StringUtilities.parseVersion(product.getVersion());
					if (versioninfo != null && versioninfo.length > 1) {
						DatabaseUtilities.setInt(pstmt, index++, Integer.valueOf(versioninfo[0]));
						DatabaseUtilities.setInt(pstmt, index++, Integer.valueOf(versioninfo[1]));
					} else {
						DatabaseUtilities.setInt(pstmt, index++, 0);
						DatabaseUtilities.setInt(pstmt, index++, 0);
					}
				}
				if (profile != null) {
					DatabaseUtilities.setString(pstmt, index++, profile.getVersion() != null ? profile.getVersion()
							.trim() : profile.getVersion()); // Remove leading and trailing whitespace before
																											// storing into database.
					DatabaseUtilities.setString(pstmt, index++, profile.getSerialNumber());
					DatabaseUtilities.setString(pstmt, index++, profile.getOptChecksum());
				}
				if (ids != null) {
					DatabaseUtilities.setString(pstmt, index++, ids.getVersion());
					DatabaseUtilities.setString(pstmt, index++, ids.getSerialNumber());
					DatabaseUtilities.setString(pstmt, index++, ids.getOptChecksum());
				}
				if (userInfo != null) {
					DatabaseUtilities.setString(pstmt, index++, userInfo.getOptFullName());
					DatabaseUtilities.setString(pstmt, index++, userInfo.getOptEmail());
					DatabaseUtilities.setString(pstmt, index++, userInfo.getOptJobTitle());
					DatabaseUtilities.setString(pstmt, index++, userInfo.getOptDepartment());
					DatabaseUtilities.setString(pstmt, index++, userInfo.getOptEmployeeNumber());
					DatabaseUtilities.setString(pstmt, index++, userInfo.getOptEmploymentStatus());
					DatabaseUtilities.setString(pstmt, index++, userInfo.getOptOfficePhone());
					DatabaseUtilities.setString(pstmt, index++, userInfo.getOptMobilePhone());
					DatabaseUtilities.setString(pstmt, index++, userInfo.getOptHomePhone());
				}
				if (rebootRequired != null) {
					// Stored as a byte: 1 for Boolean.TRUE and 0 otherwise.
					pstmt.setByte(index++, rebootRequired.getStatus().equals(Boolean.TRUE) ? (byte) 1 : (byte) 0);

					// Column lengths are loaded once per instance, on the first report that
					// carries reboot data, and kept in m_fieldLength afterwards.
					if (m_fieldLength.size() == 0) {
						m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_SEM_AGENT);
					} 
					Integer maxReason = m_fieldLength.get(COL_REASON);
					if (maxReason != null) {
						// Builds REBOOT_REASON as techId=code; pairs in report order. Pairs with a
						// blank or Unknown tech ID, or with code -1, are skipped, and a pair
						// already present is not added again. For a 20-character column, the
						// reasons AV/3, FW/12, AV/3 give "AV=3;FW=12;", which is 11 characters.
						Set<String> uniqueVals = new HashSet<String>();
						StringBuilder sb1 = new StringBuilder();

						it = rebootRequired.getReason().iterator();
						Reason r = null;
						while (it.hasNext()) {
							r = (Reason) it.next();

							StringBuilder sb2 = new StringBuilder();
							String techId = r.getTechID();
							if (techId == null || techId.trim().isEmpty() || techId.equalsIgnoreCase(TECHID_UNKNOWN)) {
								continue;
							}
							sb2.append(techId);
							sb2.append("=");
							Integer iCode = r.getCode();
							if (iCode == -1) {
								continue;
							}
							sb2.append(iCode);
							sb2.append(";");
							// The length test runs before the duplicate check, so a repeated pair
							// that would not fit still ends the list with a truncation warning.
							if (sb1.toString().length() + sb2.toString().length() > maxReason.intValue()) {
								ServerLogger.log(Level.WARNING, "Reboot Required reason list has been truncated.");
								break;
							}
							if (uniqueVals.add(sb2.toString())) {
								sb1.append(sb2);
							}
						}
						pstmt.setString(index++, sb1.toString());
					} else {
						ServerLogger.log(Level.SEVERE, "Column not found <" + COL_REASON + ">");
						// When the column length is unknown, the reason is stored as an empty
						// string, which keeps the placeholder count intact.
						pstmt.setString(index++, "");
					}
				}
				if (deploymentStatus != null) {
					// Six deployment values, plus INSTALL_TYPE when the report carries one, in the
					// same order as the DEPLOY_ columns appended above.
					DatabaseUtilities.setInt(pstmt, index++, deploymentStatus.getStatusCode());
					DatabaseUtilities.setString(pstmt, index++, deploymentStatus.getDetailedMessage());
					DatabaseUtilities.setString(pstmt, index++, deploymentStatus.getPreviousVersion());
					DatabaseUtilities.setString(pstmt, index++, deploymentStatus.getTargetVersion());
					DatabaseUtilities.setString(pstmt, index++, deploymentStatus.getRunningVersion());
					DatabaseUtilities.setLong(pstmt, index++, deploymentStatus.getTimestamp());
					if (installType != null) {
						DatabaseUtilities.setInt(pstmt, index++, installType);
					}
				}
				if (memory != null && (memory.getOptFree() != null)) {
					pstmt.setLong(index++, memory.getOptFree().longValue());
				}
				if (disk != null && (disk.getOptFree() != null)) {
					pstmt.setLong(index++, disk.getOptFree().longValue());
				}
				if (utc != null) {
					pstmt.setInt(index++, utc.getBias());
				}
				// Mirrors the NTR_STATUS placeholder condition. When installedFeatures is null,
				// ntrStatus stays null, so nothing is bound then either.
				if ((!isNTRFeatureFound) && (ntrStatus != null)) {
					DatabaseUtilities.setInt(pstmt, index++, ntrStatus);
				}
				if (isEEProduct) {
					if (sepGuid != null && !sepGuid.equalsIgnoreCase("NULL")) {
						DatabaseUtilities.setString(pstmt, index++, sepGuid);
					}
					if (snacGuid != null && !snacGuid.equalsIgnoreCase("NULL")) {
						DatabaseUtilities.setString(pstmt, index++, snacGuid);
					}
				}
				// The final parameter is set without incrementing index, since no placeholder
				// follows it.
				DatabaseUtilities.setString(pstmt, index, agentInfo.getAgentID());
				long start = System.currentTimeMillis();
				int ret = pstmt.executeUpdate();
				Duration.logDuration("SEP Processing SQL (" + TABLE_SEM_AGENT + ") duration: ", start);
				// Zero rows means there is no SEM_AGENT row for this agent. The method returns
				// before touching any other table, unless the scm.perf.troubleshoot property is
				// true, in which case processing continues.
				if (ret <= 0 && !ScmProperties.getBoolean("scm.perf.troubleshoot", false)) {
					ServerLogger.debugThreadWarning("SEP op-state processing,, " + "Didn't find " + TABLE_SEM_AGENT
							+ " record for " + agentInfo.getAgentID() + ", skip!");
					return;
				}
			} finally {
				if (pstmt != null)
					pstmt.close();
			}
		}
		
		// update SEM_COMPUTER
		ServerLogger.debugThread(Level.FINEST, "Updating SEM_COMPUTER table");
		// Without host information, SEM_COMPUTER, the NIC rows, SEM_CLIENT and the Deuce content
		// row are all skipped; HI monikers are still processed.
		if (hostInfo != null) {
			String    hostDesc    = null;
			String    loginUser   = null;
			String    loginDomain = null;
			NetworkIdentity networkIdentity = hostInfo.getOptNetworkIdentity();
			if (networkIdentity != null) {
				hostDesc = networkIdentity.getOptHostDesc();
				
				// A blank logon user is replaced by a localized text from the agent manager's
				// resource bundle. Otherwise the value is URL-decoded as UTF-8, so "j%20doe"
				// becomes "j doe".
				if (StringUtilities.isEmpty(networkIdentity.getLogonUser())) {
					loginUser = getMessage("com.ralrora.scm.server.agentmanager.agentmanager",
							"AgentRequestHandler.NullOrEmptyComputerName");
				} else {
					loginUser = URLDecoder.decode(networkIdentity.getLogonUser(), "UTF-8");
				}
				
				// An empty or null domain is kept as is rather than decoded. An empty string still
				// counts as non-null below and is written.
				loginDomain = StringUtilities.isEmpty(networkIdentity.getUserDomain()) ? 
						networkIdentity.getUserDomain() :
						URLDecoder.decode(networkIdentity.getUserDomain(), "UTF-8");
			}

			processor = hostInfo.getOptProcessor();

			// bios
			bios = hostInfo.getOptBIOS();
			Motherboard motherboard = hostInfo.getOptMotherboard();
			
			// TPM
			tpmDevice = hostInfo.getOptTpmDevice();

			dnsList = hostInfo.getOptDNSs();

			winsList = hostInfo.getOptWINSs();

			dhcp = hostInfo.getOptDHCPServer();

			nicList = hostInfo.getOptSSANICs();
			
			//load embedded filters
			filters = hostInfo.getOptEmbeddedFilters();

			// Reused from the SEM_AGENT step. Only the parts below set it, so HARDWARE_KEY alone
			// never triggers the SEM_COMPUTER update.
			bNeedsUpdate = false;

			buf = new StringBuilder("UPDATE SEM_COMPUTER SET HARDWARE_KEY=?");
			if (dnsList != null && dnsList.getDNSCount() > 0) {
				buf.append(",DNS_SERVER1=?,DNS_SERVER2=?");
				bNeedsUpdate = true;
			} else {
				ServerLogger.debugThread(Level.FINEST, "dnsList is null");
			}
			if (winsList != null && winsList.getWINSCount() > 0) {
				buf.append(",WINS_SERVER1=?,WINS_SERVER2=?");
				bNeedsUpdate = true;
			} else {
				ServerLogger.debugThread(Level.FINEST, "winsList is null");
			}
			if (dhcp != null) {
				buf.append(",DHCP_SERVER=?");
				bNeedsUpdate = true;
			} else {
				ServerLogger.debugThread(Level.FINEST, "dhcp is null");
			}
			if (nicList != null && nicList.getSSANICCount() > 0) {
				buf.append(",MAC_ADDR1=?,IP_ADDR1=?,GATEWAY1=?,SUBNET_MASK1=?");
				buf.append(",MAC_ADDR2=?,IP_ADDR2=?,GATEWAY2=?,SUBNET_MASK2=?");
				buf.append(",MAC_ADDR3=?,IP_ADDR3=?,GATEWAY3=?,SUBNET_MASK3=?");
				buf.append(",MAC_ADDR4=?,IP_ADDR4=?,GATEWAY4=?,SUBNET_MASK4=?");
				bNeedsUpdate = true;
			} else {
				ServerLogger.debugThread(Level.FINEST, "nicList is null");
			}
			if (hostDesc != null) {
				buf.append(",COMPUTER_DESCRIPTION=?");
				bNeedsUpdate = true;
			} else {
				ServerLogger.debugThread(Level.FINEST, "hostDesc is null");
			}
			if (processor != null) {
				buf.append(",PROCESSOR_TYPE=?,PROCESSOR_CLOCK=?,PROCESSOR_NUM=?");
				bNeedsUpdate = true;
			} else {
				ServerLogger.debugThread(Level.FINEST, "processor is null");
			}
			if (memory != null && (memory.getOptSize() != null)) {
				buf.append(",MEMORY=?");
				bNeedsUpdate = true;
			}
			if (bios != null) {
				buf.append(",BIOS_VERSION=?,BIOS_SERIALNUMBER=?");
				// HYPERVISOR_VENDOR_ID is written only when both BIOS and motherboard data are
				// present, and UUID only when the BIOS UUID is non-empty.
				if (motherboard != null) {
					// check if hypervisor and write vendor ID to database
					buf.append(",HYPERVISOR_VENDOR_ID=?");
				}
				
				if (!StringUtilities.isEmpty(bios.getOptUUID())) {
					buf.append(",UUID=?");
				}
				
				bNeedsUpdate = true;
			} else {
				ServerLogger.debugThread(Level.FINEST, "bios is null");
			}
			if (tpmDevice != null) {
				buf.append(",TPM_DEVICE=?");
				bNeedsUpdate = true;
			} else {
				ServerLogger.debugThread(Level.FINEST, "tpmDevice is null");
			}

			if (os != null) {
				buf.append(",OPERATION_SYSTEM=?,SERVICE_PACK=?,OS_LANG=?,KERNEL=?");
				bNeedsUpdate = true;

				if (os.getOptProductType() != null) {
					buf.append(",OS_FUNCTION=?");
					bNeedsUpdate = true;
				}
			}
			if (loginUser != null) {
				buf.append(",CURRENT_LOGIN_USER=?");
				bNeedsUpdate = true;
			} else {
				ServerLogger.debugThread(Level.FINEST, "loginUser is null");
			}
			if (loginDomain != null) {
				buf.append(",CURRENT_LOGIN_DOMAIN=?");
				bNeedsUpdate = true;
			} else {
				ServerLogger.debugThread(Level.FINEST, "loginDomain is null");
			}
			if (disk != null && (disk.getOptSize() != null)) {
				buf.append(",DISK_TOTAL=?,DISK_DRIVE=?");
				bNeedsUpdate = true;
			} else {
				ServerLogger.debugThread(Level.FINEST, "disk is null");
			}
			Integer ewf = null;
			Integer fbwf = null;
			Integer uwf = null;
			if (filters != null) {
				ewf = filters.getOptEWF();
				fbwf = filters.getOptFBWF();
				uwf = filters.getOptUWF();

				if (ewf != null) {
					buf.append(",EWF=?");
					bNeedsUpdate = true;
				}
				if (fbwf != null) {
					buf.append(",FBWF=?");
					bNeedsUpdate = true;
				}
				if (uwf != null) {
					buf.append(",UWF=?");
					bNeedsUpdate = true;
				}
			} else {
				ServerLogger.debugThread(Level.FINEST, "filters is null");
			}
			
			PublicKey publicKey = hostInfo.getOptPublicKey();
			String publicKeyValue = null;
			if (publicKey != null) {
				publicKeyValue = publicKey.getOptContent();

				if (publicKeyValue != null) {
					buf.append(",PUB_KEY=?");
					bNeedsUpdate = true;
				}
			} else {
				ServerLogger.debugThread(Level.FINEST, "publicKey is null");
			}
			
			String strTelemetryMID = hostInfo.getOptTelemetryMID();
			if (strTelemetryMID != null && strTelemetryMID.length() != 0) {
				buf.append(",TELEMETRY_MID=?");
				bNeedsUpdate = true;
			} else {
				ServerLogger.debugThread(Level.FINEST, "strTelemetryMID is null");
			}
			
			String strTelemetryHID = hostInfo.getOptTelemetryHID();
			if (strTelemetryHID != null && strTelemetryHID.length() != 0) {
				buf.append(",TELEMETRY_HWID=?");
				bNeedsUpdate = true;
			} else {
				ServerLogger.debugThread(Level.FINEST, "strTelemetryHID is null");
			}
			
			// USN, TIME_STAMP and the computer ID always end the statement, so they are bound
			// last.
			buf.append(",USN=?,TIME_STAMP=? WHERE COMPUTER_ID=CONVERT(char(32),?)");
			if (bNeedsUpdate) {
				int index = 1;

				HashMap<String, SSANIC> nicListOld = null;
				// The computer's existing NIC rows are read before this update changes them, so
				// the stale-device cleanup below can compare old with new.
				if (ScmProperties.isAgentMacInfoUpdatable()) {
					nicListOld = AgentTableHandler.getComputerNic(m_conn, agentInfo.getComputerID());
				}

				try {
					pstmt = m_conn.prepareStatement(buf.toString());
					// HARDWARE_KEY is always the first parameter, since the statement starts with
					// it.
					DatabaseUtilities.setString(pstmt, index++, agentInfo.getHardwareKey());
					if (dnsList != null && dnsList.getDNSCount() > 0) {
						String dnsServer[] = new String[2];
						// At most two DNS servers are stored; with only one, the second slot stays
						// null.
						for (int j = 0; j < (dnsList.getDNSCount() > 2 ? 2 : dnsList.getDNSCount()); j++) {
							String dnsAddr = dnsList.getDNS(j).getAddress();
							dnsServer[j] = dnsAddr;
						}
						DatabaseUtilities.setBytes(pstmt, index++, Utility.getIpAddressAsBytes(dnsServer[0]));
						DatabaseUtilities.setBytes(pstmt, index++, Utility.getIpAddressAsBytes(dnsServer[1]));
					}
					if (winsList != null && winsList.getWINSCount() > 0) {
						Long winsServer[] = new Long[2];
						// WINS servers follow the same two-slot rule and are stored as numbers
						// from Utility.getIpLong.
						for (int j = 0; j < (winsList.getWINSCount() > 2 ? 2 : winsList.getWINSCount()); j++) {
							winsServer[j] = Utility.getIpLong(winsList.getWINS(j).getAddress());
						}
						DatabaseUtilities.setLong(pstmt, index++, winsServer[0]);
						DatabaseUtilities.setLong(pstmt, index++, winsServer[1]);
					}
					if (dhcp != null) {
						byte[] dhcpServer = Utility.getIpAddressAsBytes(dhcp.getAddress());
						DatabaseUtilities.setBytes(pstmt, index++, dhcpServer);
					}
					if (nicList != null && nicList.getSSANICCount() > 0) {
						String mac[] = new String[4];
						String ip[] = new String[4];
						String gateway[] = new String[4];
						Integer mask[] = new Integer[4];
						// Up to four NICs fill MAC_ADDRn, IP_ADDRn, GATEWAYn and SUBNET_MASKn in
						// report order; any further NICs are left out of these columns.
						for (int j = 0; j < (nicList.getSSANICCount() > 4 ? 4 : nicList.getSSANICCount()); j++) {
							SSANIC nic = nicList.getSSANIC(j);
							mac[j] = nic.getMac();
							ip[j] = nic.getIp();
							gateway[j] = nic.getOptGateway();
							
							// A NIC without a subnet mask gets 0; otherwise the mask string is
							// converted by Utility.convertNetmaskToCidr.
							mask[j] = Integer.valueOf(0);
							String subnetString = nic.getOptSubnetMask();
							if (null != subnetString) {
								mask[j] = Utility.convertNetmaskToCidr(subnetString);
							}
						}
						// All four slots are always bound, to match the sixteen placeholders. With
						// two NICs, slots three and four are bound from null array entries.
						for (int j = 0; j < 4; j++) {
							DatabaseUtilities.setString(pstmt, index++, mac[j]);
							DatabaseUtilities.setBytes(pstmt, index++, Utility.getIpAddressAsBytes(ip[j]));
							DatabaseUtilities.setBytes(pstmt, index++, Utility.getIpAddressAsBytes(gateway[j]));
							DatabaseUtilities.setInt(pstmt, index++, mask[j]);
						}
					}
					if (hostDesc != null) {
						DatabaseUtilities.setString(pstmt, index++, hostDesc);
					}
					if (processor != null) {
						DatabaseUtilities.setString(pstmt, index++, processor.getProcessorType());
						DatabaseUtilities.setInt(pstmt, index++, processor.getOptProcessorClock());
						DatabaseUtilities.setInt(pstmt, index++, processor.getOptProcessorNum());
					}
					if (memory != null && (memory.getOptSize() != null)) {
						DatabaseUtilities.setLong(pstmt, index++, memory.getOptSize().longValue());
					}
					
					if (bios != null) {
						DatabaseUtilities.setString(pstmt, index++, bios.getOptVersion());
						DatabaseUtilities.setString(pstmt, index++, bios.getOptSerialNumber());
						if (motherboard != null) {
							// check if hypervisor and write vendor ID to database
							int hypervisor_vendor_id = m_hypervisor_detector.getHypervisorVendorID(bios,
									motherboard);
							DatabaseUtilities.setInt(pstmt, index++, hypervisor_vendor_id);
						}
						if (!StringUtilities.isEmpty(bios.getOptUUID())) {
							DatabaseUtilities.setString(pstmt, index++, bios.getOptUUID().trim());
						}
					}
					if (tpmDevice != null) {
						pstmt.setInt(index++, tpmDevice.getId());
					}
					if (os != null) {
						String osName = AgentTableHandler.getOsName(os);
						if (INCORRECT_MICROSOFT_STRING_FOR_WINDOWS_EMBEDDED_8_INDUSTRY.equals(osName)) {
							osName = CORRECT_MICROSOFT_STRING_FOR_WINDOWS_EMBEDDED_8_INDUSTRY;
						}
						DatabaseUtilities.setString(pstmt, index++, osName);
						DatabaseUtilities.setString(pstmt, index++, os.getOptServicePack());
						DatabaseUtilities.setInt(pstmt, index++, os.getOptLanguage());
						DatabaseUtilities.setString(pstmt, index++, os.getOptKernel());
						if (os.getOptProductType() != null) {
							DatabaseUtilities.setInt(pstmt, index++, os.getOptProductType());
						}
					}
					if (loginUser != null) {
						// Binds the decoded or replacement values computed from the network
						// identity above.
						pstmt.setString(index++, loginUser);
					}
					if (loginDomain != null) {
						pstmt.setString(index++, loginDomain);
					}
					if (disk != null && (disk.getOptSize() != null)) {
						pstmt.setLong(index++, disk.getOptSize().longValue());
						// The drive letter is cut to three characters, so "C:\data" is stored as
						// "C:\".
						pstmt.setString(
								index++,
								disk.getLetter().length() > 3 ? disk.getLetter().substring(0, 3) : disk.getLetter());
					}
					if (filters != null) {
						if (ewf != null) {
							pstmt.setInt(index++, ewf.intValue());
						}
						if (fbwf != null) {
							pstmt.setInt(index++, fbwf.intValue());
						}
						if (uwf != null) {
							pstmt.setInt(index++, uwf.intValue());
						}
					}
					if (publicKeyValue != null) {
						pstmt.setString(index++, publicKeyValue);
					}
					
					if (strTelemetryMID != null && strTelemetryMID.length() != 0) {
						pstmt.setString(index++, strTelemetryMID);
					}
					
					if (strTelemetryHID != null && strTelemetryHID.length() != 0) {
						pstmt.setString(index++, strTelemetryHID);
					}

					// Takes another cached USN, separate from the one bound for SEM_AGENT.
					DatabaseUtilities.setLong(pstmt, index++, DatabaseUtilities.getNextCachedUSN(false));
					DatabaseUtilities.setLong(pstmt, index++, TimeUtil.getServerTime());
					DatabaseUtilities.setString(pstmt, index++, agentInfo.getComputerID());

					long start = System.currentTimeMillis();
					int ret = pstmt.executeUpdate();
					Duration.logDuration("SEP Processing SQL (SEM_COMPUTER) duration: ", start);
					// As with SEM_AGENT, a missing SEM_COMPUTER row ends processing here, before
					// the NIC rows, SEM_CLIENT and content updates.
					if (ret <= 0 && !ScmProperties.getBoolean("scm.perf.troubleshoot", false)) {
						ServerLogger
								.debugThreadWarning("Didn't find SEM_COMPUTER record for "
										+ agentInfo.getComputerID() + ", skip!");
						return;
					}

					// The NIC statements are kept across reports and rebuilt only when they are
					// missing or have been closed by flush().
					if (m_pstmtUpdateNic == null || m_pstmtUpdateNic.isClosed()) {
						m_pstmtUpdateNic = AgentTableHandler.getPreparedStatementUpdateComputerNic(m_conn);
					}
					if (m_pstmtDeleteNic == null || m_pstmtDeleteNic.isClosed()) {
						m_pstmtDeleteNic = AgentTableHandler.getPreparedStatementDeleteComputerNic(m_conn);
					}
					// Hands the computer's NIC list to AgentTableHandler together with both
					// batches; flush() writes out any work left pending in those batches.
					AgentTableHandler.updateComputerNic(m_batchUpdateNic, m_pstmtUpdateNic, m_batchDeleteNic,
							m_pstmtDeleteNic, agentInfo.getComputerID(), nicList);
				} finally {
					pstmt.close();
				}

				// Runs after the SEM_COMPUTER update and NIC handling, comparing the snapshot
				// taken earlier with the reported NICs.
				if (ScmProperties.isAgentMacInfoUpdatable()) {
					AgentTableHandler.deleteStaleLanDeviceDetectedByMac(m_conn, nicListOld, nicList);
				}
			}

			// update SEM_CLIENT if necessary
			ServerLogger.debugThread(Level.FINEST, "Updating SEM_CLIENT table");
			// SEM_CLIENT is touched only when both the logon user and the domain are known.
			if (loginUser != null && loginDomain != null) {

				// Only rows with POLICY_MODE=1 whose user or domain differs are updated, so a
				// report with an unchanged logon does not change the row or its USN.
				String sql = "UPDATE SEM_CLIENT SET USER_NAME=?,USER_DOMAIN_NAME=?,USN=?,TIME_STAMP=? WHERE COMPUTER_ID=CONVERT(char(32),?) AND POLICY_MODE=1 AND (USER_NAME!=? OR USER_DOMAIN_NAME!=?)";
				int index = 1;
				// Prepared once and reused across reports; after flush() closes it, the next
				// report prepares it again.
				if (m_pstmt == null || m_pstmt.isClosed()) {
					m_pstmt = m_conn.prepareStatement(sql);
				}
				DatabaseUtilities.setString(m_pstmt, index++, loginUser);
				DatabaseUtilities.setString(m_pstmt, index++, loginDomain);
				DatabaseUtilities.setLong(m_pstmt, index++, DatabaseUtilities.getNextCachedUSN(false));
				DatabaseUtilities.setLong(m_pstmt, index++, TimeUtil.getServerTime());
				DatabaseUtilities.setString(m_pstmt, index++, agentInfo.getComputerID());
				DatabaseUtilities.setString(m_pstmt, index++, loginUser);
				DatabaseUtilities.setString(m_pstmt, index++, loginDomain);

				long start = System.currentTimeMillis();
				// Runs through DbHelper with the SEM_CLIENT batch updater, whose pending work
				// flush() writes out.
				DbHelper.executeUpdate(m_batchUpdater, m_pstmt, SEP_SEM_CLIENT);
				Duration.logDuration("SEP Processing SQL (SEM_CLIENT) duration: ", start);
			}

			// update SEM_CONTENT
			ServerLogger.debugThread(Level.FINEST, "Updating SEM_CONTENT table");
			Deuce deuce = hostInfo.getOptDeuce();
			if (deuce != null) {
				MonikerOpState mos = null;
				try {
					// A numeric Deuce signature becomes the sequence, with version "Hub"; a
					// non-numeric one becomes the version, with sequence 0. For example, "42"
					// gives version Hub and sequence 42, and "abc" gives version abc and sequence
					// 0.
					int sequence = Integer.parseInt(deuce.getSignature());
					mos = new MonikerOpState("{D3769926-05B7-4ad1-9DCF-23051EEE78E3}", "Hub", sequence, "Deuce");
				} catch (NumberFormatException nfe) {
					mos = new MonikerOpState("{D3769926-05B7-4ad1-9DCF-23051EEE78E3}", deuce.getSignature(), 0, "Deuce");
				}

				// The pattern index for this state is looked up first, then stored with the
				// sequence in the agent's content row.
				String pattern_idx = m_pth.getIndex(mos);
				long start = System.currentTimeMillis();
				m_scth.update(agentInfo.getAgentID(), pattern_idx, "{D3769926-05B7-4ad1-9DCF-23051EEE78E3}",
						mos.getSequence());
				long duration = Duration.logDuration("SEP Processing SQL (SEM_CONTENT) duration: ", start);

				// An update slower than two seconds is logged at fine level along with the full
				// report text.
				if (duration > 2000) {
					ServerLogger.debugThreadFine("SEP Processing SEM_CONTENT query greater than 2 seconds:\r\n"
							+ agentInfo.getString());
				}
			}
		}

		// update SEM_CONTENT for the HI monikers
		if (hiInfo != null) {
			ServerLogger.debugThreadInfo("process>> Now process HI monikers...cnt=" + hiInfo.getMonikerCount());
			// Each HI moniker updates SEM_CONTENT through processMoniker. An invalid sequence is
			// logged and replaced by 0, and the loop goes on.
			for (Moniker moniker : hiInfo.getMoniker()) {
				int seq = 0;
				try {
					seq = Integer.parseInt(moniker.getSeq());
				} catch (NumberFormatException nfe) {
					ServerLogger.debugThreadWarning("process>> Invalid sequence number \"" + moniker.getSeq()
							+ "\", use default value 0!");
				}
				processMoniker(
						agentInfo.getAgentID(),
						new MonikerOpState(moniker.getId(), moniker.getVersion(), seq,
								moniker.getOptOwner()));
			} // end of for each moniker
		}
	}

	/**
	 * Checks its inputs and logs an IllegalArgumentException instead of throwing, so one bad
	 * moniker does not stop the others. It then updates the content row the same way as for the
	 * Deuce element.
	 */
	private void processMoniker(String agentID, IMonikerOpState mos) {
		if (StringUtilities.isEmpty(agentID)) {
			ServerLogger.debugThread(new IllegalArgumentException(
					"Processing moniker:  the uploaded agentID is empty!"));
			return;
		}
		if (mos == null) {
			ServerLogger
					.debugThread(new IllegalArgumentException(
							"Processing moniker:  input IMonikerOpState is null!"));
			return;
		}
		if (StringUtilities.isEmpty(mos.getId())) {
			ServerLogger.debugThread(new IllegalArgumentException("Processing moniker:  input moniker ID is empty!"));
			return;
		}

		// update SEM_CONTENT
		try {
			ServerLogger.debugThreadInfo("processMoniker>> Started... agentId=" + agentID + ",moniker=" + mos.getId()
					+ ",seq=" + mos.getSequence());

			String pattern_idx = m_pth.getIndex(mos);
			m_scth.update(agentID, pattern_idx, mos.getId(), mos.getSequence());

			ServerLogger.debugThreadInfo("processMoniker>> Finished... agentId=" + agentID + ",moniker=" + mos.getId()
					+ ",seq=" + mos.getSequence());
		} catch (SQLException sqle) {
			// SQL errors are logged and not rethrown, so process continues with the next moniker.
			ServerLogger.log(this, sqle);
		}
	}

	/**
	 * Close resource
	 */
	@Override
	public void close() {
		// Pending SEM_CLIENT and NIC batches are written before the content handlers are closed.
		flush();

		if (m_pth != null) {
			m_pth.close();
		}

		if (m_scth != null) {
			m_scth.close();
		}
	}

	private void preTreatAndProcessData(String data, long lTimestamp) throws Throwable {
		long startError = System.currentTimeMillis();
		// Capacity is twice the input length because escaping only makes the text longer.
		StringBuilder treated_xml = new StringBuilder(data.length() * 2);
		pretreatData(data, treated_xml);

		// Runs the full stream processing on the escaped text; if it fails again, the exception
		// reaches the caller of process(String,...).
		process(new ByteArrayInputStream(treated_xml.toString().getBytes("UTF-8")), lTimestamp);
		Duration.logDuration("SEP Processing (error) duration: ", startError);
	}

	/**
	 * Loads the bundle on each call and formats the text with MessageFormat, which treats single
	 * quotes and braces in the resource text as syntax.
	 */
	private String getMessage(String resourceBundle, String key, Object... args) {
		MessageResourcesFile resourceFile = new MessageResourcesFile(resourceBundle);
		return MessageFormat.format(resourceFile.getString(key), args);
	}

	/**
	 * Flushes the pending batch updates and closes their statements.
	 */
	void flush() {
		// flush SEM_CLIENT
		synchronized (SEM_CLIENT_LOCK) {
			// Writes any pending SEM_CLIENT rows and logs an SQL failure. The statement is closed
			// in every case, and process prepares a new one on the next report.
			if (m_pstmt != null) {
				try {
					m_batchUpdater.flush(m_pstmt, SEP_SEM_CLIENT);
				} catch (SQLException sqle) {
					ServerLogger.log(this, sqle);
				} finally {
					DatabaseUtilities.closeStatement(m_pstmt);
				}
			}
		}
		
		// flush SEM_COMPUTER_NIC
		synchronized (SEM_NIC_LOCK) {
			// The NIC update batch is flushed before the delete batch, and each statement is
			// closed even when its flush fails.
			if (m_pstmtUpdateNic != null) {
				try {
					m_batchUpdateNic.flush(m_pstmtUpdateNic, "SEM_COMPUTER_NIC UPDATE");
				} catch (SQLException sqle) {
					ServerLogger.log(this, sqle);
				} finally {
					DatabaseUtilities.closeStatement(m_pstmtUpdateNic);
				}
			}
			if (m_pstmtDeleteNic != null) {
				try {
					m_batchDeleteNic.flush(m_pstmtDeleteNic, "SEM_COMPUTER_NIC DELETE");
				} catch (SQLException sqle) {
					ServerLogger.log(this, sqle);
				} finally {
					DatabaseUtilities.closeStatement(m_pstmtDeleteNic);
				}
			}
		}
	}
}
