/*
 * Holds one location row read from a JDBC ResultSet by column name and reports whether the
 * location acts as a quarantine location. isQuarantineLoc needs both the auto-switch byte and the
 * HI result auto-switch int from the same row.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.migration.Log.MigrationLog;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ScLocationObject
{
    public static final int CHECK_ALL_IP  = 0;
    
    // member variables
    String      locId;                  // nchar(36)
    public String      name;           // nvarchar(128)
    public String      ownerId;        // nchar(36)
    String      securitySettingId;      // nchar(36)
    byte        controlMode;            // tinyint, DEFAULT (0)
    byte        enableAutoSwitch;       // tinyint, DEFAULT (0)
    byte        disableAppLoad;         // tinyint, DEFAULT (0)
    byte        localIPMode;            // tinyint, DEFAULT (0)
    public int         hiTriggerFreq;  // int, DEFAULT (0)
    public int         hiTriggerMode;  // int, DEFAULT (0)
    int         hiResultAutoSwitch;     // int, DEFAULT (0)
    
    
    // Constructor
    public ScLocationObject(ResultSet retSet)
    {
        try
        {
            locId                = retSet.getString("LocationID");
            name                 = retSet.getString("LocationName");
            ownerId              = retSet.getString("Owner");
            securitySettingId    = retSet.getString("SecuritySettingID");
            controlMode          = retSet.getByte("ControlMode");
            enableAutoSwitch     = retSet.getByte("EnableAutoSwitch");
            disableAppLoad       = retSet.getByte("DisableAPPLearning");
            localIPMode          = retSet.getByte("LocalIPMode");
            hiTriggerFreq        = retSet.getInt("HITriggerFreq");
            hiTriggerMode        = retSet.getInt("HITriggerMode");
            hiResultAutoSwitch   = retSet.getInt("HIResultAutoSwitch");
        }
        catch(SQLException e)
        {
            // On SQL failure the error goes to MigrationLog.logAndAbort, and fields not yet read
            // stay at 0 or null.
            MigrationLog.logAndAbort(e);
        }
    }
    
    public String getId()
    {
        // Returns the LocationID value as read, which is null if the column was SQL NULL.
        return locId;
    }

    public boolean isQuarantineLoc()
    {
        // Both values must equal exactly 1: hiResultAutoSwitch 1 with enableAutoSwitch 1 gives
        // true, while enableAutoSwitch 0 or hiResultAutoSwitch 2 gives false.
        return ((hiResultAutoSwitch == 1) && (enableAutoSwitch == 1)) ? true : false;
    }
}
