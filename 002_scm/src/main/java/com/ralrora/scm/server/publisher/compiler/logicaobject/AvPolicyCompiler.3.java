package com.ralrora.scm.server.publisher.compiler.logicaobject;
import com.ralrora.scm.common.configobject.agent.AVEmailAutoProtect;
import com.ralrora.scm.common.configobject.agent.AVVirusDefOptions;
import com.ralrora.scm.common.configobject.agent.AVVirusDefOptionsZone;
import com.ralrora.scm.common.configobject.agent.ClientPermissions;
import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.InternetMail;
import com.ralrora.scm.common.configobject.agent.Link;
import com.ralrora.scm.common.configobject.agent.LotusNotes;
import com.ralrora.scm.common.configobject.agent.MacAVVirusDefOptions;
import com.ralrora.scm.common.configobject.agent.MacAVVirusDefOptionsZone;
import com.ralrora.scm.common.configobject.agent.MicrosoftExchangeClient;
import com.ralrora.scm.common.configobject.agent.NetScanPassword;
import com.ralrora.scm.common.configobject.agent.NetScanPassword2;
import com.ralrora.scm.common.configobject.agent.WindowsSecurityCenter;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.ApMailNotifications;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvVirusDefOptions;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.FileTypes;
import com.ralrora.scm.common.configobject.schema.GeneralInfo;
import com.ralrora.scm.common.configobject.schema.MissingDefMessageToDisplay;
import com.ralrora.scm.common.configobject.schema.MsftExchangeAp;
import com.ralrora.scm.common.configobject.schema.PatternWarningMessage;
import com.ralrora.scm.common.configobject.schema.WebMailAp;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;

/**
 * Compiles the server-side AV policy into agent configuration objects. Each setting is read from
 * the policy by path, and a default is used when the policy has no value for it.
 */
public class AvPolicyCompiler implements CompilerInt {

    /**
     * Only the two day counts and the coexistence flag are defaulted here, because they are
     * unboxed below. The two Security Center modes may stay null, since their mapping methods fall
     * back to the agent defaults.
     */
    private WindowsSecurityCenter getWindowsSecurityCenter(GeneralInfo generalInfo) {
        Integer displayAfterDays = null;
        Integer displayAfterDaysLb = null;
        Integer disableSecurityCenter = null;
        Integer securityCenterAvAlert = null;
        Boolean coexist = null;
        if (null != generalInfo) {
            displayAfterDays = generalInfo.getOptDisplayAfterDays();
            displayAfterDaysLb = generalInfo.getOptDisplayAfterDaysLB();
            disableSecurityCenter = generalInfo.getDisableSecurityCenter();
            securityCenterAvAlert = generalInfo.getSecurityCenterAvAlert();
            coexist = generalInfo.getOptCoexistence();
        }
        // This is a fresh instance used only to read the server-side defaults.
        GeneralInfo defaultValues = new GeneralInfo();
        if (displayAfterDays == null) {
            displayAfterDays = defaultValues.getDefDisplayAfterDays();
        }
        if (displayAfterDaysLb == null) {
            displayAfterDaysLb = defaultValues.getDefDisplayAfterDaysLB();
        }
        if (coexist == null) {
            coexist = defaultValues.getDefCoexistence();
        }
        WindowsSecurityCenter wsc = new WindowsSecurityCenter();
        // The day counts are unboxed and widened to long for the agent object. They are non-null
        // here only because the defaults above were applied first.
        wsc.setOptWSCDefsUpToDate(displayAfterDays.longValue());
        wsc.setOptWSCDefsUpToDateLB(displayAfterDaysLb.longValue());
        wsc.setOptDisableWSC(getDisableWSC(disableSecurityCenter));
        wsc.setOptWSCAVAlert(getWSCAVAlert(securityCenterAvAlert));
        wsc.setOptCoexistence(coexist.booleanValue());
        return wsc;
    }

    /**
     * Maps the server-side alert setting to the agent value, falling back to the agent default.
     */
    private Integer getWSCAVAlert(Integer securityCenterAvAlert) {
        // The constants sit on the left of equals, so a null argument is just an unmatched value
        // and falls through to the default.
        if (GeneralInfo.ENABLE.equals(securityCenterAvAlert)) {
            return WindowsSecurityCenter.ENABLE;
        }
        if (GeneralInfo.DISABLE.equals(securityCenterAvAlert)) {
            return WindowsSecurityCenter.DISABLE;
        }
        if (GeneralInfo.NO_ACTION.equals(securityCenterAvAlert)) {
            return WindowsSecurityCenter.NOACTION;
        }
        return new WindowsSecurityCenter().getDefWSCAVAlert();
    }

    /**
     * Maps the server-side disable setting to the agent value, falling back to the agent default.
     */
    private Integer getDisableWSC(Integer tempDisableSecurityCenter) {
        // A null argument, or a value other than these four, falls through to the agent default
        // without throwing.
        if (GeneralInfo.NEVER.equals(tempDisableSecurityCenter)) {
            return WindowsSecurityCenter.NEVER;
        }
        if (GeneralInfo.ONCE.equals(tempDisableSecurityCenter)) {
            return WindowsSecurityCenter.ONCE;
        }
        if (GeneralInfo.ALWAYS.equals(tempDisableSecurityCenter)) {
            return WindowsSecurityCenter.ALWAYS;
        }
        if (GeneralInfo.RESTORE.equals(tempDisableSecurityCenter)) {
            return WindowsSecurityCenter.RESTORE;
        }
        return new WindowsSecurityCenter().getDefDisableWSC();
    }

    /**
     * A null generalInfo yields a ClientPermissions with every value at its default and no
     * password objects.
     */
    private ClientPermissions getClientPermissions(GeneralInfo generalInfo, Integer avGeneralApplyMode) {
        ClientPermissions clientPermissions = new ClientPermissions();
        if (generalInfo == null) {
            // use all default values
            return clientPermissions;
        }
        // The "use password" flag falls back to the agent default. The lock flag and the password
        // text fall back to the server-side defaults on generalInfo.
        Boolean useScanNetDrivePassword = generalInfo.getOptUseScanNetDrivePassword() != null ? generalInfo.getOptUseScanNetDrivePassword() : clientPermissions.getDefUseScanNetDrivePassword();
        clientPermissions.setOptUseScanNetDrivePassword(useScanNetDrivePassword);
        // Password objects are attached only when the flag resolves to TRUE. When it is false they
        // are omitted rather than sent empty.
        if (useScanNetDrivePassword.equals(Boolean.TRUE)) {
            // One lock value and one apply mode are shared by the legacy and the current password
            // objects, so the two cannot diverge.
            Boolean lockNetScanPassword = generalInfo.getOptLockNetScanPassword() != null ? generalInfo.getOptLockNetScanPassword() : generalInfo.getDefLockNetScanPassword();
            // The legacy password element is written only when the server property asks for it.
            // NetScanPassword2 is always written once passwords are in use.
            if (ScmProperties.getIncludeLegacyNetscanPasswod()) {
                NetScanPassword netScanPassword = new NetScanPassword();
                String strNetScanPassword = generalInfo.getOptNetScanPassword() != null ? generalInfo.getOptNetScanPassword() : generalInfo.getDefNetScanPassword();
                netScanPassword.setOptContent(strNetScanPassword);
                netScanPassword.setOptlocked(lockNetScanPassword);
                netScanPassword.setOptApplyMode(avGeneralApplyMode);
                clientPermissions.setOptNetScanPassword(netScanPassword);
            }
            NetScanPassword2 netScanPassword2 = new NetScanPassword2();
            String strNetScanPassword2 = generalInfo.getOptNetScanPassword2() != null ? generalInfo.getOptNetScanPassword2() : generalInfo.getDefNetScanPassword2();
            netScanPassword2.setOptContent(strNetScanPassword2);
            netScanPassword2.setOptlocked(lockNetScanPassword);
            netScanPassword2.setOptApplyMode(avGeneralApplyMode);
            clientPermissions.setOptNetScanPassword2(netScanPassword2);
        }
        return clientPermissions;
    }

    /**
     * This mutates globalGroup. The zone is created once and stored on the group, so later calls
     * append to the same zone instead of replacing it.
     */
    private Link getAVVirusDefLink(AVVirusDefOptions avVirusDefSettings, GlobalGroups globalGroup) throws ServerException {
        AVVirusDefOptionsZone zone = globalGroup.getOptAVVirusDefOptionsZone();
        if (zone == null) {
            zone = new AVVirusDefOptionsZone();
            globalGroup.setOptAVVirusDefOptionsZone(zone);
        }
        // The settings are added to the zone before the link is built from them. The link content
        // copies the settings' current name, so the name must already be set.
        zone.addAVVirusDefOptions(avVirusDefSettings);
        Link link = CompilerUtil.createLink(avVirusDefSettings, zone);
        link.setContent(avVirusDefSettings.getName());
        return link;
    }

    /**
     * This is the Mac counterpart of getAVVirusDefLink and follows the same lazy zone creation and
     * the same ordering.
     */
    private Link getMacAVVirusDefLink(MacAVVirusDefOptions avVirusDefSettings, GlobalGroups globalGroup) throws ServerException {
        MacAVVirusDefOptionsZone zone = globalGroup.getOptMacAVVirusDefOptionsZone();
        if (zone == null) {
            zone = new MacAVVirusDefOptionsZone();
            globalGroup.setOptMacAVVirusDefOptionsZone(zone);
        }
        zone.addMacAVVirusDefOptions(avVirusDefSettings);
        Link link = CompilerUtil.createLink(avVirusDefSettings, zone);
        link.setContent(avVirusDefSettings.getName());
        return link;
    }

    /**
     * The Windows options are always enabled. The warning and missing-definition message objects
     * are created only when their display flags are TRUE.
     */
    private AVVirusDefOptions getAVVirusDefOptions(AvPolicy serverAvPolicy, Integer avGeneralApplyMode, String locationId) {
        Boolean displayOutdatedMessage = null;
        Long warnAfterDays = null;
        Long warnAfterDaysLb = null;
        PatternWarningMessage cntOutOfDateMsg = null;
        Boolean displayCntMissingNotify = null;
        Long displayAttempts = null;
        MissingDefMessageToDisplay cntMissingMsg = null;
        AvVirusDefOptions defaults = new AvVirusDefOptions();
        displayOutdatedMessage = (Boolean) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@DisplayOutdatedMessage", defaults.getOptDisplayOutdatedMessage());
        warnAfterDays = (Long) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@WarnAfterDays", defaults.getDefWarnAfterDays());
        warnAfterDaysLb = (Long) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@WarnAfterDaysLB", defaults.getDefWarnAfterDaysLB());
        // The message texts are read with a null default. A missing text becomes an empty string
        // below rather than a missing element.
        cntOutOfDateMsg = (PatternWarningMessage) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@PatternWarningMessage", null);
        displayCntMissingNotify = (Boolean) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@DisplayMissingDefMessage", defaults.getOptDisplayMissingDefMessage());
        displayAttempts = (Long) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@DisplayAttempts", defaults.getDefDisplayAttempts());
        cntMissingMsg = (MissingDefMessageToDisplay) getValue(serverAvPolicy, "AvGeneral/AvVirusDefOptions/@MissingDefMessageToDisplay", null);
        AVVirusDefOptions agentAVVirusDefOptions = new AVVirusDefOptions();
        agentAVVirusDefOptions.setName(CompilerUtil.createName(agentAVVirusDefOptions, locationId));
        agentAVVirusDefOptions.setOptDisplayOutdatedMessage(displayOutdatedMessage);
        agentAVVirusDefOptions.setOptDisplayMissingDefMessage(displayCntMissingNotify);
        // A null flag is treated the same as FALSE, so no message element is emitted.
        if (null != displayOutdatedMessage && displayOutdatedMessage.equals(Boolean.TRUE)) {
            com.ralrora.scm.common.configobject.agent.PatternWarningMessage agentCntOutOfDateMsg = new com.ralrora.scm.common.configobject.agent.PatternWarningMessage();
            agentCntOutOfDateMsg.setOptContent(cntOutOfDateMsg != null ? cntOutOfDateMsg.getOptContent() : "");
            agentAVVirusDefOptions.setOptPatternWarningMessage(agentCntOutOfDateMsg);
        }
        // The day thresholds and display attempts are always written, whether or not the messages
        // are shown.
        agentAVVirusDefOptions.setOptWarnAfterDays(warnAfterDays);
        agentAVVirusDefOptions.setOptWarnAfterDaysLB(warnAfterDaysLb);
        agentAVVirusDefOptions.setOptEnable(true);
        if (null != displayCntMissingNotify && displayCntMissingNotify.equals(Boolean.TRUE)) {
            com.ralrora.scm.common.configobject.agent.MissingDefMessageToDisplay agentCntMissingMsg = new com.ralrora.scm.common.configobject.agent.MissingDefMessageToDisplay();
            agentCntMissingMsg.setOptContent(cntMissingMsg != null ? cntMissingMsg.getOptContent() : "");
            agentAVVirusDefOptions.setOptMissingDefMessageToDisplay(agentCntMissingMsg);
        }
        agentAVVirusDefOptions.setOptDisplayAttempts(displayAttempts);
        return agentAVVirusDefOptions;
    }

    /**
     * The Mac options are only enabled when the outdated-definitions message is displayed.
     */
    private MacAVVirusDefOptions getMacAVVirusDefOptions(AvPolicy serverAvPolicy, Integer avGeneralApplyMode, String locationId) {
        Boolean displayOutdatedMessage = null;
        Long warnAfterDays = null;
        PatternWarningMessage cntOutOfDateMsg = null;
        AvVirusDefOptions defaults = new AvVirusDefOptions();
        MacAVVirusDefOptions agentAVVirusDefOptions = new MacAVVirusDefOptions();
        // The warn-after-days default comes from the Mac agent object, while the display flag
        // default comes from the server-side object.
        displayOutdatedMessage = (Boolean) getValue(serverAvPolicy, "MacAvGeneral/AvVirusDefOptions/@DisplayOutdatedMessage", defaults.getDefDisplayOutdatedMessage());
        warnAfterDays = (Long) getValue(serverAvPolicy, "MacAvGeneral/AvVirusDefOptions/@WarnAfterDays", agentAVVirusDefOptions.getDefWarnAfterDays());
        cntOutOfDateMsg = (PatternWarningMessage) getValue(serverAvPolicy, "MacAvGeneral/AvVirusDefOptions/@PatternWarningMessage", null);
        agentAVVirusDefOptions.setName(CompilerUtil.createName(agentAVVirusDefOptions, locationId));
        agentAVVirusDefOptions.setOptDisplayOutdatedMessage(displayOutdatedMessage);
        // The options start disabled and are switched on only inside the branch below.
        agentAVVirusDefOptions.setOptEnable(false);
        if (null != displayOutdatedMessage && displayOutdatedMessage.equals(Boolean.TRUE)) {
            com.ralrora.scm.common.configobject.agent.PatternWarningMessage agentCntOutOfDateMsg = new com.ralrora.scm.common.configobject.agent.PatternWarningMessage();
            agentCntOutOfDateMsg.setOptContent(cntOutOfDateMsg != null ? cntOutOfDateMsg.getOptContent() : "");
            agentAVVirusDefOptions.setOptPatternWarningMessage(agentCntOutOfDateMsg);
            // The day threshold is written only when the message is shown. Otherwise the agent
            // object keeps its own value.
            agentAVVirusDefOptions.setOptWarnAfterDays(warnAfterDays);
            agentAVVirusDefOptions.setOptEnable(true);
        }
        return agentAVVirusDefOptions;
    }

    /**
     * All three mail clients are built with the same apply mode. The object's name is derived from
     * locationId.
     */
    private AVEmailAutoProtect getAVEmailAutoProtect(AvPolicy serverAvPolicy, Integer applyMode, String locationId) {
        AVEmailAutoProtect agentEmailAP = new AVEmailAutoProtect();
        agentEmailAP.setName(CompilerUtil.createName(agentEmailAP, locationId));
        agentEmailAP.setOptInternetMail(getInternetMail(serverAvPolicy, applyMode));
        agentEmailAP.setOptMicrosoftExchangeClient(getMicrosoftExchangeClient(serverAvPolicy, applyMode));
        agentEmailAP.setOptLotusNotes(getLotusNotes(serverAvPolicy, applyMode));
        return agentEmailAP;
    }

    private MicrosoftExchangeClient getMicrosoftExchangeClient(AvPolicy serverAvPolicy, Integer applyMode) {
        MsftExchangeAp defaults = new MsftExchangeAp();
        // Only the enable and lock flags have defaults. The scan details, actions and
        // notifications are read with a null default and passed on to the helpers as they are.
        Boolean enabled = (Boolean) getValue(serverAvPolicy, "AvAutoProtect/MsftExchangeAp/@Enable", defaults.getDefEnable());
        Boolean lockEnabled = (Boolean) getValue(serverAvPolicy, "AvAutoProtect/MsftExchangeAp/@LockMsftExchangeAp", defaults.getDefLockMsftExchangeAp());
        FileTypes fileTypes = (FileTypes) getValue(serverAvPolicy, "AvAutoProtect/MsftExchangeAp/ApMailScanDetails/FileTypes", null);
        CompressedFiles compressedFiles = (CompressedFiles) getValue(serverAvPolicy, "AvAutoProtect/MsftExchangeAp/ApMailScanDetails/CompressedFiles", null);
        ApActions apActions = (ApActions) getValue(serverAvPolicy, "AvAutoProtect/MsftExchangeAp/ApActions", null);
        ApMailNotifications apMailNotifications = (ApMailNotifications) getValue(serverAvPolicy, "AvAutoProtect/MsftExchangeAp/ApMailNotifications", null);
        MicrosoftExchangeClient microsoftExchangeClient = new MicrosoftExchangeClient();
        // The applyMode covers the enable flag and each sub-setting alike. The policy carries no
        // separate apply mode per setting.
        microsoftExchangeClient.setOptEnableSnapin(enabled);
        microsoftExchangeClient.setOptLockEnableSnapin(lockEnabled);
        microsoftExchangeClient.setOptApplyModeEnableSnapin(applyMode);
        microsoftExchangeClient.setOptMailFileTypes(getMailFileTypes(fileTypes, applyMode));
        microsoftExchangeClient.setOptCompressedFiles(getCompressedFiles(compressedFiles, applyMode));
        // The false argument is passed the same way for all three mail clients.
        microsoftExchangeClient.setOptAPActions(getAPActions(apActions, applyMode, false));
        microsoftExchangeClient.setOptNotificationOptions(getNotificationOptions(apMailNotifications, applyMode));
        microsoftExchangeClient.setOptWarning(getWarning(apMailNotifications, applyMode));
        microsoftExchangeClient.setOptSender(getSender(apMailNotifications, applyMode));
        microsoftExchangeClient.setOptSelected(getSelected(apMailNotifications, applyMode));
        return microsoftExchangeClient;
    }

    /**
     * Lotus Notes takes its defaults from the Exchange auto-protect settings.
     */
    private LotusNotes getLotusNotes(AvPolicy serverAvPolicy, Integer applyMode) {
        MsftExchangeAp defaults = new MsftExchangeAp();
        Boolean enabled = (Boolean) getValue(serverAvPolicy, "AvAutoProtect/LotusNotesAp/@Enable", defaults.getDefEnable());
        // The lock flag is read from LockLotusNotesAp but defaults to the Exchange lock default.
        Boolean lockEnabled = (Boolean) getValue(serverAvPolicy, "AvAutoProtect/LotusNotesAp/@LockLotusNotesAp", defaults.getDefLockMsftExchangeAp());
        FileTypes fileTypes = (FileTypes) getValue(serverAvPolicy, "AvAutoProtect/LotusNotesAp/ApMailScanDetails/FileTypes", null);
        CompressedFiles compressedFiles = (CompressedFiles) getValue(serverAvPolicy, "AvAutoProtect/LotusNotesAp/ApMailScanDetails/CompressedFiles", null);
        ApActions apActions = (ApActions) getValue(serverAvPolicy, "AvAutoProtect/LotusNotesAp/ApActions", null);
        ApMailNotifications apMailNotifications = (ApMailNotifications) getValue(serverAvPolicy, "AvAutoProtect/LotusNotesAp/ApMailNotifications", null);
        LotusNotes lotusNotes = new LotusNotes();
        lotusNotes.setOptEnableSnapin(enabled);
        lotusNotes.setOptLockEnableSnapin(lockEnabled);
        lotusNotes.setOptApplyModeEnableSnapin(applyMode);
        lotusNotes.setOptMailFileTypes(getMailFileTypes(fileTypes, applyMode));
        lotusNotes.setOptCompressedFiles(getCompressedFiles(compressedFiles, applyMode));
        lotusNotes.setOptAPActions(getAPActions(apActions, applyMode, false));
        lotusNotes.setOptNotificationOptions(getNotificationOptions(apMailNotifications, applyMode));
        lotusNotes.setOptWarning(getWarning(apMailNotifications, applyMode));
        lotusNotes.setOptSender(getSender(apMailNotifications, applyMode));
        lotusNotes.setOptSelected(getSelected(apMailNotifications, applyMode));
        return lotusNotes;
    }

    /**
     * Internet mail reads its defaults from WebMailAp. It is the only client that also gets SMTP
     * sender and selection settings plus display, connection and heuristics settings, and those
     * last three are read from the whole policy rather than from the notifications element.
     */
    private InternetMail getInternetMail(AvPolicy serverAvPolicy, Integer applyMode) {
        WebMailAp webMailApDefaults = new WebMailAp();
        Boolean imailEnabled = (Boolean) getValue(serverAvPolicy, "AvAutoProtect/WebMailAp/@Enable", webMailApDefaults.getDefEnable());
        Boolean lockImailEnabled = (Boolean) getValue(serverAvPolicy, "AvAutoProtect/WebMailAp/@LockEnableEmailAp", webMailApDefaults.getDefLockEnableEmailAp());
        CompressedFiles compressedFiles = (CompressedFiles) getValue(serverAvPolicy, "AvAutoProtect/WebMailAp/ApMailScanDetails/CompressedFiles", null);
        FileTypes fileTypes = (FileTypes) getValue(serverAvPolicy, "AvAutoProtect/WebMailAp/ApMailScanDetails/FileTypes", null);
        ApActions apActions = (ApActions) getValue(serverAvPolicy, "AvAutoProtect/WebMailAp/ApActions", null);
        ApMailNotifications apMailNotifications = (ApMailNotifications) getValue(serverAvPolicy, "AvAutoProtect/WebMailAp/ApMailNotifications", null);
        InternetMail imail = new InternetMail();
        imail.setOptEnableSnapin(imailEnabled);
        imail.setOptLockEnableSnapin(lockImailEnabled);
        imail.setOptApplyModeEnableSnapin(applyMode);
        imail.setOptCompressedFiles(getCompressedFiles(compressedFiles, applyMode));
        imail.setOptMailFileTypes(getMailFileTypes(fileTypes, applyMode));
        imail.setOptAPActions(getAPActions(apActions, applyMode, false));
        imail.setOptNotificationOptions(getNotificationOptions(apMailNotifications, applyMode));
        imail.setOptWarning(getWarning(apMailNotifications, applyMode));
        imail.setOptSender(getSender(apMailNotifications, applyMode));
        imail.setOptSelected(getSelected(apMailNotifications, applyMode));
        // The SMTP sender and selection come from the same notifications element as the plain
        // sender and selection above.
        imail.setOptSenderSmtp(getSenderSmtp(apMailNotifications, applyMode));
        imail.setOptSelectedSmtp(getSelectedSmtp(apMailNotifications, applyMode));
        imail.setOptInternetMailDisplaySettings(getInternetMailDisplaySettings(serverAvPolicy, applyMode));
        imail.setOptInternetMailConnectionSettings(getInternetMailConnectionSettings(serverAvPolicy, applyMode));
        imail.setOptInternetMailHeuristics(getInternetMailHeuristics(serverAvPolicy, applyMode));
        return imail;
    }
}
