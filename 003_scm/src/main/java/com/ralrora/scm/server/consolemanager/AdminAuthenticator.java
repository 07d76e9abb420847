/*
 * Authenticates console administrators and builds AdminCredential objects, or resolves an
 * administrator by name without checking credentials. authenticate reads the configuration, runs a
 * pre-authentication step and tries each candidate administrator through verifyAdmin, which
 * returns a numeric login status. Status 0 writes an audit record, resets the stored administrator
 * state and returns a credential. Status 1 counts the failed attempt and may start a progressive
 * lock. Other non-zero statuses become a message id in a thrown exception. The instance fields
 * (remote IP, portal flag, smart-card, certificate and email flags) are set early in a call and
 * read by helpers later in that same call.
 */
package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.ConsoleNetworkACL;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.LoginConfig;
import com.ralrora.scm.common.configobject.schema.NetworkACL;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SpcRegisterData;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.common.util.AdminMatcher;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.servlet.Ticket;
import com.ralrora.scm.server.servlet.WebserviceRequestData;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.MailUtil;
import com.ralrora.scm.server.util.RsaAuthenticator;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.exception.LoginException;
import com.ralrora.scm.server.util.ldap.DirectoryAuthenticator;
import com.ralrora.scm.server.util.logging.ServerAdminLogRecord;
import com.ralrora.scm.util.BabyThread;
import com.ralrora.scm.util.Base64Util;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.NetworkUtils;
import com.ralrora.scm.util.ScmRuntimeException;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AdminAuthenticator extends BaseAuthenticator {
  /*
   * When there is no authentication yet and it's only for administrator
   * verification, there should be NO writing to the database, so the
   * administrator state (lock/unlock, online status, login data) is left
   * untouched.
   */
  private boolean verifyPasswordOnly = false;

  /**
   * Set by toBeLocked whenever it decides to lock. It is true when no earlier lock time exists or
   * the earlier lock has ended. updateAdminState reads it on a failed login to decide whether to
   * send the alert mail. Calls that lock nothing leave it as it was.
   */
  private boolean immediateEmail = false;

  /**
   * verifyAdmin clears this at the start of every check and sets it only on the web-service
   * certificate path. While it is true, authenticate writes no audit records and updateAdminState
   * returns without writing anything.
   */
  private boolean certAuthentication = false;

  /**
   * Assigned only by the authenticate overload that takes isSmartCardBasedAuth. verifyAdmin reads
   * it to choose the client-certificate comparison before any ticket or password check.
   */
  private boolean smartCardAuthentication = false;

  /**
   * authenticate derives this from the first request data before anything else uses the request.
   * getLocalServer reads it to skip the console network ACL check for portal requests.
   */
  private boolean isFromWebPortal = false;

  /****************************************************************************
   * Constructor for AdminCredential.
   * 
   ****************************************************************************/
  public AdminAuthenticator() {
  }

  /****************************************************************************
   * Constructor for AdminCredential.
   * 
   * @param verifyPasswordOnly
   ****************************************************************************/
  public AdminAuthenticator(boolean verifyPasswordOnly) {
    // With true, updateAdminState returns at once, and authenticate writes neither the success
    // audit record nor the failed-attempt log.
    this.verifyPasswordOnly = verifyPasswordOnly;
  }

  /****************************************************************************
   * Get a AdminCredential object by username, site and server
   * 
   * @param userName
   *          Name for the user, must be specified
   * @param domainName
   *          Name for the domain user logon to
   * @param remoteIP
   *          source IP of client
   * @param switchToDomain
   *          domain user switching
   * @return AdminCredential
   * @throws ServerException
   ****************************************************************************/
  @SuppressWarnings("deprecation")
  public AdminCredential getAdminCredentialWithoutAuthentication(
      String userName, String domainName, String remoteIP,
      boolean switchToDomain) throws ServerException {
    // Only userName is checked. An empty or null domainName is replaced by the default domain
    // name, and remoteIP is stored for the ACL check in getLocalServer.
    if ((userName == null))
      throw new ScmRuntimeException(
          "Invalid parameter in AdminCredential.getAdminCredentialWithoutAuthentication()");

    /*
     * remember the remote ip of the client
     */
    this.remoteIP = remoteIP;

    /* read root object from database */
    SemConfigRoot root = ConfigManager.getReadonlyConfigManager()
        .getSemConfigRootObject();

    /* read all system administrators from database */
    SysAdministratorArray sysAdminArray = ConfigManager
        .getReadonlyConfigManager().getSysAdministratorArray();

    /* read LocalSettings from database */
    SemLocalSettings localSettings = ConfigManager.getReadonlyConfigManager()
        .getSemLocalSettings();

    // The system administrator array is not part of this check. Only the root object and the local
    // settings must be present.
    if ((root == null) || (localSettings == null))
      throw new ScmServerError("Can't read data from metadata database!");

    GUID siteGUID = new GUID(localSettings.getSiteId());
    // getLocalServer uses the remoteIP stored just above to apply the console network ACL.
    // Assigning the field first is therefore required, and a denied address throws here before any
    // administrator is looked up.
    GUID serverGUID = new GUID(getLocalServer().getId());

    /* authenticate user from the above data */
    SemDomainArray domainArray = root.getSemDomainArray();
    String domainId = null;
    if (StringUtilities.isEmpty(domainName)) {
      domainName = getDefaultDomainName(domainName, domainArray);
    }
    SemAdministrator domainAdmin = null;
    int domainAdminStatus = 0;
    // The domain is found by exact name among the referenced domains, and the first match ends the
    // loop. If no name is resolved, domainAdmin stays null and only a system administrator can
    // match.
    if ((domainName != null) && (domainName.length() > 0)) {
      for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
        ObjReference reference = domainArray.getObjReference(i);
        GUID thisDomainGUID = new GUID(reference.getTargetId());
        SemDomain domain = ConfigManager.getReadonlyConfigManager()
            .getSemDomainObject(thisDomainGUID);
        if ((domain != null) && domainName.equals(domain.getName())) {
          // A disabled domain records status 2 and leaves domainId null. A null enable flag counts
          // as enabled.
          if ((domain.getOptEnable() != null) && (!domain.getOptEnable())) {
            domainAdminStatus = 2;
          } else {
            domainId = thisDomainGUID.getStringRepresentation();
          }
          // While switching domains, a domain administrator is never matched, so only the system
          // administrator lookup below can yield a credential.
          if (switchToDomain) {
            domainAdmin = null;
            break;
          }
          ArrayList<SemAdministrator> semAdministrators = AdminUtil
              .getSemAdministrators(thisDomainGUID, null);
          domainAdmin = AdminMatcher.getInstance().match(userName,
              semAdministrators);
          break;
        }
      }
    }
    // The system administrator lookup runs even when a domain administrator matched. The domain
    // administrator takes precedence in the branch below.
    SemAdministrator sysAdmin = AdminMatcher.getInstance().match(
        sysAdminArray, userName);
    // If neither a domain administrator nor a system administrator carries the name, the same
    // LOGIN_FAILED code that authenticate uses is thrown.
    if ((domainAdmin == null) && (sysAdmin == null))
      throw new ServerException(ErrorCode.LOGIN_FAILED, 225);

    if (domainAdmin != null) {
      // Status 3 is set only while the status is still 0, so a disabled domain (2) is reported
      // ahead of a disabled administrator.
      if ((domainAdminStatus == 0)
          && (domainAdmin.getOptEnable() != null)
          && (!domainAdmin.getOptEnable())) {
        domainAdminStatus = 3;
      }
      switch (domainAdminStatus) {
      case 2:
        throw new ServerException(-2130182144, 45);
      case 3:
        throw new ServerException(-2130182144, 46);
      default:
        // Status 0 here means the domain was found and enabled, so domainId is set for the GUID.
        return new AdminCredential(new GUID(domainId), domainAdmin, siteGUID,
            serverGUID);
      }
    } else {
      AdministratorState sysAdminState = null;
      if (sysAdmin != null) {
        // The state object only feeds the last-login-domain fallback. It is read from the
        // read-only manager, and nothing is written.
        sysAdminState = ConfigManager.getReadonlyConfigManager()
            .getAdministratorStateObject(new GUID(sysAdmin.getId()));
        // With no enabled named domain, retrieveDomainForSysAdmin tries the last login domain and
        // then the first enabled domain. A null list means disabled domains are not collected.
        if (domainId == null) {
          domainId = retrieveDomainForSysAdmin(domainArray, null, sysAdminState,
              null);
        }
        // A disabled system administrator gets the same message id, 46, as a disabled domain
        // administrator.
        if ((sysAdmin.getOptEnable() != null) && (!sysAdmin.getOptEnable()))
          throw new ServerException(-2130182144, 46);
        GUID domainGUID = null;
        if (domainId != null) {
          domainGUID = new GUID(domainId);
        }
        // domainGUID may stay null when no enabled domain exists. In that case the credential
        // carries no domain.
        AdminCredential adminCredential = new AdminCredential(domainGUID,
            sysAdmin, siteGUID, serverGUID);
        adminCredential.setSysAdmin(true);
        return adminCredential;
      }
    }

    throw new ServerException(-2130182144, 177);
  }

  /****************************************************************************
   * Authenticate a user by username and the smart-card certificate of the
   * request (isSmartCardBasedAuth), else by password as below
   ****************************************************************************/
  public AdminCredential authenticate(String userName, String password,
      String domainName, String remoteIP, boolean switchToDomain, boolean isSmartCardBasedAuth,
      RequestData... requestData) throws ServerException {
    smartCardAuthentication = isSmartCardBasedAuth;
    // In smart-card mode the password is replaced by an empty string, which passes the null check
    // in the next overload. verifyAdmin then returns from its certificate branch before any
    // password comparison.
    return authenticate(userName, isSmartCardBasedAuth ? "" : password, domainName, remoteIP,
        switchToDomain, requestData);
  }

  /****************************************************************************
   * Authenticate a user by username, password, site and server
   * 
   * @param userName
   *          Name for the user, must be specified
   * @param password
   *          Password for the user, must be specified
   * @param domainName
   *          Name for the domain user logon to
   * @param remoteIP
   *          source IP of client
   * @param switchToDomain
   *          domain user switching
   * @return AdminCredential
   * @throws ServerException
   ****************************************************************************/
  @SuppressWarnings("deprecation")
  public AdminCredential authenticate(String userName, String password,
      String domainName, String remoteIP, boolean switchToDomain,
      RequestData... requestData) throws ServerException {
    // Both values must be non-null. An empty password is accepted here and can still succeed on
    // the smart-card or certificate paths.
    if ((userName == null) || (password == null))
      throw new ScmRuntimeException(
          "Invalid parameter in AdminCredential.authenticate()");
    AdministratorState administratorState = null;
    SemAdministrator matchedAdmin = null;
    /* remember the remote ip of the client */
    this.remoteIP = remoteIP;

    /* read root object from database */
    SemConfigRoot root = ConfigManager.getReadonlyConfigManager()
        .getSemConfigRootObject();

    /* read all system administrators from database */
    SysAdministratorArray sysAdminArray = ConfigManager
        .getReadonlyConfigManager().getSysAdministratorArray();

    if ((root == null)) {
      throw new ScmServerError("Can't read data from metadata database!");
    }

    // This must be assigned before the site and server information is populated and verifyAdmin
    // runs, because getLocalServer reads the field.
    isFromWebPortal = isFromWebPortal(requestData);

    LogonSessionTO logonTO = new LogonSessionTO();
    logonTO.setDomainName(domainName);
    logonTO.setUserName(userName);
    populateSiteAndServerInfo(logonTO);

    /*
     * Validate whether this admin belongs to current domain
     */
    AuthenticationInfo info = performPreAuthentication(logonTO);

    // performPreAuthentication supplies the domain id, the candidate administrators and the domain
    // state used below. domainId may be replaced per candidate when the candidate is a system
    // administrator.
    String domainId = info.getDomainIdString();
    int loginStatus = 0;
    // This is a separate existence check over system administrators and the domain. An empty
    // result fails at once with message 225, and no state is touched.
    List<SemAdministrator> matchedAdmins = searchAdmin(sysAdminArray,
        info.getDomainId(), userName, AdminMatcher.getInstance());
    if (matchedAdmins.size() == 0) {
      throw new ServerException(ErrorCode.LOGIN_FAILED, 225);

    }

    /* authenticate user from the above data */
    List<String[]> domainNameList = new ArrayList<String[]>();
    // Candidates are tried in order until one returns status 0. On failure, matchedAdmin and
    // administratorState hold the last candidate tried, and getRealAdmin may later choose a
    // different one.
    for (SemAdministrator admin : info.getMatchedAdmins()) {
      matchedAdmin = admin;
      // The state comes from the writable manager because the same object is later updated and
      // persisted by updateAdminState.
      administratorState = ConfigManager.getConfigManager()
          .getAdministratorStateObject(new GUID(admin.getId()));
      // The same domainNameList is passed for every system administrator candidate, so disabled
      // domains found on several iterations all collect in it.
      if (AdminUtils.isSysAdmin(admin)) {
        domainId = retrieveDomainForSysAdmin(root.getSemDomainArray(),
            domainId, administratorState, domainNameList);
      }
      loginStatus = verifyAdmin(logonTO.getServer(), admin,
          administratorState, password, switchToDomain, domainId, requestData);
      // if login success, then break the loop
      if (loginStatus == 0) {
        // A candidate that verified but has no enabled domain still fails. The status is 7 when
        // disabled domains were collected, otherwise 8, and both are thrown below with their own
        // ids.
        if (domainId == null) {
          if (domainNameList.size() > 0) {
            loginStatus = 7;
          } else {
            loginStatus = 8;
          }
        }
        break;
      }
    }
    // a domain administrator also depends on the state of its domain
    if(loginStatus == 0 && !AdminUtils.isSysAdmin(matchedAdmin)){
      // A domain administrator also inherits the domain state from pre-authentication. Any
      // non-zero value there turns the success into that failure status.
      loginStatus = info.getDomainState();
    }

    if (loginStatus == 0) {
      // Verify-only and certificate logins skip the success audit record (event 4097).
      if (!verifyPasswordOnly && !certAuthentication) {
        ServerAdminLogRecord adminRecord = new ServerAdminLogRecord(domainId,
            logonTO.getSiteID(), logonTO.getServerID(), userName, 4097);
        adminRecord.setEventDesc(LogEventDescription.getDescription(
            "ServerAdminLog", 4097));
        ServerLogger.log(adminRecord);
      }

      GUID domainGUID = null;
      if (domainId != null) {
        domainGUID = new GUID(domainId);
      }

      AdminCredential adminCredential = new AdminCredential(domainGUID,
          matchedAdmin, logonTO.getSiteGUID(), logonTO.getServerGUID());
      if (AdminUtils.isSysAdmin(matchedAdmin)) {
        adminCredential.setSysAdmin(true);
      }
      // Success resets the failed count, the lock and the risk window, and stores domainId as the
      // last login domain.
      updateAdminState(administratorState, matchedAdmin, remoteIP, true,
          domainId, requestData);
      return adminCredential;
    } else {
      // Only status 1, a credential mismatch, counts toward locking. Statuses such as 3 or 4 never
      // increase the failed count.
      if (loginStatus == 1) {
        // With several candidates, the legacy matcher decides whose counter is charged.
        // getRealAdminState then creates and stores a state object if none exists, so the count
        // below always has a target.
        matchedAdmin = getRealAdmin(userName, info.getMatchedAdmins(),
            matchedAdmin);
        administratorState = getRealAdminState(matchedAdmin);

        /* update failed login attempt number */
        int failedCount = updateFailedCount(administratorState);

        LoginConfig loginConfig = matchedAdmin.getAdminPayload()
            .getOptLoginConfig();
        // For example, with a threshold of 5, the fifth failed attempt (5 % 5 == 0) locks, and so
        // does the tenth. The stored lock time and duration decide whether the alert mail is sent.
        if (toBeLocked(loginConfig, failedCount,
            administratorState.getOptLockTime(),
            administratorState.getOptLockDurationInMinutes())) {
          // Progressive locking sets the lock status, time and duration on the state object only.
          // They are persisted by updateAdminState further down.
          processProgressiveLocking(administratorState, loginConfig);
          // Status 4 maps to message 47 in getErrorMsg, which is the same id a login attempted
          // during the lock receives.
          loginStatus = 4;
          ServerAdminLogRecord adminRecord = new ServerAdminLogRecord(domainId,
              ScmProperties.getSiteId(), ScmProperties.getServerId(),
              matchedAdmin.getName(), 4100);
          adminRecord.setEventDesc(LogEventDescription.getDescription(
              "ServerAdminLog", 4100));
          ServerLogger.log(adminRecord);

          // The locked administrator's access and refresh tokens are removed in their own
          // transaction. The id is cleared after commit, so the finally block rolls back only when
          // removal or commit threw.
          ConfigManager configManager = ConfigManager.getConfigManager();
          GUID transactionID = null;
          try {
            transactionID = configManager.startTransaction();
            AdminUtil.removeAccessAndRefreshTokens(matchedAdmin.getId(),
                transactionID);
            configManager.commitTransaction(transactionID);
            transactionID = null;
          } finally {
            if (transactionID != null) {
              configManager.rollbackTransaction(transactionID);
            }
          }
        }
      } else if (loginStatus == 7) {
        // Statuses 7 and 8 are thrown directly, without updating administrator state or logging
        // the failed attempt. For 7, the disabled domains' name and id pairs are passed as message
        // arguments.
        throw new ServerException(ErrorCode.LOGIN_FAILED, 253, domainNameList.toArray());
      } else if (loginStatus == 8) {
        throw new ServerException(ErrorCode.LOGIN_FAILED, 254);
      }

      // Message 44 remains when no candidate was tried, and also for any status that getErrorMsg
      // does not map, such as 1 or 6.
      int errorMsg = 44;
      if (matchedAdmin != null) {
        errorMsg = getErrorMsg(loginStatus);
        // Passing false persists the incremented count and any lock fields. A lock that toBeLocked
        // flagged for email also sends the alert mail here.
        updateAdminState(administratorState, matchedAdmin, remoteIP, false,
            null, null);
      }

      // The failed-attempt log is skipped for verify-only and certificate attempts, matching the
      // success branch.
      if (!verifyPasswordOnly && !certAuthentication) {
        logonTO.setDomainID(domainId);
        logFailedAttempts(logonTO);
      }

      // Every remaining failure ends in a LoginException with LOGIN_FAILED and the chosen message
      // id.
      throw new LoginException(ErrorCode.LOGIN_FAILED, errorMsg);
    }
  }

  private AdministratorState getRealAdminState(SemAdministrator matchedAdmin)
      throws ServerException {
    // The writable manager is used because the returned state is modified and written back during
    // the same failed login.
    AdministratorState administratorState = ConfigManager.getConfigManager()
        .getAdministratorStateObject(new GUID(matchedAdmin.getId()));
    /* if it's null, create a new one */
    if (administratorState == null) {
      administratorState = createAdministratorState(matchedAdmin);
    }
    return administratorState;
  }

  private SemAdministrator getRealAdmin(String userName,
      List<SemAdministrator> matchedAdmins, SemAdministrator matchedAdmin) {
    // With one candidate, the last one tried is kept. If the legacy matcher finds nothing, the
    // given administrator is also kept.
    if (matchedAdmins.size() > 1) {
      SemAdministrator realAdmin = AdminMatcher.getLegacyInstance().match(
          userName, matchedAdmins);
      if (realAdmin != null) {
        matchedAdmin = realAdmin;
      }
    }
    return matchedAdmin;
  }

  /**
   * @param domainArray
   * @param domainId
   * @param sysAdminState
   * @param domainNameList
   * @return the domainId of one enable domain; return null if domain does not
   *         exists or domain is not enable.
   * @throws ServerException
   */
  private String retrieveDomainForSysAdmin(SemDomainArray domainArray,
      String domainId, AdministratorState sysAdminState,
      List<String[]> domainNameList) throws ServerException {

    // A given domain id is kept only if the domain still exists and is enabled, where a null
    // enable flag counts as enabled. Otherwise the search below starts over from null.
    if (domainId != null) {
      SemDomain domain = ConfigManager.getReadonlyConfigManager()
          .getSemDomainObject(new GUID(domainId));
      if ((domain != null)
          && ((domain.getOptEnable() == null) || domain.getOptEnable())) {
        return domainId;
      } else {
        domainId = null;
      }
    }
    /*
     * If domain name is null or an empty string, retrieve from the system
     * administrator last login domain
     */
    if (sysAdminState != null && sysAdminState.getOptLastLoginDomain() != null) {
      // The last login domain is used only if the domain array still references it and it is
      // enabled. A reference to a disabled domain stops the search without collecting it.
      String lastLoginDomainId = sysAdminState.getOptLastLoginDomain();
      if (lastLoginDomainId != null) {
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
          ObjReference reference = domainArray.getObjReference(i);
          if (lastLoginDomainId.equals(reference.getTargetId())) {
            SemDomain domain = ConfigManager.getReadonlyConfigManager()
                .getSemDomainObject(new GUID(lastLoginDomainId));
            if ((domain != null)
                && ((domain.getOptEnable() == null) || domain.getOptEnable())) {
              domainId = lastLoginDomainId;
            }
            break;
          }
        }
      }
    }

    /*
     * If domain name is still null or an empty string, retrieve the first
     * enabled domain
     */
    if ((domainId == null)) {
      // The first enabled domain in array order wins, and disabled ones met before it go into
      // domainNameList as name and id pairs. For example, with A disabled and B enabled, the list
      // gains A and B is returned. If every domain is disabled, the list holds all of them and
      // null is returned.
      if (domainArray.getObjReferenceCount() > 0) {
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
          ObjReference reference = domainArray.getObjReference(i);
          SemDomain domain = ConfigManager.getReadonlyConfigManager()
              .getSemDomainObject(new GUID(reference.getTargetId()));
          if ((domain != null)
              && ((domain.getOptEnable() == null) || domain.getOptEnable())) {
            domainId = reference.getTargetId();
            break;
          } else {
            if (domainNameList != null && domain != null) {
              String[] info = new String[2];
              info[0] = domain.getName();
              info[1] = domain.getId();
              domainNameList.add(info);
            }
            continue;
          }
        }
      }

    }
    return domainId;
  }

  /* maps a login status to its message id */
  private int getErrorMsg(int adminStatus) {
    // Unmapped statuses, including 0, 1 and 6, fall through to 44. For example, status 19 from a
    // failed certificate check yields 247.
    int errorMsg = 44;

    switch (adminStatus) {
    case 2:
      errorMsg = 45;
      break;
    case 3:
      errorMsg = 46;
      break;
    case 4:
      errorMsg = 47;
      break;
    case 5:
      errorMsg = 49;
      break;
    case 7:
      errorMsg = 227;
      break;
    case 8:
      errorMsg = 228;
      break;
    case 9:
      errorMsg = 229;
      break;
    case 10:
      errorMsg = 230;
      break;
    case 11:
      errorMsg = 231;
      break;
    case 12:
      errorMsg = 232;
      break;
    case 13:
      errorMsg = 233;
      break;
    case 14:
      errorMsg = 236;
      break;
    case 15:
      errorMsg = 237;
      break;
    case 16:
      errorMsg = 238;
      break;
    case 17:
      errorMsg = 226;
      break;
    case 19:
      errorMsg = 247;
      break;
    default:
      break;
    }
    return errorMsg;
  }

  /**
   * remoteIP must be non-null. An address entry matches either exactly, or when the entry is a
   * loopback address and the remote address is local to this host. Subnet entries are tried only
   * after all addresses.
   */
  private boolean contains(NetworkACL acl, String remoteIP) {
    for (int j = 0; j < acl.getIpAddressCount(); j++) {
      IpAddress ipAddress = acl.getIpAddress(j);
      String ip = ipAddress.getContent();
      if (remoteIP.equals(ip)
          || (NetworkUtils.isLoopbackAddress(ip) && NetworkUtils
              .isLocalAddress(remoteIP))) {
        return true;
      }
    }

    for (int j = 0; j < acl.getSubNetCount(); j++) {
      SubNet subnet = acl.getSubNet(j);
      String network = subnet.getNetAddr();
      String mask = subnet.getNetMask();
      // Each subnet is compared with Utility.isSameSubnet using its network address and mask. The
      // first match returns true.
      if (Utility.isSameSubnet(remoteIP, network, mask)) {
        return true;
      }
    }
    return false;

  }

  /**
   * @param server
   * @param admin
   * @param adminState
   * @param password
   * @return login status
   * @throws ServerException
   */
  private int verifyAdmin(SemServer server, SemAdministrator admin,
      AdministratorState adminState, String password, boolean switchToDomain,
      String domainId, RequestData... requestData) throws ServerException {
    // Reset on every call, so only the certificate branch below leaves it true for the rest of
    // this login.
    certAuthentication = false;
    // Check admin
    if ((admin.getOptEnable() != null) && (!admin.getOptEnable())) {
      // Checks run in a fixed order: disabled account (3), active lock (4), smart card, ticket or
      // certificate, then the configured credential method. A disabled account therefore never
      // reaches any lock or credential check.
      return 3;
    }

    // Check account lock
    LoginConfig loginConfig = admin.getAdminPayload().getOptLoginConfig();
    if ((adminState != null)
        && (adminState.getOptLockStatus() != null)
        && (AdministratorState.LOCKED.intValue() == adminState
            .getOptLockStatus().intValue())) {

      // The per-state duration in minutes is converted to seconds. Otherwise the configured lock
      // time, already in seconds, is used. For example, a stored 15 minutes gives 900 seconds.
      int lockDurationInSeconds = (adminState
          .getOptLockDurationInMinutes() != null) ? adminState
          .getOptLockDurationInMinutes() * 60 : getLockTime(loginConfig);

      // The lock holds while the server time is before lock time plus duration in milliseconds,
      // for example lockTime + 900000. An expired lock leaves the status LOCKED in the state until
      // a successful login clears it.
      if ((adminState.getOptLockTime() != null)
          && (TimeUtil.getServerTime() < (adminState.getOptLockTime() + (lockDurationInSeconds * 1000)))) {
        return 4;
      }
    }

    // Smart card: the client certificate that LoginHandler checked must be the
    // administrator's stored one, whose chain the daily validation has not found invalid
    if (smartCardAuthentication) {
      try {
        // The request's "Content" bytes must parse as an X.509 certificate. Missing request data,
        // a parse error or any other exception is logged and gives status 19.
        X509Certificate sent = (X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream((byte[]) requestData[0].get("Content")));
        // Success needs all three conditions: the smart-card authentication method, a certificate
        // equal to the stored one, and a chain-valid flag that is not explicitly false. A null
        // flag passes.
        return SemAdministrator.SMARTCARD.equals(admin.getOptAuthenticationMethod())
            && sent.equals(CertUtil.constructX509FromString(admin.getOptSmartCardCertificate()))
            && !Boolean.FALSE.equals(admin.getOptSmartCardCertChainValid()) ? 0 : 19;
      } catch (Exception e) {
        ServerLogger.log(e);
        return 19;
      }
    }

    // SPC Console Login - BEGIN
    if (requestData.length > 0) {
      // Any request data enables the ticket and certificate paths. Without it, only the credential
      // method below is used.
      ServerLogger.log(Level.FINE,
          "AdminAuthenticator: Checking if SSO or not");
      String ticketByte = password;

      // A password starting with "AuthKey" is treated as a Base64 ticket after that prefix. Its
      // user name must equal the administrator's name exactly.
      if ((ticketByte != null) && (ticketByte.trim().length() > 0)
          && ticketByte.startsWith("AuthKey")) {
        ServerLogger.log(Level.FINE, "AdminAuthenticator: SPC console SSO login");

        ticketByte = ticketByte.substring("AuthKey".length());
        Ticket ticket = null;
        try {
          ticket = Ticket.readBase64(ticketByte);
          if (admin.getName().equals(ticket.getUserName())) {
            return 0;
          } else {
            return 1;
          }
        } catch (Exception e) {
          ServerLogger.log(e);
          // A ServerException raised while reading the ticket supplies its own error code as the
          // login status. Any other exception gives status 16.
          if (e instanceof ServerException) {
            return ((ServerException) e).getErrorCode();
          }
          return 16;
        }
      } else if ((requestData[0] != null)
          && (requestData[0] instanceof WebserviceRequestData)) {
        /*
         * checking the admin certificate supplied by SPC against the one
         * stored at console registration.
         */
        ServerLogger.log(Level.FINE,
            "AdminAuthenticator: SPC certificate login");
        // Setting this here means the outcome of this branch is neither audited nor written to the
        // administrator state.
        certAuthentication = true;
        // domainId must be non-null for the GUID. The domain named in the request must equal this
        // domain's name, otherwise status 1 is returned.
        SemDomain passedDomain = ConfigManager.getConfigManager()
            .getSemDomainObject(new GUID(domainId));
        if ((!((WebserviceRequestData) requestData[0]).get("Domain")
            .equals(passedDomain.getName())))
          return 1;

        /*
         * Get SPCData for corresponding local site id
         */
        SpcRegisterData spcRegisterData = null;
        SemLocalSettings localSettings = ConfigManager.getConfigManager()
            .getSemLocalSettings();
        // The registration whose local site id equals this site's id, compared case-insensitively,
        // ends the loop. A non-matching entry is reset to null.
        for (int j = 0; j < passedDomain.getSpcRegisterDataCount(); j++) {
          spcRegisterData = passedDomain.getSpcRegisterData(j);
          if ((spcRegisterData != null)
              && ((spcRegisterData.getsepmLocalSiteID() != null))) {
            if (spcRegisterData.getsepmLocalSiteID().equalsIgnoreCase(
                localSettings.getSiteId())) {
              ServerLogger.log(Level.FINER, "AdminAuthenticator: Found domain");
              break;
            } else {
              spcRegisterData = null;
            }
          }
        }

        /*
         * Fail for invalid site association.
         */
        if (spcRegisterData == null) {
          // Without a registration for this site, the login fails with status 15, which maps to
          // message 237.
          return 15;
        }

        /*
         * Check escalation of Privilage
         */
        boolean isSysAdminRegistered = spcRegisterData.getSysAdminRegistered();
        // A name that matches a system administrator on a registration not marked for system
        // administrators is refused with status 1. That status counts toward locking.
        if (checkEscalationOfPrivilege(admin.getName(), isSysAdminRegistered)) {
          return 1;
        } else {

          String spcCertificate = spcRegisterData.getSpcCertificate();
          ServerLogger.log(Level.FINER,
              "AdminAuthenticator: found SPC registration certificate");

          /*
           * Load the loginSPC's certificate in a Trust store
           */
          try {

            // Whitespace is removed before Base64 decoding so that line-wrapped stored
            // certificates decode. The certificate becomes the only trust anchor in a fresh
            // in-memory key store.
            spcCertificate = spcCertificate.replaceAll("\\s", "");
            byte[] buf = Base64Util.decode(spcCertificate);
            CertificateFactory cf = CertificateFactory
                .getInstance("X.509");
            X509Certificate x509Certificate = (X509Certificate) cf
                .generateCertificate(new ByteArrayInputStream(buf));
            KeyStore ks;
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, "password".toCharArray());
            ks.setCertificateEntry(
                Long.valueOf(System.currentTimeMillis()).toString(),
                x509Certificate);

            TrustManagerFactory tmf = TrustManagerFactory
                .getInstance("PKIX");

            tmf.init(ks);
            // A PKIX trust manager built from that key store checks the client chain from the
            // request with auth type "RSA". Any exception, including a chain that does not lead to
            // the stored certificate, gives status 19.
            TrustManager[] tm = tmf.getTrustManagers();

            /* Authenticate */
            X509Certificate[] clientCert = (X509Certificate[]) ((WebserviceRequestData) requestData[0])
                .getCertificate();

            ((X509TrustManager) tm[0]).checkClientTrusted(clientCert,
                "RSA");

          } catch (Exception e) {
            ServerLogger.log(e);
            return 19;
          }
          return 0;
        }
      } else {
        // Request data without a ticket or web-service request falls through to the configured
        // credential method.
        ServerLogger.log(Level.FINE, "AdminAuthenticator: SEPM login not completed; continuing with other login mechanisms.");
      }

    }
    // SPC Console Login - END

    // Check password
    Integer authenticationMethod = admin.getOptAuthenticationMethod();
    if (SemAdministrator.SECURID.equals(authenticationMethod)) {// SecurId
      // SecurID needs the local server's SecurID flag. A missing or false flag gives status 5
      // without contacting the authenticator, and a rejected password falls through to status 1.
      if ((server.getOptHasSecurId() == null)
          || (!server.getOptHasSecurId())) {
        return 5;
      }
      RsaAuthenticator auth = new RsaAuthenticator(admin.getName(), password);
      if (auth.authenticate()) {
        // Success
        return 0;
      }
    } else if (SemAdministrator.DIRECTORY.equals(authenticationMethod)) {// LDAP
      SemSite localSite = getLocalSite();
      DirectoryAuthenticator directoryAuthenticator = new DirectoryAuthenticator(
          localSite, admin);
      // If directory authentication is unsupported for the local site, status 6 is returned. A
      // rejected password falls through to status 1.
      if (!directoryAuthenticator.isDirectoryAuthSupported()) {
        return 6;
      }
      if (directoryAuthenticator.authenticate(password)) {
        return 0;
      }
    } else { // PASSWORD TYPE
      String pwdHash = password;
      String dbPassword = null;
      // An administrator whose parent is an AdminContext has its stored hash looked up per context
      // and domain. Otherwise the hash stored on the administrator is used.
      if (admin.getParent() instanceof AdminContext) {
        AdminContext adminContext = (AdminContext) admin.getParent();
        dbPassword = AdminUtil.getAdminPassword(new GUID(adminContext.getId()),
            new GUID(domainId), null);
      } else {
        dbPassword = admin.getOptPasswordHash();
      }
      // A 40-character stored value, the length of a hex SHA-1 digest, is compared with the SHA
      // digest of name plus password in the platform default charset. If SHA is unavailable, the
      // raw password is compared.
      if ((dbPassword != null) && (dbPassword.length() == 40)) {
        try {
          MessageDigest digest = MessageDigest.getInstance("SHA"); //$NON-NLS-1$
          byte[] buf = digest.digest((admin.getName() + password)
              .getBytes(Charset.defaultCharset()));
          pwdHash = Utility.toHexString(buf);
        } catch (NoSuchAlgorithmException e) {
          ServerLogger.log(e);
        }
      } else if (!switchToDomain) {
        // While switching domains, a stored value of any other length is compared with the
        // password as given. Outside switching, Utility.calculateHash is applied first.
        pwdHash = Utility.calculateHash(password);
      }
      // A missing stored hash never matches and ends in status 1.
      if (dbPassword != null && pwdHash.equals(dbPassword)) {
        return 0;
      }
    }
    // Return error status
    return 1;
  }

  /**
   * @param admin
   * @return the adminstate
   * @throws ServerException
   */
  private AdministratorState createAdministratorState(SemAdministrator admin)
      throws ServerException {
    // The new state gets a generated id, is owned by the administrator and is stored at once, so
    // later reads and updates find it.
    ConfigManager manager = ConfigManager.getConfigManager();
    GUID adminGUID = new GUID(admin.getId());
    AdministratorState adminState = new AdministratorState();
    adminState.setId(new GUIDGenerator().getGUIDString());
    adminState.setOwnerId(admin.getId());
    manager.addAdministratorStateObject(adminGUID, adminState, null);
    return adminState;
  }

  /**
   * @param adminState
   * @return the new number of failed login attempts
   * @throws ServerException
   */
  private int updateFailedCount(AdministratorState adminState)
      throws ServerException {
    int failedCount = 1;
    // A null count counts as 0, so the first failure gives 1. The new value is set on the object
    // only and is persisted later by updateAdminState.
    if (adminState.getOptFailedLoginAttemptNumber() != null) {
      failedCount = adminState.getOptFailedLoginAttemptNumber() + 1;
    }
    adminState.setOptFailedLoginAttemptNumber(failedCount);
    return failedCount;
  }

  /**
   * @param adminState
   * @param admin
   * @param remoteIP
   * @param isLogedIn
   * @param lastLoginDomainId
   * @throws ServerException
   */
  private void updateAdminState(AdministratorState adminState,
      SemAdministrator admin, String remoteIP, boolean isLogedIn,
      String lastLoginDomainId, RequestData[] requestData)
      throws ServerException {
    // don't write anything when this call is only for administrator verification
    if (verifyPasswordOnly)
      return;
    // Both checks come before any lookup, so verify-only and certificate logins write nothing, not
    // even a new state object.
    if (certAuthentication)
      return;

    ConfigManager manager = ConfigManager.getConfigManager();
    GUID adminGUID = new GUID(admin.getId());

    // This mirrors createAdministratorState. A missing state is created and stored before it is
    // updated.
    if (adminState == null) {
      adminState = new AdministratorState();
      adminState.setId(new GUIDGenerator().getGUIDString());
      adminState.setOwnerId(admin.getId());
      manager.addAdministratorStateObject(adminGUID, adminState, null);
    }

    if (isLogedIn) {
      Long loginTime = TimeUtil.getServerTime();
      String realIP = remoteIP;
      try {
        // A loopback client is recorded by this host's address. A lookup failure is logged, and
        // the loopback address is kept.
        if (Utility.isLoopbackAddress(remoteIP)) // could be IPV6 address
        {
          realIP = InetAddress.getLocalHost().getHostAddress();
        }
      } catch (Exception e) {
        ServerLogger.log(e);
      }

      adminState.setOptLastLoginIpAddress(realIP);
      Long lastLogoffTime = adminState.getOptLastLogoffTime();
      if (null == lastLogoffTime) {
        lastLogoffTime = 0l;
      }
      // A null last logoff time counts as 0. Any non-positive value is lowered by one per login,
      // so 0 becomes -1 and then -2. Positive values stay unchanged.
      if (lastLogoffTime <= 0) {
        adminState.setOptLastLogoffTime(lastLogoffTime = lastLogoffTime - 1);
      }
      // A successful login clears the failed count, lock status, lock time, risk window and lock
      // duration. After that, progressive locking starts again from the base duration.
      adminState.setOptLastLoginTime(loginTime);
      adminState.setOptFailedLoginAttemptNumber(0);
      adminState.setOptLockStatus(AdministratorState.UNLOCKED);
      adminState.setOptOnlineStatus(AdministratorState.ONLINE);
      adminState.setOptLockTime(null);
      adminState.setOptRiskWindowStartTime(null);
      adminState.setOptLockCountWithinRiskWindow(null);
      adminState.setOptLockDurationInMinutes(null);

      if ((lastLoginDomainId != null) && (!certAuthentication)) {
        adminState.setOptLastLoginDomain(lastLoginDomainId);
      }
      // The first successful login also sets the password change time when none is recorded.
      if (adminState.getOptLastPasswordChangeTime() == null) {
        adminState.setOptLastPasswordChangeTime(loginTime);
      }

      // The failure path passes null request data, so only successful logins are counted. Each key
      // is matched case-insensitively, and an absent or unknown key increments the "Else" counter.
      if ((requestData != null) && (requestData.length > 0)) {
        String consoleUsege = (String) requestData[0].get("ConsoleUsage");
        long prevConsoleUsageCount = 0l;
        if ("ConsoleUsageThick".equalsIgnoreCase(consoleUsege)) {
          if (adminState.getOptConsoleUsageCountThick() != null) {
            prevConsoleUsageCount = adminState.getOptConsoleUsageCountThick();
          }
          adminState.setOptConsoleUsageCountThick(prevConsoleUsageCount + 1);
        } else if ("ConsoleUsagePortal1".equalsIgnoreCase(consoleUsege)) {
          if (adminState.getOptConsoleUsageCountPortal1() != null) {
            prevConsoleUsageCount = adminState.getOptConsoleUsageCountPortal1();
          }
          adminState.setOptConsoleUsageCountPortal1(prevConsoleUsageCount + 1);
        } else if ("ConsoleUsagePortal2".equalsIgnoreCase(consoleUsege)) {
          if (adminState.getOptConsoleUsageCountPortal2() != null) {
            prevConsoleUsageCount = adminState.getOptConsoleUsageCountPortal2();
          }
          adminState.setOptConsoleUsageCountPortal2(prevConsoleUsageCount + 1);
        } else if ("ConsoleUsageSSO".equalsIgnoreCase(consoleUsege)) {
          if (adminState.getOptConsoleUsageCountSSO() != null) {
            prevConsoleUsageCount = adminState.getOptConsoleUsageCountSSO();
          }
          adminState.setOptConsoleUsageCountSSO(prevConsoleUsageCount + 1);
        } else if ("ConsoleUsageReport".equalsIgnoreCase(consoleUsege)) {
          if (adminState.getOptConsoleUsageCountReporting() != null) {
            prevConsoleUsageCount = adminState.getOptConsoleUsageCountReporting();
          }
          adminState.setOptConsoleUsageCountReporting(prevConsoleUsageCount + 1);
        } else {
          if (adminState.getOptConsoleUsageCountElse() != null) {
            prevConsoleUsageCount = adminState.getOptConsoleUsageCountElse();
          }
          adminState.setOptConsoleUsageCountElse(prevConsoleUsageCount + 1);
        }
      }
    } else {
      LoginConfig loginConfig = admin.getAdminPayload().getOptLoginConfig();
      // On a status 1 failure this count was already incremented by updateFailedCount. Other
      // failure statuses read the stored count unchanged.
      int failedCount = 1;
      if (adminState.getOptFailedLoginAttemptNumber() != null) {
        failedCount = adminState.getOptFailedLoginAttemptNumber();
      }

      // Mail is sent only when toBeLocked flagged a lock that started fresh. The enable flag falls
      // back to its default, and a recipient address and a usable mail setup are required.
      if (immediateEmail) {// send alert
        String to = admin.getOptEmailAddress();
        MailUtil mailUtil = new MailUtil();
        Boolean enableEmailAlert = loginConfig
            .getOptEnableEmailAlertWhenFailure();
        // fall back to the default value if no instance value is set
        if (enableEmailAlert == null) {
          enableEmailAlert = loginConfig.getDefEnableEmailAlertWhenFailure();
        }
        if (enableEmailAlert && to != null && mailUtil.canSendMail()) {
          // Dates in the mail use the medium date-time format in the server's local time zone.
          DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
              DateFormat.MEDIUM);
          format.setTimeZone(Utility.getLocalTimeZone());
          StringBuffer mailContent = new StringBuffer();
          try {
            InetAddress localhost = InetAddress.getLocalHost();

            // MailContent
            mailContent
                .append(MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.server.consolemanager.consolemanager",
                        "AdminAuthenticator.mailMessageFrom"));
            mailContent.append(ScmProperties.get("scm.server.name",
                localhost.getHostName()));
            mailContent
                .append(MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.server.consolemanager.consolemanager",
                        "AdminAuthenticator.mailServerIP"));
            mailContent.append(Utility.getAllLocalHostIPs());
            mailContent
                .append(MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.server.consolemanager.consolemanager",
                        "AdminAuthenticator.mailAccountLocked"));
            // The mail reports the configured base lock time in minutes, for example 900 seconds
            // as 15. It is not the progressive duration just stored on the state.
            mailContent.append("" + (getLockTime(loginConfig) / 60));
            mailContent
                .append(MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.server.consolemanager.consolemanager",
                        "AdminAuthenticator.mailLoginFailureInfo"));
            mailContent.append(admin.getName());
            mailContent
                .append(MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.server.consolemanager.consolemanager",
                        "AdminAuthenticator.mailRequestIssuedFromHost"));
            mailContent.append(remoteIP);
            mailContent
                .append(MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.server.consolemanager.consolemanager",
                        "AdminAuthenticator.mailRequestDeniedBy"));
            mailContent.append(ScmProperties.getServerName());
            mailContent
                .append(MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.server.consolemanager.consolemanager",
                        "AdminAuthenticator.mailLoginFailedDate"));
            mailContent.append(format.format(new Date(TimeUtil
                .getServerTime())));
            mailContent
                .append(MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.server.consolemanager.consolemanager",
                        "AdminAuthenticator.mailNumOfFailedLogin"));
            // This is the failed count read at the start of this branch, which already includes
            // the current attempt for status 1.
            mailContent.append("" + failedCount);
            mailContent
                .append(MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.server.consolemanager.consolemanager",
                        "AdminAuthenticator.mailContent"));
            (new SendEmailThread(mailUtil, to, mailContent.toString())).start();

          } catch (IOException e) {
            ServerLogger.log(e);
          }
        }
      }
    }
    // Both branches end here, so the new failed count and lock fields from a failed login are
    // persisted together.
    manager.updateAdministratorStateObject(adminGUID, adminState, null);
  }

  /**
   * @param loginConfig
   * @param failedCount
   * @return whether the account has to be locked
   */
  private boolean toBeLocked(LoginConfig loginConfig, int failedCount,
      Long lastLockTime, Integer lockDurationInMinutes) {
    // A null login configuration or a null or zero threshold never locks. The threshold falls back
    // to its default when the instance value is null.
    boolean isLocked = false;
    Integer lockThresholdObj = 0;
    if (loginConfig != null) {
      lockThresholdObj = loginConfig.getOptAttemptThresholdBeforeAlert();
      // fall back to the default value if no instance value is set
      if (lockThresholdObj == null) {
        lockThresholdObj = loginConfig.getDefAttemptThresholdBeforeAlert();
      }
    }

    if (loginConfig != null) {
      // Locking happens on every multiple of the threshold. With a threshold of 3, counts 3, 6 and
      // 9 lock, and counts 4 and 5 do not.
      if ((failedCount > 0) && (lockThresholdObj != null)
          && (lockThresholdObj != 0)
          && ((failedCount % lockThresholdObj.intValue()) == 0)) {
        isLocked = true;

        int lockDurationInSeconds = (lockDurationInMinutes != null) ? lockDurationInMinutes * 60
            : this.getLockTime(loginConfig);
        // Email is triggered when there was no earlier lock or the earlier lock has ended. For
        // example, a lock taken 20 minutes ago with a 15-minute duration gives true.
        if (((lastLockTime != null && TimeUtil.getServerTime() > (lastLockTime + (lockDurationInSeconds * 1000))) || (lastLockTime == null))) {
          immediateEmail = true;
        } else {
          immediateEmail = false;
        }
      }
    }
    return isLocked;
  }

  private int getLockTime(LoginConfig loginConfig) {
    int lockTime = 0;
    // With no login configuration, the lock time is 1 second. Otherwise the instance value is
    // used, falling back to its default.
    Integer lockTimeObj = 1;
    if (loginConfig != null) {
      lockTimeObj = loginConfig.getOptLockTime();
      // fall back to the default value if no instance value is set
      if (lockTimeObj == null) {
        lockTimeObj = loginConfig.getDefLockTime();
      }
    }
    lockTime = lockTimeObj.intValue();
    return lockTime;
  }

  /**
   * Sends the alert mail on its own thread.
   */
  static class SendEmailThread extends BabyThread {
    private final MailUtil mailUtil;

    private final String to;

    private final String mailContent;

    /**
     * These fields keep the recipient and body so that run can send the mail apart from the login
     * call.
     */
    public SendEmailThread(MailUtil mailUtil, String to, String mailContent) {
      this.mailUtil = mailUtil;
      this.to = to;
      this.mailContent = mailContent;
    }

    @Override
    public void run() {
      Object[] obj = { "Symantec Endpoint Protection Manager" };
      String msg = MessageResources
          .getInstance()
          .getString("com.ralrora.scm.server.consolemanager.consolemanager",
              "AdminAuthenticator.mailAdminAlert");
      // The subject comes from the resource bundle pattern, with its placeholder filled by a fixed
      // name.
      String fm = MessageFormat.format(msg, obj);
      mailUtil.sendMail(null, to, null, fm, mailContent.toString(), null,
          "text/plain");
    }
  }

  private boolean checkEscalationOfPrivilege(String userName,
      boolean isSysAdminRegistered) throws ServerException {
    boolean isEscalated = false;
    boolean sysAdminUser = isSysAdminUser(userName);
    // Escalation means the name belongs to a system administrator while the registration does not
    // cover system administrators.
    if (sysAdminUser && !isSysAdminRegistered) {
      isEscalated = true;
    }
    ServerLogger.log(Level.FINER, "Found Escalation of Privilage: "
        + isEscalated);
    return isEscalated;
  }

  /**
   * Only the system administrator array is searched, with the standard matcher.
   */
  private boolean isSysAdminUser(String userName) throws ServerException {
    SysAdministratorArray sysAdminArray = ConfigManager
        .getReadonlyConfigManager().getSysAdministratorArray();

    SemAdministrator sysAdmin = AdminMatcher.getInstance().match(sysAdminArray,
        userName);

    return sysAdmin != null;
  }

  /**
   * @param administratorState
   * @param loginConfig
   */
  private void processProgressiveLocking(
      AdministratorState administratorState, LoginConfig loginConfig) {
    long riskWindowDurationInHours = 0l;
    if (administratorState.getOptRiskWindowStartTime() != null) {
      // The window age is truncated to whole hours by long division, so 23 hours 59 minutes still
      // counts as 23.
      riskWindowDurationInHours = ((Long) (TimeUtil.getServerTime() - administratorState
          .getOptRiskWindowStartTime())) / (60 * 60 * 1000);
    }

    // Within a 24-hour risk window, each further lock doubles the stored duration. For example,
    // with a base of 900 seconds, successive locks last 15, 30 and 60 minutes.
    if ((administratorState.getOptRiskWindowStartTime() != null)
        && (riskWindowDurationInHours < 24)) {
      Integer lockCountwithinRiskWindow = administratorState
          .getOptLockCountWithinRiskWindow();
      if (lockCountwithinRiskWindow != null) {
        administratorState
            .setOptLockCountWithinRiskWindow(lockCountwithinRiskWindow + 1);
      } else {
        administratorState.setOptLockCountWithinRiskWindow(1);
      }

      Integer previousLockTimeInMinutes = administratorState
          .getOptLockDurationInMinutes();
      if (previousLockTimeInMinutes != null) {
        administratorState
            .setOptLockDurationInMinutes(previousLockTimeInMinutes * 2);
      } else {
        // Without a stored duration, base seconds times the previous lock count are converted to
        // minutes. The count read before the increment is used, or 1 if it was absent.
        administratorState
            .setOptLockDurationInMinutes((getLockTime(loginConfig) * ((lockCountwithinRiskWindow != null) ? lockCountwithinRiskWindow
                : 1)) / 60);
      }
    } else {
      // With no window or an expired one, a new window starts now, with the base duration in
      // minutes and a lock count of 1.
      administratorState.setOptRiskWindowStartTime(TimeUtil.getServerTime());
      administratorState.setOptLockDurationInMinutes(getLockTime(loginConfig) / 60);
      administratorState.setOptLockCountWithinRiskWindow(1);
    }

    ServerLogger.log(Level.INFO, " Admin will be locked for "
        + administratorState.getOptLockDurationInMinutes() + " minutes ");
    // Locking is completed by status and time. verifyAdmin compares them with the duration above
    // until the lock ends.
    administratorState.setOptLockStatus(AdministratorState.LOCKED);
    administratorState.setOptLockTime(TimeUtil.getServerTime());
  }

  /**
   * The server whose name equals the configured server name is chosen from the local site, and the
   * console ACL is applied to the stored remote IP. A server with no match raises ScmServerError.
   */
  @Override
  protected SemServer getLocalServer() throws ServerException {
    SemServer thisServer = null;
    ServerArray serverArray = getLocalSite().getServerArray();
    for (int i = 0; i < serverArray.getSemServerCount(); i++) {
      SemServer server = serverArray.getSemServer(i);
      if (ScmProperties.getServerName().equals(server.getName())) {
        thisServer = server;
        ConsoleNetworkACL consoleAcl = server.getConsoleNetworkACL();
        NetworkACL acl = consoleAcl.getNetworkACL();

        InetAddress remote = null;
        try {
          // A null remote IP resolves to the loopback address, which skips the ACL check. An
          // unresolvable name is wrapped in a ServerException.
          remote = InetAddress.getByName(remoteIP);
        } catch (UnknownHostException e) {
          throw new ServerException(e);
        }
        // Loopback clients and portal requests skip the check, as does a disabled ACL. A null
        // enable flag counts as enabled.
        if (!remote.isLoopbackAddress() && !isFromWebPortal &&
          (acl.getOptEnable() == null || acl.getOptEnable())) {
          boolean allowAccess = NetworkACL.GRANT_ALL.intValue() == acl
              .getDefaultMode().intValue();
          // The exclusive or turns the entry list into exceptions to the default. With grant-all,
          // a listed address is denied. With the other default, only listed addresses are allowed.
          allowAccess = allowAccess ^ contains(acl, remoteIP);
          if (!allowAccess) {
            throw new ServerException(ErrorCode.ADMIN_ACCESS_DENY, 68);
          }
        }
        break;
      }
    }
    if (thisServer == null) {
      throw new ScmServerError("Can't read local server from database!");
    }
    return thisServer;
  }

  /**
   * Only the first request data entry is inspected, and only the "ConsoleUsagePortal1" value,
   * compared case-insensitively, counts as the portal.
   */
  private boolean isFromWebPortal(RequestData... requestData) {
    boolean isWebPortal = false;
    if (requestData != null && requestData.length >= 1 &&
      requestData[0] != null){
      String consoleUsage = (String) requestData[0].get("ConsoleUsage");
      if ("ConsoleUsagePortal1".equalsIgnoreCase(consoleUsage)) {
        isWebPortal = true;
      }
    }

    return isWebPortal;
  }
}
