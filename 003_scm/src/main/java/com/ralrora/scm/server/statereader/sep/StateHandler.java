/*
 * Parses an agent's XML state report into an SSAInfo object and writes what it contains into the
 * SEM_AGENT, SEM_COMPUTER and SEM_CLIENT tables, then records content monikers through the pattern
 * and content table handlers. The string entry point encodes the text as UTF-8 and parses it. When
 * parsing or validation fails, it escapes stray markup characters inside quoted attribute values
 * with pretreatData and parses once more. Each table update is one UPDATE whose SET clause is
 * built from whichever optional elements are present, and the parameters are then bound in exactly
 * the same order, so the two passes must stay in step. All handlers share the one connection,
 * column lengths of SEM_AGENT are cached across calls, and close releases the two table handlers.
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
import com.ralrora.scm.common.configobject.rpc.EmbeddedFilters;
import com.ralrora.scm.common.configobject.rpc.Feature;
import com.ralrora.scm.common.configobject.rpc.Firewall;
import com.ralrora.scm.common.configobject.rpc.InstalledFeatures;
import com.ralrora.scm.common.configobject.rpc.LicenseGuids;
import com.ralrora.scm.common.configobject.rpc.Memory;
import com.ralrora.scm.common.configobject.rpc.Moniker;
import com.ralrora.scm.common.configobject.rpc.Motherboard;
import com.ralrora.scm.common.configobject.rpc.NetworkIdentity;
import com.ralrora.scm.common.configobject.rpc.Processor;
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
import com.ralrora.scm.common.configobject.table.SemComputer;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

import sun.net.util.IPAddressUtil;

/**
 * This class parses an op state XML file and then updates the SEP database tables accordingly.
 *
 */
public final class StateHandler implements IStateHandler {

	/** Table name */
	private static final String TABLE_SEM_AGENT = "SEM_AGENT";
	/**
	 * Table-qualified column name used as the key into m_fieldLength to find the maximum length
	 * allowed for the reboot reason text.
	 */
	private static final String COL_REASON = TABLE_SEM_AGENT+".REBOOT_REASON";
	/**
	 * OS name compared for an exact match against the value from AgentTableHandler.getOsName; a
	 * match is replaced by the next constant before SEM_COMPUTER is updated.
	 */
	private static final String INCORRECT_MICROSOFT_STRING_FOR_WINDOWS_EMBEDDED_8_INDUSTRY = "Windows 8 Industry";
	private static final String CORRECT_MICROSOFT_STRING_FOR_WINDOWS_EMBEDDED_8_INDUSTRY = "Windows Embedded 8 Industry Pro";

	/** Installed features that this class is interested in. */
	public static enum SEPInstalledFeature
	{
		/**
		 * Each constant carries the numeric feature id that is compared with Feature.getId() from
		 * the installed-features report; process only checks SAVMAIN, ITPMAIN and PTPMAIN.
		 */
		SAVMAIN(256),
		EMAILTOOLS(272),
		OUTLOOKSNAPIN(273),
		NOTESSNAPIN(274),
		POP3SMTP(275),
		QCLIENT(288),
		ITPMAIN(512),
		FIREWALL(528),
		NTPMAIN(544),
		PTPMAIN(768),
		COHMAIN(784),
		DCMAIN(800),
		TRUSCAN(816),
		DOWNLOAD(832);
		
		
		/**
		 * Feature id given to the constructor and returned unchanged by getId.
		 */
		private int id;  // feature id
		
		private SEPInstalledFeature(int value)
		{
			this.id=value;
		}
		public int getId()
		{
			return this.id;
		}
	}
	
	/** Database connection. */
	private Connection m_conn = null;
	/**
	 * Cache of SEM_AGENT column lengths, filled the first time a reboot reason is written and
	 * reused on later calls, because it is only reloaded while still empty.
	 */
	private HashMap<String, Integer> m_fieldLength = new HashMap<String, Integer>();
	/** Pattern table handler, used for storing deuce monikers. */
	private PatternTableHandler m_pth = null;

	/** Content table handler, used for storing deuce monikers. */
	private SemContentTableHandler m_scth = null;
	
	/**
	 * Decides whether LICENSE_ID and SNAC_LICENSE_ID are written in SEM_AGENT; both the
	 * SQL-building pass and the binding pass test it, so it must not change between them.
	 */
	private boolean isEEProduct = true;
	
	// hypervisor
	private HypervisorDetector m_hypervisor_detector=null;

	/**
	 * Constructor.
	 *
	 * @param conn Database connection.
	 * @param isEEProduct True if it is EE product. False if it is non-EE product.
	 */
	public StateHandler(Connection conn, boolean isEEProduct) {
		// The pattern and content handlers are given this same connection, so moniker updates run
		// on the connection used for the table updates.
		m_conn = conn;
		m_pth = new PatternTableHandler(m_conn);
		m_scth = new SemContentTableHandler(m_conn);
		this.isEEProduct = isEEProduct;
		// Used only when both BIOS and motherboard data are reported, to fill
		// HYPERVISOR_VENDOR_ID.
		m_hypervisor_detector = new HypervisorDetector();
	}

	/**
	 * Constructor
	 * @throws Exception
	 */
	public StateHandler(Connection conn) throws Exception {
		// Asks the LicenseManager singleton whether the product is EE; any exception from that
		// call propagates out of this constructor.
		this(conn, LicenseManager.getInstance().isEEProduct());
	}

	/**
	 * @see com.ralrora.scm.server.statereader.IStateHandler#process(java.lang.String, java.lang.String, java.lang.String, long)
	 */
	@Override
	public long process(String agentID, String computerId, String data,
		long lTimestamp) throws Throwable {
		// Start time for both the normal-path log entry and the total duration returned to the
		// caller.
		long start = System.currentTimeMillis();
		if (m_conn == null) {
			throw new IllegalArgumentException("Database connection is null");
		}

		// Empty data is rejected before parsing, so the retry path never sees an empty string.
		if(data == null || data.length() == 0){
			throw new IllegalArgumentException("Op state data is null or empty");
		}

		try
		{
			// First attempt parses the raw text; when it succeeds the escaped retry below is
			// skipped.
			process(new ByteArrayInputStream(data.getBytes("UTF-8")), lTimestamp);
			Duration.logDuration("SEP Processing (normal) duration: ", start);
		}
		catch (Exception e)
		{
			// Only XML parse or schema validation failures lead to the escaped retry. Any other
			// exception, including SQL errors from the updates, is logged as a warning and
			// swallowed, so the caller still gets a duration. Exceptions thrown by the retry
			// itself propagate.
			if ((e instanceof SAXParseException) || (e instanceof ValidationException))
			{
				preTreatAndProcessData(data, lTimestamp);
			}
			else
			{
				ServerLogger.debugThreadWarning(e.getMessage());
			}
		}
		// Returns what Duration.logDuration reports for the span since start, which covers the
		// retry when one ran.
		return Duration.logDuration("SEP Processing (total) duration: ", start);
	}

	/**
	 * @param data
	 * @param dest
	 */
	public void pretreatData(String data, StringBuilder dest)
	{
		// Walks the text in segments: copies everything up to and including an opening quote
		// unchanged, escapes each character until findNewKey accepts a quote as the closing one,
		// then copies that quote. Text outside quotes is never escaped. Example: k="a"b<c" m="1"
		// becomes k="a&quot;b&lt;c" m="1", because the inner quote is followed by another quote
		// before any '='.
		int pos=0;
		int iDataLen = data.length();
		
		while(pos<iDataLen)
		{
			int start = pos;
			/* find out the starting quotation mark */
			while((pos<iDataLen) && (data.charAt(pos) != '"')) 
				pos++;
				
			/* go to next character */
			if(pos<iDataLen)
				pos++;
			
			/* the dest string keeps everything before the quotation mark */
			dest.append(data.substring(start, pos));
				
			/* modify illegal characters til the next starting key */
			while((pos<iDataLen) && !findNewKey(data, pos, iDataLen)) {
				// Inside a value, the markup characters are replaced by their predefined XML
				// entities; other characters are copied as they are.
				if(data.charAt(pos) == '<')
					dest.append("&lt;");
				else if(data.charAt(pos) == '"')
					dest.append("&quot;");
				else if(data.charAt(pos) == '>')
					dest.append("&gt;");
				else if(data.charAt(pos) == '\'')
					dest.append("&apos;");
				else if(data.charAt(pos) == '&') {
					// Fewer than four characters remain, so no entity can start here and the
					// ampersand is escaped.
					if(iDataLen - pos < 4) { /* reach the end of string */
						dest.append("&amp;");
					}
					else {
						StringBuilder tmp = new StringBuilder(7);
						tmp.append(data.substring(pos, pos+4));
						// An existing &lt; or &gt; is copied whole. pos advances by 3 here and by
						// 1 at the loop end, skipping all four characters so the entity is not
						// escaped a second time.
						if(tmp.toString().compareTo("&lt;")==0 || tmp.toString().compareTo("&gt;")==0) {
							pos += 3;
							dest.append(tmp.toString());
						} else {
							// Grows the window to five characters, when enough text remains, to
							// test for an existing &amp;.
							if(iDataLen - pos > 5)
								tmp.append(data.charAt(pos+4));
							if (tmp.toString().compareTo("&amp;")==0) {
								pos += 4;
								dest.append(tmp.toString());
							}
							else {
								// Grows the window to six characters to test for &quot; or &apos;;
								// any ampersand that starts none of the recognised entities is
								// written as &amp;, e.g. a&b becomes a&amp;b.
								if(iDataLen - pos > 6)
									tmp.append(data.charAt(pos+5));
								if(tmp.toString().compareTo("&quot;")==0 || tmp.toString().compareTo("&apos;")==0) {
									pos += 5;
									dest.append(tmp.toString());
								}
								else
									dest.append("&amp;");
							}
						}
					}
				}
				else
					dest.append(data.charAt(pos));

				// Moves past the character just handled, which for a recognised entity is its last
				// character.
				pos++;
			}

			/* now find the closing quotation mark */
			if(pos < iDataLen)
			{
				// The quote at pos is the one findNewKey accepted as closing the value; it is
				// copied unchanged and the outer loop then searches for the next opening quote.
				dest.append(data.charAt(pos));
				pos++;
			}
		}
	}

	/**
	 * @param pszSource
	 * @param pos
	 * @param len
	 */
	public boolean findNewKey(String pszSource, int pos, int len)
	{
		// Decides whether the quote at pos closes a value: true when the next character is not '='
		// and the text reaches an '=' or the end without meeting another quote. Callers must pass
		// pos below len, since charAt(pos) is read first. Example: in "a"b" m=, the quote after a
		// is followed by b then a quote, so it returns false.
		int temp_pos = 0;
		if(pszSource.charAt(pos) != '"')
			return false;

		temp_pos = pos+1;
		// A quote directly followed by '=' is treated as part of the value, not as its end.
		if((temp_pos<len) && (pszSource.charAt(temp_pos) == '='))
			return false;

		while((temp_pos<len) && (pszSource.charAt(temp_pos) != '='))
		{
		  if(pszSource.charAt(temp_pos) == '"')
		      return false;
		  temp_pos++;
		}
		 
		// Also reached when the scan hits the end of the text, so a final quote with no '=' after
		// it counts as closing.
		return true;
	}

	/**
	 * Parses the op state data and updates the agent, computer and client tables.
	 */
	public void process(InputStream data, long lTimestamp)
	throws Throwable {

	    // The stream form has its own null check because preTreatAndProcessData and outside
	    // callers reach it directly.
	    if(data == null){
		throw new IllegalArgumentException("Op state data is null");
	    }

	    // SEM_AGENT
	    PreparedStatement pstmt = null;
	    
	    // The cast requires the parsed root to be SSAInfo; any other root type fails with
	    // ClassCastException before any table is touched.
	    SSAInfo agentInfo = (SSAInfo) AbstractSchema.readXML(data);
      
	    SSAHostInfo hostInfo = agentInfo.getOptSSAHostInfo();
	    AgentHIInfo hiInfo = agentInfo.getOptAgentHIInfo();
	    String groupId = agentInfo.getOptGroupID();
	
	    SSAProduct product = null;
	    SSAOS os = null;
	    SSAUTC utc = null;
	    SSAProfile profile = null;
	    SSAIDS ids = null;
	    CustomUserInfo userInfo = null;
	    Memory memory = null;
	    Disk disk = null;
	    Firewall firewall = null;
	    if (hostInfo != null) {
		product = hostInfo.getOptSSAProduct();
		os = hostInfo.getOptSSAOS();
		utc = hostInfo.getOptSSAUTC();
		profile = hostInfo.getOptSSAProfile();
		ids = hostInfo.getOptSSAIDS();
		userInfo = hostInfo.getOptCustomUserInfo();
		memory = hostInfo.getOptMemory();
		// Only the first disk in the list feeds FREE_DISK, DISK_TOTAL and DISK_DRIVE; an empty
		// list leaves disk null so those columns are skipped.
		disk = (hostInfo.getDiskCount() == 0 ? null : (Disk) hostInfo.getDisk().get(0));
		// only processing device 0
		firewall = hostInfo.getOptFirewall();
	    }

	    // get sepGuid and snacGuid
	    LicenseGuids licenseGuids = agentInfo.getOptLicenseGuids();
	    String sepGuid = null;
	    String snacGuid = null;
	    if (licenseGuids != null) {
          	sepGuid = licenseGuids.getOptSepGuid();
          	snacGuid = licenseGuids.getOptSnacGuid();
	    }
	    
	    RebootRequired rebootRequired = agentInfo.getOptRebootRequired();
	    DeploymentStatus deploymentStatus = agentInfo.getOptDeploymentStatus();
	    InstalledFeatures installedFeatures = agentInfo.getOptInstalledFeatures();

	    // Set whenever an optional SET item is added; if none is, SEM_AGENT is not updated at all,
	    // even though the fixed columns would have been.
	    boolean bNeedsUpdate = false;
    
	    // LAST_UPDATE_TIME only moves forward: the CASE keeps the stored value when it is already
	    // at least the report timestamp, so an older report does not roll it back. Both of its
	    // placeholders receive lTimestamp.
	    StringBuffer buf = new StringBuffer("UPDATE SEM_AGENT set LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ? then LAST_UPDATE_TIME else ? end,USN=?,TIME_STAMP=?");

	    if (hiInfo != null) {
		buf.append(",HI_STATUS=?,HI_REASONCODE=?,HI_REASONDESC=?");
		bNeedsUpdate = true;
	    }

	    if (os != null) {
		buf.append(",R_OS_TYPE=?, OS_BIT_TYPE=?");
		bNeedsUpdate = true;
	    }
	    
	    if (groupId != null) {
		buf.append(",GROUP_ID=?");
		bNeedsUpdate = true;
	    }

	    // Version columns are written only for a non-empty version string, and the binding pass
	    // repeats this exact test.
	    if ((product != null) && (!StringUtilities.isEmpty(product.getVersion()))) {
		buf.append(",AGENT_VERSION=?,MAJOR_VERSION=?,MINOR_VERSION=?");
		
		/* For 11.x and 12.0 clients mark DA (and tamper on Mac) as not available */
		 if (product.getVersion().startsWith("11.") ||
		     product.getVersion().startsWith("12.0"))
		 { 
		     // Literal values are appended with no placeholder, so they add no bind parameter. The
		     // version test is textual: 11.5 and 12.0.1 match, 12.1 does not.
		     buf.append(",DA_ONOFF=2");
		     // The numeric OS type is turned into a string for isMac; TAMPER_ONOFF is only forced
		     // when that check matches.
		     if ((os != null) && (isMac(String.valueOf(os.getType()))))
			 buf.append(",TAMPER_ONOFF=2");
		 }
		 bNeedsUpdate = true;
	    }

	    if (profile != null) {
		buf.append(",PROFILE_VERSION=?,PROFILE_SERIAL_NO=?,PROFILE_CHECKSUM=?");
		bNeedsUpdate = true;
	    }

	    if (ids != null) {
		buf.append(",IDS_VERSION=?,IDS_SERIAL_NO=?,IDS_CHECKSUM=?");
		bNeedsUpdate = true;
	    }
	    if (userInfo != null) {
		buf.append(",FULL_NAME=?,EMAIL=?,JOB_TITLE=?,DEPARTMENT=?,EMPLOYEE_NUMBER=?,EMPLOYMENT_STATUS=?,OFFICE_PHONE=?,MOBILE_PHONE=?,HOME_PHONE=?");
		bNeedsUpdate = true;
	    }

	    if (rebootRequired != null) {
		buf.append(",REBOOT_REQUIRED=?,REBOOT_REASON=?");
		bNeedsUpdate = true;
	    }

    	// Declared outside the branch so the binding pass can tell whether INSTALL_TYPE was added
    	// to the clause.
    	Integer installType = null;
	    if (deploymentStatus != null) {
		buf.append(",DEPLOY_STATUS=?,DEPLOY_MSG=?,DEPLOY_PRE_VER=?,DEPLOY_TARGET_VER=?, DEPLOY_RUNNING_VER=?, DEPLOY_TIMESTAMP=?");
		installType = deploymentStatus.getOptInstallType();
		if (installType != null) {
		    buf.append(",INSTALL_TYPE=?");
		}
		bNeedsUpdate = true;
	    }

	    if (memory != null && memory.getOptFree() != null) {
		buf.append(",FREE_MEM=?");
		bNeedsUpdate = true;
	    }

	    if (disk != null && disk.getOptFree() != null) {
		buf.append(",FREE_DISK=?");
		bNeedsUpdate = true;
	    }

	    // Firewall state is written as a literal: a reported status wins; otherwise 2 when the
	    // agent reports it not installed, else 0 when on/off is FALSE and 1 in other cases.
	    if (firewall != null) {
		Integer status = firewall.getOptStatus();
		if (status != null)
        {
			int firewallStatus = status;
			buf.append(",FIREWALL_ONOFF=" + firewallStatus);
		}
        else
        {
			Boolean bInstalled = firewall.getOptInstalled();
			if (bInstalled != null && bInstalled == Boolean.FALSE)
            {
				buf.append(",FIREWALL_ONOFF=2");
			}
            else
            {
				buf.append(firewall.getOnOff() == Boolean.FALSE ? ",FIREWALL_ONOFF=0" : ",FIREWALL_ONOFF=1");
			}
		}
			
		bNeedsUpdate = true;
	    }

	    if ((utc != null)) {
		buf.append(",TIMEZONE=?");
		bNeedsUpdate = true;
	    }
	    
	    // set the status of features that are not installed to 2
	    if(installedFeatures != null){


		// Each of the three loops scans the whole feature list for one id; when the id is absent,
		// the related state columns are set to 2.
		boolean bFound = false;
		Feature f = null;
		for(Iterator<Feature> it = installedFeatures.getFeature().iterator(); it.hasNext();)
		{
			f = it.next();
			if (f.getId() == SEPInstalledFeature.SAVMAIN.getId())
			{
				bFound = true;
			}
		}

		// AV feature not installed: mark its related states as not available
		if (!bFound)
		{
                // Skips DA_ONOFF here when the version branch above already appended it, so the
                // column is not assigned twice.
                if(buf.toString().indexOf("DA_ONOFF")== -1)
                    buf.append(",DA_ONOFF=2");
		    buf.append(",AVENGINE_ONOFF=2,AP_ONOFF=2,TAMPER_ONOFF=2,ELAM_ONOFF=2");
		    bNeedsUpdate = true;
		}

		bFound = false;
		for(Iterator<Feature> it = installedFeatures.getFeature().iterator(); it.hasNext();)
		{
			f = it.next();
			if (f.getId() == SEPInstalledFeature.ITPMAIN.getId())
			{
				bFound = true;
			}
		}

		if (!bFound)
		{
			buf.append(",CIDS_DRV_ONOFF=2,CIDS_BROWSER_IE_ONOFF=2,CIDS_BROWSER_FF_ONOFF=2");
			bNeedsUpdate=true;
		}

		bFound = false;
		for(Iterator<Feature> it = installedFeatures.getFeature().iterator(); it.hasNext();)
		{
			f = it.next();
			if (f.getId() == SEPInstalledFeature.PTPMAIN.getId())
			{
				bFound = true;
			}
		}

		if (!bFound)
		{
			buf.append(",PTP_ONOFF=2");
			bNeedsUpdate=true;
		}
	    }
	    					
	    // For EE only: a guid equal to the text NULL, in any case, clears the column with a SQL
	    // null instead of a placeholder. The binding pass applies the same test, so the parameter
	    // count matches.
	    if (isEEProduct) {
		if (sepGuid != null) {
		    bNeedsUpdate = true;
		    if (!sepGuid.equalsIgnoreCase("NULL"))
			buf.append(",LICENSE_ID=?");
		    else
			buf.append(",LICENSE_ID=null");
		}

		if (snacGuid != null) {
		    bNeedsUpdate = true;
		    if (!snacGuid.equalsIgnoreCase("NULL"))
			buf.append(",SNAC_LICENSE_ID=?");
		    else
			buf.append(",SNAC_LICENSE_ID=null");
		}
	    }

	    // The agent id is always the last placeholder; CONVERT(char(32),?) casts the bound string
	    // to char(32) before the comparison.
	    buf.append(" WHERE AGENT_ID=CONVERT(char(32),?)");

	    if (bNeedsUpdate) {
		// Placeholder position; every bind below must follow the order in which the clauses were
		// appended above.
		int index = 1;

		try {
		    pstmt = m_conn.prepareStatement(buf.toString());
		    DatabaseUtilities.setLong(pstmt, index++, lTimestamp);
		    DatabaseUtilities.setLong(pstmt, index++, lTimestamp);
		    // A fresh cached USN is taken for each table update.
		    DatabaseUtilities.setLong(pstmt, index++, DatabaseUtilities.getNextCachedUSN(false));
		    DatabaseUtilities.setLong(pstmt, index++, TimeUtil.getServerTime());
		    if (hiInfo != null) {
			DatabaseUtilities.setInt(pstmt, index++, hiInfo.getStatus());
			DatabaseUtilities.setInt(pstmt, index++, hiInfo.getOptReasonCode());
			DatabaseUtilities.setString(pstmt, index++, hiInfo.getOptReasonDescForFailure());
		    }
		
		    if (os != null) {
		    	DatabaseUtilities.setInt(pstmt, index++, os.getType());
		    	DatabaseUtilities.setString(pstmt, index++, os.getOptOsBitType());
		    }
		    if (groupId != null) {
	    		DatabaseUtilities.setString(pstmt, index++, groupId);
	    	}

	    	if ((product != null) && (!StringUtilities.isEmpty(product.getVersion()))) {
				DatabaseUtilities.setString(pstmt, index++, product.getVersion());
				// The first two parsed numbers become major and minor version, e.g. a result of
				// {12, 1, ...} stores 12 and 1; a null or shorter result stores 0 and 0 so the two
				// placeholders are still bound.
				int[] versioninfo = StringUtilities.parseVersion(product.getVersion());
				if(versioninfo != null && versioninfo.length > 1) {
					DatabaseUtilities.setInt(pstmt, index++, versioninfo[0]);
					DatabaseUtilities.setInt(pstmt, index++, versioninfo[1]);
				} else {
					// Set default values if version information can't be found.
					DatabaseUtilities.setInt(pstmt, index++, 0);
					DatabaseUtilities.setInt(pstmt, index++, 0);
				}
	    	}
	    	if (profile != null) {
	    		DatabaseUtilities.setString(pstmt, index++, profile.getVersion());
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
		    	// Written as 1 only when the status equals Boolean.TRUE, otherwise 0.
		    	pstmt.setByte(index++, rebootRequired.getStatus().equals(Boolean.TRUE) ? (byte)1 : (byte)0);
				// Column lengths are loaded once per handler and then served from the cache.
				if(m_fieldLength.size() == 0)
					m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_SEM_AGENT);
				Integer max_reason = m_fieldLength.get(COL_REASON);
				if(max_reason != null)
				{
					StringBuffer sb1 = new StringBuffer();
					// Builds techId=code; pairs, skipping reasons with a blank tech id, and stops
					// at the first pair that would exceed the column length. Example with a limit
					// of 20: AV=1; FW=3; IPS=12; total 17, so adding DEF=100; (8 more) would reach
					// 25; the loop logs a warning and stores AV=1;FW=3;IPS=12;.
					for(Iterator<Reason> it = rebootRequired.getReason().iterator(); it.hasNext();)
					{
						Reason r = it.next();
						StringBuffer sb2 = new StringBuffer();
						String techId = r.getTechID();
						if (techId != null && !techId.trim().isEmpty())
						{
							sb2.append(techId);
							sb2.append("=");
							sb2.append(r.getCode());
							sb2.append(";");
							if ((sb1.toString().length() + sb2.toString().length()) > max_reason)
							{
								ServerLogger.log(Level.WARNING, "Reboot Required reason list has been truncated.");
								break;
							}
							sb1.append(sb2);
						}
					}
					pstmt.setString(index++, sb1.toString());
				}
				else
				{
					// Without a known length an empty string is bound, so the placeholder is still
					// filled and later positions stay correct.
					ServerLogger.log(Level.SEVERE, "Column not found <"+COL_REASON+">");
					pstmt.setString(index++, "");
				}
		    }

		    if (deploymentStatus != null) {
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

	    	if (memory != null && memory.getOptFree() != null) {
	    		pstmt.setLong(index++, memory.getOptFree());
	    	}

	    	if (disk != null && disk.getOptFree() != null) {
	    		pstmt.setLong(index++, disk.getOptFree());
	    	}

	    	if (utc != null) {
	    		pstmt.setInt(index++, utc.getBias());
	    	}

	    	if (isEEProduct) {
	    		if (sepGuid != null && !sepGuid.equalsIgnoreCase("NULL")) {
	    			DatabaseUtilities.setString(pstmt, index++, sepGuid);
	    		}
	    		if (snacGuid != null && !snacGuid.equalsIgnoreCase("NULL")) {
	    			DatabaseUtilities.setString(pstmt, index++, snacGuid);
	    		}
	    	}
    		
	    	// Last placeholder, so index is not advanced.
	    	DatabaseUtilities.setString(pstmt,index,agentInfo.getAgentID());
				
	    	long start = System.currentTimeMillis();
	    	pstmt.executeUpdate();
	    	Duration.logDuration("SEP Processing SQL (SEM_AGENT) duration: ", start);
	    }
	    finally
	    {
	    	// Closed in finally so the statement is released even when binding or execution
	    	// throws.
	    	if (pstmt != null) 
	    		pstmt.close();
		}
	}
    
	// SEM_COMPUTER
	ServerLogger.debugThreadFine("hostInfo is null ? "+(hostInfo==null));
	// The computer and client updates and the Deuce moniker all depend on host information; HI
	// monikers below do not.
	if (hostInfo != null) {
		// Collects MAC addresses of up to four NICs, passed to deleteLanDeviceDetectedByMac after
		// the computer update.
		ArrayList<String> macAddrList = new ArrayList<String>();

		NetworkIdentity networkIdentity = hostInfo.getOptNetworkIdentity();
		String hostDesc = null;
		String loginUser = null;
		String loginDomain = null;
		if (networkIdentity != null) {
			hostDesc = networkIdentity.getOptHostDesc();
			// An empty logon user is replaced with a localized message, so loginUser is never null
			// once network identity is present.
			if (StringUtilities.isEmpty(networkIdentity.getLogonUser())) {
				loginUser = getMessage("com.ralrora.scm.server.agentmanager.agentmanager", "AgentRequestHandler.NullOrEmptyComputerName");
			} else {
	    		loginUser = networkIdentity.getLogonUser();
			}
	    		loginDomain = networkIdentity.getUserDomain();
	    	}
	    
	    	Processor processor = hostInfo.getOptProcessor();
	    	BIOS bios = hostInfo.getOptBIOS();
	    	Motherboard motherboard = hostInfo.getOptMotherboard();
	    	TpmDevice tpmDevice = hostInfo.getOptTpmDevice();
	    	DNSs dnsList = hostInfo.getOptDNSs();
	    	WINSs winsList = hostInfo.getOptWINSs();
	    	DHCPServer dhcp = hostInfo.getOptDHCPServer();
	    	SSANICs nicList = hostInfo.getOptSSANICs();
	    	EmbeddedFilters filters = hostInfo.getOptEmbeddedFilters();

	    	// HARDWARE_KEY, USN and TIME_STAMP are always in the statement, but it runs only when
	    	// at least one optional column is added.
	    	bNeedsUpdate = false;
	    
	    	buf = new StringBuffer("UPDATE SEM_COMPUTER SET HARDWARE_KEY=?");
	    
	    	if (dnsList != null && dnsList.getDNSCount() > 0) {
	    		buf.append(",DNS_SERVER1=?,DNS_SERVER2=?");
	    		bNeedsUpdate = true;
	    	}

	    	if (winsList != null && winsList.getWINSCount() > 0) {
		    	buf.append(",WINS_SERVER1=?,WINS_SERVER2=?");
		    	bNeedsUpdate = true;
	    	}

	    	if (dhcp != null) {
	    		buf.append(",DHCP_SERVER=?");
	    		bNeedsUpdate = true;
	    	}

	    	// Always four NIC slots are listed; slots beyond the reported NICs are bound as null,
	    	// clearing stale values.
	    	if (nicList != null && nicList.getSSANICCount() > 0) {
	    		buf.append(",MAC_ADDR1=?,IP_ADDR1=?,GATEWAY1=?,SUBNET_MASK1=?");
	    		buf.append(",MAC_ADDR2=?,IP_ADDR2=?,GATEWAY2=?,SUBNET_MASK2=?");
		    	buf.append(",MAC_ADDR3=?,IP_ADDR3=?,GATEWAY3=?,SUBNET_MASK3=?");
	    		buf.append(",MAC_ADDR4=?,IP_ADDR4=?,GATEWAY4=?,SUBNET_MASK4=?");
	    		bNeedsUpdate = true;
		    }

	    	if (hostDesc != null) {
	    		buf.append(",COMPUTER_DESCRIPTION=?");
	    		bNeedsUpdate = true;
	    	}
	    
	    	if (processor != null) {
	    		buf.append(",PROCESSOR_TYPE=?,PROCESSOR_CLOCK=?,PROCESSOR_NUM=?");
	    		bNeedsUpdate = true;
	    	}

	    	if (memory != null && memory.getOptSize() != null) {
	    		buf.append(",MEMORY=?");
	    		bNeedsUpdate = true;
	    	}

	    	if (bios != null) {
	    		buf.append(",BIOS_VERSION=?,BIOS_SERIALNUMBER=?");
			    // HYPERVISOR_VENDOR_ID needs both BIOS and motherboard data, and the binding pass
			    // checks the same pair.
			    if (motherboard != null) {
		    		buf.append(",HYPERVISOR_VENDOR_ID=?");	
			    }
			    if (!StringUtilities.isEmpty(bios.getOptUUID())) {	
		    		buf.append(",UUID=?");	
		    	}
	    		bNeedsUpdate = true;
	    	}

	    	if (tpmDevice != null) {
	    		buf.append(",TPM_DEVICE=?");
	    		bNeedsUpdate = true;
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
	    	}

	    	if (loginDomain != null) {
	    		buf.append(",CURRENT_LOGIN_DOMAIN=?");
		    	bNeedsUpdate = true;
	    	}

		if (disk != null && disk.getOptSize() != null) {
			buf.append(",DISK_TOTAL=?,DISK_DRIVE=?");
			bNeedsUpdate = true;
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
		}

		// USN, TIME_STAMP and the computer id come after all optional columns and are bound last
		// in that order.
		buf.append(",USN=?,TIME_STAMP=? WHERE COMPUTER_ID=CONVERT(char(32),?)");

	    	if (bNeedsUpdate) {
		    int index = 1;
		    SemComputer computerDb = null;
		    // The existing computer row is read before the UPDATE runs and only when MAC updates
		    // are enabled; otherwise computerDb stays null.
		    if (ScmProperties.isAgentMacInfoUpdatable()) {
    				computerDb = AgentTableHandler.getComputerById(m_conn, agentInfo.getComputerID(), false);
    			}
		    
		    try {
			pstmt = m_conn.prepareStatement(buf.toString());
			
			DatabaseUtilities.setString(pstmt, index++, agentInfo.getHardwareKey());
				
			/* process dns server */
			if (dnsList != null && dnsList.getDNSCount() > 0) {
			    Long[] dnsServer = new Long[2];
			    for(int j=0; j<(dnsList.getDNSCount()>2?2:dnsList.getDNSCount()); j++) {
			    	String dnsAddr = dnsList.getDNS(j).getAddress();
			    	if (dnsAddr != null && IPAddressUtil.isIPv4LiteralAddress(dnsAddr)) {
			    		dnsServer[j] = Utility.getIpLong(dnsAddr);
			    	} else {
			    		dnsServer[j] = null;
			    	}
				}
				DatabaseUtilities.setLong(pstmt, index++, dnsServer[0]);
				DatabaseUtilities.setLong(pstmt, index++, dnsServer[1]);
	    		}

			/* process win server */
		    if (winsList != null && winsList.getWINSCount() > 0) {
	    	    Long[] winsServer = new Long[2];
	    		// At most two WINS entries; unlike DNS, addresses go to Utility.getIpLong without
	    		// an IPv4 check.
	    		for(int j=0; j<(winsList.getWINSCount()>2?2:winsList.getWINSCount()); j++) {
	    			winsServer[j] = Utility.getIpLong(winsList.getWINS(j).getAddress());
	    		}
		    	DatabaseUtilities.setLong(pstmt, index++, winsServer[0]);
		    	DatabaseUtilities.setLong(pstmt, index++, winsServer[1]);
		    }
	  
		    /* process dhcp server */
		    if (dhcp != null) {
				Long dhcpServer = Utility.getIpLong(dhcp.getAddress());
				DatabaseUtilities.setLong(pstmt, index++, dhcpServer);
		    }

		    /* process nic info */
		    if (nicList != null && nicList.getSSANICCount() > 0) {
	    		String mac[] = new String[4];
	    		Long ip[] = new Long[4];
	    		Long gateway[] = new Long[4];
	    		Long mask[] = new Long[4];
	    
				// At most four NICs are read; an empty gateway or subnet mask is stored as null
				// instead of being converted.
				for (int j=0; j<(nicList.getSSANICCount()>4?4:nicList.getSSANICCount()); j++) {
		    		SSANIC nic = nicList.getSSANIC(j);
		    		mac[j] = nic.getMac();
		    		macAddrList.add(nic.getMac());
		    		ip[j] = Utility.getIpLong(nic.getIp());
                	gateway[j] = (StringUtilities.isEmpty(nic.getOptGateway()) ? null : Long.valueOf(Utility.getIpLong(nic.getOptGateway())));
                	mask[j] = (StringUtilities.isEmpty(nic.getOptSubnetMask()) ? null : Long.valueOf(Utility.getIpLong(nic.getOptSubnetMask())));
		    	}

	    		// Binds all sixteen NIC placeholders, including null for unused slots.
	    		for (int j=0; j<4; j++) {
	    	   		DatabaseUtilities.setString(pstmt, index++, mac[j]);
	    	   		DatabaseUtilities.setLong(pstmt, index++, ip[j]);
	    	   		DatabaseUtilities.setLong(pstmt, index++, gateway[j]);
	    	   		DatabaseUtilities.setLong(pstmt, index++, mask[j]);
	    		}
		    }

	    	    /* process computer description */
	    	    if (hostDesc != null) {
		        DatabaseUtilities.setString(pstmt, index++, hostDesc);
	    	    }

	    	    /* process cpu id */
	    	    if (processor != null) {
					DatabaseUtilities.setString(pstmt, index++, processor.getProcessorType());
					DatabaseUtilities.setInt(pstmt, index++, processor.getOptProcessorClock());
					DatabaseUtilities.setInt(pstmt, index++, processor.getOptProcessorNum());
	    	    }

	    	    /* process memory */
	    	    if (memory != null && memory.getOptSize() != null) {
		        DatabaseUtilities.setLong(pstmt, index++, memory.getOptSize());
	    	    }

	    	    /* bios info */
	    	    if (bios != null) {
	    			DatabaseUtilities.setString(pstmt, index++, bios.getOptVersion());
		    		DatabaseUtilities.setString(pstmt, index++, bios.getOptSerialNumber());
					if(motherboard != null)
					{
						// The detector derives the vendor id from both the BIOS and motherboard
						// records.
						int hypervisor_vendor_id = m_hypervisor_detector.getHypervisorVendorID(bios, motherboard);
						
						DatabaseUtilities.setInt(pstmt, index++, hypervisor_vendor_id);
					}
					
					if (!StringUtilities.isEmpty(bios.getOptUUID())) {
		    	   		// The UUID is trimmed before storing; the same emptiness test decided
		    	   		// whether the UUID placeholder exists.
		    	   		DatabaseUtilities.setString(pstmt, index++, bios.getOptUUID().trim());	
					}
		    	}

		    	/* tpm device info */
		    	if (tpmDevice != null) {
					pstmt.setInt(index++, tpmDevice.getId());
		    	}

		    	/* os info */
		    	if (os != null) {
			       	// Replace the OS name reported for Windows Embedded 8 Industry
			    		String osName = AgentTableHandler.getOsName(os);
		    			// Only an exact match is replaced; other names are stored as returned.
		    			if(INCORRECT_MICROSOFT_STRING_FOR_WINDOWS_EMBEDDED_8_INDUSTRY.equals(osName))
		    			{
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
			    pstmt.setString(index++, loginUser); 
	    	    }
    	   		
    	   		if (loginDomain != null) {
			    pstmt.setString(index++, loginDomain);
	    	    }

	    	    /* disk info */
	    	    if (disk != null && disk.getOptSize() != null) {
	    	    	pstmt.setLong(index++, disk.getOptSize());
	            	// The drive letter is cut to its first three characters, e.g. C:\data becomes
	            	// C:\.
	            	pstmt.setString(index++, (disk.getLetter().length() > 3 ? disk.getLetter().substring(0, 3) : disk.getLetter()));
	    	    }

	    	    /* filters */
    	   		if (filters != null) {
   					if (ewf != null) {
    	    			pstmt.setInt(index++, ewf);
    	    		}
    	    
    	    		if (fbwf != null) {
    	    	    	pstmt.setInt(index++, fbwf);
    	    		}

    	    		if (uwf != null) {
    	    	    	pstmt.setInt(index++, uwf);
    	    		}
    	   		}
    	   
    	    	DatabaseUtilities.setLong(pstmt,index++,DatabaseUtilities.getNextCachedUSN(false));
        		DatabaseUtilities.setLong(pstmt,index++,TimeUtil.getServerTime());
        		DatabaseUtilities.setString(pstmt,index++,agentInfo.getComputerID());
    
    	    	long start = System.currentTimeMillis();
    	    	pstmt.executeUpdate();
    	    	Duration.logDuration("SEP Processing SQL (SEM_COMPUTER) duration: ", start);
		    }
		    finally
		    {
	    		// pstmt was just assigned inside this branch, so it is not null here unless
	    		// prepareStatement threw.
	    		pstmt.close();
		    }
		     // Runs after the computer update, with the row read earlier and the MACs collected
		     // from the NIC loop.
		     if (ScmProperties.isAgentMacInfoUpdatable())
		    	 AgentTableHandler.deleteLanDeviceDetectedByMac(m_conn, computerDb, macAddrList);
	    	}

	    	// SEM_CLIENT
	    	if ((loginUser != null) && (loginDomain != null)) {
				// Only rows with POLICY_MODE=1 whose user or domain differ are changed; the last
				// two placeholders repeat the login values for that comparison, so unchanged rows
				// keep their USN.
				String sql="UPDATE SEM_CLIENT SET USER_NAME=?,USER_DOMAIN_NAME=?,USN=?,TIME_STAMP=? WHERE COMPUTER_ID=CONVERT(char(32),?) AND POLICY_MODE=1 AND (USER_NAME!=? OR USER_DOMAIN_NAME!=?)";
	    	    	int index = 1;

	    	    	// Prepared before the try, so a failed prepare leaves nothing to close.
	    	    	pstmt = m_conn.prepareStatement(sql);
	    	    
	    	    	try {
			    DatabaseUtilities.setString(pstmt, index++, loginUser);
		            DatabaseUtilities.setString(pstmt, index++, loginDomain);
		    	    DatabaseUtilities.setLong(pstmt,index++,DatabaseUtilities.getNextCachedUSN(false));
	    	    	    DatabaseUtilities.setLong(pstmt,index++,TimeUtil.getServerTime());
			    DatabaseUtilities.setString(pstmt, index++, agentInfo.getComputerID());
			    DatabaseUtilities.setString(pstmt, index++, loginUser);
	    	    	    DatabaseUtilities.setString(pstmt, index++, loginDomain);
	    	    
	    	    	    long start = System.currentTimeMillis();
			    pstmt.executeUpdate();
	    	    	    Duration.logDuration("SEP Processing SQL (SEM_CLIENT) duration: ", start);
	    	    	}
	    	    	finally
	    	    	{
	    	    		pstmt.close();
	    	    	}
	    	}

	    	Deuce deuce = hostInfo.getOptDeuce();
	    	if (deuce != null) {
	    		MonikerOpState mos = null;
	    		try {
	    			// A numeric signature becomes the sequence with version Hub; otherwise the
	    			// signature itself is the version with sequence 0. Example: 1234 gives
	    			// sequence 1234, abc gives version abc and sequence 0.
	    			int sequence = Integer.parseInt(deuce.getSignature());
	    			mos = new MonikerOpState("{D3769926-05B7-4ad1-9DCF-23051EEE78E3}", "Hub", sequence, "Deuce");
	    		} catch (NumberFormatException nfe) {
	    			mos = new MonikerOpState("{D3769926-05B7-4ad1-9DCF-23051EEE78E3}", deuce.getSignature(), 0, "Deuce");
	    		} 

	    		try {
	    			// The pattern handler maps the moniker to a pattern index, which the content
	    			// handler then records for this agent.
	    			String pattern_idx = m_pth.getIndex(mos);
					long start = System.currentTimeMillis();
					m_scth.update(agentInfo.getAgentID(), pattern_idx, "{D3769926-05B7-4ad1-9DCF-23051EEE78E3}", mos.getSequence());
					long duration = Duration.logDuration("SEP Processing SQL (SEM_CONTENT) duration: ", start);
				    // A content update slower than 2000 ms logs the whole report text for
				    // diagnosis.
				    if(duration > 2000L)
				    {
						ServerLogger.debugThreadFine("SEP Processing SEM_CONTENT query greater than 2 seconds:\r\n" + agentInfo.getString());
					}
					
	    		} catch (Throwable e) {
	    			throw e;
	    		}
	    	}
		}

		// HI monikers are handled even when host information is absent; a non-numeric sequence
		// falls back to 0 with a warning.
		if (hiInfo != null) {			
			ServerLogger.debugThreadInfo("process>> Now process HI monikers...cnt="+hiInfo.getMonikerCount());			
			for(Moniker moniker : hiInfo.getMoniker()) {
				int seq = 0;
				try{
					seq = Integer.parseInt(moniker.getSeq());	
				}catch(NumberFormatException nfe){
					ServerLogger.debugThreadWarning("process>> Invalid sequence number \""+moniker.getSeq()+"\", use default value 0!");
				}				
				// The owner is optional and passed as given.
				processMoniker(agentInfo.getAgentID(), new MonikerOpState(moniker.getId(), moniker.getVersion(), seq, moniker.getOptOwner()));				
			}	
		}
	}
    
  	/**
  	 * handles one moniker at a time
  	 * @param agentID
  	 * @param mos
  	 */
  	private void processMoniker(String agentID, IMonikerOpState mos){
  		// Each invalid input is logged and skipped without throwing, so one bad moniker does not
  		// stop the loop in process.
  		if(StringUtilities.isEmpty(agentID)){
  			ServerLogger.debugThread(new IllegalArgumentException("Processing moniker:  the uploaded agentID is empty!"));
  			return;
  		}  
  		
  		if(mos == null){
  			ServerLogger.debugThread(new IllegalArgumentException("Processing moniker:  input IMonikerOpState is null!"));
  			return;
  		} 
  		
  		if(StringUtilities.isEmpty(mos.getId())){
  			ServerLogger.debugThread(new IllegalArgumentException("Processing moniker:  input moniker ID is empty!"));
  			return;
  		}   		  		    		  		
  		
  		try {
  			ServerLogger.debugThreadInfo("processMoniker>> Started... agentId="+agentID+",moniker="+mos.getId()+
  					",seq="+mos.getSequence());
  			// An SQLException from either handler is logged and swallowed; other exceptions
  			// propagate.
  			String pattern_idx = m_pth.getIndex(mos);
  			m_scth.update(agentID, pattern_idx, mos.getId(), mos.getSequence());
  			ServerLogger.debugThreadInfo("processMoniker>> Finished... agentId="+agentID+",moniker="+mos.getId()+
					",seq="+mos.getSequence());
  		}catch(SQLException sqle){
  			ServerLogger.log(this, sqle);			
  		}
  	}

  	/**
  	 * This closes the database resources. 
  	 */ 
  	@Override
  	public void close() {
  		// Each handler is closed only if constructed; the connection itself is not closed here.
  		if (m_pth != null) {
  			m_pth.close();
  		}
		
  		if (m_scth != null) {
  			m_scth.close();
  		}
	}
	
	/**
	 * Compares the type code string, ignoring case and surrounding spaces, against a fixed
	 * comma-separated list of codes and returns true on the first match; null returns false.
	 */
	public boolean isMac(String osType) {
		
		if (osType == null) {
			return false;
		}
		
		boolean isMac = false;
		
		StringTokenizer st =new StringTokenizer(" 269091840,269092096,269092352,269092608,269092864,269093120,269093376 " , ",");
		while (st.hasMoreTokens()) {
			
			if(osType.equalsIgnoreCase(st.nextToken().trim()))
			{
				isMac = true;
				break;
			}
			
			isMac = false;
		}
		return isMac;
		
	}
	
/** 
 * This method will do pre-treatment of data and, further, process the data
 */
	private void preTreatAndProcessData(String data, long lTimestamp) throws Throwable{
		long startError = System.currentTimeMillis();
		// Capacity is twice the input length, since escaping only makes the text longer.
		StringBuilder treated_xml = new StringBuilder(data.length()*2);
		pretreatData(data, treated_xml);
		// Second and final parse; any exception from it, or from the updates, propagates to the
		// caller.
		process(new ByteArrayInputStream(treated_xml.toString().getBytes("UTF-8")), lTimestamp);
		Duration.logDuration("SEP Processing (error) duration: ", startError);
	}
	
	/**
	 * Loads the resource bundle on each call and formats the looked-up pattern with MessageFormat;
	 * with no arguments the pattern is still run through MessageFormat.
	 */
	private String getMessage(String resourceBundle,String key, Object...args){
		MessageResourcesFile resourceFile = new MessageResourcesFile(resourceBundle);
		return MessageFormat.format(resourceFile.getString(key), args);
	}


}
