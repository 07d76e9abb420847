/*
 * Builds a table that maps numeric error codes to US English message texts. A single constructor
 * fills the table through the inherited set method, taking each text from one of two statically
 * held resource bundles, plus one lookup through the shared MessageResources instance. Three texts
 * (0x102, 0x103, 0x104) are first passed through MessageFormat with a two-element argument array
 * holding the current server version and the language reported by Utility.getLanguage(). The table
 * is the only state, and every entry is in place once the constructor returns.
 */
package com.ralrora.scm.util.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.util.ErrorMsg;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;

/**
 * English-language subclass of ErrorMsg whose whole behavior lives in its constructor. Callers get
 * the texts through whatever lookup ErrorMsg offers for the codes stored here. The codes are set
 * in no numeric order, so a new code can go anywhere, but a maintainer should search for the hex
 * value first. Some codes already appear more than once, and some keys are shared: 0xc8 and 0xaf
 * both use NotEnoughDiskSpace.
 */
public class ErrorMsg_en_US extends ErrorMsg
{
    /**
     * Default bundle for almost every code set below. It is static, so it is built once per class
     * load and reused by every ErrorMsg_en_US instance, while the constructor still reads each
     * text again for every new instance. The dotted base name "com.ralrora.scm.util.util" also
     * appears, spelled out, in the lookup for code 0x63. Both places must change together if the
     * bundle is renamed or moved.
     */
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.util.util");
    /**
     * Second static bundle, used for 0xe2 to 0xe9, 0xec to 0xef and 0xf7. These keys still carry
     * the "ErrorMsg_en_US." prefix, so entries in this bundle must use the same prefix. 0xfa,
     * though it sits beside 0xf7, reads from MSG_RES, so moving a certificate text between bundles
     * means changing the field used on that line as well.
     */
    private static final MessageResourcesFile WS_MSG_RES = new MessageResourcesFile("com.ralrora.scm.common.ws.ws");

    /**
     * Each construction reads every text again and rebuilds obj, so the version and language
     * placed in 0x102, 0x103 and 0x104 are those current at construction time, not at class load.
     * Because those three texts go through MessageFormat, a literal apostrophe in them must be
     * written doubled in the bundle, and placeholders {0} and {1} receive the version and the
     * language. 0x122, 0x123 and 0x124 are each set twice with identical keys, so their text is
     * the same whichever call set ends up keeping.
     */
    public ErrorMsg_en_US()
    {
        set(0x1                                                 , MSG_RES.getString("ErrorMsg_en_US.UnexpectedServerError"));
        set(0x2                                                 , MSG_RES.getString("ErrorMsg_en_US.UnexpectedConsoleError"));
        set(0x3                                                 , MSG_RES.getString("ErrorMsg_en_US.FailedToConnectToServer"));
        set(0xa0                                                , MSG_RES.getString("ErrorMsg_en_US.UnknowHostCommunicationFail"));
        set(0x4                                                 , MSG_RES.getString("ErrorMsg_en_US.UnknowResponse"));
        set(0x5                                                 , MSG_RES.getString("ErrorMsg_en_US.NoResponseCode"));
        set(0x6                                                 , MSG_RES.getString("ErrorMsg_en_US.InvalidResponseCode"));
        set(0x7                                                 , MSG_RES.getString("ErrorMsg_en_US.InvalidSession"));
        set(0x8                                                 , MSG_RES.getString("ErrorMsg_en_US.LoginFailedPleaseTryAgain"));
        set(0x29                                                , MSG_RES.getString("ErrorMsg_en_US.ThisMethodWithDomainParameterCanOnlyCalledBySystemAdmin"));
        set(0x2a                                                , MSG_RES.getString("ErrorMsg_en_US.InvalidSqlType"));
        set(0x2b                                                , MSG_RES.getString("ErrorMsg_en_US.InvalidSqlParameter"));

        // 0x65
        set(0x65                                                , MSG_RES.getString("ErrorMsg_en_US.ErrorBrowsing"));

        // 0x103, 0x104
        Object [] obj = { ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage() };

        set(0x103                                               , MessageFormat.format(MSG_RES.getString("ErrorMsg_en_US.ErrorBonjourInstalled"), obj));
        set(0x104                                               , MessageFormat.format(MSG_RES.getString("ErrorMsg_en_US.ErrorBonjourRunning"), obj));

        set(0x9                                                 , MSG_RES.getString("ErrorMsg_en_US.InvalidAction"));

        // 0xa
        set(0xa                                                 , MSG_RES.getString("ErrorMsg_en_US.CantConnectToDB"));

        // 0x10f, 0x110
        set(0x10f                                               , MSG_RES.getString("ErrorMsg_en_US.EnableDBFileStream"));
        set(0x110                                               , MSG_RES.getString("ErrorMsg_en_US.FileStreamDisabledProcessCanceled"));

        set(0x123                                               , MSG_RES.getString("ErrorMsg_en_US.DBMsiCorrupted"));
        set(0x125                                               , MSG_RES.getString("ErrorMsg_en_US.DBNetFrameworkFailed"));
        set(0x128                                               , MSG_RES.getString("ErrorMsg_en_US.DBPortUpdateFailed"));
        set(0x131                                               , MSG_RES.getString("ErrorMsg_en_US.DBCertificateUpdateFailed"));
        set(0x126                                               , MSG_RES.getString("ErrorMsg_en_US.DBPasswordStrengthError"));
        set(0x129                                               , MSG_RES.getString("ErrorMsg_en_US.DBUnknownSqlexpressInstallError"));
        set(0x130                                               , MSG_RES.getString("ErrorMsg_en_US.WindowsUpdateError"));
        set(0x127                                               , MSG_RES.getString("ErrorMsg_en_US.ProcessCanceledByUser"));

        // 0x122, 0x124
        set(0x122                                               , MSG_RES.getString("ErrorMsg_en_US.DBRebootNeeded"));
        set(0x124                                               , MSG_RES.getString("ErrorMsg_en_US.DBMoreSpaceNeeded"));

        set(0xb                                                 , MSG_RES.getString("ErrorMsg_en_US.InvalidParameter"));
        set(0xc                                                 , MSG_RES.getString("ErrorMsg_en_US.AdminNameAlreadyInUse"));
        set(0xd                                                 , MSG_RES.getString("ErrorMsg_en_US.AdminNotFound"));
        set(0xe                                                 , MSG_RES.getString("ErrorMsg_en_US.GroupNotFound"));
        set(0xf                                                 , MSG_RES.getString("ErrorMsg_en_US.InvalidResponseData"));
        set(0x10                                                , MSG_RES.getString("ErrorMsg_en_US.SiteNotFound"));
        set(0x11                                                , MSG_RES.getString("ErrorMsg_en_US.QueryNotFound"));
        set(0x12                                                , MSG_RES.getString("ErrorMsg_en_US.TheResultsReturnMoreThan100Records"));
        set(0x13                                                , MSG_RES.getString("ErrorMsg_en_US.OnlySelectQueryIsAllowed"));
        set(0x14                                                , MSG_RES.getString("ErrorMsg_en_US.InvalidQueryStatement"));
        set(0x15                                                , MSG_RES.getString("ErrorMsg_en_US.TheDataTypeYouSelectedOnIsNotSupported"));
        set(0x16                                                , MSG_RES.getString("ErrorMsg_en_US.YouCantDeleteAllTheAdmin"));
        set(0x17                                                , MSG_RES.getString("ErrorMsg_en_US.TheActionTypeIsNull"));
        set(0x18                                                , MSG_RES.getString("ErrorMsg_en_US.TheActionTypeIsInvalid"));
        set(0x19                                                , MSG_RES.getString("ErrorMsg_en_US.TheObjectGUIDIsNull"));
        set(0x1a                                                , MSG_RES.getString("ErrorMsg_en_US.TheObjectGUIDIsInvalid"));
        set(0x1b                                                , MSG_RES.getString("ErrorMsg_en_US.TheTransactionGUIDIsNull"));
        set(0x1c                                                , MSG_RES.getString("ErrorMsg_en_US.TheTransactionGUIDIsInvalid"));
        set(0x1d                                                , MSG_RES.getString("ErrorMsg_en_US.TheDomainGUIDisNull"));
        set(0x1e                                                , MSG_RES.getString("ErrorMsg_en_US.TheDomainGUIDisInvalid"));
        set(0x1f                                                , MSG_RES.getString("ErrorMsg_en_US.TheObjectTypeIsNull"));
        set(0x20                                                , MSG_RES.getString("ErrorMsg_en_US.TheObjectTypeIsInvalid"));
        set(0x21                                                , MSG_RES.getString("ErrorMsg_en_US.ThereIsNoConnection"));
        set(0x22                                                , MSG_RES.getString("ErrorMsg_en_US.TheContentsAreInvalid"));
        set(0x23                                                , MSG_RES.getString("ErrorMsg_en_US.TheChecksumIsNull"));
        set(0x24                                                , MSG_RES.getString("ErrorMsg_en_US.ThePolicyUpdateIsInvalid"));
        set(0x25                                                , MSG_RES.getString("ErrorMsg_en_US.TheRequestIsInvalid"));
        set(0x26                                                , MSG_RES.getString("ErrorMsg_en_US.TheSqlQueryIsNull"));
        set(0x27                                                , MSG_RES.getString("ErrorMsg_en_US.TheUsnIsNull"));
        set(0x28                                                , MSG_RES.getString("ErrorMsg_en_US.TheUsnIsInvalid"));
        set(0x102                                               , MessageFormat.format(MSG_RES.getString("ErrorMsg_en_US.TheFqdnIsInvalid"), obj));
        set(0xea                                                , MSG_RES.getString("ErrorMsg_en_US.CantAddRoot"));
        set(0xeb                                                , MSG_RES.getString("ErrorMsg_en_US.TheRootCantBeDeleted"));

        set(0x2c                                                , MSG_RES.getString("ErrorMsg_en_US.EE.AuthenticationFailurePleaseRetry"));
        set(0x30                                                , MSG_RES.getString("ErrorMsg_en_US.DomainNotFound"));
        set(0x2d                                                , MSG_RES.getString("ErrorMsg_en_US.DomainIsDisabled"));
        set(0x2e,                                                 MSG_RES.getString("ErrorMsg_en_US.TheAdminAccountIsDisabled"));
        set(0x101                                               , MSG_RES.getString("ErrorMsg_en_US.OnlySystemAdminAccountIsAllowed"));
        set(0xe1                                                , MSG_RES.getString("ErrorMsg_en_US.InvalidAdmin"));
        set(0x2f                                                , MSG_RES.getString("ErrorMsg_en_US.TheAdminAccountIsLocked"));

        set(0x31                                                , MSG_RES.getString("ErrorMsg_en_US.TheServerDontSupportRSASecurIDLogin"));    
        set(0x32                                                , MSG_RES.getString("ErrorMsg_en_US.TheTransactionDontExist"));    
        set(0x33                                                , MSG_RES.getString("ErrorMsg_en_US.TheTransactionRollbackFailed"));    
        set(0x34                                                , MSG_RES.getString("ErrorMsg_en_US.TheTransactionCommitFailed"));    
        set(0x35                                                , MSG_RES.getString("ErrorMsg_en_US.TheTransactionStartFailed"));    
        set(0x36                                                , MSG_RES.getString("ErrorMsg_en_US.TheObjectCantBeFound"));    
        set(0x37                                                , MSG_RES.getString("ErrorMsg_en_US.TheObjectsConnectCorrupted"));    
        set(0x38                                                , MSG_RES.getString("ErrorMsg_en_US.TheObjectIsConcurrentlyUpdating"));    
        set(0x10a                                               , MSG_RES.getString("ErrorMsg_en_US.TheObjectIntegrationFailed"));    
        set(0x39                                                , MSG_RES.getString("ErrorMsg_en_US.TheDBIsNotConnected"));    
        set(0x3a                                                , MSG_RES.getString("ErrorMsg_en_US.DatastoreError"));    
        set(0x3b                                                , MSG_RES.getString("ErrorMsg_en_US.TheTargetSiteBelongsToDifferentSiteFarm"));  
        set(0x3c                                                , MSG_RES.getString("ErrorMsg_en_US.TopLevelGroupCantBeDeleted"));  
        set(0x3d                                                , MSG_RES.getString("ErrorMsg_en_US.CantDeleteThisGroupBecauseThereAreStillObjectsInTheGroup"));  
        set(0x3e                                                , MSG_RES.getString("ErrorMsg_en_US.CantDeleteThisGroupBecauseThereAreStillObjectsInTheGroupSB"));  

        // 0x70, 0x71, 0x72, 0x73
        set(0x70                                                , MSG_RES.getString("ErrorMsg_en_US.TheDomainNameIsAlreadyInUse"));
        set(0x71                                                , MSG_RES.getString("ErrorMsg_en_US.TheRalroraServerCanOnlyQueryUsersFromTheDomainsItBelongsTo"));
        set(0x72                                                , MSG_RES.getString("ErrorMsg_en_US.TheRalroraServerCanFilterUsersFromTheDomainsItBelongsTo"));
        set(0x73                                                , MSG_RES.getString("ErrorMsg_en_US.InsufficientPermissions"));

        // 0x40, 0x41, 0x42, 0x43, 0x44
        set(0x40                                                , MSG_RES.getString("ErrorMsg_en_US.TheLicenseHasExpired"));
        set(0x41                                                , MSG_RES.getString("ErrorMsg_en_US.YouHaveReachedTheLimitOfYourLicense"));
        set(0x42                                                , MSG_RES.getString("ErrorMsg_en_US.YourLicenseDontSupportThisFeature"));
        set(0x43                                                , MSG_RES.getString("ErrorMsg_en_US.InvalidSiteLicense"));
        set(0x44                                                , MSG_RES.getString("ErrorMsg_en_US.YouCantAccessThisServerFromThisIP"));

        set(0x45                                                , MSG_RES.getString("ErrorMsg_en_US.InvalidCertificateFile"));
        set(0x46                                                , MSG_RES.getString("ErrorMsg_en_US.InvalidPrivateKeyFile"));
        set(0x47                                                , MSG_RES.getString("ErrorMsg_en_US.InvalidKeystoreFile"));
        set(0x48                                                , MSG_RES.getString("ErrorMsg_en_US.InvalidKeystorePassword"));
        set(0x64                                                , MSG_RES.getString("ErrorMsg_en_US.InvalidKeyPassword"));
        set(0x49                                                , MSG_RES.getString("ErrorMsg_en_US.FailedToWriteCertificateOnServer"));

        set(0x4a                                                , MSG_RES.getString("ErrorMsg_en_US.LengthOfAdminNameShouldBetweenMINandMAX"));

        set(0x4b                                                , MSG_RES.getString("ErrorMsg_en_US.AdminNameShouldNotContainAnyOneOfCONSTRAINTChar"));

        set(0x4c                                                , MSG_RES.getString("ErrorMsg_en_US.AdminNameShouldNotBeAllDotsOrSpaces"));
        set(0x4d                                                , MSG_RES.getString("ErrorMsg_en_US.AcActiveDirectoryNodeCantBeMoved"));
        set(0x4f                                                , MSG_RES.getString("ErrorMsg_en_US.TheGroupCantBeMovedToAnyActiveDirectoryNode"));

        // 0x61
        set(0x61                                                , MSG_RES.getString("ErrorMsg_en_US.TheDestinationGroupIsSameAsSourceGroup"));

        // 0x51, 0x52, 0x53
        set(0x51                                                , MSG_RES.getString("ErrorMsg_en_US.TheOrgUnitIsAlreadyInUse"));
        set(0x52                                                , MSG_RES.getString("ErrorMsg_en_US.TheHostNameIsEmpty"));
        set(0x53                                                , MSG_RES.getString("ErrorMsg_en_US.TheConnectionToDirectoryFailed"));

        // 0x54
        set(0x54                                                , MSG_RES.getString("ErrorMsg_en_US.FailedToReadPHYSICALFILE"));

        // 0x55, 0x56, 0x57, 0x58
        set(0x55                                                , MSG_RES.getString("ErrorMsg_en_US.TheActionIsNull"));
        set(0x56                                                , MSG_RES.getString("ErrorMsg_en_US.TheRestoreFileIsInvalid"));
        set(0x57                                                , MSG_RES.getString("ErrorMsg_en_US.FailedToCreateFolderForPackagePublish"));
        set(0x58                                                , MSG_RES.getString("ErrorMsg_en_US.YouCantUseTheSameSiteNameAsRemoteReplicationSite"));

        // 0x5a
        set(0x5a                                                , MSG_RES.getString("ErrorMsg_en_US.TheGroupPathIsNotInvalid"));

        // 0x5b
        set(0x5b                                                , MSG_RES.getString("ErrorMsg_en_US.ThePartnerIsNotFound"));

        // 0x5c
        set(0x5c                                                , MSG_RES.getString("ErrorMsg_en_US.TheNameIsDuplicate"));

        // 0x5d, 0x5e, 0x5f
        set(0x5d                                                , MSG_RES.getString("ErrorMsg_en_US.ASiteReferencedByTheSystemIsNotFound"));
        set(0x5e                                                , MSG_RES.getString("ErrorMsg_en_US.TheLocalSiteSeemsToHaveBeenDeletedFromSystem"));
        set(0x5f                                                , MSG_RES.getString("ErrorMsg_en_US.TheOUGroupIDIsInvalid"));

        // 0x60
        set(0x60                                                , MSG_RES.getString("ErrorMsg_en_US.TheDomainIDIsInvalidInTheSessionWhenTryingToImportOU"));

        // 0x98
        set(0x98                                                , MSG_RES.getString("ErrorMsg_en_US.JndiIgnoredSomeData"));

        // 0x62
        set(0x62                                                , MSG_RES.getString("ErrorMsg_en_US.TheURLYouSpecifiedCantBeAccessible"));

        // 0x63
        set(0x63                                                , MessageResources.getInstance().getString("com.ralrora.scm.util.util", "ErrorMsg_en_US.ObjectProcessStateBusy"));

        set(0x80                                                , MSG_RES.getString("ErrorMsg_en_US.TheGroupFullNameIsTooLong"));
        set(0x81                                                , MSG_RES.getString("ErrorMsg_en_US.FailedToResolveNamingConflict"));
        set(0x82                                                , MSG_RES.getString("ErrorMsg_en_US.NoResponseFromTheRemoteServer"));
        set(0x83                                                , MSG_RES.getString("ErrorMsg_en_US.EmailSendingFailed"));
        set(0xf4                                                , MSG_RES.getString("ErrorMsg_en_US.EmailSendingDirectlyToMailServerFailed"));

        // 0x84
        set(0x84                                                , MSG_RES.getString("ErrorMsg_en_US.FailedToCheckDuplicateNames"));

        set(0x85                                                , MSG_RES.getString("ErrorMsg_en_US.TheLegacyAgentIsNotFound"));    
        set(0x86                                                , MSG_RES.getString("ErrorMsg_en_US.TheFileIsNotFound"));    
        set(0x87                                                , MSG_RES.getString("ErrorMsg_en_US.AnIOExceptionOccurred"));    
        set(0x88                                                , MSG_RES.getString("ErrorMsg_en_US.ThereIsAnErrorWhenParsingTheFilePleaseCheckTheFileFormat"));    
        set(0x89                                                , MSG_RES.getString("ErrorMsg_en_US.AValidationExceptionOccurred"));
        set(0x8a                                                , MSG_RES.getString("ErrorMsg_en_US.AValidationErrorOccurred"));    

        set(0x90                                                , MSG_RES.getString("ErrorMsg_en_US.UnexpectedParameterValue"));    

        set(0x91                                                , MSG_RES.getString("ErrorMsg_en_US.MissingNamedVersion"));    
        set(0x92                                                , MSG_RES.getString("ErrorMsg_en_US.MissingPackageLuInfo"));    
        set(0x93                                                , MSG_RES.getString("ErrorMsg_en_US.MissingLuCatalogFile"));    
        set(0x94                                                , MSG_RES.getString("ErrorMsg_en_US.MissingLuContentPolicy"));    
        set(0x95                                                , MSG_RES.getString("ErrorMsg_en_US.FailedToConnectToDirectoryServer"));
        set(0x200                                               , MSG_RES.getString("ErrorMsg_en_US.FailedToSyncDirectoryServer"));

        set(0x96                                                , MSG_RES.getString("ErrorMsg_en_US.FailedToConnectToNewReplicationServer"));    
        set(0xf9                                                , MSG_RES.getString("ErrorMsg_en_US.LDAP.FailedToAuthenticate"));   

        // 0x97
        set(0x97                                                , MSG_RES.getString("ErrorMsg_en_US.InvalidSyslogServerName"));    

        // 0xab
        set(0xab                                                , MSG_RES.getString("ErrorMsg_en_US.SyslogConnectionError"));    

        // 0x99
        set(0x99                                                , MSG_RES.getString("ErrorMsg_en_US.DomainDisable"));    

        // 0x9a, 0x9b, 0x9c
        set(0x9a                                                , MSG_RES.getString("ErrorMsg_en_US.InvalidDbVersion"));
        set(0x9b                                                , MSG_RES.getString("ErrorMsg_en_US.InvalidDbVersionForLogin"));
        set(0x9c                                                , MSG_RES.getString("ErrorMsg_en_US.NoClientPackageReplicationCache"));

        set(0x9d, MSG_RES.getString("ErrorMsg_en_US.DownloadingLuContents"));
        set(0x9e, MSG_RES.getString("ErrorMsg_en_US.FailToPrepareData"));
        set(0xf1, MSG_RES.getString("ErrorMsg_en_US.LUFailed"));
        set(0xf2, MSG_RES.getString("ErrorMsg_en_US.AdminPasswordNewAndOldAreSame"));

        // 0x74, 0x75
        set(0x74                                        , MSG_RES.getString("ErrorMsg_en_US.DiskSpaceWarning"));
        set(0x75                                        , MSG_RES.getString("ErrorMsg_en_US.DiskSpaceSevere"));

        // 0x111, 0x112, 0x113
        set(0x111                                       , MSG_RES.getString("ErrorMsg_en_US.DatabaseSpaceWarning"));
        set(0x112                                       , MSG_RES.getString("ErrorMsg_en_US.DatabaseSpaceSevere"));
        set(0x113							, MSG_RES.getString("ErrorMsg_en_US.DatabaseSpaceFull"));

        // 0x122, 0x124, 0x123
        set(0x122                                       , MSG_RES.getString("ErrorMsg_en_US.DBRebootNeeded"));
        set(0x124                                       , MSG_RES.getString("ErrorMsg_en_US.DBMoreSpaceNeeded"));
        set(0x123                                       , MSG_RES.getString("ErrorMsg_en_US.DBMsiCorrupted"));

        // 0xa9
        set(0xa9                                        , MSG_RES.getString("ErrorMsg_en_US.FailToLoadServerList"));

        // 0xaa
        set(0xaa                                        , MSG_RES.getString("ErrorMsg_en_US.FailToLoadSoftwarePackage"));

        // 0xa1
        set(0xa1                                        , MSG_RES.getString("ErrorMsg_en_US.FailToLoadBinaryFile"));

        // 0xa2
        set(0xa2                                        , MSG_RES.getString("ErrorMsg_en_US.FailToUnzipFile"));

        // 0xa3
        set(0xa3                                        , MSG_RES.getString("ErrorMsg_en_US.FailToLoadGroupProfile"));

        // 0xa4
        set(0xa4                                        , MSG_RES.getString("ErrorMsg_en_US.FailToGeneratePackList"));

        // 0xa5
        set(0xa5                                        , MSG_RES.getString("ErrorMsg_en_US.FailToModifyConfigXML"));

        // 0xa6
        set(0xa6                                        , MSG_RES.getString("ErrorMsg_en_US.FailToModifySetAidIni"));

        set(0xa7                                        , MSG_RES.getString("ErrorMsg_en_US.FailToGenerateEXE"));
        set(0xd6                                        , MSG_RES.getString("ErrorMsg_en_US.FailToGenerateZIP"));

        // 0xa8
        set(0xa8                                        , MSG_RES.getString("ErrorMsg_en_US.FailToAccessDatabase"));

        // 0xc7
        set(0xc7                                        , MSG_RES.getString("ErrorMsg_en_US.MissingPackageData"));

        // 0xc8
        set(0xc8                                        , MSG_RES.getString("ErrorMsg_en_US.NotEnoughDiskSpace"));

        // 0xc9
        set(0xc9                                        , MSG_RES.getString("ErrorMsg_en_US.CopyHIConentLibraryFail"));

        // 0xd3
        set(0xd3                                        , MSG_RES.getString("ErrorMsg_en_US.LicenseFileFail"));

        // 0xd5
        set(0xd5                                        , MSG_RES.getString("ErrorMsg_en_US.MaxPathExceededMacPkgExport"));    

        // 0xb8
        set(0xb8                                        , MSG_RES.getString("ErrorMsg_en_US.SitePwdNotRecoverable"));

        // 0xbb
        set(0xbb                                        , MSG_RES.getString("ErrorMsg_en_US.FailToActivate"));    

        // 0xb1
        set(0xb1                                        , MSG_RES.getString("ErrorMsg_en_US.FailedToGetAdminCredentials"));

        // 0xb0
        set(0xb0                                        , MSG_RES.getString("ErrorMsg_en_US.AdminIsNotValid"));

        // 0xbd
        set(0xbd                                        , MSG_RES.getString("ErrorMsg_en_US.PasswordActivationLinkAlreadyExpired"));    

        // 0xb2
        set(0xb2                                        , MSG_RES.getString("ErrorMsg_en_US.DomainIsNotFound"));
        
        // 0xb3
        set(0xb3                                        , MSG_RES.getString("ErrorMsg_en_US.NoEmailAssociatedWithAdmin"));
        
        // 0xbf
        set(0xbf                                     , MSG_RES.getString("ErrorMsg_en_US.notAtSymantecAuthenticationMode"));
        
        // 0xb4 
        set(0xb4                                        , MSG_RES.getString("ErrorMsg_en_US.UnableToSendEmailWithEmailServerAndLoginInfo"));

        // 0xb5
        set(0xb5                                        , MSG_RES.getString("ErrorMsg_en_US.InvalidAdminName"));
        
        // 0xb6
        set(0xb6                                        , MSG_RES.getString("ErrorMsg_en_US.RESET_PWD_FAILED"));
        
        // 0xb7
        set(0xb7                                        , MSG_RES.getString("ErrorMsg_en_US.EmailServerNotConfigured"));
        
        // 0xb9
        set(0xb9                                        , MSG_RES.getString("ErrorMsg_en_US.UnableToGenerateRandomPassword"));
        
        // 0xbe
        set(0xbe                                        , MSG_RES.getString("ErrorMsg_en_US.FailsToGetHostIPAddress"));

        // 0xba
        set(0xba                                        , MSG_RES.getString("ErrorMsg_en_US.AlreadyRequestPasswordReset"));
        
        // 0xbc
        set(0xbc                                        , MSG_RES.getString("ErrorMsg_en_US.SuccessfulActivated"));

        // 0xc0
        set(0xc0                                        , MSG_RES.getString("ErrorMsg_en_US.InvalidParameters"));

        // 0xc1
        set(0xc1                                        , MSG_RES.getString("ErrorMsg_en_US.ScanCancelledByUser"));

        // 0xc2
        set(0xc2                                        , MSG_RES.getString("ErrorMsg_en_US.ThreadTimeOut"));

        // 0xc3
        set(0xc3                                        , MSG_RES.getString("ErrorMsg_en_US.MissingDLLs"));

        // 0xc4
        set(0xc4                                        , MSG_RES.getString("ErrorMsg_en_US.ErrorAuditParams"));

        // 0xc5
        set(0xc5                                        , MSG_RES.getString("ErrorMsg_en_US.UnknownNSTError"));

        // 0xf5
        set(0xf5                                        , MSG_RES.getString("ErrorMsg_en_US.MissingContentInternalServer"));

        // 0xf6
        set(0xf6                                        , MSG_RES.getString("ErrorMsg_en_US.MissingContentSymantecServer"));

        // 0xc6
        set(0xc6                                        , MSG_RES.getString("ErrorMsg_en_US.ScanThreadTimeOut"));

        // 0xf3
        set(0xf3                                            , MSG_RES.getString("ErrorMsg_en_US.ConsoleServerSchemaMismatch"));

        // 0xcb
        set(0xcb, MSG_RES.getString("ErrorMsg_en_US.ServerLicenseInfoNotAvailable"));

        // 0xca
        set(0xca, MSG_RES.getString("ErrorMsg_en_US.LoginInfoFromRemotePartnerNotAvailable"));

        // 0xce
        set(0xce, MSG_RES.getString("ErrorMsg_en_US.RemotePartnerServerSchemaMismatchLocalOlder"));

        // 0xcc
        set(0xcc, MSG_RES.getString("ErrorMsg_en_US.RemotePartnerServerSchemaMismatchLocalNewer"));

        // 0xcd
        set(0xcd, MSG_RES.getString("ErrorMsg_en_US.RemotePartnerLicenseInfoNotAvailable"));

        // 0xcf
        set(0xcf, MSG_RES.getString("ErrorMsg_en_US.RemotePartnerNotEEServer"));

        // 0xf8
        set(0xf8, MSG_RES.getString("ErrorMsg_en_US.CreateDomainWithDuplicateGUID"));

        // 0xd0
        set(0xd0, MSG_RES.getString("ErrorMsg_en_US.RemoteLoginFailedPartnerDeleted"));

        // 0xd1
        set(0xd1, MSG_RES.getString("ErrorMsg_en_US.RemoteLoginFailedPartnerNeverSetup"));

        // 0xd2
        set(0xd2, MSG_RES.getString("ErrorMsg_en_US.RemoteLoginFailedPasswordError"));

        // 0xd4
        set(0xd4, MSG_RES.getString("ErrorMsg_en_US.PartnerServerTimeMismatchError"));

        // 0xd7
        set(0xd7, MSG_RES.getString("ErrorMsg_en_US.PartnerServerReleaseVersionError"));

        // 0xe3
        set(0xe3, WS_MSG_RES.getString("ErrorMsg_en_US.ssoInvalidMagicNo"));

        // 0xe4
        set(0xe4, WS_MSG_RES.getString("ErrorMsg_en_US.ssoInvalidSignedDataLength"));

        // 0xe5
        set(0xe5, WS_MSG_RES.getString("ErrorMsg_en_US.ssoInvalidTicketVersion"));

        // 0xe6
        set(0xe6, WS_MSG_RES.getString("ErrorMsg_en_US.ssoInvalidIssueDate"));

        // 0xe7
        set(0xe7, WS_MSG_RES.getString("ErrorMsg_en_US.ssoTicketTxpired"));

        // 0xe8
        set(0xe8, WS_MSG_RES.getString("ErrorMsg_en_US.ssoDomainDisabled"));

        // 0xe9
        set(0xe9, WS_MSG_RES.getString("ErrorMsg_en_US.ssoInvalidUsername"));

        // 0xec
        set(0xec, WS_MSG_RES.getString("ErrorMsg_en_US.ssoInvalidDomainName"));

        // 0xed
        set(0xed, WS_MSG_RES.getString("ErrorMsg_en_US.ssoNoRegistrationData"));

        // 0xee
        set(0xee, WS_MSG_RES.getString("ErrorMsg_en_US.ssoGenericError"));

        // 0xe2
        set(0xe2, WS_MSG_RES.getString("ErrorMsg_en_US.ssoInvalidTicketSignature"));

        //0xef
        set(0xef, WS_MSG_RES.getString("ErrorMsg_en_US.ssoPrivilegesEscalation"));

        // 0xf7
        set(0xf7, WS_MSG_RES.getString("ErrorMsg_en_US.CertificateGenericError"));

        // 0xfa
        set(0xfa, MSG_RES.getString("ErrorMsg_en_US.CertificateRejectError"));

        // 0xfb
        set(0xfb, MSG_RES.getString("ErrorMsg_en_US.commandPartiallyExists"));

        // 0xfc
        set(0xfc, MSG_RES.getString("ErrorMsg_en_US.commandAlreadyExisted"));

        // 0xfd
        set(0xfd, MSG_RES.getString("ErrorMsg_en_US.AllDomainDisabled"));

        // 0xfe
        set(0xfe, MSG_RES.getString("ErrorMsg_en_US.AllDomainRemoved"));

        // 0xff
        set(0xff, MSG_RES.getString("ErrorMsg_en_US.RequestAuthorizationFailed"));

        // 0x100
        set(0x100, MSG_RES.getString("ErrorMsg_en_US.RequestAuthorizationProcessFailed"));

        // 0x105
        set(0x105, MSG_RES.getString("ErrorMsg_en_US.CertificateAcceptTimeout"));

        // 0x106
        set(0x106, MSG_RES.getString("ErrorMsg_en_US.KnownHostBadFile"));

        // 0x107 
        set(0x107, MSG_RES.getString("ErrorMsg_en_US.KnownHostKeyChange"));

        // 0x108
        set(0x108, MSG_RES.getString("ErrorMsg_en_US.KnownHostNotFound"));

        // 0x109
        set(0x109, MSG_RES.getString("ErrorMsg_en_US.KnownHostGenericFailure"));

        // 0xaf
        set(0xaf                                               , MSG_RES.getString("ErrorMsg_en_US.NotEnoughDiskSpace"));    

        // 0x10b
        set(0x10b, MSG_RES.getString("ErrorMsg_en_US.PasswordVerificationThresholdExceeded"));

        // 0x10c
        set(0x10c, MSG_RES.getString("ErrorMsg_en_US.InvalidBootstrapUrl"));

        // 0x10d
        set(0x10d, MSG_RES.getString("ErrorMsg_en_US.SharedDBLoginFailedPasswordError"));

        // 0x10e
        set(0x10e, MSG_RES.getString("ErrorMsg_en_US.AdminNameNotAllowed"));
    }
}
