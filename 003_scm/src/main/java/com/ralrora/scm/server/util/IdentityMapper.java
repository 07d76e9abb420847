/*
 * Keeps the IDENTITY_MAP table in step with a tree of schema objects. extractIdentityAttributes
 * walks the tree by reflection and fills a Hashtable that maps each id to a pair of {name, type}.
 * saveIdentityAttributesToDatabase then looks up which ids already have rows, batch-updates the
 * names that changed, and inserts whatever is left. The lookup removes found ids from the caller's
 * table, so it must run before the insert. The other public methods mark rows deleted or delete
 * them by id, and each one binds its parameters through addBatch and flushes every dbBatchSize
 * rows. A static map, shared by all callers, caches the reflected id and name fields for each
 * schema class.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.action.ObjectTypes;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

@SuppressWarnings("rawtypes")
public class IdentityMapper {
   /**
    * Maps each schema class to a two-element array holding the id field and then the name field. A
    * class is stored only when both fields were found, so a class lacking either one is scanned
    * again on every call.
    */
   private static Map<Class<? extends AbstractSchema>, Field[]> clsFieldsMap =
            new HashMap<Class<? extends AbstractSchema>, Field[]>();


   /**
    * Records each node of the schema tree in idNameTable under id.toString(), with any node that
    * repeats an id overwriting the earlier entry. If the id field's value is null, id.toString()
    * throws a NullPointerException.
    */
   public static void extractIdentityAttributes(final AbstractSchema schema,
            final Hashtable<String, String[]> idNameTable) throws IllegalAccessException {
      final Class<? extends AbstractSchema> clazz = schema.getClass();
      // get the ID and name field
      Field[] fields = clsFieldsMap.get(clazz);
      if (fields == null) {
         // getDeclaredFields returns only the fields declared by this class itself, not inherited
         // ones; setAccessible is what allows private fields to be read below.
         fields = clazz.getDeclaredFields();
         Field.setAccessible(fields, true);
         final int count = fields.length;
         Field namef = null;
         Field idf = null;

         for (int fieldIndex = 0; fieldIndex < count; fieldIndex++) {
            final Field thisField = fields[fieldIndex];
            final String fieldName = thisField.getName();
            // Names are matched case-insensitively, so if two fields match, the one appearing
            // later in the returned array is kept.
            if (fieldName.equalsIgnoreCase("name")) {
               namef = thisField;
            }

            if (fieldName.equalsIgnoreCase("id")) {
               idf = thisField;
            }
         }

         // The full field array is replaced by the compact pair, with the id field at index 0 and
         // the name field at index 1, which is the layout the cache stores.
         fields = new Field[2];
         fields[0] = idf;
         fields[1] = namef;

         if (idf != null && namef != null) {
            clsFieldsMap.put(clazz, fields);
         }
      }
      // A node whose class lacks either field is not recorded, but its children are still walked
      // below.
      if (fields[0] != null && fields[1] != null) {
         final Object id = fields[0].get(schema);
         Object name = fields[1].get(schema);

         // for client group, we need to construct the fully qualified path.
         if (schema instanceof SemClientGroup && name != null) {
            // The name is prefixed with each ancestor group's getName() until the first ancestor
            // that is not a SemClientGroup, or until the root. For example, group C under B under
            // A yields A\B\C.
            String path = name.toString();
            AbstractSchema parent = schema;
            while ((parent = parent.getParent()) != null
                     && parent instanceof SemClientGroup) {
               path = ((SemClientGroup) parent).getName() + "\\" + path;
            }
            name = path;
         }

         final String[] nameType = new String[2];
         // A null name is stored as a null first element, which addBatch later binds as SQL NULL.
         if (name != null) { // Name could be null.
            nameType[0] = name.toString();
         }
         nameType[1] = schema.getObjectTypeName();
         idNameTable.put(id.toString(), nameType);
      }

      // walk the hierarchy
      final Vector<AbstractSchema> list = schema.getChildren();
      // Recursion depth equals the tree depth, and a null child list simply ends that branch.
      if (list != null) {
         for (int i = 0; i < list.size(); i++) {
            extractIdentityAttributes(list.get(i), idNameTable);
         }
      }
   }

   /**
    * Works in three steps. After getModifiedIdentifiers runs, idNameTable holds only ids with no
    * existing row, so those are the ones inserted. The caller's table is changed by this call. The
    * batch size comes from ScmProperties, and an empty table does nothing.
    */
   public static void saveIdentityAttributesToDatabase(final Connection connection,
            final Hashtable<String, String[]> idNameTable, final String domain)
            throws SQLException {
      if (idNameTable.keySet().size() == 0) // No items in the list
      {
         return;
      }

      final Hashtable<String, String> existingIdNames =
               getModifiedIdentifiers(connection, idNameTable);
      final int dbBatchSize = ScmProperties.getDbBatchSize();

      // update the identity that has changed
      updateIdentityAttributes(connection, existingIdNames, dbBatchSize);

      // check if all ids are updated
      // if there are any entries left in the Hashtable, insert them
      // into database.
      insertIdentityAttributes(connection, idNameTable, domain, dbBatchSize);
   }

   /**
    * Same sequence as the other overload, but the caller supplies the batch size. A zero batch
    * size would make the count % dbBatchSize checks throw ArithmeticException once a batch is
    * queued.
    */
   public static void saveIdentityAttributesToDatabase(final Connection connection,
            final Hashtable<String, String[]> idNameTable, final String domain,
            final int dbBatchSize) throws SQLException {
      if (idNameTable.keySet().size() == 0) // No items in the list
      {
         return;
      }

      final Hashtable<String, String> existingIdNames =
               getModifiedIdentifiers(connection, idNameTable);

      // update the identity that has changed
      updateIdentityAttributes(connection, existingIdNames, dbBatchSize);

      // check if all ids are updated
      // if there are any entries left in the Hashtable, insert them
      // into database.
      insertIdentityAttributes(connection, idNameTable, domain, dbBatchSize);
   }

   /**
    * Inserts one row per remaining key, with the domain value the same for every row.
    */
   private static void insertIdentityAttributes(final Connection connection,
            final Hashtable<String, String[]> idNameTable, final String domain,
            final int dbBatchSize) throws SQLException {
      PreparedStatement stmt = null;

      try {
         final String sqlStr =
                  "Insert into IDENTITY_MAP (ID, NAME, TYPE, DOMAIN_ID) values (?,?,?,?)";

         ServerLogger.debugThreadFine("insertIdentityAttributes: " + sqlStr);
         stmt = connection.prepareStatement(sqlStr);
         final Set<String> keys = idNameTable.keySet();
         // Returning here still runs the finally block, so the prepared statement is closed.
         if (keys.size() == 0) {
            return;
         }
         final Iterator iter = keys.iterator();
         int count = 0;

         while (iter.hasNext()) {
            final String[] params = new String[4];
            params[0] = (String) iter.next();
            final String[] nameType = idNameTable.get(params[0]);
            params[1] = nameType[0];
            params[2] = nameType[1];
            params[3] = domain;

            addBatch(stmt, params);
            count++;
            // With a batch size of 100 and 250 keys, batches execute after rows 100 and 200, and
            // the last 50 are flushed after the loop.
            if (count % dbBatchSize == 0) {
               stmt.executeBatch();
               ServerLogger.debugThreadFine("insertIdentityAttributes executed.");
            }

            ServerLogger.debugThreadFine(params[0] + ", " + params[2]);
         }

         // Flushes the partial batch; when the count is an exact multiple, everything has already
         // executed.
         if (count % dbBatchSize != 0) {
            stmt.executeBatch();
         }
      }

      finally {
         DatabaseUtilities.closeStatement(stmt);

         ServerLogger.debugThreadFine("insertIdentityAttributes finished.");
      }
   }

   /**
    * Binds params to placeholders 1 through n in array order, sets null entries explicitly as
    * VARCHAR NULL, then queues the row.
    */
   private static void addBatch(final PreparedStatement stmt, final String[] params)
            throws SQLException {
      for (int i = 0; i < params.length; i++) {
         final String param = params[i];
         if (param == null) {
            stmt.setNull(i + 1, Types.VARCHAR);
         } else {
            stmt.setString(i + 1, params[i]);
         }
      }
      stmt.addBatch();
   }

   /**
    * Uses the connection MetadataManager returns for transactionId. The connection is closed here
    * only when transactionId is null; otherwise it is left open for the transaction's owner. A
    * null or empty id does nothing, and unlike the other variants, this query compares ID without
    * CONVERT.
    */
   public static void markIdentityAttributesDeleted(final String id, final GUID transactionId)
            throws SQLException, MetadataException {
      if (id == null || id.length() == 0) {
         return;
      }

      Connection connection = null;
      PreparedStatement stmt = null;

      try {
         connection = MetadataManager.getMetadataManager().getConnection(transactionId);
         final String sql =
                  "UPDATE IDENTITY_MAP set deleted='1' where ID = ?";
         ServerLogger.debugThreadFine("markIdentityAttributesDeleted: " + sql);
         stmt = connection.prepareStatement(sql);
         stmt.setString(1, id);
         stmt.executeUpdate();
      }

      finally {
         DatabaseUtilities.closeStatement(stmt);
         if (transactionId == null) {
            DatabaseUtilities.closeConnection(connection);
         }
         ServerLogger.debugThreadFine("deleteIdentityAttributes finished.");
      }
   }

   /**
    * Batch variant that uses the caller's connection and does not close it; the batch size comes
    * from ScmProperties.
    */
   public static void markIdentityAttributesDeleted(final Connection connection,
            final Set<String> existingIds) throws SQLException {
      if (existingIds.size() == 0) {
         return;
      }
      final int dbBatchSize = ScmProperties.getDbBatchSize();

      PreparedStatement stmt = null;
      try {
         final String sqlStr =
                  "UPDATE IDENTITY_MAP set deleted='1' where ID = CONVERT(CHAR(32),?)";
         ServerLogger.debugThreadFine("markIdentityAttributesDeleted: " + sqlStr);
         stmt = connection.prepareStatement(sqlStr);
         int count = 0;

         final Iterator iter = existingIds.iterator();
         while (iter.hasNext()) {
            final String[] params = new String[1];
            params[0] = (String) iter.next();
            addBatch(stmt, params);
            count++;
            if (count % dbBatchSize == 0) {
               stmt.executeBatch();
            }
            ServerLogger.debugThreadFine(params[0]);
         }
         if (count % dbBatchSize != 0) {
            stmt.executeBatch();
         }
      }

      finally {
         DatabaseUtilities.closeStatement(stmt);

         ServerLogger.debugThreadFine("markIdentityAttributesDeleted finished.");
      }
   }

   /**
    * Single-id variant on the caller's connection with no batching; the connection is left open.
    */
   public static void markIdentityAttributesDeleted(final Connection conn, final String id)
            throws SQLException {
      if (id == null || id.isEmpty()) {
         return;
      }

      final String sqlStr =
               "UPDATE IDENTITY_MAP set deleted='1' where ID =CONVERT(CHAR(32),?)";
      PreparedStatement pstmt = null;
      try {
         pstmt = conn.prepareStatement(sqlStr);
         pstmt.setString(1, id);
         ServerLogger.debugThreadFine(sqlStr);
         pstmt.executeUpdate();
      } finally {
         DatabaseUtilities.closeStatement(pstmt);
      }
   }

   /**
    * Deletes the rows for every key of existingIds, except rows whose TYPE is one of the policy
    * types, which are kept. The map's values are ignored.
    */
   public static void deleteIdentityAttributes(final Connection connection,
            final Hashtable<String, String[]> existingIds) throws SQLException {
      if (existingIds.size() == 0) {
         return;
      }
      final int dbBatchSize = ScmProperties.getDbBatchSize();

      PreparedStatement stmt = null;
      try {
         final List<String> policyTypesList = new ArrayList<>();
         Collections.addAll(policyTypesList, ObjectTypes.getPolicyTypes());
         // The policy types are written into the SQL text as a quoted literal list; only the id is
         // a bound parameter.
         final String commaList = StringUtilities.getQuotedCSV(policyTypesList);
         final String sqlStr =
                  "DELETE FROM IDENTITY_MAP where TYPE NOT IN (" + commaList
                           + ") AND ID = CONVERT(CHAR(32),?)";
         ServerLogger.debugThreadFine("deleteIdentityAttributes: " + sqlStr);
         stmt = connection.prepareStatement(sqlStr);
         final Set<String> keys = existingIds.keySet();
         int count = 0;

         final Iterator iter = keys.iterator();
         while (iter.hasNext()) {
            final String[] params = new String[1];
            params[0] = (String) iter.next();
            addBatch(stmt, params);
            count++;
            if (count % dbBatchSize == 0) {
               stmt.executeBatch();
            }
            ServerLogger.debugThreadFine(params[0]);
         }

         if (count % dbBatchSize != 0) {
            stmt.executeBatch();
         }
      }

      finally {
         DatabaseUtilities.closeStatement(stmt);

         ServerLogger.debugThreadFine("deleteIdentityAttributes finished.");
      }
   }

   /**
    * Deletes rows by id regardless of their TYPE, unlike the Hashtable overload.
    */
   public static void deleteIdentityAttributes(final Connection connection,
            final Set<String> existingIds) throws SQLException {
      if (existingIds.size() == 0) {
         return;
      }
      final int dbBatchSize = ScmProperties.getDbBatchSize();

      PreparedStatement stmt = null;
      try {
         final String sqlStr =
                  "DELETE FROM IDENTITY_MAP where ID = CONVERT(CHAR(32),?)";
         ServerLogger.debugThreadFine("deleteIdentityAttributes: " + sqlStr);
         stmt = connection.prepareStatement(sqlStr);
         int count = 0;

         final Iterator iter = existingIds.iterator();
         while (iter.hasNext()) {
            final String[] params = new String[1];
            params[0] = (String) iter.next();
            addBatch(stmt, params);
            count++;
            if (count % dbBatchSize == 0) {
               stmt.executeBatch();
            }
            ServerLogger.debugThreadFine(params[0]);
         }
         if (count % dbBatchSize != 0) {
            stmt.executeBatch();
         }
      }

      finally {
         DatabaseUtilities.closeStatement(stmt);

         ServerLogger.debugThreadFine("deleteIdentityAttributes finished.");
      }
   }

   /**
    * existingIdNames maps id to new name, as built by getModifiedIdentifiers.
    */
   private static void updateIdentityAttributes(final Connection connection,
            final Hashtable<String, String> existingIdNames, final int dbBatchSize)
            throws SQLException {
      if (existingIdNames.size() == 0) {
         return;
      }

      PreparedStatement stmt = null;
      try {
         final String sqlStr =
                  "Update IDENTITY_MAP set NAME = ? where ID = CONVERT(CHAR(32),?)";

         ServerLogger.debugThreadFine("updateIdentityAttributes: " + sqlStr);
         stmt = connection.prepareStatement(sqlStr);
         final Set<String> keys = existingIdNames.keySet();
         int count = 0;

         final Iterator iter = keys.iterator();
         while (iter.hasNext()) {
            // The new name goes in slot 0 and the id in slot 1 to match the order of the SET and
            // WHERE placeholders.
            final String[] params = new String[2];
            params[1] = (String) iter.next();
            params[0] = existingIdNames.get(params[1]);
            addBatch(stmt, params);
            count++;
            if (count % dbBatchSize == 0) {
               stmt.executeBatch();
            }

            ServerLogger.debugThreadFine(params[0] + ", " + params[1]);
         }

         if (count % dbBatchSize != 0) {
            stmt.executeBatch();
         }
      }

      finally {
         DatabaseUtilities.closeStatement(stmt);

         ServerLogger.debugThreadFine("updateIdentityAttributes finished.");
      }
   }

   /**
    * Selects the stored name for every key of ids and returns id to new name for rows whose stored
    * name differs. Every id found in the database is removed from ids as a side effect. For
    * example, if ids holds X with name b and Y, and the table has X named a, the result is {X: b}
    * and ids is left holding only Y.
    */
   private static Hashtable<String, String> getModifiedIdentifiers(
            final Connection connection, final Hashtable<String, String[]> ids)
            throws SQLException {
      final Hashtable<String, String> list = new Hashtable<String, String>();
      if (ids.size() == 0) {

         return (list);
      }

      Statement stmt = null;
      ResultSet rset = null;
      // The IN clause is built into the SQL text from the key set, which is why a plain Statement
      // is used here.
      final String inClause =
               com.ralrora.scm.util.DatabaseUtilities.getInClauses("ID", ids.keySet());

      final String sql = "Select ID, NAME FROM IDENTITY_MAP WHERE ID " + inClause;

      try {
         ServerLogger.debugThreadFine("getModifiedIdentifiers: " + sql);
         stmt = connection.createStatement();
         rset = stmt.executeQuery(sql);
         String id = null;
         String name = null;
         String[] newNameType = null;
         while (rset.next()) {
            id = rset.getString("ID");
            name = rset.getString("NAME");

            newNameType = ids.get(id);

            // Because ids shrinks as rows are matched, it can become empty; the method then
            // returns what it has collected and reads no further rows.
            if (ids.isEmpty()) {

               return (list);
            }

            // Rows whose new name is null are neither compared nor passed to IdentityHelper, but
            // they are still removed from ids below, so they are not inserted either.
            if (newNameType != null && newNameType[0] != null) // Name could be null.
            {
               // IdentityHelper.removeId is skipped during system installation or upgrade and is
               // called otherwise.
               if (!Utility.isSystemInstallation() && !Utility.isSystemUpgrade()) {
                  IdentityHelper.removeId(id);
               }
               // the id/name are in the database
               if (name != null && !newNameType[0].equals(name)) // if name changed,
                                                                 // add to update
                                                                 // list.
               {
                  list.put(id, newNameType[0]);
               }
            }

            // This removal is what stops already-stored ids from being inserted again by
            // insertIdentityAttributes.
            ids.remove(id);
         }
      }

      catch (final SQLException e) {

         // The failing SQL text is logged before rethrowing; the finally block still closes the
         // result set and statement.
         ServerLogger.log(Level.SEVERE, "SQL Error: " + sql);
         throw e;

      }

      finally {
         DatabaseUtilities.closeResultSet(rset);
         DatabaseUtilities.closeStatement(stmt);
         ServerLogger.debugThreadFine("getModifiedIdentifiers finished.");
      }

      return list;
   }
}
