package com.ralrora.scm.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SQL text the console's log requests are answered with. */
class SqlQueryBuilderTest {

    @BeforeAll
    static void serverHome() throws Exception {
        // The builder logs through the server logger, which needs a server home before first use.
        TestServerHome.lay();
    }

    private static void add(RpcData rpc, String name, String value) {
        SqlParameter p = new SqlParameter();
        p.setName(name);
        p.setOptValue(value);
        rpc.addSqlParameter(p);
    }

    @Test
    void allSystemLogRowsOfOneDomainAreFilteredByWhere() throws Exception {
        RpcData rpc = new RpcData();
        // Names are the keys the builder looks up, and every value is given as a string.
        add(rpc, "INTEGER", "2");
        add(rpc, "INTEGER_3", "0");
        add(rpc, "BOOLEAN_1", "true");
        add(rpc, "DOMAIN_ID", "0123456789ABCDEF0123456789ABCDEF");
        add(rpc, "ORDER_BY", "false");
        add(rpc, "INTEGER_2", "0");
        List<SqlParameter> params = new ArrayList<SqlParameter>();

        String sql = SqlQueryBuilder.buildupSqlQuery(550, rpc, params);

        assertTrue(sql.contains(" FROM V_AGENT_SYSTEM_LOG WHERE V_AGENT_SYSTEM_LOG.DOMAIN_ID =CONVERT(CHAR(32),?)"), sql);
        // Only one bind parameter is added, the domain id for the WHERE clause.
        assertEquals(1, params.size());
    }

    @Test
    void greaterOrEqualOnARangeStartsAtItsLowEnd() throws Exception {
        RpcData rpc = new RpcData();
        add(rpc, "ID", "0123456789ABCDEF0123456789ABCDEF");
        add(rpc, "ID_LIST", "0123456789ABCDEF0123456789ABCDEF");
        add(rpc, "BOOLEAN_1", "false");
        SqlParameter range = new SqlParameter();
        range.setName("SEARCH_CRITERIA");
        range.setType(36);
        range.setOptTableColumnName("SEM_AGENT.AGENT_TYPE");
        range.setOptOpeartor(">=");
        // A range value "4,7" compared with >= must bind only its low end, 4.
        range.setOptValue("4,7");
        rpc.addSqlParameter(range);
        List<SqlParameter> params = new ArrayList<SqlParameter>();

        String sql = SqlQueryBuilder.buildupSqlQuery(800, rpc, params);

        assertTrue(sql.contains("SEM_AGENT.AGENT_TYPE >= ?"), sql);
        // Index 1, because one parameter is already in the list before the range's.
        assertEquals("4", params.get(1).getOptValue());
    }
}
