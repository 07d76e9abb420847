package com.ralrora.scm.server.statereader.av;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AvOpStateStillInfectedFilesTest
{
    @Test
    void reportedFileTakesScanValuesOfTheReportWhereItGivesNone()
    {
        AvOpStateStillInfectedFiles report = new AvOpStateStillInfectedFiles();
        report.setUnremediated(true);
        report.setScanTimeMillSec(1000L);
        report.setScanType("Scheduled Scan");
        report.setDefDate(20260101);
        // The file gives no scan time, scan type, first-infected time or def date, so it takes the
        // report's 1000, "Scheduled Scan" and 20260101. Its first-infected time falls back to the
        // scan time, 1000.
        report.addFileToInfectedFilesList("C:\\Temp\\A.EXE", "AB", null, null, null, null, 7L, "Risk", null, null, null, null, "u");
        // A file that gives its own values keeps them: scan time 2000, first infected 1500.
        report.addFileToInfectedFilesList("c:\\temp\\b.exe", "CD", 2000L, "Manual Scan", 1500L, 20260202, 8L, "Risk", null, null, null, null, "u");

        AvOpStateStillInfectedFiles.AvOpStateInfectedFile first = report.getLstFiles().get(0);
        assertEquals(1000L, first.getScanTimeMilliSec());
        assertEquals(1000L, first.getFirstInfectedTime());
        assertEquals("Scheduled Scan", first.getScanType());
        assertEquals(20260101, first.getDefDate());
        AvOpStateStillInfectedFiles.AvOpStateInfectedFile second = report.getLstFiles().get(1);
        assertEquals(2000L, second.getScanTimeMilliSec());
        assertEquals(1500L, second.getFirstInfectedTime());
        // the file key ignores case, as Windows paths do
        AvOpStateStillInfectedFiles other = new AvOpStateStillInfectedFiles();
        other.addFileToInfectedFilesList("c:\\temp\\a.exe", null, null, null, null, null, null, null, null, null, null, null, null);
        // Entries compare by path without case.
        assertEquals(first, other.getLstFiles().get(0));

        // An empty path is rejected.
        assertThrows(IllegalArgumentException.class, () -> report.addFileToInfectedFilesList("", null, null, null, null,
            null, null, null, null, null, null, null, null));
    }

    @Test
    void validationRejectsInconsistentReports()
    {
        AvOpStateStillInfectedFiles clean = new AvOpStateStillInfectedFiles();
        assertTrue(clean.validateEntries());
        // The report is not marked unremediated, so listing any file makes it invalid.
        clean.addFileToInfectedFilesList("a", null, null, null, null, null, null, null, null, null, null, null, null);
        assertFalse(clean.validateEntries(), "a clean report lists no files");

        AvOpStateStillInfectedFiles infected = new AvOpStateStillInfectedFiles();
        infected.setUnremediated(true);
        // An unremediated report is valid once it has any scan time; 5 is enough.
        assertFalse(infected.validateEntries(), "an unremediated report needs its scan time");
        infected.setScanTimeMillSec(5L);
        assertTrue(infected.validateEntries());
    }
}
