package com.ralrora.scm.server.db.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.server.task.AgentSecurityLogCollector;
import com.ralrora.scm.server.upgrade.Upgrade;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Splits each vendor's setup script into statements, one per executeUpdate, and checks which
 * tables they create.
 */
class DatabaseScriptsTest {

    /**
     * Matches a one-line CREATE TABLE: group 1 is the name, group 2 the body; the greedy body
     * keeps nested parentheses such as type sizes.
     */
    private static final Pattern TABLE = Pattern.compile("^CREATE TABLE (\\w+) \\((.*)\\)$");

    /**
     * Runs a vendor's setup script through DbUtil.initDatabase on a connection that records each
     * statement and, like an empty database, refuses every DROP.
     */
    private static List<String> run(String vendor) throws Exception {
        List<String> sql = new ArrayList<String>();
        ClassLoader loader = DatabaseScriptsTest.class.getClassLoader();
        Statement stmt = (Statement) Proxy.newProxyInstance(loader, new Class<?>[] { Statement.class }, (proxy, method, args) -> {
            if (method.getName().equals("executeUpdate")) {
                sql.add((String) args[0]);
                // initDatabase must tolerate a failing DROP for the run to reach later statements.
                if (((String) args[0]).contains("DROP ")) {
                    throw new SQLException("no such object");
                }
                return 0;
            }
            return null;
        });
        Connection conn = (Connection) Proxy.newProxyInstance(loader, new Class<?>[] { Connection.class },
                (proxy, method, args) -> method.getName().equals("createStatement") ? stmt : null);
        DbUtil.initDatabase(conn, vendor);
        return sql;
    }

    /** The column names of a CREATE TABLE body. */
    private static List<String> columns(String body) {
        List<String> names = new ArrayList<String>();
        // Splits on commas that are not inside parentheses: "A DECIMAL(10,2), B INT" gives "A
        // DECIMAL(10,2)" and "B INT".
        for (String def : body.split(",(?![^(]*\\))")) {
            String name = def.trim().split("\\s+")[0].replace("\"", "");
            // A PRIMARY KEY clause is a constraint, not a column.
            if (!name.equals("PRIMARY")) {
                names.add(name);
            }
        }
        return names;
    }

    @Test
    void eachVendorScriptSplitsIntoWholeStatements() throws Exception {
        for (String vendor : new String[] { "Embedded", "MSSQLServer" }) {
            List<String> tables = new ArrayList<String>();
            List<String> logTables = new ArrayList<String>();
            for (String s : run(vendor)) {
                String statement = s.replaceFirst("^/\\*.*?\\*/\\s*", "");
                assertTrue(statement.matches("(CREATE|DROP|INSERT) .*"), vendor + ": " + s);
                // One keyword at the start splits into an empty part and the rest, two parts in
                // all; a second statement merged in gives three.
                assertEquals(2, statement.split("\\b(CREATE|DROP|INSERT INTO) ").length, vendor + ": " + s);
                Matcher m = TABLE.matcher(statement);
                if (m.matches()) {
                    tables.add(m.group(1));
                }
                // The greedy .* takes the last quoted 'A,B' pair in a LOG_CONFIG insert, which
                // names two tables.
                m = Pattern.compile("^INSERT INTO LOG_CONFIG .*'(\\w+),(\\w+)'").matcher(statement);
                if (m.find()) {
                    logTables.addAll(Arrays.asList(m.group(1), m.group(2)));
                }
            }
            // Both vendors must create the same 112 tables; 26 log table names come from 13
            // LOG_CONFIG rows.
            assertEquals(112, tables.size(), vendor);
            assertTrue(tables.containsAll(Arrays.asList("SE_GLOBAL", "LOG_CONFIG", "LOCAL_METADATA", "BASIC_METADATA")), vendor);
            assertEquals(26, logTables.size(), vendor);
            // Every table a LOG_CONFIG row names must be created by the same script.
            assertTrue(tables.containsAll(logTables), vendor);
        }
    }

    @Test
    void securityInsertTableHasTheLogColumnsTheDatabaseDoesNotNumber() throws Exception {
        // If several statements match, the last one is kept.
        String log = null;
        for (String s : run("MSSQLServer")) {
            if (s.startsWith("CREATE TABLE AGENT_SECURITY_LOG_1 ")) {
                log = s;
            }
        }
        assertNotNull(log);
        Matcher m = TABLE.matcher(log);
        assertTrue(m.matches());
        List<String> expected = columns(m.group(2));
        // The database numbers SEQ_ID itself, so the insert table must not have it; remove also
        // asserts that the log table does.
        assertTrue(expected.remove("SEQ_ID"));

        BufferedReader in = new BufferedReader(new InputStreamReader(
                Upgrade.class.getResourceAsStream("SecurityInsertTable.sql"), StandardCharsets.UTF_8));
        // Reads the script up to its ";;" separator and collapses whitespace so the one-line TABLE
        // pattern can match.
        String insert = DatabaseUtilities.getSQLCommand(in, ";;").trim().replaceAll("\\s+", " ");
        // Removes the spaces the collapse left just inside the outer parentheses.
        m = TABLE.matcher(insert.replace("( ", "(").replace(" )", ")"));
        assertTrue(m.matches(), insert);
        assertEquals(AgentSecurityLogCollector.INSERT_TEMP_TABLE, m.group(1));
        // The columns must match by name and in the same order.
        assertEquals(expected, columns(m.group(2)));
    }
}
