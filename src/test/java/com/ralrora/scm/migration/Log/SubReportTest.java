package com.ralrora.scm.migration.Log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SubReportTest {

    @Test
    void rowAfterARowWithAnEmptyCellIsStillAdded() {
        // The third row repeats the first, null cell included, and is not kept. The middle row
        // follows a null-cell row and must still be added, which gives 2.
        SubReport.Chapter chapter = new SubReport.Chapter("Servers", "", new String[] { "Site", "Server", "Problem" });
        chapter.addRow(new Object[] { "site", null, "no name" });
        chapter.addRow(new Object[] { "site", "server", "bad port" });
        chapter.addRow(new Object[] { "site", null, "no name" });

        assertEquals(2, chapter.getContents().size());
    }
}
