/*
 * Exercises DbUtil and DatabaseUtilities helpers that need no database. These build JDBC URLs for
 * two SQL Server drivers, quote an instance name into filestream commands, choose backup columns,
 * write a literal INSERT and switch isolation levels. JDBC objects are dynamic proxies that throw
 * on any call not listed, so each test also pins which calls a helper makes. Server system
 * properties are set once for the class and put back afterwards.
 */
package com.ralrora.scm.server.db.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Database layer logic that runs without a database: JDBC URLs, backup column lists, isolation. */
class DbUtilitiesTest {

    /**
     * Values of the two properties before the class ran; null means the property was unset.
     */
    private static String savedHome;
    private static String savedInstallation;

    /** The server logger reads <catalina.home>/etc/conf.properties; "installation" keeps it off disk. */
    @BeforeAll
    static void serverHome() throws Exception {
        savedHome = System.getProperty("catalina.home");
        savedInstallation = System.getProperty("installation");
        // An existing home is used as it is; only when none is set is a temporary one made, with
        // an empty etc/conf.properties.
        if (savedHome == null) {
            java.nio.file.Path home = java.nio.file.Files.createTempDirectory("semhome");
            java.nio.file.Files.createDirectories(home.resolve("etc"));
            java.nio.file.Files.write(home.resolve("etc").resolve("conf.properties"), new byte[0]);
            System.setProperty("catalina.home", home.toString());
        }
        System.setProperty("installation", "true");
    }

    @AfterAll
    static void restore() {
        // Only a home this class created is cleared; one set from outside is left alone.
        if (savedHome == null) {
            System.clearProperty("catalina.home");
        }
        if (savedInstallation == null) {
            System.clearProperty("installation");
        } else {
            System.setProperty("installation", savedInstallation);
        }
    }

    @Test
    void connectionUrlForBothDrivers() {
        // MS JDBC, named instance, Windows authentication, encrypted with certificate validation
        assertEquals("jdbc:sqlserver://dbhost:1433;instanceName=SEPM;selectMethod=cursor;integratedSecurity=true"
                + ";databaseName=sem5;encrypt=true;trustServerCertificate=false",
                DbUtil.getConnectionURL("MSSQLServer", "dbhost\\SEPM", "1433", "CORP", "sem5", true, true, true, false));
        // MS JDBC without encryption and without the database (database creation)
        assertEquals("jdbc:sqlserver://dbhost:1433;selectMethod=cursor;integratedSecurity=false;encrypt=false",
                DbUtil.getConnectionURL("MSSQLServer", "dbhost", "1433", "", "sem5", true, false, false, false));
        // jTDS: database in the path before the instance, domain as a property
        assertEquals("jdbc:jtds:sqlserver://dbhost:1433/sem5;instance=SEPM;domain=CORP;socketkeepalive=true;socketTimeout=1800",
                DbUtil.getConnectionURL("MSSQLServer", "dbhost\\SEPM", "1433", "CORP", "sem5", false, true, false, false));
        // The Embedded type gets an empty URL from this call.
        assertEquals("", DbUtil.getConnectionURL("Embedded", "localhost", "2638", "", "sem5", false, true, false, false));
    }

    @Test
    void filestreamCommandsQuoteTheInstanceName() {
        // Each command carries the name inside single quotes, so the apostrophe in O'Neil must
        // appear doubled for the quoting to hold.
        List<String> cmds = DbUtil.getDisableSQLServerFilestreamCmd("O'Neil");
        assertFalse(cmds.isEmpty());
        for (String cmd : cmds) {
            assertTrue(cmd.contains("-eq 'O''Neil'") && cmd.contains(".EnableFilestream(0, 'O''Neil')"), cmd);
        }
    }

    @Test
    void backupColumnsLeaveOutGeneratedColumns() throws SQLException {
        // SEQ_ID is the only auto-increment column here.
        ResultSetMetaData meta = metaData(new String[] {"SEQ_ID", "ID", "CONTENT", "FILESTREAM_ID"},
                new boolean[] {true, false, false, false});
        // Both SEQ_ID and FILESTREAM_ID are dropped here, so the test expects binary_file to count
        // as a filestream table.
        assertArrayEquals(new String[] {"ID", "CONTENT"},
                DatabaseUtilities.getTableColumns(meta, true, DatabaseUtilities.isTableWithFilestream("binary_file")));
        // SEM_AGENT drops only the auto-increment SEQ_ID, so it is expected not to count as a
        // filestream table and FILESTREAM_ID stays.
        assertArrayEquals(new String[] {"ID", "CONTENT", "FILESTREAM_ID"},
                DatabaseUtilities.getTableColumns(meta, true, DatabaseUtilities.isTableWithFilestream("SEM_AGENT")));
        // With both flags false every column is kept, in metadata order.
        assertArrayEquals(new String[] {"SEQ_ID", "ID", "CONTENT", "FILESTREAM_ID"},
                DatabaseUtilities.getTableColumns(meta, false, false));
    }

    @Test
    void literalInsertWritesADateAsATimestamp() {
        // The CHAR value is quoted as a string, and the TIMESTAMP value is wrapped in the JDBC {ts
        // '...'} escape.
        assertEquals("INSERT INTO SEM_JOB (ID, CREATED) VALUES ('J1', {ts '2024-01-02 03:04:05.006'})",
                DatabaseUtilities.getInsertStatement("SEM_JOB", new String[] {"ID", "CREATED"},
                        new int[] {java.sql.Types.CHAR, java.sql.Types.TIMESTAMP},
                        new String[] {"J1", "2024-01-02 03:04:05.006"}));
    }

    @Test
    void isolationLevelChangesOnlyWhenNeededAndRestoreNeverThrows() throws SQLException {
        // Records every level passed to setTransactionIsolation on the proxy.
        List<Integer> set = new ArrayList<>();
        Connection ok = connection(set, false);
        // Going from READ_COMMITTED to READ_UNCOMMITTED sets the level once and returns
        // READ_UNCOMMITTED.
        assertEquals(Connection.TRANSACTION_READ_UNCOMMITTED, DatabaseUtilities.setTransactionIsolationLevel(ok,
                Connection.TRANSACTION_READ_COMMITTED, Connection.TRANSACTION_READ_UNCOMMITTED, false));
        // With equal levels the helper returns without touching the connection, so the record
        // below holds a single call.
        assertEquals(Connection.TRANSACTION_READ_COMMITTED, DatabaseUtilities.setTransactionIsolationLevel(ok,
                Connection.TRANSACTION_READ_COMMITTED, Connection.TRANSACTION_READ_COMMITTED, false));
        // The proxy throws on every other method, so passing shows the helper never asks the
        // connection for its current level and relies on the argument instead.
        assertEquals(List.of(Connection.TRANSACTION_READ_UNCOMMITTED), set);

        Connection failing = connection(new ArrayList<>(), true);
        // With the last argument false, a driver failure is passed on as an SQLException.
        assertThrows(SQLException.class, () -> DatabaseUtilities.setTransactionIsolationLevel(failing,
                Connection.TRANSACTION_READ_COMMITTED, Connection.TRANSACTION_READ_UNCOMMITTED, false));
        // With the last argument true, the failure is swallowed and the call returns the first of
        // the two levels, READ_UNCOMMITTED, rather than READ_COMMITTED.
        assertEquals(Connection.TRANSACTION_READ_UNCOMMITTED, DatabaseUtilities.setTransactionIsolationLevel(failing,
                Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_READ_COMMITTED, true));
    }

    private static ResultSetMetaData metaData(String[] names, boolean[] autoIncrement) {
        return (ResultSetMetaData) Proxy.newProxyInstance(DbUtilitiesTest.class.getClassLoader(),
                new Class<?>[] {ResultSetMetaData.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getColumnCount": return names.length;
                        // JDBC column indexes start at 1, hence the minus one.
                        case "getColumnName": return names[(Integer) args[0] - 1];
                        case "isAutoIncrement": return autoIncrement[(Integer) args[0] - 1];
                        // Any other metadata call fails the test, so getTableColumns may use only
                        // these three.
                        default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @Test
    void applicationAndAnomalyRemediationTablesHaveTheirOwnSchemaLock() throws Exception {
        // stateId is private, so it is read by reflection from two instances.
        java.lang.reflect.Field stateId = TableSchemaChangeSynchronizer.class.getDeclaredField("stateId");
        stateId.setAccessible(true);
        // Different values for SEM_APPLICATION and ANOMALYREMEDIATIONS mean the two tables do not
        // share one schema-change lock.
        assertNotEquals(stateId.get(new TableSchemaChangeSynchronizer("SEM_APPLICATION")),
                stateId.get(new TableSchemaChangeSynchronizer("ANOMALYREMEDIATIONS")));
    }

    private static Connection connection(List<Integer> levelsSet, boolean fail) {
        return (Connection) Proxy.newProxyInstance(DbUtilitiesTest.class.getClassLoader(),
                new Class<?>[] {Connection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setTransactionIsolation")) {
                        if (fail) {
                            throw new SQLException("connection reset");
                        }
                        levelsSet.add((Integer) args[0]);
                        return null;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }
}
