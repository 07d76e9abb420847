/*
 * Wraps a Database record as a tree item and turns its raw fields into display strings. Text
 * getters return trimmed values, with null mapped to an empty string. Two SQL Server product names
 * are swapped for localized text. Creation time is rendered in two formats, each with its own
 * placeholder when the time is missing or zero.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A wrapper object for Database for UI display purpose
 */
public class DatabaseObject extends AbstractUIObject implements TreeItem {
    private Database database;
    private static final MessageResourcesFile MSGRES =
        new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");
    
    public DatabaseObject(Database database) {
        this.database = database;
    }
    
    public Database getDatabase() {
        return database;
    }
    
    // Tree item type code for a database
    public int getItemType() {
        return 15;
    }
    
    public String getId() {
        return database.getId();
    }
    public String getName() {
        return database.getName();
    }
    
    public String getDescription() {
        String string = database.getOptDescription();
        // Trims surrounding whitespace, and a missing description displays as an empty string
        // rather than null.
        return (string == null) ? "" : string.trim();
    }
    
    public String getServerAddress() {
        String string = database.getServerAddress();
        return (string == null) ? "" : string.trim();
    }
    
    public String getDBOperatorUserName() {
        String string = database.getDBOperatorUserName();
        return (string == null) ? "" : string.trim();
    }
    
    public String getProductName() {
        String string = database.getDatabaseProductName();
        // Only these two exact product names are replaced, each by an embedded or standalone
        // message chosen by the instance-embedded flag, and a null flag counts as not embedded.
        // Any other name, including null, is returned unchanged.
        if ("Microsoft SQL Server Express".equals(string)) {
            if (Boolean.TRUE.equals(database.getOptDatabaseInstanceEmbedded())) {
                string = MSGRES.getString("DatabaseObject.DbType.sqlexpress.embedded");
            } else {
                string = MSGRES.getString("DatabaseObject.DbType.sqlexpress");
            }
        } else if ("Microsoft SQL Server".equals(string)) {
            if (Boolean.TRUE.equals(database.getOptDatabaseInstanceEmbedded())) {
                string = MSGRES.getString("DatabaseObject.DbType.sqlserver.embedded");
            } else {
                string = MSGRES.getString("DatabaseObject.DbType.sqlserver");
            }
        }
        return string;
    }
    
    public String getDatabaseInstancePort() {
        String displayValue = "";
        // An unset port displays as an empty string rather than the text null.
        if (database.getOptDatabaseInstancePort() != null) {
            displayValue = String.valueOf(database.getOptDatabaseInstancePort());
        }
        return displayValue;
    }
    
    public String getProductVersion() {
        String string = database.getDatabaseProductVersion();
        return (string == null) ? "" : string.trim();
    }
    
    public String getDatabaseInstanceId() {
        String string = database.getDatabaseInstanceId();
        return (string == null) ? "" : string.trim();
    }
    
    public String getCreationTime() {
        Long time = database.getCreationTime();
        // A null or zero time prints Not Available. Otherwise the fixed pattern is formatted with
        // day and month names from the default locale and in the JVM default time zone.
        if (time != null && time.longValue() != 0L) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
            return format.format(new Date(time.longValue()));
        } else {
            return "Not Available";
        }
    }

    public String getDisplayCreationTime() {
        Long time = database.getCreationTime();
        if (time != null && time.longValue() != 0L) {
            // Uses the full date style and long time style of the default locale, converted to the
            // zone from Utility.getLocalTimeZone; a missing or zero time gives an empty string.
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG,
                Locale.getDefault());
            format.setTimeZone(Utility.getLocalTimeZone());
            return format.format(new Date(time.longValue()));
        } else {
            return "";
        }
    }

    public String toString() {
        return getName();
    }
}
