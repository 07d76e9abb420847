package com.ralrora.scm.server.logreader.av;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrora.scm.server.logreader.ParseException;
import com.ralrora.scm.server.util.TestServerHome;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The behaviour risk level a log record's heuristic data keeps. */
class LogRecordTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    /** Levels 0 to 4 and 127 (unknown) are kept; any other level is refused and not stored. */
    @Test
    void riskLevelOutsideItsRangeIsRefused() throws Exception {
        LogRecord.HeuristicData record = new LogRecord.HeuristicData();
        // Both ends of the accepted values, 4 and 127, pass without an exception.
        record.setBehaviorRisklevel((byte) 4);
        record.setBehaviorRisklevel((byte) 127);
        assertEquals(127, record.getBehaviorRiskLevel());
        // 5 lies just above the range and -1 just below it.
        assertThrows(ParseException.class, () -> record.setBehaviorRisklevel((byte) 5));
        assertThrows(ParseException.class, () -> record.setBehaviorRisklevel((byte) -1));
        // A refused level leaves the earlier 127 in place.
        assertEquals(127, record.getBehaviorRiskLevel());
    }
}
