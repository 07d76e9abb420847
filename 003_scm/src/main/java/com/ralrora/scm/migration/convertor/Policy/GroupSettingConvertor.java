/*
 * Copies a group's legacy settings, read over a JDBC connection from the ExtendedSettings and
 * ProfileContent tables, into the communication, log, protection, enforcer, password and location
 * sections of a SemAgentPolicy. convert first gets one row of each kind through getProfileContent
 * and getExtendedSetting. Those run statements prepared once in the constructor and cache each
 * result under its group id. When a group has no row of its own, the value already cached for the
 * parent group id is used, so a parent's settings are found only if they were fetched earlier.
 * getInstance keeps one shared instance, so its statements and caches last across every
 * conversion.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.schema.AgentServiceProtection;
import com.ralrora.scm.common.configobject.schema.AppAuthenticationProtection;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.EapAuthentication;
import com.ralrora.scm.common.configobject.schema.EnforcerClient;
import com.ralrora.scm.common.configobject.schema.EnforcerNotification;
import com.ralrora.scm.common.configobject.schema.ExcludedAppArray;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.LogUpload;
import com.ralrora.scm.common.configobject.schema.PacketLogSetting;
import com.ralrora.scm.common.configobject.schema.PasswordProtection;
import com.ralrora.scm.common.configobject.schema.PrestartingProtection;
import com.ralrora.scm.common.configobject.schema.RememberLastLocation;
import com.ralrora.scm.common.configobject.schema.SecurityLogSetting;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SystemLogSetting;
import com.ralrora.scm.common.configobject.schema.TrafficLogSetting;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class GroupSettingConvertor {
    /**
     * Selects every column of the ExtendedSettings rows for one owner; only the first row returned
     * is ever read.
     */
    private final static String EXTENDEDSETTING="select * from ExtendedSettings " +
            " where owner=? ";
    private final static String PROFILECONTENT="select * from ProfileContent " +
            " where ProfileID=? ";
    /**
     * Prepared once and reused for each lookup with a new parameter value; finalize closes them.
     */
    private PreparedStatement extendedStatement;
    private PreparedStatement profileContentStatement;

    private Connection _scConnection;
    /**
     * Shared instance handed out by getInstance.
     */
    private static GroupSettingConvertor myConvertor = null;

    /**
     * Both caches are keyed by group id. A value may be null when neither the group nor its parent
     * had a row; because get then returns null, such a group is queried again on the next call.
     */
    private Map<String, ScExtendedSetting> _extendedMap = new HashMap<String, ScExtendedSetting>();
    private Map<String, ScProfileContent> _profileContentMap = new HashMap<String, ScProfileContent>();

    public GroupSettingConvertor(Connection scConnection) {
        _scConnection = scConnection;

        try {
            extendedStatement = _scConnection.prepareStatement(EXTENDEDSETTING);
            profileContentStatement = _scConnection.prepareStatement(PROFILECONTENT);            
        } catch (SQLException e) {
            MigrationLog.logAndAbort(e);
        }
    }

    /**
     * Only the connection from the first call is used; connections passed on later calls are
     * ignored once the instance exists.
     */
    public static GroupSettingConvertor getInstance(Connection scConnection) {
        if (myConvertor == null) {
            myConvertor = new GroupSettingConvertor(scConnection);
        }
        return myConvertor;
    }

    /**
     * Fills agentPolicy in place. getCommunication, getLog and getAutoLocation are used without a
     * null check, so those sections must already exist. Optional sections are created and attached
     * when absent.
     */
    public void convert(SemAgentPolicy agentPolicy, String scGroupId,
                        String scParentGroupId) {
        ScProfileContent profileContent =
                getProfileContent(scGroupId, scParentGroupId);
        ScExtendedSetting extendedSetting =
                getExtendedSetting(scGroupId, scParentGroupId);
        //Communication
        Communication communication = agentPolicy.getCommunication();
        // The mode is always PULL, and the heartbeat frequency is UpdateFreq widened to long.
        communication.setMode(Communication.PULL);
        communication.setOptPollModeHeartbeatFreq((long) profileContent.UpdateFreq);

        //log
        Log log = agentPolicy.getLog();
        SystemLogSetting system = log.getOptSystemLogSetting();
        if (system == null) {
            system = new SystemLogSetting();
            log.setOptSystemLogSetting(system);
        }
        system.setOptMaxLogSize(profileContent.LocalSysLogSize);
        system.setOptMaxLogDays(profileContent.LocalSysLogDays);
        // Flag columns are ints, and only 1 maps to TRUE, so a stored 2 or 0 both give FALSE.
        system.setOptUploadIt((profileContent.UploadSysLog == 1)?Boolean.TRUE:Boolean.FALSE);

        SecurityLogSetting security = log.getOptSecurityLogSetting();
        if (security == null) {
            security = new SecurityLogSetting();
            log.setOptSecurityLogSetting(security);
        }
        security.setOptMaxLogSize(profileContent.LocalSecLogSize);
        security.setOptMaxLogDays(profileContent.LocalSecLogDays);
        security.setOptUploadIt((profileContent.UploadSecLog == 1)?Boolean.TRUE:Boolean.FALSE);
        // The damper idle time and period come from the extended settings and go only to the
        // security and traffic logs, not to the system or packet logs.
        security.setOptMaxLogDamperIdleTime(extendedSetting.DamperIdle);
        security.setOptMaxLogDamperPeriod(extendedSetting.DamperPeriod);

        TrafficLogSetting traffic = log.getOptTrafficLogSetting();
        if (traffic == null) {
            traffic = new TrafficLogSetting();
            log.setOptTrafficLogSetting(traffic);
        }
        traffic.setOptMaxLogSize(profileContent.LocalTrafficLogSize);
        traffic.setOptMaxLogDays(profileContent.LocalTrafficLogDays);
        traffic.setOptUploadIt((profileContent.UploadTrafficLog == 1)?Boolean.TRUE:Boolean.FALSE);
        traffic.setOptMaxLogDamperIdleTime(extendedSetting.DamperIdle);
        traffic.setOptMaxLogDamperPeriod(extendedSetting.DamperPeriod);

        PacketLogSetting packet = log.getOptPacketLogSetting();
        if (packet == null) {
            packet = new PacketLogSetting();
            log.setOptPacketLogSetting(packet);
        }
        packet.setOptMaxLogSize(profileContent.LocalRawLogSize);
        packet.setOptMaxLogDays(profileContent.LocalRawLogDays);
        packet.setOptUploadIt((profileContent.UploadRawLog == 1)?Boolean.TRUE:Boolean.FALSE);

        LogUpload upload = log.getOptLogUpload();
        if (upload == null) {
            upload = new LogUpload();
            log.setOptLogUpload(upload);
        }
        upload.setOptMaxUploadLogSize(profileContent.UploadLogSize);
        
        //Extendedsetting settings
        PrestartingProtection preProtection =
                agentPolicy.getOptPrestartingProtection();
        if (preProtection == null) {
            preProtection = new PrestartingProtection();
            agentPolicy.setOptPrestartingProtection(preProtection);
        }
        // BlockB4Start and AllowInitTraffic follow the same rule, where only 1 means enabled.
        preProtection.setOptEnable((extendedSetting.BlockB4Start == 1)?Boolean.TRUE:Boolean.FALSE);
        preProtection.setOptAllowInitTraffic((extendedSetting.AllowInitTraffic == 1)?Boolean.TRUE:Boolean.FALSE);

        AgentServiceProtection agentProtection =
                agentPolicy.getOptAgentServiceProtection();
        if (agentProtection == null) {
            agentProtection = new AgentServiceProtection();
            agentPolicy.setOptAgentServiceProtection(agentProtection);
        }
        agentProtection.setOptEnable(extendedSetting.isNetStopProtection());

        AppAuthenticationProtection appAuthentication =
                agentPolicy.getOptAppAuthenticationProtection();
        // A newly created protection starts with ASK and an empty excluded-app array. The action
        // is then overwritten below in every case.
        if (appAuthentication == null) {
            appAuthentication = new AppAuthenticationProtection();
            agentPolicy.setOptAppAuthenticationProtection(appAuthentication);
            appAuthentication.setAction(AppAuthenticationProtection.ASK);
            ExcludedAppArray appArray = new ExcludedAppArray();
            appAuthentication.setExcludedAppArray(appArray);
        }
        // AppChangedPopup maps 0 to DISALLOW and 1 to ASK. Any other value, such as 2 or -1, falls
        // through to ALLOW.
        if (extendedSetting.AppChangedPopup == 0) {
            appAuthentication.setAction(AppAuthenticationProtection.DISALLOW);
        } else if (extendedSetting.AppChangedPopup == 1) {
            appAuthentication.setAction(AppAuthenticationProtection.ASK);
        } else
            appAuthentication.setAction(AppAuthenticationProtection.ALLOW);
        appAuthentication.setOptAdditionalText(extendedSetting.AppChangedText);

        //enforcer
        EnforcerClient enforcerClient = agentPolicy.getOptEnforcerClient();
        if (enforcerClient == null) {
            enforcerClient = new EnforcerClient();
            agentPolicy.setOptEnforcerClient(enforcerClient);
        }
        // The notification and the EAP objects are built fresh on each call, so they replace
        // whatever the enforcer client held before.
        EnforcerNotification enforcerNoti = new EnforcerNotification();
        enforcerNoti.setOptEnable((extendedSetting.EnforcerPopup == 1)?Boolean.TRUE:Boolean.FALSE);
        enforcerNoti.setOptAdditionalText(extendedSetting.EnforcerText);
        enforcerClient.setOptEnforcerNotification(enforcerNoti);
        EapAuthentication eapAuthentication = new EapAuthentication();
        boolean isEapEnabled = extendedSetting.isEapEnabled();
        eapAuthentication.setOptEnable(isEapEnabled);
        boolean isEapTransparent = extendedSetting.isEapTransparent();
        eapAuthentication.setEnableTransparentMode(isEapTransparent);
        enforcerClient.setOptEapAuthentication(eapAuthentication);
        
        //profile
        PasswordProtection password =
                agentPolicy.getOptPasswordProtection();
        if (password == null) {
            password = new PasswordProtection();
            agentPolicy.setOptPasswordProtection(password);
        }
        password.setOptAskPwdWhenOpenAgentGUI(profileContent.isUIPassword());
        password.setOptAskPwdWhenExit(profileContent.isExitPassword());
        password.setOptAskPwdWhenImportOrExportProfile(profileContent.isImportPassword());
        password.setOptAskPwdWhenUninstall((profileContent.isUninstallPassword()));
        // A hash is set only when a password exists. Otherwise any hash already on the policy is
        // left unchanged.
        if (profileContent.password != null) {
            password.setOptPasswordHash(Utility.calculateHash(
                    profileContent.password));
        }

        //Remember Last Location
        AutoLocation autoLoc = agentPolicy.getAutoLocation();
        RememberLastLocation lastLoc =  autoLoc.getOptRememberLastLocation();
        if (lastLoc == null) {
            lastLoc = new RememberLastLocation();
            autoLoc.setOptRememberLastLocation(lastLoc);
        }
        // KeepPrevLoc is narrowed to int before it is stored as the remember-last-location
        // content.
        lastLoc.setContent((int)profileContent.KeepPrevLoc);
    }

    /**
     * Closes both prepared statements and empties the caches. The connection given to the
     * constructor is not closed here.
     */
    protected void finalize() throws Throwable{
        super.finalize();
        extendedStatement.close();
        profileContentStatement.close();
        _extendedMap.clear();
        _profileContentMap.clear();
    }

    /**
     * Looks in the cache first, then queries by group id, then falls back to the parent's cached
     * value. Example: child B of parent A, with no row, gets A's object, and that same instance is
     * then cached under B as well.
     */
    public ScExtendedSetting getExtendedSetting(String scGroupId,
                                         String scParentGroupId) {
        ScExtendedSetting oldSetting = _extendedMap.get(scGroupId);
        if (oldSetting == null) {
            try {
                extendedStatement.setString(1, scGroupId);
                ResultSet rs = extendedStatement.executeQuery();
                // Only the first matching row is turned into a setting; any further rows are
                // ignored.
                if (rs.next()) {
                    oldSetting = new ScExtendedSetting(rs);

                }
                rs.close();
            } catch (SQLException e) {
                MigrationLog.logAndAbort(e);
            }
        }
        if (oldSetting == null) {
            oldSetting = _extendedMap.get(scParentGroupId);
        }

        // Whatever was found is stored, even if it came from the parent or is null, so later calls
        // for this group skip the query unless the value is null.
        _extendedMap.put(scGroupId, oldSetting);

        return oldSetting;
    }

    /**
     * Uses the same cache, query and parent-fallback order as getExtendedSetting, but against
     * ProfileContent matched by ProfileID.
     */
    public ScProfileContent getProfileContent(String scGroupId, String scParentGroupId) {
        ScProfileContent oldSetting = _profileContentMap.get(scGroupId);
        if (oldSetting == null) {

            try {
                profileContentStatement.setString(1, scGroupId);
                ResultSet rs = profileContentStatement.executeQuery();
                if (rs.next()) {
                    oldSetting = new ScProfileContent(rs);
                }
                rs.close();
            } catch (SQLException e) {
                MigrationLog.logAndAbort(e);
            }
        }
        // The parent's content is found only if it was fetched earlier, which happens when the
        // parent group was converted first.
        if (oldSetting == null) {
            oldSetting = _profileContentMap.get(scParentGroupId);
        }
        // The fallback object is shared, so B and A then refer to one ScProfileContent instance.
        _profileContentMap.put(scGroupId, oldSetting);

        return oldSetting;
    }

}
