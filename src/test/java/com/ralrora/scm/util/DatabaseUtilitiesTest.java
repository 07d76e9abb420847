package com.ralrora.scm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * SQL Server table scripts translated for HSQL.
 */
public class DatabaseUtilitiesTest {

    @Test
    public void onDeleteActionKeepsTheRestOfTheTable() {
        // The trailing SQL Server filegroup clause is dropped, while ON DELETE CASCADE inside the
        // table, which also starts with ON, must stay.
        String sql = "CREATE TABLE B (ID CHAR(32), A_ID CHAR(32), FOREIGN KEY (A_ID) REFERENCES A(ID) ON DELETE CASCADE, NAME VARCHAR(64)) ON [PRIMARY]";
        assertEquals("CREATE TABLE B (ID CHAR(32), A_ID CHAR(32), FOREIGN KEY (A_ID) REFERENCES A(ID) ON DELETE CASCADE, NAME VARCHAR(64))",
                DatabaseUtilities.translateSQLToHSQL(sql));
    }
}
