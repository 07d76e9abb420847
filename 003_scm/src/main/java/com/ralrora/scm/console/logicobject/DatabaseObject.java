/*
 * Wraps a Database configuration record so the console can show it as a tree item, turning its
 * optional fields into display-ready strings. The text getters replace null with an empty string
 * and trim whitespace. One specific product name is swapped for a localized label, and the
 * creation time is formatted in two styles. Edits go straight into the wrapped record, which
 * callers can fetch with getDatabase.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.DatabaseArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatabaseObject extends AbstractUIObject implements TreeItem {

    /**
     * The wrapped record. Every getter reads it directly, so it must be non-null before any getter
     * runs.
     */
    private Database database;
    private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");

    public DatabaseObject(Database db) {
        database = db;
    }

    /**
     * Builds a fresh record and, when dbs is given, hands it to that array through setDatabase
     * before filling in the id, name, description, server address and operator user name. With a
     * null dbs the record stays detached from any array.
     */
    public DatabaseObject(DatabaseArray dbs, String id, String name, String description, String serverAddress, String dbUserName, String dbPassword) {
        database = new Database();

        if (dbs != null) {
            dbs.setDatabase(database);
        }
        database.setId(id);
        database.setName(name);
        database.setOptDescription(description);
        database.setServerAddress(serverAddress);
        database.setDBOperatorUserName(dbUserName);
    }

    public Database getDatabase() {
        return database;
    }

    public int getItemType() {
        return 15;
    }

    public String getId() {
        return database.getId();
    }

    public String getName() {
        return database.getName();
    }

    /**
     * Null becomes "" and other values are trimmed, so "  db1 " reads as "db1". The getters for
     * server address, user name, version and instance id follow the same rule.
     */
    public String getDescription() {
        String desc = database.getOptDescription();
        if (desc == null) {
            desc = "";
        } else {
            desc = desc.trim();
        }
        return desc;
    }

    public String getServerAddress() {
        String addr = database.getServerAddress();
        if (addr == null) {
            addr = "";
        } else {
            addr = addr.trim();
        }
        return addr;
    }

    public String getDBOperatorUserName() {
        String user = database.getDBOperatorUserName();
        if (user == null) {
            user = "";
        } else {
            user = user.trim();
        }
        return user;
    }

    public String getProductName() {
        String val = database.getDatabaseProductName();
        // The match is exact and case-sensitive and happens before trimming, so a stored value
        // with extra spaces falls through to the trim branch instead of getting the localized
        // label.
        if ("SQL Anywhere".equals(val)) { // embedded type database
            val = MSGRES.getString("DatabaseObject.EmbeddedType.Name");
        } else {
            if (val == null) {
                val = "";
            } else {
                val = val.trim();
            }
        }
        return val;
    }

    public String getProductVersion() {
        String val = database.getDatabaseProductVersion();
        if (val == null) {
            val = "";
        } else {
            val = val.trim();
        }
        return val;
    }

    public String getDatabaseInstanceId() {
        String val = database.getDatabaseInstanceId();
        if (val == null) {
            val = "";
        } else {
            val = val.trim();
        }
        return val;
    }

    /**
     * A null or zero time gives the fixed text "Not Available", so 0 never reaches the formatter.
     * Any other value is read as milliseconds and formatted with this fixed pattern in the default
     * locale and time zone.
     */
    public String getCreationTime() {
        Long time = database.getCreationTime();
        if (time == null || time.longValue() == 0) {
            return "Not Available";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
            return sdf.format(new Date(time.longValue()));
        }
    }

    /**
     * Unlike getCreationTime, a missing time yields an empty string here. A real value is shown in
     * the full-date, long-time style of the default locale, in the zone returned by
     * Utility.getLocalTimeZone.
     */
    public String getDisplayCreationTime() {
            Long time = database.getCreationTime();
            if (time == null || time.longValue() == 0) {
                return "";
            } else {
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG, Locale.getDefault());
                df.setTimeZone(Utility.getLocalTimeZone());
                return df.format(new Date(time.longValue()));
            }
        }

    /**
     * Returning the name makes string conversion of this item show the database name; it yields
     * null when the record has no name.
     */
    public String toString() {
        return getName();
    }
}
