package com.ralrora.scm.server.db.schema;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.ralrora.scm.common.configobject.AbstractSchema;

/** A computer looked up by hardware key: every column the row reader reads is selected. */
class SemComputerPeerTest {

    /** Keeps the statement instead of running it. */
    private static class CapturingPeer extends SemComputerPeer {
        String sql;

        /**
         * Returns an empty list so no database is queried; only the statement is kept.
         */
        @Override
        public ArrayList<AbstractSchema> get(String sqlInput, int nStart, int nCount) {
            sql = sqlInput;
            return new ArrayList<AbstractSchema>();
        }
    }

    /** The column labels of a select list, e.g. "OS.I18N_KEY AS I18N_KEY" gives I18N_KEY. */
    private static Set<String> labels(String sql) {
        // Expects lower-case "select " and " from "; if " from " is missing, indexOf gives -1 and
        // substring throws.
        String list = sql.substring("select ".length(), sql.indexOf(" from "));
        Set<String> labels = new HashSet<String>();
        for (String item : list.split(",")) {
            String[] words = item.trim().split("\\s+");
            String label = words[words.length - 1];
            // Drops a table alias: "OS.I18N_KEY" gives I18N_KEY; with no dot, indexOf is -1 and
            // the whole word is kept.
            labels.add(label.substring(label.indexOf('.') + 1).toUpperCase());
        }
        return labels;
    }

    @Test
    void lookupByHardwareKeySelectsEveryColumnTheRowReaderReads() throws Exception {
        CapturingPeer peer = new CapturingPeer();
        peer.getByHardwareId("0123456789ABCDEF0123456789ABCDEF");
        Set<String> selected = labels(peer.sql);

        List<String> unknown = new ArrayList<String>();
        ResultSet rs = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(),
                new Class<?>[] { ResultSet.class }, (p, m, a) -> {
                    // Every value reads as SQL NULL, so the row reader takes its null branches.
                    if (m.getName().equals("wasNull")) {
                        return Boolean.TRUE;
                    }
                    // Only calls with a single String argument are reads by column label; reads by
                    // index are not checked.
                    if (a != null && a.length == 1 && a[0] instanceof String
                            && !selected.contains(((String) a[0]).toUpperCase())) {
                        unknown.add((String) a[0]);
                        // Fails the way a driver does for a column missing from the select list,
                        // so getRow stops at the first unselected label.
                        throw new SQLException("Invalid column name '" + a[0] + "'.");
                    }
                    Class<?> type = m.getReturnType();
                    // A proxy may not return null for a primitive return type; unboxing null for
                    // int or long would throw NullPointerException.
                    if (type == int.class) {
                        return Integer.valueOf(0);
                    }
                    if (type == long.class) {
                        return Long.valueOf(0);
                    }
                    return null;
                });
        // On failure the message lists the labels that were read but not selected.
        assertDoesNotThrow(() -> peer.getRow(rs), () -> "not selected: " + unknown);
    }
}
