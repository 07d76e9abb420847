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
        add(rpc, "INTEGER", "2");
        add(rpc, "INTEGER_3", "0");
        add(rpc, "BOOLEAN_1", "true");
        add(rpc, "DOMAIN_ID", "0123456789ABCDEF0123456789ABCDEF");
        add(rpc, "ORDER_BY", "false");
        add(rpc, "INTEGER_2", "0");
        List<SqlParameter> params = new ArrayList<SqlParameter>();

        String sql = SqlQueryBuilder.buildupSqlQuery(550, rpc, params);

        assertTrue(sql.contains(" FROM V_AGENT_SYSTEM_LOG WHERE V_AGENT_SYSTEM_LOG.DOMAIN_ID =CONVERT(CHAR(32),?)"), sql);
        assertEquals(1, params.size());
    }
}
