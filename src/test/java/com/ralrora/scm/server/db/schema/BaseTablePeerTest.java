package com.ralrora.scm.server.db.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The row count of one log table, built from the statement on the log view. */
class BaseTablePeerTest {

    /**
     * Runs getTableCount on stub JDBC objects and returns the statement it sent; the stub result
     * set always has a next row whose int is 7.
     */
    private static String countQuery(String sql) {
        List<String> seen = new ArrayList<String>();
        ResultSet rs = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(),
                new Class<?>[] { ResultSet.class },
                (p, m, a) -> m.getName().equals("next") ? Boolean.TRUE : m.getName().equals("getInt") ? 7 : null);
        Statement stmt = (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(),
                new Class<?>[] { Statement.class }, (p, m, a) -> {
                    // Records the first argument of every Statement call, so the count statement
                    // is seen.get(0).
                    seen.add((String) a[0]);
                    return rs;
                });
        assertEquals(7, new SemApplicationPeer().getTableCount(stmt, sql, "V_AGENT_SYSTEM_LOG", "AGENT_SYSTEM_LOG_1"));
        return seen.get(0);
    }

    @Test
    void countWithoutOrderByAndInLowerCase() {
        // The view name becomes the given table and the whole statement is upper-cased.
        assertEquals("SELECT COUNT(*) FROM AGENT_SYSTEM_LOG_1 WHERE SEVERITY = 1",
                countQuery("select * from V_AGENT_SYSTEM_LOG where severity = 1"));
        // The order by clause is cut off, but the space before it stays in the statement.
        assertEquals("SELECT COUNT(*) FROM AGENT_SYSTEM_LOG_1 WHERE SEVERITY = 1 ",
                countQuery("select * from V_AGENT_SYSTEM_LOG where severity = 1 order by event_time desc"));
    }
}
