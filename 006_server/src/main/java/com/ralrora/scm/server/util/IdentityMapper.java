/*
 * Collects the id and name of every schema object in a configuration tree and writes them to the
 * IDENTITY_MAP table. extractIdentityAttributes walks the tree depth-first. It reads the id and
 * name fields by reflection and fills a Hashtable that maps each id to a {name, object type name}
 * pair. saveIdentityAttributesToDatabase then queries which ids already exist, batches updates for
 * stored rows whose name changed, and batches inserts for the rest. The caller's Hashtable is
 * consumed on the way: ids found in the database are removed from it before the insert step.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

public class IdentityMapper {
  /**
   * Cache from schema class to its {id field, name field} pair. A class gets an entry only when it
   * declares both fields, so a class lacking either is scanned again on every call.
   */
  private static Map clsFieldsMap = new HashMap();

  /**
   * Extract identity attributes from this schema and its child schemas, then put them in the
   * Hashtable.
   */
  public static void extractIdentityAttributes(AbstractSchema absSchem, Hashtable ht)
      throws IllegalAccessException {
    Class cls = absSchem.getClass();
    Field f[] = (Field[])clsFieldsMap.get(cls);
    if (f == null) {
      // getDeclaredFields returns only fields declared on the class itself, so an id or name field
      // inherited from a superclass is not found.
      f = cls.getDeclaredFields();
      Field.setAccessible(f, true);
      Field fName = null, fId = null;

      // Matching ignores case. If several fields match, the last one in declaration order wins.
      for (int i = 0; i < f.length; i++) {
        String fieldName = f[i].getName();

        if (fieldName.equalsIgnoreCase("name")) {
          fName = f[i];
        }
        if (fieldName.equalsIgnoreCase("id")) {
          fId = f[i];
        }
      }
      f = new Field[] { fId, fName };

      if ((fId != null) && (fName != null)) {
        clsFieldsMap.put(cls, f);
      }
    }
    // An object without both fields adds no entry, but its children are still visited below.
    if ((f[0] != null) && (f[1] != null)) {
      Object id = f[0].get(absSchem);
      Object unique = f[1].get(absSchem);

      // Client groups are stored with the full path of their parent groups.
      if (absSchem instanceof SemClientGroup && unique != null) {
        String curName = unique.toString();
        AbstractSchema parent = absSchem;
        // The loop stops at the first ancestor that is not a client group, and instanceof is false
        // for a null parent. For example, group B under group A under a non-group root becomes
        // "A\B".
        while ((parent = parent.getParent()) instanceof SemClientGroup) {
          curName = ((SemClientGroup)parent).getName() + "\\" + curName;
        }
        unique = curName;
      }
      // Hashtable rejects null keys, so a schema whose id is null throws NullPointerException
      // here. A null name is kept as a null array element. A later object with the same id
      // overwrites the earlier entry.
      ht.put(id, new String[] { unique == null ? null : unique.toString(),
          absSchem.getObjectTypeName() });
    }

    Vector child = absSchem.getChildren();
    if (child != null) {
      for (int i = 0; i < child.size(); i++) {
        AbstractSchema children = (AbstractSchema)child.get(i);
        extractIdentityAttributes(children, ht);
      }
    }
  }

  public static void saveIdentityAttributesToDatabase(Connection dbConnection, Hashtable ht,
      String domainId) throws SQLException {
    if (ht.keySet().size() == 0)
      return;

    // Must run before the insert step. It strips ids already stored from ht, leaving only new ids
    // to insert. It returns id-to-new-name pairs for stored rows whose name differs.
    Hashtable modifiedIdentifiers = getModifiedIdentifiers(dbConnection, ht);
    int backlogEntries = ScmProperties.getDbBatchSize();
    updateIdentityAttributes(dbConnection, modifiedIdentifiers, backlogEntries);
    insertIdentityAttributes(dbConnection, ht, domainId, backlogEntries);
  }

  /**
   * Same flow as the overload above, but with an explicit batch size. The size must be at least 1
   * because it is used as a modulus.
   */
  public static void saveIdentityAttributesToDatabase(Connection dbConnection, Hashtable ht,
      String domainId, int backlogEntries) throws SQLException {
    if (ht.keySet().size() == 0)
      return;

    Hashtable modifiedIdentifiers = getModifiedIdentifiers(dbConnection, ht);
    updateIdentityAttributes(dbConnection, modifiedIdentifiers, backlogEntries);
    insertIdentityAttributes(dbConnection, ht, domainId, backlogEntries);
  }

  private static void insertIdentityAttributes(Connection dbConnection, Hashtable htnh,
      String domainId, int backlogEntries) throws SQLException {
    PreparedStatement pstatement = null;
    try {
      String sqlStatement = "Insert into IDENTITY_MAP (ID, NAME, TYPE, DOMAIN_ID) values (?,?,?,?)";

      ServerLogger.debugThreadFine("insertIdentityAttributes: " + sqlStatement);
      pstatement = dbConnection.prepareStatement(sqlStatement);

      Set keySet = htnh.keySet();

      if (keySet.size() == 0)
        return;

      Iterator iterator = keySet.iterator();
      int entries = 0;
      while (iterator.hasNext()) {
        String bindValues[] = new String[4];
        // Keys must be Strings. Values are the {name, type} arrays built by
        // extractIdentityAttributes.
        bindValues[0] = (String)iterator.next();
        String data[] = (String[])htnh.get(bindValues[0]);
        bindValues[1] = data[0];
        bindValues[2] = data[1];
        bindValues[3] = domainId;
        addBatch(pstatement, bindValues);
        entries++;
        // Flushes after every backlogEntries rows. For example, 250 rows with a batch size of 100
        // run at rows 100 and 200, and the last 50 run after the loop.
        if (entries % backlogEntries == 0) {
          pstatement.executeBatch();
          pstatement.clearBatch();
          ServerLogger.debugThreadFine("insertIdentityAttributes executed.");
        }
        ServerLogger.debugThreadFine(bindValues[0] + ", " + bindValues[2]);
      }

      // When the count is an exact multiple of the batch size, the final batch already ran inside
      // the loop.
      if (entries % backlogEntries != 0) {
        pstatement.executeBatch();
      }
    } finally {
      DatabaseUtilities.closeStatement(pstatement);
      ServerLogger.debugThreadFine("insertIdentityAttributes finished.");
    }
  }

  /**
   * Binds values to 1-based parameters in array order. A null value is sent as a VARCHAR NULL
   * through setNull instead of setString.
   */
  private static void addBatch(PreparedStatement pstmt, String bindValues[]) throws SQLException {
    for (int i = 0; i < bindValues.length; i++) {
      if (bindValues[i] == null)
        pstmt.setNull(i + 1, java.sql.Types.VARCHAR);
      else
        pstmt.setString(i + 1, bindValues[i]);
    }
    pstmt.addBatch();
  }

  private static void updateIdentityAttributes(Connection dbConnection, Hashtable htnh,
      int backlogEntries) throws SQLException {
    if (htnh.size() == 0)
      return;
    PreparedStatement pstatement = null;
    try {
      String sqlStatement = "Update IDENTITY_MAP set NAME = ? where ID = ?";
      ServerLogger.debugThreadFine("updateIdentityAttributes: " + sqlStatement);
      pstatement = dbConnection.prepareStatement(sqlStatement);
      Set keyset = htnh.keySet();
      int entries = 0;
      Iterator iterator = keyset.iterator();
      while (iterator.hasNext()) {
        // Parameter order follows the SQL: the new name first, the id second. htnh maps id to new
        // name.
        String bindValues[] = new String[2];
        bindValues[1] = (String)iterator.next();
        bindValues[0] = (String)htnh.get(bindValues[1]);
        addBatch(pstatement, bindValues);

        entries++;
        if (entries % backlogEntries == 0) {
          pstatement.executeBatch();
          pstatement.clearBatch();
        }
        ServerLogger.debugThreadFine(bindValues[0] + ", " + bindValues[1]);
      }

      if (entries % backlogEntries != 0) {
        pstatement.executeBatch();
      }
    } finally {
      DatabaseUtilities.closeStatement(pstatement);
      ServerLogger.debugThreadFine("updateIdentityAttributes finished.");
    }
  }

  /**
   * Returns a Hashtable of identifiers whose stored name differs from the new one. Identifiers
   * found in the database are removed from the given Hashtable.
   */
  private static Hashtable getModifiedIdentifiers(Connection dbConnection, Hashtable attr)
      throws SQLException {

    Hashtable hTable = new Hashtable();

    if (attr.size() == 0)
      return hTable;

    Statement statement = null;
    ResultSet resultSet = null;

    // The id set is written into the query text, so a plain Statement is used rather than bound
    // parameters.
    String inClauses = DatabaseUtilities.getInClauses("ID", attr.keySet());
    String sqlQuery = "Select ID, NAME FROM IDENTITY_MAP WHERE ID " + inClauses;

    try {
      ServerLogger.debugThreadFine("getModifiedIdentifiers: " + sqlQuery);
      statement = dbConnection.createStatement();
      resultSet = statement.executeQuery(sqlQuery);
      String dbName = null, runSyncName = null;
      String[] data = null;
      while (resultSet.next()) {
        dbName = resultSet.getString("ID");
        runSyncName = resultSet.getString("NAME");
        // data is null when a returned ID is not, or is no longer, a key in attr.
        data = (String[])attr.get(dbName);

        // Stop once every entry has been matched.
        if (attr.isEmpty())
          return hTable;

        // Boolean.getBoolean reads the JVM system property "installation". A null new name or a
        // null stored name never records an update, but the id is still removed from attr, so it
        // is not inserted either.
        if (data != null && data[0] != null) {
          // The id is not removed while the "installation" property is set.
          if (!Boolean.getBoolean("installation"))
            IdentityHelper.removeId(dbName);

          if (runSyncName != null && !data[0].equals(runSyncName)) {
            hTable.put(dbName, data[0]);
          }
        }

        // Remove from our working Hashtable.
        attr.remove(dbName);
      }
      return hTable;
    } catch (SQLException e) {
      // Logs the failing query text and rethrows the original exception. The finally block still
      // closes the result set and the statement.
      ServerLogger.log(Level.SEVERE, "SQL Error: " + sqlQuery);
      throw e;
    } finally {
      DatabaseUtilities.closeResultSet(resultSet);
      DatabaseUtilities.closeStatement(statement);
      ServerLogger.debugThreadFine("getModifiedIdentifiers finished.");
    }
  }

  /**
   * Returns the subset of the given ids that already have an IDENTITY_MAP row, in result order. An
   * empty input returns an empty list without running a query.
   */
  private static Collection getExistingIdentifiers(Connection dbConnection, Collection attr)
      throws SQLException {
    Collection ret = new ArrayList();

    if (attr.size() == 0)
      return ret;

    Statement statement = null;
    ResultSet resultSet = null;

    String inClauses = DatabaseUtilities.getInClauses("ID", attr);
    String sqlQuery = "Select ID from IDENTITY_MAP where ID " + inClauses;

    try {
      ServerLogger.debugThreadFine("getExistingIdentifiers: " + sqlQuery);
      statement = dbConnection.createStatement();
      resultSet = statement.executeQuery(sqlQuery);
      while (resultSet.next()) {
        ret.add(resultSet.getString("ID"));
      }
    } catch (SQLException e) {
      ServerLogger.log(Level.SEVERE, "SQL Error: " + sqlQuery);
      throw e;
    } finally {
      DatabaseUtilities.closeResultSet(resultSet);
      DatabaseUtilities.closeStatement(statement);
      ServerLogger.debugThreadFine("getExistingIdentifiers finished.");
    }
    return ret;
  }
}
