/*
 * Performs the logon steps shared by console authenticators, leaving the local server lookup to
 * subclasses. performPreAuthentication reads the config root and system administrator list.
 * identifyDomain then turns the requested domain name into a GUID plus a status code, and
 * searchAdmin collects the matching administrators. If no administrator matches the user name, a
 * failed-attempt record is logged and LoginException is thrown. Otherwise the matches are attached
 * to the returned AuthenticationInfo. populateSiteAndServerInfo separately fills the logon
 * transfer object with the local site and the server returned by the subclass.
 */
package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.util.AdminMatcher;
import com.ralrora.scm.common.valueobject.ValueObject;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.exception.LoginException;
import com.ralrora.scm.server.util.logging.ServerAdminLogRecord;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public abstract class BaseAuthenticator {
	/* LOGIN STATUS */
	protected final static int LOGIN_OK = 0;
	protected final static int AUTH_FAILED = 1;
	protected final static int DOMAIN_DISABLED = 2;
	protected final static int ADMIN_DISABLED = 3;
	protected final static int ADMIN_LOCKED = 4;
	protected final static int RSA_NOT_SUPPORT = 5;
	protected final static int DIRECTORY_AUTHENTICATION_NOT_SUPPORTED = 6;
	protected final static int ALL_DOMAINS_DISABLED = 7;
	protected final static int ALL_DOMAINS_REMOVED = 8;
	protected final static int VIP_AUTH_NOT_SUPPORTED = 9;
	protected final static int CERTIFICATE_AUTHENTICATION_FAILED = 19;
	
	protected String remoteIP;
	
	/**
	 * Carries a domain lookup result and the administrators matched for it. domainId is transient,
	 * so under Java serialization it is not carried and reads back null.
	 */
	protected static class AuthenticationInfo extends ValueObject {
		private static final long serialVersionUID = -5381916196089358566L;
		private transient GUID domainId;
		private final int domainState;
		/**
		 * Null until performPreAuthentication stores a non-empty match list.
		 */
		private List<SemAdministrator> matchedAdmins;
		
		public AuthenticationInfo(GUID domainId, int domainState) {
			this.domainId = domainId;
			this.domainState = domainState;
		}
		
		public GUID getDomainId() {
			return domainId;
		}
		
		public String getDomainIdString() {
			return getDomainId() == null ? null : getDomainId().getStringRepresentation();
		}
		
		public int getDomainState() {
			return domainState;
		}
		
		public List<SemAdministrator> getMatchedAdmins() {
			return matchedAdmins;
		}
		
		public void setMatchedAdmins(List<SemAdministrator> matchedAdmins) {
			this.matchedAdmins = matchedAdmins;
		}
	}
	
	/**
	 * For example, a name "Sales" matching a domain whose optEnable is false yields that domain's
	 * GUID with DOMAIN_DISABLED. A name matching no domain yields a null GUID with LOGIN_OK, and
	 * searchAdmin then gets no domain administrators.
	 */
	protected AuthenticationInfo identifyDomain(SemConfigRoot root, String domainName) throws ServerException {
		GUID thisDomainGUID = null;
		int loginStatus = LOGIN_OK;
		
		// An empty name is replaced only when exactly one domain exists; otherwise it stays empty
		// and no domain is identified.
		if (StringUtilities.isEmpty(domainName)) {
			domainName = getDefaultDomainName(domainName, root.getSemDomainArray());
		}
		
		if (!StringUtilities.isEmpty(domainName)) {
			for (int i = 0; i < root.getSemDomainArray().getObjReferenceCount(); i++) {
				GUID tempDomainGUID = new GUID(root.getSemDomainArray().getObjReference(i).getTargetId());
				SemDomain domain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(tempDomainGUID);
				
				// Domain references that resolve to null are skipped, and the first domain with an
				// equal name wins; any later duplicate is never reached.
				if (domain != null && domainName.equals(domain.getName())) {
					thisDomainGUID = tempDomainGUID;
					// A null optEnable counts as enabled; only an explicit false disables the
					// domain.
					if (domain.getOptEnable() != null && domain.getOptEnable() == false) { 
						loginStatus = DOMAIN_DISABLED;
					}
					break;
				}
			}
		}
		
		return new AuthenticationInfo(thisDomainGUID, loginStatus);
	}
	
	protected String getDefaultDomainName(String domainName, SemDomainArray domainArray) throws ServerException {
		// With zero or several domains, or if the single domain cannot be read, the passed-in name
		// is returned unchanged.
		if (domainArray.getObjReferenceCount() == 1) {
			ObjReference objRef = domainArray.getObjReference(0);
			GUID thisDomainGUID = new GUID(objRef.getTargetId());
			SemDomain domain = ConfigManager.getReadonlyConfigManager().getSemDomainObject(thisDomainGUID);
			
			if (domain != null) {
				domainName = domain.getName();
			}
		}
		
		return domainName;
	}
	
	protected List<SemAdministrator> searchAdmin(SysAdministratorArray sysAdminArray, GUID domainGUID,
			String targetName, AdminMatcher matcher) throws ServerException {
		List<SemAdministrator> result = new ArrayList<SemAdministrator>();
		
		// administrators of the identified domain, if any
		ArrayList<SemAdministrator> domainLimitedAdmin = (domainGUID == null) ? null : 
				AdminUtil.getSemAdministrators(domainGUID, null);
				
		// The matcher sees the system administrators plus the domain's administrators, or null for
		// the latter when no domain was identified. Its results are copied into a new ArrayList
		// owned by the caller.
		result.addAll(matcher.matchAsList(sysAdminArray, domainLimitedAdmin, targetName));
		
		return result;
	}
	
	protected AuthenticationInfo performPreAuthentication(LogonSessionTO logonTO) throws ServerException {
		if (logonTO == null) {
			throw new IllegalArgumentException("The argument LogonSessionTO cannot be null!");
		}
		
		SemConfigRoot root = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject();
		SysAdministratorArray sysAdminArray = ConfigManager.getReadonlyConfigManager().getSysAdministratorArray();

		if (root == null) {
			throw new ScmServerError("Can't read SemConfigRoot from metadata database!");
		}
		
		AuthenticationInfo info = identifyDomain(root, logonTO.getDomainName());
		// A disabled domain does not stop the search; its status travels back in info for the
		// caller to act on.
		List<SemAdministrator> matchedAdmins = searchAdmin(sysAdminArray, info.getDomainId(), logonTO.getUserName(), AdminMatcher.getInstance());
		
		// An unknown user name is logged as a failed attempt before the exception, so the attempt
		// leaves an audit record.
		if (matchedAdmins.size() == 0) {
			logFailedAttempts(logonTO);
			throw new LoginException(ErrorCode.LOGIN_FAILED, 225);
		} else {
			info.setMatchedAdmins(matchedAdmins);
		}
		
		return info;
	}
	
	protected void logFailedAttempts(LogonSessionTO logonTO) {
		// A null argument only logs a warning, and no audit record is written.
		if (logonTO == null) {
			ServerLogger.debugThreadWarning("The argument LogonSessionTO for the method " +
					"BaseAuthenticator.logFailedAttempts is null!");
			return;
		}

		// The record takes its domain, site and server IDs and user name from the logon request,
		// and is logged at INFO level.
		ServerAdminLogRecord adminRecord = new ServerAdminLogRecord(
				logonTO.getDomainID(),
				logonTO.getSiteID(),
				logonTO.getServerID(),
				logonTO.getUserName(),
				4098);

		adminRecord.setEventDesc(LogEventDescription.getDescription("ServerAdminLog",
				4098));

		ServerLogger.log(adminRecord, Level.INFO);
	}
	
	protected void populateSiteAndServerInfo(LogonSessionTO logonTO) throws ServerException {
		// With a null argument this only warns and returns, leaving nothing populated. Lookup
		// failures from getLocalSite or getLocalServer propagate to the caller.
		if (logonTO == null) {
			ServerLogger.debugThreadWarning("The argument LogonSessionTO for the method " +
					"BaseAuthenticator.populateSiteAndServerInfo is null!");
			return;
		}
		logonTO.setSite(getLocalSite());
		logonTO.setServer(this.getLocalServer());
	}
	
	protected SemSite getLocalSite() throws ServerException {
		ConfigManager manager = ConfigManager.getReadonlyConfigManager();
		// Local settings come from the read-only manager, while the site object itself is fetched
		// through the full ConfigManager. A missing local settings record or site raises
		// ScmServerError.
		SemLocalSettings localSettings = manager.getSemLocalSettings();
		
		if (localSettings == null) {
			throw new ScmServerError("Can't read data from metadata database!");
		}
		
		SemSite site = ConfigManager.getConfigManager().getSemSiteObject(new GUID(localSettings.getSiteId()));
		
		if (site == null) {
			throw new ScmServerError("Can't read local site from database!");
		}
		
		return site;
	}
	
	/**
	 * Subclasses supply the local server that populateSiteAndServerInfo stores on the logon
	 * request.
	 */
	protected abstract SemServer getLocalServer() throws ServerException;
}
