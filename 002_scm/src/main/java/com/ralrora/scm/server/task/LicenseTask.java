/*
 * Checks the product license and emails the configured administrators when it is out of compliance
 * or a license or subscription expiry date is near. run wraps checkLicense with thread renaming
 * and TaskMonitor bookkeeping. checkLicense asks isLicenseCompliance for a verdict and a message
 * body. isLicenseCompliance gets live usage from getLicenseCompliance, which counts agents in
 * SEM_AGENT and counts sites, servers and enforcers from the config tree. The two expiry-date
 * checks run after the compliance mail and send their own separate messages.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.MailUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LicenseCompliance;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Date;
import java.util.TimerTask;

public class LicenseTask extends TimerTask
{
	
	/**
	 * Restores the thread's previous name in finally, so a pooled timer thread is not left
	 * labelled "LicenseTask". A failure is logged and recorded in TaskMonitor rather than
	 * rethrown, so it does not escape the timer callback.
	 */
	public void run(){
		String oldThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName("LicenseTask"); 
		TaskMonitor.start("LicenseTask");
		try{
			checkLicense();
		}
		catch (Throwable t) {
	           ServerLogger.log(this, t);
	           TaskMonitor.setError("LicenseTask", t);
	           return;
	        } finally {
	            TaskMonitor.stop("LicenseTask");
	            Thread.currentThread().setName(oldThreadName);
	        }		
		
	}
   
	/**
	 * Nothing is checked or counted unless mail can be sent and an admin recipient is configured,
	 * because every result of this method is an email. Up to three separate mails can go out in
	 * one call: compliance, license expiry and online subscription expiry.
	 */
	public static void checkLicense() throws Exception, SQLException{
		MailUtil mailUtil = new MailUtil();
		if (!mailUtil.canSendMail()) return;
		ScmLicense license;
		license = new ScmLicense(ScmProperties.getProductType());
		String adminEmailAddr = mailUtil.getAdminReciptants();
		if (StringUtilities.isEmpty(adminEmailAddr)) return;

		
		// The header is written first. isLicenseCompliance then appends one line per violation to
		// the same buffer, so the mail body is built in place.
		StringBuffer buf = new StringBuffer();
		mailUtil.buildHeader(buf);

		if (!isLicenseCompliance(license, buf)) {
			buf.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",
					"LicenseTask.mailContactSymantecfornewlicense"));
			mailUtil.sendMail(null, adminEmailAddr, null, 
					MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "LicenseTask.mailtitleSymantecLicenseCompliianceCheckfailed"),
					buf.toString(), null, "text/plain");
		}

		// Both expiry checks measure their distance from this single server-time reading.
		long now = TimeUtil.getServerTime();
		Date expDate = license.getLicenseExpirationDate();

		if (expDate != null) {
			// A mail goes out only while the time to expiry is strictly between 14 and 15 days, or
			// strictly between 0 and 1 day. For example, 14.5 days is 1252800000 ms, which falls
			// in the first window. A date that has already passed gives a negative difference and
			// sends nothing.
			long timeDiff = expDate.getTime() - now;
			// notify between 14 and 15 days before expiry, and again within the last day
			if ((timeDiff < 1296000000L && timeDiff > 1209600000L)
					|| (timeDiff < 86400000L && timeDiff > 0L)) {
				StringBuffer mailContent = new StringBuffer();
				mailUtil.buildHeader(mailContent);

				mailContent.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task","LicenseTask.mailEvaluationLicenseexpire"));
				mailContent.append(Utility.getDateTimeString(expDate,
						"MM/dd/yyyy", null));
				mailContent.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task","LicenseTask.mailContactSymcforInfo"));

				mailUtil.sendMail(null, adminEmailAddr, null, 
						MessageResources.getInstance().getString("com.ralrora.scm.server.task.task","LicenseTask.mailtitleEvaluationLicenseexpiringsoon"),
						mailContent.toString(), null, "text/plain");
			}
		}

		// The online subscription date uses the same two windows as the license date, but it
		// builds its text and subject with MessageFormat instead of plain concatenation.
		expDate = license.getOnlineSubscriptionExpirationDate();
		if (expDate != null) {
			long timeDiff = expDate.getTime() - now;

			if ((timeDiff < 1296000000L && timeDiff > 1209600000L)
					|| (timeDiff < 86400000L && timeDiff > 0L)) {
				StringBuffer mailContent = new StringBuffer();

				mailUtil.buildHeader(mailContent);
				// Argument 0 is the item name and argument 1 is the formatted date, matching the
				// placeholders in the LicenseTask.mailWillexpireon pattern.
				Object[] obj = new Object[] { "Online Subscription",
						Utility.getDateTimeString(expDate, "MM/dd/yyyy", null) };
				String willexpireon = MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",	"LicenseTask.mailWillexpireon");
				String fm = MessageFormat.format(willexpireon, obj);
				mailContent.append(fm);
				mailContent.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task",	"LicenseTask.mailContactSymctoextendsubscription"));
				Object[] obj2 = new Object[] { "Online Subscription" };
				String expiringsoon = MessageResources.getInstance().getString("com.ralrora.scm.server.task.task","LicenseTask.mailExpiringsoon");
				String fm2 = MessageFormat.format(expiringsoon, obj2);
				mailUtil.sendMail(null, adminEmailAddr, null, fm2,
						mailContent.toString(), null, "text/plain");
			}
		}

	}
	   
	/**
	 * Returns true only when the license is not expired and every usage count passes. On failure,
	 * buf holds the reason lines.
	 */
	private static boolean isLicenseCompliance (ScmLicense license, StringBuffer buf) throws SQLException, ServerException{
		boolean isCompliance = true;
		// An expired license ends the check with a single message and skips the database and
		// config counting entirely.
		if (license.isLicenseExpired()) {
			buf.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task","LicenseTask.mailSymcEvaluationLicenseexpired"));
			return false;
		}
		
		// Every check below runs even after one fails, so the mail lists each exceeded limit. Each
		// entry is a CRLF, a fixed English label and the shared "exceeded" text.
		LicenseCompliance licenseCompliance = getLicenseCompliance(license);
		
		if(!licenseCompliance.isWorkstationsAgentsCompliance()){
			buf.append("\r\n");
			buf.append("Number of Protection Agents (Desktop)");
			buf.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "LicenseTask.mailexceededmaximunlimit"));
			isCompliance = false;
			
		}
		
		if(!licenseCompliance.isServersAgentsCompliance()){
			buf.append("\r\n");
			buf.append("Number of Protection Agents (Server)");
			buf.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "LicenseTask.mailexceededmaximunlimit"));
			isCompliance = false;
		}
		if(!licenseCompliance.isEnforcementAgentCompliance()){
			buf.append("\r\n");
			buf.append("Number of Enforcement Agents");
			buf.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "LicenseTask.mailexceededmaximunlimit"));
			isCompliance = false;
		}
		
		if(!licenseCompliance.isSiteCompliance()){
			buf.append("\r\n");
			buf.append("Number of Sites");
			buf.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "LicenseTask.mailexceededmaximunlimit"));
			isCompliance = false;
		}
		
		if(!licenseCompliance.isServerCompliance()){
			buf.append("\r\n");
			buf.append("Number of Servers");
			buf.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "LicenseTask.mailexceededmaximunlimit"));
			isCompliance = false;
		}

		if(!licenseCompliance.isGatewayEnforcerCompliance()){
			buf.append("\r\n");
			buf.append("Gateway Enforcers");
			buf.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "LicenseTask.mailexceededmaximunlimit"));
			isCompliance = false;
		}
		
		if(!licenseCompliance.isLanEnforcerCompliance()){
			buf.append("\r\n");
			buf.append("LAN Enforcers");
			buf.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "LicenseTask.mailexceededmaximunlimit"));
			isCompliance = false;
		}
		
		if(!licenseCompliance.isDhcpEnforcerCompliance()){
			buf.append("\r\n");
			buf.append("DHCP Enforcers");
			buf.append(MessageResources.getInstance().getString("com.ralrora.scm.server.task.task", "LicenseTask.mailexceededmaximunlimit"));
			isCompliance = false;
		}
				
		return isCompliance;
	}
	
	  
	  /**
	   * Builds a LicenseCompliance from the license and fills it with current usage, which it
	   * reads from the default database and from the config objects. The connection, statement and
	   * last result set are closed in finally, on both success and failure.
	   */
	  public static LicenseCompliance getLicenseCompliance(ScmLicense license) throws SQLException, ServerException{
			LicenseCompliance licenseCompliance = new LicenseCompliance(license);
			 Connection conn = null;
	           Statement stmt = null;
	           ResultSet rs = null;
	           try{
	        	   conn = DatabaseUtilities.getDefaultDatabaseConnection();
	        	   stmt = conn.createStatement();
		
	        	   int count = license.getWorkstationsAgentsCount();
	        	   // A license value of -1 skips this query, so no current count is set for that
	        	   // category.
	        	   if(count != -1){
	        		   // Non-deleted agents of type '105' are split at R_OS_TYPE 33554432. Those
	        		   // below the threshold count as workstations and those at or above it count
	        		   // as servers, so each such agent falls into exactly one of the two counts.
	        		   String sqlStr = "SELECT COUNT(*) from SEM_AGENT WHERE DELETED = 0 AND AGENT_TYPE = '105' AND R_OS_TYPE < 33554432";
	                   rs = stmt.executeQuery(sqlStr);
	                   // COUNT(*) always returns one row, so next() is not checked before reading
	                   // column 1.
	                   rs.next();
	                   int currentCount = rs.getInt(1);
	                   licenseCompliance.setWorkstationsAgentsCount(currentCount);
	                   // The result set is closed before the same Statement runs the next query.
	                   DatabaseUtilities.closeResultSet(rs);
	        	   }
	        	   count = license.getServersAgentsCount();
	        	   if(count != -1){
	        		   String sqlStr = "SELECT COUNT(*) from SEM_AGENT WHERE DELETED = 0 AND AGENT_TYPE = '105' AND R_OS_TYPE >= 33554432";
	                   rs = stmt.executeQuery(sqlStr);
	                   rs.next();
	                   int currentCount = rs.getInt(1);
	                   licenseCompliance.setServersAgentsCount(currentCount);
	                   DatabaseUtilities.closeResultSet(rs);
	        	   }
	        	   count = license.getEnforcementAgentCount();
	        	   if(count != -1){
	        		   // This result set is not closed here. The finally block closes it.
	        		   String sqlStr = "SELECT COUNT(*) from SEM_AGENT WHERE DELETED = 0 AND AGENT_TYPE = '151'";
	                   rs = stmt.executeQuery(sqlStr);
	                   rs.next();
	                   int currentCount = rs.getInt(1);
	                   licenseCompliance.setEnforcementAgentCount(currentCount);
	        	   }
	        	   
					// The site, server and enforcer counts come from the config tree, not SQL.
					// They are computed on every call, whatever the license limits are.
					ConfigManager manager =  ConfigManager.getConfigManager();
			        SemSiteArray  siteArray = manager.getSemConfigRootObject().getSemSiteArray();
					count = license.getSiteCount();
					int siteCount = 0;
					int serverCount = 0;
					int lanEnforcerCount = 0;
					int gateWayEnforcerCount = 0;
					int dhcpEnforcerCount = 0;
					
				
					for(int i = 0; i < siteArray.getObjReferenceCount(); i++){
						ObjReference ref = siteArray.getObjReference(i);
						SemSite site = manager.getSemSiteObject(new GUID(ref.getTargetId()));
						
						// The optional suspended flag takes precedence, and the default is used
						// only when the optional value is null.
						Boolean suspended = site.getOptSuspended();
						if(site.getOptSuspended() == null)
							suspended = site.getDefSuspended();
						// A suspended site adds nothing to any count, including its servers and
						// enforcers.
						if(!suspended){
							siteCount++;
							ServerArray serverArray = site.getServerArray();
							serverCount += serverArray.getSemServerCount();
							
							EnforcerGroupTree enforcerTree = site.getOptEnforcerGroupTree();
		    				if(enforcerTree != null){
		    					EnforcerGroup rootGroup = enforcerTree.getEnforcerGroup();
		    					
		    					// Only the direct child groups of the root enforcer group are
		    					// examined.
		    					for(int j = 0; j < rootGroup.getEnforcerGroupCount(); j++){
		    						EnforcerGroup group = rootGroup.getEnforcerGroup(j);
		    						ObjReference enfrocerRef = group.getObjReference();
		    						SeEnforcerPolicy policy = manager.getSeEnforcerPolicyObject(new GUID(enfrocerRef.getTargetId()));
		    						// Each policy is counted under the first kind it has, checked
		    						// in the order gateway, then LAN, then DHCP. A policy with
		    						// none of the three is not counted.
		    						if(policy.getOptGatewayEnforcement() != null)
		    							gateWayEnforcerCount++;
		    						else if(policy.getOptLanEnforcement() != null)
		    							lanEnforcerCount++;
		    						else if(policy.getOptDhcpEnforcement() != null)
		    							dhcpEnforcerCount++;
		    					}
		    				}
						}
						
					}
					licenseCompliance.setSiteCount(siteCount);
					
					licenseCompliance.setServerCount(serverCount);
					licenseCompliance.setGatewayEnforcerCount(gateWayEnforcerCount);
					licenseCompliance.setLanEnforcerCount(lanEnforcerCount);
					licenseCompliance.setDhcpEnforcerCount(dhcpEnforcerCount);
							   
	           }finally{
	        	   DatabaseUtilities.closeResultSet(rs);
	        	   DatabaseUtilities.closeStatement(stmt);
	        	   DatabaseUtilities.closeConnection(conn);
	           }
			return licenseCompliance;
		}

}
