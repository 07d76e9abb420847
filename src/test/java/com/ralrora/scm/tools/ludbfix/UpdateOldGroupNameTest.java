package com.ralrora.scm.tools.ludbfix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.util.GUID;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import sun.reflect.ReflectionFactory;

/** The rename step on a fake IDENTITY_MAP: only the old root and temporary group names, as whole path parts, are renamed. */
class UpdateOldGroupNameTest {

    /**
     * Builds a proxy of the one interface, with every call sent to the handler.
     */
    private static <T> T fake(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }

    /**
     * Default for unhandled proxy calls; primitive returns need a value, since a proxy returning
     * null for them throws NullPointerException.
     */
    private static Object none(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        return type == long.class ? (Object) 0L : null;
    }

    @Test
    @SuppressWarnings("unchecked")
    void renamesOnlyWholeOldNames() throws Exception {
        TestServerHome.lay();
        // Insertion order is kept so the fake result set returns rows in the order written here.
        Map<String, String> stored = new LinkedHashMap<>();
        stored.put("1", "Global");
        stored.put("2", "Global\\Temporary");
        // Only the first part is the old root; "Global Sales" merely starts with it and must stay.
        stored.put("3", "Global\\Global Sales");
        // "Temporary" here is inside a part, not a whole part, so only the root changes.
        stored.put("4", "Global\\Contract Temporary");
        stored.put("5", "Global\\Temporary\\Lab");
        Map<String, String> written = new HashMap<>();

        // Every Connection method except prepareStatement returns a default, so commit, rollback
        // and the like do nothing.
        Connection con = fake(Connection.class, (c, m, a) -> {
            if (!m.getName().equals("prepareStatement")) {
                return none(m.getReturnType());
            }
            String sql = (String) a[0];
            List<Object> params = new ArrayList<>();
            return fake(PreparedStatement.class, (s, sm, sa) -> {
                switch (sm.getName()) {
                    // Parameters are kept in call order; the index given to setString is ignored.
                    case "setString": params.add(sa[1]); return null;
                    case "executeUpdate":
                        if (sql.startsWith("UPDATE IDENTITY_MAP")) {
                            // The UPDATE is taken to bind the new name first and the row ID
                            // second.
                            written.put((String) params.get(1), (String) params.get(0));
                        }
                        return 1;
                    case "executeQuery":
                        // Only queries on IDENTITY_MAP see rows; any other query gets an empty
                        // result.
                        List<Map.Entry<String, String>> rows = new ArrayList<>(sql.contains("IDENTITY_MAP") ? stored.entrySet() : List.of());
                        // The cursor starts before the first row, as in JDBC; it is an array so
                        // the lambda can change it.
                        int[] at = {-1};
                        return fake(ResultSet.class, (r, rm, ra) -> {
                            if (rm.getName().equals("next")) return ++at[0] < rows.size();
                            if (rm.getName().equals("getString")) {
                                // Column 1 is the ID, any other column the name.
                                return (int) ra[0] == 1 ? rows.get(at[0]).getKey() : rows.get(at[0]).getValue();
                            }
                            return none(rm.getReturnType());
                        });
                    default: return none(sm.getReturnType());
                }
            });
        });

        // Any 32-hex-digit id will do; it only keys the fake connection in the transaction map.
        GUID id = new GUID("0123456789ABCDEF0123456789ABCDEF");
        // The fake connection goes into the manager's open-transaction map so the tool's queries
        // under this id reach it.
        Field open = MetadataManager.class.getDeclaredField("transactions");
        open.setAccessible(true);
        Map<GUID, Connection> transactions = (Map<GUID, Connection>) open.get(MetadataManager.getMetadataManager());
        transactions.put(id, con);
        try {
            // The tool's constructor would also set up the database and exit on error, so only
            // its rename step runs here, inside a transaction on the fake connection.
            Object tool = ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(UpdateOldGroupName.class, Object.class.getDeclaredConstructor()).newInstance();
            Field transaction = UpdateOldGroupName.class.getDeclaredField("transactionId");
            transaction.setAccessible(true);
            transaction.set(tool, id);
            Method update = UpdateOldGroupName.class.getDeclaredMethod("update");
            update.setAccessible(true);
            assertEquals(Boolean.TRUE, update.invoke(tool));
        } finally {
            // Removed even on failure so the manager singleton keeps no fake connection for later
            // tests.
            transactions.remove(id);
        }

        // The root is renamed and whole "Temporary" parts become "Default Group"; names that
        // merely contain either stay.
        assertEquals("My Company", written.get("1"));
        assertEquals("My Company\\Default Group", written.get("2"));
        assertEquals("My Company\\Global Sales", written.get("3"));
        assertEquals("My Company\\Contract Temporary", written.get("4"));
        assertEquals("My Company\\Default Group\\Lab", written.get("5"));
    }
}
