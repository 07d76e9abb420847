/*
 * Resolves IDs found in log records to display names, and finds IDs that match a value, using
 * static caches shared by every caller. A name lookup first checks nameHash. On a miss, it reloads
 * the whole map for the logged-in domain if that domain differs from the one last loaded, checks
 * the map again, and then runs a single-ID query whose result is cached. Reverse lookups build
 * RpcData naming a table and comparison and collect the first column of each returned row.
 * resetIDNameMap clears the map and its domain so a later miss can start a fresh load.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableColumnHeader;
import com.ralrora.scm.common.configobject.table.SemTableHeader;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class LogUtilities
{
    /**
     * ID-to-name cache, filled in bulk by initialize and one entry at a time by
     * getValueForIDFromDatabase, where an ID with no name is stored as itself.
     */
    static private Hashtable<String, String> nameHash = new Hashtable<String, String>();
    /**
     * Maps ID column names to type names; filled by initConditionHash the first time the
     * three-argument getIDForValue runs.
     */
    static private Hashtable<String, String> conditionHash = new Hashtable<String, String>();
    /**
     * Login domain GUID the cache was last loaded for; null before the first load and after
     * resetIDNameMap.
     */
    static private String domainId;

    /**
     * Returns the display name for an ID, or the ID unchanged when it is null or blank.
     */
    public static String getValueForID (String id)
    {
        if ((id != null) && (id.trim().length () != 0)) {
            if (nameHash != null && nameHash.containsKey (id)) {
                return nameHash.get (id);
            }
            SemLoginInfo loginInfo = DataobjectManager.getInstance ().getLoginInformation ();
            String currentDomainId = loginInfo.getOptDomainGUID ();
            // A reload runs only when the login domain changed; when both are null no bulk load
            // runs and every miss goes straight to the single-ID query.
            if (!areSame (domainId, currentDomainId)) {
                initialize ();

            }
            // The reload may have brought this ID in, so the cache is checked again before
            // querying one ID.
            if (nameHash != null && nameHash.containsKey (id))
                return nameHash.get (id);
            return getValueForIDFromDatabase (id);
        }
        return id;
    }

    public static void resetIDNameMap ()
    {
        // With domainId null, the next miss reloads unless the login domain is null too.
        domainId = null;
        nameHash.clear ();
    }

    /**
     * A null or blank value returns an empty list with no lookup; otherwise the trimmed value is
     * passed on.
     */
    public static List<String> getIDForValue (String value, boolean isEqual)
    {
        List<String> ids = new ArrayList<String> ();
        if ((value != null) && (value.trim().length () != 0)) {
            value = value.trim ();
            return getIDForValueFromDatabase (value, isEqual);
        }
        return ids;
    }

    public static List<String> getIDForValue (String idType, String operator, String value)
    {
        // Filled only while the map is empty, so the entries are added once.
        if (conditionHash.isEmpty ())
            initConditionHash ();
        // A blank value skips the query; trimming happens later in getIDQueryString.
        if ((value != null) && (value.trim().length () != 0)) {
            return getIDForValueFromDatabase (idType, operator, value);
        }
        return new ArrayList<String> ();
    }

    /**
     * Null-safe equality in which two nulls count as the same.
     */
    private static boolean areSame (String one, String two)
    {
        if (one == null)
            return (two == null);
        else
            return one.equals (two);
    }

    /**
     * Queries one trimmed, SQL-escaped ID and takes the first non-null value in column 0 across
     * the returned rows.
     */
    private static String getValueForIDFromDatabase (String id)
    {
        String name = null;
        if (id == null) {
            return name;
        }
        try {
            RpcData rpc = new RpcData ();
            Utility.addSqlParameterToRpcData (rpc, "ID", Utility.escapeSqlString (id.trim ()));
            SemTable semTable = GUIManager.getSemTable (402, rpc, 0, 1);
            int rowCount = semTable.getSemTableRowCount ();
            for (int i = 0; i < rowCount; i++) {
                name = semTable.getSemTableRow (i).getSemTableValue (0).getValue ();
                if (name != null) {
                    // take the first non-null name
                    break;
                }
            }
            if (name == null)
                name = id; // cannot find the id, just return the id
            // An ID with no name is cached as itself, so later calls for it skip the query.
            nameHash.put (id, name);
        }

        catch (ConsoleException e) {
            // On failure nothing is cached and null is returned, since no row was read.
            LoggerUtilities.logException (e);
        }

        return name;
    }

    private static List<String> getIDForValueFromDatabase (String value, boolean isEqual)
    {
        return new ArrayList<String> ();
    }

    /**
     * Returns column 0 of each row in order, nulls included; on ConsoleException it logs and
     * returns the IDs collected before the failure, if any.
     */
    private static List<String> getIDForValueFromDatabase (String idType, String operator, String value)
    {
        List<String> ids = new ArrayList<String> ();
        String id = null;

        try {

            RpcData rpc = getIDQueryString (idType, operator, value);

            SemTable semTable = GUIManager.getSemTable (300, rpc, 0, 1000);

            for (int i = 0; i < semTable.getSemTableRowCount (); i++) {
                id = semTable.getSemTableRow (i).getSemTableValue (0).getValue ();
                ids.add (id);
            }
        }

        catch (ConsoleException e) {
            LoggerUtilities.logException (e);
        }
        return ids;
    }

    /**
     * Puts idType in as TABLE_NAME and a TABLE_COLUMN_VALUE comparison on the trimmed value.
     */
    private static RpcData getIDQueryString (String idType, String operator, String value)
    {
        RpcData rpc = new RpcData ();
        Utility.addSqlParameterToRpcData (rpc, "TABLE_NAME", idType);
        value = value == null ? null : value.trim ();
        // Only "=" and "!=" pass through; any other operator, such as "<", becomes LIKE. The
        // operator must not be null.
        String op = "LIKE";
        if (operator.equals ("=") || operator.equals ("!="))
            op = operator;
        Utility.addSqlParameterToRpcData (rpc, "TABLE_COLUMN_VALUE", Integer.valueOf (24), op, value == null ? null : value.trim ());
        return rpc;
    }

    private static void initialize ()
    {
        nameHash.clear ();
        SemLoginInfo loginInfo;
        SemTable semTable;
        String columnOneName;
        int rowCount, i;
        String id, name;
        int sqlType;
        try {
            loginInfo = DataobjectManager.getInstance ().getLoginInformation ();
            // domainId is set before the query, so a failed or headerless load still counts as
            // done for this domain and is not retried until the domain changes or resetIDNameMap
            // runs.
            domainId = loginInfo.getOptDomainGUID ();
            RpcData rpc = new RpcData ();
            sqlType = 400;
            // A non-blank domain selects query 401 with the domain as ID; otherwise query 400 runs
            // with no parameters.
            if (domainId != null && domainId.trim ().length () > 0) {
                sqlType = 401;
                Utility.addSqlParameterToRpcData (rpc, "ID", domainId);
            }
            semTable = GUIManager.getSemTable (sqlType, rpc, 0, 1000);
            SemTableHeader header = semTable.getOptSemTableHeader ();
            // Without a header the column order is unknown, so the cache stays empty.
            if (header == null)
                return;

            SemTableColumnHeader columnOneHeader = header.getSemTableColumnHeader (0);

            columnOneName = columnOneHeader.getColumnName ();
            // the id column is the first one unless its header says otherwise
            int idIndex = 0;
            // Example: headers (NAME, ID), or a first header with no name, give idIndex 1, so
            // column 1 is read as the ID and column 0 as the name. Every row needs at least two
            // values.
            if (columnOneName == null || !columnOneName.equalsIgnoreCase ("ID")) {
                idIndex = 1;
            }

            rowCount = semTable.getSemTableRowCount ();

            for (i = 0; i < rowCount; i++) {
                if (idIndex == 0) {
                    id = semTable.getSemTableRow (i).getSemTableValue (0).getValue ();
                    name = semTable.getSemTableRow (i).getSemTableValue (1).getValue ();
                    // Rows with a null ID are skipped. A null name is stored as the ID itself as
                    // long as the ID is present.
                    if (id != null)
                        nameHash.put (id, name == null ? id : name);
                }
                if (idIndex == 1) {

                    // Same rule as the branch above, with the columns swapped.
                    id = semTable.getSemTableRow (i).getSemTableValue (1).getValue ();
                    name = semTable.getSemTableRow (i).getSemTableValue (0).getValue ();
                    if (id != null)
                        nameHash.put (id, name == null ? id : name);
                }
            }
        }
        catch (ConsoleException ex) {
            // Entries added before the exception stay in the cache.
            LoggerUtilities.logException (ex);
        }
    }

    private static void initConditionHash ()
    {
        conditionHash.put ("DOMAIN_ID", "SemDomain");
        conditionHash.put ("SITE_ID", "SemSite");
        conditionHash.put ("SERVER_ID", "SemServer");
        conditionHash.put ("GROUP_ID", "SemClientGroup");
        conditionHash.put ("ENFORCER_ID", "SemEnforcer");
        conditionHash.put ("ADMIN_ID", "SemAdministrator");
        // OBJECT_ID maps to several type names in one space-separated string.
        conditionHash.put ("OBJECT_ID", "FwFirewallPolicy HiHostIntegrityPolicy OpAppProtectionPolicy SemAgentPolicy FwIdsLibrary SemServerList");
    }
}
