/*
 * Moves log retention settings between a site's configuration object and the LOG_CONFIG table.
 * readLogSettings returns one {type, size, days} Integer triple for each type in LOG_TYPES, in
 * that order. When a type has no entity, or has unset optional values, it fills them from defaults
 * on the site object itself. saveLogSettings takes triples with the same layout and issues one
 * UPDATE per triple, so the index order 0, 1, 2 is the contract between the two methods.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.LogSettingEntity;
import com.ralrora.scm.common.configobject.schema.LogStorage;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

public class LogSettingsWriter {

    /**
     * The 13 log types that readLogSettings reports. Their order here is the order of the rows it
     * returns.
     */
    static final Integer[] LOG_TYPES = new Integer[] {
        LogSettingEntity.LT_SCM_SYSTEM_LOG,
        LogSettingEntity.LT_SCM_ADMIN_LOG,
        LogSettingEntity.LT_AGT_BEHAVIOR_LOG,
        LogSettingEntity.LT_SCM_POLICY_LOG,
        LogSettingEntity.LT_SCM_AGENT_ACT_LOG,
        LogSettingEntity.LT_SCM_ENFORCER_ACT_LOG,
        LogSettingEntity.LT_AGT_SYSTEM_LOG,
        LogSettingEntity.LT_AGT_SECURITY_LOG,
        LogSettingEntity.LT_AGT_TRAFFIC_LOG,
        LogSettingEntity.LT_AGT_PACKET_LOG,
        LogSettingEntity.LT_ENF_SYSTEM_LOG,
        LogSettingEntity.LT_ENF_CLIENT_ACT_LOG,
        LogSettingEntity.LT_ENF_TRAFFIC_LOG
    };

    /**
     * Only static methods are used, so instances are never created.
     */
    private LogSettingsWriter() {
    }

    /**
     * For each triple, index 1 goes to THRESHOLD and index 2 to EXPIRATION, for the row whose
     * LOG_TYPE equals index 0. A type with no matching row updates nothing and raises no error. No
     * commit is issued here, so the caller's connection settings decide when the changes become
     * durable.
     */
    public static void saveLogSettings(Vector<Integer[]> data, Connection connection) throws SQLException {
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(
                    "UPDATE LOG_CONFIG SET THRESHOLD = ? , EXPIRATION = ? WHERE LOG_TYPE = ? ");
            for(int i=0;i<data.size();i++){
                Integer[] values = data.get(i);
                int type = values[0].intValue();
                int size = values[1].intValue();
                int days = values[2].intValue();
                stmt.setInt(1,size);
                stmt.setInt(2,days);
                stmt.setInt(3, type);
                stmt.executeUpdate();
            }

        } finally {
            // Closes the statement even when an update throws. The connection stays open and
            // belongs to the caller.
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    /**
     * Reading has side effects on the site: optional values may be filled in, and new entities may
     * be added to its LogStorage.
     */
    public static Vector<Integer[]> readLogSettings(SemSite site) {
        Vector<Integer[]> data = new Vector<Integer[]>();
        for (int i = 0; i < LOG_TYPES.length; i++) {
        	LogSettingEntity entity = getLogSettingEntity(site, LOG_TYPES[i]);
            Integer[] values = new Integer[3];
            values[0] = entity.getLogType();
            values[1] = entity.getOptMaxLogSize();
            values[2] = entity.getOptMaxLogDays();
            data.add(values);
        }
        return data;
    }
    /**
     * Does a linear search, and the first entity whose type equals the requested one wins. A null
     * optional size or day count is replaced in place with the entity's default, so later reads
     * see a value.
     */
    private static LogSettingEntity getLogSettingEntity(SemSite site, Integer type) {
        LogStorage logStorage = site.getLogStorage();
        for (LogSettingEntity thisEntity : logStorage.getLogSettingEntity()) {
            Integer thisType = thisEntity.getLogType();
            if (type.equals(thisType)) {
                if (thisEntity.getOptMaxLogSize() == null) {
                    thisEntity.setOptMaxLogSize(thisEntity.getDefMaxLogSize());
                }
                if (thisEntity.getOptMaxLogDays() == null) {
                    thisEntity.setOptMaxLogDays(thisEntity.getDefMaxLogDays());
                }
                return thisEntity;
            }
        }
        // When no entity matches, a new one is created with both optional values set to its
        // defaults. It is then added to the storage, so the next lookup for this type finds it.
        LogSettingEntity newEntity = new LogSettingEntity();
        newEntity.setLogType(type);
        newEntity.setOptMaxLogDays(newEntity.getDefMaxLogDays());
        newEntity.setOptMaxLogSize(newEntity.getDefMaxLogSize());
        logStorage.addLogSettingEntity(newEntity);
        return newEntity;
    }
}
