package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.LogSettingEntity;
import com.ralrora.scm.common.configobject.schema.LogStorage;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Moves log size and age limits between a SemSite and the LOG_CONFIG table.
 */
public class LogSettingsWriter {

    /**
     * The order here sets the order of the entries returned by readLogSettings.
     */
    final static Integer[] LOG_TYPES = new Integer[] {
            LogSettingEntity.LT_SCM_SYSTEM_LOG,
            LogSettingEntity.LT_SCM_ADMIN_LOG,        
            LogSettingEntity.LT_AGT_BEHAVIOR_LOG,    ///Behavior
            LogSettingEntity.LT_SCM_POLICY_LOG,      ///Policy
            LogSettingEntity.LT_SCM_AGENT_ACT_LOG,   ///ClientAction
            LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG, ///EnforcerAction
            LogSettingEntity.LT_AGT_SYSTEM_LOG,          ///Trace
            LogSettingEntity.LT_AGT_SECURITY_LOG,        ///Security Fire Wall Scan Log
            LogSettingEntity.LT_AGT_TRAFFIC_LOG,         ///Traffic
            LogSettingEntity.LT_AGT_PACKET_LOG,          ///Packet
            LogSettingEntity.LT_ENF_SYSTEM_LOG,          ///Enforcer Log
            LogSettingEntity.LT_ENF_CLIENT_ACT_LOG,
            LogSettingEntity.LT_ENF_TRAFFIC_LOG          ///Enforcer Traffic
    };

    ///private constructor for utility class
    private LogSettingsWriter() {}

    ///write a vector of maximum threshold values in an array of three integers giving type,size and days
    ///to the database associated with the connection passed in
    public static void saveLogSettings(Vector<Integer[]> data, Connection connection) throws SQLException {
        PreparedStatement stmt = null;
        try {

            // This only updates. A LOG_TYPE with no existing row is not inserted, and the update
            // count is not checked.
            final String updateSql = "UPDATE LOG_CONFIG SET THRESHOLD = ? , EXPIRATION = ? WHERE LOG_TYPE = ? ";

            stmt = connection.prepareStatement(updateSql);
            for (int i = 0; i < data.size(); i++) {
                Integer[] values = data.get(i);
                // Each entry must hold three non-null values, or unboxing throws a
                // NullPointerException. The array order is type, size, days, but the parameters go
                // size, days, type.
                int type = values[0].intValue();
                int size = values[1].intValue();
                int days = values[2].intValue();
                stmt.setInt(1, size);
                stmt.setInt(2, days);
                stmt.setInt(3, type);
                stmt.executeUpdate();
            }

        } finally {
            // Only the statement is closed here. Committing and closing the connection are left to
            // the caller.
            DatabaseUtilities.closeStatement(stmt);
        }

    }

    ///read log settings from the site and return them as a vector of integer arrays, the integers being type,size and days
    public static Vector<Integer[]> readLogSettings(SemSite site) {

        Vector<Integer[]> data = new Vector<Integer[]>();

        for (int i = 0; i < LOG_TYPES.length; i++) {
            // This call may change the site: missing limits are filled with defaults and missing
            // types are added.
            LogSettingEntity entity = getLogSettingEntity(site,LOG_TYPES[i]);
            Integer[] values = new Integer[3];
            values[0] = entity.getLogType();
            values[1] = entity.getOptMaxLogSize();
            values[2] = entity.getOptMaxLogDays();
            data.add(values);
        }

        return data;

    }

    ///get the log setting entity of the given type in this site, or if none is available
    ///add a new one with default values
    private static LogSettingEntity getLogSettingEntity(SemSite site,Integer type)
    {
        LogStorage logStorage = site.getLogStorage();

        for (LogSettingEntity thisEntity : logStorage.getLogSettingEntity()) {
            Integer thisType = thisEntity.getLogType();
            if (type.equals(thisType)) {

                //If there is no optional limit set, use the default
                if (thisEntity.getOptMaxLogSize() == null) {
                    // The default is written back into the site entity, not just returned.
                    thisEntity.setOptMaxLogSize(thisEntity.getDefMaxLogSize());
                }
                //If there is no optional days set, use the default
                if (thisEntity.getOptMaxLogDays() == null) {
                    thisEntity.setOptMaxLogDays(thisEntity.getDefMaxLogDays());
                }
                return thisEntity;
            }
        }
        //no entity of this type, so still return a LogSettingEntity so
        //the database writer can still work
        LogSettingEntity newEntity = new LogSettingEntity();
        newEntity.setLogType(type);
        newEntity.setOptMaxLogDays(newEntity.getDefMaxLogDays());
        newEntity.setOptMaxLogSize(newEntity.getDefMaxLogSize());
        // Adding it to the site means later lookups find this entity instead of creating another.
        logStorage.addLogSettingEntity(newEntity);
        return newEntity;
    }

}
