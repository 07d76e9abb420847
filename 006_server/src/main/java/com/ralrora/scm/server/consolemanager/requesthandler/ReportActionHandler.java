package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.DetectedProcesses;
import com.ralrora.scm.common.configobject.schema.DirectoryOverride;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FileOverride;
import com.ralrora.scm.common.configobject.schema.HeuristicPolicyOverride;
import com.ralrora.scm.common.configobject.schema.KnownRiskOverrride;
import com.ralrora.scm.common.configobject.schema.OverrideItem;
import com.ralrora.scm.common.configobject.schema.PermittedApplication;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SecurityRiskOverride;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.SiteHealth;
import com.ralrora.scm.common.configobject.schema.TamperProtectionOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.report.PolicyMapReportGenerator;
import com.ralrora.scm.server.report.SummaryReportGenerator;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.ScheduledReportingHelper;
import com.ralrora.scm.server.util.MailUtil;
import com.ralrora.scm.server.util.ProxyServerConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Turns console report requests into report XML or into policy overrides. Per-request state is
 * kept in fields, so an instance must serve only one request at a time.
 */
public class ReportActionHandler implements Handler
{
	
	//Prefix variable used when creating overrides
	private static final String PREFIX_NONE = "[None]";

	//Request codes we accept from client.
	private static final String REPORTACTION_GEH_HEURISTIC = "geh_heuristic";
    private static final String REPORTACTION_GEH_FILE      = "geh_file";
    private static final String REPORTACTION_GEH_DIR       = "geh_dir";
    private static final String REPORTACTION_GEH_EXT       = "geh_ext";
    private static final String REPORTACTION_GEH_TAMPER    = "geh_tamper";
    private static final String REPORTACTION_GEH_RISK      = "geh_risk";
	private static final String REPORTACTION_SITE_HEALTH   = "site_health";
	private static final String REPORTACTION_CHECK_MAIL    = "check_mail";
	private static final String REPORTACTION_GET_PROXY     = "get_proxy";

    //Tags used in log action field.
    private static final String ITEMACTION_LOG = "log";	
    private static final String ITEMACTION_QUAR = "quarantine";
    private static final String ITEMACTION_CLEAN = "clean";
    private static final String ITEMACTION_DELETE = "delete";
    private static final String ITEMACTION_TERM = "terminate";
    private static final String ITEMACTION_IGNORE = "ignore";

    //GEH actions.
	private static final int GEH_IGNORE_INT = 0;
	/**
	 * Integer action codes stored on override items. getActionInt maps the request's action words
	 * onto these values.
	 */
	private static final int GEH_BLOCK_INT = 1;
	private static final int GEH_QUARANTINE_INT = 2;
	private static final int GEH_LOGONLY_INT = 3;

    //Risk types:
	private static final int TYPE_HACK_TOOLS = 5;
    /**
     * Risk types that interpretRating treats as the most severe when their ratings are negative.
     */
    private static final int TYPE_SPYWARE    = 6;
    private static final int TYPE_DIALERS    = 8;
    private static final int TYPE_REMOTE_ACCESS = 9;
    private static final int TYPE_ADWARE = 10;

    //Risk ratings:
    private static final String NONE = "None";
    /**
     * Rating labels returned by interpretRating, in rising order.
     */
    private static final String LOW = "Low";
    private static final String MEDIUM = "Medium";
    private static final String HIGH = "High";

	
	//Console session
	private ConsoleSession session;
	
	//Request, which will be used for POST data
	private RequestData requestData;

	//Reporting response document.
	private Document doc;
	
	
	
	/**
	 * @see com.ralrora.scm.server.consolemanager.requesthandler.Handler#handleRequest(com.ralrora.scm.server.servlet.RequestData, com.ralrora.scm.server.consolemanager.ConsoleSession, org.w3c.dom.Document)
	 */
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
	{
		// These fields must be set before any helper runs, because successCount and auditTrail
		// read doc and session instead of taking them as parameters.
		this.session = session;
		this.requestData = requestData;
		this.doc = doc;

		// The caller's document must already contain a Response element. This lookup is outside
		// the try, so a missing element is not turned into a response code.
		Element response = (Element) doc.getElementsByTagName("Response").item(0);
		Connection conn = null;
		try
		{

			//Make sure user has reporting permission.
			if(!isReportingPermitted()) {
				// This permission check runs before a database connection is opened. The finally
				// block then closes a null connection.
				response.setAttribute("ResponseCode", "303235113");
				return;
			}
            
			//Initialize the service.
			conn = DatabaseUtilities.getDefaultDatabaseConnection(true);

			//Get the request.
			byte[] tmp = (byte[]) requestData.get("Rat");
			// A missing Rat field becomes an empty string. It matches none of the early-return
			// codes and goes on to the override path below.
			String reqCode = (tmp != null) ? new String(tmp, "UTF-8") : new String();

			//Get the policy map.
			if("RePolicyUsageMap".equals(reqCode))
			{
				//Get the policy map for the administrator domain.
				byte[] target = (byte[]) requestData.get("Target");
				// An empty or missing Target means the administrator's own domain. A non-empty one
				// goes through getList, so a malformed ID throws and gets the parameter error
				// code, not the permission code.
				String targetId = (target == null) ? null : new String(target, "UTF-8");

				//If no domainId was given, assume local administrator domain.
				if( (targetId == null) || (targetId.length() == 0) )
				{
					//Policy usage map for the admin credential domain.
					targetId = session.getAdminCredential().getDomainID().getStringRepresentation();
				}
				else
				{
					//Policy usage map for requested domain.
					if(!isDomainMatch(getList(targetId),conn))
					{
						//Target domain ID must match administrator domain ID.
						response.setAttribute("ResponseCode", "303235113");
						return;
					}
				}
				
				//Build the policy usage map.
				PolicyMapReportGenerator gen = new PolicyMapReportGenerator(0, 0);
				// The result is added as a text node, so its markup is escaped when the response
				// is serialized.
				TopLevelObject report = gen.getPolicyUsageMap(targetId);
				Element date = doc.createElement("ReportingElement");
				date.appendChild(doc.createTextNode(report.getString()));			
				response.appendChild(date);
				response.setAttribute("ResponseCode", String.valueOf(0));
				return;
			}

			//Get the realtime report.
			if("ReRealtimeReport".equals(reqCode))
			{
				//Generate the report
				SummaryReportGenerator gen = new SummaryReportGenerator();
				AdminCredential cred = session.getAdminCredential();
				String adminDomainId = cred.getDomainID().getStringRepresentation();
				// A SysAdmin passes null instead of a domain ID. Everyone else is limited to their
				// own domain.
				TopLevelObject report = cred.isSysAdmin() ?
				        gen.getRealtimeReport(null) : gen.getRealtimeReport(adminDomainId);
				
				//Add the report to the XML document.
				Element date = doc.createElement("ReportingElement");
				date.appendChild(doc.createTextNode(report.getString()));
				response.appendChild(date);
				response.setAttribute("ResponseCode", String.valueOf(0));
				return;					
			}

			//Get site health.
			if(REPORTACTION_SITE_HEALTH.equals(reqCode)) {
			    
			    StringBuffer buf = new StringBuffer();
			    // getSiteHealth fills buf with the site name even when it returns null.
			    SiteHealth health = getSiteHealth(buf);
			    if(health == null) {
					response.setAttribute("ResponseCode", String.valueOf(268500993));			        
					return;			        				        
			    }
			    // If getHealthStatus throws, the response still succeeds and reports Health -1.
			    int status = -1;
			    try {
			        status = health.getHealthStatus();
			    } catch (Throwable t) {
			        ServerLogger.log(this, t);
			    }			    
			    
				Element date = doc.createElement("ReportingElement");
				StringBuffer sb = new StringBuffer();
			    sb.append("<SiteHealth Name=\"");
			    // The site name is entity-encoded because it is placed inside a quoted attribute
			    // of the hand-built XML string.
			    sb.append(StringUtilities.to_html_entities(buf.toString()));
			    sb.append("\" Health=\"").append(status).append("\" />");
				date.appendChild(doc.createTextNode(sb.toString()));
				response.appendChild(date);
				response.setAttribute("ResponseCode", String.valueOf(0));
				return;					
			}

			//Check for mail configuration
			if(REPORTACTION_CHECK_MAIL.equals(reqCode)) {

			    // A server that is not the reporting server reports success without checking mail
			    // settings.
			    if(!ScheduledReportingHelper.isReportingServer())
			    {
			        response.setAttribute("ResponseCode", String.valueOf(0));
					return;			        				        			        
			    }
			    
			    MailUtil utility = new MailUtil();
			    if(utility.canSendMail()) {
				    
					response.setAttribute("ResponseCode", String.valueOf(0));			        
					return;			        
			        
			    }
				response.setAttribute("ResponseCode", String.valueOf(419496067));			        
				return;			        
			}

			//Get proxy settings
			if(REPORTACTION_GET_PROXY.equals(reqCode)) {
			    ProxyServerConfigManager proxyManager = new ProxyServerConfigManager();				
			    // Proxy user and password are sent only to administrators who may edit policy.
			    // Everyone else gets empty strings, while address and port are always sent.
			    boolean showCredentials = isPolicyEditPermitted();
				Element date = doc.createElement("ReportingElement");
				StringBuffer sb = new StringBuffer();
			    sb.append("<Proxy Address=\"");
			    sb.append(StringUtilities.to_html_entities(proxyManager.getServerAddress()));
			    sb.append("\" Port=\"");
			    sb.append(proxyManager.getServerPort());
			    sb.append("\" User=\"");
			    sb.append(StringUtilities.to_html_entities(showCredentials ? proxyManager.getProxyUser() : ""));
			    sb.append("\" Auth=\"");
			    sb.append(StringUtilities.to_html_entities(showCredentials ? proxyManager.getProxyPassword() : ""));			    
			    sb.append("\" />");
				date.appendChild(doc.createTextNode(sb.toString()));
				response.appendChild(date);
				response.setAttribute("ResponseCode", String.valueOf(0));
				return;					
			    
			}
				
			//Get policy ID.
			tmp = (byte[]) requestData.get("Target");
			// Only the geh_* override codes get this far. The early branches above never read
			// Target, Items or ItemAction.
			String targetList = (tmp != null) ? new String(tmp, "UTF-8") : new String();
						                    
			//Get the list of log items which the policy should affect
			tmp = (byte[]) requestData.get("Items");
			String itemsList = (tmp != null) ? new String(tmp, "UTF-8") : new String();

			//Get the action to take on the check items.
			tmp = (byte[]) requestData.get("ItemAction");
			String itemAction = (tmp != null) ? new String(tmp, "UTF-8") : new String();

			// The guard keeps the debug strings from being built unless FINEST logging is on.
			if(ServerLogger.getLogLevel().intValue() == Level.FINEST.intValue())
			{
				ServerLogger.debugThread(Level.FINEST, "ReportActionHandler received request: " + reqCode);
				ServerLogger.debugThread(Level.FINEST, "Policy ID: " + targetList);
				ServerLogger.debugThread(Level.FINEST, "Log items: " + itemsList);
				ServerLogger.debugThread(Level.FINEST, "Requested action: " + itemAction);
			}
			
			// getList throws on an empty list or on any entry that is not 32 hex digits. That
			// happens before the permission check, so malformed input gets the parameter error
			// code even for administrators without edit rights.
			HashSet targetIDs = getList(targetList);
			HashSet recordIDs = getList(itemsList);

			//Validate policy ID and User ID.
			if(!isPolicyEditPermitted() || !isDomainMatch(targetIDs,conn))
			{
				// Every target policy must pass the domain check. One foreign ID rejects the whole
				// request.
				response.setAttribute("ResponseCode", "303235113");				
				return;
			}
			
			//Which service was requested?			
			if(REPORTACTION_GEH_HEURISTIC.equals(reqCode)) {
			    //Process
			   	doGEHHeuristic(targetIDs,recordIDs,itemAction,conn);
				
			} else if (REPORTACTION_GEH_FILE.equals(reqCode)) {
			    //File
			   	doGEHFiles(targetIDs,recordIDs,conn);
				
			} else if (REPORTACTION_GEH_DIR.equals(reqCode)) {
			    //Directory
			   	doGEHDirectories(targetIDs,recordIDs,conn);
				
			} else if (REPORTACTION_GEH_EXT.equals(reqCode)) {
			    //Extension
			    doGEHExtensions(targetIDs,recordIDs,conn);
			  
			} else if (REPORTACTION_GEH_TAMPER.equals(reqCode)) {
			    //Tamper
			   	doGEHProcesses(targetIDs,recordIDs,conn);				   
				
			} else if (REPORTACTION_GEH_RISK.equals(reqCode)) {
			    //Risk
			   	doGEHRisks(targetIDs,recordIDs,itemAction,conn);			    			    			    
			} else {
			    // An unknown request code gets the same parameter error code used for malformed
			    // input.
			    throw new ServerException(-535494656, 144);
			}			    
			
			//Success!
			response.setAttribute("ResponseCode", String.valueOf(0));

		}

		catch (ServerException ex)
		{
			ServerLogger.log(this, ex);
			// The response code is the bitwise OR of the error code and the message ID, not their
			// sum.
			response.setAttribute("ResponseCode",""+(ex.getErrorCode() | ex.getMessageId()));
			return;
		}
		
		catch (SQLException e)
		{
			ServerLogger.log(this, e);
			// SQL failures at any stage, including the override helpers' queries, get this fixed
			// code.
			response.setAttribute("ResponseCode", "386007098");			
			return;
		}
		
		catch (Exception e)
		{
			//Any other exception is some kind of local error
			//on the server.		    
			ServerLogger.log(this, e);
			// Any other exception, including runtime ones, becomes the generic server error code.
			response.setAttribute("ResponseCode", String.valueOf(268500993));			    
			return;
		}

		finally
		{
			// Runs on every return path, including the early ones. conn can still be null here.
			DatabaseUtilities.closeConnection(conn);
		}	
	}
	
    /**
     * Retrieve site health definition and current site name.
     * 
     * @param buf - StringBuffer to receive current site name.
     * @return - The health definition object.
     */
    private SiteHealth getSiteHealth(StringBuffer buf) {

        // Returns null on a ServerException, when the site state object is missing, or when the
        // state holds no health object.
        try {
            //Get configuration manager
            ConfigManager configManager = ConfigManager.getConfigManager();
            
            //Retrieve config manager local machine setting.
            String guid = configManager.getSemLocalSettings().getSiteId();
            GUID siteId = new GUID(guid);
            
            //Retrieve site object for environment site.
            SemSite site = configManager.getSemSiteObject(siteId);
            SemSiteState siteState = configManager.getSemSiteStateObject(siteId);
            
            //Return health object and current site name.
            if(buf != null) {
                // The name is appended before the state check, so buf can be filled even when null
                // is returned.
                buf.append(site.getName());
            }
            if(siteState == null) {
                return null;
            }
            return siteState.getSiteHealth();
        }
        catch (ServerException e) {
            ServerLogger.log(this, e);
        }
        return null;
    }
    
	/**
	 * Check to see if the given IDs belong to the administrator domain.
	 * 
	 * @param idList - IDs to check.
	 * @param conn - Database connection to use.
	 * @return true if all IDs are managed by the administrator domain.
	 * @throws SQLException
	 */
	private boolean isDomainMatch(HashSet idList, Connection conn) throws SQLException
	{
		//Get the administrator domain ID.
		AdminCredential cred = session.getAdminCredential();
        String adminDomainId = cred.getDomainID().getStringRepresentation();
        // Every entry comes from getList, so the quoted CSV holds only 32-hex-digit strings.
        String strIDList = StringUtilities.getQuotedCSV(idList);
		
        //If SysAdmin, all IDs are accepted.
        if(cred.isSysAdmin())
        {
            // A SysAdmin skips the database lookup entirely.
            return true;
        }
		
  		//Build the query.
		StringBuffer query = new StringBuffer();
		query.append("select distinct DOMAIN_ID ");
		query.append("from IDENTITY_MAP ");
		query.append("where ID in (").append(strIDList).append(")");
		
	
		//Execute the query.
		Statement s = null;
		ResultSet rs = null;				
		try
		{
			s = conn.createStatement();
			rs = s.executeQuery(query.toString());
			
			//If the administrator domain ID does not match the retrieved domain ID,
			//the target is not managed by the given administrator domain.
			while(rs.next())
			{
				String testId = rs.getString(1);
				// A row with a null DOMAIN_ID also fails, because equals(null) is false.
				if(!adminDomainId.equals(testId))
				{
					return false;
				}
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
		}
		
		//IDs passed the test.
		return true;
	}	

	
	/**
	 * Checks if the current administrator can view reports.
	 * 
	 * @return Return true if able to view reports, false otherwise.
	 * @throws ServerException
	 */
	private boolean isReportingPermitted() throws ServerException {

		//Get administrator info to check privileges.
		AdminCredential cred = session.getAdminCredential();
		// Reporting access requires one of SysAdmin, DomainSysAdmin or the reporting role.
		ReportDataUtil dataUtil = new ReportDataUtil(cred,null);

		//Allow any of SysAdmin, DomainSysAdmin or Reporting roles.
		if( cred.isSysAdmin() ||
			dataUtil.isDomainSysAdmin() ||
			dataUtil.isRoleReporting() ) {

			return true;
		}
		
		return false;
	}

	/**
	 * Checks if the current administrator can edit a policy.
	 * 
	 * @return Return true if able to edit policies, false otherwise.
	 * @throws ServerException
	 */
	private boolean isPolicyEditPermitted() throws ServerException {

		//Get administrator info to check privileges.
		AdminCredential cred = session.getAdminCredential();
		ReportDataUtil dataUtil = new ReportDataUtil(cred,null);

		//Allow SysAdmin, DomainSysAdmin or the same role as policy node
		//(but not read-only).
		if( cred.isSysAdmin() ||
			dataUtil.isDomainSysAdmin() ||
			(dataUtil.isRoleReporting() && 
			 dataUtil.isRolePolicy() &&
			 !dataUtil.isRoleReadOnlyPolicy()) ) {

			// A plain role holder needs both the reporting and policy roles and must not be
			// read-only. SysAdmin and DomainSysAdmin pass without those roles.
			return true;
		}
		
		return false;
	}
	
	/**
	 * Parses a comma separated list of 32 digit hex IDs. 
	 * @param idList 
	 * @return the set of IDs.
	 * @throws ServerException
	 */
	private HashSet getList(String idList) throws ServerException
	{
	    //List of IDs. Avoid duplicates by using hashset.
	    HashSet idSet = new HashSet();
	    
	    //Parse the idList
	    String ids[] = StringUtilities.parse(idList,",");
        // An input that parses to no tokens is rejected here, before any ID is checked.
        if(ids.length == 0) {
            throw new ServerException(-535494656, 144);                
        }      
	    // Each token must be exactly 32 hex digits with no spaces. The set removes exact
	    // duplicates, but IDs that differ only in letter case are both kept.
	    for(int i=0; i<ids.length; i++)
	    {
            //Validate the id.
	        if(!ids[i].matches("\\p{XDigit}{32}")) {
	            throw new ServerException(-535494656, 144);
	        }
	        
	        //Add the string to the hash set.
	        idSet.add(ids[i]);
	    }
	    return idSet;
	}

	/**
	 * Validates the action entered in the request.
	 * @param itemAction
	 */
    private boolean isValidAVAction(String itemAction) {
        
        if(ITEMACTION_LOG.equals(itemAction) ||
           ITEMACTION_QUAR.equals(itemAction) ||
           ITEMACTION_CLEAN.equals(itemAction) ||
           ITEMACTION_DELETE.equals(itemAction) ||            
           ITEMACTION_IGNORE.equals(itemAction)) {
         
            return true;
        }
        return false;
    }
	
	/**
	 * Validates the action entered in the request.
	 * @param itemAction
	 */
    private boolean isValidProcessAction(String itemAction) {
        
        // These four words are exactly the ones getActionInt maps. Once this check passes,
        // getActionInt cannot throw.
        if(ITEMACTION_LOG.equals(itemAction) ||
           ITEMACTION_QUAR.equals(itemAction) ||
           ITEMACTION_TERM.equals(itemAction) ||
           ITEMACTION_IGNORE.equals(itemAction)) {
         
            return true;
        }
        return false;
    }

    	
	/**
	 * Adds heuristic process overrides to a policy.
	 * @param targetIDs - Target policies
	 * @param recordIDs - Entries in risk event log.
	 * @param itemAction - Action to set on the overrides.
	 * @param conn - Database connection to use.
	 */	
	private void doGEHHeuristic(HashSet targetIDs, HashSet recordIDs, String itemAction, Connection conn) throws ServerException, SQLException
	{
        //Validate the action string.
        if(!isValidProcessAction(itemAction)) {
            // Validation happens before any query, so a bad action never touches the database.
            throw new ServerException(-535494656, 144);
        }
	    
		//Get the list of items.
		ServerLogger.debugThread(Level.FINEST,"Creating heuristic override.");		
		// Items are built once and then added to every target policy. The same OverrideItem
		// instances end up shared across policies.
		ArrayList items = new ArrayList();
		
		//Prepare query string.
		String strList = StringUtilities.getQuotedCSV(recordIDs);
		
		//Build the query.
		String query = 
		"select distinct H.HASH_TYPE, H.APP_HASH, H.APP_NAME, H.COMPANY_NAME, " + 
		"A.FILEPATH, H.FILE_SIZE " +
		"from ALERTS A, HPP_APPLICATION H " + 
		"where A.HPP_APP_IDX = H.APP_IDX " +
		"and A.DELETED=0 " + 
		"and A.SOURCE='Heuristic Scan' " +
		"and A.IDX in (" + strList + ")" ;
		// The query matches only undeleted alerts whose source is 'Heuristic Scan'. Other record
		// IDs in the list yield no rows.
		ServerLogger.debugThread(Level.FINEST,"Retrieve data: " + query);		
		Statement s = null;
		ResultSet rs = null;
				
		//Run the query.
		String csChksum	= null;
		try
		{
			//Retrieve query results.
			s = conn.createStatement();
			rs = s.executeQuery(query);
			while(rs.next())
			{
				//Create an item.
				OverrideItem item = new OverrideItem();
				HeuristicPolicyOverride hpo = new HeuristicPolicyOverride();
				item.setOptHeuristicPolicyOverride(hpo);
				DetectedProcesses proc = new DetectedProcesses();
				hpo.setOptDetectedProcesses(proc);
				// The checksum has the form "HASH_TYPE:APP_HASH", for example "1:ab12". Existing
				// overrides are matched on this string, case-sensitively.
				csChksum = rs.getString(1) + ":" + rs.getString(2);
                proc.setChecksum(csChksum);			
				proc.setProcessName(StringUtilities.from_html_entities(rs.getString(3)));
				proc.setOptCompany(StringUtilities.from_html_entities(rs.getString(4)));
				proc.setOptPath(StringUtilities.from_html_entities(rs.getString(5)));				
                proc.setOptFileSize(Long.valueOf(rs.getLong(6)));
                // The action has already been validated, so this conversion always succeeds.
                item.setAction(new Integer(getActionInt(itemAction)));
				items.add(item);
				ServerLogger.debugThread(Level.FINEST,"Created override item.");						
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
		}			
		
		//Did we get anything to add as an exception?
		if(items.size() == 0)
		{
			ServerLogger.debugThread(Level.FINEST,"Could not create any override items.");			
			throw new ServerException(-535494656, 144);				
		}
		
    	//Get config manager.
    	ConfigManager configManager = ConfigManager.getConfigManager();
        
        //Get the target policy object.
    	ArrayList policies = new ArrayList();
        // All target policies are loaded before any is edited. If any one is missing, the call
        // throws before a policy is changed.
        Iterator it = targetIDs.iterator();
        while(it.hasNext()) {

        	GUID target = new GUID((String) it.next());
            PolicyOverride po = configManager.getPolicyOverrideObject(target, null);
            if (po == null)
            {
            	ServerLogger.debugThread(Level.FINEST,"Could not find policy.");
            	throw new ServerException(-535494656, 144);            	            	            	        
            }
            policies.add(po);
        }
		
		//Add each record as exception to policy(s).
		
		//Messages
		boolean error = false;
		// count counts policies saved without an exception, plus untouched policies that needed no
		// save.
		int count = 0;
		
		//Process each policy object.
		it = policies.iterator();
		while(it.hasNext())
		{
		    //Labels.
    		boolean modified = false;    		
    		
    		//Grab the reference.
    		PolicyOverride currPolicy = (PolicyOverride) it.next();
    		ServerLogger.debugThread(Level.FINEST,"Edit: " + currPolicy.getName());
            
            //Get the exceptions if needed.
            HashMap exceptions = new HashMap();            
            // Maps checksum to the policy's existing heuristic override. If two existing overrides
            // share a checksum, the later one wins.
            Vector vector = currPolicy.getOverrideItem();
            Iterator pIt = vector.iterator();
            while(pIt.hasNext()) {
                OverrideItem oi = (OverrideItem) pIt.next();
                HeuristicPolicyOverride hpo = oi.getOptHeuristicPolicyOverride();
                if(hpo == null) { continue; }
                DetectedProcesses proc = hpo.getOptDetectedProcesses();
                if(proc == null) { continue; }
                exceptions.put(proc.getChecksum(), oi);
            }
                    		
    		//Process each exception, updating existing or adding new
    		pIt = items.iterator();
    		while(pIt.hasNext())
    		{
    		    //Label
    		    boolean addException = true;
    		    
                //Get the exception.
    		    OverrideItem item = (OverrideItem) pIt.next();
                HeuristicPolicyOverride hpo = item.getOptHeuristicPolicyOverride();
                DetectedProcesses proc = hpo.getOptDetectedProcesses();
                
                //Check for existing override on the checksum.
                OverrideItem existingItem = (OverrideItem) exceptions.get(proc.getChecksum());
                
                // An existing override keeps its place in the policy. Only its action is
                // overwritten when it differs from the requested one.
                if(existingItem != null) {
                    
                    //Do not add.
                    addException = false;
                    
                    //Update the item action if necessary.
                    if(!item.getAction().equals(existingItem.getAction())) {
                        existingItem.setAction(item.getAction());
                        modified = true;
                    }
                }

                if(addException) {
                    //Add exception
                    ServerLogger.debugThread(Level.FINEST, "Add override to policy");
                    // The new item is added to this policy and also stays in items for the next
                    // policy.
                    currPolicy.addOverrideItem(item);
                    modified = true;
                }
    		}   	            			
            
            //Update the policy if necessary.
            try
            {
                //Update the policy if necessary
                if(modified) {
	                ServerLogger.debugThread(Level.FINEST, "Update policy.");
	    			// A policy is saved and audited only when it changed, but it is counted either
	    			// way.
	    			configManager.updateTopLevelObject(currPolicy,null,null,"Overwrite");
	    			auditTrail(currPolicy);
                }
    			
    			//Update count of successful edits.
    			++count;
    			// A failed save is logged and flagged, and the loop moves on to the next policy.
    			// Policies already saved stay saved.
    			ServerLogger.debugThread(Level.FINEST, "Count: " + count);    			
            }
            catch (Exception e)
            {
            	ServerLogger.log(this, e);
    			error = true;
            }
        }	
                
		//Report the total number of policies updated.
		successCount(count);
		
		//If any updates failed, throw an exception here.
		if(error)
		{
			// successCount has already added its element, so a failed response still carries the
			// count. For example, with three targets and one failed save, SuccessCount is 2 and
			// the datastore error code is returned.
			throw new ServerException(ErrorCode.DATASTORE_ERROR, 58);				
		}		
	}

	/**
	 * Adds process overrides to a policy.
	 * @param targetIDs - Target policies
	 * @param recordIDs - Entries in behavior log.
	 * @param conn - Database connection to use.
	 */	
	private void doGEHProcesses(HashSet targetIDs, HashSet recordIDs, Connection conn) throws ServerException, SQLException
	{
		//Prepare query string.
		String strList = StringUtilities.getQuotedCSV(recordIDs);

		//Get the process names.
		String query = 
		    "select distinct B.CALLER_PROCESS_NAME " +
		    "from V_AGENT_BEHAVIOR_LOG B " +
		    "where B.LOG_IDX in (" + strList + ")";
		
		ServerLogger.debugThread(Level.FINEST,"Retrieve data: " + query);		
		Statement s = null;
		ResultSet rs = null;
		
        //Map used to store overrides -- HashMap avoids duplicate filepaths.
		HashMap items = new HashMap();
				
		try
		{
			//Retrieve query results and create overrideitems.
			OverrideItem item;			
			String processName = null;
			s = conn.createStatement();			
			rs = s.executeQuery(query);			
			while(rs.next())
			{
			  	//Sanitize filepath.
				File file = new File(rs.getString(1));
				// java.io.File normalizes the path, for example by removing duplicate and trailing
				// separators, before it is used as the override name.
				processName = file.getPath();
								
				// Keys are upper-cased, so paths that differ only in letter case produce one
				// override. The first spelling seen is the one stored.
				if(items.get(processName.toUpperCase()) == null)
		        {			
				    //Create an exception.
					item = new OverrideItem();
					TamperProtectionOverride tpo = new TamperProtectionOverride();
					item.setOptTamperProtectionOverride(tpo);
					PermittedApplication pa = new PermittedApplication();
					tpo.setOptPermittedApplication(pa);
					pa.setApplicationName(processName);
					// Process overrides always get the ignore action. ItemAction is not read for
					// this code.
					pa.setPrefixVariable(PREFIX_NONE);

					//Create an exception.
					item.setAction(GEH_IGNORE_INT);
						
					//Add to the override map.
					items.put(processName.toUpperCase(),item);
				}					
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
		}			
		
		//Did we get anything to add as an exception?
		if(items.size() == 0)
		{
			throw new ServerException(-535494656, 144);					
		}
		
    	//Get config manager.
    	ConfigManager configManager = ConfigManager.getConfigManager();
        
        //Get the target policy object.
    	ArrayList policies = new ArrayList();
        Iterator it = targetIDs.iterator();
        while(it.hasNext()) {

        	GUID target = new GUID((String) it.next());
            PolicyOverride po = configManager.getPolicyOverrideObject(target, null);
            if (po == null)
            {
            	throw new ServerException(-535494656, 144);            	            	            	        
            }
            policies.add(po);
        }
		
		//Add each record as exception to policy(s).
		
		//Messages
		boolean exception = false;
		int count = 0;
		
		//Process each policy object.
		it = policies.iterator();
		while(it.hasNext())
		{
			//Grab the reference.
		    PolicyOverride currPolicy = (PolicyOverride) it.next();
		    
		    //Create a copy of current item map for validation.
		    List newItems = new Vector(items.keySet());
            
            //Get the exceptions if needed.
            ArrayList exceptions = new ArrayList();            
            // newItems is a fresh copy of the keys for each policy, so pruning for one policy does
            // not affect the next.
            Vector vector = currPolicy.getOverrideItem();
            Iterator pIt = vector.iterator();
            while(pIt.hasNext()) {
                OverrideItem oi = (OverrideItem) pIt.next();
                TamperProtectionOverride tpo = oi.getOptTamperProtectionOverride();
                if(tpo == null) { continue; }
                PermittedApplication pa = tpo.getOptPermittedApplication();
                if(pa == null) { continue; }
                // Existing names are upper-cased to match the keys of items. A policy that already
                // has a path in any case skips it.
                exceptions.add(pa.getApplicationName().toUpperCase());
            }
            
            //Prune exceptions that are present on policy from working set.
            newItems.removeAll(exceptions);
            
    		pIt = newItems.iterator();
    		while(pIt.hasNext())
    		{
    		    //Create exception item.
    		    String processName = (String) pIt.next();
    		    OverrideItem item = (OverrideItem) items.get(processName);
    		    ServerLogger.debugThreadFine("ADD PROCESS: " + processName);
    		    // Existing entries are never changed here. Only missing paths are added.
    		    currPolicy.addOverrideItem(item);
    		}
            
            //Update the policy if necessary
            try {
                // A policy that already holds every path is not saved, but it still counts as a
                // success.
                if(!newItems.isEmpty()) {
	    			configManager.updateTopLevelObject(currPolicy,null,null,"Overwrite");
	    			auditTrail(currPolicy);
	    		}
    			//Update count of successful edits.
    			++count;
            }
            catch (Exception e)
            {
            	ServerLogger.debugThreadFine(e.toString());
            	ServerLogger.log(this, e);            	
    			exception = true;
            }
        }	
                
		//Report the total number of policies updated.
		successCount(count);
		
		//If any updates failed, throw an exception here.
		if(exception)
		{
			throw new ServerException(ErrorCode.DATASTORE_ERROR, 58);					
		}		
	}
	
	/**
	 * Adds file overrides to a policy.
	 * @param targetIDs - Target policies
	 * @param recordIDs - Entries in risk event log.
	 * @param conn - Database connection to use.
	 */	
	private void doGEHFiles(HashSet targetIDs, HashSet recordIDs, Connection conn) throws ServerException, SQLException
	{
		//Prepare query string.
		String strList = StringUtilities.getQuotedCSV(recordIDs);

		//Get the file paths.
		String query = 
		    "select distinct A.FILEPATH " +
		    "from ALERTS A " +
		    "where A.DELETED=0 " +
		    "and A.IDX in (" + strList + ")";
		
		Statement s = null;
		ResultSet rs = null;
		
        //Map used to store overrides -- HashMap avoids duplicate filepaths.
		HashMap items = new HashMap();
				
		try
		{
			//Retrieve query results and create overrideitems.
			OverrideItem item;			
			String filePath = null;
			s = conn.createStatement();			
			rs = s.executeQuery(query);			
			while(rs.next())
			{
			  	//Sanitize filepath.
				File file = new File(StringUtilities.from_html_entities(rs.getString(1)));
				// The path is entity-decoded before File normalizes it. The upper-cased form is
				// the key used for duplicate checks.
				filePath = file.getPath();
								
				//Avoid duplicates.
				if(items.get(filePath.toUpperCase()) == null)
		        {			
				    //Create an exception.
					item = new OverrideItem();
					SecurityRiskOverride sro = new SecurityRiskOverride();
					item.setOptSecurityRiskOverride(sro);
					FileOverride fo = new FileOverride();
					sro.setOptFileOverride(fo);
					fo.setFilePath(filePath);
					fo.setPrefixVariable(PREFIX_NONE);
					// File overrides always get the ignore action, whatever ItemAction says.
					item.setAction(new Integer(GEH_IGNORE_INT));
						
					//Add to the override map.
					items.put(filePath.toUpperCase(),item);
				}					
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
		}			
		
		//Did we get anything to add as an exception?
		if(items.size() == 0)
		{
			throw new ServerException(-535494656, 144);
		}
		
    	//Get config manager.
    	ConfigManager configManager = ConfigManager.getConfigManager();
        
        //Get the target policy object.
    	ArrayList policies = new ArrayList();
        Iterator it = targetIDs.iterator();
        while(it.hasNext()) {

        	GUID target = new GUID((String) it.next());
            PolicyOverride po = configManager.getPolicyOverrideObject(target, null);
            if (po == null)
            {
            	throw new ServerException(-535494656, 144);            	            	            	        
            }
            policies.add(po);
        }
		
		//Add each record as exception to policy(s).
		
		//Messages
		boolean exception = false;
		int count = 0;
		
		//Process each policy object.
		it = policies.iterator();
		while(it.hasNext())
		{
			//Grab the reference.
		    PolicyOverride currPolicy = (PolicyOverride) it.next();
		    
		    //Create a copy of current item map for validation.
		    List newItems = new Vector(items.keySet());
            		    
            //Get the exceptions if needed.
            ArrayList exceptions = new ArrayList();            
            Vector vector = currPolicy.getOverrideItem();
            Iterator pIt = vector.iterator();
            while(pIt.hasNext()) {
                OverrideItem oi = (OverrideItem) pIt.next();
                SecurityRiskOverride sro = oi.getOptSecurityRiskOverride();
                if(sro == null) { continue; }
                FileOverride fo = sro.getOptFileOverride();
                if(fo == null) { continue; }
                exceptions.add(fo.getFilePath().toUpperCase());
            }
            
            //Prune exceptions that are present on policy from working set.
            newItems.removeAll(exceptions);
                		
    		pIt = newItems.iterator();
    		while(pIt.hasNext())
    		{
    			String filePath = (String) pIt.next();
    			OverrideItem item = (OverrideItem) items.get(filePath);
    			ServerLogger.debugThreadFine("ADD FILE: " + filePath);
    			currPolicy.addOverrideItem(item);				
    		}
                    
            try
            {
                //Update if necessary
                if(!newItems.isEmpty()) {
    	            configManager.updateTopLevelObject(currPolicy,null,null,"Overwrite");
    				auditTrail(currPolicy);
    			}
    			
    			//Update count of successful edits.
    			++count;
            }
            catch (Exception e)
            {
            	ServerLogger.debugThreadFine(e.toString());
            	ServerLogger.log(this, e);            	
    			exception = true;
            }
        }	
                
		//Report the total number of policies updated.
		successCount(count);
		
		//If any updates failed, throw an exception here.
		if(exception)
		{
			throw new ServerException(ErrorCode.DATASTORE_ERROR, 58);				
		}		
	}	
	
	/**
	 * Adds directory overrides to a policy.
	 * @param targetIDs - Target policies
	 * @param recordIDs - Entries in risk event log.
	 * @param conn - Database connection to use.
	 */	
	private void doGEHDirectories(HashSet targetIDs, HashSet recordIDs, Connection conn) throws ServerException, SQLException
	{
		//Prepare query string.
		String strList = StringUtilities.getQuotedCSV(recordIDs);

		//Get the file paths.
		String query = 
		    "select distinct A.FILEPATH " +
		    "from ALERTS A " +
		    "where A.DELETED=0 " +
		    "and A.IDX in (" + strList + ")";
		
		Statement s = null;
		ResultSet rs = null;
		
        //Map used to store overrides -- HashMap avoids duplicate filepaths.
		HashMap items = new HashMap();
				
		try
		{
			//Retrieve query results and create overrideitems.
			OverrideItem item;			
			String rawFilePath = null;
			File file = null;
			String dirPath = null;
			s = conn.createStatement();			
			rs = s.executeQuery(query);			
			while(rs.next())
			{
				rawFilePath = rs.getString(1);
				
			  	//Sanitize filepath and take its directory.
				file = new File(StringUtilities.from_html_entities(rawFilePath));
				// getParent returns null for a bare file name. Such records are logged and
				// skipped, and if all of them are skipped, the empty-items check below throws.
				dirPath = file.getParent();
				if(dirPath == null || dirPath.length() == 0) 
				{
					ServerLogger.log(Level.WARNING,"Cannot create directory exception." + 
							"  Risk event filepath has no directory: " + rawFilePath);
					continue;
				}												
				
				//Avoid adding duplicate filepaths
				if(items.get(dirPath.toUpperCase()) == null)
		        {
				    //Create an exception.
					item = new OverrideItem();
					SecurityRiskOverride sro = new SecurityRiskOverride();
					item.setOptSecurityRiskOverride(sro);
					DirectoryOverride dro = new DirectoryOverride();
					sro.setOptDirectoryOverride(dro);
					dro.setOptDirectoryPath(dirPath);
					// Every directory override created here has ExcludeSubDirectories set to true.
					dro.setOptExcludeSubDirectories(Boolean.TRUE);
					dro.setPrefixVariable(PREFIX_NONE);
					item.setAction(new Integer(GEH_IGNORE_INT));
						
					//Add to the override map.
					items.put(dirPath.toUpperCase(),item);
				}					
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
		}			
		
		//Did we get anything to add as an exception?
		if(items.size() == 0)
		{
			throw new ServerException(-535494656, 144);			
		}
		
    	//Get config manager.
    	ConfigManager configManager = ConfigManager.getConfigManager();
        
        //Get the target policy object.
    	ArrayList policies = new ArrayList();
        Iterator it = targetIDs.iterator();
        while(it.hasNext()) {

        	GUID target = new GUID((String) it.next());
            PolicyOverride po = configManager.getPolicyOverrideObject(target, null);
            if (po == null)
            {
            	throw new ServerException(-535494656, 144);            	            	            	        
            }
            policies.add(po);
        }
		
		//Add each record as exception to policy(s).
		
		//Messages
		boolean exception = false;
		int count = 0;
		
		//Process each policy object.
		it = policies.iterator();
		while(it.hasNext())
		{
			//Grab the reference.
		    PolicyOverride currPolicy = (PolicyOverride) it.next();
		    
		    //Create a copy of current item map for validation.
		    List newItems = new Vector(items.keySet());
            		    
            //Get the exceptions if needed.
            ArrayList exceptions = new ArrayList();            
            Vector vector = currPolicy.getOverrideItem();
            Iterator pIt = vector.iterator();
            while(pIt.hasNext()) {
                OverrideItem oi = (OverrideItem) pIt.next();
                SecurityRiskOverride sro = oi.getOptSecurityRiskOverride();
                if(sro == null) { continue; }
                DirectoryOverride dro = sro.getOptDirectoryOverride();
                if(dro == null) { continue; }
                String odp = dro.getOptDirectoryPath();
                // An existing directory override with no path is ignored when comparing.
                if(odp == null) { continue; }
                exceptions.add(odp.toUpperCase());
            }
            
            //Prune exceptions that are present on policy from working set.
            newItems.removeAll(exceptions);
                		
    		pIt = newItems.iterator();
    		while(pIt.hasNext())
    		{
    			String dirPath = (String) pIt.next();
    			OverrideItem item = (OverrideItem) items.get(dirPath);
    			ServerLogger.debugThreadFine("Add DIR: " + dirPath);
    			currPolicy.addOverrideItem(item);				
    		}
            
            //Update the policy if necessary
            try
            {
                if(!newItems.isEmpty()) {
    	            configManager.updateTopLevelObject(currPolicy,null,null,"Overwrite");
    				auditTrail(currPolicy);
                }
    			
    			//Update count of successful edits.
    			++count;
            }
            catch (Exception e)
            {
            	ServerLogger.debugThreadFine(e.toString());
            	ServerLogger.log(this, e);            	
    			exception = true;
            }
        }	
                
		//Report the total number of policies updated.
		successCount(count);
		
		//If any updates failed, throw an exception here.
		if(exception)
		{
			throw new ServerException(ErrorCode.DATASTORE_ERROR, 58);				
		}		
	}		

	/**
	 * Adds extensions overrides to a policy.
	 * @param targetIDs - Target policies
	 * @param recordIDs - Entries in risk event log.
	 * @param conn - Database connection to use.
	 */	
	
	private void doGEHExtensions(HashSet targetIDs, HashSet recordIDs, Connection conn) throws ServerException, SQLException
	{
	    //Set of uppercase extension names.  Do not allow duplicates.
		HashSet items = new HashSet();
		
		//Prepare query string.
		String strList = StringUtilities.getQuotedCSV(recordIDs);
		
		//Build the query.
		String filepath = null;
		String query = 
		    "select distinct A.FILEPATH " +
		    "from ALERTS A " +
		    "where A.DELETED=0 " + 
		    "and A.IDX in (" + strList + ")" ;
		Statement s = null;
		ResultSet rs = null;
		try
		{
			//Retrieve query results and create overrideitems.
			s = conn.createStatement();			
			rs = s.executeQuery(query);			
			while(rs.next())
			{
				//Sanitize filepath and take the file name.
				File file = new File(StringUtilities.from_html_entities(rs.getString(1)));
				// Only the last name component is used. Directories in the path cannot supply the
				// extension.
				filepath = file.getName();

				//Retrieve the file extension.
				int index = filepath.lastIndexOf(".");

				if (index != -1)
				{
					// The text after the last dot, upper-cased, is the extension. For example,
					// "a.tar.gz" gives "GZ". A name with no dot is skipped.
					String extension = filepath.substring(index + 1).toUpperCase();
					items.add(extension);
				}					
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
		}			
		
		//Did we get anything to add as an exception?
		if(items.size() == 0)
		{
			throw new ServerException(-535494656, 144);				
		}
		
    	//Get config manager.
    	ConfigManager configManager = ConfigManager.getConfigManager();
        
        //Get the target policy object.
    	ArrayList policies = new ArrayList();
        Iterator it = targetIDs.iterator();
        while(it.hasNext()) {

        	GUID target = new GUID((String) it.next());
            PolicyOverride po = configManager.getPolicyOverrideObject(target, null);
            if (po == null)
            {
            	throw new ServerException(-535494656, 144);            	            	            	        
            }
            policies.add(po);
        }
		
		//Add each record as exception to policy(s).
		
		//Messages
		boolean exception = false;
		int count = 0;
		
		//Process each policy object.
		it = policies.iterator();
		while(it.hasNext())
		{
		    //Labels. 
    		PolicyOverride currPolicy = (PolicyOverride) it.next();
    		// Per policy, either the first existing extension override is merged into, or a single
    		// new one is created.
    		boolean updateExtension = false;
    		boolean addExtension = true;
    		    		
    		Vector vector = currPolicy.getOverrideItem();

    		//Get any existing extension exceptions
			Iterator pIt = vector.iterator();
			while(pIt.hasNext())
			{
			    //Get extension.
			    OverrideItem item = (OverrideItem) pIt.next();
			    SecurityRiskOverride sro = item.getOptSecurityRiskOverride();
			    if(sro == null) { continue; }
			    Extension ext = sro.getOptExtension();
			    if(ext == null) { continue; }

			    //Parse the extension list and filter out extras.
			    addExtension = false;
		        // The existing list is upper-cased so it can be compared with items.
		        String extList[] = StringUtilities.parse(ext.getContent(),",");
		        HashSet adminItems = new HashSet();	
				for(int i=0; i<extList.length; i++)
				{
		            String currExt = extList[i].toUpperCase();
		            adminItems.add(currExt);
				}
				// The override is rewritten only when at least one requested extension is missing.
				// Its action is left as it was.
				if(!adminItems.containsAll(items))
				{
				    //Add new items
				    updateExtension = true;
					adminItems.addAll(items);
					// The union is written from a HashSet, so the original order of the list is
					// not kept. For example, "EXE,DLL" plus {DLL,TMP} gives those three in set
					// order.
					ext.setContent(StringUtilities.getCSV(adminItems));
				}
				// Only the first extension override on a policy is examined. Any later ones are
				// left untouched.
				break;
			}

			if(addExtension)
			{
				//Add extensions for policy.			 
				OverrideItem item = new OverrideItem();
				// A new OverrideItem is made for each policy, so unlike the other codes this item
				// is not shared between policies.
				SecurityRiskOverride routride = new SecurityRiskOverride();
				Extension exc = new Extension();					
				item.setOptSecurityRiskOverride(routride);
				routride.setOptExtension(exc);				
				exc.setContent(StringUtilities.getCSV(items));
				item.setAction(new Integer(GEH_IGNORE_INT));				
				currPolicy.addOverrideItem(item);
				updateExtension = true;
			}

            try
            {
                //Update if necessary
                if(updateExtension) {
	                configManager.updateTopLevelObject(currPolicy,null,null,"Overwrite");
	    			auditTrail(currPolicy);
                }
    			
    			//Update count of successful edits.
    			++count;
            }
            catch (Exception e)
            {
            	ServerLogger.log(this, e);            	
    			exception = true;
            }
        }	
                
		//Report the total number of policies updated.
		successCount(count);
		
		//If any updates failed, throw an exception here.
		if(exception)
		{
			throw new ServerException(ErrorCode.DATASTORE_ERROR, 58);						
		}		
	}
	
	/**
	 * Adds risk overrides to a policy.
	 * @param targetIDs - Target policies
	 * @param recordIDs - Entries in risk event log.
	 * @param itemAction - Action to set on the overrides.
	 * @param conn - Database connection to use.
	 */	
	private void doGEHRisks(HashSet targetIDs, HashSet recordIDs, String itemAction, Connection conn) throws ServerException, SQLException
	{
	    //Validate the action string.
	    if(!isValidProcessAction(itemAction)) {
	        // Risk overrides accept the same four action words as heuristic ones.
	        throw new ServerException(-535494656, 144);	        
	    }
	    
		//Prepare query string to collect risks.
		String strList = StringUtilities.getQuotedCSV(recordIDs);
		
		//Build the query.
		StringBuffer query = new StringBuffer();
        query.append("select distinct V.VID, V.VIRUSNAME, V.TYPE, V.OVERALL, V.PRIVACY, V.PERFORMANCE ");
		query.append("from ALERTS A, VIRUS V ");
		query.append("where A.VIRUSNAME_IDX = V.VIRUSNAME_IDX ");
		query.append("and A.DELETED=0 ");
		query.append("and V.VIRUSNAME != '' ");
		// Only alerts with ALERT_IDX 2 and a non-empty risk name become risk overrides.
		query.append("and A.ALERT_IDX = 2 ");
		query.append("and A.IDX in (").append(strList).append(")");
		query.append(" group by V.VID, V.VIRUSNAME, V.TYPE, V.OVERALL, V.PRIVACY, V.PERFORMANCE");
        ServerLogger.debugThread(Level.FINEST,"Retrieve data: " + query.toString());		
		Statement s = null;
		ResultSet rs = null;
		
		//Items are objects.  HashMap avoids duplicate virusnames.
		HashMap items = new HashMap();
				
		//Run the query.
		String virusID = "";
		String virusName = null;
		int type = 0;
		int overall = 0;
		int privacy = 0;
		int performance =0;
    	try
		{
            //Execute.
			s = conn.createStatement();
			rs = s.executeQuery(query.toString());
			
			//Get virus id, name, type, overall, privacy, performance. 
			while(rs.next())
			{
				//Read the risk fields. 
				virusID = rs.getString(1);
				virusName = rs.getString(2);
				type = rs.getInt(3);
				overall = rs.getInt(4);
				privacy = rs.getInt(5);
				performance = rs.getInt(6);				

		        //Add risk to collection items if not a duplicate.
		        if(items.get(virusName.toUpperCase()) == null)
		        {
					//Create a risk override from risk information.
					OverrideItem item = new OverrideItem();
					// Duplicates are checked by upper-cased name. When several rows share a name,
					// the first row's VID and ratings are used.
					SecurityRiskOverride sro = new SecurityRiskOverride();
					item.setOptSecurityRiskOverride(sro);
			        KnownRiskOverrride kroi = new KnownRiskOverrride();
			        sro.setOptKnownRiskOverrride(kroi);
			        kroi.setOptPVID(virusID);
			        kroi.setSecurityRiskName(virusName);
					kroi.setOptOverallRating(interpretRating(overall, type));
					kroi.setOptPrivacyImpact(interpretRating(privacy, type));
					kroi.setOptPerformance(interpretRating(performance, type));					    
		            // WriteLog is true only for the "log" action.
		            kroi.setOptWriteLog("log".equals(itemAction) ? true : false);
		            item.setAction(new Integer(getActionInt(itemAction)));
					        
					//Add to the override map.
					items.put(virusName.toUpperCase(),item);
		        }
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
		}			
		
		//Did we get anything to add as an exception?
		if(items.size() == 0)
		{
			throw new ServerException(-535494656, 144);						
		}
		
    	//Get config manager.
    	ConfigManager configManager = ConfigManager.getConfigManager();
        
        //Get the policy objects.
    	ArrayList policies = new ArrayList();
        Iterator pIt = targetIDs.iterator();
        while(pIt.hasNext()) 
        {
        	GUID target = new GUID((String) pIt.next());
            PolicyOverride po = configManager.getPolicyOverrideObject(target, null);
            if (po == null)
            {
            	throw new ServerException(-535494656, 144);         
            }
            policies.add(po);
        }
		
		//Add or update each item for each policy.
		
		//Messages
		boolean error = false;
		int count = 0;
		// The flag is reset at the start of each policy, so one policy's change does not cause
		// another to be saved.
		boolean updatePolicy = false;
		
		//Process each policy object.
		pIt = policies.iterator();
		while(pIt.hasNext())
		{
            //Labels. 
    		PolicyOverride currPolicy = (PolicyOverride) pIt.next();
    		updatePolicy = false;

    		//Check each item for existence on policy.
            Iterator it = items.keySet().iterator();
    		while(it.hasNext())
    		{
    		    boolean addException = true;
    		    
    		  	//Get the form item.
    		    String newRiskName = (String) it.next();
    		    
        		//Retrieve existing risk overrides for this policy.
    			Iterator vit = currPolicy.getOverrideItem().iterator();
    			while(vit.hasNext())
    			{
        			//Compare current exception with the item.
    			    OverrideItem item = (OverrideItem) vit.next();
    			    SecurityRiskOverride sro = item.getOptSecurityRiskOverride();
    			    if(sro == null) { continue; }
    			    KnownRiskOverrride kroi = sro.getOptKnownRiskOverrride();
        			if(kroi == null) { continue; }
    			    String ridName = kroi.getSecurityRiskName();
    			    // Names are compared ignoring case, consistent with the upper-cased keys of
    			    // items.
    			    if(newRiskName.equalsIgnoreCase(ridName))
    			    {
    			        //Do not add the override.
    			        addException = false;
    			        
    			        //Get the item for risk in form.
    			        OverrideItem risk = (OverrideItem) items.get(newRiskName);
    			        
    			        //Update current policy if necessary.
    			        if(risk.getAction().intValue() != item.getAction().intValue())
    			        {
    			            item.setAction(risk.getAction());
		                    ServerLogger.debugThreadFine("UPDATED RISK ACTION: " + newRiskName);    			            
			                updatePolicy = true;
    			        }
    			      
    			        // Only the first existing override with a matching name has its action
    			        // updated.
    			        break;
    			    }			    
    			}
    		
    			//Add to policy if necessary.
   			    if(addException) 
   			    {
   			        //Add the exception.
    				OverrideItem ti = (OverrideItem) items.get(newRiskName);
    				ServerLogger.debugThreadFine("ADD RISK: " + newRiskName);
    				// The item added here is the shared instance from items, and it is also added
    				// to every later policy that lacks this risk.
    				currPolicy.addOverrideItem(ti);
                	updatePolicy = true;
   			    }				
    		}
    		
		    //Update if necessary.
            try
            {
                //Update if needed.
                if(updatePolicy)
                {
        			//Save the updates to config manager.
        			configManager.updateTopLevelObject(currPolicy,null,null,"Overwrite");
        			auditTrail(currPolicy);
                }
                
    			//Update count of successful edits.
    			++count;
            }
            catch (Exception e)
            {
            	ServerLogger.debugThreadFine(e.toString());
            	ServerLogger.log(this, e);            	
    			error = true;
            }
        }	
                
		//Report the total number of policies updated.
		successCount(count);
		
		//If any updates failed, throw an exception here.
		if(error)
		{
			throw new ServerException(ErrorCode.DATASTORE_ERROR, 58);						
		}	
	}	
	
	/**
	 * Ascertain action int from sting value.
	 * @param action
	 * @return
	 */
	private int getActionInt(String action) throws ServerException {
	    // The words map as follows: log gives log-only, quarantine gives quarantine, terminate
	    // gives block, and ignore gives ignore. Any other word throws.
	    if(ITEMACTION_LOG.equals(action)) {
	        return GEH_LOGONLY_INT;
	    }
	    if(ITEMACTION_QUAR.equals(action)) {
	        return GEH_QUARANTINE_INT;
	    }
	    if(ITEMACTION_TERM.equals(action)) {
	        return GEH_BLOCK_INT;
	    }	    
	    if(ITEMACTION_IGNORE.equals(action)) {
	        return GEH_IGNORE_INT;
	    }	    	    
		throw new ServerException(-535494656, 144);		
	}

	
    /** Add success response to output. */	
	private void successCount(int count) {

		// The count is added as escaped text inside a new ReportingElement. Each call appends
		// another element rather than replacing one.
		Element date = doc.createElement("ReportingElement");
		date.appendChild(doc.createTextNode(
		        "<ReportingAction SuccessCount=\"" + count + "\"/>"));				
		Element response = (Element) doc.getElementsByTagName("Response").item(0);				
		response.appendChild(date);	    
	}    
	
	/**
	 * Create a policy log entry.
	 * @param policy
	 */
	private void auditTrail(PolicyOverride policy) {

		AdminCredential cred = session.getAdminCredential();		
		String auditTrailText = MessageResources.getInstance().getString(
		        "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler",
		        "ReportActionHandler.updatePolicy");
		String overridePolicyText = MessageResources.getInstance().getString(
		        "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler",
		        "ReportActionHandler.overridePolicy");

		Object[] args = new Object[2];
		args[0] = overridePolicyText;
		args[1] = policy.getName();
		
		// The domain ID may be null and is passed through as null. The site and server IDs are not
		// checked.
		String domainIdString = (cred.getDomainID() == null ? null : cred.getDomainID().getStringRepresentation());
	    ServerLogger.log(
		        new ServerPolicyLogRecord(domainIdString,
		                                  cred.getSiteID().getStringRepresentation(),
								          cred.getServerID().getStringRepresentation(),
								          2,
		                                  policy.getId(), 
		                                  cred.admin.getId(),
		                                  MessageFormat.format(auditTrailText, args),
								          null));
	}
	
	/** Convert rating for reporting. */	
	private String interpretRating(int rating, int type) {
	    // A negative rating is replaced before the banding below. The listed risk types get 5,
	    // which bands as High, and all other types get 3, which bands as Medium.
	    int alternateValue = rating;
	    if(alternateValue < 0) {
			if(!( (type == TYPE_SPYWARE)         ||
			      (type == TYPE_ADWARE)          ||
			      (type == TYPE_DIALERS)         ||
			      (type == TYPE_REMOTE_ACCESS)   ||
			      (type == TYPE_HACK_TOOLS) ) ) {

			    //Other types get a medium value.
				alternateValue = 3;
			} else {

				//Listed risk types get the max value.
				alternateValue = 5;
			}
	    }
	    	// Integer bands work as follows: 0 is None, 1 to 2 is Low, exactly 3 is Medium, and 4
	    	// or more is High. For example, rating 2 gives Low, and rating -1 with type 6 becomes
	    	// 5 and gives High.
	    	if(alternateValue == 0) {
	    		return NONE;
		    } else if (alternateValue > 0 && alternateValue < 3) {
				return LOW;
		    } else if (alternateValue >= 3 && alternateValue < 4) {
				return MEDIUM;
		    } else {
				return HIGH;
		    } 	    
	}
}
