package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.migration.util.ByteOps;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One profile row; reading it decodes the stored password bytes in the constructor.
 */
public class ScProfileContent
{
    /**
     * Bits of PasswordFlag, each one turning on a separate password check; 6 means exit and import
     * passwords only.
     */
    private static final int UI_PASSWORD        = 1; 
    private static final int EXIT_PASSWORD      = 2; 
    private static final int IMPORT_PASSWORD    = 4; 
    private static final int UNINSTALL_PASSWORD = 8;
    
    /**
     * This comment lists the modes 0, 1 and 2; the field itself is not range-checked, so other
     * stored values pass through unchanged.
     */
    byte    controlMode;         // (Server Profiles) The control mode: 0 means traditional, 1 means Desktop Firewall, 2 means Network IPS
    String  profileID;          // nchar(36), PRIMARY KEY NOT NULL
    byte    EnableMSB;          // tinyint, DEFAULT (0) (Master Settings)Whether to enable Master Settings Browser; 1 means enable, 0 means disable.
    int     MSBTimer;           // int, DEFAULT (0) (Master Settings) The timer for the Master Settings Browser auto refresh
    byte    EnableSTB;          // tinyint, DEFAULT (0) (Master Settings)Whether to enable Stealth Browsing: 1 means enable, 0 means disable.
    byte    SysTray;            // tinyint, DEFAULT (0) (Master Settings)whether to show the program icon in system tray: 1 means show, 0 means hide
    byte    SilentMode;         // tinyint, DEFAULT (0) (Master Settings)(Desktop Agents Only)Whether to enable Silent Mode
    int     MSBTimerSeconds;    // int, DEFAULT (0) (Master Settings) The timer in seconds for the Master Settings Browser auto refresh
    int     attemptTimes;       // (Master Settings) The attempt times of failure policy updating
    int     UpdateFreq;         // (Upgrades, Definition Updates, and Anti-virus Updates) How frequently the agent checks for Definition Updates
    int     LocalSysLogSize;    // (Local System Logs) System Log Size Limit
    int     LocalSecLogSize;    // (Local Security Logs) Security Log Size Limit
    int     LocalRawLogSize;    // (Local Security Logs) Raw Log Size Limit
    int     LocalTrafficLogSize;// (Local Security Logs) Traffic Log Size Limit
    int     LocalSysLogDays;    // (Local System Logs) System Log Period
    int     LocalSecLogDays;    // (Local Security Logs) Security Log Period
    int     LocalRawLogDays;    // (Local Security Logs) Raw Log Period
    int     LocalTrafficLogDays;// (Local Security Logs) Traffic Log Period
    byte    UploadSysLog;       // (Logs Uploading) Whether to upload System Log
    byte    UploadSecLog;       // (Logs Uploading) Whether to upload Security Log
    byte    UploadRawLog;       // (Logs Uploading) Whether to upload Raw Log
    byte    UploadTrafficLog;   // (Logs Uploading) Whether to upload Traffic Log
    int     UploadLogSize;      // (Logs Uploading) Total size of logs files for uploading
    byte    PasswordFlag;       // (Password) Whether to enable UI password etc.
    String  password;           // (Password) UI password
    byte    KeepPrevLoc;        // (Compliance) Whether to keep previous location.

    public ScProfileContent(ResultSet rs)
    {
        try
        {
            controlMode          = rs.getByte("ControlMode");
            profileID            = rs.getString("ProfileID");
            // hiTimeoutSeconds is declared at the end of the class but filled here along with the
            // other fields.
            hiTimeoutSeconds     = rs.getLong("HITimeoutSeconds");

            EnableMSB            = rs.getByte("EnableMSB");
            MSBTimer             = rs.getInt("MSBTimer");
            EnableSTB            = rs.getByte("EnableSTB");
            SysTray              = rs.getByte("SysTray");
            SilentMode           = rs.getByte("SilentMode");
            MSBTimerSeconds      = rs.getInt("MSBTimerSeconds");
            // attemptTimes comes from the reserved column ReservedInt3, not from a column of its
            // own name.
            attemptTimes         = rs.getInt("ReservedInt3");
            UpdateFreq           = rs.getInt("UpdateFreq");

            LocalSysLogSize      = rs.getInt("LocalSysLogSize");
            LocalSecLogSize      = rs.getInt("LocalSecLogSize");
            LocalRawLogSize      = rs.getInt("LocalRawLogSize");
            LocalTrafficLogSize  = rs.getInt("LocalTrafficLogSize");

            LocalSysLogDays      = rs.getInt("LocalSysLogDays");
            LocalSecLogDays      = rs.getInt("LocalSecLogDays");
            LocalRawLogDays      = rs.getInt("LocalRawLogDays");
            LocalTrafficLogDays  = rs.getInt("LocalTrafficLogDays");

            UploadSysLog         = rs.getByte("UploadSysLog");
            UploadSecLog         = rs.getByte("UploadSecLog");
            UploadRawLog         = rs.getByte("UploadRawLog");
            UploadTrafficLog     = rs.getByte("UploadTrafficLog");
            UploadLogSize        = rs.getInt("UploadLogSize");

            PasswordFlag         = rs.getByte("PasswordFlag");
            // wasNull is checked right after getBytes, so a NULL Password column leaves password
            // null instead of calling the decoder.
            byte[] temp = rs.getBytes("Password");
            if (!rs.wasNull())
                password = ByteOps.decodeFromBytes(temp, "<PASSWORD_KEY>");

            KeepPrevLoc          = rs.getByte("KeepPrevLoc");            
        }
        catch (SQLException e)
        {
            // Any read failure goes to logAndAbort; if it returns, password and later fields may
            // be left unset.
            MigrationLog.logAndAbort(e);
        }
    }
    
    /**
     * The password getters each test one bit of PasswordFlag; a PasswordFlag of 0 or NULL makes
     * all four false.
     */
    public boolean isUIPassword()
    {
        return ((PasswordFlag & UI_PASSWORD) == UI_PASSWORD) ? true : false;
    }

    public boolean isExitPassword()
    {
        return ((PasswordFlag & EXIT_PASSWORD) == EXIT_PASSWORD) ? true : false;
    }

    public boolean isImportPassword()
    {
        return ((PasswordFlag & IMPORT_PASSWORD) == IMPORT_PASSWORD) ? true : false;
    }

    public boolean isUninstallPassword()
    {
        return ((PasswordFlag & UNINSTALL_PASSWORD) == UNINSTALL_PASSWORD) ? true : false;
    }

    public long hiTimeoutSeconds;
}
