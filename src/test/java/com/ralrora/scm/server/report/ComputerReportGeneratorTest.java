package com.ralrora.scm.server.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.common.configobject.report.ReProcessorMemoryArray;
import com.ralrora.scm.server.util.TestServerHome;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class ComputerReportGeneratorTest {

    /**
     * Every call goes to the handler. Methods the handler does not answer get null back, which
     * breaks any caller that expects a primitive.
     */
    private static <T> T fake(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }

    /** Computers with no processor type recorded get their own entry, and the report still serializes. */
    @Test
    void computersWithoutProcessorTypeAreGrouped() throws Exception {
        TestServerHome.lay();
        // SEM_COMPUTER grouped by PROCESSOR_TYPE, MEMORY: (count, type, memory), NULL types first.
        Object[][] rows = {{2, null, 256L}, {1, null, 512L}, {4, "586", 1024L}};
        // The cursor sits in an array so that the lambda can move it forward. It starts at -1, so
        // the first next() lands on row 0.
        int[] at = {-1};
        ResultSet rs = fake(ResultSet.class, (r, m, a) -> {
            switch (m.getName()) {
                // This is true for rows 0 to 2 and false once the third row is passed.
                case "next": return ++at[0] < rows.length;
                case "getInt": return rows[at[0]][0];
                case "getString": return rows[at[0]][1];
                case "getLong": return rows[at[0]][2];
                default: return null;
            }
        });
        PreparedStatement stmt = fake(PreparedStatement.class, (s, m, a) -> m.getName().equals("executeQuery") ? rs : null);
        Connection con = fake(Connection.class, (c, m, a) -> m.getName().equals("prepareStatement") ? stmt : null);

        Method get = ComputerReportGenerator.class.getDeclaredMethod("getProcessorMemoryArray", Connection.class, String.class);
        get.setAccessible(true);
        ReProcessorMemoryArray array = (ReProcessorMemoryArray) get.invoke(new ComputerReportGenerator(), con, "D1");

        // The two rows without a type merge into one entry holding two memory sizes (256 and 512).
        // The "586" row becomes the second entry.
        assertEquals(2, array.getReProcessorMemoryCount());
        assertEquals(2, array.getReProcessorMemory(0).getReMemoryCount());
        assertEquals("586", array.getReProcessorMemory(1).getProcessorType());
        // This only checks that serializing the array does not throw.
        array.getBytes();
    }
}
