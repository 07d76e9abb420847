/*
 * Copies one row of extended security settings from a JDBC ResultSet into fields, and offers bit
 * tests over two packed integer columns. The constructor reads only the row the cursor points at,
 * so the caller must position the ResultSet first and builds one object per row. tokenFlag and
 * eapAuthentication are filled once in the constructor, and the boolean accessors read only them.
 * Each accessor masks one bit, so any mix of the bits can be set at once.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.migration.Log.MigrationLog;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ScExtendedSetting
{
    /**
     * Single-bit masks tested against tokenFlag; with tokenFlag 6 (2 | 4) the anti-hijack and
     * net-stop bits are set and the token bit is not.
     */
    private static final int    TOKEN       = 1;
    private static final int    ANTI_APP    = 2;
    private static final int    NET_STOP    = 4;

    /**
     * Single-bit masks tested against eapAuthentication; they are separate from the tokenFlag
     * masks even though both sets start at 1.
     */
    private static final int    EAP_ENABLE  = 1;
    private static final int    EAP_TRANSPARENT = 2;

    byte   AppChangedPopup;
    String AppChangedText;
    byte   TrojanPopup;
    String TrojanText;
    byte   AppRequestPopup;
    String AppRequestText;
    byte   NotificationSounds;
    byte   BlockAppNotif;
    String BlockAppNotifText;
    byte   SecurityAlertNotif;
    String SecurityAlertNotifText;
    byte   SmartDHCP;
    byte   SmartDNS;
    byte   SmartNetBios;
    byte   MACSpoof;
    byte   IPSpoof;
    byte   Portscan;
    byte   DoS;
    byte   OSFingerPrint;
    byte   StealthBrowsing;
    byte   AllowFragPkts;
    byte   BlockB4Start;
    int    DamperPeriod;
    int    DamperIdle;
    byte   Viol8torBlock;
    int    BlockDuration;
    byte   EnforcerPopup;
    String EnforcerText;
    byte   EnableTrojan;
    byte   EnableWins;
    byte   EnableIDS;
    byte   AllowInitTraffic;
    byte   ReverseDNS;
    
    /**
     * Packed bit field read from column ReservedInt1; within this class it is read only by
     * isEnableToken, isAntiAppHijack and isNetStopProtection.
     */
    int    tokenFlag;
    /**
     * Packed bit field read from column ReservedInt2 and tested by isEapEnabled and
     * isEapTransparent.
     */
    int eapAuthentication;

    public int enableHI;
    public int enableHIPopup;
    public String hiPopupText;
    
    public int enableOnPassAfterFailure;
    public String hiOnPassAfterFailureTest;

    
    // Constructor
    public ScExtendedSetting(ResultSet rs)
    {
        // Columns are read by name, so their order in the query does not matter, but a missing
        // column throws and every later field keeps its default. Under JDBC a SQL NULL in a
        // numeric column reads as 0, so absent flags look switched off.
        try
        {
            AppChangedPopup     = rs.getByte("AppChangedPopup");
            AppChangedText      = rs.getString("AppChangedText");
            TrojanPopup         = rs.getByte("TrojanPopup");
            TrojanText          = rs.getString("TrojanText");
            AppRequestPopup     = rs.getByte("AppRequestPopup");
            AppRequestText      = rs.getString("AppRequestText");
            NotificationSounds  = rs.getByte("NotificationSounds");
            BlockAppNotif       = rs.getByte("BlockAppNotif");
            BlockAppNotifText   = rs.getString("BlockAppNotifText");
            SecurityAlertNotif  = rs.getByte("SecurityAlertNotif");
            SecurityAlertNotifText = rs.getString("SecurityAlertNotifText");
            SmartDHCP           = rs.getByte("SmartDHCP");
            SmartDNS            = rs.getByte("SmartDNS");
            SmartNetBios        = rs.getByte("SmartNetBios");
            MACSpoof            = rs.getByte("MACSpoof");
            IPSpoof             = rs.getByte("IPSpoof");
            Portscan            = rs.getByte("Portscan");
            DoS                 = rs.getByte("DoS");
            OSFingerPrint       = rs.getByte("OSFingerPrint");
            StealthBrowsing     = rs.getByte("StealthBrowsing");
            AllowFragPkts       = rs.getByte("AllowFragPkts");
            BlockB4Start        = rs.getByte("BlockB4Start");
            DamperPeriod        = rs.getInt("DamperPeriod");
            DamperIdle          = rs.getInt("DamperIdle");
            Viol8torBlock       = rs.getByte("Viol8torBlock");
            BlockDuration       = rs.getInt("BlockDuration");
            EnforcerPopup       = rs.getByte("EnforcerPopup");
            EnforcerText        = rs.getString("EnforcerText");
            EnableTrojan        = rs.getByte("EnableTrojan");
            EnableWins          = rs.getByte("EnableWins");
            EnableIDS           = rs.getByte("EnableIDS");
            AllowInitTraffic    = rs.getByte("AllowInitTraffic");
            ReverseDNS          = rs.getByte("ReverseDNS");
            
            this.tokenFlag = rs.getInt("ReservedInt1");
            this.eapAuthentication = rs.getInt("ReservedInt2");
            this.enableHI = rs.getInt("EnableHI");
            this.enableHIPopup = rs.getInt("EnableHIPopup");
            this.hiPopupText = rs.getString("HIPopupText");
            // ReservedInt3 and ReservedStr1 are stored as read, with no bit decoding.
            this.enableOnPassAfterFailure = rs.getInt("ReservedInt3");
            this.hiOnPassAfterFailureTest = rs.getString("ReservedStr1");
        }
        catch (SQLException e)
        {
            // Any SQL failure goes to MigrationLog.logAndAbort and is not rethrown, so the
            // constructor declares no checked exception.
            MigrationLog.logAndAbort(e);            
        }
    }
    
    public boolean isEnableToken()
    {
        // Keeps only the TOKEN bit: tokenFlag 5 gives 5 & 1 = 1, so the result is true.
        return ((tokenFlag & TOKEN) == TOKEN) ? true: false;
    }
    
    public boolean isAntiAppHijack()
    {
        return ((tokenFlag & ANTI_APP) == ANTI_APP) ? true: false;
    }
    
    public boolean isNetStopProtection()
    {
        return ((tokenFlag & NET_STOP) == NET_STOP) ? true: false;
    }
    
    public boolean isEapEnabled()
    {
        // eapAuthentication 3 makes both EAP accessors true, while 2 makes only isEapTransparent
        // true.
        return ((eapAuthentication & EAP_ENABLE) == EAP_ENABLE) ? true: false;
    }
    
    public boolean isEapTransparent()
    {
        return ((eapAuthentication & EAP_TRANSPARENT) == EAP_TRANSPARENT) ? true: false;
    }
}
