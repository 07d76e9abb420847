/*
 * Builds one shared lookup table that maps request command names to RequestPrivilegeData records.
 * Each record holds the command's name, an Origin tag and an AuthLevel. REQUEST_LEVEL commands
 * also get a privilege mask made by ORing PrivilegeLevel.Privilege values, sometimes followed by
 * permission and access-right arguments. The private constructor inserts every entry with put, and
 * getInstance builds the map on its first call and returns that same object afterwards. Lookups
 * are ordinary HashMap gets on the exact command string, so a name that was never put here yields
 * null.
 */
package com.ralrora.scm.server.security.requestauthorization;

import com.ralrora.scm.common.acl.AuthorizationManager.PolicyPermission;
import com.ralrora.scm.common.acl.AuthorizationManager.TopLevelPermission;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel.MinimumAccessRights;

import java.util.HashMap;

/**
 * The class is a HashMap subclass rather than a holder of one, so the object from getInstance
 * exposes get, put, remove and clear to every caller. There is just one instance, so a put made
 * anywhere changes the table for all later lookups. Keys are the command strings and values are
 * RequestPrivilegeData, and String equals and hashCode decide matches.
 */
public class RequestPrivilegeMap extends HashMap<String,RequestPrivilegeData>
{
    /**
     * HashMap is Serializable, so this subclass is too. Java serialization compares this fixed id
     * when it reads a stream back, and changing it makes streams written with the old value fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Private, so within this class getInstance is the one place that constructs the table. All
     * entries are added during this single constructor run, before the object is stored in
     * thisInstance, so the table is complete by the time getInstance returns it.
     */
    private RequestPrivilegeMap()
    {
        // Starts an empty HashMap with the default initial capacity and load factor. As the puts
        // below add entries the map resizes and rehashes several times, and all of that cost is
        // paid here during construction, not during later lookups.
        super();
        // Three-argument form: command name, Origin, AuthLevel. With IGNORE_PRIVILEGE no privilege
        // mask is passed, so the record ties Login to no administrator role. The map key and the
        // first constructor argument are the same text, which keeps the key used for lookup and
        // the name stored inside the record in step.
        put("Login",                                        new RequestPrivilegeData("Login",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // ReplicationLogin is a separate key from Login with identical settings. A lookup for one
        // never falls back to the other, because HashMap matching is by whole-string equality.
        put("ReplicationLogin",                             new RequestPrivilegeData("ReplicationLogin",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,         
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // SharedDbSepmLogin repeats the console origin and IGNORE_PRIVILEGE pairing of the two
        // login entries above, so all three resolve to records that differ only in their name.
        put("SharedDbSepmLogin",                            new RequestPrivilegeData("SharedDbSepmLogin",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // This key is upper case with underscores, unlike its camel-case neighbours. String keys
        // compare exactly, so the caller must supply GET_REPLICATION_DATA_SIZE in that same form;
        // get_replication_data_size would return null.
        put("GET_REPLICATION_DATA_SIZE",                    new RequestPrivilegeData("GET_REPLICATION_DATA_SIZE",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // Tagged ORIGIN_PHP rather than ORIGIN_CONSOLE. This class only records the tag in the
        // data object and makes no origin comparison itself, so changing the constant alters the
        // stored record and nothing else in this file.
        put("ReplicationStatus",                            new RequestPrivilegeData("ReplicationStatus",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // ReportingLogin pairs ORIGIN_PHP with IGNORE_PRIVILEGE: the same grading as the console
        // Login entry, but with the PHP tag.
        put("ReportingLogin",                               new RequestPrivilegeData("ReportingLogin",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // Four-argument form: REQUEST_LEVEL followed by a privilege mask. Here the mask is the
        // value of SYS_ADMIN alone, with no other role ORed in and no permission or access-right
        // arguments after it.
        put("ImportLicense",                                new RequestPrivilegeData("ImportLicense",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        // Six-argument form: mask, then a TopLevelPermission, then a MinimumAccessRights. The mask
        // is the union of the three roles' bits, because | keeps every bit that is set in any
        // operand; as plain arithmetic, 0b001 | 0b010 | 0b100 gives 0b111. The OR is evaluated
        // once while this constructor runs, and the record stores only the combined number.
        put("RunLuNow",                                     new RequestPrivilegeData("RunLuNow",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue() |
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                     TopLevelPermission.MANAGE_SITES,
                                                                                     MinimumAccessRights.FULL_ACCESS));
        // OBJECT_LEVEL entries use the three-argument form with no mask, permission or access
        // rights, so the record holds nothing about which roles may proceed. AddObject,
        // DeleteObject and the record add, update and delete commands further down are graded the
        // same way.
        put("UpdateObject",                                 new RequestPrivilegeData("UpdateObject",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.OBJECT_LEVEL));
        // Eight-argument form: after MANAGE_SITES come CUSTOM_ACCESS, a SubPermissionCategory and
        // a second MinimumAccessRights. Two arguments share the MinimumAccessRights type and are
        // told apart only by position, so swapping CUSTOM_ACCESS with the last value still
        // compiles and silently changes the record. GetDbUser below uses this same shape with
        // READ_ACCESS in the last slot.
        put("Backup",                                       new RequestPrivilegeData("Backup",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue() | 
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                     TopLevelPermission.MANAGE_SITES,
                                                                                     MinimumAccessRights.CUSTOM_ACCESS,
                                                                                     PrivilegeLevel.SubPermissionCategory.DB_PERMISSION,
                                                                                     MinimumAccessRights.FULL_ACCESS));        // Need FULL_ACCESS minimum access rights to run backup
        // The key joins a ConfigServer prefix and a sub-command with a hyphen, and the table
        // stores the joined text as one key. A lookup must pass ConfigServer-StartTask in full;
        // StartTask by itself finds nothing.
        put("ConfigServer-StartTask",                       new RequestPrivilegeData("ConfigServer-StartTask",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // ORIGIN_SESMLU is one of four Origin constants used in this table, alongside console, PHP
        // and local browser. ConfigServer-UploadLuContent and the three LogContent entries further
        // down carry it too, while the other ConfigServer keys use ORIGIN_LOCAL_BROWSER.
        put("ConfigServer-PublishLuInventory",              new RequestPrivilegeData("ConfigServer-PublishLuInventory",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_SESMLU,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // IntegratedLogin is tagged ORIGIN_PHP, unlike the console Login entry at the top,
        // although both use IGNORE_PRIVILEGE.
        put("IntegratedLogin",                              new RequestPrivilegeData("IntegratedLogin",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // Logoff and KeepAlive share the login entries' console origin and IGNORE_PRIVILEGE
        // grading, so their records carry no role mask either.
        put("Logoff",                                       new RequestPrivilegeData("Logoff",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("KeepAlive",                                    new RequestPrivilegeData("KeepAlive",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // PhpKeepAlive is its own key rather than a variant of KeepAlive. It has the same auth
        // level but ORIGIN_PHP, so the two names resolve to records with different origin tags.
        put("PhpKeepAlive",                                   new RequestPrivilegeData("PhpKeepAlive",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                         RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // StartTransaction, CommitTransaction and RollbackTransaction are three unrelated keys
        // with the same settings. HashMap lookups do no prefix or pattern matching, so another
        // transaction command would need its own put here.
        put("StartTransaction",                             new RequestPrivilegeData("StartTransaction",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("CommitTransaction",                            new RequestPrivilegeData("CommitTransaction",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("RollbackTransaction",                          new RequestPrivilegeData("RollbackTransaction",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // AuthenticateADUser is console-tagged with IGNORE_PRIVILEGE, so its record carries no
        // role mask.
        put("AuthenticateADUser",                           new RequestPrivilegeData("AuthenticateADUser",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // GetPolicyAppliedCount sits among the session entries, but its grading is the same
        // console and IGNORE_PRIVILEGE pairing as the Get entries grouped further down.
        put("GetPolicyAppliedCount",                        new RequestPrivilegeData("GetPolicyAppliedCount",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // ConsoleLog carries console origin and IGNORE_PRIVILEGE, so no role mask is stored for
        // it.
        put("ConsoleLog",                                   new RequestPrivilegeData("ConsoleLog",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // UploadPhysicalFile is IGNORE_PRIVILEGE. BinaryFile-UploadPackage below is a different
        // key with its own record, also IGNORE_PRIVILEGE, and neither lookup reaches the other.
        put("UploadPhysicalFile",                           new RequestPrivilegeData( "UploadPhysicalFile",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // ReportAction and ReportSave are PHP-tagged with IGNORE_PRIVILEGE, so nothing stored in
        // their records names particular administrator roles.
        put("ReportAction",                                 new RequestPrivilegeData("ReportAction",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("ReportSave",                                 new RequestPrivilegeData("ReportSave",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                      RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // The three Tdad entries here are PHP-tagged, whereas PublishTdad and publishTdadNow just
        // below are console-tagged. All five use IGNORE_PRIVILEGE.
        put("TdadServer",                                   new RequestPrivilegeData( "TdadServer",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                      RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("TdadServerName",                               new RequestPrivilegeData( "TdadServerName",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                      RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetTdadToken",                                 new RequestPrivilegeData( "GetTdadToken",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                      RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("PublishTdad",                                new RequestPrivilegeData( "PublishTdad",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // This key starts with a lower-case p, unlike PublishTdad above. String.equals is case
        // sensitive, so a lookup for PublishTdadNow returns null, while publishTdadNow finds this
        // record.
        put("publishTdadNow",                               new RequestPrivilegeData( "publishTdadNow",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // ResetPassword is console-tagged and graded IGNORE_PRIVILEGE.
        // Admin-UpdateAdministratorPass further down, by contrast, needs REQUEST_LEVEL and one of
        // three roles.
        put("ResetPassword",                                new RequestPrivilegeData("ResetPassword",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));

        // BinaryFile sub commands
        put("BinaryFile",                              new RequestPrivilegeData("BinaryFile",
                                                                                           RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                           RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));

        put("BinaryFile-PACKAGEBROKEN",                              new RequestPrivilegeData("BinaryFile-PACKAGEBROKEN",
                                                                                                 RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                                 RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));                                        
        // Each hyphenated BinaryFile key is independent of the bare BinaryFile entry above. A
        // lookup for BinaryFile-ADD returns its own record and never consults the BinaryFile one,
        // so changing the parent entry leaves every sub-command entry as it was.
        put("BinaryFile-ADD",                                        new RequestPrivilegeData("BinaryFile-ADD",
                                                                                              RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                              RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // EXISTS, like the other upper-case BinaryFile sub-commands around it, uses console origin
        // and IGNORE_PRIVILEGE.
        put("BinaryFile-EXISTS",                                     new RequestPrivilegeData("BinaryFile-EXISTS",
                                                                                              RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                              RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("BinaryFile-UPDATE",                                     new RequestPrivilegeData("BinaryFile-UPDATE",
                                                                                              RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                              RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // DELETE and DELETE_DEF below are distinct keys. The underscore and suffix are part of the
        // key text, so a lookup for one never matches the other.
        put("BinaryFile-DELETE",                                     new RequestPrivilegeData("BinaryFile-DELETE",
                                                                                              RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                              RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("BinaryFile-COPY",                                     new RequestPrivilegeData("BinaryFile-COPY",
                                                                                              RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                              RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("BinaryFile-DELETE_DEF",                                     new RequestPrivilegeData("BinaryFile-DELETE_DEF",
                                                                                              RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                              RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));        
        put("BinaryFile-DELETEPACKAGE",                              new RequestPrivilegeData("BinaryFile-DELETEPACKAGE",
                                                                                              RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                              RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("BinaryFile-PACKAGEBROKEN",                              new RequestPrivilegeData("BinaryFile-PACKAGEBROKEN",
                                                                                              RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                              RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));

        // This sub-command switches from the upper-case style of ADD or DELETE to mixed case. Each
        // key must be looked up exactly as written, for example BinaryFile-UploadPackage rather
        // than BinaryFile-UPLOADPACKAGE.
        put("BinaryFile-UploadPackage",                              new RequestPrivilegeData("BinaryFile-UploadPackage",
                                                                                              RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                              RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // The whole string is matched on lookup, so the trailing CDW is part of the required key
        // and a shorter form finds nothing.
        put("BinaryFile-CleanUpServerTempDirAfterCDW",                              new RequestPrivilegeData("BinaryFile-CleanUpServerTempDirAfterCDW",
                                                                                              RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                              RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));        
        // Uses a Server prefix although it is placed among the BinaryFile entries. Placement in
        // this constructor has no effect, because a HashMap keeps no insertion order and finds
        // entries only by key.
        put("Server-isDirectoryServerInUse",                              new RequestPrivilegeData("Server-isDirectoryServerInUse",
                                                                                              RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                              RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // From GetBinaryFile through ConnectDirectoryServer every entry is console-tagged with
        // IGNORE_PRIVILEGE, so none of these records carries a mask, permission or access-right
        // value.
        put("GetBinaryFile",                              new RequestPrivilegeData( "GetBinaryFile",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // GetObject is graded IGNORE_PRIVILEGE, while AddObject, UpdateObject and DeleteObject are
        // OBJECT_LEVEL. The same object family is graded differently depending on the verb in the
        // key.
        put("GetObject",                                  new RequestPrivilegeData( "GetObject",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetObjectListById",                          new RequestPrivilegeData( "GetObjectListById",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetObjectListByRefId",                       new RequestPrivilegeData( "GetObjectListByRefId",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // This key starts with a lower-case g, unlike the Get keys around it. getSoftwarePackages
        // and GetSoftwarePackages are different keys, and only the former is stored.
        put("getSoftwarePackages",                        new RequestPrivilegeData( "getSoftwarePackages",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetObjectInfoList",                          new RequestPrivilegeData( "GetObjectInfoList",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetGroupPathsByPackageId",                   new RequestPrivilegeData( "GetGroupPathsByPackageId",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetInheritedGroupsId",                       new RequestPrivilegeData( "GetInheritedGroupsId",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // Reading with GetRecord is IGNORE_PRIVILEGE, whereas AddRecord, UpdateRecord and
        // DeleteRecord further down are OBJECT_LEVEL.
        put("GetRecord",                                  new RequestPrivilegeData( "GetRecord",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // GetRecordPerf is a separate key from GetRecord with the same settings. No suffix is
        // stripped on lookup, so each needs its own entry.
        put("GetRecordPerf",                              new RequestPrivilegeData( "GetRecordPerf",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetAgentPolicyFiles",                        new RequestPrivilegeData( "GetAgentPolicyFiles",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetClientOnlineList",                        new RequestPrivilegeData( "GetClientOnlineList",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetDetectedLanDevice",                       new RequestPrivilegeData( "GetDetectedLanDevice",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetScmProperties",                           new RequestPrivilegeData( "GetScmProperties",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("SearchUnagentedHost",                        new RequestPrivilegeData( "SearchUnagentedHost",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("BrowseNetwork",                        new RequestPrivilegeData( "BrowseNetwork",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // GetAgentPolicyLocationByGroupPolicyId and GetAllGroupsLocations are separate exact-match
        // keys with the same console and IGNORE_PRIVILEGE record shape.
        put("GetAgentPolicyLocationByGroupPolicyId",       new RequestPrivilegeData( "GetAgentPolicyLocationByGroupPolicyId",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetAllGroupsLocations",                       new RequestPrivilegeData( "GetAllGroupsLocations",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetClientPackageLicenseInfo",                 new RequestPrivilegeData( "GetClientPackageLicenseInfo",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // GetLuContent, GetLuContentSize and GetAllLuContentPolicies below are three separate
        // keys. A shared stem gives no match between them, so each name must be spelt in full.
        put("GetLuContent",                                new RequestPrivilegeData( "GetLuContent",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetLuContentSize",                            new RequestPrivilegeData( "GetLuContentSize",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetAllLuContentPolicies",                    new RequestPrivilegeData( "GetAllLuContentPolicies",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // DownloadFile is IGNORE_PRIVILEGE, whereas GetServerFile at the end of the constructor
        // needs REQUEST_LEVEL with MANAGE_SITES and the SERVER_PERMISSION category. The two names
        // are unrelated keys, so each one's grading is set on its own.
        put("DownloadFile",                               new RequestPrivilegeData( "DownloadFile",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("GetDefServerList",                           new RequestPrivilegeData( "GetDefServerList",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // ConnectDirectoryServer closes the run of console Get and browse entries, all with
        // IGNORE_PRIVILEGE.
        put("ConnectDirectoryServer",                     new RequestPrivilegeData( "ConnectDirectoryServer",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));

        // ConfigServer subcommands
        put("ConfigServer-TestServer",                        new RequestPrivilegeData( "ConfigServer-TestServer",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // The ConfigServer entries from here through RemoveContentRevision are tagged
        // ORIGIN_LOCAL_BROWSER, while UploadLuContent and the LogContent entries after them switch
        // to ORIGIN_SESMLU. The shared prefix does not fix the origin; each entry sets its own.
        put("ConfigServer-ProcStat",                          new RequestPrivilegeData( "ConfigServer-ProcStat",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // StopScheduler and StartScheduler below are graded identically, so nothing in these
        // records tells starting from stopping.
        put("ConfigServer-StopScheduler",                     new RequestPrivilegeData( "ConfigServer-StopScheduler",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("ConfigServer-StartScheduler",                    new RequestPrivilegeData( "ConfigServer-StartScheduler",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("ConfigServer-StopTask",                          new RequestPrivilegeData( "ConfigServer-StopTask",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // RunNow here and ConfigServer-RunSepmComponentUpgradeTaskNow near the end are distinct
        // keys, both local-browser with IGNORE_PRIVILEGE.
        put("ConfigServer-RunNow",                            new RequestPrivilegeData( "ConfigServer-RunNow",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("ConfigServer-GetLastTaskRun",                    new RequestPrivilegeData( "ConfigServer-GetLastTaskRun",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("ConfigServer-ScheduleTask",                      new RequestPrivilegeData( "ConfigServer-ScheduleTask",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("ConfigServer-SweepLogs",                         new RequestPrivilegeData( "ConfigServer-SweepLogs",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // The sub-command is lower case with an underscore, so the stored key is exactly
        // ConfigServer-test_av; ConfigServer-Test_AV would not match.
        put("ConfigServer-test_av",                           new RequestPrivilegeData( "ConfigServer-test_av",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("ConfigServer-CleanGroupPolicy",                  new RequestPrivilegeData( "ConfigServer-CleanGroupPolicy",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // GetLUServerList writes LU in capitals, while entries such as GetLuContent use Lu. Keys
        // are case sensitive, so the spelling must be copied exactly.
        put("ConfigServer-GetLUServerList",                   new RequestPrivilegeData( "ConfigServer-GetLUServerList",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("ConfigServer-CleanClients",                      new RequestPrivilegeData( "ConfigServer-CleanClients",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("ConfigServer-SetServerLogLevel",                 new RequestPrivilegeData( "ConfigServer-SetServerLogLevel",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("ConfigServer-RemoveContentRevision",             new RequestPrivilegeData( "ConfigServer-RemoveContentRevision",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // First of four ConfigServer entries here tagged ORIGIN_SESMLU, joining
        // ConfigServer-PublishLuInventory near the top. They keep IGNORE_PRIVILEGE like the
        // local-browser ones.
        put("ConfigServer-UploadLuContent",                   new RequestPrivilegeData( "ConfigServer-UploadLuContent",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_SESMLU,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // LogContentFailed, LogContentUpToDate and LogContentUnavailable differ only in their
        // suffix and share identical settings.
        put("ConfigServer-LogContentFailed",                  new RequestPrivilegeData( "ConfigServer-LogContentFailed",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_SESMLU,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("ConfigServer-LogContentUpToDate",                new RequestPrivilegeData( "ConfigServer-LogContentUpToDate",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_SESMLU,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("ConfigServer-LogContentUnavailable",             new RequestPrivilegeData( "ConfigServer-LogContentUnavailable",
                                                                                        RequestPrivilegeData.Origin.ORIGIN_SESMLU,
                                                                                        RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));


        // CreateDomain starts a run of entries whose mask is SYS_ADMIN alone, in the four-argument
        // form. No TopLevelPermission follows, so the record holds only the role mask.
        put("CreateDomain",                                 new RequestPrivilegeData( "CreateDomain",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                      PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        put("DeleteDomain",                                 new RequestPrivilegeData( "DeleteDomain",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                      PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        put("RenewLicense",                                 new RequestPrivilegeData( "RenewLicense",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                      PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        put("DeleteLicense",                                new RequestPrivilegeData( "DeleteLicense",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                      PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        // LicenseStatus breaks that run: it is PHP-tagged with IGNORE_PRIVILEGE, while
        // RenewLicense and DeleteLicense just above require REQUEST_LEVEL with SYS_ADMIN.
        put("LicenseStatus",                                new RequestPrivilegeData( "LicenseStatus",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                      RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("QueryDomain",                                  new RequestPrivilegeData("QueryDomain",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        put("IPLDownloadEntitlements",                      new RequestPrivilegeData("IPLDownloadEntitlements",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        put("EnableDomain",                                 new RequestPrivilegeData("EnableDomain",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        // GenerateAccessToken and GetAccessToken share the SYS_ADMIN-only mask, as does
        // Admin-DeleteAccessToken below.
        put("GenerateAccessToken",                          new RequestPrivilegeData("GenerateAccessToken",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        put("GetAccessToken",                               new RequestPrivilegeData("GetAccessToken",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        put("CreateDefaultDomain",                          new RequestPrivilegeData("CreateDefaultDomain",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        put("DomainExporter",                               new RequestPrivilegeData("DomainExporter",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        put("DomainImporter",                               new RequestPrivilegeData("DomainImporter",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        // SwitchDomain also takes the SYS_ADMIN-only mask; DOMAIN_ADMIN is not ORed in.
        put("SwitchDomain",                                  new RequestPrivilegeData("SwitchDomain",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                      PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        // Among the Admin- entries, this one and Admin-DeleteAccessToken take SYS_ADMIN alone. The
        // other request-level Admin- entries below OR in DOMAIN_ADMIN and sometimes LIMITED_ADMIN.
        put("Admin-GetAdministratorsCount",                 new RequestPrivilegeData("Admin-GetAdministratorsCount",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        put("Admin-DeleteAccessToken",                      new RequestPrivilegeData("Admin-DeleteAccessToken",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        // GetChangedMetadata keeps the SYS_ADMIN-only four-argument form, with no permission or
        // access-right arguments.
        put("GetChangedMetadata",                           new RequestPrivilegeData("GetChangedMetadata",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        // The three client-group password settings entries widen step by step. The global one
        // allows SYS_ADMIN alone, the domain one adds DOMAIN_ADMIN, and the plain one adds
        // LIMITED_ADMIN_WITH_RIGHTS together with MANAGE_GROUPS and FULL_ACCESS.
        put("UpdateGlobalClientGroupPasswordSettings",      new RequestPrivilegeData("UpdateGlobalClientGroupPasswordSettings",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));
        
        // The mask uses DOMAIN_ADMIN, a different constant from the DOMAIN_ADMIN_WITH_RIGHTS used
        // by the site-permission entries. Both are PrivilegeLevel.Privilege values, so picking the
        // wrong one of the pair compiles without complaint and changes which value is ORed in.
        put("UpdateDomainClientGroupPasswordSettings",      new RequestPrivilegeData("UpdateDomainClientGroupPasswordSettings",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()));
        // Six-argument form with MANAGE_GROUPS rather than MANAGE_SITES. The mask pairs
        // DOMAIN_ADMIN with LIMITED_ADMIN_WITH_RIGHTS, so only the limited role here is the
        // WITH_RIGHTS variant.
        put("UpdateClientGroupPasswordSettings",            new RequestPrivilegeData("UpdateClientGroupPasswordSettings",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                     TopLevelPermission.MANAGE_GROUPS,
                                                                                     MinimumAccessRights.FULL_ACCESS));
        // AddAdminContext ORs SYS_ADMIN, DOMAIN_ADMIN and the plain LIMITED_ADMIN rather than
        // LIMITED_ADMIN_WITH_RIGHTS. It passes no TopLevelPermission, so the record holds the mask
        // alone.
        put("Admin-AddAdminContext",                        new RequestPrivilegeData("Admin-AddAdminContext",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()|
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN.getValue()));
        // DeleteAdminContext uses the same three-role mask as AddAdminContext, so adding and
        // deleting contexts are graded alike.
        put("Admin-DeleteAdminContext",                     new RequestPrivilegeData("Admin-DeleteAdminContext",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()|
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN.getValue()));
        // AdministratorExists leaves LIMITED_ADMIN out of the mask, a narrower set of roles than
        // the context entries around it.
        put("Admin-AdministratorExists",                    new RequestPrivilegeData("Admin-AdministratorExists",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()));
        // GetAdministratorState includes LIMITED_ADMIN, while AddAdministratorState and
        // DeleteAdministratorState just below omit it. UpdateAdministratorState includes it again.
        put("Admin-GetAdministratorState",                  new RequestPrivilegeData("Admin-GetAdministratorState",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()|
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN.getValue()));
        put("Admin-AddAdministratorState",                  new RequestPrivilegeData("Admin-AddAdministratorState",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()));
        put("Admin-DeleteAdministratorState",               new RequestPrivilegeData("Admin-DeleteAdministratorState",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()));
        put("Admin-UpdateAdministratorState",               new RequestPrivilegeData("Admin-UpdateAdministratorState",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()|
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN.getValue()));
        // GetAdministratorReportStatus takes three roles, while UpdateAdministratorReportOwner and
        // DeleteAdministratorReport below take only SYS_ADMIN and DOMAIN_ADMIN.
        put("Admin-GetAdministratorReportStatus",           new RequestPrivilegeData("Admin-GetAdministratorReportStatus",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()|
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN.getValue()));
        put("Admin-UpdateAdministratorReportOwner",         new RequestPrivilegeData("Admin-UpdateAdministratorReportOwner",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()));
        put("Admin-DeleteAdministratorReport",              new RequestPrivilegeData("Admin-DeleteAdministratorReport",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()));
        // The plural Admin-GetAdminContexts is IGNORE_PRIVILEGE with no mask, whereas the singular
        // Admin-GetAdminContext just below is REQUEST_LEVEL with a three-role mask. The keys
        // differ by one trailing s, so a lookup that adds or drops it returns the other record and
        // its grading.
        put("Admin-GetAdminContexts",                       new RequestPrivilegeData("Admin-GetAdminContexts",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        put("Admin-GetAdminContext",                        new RequestPrivilegeData("Admin-GetAdminContext",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()|
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN.getValue()));
        // UpdateAdminContext matches GetAdminContext's three-role mask of SYS_ADMIN, DOMAIN_ADMIN
        // and LIMITED_ADMIN.
        put("Admin-UpdateAdminContext",                     new RequestPrivilegeData("Admin-UpdateAdminContext",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()|
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN.getValue()));
        // Admin-UpdateAdministratorPass shares the same three-role mask. Compare ResetPassword
        // near the top, which carries no mask at all.
        put("Admin-UpdateAdministratorPass",                new RequestPrivilegeData("Admin-UpdateAdministratorPass",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()|
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN.getValue()));
        // GetTempToken uses the same three-role OR as the Admin- context entries above, with no
        // permission argument after it.
        put("Admin-GetTempToken",                           new RequestPrivilegeData("Admin-GetTempToken",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                      PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                      PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()|
                                                                                      PrivilegeLevel.Privilege.LIMITED_ADMIN.getValue()));

        // UpdateCertificate is eight-argument with SERVER_PERMISSION as the category, where Backup
        // used DB_PERMISSION. Apart from the name, that category is the only difference between
        // the two argument lists.
        put("UpdateCertificate",                            new RequestPrivilegeData("UpdateCertificate",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue() | 
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                     TopLevelPermission.MANAGE_SITES,
                                                                                     MinimumAccessRights.CUSTOM_ACCESS,
                                                                                     PrivilegeLevel.SubPermissionCategory.SERVER_PERMISSION,
                                                                                     MinimumAccessRights.FULL_ACCESS));
        // VIPCertificate sits between two certificate entries with three-role masks, yet takes
        // SYS_ADMIN alone in the four-argument form, with no permission or category.
        put("VIPCertificate",                               new RequestPrivilegeData("VIPCertificate",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue()));

        // SmartCardCertificate repeats UpdateCertificate's argument list exactly apart from the
        // name.
        put("SmartCardCertificate",                         new RequestPrivilegeData("SmartCardCertificate",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue() | 
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                     TopLevelPermission.MANAGE_SITES,
                                                                                     MinimumAccessRights.CUSTOM_ACCESS,
                                                                                     PrivilegeLevel.SubPermissionCategory.SERVER_PERMISSION,
                                                                                     MinimumAccessRights.FULL_ACCESS));
        // checks the CA certificates of the smart card dialog (SmartCardCertificate above) and the
        // certificate in an administrator's properties, which domain administrators edit too
        put("smartCardCertificateChainValidation",          new RequestPrivilegeData("smartCardCertificateChainValidation",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue() | 
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                     TopLevelPermission.MANAGE_SITES,
                                                                                     MinimumAccessRights.CUSTOM_ACCESS,
                                                                                     PrivilegeLevel.SubPermissionCategory.SERVER_PERMISSION,
                                                                                     MinimumAccessRights.FULL_ACCESS));
        // GetDbUser keeps Backup's DB_PERMISSION category but ends with READ_ACCESS instead of
        // FULL_ACCESS, the one READ_ACCESS in this table.
        put("GetDbUser",                                    new RequestPrivilegeData("GetDbUser",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue() | 
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                     TopLevelPermission.MANAGE_SITES,
                                                                                     MinimumAccessRights.CUSTOM_ACCESS,
                                                                                     PrivilegeLevel.SubPermissionCategory.DB_PERMISSION,
                                                                                     MinimumAccessRights.READ_ACCESS));
        // TestSecurID ends with a capital ID, while ConfigSecurId below ends with Id. Keys are
        // matched exactly, so each spelling must be kept as it is.
        put("TestSecurID",                                    new RequestPrivilegeData("TestSecurID",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue() | 
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                     TopLevelPermission.MANAGE_SITES,
                                                                                     MinimumAccessRights.CUSTOM_ACCESS,
                                                                                     PrivilegeLevel.SubPermissionCategory.SERVER_PERMISSION,
                                                                                     MinimumAccessRights.FULL_ACCESS)); // Need FULL_ACCESS minimum access rights for SERVER_PERMISSION to test secur id

        // ConfigSecurId shares TestSecurID's argument list, so the two keys resolve to records
        // that differ only in their name.
        put("ConfigSecurId",                              new RequestPrivilegeData("ConfigSecurId",
                                                                                  RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                  RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                                                  PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                  PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue() | 
                                                                                  PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                  TopLevelPermission.MANAGE_SITES,
                                                                                  MinimumAccessRights.CUSTOM_ACCESS,
                                                                                  PrivilegeLevel.SubPermissionCategory.SERVER_PERMISSION,
                                                                                  MinimumAccessRights.FULL_ACCESS)); // Need FULL_ACCESS minimum access rights for SERVER_PERMISSION to config secur id

        // TruncateTxnLog and RebuildIndexes below share Backup's argument list: MANAGE_SITES,
        // CUSTOM_ACCESS, DB_PERMISSION and FULL_ACCESS.
        put("TruncateTxnLog",                               new RequestPrivilegeData("TruncateTxnLog",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue() | 
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                     TopLevelPermission.MANAGE_SITES,
                                                                                     MinimumAccessRights.CUSTOM_ACCESS,
                                                                                     PrivilegeLevel.SubPermissionCategory.DB_PERMISSION,
                                                                                     MinimumAccessRights.FULL_ACCESS)); // Need FULL_ACCESS, CUSTOM_ACCESS, DB_PERMISSION SUB_PERMISSIONS to truncate TXN Log
        put("RebuildIndexes",                               new RequestPrivilegeData("RebuildIndexes",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue() | 
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                     TopLevelPermission.MANAGE_SITES,
                                                                                     MinimumAccessRights.CUSTOM_ACCESS,
                                                                                     PrivilegeLevel.SubPermissionCategory.DB_PERMISSION,
                                                                                     MinimumAccessRights.FULL_ACCESS)); // Need FULL_ACCESS, CUSTOM_ACCESS, DB_PERMISSION SUB_PERMISSIONS to rebuild db indices
        // Replication uses the six-argument form like RunLuNow, stopping after MANAGE_SITES and
        // FULL_ACCESS with no sub-category. ReplicationLogin and ReplicationStatus near the top
        // are separate keys graded IGNORE_PRIVILEGE.
        put("Replication",                                    new RequestPrivilegeData("Replication",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                    RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                                                    PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                    PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue() | 
                                                                                    PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                    TopLevelPermission.MANAGE_SITES,
                                                                                    MinimumAccessRights.FULL_ACCESS)); // Need FULL_ACCESS for MANAGE_SITES

        // Another six-argument shape: the MinimumAccessRights comes before the permission, and
        // MANAGE_GROUPS + "" turns the constant into a String through concatenation. Because the
        // last argument is a String rather than a TopLevelPermission, Java picks a different
        // constructor overload from the one DriveAgent uses.
        put("ImportLDAP",                                 new RequestPrivilegeData("ImportLDAP",
                                                                                   RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                   RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                                                   PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                   PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue() |
                                                                                   PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                   MinimumAccessRights.EXCLUSIVE_ACCESS,
                                                                                   TopLevelPermission.MANAGE_GROUPS + ""));
        // ImportADSI repeats ImportLDAP's argument list: EXCLUSIVE_ACCESS followed by the
        // MANAGE_GROUPS string.
        put("ImportADSI",                                 new RequestPrivilegeData("ImportADSI",
                                                                                   RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                   RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                   PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                   PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue() |
                                                                                   PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                   MinimumAccessRights.EXCLUSIVE_ACCESS,
                                                                                   TopLevelPermission.MANAGE_GROUPS + ""));
        // GenerateCertificate uses the same SERVER_PERMISSION and FULL_ACCESS list as
        // UpdateCertificate and SmartCardCertificate.
        put("GenerateCertificate",                      new RequestPrivilegeData("GenerateCertificate",
                                                                                 RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                 RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                 PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                 PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue() |
                                                                                 PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                 TopLevelPermission.MANAGE_SITES,
                                                                                 MinimumAccessRights.CUSTOM_ACCESS,
                                                                                 PrivilegeLevel.SubPermissionCategory.SERVER_PERMISSION,
                                                                                 MinimumAccessRights.FULL_ACCESS)); // Need FULL_ACCESS minimum access rights for SERVER_PERMISSION to generate certificate
        // DriveAgent's mask uses DOMAIN_ADMIN rather than DOMAIN_ADMIN_WITH_RIGHTS, together with
        // LIMITED_ADMIN_WITH_RIGHTS. The six-argument form then passes MANAGE_GROUPS as a
        // TopLevelPermission value, not as a string.
        put("DriveAgent",                               new RequestPrivilegeData( "DriveAgent",
                                                            RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                            RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                            PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                            PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue() |
                        PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                TopLevelPermission.MANAGE_GROUPS,
                        MinimumAccessRights.FULL_ACCESS));
        // This entry ends with PolicyPermission.LIVEUPDATE where other six-argument entries end
        // with a MinimumAccessRights, so the argument types select yet another constructor. The
        // TopLevelPermission here is MANAGE_POLICIES.
        put("SyncCatalogLUPackage",                    new RequestPrivilegeData("SyncCatalogLUPackage",
                                                                                RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue() |
                        PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                TopLevelPermission.MANAGE_POLICIES,
                        PolicyPermission.LIVEUPDATE));
        // The permission argument is one String built by concatenation: the text of MANAGE_GROUPS,
        // a literal ampersand, then the text of MANAGE_PACKAGES. If both convert to their constant
        // names, the result is MANAGE_GROUPS&MANAGE_PACKAGES. COMBINED_ACCESS precedes it, in the
        // same String-taking overload that ImportLDAP uses.
        put("PushInstallClient",                           new RequestPrivilegeData("DriveAgent",
                                                                               RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                               RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                                               PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                               PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue() |
                                PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                           MinimumAccessRights.COMBINED_ACCESS, 
                                                                           TopLevelPermission.MANAGE_GROUPS + "&" + TopLevelPermission.MANAGE_PACKAGES));
        // EmailInstallClient passes the same arguments as PushInstallClient.
        put("EmailInstallClient",                           new RequestPrivilegeData("DriveAgent",
                                                                               RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                               RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                                                PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                 PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue() |
                                 PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                 MinimumAccessRights.COMBINED_ACCESS, 
                                 TopLevelPermission.MANAGE_GROUPS + "&" + TopLevelPermission.MANAGE_PACKAGES)); // Require Manage Groups and Manage Packages Rights
        // RemotePushInstallClientWin and RemotePushInstallClientMac below are separate keys with
        // identical arguments. The Win and Mac suffixes change only which key is matched, not the
        // grading.
        put("RemotePushInstallClientWin",                           new RequestPrivilegeData("DriveAgent",
                                                                               RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                               RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                                                PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                 PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue() |
                                 PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                 MinimumAccessRights.COMBINED_ACCESS, 
                                 TopLevelPermission.MANAGE_GROUPS + "&" + TopLevelPermission.MANAGE_PACKAGES)); // Require Manage Groups and Manage Packages Rights
        put("RemotePushInstallClientMac",                           new RequestPrivilegeData("DriveAgent",
                                                                               RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                               RequestPrivilegeData.AuthLevel.REQUEST_LEVEL, 
                                                                                PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                 PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue() |
                                 PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                 MinimumAccessRights.COMBINED_ACCESS, 
                                 TopLevelPermission.MANAGE_GROUPS + "&" + TopLevelPermission.MANAGE_PACKAGES)); // Require Manage Groups and Manage Packages Rights
 
        // AddObject begins the OBJECT_LEVEL group. None of these entries passes a mask, so their
        // records give no role list.
        put("AddObject",                                    new RequestPrivilegeData( "AddObject",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.OBJECT_LEVEL));
        put("DeleteObject",                                 new RequestPrivilegeData( "DeleteObject",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.OBJECT_LEVEL));
        put("DeleteRecord",                                 new RequestPrivilegeData( "DeleteRecord",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.OBJECT_LEVEL));
        put("UpdateRecord",                                 new RequestPrivilegeData( "UpdateRecord",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.OBJECT_LEVEL));
        put("AddRecord",                                    new RequestPrivilegeData( "AddRecord",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.OBJECT_LEVEL)); 
        // AgentCommand is console-tagged and OBJECT_LEVEL, while AddPhpAgentCommand below is a
        // PHP-tagged key with the same grading.
        put("AgentCommand",                                 new RequestPrivilegeData( "AgentCommand",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                      RequestPrivilegeData.AuthLevel.OBJECT_LEVEL));

        // SendStatPing is local-browser with IGNORE_PRIVILEGE, the same pairing as the
        // ConfigServer entries, though it has no prefix.
        put("SendStatPing",                                 new RequestPrivilegeData("SendStatPing",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // AddPhpAgentObject and AddPhpAgentCommand are the PHP-tagged entries graded OBJECT_LEVEL;
        // the other PHP-tagged entries in this table use IGNORE_PRIVILEGE. The space after put is
        // layout only.
        put ("AddPhpAgentObject",                           new RequestPrivilegeData("AddPhpAgentObject",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                      RequestPrivilegeData.AuthLevel.OBJECT_LEVEL));
        put ("AddPhpAgentCommand",                          new RequestPrivilegeData("AddPhpAgentCommand",
                                                                                      RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                      RequestPrivilegeData.AuthLevel.OBJECT_LEVEL));

        // Cloud Specific Commands.
        put("Cloud-GetCloudEnrollmentStatus",               new RequestPrivilegeData("Cloud-GetCloudEnrollmentStatus",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                      PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                      PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue() |
                                                                                      PrivilegeLevel.Privilege.LIMITED_ADMIN.getValue()));         

        // GetCloudMasterSiteId uses the three-role mask with plain LIMITED_ADMIN, like the Cloud
        // enrollment status entry above it.
        put("Cloud-GetCloudMasterSiteId",                   new RequestPrivilegeData("Cloud-GetCloudMasterSiteId",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                      PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                      PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()|
                                                                                      PrivilegeLevel.Privilege.LIMITED_ADMIN.getValue()));    

        // GetCloudPolicySyncEnabled has the same three-role mask as the other console Cloud
        // getters, with no permission argument.
        put("Cloud-GetCloudPolicySyncEnabled",              new RequestPrivilegeData("Cloud-GetCloudPolicySyncEnabled",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                      PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                      PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()|
                                                                                      PrivilegeLevel.Privilege.LIMITED_ADMIN.getValue()));

        // This is the PHP-tagged counterpart of Cloud-GetCloudEnrollmentStatus. The console key
        // requires a three-role mask, while this key is IGNORE_PRIVILEGE, so the two names lead to
        // differently graded records.
        put("Cloud-PHPGetCloudEnrollmentStatus",            new RequestPrivilegeData("Cloud-PHPGetCloudEnrollmentStatus",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                     RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));
        // Unlike the other console Cloud entries, this one uses LIMITED_ADMIN_WITH_RIGHTS with
        // COMBINED_ACCESS and the joined MANAGE_GROUPS and MANAGE_PACKAGES string, the same list
        // as the push-install entries. The string is split over two lines but concatenates to one
        // value.
        put("Cloud-GetCloudConnectionInfo",                 new RequestPrivilegeData("Cloud-GetCloudConnectionInfo",
                                                                                     RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                     RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                     PrivilegeLevel.Privilege.SYS_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue() |
                                                                                     PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                     MinimumAccessRights.COMBINED_ACCESS,
                                                                                     TopLevelPermission.MANAGE_GROUPS + "&"
                                                                                      + TopLevelPermission.MANAGE_PACKAGES));
        // A ConfigServer key placed after the Cloud entries. Like the earlier local-browser
        // ConfigServer entries, it is IGNORE_PRIVILEGE.
        put("ConfigServer-RunSepmComponentUpgradeTaskNow",                            new RequestPrivilegeData("ConfigServer-RunSepmComponentUpgradeTaskNow",
                                                                                       RequestPrivilegeData.Origin.ORIGIN_LOCAL_BROWSER,
                                                                                       RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE));

        // export command from PHP
        put("ExportLog-Export",                             new RequestPrivilegeData("ExportLog-Export",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE ));
        // ExportLog-Export and ExportLog-Query are both PHP-tagged with IGNORE_PRIVILEGE and are
        // matched as separate full keys.
        put("ExportLog-Query",                              new RequestPrivilegeData("ExportLog-Query",
                                                                                    RequestPrivilegeData.Origin.ORIGIN_PHP,
                                                                                    RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE ));

        // GetServerFile is the last entry and uses the eight-argument SERVER_PERMISSION and
        // FULL_ACCESS list. DownloadFile and GetBinaryFile above are IGNORE_PRIVILEGE, so
        // similar-looking file commands are not graded alike.
        put("GetServerFile",                                new RequestPrivilegeData("GetServerFile",
                                                                                       RequestPrivilegeData.Origin.ORIGIN_CONSOLE,
                                                                                       RequestPrivilegeData.AuthLevel.REQUEST_LEVEL,
                                                                                       PrivilegeLevel.Privilege.SYS_ADMIN.getValue() | 
                                                                                       PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue() | 
                                                                                       PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue(),
                                                                                       TopLevelPermission.MANAGE_SITES,
                                                                                       MinimumAccessRights.CUSTOM_ACCESS,
                                                                                       PrivilegeLevel.SubPermissionCategory.SERVER_PERMISSION,
                                                                                       MinimumAccessRights.FULL_ACCESS));
   }

    /**
     * Holds the one table once it is built and stays null until the first getInstance call. Within
     * this class it is read and written only inside the synchronized getInstance, which makes the
     * null test and the assignment a single step as seen by other threads.
     */
    private static RequestPrivilegeMap thisInstance = null;

    /**
     * static synchronized takes the lock on the class object, so two threads making the first call
     * together cannot both see null and build two maps. Every later call also takes the lock, even
     * though it then just returns the stored map.
     */
    public static synchronized RequestPrivilegeMap getInstance()
    {
        // On the first call the field is null and the table is built. On every later call the test
        // fails and the existing map is returned, so the constructor's puts run once per loading
        // of this class.
        if(thisInstance == null)
        {
            // The constructor finishes all its puts before the assignment, and the assignment
            // happens under the lock, so callers of getInstance never receive a partly filled map.
            thisInstance = new RequestPrivilegeMap();
        }
        // Every caller gets the same object, so lookups across the program see the same entries,
        // and any put or remove made through this reference is visible to all of them.
        return thisInstance;
    }
}
